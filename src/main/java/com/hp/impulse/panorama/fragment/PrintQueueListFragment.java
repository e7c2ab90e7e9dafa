/*
 * Shows the print queue as up to two swipeable lists: an app-side list and a printer-side list,
 * the second only when the device reports REMOTE_QUEUE enabled and the displayed device equals the
 * active one. The device setters, onViewCreated and onQueueServiceConnected all funnel into
 * initializeQueueAdapters, which does nothing until both the view and a current device exist, then
 * builds adapters and header toggles. While resumed, local broadcasts about added, removed and
 * changed jobs are applied to the adapters on the UI thread and the header arrows are refreshed.
 * Swipes go through ItemTouchHelper callbacks that paint a red trash or blue move-to-top
 * background behind the row. The deleteSwipe and moveToTopSwipe flags let two item decorations
 * paint the gap left while rows animate afterwards, and on first layout the top rows may play peek
 * animations beside tooltips until the list is touched.
 */
package com.hp.impulse.panorama.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.LayoutTransition;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.LinearInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.hp.impulse.panorama.R;
import com.hp.impulse.panorama.adapter.PrintQueueItemAdapter;
import com.hp.impulse.panorama.interfaces.QueueConnectedComponent;
import com.hp.impulse.panorama.model.QueueItem;
import com.hp.impulse.panorama.services.QueueService;
import com.hp.impulse.panorama.util.FeatureTooltipUtil;
import com.hp.impulse.panorama.util.PrintQueueItemAnimator;
import com.hp.impulse.panorama.view.HPToast;
import com.hp.impulselib.device.SprocketDevice;
import com.hp.impulselib.model.keys.SprocketFeatureKey;

import java.util.Objects;

/**
 * Hosts must implement PrintQueueListFragmentListener, which onAttach checks; as a
 * QueueConnectedComponent it is told when the queue service connects.
 */
public class PrintQueueListFragment extends Fragment implements QueueConnectedComponent {
    public static final String TAG = "PrintQueueListFragment";
    /**
     * Keys handed to FeatureTooltipUtil for the swipe-left-to-delete tooltip and the
     * swipe-right-to-reorder tooltip respectively.
     */
    private static final String PEEK_KEY = "show_peek_animations";
    private static final String PEEK_KEY_2 = "show_peek_animations_2";

    /**
     * Start delay, in milliseconds, of the trash wiggle, which is the second animator in a
     * sequential set, so it waits this long after the delete peek slide ends.
     */
    private static final int TRASH_ANIMATION_START_DELAY = 1000;

    /**
     * Passed to each tooltip as its final argument, after the per-call delay, which is
     * PEEK_TOOLTIP_DELAY_TO_SHOW or PEEK_BETWEEN_TOOLTIPS_DELAY.
     */
    private static final int PEEK_TOOLTIP_DELAY = 5000;
    private static final int PEEK_TOOLTIP_DELAY_TO_SHOW = 500; //Delay before the first tooltip is shown
    private static final int PEEK_BETWEEN_TOOLTIPS_DELAY = 200; //Delay before the second tooltip is shown

    /**
     * PEEK_DURATION is set on each peek AnimatorSet, so every child animator in it runs 400 ms;
     * PEEK_WIDTH is the row translation in pixels, negated for the delete peek and positive for
     * the move-to-top peek.
     */
    private static final int PEEK_DURATION = 400;
    private static final int PEEK_WIDTH = 300;


    /**
     * Host activity, bound in onAttach and set to null in onDetach; both adapters' onImageClick
     * callbacks forward to it.
     */
    private PrintQueueListFragmentListener listener;

    //Sprocket queue
    @BindView(R.id.print_queue_view_remote)
    RecyclerView printQueueRecyclerViewSprocket;

    /**
     * Arrow in the printer-side header; updateHeaderExpandVisibility shows or hides it and the
     * header click listener swaps it between expand and collapse images.
     */
    @BindView(R.id.sprocket_queue_header_expand)
    ImageView sprocketQueueHeaderExpand;

    /**
     * Clickable header that opens and closes the printer-side list; set to GONE for LEGACY
     * adapters.
     */
    @BindView(R.id.sprocket_queue_header)
    View sprocketQueueHeader;

    //App queue
    @BindView(R.id.print_queue_view)
    RecyclerView printQueueRecyclerViewApp;

    /**
     * Same roles as the printer-side arrow, for the app list.
     */
    @BindView(R.id.app_queue_header_expand)
    ImageView appQueueHeaderExpand;

    /**
     * Clickable header toggling the app list; also GONE for LEGACY.
     */
    @BindView(R.id.app_queue_header)
    View appQueueHeader;


    /**
     * Parent of both headers and lists; it gets the LayoutTransition from onCreateView so siblings
     * slide when a list reappears.
     */
    @BindView(R.id.queue_container)
    LinearLayout queueContainer;

    /**
     * Loaded once in onCreateView and reused on every frame by drawTrash and drawMoveTop.
     */
    private Drawable trashIcon;
    private Drawable moveTopIcon;
    private AnimatorSet animations;

    /**
     * currentDevice is the device whose queue is displayed, activeDevice the one passed to
     * setActiveDevice; the printer-side list is built only while the two match.
     */
    private SprocketDevice currentDevice;
    private SprocketDevice activeDevice;

    /**
     * Both layout managers are recreated on every adapter initialisation; the app one refuses
     * vertical scrolling while moveToTopSwipe is set.
     */
    private RecyclerView.LayoutManager mLayoutManagerSprocket;
    private PrintQueueItemAdapter mAdapterSprocket;

    private RecyclerView.LayoutManager mLayoutManagerApp;
    private PrintQueueItemAdapter mAdapterApp;

    /**
     * Swipe flags read by the item decorations: onSwiped sets deleteSwipe and moveToTop sets
     * moveToTopSwipe, and each decoration clears its flag once the gap closes or the item animator
     * stops.
     */
    private boolean deleteSwipe;
    private boolean moveToTopSwipe;

    /**
     * Set by initializeQueueAdapters once it gets past its view and device checks; onViewCreated
     * skips initialisation when it is already true.
     */
    private boolean queueInitialized = false;
    /**
     * Chosen by setAdapterType: APP when the device has REMOTE_QUEUE enabled, else LEGACY, which
     * hides both headers and the printer-side list.
     */
    private PrintQueueItemAdapter.PrintQueueItemAdapterType adapterType =
            PrintQueueItemAdapter.PrintQueueItemAdapterType.LEGACY;

    /**
     * Flips to true on the first touch of the app list and is never reset here; after that no
     * further dismiss call is made and peek animations no longer start.
     */
    private boolean touched = false;

    /**
     * Created in setUpItemDecorators, added to the lists in onResume and removed in onPause.
     */
    private RecyclerView.ItemDecoration deleteDecoration;

    //Prevents handling the same printing error twice
    private String currentAction = null;


    public interface PrintQueueListFragmentListener {
        void onImageClick(QueueItem queueItem);
    }

    /**
     * Built lazily at most once each; their callbacks read mAdapterSprocket and mAdapterApp at
     * call time, so they follow adapters that are replaced later.
     */
    ItemTouchHelper itemTouchHelperSprocket;
    ItemTouchHelper itemTouchHelperApp;

    /**
     * Registered in onResume and unregistered in onPause. Each branch updates the app adapter when
     * present, and the printer-side adapter only when the adapter type is not LEGACY and the
     * displayed device is the active one; all branches except printing_error then refresh the
     * header arrows.
     */
    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Adapters and views are touched, so the handling is posted to the UI thread.
            getActivity().runOnUiThread(() -> {
                if (intent.getAction().equals("printing_error")) {
                    // currentAction is set here and cleared nowhere in this class, so only the
                    // first printing_error refreshes row 0 and later ones fall through.
                    if (currentAction == null
                            || !currentAction.equals((intent.getAction()))) {

                        currentAction = intent.getAction();
                        if (mAdapterApp != null) {
                            mAdapterApp.notifyItemChanged(0);
                        }
                    }
                } else if (intent.getAction().equals("queue_print_job_removed")) {

                    // -1 is the default when the extra is absent; such broadcasts skip the adapter
                    // updates but still refresh the headers.
                    int index = intent.getIntExtra("queue_print_job_removed_extra", -1);
                    if (index != -1) {
                        if (mAdapterApp != null) {
                            mAdapterApp.removeQueueItem(index);
                        }
                        if (adapterType != PrintQueueItemAdapter.PrintQueueItemAdapterType.LEGACY
                                && Objects.equals(activeDevice, currentDevice)) {
                            mAdapterSprocket.removeQueueItem(index);
                        }
                    }
                    updateHeaderExpandVisibility();
                } else if (intent.getAction().equals("queue_print_job_added")) {
                    // Added jobs carry a long item id rather than an index; a missing extra gives
                    // -1 and nothing is added.
                    long itemId = intent.getLongExtra("queue_print_job_added_extra", -1);
                    if (itemId != -1) {
                        if (mAdapterApp != null) {
                            mAdapterApp.addQueueItem(itemId);
                        }
                        if (adapterType != PrintQueueItemAdapter.PrintQueueItemAdapterType.LEGACY
                                && Objects.equals(activeDevice, currentDevice)) {
                            mAdapterSprocket.addQueueItem(itemId);
                        }
                    }
                    updateHeaderExpandVisibility();
                } else if (intent.getAction().equals("queue_size_changed")) { // The amount of items in the queue has changed - update the adapter and recycler view
                    // Adapters reload their data for the displayed device's type.
                    if (mAdapterApp != null) {
                        mAdapterApp.notifyDataSetChangedSetNewData(currentDevice.getDeviceType());
                    }
                    if (adapterType != PrintQueueItemAdapter.PrintQueueItemAdapterType.LEGACY
                            && Objects.equals(activeDevice, currentDevice)) {
                        mAdapterSprocket.notifyDataSetChangedSetNewData(currentDevice.getDeviceType());
                    }
                    updateHeaderExpandVisibility();
                } else if (intent.getAction().equals("queue_item_status_change")) {
                    // No -1 check here: a missing id reaches onItemStatusChange as -1, and a
                    // missing status as null from getSerializableExtra.
                    int itemId = intent.getIntExtra("queue_item_status_change_id_extra", -1);
                    QueueItem.ItemStatusEnum status = (QueueItem.ItemStatusEnum) intent.getSerializableExtra("queue_item_status_change_status_extra");
                    if (mAdapterApp != null) {
                        mAdapterApp.onItemStatusChange(itemId, status);
                    }
                    if (adapterType != PrintQueueItemAdapter.PrintQueueItemAdapterType.LEGACY
                            && Objects.equals(activeDevice, currentDevice)) {
                        mAdapterSprocket.onItemStatusChange(itemId, status);
                    }
                    updateHeaderExpandVisibility();
                }
            });
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_print_queue_list, container, false);
        // ButterKnife fills every BindView field from the inflated view; the code below relies on
        // queueContainer being bound.
        ButterKnife.bind(this, view);


        // Of the change types only CHANGE_APPEARING stays enabled, since CHANGING is off by
        // default, so when a list becomes VISIBLE the siblings after it glide over 250 ms while
        // disappearances snap.
        LayoutTransition transition = new LayoutTransition();
        transition.disableTransitionType(LayoutTransition.APPEARING);
        transition.disableTransitionType(LayoutTransition.CHANGE_DISAPPEARING);
        transition.disableTransitionType(LayoutTransition.DISAPPEARING);
        transition.setDuration(250);
        queueContainer.setLayoutTransition(transition);

        // Icons are loaded here because deleteDecoration, created just below, draws trashIcon
        // through drawTrash.
        trashIcon = AppCompatResources.getDrawable(getContext(), R.drawable.icon_trash);
        moveTopIcon = AppCompatResources.getDrawable(getContext(), R.drawable.print_queue_move_to_top);

        // Decorations must exist before onResume adds them to the lists.
        setUpItemDecorators();

        return view;
    }


    @Override
    public void onQueueServiceConnected(QueueService queueService) {
        // Builds the printer-side list only when the displayed device equals the active one;
        // nothing happens yet if the view or device is missing.
        initializeQueueAdapters(Objects.equals(currentDevice, activeDevice));
    }




    /**
     * Builds, without starting, a two-step hint on a row: the row wrapper slides left by
     * PEEK_WIDTH with overshoot while the delete button widens to follow, then after
     * TRASH_ANIMATION_START_DELAY the trash drawable scales 1 to 0.9 to 1.1 and back while rocking
     * between -3 and 3 degrees. The duration on the outer set applies to each child, so the slide
     * and the wiggle take 400 ms each.
     */
    private AnimatorSet showDeletePeek(View view) {

        final View itemView = view.findViewById(R.id.print_queue_row_wrapper);
        final View deleteButton = view.findViewById(R.id.icon_delete);
        final View deleteDrawable = deleteButton.findViewById(R.id.icon_delete_drawable);

        // Width read when the set is built; setButtonWidth never applies a smaller value than
        // this.
        final int width = deleteButton.getWidth();
        // The swipe animator's value is the row's translation X, so with a 120 px button, -300
        // widens it to 300 px while -60 leaves it alone.
        ValueAnimator.AnimatorUpdateListener listener = animation -> {
            float x = (float) animation.getAnimatedValue();
            setButtonWidth(deleteButton, Math.round(x), width);

        };

        AnimatorSet setOfAnimators = new AnimatorSet();
        setOfAnimators.playTogether(ObjectAnimator.ofFloat(deleteDrawable, View.SCALE_X, 1f, 0.9f, 0.9f, 1.1f, 1.1f, 1.1f, 1.1f, 1.1f, 1.1f, 1f),
                ObjectAnimator.ofFloat(deleteDrawable, View.SCALE_Y, 1f, 0.9f, 0.9f, 1.1f, 1.1f, 1.1f, 1.1f, 1.1f, 1.1f, 1f),
                ObjectAnimator.ofFloat(deleteDrawable, View.ROTATION, 0, -3, -3, 3, -3, 3, -3, 3, -3, 0));

        setOfAnimators.setStartDelay(TRASH_ANIMATION_START_DELAY);


        OvershootInterpolator interpolator = new OvershootInterpolator();

        ObjectAnimator swipeAnimation = ObjectAnimator.ofFloat(itemView, View.TRANSLATION_X, 0, PrintQueueListFragment.PEEK_WIDTH * -1);
        swipeAnimation.setInterpolator(interpolator);
        swipeAnimation.addUpdateListener(listener);


        AnimatorSet animationSet = new AnimatorSet();
        animationSet.setDuration(PEEK_DURATION);
        animationSet.playSequentially(swipeAnimation, setOfAnimators);


        return animationSet;
    }

    /**
     * Slides the row back from -PEEK_WIDTH to 0 with no wiggle or overshoot. The button width is
     * read when this set is built, so the button follows the translation only while it is at least
     * that wide.
     */
    private AnimatorSet hideDeletePeek(View view) {
        final View itemView = view.findViewById(R.id.print_queue_row_wrapper);
        final View deleteButton = view.findViewById(R.id.icon_delete);

        final int width = deleteButton.getWidth();
        ValueAnimator.AnimatorUpdateListener listener = animation -> {
            float x = (float) animation.getAnimatedValue();
            setButtonWidth(deleteButton, Math.round(x), width);

        };

        ObjectAnimator swipeAnimation = ObjectAnimator.ofFloat(itemView, View.TRANSLATION_X, PrintQueueListFragment.PEEK_WIDTH * -1f, 0f);
        swipeAnimation.addUpdateListener(listener);


        AnimatorSet animationSet = new AnimatorSet();
        animationSet.setDuration(PEEK_DURATION);
        animationSet.playSequentially(swipeAnimation);


        return animationSet;
    }


    /**
     * Mirror of the delete peek toward the right: the row slides to +PEEK_WIDTH with overshoot and
     * the move-to-top icon widens alongside, with no second step.
     */
    private AnimatorSet showMoveToTopPeek(View view) {

        final View itemView = view.findViewById(R.id.print_queue_row_wrapper);
        final View deleteButton = view.findViewById(R.id.icon_move_to_top);

        final int width = deleteButton.getWidth();
        ValueAnimator.AnimatorUpdateListener listener = animation -> {
            float x = (float) animation.getAnimatedValue();
            setButtonWidth(deleteButton, Math.round(x), width);

        };

        OvershootInterpolator interpolator = new OvershootInterpolator();

        ObjectAnimator swipeAnimation = ObjectAnimator.ofFloat(itemView, View.TRANSLATION_X, 0, PrintQueueListFragment.PEEK_WIDTH * 1);
        swipeAnimation.setInterpolator(interpolator);
        swipeAnimation.addUpdateListener(listener);


        AnimatorSet animationSet = new AnimatorSet();
        animationSet.setDuration(PEEK_DURATION);
        animationSet.playSequentially(swipeAnimation);


        return animationSet;
    }

    /**
     * Slides the row back from +PEEK_WIDTH to 0; the icon follows only while the translation is at
     * least the width it has when this set is built.
     */
    private AnimatorSet hideMoveToTopPeek(View view) {

        final View itemView = view.findViewById(R.id.print_queue_row_wrapper);
        final View moveToTopButton = view.findViewById(R.id.icon_move_to_top);
        final int width = moveToTopButton.getWidth();
        ValueAnimator.AnimatorUpdateListener listener = animation -> {
            float x = (float) animation.getAnimatedValue();
            setButtonWidth(moveToTopButton, Math.round(x), width);

        };

        ObjectAnimator swipeAnimation = ObjectAnimator.ofFloat(itemView, View.TRANSLATION_X, PrintQueueListFragment.PEEK_WIDTH * 1f, 0f);
        swipeAnimation.addUpdateListener(listener);


        AnimatorSet animationSet = new AnimatorSet();
        animationSet.setDuration(PEEK_DURATION);
        animationSet.playSequentially(swipeAnimation);


        return animationSet;
    }


    /**
     * Sets a button's layout width to the absolute animated value, but only when that is at least
     * the given width, so it never goes below it: with width 120, values -300 and 300 both set 300
     * while 80 changes nothing. setLayoutParams re-applies the params so the next layout uses
     * them.
     */
    private void setButtonWidth(View view, int value, int width) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (Math.abs(value) >= width) {
            params.width = Math.abs(value);
            view.setLayoutParams(params);
        }
    }


    //Events handling section
    public void setActiveDevice(SprocketDevice activeDevice) {
        // Selecting an active device also makes it the displayed one, so the printer-side list is
        // requested here.
        this.activeDevice = activeDevice;
        this.currentDevice = activeDevice;
        setAdapterType(activeDevice);
        initializeQueueAdapters(true);
    }

    /**
     * Compares references rather than using equals, both for the early return and when choosing
     * whether to build the printer-side list.
     */
    public void setCurrentDevice(SprocketDevice currentDevice) {
        if (currentDevice == this.currentDevice) {
            return;
        }
        this.currentDevice = currentDevice;

        setAdapterType(currentDevice);
        if (this.currentDevice == this.activeDevice) {
            initializeQueueAdapters(true);
        } else {
            initializeQueueAdapters(false);
        }
    }

    /**
     * REMOTE_QUEUE must be both supported and switched on to give APP; a device without the key,
     * or with it false, gets LEGACY. Must run before initializeQueueAdapters, which branches on
     * adapterType.
     */
    private void setAdapterType(SprocketDevice device) {
        if (device.getFeatures().supportsKey(SprocketFeatureKey.REMOTE_QUEUE) &&
                device.getFeatures().get(SprocketFeatureKey.REMOTE_QUEUE)) {
            adapterType = PrintQueueItemAdapter.PrintQueueItemAdapterType.APP;
        } else {
            adapterType = PrintQueueItemAdapter.PrintQueueItemAdapterType.LEGACY;
        }

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Covers a device or service that arrived before the view existed, when
        // initializeQueueAdapters returned early.
        if (!queueInitialized) {
            initializeQueueAdapters(Objects.equals(currentDevice, activeDevice));
        }
    }

    //Adapters init and handling

    private void updateHeaderExpandVisibility() {
        // LEGACY hides both headers, so there is nothing to update.
        if (adapterType == PrintQueueItemAdapter.PrintQueueItemAdapterType.LEGACY) {
            return;
        }
        //Sprocket header visibility update
        if (Objects.equals(activeDevice, currentDevice) &&
                mAdapterSprocket != null &&
                mAdapterSprocket.getItemCount() >= 1) {
            // INVISIBLE rather than GONE keeps the arrow's space in the header.
            sprocketQueueHeaderExpand.setVisibility(View.VISIBLE);
        } else {
            sprocketQueueHeaderExpand.setVisibility(View.INVISIBLE);
        }
        //App header visibility update
        if (mAdapterApp != null &&
                mAdapterApp.getItemCount() >= 1) {
            appQueueHeaderExpand.setVisibility(View.VISIBLE);
        } else {
            appQueueHeaderExpand.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Shared entry point of the device setters, onViewCreated and onQueueServiceConnected. It
     * returns until both a view and a current device exist, then sets header visibility and click
     * toggles for the adapter type, builds the printer-side adapter when isActive or detaches it
     * otherwise, rebuilds the app adapter and refreshes the arrows. Each call creates new
     * adapters, so repeated calls replace the lists' contents.
     */
    private void initializeQueueAdapters(boolean isActive) {
        if (getView() == null || currentDevice == null) {
            return;
        }
        queueInitialized = true;

        if (adapterType == PrintQueueItemAdapter.PrintQueueItemAdapterType.LEGACY) {
            appQueueHeader.setVisibility(View.GONE);
            sprocketQueueHeader.setVisibility(View.GONE);
            printQueueRecyclerViewSprocket.setAdapter(null);
            mAdapterSprocket = null;
        } else {
            appQueueHeader.setVisibility(View.VISIBLE);
            sprocketQueueHeader.setVisibility(View.VISIBLE);
            // Toggle keys off the list's visibility: a GONE list is opened and the arrow shows
            // collapse, otherwise the list is closed and the arrow shows expand.
            appQueueHeader.setOnClickListener(v -> {
                if (printQueueRecyclerViewApp.getVisibility() == View.GONE) {
                    appQueueHeaderExpand.setImageResource(R.drawable.ic_collapse_gray);
                    openQueue(printQueueRecyclerViewApp);
                } else {
                    appQueueHeaderExpand.setImageResource(R.drawable.ic_expand_gray);
                    closeQueue(printQueueRecyclerViewApp);
                }
            });
            sprocketQueueHeader.setOnClickListener(v -> {
                if (printQueueRecyclerViewSprocket.getVisibility() == View.GONE) {
                    sprocketQueueHeaderExpand.setImageResource(R.drawable.ic_collapse_gray);
                    openQueue(printQueueRecyclerViewSprocket);
                } else {
                    sprocketQueueHeaderExpand.setImageResource(R.drawable.ic_expand_gray);
                    closeQueue(printQueueRecyclerViewSprocket);
                }
            });
        }

        // For LEGACY this only sets a layout manager, because initializeSprocketQueueAdapter skips
        // the adapter for that type.
        if (isActive) {
            initializeSprocketQueueAdapter();

        } else {
            printQueueRecyclerViewSprocket.setAdapter(null);
            mAdapterSprocket = null;
        }

        initializeAppQueueAdapter();
        updateHeaderExpandVisibility();

    }

    /**
     * Animates the list's height linearly from its current value to 0 over 250 ms, then marks it
     * GONE. With a 600 px list, an animated value of 150 sets the height to 450. The height is
     * left at 0, which openQueue has to undo.
     */
    public void closeQueue(RecyclerView recyclerView) {
        int finalHeight = recyclerView.getHeight();
        ValueAnimator mAnimator = ValueAnimator.ofInt(0, finalHeight);
        mAnimator.setInterpolator(new LinearInterpolator());
        mAnimator.addUpdateListener(valueAnimator -> {
            int value = (Integer) valueAnimator.getAnimatedValue();
            int layoutParamsValue = finalHeight - value;
            recyclerView.getLayoutParams().height = layoutParamsValue;
            recyclerView.requestLayout();
        });
        mAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animator) {
                recyclerView.setVisibility(View.GONE);
            }
        });
        mAnimator.setDuration(250);
        mAnimator.start();
    }

    public void openQueue(RecyclerView recyclerView) {
        // WRAP_CONTENT is restored before showing because closeQueue left the height at 0; the
        // container's LayoutTransition animates the siblings.
        recyclerView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        recyclerView.requestLayout();
        recyclerView.setVisibility(View.VISIBLE);
    }


    /**
     * The printer-side adapter is created with the SPROCKET type and an empty scroll hook; its
     * rows can only be swiped left.
     */
    private void initializeSprocketQueueAdapter() {
        mLayoutManagerSprocket = new LinearLayoutManager(getActivity());
        printQueueRecyclerViewSprocket.setLayoutManager(mLayoutManagerSprocket);
        if (adapterType != PrintQueueItemAdapter.PrintQueueItemAdapterType.LEGACY) {
            mAdapterSprocket =
                    new PrintQueueItemAdapter(this, currentDevice.getDeviceType(), new PrintQueueItemAdapter.PrintQueueAdapterListener() {
                        @Override
                        public void onImageClick(QueueItem queueItem) {
                            listener.onImageClick(queueItem);
                        }

                        @Override
                        public void scrollToPosition(int position) {

                        }
                    }, PrintQueueItemAdapter.PrintQueueItemAdapterType.SPROCKET);
            printQueueRecyclerViewSprocket.setAdapter(mAdapterSprocket);
            // Attached once per fragment; later calls keep the existing helper on the same
            // RecyclerView.
            if (itemTouchHelperSprocket == null) {
                itemTouchHelperSprocket = new ItemTouchHelper(buildItemTouchHelperCallbackSprocket());
                itemTouchHelperSprocket.attachToRecyclerView(printQueueRecyclerViewSprocket);
            }
        }
    }

    private void initializeAppQueueAdapter() {
        // Vertical scrolling is blocked while a move-to-top animation is in progress, that is,
        // while moveToTopSwipe is set.
        mLayoutManagerApp = new LinearLayoutManager(getActivity()) {
            @Override
            public boolean canScrollVertically() {
                return !moveToTopSwipe;
            }
        };
        printQueueRecyclerViewApp.setLayoutManager(mLayoutManagerApp);
        mAdapterApp =
                new PrintQueueItemAdapter(this, currentDevice.getDeviceType(), new PrintQueueItemAdapter.PrintQueueAdapterListener() {
                    @Override
                    public void onImageClick(QueueItem queueItem) {
                        listener.onImageClick(queueItem);
                    }

                    @Override
                    public void scrollToPosition(int position) {
                        // Lets the adapter request a smooth scroll in the app list.
                        mLayoutManagerApp.smoothScrollToPosition(printQueueRecyclerViewApp, null, position);
                    }
                }, adapterType);

        // One-shot listener: it removes itself on the first global layout, then tries the delete
        // tooltip on the first visible row; when showDeleteTooltip returns false, the move-to-top
        // tooltip is tried on the second row straight away.
        printQueueRecyclerViewApp.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        printQueueRecyclerViewApp.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        if (printQueueRecyclerViewApp.getChildCount() > 0) {
                            View view = printQueueRecyclerViewApp.getChildAt(0);
                            if (view != null && !showDeleteTooltip(view, PrintQueueListFragment.PEEK_TOOLTIP_DELAY_TO_SHOW)) {
                                if (printQueueRecyclerViewApp.getChildCount() > 1) {
                                    View secondView = printQueueRecyclerViewApp.getChildAt(1);
                                    if (secondView != null) {
                                        showMoveToTopTooltip(secondView, PrintQueueListFragment.PEEK_TOOLTIP_DELAY_TO_SHOW);
                                    }
                                }
                            }
                        }
                    }
                });

        // Passing true makes the list discard the old adapter's views instead of reusing them for
        // the new adapter.
        printQueueRecyclerViewApp.swapAdapter(mAdapterApp, true);
        // On the app list, both decorations' isRunning checks consult this animator.
        printQueueRecyclerViewApp.setItemAnimator(new PrintQueueItemAnimator());


        // Observes without intercepting, since the super result is false, so rows still get the
        // touches; the first touch dismisses tooltips and sets touched.
        RecyclerView.SimpleOnItemTouchListener simpleOnItemTouchListener = new RecyclerView.SimpleOnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
                if (!touched) {
                    FeatureTooltipUtil.dismissTooltips();
                }
                touched = true;

                return super.onInterceptTouchEvent(rv, e);
            }
        };
        printQueueRecyclerViewApp.addOnItemTouchListener(simpleOnItemTouchListener);

        // Helper built once; its callback looks up mAdapterApp on every event.
        if (itemTouchHelperApp == null) {
            itemTouchHelperApp = new ItemTouchHelper(buildItemTouchHelperCallbackApp());
            itemTouchHelperApp.attachToRecyclerView(printQueueRecyclerViewApp);
        }


    }

    /**
     * Delegates to FeatureTooltipUtil with PEEK_KEY, the swipe-left text and the row as anchor,
     * and returns its result. The first lambda slides the row back, then chains the move-to-top
     * tooltip onto the second visible row after PEEK_BETWEEN_TOOLTIPS_DELAY; the second starts the
     * delete peek only if the list has not been touched and returns whether it did.
     */
    private boolean showDeleteTooltip(View view, long delay) {
        return FeatureTooltipUtil.showTooltip(
                getActivity(),
                PrintQueueListFragment.PEEK_KEY,
                1,
                R.string.swipe_left_to_delete,
                0,
                view,
                HPToast.Position.CENTER,
                () -> {
                    hideDeletePeek(view).start();
                    if (printQueueRecyclerViewApp != null && printQueueRecyclerViewApp.getChildCount() > 1) {
                        View secondView = printQueueRecyclerViewApp.getChildAt(1);
                        if (secondView != null) {
                            showMoveToTopTooltip(secondView, PrintQueueListFragment.PEEK_BETWEEN_TOOLTIPS_DELAY);
                        }
                    }
                },
                () -> {
                    if (!touched) {
                        showDeletePeek(view).start();
                        return true;
                    }
                    return false;
                },
                true,
                true,
                false,
                delay,
                PrintQueueListFragment.PEEK_TOOLTIP_DELAY
        );
    }


    /**
     * Same pattern as showDeleteTooltip for the swipe-right text under PEEK_KEY_2, with no
     * chaining and the result ignored.
     */
    private void showMoveToTopTooltip(View view, long delay) {
        FeatureTooltipUtil.showTooltip(
                getActivity(),
                PrintQueueListFragment.PEEK_KEY_2,
                1,
                R.string.swipe_right_to_reorder,
                0,
                view,
                HPToast.Position.CENTER,
                () -> hideMoveToTopPeek(view).start(),
                () -> {
                    if (!touched) {
                        showMoveToTopPeek(view).start();
                        return true;
                    }
                    return false;
                },
                true,
                true,
                false,
                delay,
                PrintQueueListFragment.PEEK_TOOLTIP_DELAY);
    }


    /**
     * Swipe rules for the printer-side list: no drag, left-only swipes on SENT items, 70% of the
     * row width to commit and 5.5 times the default fling speed to escape.
     */
    private ItemTouchHelper.Callback buildItemTouchHelperCallbackSprocket() {
        return new ItemTouchHelper.Callback() {

            @Override
            public float getSwipeEscapeVelocity(float defaultValue) {
                // A fling must be 5.5 times faster than the default before it counts as a swipe,
                // so short flicks do not delete.
                return (float) (super.getSwipeEscapeVelocity(defaultValue) * 5.5);
            }

            @Override
            public boolean isLongPressDragEnabled() {
                return false;
            }

            @Override
            public boolean isItemViewSwipeEnabled() {
                return true;
            }

            @Override
            public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                // -1 means the holder has no adapter position any more; it gets no movement.
                if (viewHolder.getAdapterPosition() == -1) {
                    return makeMovementFlags(0, 0);
                }
                if (mAdapterSprocket.getItem(viewHolder.getAdapterPosition()).getItemStatusEnum() == QueueItem.ItemStatusEnum.SENT) {
                    return makeMovementFlags(0, ItemTouchHelper.LEFT);
                } else {
                    return makeMovementFlags(0, 0);
                }
            }

            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                return false;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
                if (direction == ItemTouchHelper.LEFT) {
                    // deleteSwipe lets deleteDecoration paint the closing gap while the removal
                    // animates.
                    deleteSwipe = true;
                    mAdapterSprocket.onItemDeleteSwipe(viewHolder.getAdapterPosition());
                }
            }

            @Override
            public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
                if (animations != null) {
                    animations.end();
                }
                View itemView = viewHolder.itemView;
                int position = viewHolder.getAdapterPosition();
                // A holder without a position draws nothing and skips super, so the row is not
                // translated this frame.
                if (position == -1) {
                    return;
                }

                // Only a leftward drag, with negative dX, paints the trash background behind the
                // row.
                Rect bounds = new Rect(itemView.getLeft(), itemView.getTop(), itemView.getRight(), itemView.getBottom());
                if (dX < 0) {
                    drawTrash(bounds, c, dX);
                }
                super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);


            }

            @Override
            public float getSwipeThreshold(RecyclerView.ViewHolder viewHolder) {
                // The row must be dragged 70% of its width before release commits the swipe.
                return 0.7f;
            }
        };
    }

    /**
     * App-list rules: same thresholds as the printer-side list, but any item whose status is not
     * active may be swiped left to delete or right to move to top.
     */
    private ItemTouchHelper.Callback buildItemTouchHelperCallbackApp() {
        return new ItemTouchHelper.Callback() {

            @Override
            public float getSwipeEscapeVelocity(float defaultValue) {
                return (float) (super.getSwipeEscapeVelocity(defaultValue) * 5.5);
            }

            @Override
            public boolean isLongPressDragEnabled() {
                return false;
            }

            @Override
            public boolean isItemViewSwipeEnabled() {
                return true;
            }

            @Override
            public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                // A null item or an active status blocks both directions.
                QueueItem queueItem = mAdapterApp.getItem(viewHolder.getAdapterPosition());
                if (queueItem == null ||
                        QueueItem.ItemStatusEnum.isActiveStatus(queueItem.getItemStatusEnum())) {
                    return makeMovementFlags(0, 0);
                }

                return makeMovementFlags(0, ItemTouchHelper.RIGHT | ItemTouchHelper.LEFT);
            }

            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                return false;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
                if (direction == ItemTouchHelper.LEFT) {
                    deleteSwipe = true;
                    mAdapterApp.onItemDeleteSwipe(viewHolder.getAdapterPosition());
                } else if (direction == ItemTouchHelper.RIGHT) {
                    // Clears any earlier move-to-top state before moveToTop starts a new one.
                    moveToTopSwipe = false;
                    mAdapterApp.isMovingToTop = false;
                    moveToTopDecoration.setFirstElement(null);
                    moveToTopDecoration.setSecondElement(null);
                    // If row 0 is not fully visible, the list first smooth-scrolls to the top and
                    // the move runs once that scroll settles; otherwise it runs at once.
                    if (((LinearLayoutManager) mLayoutManagerApp).findFirstCompletelyVisibleItemPosition() != 0) {
                        printQueueRecyclerViewApp.addOnScrollListener(new RecyclerView.OnScrollListener() {
                            // scrollState keeps only the first state seen; moveToTop runs when
                            // that was SETTLING and an IDLE follows, then the listener removes
                            // itself. position is captured now, before the scroll starts.
                            int scrollState = -1;
                            final int position = viewHolder.getAdapterPosition();

                            @Override
                            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                                if (scrollState == -1) {
                                    scrollState = newState;
                                } else if (scrollState == RecyclerView.SCROLL_STATE_SETTLING
                                        && newState == RecyclerView.SCROLL_STATE_IDLE) {
                                    super.onScrollStateChanged(recyclerView, newState);
                                    moveToTop(position);
                                    recyclerView.removeOnScrollListener(this);
                                }
                            }
                        });
                        mLayoutManagerApp.smoothScrollToPosition(printQueueRecyclerViewApp, null, 0);
                    } else {
                        moveToTop(viewHolder.getAdapterPosition());
                    }
                }
            }

            @Override
            public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
                if (animations != null) {
                    animations.end();
                }
                View itemView = viewHolder.itemView;
                int position = viewHolder.getAdapterPosition();
                if (position == -1) {
                    return;
                }

                Rect bounds = new Rect(itemView.getLeft(), itemView.getTop(), itemView.getRight(), itemView.getBottom());
                // Negative dX reveals the trash on the right, positive dX the move-to-top icon on
                // the left; zero paints no background.
                if (dX < 0) {
                    drawTrash(bounds, c, dX);
                } else if (dX > 0) {
                    drawMoveTop(bounds, c, dX);
                }
                super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);


            }

            @Override
            public float getSwipeThreshold(RecyclerView.ViewHolder viewHolder) {
                return 0.7f;
            }
        };
    }


    @Override
    public void onResume() {
        super.onResume();

        // Broadcasts arrive only between onResume and onPause. Decorations are attached here; the
        // printer-side list gets the delete one only when it is built, that is for a non-LEGACY
        // type on the active device.
        LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(getActivity());
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("printing_error");
        intentFilter.addAction("queue_current_sending_progress");
        intentFilter.addAction("queue_print_job_removed");
        intentFilter.addAction("queue_print_job_added");
        intentFilter.addAction("queue_size_changed");
        intentFilter.addAction("queue_item_status_change");
        printQueueRecyclerViewApp.addItemDecoration(deleteDecoration);
        printQueueRecyclerViewApp.addItemDecoration(moveToTopDecoration);
        if (adapterType != PrintQueueItemAdapter.PrintQueueItemAdapterType.LEGACY
                && Objects.equals(activeDevice, currentDevice)) {
            printQueueRecyclerViewSprocket.addItemDecoration(deleteDecoration);
        }
        broadcastManager.registerReceiver(broadcastReceiver, intentFilter);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Mirrors onResume, with the same condition for the printer-side decoration.
        LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(getActivity());
        broadcastManager.unregisterReceiver(broadcastReceiver);
        printQueueRecyclerViewApp.removeItemDecoration(deleteDecoration);
        printQueueRecyclerViewApp.removeItemDecoration(moveToTopDecoration);
        if (adapterType != PrintQueueItemAdapter.PrintQueueItemAdapterType.LEGACY
                && Objects.equals(activeDevice, currentDevice)) {
            printQueueRecyclerViewSprocket.removeItemDecoration(deleteDecoration);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement the listener; otherwise attaching throws.
        if (context instanceof PrintQueueListFragmentListener) {
            listener = (PrintQueueListFragmentListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }



    /**
     * Holds the two row views between which moveToTopDecoration paints; onSwiped clears them
     * through the setters, and onDraw resets them when the animation ends.
     */
    class MoveToTopItemDecorator extends RecyclerView.ItemDecoration {

        View firstElement;
        View secondElement;

        public void setFirstElement(View view) {
            firstElement = view;
        }

        public void setSecondElement(View view) {
            secondElement = view;
        }

    }

    private MoveToTopItemDecorator moveToTopDecoration;

    /**
     * Creates both decorations; each paints under the rows only while its swipe flag is set and
     * the list's item animator is running.
     */
    private void setUpItemDecorators() {
        moveToTopDecoration = new MoveToTopItemDecorator() {


            @Override
            public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
                // Nothing to paint unless moveToTop has just run.
                if (moveToTopSwipe == false) {
                    return;
                }
                if (parent.getItemAnimator().isRunning()) {
                    int left = 0;
                    int right = parent.getWidth();
                    int bottom;
                    int top;
                    // Anchors are searched only while firstElement is null: secondElement tracks
                    // the last child passed, and at the first child with a nonzero Y translation
                    // the previous child becomes firstElement and that child secondElement. If
                    // none is translated, firstElement stays null and nothing is drawn this frame.
                    if (firstElement == null) {
                        int childCount = parent.getLayoutManager().getChildCount();
                        for (int i = 0; i < childCount; i++) {
                            View child = parent.getLayoutManager().getChildAt(i);
                            if (child.getTranslationY() != 0) {
                                firstElement = secondElement;
                                secondElement = child;
                                break;
                            }
                            secondElement = child;
                        }
                    }
                    if (firstElement == null) {
                        return;
                    }
                    // The band starts at firstElement's top and is as tall as that row minus how
                    // far secondElement is still offset, so it shrinks as rows settle: height 200
                    // with offset -150 gives 50 px, less two item margins.
                    top = firstElement.getTop();
                    bottom = firstElement.getTop() + (firstElement.getHeight() - Math.abs((int) secondElement.getTranslationY()));
                    drawMoveTopWithoutIcon(new Rect(left, top, right, bottom - getResources().getDimensionPixelOffset(R.dimen.print_queue_item_margin) * 2), c);
                    super.onDraw(c, parent, state);
                } else {
                    // Animation over: anchors, the flag and the adapter's isMovingToTop are reset,
                    // which also re-enables scrolling.
                    firstElement = null;
                    secondElement = null;
                    moveToTopSwipe = false;
                    mAdapterApp.isMovingToTop = false;
                }
            }
        };
        // Paints the space a deleted row leaves while neighbours animate into it; progress and
        // valueAnimator drive the fallback used when no neighbour is moving.
        deleteDecoration = new RecyclerView.ItemDecoration() {
            int progress;
            ValueAnimator valueAnimator = ValueAnimator.ofInt(0, 0);

            @Override
            public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
                if (deleteSwipe == false) {
                    return;
                }
                if (parent.getItemAnimator().isRunning()) {
                    int left = 0;
                    int right = parent.getWidth();
                    int bottom = 0;
                    int top = 0;
                    int childCount = parent.getLayoutManager().getChildCount();
                    View topChild = null;
                    View bottomChild = null;
                    // topChild ends as the last child drawn above its layout position, with
                    // negative Y translation, and bottomChild as the first drawn below it, with
                    // positive translation.
                    for (int i = 0; i < childCount; i++) {
                        View child = parent.getLayoutManager().getChildAt(i);
                        if (child.getTranslationY() < 0) {
                            topChild = child;
                        } else if (child.getTranslationY() > 0 && bottomChild == null) {
                            bottomChild = child;
                        }
                    }
                    // The band spans a moving child's laid-out edge and its drawn edge: a
                    // bottomChild with top 400 and translation 200 gives 400 to 600. With both
                    // children, it spans topChild's drawn bottom to bottomChild's drawn top.
                    if (topChild == null && bottomChild == null) {
                        top = 0;
                        bottom = 0;
                    } else if (topChild == null) {
                        top = bottomChild.getTop();
                        bottom = bottomChild.getTop() + (int) bottomChild.getTranslationY();
                    } else if (bottomChild == null) {
                        top = topChild.getBottom() + (int) topChild.getTranslationY();
                        bottom = topChild.getBottom();
                    } else {
                        top = topChild.getBottom() + (int) topChild.getTranslationY();
                        bottom = bottomChild.getTop() + (int) bottomChild.getTranslationY();
                    }

                    // No moving child, as when the removed row was last: a band one item high is
                    // animated shut below the last child over the remove duration. With lastChild
                    // bottom 800 and height 200, the first frame draws 800 to 1000 and later
                    // frames 800 to progress as progress runs from 1000 to 800.
                    if (top == 0 && bottom == 0 && parent.getLayoutManager().getChildCount() != 0) {

                        View lastChild = parent.getLayoutManager().getChildAt(parent.getLayoutManager().getChildCount() - 1);
                        if (lastChild != null) {
                            top = lastChild.getBottom();
                        }
                        int height = getResources().getDimensionPixelSize(R.dimen.print_queue_item_height);
                        // The initial ofInt(0, 0) has never been started, so the first such frame
                        // creates the real animator.
                        if (valueAnimator.isRunning() == false) {
                            valueAnimator = ValueAnimator.ofInt(top + height, top);
                            valueAnimator.setDuration(parent.getItemAnimator().getRemoveDuration());
                            valueAnimator.addUpdateListener(animation -> progress = (int) animation.getAnimatedValue());
                            valueAnimator.addListener(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    valueAnimator.removeAllUpdateListeners();
                                    valueAnimator.removeAllListeners();
                                    progress = 0;
                                    super.onAnimationEnd(animation);
                                }
                            });
                            bottom = height + top;
                            valueAnimator.start();
                        } else {
                            bottom = progress;
                        }

                    }
                    // A gap under 5 px counts as closed: the flag and the fallback animator are
                    // reset and nothing is drawn; a list with no children ends up here at once.
                    if (Math.abs(top - bottom) < 5) {
                        deleteSwipe = false;
                        progress = 0;
                        valueAnimator = ValueAnimator.ofInt(0, 0);
                        return;
                    } else {
                        // Passing -right as dX stretches the red fill across the whole row and
                        // puts the icon's right edge at the centre: right 1080 gives 1080 - 540 =
                        // 540.
                        drawTrash(new Rect(left, top, right, bottom - getResources().getDimensionPixelOffset(R.dimen.print_queue_item_margin) * 2 - 1), c, right * -1);
                    }
                }
                super.onDraw(c, parent, state);
            }
        };

    }

    /**
     * moveToTopSwipe is set first so scrolling locks and moveToTopDecoration paints during the
     * adapter's move. At position 0 the row does not move, so notifyItemChanged(0) rebinds the
     * swiped row instead.
     */
    private void moveToTop(int position) {
        moveToTopSwipe = true;
        mAdapterApp.onItemMoveToTopSwipe(position);
        printQueueRecyclerViewApp.scrollToPosition(0);
        if (position == 0) {
            mAdapterApp.notifyItemChanged(0);
        }
    }


    /**
     * Red fill from bounds.left + dX to the right edge, and the trash icon with its right edge at
     * bounds.right + dX / 2, centred vertically: right 1080 and dX -400 give fill 680 to 1080 and
     * icon right 880. dX is truncated before halving, so -401.6 gives -401 / 2 = -200. An icon
     * taller than the bounds is stretched to their height instead.
     */
    private void drawTrash(Rect bounds, Canvas canvas, float dX) {
        Drawable background = new ColorDrawable(ContextCompat.getColor(getContext(), R.color.deleteQueueRed));
        background.setBounds(bounds.left + (int) dX, bounds.top, bounds.right, bounds.bottom);
        background.draw(canvas);
        int rowsHeight = bounds.bottom - bounds.top;
        int iconWidth = trashIcon.getIntrinsicWidth();
        int iconHeight = trashIcon.getIntrinsicHeight();

        int trashRight = bounds.right + (int) dX / 2;
        int trashLeft = trashRight - iconWidth;
        int trashTop = bounds.top + (rowsHeight - iconHeight) / 2;
        int trashBottom = trashTop + iconHeight;

        if (trashBottom - trashTop > Math.abs(bounds.top - bounds.bottom)) {
            trashIcon.setBounds(trashLeft, bounds.top, trashRight, bounds.bottom);
        } else {
            trashIcon.setBounds(trashLeft, trashTop, trashRight, trashBottom);
        }

        trashIcon.draw(canvas);
    }

    /**
     * Left-side counterpart of drawTrash in blue: the fill spans bounds.left to bounds.right + dX
     * and the icon's left edge sits at bounds.left + dX / 2, so left 0 and dX 400 place it at 200.
     */
    private void drawMoveTop(Rect bounds, Canvas canvas, float dX) {
        Drawable background = new ColorDrawable(ContextCompat.getColor(getContext(), R.color.HPFontColorBlue));
        background.setBounds(bounds.left, bounds.top, bounds.right + (int) dX, bounds.bottom);
        background.draw(canvas);
        int rowsHeight = bounds.bottom - bounds.top;
        int iconWidth = moveTopIcon.getIntrinsicWidth();
        int iconHeight = moveTopIcon.getIntrinsicHeight();

        int moveTopLeft = bounds.left + (int) dX / 2;
        int moveTopRight = moveTopLeft + iconWidth;
        int moveTopTop = bounds.top + (rowsHeight - iconHeight) / 2;
        int moveTopBottom = moveTopTop + iconHeight;

        if (moveTopBottom - moveTopTop > Math.abs(bounds.top - bounds.bottom)) {
            moveTopIcon.setBounds(moveTopLeft, bounds.top, moveTopRight, bounds.bottom);
        } else {
            moveTopIcon.setBounds(moveTopLeft, moveTopTop, moveTopRight, moveTopBottom);
        }

        moveTopIcon.draw(canvas);
    }

    /**
     * Plain blue fill of the given bounds, used for moveToTopDecoration's band.
     */
    private void drawMoveTopWithoutIcon(Rect bounds, Canvas canvas) {
        Drawable background = new ColorDrawable(ContextCompat.getColor(getContext(), R.color.HPFontColorBlue));
        background.setBounds(bounds.left, bounds.top, bounds.right, bounds.bottom);
        background.draw(canvas);
    }


}
