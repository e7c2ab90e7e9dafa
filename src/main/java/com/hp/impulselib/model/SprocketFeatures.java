/*
 * A fluent map from feature key names to values: set returns this, so a device type can chain its
 * flags. supportsKey tests only presence, so a flag set to false still counts as supported.
 */
package com.hp.impulselib.model;

import com.hp.impulselib.model.keys.SprocketAccessoryKey;

import java.util.HashMap;
import java.util.Map;

/**
 * The features of a device type (see SprocketFeatureKey); a key is supported once it is set.
 */
public class SprocketFeatures {

    private final Map<String, Object> mValues = new HashMap<>();

    public boolean supportsKey(SprocketAccessoryKey.Key<?> key) {
        return mValues.containsKey(key.getName());
    }

    @SuppressWarnings("unchecked")
    public <T> T get(SprocketAccessoryKey.Key<T> key) {
        return (T) mValues.get(key.getName());
    }

    public <T> SprocketFeatures set(SprocketAccessoryKey.Key<T> key, T value) {
        mValues.put(key.getName(), value);
        return this;
    }
}
