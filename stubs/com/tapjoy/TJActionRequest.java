// Stand-in for the Tapjoy ad service's SDK (an ad service is not rebuilt): a purchase or reward
// request from shown content, which the stand-in never makes.
package com.tapjoy;

public interface TJActionRequest {
}
