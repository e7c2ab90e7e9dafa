/*
 * Declares three callbacks; only the error callback carries a message string.
 */
package com.hp.impulse.panorama.services.hpservice;

public interface APModeFunctionClass {
    void onConnectPrinter();
    void onConnectFailedPrinter();
    void onPrinterError(String message);
}
