/*
 * Wraps a DeviceAccessListener so that each callback is reposted to a Handler and runs on that
 * Handler's thread instead of the caller's. Equality and hashing follow the wrapped listener, so
 * collections can find or remove the wrapper by using the original listener.
 */
package com.hp.impulselib.helpers;

import android.os.Handler;

import com.hp.impulselib.SprocketService;
import com.hp.impulselib.bt.client.SprocketClient;
import com.hp.impulselib.exception.SprocketException;

import java.util.Objects;

public class DeviceAccessThreadedListener implements SprocketService.DeviceAccessListener {

    private Handler mHandler;
    private SprocketService.DeviceAccessListener mListener;

    /**
     * new Handler() with no Looper argument binds to the calling thread's Looper, so this
     * constructor must run on a thread that has one.
     */
    public DeviceAccessThreadedListener(SprocketService.DeviceAccessListener listener) {
        this(new Handler(), listener);
    }

    public DeviceAccessThreadedListener(Handler handler, SprocketService.DeviceAccessListener listener) {
        mHandler = handler;
        mListener = listener;
    }

    @Override
    public void onSelectedDevice(SprocketClient client) {
        // Returns as soon as the post is queued, and the lambda holds the client reference rather
        // than a copy.
        mHandler.post(()-> mListener.onSelectedDevice(client));
    }

    @Override
    public void onError(SprocketException exception) {
        mHandler.post(()-> mListener.onError(exception));
    }

    // Delegate equality to the wrapped listener
    @Override
    public int hashCode() {
        return Objects.hashCode(mListener);
    }

    @Override
    public boolean equals(Object obj) {
        // Returns true for this same wrapper or for the wrapped listener itself. This stays
        // consistent with hashCode, which returns the listener's hash.
        return super.equals(obj) || mListener.equals(obj);
    }
}
