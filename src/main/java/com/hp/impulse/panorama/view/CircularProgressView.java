/*
 * Draws a stroked arc whose sweep is progress out of MAX_PROGRESS, and can step that progress up
 * by itself on the main thread. A single Runnable, fillStep, reposts itself through a main-looper
 * Handler. Each run adds one through setProgress, which clamps and redraws, then notifies the
 * listener. It stops reposting once progress reaches the maximum. animateProgressFill and
 * stopAnimating remove pending runs first, so this Handler holds at most one queued step, and
 * detaching from the window cancels it.
 */
package com.hp.impulse.panorama.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring that fills clockwise from the top as progress goes from 0 to {@link #MAX_PROGRESS}.
 * animateProgressFill advances it one step every animation-speed milliseconds and reports each
 * step, and the end, to the listener.
 */
public class CircularProgressView extends View {

    public static final int MAX_PROGRESS = 100;
    private static final float STROKE_WIDTH_DIPS = 4;

    public interface OnProgressListener {
        void onProgressChanged(int progress, int total);

        void onProgressCompleted();
    }

    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arcBounds = new RectF();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable fillStep = new Runnable() {
        @Override
        public void run() {
            // setProgress clamps, so stepping never passes 100. Example: from 97 at speed 100 ms,
            // three more runs take about 300 ms, and the third reports 100 and then completion.
            setProgress(progress + 1);
            if (listener != null) {
                listener.onProgressChanged(progress, MAX_PROGRESS);
            }
            // Completion comes after the final onProgressChanged, and nothing is reposted, so the
            // chain ends here.
            if (progress >= MAX_PROGRESS) {
                if (listener != null) {
                    listener.onProgressCompleted();
                }
            } else {
                handler.postDelayed(this, animationSpeed);
            }
        }
    };

    private int progress;
    private long animationSpeed = 100;
    private OnProgressListener listener;

    public CircularProgressView(Context context) {
        this(context, null);
    }

    public CircularProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        // The stroke width is in pixels: 4 dips at density 2.0 gives 8 px.
        progressPaint.setStrokeWidth(STROKE_WIDTH_DIPS * getResources().getDisplayMetrics().density);
        progressPaint.setColor(Color.RED);
    }

    /**
     * Milliseconds per progress step; 100 fills the ring in 10 seconds.
     */
    public void setAnimationSpeed(long animationSpeed) {
        this.animationSpeed = animationSpeed;
    }

    public void setOnProgressListener(OnProgressListener listener) {
        this.listener = listener;
    }

    public void setProgress(int progress) {
        // Clamped to 0..100, so -5 becomes 0 and 150 becomes 100.
        this.progress = Math.max(0, Math.min(progress, MAX_PROGRESS));
        invalidate();
    }

    /**
     * Fills the ring from the current progress to the end.
     */
    public void animateProgressFill() {
        // Removing first keeps a second call from starting a second chain, which would step twice
        // per interval.
        handler.removeCallbacks(fillStep);
        handler.postDelayed(fillStep, animationSpeed);
    }

    public void stopAnimating() {
        handler.removeCallbacks(fillStep);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the chain so steps do not keep running on the Handler after the view leaves the
        // window.
        stopAnimating();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The stroke is centered on the arc path, so insetting by half its width on every side
        // keeps it from being clipped at the view's edges.
        float inset = progressPaint.getStrokeWidth() / 2;
        arcBounds.set(getPaddingLeft() + inset, getPaddingTop() + inset,
                getWidth() - getPaddingRight() - inset, getHeight() - getPaddingBottom() - inset);
        // Starts at -90 degrees (12 o'clock) and sweeps clockwise; progress 25 gives 90 degrees, a
        // quarter ring.
        canvas.drawArc(arcBounds, -90, 360f * progress / MAX_PROGRESS, false, progressPaint);
    }
}
