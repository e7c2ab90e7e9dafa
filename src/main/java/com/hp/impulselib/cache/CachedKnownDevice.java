/*
 * Describes a device the cache remembers between runs, written to and read from JSON by Gson under
 * the SerializedName keys. Instances come only from Builder, which starts from an empty record, a
 * copy of an existing one, or a SprocketDevice. The builder's setters fill the same prototype
 * object that build returns. Equality treats two records as the same device when their types match
 * and either the classic or the low-energy address matches, and SprocketCache relies on that to
 * replace an entry in its set.
 */
package com.hp.impulselib.cache;

import com.google.gson.annotations.SerializedName;
import com.hp.impulselib.HPLPP.messages.model.RgbColor;
import com.hp.impulselib.device.SprocketDevice;
import com.hp.impulselib.device.SprocketDeviceType;

import java.util.Objects;
import java.util.UUID;

/**
 * Information about known devices.
 */
public class CachedKnownDevice {

    @SerializedName("btcAddress")
    private String mBTCAddress;

    @SerializedName("bleAddress")
    private String mBLEAddress;


    @SerializedName("name")
    private String mName;

    @SerializedName("uuid")
    private UUID mUUID;

    @SerializedName("deviceType")
    private SprocketDeviceType mDeviceType;

    @SerializedName("lastConnected")
    private long mLastConnected;

    /**
     * Boxed so that a record with no disconnect time keeps null, unlike mLastConnected, which
     * defaults to 0.
     */
    @SerializedName("lastDisconnected")
    private Long mLastDisconnected;

    @SerializedName("submodel")
    private short mSubmodel;

    @SerializedName("color")
    private RgbColor mColor;

    /**
     * Used by Builder() to start with every field unset; Gson can also call a no-argument
     * constructor even when it is private.
     */
    private CachedKnownDevice() {
    }

    /**
     * Copies field by field, so the copy shares the same UUID and RgbColor objects as the source.
     */
    private CachedKnownDevice(CachedKnownDevice src) {
        mBTCAddress = src.mBTCAddress;
        mBLEAddress = src.mBLEAddress;
        mName = src.mName;
        mUUID = src.mUUID;
        mDeviceType = src.mDeviceType;
        mLastConnected = src.mLastConnected;
        mLastDisconnected = src.mLastDisconnected;
        mSubmodel = src.mSubmodel;
        mColor = src.mColor;
    }

    public String getBTCAddress() {
        return mBTCAddress;
    }

    public String getBLEAddress() {
        return mBLEAddress;
    }

    public String getName() {
        return mName;
    }

    public UUID getUUID() {
        return mUUID;
    }

    public SprocketDeviceType getDeviceType() {
        return mDeviceType;
    }

    public long getLastConnected() {
        return mLastConnected;
    }

    public Long getLastDisconnected() {
        return mLastDisconnected;
    }

    public RgbColor getColor() {
        return mColor;
    }

    public short getSubmodel() {
        return mSubmodel;
    }

    @Override
    public int hashCode() {
        // Equality may rest on either address alone, so only the device type goes into the hash.
        return Objects.hash(mDeviceType);
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof CachedKnownDevice) {
            CachedKnownDevice cachedKnownDevice = (CachedKnownDevice) obj;
            if (mDeviceType != cachedKnownDevice.mDeviceType) {
                return false;
            }
            // An address that is null on this side never matches, even when the other record's
            // address is null too.
            if (mBTCAddress != null && mBTCAddress.equals(cachedKnownDevice.mBTCAddress)) {
                return true;
            }
            if (mBLEAddress != null && mBLEAddress.equals(cachedKnownDevice.mBLEAddress)) {
                return true;
            }

            return false;
        } else {
            // For any other object type this falls back to the identity comparison from Object.
            return super.equals(obj);
        }
    }

    public static class Builder {
        private CachedKnownDevice mPrototype;

        public Builder() {
            mPrototype = new CachedKnownDevice();
        }

        public Builder(CachedKnownDevice src) {
            mPrototype = new CachedKnownDevice(src);
        }

        /**
         * Takes both addresses, the type and the name override from the device; UUID, connection
         * times, submodel and color stay unset until the setters run.
         */
        public Builder(SprocketDevice sprocketDevice) {
            mPrototype = new CachedKnownDevice();
            mPrototype.mBTCAddress = sprocketDevice.getDevice().getClassicAddress();
            mPrototype.mBLEAddress = sprocketDevice.getDevice().getLowEnergyAddress();
            mPrototype.mDeviceType = sprocketDevice.getDeviceType();
            mPrototype.mName = sprocketDevice.getNameOverride();
        }

        public Builder setBTCAddress(String btcAddress) {
            mPrototype.mBTCAddress = btcAddress;
            return this;
        }

        public Builder setBLEAddress(String bleAddress) {
            mPrototype.mBLEAddress = bleAddress;
            return this;
        }

        public Builder setUUID(UUID uuid) {
            mPrototype.mUUID = uuid;
            return this;
        }

        public Builder setName(String name) {
            mPrototype.mName = name;
            return this;
        }

        public Builder setLastConnected(long lastConnected) {
            mPrototype.mLastConnected = lastConnected;
            return this;
        }

        public Builder setLastDisconnected(Long lastDisconnected) {
            mPrototype.mLastDisconnected = lastDisconnected;
            return this;
        }

        public Builder setColor(RgbColor rgbColor) {
            mPrototype.mColor = rgbColor;
            return this;
        }

        public Builder setDeviceType(SprocketDeviceType deviceType) {
            mPrototype.mDeviceType = deviceType;
            return this;
        }

        public Builder setSubmodel(short submodel) {
            mPrototype.mSubmodel = submodel;
            return this;
        }

        /**
         * Returns the builder's own prototype rather than a copy, so setters called after build
         * change the returned record.
         */
        public CachedKnownDevice build() {
            return mPrototype;
        }
    }
}
