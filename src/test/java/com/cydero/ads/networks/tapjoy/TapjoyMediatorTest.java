/*
 * Drives the Tapjoy offerwall through a Robolectric-hosted Unity activity and checks two things:
 * the lines logged under the Tapjoy tag and the calls that reach Unity. Each test starts the Unity
 * host before touching the mediator or listener. The assertions fix the exact order of callbacks
 * Unity receives.
 */
package com.cydero.ads.networks.tapjoy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.cydero.UnityHost;
import com.cydero.ads.networks.tapjoy.offerwall.OfferwallAdListener;
import com.cydero.ads.networks.tapjoy.offerwall.OfferwallTapjoyMediator;
import com.tapjoy.TJError;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class TapjoyMediatorTest {

    @Test
    public void offerwallConnectsLoadsShowsAndFinishes() {
        UnityHost.start();
        TapjoyMediator.init("sdk-key", "player-1", "token");
        OfferwallTapjoyMediator.loadOfferWall();
        assertTrue(OfferwallTapjoyMediator.isOfferwallAvailable());

        OfferwallTapjoyMediator.showOfferWall();

        assertFalse(OfferwallTapjoyMediator.isOfferwallAvailable());
        // The user-id entry sits at index 2 of the Tapjoy tag's log, so any new line logged
        // earlier during start or init shifts this index.
        assertEquals("user id player-1", ShadowLog.getLogsForTag("Tapjoy").get(2).msg);
        // One show call produces both Shown and Finished, and after it the wall no longer counts
        // as available.
        assertEquals(Arrays.asList("OfferwallAdsManager.HandleOfferWallInitSuccess()",
                "OfferwallAdsManager.HandleOfferWallReady()",
                "OfferwallAdsManager.HandleOfferWallShown()",
                "OfferwallAdsManager.HandleOfferWallFinished()"), UnityHost.messages());
    }

    @Test
    public void activityStopIsForwardedAndAFailedRequestIsUnspecified() {
        UnityHost.start().stop();
        // The listener is called directly with no request object, and error code 204 must reach
        // Unity as the UNSPECIFIED reason.
        new OfferwallAdListener().onRequestFailure(null, new TJError(204));

        // Index 0 holds the "activity started" entry that start() logs, so the stop entry follows
        // at index 1.
        assertEquals("activity stopped: com.unity3d.player.UnityPlayerActivity", ShadowLog.getLogsForTag("Tapjoy").get(1).msg);
        assertEquals(Arrays.asList("OfferwallAdsManager.HandleOfferWallLoadFailed(UNSPECIFIED)"), UnityHost.messages());
    }
}
