// Stand-in for the Unity engine's player class (Unity itself is the host and is not rebuilt): it
// holds the current activity and logs each message sent to a Unity object, so that a run shows it.
package com.unity3d.player;

import android.app.Activity;
import android.util.Log;

public class UnityPlayer {
    public static Activity currentActivity;

    /**
     * Only logs; Unity delivers the message.
     */
    public static void UnitySendMessage(String objectName, String methodName, String argument) {
        Log.i("Unity", objectName + "." + methodName + "(" + argument + ")");
    }
}
