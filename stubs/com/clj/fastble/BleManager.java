// Stand-in for the FastBle BLE library (not served by any registry): the BLE link. A scan finds the one stand-in
// device (the printer's BLE side, named like the stand-in Wi-Fi printer); connect, MTU, notify, read and write on a
// connected device succeed, a read answers the last value written to that characteristic. Every callback comes on
// the main looper, as the app's callbacks expect.
package com.clj.fastble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.os.Handler;
import android.os.Looper;

import com.clj.fastble.callback.BleGattCallback;
import com.clj.fastble.callback.BleMtuChangedCallback;
import com.clj.fastble.callback.BleNotifyCallback;
import com.clj.fastble.callback.BleReadCallback;
import com.clj.fastble.callback.BleScanCallback;
import com.clj.fastble.callback.BleWriteCallback;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.exception.BleException;
import com.clj.fastble.scan.BleScanRuleConfig;

import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class BleManager {

    private static final BleManager INSTANCE = new BleManager();

    static final BleDevice STAND_IN_DEVICE = new BleDevice("HP Sprocket Studio Plus", "02:00:00:00:06:00");

    private final Map<String, BleGattCallback> connected = new LinkedHashMap<>();
    private final Map<String, BleDevice> connectedDevices = new LinkedHashMap<>();
    private final Map<String, BleNotifyCallback> notifyCallbacks = new LinkedHashMap<>();
    private final Map<String, BleMtuChangedCallback> mtuCallbacks = new LinkedHashMap<>();
    private final Map<String, byte[]> characteristics = new LinkedHashMap<>();
    private BleScanRuleConfig scanRule;
    private BleScanCallback scanCallback;

    public static BleManager getInstance() {
        return INSTANCE;
    }

    public boolean isBlueEnable() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        return adapter != null && adapter.isEnabled();
    }

    public void enableBluetooth() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter != null) {
            adapter.enable();
        }
    }

    /** The stand-in device is always in range and carries the printer's service, so every rule finds it. */
    public void initScanRule(BleScanRuleConfig config) {
        // Stored but never read, so unlike FastBle no service filter and no scan timeout apply,
        // and each scan ends right after reporting the one device.
        scanRule = config;
    }

    public synchronized void scan(final BleScanCallback callback) {
        scanCallback = callback;
        post(() -> callback.onScanStarted(true));
        post(() -> {
            if (scanCallback != callback) {
                return;
            }
            callback.onScanning(STAND_IN_DEVICE);
            finishScan(callback);
        });
    }

    public synchronized void cancelScan() {
        if (scanCallback != null) {
            finishScan(scanCallback);
        }
    }

    private synchronized void finishScan(BleScanCallback callback) {
        if (scanCallback != callback) {
            return;
        }
        scanCallback = null;
        List<BleDevice> found = new ArrayList<>();
        found.add(STAND_IN_DEVICE);
        post(() -> callback.onScanFinished(found));
    }

    public synchronized void connect(final BleDevice device, final BleGattCallback callback) {
        post(callback::onStartConnect);
        // Only the fixed MAC connects here, while FastBle attempts a GATT connection to any device
        // it is given.
        if (device == null || !STAND_IN_DEVICE.getMac().equals(device.getMac())) {
            post(() -> callback.onConnectFail(device, new BleException(101, "No such device in range")));
            return;
        }
        connected.put(device.getMac(), callback);
        connectedDevices.put(device.getMac(), device);
        post(() -> callback.onConnectSuccess(device, newGatt(), 0));
    }

    public synchronized void disconnect(BleDevice device) {
        if (device == null) {
            return;
        }
        final BleGattCallback callback = connected.remove(device.getMac());
        connectedDevices.remove(device.getMac());
        removeNotifyCallbacks(device.getMac());
        mtuCallbacks.remove(device.getMac());
        if (callback != null) {
            post(() -> callback.onDisConnected(true, device, newGatt(), 0));
        }
    }

    public synchronized void disconnectAllDevice() {
        for (BleDevice device : new ArrayList<>(connectedDevices.values())) {
            disconnect(device);
        }
    }

    public synchronized void destroy() {
        scanCallback = null;
        disconnectAllDevice();
        characteristics.clear();
    }

    public synchronized List<BleDevice> getAllConnectedDevice() {
        return new ArrayList<>(connectedDevices.values());
    }

    public synchronized void setMtu(final BleDevice device, final int mtu, final BleMtuChangedCallback callback) {
        if (!isConnected(device)) {
            post(() -> callback.onSetMTUFailure(new BleException(102, "Device not connected")));
            return;
        }
        mtuCallbacks.put(device.getMac(), callback);
        post(() -> {
            synchronized (BleManager.this) {
                if (mtuCallbacks.remove(device.getMac()) != callback) {
                    return;
                }
            }
            // The reported MTU is just the request capped at 512, not a value negotiated with a
            // peer as on Android.
            callback.onMtuChanged(Math.min(mtu, 512));
        });
    }

    public synchronized void removeMtuChangedCallback(BleDevice device) {
        if (device != null) {
            mtuCallbacks.remove(device.getMac());
        }
    }

    /** The stand-in reads no RSSI, so there is no RSSI callback to drop. */
    public void removeRssiCallback(BleDevice device) {
    }

    public synchronized void notify(BleDevice device, String serviceUuid, String notifyUuid, final BleNotifyCallback callback) {
        if (!isConnected(device)) {
            post(() -> callback.onNotifyFailure(new BleException(102, "Device not connected")));
            return;
        }
        notifyCallbacks.put(device.getMac() + "/" + notifyUuid, callback);
        // No notification ever arrives, because onCharacteristicChanged is never called here,
        // while FastBle calls it for each change the device sends.
        post(callback::onNotifySuccess);
    }

    public synchronized void removeNotifyCallback(BleDevice device, String notifyUuid) {
        if (device != null) {
            notifyCallbacks.remove(device.getMac() + "/" + notifyUuid);
        }
    }

    public synchronized void read(BleDevice device, String serviceUuid, String readUuid, final BleReadCallback callback) {
        if (!isConnected(device)) {
            post(() -> callback.onReadFailure(new BleException(102, "Device not connected")));
            return;
        }
        byte[] value = characteristics.get(device.getMac() + "/" + readUuid);
        // A characteristic never written reads as an empty array, where FastBle returns the value
        // read from the device.
        final byte[] data = value == null ? new byte[0] : value.clone();
        post(() -> callback.onReadSuccess(data));
    }

    public synchronized void write(BleDevice device, String serviceUuid, String writeUuid, byte[] data,
                                   boolean split, final BleWriteCallback callback) {
        if (!isConnected(device)) {
            post(() -> callback.onWriteFailure(new BleException(102, "Device not connected")));
            return;
        }
        // The split flag is ignored: the whole value is stored and reported once as packet 1 of 1,
        // where FastBle with split set sends smaller packets and reports each.
        final byte[] value = data == null ? new byte[0] : data.clone();
        characteristics.put(device.getMac() + "/" + writeUuid, value);
        post(() -> callback.onWriteSuccess(1, 1, value));
    }

    private boolean isConnected(BleDevice device) {
        return device != null && connected.containsKey(device.getMac());
    }

    private void removeNotifyCallbacks(String mac) {
        notifyCallbacks.keySet().removeIf(key -> key.startsWith(mac + "/"));
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    /** The GATT handle handed to the callbacks; nothing in the stand-in talks through it. */
    private static BluetoothGatt newGatt() {
        try {
            Constructor<?> constructor = BluetoothGatt.class.getDeclaredConstructors()[0];
            constructor.setAccessible(true);
            Class<?>[] types = constructor.getParameterTypes();
            Object[] args = new Object[types.length];
            for (int i = 0; i < types.length; i++) {
                args[i] = types[i].isPrimitive() ? Array.get(Array.newInstance(types[i], 1), 0) : null;
            }
            return (BluetoothGatt) constructor.newInstance(args);
        } catch (ReflectiveOperationException | RuntimeException e) {
            throw new IllegalStateException("Cannot create a GATT handle", e);
        }
    }
}
