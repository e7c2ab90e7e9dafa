/*
 * Device type that answers every per-type question with a fixed value: the IMPULSE type, an empty
 * feature set, the type's print size as the image size, and a tile scale of 1.0 on both axes. It
 * talks to the device through an HPLPPClient. Its update resolver compares firmware only for the
 * DEFAULT update type, using the FIRMWARE_VERSION reported in the accessory info. MauiDevice
 * extends it and overrides the type, the firmware key and the resolver.
 */
package com.hp.impulselib.device;

import android.graphics.Point;
import android.os.Parcel;
import android.os.Parcelable;

import com.hp.impulselib.SprocketContext;
import com.hp.impulselib.bt.client.SprocketClient;
import com.hp.impulselib.bt.hplpp.HPLPPClient;
import com.hp.impulselib.model.SprocketAccessoryInfo;
import com.hp.impulselib.model.SprocketFeatures;
import com.hp.impulselib.model.SprocketFirmwareUpdateResolver;
import com.hp.impulselib.model.SprocketUpdateParameters;
import com.hp.impulselib.model.keys.SprocketAccessoryKey;

/**
 * The classic printer, reached over the Bluetooth serial link only. It has none of the optional
 * features.
 */
public class ImpulseDevice extends SprocketDevice {

    public static final Parcelable.Creator<ImpulseDevice> CREATOR
            = new Parcelable.Creator<ImpulseDevice>() {
        @Override
        public ImpulseDevice createFromParcel(Parcel in) {
            return new ImpulseDevice(in);
        }

        @Override
        public ImpulseDevice[] newArray(int size) {
            return new ImpulseDevice[size];
        }
    };

    public ImpulseDevice(SprocketDevice.Options options) {
        super(options);
    }

    /**
     * This constructor is protected, unlike in the sibling device classes, so that MauiDevice can
     * chain its own Parcel constructor through it.
     */
    protected ImpulseDevice(Parcel in) {
        super(in);
    }

    @Override
    public SprocketDeviceType getDeviceType() {
        return SprocketDeviceType.IMPULSE;
    }

    @Override
    public SprocketFeatures getFeatures() {
        // An empty SprocketFeatures has no keys set, so supportsKey returns false for every
        // feature flag.
        return new SprocketFeatures();
    }

    @Override
    public Point getImageDimensions() {
        // Builds a new Point from the type's print size, so a caller that changes the result does
        // not change the print size.
        return new Point(getDeviceType().getPrintSize());
    }

    @Override
    public double getTileScaleFactorX() {
        return 1.0;
    }

    @Override
    public double getTileScaleFactorY() {
        return 1.0;
    }

    @Override
    public SprocketClient createClient(SprocketContext clientContext) {
        return new HPLPPClient(clientContext, this);
    }

    @Override
    public SprocketFirmwareUpdateResolver createUpdateResolver(SprocketAccessoryInfo deviceInfo) {
        // Only DEFAULT is registered, so this resolver holds no CONEXANT or TMD version. If the
        // info has no firmware version, get returns null and null is passed on.
        return new FirmwareVersionResolver().setVersion(SprocketUpdateParameters.UpdateType.DEFAULT,
                deviceInfo.get(SprocketAccessoryKey.FIRMWARE_VERSION));
    }

    @Override
    public String resolveFirmwareKey(SprocketAccessoryInfo info) {
        // A constant key that ignores the info passed in.
        return "Impulse";
    }
}
