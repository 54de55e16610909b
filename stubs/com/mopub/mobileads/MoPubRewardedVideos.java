// Stand-in for the MoPub ad service's rewarded videos (an ad service is not rebuilt): a load
// reports an attempt, its success and the video as loaded; a show reports it started, a fixed
// reward of 10 coins, and its close.
package com.mopub.mobileads;

import com.mopub.common.MoPubReward;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class MoPubRewardedVideos {
    private static final Set<String> loadedAdUnitIds = new HashSet<>();
    private static MoPubRewardedVideoListener listener;
    private static RewardedVideoCustomEventAdListener customEventAdListener;

    public static void setRewardedVideoListener(MoPubRewardedVideoListener rewardedVideoListener) {
        listener = rewardedVideoListener;
    }

    public static void setRewardedVideoCustomEventAdListener(RewardedVideoCustomEventAdListener rewardedVideoCustomEventAdListener) {
        customEventAdListener = rewardedVideoCustomEventAdListener;
    }

    /**
     * Reports success before returning, unlike the SDK, which loads over the network.
     */
    public static void loadRewardedVideo(String adUnitId, MoPubRewardedVideoManager.RequestParameters requestParameters) {
        String network = MoPubRewardedVideos.class.getName();
        customEventAdListener.onCustomEventRewardedVideoAttempted(adUnitId, network);
        customEventAdListener.onCustomEventRewardedVideoAttemptSucceeded(adUnitId, network);
        loadedAdUnitIds.add(adUnitId);
        listener.onRewardedVideoLoadSuccess(adUnitId);
    }

    public static boolean hasRewardedVideo(String adUnitId) {
        return loadedAdUnitIds.contains(adUnitId);
    }

    public static void showRewardedVideo(String adUnitId) {
        if (loadedAdUnitIds.remove(adUnitId)) {
            listener.onRewardedVideoStarted(adUnitId);
            listener.onRewardedVideoCompleted(Collections.singleton(adUnitId), new MoPubReward("coins", 10));
            listener.onRewardedVideoClosed(adUnitId);
        }
    }
}
