/*
 * Reads battery values from a SprocketAccessoryInfo. Each method returns null when the info is
 * missing or the accessory does not support that key.
 */
package com.hp.impulse.panorama.util;

import com.hp.impulselib.model.SprocketAccessoryInfo;
import com.hp.impulselib.model.keys.SprocketAccessoryKey;

public class AccessoryHelper {

    public static Integer getBatteryLevel(SprocketAccessoryInfo accessoryInfo) {

        // Null means "unknown", not zero; callers must check before unboxing.
        if (accessoryInfo != null) {
            if (accessoryInfo.supportsKey(SprocketAccessoryKey.BATTERY_LEVEL)) {
                return accessoryInfo.get(SprocketAccessoryKey.BATTERY_LEVEL);
            }
        }
        return null;
    }

    public static SprocketAccessoryKey.BatteryStatus getBatteryStatus(SprocketAccessoryInfo accessoryInfo) {

        if (accessoryInfo != null) {
            if (accessoryInfo.supportsKey(SprocketAccessoryKey.BATTERY_STATUS)) {
                return accessoryInfo.get(SprocketAccessoryKey.BATTERY_STATUS);
            }
        }
        return null;
    }
}
