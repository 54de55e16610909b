/*
 * Receives FCM tokens and data messages and forwards them to Unity through PendingEventManager,
 * whose queued events are flushed by setUnityReady. Payloads containing lp_version go to the
 * Leanplum base class when the app's leanplumEnabled boolean resource is true. Every other data
 * payload is tagged as remote and queued for Unity. It is then shown as a Helpshift notification,
 * or, when notifications are enabled and the app is not in the foreground, as a local
 * notification. That notification's title and text come from a Message JSON element or from the
 * title and body fields.
 */
package com.cydero.notifications;

import android.content.Context;
import android.util.Log;

import com.google.firebase.messaging.RemoteMessage;
import com.leanplum.LeanplumPushFirebaseMessagingService;
import com.cydero.unity.PendingEventManager;
import com.cydero.unity.StackingNotifications;
import com.cydero.unity.UnityActivityManager;

import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class CyderoFirebaseMessagingService extends LeanplumPushFirebaseMessagingService
{

  private static final String TAG = "FCM_Cydero_Push";
  private static String pushToken;
  /**
   * Only read in this class. While it is false, non-Helpshift pushes are still queued for Unity
   * but never displayed.
   */
  private static boolean isNotificationEnabled = true;
  private static final String HANDLE_NATIVE_NOTIFICATION_RECEIVED = "HandleNativeNotificationReceived";
  private static final String HANDLE_NATIVE_TOKEN_RECEIVED = "HandleNativePushTokenReceived";

  public static String getPushToken()
  {
    return pushToken;
  }

  /**
   * Called once Unity can receive events; it flushes queued token and notification events.
   */
  public static void setUnityReady()
  {
    PendingEventManager.sendPendingEvents();
  }

  @Override
  public void onNewToken(String token)
  {
    super.onNewToken(token);
    Log.d("NEW_TOKEN", token);
    // The token is kept for getPushToken and also queued as an event for Unity.
    pushToken = token;
    PendingEventManager.addEventsForUnity(HANDLE_NATIVE_TOKEN_RECEIVED, token);
  }

  @Override
  public void onMessageReceived(RemoteMessage remoteMessage)
  {
    Map<String, String> data = remoteMessage.getData();

    if (remoteMessage.getNotification() != null) {
      Log.d(TAG, "Message Notification Body: " + remoteMessage.getNotification().getBody());
    }

    // Messages without a data payload produce neither a Unity event nor a notification.
    if (data == null || data.isEmpty())
      return;

    JSONObject json = jsonFromMap(data);
    String messageJson;
    String title;
    String text;

    Log.d(TAG, "Message data payload: " + data);

    if (data.containsKey("lp_version")) {
      // The resource is looked up by name at runtime. An id of 0 means it is absent, which is
      // treated as disabled and falls through to the generic path.
      int resId = getResources().getIdentifier("leanplumEnabled", "bool", getPackageName());
      if (resId != 0 && getResources().getBoolean(resId)) {
        Log.d(TAG, "Leanplum push received");
        // The Leanplum path queues the payload without the remote flags and lets the base class
        // handle display.
        PendingEventManager.addEventsForUnity(HANDLE_NATIVE_NOTIFICATION_RECEIVED, json.toString());
        super.onMessageReceived(remoteMessage);
        return;
      } else {
        Log.d(TAG, "Arrived push from Leanplum but it is not supported in this version");
      }
    }

    try {
      // Only non-Leanplum payloads get these flags. A failure here is only logged, and the event
      // is still queued.
      json.put("notification_type", "remote");
      json.put("SPLaunchedFromNotification", true);
    } catch (JSONException e) {
      Log.e(TAG, "Error adding notification_type and SPLaunchedFromNotification to JSON payload:" + e.getMessage());
    }
    String extra = json.toString();
    // The event is queued before the enabled and foreground checks, so Unity receives it even when
    // no notification is shown.
    PendingEventManager.addEventsForUnity(HANDLE_NATIVE_NOTIFICATION_RECEIVED, extra);

    if (data.containsKey("origin") && "helpshift".equals(data.get("origin"))) {
      Log.e(TAG, "Helpshift push - not managed here");

      // If it arrives from Helpshift then manage it from here
      String helppush_title = data.get("app_name");
      // Helpshift pushes use app_name as the title and fixed text, and are shown regardless of
      // isNotificationEnabled or foreground state.
      String helppush_msg = "New message from Support";

      CyderoNotificationReceiver.createNotification(getApplication(), helppush_title, helppush_msg, extra, false,
          data.get("LargeIconUrl"), false);

    } else {

      if (!isNotificationEnabled) {
        return;
      }
      if (UnityActivityManager.getInstance().isInForeground()) {
        return;
      }

      messageJson = null;
      // "Message" takes precedence over "message" when both are present.
      if (data.containsKey("Message"))
        messageJson = data.get("Message");
      else if (data.containsKey("message"))
        messageJson = data.get("message");

      title = null;
      text = null;

      Context context = getApplication();

      if (messageJson == null) {
        // Try pulling the fields directly from the GCM message
        title = data.get("title");
        text = data.get("body");
      } else {
        // Parse the message element

        try {

          JSONObject messageObject = new JSONObject(messageJson);
          // Title preference is AndroidTitle, then Title, then the app label. A value counts only
          // if it is present, not JSON null, not the string "null" and not empty; for example
          // {"AndroidTitle":"","Title":"Hi"} yields "Hi".
          if (messageObject.has("AndroidTitle")
              && !messageObject.isNull("AndroidTitle")
              && !"null".equals(messageObject.getString("AndroidTitle"))
              && !messageObject.getString("AndroidTitle").isEmpty()) {
            title = messageObject.getString("AndroidTitle");
          } else if (messageObject.has("Title")
              && !messageObject.isNull("Title")
              && !"null".equals(messageObject.getString("Title"))
              && !messageObject.getString("Title").isEmpty()) {
            title = messageObject.getString("Title");
          } else {
            int stringId = context.getApplicationInfo().labelRes;
            title = context.getString(stringId);
          }

          // Text has no fallback, so if neither key qualifies, text stays null and the message is
          // dropped below.
          if (messageObject.has("AndroidText")
              && !messageObject.isNull("AndroidText")
              && !"null".equals(messageObject.getString("AndroidText"))
              && !messageObject.getString("AndroidText").isEmpty()) {
            text = messageObject.getString("AndroidText");
          } else if (messageObject.has("Text")
              && !messageObject.isNull("Text")
              && !"null".equals(messageObject.getString("Text"))
              && !messageObject.getString("Text").isEmpty()) {
            text = messageObject.getString("Text");
          }

        } catch (JSONException e) {
          // Messages whose Message element can't be parsed are ignored
          Log.w(TAG, "Unable to parse Message element of received GCM message - ignoring");
          return;
        }
      }

      // Both fields are required, and title or body taken directly from data may be the literal
      // string "null".
      if (title == null || text == null || title.equals("null") || text.equals("null")) {
        return;
      }

      Log.d(TAG, "Creating notification from game-specific GCM message");

      // Only the exact lowercase value "true" enables the big-picture style.
      final boolean useBigPicture = data.get("BigPicture") != null
          && data.get("BigPicture").equals("true");

      StackingNotifications.cacheNotification(context, title, text);

      CyderoNotificationReceiver.createNotification(context, title, text, extra, false,
          data.get("LargeIconUrl"), useBigPicture);
    }
  }

  /**
   * Copies each data entry into a JSONObject through wrap. A key that fails is logged and skipped,
   * and the remaining keys are kept.
   */
  private JSONObject jsonFromMap(Map<String, String> remoteMessageData)
  {
    JSONObject json = new JSONObject();
    Set<String> keys = remoteMessageData.keySet();
    for (String key : keys) {
      try {
        json.put(key, CyderoNotificationUtil.wrap(remoteMessageData.get(key)));
      } catch (JSONException e) {
        Log.e(TAG, "Error packaging JSON from gcm message:" + e.getMessage());
      }
    }
    return json;
  }
}
