/*
 * Tracks which Android activity is in the foreground by registering itself as the application's
 * activity lifecycle callback and updating its fields as activities start, resume and pause. One
 * lazily created instance holds the current activity, a count of resumed activities, the time of
 * the last pause and the package name. One of the initialize overloads must run before any
 * tracking happens. The static getCurrentContext reads the same instance.
 */
package com.cydero.unity;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.cydero.ActivityManager;

public class UnityActivityManager implements ActivityManager {
    /**
     * Set only by getInstance, so getCurrentContext returns null until getInstance has been called
     * once.
     */
    private static UnityActivityManager instance;
    /**
     * Set on start or resume and cleared on pause only when the pausing activity is this one.
     */
    protected Activity currentActivity;
    /**
     * Goes up on each resume and down on each pause, with a floor of zero.
     */
    protected int numActiveActivities;
    /**
     * Wall-clock time of the most recent pause of any activity.
     */
    protected long lastActiveMillis;
    private String mainPackageName;

    protected UnityActivityManager() {
    }

    public static Context getCurrentContext() {
        if (null != instance && null != instance.currentActivity) {
            return instance.currentActivity;
        }
        return null;
    }

    /**
     * Synchronized so that concurrent first calls create a single instance.
     */
    public static synchronized UnityActivityManager getInstance() {
        if (instance == null) {
            instance = new UnityActivityManager();
        }
        return instance;
    }

    public void initialize(Application application) {
        application.registerActivityLifecycleCallbacks(this);

        mainPackageName = application.getPackageName();
    }

    /**
     * For an activity that started before registration, whose start callback will never arrive;
     * passing it to onActivityStarted makes it current at once.
     */
    public void initialize(Application application, Activity alreadyStartedActivity) {
        application.registerActivityLifecycleCallbacks(this);
        mainPackageName = application.getPackageName();
        onActivityStarted(alreadyStartedActivity);
    }

    @Override
    public boolean isInForeground() {
        return currentActivity != null;
    }

    @Override
    public Activity getCurrentActivity() {
        return currentActivity;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {

    }

    @Override
    public void onActivityStarted(Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        currentActivity = activity;
        ++numActiveActivities;
    }

    @Override
    public void onActivityPaused(Activity activity) {
        // Example: A resumed, then B resumed gives count 2 and current B; pausing A keeps current
        // B and drops the count to 1.
        if (activity == currentActivity) {
            currentActivity = null;
        }
        lastActiveMillis = System.currentTimeMillis();
        --numActiveActivities;
        // A pause without a matching resume, such as for an activity resumed before registration,
        // would take the count to -1, so it is clamped to 0.
        if (numActiveActivities < 0) {
            numActiveActivities = 0;
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }

    public String getMainPackageName() {
        return mainPackageName;
    }
}
