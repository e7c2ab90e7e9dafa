/*
 * Grows a view's height, after a one-second delay, from its laid-out height to the display height
 * minus a margin dimension, and shrinks it back on cancel. startAnimation ignores calls while a
 * grow is active. expand defers its work to the next pre-draw pass so the view's height is known,
 * then stores a collapse action that captures that starting height. cancel clears the running
 * flag, stops the grow and runs that collapse action once.
 */
package com.hp.impulse.panorama.view.animation;

import android.animation.ValueAnimator;
import android.graphics.Point;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import androidx.annotation.NonNull;

import com.hp.impulse.panorama.R;

import java.util.concurrent.atomic.AtomicBoolean;

public class ExpandAnimationManager {

    /**
     * Length in milliseconds of both the grow and the shrink animation.
     */
    private static final int DURATION = 250;
    /**
     * Start delay applied only to the grow animation.
     */
    private static final int DELAY_MILLIS = 1000;

    /**
     * Set true only after pre-draw finds a positive height; the grow listener checks it, so frames
     * arriving after cancel leave the layout alone.
     */
    private AtomicBoolean isRunning;
    private ValueAnimator expandAnimator;
    private ValueAnimator collapseAnimator;
    /**
     * Shrink step built in onPreDraw; cancel runs it at most once and then clears it.
     */
    private Runnable collapseAction;

    public ExpandAnimationManager() {
        isRunning = new AtomicBoolean(false);
    }

    public void startAnimation(final View view) {
        if (isRunning.get()) {
            return;
        }
        if (collapseAnimator != null) {
            collapseAnimator.end();
            collapseAnimator = null;
        }
        expand(view);
    }

    public void cancel() {
        isRunning.set(false);
        if (expandAnimator != null) {
            expandAnimator.cancel();
            expandAnimator = null;
        }
        if (collapseAction != null) {
            collapseAction.run();
            collapseAction = null;
        }
    }

    private void expand(@NonNull final View view) {
        final int margin = view.getResources().getDimensionPixelSize(R.dimen.reveal_card_expand_margin);
        final Point point = new Point();
        view.getDisplay().getSize(point);
        // Target height, e.g. a display 1920 px tall with a 120 px margin gives 1800.
        final int height = point.y - margin;

        view.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // Removed first so the listener fires only once per expand call.
                view.getViewTreeObserver().removeOnPreDrawListener(this);

                final int minHeight = view.getHeight();
                // A height of zero means the view is not laid out; returning false cancels this
                // draw pass, and no grow starts because the listener is already gone.
                if (minHeight <= 0) {
                    return false;
                }

                isRunning.set(true);
                collapseAction = () -> collapse(view, minHeight);

                expandAnimator = ValueAnimator.ofInt(minHeight, height);
                expandAnimator.addUpdateListener(animation -> {
                    if (isRunning.get()) {
                        final int val = (Integer) animation.getAnimatedValue();
                        final ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                        layoutParams.height = val;
                        view.setLayoutParams(layoutParams);
                    }
                });
                expandAnimator.setDuration(DURATION);
                expandAnimator.setStartDelay(DELAY_MILLIS);
                expandAnimator.start();

                return true;
            }
        });
    }

    private void collapse(@NonNull final View view, final int minHeight) {
        // Starts from the current height, wherever the grow stopped, e.g. 1200 back down to the
        // recorded 400.
        expandAnimator = ValueAnimator.ofInt(view.getHeight(), minHeight);
        expandAnimator.addUpdateListener(animation -> {
            final int val = (Integer) animation.getAnimatedValue();
            final ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            layoutParams.height = val;
            view.setLayoutParams(layoutParams);
        });
        expandAnimator.setDuration(DURATION);
        expandAnimator.start();
    }
}
