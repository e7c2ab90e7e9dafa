/*
 * Tracks one active SprocketClient and, while it is disconnected, asks the host through Listener
 * to add a DiscoveryListener to discovery. When a discovery pass reports that client's device as
 * found and bonded, the watcher withdraws from discovery and calls connect. The client's
 * connected-state callbacks start or stop the discovery request while the watcher is enabled. The
 * disableReconnect flag limits retries to a single attempt when the device says it is not
 * accepting connections, or after a connection attempt fails with ErrorConnectionFull.
 */
package com.hp.impulselib.helpers;

import android.util.Log;

import com.hp.impulselib.bt.client.AbstractSprocketClientListener;
import com.hp.impulselib.bt.client.SprocketClient;
import com.hp.impulselib.bt.client.SprocketClientListener;
import com.hp.impulselib.device.SprocketDevice;
import com.hp.impulselib.exception.SprocketException;
import com.hp.impulselib.listener.DiscoveryListener;
import com.hp.impulselib.model.SprocketDeviceExtendedInfo;
import com.hp.impulselib.util.SprocketError;

import java.util.List;
import java.util.Objects;

public class ServiceReconnectWatcher extends AbstractSprocketClientListener {
    public interface Listener {
        void onReconnectRequestStartDiscovery(DiscoveryListener listener);
        void onReconnectRequestStopDiscovery(DiscoveryListener listener);
    }
    
    private static final String TAG = ServiceReconnectWatcher.class.getName();

    private SprocketClient mClient;
    private Listener mListener;
    /**
     * mEnabled gates only the connected-state callbacks; setActiveClient with autoConnect and the
     * handling of discovery results do not check it.
     */
    private boolean mEnabled;
    /**
     * Set after one attempt on a device that is not accepting connections, or on
     * ErrorConnectionFull. Cleared when an accepting device is seen or when the active client is
     * replaced by a different one.
     */
    private boolean disableReconnect;
    
    public ServiceReconnectWatcher(Listener listener) {
        mListener = listener;
        mEnabled = true;
    }

    /**
     * Discovery is cancelled only on a true-to-false change. Re-enabling does not restart
     * discovery; that waits for the next DISCONNECTED callback or a setActiveClient call with
     * autoConnect.
     */
    public void setEnabled(boolean enabled) {
        if (enabled != mEnabled) {
            if (!enabled) {
                cancelDiscovery();
            }
        }
        mEnabled = enabled;
    }
    
    /**
     * The old client's discovery request is withdrawn and this watcher is unregistered before the
     * new client is registered. disableReconnect is reset only when a non-null client is replaced
     * by a different one, and passing null simply detaches.
     */
    public void setActiveClient(SprocketClient client, boolean autoConnect) {
        if (mClient != null) {
            if (!Objects.equals(mClient, client)) {
                disableReconnect = false;
            }
            cancelDiscovery();
            mClient.removeListener(this);
        }
        mClient = client;
        if (mClient != null) {
            mClient.addListener(this);
            // autoConnect requests discovery only if the new client is DISCONNECTED at this
            // moment.
            if (autoConnect && mClient.getConnectedState() == SprocketClientListener.ConnectedState.DISCONNECTED) {
                requestDiscovery();
            }
        }
    }
    
    public void setActiveClient(SprocketClient client) {
        setActiveClient(client, false);
    }

    private void requestDiscovery() {
        if (mClient != null) {
            Log.d(TAG, "Adding to discovery");
            mListener.onReconnectRequestStartDiscovery(mDiscoveryListener);
        }
    }

    /**
     * A single listener instance is used, so the start and stop requests sent to the host always
     * refer to the same object.
     */
    private DiscoveryListener mDiscoveryListener = new DiscoveryListener() {
        @Override
        public void onDevices(List<SprocketDevice> devices) {
            // Reads mClient once so that the whole pass works on one client even if
            // setActiveClient replaces it meanwhile.
            SprocketClient client = mClient;
            if (client != null && client.getConnectedState() == SprocketClientListener.ConnectedState.DISCONNECTED) {
                SprocketDevice clientDevice = client.getDevice();
                for (SprocketDevice device : devices) {
                    if (device.equals(clientDevice)
                            && device.getFound()
                            && device.getBonded()) {
                        // A missing ACCEPTING_CONNECTIONS value counts as accepting. For null or
                        // true, the flag is cleared, a connection is attempted and the scan stops.
                        // For false with the flag clear, one attempt is made and the flag is set,
                        // so later passes skip the device.
                        Boolean acceptingConnections = device.getExtendedInfo().get(SprocketDeviceExtendedInfo.ACCEPTING_CONNECTIONS);
                        if (acceptingConnections == null || acceptingConnections) {
                            disableReconnect = false;
                            attemptConnection(client);
                            break;
                        } else if (!disableReconnect) { 
                            //Attempt connection once and after that disable reconnect unless the
                            //flag changes
                            attemptConnection(client);
                            disableReconnect = true;
                        }
                    }
                }
            }
        }

        @Override
        public void onError(SprocketException exception) {

        }
    };

    /**
     * Discovery is cancelled before connect is issued, so this listener is withdrawn from
     * discovery at the moment the connection starts.
     */
    private void attemptConnection(SprocketClient client) {
        Log.d(TAG, "Requesting to connect to active client: " + client.getDevice().getDevice().toString());
        cancelDiscovery();
        client.connect();
    }

    private void cancelDiscovery() {
        Log.d(TAG, "Removing from discovery");
        mListener.onReconnectRequestStopDiscovery(mDiscoveryListener);
    }

    @Override
    public void onConnectedStateChanged(SprocketClient client, SprocketClientListener.ConnectedState state) {
        // Uses reference equality with the active client, so callbacks from any other client, or
        // arriving while disabled, are ignored.
        if (client == mClient && mEnabled) {
            Log.d(TAG, "Active client connection state changed to " + state.toString());
            if (state == SprocketClientListener.ConnectedState.DISCONNECTED) {
                requestDiscovery();
            } else {
                cancelDiscovery();
            }
        }
    }

    @Override
    public void onConnectionError(SprocketClient client, SprocketException reason) {
        super.onConnectionError(client, reason);
        // ErrorConnectionFull blocks the one-shot attempt on a non-accepting device; a device that
        // reports it is accepting still clears the flag and connects.
        if (reason.getError().getSprocketError() == SprocketError.ErrorConnectionFull) {
            disableReconnect = true;
        }
    }
}
