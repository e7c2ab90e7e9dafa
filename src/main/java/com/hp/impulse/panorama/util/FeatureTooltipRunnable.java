/*
 * Stores the fourteen arguments of a tooltip request and, when run, passes them unchanged and in
 * the same order to FeatureTooltipUtil._lambda$showTooltip$1, so the call can be deferred to
 * whenever this Runnable is executed.
 */
package com.hp.impulse.panorama.util;

import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleObserver;

import com.hp.impulse.panorama.view.HPToast;

public final class FeatureTooltipRunnable implements Runnable {

    /**
     * All fields are final and are assigned once in the constructor, so the values forwarded by
     * run cannot change after construction.
     */
    public final String text;
    public final FragmentActivity activity;
    public final LifecycleObserver observer;
    public final int offset;
    public final View anchor;
    public final HPToast.Position position;
    public final HPToast.OnFadeOutListener fadeOutListener;
    public final HPToast.OnShowListener showListener;
    public final HPToast.OnBeforeShowListener beforeShowListener;
    public final boolean persistent;
    public final int margin;
    public final boolean dismissible;
    public final long duration;
    public final LifecycleObserver dismissObserver;

    /**
     * Arguments are stored exactly as given, with no null checks; their order matches the
     * parameter order that run uses when it forwards them.
     */
    public FeatureTooltipRunnable(String text, FragmentActivity activity, LifecycleObserver observer, int offset, View anchor, HPToast.Position position, HPToast.OnFadeOutListener fadeOutListener, HPToast.OnShowListener showListener, HPToast.OnBeforeShowListener beforeShowListener, boolean persistent, int margin, boolean dismissible, long duration, LifecycleObserver dismissObserver) {
        this.text = text;
        this.activity = activity;
        this.observer = observer;
        this.offset = offset;
        this.anchor = anchor;
        this.position = position;
        this.fadeOutListener = fadeOutListener;
        this.showListener = showListener;
        this.beforeShowListener = beforeShowListener;
        this.persistent = persistent;
        this.margin = margin;
        this.dismissible = dismissible;
        this.duration = duration;
        this.dismissObserver = dismissObserver;
    }

    @Override
    public final void run() {
        // Every call to run makes the same call with the same stored values; nothing is cleared
        // afterwards, so running this object twice repeats the request.
        FeatureTooltipUtil._lambda$showTooltip$1(this.text, this.activity, this.observer, this.offset, this.anchor, this.position, this.fadeOutListener, this.showListener, this.beforeShowListener, this.persistent, this.margin, this.dismissible, this.duration, this.dismissObserver);
    }
}
