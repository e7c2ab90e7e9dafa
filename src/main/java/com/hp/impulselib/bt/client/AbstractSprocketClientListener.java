/*
 * Gives every SprocketClientListener callback an empty body, so a subclass overrides only the
 * reports it needs and all others are silently dropped. The class is concrete, not abstract, so a
 * plain instance can also serve as a listener that reacts to nothing. The parameters keep the
 * meanings the interface and HPLPPClient give them, including error arguments that are null on
 * success.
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
 * A SprocketClientListener that ignores every report; override the ones of interest.
 */
public class AbstractSprocketClientListener implements SprocketClientListener {

    @Override
    public void onConnectedStateChanged(SprocketClient client, ConnectedState state) {
    }

    @Override
    public void onOnboardingStateChanged(SprocketClient client, OnboardingState state) {
    }

    @Override
    public void onDeviceState(SprocketClient client, SprocketDeviceState deviceState) {
    }

    /**
     * HPLPPClient passes a null error when the printer took the options, and the same request
     * object either way.
     */
    @Override
    public void onSetOptionsComplete(SprocketClient client, SprocketDeviceOptionsRequest optionsRequest, SprocketException error) {
    }

    /**
     * HPLPPClient passes metrics with a null error on success, and null metrics with an error on
     * failure.
     */
    @Override
    public void onMetricsFetchComplete(SprocketClient client, SprocketDeviceMetrics deviceMetrics, SprocketException error) {
    }

    @Override
    public void onUpdateError(SprocketClient client, SprocketException error) {
    }

    @Override
    public void onUpdateComplete(SprocketClient client) {
    }

    @Override
    public void onUpdateProgress(SprocketClient client, float progress) {
    }

    @Override
    public void onPrintError(SprocketClient client, SprocketException error) {
    }

    @Override
    public void onPrintFileTransferProgress(SprocketClient client, float progress) {
    }

    @Override
    public void onPrintFileTransferComplete(SprocketClient client) {
    }

    @Override
    public void onPrintPollingResponse(SprocketClient client, SprocketPollingResult result) {
    }

    @Override
    public void onPrintJobCreated(SprocketClient client, SprocketJobProperty jobProperty) {
    }

    /**
     * The argument order is job id, then reason, which is the reverse of
     * DeleteJobListener.onJobDeleted. reason is the printer's result byte.
     */
    @Override
    public void onJobDeleted(SprocketClient client, int jobId, int reason) {
    }

    @Override
    public void onConnectionError(SprocketClient client, SprocketException error) {
    }

    /**
     * Connection analytics passed on from the transport. This callback carries no client argument.
     */
    @Override
    public void sendAnalyticsEvent(ConnectionEventInfo info) {
    }

    @Override
    public void onErrorReport(SprocketClient client, SprocketException exception) {
    }

    /**
     * Unlike the other callbacks, this one is given no client. A null exception means the device
     * accepted.
     */
    @Override
    public void onApplyUpdateComplete(SprocketException exception) {
    }
}
