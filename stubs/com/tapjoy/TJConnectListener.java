// Stand-in for the Tapjoy ad service's SDK (an ad service is not rebuilt): told how connect ended.
package com.tapjoy;

public interface TJConnectListener {
    void onConnectSuccess();

    void onConnectFailure();
}
