/*
 * A concrete device that reports the LUZON device type. Unlike IbizaDevice it extends HPLPPDevice
 * directly rather than HPLPPZinkDevice. CREATOR rebuilds it from a Parcel.
 */
package com.hp.impulselib.device;

import android.os.Parcel;
import android.os.Parcelable;

public class LuzonDevice extends HPLPPDevice {

    /**
     * Android needs this field to unparcel this exact subclass, and reading the type back fails
     * without it.
     */
    public static final Parcelable.Creator<LuzonDevice> CREATOR
            = new Parcelable.Creator<LuzonDevice>() {
        @Override
        public LuzonDevice createFromParcel(Parcel in) {
            return new LuzonDevice(in);
        }

        @Override
        public LuzonDevice[] newArray(int size) {
            return new LuzonDevice[size];
        }
    };

    public LuzonDevice(SprocketDevice.Options options) {
        super(options);
    }

    private LuzonDevice(Parcel in) {
        super(in);
    }

    @Override
    public SprocketDeviceType getDeviceType() {
        return SprocketDeviceType.LUZON;
    }
}
