/*
 * Reports interstitial events to whichever host SDK is found at runtime, using reflection so
 * neither host is a compile-time dependency. getSdkType probes for classes once and caches both
 * the result and the target class in static fields. Every public track method funnels into
 * trackInterstitial with an action and an info string. On the Unity path the event goes as a JSON
 * string to a static invokeSendMessage, on the Android path as a map to trackCustomEvent on the
 * platform's singleton, and when neither host is found events are dropped without logging.
 */
package com.leanplum.customtemplates;

import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

/**
 * SpInterstitialTracker
 *
 * SpInterstitialTracker class to handle reporting of custom SpInterstitials.
 * Interstitial events are sent to the Unity SDK or Android SDK depending on the class structure  
 *
 */

public class SpInterstitialTracker {
    /**
     * The class whose reflected methods receive events; it stays null when no host is found.
     */
    private static Class mTrackingClass;
    private static String TAG = "SpInterstitialTracker";

    /**
     * Each name is lowercased into the interstitial_action value, so ALT is sent as "alt".
     */
    public enum InterstitialAction
    {
        SHOW,
        DISMISS,
        ACCEPT,
        ALT,
        CANCEL,
        ERROR
    }

    /**
     * Sent under its exact enum name as interstitial_type.
     */
    public enum InterstitialType
    {
        Interstitial,
        WebInterstitial,
        CyderoCustomInterstitial,
        CyderoHtmlInterstitial,
        CyderoDropInInterstitial
    };

    /**
     * UNKNOWN means not yet probed; NONE records that probing found no host, so later calls skip
     * the class lookups.
     */
    private enum Sdk
    {
        UNKNOWN,
        NONE,
        ANDROID,
        UNITY
    };

    private static Sdk mSdkType = Sdk.UNKNOWN;

    private static Sdk getSdkType(){

        // The probe runs only on the first call; after that the cached type is returned, even if
        // the classes it looked for become loadable later.
        if(mSdkType == Sdk.UNKNOWN){

            // Check if emitting log events to Unity or to Android SDK
            try {

                Class.forName("com.unity3d.player.UnityPlayer");

                // The Unity type is set before the bridge lookup. If UnitySupport is missing, the
                // catch then probes CyderoPlatform and may overwrite this with ANDROID, or set
                // NONE.
                mSdkType = Sdk.UNITY;

                mTrackingClass = Class.forName("com.cydero.unity.UnitySupport");

            } catch (ClassNotFoundException e) {

                try {
                    // Reached both when Unity is absent and when the Unity player exists without
                    // its support bridge.
                    Class spClass = Class.forName("com.cydero.platform.CyderoPlatform");

                    if (spClass != null) {
                        mSdkType = Sdk.ANDROID;
                        mTrackingClass = spClass;
                    }

                } catch (ClassNotFoundException ee) {
                    mSdkType = Sdk.NONE;
                }
            }
        }
        return mSdkType;
    }

    public static void trackShow(InterstitialType interstitialType){
        trackInterstitial(interstitialType, InterstitialAction.SHOW, "");
    }

    public static void trackDismiss(InterstitialType interstitialType){
        trackInterstitial(interstitialType,InterstitialAction.DISMISS, "");
    }

    public static void trackAcceptAction(InterstitialType interstitialType){
        trackInterstitial(interstitialType, InterstitialAction.ACCEPT, "");
    }

    public static void trackAltAction(InterstitialType interstitialType, String tag){
        trackInterstitial(interstitialType, InterstitialAction.ALT, tag);
    }

    public static void trackCancelAction(InterstitialType interstitialType){
        trackInterstitial(interstitialType, InterstitialAction.CANCEL, "");
    }

    public static void trackError(InterstitialType interstitialType,
                                  String errorString){
        trackInterstitial(interstitialType, InterstitialAction.ERROR, errorString);
    }

    /**
     * Info is empty for show, dismiss, accept and cancel, carries the tag for alt and carries the
     * message for error.
     */
    private static void trackInterstitial(InterstitialType interstitialType,
                                            InterstitialAction interstitialAction,
                                            String info){
        try{

            // getSdkType is cached, so the repeated call in the else-if only reads the field.
            if (getSdkType() == Sdk.UNITY && mTrackingClass != null){

                // The method lookups sit in the outer try, so a host lacking invokeSendMessage,
                // getInstance or trackCustomEvent ends in the NoSuchMethodException log instead of
                // propagating.
                Method unitySendMessageMethod = mTrackingClass.getMethod("invokeSendMessage",
                        String.class, String.class, String.class);

                JSONObject jsonArgs = new JSONObject();
                try {
                    jsonArgs.put("interstitial_type", interstitialType.toString());
                    // For example, trackAltAction(CyderoHtmlInterstitial, "promo") produces
                    // interstitial_type CyderoHtmlInterstitial, interstitial_action alt and
                    // interstitial_info promo.
                    jsonArgs.put("interstitial_action", interstitialAction.toString().toLowerCase(Locale.ROOT));
                    jsonArgs.put("interstitial_info", info);

                    // invokeSendMessage is looked up as a static method, so the receiver is null.
                    // The JSON is passed as a string to the "TrackInterstitial" message on the
                    // "CyderoPlatform" object.
                    unitySendMessageMethod.invoke(null, "CyderoPlatform", "TrackInterstitial", jsonArgs.toString());
                } catch (Exception e) {
                    Log.d(TAG, "Error tracking Interstitial event against Unity SDK: " + e.getMessage());
                }

            } else if (getSdkType() == Sdk.ANDROID && mTrackingClass != null){

                Method spGetInstanceMethod = mTrackingClass.getMethod("getInstance");
                Method androidTrackCustomMethod = mTrackingClass.getMethod(
                        "trackCustomEvent", String.class,
                        Map.class, boolean.class);
                try {
                    Object spInstance = spGetInstanceMethod.invoke(null);
                    Map<String, Object> androidArgs = new HashMap<String,Object>();
                    androidArgs.put("interstitial_type", interstitialType.toString());
                    androidArgs.put("interstitial_action", interstitialAction.toString().toLowerCase(Locale.ROOT));
                    androidArgs.put("interstitial_info", info);

                    // getInstance is invoked with a null receiver, as a static method; the event
                    // name is always leanplum, and the map carries the same three keys as the
                    // Unity JSON.
                    androidTrackCustomMethod.invoke(spInstance, "leanplum", androidArgs, true);

                } catch (IllegalAccessException e) {
                    Log.d(TAG, "Error tracking Interstitial event against Android SDK - getInstance: " + e.getMessage());

                } catch (InvocationTargetException e) {
                    Log.d(TAG, "Error tracking Interstitial event against Android SDK - getInstance: " + e.getMessage());
                }

            }

        }catch(NoSuchMethodException  e) {

            Log.d(TAG, e.getMessage());
        }
    }
}
