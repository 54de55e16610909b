/*
 * Static entry points for one MoPub interstitial: loadInterstitial builds a new interstitial on
 * the UI thread with an InterstitialAdListener, isInterstitialAvailable checks that it is ready,
 * and showInterstitial shows it. Each load replaces the shared reference, and showInterstitial
 * relies on the activity and interstitial saved by an earlier load.
 */
package com.cydero.ads.networks.mopub.interstitial;

import android.app.Activity;

import com.mopub.mobileads.DefaultInterstitialAdListener;
import com.mopub.mobileads.MoPubInterstitial;
import com.unity3d.player.UnityPlayer;

public class InterstitialMopubMediator extends DefaultInterstitialAdListener{

    private static Activity unityActivity;
    private static MoPubInterstitial moPubInterstitial = null;

    public static void loadInterstitial(final String adUnitId) {
        unityActivity = UnityPlayer.currentActivity;
        unityActivity.runOnUiThread(new Runnable() {
            public void run() {
                InterstitialAdListener mopubInterstitialAdListener = new InterstitialAdListener();
                moPubInterstitial = new MoPubInterstitial(UnityPlayer.currentActivity, adUnitId);
                moPubInterstitial.setInterstitialAdListener(mopubInterstitialAdListener);
                moPubInterstitial.setInterstitialCustomEventAdListener(mopubInterstitialAdListener);
                moPubInterstitial.load();
            }
        });
    }

    public static boolean isInterstitialAvailable() {
        // False before any load has run on the UI thread, and until MoPub reports the ad ready.
        return moPubInterstitial != null && moPubInterstitial.isReady();
    }

    public static void showInterstitial() {
        // Uses the activity saved by loadInterstitial, so a load must come first.
        unityActivity.runOnUiThread(new Runnable() {
            public void run() {
                moPubInterstitial.show();
            }
        });
    }

}
