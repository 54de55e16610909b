/*
 * Stores notifications as a JSON array of title/message objects under one key in a private
 * preferences file. cacheNotification reads the whole array, appends to it and writes it back.
 * getCachedNotifications parses the array, and clearCachedNotifications removes the key.
 */
package com.cydero.unity;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps the notifications shown while the game is not running in SharedPreferences, so that they
 * stack into one collated notification until they are cleared.
 */
public class StackingNotifications {
    private static final String TAG = "SP-StackingNotifications";
    private static final String PREFS_NAME = "CyderoStackingNotifications";
    private static final String NOTIFICATIONS_KEY = "Notifications";

    public static void cacheNotification(Context context, String title, String text) {
        JSONArray notifications = getCachedNotifications(context);
        try {
            notifications.put(new JSONObject().put("title", title).put("message", text));
        } catch (JSONException e) {
            Log.e(TAG, "Failed caching notification: " + e.getMessage());
        }
        // apply writes to disk in the background, but later reads through the same preferences see
        // the new value at once.
        getPreferences(context).edit().putString(NOTIFICATIONS_KEY, notifications.toString()).apply();
    }

    public static JSONArray getCachedNotifications(Context context) {
        try {
            // A missing key reads as "[]", so a store that was never used or was cleared gives an
            // empty array.
            return new JSONArray(getPreferences(context).getString(NOTIFICATIONS_KEY, "[]"));
        } catch (JSONException e) {
            Log.e(TAG, "Cached notifications are not valid JSON: " + e.getMessage());
            // Unreadable stored JSON counts as empty, so the next cache call replaces it with a
            // one-entry array.
            return new JSONArray();
        }
    }

    public static void clearCachedNotifications(Context context) {
        getPreferences(context).edit().remove(NOTIFICATIONS_KEY).apply();
    }

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }
}
