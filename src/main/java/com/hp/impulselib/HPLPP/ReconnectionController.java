/*
 * Accepts incoming RFCOMM connections on a server whose UUID ends in a random number. setup must
 * run first, and it retries server start-up with a fresh random number each time. Each socket from
 * an allowed address, or from any address when none was added, is wrapped in a new Controller in
 * injected-socket mode and handed to the listener.
 */
package com.hp.impulselib.HPLPP;

import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.util.Log;

import com.hp.impulselib.HPLPP.exception.HPLPPException;
import com.hp.impulselib.bt.common.RfcommServer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

class ReconnectionController implements RfcommServer.ServerListener {
    private static final String LOG_TAG = ReconnectionController.class.getCanonicalName();
    
    public interface Listener {
        void onCreatedReconnectionController(Controller controller);
        Controller.ConnectionListener getControllerReconnectionListener();
    }
    
    private Context mContext;
    private Listener mListener;
    
    private RfcommServer mReconnectServer;
    private int mReconnectUUID;
    private List<String> mAllowedDevices;
    
    /**
     * Together with UUID_LSB this forms the fixed part of the server UUID; the low 32 bits of
     * UUID_LSB are zero to make room for the random number.
     */
    private static final long UUID_MSB = 7503791073477609240L;
    private static final long UUID_LSB = 0xbdc1f0f100000000L;
    
    private static final int SERVER_SPIN_UP_TRIES = 3;
    
    ReconnectionController(Context context, Listener listener) {
        mContext = context;
        mListener = listener;
        mAllowedDevices = new ArrayList<>();
    }
    
    public void addAllowedDevice(String deviceAddress) {
        mAllowedDevices.add(deviceAddress);
    }
    
    public void setup() throws HPLPPException {
        for (int i = 0; i < SERVER_SPIN_UP_TRIES; i++) {
            // Math.random() is below 1, so the value lies between 0 and Integer.MAX_VALUE - 1 and
            // is never negative; widening it to long therefore sets no upper bits. After three
            // failed starts mReconnectServer stays null and setup throws.
            mReconnectUUID = (int) (Math.random() * Integer.MAX_VALUE);
            RfcommServer server = new RfcommServer("HPLPP-Reconnect", generateReconnUUID());
            if (server.start()) {
                mReconnectServer = server;
                server.setListener(this);
                break;
            }
        }
        if (mReconnectServer == null) {
            throw new HPLPPException("Reconnection RFComm server spin up failed");
        }
    }
    
    private UUID generateReconnUUID() {
        return new UUID(UUID_MSB, UUID_LSB | mReconnectUUID);
    }
    
    /**
     * Returns only the random part; it is 0 before setup and changes on each start-up attempt.
     */
    public int getReconnectUUID() {
        return mReconnectUUID;
    }
    
    public void dispose() {
        if (mReconnectServer != null) {
            mReconnectServer.stop();
            mReconnectServer = null;
        }
    }
    
    @Override
    public void onConnectionReceived(BluetoothSocket socket) {
        // An empty allow list accepts every caller.
        if (mAllowedDevices.size() == 0 || mAllowedDevices.contains(socket.getRemoteDevice().getAddress())) {
            Controller controller = new Controller(mContext, socket.getRemoteDevice(),
                    mListener.getControllerReconnectionListener(), TransportInterface.Mode.BTC_INJECTED_SOCKET);
            // The listener receives the controller before it has a transport, because
            // BTC_INJECTED_SOCKET mode creates none in the constructor; the socket is attached on
            // the next line.
            mListener.onCreatedReconnectionController(controller);
            controller.setupInjectedTransportInterface(socket);
        } else {
            //close it
            Log.d(LOG_TAG, "rejecting incoming connection, not allowed");
            try {
                // Close failures are ignored because the rejected socket is being discarded
                // anyway.
                socket.close();
            } catch (IOException e) {
            }
        }
    }
}
