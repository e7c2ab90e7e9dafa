/*
 * A check ends in onSuccess, with a map keyed by update type whose entries describe the firmware
 * for that type, or in onError with the cause.
 */
package com.hp.impulse.panorama.interfaces;

import com.hp.impulse.panorama.model.WebFirmwareInfo;
import com.hp.impulselib.model.SprocketUpdateParameters;

import java.util.Map;

/**
 * Result of a check for newer firmware: the updates available per update type (empty when the
 * printer is up to date).
 */
public interface CheckLatestFirmwareCallback {
    void onSuccess(Map<SprocketUpdateParameters.UpdateType, WebFirmwareInfo> firmwarePackages);

    void onError(Exception exc);
}
