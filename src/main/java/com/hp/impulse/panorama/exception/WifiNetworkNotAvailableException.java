package com.hp.impulse.panorama.exception;

/**
 * Exception indicating the Wifi network is not available.
 */
public class WifiNetworkNotAvailableException extends Throwable {
}
