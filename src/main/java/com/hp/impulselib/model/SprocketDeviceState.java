/*
 * Pairs a PrinterStatus with the SprocketAccessoryInfo reported alongside it and carries both
 * through a Parcel. writeToParcel writes the status as its enum name or null, and then the info as
 * a nested Parcelable. The private constructor reads them in that same order and turns a null name
 * back into a null status, so either field may be null.
 */
package com.hp.impulselib.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A snapshot of a device: its printer status and the accessory info it reported with it.
 */
public class SprocketDeviceState implements Parcelable {

    /**
     * Values are parcelled by name, so renaming a constant stops older parcels from being read,
     * while reordering the constants does not.
     */
    public enum PrinterStatus {
        READY,
        PRINTING,
        BUSY,
        PAPER_JAM,
        OUT_OF_PAPER,
        PAPER_MISMATCH,
        DATA_ERROR,
        COVER_OPEN,
        SYSTEM_ERROR,
        BATTERY_LOW,
        BATTERY_FAULT,
        HIGH_TEMP,
        LOW_TEMP,
        COOLING,
        PAPER_FEED_FAILED,
        FEED_PATH_OBSTRUCTED,
        SKIP_CUTTING,
        END_OF_ROLL,
        REQUEST_TO_CLEANING,
        CALIBRATING,
        OUT_OF_SUPPLIES,
        NO_SUPPLIES,
        NO_TRAY,
        TRAY_MISALIGNED,
        UNRECOVERABLE_ERROR,
        LOW_SUPPLIES
    }

    public static final Parcelable.Creator<SprocketDeviceState> CREATOR = new Parcelable.Creator<SprocketDeviceState>() {
        @Override
        public SprocketDeviceState createFromParcel(Parcel in) {
            return new SprocketDeviceState(in);
        }

        @Override
        public SprocketDeviceState[] newArray(int size) {
            return new SprocketDeviceState[size];
        }
    };

    private PrinterStatus mPrinterStatus;
    private SprocketAccessoryInfo mInfo;

    public SprocketDeviceState(PrinterStatus printerStatus, SprocketAccessoryInfo info) {
        mPrinterStatus = printerStatus;
        mInfo = info;
    }

    private SprocketDeviceState(Parcel in) {
        String status = in.readString();
        // valueOf throws on an unknown name, so the writer and the reader must share this enum.
        mPrinterStatus = status != null ? PrinterStatus.valueOf(status) : null;
        // readParcelable finds the concrete class recorded in the parcel and uses its CREATOR, so
        // the loader given must be able to reach that class.
        mInfo = in.readParcelable(SprocketAccessoryInfo.class.getClassLoader());
    }

    public PrinterStatus getPrinterStatus() {
        return mPrinterStatus;
    }

    public SprocketAccessoryInfo getInfo() {
        return mInfo;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mPrinterStatus != null ? mPrinterStatus.name() : null);
        // writeParcelable records the concrete class before its data, which is how a subclass of
        // SprocketAccessoryInfo comes back as itself. A null info is written as null.
        dest.writeParcelable(mInfo, flags);
    }

    @Override
    public String toString() {
        return "SprocketDeviceState(" + mPrinterStatus + ", " + mInfo + ")";
    }
}
