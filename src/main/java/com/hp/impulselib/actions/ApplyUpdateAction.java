/*
 * Runs the apply-update command as an action. runAction sends the command through the client, and
 * the outcome comes back on the client listener. That listener either reports success to the
 * ApplyUpdateListener and closes, or hands the error to finishWithError.
 */
package com.hp.impulselib.actions;

import com.hp.impulselib.SprocketService;
import com.hp.impulselib.actions.listeners.ApplyUpdateListener;
import com.hp.impulselib.bt.client.SprocketClient;
import com.hp.impulselib.bt.client.SprocketClientListener;
import com.hp.impulselib.exception.SprocketException;

/**
 * Tells the current device to install the firmware it was sent before.
 */
public class ApplyUpdateAction extends BaseAction<ApplyUpdateListener, Void> {

    /**
     * Instantiates the Action instance
     *
     * @param service - SprocketService object
     * @param listener - A valid listener to receive the outcome
     */
    public ApplyUpdateAction(SprocketService service, ApplyUpdateListener listener) {
        super(service, listener);
    }

    @Override
    protected SprocketClientListener getSprocketListener() {
        // Receives the client's events while this action runs; only the apply-update completion is
        // handled.
        return new InternalApplyUpdateListener();
    }

    @Override
    protected void runAction(SprocketClient client, Void args) {
        // Returns without the result, which arrives later through onApplyUpdateComplete.
        client.applyUpdate();
    }

    private class InternalApplyUpdateListener extends InternalListenerHelper {
        @Override
        public void onApplyUpdateComplete(SprocketException exception) {
            // On failure, onDone is skipped and finishWithError takes over.
            if (exception != null) {
                finishWithError(exception);
                return;
            }
            ApplyUpdateListener listener = getListener();
            // getListener may give null, in which case the outcome is dropped but the action still
            // closes.
            if (listener != null) {
                listener.onDone();
            }
            // Closed only after the listener has been told.
            close();
        }
    }
}
