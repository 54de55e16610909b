// Stand-in for the Tapjoy ad service's SDK (an ad service is not rebuilt): a request's error.
package com.tapjoy;

public class TJError {
    public final int code;

    public TJError(int code) {
        this.code = code;
    }
}
