/*
 * Polls the device in a loop. runAction sends the first poll at once, and each answer is reported
 * and then schedules the next poll one interval later on the Handler. The loop ends when
 * stopAction or finishWithError removes the pending poll and releases the client. The client is
 * read anew for every poll, so a poll that fires after the client is gone does nothing.
 */
package com.hp.impulselib.actions;

import android.os.Handler;

import com.hp.impulselib.SprocketService;
import com.hp.impulselib.actions.listeners.PollPrinterListener;
import com.hp.impulselib.bt.client.SprocketClient;
import com.hp.impulselib.bt.client.SprocketClientListener;
import com.hp.impulselib.exception.SprocketException;
import com.hp.impulselib.model.SprocketPollingResult;

/**
 * Polls the current device for its status and job list, again and again until stopAction() is
 * called or the connection is lost.
 */
public class PollPrinterAction extends BaseAction<PollPrinterListener, Void> {

    /**
     * Time between an answer and the next poll.
     */
    public static final long POLLING_INTERVAL_MS = 1000;

    /**
     * Created with no Looper argument, so it posts to the Looper of the thread that built the
     * action; that thread must have one.
     */
    private final Handler mHandler = new Handler();
    /**
     * Runs after the delay, by which time the action may have closed; the null check skips the
     * poll then.
     */
    private final Runnable mPollRunnable = () -> {
        SprocketClient client = getClient();
        if (client != null) {
            client.pollPrinter();
        }
    };

    /**
     * Instantiates the Action instance
     *
     * @param service - SprocketService object
     * @param listener - A valid listener to receive each polling result
     */
    public PollPrinterAction(SprocketService service, PollPrinterListener listener) {
        super(service, listener);
    }

    @Override
    protected SprocketClientListener getSprocketListener() {
        return new InternalPollListener();
    }

    @Override
    protected void runAction(SprocketClient client, Void args) {
        // The first poll is sent at once; later ones follow the interval.
        client.pollPrinter();
    }

    /**
     * Stops polling and releases the client; no result is reported afterwards.
     */
    public void stopAction() {
        // Removed before close so that no poll scheduled earlier fires afterwards.
        mHandler.removeCallbacks(mPollRunnable);
        close();
    }

    @Override
    protected void finishWithError(SprocketException e) {
        // An error also stops the loop before the base class handles it.
        mHandler.removeCallbacks(mPollRunnable);
        super.finishWithError(e);
    }

    private class InternalPollListener extends InternalListenerHelper {
        @Override
        public void onPrintPollingResponse(SprocketClient client, SprocketPollingResult result) {
            PollPrinterListener listener = getListener();
            if (listener != null) {
                listener.onPollingResult(result);
            }
            // getClient() is null once the action was stopped from the listener.
            if (getClient() != null) {
                // Removing first keeps at most one poll pending: if two answers arrive close
                // together, only one next poll is scheduled. The wait counts from the answer, so
                // each cycle lasts the device's answer time plus one second.
                mHandler.removeCallbacks(mPollRunnable);
                mHandler.postDelayed(mPollRunnable, POLLING_INTERVAL_MS);
            }
        }
    }
}
