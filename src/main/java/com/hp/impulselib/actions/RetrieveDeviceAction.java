/*
 * Hands the current device to the listener without asking the device anything. The action does not
 * require a connection, finishes inside runAction, and closes at once.
 */
package com.hp.impulselib.actions;

import com.hp.impulselib.SprocketService;
import com.hp.impulselib.actions.listeners.RetrieveDeviceListener;
import com.hp.impulselib.bt.client.AbstractSprocketClientListener;
import com.hp.impulselib.bt.client.SprocketClient;
import com.hp.impulselib.bt.client.SprocketClientListener;

/**
 * Obtains the current device, connected or not (a print for an offline printer is queued for
 * it); fails when there is none.
 */
public class RetrieveDeviceAction extends BaseAction<RetrieveDeviceListener, Void> {

    /**
     * Instantiates the Action instance
     *
     * @param service - SprocketService object
     * @param listener - A valid listener to receive the device
     */
    public RetrieveDeviceAction(SprocketService service, RetrieveDeviceListener listener) {
        super(service, listener);
    }

    @Override
    protected SprocketClientListener getSprocketListener() {
        // The action finishes in runAction, so a later disconnect concerns it no more.
        return new AbstractSprocketClientListener();
    }

    @Override
    protected boolean ensureConnection() {
        return false;
    }

    @Override
    protected void runAction(SprocketClient client, Void args) {
        RetrieveDeviceListener listener = getListener();
        if (listener != null) {
            // client.getDevice is passed on as it stands, connected or not.
            listener.onDevice(client.getDevice());
        }
        close();
    }
}
