/*
 * Key names for KeywordStore entries. These strings are the stored keys, and toMopubString sends
 * them unchanged as keyword names to MoPub.
 */
package com.cydero.ads.utils.keywords;

public class Keywords {
    public static final String deviceToken = "deviceToken";
    public static final String userId = "userId";
    public static final String versionCode = "versionCode";
    public static final String version = "version";
    public static final String applicationId = "applicationId";
    public static final String gender = "gender";
    public static final String age = "age";
    public static final String birthday = "birthday";
    public static final String locationTracking = "locationTracking";
}
