/*
 * Holds one static ActivityManager set by setActivityManager and forwards queries to it;
 * isInForeground returns false until one is set.
 */
package com.cydero;

import android.app.Activity;

public class ActivityManagerFactory{

    private static ActivityManager am;

    public static void setActivityManager(ActivityManager activityManager){
	    am = activityManager;
    }

    public static ActivityManager getActivityManagerInstance(){
        return am;
    }

    public static Activity getCurrentActivity(){
        return am.getCurrentActivity();
    }

    public static boolean isInForeground(){
        return am == null ? false : am.isInForeground();
    }

}
