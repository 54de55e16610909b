// Stand-in for the Tapjoy ad service's SDK (an ad service is not rebuilt): connect succeeds at
// once; each call is logged, so that a run shows it.
package com.tapjoy;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import java.util.Hashtable;

public class Tapjoy {
    private static final String TAG = "Tapjoy";

    public static void connect(Context context, String sdkKey, Hashtable<String, ?> connectFlags, TJConnectListener listener) {
        Log.i(TAG, "connected with key " + sdkKey);
        listener.onConnectSuccess();
    }

    public static void setUserID(String userId) {
        Log.i(TAG, "user id " + userId);
    }

    public static void onActivityStart(Activity activity) {
        Log.i(TAG, "activity started: " + activity.getClass().getName());
    }

    public static void onActivityStop(Activity activity) {
        Log.i(TAG, "activity stopped: " + activity.getClass().getName());
    }
}
