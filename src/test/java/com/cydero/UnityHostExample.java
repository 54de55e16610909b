/*
 * Drives the whole plug-in from one Robolectric test, in the order a game would: start the Unity
 * activity, then ads, keywords, Leanplum messages, local and push notifications, and the
 * advertising id. Each numbered step opens through step, which first runs pending main-thread work
 * and prints the Unity messages the previous step produced. So each title is followed, under the
 * next title, by what that step caused. Steps share one application, one activity and static
 * plug-in state, so their order matters. Nothing is asserted; the run fails only when a call
 * throws.
 */
package com.cydero;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.cydero.ads.networks.mopub.MopubMediator;
import com.cydero.ads.networks.mopub.banner.BannerMopubMediator;
import com.cydero.ads.networks.mopub.interstitial.InterstitialMopubMediator;
import com.cydero.ads.networks.mopub.rewardedvideo.RewardedVideoMopubMediator;
import com.cydero.ads.networks.tapjoy.TapjoyMediator;
import com.cydero.ads.networks.tapjoy.offerwall.OfferwallTapjoyMediator;
import com.cydero.ads.utils.keywords.KeywordStore;
import com.cydero.ads.utils.keywords.KeywordStoreImpl;
import com.cydero.ads.utils.keywords.KeywordStoreUpdateListener;
import com.cydero.messages.MessageBridge;
import com.cydero.notifications.CyderoFirebaseMessagingService;
import com.cydero.notifications.CyderoNotificationReceiver;
import com.cydero.unity.UnitySupport;
import com.google.firebase.messaging.RemoteMessage;
import com.leanplum.ActionContext;
import com.leanplum.customtemplates.SpHtmlInterstitialOptions;
import com.leanplum.internal.FileManager;
import com.leanplum.internal.LeanplumInternal;
import com.leanplum.internal.VarCache;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.io.File;
import java.io.FileWriter;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNotificationManager;

/**
 * Plays Unity's part, and where a job needs it Leanplum's server, Android's alarm and Firebase's
 * push: starts the app and calls each job in turn, printing what Unity receives and what shows.
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHostExample {
    /**
     * Count of Unity messages already printed, so each step prints only those that arrived since
     * the last one.
     */
    private int shown;

    private void step(String title) {
        // Runs the work posted to the main thread, so callbacks of the previous step have reached
        // Unity before its messages are printed.
        shadowOf(Looper.getMainLooper()).idle();
        for (String message : UnityHost.messages().subList(shown, UnityHost.messages().size())) {
            System.out.println("   Unity <- " + message);
        }
        shown = UnityHost.messages().size();
        System.out.println(title);
    }

    private static void print(String what, Object value) {
        System.out.println("   " + what + ": " + value);
    }

    @Test
    public void playUnity() throws Exception {
        // Printing its class shows which Application subclass Robolectric built from the manifest.
        Application app = RuntimeEnvironment.getApplication();
        step("1. Start: " + app.getClass().getName());
        // Creates, starts and resumes Unity's launcher activity, which later steps use as the
        // current activity.
        ActivityController<UnityPlayerActivity> unity = UnityHost.start();
        print("current activity", UnityPlayer.currentActivity.getClass().getSimpleName());
        // get(0) throws if Tapjoy logged nothing while the activity started.
        print("Tapjoy", ShadowLog.getLogsForTag("Tapjoy").get(0).msg);

        step("2. MopubMediator.init");
        MopubMediator.init("mopub-unit");
        print("MoPub", ShadowLog.getLogsForTag("MoPub").get(0).msg);

        step("3. Banner");
        // The arguments are left, top, width and height; MopubTest checks that 10, 20, 320, 50
        // become the container's left margin, top margin, width and height.
        BannerMopubMediator.setBannerLayout(0, 100, 320, 50);
        BannerMopubMediator.loadBanner("banner-unit");
        ViewGroup content = unity.get().findViewById(android.R.id.content);
        // The banner container is taken as the last child added to the content view.
        View banner = content.getChildAt(content.getChildCount() - 1);
        print("banner container visible after load", banner.getVisibility() == View.VISIBLE);
        BannerMopubMediator.hideBanner();
        print("banner container gone after hide", banner.getVisibility() == View.GONE);

        step("4. Interstitial");
        InterstitialMopubMediator.loadInterstitial("interstitial-unit");
        print("isInterstitialAvailable", InterstitialMopubMediator.isInterstitialAvailable());
        InterstitialMopubMediator.showInterstitial();

        step("5. Rewarded video");
        RewardedVideoMopubMediator.loadRewarded("rewarded-unit", "player-1");
        print("IsRewardedAvailable", RewardedVideoMopubMediator.IsRewardedAvailable());
        RewardedVideoMopubMediator.showRewarded();

        step("6. Offerwall");
        // Tapjoy is initialized here, before the offerwall calls that follow.
        TapjoyMediator.init("tapjoy-key", "player-1", "device-token");
        OfferwallTapjoyMediator.loadOfferWall();
        print("isOfferwallAvailable", OfferwallTapjoyMediator.isOfferwallAvailable());
        OfferwallTapjoyMediator.showOfferWall();

        step("7. Keyword store");
        KeywordStore store = KeywordStoreImpl.getStore(app);
        // The listener prints each key as its update arrives.
        store.addUpdateListener(new KeywordStoreUpdateListener() {
            @Override
            public void onKeywordStoreUpdate(String updatedKey) {
                print("updated", updatedKey);
            }
        });
        store.put("age", 30);
        store.put("gender", "f");
        print("toMopubString", store.toMopubString());
        // The preferences file is named after KeywordStoreImpl plus a fixed suffix; all stored
        // values are printed.
        print("saved", app.getSharedPreferences(KeywordStoreImpl.class.getName() + "-shared.preferences.key", 0).getAll().values());

        step("8. Engagement message (Leanplum's server fires it)");
        // The JSON lists the message's arguments with their defaults, coins 5 and label "gold".
        MessageBridge.registerMessage("Offer", "[{\"type\":\"number\",\"name\":\"coins\",\"value\":5},"
                + "{\"type\":\"string\",\"name\":\"label\",\"value\":\"gold\"}]", "Shop", "OnOffer");
        VarCache.loadDiffs();
        Map<String, Object> args = new HashMap<>();
        args.put("coins", 50);
        args.put("label", "gems");
        // Fires the action as the server would, with 50 and "gems" replacing the defaults.
        LeanplumInternal.triggerAction(new ActionContext("Offer", args, "message-1"));
        shadowOf(Looper.getMainLooper()).idle();
        print("current message", MessageBridge.getCurrentMessageName() + " / " + MessageBridge.getCurrentMessageId());
        // After "close" the current message name is printed again to show whether it was cleared.
        MessageBridge.executeMessageAction("close");
        print("after close", MessageBridge.getCurrentMessageName());

        step("9. HTML interstitial (Leanplum's server fires it)");
        // The page is written where Leanplum's FileManager resolves "wheel.html", so the action
        // can open it as its HTML file stream.
        File page = new File(FileManager.fileRelativeToDocuments("wheel.html"));
        page.getParentFile().mkdirs();
        try (FileWriter out = new FileWriter(page)) {
            out.write("<html><body>Spin the wheel</body></html>");
        }
        Map<String, Object> html = new HashMap<>();
        // These keys must match the argument names SpHtmlInterstitialOptions reads, character for
        // character.
        html.put("HTML file", "wheel.html");
        html.put("Width percent", 80);
        html.put("Height percent", 60);
        html.put("Has dismiss button", true);
        // This goes through the callback CyderoApplication defined: it waits for downloads, then
        // shows the dialog over the current activity.
        LeanplumInternal.triggerAction(new ActionContext(SpHtmlInterstitialOptions.ACTION_NAME, html, "message-2"));
        shadowOf(Looper.getMainLooper()).idle();
        // The web view is read as the first child of the dialog's view with id 108.
        WebView webView = (WebView) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(108)).getChildAt(0);
        // Prints whether the dialog shows, the web view's layout size in pixels and the HTML it
        // last loaded.
        print("dialog showing", ShadowDialog.getLatestDialog().isShowing() + ", " + webView.getLayoutParams().width + "x"
                + webView.getLayoutParams().height + " px: " + shadowOf(webView).getLastLoadData().data);
        // Reports the page as loaded, then has the page follow a close link carrying a result
        // parameter.
        shadowOf(webView).getWebViewClient().onPageFinished(webView, "about:blank");
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "http://lp-webview-close?result=spun");

        step("10. Local notifications (Android delivers the alarms while the game is in the background)");
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(AlarmManager.class));
        ShadowNotificationManager notifications = shadowOf((NotificationManager) app.getSystemService(NotificationManager.class));
        // The two delays are 60 and 120; the second notification also carries the extra level=3.
        UnitySupport.scheduleLocalPushNotification("Energy is full", 60);
        UnitySupport.scheduleLocalPushNotificationWithExtras("Daily bonus", 120, new String[]{"level"}, new String[]{"3"});
        print("alarms set", alarms.getScheduledAlarms().size());
        // Pausing the activity puts the game in the background before the alarms fire.
        unity.pause();
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            // All notifications so far are printed after each alarm, so with two alarms the first
            // one's notification prints again after the second.
            alarms.fireAlarm(alarm);
            shadowOf(Looper.getMainLooper()).idle();
            for (Notification notification : notifications.getAllNotifications()) {
                print("notification", UnityHost.text(notification));
            }
        }

        step("11. Notification setup: Unity is ready");
        // Icon, sound and readiness are set on the receiver before Unity is marked ready.
        CyderoNotificationReceiver.setNotificationSoundEnabled(true);
        CyderoNotificationReceiver.setNotificationsIconResourceName("notifications_icon");
        CyderoNotificationReceiver.setNotificationsSoundResourceName("cydero_notification");
        CyderoNotificationReceiver.setUnityReady();
        UnitySupport.setCyderoPlatformReady();
        for (NotificationChannel channel : notifications.getNotificationChannels()) {
            print("channel", channel.getId() + " \"" + channel.getName() + "\" sound " + channel.getSound());
        }
        // Prints how many alarms and notifications remain after clearing.
        UnitySupport.clearLocalPushNotifications();
        print("after clear: alarms, notifications", alarms.getScheduledAlarms().size() + ", " + notifications.size());

        step("12. Push (Firebase delivers a token and a data message)");
        // Builds and creates the service as Android would, so it has a context.
        CyderoFirebaseMessagingService service = Robolectric.buildService(CyderoFirebaseMessagingService.class).create().get();
        service.onNewToken("push-token-1");
        // The data key "Message" holds a JSON payload with Title and Text.
        service.onMessageReceived(new RemoteMessage.Builder("sender@gcm")
                .addData("Message", "{\"Title\":\"Sale\",\"Text\":\"Half price today\"}").build());
        print("getPushToken", CyderoFirebaseMessagingService.getPushToken());
        // get(0) throws if the push posted no notification.
        print("notification", UnityHost.text(notifications.getAllNotifications().get(0)));

        step("13. Advertising id");
        // The lookup runs in the background, so the loop below polls for its result.
        UnitySupport.retrieveGlobalGoogleAdInfo(unity.get());
        // Waits at most 100 × 50 ms = 5 seconds, stopping early once either a failure reason or a
        // non-empty id is present.
        for (int i = 0; i < 100 && UnitySupport.getGaidFailureReason() == null && UnitySupport.getGAID().isEmpty(); i++) {
            Thread.sleep(50);
        }
        print("GAID", "\"" + UnitySupport.getGAID() + "\", limit ad tracking " + UnitySupport.getLATEnabled()
                + ", failure: " + UnitySupport.getGaidFailureReason());
        // The final step flushes the Unity messages of step 13 before printing "Done.".
        step("Done.");
    }
}
