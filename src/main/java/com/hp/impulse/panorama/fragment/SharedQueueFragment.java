/*
 * Shows a status bar for the shared print queue while host or guest mode is active, and opens the
 * print queue screen when the bar is tapped. When the feature is supported, the fragment binds to
 * SharedQueueService in onStart and unbinds in onStop. Once connected, it registers a listener so
 * that status changes from the service rewrite the bar's text, background color and icon.
 * sharedQueueServiceBound and sharedQueueService hold the binding state that each refresh checks,
 * and onResume re-reads the service status to pick up changes missed in the background.
 */
package com.hp.impulse.panorama.fragment;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.hp.impulse.panorama.R;
import com.hp.impulse.panorama.activity.PrintQueueActivity;
import com.hp.impulse.panorama.services.SharedQueueService;
import com.hp.impulse.panorama.util.AnimatorUtil;
import com.hp.impulse.panorama.util.Log;
import com.hp.impulse.panorama.util.SharedQueueUtil;
import com.hp.sprocket.sharedqueue.HostManager;

public class SharedQueueFragment extends Fragment {
    public static final String TAG = "SharedQueueFragment";

    @BindView(R.id.shared_queue_bar)
    View sharedQueueBar;

    @BindView(R.id.shared_queue_bar_text)
    TextView sharedQueueBarText;

    @BindView(R.id.sharing_icon)
    ImageView sharingIcon;

    /**
     * Set in onServiceConnected and cleared in onServiceDisconnected; unbindSharedQueueService
     * leaves it set and resets only the flag.
     */
    SharedQueueService sharedQueueService;

    // Listens for updates to shared queue status
    SharedQueueService.SharedQueueMessageListener messageListener;

    // Callback for establishing/tearing down binding to shared queue service
    private ServiceConnection sharedQueueServiceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            Log.d(TAG, "SharedQueueFragment:onServiceConnected");

            // We've bound to SharedQueueService, cast the IBinder and get the service instance
            SharedQueueService.LocalBinder binder = (SharedQueueService.LocalBinder) service;
            sharedQueueService = binder.getService();
            // Keep track of the fact that we're bound
            sharedQueueServiceBound = true;

            // A new listener is built on each connection, and this same object is later passed to
            // removeSharedQueueMessageListener, so it must stay in this field until unbinding.
            messageListener = new SharedQueueService.SharedQueueMessageListener() {
                @Override
                public void onSharedQueueStatusChange(SharedQueueService.SharedQueueStatus sharedQueueStatus) {
                    // We may have returned to foreground, so the activity may or may not be there
                    // when this callback arrives on another thread...
                    Activity activity = getActivity();
                    if (activity != null) {
                        activity.runOnUiThread(() -> {
                            // getActivity is checked again inside the posted task because the
                            // fragment can detach between posting and running, and the views would
                            // then be updated with no activity attached.
                            if (getActivity() != null) {
                                updateSharedQueueStatusBarContents(sharedQueueStatus);
                            }
                        });
                    }
                }

                @Override
                public void onScanError() {
                    // Errors refresh through updateSharedQueueStatusBar, which re-reads the status
                    // from the service and may hide the view, instead of being handed a status.
                    updateSharedQueueStatusBar();
                }

                @Override
                public void onAdvertiseError() {
                    updateSharedQueueStatusBar();
                }
            };
            // Prime the UI with the current state of shared queue
            updateSharedQueueStatusBar();

            // Listen for updates from shared queue service
            sharedQueueService.addSharedQueueMessageListener(messageListener);
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
            Log.d(TAG, "SharedQueueFragment:onServiceDisconnected");
            // Clearing the flag here means a later onStop skips both
            // removeSharedQueueMessageListener and unbindService for this connection.
            sharedQueueService = null;
            sharedQueueServiceBound = false;
        }
    };

    /**
     * True from onServiceConnected until onServiceDisconnected or unbindSharedQueueService; it
     * gates unbinding and status refreshes.
     */
    boolean sharedQueueServiceBound = false;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.fragment_shared_queue, container, false);
        ButterKnife.bind(this, rootView);
        // The bar's click handler is attached right after ButterKnife binds the views, since
        // initSharedQueueBar needs sharedQueueBar to be set.
        initSharedQueueBar();

        return rootView;
    }

    /**
     * Lifecycle methods
     */

    @Override
    public void onStop() {
        // Uses the same feature check as onStart so that binding and unbinding stay paired; the
        // unbind runs before super.onStop.
        if(SharedQueueUtil.isFeatureSupported(getActivity())) {
            unbindSharedQueueService();
        }
        super.onStop();
    }

    @Override
    public void onStart() {
        super.onStart();
        if(SharedQueueUtil.isFeatureSupported(getActivity())) {
            // Binding completes asynchronously; the bar is filled in later from
            // onServiceConnected, not here.
            bindSharedQueueService();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // If we got backgrounded, we will have missed updates from the service about changes to the
        // shared queue status while we were gone, so reflect the service state if we were able to
        // re-bind to it.
        updateSharedQueueStatusBar();
    }

    /**
     * Private helpers
     */

    private void updateSharedQueueStatusBar() {
        // getView is the fragment's root, so this shows or hides the whole fragment and not only
        // the bar. It is null before onCreateView and after the view is destroyed.
        View view = getView();
        boolean isHostOrGuestMode = SharedQueueUtil.isGuestModeActive(getContext()) || SharedQueueUtil.isHostModeActive(getContext());
        // All three conditions must hold. For example, in host mode before onServiceConnected
        // runs, the flag is still false, so the view is hidden even though a mode is active.
        if (isHostOrGuestMode && sharedQueueServiceBound && sharedQueueService != null) {
            updateSharedQueueStatusBarContents(sharedQueueService.getSharedQueueStatus());
            if(view != null) {
                view.setVisibility(View.VISIBLE);
            }
        } else {
            if(view != null) {
                view.setVisibility(View.GONE);
            }
        }
    }

    private void bindSharedQueueService() {
        Intent intent = new Intent(getActivity(), SharedQueueService.class);
        // BIND_AUTO_CREATE starts the service if it is not already running; the connection result
        // arrives through sharedQueueServiceConnection.
        getActivity().bindService(intent, sharedQueueServiceConnection, Context.BIND_AUTO_CREATE);
    }

    private void unbindSharedQueueService() {
        // Bail if unbinding when not bound
        if (!sharedQueueServiceBound) {
            return;
        }

        // Stop listening for updates from shared queue service
        sharedQueueService.removeSharedQueueMessageListener(messageListener);

        // Unbind
        getActivity().unbindService(sharedQueueServiceConnection);
        // Reset here because unbindService does not trigger onServiceDisconnected.
        sharedQueueServiceBound = false;
    }

    private void initSharedQueueBar() {
        // A tap opens PrintQueueActivity and then applies the slide-forward transition to the
        // current activity.
        sharedQueueBar.setOnClickListener(view -> {
            Intent galleryIntent = new Intent(getActivity(), PrintQueueActivity.class);
            getActivity().startActivity(galleryIntent);
            AnimatorUtil.addSlideOverReadingForwardAnimation(getActivity());
        });
    }

    /**
     * Text comes from the given status, but color and icon read the stored host/guest state and
     * sharedQueueService directly at the time of this call.
     */
    private void updateSharedQueueStatusBarContents(SharedQueueService.SharedQueueStatus sharedQueueStatus) {
        setSharedQueueStatusText(sharedQueueStatus);
        setSharedQueueStatusBarColor();
        setSharedQueueStatusBarIcon();
    }

    private void setSharedQueueStatusText(SharedQueueService.SharedQueueStatus sharedQueueStatus) {
        // A null status leaves the previous text on screen.
        if (sharedQueueStatus == null) {
            return;
        }

        // Stays empty when neither host nor guest mode is active, which clears the bar's text.
        String statusString = "";

        // Host mode is checked first, so if both modes report active, the host wording is used.
        if (SharedQueueUtil.isHostModeActive(getActivity())) {
            statusString = getHostString(sharedQueueStatus);
        } else if (SharedQueueUtil.isGuestModeActive(getActivity())) {
            statusString = getGuestString(sharedQueueStatus);
        }

        sharedQueueBarText.setText(statusString);
    }

    private String getHostString(SharedQueueService.SharedQueueStatus sharedQueueStatus) {
        // Statuses with no host message, such as the guest-side ones, give an empty string.
        switch (sharedQueueStatus) {
            case WAITING_FOR_BLUETOOTH:
                return getString(R.string.turn_on_bluetooth_to_host_status);
            case SEARCHING_FOR_GUESTS:
                return getString(R.string.gallery_status_searching_for_guests);
            case GUEST_CONNECTED_SINGLE:
                return getString(R.string.status_connected_guest_single);
            case GUEST_CONNECTED_MULTI:
                // The count is read from HostManager at the moment of formatting, not carried by
                // the status. With three guests connected, the multi-guest string is formatted
                // with 3.
                int numConnected = HostManager.getInstance().getConnectedCount();
                return getString(R.string.status_connected_guest_multi, numConnected);
            case CONNECTING_TO_GUEST:
                return getString(R.string.status_connecting_to_guest);
            case WAITING_FOR_INTERNET:
                return getString(R.string.turn_on_internet_to_host);
            default:
                return "";
        }
    }

    private String getGuestString(SharedQueueService.SharedQueueStatus sharedQueueStatus) {
        // Any status not listed here, including the host-side ones, maps to an empty string.
        switch (sharedQueueStatus) {
            case WAITING_FOR_BLUETOOTH:
                return getString(R.string.turn_on_bluetooth_to_join_status);
            case WAITING_FOR_INTERNET:
                return getString(R.string.turn_on_internet_to_join);
            case CONNECTING_TO_SHARED_QUEUE:
                return getString(R.string.status_connecting_to_shared_queue);
            case SEARCHING_FOR_SHARED_QUEUE:
                return getString(R.string.gallery_status_searching_for_shared_queue);
            case CONNECTED_TO_SHARED_QUEUE:
                return getString(R.string.status_connected_to_shared_queue);
            default:
                return "";
        }
    }

    private void setSharedQueueStatusBarColor() {
        FragmentActivity activity = getActivity();

        // Skipped when detached, since ContextCompat.getColor needs a context.
        if (activity != null) {
            int resId;
            // Order sets priority: a connected host or guest gets light blue even if the service
            // also reports an error. The error color applies only when not connected, and dark
            // grey otherwise.
            if (SharedQueueUtil.isHostOrGuestConnected(activity)) {
                resId = R.color.hp_light_blue;
            } else if (SharedQueueUtil.isErrorState(sharedQueueService)) {
                resId = R.color.shared_queue_status_error;
            } else {
                resId = R.color.dark_grey;
            }

            sharedQueueBar.setBackgroundColor(ContextCompat.getColor(activity, resId));
        }
    }

    private void setSharedQueueStatusBarIcon() {
        int resId;
        // Only the error check decides the icon; connection state does not change it.
        if (SharedQueueUtil.isErrorState(sharedQueueService)) {
            resId = R.drawable.shared_queue_error_icon;
        } else {
            resId = R.drawable.sharing_on;
        }

        sharingIcon.setImageResource(resId);
    }

}
