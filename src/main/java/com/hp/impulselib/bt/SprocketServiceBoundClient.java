/*
 * Wraps the service's active client for one holder. Every request passes straight through to the
 * wrapped client, but listeners added here are also recorded, so that dispose can take exactly
 * those listeners off the wrapped client again. bindSprocketService keeps the service bound on the
 * holder's behalf and reports this wrapper once the binding connects. dispose then undoes both the
 * binding and the listeners, without disposing the wrapped client.
 */
package com.hp.impulselib.bt;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.hp.impulselib.SprocketService;
import com.hp.impulselib.bt.client.SprocketClient;
import com.hp.impulselib.bt.client.SprocketClientListener;
import com.hp.impulselib.device.SprocketDevice;
import com.hp.impulselib.model.SprocketDeviceOptionsRequest;
import com.hp.impulselib.model.SprocketDeviceState;
import com.hp.impulselib.model.SprocketPrintParameters;
import com.hp.impulselib.model.SprocketUpdateParameters;
import com.hp.impulselib.model.TriggerAction;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The service's active client as handed to one holder. It keeps the service bound while held;
 * dispose() unbinds it and takes off the listeners the holder added, and leaves the active client
 * itself running.
 */
public class SprocketServiceBoundClient implements SprocketClient {

    /**
     * Told when the service binding connects, and given this wrapper rather than the inner client.
     */
    public interface BindListener {
        void onBound(SprocketClient client, SprocketService service);
    }

    private final SprocketService mService;
    private final SprocketClient mClient;
    /**
     * Only the listeners this holder added. The list is copy-on-write, so the loop in dispose
     * walks a stable snapshot even if listeners are added or removed at the same time.
     */
    private final List<SprocketClientListener> mListeners = new CopyOnWriteArrayList<>();
    /**
     * Set by bindSprocketService and cleared by dispose. A null value means there is nothing to
     * unbind.
     */
    private ServiceConnection mConnection;

    public SprocketServiceBoundClient(SprocketService service, SprocketClient client) {
        mService = service;
        mClient = client;
    }

    /**
     * Binds the service; the listener gets this client once the binding is up.
     */
    public void bindSprocketService(final BindListener listener) {
        // A second call replaces mConnection, so dispose unbinds only the most recent binding.
        mConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                // Hands over this wrapper, so the holder's later addListener calls are recorded
                // and undone by dispose.
                listener.onBound(SprocketServiceBoundClient.this, mService);
            }

            // A lost binding is not passed on to the holder.
            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        };
        // An explicit intent to SprocketService, with BIND_AUTO_CREATE, so the service is created
        // if it is not already running.
        mService.bindService(new Intent(mService, SprocketService.class), mConnection, Context.BIND_AUTO_CREATE);
    }

    @Override
    public SprocketDevice getDevice() {
        return mClient.getDevice();
    }

    @Override
    public SprocketClientListener.ConnectedState getConnectedState() {
        return mClient.getConnectedState();
    }

    @Override
    public SprocketDeviceState getDeviceState() {
        return mClient.getDeviceState();
    }

    @Override
    public void addListener(SprocketClientListener listener) {
        // The listener is recorded here as well as on the wrapped client, so that dispose can
        // remove it later.
        mListeners.add(listener);
        mClient.addListener(listener);
    }

    @Override
    public void removeListener(SprocketClientListener listener) {
        // The comparison runs in both directions, so an entry whose equals accepts the listener,
        // or that the listener's equals accepts, is dropped too. This matches how the wrapped
        // client removes it.
        mListeners.removeIf(l -> l.equals(listener) || listener.equals(l));
        mClient.removeListener(listener);
    }

    @Override
    public void connect() {
        mClient.connect();
    }

    @Override
    public void dispose() {
        // Only listeners added through this wrapper are removed. Listeners that others added
        // directly to the wrapped client stay in place.
        for (SprocketClientListener listener : mListeners) {
            mClient.removeListener(listener);
        }
        mListeners.clear();
        // The null check makes a second dispose, or a dispose without a prior bind, skip
        // unbindService.
        if (mConnection != null) {
            mService.unbindService(mConnection);
            mConnection = null;
        }
    }

    /**
     * From here on, every request is forwarded unchanged, and its answers come back through the
     * wrapped client's listeners.
     */
    @Override
    public void fetchInformation() {
        mClient.fetchInformation();
    }

    @Override
    public void fetchMetrics() {
        mClient.fetchMetrics();
    }

    @Override
    public void print(SprocketPrintParameters parameters) {
        mClient.print(parameters);
    }

    @Override
    public void pollPrinter() {
        mClient.pollPrinter();
    }

    @Override
    public void setOptions(SprocketDeviceOptionsRequest request) {
        mClient.setOptions(request);
    }

    @Override
    public void deleteJob(int jobId) {
        mClient.deleteJob(jobId);
    }

    @Override
    public void update(SprocketUpdateParameters parameters) {
        mClient.update(parameters);
    }

    @Override
    public void applyUpdate() {
        mClient.applyUpdate();
    }

    @Override
    public void sendAction(TriggerAction action) {
        mClient.sendAction(action);
    }

    @Override
    public void setSetupLocked(boolean locked) {
        mClient.setSetupLocked(locked);
    }
}
