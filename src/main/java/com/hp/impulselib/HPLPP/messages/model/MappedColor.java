/*
 * Holds one colour-table entry and lets Android pass it between components in a Parcel.
 */
package com.hp.impulselib.HPLPP.messages.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One entry of a printer's colour table: the id the app names it by, the value the printer's
 * firmware stores, and the colour the app paints for it.
 */
public class MappedColor implements Parcelable {

    public static final Parcelable.Creator<MappedColor> CREATOR = new Parcelable.Creator<MappedColor>() {
        @Override
        public MappedColor createFromParcel(Parcel in) {
            // Reads in the order writeToParcel writes: id, firmware colour, then UI colour.
            // Changing one order without the other swaps the colours.
            return new MappedColor(in.readInt(),
                    in.readParcelable(RgbColor.class.getClassLoader()),
                    in.readParcelable(RgbColor.class.getClassLoader()));
        }

        @Override
        public MappedColor[] newArray(int size) {
            return new MappedColor[size];
        }
    };

    private int mColorId;
    /**
     * Compared by MappedColorCollection when it maps a colour reported by the printer.
     */
    private RgbColor mFirmwareColor;
    /**
     * What mapToUi hands back for this entry.
     */
    private RgbColor mUIColor;

    public MappedColor(int colorId, RgbColor firmwareColor, RgbColor uiColor) {
        mColorId = colorId;
        mFirmwareColor = firmwareColor;
        mUIColor = uiColor;
    }

    public int getColorId() {
        return mColorId;
    }

    public RgbColor getFirmwareColor() {
        return mFirmwareColor;
    }

    public RgbColor getUIColor() {
        return mUIColor;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mColorId);
        // Each colour is written as a nested Parcelable, which is why the reader needs RgbColor's
        // class loader.
        dest.writeParcelable(mFirmwareColor, flags);
        dest.writeParcelable(mUIColor, flags);
    }
}
