/*
 * Forwards MoPub interstitial events to the Unity game object InterstitialAdsManager, each as a
 * call naming a handler method with one string argument. InterstitialMopubMediator attaches one
 * instance as both the interstitial listener and the custom-event listener, so this class sees the
 * whole cycle: per-network attempts, then load success or failure, then shown, clicked and
 * dismissed. The failed and dismissed callbacks destroy the interstitial, so after either one a
 * new load is needed.
 */
package com.cydero.ads.networks.mopub.interstitial;

import com.mopub.mobileads.DefaultInterstitialAdListener;
import com.mopub.mobileads.InterstitialCustomEventAdListener;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubInterstitial;
import com.cydero.ads.networks.AdFailureReason;
import com.cydero.ads.networks.mopub.MopubMediator;
import com.cydero.ads.unity.UnitySupport;

public class InterstitialAdListener extends DefaultInterstitialAdListener implements InterstitialCustomEventAdListener{

    /**
     * Receiving game object and handler method names, passed to UnitySupport as plain strings.
     */
    private static final String unityManagingGameObjectName = "InterstitialAdsManager";
    private static final String managingMethodNameInterstitialReady = "HandleInterstitialReady";
    private static final String managingMethodNameInterstitialShown = "HandleInterstitialDidAppear";
    private static final String managingMethodNameInterstitialAttempted = "HandleInterstitialWillAttemptLoad";
    private static final String managingMethodNameInterstitialAttemptSucceeded = "HandleInterstitialAttemptSucceeded";
    private static final String managingMethodNameInterstitialAttemptFailed = "HandleInterstitialAttemptFailed";
    private static final String managingMethodNameInterstitialLoadFailed = "HandleInterstitialLoadFailed";
    private static final String managingMethodNameInterstitialClicked = "HandleInterstitialTapped";
    private static final String managingMethodNameInterstitialFinished = "HandleInterstitialFinished";


    @Override
    public void onInterstitialLoaded(MoPubInterstitial interstitial) {
        UnitySupport.invokeSendMessage(unityManagingGameObjectName, managingMethodNameInterstitialReady, "");
    }

    @Override
    public void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode) {

        // The failure reaches Unity as a name such as "NO_FILL" or "UNSPECIFIED"; a null code also
        // maps to UNSPECIFIED.
        AdFailureReason errorReason = MopubMediator.getFailureReason(errorCode);

        // The failed interstitial is destroyed here, so a retry goes through a new
        // loadInterstitial call, which builds a fresh interstitial.
        if(interstitial != null)
            interstitial.destroy();

        UnitySupport.invokeSendMessage(unityManagingGameObjectName, managingMethodNameInterstitialLoadFailed, errorReason.name());
    }

    @Override
    public void onInterstitialShown(MoPubInterstitial interstitial) {
        UnitySupport.invokeSendMessage(unityManagingGameObjectName, managingMethodNameInterstitialShown, "");
    }

    @Override
    public void onInterstitialDismissed(MoPubInterstitial interstitial) {
        if(interstitial != null) {
            // The listener is detached before destroy so the finished interstitial no longer
            // refers to this listener; Unity hears of the finish after this cleanup, and also when
            // the interstitial is null.
            interstitial.setInterstitialAdListener(null);
            interstitial.destroy();
        }
        UnitySupport.invokeSendMessage(unityManagingGameObjectName, managingMethodNameInterstitialFinished, "");
    }

    @Override
    public void onInterstitialClicked(MoPubInterstitial interstitial) {
        UnitySupport.invokeSendMessage(unityManagingGameObjectName, managingMethodNameInterstitialClicked, "");
    }

    @Override
    public void onCustomEventInterstitialAttempted(MoPubInterstitial moPubInterstitial, String adNetworkMediation) {
        // Reduced to the text after the last dot, so "x.y.SomeInterstitial" becomes
        // "SomeInterstitial"; a name without a dot passes through whole.
        adNetworkMediation = adNetworkMediation.substring(adNetworkMediation.lastIndexOf(".") + 1);
        UnitySupport.invokeSendMessage(unityManagingGameObjectName, managingMethodNameInterstitialAttempted, adNetworkMediation);
    }

    @Override
    public void onCustomEventInterstitialAttemptSucceeded(MoPubInterstitial moPubInterstitial, String adNetwork) {
        // The network name is sent as received, unlike the shortened name in the attempt message.
        UnitySupport.invokeSendMessage(unityManagingGameObjectName, managingMethodNameInterstitialAttemptSucceeded, adNetwork);
    }

    @Override
    public void onCustomEventInterstitialFailed(MoPubInterstitial moPubInterstitial, MoPubErrorCode errorCode) {
        // Reports one network's failure within mediation; the interstitial itself is not destroyed
        // here.
        UnitySupport.invokeSendMessage(unityManagingGameObjectName, managingMethodNameInterstitialAttemptFailed, MopubMediator.getFailureReason(errorCode).name());
    }
}
