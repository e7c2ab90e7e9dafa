/*
 * Shows one connected printer's settings and information, sends option changes to it, and runs
 * firmware checks, downloads and installs. When the printer service connects, setupFragment reads
 * the arguments and starts a state fetch. mFetchInformationListener then fills the rows through
 * updateInfo, wires each row to its child screen, and starts a firmware path: a package passed in
 * the arguments, a web check, or the SoftwareUpdateController check, picked by a feature flag.
 * Downloaded files go to the printer with mUpdateListener, which drives the shared modal views.
 * Option requests from child screens return through onDeviceDetailBuildOptions, are sent with
 * SetOptionsAction, and trigger a fresh fetch.
 */
package com.hp.impulse.panorama.fragment;

import android.app.Activity;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.facebook.FacebookSdk;
import com.hp.impulse.panorama.ApplicationController;
import com.hp.impulse.panorama.R;
import com.hp.impulse.panorama.activity.BaseActivity;
import com.hp.impulse.panorama.activity.DeviceDetailActivity;
import com.hp.impulse.panorama.controller.FeaturesController;
import com.hp.impulse.panorama.interfaces.CheckLatestFirmwareCallback;
import com.hp.impulse.panorama.interfaces.FileDownloadCallbackMulti;
import com.hp.impulse.panorama.model.CheckFirmwareUpdateEvent;
import com.hp.impulse.panorama.model.DeviceOption;
import com.hp.impulse.panorama.model.PrinterError;
import com.hp.impulse.panorama.model.WebFirmwareInfo;
import com.hp.impulse.panorama.network.softwareupdate.CheckVersionResponse;
import com.hp.impulse.panorama.network.softwareupdate.EncryptionInfo;
import com.hp.impulse.panorama.network.softwareupdate.SoftwareUpdateController;
import com.hp.impulse.panorama.presenter.ColorSelectionViewPresenter;
import com.hp.impulse.panorama.presenter.manager.metrics.MetricsManager;
import com.hp.impulse.panorama.services.FileDownloadService;
import com.hp.impulse.panorama.services.FirmwareToPrinter;
import com.hp.impulse.panorama.urbanAirship.UAEvents;
import com.hp.impulse.panorama.util.AnimatorUtil;
import com.hp.impulse.panorama.util.Cache;
import com.hp.impulse.panorama.util.Constants;
import com.hp.impulse.panorama.util.DeviceUtil;
import com.hp.impulse.panorama.util.DialogUtils;
import com.hp.impulse.panorama.util.FileUtil;
import com.hp.impulse.panorama.util.FragmentUtil;
import com.hp.impulse.panorama.util.GoogleAnalyticsUtil;
import com.hp.impulse.panorama.util.Log;
import com.hp.impulse.panorama.util.WebFirmwareUtil;
import com.hp.impulselib.HPLPP.messages.model.MappedColor;
import com.hp.impulselib.HPLPP.messages.model.MappedColorCollection;
import com.hp.impulselib.SprocketService;
import com.hp.impulselib.actions.FetchInformationAction;
import com.hp.impulselib.actions.SetOptionsAction;
import com.hp.impulselib.actions.listeners.FetchInformationListener;
import com.hp.impulselib.actions.listeners.SetOptionsListener;
import com.hp.impulselib.device.HPLPPDevice;
import com.hp.impulselib.device.SprocketDevice;
import com.hp.impulselib.device.SprocketDeviceType;
import com.hp.impulselib.exception.SprocketException;
import com.hp.impulselib.model.SprocketAccessoryInfo;
import com.hp.impulselib.model.SprocketDeviceOptionsRequest;
import com.hp.impulselib.model.SprocketDeviceState;
import com.hp.impulselib.model.SprocketUpdateParameters;
import com.hp.impulselib.model.keys.SprocketAccessoryKey;
import com.hp.impulselib.model.keys.SprocketAccessoryKey.BatteryStatus;
import com.hp.impulselib.model.keys.SprocketAccessoryKey.EnumeratedTimeValue;
import com.hp.impulselib.model.keys.SprocketAccessoryKey.FlashMode;
import com.hp.impulselib.util.Api32BehaviourUtils;

import java.io.File;
import java.text.DateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import retrofit2.Response;

/**
 * Child screens opened from the rows get this fragment as their target, and hand their finished
 * SprocketDeviceOptionsRequest back through onDeviceDetailSelectListener's
 * onDeviceDetailBuildOptions.
 */
public class DeviceDetailFragment extends BaseConnectedFragment implements AbstractDeviceDetailSelectFragment.OnDeviceDetailSelectListener {
    public static final String TAG = "DeviceDetailFragment";

    /**
     * Back-stack tags passed to FragmentUtil.replaceFragment when a row opens its child screen in
     * R.id.device_content.
     */
    public static final String AUTO_OFF_FRAGMENT_TAG = "auto_off";
    public static final String SLEEP_TIMER_FRAGMENT_TAG = "sleep_timer";
    private static final String USER_COLOR_FRAGMENT_TAG = "user_color";
    public static final String SOUND_FRAGMENT_TAG = "sound";
    public static final String FLASH_FRAGMENT_TAG = "flash";
    public static final String CUSTOM_NAME_FRAGMENT_TAG = "custom_name";
    /**
     * Divisors used only by getSDInfoString. Its example shows how the byte counts pass through
     * them.
     */
    public static final int BYTES_TO_GB_DIVISOR = 1000000;
    public static final int BYTES_TO_MB_DIVISOR = 1000;
    public static final int MB_TO_GB_DIVISOR = 1000;
    /**
     * Argument keys. newFragment writes them and setupFragment reads them back on every setup.
     */
    public final static String START_FW_UPGRADE = "start_fw_upgrade";
    public final static String FW_PACKAGE = "fw_package";

    @BindView(R.id.custom_name_value)
    TextView customNameValue;
    @BindView(R.id.info_container)
    View infoContainer;
    @BindView(R.id.loading_device_detail)
    ProgressBar loadingProgressBar;
    @BindView(R.id.txv_sending_to_printer)
    TextView txtSendingToPrinter;
    @BindView(R.id.error_message)
    TextView errorMessage;

    @BindView(R.id.auto_off_container)
    View autoOffContainer;
    @BindView(R.id.auto_off_value)
    TextView autoOffValue;

    @BindView(R.id.sleep_timer_container)
    View sleepTimerContainer;
    @BindView(R.id.sleep_timer_value)
    TextView sleepTimerValue;

    @BindView(R.id.user_color_container)
    View userColorContainer;
    @BindView(R.id.user_color_value)
    ViewGroup userColorValue;

    @BindView(R.id.updatingModalContainer)
    View updatingModalContainer;
    @BindView(R.id.progressBarUpdatingFirmware)
    ProgressBar progressBarUpdatingFirmware;

    @BindView(R.id.downloadingModalContainer)
    View downloadingModalContainer;
    @BindView(R.id.textViewDownloadingFirmware)
    TextView downloadingTextView;
    @BindView(R.id.progressBarDownloadingFirmware)
    ProgressBar progressBarDownloadingFirmware;
    @BindView(R.id.waitingPrintModalContainer)
    RelativeLayout waitingPrintModalContainer;
    @BindView(R.id.progressBarWaitingPrinting)
    ProgressBar progressBarWaitingPrinting;

    @BindView(R.id.sound_container)
    View soundContainer;
    @BindView(R.id.sound_value)
    TextView soundValue;

    @BindView(R.id.flash_container)
    View flashContainer;
    @BindView(R.id.flash_value)
    TextView flashValue;

    @BindView(R.id.custom_name_container)
    View customNameContainer;
    @BindView(R.id.sd_container)
    View sdContainer;
    @BindView(R.id.sd_status)
    TextView sdStatus;
    @BindView(R.id.first_print_container)
    View firstPrintContainer;
    @BindView(R.id.battery_container)
    View batteryContainer;
    @BindView(R.id.first_print)
    TextView firstPrint;
    @BindView(R.id.battery_status)
    TextView batteryStatus;
    @BindView(R.id.firmware_version_container)
    View firmwareVersionContainer;
    @BindView(R.id.firmware_version)
    TextView firmwareVersion;
    @BindView(R.id.hardware_version_container)
    View hardwareVersionContainer;
    @BindView(R.id.hardware_version)
    TextView hardwareVersion;
    @BindView(R.id.serial_number_container)
    View serialNumberContainer;
    @BindView(R.id.serial_number)
    TextView serialNumber;
    @BindView(R.id.product_number_container)
    View productNumberContainer;
    @BindView(R.id.product_number)
    TextView productNumber;
    @BindView(R.id.mac_address)
    TextView macAddress;
    @BindView(R.id.total_pages_printed_container)
    View totalPagesPrintedContainer;
    @BindView(R.id.total_pages_printed)
    TextView totalPagesPrinted;
    @BindView(R.id.smartsheet_scan_count_container)
    View smartSheetScanCountContainer;
    @BindView(R.id.smartsheet_scan_count)
    TextView smartSheetScanCount;
    @BindView(R.id.pause_print_container)
    View pausePrintContainer;
    @BindView(R.id.pause_print_switch)
    Switch pausePrintValue;
    @BindView(R.id.maui_shutter_press_container)
    View mauiShutterPressContainer;
    @BindView(R.id.maui_shutter_press)
    TextView mauiShutterPress;
    @BindView(R.id.maui_calibration_printer_container)
    View mauiCalibrationPrinterContainer;
    @BindView(R.id.maui_calibration_printer)
    TextView mauiCalibrationPrinter;
    @BindView(R.id.maui_calibration_camera_container)
    View mauiCalibrationCameraContainer;
    @BindView(R.id.maui_calibration_camera)
    TextView mauiCalibrationCamera;
    @BindView(R.id.maui_print_printer_container)
    View mauiPrintPrinterContainer;
    @BindView(R.id.maui_print_printer)
    TextView mauiPrintPrinter;
    @BindView(R.id.maui_print_camera_container)
    View mauiPrintCameraContainer;
    @BindView(R.id.maui_print_camera)
    TextView mauiPrintCamera;
    @BindView(R.id.blurredImageView)
    ImageView blurredImage;
    @BindView(R.id.update_your_firmware_icon)
    ImageView updateFirmwareIcon;
    @BindView(R.id.update_your_firmware_text)
    TextView updateFirmwaretextColor;
    @BindView(R.id.firmware_update_container)
    View firmwareContainer;
    // Attributes
    private ColorSelectionViewPresenter mColorPresenter;
    /**
     * Set in onPause and cleared in setupFragment. When an update ends while this is true,
     * mUpdateListener also posts a system notification next to the dialog.
     */
    private boolean isOnPause;
    /**
     * Set once an update has completed or failed. Together with isUpdateInProgress it stops
     * onSprocketServiceConnected from hiding the screen and refetching while the result dialog is
     * up.
     */
    private boolean isUpdateCompleteOrErrorDialog;
    /**
     * Device and state from the latest answer to mFetchInformationListener. setupFragment clears
     * the state before each fetch, so guards that test mDeviceState for null drop work started
     * before the answer arrives.
     */
    private SprocketDevice mSprocketDevice;
    private SprocketDeviceState mDeviceState;
    /**
     * The options request still waiting for the printer. sendOptionsRequest keeps it when no
     * service or context is available, and onSprocketServiceConnected resends it.
     * mSetOptionsListener reads it for metrics and then clears it on done or error.
     */
    private SprocketDeviceOptionsRequest mDeviceOptionsRequest;
    /**
     * Read from the arguments. When true, a firmware package that is found is downloaded without
     * asking, and dismissing a download error leaves the screen.
     */
    private boolean startFwUpgrade;
    /**
     * Starts true in onCreate and is cleared at the first server check. State fetches repeat on
     * every reconnect and settings change, but the server check runs only once per fragment
     * instance.
     */
    private boolean shouldCheckFirmwareUpgrade = false;
    /**
     * Maps each update type to its downloaded file. The old-server download success fills it,
     * FirmwareToPrinter.send receives it, and deleteFirmwareFiles deletes its files after a
     * successful install.
     */
    private Map<SprocketUpdateParameters.UpdateType, File> newVersionFileMap;
    /**
     * Packages still to download from the old server. They come from the arguments, from
     * checkNewFirmwareAvailable, or from funRetrieveFirmwareOldServer. The download callback also
     * reads this field to match file names back to update types.
     */
    private Map<SprocketUpdateParameters.UpdateType, WebFirmwareInfo> newVersionAvailable;
    /**
     * Packages found by checkFirmwareUpgradeNew. They are kept apart from newVersionAvailable, so
     * that check never changes what retrieveFirmwareOldServer downloads.
     */
    private Map<SprocketUpdateParameters.UpdateType, WebFirmwareInfo> mNewVersionAvailable;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onCreate runs once per instance rather than once per view, so a rebuilt view does not
        // trigger another server check.
        shouldCheckFirmwareUpgrade = true;

        if (getActivity() != null) {
            // The flag is set on the host activity's window, so it applies to the whole activity
            // and not just to this fragment's view.
            getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_device_details, container, false);
        // Reset for each new view, so the upgrade or battery prompt in
        // askPermissionForUpdateOrUpgradeBatteryLevel can appear once per view.
        mDidShowUpdate = false;
        // The Unbinder is kept so onDestroyView can release the bound views. After that they are
        // null, which is why several callbacks check views or liveness first.
        mUnbinder = ButterKnife.bind(this, root);

        // permitAll replaces the StrictMode thread policy of the calling thread itself, so the
        // relaxed policy stays in effect after this fragment is gone.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        return root;
    }

    /**
     * Factory for the screen. A null package map is not put into the arguments, so setupFragment
     * reads null for FW_PACKAGE and falls back to checking for firmware itself.
     */
    public static DeviceDetailFragment newFragment(boolean isBackgroundUpgrade, HashMap<SprocketUpdateParameters.UpdateType, WebFirmwareInfo> newVersionAvailable) {
        DeviceDetailFragment fragment = new DeviceDetailFragment();
        Bundle args = new Bundle();
        args.putBoolean(START_FW_UPGRADE, isBackgroundUpgrade);

        if (newVersionAvailable != null) {
            args.putSerializable(FW_PACKAGE, newVersionAvailable);
        }
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mUnbinder.unbind();
    }

    private Unbinder mUnbinder;


    /**
     * Handles the main state fetch started by setupFragment. Every successful answer refreshes the
     * rows and listeners, and may start a firmware path.
     */
    private final FetchInformationListener mFetchInformationListener = new FetchInformationListener() {
        @Override
        public void onDeviceState(final SprocketDevice device, final SprocketDeviceState deviceState) {
            Log.d("SPROCKET_LOG", "DeviceDetailFragment:SprocketDeviceState:323 " + deviceState.getPrinterStatus());
            // An answer that arrives after the fragment has let go of the service (another row's
            // screen is open) is dropped; the fragment fetches again when it is back.
            if(!isActivityAlive() || getSprocketService() == null) return;
            // Runs on every state answer. It starts a second fetch with its own listener, so it
            // does not loop back into this one, and it only toggles the firmware button.
            checkFirmwareUpgradeNew();
            infoContainer.setVisibility(View.VISIBLE);
            if (getActivity() != null)
                ((DeviceDetailActivity) getActivity()).setToolbarTitle(device.getDisplayName());

            // Stored before the validity check, so a null state clears any earlier state seen by
            // other methods.
            mDeviceState = deviceState;
            mSprocketDevice = device;

            hideLoadingSpinner();
            // A missing state or missing accessory info ends in an error dialog whose buttons both
            // leave the screen.
            boolean isValidState = deviceState != null && deviceState.getInfo()!= null;
            if (isValidState) {
                updateInfo();
                updateClickListener(mDeviceState);
                // A package passed in the arguments is downloaded straight away, skipping the
                // version checks and the consent prompt.
                if(newVersionAvailable != null && newVersionAvailable.size()>0){
                    retrieveFirmwareOldServer(newVersionAvailable);
                } else {
                    BaseActivity activity = (BaseActivity) getActivity();
                    // Checks run only while background firmware handling is NOT_ENABLED; otherwise
                    // the activity's background flow owns updates.
                    if (activity != null &&
                            activity.getStatusFirmwareBackground() == Constants.StatusFirmwareBackground.NOT_ENABLED) {
                        if (shouldCheckFirmwareUpgrade) {
                            shouldCheckFirmwareUpgrade = false;
                            // The feature flag picks the server. The old path goes through
                            // WebFirmwareUtil, and the new one through SoftwareUpdateController
                            // with startFwUpgrade deciding whether the user is asked first.
                            if (!FeaturesController.get().isNewFWApiEnabled(getContext())) {
                                checkNewFirmwareAvailable();
                            } else {
                                checkFirmwareAvailableNewServer(startFwUpgrade);
                            }
                        }
                    }
                }
            } else {
                showErrorDialog(R.string.an_error_ocurred, R.string.error_retrieving_printer_details);
            }
        }

        @Override
        public void onError(SprocketException e) {
            // A fetch failure after the activity is finishing is ignored. Otherwise the spinner is
            // hidden and the printer error dialog's action leaves the screen.
            if(!isActivityAlive()) return;
            Log.d("SPROCKET_LOG", "DeviceDetailFragment:onError:261 " + e.getError().toString());

            hideLoadingSpinner();
            final CustomDialogFragment fragment = DialogUtils.buildDialogPrinterError(getActivity(), () -> onBackPressedLocal(), e.getError().getSprocketError());
            if(getActivity() != null) {
                // The dialog is shown through runOnUiThread, so this callback may arrive on any
                // thread.
                getActivity().runOnUiThread(() -> fragment.show(getFragmentManager()));
            }
        }
    };

    /**
     * Shows the apply-firmware button only while background firmware handling is ENABLED. It also
     * needs the stored apply status not to be DO_NOT_SHOW, the activity's thresholds to accept
     * this state, and BaseActivity to report that firmware was sent. In every other case the
     * button is hidden.
     */
    private void showButtonApplyFirmwareUpgrade(SprocketDeviceState deviceState) {
        BaseActivity activity = (BaseActivity) getActivity();
        Log.d("SPROCKET_LOG", "DeviceDetailFragment:showButtonApplyFirmwareUpgrade:274 FW_UPGRADE");
        if (activity == null || activity.getStatusFirmwareBackground() != Constants.StatusFirmwareBackground.ENABLED) return;
        if (Constants.FirmwareApplyUpdateStatus.getCurrentStatus(getContext()) != Constants.FirmwareApplyUpdateStatus.DO_NOT_SHOW
                && activity.hasThresholdsToShowApplyFirmware(deviceState)
                && BaseActivity.getHasSentFirmware()) {
            setVisibilityFirmwareUpgradeContainer(View.VISIBLE);
        } else {
            setVisibilityFirmwareUpgradeContainer(View.GONE);
        }
    }


    /**
     * Asks SoftwareUpdateController whether newer firmware exists for the current device and
     * state. It passes the inverse of fwUpgrade as the third argument, and each listener outcome
     * is routed to a method of this fragment.
     */
    private void checkFirmwareAvailableNewServer(final boolean fwUpgrade) {
        if(getContext() == null) return;
        SoftwareUpdateController softwareUpdateController = new SoftwareUpdateController(getContext());
        softwareUpdateController.checkForNewVersion(mSprocketDevice, mDeviceState, !fwUpgrade,
                (BaseActivity) getActivity(), new SoftwareUpdateController.CheckVersionListener(){

                    @Override
                    public void onIsUpToDate(BaseActivity activity) {
                        onFirmwareUpToDate();
                    }

                    @Override
                    public void onHasUpdatesAvailable(@NonNull CheckVersionResponse response, boolean userRequest, @NonNull BaseActivity activity) {
                        // fwUpgrade is passed on so a background upgrade skips the consent prompt.
                        onNewFirmwareAvailableNewServer(response, activity, softwareUpdateController, fwUpgrade);
                    }

                    @Override
                    public void onHasErrorOnCheckVersion(Throwable t, BaseActivity target) {
                        onCheckFirmwareError(t);
                    }

                    @Override
                    public void onHasErrorOnCheckVersion(@NonNull Response<CheckVersionResponse> errorResponse, @NonNull BaseActivity activity) {}
                });
    }

    /**
     * The null check covers calls after onDestroyView, when the bound container is gone. Each
     * visibility change also refreshes the button colours.
     */
    public void setVisibilityFirmwareUpgradeContainer(int status){
        if(firmwareContainer != null){
            firmwareContainer.setVisibility(status);
            updateFirmwareButtonStatus();
        }
    }

    /**
     * Public way to start an old-server download. A map is adopted only when none is held yet; for
     * example, a second call with a different map still downloads the first one. An empty or
     * absent map starts nothing.
     */
    public void funRetrieveFirmwareOldServer(boolean startFwUpgrade, Map<SprocketUpdateParameters.UpdateType, WebFirmwareInfo> newVersionAvailable){
        if(this.newVersionAvailable == null && newVersionAvailable != null){
            this.newVersionAvailable = newVersionAvailable;
        }
        if(this.newVersionAvailable != null && this.newVersionAvailable.size()>0) {
            retrieveFirmwareOldServer(this.newVersionAvailable);
        }

    }

    /**
     * Downloads the packages through FileDownloadService. On success, each file is matched back to
     * its update type by file name, and then the files are sent to the printer.
     */
    private void retrieveFirmwareOldServer(Map<SprocketUpdateParameters.UpdateType, WebFirmwareInfo> newVersionAvailable) {
        Log.e("SPROCKET_LOG", "DeviceDetailFragment:onUpdate:429 retrieveFirmwareOldServer - New ");
        FileDownloadCallbackMulti fileDownloadCallbackMulti = new FileDownloadCallbackMulti() {

            @Override
            public void onCurrentFileDownloadUpdate(String urlFileDownloading, int totalDownloaded, int total) {
            }

            @Override
            public void onSuccess(File[] files) {
                Log.e("SPROCKET_LOG", "DeviceDetailFragment:onUpdate:429 retrieveFirmwareOldServer - New ");
                if(newVersionFileMap == null){
                    newVersionFileMap = new HashMap<>();
                }
                // Each downloaded file is compared case-insensitively with the file name in each
                // package URL, and the first match wins. A file with no matching package is left
                // out of newVersionFileMap.
                for(File file : files){
                    Uri uriFWFile = Uri.fromFile(file);
                    String fileName= FileUtil.getFileName(uriFWFile.toString());

                    // Matching uses the field rather than the method parameter, so it follows
                    // whatever newVersionAvailable holds when the download ends.
                    for(Map.Entry<SprocketUpdateParameters.UpdateType, WebFirmwareInfo> entry : DeviceDetailFragment.this.newVersionAvailable.entrySet()){
                        if(FileUtil.getFileName(entry.getValue().fwUrl).equalsIgnoreCase(fileName)){
                            newVersionFileMap.put(entry.getKey(), file);
                            break;
                        }
                    }
                }
                sendToPrinterAfterDownload();
            }

            @Override
            public void onError(String error) {
                showErrorOnFirmwareDownloads();
            }

            @Override
            public void onUpdate(int totalToDownload, int downloaded) {
                Log.d("SPROCKET_LOG", "DeviceDetailFragment:onUpdate:429 ");
                // The callback gives the total first, while showDownloadModal takes the done count
                // first; the arguments are swapped here to fit.
                showDownloadModal(downloaded, totalToDownload);
            }
        };

        // Without a context only a log line is written, and no modal or error is shown.
        if(getContext() != null){
            FileDownloadService.downloadFiles(getContext(), newVersionAvailable, fileDownloadCallbackMulti);
        } else {
            Log.e("SPROCKET_LOG", "DeviceDetailFragment:retrieveFirmwareOldServer:393 Context is Null");
        }
    }

    /**
     * Closes the download modal and shows a neutral error. Only a background upgrade
     * (startFwUpgrade) leaves the screen when OK is pressed.
     */
    private void showErrorOnFirmwareDownloads() {
        Log.d("SPROCKET_LOG", "DeviceDetailFragment:onError:424 ");
        if(!isActivityAlive() || getActivity() == null || getContext() == null) return;
        getActivity().runOnUiThread(() -> {
            resetDownloadModal();
            DialogUtils.buildNeutral(R.string.downloading_firmware_error_title, R.string.make_sure_connected, R.string.dialog_ok, () -> {
                if(startFwUpgrade){
                    onBackPressedLocal();
                }
            }).show(getFragmentManager());
        });
    }

    /**
     * The download callback may run off the main thread, so the modal reset and the send are
     * posted to the UI thread. They are dropped if the activity is finishing.
     */
    private void sendToPrinterAfterDownload() {
        Log.e("SPROCKET_LOG", "DeviceDetailFragment:onUpdate:429 sendToPrinterAfterDownload - New ");
        if(!isActivityAlive() || getActivity() == null) return;
        getActivity().runOnUiThread(() -> {
            resetDownloadModal();
            sendFileForPrinter();
        });
    }

    /**
     * Reloads the screen: clears the pause flag and the state, re-reads the arguments, rebuilds
     * the control listeners, and starts a fresh fetch answered by mFetchInformationListener.
     */
    private void setupFragment() {
        isOnPause = false;
        if(getArguments() != null) {
            startFwUpgrade = getArguments().getBoolean(START_FW_UPGRADE, false);
            // Runs on every setup, so newVersionAvailable goes back to the argument value, or to
            // null when no package was passed. Any map set since then is dropped.
            newVersionAvailable = (HashMap<SprocketUpdateParameters.UpdateType, WebFirmwareInfo>) getArguments().getSerializable(FW_PACKAGE);
        }

        mDeviceState = null;
        setupControlListeners();

        new FetchInformationAction(getSprocketService(), mFetchInformationListener).run(false);
    }

    private void setupControlListeners() {
        // The colour presenter is rebuilt on each setup around the userColorValue group.
        // updateInfo then loads the colour maps into it.
        mColorPresenter = new ColorSelectionViewPresenter(userColorValue);

        // The switch's row is always hidden by updateInfo, so this listener only acts if that
        // visibility changes.
        pausePrintValue.setOnCheckedChangeListener(mPausePrintCheckedListener);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void onBackPressedLocal() {
        if(isActivityAlive()) {
            getActivity().onBackPressed();
        }


    }


    /**
     * Old-server check through WebFirmwareUtil. newVersionAvailable is cleared first, so a
     * previous result cannot be downloaded while the request is pending.
     */
    private void checkNewFirmwareAvailable() {
        if(getContext() == null)return;
        newVersionAvailable = new HashMap<>();

        CheckLatestFirmwareCallback checkLatestFirmwareCallback = new CheckLatestFirmwareCallback() {

            @Override
            public void onSuccess(Map<SprocketUpdateParameters.UpdateType, WebFirmwareInfo> newVersionAvailable) {

                // The answer is dropped if the fragment has lost its context, or if the device or
                // state was cleared by a newer setup.
                if(getContext() == null || mSprocketDevice == null || mDeviceState == null) return;

                int availableFiles =  newVersionAvailable.size();
                if (availableFiles > 0) {
                    onNewFirmwareAvailableOldServer(newVersionAvailable);
                } else {
                    onFirmwareUpToDate();
                }
            }

            @Override
            public void onError(Exception e) {
                if(e != null)
                    DeviceDetailFragment.this.onCheckFirmwareError(e);

            }
        };

        WebFirmwareUtil.getLatestFirmware(getContext(), mSprocketDevice, mDeviceState, checkLatestFirmwareCallback);
    }

    /**
     * Stores the packages and either downloads them at once (background upgrade) or asks the user
     * first. The deferred Runnable reads the field when it runs, not the map given here.
     */
    private void onNewFirmwareAvailableOldServer(final Map<SprocketUpdateParameters.UpdateType, WebFirmwareInfo> newVersionAvailable) {
        this.newVersionAvailable = newVersionAvailable;
        if(startFwUpgrade) {

            retrieveFirmwareOldServer(newVersionAvailable);
        } else {
            askPermissionForUpdateOrUpgradeBatteryLevel(()-> {
                retrieveFirmwareOldServer(DeviceDetailFragment.this.newVersionAvailable);
            });
        }
    }

    /**
     * The up-to-date tag is removed as soon as an update is known. A background upgrade downloads
     * at once; otherwise the download waits for the user's consent.
     */
    private void onNewFirmwareAvailableNewServer(@NonNull CheckVersionResponse response,
                                                 @NonNull BaseActivity activity,
                                                 @NonNull SoftwareUpdateController softwareUpdateController,
                                                 boolean fwUpgrade) {

        UAEvents.removeTag("firmware_up_to_date");
        if(fwUpgrade) {
            downloadFirmwareNewServer(softwareUpdateController, response, activity);
        } else {
            askPermissionForUpdateOrUpgradeBatteryLevel(()-> {
                downloadFirmwareNewServer(softwareUpdateController, response, activity);
            });
        }
    }


    private void onFirmwareUpToDate() {
        UAEvents.setTag("firmware_up_to_date");
        Log.d("SPROCKET_LOG", "DeviceDetailFragment:onSuccess:241 NO FW UPGRADE AVAILABLE");
    }

    private void onCheckFirmwareError(Throwable t) {

    }

    /**
     * Limits the battery warning or upgrade prompt to once per view. Later calls only reveal the
     * upgrade button.
     */
    private boolean mDidShowUpdate;

    /**
     * Decides between a battery warning and the upgrade prompt. For example, with a threshold of
     * 50 and a battery level of 30, a non-studio device gets the battery dialog once, and the
     * update does not start. With a level of 60 and the printer READY, the upgrade dialog runs
     * onOkListener on OK, or shows the upgrade button on cancel. A missing state, missing info or
     * non-READY status shows nothing.
     */
    private void askPermissionForUpdateOrUpgradeBatteryLevel(Runnable onOkListener) {
        Log.d("SPROCKET_LOG", "DeviceDetailFragment:askPermissionForUpdateOrUpgradeBatteryLevel:579 FW_UPGRADE");
        final BaseActivity activity = (BaseActivity) getActivity();
        if(mDeviceState == null) return;
        SprocketAccessoryInfo info = mDeviceState.getInfo();
         final int batteryThreshold = FeaturesController.get().getBatteryThreshold(getContext());
         final SprocketDeviceType currentDeviceType = mSprocketDevice.getDeviceType();
         final String currentDeviceTypeName = GoogleAnalyticsUtil.getDeviceTypeLabel(currentDeviceType);
         DeviceUtil.BatteryState luzonBatteryState =
                DeviceUtil.getBatteryState(getSprocketService(), info);
        if(info == null ) return;
        // A battery level under the configured threshold, or a Sprocket Studio that is not
        // charging, leads to the battery warning instead of the upgrade prompt.
        if( (info.get(SprocketAccessoryKey.BATTERY_LEVEL) < batteryThreshold)  ||
            (currentDeviceTypeName.equalsIgnoreCase(Constants.DeviceType.SPROCKET_STUDIO.getName())
                    && !activity.checkIfLuzonIsCharging(currentDeviceTypeName, luzonBatteryState))) {

           // The first time either branch is reached, a modal-received metric is sent. For the
           // SPROCKET_STUDIO type this branch only logs, and no dialog is built.
           if(!mDidShowUpdate) {
               mDidShowUpdate = true;
               MetricsManager.getInstance(getContext()).sendEventFirmwareUpgradeModalReceived(currentDeviceTypeName);
               if(currentDeviceTypeName.equalsIgnoreCase(Constants.DeviceType.SPROCKET_STUDIO.getName())){
                   Log.d("SPROCKET_LOG", "SoftwareUpdateController:buildFirmwareUpgradeDialog:380 11");
               } else {
                   DialogUtils.buildDialogUpgradeBattery(getContext(), batteryThreshold, currentDeviceType).show(getFragmentManager());
               }
           }
       } else if(info != null && (mDeviceState.getPrinterStatus() == SprocketDeviceState.PrinterStatus.READY ||
                    (mDeviceState.getPrinterStatus() == SprocketDeviceState.PrinterStatus.READY &&
                    activity.checkIfLuzonIsCharging(currentDeviceTypeName, luzonBatteryState)))){
           // When the prompt was already shown for this view, only the upgrade button is revealed,
           // so the user can start the update by hand.
           if(!mDidShowUpdate) {
               mDidShowUpdate = true;
               MetricsManager.getInstance(getContext()).sendEventFirmwareUpgradeModalReceived(currentDeviceTypeName);
               DialogUtils.buildDialogUpgrade(getContext(),
                           onOkListener,
                            ()-> {
                                setVisibilityFirmwareUpgradeContainer(View.VISIBLE);
                            },
                            currentDeviceType)
                   .show(getFragmentManager());
            } else {
               setVisibilityFirmwareUpgradeContainer(View.VISIBLE);
           }
        }


    }



    /**
     * Opens the technical information screen in R.id.device_content with back-stack animation. It
     * is ignored while the activity is finishing.
     */
    @OnClick(R.id.info_container)
    public void onTechInfoContainer(View view){
        if(!isActivityAlive() || getActivity() == null) return;
        TechnicalInformationFragment technicalInformationFragment = new TechnicalInformationFragment();

        FragmentUtil.replaceFragment(getActivity().getSupportFragmentManager(),
                R.id.device_content,
                        technicalInformationFragment,
                technicalInformationFragment.getTag(),
                AnimatorUtil.AnimationDirection.ForwardAndReverseBackStack);
    }

    /**
     * When no firmware snackbar is showing and no update is running, the upgrade button is shown
     * and the activity runs its own check. Otherwise the snackbar text picks which progress dialog
     * to show: downloading or installing. Any other text does nothing.
     */
    @OnClick(R.id.update_your_firmware_container)
    public void downloadNewerFirmwareVersion(View view){
        Log.d("SPROCKET_LOG", "DeviceDetailFragment:downloadNewerFirmwareVersion:631 FW_UPGRADE");

        if(!BaseActivity.mFWUpdationSnackbarVisible && !BaseActivity.mFWUpdationIsRunning){
            setVisibilityFirmwareUpgradeContainer(View.VISIBLE);
            ((DeviceDetailActivity)getActivity()).checkFirmwareUpgradeNew();
        } else if (BaseActivity.getFirmwareSnackbarText().equals(getResources().getString(R.string.downloading_firmware_text))){
            DialogUtils.buildDialogFirmwareDownloadProcess(getActivity(), getString(R.string.firmware_downloading), getString(R.string.firmware_download_in_progress));
        } else if (BaseActivity.getFirmwareSnackbarText().equals(getResources().getString(R.string.installation_firmware_text))){
            DialogUtils.buildDialogFirmwareDownloadProcess(getActivity(), getString(R.string.firmware_installing), getString(R.string.installation_firmware_text_updated_ble));
        }
    }

    /**
     * Hides the upgrade button and stores WAITING as the apply status, so the apply flow can offer
     * the button again later.
     */
    public void resetFirmwareApplyModal() {
        Log.d("SPROCKET_LOG", "BaseActivity:resetFirmwareApplyModal:411 FW_UPGRADE");

        setVisibilityFirmwareUpgradeContainer(View.GONE);
        Constants.FirmwareApplyUpdateStatus
                .setCurrentStatus(Constants.FirmwareApplyUpdateStatus.WAITING, FacebookSdk.getApplicationContext());
    }

    /**
     * While the firmware snackbar is visible, the label and icon are dimmed to 0.9 alpha.
     * Otherwise both take the dark update colour.
     */
    private void updateFirmwareButtonStatus(){
        if(BaseActivity.mFWUpdationSnackbarVisible){
            updateFirmwaretextColor.setAlpha(0.9f);
            updateFirmwareIcon.setAlpha(0.9f);
        } else {
            updateFirmwaretextColor.setTextColor(getResources().getColor(R.color.updateFirmwareBackgroundColorDark));
            int color = getResources().getColor(R.color.updateFirmwareBackgroundColorDark);
            updateFirmwareIcon.setColorFilter(color);
        }

    }

    /**
     * Fetches the state again with its own listener and checks for newer web firmware. It toggles
     * the upgrade button and records the check status in BaseActivity: EXECUTING before the fetch,
     * DONE when up to date, READY after an error. Printers that are not READY, or whose battery is
     * under the threshold, end the check without any UI change.
     */
    public void checkFirmwareUpgradeNew() {
        Log.d("SPROCKET_LOG", "checkFirmwareUpgrade:1399 FW_UPGRADE");
        FetchInformationListener checkFWFetchInformationListener = new FetchInformationListener() {
            @Override
            public void onDeviceState(SprocketDevice device, SprocketDeviceState deviceState) {
                Log.d("SPROCKET_LOG", "checkFirmwareUpgrade:1399 Printer status- " + deviceState.getPrinterStatus());

                if(deviceState.getPrinterStatus()==SprocketDeviceState.PrinterStatus.READY) {
                    SprocketAccessoryInfo accessoryInfo = deviceState.getInfo();
                    // Devices that do not report BATTERY_LEVEL skip the threshold test and go
                    // straight to the web check.
                    if(accessoryInfo!=null && accessoryInfo.supportsKey(SprocketAccessoryKey.BATTERY_LEVEL)){
                        int batteryThreshold = FeaturesController.get().getBatteryThreshold(FacebookSdk.getApplicationContext());
                        if (accessoryInfo.get(SprocketAccessoryKey.BATTERY_LEVEL)< batteryThreshold) {
                            return;
                        }
                 }
                    CheckFirmwareUpdateEvent firmwareUpdateEvent = new CheckFirmwareUpdateEvent(device, deviceState);
                    WebFirmwareUtil.getLatestFirmware(getActivity(), firmwareUpdateEvent.getDevice(), firmwareUpdateEvent.getRegisteredState(), new CheckLatestFirmwareCallback() {
                        @Override
                        public void onSuccess(Map<SprocketUpdateParameters.UpdateType, WebFirmwareInfo> newVersionAvailable) {
                            if (newVersionAvailable.size() > 0) {
                                try {
                                    mNewVersionAvailable = newVersionAvailable;
                                    setVisibilityFirmwareUpgradeContainer(View.VISIBLE);

                                    updateFirmwareButtonStatus();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    Log.d("SPROCKET_LOG", "onSuccess:1375 FW_UPGRADE returned from internet and HAS");
                                    UAEvents.removeTag("firmware_up_to_date");
                                }

                            } else {
                                Log.d("SPROCKET_LOG", "onSuccess:1384 FW_UPGRADE HAS NOT");
                                // When nothing newer exists, the shared Cache is emptied and the
                                // button is hidden before the status is marked DONE.
                                Cache.getInstance(FacebookSdk.getApplicationContext()).deleteAll();
                                setVisibilityFirmwareUpgradeContainer(View.GONE);
                                BaseActivity.setCheckFirmwareStatus(Constants.CheckFirmwareStatus.DONE);
                                UAEvents.setTag("firmware_up_to_date");
                            }
                        }

                        @Override
                        public void onError(Exception e) {
                            setVisibilityFirmwareUpgradeContainer(View.GONE);
                            Log.d("SPROCKET_LOG", "onError:1398 FW_UPGRADE ERROR DOWNLOADING FW: " + e.getMessage());
                            BaseActivity.setCheckFirmwareStatus(Constants.CheckFirmwareStatus.READY);
                        }
                    });
                }
            }

            @Override
            public void onError(SprocketException e) {
                BaseActivity.setCheckFirmwareStatus(Constants.CheckFirmwareStatus.READY);
                Log.d("SPROCKET_LOG", "onError:1447 FW_UPGRADE " + e.getMessage());
            }
        };

        SprocketService sprocketService = getSprocketService();
        // Without a connected service nothing runs, and the check status is left as it was.
        if (sprocketService != null) {
            BaseActivity.setCheckFirmwareStatus(Constants.CheckFirmwareStatus.EXECUTING);
            FetchInformationAction action = new FetchInformationAction(sprocketService, checkFWFetchInformationListener);
            action.run();
        }
    }



    /**
     * OK reruns setupFragment, which fetches the state again so a printer that has recovered is
     * picked up.
     */
    private void showErrorPrinterIsNotReady(){
        if(getContext()==null) return;
        DialogUtils.buildPositive(R.string.printer_busy,
                R.string.resolve_any_current_error, R.string.dialog_ok, ()-> {
                    setupFragment();
                }).show(getFragmentManager());

    }

    /**
     * Label used in upgrade metrics. The generic printer label stands in until a device has been
     * fetched.
     */
    private String getDeviceModelName() {
        if(mSprocketDevice != null) {
            return GoogleAnalyticsUtil.getDeviceTypeLabel(mSprocketDevice.getDeviceType());
        }
        return GoogleAnalyticsUtil.LabelName.IMPULSE_PRINTER.getValue();
    }


    /**
     * Posted to the UI thread because download callbacks may arrive elsewhere. The view check
     * covers updates that land after onDestroyView. For example, done 1 and total 3 fill the
     * downloading string's two placeholders with 1 and 3.
     */
    private void showDownloadModal(int done, int total) {
        if(getActivity() != null) {
            getActivity().runOnUiThread(() -> {
                if(downloadingTextView == null || downloadingModalContainer == null) return;
                downloadingTextView.setText(String.format(getResources().getString(R.string.downloading_firmware_upgrade_files), done, total));
                downloadingModalContainer.setVisibility(View.VISIBLE);
            });
        }
    }

    private void showUpdatingModal() {
        updatingModalContainer.setVisibility(View.VISIBLE);
    }

    /**
     * True while any of the three firmware modals (updating, downloading or waiting for print) is
     * visible.
     */
    public boolean isUpdateInProgress() {
        return updatingModalContainer.getVisibility() == View.VISIBLE ||
                downloadingModalContainer.getVisibility() == View.VISIBLE ||
                waitingPrintModalContainer.getVisibility() == View.VISIBLE;
    }

    /**
     * Also true after the result dialog has been raised, so a reconnect does not redraw over it.
     */
    public boolean isPreventRedrawUIForUpdate() {
        return isUpdateInProgress() || isUpdateCompleteOrErrorDialog;
    }

    @Override
    public void onPause() {
        isOnPause = true;
        super.onPause();
    }

    /**
     * Deletes every file in newVersionFileMap and logs each one that is missing or could not be
     * deleted. The map itself is kept.
     */
    private void deleteFirmwareFiles() {
        if(newVersionFileMap == null) return;
        for(SprocketUpdateParameters.UpdateType updateType : newVersionFileMap.keySet()) {
            File file = newVersionFileMap.get(updateType);
            boolean isDeleted =  file != null ? file.delete() :  false;
            if(!isDeleted) {
                Log.e("SPROCKET_LOG", "DeviceDetailFragment:sendFileForPrinter:719 error on delete");
            }
        }

    }

    /**
     * Needs a connected service. The updating modal is shown before the send, so progress from
     * mUpdateListener has a visible bar.
     */
    private void sendFileForPrinter() {
        if(getSprocketService() == null) return;
        Log.e("SPROCKET_LOG", "DeviceDetailFragment:onUpdate:429 sendFileForPrinter - New ");

        showUpdatingModal();
        FirmwareToPrinter.send(newVersionFileMap, getSprocketService(), mUpdateListener);
    }

    /**
     * Shared by the old-server send and SoftwareUpdateController.sendFirmwareToPrinter. Both paths
     * report completion, failure and progress through these callbacks.
     */
    private final FirmwareToPrinter.FirmwareSendListener mUpdateListener = new FirmwareToPrinter.FirmwareSendListener() {
        @Override
        public void onFirmwareError(String errorMessage) {

        }

        @Override
        public void onComplete() {
            // The metric is sent before the liveness check, so a completed upgrade is counted even
            // if the activity is finishing.
            Context context = getContext();
            if(context != null) {
                MetricsManager.getInstance(context).sendEventFirmwareUpgradeComplete(getDeviceModelName());
            }
            if(!isActivityAlive()) return;
            deleteFirmwareFiles();
            isUpdateCompleteOrErrorDialog = true;
            Log.d("SPROCKET_LOG", "FINISHED UPGRADE");

            // When the fragment is paused the user may not see the dialog, so a system
            // notification is posted as well.
            if(isOnPause) {
                sendSystemNotification(R.string.firmware_updated, R.string.installation_firmware_text_updated_ble);
            }

            // The success dialog's OK leaves the screen; the updating modal is reset right after
            // it is shown.
            if(context != null) {
                DialogUtils.buildPositive(R.string.firmware_updated, R.string.installation_firmware_text_updated_ble, R.string.dialog_ok,
                        ()-> {onBackPressedLocal();
                        }) .show(getFragmentManager());
                resetUpdatingModal();
            }
        }

        @Override
        public void onError(Exception e) {
            Context context = getContext();
            if(context != null) {
                // The failure metric is also sent before the liveness check. The error dialog that
                // follows leaves the screen on either button.
                MetricsManager.getInstance(context).sendEventFirmwareUpgradeError(getDeviceModelName());
            }
            if(!isActivityAlive()) return;
            isUpdateCompleteOrErrorDialog = true;

            Log.e("SPROCKET_LOG", "Update error", e);
            if(isOnPause) {
                sendSystemNotification(R.string.firmware_upgrading_error_title, R.string.firmware_upgrade_error_body);
            }

            resetUpdatingModal();
            showErrorDialog(R.string.firmware_upgrade_error, R.string.firmware_upgrade_error_body);
        }

        @Override
        public void onStartSendToPrinter() {
            // The download is over once sending begins, so the download modal is swapped for the
            // updating one.
            resetDownloadModal();
            showUpdatingModal();
        }

        @Override
        public void onProgress(float progress) {
            if(!isActivityAlive()) return;
            // Progress arrives as a fraction. For example, 0.8 gives 80, which switches the label
            // to the finishing text, while 0.795 gives 79 and keeps the sending text.
            int progressRound = (int) (100*progress);
            if(progressRound>=80) {
                txtSendingToPrinter.setText(R.string.finishing_firmware_upgrade);
            }
            progressBarUpdatingFirmware.setProgress(progressRound);
        }

        @Override
        public void onGetProgress(float progress) {


        }
    };


    /**
     * Hides the updating modal and zeroes its bar, so the next update starts from an empty bar.
     */
    private void resetUpdatingModal() {
        updatingModalContainer.setVisibility(View.GONE);
        progressBarUpdatingFirmware.setProgress(0);
    }

    /**
     * Hides the download modal and zeroes its bar.
     */
    private void resetDownloadModal() {
        downloadingModalContainer.setVisibility(View.GONE);
        progressBarDownloadingFirmware.setProgress(0);
    }


    /**
     * Rebuilt on every successful fetch. Each row opens its child screen with this fragment as
     * target and passes the state given here, while mSprocketDevice is read at click time. Nothing
     * is wired when there is no activity.
     */
    private void updateClickListener(final SprocketDeviceState deviceState) {
        if (getActivity() == null || getActivity().getSupportFragmentManager() == null) return;
        autoOffContainer.setOnClickListener((View v) -> {
            DeviceTimerSelectFragment fragment = DeviceTimerSelectFragment.newInstance(mSprocketDevice, deviceState, SprocketAccessoryKey.AUTO_OFF);
            fragment.setTargetFragment(DeviceDetailFragment.this, 0);

            FragmentUtil.replaceFragment(getActivity().getSupportFragmentManager(),
                    R.id.device_content, fragment, AUTO_OFF_FRAGMENT_TAG,
                    AnimatorUtil.AnimationDirection.ForwardAndReverseBackStack);
        });

        sleepTimerContainer.setOnClickListener((View v) -> {
            DeviceTimerSelectFragment fragment = DeviceTimerSelectFragment.newInstance(mSprocketDevice, deviceState, SprocketAccessoryKey.AUTO_SLEEP);
            fragment.setTargetFragment(DeviceDetailFragment.this, 0);

            FragmentUtil.replaceFragment(getActivity().getSupportFragmentManager(),
                    R.id.device_content, fragment, SLEEP_TIMER_FRAGMENT_TAG,
                    AnimatorUtil.AnimationDirection.ForwardAndReverseBackStack);
        });

        userColorContainer.setOnClickListener((View v) -> {
            DeviceColorSelectFragment fragment = DeviceColorSelectFragment.newInstance(mSprocketDevice, deviceState, SprocketAccessoryKey.USER_COLOR);
            fragment.setTargetFragment(DeviceDetailFragment.this, 0);

            FragmentUtil.replaceFragment(getActivity().getSupportFragmentManager(),
                    R.id.device_content, fragment, USER_COLOR_FRAGMENT_TAG,
                    AnimatorUtil.AnimationDirection.ForwardAndReverseBackStack);
        });

        soundContainer.setOnClickListener((View v) -> {
            DeviceSoundSelectorFragment fragment = DeviceSoundSelectorFragment.newInstance(mSprocketDevice, deviceState);
            fragment.setTargetFragment(DeviceDetailFragment.this, 0);

            FragmentUtil.replaceFragment(getActivity().getSupportFragmentManager(),
                    R.id.device_content, fragment, SOUND_FRAGMENT_TAG,
                    AnimatorUtil.AnimationDirection.ForwardAndReverseBackStack);
        });

        flashContainer.setOnClickListener((View v) -> {
            DeviceFlashSelectFragment fragment = DeviceFlashSelectFragment.newInstance(mSprocketDevice, deviceState);
            fragment.setTargetFragment(DeviceDetailFragment.this, 0);

            FragmentUtil.replaceFragment(getActivity().getSupportFragmentManager(),
                    R.id.device_content, fragment, FLASH_FRAGMENT_TAG,
                    AnimatorUtil.AnimationDirection.ForwardAndReverseBackStack);
        });

        customNameContainer.setOnClickListener((View v) -> {
            DeviceCustomNamePromptFragment fragment = DeviceCustomNamePromptFragment.newInstance(mSprocketDevice, deviceState);
            fragment.setTargetFragment(DeviceDetailFragment.this, 0);

            FragmentUtil.replaceFragment(getActivity().getSupportFragmentManager(),
                    R.id.device_content, fragment, CUSTOM_NAME_FRAGMENT_TAG,
                    AnimatorUtil.AnimationDirection.ForwardAndReverseBackStack);
        });

    }

    /**
     * The metric is sent before the liveness check. Both OK and cancel leave the screen.
     */
    private void showErrorDialog(int titleId, int messageId) {
        MetricsManager.getInstance(getActivity()).sendEvent(
                GoogleAnalyticsUtil.CategoryName.PRINTER_NOT_CONNECTED,
                GoogleAnalyticsUtil.ActionName.OK, GoogleAnalyticsUtil.LabelName.DEVICE_INFO);

        if(!isActivityAlive() || getContext() == null) return;
        DialogUtils.buildPositiveCancel(titleId, messageId, R.string.dialog_ok,
                ()-> {onBackPressedLocal();
                },
                ()  ->{ onBackPressedLocal();
                }).show(getFragmentManager());
    }

    /**
     * Shows each row only when the printer reports its key, and fills the row from the stored
     * state. It ends by picking the status line. mDeviceState must be non-null, as it is when
     * called from the fetch listener.
     */
    private void updateInfo() {
        if(getContext() == null) return;
        SprocketAccessoryInfo info = mDeviceState.getInfo();
        BatteryStatus batteryStatus = getBatteryState();
        // On a LUZON printer, auto-off is hidden while the battery is Charging, and the sleep
        // timer is hidden while it is InUse.
        if (info.supportsKey(SprocketAccessoryKey.AUTO_OFF)
                && !(SprocketDeviceType.LUZON.equals(DeviceUtil.getCurrentSprocketDeviceType(getSprocketService()))
                && BatteryStatus.Charging.equals(batteryStatus))) {
            autoOffContainer.setVisibility(View.VISIBLE);
            autoOffValue.setText(getTimeEnumeratedString(
                    info.get(SprocketAccessoryKey.AUTO_OFF)));
        } else {
            autoOffContainer.setVisibility(View.GONE);
        }

        if (info.supportsKey(SprocketAccessoryKey.AUTO_SLEEP)
                && !(SprocketDeviceType.LUZON.equals(DeviceUtil.getCurrentSprocketDeviceType(getSprocketService()))
                && BatteryStatus.InUse.equals(batteryStatus))) {
            sleepTimerContainer.setVisibility(View.VISIBLE);
            sleepTimerValue.setText(getTimeEnumeratedString(
                    info.get(SprocketAccessoryKey.AUTO_SLEEP)));
        } else {
            sleepTimerContainer.setVisibility(View.GONE);
        }

        if (info.supportsKey(SprocketAccessoryKey.FLASH_MODE)) {
            flashContainer.setVisibility(View.VISIBLE);
            flashValue.setText(getFlashModeString(
                    info.get(SprocketAccessoryKey.FLASH_MODE)));
        } else {
            flashContainer.setVisibility(View.GONE);
        }

        if (info.supportsKey(SprocketAccessoryKey.SOUND_LEVEL)) {
            soundContainer.setVisibility(View.VISIBLE);

            int soundLevel = info.get(SprocketAccessoryKey.SOUND_LEVEL);
            // Shown as a percentage; for example, a level of 40 prints "40 %".
            soundValue.setText(String.format(Locale.getDefault(),"%d %%", soundLevel));
        } else {
            soundContainer.setVisibility(View.GONE);
        }

        if (info.supportsKey(SprocketAccessoryKey.TOTAL_STORAGE) &&
                info.supportsKey(SprocketAccessoryKey.AVAILABLE_STORAGE)) {
            sdContainer.setVisibility(View.VISIBLE);

            sdStatus.setText(getSDInfoString(
                    info.get(SprocketAccessoryKey.AVAILABLE_STORAGE),
                    info.get(SprocketAccessoryKey.TOTAL_STORAGE)));
        } else {
            sdContainer.setVisibility(View.GONE);
        }

        // A supported but null born-on date still hides the row, because getTimestampString takes
        // a primitive long.
        if (info.supportsKey(SprocketAccessoryKey.BORN_ON_DATE) &&
                info.get(SprocketAccessoryKey.BORN_ON_DATE) != null) {
            firstPrintContainer.setVisibility(View.VISIBLE);

            firstPrint.setText(getTimestampString(
                    info.get(SprocketAccessoryKey.BORN_ON_DATE)));
        } else {
            firstPrintContainer.setVisibility(View.GONE);
        }

        if (info.supportsKey(SprocketAccessoryKey.FIRMWARE_VERSION)) {
            firmwareVersionContainer.setVisibility(View.VISIBLE);

            firmwareVersion.setText(
                    info.get(SprocketAccessoryKey.FIRMWARE_VERSION));
        } else {
            firmwareVersionContainer.setVisibility(View.GONE);
        }

        if (info.supportsKey(SprocketAccessoryKey.HARDWARE_VERSION)) {
            hardwareVersionContainer.setVisibility(View.VISIBLE);

            hardwareVersion.setText(
                    info.get(SprocketAccessoryKey.HARDWARE_VERSION));
        } else {
            hardwareVersionContainer.setVisibility(View.GONE);
        }

        if (info.supportsKey(SprocketAccessoryKey.SERIAL_NUMBER) &&
                info.get(SprocketAccessoryKey.SERIAL_NUMBER) != null) {
            serialNumberContainer.setVisibility(View.VISIBLE);

            serialNumber.setText(info.get(SprocketAccessoryKey.SERIAL_NUMBER));
        } else {
            serialNumberContainer.setVisibility(View.GONE);
        }

        // Total pages printed is gated on the smartsheet scan count feature as well as on its own
        // key.
        if (info.supportsKey(SprocketAccessoryKey.TOTAL_PAGES_PRINTED) && FeaturesController.get().isSmartsheetScanCountEnabled(getContext())) {
            totalPagesPrintedContainer.setVisibility(View.VISIBLE);

            totalPagesPrinted.setText(String.format(Locale.getDefault(),"%d",
                    info.get(SprocketAccessoryKey.TOTAL_PAGES_PRINTED)));
        } else {
            totalPagesPrintedContainer.setVisibility(View.GONE);
        }

        if (info.supportsKey(SprocketAccessoryKey.TOTAL_SMARTSHEET_SCAN_COUNT) && FeaturesController.get().isSmartsheetScanCountEnabled(getContext())) {
            smartSheetScanCountContainer.setVisibility(View.VISIBLE);

            smartSheetScanCount.setText(String.format(Locale.getDefault(),"%d",
                    info.get(SprocketAccessoryKey.TOTAL_SMARTSHEET_SCAN_COUNT)));
        } else {
            smartSheetScanCountContainer.setVisibility(View.GONE);
        }

        // Update battery status
        if (info.supportsKey(SprocketAccessoryKey.BATTERY_LEVEL)) {
            batteryContainer.setVisibility(View.VISIBLE);

            String batteryStatusText = DeviceUtil.getBatteryStateString(getSprocketService(), info);

            this.batteryStatus.setText(batteryStatusText);
        }

        pausePrintContainer.setVisibility(View.GONE);

        if (info.supportsKey(SprocketAccessoryKey.CUSTOM_NAME)) {
            customNameContainer.setVisibility(View.VISIBLE);

            customNameValue.setText(info.get(SprocketAccessoryKey.CUSTOM_NAME));

            // An empty custom name falls back to the device's display name, so the row is never
            // blank.
            if (customNameValue.getText() != null && customNameValue.getText().length() == 0) {
                customNameValue.setText(mSprocketDevice.getDisplayName());
            }
        } else {
            customNameContainer.setVisibility(View.GONE);
        }

        if (info.supportsKey(SprocketAccessoryKey.USER_COLOR) &&
                info.supportsKey(SprocketAccessoryKey.COLOR_MAPS)) {
            userColorContainer.setVisibility(View.VISIBLE);
            mColorPresenter.loadColors(info.get(SprocketAccessoryKey.COLOR_MAPS));
            mColorPresenter.setSelectedFirmwareColor(info.get(SprocketAccessoryKey.USER_COLOR));
        } else {
            userColorContainer.setVisibility(View.GONE);
        }

        macAddress.setText(mSprocketDevice.getAddress());

        // The status line takes the first match: a LUZON_25 battery state, then a running firmware
        // download, then a running installation, then the printer status message.
        if(DeviceUtil.getBatteryState(getSprocketService(), info) == DeviceUtil.BatteryState.LUZON_25) {
            errorMessage.setText(R.string.battery_critically_low);
        } else if(BaseActivity.mFWUpdationIsRunning
                && BaseActivity.getFirmwareSnackbarText().equals(getString(R.string.downloading_firmware_text))){
            errorMessage.setText(R.string.preparing_to_install_firmware);
        } else if (BaseActivity.mFWUpdationIsRunning
                && BaseActivity.getFirmwareSnackbarText().equals(getString(R.string.installation_firmware_text))) {
            errorMessage.setText(getString(R.string.installation_firmware_text));
        } else {
            errorMessage.setText(PrinterError.getDeviceStatusMessage(getContext(), mDeviceState.getPrinterStatus()));
        }
    }

    /**
     * Assumes mDeviceState and its info are set, as they are inside updateInfo.
     */
    private BatteryStatus getBatteryState() {
        return mDeviceState.getInfo().get(SprocketAccessoryKey.BATTERY_STATUS);
    }

    /**
     * Formats the timestamp as a long date in the default locale.
     */
    public static String getTimestampString(long timestampInMilliseconds) {
        java.text.DateFormat dateFormat = DateFormat.getDateInstance(DateFormat.LONG);
        Date currentDate = new Date(timestampInMilliseconds);
        return dateFormat.format(currentDate);
    }

    /**
     * Example: with 500,000 available bytes, the second value is 500, under 1000, so the MB string
     * gets 500. With 3,000,000 available bytes it is 3000, which becomes 3 for the GB string. A
     * total of 32,000,000,000 bytes passes 32000 as the second argument in both cases.
     */
    public static String getSDInfoString(long availableInBytes, long totalInBytes) {
        Resources resources = ApplicationController.getApplicationContextResources();

        Long totalInMb = totalInBytes / BYTES_TO_GB_DIVISOR;
        Long availableInKb = availableInBytes / BYTES_TO_MB_DIVISOR;

        if (availableInKb >= MB_TO_GB_DIVISOR) {
            Long availableGB = availableInKb / MB_TO_GB_DIVISOR;
            return resources.getString(R.string.sd_remaining_gb, availableGB, totalInMb);
        } else {
            return resources.getString(R.string.sd_remaining_mb, availableInKb, totalInMb);
        }
    }

    /**
     * Any mode other than AlwaysOn or AlwaysOff, including future values, reads as auto. A null
     * mode throws from the switch.
     */
    public static String getFlashModeString(Context context, FlashMode mode) {
        Resources res = context.getResources();

        switch (mode) {
            case AlwaysOn:
                return res.getString(R.string.flash_on);
            case AlwaysOff:
                return res.getString(R.string.flash_off);
            default:
                return res.getString(R.string.flash_auto);
        }
    }

    /**
     * Returns null when the fragment is detached, which leaves the TextView empty.
     */
    private String getFlashModeString(FlashMode mode) {
        if(getContext() != null) {
            return getFlashModeString(getContext(), mode);
        }
        return null;
    }

    public static GoogleAnalyticsUtil.LabelName getFlashValueMetricsLabel(FlashMode mode) {
        switch (mode) {
            case AlwaysOn:
                return GoogleAnalyticsUtil.LabelName.ON;
            case AlwaysOff:
                return GoogleAnalyticsUtil.LabelName.OFF;
            default:
                return GoogleAnalyticsUtil.LabelName.AUTO;
        }
    }

    private String getTimeEnumeratedString(EnumeratedTimeValue value) {
        if(getContext() != null) {
            return getTimeEnumeratedString(getContext(), value);
        }
        return null;
    }

    /**
     * Each value outside the six timed cases falls to the default. canAwake chooses between the
     * always-awake and always-on labels; sleep metrics pass true for HPLPPDevice instances.
     */
    public static GoogleAnalyticsUtil.LabelName getTimeEnumeratedMetricsLabel(EnumeratedTimeValue value, boolean canAwake) {
        switch (value) {
            case After3min:
                return GoogleAnalyticsUtil.LabelName.THREE_MIN;
            case After5min:
                return GoogleAnalyticsUtil.LabelName.FIVE_MIN;
            case After10min:
                return GoogleAnalyticsUtil.LabelName.TEN_MIN;
            case After1hour:
                return GoogleAnalyticsUtil.LabelName.ONE_HOUR;
            case After2hours:
                return GoogleAnalyticsUtil.LabelName.TWO_HOUR;
            case After5hours:
                return GoogleAnalyticsUtil.LabelName.FIVE_HOUR;
            default:
                return canAwake ? GoogleAnalyticsUtil.LabelName.ALWAYS_AWAKE :
                        GoogleAnalyticsUtil.LabelName.ALWAYS_ON;
        }
    }

    /**
     * Values outside the six timed cases read as always on.
     */
    public static String getTimeEnumeratedString(Context context, EnumeratedTimeValue value) {
        Resources res = context.getResources();

        switch (value) {
            case After3min:
                return res.getString(R.string.three_minutes);
            case After5min:
                return res.getString(R.string.five_minutes);
            case After10min:
                return res.getString(R.string.ten_minutes);
            case After1hour:
                return res.getString(R.string.one_hour);
            case After2hours:
                return res.getString(R.string.two_hours);
            case After5hours:
                return res.getString(R.string.five_hours);
            default:
                return res.getString(R.string.always_on);
        }
    }

    /**
     * Picks the formatter by the runtime type of the option value. Any type other than FlashMode,
     * EnumeratedTimeValue or MappedColor gives null.
     */
    public static String getStringValueFromDeviceOption(Context context, DeviceOption deviceOption) {
        if(deviceOption.getOptionValue() instanceof FlashMode) {
            return getFlashModeString(context, (FlashMode) deviceOption.getOptionValue());
        } else if(deviceOption.getOptionValue() instanceof EnumeratedTimeValue) {
            return getTimeEnumeratedString(context, (EnumeratedTimeValue) deviceOption.getOptionValue());
        } else if(deviceOption.getOptionValue() instanceof MappedColor) {
            return getMappedUIColorString(context, (MappedColor) deviceOption.getOptionValue());
        }
        return null;
    }

    /**
     * Colour ids 2 to 6 have their own labels; id 1 and any unknown id use the default label.
     */
    public static GoogleAnalyticsUtil.LabelName getMappedUIColorMetricsLabel(MappedColor color) {
        switch (color.getColorId()) {
            case 2:
                return GoogleAnalyticsUtil.LabelName.COLOR_BLUE;
            case 3:
                return GoogleAnalyticsUtil.LabelName.COLOR_PURPLE;
            case 4:
                return GoogleAnalyticsUtil.LabelName.COLOR_PINK;
            case 5:
                return GoogleAnalyticsUtil.LabelName.COLOR_YELLOW;
            case 6:
                return GoogleAnalyticsUtil.LabelName.COLOR_GREEN;
            case 1:
            default:
                return GoogleAnalyticsUtil.LabelName.COLOR_DEFAULT;
        }
    }

    /**
     * Same id mapping as getMappedUIColorMetricsLabel, producing display strings instead of metric
     * labels.
     */
    public static String getMappedUIColorString(Context context, MappedColor color) {

        switch (color.getColorId()) {
            case 2:
                return context.getString(R.string.blue_color);
            case 3:
                return context.getString(R.string.purple_color);
            case 4:
                return context.getString(R.string.pink_color);
            case 5:
                return context.getString(R.string.yellow_color);
            case 6:
                return context.getString(R.string.green_color);
            case 1:
            default:
                return context.getString(R.string.default_color);
        }
    }

    /**
     * Also clears both firmware modals, so showing the spinner for a settings change or reload
     * hides any download or update progress.
     */
    private void showLoadingSpinner() {
        Log.d("SPROCKET_LOG", "DeviceDetailFragment:showLoadingSpinner:644 ");
        resetDownloadModal();
        resetUpdatingModal();
        blurredImage.setAlpha(0.6f);
        blurredImage.setVisibility(View.VISIBLE);
        loadingProgressBar.setVisibility(View.VISIBLE);
    }

    /**
     * Skipped unless the fragment is added, visible and has the user-visible hint. A fetch that
     * returns while hidden leaves the spinner as it was.
     */
    private void hideLoadingSpinner() {
        if(!isThisAlive()) return;
        blurredImage.setVisibility(View.GONE);
        loadingProgressBar.setVisibility(View.GONE);
    }

    private boolean isThisAlive() {
        boolean isAlive = isAdded() && isVisible() && getUserVisibleHint();
        Log.d("SPROCKET_LOG", "DeviceDetailFragment:isThisAlive:1153 " + isAlive);
        return isAlive;
    }

    /**
     * The notification reopens this activity's own class. The fixed id 0 means a later
     * notification replaces an earlier one instead of stacking.
     */
    private void sendSystemNotification(int titleResId, int descriptionResId) {
        Activity activity = getActivity();
        if(!isActivityAlive() || activity == null) return;
        Intent intent = new Intent(activity, activity.getClass());
        intent.setPackage("com.hp.impulse.panorama");

        // Built through Api32BehaviourUtils with FLAG_UPDATE_CURRENT, so the pending intent's
        // extras are updated in place.
        PendingIntent pIntent = Api32BehaviourUtils.getInstance().createPendingIntentGetActivity(activity, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(activity)
                .setSmallIcon(R.drawable.gallery_camera_buttonicon)
                .setContentTitle(getString(R.string.app_name) + " " + getString(titleResId))
                .setContentText(getString(descriptionResId))
                .setContentIntent(pIntent);

        NotificationManager mNotificationManager =
                (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        if(mNotificationManager != null) {
            mNotificationManager.notify(0, builder.build());
        }
    }


    /**
     * New-server download. Per-file progress fills the download modal, byte progress drives its
     * bar, and on completion the files are sent to the printer through mUpdateListener.
     */
    private void downloadFirmwareNewServer(SoftwareUpdateController softwareUpdateController,
                                           CheckVersionResponse checkVersionResponse,
                                           BaseActivity activity) {
         softwareUpdateController.downloadAndSaveFirmwareFiles(checkVersionResponse, activity, new SoftwareUpdateController.DownloadFirmwareFilesListener() {
             // Last percentage written to the bar, used to skip repeated or off-step updates.
             private int last = 0;

             @Override
             public void onNewFileDownloaded(int totalFileDownloads, int totalFilesDownloads) {
                 // Passes the second argument as the done count and the first as the total.
                 showDownloadModal(totalFilesDownloads, totalFileDownloads);
             }

             @Override
             public void onCompleteDownload(@NonNull Map<String, EncryptionInfo> newFiles) {
                 // Completion is dropped once the activity is finishing. Otherwise the swap from
                 // download to install runs on the UI thread.
                 if(!isActivityAlive() || getActivity() == null) return;

                 getActivity().runOnUiThread(() -> {
                     resetDownloadModal();
                     // Without a service the download modal is already closed and nothing is sent.
                     if(getSprocketService() == null) return;
                     showUpdatingModal();
                     softwareUpdateController.sendFirmwareToPrinter(checkVersionResponse, newFiles, activity, mUpdateListener);
                 });
             }



             @Override
             public void updateTotalDownloaded(long fileLength, long bytesSent) {
                 // Example: 500 of 2000 bytes gives 25, which differs from last and is a multiple
                 // of 5, so the bar moves to 25. 520 bytes gives 26 and is skipped. With
                 // fileLength 0 the float division gives NaN or infinity, cast to 0 or
                 // Integer.MAX_VALUE, and the latter is never a multiple of 5.
                 int pct = (int) ((bytesSent / (float) fileLength) * 100f);
                 if (pct != last && pct % 5 == 0) {
                     last = pct;
                     progressBarDownloadingFirmware.setProgress( pct);
                 }
             }
         });
    }

    /**
     * Keeps the request as pending and sends it at once. A null request only clears the pending
     * one.
     */
    private void enqueueOptionsRequest(SprocketDeviceOptionsRequest request) {
        mDeviceOptionsRequest = request;

        if(mDeviceOptionsRequest != null) {
            sendOptionsRequest(mDeviceOptionsRequest);
        }
    }

    /**
     * On error the pending request is dropped and an error dialog offers to leave the screen. On
     * success metrics are sent first, because they read the request before it is cleared, and then
     * the screen reloads with the new values.
     */
    private final SetOptionsListener mSetOptionsListener = new SetOptionsListener() {
        @Override
        public void onError(SprocketException exception) {
            Log.e("SPROCKET_LOG", "DeviceDetailFragment:1245 FW_UPGRADE set options error", exception);
            mDeviceOptionsRequest = null;
            hideLoadingSpinner();
            showErrorUpdatingValuesDialog();
            }

        @Override
        public void onDone(SprocketDevice device) {
            Log.d("SPROCKET_LOG", "DeviceDetailFragment:1253 FW_UPGRADE did update options");
            sendPrinterSettingsMetrics(device, mDeviceOptionsRequest);
            mDeviceOptionsRequest = null;
            setupFragment();
        }
    };

    /**
     * With no context or service the request is parked, and onSprocketServiceConnected sends it
     * later. Otherwise the spinner covers the screen until mSetOptionsListener answers.
     */
    private void sendOptionsRequest(SprocketDeviceOptionsRequest request) {
        SprocketService service = getSprocketService();
        if (getContext() == null || service == null) {
            mDeviceOptionsRequest = request;
            return;
        }

        SetOptionsAction setOptionsAction = new SetOptionsAction(service, mSetOptionsListener);
        showLoadingSpinner();
        setOptionsAction.run(request, false);
    }

    @Override
    public void onDeviceDetailBuildOptions(SprocketDeviceOptionsRequest request) {
        enqueueOptionsRequest(request);
    }


    /**
     * True while the host activity exists and is not finishing. Most callbacks test this before
     * touching views.
     */
    private boolean isActivityAlive() {
        Activity activity = getActivity();
        if(activity == null || activity.isFinishing()){
            return false;
        }
        return true;
    }

    /**
     * Sends any option change made while disconnected, then reloads the screen unless a firmware
     * modal or result dialog must stay on top.
     */
    @Override
    public void onSprocketServiceConnected(SprocketService service) {
        SprocketDeviceOptionsRequest options = mDeviceOptionsRequest;
        if (options != null) {
            sendOptionsRequest(options);
        }

        if(!isPreventRedrawUIForUpdate()) {
            infoContainer.setVisibility(View.GONE);
            showLoadingSpinner();
            setupFragment();
        }
    }

    /**
     * Hides the upgrade button and shows an error whose OK leaves the screen, posted to the UI
     * thread.
     */
    private void showErrorUpdatingValuesDialog(){
        DeviceDetailActivity activity = (DeviceDetailActivity) getActivity();
        if(activity == null || activity.getApplicationContext() == null) return;
        setVisibilityFirmwareUpgradeContainer(View.GONE);
        final CustomDialogFragment fragment = DialogUtils.buildPositive(R.string.an_error_ocurred, R.string.error_updating_values,
                R.string.dialog_ok, activity::onBackPressed);
        activity.runOnUiThread(() -> fragment.show(getFragmentManager()));
    }

    /**
     * Builds a request from the current options with only PAUSE_PRINTING changed, and sends it
     * like any other option change. It is ignored before the first state arrives.
     */
    private final CompoundButton.OnCheckedChangeListener mPausePrintCheckedListener =
            new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (mDeviceState == null) return;
            SprocketAccessoryInfo accessoryInfo = mDeviceState.getInfo();
            SprocketDeviceOptionsRequest request = accessoryInfo.createOptionsRequest();
            request.set(SprocketAccessoryKey.PAUSE_PRINTING, isChecked);
            enqueueOptionsRequest(request);
        }
    };


    /**
     * Sends one PRINTER_SETTINGS event for the first key present, checked in order: AUTO_SLEEP,
     * AUTO_OFF, USER_COLOR, PAUSE_PRINTING, SOUND_LEVEL, FLASH_MODE. For example, a sound level of
     * 40 sends label "40%" with action SOUND. Nothing is sent when the action or label stays null,
     * as for a device type with no action or a missing colour map.
     */
    private void sendPrinterSettingsMetrics(SprocketDevice device, SprocketDeviceOptionsRequest request) {
        String label = null;
        GoogleAnalyticsUtil.ActionName action = null;
        Object paramValue = null;

        if ((paramValue = request.get(SprocketAccessoryKey.AUTO_SLEEP)) != null) {
            boolean isHPLPPDevice = device instanceof HPLPPDevice;
            // For auto-sleep, whether the device is an HPLPPDevice both picks the always-awake
            // label and selects the sleep variant of the action.
            label = getTimeEnumeratedMetricsLabel((EnumeratedTimeValue) paramValue,
                    isHPLPPDevice).getValue();
            action = getAutoPowerOffEventAction(device, isHPLPPDevice);

        } else if ((paramValue = request.get(SprocketAccessoryKey.AUTO_OFF)) != null) {
            label = getTimeEnumeratedMetricsLabel((EnumeratedTimeValue) paramValue, false).getValue();
            action = getAutoPowerOffEventAction(device, false);
        } else if ((paramValue = request.get(SprocketAccessoryKey.USER_COLOR)) != null) {
            MappedColorCollection mapping = ((HPLPPDevice) device).getColorMap();
            if (mapping != null) {
                // The firmware colour in the request is mapped back to its UI colour through the
                // device's colour map, so the label names the colour the user picked.
                MappedColor color = mapping.getMappedColorFromFWColor(request.get(SprocketAccessoryKey.USER_COLOR));
                label = getMappedUIColorMetricsLabel(color).getValue();
                action = getUserColorEventAction(device);

            }
        } else if ((paramValue =  request.get(SprocketAccessoryKey.PAUSE_PRINTING)) != null) {
            label = getPausePrintingMetricsLabel((Boolean) paramValue).getValue();
            action = getPausePrintEventAction(device);

        } else if ((paramValue =  request.get(SprocketAccessoryKey.SOUND_LEVEL)) != null) {
            label = paramValue + "%";
            action = GoogleAnalyticsUtil.ActionName.SOUND;

        } else if ((paramValue = request.get(SprocketAccessoryKey.FLASH_MODE)) != null) {
            label = getFlashValueMetricsLabel((FlashMode) paramValue).getValue();
            action = GoogleAnalyticsUtil.ActionName.FLASH;
        }

        if(paramValue != null && action != null && label != null) {
            MetricsManager.getInstance(getActivity()).sendEvent(GoogleAnalyticsUtil.CategoryName.PRINTER_SETTINGS,
                    action, label);
        }
    }

    /**
     * Only HPLPP device types have pause-print actions: IBIZA, LUZON and GRAND_BAHAMA. Others get
     * null, so no metric is sent.
     */
    private GoogleAnalyticsUtil.ActionName getPausePrintEventAction(SprocketDevice device) {
        if(device.getDeviceType().isHPLPP()) {
            switch (device.getDeviceType()) {
                case IBIZA: {
                    return GoogleAnalyticsUtil.ActionName.PAUSE_PRINT_IBIZA;
                }
                case LUZON: {
                    return GoogleAnalyticsUtil.ActionName.PAUSE_PRINT_LUZON;
                }
                case GRAND_BAHAMA: {
                    return GoogleAnalyticsUtil.ActionName.PAUSE_PRINT_GRAND_BAHAMA;
                }
                default:
                    return null;

            }
        }
        return null;
    }

    private static GoogleAnalyticsUtil.LabelName getPausePrintingMetricsLabel(Boolean checked) {
        return checked ? GoogleAnalyticsUtil.LabelName.ON : GoogleAnalyticsUtil.LabelName.OFF;
    }

    private GoogleAnalyticsUtil.ActionName getUserColorEventAction(SprocketDevice device) {
        switch (device.getDeviceType()) {
            case IBIZA :
                return GoogleAnalyticsUtil.ActionName.COLOR_IBIZA;
            case LUZON:
                return GoogleAnalyticsUtil.ActionName.COLOR_LUZON;
            case GRAND_BAHAMA:
                return GoogleAnalyticsUtil.ActionName.COLOR_GRAND_BAHAMA;
            default:
                return null;
        }
    }

    /**
     * The sleep flag only affects IBIZA, LUZON and GRAND_BAHAMA. IMPULSE, MAUI and BAHAMA always
     * get their auto-off action, and any other type gets null.
     */
    private GoogleAnalyticsUtil.ActionName getAutoPowerOffEventAction(SprocketDevice device, boolean sleep) {
        GoogleAnalyticsUtil.ActionName actionName = null;
        switch (device.getDeviceType()) {
            case IBIZA : {
                return sleep ? GoogleAnalyticsUtil.ActionName.AUTO_SLEEP_IBIZA :
                        GoogleAnalyticsUtil.ActionName.AUTO_OFF_IBIZA;
            }
            case LUZON: {
                return sleep ? GoogleAnalyticsUtil.ActionName.AUTO_SLEEP_LUZON :
                        GoogleAnalyticsUtil.ActionName.AUTO_OFF_LUZON;
            }
            case GRAND_BAHAMA: {
                return sleep ? GoogleAnalyticsUtil.ActionName.AUTO_SLEEP_GRAND_BAHAMA :
                        GoogleAnalyticsUtil.ActionName.AUTO_OFF_GRAND_BAHAMA;
            }
            case IMPULSE: {
                return GoogleAnalyticsUtil.ActionName.AUTO_OFF_SPROCKET;

            }
            case MAUI: {
                return GoogleAnalyticsUtil.ActionName.AUTO_OFF_MAUI;

            }
            case BAHAMA: {
                return GoogleAnalyticsUtil.ActionName.AUTO_OFF_BAHAMA;

            }
        }
        return actionName;
    }

    /**
     * Public hook that recolours the upgrade button from the snackbar state without changing its
     * visibility.
     */
    public void updateVisibilityFirmwareUpgradeContainerButton() {
            updateFirmwareButtonStatus();
    }
}
