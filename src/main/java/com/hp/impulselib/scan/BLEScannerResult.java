/*
 * Wraps Android's ScanResult so that device factories can read the advertiser, its signal
 * strength, its advertised name and its per-service data. Both the name and the service data come
 * from the scan record, and each of those getters returns null when the result carries no scan
 * record.
 */
package com.hp.impulselib.scan;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.os.ParcelUuid;

import java.util.UUID;

/**
 * One BLE advertisement as the device factories read it.
 */
public class BLEScannerResult {

    private final ScanResult mResult;

    public BLEScannerResult(ScanResult result) {
        mResult = result;
    }

    public BluetoothDevice getDevice() {
        return mResult.getDevice();
    }

    public int getRSSI() {
        return mResult.getRssi();
    }

    /**
     * The name in the advertisement, or null when it carries none.
     */
    public String getAdvName() {
        ScanRecord record = mResult.getScanRecord();
        return record != null ? record.getDeviceName() : null;
    }

    /**
     * The service data advertised for the service UUID, or null.
     */
    public byte[] getGAPServiceData(UUID serviceUUID) {
        ScanRecord record = mResult.getScanRecord();
        // The UUID is wrapped in a ParcelUuid because the scan record keys its service data by
        // that type.
        return record != null ? record.getServiceData(new ParcelUuid(serviceUUID)) : null;
    }
}
