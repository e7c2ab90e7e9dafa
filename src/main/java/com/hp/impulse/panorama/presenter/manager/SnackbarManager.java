/*
 * Tracks snackbar views shown inside their parent ViewGroup and keeps each one's priority and
 * auto-dismiss timing in a map keyed by the view. Showing a snackbar records its metadata,
 * restacks the tracked children so higher priority draws on top, and pauses the removal timers of
 * the snackbars under the topmost one. A removal timer runs only for the topmost non-dismissing
 * snackbar: it posts a delayed Runnable on a Handler, and pausing stores the elapsed time so a
 * later resume waits only for the remainder. Dismissing cancels the view's timer, drops its
 * metadata and resumes the next snackbar down unless an explicit pause locked its timer.
 */
package com.hp.impulse.panorama.presenter.manager;

import android.app.Activity;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;

import com.hp.impulse.panorama.util.Log;
import com.hp.impulse.panorama.view.SnackBarView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SnackbarManager {
    /**
     * Metadata for each shown snackbar; a view without an entry is ignored by ordering and timers,
     * and an entry's runnable is the only handle for cancelling a posted removal.
     */
    private Map<SnackBarView, SnackBarMetaData> snackBars;
    /**
     * Created without a Looper argument, so it binds to the thread that constructs the manager;
     * all removal Runnables are posted to and cancelled on it.
     */
    private Handler snackBarHandler;
    /**
     * Used to run dismissals on the UI thread; when null, a posted removal does nothing.
     */
    private Activity activity;

    public SnackbarManager(Activity activity) {
        this.activity = activity;
        snackBars = new HashMap<>();
        snackBarHandler = new Handler();
    }

    /**
     * Shows a snackbar without a removal timer and keeps any existing entry unchanged, so a
     * repeated call does not change its priority or reset its timing. A new entry's
     * visibleDuration stays 0, so a later resumeRemovalTimer on it dismisses it at once when an
     * activity is set.
     */
    public void showSnackBar(SnackBarView snackBarView, int priority, String snackBarString) {
        if (snackBarView == null) {
            return;
        }
        Log.d("&&&&&&", "SHOWING SNACKBAR: " + snackBarString);
        // Add The SnackBarView
        if (!snackBars.containsKey(snackBarView)) {
            SnackBarMetaData snackBarMetaData = new SnackBarMetaData(priority);
            snackBarMetaData.setSnackbarname(snackBarString);
            snackBars.put(snackBarView, snackBarMetaData);
        }
        // Shows snack bar view
        snackBarView.show();
        // Reordering has to come first, because pauseTimersBelowTop treats the last SnackBarView
        // child as the top.
        setSnackBarOrder(snackBarView.getParentView());
        pauseTimersBelowTop(snackBarView.getParentView());
    }

    /**
     * Timed variant: it always ends with fresh metadata, so priority, duration and elapsed time
     * start over. For example, re-showing with 5000 ms after 3000 ms had elapsed waits a full 5000
     * ms again.
     */
    public void showSnackBar(SnackBarView snackBarView, int priority, long visibleDuration, boolean startTimer, String snackBarString) {
        if (snackBarView == null) {
            return;
        }
        Log.d("&&&&&&", "SHOWING SNACKBAR: " + snackBarString);

        // Remove the SnackBarView
        if (snackBars.containsKey(snackBarView)) {
            SnackBarMetaData snackBarMetaData = snackBars.get(snackBarView);
            // Cancels the pending removal so the old callback cannot dismiss the re-shown view.
            if (snackBarMetaData.getRunnable() != null) {
                snackBarHandler.removeCallbacks(snackBarMetaData.getRunnable());
                snackBarMetaData.setRunnable(null);
                snackBars.remove(snackBarView);
            }
        }

        SnackBarMetaData snackBarMetaData = new SnackBarMetaData(priority);
        snackBarMetaData.setVisibleDuration(visibleDuration);
        snackBarMetaData.setSnackbarname(snackBarString);
        snackBars.put(snackBarView, snackBarMetaData);

        snackBarView.show();
        setSnackBarOrder(snackBarView.getParentView());
        // With startTimer false, the countdown waits for resumeRemovalTimer; even when true, it
        // starts only if this view ends up on top after reordering.
        if (startTimer) {
            resumeRemovalTimer(snackBarView);
        }
        pauseTimersBelowTop(snackBarView.getParentView());
    }

    /**
     * Does nothing for an untracked view or for one named "LOWRESOLUTION", which keep both their
     * view and their metadata. Otherwise it cancels the pending removal, drops the metadata, asks
     * the view to dismiss and passes the timer to the next snackbar down.
     */
    public void dismissSnackBar(SnackBarView snackBarView) {
        if (snackBarView == null) {
            return;
        }

        SnackBarMetaData snackBarMetaData = snackBars.get(snackBarView);

        if ((snackBarMetaData != null) && !snackBarMetaData.snackbarname.equals("LOWRESOLUTION")) {
            if (snackBars.containsKey(snackBarView)) {
                Log.d("&&&&&&", "DISMISSING SNACKBAR: " + snackBarMetaData.getSnackbarname());
                SnackBarMetaData smd = snackBars.get(snackBarView);
                // Stop dismiss runnable
                if (smd.getRunnable() != null) {
                    snackBarHandler.removeCallbacks(smd.getRunnable());
                    smd.setRunnable(null);
                }
                // Remove SnackBarView
                snackBars.remove(snackBarView);
            }
            // Dismiss snack bar view
            snackBarView.dismiss();
            // Runs after dismiss(), so the dismissed view may still be attached; resumeTopBarTimer
            // skips it by identity.
            resumeTopBarTimer(snackBarView);
        }
    }

    /**
     * Walks the children from the last one, which is drawn on top, and stops at the first
     * SnackBarView other than the dismissed one. That view's timer resumes only if it is tracked
     * and not locked; an untracked view also ends the search, leaving the lower ones paused.
     */
    private void resumeTopBarTimer(SnackBarView snackBarView) {
        ViewGroup parentView = snackBarView.getParentView();
        for (int i = parentView.getChildCount() - 1; i >= 0; i--) {
            View view = parentView.getChildAt(i);
            if (view instanceof SnackBarView) {

                if (!view.equals(snackBarView)) {
                    if (snackBars.containsKey(view)) {
                        SnackBarView topSnackBarView = (SnackBarView) view;
                        if (!snackBars.get(view).isTimerLocked()) {
                            resumeRemovalTimerInternal(topSnackBarView);
                        }
                    }
                    break;
                }
            }
        }
    }

    /**
     * The first SnackBarView from the end counts as the top, tracked or not. Each tracked one
     * below it is paused without setting its lock, so resumeTopBarTimer can restart it later.
     */
    private void pauseTimersBelowTop(ViewGroup parentView) {
        boolean foundTop = false;
        for (int i = parentView.getChildCount() - 1; i >= 0; i--) {
            View view = parentView.getChildAt(i);
            if (view instanceof SnackBarView) {
                if (foundTop) {
                    if (snackBars.containsKey(view)) {
                        pauseRemovalTimer(snackBars.get(view));
                    }
                } else {
                    foundTop = true;
                }
            }
        }
    }

    /**
     * Skips dismissing snackbars, so the view just under one that is animating out counts as the
     * top; returns false when no non-dismissing SnackBarView exists.
     */
    private boolean isTopOfViewGroup(SnackBarView snackBarView) {
        ViewGroup parentView = snackBarView.getParentView();
        for (int i = parentView.getChildCount() - 1; i >= 0; i--) {
            View view = parentView.getChildAt(i);
            if (view instanceof SnackBarView) {

                SnackBarView topSnackBarView = (SnackBarView) view;
                if (topSnackBarView.isDismissing()) {
                    continue;
                }
                return view.equals(snackBarView);
            }
        }
        return false;
    }

    /**
     * Sorts by ascending priority and re-adds all children, so the highest priority ends up last
     * and is drawn on top. For example, priorities 3 and 1 become the order [1, 3], with 3 on top.
     * Only tracked snackbars are reordered, within the slots they already hold; other children keep
     * their positions.
     */
    private void setSnackBarOrder(ViewGroup parentView) {
        // Snapshot of every child, needed because removeAllViews below empties the parent.
        List<View> innerObjectList = new ArrayList<>();
        List<Integer> trackedSlots = new ArrayList<>();
        List<View> trackedViews = new ArrayList<>();
        for (int i = 0; i < parentView.getChildCount(); i++) {
            View child = parentView.getChildAt(i);
            innerObjectList.add(child);
            if (child instanceof SnackBarView && snackBars.containsKey(child)) {
                trackedSlots.add(i);
                trackedViews.add(child);
            }
        }
        Collections.sort(trackedViews, (o1, o2) -> {
            return snackBars.get(o1).getPriority().compareTo(snackBars.get(o2).getPriority());
        });
        for (int j = 0; j < trackedSlots.size(); j++) {
            // The sorted tracked views go back into the same slot indices. For example, tracked
            // views at slots 1 and 3 with priorities 5 and 2 become priority 2 in slot 1 and
            // priority 5 in slot 3.
            innerObjectList.set(trackedSlots.get(j), trackedViews.get(j));
        }
        parentView.removeAllViews();
        for (View v : innerObjectList) {
            parentView.addView(v);
        }
    }

    /**
     * This public pause also locks the timer, so dismissing the snackbar above does not resume it;
     * only resumeRemovalTimer clears the lock.
     */
    public void pauseRemovalTimer(SnackBarView snackBarView) {
        if (snackBars.containsKey(snackBarView)) {
            SnackBarMetaData snackBarMetaData = snackBars.get(snackBarView);
            snackBarMetaData.setTimerLocked(true);
            pauseRemovalTimer(snackBarMetaData);
        }
    }

    /**
     * Elapsed time is measured only while a removal is pending. For example, with a 5000 ms
     * duration, pausing 2000 ms after the start sets the elapsed time to 2000, and the next resume
     * posts the removal after 3000 ms.
     */
    private void pauseRemovalTimer(SnackBarMetaData snackBarMetaData) {
        Log.d("&&&&&&", "PAUSING REMOVAL TIMER: " + snackBarMetaData.getSnackbarname());
        if (snackBarMetaData.getStartVisibleTime() != null && snackBarMetaData.getRunnable() != null) {
            long diff = snackBarMetaData.getStartVisibleTime();
            diff = System.currentTimeMillis() - diff;
            snackBarMetaData.setElapsedVisibleTime( diff );
        }
        if (snackBarMetaData.getRunnable() != null) {
            snackBarHandler.removeCallbacks(snackBarMetaData.getRunnable());
            snackBarMetaData.setRunnable(null);
        }
    }

    /**
     * Clears the lock even when the view is not on top, so it resumes on its own once it becomes
     * the top.
     */
    public void resumeRemovalTimer(SnackBarView snackBarView) {
        if (snackBars.containsKey(snackBarView)) {
            snackBars.get(snackBarView).setTimerLocked(false);
            resumeRemovalTimerInternal(snackBarView);
        }
    }

    private void resumeRemovalTimerInternal(SnackBarView snackBarView) {
        SnackBarMetaData snackBarMetaData = snackBars.get(snackBarView);
        Log.d("&&&&&&", "RESUMING REMOVAL TIMER: " + snackBarMetaData.getSnackbarname());

        // A timer starts only for the top non-dismissing snackbar and only when none is already
        // pending, so repeated resumes do not post twice.
        if (isTopOfViewGroup(snackBarView)) {
            if (snackBarMetaData.getRunnable() == null) {

                if (snackBarHandler != null) {

                    long diff = snackBarMetaData.getVisibleDuration() - snackBarMetaData.getElapsedVisibleTime();

                    // The duration is already used up, so timing is reset and the snackbar is
                    // dismissed immediately instead of being scheduled.
                    if (diff <= 0 && activity != null) {
                        snackBarMetaData.setStartVisibleTime(null);
                        snackBarMetaData.setElapsedVisibleTime(0);
                        dismissSnackBar(snackBarView);
                    } else {
                        // Start Remove Timer
                        snackBarMetaData.setStartVisibleTime(System.currentTimeMillis());
                        Runnable runnable = new Runnable() {
                            @Override
                            public void run() {
                                if (activity != null) {
                                    // The Runnable runs on the handler's thread; the reset and the
                                    // dismissal are forwarded to the activity's UI thread.
                                    activity.runOnUiThread(() -> {
                                        snackBarMetaData.setStartVisibleTime(null);
                                        snackBarMetaData.setElapsedVisibleTime(0);
                                        dismissSnackBar(snackBarView);
                                    });
                                }
                            }
                        };

                        snackBarMetaData.setRunnable(runnable);
                        snackBarHandler.postDelayed(runnable, diff);
                    }
                }
            }
        }
    }

    /**
     * Per-snackbar state; as a non-static inner class, each instance belongs to a manager.
     */
    public class SnackBarMetaData {

        /**
         * Boxed so ordering can use compareTo; a higher value ends up drawn on top.
         */
        private Integer priority;
        /**
         * Null while no countdown is running; set to the current time at each timer start.
         */
        private Long startVisibleTime;          //start time stamp
        /**
         * Milliseconds used before the last pause, subtracted from visibleDuration on resume.
         */
        private long elapsedVisibleTime;
        /**
         * Pending removal callback, or null when none; it serves both for cancellation and as the
         * running-timer flag.
         */
        private Runnable runnable;
        private long visibleDuration;
        /**
         * Set by the public pause and cleared by the public resume; resumeTopBarTimer skips locked
         * timers.
         */
        private boolean timerLocked;
        /**
         * Used in logs and checked against "LOWRESOLUTION"; it must be non-null when
         * dismissSnackBar runs, because equals is called on it.
         */
        private String snackbarname;

        public Integer getPriority() {
            return priority;
        }

        public void setPriority(int priority) {
            this.priority = priority;
        }

        public long getElapsedVisibleTime() {
            return elapsedVisibleTime;
        }

        public void setElapsedVisibleTime(long elapsedVisibleTime) {
            this.elapsedVisibleTime = elapsedVisibleTime;
        }

        public SnackBarMetaData(int priority) {
            this.priority = priority;
        }

        public Long getStartVisibleTime() {
            return startVisibleTime;
        }

        public void setStartVisibleTime(Long startVisibleTime) {
            this.startVisibleTime = startVisibleTime;
        }

        public Runnable getRunnable() {
            return runnable;
        }

        public void setRunnable(Runnable runnable) {
            this.runnable = runnable;
        }

        public long getVisibleDuration() {
            return visibleDuration;
        }

        public void setVisibleDuration(long visibleDuration) {
            this.visibleDuration = visibleDuration;
        }

        public boolean isTimerLocked() {
            return timerLocked;
        }

        public void setTimerLocked(boolean timerLocked) {
            this.timerLocked = timerLocked;
        }

        public String getSnackbarname() {
            return snackbarname;
        }

        public void setSnackbarname(String snackbarname) {
            this.snackbarname = snackbarname;
        }
    }
}
