/*
 * Describes the HP200 printer, an HPLPPZinkDevice whose only own answer is the HP200 type; image
 * size and firmware key follow from that type, and CREATOR rebuilds it from a Parcel.
 */
package com.hp.impulselib.device;

import android.os.Parcel;
import android.os.Parcelable;

public class HP200Device extends HPLPPZinkDevice {

    public static final Parcelable.Creator<HP200Device> CREATOR
            = new Parcelable.Creator<HP200Device>() {
        @Override
        public HP200Device createFromParcel(Parcel in) {
            return new HP200Device(in);
        }

        @Override
        public HP200Device[] newArray(int size) {
            return new HP200Device[size];
        }
    };

    public HP200Device(SprocketDevice.Options options) {
        super(options);
    }

    private HP200Device(Parcel in) {
        super(in);
    }

    @Override
    public SprocketDeviceType getDeviceType() {
        return SprocketDeviceType.HP200;
    }
}
