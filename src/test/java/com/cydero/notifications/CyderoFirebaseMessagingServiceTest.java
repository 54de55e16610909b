/*
 * Tests the Firebase messaging service that forwards push tokens and data pushes to Unity and
 * decides whether to post a system notification. Pushes are built with RemoteMessage.Builder and
 * handed straight to onMessageReceived. Before each test the Unity activity is started, the
 * service is marked ready and the log is cleared. Pausing the activity puts the app in the
 * background, which is when ordinary pushes are shown.
 */
package com.cydero.notifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.graphics.Bitmap;

import com.cydero.UnityHost;
import com.cydero.unity.PendingEventManager;
import com.cydero.unity.StackingNotifications;
import com.google.firebase.messaging.RemoteMessage;
import com.unity3d.player.UnityPlayerActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class CyderoFirebaseMessagingServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final ShadowNotificationManager notifications = shadowOf((NotificationManager) app.getSystemService(NotificationManager.class));
    /**
     * Built through Robolectric so the service has gone through onCreate and has a context.
     */
    private final CyderoFirebaseMessagingService service = Robolectric.buildService(CyderoFirebaseMessagingService.class).create().get();
    private ActivityController<UnityPlayerActivity> unity;

    @Before
    public void startUnity() {
        unity = UnityHost.start();
        // Marks Unity ready so events are sent at once rather than held, which keeps the message
        // indexes below stable.
        CyderoFirebaseMessagingService.setUnityReady();
        ShadowLog.clear();
    }

    /** Plays Firebase: a data push with these keys and values arrives. */
    private void push(String... keysAndValues) {
        RemoteMessage.Builder message = new RemoteMessage.Builder("sender@gcm");
        for (int i = 0; i < keysAndValues.length; i += 2) {
            // Pairs alternate key and value, such as the Message payload followed by LargeIconUrl.
            message.addData(keysAndValues[i], keysAndValues[i + 1]);
        }
        service.onMessageReceived(message.build());
    }

    @Test
    public void tokenAndPushesReachUnityAndShowOnlyInTheBackgroundWithTheLargeIcon() throws Exception {
        File icon = new File(app.getCacheDir(), "icon.png");
        try (FileOutputStream out = new FileOutputStream(icon)) {
            // Writes a real 8x8 PNG to the cache dir so the service can load it from a file: URL
            // as the large icon.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        service.onNewToken("token-1");
        push("Message", "{\"Title\":\"Sale\",\"Text\":\"Half price\"}");
        // The first push arrives while the activity is resumed, so nothing is posted.
        assertEquals(0, notifications.size());
        unity.pause();
        push("Message", "{\"Title\":\"Sale\",\"Text\":\"Half price\"}", "LargeIconUrl", icon.toURI().toString());

        assertEquals("token-1", CyderoFirebaseMessagingService.getPushToken());
        List<String> messages = UnityHost.messages();
        assertEquals("CyderoPlatform.HandleNativePushTokenReceived(token-1)", messages.get(0));
        // The background push reaches Unity marked as remote and as launched from a notification.
        assertTrue(messages.get(1), messages.get(1).contains("\"notification_type\":\"remote\",\"SPLaunchedFromNotification\":true"));
        Notification shown = notifications.getAllNotifications().get(0);
        assertEquals("Sale: Half price", UnityHost.text(shown));
        assertNotNull(shown.getLargeIcon());
    }

    @Test
    public void titleAndTextFallBackAndPushesWithoutThemShowNothing() throws Exception {
        unity.pause();

        // AndroidTitle and AndroidText take precedence over Title and Text.
        push("Message", "{\"AndroidTitle\":\"A\",\"Title\":\"B\",\"AndroidText\":\"X\",\"Text\":\"Y\"}");
        // A literal "null" or an empty field falls through: the text becomes Y and the title falls
        // back to the default shown in the expected list.
        push("Message", "{\"AndroidTitle\":\"null\",\"Title\":\"\",\"AndroidText\":\"\",\"Text\":\"Y\"}");
        // Without a Message key, the lowercase title and body data keys are used.
        push("title", "T", "body", "Body");
        // Missing text or unreadable JSON shows nothing and adds nothing to the stacking cache.
        push("Message", "{\"Title\":\"No text\"}");
        push("Message", "{unreadable");

        assertEquals("[{\"title\":\"A\",\"message\":\"X\"},{\"title\":\"Whiplash\",\"message\":\"Y\"},{\"title\":\"T\",\"message\":\"Body\"}]",
                StackingNotifications.getCachedNotifications(app).toString());
        // All five pushes still reach Unity, including the two that showed nothing.
        assertEquals(5, UnityHost.messages().size());
    }

    @Test
    public void helpshiftPushShowsEvenInTheForegroundAndLeanplumPushIsLeftToLeanplum() {
        // A helpshift push is shown even though the activity is in the foreground, titled by its
        // app_name.
        push("origin", "helpshift", "app_name", "Support");
        push("lp_version", "1", "lp_message", "Hello");

        Notification shown = notifications.getAllNotifications().get(0);
        assertEquals("Support: New message from Support", UnityHost.text(shown));
        List<String> messages = UnityHost.messages();
        assertTrue(messages.get(0).contains("\"origin\":\"helpshift\""));
        // The push carrying lp_ keys is forwarded to Unity without a notification_type field.
        assertFalse(messages.get(1), messages.get(1).contains("notification_type"));
    }
}
