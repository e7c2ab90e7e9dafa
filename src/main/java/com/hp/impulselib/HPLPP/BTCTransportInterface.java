/*
 * Carries HPLPP over a classic Bluetooth serial link through RfcommClient, which owns the socket
 * and its reading. RfcommClient status changes become the base class's connected state, and data
 * it reads goes to onBytesReceived to be cut into envelopes. Every complete envelope is also kept
 * in the static bytes field as hex before being passed on as a message.
 */
package com.hp.impulselib.HPLPP;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;

import com.hp.impulselib.bt.client.SprocketClientListener;
import com.hp.impulselib.bt.common.RfcommClient;
import com.hp.impulselib.util.Constants;

/**
 * HPLPP over a classic Bluetooth serial link (RFCOMM), either opened here or handed in by the
 * reconnection server.
 */
public class BTCTransportInterface extends TransportInterface {

    /**
     * The last envelope received, as upper-case hex; the print queue reads and resets it.
     */
    public static String bytes = "0";

    private final RfcommClient mClient;

    private final RfcommClient.RfcommListener mRfcommListener = new RfcommClient.RfcommListener() {
        @Override
        public void onStatusChanged(RfcommClient client, RfcommClient.Status status) {
            // Every status other than CONNECTED and DISCONNECTED is shown as CONNECTING.
            switch (status) {
                case CONNECTED:
                    setConnectedState(SprocketClientListener.ConnectedState.CONNECTED);
                    break;
                case DISCONNECTED:
                    setConnectedState(SprocketClientListener.ConnectedState.DISCONNECTED);
                    break;
                default:
                    setConnectedState(SprocketClientListener.ConnectedState.CONNECTING);
                    break;
            }
        }

        @Override
        public void onData(RfcommClient client, byte[] data) {
            onBytesReceived(data);
        }
    };

    public BTCTransportInterface(Context context, BluetoothDevice device, TransportInterfaceListener listener) {
        super(context, device, listener);
        mClient = new RfcommClient(device, Constants.SPP_UUID, mRfcommListener);
    }

    /**
     * Wraps a socket that is already open, taking the device from its remote end.
     */
    public BTCTransportInterface(Context context, BluetoothSocket socket, TransportInterfaceListener listener) {
        super(context, socket.getRemoteDevice(), listener);
        mClient = new RfcommClient(socket, mRfcommListener);
    }

    @Override
    public void connect() {
        mClient.connect();
    }

    @Override
    public void disconnect() {
        mClient.disconnect();
    }

    @Override
    protected boolean write(byte[] envelope) {
        // Writes the whole envelope in one call; no splitting is needed on this link.
        return mClient.writeEnsured(envelope);
    }

    @Override
    protected void onEnvelope(byte[] envelope) {
        // Each byte becomes two upper-case hex digits, so {0x0A, 0xFF} is stored as "0AFF".
        StringBuilder hex = new StringBuilder();
        for (byte b : envelope) {
            hex.append(String.format("%02X", b));
        }
        // Stored before super.onEnvelope, so the hex is already in place while the listener
        // handles the message; the field is static and shared by all instances.
        bytes = hex.toString();
        super.onEnvelope(envelope);
    }
}
