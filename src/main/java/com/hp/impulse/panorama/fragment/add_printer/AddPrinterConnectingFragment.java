/*
 * Inflates a styled progress screen. When BaseConnectedFragment reports the printer service
 * connected, it runs one FetchInformationAction. The action's device-state or error callback is
 * passed to the parent fragment through the Listener interface, and the fragment itself keeps no
 * state.
 */
package com.hp.impulse.panorama.fragment.add_printer;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.hp.impulse.panorama.R;
import com.hp.impulse.panorama.fragment.BaseConnectedFragment;
import com.hp.impulse.panorama.util.StyleUtil;
import com.hp.impulselib.SprocketService;
import com.hp.impulselib.actions.FetchInformationAction;
import com.hp.impulselib.actions.listeners.FetchInformationListener;
import com.hp.impulselib.device.SprocketDevice;
import com.hp.impulselib.exception.SprocketException;
import com.hp.impulselib.model.SprocketDeviceState;

/**
 * Shows progress while the printer picked in the scan is reached. Once the service is bound it
 * fetches the printer's state and reports it, or the error, to the parent fragment.
 */
public class AddPrinterConnectingFragment extends BaseConnectedFragment {

    /**
     * Implemented by the parent fragment to receive the printer's fetched state on success or the
     * exception on failure.
     */
    public interface Listener {
        void onConnectionSuccess(SprocketDeviceState deviceState);

        void onConnectionError(SprocketException exception);
    }

    /**
     * Public no-argument constructor, which the fragment framework needs in order to recreate the
     * fragment.
     */
    public AddPrinterConnectingFragment() {
    }

    /**
     * Only the parent fragment is checked, not the hosting activity.
     */
    private Listener getListener() {
        if (getParentFragment() instanceof Listener) {
            return (Listener) getParentFragment();
        }
        return null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_add_printer_connecting, container, false);
        ProgressBar progressBar = root.findViewById(R.id.loading);
        StyleUtil.styleDarkProgressBar(inflater.getContext(), progressBar);
        return root;
    }

    @Override
    public void onSprocketServiceConnected(SprocketService service) {
        new FetchInformationAction(service, new FetchInformationListener() {
            @Override
            public void onDeviceState(SprocketDevice device, SprocketDeviceState state) {
                // The parent is looked up when the result arrives, so a result that comes while
                // the parent is not a Listener is dropped.
                Listener listener = getListener();
                if (listener != null) {
                    listener.onConnectionSuccess(state);
                }
            }

            @Override
            public void onError(SprocketException e) {
                Listener listener = getListener();
                if (listener != null) {
                    listener.onConnectionError(e);
                }
            }
        }).run();
    }
}
