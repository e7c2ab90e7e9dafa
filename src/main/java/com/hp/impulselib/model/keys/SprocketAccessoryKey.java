/*
 * A namespace for typed keys: Key<T> wraps a string name, and the map-backed model classes store
 * values under that name, so the generic T only guides the cast at the call site. The enums here
 * are the value types of the enumerated keys, and the constants list every accessory key with its
 * value type.
 */
package com.hp.impulselib.model.keys;

import com.hp.impulselib.HPLPP.messages.model.MappedColorCollection;
import com.hp.impulselib.HPLPP.messages.model.RgbColor;

/**
 * Typed keys of the values a device reports in its accessory info and accepts in an options
 * request.
 */
public class SprocketAccessoryKey {

    /**
     * A key is identified by its name alone; T is the type of the value stored under it.
     */
    public static class Key<T> {
        /**
         * The name is the key's whole identity: equals and hashCode use it, and the model maps
         * store values under it, so two keys with the same name but different types share one
         * slot.
         */
        private final String mName;

        public Key(String name) {
            mName = name;
        }

        public String getName() {
            return mName;
        }

        @Override
        public boolean equals(Object obj) {
            // Ignores T, which is erased at runtime, so a Key<Integer> and a Key<String> that are
            // both named "x" are equal.
            return obj instanceof Key && mName.equals(((Key<?>) obj).mName);
        }

        @Override
        public int hashCode() {
            return mName.hashCode();
        }

        @Override
        public String toString() {
            return mName;
        }
    }

    public enum BatteryStatus {
        InUse,
        Charging
    }

    /**
     * The constant names state the delay directly, from three minutes up to five hours. The subset
     * that a device accepts is read through getSupportedEnumerationValues.
     */
    public enum EnumeratedTimeValue {
        After3min,
        After5min,
        After10min,
        After1hour,
        After2hours,
        After5hours
    }

    public enum FlashMode {
        AlwaysOn,
        AlwaysOff
    }

    public static final Key<Integer> BATTERY_LEVEL = new Key<>("battery_level");
    public static final Key<BatteryStatus> BATTERY_STATUS = new Key<>("battery_status");
    public static final Key<EnumeratedTimeValue> AUTO_OFF = new Key<>("auto_off");
    public static final Key<EnumeratedTimeValue> AUTO_SLEEP = new Key<>("auto_sleep");
    public static final Key<FlashMode> FLASH_MODE = new Key<>("flash_mode");
    public static final Key<Integer> SOUND_LEVEL = new Key<>("sound_level");
    public static final Key<Boolean> PAUSE_PRINTING = new Key<>("pause_printing");
    public static final Key<String> CUSTOM_NAME = new Key<>("custom_name");
    /**
     * A separate Integer key that goes with CUSTOM_NAME and holds the maximum name length the
     * device reports.
     */
    public static final Key<Integer> CUSTOM_NAME_MAX_LENGTH = new Key<>("custom_name_max_length");
    public static final Key<String> IMMUTABLE_NAME = new Key<>("immutable_name");
    public static final Key<RgbColor> USER_COLOR = new Key<>("user_color");
    public static final Key<RgbColor> JOB_COLOR = new Key<>("job_color");
    public static final Key<MappedColorCollection> COLOR_MAPS = new Key<>("color_maps");
    public static final Key<Integer> SETUP_VERSION = new Key<>("setup_version");
    public static final Key<String> FIRMWARE_VERSION = new Key<>("firmware_version");
    public static final Key<String> HARDWARE_VERSION = new Key<>("hardware_version");
    public static final Key<String> SERIAL_NUMBER = new Key<>("serial_number");
    public static final Key<Long> BORN_ON_DATE = new Key<>("born_on_date");
    public static final Key<Long> TOTAL_STORAGE = new Key<>("total_storage");
    public static final Key<Long> AVAILABLE_STORAGE = new Key<>("available_storage");
    public static final Key<Integer> TOTAL_PAGES_PRINTED = new Key<>("total_pages_printed");
    public static final Key<Integer> TOTAL_SMARTSHEET_SCAN_COUNT = new Key<>("total_smartsheet_scan_count");
}
