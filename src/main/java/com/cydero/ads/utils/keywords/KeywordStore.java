/*
 * Typed key/value store for keyword values. Each put overload files a value under its key by value
 * type. Scalar getters take a default, while the String and array getters take none. toMopubString
 * renders the store as a single string, and listeners are registered to hear about updates.
 */
package com.cydero.ads.utils.keywords;

public interface KeywordStore {
    /*
        put methods
     */

    void put(String key, boolean value);
    void put(String key, int value);
    void put(String key, long value);
    void put(String key, String value);

    void put(String key, boolean[] value);
    void put(String key, int[] value);
    void put(String key, long[] value);
    void put(String key, String[] value);

    /*
       get methods
     */

    boolean getBoolean(String key, boolean defaultValue);
    int getInt(String key, int defaultValue);
    long getLong(String key, long defaultValue);
    String getString(String key);

    boolean[] getBooleanArray(String key);
    int[] getIntArray(String key);
    long[] getLongArray(String key);
    String[] getStringArray(String key);

    String toMopubString();

    void addUpdateListener(KeywordStoreUpdateListener listener);

    void removeUpdateListener(KeywordStoreUpdateListener listener);
}
