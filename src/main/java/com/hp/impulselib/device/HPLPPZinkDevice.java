/*
 * Abstract base for HPLPP device types that print on ZINK paper; both constructors only pass their
 * argument on to HPLPPDevice.
 */
package com.hp.impulselib.device;

import android.os.Parcel;

/**
 * An HPLPP printer that prints on ZINK paper.
 */
public abstract class HPLPPZinkDevice extends HPLPPDevice {

    protected HPLPPZinkDevice(SprocketDevice.Options options) {
        super(options);
    }

    protected HPLPPZinkDevice(Parcel in) {
        super(in);
    }
}
