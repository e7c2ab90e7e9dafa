/*
 * A map from key name to value, like SprocketAccessoryInfo, but for data that does not come from
 * the device's own reports; its typed keys are declared here. Values build up through set and
 * merge, where the incoming side wins, and the whole map is parcelled.
 */
package com.hp.impulselib.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.hp.impulselib.model.keys.SprocketAccessoryKey;

import java.util.HashMap;
import java.util.Map;

/**
 * Values known about a device beyond its Bluetooth identity: advertisement data, cached ids and
 * connection times.
 */
public class SprocketDeviceExtendedInfo implements Parcelable {

    /**
     * The field is itself named UUID, so its value type is written in full as java.util.UUID to
     * avoid the name clash.
     */
    public static final SprocketAccessoryKey.Key<java.util.UUID> UUID = new SprocketAccessoryKey.Key<>("uuid");
    public static final SprocketAccessoryKey.Key<Short> SUPERMODEL = new SprocketAccessoryKey.Key<>("supermodel");
    public static final SprocketAccessoryKey.Key<Short> SUBMODEL = new SprocketAccessoryKey.Key<>("submodel");
    public static final SprocketAccessoryKey.Key<Boolean> OWNED = new SprocketAccessoryKey.Key<>("owned");
    public static final SprocketAccessoryKey.Key<Boolean> PUBLICLY_AVAILABLE = new SprocketAccessoryKey.Key<>("publicly_available");
    public static final SprocketAccessoryKey.Key<Boolean> ACCEPTING_CONNECTIONS = new SprocketAccessoryKey.Key<>("accepting_connections");
    public static final SprocketAccessoryKey.Key<Integer> RSSI = new SprocketAccessoryKey.Key<>("rssi");
    public static final SprocketAccessoryKey.Key<Long> LAST_CONNECTED = new SprocketAccessoryKey.Key<>("last_connected");
    public static final SprocketAccessoryKey.Key<Long> LAST_DISCONNECTED = new SprocketAccessoryKey.Key<>("last_disconnected");

    public static final Parcelable.Creator<SprocketDeviceExtendedInfo> CREATOR = new Parcelable.Creator<SprocketDeviceExtendedInfo>() {
        @Override
        public SprocketDeviceExtendedInfo createFromParcel(Parcel in) {
            return new SprocketDeviceExtendedInfo(in);
        }

        @Override
        public SprocketDeviceExtendedInfo[] newArray(int size) {
            return new SprocketDeviceExtendedInfo[size];
        }
    };

    /**
     * A plain HashMap, so unlike SprocketAccessoryInfo no order is kept.
     */
    private final Map<String, Object> mValues = new HashMap<>();

    public SprocketDeviceExtendedInfo() {
    }

    private SprocketDeviceExtendedInfo(Parcel in) {
        // Reads with this class's loader so that stored value classes can be resolved.
        in.readMap(mValues, SprocketDeviceExtendedInfo.class.getClassLoader());
    }

    @SuppressWarnings("unchecked")
    public <T> T get(SprocketAccessoryKey.Key<T> key) {
        return (T) mValues.get(key.getName());
    }

    public <T> void set(SprocketAccessoryKey.Key<T> key, T value) {
        // Setting null keeps the key with a null value, and get then cannot tell it apart from a
        // key that is absent.
        mValues.put(key.getName(), value);
    }

    /**
     * Copies every value of other over this one; a null other changes nothing.
     */
    public void merge(SprocketDeviceExtendedInfo other) {
        if (other != null) {
            // Keys in other replace the same keys here, even when other holds null for them, and
            // keys found only here are kept. For example, {rssi=-60, owned=true} merged with
            // {rssi=-70} gives {rssi=-70, owned=true}.
            mValues.putAll(other.mValues);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeMap(mValues);
    }
}
