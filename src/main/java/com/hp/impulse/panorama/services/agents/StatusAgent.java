/*
 * Runs one PollPrinterAction at a time against a SprocketService and passes its results and errors
 * to a listener, which may be null. startPolling stops any running action before creating and
 * running a new one, while startPollingIfStopped starts only when no action is held. An error
 * drops the held action, so a later startPollingIfStopped starts polling again.
 */
package com.hp.impulse.panorama.services.agents;

import com.hp.impulselib.SprocketService;
import com.hp.impulselib.actions.PollPrinterAction;
import com.hp.impulselib.actions.listeners.PollPrinterListener;
import com.hp.impulselib.exception.SprocketException;
import com.hp.impulselib.model.SprocketPollingResult;

public class StatusAgent {

    private StatusAgentListener statusAgentListener;
    private PollPrinterAction pollPrinterAction;

    private PollPrinterListener pollPrinterListener = new PollPrinterListener() {
        @Override
        public void onPollingResult(SprocketPollingResult result) {
            if (statusAgentListener != null)
                statusAgentListener.onPollingResult(result);
        }

        @Override
        public void onError(SprocketException exception) {
            if (statusAgentListener != null) {
                statusAgentListener.onError(exception);
            }
            // Only the reference is cleared here; stopAction is not called for the failed action.
            pollPrinterAction = null;
        }
    };

    public StatusAgent(StatusAgentListener statusAgentListener) {
        this.statusAgentListener = statusAgentListener;
    }

    public void startPolling(SprocketService service) {
        // Stopping first keeps two actions from polling and reporting to the same listener.
        stopPolling();
        pollPrinterAction = new PollPrinterAction(service, pollPrinterListener);
        pollPrinterAction.run();
    }

    public void startPollingIfStopped(SprocketService service) {
        if (pollPrinterAction == null)
            startPolling(service);
    }

    public void stopPolling() {
        if (pollPrinterAction != null) {
            pollPrinterAction.stopAction();
            // Clearing the reference lets startPollingIfStopped start a fresh action afterwards.
            pollPrinterAction = null;
        }
    }

    public interface StatusAgentListener {

        public void onPollingResult(SprocketPollingResult result);

        public void onError(SprocketException e);
    }
}
