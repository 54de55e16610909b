/*
 * Places and drives a single MoPub banner over Unity's view through static calls. setBannerLayout
 * inflates a container at a pixel position and size, loadBanner puts a new auto-refreshing
 * MoPubView in it and starts loading, and hideBanner destroys the view and collapses the
 * container. Every step runs on the activity's UI thread, and the static fields carry the
 * container and view between calls, so setBannerLayout must come before loadBanner, which adds its
 * view to the container built there.
 */
package com.cydero.ads.networks.mopub.banner;

import android.app.Activity;
import android.content.res.Resources;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.mopub.mobileads.MoPubView;
import com.unity3d.player.UnityPlayer;

public class BannerMopubMediator {

    private static Activity unityActivity;

    /**
     * Current banner view and its container, written and read only inside the UI-thread runnables.
     */
    private static MoPubView moPubView;
    private static FrameLayout bannerLayout;
    private static FrameLayout.LayoutParams bannerLayoutParams;

    public static void setBannerLayout(final int x, final int y, final int width, final int height) {
        unityActivity = UnityPlayer.currentActivity;
        unityActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A previous container is removed, and its banner destroyed, before a new one is
                // inflated, so repeated calls leave only one on screen.
                if(bannerLayout != null) {
                    ViewGroup parentView = unityActivity.findViewById(android.R.id.content);
                    parentView.removeView(bannerLayout);
                }
                if(moPubView != null) {
                    moPubView.destroy();
                }

                LayoutInflater layoutInflater = unityActivity.getLayoutInflater();

                Resources resources = unityActivity.getResources();
                String packageName = unityActivity.getPackageName();

                // The layout is looked up by name at runtime in the app's package, so the app
                // needs a layout resource called banner_ad_layout, and its root is cast to
                // FrameLayout.
                int layoutId = resources.getIdentifier("banner_ad_layout", "layout", packageName);
                // Inflated without a parent; its size and position come from the params passed to
                // addContentView.
                bannerLayout = (FrameLayout) layoutInflater.inflate(layoutId, null);

                // Width and height are in pixels; with TOP gravity the left and top margins put
                // the container's corner at (x, y), so (0, 100, 320, 50) gives a 320 by 50 strip
                // 100 pixels below the top.
                bannerLayoutParams = new FrameLayout.LayoutParams(width, height);
                bannerLayoutParams.gravity = Gravity.TOP;
                bannerLayoutParams.leftMargin = x;
                bannerLayoutParams.topMargin = y;
                bannerLayoutParams.bottomMargin = bannerLayoutParams.rightMargin = 0;

                unityActivity.addContentView(bannerLayout, bannerLayoutParams);
                // Starts hidden; BannerAdListener makes it visible once a banner loads.
                bannerLayout.setVisibility(View.INVISIBLE);
            }
        });
    }

    public static void loadBanner(final String adUnitId) {
        unityActivity = UnityPlayer.currentActivity;
        unityActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A previous banner is destroyed and taken out, so banners do not stack.
                if(moPubView != null) {
                    moPubView.destroy();
                    bannerLayout.removeView(moPubView);
                }
                moPubView = new MoPubView(unityActivity);

                // With auto-refresh on, the view keeps loading new ads into the container without
                // further calls from Unity.
                moPubView.setAutorefreshEnabled(true);

                // The listener gets the container current at this moment and serves both the
                // banner and the custom-event callbacks.
                BannerAdListener bannerAdListener = new BannerAdListener(bannerLayout);
                bannerLayout.addView(moPubView);
                // Ad unit and both listeners are set before loadAd so the first load's callbacks
                // reach Unity.
                moPubView.setAdUnitId(adUnitId);
                moPubView.setBannerAdListener(bannerAdListener);
                moPubView.setBannerCustomEventAdListener(bannerAdListener);
                moPubView.loadAd();
            }
        });
    }

    public static void hideBanner() {
        unityActivity = UnityPlayer.currentActivity;
        unityActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Destroys the view but leaves it in the container; showing a banner again needs
                // loadBanner. Before any load or layout there is nothing to destroy or hide.
                if(moPubView != null) {
                    moPubView.destroy();
                }
                if(bannerLayout != null) {
                    bannerLayout.setVisibility(View.GONE);
                }
            }
        });
    }
}
