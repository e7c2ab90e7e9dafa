/*
 * Every SprocketClientListener callback is forwarded by posting a lambda to a Handler. The wrapped
 * listener therefore runs on that Handler's Looper thread, in posting order, after the client's
 * call has already returned. Equality and hashing follow the wrapped listener, so it can be added
 * or removed through the original listener.
 */
package com.hp.impulselib.helpers;

import android.os.Handler;

import com.hp.impulselib.bt.client.SprocketClient;
import com.hp.impulselib.bt.client.SprocketClientListener;
import com.hp.impulselib.bt.metrics.ConnectionEventInfo;
import com.hp.impulselib.exception.SprocketException;
import com.hp.impulselib.model.SprocketDeviceOptionsRequest;
import com.hp.impulselib.model.SprocketDeviceState;
import com.hp.impulselib.model.SprocketJobProperty;
import com.hp.impulselib.model.SprocketPollingResult;
import com.hp.impulselib.model.metrics.SprocketDeviceMetrics;

import java.util.Objects;

/*
Wrapper class to delegate incoming SprocketClientListener calls to a handler/thread
 */
public class SprocketClientListenerThreadedDispatcher implements SprocketClientListener {

    private Handler mHandler;
    private SprocketClientListener mListener;

    /**
     * new Handler() binds to the calling thread's Looper, so build this on the thread that should
     * receive the callbacks, and make sure that thread has a Looper.
     */
    public SprocketClientListenerThreadedDispatcher(SprocketClientListener listener) {
        this(new Handler(), listener);
    }

    public SprocketClientListenerThreadedDispatcher(Handler handler, SprocketClientListener listener) {
        mHandler = handler;
        mListener = listener;
    }

    @Override
    public void onConnectedStateChanged(SprocketClient client, ConnectedState state) {
        // A state change is delivered later, so when the listener runs, the client may already be
        // in a newer state.
        mHandler.post(()-> mListener.onConnectedStateChanged(client, state));
    }

    @Override
    public void onOnboardingStateChanged(SprocketClient client, OnboardingState state) {
        mHandler.post(()-> mListener.onOnboardingStateChanged(client, state));
    }

    @Override
    public void onDeviceState(SprocketClient client, SprocketDeviceState deviceState) {
        // The lambda holds the deviceState reference, not a copy, so changes made to that object
        // after the post are visible to the listener.
        mHandler.post(()-> mListener.onDeviceState(client, deviceState));
    }

    @Override
    public void onSetOptionsComplete(SprocketClient client, SprocketDeviceOptionsRequest optionsRequest, SprocketException error) {
        // optionsRequest and error are passed through unchanged, in whatever combination the
        // client supplied.
        mHandler.post(()-> mListener.onSetOptionsComplete(client, optionsRequest, error));
    }

    @Override
    public void onMetricsFetchComplete(SprocketClient client, SprocketDeviceMetrics deviceMetrics, SprocketException error) {
        mHandler.post(()-> mListener.onMetricsFetchComplete(client, deviceMetrics, error));
    }

    @Override
    public void onUpdateError(SprocketClient client, SprocketException error) {
        mHandler.post(()-> mListener.onUpdateError(client, error));
    }

    @Override
    public void onUpdateComplete(SprocketClient client) {
        mHandler.post(()-> mListener.onUpdateComplete(client));
    }

    @Override
    public void onUpdateProgress(SprocketClient client, float progress) {
        // The progress float is captured by value when the post is made, so each queued update
        // keeps its own value.
        mHandler.post(()-> mListener.onUpdateProgress(client, progress));
    }

    @Override
    public void onPrintError(SprocketClient client, SprocketException error) {
        mHandler.post(()-> mListener.onPrintError(client, error));
    }

    @Override
    public void onPrintFileTransferProgress(SprocketClient client, float progress) {
        // Transfer progress updates arrive on the handler thread in the order they were posted.
        mHandler.post(()-> mListener.onPrintFileTransferProgress(client, progress));
    }

    @Override
    public void onPrintFileTransferComplete(SprocketClient client) {
        mHandler.post(()-> mListener.onPrintFileTransferComplete(client));
    }

    @Override
    public void onPrintPollingResponse(SprocketClient client, SprocketPollingResult result) {
        mHandler.post(()-> mListener.onPrintPollingResponse(client, result));
    }

    @Override
    public void onPrintJobCreated(SprocketClient client, SprocketJobProperty jobProperty) {
        mHandler.post(()-> mListener.onPrintJobCreated(client, jobProperty));
    }

    @Override
    public void onJobDeleted(SprocketClient client, int jobId, int reason) {
        // Both jobId and reason are primitives captured at post time.
        mHandler.post(()-> mListener.onJobDeleted(client, jobId, reason));
    }

    @Override
    public void onConnectionError(SprocketClient client, SprocketException error) {
        mHandler.post(()-> mListener.onConnectionError(client, error));
    }

    @Override
    public void sendAnalyticsEvent(ConnectionEventInfo info) {
        // sendAnalyticsEvent and onApplyUpdateComplete take no client, so the listener cannot tell
        // which client raised them.
        mHandler.post(()-> mListener.sendAnalyticsEvent(info));
    }

    @Override
    public void onErrorReport(SprocketClient client, SprocketException exception) {
        mHandler.post(()-> mListener.onErrorReport(client, exception));
    }

    @Override
    public void onApplyUpdateComplete(SprocketException exception) {
        mHandler.post(()-> mListener.onApplyUpdateComplete(exception));
    }

    // Delegate equality to the wrapped listener
    @Override
    public boolean equals(Object obj) {
        // Returns true for this wrapper or for the wrapped listener, which lets a remove call
        // given the original listener match this dispatcher.
        return super.equals(obj) || mListener.equals(obj);
    }

    @Override
    public int hashCode() {
        // Returns the wrapped listener's hash, which keeps hashing consistent with equals when the
        // wrapper is compared with the wrapped listener.
        return Objects.hashCode(mListener);
    }

}
