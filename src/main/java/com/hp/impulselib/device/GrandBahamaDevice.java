/*
 * Describes the Grand Bahama printer, an HPLPPZinkDevice whose only own answer is the GRAND_BAHAMA
 * type; HPLPPDevice derives its image size and firmware key from that type, and CREATOR rebuilds
 * it from a Parcel.
 */
package com.hp.impulselib.device;

import android.os.Parcel;
import android.os.Parcelable;

public class GrandBahamaDevice extends HPLPPZinkDevice {

    public static final Parcelable.Creator<GrandBahamaDevice> CREATOR
            = new Parcelable.Creator<GrandBahamaDevice>() {
        @Override
        public GrandBahamaDevice createFromParcel(Parcel in) {
            return new GrandBahamaDevice(in);
        }

        @Override
        public GrandBahamaDevice[] newArray(int size) {
            return new GrandBahamaDevice[size];
        }
    };

    public GrandBahamaDevice(SprocketDevice.Options options) {
        super(options);
    }

    private GrandBahamaDevice(Parcel in) {
        super(in);
    }

    @Override
    public SprocketDeviceType getDeviceType() {
        return SprocketDeviceType.GRAND_BAHAMA;
    }
}
