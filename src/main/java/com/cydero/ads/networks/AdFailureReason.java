/*
 * Network-independent failure categories whose names are sent to Unity as strings.
 */
package com.cydero.ads.networks;

public enum AdFailureReason {

	UNSPECIFIED,
	NETWORK_ERROR,
	NO_FILL

}
