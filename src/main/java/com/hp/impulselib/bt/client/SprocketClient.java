/*
 * Declares the request surface shared by HPLPPClient and SprocketServiceBoundClient. A caller
 * registers listeners, calls connect, and then issues requests. Each request returns at once and
 * is answered later through a listener callback, and HPLPPClient sends each answer to whichever
 * listeners are registered when it arrives. A listener added after a request was sent can
 * therefore still hear that request's answer, and one removed before the answer arrives does not
 * hear it.
 */
package com.hp.impulselib.bt.client;

import com.hp.impulselib.device.SprocketDevice;
import com.hp.impulselib.model.SprocketDeviceOptionsRequest;
import com.hp.impulselib.model.SprocketDeviceState;
import com.hp.impulselib.model.SprocketPrintParameters;
import com.hp.impulselib.model.SprocketUpdateParameters;
import com.hp.impulselib.model.TriggerAction;

/**
 * A session with one device. Requests are asynchronous: each one is answered through the
 * SprocketClientListener callback named beside it.
 */
public interface SprocketClient {

    /**
     * In HPLPPClient this is the device given at construction, and it never changes.
     */
    SprocketDevice getDevice();

    /**
     * Reads the current value without waiting. Changes are also pushed to listeners through
     * onConnectedStateChanged.
     */
    SprocketClientListener.ConnectedState getConnectedState();

    /**
     * @return the last state the device reported, or null before the first one
     */
    SprocketDeviceState getDeviceState();

    void addListener(SprocketClientListener listener);

    void removeListener(SprocketClientListener listener);

    /**
     * Reported through onConnectedStateChanged; a failed attempt reports DISCONNECTED, then
     * onConnectionError.
     */
    void connect();

    /**
     * Releases this client; it must not be used afterwards.
     */
    void dispose();

    /**
     * Answered by onDeviceState.
     */
    void fetchInformation();

    /**
     * Answered by onMetricsFetchComplete.
     */
    void fetchMetrics();

    /**
     * Answered by onPrintJobCreated, onPrintFileTransferProgress and onPrintFileTransferComplete,
     * or by onPrintError.
     */
    void print(SprocketPrintParameters parameters);

    /**
     * Answered by onPrintPollingResponse, or by onPrintError.
     */
    void pollPrinter();

    /**
     * Answered by onSetOptionsComplete.
     */
    void setOptions(SprocketDeviceOptionsRequest request);

    /**
     * Answered by onJobDeleted, or by onPrintError.
     */
    void deleteJob(int jobId);

    /**
     * Sends firmware to the device. Answered by onUpdateProgress and onUpdateComplete, or by
     * onUpdateError.
     */
    void update(SprocketUpdateParameters parameters);

    /**
     * Tells the device to install the firmware it was sent. Answered by onApplyUpdateComplete.
     */
    void applyUpdate();

    /**
     * HPLPPClient sends the action's ordinal and only logs the outcome, so no listener callback
     * answers this request.
     */
    void sendAction(TriggerAction action);

    /**
     * While locked, the device is being set up and the setup values must not be changed by
     * another party.
     */
    void setSetupLocked(boolean locked);
}
