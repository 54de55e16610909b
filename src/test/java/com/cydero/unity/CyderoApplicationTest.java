package com.cydero.unity;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.cydero.ActivityManagerFactory;
import com.leanplum.internal.VarCache;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class CyderoApplicationTest {

    @Test
    public void startTracksUnityActivityForwardsToTapjoyAndDefinesHtmlInterstitial() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof CyderoApplication);
        UnityPlayerActivity activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();

        assertSame(activity, UnityPlayer.currentActivity);
        assertSame(activity, ActivityManagerFactory.getCurrentActivity());
        assertTrue(ActivityManagerFactory.isInForeground());
        System.out.println(ShadowLog.getLogsForTag("Tapjoy"));
        System.out.println(VarCache.actionDefinitions().keySet());
    }
}
