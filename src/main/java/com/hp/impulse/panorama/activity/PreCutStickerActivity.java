/*
 * Lets the user fill two sticker slots, top and bottom, on a pre-cut canvas and then sends the
 * result to PreviewActivity. Images come from a pager of image sources held in a bottom sheet, or
 * from the camera. isTopStickerSelected decides which slot populateStickerImage fills, and sliding
 * the sheet rescales and moves the canvas. Alongside this, the activity binds QueueService and
 * listens to the active SprocketClient to keep the print queue icon current, runs supply bundle
 * checks, and handles per-source login, logout and Google shared folders. Views must be bound by
 * ButterKnife before any initializer touches them, and the receivers registered in onResume are
 * removed in onPause.
 */
package com.hp.impulse.panorama.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.copilot.analytics.predifined.LoggedOutAnalyticsEvent;
import com.copilot.analytics.predifined.ScreenLoadAnalyticsEvent;
import com.copilot.analytics.predifined.TapMenuAnalyticsEvent;
import com.copilot.analytics.predifined.TapMenuItemAnalyticsEvent;
import com.copilot.authentication.model.enums.LoginSilentlyError;
import com.copilot.authentication.model.enums.LogoutError;
import com.copilot.core.Copilot;
import com.copilot.core.network.interfaces.RequestListener;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.security.ProviderInstaller;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;
import com.hp.impulse.panorama.ApplicationController;
import com.hp.impulse.panorama.R;
import com.hp.impulse.panorama.controller.SupplyBundleController;
import com.hp.impulse.panorama.controller.copilotAnalytics.ImageSelectedEvent;
import com.hp.impulse.panorama.controller.copilotAnalytics.SilentLoginEvent;
import com.hp.impulse.panorama.controller.copilotAnalytics.TapShareEvent;
import com.hp.impulse.panorama.fragment.AddPrinterDialog;
import com.hp.impulse.panorama.fragment.CustomDialogFragment;
import com.hp.impulse.panorama.fragment.DetectConnectivityFragment;
import com.hp.impulse.panorama.fragment.LoginRequestListener;
import com.hp.impulse.panorama.fragment.PermissionsFragmentDialog;
import com.hp.impulse.panorama.fragment.PhotoGridAdapter;
import com.hp.impulse.panorama.fragment.SelectAlbumFragment;
import com.hp.impulse.panorama.fragment.SelectPhotoFragment;
import com.hp.impulse.panorama.fragment.SelectionFragment;
import com.hp.impulse.panorama.gsf.GoogleSharedFolderView;
import com.hp.impulse.panorama.gsf.exception.GSFCreateSharedFolderException;
import com.hp.impulse.panorama.gsf.exception.GSFJoinSharedFolderException;
import com.hp.impulse.panorama.gsf.exception.GSFViewAndShareSharedFolderException;
import com.hp.impulse.panorama.imagesource.AlbumHeader;
import com.hp.impulse.panorama.imagesource.GoogleImageSource;
import com.hp.impulse.panorama.imagesource.ImageData;
import com.hp.impulse.panorama.imagesource.ImageSource;
import com.hp.impulse.panorama.imagesource.ImageSourceFactory;
import com.hp.impulse.panorama.imagesource.ImageSourcesHandler;
import com.hp.impulse.panorama.imagesource.Instagram;
import com.hp.impulse.panorama.imagesource.LoginFragment;
import com.hp.impulse.panorama.imagesource.google.GoogleLoginFragment;
import com.hp.impulse.panorama.interfaces.ActivityContract;
import com.hp.impulse.panorama.interfaces.QueueConnectedActivity;
import com.hp.impulse.panorama.interfaces.ToolbarImage;
import com.hp.impulse.panorama.model.GallerySelectionOptionBarItem;
import com.hp.impulse.panorama.model.OptionBarItem;
import com.hp.impulse.panorama.model.gsf.InternalEvent;
import com.hp.impulse.panorama.network.supplybundle.DeviceInfo;
import com.hp.impulse.panorama.presenter.manager.metrics.MetricsManager;
import com.hp.impulse.panorama.services.DownloadCloudAssetsService;
import com.hp.impulse.panorama.services.QueueService;
import com.hp.impulse.panorama.services.TimerService;
import com.hp.impulse.panorama.services.agents.FetchInfoAgent;
import com.hp.impulse.panorama.urbanAirship.UAEvents;
import com.hp.impulse.panorama.util.AnimatorUtil;
import com.hp.impulse.panorama.util.Constants;
import com.hp.impulse.panorama.util.CrashUtil;
import com.hp.impulse.panorama.util.DeviceUtil;
import com.hp.impulse.panorama.util.DialogUtils;
import com.hp.impulse.panorama.util.FeatureTooltipUtil;
import com.hp.impulse.panorama.util.FontTextUtil;
import com.hp.impulse.panorama.util.GoogleAnalyticsUtil;
import com.hp.impulse.panorama.util.ImagePreviewUtil;
import com.hp.impulse.panorama.util.ImageUtil;
import com.hp.impulse.panorama.util.Log;
import com.hp.impulse.panorama.util.NetworkUtil;
import com.hp.impulse.panorama.util.PermissionUtil;
import com.hp.impulse.panorama.util.PreviewUtil;
import com.hp.impulse.panorama.util.ShareUtils;
import com.hp.impulse.panorama.util.SharedQueueUtil;
import com.hp.impulse.panorama.util.StickersMatrix;
import com.hp.impulse.panorama.util.StoreUtil;
import com.hp.impulse.panorama.view.HPButton;
import com.hp.impulse.panorama.view.HPTextView;
import com.hp.impulse.panorama.view.HPToast;
import com.hp.impulse.panorama.view.HPViewPager;
import com.hp.impulse.panorama.view.HomeBarView;
import com.hp.impulse.panorama.view.InteractiveImageView;
import com.hp.impulse.panorama.view.OptionsBarView;
import com.hp.impulse.panorama.view.SnackBarView;
import com.hp.impulse.panorama.view.adapter.ImageSourcePagerAdapter;
import com.hp.impulselib.SprocketService;
import com.hp.impulselib.bt.client.AbstractSprocketClientListener;
import com.hp.impulselib.bt.client.SprocketClient;
import com.hp.impulselib.bt.client.SprocketClientListener;
import com.hp.impulselib.device.SprocketDevice;
import com.hp.impulselib.exception.SprocketException;
import com.hp.impulselib.helpers.SprocketClientListenerThreadedDispatcher;
import com.hp.impulselib.model.SprocketDeviceState;
import com.squareup.picasso.Callback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutionException;

public class PreCutStickerActivity extends

        BaseActivity implements View.OnTouchListener, PhotoGridAdapter.OnInteractionListener, SelectAlbumFragment.OnAlbumSelectedListener, LoginRequestListener,
        DetectConnectivityFragment.InternetListener, ActivityCompat.OnRequestPermissionsResultCallback, ActivityContract, GoogleLoginFragment.GoogleLoginListener,
        ToolbarImage, ProviderInstaller.ProviderInstallListener, QueueConnectedActivity, SelectionFragment.TagForPrintListener, AddPrinterDialog.AddPrinterDialogListener {

    /**
     * Extra key sent to PreviewActivity as boolean true by onSelectImagesClick and to
     * CameraKitActivity as the int 2 by onTabCameraClick, so each receiver has to read it with the
     * matching type.
     */
    public static String IS_FROM_PRECUT_FLOW = "is_from_precut_flow";
    public static String IS_FROM_PRECUT_RELOAD_FLOW = "is_from_precut_reload_flow";
    /**
     * Request code used when the camera permission result is granted. CameraKitActivity is then
     * started for a result under this code.
     */
    public static final int CAMERA_ACTIVITY_REQUEST = 256;
    /**
     * Camera launched from onTabCameraClick returns under this code, and onActivityResult turns
     * the returned intent into ImageData for the selected sticker slot.
     */
    public static final int CAMERA_IMAGE_REQUEST = 257;
    /**
     * Passed to the Play services error dialog in onProviderInstallFailed. The answer comes back
     * through onActivityResult, which arms mRetryProviderInstall.
     */
    private static final int ERROR_DIALOG_REQUEST_CODE = 1;
    /**
     * Request code matched in onRequestPermissionsResult. The camera opens only when none of the
     * returned permissions is still denied.
     */
    public static final int PERMISSIONS_CAMERA = 21;

    public static final String LOG_TAG = PreCutStickerActivity.class.getSimpleName();
    /**
     * Extra read in onCreate with getInt, so a missing key yields OPEN_DIRECTLY_ROOT (0), and only
     * OPEN_DIRECTLY_NAV_DRAWER (1) triggers startNavigationDrawer.
     */
    public static final String OPEN_DIRECTLY = "open_directly";
    public static final int OPEN_DIRECTLY_ROOT = 0;
    public static final int OPEN_DIRECTLY_NAV_DRAWER = 1;

    /**
     * Screen names joined to the page title by IMAGE_SOURCE_SCREEN_FORMAT in updateActionBar. For
     * a title T, the screens reported are "T Login Screen", "T Albums" and "T Photos".
     */
    public static final String LOGIN_SCREEN = "Login Screen";
    public static final String SELECT_ALBUM_SCREEN = "Albums";
    public static final String SELECT_PHOTO_SCREEN = "Photos";


    public static final String IMAGE_SOURCE_SCREEN_FORMAT = "%s %s";
    /**
     * Static, so the values outlive this instance. checkDeeplink reads them on every onResume and
     * clears IS_DEEPLINK before acting, so a deep link is handled once.
     */
    public static int DEEPLINK_CALL = 0;
    public static boolean IS_DEEPLINK = false;

    private ImageSourcePagerAdapter adapter;
    /**
     * Keyed by image or video URI (see putSelectedPhotos). The linked map keeps insertion order,
     * which openPreviewFragment and getSelectedKeysInOrder use as the selection order.
     */
    public LinkedHashMap<String, ImageData> selectedPhotos = new LinkedHashMap<>();

    /**
     * Home bar holding the camera, center, sign-out, shared-folder and print queue controls, all
     * set by setHomeBar, setupGoogleSharedFolderInHomeBar and updatePrintQueueCount.
     */
    @BindView(R.id.home_bar)
    HomeBarView mHomeBar;

    @BindView(R.id.snackbar_container)
    ViewGroup mSnackbarContainer;

    /**
     * Parent of the two delete buttons. It is scaled and moved together with the canvas in
     * scaleCanvasToTop and scaleCanvasToBottom so the buttons stay over the stickers.
     */
    @BindView(R.id.delete_buttons_parent)
    RelativeLayout delete_buttons_parent;
    /**
     * Queue service connection
     */
    private ServiceConnection mQueueServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {

            mQueueService = ((QueueService.QueueServiceBinder) iBinder).getService();
            setToolbarImage();
            updatePrintQueueCount();

            initializeSupplyBundle();
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            // Until the next connection, getQueueService returns null and the print queue count is
            // computed without a queue service.
            mQueueService = null;
        }
    };

    /**
     * Supply bundle button. It is shown or hidden by initializeSupplyBundle and
     * setupSupplyBundleButton, and its click is debounced in startContactInfoDrawer.
     */
    @BindView(R.id.bundle_button)
    HPButton bundleButton;

    /**
     * Reset to false by onStart whenever isRefreshRecommendAllowed is true.
     */
    public boolean isRecommendPhotosBlocked = false;
    /**
     * Let fetching task know whether app just re-entered foreground.
     */
    public boolean isComingFromBackground = true;

    /**
     * When true at onStart, isRecommendPhotosBlocked is cleared. Returning from PreviewActivity
     * therefore does not unblock recommendations, because openPreviewFragment set
     * isComingFromBackground to false first.
     */
    public boolean isRefreshRecommendAllowed = false;
    /**
     * Set to true on every onStart.
     */
    public boolean firstStart = false;

    @BindView(R.id.options_bar)
    OptionsBarView mOptionsBar;

    @BindView(R.id.social_networks_bar)
    TabLayout mSocialMediaTab;

    @BindView(R.id.ll_album_container)
    LinearLayout mLlAlbumContainer;

    @BindView(R.id.album_dropdown_arrow)
    ImageView albumDropdownArrow;

    @BindView(R.id.action_next)
    HPTextView mNextButton;

    @BindView(R.id.interactive_bottom_image_progress_bar)
    ProgressBar mBottomImageProgressBar;

    @BindView(R.id.interactive_top_image_progress_bar)
    ProgressBar mTopImageProgressBar;

    @BindView(R.id.tv_album)
    TextView mTvAlbum;
    /**
     * Behavior of the bottom sheet that holds the image source pager. It is configured in
     * initBottomSheetViews, and its slide callback drives the canvas scaling.
     */
    private BottomSheetBehavior mBottomSheetBehavior;

    @BindView(R.id.image_source_pager)
    HPViewPager imageSourcePager;

    @BindView(R.id.multiple_selected_photos)
    TextView multipleSelectedPhotos;

    @BindView(R.id.frame_floating_button_selected_photos)
    FrameLayout frameFloatingButtonSelectedPhotos;

    /**
     * Bottom slot image view. It is filled by populateStickerImage and reset to the empty
     * placeholder by onDeleteBottomStickerClick.
     */
    @BindView(R.id.interactive_bottom_image_view)
    InteractiveImageView mInteractiveBottomImageview;

    /**
     * Top slot image view, with the same life cycle as the bottom one. Its image matrix is read in
     * generateBitmapFromStickers.
     */
    @BindView(R.id.interactive_top_image_view)
    InteractiveImageView mInteractiveTopImageview;

    @BindView(R.id.action_button_multiple_selected_photos)
    FloatingActionButton buttonMultipleSelectedPhotos;

    @BindView(R.id.tool_bar)
    Toolbar toolbar;

    @BindView(R.id.toolbar_icon)
    ImageView toolbarIcon;

    @BindView(R.id.bottom_sheet)
    RelativeLayout mBottomSheetView;

    @BindView(R.id.top_sticker_delete)
    ImageView mDeleteTopStickerImageView;

    @BindView(R.id.bottom_sticker_delete)
    ImageView mDeleteBottomStickerImageView;

    /**
     * Canvas card holding both sticker slots. Only this view and delete_buttons_parent are
     * animated when the bottom sheet slides.
     */
    @BindView(R.id.precut_canvas_view)
    MaterialCardView mPreCutCanvasView;

    /**
     * Animation length in ms used by the scale methods: 100 for the first layout, 500 during
     * slides, and 0 when a drag snaps the sheet to expanded.
     */
    private int animDuration;
    /**
     * Divisor for the upward shift of the canvas in scaleCanvasToTop. For example, a canvas 878 px
     * high moves up 878 / 4.39 = 200 px.
     */
    private final float scaleTopCenterView = (float) 4.39;
    /**
     * Canvas scale while the sheet is half expanded or expanded.
     */
    private final float scaleTopView = (float) 0.52;
    /**
     * Canvas scale while the sheet is collapsed, meaning full size.
     */
    private final float scaleBottomView = (float) 1.0;
    /**
     * slideUpDownCalculation applies its snap rules for non-drag slides only while this is true.
     */
    private boolean isFirstTimeScale = true;

    @BindView(R.id.sticker_top_view)
    RelativeLayout mStickerTopView;

    @BindView(R.id.sticker_bottom_view)
    RelativeLayout mStickerBottomView;

    @BindView(R.id.card_bottom_sticker)
    MaterialCardView card_bottom_sticker;

    @BindView(R.id.card_top_sticker)
    MaterialCardView card_top_sticker;

    @BindView(R.id.outline_bottom_sticker)
    View outlineBottomSticker;

    @BindView(R.id.outline_top_sticker)
    View outlineTopSticker;

    /**
     * Chooses which slot receives the next image and which delete button or progress bar is shown.
     * It starts true, so the first image goes to the top slot.
     */
    private boolean isTopStickerSelected = true;
    /**
     * True while the slot has no image. Set to false by populateStickerImage and back to true by
     * the delete handlers. hideVisibleDeleteButtons reads both flags.
     */
    private boolean isTopStickerEmpty = true;
    private boolean isBottomStickerEmpty = true;

    /**
     * ImageData of each slot. onSelectImagesClick needs both to be non-null before it builds the
     * preview.
     */
    private ImageData mTopStickerImageData;

    private ImageData mBottomStickerImageData;

    /**
     * Created only when startActions runs without a saved state. After a recreate it stays null,
     * and onLoginRequest then skips its offline check.
     */
    private DetectConnectivityFragment detectConnectivityFragment;
    private SnackBarView googleSharedFolderSnackbar;
    /**
     * Set by mQueueServiceConnection and returned by getQueueService. It is null before the bind
     * completes and after a disconnect.
     */
    private QueueService mQueueService;

    @Nullable
    private Handler eventDurationHandler;
    //region selected photos..
    private GallerySelectionOptionBarItem multiSelection;
    private boolean showGrid = true;
    /**
     * Toggled by clickOnTagToPrint and cleared by unselectTagButton. isTagSearchEnabled reports
     * tag search as on only while this is true.
     */
    private boolean tagIconEnabled = false;
    /**
     * Whether the current source may show the tag button. It is set in tagPressedStateChanged and
     * read by updateActionBar and showTooltip.
     */
    private boolean showTagButton = false;
    private boolean tagButtonPressed = false;
    /**
     * True while several photos can be picked. It changes the home bar center into a continue
     * button and makes back clear the selection first.
     */
    private boolean selectMultiplePhotos = false;
    //endregion
    private int actionOpenDirectly = OPEN_DIRECTLY_ROOT;

    GoogleSharedFolderView googleSharedFolderView;
    /**
     * Registered in onResume for the "broadcast_five_minutes" action raised by the timer that
     * startTimerService starts, and removed in onPause.
     */
    private BroadcastReceiver broadcastReceiverFiveMinutes = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            fetchUrbanAirshipMessages();
        }
    };
    /**
     * Refreshes the queue count on "queue_size_changed" and "queue_print_job_removed", but only
     * while a SprocketService is available.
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
     * Client of the active device. attachConnectionListener sets it, and disposeClient releases
     * and clears it before a new one is attached.
     */
    private SprocketClient sprocketClient;
    /**
     * Refreshes the print queue icon when the device connects or disconnects. It is handed to the
     * client wrapped in a SprocketClientListenerThreadedDispatcher.
     */
    private SprocketClientListener mSprocketListener = new AbstractSprocketClientListener() {
        @Override
        public void onConnectedStateChanged(SprocketClient client, ConnectedState cs) {
            updatePrintQueueCount();
        }
    };
    /**
     * Registered in onResume with a filter for "instagram_logout_request" only, and removed in
     * onPause.
     */
    private BroadcastReceiver broadcastReceiverLogoutRequest = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            runOnUiThread(() -> {
                int logoutRequestFrom = ImageSourceFactory.UNKNOWN;
                // Only the instagram_logout_request action leads to a logout, of INSTAGRAM; other
                // actions are ignored. The work runs on the UI thread.
                if (intent.getAction() != null && intent.getAction().equals("instagram_logout_request")) {
                    logoutRequestFrom = ImageSourceFactory.INSTAGRAM;
                }
                if (logoutRequestFrom != ImageSourceFactory.UNKNOWN) {
                    onLogoutRequest(logoutRequestFrom);
                }
            });

        }
    };

    /**
     * Created in onCreate and fed the SprocketService lifecycle callbacks. Those callbacks use it
     * without a null check, so it must exist before the service connects.
     */
    private FetchInfoAgent fetchInfoAgent;
    /**
     * Reruns initializeSupplyBundle when device state arrives with info, or when the connection
     * changes. A state without info is ignored.
     */
    private FetchInfoAgent.Listener mInfoListener = new FetchInfoAgent.Listener() {
        @Override
        public void onDeviceState(SprocketDeviceState state) {
            if (state.getInfo() == null) {
                return;
            }
            initializeSupplyBundle();
        }

        @Override
        public void onConnectedStateChanged(SprocketDevice device, SprocketClientListener.ConnectedState dcs) {
            initializeSupplyBundle();
        }

        @Override
        public void onSelectedDeviceChanged(SprocketDevice activeDevice, SprocketClientListener.ConnectedState dcs) {
        }
    };

    /**
     * Registered for "queue_finish_printing", so every finished print run re-evaluates the supply
     * bundle actions.
     */
    private BroadcastReceiver broadcastReceiverJobFinished = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            executePrinterEligibleActions();
        }

    };

    /**
     * Used as a guard in the tooltip conditions. In this class it reports false.
     */
    public boolean isNavigationDrawerVisible() {
        return false;
    }

    /**
     * Recomputes whether the current source supports tag search. updateActionBar runs only when
     * the pressed state or that eligibility actually changed, so repeated identical calls do
     * nothing.
     */
    @Override
    public void tagPressedStateChanged(boolean tagPressed) {
        if (imageSourcePager != null) {
            int position = imageSourcePager.getCurrentItem();
            int sourceId = (int) adapter.getItemId(position);
            ImageSource imageSource = ImageSourceFactory.getImageSource(this, sourceId);
            boolean sourceEligibable = canShowTagSearch(imageSource.getId());

            if (tagButtonPressed != tagPressed || sourceEligibable != showTagButton) {
                tagButtonPressed = tagPressed;
                showTagButton = sourceEligibable;
                updateActionBar();
            }
        } else {
            Log.e("SPROCKET_LOG", "PreCutStickerActivity:tagPressedStateChanged imageSourcePaper NULL");

        }
    }

    /**
     * Called when printer setup finishes, and opens the print queue screen tagged with the gallery
     * action name.
     */
    @Override
    public void onSetupComplete() {
        PrintQueueActivity.startPrintQueueActivity(this, GoogleAnalyticsUtil.ActionName.GALLERY);
    }

    /**
     * Armed by onActivityResult after the Play services error dialog returns. onPostResume then
     * retries the provider install once and clears the flag.
     */
    private boolean mRetryProviderInstall;

    @Override
    protected void onPostResume() {
        super.onPostResume();
        if (mRetryProviderInstall) {
            ProviderInstaller.installIfNeededAsync(this, this);
        }
        mRetryProviderInstall = false;
    }

    /**
     * Order matters: the layout must be set before ButterKnife.bind, and the views must be bound
     * before the initializers below use them.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setLayoutAsPerDevice();
        ButterKnife.bind(this);

        // Both tag tooltips start marked as shown. checkWhatSocialMedia clears the flag again when
        // INSTAGRAM or FACEBOOK logs in or out.
        FeatureTooltipUtil.setTooltipShown("HANDLER_FACEBOOK_TOOLTIP", true);
        FeatureTooltipUtil.setTooltipShown("HANDLER_INSTAGRAM_TOOLTIP", true);

        // Reaching this screen marks onboarding as completed.
        if (!StoreUtil.getValue("IS_ONBOARDING_COMPLETED", false, getApplication())) {
            StoreUtil.savePair("IS_ONBOARDING_COMPLETED", true, getBaseContext());
        }

        initializeToolbar();
        setupNavigationDrawer();
        // The adapter is created before initializeTabs, which reads the tab views from it.
        initializeSourceAdapter();
        initializeOptionsBar();
        initializeTabs();
        // Sets the sheet to half expanded and gives the canvas its first top scale.
        initBottomSheetViews();

        // A single snackbar is built here and reused. setupGoogleSharedFolderInHomeBar shows it
        // while a shared folder is active, and its action opens the view-and-share dialog.
        googleSharedFolderSnackbar = GoogleSharedFolderView.createGoogleSharedFolderSnackbar(
                mSnackbarContainer, view -> openViewAndShareGoogleSharedFolder());

        // Runs the first action from the intent, and on a fresh creation adds the headless
        // connectivity fragment.
        startActions(savedInstanceState);

        SharedQueueUtil.configureFragment(this);

        setCheckFirmwareStatus(Constants.CheckFirmwareStatus.READY);

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        // Reports the load of the "gallery" screen.
        Copilot.getInstance().Report.logEvent(new ScreenLoadAnalyticsEvent("gallery"));

        // Also called from onResume, so on first launch a silent login can be attempted twice when
        // the "silentLogin" extra is present.
        callSilentLoginApi();

        // Installs an updated security provider asynchronously when the application asks for TLS
        // 1.2. Results arrive in onProviderInstalled or onProviderInstallFailed.
        if (ApplicationController.needToForceTLSVersion12()) {
            Log.d("SPROCKET_LOG", "PreCutStickerActivity:onCreate - calling ProviderInstaller.installerIfNeededAsync");
            ProviderInstaller.installIfNeededAsync(this, this);
        }

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            actionOpenDirectly = extras.getInt(OPEN_DIRECTLY);
            if (actionOpenDirectly == OPEN_DIRECTLY_NAV_DRAWER) {
                startNavigationDrawer();
            }
        }

        fetchInfoAgent = new FetchInfoAgent(mInfoListener, false);


        // The storage permission modal appears at most once per install, because the flag is saved
        // before the dialog is shown.
        if (PermissionUtil.shouldRequestStoragePermission(this) &&
                !StoreUtil.getValue("GALLERY_PERMISSION_MODAL", false, this)) {
            StoreUtil.savePair("GALLERY_PERMISSION_MODAL", true, this);
            startPermissionFragment();
        }

        // Both slots start empty, so their delete buttons start hidden. The image views are put in
        // pre-cut mode before any image is loaded.
        mDeleteTopStickerImageView.setVisibility(View.INVISIBLE);
        mDeleteBottomStickerImageView.setVisibility(View.INVISIBLE);
        mInteractiveTopImageview.setPreCutFlow(true);
        mInteractiveBottomImageview.setPreCutFlow(true);
        DialogUtils.buildDialogPreCutOrderNow(this);

    }


    /**
     * The Next action calls onResume directly, so the action bar, timer, receivers and deep link
     * checks rerun once storage access has been handled.
     */
    private void startPermissionFragment() {
        new PermissionsFragmentDialog.Builder()
                .setPermissionsToGive(PermissionsFragmentDialog.PermissionToGive.STORAGE_REQUIRED)
                .setPermissionsRequired(PermissionsFragmentDialog.PermissionToGive.PERMISSION_EMPTY)
                .setOnNext(view -> onResume()).build(this).show(getSupportFragmentManager(), "PermissionsFragmentDialog");
    }

    /**
     * Called when the queue service connects, when the SprocketService connects and from the
     * FetchInfoAgent callbacks. Eligible printers run the pending supply actions and get the
     * button; others hide it.
     */
    private void initializeSupplyBundle() {
        SupplyBundleController supplyBundleController = SupplyBundleController.getInstance(getSprocketService(), getApplicationContext());
        if (supplyBundleController.isSupplyBundleEligible()) {
            executePrinterEligibleActions();
            setupSupplyBundleButton();
        } else {
            bundleButton.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * The button icon shows whether the printer is enrolled: the plain icon when enrolled, the
     * warning icon when not. It is hidden when the printer is not eligible.
     */
    private void setupSupplyBundleButton() {
        SupplyBundleController supplyBundleController = SupplyBundleController.getInstance(getSprocketService(), getApplicationContext());
        if (supplyBundleController.isSupplyBundleEligible()) {
            if (supplyBundleController.isPrinterEnrolled()) {
                bundleButton.setBackgroundResource(R.drawable.supply_bundle_dark_icon);
            } else {
                bundleButton.setBackgroundResource(R.drawable.supply_bundle_dark_warning_icon);
            }
            bundleButton.setVisibility(View.VISIBLE);
        } else {
            bundleButton.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Marks the OOBE flow as ended.
     */
    private void endOobeFlow() {
        // Called at the end of checkGoogleSharedFolderInvites, whether or not an invite was found.
        StoreUtil.savePair("oobe_flow_ended", true, this);
        StoreUtil.remove("first_time_open_app", this);
        StoreUtil.remove("oobe_flow_gsf", this);
    }

    /**
     * Dispatches on the request code. Results that match none of the known codes fall into the
     * tooltip branch, including the preview started with code 99 by onSelectImagesClick.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == CAMERA_IMAGE_REQUEST) {
            // The image returned by the camera fills whichever slot is selected.
            // populateStickerImage does nothing for a null ImageData.
            ImageData imageData = PreviewUtil.getImageDataFromIntent(data);
            populateStickerImage(imageData);
        } else if (requestCode == ERROR_DIALOG_REQUEST_CODE) {
            /* Required to set to true, to perform the ProviderInstaller.installIfNeededAsync()
             * onPostResume call when returning from Google Play Services dialog.
             */
            mRetryProviderInstall = true;
        } else if (requestCode == SupplyBundleActivity.SUPPLY_BUNDLE_REQUEST && resultCode == SupplyBundleActivity.SUPPLY_BUNDLE_RESULT_ALBUM) {
            // SUPPLY_BUNDLE_REQUEST is the request code used by startContactInfoDrawer. Result
            // SUPPLY_BUNDLE_RESULT_ALBUM from there goes back to the album list.
            onAlbumsClicked();
        } else {
            // Any other result while PHOTO is showing brings up the folders tooltip.
            ImageSource imageSource = getCurrentImageSource();
            if (imageSource != null && imageSource.getId() == ImageSourceFactory.PHOTO) {
                FeatureTooltipUtil.showTooltip(this, "HANDLER_VIEW_FOLDERS_TOOLTIP", 2,
                        R.string.tooltip_view_photo_folders, mLlAlbumContainer, HPToast.Position.BOTTOM, () -> !isNavigationDrawerVisible(), true, true);
            }
        }
        // Marks the return as in-app, so the next onStart does not allow a recommendation refresh.
        isComingFromBackground = false;
    }

    /**
     * Wires the agent, migrates a stored printer, attaches to the active device and refreshes the
     * supply bundle state.
     */
    @Override
    public void onSprocketServiceConnected(SprocketService sprocketService) {
        fetchInfoAgent.onSprocketServiceConnected(sprocketService);
        // The class check compares simple names, so an instance of a subclass skips the firmware
        // modal even when an upgrade finished on another screen.
        if (this.getClass().getSimpleName().equals(PreCutStickerActivity.class.getSimpleName()) && isProcessUpgradeFinishedInOtherScreen) {
            callFirmwareApplyModal(true, false, null);
        }

        migratePrinters(sprocketService);
        attachConnectionListener();


        initializeSupplyBundle();
    }

    /**
     * Asynchronous. The queue count is refreshed on both success and error, so the icon updates
     * even when no device can be reached.
     */
    public void attachConnectionListener() {
        // Capture the active device for attaching connection listeners.
        getSprocketService().getCurrentDevice(new SprocketService.DeviceAccessListener() {
            @Override
            public void onSelectedDevice(SprocketClient selectedDeviceClient) {
                sprocketClient = selectedDeviceClient;
                updatePrintQueueCount();
                // Callbacks are dispatched through SprocketClientListenerThreadedDispatcher.
                sprocketClient.addListener(new SprocketClientListenerThreadedDispatcher(mSprocketListener));
            }

            @Override
            public void onError(SprocketException se) {
                updatePrintQueueCount();
            }
        });
    }

    /**
     * Removes the listener and disposes the client. The null check makes repeated calls, such as
     * disconnect followed by a device change, harmless.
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
        disposeClient();
        fetchInfoAgent.onSprocketServiceDisconnecting();
    }

    /**
     * The old client belongs to the previous device, so it is released before a client for the new
     * active device is attached and the agent is told.
     */
    @Override
    public void onSprocketServiceActiveDeviceChanged(SprocketDevice oldActiveDevice, SprocketDevice newActiveDevice) {
        super.onSprocketServiceActiveDeviceChanged(oldActiveDevice, newActiveDevice);
        disposeClient();
        attachConnectionListener();
        fetchInfoAgent.onSprocketServiceActiveDeviceChanged(getSprocketService());
    }

    /**
     * Shows an alert snackbar naming the current active device, formatted into the "setup full"
     * description.
     */
    @Override
    public void onSprocketServiceDeviceConnectionFull() {
        if (getSprocketService() != null) {
            String msg = String.format(getApplicationContext().getString(R.string.oobe_setup_error_full_description),
                    getSprocketService().getCurrentActiveDevice().getDisplayName());
            SnackBarView snackBarView = SnackBarView.make(mSnackbarContainer)
                    .setText(msg)
                    .setSeverity(SnackBarView.Severity.ALERT);
            getSnackbarManager().showSnackBar(snackBarView, 4, 5000, true, getString(R.string.status_caps));
        }
    }

    /**
     * Reads the stored "recent_printer" name and asks the service to select every bonded device
     * whose display name matches it, ignoring the outcome. The key is then removed, so the
     * migration runs only once.
     */
    private void migratePrinters(SprocketService service) {
        String printerName = StoreUtil.getValue("recent_printer", null, this);
        if (printerName != null) {
            for (SprocketDevice sprocketDevice : service.getBondedDevices()) {
                if (sprocketDevice.getDisplayName().equals(printerName)) {

                    service.selectActiveDevice(sprocketDevice, new SprocketService.DeviceAccessListener() {
                        @Override
                        public void onSelectedDevice(SprocketClient sprocketClient) {

                        }

                        @Override
                        public void onError(SprocketException e) {

                        }
                    });
                }
            }
            // remove and forget - worked or not
            StoreUtil.remove("recent_printer", this);
        }
    }

    /**
     * Update the print queue button
     */
    public void updatePrintQueueCount() {
        // The count comes from the connected client and the queue service. Either may be null
        // before binding.
        int count = PrintQueueActivity.getPrintQueueCount(sprocketClient, mQueueService);

        // The label is zero-padded to two digits, so 7 gives "07" and 123 stays "123". A count of
        // 0 gives no label, only the empty-queue icon.
        View.OnClickListener pqListener = view -> PrintQueueActivity.goToPrintQueue(PreCutStickerActivity.this, sprocketClient, GoogleAnalyticsUtil.ActionName.GALLERY);
        mHomeBar.setRightNavIcon(getPrintQueueIconFromCount(count),
                count == 0 ? null : String.format(Locale.getDefault(), "%02d", count),
                pqListener);
    }

    /**
     * Picks a layout for MOTO devices. Any exception thrown while detecting the model falls back
     * to the default layout, so content is always set before ButterKnife.bind.
     */
    private void setLayoutAsPerDevice() {
        try {
            if (DeviceUtil.getDeviceModel(this) == DeviceUtil.DeviceModel.MOTO) {
                setContentView(R.layout.activity_pre_cut_moto);
            } else {
                setContentView(R.layout.activity_pre_cut);
            }
        } catch (Exception e) {
            setContentView(R.layout.activity_pre_cut);
        }
    }

    /**
     * Each start triggers a cloud asset download in a foreground service and binds QueueService,
     * the counterpart of the unbind in onStop.
     */
    @Override
    public void onStart() {
        super.onStart();
        downloadCloudAssets();
        bindService(new Intent(this, QueueService.class), mQueueServiceConnection, Context.BIND_AUTO_CREATE);
        // For example, after a return from PreviewActivity the flag was false, so no refresh is
        // allowed. It is then set to true again, so a later return from the background does allow
        // one.
        isRefreshRecommendAllowed = isComingFromBackground;

        firstStart = true;
        if (isRefreshRecommendAllowed) {

            isRecommendPhotosBlocked = false;
        }
        isComingFromBackground = true;
    }

    @Override
    public void onStop() {
        super.onStop();
        // Matches the bind in onStart, which keeps the two calls paired on each start and stop.
        unbindService(mQueueServiceConnection);
    }

    /**
     * Consumes every touch. A finger lift is turned into performClick so click listeners and
     * accessibility still work.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            v.performClick();
        }
        return true;
    }

    @Override
    public QueueService getQueueService() {
        return mQueueService;
    }

    /**
     * Starts DownloadCloudAssetsService as a foreground service with its start action. The service
     * is expected to call startForeground itself.
     */
    public void downloadCloudAssets() {
        Intent intent = new Intent(this, DownloadCloudAssetsService.class);
        intent.setAction("CLOUD_ASSETS_START_COMMAND_ACTION_START");
        ContextCompat.startForegroundService(this, intent);
    }

    /**
     * Refreshes the QZONE fragment and the home bar through updateFragments.
     */
    public void callOnResume() {
        Log.d("SPROCKET_LOG", "PreCutStickerActivity:callOnResume:153 ");
        updateFragments(ImageSourceFactory.QZONE);
    }

    /**
     * The first action is read from the intent extras. The connectivity fragment has no view and
     * is added only on a fresh creation, so it is not added twice after a recreate.
     */
    private void startActions(Bundle bundle) {
        final ExecuteFirstAction executeFirstAction = getExecuteFirstAction(getIntent().getExtras());

        if (executeFirstAction != null) {
            initializeFirstAction(executeFirstAction);
        }
        if (bundle == null) {
            Log.d("SPROCKET_LOG", "PreCutStickerActivity:startActions NULL BUNDLE CREATING");
            detectConnectivityFragment = new DetectConnectivityFragment();
            getSupportFragmentManager().beginTransaction().add(detectConnectivityFragment, "DetectConnectivityFragment").commit();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String permissions[], @NonNull int[] grantResults) {

        // An empty result means the request was interrupted. It is only logged, and neither super
        // nor the analytics call runs.
        if (permissions.length < 1 || grantResults.length < 1) {
            Log.e("SPROCKET_LOG", "PreCutStickerActivity:onRequestPermissionsResult:empty arrays");
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            PermissionUtil.sendPermissionResultsGoogleAnalytics(getApplicationContext(), permissions, grantResults);

            switch (requestCode) {
                case PERMISSIONS_CAMERA:

                    if (PermissionUtil.getNotAllowedPermissions(this, permissions).length == 0) {
                        startActivityForResult(new Intent(this, CameraKitActivity.class), CAMERA_ACTIVITY_REQUEST);
                    }
                    break;
                // This request code is consumed here with no action.
                case 269:
                    break;
                default:

                    // Any other request code looks only at the first permission. If storage write
                    // is granted, the pager switches to PHOTO.
                    if (PermissionUtil.hasPermission(permissions[0], Manifest.permission.WRITE_EXTERNAL_STORAGE, grantResults[0])) {
                        imageSourceSelected(ImageSourceFactory.PHOTO);
                    }
                    break;

            }
        }
    }

    /**
     * The select item starts in its idle form, and tapping it enters multi-select through
     * enablePhotoSelectionOption.
     */
    private void initializeOptionsBar() {
        multiSelection = new GallerySelectionOptionBarItem(R.id.action_select, view2 -> enablePhotoSelectionOption());

        mOptionsBar.add(multiSelection);
    }

    /**
     * The tabs mirror the pager pages. An indicator color of 0 is fully transparent, which hides
     * the underline, and each tab shows the custom view the adapter supplies for its position.
     */
    private void initializeTabs() {
        mSocialMediaTab.setupWithViewPager(imageSourcePager);
        mSocialMediaTab.setSelectedTabIndicatorColor(0);
        for (int i = 0; i < mSocialMediaTab.getTabCount(); i++) {
            TabLayout.Tab tab = mSocialMediaTab.getTabAt(i);
            if (tab != null) {
                tab.setCustomView(adapter.getTabView(i));
            }
        }
    }

    private void setAlbumContainerVisibility(final int visibility) {
        mLlAlbumContainer.setVisibility(visibility);
    }

    @OnClick(R.id.bt_continue)
    public void openPreviewFragment() {
        // Photos are passed on in selection order. Each image from PHOTO_RECOMMEND also sends a
        // multi-select metric.
        if (!selectedPhotos.isEmpty()) {
            Intent intent = new Intent(this, PreviewActivity.class);
            ArrayList<ImageData> imageData = new ArrayList<>();
            for (Map.Entry<String, ImageData> d : selectedPhotos.entrySet()) {
                if (d.getValue().getImageSourceId() == ImageSourceFactory.PHOTO_RECOMMEND) {
                    MetricsManager.getInstance(getApplicationContext()).sendEventRecommendedPhotosMultiSelect();
                }
                imageData.add(d.getValue());
            }
            // Leaving for the preview counts as an in-app move, so the following onStart keeps
            // recommendations blocked.
            isComingFromBackground = false;


            PreviewActivity.putImageDataExtra(intent, imageData);
            startActivity(intent);
        } else {
            // With nothing selected, the tap gets haptic feedback and a short warning instead of
            // opening the preview.
            AnimatorUtil.vibrateOnClick(this);
            Toast.makeText(this, R.string.no_photo_selected_warning_message, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Goes back to the album list of the current source. onActivityResult also uses it after the
     * supply bundle screen returns its album result.
     */
    @OnClick(R.id.ll_album_container)
    public void onAlbumsClicked() {
        getCurrentImageSourceFragment().albumDeselected();
    }


    /**
     * Opens the camera without a result, unlike onTabCameraClick, whose image fills a sticker
     * slot.
     */
    private void openCamera() {
        startActivity(new Intent(PreCutStickerActivity.this, CameraKitActivity.class));
    }

    private void setupNavigationDrawer() {
        // The toolbar icon, set to a back arrow by setToolbarImage, closes this screen.
        toolbarIcon.setOnClickListener(view -> finish());
    }

    /**
     * Time of the last bundle button launch. For example, a tap at 10,000 ms followed by one at
     * 11,200 ms is ignored, because 1,200 ms is less than the 1,500 ms gap.
     */
    private long mLastClickTime = 0;

    @OnClick(R.id.bundle_button)
    public void startContactInfoDrawer() {
        if (SystemClock.elapsedRealtime() - mLastClickTime < 1500L) {
            return;
        }
        Log.d(LOG_TAG, "SupplyBundleActivity :: startContactInfoFragment");
        Intent intent = new Intent(getApplicationContext(), SupplyBundleActivity.class);
        Bundle extras = new Bundle();
        extras.putBoolean("SHOW_STATUS_VIEW", true);
        extras.putString("SUPPLY_BUNDLE_FRAGMENT_ID", SupplyBundleActivity.SupplyBundleFragments.ContactInfo.name());
        // The album name is passed only while the album bar is visible. The result comes back
        // under SUPPLY_BUNDLE_REQUEST.
        if (mLlAlbumContainer.getVisibility() == View.VISIBLE) {
            extras.putString("SUPPLY_BUNDLE_ALBUM", mTvAlbum.getText().toString());
        }
        intent.putExtras(extras);
        // The result returns under SUPPLY_BUNDLE_REQUEST. The timestamp is taken only after a
        // launch, so ignored taps do not extend the wait.
        startActivityForResult(intent, SupplyBundleActivity.SUPPLY_BUNDLE_REQUEST);
        AnimatorUtil.addSlideOverReadingForwardAnimation(this);

        mLastClickTime = SystemClock.elapsedRealtime();
    }

    /**
     * Logs the menu tap and dismisses tooltips, then resets actionOpenDirectly so the drawer
     * request is not acted on again.
     */
    private void startNavigationDrawer() {
        openDrawer();
        if (getIntent().getExtras() != null)
            actionOpenDirectly = OPEN_DIRECTLY_ROOT;
    }

    private void initializeToolbar() {
        setSupportActionBar(toolbar);

        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            enableNavigationFlow(actionBar);
        }
    }

    /**
     * Hides the home, up and title parts, leaving the custom toolbar views.
     */
    private void enableNavigationFlow(final ActionBar actionBar) {
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);
    }

    /**
     * Guarded so the pager gets its adapter once. The source list comes from ImageSourcesHandler.
     */
    private void initializeSourceAdapter() {
        if (adapter != null) {
            return;
        }

        adapter = new ImageSourcePagerAdapter(this, getSupportFragmentManager(), ImageSourcesHandler.getImageSourcesList(this));
        imageSourcePager.setAdapter(adapter);
    }

    private void updateSourceAdapter() {
        if (adapter != null) {
            return; //already initialized
        }

        adapter.setImageSources(ImageSourcesHandler.getImageSourcesList(this));
    }

    /**
     * Applies the layout mode to the adapter and rebuilds its fragments so the change shows at
     * once.
     */
    public void showGridLayout(boolean grid) {
        // Update adapter
        adapter.setShowGrid(grid);
        adapter.updateFragments();
    }

    /**
     * Flips between grid and list. After the flip, grid mode puts the list icon on the button and
     * sends LabelName.LIST, and list mode puts the grid icon and sends GRID.
     */
    private void changeButton() {
        showGrid = !showGrid;

        // Update adapter
        adapter.setShowGrid(showGrid);
        adapter.updateFragments();

        // Change button
        if (showGrid) {
            mOptionsBar.replace(R.id.action_change_view, R.drawable.ic_view_as_list, view -> changeButton());
            MetricsManager.getInstance(getApplicationContext()).sendEvent(
                    GoogleAnalyticsUtil.CategoryName.PHOTO_GALLERY_CATEGORY,
                    GoogleAnalyticsUtil.ActionName.SWITCH, GoogleAnalyticsUtil.LabelName.LIST);
        } else {
            mOptionsBar.replace(R.id.action_change_view, R.drawable.ic_view_as_grid, view -> changeButton());
            MetricsManager.getInstance(getApplicationContext()).sendEvent(
                    GoogleAnalyticsUtil.CategoryName.PHOTO_GALLERY_CATEGORY,
                    GoogleAnalyticsUtil.ActionName.SWITCH, GoogleAnalyticsUtil.LabelName.GRID);

        }
    }

    /**
     * Only works with an album open. The toggle feeds isTagSearchEnabled. For an ineligible or
     * logged-out source, the icon is disabled with no listener, so it cannot be pressed again.
     */
    private void clickOnTagToPrint() {
        if (!getCurrentImageSourceFragment().hasAlbumSelected()) {
            return;
        }

        // toggle tag state pressed/disabled
        tagIconEnabled = !tagIconEnabled;

        int position = imageSourcePager.getCurrentItem();
        int sourceId = (int) adapter.getItemId(position);
        ImageSource imageSource = ImageSourceFactory.getImageSource(this, sourceId);
        CharSequence title = adapter.getPageTitle(position);
        // Tag search needs INSTAGRAM or FACEBOOK and a logged-in account.
        if (canShowTagSearch(imageSource.getId()) && imageSource.isLoggedIn()) {
            // toggle tag icon pressed/disabled
            if (tagIconEnabled) {
                mOptionsBar.replace(R.id.hashtag, R.drawable.ic_tag_enabled, view -> clickOnTagToPrint());
            } else {
                mOptionsBar.replace(R.id.hashtag, R.drawable.ic_tag_disabled, view -> clickOnTagToPrint());
            }
            getCurrentImageSourceFragment().changeTagState(title);
        } else {
            mOptionsBar.replace(R.id.hashtag, R.drawable.ic_tag_disabled, null);
        }

        // tagButtonPressed is set by tagPressedStateChanged, not here. The tooltip variant of the
        // metric is sent only when a tag tooltip is on screen and that flag is set.
        if (FeatureTooltipUtil.isTooltipShowing("HANDLER_INSTAGRAM_TOOLTIP", "HANDLER_FACEBOOK_TOOLTIP")
                && tagButtonPressed) {
            MetricsManager.getInstance(this).sendEventPressedTagWhenTooltipOn(imageSource.getId());
        } else {
            MetricsManager.getInstance(this).sendEventTagToggle(tagButtonPressed, imageSource.getId());
        }
    }

    /**
     * Turns tag search off and restores the disabled icon, but keeps it clickable so the user can
     * turn search on again.
     */
    private void unselectTagButton() {
        tagIconEnabled = false;
        mOptionsBar.replace(R.id.hashtag, R.drawable.ic_tag_disabled, view -> {
            clickOnTagToPrint();
        });
    }

    /**
     * Set as the select item listener while in multi-select. Outside multi-select it only enables
     * the item. Inside, it leaves the mode and restores the camera and home bar, and the item
     * stays enabled only when an album is open.
     */
    private void changePhotoSelectionOption() {
        if (!selectMultiplePhotos) {
            mOptionsBar.setEnabled(R.id.action_select, true);
        } else {
            clearListOfPhotos();
            final boolean hasAlbum = getCurrentImageSourceFragment().hasAlbumSelected();
            mOptionsBar.setEnabled(R.id.action_select, hasAlbum);
            setHomeBarCenterImage();
            showCameraButton();
        }
    }

    /**
     * Entering multi-select starts the count at 0 and disables the home bar center until a photo
     * is picked (see onNumberOfPhotosSelectedChanged). It also shows the selected-count badge and
     * button.
     */
    private void enablePhotoSelectionOption() {
        selectMultiplePhotos = !selectMultiplePhotos;

        setMultipleSelectMode();
        adapter.updateFragment(selectMultiplePhotos);

        mHomeBar.setCenterViewEnabled(false);
        setHomeBarCenterImage();
        hideCameraButton();
    }

    /**
     * Leaves multi-select, restores the select item, tells the fragments, and empties the
     * selection map.
     */
    private void clearListOfPhotos() {
        selectMultiplePhotos = false;
        unsetMultipleSelectMode();
        adapter.updateFragment(selectMultiplePhotos);
        selectedPhotos.clear();
    }

    /**
     * Resets the counter text to "0" and hides both the counter and its floating button.
     */
    private void showCameraButton() {
        multipleSelectedPhotos.setText("0");
        multipleSelectedPhotos.setVisibility(View.GONE);

        buttonMultipleSelectedPhotos.hide();
        frameFloatingButtonSelectedPhotos.setVisibility(View.GONE);
    }

    private void hideCameraButton() {
        multipleSelectedPhotos.setVisibility(View.VISIBLE);

        frameFloatingButtonSelectedPhotos.setVisibility(View.VISIBLE);
        buttonMultipleSelectedPhotos.show();
    }

    /**
     * Puts back the entry listener, so the next tap enters multi-select again.
     */
    private void unsetMultipleSelectMode() {
        multiSelection.unsetMultipleSelectMode(mOptionsBar, view -> enablePhotoSelectionOption());
    }

    private void setMultipleSelectMode() {
        setMultipleSelectMode(0);
    }

    /**
     * Shows the count on the select item. Its listener becomes changePhotoSelectionOption, so a
     * tap now leaves the mode.
     */
    private void setMultipleSelectMode(int selectedCount) {
        multiSelection.setMultipleSelectMode(mOptionsBar, selectedCount, view -> changePhotoSelectionOption());
    }

    /**
     * Back unwinds one layer at a time: multi-select first, then tag search, then the open album
     * back to the album list. Only after that does the screen close.
     */
    @Override
    public void onBackPressed() {
        FeatureTooltipUtil.dismissTooltips();

        if (selectMultiplePhotos) {
            clearListOfPhotos();
            showCameraButton();
            setHomeBarCenterImage();
        } else if (getCurrentImageSourceFragment().isTagEnabled()) {
            unselectTagButton();

            int position = imageSourcePager.getCurrentItem();
            int sourceId = (int) adapter.getItemId(position);
            getCurrentImageSourceFragment().hideSearchTagPanel();
            MetricsManager.getInstance(this).sendEventTagToggle(false, sourceId);
        } else if (getCurrentImageSourceFragment().shouldShowAlbumList()) {
            getCurrentImageSourceFragment().albumDeselected();
        } else {
            // A failure to clear Instagram data is only printed, so back navigation still goes
            // ahead.
            try {
                Instagram.clearData();
            } catch (Exception e) {
                e.printStackTrace();
            }
            super.onBackPressed();
            clearListOfPhotos();
            // Update the number of selected photos.
            multipleSelectedPhotos.setText(String.valueOf(selectedPhotos.size()));
            multipleSelectedPhotos.setVisibility(View.GONE);

            buttonMultipleSelectedPhotos.hide();
            frameFloatingButtonSelectedPhotos.setVisibility(View.GONE);
            updateActionBar();
        }
    }


    /**
     * Registers the receivers that onPause removes, runs the deep link and review checks, and
     * advances the firmware status.
     */
    @Override
    public void onResume() {
        super.onResume();
        Log.d("SPROCKET_LOG", "PreCutStickerActivity:onResume");

        // onSelectImagesClick disables this button when it launches the preview, so it is enabled
        // again here.
        mNextButton.setEnabled(true);
        updateActionBar();
        startTimerService();
        registerBroadcastReceiverFiveMinutes();
        registerBroadcastReceiverPrintQueue();
        registerBroadcastReceiverJobFinished();
        registerBroadcastReceiverLogoutRequest();
        checkDeeplink();
        checkForAppReviewRequest();

        updateFirmwareApplyStatus();

        callSilentLoginApi();
    }


    /**
     * Replaces the stored firmware apply status with the state getNextSate returns for it. This is
     * skipped while the reset-printer dialog is showing.
     */
    private void updateFirmwareApplyStatus() {
        if (!isResetPrinterDialogShowing()) {
            Context context = getApplicationContext();
            if (context != null) {
                Constants.FirmwareApplyUpdateStatus.setCurrentStatus(Constants.FirmwareApplyUpdateStatus.getNextSate(
                        Constants.FirmwareApplyUpdateStatus.getCurrentStatus(context)), context);
            }
        }
    }

    /**
     * EXECUTING acts as a lock, so a call made while a run is pending returns early. Without a
     * SprocketService nothing is set. The state stays EXECUTING while a subscription-end or
     * missing-info dialog waits for the user, until one of their actions sets DONE.
     */
    private void executePrinterEligibleActions() {
        if (getSupplyBundleAction() == Constants.SupplyBundleAction.EXECUTING) {
            Log.d("SPROCKET_LOG", "PreCutStickerActivity:executePrinterEligibleActions::EXECUTING");
            return;
        }
        if (getSprocketService() != null) {
            Log.d("SPROCKET_LOG", "PreCutStickerActivity:executePrinterEligibleActions:setSupplyBundleAction:EXECUTING");
            setSupplyBundleAction(Constants.SupplyBundleAction.EXECUTING);

            final SupplyBundleController supplyBundleController = SupplyBundleController.getInstance(getSprocketService(), getApplicationContext());
            if (supplyBundleController.isSupplyBundleEligible()) {
                if (supplyBundleController.isValidPeriod()) {
                    supplyBundleController.getPrintPages(getSprocketService(), new SupplyBundleController.getPrintPagesResult() {
                        @Override
                        public void onResult(Integer printPages) {
                            // Enrolled printers go straight to the resupply check. Unenrolled ones
                            // are asked for contact details only at a resupply threshold the user
                            // has not chosen to ignore.
                            if (supplyBundleController.isPrinterEnrolled()) {
                                checkForSupply(supplyBundleController, printPages);
                            } else {
                                if (supplyBundleController.isOnResupplyThreshold(printPages) &&
                                        !supplyBundleController.getIgnoreMissingContactInfo(supplyBundleController.getResupplyTriggerId(printPages))) {
                                    notifyMissingInfo(printPages, supplyBundleController);
                                } else {
                                    setSupplyBundleAction(Constants.SupplyBundleAction.DONE);
                                }
                            }
                        }

                        @Override
                        public void onError(SprocketException e) {
                            setSupplyBundleAction(Constants.SupplyBundleAction.DONE);
                        }
                    });
                } else {
                    notifySubscriptionEnds(supplyBundleController);
                }
            } else {
                setSupplyBundleAction(Constants.SupplyBundleAction.DONE);
            }
        }
    }

    /**
     * Runs the eligibility check first. If that check starts a status request, it sets EXECUTING,
     * and checkOrdersPending then skips sending orders in the same call.
     */
    private void checkSupplyBundlePendingActions() {
        Log.d("SPROCKET_LOG", "PreCutStickerActivity:checkSupplyBundlePendingActions");

        final SupplyBundleController supplyBundleController = SupplyBundleController.getInstance(getSprocketService(), getApplicationContext());
        checkEligiblePending(supplyBundleController);
        checkOrdersPending(supplyBundleController);
    }

    /**
     * Pending orders are sent only for an eligible printer with no supply action running.
     */
    private void checkOrdersPending(final SupplyBundleController supplyBundleController) {
        if (getSupplyBundleAction() != Constants.SupplyBundleAction.EXECUTING && supplyBundleController.isSupplyBundleEligible()) {
            supplyBundleController.sendPendingOrders(getSprocketService());
        }
    }

    /**
     * Requests the status again only when the last request failed or the status was not available.
     * Success refreshes the button, and an error sets DONE.
     */
    private void checkEligiblePending(final SupplyBundleController supplyBundleController) {
        if (getSupplyBundleAction() == Constants.SupplyBundleAction.EXECUTING) {
            Log.d("SPROCKET_LOG", "PreCutStickerActivity:checkEligiblePending:SupplyBundleController:EXECUTING");
            return;
        }
        final DeviceInfo.Status status = supplyBundleController.getActivePrinterSupplyBundleStatus();
        if (status == DeviceInfo.Status.REQUEST_FAILED || status == DeviceInfo.Status.NOT_AVAILABLE) {
            Log.d("SPROCKET_LOG", "PreCutStickerActivity:checkEligiblePending:setSupplyBundleAction:EXECUTING");
            setSupplyBundleAction(Constants.SupplyBundleAction.EXECUTING);
            supplyBundleController.setSupplyBundleStatusListener(new SupplyBundleController.SupplyBundleStatusListener() {
                @Override
                public void onSupplyBundleStatusSuccess(DeviceInfo.Status status) {
                    setupSupplyBundleButton();
                }

                @Override
                public void onSupplyBundleStatusError(SprocketException exception) {
                    Log.d("SPROCKET_LOG", "PreCutStickerActivity:checkEligiblePending:onSupplyBundleStatusError:setSupplyBundleAction:DONE " + exception.toString());
                    setSupplyBundleAction(Constants.SupplyBundleAction.DONE);
                }
            });
            supplyBundleController.requestStatus();
        }
    }

    /**
     * The message is built from HTML with a link to the paper shop URL. Link underlines are
     * removed and LinkMovementMethod makes the link tappable.
     */
    private void notifySubscriptionEnds(final SupplyBundleController supplyBundleController) {
        final CustomDialogFragment.CustomDialogMessage message = new CustomDialogFragment.CustomDialogMessage() {
            @Override
            public void setMessage(HPTextView textView) {
                final Spannable dialogMessage = (Spannable) FontTextUtil.fromHtml(getString(R.string.supply_bundle_thanks_text) +
                        "<br><br>" + getString(R.string.supply_bundle_thanks_text_2,
                        "<a href=\"" + getString(R.string.buy_paper_url) + "\">" +
                                getString(R.string.supply_bundle_thanks_text_link) + "</a>"));
                FontTextUtil.removeUnderlineFromLinks(dialogMessage);
                textView.setText(dialogMessage);
                textView.setMovementMethod(LinkMovementMethod.getInstance());
            }
        };

        // The dialog action fetches the page count and then opens the shop whichever way the fetch
        // ends. It also marks the subscription ended, refreshes the button and sets DONE.
        DialogUtils.buildSupplyBundleEnds(getApplicationContext(), () -> {
            supplyBundleController.getPrintPages(getSprocketService(), new SupplyBundleController.getPrintPagesResult() {
                @Override
                public void onResult(Integer integer) {
                    onOrderPaperClick();
                }

                @Override
                public void onError(SprocketException se) {
                    onOrderPaperClick();
                }
            });
            supplyBundleController.setSubscriptionEnds();
            setupSupplyBundleButton();
            setSupplyBundleAction(Constants.SupplyBundleAction.DONE);
        }, message).show(getSupportFragmentManager());
    }

    /**
     * Opens the paper shop URL in whichever app handles ACTION_VIEW.
     */
    private void onOrderPaperClick() {
        startActivity(new Intent(Intent.ACTION_VIEW, android.net.Uri.parse(getString(R.string.buy_paper_url))));
    }

    /**
     * At a resupply threshold, an order is placed, and its listener sets DONE on both success and
     * error. Below the threshold the run ends at once.
     */
    private void checkForSupply(final SupplyBundleController supplyBundleController, int printPages) {
        if (supplyBundleController.isOnResupplyThreshold(printPages)) {
            supplyBundleController.setSupplyBundleOrderListener(new SupplyBundleController.SupplyBundleOrderListener() {
                @Override
                public void onSupplyBundleOrderSuccess() {
                    setSupplyBundleAction(Constants.SupplyBundleAction.DONE);
                }

                @Override
                public void onSupplyBundleOrderError(SprocketException exception) {
                    setSupplyBundleAction(Constants.SupplyBundleAction.DONE);
                }
            });
            supplyBundleController.orderSupply(printPages, false);
        } else {
            setSupplyBundleAction(Constants.SupplyBundleAction.DONE);
        }
    }

    /**
     * The page count is filled into the message. The action opens SupplyBundleActivity to add
     * details. Declining stores an ignore flag for this trigger, which makes
     * executePrinterEligibleActions skip the prompt for it later.
     */
    private void notifyMissingInfo(final Integer printPages, final SupplyBundleController supplyBundleController) {
        final String message = getString(R.string.need_shipping_details_text, printPages);
        DialogUtils.buildAddSupplyBundleDetails(getApplicationContext(), printPages, message, () -> {
            final Intent intent = new Intent(getApplicationContext(), SupplyBundleActivity.class);
            startActivityWithSlideAnimation(intent);
        }, () -> saveIgnoreMissingContacts(printPages)).show(getSupportFragmentManager());
    }


    /**
     * Stores the ignore flag under the trigger id for this page count and ends the supply run.
     */
    private void saveIgnoreMissingContacts(final int printPages) {
        final SupplyBundleController supplyBundleController = SupplyBundleController.getInstance(getSprocketService(), getApplicationContext());
        supplyBundleController.storeIgnoreMissingContactInfo(supplyBundleController.getResupplyTriggerId(printPages));
        setSupplyBundleAction(Constants.SupplyBundleAction.DONE);
    }

    /**
     * Listens for "queue_finish_printing", which reruns executePrinterEligibleActions.
     */
    private void registerBroadcastReceiverJobFinished() {
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(broadcastReceiverJobFinished,
                new IntentFilter("queue_finish_printing"));
    }

    private void registerBroadcastReceiverLogoutRequest() {
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(broadcastReceiverLogoutRequest,
                new IntentFilter("instagram_logout_request"));
    }

    /**
     * Checks whether an app review should be requested.
     */
    private void checkForAppReviewRequest() {
        ApplicationController.checkForAppReviewRequest(this);
    }

    private void checkDeeplink() {
        // A deep link is handled once, because the static flag is cleared before acting.
        // DEEPLINK_CALL 1 checks shared-folder invites, and any other value opens PHOTO.
        if (IS_DEEPLINK) {
            IS_DEEPLINK = false;
            if (DEEPLINK_CALL == 1) {
                checkGoogleSharedFolderInvites();
            } else {
                imageSourceSelected(ImageSourceFactory.PHOTO);
            }
        }
    }

    /**
     * Check if there is any pending GSF invite
     */
    private void checkGoogleSharedFolderInvites() {
        runOnUiThread(() -> {
            // getGoogleImageSource returns null when GOOGLE is not in the configured list; in
            // that case no invite is checked.
            final GoogleImageSource imageSource = getGoogleImageSource();
            if (imageSource != null) {
                InternalEvent pendingInvite = imageSource.getPendingInviteEvent();
                if (pendingInvite != null && (!pendingInvite.hasJoined() || !pendingInvite.isActive())) {
                    imageSourceSelected(imageSource.getId());
                    forAppLaunchJoinDialogListener joinDialogListener = new forAppLaunchJoinDialogListener(imageSource);

                    if (googleSharedFolderView == null) {
                        googleSharedFolderView = new GoogleSharedFolderView(this);
                        googleSharedFolderView.joinSharedFolderDialog(pendingInvite, joinDialogListener);
                    }
                }
            }

            endOobeFlow();
        });
    }

    /**
     * Clears the cached albums so a newly created folder appears, then opens it in the GOOGLE
     * fragment. Nothing happens if that fragment does not exist.
     */
    final void openGoogleSharedAlbum(AlbumHeader album) {
        final GoogleImageSource imageSource = getGoogleImageSource();
        SelectionFragment fragment = adapter.imageSourceToFragment.get(imageSource.getId());
        if (fragment != null) {
            fragment.clearAlbumsCache();
            fragment.albumSelected(album);
        }
    }

    private GoogleImageSource getGoogleImageSource() {
        // Returns null when GOOGLE is not among the configured image sources, so callers must
        // handle that.
        GoogleImageSource imageSource = (GoogleImageSource) ImageSourceFactory.getImageSource(this, ImageSourceFactory.GOOGLE);
        if (!ImageSourcesHandler.getImageSourcesList(this).contains(imageSource)) {
            return null;
        }
        return imageSource;
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.d("SPROCKET_LOG", "PreCutStickerActivity:onPause");
        // The receivers registered in onResume are removed here.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcastReceiverPrintQueue);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcastReceiverFiveMinutes);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcastReceiverJobFinished);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcastReceiverLogoutRequest);
    }

    /**
     * Callbacks can arrive before the adapter exists, so they return early. The adapter is then
     * told about the lost network.
     */
    @Override
    public void internetDisconnected() {
        if (adapter == null) {
            return;
        }
        adapter.updateNetworkStatus(false);
        // The adapter is always told, but the no-internet snackbar is skipped while PHOTO
        // shows.
        if (getCurrentItemType().getId() != ImageSourceFactory.PHOTO) {
            SnackBarView snackBarView = SnackBarView.make(mSnackbarContainer)
                    .setText(R.string.no_internet)
                    .setSeverity(SnackBarView.Severity.DEFAULT);
            getSnackbarManager().showSnackBar(snackBarView, 3, 5000, true, getString(R.string.network_caps));
        }

    }

    /**
     * Tells the adapter the network is back. No snackbar is shown for reconnecting.
     */
    @Override
    public void internetConnected() {
        if (adapter == null) {
            return;
        }
        adapter.updateNetworkStatus(true);
    }

    /**
     * Maps the pager position to the adapter item id, which is used as the image source id, and
     * resolves the ImageSource from it.
     */
    @Override
    public ImageSource getCurrentItemType() {
        Log.d("SPROCKET_LOG", "PreCutStickerActivity:getCurrentItemType");
        int position = imageSourcePager.getCurrentItem();
        return ImageSourceFactory.getImageSource(this, (int) adapter.getItemId(position));
    }

    /**
     * Rebuilds the album bar, options bar, home bar, tooltips and tag button from the current page
     * and its fragment. Many callbacks in this class end here.
     */
    @Override
    public void updateActionBar() {
        Log.d("SPROCKET_LOG", "PreCutStickerActivity:updateActionBar");
        int position = imageSourcePager.getCurrentItem();
        final SelectionFragment fragment = getCurrentImageSourceFragment();

        // The localized title is passed to crash reports. The default title is used for the
        // analytics screen names.
        final CharSequence title = adapter.getPageTitle(position);
        final String nonLocalizedTitle = adapter.getDefaultPageTitle(position);
        if (title != null) {
            CrashUtil.setPhotoSource(title.toString());
        }

        ImageSource imageSource = ImageSourceFactory.getImageSource(this, (int) adapter.getItemId(position));

        if (fragment != null && fragment.hasAlbumSelected()) {
            setAlbumContainerVisibility(View.VISIBLE);
            if (imageSource != null) {
                // INSTAGRAM, the one openInstagram selects, has no album picker, so the arrow is
                // hidden and the bar disabled.
                if (imageSource.getId() == ImageSourceFactory.INSTAGRAM) {
                    albumDropdownArrow.setVisibility(View.INVISIBLE);
                    mLlAlbumContainer.setEnabled(false);
                } else {
                    albumDropdownArrow.setVisibility(View.VISIBLE);
                    mLlAlbumContainer.setEnabled(true);
                }
            }

            MetricsManager.getInstance(getApplicationContext()).changeScreen(String.format(IMAGE_SOURCE_SCREEN_FORMAT,
                    nonLocalizedTitle, SELECT_PHOTO_SCREEN));
            if (mOptionsBar != null) {
                // Enable action bar to select multiple photos (if it wasn't enabled before).
                mOptionsBar.setEnabled(R.id.action_change_view, true);
                mOptionsBar.setEnabled(R.id.action_select, true);

            }
        } else {
            // Both logged-in branches do the same thing: show the album bar and report the Albums
            // screen. A logged-out source hides the bar and reports the Login Screen.
            if (imageSource != null && imageSource.needsLogin() && imageSource.isLoggedIn()) {
                setAlbumContainerVisibility(View.VISIBLE);
                MetricsManager.getInstance(getApplicationContext()).changeScreen(String.format(IMAGE_SOURCE_SCREEN_FORMAT,
                        nonLocalizedTitle, SELECT_ALBUM_SCREEN));
            } else if (imageSource != null && !imageSource.needsLogin() && imageSource.isLoggedIn()) {
                setAlbumContainerVisibility(View.VISIBLE);
                MetricsManager.getInstance(getApplicationContext()).changeScreen(String.format(IMAGE_SOURCE_SCREEN_FORMAT,
                        nonLocalizedTitle, SELECT_ALBUM_SCREEN));
            } else {
                setAlbumContainerVisibility(View.INVISIBLE);
                MetricsManager.getInstance(getApplicationContext()).changeScreen(String.format(IMAGE_SOURCE_SCREEN_FORMAT,
                        nonLocalizedTitle, LOGIN_SCREEN));
            }

            if (mOptionsBar != null) {
                // Inside multi-select the select item stays enabled, so the user can still leave
                // the mode.
                if (!selectMultiplePhotos) {
                    mOptionsBar.setEnabled(R.id.action_select, false);
                }
                mOptionsBar.setEnabled(R.id.action_change_view, false);
            }
        }

        if (fragment != null) {
            String albumName;
            if (fragment.hasAlbumSelected()) {
                albumName = fragment.getAlbumName(true);
            } else {
                albumName = getString(R.string.all_photos_title);
            }
            // An empty album name leaves the previous text in place.
            if (!TextUtils.isEmpty(albumName)) {
                mTvAlbum.setText(albumName);
            }
        }

        setToolbarImage();
        setHomeBarCenterImage();
        showTooltip(imageSource);

        // Update tag button
        final boolean tagButtonPresent = mOptionsBar.findViewById(R.id.hashtag) != null;
        if (showTagButton) {
            final View.OnClickListener listener;
            if (imageSource.isLoggedIn()) {
                listener = view -> {
                    clickOnTagToPrint();
                };

            } else {
                listener = null;

            }
            final int pic = tagButtonPressed ? R.drawable.ic_tag_enabled : R.drawable.ic_tag_disabled;
            if (tagButtonPresent) {
                mOptionsBar.replace(R.id.hashtag, pic, listener);
            } else {
                mOptionsBar.add(new OptionBarItem(R.id.hashtag, pic, listener));
            }
            mOptionsBar.setEnabled(R.id.hashtag, listener != null);
        } else if (tagButtonPresent) {
            mOptionsBar.remove(mOptionsBar.indexOfChild(mOptionsBar.findViewById(R.id.hashtag)));
        }
    }

    /**
     * The Instagram and Facebook tag tooltips point at the hashtag button and show only when that
     * button is present and the source is logged in.
     */
    public void showTooltip(ImageSource imageSource) {
        if (imageSource.getId() == ImageSourceFactory.INSTAGRAM) {
            if (showTagButton && imageSource.isLoggedIn()) {
                FeatureTooltipUtil.showTooltip(this, "HANDLER_INSTAGRAM_TOOLTIP", 1,
                        R.string.tooltip_tag_text, R.drawable.ic_tooltip_tag, mOptionsBar.findViewById(R.id.hashtag), HPToast.Position.TOP, null,
                        () -> !isNavigationDrawerVisible(), true, false);
            }
        } else if (imageSource.getId() == ImageSourceFactory.FACEBOOK) {
            if (showTagButton && imageSource.isLoggedIn()) {
                FeatureTooltipUtil.showTooltip(this, "HANDLER_FACEBOOK_TOOLTIP", 1,
                        R.string.tooltip_tag_text, R.drawable.ic_tooltip_tag, mOptionsBar.findViewById(R.id.hashtag), HPToast.Position.TOP, null,
                        () -> !isNavigationDrawerVisible(), true, false);
            }
        } else if (imageSource.getId() == ImageSourceFactory.PHOTO) {
            // The tooltip text alternates by index: 0 shows tap-to-select, 1 shows press-and-hold,
            // and 2 shows tap-to-select again. It shows only while PHOTO is current and an
            // album is selected.
            FeatureTooltipUtil.showTooltip(this, "HANDLER_GALLERY_TOOLTIP", 1, i -> {
                return ((i + 1) % 2 == 0) ? R.string.tooltip_gallery_press_and_hold : R.string.tooltip_gallery_tap_to_select;
            }, 0, mOptionsBar, HPToast.Position.TOP, null, () -> (!isNavigationDrawerVisible()) && imageSource.equals(getCurrentImageSource()) && getCurrentImageSourceFragment().hasAlbumSelected(), true, true);
        }
    }

    /**
     * Same lookup as getCurrentItemType, without the log line.
     */
    private ImageSource getCurrentImageSource() {
        int position = imageSourcePager.getCurrentItem();
        return ImageSourceFactory.getImageSource(this, (int) adapter.getItemId(position));
    }

    /**
     * Switches to the GOOGLE tab and opens the create-folder dialog. The success and error
     * callbacks are posted to the UI thread because they update the home bar, and success then
     * opens the new folder's album.
     */
    public void openGoogleSharedFolder() {
        imageSourceSelected(getGoogleImageSource().getId());
        Copilot.getInstance().Report.logEvent(new TapShareEvent("gallery"));
        GoogleSharedFolderView.CreateSharedFolderDialogListener createListener = new GoogleSharedFolderView.CreateSharedFolderDialogListener() {
            @Override
            public void onSuccess(InternalEvent event) {
                runOnUiThread(() -> {
                    setupGoogleSharedFolderInHomeBar();
                    openGoogleSharedAlbum(event.getAlbumHeader());
                });
            }

            @Override
            public void onError(GSFCreateSharedFolderException exception) {
                Log.d("SPROCKET_LOG", "PreCutStickerActivity:onError create shared folder");
                runOnUiThread(() -> setupGoogleSharedFolderInHomeBar());
            }
        };

        // Create the shared folder
        final GoogleSharedFolderView googleSharedFolderView = new GoogleSharedFolderView(this);

        googleSharedFolderView.createGoogleSharedFolderDialog(createListener);
    }

    /**
     * A "CustomDialogFragment" restored after recreation is dismissed and opened again: the
     * view-and-share dialog when a joined folder is active, otherwise the create dialog.
     */
    @Override
    protected void onRestoreInstanceState(final Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        Fragment frag = getSupportFragmentManager().findFragmentByTag("CustomDialogFragment");
        if (frag != null) {
            ((DialogFragment) frag).dismiss();
            final GoogleImageSource imageSource = getGoogleImageSource();
            if (imageSource != null) {
                InternalEvent activeFolder = imageSource.getCurrentActiveSharedFolder();
                if (activeFolder != null && activeFolder.hasJoined()) {
                    openViewAndShareGoogleSharedFolder();
                } else {
                    openGoogleSharedFolder();
                }
            }
        }
    }

    /**
     * sendInvite passes the address and message to ShareUtils. Stopping shares is only logged, and
     * success or error refreshes the home bar on the UI thread. Nothing opens when GOOGLE is not a
     * configured source.
     */
    public void openViewAndShareGoogleSharedFolder() {
        GoogleSharedFolderView.ViewAndShareDialogListener viewAndShareDialogListener = new GoogleSharedFolderView.ViewAndShareDialogListener() {
            @Override
            public void sendInvite(String email, String personalMessage) {
                Log.d("SPROCKET_LOG", "PreCutStickerActivity:ViewAndShareDialog:sendInvite clicked");
                ShareUtils.shareGSFEvent(PreCutStickerActivity.this, email, personalMessage);
            }

            @Override
            public void stoppedSharing(InternalEvent activeFolder) {
                Log.d("SPROCKET_LOG", "PreCutStickerActivity:ViewAndShareDialog:stopSharing clicked");
            }

            @Override
            public void onSuccess() {
                Log.d("SPROCKET_LOG", "PreCutStickerActivity:ViewAndShareDialog:onSuccess ");
                runOnUiThread(() -> setupGoogleSharedFolderInHomeBar());
            }

            @Override
            public void onError(GSFViewAndShareSharedFolderException exception) {
                Log.d("SPROCKET_LOG", "PreCutStickerActivity:ViewAndShareDialog:onError " + exception.getMessage());
                runOnUiThread(() -> setupGoogleSharedFolderInHomeBar());
            }
        };

        final GoogleImageSource imageSource = getGoogleImageSource();
        if (imageSource != null) {
            final InternalEvent activeFolder = imageSource.getCurrentActiveSharedFolder();

            final GoogleSharedFolderView googleSharedFolderView = new GoogleSharedFolderView(this);

            googleSharedFolderView.viewAndShareEventDialog(activeFolder, viewAndShareDialogListener);
        }
    }


    /**
     * In multi-select with a logged-in source, the arguments given for the center are overridden
     * by a continue button that opens the preview and is enabled only with a selection. The
     * shared-folder icon is refreshed last.
     */
    private void setHomeBar(final ImageSource imageSource, int resCenter, View.OnClickListener listenerCenter) {
        if (getSelectMultiplePhotos() && imageSource.isLoggedIn()) {
            mHomeBar.setCenterViewEnabled(!selectedPhotos.isEmpty());
            resCenter = R.drawable.ic_continue;

            listenerCenter = view -> openPreviewFragment();
        }
        // Only sources other than PHOTO get a sign-out icon, set to resource 0 while logged out.
        // Its click opens the sign-out dialog.
        if (imageSource.getId() != ImageSourceFactory.PHOTO) {
            final int res = imageSource.isLoggedIn() && imageSource.getId() != ImageSourceFactory.PHOTO ? R.drawable.ic_sign_out : 0;
            Runnable listener = () -> onLogoutRequest(imageSource.getId());
            mHomeBar.setNegativeIcon(res, view -> DialogUtils.buildDialogSignOut(this, imageSource, listener).show(getSupportFragmentManager()));
        }

        mHomeBar.setLeftNavIcon(R.drawable.new_camera_button_icon, view -> openCamera());
        mHomeBar.setCenterView(resCenter, false, listenerCenter);
        setupGoogleSharedFolderInHomeBar();
    }

    /**
     * Works out the shared-folder icon and its action. A logged-in user without a joined folder
     * gets the create flow, and a user with a joined folder gets view-and-share. Logged-out users
     * get no action.
     */
    final void setupGoogleSharedFolderInHomeBar() {
        int currentId = getCurrentItemType().getId();
        // GOOGLE is the one getGoogleImageSource looks up; the shared-folder icon shows only on
        // that tab.
        boolean isSourcePager = currentId == ImageSourceFactory.GOOGLE;
        boolean isSharedFolderActive = false;
        boolean isLoggedIn = false;

        View.OnClickListener listener = null;
        InternalEvent activeFolder = null;
        final Drawable res;
        final GoogleImageSource imageSource = getGoogleImageSource();
        if (imageSource == null) {
            mHomeBar.setPositiveIcon(null, null);
            return;
        }
        if (imageSource.isLoggedIn()) {
            isLoggedIn = true;
            activeFolder = imageSource.getCurrentActiveSharedFolder();

            isSharedFolderActive = activeFolder != null && activeFolder.hasJoined();
            if (!(isSharedFolderActive)) {

                listener = view -> openGoogleSharedFolder();
            } else {
                listener = view -> openViewAndShareGoogleSharedFolder();
            }
        }

        res = getGoogleSharedFolderIcon(isSharedFolderActive, isLoggedIn, isSourcePager);

        // For example, a folder with 90 s left schedules a refresh in 90,000 ms. A timer is
        // created only when none is pending, so repeated calls do not stack timers.
        if (isSharedFolderActive) {
            if (eventDurationHandler == null) {
                eventDurationHandler = new Handler();
                final PreCutStickerActivity activity = this;
                eventDurationHandler.postDelayed(() -> {
                    activity.setupGoogleSharedFolderInHomeBar();
                }, activeFolder.getTimeLeft() * 1000L);
            }
            googleSharedFolderSnackbar.show();
        } else {
            googleSharedFolderSnackbar.dismiss();
            if (eventDurationHandler != null) {
                eventDurationHandler.removeCallbacksAndMessages(null);
                eventDurationHandler = null;
            }
        }

        mHomeBar.setPositiveIcon(res, listener);
    }

    private Drawable getGoogleSharedFolderIcon(boolean isSharedFolderActive, boolean isLoggedIn, boolean isSourcePager) {
        if (isSourcePager) {
            // mutate() keeps the tint from reaching other users of the same drawable. The icon is
            // grey when logged out, green when a folder is active, and untinted otherwise. Off the
            // GOOGLE tab there is no icon.
            Drawable drawable = AppCompatResources.getDrawable(this, R.drawable.ic_google_shared_folder);
            if (!isLoggedIn) {
                int color = ContextCompat.getColor(this, R.color.dark_grey);
                drawable.mutate().setColorFilter(color, PorterDuff.Mode.SRC_IN);
            } else if (isSharedFolderActive) {
                int color = ContextCompat.getColor(this, R.color.light_green);
                drawable.mutate().setColorFilter(color, PorterDuff.Mode.SRC_IN);
            }
            return drawable;
        }
        return null;
    }

    /**
     * Called after fragment updates and action bar refreshes so the center button matches the
     * current tab.
     */
    private void setHomeBarCenterImage() {

        int position = imageSourcePager.getCurrentItem();
        ImageSource imageSource = ImageSourceFactory.getImageSource(this, (int) adapter.getItemId(position));

        if (imageSource != null) {
            // Any logged-in source gets its gallery icon with scroll-to-top, whatever needsLogin
            // says. When logged out, the center starts login, except for PHOTO, which keeps its
            // gallery icon disabled.
            if (imageSource.needsLogin() && imageSource.isLoggedIn()) {
                mHomeBar.setCenterViewEnabled(true);
                setHomeBar(imageSource, imageSource.getGalleryIcon(), view -> scrollToTop());
            } else if (!imageSource.needsLogin() && imageSource.isLoggedIn()) {
                mHomeBar.setCenterViewEnabled(true);
                setHomeBar(imageSource, imageSource.getGalleryIcon(), view -> scrollToTop());
            } else {
                boolean isGallery = imageSource.getId() == ImageSourceFactory.PHOTO;
                mHomeBar.setCenterViewEnabled(!isGallery);
                setHomeBar(imageSource, isGallery ? imageSource.getGalleryIcon() : R.drawable.ic_sign_in, view -> onLoginRequest(imageSource.getId()));
            }
        }

    }

    /**
     * Called by the center button of a logged-in source to scroll the open grid back to the top.
     */
    private void scrollToTop() {
        getCurrentImageSourceFragment().scrollToTop();
    }

    /**
     * Resets the toolbar icon according to the current view. In this class, it is pointing leftwards.
     */
    @Override
    public void setToolbarImage() {
        toolbarIcon.setImageResource(R.drawable.arrow_back_white);
    }

    //region Public methods
    public void imageSourceSelected(int imageSourceId) {
        imageSourcePager.setCurrentItem(adapter.getPositionByItemId(imageSourceId));
    }

    /**
     * Behaves the same as imageSourceSelected: it only moves the pager to the given source.
     */
    public void processingLogoutFromNavDrawer(int imageSourceId) {
        imageSourcePager.setCurrentItem(adapter.getPositionByItemId(imageSourceId));
    }

    //endregion

    //region Interfaces Implementation
    //region RecyclerView.Adapter.OnInteractionListener

    @Override
    public void onNumberOfPhotosSelectedChanged() {
        if (getSelectMultiplePhotos()) {
            setMultipleSelectMode(selectedPhotos.size());
            mHomeBar.setCenterViewEnabled(!selectedPhotos.isEmpty());
            mHomeBar.setCenterView(R.drawable.ic_continue, false, view -> openPreviewFragment());
        } else {
            updateActionBar();
        }
    }

    @Override
    public void onPhotoSelectionAvailable(Fragment fragment, int sourceId) {
    }

    /**
     * The passed in [fragment] has determined it can no longer support photo selection
     */
    @Override
    public void onPhotoSelectionUnavailable(Fragment fragment, int sourceId) {
        // Only a fragment on the visible page triggers a rebuild. Fragments on other pages are
        // ignored.
        if (sourceId == adapter.getItemId(imageSourcePager.getCurrentItem())) {
            updateActionBar();
        }
    }

    @Override
    public boolean isTagSearchEnabled(int sourceId) {
        // Tag search applies only to INSTAGRAM and FACEBOOK, and only while the tag icon is toggled
        // on.
        return tagIconEnabled && (sourceId == ImageSourceFactory.INSTAGRAM || sourceId == ImageSourceFactory.FACEBOOK);
    }

    @Override
    public void onLongPressPhotoSelected() {
        //no-op
    }

    @Override
    public void onPhotoSelected(View view, ImageData imageData, int imageSourceId) {
        if (isFinishing() || isDestroyed() || imageData == null) {
            return;
        }
        PreviewUtil.buildPreviewIntent(this, imageData);
        if (imageData.getImageSourceId() == ImageSourceFactory.PHOTO_RECOMMEND) {
            MetricsManager.getInstance(getApplicationContext()).sendEventRecommendedPhotosSingleSelect();
        }
        Copilot.getInstance().Report.logEvent(new ImageSelectedEvent(getCurrentImageSource().getName()));
        populateStickerImage(imageData);
    }
    //endregion

    //region LoginRequestListener (ImageSourcesAdapter.OnInteractionListener)

    @Override
    public void onLoginRequest(final int imageSourceId) {
        ImageSource imageSource = ImageSourceFactory.getImageSource(this, imageSourceId);
        if (imageSourceId != ImageSourceFactory.PHOTO && detectConnectivityFragment != null && !detectConnectivityFragment.isNetworkAvailable()) {
            SnackBarView snackBarView = SnackBarView.make(mSnackbarContainer)
                    .setText(R.string.no_internet)
                    .setSeverity(SnackBarView.Severity.DEFAULT);
            getSnackbarManager().showSnackBar(snackBarView, 3, 5000, true, getString(R.string.network_caps));
            updateFragments(imageSourceId);
        } else {
            LoginFragment loginFragment = imageSource.createLoginFragment();
            loginFragment.getRequest().whenReady(request -> {
                try {
                    checkWhatSocialMedia(imageSource);
                    //Register Tag for UA-messaging onLogin event
                    String smTag = UAEvents.buildSocialMediaTag(imageSource.getName());
                    if (imageSource.isLoggedIn()) {
                        UAEvents.setTag(smTag);
                    } else {
                        UAEvents.removeTag(smTag);
                    }

                    final Object userInfo = request.get();
                    if (userInfo != null) {
                        // Refreshes the fragment and home bar only when the login returned user
                        // info.
                        updateFragments(imageSourceId);
                    }
                } catch (InterruptedException | ExecutionException e) {
                    Log.e("SPROCKET_LOG", "Login error: " + imageSource.getName(), e);
                }

                getSupportFragmentManager().beginTransaction().remove(loginFragment).commit();
            });

            getSupportFragmentManager().beginTransaction().add(R.id.login_fragment_layout, loginFragment, "login_fragment").commit();
        }
    }

    @Override
    public void onLogoutRequest(int imageSourceId) {
        ImageSource imageSource = ImageSourceFactory.getImageSource(this, imageSourceId);
        imageSource.logout();
        checkWhatSocialMedia(imageSource);

        //Register Tag for UA-messaging onLogin event
        String smTag = UAEvents.buildSocialMediaTag(imageSource.getName());
        UAEvents.removeTag(smTag);

        updateFragments(imageSourceId);
    }

    /**
     * Signs out only with network. Offline, an alert asks the user to connect instead.
     */
    public void onLogoutSprocketRequest() {
        if (NetworkUtil.isNetworkAvailable(this)) {
            handleSignOut();

        } else {
            Context context = ApplicationController.context;
            context.getString(R.string.no_internet_connection);
            showAlertDialog(context.getString(R.string.please_connect_to_internet));
        }
    }

    /**
     * An offline guest is marked for elevation before the sign-up screen opens. The first-time and
     * back-press flags are cleared so that screen starts fresh.
     */
    public void onJoinNowRequest() {
        Copilot.getInstance().Report.logEvent(new TapMenuItemAnalyticsEvent("join_sprocket", "gallery(join_sprocket)"));
        // Signs out of INSTAGRAM, FACEBOOK and GOOGLE before opening sign-up.
        logoutSocialMedia();

        if (StoreUtil.getValue("IS_GUEST_USER_OFFLINE", false, this)) {
            StoreUtil.savePair("USER_ELEVATE", true, getBaseContext());
        }
        Intent intent = new Intent(this, SignUpOptionActivity.class);
        StoreUtil.savePair("KEY_FIRST_TIME", false, getBaseContext());
        StoreUtil.savePair("KEY_IS_ILLDO_IT_LATER_NEXTTIME", false, getBaseContext());
        StoreUtil.savePair("IS_CLICK_ON_BACK_PRESS", false, getBaseContext());
        startActivity(intent);
    }


    /**
     * Logs the logout, clears the elevation flag, and signs out as a non-anonymous user.
     */
    private void handleSignOut() {
        Copilot.getInstance().Report.logEvent(new TapMenuItemAnalyticsEvent("logout", "gallery(logout)"));
        StoreUtil.savePair("USER_ELEVATE", false, getBaseContext());
        Copilot.getInstance().Report.logEvent(new LoggedOutAnalyticsEvent());
        logoutCopilot(false);
    }

    /**
     * On success the social sources are logged out before leaving. A connectivity or general error
     * still leaves through handleLogout without that step, and any other error keeps the user on
     * this screen.
     */
    private void logoutCopilot(final boolean anonymousUser) {
        Copilot.getInstance().Manage.CopilotConnect.Auth.logout().build().execute(new RequestListener<Void, LogoutError>() {
            @Override
            public void success(Void v) {
                logoutSocialMedia();
                handleLogout(anonymousUser);
            }

            @Override
            public void error(LogoutError error) {
                switch (error) {
                    case ConnectivityError:
                        handleLogout(anonymousUser);
                        break;
                    case GeneralError:
                        handleLogout(anonymousUser);
                        break;
                    default:

                }
            }
        });
    }

    /**
     * Both branches open SignUpOptionActivity and call finishAffinity to close this task's
     * activities. They differ only in which login flags are cleared.
     */
    private void handleLogout(boolean anonymousUser) {
        if (anonymousUser) {
            Intent intent = new Intent(PreCutStickerActivity.this, SignUpOptionActivity.class);
            StoreUtil.savePair("KEY_FIRST_TIME", false, getBaseContext());
            StoreUtil.savePair("KEY_IS_ILLDO_IT_LATER_NEXTTIME", false, getBaseContext());
            startActivity(intent);
            finishAffinity();
        } else {
            Intent loginIntent = new Intent(PreCutStickerActivity.this, SignUpOptionActivity.class);
            StoreUtil.savePair("KEY_FIRST_TIME", false, getBaseContext());
            StoreUtil.savePair("KEY_IS_LOGIN_FIRSTTIME", false, getBaseContext());
            StoreUtil.savePair("KEY_IS_LOGIN_NEXTTIME", false, getBaseContext());
            startActivity(loginIntent);
            finishAffinity();
        }
    }

    private void logoutSocialMedia() {
        // These are INSTAGRAM, FACEBOOK and GOOGLE, the ones openInstagram, openFacebook and
        // openGooglePhotos select. Each call refreshes its fragment.
        onLogoutRequest(ImageSourceFactory.INSTAGRAM);
        onLogoutRequest(ImageSourceFactory.FACEBOOK);
        onLogoutRequest(ImageSourceFactory.GOOGLE);
    }

    /**
     * Single-button alert that shows the given text. OK only closes it.
     */
    private void showAlertDialog(String message) {
        Dialog alertDialog = new Dialog(this);
        alertDialog.setContentView(R.layout.dialog_alert);
        TextView titleView = (TextView) alertDialog.findViewById(R.id.tv_alert);
        TextView detailView = (TextView) alertDialog.findViewById(R.id.tv_detail);
        detailView.setText(message);
        Button okButton = (Button) alertDialog.findViewById(R.id.bt_ok);
        FontTextUtil.setFont(detailView, FontTextUtil.FontType.HPSimplified_Lt, this);
        FontTextUtil.setFont(okButton, FontTextUtil.FontType.HPSimplified_Rg, this);
        FontTextUtil.setFont(titleView, FontTextUtil.FontType.Lucida_Grande, this);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
        alertDialog.show();
    }

    /**
     * Join-now variant of the alert. The join button closes it and starts onJoinNowRequest, the
     * other button only closes it, and showing is posted to the UI thread.
     */
    private void showAlertDialog() {
        Dialog alertDialog = new Dialog(this);
        alertDialog.setContentView(R.layout.dialog_alert);
        TextView titleView = (TextView) alertDialog.findViewById(R.id.tv_alert);
        TextView detailView = (TextView) alertDialog.findViewById(R.id.tv_detail);
        Button joinNowButton = (Button) alertDialog.findViewById(R.id.bt_join_now);
        Button okButton = (Button) alertDialog.findViewById(R.id.bt_ok);
        FontTextUtil.setFont(detailView, FontTextUtil.FontType.HPSimplified_Lt, this);
        FontTextUtil.setFont(okButton, FontTextUtil.FontType.HPSimplified_Rg, this);
        FontTextUtil.setFont(titleView, FontTextUtil.FontType.Lucida_Grande, this);
        titleView.setText(R.string.join_now_header);
        detailView.setText(R.string.join_now_modal_body);
        joinNowButton.setText(R.string.join_now_header);
        joinNowButton.setVisibility(View.VISIBLE);
        okButton.setText(R.string.dialog_cancel);
        joinNowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                onJoinNowRequest();
            }
        });
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                alertDialog.show();
            }
        });
    }


    //region Google Shared Folder
    private class forAppLaunchJoinDialogListener extends PreCutStickerJoinSharedFolderListener {
        /**
         * Source given at construction, whose name titles the snackbars shown by showGSFSnackbar.
         * The superclass receives the same object cast to GoogleImageSource, so the GOOGLE source
         * must be passed.
         */
        private ImageSource imageSource;

        forAppLaunchJoinDialogListener(ImageSource imageSource) {
            super(PreCutStickerActivity.this, (GoogleImageSource) imageSource);
            this.imageSource = imageSource;
        }

        @Override
        public void onSuccess() {
            runOnUiThread(() -> {
                String msg = getString(R.string.joined_successfully);
                showGSFSnackbar(msg);

                /**
                 * Don't call [updateFragments] since we only need to refresh the albums list (only Google image source has this behavior)
                 */
                SelectionFragment fragment = adapter.imageSourceToFragment.get(ImageSourceFactory.GOOGLE);
                fragment.clearAlbumsCache();
                if (fragment.shouldShowAlbumList()) {
                    fragment.showAlbums();
                }
                setupGoogleSharedFolderInHomeBar();
            });
        }

        @Override
        public void onError(GSFJoinSharedFolderException exception) {
            // An already joined folder opens view-and-share, an expired one opens the create flow,
            // and any other reason shows an error snackbar and refreshes the home bar.
            switch (exception.getReason()) {
                case GSFJoinSharedFolderException.JOIN_SHARED_FOLDER_ALREADY_JOINED:
                    // If it's already joined, automatically share the folder
                    runOnUiThread(PreCutStickerActivity.this::openViewAndShareGoogleSharedFolder);
                    break;
                case GSFJoinSharedFolderException.JOIN_SHARED_FOLDER_EXPIRED:
                    // Allow user to join/create an event
                    runOnUiThread(PreCutStickerActivity.this::openGoogleSharedFolder);
                    break;
                default:
                    // Inform there was an issue
                    runOnUiThread(() -> {
                        String msg = getString(R.string.google_shared_folder_error);
                        showGSFSnackbar(msg);
                        setupGoogleSharedFolderInHomeBar();
                    });
                    break;
            }
        }

        private void showGSFSnackbar(String msg) {
            SnackBarView snackBarView = SnackBarView.make(mSnackbarContainer)
                    .setText(msg)
                    .setSeverity(SnackBarView.Severity.DEFAULT);
            getSnackbarManager().showSnackBar(snackBarView, 3, 5000, true, imageSource.getName());
        }
    }


    /**
     * Logs the gallery menu tap and dismisses tooltips.
     */
    private void openDrawer() {
        Copilot.getInstance().Report.logEvent(new TapMenuAnalyticsEvent("gallery"));
        FeatureTooltipUtil.dismissTooltips();
    }

    /**
     * Login-expired popup, kept in a field so its OK listener can dismiss it.
     */
    private Dialog dialog;

    /**
     * Runs only with the "silentLogin" extra and a network. A RequiresRelogin error marks the
     * session as expired and shows the popup on the UI thread. Other errors are ignored.
     */
    private void callSilentLoginApi() {
        if (getIntent().getStringExtra("silentLogin") != null && NetworkUtil.isNetworkAvailable(this)) {
            Copilot.getInstance().Manage.CopilotConnect.Auth.login().silently().build().execute(new RequestListener<Void, LoginSilentlyError>() {
                @Override
                public void success(Void v) {
                    Copilot.getInstance().Report.logEvent(new SilentLoginEvent());
                }

                @Override
                public void error(LoginSilentlyError error) {
                    switch (error) {
                        case RequiresRelogin:
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    StoreUtil.savePair("IS_LOGIN_SESSION_EXPIRED", true,
                                            getBaseContext());
                                    versionAlertDialog();
                                }
                            });
                            break;
                        default:
                            break;
                    }
                }
            });

        }
    }

    /**
     * The popup cannot be closed by tapping outside. OK clears the later flag and moves to
     * sign-up. Any exception while building or showing it is only logged.
     */
    private void versionAlertDialog() {
        try {

            // set dialog to set custom view
            dialog = new Dialog(PreCutStickerActivity.this);
            dialog.setContentView(R.layout.popup_login_expired);
            dialog.setCanceledOnTouchOutside(false);


            RelativeLayout okview = (RelativeLayout) dialog.findViewById(R.id.okView);
            okview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();

                    StoreUtil.savePair("IS_CLICK_ON_ILLDOITLATER", false, getBaseContext());
                    goToSignUpOPtionScreen();

                }
            });
            dialog.show();
            // The width is set after show so the popup fills the screen width while its height
            // wraps the content.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        } catch (Exception e) {
            android.util.Log.d("splashexception", e.getMessage() + "");
        }
    }

    /**
     * Opens sign-up with "KEY_FROM" set, slides it in, and closes this screen.
     */
    private void goToSignUpOPtionScreen() {

        Intent signinIntent = new Intent(PreCutStickerActivity.this, SignUpOptionActivity.class);
        // Start the sign-up screen in a new task with the stack above it cleared.
        signinIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        signinIntent.putExtra("KEY_FROM", true);
        startActivity(signinIntent);
        overridePendingTransition(R.anim.slide_fade_in_right, R.anim.slide_fade_out_left);
        finish();

    }

    //endregion

    private void checkWhatSocialMedia(ImageSource imageSource) {
        if (imageSource.getId() == ImageSourceFactory.INSTAGRAM) {
            // Allow instagram tooltip
            FeatureTooltipUtil.setTooltipShown("HANDLER_INSTAGRAM_TOOLTIP", false);
        } else if (imageSource.getId() == ImageSourceFactory.FACEBOOK) {
            // Allow facebook tooltip
            FeatureTooltipUtil.setTooltipShown("HANDLER_FACEBOOK_TOOLTIP", false);
        }
    }

    /**
     * Refreshes the login state of the source's fragment when it exists. The home bar and the
     * invite check always run, and the invite check also ends the OOBE flow.
     */
    final void updateFragments(int imageSourceId) {
        Log.d("SPROCKET_LOG", "PreCutStickerActivity:updateFragments");

        SelectionFragment fragment = adapter.imageSourceToFragment.get(imageSourceId);
        if (fragment != null) {

            fragment.checkIfLogged();
        }
        setHomeBarCenterImage();
        checkGoogleSharedFolderInvites();
    }

    //endregion

    //region SelectAlbumFragment.OnAlbumSelectedListener

    @Override
    public void onAlbumSelected(int sourcesId, AlbumHeader album) {
        mLlAlbumContainer.setVisibility(View.VISIBLE);
        mTvAlbum.setText(album.name);
        adapter.imageSourceToFragment.get(sourcesId).albumSelected(album);
    }

    @Override
    public void onAlbumSelectedError(int sourceId, Exception e) {
        SnackBarView snackBarView = createSnackBar(mSnackbarContainer, R.string.firmware_upgrade_error_body, SnackBarView.Severity.ALERT);
        getSnackbarManager().showSnackBar(snackBarView, 4, 5000, true, "FIRMWARE");
        if (ImageSourceFactory.GOOGLE == sourceId) {
            onLogoutRequest(sourceId);
        }
    }

    /**
     * Returns null when the adapter has no fragment for the current source id. updateActionBar
     * checks for that.
     */
    public SelectionFragment getCurrentImageSourceFragment() {
        return adapter.imageSourceToFragment.get(((int) adapter.getItemId(imageSourcePager.getCurrentItem())));
    }


    //endregion

    /**
     * Refreshes the Google Photos view.
     */
    @Override
    public void callOnGoogleActivityResume() {
        updateFragments(ImageSourceFactory.GOOGLE);

    }

    /**
     * If google login fails we display a error message
     */
    @Override
    public void callOnGoogleLoginFail() {
        SnackBarView snackBarView = createSnackBar(mSnackbarContainer, R.string.login_fail, SnackBarView.Severity.ALERT);
        getSnackbarManager().showSnackBar(snackBarView, 4, 5000, true, "LOGIN");
    }

    //endregion


    @Override
    public void onDestroy() {
        // The base teardown is wrapped so that a failure there is logged, and the handler cleanup
        // and selection clearing below still run.
        try {
            super.onDestroy();
        } catch (Exception e) {
            Log.e("SPROCKET_LOG", "BaseConnectedActivity:onDestroy:227 ", e);
        }

        handlerCleanUp();
        selectedPhotos.clear();
    }

    public int getSizeSelectedPhotos() {
        return selectedPhotos.size();
    }

    /**
     * Gives each key its 1-based position in selection order. For example, keys a, b and c picked
     * in that order map to 1, 2 and 3. Putting a key again keeps its first position, because
     * LinkedHashMap keeps the original insertion order.
     */
    public HashMap<String, Integer> getSelectedKeysInOrder() {
        HashMap<String, Integer> map = new HashMap<>();
        int count = 0;
        for (Map.Entry<String, ImageData> d : selectedPhotos.entrySet()) {
            count++;
            map.put(d.getKey(), count);
        }
        return map;
    }

    /**
     * Videos are keyed by their video URI and images by their image URI. Adding an item with the
     * same URI replaces the entry without moving it.
     */
    public void putSelectedPhotos(ImageData imageData) {
        if (imageData.isVideo) {
            selectedPhotos.put(imageData.getVideoUri(), imageData);
        } else {
            selectedPhotos.put(imageData.getImageUri(), imageData);
        }

    }

    /**
     * Removes the entry for the URI, if any. The count read by getSizeSelectedPhotos drops to
     * match.
     */
    public void removeSizeSelectedPhotos(String uri) {
        selectedPhotos.remove(uri);
    }

    /**
     * Stored values are never null, since putSelectedPhotos dereferences them, so this is a key
     * lookup.
     */
    public boolean containsSelectedPhotos(String uri) {
        return selectedPhotos.get(uri) != null;
    }

    public boolean getSelectMultiplePhotos() {
        return selectMultiplePhotos;
    }


    /**
     * Started on every resume. Starting a running service again only delivers another start
     * command to it.
     */
    private void startTimerService() {
        Intent timerIntent = new Intent(this, TimerService.class);
        startService(timerIntent);
    }

    /**
     * Register a receiver for broadcast signals from the five-minute timer.
     */
    private void registerBroadcastReceiverFiveMinutes() {
        LocalBroadcastManager.getInstance(this).registerReceiver(broadcastReceiverFiveMinutes, new IntentFilter(
                "broadcast_five_minutes"));
    }

    /**
     * One receiver covers both queue changes, and refreshes the count for either action.
     */
    private void registerBroadcastReceiverPrintQueue() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("queue_size_changed");
        intentFilter.addAction("queue_print_job_removed");

        LocalBroadcastManager.getInstance(this).registerReceiver(broadcastReceiverPrintQueue, intentFilter);
    }

    private void initializeFirstAction(ExecuteFirstAction executeFirstAction) {
        // CAMERA selects PHOTO first, so the gallery sits behind the camera screen.
        if (executeFirstAction.equals(ExecuteFirstAction.CAMERA)) {
            openGallery();
            openCamera();
        } else if (executeFirstAction.equals(ExecuteFirstAction.GALLERY)) {
            openGallery();
        } else if (executeFirstAction.equals(ExecuteFirstAction.FACEBOOK)) {
            openFacebook();
        } else if (executeFirstAction.equals(ExecuteFirstAction.GOOGLE_PHOTOS)) {
            openGooglePhotos();
        } else if (executeFirstAction.equals(ExecuteFirstAction.INSTAGRAM)) {
            openInstagram();

        } else if (executeFirstAction.equals(ExecuteFirstAction.QZONE)) {
            openQzone();

        }
    }

    private void openGallery() {
        // The static gallery refresh flag is turned off before switching to PHOTO.
        SelectPhotoFragment.refreshEnabled = false;
        imageSourceSelected(ImageSourceFactory.PHOTO);
    }

    private void openFacebook() {
        imageSourceSelected(ImageSourceFactory.FACEBOOK);
    }

    private void openGooglePhotos() {
        imageSourceSelected(ImageSourceFactory.GOOGLE);
    }

    private void openInstagram() {
        imageSourceSelected(ImageSourceFactory.INSTAGRAM);
    }

    private void openQzone() {
        imageSourceSelected(ImageSourceFactory.QZONE);
    }

    /**
     * Only logs. The install is done and nothing else waits for it here.
     */
    @Override
    public void onProviderInstalled() {
        Log.d("SPROCKET_LOG", "PreCutStickerActivity:onProviderInstalled");
    }

    @Override
    public void onProviderInstallFailed(int errorCode, Intent intent) {
        Log.d("SPROCKET_LOG", "PreCutStickerActivity:onProviderInstallFailed");
        GoogleApiAvailability availability = GoogleApiAvailability.getInstance();
        if (availability.isUserResolvableError(errorCode)) {
            availability.showErrorDialogFragment(this, errorCode, ERROR_DIALOG_REQUEST_CODE, dialog -> {
                // The user chose not to take the recovery action
                Log.d("SPROCKET_LOG", "PreCutStickerActivity:onProviderInstallFailed - dialog cancelled");
            });
        }
    }

    /**
     * Shared snackbar builder with text from a string resource and the given severity.
     */
    public static SnackBarView createSnackBar(ViewGroup parent, int message, SnackBarView.Severity severity) {
        return SnackBarView.make(parent)
                .setText(message)
                .setSeverity(severity);
    }

    private void fetchUrbanAirshipMessages() {
    }

    /**
     * Picks the queue icon by count. 0 or less gives the active icon, 1 to 19 the normal one, and
     * 20 or more the full one, so 19 is normal and 20 is full.
     */
    private int getPrintQueueIconFromCount(int count) {
        int iconId;

        if (count > 0) {
            if (count < 20) {
                iconId = R.drawable.ic_print_queue_icon;
            } else {
                iconId = R.drawable.ic_print_queue_full;
            }
        } else {
            iconId = R.drawable.queue_active;
        }
        return iconId;
    }

    public boolean canShowTagSearch(int sourceId) {
        // Only INSTAGRAM and FACEBOOK can search by tag.
        return sourceId == ImageSourceFactory.INSTAGRAM || sourceId == ImageSourceFactory.FACEBOOK;
    }

    /**
     * In this class it returns null, so startActions runs no first action unless an override
     * supplies one.
     */
    public ExecuteFirstAction getExecuteFirstAction(Bundle bundle) {
        return null;
    }

    /**
     * The sheet starts half expanded at 57% of its height and cannot be hidden. fitToContents is
     * turned off because the library uses the half-expanded state only in that mode.
     */
    private void initBottomSheetViews() {
        mBottomSheetBehavior = BottomSheetBehavior.from(mBottomSheetView);
        mBottomSheetBehavior.setHideable(false);
        mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_HALF_EXPANDED);
        mBottomSheetBehavior.setFitToContents(false);
        mBottomSheetBehavior.setHalfExpandedRatio(0.57f);
        mBottomSheetBehavior.setPeekHeight((int) getResources().getDimension(R.dimen.handler_peek_height));
        animDuration = 100;
        // This runs from onCreate before layout, so getHeight() is still 0 and the first shift is
        // 0. The end actions in scaleCanvasToTop read the size again once the animation ends.
        scaleCanvasToTop(scaleTopView);

        mBottomSheetBehavior.addBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {
            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {
                slideUpDownCalculation(slideOffset);
            }
        });
    }

    /**
     * The scale is 1 - offset * 0.5, so an offset of 0 gives 1.0, 0.5 gives 0.75, and 1 gives 0.5.
     * While dragging, the bands snap the sheet: 0.66 and above expands, above 0.33 and below 0.66
     * half expands, and 0.33 or less collapses.
     */
    private void slideUpDownCalculation(float slideOffset) {
        float scale = 1.0f - slideOffset * 0.5f;
        animDuration = 500;

        if (mBottomSheetBehavior.getState() == BottomSheetBehavior.STATE_DRAGGING) {
            if (slideOffset >= 0.66) {
                mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                // For example, an offset of 0.7 gives 0.65 and then 0.52. An offset of 1 gives
                // exactly 0.5 and also 0.52. Only offsets above 0.88 and below 1, such as 0.9
                // giving 0.55, keep their own scale.
                if ((scale > (0.56)) || (scale == 0.5f)) {
                    scale = scaleTopView;
                }
                animDuration = 0;
                scaleCanvasToTop(scale);
            }

            if (slideOffset > 0.33 && slideOffset < 0.66) {
                mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_HALF_EXPANDED);
                // In this band the raw scale lies between 0.67 and 0.835, always above 0.56, so
                // the canvas is set to 0.52.
                scale = scale > (0.56) ? scaleTopView : scale;
                scaleCanvasToTop(scale);
            }

            if (slideOffset <= 0.33) {
                mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                // Offsets below 0.2 give a scale above 0.9, which is rounded up to full size. An
                // offset of 0.3, for example, keeps 0.85.
                scale = scale > (0.9) ? scaleBottomView : scale;
                scaleCanvasToBottom(scale);
            }
        } else {
            // For non-drag slides, an offset near 0 snaps the canvas to full size, and an offset
            // of exactly 1 snaps it to the top scale.
            if (isFirstTimeScale) {
                if (scale > (0.9)) {
                    scale = scaleBottomView;
                    scaleCanvasToBottom(scale);
                }

                if (scale == 0.5f) {
                    scale = scaleTopView;
                    scaleCanvasToTop(scale);
                }
            }

            if (mBottomSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED && scale == scaleBottomView) {
                scaleCanvasToBottom(scaleTopView);
            }
        }
    }

    /**
     * Scales the canvas and moves it up by height / 4.39. The delete buttons get the same scale
     * and rise, plus a left shift of a quarter of the width in integer division, so a width of 802
     * shifts them by 200.
     */
    private void scaleCanvasToTop(float scale) {

        mPreCutCanvasView.animate()
                .scaleX(scale)
                .scaleY(scale)
                .translationY(-mPreCutCanvasView.getHeight() / scaleTopCenterView)
                .translationX(0)
                .setDuration(animDuration)
                .withEndAction(() -> {
                    // The end actions set the translations again from the current size, which
                    // corrects a shift computed while the size was still 0.
                    mPreCutCanvasView.setVisibility(View.VISIBLE);
                    mPreCutCanvasView.animate().translationY(-mPreCutCanvasView.getHeight() / scaleTopCenterView);
                    mPreCutCanvasView.animate().translationX(0);
                    mPreCutCanvasView.requestLayout();
                });

        delete_buttons_parent.animate()
                .scaleX(scale)
                .scaleY(scale)
                .translationY(-mPreCutCanvasView.getHeight() / scaleTopCenterView)
                .translationX(-mPreCutCanvasView.getWidth() / 4)
                .setDuration(animDuration)
                .withEndAction(() -> {
                    delete_buttons_parent.animate().translationY(-mPreCutCanvasView.getHeight() / scaleTopCenterView);
                    delete_buttons_parent.animate().translationX(-mPreCutCanvasView.getWidth() / 4);
                    delete_buttons_parent.requestLayout();
                });
    }

    /**
     * Scales both views in place and puts their translation back to zero, undoing the move made by
     * scaleCanvasToTop.
     */
    private void scaleCanvasToBottom(float scale) {
        mPreCutCanvasView.animate()
                .scaleX(scale)
                .scaleY(scale)
                .translationY(0)
                .translationX(0)
                .setDuration(animDuration)
                .withEndAction(() -> {
                    mPreCutCanvasView.animate().translationY(0);
                    mPreCutCanvasView.animate().translationX(0);
                    mPreCutCanvasView.requestLayout();
                });

        delete_buttons_parent.animate()
                .scaleX(scale)
                .scaleY(scale)
                .translationY(0)
                .translationX(0)
                .setDuration(animDuration)
                .withEndAction(() -> {
                    delete_buttons_parent.animate().translationY(0);
                    delete_buttons_parent.animate().translationX(0);
                    delete_buttons_parent.requestLayout();
                });
    }

    /**
     * Needs both slots filled. The button stays disabled until onResume. Both sticker bitmaps and
     * matrices go into StickersMatrix, but the list passed to the preview holds one image built
     * from the top bitmap.
     */
    @OnClick(R.id.action_next)
    public void onSelectImagesClick() {

        if (mTopStickerImageData != null && mBottomStickerImageData != null) {
            mNextButton.setEnabled(false);

            Intent intent = new Intent(this, PreviewActivity.class);
            intent.putExtra(IS_FROM_PRECUT_FLOW, true);
            ArrayList<ImageData> listOfPhotos = new ArrayList<>();
            Copilot.getInstance().Report.logEvent(new ImageSelectedEvent(getCurrentImageSource().getName()));
            generateBitmapFromStickers();
            listOfPhotos.add(ImageUtil.createImageDataForPreCut(this, StickersMatrix.getInstance().getTopStickerBitmap()));
            PreviewActivity.putImageDataExtra(intent, listOfPhotos);
            startActivityForResult(intent, 99);
        } else if (mTopStickerImageData == null && mBottomStickerImageData == null) {
            DialogUtils.buildDialogAlertPreCut(this, getString(R.string.empty_both_canvas_msg));
        } else if (mTopStickerImageData == null) {
            DialogUtils.buildDialogAlertPreCut(this, getString(R.string.empty_first_canvas_msg));
        } else if (mBottomStickerImageData == null) {
            DialogUtils.buildDialogAlertPreCut(this, getString(R.string.empty_second_canvas_msg));
        }
    }

    /**
     * The camera result returns under CAMERA_IMAGE_REQUEST and fills the selected slot in
     * onActivityResult.
     */
    @OnClick(R.id.action_camera)
    public void onTabCameraClick() {
        Intent cameraIntent = new Intent(this, CameraKitActivity.class);
        cameraIntent.putExtra(IS_FROM_PRECUT_FLOW, 2);
        startActivityForResult(cameraIntent, CAMERA_IMAGE_REQUEST);
    }


    /**
     * Selecting a slot moves the outline to it and shows its delete button only when it holds an
     * image.
     */
    @OnClick(R.id.sticker_top_view)
    public void onTopStickerClick() {
        isTopStickerSelected = true;
        selectDeselectStickersView();
        hideVisibleDeleteButtons();
    }

    @OnClick(R.id.sticker_bottom_view)
    public void onBottomStickerClick() {
        isTopStickerSelected = false;
        selectDeselectStickersView();
        hideVisibleDeleteButtons();
    }

    /**
     * Clears the slot data and shows the empty placeholder. The selection is kept, so the next
     * image fills this slot again.
     */
    @OnClick(R.id.top_sticker_delete)
    public void onDeleteTopStickerClick() {
        isTopStickerEmpty = true;
        mTopStickerImageData = null;
        mInteractiveTopImageview.setImageResource(R.drawable.ic_empty_image_slice);
        mDeleteTopStickerImageView.setVisibility(View.GONE);
        mDeleteBottomStickerImageView.setVisibility(View.GONE);
    }

    /**
     * Same as the top delete but for the bottom slot. Both delete buttons are hidden, whichever
     * slot was selected.
     */
    @OnClick(R.id.bottom_sticker_delete)
    public void onDeleteBottomStickerClick() {
        isBottomStickerEmpty = true;
        mBottomStickerImageData = null;
        mInteractiveBottomImageview.setImageResource(R.drawable.ic_empty_image_slice);
        mDeleteTopStickerImageView.setVisibility(View.GONE);
        mDeleteBottomStickerImageView.setVisibility(View.GONE);
    }

    /**
     * Exactly one slot carries the selected outline at any time.
     */
    private void selectDeselectStickersView() {
        if (isTopStickerSelected) {
            mStickerTopView.setBackgroundResource(R.drawable.outline_selected);
            mStickerBottomView.setBackgroundResource(R.drawable.outline_not_selected);
        } else {
            mStickerTopView.setBackgroundResource(R.drawable.outline_not_selected);
            mStickerBottomView.setBackgroundResource(R.drawable.outline_selected);
        }
    }


    /**
     * At most one delete button is visible: the selected slot's, and only when that slot holds an
     * image. The other button is always hidden.
     */
    private void hideVisibleDeleteButtons() {

        if (isTopStickerSelected) {

            if (isTopStickerEmpty) {
                mDeleteTopStickerImageView.setVisibility(View.INVISIBLE);

            } else {
                mDeleteTopStickerImageView.setVisibility(View.VISIBLE);
            }

            mDeleteBottomStickerImageView.setVisibility(View.INVISIBLE);

        } else {

            if (isBottomStickerEmpty) {
                mDeleteBottomStickerImageView.setVisibility(View.INVISIBLE);
            } else {
                mDeleteBottomStickerImageView.setVisibility(View.VISIBLE);
            }

            mDeleteTopStickerImageView.setVisibility(View.INVISIBLE);
        }
    }


    /**
     * GONE hides both spinners, which clears a spinner even if the selection changed while the
     * image loaded. Any other value applies only to the selected slot.
     */
    private void loadImageSuccessGoneProgress(final int visibility) {
        if (visibility == View.GONE) {
            mTopImageProgressBar.setVisibility(visibility);
            mBottomImageProgressBar.setVisibility(visibility);
        } else {
            if (isTopStickerSelected) {
                mTopImageProgressBar.setVisibility(visibility);
            } else {
                mBottomImageProgressBar.setVisibility(visibility);
            }
        }
    }

    // Hides the sticker progress bars when message 1 arrives.
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(@NonNull Message msg) {
            if (msg.what == 1) {
                // Removing queued messages with the same code merges several pending hide requests
                // into one.
                handler.removeMessages(1);
                loadImageSuccessGoneProgress(View.GONE);
            }
            return true;
        }
    });

    /**
     * After this, handler is null, and the image load callbacks in populateStickerImage check for
     * that before posting.
     */
    private void handlerCleanUp() {
        if (handler != null) {
            handler.removeMessages(1);
            handler = null;
        }
    }

    /**
     * The slot is chosen and its data stored before loading starts, so onSelectImagesClick treats
     * the slot as filled even if the load later fails. Both callbacks hide the spinner after 500
     * ms and refresh the delete buttons.
     */
    private void populateStickerImage(ImageData imageData) {
        if (imageData != null) {
            InteractiveImageView interactiveImageView;

            if (isTopStickerSelected) {
                isTopStickerEmpty = false;
                mTopStickerImageData = imageData;
                interactiveImageView = mInteractiveTopImageview;
            } else {
                isBottomStickerEmpty = false;
                mBottomStickerImageData = imageData;
                interactiveImageView = mInteractiveBottomImageview;
            }

            loadImageSuccessGoneProgress(View.VISIBLE);

            ImagePreviewUtil.showImagePreCut(this, imageData, interactiveImageView, new Callback() {
                @Override
                public void onSuccess() {
                    if (handler != null) {
                        handler.sendEmptyMessageDelayed(1, 500);
                    }
                    hideVisibleDeleteButtons();

                    // Success also fits the image to its slot and redraws both outlines.
                    interactiveImageView.aspectFill();
                    outlineBottomSticker.invalidate();
                    outlineTopSticker.invalidate();

                    outlineBottomSticker.requestLayout();
                    outlineTopSticker.requestLayout();
                }

                @Override
                public void onError(Exception e) {
                    if (handler != null) {
                        handler.sendEmptyMessageDelayed(1, 500);
                    }
                    hideVisibleDeleteButtons();
                }
            });
        }
    }

    /**
     * The pan and zoom matrices are read from the image views, and the bitmaps are captured from
     * the sticker cards. All of them are kept in the StickersMatrix singleton, from which
     * onSelectImagesClick reads the top bitmap.
     */
    private void generateBitmapFromStickers() {
        mInteractiveTopImageview.invalidate();
        mInteractiveBottomImageview.invalidate();
        final StickersMatrix stickersMatrix = StickersMatrix.getInstance();
        stickersMatrix.setTopStickerMatrix(mInteractiveTopImageview.getImageMatrixOnly());
        stickersMatrix.setBottomStickerMatrix(mInteractiveBottomImageview.getImageMatrixOnly());
        stickersMatrix.setTopStickerBitmap(ImageUtil.loadBitmapFromView(card_top_sticker));
        stickersMatrix.setBottomStickerBitmap(ImageUtil.loadBitmapFromView(card_bottom_sticker));
    }

    /**
     * Rebuilds the adapter fragments 500 ms later on the main thread. The parameter shadows the
     * field, so the value passed in is the one used.
     */
    public void refreshGooglePhotos(boolean selectMultiplePhotos) {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                adapter.updateFragment(selectMultiplePhotos);
            }
        }, 500);
    }

    /**
     * First actions chosen in initializeFirstAction. Each constant carries a string, which
     * getMessage returns.
     */
    public enum ExecuteFirstAction {
        CAMERA("value_open_camera"),
        GALLERY("value_open_gallery"),
        FACEBOOK("value_open_facebook"),
        INSTAGRAM("value_open_instagram"),
        GOOGLE_PHOTOS("value_open_google_photos"),
        QZONE("value_open_qzone");

        private final String firstAction;

        ExecuteFirstAction(String message) {
            this.firstAction = message;
        }

        public String getMessage() {
            return firstAction;
        }
    }

}
