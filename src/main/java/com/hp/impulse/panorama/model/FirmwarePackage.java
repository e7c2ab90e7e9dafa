/*
 * Holds firmware packages in a HashMap keyed by serial number. Putting a package for a serial that
 * is already present replaces the earlier one, an unknown serial returns null, and getFirmwareMap
 * returns the map itself rather than a copy.
 */
package com.hp.impulse.panorama.model;

import com.hp.impulse.panorama.model.firmware.GenericDeviceFirmwarePackage;

import java.util.HashMap;

public class FirmwarePackage {

    private HashMap<String, GenericDeviceFirmwarePackage> firmwareMap = new HashMap<String, GenericDeviceFirmwarePackage>();

    public void putPackage(String serialNum, GenericDeviceFirmwarePackage package2Add){
        firmwareMap.put(serialNum, package2Add );
    }

    public HashMap<String, GenericDeviceFirmwarePackage> getFirmwareMap() {
        return firmwareMap;
    }

    public GenericDeviceFirmwarePackage getFirmwarePackage(String serialNum){
        return firmwareMap.get(serialNum);
    }
}
