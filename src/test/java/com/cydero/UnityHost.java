package com.cydero;

import android.app.Notification;

import com.unity3d.player.UnityPlayerActivity;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/**
 * Plays Unity's part in tests: starts its launcher activity and reads what it was sent.
 */
public final class UnityHost {

    public static ActivityController<UnityPlayerActivity> start() {
        // setup() runs create, start, postCreate, resume and visible, so the activity comes back
        // resumed.
        return Robolectric.buildActivity(UnityPlayerActivity.class).setup();
    }

    /** The messages Unity received, each as "Object.Method(argument)". */
    public static List<String> messages() {
        List<String> messages = new ArrayList<>();
        // Unity's messages are read back from the log under the tag "Unity".
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
            messages.add(item.msg);
        }
        return messages;
    }

    /** A notification as it shows: "title: text". */
    public static String text(Notification notification) {
        // A missing title or text prints as "null".
        return notification.extras.getString(Notification.EXTRA_TITLE) + ": " + notification.extras.getString(Notification.EXTRA_TEXT);
    }

    /** Sets a static field, for state that outlives one test in the same class loader. */
    public static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        // Lets private fields be set. Setting a static final field still throws
        // IllegalAccessException.
        field.setAccessible(true);
        field.set(null, value);
    }
}
