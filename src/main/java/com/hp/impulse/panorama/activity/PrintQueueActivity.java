/*
 * Runs the print queue screen and coordinates its fragments: the queue list, the history drawer,
 * the footer with the print controls, the item preview and the device selection drawer. In onStart
 * it binds to QueueService and unbinds in onStop. Each connect and disconnect step is passed first
 * to the presenter and then to the three main fragments, so all of them see the same service
 * instance. A FetchInfoAgent feeds device connection state and accessory info into the toolbar
 * indicators and the play/pause state. SprocketService callbacks keep activeDevice, the service's
 * active device, apart from currentDevice, the one the user is viewing; whenever the two differ,
 * the print controls are disabled. Static helpers open the screen and count queued items for a
 * client.
 */
package com.hp.impulse.panorama.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.LinearLayoutCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.hp.impulse.panorama.R;
import com.hp.impulse.panorama.fragment.AddPrinterDialog;
import com.hp.impulse.panorama.fragment.CustomDialogFragment;
import com.hp.impulse.panorama.fragment.DeviceSelectionFragment;
import com.hp.impulse.panorama.fragment.PrintQueueDrawerFragment;
import com.hp.impulse.panorama.fragment.PrintQueueFooterFragment;
import com.hp.impulse.panorama.fragment.PrintQueueItemPreviewFragment;
import com.hp.impulse.panorama.fragment.PrintQueueListFragment;
import com.hp.impulse.panorama.interfaces.QueueConnectedActivity;
import com.hp.impulse.panorama.model.PrinterError;
import com.hp.impulse.panorama.model.QueueItem;
import com.hp.impulse.panorama.presenter.PrintQueuePresenter;
import com.hp.impulse.panorama.presenter.manager.metrics.MetricsManager;
import com.hp.impulse.panorama.services.QueueService;
import com.hp.impulse.panorama.services.agents.FetchInfoAgent;
import com.hp.impulse.panorama.util.AnimatorUtil;
import com.hp.impulse.panorama.util.DeviceUtil;
import com.hp.impulse.panorama.util.DialogUtils;
import com.hp.impulse.panorama.util.GoogleAnalyticsUtil;
import com.hp.impulse.panorama.util.PrintUtils;
import com.hp.impulse.panorama.util.SharedQueueUtil;
import com.hp.impulselib.HPLPP.messages.model.RgbColor;
import com.hp.impulselib.SprocketService;
import com.hp.impulselib.actions.SelectActiveClientAction;
import com.hp.impulselib.actions.listeners.SelectActiveClientListener;
import com.hp.impulselib.bt.client.SprocketClient;
import com.hp.impulselib.bt.client.SprocketClientListener;
import com.hp.impulselib.device.SprocketDevice;
import com.hp.impulselib.exception.SprocketException;
import com.hp.impulselib.model.ErrorState;
import com.hp.impulselib.model.SprocketAccessoryInfo;
import com.hp.impulselib.model.SprocketActiveDeviceLock;
import com.hp.impulselib.model.SprocketDeviceState;
import com.hp.impulselib.model.keys.SprocketAccessoryKey;
import com.hp.impulselib.model.keys.SprocketFeatureKey;
import com.hp.impulselib.util.AppUtil;
import com.hp.impulselib.util.SprocketError;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.List;
import java.util.Objects;

/**
 * Acts as the listener for its own fragments and for continue-print events, so fragment and device
 * actions come back here and are then passed to the presenter or the footer.
 */
public class PrintQueueActivity extends BaseActivity
        implements PrintQueueListFragment.PrintQueueListFragmentListener,
        PrintQueueDrawerFragment.PrintQueueLastSentFragmentListener,
        QueueConnectedActivity,
        PrintQueueFooterFragment.PrintQueueFooterListener,
        DeviceSelectionFragment.DeviceSelectionListener,
        SprocketService.OnReceiveContinuesPrint {

    public static final String PRINT_QUEUE_LIST_FRAGMENT = "print_queue_list_fragment";
    public static final String PRINT_QUEUE_HISTORY_FRAGMENT = "print_queue_history_fragment";
    public static final String PRINT_QUEUE_FOOTER_FRAGMENT = "print_queue_footer_fragment";
    public static final String PRINT_QUEUE_ITEM_PREVIEW_FRAGMENT = "print_queue_item_preview_fragment";
    public static final String PRINT_QUEUE_DEVICE_SELECTION_FRAGMENT = "print_queue_device_selection_fragment";
    /**
     * Passed to the device selection drawer as PRINTER_LIMIT_KEY in openDeviceDrawer.
     */
    public static final int PRINTER_LIMIT = 5;
    /**
     * Alpha for the make-active button while a switch lock exists; setMakeActivePrinterEnabled
     * sets it back to 1.
     */
    public static final float ACTIVE_PRINTER_DISABLED_ALPHA = 0.4f;
    public static final String TAG = "PrintQueueActivity";
    public static final int BATTERY_LEVEL_NOT_AVAILABLE = -1;
    /**
     * Created in onCreate after the views are bound, and destroyed in onDestroy.
     */
    public PrintQueuePresenter presenter;
    @BindView(R.id.print_queue_toolbar)
    LinearLayoutCompat toolbar;
    @BindView(R.id.device_connected_circle)
    ImageView deviceConnectedCircle;
    @BindView(R.id.connection_spinner)
    ProgressBar connectionSpinner;
    @BindView(R.id.make_active_printer_button)
    Button makeActivePrinter;
    @BindView(R.id.device_battery_status)
    ImageView deviceBatteryStatus;
    @BindView(R.id.print_queue_body_container)
    RelativeLayout printQueueBodyContainer;
    @BindView(R.id.print_queue_history_container)
    View printQueueHistoryContainer;
    @BindView(R.id.print_queue_snackbar_container)
    FrameLayout printQueueSnackbarContainer;
    @BindView(R.id.device_status_container)
    View deviceStatusContainer;
    @BindView(R.id.device_selection_click_box)
    View currentDeviceSelector;
    @BindView(R.id.current_device_text)
    TextView currentDeviceText;
    @BindView(R.id.current_device_job_color)
    ImageView currentDeviceJobColor;
    @BindView(R.id.current_device_select_arrow)
    View currentDeviceSelectArrow;
    /**
     * The list, drawer and footer fragments are taken from the saved state or created in onCreate,
     * so they are non-null after onCreate whenever the saved bundle holds them.
     */
    PrintQueueListFragment printQueueListFragment;
    PrintQueueDrawerFragment printQueueDrawerFragment;
    PrintQueueFooterFragment printQueueFooterFragment;
    /**
     * Non-null exactly while the device drawer is open: openDeviceDrawer sets it and
     * closeDeviceDrawer clears it, and currentDeviceSelectorClicked uses that to toggle.
     */
    DeviceSelectionFragment deviceSelectionFragment;
    ImageView backIV;
    /**
     * The device the user picked in the drawer. When it differs from activeDevice, the screen is
     * in a browse-only state with printing disabled.
     */
    private SprocketDevice currentDevice;
    private SprocketDevice activeDevice;
    /**
     * Set while the 250 ms arrow rotation runs; open and close calls made during that time are
     * ignored.
     */
    private boolean isAnimating;
    private FetchInfoAgent fetchInfoAgent;
    /**
     * On success nothing happens here, because the UI was already updated when the button was
     * clicked. Errors are shown as a toast only while the sprocket service still exists.
     */
    SelectActiveClientListener selectActiveClientListener = new SelectActiveClientListener() {
        @Override
        public void onClientSelected(SprocketClient client) {
        }

        @Override
        public void onError(SprocketException e) {
            if (getSprocketService() == null) return;
            Toast.makeText(PrintQueueActivity.this, e.getLocalizedMessage(), Toast.LENGTH_LONG).show();
        }
    };

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context so ViewPump's inflation interceptors apply to every view this
        // activity inflates.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }


    private void initializeViews() {
        // Starts with the connection dot, spinner and battery hidden until the info agent reports
        // a state.
        removeConnectednessStatus();
    }

    /**
     * A back press closes the device drawer first, then the history drawer, and only then does the
     * default handling run, which pops a preview fragment or finishes the activity. Each step that
     * closes something consumes the press.
     */
    @Override
    public void onBackPressed() {
        if (closeDeviceDrawer()) {
            return;
        }
        if (printQueueDrawerFragment.closeDrawer()) {
            return;
        }
        super.onBackPressed();
    }


    /**
     * Null before the first bind completes and after the service disconnects; callers of
     * getQueueService must allow for that.
     */
    QueueService mQueueService;


    ServiceConnection mQueueServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The cast assumes the bound service runs in this process and returns its own binder
            // subclass.
            QueueService.QueueServiceBinder binder = (QueueService.QueueServiceBinder) service;
            mQueueService = binder.getService();
            presenter.onQueueServiceConnected(mQueueService);
            printQueueDrawerFragment.onQueueServiceConnected(mQueueService);
            printQueueFooterFragment.onQueueServiceConnected(mQueueService);
            printQueueListFragment.onQueueServiceConnected(mQueueService);
            // Called last so the print button is computed only after the presenter and every
            // fragment hold the service.
            presenter.setPrintButton();
        }

        @Override
        public void onServiceDisconnected(ComponentName arg0) {
            mQueueService = null;
            presenter.onQueueServiceDisconnected();
            printQueueDrawerFragment.onQueueServiceDisconnected();
            printQueueFooterFragment.onQueueServiceDisconnected();
            printQueueListFragment.onQueueServiceDisconnected();
        }
    };

    @Override
    public void onCreate(final Bundle bundle) {
        super.onCreate(bundle);

        // On recreation the fragments come back from the FragmentManager under the same keys that
        // onSaveInstanceState uses. On a fresh start only the footer is attached here; the list
        // and history fragments are attached later by addPrintQueueListFragment and
        // addPrintQueueHistoryFragment.
        if (bundle != null && getSupportFragmentManager() != null) {
            printQueueListFragment = (PrintQueueListFragment) getSupportFragmentManager().getFragment(bundle, PRINT_QUEUE_LIST_FRAGMENT);
            printQueueDrawerFragment = (PrintQueueDrawerFragment) getSupportFragmentManager().getFragment(bundle, PRINT_QUEUE_HISTORY_FRAGMENT);
            printQueueFooterFragment = (PrintQueueFooterFragment) getSupportFragmentManager().getFragment(bundle, PRINT_QUEUE_FOOTER_FRAGMENT);
        } else {
            printQueueListFragment = new PrintQueueListFragment();
            printQueueDrawerFragment = new PrintQueueDrawerFragment();
            printQueueFooterFragment = new PrintQueueFooterFragment();
            getSupportFragmentManager().beginTransaction().add(R.id.print_queue_footer_container, printQueueFooterFragment, PRINT_QUEUE_FOOTER_FRAGMENT).commit();
        }

        // The layout has to be set before ButterKnife.bind, which looks up the annotated views in
        // it.
        setContentView(R.layout.activity_print_queue);

        ButterKnife.bind(this);

        initializeToolbar();

        setSnackBarContainer(printQueueSnackbarContainer);

        // The presenter is created after binding and after the snackbar container is set, so it
        // can rely on the views.
        presenter = new PrintQueuePresenter(this);
        presenter.init();

        backIV = findViewById(R.id.backIV);
        backIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // The agent reports to mInfoListener, whose handlers touch the bound views. Passing false
        // is a constructor option of the agent.
        fetchInfoAgent = new FetchInfoAgent(mInfoListener, false);
        initializeViews();

        currentDeviceSelector.setOnClickListener(v -> currentDeviceSelectorClicked());

        // Asks the service to make the viewed device active, then updates the UI straight away
        // without waiting for the result: it hides the button, shows the connecting spinner
        // (connecting is true) and enables the print button.
        makeActivePrinter.setOnClickListener(v -> {
            SelectActiveClientAction selectActiveClientAction = new SelectActiveClientAction(getSprocketService(),
                    selectActiveClientListener,
                    true);
            selectActiveClientAction.run(currentDevice, false);
            makeActivePrinter.setVisibility(View.GONE);
            updateDeviceReadyVisibility(View.VISIBLE, null, true);
            printQueueFooterFragment.setPrintButtonDisabled(false);
            presenter.setPrintButton();
        });
        // Registers for continue-print callbacks only if the sprocket service is already available
        // at creation; both callbacks are empty here.
        SprocketService service = getSprocketService();
        if (service != null) service.setOnReceiveContinuesPrint(this);
    }

    public ViewGroup getSnackBarContainer() {
        return printQueueSnackbarContainer;
    }

    private void initializeToolbar() {
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the three fragments under the same keys that onCreate reads back.
        getSupportFragmentManager().putFragment(outState, PRINT_QUEUE_FOOTER_FRAGMENT, printQueueFooterFragment);
        getSupportFragmentManager().putFragment(outState, PRINT_QUEUE_HISTORY_FRAGMENT, printQueueDrawerFragment);
        getSupportFragmentManager().putFragment(outState, PRINT_QUEUE_LIST_FRAGMENT, printQueueListFragment);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Every listener is told "connecting" before bindService, so each can show a waiting state
        // until onServiceConnected arrives.
        presenter.onQueueServiceConnecting();
        printQueueDrawerFragment.onQueueServiceConnecting();
        printQueueFooterFragment.onQueueServiceConnecting();
        printQueueListFragment.onQueueServiceConnecting();
        // BIND_AUTO_CREATE creates QueueService if it is not already running.
        bindService(new Intent(this, QueueService.class), mQueueServiceConnection, Context.BIND_AUTO_CREATE);
        // The print button stays disabled until the info agent reports CONNECTED.
        setPrintButtonDisabled(true);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Passes the current service, which is null if the bind never completed, so that each
        // listener can detach before the unbind.
        presenter.onQueueServiceDisconnecting(mQueueService);
        printQueueDrawerFragment.onQueueServiceDisconnecting(mQueueService);
        printQueueFooterFragment.onQueueServiceDisconnecting(mQueueService);
        printQueueListFragment.onQueueServiceDisconnecting(mQueueService);
        unbindService(mQueueServiceConnection);
    }

    @Override
    public QueueService getQueueService() {
        return mQueueService;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        presenter.destroy();
    }

    @Override
    protected void onResumeFragments() {
        super.onResumeFragments();
    }

    @Override
    protected void onResume() {
        super.onResume();
        presenter.resume();

    }

    @Override
    protected void onPause() {
        super.onPause();
        presenter.pause();

    }

    /**
     * Adds the list fragment only when no fragment with its tag exists, so repeated calls are
     * no-ops. commitAllowingStateLoss lets this run even after state has been saved.
     */
    public void addPrintQueueListFragment() {
        if (getSupportFragmentManager().findFragmentByTag(PRINT_QUEUE_LIST_FRAGMENT) == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.print_queue_body_container, printQueueListFragment, PRINT_QUEUE_LIST_FRAGMENT)
                    .commitAllowingStateLoss();
        }
    }

    public void addPrintQueueHistoryFragment() {
        // Same tag guard as the list fragment, but the history fragment is added to its own
        // container with a normal commit.
        if (getSupportFragmentManager().findFragmentByTag(PRINT_QUEUE_HISTORY_FRAGMENT) == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.print_queue_history_container, printQueueDrawerFragment, PRINT_QUEUE_HISTORY_FRAGMENT)
                    .commit();
        }
    }

    /**
     * Shows at most one preview at a time. The item travels as a Parcelable argument under
     * PREVIEW_QUEUE_ITEM_KEY. Because the transaction goes on the back stack, the default back
     * handling removes the preview.
     */
    public void addPreviewFragment(QueueItem queueItem) {
        PrintQueueItemPreviewFragment previewFragment = (PrintQueueItemPreviewFragment) getSupportFragmentManager()
                .findFragmentByTag(PRINT_QUEUE_ITEM_PREVIEW_FRAGMENT);
        if (previewFragment == null) {
            previewFragment = new PrintQueueItemPreviewFragment();

            Bundle bundle = new Bundle();
            bundle.putParcelable("PREVIEW_QUEUE_ITEM_KEY", queueItem);

            previewFragment.setArguments(bundle);

            getSupportFragmentManager().beginTransaction()
                    .add(R.id.print_queue_item_preview_container, previewFragment, PRINT_QUEUE_ITEM_PREVIEW_FRAGMENT)
                    .addToBackStack(null)
                    .commit();
        }
    }

    public void setPrinting() {
        printQueueFooterFragment.setPrinting();
    }

    public void setPaused() {
        printQueueFooterFragment.setPaused();
    }

    /**
     * CLEAR_TOP brings an existing gallery instance forward and clears the activities above it,
     * this one included. The settings screen is then started on top with the flag that opens
     * printer management, so back from settings returns to the gallery.
     */
    private void launchManagePrinters() {
        Intent galleryIntent = new Intent(PrintQueueActivity.this, GalleryActivity.class);
        galleryIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        startActivity(galleryIntent);

        Intent printersIntent = new Intent(PrintQueueActivity.this, SettingsAndPrintersActivity.class);
        printersIntent.putExtra("start_with_manage_printers", true);
        startActivity(printersIntent);
    }

    @Override
    public void finish() {
        super.finish();
        // Adds the backward slide animation that pairs with the forward one used in
        // startPrintQueueActivity.
        AnimatorUtil.addSlideOverReadingBackwardAnimation(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Permission results go to the presenter after the base class has handled them.
        presenter.handleRequestPermissionResult(requestCode, permissions, grantResults);

    }

    /**
     * Continue-print events need no action on this screen.
     */
    @Override
    public void onAddToQueForContinuePrint() {

    }

    @Override
    public void onClickPrintForContinuePrint() {

    }

    @Override
    public void onImageClick(QueueItem queueItem) {
        presenter.imageClicked(queueItem);
    }

    @Override
    public void onLastSentImageClick(QueueItem queueItem) {
        presenter.imageClicked(queueItem);
    }

    @Override
    public void onHistoryDrawerOpened() {
        // While the history drawer is open, the body is laid out above the footer instead of the
        // drawer. The device drawer is closed so the two drawers never overlap.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) printQueueBodyContainer.getLayoutParams();
        layoutParams.addRule(RelativeLayout.ABOVE, R.id.print_queue_footer_container);
        closeDeviceDrawer();
    }

    @Override
    public void onHistoryDrawerClosed() {
        // Once the drawer closes, the body is laid out above the history container again.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) printQueueBodyContainer.getLayoutParams();
        layoutParams.addRule(RelativeLayout.ABOVE, R.id.print_queue_history_container);
    }

    /**
     * A skip-cutting error is shown only while no error is recorded and Bluetooth is on.
     * Recording it suppresses repeats until it is cleared. Other errors get a resume dialog only
     * when their type allows resuming.
     */
    public void showErrorDialog(final ErrorState errorState) {
        // currentSprocketError is an inherited field; a non-null value marks an error that has
        // already been shown.
        SprocketError printerError = errorState.getSprocketError();
        int queueSize = 0;
        if (null != mQueueService) {
            queueSize = mQueueService.getSize();
        }
        if (printerError.equals(SprocketError.ErrorSkipCutting)) {
            if (currentSprocketError == null && isBluetoothEnabled()) {
                DialogUtils.buildDialogPrinterErrorErrorSkipCutting(PrintQueueActivity.this, AppUtil.PRINT_COPY_COUNT, printerError);
                currentSprocketError = printerError;
            }
        } else {
            if (PrinterError.showResumeButtonOnModal(printerError)) {
                // The resume action clears the presenter's stored error before restarting the
                // queue, so a later error is shown again instead of being suppressed.
                final CustomDialogFragment dialog = DialogUtils.buildDialogResumeError(
                        PrintQueueActivity.this,
                        () -> {
                            presenter.resetCurrentSprocketError();
                            getQueueService().startPrint();
                        },
                        printerError);
                // runOnUiThread lets this method be called from any thread; showing the dialog
                // still happens on the main thread.
                runOnUiThread(() -> dialog.show(getSupportFragmentManager()));
            }
        }
    }

    @Override
    public boolean isBluetoothEnabled() {
        return PrintUtils.isBluetoothEnabled();
    }

    @Override
    public void snackbarOnResume() {
        presenter.printButtonClick();
    }

    @Override
    public void onPrintActionToggled() {
        presenter.onPrintActionToggled();
    }

    @Override
    public void onSharedQueueToggled() {
        presenter.toggleSharedQueue();
    }

    /**
     * Both device-changed and state-changed events go through the same mapping: CONNECTED enables
     * printing and syncs the play/pause state from the last known info, CONNECTING shows only the
     * spinner, and any other state hides the indicators and disables the print button.
     */
    private FetchInfoAgent.Listener mInfoListener = new FetchInfoAgent.Listener() {
        @Override
        public void onSelectedDeviceChanged(SprocketDevice sprocketDevice, SprocketClientListener.ConnectedState connectedState) {
            setupUIWithConnectedState(connectedState);
        }

        private void setupUIWithConnectedState(SprocketClientListener.ConnectedState connectedState) {
            if (connectedState == SprocketClientListener.ConnectedState.CONNECTED) {
                updateDeviceReadyVisibility(View.VISIBLE, null, true);
                setPrintButtonDisabled(false);
                updatePlayPauseButton();
            } else if (connectedState == SprocketClientListener.ConnectedState.CONNECTING) {
                showConnectingStatus();
            } else {
                updateDeviceReadyVisibility(View.GONE, null, false);
                setPrintButtonDisabled(true);
            }
        }

        @Override
        public void onConnectedStateChanged(SprocketDevice sprocketDevice, SprocketClientListener.ConnectedState connectedState) {
            setupUIWithConnectedState(connectedState);
        }

        // Runs only when the state carries accessory info. Passing connecting as false lets the
        // dot and the battery icon show, together with the job color and the pause state taken
        // from the same info.
        @Override
        public void onDeviceState(SprocketDeviceState deviceState) {
            final SprocketAccessoryInfo info = deviceState.getInfo();
            if (info != null) {
                updateDeviceReadyVisibility(View.VISIBLE, info, false);
                updateJobColor(info);
                updatePlayPauseButton(info);
            }
        }
    };

    /**
     * Reads the agent's last cached state, and does nothing when there is none or it has no info.
     */
    private void updatePlayPauseButton() {
        SprocketAccessoryInfo info = null;
        if (fetchInfoAgent.getDeviceState() != null) {
            info = fetchInfoAgent.getDeviceState().getInfo();
        }
        if (info != null) {
            updatePlayPauseButton(info);
        }
    }

    /**
     * Only devices that report PAUSE_PRINTING affect the footer. When the key is true, the local
     * queue is also paused so it stays in step with the device. When it is false, the footer shows
     * printing. When the key is unsupported, nothing changes.
     */
    private void updatePlayPauseButton(SprocketAccessoryInfo info) {
        if (info.supportsKey(SprocketAccessoryKey.PAUSE_PRINTING)) {
            if (info.get(SprocketAccessoryKey.PAUSE_PRINTING)) {
                getQueueService().pausePrinting();
                setPaused();
            } else {
                setPrinting();
            }
        }
    }

    /**
     * Restores the color dot from the agent's cached state, for example after switching back to
     * the active device. With no cached info the dot is hidden.
     */
    private void updateJobColor() {
        SprocketAccessoryInfo info = null;
        if (fetchInfoAgent.getDeviceState() != null) {
            info = fetchInfoAgent.getDeviceState().getInfo();
        }
        updateJobColor(info);
    }

    /**
     * The raw JOB_COLOR is passed through the device's COLOR_MAPS, when supported, to get the
     * color shown on screen. If JOB_COLOR is unsupported or the info is null, the color stays null
     * and the dot is hidden.
     */
    private void updateJobColor(SprocketAccessoryInfo info) {
        RgbColor color = null;
        if (info != null && info.supportsKey(SprocketAccessoryKey.JOB_COLOR)) {
            color = info.get(SprocketAccessoryKey.JOB_COLOR);
            if (info.supportsKey(SprocketAccessoryKey.COLOR_MAPS)) {
                color = info.get(SprocketAccessoryKey.COLOR_MAPS).mapToUi(color);
            }
        }
        if (color != null) {
            showJobColorDot(color.toInt());
        } else {
            hideJobColorDot();
        }
    }

    public void hideJobColorDot() {
        currentDeviceJobColor.setVisibility(View.GONE);
    }

    public void showJobColorDot(Integer color) {
        currentDeviceJobColor.setVisibility(View.VISIBLE);
        // mutate() gives this drawable its own state, so the color filter does not tint other uses
        // of the same resource.
        Drawable background = AppCompatResources.getDrawable(this, R.drawable.user_color_circle);
        if (background != null) {
            background.mutate().setColorFilter(color, PorterDuff.Mode.SRC_IN);
        }
        currentDeviceJobColor.setImageDrawable(background);
    }

    /**
     * The battery icon is always refreshed, even with null info. The status container shows only
     * while the viewed device is the active one. connecting takes priority over connected, and a
     * value other than VISIBLE hides every indicator.
     */
    private void updateDeviceReadyVisibility(int connected, SprocketAccessoryInfo info,
                                             boolean connecting) {

        this.deviceBatteryStatus.setImageResource(
                DeviceUtil.getCurrentBatteryLevel(getSprocketService(), info, false));

        if (Objects.equals(currentDevice, activeDevice)) {
            deviceStatusContainer.setVisibility(View.VISIBLE);
        } else {
            deviceStatusContainer.setVisibility(View.GONE);
        }

        if (connecting) {
            showConnectingStatus();
        } else if (connected == View.VISIBLE) {
            deviceConnectedCircle.setVisibility(View.VISIBLE);
            deviceBatteryStatus.setVisibility(View.VISIBLE);
            connectionSpinner.setVisibility(View.GONE);
        } else {
            removeConnectednessStatus();
        }
    }

    private void setPrintButtonDisabled(boolean disabled) {
        printQueueFooterFragment.setPrintButtonDisabled(disabled);
    }

    /**
     * Hides the dot, the spinner and the battery together; the other indicator methods start from
     * this.
     */
    private void removeConnectednessStatus() {
        deviceConnectedCircle.setVisibility(View.GONE);
        connectionSpinner.setVisibility(View.GONE);
        removeBatteryStatus();
    }

    private void removeBatteryStatus() {
        deviceBatteryStatus.setVisibility(View.GONE);
    }

    private void showConnectingStatus() {
        // Clears the other indicators first so that only the spinner is visible.
        removeConnectednessStatus();
        connectionSpinner.setVisibility(View.VISIBLE);
    }

    @Override
    public void onSprocketServiceConnected(SprocketService sprocketService) {
        // A non-null switch lock means the active device cannot be changed now, so the make-active
        // button is dimmed and disabled.
        if (sprocketService.getSwitchLock() != null) {
            setMakeActivePrinterDisabled();
        } else {
            setMakeActivePrinterEnabled();
        }

        fetchInfoAgent.onSprocketServiceConnected(sprocketService);
        // Runs after the agent is connected, so the label, fragments and shared-queue button
        // reflect the service's current active device.
        updateActiveDevice();
    }

    @Override
    public void onSprocketServiceDisconnecting(SprocketService sprocketService) {
        fetchInfoAgent.onSprocketServiceDisconnecting();
    }

    @Override
    public void onSprocketServiceActiveDeviceChanged(SprocketDevice previousDevice,
                                                     SprocketDevice newDevice) {
        // The agent is re-pointed first, then the presenter is told, then the toolbar and
        // fragments are refreshed for the new device.
        super.onSprocketServiceActiveDeviceChanged(previousDevice, newDevice);
        fetchInfoAgent.onSprocketServiceActiveDeviceChanged(getSprocketService());
        presenter.onActiveDeviceChanged();
        updateActiveDevice();
    }

    @Override
    public void onSprocketServiceDeviceLockChanged(SprocketActiveDeviceLock sprocketActiveDeviceLock) {
        if (sprocketActiveDeviceLock != null) {
            setMakeActivePrinterDisabled();
        } else {
            setMakeActivePrinterEnabled();
        }
    }

    private void setMakeActivePrinterDisabled() {
        makeActivePrinter.setEnabled(false);
        makeActivePrinter.setAlpha(ACTIVE_PRINTER_DISABLED_ALPHA);
    }

    /**
     * In shared-queue host mode the button is left as it was instead of being re-enabled.
     */
    private void setMakeActivePrinterEnabled() {
        if (!SharedQueueUtil.isHostModeActive(this)) {
            makeActivePrinter.setEnabled(true);
            makeActivePrinter.setAlpha(1F);
        }
    }

    /**
     * Reacts only to a non-null device that is a different instance from the stored one (reference
     * comparison). That updates the label, the list fragment and the history drawer. On the first
     * call currentDevice also becomes the active device, so the user starts out viewing it.
     */
    private void updateActiveDevice() {
        SprocketDevice newDevice = getSprocketService().getCurrentActiveDevice();
        if (newDevice != null && activeDevice != newDevice) {
            activeDevice = newDevice;
            currentDeviceText.setText(newDevice.getDisplayName());

            if (printQueueListFragment != null) {
                printQueueListFragment.setActiveDevice(activeDevice);
            }
            if (printQueueDrawerFragment != null) {
                printQueueDrawerFragment.setForceDrawerDisabled(false);
                printQueueDrawerFragment.refreshQueueItems();
            }
        }
        if (currentDevice == null) {
            currentDevice = newDevice;
        }

        if (Objects.equals(currentDevice, activeDevice)) {
            deviceStatusContainer.setVisibility(View.VISIBLE);
        }
        // The shared-queue button is enabled only when the device supports SW_SHARED_QUEUE and the
        // feature is on; a null device or an unsupported or off feature disables it.
        if (newDevice != null && newDevice.getFeatures().supportsKey(SprocketFeatureKey.SW_SHARED_QUEUE) && newDevice.getFeatures().get(SprocketFeatureKey.SW_SHARED_QUEUE)) {
            printQueueFooterFragment.setSharedButtonDisabled(false);
        } else {
            printQueueFooterFragment.setSharedButtonDisabled(true);
        }
    }

    @Override
    public void onDeviceSelectionButtonClicked() {
        launchManagePrinters();
    }

    /**
     * Refreshes the label for the viewed device. If it is the active one, the service's current
     * name is used, but only when it is not empty. Otherwise the matching entry in the new list
     * supplies the name. Label updates are posted to the UI thread, and exceptions are caught so
     * that a list update cannot crash the screen.
     */
    @Override
    public void onDeviceListUpdated(List<SprocketDevice> devices) {
        try {
            // No device has been chosen yet, so there is no label to refresh.
            if (currentDevice == null) {
                return;
            }

            if (currentDevice.equals(activeDevice) && getSprocketService() != null && getSprocketService().getCurrentActiveDevice() != null) {
                runOnUiThread(() -> {
                    try {
                        if (!TextUtils.isEmpty(getSprocketService().getCurrentActiveDevice().getDisplayName())) {
                            currentDeviceText.setText(getSprocketService().getCurrentActiveDevice().getDisplayName());
                        }
                    } catch (Exception e) {

                    }
                });

            } else {

                for (SprocketDevice sprocketDevice : devices) {
                    if (currentDevice.equals(sprocketDevice)) {
                        runOnUiThread(() -> currentDeviceText.setText(sprocketDevice.getDisplayName()));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onSprocketServiceDeviceConnectionFull() {
        // A full connection table is reported through the device status snackbar.
        showDeviceStatusSnackbar(SprocketError.ErrorConnectionFull);
    }

    /**
     * Switching the viewed device either puts the screen in browse-only mode or restores full
     * control. A device that is not active disables printing, the shared queue and the history
     * drawer, hides the status, the banner and the color dot, and shows the make-active button.
     * Choosing the active device reverses all of this and restores the job color from cached
     * state.
     */
    @Override
    public void onDeviceSelected(SprocketDevice device) {
        closeDeviceDrawer();
        printQueueListFragment.setCurrentDevice(device);
        currentDevice = device;
        currentDeviceText.setText(currentDevice.getDisplayName());
        if (!currentDevice.equals(activeDevice)) {
            printQueueDrawerFragment.setForceSharedQueueBannerHidden(true);

            printQueueFooterFragment.setPrintButtonDisabled(true);
            printQueueFooterFragment.setSharedButtonDisabled(true);
            deviceStatusContainer.setVisibility(View.GONE);
            makeActivePrinter.setVisibility(View.VISIBLE);
            printQueueDrawerFragment.setForceDrawerDisabled(true);
            hideJobColorDot();
        } else {
            printQueueDrawerFragment.setForceSharedQueueBannerHidden(false);

            printQueueFooterFragment.setPrintButtonDisabled(false);
            printQueueFooterFragment.setSharedButtonDisabled(false);
            presenter.setPrintButton();
            makeActivePrinter.setVisibility(View.GONE);
            deviceStatusContainer.setVisibility(View.VISIBLE);
            printQueueDrawerFragment.setForceDrawerDisabled(false);
            updateJobColor();


        }

        // The make-active button is enabled again only when no switch lock exists, in either
        // branch.
        if (getSprocketService().getSwitchLock() == null) {
            setMakeActivePrinterEnabled();
        } else {
            setMakeActivePrinterDisabled();
        }


    }

    @Override
    public void onDeviceListRequestClose() {
        closeDeviceDrawer();
    }

    /**
     * Returns true only when it actually closed the drawer, which lets onBackPressed consume the
     * press. The arrow is set to 180 and rotated by 180, ending at 360, which looks the same as 0.
     * During an animation the call does nothing and returns false, so back falls through to the
     * history drawer.
     */
    private boolean closeDeviceDrawer() {
        if (deviceSelectionFragment != null && !isAnimating) {
            isAnimating = true;
            getSupportFragmentManager()
                    .beginTransaction()
                    .remove(deviceSelectionFragment)
                    .commit();
            deviceSelectionFragment = null;
            currentDeviceSelectArrow.setRotation(180);
            ViewPropertyAnimator animate = currentDeviceSelectArrow.animate();
            animate.setDuration(250);
            animate.rotationBy(180);
            animate.withEndAction(() -> isAnimating = false);
            return true;
        }
        return false;
    }

    /**
     * The arguments set up the drawer: the manage-printers button layout, the PRINTER_LIMIT of 5,
     * and drawer, overlay and wide-margin modes. The arrow turns from 0 to 180, which
     * closeDeviceDrawer undoes. The history drawer is closed so only one drawer is open at a time.
     */
    private void openDeviceDrawer() {
        if (deviceSelectionFragment == null && !isAnimating) {
            isAnimating = true;
            deviceSelectionFragment = new DeviceSelectionFragment();
            Bundle args = new Bundle();
            args.putInt("PRINTER_SELECT_BUTTON_KEY", R.layout.view_print_queue_manage_printers_button);
            args.putInt("PRINTER_LIMIT_KEY", PRINTER_LIMIT);
            args.putBoolean("DRAWER_MODE", true);
            args.putBoolean("OVERLAY", true);
            args.putBoolean("wide_margin", true);
            deviceSelectionFragment.setArguments(args);
            getSupportFragmentManager()
                    .beginTransaction()
                    .add(
                            R.id.print_queue_device_list_container,
                            deviceSelectionFragment,
                            PRINT_QUEUE_DEVICE_SELECTION_FRAGMENT
                    )
                    .commit();

            currentDeviceSelectArrow.setRotation(0);
            ViewPropertyAnimator animate = currentDeviceSelectArrow.animate();
            animate.setDuration(250);
            animate.rotationBy(180);
            animate.withEndAction(() -> isAnimating = false);

            printQueueDrawerFragment.closeDrawer();
        }
    }

    /**
     * Toggles the drawer based on whether the selection fragment currently exists.
     */
    private void currentDeviceSelectorClicked() {
        if (deviceSelectionFragment == null) {
            openDeviceDrawer();
        } else {
            closeDeviceDrawer();
        }
    }


    /**
     * Sends a PRINT_QUEUE_ACCESS metrics event with the caller's action and a blank label, then
     * opens the screen with the forward slide animation.
     */
    public static void startPrintQueueActivity(
            BaseActivity baseActivity, GoogleAnalyticsUtil.ActionName actionName) {
        MetricsManager.getInstance(baseActivity).sendEvent(
                GoogleAnalyticsUtil.CategoryName.PRINT_QUEUE_ACCESS,
                actionName,
                GoogleAnalyticsUtil.LabelName.BLANK
        );
        baseActivity.startActivity(new Intent(baseActivity, PrintQueueActivity.class));
        AnimatorUtil.addSlideOverReadingForwardAnimation(baseActivity);
    }


    /**
     * Acts only after the Bluetooth and permissions request is granted. With a client it opens the
     * queue. Without one it offers AddPrinterDialog, but only when the service exists and holds no
     * switch lock. If the request is denied, nothing happens.
     */
    public static void goToPrintQueue(BaseActivity baseActivity, SprocketClient client, GoogleAnalyticsUtil.ActionName actionName) {
        baseActivity.launchBluetoothAndPermissionsRequest(granted -> {
            if (granted) {
                if (client != null) {
                    startPrintQueueActivity(baseActivity, actionName);
                } else {
                    SprocketService service = baseActivity.getSprocketService();
                    if (service != null && service.getSwitchLock() == null) {
                        AddPrinterDialog.newInstance().show(baseActivity.getSupportFragmentManager(), "AddPrinterDialog");
                    }
                }
            }
        });
    }


    /**
     * Counts the items for the client's device type. When connected with a service, local and
     * remote items are added, for example 3 local plus 2 remote gives 5. When not connected, only
     * local items count, giving 3. A null client or a null service gives 0.
     */
    public static int getPrintQueueCount(SprocketClient client, QueueService queueService) {
        int queueCount = 0;
        if (client != null) {
            SprocketClientListener.ConnectedState connectedState = client.getConnectedState();
            SprocketDevice device = client.getDevice();
            if (queueService != null && connectedState == SprocketClientListener.ConnectedState.CONNECTED) {
                queueCount = queueService.getLocalItemsFromDevice(device.getDeviceType()).size() +
                        queueService.getRemoteItemsFromDevice(device.getDeviceType()).size();
            } else if (queueService != null) {
                queueCount = queueService.getLocalItemsFromDevice(device.getDeviceType()).size();
            }
        }
        return queueCount;
    }

}
