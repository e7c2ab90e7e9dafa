package com.hp.impulse.panorama.view.component;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;

/**
 * Dims the canvas outside a dashed yellow circle. The circle shrinks in from beyond the corners,
 * then rotates its dashes until it is animated out.
 */
public class ScannerDrawable extends Drawable {
    private static final int OVERLAY_COLOR = Color.argb(180, 0, 0, 0);
    private static final float REL_MARGIN = 0.1f;
    private static final float ANIM_INCREMENT = 0.15f;
    /**
     * Advances the dash offset by 8px per tick.
     */
    private static final float ANIM_PHASE_INCREMENT = 0.5f * 16.0f;
    private static final float ANIM_DURATION = 200.0f;
    /**
     * 200 * 0.15 = 30ms per tick. Animating in or out takes 7 ticks, about 210ms, because 6 steps
     * of 0.15 only reach 0.9.
     */
    private static final long ANIM_TICK = (long) (ANIM_DURATION * ANIM_INCREMENT);
    private static final float DASH_ON = 20.0f;
    private static final float DASH_OFF = 10.0f;
    private static final int STROKE_WIDTH = 6;

    private enum AnimStatus {
        ANIM_IN, ANIM_OUT, ANIM_ROTATING, ANIM_IDLE,
    }

    private AnimStatus mCurStatus = AnimStatus.ANIM_IDLE;
    private float mRadiusProgress = 0.0f;
    private float mPhase = 0.0f;

    private void doAnimation() {
        // Unscheduling first keeps repeated animateIn/animateOut calls from stacking ticks.
        unscheduleSelf(mAnimationRunnable);
        scheduleSelf(mAnimationRunnable, SystemClock.uptimeMillis() + ANIM_TICK);
    }

    private Runnable mAnimationRunnable = new Runnable() {
        public void run() {
            if (mCurStatus != AnimStatus.ANIM_IDLE) {
                switch (mCurStatus) {
                    case ANIM_IN:
                        mRadiusProgress += ANIM_INCREMENT;
                        if (mRadiusProgress >= 1.0f) {
                            mRadiusProgress = 1.0f;
                            mCurStatus = AnimStatus.ANIM_ROTATING;
                        }
                        break;
                    case ANIM_ROTATING:
                        // Wrap the phase after one full dash pattern
                        mPhase += ANIM_PHASE_INCREMENT;
                        // Wrapping at DASH_ON + DASH_OFF (30) keeps the phase within one dash
                        // period. For example, 24 + 8 = 32 wraps to 2.
                        if (mPhase >= DASH_ON + DASH_OFF) {
                            mPhase -= DASH_ON + DASH_OFF;
                        }
                        break;
                    case ANIM_OUT:
                        mRadiusProgress -= ANIM_INCREMENT;
                        if (mRadiusProgress <= 0.0f) {
                            mRadiusProgress = 0.0f;
                            mCurStatus = AnimStatus.ANIM_IDLE;
                        }
                        break;
                }

                invalidateSelf();
                // ANIM_ROTATING never ends by itself, so ticks continue until animateOut() or
                // reset(). reset() neither unschedules nor redraws; the pending tick sees
                // ANIM_IDLE and stops.
                if (mCurStatus != AnimStatus.ANIM_IDLE) {
                    doAnimation();
                }
            }
        }
    };

    public void reset() {
        mCurStatus = AnimStatus.ANIM_IDLE;
        mRadiusProgress = 0.0f;
        mPhase = 0.0f;
    }
	
	public void animateIn() {
        mCurStatus = AnimStatus.ANIM_IN;
		doAnimation();
	}

	public void animateOut() {
        mCurStatus = AnimStatus.ANIM_OUT;
		doAnimation();
	}

	public void draw(Canvas canvas) {
        // The idle state draws nothing, not even the overlay.
        if (mCurStatus == AnimStatus.ANIM_IDLE) {
            return;
        }

        int heightPx = canvas.getHeight()-(STROKE_WIDTH*2);
        int widthPx = canvas.getWidth()-(STROKE_WIDTH*2);

        int insideX = widthPx/2;
        int insideY = heightPx/2;
        int shortSide = Math.min(widthPx, heightPx);
        // Example on a 1080x1920 canvas: widthPx 1068, heightPx 1908, margin (int)106.8 * 2 = 212,
        // diag 2186 + 212 = 2398, minMaxRadius 856.
        int margin = (int)(shortSide * REL_MARGIN) * 2;

        // The ring starts at the diagonal plus margin, so it begins
        // outside the visible area, and shrinks towards the short side.
        int diag = (int)Math.sqrt((widthPx*widthPx) + (heightPx*heightPx)) + margin;

        int minMaxRadius = shortSide - margin;
        int diff = minMaxRadius - diag;

        // Linear interpolation from diag at progress 0 to minMaxRadius at progress 1. The value is
        // used as the full width of the rect, not a radius.
        int radius = (int)((diff) * mRadiusProgress + diag);

        int half = radius/2;
        float left = insideX-half;
        float top = insideY-half;
        RectF r = new RectF(left, top, left + radius, top + radius);

        // Fill in the overlay outside the ellipse (regardless of rotation)
        Paint overlayPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        overlayPaint.setStyle(Paint.Style.FILL);
        overlayPaint.setColor(OVERLAY_COLOR);

        // Equals 2 * STROKE_WIDTH, plus 1 when the height is odd. Doubling it moves the path start
        // above the top edge.
        int top_arc_inset = (canvas.getHeight() - insideY*2);
        // The x distance from the right edge to where the arc starts.
        float bottom_arc_inset = (canvas.getWidth() - radius)/2.0f;

        // Draw the overlay: a semicircle for the top of the screen
        // and the inverse for the bottom of the screen
        Path path = new Path();
        path.moveTo(0, -(top_arc_inset * 2)); // Start above the top edge
        path.rLineTo(canvas.getWidth(), 0);   // Top right corner
        path.lineTo(canvas.getWidth(), insideY); // Right edge at the vertical centre
        path.rLineTo(-bottom_arc_inset, 0);
        // Sweeps -180 degrees from 0, tracing the upper half of the circle. Only the region above
        // that half is filled.
        path.arcTo(r, 0, -180);
        path.lineTo(0, insideY);
        path.close();
        canvas.drawPath(path, overlayPaint);

        // Invert the transform to create the bottom half of the overlay
        Matrix mat = new Matrix();
        // Mirrors about y = insideY, mapping y to 2*insideY - y.
        mat.postScale(1, -1);
        mat.postTranslate(0, insideY*2);
        // setMatrix replaces the canvas's whole current matrix rather than composing with it.
        canvas.setMatrix(mat);

        // Draw the same path, but flipped to create the bottom screen filter
        canvas.drawPath(path, overlayPaint);

        // Reset the matrix so the later draws aren't flipped
        canvas.setMatrix(null);

        // Draw the rotating ellipse on top
        Paint scanningRingPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        scanningRingPaint.setStyle(Paint.Style.STROKE);
        scanningRingPaint.setColor(Color.YELLOW);
        scanningRingPaint.setStrokeWidth(STROKE_WIDTH);
        scanningRingPaint.setStyle(Paint.Style.STROKE);
        // mPhase shifts the dash pattern, so advancing it each tick makes the dashes travel around
        // the ring.
        scanningRingPaint.setPathEffect(new DashPathEffect(new float[] { DASH_ON, DASH_OFF }, mPhase));
        canvas.drawOval(r, scanningRingPaint);
	}

	/**
	 * Alpha and color filters are ignored. The overlay and ring colors are fixed constants.
	 */
	@Override
	public void setAlpha(int alpha) {}

	@Override
	public void setColorFilter(ColorFilter cf) {}

	@Override
	public int getOpacity() { return PixelFormat.TRANSLUCENT; }
}
