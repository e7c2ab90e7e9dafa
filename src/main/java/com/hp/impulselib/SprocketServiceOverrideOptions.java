/*
 * Holds process-wide debug switches in one lazily created instance. The app writes them and the
 * library reads them. Each flag is a volatile field with a plain getter and setter, so a value set
 * on one thread is seen on others without locking. No two flags change together atomically. The
 * mocked-device switch is simply whether MockedOptions are present, and createMockedDevice builds
 * a new device from them on each call.
 */
package com.hp.impulselib;

import com.hp.impulselib.bt.mock.MockedSprocketDevice;

/**
 * Debug switches of the library, set by the app before it binds SprocketService (from its admin
 * feature flags): connection behaviour, and a mocked device in place of a real printer.
 */
public class SprocketServiceOverrideOptions {

    /**
     * Created on the first getInstance call; the synchronized method keeps two threads from
     * creating two instances.
     */
    private static SprocketServiceOverrideOptions sInstance;

    /**
     * All flags start false, so real behaviour holds until the app sets one.
     */
    private volatile boolean mPreventAutoReconnect;
    private volatile boolean mPreventUseLastActiveClient;
    private volatile boolean mForgetAllDevices;
    private volatile boolean mDisableTimeouts;
    private volatile MockedSprocketDevice.MockedOptions mMockedOptions;

    public static synchronized SprocketServiceOverrideOptions getInstance() {
        if (sInstance == null) {
            sInstance = new SprocketServiceOverrideOptions();
        }
        return sInstance;
    }

    public boolean isPreventAutoReconnect() {
        return mPreventAutoReconnect;
    }

    public void setPreventAutoReconnect(boolean preventAutoReconnect) {
        mPreventAutoReconnect = preventAutoReconnect;
    }

    public boolean isPreventUseLastActiveClient() {
        return mPreventUseLastActiveClient;
    }

    public void setPreventUseLastActiveClient(boolean preventUseLastActiveClient) {
        mPreventUseLastActiveClient = preventUseLastActiveClient;
    }

    public boolean isForgetAllDevices() {
        return mForgetAllDevices;
    }

    public void setForgetAllDevices(boolean forgetAllDevices) {
        mForgetAllDevices = forgetAllDevices;
    }

    public boolean isDisableTimeouts() {
        return mDisableTimeouts;
    }

    public void setDisableTimeouts(boolean disableTimeouts) {
        mDisableTimeouts = disableTimeouts;
    }

    /**
     * True whenever options are set, even before any device has been created from them.
     */
    public boolean isMockedDevice() {
        return mMockedOptions != null;
    }

    /**
     * @param mockedOptions how the mocked device behaves, or null to use real devices only
     */
    public void setMockedDevice(MockedSprocketDevice.MockedOptions mockedOptions) {
        mMockedOptions = mockedOptions;
    }

    /**
     * @return a new mocked device as set with setMockedDevice, or null when none is set or the
     * phone has no Bluetooth adapter to give it an identity
     */
    public MockedSprocketDevice createMockedDevice() {
        // Read once into a local variable, so a setMockedDevice(null) on another thread between
        // the check and the call cannot pass null to create.
        MockedSprocketDevice.MockedOptions mockedOptions = mMockedOptions;
        return mockedOptions != null ? MockedSprocketDevice.create(mockedOptions) : null;
    }
}
