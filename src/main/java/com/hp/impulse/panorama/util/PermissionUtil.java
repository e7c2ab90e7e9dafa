/*
 * Checks, requests and explains the runtime permissions the app needs, and picks the storage and
 * Bluetooth permissions by OS level. The is... checks read ContextCompat, the shouldRequest...
 * helpers negate them, and the check... methods reduce a list to its missing subset before asking
 * the system. checkPermissionsWithStoreUtil and createPermissionAlert share a per-permission
 * "asked" flag in StoreUtil. The flag tells a permission that was never asked from one that was
 * denied for good, and the second kind goes to the settings dialog built by
 * createGoToSettingsAlert. sendPermissionResultsGoogleAnalytics reports the system's answers as
 * one event each.
 */
package com.hp.impulse.panorama.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.hp.impulse.panorama.R;
import com.hp.impulse.panorama.fragment.CustomDialogFragment;
import com.hp.impulse.panorama.presenter.manager.metrics.MetricsManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Runtime permission checks and requests. Storage means READ_MEDIA_IMAGES from Android 13 on and
 * WRITE_EXTERNAL_STORAGE before; Bluetooth needs BLUETOOTH_SCAN and BLUETOOTH_CONNECT from
 * Android 12 on and nothing at runtime before.
 */
public class PermissionUtil {

    /**
     * Prefix of the StoreUtil key for the asked flag; the full key is this prefix plus the
     * permission name, so each permission has its own flag.
     */
    private static final String PERMISSION_ASKED_KEY = "PERMISSION_ASKED_";

    /**
     * Set while the "go to settings" dialog is shown, so it is not stacked twice.
     */
    public static boolean bSettingsModalIsBeingShown = false;

    /**
     * Chooses which settings dialog to show. Only the two permission cases can come from a
     * permission name, through getAlertType; BLUETOOTH_OFF must be passed in directly.
     */
    public enum AlertType {
        BLUETOOTH_OFF,
        MISSING_PERMISSION_LOCATION,
        MISSING_PERMISSION_STORAGE
    }

    public static boolean isAllowed(String permission, Context context) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    private static String getStoragePermission() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                ? Manifest.permission.READ_MEDIA_IMAGES
                : Manifest.permission.WRITE_EXTERNAL_STORAGE;
    }

    public static boolean isStorageAllowed(Context context) {
        return isAllowed(getStoragePermission(), context);
    }

    public static boolean isLocationAllowed(Context context) {
        return isAllowed(Manifest.permission.ACCESS_FINE_LOCATION, context);
    }

    public static boolean isCameraAllowed(Context context) {
        return isAllowed(Manifest.permission.CAMERA, context);
    }

    public static boolean isMicrophoneAllowed(Context context) {
        return isAllowed(Manifest.permission.RECORD_AUDIO, context);
    }

    /**
     * Below Android 12 there is no runtime Bluetooth permission to grant, so the check always
     * passes there.
     */
    public static boolean isBluetoothAllowed(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            return isAllowed(Manifest.permission.BLUETOOTH_SCAN, context)
                    && isAllowed(Manifest.permission.BLUETOOTH_CONNECT, context);
        }
        return true;
    }

    public static boolean isBluetoothAndLocationAllowed(Context context) {
        return isBluetoothAllowed(context) && isLocationAllowed(context);
    }

    public static String[] getPermissionsCamera() {
        return new String[]{Manifest.permission.CAMERA};
    }

    public static boolean shouldRequestStoragePermission(Context context) {
        return !isStorageAllowed(context);
    }

    public static boolean shouldRequestLocationPermission(Context context) {
        return !isLocationAllowed(context);
    }

    public static boolean shouldRequestLocationAndStoragePermissions(Context context) {
        return !isLocationAllowed(context) || !isStorageAllowed(context);
    }

    public static boolean shouldRequestStorageAndCameraAndMicrophonePermissions(Context context) {
        return !isStorageAllowed(context) || !isCameraAllowed(context) || !isMicrophoneAllowed(context);
    }

    /**
     * The permissions the camera screen works with: storage, camera, microphone and location.
     */
    public static boolean shouldRequestPermissions(Context context) {
        return shouldRequestStorageAndCameraAndMicrophonePermissions(context) || !isLocationAllowed(context);
    }

    public static boolean shouldRequestPermissionRationale(Activity activity, String permission) {
        return ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
    }

    /**
     * True when permission is the expected one and was granted.
     */
    public static boolean hasPermission(String permission, String expectedPermission, int grantResult) {
        // The comparison calls equals on expectedPermission, so a null permission from a result
        // array gives false.
        return expectedPermission.equals(permission) && grantResult == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Keeps the input order and drops the granted permissions. An empty input, or one where every
     * permission is granted, gives an empty array, which callers read as nothing to request.
     */
    public static String[] getNotAllowedPermissions(Context context, String[] permissions) {
        List<String> notAllowed = new ArrayList<>();
        for (String permission : permissions) {
            if (!isAllowed(permission, context)) {
                notAllowed.add(permission);
            }
        }
        return notAllowed.toArray(new String[0]);
    }

    public static void requestPermission(Activity activity, String permission, int requestCode) {
        requestPermissions(activity, new String[]{permission}, requestCode);
    }

    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }

    /**
     * True when every permission is granted; otherwise the missing ones are requested and the
     * result arrives in the activity's onRequestPermissionsResult.
     */
    public static boolean checkPermissions(Activity activity, String[] permissions, int requestCode) {
        String[] notAllowed = getNotAllowedPermissions(activity, permissions);
        if (notAllowed.length == 0) {
            return true;
        }
        // Only the missing permissions are passed, so the callback's result arrays hold just these
        // and not the whole input.
        requestPermissions(activity, notAllowed, requestCode);
        return false;
    }

    /**
     * Like checkPermissions, but the request goes through the fragment, so the result arrives in
     * the fragment's onRequestPermissionsResult.
     */
    public static void checkPermissionsFirstTime(Fragment fragment, String[] permissions, int requestCode) {
        Context context = fragment.getContext();
        // A fragment with no context can neither check nor request, so the call does nothing then.
        if (context == null) {
            return;
        }
        String[] notAllowed = getNotAllowedPermissions(context, permissions);
        // Nothing is requested when every permission is granted; unlike checkPermissions this
        // returns nothing, so the caller learns the outcome only from the callback.
        if (notAllowed.length > 0) {
            fragment.requestPermissions(notAllowed, requestCode);
        }
    }

    /**
     * Like checkPermissions, but remembers in the preferences which permissions were asked for.
     * A permission asked for before that the system no longer offers to ask (denied for good) is
     * not requested again: the user is sent to the settings instead.
     */
    public static boolean checkPermissionsWithStoreUtil(Activity activity, String[] permissions, int requestCode) {
        String[] notAllowed = getNotAllowedPermissions(activity, permissions);
        if (notAllowed.length == 0) {
            return true;
        }
        // The system offers no rationale both before the first request and after a denial for
        // good, and the stored flag tells these apart. Never asked: the flag is saved and the
        // permission requested. Asked, with a rationale offered (denied once): requested again.
        // Asked, with no rationale: the settings dialog is shown and no request is made.
        List<String> toRequest = new ArrayList<>();
        for (String permission : notAllowed) {
            boolean askedBefore = StoreUtil.getValue(PERMISSION_ASKED_KEY + permission, false, activity);
            if (askedBefore && !shouldRequestPermissionRationale(activity, permission)) {
                AlertType alertType = getAlertType(permission);
                // Camera, microphone and Bluetooth permissions have no alert type, so one denied
                // for good is neither requested nor explained here.
                if (alertType != null) {
                    createGoToSettingsAlert(activity, alertType);
                }
            } else {
                // The flag is written before the request goes out, so it is set even if the user
                // never answers the system prompt.
                StoreUtil.savePair(PERMISSION_ASKED_KEY + permission, true, activity);
                toRequest.add(permission);
            }
        }
        if (!toRequest.isEmpty()) {
            requestPermissions(activity, toRequest.toArray(new String[0]), requestCode);
        }
        // Returns false whenever something was missing, even if nothing was requested because
        // every missing permission went to the settings dialog.
        return false;
    }

    /**
     * Both storage permissions map to the storage dialog whatever the OS level; every permission
     * other than location and storage gives null.
     */
    private static AlertType getAlertType(String permission) {
        if (Manifest.permission.ACCESS_FINE_LOCATION.equals(permission)) {
            return AlertType.MISSING_PERMISSION_LOCATION;
        }
        if (Manifest.permission.READ_MEDIA_IMAGES.equals(permission)
                || Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permission)) {
            return AlertType.MISSING_PERMISSION_STORAGE;
        }
        return null;
    }

    /**
     * Explains why the permission is needed and requests it when the user agrees. A permission
     * the system no longer offers to ask for leads to the settings dialog instead.
     */
    public static void createPermissionAlert(final Activity activity, final String permission, final int requestCode) {
        // Uses the same denied-for-good test as checkPermissionsWithStoreUtil: no rationale
        // offered, a known alert type, and the asked flag already set.
        if (!shouldRequestPermissionRationale(activity, permission) && getAlertType(permission) != null
                && StoreUtil.getValue(PERMISSION_ASKED_KEY + permission, false, activity)) {
            createGoToSettingsAlert(activity, getAlertType(permission));
            return;
        }
        // Location gets its own explanation; every other permission is explained with the storage
        // text.
        int messageResId = Manifest.permission.ACCESS_FINE_LOCATION.equals(permission)
                ? R.string.location_rationale : R.string.dialog_allow_storage;
        CustomDialogFragment dialog = DialogUtils.buildPositiveNegative(R.string.app_settings, messageResId,
                R.string.button_allow, () -> {
                    // The flag is saved only when the user taps allow, just before the request, so
                    // cancelling leaves the permission counted as never asked.
                    StoreUtil.savePair(PERMISSION_ASKED_KEY + permission, true, activity);
                    requestPermission(activity, permission, requestCode);
                },
                R.string.cancel, null);
        show(activity, dialog);
    }

    /**
     * Tells the user what to turn on and opens the matching system settings when asked.
     */
    public static void createGoToSettingsAlert(final Activity activity, AlertType alertType) {
        // Returns with no dialog when there is no activity or while the flag is set, so repeated
        // calls don't stack dialogs.
        if (activity == null || bSettingsModalIsBeingShown) {
            return;
        }
        int titleResId;
        int messageResId;
        final Intent settingsIntent;
        switch (alertType) {
            case BLUETOOTH_OFF:
                titleResId = R.string.enable_bluetooth_modal_title;
                messageResId = R.string.enable_bluetooth_modal_message;
                settingsIntent = new Intent(Settings.ACTION_BLUETOOTH_SETTINGS);
                break;
            case MISSING_PERMISSION_LOCATION:
                titleResId = R.string.app_settings;
                messageResId = R.string.location_go_to_settings;
                // Location and storage both open the app's own details page, addressed by a
                // package URI built from the package name; Bluetooth opens the system Bluetooth
                // settings.
                settingsIntent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                        Uri.fromParts("package", activity.getPackageName(), null));
                break;
            case MISSING_PERMISSION_STORAGE:
            default:
                titleResId = R.string.app_settings;
                messageResId = R.string.dialog_allow_storage;
                settingsIntent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                        Uri.fromParts("package", activity.getPackageName(), null));
                break;
        }
        // The flag is set before the dialog is shown, so later calls return at the check above.
        bSettingsModalIsBeingShown = true;
        CustomDialogFragment dialog = DialogUtils.buildPositiveNegativeForPermission(titleResId, messageResId,
                R.string.action_settings, () -> activity.startActivity(settingsIntent),
                R.string.cancel, null);
        show(activity, dialog);
    }

    private static void show(Activity activity, CustomDialogFragment dialog) {
        // An activity with a support fragment manager shows the dialog through that manager; any
        // other activity uses the dialog's overload that takes the activity.
        if (activity instanceof FragmentActivity) {
            dialog.show(((FragmentActivity) activity).getSupportFragmentManager());
        } else {
            dialog.show(activity);
        }
    }

    /**
     * One event per permission answered: granted (OK) or denied (Don't Allow), labelled with the
     * permission.
     */
    public static void sendPermissionResultsGoogleAnalytics(Context context, String[] permissions, int[] grantResults) {
        MetricsManager metricsManager = MetricsManager.getInstance(context);
        // The loop stops at the shorter array, so mismatched lengths never index past either one;
        // the system delivers empty arrays when the request is cancelled, and then no event is
        // sent.
        for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
            GoogleAnalyticsUtil.ActionName action = grantResults[i] == PackageManager.PERMISSION_GRANTED
                    ? GoogleAnalyticsUtil.ActionName.OK : GoogleAnalyticsUtil.ActionName.DO_NOT_ALLOW;
            metricsManager.sendEvent(GoogleAnalyticsUtil.CategoryName.AUTH_REQUEST, action, permissions[i]);
        }
    }
}
