/*
 * Checks two UnitySupport behaviours. The first is an advertising-id lookup that runs off the
 * calling thread and records why it failed. The second is the pending-event queue, which holds
 * Unity events until the platform is marked ready.
 */
package com.cydero.unity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.cydero.UnityHost;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class UnitySupportTest {

    @Test
    public void advertisingIdFailureReasonIsKeptWherePlayServicesAreAbsent() throws Exception {
        UnitySupport.retrieveGlobalGoogleAdInfo(UnityHost.start().get());

        // Polls up to 100 times at 50 ms, about five seconds, for the background lookup to record
        // a reason.
        for (int i = 0; i < 100 && UnitySupport.getGaidFailureReason() == null; i++) {
            Thread.sleep(50);
        }
        assertTrue(UnitySupport.getGaidFailureReason(), UnitySupport.getGaidFailureReason().contains("GooglePlayServicesNotAvailableException"));
        // On failure the id is empty and limit-ad-tracking reads false.
        assertEquals("", UnitySupport.getGAID());
        assertFalse(UnitySupport.getLATEnabled());
    }

    @Test
    public void eventsAreHeldInOrderUntilUnityIsReadyThenSentAtOnce() throws Exception {
        PendingEventManager.sendPendingEvents();
        UnityHost.setStatic(UnitySupport.class, "cyderoPlatformReady", false);
        ShadowLog.clear();

        PendingEventManager.addEventsForUnity("First", "1");
        PendingEventManager.addEventsForUnity("Second", "2");
        assertEquals(0, UnityHost.messages().size());
        // Flushes the held events in insertion order and marks the platform ready, so Third goes
        // straight through.
        PendingEventManager.sendPendingEvents();
        PendingEventManager.addEventsForUnity("Third", "3");

        assertTrue(UnitySupport.getCyderoPlatformReady());
        assertEquals(Arrays.asList("CyderoPlatform.First(1)", "CyderoPlatform.Second(2)", "CyderoPlatform.Third(3)"), UnityHost.messages());
    }
}
