package com.hp.impulse.panorama.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.util.DisplayMetrics;
import android.view.ContextThemeWrapper;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import androidx.activity.result.ActivityResult;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTouch;

import com.copilot.analytics.predifined.ScreenLoadAnalyticsEvent;
import com.copilot.analytics.predifined.TapMenuItemAnalyticsEvent;
import com.copilot.core.Copilot;
import com.flurgle.camerakit.CameraListener;
import com.hp.impulse.panorama.ApplicationController;
import com.hp.impulse.panorama.R;
import com.hp.impulse.panorama.adapter.CustomPagerAdapter;
import com.hp.impulse.panorama.adapter.CustomPagerAdapterImages;
import com.hp.impulse.panorama.adapter.TipPagerAdapter;
import com.hp.impulse.panorama.controller.CameraKitPhotoIdController;
import com.hp.impulse.panorama.fragment.AddPrinterDialog;
import com.hp.impulse.panorama.fragment.CameraKitFragment;
import com.hp.impulse.panorama.fragment.PermissionsFragmentDialog;
import com.hp.impulse.panorama.fragment.PhotoGridAdapter;
import com.hp.impulse.panorama.fragment.TipFragment;
import com.hp.impulse.panorama.imagesource.CameraSource;
import com.hp.impulse.panorama.imagesource.ImageData;
import com.hp.impulse.panorama.imagesource.ImageSourceFactory;
import com.hp.impulse.panorama.interfaces.CameraKitInterfaces;
import com.hp.impulse.panorama.model.MakerNotes;
import com.hp.impulse.panorama.model.PreviewConfig;
import com.hp.impulse.panorama.model.SaveImageConfig;
import com.hp.impulse.panorama.presenter.CameraKitPresenter;
import com.hp.impulse.panorama.presenter.manager.EditorCallBackManager;
import com.hp.impulse.panorama.presenter.manager.metrics.MetricsManager;
import com.hp.impulse.panorama.services.NetworkReceiver;
import com.hp.impulse.panorama.services.QueueService;
import com.hp.impulse.panorama.util.AnimatorUtil;
import com.hp.impulse.panorama.util.BitmapUtils;
import com.hp.impulse.panorama.util.ConversionUtil;
import com.hp.impulse.panorama.util.CountdownTask;
import com.hp.impulse.panorama.util.CustomActivityResult;
import com.hp.impulse.panorama.util.DeviceUtil;
import com.hp.impulse.panorama.util.DialogUtils;
import com.hp.impulse.panorama.util.ExifUtil;
import com.hp.impulse.panorama.util.FeatureModalUtil;
import com.hp.impulse.panorama.util.FeatureTooltipUtil;
import com.hp.impulse.panorama.util.FontTextUtil;
import com.hp.impulse.panorama.util.GoogleAnalyticsUtil;
import com.hp.impulse.panorama.util.ImageFileUtil;
import com.hp.impulse.panorama.util.ImageUtil;
import com.hp.impulse.panorama.util.LanguageUtils;
import com.hp.impulse.panorama.util.LocationUtil;
import com.hp.impulse.panorama.util.Log;
import com.hp.impulse.panorama.util.MetadataUtil;
import com.hp.impulse.panorama.util.NetworkUtil;
import com.hp.impulse.panorama.util.PermissionUtil;
import com.hp.impulse.panorama.util.PreviewUtil;
import com.hp.impulse.panorama.util.StoreUtil;
import com.hp.impulse.panorama.util.VideoUtils;
import com.hp.impulse.panorama.util.ViewUtil;
import com.hp.impulse.panorama.view.CameraBackgroundView;
import com.hp.impulse.panorama.view.CircularProgressView;
import com.hp.impulse.panorama.view.HPTextView;
import com.hp.impulse.panorama.view.HPViewPager;
import com.hp.impulse.panorama.view.InteractiveImageView;
import com.hp.impulse.panorama.view.MultiplyBackgroundView;
import com.hp.impulse.panorama.view.RtlViewPager;
import com.hp.impulse.panorama.view.SlidingTabLayout;
import com.hp.impulse.panorama.view.TextureVideoView;
import com.hp.impulselib.SprocketService;
import com.hp.impulselib.bt.client.AbstractSprocketClientListener;
import com.hp.impulselib.bt.client.SprocketClient;
import com.hp.impulselib.bt.client.SprocketClientListener;
import com.hp.impulselib.device.SprocketDevice;
import com.hp.impulselib.exception.SprocketException;
import com.hp.impulselib.helpers.SprocketClientListenerThreadedDispatcher;
import com.squareup.picasso.Callback;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

import jp.wasabeef.blurry.Blurry;

public class CameraKitActivity extends BaseActivity implements
        CameraKitInterfaces.ViewOps,
        MediaPlayer.OnPreparedListener,
        MediaPlayer.OnErrorListener,
        CircularProgressView.OnProgressListener,
        DialogInterface.OnDismissListener,
        View.OnTouchListener,
        PhotoGridAdapter.OnInteractionListener,
        NetworkReceiver.OnNetworkStatusChange,
        AddPrinterDialog.AddPrinterDialogListener {

    private static final String TAG = "CameraKitActivity";
    /**
     * Fragment tag under which the camera fragment is committed and looked up;
     * getCameraKitFragment relies on it to find the attached instance instead of building a new
     * one.
     */
    public static final String TAG_CAMERA = CameraKitFragment.class.getCanonicalName();

    /**
     * Duration in milliseconds passed to ImageUtil.setImageAnimated whenever the shutter's inner
     * icon changes.
     */
    private static final int SHUTTER_ANIMATION_TIME = 100;
    /**
     * Tab indexes for a glanceable queue view; the shown code reads neither of them.
     */
    public static final int GLANCEABLE_QUEUE_TAB = 0;
    public static final int GLANCEABLE_STATUS_TAB = 1;

    /**
     * Tab keys are string resource ids. mTabsList holds them in page order, so a key names a mode
     * while its position in the list is the pager page.
     */
    public static final int TAB_PHOTO = R.string.camera;

    public static final int TAB_PHOTO_ID = R.string.photo_id;

    public static final int TAB_VIDEO = R.string.video;

    public static final int TAB_PHOTOBOOTH = R.string.photobooth;


    /**
     * Static flag written in openPreviewActivity: true when the captured bitmap is not wider than
     * it is tall, and for every photo-id capture.
     */
    public static boolean isImagePort = false;
    /**
     * Request code passed to PermissionUtil when the link on the no-permissions screen is tapped.
     */
    public static final int PERMISSIONS_CAMERA = 21;

    /**
     * Views looked up with findViewById in onCreate instead of bound by ButterKnife; bt_capture
     * below is found the same way and must exist before showNoPermissionsScreen runs.
     */
    ImageView backIV,backPerIV, dotIV, whiteTPIV, blurredImageView,iv_back_to_gallery;
    public static final int RESET_COOL_DOWN_DELAY_MILLIS = 2000;

    @BindView(R.id.camera_container)
    RelativeLayout cameraContainer;

    @BindView(R.id.root)
    ConstraintLayout rootView;

    @BindView(R.id.container_overlay)
    RelativeLayout containerCameraOverlay;

    @BindView(R.id.progress_overlay)
    ProgressBar progressOverlay;

    @BindView(R.id.image_overlay)
    ImageView imageOverlay;

    @BindView(R.id.cpv_video_progress)
    CircularProgressView mVideoProgressView;

    @BindView(R.id.vv_play_video)
    TextureVideoView mVvVideoPlay;

    @BindView(R.id.ll_video_preview)
    LinearLayout mLlVideoPreview;

    @BindView(R.id.sb_video_preview)
    SeekBar mSbVideoPreview;

    @BindView(R.id.ll_video_frames)
    LinearLayout mLlVideoFrames;

    @BindView(R.id.iv_video_stop)
    ImageView mIvVideoStop;

    @BindView(R.id.ll_countdown)
    LinearLayout mCountdownContainer;

    @BindView(R.id.hsv_countdown_bar)
    HorizontalScrollView mCountdownBar;

    @BindView(R.id.iv_right_nav)
    ImageView mIvRightNav;

    @BindView(R.id.tv_right_nav)
    HPTextView mTvRightNav;

    @BindView(R.id.iv_shutter_inner)
    AppCompatImageView mIvShutterInner;

    @BindView(R.id.rl_right_nav_container)
    RelativeLayout mRlRightNav;

    @BindView(R.id.no_permissions_screen)
    LinearLayout mNoPermissionsScreen;

    @BindView(R.id.tabs)
    SlidingTabLayout tabs;
    @BindView(R.id.viewPager)
    HPViewPager viewPager;

    @BindView(R.id.viewPagerTips)
    RtlViewPager viewPagerTips;

    @BindView(R.id.viewPagerExperiences)
    HPViewPager viewPagerExperiences;
    @BindView(R.id.slidingTabLayoutExperiences)
    SlidingTabLayout slidingTabLayoutExperiences;

    @BindView(R.id.go_to_settings)
    HPTextView goToSettings;

    @BindView(R.id.camera_experiences_bar)
    LinearLayout cameraExperiencesBar;

    @BindView(R.id.camera_toggle_container)
    ViewFlipper cameraToggleContainer;

    @BindView(R.id.camera_timer_container)
    ViewFlipper cameraTimerContainer;

    @BindView(R.id.camera_photoid_container)
    ViewFlipper cameraPhotoIDContainer;

    @BindView(R.id.camera_flash_container)
    ViewFlipper cameraFlashContainer;

    @BindView(R.id.camera_photoid_help_container)
    ViewFlipper cameraPhotoIDHelpContainer;

    @BindView(R.id.photo_id_view)
    CameraBackgroundView mPhotoIDCroppView;

    @BindView(R.id.timeout_holder)
    CoordinatorLayout cameraKitSnackBarContainer;

    @BindView(R.id.blurBgView)
    View blurBgView;

    @BindView(R.id.disableView)
    ImageView disableView;

    @BindView(R.id.bottom_container)
    FrameLayout mBottomContainer;

    @BindView(R.id.top_bottom_container)
    FrameLayout mTopBottomContainer;

    @BindView(R.id.mpv_top_bottom)
    MultiplyBackgroundView mMBVTopBottom;

    @BindView(R.id.mpv_bottom)
    MultiplyBackgroundView mMBVBottom;

    @BindView(R.id.camera_transition_image)
    ImageView mCameraTransitionImage;

    @BindView(R.id.camera_transition_overlay)
    RelativeLayout mCameraTransitionOverlay;

    @BindView(R.id.photo_id_prev)
    HPTextView mPhotoIdPrev;

    @BindView(R.id.photo_id_next)
    HPTextView mPhotoIdNext;

    /*video shutter*/
    @BindView(R.id.video_shutter_container)
    RelativeLayout mVideoShutterContainer;
    /*video shutter*/

    RelativeLayout bt_capture;

    @BindView(R.id.photoBoothParentView)
    View photoBoothParentView;
    @BindView(R.id.photoBoothCountVF)
    ViewFlipper photoBoothCountVF;

    @BindView(R.id.single_image_preview_container)
    View photoBoothVertically;
    @BindView(R.id.minL)
    View minVertically;
    @BindView(R.id.withoneLL)
    View withoneLL;
    @BindView(R.id.withTwoLL)
    View withTwoLL;
    @BindView(R.id.photoBoothOpacity)
    LinearLayout photoBoothOpacity;

    /**
     * Tab keys for the main pager in display order, chosen in onCreate from the pre-cut flow and
     * set again in setMainSlidingBar; getSelectedTab, getPageIndexForTab and getTabForIndex all
     * index into it.
     */
    private List<Integer> mTabsList;
    /**
     * Holds the photo-id size, help preference and camera facing, and performs the crop and strip
     * extraction used by the photo-id and photo booth paths.
     */
    private CameraKitPhotoIdController cameraKitPhotoIdController = new CameraKitPhotoIdController();

    /**
     * Container id that replaceFragmentWithCamera fills with the camera fragment.
     */
    private int resourceIDToBeReplacedByFragment = R.id.camera_container;

    private View.OnClickListener timerEvent;
    private View.OnClickListener photoIdListener;
    private View.OnClickListener photoBoothListener;
    private View.OnClickListener photoIdHelpListener;

    /**
     * Running timer countdown, if any; cancelCountdownTask cancels it on pause, on tab actions and
     * on a second shutter press.
     */
    private CountdownTask mCountdownTask;

    private Context mContext;
    /**
     * Latest preview frame and its size, filled by previewCallback; the size is read once, from
     * the first frame that yields it.
     */
    private byte[] mCurrentFrame;
    private Camera.Size mCameraSize;

    /**
     * Path of the last recorded video. A non-empty value means the video tab shows the take, and
     * the next shutter press proceeds with it instead of recording again.
     */
    private String videoTaken;
    /**
     * Bytes of the last captured picture, set in onPictureTaken and consumed by
     * handlePhotoAndOpenPreviewWithPhotoTaken.
     */
    private byte[] photoTaken;

    /**
     * True while another activity was started for a result, so onPause does not report the switch
     * as a home press; onResume clears it.
     */
    private boolean waitingForResult;
    private CameraKitInterfaces.PresenterOps presenterOps;
    private QueueService queueService;
    private EditorCallBackManager mEditorCallBackManager;
    /**
     * Set by cancelVideoRecording so a video file or MediaPlayer preparation that arrives
     * afterwards is ignored; cleared when a new recording starts.
     */
    private boolean mIsVideoRecordingCancelled;

    /**
     * Current timer choice; timerEvent cycles it and startCameraCapture reads its seconds to
     * choose between an immediate and a timed capture.
     */
    private CameraTimerState cameraTimerState = CameraTimerState.OFF;
    // 0 = flash off, 1 = flash on
    private int flashStatus = 0;
    /**
     * Facing given to each newly built camera fragment and updated by toggleFacing from the value
     * the fragment returns.
     */
    private int cameraFacing = Camera.CameraInfo.CAMERA_FACING_BACK;
    /**
     * Photo booth shots in capture order. Cleared by cancelPhotobooth and again once the composed
     * strip has been stored.
     */
    private List<byte[]> bitmapImages = new CopyOnWriteArrayList<>();
    /**
     * True from the shutter press that starts a capture until it completes or is cancelled; a
     * press while it is set cancels or stops the operation instead of starting another.
     */
    private boolean performingOperation = false;
    /**
     * Set by onCameraOpened and cleared by onCameraClosed and by toggleFacing, which ignores taps
     * until the camera reopens.
     */
    private boolean isCameraReady = false;
    private List<Drawable> smilesIcons = new ArrayList<>();
    /**
     * Index of the smile drawable shown last, -1 before any; getDrawableSmile uses it to avoid
     * repeating the same icon.
     */
    private int lastUsedSmile = -1;
    /**
     * Handler holding the pending smile hide; showProgress clears it so a late hideOverlay cannot
     * remove the spinner overlay.
     */
    private Handler overlayHandler;
    private Handler mTimeoutScan = new Handler();
    private Handler photoBoothHandler, torchHandler;

    private Handler mVideoSeekHandler = new Handler();
    /**
     * Launcher that EditorCallBackManager uses to start the editor and receive its result.
     */
    protected final CustomActivityResult<Intent, ActivityResult> mActivityLauncher = CustomActivityResult.registerActivityForResult(this);
    /**
     * Timestamp state for ViewUtil.isClickAllowed, which debounces repeated shutter presses on
     * ACTION_DOWN.
     */
    private AtomicLong mLastClickTime = new AtomicLong();
    /**
     * Tab recorded at the start of handlePhotoAndOpenPreviewWithPhotoTaken and read by
     * openPreviewActivity and startPhotoBoothImageProcess, so those delayed steps follow the tab
     * the photo was taken on even if the pager moved since.
     */
    private int selectedTab;
    /**
     * Tab that was settled before the latest change; sendPhotoboothMetrics compares against it to
     * detect entering or leaving the photo booth, and startPermissionFragment checks it for the
     * photo booth dialog.
     */
    private int previousTab;
    /**
     * Photo-id size, 0 until set. It is written as the flipper child index plus one and persisted
     * under photo_id_photo_size; values 1 to 3 render a sheet through drawToBitmap, while 0 and 4
     * save the crop as it is.
     */
    private int photoIdSizeOption = 0;

    /**
     * True while a photo booth run is in progress; the back button then cancels the run and
     * restores its icon instead of finishing.
     */
    private boolean isCloseTrue;

    /**
     * Best fix seen by locationListener; getBestLocation prefers it over querying the location
     * providers.
     */
    private Location lastReceivedLocation;


    /**
     * Fires after the next layout pass and removes itself first, so it runs once and restores the
     * experience pager to its current page once the pager has a size.
     */
    private ViewTreeObserver.OnGlobalLayoutListener mGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            viewPagerExperiences.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            viewPagerExperiences.setCurrentItem(getSelectedExperienceTab(), true);
        }
    };

    /**
     * Connectivity receiver registered only in onResume on the photo tab. The flag lets
     * unregisterConnectivityReceiver skip the call when nothing is registered, since unregistering
     * an unknown receiver throws IllegalArgumentException.
     */
    private BroadcastReceiver mConnectivityReceiver = new NetworkReceiver(this);
    private boolean mConnectivityReceiverRegistered = false;

    /**
     * Refreshes the queue badge on the local broadcasts registered in
     * registerBroadcastReceiverPrintQueue, but only once a SprocketService is available.
     */
    private BroadcastReceiver broadcastReceiverPrintQueue = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (getSprocketService() != null) {
                updatePrintQueueCount();
            }
        }
    };

    /**
     * Given to each newly built camera fragment. A fix replaces lastReceivedLocation only when
     * LocationUtil.isBetterLocation rates it higher, so a worse later fix never displaces a good
     * one.
     */
    LocationListener locationListener = new LocationListener() {

        @Override
        public void onLocationChanged(Location location) {
            if (LocationUtil.isBetterLocation(location, lastReceivedLocation)) {
                lastReceivedLocation = location;
            }
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    /**
     * Enum defining the camera timer state
     */
    public enum CameraTimerState {
        /**
         * index selects the child shown by cameraTimerContainer and seconds is the countdown
         * length; OFF's zero seconds means startCameraCapture captures at once.
         */
        OFF(0, 0), THREE_SECONDS(1, 3), TEN_SECONDS(2, 10);

        private int index;
        private int seconds;

        CameraTimerState(int index, int seconds) {
            this.index = index;
            this.seconds = seconds;
        }
    }


    /**
     * Returns a random smile to be displayed on the screen, different from the last one used.
     *
     * @return the drawable to be used.
     */
    public Drawable getDrawableSmile() {
        // Draws indexes until one differs from lastUsedSmile. With the two icons added in onCreate
        // the result strictly alternates: after index 0 the loop only exits on 1, and after 1 only
        // on 0.
        int cUsedSmile;
        do {
            cUsedSmile = new Random().nextInt(smilesIcons.size());
        } while (cUsedSmile == lastUsedSmile);
        lastUsedSmile = cUsedSmile;
        return smilesIcons.get(cUsedSmile);
    }

    @Override
    public void onPhotoSelectionAvailable(Fragment photo, int numberOfPhotosSelected) {

    }

    @Override
    public void onNumberOfPhotosSelectedChanged() {
    }

    @Override
    public void onPhotoSelectionUnavailable(Fragment photo, int numberOfPhotosSelected) {

    }

    @Override
    public void onPhotoSelected(View v, ImageData imageData, int photoPosition) {
        // Selections that arrive after the activity began finishing, or that carry no image data,
        // are ignored.
        if (isFinishing() || isDestroyed() || imageData == null) {
            return;
        }
        // The preview is started for a result with request code 99, and waitingForResult stops
        // onPause from treating the switch as leaving the app.
        startActivityForResult(PreviewUtil.buildPreviewIntent(CameraKitActivity.this, imageData), 99);
        waitingForResult = true;
    }


    @Override
    public void onLongPressPhotoSelected() {
    }

    @Override
    public boolean isTagSearchEnabled(int tabKey) {
        return false;
    }

    @Override
    public void onProgressChanged(int progress, int total) {

    }

    @Override
    public void onNetworkConnected() {
        // Hides the no-permissions screen and restores the shutter once permissions no longer need
        // requesting; onResume and onDismiss call this on the photo tab besides the network
        // receiver.
        if (!PermissionUtil.shouldRequestPermissions(getContext())) {
            showNoPermissionsScreen(true);
        }
    }

    @Override
    public void onNetworkDisconnected() {

    }

    @Override
    public void onSetupComplete() {
        // Once printer setup from the add-printer dialog completes, the print queue screen opens
        // with the camera as its source.
        PrintQueueActivity.startPrintQueueActivity(this, GoogleAnalyticsUtil.ActionName.CAMERA);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter is created before the layout so presenterOps exists for any callback
        // during setup; presenterOps.init runs later, after views and listeners are wired.
        setupPresenter();
        setContentView(R.layout.activity_camera_kit);
        mContext = this;
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Resets the shared photo booth count to 4 to match photoBoothSizeOption's initial value;
        // photoBoothListener keeps the two in step afterwards.
        CameraKitFragment.PHOTO_BOOTH_NUMBER_OF_PHOTOS=4;
        ButterKnife.bind(this, this);
        {
            backIV = (ImageView) findViewById(R.id.backIV);
            whiteTPIV = (ImageView) findViewById(R.id.whiteTPIV);
            blurredImageView = (ImageView) findViewById(R.id.blurredImageView);
            dotIV = (ImageView) findViewById(R.id.dotIV);
            bt_capture = (RelativeLayout) findViewById(R.id.bt_capture);
            iv_back_to_gallery = (ImageView) findViewById(R.id.iv_back_to_gallery);
            backPerIV = (ImageView) findViewById(R.id.backPerIV);

            backIV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // During a photo booth run the back icon shows a close glyph; tapping it
                    // cancels the run and swaps the icon back, and only a second tap finishes the
                    // screen.
                    if(isCloseTrue) {
                        isCloseTrue=false;
                        backIV.setImageResource(R.drawable.back);
                        cancelPhotobooth();
                    }else{
                        finish();

                    }
                }
            });

            // The back icon on the no-permissions screen always leaves the screen.
            backPerIV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {finish();
                }
            });
        }

        // 1 = photo booth pre-cut flow, 2 = photo pre-cut flow
        if (getPreCutFlow() == 1) {
            // Photo booth pre-cut flow offers only the photo booth tab and hides the queue
            // shortcut, gallery button and dot indicator.
            backIV.setImageResource(R.drawable.back);
            mTabsList = Collections.singletonList(TAB_PHOTOBOOTH);
            mRlRightNav.setVisibility(View.GONE);
            iv_back_to_gallery.setVisibility(View.GONE);
            dotIV.setVisibility(View.GONE);
        } else if (getPreCutFlow() == 2) {
            // Photo pre-cut flow offers only the photo tab; openPreviewActivity later returns the
            // capture to the caller instead of opening a preview.
            mTabsList = Collections.singletonList(TAB_PHOTO);
            mRlRightNav.setVisibility(View.GONE);
        } else {
            // Default flow offers the photo and photo-id tabs with the print queue shortcut
            // visible.
            mTabsList = Arrays.asList(TAB_PHOTO, TAB_PHOTO_ID);
            mRlRightNav.setVisibility(View.VISIBLE);
        }



        smilesIcons.add(AppCompatResources.getDrawable(this, R.drawable.ic_smile_1));
        smilesIcons.add(AppCompatResources.getDrawable(this, R.drawable.ic_smile_2));
        // Click handlers are built before updateViewListeners attaches them, so the two calls must
        // stay in this order.
        initViewOnClickEvents();
        updateViewListeners();
        presenterOps.init();
        Copilot.getInstance().Report.logEvent(new ScreenLoadAnalyticsEvent("camera"));
        // Restores the saved photo-id size; 0 is used when none was saved.
        CameraKitPhotoIdController.CameraPhotoIDState mCurrentState = CameraKitPhotoIdController.CameraPhotoIDState.byIndex(StoreUtil.getValue("photo_id_photo_size", 0, this));
        cameraKitPhotoIdController.setCameraPhotoIDState(mCurrentState);
        // The photo-id help overlay is on by default until the user switches it off.
        boolean mShownPhotoIdHelp = StoreUtil.getValue("photo_id_help", true, this);
        cameraKitPhotoIdController.setShowPhotoIdHelp(mShownPhotoIdHelp);
        FeatureModalUtil.resetPhotobooth();
        // Re-enables the whole view tree, which showProgress disables while saving.
        enableDisableView(rootView, true);
    }

    /**
     * Reads the pre-cut mode from the launching intent: 0 when there are no extras or no value,
     * otherwise the int under PreCutStickerActivity.IS_FROM_PRECUT_FLOW (1 photo booth, 2 photo).
     */
    private int getPreCutFlow() {
        int preCutFlow = 0;
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            preCutFlow = bundle.getInt(PreCutStickerActivity.IS_FROM_PRECUT_FLOW, 0);
        }
        return preCutFlow;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        FeatureTooltipUtil.dismissTooltips();
        // backPressed is set here, before onPause runs, so the exit is not also reported to the
        // presenter as a home press.
        backPressed = true;
        presenterOps.onBackPressed();
    }

    @Override
    public void onSprocketServiceConnected(SprocketService sprocketService) {
        presenterOps.onSprocketServiceConnected(sprocketService);
        // The presenter gets the service first; the client listener is then attached so the queue
        // badge tracks the current device.
        attachConnectionListener();
    }

    /**
     * Asks the service for the current device. On success it keeps the client, refreshes the queue
     * badge and listens for connection changes through a threaded dispatcher; on error the badge
     * is still refreshed, counting without a client.
     */
    public void attachConnectionListener() {
        SprocketService sprocketService = getSprocketService();
        if (sprocketService != null) {
            sprocketService.getCurrentDevice(new SprocketService.DeviceAccessListener() {
                @Override
                public void onSelectedDevice(SprocketClient sprocketClient) {
                    CameraKitActivity.this.sprocketClient = sprocketClient;
                    updatePrintQueueCount();
                    sprocketClient.addListener(new SprocketClientListenerThreadedDispatcher(mSprocketListener));
                }

                @Override
                public void onError(SprocketException e) {
                    updatePrintQueueCount();
                }
            });
        }
    }

    /**
     * Detaches the listener, disposes the client and clears the field so later queue counts are
     * made without it.
     */
    private void disposeClient() {
        if (sprocketClient != null) {
            sprocketClient.removeListener(mSprocketListener);
            sprocketClient.dispose();
            sprocketClient = null;
        }
    }

    @Override
    public void onSprocketServiceDisconnecting(SprocketService sprocketService) {
        presenterOps.onSprocketServiceDisconnecting(sprocketService);
        disposeClient();
    }

    @Override
    public void onSprocketServiceActiveDeviceChanged(SprocketDevice oldDevice, SprocketDevice newDevice) {
        super.onSprocketServiceActiveDeviceChanged(oldDevice, newDevice);
        presenterOps.onSprocketServiceActiveDeviceChanged(getSprocketService(), oldDevice, newDevice);
        // The old client is disposed before attaching to the new device, so the queue badge
        // follows the active device.
        disposeClient();
        attachConnectionListener();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Returning here after a finished gallery flow closes this screen too.
        if(ApplicationController.isfromGallery && ApplicationController.isfromGalleryDone){
            finish();

        }
        // Each start begins with the queue closed and the shutter accepting touches again.
        isQueueOpened = false;
        isTouchCameraButton = false;
        Intent serviceIntent = new Intent(this, QueueService.class);
        // QueueService stays bound while the activity is started; mQueueServiceConnection hands
        // the service to the presenter once connected.
        bindService(serviceIntent, mQueueServiceConnection, Context.BIND_AUTO_CREATE);
    }

    @Override
    public void onStop() {
        super.onStop();
        // The presenter is told before unbinding, while queueService still holds the bound
        // instance.
        presenterOps.onQueueServiceDisconnecting(queueService);
        unbindService(mQueueServiceConnection);
    }

    @Override
    protected void onResume() {
        super.onResume();
        isQueueOpened = false;
        // Clears the camera-photo marker that openPreviewActivity sets, since the user is back on
        // the camera.
        ApplicationController.isCameraPhoto = false;
        // Removes the click-blocking overlay that photo and timed captures show.
        disableView.setVisibility(View.GONE);
        isTouchCameraButton = false;
        MetricsManager.getInstance(getApplicationContext()).changeScreen("Camera");
        // Network tracking matters only on the photo tab; the current state is applied at once so
        // the UI does not wait for the first broadcast.
        if (getSelectedTab() == TAB_PHOTO) {
            registerConnectivityReceiver();
            if (NetworkUtil.isNetworkConnected(this)) {
                onNetworkConnected();
            } else {
                onNetworkDisconnected();
            }
        }
        registerBroadcastReceiverPrintQueue();
        // Any activity started for a result has returned by now, so onPause may report home
        // presses again.
        waitingForResult = false;
        enableDisableView(rootView, true);
    }

    /**
     * Listens for queue size changes and removed print jobs through LocalBroadcastManager; onPause
     * unregisters it.
     */
    private void registerBroadcastReceiverPrintQueue() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("queue_size_changed");
        filter.addAction("queue_print_job_removed");
        LocalBroadcastManager.getInstance(this).registerReceiver(broadcastReceiverPrintQueue, filter);
    }

    private void registerConnectivityReceiver() {
        // register connectivity receiver status
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(mConnectivityReceiver, intentFilter);
        mConnectivityReceiverRegistered = true;
    }

    private void unregisterConnectivityReceiver() {
        if (mConnectivityReceiverRegistered) {
            unregisterReceiver(mConnectivityReceiver);
            mConnectivityReceiverRegistered = false;
        }
    }


    private void setupPresenter() {
        this.presenterOps = new CameraKitPresenter(this);
    }

    @Override
    public void setSlidingExperiencesWithIcons(List<Drawable> listDrawableIcons) {

        // Builds the experience selector: image pages 15 dp apart, a one-shot layout listener that
        // re-selects the current page, touch forwarding to the camera and a tab strip bound to the
        // pager.
        viewPagerExperiences.setPageMargin(ConversionUtil.dpToPx(15, this));
        viewPagerExperiences.setAdapter(new CustomPagerAdapterImages(getSupportFragmentManager(), listDrawableIcons));
        viewPagerExperiences.clearOnPageChangeListeners();
        // Removing before adding keeps a single copy of the one-shot listener when this method
        // runs again.
        viewPagerExperiences.getViewTreeObserver().removeOnGlobalLayoutListener(mGlobalLayoutListener);
        viewPagerExperiences.getViewTreeObserver().addOnGlobalLayoutListener(mGlobalLayoutListener);

        viewPagerExperiences.setOnTouchListener(new View.OnTouchListener() {

            float mPosX;

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                int currentItem = viewPagerExperiences.getCurrentItem();
                int count = 0;
                if (viewPagerExperiences.getAdapter() != null){
                    count = viewPagerExperiences.getAdapter().getCount()-1;
                }
                if ((currentItem == 0) || (currentItem == count)) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            mPosX = event.getX();
                            viewPager.onTouchEvent(event);
                            viewPagerExperiences.onTouchEvent(event);
                            break;
                        case MotionEvent.ACTION_UP:
                            viewPager.onTouchEvent(event);
                            viewPagerExperiences.onTouchEvent(event);
                            break;
                        case MotionEvent.ACTION_MOVE:
                            if (count == 0) {
                                viewPager.onTouchEvent(event);
                            } else if (currentItem == 0) {
                                if (event.getX() >= mPosX + ViewConfiguration.get(v.getContext()).getScaledPagingTouchSlop()) {
                                    viewPager.onTouchEvent(event);
                                } else {
                                    viewPagerExperiences.onTouchEvent(event);
                                }
                            } else {
                                if (event.getX() <= mPosX - ViewConfiguration.get(v.getContext()).getScaledPagingTouchSlop()) {
                                    viewPager.onTouchEvent(event);
                                } else {
                                    viewPagerExperiences.onTouchEvent(event);
                                }
                            }
                    }

                } else {
                    return viewPagerExperiences.onTouchEvent(event);
                }
                return true;
            }

            });

        // A view keeps only one OnTouchListener, so this one replaces the listener set above;
        // touches are passed to the camera container, and returning false lets the pager handle
        // them as usual.
        viewPagerExperiences.setOnTouchListener((v, event) -> {

            cameraContainer.dispatchTouchEvent(event);
            return false;
            });

        // getFirstExperienceTab always yields 0, so the selector starts on its first page.
        viewPagerExperiences.setCurrentItem(getFirstExperienceTab());

        slidingTabLayoutExperiences.setCustomTabView(R.layout.view_tab_item, R.id.tab_img_item, R.id.tab_txt_item);
        // this.onTouch consumes the strip's touches and turns each ACTION_UP into performClick.
        slidingTabLayoutExperiences.setOnTouchListener(this);

        SlidingTabLayout.PageChangeListener pageChangeListener = new SlidingTabLayout.PageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                Log.d("SPROCKET_LOG","onPageScrolled "+ position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageClick(int position) {
            }

        };

        slidingTabLayoutExperiences.setOnPageChangeListener(pageChangeListener);
        slidingTabLayoutExperiences.setSelectedIndicatorColors(Color.BLUE);
        slidingTabLayoutExperiences.setViewPager(viewPagerExperiences);
    }

    @Override
    public void setMainSlidingBar() {
        List<Integer> tabList = Arrays.asList(R.string.camera, R.string.photobooth, R.string.photo_id, R.string.video);
        // Pages come from mTabsList, so their order and count match what getSelectedTab and
        // getPageIndexForTab assume.
        viewPager.setAdapter(new CustomPagerAdapter(this, getSupportFragmentManager(), mTabsList));

        tabs.setOnPageChangeListener(new SlidingTabLayout.PageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                String stateVal = "hp500";
                Log.e(stateVal,"hpstatep>> "+position);
            }

            @Override
            public void onPageSelected(int position) {
                // Ignored while a shutter touch is being handled, so page events during a capture
                // do not change the backdrop.
                if(!isTouchCameraButton) {
                    if(position == 1) {
                        // On page 1 the blurred and white backdrops get a fixed height in pixels;
                        // both branches then hide the blur view and apply the 40% white tint.
                        blurredImageView.getLayoutParams().height = 320;
                        blurredImageView.requestLayout();

                        whiteTPIV.getLayoutParams().height = 320;
                        whiteTPIV.requestLayout();

                        blurBgView.setVisibility(View.GONE);
                        photoBoothOpacity.setBackgroundResource(R.color.transparency_40_white);

                    }else{
                        blurBgView.setVisibility(View.GONE);
                        photoBoothOpacity.setBackgroundResource(R.color.transparency_40_white);
                                            }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

                String stateVal = "hp500";
                Log.e(stateVal,"hpstate>> "+state);
                if(!isTouchCameraButton) {
                    // The mode switch is applied only once scrolling settles, so dragging between
                    // pages does not change the camera mid-swipe; previousTab is updated last so
                    // sendPhotoboothMetrics still compares against the old tab.
                    if (state == ViewPager.SCROLL_STATE_IDLE) {
                        presenterOps.onTabSelected(getSelectedTab());
                        unblurTransition(1000);
                        sendPhotoboothMetrics();
                        previousTab = getSelectedTab();
                    }
                }
                if (cameraFacing == Camera.CameraInfo.CAMERA_FACING_FRONT){
                    cameraFlashContainer.setVisibility(View.VISIBLE);
                } else {
                    cameraFlashContainer.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPageClick(int position) {}});

        viewPager.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Selects the page for the selected tab after the first layout in which no capture
                // is running; the listener removes itself only then, so during a capture it
                // retries on each layout.
                if(!isTouchCameraButton) {
                    viewPager.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    viewPager.setCurrentItem(getPageIndexForTab(getSelectedTab()), true);
                }
            }
        });

        viewPager.setOnTouchListener((v, event) -> {
            // Touches on the pager are also given to the camera container, and returning false
            // keeps swiping working; a RuntimeException thrown by the camera is logged so the
            // swipe still proceeds.
            try {
                cameraContainer.dispatchTouchEvent(event);
            } catch (RuntimeException e) {
                Log.e(TAG, "Camera Error: ",e);
            }
            return false;
        });

        int firstTab = R.string.camera;
        // Starts on the photo page; getPageIndexForTab falls back to page 0 when the photo tab is
        // absent, as in the photo booth pre-cut flow.
        viewPager.setCurrentItem(getPageIndexForTab(firstTab));

        tabs.setCustomTabView(R.layout.view_tab_item, R.id.tab_txt_item);
        tabs.setOnTouchListener(this);
        // A transparent indicator leaves the tab text alone to show the selection.
        tabs.setSelectedIndicatorColors(Color.TRANSPARENT);
        tabs.setViewPager(viewPager);

        // Video controls: the progress ring calls onProgressCompleted when full, the player
        // reports preparation and errors here, and the seek bar and countdown bar swallow every
        // touch so the user cannot drag them.
        mVideoProgressView.setAnimationSpeed(100);
        mVideoProgressView.setOnProgressListener(this);
        mVvVideoPlay.setOnPreparedListener(this);
        mVvVideoPlay.setOnErrorListener(this);
        mSbVideoPreview.setOnTouchListener((v, event) -> true);
        mCountdownBar.setOnTouchListener((v, event) -> true);

        // Pre-cut flows select their mode right away rather than waiting for a scroll to settle;
        // mTabsList is set to the same lists as in onCreate.
        if (getPreCutFlow() == 1) {
            presenterOps.onTabSelected(TAB_PHOTOBOOTH);
            previousTab = TAB_PHOTOBOOTH;
            unblurTransition(1000);
            sendPhotoboothMetrics();
            mRlRightNav.setVisibility(View.GONE);
            blurBgView.setVisibility(View.VISIBLE);
        } else if (getPreCutFlow() == 2) {
            presenterOps.onTabSelected(TAB_PHOTO);
            previousTab = TAB_PHOTO;
            mTabsList = Collections.singletonList(TAB_PHOTO);
            mRlRightNav.setVisibility(View.GONE);
        } else {
            presenterOps.onTabSelected(TAB_PHOTO);
            previousTab = TAB_PHOTO;
            mTabsList = Arrays.asList(TAB_PHOTO, TAB_PHOTO_ID);
            mRlRightNav.setVisibility(View.VISIBLE);
        }
    }

    public void showNoPermissionsScreen(boolean granted) {
        // Builds the permission message around an HTML link; tapping the link asks PermissionUtil
        // to check and request camera permissions and, when it reports them granted, hides the
        // screen and restores the shutter.
        String curMessage = getString(R.string.permission_camera, "<a href=\"#\">" + getString(R.string.permission_camera_link) + "</a>");
        FontTextUtil.setHtml(this, goToSettings, curMessage, new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                if(PermissionUtil.checkPermissionsWithStoreUtil(getContext(), PermissionUtil.getPermissionsCamera(), PERMISSIONS_CAMERA)) {
                    mNoPermissionsScreen.setVisibility(View.GONE);
                    bt_capture.setVisibility(View.VISIBLE);
                }
            }
        });
        // granted=false shows the screen above all siblings and hides the shutter; true hides the
        // screen and shows the shutter.
        if (!granted) {
            mNoPermissionsScreen.setVisibility(View.VISIBLE);
            bt_capture.setVisibility(View.GONE);
            mNoPermissionsScreen.bringToFront();
        } else {
            mNoPermissionsScreen.setVisibility(View.GONE);
            bt_capture.setVisibility(View.VISIBLE);
        }
    }

    public boolean isNoPermissionScreenVisible() {
        // Lets other components know whether the screen is currently covering the camera.
        return mNoPermissionsScreen.getVisibility() == View.VISIBLE;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // When storage, camera and microphone no longer need requesting, the fragment is resumed
        // directly so the camera opens without waiting for another lifecycle event.
        if (!PermissionUtil.shouldRequestStorageAndCameraAndMicrophonePermissions(getContext())) {
            getCameraKitFragment().onResume();
        }
    }

    public void startPermissionFragment(final Runnable withPermission) {
        // Coming from the photo booth shows its dialog first; either answer then leads to the same
        // permission dialog.
        if (previousTab == TAB_PHOTOBOOTH) {
            Runnable onNegative = () -> setPermissions(withPermission);
            DialogUtils.buildDialogPhotoBooth(this,
                    () -> setPermissions(withPermission),
                    onNegative);
        } else {
            setPermissions(withPermission);
        }
    }

    private void setPermissions(final Runnable withPermission) {
        // Dismissing the dialog marks the camera allowed so the fragment can proceed with whatever
        // was granted.
        View.OnClickListener onDismiss = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getCameraKitFragment().setCameraAllowed(true);
            }
        };

        new PermissionsFragmentDialog.Builder()
                .setOnNext(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Pressing next while permissions are still missing only marks the camera
                        // allowed; with all of them granted the given action runs.
                        if (PermissionUtil.shouldRequestStorageAndCameraAndMicrophonePermissions(getContext())) {
                            getCameraKitFragment().setCameraAllowed(true);
                            return;
                        }
                        withPermission.run();
                    }
                })
                .setOnDismiss(onDismiss)
                .setPermissionsToGive(PermissionsFragmentDialog.PermissionToGive.CAMERA_AND_MICROPHONE)
                .setPermissionsRequired(PermissionsFragmentDialog.PermissionToGive.PERMISSION_EMPTY)
                .build(this)
                .show(getSupportFragmentManager(), "PermissionsFragmentDialog");
    }

    @Override
    public void setTipsBar() {
        // Three photo-id tips; an offscreen limit of 3 keeps every tip page alive at once, which
        // toggleFacing relies on when it updates the third tip.
        viewPagerTips.setAdapter(new TipPagerAdapter(getSupportFragmentManager(), new int[]{R.string.photo_id_tip_1, R.string.photo_id_tip_2, R.string.photo_id_tip_3}));
        viewPagerTips.setOffscreenPageLimit(3);
        viewPagerTips.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Prev is disabled on the first tip and next on the last: with three tips, page 0
                // disables prev and page 2 disables next.
                int count = viewPagerTips.getAdapter().getCount() - 1;
                mPhotoIdPrev.setEnabled(!(position == 0));
                mPhotoIdNext.setEnabled(!(position == count));

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Sends a photo booth switch event only when the tab changed and one side is the photo booth:
     * leaving it is labelled OFF, entering it ON, and any other change sends nothing.
     */
    private void sendPhotoboothMetrics() {
        if (getSelectedTab() != previousTab) {
            GoogleAnalyticsUtil.LabelName labelValue = GoogleAnalyticsUtil.LabelName.BLANK;
            if (previousTab == TAB_PHOTOBOOTH) {
                labelValue = GoogleAnalyticsUtil.LabelName.OFF;
            } else if (getSelectedTab() == TAB_PHOTOBOOTH) {
                labelValue = GoogleAnalyticsUtil.LabelName.ON;
            } else {
                return;
            }
            MetricsManager.getInstance(this).sendEvent(GoogleAnalyticsUtil.CategoryName.PHOTOBOOTH, GoogleAnalyticsUtil.ActionName.SWITCH, labelValue);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Clicks fire on ACTION_UP only, and returning true consumes every event so the tab strips
        // do not run their own touch handling.
        if(event.getAction() == MotionEvent.ACTION_UP){
            v.performClick();
        }
        return true;
    }

    private void updateSeekBar() {
        // Polls every 20 ms while the video plays, moving the seek bar to the current position;
        // the chain stops by itself once playback stops, since nothing is re-posted.
        mVideoSeekHandler.postDelayed(() -> {
            if (mVvVideoPlay.isPlaying()) {
                mSbVideoPreview.setProgress(mVvVideoPlay.getCurrentPosition());
                updateSeekBar();
            }
        }, 20);
    }

    @Override
    public void onProgressCompleted() {
        // A full progress ring ends the recording, which caps the length of a take.
        stopVideoRecording();
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // A recording cancelled before the player prepared leaves the preview idle.
        if (mIsVideoRecordingCancelled) {
            return;
        }
        int videoDuration = mVvVideoPlay.getDuration();
        mSbVideoPreview.setMax(videoDuration);
        updateSeekBar();
        // Looping at volume 0 plays the take silently and repeatedly until stopVideo stops
        // playback.
        mp.setLooping(true);
        mp.setVolume(0, 0);
        // Thumbnails are extracted off the main thread; GetThumbnailTask fills the preview strip
        // when done.
        new GetThumbnailTask(this, videoDuration).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        Log.e(TAG, String.format(Locale.getDefault(), "MediaPlayer error [%d,%d]", what, extra));
        return false;
    }

    private void initViewOnClickEvents() {
        // Each flipper control advances its state, updates its icon and reports the new value.
        timerEvent = view -> {
            updateCameraTimerState();
            updateCurrentTimerUI();
            sendCameraTimerMetrics();
        };

        photoIdListener = view -> {
            updateCameraPhotoIdState();
            updatePhotoIdUI();
            // The metric is sent after updateCameraPhotoIdState, so it reports the newly chosen
            // size.
            MetricsManager.getInstance(CameraKitActivity.this.getContext()).sendEventToggleSizePhotoID(cameraKitPhotoIdController.getCameraPhotoIDState().description());
        };

        photoBoothListener = view -> {
            // Cycles the photo booth count 4 → 3 → 2 → 4, keeping
            // CameraKitFragment.PHOTO_BOOTH_NUMBER_OF_PHOTOS in step and showing flipper child 0,
            // 2 or 1 for 4, 3 or 2 shots.
            if (photoBoothSizeOption == 4) {
                photoBoothSizeOption = 3;
                CameraKitFragment.PHOTO_BOOTH_NUMBER_OF_PHOTOS=3;
                photoBoothCountVF.setDisplayedChild(2);

            } else if (photoBoothSizeOption == 3) {
                CameraKitFragment.PHOTO_BOOTH_NUMBER_OF_PHOTOS=2;
                photoBoothSizeOption = 2;
                photoBoothCountVF.setDisplayedChild(1);

            } else {photoBoothSizeOption = 4;
                CameraKitFragment.PHOTO_BOOTH_NUMBER_OF_PHOTOS=4;
                photoBoothCountVF.setDisplayedChild(0);

            }

        };
        photoIdHelpListener = view -> {
            // The help icon returns to child 0; togglePhotoIdHelp then flips the preference, and
            // the metric reports the value after the flip.
            cameraPhotoIDHelpContainer.setDisplayedChild(0);
            togglePhotoIdHelp();
            if (cameraKitPhotoIdController.shouldShowPhotoIdHelp()) {
                MetricsManager.getInstance(CameraKitActivity.this.getContext()).sendEventToggleTipsPhotoID(getResources().getString(R.string.yes));
            } else {
                MetricsManager.getInstance(CameraKitActivity.this.getContext()).sendEventToggleTipsPhotoID(getResources().getString(R.string.no));
            }
        };
    }


    private void togglePhotoIdHelp() {
        // Inverts the help preference, persists it under photo_id_help so onCreate restores it,
        // and lets the controller show or hide the help over the root view.
        boolean showPhotoIdHelp = !cameraKitPhotoIdController.shouldShowPhotoIdHelp();
        StoreUtil.savePair("photo_id_help", showPhotoIdHelp, this);
        cameraKitPhotoIdController.setShowPhotoIdHelp(showPhotoIdHelp);
        cameraKitPhotoIdController.updatePhotoIdHelp(rootView);
    }

    private void updateCameraPhotoIdState() {
        // The next size is the displayed child plus one, e.g. child 0 gives 1; it is persisted
        // under photo_id_photo_size, which handlePhotoAndOpenPreviewWithPhotoTaken reads back at
        // capture time.
        int photoid =cameraPhotoIDContainer.getDisplayedChild() + 1;
        photoIdSizeOption =photoid;
        CameraKitPhotoIdController.CameraPhotoIDState currentState = CameraKitPhotoIdController.CameraPhotoIDState.byIndex(photoid);
        cameraKitPhotoIdController.setCameraPhotoIDState(currentState);
        StoreUtil.savePair("photo_id_photo_size", photoIdSizeOption, this);
        Log.e("HP500", "hpdffr" + photoIdSizeOption);
    }

    private void updatePhotoIdUI() {
        // Shows the icon for the current state and recomputes the crop frame over the preview.
        CameraKitPhotoIdController.CameraPhotoIDState currentState = cameraKitPhotoIdController.getCameraPhotoIDState();
        cameraPhotoIDContainer.setDisplayedChild(currentState.index);

        cameraKitPhotoIdController.updateCamePhotoIdCropSize(false, rootView);
    }

    @Override
    public void showCameraToggleIcon() {
        cameraToggleContainer.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideCameraToggleIcon() {
        cameraToggleContainer.setVisibility(View.GONE);
    }

    @Override
    public void showCameraFlashIcon() {
        cameraFlashContainer.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideCameraFlashIcon() {
        cameraFlashContainer.setVisibility(View.GONE);
    }

    @Override
    public void updateCurrentTimerUI() {
        cameraTimerContainer.setVisibility(View.VISIBLE);
        // The flipper child equals the state's index: OFF shows child 0, three seconds child 1,
        // ten seconds child 2.
        cameraTimerContainer.setDisplayedChild(cameraTimerState.index);
    }

    private void updateCameraTimerState() {
        // Cycles OFF → THREE_SECONDS → TEN_SECONDS → OFF on each tap.
        switch (cameraTimerState){
            case OFF:
                cameraTimerState = CameraTimerState.THREE_SECONDS;
                break;
            case THREE_SECONDS:
                cameraTimerState = CameraTimerState.TEN_SECONDS;
                break;
            case TEN_SECONDS:
                cameraTimerState = CameraTimerState.OFF;
                break;
        }
    }

    @Override
    public void setCameraTimerState(CameraTimerState cameraTimerState) {
        this.cameraTimerState = cameraTimerState;
    }

    private void sendCameraTimerMetrics() {
        // Reports the state after a tap: OFF as NONE and the others by their length.
        GoogleAnalyticsUtil.LabelName labelValue = GoogleAnalyticsUtil.LabelName.BLANK;
        switch (cameraTimerState){
            case OFF:
                labelValue = GoogleAnalyticsUtil.LabelName.NONE;
                break;
            case THREE_SECONDS:
                labelValue = GoogleAnalyticsUtil.LabelName.THREE_SECONDS;
                break;
            case TEN_SECONDS:
                labelValue = GoogleAnalyticsUtil.LabelName.TEN_SECONDS;
        }
        MetricsManager.getInstance(this).sendEvent(GoogleAnalyticsUtil.CategoryName.CAMERA_TIMER, GoogleAnalyticsUtil.ActionName.SWITCH, labelValue);
    }

    private void updateViewListeners() {
        // Attaches the handlers built in initViewOnClickEvents, so it must run after that method.
        cameraTimerContainer.setOnClickListener(timerEvent);
        cameraPhotoIDContainer.setOnClickListener(photoIdListener);
        photoBoothCountVF.setOnClickListener(photoBoothListener);
        cameraPhotoIDHelpContainer.setOnClickListener(photoIdHelpListener);
        // The empty listener makes disableView clickable, so while shown it absorbs taps meant for
        // the views beneath it.
        disableView.setOnClickListener(view -> {

        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Any running countdown, photo booth run or video is cancelled whenever the activity
        // leaves the foreground.
        cancelCameraActions(false);
        if (!backPressed && !waitingForResult) {
            // Leaving neither by back nor for a result is reported to the presenter as a home
            // press.
            presenterOps.onHomePressed();
        }
        LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcastReceiverPrintQueue);
        // Matches the registration in onResume, whichever tab is selected now.
        unregisterConnectivityReceiver();
    }


    @Override
    public void onDismiss(DialogInterface dialog) {
        // After a dialog closes, the photo tab re-applies the current network state, which can
        // hide the no-permissions screen.
        if (getSelectedTab() == TAB_PHOTO) {
            if (NetworkUtil.isNetworkConnected(this)) {
                onNetworkConnected();
            } else {
                onNetworkDisconnected();
            }
        }
    }

    private void cancelCameraActions(boolean recreate) {

        // The countdown is cancelled for every tab; photo and photo-id need nothing more, the
        // photo booth run is reset, and video recording is cancelled and playback stopped.
        cancelCountdownTask();
        int selectedTab = getSelectedTab();
        switch (selectedTab) {

            case TAB_PHOTO:
            case TAB_PHOTO_ID:
                break;

            case TAB_PHOTOBOOTH:
                cancelPhotobooth();
                break;

            case TAB_VIDEO:
                cancelVideoRecording();
                stopVideo();
                break;
        }
    }


    @Override
    public void cancelCountdownTask() {
        if (mCountdownTask != null) {
            // cancel(true) may also interrupt the task's running thread.
            mCountdownTask.cancel(true);
        }
    }

    @OnTouch(R.id.bt_capture)
    public boolean onCaptureClick(MotionEvent event) {

        // Any handled event latches isTouchCameraButton below, so further touches, this press's
        // ACTION_UP included, are ignored until onStart, onResume, cancelPhotobooth,
        // openPreviewActivity's delayed step or onDestroy clears it.
        if (!isTouchCameraButton) {
            int action = event.getAction();
            if (action == MotionEvent.ACTION_DOWN) {
                // The presenter hears of the press only on ACTION_DOWN and only while the activity
                // is not finishing.
                if (isActivityReady()) {
                    presenterOps.onShutterClick(getSelectedTab());
                    MetricsManager.getInstance(getContext()).sendEventWhenShutterButtonIsPressed();
                }
            }
            if (canCallCapture(action)) {
                startCameraCapture(event);
            }
            isTouchCameraButton = true;
        }
        return true;
    }

    private boolean canCallCapture(int action) {
        // ACTION_UP always qualifies; ACTION_DOWN qualifies only when the debounce in
        // ViewUtil.isClickAllowed passes.
        return action == MotionEvent.ACTION_UP
                || (action == MotionEvent.ACTION_DOWN
                && ViewUtil.isClickAllowed(mLastClickTime));
    }

    private void showSavePhotoDialog() {
        // Shows the auto-save choice; each answer stores the preference and then continues with
        // the pending capture.
        DialogUtils.buildAutoSaveDialog(this::onPositiveActionChosen, this::onNegativeActionChosen).show(getSupportFragmentManager());
    }

    /**
     * Start video recording
     */
    private void startVideoRecording() {
        // Only one take at a time: a stored path means the previous take still waits to be used or
        // discarded.
        if (!TextUtils.isEmpty(videoTaken)) {
            return;
        }
        mIsVideoRecordingCancelled = false;
        mIvShutterInner.setVisibility(View.GONE);
        mVideoShutterContainer.setVisibility(View.VISIBLE);
        // Mode switching is disabled while recording; stopVideoRecording re-enables it.
        setCameraExperiencesBarEnabled(false);
        mVideoProgressView.setProgress(0);
        // The ring fills by itself; reaching the end calls onProgressCompleted, which stops the
        // recording.
        mVideoProgressView.animateProgressFill();
        try {
            // A failure to start is only printed; the shutter UI stays in its recording state.
            getCameraKitFragment().startRecordingVideo();
            MetricsManager.getInstance(this).sendEvent(GoogleAnalyticsUtil.CategoryName.VIDEO_RECORDER, GoogleAnalyticsUtil.ActionName.START, GoogleAnalyticsUtil.LabelName.NULL);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stop video recording
     */
    private void stopVideoRecording() {
        // Clears the busy flag and re-enables mode switching before asking the fragment to stop;
        // the finished file then arrives in onVideoTaken.
        performingOperation = false;
        mVideoProgressView.stopAnimating();
        setCameraExperiencesBarEnabled(true);
        try {
            getCameraKitFragment().stopRecordingVideo();
        } catch (Exception e) {
            Log.e(TAG, "Fail to stop recording video - " + e.getMessage(), e);
        }
    }

    /**
     * Cancel video recording
     */
    @Override
    public void cancelVideoRecording() {
        if (performingOperation) {
            // The cancel is reported only while an operation runs, with the player's duration
            // truncated to whole seconds, e.g. 4500 ms is sent as 4.
            MetricsManager.getInstance(this).sendEvent(GoogleAnalyticsUtil.CategoryName.VIDEO_RECORDER, GoogleAnalyticsUtil.ActionName.CANCEL,
                    GoogleAnalyticsUtil.LabelName.NULL, TimeUnit.MILLISECONDS.toSeconds(mVvVideoPlay.getDuration()));
        }
        videoTaken = null;
        mVvVideoPlay.setVisibility(View.GONE);
        mIvVideoStop.setVisibility(View.INVISIBLE);
        mLlVideoPreview.setVisibility(View.GONE);
        mVideoShutterContainer.setVisibility(View.GONE);
        mIvShutterInner.setVisibility(View.VISIBLE);
        showCameraExperiencesBar();
        // Set before stopVideoRecording so the file delivered by the stop is discarded in
        // onVideoTaken.
        mIsVideoRecordingCancelled = true;
        stopVideoRecording();
    }

    private void startCameraCapture(MotionEvent event) {
        Log.d(TAG, "startCameraCapture");
        int sel = getSelectedTab();
        // On ACTION_DOWN the first press starts the tab's capture and sets performingOperation; a
        // press while it is set cancels or stops instead. ACTION_UP does nothing.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (!performingOperation) {
                performingOperation = true;
                switch (sel) {
                    case TAB_PHOTO_ID:
                    case TAB_PHOTO:
                        // Timer OFF captures at once; otherwise a countdown of 3 or 10 seconds
                        // runs first.
                        if (cameraTimerState == CameraTimerState.OFF) {
                            getCameraKitFragment().captureImage();
                        } else {
                            takeTimedPhoto(cameraTimerState.seconds);
                        }
                        break;

                    case TAB_PHOTOBOOTH:
                        // Marks the run so the back button cancels it; each shot is preceded by
                        // three countdown segments.
                        isCloseTrue = true;
                        backIV.setImageResource(R.drawable.closeiv);
                        int photoBoothCountdownSegments = 3;
                        startPhotobooth(photoBoothCountdownSegments);
                        break;

                    case TAB_VIDEO:
                        // The first press records; once a take exists, the next press proceeds
                        // with it.
                        if (TextUtils.isEmpty(videoTaken)) {
                            startVideoRecording();
                        } else {
                            checkAutoSaveAndStartProcess();
                        }
                        break;
                }
            } else {
                // A press during an operation cancels it: countdowns stop, recording ends, and a
                // photo booth run is cancelled with the mode bar restored.
                switch (sel) {
                    case TAB_PHOTO:
                    case TAB_PHOTO_ID:
                        cancelCountdownTask();
                        break;
                    case TAB_VIDEO:
                        stopVideoRecording();
                        break;
                    case TAB_PHOTOBOOTH:
                        cancelPhotobooth();
                        showCameraExperiencesBar();
                        break;

                }
            }
        } else if (event.getAction() == MotionEvent.ACTION_UP && !performingOperation) {
        }
    }

    /**
     * Fills the countdown bar with segmentCount disabled numbered cells that callers light one by
     * one.
     */
    private void setCountdownBar(int segmentCount) {
        mCountdownContainer.removeAllViews();
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int width = size.x;
        // Segments share the screen width; past five they are doubled so the bar scrolls. On a
        // 1080 px screen 3 segments get 360 px each, while 10 get 108 doubled to 216 px.
        int segmentWidth = width / segmentCount;
        if (segmentCount > 5) {
            segmentWidth = segmentWidth * 2;
        }
        Context themedContext = new ContextThemeWrapper(this, R.style.VideoCountDownTextViewStyle);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(segmentWidth, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.setMargins(1, 0, 1, 0);
        // Cells are numbered downwards, so child 0 reads segmentCount and the last child reads 1;
        // callers enable them by child index as time passes.
        while (segmentCount >= 1) {
            HPTextView segment = new HPTextView(themedContext);
            segment.setEnabled(false);
            segment.setText(String.format(Locale.getDefault(), "%d", segmentCount));
            mCountdownContainer.addView(segment, layoutParams);
            segmentCount--;
        }
        // Measuring with unspecified specs yields a measured width before layout, which
        // takeTimedPhoto uses for its RTL scroll offset.
        mCountdownBar.measure(0, 0);
    }

    /**
     * Runs one countdown and shot: with limit 3 the ticks at 1, 2 and 3 seconds light cells 0, 1
     * and 2, and the tick at 4 seconds captures.
     */
    private void startPhotobooth(final int limit) {
        setCountdownBar(limit);
        cameraExperiencesBar.setVisibility(View.GONE);
        mCountdownBar.setVisibility(View.VISIBLE);
        blurBgView.setVisibility(View.VISIBLE);
        resetPhotoboothCountDownUI();
        // A fresh handler per run lets cancelPhotobooth drop every pending tick with
        // removeCallbacksAndMessages(null).
        photoBoothHandler = new Handler();
        Runnable photoBoothRunnable = new Runnable() {
            int counter = 0;

            @Override
            public void run() {
                // Ticks after the activity began finishing do nothing and schedule nothing
                // further.
                if (isActivityReady()) {
                    if (counter == limit) {
                        photoBoothHandler.removeCallbacksAndMessages(null);
                        // The smile overlay is shown from the capture callback; the picture itself
                        // reaches onPictureTaken, which adds it to the strip.
                        getCameraKitFragment().captureImage(() -> showSmileOverlay());
                    } else {
                        mCountdownContainer.getChildAt(counter).setEnabled(true);
                        counter++;
                        photoBoothHandler.postDelayed(this, 1000);
                    }
                }
            }
        };
        photoBoothHandler.postDelayed(photoBoothRunnable, 1000);
    }

    /**
     * Cancels current photobooth if any running
     */
    @Override
    public void cancelPhotobooth() {

        // Drops any pending tick, unlights the cells, resets the shutter icon to the empty strip
        // and clears the busy state.
        if (photoBoothHandler != null) {
            photoBoothHandler.removeCallbacksAndMessages(null);
        }
        photoBoothHandler = null;
        resetPhotoboothCountDownUI();
        mIvShutterInner.setImageDrawable(AppCompatResources.getDrawable(this, R.drawable.ic_photobooth_0));
        stopOperationAndResetUI();
        // Clearing the shots makes the next run start again from the first photo, and the shutter
        // accepts touches again.
        bitmapImages.clear();
        isTouchCameraButton = false;
        Handler handler = new Handler(Looper.getMainLooper());
        // The overlay and spinner are hidden five seconds later on the main looper.
        handler.postDelayed(() -> {
            containerCameraOverlay.setVisibility(View.GONE);
            progressOverlay.setVisibility(View.GONE);
        }, 5000);
    }

    @Override
    public void showCountIcon() {
        photoBoothCountVF.setVisibility(View.VISIBLE);
    }

    @Override
    public void showCameraExperiencesBar() {
        // Swaps the countdown bar back out for the mode bar.
        cameraExperiencesBar.setVisibility(View.VISIBLE);
        mCountdownBar.setVisibility(View.GONE);
    }

    @Override
    public void hideCameraExperiencesBar() {
        // Hides both bars and the blur backdrop that countdowns show.
        cameraExperiencesBar.setVisibility(View.GONE);
        mCountdownBar.setVisibility(View.GONE);
        blurBgView.setVisibility(View.GONE);
    }

    private void setCameraExperiencesBarEnabled(boolean enabled) {
        // Enables or disables each direct child of the mode bar; the bar itself stays visible.
        for (int i = 0; i < cameraExperiencesBar.getChildCount(); i++) {
            cameraExperiencesBar.getChildAt(i).setEnabled(enabled);
        }
    }

    private void resetPhotoboothCountDownUI() {
        // Greys out every countdown cell so a new count starts with none lit.
        for (int i = 0; i < mCountdownContainer.getChildCount(); i++) {
            mCountdownContainer.getChildAt(i).setEnabled(false);
        }
    }

    public void onPositiveActionChosen() {
        // Turns on automatic saving, marks both first-use prompts as done, reports the choice and
        // continues with the pending capture.
        StoreUtil.savePair("SAVE_CAMERA_PHOTO_AUTOMATICALLY", true, getApplicationContext());
        StoreUtil.savePair("first_time_using_camera", false, getApplicationContext());
        StoreUtil.savePair("first_time_using_photobooth", false, getApplicationContext());
        MetricsManager.getInstance(getApplicationContext()).sendEvent(
                GoogleAnalyticsUtil.CategoryName.PREFERENCES,
                GoogleAnalyticsUtil.ActionName.CAMERA_AUTO_SAVE,
                GoogleAnalyticsUtil.LabelName.ON);
        handlePhotoAndOpenPreviewWithPhotoTaken();
    }

    public void onNegativeActionChosen() {
        // Turns automatic saving off, marks both first-use prompts as done, reports the choice and
        // continues with the pending capture.
        StoreUtil.savePair("SAVE_CAMERA_PHOTO_AUTOMATICALLY", false, getApplicationContext());
        StoreUtil.savePair("first_time_using_camera", false, getApplicationContext());
        StoreUtil.savePair("first_time_using_photobooth", false, getApplicationContext());
        MetricsManager.getInstance(getApplicationContext()).sendEvent(
                GoogleAnalyticsUtil.CategoryName.PREFERENCES,
                GoogleAnalyticsUtil.ActionName.CAMERA_AUTO_SAVE,
                GoogleAnalyticsUtil.LabelName.OFF);
        handlePhotoAndOpenPreviewWithPhotoTaken();
    }

    private boolean needsShowAutoSaveDialogFragment() {
        // True while automatic saving is off, i.e. when the auto-save choice has not been set to
        // on.
        return !StoreUtil.getValue("SAVE_CAMERA_PHOTO_AUTOMATICALLY", false, CameraKitActivity.this);
    }

    private void checkAutoSaveAndStartProcess() {
        StoreUtil.getValue("first_time_using_camera", true, CameraKitActivity.this);
        // Hands the captured photo or recorded video on; called from onPictureTaken on the UI
        // thread and from the video tab's proceed press.
        handlePhotoAndOpenPreviewWithPhotoTaken();
    }

    @Override
    public void animateShutter(final Object drawable) {
        // Swaps the shutter's inner icon with the short animation; the drawable is passed through
        // to ImageUtil as given.
        ImageUtil.setImageAnimated(this, mIvShutterInner, drawable, SHUTTER_ANIMATION_TIME);
    }

    /**
     * Photo booth shots per strip: 4, 3 or 2, cycled by photoBoothListener. It selects the layout
     * slots, shutter icons and canvas size, and the strip is complete when bitmapImages reaches
     * the same count.
     */
    int photoBoothSizeOption = 4;

    /**
     * Routes a finished capture by tab: photo saves and previews, photo-id extracts and sizes a
     * crop, photo booth collects shots and composes a strip, and video is saved by the presenter.
     */
    private void handlePhotoAndOpenPreviewWithPhotoTaken() {

        // The tab is stored in the field so later asynchronous steps use the tab this capture
        // belongs to.
        selectedTab = getSelectedTab();
        if (selectedTab == TAB_PHOTO) {
            // Plain photos block clicks, reset the shutter and save without a size; the preview
            // opens from the save callback.
            disableView.setVisibility(View.VISIBLE);
            stopOperationAndResetUI();
            saveCameraImage(photoTaken);
        } else if (selectedTab == TAB_PHOTO_ID) {
            disableView.setVisibility(View.VISIBLE);
            showProgress();
            stopOperationAndResetUI();
            // Re-reads the persisted size so the callbacks below use the stored option rather than
            // a value set earlier in memory.
            photoIdSizeOption = StoreUtil.getValue("photo_id_photo_size", 0, this);
            cameraKitPhotoIdController.extractPhotoId(this, photoTaken, new CameraKitPhotoIdController.GeneratePhotoIdListener() {
                @Override
                public void onFinish(byte[] bitmap) {
                    // Sizes 0 and 4 save the extracted crop with its size directly; sizes 1 to 3
                    // first lay it out on a sheet.
                    if (photoIdSizeOption == 4 || photoIdSizeOption == 0) {
                        try {
                            saveCameraImage(bitmap, cameraKitPhotoIdController.getCameraPhotoIDState());
                        } catch (Exception e) {
                            throw new RuntimeException(e);
                        }
                    } else {

                        try {
                            if (photoIdSizeOption == 1 || photoIdSizeOption == 2 || photoIdSizeOption == 3) {

                                // The crop is rotated by its EXIF orientation, drawn onto a
                                // screen-sized sheet, encoded as PNG at quality 100, and the sheet
                                // bitmap is recycled once its bytes are taken.
                                Bitmap image = ExifUtil.rotateBitmap(bitmap);
                                Bitmap bitmap1 = drawToBitmap(CameraKitActivity.this, image);

                                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                                bitmap1.compress(Bitmap.CompressFormat.PNG, 100, stream);
                                byte[] byteArray = stream.toByteArray();

                                bitmap1.recycle();
                                saveCameraImage(byteArray, cameraKitPhotoIdController.getCameraPhotoIDState());
                            }
                            hideProgressBar(500);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onError(Exception e) {
                    Log.e(TAG, e.getMessage(), e);
                }
            });
        } else if (selectedTab == TAB_PHOTOBOOTH) {

            stopOperationAndResetUI();
            StoreUtil.getValue("first_time_using_photobooth", true, this);

            // Adds the shot only while the strip is short, then updates the shutter icon to show
            // how many are taken.
            if (bitmapImages.size() < CameraKitFragment.PHOTO_BOOTH_NUMBER_OF_PHOTOS) {
                bitmapImages.add(photoTaken);
                updateShutterButton();
            }


            // With PHOTO_BOOTH_NUMBER_OF_PHOTOS at 4, the first three shots each start another
            // countdown and the fourth shows the spinner overlay after a second and composes the
            // strip.
            if (bitmapImages.size() == CameraKitFragment.PHOTO_BOOTH_NUMBER_OF_PHOTOS) {
                stopOperationAndResetUI();
                Handler handler = new Handler(Looper.getMainLooper());
                handler.postDelayed(() -> runOnUiThread(() -> {
                    containerCameraOverlay.setVisibility(View.VISIBLE);
                    progressOverlay.setVisibility(View.VISIBLE);
                    imageOverlay.setVisibility(View.GONE);
                }), 1000);

                // Composition runs on the main thread, since it changes attached views. The photo
                // bytes are read from bitmapImages, a CopyOnWriteArrayList.
                Runnable t = () -> {
                    try {
                        byte[] image1 = null, image2 = null, image3 = null, image4 = null;
                        InteractiveImageView _image1, _image2, _image3, _image4;


                        // Option 4 fills all four slots and shows both lower rows: shots 0 to 3 go
                        // to preview_img_1 to preview_img_4.
                        if (photoBoothSizeOption == 4) {
                            _image1 = photoBoothVertically.findViewById(R.id.preview_img_1);
                            _image2 = photoBoothVertically.findViewById(R.id.preview_img_2);
                            _image3 = photoBoothVertically.findViewById(R.id.preview_img_3);
                            _image4 = photoBoothVertically.findViewById(R.id.preview_img_4);

                            LinearLayout tLL = photoBoothVertically.findViewById(R.id.threeLL);
                            LinearLayout fLL = photoBoothVertically.findViewById(R.id.foruLL);

                            tLL.setVisibility(View.VISIBLE);
                            fLL.setVisibility(View.VISIBLE);


                            image1 = bitmapImages.get(0);
                            image2 = bitmapImages.get(1);
                            image3 = bitmapImages.get(2);
                            image4 = bitmapImages.get(3);



                        } else if(photoBoothSizeOption == 3){
                                // Option 3 leaves slot 2 out: shots 0, 1 and 2 go to
                                // preview_img_1, preview_img_3 and preview_img_4, and only the
                                // third row is shown.
                                _image1 = photoBoothVertically.findViewById(R.id.preview_img_1);

                                _image3 = photoBoothVertically.findViewById(R.id.preview_img_3);
                                _image4 = photoBoothVertically.findViewById(R.id.preview_img_4);
                                _image2 = null;
                                image1 = bitmapImages.get(0);
                                image2 = bitmapImages.get(1);
                                image3 = bitmapImages.get(2);
                                image4 = null;


                                LinearLayout tLL = photoBoothVertically.findViewById(R.id.threeLL);
                                LinearLayout fLL = photoBoothVertically.findViewById(R.id.foruLL);

                                tLL.setVisibility(View.VISIBLE);
                                fLL.setVisibility(View.GONE);

                            } else {

                            // Option 2 uses the first and fourth slots with both lower rows
                            // hidden; shots 0 and 1 go to preview_img_1 and preview_img_4.
                            _image2 = null;
                            _image3 = null;
                            _image1 = photoBoothVertically.findViewById(R.id.preview_img_1);
                            _image4 = photoBoothVertically.findViewById(R.id.preview_img_4);
                            image1 = bitmapImages.get(0);
                            image2 = bitmapImages.get(1);
                            image4 = null;

                            LinearLayout tLL = photoBoothVertically.findViewById(R.id.threeLL);
                            LinearLayout fLL = photoBoothVertically.findViewById(R.id.foruLL);

                            tLL.setVisibility(View.GONE);
                            fLL.setVisibility(View.GONE);



                            }


                        // Composition starts once, after every slot has loaded.
                        Callback callback = new Callback() {
                            int photoBoothImageSuccessCount = 0;
                            @Override
                            public void onSuccess() {

                                // Loads are counted until the count equals the slot count, e.g.
                                // the third success starts composition for option 3; failed loads
                                // are not counted.
                                if (++photoBoothImageSuccessCount == photoBoothSizeOption) {
                                    startPhotoBoothImageProcess(false);
                                }
                            }
                            @Override
                            public void onError(Exception e) {}
                        };
                        try {
                            if (photoBoothSizeOption == 4) {
                                generateBitmap(_image1, image1, callback);
                                generateBitmap(_image2, image2, callback);
                                generateBitmap(_image3, image3, callback);
                                generateBitmap(_image4, image4, callback);

                            } else if(photoBoothSizeOption == 3){

                                generateBitmap(_image1, image1, callback);
                                generateBitmap(_image3, image2, callback);
                                generateBitmap(_image4, image3, callback);


                            } else {

                                generateBitmap(_image1, image1, callback);
                                generateBitmap(_image4, image2, callback);

                            }

                        } catch (Exception e1) {
                            // If starting a load throws, the raw bytes are scaled and loaded with
                            // Picasso instead.
                            e1.printStackTrace();
                            loadBitmapByPicasso(image1, image2, image3, image4, _image1, _image2, _image3, _image4, false);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                };
                // Posted to the UI thread because it changes attached views.
                runOnUiThread(t);
            } else if (bitmapImages.size() < CameraKitFragment.PHOTO_BOOTH_NUMBER_OF_PHOTOS) {
                int photoBoothCountdownSegments = 3;

                startPhotobooth(photoBoothCountdownSegments);
            }
        } else {
            stopOperationAndResetUI();
            presenterOps.saveCameraVideo(videoTaken);
        }
    }

    /**
     * Renders a photo-id sheet: the photo is placed in the three slots of layout_photoid, sized to
     * the screen and drawn into a new bitmap.
     */
    public Bitmap drawToBitmap(Context context, Bitmap photoFile) {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int height1 = dm.heightPixels;

        // The sheet matches the screen in ARGB_8888, e.g. 1080x2340 px takes 1080 × 2340 × 4 =
        // 10,108,800 bytes.
        Bitmap bitmap = Bitmap.createBitmap(dm.widthPixels, height1, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.layout_photoid, null);

        ImageView _image1 = view.findViewById(R.id.photoIV);
        ImageView _image2 = view.findViewById(R.id.photoIV1);
        ImageView _image3 = view.findViewById(R.id.photoIV2);

        TextView inTVs = view.findViewById(R.id.inTVs);
        LinearLayoutCompat withoneLL = view.findViewById(R.id.withoneLL);
        LinearLayoutCompat withTwoLL = view.findViewById(R.id.withTwoLL);
        LinearLayoutCompat withouttwoLL = view.findViewById(R.id.withouttwoLL);

        int photoID = photoIdSizeOption;
        // Sizes 2 and 3 show withouttwoLL with their own size label, size 1 shows the other two
        // groups instead; any other value keeps the inflated defaults.
        if (photoID == 2) {
            withouttwoLL.setVisibility(View.VISIBLE);
            withTwoLL.setVisibility(View.GONE);
            withoneLL.setVisibility(View.GONE);
            inTVs.setText(getString(R.string.size_4));
        } else if (photoID == 3) {
            withouttwoLL.setVisibility(View.VISIBLE);
            withTwoLL.setVisibility(View.GONE);
            withoneLL.setVisibility(View.GONE);
            inTVs.setText(getString(R.string.size_3));
        } else if (photoID == 1) {
            withouttwoLL.setVisibility(View.GONE);
            withTwoLL.setVisibility(View.VISIBLE);
            withoneLL.setVisibility(View.VISIBLE);
            inTVs.setText(getString(R.string.size_1));
        }

        LinearLayout minL = view.findViewById(R.id.minL);

        // All three slots show the same photo.
        _image1.setImageBitmap(photoFile);
        _image3.setImageBitmap(photoFile);
        _image2.setImageBitmap(photoFile);

        // The detached view is measured exactly to the bitmap size and laid out, and its drawing
        // cache is then painted at the origin.
        view.setDrawingCacheEnabled(true);
        int iWidthMeasureSpec = View.MeasureSpec.makeMeasureSpec(canvas.getWidth(), View.MeasureSpec.EXACTLY);
        int iHeightMeasureSpec = View.MeasureSpec.makeMeasureSpec(canvas.getHeight(), View.MeasureSpec.EXACTLY);

        view.measure(iWidthMeasureSpec, iHeightMeasureSpec);
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        canvas.drawBitmap(view.getDrawingCache(), 0f, 0f, new Paint());

        return bitmap;
    }

    /**
     * Renders the first two photo booth shots, rotated by EXIF, into the two-slot layout on a
     * screen-sized bitmap; an IOException from rotation is rethrown unchecked.
     */
    public Bitmap drawToBitmaps(Context context) {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int height1 = dm.heightPixels;
        Bitmap bitmap = Bitmap.createBitmap(dm.widthPixels, height1, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.photobooth_2into2, null);

        ImageView _image1 = view.findViewById(R.id.preview_img_1);
        ImageView _image2 = view.findViewById(R.id.preview_img_2);
        LinearLayoutCompat twoLL = view.findViewById(R.id.twoLL);

        String manufacturer = Build.BRAND;
        String model = Build.MODEL;

        // Slot padding depends on the lower-cased brand's first letter; for "s" or "x" it applies
        // to one model string only, and other letters keep the layout's padding.
        if (manufacturer.toLowerCase().startsWith("s") || manufacturer.toLowerCase().startsWith("x")) {
            if(model.equals("SM-G973F")){
                twoLL.setPadding(50,170,50,170);
            }
        } else if(manufacturer.toLowerCase().startsWith("g")){
            twoLL.setPadding(50,158,50,158);
        }else if(manufacturer.toLowerCase().startsWith("m")){
            twoLL.setPadding(50,90,50,90);
        }


        try {
            Bitmap image1 = ExifUtil.rotateBitmap(bitmapImages.get(0));
            Bitmap image2 = ExifUtil.rotateBitmap(bitmapImages.get(1));

            _image1.setImageBitmap(image1);
            _image2.setImageBitmap(image2);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }

        view.setDrawingCacheEnabled(true);
        int iWidthMeasureSpec = View.MeasureSpec.makeMeasureSpec(canvas.getWidth(), View.MeasureSpec.EXACTLY);
        int iHeightMeasureSpec = View.MeasureSpec.makeMeasureSpec(canvas.getHeight(), View.MeasureSpec.EXACTLY);

        view.measure(iWidthMeasureSpec, iHeightMeasureSpec);
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        canvas.drawBitmap(view.getDrawingCache(), 0f, 0f, new Paint());

        return bitmap;
    }

    /**
     * Renders the first three photo booth shots, rotated by EXIF, into the three-slot layout on a
     * screen-sized bitmap; an IOException from rotation is rethrown unchecked.
     */
    public Bitmap drawToBitmapsThree(Context context) {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int height1 = dm.heightPixels;
        Bitmap bitmap = Bitmap.createBitmap(dm.widthPixels, height1, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.photobooth_3inti3, null);

        ImageView _image1 = view.findViewById(R.id.preview_img_1);
        ImageView _image2 = view.findViewById(R.id.preview_img_2);
        ImageView _image3 = view.findViewById(R.id.preview_img_3);
        LinearLayoutCompat twoLL = view.findViewById(R.id.twoLL);


        {
            try {
                Bitmap image1 = ExifUtil.rotateBitmap(bitmapImages.get(0));
                Bitmap image2 = ExifUtil.rotateBitmap(bitmapImages.get(1));
                Bitmap image3 = ExifUtil.rotateBitmap(bitmapImages.get(2));

                _image1.setImageBitmap(image1);
                _image2.setImageBitmap(image2);
                _image3.setImageBitmap(image3);
            } catch (IOException e) {
                throw new RuntimeException(e);
            }

            view.setDrawingCacheEnabled(true);
            int iWidthMeasureSpec = View.MeasureSpec.makeMeasureSpec(canvas.getWidth(), View.MeasureSpec.EXACTLY);
            int iHeightMeasureSpec = View.MeasureSpec.makeMeasureSpec(canvas.getHeight(), View.MeasureSpec.EXACTLY);

            view.measure(iWidthMeasureSpec, iHeightMeasureSpec);
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
            canvas.drawBitmap(view.getDrawingCache(), 0f, 0f, new Paint());

            return bitmap;
        }
    }

    /**
     * Fills one photo booth slot: the controller extracts the shot, the presenter saves it with
     * the current size and location, and the saved file is loaded into the slot.
     */
    private void generateBitmap(final InteractiveImageView __image4, final byte[] image4, final Callback callback) {
        cameraKitPhotoIdController.extractPhotoBooth(this, image4, new CameraKitPhotoIdController.GeneratePhotoIdListener() {
            String imagePath = "";

            @Override
            public void onFinish(byte[] bitmap) {

                CameraKitPhotoIdController.CameraPhotoIDState cameraPhotoIDState = cameraKitPhotoIdController.getCameraPhotoIDState();
                MakerNotes makerNotes = new MakerNotes(CameraKitActivity.this.getCameraSource(),cameraPhotoIDState.widthInMM, cameraPhotoIDState.heightInMM, cameraPhotoIDState.widthInInch, cameraPhotoIDState.heightInInch);
                // autosave is false here; the slot image is saved so that a file exists to load
                // from.
                SaveImageConfig saveImageConfig = new SaveImageConfig(false, getBestLocation(), makerNotes);

                presenterOps.saveCameraImage(bitmap, saveImageConfig, new CameraKitInterfaces.ISavedImageCallback() {
                    @Override
                    public void succeeded(boolean success, int errorResId) {

                    }

                    @Override
                    public void savedFile(String file) {
                        imagePath = file;
                        // The file is loaded into the slot with Glide, and callback.onSuccess
                        // counts toward starting composition.
                        BitmapUtils.loadBitmapGlide(mContext, imagePath, __image4, callback);
                    }
                });
            }

            @Override
            public void onError(Exception e) {
                Log.e(TAG, e.getMessage(), e);
            }
        });

    }

    private void saveCameraImage(byte[] data) {
        // Plain photos carry no photo-id state, so their maker notes record only the camera
        // source.
        saveCameraImage(data, null);
    }

    private void saveCameraImage(byte[] data, CameraKitPhotoIdController.CameraPhotoIDState photoIDState) {
        SaveImageConfig saveImageConfig;
        MakerNotes makerNotes;
        if (photoIDState != null) {
            // A photo-id state adds its size in millimetres and inches to the maker notes; other
            // captures record only the source.
            makerNotes = new MakerNotes(this.getCameraSource(),photoIDState.widthInMM, photoIDState.heightInMM, photoIDState.widthInInch, photoIDState.heightInInch);
        } else {
            makerNotes = new MakerNotes(getCameraSource());
        }

        // The auto-save preference and the best known location travel with the bytes to the
        // presenter.
        saveImageConfig = new SaveImageConfig(isCameraAutoSave(), getBestLocation(), makerNotes);

        presenterOps.saveCameraImage(data, saveImageConfig, new CameraKitInterfaces.ISavedImageCallback() {
            String stringImageUri;

            @Override
            public void savedFile(String uri) {
                Log.d(TAG, uri);
                // Keeps the saved location for succeeded, which opens the preview with it.
                stringImageUri = uri;
            }

            @Override
            public void succeeded(final boolean saved, int errorResId) {
                // Results that arrive after the activity began finishing are dropped.
                if (isActivityReady()) {
                    if (saved) {
                        isCameraAutoSave();
                        PreviewConfig previewConfig = new PreviewConfig(false, photoIDState);
                        // Opening the print queue during the save suppresses the preview and only
                        // hides the spinner.
                        if (!isQueueOpened) {
                            runOnUiThread(() -> {
                                openPreviewActivity(stringImageUri, previewConfig);
                            });

                        } else {
                            hideProgressBar(100);
                        }
                    } else {
                        // A failed save is reported as a lack of storage space.
                        Toast.makeText(CameraKitActivity.this, R.string.not_enough_space_message, Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    private void stopOperationAndResetUI() {
        // Ends the current operation and restores the mode bar and the still-photo shutter.
        performingOperation = false;
        showCameraExperiencesBar();
        mVideoShutterContainer.setVisibility(View.GONE);
        mIvShutterInner.setVisibility(View.VISIBLE);
        // Drops pending editor launches (messages 1 and 2) and unsubscribes the editor manager, so
        // a reset does not leave the editor opening afterwards.
        if (editorHandler != null) {
            editorHandler.removeMessages(1);
            editorHandler.removeMessages(2);
        }
        if(mEditorCallBackManager!=null){
            mEditorCallBackManager.unsubscribeCall();
        }

    }

    private void updateShutterButton() {
        if (photoBoothSizeOption == 4) {
            // The icon name counts the shots taken, e.g. two shots give ic_pb_2 for option 4,
            // ic_pb_three_2 for option 3 and ic_pb_two_2 for option 2; a full strip also shows the
            // spinner overlay.
            int resID = getResources().getIdentifier("ic_pb_" + bitmapImages.size(), "drawable", getPackageName());
            mIvShutterInner.setImageDrawable(AppCompatResources.getDrawable(this, resID));

            if (bitmapImages.size() == 4) {
                containerCameraOverlay.setVisibility(View.VISIBLE);
                progressOverlay.setVisibility(View.VISIBLE);
            }
        } else if (photoBoothSizeOption == 3){
            int resID = getResources().getIdentifier("ic_pb_three_" + bitmapImages.size(), "drawable", getPackageName());
            mIvShutterInner.setImageDrawable(AppCompatResources.getDrawable(this, resID));

            if (bitmapImages.size() == 3) {
                containerCameraOverlay.setVisibility(View.VISIBLE);
                progressOverlay.setVisibility(View.VISIBLE);
            }
        } else  {
            int resID = getResources().getIdentifier("ic_pb_two_" + bitmapImages.size(), "drawable", getPackageName());
            mIvShutterInner.setImageDrawable(AppCompatResources.getDrawable(this, resID));

            if (bitmapImages.size() == 2) {
                containerCameraOverlay.setVisibility(View.VISIBLE);
                progressOverlay.setVisibility(View.VISIBLE);

            }

        }

    }

    @Override
    public void showProgress() {

        // A pending smile hide is cancelled first so it cannot remove the spinner overlay that
        // follows.
        if (overlayHandler != null) {
            overlayHandler.removeCallbacksAndMessages(null);
        }
        imageOverlay.setVisibility(View.GONE);
        containerCameraOverlay.setVisibility(View.VISIBLE);
        progressOverlay.setVisibility(View.VISIBLE);
        // The whole tree is disabled while saving; onCreate and onResume re-enable it.
        enableDisableView(rootView, false);
    }

    public void hideProgressBar(int _delay) {
        // Hides the smile image, spinner and overlay after the delay on the main looper, so it may
        // be called from any thread.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(() -> {
            imageOverlay.setVisibility(View.GONE);
            progressOverlay.setVisibility(View.GONE);
            containerCameraOverlay.setVisibility(View.GONE);
        }, _delay);
    }

    /**
     * Shows a smile icon on the overlay instead of the spinner and hides the overlay 500 ms later.
     */
    private void showSmileOverlay() {
        containerCameraOverlay.setVisibility(View.VISIBLE);
        progressOverlay.setVisibility(View.GONE);
        imageOverlay.setVisibility(View.VISIBLE);
        // getDrawableSmile picks a different icon than last time.
        imageOverlay.setImageDrawable(getDrawableSmile());
        overlayHandler = new Handler();
        overlayHandler.postDelayed(this::hideOverlay, 500);
    }

    @Override
    public void hideOverlay() {
        containerCameraOverlay.setVisibility(View.GONE);
    }


    @Override
    public void showExperiencesBar() {
        viewPagerExperiences.setVisibility(View.VISIBLE);
        slidingTabLayoutExperiences.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideExperiencesBar() {
        viewPagerExperiences.setVisibility(View.GONE);
        slidingTabLayoutExperiences.setVisibility(View.GONE);
    }

    /**
     * Shows the given bitmap on the transition overlay and blurs it on the main thread.
     */
    public void blurTransition(Bitmap bitmap) {
        Log.d(TAG, "blurring");
        // Everything runs on the UI thread, so the bitmap may come from any thread.
        runOnUiThread(() -> {
            mCameraTransitionImage.setImageBitmap(bitmap);
            mCameraTransitionOverlay.setVisibility(View.VISIBLE);
            // The blur runs after the overlay is laid out; an exception or OutOfMemoryError is
            // logged and leaves the unblurred image.
            mCameraTransitionOverlay.post(() -> {
                try {
                    Blurry.with(this)
                            .onto(mCameraTransitionOverlay);
                } catch (Exception e) {
                    Log.e(TAG, "Unable to blur overlay", e);
                } catch (OutOfMemoryError e) {
                    Log.e(TAG, "Unable to blur overlay", e);
                }
            });
        });
    }

    /**
     * Cleans the Blur from the view after the given delay.
     */
    public void unblurTransition(long delay) {
        Log.d(TAG, "unblurring");
        // Posted on the calling thread's looper after the delay; it hides the overlay and then
        // removes the blur layer.
        new Handler().postDelayed(() -> {
            mCameraTransitionOverlay.setVisibility(View.GONE);
            mCameraTransitionOverlay.post(() -> {
                try {
                    Blurry.delete(mCameraTransitionOverlay);
                } catch (Exception e) {
                    Log.e(TAG, "Unable to unblur overlay", e);
                } catch (OutOfMemoryError e) {
                    Log.e(TAG, "Unable to unblur overlay", e);
                }
            });
        }, delay);
    }



    @Override
    public CameraKitFragment getCameraKitFragment() {
        // Until replaceFragmentWithCamera commits a fragment under TAG_CAMERA, each call builds
        // and configures a new, unattached instance with the current listeners, facing and flash.
        CameraKitFragment cameraKitFragment = (CameraKitFragment) getSupportFragmentManager().findFragmentByTag(TAG_CAMERA);
        if (cameraKitFragment == null) {
            cameraKitFragment = new CameraKitFragment();
            cameraKitFragment.setCameraListener(cameraListener);
            cameraKitFragment.setFacing(cameraFacing);
            cameraKitFragment.setFlash(flashStatus);
            cameraKitFragment.setPreviewCallback(previewCallback);
            cameraKitFragment.setLocationListener(locationListener);
            setupCameraKit(cameraKitFragment);
        }
        return cameraKitFragment;
    }

    @Override
    public void replaceFragmentWithCamera() {
        // Resets the experience tabs and the presenter, restores the bottom backdrop and commits
        // the camera fragment into the container under TAG_CAMERA.
        slidingTabLayoutExperiences.reset();
        presenterOps.restart();
        mMBVBottom.setVisibility(View.VISIBLE);
        mMBVTopBottom.setVisibility(View.GONE);
        CameraKitFragment cameraKitFragment = getCameraKitFragment();
        setupCameraKit(cameraKitFragment);
        getSupportFragmentManager().beginTransaction().replace(resourceIDToBeReplacedByFragment, cameraKitFragment, TAG_CAMERA).commit();
    }

    private void setupCameraKit(CameraKitFragment cameraKitFragment) {
        // Method 0 is applied both when a fragment is built and each time one is committed.
        cameraKitFragment.setMethod(0);
    }

    @Override
    public void stopTimeoutHandler() {
        // cancel current timer
        mTimeoutScan.removeCallbacksAndMessages(null);
    }

    /**
     * Camera and photo id helpers
     */
    @Override
    public void fadeInPhotoIdFrame() {
        cameraKitPhotoIdController.fadeInContent(rootView, getContext());
    }

    @Override
    public void fadeOutPhotoIdFrame() {
        // Fades the photo-id frame out only when the crop view is currently shown.
        if (mPhotoIDCroppView.getVisibility() == View.VISIBLE) {
            cameraKitPhotoIdController.fadeOutContent(rootView);
        }
    }

    @Override
    public void showPhotoIdSizeOptions() {
        cameraPhotoIDContainer.setVisibility(View.VISIBLE);
    }

    @Override
    public void hidePhotoIdSizeOptions() {
        cameraPhotoIDContainer.setVisibility(View.GONE);
    }

    @Override
    public void showPhotoIdHelpOption() {
        cameraPhotoIDHelpContainer.setVisibility(View.VISIBLE);
    }

    @Override
    public void hidePhotoIdHelpOption() {
        cameraPhotoIDHelpContainer.setVisibility(View.GONE);
    }

    private void startAppSettingsActivity() {
        // Opens app settings with the forward slide transition.
        startActivity(new Intent(this, AppSettingsActivity.class));
        AnimatorUtil.addSlideReadingForwardAnimation(this, false);
    }

    @Override
    public void hideTimerIcon() {
        cameraTimerContainer.setVisibility(View.GONE);
    }

    ServiceConnection mQueueServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The binder yields the service, which is stored for queue counts and handed to the
            // presenter.
            queueService = ((QueueService.QueueServiceBinder) service).getService();
            presenterOps.onQueueServiceConnected(queueService);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Clears the reference so queue counts are made without the service.
            queueService = null;
        }
    };

    private SprocketClientListener mSprocketListener = new AbstractSprocketClientListener() {
        @Override
        public void onConnectedStateChanged(SprocketClient client, SprocketClientListener.ConnectedState state) {
            // Any connection change refreshes the queue badge.
            updatePrintQueueCount();
        }

    };

    private CameraListener cameraListener = new CameraListener() {
        @Override
        public void onPictureTaken(byte[] picture) {
            super.onPictureTaken(picture);
            // Stored before switching to the UI thread, where checkAutoSaveAndStartProcess reads
            // it.
            photoTaken = picture;
            runOnUiThread(() -> {
                checkAutoSaveAndStartProcess();


            });
        }

        @Override
        public void onVideoTaken(File video) {
            // A cancelled recording's file is ignored; otherwise the take is kept and played in
            // the preview.
            if (mIsVideoRecordingCancelled) {
                return;
            }
            videoTaken = video.getPath();
            mVvVideoPlay.setVisibility(View.VISIBLE);
            mVvVideoPlay.setVideoPath(videoTaken);
            mVvVideoPlay.start();
        }

        @Override
        public void onCameraOpened() {

            super.onCameraOpened();
            // The camera is ready for toggleFacing again.
            isCameraReady = true;
        }

        @Override
        public void onCameraClosed() {
            super.onCameraClosed();
            isCameraReady = false;
        }

        @Override
        public void onCameraError(Throwable throwable) {
            super.onCameraError(throwable);
            // One second after a camera error, the fragment's camera is restarted on the main
            // thread.
            Handler handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(() -> {
                getCameraKitFragment().startCamera();
            }, 1000);
        }

    };

    private Camera.PreviewCallback previewCallback = new Camera.PreviewCallback() {
        @Override
        public void onPreviewFrame(byte[] data, Camera camera) {

            mCurrentFrame = data;
            // The preview size is read once; a failure is logged and retried on the next frame,
            // since mCameraSize stays null.
            if (mCameraSize == null) {
                try {
                    Camera.Parameters parameters = camera.getParameters();
                    mCameraSize = parameters.getPreviewSize();
                } catch (Exception e) {
                    Log.d("SPROCKET_LOG", "CameraKitActivity:onPreviewFrame:1543 "+ e.getMessage());
                }
            }
        }
    };

    @OnClick(R.id.camera_flash_container)
    protected void toggleFlash() {
        // Flips flash between 0 and 1, shows flipper child 1 for on and 0 for off, applies it to
        // the fragment and reports it.
        if (flashStatus == 0) {
            cameraFlashContainer.setDisplayedChild(1);
            flashStatus = 1;
        } else {
            cameraFlashContainer.setDisplayedChild(0);
            flashStatus = 0;
        }
        getCameraKitFragment().setFlash(flashStatus);
        sendCameraFlashMetrics();
    }

    @OnClick(R.id.photo_id_prev)
    public void onPreviousTipClicked() {
        // Moves one tip back and reports the resulting tip number counted from 1.
        viewPagerTips.setCurrentItem(viewPagerTips.getCurrentItem() - 1);
        MetricsManager.getInstance(this.getContext()).sendEventHitPrevOnTips(viewPagerTips.getCurrentItem() + 1);
    }

    @OnClick(R.id.photo_id_next)
    public void onNextTipClicked() {
        // Moves one tip forward and reports the resulting tip number counted from 1.
        viewPagerTips.setCurrentItem(viewPagerTips.getCurrentItem() + 1);
        MetricsManager.getInstance(this.getContext()).sendEventHitNextOnTips(viewPagerTips.getCurrentItem() + 1);
    }

    private void sendCameraFlashMetrics() {
        // Reports ON when flashStatus is 1 and OFF otherwise.
        GoogleAnalyticsUtil.LabelName labelValue = flashStatus == 1 ? GoogleAnalyticsUtil.LabelName.ON : GoogleAnalyticsUtil.LabelName.OFF;
        MetricsManager.getInstance(this).sendEvent(GoogleAnalyticsUtil.CategoryName.CAMERA_FLASH, GoogleAnalyticsUtil.ActionName.SWITCH, labelValue);
    }

    @OnClick(R.id.camera_toggle_container)
    protected void toggleFacing() {
        int cameraIconIndex = 0;
        if (isCameraReady) {
            // Clearing the ready flag ignores further taps until onCameraOpened reports the
            // switched camera.
            isCameraReady = false;
            cameraFacing = getCameraKitFragment().toggleFacing();

            if (cameraFacing == Camera.CameraInfo.CAMERA_FACING_FRONT){
                cameraFlashContainer.setVisibility(View.VISIBLE);
            } else {
                cameraFlashContainer.setVisibility(View.VISIBLE);
            }

            // Icon child 1 marks the front camera and 0 the back; the third tip's text follows,
            // using the front-camera wording when the front camera is used.
            cameraIconIndex = cameraFacing == Camera.CameraInfo.CAMERA_FACING_FRONT ? 1 : 0;
            cameraToggleContainer.setDisplayedChild(cameraIconIndex);
            PagerAdapter pagerAdapter = viewPagerTips.getAdapter();
            if (pagerAdapter != null) {
                // Page 2 of the tips adapter is the third tip, whose text depends on the facing.
                TipFragment tipFragment = (TipFragment) pagerAdapter.instantiateItem(viewPagerTips, 2);
                tipFragment.setText(cameraIconIndex != 0 ? R.string.photo_id_tip_3_front : R.string.photo_id_tip_3);
            }
        }
        // The controller's facing and the photo-id frame are updated even when the toggle was
        // ignored.
        cameraKitPhotoIdController.setCameraFacing(cameraFacing);
        if (getSelectedTab() == TAB_PHOTO_ID) {
            updatePhotoIdUI();
        }
    }

    @OnClick(R.id.iv_back_to_gallery)
    protected void onBackToGalleryClicked() {
        // The editor manager is unsubscribed before leaving; the photo booth pre-cut flow goes to
        // the gallery, and other flows finish this screen.
        if(mEditorCallBackManager!=null)
            mEditorCallBackManager.unsubscribeCall();
        if (getPreCutFlow() == 1) {
            Intent intent = new Intent(this, GalleryActivity.class);

            Copilot.getInstance().Report.logEvent(new TapMenuItemAnalyticsEvent("gallery_image_selected", "SideBarMenu"));
            startActivity(intent);
        } else { finish();}
    }

    @OnClick(R.id.iv_video_stop)
    protected void onVideoStopClicked() {
        // The discarded take's length is reported in whole seconds before playback stops.
        MetricsManager.getInstance(this).sendEvent(GoogleAnalyticsUtil.CategoryName.VIDEO_RECORDER, GoogleAnalyticsUtil.ActionName.CANCEL,
                GoogleAnalyticsUtil.LabelName.NULL, TimeUnit.MILLISECONDS.toSeconds(mVvVideoPlay.getDuration()));
        stopVideo();
    }

    private void stopVideo() {
        // Stops playback, forgets the take, resets the progress ring and preview, re-enables mode
        // switching and puts the video icon back on the shutter.
        mVvVideoPlay.stopPlayback();
        videoTaken = null;
        performingOperation = false;
        mVideoProgressView.stopAnimating();
        mVideoProgressView.setProgress(0);
        setCameraExperiencesBarEnabled(true);
        mVvVideoPlay.setVisibility(View.GONE);
        mIvVideoStop.setVisibility(View.INVISIBLE);
        mLlVideoPreview.setVisibility(View.GONE);
        ImageUtil.setImageAnimated(this, mIvShutterInner, R.drawable.ic_video, SHUTTER_ANIMATION_TIME);
    }

    @Override
    public boolean isActivityReady() {
        // Ready means only that the activity is not finishing.
        return !isFinishing();
    }

    @Override
    public boolean isCameraAutoSave() {
        // Reads the auto-save preference, off when never set.
        return StoreUtil.getValue("SAVE_CAMERA_PHOTO_AUTOMATICALLY", false, this);
    }

    /**
     * Runs a visible countdown of seconds cells on a CountdownTask off the main thread, with
     * clicks blocked, then captures the photo.
     */
    private void takeTimedPhoto(final int seconds) {
        disableView.setVisibility(View.VISIBLE);
        CountdownTask.OnCountdownCallback onCountdown = new CountdownTask.OnCountdownCallback() {
            @Override
            public void preExecute() {
                setCountdownBar(seconds);
                // In right-to-left layouts the bar starts scrolled to its measured width minus the
                // screen width, e.g. 2160 − 1080 = 1080 px; otherwise at 0. setCountdownBar
                // measured the bar just before, so the width is valid.
                int screenWidth = LanguageUtils.isRTL() ? mCountdownBar.getMeasuredWidth() - DeviceUtil.getScreenSize(CameraKitActivity.this)[0] : 0;
                mCountdownBar.post(() -> mCountdownBar.scrollTo(screenWidth, 0));
                mIvShutterInner.setVisibility(View.GONE);
                mVideoShutterContainer.setVisibility(View.VISIBLE);
                cameraExperiencesBar.setVisibility(View.GONE);
                mCountdownBar.setVisibility(View.VISIBLE);
                blurBgView.setVisibility(View.VISIBLE);
                resetPhotoboothCountDownUI();
            }

            @Override
            public void progressUpdate(Integer progress) {
                // Lights cell progress. With ten seconds, progress 4 scrolls the bar to its far
                // end 500 ms later; progress seconds − 1 (2 for three seconds, 9 for ten) shows
                // the smile overlay 500 ms later.
                mCountdownContainer.getChildAt(progress).setEnabled(true);
                if (progress == 4) {
                    new Handler().postDelayed(() -> mCountdownBar.fullScroll(LanguageUtils.isRTL() ? HorizontalScrollView.FOCUS_LEFT : HorizontalScrollView.FOCUS_RIGHT), 500);
                } else if (progress == seconds - 1) {
                    new Handler().postDelayed(() -> showSmileOverlay(), 500);
                }
            }

            @Override
            public void postExecute() {
                // When the count ends, the click blocker is removed and the photo is captured; the
                // picture then arrives in onPictureTaken.
                disableView.setVisibility(View.GONE);
                getCameraKitFragment().captureImage();
            }

            @Override
            public void cancelled() {
                // A cancelled count stops the ring and restores the shutter and mode bar.
                mVideoProgressView.stopAnimating();
                stopOperationAndResetUI();
            }

        };

        mCountdownTask = new CountdownTask(onCountdown, seconds);
        mCountdownTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Extracts seven evenly spaced preview frames from the recorded video in the background and
     * places them in the preview strip. It reads videoTaken and the activity's views directly,
     * while the context for extraction is held weakly.
     */
    @SuppressLint("StaticFieldLeak")
    class GetThumbnailTask extends AsyncTask<Object, Object, List<Bitmap>> {
        private static final int VIDEO_PREVIEW_FRAME_COUNT = 7;
        private WeakReference<Context> mContextReference;
        private int mVideoDuration;

        GetThumbnailTask(Context context, int videoDuration) {
            mContextReference = new WeakReference<>(context);
            mVideoDuration = videoDuration;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected List<Bitmap> doInBackground(Object[] params) {
            // Integer division spaces the frames, e.g. a 7000 ms take gives 1000 ms and frames at
            // 1000 to 7000 ms, and a 100 ms take gives 14 ms and frames at 14 to 98 ms.
            int interval = mVideoDuration / VIDEO_PREVIEW_FRAME_COUNT;
            List<Bitmap> frames = new ArrayList<>();
            for (int i = 1; i <= VIDEO_PREVIEW_FRAME_COUNT; i++) {
                Bitmap thumbnailVideoFrame;
                try {
                    thumbnailVideoFrame = VideoUtils.getThumbnailVideoFrameFromVideoPath(mContextReference.get(),
                            videoTaken, interval * i );
                } catch (Exception e) {
                    Log.e(TAG, "Error creating video frame thumbnail", e);
                    thumbnailVideoFrame = null;
                }

                // Failed frames are added as null so each list position still matches its preview
                // child.
                frames.add(thumbnailVideoFrame);
            }
            return frames;
        }

        @Override
        protected void onPostExecute(List<Bitmap> bitmaps) {
            super.onPostExecute(bitmaps);
            mVideoShutterContainer.setVisibility(View.GONE);
            mIvVideoStop.setVisibility(View.VISIBLE);
            final Drawable shutterInnerNextIcon = AppCompatResources.getDrawable(CameraKitActivity.this, R.drawable.ic_video_next);
            mIvShutterInner.setImageDrawable(shutterInnerNextIcon);
            mIvShutterInner.setVisibility(View.VISIBLE);
            mLlVideoPreview.setVisibility(View.VISIBLE);
            // Bitmap i fills child i of mLlVideoFrames; a null frame hides that child.
            for (int i = 0; i < bitmaps.size(); i++) {
                Bitmap bitmap = bitmaps.get(i);
                ImageView imageView = (ImageView) mLlVideoFrames.getChildAt(i);
                if (bitmap != null) {
                    imageView.setImageBitmap(bitmap);
                } else {
                    imageView.setVisibility(View.GONE);
                }
            }
            // Children 0 and 2 of the preview row are the start and end time labels, e.g. a 12500
            // ms take shows ":00" and ":12".
            HPTextView tvStartVideoTime = (HPTextView) mLlVideoPreview.getChildAt(0);
            tvStartVideoTime.setText(String.format(Locale.getDefault(), ":%02d", 0));
            HPTextView tvEndVideoTime = (HPTextView) mLlVideoPreview.getChildAt(2);
            tvEndVideoTime.setText(String.format(Locale.getDefault(), ":%02d", TimeUnit.MILLISECONDS.toSeconds(mVideoDuration)));
            hideOverlay();
        }
    }

    /**
     * Turns a saved capture into ImageData with metadata, then either returns it to the caller in
     * the photo pre-cut flow or loads it as editorBitmap and continues to the canvas-adjust
     * preview or, for photo-id, the editor.
     */
    @Override
    public void openPreviewActivity(String path, PreviewConfig previewConfig) {
        ApplicationController.isBlankCanvasSelected=false;

        Intent intent;
        // The photo pre-cut flow returns a plain result intent; other flows build one for
        // PreviewActivity.
        if (getPreCutFlow() == 2) {
            intent = new Intent();
        } else {intent = new Intent(getApplicationContext(), PreviewActivity.class); }

        ImageData imageData;
        if (previewConfig.isVideo()) {
            imageData = ImageData.createVideoImageData(path, ImageSourceFactory.PHOTO);
            MetricsManager.getInstance(this).sendEvent(GoogleAnalyticsUtil.CategoryName.VIDEO_RECORDER, GoogleAnalyticsUtil.ActionName.PROCEED,
                    GoogleAnalyticsUtil.LabelName.NULL, TimeUnit.MILLISECONDS.toSeconds(mVvVideoPlay.getDuration()));
        } else {
            imageData = new ImageData(path, ImageSourceFactory.PHOTO);
        }

        // The image is stamped with the current time before metadata is filled in.
        imageData.setTimeInMillis(System.currentTimeMillis());
        MetadataUtil.fillMetadata(imageData);
        intent.putExtra("CAMERA_SOURCE", getCameraSource());
        intent.putExtra("HAS_SHARED_RESOURCE", false);
        intent.putExtra("LOCATION", getBestLocation());
        // The size index is sent only for photo-id captures.
        if (previewConfig.getPhotoIDState() != null) {
            intent.putExtra("CAMERA_PHOTO_ID_STATE_INDEX", cameraKitPhotoIdController.getCameraPhotoIDState().index);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // The overlay is hidden on the UI thread, since this may run from a save callback.
        runOnUiThread(this::hideOverlay);
        PreviewActivity.putImageDataExtra(intent, imageData);
        // In the photo pre-cut flow the result goes back to the caller and this screen finishes.
        if (getPreCutFlow() == 2) {
            setResult(RESULT_OK, intent);
            finish();
        } else {

            intent.putExtra("FROM_CAMERA_CAPTURE?", true);

            ApplicationController.isDefaultPreviewFragmentedSelected = true;
            ApplicationController.IS_TOUCH_FOR_CUSTOM_LENGTH_SCREEN = false;

            // The saved image is loaded to decide orientation; a load error is printed.
            Uri myUri = Uri.parse(imageData.getImageUri());
            try {
                editorBitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), myUri);

            } catch (Exception e) {
                e.printStackTrace();
            }

            // A 600 x 600 canvas is the default before orientation is chosen.
            ApplicationController.canvas_width = 600;
            ApplicationController.canvas_height = 600;

            if (editorBitmap != null) {
                // Wider than tall counts as landscape, square or taller as portrait, e.g.
                // 4000x3000 sets isPortrait false and 3000x3000 sets it true.
                if (editorBitmap.getWidth() > (editorBitmap.getHeight())) {

                    ApplicationController.isPortrait = false;
                    isImagePort = false;
                } else {
                    ApplicationController.isPortrait = true;
                    ApplicationController.isStickerImagesPortOrientation = false;
                    isImagePort = true;
                }

                // Photo-id captures are forced to portrait and reach the editor through message 2
                // after 10 ms; other captures open the canvas-adjust preview.
                if (selectedTab == TAB_PHOTO_ID) {
                    ApplicationController.isPortrait = true;
                    ApplicationController.isStickerImagesPortOrientation = false;
                    isImagePort = true;
                    editorHandler.sendEmptyMessageDelayed(2, 10);

                } else {
                    startActivity(PreviewUtil.buildPreviewForCanvasAdjustIntent(this, imageData));
                }
            }
        }

        // 100 ms later the spinner hides and the shutter accepts touches again.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    hideProgressBar(100);
                    isTouchCameraButton = false;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 100);

        ApplicationController.isEditedOnBestFit = true;
        ApplicationController.isCameraPhoto = true;
        // The next onPause is not reported as a home press, since another screen now follows.
        waitingForResult = true;
    }

    @SuppressWarnings("MissingPermission")
    private Location getBestLocation() {
        // If we are not allowed to get location data, we can avoid getting often the last location
        if (!PermissionUtil.isLocationAllowed(this))
            return null;
        // First try using the last received location
        if (lastReceivedLocation != null) {
            return lastReceivedLocation;
        }
        // Otherwise, get location from system service
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        if (locationManager == null) {
            return null;
        }

        // Take the best last known location among all providers
        {
            Location bestLocation = null;
            // getLastKnownLocation may return null for a provider; LocationUtil.isBetterLocation
            // decides whether each result replaces the best so far.
            for (String provider : locationManager.getAllProviders()) {
                Location location = locationManager.getLastKnownLocation(provider);
                if (LocationUtil.isBetterLocation(location, bestLocation)) {
                    bestLocation = location;
                }
            }
            return bestLocation;
        }
    }

    /**
     * Maps the selected tab to the source recorded with the image; the photo tab and any unlisted
     * tab, the video tab included, count as CAMERA.
     */
    public CameraSource getCameraSource() {
        CameraSource cameraSource;
        switch (getSelectedTab()) {
            case TAB_PHOTO:
            default:
                cameraSource = CameraSource.CAMERA;
                break;
            case TAB_PHOTOBOOTH:
                cameraSource = CameraSource.PHOTO_BOOTH;
                break;
            case TAB_PHOTO_ID:
                cameraSource = CameraSource.PHOTO_ID;
                break;
        }
        return cameraSource;
    }

    @Override
    public int getSelectedTab() {
        // A pager page beyond the list falls back to the last tab, e.g. page 5 with [photo,
        // photo-id] yields photo-id.
        if (viewPager.getCurrentItem() < mTabsList.size()) {
            return mTabsList.get(viewPager.getCurrentItem());
        }
        return mTabsList.get(mTabsList.size() - 1);
    }

    private int getPageIndexForTab(int selectedTab) {
        // An absent tab maps to page 0.
        int i = mTabsList.indexOf(selectedTab);
        return i > -1 ? i : 0;
    }

    @Override
    public int getTabForIndex(int index) {
        // An index beyond mTabsList throws IndexOutOfBoundsException.
        return mTabsList.get(index);
    }

    private int getFirstExperienceTab() {
        return 0;
    }

    private int getSelectedExperienceTab() {
        // Restores whichever page the experience pager currently shows.
        return viewPagerExperiences.getCurrentItem() ;
    }

    public void setBottomBarsBackground(int topColor, int bottomColor) {
        // A colour of 0 clears the background, since background resource 0 removes it; any other
        // value is applied as a colour.
        if (topColor == 0) {
            mTopBottomContainer.setBackgroundResource(topColor);
        } else {
            mTopBottomContainer.setBackgroundColor(topColor);
        }
        if (bottomColor == 0) {
            mBottomContainer.setBackgroundResource(bottomColor);
        } else {
            mBottomContainer.setBackgroundColor(bottomColor);
        }
    }

    public void updatePrintQueueCount() {
        // Each refresh closes the queue flag, then counts jobs using the client and service
        // currently held.
        isQueueOpened = false;
        int printQueueCount = PrintQueueActivity.getPrintQueueCount(sprocketClient, queueService);
        int iconResource = getPrintQueueIconFromCount(printQueueCount);
        mIvRightNav.setImageResource(iconResource);
        // Counts are shown padded to two digits, e.g. 7 shows "07"; an empty queue shows no text.
        mTvRightNav.setText(printQueueCount == 0 ? null : String.format(Locale.getDefault(), "%02d", printQueueCount));
        mRlRightNav.setOnClickListener(v -> {
            // Opening the queue sets isQueueOpened so a save finishing meanwhile does not open the
            // preview, and unsubscribes the editor manager.
            isQueueOpened = true;
            if(mEditorCallBackManager!=null) {
                mEditorCallBackManager.unsubscribeCall();
            }
            PrintQueueActivity.goToPrintQueue(CameraKitActivity.this, sprocketClient, GoogleAnalyticsUtil.ActionName.CAMERA);
        });
    }

    private int getPrintQueueIconFromCount(int printQueueCount) {
        // 1 to 19 jobs show the normal icon, 20 or more the full icon, and 0 the idle icon.
        if (printQueueCount > 0) {
            if (printQueueCount < 20) {
                return R.drawable.ic_print_queue_icon;
            } else {
                return R.drawable.ic_print_queue_full;
            }
        } else {
            return R.drawable.queue_active;
        }
    }


    /**
     * Set when the print queue is opened from the badge; saveCameraImage's callback then skips the
     * preview. Cleared on start, resume and every badge refresh.
     */
    private boolean isQueueOpened = false;
    final void startPhotoBoothImageProcess(final boolean autosave) {
        try {
            // Waits one second, then renders the composed layout; a photo-id capture uses
            // minVertically, any other tab the photo booth container.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {

                    if(selectedTab==TAB_PHOTO_ID) {

                        // The layout is shown just long enough for one layout pass, hidden again
                        // inside the listener, and only then turned into a bitmap.
                        minVertically.setVisibility(View.VISIBLE);
                        minVertically.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                            @Override
                            public void onGlobalLayout() {
                                minVertically.setVisibility(View.GONE);

                                minVertically.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                try {
                                    editorBitmapCreateProcess(autosave);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    } else {

                        photoBoothParentView.setVisibility(View.VISIBLE);
                        photoBoothParentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                            @Override
                            public void onGlobalLayout() {
                                photoBoothParentView.setVisibility(View.GONE);

                                photoBoothParentView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                try {
                                    editorBitmapCreateProcess(autosave);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }


                }
            }, 1000);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void editorBitmapCreateProcess(boolean autosave) throws IOException {
        // The spinner and overlay are hidden before the strip is rendered.
        hideProgressBar(100);
        progressOverlay.setVisibility(View.GONE);
        // Renders the composed photo booth view into editorBitmap, sized by photoBoothSizeOption.
        editorBitmap = BitmapUtils.loadBitmapForPhotoBooth(photoBoothVertically, photoBoothSizeOption);

        if (editorBitmap != null) {

            boolean mIsThisFirstTime = StoreUtil.getValue("first_time_using_camera", true, this);

            // Either way the shots are cleared, the strip is stored to a new temporary file and
            // message 1 is queued after 10 ms if the activity is still running.
            if (autosave || mIsThisFirstTime) {
                bitmapImages.clear();
                ImageFileUtil.storeImagePhotoBooth(this, editorBitmap, ImageFileUtil.createTemporaryFile(this), true);
                if (isActivityReady()) {
                    editorHandler.sendEmptyMessageDelayed(1, 10);
                }

            } else {
                bitmapImages.clear();
                ImageFileUtil.storeImagePhotoBooth(this, editorBitmap, ImageFileUtil.createTemporaryFile(this), true);
                if (isActivityReady()) {
                    editorHandler.sendEmptyMessageDelayed(1, 10);
                }
            }
        }
    }

    /**
     * Bitmap handed to the editor: the loaded photo in openPreviewActivity or the rendered strip
     * in editorBitmapCreateProcess.
     */
    private Bitmap editorBitmap;
    /**
     * Fallback loader: each shot is scaled and centre-cropped to the first slot's current size and
     * loaded with Picasso; composition starts after four successes.
     */
    private void loadBitmapByPicasso(byte[] image1, byte[] image2, byte[] image3, byte[] image4, InteractiveImageView _image1, InteractiveImageView _image2, InteractiveImageView _image3, InteractiveImageView _image4, final boolean autosave) {

        Callback callback = new Callback() {
            int photoBoothImageSuccessCount = 0;
            @Override
            public void onSuccess() {
                photoBoothImageSuccessCount++;
                // The count resets at 4 so that a later batch can start composition again.
                if (photoBoothImageSuccessCount >= 4) {
                    photoBoothImageSuccessCount = 0;
                    startPhotoBoothImageProcess(autosave);
                }
            }

            @Override
            public void onError(Exception e) {
            }
        };
        int width = _image1.getWidth();
        int height = _image1.getHeight();
        Bitmap bitmap1 = BitmapUtils.scaleCenterAndCropImage(image1, width, height);
        Bitmap bitmap2 = BitmapUtils.scaleCenterAndCropImage(image2, width, height);
        Bitmap bitmap3 = BitmapUtils.scaleCenterAndCropImage(image3, width, height);
        Bitmap bitmap4 = BitmapUtils.scaleCenterAndCropImage(image4, width, height);
        BitmapUtils.loadBitmapByPicasso(mContext, bitmap1, _image1, callback);
        BitmapUtils.loadBitmapByPicasso(mContext, bitmap2, _image2, callback);
        BitmapUtils.loadBitmapByPicasso(mContext, bitmap3, _image3, callback);
        BitmapUtils.loadBitmapByPicasso(mContext, bitmap4, _image4, callback);
    }

    /**
     * Loads two photo-id images with Picasso, scaled and centre-cropped to the first slot's size,
     * and starts composition on a load success.
     */
    private void loadBitmapByPicassoPhotoId(byte[] image1, byte[] image2, InteractiveImageView _image1, InteractiveImageView _image2, final boolean autosave) {

        Callback callback = new Callback() {
            @Override
            public void onSuccess() {

                startPhotoBoothImageProcess(autosave);
            }

            @Override
            public void onError(Exception e) {
            }
        };
        int width = _image1.getWidth();
        int height = _image1.getHeight();
        Bitmap bitmap1 = BitmapUtils.scaleCenterAndCropImage(image1, width, height);
        Bitmap bitmap2 = BitmapUtils.scaleCenterAndCropImage(image2, width, height);
        BitmapUtils.loadBitmapByPicasso(mContext, bitmap1, _image1, callback);
        BitmapUtils.loadBitmapByPicasso(mContext, bitmap2, _image2, callback);
    }

    // Message 1 opens the editor for a photo booth strip, message 2 for a photo id
    @SuppressLint("HandlerLeak")
    private final Handler editorHandler = new Handler(message -> {

        // Every editor launch from here starts from a captured image, not a blank canvas.
        ApplicationController.isBlankCanvasSelected=false;

        if (message.what == 1) {
            // Messages are skipped when no bitmap was rendered or the activity was destroyed,
            // since onDestroy clears mContext.
            if (editorBitmap != null && mContext != null) {
                hideOverlay();

                // The canvas height follows the shot count: 1990 for four, 1498 for three and 999
                // for two, each 520 wide.
                if (photoBoothSizeOption == 4) {
                    ApplicationController.canvas_width = 520;
                    ApplicationController.canvas_height = 1990;
                } else if(photoBoothSizeOption == 3) {
                    ApplicationController.canvas_width = 520;
                    ApplicationController.canvas_height = 1498;
                } else {
                    ApplicationController.canvas_width = 520;
                    ApplicationController.canvas_height = 999;
                }
                // With these sizes the height always exceeds the width, e.g. 520x999 sets
                // isFrameIMageType true and isFrameisequal false.
                if (ApplicationController.canvas_height > ApplicationController.canvas_width) {
                    ApplicationController.isFrameIMageType = true;
                    ApplicationController.isFrameisequal = false;
                } else if (ApplicationController.canvas_height < ApplicationController.canvas_width) {
                    ApplicationController.isFrameIMageType = false;
                    ApplicationController.isFrameisequal = false;
                } else {
                    ApplicationController.isFrameIMageType = false;
                    ApplicationController.isFrameisequal = true;
                }

                // Four and three shots share one paper length; two shots use a shorter one.
                if (photoBoothSizeOption == 4) {
                    ApplicationController.paper_length = 6.9f;

                } else if(photoBoothSizeOption == 3){
                    ApplicationController.paper_length = 6.9f;

                }
                else {
                ApplicationController.paper_length = 6.7f;
                }

                ApplicationController.ISPHOTOBOOTH = true;
                ApplicationController.isEditedOnBestFit = true;
                ApplicationController.isCameraPhoto = true;
                // The manager is kept in mEditorCallBackManager so a reset, or leaving for the
                // queue or gallery, can unsubscribe it.
                mEditorCallBackManager = new EditorCallBackManager(CameraKitActivity.this, editorBitmap, false,true, false, false,mActivityLauncher);
                mEditorCallBackManager.goToConfigEditor();
            }
        }

        else if (message.what == 2) {
            if (editorBitmap != null && mContext != null) {
                hideOverlay();
                // Sizes 0 and 4 keep the current canvas and set a 2.0 paper length; other sizes
                // use a 200x300 canvas, taller than wide, so isFrameIMageType becomes true, with a
                // 2.7 paper length.
                if (photoIdSizeOption == 4 || photoIdSizeOption == 0) {
                    ApplicationController.paper_length = 2.0F;
                    ApplicationController.isFrameIMageType = false;
                } else {
                    int length = 200;
                    int breadth = 300;

                    ApplicationController.canvas_width = length;
                    ApplicationController.canvas_height = breadth;
                    if (ApplicationController.canvas_height > ApplicationController.canvas_width) {
                        ApplicationController.isFrameIMageType = true;
                        ApplicationController.isFrameisequal = false;
                    } else if (ApplicationController.canvas_height < ApplicationController.canvas_width) {
                        ApplicationController.isFrameIMageType = false;
                        ApplicationController.isFrameisequal = false;
                    } else {
                        ApplicationController.isFrameIMageType = false;
                        ApplicationController.isFrameisequal = true;
                    }

                    ApplicationController.paper_length = 2.7F;
                }
                mEditorCallBackManager = new EditorCallBackManager(CameraKitActivity.this, editorBitmap, false,true, false, false,mActivityLauncher);
                mEditorCallBackManager.goToConfigEditor();
            }
        }
        // Returning false lets the Handler's own handleMessage run too, which does nothing here.
        return false;
    });

    @Override
    protected void onDestroy() {
        // Clearing mContext makes pending editor messages skip; the click blocker is removed and
        // the shutter restored before destruction.
        if (mContext != null) {
            mContext = null;
            disableView.setVisibility(View.GONE);
            isTouchCameraButton = false;
            bt_capture.setVisibility(View.VISIBLE);
        }
        super.onDestroy();
    }

    /**
     * Sets the enabled state on the view and, depth first, on every descendant.
     */
    public static void enableDisableView(View view, boolean enabled) {
        view.setEnabled(enabled);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int idx = 0; idx < group.getChildCount(); idx++) {
                enableDisableView(group.getChildAt(idx), enabled);
            }
        }
    }

    /**
     * Removes the click listener of every descendant, depth first; the given view's own listener
     * is kept.
     */
    private void disableClicksForAllChildViews(View view) {
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            int childCount = group.getChildCount();

            for (int i = 0; i < childCount; i++) {
                View childView = group.getChildAt(i);
                childView.setOnClickListener(null);
                disableClicksForAllChildViews(childView);
            }
        }

    }
    /**
     * Latched by onCaptureClick and cleared when a flow completes or the activity restarts; while
     * set, shutter touches and pager page events are ignored.
     */
    private boolean isTouchCameraButton = false;
    /**
     * Set in onBackPressed so onPause skips reporting a home press.
     */
    private boolean backPressed;

    @Override
    public FragmentActivity getContext() {
        // The activity itself serves as the context for the presenter and the utilities.
        return this;
    }
}
