/*
 * Reads the device counters as an action. runAction asks the client for metrics, and the listener
 * ends the action with either the metrics or the error.
 */
package com.hp.impulselib.actions;

import com.hp.impulselib.SprocketService;
import com.hp.impulselib.actions.listeners.FetchMetricsActionListener;
import com.hp.impulselib.bt.client.SprocketClient;
import com.hp.impulselib.bt.client.SprocketClientListener;
import com.hp.impulselib.exception.SprocketException;
import com.hp.impulselib.model.metrics.SprocketDeviceMetrics;

/**
 * Reads the counters of the current device.
 */
public class FetchMetricsAction extends BaseAction<FetchMetricsActionListener, Void> {

    /**
     * Instantiates the Action instance
     *
     * @param service - SprocketService object
     * @param listener - A valid listener to receive the metrics
     */
    public FetchMetricsAction(SprocketService service, FetchMetricsActionListener listener) {
        super(service, listener);
    }

    @Override
    protected SprocketClientListener getSprocketListener() {
        // Handles only the metrics completion; other client events pass through the helper.
        return new InternalFetchMetricsListener();
    }

    @Override
    protected void runAction(SprocketClient client, Void args) {
        // The metrics arrive later through onMetricsFetchComplete.
        client.fetchMetrics();
    }

    private class InternalFetchMetricsListener extends InternalListenerHelper {
        @Override
        public void onMetricsFetchComplete(SprocketClient client, SprocketDeviceMetrics deviceMetrics, SprocketException error) {
            // An error takes precedence, so onMetrics is never called for a failed fetch.
            if (error != null) {
                finishWithError(error);
                return;
            }
            FetchMetricsActionListener listener = getListener();
            if (listener != null) {
                // Skipped when getListener gives null, but the action still closes below.
                listener.onMetrics(deviceMetrics);
            }
            // Closed after the single result, so each fetch needs a new run.
            close();
        }
    }
}
