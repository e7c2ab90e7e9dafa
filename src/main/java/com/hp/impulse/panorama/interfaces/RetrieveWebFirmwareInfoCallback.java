/*
 * The request ends in onSuccess with the parsed firmware package, or in onError with the exception
 * that stopped it.
 */
package com.hp.impulse.panorama.interfaces;

import com.hp.impulse.panorama.model.FirmwarePackage;

/**
 * Result of reading the firmware release information from the firmware server.
 */
public interface RetrieveWebFirmwareInfoCallback {
    void onSuccess(FirmwarePackage firmwarePackage);

    void onError(Exception exc);
}
