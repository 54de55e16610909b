/*
 * Creates and requests the Tapjoy placement named "offerwall" and keeps it in a static field that
 * the availability and show calls use. Each loadOfferWall call replaces both the placement and its
 * listener.
 */
package com.cydero.ads.networks.tapjoy.offerwall;

import com.tapjoy.TJPlacement;
import com.tapjoy.TJPlacementListener;
import com.unity3d.player.UnityPlayer;

public class OfferwallTapjoyMediator {
    static TJPlacement offerWallPlacement = null;

    public static void loadOfferWall() {
        TJPlacementListener placementListener = new OfferwallAdListener();

        offerWallPlacement = new TJPlacement(UnityPlayer.currentActivity, "offerwall", placementListener);
        offerWallPlacement.requestContent();
    }


    @SuppressWarnings("unused") // Called from static C# context
    public static boolean isOfferwallAvailable() {
        // This returns false before any load and until Tapjoy reports that the content is ready.
        return offerWallPlacement != null && offerWallPlacement.isContentReady();
    }

    @SuppressWarnings("unused") // Called from static C# context
    public static void showOfferWall() {
        // A prior loadOfferWall is required, because offerWallPlacement stays null until then.
        offerWallPlacement.showContent();
    }
}
