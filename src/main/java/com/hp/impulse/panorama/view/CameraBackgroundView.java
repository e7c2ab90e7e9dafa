/*
 * Draws a translucent black layer by filling one path with the even-odd rule. The path always
 * holds the whole view rectangle. When the box is on, a second, centered square is added, and
 * even-odd filling leaves the area where the two overlap unpainted. The padding is fixed at
 * construction from the screen density, and getmOpacityPadding lets other views place their
 * content inside the clear square.
 */
package com.hp.impulse.panorama.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;

import androidx.constraintlayout.widget.ConstraintLayout;

/**
 * A dim layer over the camera. While the transparent box is drawn, a centered square inset by the
 * opacity padding is left clear, so the camera shows through it; otherwise the whole view is dim.
 * The photo-ID overlay lays its guides out inside it, so it is a ConstraintLayout.
 */
public class CameraBackgroundView extends ConstraintLayout {

    private static final int OPACITY_COLOR = Color.argb(0x99, 0, 0, 0);
    private static final float OPACITY_PADDING_DIPS = 24;

    private final Paint opacityPaint = new Paint();
    private final Path opacityPath = new Path();
    private final int mOpacityPadding;
    private boolean drawTransparentBox = true;

    public CameraBackgroundView(Context context) {
        this(context, null);
    }

    public CameraBackgroundView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A ViewGroup skips onDraw by default; without this call the dim layer would never be
        // drawn.
        setWillNotDraw(false);
        opacityPaint.setColor(OPACITY_COLOR);
        opacityPath.setFillType(Path.FillType.EVEN_ODD);
        // For example, at density 3 the 24 dp padding becomes 72 pixels; the cast drops any
        // fraction.
        mOpacityPadding = (int) (OPACITY_PADDING_DIPS * getResources().getDisplayMetrics().density);
    }

    public void setDrawTransparentBox(boolean drawTransparentBox) {
        this.drawTransparentBox = drawTransparentBox;
        invalidate();
    }

    /**
     * Distance in pixels between the view's sides and the clear box.
     */
    public int getmOpacityPadding() {
        return mOpacityPadding;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        opacityPath.reset();
        opacityPath.addRect(0, 0, width, height, Path.Direction.CW);
        if (drawTransparentBox) {
            // For example, a 1080×1920 view with 72 px padding gives side 1080 − 144 = 936, left
            // 72 and top (1920 − 936) / 2 = 492.
            int side = Math.min(width, height) - 2 * mOpacityPadding;
            float left = (width - side) / 2f;
            float top = (height - side) / 2f;
            opacityPath.addRect(left, top, left + side, top + side, Path.Direction.CW);
        }
        canvas.drawPath(opacityPath, opacityPaint);
    }
}
