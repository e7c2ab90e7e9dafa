/*
 * Describes the Bahama printer, an ImpulseDevice that reports the BAHAMA type and one fixed
 * firmware key; CREATOR rebuilds it from a Parcel through the private constructor.
 */
package com.hp.impulselib.device;

import android.os.Parcel;
import android.os.Parcelable;

import com.hp.impulselib.model.SprocketAccessoryInfo;

public class BahamaDevice extends ImpulseDevice {

    public static final Parcelable.Creator<BahamaDevice> CREATOR
            = new Parcelable.Creator<BahamaDevice>() {
        @Override
        public BahamaDevice createFromParcel(Parcel in) {
            return new BahamaDevice(in);
        }

        @Override
        public BahamaDevice[] newArray(int size) {
            return new BahamaDevice[size];
        }
    };

    public BahamaDevice(SprocketDevice.Options options) {
        super(options);
    }

    private BahamaDevice(Parcel in) {
        super(in);
    }

    @Override
    public SprocketDeviceType getDeviceType() {
        return SprocketDeviceType.BAHAMA;
    }

    /**
     * The key ignores the info, so every Bahama device gets the same key, whatever it reports.
     */
    @Override
    public String resolveFirmwareKey(SprocketAccessoryInfo info) {
        return "Bahama";
    }
}
