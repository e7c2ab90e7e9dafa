/*
 * Listens for incoming RFCOMM connections on the default adapter under a service name and UUID,
 * and hands each accepted socket to the current listener. start() opens the server socket and
 * launches an accept loop on a background thread. stop() closes that socket, which makes the
 * pending accept fail and the loop end, then joins the thread. The listener is read again for each
 * connection, so it can be set or replaced while the server runs.
 */
package com.hp.impulselib.bt.common;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;
import android.util.Log;

import java.io.IOException;
import java.util.UUID;

public class RfcommServer {
    private static final String LOG_TAG = RfcommServer.class.getSimpleName();

    private BluetoothServerSocket mServerSocket;
    private Thread mThread;
    private String mServiceName;
    private UUID mServiceUUID;
    private ServerListener mListener;


    public static interface ServerListener {
        public void onConnectionReceived(BluetoothSocket socket);
    }

    public void setListener(ServerListener listener) {
        mListener = listener;
    }

    public RfcommServer(String serviceName, UUID serviceUUID) {
        mServiceName = serviceName;
        mServiceUUID = serviceUUID;
    }

    public String getServiceName() {
        return mServiceName;
    }

    public UUID getServiceUUID() {
        return mServiceUUID;
    }

    /**
     * Returns false when the device has no Bluetooth adapter or listening fails; no thread is
     * started in either case.
     */
    public boolean start() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null) {
            return false;
        }
        try {
            mServerSocket = adapter.listenUsingRfcommWithServiceRecord(mServiceName, mServiceUUID);
            startThread();
            return true;
        } catch (IOException e) {
            Log.e(LOG_TAG, "Can't listen on RFComm", e);
        }
        return false;
    }

    private void startThread() {
        mThread = new Thread(() -> runReadThread(), "Rfcomm-server:" + mServiceName);
        mThread.start();
    }

    /**
     * Closing first matters: the failed accept() ends the loop, and join() then waits for that
     * thread to finish.
     */
    public void stop() {
        try {
            BluetoothServerSocket serverSocket = mServerSocket;
            if (serverSocket != null) {
                serverSocket.close();
            }
        } catch (IOException e) {
            Log.e(LOG_TAG, "error closing server socket", e);
        }
        if (mThread != null) {
            try {
                mThread.interrupt();
                mThread.join();
            } catch (InterruptedException e) {
            }
        }
        mThread = null;
        mServerSocket = null;
    }

    private void runReadThread() {
        while (true) {
            // read the fields once per iteration, since stop() may clear them concurrently
            BluetoothServerSocket serverSocket = mServerSocket;
            if (serverSocket == null) {
                break;
            }
            try {
                BluetoothSocket socket = serverSocket.accept();
                ServerListener listener = mListener;
                if (listener != null) {
                    // Runs on the accept thread, so a slow listener delays the next accept.
                    listener.onConnectionReceived(socket);
                }
            } catch (IOException e) {
                // Any accept failure, including the one stop() causes, ends the loop without
                // retrying.
                Log.e(LOG_TAG, "Accept exitted", e);
                break;
            }
        }
    }
}
