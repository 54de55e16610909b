/*
 * Activity lifecycle callbacks that also expose the current activity and foreground state.
 */
package com.cydero;

import android.app.Activity;
import android.app.Application;

public interface ActivityManager extends Application.ActivityLifecycleCallbacks {

    Activity getCurrentActivity();

    boolean isInForeground();

}
