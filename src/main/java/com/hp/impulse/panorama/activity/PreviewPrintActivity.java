/*
 * Shows the print preview for one or several images, lets the user choose copies, collage layouts
 * or video frames, and starts printing or sharing. Most decisions are delegated to
 * PreviewPrintPresenter, which calls back into the public show, hide and enable methods here.
 * onStart binds QueueService and CP4ServiceClass and onStop unbinds both, so the presenter and the
 * CP4 print route only have a service between those two calls. Printer connection changes reach
 * setPrintButtonImageVisibility and the connection listeners, which swap the print and add-printer
 * buttons and post delayed messages to printerColorHandler to redraw the status dot. Intent extras
 * select the flow (collage, pre-cut, photo ID, camera), and a two-second Timer started after
 * multi-copy prints polls the printed page count to reveal the cleaning button.
 */
package com.hp.impulse.panorama.activity;

import static android.view.View.GONE;
import static android.view.View.VISIBLE;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.LiveData;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.copilot.analytics.predifined.ScreenLoadAnalyticsEvent;
import com.copilot.core.Copilot;
import com.google.android.material.button.MaterialButton;
import com.hp.impulse.panorama.ApplicationController;
import com.hp.impulse.panorama.R;
import com.hp.impulse.panorama.adapter.CustomPagerAdapter;
import com.hp.impulse.panorama.adapter.SwipePageAdapter;
import com.hp.impulse.panorama.controller.PreviewImageController;
import com.hp.impulse.panorama.controller.SupplyBundleController;
import com.hp.impulse.panorama.controller.copilotAnalytics.DialogPrinterNotConnectedAddToQueueEvent;
import com.hp.impulse.panorama.controller.copilotAnalytics.DialogPrinterNotConnectedCancelEvent;
import com.hp.impulse.panorama.controller.copilotAnalytics.EnterPreviewEvent;
import com.hp.impulse.panorama.controller.copilotAnalytics.PrintPreviewBackPressedEvent;
import com.hp.impulse.panorama.controller.copilotAnalytics.PrintPreviewPrinterStatusEvent;
import com.hp.impulse.panorama.controller.copilotAnalytics.TapAddNewPrinterEvent;
import com.hp.impulse.panorama.controller.copilotAnalytics.TapCopiesEvent;
import com.hp.impulse.panorama.controller.copilotAnalytics.TapImageDoNotSaveEvent;
import com.hp.impulse.panorama.controller.copilotAnalytics.TapImageSaveToGalleryEvent;
import com.hp.impulse.panorama.controller.copilotAnalytics.TapShareEvent;
import com.hp.impulse.panorama.database.hpdatabase.AppDatabase;
import com.hp.impulse.panorama.database.hpdatabase.PrinterDetails;
import com.hp.impulse.panorama.fragment.AddPrinterDialog;
import com.hp.impulse.panorama.fragment.CollageFragment;
import com.hp.impulse.panorama.fragment.CustomDialogFragment;
import com.hp.impulse.panorama.fragment.DeviceSelectionFragment;
import com.hp.impulse.panorama.fragment.FramePickerFragment;
import com.hp.impulse.panorama.fragment.PreviewFragment;
import com.hp.impulse.panorama.gsf.GoogleSharedFolderView;
import com.hp.impulse.panorama.imagesource.ImageData;
import com.hp.impulse.panorama.interfaces.QueueConnectedActivity;
import com.hp.impulse.panorama.interfaces.QueueControllerMessagePrintCallback;
import com.hp.impulse.panorama.interfaces.SprocketStudioPlusPrinterErrorListener;
import com.hp.impulse.panorama.model.OptionBarItem;
import com.hp.impulse.panorama.model.WebFirmwareInfo;
import com.hp.impulse.panorama.presenter.PreviewPrintPresenter;
import com.hp.impulse.panorama.presenter.manager.metrics.MetricsManager;
import com.hp.impulse.panorama.services.DownloadCloudAssetsService;
import com.hp.impulse.panorama.services.QueueService;
import com.hp.impulse.panorama.util.AnimatorUtil;
import com.hp.impulse.panorama.util.CollageUtil;
import com.hp.impulse.panorama.util.Constants;
import com.hp.impulse.panorama.util.DialogUtils;
import com.hp.impulse.panorama.util.FeatureModalUtil;
import com.hp.impulse.panorama.util.FeatureTooltipUtil;
import com.hp.impulse.panorama.util.FontTextUtil;
import com.hp.impulse.panorama.util.GoogleAnalyticsUtil;
import com.hp.impulse.panorama.util.Log;
import com.hp.impulse.panorama.util.NetworkUtil;
import com.hp.impulse.panorama.view.FixedAspectPager;
import com.hp.impulse.panorama.view.HPToast;
import com.hp.impulse.panorama.view.HPViewPager;
import com.hp.impulse.panorama.view.OptionBarSwipeableView;
import com.hp.impulse.panorama.view.OptionsBarView;
import com.hp.impulse.panorama.view.SnackBarView;
import com.hp.impulse.sprocket.services.hpservice.CP4ServiceClass;
import com.hp.impulselib.SprocketService;
import com.hp.impulselib.bt.client.AbstractSprocketClientListener;
import com.hp.impulselib.bt.client.SprocketClient;
import com.hp.impulselib.bt.client.SprocketClientListener;
import com.hp.impulselib.device.SprocketDevice;
import com.hp.impulselib.device.SprocketDeviceType;
import com.hp.impulselib.exception.SprocketException;
import com.hp.impulselib.model.ErrorState;
import com.hp.impulselib.model.SprocketUpdateParameters;
import com.hp.impulselib.util.AppUtil;
import com.hp.impulselib.util.SprocketError;
import com.hprt.cp4lib.CP4Helper;
import com.hprt.print.cp4demo.Service.STAModeFunctionClass;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import me.zhanghai.android.materialprogressbar.IndeterminateHorizontalProgressDrawable;

import pl.droidsonroids.gif.GifImageView;

/**
 * Implements the fragment, dialog and service callback interfaces itself, so fragments and the
 * printer service call straight into it; almost every callback only forwards to presenter, which
 * therefore has to exist before any of them fire, that is from onCreate onward.
 */
public class PreviewPrintActivity extends BaseActivity
        implements ActivityCompat.OnRequestPermissionsResultCallback,
        PreviewFragment.OnInteractionListener, QueueConnectedActivity,
        DeviceSelectionFragment.DeviceSelectionListener,
        CollageFragment.ImageOrderListener,
        AddPrinterDialog.AddPrinterDialogListener,
        FramePickerFragment.VideoFramePickerListenerRedux, SprocketService.OnReceiveContinuesPrint, BaseActivity.FirmwareListener {


    private static final String TAG = "PreviewPrintActivity";
    public static final String DISMISS_CURRENT_PROJECTS = "DISMISS_CURRENT_PROJECTS";

    /**
     * Permission request codes for callers; onRequestPermissionsResult does not filter them and
     * hands every code to the presenter.
     */
    public static final int PERMISSION_LOCATION = 34;
    public static final int PERMISSION_EXTERNAL_STORAGE_SHARE = 35;
    public static final int PERMISSION_EXTERNAL_STORAGE_DOWNLOAD = 36;
    public static final int PERMISSION_EXTERNAL_STORAGE_EDIT = 37;
    /**
     * Zero-pads the copy count to two digits, so 1 shows as "01" and 12 as "12"; a value of 100 or
     * more simply widens to three digits.
     */
    public static final String COPIES_FORMAT_STRING = "%02d";
    /**
     * Key used twice: putImageDataExtra stores the image list in a Bundle under this key and that
     * Bundle in the Intent under the same key, so readers must unwrap both levels.
     */
    public static final String IMAGES = "IMAGES";
    public static final String LOCATION = "LOCATION";
    /**
     * onActivityResult matches EDIT_PREVIEW_RESULT against the request code, while
     * DOWNLOAD_IMAGE_RESULT and GSF_SHARE_RESULT are matched against the result code.
     */
    public static final int EDIT_PREVIEW_RESULT = 1;
    public static final int VIDEO_FRAME_PICK_RESULT = 2;
    public static final int DOWNLOAD_IMAGE_RESULT = 3;
    public static final int GSF_SHARE_RESULT = 4;
    public static final String FROM_CAMERA = "FROM_CAMERA?";
    public static final String CAMERA_PHOTO_ID_STATE_INDEX = "CAMERA_PHOTO_ID_STATE_INDEX";
    /**
     * ALPHA_OPAQUE and ALPHA_FADE mark enabled versus disabled or unselected: the bottom container
     * and the options bar children switch between 1.0 and 0.4.
     */
    private static final float ALPHA_OPAQUE = 1F;
    private static final float ALPHA_FADE = 0.4F;
    private static final float ALPHA_TOTAL = 0F;
    /**
     * Applied once to blurredImage in setLayoutAppearance, so the preview stays partly visible
     * behind the printing progress.
     */
    private static final float ALPHA_BLURRED_IMAGE = 0.8F;
    /**
     * Option tab index given to a video on first setup; initializeOptionsPager uses it as
     * lastOptionSelected and as the item passed to initializeOptionsBar.
     */
    private static final int DEFAULT_OPTION_BAR_ITEM_VIDEO = 1;
    private static final int DEFAULT_OPTION_BAR_ITEM_COLLAGE = 2;
    public static final String CAMERA_SOURCE = "CAMERA_SOURCE";
    /**
     * Tags returned by optionsPagerAdapter.getTag and switched on in initializeOptionsBar;
     * FRAMES_TAG also names the FramePickerFragment so setOptionsFrames can find and reuse it.
     */
    public static final String FRAMES_TAG = "frames";
    public static final String COPIES_TAG = "copies";
    public static final String TILES_TAG = "tiles";
    public static final String COLLAGE_TAG = "collage";
    public static final String SHARED_IMAGE_SOURCE = "SHARED_IMAGE_SOURCE";
    public static final String HAS_SHARED_RESOURCE = "HAS_SHARED_RESOURCE";
    /**
     * Spacing passed to optionsBar.setMargin by setOptionsTiles and setOptionsCopies respectively.
     */
    public static final int OPTION_MARGIN_TILES = 12;
    public static final int OPTION_MARGIN_COPIES = 3;
    /**
     * Intent extra keys; the readers near the end of the class treat a missing extra as false or
     * 0.
     */
    public static final String COLLAGE_NO_IMAGES = "COLLAGE_NO_IMAGES?";
    public static final String FROM_COLLAGE = "FROM_COLLAGE?";
    public static final String FROM_CAMERA_CAPTURE = "FROM_CAMERA_CAPTURE?";


    /**
     * Created in onCreate before any view helper that calls back into it, such as
     * hideBlurredImage.
     */
    public PreviewPrintPresenter presenter;

    @BindView(R.id.printQueueBT)
    View printQueueBT;

    @BindView(R.id.tvWarningCloseScreen)
    TextView tvWarningCloseScreen;

    @BindView(R.id.preview_container)
    ViewGroup fragmentContainer;

    @BindView(R.id.preview_img_back)
    View backButton;

    @BindView(R.id.preview_img_share)
    View shareButton;

    @BindView(R.id.preview_img_print)
    MaterialButton printButton;

    @BindView(R.id.preview_add_new_printer)
    MaterialButton printAddNewButton;

    @BindView(R.id.preview_snackbar_container)
    FrameLayout previewSnackbarContainer;

    @BindView(R.id.image_preview_container)
    ViewGroup imageContainer;

    @BindView(R.id.top_buttons)
    ViewGroup topButtonsContainer;

    @BindView(R.id.bottom_buttons)
    ViewGroup bottomButtonsContainer;

    @BindView(R.id.layout_bottom_container)
    LinearLayout layoutBottomContainer;

    @BindView(R.id.number_of_photos)
    TextView numberOfPhotos;

    @BindView(R.id.loadingImageSpinner)
    ProgressBar loadingImageSpinner;

    @BindView(R.id.progressBarSendingToPrinter)
    ProgressBar progressBar;

    @BindView(R.id.progressBarConnectingToPrinter)
    ProgressBar progressBarConnectingToPrinter;

    @BindView(R.id.textViewPrinting)
    TextView textViewPrinting;

    @BindView(R.id.textViewPrintingQueueAdd)
    TextView textViewPrintingQueueAdd;

    @BindView(R.id.current_device_select_arrow)
    View currentDeviceSelectArrow;

    @BindView(R.id.preview_printer_name)
    TextView currentDeviceText;

    @BindView(R.id.add_printer_icon)
    ImageView addPrinterIcon;

    @BindView(R.id.preview_job_color)
    ImageView jobColorDot;

    /**
     * Animated GIF that replaces the job color dot while BaseActivity.mFWUpdationIsRunning is set;
     * the dot methods hide it otherwise.
     */
    @BindView(R.id.fw_update_indicator_icon)
    GifImageView fw_update_indicator_icon;

    @BindView(R.id.preview_device_no_color)
    ImageView noColorDot;

    @BindView(R.id.device_selection_click_box)
    View currentDeviceSelector;

    /**
     * Stays invisible until checkPrintCount sees at least 12 printed pages;
     * setPrintButtonImageVisibility hides it again on CONNECTING and DISCONNECTED.
     */
    @BindView(R.id.cleanIV)
    ImageView cleanIV;

    @BindView(R.id.border_fl)
    FrameLayout border_fl;
    @BindView(R.id.border_other_printer)
    FrameLayout border_other_printer;

    @BindView(R.id.collage_loading_layout)
    View progressBarCollage;

    @BindView(R.id.preview_options_layout)
    View preview_options_layout;

    /**
     * Shown under the progress views while sending; hideSendToPrinterProgressBar uses its
     * visibility to tell whether a progress view is up.
     */
    @BindView(R.id.blurredImageView)
    ImageView blurredImage;

    /**
     * Blocks the frame picker; its visibility is kept in step with videoFrameLocked by
     * showFramePickerOverlay and hideFramePickerOverlay.
     */
    @BindView(R.id.frame_picker_overlay)
    RelativeLayout framePickerOverlay;
    @BindView(R.id.frame_picker_container)
    RelativeLayout framePickerContainer;

    @BindView(R.id.preview_options_source_pager)
    HPViewPager previewOptionsViewPager;

    /**
     * Tab strip above previewOptionsViewPager; initializeOptionsPager links it to that pager
     * through setViewPager, and its page changes drive initializeOptionsBar.
     */
    @BindView(R.id.preview_options_swipeable)
    OptionBarSwipeableView previewOptionsView;

    /**
     * Rebuilt from scratch by each setOptions method, so item ids such as R.id.num_copies only
     * exist while the matching option is showing.
     */
    @BindView(R.id.options_bar)
    OptionsBarView optionsBar;

    @BindView(R.id.pager)
    FixedAspectPager viewPager;

    @BindView(R.id.cant_fit_photo_id_message)
    TextView cantFitPhotoIDMessage;
    @BindView(R.id.cant_fit_photo_id_message_controller)
    View cantFitPhotoIDMessageController;

    /**
     * Child 0 is the expanded state shown with the message, child 1 the collapsed state;
     * clickPhotoIDErrorMessageClose flips between them.
     */
    @BindView(R.id.flipper_photo_id_message)
    ViewFlipper flipperPhotoIDMessageController;

    @BindView(R.id.gsf_snackbar_container)
    RelativeLayout gsfSnackBarContainer;
    @BindView(R.id.img_collapse)
    Button img_collapse;

    @BindView(R.id.preview_footer_container)
    LinearLayout previewFooterContainer;

    private AppDatabase mDb;

    /**
     * Holds the last dialog built by the printer error methods; isDialogShown reports on it.
     */
    private CustomDialogFragment alertDialog;
    /**
     * True while the frame picker overlay is shown, so setOptionsFrames re-shows the overlay even
     * when it reuses an existing picker.
     */
    public boolean videoFrameLocked = false;
    /**
     * Index of the option tab to restore; the layout pass in initializeOptionsPager shifts it by
     * one when the current image switches between video and still.
     */
    private int lastOptionSelected = 0;
    /**
     * Image position at the last options layout pass, compared with the current position to detect
     * that the user paged to another image.
     */
    private int lastPageSelected = 0;
    /**
     * Set the first time collageAutoPopulate runs, so the collage layout is chosen automatically
     * at most once per activity instance.
     */
    public boolean collageFlowLocked = false;
    /**
     * Ensures an edited image is saved to the gallery at most once before printing, however many
     * times print is tapped.
     */
    public boolean isAlreadySaveImage = false;
    /**
     * False until the first initializeOptionsBar call; while false, initializeOptionsPager
     * installs the tab listeners and picks the starting option.
     */
    private boolean optionsBarInitialized;
    private SnackBarView lowResolutionSnackbar;
    /**
     * Non-null only between onServiceConnected and onServiceDisconnected, so getQueueService can
     * return null.
     */
    private QueueService mQueueService;
    private SnackBarView googleSharedFolderSnackbar;
    /**
     * Simulates a tap on the message controller, which collapses the photo ID message; the
     * presenter posts it delayed, and it is cancelled on a manual tap and in onDestroy.
     */
    private Runnable photoIDMessageCtrlRunnable;
    /**
     * Chooses what the queue button does: true opens the print queue, false opens add-printer.
     * CONNECTED, DISCONNECTED and onSetupComplete set it; CONNECTING and printerColorHandler
     * message 3 clear it.
     */
    private boolean isPrinterAdded = false;
    /**
     * Last state given to setPrintButtonImageVisibility, written before the UI update is posted;
     * printingProsess offers to queue the job only when it is DISCONNECTED, so null behaves like a
     * connected printer there.
     */
    private SprocketClientListener.ConnectedState mCurrentPrinterState;
    /**
     * Casts the binder to QueueService's binder type to reach the service; the cast holds because
     * this connection is only used with the QueueService intent in onStart.
     */
    ServiceConnection mQueueServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            mQueueService = ((QueueService.QueueServiceBinder) service).getService();
            presenter.onQueueServiceConnected(mQueueService);
        }

        @Override
        public void onServiceDisconnected(ComponentName arg0) {
            // Runs only when the service is lost unexpectedly, not on unbindService, so onStop
            // informs the presenter separately.
            mQueueService = null;
            presenter.onQueueServiceDisconnected();
        }
    };
    private CustomPagerAdapter optionsPagerAdapter;
    /**
     * Only page selection matters; the presenter updates its current image from the new position.
     */
    ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            presenter.onPageSelected(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };
    /**
     * Main-thread handler for two delayed jobs: message 1 finishes the pre-cut sticker image and
     * message 2 runs collage auto-population and reveals the options layout.
     */
    private final Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 1) {
                // Dropping further queued copies makes bursts collapse: three
                // sendFinalBitmapSticker calls within its 10 ms delay give one
                // setPreCutStickerImageData call, because the first one handled removes the other
                // two.
                handler.removeMessages(1);
                if (isFromPreCutFlow()) {
                    presenter.setPreCutStickerImageData();
                }
            } else if (msg.what == 2) {
                handler.removeMessages(2);
                // The collage spinner shown by checkIfCollage is hidden only here, after the
                // collage layout has been chosen.
                collageAutoPopulate();
                preview_options_layout.setVisibility(VISIBLE);
                progressBarCollage.setVisibility(GONE);
            }
            return true;
        }
    });
    private Timer timer;
    /**
     * Redraws the printer status on the main thread after a delay; setPrintButtonImageVisibility
     * and updatePrinterNameLabel post the codes: 1 gray dot (disconnected), 2 no dot (connecting),
     * 3 no printer at all, 4 green dot (connected).
     */
    private Handler printerColorHandler = new Handler(msg -> {
        if (msg.what == 1) {
            jobColorDot.setVisibility(VISIBLE);
            noColorDot.setVisibility(GONE);
            fw_update_indicator_icon.setVisibility(GONE);
            jobColorDot.setImageResource(R.drawable.user_color_circle_gray);
            // Requests a redraw and marks the view for relayout with the new image.
            jobColorDot.invalidate();
            jobColorDot.forceLayout();
        } else if (msg.what == 2) {
            hideJobColorDot();
        } else if (msg.what == 3) {
            // With no printer, the print button gives way to the add-new-printer button and the
            // queue button switches to the add-printer action.
            printButton.setVisibility(GONE);
            isPrinterAdded = false;
            printAddNewButton.setVisibility(VISIBLE);
            hideJobColorDot();
        } else if (msg.what == 4) {
            noColorDot.setVisibility(GONE);
            fw_update_indicator_icon.setVisibility(GONE);
            jobColorDot.setVisibility(VISIBLE);
            jobColorDot.setImageResource(R.drawable.green_dot);
            jobColorDot.invalidate();
            jobColorDot.forceLayout();
        }
        return true;
    });

    /**
     * Wraps a single image in a one-element list so both overloads store the same shape.
     */
    public static void putImageDataExtra(Intent intent, ImageData imageData) {
        ArrayList<ImageData> imageDataArray = new ArrayList<>();
        imageDataArray.add(imageData);
        putImageDataExtra(intent, imageDataArray);
    }

    /**
     * A receiver needs getBundleExtra(IMAGES) followed by getParcelableArrayList(IMAGES) to read
     * the list back.
     */
    public static void putImageDataExtra(Intent intent, ArrayList<ImageData> imageDataArray) {
        Bundle imagesBundle = new Bundle();
        imagesBundle.putParcelableArrayList(IMAGES, imageDataArray);
        intent.putExtra(IMAGES, imagesBundle);
    }

    public ViewGroup getSnackBarContainer() {
        return previewSnackbarContainer;
    }

    /**
     * Order matters: views are bound before the presenter is built, and the presenter is built
     * before hideBlurredImage, which calls presenter.blurredImageVisibilityChanged.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_preview_print);
        // Binds the @BindView fields and @OnClick methods; any bound field used before this line
        // is still null.
        ButterKnife.bind(this);
        // Clears the shared PreviewImageController singleton so images from an earlier preview are
        // not carried into this one.
        PreviewImageController.getInstance().clear();
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setSnackBarContainer(previewSnackbarContainer);
        presenter = new PreviewPrintPresenter(this);
        presenter.init();
        mDb = AppDatabase.getDatabase(this);
        hideBlurredImage();
        setLayoutAppearance();
        Copilot.getInstance().Report.logEvent(new ScreenLoadAnalyticsEvent("print_priview_screen"));
        Copilot.getInstance().Report.logEvent(new EnterPreviewEvent());
        // Embellishment metrics start empty for each preview screen.
        MetricsManager.getInstance(getApplicationContext()).clearAllEmbellishments();

        // Default selector action; updatePrinterNameLabel later replaces it with add-printer when
        // no printer name is known.
        currentDeviceSelector.setOnClickListener(v -> presenter.currentDeviceSelectorClicked());
        photoIDMessageCtrlRunnable = () -> cantFitPhotoIDMessageController.performClick();

        // FeatureModalUtil.resetCollage and checkIfCollage prepare the collage flow; the spinner
        // checkIfCollage shows is removed by handler message 2.
        FeatureModalUtil.resetCollage();
        checkIfCollage();
        ApplicationController.isGoToEditor = false;

        // Registers for continue-print callbacks only if the printer service is already connected;
        // setPrintButtonImageVisibility registers again on each state change.
        SprocketService mSprocket = getSprocketService();
        if (mSprocket != null) {
            mSprocket.setOnReceiveContinuesPrint(this);
        }
        String test_message = getMultiplePrintText() != null ? getMultiplePrintText() : getString(R.string.sending_to_printer1);

        cleanIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtils.openCleansheetDialog(PreviewPrintActivity.this);
            }
        });

        // The action depends on isPrinterAdded at tap time, not at creation.
        printQueueBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isPrinterAdded) {
                    PrintQueueActivity.startPrintQueueActivity(PreviewPrintActivity.this, GoogleAnalyticsUtil.ActionName.GALLERY);
                } else {
                    presenter.openAddNewPrinter();
                }
            }
        });


    }

    /**
     * The options layout is made visible along with the spinner, which stays until handler message
     * 2 hides it.
     */
    private void checkIfCollage() {
        if (isFromCollageFlow()) {
            progressBarCollage.setVisibility(VISIBLE);
            preview_options_layout.setVisibility(VISIBLE);
        }
    }

    /**
     * Starts DownloadCloudAssetsService as a foreground service with its start action; under the
     * platform's rules the service must then promote itself to the foreground shortly after
     * starting.
     */
    public void downloadCloudAssets() {
        Intent intent = new Intent(this, DownloadCloudAssetsService.class);
        intent.setAction("CLOUD_ASSETS_START_COMMAND_ACTION_START");
        ContextCompat.startForegroundService(this, intent);
    }

    /**
     * Builds the option tabs (only Copies here) and selects the current option. The adapter is
     * rebuilt only when the tab list differs; the first call also installs tab listeners and the
     * default option, and every rebuild registers a one-shot layout listener that restores the
     * selected index once the strip is measured.
     */
    public void initializeOptionsPager(SprocketDevice device) {

        List<CustomPagerAdapter.CustomPagerAdapterItem> customPagerAdapterItems = new ArrayList<>();

        customPagerAdapterItems.add(new CustomPagerAdapter.CustomPagerAdapterItem(getString(R.string.copies), COPIES_TAG));

        // Same tabs as before: the pager is kept and the current option is just re-applied, so the
        // tab the user chose survives a refresh.
        if (optionsPagerAdapter != null && optionsPagerAdapter.hasSameItems(customPagerAdapterItems)) {
            initializeOptionsBar(previewOptionsViewPager.getCurrentItem());
            return;
        }

        optionsPagerAdapter = new CustomPagerAdapter(this, customPagerAdapterItems,
                getSupportFragmentManager());

        if (!optionsBarInitialized) {
            // Remembers which image the options were first set up for, so the layout pass can
            // detect a later page change.
            lastPageSelected = presenter.getCurrentPreviewImagePosition();
            if (presenter.getCurrentPreviewImage().isVideo()) {
                lastOptionSelected = DEFAULT_OPTION_BAR_ITEM_VIDEO;
            } if (presenter.isMultipleImages()) {
                disableCopies();
            } else if (isPhotoIDPreview()) {
                disableTiles();
            }

            previewOptionsView.setOnPageChangeListener(new OptionBarSwipeableView.PageChangeListener() {

                @Override
                public void onPageScrolled(int i, float v, int i1) {

                }

                @Override
                public void onPageSelected(int i) {
                    // Remembers the tab the user moved to, then applies the option through the
                    // pager's current item.
                    lastOptionSelected = i;
                    initializeOptionsBar(previewOptionsViewPager.getCurrentItem());
                }

                @Override
                public void onPageScrollStateChanged(int i) {

                }

                @Override
                public void onPageClick(int i) {

                }
            });
            previewOptionsView.setCustomTabView(R.layout.view_tab_item, R.id.tab_txt_item);
            // Consumes every touch on the strip and turns ACTION_UP into a click, so the strip's
            // own touch handling never sees the gesture.
            previewOptionsView.setOnTouchListener((v, event) -> {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    v.performClick();
                }
                return true;
            });
            // No indicator line is drawn under the selected tab.
            previewOptionsView.setSelectedIndicatorColors(Color.TRANSPARENT);
        }

        previewOptionsViewPager.setAdapter(optionsPagerAdapter);
        // Runs once after the strip is laid out, then removes itself; the chosen index is written
        // back to lastOptionSelected and handler message 2 follows 700 ms later.
        previewOptionsView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int indexToUse = lastOptionSelected;

                // Only when several images exist and the user paged is the index shifted by one:
                // moving from a video with lastOptionSelected 2 to a still gives max(0, 1) = 1;
                // moving from a still at 1 to a video gives min(2, getCount()), which with the
                // single Copies tab is min(2, 1) = 1.
                if (presenter.isMultipleImages()) {
                    int currentImagePosition = presenter.getCurrentPreviewImagePosition();
                    if (currentImagePosition != lastPageSelected) {
                        if (presenter.getPreviewImageAtPosition(lastPageSelected).isVideo()) {
                            if (!presenter.getCurrentPreviewImage().isVideo()) {
                                indexToUse = Math.max(0, lastOptionSelected - 1);
                            }
                        } else if (presenter.getCurrentPreviewImage().isVideo()) {
                            indexToUse = Math.min(lastOptionSelected + 1, optionsPagerAdapter.getCount());
                        }
                        lastPageSelected = currentImagePosition;
                    }
                }

                // setCurrentItem is called only on a change, so no redundant page-selected
                // callback fires.
                if (indexToUse != previewOptionsViewPager.getCurrentItem()) {
                    previewOptionsViewPager.setCurrentItem(indexToUse);
                }

                if (presenter.getCurrentPreviewImage().isVideo()) {
                    // For a video page the presenter also shows the player.
                    presenter.showVideoPlayer();
                }

                lastOptionSelected = indexToUse;

                previewOptionsView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                handler.sendEmptyMessageDelayed(2,700);
            }
        });

        previewOptionsView.setViewPager(previewOptionsViewPager);

        // On the first call for a video, DEFAULT_OPTION_BAR_ITEM_VIDEO is applied directly because
        // the pager has not yet moved to it; later calls follow the pager's current item.
        if (!optionsBarInitialized && presenter.getCurrentPreviewImage().isVideo()) {
            initializeOptionsBar(DEFAULT_OPTION_BAR_ITEM_VIDEO);
        } else {
            initializeOptionsBar(previewOptionsViewPager.getCurrentItem());
        }
    }

    /**
     * Applies the option on the given tab and then lets the presenter refresh the buttons; marking
     * the bar initialized here is what stops initializeOptionsPager from reinstalling listeners.
     */
    private void initializeOptionsBar(int currentItem) {
        setOptionsBarInitialized(true);
        String optionsTag = optionsPagerAdapter.getTag(currentItem);
        switch (optionsTag) {
            case FRAMES_TAG:
                presenter.framesOptionSelected();
                break;
            case COPIES_TAG:
                presenter.copiesOptionSelected();
                Copilot.getInstance().Report.logEvent(new TapCopiesEvent());
                break;
            case TILES_TAG:
                // Tiles only shows a 3-second coming-soon toast anchored to the second tab; the
                // tooltip with the same id is dismissed first so two never stack, and nothing
                // shows if that tab view does not exist.
                View tileView = previewOptionsView.getChildView(1);
                if (tileView != null) {
                    FeatureTooltipUtil.dismissTooltip("BACK_TO_TOP_TOOLTIP", true);
                    HPToast.makeText(this, getString(R.string.tiles_coming_soon))
                            .setId("BACK_TO_TOP_TOOLTIP")
                            .setAnchor(tileView.findViewById(R.id.tab_txt_item))
                            .setPosition(HPToast.Position.TOP)
                            .setDismissOnTouch(true)
                            .setIsTouchable(false)
                            .setIsFocusable(false)
                            .setOnFadeOut(null)
                            .setOnShow(null)
                            .setOnBeforeShow(null)
                            .setDelayMillis(3000L)
                            .setTrackPosition(false)
                            .show();
                }
                break;
            case COLLAGE_TAG:
                presenter.collageOptionSelected();
                break;
        }

        presenter.setupButtons();
    }

    /**
     * Returns false until both the pager and its adapter exist.
     */
    public boolean isMenuCollageSelected(){
        if(previewOptionsViewPager != null && optionsPagerAdapter != null) {
            int currentItem = previewOptionsViewPager.getCurrentItem();
            return COLLAGE_TAG.equals(optionsPagerAdapter.getTag(currentItem));
        }
        return false;
    }

    /**
     * Shows the video frame picker in place of the options bar. A picker already attached for the
     * current video URI is kept and only restarts its training hint; otherwise the old one is
     * removed and a new one is created for the current video URI and image data.
     */
    public void setOptionsFrames() {
        framePickerContainer.setVisibility(VISIBLE);
        optionsBar.setVisibility(GONE);
        FramePickerFragment fragment = (FramePickerFragment) getSupportFragmentManager().findFragmentByTag(FRAMES_TAG);
        if (fragment != null && fragment.getmVideoUri().equals(presenter.getCurrentPreviewImage().getVideoUri())) {
            fragment.postTrainingRunnable();
        } else {

            // An edited image locks frame choice behind the overlay; an unedited one unlocks it.
            if (presenter.getCurrentPreviewImage().isEdited()) {
                showFramePickerOverlay();
            } else {
                hideFramePickerOverlay();
            }

            if (fragment != null) {
                getSupportFragmentManager().beginTransaction().remove(fragment).commit();
            }

            fragment = FramePickerFragment
                    .createVideoPickerFragment(presenter.getCurrentPreviewImage().getVideoUri(),
                            presenter.getCurrentPreviewImage().getImageData());
            getSupportFragmentManager()
                    .beginTransaction()
                    .add(R.id.frame_picker_container, fragment, FRAMES_TAG)
                    .commit();
        }
        // Also covers the reuse path, which skips the overlay logic above.
        if (videoFrameLocked) {
            framePickerOverlay.setVisibility(VISIBLE);
        }
    }

    /**
     * Rebuilds the bar as minus, count, plus; the minus icon starts disabled-looking, and
     * enableCopies or disableCopies then set the real enabled states. The count shows defaultValue
     * padded, e.g. 3 becomes "03".
     */
    public void setOptionsCopies(int defaultValue) {
        framePickerContainer.setVisibility(GONE);
        framePickerOverlay.setVisibility(GONE);
        optionsBar.setVisibility(VISIBLE);
        optionsBar.clearAll();
        optionsBar.setMargin(OPTION_MARGIN_COPIES);
        optionsBar.add(new OptionBarItem(R.id.remove_copies, R.drawable.copies_decrease_disabled,
                v -> clickDecreaseCopies()));
        optionsBar.add(new OptionBarItem(R.id.num_copies, String.format(COPIES_FORMAT_STRING, defaultValue),
                null));
        optionsBar.add(new OptionBarItem(R.id.add_copies, R.drawable.copies_increase_enabled,
                (view -> clickIncreaseCopies())));
    }

    /**
     * Starts with None highlighted, then re-highlights Four or Nine when mode asks; TileMode.NONE
     * keeps the first highlight.
     */
    public void setOptionsTiles(PreviewFragment.TileMode mode) {
        framePickerContainer.setVisibility(GONE);
        framePickerOverlay.setVisibility(GONE);
        optionsBar.setVisibility(VISIBLE);
        optionsBar.clearAll();
        optionsBar.setMargin(OPTION_MARGIN_TILES);
        optionsBar.add(new OptionBarItem(R.id.tiles_none, R.drawable.tiles_none_enabled, view -> clickNoTiles()));
        optionsBar.add(new OptionBarItem(R.id.tiles_four, R.drawable.tiles_four_disabled, view -> clickFourTiles()));
        optionsBar.add(new OptionBarItem(R.id.tiles_nine, R.drawable.tiles_nine_disabled, view -> clickNineTiles()));
        if (mode == PreviewFragment.TileMode.FOUR) {
            showFourTiles();
        } else if (mode == PreviewFragment.TileMode.NINE) {
            showNineTiles();
        }
    }

    /**
     * Collage items are created by CollageUtil for the current number of images; each tap reports
     * selectedItem to the presenter, and the presenter's current choice is highlighted.
     */
    public void setOptionsCollage() {
        framePickerContainer.setVisibility(GONE);
        framePickerOverlay.setVisibility(GONE);
        optionsBar.setVisibility(VISIBLE);
        optionsBar.clearAll();

        CollageUtil.OnCollageOptionClicked onCollageOptionClicked = new CollageUtil.OnCollageOptionClicked() {
            @Override
            public void onCollageOptionSelected(int position, int selectedItem) {
                presenter.onCollageOptionSelected(selectedItem);
            }
        };

        List<OptionBarItem> items = CollageUtil.createCollageItem(presenter.getAllImages().size(),
                onCollageOptionClicked);
        for (OptionBarItem item: items) {
            optionsBar.add(item);
        }

        updateOptionsBarSelectedItem(presenter.getSelectedCollageOption());
    }


    /**
     * Runs at most once per activity and only in the collage flow: it selects the collage option,
     * then picks a layout by the image count from the intent, where 2, 3 or 4 map to the matching
     * collage preview layout and any other count leaves the presenter's choice.
     */
    public void collageAutoPopulate() {
        if (isFromCollageFlow() && !collageFlowLocked) {
            collageFlowLocked = true;
            presenter.collageOptionSelected();
            presenter.setupButtons();
            previewOptionsViewPager.setCurrentItem(3);
            int noImages = getCollageNoImages();

            switch (noImages) {
                case 2:
                    presenter.onCollageOptionSelected(R.layout.fragment_collage_preview_2);
                    break;
                case 3:
                    presenter.onCollageOptionSelected(R.layout.fragment_collage_preview_3);
                    break;
                case 4:
                    presenter.onCollageOptionSelected(R.layout.fragment_collage_preview_4);
                    break;
            }
        }
    }

    /**
     * The presenter is told a connection is pending before binding; both bindings are undone in
     * onStop, so the services are bound only while the activity is started.
     */
    @Override
    public void onStart() {
        super.onStart();
        presenter.onQueueServiceConnecting();
        bindService(new Intent(this, QueueService.class), mQueueServiceConnection,
                Context.BIND_AUTO_CREATE);
        bindService(new Intent(this, CP4ServiceClass.class), serviceConnection, Context.BIND_AUTO_CREATE);
    }

    @Override
    public void onStop() {
        super.onStop();
        presenter.stop();
        // The presenter is told before unbinding and receives the service reference, which is
        // still null if binding never completed.
        presenter.onQueueServiceDisconnecting(mQueueService);
        unbindService(mQueueServiceConnection);
        unbindService(serviceConnection);

        if(presenter.isCollageOptionSelected()) {
            MetricsManager.getInstance(getApplicationContext()).sendEventCollageGoBackPreviewUI();
        }
    }

    @Override
    public QueueService getQueueService() {
        return mQueueService;
    }

    @Override
    public void onResume() {
        super.onResume();
        presenter.resume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        presenter.pause();
    }

    /**
     * onStop has already unbound CP4ServiceClass, but cp4ServiceClass is only nulled by
     * onServiceDisconnected, which unbinding does not call, so the reference is usually still set
     * here to clear the printer error. The polling timer and the pending photo ID collapse are
     * stopped before the presenter is destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (cp4ServiceClass != null) {
            cp4ServiceClass.onPrinterErrorFalse();
        }
        presenter.cancelPhotoIDHandler(photoIDMessageCtrlRunnable);
        stop();
        presenter.destroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Editor results are matched by request code; the remaining branches look at the result
        // code, where 3 saves the image, 4 shares to the shared folder, and plain OK or CANCELED
        // marks the image as saved.
        if (requestCode == EDIT_PREVIEW_RESULT) {
            presenter.handlePhotoEditorResult(resultCode, data);
            // After editing, the print-your-photo tooltip is shown on the print button.
            showTooltipPrintPhoto();
        }else if (resultCode == DOWNLOAD_IMAGE_RESULT) {
            presenter.checkPermissionsAndSave(false);
        } else if (resultCode == GSF_SHARE_RESULT) {
            presenter.shareToGSF();
        } else if (resultCode == Activity.RESULT_CANCELED
                || resultCode == Activity.RESULT_OK) {
            presenter.setImageSaved(true);
        }
    }

    public void showTooltipPrintPhoto() {
        FeatureTooltipUtil.showTooltip(this, "HANDLER_PRINT_PHOTO_TOOLTIP", 2, R.string.tooltip_print_your_photo, printButton, HPToast.Position.TOP, true, true);
    }

    /**
     * Back is not passed to super, so the activity does not finish on its own here; the exit flow
     * in onBackButtonClickEvent runs only when the presenter returns true.
     */
    @Override
    public void onBackPressed() {
        FeatureTooltipUtil.dismissTooltips();
        if (presenter.handleBackButton()) {
            onBackButtonClickEvent();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The presenter reads the new intent; getIntent() still returns the old one since
        // setIntent is not called, so the extra readers below keep using the original flags.
        presenter.handleNewIntent(intent);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with ViewPump so every view inflated here passes through its
        // interceptors.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    public ViewPager getViewPager() {
        return viewPager;
    }

    @Override
    public void onPhotoClicked(boolean isLastPage) {
        presenter.onPhotoClicked(isLastPage);
    }

    /**
     * Shows the message expanded and asks the presenter to schedule photoIDMessageCtrlRunnable,
     * which later collapses it by clicking the controller.
     */
    @Override
    public void onCannotFitPhotoID(String errorMsg) {
        cantFitPhotoIDMessage.setVisibility(VISIBLE);
        cantFitPhotoIDMessageController.setVisibility(View.VISIBLE);
        flipperPhotoIDMessageController.setDisplayedChild(0);
        cantFitPhotoIDMessage.setText(getString(R.string.cant_fit_photo_id_error_msg, errorMsg));
        presenter.hidePhotoIDSnackBarDelayed(photoIDMessageCtrlRunnable);
    }

    @Override
    public void hideCannotFitPhotoIDMessage() {
        cantFitPhotoIDMessageController.setVisibility(View.GONE);
        cantFitPhotoIDMessage.setVisibility(View.GONE);
    }

    @Override
    public void onImageMeasureFail(Exception e) {
        presenter.handleImageLoadError();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        presenter.handleRequestPermissionResult(requestCode, permissions, grantResults);
    }

    @OnClick(R.id.cant_fit_photo_id_message_controller)
    public void clickPhotoIDErrorMessageClose(View view) {
        // The scheduled auto-collapse is cancelled first, so a manual toggle is not undone by it;
        // then the view flips between expanded (flipper child 0) and collapsed (child 1).
        presenter.cancelPhotoIDHandler(photoIDMessageCtrlRunnable);
        if (cantFitPhotoIDMessage.getVisibility() == View.VISIBLE) {
            cantFitPhotoIDMessage.setVisibility(View.GONE);
            flipperPhotoIDMessageController.setDisplayedChild(1);
        } else {
            cantFitPhotoIDMessage.setVisibility(View.VISIBLE);
            flipperPhotoIDMessageController.setDisplayedChild(0);
        }
    }

    @OnClick(R.id.preview_img_back)
    public void clickClosePreview() {
        animateCloseButton();
        presenter.closePreview();
    }

    @OnClick(R.id.frame_picker_overlay)
    public void clickFramePickerOverlay() {
        presenter.onFramePickerOverlayClicked();
    }

    /**
     * Picks one of three routes: a running firmware update blocks printing with a dialog; a
     * connected CP4 printer with its service bound prints through the presenter's CP4 method;
     * anything else goes through printingProsess.
     */
    @OnClick(R.id.preview_img_print)
    public void clickPrint() {
        boolean fromPreCutFlow = isFromPreCutReloadFlow();
        if (BaseActivity.mFWUpdationIsRunning) {
            DialogUtils.buildDialogPrintingWhileFirmwareUpgrading(this,
                    this.getString(R.string.hpsprocket_firmware_upgrading_restrict_message_ble_printing));
        } else if (CP4Helper.INSTANCE.isConnect() && cp4ServiceClass != null) {
            // The connected HP600 Wi-Fi printer prints the selected images, or the copies of one.
            isSingleCopyPrint();
            presenter.checkImagesReadyAndPrintHP600(cp4ServiceClass);
        } else {
            printingProsess();
        }
    }

    /**
     * Stores the presenter's image count in the shared AppUtil.PRINT_COPY_COUNT and reports
     * whether it is 0 or 1.
     */
    private boolean isSingleCopyPrint(){
        AppUtil.PRINT_COPY_COUNT = presenter.getNumberOfImagesToBeAddedToQueue();
       return presenter.getNumberOfImagesToBeAddedToQueue()<=1;
    }

    /**
     * Bottom buttons are disabled first so a second tap cannot start another print; only the
     * dialog's cancel path re-enables them here. When the last known state is DISCONNECTED the
     * user is asked to add the job to the queue; otherwise printing starts at once. In both cases
     * an edited image is saved to the gallery once beforehand.
     */
    private void printingProsess() {
        disableBottomButtons();
        Log.e("hp 500 ", "HP 500 isneedShowpopup preview printer" + ApplicationController.isneedShowpopup);

        if (mCurrentPrinterState == SprocketClientListener.ConnectedState.DISCONNECTED) {
            DialogUtils.buildDialogAlertHp500Theme(PreviewPrintActivity.this, R.string.popup_printer_not_connected_title, R.string.popup_printer_not_connected_msg, R.string.add_to_queue, R.string.cancel, () -> {
                Copilot.getInstance().Report.logEvent(new DialogPrinterNotConnectedAddToQueueEvent());
                if ((ApplicationController.isEditedInEditor || ApplicationController.isEditedOnBestFit) && !isAlreadySaveImage) {

                    isAlreadySaveImage = true;
                    ApplicationController.isEditedOnBestFit = false;
                    ApplicationController.isEditedInEditor = false;
                    presenter.saveImageToGallery(PreviewPrintActivity.this, null);

                }
                // Confirming still goes through the normal print call, followed by the
                // added-to-queue snackbar.
                presenter.checkPrinterSelectedAndPrint();
                presenter.showAddToQueueSnackBar();
            }, () -> {
                enableBottomButtons();
                Copilot.getInstance().Report.logEvent(new DialogPrinterNotConnectedCancelEvent());
            }, true, false);
        } else {
            // Clearing both edit flags and setting isAlreadySaveImage keeps later prints from
            // saving the same edit again.
            if (!isAlreadySaveImage && (ApplicationController.isEditedInEditor || ApplicationController.isEditedOnBestFit)) {
                isAlreadySaveImage = true;
                ApplicationController.isEditedOnBestFit = false;
                ApplicationController.isEditedInEditor = false;
                presenter.saveImageToGallery(PreviewPrintActivity.this, null);

            }
            presenter.checkPrinterSelectedAndPrint();
        }
        // Runs once the dialog call returns, not from its callbacks, so with more than one copy
        // the print count polling starts whichever button is later pressed.
        if (presenter.numberOfCopies > 1) {
            start();
        }
    }

    @OnClick(R.id.preview_img_share)
    public void clickShare() {
        Copilot.getInstance().Report.logEvent(new TapShareEvent("print_priview_screen"));
        // A collage shares the image its page draws, as its print does.
        if (presenter.isCollageOptionSelected()) {
            presenter.checkPermissionsAndShare();
        } else {
            presenter.shareImageViaIntent(this);
        }
    }

    public void clickIncreaseCopies() {
        presenter.increaseCopies();
    }

    public void clickDecreaseCopies() {
        presenter.decreaseCopies();
    }

    public void clickNoTiles() {
        presenter.configureNoTiles();
    }

    public void clickFourTiles() {
        presenter.configureFourTiles();
    }

    public void clickNineTiles() {
        presenter.configureNineTiles();
    }

    /**
     * Existing listeners are cleared before adding onPageChangeListener, so reconfiguring never
     * doubles onPageSelected calls. maxNumberIndexes pages stay alive off screen, and swiping is
     * allowed only for more than one page.
     */
    public void configureViewPager(SwipePageAdapter adapter, int maxNumberIndexes) {
        viewPager.clearOnPageChangeListeners();
        viewPager.addOnPageChangeListener(onPageChangeListener);
        viewPager.setAdapter(adapter);
        viewPager.setOffscreenPageLimit(maxNumberIndexes);
        viewPager.setPageMargin(getResources().getDimensionPixelSize(R.dimen.swipe_fragment_item_spacing));
        viewPager.setAbleToSwipe(isAbleToSwipe(adapter));
    }

    /**
     * A single page or an empty adapter disables swiping.
     */
    private boolean isAbleToSwipe(SwipePageAdapter adapter) {
        return adapter.getCount() > 1;
    }

    /**
     * Created once and reused; its tap action opens the shared folder view through the presenter.
     */
    public void showGoogleSharedPhotoSnackBar() {
        if (googleSharedFolderSnackbar == null) {
            googleSharedFolderSnackbar = GoogleSharedFolderView.createGoogleSharedFolderSnackbar(gsfSnackBarContainer, view -> presenter.openViewAndShareGoogleSharedFolder());
        }
        googleSharedFolderSnackbar.show();
    }

    public void hideGoogleSharedPhotoSnackBar() {
        if (googleSharedFolderSnackbar != null) googleSharedFolderSnackbar.dismiss();
    }

    /**
     * Created lazily once and shown through the snackbar manager on the UI thread, so callers may
     * be on any thread.
     */
    public void showLowResolutionSnackBar() {
        if (lowResolutionSnackbar == null) {
            lowResolutionSnackbar = createLowResolutionSnackBar(gsfSnackBarContainer);
        }
        runOnUiThread(() -> getSnackbarManager().showSnackBar(lowResolutionSnackbar, 9999, (getString(R.string.lower_solution_caps))));
    }

    /**
     * Built on getSnackBarContainer(), the preview snackbar container, with alert severity and a
     * warning icon.
     */
    private SnackBarView createLowResolutionSnackBar(RelativeLayout contentContainer) {
        return SnackBarView.make(getSnackBarContainer())
                .setText(R.string.sprocket_warning_low_resolution_snackbar)
                .setSeverity(SnackBarView.Severity.ALERT)
                .setStartIconResource(R.drawable.warning_icon);
    }


    public void hideLowResolutionSnackBar() {
        if (lowResolutionSnackbar != null) {
            runOnUiThread(() -> lowResolutionSnackbar.dismiss());
        }
    }

    /**
     * Fades the whole bottom container to 0.4 and stops both print and share from taking clicks;
     * enabled restores 1.0.
     */
    private void setEnableBottomButtons(boolean enabled) {
        layoutBottomContainer.setAlpha(enabled ? ALPHA_OPAQUE : ALPHA_FADE);
        printButton.setEnabled(enabled);
        printButton.setClickable(enabled);
        shareButton.setEnabled(enabled);
        shareButton.setClickable(enabled);
    }

    public void disableBottomButtons() {
        setEnableBottomButtons(false);
    }

    public void enableBottomButtons() {
        setEnableBottomButtons(true);
    }

    public void hideNumberOfPhotos() {
        numberOfPhotos.setVisibility(View.INVISIBLE);
    }

    public void showNumberOfPhotos(int photoPosition, int totalPhotos) {
        numberOfPhotos.setVisibility(View.VISIBLE);
        // E.g. (2, 5) fills the photo_numbers string with 2 and 5.
        numberOfPhotos.setText(getString(R.string.photo_numbers, photoPosition, totalPhotos));
    }

    public void hideLoadingImageSpinner() {
        loadingImageSpinner.setVisibility(GONE);
    }

    public void showLoadingImageSpinner() {
        // bringToFront keeps the spinner above the preview pages.
        loadingImageSpinner.bringToFront();
        loadingImageSpinner.setVisibility(VISIBLE);
    }

    /**
     * Every visibility change of the blurred image is reported to the presenter.
     */
    public void showBlurredImage() {
        blurredImage.setVisibility(VISIBLE);
        presenter.blurredImageVisibilityChanged(VISIBLE);
    }

    public int getBlurredImageVisibility() {
        return blurredImage.getVisibility();
    }

    public void hideBlurredImage() {
        blurredImage.setVisibility(GONE);
        presenter.blurredImageVisibilityChanged(GONE);
    }

    public boolean isBlurredImageShown() {
        return blurredImage.getVisibility() == VISIBLE;
    }

    public boolean isDialogShown() {
        return alertDialog != null && alertDialog.isShowing();
    }

    public void hidePreparingImagesProgressBar() {
        progressBarConnectingToPrinter.setVisibility(View.GONE);
        hideBlurredImage();
        progressBar.setVisibility(View.GONE);
        textViewPrinting.setVisibility(View.GONE);
        textViewPrintingQueueAdd.setVisibility(View.GONE);
    }

    /**
     * totalProgress is a fraction: 0.35 becomes 35 on the 0 to 100 bar. The bar itself stays
     * hidden; the blurred image and printing label are what appear.
     */
    public void showPreparingImagesProgressBar(float totalProgress) {
        progressBarConnectingToPrinter.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
        progressBar.setIndeterminate(false);
        progressBar.setProgress((int) (totalProgress * 100));
        showBlurredImage();
        textViewPrinting.setVisibility(View.VISIBLE);
    }

    public void showPreparingSharedQueueProgressBar() {
        // Posted to the UI thread so it can be called from any thread.
        runOnUiThread(() -> {
            progressBarConnectingToPrinter.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
            showBlurredImage();
            textViewPrinting.setVisibility(View.VISIBLE);
            String text = getResources().getString(R.string.preparing_to_party);
            textViewPrinting.setText(text);
        });
    }

    public void showSharedQueueSendProgressBar(int sentPages, float totalProgress) {
        // Same as the preparing variant, but the bar value is set from totalProgress and the label
        // switches to the sending text.
        runOnUiThread(() -> {
            progressBarConnectingToPrinter.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
            progressBar.setIndeterminate(false);
            progressBar.setProgress((int) (totalProgress * 100));
            showBlurredImage();
            textViewPrinting.setVisibility(View.VISIBLE);
            String text = getResources().getString(R.string.sending_to_party);
            textViewPrinting.setText(text);
        });
    }

    public void updateNumCopies(int numCopies) {
        optionsBar.replace(R.id.num_copies, String.format(COPIES_FORMAT_STRING, numCopies));
    }

    public void resetNumCopies() {
        // Resets the label to "01".
        optionsBar.replace(R.id.num_copies, String.format(COPIES_FORMAT_STRING, 1));
    }

    /**
     * Snaps the arrow to 0 degrees (interface visible) or 180, then rotates a further 180 over 250
     * ms, so it ends at 180 or 360, that is pointing the other way.
     */
    public void arrowAnimation(boolean interfaceVisible) {
        float rotateBack = 180f;
        if (interfaceVisible) {
            rotateBack = 0f;
            currentDeviceSelectArrow.setRotation(rotateBack);
        } else {
            rotateBack = 180f;
            currentDeviceSelectArrow.setRotation(rotateBack);
        }
        currentDeviceSelectArrow.animate().setDuration(250).rotationBy(180f);
    }

    /**
     * A non-empty name shows the printer and makes the selector open the device list; null or
     * empty shows "add printer", makes the selector open add-printer, and after 500 ms posts
     * message 3, which swaps the print button for the add-new button. Removing a pending message 3
     * first means repeated calls give a single update.
     */
    public void updatePrinterNameLabel(String printerName) {
        if (printerName != null && !printerName.isEmpty()) {
            currentDeviceSelectArrow.setVisibility(View.VISIBLE);
            currentDeviceText.setText(printerName);
            addPrinterIcon.setVisibility(View.GONE);
            noColorDot.setVisibility(GONE);
            jobColorDot.setVisibility(VISIBLE);
            currentDeviceSelector.setOnClickListener(view -> presenter.currentDeviceSelectorClicked());
        } else {
            currentDeviceText.setText(R.string.add_printer);
            addPrinterIcon.setVisibility(View.VISIBLE);
            noColorDot.setVisibility(GONE);
            jobColorDot.setVisibility(GONE);
            currentDeviceSelectArrow.setVisibility(View.GONE);
            currentDeviceSelector.setOnClickListener(view -> presenter.openAddNewPrinter());
            if (printerColorHandler != null) {
                printerColorHandler.removeMessages(3);
                printerColorHandler.sendEmptyMessageDelayed(3, 500);
            }
        }


    }

    /**
     * Also clears the global BaseActivity.mFWUpdationIsRunning flag, so afterwards clickPrint no
     * longer blocks for a firmware update and the dot methods stop showing the GIF.
     */
    public void hideJobColorDot() {
        jobColorDot.setVisibility(GONE);
        noColorDot.setVisibility(GONE);
        fw_update_indicator_icon.setVisibility(GONE);
        BaseActivity.mFWUpdationIsRunning = false;
        Log.d("SPROCKET_LOG", "DeviceListItemAdapter: PreviewActivity => False");
    }

    /**
     * During a firmware update the animated indicator replaces both dots; otherwise the circle is
     * tinted with colorId.
     */
    public void showJobColorDot(Integer colorId) {
        if (BaseActivity.mFWUpdationIsRunning) {
            jobColorDot.setVisibility(GONE);
            noColorDot.setVisibility(GONE);
            fw_update_indicator_icon.setImageResource(R.drawable.green_loader_gif);
            fw_update_indicator_icon.setVisibility(VISIBLE);
        } else {
            jobColorDot.setVisibility(VISIBLE);
            noColorDot.setVisibility(GONE);
            fw_update_indicator_icon.setVisibility(GONE);

            Drawable indicatorDrawable = AppCompatResources.getDrawable(this,
                    R.drawable.user_color_circle);
            if (indicatorDrawable != null) {
                // mutate() gives this view its own drawable state, so the tint does not spread to
                // other users of the same resource.
                indicatorDrawable.mutate().setColorFilter(colorId, PorterDuff.Mode.SRC_IN);
            }
            jobColorDot.setImageDrawable(indicatorDrawable);
        }
    }

    /**
     * Tints the circle with colorId, then overrides it: green when the CP4 printer is connected
     * and the record's connected status is "true", transparent when CP4 is not connected and a
     * record exists. Both dots are made visible.
     */
    public void showJobColorDot(Integer colorId, PrinterDetails printerDetails) {
        jobColorDot.setVisibility(VISIBLE);
        noColorDot.setVisibility(VISIBLE);
        fw_update_indicator_icon.setVisibility(GONE);
        Drawable indicatorDrawable = AppCompatResources.getDrawable(this,
                R.drawable.user_color_circle);
        if (indicatorDrawable != null) {
            indicatorDrawable.mutate().setColorFilter(colorId, PorterDuff.Mode.SRC_IN);
        }
        if (CP4Helper.INSTANCE.isConnect() && printerDetails.getConnectedStatus().equals("true")) {
            if (indicatorDrawable != null) {
                indicatorDrawable.mutate().setColorFilter(Constants.GREEN_COLOR, PorterDuff.Mode.SRC_IN);
            }
        } else if (!CP4Helper.INSTANCE.isConnect() && printerDetails != null) {
            if (indicatorDrawable != null) {
                indicatorDrawable.mutate().setColorFilter(Color.TRANSPARENT, PorterDuff.Mode.SRC_IN);
            }
        }

        jobColorDot.setImageDrawable(indicatorDrawable);

    }

    /**
     * Same visibility rules as the color overload, but the dot's drawable is left as it was.
     */
    public void showJobColorDot(boolean isFromFwUpdate) {
        if (BaseActivity.mFWUpdationIsRunning) {
            jobColorDot.setVisibility(GONE);
            noColorDot.setVisibility(GONE);
            fw_update_indicator_icon.setImageResource(R.drawable.green_loader_gif);
            fw_update_indicator_icon.setVisibility(VISIBLE);
        } else {
            jobColorDot.setVisibility(VISIBLE);
            noColorDot.setVisibility(GONE);
            fw_update_indicator_icon.setVisibility(GONE);
        }
    }

    public void showErrorDialog(ErrorState errorState) {
        // A null state is logged and ignored.
        if (errorState == null) {
            Log.e("SPROCKET_LOG", "PreviewActivity:showErrorDialog:1052 errorState is NULL ");
            return;
        }
        SprocketError error = errorState.getSprocketError();
        if (mQueueService != null) {
            mQueueService.getSize();
        }
        if (!error.equals(SprocketError.ErrorSkipCutting) && !error.equals(SprocketError.ErrorCalibrating)) {
            error.equals(SprocketError.ErrorRequestToCleaning);
        }
    }

    public void showErrorPaperFeedDialog(ErrorState errorState) {
    }

    /**
     * The dialog offers the setup guide or the print queue; the queue action logs a metrics event
     * first. It is stored in alertDialog for isDialogShown and shown on the UI thread.
     */
    public void showPrinterNotConnectedErrorDialog(int numErrorJobs, QueueControllerMessagePrintCallback queueCallback) {
        alertDialog = DialogUtils.buildDialogPrinterNotConnectedError(PreviewPrintActivity.this,
                () -> SetupActivity.openSetupSprocketGuide(PreviewPrintActivity.this),
                () -> {
                    MetricsManager.getInstance(getApplicationContext()).sendEvent(
                            GoogleAnalyticsUtil.CategoryName.PRINT_QUEUE_ACCESS, GoogleAnalyticsUtil.ActionName.PRINTER_OFF_MODAL, GoogleAnalyticsUtil.LabelName.BLANK);
                    presenter.openPrintQueue();
                }, numErrorJobs, dialog -> presenter.onDialogDismissed());
        runOnUiThread(() ->
                alertDialog.show(getSupportFragmentManager()));
    }

    public void showToastImageLoadFail() {
    }

    public void showToastAnErrorOccurred() {
        Toast.makeText(this, getResources().getString(R.string.an_error_ocurred), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void snackbarOnResume() {
        // Forwards the snackbar's resume callback to presenter.sendToPrint.
        presenter.sendToPrint();
    }

    public void showErrorNoPrinterAvailable() {
        // The dialog's action opens the system Bluetooth settings screen for a result with request
        // code 0.
        alertDialog = DialogUtils.buildDialogNoPrinterAvailable(this, () -> this.startActivityForResult(new Intent(Settings.ACTION_BLUETOOTH_SETTINGS), 0));
        alertDialog.show(getSupportFragmentManager());
    }

    public void showToastSavedToSprocket() {
        Toast.makeText(getApplicationContext(), R.string.picture_download_message, Toast.LENGTH_SHORT).show();
    }

    public void showToastNotEnoughSpace() {
        Toast.makeText(getApplicationContext(), R.string.not_enough_space_message, Toast.LENGTH_SHORT).show();
    }

    public void showToastNumberOfPrintsHint(int numberOfFaces) {
        // E.g. 3 gives "It looks like there are 3 people in this photo. Consider printing 3
        // copies".
        String message = "It looks like there are " + numberOfFaces +
                " people in this photo. Consider printing " + numberOfFaces + " copies";
        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();

    }

    /**
     * The presenter configures the progress state first; here only the blurred image becomes
     * visible, with both bars hidden and the label preset to the connecting text.
     */
    public void showSendToPrinterProgressBar(boolean isConnectingToPrinter) {
        presenter.setupSendToPrinterProgressBar(isConnectingToPrinter);
        progressBarConnectingToPrinter.setVisibility(View.GONE);
        progressBarConnectingToPrinter.setIndeterminate(true);
        progressBar.setVisibility(View.GONE);
        progressBar.setIndeterminate(false);
        showBlurredImage();
        textViewPrinting.setVisibility(View.GONE);
        textViewPrinting.setText(R.string.connecting_to_printer);
    }

    /**
     * Progress view for the CP4 print route: resets the collapse state, shows the collapse button
     * and the zooming warning text, and shows the determinate progress bar with the sending label
     * over the blurred image.
     */
    public void showSendToPrinterProgressBarHP600(boolean isConnectingToPrinter) {

        setIsCollapseClicked(false);
        img_collapse.setVisibility(View.VISIBLE);
        tvWarningCloseScreen.setVisibility(View.VISIBLE);
        Animation anim = AnimationUtils.loadAnimation(this, R.anim.zoom_in);

        // start animation
        tvWarningCloseScreen.startAnimation(anim);
        progressBarConnectingToPrinter.setVisibility(View.GONE);
        progressBarConnectingToPrinter.setIndeterminate(true);
        progressBar.setVisibility(View.VISIBLE);
        progressBar.setIndeterminate(false);
        showBlurredImage();
        textViewPrinting.setVisibility(View.VISIBLE);
        textViewPrinting.setText(R.string.sending_to_printer1);
    }

    public void showHPDeviceStatusSnackbarPrintStarted(String errorCode) {
        // Returns only when there is no code and printing is not done; with printing done a null
        // code still reaches the snackbar.
        if ((errorCode == null) && !BaseActivity.isPrintingDone) {
            Log.e("SPROCKET_LOG", "BaseActivity:showDeviceStatusSnackbar:831 errorState is NULL");
            return;
        }
        showSprocketStudioPlusPrintStartedSnackbar(errorCode);
    }

    public void hideSendToPrinterProgressBar() {
        // Does nothing unless the blurred image is visible, which is how it tells that a progress
        // view is up; the UI work is posted to the main thread and clearAnimation stops the
        // warning's zoom.
        if(getBlurredImageVisibility() == VISIBLE) {
            runOnUiThread(() -> {
                progressBarConnectingToPrinter.setVisibility(View.GONE);
                hideBlurredImage();
                progressBar.setVisibility(View.GONE);
                textViewPrinting.setVisibility(View.GONE);
                textViewPrintingQueueAdd.setVisibility(View.GONE);
                tvWarningCloseScreen.clearAnimation();
                tvWarningCloseScreen.setVisibility(View.GONE);

            });
        }
    }

    public void showPrintQueueAddText(String text) {
        textViewPrintingQueueAdd.setText(text);
        textViewPrintingQueueAdd.setVisibility(View.VISIBLE);
    }

    public void hidePrintQueueAddText() {
        textViewPrintingQueueAdd.setVisibility(View.GONE);
    }

    /**
     * E.g. 5 pages with 2 printed set max 5 and progress 2.
     */
    public void showPrinterProgress(int pageCount, int printedCount) {
        progressBarConnectingToPrinter.setVisibility(View.GONE);
        progressBar.setIndeterminate(false);
        progressBar.setVisibility(View.GONE);
        progressBar.setMax(pageCount);
        progressBar.setProgress(printedCount);
    }

    @Override
    public void onDeviceListUpdated(List<SprocketDevice> list) {
    }

    /**
     * Unlike the other tile states, returning to no tiles also re-enables the plus button for
     * copies.
     */
    public void showNoTiles() {
        optionsBar.replace(R.id.tiles_none, R.drawable.tiles_none_enabled);
        optionsBar.replace(R.id.tiles_four, R.drawable.tiles_four_disabled);
        optionsBar.replace(R.id.tiles_nine, R.drawable.tiles_nine_disabled);
        enableIncreaseCopies();
    }

    public void showFourTiles() {
        optionsBar.replace(R.id.tiles_none, R.drawable.tiles_none_disabled);
        optionsBar.replace(R.id.tiles_four, R.drawable.tiles_four_enabled);
        optionsBar.replace(R.id.tiles_nine, R.drawable.tiles_nine_disabled);
    }

    public void showNineTiles() {
        optionsBar.replace(R.id.tiles_none, R.drawable.tiles_none_disabled);
        optionsBar.replace(R.id.tiles_four, R.drawable.tiles_four_disabled);
        optionsBar.replace(R.id.tiles_nine, R.drawable.tiles_nine_enabled);
    }

    /**
     * Greys out both copy buttons and the count and resets the count to "01".
     */
    public void disableCopies() {
        disableIncreaseCopies();
        disableDecreaseCopies();
        optionsBar.setEnabled(R.id.num_copies, false);
        resetNumCopies();
    }

    /**
     * isReset true starts again from one copy with minus disabled; false keeps the count and
     * enables minus.
     */
    public void enableCopies(boolean isReset) {
        enableIncreaseCopies();
        optionsBar.setEnabled(R.id.num_copies, true);
        if (isReset) {
            disableDecreaseCopies();
            resetNumCopies();
        } else {
            enableDecreaseCopies();
        }
    }

    /**
     * Sets the fonts on the text views, the blurred image alpha, and a horizontal indeterminate
     * drawable for the connecting bar.
     */
    private void setLayoutAppearance() {
        FontTextUtil.setFont(numberOfPhotos, FontTextUtil.FontType.HPSimplified_Lt, getApplicationContext());
        FontTextUtil.setFont(textViewPrinting, FontTextUtil.FontType.HPSimplified_Rg, getApplicationContext());
        FontTextUtil.setFont(textViewPrintingQueueAdd, FontTextUtil.FontType.HPSimplified_Lt, getApplicationContext());
        FontTextUtil.setFont(tvWarningCloseScreen, FontTextUtil.FontType.HPSimplified_Rg, getApplicationContext());
        blurredImage.setAlpha(ALPHA_BLURRED_IMAGE);
        progressBarConnectingToPrinter.setIndeterminateDrawable(
                new IndeterminateHorizontalProgressDrawable(PreviewPrintActivity.this));
    }

    private void addFragmentWithAnimation(int fragmentId, String tag, Fragment fragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        AnimatorUtil.addSlideOverReadingForwardAnimation(transaction);
        // replace, not add, so any fragment already in the container is swapped out, with the
        // forward slide animation.
        transaction.replace(fragmentId, fragment, tag).commit();
    }

    /**
     * Removes whatever fragment sits in the given container with the backward slide animation.
     */
    public void removeFragmentWithAnimation(int fragmentId) {
        Fragment removeFragment = getSupportFragmentManager().findFragmentById(fragmentId);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        AnimatorUtil.addSlideOverReadingBackwardAnimation(transaction);
        transaction.remove(removeFragment).commit();
    }

    public void animateCloseButton() {
        animateButton(backButton);
    }

    public void animatePrintButton() {
        animateButton(printButton);
    }

    public void animateShareButton() {
        animateButton(shareButton);
    }

    public void enableShareButton() {
        enableButton(shareButton);
    }

    public void disableShareButton() {
        disableButton(shareButton);
    }

    public void enableIncreaseCopies() {
        optionsBar.replace(R.id.add_copies, R.drawable.copies_increase_enabled);
        optionsBar.setEnabled(R.id.add_copies, true);
    }

    public void disableIncreaseCopies() {
        optionsBar.replace(R.id.add_copies, R.drawable.copies_increase_disabled);
        optionsBar.setEnabled(R.id.add_copies, false);
    }

    public void enableDecreaseCopies() {
        optionsBar.replace(R.id.remove_copies, R.drawable.copies_decrease_enabled);
        optionsBar.setEnabled(R.id.remove_copies, true);
    }

    public void disableDecreaseCopies() {
        optionsBar.replace(R.id.remove_copies, R.drawable.copies_decrease_disabled);
        optionsBar.setEnabled(R.id.remove_copies, false);
    }

    public void disableTiles() {
        optionsBar.replace(R.id.tiles_none, R.drawable.tiles_none_disabled);
        optionsBar.replace(R.id.tiles_four, R.drawable.tiles_four_disabled);
        optionsBar.replace(R.id.tiles_nine, R.drawable.tiles_nine_disabled);
        optionsBar.setEnabled(R.id.tiles_none, false);
        optionsBar.setEnabled(R.id.tiles_four, false);
        optionsBar.setEnabled(R.id.tiles_nine, false);
    }

    public void enableTiles() {
        setOptionsTiles(PreviewFragment.TileMode.NONE);
        optionsBar.setEnabled(R.id.tiles_none, true);
        optionsBar.setEnabled(R.id.tiles_four, true);
        optionsBar.setEnabled(R.id.tiles_nine, true);
    }

    public void animateButton(View view) {
        // Null views are ignored.
        if (view == null) return;
        view.startAnimation(AnimationUtils.loadAnimation(this, R.anim.alpha_increase_anim));
    }

    /**
     * Forces the view visible and dims it to 0.4; enableButton restores alpha and clicks but
     * leaves visibility alone.
     */
    public void disableButton(View view) {
        view.setVisibility(View.VISIBLE);
        view.setAlpha(0.4f);
        view.setClickable(false);
    }

    public void enableButton(View view) {
        view.setAlpha(1f);
        view.setClickable(true);
    }

    public void popFragmentBackStack() {
        getSupportFragmentManager().popBackStack();
    }

    public boolean isScreenLocked() {
        return presenter.isScreenLocked();
    }

    public void setPrintButtonImage(int image) {
        // Posted to the UI thread so it can be called from any thread.
        runOnUiThread(() -> printButton.setBackgroundResource(image));
    }

    @Override
    public void onSprocketServiceConnected(SprocketService sprocketService) {
        presenter.onSprocketServiceConnected(sprocketService);
        String className = getClass().getSimpleName();
        // callFirmwareApplyModal runs here when BaseActivity.isProcessUpgradeFinishedInOtherScreen
        // is set by another screen.
        if (BaseActivity.isProcessUpgradeFinishedInOtherScreen) {
            callFirmwareApplyModal(true, false, null);
        }
    }

    @Override
    public void onSprocketServiceActiveDeviceChanged(SprocketDevice previousDevice,
                                                     SprocketDevice currentDevice) {
        super.onSprocketServiceActiveDeviceChanged(previousDevice, currentDevice);
        presenter.onSprocketServiceActiveDeviceChanged(previousDevice, currentDevice);
    }

    @Override
    public void onSprocketServiceDisconnecting(SprocketService sprocketService) {
        presenter.onSprocketServiceDisconnecting(sprocketService);
    }

    @Override
    public void onSprocketServiceDeviceConnectionFull() {
        presenter.onSprocketServiceDeviceConnectionFull(getSprocketService());
    }

    @Override
    public void onDeviceSelectionButtonClicked() {
        presenter.openAddNewPrinter();
    }

    @Override
    public void onSprocketServiceBluetoothStateChanged(int newState) {
        presenter.onSprocketServiceBluetoothStateChanged(newState);
    }

    @Override
    public void onDeviceSelected(SprocketDevice device) {
        presenter.onDeviceSelected(device);
    }

    @Override
    public void onDeviceListRequestClose() {
        presenter.onDeviceListRequestClose();
    }

    /**
     * Marks a printer as added, tells the presenter, then refreshes the preview for the active
     * device; the supply bundle screen opens only when eligible, within the valid period and not
     * already enrolled. Nothing beyond the presenter call runs while the printer service is
     * missing.
     */
    @Override
    public void onSetupComplete() {
        isPrinterAdded = true;
        presenter.onAddPrinterSetupComplete();
        if (getSprocketService() != null) {
            SprocketDevice sprocketDevice = getSprocketService().getCurrentActiveDevice();
            presenter.updatePreview(sprocketDevice);
            SupplyBundleController supplyBundleController = SupplyBundleController.getInstance(getSprocketService(), getApplicationContext());
            if(supplyBundleController.isSupplyBundleEligible() && supplyBundleController.isValidPeriod()
                    && !supplyBundleController.isPrinterEnrolled()) {
                startActivityWithSlideAnimation(new Intent(this, SupplyBundleActivity.class));
            }
        }
    }

    public Location getLocation() {
        // Null when the intent carries no LOCATION extra.
        return getIntent().getParcelableExtra(LOCATION);
    }

    @Override
    public void onFrameSeeked(int frameNumber) {
        presenter.onFrameSeeked(frameNumber);
    }

    @Override
    public void onFramePicked(int imageId, String imageUri, int frameMillis) {
        // Posted to the UI thread because the presenter updates views from it.
        runOnUiThread(() -> presenter.handleFramePickerResultOK(imageUri, imageId, frameMillis));
    }

    @Override
    public void onFrameTrainingResult(boolean trainingDone) {
        // Until training is done the frames banner stays open.
        if (!trainingDone) {
            presenter.openBannerForFrames();
        } else {
            presenter.closeBanner();
        }
    }

    public void hideFramePickerOverlay() {
        // Keeps videoFrameLocked in step with the overlay.
        videoFrameLocked = false;
        framePickerOverlay.setVisibility(GONE);
    }

    public void showFramePickerOverlay() {
        videoFrameLocked = true;
        framePickerOverlay.setVisibility(VISIBLE);
    }

    /**
     * Any stored index, 0 included, marks a photo ID preview; only a missing key or missing extras
     * give the -1 default.
     */
    public boolean isPhotoIDPreview() {
        Bundle bundle = getIntent().getExtras();
        int photoIDIndex = bundle != null ?
                bundle.getInt(CAMERA_PHOTO_ID_STATE_INDEX, -1)
                : -1;
        return photoIDIndex != -1;
    }

    /**
     * Compares each child's view id with selectedItem: the match becomes fully opaque and the rest
     * fade to 0.4; no match fades them all.
     */
    public void updateOptionsBarSelectedItem(int selectedItem) {
        for (int i = 0; i < optionsBar.getChildCount(); i++) {
            View child = optionsBar.getChildAt(i);
            if (child.getId() == selectedItem) {
                child.setAlpha(ALPHA_OPAQUE);
            } else {
                child.setAlpha(ALPHA_FADE);
            }
        }
    }

    public void setOptionsBarInitialized(boolean initialized) {
        optionsBarInitialized = initialized;
    }

    @Override
    public void onImageOrderChanged(ArrayList<ImageData> orderedImages) {
        presenter.reorderPreviewImages(orderedImages);
    }

    public boolean isFromPreCutFlow() {
        // Missing extras count as false.
        Bundle extras = getIntent().getExtras();
        return extras != null && extras.getBoolean(PreCutStickerActivity.IS_FROM_PRECUT_FLOW,
                false);
    }

    public boolean isFromPreCutReloadFlow() {
        Bundle extras = getIntent().getExtras();
        return extras != null
                && extras.getBoolean(PreCutStickerActivity.IS_FROM_PRECUT_RELOAD_FLOW,
                false);
    }

    public boolean isFromCollageFlow() {
        return getIntent().getExtras() != null && getIntent().getExtras().getBoolean(FROM_COLLAGE, false);
    }

    /**
     * 0 when absent, a count collageAutoPopulate ignores.
     */
    public int getCollageNoImages() {
        if (getIntent().getExtras() != null) {
            return getIntent().getExtras().getInt(COLLAGE_NO_IMAGES, 0);
        } else {
            return 0;
        }
    }

    public boolean isFromCameraCaptureFlow() {
        return getIntent().getExtras() != null ? getIntent().getExtras().getBoolean(FROM_CAMERA_CAPTURE, false) : false;
    }

    public void sendFinalBitmapSticker() {
        // 10 ms delay; handler message 1 collapses repeated calls into one.
        handler.sendEmptyMessageDelayed(1, 10L);
    }


    /**
     * Set and cleared by serviceConnection; null before the CP4 service binds.
     */
    CP4ServiceClass cp4ServiceClass;

    @OnClick(R.id.preview_add_new_printer)
    public void onAddNewPrinterClick() {
        Copilot.getInstance().Report.logEvent(new TapAddNewPrinterEvent("print_preview"));
        presenter.openAddNewPrinter();
    }

    public static final int CLOSED = 99;

    /**
     * A camera photo always counts as edited, so it always gets the save prompt. Save hands the
     * exit to presenter.saveImageToGallery as finishRunnable instead of leaving directly; Don't
     * save leaves at once. Leaving opens HomeActivity and finishes this task's activities, unless
     * the screen came from the gallery, in which case it marks the gallery flow done and just
     * finishes.
     */
    @OnClick(R.id.preview_back_button)
    public void onBackButtonClickEvent() {
        if(ApplicationController.isCameraPhoto) {
            ApplicationController.isEditedOnBestFit = true;
        }
        Copilot.getInstance().Report.logEvent(new PrintPreviewBackPressedEvent());

        if (ApplicationController.isEditedInEditor || ApplicationController.isEditedOnBestFit) {
            DialogUtils.buildDialogAlertHp500Themes(PreviewPrintActivity.this,
                    R.string.imgly_photo_editor_save_photo_title, R.string.imgly_photo_editor_save_photo_msg, R.string.imgly_photo_editor_save_to_gallery,
                    R.string.imgly_photo_editor_dnt_save_to_gallery, () -> {
                        Copilot.getInstance().Report.logEvent(new TapImageSaveToGalleryEvent("print_priview_screen"));
                        Runnable finishRunnable = () -> {
                            if (!ApplicationController.isfromGallery) {
                                Intent intent = new Intent(PreviewPrintActivity.this, HomeActivity.class);
                                startActivity(intent);
                                overridePendingTransition(R.anim.slide_fade_in_right, R.anim.slide_fade_out_left);
                                finishAffinity();
                            } else {
                                ApplicationController.isfromGalleryDone = true;
                                finish();
                            }
                        };
                        presenter.saveImageToGallery(this, finishRunnable);
                        // The edit flags are cleared right after handing off the save.
                        ApplicationController.isEditedOnBestFit = false;
                        ApplicationController.isEditedInEditor = false;

                    }, () -> {
                        Copilot.getInstance().Report.logEvent(new TapImageDoNotSaveEvent("print_priview_screen"));
                        if (!ApplicationController.isfromGallery) {
                            Intent intent = new Intent(PreviewPrintActivity.this, HomeActivity.class);
                            startActivity(intent);
                            overridePendingTransition(R.anim.slide_fade_in_right, R.anim.slide_fade_out_left);
                            finishAffinity();
                        } else {
                            ApplicationController.isfromGalleryDone = true;
                            finish();
                        }
                    }, true, true);


        } else {
            if (!ApplicationController.isfromGallery) {
                Intent intent = new Intent(PreviewPrintActivity.this, HomeActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_fade_in_right, R.anim.slide_fade_out_left);
                finishAffinity();
            } else {
                ApplicationController.isfromGalleryDone = true;
                finish();
            }
        }
        return;
    }

    boolean isStart = false;

    /**
     * The state is stored synchronously for printingProsess, then the UI is updated on the main
     * thread. Each branch clears its own pending dot message before posting, so within one state
     * the latest call wins; across states, e.g. CONNECTING then CONNECTED within 400 ms, message 2
     * hides the dot first and message 4 shows green 1 s after the second call.
     */
    public void setPrintButtonImageVisibility(SprocketClientListener.ConnectedState connectedState) {
        mCurrentPrinterState = connectedState;

        runOnUiThread(() -> {
            if (connectedState == SprocketClientListener.ConnectedState.CONNECTED) {
                isPrinterAdded = true;
                Copilot.getInstance().Report.logEvent(new PrintPreviewPrinterStatusEvent("printer_status_connected"));
                printButton.setBackgroundResource(R.drawable.print_btn_rectangle_green);
                ApplicationController.isCleaningrun = false;
                printButton.setVisibility(VISIBLE);
                printAddNewButton.setVisibility(GONE);
                // Each CONNECTED update also queries the print count once, which can reveal the
                // cleaning button.
                checkPrintCount();
                if (printerColorHandler != null) {
                    printerColorHandler.removeMessages(4);
                    printerColorHandler.sendEmptyMessageDelayed(4, 1000);
                }

            } else if (connectedState == SprocketClientListener.ConnectedState.CONNECTING) {
                isPrinterAdded = false;
                Copilot.getInstance().Report.logEvent(new PrintPreviewPrinterStatusEvent("printer_status_connecting"));
                printButton.setVisibility(GONE);
                cleanIV.setVisibility(View.INVISIBLE);
                printAddNewButton.setVisibility(VISIBLE);
                if (printerColorHandler != null) {
                    printerColorHandler.removeMessages(2);
                    printerColorHandler.sendEmptyMessageDelayed(2, 400);
                }

            } else if (connectedState == SprocketClientListener.ConnectedState.DISCONNECTED) {
                // A disconnected but known printer still counts as added, so the print button
                // stays with a gray background and a print tap offers to queue the job.
                isPrinterAdded = true;
                Copilot.getInstance().Report.logEvent(new PrintPreviewPrinterStatusEvent("printer_status_disconnected"));
                printButton.setBackgroundResource(R.drawable.print_btn_rectangle_gray);
                printButton.setVisibility(View.VISIBLE);
                cleanIV.setVisibility(View.INVISIBLE);
                printAddNewButton.setVisibility(View.GONE);
                if (printerColorHandler != null) {
                    printerColorHandler.removeMessages(1);
                    printerColorHandler.sendEmptyMessageDelayed(1, 400);
                }

            }
            // Re-registers for continue-print callbacks, since the service may have connected
            // after onCreate.
            SprocketService mSprocket = getSprocketService();
            if (mSprocket != null) {
                mSprocket.setOnReceiveContinuesPrint(this);
            }

        });

    }

    /**
     * Asks SupplyBundleController for the printed page count asynchronously; at 12 or more pages
     * the cleaning button is shown on the UI thread and the polling timer stops, while lower
     * counts and errors change nothing. Called both from the timer thread and on each CONNECTED
     * state.
     */
    private void checkPrintCount() {

        if (getSprocketService() != null) {
            Log.d("SPROCKET_LOG", "GalleryActivity:executePrinterEligibleActions:setSupplyBundleAction:EXECUTING");
            SupplyBundleController.getInstance(getSprocketService(), PreviewPrintActivity.this).getPrintCounts(getSprocketService(), new SupplyBundleController.getPrintPagesResult() {
                @Override
                public void onResult(Integer printPages) {
                    Log.e("HP500", "HP500 print out" + printPages);
                    Log.e("HP500", "timer ruuning" + printPages);

                    if(printPages >= 12) {
                        Log.e("HP500", "timer ruuning visible" + printPages);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                cleanIV.setVisibility(VISIBLE);
                            }
                        });
                        stop();
                    }
                }
                @Override
                public void onError(SprocketException exception) {
                    Log.e("HP500", "HP500 print out error");
                }
            });
        }
    }


    /**
     * Broadcasts the global continue_print flag and whether the print came from add-to-queue under
     * a fixed action string; receivers filter on that action.
     */
    public void sendBroadcastContinuePrint(boolean isFromAddToQueue) {
        Intent updateCount = new Intent("com.hp.impulselib.continuePrint");
        updateCount.putExtra("continuePrint", ApplicationController.continue_print);
        updateCount.putExtra("isFromAddToQueue", isFromAddToQueue);
        sendBroadcast(updateCount);
    }

    @Override
    public void onAddToQueForContinuePrint() {
        // Continue-print callback from the printer service: print, then confirm with the
        // added-to-queue snackbar.
        presenter.checkPermissionsAndPrint();
        presenter.showAddToQueueSnackBar();
    }

    @Override
    public void onClickPrintForContinuePrint() {
        presenter.checkPermissionsAndPrint();
    }

    public void disablePrintButton() {
        // Only clickability changes; the button's look stays.
        printButton.setClickable(false);
    }

    public CP4ServiceClass getCp4ServiceClass() {
        return cp4ServiceClass;
    }

    /**
     * Observes the saved connected printers for the activity's lifetime and uses only the first
     * row. CP4 connected and row "true" gives a green dot; CP4 not connected gives a transparent
     * dot; CP4 connected but row not "true" shows the printer service's active device name if
     * there is one, else the row's name with a transparent dot. An empty list changes nothing; the
     * row is cached in mPrinterDetails.
     */
    @Override
    public void getConnectedPrinterObserver() {
        LiveData<List<PrinterDetails>> listLiveData = AppDatabase.getDatabase(this).printerSave().getPrinterConnected();
        listLiveData.observe(this, list -> {
            if (list.size() > 0) {
                if (CP4Helper.INSTANCE.isConnect() && list.get(0).getConnectedStatus().equals("true")) {
                    updatePrinterNameLabel(list.get(0).getName());
                    showJobColorDot(Constants.GREEN_COLOR, list.get(0));
                    presenter.setPrintButtonImage();
                } else if (!CP4Helper.INSTANCE.isConnect()) {
                    updatePrinterNameLabel(list.get(0).getName());
                    showJobColorDot(Color.TRANSPARENT, list.get(0));
                    presenter.setPrintButtonImage();
                } else if (getSprocketService() != null && getSprocketService().getCurrentActiveDevice() != null) {
                    updatePrinterNameLabel(getSprocketService().getCurrentActiveDevice().getDisplayName());
                } else {
                    updatePrinterNameLabel(list.get(0).getName());
                    showJobColorDot(Color.TRANSPARENT, list.get(0));
                    presenter.setPrintButtonImage();
                }
                mPrinterDetails = list.get(0);
            }
        });
    }



    /**
     * On connect it clears any error state, registers the error listener below and starts
     * observing the saved printer; only then can clickPrint take the CP4 route.
     */
    private final ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            cp4ServiceClass = ((CP4ServiceClass.HPDiscoveryServiceBinder) service).getService();
            cp4ServiceClass.onPrinterErrorFalse();
            cp4ServiceClass.setPrinterErrorListeners(hp600PrinterErrorListener);
            getConnectedPrinterObserver();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            cp4ServiceClass = null;
        }
    };


    /**
     * Receives CP4 print events. An error code equal to the connect string means connected rather
     * than failed, so only other codes mark printing cancelled and show the status snackbar; every
     * error call unlocks the screen and records the numeric error.
     */
    SprocketStudioPlusPrinterErrorListener hp600PrinterErrorListener = new SprocketStudioPlusPrinterErrorListener() {
        @Override
        public void onPrinterError(String errorCode, int error) {
            presenter.unlockAndHideProgressBar();
            getBaseActivityPrinterDetails().setPrinterErrorCode(error);
            if (errorCode != null && !errorCode.equals(getString(R.string.connect))) {
                isPrintingCancelled = true;
                showHPDeviceStatusSnackbar(errorCode, error);

            } else {
                dismissDeviceStatusSnackbar();
            }
        }

        @Override
        public void onPrintingStarted(String errorCode) {
            // Same convention: a code other than connect shows the started snackbar with the
            // multiple-print text or the default sending text, but only once
            // BaseActivity.isPrintingDone is set; otherwise the snackbar is dismissed.
            if (errorCode != null && !errorCode.equals(getString(R.string.connect))) {
                String updatedErrorCode = getMultiplePrintText() != null ? getMultiplePrintText() : getString(R.string.sending_to_printer1);

                if (BaseActivity.isPrintingDone) {
                    showHPDeviceStatusSnackbarPrintStarted(updatedErrorCode);
                } else {
                    dismissDeviceStatusSnackbar();
                }

            } else {
                dismissDeviceStatusSnackbar();
                presenter.unlockAndHideProgressBar();
            }
        }

        @Override
        public void onPrintingFirmwareError(String errorCode) {
            dismissHP600FirmwareDownloadSnackbar();
            // The firmware_updated string signals success and opens the completion popup; any
            // other code, or null, shows the disconnected error popup.
            if (errorCode != null && errorCode.equals(getString(R.string.firmware_updated))) {
                Log.e("hp500 fiurmaware", "finishing");
                showFirmwareUpgradeCompletePopUp();
            } else {
                DialogUtils.buildDialogHP600FirmwareUpgradeErrorPopUp(PreviewPrintActivity.this, getString(R.string.sprocket_title_printer_disconnected), getString(R.string.sprocket_error_printer_disconnected), true, null);
            }
        }

        @Override
        public void onPrintingDone() {
            dismissDeviceStatusSnackbar();
            presenter.unlockAndHideProgressBar();
        }
    };


    @Override
    public void onFirmwareDownloadingError() {
        DialogUtils.buildDialogFirmwareProcessDialogDismiss();
    }

    public void hideClenIV() {
        cleanIV.setVisibility(View.INVISIBLE);
    }

    /**
     * Reacts to the printer connecting in this mode: a pre-cut flow gets the incompatible-printer
     * dialog, and without a network connection the no-internet dialog follows 4.5 s later. The
     * other callbacks do nothing.
     */
    STAModeFunctionClass staModeFunctionClass = new STAModeFunctionClass() {
        @Override
        public void onPrinterConnected() {
            if (isFromPreCutFlow()) {
                DialogUtils.buildDialogIncompatiblePrinter(PreviewPrintActivity.this);
            }
            if (!NetworkUtil.checkConnection(PreviewPrintActivity.this)) {
                Handler mHandler;
                mHandler = new Handler();
                mHandler.postDelayed(() -> {
                    DialogUtils.buildDialogAlertNoInternetInAPMode(PreviewPrintActivity.this);
                }, 4500);

            }
        }

        @Override
        public void onBleConnected() {

        }

        @Override
        public void onScanningDevice() {

        }

        @Override
        public void onConnectionFailed() {

        }
    };

    /**
     * CONNECTED and CONNECTING show the device name; other states reload the saved printer only
     * when CP4 is connected. Independently of the state, when printing is done and the CP4 service
     * is bound the printer status is queried, otherwise the label is set to the device name again.
     */
    private final SprocketClientListener mSprocketListener = new AbstractSprocketClientListener() {

        @Override
        public void onConnectedStateChanged(SprocketClient client, SprocketClientListener.ConnectedState state) {
            if (state == SprocketClientListener.ConnectedState.CONNECTED) {
                updatePrinterNameLabel(client.getDevice().getDisplayName());
            } else if (state == SprocketClientListener.ConnectedState.CONNECTING) {
                updatePrinterNameLabel(client.getDevice().getDisplayName());
            } else if (CP4Helper.INSTANCE.isConnect()) {
                getConnectedPrinterObserver();
            }

            if (BaseActivity.isPrintingDone && cp4ServiceClass != null) {
                CP4Helper.INSTANCE.getDevStatus();
                cp4ServiceClass.getPrinterStatus();
            } else {
                updatePrinterNameLabel(client.getDevice().getDisplayName());
            }
        }
    };

    @Override
    public void onFirmwareDownloadingStart() {

    }

    @Override
    public void onFirmwareUpdateComplete(Map<SprocketUpdateParameters.UpdateType, WebFirmwareInfo> updateMap) {

    }

    @Override
    public void onFirmwareInstallationStart(float progress) {
    }

    public void setBorder(SprocketDeviceType device) {
    }

    int count = 0;
    int remainCount = 0;

    /**
     * First connected printer row from getConnectedPrinterObserver; null until a non-empty list
     * arrives.
     */
    public PrinterDetails mPrinterDetails = null;

    /**
     * Runs on the Timer's background thread every 2 s; checkPrintCount posts its UI change to the
     * main thread.
     */
    public void updatePrintQueueCount() {
        checkPrintCount();
        Log.e("HP500", "timer ruuning");
    }

    /**
     * A single task instance shared by every call to start.
     */
    private TimerTask timerTask = new TimerTask() {
        @Override
        public void run() {
            updatePrintQueueCount();
        }

    };

    /**
     * Only one timer runs: a call returns while one is set. The first poll runs immediately, then
     * every 2000 ms at a fixed rate; exceptions from scheduling are ignored.
     */
    public void start() {

        if (timer != null) {
            return;
        }
        try {
            timer = new Timer();
            timer.scheduleAtFixedRate(timerTask, 0, 2000);
        } catch (Exception ignored) {

        }


    }


    /*
      Stops the print count polling timer.
     */
    public void stop() {
        if (timer == null) {
            return;
        }
        // Cleared so a later start can create a new Timer.
        timer.cancel();
        timer = null;
    }
}
