package com.hp.impulselib.actions;

import com.hp.impulselib.SprocketService;
import com.hp.impulselib.actions.listeners.FetchInformationListener;
import com.hp.impulselib.bt.client.SprocketClient;
import com.hp.impulselib.bt.client.SprocketClientListener;
import com.hp.impulselib.model.SprocketDeviceState;

/**
 * This action provides access to various SprocketDeviceState properties of a SprocketDevice
 */
public class FetchInformationAction extends BaseAction<FetchInformationListener, Void> {

    /**
     * Instantiates the Action instance
     *
     * @param service - SprocketService object
     * @param listener - A valid listener to receive the required information event
     */
    public FetchInformationAction(SprocketService service, FetchInformationListener listener) {
        super(service, listener);
    }
    
    @Override
    protected SprocketClientListener getSprocketListener() {
        // Extends InternalListenerHelper, so a lost connection also finishes the action with an
        // error.
        return new InternalFetchInfoListener();
    }

    @Override
    protected void runAction(SprocketClient client, Void args) {
    	// The result arrives asynchronously through onDeviceState.
    	client.fetchInformation();
    }

    private class InternalFetchInfoListener extends InternalListenerHelper {
        @Override
        public void onDeviceState(SprocketClient client, SprocketDeviceState state) {
            FetchInformationListener listener = getListener();
            if (listener != null) {
                listener.onDeviceState(client.getDevice(), state);
            }
            // The first device state completes the action; close() removes this listener, so later
            // states are not delivered.
            close();
        }
    }
}
