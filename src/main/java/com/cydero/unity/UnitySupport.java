/*
 * Static bridge to the Unity player. At class load it detects whether the UnityPlayer class is
 * present. It forwards messages to Unity objects through reflection and fetches the Google
 * advertising ID on a background thread. It also schedules or clears local notifications titled
 * with the app's label. The ID, its limit-ad-tracking flag and any failure text are written by the
 * background task and read through the static getters, which return the initial values until that
 * task completes.
 */
package com.cydero.unity;

import android.app.Activity;
import android.util.Log;

import com.cydero.notifications.CyderoNotificationReceiver;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.unity3d.player.UnityPlayer;

import java.lang.reflect.Method;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import org.jetbrains.annotations.NotNull;

public class UnitySupport {
    private static final String TAG = UnitySupport.class.getCanonicalName();

    /**
     * Cached after the first successful lookup in invokeSendMessage, so later calls skip the
     * reflective search.
     */
    private static Method unitySendMessageMethod;
    /**
     * Stays false unless the static block finds the class.
     */
    private static boolean isUnity;
    private static String gaid = "";
    /**
     * Exception text from a failed retrieval; a later successful retrieval does not clear it.
     */
    private static String gaidRetrievalFailureReason;
    private static boolean latEnabled;
    private static boolean cyderoPlatformReady;
    /**
     * A single thread, so retrievals run one at a time in submission order; each thread gets a
     * handler that logs uncaught exceptions instead of leaving them unhandled.
     */
    private static Executor executor = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(@NotNull Runnable runnable) {
            Thread t = new Thread(runnable);
            t.setUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
                @Override
                public void uncaughtException(Thread thread, Throwable ex) {
                    // Logs only the exception message, without the stack trace.
                    Log.e(getClass().getName(), ex.getMessage());
                }
            });
            return t;
        }
    });

    public static boolean getCyderoPlatformReady() {
        return cyderoPlatformReady;
    }

    public static String getGAID() {
        return gaid;
    }

    public static String getGaidFailureReason() {
        return gaidRetrievalFailureReason;
    }

    public static boolean getLATEnabled() {
        return latEnabled;
    }

    static {
        try {
            // Class.forName throws when the class is absent rather than returning null, so a
            // missing class leaves isUnity false through the catch.
            Class<?> clazz = Class.forName("com.unity3d.player.UnityPlayer");
            isUnity = clazz != null;
        } catch (Exception e) {
            // ignore that
        }
    }


    public static void retrieveGlobalGoogleAdInfo(final Activity activity) {
        executor.execute(new Runnable() {
            public void run() {
                try {
                    // A blocking call, which is why it runs on the executor; any exception is
                    // recorded rather than thrown to the caller.
                    AdvertisingIdClient.Info info = AdvertisingIdClient.getAdvertisingIdInfo(activity);
                    gaid = info.getId();
                    latEnabled = info.isLimitAdTrackingEnabled();
                } catch (Exception e) {
                    gaidRetrievalFailureReason = e.toString();
                }
            }
        });
    }

    public static void invokeSendMessage(String objectName, String methodName, String param) {
        try {
            // When the lookup fails the field stays null, so the next call tries again.
            if (null == unitySendMessageMethod) {
                Class<?> clazz = Class.forName("com.unity3d.player.UnityPlayer");
                unitySendMessageMethod = clazz.getDeclaredMethod("UnitySendMessage", String.class, String.class, String.class);
            }
            // The receiver is null because UnitySendMessage is looked up as a static method.
            unitySendMessageMethod.invoke(null, objectName, methodName, param);
        } catch (ClassNotFoundException e) {
            Log.e(TAG, "Failed to find UnityPlayer class - can't support Unity in this environment");
        } catch (Exception e) {
            Log.e(TAG, "Failed to send message to UnityPlayer", e);
        }
    }

    public static boolean isUnity() {
        return isUnity;
    }

    public static void scheduleLocalPushNotification(String message, int secondsTillNotification) {
        // When Unity has no current activity, the request is dropped without logging.
        Activity activity = UnityPlayer.currentActivity;
        if (activity != null) {
            // The notification title is the application's label resource.
            String title = activity.getString(activity.getApplicationInfo().labelRes);
            CyderoNotificationReceiver.scheduleNotification(title, message, secondsTillNotification, true);
        }
    }

    public static void scheduleLocalPushNotificationWithExtras(String message, int secondsTillNotification, String[] keys, String[] values) {
        Activity activity = UnityPlayer.currentActivity;
        if (activity != null) {
            String title = activity.getString(activity.getApplicationInfo().labelRes);
            CyderoNotificationReceiver.scheduleNotificationWithExtras(title, message, secondsTillNotification, true, keys, values);
        }
    }

    public static void clearLocalPushNotifications() {
        CyderoNotificationReceiver.clearNotifications();
    }

    /**
     * One-way flag; nothing in the shown code resets it.
     */
    public static void setCyderoPlatformReady() {
        cyderoPlatformReady = true;
    }
}
