// Stand-in for the MoPub ad service's SDK (an ad service is not rebuilt): the error codes the
// plug-in maps.
package com.mopub.mobileads;

/**
 * The library's enum has many more codes; this stub has three.
 */
public enum MoPubErrorCode {
    NO_FILL,
    NETWORK_TIMEOUT,
    NETWORK_INVALID_STATE
}
