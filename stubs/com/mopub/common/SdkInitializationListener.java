// Stand-in for the MoPub ad service's SDK (an ad service is not rebuilt): told when init is done.
package com.mopub.common;

public interface SdkInitializationListener {
    void onInitializationFinished();
}
