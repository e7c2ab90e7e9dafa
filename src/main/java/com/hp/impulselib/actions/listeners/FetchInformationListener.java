/*
 * Callback for a device information fetch: onDeviceState carries the device and the state it
 * reported, and onError carries a failure.
 */
package com.hp.impulselib.actions.listeners;

import com.hp.impulselib.device.SprocketDevice;
import com.hp.impulselib.model.SprocketDeviceState;

/**
 * Result of FetchInformationAction: the state the device reported.
 */
public interface FetchInformationListener extends BaseActionListener {

    void onDeviceState(SprocketDevice device, SprocketDeviceState state);
}
