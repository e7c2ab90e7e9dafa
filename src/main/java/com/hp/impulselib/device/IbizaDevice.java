/*
 * A concrete HPLPPZinkDevice that reports the IBIZA device type and inherits all other behaviour.
 * CREATOR rebuilds instances from a Parcel through the private Parcel constructor.
 */
package com.hp.impulselib.device;

import android.os.Parcel;
import android.os.Parcelable;

public class IbizaDevice extends HPLPPZinkDevice {

    /**
     * Android looks up this static field by name when it unparcels an IbizaDevice, so the type
     * cannot be read back without it.
     */
    public static final Parcelable.Creator<IbizaDevice> CREATOR
            = new Parcelable.Creator<IbizaDevice>() {
        @Override
        public IbizaDevice createFromParcel(Parcel in) {
            return new IbizaDevice(in);
        }

        @Override
        public IbizaDevice[] newArray(int size) {
            return new IbizaDevice[size];
        }
    };

    public IbizaDevice(SprocketDevice.Options options) {
        super(options);
    }

    private IbizaDevice(Parcel in) {
        super(in);
    }

    @Override
    public SprocketDeviceType getDeviceType() {
        return SprocketDeviceType.IBIZA;
    }
}
