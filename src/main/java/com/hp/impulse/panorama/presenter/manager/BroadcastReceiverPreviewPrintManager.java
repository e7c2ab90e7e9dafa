/*
 * Forwards printing progress, finish and error local broadcasts to a PreviewPrintPresenter, using
 * the same action strings and layout as BroadcastReceiverManager. Each receiver is held in a
 * field, so the same object handed to register can later be handed to unregister. Each register
 * call should be paired with its unregister call, usually tied to the screen's lifecycle. Progress
 * and error pass the intent on to the presenter, while finish drops it.
 */
package com.hp.impulse.panorama.presenter.manager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.hp.impulse.panorama.presenter.PreviewPrintPresenter;

public class BroadcastReceiverPreviewPrintManager {
    /**
     * Used only to get the LocalBroadcastManager instance, so registration is scoped to this app
     * process.
     */
    private Context context;
    private PreviewPrintPresenter presenter;

    public BroadcastReceiverPreviewPrintManager(Context context, PreviewPrintPresenter presenter) {
        this.context = context;
        this.presenter = presenter;
    }

    public void registerPrintingProgressReceiver() {
        LocalBroadcastManager.getInstance(context).registerReceiver(broadcastReceiverPrintingProgress, new IntentFilter("queue_current_sending_progress"));
    }
    public void registerPrintingFinishReceiver() {
        LocalBroadcastManager.getInstance(context).registerReceiver(broadcastReceiverPrintingFinish, new IntentFilter("queue_finish_printing"));
    }
    public void registerPrintingErrorReceiver() {
        // Listens for the printing_error action, which must match the string the sender
        // broadcasts.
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
     * Unregistering needs the same receiver instance that was registered, which the field keeps.
     */
    public void unregisterPrintingProgressReceiver() {
        LocalBroadcastManager.getInstance(context).unregisterReceiver(broadcastReceiverPrintingProgress);
    }
    public void unregisterPrintingFinishReceiver() { LocalBroadcastManager.getInstance(context).unregisterReceiver(broadcastReceiverPrintingFinish); }
    public void unregisterPrintingErrorReceiver() { LocalBroadcastManager.getInstance(context).unregisterReceiver(broadcastReceiverPrintingError); }
}
