/*
 * Drives Android's BLE scan for the service and turns advertisements into devices. scanBLEDevice
 * starts or stops one low-latency scan with no filters. Each result reaches mScanCallback, which
 * records the advertiser's address in a set of distinct broadcasters and offers the result to the
 * installed factories in order, passing the first non-null device to the service's onBLEDevice.
 * The scanner field and the address set are guarded by this object's monitor, which callers and
 * the scan callback share, while the callback reads the factory list without the lock.
 */
package com.hp.impulselib.scan;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.hp.impulselib.SprocketService;
import com.hp.impulselib.device.SprocketDevice;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Runs the BLE scan for the service: each advertisement goes to the installed factories in turn,
 * and the first device one of them makes is handed to the service.
 */
public class BLEScanner {
    private static final String LOG_TAG = BLEScanner.class.getSimpleName();

    public interface BLEScanCallback {
        void onBLEDevice(SprocketDevice device);
    }

    private final Context mContext;
    private final BLEScanCallback mCallback;
    private final List<BLEScannerDeviceFactory> mFactories = new ArrayList<>();
    /**
     * Holds addresses rather than results, so a device that advertises many times counts once.
     */
    private final Set<String> mBroadcastingDevices = new HashSet<>();
    /**
     * Non-null only while a scan started here is running; the start and stop branches test it,
     * which makes a repeated request do nothing.
     */
    private BluetoothLeScanner mScanner;

    /**
     * The service serves both as the context for the Bluetooth system service and as the receiver
     * of found devices.
     */
    public BLEScanner(SprocketService service) {
        mContext = service;
        mCallback = service;
    }

    public void installFactory(BLEScannerDeviceFactory factory) {
        mFactories.add(factory);
    }

    /**
     * Starts or stops the scan; asking for the state it is already in does nothing.
     */
    public synchronized void scanBLEDevice(boolean enable) {
        if (enable && mScanner == null) {
            BluetoothAdapter adapter = getAdapter();
            // A missing or disabled adapter gives no scanner, so the method logs a warning and
            // mScanner stays null, letting a later call try again.
            BluetoothLeScanner scanner = adapter != null && adapter.isEnabled() ? adapter.getBluetoothLeScanner() : null;
            if (scanner == null) {
                Log.w(LOG_TAG, "BLE scanner not available");
                return;
            }
            ScanSettings settings = new ScanSettings.Builder()
                    .setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY)
                    .build();
            // A null filter list reports every advertisement, so each factory has to reject the
            // ones that are not its own.
            scanner.startScan(null, settings, mScanCallback);
            mScanner = scanner;
        } else if (!enable && mScanner != null) {
            BluetoothAdapter adapter = getAdapter();
            // stopScan is called only while Bluetooth is on, but the field is cleared either way
            // so the next enable starts a fresh scan.
            if (adapter != null && adapter.isEnabled()) {
                mScanner.stopScan(mScanCallback);
            }
            mScanner = null;
        }
    }

    private BluetoothAdapter getAdapter() {
        // From API 31 the adapter comes from the BluetoothManager system service; earlier releases
        // use the static default adapter.
        if (Build.VERSION.SDK_INT >= 31) {
            BluetoothManager manager = (BluetoothManager) mContext.getSystemService(Context.BLUETOOTH_SERVICE);
            return manager != null ? manager.getAdapter() : null;
        }
        return BluetoothAdapter.getDefaultAdapter();
    }

    /**
     * How many different devices have advertised since the last clear.
     */
    public synchronized Integer getNumberOfBroadcastingDevices() {
        return mBroadcastingDevices.size();
    }

    public synchronized void clearBluetoothDeviceCount() {
        mBroadcastingDevices.clear();
    }

    private final ScanCallback mScanCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            // A result with no device has no address to count and no device to build, so it is
            // dropped.
            if (result.getDevice() == null) {
                return;
            }
            synchronized (BLEScanner.this) {
                mBroadcastingDevices.add(result.getDevice().getAddress());
            }
            BLEScannerResult scannerResult = new BLEScannerResult(result);
            // Installation order decides which factory wins when more than one recognises the same
            // advertisement.
            for (BLEScannerDeviceFactory factory : mFactories) {
                SprocketDevice device = factory.createDeviceFromAdvertisementInfo(scannerResult);
                if (device != null) {
                    mCallback.onBLEDevice(device);
                    break;
                }
            }
        }

        @Override
        public void onBatchScanResults(List<ScanResult> results) {
            // Batched results take the same path one at a time.
            for (ScanResult result : results) {
                onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, result);
            }
        }

        @Override
        public void onScanFailed(int errorCode) {
            Log.e(LOG_TAG, "BLE scan failed: " + errorCode);
            synchronized (BLEScanner.this) {
                // Clearing the field lets a later scanBLEDevice(true) start a new scan instead of
                // seeing one as already running.
                mScanner = null;
            }
        }
    };
}
