// Stand-in for the MoPub ad service's SDK (an ad service is not rebuilt): the parameters of a
// rewarded video request, which the stand-in does not use.
package com.mopub.mobileads;

import android.location.Location;

public class MoPubRewardedVideoManager {
    public static class RequestParameters {
        public RequestParameters(String keywords, String userDataKeywords, Location location, String customerId) {
        }
    }
}
