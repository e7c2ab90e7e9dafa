// Stand-in for the FastBle BLE library (not served by any registry): a device found by a scan.
package com.clj.fastble.data;

/**
 * Only name and MAC, where FastBle's wraps a BluetoothDevice.
 */
public class BleDevice {

    private final String name;
    private final String mac;

    public BleDevice(String name, String mac) {
        this.name = name;
        this.mac = mac;
    }

    public String getName() {
        return name;
    }

    public String getMac() {
        return mac;
    }
}
