/*
 * Concrete SprocketDevice for the HP500 type. It inherits the rest of its behaviour from
 * HPLPPZinkDevice, reports its type, and builds a firmware key from the accessory's software
 * version. CREATOR and the private Parcel constructor let the object pass through a Parcel.
 */
package com.hp.impulselib.device;

import android.os.Parcel;
import android.os.Parcelable;

import com.hp.impulselib.bt.hplpp.HPLPPAccessoryInfo;
import com.hp.impulselib.model.SprocketAccessoryInfo;

public class HP500Device extends HPLPPZinkDevice {

    public static final String HP500_HEADER_LABEL = "HP500-";
    public static final Parcelable.Creator<HP500Device> CREATOR
            = new Parcelable.Creator<HP500Device>() {
        @Override
        public HP500Device createFromParcel(Parcel in) {
            return new HP500Device(in);
        }

        @Override
        public HP500Device[] newArray(int size) {
            return new HP500Device[size];
        }
    };

    public HP500Device(SprocketDevice.Options options) {
        super(options);
    }

    private HP500Device(Parcel in) {
        super(in);
    }


    @Override
    public SprocketDeviceType getDeviceType() {
        return SprocketDeviceType.HP500;
    }

    @Override
    public String resolveFirmwareKey(SprocketAccessoryInfo info) {
        String firmwareKey = null;
        if (info instanceof HPLPPAccessoryInfo) {
            HPLPPAccessoryInfo accessoryInfo = (HPLPPAccessoryInfo) info;
            // Takes the first six characters of the software version, so a version of 123456789
            // gives HP500-123456. A version shorter than six characters throws, and any other info
            // type leaves the key null.
            firmwareKey = HP500_HEADER_LABEL + accessoryInfo.getSoftwareVersion().substring(0, 6);
        }
        return firmwareKey;
    }


}
