/*
 * Sends a set-options request. The request object is stored before it is sent, and the listener
 * acts only on the completion that carries that same object. A match ends the action with the
 * device on success, or through finishWithError on failure.
 */
package com.hp.impulselib.actions;

import com.hp.impulselib.SprocketService;
import com.hp.impulselib.actions.listeners.SetOptionsListener;
import com.hp.impulselib.bt.client.SprocketClient;
import com.hp.impulselib.bt.client.SprocketClientListener;
import com.hp.impulselib.exception.SprocketException;
import com.hp.impulselib.model.SprocketDeviceOptionsRequest;

/**
 * Changes options (names, colors, timers, pause...) of the current device.
 */
public class SetOptionsAction extends BaseAction<SetOptionsListener, SprocketDeviceOptionsRequest> {

    /**
     * Matched by identity in the listener, so an equal but separate request sent by another party
     * does not end this action.
     */
    private SprocketDeviceOptionsRequest mRequest;

    /**
     * Instantiates the Action instance
     *
     * @param service - SprocketService object
     * @param listener - A valid listener to receive the outcome
     */
    public SetOptionsAction(SprocketService service, SetOptionsListener listener) {
        super(service, listener);
    }

    @Override
    protected SprocketClientListener getSprocketListener() {
        return new InternalSetOptionsListener();
    }

    @Override
    protected void onBeforeRun(SprocketDeviceOptionsRequest args) {
        // Stored here because the completion callback gets the request back, but no other link to
        // this run.
        mRequest = args;
    }

    @Override
    protected void runAction(SprocketClient client, SprocketDeviceOptionsRequest args) {
        // The result arrives later through onSetOptionsComplete.
        client.setOptions(args);
    }

    private class InternalSetOptionsListener extends InternalListenerHelper {
        @Override
        public void onSetOptionsComplete(SprocketClient client, SprocketDeviceOptionsRequest optionsRequest, SprocketException error) {
            // Answers to requests of other parties are not ours.
            if (optionsRequest != mRequest) {
                return;
            }
            if (error != null) {
                // An error for this request ends the action without onDone.
                finishWithError(error);
                return;
            }
            SetOptionsListener listener = getListener();
            if (listener != null) {
                // The listener gets client.getDevice rather than the request.
                listener.onDone(client.getDevice());
            }
            // Closed only after the listener has been told.
            close();
        }
    }
}
