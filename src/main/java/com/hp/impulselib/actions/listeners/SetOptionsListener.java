/*
 * Callback for setting options: onDone names the device that took them, and onError reports a
 * refusal or a failure.
 */
package com.hp.impulselib.actions.listeners;

import com.hp.impulselib.device.SprocketDevice;

/**
 * Result of SetOptionsAction: the device took the options.
 */
public interface SetOptionsListener extends BaseActionListener {

    void onDone(SprocketDevice device);
}
