/*
 * Shows discovered printers in a list, either inline or as a drawer that slides in from the top or
 * bottom over a tappable overlay, and reports selection, button clicks, close requests and list
 * updates to the hosting activity through DeviceSelectionListener. Fragment arguments set the
 * skin, margins, optional custom button, swipe-to-delete and lock checking. Once the service
 * connects, the fragment marks the active device, registers for discovery, fills the list with the
 * active device first and then by most recent connection, and attaches to the current client to
 * mirror its connection state. A left swipe forgets a device and paints a red trash strip. The
 * preventUpdate and preventConnectionUpdate flags hold back list and connection refreshes until
 * the item decoration sees the removal gap close and clears them.
 */
package com.hp.impulse.panorama.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.transition.Transition;
import androidx.transition.TransitionInflater;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.hp.impulse.panorama.R;
import com.hp.impulse.panorama.adapter.DeviceListItemAdapter;
import com.hp.impulse.panorama.util.FeatureTooltipUtil;
import com.hp.impulse.panorama.util.Log;
import com.hp.impulse.panorama.view.HPToast;
import com.hp.impulselib.SprocketService;
import com.hp.impulselib.bt.client.AbstractSprocketClientListener;
import com.hp.impulselib.bt.client.SprocketClient;
import com.hp.impulselib.bt.client.SprocketClientListener;
import com.hp.impulselib.device.SprocketDevice;
import com.hp.impulselib.exception.SprocketException;
import com.hp.impulselib.helpers.SprocketClientListenerThreadedDispatcher;
import com.hp.impulselib.listener.DiscoveryListener;
import com.hp.impulselib.model.SprocketActiveDeviceLock;
import com.hp.impulselib.model.SprocketDeviceExtendedInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Runs only while the host exposes a service through BaseConnectedFragment; most service calls are
 * guarded by a null check on getSprocketService.
 */
public class DeviceSelectionFragment extends BaseConnectedFragment {

    // ************** Key values to be set on fragment's arguments ************** //
    public static final String DRAWER_MODE_KEY = "DRAWER_MODE";
    /**
     * Picks both the drawer transition resource and, when the overlay is on, whether the container
     * sits at the bottom with its shadow above or at the top with its shadow below.
     */
    public static final String FROM_BOTTOM_KEY = "FROM_BOTTOM";
    /**
     * Read in onCreate to hook the peek tooltip onto the enter transition, and in onCreateView to
     * enable left swipes.
     */
    public static final String SWIPE_DELETE_KEY = "SWIPE_DELETE_KEY";
    public static final String OVERLAY_KEY = "OVERLAY";
    public static final String PRINTER_BACKGROUND_KEY = "PRINTER_BACKGROUND_KEY";
    public static final String WIDE_MARGIN_KEY = "wide_margin";
    /**
     * The default of -1 leaves the adapter's limit untouched, because setPrinterLimit ignores
     * negative values.
     */
    public static final String PRINTER_LIMIT_KEY = "PRINTER_LIMIT_KEY";
    /**
     * Holds a layout resource id; 0, which is also the default when the key is absent, means no
     * custom button is added.
     */
    public static final String PRINTER_SELECT_BUTTON_KEY = "PRINTER_SELECT_BUTTON_KEY";
    public static final String CHECK_LOCK_KEY = "CHECK_LOCK";
    /**
     * Stores an ordinal of DEVICE_SELECTOR_LAYOUT; an absent key reads as 0, which is DEFAULT.
     */
    public static final String DEVICE_SELECTOR_LAYOUT_KEY = "DEVICE_SELECTOR_LAYOUT";

    /**
     * Compared by ordinal() against the int stored in the arguments, so reordering these constants
     * changes what stored values mean.
     */
    public enum DEVICE_SELECTOR_LAYOUT {
        DEFAULT,
        LIGHT,
        DARK,
    }

    private static final String PEEK_KEY = "device_selection_show_peek_animations";
    private static final int PEEK_DURATION = 400;
    /**
     * Pixels the top row slides left during the peek; also the width forced onto the delete
     * drawable before it animates.
     */
    private static final int PEEK_WIDTH = 300;
    /**
     * Passed with PEEK_TOOLTIP_DELAY_TO_SHOW as the last two arguments of
     * FeatureTooltipUtil.showTooltip.
     */
    private static final int PEEK_TOOLTIP_DELAY = 5000;
    private static final int PEEK_TOOLTIP_DELAY_TO_SHOW = 500;
    /**
     * Used twice: as the delay before discovery is registered in onResume, and as the delay before
     * the trash icon wiggle starts in the peek animation.
     */
    public static final int TRASH_ANIMATION_START_DELAY = 1000;
    @BindView(R.id.device_selection_drawer_container)
    View drawerContainer;

    @BindView(R.id.selection_shadow_top)
    View topShadow;

    @BindView(R.id.selection_shadow_bottom)
    View bottomShadow;

    @BindView(R.id.selection_drawer_overlay)
    View overlay;

    @BindView(R.id.device_selection_dropdown)
    LinearLayout deviceSelectionDropDown;

    @BindView(R.id.device_list)
    RecyclerView deviceListRecyclerView;

    @BindView(R.id.bottom_divider)
    View bottomDivider;
    /**
     * Loaded once in onCreateView; drawTrash resets its bounds on every draw, so one instance
     * serves every row and the removal gap.
     */
    Drawable trashIcon;
    private Unbinder unbinder;
    /**
     * Built in setUpItemDecorator and attached only between onResume and onPause, so the
     * decoration is never added twice.
     */
    private RecyclerView.ItemDecoration deleteDecoration;
    DeviceListItemAdapter deviceListItemAdapter;
    private SprocketClient sprocketClient;
    /**
     * Stays null when no custom button layout was given; updateCustomLayoutOpacity dims it while
     * device switching is locked.
     */
    View inflatedCustomView;
    private boolean allowDeleteSwipe;
    private boolean overlayEnabled;
    /**
     * Set by onSwiped and cleared by deleteDecoration once the gap left by the removed row has
     * closed; the decoration draws nothing while it is false.
     */
    private boolean deleteSwipe;
    /**
     * True while a row is dragged left; discovery results that arrive then are dropped so the list
     * does not rebind under the finger.
     */
    private boolean preventUpdate;
    /**
     * Set when the swiped row is the active device, so the disconnect that follows forgetting it
     * does not change the shown connection state until the removal animation ends.
     */
    private boolean preventConnectionUpdate;
    private AnimatorSet animations;
    private boolean checkDeviceLock;

    /**
     * Returns false when the fragment has no arguments; isFromBottom and isAllowDeleteSwipe follow
     * the same rule.
     */
    private boolean isDrawerMode() {
        return (getArguments() != null && getArguments().getBoolean(DRAWER_MODE_KEY, false));
    }

    private boolean isFromBottom() {
        return (getArguments() != null && getArguments().getBoolean(FROM_BOTTOM_KEY, false));
    }

    private boolean isAllowDeleteSwipe() {
        return (getArguments() != null && getArguments().getBoolean(SWIPE_DELETE_KEY, false));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Transitions are only installed in drawer mode; otherwise the fragment appears with the
        // host's default behaviour.
        if (isDrawerMode()) {
            final int directionRes = isFromBottom() ? R.transition.device_selection_drawer_bottom :
                    R.transition.device_selection_drawer_top;

            // The same resource is inflated twice so enter and exit get separate Transition
            // instances instead of sharing one object.
            Transition enter = TransitionInflater.from(getContext()).inflateTransition(directionRes);
            Transition exit = TransitionInflater.from(getContext()).inflateTransition(directionRes);

            // The peek tooltip is only chained to the end of the enter transition, so it never
            // plays in non-drawer mode.
            if (isAllowDeleteSwipe()) {
                enter.addListener(enterTransitionListener);
            }

            setEnterTransition(enter);
            setExitTransition(exit);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_device_selection, container, false);
        unbinder = ButterKnife.bind(this, view);

        boolean wideMargin = false;
        // Missing arguments give 0, which matches DEFAULT's ordinal in setupSkin and getDivider.
        int deviceSelectorLayout = getArguments() != null ? getArguments().getInt(DEVICE_SELECTOR_LAYOUT_KEY) : 0;
        if (getArguments() != null) {
            final int customLayoutId = getArguments().getInt(PRINTER_SELECT_BUTTON_KEY);

            if (customLayoutId != 0) {
                // Inflated without a parent and then appended to the dropdown, so its root layout
                // params are not taken from a container; taps go to deviceSelectionButtonClicked.
                View customLayout = inflater.inflate(customLayoutId, null, false);
                deviceSelectionDropDown.addView(customLayout);
                customLayout.setOnClickListener(clickedView -> deviceSelectionButtonClicked());
                inflatedCustomView = customLayout;
            }
            // Only applied when arguments exist; without them the layout keeps its own colours.
            setupSkin(deviceSelectorLayout);

            allowDeleteSwipe = getArguments().getBoolean(SWIPE_DELETE_KEY, false);
            overlayEnabled = getArguments().getBoolean(OVERLAY_KEY, false);
            wideMargin = getArguments().getBoolean(WIDE_MARGIN_KEY, false);
            checkDeviceLock = getArguments().getBoolean(CHECK_LOCK_KEY, false);
        }
        // Runs after the flags above are read, and also when there are no arguments, in which case
        // the narrow margin and DEFAULT skin are used.
        initializePrinterDropDown(deviceSelectorLayout, wideMargin);

        trashIcon = AppCompatResources.getDrawable(getContext(), R.drawable.icon_trash);

        // overlayEnabled is false when there are no arguments, so the overlay and both shadows are
        // hidden in that case.
        if (overlayEnabled) {
            overlay.setVisibility(View.VISIBLE);

            overlay.setOnClickListener(clickedView ->
            {
                // Tapping the overlay does not close anything itself; it asks the host to do it.
                DeviceSelectionListener listener = getListener();
                if (listener != null) {
                    listener.onDeviceListRequestClose();
                }
            });

            if (isFromBottom()) {
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                        Gravity.BOTTOM);

                drawerContainer.setLayoutParams(params);
                topShadow.setVisibility(View.VISIBLE);
                bottomShadow.setVisibility(View.GONE);
            } else {
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                        Gravity.TOP);

                drawerContainer.setLayoutParams(params);
                topShadow.setVisibility(View.GONE);
                bottomShadow.setVisibility(View.VISIBLE);
            }

        } else {
            overlay.setVisibility(View.GONE);
            topShadow.setVisibility(View.GONE);
            bottomShadow.setVisibility(View.GONE);
        }

        // The decoration is only created here; onResume attaches it.
        setUpItemDecorator();

        return view;
    }

    /**
     * DEFAULT and LIGHT share one colour set; DARK only recolours the dropdown and leaves the
     * bottom divider as in the layout. Any other value changes nothing.
     */
    private void setupSkin(int deviceSelectorLayout) {
        if (deviceSelectorLayout == DEVICE_SELECTOR_LAYOUT.LIGHT.ordinal() || deviceSelectorLayout == DEVICE_SELECTOR_LAYOUT.DEFAULT.ordinal()) {
            deviceSelectionDropDown.setBackgroundColor(getResources().getColor(R.color.technicalInfoBackgroundColor));
            bottomDivider.setBackgroundColor(getResources().getColor(R.color.gray_94));
        } else if (deviceSelectorLayout == DEVICE_SELECTOR_LAYOUT.DARK.ordinal()) {
            deviceSelectionDropDown.setBackgroundColor(getResources().getColor(R.color.settings_printer_list_background));
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // After this, the ButterKnife-bound view fields must not be used.
        unbinder.unbind();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with removeItemDecoration in onPause, so each resume adds the decoration exactly
        // once.
        deviceListRecyclerView.addItemDecoration(deleteDecoration);
        Log.d("Jordan Status", "discoveryListener");
        // After TRASH_ANIMATION_START_DELAY milliseconds on the main thread, registers for
        // discovery if the service is available and refreshes the adapter. This registers directly
        // rather than through setEnableDiscovery, so the enableDiscovery flag is not changed here.
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            if (getSprocketService() != null && discoveryListener != null) {
                Log.d("Jordan Status", "discoveryListener in side");
                getSprocketService().addDiscoveryListener(discoveryListener);
            }
            deviceListItemAdapter.notifyDataSetChanged();
        }, TRASH_ANIMATION_START_DELAY);
    }

    @Override
    public void onPause() {
        super.onPause();
        deviceListRecyclerView.removeItemDecoration(deleteDecoration);
    }

    /**
     * Does nothing without a service, because the active device is needed to sort; the adapter
     * receives a sorted copy, not the caller's list.
     */
    private void updateDeviceList(List<SprocketDevice> devices) {
        if (getSprocketService() != null) {
            devices = sortDeviceList(devices, getSprocketService().getCurrentActiveDevice());

            deviceListItemAdapter.updateDeviceList(devices);
        }
    }

    /**
     * Returns 1 when the limit was handed to the adapter and -1 when the limit is negative or the
     * adapter does not exist yet.
     */
    private int setPrinterLimit(int printerLimit) {
        int result = -1;

        if (printerLimit >= 0 && deviceListItemAdapter != null) {
            deviceListItemAdapter.setPrinterLimit(printerLimit);
            result = 1;
        }
        return result;
    }

    /**
     * Uses the same convention as setPrinterLimit: 1 once cleared, -1 if there is no adapter yet.
     */
    public int clearPrinterLimit() {
        int result = -1;

        if (deviceListItemAdapter != null) {
            deviceListItemAdapter.clearPrinterLimit();
            result = 1;
        }

        return result;
    }

    /**
     * Implemented by the hosting activity; every call site checks getListener for null, so a host
     * that does not implement it just receives no events.
     */
    public interface DeviceSelectionListener {
        void onDeviceListRequestClose();

        void onDeviceSelected(SprocketDevice sprocketDevice);

        void onDeviceSelectionButtonClicked();

        void onDeviceListUpdated(List<SprocketDevice> devices);
    }

    /**
     * Returns null both when the activity does not implement the interface and when the fragment
     * is detached, since instanceof is false for a null activity.
     */
    private DeviceSelectionListener getListener() {
        if (getActivity() instanceof DeviceSelectionListener) {
            return (DeviceSelectionListener) getActivity();
        } else {
            return null;
        }
    }

    /**
     * The host callback runs on whatever thread delivers the devices; only the list update is
     * moved onto the UI thread.
     */
    DiscoveryListener discoveryListener = new DiscoveryListener() {
        @Override
        public void onDevices(final List<SprocketDevice> sprocketDevices) {
            if (getSprocketService() == null) {
                return;
            }

            DeviceSelectionListener listener = getListener();
            if (listener != null) {
                listener.onDeviceListUpdated(sprocketDevices);
            }

            if (getActivity() != null) {
                getActivity().runOnUiThread(() -> {
                    // preventUpdate is read when the runnable executes, not when the devices
                    // arrived; a list skipped during a swipe is not stored for later.
                    if (!preventUpdate) {
                        updateDeviceList(sprocketDevices);
                    }
                });
            }
        }

        @Override
        public void onError(SprocketException error) {
            if (getSprocketService() == null) {
            }
        }
    };

    /**
     * Builds the adapter with a selection callback that forwards to the host, applies the optional
     * printer limit, then installs divider, layout manager, adapter and the swipe helper on the
     * RecyclerView.
     */
    private void initializePrinterDropDown(int deviceSelectorLayout, boolean wideMargin) {

        int horizontalMargin;
        if (wideMargin) {
            horizontalMargin = getResources().getDimensionPixelOffset(R.dimen.device_selector_margin_wide);
        } else {
            horizontalMargin = getResources().getDimensionPixelOffset(R.dimen.device_selector_margin_narrow);
        }

        deviceListItemAdapter = new DeviceListItemAdapter(device -> {
            DeviceSelectionListener listener = getListener();
            if (listener != null) {
                listener.onDeviceSelected(device);
            }
        }, deviceSelectorLayout, horizontalMargin);

        if (getArguments() != null) {
            // An absent key yields -1, which setPrinterLimit ignores.
            final int printerLimit = getArguments().getInt(PRINTER_LIMIT_KEY, -1);

            setPrinterLimit(printerLimit);
        }

        DividerItemDecoration dividerDecoration = new DividerItemDecoration(
                getContext(), DividerItemDecoration.VERTICAL);

        dividerDecoration.setDrawable(getDivider(deviceSelectorLayout));

        deviceListRecyclerView.addItemDecoration(dividerDecoration);
        deviceListRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        deviceListRecyclerView.setAdapter(deviceListItemAdapter);

        // Swipes are governed entirely by the callback from
        // buildDeviceSelectionItemTouchHelperCallback.
        ItemTouchHelper deleteHelper = new ItemTouchHelper(buildDeviceSelectionItemTouchHelperCallback());
        deleteHelper.attachToRecyclerView(deviceListRecyclerView);
    }

    /**
     * Only DARK gets the dark divider; DEFAULT, LIGHT and any unknown value get the light one.
     */
    private Drawable getDivider(int deviceSelectorLayout) {
        if (deviceSelectorLayout == DEVICE_SELECTOR_LAYOUT.DARK.ordinal()) {
            return AppCompatResources.getDrawable(getContext(), R.drawable.horizontal_divider);
        }
        return AppCompatResources.getDrawable(getContext(), R.drawable.horizontal_divider_light);
    }

    /**
     * Counts as locked when there is no service as well as when a switch lock is set, so swiping,
     * the peek and the custom button's full opacity are all withheld until the service is
     * available.
     */
    private boolean isSwitchingLocked() {
        return (getSprocketService() == null || getSprocketService().getSwitchLock() != null);
    }

    private void deviceSelectionButtonClicked() {
        DeviceSelectionListener listener = getListener();
        if (listener != null) {
            listener.onDeviceSelectionButtonClicked();
        }
    }

    /**
     * Registered through a SprocketClientListenerThreadedDispatcher in attachConnectionListener;
     * the adapter update here is skipped while a deletion of the active device is in progress.
     */
    private SprocketClientListener mSprocketListener = new AbstractSprocketClientListener() {
        @Override
        public void onConnectedStateChanged(SprocketClient client, SprocketClientListener.ConnectedState newState) {
            if (!preventConnectionUpdate) {
                deviceListItemAdapter.updateConnectionState(newState);
            }
        }
    };

    /**
     * The active device is set before the first list is built, so the initial sort and highlight
     * agree. The lock state is applied only when checkDeviceLock is on, and the list is first
     * filled from devices the service has already discovered rather than waiting for the next
     * discovery callback.
     */
    @Override
    public void onSprocketServiceConnected(SprocketService service) {
        SprocketDevice currentDevice = service.getCurrentActiveDevice();
        deviceListItemAdapter.setActiveDevice(currentDevice);

        if (checkDeviceLock) {
            final SprocketActiveDeviceLock activeDeviceLock = service.getSwitchLock();
            deviceListItemAdapter.updateActiveDeviceLock(activeDeviceLock);
            updateCustomLayoutOpacity();
        }

        registerForActiveDeviceChangeBroadcasts();
        // setEnableDiscovery compares with the stored flag, so a repeated connect does not
        // register the discovery listener twice.
        setEnableDiscovery(true);
        if (getActivity() != null) {
            getActivity().runOnUiThread(
                    () -> updateDeviceList(getSprocketService().getDiscoveredDevices()));
        }
        attachConnectionListener();
    }

    /**
     * Expects a connected service. On success the client is kept so disposeClient can release it
     * later, and the adapter is seeded with the client's current state; on error the row shows
     * DISCONNECTED unless an active-device deletion is in progress.
     */
    public void attachConnectionListener() {
        getSprocketService().getCurrentDevice(new SprocketService.DeviceAccessListener() {
            @Override
            public void onSelectedDevice(SprocketClient client) {
                sprocketClient = client;
                client.addListener(new SprocketClientListenerThreadedDispatcher(mSprocketListener));
                deviceListItemAdapter.updateConnectionState(client.getConnectedState());
            }

            @Override
            public void onError(SprocketException error) {
                if (!preventConnectionUpdate) {
                    deviceListItemAdapter.updateConnectionState(SprocketClientListener.ConnectedState.DISCONNECTED);
                }
            }
        });
    }

    /**
     * Stops discovery and releases the client before the service goes away; enableDiscovery resets
     * to false, so a later connect registers again.
     */
    @Override
    public void onSprocketServiceDisconnecting(SprocketService service) {
        setEnableDiscovery(false);
        disposeClient();
    }

    /**
     * The old client is released before the new one is fetched. The list is re-sorted from the
     * service's discovered devices so the new active device moves to the top, even while
     * preventUpdate is set.
     */
    @Override
    public void onSprocketServiceActiveDeviceChanged(SprocketDevice previousDevice, SprocketDevice newDevice) {
        disposeClient();
        deviceListItemAdapter.setActiveDevice(newDevice);
        deviceListItemAdapter.updateDeviceList(sortDeviceList(getSprocketService().getDiscoveredDevices(), getSprocketService().getCurrentActiveDevice()));
        attachConnectionListener();
    }

    /**
     * The opacity comes from the service's current lock through isSwitchingLocked, while the
     * adapter receives the lock object passed in.
     */
    @Override
    public void onSprocketServiceDeviceLockChanged(SprocketActiveDeviceLock deviceLock) {
        if (checkDeviceLock && deviceListItemAdapter != null) {
            updateCustomLayoutOpacity();
            deviceListItemAdapter.updateActiveDeviceLock(deviceLock);
        }
    }

    /**
     * Clears the field after disposing, so repeated calls, for example on a device change followed
     * by a disconnect, do nothing the second time.
     */
    private void disposeClient() {
        if (sprocketClient != null) {
            sprocketClient.removeListener(mSprocketListener);
            sprocketClient.dispose();
            sprocketClient = null;
        }
    }

    /**
     * Records whether setEnableDiscovery last registered or removed the discovery listener.
     */
    private boolean enableDiscovery;

    /**
     * Acts only on a real change and only with a service; without a service the flag stays as it
     * was, so a later call can still apply the change.
     */
    private void setEnableDiscovery(boolean enableDiscovery) {
        if (getSprocketService() != null && enableDiscovery != this.enableDiscovery) {
            this.enableDiscovery = enableDiscovery;

            if (enableDiscovery) {
                getSprocketService().addDiscoveryListener(discoveryListener);
            } else {
                getSprocketService().removeDiscoveryListener(discoveryListener);
            }
        }
    }

    /**
     * The blocked alpha is an integer percentage divided by 100: a resource value of 40 gives
     * alpha 0.4. Nothing changes without a custom view, without lock checking, or when detached.
     */
    private void updateCustomLayoutOpacity() {
        Context context = getContext();
        if (inflatedCustomView != null && checkDeviceLock && context != null) {
            if (isSwitchingLocked()) {
                final float opacity = context.getResources().getInteger(R.integer.device_list_blocked_alpha) / 100f;
                inflatedCustomView.setAlpha(opacity);
            } else {
                inflatedCustomView.setAlpha(1f);
            }
        }
    }

    /**
     * Needs at least one visible row, swipe-delete enabled and no switch lock. The tooltip is
     * anchored on the first visible child; its first callback plays the hide animation and its
     * second plays the show animation and returns true.
     */
    public void showDeletePeek() {
        if ((deviceListRecyclerView != null
                && deviceListRecyclerView.getChildCount() != 0)
                && allowDeleteSwipe && !isSwitchingLocked()) {
            View topDevice = deviceListRecyclerView.getChildAt(0);
            FeatureTooltipUtil.showTooltip(getActivity(),
                    PEEK_KEY,
                    1, R.string.swipe_left_to_delete, 0, topDevice,
                    HPToast.Position.CENTER,
                    () -> {
                        hideDeletePeek(topDevice).start();
                    },
                    () -> {
                        showDeletePeek(topDevice).start();
                        return true;
                    },
                    true, true, true, PEEK_TOOLTIP_DELAY_TO_SHOW, PEEK_TOOLTIP_DELAY);
        }
    }

    /**
     * Only the end of the transition matters: the rows are laid out by then, so showDeletePeek can
     * find a child to anchor to.
     */
    private Transition.TransitionListener enterTransitionListener = new Transition.TransitionListener() {
        @Override
        public void onTransitionEnd(Transition transition) {
            showDeletePeek();
        }

        @Override
        public void onTransitionStart(Transition transition) {
        }

        @Override
        public void onTransitionCancel(Transition transition) {
        }

        @Override
        public void onTransitionPause(Transition transition) {
        }

        @Override
        public void onTransitionResume(Transition transition) {
        }
    };

    /**
     * Swipe-only callback: long-press drag is off, onMove refuses moves, and swiping is turned off
     * entirely while switching is locked.
     */
    private ItemTouchHelper.Callback buildDeviceSelectionItemTouchHelperCallback() {

        return new ItemTouchHelper.Callback() {
            @Override
            public boolean isLongPressDragEnabled() {
                return false;
            }

            @Override
            public boolean isItemViewSwipeEnabled() {
                return !isSwitchingLocked();
            }

            @Override
            public float getSwipeEscapeVelocity(float defaultValue) {
                // Multiplying the default escape velocity by 5.5 makes a fling much harder; with
                // the 0.7 threshold below, a row usually has to be dragged 70% of its width to be
                // removed.
                return (float) (super.getSwipeEscapeVelocity(defaultValue) * 5.5);
            }

            @Override
            public int getMovementFlags(RecyclerView recyclerView,
                                        RecyclerView.ViewHolder viewHolder) {
                // No drag directions; the only swipe direction is LEFT, and none when swipe-delete
                // is off.
                return makeMovementFlags(0, allowDeleteSwipe ? ItemTouchHelper.LEFT : 0);
            }

            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder,
                                  RecyclerView.ViewHolder target) {
                return false;
            }

            @Override
            public float getSwipeThreshold(RecyclerView.ViewHolder viewHolder) {
                return 0.7f;
            }

            // Reads the device before removing the row, because remove shifts the positions after
            // it. Forgetting through the service and removing from the adapter happen together,
            // and deleteSwipe lets the decoration paint over the gap while the rows slide.
            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
                if (direction == ItemTouchHelper.LEFT) {
                    deleteSwipe = true;
                    int position = viewHolder.getAdapterPosition();
                    if (deviceListItemAdapter.getDevice(position).equals(getSprocketService().getCurrentActiveDevice())) {
                        // Only the active device triggers this, because forgetting it is what
                        // changes the client's connection state.
                        preventConnectionUpdate = true;
                    }
                    SprocketDevice device = deviceListItemAdapter.getDevice(position);
                    getSprocketService().removeDeviceAndForget(device);
                    deviceListItemAdapter.remove(position);
                }
            }

            @Override
            public void onChildDraw(Canvas c, RecyclerView recyclerView,
                                    RecyclerView.ViewHolder viewHolder, float dX, float dY,
                                    int actionState, boolean isCurrentlyActive) {
                // Any running peek animation set is finished at once so it does not fight the
                // finger-driven translation.
                if (animations != null) {
                    animations.end();
                }
                final View itemView = viewHolder.itemView;

                final int position = viewHolder.getAdapterPosition();
                // A row already being removed has no adapter position, so nothing is drawn for it.
                if (position == RecyclerView.NO_POSITION) {
                    return;
                }

                final Rect itemRect = new Rect(itemView.getLeft(), itemView.getTop(),
                        itemView.getRight(), itemView.getBottom());

                // dX is negative while the row moves left; drawing the trash there and blocking
                // list updates keeps the row from rebinding mid-swipe. Letting go or moving right
                // clears the block.
                if (dX < 0) {
                    preventUpdate = true;
                    drawTrash(itemRect, c, dX);

                } else {
                    preventUpdate = false;
                }

                // The default implementation applies the dX/dY translation to the item view; the
                // trash is drawn first, so it sits underneath.
                super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
            }

        };
    }

    /**
     * The red background runs from left + dX to right, which is exactly the strip the row has
     * vacated, since dX is negative.
     */
    private void drawTrash(Rect itemRect, Canvas c, float dX) {
        final ColorDrawable background = new ColorDrawable(ContextCompat.getColor(getContext(),
                R.color.deleteQueueRed));
        background.setBounds(itemRect.left + (int) dX, itemRect.top, itemRect.right, itemRect.bottom);
        background.draw(c);

        int itemHeight = itemRect.bottom - itemRect.top;
        final int intrinsicWidth = trashIcon.getIntrinsicWidth();
        final int intrinsicHeight = trashIcon.getIntrinsicHeight();

        // The cast binds before the division, so the truncated dX is halved. With right 1080 and
        // dX -400 the strip spans 680 to 1080 and the icon's right edge lands at 880, the middle
        // of the strip.
        int trashRight = itemRect.right + (int) dX / 2;
        int trashLeft = trashRight - intrinsicWidth;
        // Centres vertically: a 100 px row with a 48 px icon gives a top offset of 26.
        int trashTop = itemRect.top + (itemHeight - intrinsicHeight) / 2;
        int trashBottom = trashTop + intrinsicHeight;
        int itemHeightAbs = Math.abs(itemRect.top - itemRect.bottom);
        // An icon taller than the row is squeezed to the row's top and bottom instead of
        // overflowing it.
        if (trashBottom - trashTop > itemHeightAbs) {
            trashIcon.setBounds(trashLeft, itemRect.top, trashRight, itemRect.bottom);
        } else {
            trashIcon.setBounds(trashLeft, trashTop, trashRight, trashBottom);
        }
        trashIcon.draw(c);
    }

    /**
     * Returns an unstarted set: first the row container slides from 0 to -PEEK_WIDTH with
     * overshoot while the delete button widens to match, then after TRASH_ANIMATION_START_DELAY
     * the trash drawable pulses in scale between 0.9 and 1.1 and rocks by 3 degrees. The set's
     * duration of PEEK_DURATION is applied to each child animator.
     */
    private AnimatorSet showDeletePeek(View topDevice) {
        final View deviceListRowContainer = topDevice.findViewById(R.id.device_list_row_container);
        final View deleteButton = topDevice.findViewById(R.id.icon_delete);
        final View deleteDrawable = deleteButton.findViewById(R.id.icon_delete_drawable);

        // The original width passed is 0, so this always sets the drawable width to PEEK_WIDTH.
        setButtonWidth(deleteDrawable, PEEK_WIDTH, 0);

        final int originalWidth = deleteButton.getWidth();

        final ValueAnimator.AnimatorUpdateListener buttonWidthListener = animation -> {
            // The translation value is negative; setButtonWidth takes its absolute value, so -300
            // becomes a width of 300.
            int width = Math.round((float) animation.getAnimatedValue());
            setButtonWidth(deleteButton, width, originalWidth);
        };

        //Scale delete icon
        AnimatorSet deleteScaleAnimation = new AnimatorSet();
        ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(deleteDrawable, View.SCALE_X,
                new float[]{1.f, 0.9f, 0.9f, 1.1f, 1.1f, 1.1f, 1.1f, 1.1f, 1.1f, 1f});
        ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(deleteDrawable, View.SCALE_Y,
                new float[]{1.f, 0.9f, 0.9f, 1.1f, 1.1f, 1.1f, 1.1f, 1.1f, 1.1f, 1f});
        ObjectAnimator rotateStartAnimator = ObjectAnimator.ofFloat(deleteDrawable, View.ROTATION,
                new float[]{0, -3f, -3f, 3f, -3f, 3f, -3f, 3f, -3f, 0});
        deleteScaleAnimation.playTogether(scaleXAnimator, scaleYAnimator, rotateStartAnimator);
        deleteScaleAnimation.setStartDelay(TRASH_ANIMATION_START_DELAY);

        OvershootInterpolator overshootInterpolator = new OvershootInterpolator();
        ObjectAnimator translateAnimator = ObjectAnimator.ofFloat(deviceListRowContainer,
                View.TRANSLATION_X,
                new float[]{0, -PEEK_WIDTH});
        translateAnimator.setInterpolator(overshootInterpolator);
        translateAnimator.addUpdateListener(buttonWidthListener);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(PEEK_DURATION);
        animatorSet.playSequentially(translateAnimator, deleteScaleAnimation);

        return animatorSet;
    }

    /**
     * Reverses the slide from -PEEK_WIDTH back to 0. The width listener only applies values at
     * least as large as the button's width when the hide begins, so it never narrows the button.
     */
    private AnimatorSet hideDeletePeek(View topDevice) {
        final View deviceListRowContainer = topDevice.findViewById(R.id.device_list_row_container);
        final View deleteButton = topDevice.findViewById(R.id.icon_delete);

        final int originalWidth = deleteButton.getWidth();

        final ValueAnimator.AnimatorUpdateListener buttonWidthListener = animation -> {
            int width = Math.round((float) animation.getAnimatedValue());
            setButtonWidth(deleteButton, width, originalWidth);
        };

        ObjectAnimator translateAnimator = ObjectAnimator.ofFloat(deviceListRowContainer,
                View.TRANSLATION_X,
                new float[]{-PEEK_WIDTH, 0});

        translateAnimator.addUpdateListener(buttonWidthListener);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(PEEK_DURATION);
        animatorSet.playSequentially(translateAnimator);

        return animatorSet;
    }

    /**
     * Only ever widens the view: widths whose magnitude is below originalWidth are ignored. For
     * example, with an original width of 120 the values 80 and -80 do nothing, while -250 sets the
     * width to 250.
     */
    private void setButtonWidth(View rowContainer, int width, int originalWidth) {
        ViewGroup.LayoutParams layoutParams = rowContainer.getLayoutParams();

        if (Math.abs(width) >= originalWidth) {
            layoutParams.width = Math.abs(width);
            rowContainer.setLayoutParams(layoutParams);
        }

    }

    /**
     * Sorts a copy and leaves the input list untouched. The active device comes first, and the
     * rest follow by LAST_CONNECTED, newest first, with a missing time counted as 0, so
     * never-connected devices sink to the bottom. Times 50, none and 90 sort as 90, 50, none.
     */
    public static List<SprocketDevice> sortDeviceList(List<SprocketDevice> sprocketDevices, SprocketDevice active) {
        final List<SprocketDevice> filteredList = new ArrayList<>(sprocketDevices);

        Collections.sort(filteredList, (o1, o2) -> {
            if (o1.equals(active)) {
                return -1;
            } else if (o2.equals(active)) {
                return 1;
            }

            Long time1 = o1.getExtendedInfo().get(SprocketDeviceExtendedInfo.LAST_CONNECTED) != null ? o1.getExtendedInfo().get(SprocketDeviceExtendedInfo.LAST_CONNECTED) : 0L;
            Long time2 = o2.getExtendedInfo().get(SprocketDeviceExtendedInfo.LAST_CONNECTED) != null ? o2.getExtendedInfo().get(SprocketDeviceExtendedInfo.LAST_CONNECTED) : 0L;

            return time2.compareTo(time1);
        });
        return filteredList;
    }

    /**
     * Paints the trash strip into the gap left by a removed row while the item animator slides the
     * neighbours. When the gap has closed to under 5 px it clears deleteSwipe and both prevent
     * flags, which resumes discovery and connection updates.
     */
    private void setUpItemDecorator() {
        deleteDecoration = new RecyclerView.ItemDecoration() {
            int progress;
            // A zero-length animator that is not running serves as the idle state, so the first
            // frame with no sliding neighbours starts a real one.
            ValueAnimator valueAnimator = ValueAnimator.ofInt(0, 0);

            @Override
            public void onDraw(final Canvas c, RecyclerView parent,
                               RecyclerView.State state) {
                if (!deleteSwipe) {
                    return;
                }
                // Outside a running item animation the decoration draws nothing extra, even while
                // deleteSwipe is set.
                if (parent.getItemAnimator().isRunning()) {
                    int start = 0;
                    int end = 0;

                    int width = parent.getWidth();

                    View aboveItem = null;
                    View belowItem = null;

                    int childCount = parent.getLayoutManager().getChildCount();

                    // Keeps the last child translated upward as aboveItem and the first child
                    // translated downward as belowItem; these border the gap being closed.
                    for (int i = 0; i < childCount; ++i) {
                        View child = parent.getLayoutManager().getChildAt(i);
                        if (child.getTranslationY() < 0) {
                            // view is coming down
                            aboveItem = child;

                        } else if (child.getTranslationY() > 0) {
                            // view is coming up
                            if (belowItem == null) {
                                belowItem = child;
                            }
                        }
                    }

                    // The gap runs from the visual bottom of the row above to the visual top of
                    // the row below, both including their current translation.
                    if (aboveItem != null && belowItem != null) {
                        // views are coming down AND going up to fill void
                        start = aboveItem.getBottom() + (int) aboveItem.getTranslationY();
                        end = belowItem.getTop() + (int) belowItem.getTranslationY();
                    } else if (aboveItem != null) {
                        // views are going down to fill void
                        start = aboveItem.getBottom() + (int) aboveItem.getTranslationY();
                        end = aboveItem.getBottom();
                    } else if (belowItem != null) {
                        // views are coming up to fill void
                        start = belowItem.getTop();
                        end = belowItem.getTop() + (int) belowItem.getTranslationY();
                    }

                    // No neighbour is moving, for example when the last row was removed. The gap
                    // is then animated from the last row's bottom plus one item height back up to
                    // that bottom over the item animator's remove duration; with bottom 600 and
                    // height 200, end runs from 800 to 600.
                    if (start == 0 && end == 0 && parent.getLayoutManager().getChildCount() != 0) {
                        View lastChild = parent.getLayoutManager().getChildAt(parent.getLayoutManager().getChildCount() - 1);
                        int lastChildBottom = lastChild != null ? lastChild.getBottom() : start;
                        start = lastChildBottom;
                        if (!valueAnimator.isRunning()) {
                            valueAnimator = ValueAnimator.ofInt(lastChildBottom + getResources().getDimensionPixelSize(R.dimen.print_queue_item_height), lastChildBottom);
                            valueAnimator.setDuration(parent.getItemAnimator().getRemoveDuration());
                            valueAnimator.addUpdateListener(animation -> progress = (int) animation.getAnimatedValue());
                            valueAnimator.addListener(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    // The listeners are removed on end and progress is reset, so
                                    // an animator reused later does not keep writing to progress.
                                    valueAnimator.removeAllUpdateListeners();
                                    valueAnimator.removeAllListeners();
                                    progress = 0;
                                    super.onAnimationEnd(animation);
                                }
                            });
                            end = lastChildBottom + getResources().getDimensionPixelSize(R.dimen.print_queue_item_height);
                            valueAnimator.start();
                        } else {
                            // While the animator runs, the gap's lower edge follows its current
                            // value.
                            end = progress;
                        }
                    }

                    // Once the edges are within 5 px the slide is treated as finished; all flags
                    // are reset here, and this is the only place the prevent flags are cleared
                    // after a swipe that removed a row.
                    if (Math.abs(start - end) < 5) {
                        // views are roughly same distance from start/end -- stop animating
                        deleteSwipe = false;
                        progress = 0;
                        preventUpdate = false;
                        preventConnectionUpdate = false;
                        valueAnimator = ValueAnimator.ofInt(0, 0);
                        return;
                    } else {
                        // The bottom edge is pulled up by twice the item margin plus 1 px. Passing
                        // -width as dX makes the red fill span the full width and puts the icon's
                        // right edge at the horizontal centre.
                        drawTrash(new Rect(0, start, width,
                                        end - getResources().getDimensionPixelOffset(R.dimen.print_queue_item_margin) * 2 - 1), c,
                                width * -1);
                    }
                }
                // Reached when no removal is animating or a gap was just painted; the early return
                // above skips it once the gap has closed.
                super.onDraw(c, parent, state);
            }

        };
    }
}
