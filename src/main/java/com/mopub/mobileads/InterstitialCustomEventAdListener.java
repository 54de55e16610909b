package com.mopub.mobileads;

/**
 * Callbacks for each mediated network attempt while one interstitial loads, separate from the
 * overall load result.
 */
public interface InterstitialCustomEventAdListener {

    void onCustomEventInterstitialAttempted(MoPubInterstitial moPubInterstitial, String AdNetworkMediation);

    void onCustomEventInterstitialAttemptSucceeded(MoPubInterstitial moPubInterstitial, String AdNetwork);

    void onCustomEventInterstitialFailed(MoPubInterstitial moPubInterstitial, MoPubErrorCode errorCode);
}
