/*
 * Registered for connectivity broadcasts, it asks NetworkUtil on every broadcast whether the
 * device is connected and calls exactly one of the two listener methods.
 */
package com.hp.impulse.panorama.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.hp.impulse.panorama.util.NetworkUtil;

/**
 * Tells its listener whether the device is connected each time the connectivity changes.
 */
public class NetworkReceiver extends BroadcastReceiver {

    public interface OnNetworkStatusChange {
        void onNetworkConnected();

        void onNetworkDisconnected();
    }

    private final OnNetworkStatusChange listener;

    public NetworkReceiver(OnNetworkStatusChange listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Decided by the current state, not by the intent's extras, so repeated broadcasts may
        // repeat the same call.
        if (NetworkUtil.isNetworkConnected(context)) {
            listener.onNetworkConnected();
        } else {
            listener.onNetworkDisconnected();
        }
    }
}
