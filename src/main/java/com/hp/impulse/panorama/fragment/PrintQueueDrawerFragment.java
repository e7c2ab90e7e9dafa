/*
 * Shows a print-queue history drawer and a shared-queue status banner, and reports drawer events
 * to a host that must implement PrintQueueLastSentFragmentListener. The fragment binds
 * SharedQueueService in onCreate and unbinds it in onDestroy. While bound, a status listener turns
 * the banner on for any status except DISCONNECTED and fills in its text. A local
 * "queue_print_history_changed" broadcast, received only between onResume and onPause, reloads the
 * adapter. That reload enables or disables the history button and closes the drawer when the list
 * is empty. closeAnimator is shared by the drawer-close and banner-hide animations. forceDisabled
 * blocks both enabling the drawer and showing the banner.
 */
package com.hp.impulse.panorama.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.LayoutTransition;
import android.animation.ValueAnimator;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.hp.impulse.panorama.R;
import com.hp.impulse.panorama.adapter.PrintQueueHistoryAdapter;
import com.hp.impulse.panorama.interfaces.QueueConnectedComponent;
import com.hp.impulse.panorama.model.QueueItem;
import com.hp.impulse.panorama.services.QueueService;
import com.hp.impulse.panorama.services.SharedQueueService;
import com.hp.impulse.panorama.util.Log;
import com.hp.impulse.panorama.util.SharedQueueUtil;
import com.hp.sprocket.sharedqueue.HostManager;

public class PrintQueueDrawerFragment extends Fragment implements QueueConnectedComponent {
    private static final String LOG_TAG = "PrintQueueDrawerFragment";

    @BindView(R.id.print_queue_history_list) RecyclerView printQueueHistoryRecyclerView;
    @BindView(R.id.history_button) ImageButton historyButton;
    @BindView(R.id.print_queue_drawer_parent_container) FrameLayout printQueueDrawerParentContainer;
    @BindView(R.id.history_shadow_top) View historyShadow;

    @BindView(R.id.history_drawer_container) LinearLayout historyDrawerContainer;
    @BindView(R.id.history_recycler_view_container) FrameLayout historyRecyclerViewContainer;
    @BindView(R.id.history_drawer_overlay) View historyDrawerOverlay;

    @BindView(R.id.shared_queue_banner) ConstraintLayout sharedQueueBanner;
    @BindView(R.id.shared_queue_status_text) TextView sharedQueueStatusText;
    @BindView(R.id.shared_queue_error_banner) ConstraintLayout sharedQueueErrorBanner;
    @BindView(R.id.shared_queue_error_text) TextView sharedQueueErrorText;
    @BindView(R.id.shared_queue_frame_layout) FrameLayout sharedQueueFrameLayout;

    /**
     * Created in onViewCreated; before that refreshQueueItems returns without doing anything.
     */
    PrintQueueHistoryAdapter adapter;

    /**
     * Set in onServiceConnected and cleared in onServiceDisconnected; getSharedQueueString
     * dereferences it without a null check.
     */
    SharedQueueService sharedQueueService;
    /**
     * Kept so that unbindSharedQueueService can remove the same listener instance it added.
     */
    SharedQueueService.SharedQueueMessageListener messageListener;
    /**
     * Assigned in onAttach; both drawer methods and lastSentImageClick check it for null before
     * calling it.
     */
    PrintQueueLastSentFragmentListener listener;

    /**
     * True from onServiceConnected until unbind or disconnect; it guards unbindSharedQueueService
     * and initializeSharedQueueStatusBar.
     */
    private boolean sharedQueueServiceBound;
    /**
     * When true, enableDrawer does nothing and setSharedQueueEnabled(true) takes the hide branch
     * instead of showing the banner.
     */
    private boolean forceDisabled;

    /**
     * Holds whichever close animation started last, the drawer's or the banner's, so
     * setSharedQueueEnabled can cancel it.
     */
    private ValueAnimator closeAnimator;

    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, final Intent intent) {
            // Views are updated on the UI thread because the refresh disables or enables the
            // history button and may close the drawer.
            getActivity().runOnUiThread(() -> {
                if (intent.getAction().equals("queue_print_history_changed")) {
                    refreshQueueItems();
                }
            });
        }
    };

    private ServiceConnection sharedQueueServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Log.d(LOG_TAG, "PrintQueueActivity:onServiceConnected");

            SharedQueueService.LocalBinder binder = (SharedQueueService.LocalBinder) service;
            sharedQueueService = binder.getService();
            // The flag is set before initializeSharedQueueStatusBar runs below, because that
            // method checks it.
            sharedQueueServiceBound = true;

            messageListener = new SharedQueueService.SharedQueueMessageListener() {
                @Override
                public void onSharedQueueStatusChange(final SharedQueueService.SharedQueueStatus status) {
                    Log.d(LOG_TAG, status.toString());

                    // A status can arrive after the fragment has left its activity; returning here
                    // avoids using a null activity.
                    if (getActivity() == null) {
                        return;
                    }

                    getActivity().runOnUiThread(() -> {
                        // every state other than DISCONNECTED counts as enabled
                        if (status != SharedQueueService.SharedQueueStatus.DISCONNECTED) {
                            setSharedQueueEnabled(true);
                            setSharedQueueStatusBar();
                        } else {
                            setSharedQueueEnabled(false);
                        }
                    });
                }

                @Override
                public void onScanError() {

                }

                @Override
                public void onAdvertiseError() {

                }
            };

            // The banner is filled from the current status first, and the listener then delivers
            // later changes.
            initializeSharedQueueStatusBar();
            sharedQueueService.addSharedQueueMessageListener(messageListener);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Log.d(LOG_TAG, "PrintQueueActivity:onServiceDisconnected");
            // With the flag false, a later unbindSharedQueueService skips both listener removal
            // and unbindService.
            sharedQueueService = null;
            sharedQueueServiceBound = false;
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getActivity() != null) {
            // BIND_AUTO_CREATE starts the service if it is not running; onDestroy undoes this
            // binding.
            getActivity().bindService(new Intent(getActivity(),
                    SharedQueueService.class), sharedQueueServiceConnection, Context.BIND_AUTO_CREATE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unbindSharedQueueService();
    }

    @Override
    public void onQueueServiceConnected(QueueService queueService) {
        // no-op
    }

    private void unbindSharedQueueService() {
        if (sharedQueueServiceBound) {
            // The listener is removed before unbinding so the service stops calling into this
            // fragment.
            sharedQueueService.removeSharedQueueMessageListener(messageListener);

            if (getActivity() != null) {
                getActivity().unbindService(sharedQueueServiceConnection);
            }

            sharedQueueServiceBound = false;
        }
    }

    /***********************************************************************
     * DRAWER BEHAVIOR
     **********************************************************************/

    @OnClick(R.id.history_button)
    public void historyDrawerClick() {
        // Toggles the drawer; the overlay click is routed here too, through
        // historyButton.callOnClick.
        if (!isDrawerOpen()) {
            openDrawer();
        } else {
            closeDrawer();
        }
    }

    /**
     * Returns true only if the drawer was open and the close animation started. The list stays
     * VISIBLE until the animation ends, so isDrawerOpen stays true for those 250 ms.
     */
    public boolean closeDrawer() {
        boolean success = false;
        if (isDrawerOpen()) {
            success = true;

            final int preAnimationHeight = printQueueHistoryRecyclerView.getHeight();

            // The animated value runs from 0 to the starting height, and the list height is set to
            // start minus value. For a 600 px list, halfway gives 300 and the list is 300 px tall;
            // at the end it is 0 px.
            closeAnimator = ValueAnimator.ofInt(0, preAnimationHeight);
            closeAnimator.setInterpolator(new LinearInterpolator());
            closeAnimator.addUpdateListener(valueAnimator -> {
                int roundedHeight = (Integer) valueAnimator.getAnimatedValue();
                printQueueHistoryRecyclerView.getLayoutParams().height = preAnimationHeight - roundedHeight;
                printQueueHistoryRecyclerView.requestLayout();
            });

            closeAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    printQueueHistoryRecyclerView.setVisibility(View.GONE);
                    historyDrawerOverlay.setVisibility(View.GONE);
                    historyShadow.setVisibility(View.GONE);
                    // Puts back the WRAP_CONTENT height that openDrawer changed to MATCH_PARENT.
                    printQueueDrawerParentContainer.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;

                    if (listener != null) {
                        listener.onHistoryDrawerClosed();
                    }
                }
            });

            closeAnimator.setDuration(250);
            closeAnimator.start();
        }
        return success;
    }

    /**
     * Opens at once, with no animator. It returns false if the list is already visible.
     */
    public boolean openDrawer() {
        boolean success = false;

        if (!isDrawerOpen()) {
            printQueueDrawerParentContainer.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;

            if (listener != null) {
                listener.onHistoryDrawerOpened();
            }

            // The height is reset to WRAP_CONTENT because the close animation leaves it at 0,
            // which would keep the list invisible even when VISIBLE.
            printQueueHistoryRecyclerView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
            printQueueHistoryRecyclerView.requestLayout();
            printQueueHistoryRecyclerView.setVisibility(View.VISIBLE);
            historyDrawerOverlay.setVisibility(View.VISIBLE);
            historyShadow.setVisibility(View.VISIBLE);

            success = true;
        }

        return success;
    }

    /****************************************************************************************************
     * SHARED QUEUE BANNER
     ****************************************************************************************************/

    public void initializeSharedQueueStatusBar() {
        boolean featureSupported = SharedQueueUtil.isFeatureSupported(getActivity());
        // The banner is filled only when the feature is supported and the service is bound and
        // non-null, since getSharedQueueString reads the service.
        if (featureSupported && sharedQueueServiceBound && (sharedQueueService != null)) {
            setSharedQueueStatusBar();
        }
    }

    public void setSharedQueueStatusBar() {
        setSharedQueueStatusText();
        setSharedQueueBanner();
    }

    public void setSharedQueueBanner() {
        // The error state takes precedence over host mode, and the two banners are never visible
        // together.
        if (SharedQueueUtil.isErrorState(sharedQueueService)) {
            sharedQueueErrorBanner.setVisibility(View.VISIBLE);
            // INVISIBLE rather than GONE keeps the hidden banner's space in the layout.
            sharedQueueBanner.setVisibility(View.INVISIBLE);
            return;
        } else if (SharedQueueUtil.isHostModeActive(getActivity())) {
            sharedQueueBanner.setVisibility(View.VISIBLE);
            sharedQueueErrorBanner.setVisibility(View.INVISIBLE);
            return;
        }
        // neither error state nor host mode active: hide both banners
        sharedQueueBanner.setVisibility(View.INVISIBLE);
        sharedQueueErrorBanner.setVisibility(View.INVISIBLE);
    }

    public void setSharedQueueStatusText() {
        // A null message, from a null status or inactive host mode, leaves both texts unchanged.
        String message = getSharedQueueString();
        if (message != null) {
            // The text goes to the same banner that setSharedQueueBanner shows, using the same
            // error-state test.
            if (SharedQueueUtil.isErrorState(sharedQueueService)) {
                sharedQueueErrorText.setText(message);
            } else {
                sharedQueueStatusText.setText(message);
            }
        }
    }

    public String getSharedQueueString() {
        final SharedQueueService.SharedQueueStatus sharedQueueStatus = sharedQueueService.getSharedQueueStatus();
        String message = null;

        if (sharedQueueStatus == null) {
            return null;
        }

        // Only host mode produces text; outside host mode the method returns null.
        if (SharedQueueUtil.isHostModeActive(getActivity())) {
            message = getHostModeString(sharedQueueStatus);
        }
        return message;
    }

    private String getHostModeString(final SharedQueueService.SharedQueueStatus sharedQueueStatus) {
        // A status not listed below returns this empty string, which is non-null, so the banner
        // text is cleared.
        String string = "";
        switch (sharedQueueStatus) {
            case SEARCHING_FOR_GUESTS:
                string = getActivity().getString(R.string.queue_activity_status_searching_for_guests);
                break;
            case GUEST_CONNECTED_SINGLE:
                string = getActivity().getString(R.string.status_connected_guest_single);
                break;
            case GUEST_CONNECTED_MULTI:
                // The connected-guest count from HostManager is formatted into the string.
                string = getActivity().getString(R.string.status_connected_guest_multi, HostManager.getInstance().getConnectedCount());
                break;
            case WAITING_FOR_INTERNET:
                string = getActivity().getString(R.string.turn_on_internet_to_host);
                break;
            case WAITING_FOR_BLUETOOTH:
                string = getActivity().getString(R.string.turn_on_bluetooth_to_host_status);
                break;
            case CONNECTING_TO_GUEST:
                string = getActivity().getString(R.string.status_connecting_to_guest);
                break;
        }
        return string;
    }

    public void setForceSharedQueueBannerHidden(boolean forceHide) {
        if (!forceHide) {
            // Un-hiding shows the frame without animation, and only when HostManager is scanning
            // or available; otherwise its visibility is left as it was.
            if (HostManager.getInstance().getScanning() || HostManager.getInstance().getAvailableForSharedQueue()) {
                sharedQueueFrameLayout.setVisibility(View.VISIBLE);
            }
        } else {
            sharedQueueFrameLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Hide/show the shared queue banner and all appropriate elements
     *
     * @param enabled is shared queue enabled
     */
    public void setSharedQueueEnabled(boolean enabled) {
        // With forceDisabled set, an enable request falls through to the hide branch.
        if (enabled && !forceDisabled) {
            boolean hideCancelled = false;
            if (closeAnimator != null && closeAnimator.isRunning()) {
                // Listeners are removed first because cancel also fires onAnimationEnd, whose GONE
                // would undo the show. The frame is then left VISIBLE at a partial height, which
                // is why hideCancelled forces a new show.
                closeAnimator.removeAllListeners();
                closeAnimator.cancel();
                hideCancelled = true;
            }

            // Only animates when the banner is not already visible or a running animation was
            // just cancelled. Otherwise every non-DISCONNECTED status change would replay the
            // grow animation.
            if (hideCancelled || sharedQueueFrameLayout.getVisibility() != View.VISIBLE) {
                showSharedQueueBanner();
            }
        } else {
            // Hiding happens only from VISIBLE, so repeated DISCONNECTED statuses do not restart
            // the shrink.
            if (sharedQueueFrameLayout.getVisibility() == View.VISIBLE) {
                hideSharedQueueBanner();
            }
        }
    }

    public void showSharedQueueBanner() {
        // getDimension returns pixels as a float, and the cast truncates it. The frame grows from
        // 0 to that height in 200 ms.
        ValueAnimator showAnimator = ValueAnimator.ofInt(0, (int)getResources().getDimension(R.dimen.print_queue_shared_queue_banner_height));
        showAnimator.addUpdateListener(valueAnimator -> {
            int roundedHeight = (Integer) valueAnimator.getAnimatedValue();
            sharedQueueFrameLayout.getLayoutParams().height = roundedHeight;
            sharedQueueFrameLayout.requestLayout();
        });

        showAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Made visible at the start, not the end, so the growth can be seen.
                sharedQueueFrameLayout.setVisibility(View.VISIBLE);
            }
        });

        showAnimator.setDuration(200);
        showAnimator.start();
    }

    public void hideSharedQueueBanner() {
        // The shrink always starts from the full dimension height, even if the frame is shorter at
        // that moment.
        final int preAnimationHeight = (int)getResources().getDimension(R.dimen.print_queue_shared_queue_banner_height);

        // Stored in the shared field so that a later enable can cancel this shrink.
        closeAnimator = ValueAnimator.ofInt(0, preAnimationHeight);
        closeAnimator.addUpdateListener(valueAnimator -> {
            int roundedHeight = (Integer) valueAnimator.getAnimatedValue();
            sharedQueueFrameLayout.getLayoutParams().height = preAnimationHeight - roundedHeight;
            sharedQueueFrameLayout.requestLayout();
        });

        closeAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                sharedQueueFrameLayout.setVisibility(View.GONE);
            }
        });

        closeAnimator.setDuration(200);
        closeAnimator.start();
    }

    /***********************************************************************
     * FRAGMENT LIFECYCLE MANAGEMENT
     **********************************************************************/

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_print_queue_drawer, container, false);
        ButterKnife.bind(this, view);

        // With APPEARING disabled, children shown in the container are not faded in. The 250 ms
        // duration matches the drawer close animation.
        LayoutTransition transition = new LayoutTransition();
        transition.disableTransitionType(LayoutTransition.APPEARING);
        transition.setDuration(250);
        historyRecyclerViewContainer.setLayoutTransition(transition);

        // The overlay click goes through the history button, so it toggles the drawer exactly like
        // the button does.
        historyDrawerOverlay.setOnClickListener((clickView) -> historyButton.callOnClick());

        // The banner is shown from HostManager state before the service connects and reports a
        // status.
        if (HostManager.getInstance().getScanning() || HostManager.getInstance().getAvailableForSharedQueue()) {
            setSharedQueueEnabled(true);
        }

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The adapter receives this fragment. The refresh after setup sets the history button's
        // enabled state from the item count.
        adapter = new PrintQueueHistoryAdapter(this);
        printQueueHistoryRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        printQueueHistoryRecyclerView.setAdapter(adapter);
        refreshQueueItems();
    }

    @Override
    public void onResume() {
        super.onResume();
        IntentFilter filter = new IntentFilter();
        filter.addAction("queue_print_history_changed");
        // Registered only while resumed, so history changes broadcast while paused do not trigger
        // a refresh.
        LocalBroadcastManager.getInstance(this.getActivity()).registerReceiver(broadcastReceiver, filter);
    }

    @Override
    public void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(this.getActivity()).unregisterReceiver(broadcastReceiver);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host context must implement the listener interface, or attaching fails with a
        // RuntimeException.
        if (context instanceof PrintQueueLastSentFragmentListener) {
            listener = (PrintQueueLastSentFragmentListener) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement OnFragmentInteractionListener");
        }
    }

    public void refreshQueueItems() {
        if (adapter == null) {
            return;
        }

        adapter.refreshQueueItems();
        // An empty list disables the drawer, closing it if it is open. A non-empty list enables it
        // unless forceDisabled is set.
        if (adapter.getItemCount() == 0) {
            disableDrawer();
        } else {
            enableDrawer();
        }
    }

    private void enableDrawer() {
        // Both forceDisabled and an empty list keep the button disabled.
        if (!forceDisabled && adapter != null && adapter.getItemCount() > 0) {
            historyButton.setEnabled(true);
        }
    }

    private void disableDrawer() {
        // The drawer is closed before the button is disabled, so it does not stay open with no way
        // to toggle it.
        closeDrawer();
        historyButton.setEnabled(false);
    }

    public void setForceDrawerDisabled(boolean isDisabled) {
        forceDisabled = isDisabled;
        // Clearing the flag re-enables the button only if the adapter already has items.
        if (forceDisabled) {
            disableDrawer();
        } else {
            enableDrawer();
        }
    }

    public void lastSentImageClick(QueueItem queueItem) {
        if (listener != null) {
            listener.onLastSentImageClick(queueItem);
        }
    }

    public boolean isDrawerOpen() {
        // Returns false before the views are bound; afterwards the list's visibility alone is the
        // drawer's open state.
        return printQueueHistoryRecyclerView != null && printQueueHistoryRecyclerView.getVisibility() == View.VISIBLE;
    }

    /**
     * The host context implements this interface; onAttach enforces that.
     */
    public interface PrintQueueLastSentFragmentListener {
        void onLastSentImageClick(QueueItem item);
        void onHistoryDrawerOpened();
        void onHistoryDrawerClosed();
    }
}
