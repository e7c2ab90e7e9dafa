/*
 * Callback for retrieving the active device: onDevice fires whether or not that device is
 * connected, and onError reports a failure.
 */
package com.hp.impulselib.actions.listeners;

import com.hp.impulselib.device.SprocketDevice;

/**
 * Result of RetrieveDeviceAction: the active device, connected or not.
 */
public interface RetrieveDeviceListener extends BaseActionListener {

    void onDevice(SprocketDevice device);
}
