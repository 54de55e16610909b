package com.cydero.notifications;

import org.json.JSONObject;

/**
 * JSON helpers for notification payloads.
 */
public class CyderoNotificationUtil {

    /**
     * Returns a value that a JSONObject accepts: JSON types as they are, collections, maps and
     * arrays as JSON, other objects as their string; null when the value cannot be wrapped.
     */
    public static Object wrap(Object value) {
        // A null value comes back as JSONObject.NULL, so it can be stored as a JSON null.
        return JSONObject.wrap(value);
    }
}
