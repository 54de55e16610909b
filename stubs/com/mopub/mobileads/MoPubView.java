// Stand-in for the MoPub ad service's banner view (an ad service is not rebuilt): a plain grey
// block; a load reports an attempt, its success and the banner as loaded.
package com.mopub.mobileads;

import android.content.Context;
import android.graphics.Color;
import android.widget.FrameLayout;

/**
 * Loading always succeeds and calls both listeners synchronously, unlike the real banner view,
 * which requests its ad over the network; the ad unit and autorefresh setters ignore their
 * arguments.
 */
public class MoPubView extends FrameLayout {
    public interface BannerAdListener {
        void onBannerLoaded(MoPubView banner);

        void onBannerFailed(MoPubView banner, MoPubErrorCode errorCode);

        void onBannerClicked(MoPubView banner);
    }

    public interface BannerCustomEventAdListener {
        void onCustomEventBannerAttempted(MoPubView moPubView, String adNetworkMediation);

        void onCustomEventBannerAttemptSucceeded(MoPubView banner, String adNetwork);

        void onCustomEventBannerFailed(MoPubView view, MoPubErrorCode errorCode);
    }

    private BannerAdListener bannerAdListener;
    private BannerCustomEventAdListener customEventAdListener;

    public MoPubView(Context context) {
        super(context);
        setBackgroundColor(Color.DKGRAY);
    }

    public void setAutorefreshEnabled(boolean enabled) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setBannerAdListener(BannerAdListener listener) {
        bannerAdListener = listener;
    }

    public void setBannerCustomEventAdListener(BannerCustomEventAdListener listener) {
        customEventAdListener = listener;
    }

    public void loadAd() {
        String network = getClass().getName();
        customEventAdListener.onCustomEventBannerAttempted(this, network);
        customEventAdListener.onCustomEventBannerAttemptSucceeded(this, network);
        bannerAdListener.onBannerLoaded(this);
    }

    public void destroy() {
        bannerAdListener = null;
        customEventAdListener = null;
    }
}
