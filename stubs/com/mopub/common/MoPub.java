// Stand-in for the MoPub ad service's SDK (an ad service is not rebuilt): initialization logs the
// ad unit and reports itself finished at once.
package com.mopub.common;

import android.content.Context;
import android.util.Log;

public class MoPub {
    public static void initializeSdk(Context context, SdkConfiguration configuration, SdkInitializationListener listener) {
        Log.i("MoPub", "SDK initialized for ad unit " + configuration.adUnitId);
        // This stub calls the listener synchronously, unlike MoPub, which finishes initializing
        // asynchronously.
        listener.onInitializationFinished();
    }
}
