/*
 * Per-network interstitial callbacks: an attempt with a class name, then success with a network
 * name or failure with an error code.
 */
package com.mopub.mobileads;

public interface InterstitialCustomEventAdListener {

    void onCustomEventInterstitialAttempted(MoPubInterstitial moPubInterstitial, String adNetworkMediation);

    void onCustomEventInterstitialAttemptSucceeded(MoPubInterstitial moPubInterstitial, String adNetwork);

    void onCustomEventInterstitialFailed(MoPubInterstitial moPubInterstitial, MoPubErrorCode errorCode);
}
