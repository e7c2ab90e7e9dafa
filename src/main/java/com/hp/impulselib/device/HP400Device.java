/*
 * Describes the HP400 printer, an HPLPPZinkDevice whose only own answer is the HP400 type; image
 * size and firmware key follow from that type, and CREATOR rebuilds it from a Parcel.
 */
package com.hp.impulselib.device;

import android.os.Parcel;
import android.os.Parcelable;

public class HP400Device extends HPLPPZinkDevice {

    public static final Parcelable.Creator<HP400Device> CREATOR
            = new Parcelable.Creator<HP400Device>() {
        @Override
        public HP400Device createFromParcel(Parcel in) {
            return new HP400Device(in);
        }

        @Override
        public HP400Device[] newArray(int size) {
            return new HP400Device[size];
        }
    };

    public HP400Device(SprocketDevice.Options options) {
        super(options);
    }

    private HP400Device(Parcel in) {
        super(in);
    }

    @Override
    public SprocketDeviceType getDeviceType() {
        return SprocketDeviceType.HP400;
    }
}
