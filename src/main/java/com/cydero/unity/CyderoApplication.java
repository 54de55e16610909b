/*
 * Runs once per process, before any activity. It sets up the singleton UnityActivityManager with
 * this application and publishes it through ActivityManagerFactory, so other code can look up the
 * current activity. It then registers TapjoyMediator for activity lifecycle events, gives Leanplum
 * its context and defines the HTML interstitial action. When Leanplum fires that action, the
 * callback waits until downloads settle, takes the current activity from the factory and builds
 * the dialog on that activity's UI thread.
 */
package com.cydero.unity;

import android.app.Activity;
import android.app.Application;

import com.cydero.ActivityManagerFactory;
import com.cydero.ads.networks.tapjoy.TapjoyMediator;
import com.leanplum.ActionContext;
import com.leanplum.Leanplum;
import com.leanplum.callbacks.ActionCallback;
import com.leanplum.callbacks.VariablesChangedCallback;
import com.leanplum.customtemplates.SpHtmlInterstitialOptions;
import com.leanplum.customtemplates.SpHtmlMessageDialog;

/**
 * The application: sets up activity tracking, Tapjoy's lifecycle forwarding, Leanplum's context
 * and the HTML interstitial action before Unity calls the plug-in.
 */
public class CyderoApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        UnityActivityManager activityManager = UnityActivityManager.getInstance();
        // The manager is initialized before it is published to the factory, so nothing can fetch
        // it half set up.
        activityManager.initialize(this);
        ActivityManagerFactory.setActivityManager(activityManager);
        registerActivityLifecycleCallbacks(new TapjoyMediator());

        // Leanplum drops actions defined before it has a context.
        Leanplum.setApplicationContext(this);
        Leanplum.defineAction(SpHtmlInterstitialOptions.ACTION_NAME,
                Leanplum.ACTION_KIND_MESSAGE | Leanplum.ACTION_KIND_ACTION,
                SpHtmlInterstitialOptions.createActionArgs(), new ActionCallback() {
                    @Override
                    public boolean onResponse(final ActionContext context) {
                        // Shown once the HTML file is downloaded, over the current activity.
                        Leanplum.addOnceVariablesChangedAndNoDownloadsPendingHandler(new VariablesChangedCallback() {
                            @Override
                            public void variablesChanged() {
                                // The activity is read only when the handler runs, so the dialog
                                // goes over whichever activity is current at that moment.
                                final Activity activity = ActivityManagerFactory.getCurrentActivity();
                                // With no current activity the message is dropped and never shown.
                                if (activity == null) {
                                    return;
                                }
                                // Dialogs must be built and shown on the UI thread.
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The empty braces make an anonymous subclass of the
                                        // dialog.
                                        new SpHtmlMessageDialog(activity, false, new SpHtmlInterstitialOptions(context)) {
                                        }.show();
                                    }
                                });
                            }
                        });
                        // True reports the action as handled at once, even though the dialog shows
                        // later or not at all.
                        return true;
                    }
                });
    }
}
