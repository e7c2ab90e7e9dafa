/*
 * Binds CP4ServiceClass while the dialog is started, scans over BLE once the service is bound, and
 * swaps child steps in dialog_container. A match shows the hotspot step, a failure shows the error
 * step, and a retry shows the hotspot step again. The bind in onStart leads to the scan, and
 * onStop cancels the scan and then unbinds.
 */
package com.hp.impulse.panorama.fragment.hp_600_fragments;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.clj.fastble.BleManager;
import com.clj.fastble.callback.BleScanCallback;
import com.clj.fastble.data.BleDevice;
import com.hp.impulse.panorama.R;
import com.hp.impulse.panorama.fragment.add_printer.AddPrinterErrorFragment;
import com.hp.impulse.panorama.fragment.add_printer.AddPrinterScanFragment;
import com.hp.impulse.panorama.fragment.hp_600_fragments.hotspot_fragement.HotspotModeFragment;
import com.hp.impulse.sprocket.services.hpservice.CP4ServiceClass;

import java.util.List;

/**
 * Sets up an HP600 the phone has not connected before, in hotspot mode: finds the printer over
 * BLE, then hosts HotspotModeFragment, through which the user joins the printer's Wi-Fi and the
 * service connects to it. Once connected (the service has saved the printer) the dialog closes; a
 * failed connection shows the add-printer error, whose "try again" goes back to the hotspot step.
 */
public class HP600SetupDialog extends DialogFragment implements HotspotModeFragment.Listener, AddPrinterErrorFragment.Listener {
    public static final String COMMON_TAG = "HP600SetupDialog";

    /**
     * Set when the bind completes and cleared on disconnect. The scan callback uses it, and
     * scanning starts only after it has been assigned.
     */
    private CP4ServiceClass cp4ServiceClass;

    private final ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            cp4ServiceClass = ((CP4ServiceClass.HPDiscoveryServiceBinder) service).getService();
            cp4ServiceClass.initBluetooth(requireActivity());
            // Scans only while no step is shown. Rebinding after onStop and onStart, for example
            // on returning to the hotspot or error step, therefore neither restarts the search nor
            // replaces the current step.
            if (getChildFragmentManager().findFragmentById(R.id.dialog_container) == null) BleManager.getInstance().scan(scanCallback);
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
            cp4ServiceClass = null;
        }
    };

    /**
     * The first HP600 found becomes the printer the hotspot step connects to.
     */
    private final BleScanCallback scanCallback = new BleScanCallback() {
        @Override
        public void onScanStarted(boolean success) {
        }

        @Override
        public void onScanning(BleDevice bleDevice) {
            // Devices without a name are skipped; matching is by name prefix only.
            if (bleDevice.getName() != null && bleDevice.getName().startsWith(AddPrinterScanFragment.PREFIX_HP600_DEVICE_NAME_4)) {
                // The scan is cancelled on the first match, so the search stops once a printer has
                // been chosen.
                BleManager.getInstance().cancelScan();
                cp4ServiceClass.addBleDevice(bleDevice);
                showStep(HotspotModeFragment.newInstance());
            }
        }

        @Override
        public void onScanFinished(List<BleDevice> scanResultList) {
        }
    };

    public static HP600SetupDialog newInstance() {
        return new HP600SetupDialog();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_FRAME, android.R.style.Theme_Holo_Light);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_add_printer, container, false);
        ((TextView) view.findViewById(R.id.dialog_title)).setText(R.string.searching_for_printer);
        // The close button dismisses the whole dialog at any step.
        view.findViewById(R.id.dialog_close).setOnClickListener(v -> dismiss());
        // Hides the HP600 entry of the shared add-printer layout.
        view.findViewById(R.id.add_printer_hp600).setVisibility(View.GONE);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Bound in onStart and unbound in onStop, so the service stays bound only while the dialog
        // is started; each start rebinds and runs onServiceConnected again.
        requireActivity().bindService(new Intent(getActivity(), CP4ServiceClass.class), serviceConnection, Context.BIND_AUTO_CREATE);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stops the search that onServiceConnected started before the service is released.
        BleManager.getInstance().cancelScan();
        requireActivity().unbindService(serviceConnection);
    }

    private void showStep(Fragment fragment) {
        // Allowing state loss lets a step be shown from a scan or service callback that arrives
        // after the dialog's state was saved; such a change may be lost if the dialog is
        // recreated.
        getChildFragmentManager().beginTransaction()
                .replace(R.id.dialog_container, fragment)
                .commitAllowingStateLoss();
    }

    /**
     * Called from the service's worker thread and, through HotspotModeFragment, from the main thread.
     */
    @Override
    public void onConnectPrinter() {
        // Skipped when the dialog is detached, since there is then no activity to post to.
        if (getActivity() != null) {
            getActivity().runOnUiThread(this::dismissAllowingStateLoss);
        }
    }

    @Override
    public void onConnectFailedPrinter() {
        // Replaces the hotspot step with the error step; its try-again comes back through
        // onRequestTryAgain.
        showStep(AddPrinterErrorFragment.newInstance(getString(R.string.oobe_connecting_error_description)));
    }

    @Override
    public void onGoBack(View view) {
        // Back from the hotspot step closes the whole dialog rather than returning to the search.
        dismiss();
    }

    @Override
    public void onRequestTryAgain() {
        // A new HotspotModeFragment replaces the error step; no new BLE scan runs.
        showStep(HotspotModeFragment.newInstance());
    }
}
