/*
 * Connects to a printer over Bluetooth LE and carries HPLPP envelopes on it. connect() opens GATT
 * and retries on error; the callback then asks for a larger MTU, discovers the HPLPP service,
 * picks a notifying and a writable characteristic and enables notifications, and only once that
 * descriptor write succeeds reports CONNECTED. write() cuts each envelope into MTU-sized pieces on
 * mWriteQueue and sends one at a time, the next going out from onCharacteristicWrite.
 * Notifications go to onBytesReceived in the base class. The GATT handle, queue and writing flag
 * are shared by callers and the GATT callback thread under this object's lock.
 */
package com.hp.impulselib.HPLPP;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.util.Log;

import com.hp.impulselib.HPLPP.exception.HPLPPException;
import com.hp.impulselib.bt.client.SprocketClientListener;
import com.hp.impulselib.bt.metrics.ConnectionEventInfo;

import java.util.Arrays;
import java.util.Date;
import java.util.LinkedList;
import java.util.Queue;
import java.util.UUID;

/**
 * HPLPP over Bluetooth LE: envelopes are written in MTU-sized pieces to the writable
 * characteristic of the HPLPP GATT service and arrive as notifications of its notifying one.
 */
public class BLETransportInterface extends TransportInterface {
    private static final String LOG_TAG = "HPLPPBLETransport";

    private static final UUID HPLPP_SERVICE_UUID = UUID.fromString("6822d239-7b61-4718-bdc1-189221946209");
    private static final UUID CLIENT_CHARACTERISTIC_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    /**
     * Counts every connectGatt call including the first, so a failing link gets the first try plus
     * two retries.
     */
    private static final int CONNECT_ATTEMPTS = 3;
    private static final int REQUESTED_MTU = 517;
    /**
     * Each ATT write carries the MTU minus this 3-byte header: the default MTU of 23 leaves 20
     * bytes per piece, and a granted MTU of 517 leaves 514.
     */
    private static final int ATT_HEADER_SIZE = 3;
    private static final int DEFAULT_MTU = 23;

    private BluetoothGatt mGatt;
    private BluetoothGattCharacteristic mWriteCharacteristic;
    /**
     * Pieces of envelopes waiting to go out; mWriting stays true while one write is outstanding,
     * because BluetoothGatt takes one operation at a time.
     */
    private final Queue<byte[]> mWriteQueue = new LinkedList<>();
    private boolean mWriting;
    private int mChunkSize = DEFAULT_MTU - ATT_HEADER_SIZE;
    private int mAttempts;
    /**
     * Set by disconnect() so that an error callback arriving afterwards closes the link instead of
     * retrying it.
     */
    private boolean mDisconnecting;

    public BLETransportInterface(Context context, BluetoothDevice device, TransportInterfaceListener listener) {
        super(context, device, listener);
    }

    @Override
    public synchronized void connect() {
        // Calls made while CONNECTING or CONNECTED are ignored, so a second connect() cannot open
        // a second GATT handle.
        if (getConnectedState() == SprocketClientListener.ConnectedState.DISCONNECTED) {
            mAttempts = 0;
            mDisconnecting = false;
            setConnectedState(SprocketClientListener.ConnectedState.CONNECTING);
            openGatt();
        }
    }

    private void openGatt() {
        mAttempts++;
        Log.d(LOG_TAG, "connectGatt attempt " + mAttempts + " to " + mDevice.getAddress());
        // autoConnect is false, so the platform makes one direct attempt and reports the outcome
        // through onConnectionStateChange.
        mGatt = mDevice.connectGatt(mContext, false, mGattCallback, BluetoothDevice.TRANSPORT_LE);
        // Without a handle no callback will ever come, so the failure is reported right away.
        if (mGatt == null) {
            connectionFailed(new HPLPPException("Unable to open GATT to " + mDevice.getAddress()));
        }
    }

    @Override
    public synchronized void disconnect() {
        // Set before closing so the error path in onConnectionStateChange sees it and does not
        // call openGatt again.
        mDisconnecting = true;
        closeGatt();
        setConnectedState(SprocketClientListener.ConnectedState.DISCONNECTED);
    }

    private synchronized void closeGatt() {
        if (mGatt != null) {
            mGatt.disconnect();
            mGatt.close();
            mGatt = null;
        }
        // Any pieces still queued belong to the old link and are dropped with it.
        mWriteCharacteristic = null;
        mWriteQueue.clear();
        mWriting = false;
    }

    private void connectionFailed(Exception e) {
        closeGatt();
        setConnectedState(SprocketClientListener.ConnectedState.DISCONNECTED);
        mListener.onError(e);
    }

    @Override
    protected synchronized boolean write(byte[] envelope) {
        // Until onServicesDiscovered has stored the writable characteristic there is nowhere to
        // write, so the envelope is refused and sendMessage reports an error.
        if (mGatt == null || mWriteCharacteristic == null) {
            return false;
        }
        // With mChunkSize 20, a 50-byte envelope becomes pieces of 20, 20 and 10 bytes, queued in
        // order behind any pieces already waiting.
        for (int start = 0; start < envelope.length; start += mChunkSize) {
            mWriteQueue.add(Arrays.copyOfRange(envelope, start, Math.min(envelope.length, start + mChunkSize)));
        }
        return writeNext();
    }

    private synchronized boolean writeNext() {
        // A write already in flight or an empty queue counts as success; the pending
        // onCharacteristicWrite will call this again.
        if (mWriting || mWriteQueue.isEmpty() || mGatt == null) {
            return true;
        }
        mWriteCharacteristic.setValue(mWriteQueue.poll());
        mWriting = mGatt.writeCharacteristic(mWriteCharacteristic);
        // If the platform will not start the write, the rest of the queue is dropped so no later
        // piece arrives without the ones before it.
        if (!mWriting) {
            mWriteQueue.clear();
        }
        return mWriting;
    }

    private final BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            // A callback for a handle from an earlier attempt or a closed link only has that
            // handle closed, leaving the current link alone.
            if (gatt != mGatt) {
                gatt.close();
                return;
            }
            if (status != BluetoothGatt.GATT_SUCCESS) {
                Log.w(LOG_TAG, "GATT connection error " + status);
                sendAnalyticsEvent(new ConnectionEventInfo.Builder()
                        .setEventType(ConnectionEventInfo.EventType.ERROR)
                        .setErrorTimestamp(new Date())
                        .setErrorCode(status)
                        .setBluetoothMode(Mode.BLE));
                // The check of mDisconnecting and the retry run under the lock so they cannot
                // interleave with disconnect() or connect().
                synchronized (BLETransportInterface.this) {
                    closeGatt();
                    if (mDisconnecting) {
                        return;
                    }
                    // Retries happen only during setup; a link that drops with an error after it
                    // was CONNECTED falls through to connectionFailed at once.
                    if (mAttempts < CONNECT_ATTEMPTS && getConnectedState() == SprocketClientListener.ConnectedState.CONNECTING) {
                        openGatt();
                        return;
                    }
                }
                // Reached when all attempts are used, or when the link was not CONNECTING; only
                // the first case is logged as too many tries.
                if (mAttempts >= CONNECT_ATTEMPTS) {
                    sendAnalyticsEvent(new ConnectionEventInfo.Builder()
                            .setEventType(ConnectionEventInfo.EventType.CONNECTION_TOO_MANY_TRIES)
                            .setErrorTimestamp(new Date())
                            .setErrorCode(status)
                            .setBluetoothMode(Mode.BLE));
                }
                connectionFailed(new HPLPPException("GATT connection failed", status));
            } else if (newState == BluetoothProfile.STATE_CONNECTED) {
                // When the MTU request cannot be started, services are discovered now at the
                // default MTU; otherwise onMtuChanged starts discovery.
                if (!gatt.requestMtu(REQUESTED_MTU)) {
                    gatt.discoverServices();
                }
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                closeGatt();
                setConnectedState(SprocketClientListener.ConnectedState.DISCONNECTED);
            }
        }

        @Override
        public void onMtuChanged(BluetoothGatt gatt, int mtu, int status) {
            if (status == BluetoothGatt.GATT_SUCCESS) {
                // A failed negotiation keeps the current chunk size, but discovery still goes
                // ahead.
                mChunkSize = mtu - ATT_HEADER_SIZE;
            }
            gatt.discoverServices();
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            BluetoothGattService service = gatt.getService(HPLPP_SERVICE_UUID);
            BluetoothGattCharacteristic notifying = null;
            BluetoothGattCharacteristic writable = null;
            if (status == BluetoothGatt.GATT_SUCCESS && service != null) {
                for (BluetoothGattCharacteristic c : service.getCharacteristics()) {
                    int properties = c.getProperties();
                    // The first notifying and the first writable characteristic are taken, and one
                    // characteristic may serve as both.
                    if ((properties & BluetoothGattCharacteristic.PROPERTY_NOTIFY) != 0 && notifying == null) {
                        notifying = c;
                    }
                    if ((properties & (BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE)) != 0 && writable == null) {
                        writable = c;
                    }
                }
            }
            // Notifications can only be switched on through the client configuration descriptor,
            // so a notifying characteristic without it counts as no service.
            BluetoothGattDescriptor config = notifying != null ? notifying.getDescriptor(CLIENT_CHARACTERISTIC_CONFIG) : null;
            if (writable == null || config == null) {
                connectionFailed(new HPLPPException("No HPLPP service on " + mDevice.getAddress()));
                return;
            }
            synchronized (BLETransportInterface.this) {
                // write() becomes possible here, though the state only becomes CONNECTED after the
                // descriptor write succeeds.
                mWriteCharacteristic = writable;
            }
            gatt.setCharacteristicNotification(notifying, true);
            config.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
            gatt.writeDescriptor(config);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            if (status != BluetoothGatt.GATT_SUCCESS) {
                connectionFailed(new HPLPPException("Unable to enable HPLPP notifications", status));
                return;
            }
            sendAnalyticsEvent(new ConnectionEventInfo.Builder()
                    .setEventType(ConnectionEventInfo.EventType.CONNECTION_SUCCESSFUL)
                    .setConnectionTimestamp(new Date())
                    .setBluetoothMode(Mode.BLE));
            // Reported last, so listeners only see CONNECTED once replies from the printer can
            // arrive.
            setConnectedState(SprocketClientListener.ConnectedState.CONNECTED);
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            onBytesReceived(characteristic.getValue());
        }

        // Both overloads are overridden so notifications arrive whichever form the platform calls.
        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, byte[] value) {
            onBytesReceived(value);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            synchronized (BLETransportInterface.this) {
                // The finished write frees the link; a failed one drops the pieces still queued
                // before the next write is tried.
                mWriting = false;
                if (status != BluetoothGatt.GATT_SUCCESS) {
                    mWriteQueue.clear();
                }
            }
            // Because writeNext() returns true on an empty queue, the error is raised only for a
            // failed write or a next piece that could not be started.
            if (status != BluetoothGatt.GATT_SUCCESS || !writeNext()) {
                mListener.onError(new HPLPPException("GATT write failed", status));
            }
        }
    };
}
