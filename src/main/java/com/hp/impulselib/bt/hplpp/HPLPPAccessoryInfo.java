/*
 * Accessory info for HPLPP printers whose type is neither MAUI nor IMPULSE/BAHAMA. It keeps values
 * exactly as the base class does and adds only a way to read the firmware version.
 */
package com.hp.impulselib.bt.hplpp;

import android.os.Parcel;
import android.os.Parcelable;

import com.hp.impulselib.model.SprocketAccessoryInfo;
import com.hp.impulselib.model.keys.SprocketAccessoryKey;

/**
 * Accessory info of an HPLPP printer.
 */
public class HPLPPAccessoryInfo extends SprocketAccessoryInfo {

    public static final Parcelable.Creator<HPLPPAccessoryInfo> CREATOR = new Parcelable.Creator<HPLPPAccessoryInfo>() {
        @Override
        public HPLPPAccessoryInfo createFromParcel(Parcel in) {
            return new HPLPPAccessoryInfo(in);
        }

        @Override
        public HPLPPAccessoryInfo[] newArray(int size) {
            return new HPLPPAccessoryInfo[size];
        }
    };

    public HPLPPAccessoryInfo() {
    }

    /**
     * The parcel layout is entirely the base class's.
     */
    private HPLPPAccessoryInfo(Parcel in) {
        super(in);
    }

    /**
     * Reads the value that HPLPPAttributes.readInfo stored under FIRMWARE_VERSION.
     */
    public String getSoftwareVersion() {
        return get(SprocketAccessoryKey.FIRMWARE_VERSION);
    }
}
