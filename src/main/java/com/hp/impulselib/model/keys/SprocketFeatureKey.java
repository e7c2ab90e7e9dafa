/*
 * Holds only Boolean Key constants that device types set on SprocketFeatures. Keys compare by name
 * alone, so each name here must be different from every other feature key name.
 */
package com.hp.impulselib.model.keys;

/**
 * Keys of the features a device type supports; each one is a flag.
 */
public class SprocketFeatureKey {

    public static final SprocketAccessoryKey.Key<Boolean> REMOTE_QUEUE = new SprocketAccessoryKey.Key<>("remote_queue");
    public static final SprocketAccessoryKey.Key<Boolean> ACTIONS = new SprocketAccessoryKey.Key<>("actions");
    public static final SprocketAccessoryKey.Key<Boolean> BACKGROUND_FW_UPDATE = new SprocketAccessoryKey.Key<>("background_fw_update");
    public static final SprocketAccessoryKey.Key<Boolean> SW_SHARED_QUEUE = new SprocketAccessoryKey.Key<>("sw_shared_queue");
}
