package com.hp.impulse.panorama.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.transition.Slide;
import androidx.transition.Transition;
import androidx.transition.TransitionManager;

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
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.hp.impulse.panorama.ApplicationController;
import com.hp.impulse.panorama.R;
import com.hp.impulse.panorama.controller.SupplyBundleController;
import com.hp.impulse.panorama.controller.copilotAnalytics.ImageSelectedEvent;
import com.hp.impulse.panorama.controller.copilotAnalytics.SilentLoginEvent;
import com.hp.impulse.panorama.controller.copilotAnalytics.TapShareEvent;
import com.hp.impulse.panorama.database.hpdatabase.AppDatabase;
import com.hp.impulse.panorama.database.hpdatabase.PrinterDetails;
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
import com.hp.impulse.panorama.imagesource.LoginFragment;
import com.hp.impulse.panorama.imagesource.google.GoogleLoginFragment;
import com.hp.impulse.panorama.interfaces.ActivityContract;
import com.hp.impulse.panorama.interfaces.QueueConnectedActivity;
import com.hp.impulse.panorama.interfaces.SprocketStudioPlusPrinterErrorListener;
import com.hp.impulse.panorama.interfaces.ToolbarImage;
import com.hp.impulse.panorama.model.GallerySelectionOptionBarItem;
import com.hp.impulse.panorama.model.WebFirmwareInfo;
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
import com.hp.impulse.panorama.util.DialogUtils;
import com.hp.impulse.panorama.util.FeatureTooltipUtil;
import com.hp.impulse.panorama.util.FontTextUtil;
import com.hp.impulse.panorama.util.GoogleAnalyticsUtil;
import com.hp.impulse.panorama.util.ImageUtil;
import com.hp.impulse.panorama.util.Log;
import com.hp.impulse.panorama.util.NetworkUtil;
import com.hp.impulse.panorama.util.PermissionUtil;
import com.hp.impulse.panorama.util.PreviewUtil;
import com.hp.impulse.panorama.util.ShareUtils;
import com.hp.impulse.panorama.util.SharedQueueUtil;
import com.hp.impulse.panorama.util.StoreUtil;
import com.hp.impulse.panorama.view.HPButton;
import com.hp.impulse.panorama.view.HPPrefixedEditText;
import com.hp.impulse.panorama.view.HPTextView;
import com.hp.impulse.panorama.view.HPToast;
import com.hp.impulse.panorama.view.HPViewPager;
import com.hp.impulse.panorama.view.HomeBarView;
import com.hp.impulse.panorama.view.OptionBarSwipeableView;
import com.hp.impulse.panorama.view.OptionsBarView;
import com.hp.impulse.panorama.view.SnackBarView;
import com.hp.impulse.panorama.view.adapter.ImageSourcePagerAdapter;
import com.hp.impulse.sprocket.services.hpservice.CP4ServiceClass;
import com.hp.impulselib.SprocketService;
import com.hp.impulselib.bt.client.AbstractSprocketClientListener;
import com.hp.impulselib.bt.client.SprocketClient;
import com.hp.impulselib.bt.client.SprocketClientListener;
import com.hp.impulselib.device.SprocketDevice;
import com.hp.impulselib.exception.SprocketException;
import com.hp.impulselib.helpers.SprocketClientListenerThreadedDispatcher;
import com.hp.impulselib.model.SprocketDeviceState;
import com.hp.impulselib.model.SprocketUpdateParameters;
import com.hprt.cp4lib.CP4Helper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutionException;

/**
 * Serves as the listener for almost everything the gallery touches: photo grid and album callbacks
 * from its page fragments, login and logout requests, connectivity changes, permission results,
 * provider installation, tag-to-print state and firmware events, so many of its public overrides
 * are entry points called from fragments, services or the platform.
 */
public class GalleryActivity extends BaseActivity implements View.OnTouchListener,
        PhotoGridAdapter.OnInteractionListener, SelectAlbumFragment.OnAlbumSelectedListener, LoginRequestListener,
        DetectConnectivityFragment.InternetListener, ActivityCompat.OnRequestPermissionsResultCallback,
        ActivityContract, GoogleLoginFragment.GoogleLoginListener, ToolbarImage,
        ProviderInstaller.ProviderInstallListener, QueueConnectedActivity,
        SelectionFragment.TagForPrintListener,AddPrinterDialog.AddPrinterDialogListener,BaseActivity.FirmwareListener {

    /**
     * Screen labels for MetricsManager.changeScreen. updateActionBar joins a page title and one of
     * the first three through IMAGE_SOURCE_SCREEN_FORMAT, so a page titled T with an album open is
     * reported as "T Photos", and a page with no album whose source is not logged in is reported
     * as "T Login Screen".
     */
    public static final String SELECT_PHOTO_SCREEN = "Photos";
    public static final String SELECT_ALBUM_SCREEN = "Albums";
    public static final String LOGIN_SCREEN = "Login Screen";
    public static final String IMAGE_SOURCE_SCREEN_FORMAT = "%s %s";
    public static final String LOG_TAG = "GalleryActivity";
    /**
     * Intent extra that onCreate reads with getInt. A missing key gives 0, which is
     * OPEN_DIRECTLY_ROOT, and only OPEN_DIRECTLY_NAV_DRAWER opens the drawer at start.
     */
    public static final String OPEN_DIRECTLY = "open_directly";
    public static final int OPEN_DIRECTLY_ROOT = 0;
    public static final int OPEN_DIRECTLY_NAV_DRAWER = 1;

    /**
     * CAMERA_ACTIVITY_REQUEST is the request code for the camera screen started after a
     * PERMISSIONS_CAMERA grant. ERROR_DIALOG_REQUEST_CODE goes to the Play services error dialog,
     * and when that result comes back, onActivityResult schedules a provider install retry.
     */
    public static final int CAMERA_ACTIVITY_REQUEST = 256;
    public static final int PERMISSIONS_CAMERA = 21;
    private static final int ERROR_DIALOG_REQUEST_CODE = 1;

    /**
     * Static deeplink flags shared by all instances. checkDeeplink consumes IS_DEEPLINK on the
     * next resume. DEEPLINK_CALL 1 routes to shared-folder invites, and anything else opens PHOTO.
     */
    public static boolean IS_DEEPLINK;
    public static int DEEPLINK_CALL;

    @BindView(R.id.album_dropdown_arrow) public ImageView albumDropdownArrow;
    @BindView(R.id.drawer_layout) DrawerLayout drawerLayout;
    @BindView(R.id.home_bar) HomeBarView mHomeBar;
    @BindView(R.id.multiple_selected_photos) TextView multipleSelectedPhotos;
    @BindView(R.id.action_button_multiple_selected_photos) FloatingActionButton buttonMultipleSelectedPhotos;
    @BindView(R.id.frame_floating_button_selected_photos) FrameLayout frameFloatingButtonSelectedPhotos;
    @BindView(R.id.image_source_pager) HPViewPager imageSourcePager;
    @BindView(R.id.tv_album) TextView mTvAlbum;
    @BindView(R.id.toolbar_icon) ImageView toolbarIcon;
    @BindView(R.id.options_bar) OptionsBarView mOptionsBar;
    /**
     * Tag filter bar and its search field. setHomeBar slides the bar in while the tag button is
     * pressed on an Instagram or Facebook page and hides it everywhere else.
     */
    @BindView(R.id.tagFilterView)
    RelativeLayout mTagFilterView;
    @BindView(R.id.tag_to_search)
    HPPrefixedEditText mHPPrefixedEditText;
    @BindView(R.id.clear_button) ImageView mClearButton;
    @BindView(R.id.snackbar_container) ViewGroup mSnackbarContainer;
    @BindView(R.id.action_select_images) TextView mTvSelectImage;
    @BindView(R.id.galleryAppbar) AppBarLayout galleryAppbar;
    @BindView(R.id.ll_album_container) LinearLayout mLlAlbumContainer;
    @BindView(R.id.bottom_container) View mBottomContainer;

    /**
     * Selected items in the order they were picked. The key is the image URI, or the video URI for
     * videos, trimmed for Instagram videos. That order gives the ranks returned by
     * getSelectedKeysInOrder and fixes the order of the list passed to the preview, collage and
     * sticker screens.
     */
    public LinkedHashMap<String, ImageData> selectedPhotos = new LinkedHashMap<>();
    /**
     * Recommendation refresh flags. onStart copies isComingFromBackground into
     * isRefreshRecommendAllowed, clears isRecommendPhotosBlocked when that copy is true, then sets
     * isComingFromBackground back to true. openPreviewFragment and onActivityResult set it false,
     * so the next onStart sees false instead.
     */
    public boolean isRecommendPhotosBlocked = false;
    public boolean isComingFromBackground = true;
    public boolean isRefreshRecommendAllowed = false;
    public boolean firstStart = false;
    private DetectConnectivityFragment detectConnectivityFragment;
    private ImageSourcePagerAdapter adapter;
    /**
     * Chooses grid or list layout for the pages. changeButton flips it and pushes it to the pages
     * through the adapter.
     */
    private boolean showGrid = true;
    /**
     * tagIconEnabled flips on each clickOnTagToPrint that has an album open, and
     * isTagSearchEnabled checks it. tagFacebookIconEnabled and the static tagInstagramIconEnabled
     * flip only for their own logged-in source. unselectTagButton clears all three, and onDestroy
     * resets the two per-source flags, so the static one does not carry its value into the next
     * instance.
     */
    private boolean tagIconEnabled = false;
    public boolean tagFacebookIconEnabled = false;
    public static boolean tagInstagramIconEnabled = false;
    /**
     * Last values seen by tagPressedStateChanged: whether the current page is Instagram or
     * Facebook, and whether its tag button is pressed. setHomeBar and showTooltip read them when
     * choosing icons and tooltips.
     */
    private boolean showTagButton = false;
    private boolean tagButtonPressed = false;
    /**
     * True while multi-select is on. enablePhotoSelectionOption turns it on and clearListOfPhotos
     * is the only place that turns it off. setHomeBar, onNumberOfPhotosSelectedChanged and
     * onBackPressed branch on it.
     */
    private boolean selectMultiplePhotos = false;
    private GallerySelectionOptionBarItem multiSelection;
    /**
     * Copy of the OPEN_DIRECTLY extra. startNavigationDrawer puts it back to OPEN_DIRECTLY_ROOT
     * after opening the drawer.
     */
    private int actionOpenDirectly = OPEN_DIRECTLY_ROOT;
    /**
     * Elapsed realtime of the last accepted bundle button tap. startContactInfoDrawer uses it to
     * drop taps that come within 1500 ms.
     */
    private long mLastClickTime = 0;
    /**
     * A collage needs 2 to 4 selected photos, both bounds inclusive, and processToCollageFlow
     * checks both.
     */
    private final int COLLAGE_MAX_IMAGES_SELECTION = 4;
    private final int COLLAGE_MIN_IMAGES_SELECTION = 2;
    /**
     * Set by onActivityResult when the Play services error dialog returns, and consumed by
     * onPostResume.
     */
    private boolean mRetryProviderInstall;
    GoogleSharedFolderView googleSharedFolderView;
    private SnackBarView googleSharedFolderSnackbar;
    /**
     * Handler that re-runs setupGoogleSharedFolderInHomeBar when the joined shared folder's time
     * runs out. It is created on the first joined check and dropped when a later check finds the
     * folder not joined.
     */
    private Handler eventDurationHandler;
    /**
     * Set when QueueService binds and cleared when it disconnects. getQueueService and the
     * print-queue count read it, so both see null before the first bind.
     */
    private QueueService mQueueService;

    /**
     * Does nothing until the current page has an album open. After that it toggles multi-select,
     * so while a selection is active it clears the selection and leaves the mode.
     */
    @OnClick(R.id.action_select_images)
    public void onSelectImagesClick(){
        SelectionFragment currentImageSourceFragment = getCurrentImageSourceFragment();
        if(currentImageSourceFragment != null && currentImageSourceFragment.hasAlbumSelected()){
            enablePhotoSelectionOption();
        }
    }

    @OnClick(R.id.ll_tap_collage)
    public void onCollageClick() {
        processToCollageFlow();
    }

    @OnClick(R.id.ll_blank_canvas)
    public void onBlankCanvasClick() {
    }


    @OnClick(R.id.ll_tap_pre_cut_stickers)
    public void onPreCutStickersClick() {
        processToPreCutFlow();
    }

    /**
     * In multi-select mode with photos picked, every selected item goes, in pick order, to the
     * sticker selection screen. Otherwise the selection UI is reset and the sticker screen opens
     * with no photos.
     */
    private void processToPreCutFlow(){
        if(!selectedPhotos.isEmpty() && selectMultiplePhotos){
            Intent intent = new Intent(this, PreCutStickerSelectionActivity.class);
            ArrayList<ImageData> arrayList = new ArrayList<>();
            for(Map.Entry<String, ImageData> it : selectedPhotos.entrySet()) {
                ImageData imageDataItem = it.getValue();
                arrayList.add(it.getValue());
            }
            PreviewActivity.putImageDataExtra(intent, arrayList);
            startActivity(intent);
        }else{
            clearListOfPhotos();
            showCameraButton();
            setHomeBarCenterImage();
            startActivity(new Intent(this, PreCutStickerActivity.class));
        }
    }

    /**
     * Only a multi-select pick of 2 to 4 photos goes through. With 3 selected, PreviewActivity
     * gets FROM_COLLAGE? set to true, COLLAGE_NO_IMAGES? set to 3, and the three photos in pick
     * order. With 1 or 5 selected, or outside multi-select mode, the collage snackbar is shown
     * instead.
     */
    private void processToCollageFlow(){

        if(!selectedPhotos.isEmpty() && selectMultiplePhotos && selectedPhotos.size() >= COLLAGE_MIN_IMAGES_SELECTION && selectedPhotos.size() <= COLLAGE_MAX_IMAGES_SELECTION){
            Intent intent = new Intent(this, PreviewActivity.class);
            intent.putExtra("FROM_COLLAGE?", true);
            intent.putExtra("COLLAGE_NO_IMAGES?", selectedPhotos.size());
            ArrayList<ImageData> arrayList = new ArrayList<>();
            for(Map.Entry<String, ImageData> it : selectedPhotos.entrySet()) {
                ImageData imageDataItem = it.getValue();
                // The photos go on the current canvas, which the preview's ruler starts from.
                ImageUtil.setCanvas(imageDataItem, ApplicationController.canvas_width, ApplicationController.canvas_height);
                arrayList.add(it.getValue());
            }
            PreviewActivity.putImageDataExtra(intent, arrayList);
            startActivity(intent);
        }else{
            SnackBarView toastView = SnackBarView.make(mSnackbarContainer)
                    .setText(R.string.collage_toast)
                    .setSeverity(SnackBarView.Severity.DEFAULT);
            toastView.setBackground(R.color.collage_toast_snack_bg);
            // The text set by the builder is replaced on the view itself with the partly bold text
            // from makeSectionOfStringTextBold, in white and the regular font, before the snackbar
            // manager shows it.
            HPTextView text = (HPTextView) toastView.getView().findViewById(R.id.snackbar_text);
            text.setTextColor(0xFFFFFFFF);
            FontTextUtil.setFont(text, FontTextUtil.FontType.HPSimplified_Rg, this);
            text.setText(FontTextUtil.makeSectionOfStringTextBold(this));
            getSnackbarManager().showSnackBar(toastView, 3, 5000L, true, getString(R.string.collage_caps));
        }
    }

    /**
     * Show or hide Tag To Print bar from GUI
     */
    @Override
    public void tagPressedStateChanged(boolean pressed) {
        // showTagButton is true only for Instagram and Facebook
        if (imageSourcePager != null) {
            int position = imageSourcePager.getCurrentItem();
            int id = (int) adapter.getItemId(position);
            // Works out again from the pager whether the current page supports tag search, so a
            // swipe can change showTagButton even when pressed has not changed.
            boolean showTagButton =canShowTagSearch(ImageSourceFactory.getImageSource(this, id).getId());
            // The action bar is rebuilt only when one of the two values changed, so repeated
            // reports of the same state do nothing.
            if (tagButtonPressed != pressed || showTagButton != this.showTagButton) {
                tagButtonPressed = pressed;
                this.showTagButton = showTagButton;
                updateActionBar();
            }
        } else {
            Log.e("SPROCKET_LOG", "GalleryActivity:tagPressedStateChanged imageSourcePaper NULL");
        }
    }

    @Override
    public void onSetupComplete() {
        // When setup finishes the print queue opens, with the gallery passed as the source screen.
        PrintQueueActivity.startPrintQueueActivity(this, GoogleAnalyticsUtil.ActionName.GALLERY);
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();

        // After the error dialog for a failed provider install returns, the install is retried
        // once here. The flag is then cleared so later resumes do not retry again.
        if (mRetryProviderInstall) {
            ProviderInstaller.installIfNeededAsync(this, this);
        }
        mRetryProviderInstall = false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_photo);
        ButterKnife.bind(this);
        // Both tag tooltips start marked as shown. checkWhatSocialMedia marks one as not shown
        // again after a login or logout on its source.
        FeatureTooltipUtil.setTooltipShown("HANDLER_FACEBOOK_TOOLTIP", true);
        FeatureTooltipUtil.setTooltipShown("HANDLER_INSTAGRAM_TOOLTIP", true);
        // Reaching the gallery counts as finishing onboarding. The flag is written only when it is
        // not yet set.
        if (!StoreUtil.getValue("IS_ONBOARDING_COMPLETED", false, getApplication())) {
            StoreUtil.savePair("IS_ONBOARDING_COMPLETED", true, getBaseContext());
        }
        // The order matters. The adapter must exist before initializeTabs attaches the tab bar to
        // the pager, and the options bar item must exist before clearListOfPhotos or the
        // select-mode helpers touch multiSelection.
        initializeToolbar();
        setupNavigationDrawer();
        initializeSourceAdapter();
        initializeOptionsBar();
        initializeTabs();

        // setupGoogleSharedFolderInHomeBar shows or dismisses this snackbar, so it must be created
        // before a page selection reaches that method. Tapping it opens the view-and-share dialog.
        googleSharedFolderSnackbar = GoogleSharedFolderView.createGoogleSharedFolderSnackbar(mSnackbarContainer,
                view -> openViewAndShareGoogleSharedFolder()
        );

        // Adds the connectivity fragment on a fresh start only.
        startActions(savedInstanceState);
        setSnackBarContainer(mSnackbarContainer);
        SharedQueueUtil.configureFragment(this);
        setCheckFirmwareStatus(Constants.CheckFirmwareStatus.READY);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        Copilot.getInstance().Report.logEvent(
                new ScreenLoadAnalyticsEvent("gallery")
        );

        // Silent login runs only when the launching intent carries a "silentLogin" extra. It runs
        // again on each resume under the same condition.
        callSilentLoginApi();

        if (ApplicationController.needToForceTLSVersion12()) {
            // Make sure the security provider supports TLS 1.2
            Log.d("SPROCKET_LOG", "GalleryActivity:onCreate - calling ProviderInstaller.installerIfNeededAsync");
            ProviderInstaller.installIfNeededAsync(this, this);
        }


        // Open the navigation drawer directly when the launching intent asks for it.
        Bundle extras = getIntent().getExtras();
        if (extras != null){
            // A missing extra reads as 0, which is OPEN_DIRECTLY_ROOT, and leaves the drawer
            // closed.
            actionOpenDirectly = extras.getInt(OPEN_DIRECTLY);
            if (actionOpenDirectly == OPEN_DIRECTLY_NAV_DRAWER){
                startNavigationDrawer();
            }
        }

        // onSprocketServiceConnected and the other sprocket callbacks forward to this agent
        // without a null check, so it is built here in onCreate.
        fetchInfoAgent = new FetchInfoAgent(mInfoListener, false);

        // The storage permission dialog shows at most once. The flag is saved before the dialog
        // opens, so declining or leaving does not bring it back on a later create.
        if (PermissionUtil.shouldRequestStoragePermission(this)
                && ! StoreUtil.<Boolean>getValue("GALLERY_PERMISSION_MODAL", false, this)) {
            StoreUtil.savePair("GALLERY_PERMISSION_MODAL", true, this);
            startPermissionFragment();
        }

        // Every creation starts on PHOTO, after any intent-driven choices above.
        imageSourceSelected(ImageSourceFactory.PHOTO);

        // Starts observing the connected printer row, then checks for a firmware upgrade.
        // checkFirmwareUpgradeAvailable returns early unless a CP4 printer is connected and its
        // details are loaded.
        getConnectedPrinterObserver();
        checkFirmwareUpgradeAvailable();

        tagSearchEdittextListener();
        registerClickListener();
        // The drawer is locked closed so it cannot be swiped open. openDrawer can still open it
        // from code.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
    }

    private void registerClickListener() {
        mBottomContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //prevents touches passing through containers.
            }
        });
    }

    private void startPermissionFragment() {
        // Asks for storage only, with no extra required permissions. The Next button calls
        // onResume directly, which repeats the resume-time refresh steps on this instance.
        new PermissionsFragmentDialog.Builder()
                .setPermissionsToGive(PermissionsFragmentDialog.PermissionToGive.STORAGE_REQUIRED)
                .setPermissionsRequired(PermissionsFragmentDialog.PermissionToGive.PERMISSION_EMPTY)
                .setOnNext(view -> {
                    onResume();
                })
                .build(this)
                .show(getSupportFragmentManager(), "PermissionsFragmentDialog");
    }

    private void initializeSupplyBundle() {

        // Looks up the controller singleton with the current sprocket service each time. An
        // eligible printer runs the pending supply actions and shows the button; otherwise the
        // button is hidden.
        if (SupplyBundleController.getInstance(getSprocketService(), getApplicationContext()).isSupplyBundleEligible()) {
            executePrinterEligibleActions();
            setupSupplyBundleButton();
        } else {
            bundleButton.setVisibility(View.GONE);
        }
    }

    /**
     * Declared here, but bound with the other views by ButterKnife.bind in onCreate.
     */
    @BindView(R.id.bundle_button) HPButton bundleButton;

    private void setupSupplyBundleButton() {
        // Checks eligibility again so it can also be called from supply status callbacks. An
        // eligible printer shows the button, with the warning icon until the printer is enrolled.
        SupplyBundleController controller = SupplyBundleController.getInstance(getSprocketService(), getApplicationContext());
        if (controller.isSupplyBundleEligible()) {
            if (controller.isPrinterEnrolled()) {
                bundleButton.setBackgroundResource(R.drawable.supply_bundle_dark_icon);
            } else {
                bundleButton.setBackgroundResource(R.drawable.supply_bundle_dark_warning_icon);
            }
            bundleButton.setVisibility(View.VISIBLE);
        } else {
            bundleButton.setVisibility(View.GONE);
        }
    }

    private void endOobeFlow() {
        // Marks the first-run flow as ended and removes its start markers.
        // checkGoogleSharedFolderInvites calls it after every invite check.
        StoreUtil.savePair("oobe_flow_ended", true, this);
        StoreUtil.remove("first_time_open_app", this);
        StoreUtil.remove("oobe_flow_gsf", this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // ERROR_DIALOG_REQUEST_CODE comes back from the dialog shown in onProviderInstallFailed.
        // SUPPLY_BUNDLE_REQUEST is the request code used by startContactInfoDrawer, and a result of
        // SUPPLY_BUNDLE_RESULT_ALBUM from it deselects the current album.
        if (requestCode == ERROR_DIALOG_REQUEST_CODE) {
            // Recheck for Google Play Services
            mRetryProviderInstall = true;
        } else if (requestCode == SupplyBundleActivity.SUPPLY_BUNDLE_REQUEST && resultCode == SupplyBundleActivity.SUPPLY_BUNDLE_RESULT_ALBUM) {
            onAlbumsClicked();
        } else {
            // For any other result, if the PHOTO page is current, the view-folders tooltip may
            // appear over the album selector, and only while the drawer is not visible.
            ImageSource currentImageSource = getCurrentImageSource();
            if (currentImageSource != null && currentImageSource.getId() == ImageSourceFactory.PHOTO) {
                FeatureTooltipUtil.showTooltip(this,
                        "HANDLER_VIEW_FOLDERS_TOOLTIP",
                        2,
                        R.string.tooltip_view_photo_folders,
                        mLlAlbumContainer,
                        HPToast.Position.BOTTOM, () -> !isNavigationDrawerVisible(),  true, true);
            }
        }
        // Makes the next onStart treat this return as coming back from a screen this activity
        // opened, not from the background.
        isComingFromBackground = false;
    }

    @Override
    public void onSprocketServiceConnected(SprocketService service) {
        // The info agent gets the service first. The firmware apply modal follows only when an
        // upgrade finished on another screen and this object is exactly GalleryActivity, since a
        // subclass's simple name would not match.
        fetchInfoAgent.onSprocketServiceConnected(service);

        if (this.getClass().getSimpleName().equals(GalleryActivity.class.getSimpleName()) && isProcessUpgradeFinishedInOtherScreen) {
            callFirmwareApplyModal(true, false, null);
        }

        // Next the stored recent printer is migrated, the client listener attached, supply bundle
        // state refreshed and the newer firmware check run.
        migratePrinters(service);
        attachConnectionListener();
        initializeSupplyBundle();
        checkFirmwareUpgradeNew();
    }

    public void attachConnectionListener(){
        // Both outcomes refresh the print-queue badge, so it updates even when no device can be
        // reached. On success the client is kept for later queue lookups and receives
        // mSprocketListener through a threaded dispatcher.
        getSprocketService().getCurrentDevice(new SprocketService.DeviceAccessListener() {
            @Override
            public void onSelectedDevice(SprocketClient client) {
                sprocketClient = client;
                updatePrintQueueCount();
                client.addListener(new SprocketClientListenerThreadedDispatcher(mSprocketListener));
            }

            @Override
            public void onError(SprocketException exception) {
                updatePrintQueueCount();
            }
        });

    }

    private void disposeClient() {
        // Releases the current client and clears the field, so a second call does nothing. It runs
        // before any reattach and when the service is going away.
        if (sprocketClient != null) {
            sprocketClient.removeListener(mSprocketListener);
            sprocketClient.dispose();
            sprocketClient = null;
        }
    }

    @Override
    public void onSprocketServiceDisconnecting(SprocketService service) {
        // The client is released first and the agent told second, both before the service goes
        // away.
        disposeClient();
        fetchInfoAgent.onSprocketServiceDisconnecting();
    }

    @Override
    public void onSprocketServiceActiveDeviceChanged(SprocketDevice oldDevice, SprocketDevice newDevice) {
        super.onSprocketServiceActiveDeviceChanged(oldDevice, newDevice);
        // Drops the old device's client and attaches to the new current device before the agent is
        // told.
        disposeClient();
        attachConnectionListener();
        fetchInfoAgent.onSprocketServiceActiveDeviceChanged(getSprocketService());
    }

    @Override
    public void onSprocketServiceDeviceConnectionFull() {
        if (getSprocketService() != null) {
            // The message is the full-connection description formatted with the active device's
            // display name, shown as an alert snackbar.
            String description = String.format(getApplicationContext().getString(R.string.oobe_setup_error_full_description),
                    getSprocketService().getCurrentActiveDevice().getDisplayName());
            SnackBarView toastView = SnackBarView.make(mSnackbarContainer)
                    .setText(description)
                    .setSeverity(SnackBarView.Severity.ALERT);
            getSnackbarManager().showSnackBar(toastView, 4, 5000L, true,
                    getString(R.string.status_caps));
        }
    }

    private void migratePrinters(SprocketService service) {

        // One-time migration of a printer name stored under "recent_printer". Each bonded device
        // whose display name exactly matches is made active, with callbacks that do nothing. The
        // key is removed afterwards whether or not a device matched, so the same stored name is
        // not migrated twice.
        String recentPrinter = StoreUtil.getValue("recent_printer", null, this);
        if (recentPrinter != null) {
            for (SprocketDevice sprocketDevice : service.getBondedDevices()) {
                if (sprocketDevice.getDisplayName().equals(recentPrinter)) {
                    service.selectActiveDevice(sprocketDevice, new SprocketService.DeviceAccessListener() {
                        @Override
                        public void onSelectedDevice(SprocketClient client) {

                        }

                        @Override
                        public void onError(SprocketException exception) {

                        }
                    });
                }
            }
            StoreUtil.remove("recent_printer", this);
        }
    }

    public void updatePrintQueueCount(){
        // Counts jobs from the client and the queue service as they stand; either field can still
        // be null before its connection is made. The click handler opens the print queue with
        // whichever client is current at the time of the click.
        int printQueueCount  = PrintQueueActivity.getPrintQueueCount(sprocketClient,mQueueService);
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PrintQueueActivity.goToPrintQueue(GalleryActivity.this, sprocketClient, GoogleAnalyticsUtil.ActionName.GALLERY);

            }
        };

        // The badge text is zero-padded to two digits: 7 gives "07", 25 gives "25" and 123 gives
        // "123". A count of 0 passes null text.
        mHomeBar.setRightNavIcon(getPrintQueueIconFromCount(printQueueCount), printQueueCount == 0 ? null : String.format(Locale.getDefault(), "%02d", printQueueCount), onClickListener);

    }

    private int getPrintQueueIconFromCount(int printCount) {
        // Stores the count globally, then picks the icon. 0 or less uses queue_active, 1 to 19 the
        // normal queue icon, and 20 or more the full icon; for example, 19 gives
        // ic_print_queue_icon and 20 gives ic_print_queue_full.
        ApplicationController.printCount = printCount;
        if (printCount > 0) {
            if (printCount < 20) {
                return R.drawable.ic_print_queue_icon;
            } else {
                return R.drawable.ic_print_queue_full;
            }
        }
        return R.drawable.queue_active;
    }


    /**
     * Bound in onStart and unbound in onStop. On connect the service is kept for getQueueService,
     * and the toolbar, print-queue badge and supply bundle button are refreshed.
     */
    ServiceConnection mQueueServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            mQueueService = ((QueueService.QueueServiceBinder)service).getService();
            setToolbarImage();
            updatePrintQueueCount();
            initializeSupplyBundle();
        }
        @Override
        public void onServiceDisconnected(ComponentName arg0) {
            mQueueService = null;
        }

    };
    @Override
    public void onStart() {
        super.onStart();
        ApplicationController.isfromGalleryDone = false;
        // A cloud asset download is requested on every start, not only the first.
        downloadCloudAssets();

        Intent intent = new Intent(this, QueueService.class);
        bindService(intent, mQueueServiceConnection, Context.BIND_AUTO_CREATE);

        // The CP4 service binds alongside the queue service. onStop unbinds both, so each start
        // and stop pair binds and unbinds each service once.
        bindService(new Intent(this, CP4ServiceClass.class), serviceConnection, Context.BIND_AUTO_CREATE);
        // A start that follows a preview or an activity result sees false here, so no refresh is
        // allowed. The flag is then set back to true for the start after that.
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
        // Matches the two bindService calls in onStart. Unbinding does not call
        // onServiceDisconnected, so mQueueService and cp4ServiceClass keep their last values.
        unbindService(mQueueServiceConnection);
        unbindService(serviceConnection);
    }


    private BroadcastReceiver broadcastReceiverFiveMinutes = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            fetchUrbanAirshipMessages();
        }
    };

    /**
     * Registered in onResume for "queue_size_changed" and "queue_print_job_removed". It refreshes
     * the badge only while the sprocket service is available.
     */
    private BroadcastReceiver broadcastReceiverPrintQueue = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(getSprocketService() != null) {
                updatePrintQueueCount();
            }
        }
    };

    /**
     * Any change in connection state refreshes the badge, and reaching CONNECTED also reruns the
     * firmware check.
     */
    private SprocketClientListener mSprocketListener = new AbstractSprocketClientListener() {
        @Override
        public void onConnectedStateChanged(SprocketClient client, SprocketClientListener.ConnectedState connectedState) {
            updatePrintQueueCount();
            if(connectedState == SprocketClientListener.ConnectedState.CONNECTED){
                checkFirmwareUpgradeNew();
            }
        }
    };

    private BroadcastReceiver broadcastReceiverLogoutRequest = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            runOnUiThread(() -> {
                // Only "instagram_logout_request" maps to a source (INSTAGRAM); any other action is
                // ignored. Work is posted to the UI thread.
                int sourceId = (intent.getAction() != null && intent.getAction().equals("instagram_logout_request")) ? ImageSourceFactory.INSTAGRAM : ImageSourceFactory.UNKNOWN;
                if (sourceId != ImageSourceFactory.UNKNOWN) {
                    onLogoutRequest(sourceId);
                }
            });
        }
    };

    /**
     * Feeds supply bundle and firmware state from the info agent. If a connection change arrives
     * with a null device while a firmware update is running or its snackbar is showing, the
     * disconnected error pops up and both flags are cleared, so the popup does not repeat.
     */
    private FetchInfoAgent.Listener mInfoListener = new FetchInfoAgent.Listener() {
        @Override
        public void onConnectedStateChanged(SprocketDevice device, SprocketClientListener.ConnectedState connectedState) {
            if (device != null) {
                initializeSupplyBundle();
            } else if (mFWUpdationIsRunning || mFWUpdationSnackbarVisible) {
                DialogUtils.buildDialogHP600FirmwareUpgradeErrorPopUp(GalleryActivity.this,
                        getString(R.string.sprocket_title_printer_disconnected),
                        getString(R.string.sprocket_error_printer_disconnected), true, null);
                mFWUpdationSnackbarVisible = false;
                mFWUpdationIsRunning = false;
            }
        }

        @Override
        public void onDeviceState(SprocketDeviceState deviceState) {
            // Only device states that carry info refresh the supply bundle.
            if (deviceState.getInfo() != null) {
                initializeSupplyBundle();
            }
        }

        @Override
        public void onSelectedDeviceChanged(SprocketDevice device, SprocketClientListener.ConnectedState connectedState) {
        }
    };

    /**
     * Attached to the source tab bar. Returning true consumes every event, and only ACTION_UP is
     * turned into a performClick.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if(event.getAction() == MotionEvent.ACTION_UP){
            v.performClick();
        }
        return true;
    }


    /**
     * Null until the queue service binds, and again after it disconnects unexpectedly.
     */
    @Override
    public QueueService getQueueService() {
        return mQueueService;
    }


    public void downloadCloudAssets(){
        Intent intent = new Intent(this, DownloadCloudAssetsService.class);
        intent.setAction("CLOUD_ASSETS_START_COMMAND_ACTION_START");
        startService(intent);
    }

    public void callOnResume() {
        // Refreshes only the QZONE page's login state and the home bar, through updateFragments.
        Log.d("SPROCKET_LOG", "GalleryActivity:callOnResume:153 ");
        updateFragments(ImageSourceFactory.QZONE);
    }

    private void startActions(Bundle savedInstanceState) {
        ExecuteFirstAction executeFirstAction = getExecuteFirstAction(getIntent().getExtras());
        if (executeFirstAction != null) {
            initializeFirstAction(executeFirstAction);
        }

        // Only a fresh create adds the connectivity fragment. After a recreate the fragment
        // manager restores the old fragment, but this field stays null.
        if(savedInstanceState == null) {
            Log.d("SPROCKET_LOG", "GalleryActivity:startActions NULL BUNDLE CREATING");
            detectConnectivityFragment = new DetectConnectivityFragment();
            getSupportFragmentManager().beginTransaction().add(detectConnectivityFragment, "DetectConnectivityFragment").commit();
        }
    }



    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        // An interrupted permission request delivers empty arrays. Returning before super means
        // such a result reaches neither the base class nor the analytics.
        if (permissions.length < 1 || grantResults.length < 1) {
            Log.e("SPROCKET_LOG", "GalleryActivity:onRequestPermissionsResult:empty arrays");
            return;
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        PermissionUtil.sendPermissionResultsGoogleAnalytics(getApplicationContext(),
                permissions,
                grantResults);

        switch (requestCode) {
            case PERMISSIONS_CAMERA:
                // The camera opens only when every requested permission is now allowed; a single
                // refusal leaves the user on the gallery.
                String[] notAllowedPermissions = PermissionUtil.getNotAllowedPermissions(this, permissions);
                if (notAllowedPermissions.length > 0) break;
                startActivityForResult(new Intent(this, CameraKitActivity.class), CAMERA_ACTIVITY_REQUEST);
                break;
            case 269:
                // Nothing to do for this request.
                break;
            default:
                // From API 33 storage access is checked through READ_MEDIA_IMAGES, and before that
                // through WRITE_EXTERNAL_STORAGE. Only the first permission in the result is
                // looked at, and a grant reopens PHOTO.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU){
                    if (PermissionUtil.hasPermission(permissions[0],
                            android.Manifest.permission.READ_MEDIA_IMAGES,
                            grantResults[0])) {
                        imageSourceSelected(ImageSourceFactory.PHOTO);
                    }
                }else {
                    if (PermissionUtil.hasPermission(permissions[0],
                            android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            grantResults[0])) {
                        imageSourceSelected(ImageSourceFactory.PHOTO);
                    }
                }
                break;
        }
    }
    private void initializeToolbar() {
    }

    private void initializeOptionsBar() {
        // The select item on the options bar starts in its normal mode, where a tap toggles
        // multi-select. setMultipleSelectMode and unsetMultipleSelectMode later swap its tap
        // action.
        multiSelection = new GallerySelectionOptionBarItem(R.id.action_select,
                (view) -> {
                    enablePhotoSelectionOption();
                });
        mOptionsBar.add(multiSelection);
    }

    private void initializeTabs() {
        // Binds the tab bar to the pager with a custom tab layout and no visible indicator, and
        // routes its touches through onTouch.
        OptionBarSwipeableView socialNetworksBar = (OptionBarSwipeableView) findViewById(R.id.social_networks_bar);
        socialNetworksBar.setCustomTabView(R.layout.view_tab_item, R.id.tab_txt_item);
        socialNetworksBar.setOnTouchListener(this);
        socialNetworksBar.setSelectedIndicatorColors(Color.TRANSPARENT);
        socialNetworksBar.setViewPager(imageSourcePager);
        socialNetworksBar.setOnPageChangeListener(new OptionBarSwipeableView.PageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int position) {
                try {
                    // In multi-select mode a page change schedules a photo refresh on the main
                    // looper: 3000 ms for the page at index 3 and 500 ms for the others. Any
                    // exception is printed and swallowed, so the app bar still expands and the
                    // action bar is still rebuilt.
                    if(selectMultiplePhotos){
                        if(position ==3){
                            refreshPhotosOnTap(3000);
                        }else{
                            refreshPhotosOnTap(500);
                        }
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
                galleryAppbar.setExpanded(true);
                updateActionBar();
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }

            @Override
            public void onPageClick(int position) {
                // Tapping any tab hides the back-to-top tooltip. Tapping the tab at index 3 in
                // multi-select mode also schedules a refresh after 500 ms.
                FeatureTooltipUtil.dismissTooltip("BACK_TO_TOP_TOOLTIP",true);
                try {
                    if(selectMultiplePhotos && position==3) {
                        refreshPhotosOnTap(500);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
    }

    private void setAlbumContainerVisibility(int visibility){
        mLlAlbumContainer.setVisibility(visibility);
    }

    /**
     * An empty selection vibrates and shows a toast. Otherwise every selected item is placed on
     * the current canvas and sent to the preview in pick order.
     */
    @OnClick(R.id.ll_preview_photo)
    public void openPreviewFragment() {
        if (!selectedPhotos.isEmpty()) {
            Intent intent = new Intent(this, PreviewActivity.class);
            ArrayList<ImageData> arrayList = new ArrayList<>();
            for(Map.Entry<String, ImageData> it : selectedPhotos.entrySet()) {
                ImageData imageDataItem = it.getValue();
                // Every selected item from PHOTO_RECOMMEND sends its own multi-select metric event.
                if(imageDataItem.getImageSourceId() == ImageSourceFactory.PHOTO_RECOMMEND){
                    MetricsManager.getInstance(getApplicationContext()).sendEventRecommendedPhotosMultiSelect();
                }
                // The photos go on the current canvas, which the preview's ruler starts from.
                ImageUtil.setCanvas(imageDataItem, ApplicationController.canvas_width, ApplicationController.canvas_height);
                arrayList.add(it.getValue());
            }
            // When the user comes back from the preview, the next onStart treats it as a return
            // from this screen, not as coming back from the background.
            isComingFromBackground = false;
            PreviewActivity.putImageDataExtra(intent, arrayList);
            startActivity(intent);
        } else {
            AnimatorUtil.vibrateOnClick(this);
            Toast.makeText(this, R.string.no_photo_selected_warning_message, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Called when the album selector is tapped and when a supply bundle result asks for albums. It
     * deselects the album on the current page's fragment.
     */
    @OnClick(R.id.ll_album_container)
    public void onAlbumsClicked() {
        getCurrentImageSourceFragment().albumDeselected();
    }

    private void openCamera() {
        // Opens the camera screen directly, without expecting a result. The camera icon in the
        // home bar uses it.
        Intent intent = new Intent(this, CameraKitActivity.class);
        startActivity(intent);
    }

    private void setupNavigationDrawer() {
        // The toolbar icon closes this activity.
        drawerLayout.setDrawerShadow(R.drawable.drawer_shadow, GravityCompat.START);
        toolbarIcon.setOnClickListener((v) -> finish());
    }

    /**
     * Taps within 1500 ms of the last accepted one are ignored. If a tap was accepted at 10,000 ms
     * elapsed, one at 11,000 ms returns early and one at 11,600 ms goes through. The screen is
     * opened for a result so that a SUPPLY_BUNDLE_RESULT_ALBUM reply reaches onActivityResult.
     */
    @OnClick(R.id.bundle_button)
    public void startContactInfoDrawer() {
        long SLIDE_DURATION = 1500;
        if (SystemClock.elapsedRealtime() - mLastClickTime < SLIDE_DURATION){
            return;
        }

        Log.d(LOG_TAG, "SupplyBundleActivity :: startContactInfoFragment");

        Intent intent = new Intent(this.getApplicationContext(), SupplyBundleActivity.class);
        Bundle bundle = new Bundle();
        bundle.putBoolean("SHOW_STATUS_VIEW",true);
        bundle.putString("SUPPLY_BUNDLE_FRAGMENT_ID", SupplyBundleActivity.SupplyBundleFragments.ContactInfo.name());
        // The album label is passed along only while the album container is visible.
        if(mLlAlbumContainer.getVisibility()==View.VISIBLE)
            bundle.putString("SUPPLY_BUNDLE_ALBUM",mTvAlbum.getText().toString());
        intent.putExtras(bundle);

        startActivityForResult(intent, SupplyBundleActivity.SUPPLY_BUNDLE_REQUEST);
        AnimatorUtil.addSlideOverReadingForwardAnimation(this);
        // The time is recorded after the launch, so the debounce window starts from the accepted
        // tap.
        mLastClickTime = SystemClock.elapsedRealtime();
    }


    private void startNavigationDrawer() {
        // Opens the drawer, then resets actionOpenDirectly to OPEN_DIRECTLY_ROOT when the launch
        // carried extras.
        openDrawer();

        if (this.getIntent().getExtras() != null) actionOpenDirectly = OPEN_DIRECTLY_ROOT;
    }

    private void enableNavigationFlow(ActionBar actionBar) {
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);
    }

    private void initializeSourceAdapter() {
        // Builds the adapter once from the configured source list and attaches it to the pager;
        // later calls return at once.
        if (adapter != null) {
            return;
        }
        adapter = new ImageSourcePagerAdapter(this, getSupportFragmentManager(), ImageSourcesHandler.getImageSourcesList(this));
        imageSourcePager.setAdapter(adapter);
    }

    private void updateSourceAdapter() {
        if (adapter == null) {
            return;
        }
        adapter.setImageSources(ImageSourcesHandler.getImageSourcesList(this));
    }

    public void showGridLayout(boolean selected){
        // Sets grid or list on the adapter and refreshes its fragments, without touching showGrid
        // or the options icon.
        adapter.setShowGrid(selected);
        adapter.updateFragments();
    }

    private void changeButton() {
        // Flips between grid and list, then swaps the option icon so it offers the other layout,
        // and logs the switch. Turning grid on shows the list icon with the LIST label; turning it
        // off shows the grid icon with the GRID label. Each new icon's action calls this method
        // again.
        showGrid = !showGrid;
        adapter.setShowGrid(showGrid);
        adapter.updateFragments();

        if (showGrid) {
            mOptionsBar.replace(R.id.action_change_view, R.drawable.ic_view_as_list, (view) -> {
                changeButton();
            });

            MetricsManager.getInstance(getApplicationContext()).sendEvent(GoogleAnalyticsUtil.CategoryName.PHOTO_GALLERY_CATEGORY,
                    GoogleAnalyticsUtil.ActionName.SWITCH,
                    GoogleAnalyticsUtil.LabelName.LIST);
        } else {
            mOptionsBar.replace(R.id.action_change_view, R.drawable.ic_view_as_grid, (view) -> {
                changeButton();
            });

            MetricsManager.getInstance(getApplicationContext()).sendEvent(GoogleAnalyticsUtil.CategoryName.PHOTO_GALLERY_CATEGORY,
                    GoogleAnalyticsUtil.ActionName.SWITCH,
                    GoogleAnalyticsUtil.LabelName.GRID);
        }
    }

    private void clickOnTagToPrint() {
        // Needs an album open on the current page. It then flips the general tag flag and, for a
        // logged-in Instagram or Facebook page, that source's own flag as well.
        if (!getCurrentImageSourceFragment().hasAlbumSelected()) {
            return;
        }
        tagIconEnabled = !tagIconEnabled;
        int position = imageSourcePager.getCurrentItem();
        int id = (int) adapter.getItemId(position);
        ImageSource imageSource = ImageSourceFactory.getImageSource(this, id);
        CharSequence sourceName = adapter.getPageTitle(position);


        // The per-source tag flags flip only for logged-in INSTAGRAM and FACEBOOK.
        if (imageSource.getId() == ImageSourceFactory.INSTAGRAM && imageSource.isLoggedIn()) {
            tagInstagramIconEnabled = !tagInstagramIconEnabled;
        }

        if (imageSource.getId() == ImageSourceFactory.FACEBOOK && imageSource.isLoggedIn()) {
            tagFacebookIconEnabled = !tagFacebookIconEnabled;
        }

        // Only a logged-in page that supports tag search changes its tag state, and it is given
        // the page title.
        if (canShowTagSearch(imageSource.getId()) &&imageSource.isLoggedIn()) {
            getCurrentImageSourceFragment().changeTagState(sourceName);
        }

        // If either tag tooltip is on screen and the button is pressed, a pressed-with-tooltip
        // event is sent; otherwise a plain toggle event with the current pressed state is sent.
        if (FeatureTooltipUtil.isTooltipShowing("HANDLER_INSTAGRAM_TOOLTIP",
                "HANDLER_FACEBOOK_TOOLTIP") && tagButtonPressed)
            MetricsManager.getInstance(this).sendEventPressedTagWhenTooltipOn(imageSource.getId());
        else
            MetricsManager.getInstance(this).sendEventTagToggle(tagButtonPressed, imageSource.getId());
    }

    private void unselectTagButton() {
        // Clears all three tag flags and restores the unpressed tag icon, whose tap leads back
        // into clickOnTagToPrint.
        tagIconEnabled = false;
        tagInstagramIconEnabled = false;
        tagFacebookIconEnabled = false;
        mHomeBar.setPositiveIcon(R.drawable.ic_tag_icon_normal, (view) -> clickOnTagToPrint());

    }

    private void changePhotoSelectionOption() {
        // Outside multi-select it only enables the select item. Inside, it leaves the mode and
        // keeps select enabled only if the page has an album open, then rebuilds the home bar and
        // hides the selection count and its button.
        if(!selectMultiplePhotos){
            mOptionsBar.setEnabled(R.id.action_select, true);
        } else{
            clearListOfPhotos();
            boolean isSelectionEnableForNonRecommendation = getCurrentImageSourceFragment().hasAlbumSelected();
            mOptionsBar.setEnabled(R.id.action_select, isSelectionEnableForNonRecommendation);
            setHomeBarCenterImage();
            showCameraButton();
        }
    }

    private void enablePhotoSelectionOption() {
        // Toggles multi-select. When leaving, it clears the selection, hides the count and its
        // button, and rebuilds the home bar. When entering, clearListOfPhotos runs first and
        // resets the label to "select", so the "clear" label must be set after it. The flag then
        // flips on, the options item shows 0 selected, and the pages are told. The center view is
        // disabled because nothing is picked yet, and the count and button appear.
        String getValue;
        if (selectMultiplePhotos) {
            clearListOfPhotos();
            showCameraButton();
            setHomeBarCenterImage();
            return;
        } else {
            getValue = getString(R.string.clear);
            clearListOfPhotos();
        }
        mTvSelectImage.setText(getValue);
        selectMultiplePhotos = !selectMultiplePhotos;
        setMultipleSelectMode();
        adapter.updateFragment(selectMultiplePhotos);
        mHomeBar.setCenterViewEnabled(false);
        setHomeBarCenterImage();
        hideCameraButton();
    }

    public void refreshGooglePhotos(boolean selected){
        // Tells the adapter, after 2500 ms on the main looper, to refresh Google photos with the
        // given flag.
        new Handler(Looper.getMainLooper()).postDelayed(() -> adapter.updateFragmentForGooglePhotos(selected), 2500);
    }

    public void refreshPhotosOnTap(int delaInMillis){
        // Same refresh with the flag always true, after the delay the caller gives; onPageSelected
        // and onPageClick pass 500 or 3000 ms.
        new Handler(Looper.getMainLooper()).postDelayed(() -> adapter.updateFragmentForGooglePhotos(true), delaInMillis);
    }


    private void clearListOfPhotos() {
        // The flag is set false before the adapter is told, so the pages receive false. The map is
        // then emptied and the label goes back to "select". The views that show the count are not
        // touched here.
        selectMultiplePhotos = false;
        unsetMultipleSelectMode();
        adapter.updateFragment(selectMultiplePhotos);
        selectedPhotos.clear();
        mTvSelectImage.setText(getString(R.string.select));
    }

    private void showCameraButton() {
        // Resets the count text to "0" and hides the count, the floating button and its frame.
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

    private void unsetMultipleSelectMode(){
        // Outside multi-select, tapping the select item enters the mode.
        multiSelection.unsetMultipleSelectMode(mOptionsBar, view -> enablePhotoSelectionOption());
    }

    private void setMultipleSelectMode() {
        setMultipleSelectMode(0);
    }

    private void setMultipleSelectMode(int numOfElements) {
        // Inside multi-select, the item shows the current count, and tapping it calls
        // changePhotoSelectionOption, which leaves the mode.
        multiSelection.setMultipleSelectMode(mOptionsBar, numOfElements, view -> changePhotoSelectionOption());
    }

    /**
     * Back is handled in priority order and only the first match runs: leave multi-select; else
     * close the tag search; else, when the page reports shouldShowAlbumList, deselect the album;
     * else leave the screen. For example, on an album with tag search on, the first back closes
     * the search and the second deselects the album.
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
            int id = (int) adapter.getItemId(position);
            // update search ui panel
            getCurrentImageSourceFragment().hideSearchTagPanel();
            // The toggle-off event is logged with the page's item id as the source id.
            MetricsManager.getInstance(this).sendEventTagToggle(false, id);

        } else if (getCurrentImageSourceFragment().shouldShowAlbumList()) {
            getCurrentImageSourceFragment().albumDeselected();
        } else {
            // After the default back handling, the selection is cleared, its count views are
            // hidden and the action bar is rebuilt.
            super.onBackPressed();
            clearListOfPhotos();
            multipleSelectedPhotos.setText(String.valueOf(selectedPhotos.size()));
            multipleSelectedPhotos.setVisibility(View.GONE);
            buttonMultipleSelectedPhotos.hide();
            frameFloatingButtonSelectedPhotos.setVisibility(View.GONE);
            updateActionBar();
        }
    }

    /**
     * Set by onPhotoSelected so that the next onResume skips one updateActionBar call; that resume
     * then clears it.
     */
    private boolean isback = false;

    @Override
    public void onResume() {
        super.onResume();
        Log.d("SPROCKET_LOG", "GalleryActivity:onResume");
        // A resume right after picking a single photo skips the action bar rebuild.
        if (isback == true) {
            isback = false;

        } else {
            updateActionBar();
        }

        // Worked out before the refresh steps, so the print-started snackbar uses the
        // multiple-print text when one is available.
        String text = getMultiplePrintText() != null ? getMultiplePrintText() : getString(R.string.sending_to_printer1);
        // On every resume the timer service starts and the four receivers register, and onPause
        // unregisters the same four. After that come deeplink routing, the app review check, the
        // firmware status and checks, and silent login.
        startTimerService();
        registerBroadcastReceiverFiveMinutes();
        registerBroadcastReceiverPrintQueue();
        registerBroadcastReceiverJobFinished();
        registerBroadcastReceiverLogoutRequest();
        checkDeeplink();
        checkForAppReviewRequest();
        updateFirmwareApplyStatus();
        checkFirmwareUpgradeAvailable();
        callSilentLoginApi();

        // Only one snackbar state applies. A print in progress shows the print-started snackbar. A
        // running firmware update, or its visible snackbar, brings the download snackbar back
        // after 2000 ms. Otherwise any device status snackbar is dismissed.
        if(isPrintingDone){
            showSprocketStudioPlusPrintStartedSnackbar(text);
        } else if(mFWUpdationSnackbarVisible || mFWUpdationIsRunning){
            new Handler().postDelayed(() -> showHP600FirmwareDownloadSnackbar(getFirmwareSnackbarText(), getFirmwareSelectedSprocketDevice()), 2000);
        }
        else {
            dismissDeviceStatusSnackbar();
        }

        // When the page at index 1 has Instagram tag search on, the typed tag is handed to the
        // fragment again and the cursor is moved to its end.
        if (imageSourcePager.getCurrentItem() == 1) {
            if (tagInstagramIconEnabled) {
                SelectionFragment currentFragment = getCurrentImageSourceFragment();
                if (currentFragment != null) {
                    currentFragment.setTextEditText(mHPPrefixedEditText.getText().toString().trim());
                    if (mHPPrefixedEditText.getText().length() > 0) {
                        mHPPrefixedEditText.setSelection(mHPPrefixedEditText.getText().length());
                    }
                }

            }
        }
        // The back-to-top tooltip appears once getRecyclerViewScrollingPercentage returns 3 or
        // more.
        if (SelectPhotoFragment.getRecyclerViewScrollingPercentage() >= 3) {
            showBackToTopToolTips();

        }

    }

    private void updateFirmwareApplyStatus() {
        // While no reset-printer dialog is showing, the stored apply status moves one step through
        // getNextSate. While such a dialog is up, it stays as it is.
        if (!isResetPrinterDialogShowing()) {
            Context context = getApplicationContext();
            if (context != null) {
                Constants.FirmwareApplyUpdateStatus
                        .setCurrentStatus(
                                Constants.FirmwareApplyUpdateStatus
                                        .getNextSate(Constants.FirmwareApplyUpdateStatus.getCurrentStatus(context)), context);
            }
        }
    }

    private void executePrinterEligibleActions() {
        // Only one run can be in flight: while the action is EXECUTING, a second call returns at
        // once. With a service present it marks the action EXECUTING and, for an eligible printer
        // inside its valid period, fetches the printed page count. An enrolled printer may order
        // supplies. An unenrolled printer at a resupply threshold not yet ignored is asked for
        // shipping details. Every other case ends with DONE. Outside the valid period the
        // subscription-ended dialog is shown.
        if (getSupplyBundleAction() == Constants.SupplyBundleAction.EXECUTING) {
            Log.d("SPROCKET_LOG", "GalleryActivity:executePrinterEligibleActions::EXECUTING");
            return;
        }
        if (getSprocketService() != null) {
            Log.d("SPROCKET_LOG", "GalleryActivity:executePrinterEligibleActions:setSupplyBundleAction:EXECUTING");
            setSupplyBundleAction(Constants.SupplyBundleAction.EXECUTING);
            SupplyBundleController supplyBundleController = SupplyBundleController.getInstance(getSprocketService(), getApplicationContext());
            if (supplyBundleController.isSupplyBundleEligible()) {
                if (supplyBundleController.isValidPeriod()) {
                    supplyBundleController.getPrintPages(getSprocketService(), new SupplyBundleController.getPrintPagesResult() {
                        @Override
                        public void onResult(Integer printPages) {
                            if (supplyBundleController.isPrinterEnrolled()) {
                                checkForSupply(supplyBundleController, printPages);
                            } else {
                                // The ignore flag is looked up by the trigger id for this page
                                // count, the same id that saveIgnoreMissingContacts stores.
                                if (supplyBundleController.isOnResupplyThreshold(printPages) && !supplyBundleController.getIgnoreMissingContactInfo(supplyBundleController.getResupplyTriggerId(printPages))) {
                                    notifyMissingInfo(printPages, supplyBundleController);
                                } else {
                                    setSupplyBundleAction(Constants.SupplyBundleAction.DONE);
                                }
                            }
                        }

                        @Override
                        public void onError(SprocketException e) {
                            // A failed page count read still releases the EXECUTING guard.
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

    private void checkSupplyBundlePendingActions() {
        Log.d("SPROCKET_LOG", "GalleryActivity:checkSupplyBundlePendingActions");
        SupplyBundleController supplyBundleController = SupplyBundleController.getInstance(getSprocketService(), getApplicationContext());
        checkEligiblePending(supplyBundleController);
        checkOrdersPending(supplyBundleController);
    }

    private void checkOrdersPending(SupplyBundleController supplyBundleController) {
        if (getSupplyBundleAction() != Constants.SupplyBundleAction.EXECUTING && supplyBundleController.isSupplyBundleEligible()) {
            supplyBundleController.sendPendingOrders(getSprocketService());
        }
    }

    private void checkEligiblePending(SupplyBundleController supplyBundleController) {
        if (getSupplyBundleAction() == Constants.SupplyBundleAction.EXECUTING) {
            Log.d("SPROCKET_LOG", "GalleryActivity:checkEligiblePending:SupplyBundleController:EXECUTING");
            return;
        }
        DeviceInfo.Status statusEntitlement = supplyBundleController.getActivePrinterSupplyBundleStatus();

        if (statusEntitlement == DeviceInfo.Status.REQUEST_FAILED || statusEntitlement == DeviceInfo.Status.NOT_AVAILABLE) {
            Log.d("SPROCKET_LOG", "GalleryActivity:checkEligiblePending:setSupplyBundleAction:EXECUTING");
            setSupplyBundleAction(Constants.SupplyBundleAction.EXECUTING);
            supplyBundleController.setSupplyBundleStatusListener(new SupplyBundleController.SupplyBundleStatusListener() {
                @Override
                public void onSupplyBundleStatusSuccess(DeviceInfo.Status status) {
                    setupSupplyBundleButton();
                }

                @Override
                public void onSupplyBundleStatusError(SprocketException e) {
                    Log.d("SPROCKET_LOG", "GalleryActivity:checkEligiblePending:onSupplyBundleStatusError:setSupplyBundleAction:DONE " + e.toString());
                    setSupplyBundleAction(Constants.SupplyBundleAction.DONE);
                }
            });
            supplyBundleController.requestStatus();
        }

    }


    private void notifySubscriptionEnds(SupplyBundleController supplyBundleController) {
        // The message is HTML: the thanks text, a blank line, then the second text with a link
        // whose target is the buy-paper URL resource. Underlines are removed, and
        // LinkMovementMethod makes the link tappable.
        CustomDialogFragment.CustomDialogMessage message = new CustomDialogFragment.CustomDialogMessage() {
            @Override
            public void setMessage(HPTextView textView) {
                Spannable span = (Spannable) FontTextUtil.fromHtml(getString(R.string.supply_bundle_thanks_text) +
                        "<br><br>" + getString(R.string.supply_bundle_thanks_text_2,
                        "<a href=\"" + getString(R.string.buy_paper_url) + "\">" + getString(R.string.supply_bundle_thanks_text_link) + "</a>"));
                FontTextUtil.removeUnderlineFromLinks(span);
                textView.setText(span);
                textView.setMovementMethod(LinkMovementMethod.getInstance());
            }
        };

        // Confirming reads the page count with empty callbacks, marks the subscription as ended,
        // refreshes the button and releases the EXECUTING guard.
        DialogUtils.buildSupplyBundleEnds(getApplicationContext(), () -> {
            supplyBundleController.getPrintPages(getSprocketService(), new SupplyBundleController.getPrintPagesResult() {
                @Override
                public void onResult(Integer printPages) {
                }

                @Override
                public void onError(SprocketException e) {
                }
            });
            supplyBundleController.setSubscriptionEnds();
            setupSupplyBundleButton();
            setSupplyBundleAction(Constants.SupplyBundleAction.DONE);
        }, message)
                .show(getSupportFragmentManager());

    }


    private void checkForSupply(SupplyBundleController supplyBundleController, int printPages) {
        // At a resupply threshold an order is placed, and both success and error release the
        // guard. Below the threshold the guard is released at once.
        if (supplyBundleController.isOnResupplyThreshold(printPages)) {
            supplyBundleController.setSupplyBundleOrderListener(new SupplyBundleController.SupplyBundleOrderListener() {
                @Override
                public void onSupplyBundleOrderSuccess() {
                    setSupplyBundleAction(Constants.SupplyBundleAction.DONE);
                }

                @Override
                public void onSupplyBundleOrderError(SprocketException e) {
                    setSupplyBundleAction(Constants.SupplyBundleAction.DONE);
                }
            });
            supplyBundleController.orderSupply(printPages, false);
        } else {
            setSupplyBundleAction(Constants.SupplyBundleAction.DONE);
        }

    }

    private void notifyMissingInfo(Integer printPages, SupplyBundleController supplyBundleController) {
        // The page count is formatted into the shipping details text. The first action opens the
        // supply bundle screen with a slide. The second stores the ignore flag for this trigger
        // and releases the guard.
        String description = getString(R.string.need_shipping_details_text, printPages);


        DialogUtils.buildAddSupplyBundleDetails(getApplicationContext(), printPages, description,
                () -> {
                    Intent intent = new Intent(getApplicationContext(), SupplyBundleActivity.class);
                    startActivityWithSlideAnimation(intent);
                },
                () -> {
                    saveIgnoreMissingContacts(printPages);
                }).show(getSupportFragmentManager());

    }

    private void saveIgnoreMissingContacts(int dataBasePrintPages) {
        // Keyed by the resupply trigger id for this page count, which
        // executePrinterEligibleActions checks before asking again.
        SupplyBundleController supplyBundleController = SupplyBundleController.getInstance(getSprocketService(), getApplicationContext());
        supplyBundleController.storeIgnoreMissingContactInfo(supplyBundleController.getResupplyTriggerId(dataBasePrintPages));
        setSupplyBundleAction(Constants.SupplyBundleAction.DONE);
    }

    private void registerBroadcastReceiverJobFinished() {
        // A "queue_finish_printing" broadcast reruns executePrinterEligibleActions through
        // broadcastReceiverJobFinished.
        LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(getApplicationContext());
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("queue_finish_printing");
        lbm.registerReceiver(broadcastReceiverJobFinished, intentFilter);
    }

    private void registerBroadcastReceiverLogoutRequest() {
        // Listens for "instagram_logout_request", the only action that
        // broadcastReceiverLogoutRequest maps to a source.
        LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(getApplicationContext());
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("instagram_logout_request");
        lbm.registerReceiver(broadcastReceiverLogoutRequest, intentFilter);
    }

    private BroadcastReceiver broadcastReceiverJobFinished = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            executePrinterEligibleActions();
        }
    };


    private void checkForAppReviewRequest() {
        // Check if it is time to request an app review
        ApplicationController.checkForAppReviewRequest(this);
    }

    private void checkDeeplink() {
        // Check if is open from deeplink
        if (IS_DEEPLINK) {
            IS_DEEPLINK = false;
            if (DEEPLINK_CALL == 1) {
                checkGoogleSharedFolderInvites();
            } else {
                imageSourceSelected(ImageSourceFactory.PHOTO);
            }
        }
    }

    private void checkGoogleSharedFolderInvites() {
        // Posted to the UI thread. Only a pending invite that is not yet joined or no longer
        // active switches to the Google page and shows the join dialog. googleSharedFolderView is
        // set here and not cleared by any method in this class, so a later call shows no second
        // join dialog. endOobeFlow runs on every call, whether or not there is an invite.
        runOnUiThread(() -> {
            GoogleImageSource googleImageSource = getGoogleImageSource();
            if (googleImageSource != null) {
                InternalEvent pendingInviteEvent = googleImageSource.getPendingInviteEvent();
                if (pendingInviteEvent != null) {
                    if (!pendingInviteEvent.hasJoined() || !pendingInviteEvent.isActive()) {
                        imageSourceSelected(googleImageSource.getId());
                        GoogleSharedFolderView.JoinSharedFolderDialogListener joinSharedFolderDialogListener
                                = new GalleryActivityJoinSharedFolderListener(this, googleImageSource);

                        if (googleSharedFolderView == null) {
                            googleSharedFolderView = new GoogleSharedFolderView(this);
                            googleSharedFolderView.joinSharedFolderDialog(pendingInviteEvent,
                                    joinSharedFolderDialogListener);
                        }
                    }
                }
            }
            endOobeFlow();
        });
    }

    final void openGoogleSharedAlbum(AlbumHeader album) {
        // Clears the Google page's cached albums and then selects the given album. It does nothing
        // while that page's fragment is absent from the adapter's map.
        GoogleImageSource googleImageSource = getGoogleImageSource();
        SelectionFragment fragment = adapter.imageSourceToFragment.get(googleImageSource.getId());
        if (fragment != null) {
            fragment.clearAlbumsCache();
            fragment.albumSelected(album);
        }
    }

    private GoogleImageSource getGoogleImageSource() {
        // Returns null when GOOGLE is not in the configured source list.
        GoogleImageSource imageSource = (GoogleImageSource) ImageSourceFactory.getImageSource(this, ImageSourceFactory.GOOGLE);
        List<ImageSource> imageSources = ImageSourcesHandler.getImageSourcesList(this);
        return imageSources.contains(imageSource) ? imageSource : null;
    }

    private void tagSearchEdittextListener() {
        // Pressing Done on the keyboard hands the trimmed tag to the current page, keeps the
        // cursor at the end and returns true to consume the action. Any other action returns false
        // and gets default handling.
        mHPPrefixedEditText.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                SelectionFragment fragment = getCurrentImageSourceFragment();
                if (fragment != null) {
                    fragment.setTextEditText(mHPPrefixedEditText.getText().toString().trim());
                    if (mHPPrefixedEditText.getText().length() > 0) {
                        mHPPrefixedEditText.setSelection(mHPPrefixedEditText.getText().length());
                    }
                }
                return true;
            }
            return false;
        });

        // Clear asks the page to clear its search, empties the field and gives it focus again.
        mClearButton.setOnClickListener(v -> {
            SelectionFragment fragment = getCurrentImageSourceFragment();
            if (fragment != null) {
                fragment.onClearButtonClick();
                mHPPrefixedEditText.setText("");
                mHPPrefixedEditText.requestFocus();
            }
        });
    }

    /**
     * Unregisters the four receivers that onResume registered.
     */
    @Override
    protected void onPause() {
        super.onPause();
        Log.d("SPROCKET_LOG", "GalleryActivity:onPause");
        LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcastReceiverPrintQueue);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcastReceiverFiveMinutes);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcastReceiverJobFinished);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcastReceiverLogoutRequest);
    }

    @Override
    public void internetDisconnected() {
        // With an adapter present, every page is told the network is gone before the snackbar
        // check.
        if (adapter == null) return;
        adapter.updateNetworkStatus(false);
        ImageSource source = getCurrentItemType();

        // No offline snackbar is shown while PHOTO is current.
        if (source.getId() != ImageSourceFactory.PHOTO) {
            SnackBarView toastView = SnackBarView.make(mSnackbarContainer)
                    .setText(R.string.no_internet)
                    .setSeverity(SnackBarView.Severity.DEFAULT);
            getSnackbarManager().showSnackBar(toastView, 3, 5000L, true, "NETWORK");
        }
    }

    @Override
    public void internetConnected() {
        // On reconnect the pages are told, but no snackbar is shown.
        if (adapter == null) return;
        adapter.updateNetworkStatus(true);
    }

    /**
     * Maps the pager's current position to its item id, then to the ImageSource.
     * getCurrentImageSource does the same without the log.
     */
    @Override
    public ImageSource getCurrentItemType() {
        Log.d("SPROCKET_LOG", "GalleryActivity:getCurrentItemType");
        int item = imageSourcePager.getCurrentItem();
        int id = (int) adapter.getItemId(item);
        return ImageSourceFactory.getImageSource(this, id);
    }

    /**
     * Rebuilds the header from the current page. With an album open, the album row is shown, the
     * picker is disabled only for Instagram, the screen is reported as "title Photos", and view
     * change and select are enabled. Without an album, the album row is still shown, the screen is
     * reported as Albums when logged in or Login Screen otherwise, view change is disabled, and
     * select is disabled unless multi-select is already on. The album label, toolbar, home bar and
     * per-source tooltip are then updated in that order.
     */
    @Override
    public void updateActionBar() {
        Log.d("SPROCKET_LOG", "GalleryActivity:updateActionBar");
        int position = imageSourcePager.getCurrentItem();
        SelectionFragment fragment = getCurrentImageSourceFragment();
        CharSequence sourceName = adapter.getPageTitle(position);
        String sourceNameWithoutIcon = adapter.getDefaultPageTitle(position);
        // When there is a page title, it is recorded as the photo source for crash reports.
        if (sourceName != null) {
            CrashUtil.setPhotoSource(sourceName.toString());
        }
        ImageSource imageSource = ImageSourceFactory.getImageSource(this, (int) adapter.getItemId(position));

        if(fragment != null && fragment.hasAlbumSelected()){
            setAlbumContainerVisibility(View.VISIBLE);
            if(imageSource != null) {
                // INSTAGRAM has a fixed title, so its album picker arrow is hidden and the
                // container disabled.
                if (imageSource.getId() == ImageSourceFactory.INSTAGRAM) {
                    albumDropdownArrow.setVisibility(View.INVISIBLE);
                    mLlAlbumContainer.setEnabled(false);
                } else {
                    albumDropdownArrow.setVisibility(View.VISIBLE);
                    mLlAlbumContainer.setEnabled(true);
                }
            }
            MetricsManager.getInstance(getApplicationContext()).changeScreen(String.format(IMAGE_SOURCE_SCREEN_FORMAT, sourceNameWithoutIcon, SELECT_PHOTO_SCREEN));
            if (mOptionsBar != null) {
                mOptionsBar.setEnabled(R.id.action_change_view, true);
                mOptionsBar.setEnabled(R.id.action_select, true);
            }
        }else {
            if (imageSource != null && imageSource.needsLogin() && imageSource.isLoggedIn()){
                setAlbumContainerVisibility(View.VISIBLE);
                MetricsManager.getInstance(getApplicationContext()).changeScreen(String.format(IMAGE_SOURCE_SCREEN_FORMAT, sourceNameWithoutIcon, SELECT_ALBUM_SCREEN));
            } else if (imageSource != null && !imageSource.needsLogin() && imageSource.isLoggedIn()){
                setAlbumContainerVisibility(View.VISIBLE);
                MetricsManager.getInstance(getApplicationContext()).changeScreen(String.format(IMAGE_SOURCE_SCREEN_FORMAT, sourceNameWithoutIcon, SELECT_ALBUM_SCREEN));
            } else {
                setAlbumContainerVisibility(View.VISIBLE);
                MetricsManager.getInstance(getApplicationContext()).changeScreen(String.format(IMAGE_SOURCE_SCREEN_FORMAT, sourceNameWithoutIcon, LOGIN_SCREEN));
            }
            if (mOptionsBar != null) {
                if (!selectMultiplePhotos) {
                    mOptionsBar.setEnabled(R.id.action_select, false);
                }
                mOptionsBar.setEnabled(R.id.action_change_view, false);
            }
        }

        // The label becomes the remembered album name for the tab in selectedTab when there is
        // one, else the fragment's album name. It is set only when that album string is not empty.
        if (fragment != null) {
            String album;
            if(fragment.hasAlbumSelected())
                album = fragment.getAlbumName(true);
            else
                album = getString(R.string.empty);

            if (selectedTab.equals("Instagram")) {
                if (!TextUtils.isEmpty(album)) {
                    if (!(previouInstaName.equals("")))
                        mTvAlbum.setText(previouInstaName);
                    else
                        mTvAlbum.setText(album);
                }
            } else if (selectedTab.equals("Facebook")) {
                if (!TextUtils.isEmpty(album)) {
                    if (!(previouFacebookName.equals("")))
                        mTvAlbum.setText(previouFacebookName);
                    else
                        mTvAlbum.setText(album);
                }
            } else if (selectedTab.equals("Google")) {
                if (!TextUtils.isEmpty(album)) {
                    if (!(previouGoogleName.equals("")))
                        mTvAlbum.setText(previouGoogleName);
                    else
                        mTvAlbum.setText(album);
                }
            } else {
                if (!TextUtils.isEmpty(album)) {
                    if (!(previouAlbumName.equals("")))
                        mTvAlbum.setText(previouAlbumName);
                    else
                        mTvAlbum.setText(album);
                }
            }
        }

        // showTooltip runs last, so its per-source label and picker state override what was set
        // above.
        setToolbarImage();
        setHomeBarCenterImage();
        showTooltip(imageSource);

        mHomeBar.findViewById(R.id.iv_positive_action);
        if(showTagButton && imageSource.isLoggedIn()) {
            View.OnClickListener clickListener = view -> clickOnTagToPrint();
        }
    }

    /**
     * Sets selectedTab and the album row for the page's source. Instagram always shows its fixed
     * name with the picker disabled. Facebook, Google and PHOTO show a remembered album name with
     * the picker enabled, or their default name with the picker disabled when none is remembered.
     * Tag tooltips anchor on the home bar's positive action icon and appear only while
     * showTagButton is set and the source is logged in. Other sources change nothing here.
     */
    public void showTooltip(ImageSource imageSource){

        if (imageSource.getId() == ImageSourceFactory.INSTAGRAM) {
            if ((previouInstaName.equals("")))
            {
                albumDropdownArrow.setVisibility(View.INVISIBLE);
                mLlAlbumContainer.setEnabled(false);
                mTvAlbum.setText( R.string.instagram);
            }
            else
            {
                albumDropdownArrow.setVisibility(View.INVISIBLE);
                mLlAlbumContainer.setEnabled(false);
                mTvAlbum.setText(R.string.instagram);
            }
            selectedTab = "Instagram";
            if(showTagButton && imageSource.isLoggedIn()) {
                FeatureTooltipUtil.showTooltip(this,
                        "HANDLER_INSTAGRAM_TOOLTIP",
                        1,
                        R.string.tooltip_tag_text,
                        R.drawable.ic_tooltip_tag,
                        mHomeBar.findViewById(R.id.iv_positive_action),
                        HPToast.Position.TOP, null, () -> !isNavigationDrawerVisible(),true, false);
            }

        } else if (imageSource.getId() == ImageSourceFactory.FACEBOOK) {
            selectedTab = "Facebook";
            if ((previouFacebookName.equals("")))
            {
                albumDropdownArrow.setVisibility(View.INVISIBLE);
                mLlAlbumContainer.setEnabled(false);
                mTvAlbum.setText( R.string.facebook);
            }
            else
            {
                albumDropdownArrow.setVisibility(View.VISIBLE);
                mLlAlbumContainer.setEnabled(true);
                mTvAlbum.setText(previouFacebookName);
            }
            if(showTagButton && imageSource.isLoggedIn()) {
                FeatureTooltipUtil.showTooltip(this,
                        "HANDLER_FACEBOOK_TOOLTIP",
                        1,
                        R.string.tooltip_tag_text,
                        R.drawable.ic_tooltip_tag,
                        mHomeBar.findViewById(R.id.iv_positive_action),
                        HPToast.Position.TOP, null, () -> !isNavigationDrawerVisible(),true, false);
            }
        }else if (imageSource.getId() == ImageSourceFactory.GOOGLE) {
            selectedTab = "Google";
            if ((previouGoogleName.equals("")))
            {
                albumDropdownArrow.setVisibility(View.INVISIBLE);
                mLlAlbumContainer.setEnabled(false);
                mTvAlbum.setText( R.string.google);
            }
            else
            {
                albumDropdownArrow.setVisibility(View.VISIBLE);
                mTvAlbum.setText(previouGoogleName);
                mLlAlbumContainer.setEnabled(true);

            }
            if(showTagButton && imageSource.isLoggedIn()) {
                FeatureTooltipUtil.showTooltip(this,
                        "HANDLER_FACEBOOK_TOOLTIP",
                        1,
                        R.string.tooltip_tag_text,
                        R.drawable.ic_tooltip_tag,
                        mHomeBar.findViewById(R.id.iv_positive_action),
                        HPToast.Position.TOP, null, () -> !isNavigationDrawerVisible(),true, false);
            }

        }else if (imageSource.getId() == ImageSourceFactory.PHOTO) {

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    selectedTab = "Gallery";
                    if ((previouAlbumName.equals(""))) {
                        albumDropdownArrow.setVisibility(View.INVISIBLE);
                        mLlAlbumContainer.setEnabled(false);
                        mTvAlbum.setText( R.string.all_album_name);
                    } else {
                        albumDropdownArrow.setVisibility(View.VISIBLE);
                        mTvAlbum.setText(previouAlbumName);
                        mLlAlbumContainer.setEnabled(true);
                    }
                }
            });

        }
    }

    private ImageSource getCurrentImageSource() {
        int position = imageSourcePager.getCurrentItem();
        int id = (int) adapter.getItemId(position);
        return ImageSourceFactory.getImageSource(this, id);
    }

    public void openGoogleSharedFolder() {
        // Switches to the Google page, logs the share tap and opens the create-folder dialog. Both
        // outcomes rebuild the home bar on the UI thread, and success also opens the new folder's
        // album. getGoogleImageSource returns null when Google is not configured, and the result
        // is used here without a check, so callers must only reach this with Google present.
        ImageSource imageSource = getGoogleImageSource();
        imageSourceSelected(imageSource.getId());
        Copilot.getInstance().Report.logEvent(new TapShareEvent("gallery"));

        GoogleSharedFolderView.CreateSharedFolderDialogListener dialogListener
                = new GoogleSharedFolderView.CreateSharedFolderDialogListener() {
            @Override
            public void onSuccess(InternalEvent createdEvent) {
                runOnUiThread(() -> {
                    setupGoogleSharedFolderInHomeBar();
                    openGoogleSharedAlbum(createdEvent.getAlbumHeader());
                });
            }

            @Override
            public void onError(GSFCreateSharedFolderException e) {

                Log.d("SPROCKET_LOG", "GalleryActivity:onError create shared folder");
                runOnUiThread(() -> setupGoogleSharedFolderInHomeBar());
            }
        };
        GoogleSharedFolderView googleSharedFolderView = new GoogleSharedFolderView(this);
        googleSharedFolderView.createGoogleSharedFolderDialog(dialogListener);
    }

    /**
     * After a recreate, a restored "CustomDialogFragment" is dismissed and the matching shared
     * folder dialog is opened again: view-and-share when the active folder has been joined,
     * create-folder otherwise. Nothing reopens when Google is not configured.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        DialogFragment fragment = (DialogFragment) getSupportFragmentManager().findFragmentByTag("CustomDialogFragment");

        if (fragment != null) {
            fragment.dismiss();
            GoogleImageSource googleImageSource = getGoogleImageSource();
            if (googleImageSource != null) {
                InternalEvent event = googleImageSource.getCurrentActiveSharedFolder();
                boolean hasJoined = event != null && event.hasJoined();
                if (hasJoined) {
                    openViewAndShareGoogleSharedFolder();
                } else {
                    openGoogleSharedFolder();
                }
            }
        }
    }

    /**
     * Sending an invite shares the album name and link. Stopping sharing only logs. Success and
     * error both rebuild the home bar on the UI thread. Nothing opens when Google is not
     * configured.
     */
    public void openViewAndShareGoogleSharedFolder() {

        GoogleSharedFolderView.ViewAndShareDialogListener viewAndShareDialogListener
                = new GoogleSharedFolderView.ViewAndShareDialogListener() {
            @Override
            public void sendInvite(String albumName, String sharingUrl) {
                Log.d("SPROCKET_LOG", "GalleryActivity:ViewAndShareDialog:sendInvite clicked");
                ShareUtils.shareGSFEvent(GalleryActivity.this, albumName, sharingUrl);
            }

            @Override
            public void stoppedSharing(InternalEvent internalEvent) {
                Log.d("SPROCKET_LOG", "GalleryActivity:ViewAndShareDialog:stopSharing clicked");
            }

            @Override
            public void onSuccess() {
                Log.d("SPROCKET_LOG", "GalleryActivity:ViewAndShareDialog:onSuccess ");
                runOnUiThread(() -> setupGoogleSharedFolderInHomeBar());
            }

            @Override
            public void onError(GSFViewAndShareSharedFolderException e) {
                Log.d("SPROCKET_LOG", "GalleryActivity:ViewAndShareDialog:onError " + e.getMessage());
                runOnUiThread(() -> setupGoogleSharedFolderInHomeBar());
            }
        };

        GoogleImageSource googleImageSource = getGoogleImageSource();
        if (googleImageSource != null) {
            InternalEvent event = googleImageSource.getCurrentActiveSharedFolder();
            new GoogleSharedFolderView(this).viewAndShareEventDialog(event, viewAndShareDialogListener);
        }
    }

    private void setHomeBar(ImageSource image, int icon, View.OnClickListener listener) {
        // Fills the home bar for the given source, starting from the default tag icon and tap. In
        // multi-select with a logged-in source, the center becomes the continue button to the
        // preview, enabled only when something is picked.
        int secondaryIcon = R.drawable.ic_tag_icon_normal;
        View.OnClickListener secondaryListener = (view) -> clickOnTagToPrint();

        if (getSelectMultiplePhotos() && image.isLoggedIn()) {
            mHomeBar.setCenterViewEnabled(!selectedPhotos.isEmpty());
            icon = R.drawable.ic_continue;
            listener = (view) -> openPreviewFragment();
        }

        // PHOTO gets no sign-out icon, no tag icon and no tag filter bar. Other sources show
        // sign-out only when logged in.
        if (image.getId() != ImageSourceFactory.PHOTO) {
            int logOutIcon = image.isLoggedIn() && image.getId() != ImageSourceFactory.PHOTO ? R.drawable.ic_sign_out : 0;
            Runnable logoutListener = () -> onLogoutRequest(image.getId());

            // Tapping the sign-out icon opens the sign-out dialog, which is handed onLogoutRequest
            // for this source.
            mHomeBar.setNegativeIcon(logOutIcon , (view) -> DialogUtils.buildDialogSignOut(GalleryActivity.this, image, logoutListener).show(getSupportFragmentManager()));
            if (tagButtonPressed) {
                secondaryIcon = R.drawable.ic_tag_icon_pressed;
            }

            // The tag tap is wired only for a logged-in source. The icon is the pressed one while
            // tagButtonPressed is set.
            View.OnClickListener actionListener = image.isLoggedIn() ? secondaryListener: null;
            // The tag toggle exists only for INSTAGRAM and FACEBOOK and only when logged in. While
            // pressed it restores that source's last queried tag and slides the filter bar in.
            if (image.getId() == ImageSourceFactory.INSTAGRAM || image.getId() == ImageSourceFactory.FACEBOOK) {
                secondaryIcon = image.isLoggedIn() && image.getId() != ImageSourceFactory.PHOTO ? secondaryIcon : 0;
                mHomeBar.setPositiveIcon(secondaryIcon, actionListener);
                if (tagButtonPressed) {
                    mHPPrefixedEditText.setText(getPreviousQueriedTag(image.getId()));
                    visibleAnimation(View.VISIBLE);
                } else {
                    mTagFilterView.setVisibility(View.GONE);
                }
            } else {
                mTagFilterView.setVisibility(View.GONE);
            }
        } else {
            mHomeBar.setNegativeIcon(0, null);
            mHomeBar.setPositiveIcon(0, null);
            mTagFilterView.setVisibility(View.GONE);
        }
        // The camera icon and the center view are set whatever the source.
        mHomeBar.setLeftNavIcon(R.drawable.new_camera_button_icon, (view) -> openCamera());
        mHomeBar.setCenterView(icon, false, listener);
        // Runs last so that on GOOGLE the shared-folder icon replaces whatever positive icon was
        // set above.
        setupGoogleSharedFolderInHomeBar();
    }

    private void visibleAnimation(int toVisible) {
        // Slides the tag filter bar in from the bottom over 300 ms, with the drawer layout as the
        // scene root so the visibility change is animated.
        Transition transition = new Slide(Gravity.BOTTOM);
        transition.setDuration(300);
        transition.addTarget(mTagFilterView);
        TransitionManager.beginDelayedTransition(drawerLayout, transition);
        mTagFilterView.setVisibility(toVisible);
    }

    private String getPreviousQueriedTag(int sourceId) {
        String tag = "";
        if (sourceId == ImageSourceFactory.FACEBOOK) {
            // Each of FACEBOOK and INSTAGRAM remembers its last queried tag. Other sources get the
            // empty string resource.
            tag = StoreUtil.getValue("LAST_QUERIED_TAG_FACEBOOK", "", this);
        } else if (sourceId == ImageSourceFactory.INSTAGRAM) {
            tag =  StoreUtil.getValue("LAST_QUERIED_TAG_INSTAGRAM", "", this);
        } else {
            tag = getResources().getString(R.string.empty);
        }

        return tag;
    }

    final void setupGoogleSharedFolderInHomeBar() {
        // Rebuilds the shared folder state. Without a Google source, the positive icon is cleared
        // and nothing else happens. When logged out, there is no tap action and the icon is grey.
        // When logged in, a tap opens view-and-share once the folder is joined and create-folder
        // otherwise. The icon is set only on the Google page, but the snackbar and timer follow
        // the joined state on any page.
        ImageSource imageSource = getCurrentItemType();
        boolean isGoogleSelected = imageSource.getId() == ImageSourceFactory.GOOGLE;
        GoogleImageSource googleImageSource = getGoogleImageSource();
        boolean isGoogleUser = false;
        boolean joined = false;
        View.OnClickListener listener = null;
        InternalEvent activeEvent = null;
        // With GOOGLE absent, the positive icon is cleared and nothing else changes.
        if (googleImageSource == null) { // Google Photos is not among the image sources
            mHomeBar.setPositiveIcon(null, null);
            return;
        } else if (googleImageSource.isLoggedIn()) {
            isGoogleUser = true;
            activeEvent = googleImageSource.getCurrentActiveSharedFolder();
            joined = activeEvent != null && activeEvent.hasJoined();
            listener = joined ? (view) -> openViewAndShareGoogleSharedFolder() :
                    (view) -> openGoogleSharedFolder();
        }
        Drawable googleIcon = getGoogleSharedFolderIcon(joined, isGoogleUser, isGoogleSelected);
        // While joined, one handler re-runs this method when the folder's time runs out; a time
        // left of 90 posts a re-run after 90,000 ms. Further joined calls keep the first timer.
        // Leaving the joined state dismisses the snackbar, cancels the pending re-run and drops
        // the handler, so the next join starts a new timer.
        if (joined) {
            if (eventDurationHandler == null) {
                eventDurationHandler = new Handler();
                eventDurationHandler.postDelayed(() -> setupGoogleSharedFolderInHomeBar(), activeEvent.getTimeLeft() * 1000L);
            }
            googleSharedFolderSnackbar.show();
        } else {
            googleSharedFolderSnackbar.dismiss();
            if (eventDurationHandler != null) {
                eventDurationHandler.removeCallbacksAndMessages(null);
                eventDurationHandler = null;
            }
        }

        // The shared-folder icon is set only while GOOGLE is the current page.
        if (isGoogleSelected) {
            mHomeBar.setPositiveIcon(googleIcon, listener);
        }
    }

    private Drawable getGoogleSharedFolderIcon(boolean hasJoined, boolean isLoggedIn, boolean isGoogleSelected) {
        // Off the Google page there is no icon. On it, the icon is tinted dark grey when logged
        // out, light green once joined, and left as drawn otherwise. mutate keeps the tint from
        // reaching other users of the same drawable.
        if (isGoogleSelected) {
            Drawable iconDrawable = AppCompatResources.getDrawable(this, R.drawable.ic_google_shared_folder);
            if (!isLoggedIn) {
                int color = ContextCompat.getColor(this, R.color.dark_grey);
                iconDrawable.mutate().setColorFilter(color, PorterDuff.Mode.SRC_IN);
            } else if (hasJoined) {
                int color = ContextCompat.getColor(this, R.color.light_green);
                iconDrawable.mutate().setColorFilter(color, PorterDuff.Mode.SRC_IN);
            }
            return iconDrawable;
        }
        return null;
    }

    private void setHomeBarCenterImage() {

        ImageSource imageSource = ImageSourceFactory.getImageSource(this, (int) adapter.getItemId(imageSourcePager.getCurrentItem()));
        if (imageSource != null) {
            // A logged-in source shows its own icon, and tapping it scrolls to the top. A
            // logged-out source shows sign-in, except PHOTO, which keeps its icon with the
            // center disabled.
            if (imageSource.needsLogin() && imageSource.isLoggedIn()) {
                mHomeBar.setCenterViewEnabled(true);
                setHomeBar(imageSource, imageSource.getGalleryIcon(), (view) -> scrollToTop());
            } else if (!imageSource.needsLogin() && imageSource.isLoggedIn()) {
                mHomeBar.setCenterViewEnabled(true);
                setHomeBar(imageSource, imageSource.getGalleryIcon(), (view) -> scrollToTop());
            } else {
                mHomeBar.setCenterViewEnabled(imageSource.getId() != ImageSourceFactory.PHOTO);
                int icon = imageSource.getId() == ImageSourceFactory.PHOTO ? imageSource.getGalleryIcon() : R.drawable.ic_sign_in;
                setHomeBar(imageSource, icon, (view) -> onLoginRequest(imageSource.getId()));
            }
        }
    }

    private void scrollToTop() {
        getCurrentImageSourceFragment().scrollToTop();
    }

    @Override
    public void setToolbarImage() {
        if(hasPendingData()){
            toolbarIcon.setImageResource(R.drawable.backblack);
        }else{
            toolbarIcon.setImageResource(R.drawable.backblack);
        }

    }

    private boolean hasPendingData() {
        // Reads the stored new-inbox-messages flag, which is false when unset.
        return StoreUtil.getValue("INBOX_NEW_MESSAGES", false, this);
    }

    public void imageSourceSelected(int imageSourceId) {
        // Turns a source id into its pager position and shows that page. When the page actually
        // changes, the page-change listener then updates the action bar.
        imageSourcePager.setCurrentItem(adapter.getPositionByItemId(imageSourceId));
    }

    public void processingLogoutFromNavDrawer(int imageSourceId) {
        // Same page switch as imageSourceSelected, reached after a logout from the drawer.
        imageSourcePager.setCurrentItem(adapter.getPositionByItemId(imageSourceId));
    }

    /**
     * In multi-select only the count on the options item and the continue button change, with
     * continue disabled at zero. Outside it the whole action bar is rebuilt.
     */
    @Override
    public void onNumberOfPhotosSelectedChanged() {
        if (getSelectMultiplePhotos()) {
            setMultipleSelectMode(selectedPhotos.size());
            mHomeBar.setCenterViewEnabled(!selectedPhotos.isEmpty());
            mHomeBar.setCenterView(R.drawable.ic_continue, false, (view) -> openPreviewFragment());
        } else {
            updateActionBar();
        }
    }

    /**
     * Always ends in multi-select with nothing picked. Outside the mode, the first call enables
     * the select item and the second enters the mode. Inside it, the first call clears the
     * selection and leaves the mode, so the second enters it again empty.
     */
    @Override
    public void onLongPressPhotoSelected() {
        changePhotoSelectionOption();
        enablePhotoSelectionOption();
    }

    /**
     * True only while the general tag flag is on and the source is Instagram or Facebook.
     * canShowTagSearch is the same check without the flag.
     */
    @Override
    public boolean isTagSearchEnabled(int imageSourceId) {
        return tagIconEnabled && (imageSourceId == ImageSourceFactory.INSTAGRAM || imageSourceId == ImageSourceFactory.FACEBOOK);
    }
    public boolean canShowTagSearch(int imageSourceId) {
        return imageSourceId == ImageSourceFactory.INSTAGRAM || imageSourceId == ImageSourceFactory.FACEBOOK;
    }

    /**
     * Marks the next resume to skip its action bar rebuild. Position 0 is the blank canvas: the
     * global flag is set and the preview opens for a result with request code 99. Any other
     * position opens the canvas-adjust preview without a result.
     */
    @Override
    public void onPhotoSelected(View image, ImageData item, int position) {
        isback=true;
        ApplicationController.isback = true;
        if (position == 0) {
            Copilot.getInstance().Report.logEvent(
                    new ImageSelectedEvent("blank_canvas_selected")
            );
            ApplicationController.isBlankCanvasSelected = true;
            startActivityForResult(PreviewUtil.buildPreviewIntent(GalleryActivity.this, item), 99);
        } else {
            Copilot.getInstance().Report.logEvent(
                    new ImageSelectedEvent("gallery_image_selected")
            );
            ApplicationController.isBlankCanvasSelected = false;

            startActivity(PreviewUtil.buildPreviewForCanvasAdjustIntent(GalleryActivity.this, item));
        }
    }

    @Override
    public void onPhotoSelectionAvailable(Fragment imageSourceFragment, int imageSourceId) {
    }

    /**
     * Only a report from the page being shown triggers a rebuild. The int source id is compared
     * with the adapter's long item id.
     */
    @Override
    public void onPhotoSelectionUnavailable(Fragment imageSourceFragment, int imageSourceId) {
        if (imageSourceId == adapter.getItemId(imageSourcePager.getCurrentItem())) {
            updateActionBar();
        }
    }


    /**
     * When offline, any source but PHOTO gets the no-internet snackbar and a login state refresh
     * instead of a login screen.
     */
    @Override
    public void onLoginRequest(int imageSourceId) {
        ImageSource imageSource = ImageSourceFactory.getImageSource(this, imageSourceId);

        // PHOTO is exempt from the offline check. When the connectivity fragment was not
        // created (after a recreate), the check is skipped.
        if (imageSourceId != ImageSourceFactory.PHOTO && detectConnectivityFragment != null  && !detectConnectivityFragment.isNetworkAvailable()) {
            SnackBarView toastView = SnackBarView.make(mSnackbarContainer)
                    .setText(R.string.no_internet)
                    .setSeverity(SnackBarView.Severity.DEFAULT);
            getSnackbarManager().showSnackBar(toastView, 3, 5000L, true, "NETWORK");
            updateFragments(imageSourceId);
            return;
        }

        // The source's login fragment is added to the login container. When its request completes,
        // the tooltip flag for Instagram or Facebook is reset and the source's social media tag is
        // set or removed to match the new login state. The page is refreshed if the request
        // produced a result, and the fragment is removed. A failed request is logged and the
        // fragment is still removed.
        LoginFragment fragment = imageSource.createLoginFragment();

        fragment.getRequest().whenReady(request -> {
            try {
                checkWhatSocialMedia(imageSource);
                String tag = UAEvents.buildSocialMediaTag(imageSource.getName());
                if (imageSource.isLoggedIn()) {
                    UAEvents.setTag(tag);
                } else {
                    UAEvents.removeTag(tag);
                }
                if (request.get() != null)
                    updateFragments(imageSourceId);

            } catch (InterruptedException | ExecutionException e) {
                Log.e("SPROCKET_LOG", "Login error: " + imageSource.getName(), e);

            }
            getSupportFragmentManager().beginTransaction().remove(fragment).commit();
        });
        getSupportFragmentManager().beginTransaction().add(R.id.login_fragment_layout, fragment, "login_fragment").commit();
    }

    @Override
    public void onLogoutRequest(int imageSourceId) {
        // Logs the source out, resets its tag tooltip flag, removes its social media tag and
        // refreshes its page and the home bar.
        ImageSource imageSource = ImageSourceFactory.getImageSource(this, imageSourceId);
        imageSource.logout();
        checkWhatSocialMedia(imageSource);
        UAEvents.removeTag(UAEvents.buildSocialMediaTag(imageSource.getName()));
        updateFragments(imageSourceId);
    }

    public void onLogoutSprocketRequest() {
        // When online, the account sign-out runs. When offline, an alert asks the user to connect
        // first and nothing is signed out.
        if (NetworkUtil.isNetworkAvailable(this)) {
            handleSignOut();
        } else {
            Context context = ApplicationController.context;
            context.getString(R.string.no_internet_connection);
            showAlertDialog(context.getString(R.string.please_connect_to_internet));
        }
    }

    public void onJoinNowRequest() {
        // Before sign-up opens, the social sources are logged out. An offline guest is marked for
        // elevation, and the first-time, later and back-press flags are set false.
        Copilot.getInstance().Report.logEvent(new TapMenuItemAnalyticsEvent("join_sprocket", "gallery(join_sprocket)"));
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

    private void handleSignOut() {
        // The elevated-user flag is cleared before the logout request is sent, and the logout then
        // runs as a non-anonymous one.
        Copilot.getInstance().Report.logEvent(new TapMenuItemAnalyticsEvent("logout", "gallery(logout)"));
        StoreUtil.savePair("USER_ELEVATE", false, getBaseContext());
        // Sign out copilot
        Copilot.getInstance().Report.logEvent(new LoggedOutAnalyticsEvent());
        logoutCopilot(false);
    }

    private void logoutCopilot(boolean isAnonymous)
    {
        // On success the social sources are logged out too. On ConnectivityError or GeneralError
        // the local logout still goes ahead, but the social sources stay logged in. Any other
        // error value leaves the user where they are.
        Copilot.getInstance().Manage.CopilotConnect.Auth.logout().build().execute(new RequestListener<Void, LogoutError>() {
            @Override
            public void success(Void unused) {
                logoutSocialMedia();
                handleLogout(isAnonymous);
            }

            @Override
            public void error(LogoutError logoutError) {
                switch (logoutError) {
                    case ConnectivityError:
                        handleLogout(isAnonymous);
                        break;
                    case GeneralError:
                        handleLogout(isAnonymous);
                        break;
                }
            }
        });
    }

    /**
     * Both paths clear KEY_FIRST_TIME, open sign-up and finish every activity in the task with
     * finishAffinity. The anonymous path also clears the do-it-later flag; the other path clears
     * the two login flags.
     */
    private void handleLogout(boolean isAnonymous)
    {
        if(isAnonymous) {
            Intent intent = new Intent(this, SignUpOptionActivity.class);
            StoreUtil.savePair("KEY_FIRST_TIME", false, getBaseContext());
            StoreUtil.savePair("KEY_IS_ILLDO_IT_LATER_NEXTTIME", false, getBaseContext());
            startActivity(intent);
            finishAffinity();
        } else {
            Intent intent = new Intent(this, SignUpOptionActivity.class);
            StoreUtil.savePair("KEY_FIRST_TIME", false, getBaseContext());
            StoreUtil.savePair("KEY_IS_LOGIN_FIRSTTIME", false, getBaseContext());
            StoreUtil.savePair("KEY_IS_LOGIN_NEXTTIME", false, getBaseContext());
            startActivity(intent);
            finishAffinity();
        }
    }


    private void logoutSocialMedia(){
        // Each logout goes through onLogoutRequest, so each page and the home bar are refreshed as
        // it happens.
        onLogoutRequest(ImageSourceFactory.INSTAGRAM);
        onLogoutRequest(ImageSourceFactory.FACEBOOK);
        onLogoutRequest(ImageSourceFactory.GOOGLE);
    }

    private void showAlertDialog(String message) {
        // Shows the shared alert layout with only the detail text set; OK dismisses it.
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.dialog_alert);
        TextView tv_alert = (TextView) dialog.findViewById(R.id.tv_alert);
        TextView tv_detail = (TextView) dialog.findViewById(R.id.tv_detail);
        tv_detail.setText(message);

        final Button bt_ok = (Button) dialog.findViewById(R.id.bt_ok);

        FontTextUtil.setFont(tv_detail, FontTextUtil.FontType.HPSimplified_Lt, this);
        FontTextUtil.setFont(bt_ok, FontTextUtil.FontType.HPSimplified_Rg, this);
        FontTextUtil.setFont(tv_alert, FontTextUtil.FontType.Lucida_Grande, this);


        bt_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               dialog.dismiss();
            }
        });

        dialog.show();


    }

    private void showAlertDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.dialog_alert);
        TextView tv_alert = (TextView) dialog.findViewById(R.id.tv_alert);
        TextView tv_detail = (TextView) dialog.findViewById(R.id.tv_detail);

        final Button bt_join_now = (Button) dialog.findViewById(R.id.bt_join_now);
        final Button bt_ok = (Button) dialog.findViewById(R.id.bt_ok);

        FontTextUtil.setFont(tv_detail, FontTextUtil.FontType.HPSimplified_Lt, this);
        FontTextUtil.setFont(bt_ok, FontTextUtil.FontType.HPSimplified_Rg, this);
        FontTextUtil.setFont(tv_alert, FontTextUtil.FontType.Lucida_Grande, this);

        tv_alert.setText(R.string.join_now_header);
        tv_detail.setText(R.string.join_now_modal_body);
        bt_join_now.setText(R.string.join_now_header);
        bt_join_now.setVisibility(View.VISIBLE);
        bt_ok.setText(R.string.dialog_cancel);
        bt_join_now.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                onJoinNowRequest();
            }
        });
        bt_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dialog.show();
            }
        });
    }

    private void checkWhatSocialMedia(ImageSource imageSource){
        // Only Instagram and Facebook have a tag tooltip flag. Marking it as not shown lets the
        // tooltip appear again on that source.
        if(imageSource.getId() == ImageSourceFactory.INSTAGRAM){
            FeatureTooltipUtil.setTooltipShown("HANDLER_INSTAGRAM_TOOLTIP", false);
        }else if(imageSource.getId() == ImageSourceFactory.FACEBOOK){
            FeatureTooltipUtil.setTooltipShown("HANDLER_FACEBOOK_TOOLTIP", false);
        }
    }

    final void updateFragments(int imageSourceId) {
        // Checks login again on that source's fragment if it exists, rebuilds the home bar and
        // checks for shared folder invites, which also ends the first-run flow.
        Log.d("SPROCKET_LOG", "GalleryActivity:updateFragments");
        SelectionFragment fragment = adapter.imageSourceToFragment.get(imageSourceId);
        if (fragment != null) {
            fragment.checkIfLogged();
        }
        setHomeBarCenterImage();

        checkGoogleSharedFolderInvites();
    }

    /**
     * Static, so they outlive this instance and are shared with any other instance. showTooltip
     * sets selectedTab, onAlbumSelected stores the picked album name under it, and updateActionBar
     * and showTooltip prefer these names for the album label.
     */
    public static String selectedTab = "Gallery";
    public static String previouAlbumName = "";
    public static String previouFacebookName = "";
    public static String previouGoogleName = "";
    public static String previouInstaName = "";

    /**
     * The album name is filed under selectedTab, not under imageSourceId. The fragment's
     * open-album flag is copied to isOpen and cleared before the fragment opens the album, and the
     * dropdown arrow's rotation is reset to 0.
     */
    @Override
    public void onAlbumSelected(int imageSourceId, AlbumHeader album) {
        if (selectedTab.equals("Instagram"))
            previouInstaName = album.name;
        else if(selectedTab.equals("Facebook"))
            previouFacebookName = album.name;
        else if(selectedTab.equals("Google"))
            previouGoogleName = album.name;
        else
            previouAlbumName = album.name;
        SelectionFragment fragment = adapter.imageSourceToFragment.get(imageSourceId);
        isOpen = fragment.isOpenAlbum;
        fragment.isOpenAlbum = false;
        fragment.albumSelected(album);
        albumDropdownArrow.setRotation(0);
    }
    /**
     * Copy of the fragment's open-album flag from the last album pick.
     */
    private boolean isOpen = false;

    @Override
    public void onAlbumSelectedError(int imageSourceId, Exception reason) {
        SnackBarView toastView = SnackBarView.make(mSnackbarContainer)
                .setText(R.string.firmware_upgrade_error_body)
                .setSeverity(SnackBarView.Severity.ALERT);
        getSnackbarManager().showSnackBar(toastView, 4, 5000L, true,
                getString(R.string.firmware_caps));

        // An album error from GOOGLE also logs that source out.
        if (ImageSourceFactory.GOOGLE == imageSourceId) {
            onLogoutRequest(imageSourceId);
        }
    }

    public SelectionFragment getCurrentImageSourceFragment() {
        // Looks up the current page's fragment by item id, and gives null when the map holds no
        // fragment for that id.
        return adapter.imageSourceToFragment.get((int) adapter.getItemId(imageSourcePager.getCurrentItem()));
    }


    /**
     * When Google's own screen returns, only the Google page and the home bar are refreshed.
     */
    @Override
    public void callOnGoogleActivityResume() {
        updateFragments(ImageSourceFactory.GOOGLE);
    }

    /**
     * A failed Google login shows an alert snackbar.
     */
    @Override
    public void callOnGoogleLoginFail() {
        SnackBarView toastView = SnackBarView.make(mSnackbarContainer)
                .setText(R.string.login_fail)
                .setSeverity(SnackBarView.Severity.ALERT);
        getSnackbarManager().showSnackBar(toastView, 4, 5000L,true,
                getString(R.string.login_caps));

    }

    private void openDrawer() {
        // Logs the menu tap, opens the drawer and dismisses tooltips.
        Copilot.getInstance().Report.logEvent(
                new TapMenuAnalyticsEvent("gallery")
        );
        drawerLayout.openDrawer(GravityCompat.START);
        FeatureTooltipUtil.dismissTooltips();
    }

    /**
     * Resets the firmware flags so the next instance can show the update dialog again, clears the
     * two per-source tag flags and empties the selection.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        mFWUpdationSnackbarVisible = false;
        isFwUpdateDialogNeedToShow = true;
        isFwNotRightNowClicked = false;
        tagInstagramIconEnabled=false;
        tagFacebookIconEnabled=false;
        if (selectedPhotos != null) {
            selectedPhotos.clear();
        }
    }

    public int getSizeSelectedPhotos() {
        return selectedPhotos.size();
    }

    public HashMap<String, Integer> getSelectedKeysInOrder() {
        // Ranks each key by pick order, starting at 1. Picking A, B and C gives A=1, B=2, C=3;
        // removing B and picking it again gives A=1, C=2, B=3. The returned HashMap has no order
        // of its own, so the ranks carry the order.
        HashMap<String, Integer> orderedKeys = new HashMap<>();
        int counter = 0;
        for (Map.Entry<String, ImageData> entry : selectedPhotos.entrySet()) {
            counter = counter + 1;
            orderedKeys.put(entry.getKey(), counter);
        }
        return orderedKeys;
    }

    public void putSelectedPhotos(ImageData imageData) {
        // Videos are keyed by video URI and everything else by image URI. Picking an item that is
        // already there replaces its value but keeps its rank.
        if(imageData.isVideo) {
            String url = imageData.getVideoUri();
            selectedPhotos.put(url, imageData);
        } else {
            selectedPhotos.put(imageData.getImageUri(), imageData);
        }
    }
    public void putSelectedPhotos(ImageData imageData,int imageSourceId) {
        // Instagram video links are keyed up to "&_nc_rid", so two links that differ only after
        // that point share one key: "v.mp4?a=1&_nc_rid=9" becomes "v.mp4?a=1". A link without that
        // part makes substring throw, and the full video URI is used instead.
        if(imageData.isVideo) {
            if (imageSourceId == ImageSourceFactory.INSTAGRAM) {
                try {
                    String str = imageData.videoUri;
                    String AppendedLink = str.substring(0, str.indexOf("&_nc_rid"));
                    selectedPhotos.put(AppendedLink, imageData);
                } catch (Exception e) {
                    e.printStackTrace();
                    selectedPhotos.put(imageData.getVideoUri(), imageData);
                }
            } else {
                selectedPhotos.put(imageData.getVideoUri(), imageData);
            }
        }
        else {
            selectedPhotos.put(imageData.getImageUri(), imageData);
        }
    }

    public void removeSizeSelectedPhotos(String id) {
        // Callers must pass the same key that putSelectedPhotos used, including the trimmed
        // Instagram form.
        selectedPhotos.remove(id);
    }

    public boolean containsSelectedPhotos(String id) {
        // A key mapped to null counts as not selected.
        return selectedPhotos.get(id) != null;
    }

    public boolean getSelectMultiplePhotos() {
        return selectMultiplePhotos;
    }

    private void startTimerService() {
        Intent intent = new Intent(this, TimerService.class);
        startService(intent);
    }

    private void registerBroadcastReceiverFiveMinutes() {
        // Matches the unregister in onPause.
        LocalBroadcastManager.getInstance(this).registerReceiver((broadcastReceiverFiveMinutes),
                new IntentFilter("broadcast_five_minutes")
        );
    }

    private void registerBroadcastReceiverPrintQueue() {
        // Both queue actions go to the same receiver.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("queue_size_changed");
        intentFilter.addAction("queue_print_job_removed");
        LocalBroadcastManager.getInstance(this).registerReceiver(broadcastReceiverPrintQueue, intentFilter);
    }

    private void fetchUrbanAirshipMessages() {
    }

    private void initializeFirstAction(ExecuteFirstAction value) {
        if (value.equals(ExecuteFirstAction.CAMERA)) {
            openGallery();
            openCamera();
        } else if (value.equals(ExecuteFirstAction.GALLERY)) {
            openGallery();
        } else if (value.equals(ExecuteFirstAction.FACEBOOK)) {
            openFacebook();
        } else if (value.equals(ExecuteFirstAction.GOOGLE_PHOTOS)) {
            openGooglePhotos();
        } else if (value.equals(ExecuteFirstAction.INSTAGRAM)) {
            openInstagram();
        } else if (value.equals(ExecuteFirstAction.QZONE)) {
            openQzone();
        }

    }
    private void openGallery() {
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

    public enum ExecuteFirstAction{
        CAMERA("value_open_camera"),
        GALLERY("value_open_gallery"),
        FACEBOOK("value_open_facebook"),
        INSTAGRAM("value_open_instagram"),
        GOOGLE_PHOTOS("value_open_google_photos"),
        QZONE("value_open_qzone");

        private final String firstAction;

        ExecuteFirstAction(String firstAction){
            this.firstAction = firstAction;
        }

        public String getMessage(){
            return firstAction;
        }

    }

    public ExecuteFirstAction getExecuteFirstAction(Bundle bundle){
        return null;
    }

    /**
     * A successful install needs nothing beyond a log.
     */
    @Override
    public void onProviderInstalled() {
        Log.d("SPROCKET_LOG", "GalleryActivity:onProviderInstalled");
    }

    /**
     * Only a user-resolvable error gets the Play services dialog. Its result comes back under
     * ERROR_DIALOG_REQUEST_CODE and sets the retry flag for onPostResume. Cancelling the dialog
     * only logs, and other errors are dropped.
     */
    @Override
    public void onProviderInstallFailed(int errorCode, Intent recoveryIntent) {
        Log.d("SPROCKET_LOG", "GalleryActivity:onProviderInstallFailed");
        GoogleApiAvailability availability = GoogleApiAvailability.getInstance();
        if (availability.isUserResolvableError(errorCode)) {
            // Recoverable error. Show a dialog prompting the user to
            // install/update/enable Google Play services.
            availability.showErrorDialogFragment(
                    this,
                    errorCode,
                    ERROR_DIALOG_REQUEST_CODE,
                    dialog -> {
                        // The user chose not to take the recovery action
                        Log.d("SPROCKET_LOG", "GalleryActivity:onProviderInstallFailed - dialog cancelled");

                    });
        }
    }

    public boolean isNavigationDrawerVisible(){
        return false;
    }

    /**
     * Runs only with a "silentLogin" extra and an available network. Success logs an event.
     * RequiresRelogin saves the session-expired flag and shows the login-expired dialog on the UI
     * thread. Every other error is ignored.
     */
    private void callSilentLoginApi(){

        if(getIntent().getStringExtra("silentLogin") != null){
            if(NetworkUtil.isNetworkAvailable(this)) {
                Copilot.getInstance().Manage.CopilotConnect.Auth.login().silently().build().execute(new RequestListener<Void, LoginSilentlyError>() {
                    @Override
                    public void success(Void unused) {
                        Copilot.getInstance().Report.logEvent(
                                new SilentLoginEvent()
                        );
                    }

                    @Override
                    public void error(LoginSilentlyError loginSilentlyError) {
                        switch (loginSilentlyError){
                            case RequiresRelogin:
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        StoreUtil.savePair("IS_LOGIN_SESSION_EXPIRED", true, getBaseContext());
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


    }

    private void versionAlertDialog() {
        // The dialog is kept in the field and cannot be closed by touching outside it. OK clears
        // the do-it-later flag and goes to sign-up. Any exception while building the dialog is
        // only logged.
        try {
            dialog = new Dialog(this);

            dialog.setContentView(R.layout.popup_login_expired);
            dialog.setCanceledOnTouchOutside(false);
            RelativeLayout okView = (RelativeLayout) dialog.findViewById(R.id.okView);
            okView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    StoreUtil.savePair("IS_CLICK_ON_ILLDOITLATER", false, getBaseContext());
                    goToSignUpOPtionScreen();
                }
            });
            dialog.show();
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        } catch (Exception e) {
            android.util.Log.d("splashexception",e.getMessage()+"");
        }
    }

    private void goToSignUpOPtionScreen() {
        // Opens sign-up with NEW_TASK and CLEAR_TOP and a KEY_FROM marker, slides it in and
        // finishes this screen.
        Intent intent=new Intent(this, SignUpOptionActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK| Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("KEY_FROM", true);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_fade_in_right, R.anim.slide_fade_out_left);
        finish();
    }

    public void showBackToTopToolTips() {
        int position = imageSourcePager.getCurrentItem();
        boolean showTagButton =true;
        int id = (int) adapter.getItemId(position);
        ImageSource imageSource = ImageSourceFactory.getImageSource(this, id);
        // For INSTAGRAM, FACEBOOK and GOOGLE the tooltip is only dismissed while logged out.
        // Otherwise any shown one is dismissed first, so only one is visible.
        if(imageSource !=null&&(imageSource.getId() == ImageSourceFactory.INSTAGRAM || imageSource.getId() == ImageSourceFactory.FACEBOOK||imageSource.getId() == ImageSourceFactory.GOOGLE)&&
                !imageSource.isLoggedIn()){
            showTagButton=false;
            FeatureTooltipUtil.dismissTooltip("BACK_TO_TOP_TOOLTIP",true);
        }
        if(showTagButton) {
            FeatureTooltipUtil.dismissTooltip("BACK_TO_TOP_TOOLTIP",true);
            FeatureTooltipUtil.showTooltip(this, "BACK_TO_TOP_TOOLTIP",
                    1,
                    R.string.back_to_top,
                    mHomeBar.findViewById(R.id.iv_inner),HPToast.Position.TOP,  true, true);
        }
    }


    /**
     * sprocketClient is set by attachConnectionListener and cleared by disposeClient.
     * mPrinterDetails is the first connected printer row from the database observer.
     * fetchInfoAgent is created in onCreate.
     */
    private SprocketClient sprocketClient;
    private Dialog dialog;
    CP4ServiceClass cp4ServiceClass;
    private PrinterDetails mPrinterDetails = null;
    private FetchInfoAgent fetchInfoAgent;

    private void checkFirmwareUpgradeAvailable(){
        // Goes ahead only with a connected CP4 printer whose details and name are loaded and whose
        // connected status is "true", while the update dialog is allowed to show and none is open.
        // A printer with no firmware version during onboarding asks for its status, is observed
        // again, has the onboarding flag cleared, and is checked after 2000 ms. Otherwise only
        // printer error code 12 starts the upgrade flow.
        if(CP4Helper.INSTANCE.isConnect() && getBaseActivityPrinterDetails() != null && getBaseActivityPrinterDetails().getName() != null && getBaseActivityPrinterDetails().getConnectedStatus().equals("true")
                && isFwUpdateDialogNeedToShow && !mFWUpdationIsDialogOpen){
            if(getBaseActivityPrinterDetails().getFwVersion() == null && StoreUtil.<Boolean>getValue("IS_ONBOARDING_STARTED_FIRMWARE", false, this)){
                CP4Helper.INSTANCE.getDevStatus();
                getConnectedPrinterObserver();
                StoreUtil.savePair("IS_ONBOARDING_STARTED_FIRMWARE", false, this);
                new Handler(Looper.getMainLooper()).postDelayed(() -> {
                    checkSprocketStudioPlusFirmwareUpgradeNewFlow(getBaseActivityPrinterDetails(), getClass().getSimpleName());
                }, 2000);
            } else{
                if(getBaseActivityPrinterDetails().getPrinterErrorCode() == 12) {
                    checkSprocketStudioPlusFirmwareUpgradeNewFlow(getBaseActivityPrinterDetails(), getClass().getSimpleName());
                }
            }
        }
    }


    /**
     * Observes the connected printer rows for this activity's lifecycle, and the first row becomes
     * the current printer. During onboarding, once that row has a firmware version and the printer
     * is connected, the firmware check runs and the onboarding flag is cleared. Exceptions inside
     * the observer are dropped.
     */
    @Override
    public void getConnectedPrinterObserver() {
        AppDatabase
                .getDatabase(this)
                .printerSave()
                .getPrinterConnected()
                .observe(this, printerDetails -> {
                    try {
                        if (printerDetails != null && printerDetails.size() > 0) {
                            mPrinterDetails = printerDetails.get(0);
                            updateSprocketStudioPlusPrinterDetails(mPrinterDetails);
                            if(CP4Helper.INSTANCE.isConnect()) {
                                if(StoreUtil.<Boolean>getValue("IS_ONBOARDING_STARTED_FIRMWARE", false, this) && mPrinterDetails.getFwVersion() != null) {
                                    checkFirmwareUpgradeAvailable();
                                    StoreUtil.savePair("IS_ONBOARDING_STARTED_FIRMWARE", false, this);
                                }
                            }
                        }
                    }catch (Exception e){}
                });
    }

    /**
     * Built in an instance initializer and bound in onStart. On connect, the CP4 service's printer
     * error state is cleared, this activity's error listener is registered and the printer
     * observer is started.
     */
    private final ServiceConnection serviceConnection;
    {
        serviceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
                cp4ServiceClass = ((CP4ServiceClass.HPDiscoveryServiceBinder) iBinder).getService();
                cp4ServiceClass.onPrinterErrorFalse();
                cp4ServiceClass.setPrinterErrorListeners(hp600PrinterErrorListener);
                getConnectedPrinterObserver();

            }

            @Override
            public void onServiceDisconnected(ComponentName componentName) {
                cp4ServiceClass = null;
            }
        };
    }

    /**
     * Handles reports from the CP4 service. An error dismisses the status snackbar, marks printing
     * as cancelled, stores the code on the current printer and shows the message as a toast unless
     * it is the "connect" string.
     */
    SprocketStudioPlusPrinterErrorListener hp600PrinterErrorListener = new SprocketStudioPlusPrinterErrorListener() {
        @Override
        public void onPrinterError(String errorMessage, int printErrorCode) {
            dismissDeviceStatusSnackbar();
            isPrintingCancelled = true;
            if (getBaseActivityPrinterDetails() != null) {
                getBaseActivityPrinterDetails().setPrinterErrorCode(printErrorCode);
            }
            if (!errorMessage.equals(getString(R.string.connect))) {
                Toast.makeText(GalleryActivity.this, errorMessage, Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onPrintingStarted(String msg) {
            // Only the print-start steps message shows the print-started snackbar; any other start
            // message dismisses the status snackbar.
            String text = getMultiplePrintText() != null ? getMultiplePrintText() : getString(R.string.sending_to_printer1);
            if (msg.equals(getString(R.string.hp_600_print_start_steps_names))) {
                showSprocketStudioPlusPrintStartedSnackbar(text);
            } else {
                dismissDeviceStatusSnackbar();
            }
        }

        // A message equal to the firmware-updated string shows the completion popup. Anything
        // else, including null, shows the printer-disconnected error.
        @Override
        public void onPrintingFirmwareError(String msg) {
            Log.e("hp500 fiurmaware","finishing");
            dismissDeviceStatusSnackbar();
            if (msg != null && msg.equals(getString(R.string.firmware_updated))) {
                Log.e("hp500 fiurmaware","finishing");
                showFirmwareUpgradeCompletePopUp();
            } else {
                DialogUtils.buildDialogHP600FirmwareUpgradeErrorPopUp(GalleryActivity.this, getString(R.string.sprocket_title_printer_disconnected), getString(R.string.sprocket_error_printer_disconnected), true, null);
            }
        }

        @Override
        public void onPrintingDone() {
            dismissDeviceStatusSnackbar();
        }
    };

    /**
     * Builds a snackbar for the container with the given text and severity, without showing it.
     */
    public static SnackBarView createSnackBar(ViewGroup container,
                        int textId, SnackBarView.Severity severity) {
        SnackBarView toastView = SnackBarView.make(container)
                .setText(textId)
                .setSeverity(severity);
        return toastView;
    }


    @Override
    public void onFirmwareDownloadingStart() {

    }

    @Override
    public void onFirmwareDownloadingError() {

    }

    /**
     * Marks the firmware snackbar as visible, so onResume shows it again and a disconnect shows
     * the error popup.
     */
    @Override
    public void onFirmwareInstallationStart(float estimatedSeconds) {
        mFWUpdationSnackbarVisible = true;
    }

    @Override
    public void onFirmwareUpdateComplete(Map<SprocketUpdateParameters.UpdateType, WebFirmwareInfo> info) {

    }
}
