/*
 * Lists the printers reported by the Sprocket service and lets the user pick one as the active
 * client or add a new one. The discovery listener is registered in onSprocketServiceConnected and
 * removed in onSprocketServiceDisconnecting. Each device batch it receives replaces the adapter's
 * list. Tapping a row runs SelectActiveClientAction, whose listener closes the screen on success.
 * Every service callback first checks getSprocketService() and drops the event when it returns
 * null. QueueService is bound in onStart and unbound in onStop, and Bluetooth and location
 * permissions are checked again on every resume.
 */
package com.hp.impulse.panorama.activity;

import android.Manifest;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.copilot.analytics.predifined.ScreenLoadAnalyticsEvent;
import com.copilot.core.Copilot;
import com.google.android.material.snackbar.Snackbar;
import com.hp.impulse.panorama.R;
import com.hp.impulse.panorama.fragment.AddPrinterDialog;
import com.hp.impulse.panorama.interfaces.QueueConnectedActivity;
import com.hp.impulse.panorama.services.QueueService;
import com.hp.impulse.panorama.util.FontTextUtil;
import com.hp.impulse.panorama.util.PermissionUtil;
import com.hp.impulselib.SprocketService;
import com.hp.impulselib.actions.SelectActiveClientAction;
import com.hp.impulselib.actions.listeners.SelectActiveClientListener;
import com.hp.impulselib.bt.client.SprocketClient;
import com.hp.impulselib.device.SprocketDevice;
import com.hp.impulselib.exception.SprocketException;
import com.hp.impulselib.listener.DiscoveryListener;
import com.hp.impulselib.model.SprocketDeviceExtendedInfo;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ManagePrintersActivity extends BaseActivity implements QueueConnectedActivity {

    /**
     * Requested together on Android 12 (API 31) and later, where scanning for and connecting to
     * Bluetooth devices need runtime permissions of their own besides fine location.
     */
    private static final String[] ANDROID_12_BLE_PERMISSIONS = {
            Manifest.permission.BLUETOOTH_SCAN,
            Manifest.permission.BLUETOOTH_CONNECT,
            Manifest.permission.ACCESS_FINE_LOCATION };

    @BindView(R.id.coordinator_layout)
    CoordinatorLayout coordinatorLayout;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.device_list)
    ListView deviceListView;
    @BindView(R.id.loading_container)
    View loadingContainer;
    @BindView(R.id.add_new_printer_btn)
    View addNewPrinter;

    /**
     * Starts empty; rows appear only after the first discovery callback hands over a device list.
     */
    DeviceListAdapter deviceListAdapter = new DeviceListAdapter(this, new ArrayList<>());

    /**
     * Receives discovery results from the service; both callbacks post their UI work with
     * runOnUiThread, so it runs on the main thread whatever thread the service calls from.
     */
    DiscoveryListener discoveryListener = new DiscoveryListener() {
        @Override
        public void onDevices(List<SprocketDevice> devices) {
            if (getSprocketService() == null) {
                return;
            }
            // The adapter takes this list as its whole data set, so each call replaces the rows;
            // for example, a batch of two devices arriving after a batch of three leaves two rows.
            runOnUiThread(() -> deviceListAdapter.updateDeviceList(devices));
        }

        @Override
        public void onError(SprocketException exception) {
            if (getSprocketService() == null) {
                return;
            }
            runOnUiThread(() -> Snackbar.make(coordinatorLayout, exception.getLocalizedMessage(), Snackbar.LENGTH_LONG).show());
        }
    };

    /**
     * Completes a row tap: on either outcome the loading overlay shown by onItemClickListener is
     * hidden again.
     */
    SelectActiveClientListener selectActiveClientListener = new SelectActiveClientListener() {
        @Override
        public void onClientSelected(SprocketClient activeClient) {
            if (getSprocketService() == null) {
                return;
            }
            // Selecting a client ends this screen and returns to the previous one.
            onBackPressed();
            loadingContainer.setVisibility(View.INVISIBLE);
        }

        @Override
        public void onError(SprocketException exception) {
            if (getSprocketService() == null) {
                return;
            }
            Snackbar.make(coordinatorLayout, exception.getLocalizedMessage(), Snackbar.LENGTH_LONG).show();
            loadingContainer.setVisibility(View.INVISIBLE);
        }
    };

    /**
     * Shows the loading overlay before starting the action and relies on
     * selectActiveClientListener to hide it; the row's item is the SprocketDevice the adapter
     * holds at that position.
     */
    AdapterView.OnItemClickListener onItemClickListener = (adapterView, view, position, l) -> {
        loadingContainer.setVisibility(View.VISIBLE);
        SprocketDevice device = (SprocketDevice) adapterView.getItemAtPosition(position);
        new SelectActiveClientAction(getSprocketService(), selectActiveClientListener).run(device, false);
    };

    private QueueService mQueueService;

    /**
     * Tracks the bound QueueService: set when the binder arrives, cleared when the connection
     * drops, and handed out by getQueueService().
     */
    ServiceConnection mQueueServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // cast the IBinder and get QueueService instance
            QueueService.QueueServiceBinder binder = (QueueService.QueueServiceBinder) service;
            mQueueService = binder.getService();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            mQueueService = null;
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manage_printers);
        // Must follow setContentView so the annotated view fields are found in the inflated
        // layout; every later line uses them.
        ButterKnife.bind(this);
        FontTextUtil.setToolbarFont(toolbar, FontTextUtil.FontType.HPSimplified_Lt, this);

        setSupportActionBar(toolbar);

        //Log page Load
        Copilot.getInstance().Report.logEvent(new ScreenLoadAnalyticsEvent("manage_printers"));

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(R.string.manage_printers);
        }

        addNewPrinter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clicks are ignored until the Sprocket service is available.
                if (getSprocketService() == null) {
                    return;
                }

                // The dialog is offered only while getSwitchLock() returns null; otherwise the
                // click does nothing.
                if (getSprocketService().getSwitchLock() == null) {
                    // Bluetooth and permissions are requested first, and AddPrinterDialog opens
                    // only when that request reports success.
                    launchBluetoothAndPermissionsRequest(success -> {
                        if (success) {
                            AddPrinterDialog.newInstance().show(getSupportFragmentManager(), "AddPrinterDialog");
                        }
                    });
                }
            }
        });

        deviceListView.setAdapter(deviceListAdapter);
        deviceListView.setOnItemClickListener(onItemClickListener);

        // The overlay starts hidden and is shown only while a tapped device is being made the
        // active client.
        loadingContainer.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Checked on every resume rather than once, so a permission denied or revoked while the
        // user was away is asked for again on return. On API 31 and later the three permissions in
        // ANDROID_12_BLE_PERMISSIONS are requested; older versions ask only for fine location.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // Android 12:
            if (!PermissionUtil.isBluetoothAndLocationAllowed(this)) {
                PermissionUtil.requestPermissions(this, ANDROID_12_BLE_PERMISSIONS, 271);
            }
        } else {
            if (!PermissionUtil.isLocationAllowed(this)) {
                PermissionUtil.requestPermission(this, Manifest.permission.ACCESS_FINE_LOCATION, 266);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Treats the toolbar's up arrow as a back press, so it leaves the screen the same way as
        // the system back button.
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with ViewPump so views inflated by this activity pass through
        // ViewPump's inflation interceptors.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    public void onSprocketServiceConnected(SprocketService service) {
        // Paired with the removal in onSprocketServiceDisconnecting, so discovery callbacks stop
        // before the service goes away.
        service.addDiscoveryListener(discoveryListener);
    }

    @Override
    public void onSprocketServiceDisconnecting(SprocketService service) {
        service.removeDiscoveryListener(discoveryListener);
    }


    @Override
    public void onStart() {
        super.onStart();

        Intent queueService = new Intent(this, QueueService.class);
        // BIND_AUTO_CREATE starts QueueService if it is not running; the binding is released in
        // onStop, which keeps bind and unbind balanced across start/stop cycles.
        bindService(queueService, mQueueServiceConnection, BIND_AUTO_CREATE);
    }

    @Override
    public void onStop() {
        super.onStop();
        unbindService(mQueueServiceConnection);
    }

    @Override
    public QueueService getQueueService() {
        // Null until mQueueServiceConnection has received the binder.
        return mQueueService;
    }

    /**
     * Shows each SprocketDevice as a single text row; it reads the list by position, so getItem
     * and the click listener see the same device for a row.
     */
    class DeviceListAdapter extends BaseAdapter {

        private Context context;
        private List<SprocketDevice> devices;

        DeviceListAdapter(Context context, List<SprocketDevice> devices) {
            this.context = context;
            this.devices = devices;
        }

        /**
         * Keeps the caller's list reference and redraws; must run on the main thread, which the
         * discovery listener ensures.
         */
        void updateDeviceList(List<SprocketDevice> devices) {
            this.devices = devices;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return devices.size();
        }

        @Override
        public Object getItem(int i) {
            return devices.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The position doubles as the row id, so ids are not tied to a particular device
            // across list updates.
            return i;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            // Inflates a row only when no recycled view is offered; a recycled view is reused and
            // its text is overwritten below.
            if (view == null) {
                view = LayoutInflater.from(context).inflate(R.layout.item_manage_printers, parent, false);
            }

            SprocketDevice device = ((SprocketDevice) getItem(position));
            // Builds the row label from the display name plus optional flags and extended info.
            // For example, a found, bonded device named Sprocket with submodel 5 and RSSI -60
            // reads "Sprocket (Found) (Bonded) sm:0x0005 rssi:-60".
            StringBuilder id = new StringBuilder(device.getDisplayName());
            if (device.getFound()) {
                id.append(" (Found)");
            }
            if (device.getBonded()) {
                id.append(" (Bonded)");
            }
            SprocketDeviceExtendedInfo extendedInfo = device.getExtendedInfo();
            if (extendedInfo != null) {
                Short submodel = extendedInfo.get(SprocketDeviceExtendedInfo.SUBMODEL);
                if (submodel != null) {
                    // Uppercase hex padded to four digits; for example, submodel 255 appears as
                    // sm:0x00FF.
                    id.append(String.format(" sm:0x%04X", submodel));
                }
                Integer rssi = extendedInfo.get(SprocketDeviceExtendedInfo.RSSI);
                if (rssi != null) {
                    // Locale.ENGLISH keeps the digits ASCII whatever the device locale is.
                    id.append(String.format(Locale.ENGLISH, " rssi:%d", rssi));
                }
            }
            TextView text = view.findViewById(R.id.device_identifier);
            text.setText(id.toString());
            return view;
        }
    }

}
