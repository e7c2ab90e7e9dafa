/*
 * Only printer errors carry a numeric code. The started and firmware-error notices carry just a
 * message, and onPrintingDone carries nothing.
 */
package com.hp.impulse.panorama.interfaces;

/**
 * What the HP600 (Sprocket Studio Plus) service reports to the screen in front: printer errors with
 * their code, print progress, the end of printing, and the end of a firmware update or a lost link.
 */
public interface SprocketStudioPlusPrinterErrorListener {
    void onPrinterError(String errorMessage, int printErrorCode);

    void onPrintingStarted(String message);

    void onPrintingFirmwareError(String message);

    void onPrintingDone();
}
