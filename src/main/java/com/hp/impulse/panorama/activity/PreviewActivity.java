/*
 * Runs the photo preview screen before printing. It binds the layout, has a PreviewPresenter load
 * the images from the launching intent, and lets the user set paper length on a ruler seek bar,
 * switch between landscape and portrait canvas, toggle fit/fill, and pick copies, tiles, collage
 * or a video frame, then print, share or open the editor. The presenter holds most of the logic;
 * this activity draws what the presenter asks for and passes clicks, lifecycle events,
 * queue-service and printer-service callbacks back to it. Canvas geometry lives in static fields
 * of ApplicationController (canvas_width, canvas_height, paper_length and several flags) that many
 * methods here read and overwrite, so the order of calls matters: onStart resets the canvas to
 * 900x600, and handleSeekbar then posts steps at 100, 500 and 1000 ms. The queue service is bound
 * in onStart and unbound in onStop.
 */
package com.hp.impulse.panorama.activity;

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
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Size;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import androidx.activity.result.ActivityResult;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.copilot.analytics.predifined.ScreenLoadAnalyticsEvent;
import com.copilot.core.Copilot;
import com.hp.impulse.panorama.ApplicationController;
import com.hp.impulse.panorama.R;
import com.hp.impulse.panorama.adapter.CustomPagerAdapter;
import com.hp.impulse.panorama.adapter.SwipePageAdapter;
import com.hp.impulse.panorama.controller.PreviewImageController;
import com.hp.impulse.panorama.controller.SupplyBundleController;
import com.hp.impulse.panorama.controller.copilotAnalytics.DraggingImageByRulerEvent;
import com.hp.impulse.panorama.controller.copilotAnalytics.DraggingImageByTouchEvent;
import com.hp.impulse.panorama.controller.copilotAnalytics.EnterPreviewEvent;
import com.hp.impulse.panorama.controller.copilotAnalytics.ImageFitFillLayoutEvent;
import com.hp.impulse.panorama.controller.copilotAnalytics.ImageOrientationEvent;
import com.hp.impulse.panorama.controller.copilotAnalytics.TapNextPaperLengthEvent;
import com.hp.impulse.panorama.fragment.AddPrinterDialog;
import com.hp.impulse.panorama.fragment.CollageFragment;
import com.hp.impulse.panorama.fragment.CustomDialogFragment;
import com.hp.impulse.panorama.fragment.DeviceSelectionFragment;
import com.hp.impulse.panorama.fragment.FramePickerFragment;
import com.hp.impulse.panorama.fragment.PermissionsFragmentDialog;
import com.hp.impulse.panorama.fragment.PreviewFragment;
import com.hp.impulse.panorama.gsf.GoogleSharedFolderView;
import com.hp.impulse.panorama.imagesource.ImageData;
import com.hp.impulse.panorama.interfaces.QueueConnectedActivity;
import com.hp.impulse.panorama.interfaces.QueueControllerMessagePrintCallback;
import com.hp.impulse.panorama.model.OptionBarItem;
import com.hp.impulse.panorama.presenter.PreviewPresenter;
import com.hp.impulse.panorama.presenter.manager.EditorCallBackManager;
import com.hp.impulse.panorama.presenter.manager.metrics.MetricsManager;
import com.hp.impulse.panorama.services.DownloadCloudAssetsService;
import com.hp.impulse.panorama.services.QueueService;
import com.hp.impulse.panorama.util.AnimatorUtil;
import com.hp.impulse.panorama.util.BitmapUtils;
import com.hp.impulse.panorama.util.CollageUtil;
import com.hp.impulse.panorama.util.CustomActivityResult;
import com.hp.impulse.panorama.util.DialogUtils;
import com.hp.impulse.panorama.util.FeatureModalUtil;
import com.hp.impulse.panorama.util.FeatureTooltipUtil;
import com.hp.impulse.panorama.util.FontTextUtil;
import com.hp.impulse.panorama.util.GoogleAnalyticsUtil;
import com.hp.impulse.panorama.util.ImageUtil;
import com.hp.impulse.panorama.util.Log;
import com.hp.impulse.panorama.util.PermissionUtil;
import com.hp.impulse.panorama.util.StoreUtil;
import com.hp.impulse.panorama.view.FixedAspectPager;
import com.hp.impulse.panorama.view.HPToast;
import com.hp.impulse.panorama.view.HPViewPager;
import com.hp.impulse.panorama.view.OptionBarSwipeableView;
import com.hp.impulse.panorama.view.OptionsBarView;
import com.hp.impulse.panorama.view.SnackBarView;
import com.hp.impulselib.SprocketService;
import com.hp.impulselib.device.SprocketDevice;
import com.hp.impulselib.device.SprocketDeviceType;
import com.hp.impulselib.model.ErrorState;
import com.hp.impulselib.util.SprocketError;
import com.jaygoo.widget.OnRangeChangedListener;
import com.jaygoo.widget.RangeSeekBar;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import me.zhanghai.android.materialprogressbar.IndeterminateHorizontalProgressDrawable;

public class PreviewActivity extends BaseActivity implements ActivityCompat.OnRequestPermissionsResultCallback, PreviewFragment.OnInteractionListener, QueueConnectedActivity, DeviceSelectionFragment.DeviceSelectionListener, CollageFragment.ImageOrderListener, AddPrinterDialog.AddPrinterDialogListener, FramePickerFragment.VideoFramePickerListenerRedux, View.OnClickListener {

    /**
     * Used twice by putImageDataExtra: once as the key of the outer intent extra, and once as the
     * key of the image list inside that extra's Bundle.
     */
    public static final String IMAGES = "IMAGES";
    public static final String CAMERA_PHOTO_ID_STATE_INDEX = "CAMERA_PHOTO_ID_STATE_INDEX";
    public static final String FRAMES_TAG = "frames";
    public static final String COPIES_TAG = "copies";
    public static final String TILES_TAG = "tiles";
    public static final String COLLAGE_TAG = "collage";
    /**
     * Request codes for the permission requests that the presenter handles in
     * handleRequestPermissionResult.
     */
    public static final int PERMISSION_LOCATION = 34;
    public static final int PERMISSION_EXTERNAL_STORAGE_SHARE = 35;
    public static final int PERMISSION_EXTERNAL_STORAGE_DOWNLOAD = 36;
    public static final int PERMISSION_EXTERNAL_STORAGE_EDIT = 37;
    public static final String FROM_CAMERA = "FROM_CAMERA?";
    public static final String FROM_COLLAGE = "FROM_COLLAGE?";
    public static final String FROM_CAMERA_CAPTURE = "FROM_CAMERA_CAPTURE?";
    public static final String COLLAGE_NO_IMAGES = "COLLAGE_NO_IMAGES?";
    public static final String CAMERA_SOURCE = "CAMERA_SOURCE";
    public static final String LOCATION = "LOCATION";
    private static final String TAG = PreviewActivity.class.getSimpleName();
    /**
     * onActivityResult checks EDIT_PREVIEW_RESULT against the request code, but checks
     * DOWNLOAD_IMAGE_RESULT and GSF_SHARE_RESULT against the result code, so those two are values
     * that the launched screen returns.
     */
    public static final int DOWNLOAD_IMAGE_RESULT = 3;
    public static final int VIDEO_FRAME_PICK_RESULT = 2;
    public static final String COPIES_FORMAT_STRING = "%02d";
    public static final int EDIT_PREVIEW_RESULT = 1;
    public static final int GSF_SHARE_RESULT = 4;
    public static final String DISMISS_CURRENT_PROJECTS = "DISMISS_CURRENT_PROJECTS";
    /**
     * Alpha levels. The opaque and faded values mark enabled versus disabled buttons and the
     * selected versus unselected option-bar items.
     */
    private static final float ALPHA_OPAQUE = 1.00f;
    private static final float ALPHA_FADE = 0.40f;
    private static final float ALPHA_TOTAL = 0.0f;
    /**
     * This is an index into the option tab list. For a video the frames tab is inserted first, so
     * index 1 lands on the copies tab.
     */
    private static final int DEFAULT_OPTION_BAR_ITEM_VIDEO = 1;
    private static final int DEFAULT_OPTION_BAR_ITEM_COLLAGE = 2;
    private static final float ALPHA_BLURRED_IMAGE = 0.8f;
    /**
     * Spacing values passed to optionsBar.setMargin: the copies layout uses the smaller margin and
     * the tiles layout uses the larger one.
     */
    public static final int OPTION_MARGIN_COPIES = 3;
    public static final int OPTION_MARGIN_TILES = 12;
    public static final String HAS_SHARED_RESOURCE = "HAS_SHARED_RESOURCE";
    public static final String SHARED_IMAGE_SOURCE = "SHARED_IMAGE_SOURCE";
    public static final int CLOSED = 99;
    public static int HP600_PRINTER_ERROR;
    /**
     * Launcher handed to EditorCallBackManager in clickNextOpenEditor. It is registered while the
     * activity is constructed, so it exists before onCreate runs.
     */
    protected final CustomActivityResult<Intent, ActivityResult> mActivityLauncher =
            CustomActivityResult.registerActivityForResult(this);
    public PreviewPresenter presenter;
    /**
     * Becomes true when a ruler drag ends, when orientation or fit/fill is clicked, and in
     * setSeekBar. clickNextOpenEditor reads it to decide which view the editor bitmap is captured
     * from.
     */
    public boolean isTouchenable = false;
    /**
     * Tracks whether the frame picker overlay is shown (see show/hideFramePickerOverlay).
     * setOptionsFrames shows the overlay again while this is true.
     */
    public boolean videoFrameLocked = false;
    /**
     * Guard that lets collageAutoPopulate run its one-time collage setup only once per activity
     * instance.
     */
    public boolean collageFlowLocked = false;
    @BindView(R.id.preview_container)
    ViewGroup fragmentContainer;
    @BindView(R.id.image_preview_container)
    ViewGroup imageContainer;
    @BindView(R.id.cant_fit_photo_id_message)
    TextView cantFitPhotoIDMessage;
    @BindView(R.id.cant_fit_photo_id_message_controller)
    View cantFitPhotoIDMessageController;
    @BindView(R.id.preview_img_back)
    View backButton;
    @BindView(R.id.top_buttons)
    ViewGroup topButtonsContainer;
    @BindView(R.id.bottom_buttons)
    ViewGroup bottomButtonsContainer;
    @BindView(R.id.flipper_photo_id_message)
    ViewFlipper flipperPhotoIDMessageController;
    @BindView(R.id.preview_img_print)
    ImageView printButton;
    @BindView(R.id.preview_img_share)
    View shareButton;
    @BindView(R.id.options_bar)
    OptionsBarView optionsBar;
    @BindView(R.id.number_of_photos)
    TextView numberOfPhotos;
    @BindView(R.id.progressBarSendingToPrinter)
    ProgressBar progressBar;
    @BindView(R.id.progressBarConnectingToPrinter)
    ProgressBar progressBarConnectingToPrinter;
    @BindView(R.id.pager)
    FixedAspectPager viewPager;
    @BindView(R.id.loadingImageSpinner)
    ProgressBar loadingImageSpinner;
    @BindView(R.id.textViewPrinting)
    TextView textViewPrinting;
    @BindView(R.id.blurredImageView)
    ImageView blurredImage;
    @BindView(R.id.preview_snackbar_container)
    FrameLayout previewSnackbarContainer;
    @BindView(R.id.preview_options_swipeable)
    OptionBarSwipeableView previewOptionsView;
    @BindView(R.id.preview_options_source_pager)
    HPViewPager previewOptionsViewPager;
    @BindView(R.id.preview_footer_container)
    LinearLayout previewFooterContainer;
    @BindView(R.id.preview_back_button)
    ImageView previewbackButton;
    @BindView(R.id.gsf_snackbar_container)
    RelativeLayout gsfSnackBarContainer;
    @BindView(R.id.textViewPrintingQueueAdd)
    TextView textViewPrintingQueueAdd;
    @BindView(R.id.disableClickView)
    RelativeLayout disableClickView;
    @BindView(R.id.dotted_land_view)
    LinearLayout dottedLandView;
    @BindView(R.id.dotted_port_view)
    LinearLayout dottedPortView;
    @BindView(R.id.frame_picker_overlay)
    RelativeLayout framePickerOverlay;
    @BindView(R.id.frame_picker_container)
    RelativeLayout framePickerContainer;
    @BindView(R.id.layout_bottom_container)
    LinearLayout layoutBottomContainer;
    @BindView(R.id.border_fl)
    FrameLayout border_fl;
    @BindView(R.id.border_other_printer)
    FrameLayout border_other_printer;
    @BindView(R.id.ll_fitfill_rotation)
    View llFitfillAndRotation;
    @BindView(R.id.rl_2)
    RelativeLayout rl2;
    @BindView(R.id.ll_fit_fill)
    View llFitFill;
    @BindView(R.id.ll_land_port)
    View llLandPort;
    @BindView(R.id.ll_land_port2)
    View lllandport2;
    @BindView(R.id.preview_paper_length)
    TextView previewPaperLength;
    @BindView(R.id.preview_next)
    TextView mBtpreviewNext;
    @BindView(R.id.ll_pager)
    LinearLayout llPager;
    @BindView(R.id.collage_loading_layout)
    View progressBarCollage;
    @BindView(R.id.preview_options_layout)
    View preview_options_layout;
    /**
     * Found by findViewById in handleSeekbar, not bound by ButterKnife. It stays null until
     * handleSeekbar gets that far, and setSeekBar and setRange dereference it.
     */
    RangeSeekBar seekBar;
    /**
     * onStart resumes the presenter and resets the canvas only while both flags are true and the
     * editor was not opened. isScreenUnLock is refreshed from PowerManager.isScreenOn at the end
     * of onStart and in onPause. Within this class, isScreenUnLockedit is only ever cleared, in
     * onPause.
     */
    boolean isScreenUnLock = true;
    public boolean isScreenUnLockedit = true;
    private CustomDialogFragment alertDialog;
    private SnackBarView googleSharedFolderSnackbar;
    private SnackBarView lowResolutionSnackbar;
    /**
     * Built in onCreate. It taps the photo-ID message controller view, and the presenter schedules
     * or cancels it to auto-dismiss the cannot-fit message.
     */
    private Runnable photoIDMessageCtrlRunnable;
    private QueueService mQueueService;
    /**
     * Set to true by initializeOptionsBar. While it is false, initializeOptionsPager still runs
     * its one-time tab-strip setup and default selection.
     */
    private boolean optionsBarInitialized;
    private CustomPagerAdapter optionsPagerAdapter;
    /**
     * lastOptionSelected is the tab index last chosen in the options pager. lastPageSelected is
     * the image page it belonged to. The global-layout listener in initializeOptionsPager uses the
     * two to keep the same tab when swiping between a video and a photo.
     */
    private int lastOptionSelected = 0;
    private int lastPageSelected = 0;
    /**
     * Caches the QueueService binder result and passes connect and disconnect to the presenter.
     * getQueueService returns null until onServiceConnected has run.
     */
    ServiceConnection mQueueServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {

            mQueueService = ((QueueService.QueueServiceBinder) service).getService();
            presenter.onQueueServiceConnected(mQueueService);
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            mQueueService = null;
            presenter.onQueueServiceDisconnected();
        }

    };
    /**
     * Last paper length in inches, from the ruler listener or setSeekBar. setRange applies it to
     * the label and the canvas.
     */
    private float leftValue;
    /**
     * One-shot flag. setSeekBar and setRange set it before they move the ruler from code, so the
     * next onRangeChanged returns early without resizing the canvas again.
     */
    private boolean isSeekBarUpdateFromDragging = false;
    /**
     * Replaced in onCreate by the presenter's parse of the intent. Code throughout reads element 0
     * and its isCanvasPortrait, so an empty list makes those paths throw.
     */
    private ArrayList<ImageData> imageData = new ArrayList<>();

    /**
     * Puts a single image into the intent's extras for the preview.
     */
    public static void putImageDataExtra(Intent intent, ImageData imageData) {
        // Wraps the single image in a one-element list so both overloads store the same structure.
        ArrayList<ImageData> tmpImages = new ArrayList<>();
        tmpImages.add(imageData);
        putImageDataExtra(intent, tmpImages);
    }

    /**
     * Puts the given images into the intent's extras for the preview.
     */
    public static void putImageDataExtra(Intent intent, ArrayList<ImageData> imagesData) {
        // The list goes into a nested Bundle, not straight onto the intent, so readers must get
        // the IMAGES Bundle first and then the IMAGES list inside it.
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList(IMAGES, imagesData);
        intent.putExtra(IMAGES, bundle);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The order is required: views must be bound before any method touches them, and the
        // presenter must exist before getBundleData and hideBlurredImage, which both call into it.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview);
        ButterKnife.bind(this);
        // Empties the shared singleton so images from an earlier preview are not kept.
        PreviewImageController.getInstance().clear();
        presenter = new PreviewPresenter(this);
        presenter.init();
        getBundleData();
        hideBlurredImage();
        setLayoutAppearance();
        Copilot.getInstance().Report.logEvent(new ScreenLoadAnalyticsEvent("image_preview"));
        Copilot.getInstance().Report.logEvent(new EnterPreviewEvent());
        MetricsManager.getInstance(getApplicationContext()).clearAllEmbellishments();
        // Scheduled and cancelled through the presenter. When it runs it simulates a tap on the
        // controller view, which toggles the cannot-fit message off.
        photoIDMessageCtrlRunnable = () -> cantFitPhotoIDMessageController.performClick();
        ApplicationController.IS_FIRST_TIME_FITFIL = true;
        ApplicationController.isGoToEditor = false;
        FeatureModalUtil.resetCollage();
        // Collage state, the ruler and the click listeners are set up after the images are known,
        // because handleSeekbar reads imageData.get(0).canvasRatio.
        checkIfCollage();
        handleSeekbar();
        registerEvent();
        llPager.bringToFront();
        lllandport2.bringToFront();
        // An empty list makes get(0) throw; the exception is caught and printed, and both rows
        // keep their layout visibility. An image whose id equals "1" shows only the second
        // orientation toggle; any other id shows the combined fit/fill and rotation row.
        if (imageData != null) {
            try {
                if (imageData.get(0).id.equals("1")) {
                    lllandport2.setVisibility(View.VISIBLE);
                    llFitfillAndRotation.setVisibility(View.GONE);
                } else {
                    lllandport2.setVisibility(View.GONE);
                    llFitfillAndRotation.setVisibility(View.VISIBLE);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // For 3000 ms the overlay covers the screen with a click listener that does nothing (see
        // registerEvent), so taps do not reach the preview while the delayed canvas steps from
        // handleSeekbar are still pending.
        disableClickView.setVisibility(View.VISIBLE);
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                disableClickView.setVisibility(View.GONE);
                // A collage page has no single interactive image view to release.
                if (!presenter.isCollageOptionSelected()) {
                    presenter.getInteractiveImageView().releaseTouch();
                }
            }
        }, 3000);
    }

    private void getBundleData() {
        // The presenter parses the intent extras written by putImageDataExtra.
        imageData = presenter.getImagesFromIntent(getIntent());
    }

    /**
     * All three controls go to this activity's onClick, which sorts them by view ID. The overlay
     * gets an empty listener so it consumes clicks while it is visible.
     */
    private void registerEvent() {
        llLandPort.setOnClickListener(this);
        llFitFill.setOnClickListener(this);
        lllandport2.setOnClickListener(this);
        disableClickView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

    }

    /**
     * Sets a density-based offset in ApplicationController and returns it. 160 dpi gives 0.3, 320
     * and 480 give 0.2 (the middle range is tested first), and 640 gives 0.1. At 140 dpi or below
     * the earlier value is kept.
     */
    public float getScreenSize() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        if (dm.densityDpi > 140 && dm.densityDpi < 320) {
            ApplicationController.MANAGE_CANVAS_AND_RURAL_LESS_THEN_2_INCH_FOR_POINT_5 = 0.3f;

        } else if (dm.densityDpi >= 320 && dm.densityDpi <= 480) {
            ApplicationController.MANAGE_CANVAS_AND_RURAL_LESS_THEN_2_INCH_FOR_POINT_5 = 0.2f;

        } else if (dm.densityDpi >= 480) {
            ApplicationController.MANAGE_CANVAS_AND_RURAL_LESS_THEN_2_INCH_FOR_POINT_5 = 0.1f;
        }
        return ApplicationController.MANAGE_CANVAS_AND_RURAL_LESS_THEN_2_INCH_FOR_POINT_5;
    }

    private void handleSeekbar() {

        try {
            float size = (float) this.imageData.get(0).canvasRatio;
            seekBar = findViewById(R.id.sb_seekbar);

            float size1 = size;
            // The indicator shows inches with the right double-quote mark, for example 3.0
            // followed by ”.
            seekBar.setIndicatorTextDecimalFormat(("0.1" + "\u201d"));
            seekBar.setIndicatorText(size1 + "\u201d");
            seekBar.setProgress(size1);
            // paper_length is a static in ApplicationController. The editor tap and the analytics
            // events report it as the image height in inches.
            ApplicationController.paper_length = size1;

            seekBar.setOnRangeChangedListener(new OnRangeChangedListener() {
                @Override
                public void onRangeChanged(RangeSeekBar view, final float left, float right, boolean isFromUser) {
                    // DecimalFormat uses the default locale, so the separator can be a comma. That
                    // is why the parse calls below replace "," with "." first. With a comma
                    // separator none of the switch cases match, and the default branch shows the
                    // formatted text.
                    DecimalFormat format = new DecimalFormat("#.0");
                    ApplicationController.paper_length = left;
                    leftValue = left;
                    ApplicationController.isRotate = true;
                    // Whole-inch values drop their decimal: a left value of 2.04 formats to "2.0"
                    // and shows 2”, while 2.36 formats to "2.4" and shows 2.4” through the default
                    // branch.
                    switch (format.format(leftValue)) {
                        case "0.5":
                            view.getLeftSeekBar().setIndicatorText("0.5" + "\u201d");
                            break;
                        case "1.0":
                            view.getLeftSeekBar().setIndicatorText("1" + "\u201d");
                            break;
                        case "2.0":
                            view.getLeftSeekBar().setIndicatorText("2" + "\u201d");
                            break;
                        case "3.0":
                            view.getLeftSeekBar().setIndicatorText("3" + "\u201d");
                            break;
                        case "4.0":
                            view.getLeftSeekBar().setIndicatorText("4" + "\u201d");
                            break;
                        case "5.0":
                            view.getLeftSeekBar().setIndicatorText("5" + "\u201d");
                            break;
                        case "6.0":
                            view.getLeftSeekBar().setIndicatorText("6" + "\u201d");
                            break;
                        case "7.0":
                            view.getLeftSeekBar().setIndicatorText("7" + "\u201d");
                            break;
                        case "8.0":
                            view.getLeftSeekBar().setIndicatorText("8" + "\u201d");
                            break;
                        case "9.0":
                            view.getLeftSeekBar().setIndicatorText("9" + "\u201d");
                            break;
                        default:
                            view.getLeftSeekBar().setIndicatorText(String.valueOf(format.format(leftValue) + "\u201d"));
                            break;

                    }
                    // Exact float comparison. Only a value equal to the stored best-fit size
                    // clears the two edited flags; any other value leaves them as they were.
                    if (ApplicationController.originalBestFitImageSize == leftValue) {
                        ApplicationController.isEditedOnBestFit = false;
                        ApplicationController.isEditedInEditor = false;
                    }
                    //If Range from seekbar dragging, don't escalate update.
                    if (isSeekBarUpdateFromDragging) {
                        // Clearing the flag here means only the first range event after a
                        // programmatic move is skipped.
                        isSeekBarUpdateFromDragging = false;
                        return;
                    }
                    //Values below 1 inch are shifted by a density-based offset and clamped to 0.5 inch.
                    if (leftValue < 1) {
                        Log.e("PT Test", "leftValue :- " + leftValue);
                        // The density offset is added and then subtracted together with 0.2, so
                        // the net change is −0.2. For example, 0.9 becomes 0.7, and 0.6 becomes
                        // 0.4, which the clamp raises to 0.5 before setCanvasSize.
                        leftValue += ApplicationController.MANAGE_CANVAS_AND_RURAL_LESS_THEN_2_INCH_FOR_POINT_5;
                        leftValue -= (ApplicationController.MANAGE_CANVAS_AND_RURAL_LESS_THEN_2_INCH_FOR_POINT_5 + 0.2);
                        if (leftValue < 0.5) {
                            leftValue = 0.5f;
                        }
                        setCanvasSize(Float.parseFloat(format.format(leftValue).replace(",", ".")));
                        Log.e("PT Test", "leftValue with 0.5 :- " + leftValue);
                    } else
                        setCanvasSize(Float.parseFloat(format.format(leftValue).replace(",", ".")));
                }

                @Override
                public void onStartTrackingTouch(RangeSeekBar view, boolean isLeft) {

                }

                @Override
                public void onStopTrackingTouch(RangeSeekBar view, boolean isLeft) {

                    ApplicationController.isEditedOnBestFit = true;
                    ApplicationController.isEditedInEditor = true;

                    Copilot.getInstance().Report.logEvent(new DraggingImageByRulerEvent(ApplicationController.paper_length + " image_height_inch"));

                    ApplicationController.IS_TOUCH_FOR_CUSTOM_LENGTH_SCREEN.booleanValue();
                    ApplicationController.IS_TOUCH = true;
                    oneTimeTouchEvent = true;
                    isTouchenable = true;
                }
            });

            // Delayed start-up chain on the main thread. At 100 ms the canvas is sized from the
            // image ratio. At 500 ms handleLandPortClick swaps the canvas dimensions and redraws
            // the guide, and the layout refresh follows in posting order. At 1000 ms an aspect
            // fill runs, unless a drag has marked the layout edited.
            new Handler(Looper.getMainLooper()).postDelayed(() -> {
                setCanvasSize(Float.parseFloat(new DecimalFormat("#.0").format(size).replace(",", ".")));
            }, 100);
            new Handler(Looper.getMainLooper()).postDelayed(() -> {
                handleLandPortClick();
            }, 500);
            new Handler(Looper.getMainLooper()).postDelayed(() -> {
                presenter.refreshCustomImageLayout();
            }, 500);

            android.util.Log.d("ALEX_LOG", "IS_TOUCH:" + ApplicationController.IS_TOUCH);
            new Handler(Looper.getMainLooper()).postDelayed(() -> {
                if (!ApplicationController.isEditedOnBestFit) {
                    presenter.getCanvasAspectFill();
                }
            }, 1000);
        } catch (Exception ex) {
            ex.printStackTrace();
        }


    }

    /**
     * Lets handleFitFillClick refresh the custom layout only once after each touch. Touch handlers
     * set it back to true.
     */
    private boolean oneTimeTouchEvent = true;

    public void refreshImageLayout() {
        presenter.refreshCustomImageLayout();
    }

    /**
     * in case of intent from collage button
     */
    private void checkIfCollage() {
        if (isFromCollageFlow()) {
            // Shows the collage spinner in place of the options. Message 2 to the handler, sent
            // after the options pager lays out, hides both and runs collageAutoPopulate.
            progressBarCollage.setVisibility(View.VISIBLE);
            preview_options_layout.setVisibility(View.GONE);
        }
    }

    public void downloadCloudAssets() {
        Intent service = new Intent(PreviewActivity.this, DownloadCloudAssetsService.class);
        service.setAction("CLOUD_ASSETS_START_COMMAND_ACTION_START");
        // A foreground-service start. On Android 8 and later the started service must promote
        // itself to the foreground shortly afterwards.
        ContextCompat.startForegroundService(PreviewActivity.this, service);
    }

    public ViewGroup getSnackBarContainer() {
        return previewSnackbarContainer;
    }

    /**
     * Rebuilds the option tabs for the current image and printer. The pre-cut flows get copies
     * only. Otherwise a single plain photo gets [copies, tiles], a single video gets [frames,
     * copies, tiles], and collage is appended when CollageUtil allows it for this device and image
     * count.
     */
    public void initializeOptionsPager(SprocketDevice sprocketDevice) {
        CustomPagerAdapter.CustomPagerAdapterItem framePagerAdapterItem;
        List<CustomPagerAdapter.CustomPagerAdapterItem> captions = new ArrayList<>();
        if (isFromPreCutFlow() || isFromPreCutReloadFlow()) {
            captions.add(new CustomPagerAdapter.CustomPagerAdapterItem("COPIES_TAG", COPIES_TAG));
        } else {
            if (presenter.getCurrentPreviewImage().isVideo()) {
                framePagerAdapterItem = new CustomPagerAdapter.CustomPagerAdapterItem("COPIES_TAG", FRAMES_TAG);
                captions.add(framePagerAdapterItem);
            }
            captions.add(new CustomPagerAdapter.CustomPagerAdapterItem("COPIES_TAG", COPIES_TAG));

            if (presenter.getAllImages().size() == 1) {
                captions.add(new CustomPagerAdapter.CustomPagerAdapterItem("COPIES_TAG", TILES_TAG));
            }
            if (CollageUtil.isCollageSupported(sprocketDevice, presenter.getAllImages().size())) {
                captions.add(new CustomPagerAdapter.CustomPagerAdapterItem("COPIES_TAG", COLLAGE_TAG));
            }
        }
        // When the tab list matches the current adapter, the adapter and its fragments are kept
        // and only the bar contents for the selected tab are refreshed.
        if (optionsPagerAdapter != null && optionsPagerAdapter.hasSameItems(captions)) {
            initializeOptionsBar(previewOptionsViewPager.getCurrentItem());
            return;
        }
        optionsPagerAdapter = new CustomPagerAdapter(this, captions, getSupportFragmentManager());
        // One-time setup on the first build: choose the starting page and tab, lock copies for
        // multiple images or tiles for photo-ID previews, and wire the tab strip.
        if (!optionsBarInitialized) {
            lastPageSelected = presenter.getCurrentPreviewImagePosition();
            if (presenter.getCurrentPreviewImage().isVideo()) {
                lastOptionSelected = DEFAULT_OPTION_BAR_ITEM_VIDEO;
            }

            if (presenter.isMultipleImages()) {
                disableCopies();

            } else if (isPhotoIDPreview()) {
                disableTiles();
            }

            previewOptionsView.setOnPageChangeListener(new OptionBarSwipeableView.PageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    lastOptionSelected = position;
                    initializeOptionsBar(previewOptionsViewPager.getCurrentItem());

                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }

                @Override
                public void onPageClick(int position) {

                }

            });
            previewOptionsView.setCustomTabView(R.layout.view_tab_item, R.id.tab_txt_item);
            // The listener reports each event it receives as handled and fires performClick when
            // the finger lifts.
            previewOptionsView.setOnTouchListener((v, event) -> {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    v.performClick();
                }

                return true;
            });

            previewOptionsView.setSelectedIndicatorColors(Color.TRANSPARENT);
        }

        previewOptionsViewPager.setAdapter(optionsPagerAdapter);
        previewOptionsView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            // Runs once after the next layout, then removes itself. The frames tab exists only for
            // videos, so moving from a video page to a photo page shifts the tab index down by one
            // (copies 1 becomes 0), and moving from a photo to a video shifts it up (0 becomes 1).
            @Override
            public void onGlobalLayout() {
                int position = lastOptionSelected;
                if (presenter.isMultipleImages()) {
                    int currentPosition = presenter.getCurrentPreviewImagePosition();
                    if (currentPosition != lastPageSelected) {
                        if (presenter.getPreviewImageAtPosition(lastPageSelected).isVideo()) {
                            if (!presenter.getCurrentPreviewImage().isVideo()) {
                                position = Math.max(0, lastOptionSelected - 1);
                            }
                        } else if (presenter.getCurrentPreviewImage().isVideo()) {
                            position = Math.min(lastOptionSelected + 1, optionsPagerAdapter.getCount());
                        }


                        lastPageSelected = currentPosition;
                    }
                }

                if (position != previewOptionsViewPager.getCurrentItem()) {
                    previewOptionsViewPager.setCurrentItem(position);
                }

                if (presenter.getCurrentPreviewImage().isVideo()) {
                    presenter.showVideoPlayer();
                }

                lastOptionSelected = position;
                previewOptionsView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                // After 700 ms, message 2 runs collageAutoPopulate and removes the collage loading
                // view.
                handler.sendEmptyMessageDelayed(2, 700);
            }

        });
        previewOptionsView.setViewPager(previewOptionsViewPager);
        // On the first build of a video, index 1 is selected, which is the copies tab after
        // frames.
        if (!optionsBarInitialized && presenter.getCurrentPreviewImage().isVideo()) {
            initializeOptionsBar(DEFAULT_OPTION_BAR_ITEM_VIDEO);
        } else {
            initializeOptionsBar(previewOptionsViewPager.getCurrentItem());
        }

    }

    /**
     * Marks the bar initialized, then lets the presenter fill the option bar for the tab tag at
     * this position. A tag matching none of the four cases changes nothing before setupButtons.
     */
    private void initializeOptionsBar(final int position) {
        PreviewActivity.this.setOptionsBarInitialized(true);
        String captionTag = optionsPagerAdapter.getTag(position);
        switch (captionTag) {
            case FRAMES_TAG:
                presenter.framesOptionSelected();
                break;
            case COPIES_TAG:
                presenter.copiesOptionSelected();
                break;
            case TILES_TAG:
                presenter.tilesOptionSelected();
                break;
            case COLLAGE_TAG:
                presenter.collageOptionSelected();
                break;
        }
        presenter.setupButtons();
    }

    /**
     * Returns false while the pager or adapter is not yet available, for example before
     * initializeOptionsPager has run.
     */
    public boolean isMenuCollageSelected() {
        if (previewOptionsViewPager == null || optionsPagerAdapter == null) {
            return false;
        }

        final int index = previewOptionsViewPager.getCurrentItem();
        String captionTag = optionsPagerAdapter.getTag(index);
        if (COLLAGE_TAG.equals(captionTag)) {
            return true;
        }
        return false;
    }

    /**
     * Shows the video frame picker in place of the option bar. An existing picker fragment for the
     * same video URI is reused and only restarts its training runnable. Otherwise the old picker
     * is removed and a new one is added under FRAMES_TAG, with the overlay shown for an edited
     * image.
     */
    public void setOptionsFrames() {
        framePickerContainer.setVisibility(View.VISIBLE);
        optionsBar.setVisibility(View.GONE);
        FramePickerFragment framesFragment = (FramePickerFragment) getSupportFragmentManager().findFragmentByTag(FRAMES_TAG);
        if (framesFragment != null && framesFragment.getmVideoUri().equals(presenter.getCurrentPreviewImage().getVideoUri())) {
            framesFragment.postTrainingRunnable();
        } else {
            if (presenter.getCurrentPreviewImage().isEdited()) {
                showFramePickerOverlay();
            } else {
                hideFramePickerOverlay();
            }
            if (framesFragment != null) {
                getSupportFragmentManager().beginTransaction().remove(framesFragment).commit();
            }
            framesFragment = FramePickerFragment.createVideoPickerFragment(presenter.getCurrentPreviewImage().getVideoUri(), presenter.getCurrentPreviewImage().getImageData());
            getSupportFragmentManager().beginTransaction().add(R.id.frame_picker_container, framesFragment, FRAMES_TAG).commit();
        }

        // A locked frame choice keeps the overlay visible even when the picker fragment was
        // reused.
        if (videoFrameLocked) {
            framePickerOverlay.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Builds the copies controls as [decrease, counter, increase]. The counter uses two digits, so
     * 3 copies shows "03". Decrease starts with its disabled icon; enableCopies and the related
     * methods change the icons later.
     */
    public void setOptionsCopies(int numCopies) {
        framePickerContainer.setVisibility(View.GONE);
        framePickerOverlay.setVisibility(View.GONE);
        optionsBar.setVisibility(View.VISIBLE);
        optionsBar.clearAll();
        optionsBar.setMargin(OPTION_MARGIN_COPIES);
        optionsBar.add(new OptionBarItem(R.id.remove_copies, R.drawable.copies_decrease_disabled, view -> clickDecreaseCopies()));
        optionsBar.add(new OptionBarItem(R.id.num_copies, String.format(COPIES_FORMAT_STRING, numCopies), null));
        optionsBar.add(new OptionBarItem(R.id.add_copies, R.drawable.copies_increase_enabled, view -> clickIncreaseCopies()));
    }

    /**
     * Builds the three tile buttons with "none" highlighted, then highlights four or nine when
     * that mode is already active.
     */
    public void setOptionsTiles(PreviewFragment.TileMode currentTileMode) {
        framePickerContainer.setVisibility(View.GONE);
        framePickerOverlay.setVisibility(View.GONE);
        optionsBar.setVisibility(View.VISIBLE);
        optionsBar.clearAll();
        optionsBar.setMargin(OPTION_MARGIN_TILES);
        optionsBar.add(new OptionBarItem(R.id.tiles_none, R.drawable.tiles_none_enabled, view -> clickNoTiles()));
        optionsBar.add(new OptionBarItem(R.id.tiles_four, R.drawable.tiles_four_disabled, view -> clickFourTiles()));
        optionsBar.add(new OptionBarItem(R.id.tiles_nine, R.drawable.tiles_nine_disabled, view -> clickNineTiles()));

        if (currentTileMode == PreviewFragment.TileMode.FOUR) {
            showFourTiles();
        } else if (currentTileMode == PreviewFragment.TileMode.NINE) {
            showNineTiles();
        }
    }

    /**
     * Fills the bar with collage layouts for the current image count. Each choice goes to the
     * presenter, and the presenter's stored option is highlighted.
     */
    public void setOptionsCollage() {
        framePickerContainer.setVisibility(View.GONE);
        framePickerOverlay.setVisibility(View.GONE);
        optionsBar.setVisibility(View.VISIBLE);
        optionsBar.clearAll();
        CollageUtil.OnCollageOptionClicked onCollageOptionClicked = new CollageUtil.OnCollageOptionClicked() {
            @Override
            public void onCollageOptionSelected(int index, int option) {
                presenter.onCollageOptionSelected(option);
            }
        };
        for (OptionBarItem item : CollageUtil.createCollageItem(presenter.getAllImages().size(), onCollageOptionClicked)) {
            optionsBar.add(item);
        }
        int option = presenter.getSelectedCollageOption();
        updateOptionsBarSelectedItem(option);
    }

    /**
     * Runs at most once, and only in the collage flow: selects collage, moves the options pager to
     * page 3, and picks the collage layout for 2, 3 or 4 images. Other image counts select no
     * layout.
     */
    public void collageAutoPopulate() {
        if (isFromCollageFlow() && !collageFlowLocked) {
            collageFlowLocked = true;
            presenter.collageOptionSelected();
            presenter.setupButtons();
            previewOptionsViewPager.setCurrentItem(3);
            switch (getCollageNoImages()) {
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

    @Override
    public void onStart() {
        super.onStart();
        showpermissionPopUP();
        if (ApplicationController.isfromGallery && ApplicationController.isfromGalleryDone) {
            finish();
        }

        presenter.onQueueServiceConnecting();
        bindService(new Intent(this, QueueService.class), mQueueServiceConnection, Context.BIND_AUTO_CREATE);
        ApplicationController.isRotate = true;
        Log.d("Alex Lock", "Is Resume call 1 :- " + isScreenUnLock);
        // The presenter resume and canvas reset are skipped when returning from the editor
        // (isGoToEditor) or after a pause, because onPause clears isScreenUnLockedit.
        if (isScreenUnLock && isScreenUnLockedit && !ApplicationController.isGoToEditor) {
            presenter.resume();
            initLandPortCanvas();
        }
        // The screen state is read after the check above, so it only affects the next onStart.
        isScreenUnLock = ((PowerManager) getSystemService(Context.POWER_SERVICE)).isScreenOn();
        Log.d("Alex Lock", "Is Resume call 2 :- " + isScreenUnLock);
    }

    @Override
    public void onStop() {
        super.onStop();
        // The presenter is stopped and told of the disconnect before unbinding, while
        // mQueueService still refers to the bound service.
        presenter.stop();
        presenter.onQueueServiceDisconnecting(mQueueService);
        unbindService(mQueueServiceConnection);
        if (presenter.isCollageOptionSelected()) {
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
    }

    @Override
    protected void onPause() {
        super.onPause();
        presenter.pause();
        // Clearing this flag stops later onStart calls from resetting the canvas through
        // presenter.resume and initLandPortCanvas.
        isScreenUnLockedit = false;
        isScreenUnLock = ((PowerManager) getSystemService(Context.POWER_SERVICE)).isScreenOn();
        Log.d("Alex Lock", "Is Pause call :- " + isScreenUnLock);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.cancelPhotoIDHandler(photoIDMessageCtrlRunnable);
        presenter.destroy();
        // Puts the shared canvas statics back to the 900x600 default so the next screen does not
        // inherit this preview's size.
        ApplicationController.canvas_height = 600;
        ApplicationController.canvas_width = 900;

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == EDIT_PREVIEW_RESULT) {
            presenter.handlePhotoEditorResult(resultCode, data);
            showTooltipPrintPhoto();
        } else if (resultCode == DOWNLOAD_IMAGE_RESULT) {
            presenter.checkPermissionsAndSave(false);
        } else if (resultCode == GSF_SHARE_RESULT) {
            presenter.shareToGSF();
        } else if (resultCode == RESULT_OK || resultCode == RESULT_CANCELED) {
            presenter.setImageSaved(true);
        }
    }

    public void showTooltipPrintPhoto() {
        FeatureTooltipUtil.showTooltip(this, "HANDLER_PRINT_PHOTO_TOOLTIP", 2, R.string.tooltip_print_your_photo, printButton, HPToast.Position.TOP, true, true);
    }

    @Override
    public void onBackPressed() {
        FeatureTooltipUtil.dismissTooltips();
        // The presenter returns true only when the default back handling (finishing the screen)
        // should go ahead.
        if (presenter.handleBackButton()) {
            super.onBackPressed();
        }


    }

    @Override
    protected void onNewIntent(final Intent intent) {
        super.onNewIntent(intent);
        presenter.handleNewIntent(intent);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context so the ViewPump library can intercept view inflation for this
        // activity.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    public void onPhotoClicked(boolean isWebCamPhoto) {
        presenter.onPhotoClicked(isWebCamPhoto);
    }

    @Override
    public void onCannotFitPhotoID(String snackBarText) {
        cantFitPhotoIDMessage.setVisibility(View.VISIBLE);
        cantFitPhotoIDMessageController.setVisibility(View.GONE);
        flipperPhotoIDMessageController.setDisplayedChild(0);
        cantFitPhotoIDMessage.setText(getString(R.string.cant_fit_photo_id_error_msg, snackBarText));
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

    public void showToastImageLoadFail() {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        presenter.handleRequestPermissionResult(requestCode, permissions, grantResults);
    }

    @OnClick(R.id.preview_next)
    public void clickNextOpenEditor(View view) {
        disableClickView.setVisibility(View.GONE);
        ApplicationController.isGoToEditor = true;
        ApplicationController.IS_FIRST_TIME_FITFIL = true;
        Copilot.getInstance().Report.logEvent(new TapNextPaperLengthEvent(ApplicationController.paper_length + " image_height_inch"));
        Log.i("Alex", "canvas_width:- " + ApplicationController.canvas_width + " ,canvas_height:- " + ApplicationController.canvas_height);
        // A collage goes on to the print preview, which lays out the same photos as a collage.
        if (presenter.isCollageOptionSelected()) {
            Intent intent = new Intent(this, PreviewPrintActivity.class);
            intent.putExtra(FROM_COLLAGE, true);
            intent.putExtra(COLLAGE_NO_IMAGES, presenter.getAllImages().size());
            putImageDataExtra(intent, presenter.getAllImageData());
            startActivity(intent);
            return;
        }

        // A 600x900 view (taller than wide) sets both flags true. A wider view sets both false. A
        // square view sets isFrameIMageType false and isFrameisequal true.
        if (presenter.getInteractiveImageView().getHeight() > presenter.getInteractiveImageView().getWidth()) {
            ApplicationController.isFrameIMageType = true;
            ApplicationController.isFrameisequal = true;
        } else if (presenter.getInteractiveImageView().getHeight() < presenter.getInteractiveImageView().getWidth()) {
            ApplicationController.isFrameIMageType = false;
            ApplicationController.isFrameisequal = false;
        } else {
            ApplicationController.isFrameIMageType = false;
            ApplicationController.isFrameisequal = true;
        }
        // A touched canvas is captured from the interactive view at the static canvas size.
        // Otherwise the gallery flow captures CanvasAdjustWithPhotoActivity's static view, while
        // that screen is there.
        if (isTouchenable) {
            new EditorCallBackManager(this, BitmapUtils.loadBitmapForPhotoBooths(presenter.getInteractiveImageView(), ApplicationController.canvas_width, ApplicationController.canvas_height), false, true, false, true, mActivityLauncher).goToConfigEditor();
        } else if (ApplicationController.isfromGallery && CanvasAdjustWithPhotoActivity.interactiveImageView != null) {
            new EditorCallBackManager(this, ImageUtil.loadBitmapFromView(CanvasAdjustWithPhotoActivity.interactiveImageView), false, true, false, true, mActivityLauncher).goToConfigEditor();
        } else {
            new EditorCallBackManager(this, BitmapUtils.loadBitmapForPhotoBooths(presenter.getInteractiveImageView(), ApplicationController.canvas_width, ApplicationController.canvas_height), false, true, false, true, mActivityLauncher).goToConfigEditor();
        }
    }

    /**
     * Converts paper length to canvas pixels at 300 per inch on the long side, with the short side
     * fixed at 600. For 3.0 inches a portrait canvas is 600x900 and a landscape one is 900x600;
     * 0.5 inch gives 150 on the long side.
     */
    public void setCanvasSize(float size) {
        float size1 = size;
        float x1 = size1 * 300;
        if (imageData.get(0).isCanvasPortrait) {
            ApplicationController.canvas_height = (int) x1;
            ApplicationController.canvas_width = 600;
            presenter.callUpdatePreviewRatio(ApplicationController.canvas_width, ApplicationController.canvas_height);
            Log.i("CanvasPortion", "Port");

        } else {
            ApplicationController.canvas_height = 600;
            ApplicationController.canvas_width = (int) x1;
            presenter.callUpdatePreviewRatio(ApplicationController.canvas_width, ApplicationController.canvas_height);
            Log.i("CanvasPortion", "Land");

        }
        presenter.getInteractiveImageView().releaseTouch();
    }

    @OnClick(R.id.preview_img_back)
    public void clickBackPreview() {
        presenter.closePreview();
    }

    @OnClick(R.id.cant_fit_photo_id_message)
    public void clickPhotoIDErrorMessageClose(View cantFitPhotoIDMessageView) {
        presenter.cancelPhotoIDHandler(photoIDMessageCtrlRunnable);
        if (cantFitPhotoIDMessage.getVisibility() == View.VISIBLE) {
            cantFitPhotoIDMessage.setVisibility(View.GONE);
            flipperPhotoIDMessageController.setDisplayedChild(1);
        } else {
            cantFitPhotoIDMessage.setVisibility(View.VISIBLE);
            flipperPhotoIDMessageController.setDisplayedChild(0);
        }
    }

    @OnClick(R.id.preview_img_close)
    public void clickClosePreview() {
        animateCloseButton();
        presenter.closePreview();
    }

    @OnClick(R.id.frame_picker_overlay)
    public void clickFramePickerOverlay() {
        presenter.onFramePickerOverlayClicked();
    }

    @OnClick(R.id.preview_img_print)
    public void clickPrint() {
        // In the pre-cut reload flow, the five listed device types print directly. Any other
        // active type except NONE gets the incompatible-printer dialog. With no service, no active
        // device or type NONE, the presenter handles printer selection. Outside this flow,
        // printing always goes straight to the presenter.
        if (isFromPreCutReloadFlow()) {
            if (getSprocketService() != null && getSprocketService().getCurrentActiveDevice() != null
                    && (getSprocketService().getCurrentActiveDevice().getDeviceType() == SprocketDeviceType.HP200
                    || getSprocketService().getCurrentActiveDevice().getDeviceType() == SprocketDeviceType.HP500
                    || getSprocketService().getCurrentActiveDevice().getDeviceType() == SprocketDeviceType.IBIZA
                    || getSprocketService().getCurrentActiveDevice().getDeviceType() == SprocketDeviceType.IMPULSE
                    || getSprocketService().getCurrentActiveDevice().getDeviceType() == SprocketDeviceType.MAUI)) {
                presenter.checkPrinterSelectedAndPrint();
            } else if (getSprocketService() != null && getSprocketService().getCurrentActiveDevice() != null
                    && getSprocketService().getCurrentActiveDevice().getDeviceType() != SprocketDeviceType.NONE) {
                DialogUtils.buildDialogIncompatiblePrinter(this);
            } else {
                presenter.checkPrinterSelectedAndPrint();
            }
        } else {
            presenter.checkPrinterSelectedAndPrint();
        }
    }

    @OnClick(R.id.preview_img_share)
    public void clickShare() {
        presenter.checkPermissionsAndShare();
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

    public void configureViewPager(SwipePageAdapter pagerAdapter, int pageLimit) {
        // Clearing the listeners first keeps repeated calls from adding duplicate page callbacks.
        viewPager.clearOnPageChangeListeners();
        viewPager.addOnPageChangeListener(onPageChangeListener);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOffscreenPageLimit(pageLimit);
        viewPager.setBackgroundColor(getResources().getColor(R.color.transparent));
    }

    /**
     * Chooses which border frame to show for the device type. After 1000 ms, so the image view has
     * been laid out, it sizes the frame to the view plus 45 px for the first type or 10 px for all
     * others. A null size leaves the frame unchanged.
     */
    public void setBorder(SprocketDeviceType deviceType) {
        if (deviceType == SprocketDeviceType.HP400) {
            border_other_printer.setVisibility(View.GONE);
            border_fl.setVisibility(View.VISIBLE);

            new Handler(Looper.getMainLooper()).postDelayed(() -> {
                Size size = presenter.getInteractiveImageViewSize();
                if (size != null) {
                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(size.getWidth() + 45, size.getHeight() + 45, Gravity.CENTER);
                    border_fl.setLayoutParams(params);
                    border_fl.invalidate();
                }
            }, 1000);
        } else {
            border_fl.setVisibility(View.GONE);
            border_other_printer.setVisibility(View.VISIBLE);
            new Handler(Looper.getMainLooper()).postDelayed(() -> {
                Size size = presenter.getInteractiveImageViewSize();
                if (size != null) {
                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(size.getWidth() + 10, size.getHeight() + 10, Gravity.CENTER);
                    border_other_printer.setLayoutParams(params);
                    border_other_printer.invalidate();
                }
            }, 1000);
        }
    }

    public ViewPager getViewPager() {
        return this.viewPager;
    }

    private boolean isAbleToSwipe(SwipePageAdapter pageAdapter) {
        // Swiping needs at least two pages; a single-image adapter returns false.
        return pageAdapter.getCount() > 1;
    }

    public void showGoogleSharedPhotoSnackBar() {
        // The snackbar is created only while the field is null. dismiss does not clear the field,
        // so later calls do not create it again.
        if (googleSharedFolderSnackbar == null) {
            googleSharedFolderSnackbar = GoogleSharedFolderView.createGoogleSharedFolderSnackbar(gsfSnackBarContainer, view -> presenter.openViewAndShareGoogleSharedFolder());
        }
    }

    public void hideGoogleSharedPhotoSnackBar() {
        if (googleSharedFolderSnackbar != null) {
            googleSharedFolderSnackbar.dismiss();
        }
    }

    public void showLowResolutionSnackBar() {
        // Builds the snackbar once and reuses it. It is shown through the snackbar manager on the
        // UI thread, so callers may be on other threads.
        if (lowResolutionSnackbar == null) {
            lowResolutionSnackbar = createLowResolutionSnackBar(gsfSnackBarContainer);
        }
        runOnUiThread(() -> {
            getSnackbarManager().showSnackBar(lowResolutionSnackbar, 9999, "LOWRESOLUTION");
        });
    }

    private SnackBarView createLowResolutionSnackBar(RelativeLayout container) {
        // Built on the container returned by getSnackBarContainer, with alert severity and a
        // warning icon.
        SnackBarView snackBarView = SnackBarView.make(getSnackBarContainer())
                .setText(R.string.sprocket_warning_low_resolution_snackbar)
                .setSeverity(SnackBarView.Severity.ALERT)
                .setStartIconResource(R.drawable.warning_icon);
        return snackBarView;
    }

    public void hideLowResolutionSnackBar() {
        if (lowResolutionSnackbar != null) {
            runOnUiThread(() -> {
                lowResolutionSnackbar.dismiss();
            });
        }
    }

    private void setEnableBottomButtons(boolean isEnabled) {
        // The whole bottom row is faded to the disable alpha, and print and share are made
        // unclickable. Other children of the row only change alpha.
        layoutBottomContainer.setAlpha(isEnabled ? ALPHA_OPAQUE : ALPHA_FADE);
        printButton.setEnabled(isEnabled);
        printButton.setClickable(isEnabled);
        shareButton.setEnabled(isEnabled);
        shareButton.setClickable(isEnabled);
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

    public void showNumberOfPhotos(int photoNumber, int totalPhotos) {
        numberOfPhotos.setVisibility(View.VISIBLE);
        // The string resource is formatted with the current photo number and the total, in that
        // order.
        numberOfPhotos.setText(getString(R.string.photo_numbers, photoNumber, totalPhotos));

    }

    public void hideLoadingImageSpinner() {
        this.loadingImageSpinner.setVisibility(View.GONE);
    }

    public void showLoadingImageSpinner() {
        this.loadingImageSpinner.bringToFront();
        this.loadingImageSpinner.setVisibility(View.VISIBLE);
    }

    public void showBlurredImage() {
        // Each visibility change of the blurred backdrop is reported to the presenter, which keeps
        // the presenter's view of the progress overlay in step.
        this.blurredImage.setVisibility(View.VISIBLE);
        presenter.blurredImageVisibilityChanged(View.VISIBLE);
    }

    public int getBlurredImageVisibility() {
        return this.blurredImage.getVisibility();
    }

    public void hideBlurredImage() {
        this.blurredImage.setVisibility(View.GONE);
        presenter.blurredImageVisibilityChanged(View.GONE);
    }

    public boolean isBlurredImageShown() {
        return this.blurredImage.getVisibility() == View.VISIBLE;
    }

    public boolean isDialogShown() {
        // Only dialogs stored in the alertDialog field count. The paper-feed dialog uses a local
        // variable and is not tracked here.
        return alertDialog != null && alertDialog.isShowing();
    }

    public void hidePreparingImagesProgressBar() {
        progressBarConnectingToPrinter.setVisibility(View.GONE);
        hideBlurredImage();
        progressBar.setVisibility(View.GONE);
        textViewPrinting.setVisibility(View.GONE);
        textViewPrintingQueueAdd.setVisibility(View.GONE);
    }

    public void showPreparingImagesProgressBar(float progress) {
        progressBarConnectingToPrinter.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        progressBar.setIndeterminate(false);
        // The progress is a fraction from 0 to 1 scaled by 100, so 0.42 sets 42. That matches the
        // default maximum of 100, but showPrinterProgress changes the maximum to the number of
        // printables.
        progressBar.setProgress((int) (progress * 100f));
        showBlurredImage();
        textViewPrinting.setVisibility(View.VISIBLE);
    }

    public void showPreparingSharedQueueProgressBar() {
        // Posted to the UI thread so queue callbacks on other threads can call it.
        runOnUiThread(() -> {
            progressBarConnectingToPrinter.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
            showBlurredImage();
            textViewPrinting.setVisibility(View.VISIBLE);
            String text = getResources().getString(R.string.preparing_to_party);
            textViewPrinting.setText(text);
        });
    }

    public void showSharedQueueSendProgressBar(int queueLeft, float progress) {
        runOnUiThread(() -> {
            progressBarConnectingToPrinter.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
            progressBar.setIndeterminate(false);
            progressBar.setProgress((int) (progress * 100f));
            showBlurredImage();
            textViewPrinting.setVisibility(View.VISIBLE);
            String text = getResources().getString(R.string.sending_to_party);
            textViewPrinting.setText(text);
        });
    }

    public void updateNumCopies(int numCopies) {
        // Shows the counter with two digits, for example 7 becomes "07". resetNumCopies shows
        // "01".
        optionsBar.replace(R.id.num_copies, String.format(COPIES_FORMAT_STRING, numCopies));
    }

    public void resetNumCopies() {
        optionsBar.replace(R.id.num_copies, String.format(COPIES_FORMAT_STRING, 1));
    }

    public void updatePrinterNameLabel(String label) {
        if (label != null) {
            label.isEmpty();
        }
    }

    public void hideJobColorDot() {
        mFWUpdationIsRunning = false;
        Log.d("SPROCKET_LOG", "DeviceListItemAdapter: PreviewActivity => False");
    }

    public void showJobColorDot(Integer color) {
        if (!mFWUpdationIsRunning) {
            Drawable drawable = AppCompatResources.getDrawable(this, R.drawable.user_color_circle);
            if (drawable != null) {
                drawable.mutate().setColorFilter(color, PorterDuff.Mode.SRC_IN);
            }
        }
    }

    public void showErrorDialog(ErrorState errorState) {
        if (errorState == null) {
            Log.e("SPROCKET_LOG", "PreviewActivity:showErrorDialog:1052 errorState is NULL ");
            return;
        }

        final SprocketError sprocketError = errorState.getSprocketError();
        if (mQueueService != null) {
            mQueueService.getSize();
        }

        if (!sprocketError.equals(SprocketError.ErrorSkipCutting) && !sprocketError.equals(SprocketError.ErrorCalibrating)) {
            sprocketError.equals(SprocketError.ErrorRequestToCleaning);
        }

    }

    // Paper feed Error dialog method
    public void showErrorPaperFeedDialog(ErrorState errorState) {
        final CustomDialogFragment alertDialog;
        // The dialog is built on the calling thread and shown on the UI thread.
        alertDialog = DialogUtils.buildDialogResumeError(this, null, errorState.getSprocketError());

        runOnUiThread(() -> alertDialog.show(getSupportFragmentManager()));
    }

    public void showPrinterNotConnectedErrorDialog(int size, final QueueControllerMessagePrintCallback callback) {
        // The first action opens the printer setup guide. The second logs a print-queue analytics
        // event and opens the queue. On dismissal the presenter is told. Keeping the dialog in
        // alertDialog makes isDialogShown report it.
        alertDialog = DialogUtils.buildDialogPrinterNotConnectedError(this, () ->
                        SetupActivity.openSetupSprocketGuide(this)
                , () -> {
                    MetricsManager
                            .getInstance(getApplicationContext())
                            .sendEvent(
                                    GoogleAnalyticsUtil.CategoryName.PRINT_QUEUE_ACCESS,
                                    GoogleAnalyticsUtil.ActionName.PRINTER_OFF_MODAL,
                                    GoogleAnalyticsUtil.LabelName.BLANK);

                    presenter.openPrintQueue();
                }
                , size, dialog -> presenter.onDialogDismissed());

        runOnUiThread(() -> alertDialog.show(getSupportFragmentManager()));
    }

    @Override
    public void snackbarOnResume() {
        presenter.sendToPrint();
    }

    public void showErrorNoPrinterAvailable() {
        // The settings screen is started with request code 0. When it returns, onActivityResult
        // reaches only the result-code branches, so an OK or cancelled result marks the image
        // saved.
        alertDialog = DialogUtils.buildDialogNoPrinterAvailable(this, () -> startActivityForResult(new Intent(Settings.ACTION_BLUETOOTH_SETTINGS), 0));

        alertDialog.show(getSupportFragmentManager());
    }

    public void showToastSavedToSprocket() {
        Toast.makeText(getApplicationContext(), R.string.picture_download_message, Toast.LENGTH_SHORT).show();
    }

    public void showToastNotEnoughSpace() {
        Toast.makeText(getApplicationContext(), R.string.not_enough_space_message, Toast.LENGTH_SHORT).show();
    }

    public void showToastAnErrorOccurred() {
        Toast.makeText(this, getResources().getString(R.string.an_error_ocurred), Toast.LENGTH_SHORT).show();
    }

    public void showToastNumberOfPrintsHint(int size) {
        // The message is built from a fixed English sentence, for example a size of 3 asks for 3
        // copies.
        String personDetectedMessage = "It looks like there are " + size + " people in this photo. Consider printing " + size + " copies";
        Toast.makeText(getApplicationContext(), personDetectedMessage, Toast.LENGTH_LONG).show();
    }

    public void showSendToPrinterProgressBar(boolean enableConnection) {
        // Switches to the indeterminate connecting bar and hides the determinate one until
        // showPrinterProgress or showPreparingImagesProgressBar shows it again.
        presenter.setupSendToPrinterProgressBar(enableConnection);
        progressBarConnectingToPrinter.setVisibility(View.VISIBLE);
        progressBarConnectingToPrinter.setIndeterminate(true);
        progressBar.setVisibility(View.GONE);
        progressBar.setIndeterminate(false);
        showBlurredImage();
        textViewPrinting.setVisibility(View.VISIBLE);
        textViewPrinting.setText(R.string.connecting_to_printer);
    }

    public void hideSendToPrinterProgressBar() {
        // Does nothing unless the blurred backdrop is visible, which the show methods above always
        // set.
        if (getBlurredImageVisibility() == View.VISIBLE) {
            runOnUiThread(() -> {
                progressBarConnectingToPrinter.setVisibility(View.GONE);
                hideBlurredImage();
                progressBar.setVisibility(View.GONE);
                textViewPrinting.setVisibility(View.GONE);
                textViewPrintingQueueAdd.setVisibility(View.GONE);
            });
        }
    }

    public void showPrintQueueAddText(final String text) {
        textViewPrintingQueueAdd.setText(text);
        textViewPrintingQueueAdd.setVisibility(View.VISIBLE);
    }

    public void hidePrintQueueAddText() {
        textViewPrintingQueueAdd.setVisibility(View.GONE);
    }

    public void showPrinterProgress(int totalNumberPrintables, int currentNumberPrintables) {
        // Progress is measured in printables, so total 5 and current 2 fills two fifths of the
        // bar.
        progressBarConnectingToPrinter.setVisibility(View.GONE);
        progressBar.setIndeterminate(false);
        progressBar.setVisibility(View.VISIBLE);
        progressBar.setMax(totalNumberPrintables);
        progressBar.setProgress(currentNumberPrintables);
        textViewPrinting.setText(R.string.sending_to_printer);
    }

    public void showNoTiles() {
        // Going back to no tiles also re-enables the increase-copies button; the four and nine
        // modes leave the copies controls unchanged.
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

    public void disableCopies() {
        // Locks the copies controls and resets the counter to "01".
        disableIncreaseCopies();
        disableDecreaseCopies();
        optionsBar.setEnabled(R.id.num_copies, false);
        resetNumCopies();
    }

    public void enableCopies(boolean resetToOne) {
        enableIncreaseCopies();
        optionsBar.setEnabled(R.id.num_copies, true);
        // resetToOne resets the counter to one and disables decrease, since fewer than one copy is
        // not offered. Otherwise both buttons are enabled.
        if (resetToOne) {
            disableDecreaseCopies();
            resetNumCopies();
        } else {
            enableDecreaseCopies();
        }
    }

    private void setLayoutAppearance() {
        FontTextUtil.setFont(numberOfPhotos, FontTextUtil.FontType.HPSimplified_Lt, getApplicationContext());
        FontTextUtil.setFont(textViewPrinting, FontTextUtil.FontType.HPSimplified_Rg, getApplicationContext());
        FontTextUtil.setFont(textViewPrintingQueueAdd, FontTextUtil.FontType.HPSimplified_Lt, getApplicationContext());
        // The blurred backdrop is dimmed once here, and the connecting bar gets its indeterminate
        // drawable.
        blurredImage.setAlpha(ALPHA_BLURRED_IMAGE);
        progressBarConnectingToPrinter.setIndeterminateDrawable(new IndeterminateHorizontalProgressDrawable(this));
    }

    private void addFragmentWithAnimation(int container, String tag, Fragment fragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        AnimatorUtil.addSlideOverReadingForwardAnimation(transaction);
        // Uses replace without addToBackStack, so the fragment already in the container is removed
        // and back navigation does not restore it.
        transaction.replace(container, fragment, tag)
                .commit();
    }

    public void removeFragmentWithAnimation(int container) {
        // Removes whatever fragment the container currently holds, with the reverse slide
        // animation.
        Fragment fragmentToBeDetached = getSupportFragmentManager().findFragmentById(container);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        AnimatorUtil.addSlideOverReadingBackwardAnimation(transaction);
        transaction
                .remove(fragmentToBeDetached)
                .commit();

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

    public void animateButton(View button) {
        // Null-safe, so the animate helpers can be called before the views exist.
        if (button == null) {
            return;
        }
        Animation animationAlphaIncrease = AnimationUtils.loadAnimation(this, R.anim.alpha_increase_anim);
        button.startAnimation(animationAlphaIncrease);
    }

    public void disableButton(View button) {
        // Forces the button visible, so a disabled button stays on screen but faded and
        // unclickable.
        button.setVisibility(View.VISIBLE);
        button.setAlpha(ALPHA_FADE);
        button.setClickable(false);
    }

    public void enableButton(View button) {
        button.setAlpha(ALPHA_OPAQUE);
        button.setClickable(true);
    }

    public void popFragmentBackStack() {
        getSupportFragmentManager().popBackStack();
    }

    public boolean isScreenLocked() {
        return presenter.isScreenLocked();
    }

    public void setPrintButtonImage(final int resourceId) {
        runOnUiThread(() -> printButton.setImageResource(resourceId));
    }

    @Override
    public void onSprocketServiceConnected(SprocketService sprocketService) {
        presenter.onSprocketServiceConnected(sprocketService);
    }

    @Override
    public void onSprocketServiceActiveDeviceChanged(SprocketDevice oldDevice, SprocketDevice newDevice) {
        super.onSprocketServiceActiveDeviceChanged(oldDevice, newDevice);
        presenter.onSprocketServiceActiveDeviceChanged(oldDevice, newDevice);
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
    public void onDeviceListUpdated(List<SprocketDevice> printers) {

    }

    @Override
    public void onDeviceSelectionButtonClicked() {
        presenter.openAddNewPrinter();
    }

    @Override
    public void onSprocketServiceBluetoothStateChanged(int state) {
        presenter.onSprocketServiceBluetoothStateChanged(state);
    }

    @Override
    public void onDeviceSelected(SprocketDevice sprocketDevice) {
        presenter.onDeviceSelected(sprocketDevice);
    }

    @Override
    public void onDeviceListRequestClose() {
        presenter.onDeviceListRequestClose();
    }

    @Override
    public void onSetupComplete() {
        presenter.onAddPrinterSetupComplete();
        if (getSprocketService() != null) {
            final SprocketDevice sprocketDevice = getSprocketService().getCurrentActiveDevice();
            presenter.updatePreview(sprocketDevice);
            SupplyBundleController supplyBundleController = SupplyBundleController.getInstance(getSprocketService(), getApplicationContext());
            if (supplyBundleController.isSupplyBundleEligible()
                    && supplyBundleController.isValidPeriod() && !supplyBundleController.isPrinterEnrolled()) {
                Intent intent = new Intent(this, SupplyBundleActivity.class);
                startActivityWithSlideAnimation(intent);
            }
        }
    }


    public Location getLocation() {
        // Returns whatever Location the caller stored under LOCATION, or null if there is none.
        return (Location) getIntent().getParcelableExtra(LOCATION);
    }

    @Override
    public void onFrameSeeked(int frame) {
        presenter.onFrameSeeked(frame);
    }

    @Override
    public void onFramePicked(int frame, String frameUri, int bestFrameIndex) {
        // Posted to the UI thread so the frame picker may report from a background thread.
        runOnUiThread(() -> presenter.handleFramePickerResultOK(frameUri, frame, bestFrameIndex));
    }

    @Override
    public void onFrameTrainingResult(boolean isTrained) {
        // An untrained frame model makes the presenter open the frames banner; a trained one
        // closes it.
        if (!isTrained) {
            presenter.openBannerForFrames();
        } else {
            presenter.closeBanner();
        }
    }

    public void hideFramePickerOverlay() {
        videoFrameLocked = false;
        framePickerOverlay.setVisibility(View.GONE);
    }

    public void showFramePickerOverlay() {
        videoFrameLocked = true;
        framePickerOverlay.setVisibility(View.VISIBLE);
    }


    public boolean isPhotoIDPreview() {
        // -1 means the key is absent, so a missing key or missing extras gives false, while a
        // stored index of 0 gives true.
        Bundle args = getIntent().getExtras();
        return (args != null ? args.getInt(CAMERA_PHOTO_ID_STATE_INDEX, -1) : -1) != -1;
    }

    /**
     * Highlights the selected item by making it opaque and fading the others.
     */
    public void updateOptionsBarSelectedItem(int selectedItemId) {
        for (int i = 0; i < optionsBar.getChildCount(); i++) {
            View child = optionsBar.getChildAt(i);
            // Compares each child's view ID with the given ID. Exactly the matching children
            // become opaque and all others are faded.
            if (child.getId() == selectedItemId) {
                child.setAlpha(ALPHA_OPAQUE);
            } else {
                child.setAlpha(ALPHA_FADE);
            }
        }
    }

    public void setOptionsBarInitialized(final boolean initialized) {
        this.optionsBarInitialized = initialized;
    }

    @Override
    public void onImageOrderChanged(ArrayList<ImageData> orderedImages) {
        presenter.reorderPreviewImages(orderedImages);
    }

    public boolean isFromPreCutFlow() {
        Bundle b = getIntent().getExtras();
        if (b != null) {
            return b.getBoolean(PreCutStickerActivity.IS_FROM_PRECUT_FLOW, false);
        }
        return false;
    }

    public boolean isFromPreCutReloadFlow() {
        Bundle b = getIntent().getExtras();
        return b != null && b.getBoolean(PreCutStickerActivity.IS_FROM_PRECUT_RELOAD_FLOW, false);
    }

    public boolean isFromCollageFlow() {
        Bundle b = getIntent().getExtras();
        return b != null && b.getBoolean(FROM_COLLAGE, false);
    }

    public int getCollageNoImages() {
        Bundle b = getIntent().getExtras();
        // A missing extra reads as 0, and collageAutoPopulate selects no layout for 0.
        return b != null ? b.getInt(COLLAGE_NO_IMAGES) : 0;
    }

    public boolean isFromCameraCaptureFlow() {
        Bundle b = getIntent().getExtras();
        return b != null ? b.getBoolean(FROM_CAMERA_CAPTURE, false) : false;
    }

    public void sendFinalBitmapSticker() {
        // Message 1 is processed by the handler 10 ms later, on the looper that created it.
        handler.sendEmptyMessageDelayed(1, 10);
    }

    /**
     * Uses the looper of the thread that builds the activity. Each message first removes pending
     * copies of its own kind, so bursts of requests run once. Message 1 applies the pre-cut
     * sticker image; message 2 finishes the collage set-up and hides the collage loading views.
     */
    private final Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(final Message msg) {
            if (msg.what == 1) {
                handler.removeMessages(1);
                if (isFromPreCutFlow()) {
                    presenter.setPreCutStickerImageData();
                }
            } else if (msg.what == 2) {
                handler.removeMessages(2);
                collageAutoPopulate();
                preview_options_layout.setVisibility(View.GONE);
                progressBarCollage.setVisibility(View.GONE);
            }
            return true;
        }
    });

    public void showProgressBar() {
        loadingImageSpinner.setVisibility(View.VISIBLE);
    }

    public void hideProgressBar() {
        loadingImageSpinner.setVisibility(View.GONE);
    }

    ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // The presenter tracks which image page is current; the other two callbacks are not
            // used.
            presenter.onPageSelected(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_land_port:
            case R.id.ll_land_port2: {
                // Orientation toggle. It flips the first image's isCanvasPortrait, then
                // handleLandPortClick swaps the canvas size and redraws the guide. For example, a
                // 900x600 landscape canvas becomes 600x900 portrait. is_Landscape and
                // isEditedOnBestFit are toggled, not set, so each click reverses them.
                isTouchenable = true;
                ApplicationController.IS_TOUCH = false;
                oneTimeTouchEvent = true;
                dottedPortView.setVisibility(View.GONE);
                dottedLandView.setVisibility(View.GONE);
                ApplicationController.isRotate = false;
                imageData.get(0).setCanvasOrientation(!imageData.get(0).isCanvasPortrait);
                handleLandPortClick();
                ApplicationController.is_Landscape = !ApplicationController.is_Landscape;
                ApplicationController.isPortrait = imageData.get(0).isCanvasPortrait;
                // The layout is refreshed here only while the static touch flag for the
                // custom-length screen is false.
                if (ApplicationController.IS_TOUCH_FOR_CUSTOM_LENGTH_SCREEN == false) {
                    presenter.refreshCustomImageLayout();
                }
                if (ApplicationController.isPortrait) {
                    Copilot.getInstance().Report.logEvent(new ImageOrientationEvent("image_portrait", "preview_screen"));
                } else {
                    Copilot.getInstance().Report.logEvent(new ImageOrientationEvent("image_landscape", "preview_screen"));
                }
                ApplicationController.isEditedOnBestFit = !ApplicationController.isEditedOnBestFit;
                break;
            }
            case R.id.ll_fit_fill:
                // A fit/fill click counts as a touch for clickNextOpenEditor, is logged, and the
                // layout switches through handleFitFillClick.
                isTouchenable = true;
                Copilot.getInstance().Report.logEvent(new ImageFitFillLayoutEvent("preview_screen"));
                handleFitFillClick();
                break;
        }
    }

    private void handleFitFillClick() {
        android.util.Log.d("ALEX_LOG", "IS_TOUCH 2: " + ApplicationController.IS_TOUCH);
        // After a ruler or image drag the layout is refreshed once before fit/fill.
        // oneTimeTouchEvent stops repeat clicks from refreshing again until the next touch.
        if (ApplicationController.IS_TOUCH && oneTimeTouchEvent) {
            oneTimeTouchEvent = false;
            presenter.refreshCustomImageLayout();
        }
        presenter.getCanvasFillfit(imageData.get(0).isCanvasPortrait);
        presenter.getInteractiveImageView().releaseTouch();
    }

    /**
     * Resets the canvas to a 900x600 landscape default, runs handleSeekbar again (a new listener
     * and a new set of delayed steps), and sizes the landscape guide once the views have been laid
     * out. The 100 ms step from handleSeekbar later replaces the 900x600 size with the image's
     * ratio.
     */
    public void initLandPortCanvas() {

        dottedPortView.setVisibility(View.GONE);
        dottedLandView.setVisibility(View.GONE);
        ApplicationController.canvas_height = 600;
        ApplicationController.canvas_width = 900;
        ApplicationController.is_Landscape = false;
        handleSeekbar();
        dottedLandView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The outer listener fires on the first layout and adds a second listener on rl2,
                // which reads rl2's measured size on the following pass. Both listeners remove
                // themselves after one run.
                rl2.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        int width = rl2.getWidth();
                        int height = rl2.getHeight();
                        Log.d("Test", "imageContainer.getHeight() :- " + rl2.getHeight());
                        Log.d("Test", "imageContainer.getWidth() :- " + rl2.getWidth());
                        GetHeightWidth heightWidth = getHeightWidth(width, height);
                        presenter.updateHW(0, heightWidth.height);
                        ConstraintLayout.LayoutParams param = (ConstraintLayout.LayoutParams) dottedLandView.getLayoutParams();
                        // A 2700:600 ratio (4.5:1) with width 0 makes ConstraintLayout derive the
                        // width from the height, so a height of 200 gives a width of 900.
                        param.dimensionRatio = String.format(Locale.US, "%d:%d", 2700, 600);
                        dottedLandView.setLayoutParams(param);
                        rl2.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        ViewGroup.LayoutParams layoutParams = dottedLandView.getLayoutParams();
                        layoutParams.height = heightWidth.height;
                        layoutParams.width = 0;
                        dottedLandView.setLayoutParams(layoutParams);
                        dottedLandView.setGravity(Gravity.CENTER);
                        presenter.updateBlurDottedLandView(layoutParams);
                        Log.d("Test", "heightWidth.height :- " + heightWidth.height);
                        Log.d("Test", "width :- " + width);
                    }
                });
                dottedLandView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });

        ApplicationController.canvas_height = 600;
        ApplicationController.canvas_width = 900;
        presenter.callUpdatePreviewRatio(ApplicationController.canvas_width, ApplicationController.canvas_height);
    }

    /**
     * Guide sizes from the container's size. width / 9 is integer division, so Math.ceil receives
     * a whole number. A width of 1080 gives 120*2 − 32.4 = 207.6, truncated to 207, and a height
     * of 1500 gives 166*2 = 332. It also updates the density offset through getScreenSize.
     */
    private PreviewActivity.GetHeightWidth getHeightWidth(int width, int height) {
        PreviewActivity.GetHeightWidth getHeightWidth = new PreviewActivity.GetHeightWidth();
        DisplayMetrics dm = getResources().getDisplayMetrics();
        getHeightWidth.height = (int) ((Math.ceil(width / 9) * 2) - (width * 0.03f));
        getHeightWidth.width = (int) ((Math.ceil(height / 9) * 2));
        getScreenSize();

        int density = dm.densityDpi;
        Log.e("PT Test", "density :- " + dm.density);
        Log.e("PT Test", "densityDpi :- " + dm.densityDpi);

        Log.e("PT Test", "(width / dm.density) :- " + (width / dm.density));
        Log.e("PT Test", "(height / dm.density) :- " + (height / dm.density));

        Log.e("PT Test", "getHeightWidth.height :- " + getHeightWidth.height);
        Log.e("PT Test", "getHeightWidth.width :- " + getHeightWidth.width);
        Log.e("PT Test", "MANAGE_CANVAS_AND_RURAL_LESS_THEN_2_INCH_FOR_POINT_5 :- " + ApplicationController.MANAGE_CANVAS_AND_RURAL_LESS_THEN_2_INCH_FOR_POINT_5);
        return getHeightWidth;

    }

    private void handleLandPortClick() {
        // Swaps width and height without a temporary. For 900x600: width becomes 1500, height 1500
        // − 600 = 900, then width 1500 − 900 = 600. The branch below then reads the first image's
        // current orientation.
        ApplicationController.canvas_width += ApplicationController.canvas_height;
        ApplicationController.canvas_height = ApplicationController.canvas_width - ApplicationController.canvas_height;
        ApplicationController.canvas_width -= ApplicationController.canvas_height;
        if (!imageData.get(0).isCanvasPortrait) {

            dottedPortView.setVisibility(View.GONE);
            dottedLandView.setVisibility(View.VISIBLE);
            // The guide is sized on the next layout pass, when rl2 has a measured size. The
            // listener removes itself and passes the new layout params to the presenter to size
            // the blur view.
            rl2.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    int height = rl2.getHeight();
                    int width = rl2.getWidth();
                    Log.e("Test", "imageContainer.getHeight() :- " + rl2.getHeight());
                    Log.e("Test", "imageContainer.getWidth() :- " + rl2.getWidth());

                    Log.e("TestStatus", "Landscape :- ");
                    PreviewActivity.GetHeightWidth heightWidth = getHeightWidth(width, height);

                    presenter.updateHW(0, heightWidth.height);
                    ConstraintLayout.LayoutParams param = (ConstraintLayout.LayoutParams) dottedLandView.getLayoutParams();
                    param.dimensionRatio = String.format(Locale.US, "%d:%d", 2700, 600);
                    dottedLandView.setLayoutParams(param);

                    rl2.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    ViewGroup.LayoutParams layoutParams = dottedLandView.getLayoutParams();
                    layoutParams.height = heightWidth.height;
                    layoutParams.width = 0;
                    dottedLandView.setLayoutParams(layoutParams);
                    dottedLandView.setGravity(Gravity.CENTER);
                    presenter.updateBlurDottedLandView(layoutParams);
                }
            });
            // The preview ratio updates right away from the swapped canvas size, before the guide
            // listener has run.
            presenter.callUpdatePreviewRatio(ApplicationController.canvas_width, ApplicationController.canvas_height);
        } else {
            dottedPortView.setVisibility(View.VISIBLE);
            dottedLandView.setVisibility(View.GONE);
            rl2.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    int height = rl2.getHeight();
                    int width = rl2.getWidth();
                    Log.e("Test", "imageContainer.getHeight() :- " + rl2.getHeight());
                    Log.e("Test", "imageContainer.getWidth() :- " + rl2.getWidth());
                    Log.e("TestStatus", "Port :- ");
                    PreviewActivity.GetHeightWidth heightWidth = getHeightWidth(width, height);
                    presenter.updateHW(heightWidth.width, 0);
                    ConstraintLayout.LayoutParams param = (ConstraintLayout.LayoutParams) dottedPortView.getLayoutParams();
                    param.dimensionRatio = String.format(Locale.US, "%d:%d", 600, 2700);
                    dottedPortView.setLayoutParams(param);
                    dottedPortView.setGravity(Gravity.CENTER);
                    rl2.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    ViewGroup.LayoutParams layoutParams = dottedPortView.getLayoutParams();
                    layoutParams.height = 0;
                    layoutParams.width = heightWidth.width;
                    dottedPortView.setLayoutParams(layoutParams);
                    dottedPortView.setGravity(Gravity.CENTER);
                    presenter.updateBlurDottedPortView(layoutParams);
                }
            });
            presenter.callUpdatePreviewRatio(ApplicationController.canvas_width, ApplicationController.canvas_height);
        }
    }

    /**
     * Same swap and guide sizing as the no-argument version, but the orientation comes from the
     * argument, and the presenter's blur views are not updated.
     */
    private void handleLandPortClick(boolean isPortraitCanvas) {
        ApplicationController.canvas_width += ApplicationController.canvas_height;
        ApplicationController.canvas_height = ApplicationController.canvas_width - ApplicationController.canvas_height;
        ApplicationController.canvas_width -= ApplicationController.canvas_height;
        if (!isPortraitCanvas) {

            dottedPortView.setVisibility(View.GONE);
            dottedLandView.setVisibility(View.VISIBLE);
            rl2.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    int height = rl2.getHeight();
                    int width = rl2.getWidth();
                    Log.e("Test", "imageContainer.getHeight() :- " + rl2.getHeight());
                    Log.e("Test", "imageContainer.getWidth() :- " + rl2.getWidth());

                    Log.e("TestStatus", "Landscape :- ");
                    PreviewActivity.GetHeightWidth heightWidth = getHeightWidth(width, height);

                    presenter.updateHW(0, heightWidth.height);
                    ConstraintLayout.LayoutParams param = (ConstraintLayout.LayoutParams) dottedLandView.getLayoutParams();
                    param.dimensionRatio = String.format(Locale.US, "%d:%d", 2700, 600);
                    dottedLandView.setLayoutParams(param);

                    rl2.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    ViewGroup.LayoutParams layoutParams = dottedLandView.getLayoutParams();
                    layoutParams.height = heightWidth.height;
                    layoutParams.width = 0;
                    dottedLandView.setLayoutParams(layoutParams);
                    dottedLandView.setGravity(Gravity.CENTER);
                }
            });
            presenter.callUpdatePreviewRatio(ApplicationController.canvas_width, ApplicationController.canvas_height);
        } else {
            dottedPortView.setVisibility(View.VISIBLE);
            dottedLandView.setVisibility(View.GONE);
            rl2.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    int height = rl2.getHeight();
                    int width = rl2.getWidth();
                    Log.e("Test", "imageContainer.getHeight() :- " + rl2.getHeight());
                    Log.e("Test", "imageContainer.getWidth() :- " + rl2.getWidth());
                    Log.e("TestStatus", "Port :- ");
                    PreviewActivity.GetHeightWidth heightWidth = getHeightWidth(width, height);
                    presenter.updateHW(heightWidth.width, 0);
                    ConstraintLayout.LayoutParams param = (ConstraintLayout.LayoutParams) dottedPortView.getLayoutParams();
                    param.dimensionRatio = String.format(Locale.US, "%d:%d", 600, 2700);
                    dottedPortView.setLayoutParams(param);
                    dottedPortView.setGravity(Gravity.CENTER);
                    rl2.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    ViewGroup.LayoutParams layoutParams = dottedPortView.getLayoutParams();
                    layoutParams.height = 0;
                    layoutParams.width = heightWidth.width;
                    dottedPortView.setLayoutParams(layoutParams);
                    dottedPortView.setGravity(Gravity.CENTER);
                }
            });
            presenter.callUpdatePreviewRatio(ApplicationController.canvas_width, ApplicationController.canvas_height);
        }
    }

    private void handleLandPortClickNew(boolean isPortraitCanvas) {
        // Sizes from the static canvas dimensions rather than measured views. The lambda listeners
        // do not remove themselves, so each layout pass of rl2 calls updateHW again.
        if (!isPortraitCanvas) {
            rl2.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
                int width = ApplicationController.canvas_width;
                int height = ApplicationController.canvas_height;
                PreviewActivity.GetHeightWidth heightWidth = getHeightWidth(width, height);
                Log.i("Checking", "height:-" + heightWidth.height);
                Log.i("Checking", "width:-" + heightWidth.width);

                presenter.updateHW(0, heightWidth.height);

            });
        } else {
            rl2.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
                int width = ApplicationController.canvas_width;
                int height = ApplicationController.canvas_height;
                PreviewActivity.GetHeightWidth heightWidth = getHeightWidth(width, height);
                Log.i("Checking", "height:-" + heightWidth.height);
                Log.i("Checking", "width:-" + heightWidth.width);
                presenter.updateHW(heightWidth.width, 0);
            });
        }
    }

    public boolean isLandscapeDottedLine() {
        return dottedLandView.getVisibility() == View.VISIBLE;
    }

    /**
     * Mutable pair returned by getHeightWidth. Landscape code reads height and portrait code reads
     * width.
     */
    public class GetHeightWidth {
        public int height;
        public int width;
    }

    public void setSeekBar(float size) {
        // Syncs the ruler to a length set by dragging the image. It sets the one-shot flag so the
        // range listener does not resize the canvas again, marks the layout edited unless the size
        // exactly equals the best-fit size, and logs a touch-drag event.
        isTouchenable = true;
        ApplicationController.IS_TOUCH = true;
        oneTimeTouchEvent = true;
        ApplicationController.paper_length = size;
        this.leftValue = size;

        Copilot.getInstance().Report.logEvent(new DraggingImageByTouchEvent(ApplicationController.paper_length + " image_height_inch"));

        isSeekBarUpdateFromDragging = true;
        seekBar.setProgress(size);
        seekBar.setIndicatorText(size + "\u201d");

        if (ApplicationController.originalBestFitImageSize == size) {
            ApplicationController.isEditedOnBestFit = false;
            ApplicationController.isEditedInEditor = false;
        } else {
            ApplicationController.isEditedOnBestFit = true;
            ApplicationController.isEditedInEditor = true;
        }
        // Uses String.valueOf rather than DecimalFormat, so only whole values such as 2.0 match a
        // case and show 2”. A value such as 2.5 keeps the text set just above.
        switch (String.valueOf(size)) {
            case "0.5":
                seekBar.getLeftSeekBar().setIndicatorText("0.5" + "\u201d");
                break;
            case "1.0":
                seekBar.getLeftSeekBar().setIndicatorText("1" + "\u201d");
                break;
            case "2.0":
                seekBar.getLeftSeekBar().setIndicatorText("2" + "\u201d");
                break;
            case "3.0":
                seekBar.getLeftSeekBar().setIndicatorText("3" + "\u201d");
                break;
            case "4.0":
                seekBar.getLeftSeekBar().setIndicatorText("4" + "\u201d");
                break;
            case "5.0":
                seekBar.getLeftSeekBar().setIndicatorText("5" + "\u201d");
                break;
            case "6.0":
                seekBar.getLeftSeekBar().setIndicatorText("6" + "\u201d");
                break;
            case "7.0":
                seekBar.getLeftSeekBar().setIndicatorText("7" + "\u201d");
                break;
            case "8.0":
                seekBar.getLeftSeekBar().setIndicatorText("8" + "\u201d");
                break;
            case "9.0":
                seekBar.getLeftSeekBar().setIndicatorText("9" + "\u201d");
                break;

        }

        presenter.getInteractiveImageView().releaseTouch();
    }

    public void handleFitFillClickCenter() {
        // Unless ApplicationController.isChanged is set, applies a centred fill-fit now and then
        // runs the normal fit/fill handler after 1000 ms.
        if (!ApplicationController.isChanged) {
            presenter.getCanvasFillfit(imageData.get(0).isCanvasPortrait, true);
            new Handler(Looper.getMainLooper()).postDelayed(() -> {
                handleFitFillClick();
            }, 1000);
        }
    }

    @Override
    protected void onUserLeaveHint() {
        // Marking the editor as the destination makes the next onStart skip presenter.resume and
        // the canvas reset, as it does after clickNextOpenEditor.
        ApplicationController.isGoToEditor = true;
        super.onUserLeaveHint();
    }

    /**
     * Applies leftValue to the ruler label, paper_length and canvas size, and sets the one-shot
     * flag so the range listener skips its own resize. A size equal to the best-fit size clears
     * both edited flags; any other size marks only the editor flag.
     */
    private void setRange() {
        DecimalFormat df = new DecimalFormat("#.0");
        Log.e("Hp500", "setpaper length " + leftValue);
        ApplicationController.paper_length = leftValue;
        switch (df.format(leftValue)) {
            case "0.5":
                seekBar.getLeftSeekBar().setIndicatorText("0.5" + "\u201d");
                break;
            case "1.0":
                seekBar.getLeftSeekBar().setIndicatorText("1" + "\u201d");
                break;
            case "2.0":
                seekBar.getLeftSeekBar().setIndicatorText("2" + "\u201d");
                break;
            case "3.0":
                seekBar.getLeftSeekBar().setIndicatorText("3" + "\u201d");
                break;
            case "4.0":
                seekBar.getLeftSeekBar().setIndicatorText("4" + "\u201d");
                break;
            case "5.0":
                seekBar.getLeftSeekBar().setIndicatorText("5" + "\u201d");
                break;
            case "6.0":
                seekBar.getLeftSeekBar().setIndicatorText("6" + "\u201d");
                break;
            case "7.0":
                seekBar.getLeftSeekBar().setIndicatorText("7" + "\u201d");
                break;
            case "8.0":
                seekBar.getLeftSeekBar().setIndicatorText("8" + "\u201d");
                break;
            case "9.0":
                seekBar.getLeftSeekBar().setIndicatorText("9" + "\u201d");
                break;
            default:
                seekBar.getLeftSeekBar().setIndicatorText(df.format(leftValue) + "\u201d");
                break;
        }
        if (ApplicationController.originalBestFitImageSize == leftValue) {
            ApplicationController.isEditedOnBestFit = false;
            ApplicationController.isEditedInEditor = false;
        } else {
            ApplicationController.isEditedInEditor = true;
        }
        isSeekBarUpdateFromDragging = true;
        if (leftValue < 1) {
            Log.e("PT Test", "leftValue :- " + leftValue);
            setCanvasSize(Float.parseFloat(df.format(leftValue).replace(",", ".")));
            Log.e("PT Test", "leftValue with 0.5 :- " + leftValue);
        } else
            setCanvasSize(Float.parseFloat(df.format(leftValue).replace(",", ".")));
    }

    public void showpermissionPopUP() {
        // The stored flag is saved before the dialog opens, so the permission dialog appears at
        // most once per stored preference, even when permissions are still missing later.
        if (PermissionUtil.shouldRequestStorageAndCameraAndMicrophonePermissions(this) && !StoreUtil.getValue("GALLERY_PERMISSION_MODAL",
                false, this)) {
            StoreUtil.savePair("GALLERY_PERMISSION_MODAL", true, this);
            startPermissionFragment();
        }
    }

    private void startPermissionFragment() {
        new PermissionsFragmentDialog.Builder()
                .setPermissionsToGive(PermissionsFragmentDialog.PermissionToGive.STORAGE_REQUIRED)
                .setPermissionsRequired(PermissionsFragmentDialog.PermissionToGive.PERMISSION_EMPTY)
                .setOnNext((View view) -> onResume())
                .build(this).show(getSupportFragmentManager(), "PermissionsFragmentDialog");
    }

    public void arrowAnimation(boolean isArrowShow) {
    }


}
