/*
 * Maps one SprocketDeviceType, fixed at construction, to the matching SprocketDevice subclass and
 * passes the Options straight to its constructor.
 */
package com.hp.impulselib.device;

/**
 * Creates {@link SprocketDevice} implementations for a device type.
 */
public class SprocketDeviceFactory {

    /**
     * Set once and never changed, so every createDevice call on this factory yields the same
     * subclass.
     */
    private SprocketDeviceType mDeviceType;

    public SprocketDeviceFactory(SprocketDeviceType deviceType) {
        mDeviceType = deviceType;
    }

    /**
     * Creates a corresponding device implementation.
     *
     * @return corresponding device implementation, or null for an unknown type.
     */
    public SprocketDevice createDevice(SprocketDevice.Options options) {
        SprocketDevice sprocketDevice = null;

        // A null type makes the switch throw NullPointerException; any enum value without a case
        // leaves sprocketDevice null.
        switch (mDeviceType) {
            case IMPULSE:
                sprocketDevice = new ImpulseDevice(options);
                break;

            case MAUI:
                sprocketDevice = new MauiDevice(options);
                break;

            case BAHAMA:
                sprocketDevice = new BahamaDevice(options);
                break;
            case IBIZA:
                sprocketDevice = new IbizaDevice(options);
                break;
            case GRAND_BAHAMA:
                sprocketDevice = new GrandBahamaDevice(options);
                break;
            case LUZON:
                sprocketDevice = new LuzonDevice(options);
                break;
            case HP200:
                sprocketDevice = new HP200Device(options);
                break;
            case HP400:
                sprocketDevice = new HP400Device(options);
                break;
            case HP500:
                sprocketDevice = new HP500Device((options));
                break;
        }

        return sprocketDevice;
    }

}
