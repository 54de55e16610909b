/*
 * Verifies the application class's startup work: registering the HTML interstitial action with
 * Leanplum, tracking the current activity for Unity and the activity manager, and passing
 * lifecycle events on to the Tapjoy log. The second test checks the activity manager's rule that a
 * pause clears the current activity only when the paused activity is the current one.
 */
package com.cydero.unity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.cydero.ActivityManagerFactory;
import com.cydero.UnityHost;
import com.leanplum.customtemplates.SpHtmlInterstitialOptions;
import com.leanplum.internal.VarCache;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class CyderoApplicationTest {

    @Test
    public void startTracksUnityActivityForwardsToTapjoyAndDefinesHtmlInterstitial() {
        // Robolectric creates the manifest's application class, so its onCreate has run before the
        // test body.
        assertTrue(RuntimeEnvironment.getApplication() instanceof CyderoApplication);
        assertTrue(VarCache.actionDefinitions().containsKey(SpHtmlInterstitialOptions.ACTION_NAME));

        UnityPlayerActivity activity = UnityHost.start().get();

        assertSame(activity, UnityPlayer.currentActivity);
        assertSame(activity, ActivityManagerFactory.getCurrentActivity());
        assertTrue(ActivityManagerFactory.isInForeground());
        assertEquals("activity started: " + UnityPlayerActivity.class.getName(),
                ShadowLog.getLogsForTag("Tapjoy").get(0).msg);
    }

    @Test
    public void activityManagerKeepsCurrentActivityWhenAnotherPausesAndClearsItOnItsOwnPause() {
        ActivityController<UnityPlayerActivity> first = UnityHost.start();
        ActivityController<UnityPlayerActivity> second = Robolectric.buildActivity(UnityPlayerActivity.class).setup();

        // The second activity resumed after the first, so the first one's pause leaves the second
        // current.
        first.pause();
        assertSame(second.get(), ActivityManagerFactory.getCurrentActivity());

        second.pause();
        // Pausing the current activity leaves nothing in the foreground.
        assertFalse(ActivityManagerFactory.isInForeground());
    }
}
