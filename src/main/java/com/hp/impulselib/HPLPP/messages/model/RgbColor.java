/*
 * Stores a colour as three channels of 0 to 255, converting to and from ARGB ints and parcels.
 * Equality and hashing go by the three channels, which is what lets MappedColorCollection match a
 * firmware colour by value. Gson stores the channels under the short keys r, g and b.
 */
package com.hp.impulselib.HPLPP.messages.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

/**
 * An opaque colour of three 8-bit channels, as the printer stores it (three bytes: red, green,
 * blue) and as the UI paints it (toInt gives an ARGB int with full alpha).
 */
public class RgbColor implements Parcelable {

    /**
     * The class has no setters, so this shared constant cannot be changed through its methods.
     */
    public static final RgbColor WHITE = new RgbColor(0xff, 0xff, 0xff);

    public static final Parcelable.Creator<RgbColor> CREATOR = new Parcelable.Creator<RgbColor>() {
        @Override
        public RgbColor createFromParcel(Parcel in) {
            // Reads red, green, blue: the order writeToParcel writes.
            return new RgbColor(in.readInt(), in.readInt(), in.readInt());
        }

        @Override
        public RgbColor[] newArray(int size) {
            return new RgbColor[size];
        }
    };

    @SerializedName("r")
    private int mRed;

    @SerializedName("g")
    private int mGreen;

    @SerializedName("b")
    private int mBlue;

    public RgbColor(int red, int green, int blue) {
        // Each channel keeps its low 8 bits: 256 becomes 0 and -1 becomes 255.
        mRed = red & 0xff;
        mGreen = green & 0xff;
        mBlue = blue & 0xff;
    }

    /**
     * The alpha byte of the int is ignored.
     */
    public static RgbColor fromInt(int color) {
        // The arithmetic shift copies the sign bit, but the constructor's masks remove it:
        // 0x80FF8040 gives (255, 128, 64).
        return new RgbColor(color >> 16, color >> 8, color);
    }

    public int toInt() {
        // Channels are already within 0 to 255, so the shifted fields never overlap: (255, 128,
        // 64) gives 0xFFFF8040.
        return 0xff000000 | (mRed << 16) | (mGreen << 8) | mBlue;
    }

    public int getRed() {
        return mRed;
    }

    public int getGreen() {
        return mGreen;
    }

    public int getBlue() {
        return mBlue;
    }

    @Override
    public boolean equals(Object obj) {
        // This test also returns false for null.
        if (!(obj instanceof RgbColor)) {
            return false;
        }
        RgbColor other = (RgbColor) obj;
        return mRed == other.mRed && mGreen == other.mGreen && mBlue == other.mBlue;
    }

    @Override
    public int hashCode() {
        // Built from the same three channels as equals, so equal colours hash alike.
        return Objects.hash(mRed, mGreen, mBlue);
    }

    @Override
    public String toString() {
        // Alpha is masked off so exactly six digits print: (255, 128, 64) shows as "#FF8040".
        return String.format("#%06X", toInt() & 0xffffff);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order must match CREATOR: red, green, blue.
        dest.writeInt(mRed);
        dest.writeInt(mGreen);
        dest.writeInt(mBlue);
    }
}
