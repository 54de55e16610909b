/*
 * Covers three things: scheduling local notifications as alarms, the receiver that handles a fired
 * alarm, and the notification channels created when Unity becomes ready. The receiver turns a
 * fired alarm into a Unity event and, while the app is in the background, also a system
 * notification. Scheduled ids are kept as a comma-separated string under ScheduledIds in the
 * CyderoPrefs preferences. Before each test Unity is started and held events are flushed. After
 * each test the sound setting is turned back on, since it is stored and would carry into later
 * tests.
 */
package com.cydero.notifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import com.cydero.UnityHost;
import com.cydero.unity.PendingEventManager;
import com.cydero.unity.UnitySupport;
import com.unity3d.player.UnityPlayerActivity;

import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.cydero.notifications")
public class CyderoNotificationReceiverTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(AlarmManager.class));
    private final ShadowNotificationManager notifications = shadowOf((NotificationManager) app.getSystemService(NotificationManager.class));
    private ActivityController<UnityPlayerActivity> unity;

    @Before
    public void startUnity() {
        unity = UnityHost.start();
        // Sending pending events also marks Unity ready, so later events are delivered at once.
        PendingEventManager.sendPendingEvents();
        ShadowLog.clear();
    }

    @After
    public void restoreSound() {
        CyderoNotificationReceiver.setNotificationSoundEnabled(true);
    }

    /** Plays Android: the alarm goes off and its broadcast reaches the manifest's receiver. */
    private void fire(ShadowAlarmManager.ScheduledAlarm alarm) {
        alarms.fireAlarm(alarm);
        // Idling the main looper lets the alarm's broadcast reach the receiver before the
        // assertions.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void scheduledNotificationsReachUnityShowCollatedInTheBackgroundAndClear() throws Exception {
        UnitySupport.scheduleLocalPushNotification("Energy is full", 60);
        // Extras travel as parallel key and value arrays; here level=3 later shows up in the Unity
        // event.
        UnitySupport.scheduleLocalPushNotificationWithExtras("Daily bonus", 120, new String[]{"level"}, new String[]{"3"});
        List<ShadowAlarmManager.ScheduledAlarm> scheduled = alarms.getScheduledAlarms();
        assertEquals(2, scheduled.size());
        String ids = app.getSharedPreferences("CyderoPrefs", 0).getString("ScheduledIds", "");
        // Each schedule appends its id, giving two comma-separated entries.
        assertEquals(2, ids.split(",").length);
        unity.pause();

        fire(scheduled.get(0));
        Notification shown = notifications.getAllNotifications().get(0);
        assertEquals("Whiplash: Energy is full", UnityHost.text(shown));
        // Local notifications are posted on the channel named Game reminders.
        assertEquals("Game reminders", app.getSystemService(NotificationManager.class).getNotificationChannel(shown.getChannelId()).getName());
        fire(scheduled.get(1));

        // The second local notification replaces the first with one collated entry counting both
        // unread messages.
        assertEquals(1, notifications.size());
        assertEquals("Whiplash: You have 2 unread messages", UnityHost.text(notifications.getAllNotifications().get(0)));
        // Strips the HandleNativeNotificationReceived wrapper from the second Unity message to
        // parse its JSON payload.
        JSONObject event = new JSONObject(UnityHost.messages().get(1).replaceFirst("^CyderoPlatform.HandleNativeNotificationReceived\\((.*)\\)$", "$1"));
        assertEquals("3", event.getString("level"));
        assertEquals("Daily bonus", event.getString("Message"));
        assertEquals("local", event.getString("notification_type"));

        // Clearing cancels both alarms, removes posted notifications and deletes the stored id
        // list, and the next notification is shown alone rather than collated.
        UnitySupport.clearLocalPushNotifications();
        assertEquals(0, alarms.getScheduledAlarms().size());
        assertEquals(0, notifications.size());
        assertFalse(app.getSharedPreferences("CyderoPrefs", 0).contains("ScheduledIds"));
        UnitySupport.scheduleLocalPushNotification("Come back", 1);
        fire(alarms.getScheduledAlarms().get(0));
        assertEquals("Whiplash: Come back", UnityHost.text(notifications.getAllNotifications().get(0)));
    }

    @Test
    public void localNotificationInTheForegroundOnlyReachesUnity() {
        UnitySupport.scheduleLocalPushNotification("Energy is full", 60);

        fire(alarms.getScheduledAlarms().get(0));

        // While Unity is resumed the alarm only produces a Unity message.
        assertEquals(0, notifications.size());
        assertEquals(1, UnityHost.messages().size());
    }

    @Test
    public void extrasNeedArraysOfOneLength() {
        // Key and value arrays differ in length (2 against 1), so none are added and the saved
        // intent carries only the scheduler's own three extras.
        CyderoNotificationReceiver.scheduleNotificationWithExtras("T", "M", 5, true, new String[]{"a", "b"}, new String[]{"1"});

        Intent intent = shadowOf(alarms.getScheduledAlarms().get(0).operation).getSavedIntent();
        assertEquals(3, intent.getExtras().size());
    }

    @Test
    public void receiverIgnoresLeanplumAndEmptyBroadcastsAndShowsNothingWithoutTitleOrText() {
        unity.pause();
        CyderoNotificationReceiver receiver = new CyderoNotificationReceiver();

        // An intent carrying lp_message is left alone even with a title and message set.
        receiver.onReceive(app, new Intent().putExtra("lp_message", "x").putExtra("IsLocalNotif", true).putExtra("Title", "T").putExtra("Message", "M"));
        // Across this empty intent and the two below, nothing is posted, and the four calls
        // together yield exactly one Unity message.
        receiver.onReceive(app, new Intent());
        receiver.onReceive(app, new Intent().putExtra("IsLocalNotif", true).putExtra("Title", "T").putExtra("Message", ""));
        receiver.onReceive(app, new Intent().putExtra("Message", "M"));

        assertEquals(0, notifications.size());
        assertEquals(1, UnityHost.messages().size());
    }

    @Test
    public void unityReadySendsHeldEventsAndCreatesNamedChannelsWithTheSound() throws Exception {
        // Resets readiness through reflection so the next event is held.
        UnityHost.setStatic(UnitySupport.class, "cyderoPlatformReady", false);
        PendingEventManager.addEventsForUnity("HandleNativeNotificationReceived", "{}");
        assertEquals(0, UnityHost.messages().size());

        // Flushes the held event and creates the local and remote channels, in that order.
        CyderoNotificationReceiver.setUnityReady();

        assertEquals("CyderoPlatform.HandleNativeNotificationReceived({})", UnityHost.messages().get(0));
        NotificationChannel local = notifications.getNotificationChannels().get(0);
        NotificationChannel remote = notifications.getNotificationChannels().get(1);
        assertEquals("Game reminders / Game news", local.getName() + " / " + remote.getName());
        // The remote channel's sound is the raw cydero_notification resource, addressed by package
        // name and resource id.
        int sound = app.getResources().getIdentifier("cydero_notification", "raw", app.getPackageName());
        assertEquals("android.resource://com.cydero.whiplash/" + sound, remote.getSound().toString());
    }

    @Test
    public void disabledSoundIsKeptAndGivesTheChannelsNoOwnSound() {
        CyderoNotificationReceiver.setNotificationSoundEnabled(false);

        // With sound disabled, the stored preference is false and the channels use the system
        // default notification sound.
        CyderoNotificationReceiver.setUnityReady();

        assertFalse(app.getSharedPreferences("CyderoPrefs", 0).getBoolean("NotifSoundsEnabled", true));
        assertEquals(Settings.System.DEFAULT_NOTIFICATION_URI, notifications.getNotificationChannels().get(0).getSound());
    }
}
