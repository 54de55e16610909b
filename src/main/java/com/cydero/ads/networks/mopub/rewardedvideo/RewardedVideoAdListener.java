/*
 * Relays MoPub rewarded-video events to Unity by sending a message to the game object
 * "RewardedAdsManager", with one handler name for each event. The standard listener callbacks
 * (load, start, click, close, reward) and the custom-event callbacks (one per mediated network
 * attempt) each make a single UnitySupport.invokeSendMessage call. The two load-failure callbacks
 * send the name of the MopubMediator failure reason. Reward, attempt and success callbacks send a
 * computed string, and the rest send an empty one. RewardedVideoMopubMediator.loadRewarded
 * registers one instance as both listeners before it starts a load.
 */
package com.cydero.ads.networks.mopub.rewardedvideo;

import android.support.annotation.NonNull;

import com.mopub.common.MoPubReward;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubRewardedVideoListener;
import com.mopub.mobileads.RewardedVideoCustomEventAdListener;
import com.cydero.ads.networks.mopub.MopubMediator;
import com.cydero.ads.unity.UnitySupport;

import java.util.Set;

public class RewardedVideoAdListener implements MoPubRewardedVideoListener, RewardedVideoCustomEventAdListener {
    /**
     * Every message from this class is sent to this game object by name, so the C# side must use
     * the same object name.
     */
    private static final String unityManagingGameObjectName = "RewardedAdsManager";

    /**
     * Delivery goes by string, so each of these names must match a handler method on the C# object
     * exactly.
     */
    private static final String managingMethodNameRewardedReady = "HandleRewardedReady";
    private static final String managingMethodNameRewardedLoadFailed = "HandleRewardedLoadFailed";
    private static final String managingMethodNameRewardedTapped = "HandleRewardedTapped";
    private static final String managingMethodNameRewardedShown = "HandleRewardedShown";
    private static final String managingMethodNameRewardedShowFailed = "HandleRewardedShowFailed";
    private static final String managingMethodNameRewardedFinished = "HandleRewardedFinished";
    private static final String managingMethodNameRewardedReward = "HandleRewardedReward";

    /**
     * These report each mediated network attempt within one load, in addition to the overall ready
     * and load-failed events above.
     */
    private static final String managingMethodNameRewardedWillAttemptLoad = "HandleRewardedWillAttemptLoad";
    private static final String managingMethodNameRewardedAttemptSucceeded = "HandleRewardedAttemptSucceeded";
    private static final String managingMethodNameRewardedAttemptFailed = "HandleRewardedAttemptFailed";



    @Override
    public void onRewardedVideoLoadSuccess(@NonNull final String adUnitId) {
        UnitySupport.invokeSendMessage(unityManagingGameObjectName, managingMethodNameRewardedReady, "");
    }

    @Override
    public void onRewardedVideoLoadFailure(@NonNull final String adUnitId, @NonNull final MoPubErrorCode errorCode) {
        UnitySupport.invokeSendMessage(unityManagingGameObjectName, managingMethodNameRewardedLoadFailed, MopubMediator.getFailureReason(errorCode).name());
    }

    @Override
    public void onRewardedVideoStarted(@NonNull final String adUnitId) {
        UnitySupport.invokeSendMessage(unityManagingGameObjectName, managingMethodNameRewardedShown, "");
    }

    @Override
    public void onRewardedVideoPlaybackError(@NonNull final String adUnitId, @NonNull final MoPubErrorCode errorCode) {
        // The error code is dropped here, so Unity gets an empty argument for playback errors,
        // unlike load failures.
        UnitySupport.invokeSendMessage(unityManagingGameObjectName, managingMethodNameRewardedShowFailed, "");
    }

    @Override
    public void onRewardedVideoClicked(@NonNull final String adUnitId) {
        UnitySupport.invokeSendMessage(unityManagingGameObjectName, managingMethodNameRewardedTapped, "");
    }

    @Override
    public void onRewardedVideoClosed(@NonNull final String adUnitId) {
        UnitySupport.invokeSendMessage(unityManagingGameObjectName, managingMethodNameRewardedFinished, "");
    }

    @Override
    public void onRewardedVideoCompleted(@NonNull final Set<String> adUnitIds, @NonNull final MoPubReward reward) {
        // The reward is flattened into "&:&"-separated pairs joined by "&,&". For example, label
        // "coins" and amount 5 give "currencyType&:&coins&,&amount&:&5", and the C# side must
        // split on these exact tokens. adUnitIds is not used.
        final String rewardString = "currencyType&:&" + reward.getLabel() + "&,&amount&:&" + reward.getAmount();
        UnitySupport.invokeSendMessage(unityManagingGameObjectName, managingMethodNameRewardedReward, rewardString);
    }

    @Override
    public void onCustomEventRewardedVideoAttempted(String adUnitId, String customEventClassName) {
        // Only the part after the last dot is sent, so "a.b.FooRewarded" yields "FooRewarded".
        // With no dot, lastIndexOf gives -1 and the whole name is kept.
        UnitySupport.invokeSendMessage(unityManagingGameObjectName, managingMethodNameRewardedWillAttemptLoad, customEventClassName.substring(customEventClassName.lastIndexOf(".") + 1));
    }

    @Override
    public void onCustomEventRewardedVideoAttemptSucceeded(String adUnitId, String creativeId) {
        UnitySupport.invokeSendMessage(unityManagingGameObjectName, managingMethodNameRewardedAttemptSucceeded, creativeId);
    }

    @Override
    public void onCustomEventRewardedVideoFailed(String adUnitId, MoPubErrorCode errorCode) {
        UnitySupport.invokeSendMessage(unityManagingGameObjectName, managingMethodNameRewardedAttemptFailed, MopubMediator.getFailureReason(errorCode).name());
    }
}
