// Stand-in for the MoPub ad service's interstitial (an ad service is not rebuilt): a load reports
// an attempt, its success and the ad as loaded; a show reports it shown, then dismissed.
package com.mopub.mobileads;

import android.app.Activity;

/**
 * Load and show call both listeners synchronously, and no load ever fails, unlike the real SDK,
 * which fetches the interstitial over the network and reports the result later.
 */
public class MoPubInterstitial {
    public interface InterstitialAdListener {
        void onInterstitialLoaded(MoPubInterstitial interstitial);

        void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode);

        void onInterstitialShown(MoPubInterstitial interstitial);

        void onInterstitialDismissed(MoPubInterstitial interstitial);

        void onInterstitialClicked(MoPubInterstitial interstitial);
    }

    private InterstitialAdListener listener;
    private InterstitialCustomEventAdListener customEventAdListener;
    private boolean ready;

    public MoPubInterstitial(Activity activity, String adUnitId) {
    }

    public void setInterstitialAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public void setInterstitialCustomEventAdListener(InterstitialCustomEventAdListener listener) {
        customEventAdListener = listener;
    }

    public void load() {
        String network = getClass().getName();
        customEventAdListener.onCustomEventInterstitialAttempted(this, network);
        customEventAdListener.onCustomEventInterstitialAttemptSucceeded(this, network);
        ready = true;
        listener.onInterstitialLoaded(this);
    }

    public boolean isReady() {
        return ready;
    }

    public void show() {
        if (ready) {
            ready = false;
            listener.onInterstitialShown(this);
            listener.onInterstitialDismissed(this);
        }
    }

    public void destroy() {
        ready = false;
    }
}
