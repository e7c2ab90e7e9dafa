/*
 * Base for the HPLPP links: subclasses open and close the Bluetooth connection and implement
 * write(), while this class wraps outgoing messages in envelopes, rebuilds incoming envelopes from
 * a byte stream, and tracks the connected state. Subclasses call setConnectedState and
 * onBytesReceived from their link callbacks, and everything surfaces through the
 * TransportInterfaceListener. pairInterface bonds the device before a link is opened.
 */
package com.hp.impulselib.HPLPP;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

import com.hp.impulselib.HPLPP.exception.HPLPPException;
import com.hp.impulselib.HPLPP.messages.BaseMessage;
import com.hp.impulselib.bt.client.SprocketClientListener;
import com.hp.impulselib.bt.metrics.ConnectionEventInfo;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;

/**
 * Carries HPLPP messages over one Bluetooth link. Every message travels in an envelope of the
 * magic bytes 'H' 'P', the command code (2 bytes, big-endian) and the payload length (1 byte)
 * ahead of the payload, so a byte stream can be cut back into messages.
 */
public abstract class TransportInterface {
    private static final String LOG_TAG = "HPLPPTransport";

    public enum Mode {
        BTC, BLE, BTC_INJECTED_SOCKET
    }

    public interface TransportInterfaceListener {
        void onMessage(BaseMessage message);

        void onError(Exception e);

        void onStatusChanged(SprocketClientListener.ConnectedState connectedState);

        void sendAnalyticsEvent(ConnectionEventInfo event);
    }

    public interface TransportInterfacePairingListener {
        void onPaired();

        void onPairingFailed(Exception e);
    }

    private static final byte MAGIC_H = 'H';
    private static final byte MAGIC_P = 'P';
    /**
     * Two magic bytes, two code bytes and one length byte; the single length byte is what limits a
     * payload to 255 bytes.
     */
    static final int ENVELOPE_SIZE = 5;
    static final int MAX_PAYLOAD_SIZE = 0xff;

    protected final Context mContext;
    protected final BluetoothDevice mDevice;
    protected final TransportInterfaceListener mListener;
    private SprocketClientListener.ConnectedState mConnectedState = SprocketClientListener.ConnectedState.DISCONNECTED;
    /**
     * Zero until the printer's limit is set, and a value of zero means no limit beyond
     * MAX_PAYLOAD_SIZE.
     */
    private int mMaxTargetMessageSize;
    /**
     * Bytes received but not yet part of a complete envelope; writes and resets happen under its
     * own lock because they come from the link's reading thread.
     */
    private final ByteArrayOutputStream mReceived = new ByteArrayOutputStream();

    protected TransportInterface(Context context, BluetoothDevice device, TransportInterfaceListener listener) {
        mContext = context;
        mDevice = device;
        mListener = listener;
    }

    public abstract void connect();

    public abstract void disconnect();

    /**
     * Sends one enveloped message; false when the link could not take it.
     */
    protected abstract boolean write(byte[] envelope);

    public boolean isConnected() {
        return mConnectedState == SprocketClientListener.ConnectedState.CONNECTED;
    }

    public SprocketClientListener.ConnectedState getConnectedState() {
        return mConnectedState;
    }

    protected void setConnectedState(SprocketClientListener.ConnectedState state) {
        if (state != mConnectedState) {
            mConnectedState = state;
            if (state == SprocketClientListener.ConnectedState.DISCONNECTED) {
                synchronized (mReceived) {
                    // Partial bytes from a dropped link are thrown away so they cannot be joined
                    // to the first bytes of the next connection.
                    mReceived.reset();
                }
            }
            mListener.onStatusChanged(state);
        }
    }

    public int getMaxEnvelopeSize() {
        return ENVELOPE_SIZE;
    }

    /**
     * The largest envelope the printer accepts, known once the connection is set up.
     */
    public void setMaxTargetMessageSize(int maxTargetMessageSize) {
        mMaxTargetMessageSize = maxTargetMessageSize;
    }

    public void sendMessage(BaseMessage message) {
        byte[] data = message.toBytes();
        // toBytes gives the 2-byte command code followed by the payload: a 5-byte result has a
        // 3-byte payload and makes an 8-byte envelope.
        int payloadLength = data.length - 2;
        byte[] envelope = new byte[payloadLength + ENVELOPE_SIZE];
        envelope[0] = MAGIC_H;
        envelope[1] = MAGIC_P;
        envelope[2] = data[0];
        envelope[3] = data[1];
        envelope[4] = (byte) payloadLength;
        System.arraycopy(data, 2, envelope, ENVELOPE_SIZE, payloadLength);
        // The size check comes after the envelope is built, so an oversized payload is reported to
        // the listener and never written.
        if (payloadLength > MAX_PAYLOAD_SIZE
                || (mMaxTargetMessageSize > 0 && envelope.length > mMaxTargetMessageSize)) {
            mListener.onError(new HPLPPException("Message larger than an envelope or the printer accepts: " + message));
        } else if (!write(envelope)) {
            mListener.onError(new HPLPPException("Unable to send " + message));
        }
    }

    /**
     * Takes bytes as they arrive and hands on every complete message. Bytes before a magic are
     * dropped.
     */
    protected void onBytesReceived(byte[] data) {
        synchronized (mReceived) {
            mReceived.write(data, 0, data.length);
            byte[] buffer = mReceived.toByteArray();
            int start = 0;
            while (buffer.length - start >= ENVELOPE_SIZE) {
                // Anything that is not the start of an envelope is skipped one byte at a time
                // until the magic bytes line up again.
                if (buffer[start] != MAGIC_H || buffer[start + 1] != MAGIC_P) {
                    start++;
                    continue;
                }
                int length = buffer[start + 4] & 0xff;
                // An envelope not yet fully received stays in the buffer, starting at its magic
                // bytes, to be finished by later calls.
                if (buffer.length - start < ENVELOPE_SIZE + length) {
                    break;
                }
                onEnvelope(Arrays.copyOfRange(buffer, start, start + ENVELOPE_SIZE + length));
                // Example: 2 stray bytes and then a 7-byte envelope with length 2 give start 2,
                // one envelope of bytes 2 to 8, and start 9.
                start += ENVELOPE_SIZE + length;
            }
            // Only the bytes from start onward are kept, including any stray bytes too few to hold
            // a header.
            mReceived.reset();
            mReceived.write(buffer, start, buffer.length - start);
        }
    }

    protected void onEnvelope(byte[] envelope) {
        try {
            // Drops the magic and length bytes: the code and payload make up envelope.length − 3
            // bytes, the layout BaseMessage.fromBytes reads.
            byte[] data = new byte[envelope.length - 3];
            data[0] = envelope[2];
            data[1] = envelope[3];
            System.arraycopy(envelope, ENVELOPE_SIZE, data, 2, envelope.length - ENVELOPE_SIZE);
            mListener.onMessage(BaseMessage.fromBytes(data));
        } catch (HPLPPException e) {
            // A message that cannot be parsed is logged and dropped; the bytes after it are still
            // read.
            Log.e(LOG_TAG, "Dropping message", e);
        }
    }

    protected void sendAnalyticsEvent(ConnectionEventInfo.Builder event) {
        mListener.sendAnalyticsEvent(event.build());
    }

    /**
     * Bonds the link's device; the listener hears once the bond exists or has failed.
     */
    public void pairInterface(final TransportInterfacePairingListener listener) {
        // An existing bond is reported at once, with no receiver registered.
        if (mDevice.getBondState() == BluetoothDevice.BOND_BONDED) {
            listener.onPaired();
            return;
        }
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                // The bond broadcast covers every device, so only the one for this link's address
                // is handled.
                if (device == null || !device.getAddress().equals(mDevice.getAddress())) {
                    return;
                }
                int state = intent.getIntExtra(BluetoothDevice.EXTRA_BOND_STATE, BluetoothDevice.BOND_NONE);
                // States other than BONDED and NONE, such as BONDING, leave the receiver waiting.
                if (state == BluetoothDevice.BOND_BONDED) {
                    mContext.unregisterReceiver(this);
                    listener.onPaired();
                } else if (state == BluetoothDevice.BOND_NONE) {
                    mContext.unregisterReceiver(this);
                    listener.onPairingFailed(new HPLPPException("Pairing refused by " + mDevice.getAddress()));
                }
            }
        };
        // Registered before createBond so a quick state change is not missed.
        mContext.registerReceiver(receiver, new IntentFilter(BluetoothDevice.ACTION_BOND_STATE_CHANGED));
        // When the bond cannot be started, no broadcast will come, so the receiver is removed and
        // failure reported here.
        if (!mDevice.createBond()) {
            mContext.unregisterReceiver(receiver);
            listener.onPairingFailed(new HPLPPException("Unable to pair with " + mDevice.getAddress()));
        }
    }
}
