package com.hp.impulselib.util;

import android.Manifest;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.content.ContextCompat;

/**
 * Handles behaviour that differs between API 32 and below and newer Android versions.
 */
public class Api32BehaviourUtils {
    /**
     * Created lazily on the first getInstance call; the class holds no state, so all callers share
     * one instance.
     */
    private static Api32BehaviourUtils instance;

    private Api32BehaviourUtils() {}

    /**
     * Rechecks null while holding the class lock, so two threads that both saw null in getInstance
     * still build only one instance.
     */
    private static synchronized void createInstance() {
        if (instance == null) {
            instance = new Api32BehaviourUtils();
        }
    }

    public static Api32BehaviourUtils getInstance() {
        if (instance == null) {
            createInstance();
        }
        return instance;
    }

    /**
     * Creates a PendingIntent using getActivity.
     *
     * NOTE:
     *  From API level 23 the PendingIntent is created with only the
     *  FLAG_IMMUTABLE flag; the given flags are used on older versions.
     */
    public PendingIntent createPendingIntentGetActivity(final Context context, final int requestCode,
                                                        final Intent intent, final int flags) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // The flags argument is ignored here. Without FLAG_UPDATE_CURRENT, a matching
            // PendingIntent that already exists is returned with its old extras.
            return PendingIntent.getActivity(context, requestCode, intent, PendingIntent.FLAG_IMMUTABLE);
        } else {
            return PendingIntent.getActivity(context, requestCode, intent, flags);
        }
    }

    /**
     * Creates a PendingIntent using getBroadcast.
     * NOTE:
     * For API level 31 (S) or higher, the mutability of PendingIntent objects
     * must be declared explicitly, so FLAG_IMMUTABLE is added to the given flags.
     */
    public PendingIntent createPendingIntentGetBroadCast(final Context context, final int requestCode,
                                                         final Intent intent, int flags) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // The flags are ORed, so the caller's flags are kept; for example, FLAG_UPDATE_CURRENT
            // becomes FLAG_UPDATE_CURRENT | FLAG_IMMUTABLE.
            flags |= PendingIntent.FLAG_IMMUTABLE;
            return PendingIntent.getBroadcast(context, requestCode, intent, flags);
        } else {
            return PendingIntent.getBroadcast(context, requestCode, intent, flags);
        }
    }

    /**
     * Checks the Bluetooth permissions on API 31 (S) or higher; older versions always pass.
     */
    public boolean isBluetoothPermissionEnable(Context context) {
        boolean bluetoothPermissionEnable = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            if (Api32BehaviourUtils.getInstance().checkBluetoothPermission(context)) {
                bluetoothPermissionEnable = true;
            } else {
               bluetoothPermissionEnable = false;
            }
        }
        return bluetoothPermissionEnable;
    }

    /**
     * Checks whether the Bluetooth scan and connect permissions are granted.
     */
    public boolean checkBluetoothPermission(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S){
          return   ContextCompat.checkSelfPermission(context, Manifest.permission.BLUETOOTH_SCAN) == PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission(context, Manifest.permission.BLUETOOTH_CONNECT) == PackageManager.PERMISSION_GRANTED;

        }
        // Below S this reports false, not granted. isBluetoothPermissionEnable gives the
        // version-aware answer.
        return   false;
    }
}
