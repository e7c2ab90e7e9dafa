/*
 * Holds at most one SprocketClient for a SprocketService's current device, loading a new one when
 * the service connects or its active device changes and releasing it when the service disconnects.
 * Loading first disposes any held client, then asks the service for the current device. On success
 * the stored client listener is attached to the new client and the base listener is told; on
 * failure only the base listener hears the error. Both listeners must be set before these service
 * callbacks run, because acquisition uses them without null checks. While no client is held, the
 * getters return null or DISCONNECTED.
 */
package com.hp.impulse.panorama.services.agents;

import com.hp.impulselib.SprocketService;
import com.hp.impulselib.bt.client.SprocketClient;
import com.hp.impulselib.bt.client.SprocketClientListener;
import com.hp.impulselib.device.SprocketDevice;
import com.hp.impulselib.exception.SprocketException;
import com.hp.impulselib.model.SprocketDeviceState;

public class BaseSprocketClientAgent {
    /**
     * Null before the first acquisition, after disposal, and while a new acquisition is pending,
     * since loadClient clears it before asking the service.
     */
    private SprocketClient mClient;

    private SprocketClientListener mSprocketListener;
    private BaseSprocketClientAgentListener mListener;

    public interface BaseSprocketClientAgentListener {

        void onClientAcquired(SprocketClient client);

        void onClientAcquisitionError(SprocketException e);
    }

    /**
     * Lets subclasses build the agent first and then supply both listeners through the protected
     * setters.
     */
    protected BaseSprocketClientAgent() {

    }

    protected void setBaseListener(BaseSprocketClientAgentListener listener) {
        this.mListener = listener;
    }

    protected void setSprocketListener(SprocketClientListener listener) {
        this.mSprocketListener = listener;
    }

    public BaseSprocketClientAgent(BaseSprocketClientAgentListener listener,
                                   SprocketClientListener sprocketListener) {
        this.mListener = listener;
        this.mSprocketListener = sprocketListener;
    }

    public SprocketClient getSprocketClient() {
        return mClient;
    }

    ///////////////////////////////
    //
    // Call these methods from onSprocketService* methods
    //
    //////////////////////////////

    public void onSprocketServiceConnected(SprocketService service) {
        loadClient(service);
    }

    public void onSprocketServiceActiveDeviceChanged(SprocketService service) {
        // A null service leaves the current client in place rather than disposing it.
        if (service != null) {
            loadClient(service);
        }
    }

    public void onSprocketServiceDisconnecting() {
        disposeClient();
    }

    ///////////////////////////////
    //
    // Utility methods
    //
    //////////////////////////////

    public SprocketDevice getActiveDevice() {
        if (mClient == null) {
            return null;
        } else {
            return mClient.getDevice();
        }
    }

    public SprocketDeviceState getDeviceState() {
        if (mClient == null) {
            return null;
        } else {
            return mClient.getDeviceState();
        }
    }

    public SprocketClientListener.ConnectedState getConnectedState() {
        if (mClient == null) {
            return SprocketClientListener.ConnectedState.DISCONNECTED;
        } else {
            return mClient.getConnectedState();
        }
    }

    private void loadClient(SprocketService service) {
        // Disposing first detaches the listener from the old client, so events from the previous
        // device stop reaching the listener once a new one is loaded.
        disposeClient();

        service.getCurrentDevice(new SprocketService.DeviceAccessListener() {
            @Override
            public void onSelectedDevice(SprocketClient client) {
                mClient = client;
                // Attaching before notifying means the client listener is registered before
                // onClientAcquired code runs against the client.
                mClient.addListener(mSprocketListener);
                mListener.onClientAcquired(mClient);
            }

            @Override
            public void onError(SprocketException e) {
                // The old client was already disposed, so after an error no client is held.
                mListener.onClientAcquisitionError(e);
            }
        }, false);
    }

    private void disposeClient() {
        if (mClient != null) {
            // Removing the listener before dispose keeps any events raised during disposal from
            // reaching it.
            mClient.removeListener(mSprocketListener);
            mClient.dispose();
            mClient = null;
        }
    }

}
