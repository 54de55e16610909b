/*
 * Loads and shows MoPub rewarded videos when called from Unity. loadRewarded must run first,
 * because it stores the current Unity activity and the ad unit id in static fields that
 * IsRewardedAvailable and showRewarded read. Listener registration, loading and showing are all
 * posted to the UI thread.
 */
package com.cydero.ads.networks.mopub.rewardedvideo;

import android.app.Activity;

import com.mopub.mobileads.MoPubRewardedVideoManager;
import com.mopub.mobileads.MoPubRewardedVideos;
import com.unity3d.player.UnityPlayer;

public class RewardedVideoMopubMediator {
    private static Activity unityActivity;
    private static String rewardedAdUnitId;

    public static void loadRewarded(final String adUnitId, final String userId) {
        unityActivity = UnityPlayer.currentActivity;
        unityActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A new listener is registered on each load and replaces the previous one.
                RewardedVideoAdListener rewardedVideoAdListener = new RewardedVideoAdListener();
                MoPubRewardedVideos.setRewardedVideoListener(rewardedVideoAdListener);
                MoPubRewardedVideos.setRewardedVideoCustomEventAdListener(rewardedVideoAdListener);
                MoPubRewardedVideos.loadRewardedVideo(adUnitId, new MoPubRewardedVideoManager.RequestParameters(null, null, null, userId));
            }
        });

        // This is set on the calling thread right after posting, so it may be set before the load
        // has run. IsRewardedAvailable still asks MoPub whether a video is ready.
        rewardedAdUnitId = adUnitId;
    }

    @SuppressWarnings("unused") // Called from static C# context
    public static boolean IsRewardedAvailable() {
        // The null and empty checks make this return false before any load, without calling MoPub.
        return rewardedAdUnitId != null && !"".equals(rewardedAdUnitId) && MoPubRewardedVideos.hasRewardedVideo(rewardedAdUnitId);
    }

    @SuppressWarnings("unused") // Called from static C# context
    public static void showRewarded() {
        unityActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // This uses the ad unit id from the last loadRewarded call.
                MoPubRewardedVideos.showRewardedVideo(rewardedAdUnitId);
            }
        });
    }
}
