/*
 * Forwards three local broadcasts, printing progress, printing finish and printing error, to a
 * PreviewPresenter. Each receiver is a field created with the manager, so the same object handed
 * to register is later handed to unregister, and each register call should be paired with its
 * unregister call. The action strings must match those the senders broadcast. Progress and error
 * pass the intent on to the presenter, while finish drops it.
 */
package com.hp.impulse.panorama.presenter.manager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.hp.impulse.panorama.presenter.PreviewPresenter;

public class BroadcastReceiverManager {
    /**
     * Used only to get the LocalBroadcastManager instance, so registration is scoped to this app
     * process.
     */
    private Context context;
    private PreviewPresenter presenter;

    public BroadcastReceiverManager(Context context, PreviewPresenter presenter) {
        this.context = context;
        this.presenter = presenter;
    }

    public void registerPrintingProgressReceiver() {
        // Listens for the queue_current_sending_progress action.
        LocalBroadcastManager.getInstance(context).registerReceiver(broadcastReceiverPrintingProgress, new IntentFilter("queue_current_sending_progress"));
    }
    public void registerPrintingFinishReceiver() {
        LocalBroadcastManager.getInstance(context).registerReceiver(broadcastReceiverPrintingFinish, new IntentFilter("queue_finish_printing"));
    }
    public void registerPrintingErrorReceiver() {
        LocalBroadcastManager.getInstance(context).registerReceiver(broadcastReceiverPrintingError, new IntentFilter("printing_error"));
    }

    private BroadcastReceiver broadcastReceiverPrintingProgress = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            presenter.handlePrintingProgress(intent);
        }
    };

    private BroadcastReceiver broadcastReceiverPrintingFinish = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            presenter.handlePrintingFinish();
        }
    };


    private BroadcastReceiver broadcastReceiverPrintingError = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            presenter.handlePrintingError(intent);
        }
    };

    /**
     * Unregistering needs the same receiver instance that was registered, which the field keeps
     * for this manager.
     */
    public void unregisterPrintingProgressReceiver() {
        LocalBroadcastManager.getInstance(context).unregisterReceiver(broadcastReceiverPrintingProgress);
    }
    public void unregisterPrintingFinishReceiver() { LocalBroadcastManager.getInstance(context).unregisterReceiver(broadcastReceiverPrintingFinish); }
    public void unregisterPrintingErrorReceiver() { LocalBroadcastManager.getInstance(context).unregisterReceiver(broadcastReceiverPrintingError); }

}
