/*
 * Holds printer status values (error, battery, auto-off, firmware and hardware versions) and
 * passes them between Android components as a Parcelable. The parcel constructor and writeToParcel
 * handle the five fields in the same order, with the error written as a Serializable.
 * getBatteryStatus turns the stored battery text into an integer.
 */
package com.hp.impulse.panorama.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.hp.impulse.panorama.util.Log;
import com.hp.impulselib.model.SprocketAccessoryInfo;
import com.hp.impulselib.util.SprocketError;

/**
 * Parcelable Data model for printers status information.
 */
public class PrinterState implements Parcelable {

    private SprocketError errorMessage;
    private String batteryStatus;
    private String autoOffValue;
    private String firmwareVersion;
    private String hardwareVersion;
    private static final int ALWAYS_ON = 0;
    private static final int THREE_MINUTES = 4;
    private static final int FIVE_MINUTES = 8;
    private static final int TEN_MINUTES = 12;

    PrinterState(final SprocketAccessoryInfo accessoryInfo, final Context context) {
    }

    /**
     * Must read in the same order that writeToParcel writes. The error is cast back from its
     * Serializable form.
     */
    private PrinterState(Parcel in) {
        errorMessage = (SprocketError) in.readSerializable();
        batteryStatus = in.readString();
        autoOffValue = in.readString();
        firmwareVersion = in.readString();
        hardwareVersion = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeSerializable(errorMessage);
        parcel.writeString(batteryStatus);
        parcel.writeString(autoOffValue);
        parcel.writeString(firmwareVersion);
        parcel.writeString(hardwareVersion);
    }

    public static final Parcelable.Creator<PrinterState> CREATOR = new Parcelable.Creator<PrinterState>() {
        @Override
        public PrinterState createFromParcel(Parcel in) {
            return new PrinterState(in);
        }

        @Override
        public PrinterState[] newArray(int i) {
            return new PrinterState[i];
        }
    };

    public String getFirmwareVersion() {
        return firmwareVersion;
    }

    /**
     * Expects a number followed by one trailing character. For example, "100%" gives 100. Only a
     * number that fails to parse falls back to 0, and that failure is logged. A missing or empty
     * value also gives 0.
     */
    public int getBatteryStatus(){
        int status=0;
        // This check comes first because substring(0, -1) on an empty string would throw
        // StringIndexOutOfBoundsException, which the catch below does not handle.
        if (batteryStatus == null || batteryStatus.isEmpty()) {
            return status;
        }
        try {
            int length = batteryStatus.length();
            // Drop the trailing character (e.g. a percent sign) before parsing
            String percentage = batteryStatus.substring(0,length - 1);
            // A single-character value such as "7" leaves an empty string here, which fails to
            // parse, so the result is 0.
            status = Integer.parseInt(percentage);
        } catch (NumberFormatException e) {
            Log.d("SPROCKET_LOG","PrinterState:getBatteryStatus:52 "+e.getMessage());
        }

        return status;
    }

    private String getAutoPowerOffValue(final SprocketAccessoryInfo accessoryInfo,final Context context){
        return null;
    }

}
