/*
 * Runs the add-printer flow as a small state machine: one child fragment at a time (scan,
 * connecting, setup or error) sits in the container view, and each child reports back through the
 * listener methods here, which call moveToState to pick the next fragment and title. Selecting a
 * device goes through the sprocket service, whose client stays locked for setup until disposed.
 * After a connection, a supply bundle status request for LUZON devices may run alongside setup,
 * and addPrinterStatus records which of the two finished first so the dialog closes or shows an
 * error only after both. A SCAN_RETRIES counter kept in StoreUtil counts scans and connection
 * errors made while location is off, and at SCAN_OR_CONNECT_MAX_RETRIES it leads to location
 * prompts through the Play services settings client. The printer that was active before is
 * captured when the service connects and is selected again when the user backs out.
 */
package com.hp.impulse.panorama.fragment;

import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.copilot.analytics.predifined.TapConnectDeviceAnalyticsEvent;
import com.copilot.analytics.predifined.ThingConnectionFailedAnalyticsEvent;
import com.copilot.core.Copilot;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.LocationSettingsStates;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.location.SettingsClient;
import com.google.android.gms.tasks.Task;
import com.hp.impulse.panorama.ApplicationController;
import com.hp.impulse.panorama.R;
import com.hp.impulse.panorama.controller.FeaturesController;
import com.hp.impulse.panorama.controller.SupplyBundleController;
import com.hp.impulse.panorama.fragment.add_printer.AddPrinterConnectingFragment;
import com.hp.impulse.panorama.fragment.add_printer.AddPrinterErrorFragment;
import com.hp.impulse.panorama.fragment.add_printer.AddPrinterScanFragment;
import com.hp.impulse.panorama.fragment.add_printer.AddPrinterSetupFragment;
import com.hp.impulse.panorama.fragment.hp_600_fragments.HP600SetupDialog;
import com.hp.impulse.panorama.network.supplybundle.DeviceInfo;
import com.hp.impulse.panorama.presenter.manager.metrics.MetricsManager;
import com.hp.impulse.panorama.urbanAirship.UAEvents;
import com.hp.impulse.panorama.util.DialogUtils;
import com.hp.impulse.panorama.util.GoogleAnalyticsUtil;
import com.hp.impulse.panorama.util.Log;
import com.hp.impulse.panorama.util.StoreUtil;
import com.hp.impulselib.SprocketService;
import com.hp.impulselib.bt.client.SprocketClient;
import com.hp.impulselib.device.SprocketDevice;
import com.hp.impulselib.device.SprocketDeviceType;
import com.hp.impulselib.exception.SprocketException;
import com.hp.impulselib.model.ErrorState;
import com.hp.impulselib.model.SprocketAccessoryInfo;
import com.hp.impulselib.model.SprocketDeviceState;
import com.hp.impulselib.model.keys.SprocketAccessoryKey;
import com.hp.impulselib.util.SprocketError;

public class AddPrinterDialog extends BaseConnectedDialogFragment implements AddPrinterScanFragment.Listener, AddPrinterConnectingFragment.Listener, AddPrinterSetupFragment.Listener, AddPrinterErrorFragment.Listener {
    /**
     * Used as the prefix of every debug log line written by this class.
     */
    public static final String COMMON_TAG = "AddPrinterDialog";

    private static final String LOG_TAG = AddPrinterDialog.class.getName();

    /**
     * Keys for the saved instance state bundle, where the current step and the selected device
     * survive recreation.
     */
    public static final String SELECTED_DEVICE_KEY = "SELECTED_DEVICE_KEY";
    public static final String STATE_KEY = "STATE_KEY";
    /**
     * Argument key written by newInstance and read by shouldShowPairedDevices each time a scan
     * fragment is built.
     */
    public static final String SHOW_PAIRED_DEVICES = "SHOW_PAIRED_DEVICES";
    /**
     * Limit for the SCAN_RETRIES counter: onScanRetry shows the location dialog only when the
     * count exceeds it (the third retry, count 3 > 2), while the other checks fire once the count
     * reaches it (count 2 >= 2).
     */
    public static final int SCAN_OR_CONNECT_MAX_RETRIES = 2;

    /**
     * Request code passed with the host activity to startResolutionForResult when the location
     * settings dialog is shown.
     */
    private static final int ENABLE_LOCATION_REQUEST_CODE = 0;

    /**
     * Holds the active child fragment; every transaction targets this view and tags the fragment
     * with its SetupState name.
     */
    @BindView(R.id.dialog_container)
    public View mDialogContainer;
    @BindView(R.id.dialog_close)
    public View mClose;
    @BindView(R.id.dialog_title)
    public TextView mTitle;
    @BindView(R.id.dialog_bg)
    public View mBackground;

    private Unbinder mUnbinder;
    /**
     * Current step, set on view creation or restore and otherwise only by moveToState after its
     * transaction is committed; the listener callbacks compare against it to drop events from a
     * stale child.
     */
    private SetupState mState;

    /**
     * Printer that was active when the service connected, captured only once so it can be selected
     * again when the user leaves without adding a printer.
     */
    private SprocketDevice mPreviousDevice;
    /**
     * Starts false, set true on service connect and false after a successful connection, so
     * restorePreviousDevice does nothing once a new printer has been connected.
     */
    private boolean mRestorePreviousDevice;

    /**
     * Info from the last successful connection, handed to the setup fragment on every move to
     * SETUP.
     */
    private SprocketAccessoryInfo mAccessoryInfo;
    /**
     * Client for the chosen device; it is locked for setup while held and unlocked and disposed by
     * disposeSelectedClient.
     */
    private SprocketClient mSelectedClient;
    private SprocketDevice mSelectedDevice;

    /**
     * Saved state of the setup fragment taken when SETUP moves to ERROR_SETUP, so a retry rebuilds
     * setup with its earlier state; any other transition clears it.
     */
    private Fragment.SavedState setupSavedState;

    /**
     * Listener waiting for the outcome of the current location settings check; each branch that
     * reports a result nulls it.
     */
    private OnLocationEnabledListener mLocationStateListener;

    /**
     * Controls the enabling of Device Location Service upon user request.
     */
    private boolean waitingForLocationSettingsResult = false;

    /**
     * Receives the result of enableLocation: it ends the wait for the settings dialog, resets the
     * retry counter and then either restarts scanning or shows the turn-on dialog.
     */
    private final OnLocationEnabledListener onLocationEnabledListener = new OnLocationEnabledListener() {

        @Override
        public void onLocationEnabled(boolean isLocationServiceEnabled) {
            waitingForLocationSettingsResult = false;
            // Stops here when no application context is available to reset the counter, so neither
            // scanning nor the dialog follows.
            if(!resetScanRetries()){
                return;
            }
            if (isLocationServiceEnabled == false) {
                showTurnOnLocationDialog();
            } else {
                moveToState(SetupState.SCAN);
            }
        }
    };

    /**
     * Dialog telling the user that the location service is needed for pairing.
     */
    private final CustomDialogFragment locationServiceNeededDialog =
            DialogUtils.buildDialogLocationServiceNeeded(fragment -> {
                        // First button: shows the turn-on dialog, which only appears when a device
                        // is selected, then closes this whole add-printer dialog, not only the
                        // prompt.
                        AddPrinterDialog.this.showTurnOnLocationDialog();
                        dismiss();
                        MetricsManager.getInstance(getContext()).sendEventLocationDataModalNoThanks(AddPrinterDialog.this.getActivity());
                    },
                    fragment -> {
                        // Second button runs showEnableLocation, which only prompts when the retry
                        // counter has reached the limit or a settings result is pending.
                        showEnableLocation();
                        MetricsManager.getInstance(getContext()).sendEventLocationDataModalAllow(AddPrinterDialog.this.getActivity());
                    });

    /**
     * Builds the dialog with paired devices hidden from the scan list.
     */
    public static AddPrinterDialog newInstance() {
        return newInstance(false);
    }

    /**
     * The flag goes into the arguments rather than a field so it survives the fragment being
     * recreated.
     */
    public static AddPrinterDialog newInstance(boolean showPairedDevices) {
        AddPrinterDialog addPrinterDialog = new AddPrinterDialog();

        Bundle args = new Bundle();
        args.putBoolean(SHOW_PAIRED_DEVICES, showPairedDevices);

        addPrinterDialog.setArguments(args);
        return addPrinterDialog;
    }

    /**
     * Selections that arrive after the flow has left SCAN are dropped so a late tap cannot start a
     * second onboarding.
     */
    @Override
    public void onDeviceSelected(SprocketDevice device) {
        // Device selected from scan.
        if (mState != SetupState.SCAN) {
            return;
        }


        startOnboardingWithDevice(device);
    }

    /**
     * Called when the scan list changes size; with Bluetooth on it closes any message dialog
     * tagged "CustomDialogFragment" and sets the title to match the count.
     */
    @Override
    public void onDeviceListSizeChanged(int count) {
        if (BluetoothAdapter.getDefaultAdapter().isEnabled()) {
            Fragment messageDialog = getActivity().getSupportFragmentManager().findFragmentByTag("CustomDialogFragment");
            if (messageDialog != null) {
                ((CustomDialogFragment) messageDialog).dismiss();
            }
        }

        // The title change is posted to the UI thread; a count of 0 keeps the searching title, 1
        // or more shows the available printers title.
        getActivity().runOnUiThread(() -> {
            // Check member reference in case this is called after the fragment has been destroyed.
            if (mTitle != null) {
                if (count > 0) {
                    mTitle.setText(R.string.available_printers);
                } else {
                    mTitle.setText(R.string.searching_for_printer);
                }
            }
        });
    }

    /**
     * Counts a failed scan toward the location prompt, but only while location is off; with
     * context missing or location on the counter is left unchanged.
     */
    @Override
    public void onScanRetry() {
        Context context = getContext();
        if (context == null) {
            return;
        }

        if (isLocationServiceEnabled()) {
            return;
        }

        // Example: a stored count of 2 becomes 3, which is above the limit of 2, so the
        // location-needed dialog is shown.
        int retries = StoreUtil.getValue("SCAN_RETRIES", 0, context);
        retries++;
        StoreUtil.savePair("SCAN_RETRIES", retries, context);

        if (retries > SCAN_OR_CONNECT_MAX_RETRIES) {
            showLocationServiceNeededDialog();
        }
    }

    /**
     * Asks the service to make the device active; the callback stores the returned client and
     * moves to CONNECT, while failures go to the error path. With no service bound nothing
     * happens.
     */
    private void startOnboardingWithDevice(SprocketDevice device) {

        SprocketService service = getSprocketService();
        if( service != null) {

            service.selectActiveDevice(device, new SprocketService.DeviceAccessListener() {
                @Override
                public void onSelectedDevice(SprocketClient client) {
                    // Any earlier client is unlocked and disposed before being replaced, so only
                    // one client holds the setup lock.
                    disposeSelectedClient();
                    mSelectedClient = client;
                    mSelectedClient.setSetupLocked(true);
                    // The device is read back from the client, so later steps use the instance the
                    // service selected.
                    mSelectedDevice = mSelectedClient.getDevice();

                    moveToState(SetupState.CONNECT);

                    Copilot.getInstance().Report.logEvent(
                            new TapConnectDeviceAnalyticsEvent()
                    );
                }

                @Override
                public void onError(SprocketException sprocketException) {

                    onProcessError(sprocketException);
                }
            });
        }
    }

    /**
     * Turns a failure into the matching error step: a failure while in SETUP leads to ERROR_SETUP
     * and any other step to ERROR_CONNECTING.
     */
    private void onProcessError(SprocketException exception) {
        Log.e("SPROCKET_LOG", "Onboarding error", exception);

        SetupState errorState = (mState == SetupState.SETUP) ? SetupState.ERROR_SETUP : SetupState.ERROR_CONNECTING;
        // A full-connections error is passed along so the title and message can explain that case;
        // other errors use the generic texts.
        if( exception.getError().getSprocketError() == SprocketError.ErrorConnectionFull ) {
            moveToState(errorState, exception.getError());
        } else {

            moveToState(errorState);
        }
    }

    /**
     * Handles a finished connection: stale calls outside CONNECT are dropped, a missing info
     * object becomes an error, and the accessory info decides between the setup step and finishing
     * at once.
     */
    @Override
    public void onConnectionSuccess(SprocketDeviceState deviceState) {

        if (mState != SetupState.CONNECT) {
            return;
        }
        SprocketAccessoryInfo accessoryInfo = deviceState.getInfo();
        if (accessoryInfo == null) {
            // Error, did not get info from connection fragment.
            onProcessError(new SprocketException("need info from connection fragment"));
            return;
        }

        mAccessoryInfo = accessoryInfo;
        // Cleared so that backing out or dismissing after this point keeps the new printer active
        // instead of reselecting the earlier one.
        mRestorePreviousDevice = false;
        // Setup runs only when all three keys are supported and SETUP_VERSION is not 1; a device
        // with SETUP_VERSION 1 or a missing key finishes without the setup step.
        if (    accessoryInfo.supportsKey(SprocketAccessoryKey.SETUP_VERSION) &&
                accessoryInfo.supportsKey(SprocketAccessoryKey.CUSTOM_NAME) &&
                accessoryInfo.supportsKey(SprocketAccessoryKey.USER_COLOR) &&
                accessoryInfo.get(SprocketAccessoryKey.SETUP_VERSION) != 1) {

            // For Luzon, check if supply bundle details have to be set up before completing
            final SupplyBundleController supplyBundleController = SupplyBundleController.getInstance(getSprocketService(), getContext());
            final DeviceInfo.Status supplyBundleStatus = supplyBundleController.getActivePrinterSupplyBundleStatus();

            // A new status request is made only for LUZON printers whose status is NOT_AVAILABLE
            // or REQUEST_FAILED; any other status means no request.
            if (mSelectedDevice.getDeviceType().equals(SprocketDeviceType.LUZON)
                    && (supplyBundleStatus == DeviceInfo.Status.NOT_AVAILABLE
                    || supplyBundleStatus == DeviceInfo.Status.REQUEST_FAILED)) {

                // Request supply bundle status, to make sure if the supply bundle details have to be set up
                addPrinterStatus = EventBackgroungStatus.SUPPLY_BUNDLE_EXECUTING;
                // Whichever of setup and this request finishes last acts: if setup already
                // finished the dialog closes, if setup already failed the stored error is shown,
                // otherwise the request is only marked finished.
                supplyBundleController.setSupplyBundleStatusListener(new SupplyBundleController.SupplyBundleStatusListener() {
                    @Override
                    public void onSupplyBundleStatusSuccess(DeviceInfo.Status status) {

                        // Example: setup completes first and sets ADD_PRINTER_DONE, then this
                        // success arrives and finishDialog closes the dialog.
                        switch(addPrinterStatus) {
                            case ADD_PRINTER_DONE:
                                Log.d("SPROCKET_LOG", COMMON_TAG + ":onSupplyBundleStatusSuccess:finishDialog");
                                finishDialog();
                                break;
                            case ADD_PRINTER_ERROR:
                                Log.d("SPROCKET_LOG", COMMON_TAG + ":onSupplyBundleStatusSuccess:onProcessError");
                                onProcessError(addPrinterFragmentException);
                                // falls through: the supply bundle check is marked as finished
                            default:
                                Log.d("SPROCKET_LOG", COMMON_TAG + ":onSupplyBundleStatusSuccess:EventBackgroungStatus.SUPPLY_BUNDLE_FINISHED");
                                addPrinterStatus = EventBackgroungStatus.SUPPLY_BUNDLE_FINISHED;
                                break;
                        }
                    }

                    // Same handling as the success case; a failed status request does not block
                    // finishing the dialog.
                    @Override
                    public void onSupplyBundleStatusError(SprocketException e) {
                        switch(addPrinterStatus) {
                            case ADD_PRINTER_DONE:
                                Log.d("SPROCKET_LOG", COMMON_TAG + ":onSupplyBundleStatusSuccess:finishDialog");
                                finishDialog();
                                break;
                            case ADD_PRINTER_ERROR:
                                Log.d("SPROCKET_LOG", COMMON_TAG + ":onSupplyBundleStatusSuccess:onProcessError");
                                onProcessError(addPrinterFragmentException);
                                // falls through: the supply bundle check is marked as finished
                            default:
                                Log.d("SPROCKET_LOG", COMMON_TAG + ":onSupplyBundleStatusSuccess:EventBackgroungStatus.SUPPLY_BUNDLE_FINISHED");
                                addPrinterStatus = EventBackgroungStatus.SUPPLY_BUNDLE_FINISHED;
                                break;
                        }
                    }
                });

                Log.d("SPROCKET_LOG", COMMON_TAG + "::onConnectionSuccess - requestStatus" );
                // The listener is set before the request so no result can arrive without a
                // handler.
                supplyBundleController.requestStatus();
            }

            // Setup starts at once, whether or not a status request is running.
            moveToState(SetupState.SETUP);
        } else {

            Log.d("SPROCKET_LOG", COMMON_TAG + "::onConnectionSuccess - Check for supply bundle details" );
            // With the supply bundle feature off, the flow completes immediately.
            if( !FeaturesController.get().isSupplyBundleEnabled(getContext())) {
                // Return success without checking for supply bundle status
                onSetupComplete();
                return;
            }

            // For Luzon, check if supply bundle details have to be set up before completing
            final SupplyBundleController supplyBundleController = SupplyBundleController.getInstance(getSprocketService(), getContext());
            final DeviceInfo.Status supplyBundleStatus = supplyBundleController.getActivePrinterSupplyBundleStatus();

            // Same LUZON and status test as the setup branch; here nothing else runs, so the
            // request outcome directly completes the flow.
            if (mSelectedDevice.getDeviceType().equals(SprocketDeviceType.LUZON)
                    && (supplyBundleStatus == DeviceInfo.Status.NOT_AVAILABLE
                        || supplyBundleStatus == DeviceInfo.Status.REQUEST_FAILED)) {

                Log.d("SPROCKET_LOG", COMMON_TAG + "::onConnectionSuccess - requestStatus" );
                // Request supply bundle status, to make sure if the supply bundle details have to be set up
                supplyBundleController.setSupplyBundleStatusListener(new SupplyBundleController.SupplyBundleStatusListener() {
                    @Override
                    public void onSupplyBundleStatusSuccess(DeviceInfo.Status status) {

                        // Supply bundle status checked, notify that it's done
                        onSetupComplete();
                    }

                    @Override
                    public void onSupplyBundleStatusError(SprocketException e) {

                        // Got an error checking the supply bundle status
                        onSetupComplete();
                    }
                });
                supplyBundleController.requestStatus();

            } else {

                // Device is not Luzon or Supply bundle has already been checked
                onSetupComplete();
            }
        }
    }

    /**
     * The lock is released before dispose, and the field is nulled so a second call does nothing.
     */
    private void disposeSelectedClient() {
        if (mSelectedClient != null) {
            mSelectedClient.setSetupLocked(false);
            mSelectedClient.dispose();
            mSelectedClient = null;
        }
    }

    /**
     * Connection failures from a stale child outside CONNECT are ignored; others are reported to
     * analytics with the exception message and then shown.
     */
    @Override
    public void onConnectionError(SprocketException exception) {
        if (mState != SetupState.CONNECT) {
            return;
        }
        Copilot.getInstance().Report.logEvent(
                new ThingConnectionFailedAnalyticsEvent(exception.getMessage())
        );

        onProcessError(exception);
    }

    /**
     * Shared between the setup callbacks and the supply bundle listener to order their results; it
     * starts at INITIAL and only the setup branch of onConnectionSuccess sets
     * SUPPLY_BUNDLE_EXECUTING.
     */
    EventBackgroungStatus addPrinterStatus = EventBackgroungStatus.INITIAL;

    /**
     * While the status request is still running, success is only recorded as ADD_PRINTER_DONE and
     * the listener later closes the dialog; in every other status the dialog closes now.
     */
    @Override
    public void onSetupComplete() {

        switch(addPrinterStatus){
            case SUPPLY_BUNDLE_EXECUTING:
                Log.d("SPROCKET_LOG", COMMON_TAG + ":onSetupComplete:EventBackgroungStatus.ADD_PRINTER_DONE");
                addPrinterStatus = EventBackgroungStatus.ADD_PRINTER_DONE;
                break;
            default:
                Log.d("SPROCKET_LOG", COMMON_TAG + ":onSetupComplete:finishDialog");
                finishDialog();
                break;
        }
    }

    /**
     * Tags the user and notifies the host activity only when it implements the listener; the
     * dialog is dismissed in both cases.
     */
    private void finishDialog(){

        AddPrinterDialogListener listener = getListener();
        if (listener != null) {
            UAEvents.setTag("device_connected");
            listener.onSetupComplete();
        }
        dismiss();
    }

    /**
     * Setup error kept while the supply bundle request runs, replayed through onProcessError when
     * the request finishes.
     */
    SprocketException addPrinterFragmentException;

    /**
     * While the status request runs, the error is stored as ADD_PRINTER_ERROR for the listener to
     * show later; otherwise it is shown at once.
     */
    @Override
    public void onSetupError(SprocketException exception) {

        switch(addPrinterStatus){
            case SUPPLY_BUNDLE_EXECUTING:
                Log.d("SPROCKET_LOG", COMMON_TAG + ":onSetupComplete:EventBackgroungStatus.ADD_PRINTER_ERROR");
                addPrinterStatus = EventBackgroungStatus.ADD_PRINTER_ERROR;
                addPrinterFragmentException = exception;
                break;
            default:
                Log.d("SPROCKET_LOG", COMMON_TAG + ":onSetupComplete:onProcessError");
                onProcessError(exception);
                break;
        }
    }

    /**
     * Retry from an error screen: a connection error forgets and reselects the device, a setup
     * error returns to SETUP with its saved state, and any other step does nothing.
     */
    @Override
    public void onRequestTryAgain() {
        Log.d("SPROCKET_LOG", COMMON_TAG + ":onRequestTryAgain SetupState " + mState);
        // With ERROR_CONNECTING but no selected client, the branch is skipped and nothing happens.
        if (mState == SetupState.ERROR_CONNECTING && mSelectedClient != null) {
            SprocketService service = getSprocketService();
            if( service != null && mSelectedDevice != null) {
                // Forget the device and select it again.
                service.removeDeviceAndForget(mSelectedDevice);

                service.selectActiveDevice(mSelectedDevice, new SprocketService.DeviceAccessListener() {
                    @Override
                    public void onSelectedDevice(SprocketClient client) {
                        moveToState(SetupState.CONNECT);
                    }

                    @Override
                    public void onError(SprocketException exception) {
                        onProcessError(exception);
                    }
                });
            }
            else {
                // Without a service or a device to retry, the flow starts over from scanning.
                moveToState(SetupState.SCAN);
            }
        } else if (mState == SetupState.ERROR_SETUP) {
            moveToState(SetupState.SETUP);
        }
    }

    /**
     * Inflates and binds the layout, wires the close, background and HP600 controls, then either
     * starts fresh at SCAN or restores the saved step and device.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_add_printer, container, false);
        mUnbinder = ButterKnife.bind(this, view);

        mTitle.setText(R.string.searching_for_printer);

        // The no-op listener makes the container clickable, so taps on it are consumed by the
        // container itself.
        mDialogContainer.setOnClickListener(v -> {

        });
        // Tapping the background closes the dialog only when tryDismiss allows it, that is outside
        // SETUP and CONNECT.
        mBackground.setOnClickListener(v -> {
            tryDismiss();
        });
        mClose.setOnClickListener(v -> {
            backPress();
        });
        // The Bluetooth scan finds no HP600: a Wi-Fi printer is set up in its own dialog.
        view.findViewById(R.id.add_printer_hp600).setOnClickListener(v -> {
            // The Wi-Fi setup dialog is shown from the parent manager so it outlives this dialog,
            // which then tries to close.
            HP600SetupDialog.newInstance().show(getParentFragmentManager(), HP600SetupDialog.COMMON_TAG);
            tryDismiss();
        });
        // Only a fresh creation adds the scan fragment; on restore the child fragments are
        // restored by the fragment manager and only the step and device are read back.
        if (savedInstanceState == null) {
            mState = SetupState.SCAN;
            setupScanFragment();
        } else {
            mState = (SetupState) savedInstanceState.getSerializable(STATE_KEY);
            mSelectedDevice = savedInstanceState.getParcelable(SELECTED_DEVICE_KEY);
        }

        isLocationServiceEnabled();

        return view;
    }

    /**
     * Rechecks location on every resume, which includes returning from the system settings screen
     * or the settings dialog.
     */
    @Override
    public void onResume() {
        super.onResume();
        showEnableLocation();
    }

    /**
     * Prompts for location only when the retry counter has reached the limit, or when a settings
     * dialog result is pending and needs to be read.
     */
    private void showEnableLocation() {
        final Context context = getContext();
        if(context == null){
            return;
        }
        // Example: a count of 2 with location off opens the settings check on API 23 and up, while
        // older versions get the turn-on dialog instead.
        if (StoreUtil.getValue("SCAN_RETRIES", 0, context) >= SCAN_OR_CONNECT_MAX_RETRIES) {
            if (isLocationServiceEnabled() == false && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                enableLocation(context, onLocationEnabledListener);
            } else if (isLocationServiceEnabled() == false) {
                showTurnOnLocationDialog();
            }
        } else if (waitingForLocationSettingsResult) {
            enableLocation(context, onLocationEnabledListener);
        }
    }

    /**
     * Resets the counter before prompting so the next failures count from zero; without a selected
     * device no dialog is shown.
     */
    private void showTurnOnLocationDialog() {
        resetScanRetries();
        final SprocketDevice sprocketDevice = mSelectedDevice;
        if(sprocketDevice != null) {
            // The dialog's callback dismisses this whole add-printer dialog.
            DialogUtils.buildDialogTurnLocationServiceOn(sprocketDevice.getDisplayName(), dialog->{dismiss();})
                    .show(getFragmentManager());
            MetricsManager.getInstance(getContext()).sendEventConnectivityError(GoogleAnalyticsUtil.ActionName.SOMETHING_WENT_WRONG, this.getActivity());
        }
    }

    /**
     * Uses the application context so the reset works even when this fragment has no context;
     * returns false only when that context is missing.
     */
    private boolean resetScanRetries() {
        Context applicationControlerContext = ApplicationController.getApplicationControlerContext();
        if(applicationControlerContext == null){
            return false;
        }
        StoreUtil.savePair("SCAN_RETRIES", 0, applicationControlerContext);
        return true;
    }

    /**
     * Routes the system back button to backPress so it steps back through the flow instead of
     * always closing.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), getTheme()) {
            @Override
            public void onBackPressed() {
                backPress();
            }
        };
        // Full screen window with transparent background.
        Window window = dialog.getWindow();
        // Matches the parent in both directions and has a transparent background so the layout's
        // own background view fills the screen.
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        return dialog;
    }

    /**
     * Sets the fade animation after the dialog window exists.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Dialog dialog = getDialog();
        Window window = dialog.getWindow();
        window.getAttributes().windowAnimations = R.style.DialogFragmentFade;
    }

    /**
     * From CONNECT or ERROR_CONNECTING, back restores the earlier printer and returns to scanning;
     * from other steps it tries to close the dialog.
     */
    private void backPress() {
        if (mState == SetupState.CONNECT || mState == SetupState.ERROR_CONNECTING) {
            restorePreviousDevice();

            // Clear the selected device so that later actions do not use it.
            mSelectedDevice = null;
            moveToState(SetupState.SCAN);
        } else {
            tryDismiss();
        }
    }

    /**
     * Adds rather than replaces because the container is empty on first creation; the tag is the
     * SCAN name used by later lookups.
     */
    private void setupScanFragment() {
        AddPrinterScanFragment fragment = AddPrinterScanFragment.newInstance(shouldShowPairedDevices());
        getChildFragmentManager()
                .beginTransaction()
                .add(R.id.dialog_container, fragment, SetupState.SCAN.toString())
                .commitAllowingStateLoss();
    }

    private void updateTitleBar() {
        updateTitleBar(null);
    }

    /**
     * Picks the title for the current step, using the error to tell a full-connections failure
     * apart; without a context nothing changes.
     */
    private void updateTitleBar(ErrorState error) {

        Context context = getContext();
        if(context == null){
            return;
        }
        String title = null;

        switch (mState) {
            case SCAN:
                title = context.getString(R.string.searching_for_printer);
                break;
            case CONNECT:
                // CONNECT and SETUP read the selected device's name, so a device must be selected
                // before moving to either step.
                title = mSelectedDevice.getDisplayName();
                break;
            case SETUP:
                title = context.getString(R.string.oobe_paired_with, mSelectedDevice.getDisplayName());
                break;
            case ERROR_CONNECTING:
                if( error != null && error.getSprocketError() == SprocketError.ErrorConnectionFull) {
                    title = context.getString(R.string.oobe_setup_error_full_title);
                }
                else {
                    // Example: location off and a count of 2 shows the location learn-more title;
                    // otherwise the generic connecting error title.
                    title = (!isLocationServiceEnabled())
                        && StoreUtil.getValue("SCAN_RETRIES", 0, context) >= SCAN_OR_CONNECT_MAX_RETRIES? context.getString(R.string.oobe_location_service_learn_more_title) :context.getString(R.string.oobe_connecting_error_title);
                }
                break;
            case ERROR_SETUP:
                if(error != null && error.getSprocketError() == SprocketError.ErrorConnectionFull ) {
                    title = context.getString(R.string.oobe_setup_error_full_title);
                } else {
                    title = context.getString(R.string.oobe_setup_error_title);
                }
                break;
        }

        // The close button is hidden after every transition that updates the title.
        mClose.setVisibility(View.GONE);
        mTitle.setText(title);
    }

    private void moveToState(SetupState state) {
        moveToState(state, null);
    }

    /**
     * Builds the child fragment for the target step, swaps it into the container, then updates
     * mState and the title; with no context, or when no fragment is built, nothing changes.
     */
    private void moveToState(SetupState state, ErrorState error) {

        Context context = getContext();
        if(context == null){
            return;
        }

        Fragment fragment = null;

        switch (state) {
            case SCAN:
                fragment = AddPrinterScanFragment.newInstance(shouldShowPairedDevices());
                break;

            case CONNECT:
                fragment = new AddPrinterConnectingFragment();
                break;

            case SETUP:
                fragment = AddPrinterSetupFragment.newInstance(mAccessoryInfo, mSelectedDevice.getDisplayName());
                if(setupSavedState != null){
                    fragment.setInitialSavedState(setupSavedState);
                }
                break;

            case ERROR_CONNECTING:
                // Each connection error while location is off adds one to the retry counter, so
                // scan and connect failures share the same limit.
                int retries = StoreUtil.getValue("SCAN_RETRIES", 0, context);
                boolean isLocationServiceEnabled = isLocationServiceEnabled();
                if (isLocationServiceEnabled == false) {
                    retries++;
                    StoreUtil.savePair("SCAN_RETRIES", retries, context);
                }

                if( error != null && error.getSprocketError() == SprocketError.ErrorConnectionFull ) {
                    String errorMessage = String.format(context.getString(R.string.oobe_setup_error_full_description), mSelectedDevice.getDisplayName());
                    fragment = AddPrinterErrorFragment.newInstance(errorMessage);

                    MetricsManager.getInstance(context).sendEventConnectivityError(GoogleAnalyticsUtil.ActionName.PRINTER_CONNECTIONS_FULL, this.getActivity());
                    break;
                } else if (isLocationServiceEnabled == false && retries >= SCAN_OR_CONNECT_MAX_RETRIES) {
                    showLocationServiceNeededDialog();
                    break;
                }

                String msg = null;
                // With location on the generic connecting message is shown; with it off, the
                // location learn-more message, each with its own analytics action.
                if (isLocationServiceEnabled == true) {
                    msg = context.getString(R.string.oobe_connecting_error_description);

                    MetricsManager.getInstance(context).sendEventConnectivityError(GoogleAnalyticsUtil.ActionName.TROUBLE_CONNECTING, this.getActivity());
                } else {

                    msg = context.getString(R.string.oobe_location_service_learn_more);

                    MetricsManager.getInstance(context).sendEventConnectivityError(GoogleAnalyticsUtil.ActionName.TROUBLE_CONNECTING_LOCATION, this.getActivity());
                }


                fragment = AddPrinterErrorFragment.newInstance(msg);
                break;

            case ERROR_SETUP:
                if( error != null && error.getSprocketError() == SprocketError.ErrorConnectionFull ) {
                    String errorMessage = String.format(context.getString(R.string.oobe_setup_error_full_description), mSelectedDevice.getDisplayName());
                    fragment = AddPrinterErrorFragment.newInstance(errorMessage);
                    break;
                } else {
                    // default error setup message
                    String low_ink_error = context.getString(R.string.oobe_setup_error_description);
                    fragment = AddPrinterErrorFragment.newInstance(low_ink_error);
                }
                break;
        }

        // The setup fragment's state is saved only on the SETUP to ERROR_SETUP move, before
        // replace removes it; every other move clears any saved state.
        if (fragment != null) {
            FragmentManager fragmentManager = getChildFragmentManager();
            if(mState == SetupState.SETUP && state == SetupState.ERROR_SETUP){
                // Found by the SETUP tag given in the replace below.
                Fragment setupFragment = fragmentManager.findFragmentByTag(mState.toString());
                if(setupFragment != null) {
                    setupSavedState = fragmentManager.saveFragmentInstanceState(setupFragment);
                }
            } else if(setupSavedState != null){
                setupSavedState = null;
            }
            // Tags the new fragment with its step name, which the SETUP lookup above relies on.
            fragmentManager.beginTransaction()
                    .replace(R.id.dialog_container, fragment, state.toString())
                    .commitAllowingStateLoss();

            // Set after the transaction because the save above compares the old step with the new
            // one, and the title reads the new one.
            mState = state;
            //Having different errors to show in different places
            if(error != null) {
                updateTitleBar(error);
            } else {
                updateTitleBar();
            }
        }
    }

    /**
     * Skips the show while the dialog is already visible, so repeated failures do not stack
     * copies.
     */
    private void showLocationServiceNeededDialog() {
        if (locationServiceNeededDialog != null && locationServiceNeededDialog.isVisible() == false) {
            locationServiceNeededDialog.show(getFragmentManager());
            MetricsManager.getInstance(getContext()).sendEventConnectivityError(GoogleAnalyticsUtil.ActionName.LOCATION_DATA_NEEDED_FOR_PAIRING, this.getActivity());
        }
    }

    /**
     * Reads the flag stored by newInstance, defaulting to false.
     */
    private boolean shouldShowPairedDevices() {
        return getArguments().getBoolean(SHOW_PAIRED_DEVICES, false);
    }

    /**
     * Releases the client and its setup lock before the service goes away.
     */
    @Override
    public void onSprocketServiceDisconnecting(SprocketService service) {
        disposeSelectedClient();
    }

    /**
     * The first call does not restore anything because the flag starts false; it then enables
     * restoring and captures the active printer once.
     */
    @Override
    public void onSprocketServiceConnected(SprocketService service) {
        restorePreviousDevice();
        mRestorePreviousDevice = true;
        if(mPreviousDevice == null){
            mPreviousDevice = service.getCurrentActiveDevice();
        }
        // After recreation in SETUP, onboarding is started again with the saved device to obtain a
        // new client.
        if(mSelectedDevice != null && mState == SetupState.SETUP){
            startOnboardingWithDevice(mSelectedDevice);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mUnbinder.unbind();
    }

    /**
     * Uses a frameless style so the layout draws the whole dialog.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // force dialog style without frame
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_FRAME, android.R.style.Theme_Holo_Light);
    }

    /**
     * A selected device that is no longer bonded is dropped and the flow returns to scanning.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (mSelectedDevice != null && !mSelectedDevice.getBonded()) {
            mSelectedDevice = null;
            moveToState(SetupState.SCAN);
        }
    }

    /**
     * Saves the step and device that onCreateView reads back on restore.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable(STATE_KEY, mState);
        outState.putParcelable(SELECTED_DEVICE_KEY, mSelectedDevice);
    }

    /**
     * Closing is blocked in SETUP and in CONNECT; in all other steps the earlier printer is
     * restored first.
     */
    private void tryDismiss() {
        if (mState == SetupState.SETUP) {
            // Do not dismiss during setup.
            return;
        } else if (mState != SetupState.CONNECT) {
            restorePreviousDevice();
            dismiss();
        }
    }

    /**
     * Reselects the earlier printer, which may be null, only after the service connected and
     * before a new printer connected, and only if it is still bonded; the client returned is
     * disposed at once and errors are ignored.
     */
    private void restorePreviousDevice() {
        if (mRestorePreviousDevice && (mPreviousDevice == null || mPreviousDevice.getBonded())) {
            getSprocketService().selectActiveDevice(mPreviousDevice, new SprocketService.DeviceAccessListener() {
                @Override
                public void onSelectedDevice(SprocketClient client) {
                    client.dispose();
                }

                @Override
                public void onError(SprocketException exception) {

                }
            });
        }
    }

    /**
     * The host activity receives completion only if it implements the listener; otherwise null is
     * returned.
     */
    private AddPrinterDialogListener getListener() {
        if (getActivity() instanceof AddPrinterDialogListener) {
            return (AddPrinterDialogListener) getActivity();
        }
        return null;
    }

    /**
     * Adds the dialog with a plain commit; if that throws IllegalStateException the dialog is not
     * shown and the exception is only logged.
     */
    @Override
    public void show(FragmentManager manager, String tag) {
        try {
            FragmentTransaction ft = manager.beginTransaction();
            ft.add(this, tag);
            ft.commit();
        } catch (IllegalStateException e) {
            android.util.Log.d(tag, "Exception", e);
        }
    }

    /**
     * Forwards the dismiss to the host activity when it listens for it.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);

        FragmentActivity activity = getActivity();
        if (activity instanceof DialogInterface.OnDismissListener) {
            ((DialogInterface.OnDismissListener) activity).onDismiss(dialog);
        }
    }

    /**
     * Steps of the flow; their names also serve as the tags of the child fragments.
     */
    private enum SetupState {
        SCAN,
        CONNECT,
        SETUP,
        ERROR_CONNECTING,
        ERROR_SETUP
    }

    /**
     * Order of setup and supply bundle results: EXECUTING while the request runs, DONE or ERROR
     * when setup ends first, FINISHED when the request ends first.
     */
    private enum EventBackgroungStatus {
        INITIAL,
        SUPPLY_BUNDLE_EXECUTING,
        SUPPLY_BUNDLE_FINISHED,
        ADD_PRINTER_DONE,
        ADD_PRINTER_ERROR
    }

    /**
     * Implemented by a host activity that wants to know a printer was added.
     */
    public interface AddPrinterDialogListener {
        void onSetupComplete();
    }

    /**
     * Callback for the outcome of a location settings check.
     */
    private interface OnLocationEnabledListener {

        void onLocationEnabled(boolean isLocationServiceEnabled);
    }

    /**
     * Delegates to the app-wide check so every caller sees the same current state.
     */
    private boolean isLocationServiceEnabled() {
        return ApplicationController.isLocationServiceEnabled();
    }

    /**
     * Reports true at once when location is on; otherwise, only when the retry counter has reached
     * the limit, asks Play services whether the settings allow a balanced-power location request
     * and acts on the answer. Below the limit it does nothing.
     */
    private void enableLocation(final Context context, final OnLocationEnabledListener onLocationEnabledListener) {
        int retries = StoreUtil.getValue("SCAN_RETRIES", 0, getContext());
        if (isLocationServiceEnabled() == true) {
            onLocationEnabledListener.onLocationEnabled(true);
        } else if (retries >= SCAN_OR_CONNECT_MAX_RETRIES) {

            Log.d("SPROCKET_LOG", COMMON_TAG + ":enableLocation scan retries maxed - will show location dialog");
            // Stored so the asynchronous callbacks below can report to it, then cleared after each
            // report.
            mLocationStateListener = onLocationEnabledListener;

            LocationRequest mLocationRequest = new LocationRequest();
            mLocationRequest.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);

            LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder()
                    .addLocationRequest(mLocationRequest);

            Log.d("SPROCKET_LOG", COMMON_TAG + ":enableLocation LocationSettingsRequest built");
            SettingsClient mSettingsClient = LocationServices.getSettingsClient(context);

            // Begin by checking if the device has the necessary location settings.
            Task<LocationSettingsResponse> task = mSettingsClient
                    .checkLocationSettings(builder.build());
            Log.d("SPROCKET_LOG", COMMON_TAG + ":enableLocation got a result form checkLocationSettings");

            // Success calls the listener only when BLE is present and usable; if not, the listener
            // is kept and no result is reported.
            task.addOnCompleteListener(task1 -> {
                Log.d("SPROCKET_LOG", COMMON_TAG + ":enableLocation LocationSettingsRequest COMPLETED");
                try {
                    LocationSettingsResponse response = task1.getResult(ApiException.class);
                    // All location settings are satisfied.
                    Log.d("SPROCKET_LOG", COMMON_TAG + ":enableLocation: Location service enabled");
                    if (response != null && response.getLocationSettingsStates() != null) {
                        LocationSettingsStates states = response.getLocationSettingsStates();
                        if (states.isBlePresent() && states.isBleUsable()) {
                            Log.d("SPROCKET_LOG", COMMON_TAG + ":enableLocation: ALL SET");
                            mLocationStateListener.onLocationEnabled(isLocationServiceEnabled());
                            mLocationStateListener = null;
                        } else {
                            Log.d("SPROCKET_LOG", COMMON_TAG + ":enableLocation: (isBlePresent && isBleUsable) == false");
                        }
                    }
                } catch (ApiException exception) {
                    Log.d("SPROCKET_LOG", COMMON_TAG + ":enableLocation Location service disabled reason " + LocationSettingsStatusCodes.getStatusCodeString(exception.getStatusCode()));
                    switch (exception.getStatusCode()) {
                        case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                            Log.d("SPROCKET_LOG", COMMON_TAG + ":enableLocation: RESOLUTION_REQUIRED");
                            // Location settings are not satisfied. But could be fixed by showing the
                            // user a dialog.
                            if (waitingForLocationSettingsResult == false) {
                                // First time through, the system dialog is shown and the flag is
                                // set; onResume then runs this check again, and the second pass
                                // reports the current state instead of reopening the dialog.
                                Log.d("SPROCKET_LOG", COMMON_TAG + ":enableLocation: waitingForLocationSettingsResult == false");
                                try {
                                    // Cast to a resolvable exception.
                                    ResolvableApiException resolvable = (ResolvableApiException) exception;
                                    // Show the dialog by calling startResolutionForResult().
                                    resolvable.startResolutionForResult(getActivity(), ENABLE_LOCATION_REQUEST_CODE);
                                    // Set only after the dialog started, so a failed start is
                                    // reported at once below.
                                    waitingForLocationSettingsResult = true;

                                } catch (IntentSender.SendIntentException | ClassCastException e) {
                                    Log.d("SPROCKET_LOG", COMMON_TAG + ":enableLocation: RESOLUTION_REQUIRED - EXCEPTION calling startResolutionForResult() ");
                                    exception.printStackTrace();
                                    // When the dialog cannot be started, the current state is
                                    // reported, which leads to the turn-on dialog or a new scan.
                                    mLocationStateListener.onLocationEnabled(isLocationServiceEnabled());
                                    mLocationStateListener = null;
                                }
                            }
                            else {
                                Log.d("SPROCKET_LOG", COMMON_TAG + ":enableLocation: waitingForLocationSettingsResult == true");
                                mLocationStateListener.onLocationEnabled(isLocationServiceEnabled());
                                mLocationStateListener = null;
                            }
                            break;

                        // The settings cannot be changed from a dialog here, so false is reported
                        // and the system location settings screen is opened.
                        case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                            Log.d("SPROCKET_LOG", COMMON_TAG + ":enableLocation: SETTINGS_CHANGE_UNAVAILABLE");
                            mLocationStateListener.onLocationEnabled(false);
                            mLocationStateListener = null;
                            Log.d("SPROCKET_LOG", COMMON_TAG + ":enableLocation starting app settings in location services page");
                            Intent gpsOptionsIntent = new Intent(
                                    android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                            startActivity(gpsOptionsIntent);
                            break;
                    }
                }
            });

            // Acts only on failures that cannot be resolved in the app; resolvable ones are
            // handled by the complete listener above.
            task.addOnFailureListener(e -> {
                if (!(e instanceof ResolvableApiException)) {
                    // Checking the settings for location request failed
                    // There is no way to change the correct settings using an in app dialog
                    // Redirect user to location services
                    Log.d("SPROCKET_LOG", COMMON_TAG + ":enableLocation LocationSettingsRequest FAILED ");
                    e.printStackTrace();
                    // Clears the wait so the next resume does not repeat the check for a dialog
                    // that was never shown.
                    waitingForLocationSettingsResult = false;
                    Log.d("SPROCKET_LOG", COMMON_TAG + ":enableLocation starting app settings in location services page");
                    Intent gpsOptionsIntent = new Intent(
                            android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    startActivity(gpsOptionsIntent);
                }
            });
        }
    }
}
