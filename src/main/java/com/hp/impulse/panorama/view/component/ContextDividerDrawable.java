package com.hp.impulse.panorama.view.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import com.hp.impulse.panorama.R;

/**
 * Draws the context bar divider. All sizes are in dp and converted with the display density.
 */
public class ContextDividerDrawable extends Drawable {
	private static final int OPEN = 10;
	private static final int MARGIN = 1;
	private static final int THICK = 1;

	private int mLineColor;
	private int mOverlayColor;
	private float mScale;

	public ContextDividerDrawable(Context context) {
		super();
		mScale = context.getResources().getDisplayMetrics().density;
		mLineColor = ContextCompat.getColor(context, R.color.context_divider_color);
		mOverlayColor = ContextCompat.getColor(context, R.color.backgroundColor);
	}

	private int getPx(float dp) {
        // For example, at density 2.0, OPEN (10dp) becomes 20px.
        return Math.round(dp*mScale);
    }

    /**
     * Draws a horizontal line along the bottom edge with an upward arrow
     * in the centre. The arrow's peak sits a margin below the top edge and
     * its base spans OPEN dp to each side of the centre. The inside of the
     * arrow is filled with the overlay color.
     */
    @Override
    public void draw(Canvas canvas) {
        int marge = getPx(MARGIN);
        // Geometry comes from the canvas size, not from getBounds().
        int centre = canvas.getWidth()/2;
        int open = getPx(OPEN);
        int yArrow = canvas.getHeight()-marge;

        // The overlay path covers the area inside the arrow
        Path overlay = new Path();
        // The triangle uses the same three points as the arrow line, so the fill sits exactly
        // beneath it.
        overlay.moveTo(centre, marge);
        overlay.lineTo(centre-open, yArrow);
        overlay.lineTo(centre+open, yArrow);
        overlay.close();

        // Fill in the background
        Paint backgroundPaint = new Paint();
        // Stroking with the line's width pushes the fill half a stroke past the triangle edges,
        // leaving no gap under the line.
        backgroundPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        backgroundPaint.setColor(mOverlayColor);
        backgroundPaint.setStrokeWidth(getPx(THICK));
        backgroundPaint.setAntiAlias(true);
        // The fill is drawn before the line so the line stays on top.
        canvas.drawPath(overlay, backgroundPaint);

        // The line runs along the bottom and rises to the arrow's peak
        Path arrow = new Path();
        // Starts one pixel left of the canvas, like the right end, so the line reaches both edges.
        arrow.moveTo(-1, yArrow);
        arrow.lineTo(centre-open, yArrow);
        arrow.lineTo(centre, marge);
        arrow.lineTo(centre+open, yArrow);
        arrow.lineTo(canvas.getWidth()+1, yArrow); // Extend one pixel past the edge

        Paint paintLine = new Paint();
        paintLine.setAntiAlias(true);
        paintLine.setStyle(Paint.Style.STROKE);
        paintLine.setColor(mLineColor);
        paintLine.setStrokeWidth(getPx(THICK));
        // Square caps extend each end by half the stroke width.
        paintLine.setStrokeCap(Paint.Cap.SQUARE);
        canvas.drawPath(arrow, paintLine);
    }

    /**
     * Alpha and color filters are ignored. The colors come only from resources.
     */
    @Override
    public void setAlpha(int i) {}

    @Override
    public void setColorFilter(ColorFilter colorFilter) {}

    @Override
    public int getOpacity() { return PixelFormat.TRANSLUCENT; }

}
