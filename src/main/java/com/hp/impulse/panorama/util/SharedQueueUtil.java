/*
 * Reports whether the Bluetooth LE shared print queue can run and in which role, and starts or
 * stops it through the GuestManager and HostManager singletons. Every mode check first requires
 * isFeatureSupported, so on unsupported devices they all report false whatever the managers hold.
 * joinQueue starts guest availability and hostQueue starts host scanning, while stopQueue stops
 * both sides together.
 */
package com.hp.impulse.panorama.util;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.hp.impulse.panorama.R;
import com.hp.impulse.panorama.fragment.SharedQueueFragment;
import com.hp.impulse.panorama.services.SharedQueueService;
import com.hp.sprocket.sharedqueue.GuestManager;
import com.hp.sprocket.sharedqueue.HostManager;

public class SharedQueueUtil {
    public static boolean isFeatureSupported(Context context) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
                && context != null
                && context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE);
    }

    public static boolean isMultipleAdvertisingSupported() {
        // Multiple advertisement support is read from the default adapter, which is null on
        // devices without Bluetooth, giving false.
        final BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
                && mBluetoothAdapter != null
                && mBluetoothAdapter.isMultipleAdvertisementSupported();
    }

    public static boolean isGuestModeActive(Context context) {
        return isFeatureSupported(context)
                && GuestManager.getInstance().getAvailableForSharedQueue();
    }

    public static boolean isHostModeActive(Context context) {
        return isFeatureSupported(context)
                && HostManager.getInstance().getAvailableForSharedQueue();
    }

    public static boolean isHostOrGuestModeActive(Context context) { // is either host or guest available
        return isHostModeActive(context) || isGuestModeActive(context);
    }

    public static boolean isHostOrGuestConnected(Context context) {
        // And binds tighter than or, so connected means an active guest linked to a host, or an
        // active host with at least one connected guest.
        return isGuestModeActive(context) && GuestManager.getInstance().getConnected()
                || isHostModeActive(context) && HostManager.getInstance().getConnectedCount() > 0;
    }

    public static void configureFragment(FragmentActivity activity) {
        // The fragment is added only when the feature is supported, and the activity layout must
        // contain shared_queue_fragment_container. Calling this twice adds a second fragment under
        // the same tag.
        if (isFeatureSupported(activity)) {
            FragmentManager fragmentManager = activity.getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            SharedQueueFragment fragment = new SharedQueueFragment();
            fragmentTransaction.add(R.id.shared_queue_fragment_container, fragment, "SharedQueueFragment");
            fragmentTransaction.commit();
        }
    }

    public static void joinQueue(Application application){
        GuestManager.getInstance().startAvailability(application);
    }

    public static void hostQueue(Application application){
        HostManager.getInstance().startScanning(application);
    }

    public static void stopQueue(Application application){
        //Stop guest availability
        GuestManager.getInstance().stopAvailability(application);

        //Stop host scanning
        HostManager.getInstance().stopScanning(application);
    }

    public static boolean isErrorState(SharedQueueService service){
        // Only the waits for Bluetooth and for internet count as errors; every other status
        // returns false.
        return service.getSharedQueueStatus() == SharedQueueService.SharedQueueStatus.WAITING_FOR_BLUETOOTH
                || service.getSharedQueueStatus() == SharedQueueService.SharedQueueStatus.WAITING_FOR_INTERNET;
    }
}
