/*
 * Collects every callback a SprocketClient can make, grouped by request: connection, device state,
 * options, metrics, firmware update, print, job deletion and errors. An outcome that can fail
 * either carries a nullable error argument or has its own error callback. onErrorReport carries
 * errors the printer raises outside any single request, and it also carries failed status fetches.
 */
package com.hp.impulselib.bt.client;

import com.hp.impulselib.bt.metrics.ConnectionEventInfo;
import com.hp.impulselib.exception.SprocketException;
import com.hp.impulselib.model.SprocketDeviceOptionsRequest;
import com.hp.impulselib.model.SprocketDeviceState;
import com.hp.impulselib.model.SprocketJobProperty;
import com.hp.impulselib.model.SprocketPollingResult;
import com.hp.impulselib.model.metrics.SprocketDeviceMetrics;

/**
 * Everything a SprocketClient reports: connection, device state, the outcome of each request it
 * was given, and errors.
 */
public interface SprocketClientListener {

    /**
     * HPLPPClient reports CONNECTING while the link is up but the session is not yet set up, and
     * CONNECTED only after setup has completed.
     */
    enum ConnectedState {
        DISCONNECTED,
        CONNECTING,
        CONNECTED
    }

    /**
     * This enum has no constants, so onOnboardingStateChanged can only ever receive null.
     */
    enum OnboardingState {
    }

    void onConnectedStateChanged(SprocketClient client, ConnectedState state);

    void onOnboardingStateChanged(SprocketClient client, OnboardingState state);

    void onDeviceState(SprocketClient client, SprocketDeviceState deviceState);

    /**
     * error is null when the options were applied.
     */
    void onSetOptionsComplete(SprocketClient client, SprocketDeviceOptionsRequest optionsRequest, SprocketException error);

    void onMetricsFetchComplete(SprocketClient client, SprocketDeviceMetrics deviceMetrics, SprocketException error);

    void onUpdateError(SprocketClient client, SprocketException error);

    void onUpdateComplete(SprocketClient client);

    /**
     * @param progress from 0 to 1
     */
    void onUpdateProgress(SprocketClient client, float progress);

    void onPrintError(SprocketClient client, SprocketException error);

    /**
     * @param progress from 0 to 1
     */
    void onPrintFileTransferProgress(SprocketClient client, float progress);

    void onPrintFileTransferComplete(SprocketClient client);

    void onPrintPollingResponse(SprocketClient client, SprocketPollingResult result);

    void onPrintJobCreated(SprocketClient client, SprocketJobProperty jobProperty);

    /**
     * reason is the result code the printer sent for the deletion.
     */
    void onJobDeleted(SprocketClient client, int jobId, int reason);

    void onConnectionError(SprocketClient client, SprocketException error);

    /**
     * Carries connection analytics from the transport, and no client argument.
     */
    void sendAnalyticsEvent(ConnectionEventInfo info);

    /**
     * HPLPPClient raises this once each time the printer's error changes, not on every poll. A
     * failed status fetch also comes through here.
     */
    void onErrorReport(SprocketClient client, SprocketException exception);

    /**
     * @param exception null when the device accepted the update
     */
    void onApplyUpdateComplete(SprocketException exception);
}
