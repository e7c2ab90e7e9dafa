/*
 * An immutable pair of a SprocketError and a blocking flag that can be sent in a Parcel.
 * writeToParcel writes the error by name and then the flag as one byte, and the private
 * constructor reads them back in that same order.
 */
package com.hp.impulselib.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.hp.impulselib.util.SprocketError;

/**
 * A device or connection error together with whether it blocks printing.
 */
public class ErrorState implements Parcelable {

    public static final Parcelable.Creator<ErrorState> CREATOR = new Parcelable.Creator<ErrorState>() {
        @Override
        public ErrorState createFromParcel(Parcel in) {
            return new ErrorState(in);
        }

        @Override
        public ErrorState[] newArray(int size) {
            return new ErrorState[size];
        }
    };

    private SprocketError mSprocketError;
    private boolean mBlocking;

    public ErrorState(SprocketError sprocketError, boolean blocking) {
        mSprocketError = sprocketError;
        mBlocking = blocking;
    }

    private ErrorState(Parcel in) {
        // Restores the error from the name that writeToParcel wrote, so the name must match a
        // known value. writeToParcel calls name() on the error, so it needs a non-null error.
        mSprocketError = SprocketError.valueOf(in.readString());
        // Any nonzero byte counts as true, which matches the 1 or 0 written by writeToParcel.
        mBlocking = in.readByte() != 0;
    }

    public SprocketError getSprocketError() {
        return mSprocketError;
    }

    public boolean isBlocking() {
        return mBlocking;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mSprocketError.name());
        dest.writeByte(mBlocking ? (byte) 1 : (byte) 0);
    }

    @Override
    public String toString() {
        // A blocking error prints as "ErrorState(<error>, blocking)" and a non-blocking one as
        // "ErrorState(<error>)".
        return "ErrorState(" + mSprocketError + (mBlocking ? ", blocking)" : ")");
    }
}
