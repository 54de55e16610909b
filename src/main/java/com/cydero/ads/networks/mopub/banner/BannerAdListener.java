/*
 * Turns MoPub banner callbacks into messages for the Unity game object BannerAdsManager, each
 * naming a handler method and passing one string argument. It also sets the visibility of the
 * container that BannerMopubMediator built: a loaded banner shows the container, while a failed
 * one is destroyed and the container emptied and hidden. Per-network attempt callbacks report the
 * mediation class's simple name, the network, or a failure reason.
 */
package com.cydero.ads.networks.mopub.banner;

import android.view.View;
import android.widget.FrameLayout;

import com.mopub.mobileads.DefaultBannerAdListener;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubView;
import com.cydero.ads.networks.AdFailureReason;
import com.cydero.ads.networks.mopub.MopubMediator;
import com.cydero.ads.unity.UnitySupport;

public class BannerAdListener extends DefaultBannerAdListener implements MoPubView.BannerCustomEventAdListener{

    private static final String unityManagingGameObjectName = "BannerAdsManager";
    private static final String managingMethodNameBannerReady = "HandleBannerReady";
    private static final String managingMethodNameBannerAttempted = "HandleBannerWillAttemptLoad";
    private static final String managingMethodNameBannerAttemptSucceeded = "HandleBannerAttemptSucceeded";
    private static final String managingMethodNameBannerAttemptFailed = "HandleBannerAttemptFailed";
    private static final String managingMethodNameBannerFailed = "HandleBannerFailed";
    private static final String managingMethodNameBannerClicked = "HandleBannerTapped";

    /**
     * Container given at construction; this listener changes its contents and visibility but never
     * creates it.
     */
    FrameLayout bannerLayout;

    public BannerAdListener(FrameLayout bannerLayout){
        super();
        this.bannerLayout = bannerLayout;
    }

    @Override
    public void onBannerLoaded(MoPubView banner) {
        UnitySupport.invokeSendMessage(unityManagingGameObjectName, managingMethodNameBannerReady, "");
        // The container is inflated invisible, so this is where the banner first appears;
        // invalidate requests a redraw.
        bannerLayout.setVisibility(View.VISIBLE);
        bannerLayout.invalidate();
    }

    @Override
    public void onBannerFailed(MoPubView banner, MoPubErrorCode errorCode) {
        AdFailureReason errorReason = MopubMediator.getFailureReason(errorCode);
        // The reason is computed first, then the view is destroyed, the container emptied and
        // hidden, and only then is Unity told of the failure.
        banner.destroy();
        bannerLayout.removeAllViews();
        bannerLayout.setVisibility(View.INVISIBLE);
        UnitySupport.invokeSendMessage(unityManagingGameObjectName, managingMethodNameBannerFailed, errorReason.name());
    }

    @Override
    public void onBannerClicked(MoPubView banner) {
        UnitySupport.invokeSendMessage(unityManagingGameObjectName, managingMethodNameBannerClicked, "");
    }

    @Override
    public void onCustomEventBannerAttempted(MoPubView moPubView, String adNetworkMediation) {
        // Only the text after the last dot is sent, so "a.b.SomeBanner" becomes "SomeBanner"; with
        // no dot lastIndexOf gives -1, so the whole string is sent.
        UnitySupport.invokeSendMessage(unityManagingGameObjectName, managingMethodNameBannerAttempted, adNetworkMediation.substring(adNetworkMediation.lastIndexOf(".") + 1));
    }

    @Override
    public void onCustomEventBannerAttemptSucceeded(MoPubView banner, String adNetwork) {
        UnitySupport.invokeSendMessage(unityManagingGameObjectName, managingMethodNameBannerAttemptSucceeded, adNetwork);
    }

    @Override
    public void onCustomEventBannerFailed(MoPubView view, MoPubErrorCode errorCode) {
        // Reports one mediated network's failure; unlike onBannerFailed it leaves the banner and
        // container as they are.
        UnitySupport.invokeSendMessage(unityManagingGameObjectName, managingMethodNameBannerAttemptFailed, MopubMediator.getFailureReason(errorCode).name());
    }
}
