/*
 * Wraps one list of firmware descriptors given at construction and returns that same list
 * reference, which may be null.
 */
package com.hp.impulse.panorama.model.firmware;

import com.hp.impulse.panorama.model.WebFirmwareInfo;

import java.util.ArrayList;

public class GenericDeviceFirmwarePackage {

    private ArrayList<WebFirmwareInfo> mFirmwareArray = null;

    public GenericDeviceFirmwarePackage(ArrayList<WebFirmwareInfo> firmwareArray) {
        mFirmwareArray = firmwareArray;
    }

    public ArrayList<WebFirmwareInfo> getFirmwareArray() {
        return mFirmwareArray;
    }
}
