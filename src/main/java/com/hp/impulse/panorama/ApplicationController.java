/*
 * Sets up process-wide services in onCreate and exposes the application context, the analytics
 * tracker and the review checks through static methods that any screen can call without a
 * reference to this object. Most fields are public static flags and sizes that screens read and
 * write directly. They are not synchronized and live as long as the process, so a value left by
 * one screen is seen by the next until something resets it. The static context is assigned first
 * thing in onCreate, and every static helper that uses it needs onCreate to have run. Review
 * prompting combines counters and flags stored through StoreUtil.
 */
package com.hp.impulse.panorama;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.res.Resources;
import android.location.LocationManager;
import android.os.Build;

import androidx.fragment.app.FragmentActivity;

import com.amazonaws.mobileconnectors.s3.transferutility.TransferService;
import com.copilot.core.Copilot;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.hp.impulse.panorama.controller.FeaturesController;
import com.hp.impulse.panorama.util.Constants;
import com.hp.impulse.panorama.util.DialogUtils;
import com.hp.impulse.panorama.util.Log;
import com.hp.impulse.panorama.util.StoreUtil;
import com.hp.sprocket.sharedqueue.AWSTransfer;

import io.github.inflationx.calligraphy3.CalligraphyConfig;
import io.github.inflationx.calligraphy3.CalligraphyInterceptor;
import io.github.inflationx.viewpump.ViewPump;

/**
 * The application: sets up the SDKs the screens rely on, keeps the activity in the foreground,
 * and holds the UI state the screens share while one photo goes from the canvas to the printer.
 */
public class ApplicationController extends Application implements AWSTransfer.AWSTransferInterface {

    private static final String TAG = "ApplicationController";

    private static final String GA_TRACKING_ID = "REDACTED";

    /**
     * Successful prints, without a printer error in between, before the app asks for a review.
     */
    private static final int PRINTS_BEFORE_APP_REVIEW = 5;

    /**
     * Assigned in onCreate and null before it; it holds the application context, not an activity,
     * so keeping it static does not hold on to a screen.
     */
    public static Context context;

    // Canvas of the photo being prepared, in print pixels (300 per inch), and its paper length.
    public static int canvas_width = 900;
    /**
     * With the 900 default width at 300 pixels per inch, the default canvas is 3 by 2 inches (900
     * / 300 and 600 / 300), landscape.
     */
    public static int canvas_height = 600;
    /**
     * Primitive statics without an initializer start at 0 or false until a screen assigns them.
     */
    public static float paper_length;
    public static float originalBestFitImageSize;
    public static float MANAGE_CANVAS_AND_RURAL_LESS_THEN_2_INCH_FOR_POINT_5;
    public static int PHOTO_SAVE_WIDTH;
    public static int PHOTO_SAVE_HEIGHT;

    public static boolean isPortrait;
    public static boolean is_Landscape;
    public static boolean isRotate;
    public static boolean isChanged;
    public static boolean isEditedOnBestFit;
    public static boolean isEditedInEditor;
    public static boolean isEqualwidthHiegth;
    public static boolean isFrameIMageType;
    public static boolean isFrameisequal;
    public static boolean isStickerSelected;
    public static boolean isStickerImagesPortOrientation;
    public static boolean islabbled;
    public static boolean isBlankCanvasSelected;
    public static boolean isDefaultPreviewFragmentedSelected;
    public static boolean isGoToEditor;
    public static boolean isback;
    public static boolean IS_TOUCH;
    /**
     * Boxed, unlike its neighbours, and set to false so that unboxing it in a condition does not
     * throw before it is first assigned.
     */
    public static Boolean IS_TOUCH_FOR_CUSTOM_LENGTH_SCREEN = false;
    public static boolean IS_FIRST_TIME_FITFIL;

    public static boolean isfromGallery;
    public static boolean isfromGalleryDone;
    public static boolean isCameraPhoto;
    public static boolean ISPHOTOBOOTH;

    public static boolean isCleansheet;
    public static boolean isPaperRoll;
    public static boolean isCleaningrun;
    public static boolean isCalibratingShow;
    public static boolean isReadyCalibration;
    public static boolean isReadyCutVisible;
    public static boolean isneedShowpopup;
    public static boolean isviewSnacshown;
    public static boolean rightnowFw;
    public static String Isbytevalue = "0";
    public static int continue_print;
    public static int printCount;

    /**
     * Created lazily by getTracker and reused for the rest of the process.
     */
    private static Tracker sTracker;
    /**
     * Starts empty rather than null, so callers can compare it without a null check.
     */
    private static String sPreviousScreen = "";
    private static boolean sPhotoEditorRunning;

    /**
     * The activity last passed to setCurrentActivity; it is null until a screen sets it, and
     * nothing in this class clears it.
     */
    private Activity mCurrentActivity;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before any SDK set-up, so anything these calls reach through the static helpers
        // already finds a context.
        context = getApplicationContext();

        Copilot.setup(this);

        // Installs the Calligraphy interceptor that gives inflated views the default font; it
        // takes effect only in activities that wrap their base context with
        // ViewPumpContextWrapper, as StickerHelp does.
        ViewPump.Companion.init(ViewPump.Companion.builder()
                .addInterceptor(new CalligraphyInterceptor(new CalligraphyConfig.Builder()
                        .setDefaultFontPath(getString(R.string.default_font))
                        .setFontAttrId(R.attr.fontPath)
                        .build()))
                .build());

        // A Facebook initialisation failure is logged and swallowed, so the rest of start-up still
        // runs.
        try {
            FacebookSdk.sdkInitialize(this);
        } catch (FacebookException e) {
            Log.e(TAG, "Facebook SDK not initialized: " + e.getMessage());
        }

        // Hands this object, which implements AWSTransfer.AWSTransferInterface, to the shared
        // queue transfer code before the transfer service is started.
        AWSTransfer.registerAppContext(this);
        try {
            startService(new Intent(this, TransferService.class));
        } catch (IllegalStateException e) {
            // Refused when the process was started in the background (e.g. by an alarm).
            Log.e(TAG, "TransferService not started: " + e.getMessage());
        }

        // Runs last, so the printer library starts with the mocked-printer and connection flags
        // saved on the admin screen.
        FeaturesController.get().updateSprocketServiceOverride(this);
    }

    /**
     * Release builds use the production shared queue storage, debuggable builds the development
     * one.
     */
    @Override
    public boolean isSharedQueueProdEnv() {
        // ANDing the flags with FLAG_DEBUGGABLE gives 0 only when that bit is clear, that is, for
        // a non-debuggable build.
        return (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) == 0;
    }

    public Activity getCurrentActivity() {
        return mCurrentActivity;
    }

    public void setCurrentActivity(Activity currentActivity) {
        mCurrentActivity = currentActivity;
    }

    /**
     * Returns the static context, which is null if called before onCreate.
     */
    public static Context getApplicationControlerContext() {
        return context;
    }

    public static Resources getApplicationContextResources() {
        // Throws NullPointerException if called before onCreate, because the static context is
        // still null then.
        return context.getResources();
    }

    /**
     * Synchronized so that two threads making the first call at the same time do not each create a
     * tracker; that first call needs the static context.
     */
    public static synchronized Tracker getTracker() {
        if (sTracker == null) {
            sTracker = GoogleAnalytics.getInstance(context).newTracker(GA_TRACKING_ID);
        }
        return sTracker;
    }

    public static String getPreviousScreen() {
        return sPreviousScreen;
    }

    public static void setPreviousScreen(String previousScreen) {
        sPreviousScreen = previousScreen;
    }

    public static boolean isPhotoEditorRunning() {
        return sPhotoEditorRunning;
    }

    public static void setPhotoEditorRunning(boolean photoEditorRunning) {
        sPhotoEditorRunning = photoEditorRunning;
    }

    /**
     * Android before 5.0 does not turn TLS 1.2 on by itself; there the security provider has to
     * be updated first.
     */
    public static boolean needToForceTLSVersion12() {
        // LOLLIPOP is API 21, so this is true on API 20 and below.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP;
    }

    public static boolean isLocationServiceEnabled() {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // False when no LocationManager is returned; otherwise true if either the GPS provider or
        // the network provider is enabled.
        return locationManager != null
                && (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER));
    }

    public static boolean neverHadAskedForReview(Context context) {
        // Defaults to true, so a device that never stored the key counts as never asked.
        return StoreUtil.getValue(Constants.NEVER_ASKED_FOR_REVIEW, true, context);
    }

    /**
     * A printer error outside ErrorTracker's white list marks the app as not to be reviewed.
     */
    public static boolean neverHadCriticalErrors(Context context) {
        // The stored flag defaults to false, so a fresh install returns true.
        return !StoreUtil.getValue(Constants.APP_REVIEW_INVALIDATE_ERROR, false, context);
    }

    /**
     * Asks for a review once, after enough successful prints counted by the queue, as long as no
     * critical printer error happened.
     */
    public static void checkForAppReviewRequest(Activity activity) {
        // All four checks must pass: not asked before, no critical error, at least
        // PRINTS_BEFORE_APP_REVIEW (5) counted prints, and a FragmentActivity to host the dialog.
        // For example, a stored count of 4 shows nothing, while 5 or more shows the dialog.
        if (neverHadAskedForReview(activity) && neverHadCriticalErrors(activity)
                && StoreUtil.getValue(Constants.AMOUNT_PRINTS_FOR_APP_REVIEW, 0, activity) >= PRINTS_BEFORE_APP_REVIEW
                && activity instanceof FragmentActivity) {
            // The instanceof check above makes this cast hold; the dialog is shown through the
            // support fragment manager.
            DialogUtils.buildDialogRateThisApp(activity).show(((FragmentActivity) activity).getSupportFragmentManager());
        }
    }
}
