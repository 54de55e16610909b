package com.cydero.notifications;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.media.AudioAttributes;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;

import com.cydero.ActivityManagerFactory;
import com.cydero.unity.PendingEventManager;
import com.cydero.unity.StackingNotifications;
import com.cydero.unity.UnitySupport;
import com.cydero.utils.CyderoBitmapUtil;
import com.unity3d.player.UnityPlayer;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles scheduling and receiving notifications.
 */
public class CyderoNotificationReceiver extends BroadcastReceiver
{
	private static final String INTENT_MESSAGE_KEY = "Message";
	private static final String INTENT_TITLE_KEY = "Title";
	private static final String INTENT_LOCAL_NOTIF_KEY = "IsLocalNotif";
	private static final String GROUP_LOCAL_NOTIF = "GroupLocalNotif";
	private static final String INTENT_EXTRA_DATA_PREFIX = "APP_EXTRA:";
	private static final String DEFAULT_NOTIFICATIONS_ICON_RESOURCE_NAME = "notifications_icon";
	private static final String DEFAULT_NOTIFICATIONS_RESOURCE_STRING = "notification_you_have_unread_messages";
	private static final String DEFAULT_NOTIFICATIONS_RESOURCE_LOCAL_CHANNEL_NAME = "sp_notification_local_channel_name";
	private static final String DEFAULT_NOTIFICATIONS_RESOURCE_REMOTE_CHANNEL_NAME = "sp_notification_remote_channel_name";
	private static final String DEFAULT_NOTIFICATIONS_SOUND_RESOURCE_NAME = "cydero_notification";
	private static final String CYDERO_PREFS_NAME = "CyderoPrefs";
	private static final String NOTIF_SOUNDS_KEY = "NotifSoundsEnabled";
	private static final String SCHEDULED_IDS_KEY = "ScheduledIds";
	private static final String PAYLOAD_DEEP_LINK = "uriDeepLink";
	private static final String ID_SEPARATOR = ",";

	public static final String LOCAL_NOTIFICATION_CHANNEL = "cydero_local";
	public static final String REMOTE_NOTIFICATION_CHANNEL = "cydero_remote";

	private static String TAG = "SP-NotificationReceiver";
	private static String notificationsIconResourceName;
	private static String notificationsSoundResourceName;
	private static boolean isNotificationSoundEnabled = true;
	private static boolean arePrefsLoaded = false;
	private static long lastNotificationMillis = 0;
	private static final String INTENT_ACTION = CyderoNotificationReceiver.class.getCanonicalName();
	private static final String HANDLE_NATIVE_NOTIFICATION_RECEIVED = "HandleNativeNotificationReceived";

	/**
	 * Call this once unity can receive messages; before that, events stay queued.
	 */
	public static void setUnityReady()
	{
		// Now that unity can receive messages, send through any queued notification events
		CyderoNotificationReceiver.ensurePrefsLoaded(UnityPlayer.currentActivity);
		PendingEventManager.sendPendingEvents();
		createNotificationChannels(UnityPlayer.currentActivity);
	}

	private static void createNotificationChannels(Context context)
	{
		// Android Oreo requires to create notification channels prior to notifications being delivered.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
		{
			NotificationManager notificationManager = (NotificationManager) context.getApplicationContext()
																				   .getSystemService(Context.NOTIFICATION_SERVICE);
			Resources res = context.getResources();
			String rLocalName = "Local notifications";
			String rRemoteName = "Remote notifications";

			int localId = res.getIdentifier(DEFAULT_NOTIFICATIONS_RESOURCE_LOCAL_CHANNEL_NAME,
											 "string",
											 context.getPackageName());
			int remoteId = res.getIdentifier(DEFAULT_NOTIFICATIONS_RESOURCE_REMOTE_CHANNEL_NAME,
											 "string",
											 context.getPackageName());

			// getIdentifier returns 0 when the resource is absent, in which case the English
			// default name is kept.
			rRemoteName = remoteId != 0 ? res.getString(remoteId) : rRemoteName;
			rLocalName = localId != 0 ? res.getString(localId) : rLocalName;

			NotificationChannel localNotifChannel = new NotificationChannel(LOCAL_NOTIFICATION_CHANNEL, rLocalName, NotificationManager.IMPORTANCE_DEFAULT);
			NotificationChannel remoteNotifChannel = new NotificationChannel(REMOTE_NOTIFICATION_CHANNEL, rRemoteName, NotificationManager.IMPORTANCE_DEFAULT);

			// The prefs must be loaded before the sound check, otherwise the default true could
			// attach a sound the user turned off.
			CyderoNotificationReceiver.ensurePrefsLoaded(context);
			Uri soundFileUri = getNotificationSoundUri(context);

			// Channel sound settings are fixed once a channel exists, so later calls to
			// setNotificationSoundEnabled do not change existing channels.
			if(isNotificationSoundEnabled && soundFileUri != null)
			{
				AudioAttributes audioAttributes = new AudioAttributes.Builder()
				.setUsage(AudioAttributes.USAGE_NOTIFICATION)
				.build();

				localNotifChannel.setSound(soundFileUri, audioAttributes);
				remoteNotifChannel.setSound(soundFileUri, audioAttributes);
			}

			// Creating a channel that already exists does not reset it, so calling this on every
			// setUnityReady does no harm.
			notificationManager.createNotificationChannels(Arrays.asList(localNotifChannel, remoteNotifChannel));
		}
	}

	/**
	 * Sets if notifications that play a sound are enabled or not.
	 * 
	 * @param isEnabled If <code>true</code>, notifications will play a sound, otherwise none
	 */
	public static void setNotificationSoundEnabled(boolean isEnabled)
	{
		isNotificationSoundEnabled = isEnabled;

		SharedPreferences prefs = UnityPlayer.currentActivity.getSharedPreferences(CYDERO_PREFS_NAME, Context.MODE_PRIVATE);
		prefs.edit().putBoolean(NOTIF_SOUNDS_KEY, isEnabled).apply();
		// Marking the prefs as loaded stops ensurePrefsLoaded from later overwriting the value set
		// here with an older stored one.
		arePrefsLoaded = true;
	}

	/**
	 * Schedules a new one-shot notification, with optional custom extra intent data flags (passed as keyValuePairs).
	 *
	 * @param title The title of the notification
	 * @param message The message of the notification that is displayed to the users
	 * @param secondsFromNow The delay in seconds before the notification is shown
	 * @param isLocalNotification True if this is a local notification or push notification
	 */
	public static void scheduleNotificationWithExtras(final String title,
													  final String message,
													  int secondsFromNow,
													  final boolean isLocalNotification,
													  String[] keyPairs,
													  String[] valuePairs)
	{
		Activity activity = null;
		if (UnitySupport.isUnity()) {
			activity = UnityPlayer.currentActivity;
		} else {
			activity = ActivityManagerFactory.getCurrentActivity();
		}
		if (activity != null) {
			java.util.Calendar notificationTime = java.util.Calendar.getInstance();
			notificationTime.setTimeInMillis(System.currentTimeMillis());
			notificationTime.add(java.util.Calendar.SECOND, secondsFromNow);

			AlarmManager alarmManager = (AlarmManager) activity.getApplicationContext().getSystemService(Context.ALARM_SERVICE);

			// Truncating milliseconds to int keeps only the low 32 bits, so the id can be
			// negative; a call in the same millisecond as the last one takes the next millisecond,
			// so each call gets its own id and alarm.
			lastNotificationMillis = Math.max(System.currentTimeMillis(), lastNotificationMillis + 1);
			int notificationId = (int)lastNotificationMillis;
			String notificationIdString = String.valueOf(notificationId);

			Intent myIntent = new Intent(activity, CyderoNotificationReceiver.class);
			myIntent.putExtra(INTENT_TITLE_KEY, title);
			myIntent.putExtra(INTENT_MESSAGE_KEY, message);
			myIntent.putExtra(INTENT_LOCAL_NOTIF_KEY, isLocalNotification);

			// Extras are added only when both arrays are non-null, non-empty and the same length;
			// null keys or values are skipped one by one.
			if (keyPairs != null && keyPairs.length > 0 && valuePairs != null && valuePairs.length == keyPairs.length)
			{
				for (int i = 0; i < keyPairs.length; i++) {
					if (keyPairs[i] != null && valuePairs[i] != null) {
						myIntent.putExtra(INTENT_EXTRA_DATA_PREFIX + keyPairs[i], valuePairs[i]);
					}
				}
			}

			myIntent.setAction(INTENT_ACTION);
			// The id is also the PendingIntent request code, so a later call with the same id and
			// an equal Intent replaces this alarm instead of adding one; FLAG_UPDATE_CURRENT then
			// overwrites the extras.
			PendingIntent pendingIntent = PendingIntent.getBroadcast(activity.getApplicationContext(), notificationId, myIntent, PendingIntent.FLAG_UPDATE_CURRENT);
			alarmManager.set(AlarmManager.RTC_WAKEUP, notificationTime.getTimeInMillis(), pendingIntent);

			// save the id of the notifications we have outstanding
			SharedPreferences prefs = activity.getSharedPreferences(CYDERO_PREFS_NAME, Context.MODE_PRIVATE);
			// Ids are kept as one comma-separated string, for example "1712,1850" after two calls;
			// clearNotifications reads it back to cancel each alarm.
			String idString = prefs.getString(SCHEDULED_IDS_KEY, "");
			if ("".equals(idString))
			{
				idString = notificationIdString;
			}
			else
			{
				idString += ID_SEPARATOR + notificationIdString;
			}

			SharedPreferences.Editor prefEdit = prefs.edit();
			prefEdit.putString(SCHEDULED_IDS_KEY, idString);
			prefEdit.apply();
		}
	}

	public static void scheduleNotification(String title,
													  final String message,
													  int secondsFromNow,
													  final boolean isLocalNotification)
	{
		CyderoNotificationReceiver.scheduleNotificationWithExtras(title, message, secondsFromNow, isLocalNotification, null, null);
	}

	/**
	 * Removes all pending and displayed notifications created from the calling app.
	 */
	public static void clearNotifications()
	{
		Activity activity = null;
		if (UnitySupport.isUnity()) {
			activity = UnityPlayer.currentActivity;
		} else {
			activity = ActivityManagerFactory.getCurrentActivity();
		}
		if (activity != null) {
			NotificationManager notificationManager = (NotificationManager) activity.getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
			notificationManager.cancelAll();
			StackingNotifications.clearCachedNotifications(activity);

			// remove all scheduled notifications
			SharedPreferences prefs = activity.getSharedPreferences(CYDERO_PREFS_NAME, Context.MODE_PRIVATE);
			String idString = prefs.getString(SCHEDULED_IDS_KEY, "");
			if (idString.length() > 0)
			{
				// The limit of -1 keeps empty fields, so a stored value such as "12,,34" yields an
				// empty entry that Integer.parseInt rejects with NumberFormatException.
				String[] ids = idString.split(ID_SEPARATOR, -1);
				AlarmManager alarmManager = (AlarmManager) activity.getApplicationContext().getSystemService(Context.ALARM_SERVICE);
				Intent myIntent = new Intent(activity, CyderoNotificationReceiver.class);
				myIntent.setAction(INTENT_ACTION);
				// Each id must rebuild the same request code and an Intent that matches the
				// scheduled one in component and action; extras are ignored when matching, so this
				// one Intent can cancel every stored alarm.
				for (String id : ids)
				{
					int i = Integer.parseInt(id);
					PendingIntent pendingIntent = PendingIntent.getBroadcast(activity.getApplicationContext(), i, myIntent, PendingIntent.FLAG_UPDATE_CURRENT);
					alarmManager.cancel(pendingIntent);
				}

				SharedPreferences.Editor prefEdit = prefs.edit();
				prefEdit.remove(SCHEDULED_IDS_KEY);
				prefEdit.apply();
			}
		}
	}

	/**
	 * Returns the notification icon for the application. If  setNotificationsIconResourceName is specified, it will be used instead of notifications_icon.
	 * In either case, it must be specified in drawable resources.
	 * @param context The current context
	 * @return The resource id of the application's icon if it exists, 0 otherwise
	 */
	public static int getNotificationIconResId(Context context)
	{
		Resources res = context.getResources();
		String resName = notificationsIconResourceName == null ? DEFAULT_NOTIFICATIONS_ICON_RESOURCE_NAME : notificationsIconResourceName;
		return res.getIdentifier(resName, "drawable", context.getPackageName());
	}

	/**
	 * Returns the sound for the application. If  setNotificationsSoundResourceName is specified, it will be used instead of cydero_notification.
	 * In either case, it must be specified in raw resources.
	 * @param context The current context
	 * @return The allocated Uri for the sound file
	 */
	public static Uri getNotificationSoundUri(Context context)
	{
		Resources res = context.getResources();
		String resName = notificationsSoundResourceName == null ? DEFAULT_NOTIFICATIONS_SOUND_RESOURCE_NAME : notificationsSoundResourceName;
		int resId = res.getIdentifier(resName, "raw", context.getPackageName());
		// The Uri is never null, even when the raw resource is missing; in that case resId is 0
		// and the Uri points at resource 0.
		return Uri.parse("android.resource://" + context.getPackageName() + "/" + resId);
	}

	/**
	 * Creates a local or a remote, simple or rich notification
	 * @param context Android context
	 * @param title Title for the notification
	 * @param message Message for the notification
	 * @param payload A json payload (default) for the notification. It's passed to unity upon notification open
	 * @param isLocal True if the notification is a local, false if is an FCM notification
	 * @param largeIconUrl Url that points to an image that will be displayed in the notification. If any error occurs
	 * when retrieving the image, it does not affect creating the notification (it won't have a picture)
	 * @param showBigPicture Default is false. If set to true, the notification will be formatted with BigPicture style.
	 * Otherwise: if set to false, it will have the BigText style
	 */
	public static void createNotification(Context context, String title, String message, String payload, boolean isLocal, String largeIconUrl, boolean showBigPicture)
	{
		// Local notifications are shown only while the app is in the background; remote ones are
		// always shown.
		if (!isLocal || !ActivityManagerFactory.isInForeground())
		{
			// The channels must exist before posting, also when setUnityReady has not run.
			createNotificationChannels(context);
			// This reads the cache after onReceive has already added the current message, so a
			// single unread message gives a length of 1.
			JSONArray notifications = StackingNotifications.getCachedNotifications(context);
			NotificationManager notifyMgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			NotificationCompat.Builder builder = null;
			// Two or more cached entries switch to the collated inbox form; a null cache counts as
			// zero entries.
			if((notifications == null ? 0 : notifications.length()) >= 2)
			{ /* if there's 2 or more notifications queued up because the app hasn't been running, we'll collate them and show them all together */
				builder = collateNotifications(context, title, payload, isLocal, notifications, largeIconUrl, showBigPicture);
			}
			else
			{ /* just one notification */
				builder = individualNotification(context, title, message, payload,  isLocal, largeIconUrl, showBigPicture);
			}
			Notification notification = builder== null? null: builder.build();
			if (notification != null)
			{
				// Every notification is posted with id 0, so each new one replaces the previous
				// one on screen; stacking is done through the cached list instead.
				notifyMgr.notify(0, notification);
			}
			else
			{
				Log.w(TAG, "Notification was not created");
			}
		}
	}

	/**
	 * Creates an builder with inbox style for the notifications queue
	 @return a Notification builder
	*/
	private static NotificationCompat.Builder collateNotifications(Context context, String title, String payload, boolean isLocal, JSONArray notifications, String largeIconUrl, boolean showBigPicture)
	{
		NotificationCompat.Builder rb = null;
		try
		{
			Resources res = context.getResources();
			// If the resource is missing, getIdentifier returns 0 and getString throws
			// Resources.NotFoundException, which this catch does not handle.
			String resName = res.getString(res.getIdentifier(DEFAULT_NOTIFICATIONS_RESOURCE_STRING, "string", context.getPackageName()));
			// With the resource text "{quantity} messages" and three cached entries, the summary
			// reads "3 messages".
			String collatedMessages = resName.replace("{quantity}", String.valueOf(notifications.length()));

			rb = individualNotification(context, title, collatedMessages, payload, isLocal, largeIconUrl, showBigPicture);
			// The inbox style and group summary are added only from KITKAT_WATCH; older devices
			// get the plain summary text.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH && rb != null)
			{
				NotificationCompat.InboxStyle style = new NotificationCompat.InboxStyle();

				for(int i = 0; i<notifications.length(); i++)
				{
					// Each cached entry needs a "message" string, otherwise the JSONException
					// drops the whole collated notification.
					style.addLine(notifications.getJSONObject(i).getString("message"));
				}

				style.setBigContentTitle(title);
				rb.setStyle(style);
				rb.setGroup(GROUP_LOCAL_NOTIF);
				rb.setGroupSummary(true);
			}
		}
		catch (JSONException e)
		{
			e.printStackTrace();
			rb = null;
		}

		return rb;
	}
	
	@Override
	public void onReceive(Context context, Intent intent)
	{
		Bundle b = intent.getExtras();
		// Needs a non-empty extras bundle with no "lp_message" key; any other broadcast is
		// ignored.
		if (b != null && !b.isEmpty() && b.getString("lp_message")== null) // messages carrying lp_message are skipped
		{
			boolean isLocalNotification = intent.getExtras().getBoolean(INTENT_LOCAL_NOTIF_KEY, false);

			// Local notifications are reported to the unity side
			if(isLocalNotification)
			{
				JSONObject payload = new JSONObject();
				Set<String> keys = b.keySet();
				for (String key : keys) {
					try {
						// Stripping the prefix gives extra keys their plain names, so
						// "APP_EXTRA:level" arrives on the unity side as "level", next to the
						// Title, Message and IsLocalNotif entries.
						payload.put(key.replace(INTENT_EXTRA_DATA_PREFIX, ""), CyderoNotificationUtil.wrap(b.get(key)));
					} catch (org.json.JSONException e) {
						Log.e(TAG, "Error packaging JSON from gcm message:" + e.getMessage());
					}
				}

				try {
					payload.put("notification_type", "local");
				} catch (org.json.JSONException e) {
					Log.e(TAG, "Error adding notification_type to JSON payload:" + e.getMessage());
				}

				// Send to unity side for processing
				PendingEventManager.addEventsForUnity(HANDLE_NATIVE_NOTIFICATION_RECEIVED, payload.toString());
			}

			// notification display handling
			String title = b.getString(INTENT_TITLE_KEY);
			String message = b.getString(INTENT_MESSAGE_KEY);
			String largeIconUrl = b.getString("LargeIconUrl");
			// Only the exact string "true" enables the big picture style.
			boolean showBigPicture = b.getString("BigPicture") != null
					&& b.getString("BigPicture").equals("true");

			JSONObject messagePayload = new JSONObject();
			JSONObject messageText = new JSONObject();
			try
			{
				messageText.put("Title", title);
				messageText.put("Text", message);
				messagePayload.put("Message", messageText);
				messagePayload.put("SPLaunchedFromNotification", true);
			} catch (org.json.JSONException e)
			{
				Log.e(TAG, "Failed creating local notification JSON payload:" + e.getMessage());
			}
			String payload = messagePayload.toString();

			// The JSON is built first, but a missing or empty title or message still stops here,
			// before anything is cached or shown; the local event above has already been queued.
			if (title == null || title.isEmpty() || message == null || message.isEmpty())
			{
				return;
			}
			Log.d(TAG, "Handling custom push intent. " + title + " | " + message);
			// Caching before createNotification lets this message count toward the collated total.
			StackingNotifications.cacheNotification(context, title, message);
			createNotification(context, title, message, payload, isLocalNotification, largeIconUrl, showBigPicture);
		}
	}

	/**
	 * Loads the notification sound enabled value from the Cydero preferences, once.
	 * Takes a context so it also works when unity is not ready yet.
	 */
	private static void ensurePrefsLoaded(Context context)
	{
		// Read once per process; later reads use the cached static value.
		if(!arePrefsLoaded)
		{
			SharedPreferences prefs = context.getSharedPreferences(CYDERO_PREFS_NAME, Context.MODE_PRIVATE);
			isNotificationSoundEnabled = prefs.getBoolean(NOTIF_SOUNDS_KEY, true);
			arePrefsLoaded = true;
		}
	}

	/**
	 * Create an Builder with simple style formatting
	 */
	private static NotificationCompat.Builder individualNotification(Context context, String title, String message, String payload, boolean isLocalNotification, String largeIconUrl, boolean showBigPicture)
	{
		int iconResId = CyderoNotificationReceiver.getNotificationIconResId(context);
		Uri soundFileUri = CyderoNotificationReceiver.getNotificationSoundUri(context);
		try
		{
			boolean deepLinkFound = false;
			String deepLink = "";

			// A cheap substring test comes before the JSON parse; the payload built in onReceive
			// never holds this key.
			if (payload.contains(PAYLOAD_DEEP_LINK))
			{
				deepLink = extractDeepLinkFromPayload(payload);

				if (!deepLink.isEmpty())
					deepLinkFound = true;
			}

			Intent intent;

			/*
			* If the payload carries a deep link, the notification opens it; otherwise it
			* launches the app through its launch activity.
			* */
			if (deepLinkFound)
			{
				// Create an intent that views the deep link
				intent = new Intent(Intent.ACTION_VIEW, Uri.parse(deepLink));
			}
			else
			{
				// Get launch intent for the current package
				Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
				// If the package has no launch activity, launchIntent is null and the
				// NullPointerException lands in the catch below, which returns null.
				String className = launchIntent.getComponent().getClassName();
				intent = new Intent(context, Class.forName(className));
			}

			// flag indicating the user swiped this notification into action
			intent.putExtra("NotificationLaunch", true);

			// add the JSON payload for completeness
			intent.putExtra("payload", payload);

			// flag indicating this was a local notification
			if (isLocalNotification)
			{
				intent.putExtra(INTENT_LOCAL_NOTIF_KEY, true);
			}

			// Request code 0 with FLAG_UPDATE_CURRENT means every notification shares one
			// PendingIntent, and the newest payload replaces the extras of the earlier ones.
			PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
			//  Builds the notification with the updated info
			NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
			
			builder
				.setTicker(title + " " + message)
				.setContentTitle(title)
				.setContentText(message)
				.setContentIntent(pendingIntent)
				.setStyle(new NotificationCompat.BigTextStyle().bigText(message)) //  Allows for long messages to be shown in full
				.setAutoCancel(true); // Allows notification to be cleared out once clicked
			
			if(!TextUtils.isEmpty(largeIconUrl) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
			{
				Bitmap largeIcon = CyderoBitmapUtil.getLargeIconFromUrl(context, largeIconUrl);
				if(largeIcon != null)
				{
					builder.setLargeIcon(largeIcon);
					if (showBigPicture) {
						// BigPicture replaces the BigTextStyle set above, so the long message text
						// is no longer expanded.
						builder.setStyle(new NotificationCompat.BigPictureStyle().bigPicture(largeIcon));
					}
				}
				else
				{
					Log.w(TAG, String.format("Large icon download failed for URL: %s", largeIconUrl));
				}
			}

			// From Oreo the sound comes from the channel, so only older versions set it on the
			// builder.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
			{
				builder.setChannelId(isLocalNotification ? LOCAL_NOTIFICATION_CHANNEL : REMOTE_NOTIFICATION_CHANNEL);
			}
			else
			{
				// set options
				try
				{
					CyderoNotificationReceiver.ensurePrefsLoaded(context);

					if (soundFileUri != null && isNotificationSoundEnabled) {
						builder.setSound(soundFileUri);
					}
				} catch (Exception ex)
				{
					ex.printStackTrace();
				}
			}

			// With no icon resource no small icon is set, and on recent Android versions posting
			// such a notification fails.
			if (iconResId != 0)
			{
				builder.setSmallIcon(iconResId);
			}

			return builder;
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Sets the resource name to load notifications icon from. notifications_icon by default.
	 * @param notificationsIconResourceName Resource name of the icon in drawable dpi-specific directories
	 */
	public static void setNotificationsIconResourceName(String notificationsIconResourceName)
	{
		CyderoNotificationReceiver.notificationsIconResourceName = notificationsIconResourceName;
	}

	/**
	 * Set the resource name to load the notification sound from. cydero_notification by default.
	 * @param notificationsSoundResourceName Resource name of the sound in raw resources
	 */
	public static void setNotificationsSoundResourceName(String notificationsSoundResourceName)
	{
		CyderoNotificationReceiver.notificationsSoundResourceName = notificationsSoundResourceName;
	}

	/**
	 * Tries to extract the deep link parameter from the json payload
	 * @param payload json payload
	 */
	private static String extractDeepLinkFromPayload(String payload)
	{
		String deepLink = "";

		try
		{
			JSONObject messagePayloadJSONObject = new JSONObject(payload);
			// JSONObject.get throws a JSONException for a missing key instead of returning null,
			// so the catch is what handles an absent link.
			if (messagePayloadJSONObject.get(PAYLOAD_DEEP_LINK) != null)
			{
				deepLink = messagePayloadJSONObject.getString(PAYLOAD_DEEP_LINK);
			}
		}
		catch (JSONException exception)
		{
			Log.e(TAG, "Payload null or not valid json object");
		}

		return deepLink;
	}
}
