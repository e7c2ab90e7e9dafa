/*
 * Schedules tooltips anchored to views and shows them after a delay through the toast builder,
 * under several gates: the app-hints setting, a persisted per-id display counter capped at three,
 * and session maps for queued, shown, visible and priority state. showTooltip checks the gates,
 * marks the id as queued with its priority and posts a runnable on one shared Handler. While the
 * runnable waits, a pause observer cancels it; once it runs, a destroy observer takes over. When
 * the toast is about to appear, the before-show hook vetoes it if the anchor is hidden, a modal is
 * active or a higher-priority tooltip is registered. Showing raises the counter, and fade-out
 * clears the visible and priority state; the overloads only fill in defaults.
 */
package com.hp.impulse.panorama.util;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import com.hp.impulse.panorama.view.HPToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FeatureTooltipUtil {
    /**
     * Created lazily; every show runnable is posted and cancelled through this one instance, so
     * removeCallbacks can find them.
     */
    private static Handler mHandler;
    /**
     * True once displayed; blocks a new request until it is cleared by autoReset, by
     * dismissTooltip with reset, or through setTooltipShown.
     */
    private static Map<String, Boolean> mTooltipShown = new HashMap<>();
    /**
     * Set to true at once, but set to false only after DELAY_HIDE_TOOLTIP ms.
     */
    private static Map<String, Boolean> mTooltipShowing = new HashMap<>();
    /**
     * True from request until the posted runnable starts or the request is cancelled; blocks
     * duplicate requests.
     */
    private static Map<String, Boolean> mTooltipQueued = new HashMap<>();
    /**
     * Priorities of tooltips that are queued or visible, compared when a tooltip is about to
     * appear.
     */
    private static Map<String, Integer> mTooltipPriority = new HashMap<>();
    /**
     * Pending show runnable per id, kept so it can be cancelled.
     */
    private static Map<String, Runnable> mTooltipHandlers = new HashMap<>();
    private static final String FEATURE_TOOLTIP_UTIL_STATE = "FEATURE_TOOLTIP_UTIL_STATE";
    /**
     * Per-id limit on persisted display counts.
     */
    private static final int TOOLTIP_MAX_COUNTER = 3;
    private static final int DELAY_HIDE_TOOLTIP = 200;
    public static final int DELAY_DEFAULT_SHOW_TOOLTIP = 1500;
    public static final int DELAY_INSTANT_SHOW_TOOLTIP = 0;

    /**
     * new Handler() binds to the calling thread's Looper, so the first call must come from a
     * thread that has one.
     */
    private static Handler getHandler() {
        if (mHandler == null) {
            mHandler = new Handler();
        }
        return mHandler;
    }

    /**
     * Registers the id in the persisted counter list at most once, so resetCounters can find it.
     */
    private static void addAndPersistCounters(String tooltipId, Context context) {
        String tooltipUtilStateString = StoreUtil.getValue(FEATURE_TOOLTIP_UTIL_STATE, null, context);
        List<String> tooltipUtilState = new ArrayList<>();
        if (tooltipUtilStateString != null) {
            tooltipUtilState.addAll(Arrays.asList(tooltipUtilStateString.split(",")));
        }

        if (!tooltipUtilState.contains(tooltipId)) {
            tooltipUtilState.add(tooltipId);
            StoreUtil.savePair(FEATURE_TOOLTIP_UTIL_STATE, TextUtils.join(",", tooltipUtilState), context);
        }
    }

    /**
     * A tooltip never shown has a count of 0.
     */
    private static int getCounter(String tooltipId, Context context) {
        return StoreUtil.getValue(tooltipId, 0, context);
    }

    private static void setCounter(String tooltipId, int value, Context context) {
        StoreUtil.savePair(tooltipId, value, context);
        addAndPersistCounters(tooltipId, context);
    }

    /**
     * Removes every registered counter, cancels pending shows and drops all priorities; the shown
     * and showing maps are left as they are.
     */
    public static void resetCounters(Context context) {
        String tooltipUtilStateString = StoreUtil.getValue(FEATURE_TOOLTIP_UTIL_STATE, null, context);
        List<String> tooltipUtilState = tooltipUtilStateString != null ? Arrays.asList(tooltipUtilStateString.split(",")) : new ArrayList<>();

        for (String tooltipId : tooltipUtilState) {
            StoreUtil.remove(tooltipId, context);
            removeTooltipHandler(tooltipId);
        }
        StoreUtil.remove(FEATURE_TOOLTIP_UTIL_STATE, context);
        mTooltipPriority.clear();
    }

    private static void setTooltipHandler(String tooltipId, Runnable runnable) {
        mTooltipHandlers.put(tooltipId, runnable);
    }

    /**
     * Also clears the queued flag, so the id can be requested again.
     */
    private static void removeTooltipHandler(String tooltipId) {
        removeTooltipQueued(tooltipId);

        if (mTooltipHandlers.containsKey(tooltipId)) {
            Runnable r = mTooltipHandlers.get(tooltipId);
            mTooltipHandlers.remove(tooltipId);
            // Cancels the post if it has not run yet; it has no effect once it has run.
            if (r != null) getHandler().removeCallbacks(r);
        }
    }

    private static void setTooltipQueued(String tooltipId, boolean value) {
        mTooltipQueued.put(tooltipId, value);
    }

    private static boolean getTooltipQueued(String tooltipId) {
        return mTooltipQueued.containsKey(tooltipId) ? mTooltipQueued.get(tooltipId) : false;
    }

    private static void removeTooltipQueued(String tooltipId) {
        if (mTooltipQueued.containsKey(tooltipId)) {
            mTooltipQueued.remove(tooltipId);
        }
    }

    private static void setTooltipPriority(String tooltipId, int priority) {
        mTooltipPriority.put(tooltipId, priority);
    }

    /**
     * Example: with A=1 and B=2 registered, A is not on top and B is; equal values both count as
     * on top, and an unregistered id counts as 0.
     */
    private static boolean isTopTooltipPriority(String tooltipId) {
        int priority = mTooltipPriority.containsKey(tooltipId) ? mTooltipPriority.get(tooltipId) : 0;
        for (String key : mTooltipPriority.keySet()) {
            if (mTooltipPriority.get(key) > priority) return false;
        }
        return true;
    }

    private static void removeTooltipPriority(String tooltipId) {
        if (mTooltipPriority.containsKey(tooltipId)) {
            mTooltipPriority.remove(tooltipId);
        }
    }

    public static void setTooltipShown(String tooltipId, boolean shown) {
        mTooltipShown.put(tooltipId, shown);
    }

    private static boolean getTooltipShown(String tooltipId) {
        return mTooltipShown.containsKey(tooltipId) ? mTooltipShown.get(tooltipId) : false;
    }

    private static void setTooltipShowing(String tooltipId, boolean shown) {
        // Because the hide is delayed, isTooltipShowing keeps reporting true for about 200 ms
        // after a tooltip goes away. False is recorded only for a tooltip that is currently marked
        // as showing.
        if (shown) {
            mTooltipShowing.put(tooltipId, shown);
        } else if (getTooltipShowing(tooltipId)) {
            // the hidden state is recorded only after a short delay
            new Handler().postDelayed(() -> {
                mTooltipShowing.put(tooltipId, shown);
            }, DELAY_HIDE_TOOLTIP);
        }
    }

    private static boolean getTooltipShowing(String tooltipId) {
        return mTooltipShowing.containsKey(tooltipId) ? mTooltipShowing.get(tooltipId) : false;
    }

    public static boolean isTooltipShowing(String... tooltipIds) {
        for (String tooltipId: tooltipIds) {
            if (getTooltipShowing(tooltipId)) return true;
        }
        return false;
    }

    /**
     * Cancels any pending show and drops the priority. It can clear the shown flag so the tooltip
     * may be requested again, then marks it hidden and dismisses the toast with this id.
     */
    public static void dismissTooltip(String tooltipId, boolean resetTooltipShown) {
        Log.d("SPROCKET_LOG", "FeatureTooltipUtil:" + tooltipId + ":dismiss");
        removeTooltipHandler(tooltipId);
        removeTooltipPriority(tooltipId);
        if (resetTooltipShown) setTooltipShown(tooltipId, false);
        setTooltipShowing(tooltipId, false);
        HPToast.dismiss(tooltipId);
    }

    public static void dismissTooltips() {
        // Only tooltips marked shown are dismissed; queued ones that were never shown keep their
        // pending runnable. Passing false leaves mTooltipShown unchanged while it is iterated.
        for (Map.Entry<String, Boolean> entry : mTooltipShown.entrySet()) {
            if (entry.getValue()) dismissTooltip(entry.getKey(), false);
        }
    }

    /**
     * Shows a tooltip prepared by a FeatureTooltipRunnable: swaps the pause observer for the
     * dismiss observer, as showTooltip's own runnable does.
     */
    static void _lambda$showTooltip$1(String text, FragmentActivity activity, LifecycleObserver observer, int offset,
                                      View anchor, HPToast.Position position, HPToast.OnFadeOutListener fadeOutListener,
                                      HPToast.OnShowListener showListener, HPToast.OnBeforeShowListener beforeShowListener,
                                      boolean persistent, int margin, boolean dismissible, long duration,
                                      LifecycleObserver dismissObserver) {
        // With a null activity, both observer steps are skipped.
        if (activity != null) {
            activity.getLifecycle().removeObserver(observer);
        }
        HPToast.Builder builder = HPToast.makeText(activity, text)
                .setAnchor(anchor)
                .setPosition(position)
                .setOffsetX(margin)
                .setOffsetY(offset)
                .setDismissOnTouch(dismissible)
                .setTrackPosition(persistent)
                .setDelayMillis(duration)
                .setOnFadeOut(fadeOutListener)
                .setOnShow(showListener)
                .setOnBeforeShow(beforeShowListener);
        if (activity != null) {
            activity.getLifecycle().addObserver(dismissObserver);
        }
        builder.show();
    }

    public static boolean showTooltip(
            FragmentActivity activity,
            String tooltipId,
            int priority,
            int message,
            int icon,
            View anchor,
            HPToast.Position position,
            HPToast.OnFadeOutListener fadeOutListener,
            HPToast.OnBeforeShowListener beforeShowListener,
            boolean showDismissButton,
            boolean autoReset,
            boolean isTrackPosition,
            long delayShowMillis,
            long delayMillis) {
        // Uses the same app-hints setting as the feature modals.
        if (!StoreUtil.getValue("SHOW_APP_HINTS", true, activity)) {
            Log.d("SPROCKET_LOG", "FeatureTooltipUtil:" + tooltipId + ":showTooltip:tooltips disabled");
            return false;
        }
        // A count of 3 or more blocks the tooltip, except BACK_TO_TOP_TOOLTIP, which goes on to
        // the remaining checks and keeps counting up.
        if (getCounter(tooltipId, activity) >= TOOLTIP_MAX_COUNTER) {
            Log.d("SPROCKET_LOG", "FeatureTooltipUtil:" + tooltipId + ":showTooltip:counter exceeded");
            if (!tooltipId.equals("BACK_TO_TOP_TOOLTIP"))
                return false;
        }
        if (getTooltipQueued(tooltipId)) {
            Log.d("SPROCKET_LOG", "FeatureTooltipUtil:" + tooltipId + ":showTooltip:already queued");
            return false;
        }
        if (getTooltipShown(tooltipId)) {
            Log.d("SPROCKET_LOG", "FeatureTooltipUtil:" + tooltipId + ":showTooltip:already shown");
            return false;
        }

        // Set before posting; the runnable clears the queued flag through removeTooltipHandler
        // when it starts.
        setTooltipQueued(tooltipId, true);
        setTooltipPriority(tooltipId, priority);
        Log.d("SPROCKET_LOG", "FeatureTooltipUtil:" + tooltipId + ":showTooltip:queued:" + priority);

        // Active only while the show is pending: pausing the activity cancels the request.
        final DefaultLifecycleObserver pauseObserver = new DefaultLifecycleObserver() {
            @Override
            public void onPause(LifecycleOwner owner) {
                dismissTooltip(tooltipId, autoReset);
            }
        };
        // Registered once the toast is built; on destroy it dismisses the tooltip and removes
        // itself.
        final DefaultLifecycleObserver destroyObserver = new DefaultLifecycleObserver() {
            @Override
            public void onDestroy(LifecycleOwner owner) {
                Log.d("SPROCKET_LOG", "FeatureTooltipUtil:" + tooltipId + ":showTooltip:onDestroy");
                dismissTooltip(tooltipId, autoReset);
                if (activity != null) activity.getLifecycle().removeObserver(this);
            }
        };

        // Wraps the caller's fade-out listener, which runs after the internal state is cleared.
        final HPToast.OnFadeOutListener onFadeOutListener = new HPToast.OnFadeOutListener() {
            @Override
            public void onFadeOut() {
                Log.d("SPROCKET_LOG", "FeatureTooltipUtil:" + tooltipId + ":showTooltip:fadeOut" + (autoReset ? ":resetShown" : ""));
                removeTooltipPriority(tooltipId);
                setTooltipShowing(tooltipId, false);
                if (autoReset) setTooltipShown(tooltipId, false);
                if (fadeOutListener != null) fadeOutListener.onFadeOut();
            }
        };

        // Runs only when the toast actually appears. Example: a count of 2 becomes 3, after which
        // the limit blocks further requests.
        final HPToast.OnShowListener onShowListener = new HPToast.OnShowListener() {
            @Override
            public void onShow() {
                setTooltipShown(tooltipId, true);
                setTooltipShowing(tooltipId, true);

                int max = getCounter(tooltipId, activity);
                Log.d("SPROCKET_LOG", "FeatureTooltipUtil:" + tooltipId + ":showTooltip:show:" + max);
                setCounter(tooltipId, max + 1, activity);
            }
        };

        final HPToast.OnBeforeShowListener onBeforeShowListener = new HPToast.OnBeforeShowListener() {
            @Override
            public boolean onBefore() {
                // The anchor must exist and be shown on screen.
                boolean shouldShow = anchor != null && anchor.isShown();

                // When vetoed, the tooltip drops its own priority so it no longer holds back lower
                // ones. Its queued flag is already cleared and onShow never runs, so a later
                // request can try again.
                if (FeatureModalUtil.hasModalActive() || !isTopTooltipPriority(tooltipId)) {
                    shouldShow = false;
                    removeTooltipPriority(tooltipId);
                }

                // The caller's hook is consulted only when no earlier check has already vetoed the
                // tooltip.
                if (shouldShow && beforeShowListener != null) {
                    shouldShow = beforeShowListener.onBefore();
                }

                Log.d("SPROCKET_LOG", "FeatureTooltipUtil:" + tooltipId + ":showTooltip:before:" + shouldShow);
                return shouldShow;
            }
        };

        final Runnable tooltipRunnable = () -> {
            // Removes its own handler entry and queued flag before building the toast.
            removeTooltipHandler(tooltipId);
            if (activity != null) {
                activity.getLifecycle().removeObserver(pauseObserver);
            }
            HPToast.Builder builder = HPToast.makeText(activity, message)
                    .setId(tooltipId)
                    .setAnchor(anchor)
                    .setPosition(position)
                    .setDismissOnTouch(true)
                    .setIsTouchable(false)
                    .setIsFocusable(false)
                    .setOnFadeOut(onFadeOutListener)
                    .setOnShow(onShowListener)
                    .setOnBeforeShow(onBeforeShowListener)
                    .setTrackPosition(isTrackPosition);

            // Only a positive resource id sets an icon; 0 means none.
            if (icon > 0) builder.setIcon(icon);

            // The caller's delayMillis is used only when showDismissButton is true; otherwise the
            // delay is 0.
            if (!showDismissButton)
                 builder.setDelayMillis(DELAY_INSTANT_SHOW_TOOLTIP);
           else
                builder.setDelayMillis(delayMillis);

            if (activity != null) {
                activity.getLifecycle().addObserver(destroyObserver);
            }
            builder.show();
        };

        // Stored before posting so dismissTooltip can cancel the show during the wait.
        setTooltipHandler(tooltipId, tooltipRunnable);
        if (activity != null) {
            activity.getLifecycle().addObserver(pauseObserver);
        }
        getHandler().postDelayed(tooltipRunnable, delayShowMillis);
        // True means the tooltip was scheduled, not that it will appear, since the before-show
        // checks can still veto it.
        return true;
    }

    public static boolean showTooltip(
            FragmentActivity activity,
            String tooltipId,
            int priority,
            int message,
            int icon,
            View anchor,
            HPToast.Position position,
            HPToast.OnFadeOutListener fadeOutListener,
            HPToast.OnBeforeShowListener beforeShowListener,
            boolean showDismissButton,
            boolean autoReset) {
        // Defaults: no position tracking, a 1500 ms show delay and -1 as the toast delay.
        return showTooltip(
                activity,
                tooltipId,
                priority,
                message,
                icon,
                anchor,
                position,
                fadeOutListener,
                beforeShowListener,
                showDismissButton,
                autoReset,
                false,
                DELAY_DEFAULT_SHOW_TOOLTIP,
                -1);
    }

    public static boolean showTooltip(
            FragmentActivity activity,
            String tooltipId,
            int priority,
            int message,
            View anchor,
            HPToast.Position position,
            boolean showDismissButton,
            boolean autoReset) {
        // An icon of 0 is skipped by the icon > 0 check.
        return showTooltip(activity, tooltipId, priority, message, 0, anchor, position, null, null, showDismissButton, autoReset);
    }

    public static boolean showTooltip(
            FragmentActivity activity,
            String tooltipId,
            int priority,
            int message, View anchor,
            HPToast.Position position,
            HPToast.OnFadeOutListener fadeOutListener,
            boolean showDismissButton,
            boolean autoReset) {
        return showTooltip(activity, tooltipId, priority, message, 0, anchor, position, fadeOutListener, null, showDismissButton, autoReset);
    }

    public static boolean showTooltip(
            FragmentActivity activity,
            String tooltipId,
            int priority,
            int message,
            View anchor,
            HPToast.Position position,
            HPToast.OnBeforeShowListener beforeShowListener,
            boolean showDismissButton,
            boolean autoReset) {
        return showTooltip(activity, tooltipId, priority, message, 0, anchor, position, null, beforeShowListener, showDismissButton, autoReset);
    }

    public static boolean showTooltip(
            FragmentActivity activity,
            String tooltipId,
            int priority,
            resolveTooltipMessage messageFn,
            int icon,
            View anchor,
            HPToast.Position position,
            HPToast.OnFadeOutListener fadeOutListener,
            HPToast.OnBeforeShowListener beforeShowListener,
            boolean showDismissButton,
            boolean autoReset) {
        // The message is chosen from the persisted count at request time; for example, a first
        // display passes 0.
        return showTooltip(activity, tooltipId, priority, messageFn.getMessage(getCounter(tooltipId, activity)), icon, anchor, position, fadeOutListener, beforeShowListener, showDismissButton, autoReset);
    }

    /**
     * Maps a display count to a message resource id.
     */
    public interface resolveTooltipMessage {
        int getMessage(int counter);
    }
}
