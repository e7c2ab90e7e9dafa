/*
 * Extends ImpulseDevice, so it keeps that class's client, features and image size and changes only
 * the device type, the firmware key and the update resolver. The resolver gets three versions from
 * the device's accessory info: the main firmware version, plus the MauiAccessoryInfo CNX_VERSION
 * and TMD_VERSION keys. Each version is registered under its own
 * SprocketUpdateParameters.UpdateType, so each part of the device is compared separately.
 */
package com.hp.impulselib.device;

import android.os.Parcel;
import android.os.Parcelable;

import com.hp.impulselib.bt.maui.MauiAccessoryInfo;
import com.hp.impulselib.model.SprocketAccessoryInfo;
import com.hp.impulselib.model.SprocketFirmwareUpdateResolver;
import com.hp.impulselib.model.SprocketUpdateParameters;
import com.hp.impulselib.model.keys.SprocketAccessoryKey;

/**
 * The printer-camera. Besides its main firmware it takes updates of its conexant and TMD parts.
 */
public class MauiDevice extends ImpulseDevice {

    public static final Parcelable.Creator<MauiDevice> CREATOR
            = new Parcelable.Creator<MauiDevice>() {
        @Override
        public MauiDevice createFromParcel(Parcel in) {
            return new MauiDevice(in);
        }

        @Override
        public MauiDevice[] newArray(int size) {
            return new MauiDevice[size];
        }
    };

    public MauiDevice(SprocketDevice.Options options) {
        super(options);
    }

    /**
     * Chains to the protected Parcel constructor of ImpulseDevice; CREATOR is its only caller.
     */
    private MauiDevice(Parcel in) {
        super(in);
    }

    @Override
    public SprocketDeviceType getDeviceType() {
        return SprocketDeviceType.MAUI;
    }

    @Override
    public SprocketFirmwareUpdateResolver createUpdateResolver(SprocketAccessoryInfo deviceInfo) {
        // Each setVersion returns the resolver, so the three calls chain. A key that the info
        // never reported gives null from get, and that null is registered as the version.
        return new FirmwareVersionResolver()
                .setVersion(SprocketUpdateParameters.UpdateType.DEFAULT, deviceInfo.get(SprocketAccessoryKey.FIRMWARE_VERSION))
                .setVersion(SprocketUpdateParameters.UpdateType.CONEXANT, deviceInfo.get(MauiAccessoryInfo.CNX_VERSION))
                .setVersion(SprocketUpdateParameters.UpdateType.TMD, deviceInfo.get(MauiAccessoryInfo.TMD_VERSION));
    }

    @Override
    public String resolveFirmwareKey(SprocketAccessoryInfo info) {
        // A constant key that ignores the info argument, as in ImpulseDevice.
        return "Maui";
    }
}
