package com.cydero.ads.unity;

import android.util.Log;

import java.lang.reflect.Method;

/**
 * Lets the SDK run with or without Unity by reaching UnityPlayer only through reflection.
 */
public class UnitySupport {
    private static final String TAG = UnitySupport.class.getCanonicalName();

    private static boolean isUnity;
    private static Method unitySendMessageMethod;

    static {
        isUnity = false;
        try {
            Class<?> unityPlayerClass = Class.forName("com.unity3d.player.UnityPlayer");
            // Class.forName throws rather than returning null, so reaching this line means the
            // class was found.
            isUnity = unityPlayerClass != null;
        } catch (Exception ignored) {
        }
    }

    /**
     * Reflection hook to call "native" unity send message, using the local cache to save lookups
     *  @param objectName name of the object in Unity
     * @param methodName name of the method invoked
     * @param methodArgument arguments of the method
     */
    public static void invokeSendMessage(String objectName, String methodName, String methodArgument) {
        try {
            // The looked-up method is cached after the first success; a missing class is looked up
            // again on every call.
            if (unitySendMessageMethod == null) {
                Class<?> unityPlayerClass = Class.forName("com.unity3d.player.UnityPlayer");
                unitySendMessageMethod = unityPlayerClass.getDeclaredMethod("UnitySendMessage", String.class, String.class, String.class);
            }

            // Null receiver because UnitySendMessage is static.
            unitySendMessageMethod.invoke(null, objectName, methodName, methodArgument);
        } catch (ClassNotFoundException e) {
            // Outside Unity, messages are logged and dropped instead of thrown.
            Log.e(TAG, "Failed to find UnityPlayer class - can't support Unity in this environment");
        } catch (Exception e) {
            Log.e(TAG, "Failed to send message to UnityPlayer", e);
        }
    }
}
