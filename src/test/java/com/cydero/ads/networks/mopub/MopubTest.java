/*
 * Tests the MoPub mediators and listeners against a started Unity activity, checking the exact
 * messages Unity receives as "Object.Method(argument)" strings read from the log. Mediator tests
 * call the static load and show methods. Listener tests build listeners and views by hand and
 * override destroy or setters to record the order of calls. Mediator state is static and outlives
 * a single test, so a test resets it with UnityHost.setStatic where a leftover view would change
 * the result.
 */
package com.cydero.ads.networks.mopub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.cydero.UnityHost;
import com.cydero.ads.networks.AdFailureReason;
import com.cydero.ads.networks.mopub.banner.BannerAdListener;
import com.cydero.ads.networks.mopub.banner.BannerMopubMediator;
import com.cydero.ads.networks.mopub.interstitial.InterstitialAdListener;
import com.cydero.ads.networks.mopub.interstitial.InterstitialMopubMediator;
import com.cydero.ads.networks.mopub.rewardedvideo.RewardedVideoAdListener;
import com.cydero.ads.networks.mopub.rewardedvideo.RewardedVideoMopubMediator;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubInterstitial;
import com.mopub.mobileads.MoPubView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class MopubTest {
    private Activity activity;

    @Before
    public void startUnity() {
        // A fresh Unity activity is started before each test, so banner containers attach to that
        // test's content view.
        activity = UnityHost.start().get();
    }

    @Test
    public void initInitializesMopubWithTheAdUnit() {
        MopubMediator.init("init-unit");

        // get(0) reads the first MoPub log line, so init must log before anything else does.
        assertEquals("SDK initialized for ad unit init-unit", ShadowLog.getLogsForTag("MoPub").get(0).msg);
    }

    @Test
    public void failureReasonMapsNoFillAndNetworkCodesAndNullIsUnspecified() {
        // A null error code has no mapping and falls back to UNSPECIFIED.
        assertEquals(AdFailureReason.UNSPECIFIED, MopubMediator.getFailureReason(null));
        assertEquals(AdFailureReason.NO_FILL, MopubMediator.getFailureReason(MoPubErrorCode.NO_FILL));
        // Both NETWORK_TIMEOUT and NETWORK_INVALID_STATE map to the single NETWORK_ERROR reason.
        assertEquals(AdFailureReason.NETWORK_ERROR, MopubMediator.getFailureReason(MoPubErrorCode.NETWORK_TIMEOUT));
        assertEquals(AdFailureReason.NETWORK_ERROR, MopubMediator.getFailureReason(MoPubErrorCode.NETWORK_INVALID_STATE));
    }

    @Test
    public void bannerShowsAtItsMarginsWhenLoadedAndHides() throws Exception {
        // Clears any banner view left by an earlier test, so loading starts from nothing.
        UnityHost.setStatic(BannerMopubMediator.class, "moPubView", null);
        BannerMopubMediator.setBannerLayout(10, 20, 320, 50);
        ViewGroup content = activity.findViewById(android.R.id.content);
        FrameLayout banner = (FrameLayout) content.getChildAt(content.getChildCount() - 1);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) banner.getLayoutParams();
        // setBannerLayout(10, 20, 320, 50) becomes leftMargin 10, topMargin 20, width 320 and
        // height 50.
        assertEquals(Arrays.asList(10, 20, 320, 50), Arrays.asList(params.leftMargin, params.topMargin, params.width, params.height));
        // The container starts invisible and only shows once a banner loads.
        assertEquals(View.INVISIBLE, banner.getVisibility());
        // Hiding before any load must not throw.
        BannerMopubMediator.hideBanner();

        BannerMopubMediator.loadBanner("banner-unit");

        // The attempt is announced with the view's simple class name and its success with the full
        // name, followed by HandleBannerReady.
        assertEquals(Arrays.asList("BannerAdsManager.HandleBannerWillAttemptLoad(MoPubView)",
                "BannerAdsManager.HandleBannerAttemptSucceeded(com.mopub.mobileads.MoPubView)",
                "BannerAdsManager.HandleBannerReady()"), UnityHost.messages());
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertTrue(banner.getChildAt(0) instanceof MoPubView);
        View first = banner.getChildAt(0);
        // A second load replaces the view instead of adding one, so the container still has one
        // child but a different instance.
        BannerMopubMediator.loadBanner("banner-unit");
        assertEquals(1, banner.getChildCount());
        assertTrue(banner.getChildAt(0) != first);

        BannerMopubMediator.hideBanner();
        // Hiding after a load gives GONE, while the initial and failed states are INVISIBLE.
        assertEquals(View.GONE, banner.getVisibility());
    }

    @Test
    public void failedBannerEmptiesAndHidesItsContainerAndSendsTheReason() {
        FrameLayout container = new FrameLayout(activity);
        final List<String> calls = new ArrayList<>();
        // destroy is overridden to record that the failure path calls it.
        MoPubView view = new MoPubView(activity) {
            @Override
            public void destroy() {
                calls.add("destroy");
            }
        };
        container.addView(view);
        BannerAdListener listener = new BannerAdListener(container);

        // The attempt message uses the class name's last part, so "com.ads.SomeBanner" is sent as
        // SomeBanner.
        listener.onCustomEventBannerAttempted(view, "com.ads.SomeBanner");
        listener.onBannerFailed(view, MoPubErrorCode.NO_FILL);

        // A failure destroys the view once, removes it from the container and hides the container.
        assertEquals(Arrays.asList("destroy"), calls);
        assertEquals(0, container.getChildCount());
        assertEquals(View.INVISIBLE, container.getVisibility());
        assertEquals(Arrays.asList("BannerAdsManager.HandleBannerWillAttemptLoad(SomeBanner)",
                "BannerAdsManager.HandleBannerFailed(NO_FILL)"), UnityHost.messages());
    }

    @Test
    public void interstitialLoadsShowsAndFinishes() {
        InterstitialMopubMediator.loadInterstitial("interstitial-unit");
        assertTrue(InterstitialMopubMediator.isInterstitialAvailable());

        InterstitialMopubMediator.showInterstitial();

        // Showing uses up the loaded interstitial, so it is no longer available.
        assertFalse(InterstitialMopubMediator.isInterstitialAvailable());
        assertEquals(Arrays.asList("InterstitialAdsManager.HandleInterstitialWillAttemptLoad(MoPubInterstitial)",
                "InterstitialAdsManager.HandleInterstitialAttemptSucceeded(com.mopub.mobileads.MoPubInterstitial)",
                "InterstitialAdsManager.HandleInterstitialReady()",
                "InterstitialAdsManager.HandleInterstitialDidAppear()",
                "InterstitialAdsManager.HandleInterstitialFinished()"), UnityHost.messages());
    }

    @Test
    public void dismissedInterstitialIsClearedAndDestroyedBeforeUnityHearsItFinished() {
        final List<String> calls = new ArrayList<>();
        // Each destroy records how many Unity messages exist at that moment, which shows its order
        // relative to the messages.
        MoPubInterstitial interstitial = new MoPubInterstitial(activity, "unit") {
            @Override
            public void setInterstitialAdListener(InterstitialAdListener listener) {
                calls.add("listener " + listener);
            }

            @Override
            public void destroy() {
                calls.add("destroy " + UnityHost.messages().size());
            }
        };

        new InterstitialAdListener().onInterstitialDismissed(interstitial);
        new InterstitialAdListener().onInterstitialFailed(interstitial, MoPubErrorCode.NETWORK_TIMEOUT);

        // "listener null" comes first, so dismissal clears the listener before destroying.
        // "destroy 0" shows the dismissed one was destroyed before HandleInterstitialFinished was
        // sent, and "destroy 1" shows the failed one was destroyed after that and before its
        // failure message.
        assertEquals(Arrays.asList("listener null", "destroy 0", "destroy 1"), calls);
        assertEquals(Arrays.asList("InterstitialAdsManager.HandleInterstitialFinished()",
                "InterstitialAdsManager.HandleInterstitialLoadFailed(NETWORK_ERROR)"), UnityHost.messages());
    }

    @Test
    public void rewardedVideoLoadsAndRewardsAsCurrencyAndAmount() {
        // Nothing is available before a load.
        assertFalse(RewardedVideoMopubMediator.IsRewardedAvailable());
        RewardedVideoMopubMediator.loadRewarded("rewarded-unit", "player-1");
        assertTrue(RewardedVideoMopubMediator.IsRewardedAvailable());

        RewardedVideoMopubMediator.showRewarded();

        // The reward goes to Unity as currency type coins and amount 10, in the "&"-delimited form
        // shown.
        assertEquals(Arrays.asList("RewardedAdsManager.HandleRewardedWillAttemptLoad(MoPubRewardedVideos)",
                "RewardedAdsManager.HandleRewardedAttemptSucceeded(com.mopub.mobileads.MoPubRewardedVideos)",
                "RewardedAdsManager.HandleRewardedReady()",
                "RewardedAdsManager.HandleRewardedShown()",
                "RewardedAdsManager.HandleRewardedReward(currencyType&:&coins&,&amount&:&10)",
                "RewardedAdsManager.HandleRewardedFinished()"), UnityHost.messages());
    }

    @Test
    public void rewardedFailuresSendTheReasonOnLoadAndNoneOnPlayback() {
        RewardedVideoAdListener listener = new RewardedVideoAdListener();

        // A load failure carries the mapped reason, while a playback error sends
        // HandleRewardedShowFailed with no argument.
        listener.onRewardedVideoLoadFailure("unit", MoPubErrorCode.NO_FILL);
        listener.onRewardedVideoPlaybackError("unit", MoPubErrorCode.NO_FILL);

        assertEquals(Arrays.asList("RewardedAdsManager.HandleRewardedLoadFailed(NO_FILL)",
                "RewardedAdsManager.HandleRewardedShowFailed()"), UnityHost.messages());
    }
}
