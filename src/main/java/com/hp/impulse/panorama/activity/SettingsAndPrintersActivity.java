/*
 * Runs the printer-management screen. It hosts a device-selection fragment in a scroll container,
 * opens an add-printer dialog once Bluetooth and permissions are granted, and switches the active
 * printer through SelectActiveClientAction. The queue service and the discovery service are bound
 * in onStart and unbound in onStop, so mQueueService and cp4ServiceClass are set only after their
 * connection callbacks run within that window. Callbacks from the base activity's sprocket service
 * dispose the current SprocketClient and fetch it again when the service disconnects or the active
 * device changes. Bluetooth adapter state hides or shows the device list.
 */
package com.hp.impulse.panorama.activity;

import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.snackbar.Snackbar;
import com.hp.impulse.panorama.ApplicationController;
import com.hp.impulse.panorama.R;
import com.hp.impulse.panorama.controller.SupplyBundleController;
import com.hp.impulse.panorama.fragment.AddPrinterDialog;
import com.hp.impulse.panorama.fragment.DeviceSelectionFragment;
import com.hp.impulse.panorama.interfaces.QueueConnectedActivity;
import com.hp.impulse.panorama.model.PrinterError;
import com.hp.impulse.panorama.presenter.manager.metrics.MetricsManager;
import com.hp.impulse.panorama.services.QueueService;
import com.hp.impulse.panorama.util.Constants;
import com.hp.impulse.panorama.util.DialogUtils;
import com.hp.impulse.panorama.util.GoogleAnalyticsUtil;
import com.hp.impulse.panorama.util.StoreUtil;
import com.hp.impulse.sprocket.services.hpservice.CP4ServiceClass;
import com.hp.impulselib.SprocketService;
import com.hp.impulselib.actions.SelectActiveClientAction;
import com.hp.impulselib.actions.listeners.SelectActiveClientListener;
import com.hp.impulselib.bt.client.SprocketClient;
import com.hp.impulselib.device.SprocketDevice;
import com.hp.impulselib.exception.SprocketException;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.List;

public class SettingsAndPrintersActivity extends BaseActivity implements DeviceSelectionFragment.DeviceSelectionListener,
                                                                         AddPrinterDialog.AddPrinterDialogListener,
                                                                         QueueConnectedActivity,
                                                                         SprocketService.OnReceiveContinuesPrint {

    /**
     * Tag used both to look up and to add or replace the device-selection fragment, so
     * openCurrentDeviceSection can reuse a fragment the manager already holds instead of adding a
     * second one.
     */
    public static final String DEVICE_SELECTION_FRAGMENT = "device_selection_fragment";
    public static final String EXTRA_START_WITH_MANAGE_PRINTERS = "start_with_manage_printers";

    /**
     * Root view, used as the anchor for the Snackbar that reports selection errors.
     */
    @BindView(R.id.settings_and_printers_root_layout)
    View settingsAndPrintersRootLayout;
    @BindView(R.id.settings_and_printers_toolbar)
    Toolbar toolbar;
    @BindView(R.id.manage_printers_container)
    RelativeLayout managePrintersContainer;
    @BindView(R.id.manage_printers_expand_button)
    ImageView managePrintersExpandButton;
    /**
     * Hosts the DeviceSelectionFragment; its visibility follows the Bluetooth adapter, hidden at
     * start if the adapter is disabled and toggled by onSprocketServiceBluetoothStateChanged.
     */
    @BindView(R.id.settings_device_list_container)
    ScrollView settingsDeviceListContainer;
    /**
     * Client for the current device, stored by attachConnectionListener and released by
     * disposeClient before a new one is fetched.
     */
    private SprocketClient sprocketClient;
    /**
     * Null until openCurrentDeviceSection finds or creates the fragment; a non-null value is what
     * isCurrentDeviceSectionOpen treats as open.
     */
    private DeviceSelectionFragment deviceSelectionFragment;
    /**
     * Set when the bound QueueService connects and cleared on disconnect, so getQueueService can
     * return null before the connection or after it drops.
     */
    private QueueService mQueueService;



    /**
     * While a firmware update is running (mFWUpdationIsRunning), this shows a dialog that blocks
     * printer switching. Otherwise it requests Bluetooth and permissions and opens the add-printer
     * dialog only when the callback reports enabled.
     */
    View.OnClickListener managePrintersContainerListener = v-> {
        if (mFWUpdationIsRunning) {
            DialogUtils.buildDialogPrinterSwitchingWhileFirmwareUpgrading
                    (SettingsAndPrintersActivity.this,
                            getString(R.string.hpsprocket_firmware_upgrading_restrict_message_ble));
        } else {
            launchBluetoothAndPermissionsRequest(isEnabled -> {
                if (isEnabled) {
                    AddPrinterDialog.newInstance()
                            .show(getSupportFragmentManager(), AddPrinterDialog.class.getSimpleName());
                } });
        }
    };

    /**
     * Receives the result of SelectActiveClientAction started in onDeviceSelected; a successful
     * selection does nothing here beyond the null check.
     */
    SelectActiveClientListener selectActiveClientListener = new SelectActiveClientListener() {
        @Override
        public void onClientSelected(SprocketClient sprocketClient) {
            SprocketService sprocketService = getSprocketService();
            if (sprocketService == null)
                return;
        }
        @Override
        public void onError(SprocketException error) {
            SprocketService sprocketService = getSprocketService();
            if (sprocketService == null)
                return;
            // Starts from the exception's localized message; when the exception carries a sprocket
            // error, PrinterError builds the message from that error and receives the original
            // text as its third argument.
            String message = error.getLocalizedMessage();
            if (error.getError() != null) {
                message = PrinterError.getPrintErrorSnackbarMessage(getApplicationContext(), error.getError().getSprocketError(), message);
            }
            Snackbar.make(settingsAndPrintersRootLayout, message, Snackbar.LENGTH_LONG)
                    .show();
        }
    };
    /**
     * Assumes QueueService's binder is a QueueServiceBinder; the cast fails for any other binder.
     */
    ServiceConnection mQueueServiceConnection = new ServiceConnection() {
        public void onServiceConnected(ComponentName className, IBinder service) {
            QueueService.QueueServiceBinder binder = (QueueService.QueueServiceBinder) service;
            mQueueService = binder.getService();
        }
        public void onServiceDisconnected(ComponentName arg0) {
            mQueueService = null;

        }
    };
    CP4ServiceClass cp4ServiceClass;
    /**
     * On connect, stores the discovery service and immediately calls onPrinterErrorFalse on it.
     */
    private final ServiceConnection serviceConnection = new ServiceConnection() {
        public void onServiceConnected(ComponentName className, IBinder service) {
            CP4ServiceClass.HPDiscoveryServiceBinder binderService = (CP4ServiceClass.HPDiscoveryServiceBinder) service;
            cp4ServiceClass = binderService.getService();
            cp4ServiceClass.onPrinterErrorFalse();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            cp4ServiceClass= null;
        }
    };
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings_and_printers);
        ButterKnife.bind(this);

        managePrintersContainer.setOnClickListener(managePrintersContainerListener);


        // Registers this activity for continuous-print callbacks; both handlers further down are
        // empty.
        SprocketService sprocketService = getSprocketService();
        if (sprocketService != null) {
            sprocketService.setOnReceiveContinuesPrint(this);

        }
        // When the service exists and no switch lock is held, the add-printer dialog is offered as
        // soon as the screen is created, behind the same Bluetooth and permission request as the
        // click handler.
        if (getSprocketService() != null && getSprocketService().getSwitchLock() == null) {
            launchBluetoothAndPermissionsRequest(isEnabled -> {
                if (isEnabled) {
                    AddPrinterDialog.newInstance()
                            .show(getSupportFragmentManager(), AddPrinterDialog.class.getSimpleName()); } });
        }

        // Reads the adapter state once at creation; later changes arrive through
        // onSprocketServiceBluetoothStateChanged.
        BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (!mBluetoothAdapter.isEnabled()) {
            settingsDeviceListContainer.setVisibility(View.GONE);
        }

        // Must run after ButterKnife.bind, because it uses the bound toolbar field.
        initializeToolbar();
    }

    @Override
    public void onSprocketServiceConnected(SprocketService sprocketService) {
        attachConnectionListener();
    }

    @Override
    public void onSprocketServiceDisconnecting(SprocketService sprocketService) {
        disposeClient();
    }

    /**
     * Asks the sprocket service asynchronously for the current device's client and stores it when
     * it arrives. Errors are ignored, so sprocketClient keeps its previous value. Called when the
     * service connects and after every active-device change.
     */
    public void attachConnectionListener() {
        getSprocketService().getCurrentDevice(new SprocketService.DeviceAccessListener() {
            @Override
            public void onSelectedDevice(SprocketClient sprocketClient) {
                SettingsAndPrintersActivity.this.sprocketClient = sprocketClient;
            }
            @Override
            public void onError(SprocketException error) {

            }
        });
    }

    /**
     * Disposes the client and nulls the field, so a repeated call does nothing; callers run it
     * before fetching a new client so the old one is released first.
     */
    private void disposeClient() {
        if (sprocketClient != null) {
            sprocketClient.dispose();
            sprocketClient = null;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after super.onBackPressed has started finishing the activity, so the slide
        // animation replaces the default exit transition.
        overrideFinishTransitionWithSlideAnimation();
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Routes Up navigation through onBackPressed, so it gets the same slide animation.
        onBackPressed();
        return true;
    }

    /**
     * Releases the old client, stores the new device's type in StoreUtil when newDevice is
     * non-null, then fetches the client for the new current device.
     */
    @Override
    public void onSprocketServiceActiveDeviceChanged(SprocketDevice previousDevice, SprocketDevice newDevice) {
        super.onSprocketServiceActiveDeviceChanged(previousDevice, newDevice);

        disposeClient();

        if (newDevice != null) {
            StoreUtil.setSelectedDeviceType(Constants.DeviceType.fromSprocketDeviceType(newDevice.getDeviceType()),
                    ApplicationController.getApplicationControlerContext());
        }

        attachConnectionListener();
    }

    /**
     * Checks only the field, not whether the fragment is attached.
     */
    private boolean isCurrentDeviceSectionOpen() {
        return (deviceSelectionFragment != null);
    }


    /**
     * Runs on every onResume. It first recovers a fragment by tag, for example one the manager
     * restored after recreation, and adds a new one only when neither the field nor the manager
     * has one. This keeps repeated resumes from stacking fragments.
     */
    private void openCurrentDeviceSection() {
        if (deviceSelectionFragment == null) {
            deviceSelectionFragment = (DeviceSelectionFragment) getSupportFragmentManager().findFragmentByTag(DEVICE_SELECTION_FRAGMENT);
        }
        if (!isCurrentDeviceSectionOpen()) {
            deviceSelectionFragment = new DeviceSelectionFragment();
            // Create bundle with style to pass to DeviceSelectionFragment
            Bundle bundle = new Bundle();
            // The style is passed as the enum ordinal, so reordering DEVICE_SELECTOR_LAYOUT
            // changes what the fragment receives.
            bundle.putInt("DEVICE_SELECTOR_LAYOUT", DeviceSelectionFragment.DEVICE_SELECTOR_LAYOUT.DARK.ordinal());
            bundle.putBoolean("SWIPE_DELETE_KEY", true);
            bundle.putBoolean("DRAWER_MODE", true);
            bundle.putBoolean("CHECK_LOCK", true);
            deviceSelectionFragment.setArguments(bundle);

            getSupportFragmentManager().beginTransaction()
                    .add(R.id.settings_device_list_container, deviceSelectionFragment, DEVICE_SELECTION_FRAGMENT)
                    .commit();
        }
    }

    /**
     * Unlike openCurrentDeviceSection, always builds a new fragment, replaces any existing one
     * under the same tag, and also passes a background colour resource.
     */
    private void refreshCurrentDeviceSection() {
        deviceSelectionFragment = new DeviceSelectionFragment();
        // Create bundle with style to pass to DeviceSelectionFragment
        Bundle bundle = new Bundle();
        bundle.putInt("DEVICE_SELECTOR_LAYOUT", DeviceSelectionFragment.DEVICE_SELECTOR_LAYOUT.DARK.ordinal());
        bundle.putInt("PRINTER_BACKGROUND_KEY", R.color.settings_printer_list_background);
        bundle.putBoolean("SWIPE_DELETE_KEY", true);
        bundle.putBoolean("DRAWER_MODE", true);
        bundle.putBoolean("CHECK_LOCK", true);
        deviceSelectionFragment.setArguments(bundle);

        getSupportFragmentManager().beginTransaction()
                .replace(R.id.settings_device_list_container, deviceSelectionFragment, DEVICE_SELECTION_FRAGMENT)
                .commit();
    }


    @Override
    protected void onResume() {
         // Catches and prints any exception from super.onResume, so the discovery service is still
         // started and the device section still opened.
         try {
             super.onResume();
         }catch (Exception e){
             e.printStackTrace();
         }
        // Starts the discovery service as well as binding it in onStart; a started service keeps
        // running after onStop unbinds it.
        startService();
        openCurrentDeviceSection();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the context with ViewPump so view inflation passes through its interceptors.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    private void initializeToolbar() {
        toolbar.setNavigationOnClickListener(v -> onBackPressed());
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        // getSupportActionBar returns the toolbar just installed by setSupportActionBar.
        actionBar.setTitle(R.string.manage_printers);
        enableNavigationFlow(actionBar);
    }

    private void enableNavigationFlow(ActionBar actionBar) {
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public void onDeviceListRequestClose() {
    }

    /**
     * Uses the same gate as onCreate: the sprocket service must exist and hold no switch lock
     * before the add-printer dialog is offered.
     */
    @Override
    public void onDeviceSelectionButtonClicked() {
        if (getSprocketService() != null && getSprocketService().getSwitchLock() == null) {
            launchBluetoothAndPermissionsRequest(isEnabled -> {
                if (isEnabled) {
                    AddPrinterDialog.newInstance()
                            .show(getSupportFragmentManager(), AddPrinterDialog.class.getSimpleName()); } });
        }
    }

    /**
     * Shows the "connections full" dialog and sends a metrics event only when all three hold: the
     * service exists, no add-printer dialog is showing (looked up by its tag), and there is an
     * active device.
     */
    @Override
    public void onSprocketServiceDeviceConnectionFull() {
        SprocketService sprocketService = getSprocketService();
        if (sprocketService != null) {
            if (getSupportFragmentManager().findFragmentByTag(AddPrinterDialog.class.getSimpleName()) == null) {
                SprocketDevice currentActiveDevice = sprocketService.getCurrentActiveDevice();
                if (currentActiveDevice != null) {
                    DialogUtils.buildDialogPrinterConnectionsFull(getApplicationContext(), currentActiveDevice)
                            .show(getSupportFragmentManager());
                    MetricsManager.getInstance(getApplicationContext()).sendEventConnectivityError(GoogleAnalyticsUtil.ActionName.PRINTER_CONNECTIONS_FULL, this);
                }
            }
        }
    }

    @Override
    public void onDeviceListUpdated(List<SprocketDevice> deviceList) {
    }

    /**
     * Blocks switching while a firmware update runs. Otherwise, if no switch lock is held, it runs
     * SelectActiveClientAction for the device, and the result arrives in
     * selectActiveClientListener.
     */
    @Override
    public void onDeviceSelected(SprocketDevice device) {
        if (mFWUpdationIsRunning) {
            DialogUtils.buildDialogPrinterSwitchingWhileFirmwareUpgrading
                    (SettingsAndPrintersActivity.this,
                            getString(R.string.hpsprocket_firmware_upgrading_restrict_message_ble));
        } else {
            // Switching to a new device and set it as active
            if (getSprocketService() != null && getSprocketService().getSwitchLock() == null) {
                new SelectActiveClientAction(getSprocketService(), selectActiveClientListener).run(device, false);
            }
        }
    }

    /**
     * Opens SupplyBundleActivity only when the printer is eligible, the period is valid and the
     * printer is not yet enrolled.
     */
    @Override
    public void onSetupComplete() {
        // launch supply bundle activity if printer is eligible and not already registered
        SupplyBundleController supplyBundleController = SupplyBundleController.getInstance(getSprocketService(), getApplicationContext());
        if (supplyBundleController.isSupplyBundleEligible() && supplyBundleController.isValidPeriod() && !supplyBundleController.isPrinterEnrolled()) {
            Intent intent = new Intent(this, SupplyBundleActivity.class);
            startActivityWithSlideAnimation(intent);
        }
    }

    @Override
    public void onAddToQueForContinuePrint() {

    }

    @Override
    public void onClickPrintForContinuePrint() {

    }
    @Override
    public void onStart() {
        super.onStart();
        // Both services are bound with BIND_AUTO_CREATE here and unbound in onStop, which keeps
        // each start/stop pair balanced.
        Intent intent = new Intent(this, QueueService.class);
        bindService(intent, mQueueServiceConnection, BIND_AUTO_CREATE);
        Intent start = new Intent(this, CP4ServiceClass.class);
        bindService(start, serviceConnection, BIND_AUTO_CREATE);
    }

    @Override
    public QueueService getQueueService() {
        return mQueueService;
    }
    /**
     * Calls Context.startService for the discovery service; this is separate from the binding made
     * in onStart.
     */
    private void startService() {
        Intent start = new Intent(this, CP4ServiceClass.class);
        startService(start);
    }
    @Override
    protected void onStop() {
        super.onStop();
        unbindService(mQueueServiceConnection);
        unbindService(serviceConnection);
    }

    @Override
    public void onSprocketServiceBluetoothStateChanged(int adapterState) {
        // Hides the list when the adapter is turning off and shows it once it is on; other states
        // leave visibility unchanged.
        if(adapterState == BluetoothAdapter.STATE_TURNING_OFF){
            settingsDeviceListContainer.setVisibility(View.GONE);
        }else if(adapterState == BluetoothAdapter.STATE_ON){
            settingsDeviceListContainer.setVisibility(View.VISIBLE);
        }
    }
}
