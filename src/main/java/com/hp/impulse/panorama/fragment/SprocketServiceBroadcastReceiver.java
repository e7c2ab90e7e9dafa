/*
 * Passes local broadcasts from the Sprocket service on to a single BaseConnectedLifecycle
 * listener. register stores the listener and subscribes to six service actions through
 * LocalBroadcastManager. unregister drops both, and the mIsRegistered flag turns a repeated call
 * to either method into a no-op. onReceive matches the action and hands the intent's extras to the
 * matching listener callback, except for SprocketError, whose intent goes to ErrorTracker.
 */
package com.hp.impulse.panorama.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.hp.impulse.panorama.interfaces.BaseConnectedLifecycle;
import com.hp.impulse.panorama.services.error.ErrorTracker;
import com.hp.impulselib.device.SprocketDevice;
import com.hp.impulselib.model.SprocketActiveDeviceLock;

/**
 * This class provide framework for listening Sprocket Service broadcasts
 *
 */
public class SprocketServiceBroadcastReceiver extends BroadcastReceiver{

    /**
     * Records whether this receiver is registered, so register and unregister each act only once
     * per cycle.
     */
    private boolean mIsRegistered;
    private BaseConnectedLifecycle mListener;


    /**
     * A null context, or a call made while already registered, leaves the state and the earlier
     * listener unchanged.
     */
    public void register(Context context, BaseConnectedLifecycle listener) {
        if (context != null && !mIsRegistered) {
            mListener = listener;

            IntentFilter intentFilter = new IntentFilter("com.hp.impulse.SprocketService.DeviceChanged");
            intentFilter.addAction("com.hp.impulse.SprocketService.DeviceLockChanged");
            intentFilter.addAction("com.hp.impulse.SprocketService.ConnectionFullError");
            intentFilter.addAction("com.hp.impulse.SprocketService.BluetoothGattError");
            intentFilter.addAction("com.hp.impulse.SprocketService.SprocketError");
            intentFilter.addAction("com.hp.impulse.SprocketService.BluetoothStateChanged");
            LocalBroadcastManager.getInstance(context).registerReceiver(this, intentFilter);
            mIsRegistered = true;
        }
    }

    public void unregister(Context context) {
        if (context != null && mIsRegistered) {
            // With mListener cleared, onReceive ignores any broadcast that still reaches this
            // object.
            mListener = null;
            LocalBroadcastManager.getInstance(context).unregisterReceiver(this);
            mIsRegistered = false;
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Once the listener is cleared nothing is forwarded, and that includes the ErrorTracker
        // path.
        if(mListener != null) {
            if ("com.hp.impulse.SprocketService.DeviceChanged".equals(intent.getAction())) {
                // getParcelableExtra returns null for a missing extra, so either device may reach
                // the listener as null.
                SprocketDevice activeDeviceOld = intent.getParcelableExtra("old_device");
                SprocketDevice activeDeviceNew = intent.getParcelableExtra("new_device");
                mListener.onSprocketServiceActiveDeviceChanged(activeDeviceOld, activeDeviceNew);
            } else if ("com.hp.impulse.SprocketService.DeviceLockChanged".equals(intent.getAction())) {
                SprocketActiveDeviceLock lockInfo = intent.getParcelableExtra("lock_info");
                mListener.onSprocketServiceDeviceLockChanged(lockInfo);
            } else if ("com.hp.impulse.SprocketService.ConnectionFullError".equals(intent.getAction())) {
                mListener.onSprocketServiceDeviceConnectionFull();
            } else if ("com.hp.impulse.SprocketService.BluetoothGattError".equals(intent.getAction())) {
                mListener.onSprocketServiceBluetoothStackError();
            }else if("com.hp.impulse.SprocketService.SprocketError".equals(intent.getAction())){
                // The full intent goes to ErrorTracker and no listener callback runs, though a
                // listener must still be set for this line to be reached.
                ErrorTracker.trackError(context, intent);
            }else if("com.hp.impulse.SprocketService.BluetoothStateChanged".equals(intent.getAction())){
                // Integer.MIN_VALUE stands for a broadcast without a state extra and is passed on
                // unchanged.
                int newState = intent.getIntExtra("state", Integer.MIN_VALUE);
                mListener.onSprocketServiceBluetoothStateChanged(newState);
            }
        }
    }
}
