/*
 * Shared MoPub helpers: init starts the SDK on the UI thread of Unity's current activity, and
 * getFailureReason collapses MoPub error codes into the three AdFailureReason values that the
 * banner and interstitial listeners report to Unity.
 */
package com.cydero.ads.networks.mopub;

import android.app.Activity;

import com.mopub.common.MoPub;
import com.mopub.common.SdkConfiguration;
import com.mopub.common.SdkInitializationListener;
import com.mopub.mobileads.MoPubErrorCode;
import com.cydero.ads.networks.AdFailureReason;
import com.unity3d.player.UnityPlayer;

public class MopubMediator{

    public static void init(final String adUnitId){
        final Activity unityActivity = UnityPlayer.currentActivity;
        // SDK setup is handed to the activity's UI thread, so init may return before
        // initialization has started.
        unityActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SdkConfiguration sdkConfiguration = new SdkConfiguration.Builder(adUnitId).build();
                MoPub.initializeSdk(unityActivity, sdkConfiguration, new SdkInitializationListener() {
                    @Override
                    public void onInitializationFinished() {

                    }
                });
            }
        });
    }

    public static AdFailureReason getFailureReason(MoPubErrorCode errorCode){
        if(errorCode == null)
            return AdFailureReason.UNSPECIFIED;

        // NETWORK_TIMEOUT and NETWORK_INVALID_STATE both become NETWORK_ERROR, NO_FILL keeps its
        // name, and null or any other code becomes UNSPECIFIED; for example NETWORK_TIMEOUT
        // reaches Unity as "NETWORK_ERROR" once a listener calls name().
        switch (errorCode){
            case NO_FILL:
                return AdFailureReason.NO_FILL;
            case NETWORK_TIMEOUT:
            case NETWORK_INVALID_STATE:
                return AdFailureReason.NETWORK_ERROR;
            default:
                return AdFailureReason.UNSPECIFIED;
        }
    }

}
