/*
 * Pairs a Sprocket device with the device state supplied when the event is created. Both
 * references are set in the constructor and only read afterwards, since the class has no setters.
 */
package com.hp.impulse.panorama.model;

import com.hp.impulselib.device.SprocketDevice;
import com.hp.impulselib.model.SprocketDeviceState;

public class CheckFirmwareUpdateEvent {

    private SprocketDevice mDevice;
    private SprocketDeviceState mRegisteredState;

    public CheckFirmwareUpdateEvent(SprocketDevice device, SprocketDeviceState state){
        mDevice = device;
        mRegisteredState = state;
    }

    public SprocketDevice getDevice(){
        return mDevice;
    }

    public SprocketDeviceState getRegisteredState() {
        return mRegisteredState;
    }
}
