/*
 * Sends an image as a print job. runAction starts the transfer through the client. The listener
 * forwards the job creation and progress as they come, and closes the action when the transfer
 * completes or an error arrives.
 */
package com.hp.impulselib.actions;

import com.hp.impulselib.SprocketService;
import com.hp.impulselib.actions.listeners.PrintFileTransferListener;
import com.hp.impulselib.bt.client.SprocketClient;
import com.hp.impulselib.bt.client.SprocketClientListener;
import com.hp.impulselib.exception.SprocketException;
import com.hp.impulselib.model.SprocketJobProperty;
import com.hp.impulselib.model.SprocketPrintParameters;

/**
 * Sends an image to the current device as a print job, reporting the job it creates, the
 * transfer progress and the end of the transfer.
 */
public class PrintFileTransferAction extends BaseAction<PrintFileTransferListener, SprocketPrintParameters> {

    /**
     * Instantiates the Action instance
     *
     * @param service - SprocketService object
     * @param listener - A valid listener to receive the transfer events
     */
    public PrintFileTransferAction(SprocketService service, PrintFileTransferListener listener) {
        super(service, listener);
    }

    @Override
    protected SprocketClientListener getSprocketListener() {
        // The only one of the actions shown here that handles several events before it ends.
        return new InternalPrintListener();
    }

    @Override
    protected void runAction(SprocketClient client, SprocketPrintParameters args) {
        // Returns at once; everything further comes through the listener's callbacks.
        client.print(args);
    }

    private class InternalPrintListener extends InternalListenerHelper {
        @Override
        public void onPrintJobCreated(SprocketClient client, SprocketJobProperty jobProperty) {
            PrintFileTransferListener listener = getListener();
            if (listener != null) {
                listener.onJobCreated(jobProperty);
            }
        }

        @Override
        public void onPrintFileTransferProgress(SprocketClient client, float progress) {
            PrintFileTransferListener listener = getListener();
            if (listener != null) {
                listener.onProgress(progress);
            }
        }

        @Override
        public void onPrintFileTransferComplete(SprocketClient client) {
            PrintFileTransferListener listener = getListener();
            if (listener != null) {
                // Reported before the close below, so the listener hears of completion while the
                // action is still open.
                listener.onComplete();
            }
            // The transfer is over; what the device does with the job is seen by polling.
            close();
        }

        @Override
        public void onPrintError(SprocketClient client, SprocketException error) {
            // Any print error ends the action through finishWithError, with no onComplete.
            finishWithError(error);
        }
    }
}
