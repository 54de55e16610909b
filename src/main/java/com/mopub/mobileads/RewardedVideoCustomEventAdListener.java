/*
 * Per-network rewarded video callbacks keyed by ad unit id: attempt, success with a request id, or
 * failure.
 */
package com.mopub.mobileads;

public interface RewardedVideoCustomEventAdListener {

    void onCustomEventRewardedVideoAttempted(String adUnitId, String adNetworkMediation);

    void onCustomEventRewardedVideoAttemptSucceeded(String adUnitId, String requestId);

    void onCustomEventRewardedVideoFailed(String adUnitId, MoPubErrorCode errorCode);

}
