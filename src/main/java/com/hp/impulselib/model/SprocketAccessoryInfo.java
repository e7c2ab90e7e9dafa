/*
 * Two maps, both keyed by key name, hold all the data: mValues holds the reported values in
 * insertion order, and mSupportedValues holds the allowed choices for enumerated keys. Typed
 * access goes through SprocketAccessoryKey.Key, whose name is the map key. Changes to the device
 * go through createOptionsRequest, and update merges the request's values in once the device
 * accepts them. Both maps are parcelled with writeMap and read back in the same order.
 */
package com.hp.impulselib.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.hp.impulselib.model.keys.SprocketAccessoryKey;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The values a device reports about itself (battery, names, colors, timers, versions...), keyed by
 * SprocketAccessoryKey. A key is supported once the device has reported it, even with a null value.
 * Subclasses with a Parcel constructor need their own CREATOR.
 */
public class SprocketAccessoryInfo implements Parcelable {

    public static final Parcelable.Creator<SprocketAccessoryInfo> CREATOR = new Parcelable.Creator<SprocketAccessoryInfo>() {
        @Override
        public SprocketAccessoryInfo createFromParcel(Parcel in) {
            return new SprocketAccessoryInfo(in);
        }

        @Override
        public SprocketAccessoryInfo[] newArray(int size) {
            return new SprocketAccessoryInfo[size];
        }
    };

    /**
     * A LinkedHashMap keeps the order in which keys were first reported, and toString shows that
     * order.
     */
    private final Map<String, Object> mValues = new LinkedHashMap<>();
    private final Map<String, ArrayList<Object>> mSupportedValues = new HashMap<>();

    public SprocketAccessoryInfo() {
    }

    protected SprocketAccessoryInfo(Parcel in) {
        // Uses the loader of the runtime class, so that value classes from the library can be
        // found when the maps are read.
        ClassLoader loader = getClass().getClassLoader();
        in.readMap(mValues, loader);
        // Must be read after mValues, because writeToParcel writes the maps in that order.
        in.readMap(mSupportedValues, loader);
    }

    public boolean supportsKey(SprocketAccessoryKey.Key<?> key) {
        // Only the presence of the name is tested, so this returns true even when the stored value
        // is null.
        return mValues.containsKey(key.getName());
    }

    @SuppressWarnings("unchecked")
    public <T> T get(SprocketAccessoryKey.Key<T> key) {
        // This is an unchecked cast. A value stored under a same-named key of another type fails
        // only where the caller uses it as T.
        return (T) mValues.get(key.getName());
    }

    public <T> void set(SprocketAccessoryKey.Key<T> key, T value) {
        mValues.put(key.getName(), value);
    }

    /**
     * @return the values the device accepts for an enumerated key, or null when it did not list them.
     */
    @SuppressWarnings("unchecked")
    public <T> Collection<T> getSupportedEnumerationValues(SprocketAccessoryKey.Key<T> key) {
        return (Collection<T>) mSupportedValues.get(key.getName());
    }

    public <T> void setSupportedEnumerationValues(SprocketAccessoryKey.Key<T> key, Collection<T> values) {
        // Copies the collection, so later changes to the caller's collection are not seen. A null
        // collection throws in the ArrayList constructor.
        mSupportedValues.put(key.getName(), new ArrayList<Object>(values));
    }

    /**
     * An empty request for this device; only the keys set on it are sent.
     */
    public SprocketDeviceOptionsRequest createOptionsRequest() {
        return new SprocketDeviceOptionsRequest();
    }

    /**
     * Takes over the values of an options request the device has accepted.
     */
    public void update(SprocketDeviceOptionsRequest request) {
        // Overwrites the keys that are in the request and leaves all other keys as they are;
        // mSupportedValues is not touched.
        mValues.putAll(request.getValues());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeMap(mValues);
        dest.writeMap(mSupportedValues);
    }

    @Override
    public String toString() {
        // For example, this gives "SprocketAccessoryInfo{battery_level=80}", with the subclass
        // name shown for a subclass.
        return getClass().getSimpleName() + mValues;
    }
}
