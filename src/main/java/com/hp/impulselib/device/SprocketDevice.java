/*
 * Base type for every device model. It holds the Bluetooth device plus discovery state (bonded,
 * found, last RSSI, name override, extended info), and leaves type, features, image geometry,
 * client and firmware handling to subclasses. Instances are built from an Options object, copied
 * from another device, or rebuilt from a Parcel, and the Parcel constructor must read fields in
 * the exact order writeToParcel writes them. Identity follows the wrapped Bluetooth device, so two
 * objects for the same device are equal and hash alike.
 */
package com.hp.impulselib.device;

import android.graphics.Point;
import android.os.Parcel;
import android.os.Parcelable;

import com.hp.impulselib.SprocketContext;
import com.hp.impulselib.bt.SprocketBluetoothDevice;
import com.hp.impulselib.bt.client.SprocketClient;
import com.hp.impulselib.model.SprocketAccessoryInfo;
import com.hp.impulselib.model.SprocketDeviceExtendedInfo;
import com.hp.impulselib.model.SprocketFeatures;
import com.hp.impulselib.model.SprocketFirmwareUpdateResolver;

public abstract class SprocketDevice implements Parcelable {

    private static final String PREFIX_IMPULSE_DEVICE_NAME = "HP panorama";
    private static final String PREFIX_BAHAMA_LEGACY_DEVICE_NAME = "HP panorama+";
    private static final String PREFIX_BAHAMA_DEVICE_NAME = "HP panorama plus";
    private static final String PREFIX_MAUI_DEVICE_NAME = "HP panorama 2-in-1";
    private static final String PREFIX_POLAROID_DEVICE_NAME = "Polaroid MINT";

    private SprocketBluetoothDevice mBluetoothDevice;

    private boolean mBonded = false;
    private boolean mFound = false;

    private String mNameOverride;
    /**
     * Starts as a fresh object, so the Options and copy constructors merge incoming info into it
     * instead of keeping the caller's instance.
     */
    private SprocketDeviceExtendedInfo mExtendedInfo = new SprocketDeviceExtendedInfo();
    private Integer mLastRssi;


    protected SprocketDevice(Options options) {
        mBluetoothDevice = options.device;
        mBonded = options.bonded;
        mFound = options.found;
        mNameOverride = options.nameOverride;
        mExtendedInfo.merge(options.extendedInfo);
        mLastRssi = options.lastRssi;
    }

    protected SprocketDevice(Parcel input) {
        mBluetoothDevice = input.readParcelable(SprocketBluetoothDevice.class.getClassLoader());
        mBonded = input.readByte() != 0;
        mFound = input.readByte() != 0;
        mNameOverride = input.readString();
        // Unlike the other constructors, this one replaces mExtendedInfo with the parcelled object
        // rather than merging into the fresh one.
        mExtendedInfo = input.readParcelable(SprocketDeviceExtendedInfo.class.getClassLoader());
        // A real RSSI of 0 is also read back as null, since the written value cannot tell the two
        // cases apart.
        mLastRssi = input.readInt();
        // 0 is written for a missing RSSI
        if (mLastRssi == 0) {
            mLastRssi = null;
        }
    }

    protected SprocketDevice(SprocketDevice source) {
        // The Bluetooth device is shared with the source, while extended info is merged into this
        // object's own instance.
        mBluetoothDevice = source.mBluetoothDevice;
        mBonded = source.mBonded;
        mFound = source.mFound;
        mNameOverride = source.mNameOverride;
        mExtendedInfo.merge(source.mExtendedInfo);
        mLastRssi = source.mLastRssi;
    }

    public void setFound(boolean found) {
        this.mFound = found;
    }

    public void setBonded(boolean bonded) {
        this.mBonded = bonded;
    }

    public void setLastRssi(Integer rssi) {
        this.mLastRssi = rssi;
    }

    public void setNameOverride(String nameOverride) {
        mNameOverride = nameOverride;
    }

    /**
     * HP500Device returns a fixed constant here, and getDisplayName uses the type's fallback name
     * as its last resort.
     */
    public abstract SprocketDeviceType getDeviceType();

    public abstract SprocketFeatures getFeatures();

    public abstract Point getImageDimensions();

    public abstract double getTileScaleFactorX();

    public abstract double getTileScaleFactorY();

    public abstract SprocketClient createClient(SprocketContext clientContext);

    public abstract SprocketFirmwareUpdateResolver createUpdateResolver(SprocketAccessoryInfo deviceInfo);

    public abstract String resolveFirmwareKey(SprocketAccessoryInfo info);

    public String getNameOverride() {
        return mNameOverride;
    }

    public SprocketDeviceExtendedInfo getExtendedInfo() {
        return mExtendedInfo;
    }

    public boolean getFound() {
        return mFound;
    }

    public Integer getLastRssi() {
        return mLastRssi;
    }

    public String getAddress() {
        return mBluetoothDevice.getAddress();
    }

    public String getReconnectIdentifier() {
        // Returns the classic address, or null when the device has no classic side.
        return (mBluetoothDevice.getClassic() != null ? mBluetoothDevice.getClassic().getDevice().getAddress() : null);
    }

    public boolean getBonded() {
        return mBonded;
    }

    public SprocketBluetoothDevice getDevice() {
        return mBluetoothDevice;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order here is the read order of the Parcel constructor; changing one without the
        // other corrupts every field that follows.
        dest.writeParcelable(mBluetoothDevice, flags);
        dest.writeByte(mBonded ? (byte) 1 : (byte) 0);
        dest.writeByte(mFound ? (byte) 1 : (byte) 0);
        dest.writeString(mNameOverride);
        dest.writeParcelable(mExtendedInfo, flags);
        dest.writeInt(mLastRssi == null ? 0 : mLastRssi);
    }

    /**
     * Tries the override, then the Bluetooth name, skipping null or empty values, and otherwise
     * uses the type's fallback name.
     */
    public String getDisplayName() {
        if (mNameOverride != null && !mNameOverride.isEmpty()) {
            return mNameOverride;
        } else if (mBluetoothDevice.getName() != null && !mBluetoothDevice.getName().isEmpty()) {
            return mBluetoothDevice.getName();
        }
        return getDeviceType().getNameFallback();
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "(btDev=" + mBluetoothDevice.toString()
                + " name=" + mBluetoothDevice.getName()
                + " bonded=" + mBonded
                + ")";
    }

    @Override
    public boolean equals(Object obj) {
        // Compares only the wrapped Bluetooth devices; without one, equality falls back to
        // identity.
        if (obj != null && obj instanceof SprocketDevice && mBluetoothDevice != null) {
            return mBluetoothDevice.equals(((SprocketDevice) obj).getDevice());
        } else {
            return super.equals(obj);
        }
    }

    /**
     * Returns 0 without a Bluetooth device. Otherwise it is the Bluetooth device's hash, matching
     * the equality it delegates to.
     */
    @Override
    public int hashCode() {
        if (getDevice() == null) {
            return 0;
        } else {
            return getDevice().hashCode();
        }
    }

    /**
     * Collects constructor arguments through chained setters; fields left unset stay false or
     * null, and the SprocketDevice constructor reads these package-private fields directly.
     */
    public static class Options {

        SprocketBluetoothDevice device;
        boolean bonded;
        boolean found;
        String nameOverride;
        SprocketDeviceExtendedInfo extendedInfo;
        Integer lastRssi;

        public Options(SprocketBluetoothDevice device) {
            this.device = device;
        }

        public Options setBonded(boolean bonded) {
            this.bonded = bonded;
            return this;
        }

        public Options setFound(boolean found) {
            this.found = found;
            return this;
        }

        public Options setNameOverride(String nameOverride) {
            this.nameOverride = nameOverride;
            return this;
        }

        public Options setExtendedInfo(SprocketDeviceExtendedInfo extendedInfo) {
            this.extendedInfo = extendedInfo;
            return this;
        }

        public Options setLastRssi(Integer rssi) {
            this.lastRssi = rssi;
            return this;
        }
    }
}
