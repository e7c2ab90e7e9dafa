/*
 * Maps an advertised supermodel number to a device class, returning an HP500Device for the one
 * known value and null for any other, which the BLE factory then passes on as no device.
 */
package com.hp.impulselib.HPLPP;

import com.hp.impulselib.device.HP500Device;
import com.hp.impulselib.device.HPLPPDevice;
import com.hp.impulselib.device.SprocketDevice;

public class HPLPPSuperModelDeviceFactory {

	private static final short HP500_MODEL = (short) 0x48d6;

	private short mSuperModel;
	HPLPPSuperModelDeviceFactory(short superModel) {
		mSuperModel = superModel;
	}

    public HPLPPDevice createDeviceWithOptions(SprocketDevice.Options options) {
        switch(mSuperModel) {
		case HP500_MODEL:
			return new HP500Device(options);
		default:
			return null;
		}
	}
}
