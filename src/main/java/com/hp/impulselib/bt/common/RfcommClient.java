/*
 * Keeps one RFCOMM connection to a Bluetooth device on a background read thread and reports status
 * changes and received data through an RfcommListener. connect() starts the thread only from
 * DISCONNECTED. The thread may wait for bonding, then opens a socket with retries, unless the
 * socket constructor already supplied one. It marks CONNECTED and forwards incoming chunks until
 * the stream ends or fails, then closes the socket and reports DISCONNECTED. The read thread,
 * write callers and disconnect() share the socket field, reading it through synchronized
 * accessors. disconnect() closes that socket to unblock the thread, then joins it.
 */
package com.hp.impulselib.bt.common;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.os.Build;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.util.UUID;

/**
 * A basic bluetooth rfcomm client, which uses listener interfaces to inform the application of relevant events related to the rfcomm connection
 */
public class RfcommClient {

    /**
     * Status changes made on the read thread, and every onData call, arrive on that thread; an
     * IOException thrown from onData ends the read loop and closes the connection.
     */
    public static interface RfcommListener {
        public void onStatusChanged(RfcommClient client, Status status);

        public void onData(RfcommClient client, byte[] data) throws IOException;
    }

    private static final String LOG_TAG = RfcommClient.class.getSimpleName();
    /**
     * Slept before every connection attempt, including the first.
     */
    private static final long CONNECT_ATTEMPT_COOLDOWN_MS = 500;
    private static final int CONNECT_ATTEMPTS = 3;
    /**
     * Bonding is polled once per second, so this is roughly a timeout in seconds.
     */
    private static final int BONDING_TIMEOUT_SECS = 10;
    private static final long FORCE_TRANSPORT_DELAY_MS = 1000;

    private final BluetoothDevice mDevice;

    private final UUID mService;

    private BluetoothSocket mSocket;
    private Thread mThread;
    private RfcommListener mListener;

    public enum Status {
        INITIALIZING, DISCONNECTED, PAIRING, CONNECTING, CONNECTED
    }

    /**
     * Starts as DISCONNECTED for device-based clients and is moved to INITIALIZING at once for
     * socket-based ones.
     */
    private Status mStatus;

    public Status getStatus() {
        return mStatus;
    }

    /**
     * Fires only on a real change, so the bonding loop's repeated PAIRING is reported once.
     */
    private void setStatus(Status status) {
        if (status != mStatus) {
            mStatus = status;
            mListener.onStatusChanged(this, status);
        }
    }

    /**
     * The socket is published before connect() runs, so disconnect() can close it and abort a
     * connection attempt that is still blocked.
     */
    private synchronized BluetoothSocket createRfCommSocket() throws IOException {
        BluetoothSocket socket = mDevice.createRfcommSocketToServiceRecord(mService);
        mSocket = socket;
        return socket;
    }

    /* Force the device to BTC, by reflectively accessing a hidden API. */
    private boolean mForceTransport;

    /**
     * Returns a connected socket or rethrows the last IOException; e.g. attempts 1 and 2 fail and
     * retry, then the third failure makes attempts 3 and throws. An interrupt during any sleep
     * propagates as InterruptedException.
     */
    private BluetoothSocket createSocket() throws IOException, InterruptedException {

        // Applies only below API 26; a failed reflective call is just logged, and the delay and
        // connection still go ahead.
        if (mForceTransport && Build.VERSION.SDK_INT < 26) {
            try {
                BluetoothDevice.class.getMethod(
                        "setDeviceTypeAndDmtSupport",
                        int.class,
                        boolean.class
                ).invoke(
                        mDevice,
                        BluetoothDevice.DEVICE_TYPE_CLASSIC,
                        false
                );
            } catch (
                    NoSuchMethodException  |
                            IllegalAccessException |
                            InvocationTargetException |
                            IllegalArgumentException e) {
                Log.e(LOG_TAG, "Unable to force BTC device type through reflection", e);
            }
            // make time for setDeviceTypeAndDmtSupport to take effect
            Thread.sleep(FORCE_TRANSPORT_DELAY_MS);

        }
        BluetoothSocket socket = null;
        int attempts = 0;
        while (true) {
            try {
                Log.d(LOG_TAG, "Rfcomm create connection " + (attempts + 1));
                Thread.sleep(CONNECT_ATTEMPT_COOLDOWN_MS);
                socket = createRfCommSocket();
                socket.connect();
                return socket;
            } catch (IOException e) {
                ++attempts;
                // Clears the shared field so write() and disconnect() stop seeing the failed
                // socket.
                if (socket != null) {
                    try {
                        socket.close();
                        disposeSocket();
                    } catch (IOException e1) {
                    }
                }
                Log.e(LOG_TAG, String.format("RFcomm connection attempt %d failed", attempts), e);
                if (attempts >= CONNECT_ATTEMPTS) {
                    throw e;
                }
            }
        }
    }

    private synchronized BluetoothSocket getSocket() {
        return mSocket;
    }

    private synchronized void disposeSocket() {
        mSocket = null;
    }

    public BluetoothDevice getDevice() {
        return mDevice;
    }

    private boolean mEnsureBond;

    /**
     * Body of the read thread; a socket supplied by the socket constructor skips bonding and
     * creation.
     */
    private void runReadThread() {
        BluetoothSocket socket = getSocket();
        if (socket == null) {
            if (mEnsureBond) {
                // A failed bond ends the thread with DISCONNECTED, without ever reporting
                // CONNECTING.
                if (!ensureDeviceBonded()) {
                    setStatus(Status.DISCONNECTED);
                    return;
                }
            }
        }
        setStatus(Status.CONNECTING);
        try {
            if (socket == null) {
                socket = createSocket();
            }
            setStatus(Status.CONNECTED);
            InputStream is = socket.getInputStream();
            // Each chunk is one blocking byte read plus whatever is already buffered; e.g. with 4
            // more bytes available, onData gets 5 bytes. Chunk boundaries follow arrival timing,
            // not message framing.
            while (socket.isConnected()) {
                int data = is.read();
                if (data == -1) {
                    break;
                }
                int len = is.available();
                byte[] dataPkt = new byte[len + 1];
                dataPkt[0] = (byte) data;
                int actualLen = is.read(dataPkt, 1, len);
                // A short read of the buffered bytes is treated as a lost connection and ends the
                // loop.
                if (actualLen != len) {
                    break;
                }

                mListener.onData(RfcommClient.this, dataPkt);
            }
        } catch (IOException e) {
            Log.e(LOG_TAG, "runReadThread exception exitting", e);
        } catch (InterruptedException e) {
            Log.e (LOG_TAG, "runReadThread exception exitting", e);
        } finally {
            // Closed on every exit from the loop, whether by end of stream, short read, exception
            // or interrupt.
            if (socket != null) {
                try {
                    socket.close();
                } catch (IOException e) {
                }
            }
        }
        setStatus(Status.DISCONNECTED);
        disposeSocket();
    }

    /**
     * Taking and clearing the thread in one synchronized step lets only one concurrent
     * disconnect() close and join it.
     */
    private synchronized Thread getAndClearThread() {
        Thread thread = mThread;
        mThread = null;
        return thread;
    }

    /**
     * Does nothing unless a read thread was started. Closing the socket makes a blocked read or
     * connect fail, and the interrupt wakes the retry and bonding sleeps. The read thread itself
     * reports DISCONNECTED.
     */
    public void disconnect() {
        Log.d(LOG_TAG, "disconnect()");
        Thread thread = getAndClearThread();
        if (thread != null) {
            BluetoothSocket socket = getSocket();
            if (socket != null) {
                try {
                    socket.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
            // When called on the read thread, e.g. from onData through a failed write, joining
            // would wait on itself forever.
            if (!Thread.currentThread().equals(thread)) {
                thread.interrupt();
                try {
                    thread.join();
                } catch (InterruptedException e2) {
                    e2.printStackTrace();
                }
            }
        }
    }

    public void connect() {
        Log.d(LOG_TAG, "RfcommClient() CONNECTING");
        // Ignored in any other state. The disconnect() call reaps the finished previous thread,
        // which stays stored after it exits.
        if (mStatus == Status.DISCONNECTED) {
            disconnect();
            setStatus(Status.INITIALIZING);
            startThread();
        }
    }

    /**
     * mStatus is still null here, so INITIALIZING always reaches the listener, which must already
     * be assigned.
     */
    private void assumeSocket(BluetoothSocket socket) {
        mSocket = socket;
        setStatus(Status.INITIALIZING);
        startThread();
    }

    private void startThread() {
        mThread = new Thread(() -> runReadThread(), "Rfcomm-read:" + mDevice.getAddress());
        mThread.start();
    }


    public RfcommClient(BluetoothDevice device, UUID service, RfcommListener listener, boolean ensureBond, boolean forceTransport) {
        Log.d(LOG_TAG, "RfcommClient()");
        mService = service;
        mDevice = device;
        mListener = listener;
        mStatus = Status.DISCONNECTED;
        mEnsureBond = ensureBond;
        mForceTransport = forceTransport;
    }

    public RfcommClient(BluetoothDevice device, UUID service, RfcommListener listener, boolean ensureBond) {
        this(device, service, listener, ensureBond, false);
    }

    /**
     * Defaults to ensuring a bond and not forcing the transport.
     */
    public RfcommClient(BluetoothDevice device, UUID service, RfcommListener listener) {
        this(device, service, listener, true);
    }

    /**
     * Takes an already connected socket and starts reading at once; the listener gets INITIALIZING
     * before the constructor returns.
     */
    public RfcommClient(BluetoothSocket conn, RfcommListener listener) {
        mService = null;
        mDevice = conn.getRemoteDevice();
        mListener = listener;
        mEnsureBond = false;
        mForceTransport = false;
        assumeSocket(conn);
    }

    public boolean write(byte[] data) {
        return write(data, 0, data.length);
    }

    /**
     * Returns false when no socket is open. On a write error it disconnects and returns false.
     */
    public boolean write(byte[] data, int start, int length) {
        Log.d(LOG_TAG, "write() len=" + length);
        BluetoothSocket socket = getSocket();
        if (socket != null) {
            try {
                socket.getOutputStream().write(data, start, length);
                return true;
            } catch (IOException e) {
                e.printStackTrace();
                disconnect();
            }
        }
        return false;
    }

    public boolean writeEnsured(byte[] data) {
        return writeEnsured(data, 0, data.length);
    }

    /**
     * Same as write() but flushes the stream before reporting success.
     */
    public boolean writeEnsured(byte[] data, int start, int length) {
        Log.d(LOG_TAG, "write() len=" + length);
        BluetoothSocket socket = getSocket();
        if (socket != null) {
            try {
                socket.getOutputStream().write(data, start, length);
                socket.getOutputStream().flush();
                return true;
            } catch (IOException e) {
                e.printStackTrace();
                disconnect();
            }
        }
        return false;
    }

    /**
     * Starts bonding only from BOND_NONE, then checks once per second up to BONDING_TIMEOUT_SECS
     * times; an interrupt stops the wait early. The result comes from a final check, so a bond
     * that completes during the last sleep still counts.
     */
    private boolean ensureDeviceBonded() {
        Log.d(LOG_TAG, "ensure bond");
        if (mDevice.getBondState() == BluetoothDevice.BOND_NONE) {
            Log.d(LOG_TAG, "create bond = " + mDevice.createBond());
        }
        for (int i = 0; i < BONDING_TIMEOUT_SECS; ++i) {
            if (mDevice.getBondState() != BluetoothDevice.BOND_BONDED) {
                Log.d(LOG_TAG, "waiting for bond, status = " + mDevice.getBondState());
                setStatus(Status.PAIRING);
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    break;
                }
            } else
                break;
        }
        boolean res = mDevice.getBondState() == BluetoothDevice.BOND_BONDED;
        Log.d(LOG_TAG, "ensure bond result = " + res);
        return res;
    }
}
