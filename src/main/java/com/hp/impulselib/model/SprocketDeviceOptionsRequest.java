/*
 * An ordered map from key names to new values. The constructor is package-private, so code outside
 * this package gets requests only through SprocketAccessoryInfo.createOptionsRequest, and
 * getValues gives the values back read-only for SprocketAccessoryInfo.update.
 */
package com.hp.impulselib.model;

import com.hp.impulselib.model.keys.SprocketAccessoryKey;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The options to change on a device, built from its accessory info with createOptionsRequest.
 * Only the keys set here are sent.
 */
public class SprocketDeviceOptionsRequest {

    private final Map<String, Object> mValues = new LinkedHashMap<>();

    SprocketDeviceOptionsRequest() {
    }

    public <T> void set(SprocketAccessoryKey.Key<T> key, T value) {
        // Setting a key a second time keeps its first position but stores the latest value.
        mValues.put(key.getName(), value);
    }

    /**
     * @return the value set for the key, or null when the request does not change it.
     */
    @SuppressWarnings("unchecked")
    public <T> T get(SprocketAccessoryKey.Key<T> key) {
        return (T) mValues.get(key.getName());
    }

    /**
     * The values set, by key name, in the order they were set.
     */
    public Map<String, Object> getValues() {
        // This is a read-only view, not a copy, so later set calls show through it.
        return Collections.unmodifiableMap(mValues);
    }

    @Override
    public String toString() {
        return "SprocketDeviceOptionsRequest" + mValues;
    }
}
