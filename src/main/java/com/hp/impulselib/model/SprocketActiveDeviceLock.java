/*
 * A Parcelable holder of two ints, the owner and the reason of a lock; this class gives no meaning
 * to their values. CREATOR reads them in the order writeToParcel writes them, owner first, so
 * changing the order on only one side would swap the two values.
 */
package com.hp.impulselib.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Who holds the switch lock on the active device, and why.
 */
public class SprocketActiveDeviceLock implements Parcelable {

    public static final Parcelable.Creator<SprocketActiveDeviceLock> CREATOR = new Parcelable.Creator<SprocketActiveDeviceLock>() {
        @Override
        public SprocketActiveDeviceLock createFromParcel(Parcel in) {
            // Java evaluates arguments from left to right, so the owner is read before the reason.
            return new SprocketActiveDeviceLock(in.readInt(), in.readInt());
        }

        @Override
        public SprocketActiveDeviceLock[] newArray(int size) {
            return new SprocketActiveDeviceLock[size];
        }
    };

    private int mOwner;
    private int mReason;

    public SprocketActiveDeviceLock(int owner, int reason) {
        mOwner = owner;
        mReason = reason;
    }

    public int getOwner() {
        return mOwner;
    }

    public int getReason() {
        return mReason;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mOwner);
        dest.writeInt(mReason);
    }
}
