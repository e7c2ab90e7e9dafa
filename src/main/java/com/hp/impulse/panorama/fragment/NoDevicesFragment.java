/*
 * Screen shown when no printer is found. On creation it goes full screen and checks that Bluetooth
 * is on and fine location permission is granted, sending the user to settings or asking for the
 * permission when either is missing. The static showMessage flag, set through showMessages and
 * reset to true on detach, decides whether the permission prompt may appear. A tap on the
 * tech-info container swaps in TechnicalInformationFragment.
 */
package com.hp.impulse.panorama.fragment;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.hp.impulse.panorama.ApplicationController;
import com.hp.impulse.panorama.R;
import com.hp.impulse.panorama.activity.DeviceActivity;
import com.hp.impulse.panorama.util.FontTextUtil;
import com.hp.impulse.panorama.util.Log;
import com.hp.impulse.panorama.util.PermissionUtil;

public class NoDevicesFragment extends Fragment {

    public static final String NO_DEVICE_TAG = "noDevice";
    public static final int PERMISSION_LOCATION = 0x31;
    /**
     * Static, so it is shared by every instance and outlives a single fragment; onDetach sets it
     * back to true.
     */
    private static boolean showMessage = true;

    @BindView(R.id.tech_info_no_printer_container)
    View techInfoView;

    @BindView(R.id.NoDevices)
    TextView noDevicesText;

    @BindView(R.id.EnsureBt)
    TextView ensureDevicesText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Activity activity = getActivity();

        // Full screen.
        activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        Log.d("SPROCKET_LOG", "NoDevicesFragment:onCreate:42 " + showMessage);
        // Check to see if the bluetooth radio needs to be turned on.
        boolean bluetoothEnabled = isBluetoothEnabled();
        // With Bluetooth off the location check is skipped entirely; only the Bluetooth settings
        // alert is shown.
        if (!bluetoothEnabled) {
            PermissionUtil.createGoToSettingsAlert(getActivity(), PermissionUtil.AlertType.BLUETOOTH_OFF);
        } else {
            // Check for permission. If permission is not granted, request it.
            boolean locationPermission = PermissionUtil.isAllowed(Manifest.permission.ACCESS_FINE_LOCATION, getContext());
            // After showMessages(false), a missing permission is left without any prompt.
            if (!locationPermission && showMessage){
                // True when the system says a rationale is due for this permission; that case asks
                // again with request code PERMISSION_LOCATION, any other case opens the settings
                // alert instead.
                boolean requestPermission = shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION);
                if (requestPermission) {
                    PermissionUtil.requestPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION, PERMISSION_LOCATION);
                } else {
                    PermissionUtil.createGoToSettingsAlert(getActivity(), PermissionUtil.AlertType.MISSING_PERMISSION_LOCATION);
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The cast requires this fragment to be hosted by DeviceActivity; any other host throws
        // ClassCastException here.
        DeviceActivity activity = (DeviceActivity) getActivity();

        // Set the toolbar title.
        String title = ApplicationController.getApplicationContextResources().getString(R.string.device_settings_printer_label);
        activity.setToolbarTitle(title);
    }

    public void showMessages(boolean show) {
        Log.d("SPROCKET_LOG", "NoDevicesFragment:showMessages:62 " + show);
        showMessage = show;
    }

    private boolean isBluetoothEnabled() {
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // A null default adapter means the device has no Bluetooth, which is treated the same as
        // switched off.
        if (bluetoothAdapter == null) return false;
        return bluetoothAdapter.isEnabled();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_no_device, container, false);

        // Binding must happen before the fonts are set, since it fills noDevicesText and
        // ensureDevicesText.
        ButterKnife.bind(this, v);

        FontTextUtil.setFont(noDevicesText, FontTextUtil.FontType.HPSimplified_Lt, getContext());
        FontTextUtil.setFont(ensureDevicesText, FontTextUtil.FontType.HPSimplified_Lt, getContext());

        return v;
    }

    @OnClick(R.id.tech_info_no_printer_container)
    public void techInfoClick(View v) {
        TechnicalInformationFragment newFragment = new TechnicalInformationFragment();
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();

        // Adding to the back stack under this fragment's tag lets Back return to this screen after
        // the replace.
        transaction.addToBackStack(getTag());
        transaction.replace(R.id.device_content, newFragment).commit();
    }

    @Override
    public void onDetach(){
        super.onDetach();
        showMessages(true);
    }
}
