package com.hp.impulse.panorama.view.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

/**
 * Renders a layered progress bar: a basic background, a given progress level
 * in the first overlay and a tracking bar in the second layer. Each is
 * filled from the left, separate progress levels let the overlays overlap or
 * be rendered in the the order desired.
 */
public class MultiProgressDrawable extends Drawable {
    private Paint mColorBack;
    private Paint mColorMid;
    private Paint mColorTop;
    private float mMidProgress;
    private float mTopProgress;

    /**
     * Sets the level for overlays level 1 and level 2.
     */
    public void setState(float midProgress, float topProgress) {
        // Invalidates only when a value changes. Setting equal values triggers no redraw.
        if (midProgress != mMidProgress || topProgress != mTopProgress) {
            mMidProgress = midProgress;
            mTopProgress = topProgress;
            invalidateSelf();
        }
    }

    /**
     * Each layer has its own Paint, so setAlpha and setColorFilter must update all three.
     */
    private Paint createPaint(int color) {
        Paint p = new Paint();
        p.setColor(color);
        p.setStyle(Paint.Style.FILL);
        return p;
    }

    public MultiProgressDrawable(Context context, int colorBackId,
                                 int colorMidId, int colorTopId) {
        this(ContextCompat.getColor(context, colorBackId),
                ContextCompat.getColor(context, colorMidId),
                ContextCompat.getColor(context, colorTopId));
    }

    public MultiProgressDrawable(int colorBack, int colorMid,
                                 int colorTop) {
        super();
        mColorBack = createPaint(colorBack);
        mColorMid = createPaint(colorMid);
        mColorTop = createPaint(colorTop);
    }

    @Override
    public void draw(Canvas canvas) {
        // Progress values are used as fractions of r.right. With bounds 0..200, a progress of 0.25
        // ends the shade at x=50. The fraction matches the width only when left is 0. Values are
        // not clamped, so values above 1 extend past the bounds.
        Rect r = getBounds();
        // Draw the entire background rect
        canvas.drawRect(r, mColorBack);
        // Draw the shade for the middle progress value
        canvas.drawRect(new Rect(r.left, r.top, Math.round(r.right*mMidProgress), r.bottom), mColorMid);
        // Draw the shade for the top progress value
        canvas.drawRect(new Rect(r.left, r.top, Math.round(r.right*mTopProgress), r.bottom), mColorTop);
    }

    /**
     * Applies the same alpha to all three layers.
     */
    @Override
    public void setAlpha(int alpha) {
        mColorBack.setAlpha(alpha);
        mColorMid.setAlpha(alpha);
        mColorTop.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        mColorBack.setColorFilter(colorFilter);
        mColorMid.setColorFilter(colorFilter);
        mColorTop.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() { return PixelFormat.OPAQUE; }
}
