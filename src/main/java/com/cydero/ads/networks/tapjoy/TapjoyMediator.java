/*
 * Connects the Tapjoy SDK and reports the result to the Unity object "OfferwallAdsManager" as a
 * success or failure message with an empty argument. The user id is applied only after a
 * successful connect. As an activity lifecycle callback, an instance forwards each activity's
 * start and stop to Tapjoy once it has been registered with the application. getFailureReason maps
 * Tapjoy errors for the offerwall listener.
 */
package com.cydero.ads.networks.tapjoy;

import android.app.Activity;

import com.cydero.ads.networks.AdFailureReason;
import com.cydero.ads.unity.UnitySupport;
import com.cydero.ads.utils.EmptyActivityLifecycleCallbacks;
import com.tapjoy.TJConnectListener;
import com.tapjoy.TJError;
import com.tapjoy.Tapjoy;
import com.unity3d.player.UnityPlayer;

import java.util.Hashtable;

public class TapjoyMediator extends EmptyActivityLifecycleCallbacks {
    private static final String unityManagingGameObjectName = "OfferwallAdsManager";
    private static final String managingMethodNameOfferWallInitSuccess = "HandleOfferWallInitSuccess";
    private static final String managingMethodNameOfferWallInitFailure = "HandleOfferWallInitFailure";

    public static void init(final String apiKey, final String userId, final String deviceToken) {
        Tapjoy.connect(UnityPlayer.currentActivity,
                apiKey,
                new Hashtable()
                , new TJConnectListener() {
                    @Override
                    public void onConnectSuccess() {
                        // Tapjoy is connected by this point, so the user id is set after the
                        // connection succeeds.
                        Tapjoy.setUserID(userId);
                        UnitySupport.invokeSendMessage(unityManagingGameObjectName, managingMethodNameOfferWallInitSuccess, "");
                    }

                    @Override
                    public void onConnectFailure() {
                        UnitySupport.invokeSendMessage(unityManagingGameObjectName, managingMethodNameOfferWallInitFailure, "");
                    }
                });
    }

    @Override
    public void onActivityStopped(Activity activity) {
        Tapjoy.onActivityStop(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        Tapjoy.onActivityStart(activity);
    }

    /**
     * Every TJError maps to UNSPECIFIED, so Unity receives "UNSPECIFIED" for all Tapjoy request
     * failures.
     */
    public static AdFailureReason getFailureReason(TJError error) {
        int errorCode = error.code;

        return AdFailureReason.UNSPECIFIED;
    }
}
