/*
 * Process-wide singleton KeywordStore, persisted as JSON in SharedPreferences. getStore builds it
 * once, either from the saved JSON or empty, and then attaches the preferences. Each put writes
 * into the map for its value type, saves the whole store as JSON, and then notifies listeners with
 * the key. Each type has its own map, so one key can hold an int and a String at once, and each
 * getter reads only its own map. Gson serializes only the @Expose fields, so preferences and
 * listeners are never saved.
 */
package com.cydero.ads.utils.keywords;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.Nullable;

public class KeywordStoreImpl implements KeywordStore {
    /**
     * This one string is used both as the preferences file name and as the key of the JSON entry
     * inside it.
     */
    private static final String SHARED_PREFERENCES_KEY = KeywordStoreImpl.class.getName() + "-shared.preferences.key";
    private static Gson gson;
    private static KeywordStoreImpl store;

    /**
     * This is not exposed to Gson, so getStore sets it after deserialization, and save needs it to
     * be set.
     */
    SharedPreferences preferences;
    /**
     * Each exposed map becomes a JSON field named after the Java field, so renaming a field stops
     * previously saved data from loading into it.
     */
    @Expose
    final Map<String, String[]> stringArrayMap = new HashMap<>();
    @Expose
    final Map<String, Integer> intMap = new HashMap<>();
    @Expose
    final Map<String, Boolean> boolMap = new HashMap<>();
    @Expose
    final Map<String, String> stringMap = new HashMap<>();
    @Expose
    final Map<String, int[]> intArrayMap = new HashMap<>();
    @Expose
    final Map<String, boolean[]> boolArrayMap = new HashMap<>();
    @Expose
    final Map<String, long[]> longArrayMap = new HashMap<>();
    @Expose
    final Map<String, Long> longMap = new HashMap<>();

    /**
     * These are not serialized, so listeners are never saved and must be registered again in each
     * process.
     */
    private final List<KeywordStoreUpdateListener> listeners = new ArrayList<>();

    private KeywordStoreImpl() {
    }

    @Override
    public void put(final String key, final boolean value) {
        boolMap.put(key, value);
        // The save happens before listeners run, so a listener that reads the preferences sees the
        // JSON that includes the new value.
        save();
        notifyUpdateListeners(key);
    }

    @Override
    public void put(String key, int value) {
        intMap.put(key, value);
        save();
        notifyUpdateListeners(key);
    }

    @Override
    public void put(String key, long value) {
        longMap.put(key, value);
        save();
        notifyUpdateListeners(key);
    }

    @Override
    public void put(String key, String value) {
        stringMap.put(key, value);
        save();
        notifyUpdateListeners(key);
    }

    @Override
    public void put(String key, @NonNull boolean[] value) {
        boolArrayMap.put(key, value);
        save();
        notifyUpdateListeners(key);
    }

    @Override
    public void put(String key, @NonNull int[] value) {
        intArrayMap.put(key, value);
        save();
        notifyUpdateListeners(key);
    }

    @Override
    public void put(String key, @NonNull long[] value) {
        longArrayMap.put(key, value);
        save();
        notifyUpdateListeners(key);
    }

    @Override
    public void put(String key, @NonNull String[] value) {
        stringArrayMap.put(key, value);
        save();
        notifyUpdateListeners(key);
    }

    @Override
    public boolean getBoolean(String key, boolean defaultValue) {
        Boolean val = boolMap.get(key);

        // A missing key returns defaultValue, and so does a key stored only in another type's map.
        return val != null ? val : defaultValue;
    }

    @Override
    public int getInt(String key, int defaultValue) {
        Integer val = intMap.get(key);

        return val != null ? val : defaultValue;
    }

    @Override
    public long getLong(String key, long defaultValue) {
        Long val = longMap.get(key);

        return val != null ? val : defaultValue;
    }

    @Override
    public String getString(String key) {
        // This returns null when the key is absent from the String map, even if the same key
        // exists in another map.
        return stringMap.get(key);
    }

    @Override
    public boolean[] getBooleanArray(String key) {
        return boolArrayMap.get(key);
    }

    @Override
    public int[] getIntArray(String key) {
        return intArrayMap.get(key);
    }

    @Override
    public long[] getLongArray(String key) {
        return longArrayMap.get(key);
    }

    @Override
    public String[] getStringArray(String key) {
        return stringArrayMap.get(key);
    }

    @Override
    public String toMopubString() {
        // Only the int, long, boolean and String maps are rendered, and array values are left out.
        // For example, intMap {age:30} and boolMap {locationTracking:true} give
        // "age:30,locationTracking:true". Groups follow the order of the loops, while order within
        // a group is the HashMap's order. Commas or colons inside a String value pass through
        // unchanged.
        List<String> keyValuePairStringList = new ArrayList<>();

        for (Map.Entry<String, Integer> entry : intMap.entrySet()) {
            keyValuePairStringList.add(String.format("%s:%d", entry.getKey(), entry.getValue()));
        }

        for (Map.Entry<String, Long> entry : longMap.entrySet()) {
            keyValuePairStringList.add(String.format("%s:%d", entry.getKey(), entry.getValue()));
        }

        for (Map.Entry<String, Boolean> entry : boolMap.entrySet()) {
            keyValuePairStringList.add(String.format("%s:%b", entry.getKey(), entry.getValue()));
        }

        for (Map.Entry<String, String> entry : stringMap.entrySet()) {
            keyValuePairStringList.add(String.format("%s:%s", entry.getKey(), entry.getValue()));
        }

        return TextUtils.join(",", keyValuePairStringList);
    }

    @Override
    public void addUpdateListener(@NonNull KeywordStoreUpdateListener listener) {
        // A listener that equals one already registered is not added again, so each listener is
        // notified once per put.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    @Override
    public void removeUpdateListener(@NonNull KeywordStoreUpdateListener listener) {
        listeners.remove(listener);
    }

    private void save() {
        // The whole store is rewritten on each put, using toString as the format.
        preferences.edit().putString(SHARED_PREFERENCES_KEY, toString()).apply();
    }

    private void setPreferences(SharedPreferences preferences) {
        this.preferences = preferences;
    }

    private void notifyUpdateListeners(String updatedKey) {
        // A copy, so a listener may add or remove listeners from its callback.
        for (KeywordStoreUpdateListener l : new ArrayList<>(listeners)) {
            l.onKeywordStoreUpdate(updatedKey);
        }
    }

    @NonNull
    public static KeywordStore getStore(@NonNull Context context) {
        // The first call reads and caches the store, and later calls ignore the context passed in.
        if (store == null) {
            SharedPreferences sharedPreferences = context.getSharedPreferences(SHARED_PREFERENCES_KEY, Context.MODE_PRIVATE);
            store = KeywordStoreImpl.fromString(sharedPreferences.getString(SHARED_PREFERENCES_KEY, null));
            store.setPreferences(sharedPreferences);
        }

        return store;
    }

    @NonNull
    private static KeywordStoreImpl fromString(@Nullable String string) {
        // A null string means nothing has been saved yet, so an empty store is used.
        return string == null ? new KeywordStoreImpl() : getGson().fromJson(string, KeywordStoreImpl.class);
    }

    @NonNull
    private static Gson getGson() {
        if (gson == null) {
            // Excluding fields without @Expose leaves only the eight maps in the JSON.
            gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
        }

        return gson;
    }

    @NonNull
    @Override
    public String toString() {
        // This JSON is the persistence format read by fromString, so changing this method changes
        // what is saved and what can be loaded.
        return getGson().toJson(this);
    }
}
