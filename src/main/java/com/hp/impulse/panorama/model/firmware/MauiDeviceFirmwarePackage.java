/*
 * Extends the generic package to hold three firmware lists. The first constructor argument goes to
 * the superclass and is read through getFirmwareArray. The other two lists are kept here and
 * returned exactly as they were passed, null included.
 */
package com.hp.impulse.panorama.model.firmware;

import com.hp.impulse.panorama.model.WebFirmwareInfo;

import java.util.ArrayList;

public class MauiDeviceFirmwarePackage extends GenericDeviceFirmwarePackage {

    private ArrayList<WebFirmwareInfo> cnxFirmwareArray = null;
    private ArrayList<WebFirmwareInfo> tmdFirmwareArray = null;

    public MauiDeviceFirmwarePackage(ArrayList<WebFirmwareInfo> rustFirmwareArray,
                                     ArrayList<WebFirmwareInfo> cnxFirmwareArray,
                                     ArrayList<WebFirmwareInfo> tmdFirmwareArray) {
        // The rust list is stored only in the superclass, so this class has no getter of its own
        // for it.
        super(rustFirmwareArray);
        this.cnxFirmwareArray = cnxFirmwareArray;
        this.tmdFirmwareArray = tmdFirmwareArray;
    }

    public ArrayList<WebFirmwareInfo> getCnxFirmwareArray() {
        return cnxFirmwareArray;
    }

    public ArrayList<WebFirmwareInfo> getTmdFirmwareArray() {
        return tmdFirmwareArray;
    }
}
