/*
 * Turns a BLE scan result into a device object when the result carries service data under
 * HPLPP_UUID. The service data is parsed into a supermodel, a flags word and a submodel, which are
 * copied together with the RSSI into extended info. The supermodel then picks the device class
 * through HPLPPSuperModelDeviceFactory. The BLE device is paired with a BTC device when the
 * context cache knows its BTC address.
 */
package com.hp.impulselib.HPLPP;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.util.Log;

import com.hp.impulselib.SprocketContext;
import com.hp.impulselib.bt.SprocketBluetoothDevice;
import com.hp.impulselib.cache.CachedKnownDevice;
import com.hp.impulselib.device.HPLPPDevice;
import com.hp.impulselib.device.SprocketDevice;
import com.hp.impulselib.model.SprocketDeviceExtendedInfo;
import com.hp.impulselib.model.keys.SprocketAccessoryKey;
import com.hp.impulselib.scan.BLEScannerDeviceFactory;
import com.hp.impulselib.scan.BLEScannerResult;

import java.util.UUID;

public class HPLPPBLEDeviceFactory implements BLEScannerDeviceFactory {

	private static final String LOG_TAG = HPLPPBLEDeviceFactory.class.getCanonicalName();

	private static final UUID HPLPP_UUID = UUID.fromString("6822d239-7b61-4718-bdc1-189221946209");

    /**
     * The supermodel and the flags take two bytes each, so shorter service data is ignored.
     */
    private static final int MIN_ATTRIBUTE_LENGTH = 4;


    private SprocketContext mSprocketContext;

	public HPLPPBLEDeviceFactory(SprocketContext spktContext) {
		mSprocketContext = spktContext;
	}

	/**
	 * Returns null both when the advertisement has no usable service data and when
	 * HPLPPSuperModelDeviceFactory does not recognise the supermodel.
	 */
	@Override
	public SprocketDevice createDeviceFromAdvertisementInfo(BLEScannerResult bleScanResults) {
		HPLPPDevice spktDevice = null;
		BluetoothDevice device = bleScanResults.getDevice();

		HPLPPAdRecord adRecord = parseAdvertisementData(bleScanResults);
		if (adRecord != null) {
            String name = bleScanResults.getAdvName();
            Log.d(LOG_TAG, String.format("HPLPP Device found: %s (%s) %s", device.getName(), name, device.getAddress()));
			SprocketDeviceExtendedInfo extendedInfo = new SprocketDeviceExtendedInfo();
			adRecord.insertExtendedInfo(extendedInfo);
			extendedInfo.set(SprocketDeviceExtendedInfo.RSSI, bleScanResults.getRSSI());

			// The advertised name, not device.getName(), becomes the name override, and the device
			// is marked found with the scan's RSSI.
			SprocketDevice.Options options = new SprocketDevice.Options(createBLEFirstDevice(bleScanResults.getDevice()))
                    .setFound(true).setNameOverride(name).setExtendedInfo(extendedInfo).setLastRssi(bleScanResults.getRSSI());

			HPLPPSuperModelDeviceFactory superModelFactory = new HPLPPSuperModelDeviceFactory(adRecord.superModel);
			spktDevice = superModelFactory.createDeviceWithOptions(options);
		}
		return spktDevice;
	}

	/**
	 * Looks up the cache by BLE address. With no entry or no stored BTC address the result has a
	 * null BTC device; otherwise a BTC device is built from the cached address through the default
	 * adapter.
	 */
	private SprocketBluetoothDevice createBLEFirstDevice(BluetoothDevice bleDevice) {
		CachedKnownDevice knownDevice = mSprocketContext.getCache().getDeviceWithBLEAddress(bleDevice.getAddress());
		if (knownDevice == null || knownDevice.getBTCAddress() == null) {
			return new SprocketBluetoothDevice(null, bleDevice);
		}
		String btcAddress = knownDevice.getBTCAddress();
		BluetoothDevice btcDevice = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(btcAddress);

		return new SprocketBluetoothDevice(btcDevice, bleDevice);
	}

	private HPLPPBLEDeviceFactory.HPLPPAdRecord parseAdvertisementData(BLEScannerResult bleScanResults) {
		byte[] adServiceData = bleScanResults.getGAPServiceData(HPLPP_UUID);
		if (adServiceData != null && adServiceData.length >= MIN_ATTRIBUTE_LENGTH) {
			SprocketByteBuffer spktByteBuffer = new SprocketByteBuffer(adServiceData);
			// The read order fixes the layout: supermodel first, then flags, then the optional
			// submodel.
			Short superModel = spktByteBuffer.readShort();
			Short flags = spktByteBuffer.readShort();

			// Trace: a 4-byte record yields submodel 0, a 5-byte record takes its last byte
			// widened to short, and 6 or more bytes give a short, with any further bytes ignored.
			Short subModel = 0;
			if(spktByteBuffer.remaining() >= 2) {
				subModel = spktByteBuffer.readShort();
			} else if(spktByteBuffer.remaining() >= 1) {
				subModel = (short) spktByteBuffer.readByte();
			}
			return new HPLPPBLEDeviceFactory.HPLPPAdRecord(superModel, flags, subModel);
		}
		return null;
	}

	/**
	 * Holds the decoded advertisement fields; null fields are skipped when copying into extended
	 * info.
	 */
	static class HPLPPAdRecord {
		private static final short PUBLICLY_AVAILABLE_MASK = 0x02;
		private static final short OWNED_MASK = 0x01;
		private static final short ACCEPTING_CONNECTIONS_MASK = 0x04;

		Short superModel;
		Short subModel;

		Short flags;

		HPLPPAdRecord(Short superModel, Short flags, Short subModel) {
			this.superModel = superModel;
			this.subModel = subModel;
			this.flags = flags;
		}


		/**
		 * Leaves the submodel null, so insertExtendedInfo omits SUBMODEL; the parser above always
		 * supplies a submodel.
		 */
		HPLPPAdRecord(Short superModel, Short flags) {
			this(superModel, flags, null);
		}

		/**
		 * Each flag bit becomes its own Boolean entry; for example, flags 0x0005 give OWNED true,
		 * PUBLICLY_AVAILABLE false and ACCEPTING_CONNECTIONS true.
		 */
		public void insertExtendedInfo(SprocketDeviceExtendedInfo extInfo) {
			if(subModel != null) {
				extInfo.set(SprocketDeviceExtendedInfo.SUBMODEL, subModel);
			}
			if(superModel != null) extInfo.set(SprocketDeviceExtendedInfo.SUPERMODEL, superModel);
			if(flags != null) {
				insertFlag(extInfo, SprocketDeviceExtendedInfo.OWNED, OWNED_MASK);
				insertFlag(extInfo, SprocketDeviceExtendedInfo.PUBLICLY_AVAILABLE, PUBLICLY_AVAILABLE_MASK);
				insertFlag(extInfo, SprocketDeviceExtendedInfo.ACCEPTING_CONNECTIONS, ACCEPTING_CONNECTIONS_MASK);
			}
		}
		/**
		 * Only the three masks are tested; all other bits of flags are ignored.
		 */
		private void insertFlag(SprocketDeviceExtendedInfo spktDeviceExtendedInfo, SprocketAccessoryKey.Key<Boolean> key, short flagMask) {
			Boolean value = (flagMask & flags) != 0;
			spktDeviceExtendedInfo.set(key,value);
		}
	}
}
