package com.hp.impulselib.actions;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;

import com.hp.impulselib.SprocketService;
import com.hp.impulselib.actions.listeners.QuickServiceActionListener;

/**
 * Used to quickly obtain a connection to the SprocketService. This action does
 * not transfer ownership of the listener, and the calling class needs to retain
 * this listener to receive a callback to this operation.
 */
public class QuickServiceAction {
    private Context mCtx;
    private QuickServiceActionListener mListener;

    /**
     * Instantiates the action
     *
     * @param ctx - The application context
     * @param listener - A valid listener that will receive the required callback
     */
    public QuickServiceAction(Context ctx, QuickServiceActionListener listener) {
        mCtx = ctx;
        mListener = listener;
    }

    /**
     * Executes the action
     */
    public void run() {
        mCtx.bindService(new Intent(mCtx, SprocketService.class), new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                mListener.onServiceAvailable(((SprocketService.SprocketServiceBinder) service).getService());
                // Unbinding is posted so it happens after onServiceConnected returns. The service
                // stays bound while the listener callback runs, then this binding is released.
                new Handler().post(() -> {
                    unbind();
                });
            }

            private void unbind() {
                mCtx.unbindService(this);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        }, 1);
    }
}
