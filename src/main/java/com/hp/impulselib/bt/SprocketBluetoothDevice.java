/*
 * Ties together the classic and LE Bluetooth identities of one printer. Either identity may be
 * null, and each present one is wrapped in a Side that records when it was last seen. Because
 * equality matches on either address, a printer first found over LE and later found over classic
 * is recognised as the same printer once both addresses are known. The object travels as a
 * Parcelable, and the parcel constructor must read the two sides in exactly the order
 * writeToParcel writes them.
 */
package com.hp.impulselib.bt;

import android.bluetooth.BluetoothDevice;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * One printer as Bluetooth sees it: its classic side, its LE side, or both, each with the time it
 * was last seen. Two are equal when their classic or their LE addresses match.
 */
public class SprocketBluetoothDevice implements Parcelable {

    /**
     * Rebuilds instances from parcels written by writeToParcel, and sizes arrays for Android's
     * Parcelable machinery.
     */
    public static final Parcelable.Creator<SprocketBluetoothDevice> CREATOR = new Parcelable.Creator<SprocketBluetoothDevice>() {
        @Override
        public SprocketBluetoothDevice createFromParcel(Parcel in) {
            return new SprocketBluetoothDevice(in);
        }

        @Override
        public SprocketBluetoothDevice[] newArray(int size) {
            return new SprocketBluetoothDevice[size];
        }
    };

    /**
     * One side of the printer, with its last sighting (0 when never seen).
     */
    public static class Side {
        private final BluetoothDevice mDevice;
        /**
         * A wall-clock time in milliseconds from System.currentTimeMillis, or 0 when the side has
         * not been seen. It is set only by the constructor and by setLastSeen.
         */
        private long mLastSeen;

        Side(BluetoothDevice device, long lastSeen) {
            mDevice = device;
            mLastSeen = lastSeen;
        }

        public BluetoothDevice getDevice() {
            return mDevice;
        }

        public long getLastSeen() {
            return mLastSeen;
        }

        /**
         * Stamps the side as seen now. Nothing else moves the time forward after construction.
         */
        public void setLastSeen() {
            mLastSeen = System.currentTimeMillis();
        }
    }

    /**
     * Either side may be null, so every getter below checks for null before it reaches the wrapped
     * BluetoothDevice.
     */
    private Side mClassic;
    private Side mLowEnergy;

    /**
     * New sides start with a last-seen time of 0, and a null argument leaves that side absent.
     */
    public SprocketBluetoothDevice(BluetoothDevice classic, BluetoothDevice lowEnergy) {
        mClassic = classic != null ? new Side(classic, 0) : null;
        mLowEnergy = lowEnergy != null ? new Side(lowEnergy, 0) : null;
    }

    /**
     * Reads in the order writeToParcel writes: the classic device, its time, the LE device, its
     * time. A device that reads back as null means that side was absent, and its stored time is
     * discarded.
     */
    private SprocketBluetoothDevice(Parcel in) {
        BluetoothDevice classic = in.readParcelable(BluetoothDevice.class.getClassLoader());
        long classicSeen = in.readLong();
        BluetoothDevice lowEnergy = in.readParcelable(BluetoothDevice.class.getClassLoader());
        long lowEnergySeen = in.readLong();
        mClassic = classic != null ? new Side(classic, classicSeen) : null;
        mLowEnergy = lowEnergy != null ? new Side(lowEnergy, lowEnergySeen) : null;
    }

    public Side getClassic() {
        return mClassic;
    }

    public Side getLowEnergy() {
        return mLowEnergy;
    }

    /**
     * Replaces any existing classic side with a fresh one, so the classic last-seen time goes back
     * to 0.
     */
    public void setClassic(BluetoothDevice classic) {
        mClassic = new Side(classic, 0);
    }

    /**
     * Replaces the LE side. With seen true the new side is stamped with the current time;
     * otherwise its time is 0 and any earlier sighting is lost.
     */
    public void setLowEnergy(BluetoothDevice lowEnergy, boolean seen) {
        mLowEnergy = new Side(lowEnergy, 0);
        if (seen) {
            mLowEnergy.setLastSeen();
        }
    }

    public String getClassicAddress() {
        return mClassic != null ? mClassic.getDevice().getAddress() : null;
    }

    public String getLowEnergyAddress() {
        return mLowEnergy != null ? mLowEnergy.getDevice().getAddress() : null;
    }

    /**
     * The LE address when there is an LE side, else the classic one.
     */
    public String getAddress() {
        // For example, with both sides present this returns the LE address, with only a classic
        // side it returns the classic address, and with neither side it returns null.
        return mLowEnergy != null ? getLowEnergyAddress() : getClassicAddress();
    }

    public String getName() {
        // The classic device's name takes precedence. The LE name is used only when there is no
        // classic side or the classic device reports no name.
        String name = mClassic != null ? mClassic.getDevice().getName() : null;
        if (name == null && mLowEnergy != null) {
            name = mLowEnergy.getDevice().getName();
        }
        return name;
    }

    /**
     * The latest sighting of either side.
     */
    public long getAnyLastSeen() {
        // An absent side counts as 0. For example, classic seen at 1000 with no LE side gives
        // 1000, and two sides never seen give 0.
        return Math.max(mClassic != null ? mClassic.getLastSeen() : 0, mLowEnergy != null ? mLowEnergy.getLastSeen() : 0);
    }

    public boolean equalsBTC(BluetoothDevice device) {
        // Returns false for a null device. With no classic side, getClassicAddress is null and
        // String.equals(null) is false, so the result is also false.
        return device != null && device.getAddress().equals(getClassicAddress());
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof SprocketBluetoothDevice)) {
            return false;
        }
        SprocketBluetoothDevice other = (SprocketBluetoothDevice) obj;
        String classic = getClassicAddress();
        String lowEnergy = getLowEnergyAddress();
        // Either address on its own is enough: a device with classic A and LE B equals one that
        // has only classic A, and also one that has only LE B. An address this object lacks never
        // matches, so two objects without any addresses are equal only when they are the same
        // object.
        return (classic != null && classic.equals(other.getClassicAddress()))
                || (lowEnergy != null && lowEnergy.equals(other.getLowEnergyAddress()));
    }

    @Override
    public int hashCode() {
        // Equality may rest on either address alone, so no single address can serve as the hash.
        return 0;
    }

    @Override
    public String toString() {
        return "SprocketBluetoothDevice(btc=" + getClassicAddress() + " ble=" + getLowEnergyAddress() + ")";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // An absent side is written as a null parcelable followed by a time of 0, which the parcel
        // constructor turns back into an absent side.
        dest.writeParcelable(mClassic != null ? mClassic.getDevice() : null, flags);
        dest.writeLong(mClassic != null ? mClassic.getLastSeen() : 0);
        dest.writeParcelable(mLowEnergy != null ? mLowEnergy.getDevice() : null, flags);
        dest.writeLong(mLowEnergy != null ? mLowEnergy.getLastSeen() : 0);
    }
}
