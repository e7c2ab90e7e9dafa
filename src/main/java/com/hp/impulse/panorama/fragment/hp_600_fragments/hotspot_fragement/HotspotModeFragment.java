/*
 * Shows a screen that sends the user to the system Wi-Fi picker, then waits for the bound printer
 * service to report whether the printer connected, and passes each outcome to the parent fragment
 * through Listener. onStart binds CP4ServiceClass. Once the service is connected, the parent
 * listener and apModeFunctionClass are registered on it, and each later onResume asks it to scan
 * in AP mode. The static mIsNativeOn flag is set to 1 when the picker is opened so the progress
 * bar shows again on return, and it is reset to 0 in onDestroy. A Room observer and the settings
 * button both record the connection mode through StoreUtil.
 */
package com.hp.impulse.panorama.fragment.hp_600_fragments.hotspot_fragement;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.IBinder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.clj.fastble.BleManager;
import com.hp.impulse.panorama.R;
import com.hp.impulse.panorama.database.hpdatabase.AppDatabase;
import com.hp.impulse.panorama.database.hpdatabase.PrinterDetails;
import com.hp.impulse.panorama.fragment.BaseConnectedFragment;
import com.hp.impulse.panorama.util.DeviceUtil;
import com.hp.impulse.panorama.util.StoreUtil;
import com.hp.impulse.sprocket.services.hpservice.CP4ServiceClass;
import com.hprt.cp4lib.CP4Helper;
import com.hprt.print.cp4demo.Service.STAModeFunctionClass;

public class HotspotModeFragment extends BaseConnectedFragment implements View.OnClickListener {

    String TAG = HotspotModeFragment.class.getName();

    @BindView(R.id.mOpenSettingsButton)
    public Button mOpenSettings;

    @BindView(R.id.mGoBackButton)
    public Button mGoBack;

    @BindView(R.id.ProgressDialogforgetpass)
    public ProgressBar ProgressDialogforgetpass;

    @BindView(R.id.dialog_frame_wifi)
    public FrameLayout mFrameWifi;

    private AppDatabase mDb;
    private Unbinder mUnbinder;
    private boolean mPrinterObserverAdded;
    private boolean mServiceBound;
    CP4ServiceClass cp4ServiceClass;

    /**
     * Static, so one value is shared by every instance of this fragment and outlives any single
     * instance in the process; 1 means the Wi-Fi picker was opened and a connection is awaited, 0
     * otherwise.
     */
    public static int mIsNativeOn = 0;

    /**
     * Returns the parent fragment only when it implements Listener and null otherwise, so every
     * caller checks for null before notifying.
     */
    private Listener getListener() {
        if (getParentFragment() instanceof Listener) {
            return (Listener) getParentFragment();
        }
        return null;
    }

    /**
     * Callbacks to the parent fragment: connection success or failure reported by the service, and
     * the back button.
     */
    public interface Listener {
        void onConnectPrinter();
        void onConnectFailedPrinter();
        void onGoBack(View view);
    }

    public static HotspotModeFragment newInstance() {
        HotspotModeFragment fragment = new HotspotModeFragment();
        return fragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Requests that the soft keyboard be shown when this window gets focus.
        requireActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.view_hotspot_mode_layout, container, false);
        mUnbinder = ButterKnife.bind(this, view);

        mDb = AppDatabase.getDatabase(getActivity());
        mGoBack.setOnClickListener(this);
        mOpenSettings.setOnClickListener(this);
        getConnectedPrinterObserver();
        return view;
    }

    /**
     * Observes with the fragment as lifecycle owner, so the observer lives until the fragment is
     * destroyed. This runs from both onCreateView and onResume, but only the first call registers
     * the observer.
     */
    private void getConnectedPrinterObserver() {
        if (mPrinterObserverAdded) {
            return;
        }
        mPrinterObserverAdded = true;
        mDb.printerSave().getPrinterConnected().observe(this, printerConnectedData -> {
            if (printerConnectedData != null) {
                if (printerConnectedData.size() > 0) {
                    // Any non-empty list of connected printers stores "AP" under this key; a null
                    // or empty list leaves the stored value untouched.
                    StoreUtil.savePrinterType("bundle_reorder_date", "AP", getActivity());
                }
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        // bindService returns false when the binding cannot be made, which leaves mServiceBound
        // false so the next onStart tries again; once it is true, repeated onStart calls do not
        // bind twice, because unbinding happens only in onDestroy.
        if (!mServiceBound) {
            mServiceBound = getActivity().bindService(new Intent(getActivity(), CP4ServiceClass.class), serviceConnection, Context.BIND_AUTO_CREATE);  //Binding to the service!
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        getConnectedPrinterObserver();
        // Restores the spinner after returning from the Wi-Fi picker opened by the settings
        // button.
        if (mIsNativeOn==1) {
            ProgressDialogforgetpass.setVisibility(View.VISIBLE);
        }
        // Runs after the flag check, so a current network name that starts with the second prefix
        // hides the spinner even when mIsNativeOn is 1.
        if (!DeviceUtil.getCurrentConnectedDeviceWifiInfo(getActivity()).startsWith("DIRECT-")) {
            if (DeviceUtil.getCurrentConnectedDeviceWifiInfo(getActivity()).startsWith("HP Sprocket Studio Plus")) {
                ProgressDialogforgetpass.setVisibility(View.GONE);
            }
        }
        // cp4ServiceClass is set only in onServiceConnected, which arrives after binding
        // completes, so a scan is requested only on resumes that follow it, such as returning from
        // the picker.
        if (cp4ServiceClass != null) {
            PrinterDetails sprocketDetails = new PrinterDetails();
            // Passes an empty name and a new, empty PrinterDetails.
            cp4ServiceClass.onAPModeScanning(getActivity(), "", sprocketDetails);
        }
    }

    private final ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            // The cast relies on the service returning its own binder type, so it holds only for a
            // service running in this process.
            cp4ServiceClass = ((CP4ServiceClass.HPDiscoveryServiceBinder) service).getService();
            onCP4ServiceConnected(cp4ServiceClass);
            // Hands over the parent listener as it is now; this is null when the parent does not
            // implement Listener.
            cp4ServiceClass.onSetAPModeListeners(getListener());
            cp4ServiceClass.setPrinterConnectedListeners(apModeFunctionClass);
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
            // Clearing the reference stops onResume from requesting scans until the service
            // connects again.
            cp4ServiceClass = null;
            onSprocketServiceDisconnected();
        }
    };

    //set connected printer listeners
    STAModeFunctionClass apModeFunctionClass = new STAModeFunctionClass() {
        @Override
        public void onPrinterConnected() {
            // A detached fragment has no activity, and the event is then dropped; otherwise the
            // parent is notified on the UI thread.
            if (getActivity() != null) {
                getActivity().runOnUiThread(() -> {
                    Listener listener = getListener();
                    if (listener != null) {
                        listener.onConnectPrinter();
                    }
                });
            }
        }

        @Override
        public void onScanningDevice() {
        }

        @Override
        public void onBleConnected() {
        }

        @Override
        public void onConnectionFailed() {
            if (getActivity() != null) {
                getActivity().runOnUiThread(() -> {
                    // The spinner is hidden before the parent hears of the failure; a success
                    // leaves it as it is.
                    ProgressDialogforgetpass.setVisibility(View.GONE);
                    Listener listener = getListener();
                    if (listener != null) {
                        listener.onConnectFailedPrinter();
                    }
                });
            }
        }
    };

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.mGoBackButton) {
            Listener listener = getListener();
            if (listener != null) {
                listener.onGoBack(view);
            }
        } else if (view.getId() == R.id.mOpenSettingsButton) {
            // Stores "STA" and sets mIsNativeOn before launching the picker, so that onResume on
            // return shows the spinner.
            StoreUtil.savePrinterType("bundle_reorder_date", "STA", getActivity());
            ProgressDialogforgetpass.setVisibility(View.VISIBLE);
            mIsNativeOn = 1;
            Intent intent = new Intent(WifiManager.ACTION_PICK_WIFI_NETWORK);
            intent.putExtra("finishActivityOnSaveCompleted", true);
            startActivity(intent);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unbinds only when the bind in onStart succeeded.
        if (mServiceBound) {
            getActivity().unbindService(serviceConnection);
            mServiceBound = false;
        }
        // Resets the shared flag and, unless CP4Helper reports a connection, drops every BLE
        // device connection held by BleManager.
        getActivity().runOnUiThread(() -> {
            mIsNativeOn = 0;
            if (!CP4Helper.INSTANCE.isConnect()) {
                BleManager.getInstance().disconnectAllDevice();
            }
        });
    }
}
