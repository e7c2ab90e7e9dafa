/*
 * Only getSprocketService must be written; each callback has an empty default, so a component
 * overrides just the events it handles. The binding callbacks are connecting, connected,
 * disconnecting and disconnected, and only connected and disconnecting are handed the service
 * itself. The rest report a change of active device, its lock, a full connection list, and
 * Bluetooth stack errors and state changes.
 */
package com.hp.impulse.panorama.interfaces;

import com.hp.impulselib.SprocketService;
import com.hp.impulselib.device.SprocketDevice;
import com.hp.impulselib.model.SprocketActiveDeviceLock;

/**
 * Lifecycle of a component bound to the {@link SprocketService}; the broadcasts of the service
 * reach it through SprocketServiceBroadcastReceiver. Every callback is optional.
 */
public interface BaseConnectedLifecycle {

    SprocketService getSprocketService();

    default void onSprocketServiceConnecting() {
    }

    default void onSprocketServiceConnected(SprocketService sprocketService) {
    }

    default void onSprocketServiceDisconnecting(SprocketService sprocketService) {
    }

    default void onSprocketServiceDisconnected() {
    }

    default void onSprocketServiceActiveDeviceChanged(SprocketDevice oldDevice, SprocketDevice newDevice) {
    }

    default void onSprocketServiceDeviceLockChanged(SprocketActiveDeviceLock deviceLock) {
    }

    default void onSprocketServiceDeviceConnectionFull() {
    }

    default void onSprocketServiceBluetoothStackError() {
    }

    default void onSprocketServiceBluetoothStateChanged(int state) {
    }
}
