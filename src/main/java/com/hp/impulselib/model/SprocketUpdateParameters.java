/*
 * A fluent builder that maps each UpdateType to one firmware image; setting a type again replaces
 * its image.
 */
package com.hp.impulselib.model;

import java.util.Collections;
import java.util.EnumMap;
import java.util.Map;

/**
 * The firmware images to send to a device, one per part of it that takes an update.
 */
public class SprocketUpdateParameters {

    public enum UpdateType {
        DEFAULT,
        CONEXANT,
        TMD
    }

    /**
     * An EnumMap iterates in the order the UpdateType constants are declared, so DEFAULT comes
     * first.
     */
    private final Map<UpdateType, byte[]> mUpdates = new EnumMap<>(UpdateType.class);

    public SprocketUpdateParameters setUpdate(UpdateType type, byte[] data) {
        mUpdates.put(type, data);
        return this;
    }

    public Map<UpdateType, byte[]> getUpdates() {
        // Returns a read-only view of the map, but the byte arrays inside it are shared, not
        // copied.
        return Collections.unmodifiableMap(mUpdates);
    }
}
