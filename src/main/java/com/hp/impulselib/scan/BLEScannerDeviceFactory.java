/*
 * Recognises a BLE advertisement as one of a device family's devices; BLEScanner offers each
 * result to its factories in installation order and keeps the first non-null device.
 */
package com.hp.impulselib.scan;

import com.hp.impulselib.device.SprocketDevice;

/**
 * Turns a BLE advertisement into a device of the factory's family, or null when the
 * advertisement is not one of its devices.
 */
public interface BLEScannerDeviceFactory {
    SprocketDevice createDeviceFromAdvertisementInfo(BLEScannerResult bleScanResults);
}
