/*
 * Draws the selected-tab indicator for a horizontal row of tab views. The owner feeds the pager's
 * position and scroll offset into onViewPagerPageChanged, which stores them and redraws. onDraw
 * then places a bar along the bottom edge under the child at that position. As the offset grows,
 * the bar's edges and color move toward the next child. Colors come from an array indexed by
 * position, cycling.
 */
package com.hp.impulse.panorama.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * The row of tab views inside a tab layout. It draws a bar under the selected tab, which slides
 * toward the next tab while the pager scrolls.
 */
public class SlidingTabStrip extends LinearLayout {

    private static final int SELECTED_INDICATOR_THICKNESS_DIPS = 3;

    private final Paint selectedIndicatorPaint = new Paint();
    private final int selectedIndicatorThickness;
    private int[] indicatorColors = new int[]{0xFF33B5E5};

    private int selectedPosition;
    private float selectionOffset;

    public SlidingTabStrip(Context context) {
        this(context, null);
    }

    public SlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        // ViewGroups skip onDraw by default; without this call the bar would never be drawn.
        setWillNotDraw(false);
        // Truncated to whole pixels: 3 dips at density 1.5 gives 4 px from 4.5.
        selectedIndicatorThickness = (int) (SELECTED_INDICATOR_THICKNESS_DIPS * getResources().getDisplayMetrics().density);
    }

    /**
     * The colors are used per position, repeating when there are more tabs than colors.
     */
    public void setSelectedIndicatorColors(int... colors) {
        // Must hold at least one color, since onDraw takes the position modulo the array length.
        indicatorColors = colors;
        invalidate();
    }

    /**
     * position is a child index of this strip; offset runs from 0 at that child to 1 at the next.
     */
    public void onViewPagerPageChanged(int position, float positionOffset) {
        selectedPosition = position;
        selectionOffset = positionOffset;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        final int childCount = getChildCount();
        // Skips drawing when there are no tabs or the stored position is out of range, for example
        // after tabs are removed.
        if (childCount == 0 || selectedPosition < 0 || selectedPosition >= childCount) {
            return;
        }
        View selectedTab = getChildAt(selectedPosition);
        int left = selectedTab.getLeft();
        int right = selectedTab.getRight();
        int color = indicatorColors[selectedPosition % indicatorColors.length];

        // The last tab has no next one, so any offset there leaves the bar where it is.
        if (selectionOffset > 0f && selectedPosition < childCount - 1) {
            // Between two tabs the bar spans the interpolated edges and blends their colors.
            int nextColor = indicatorColors[(selectedPosition + 1) % indicatorColors.length];
            if (color != nextColor) {
                color = blendColors(nextColor, color, selectionOffset);
            }
            View nextTab = getChildAt(selectedPosition + 1);
            // Example: the current tab spans 0..100, the next spans 100..220, and the offset is
            // 0.5, giving left 50 and right 160.
            left = (int) (selectionOffset * nextTab.getLeft() + (1f - selectionOffset) * left);
            right = (int) (selectionOffset * nextTab.getRight() + (1f - selectionOffset) * right);
        }

        selectedIndicatorPaint.setColor(color);
        // The bar fills the bottom selectedIndicatorThickness pixels of the strip.
        canvas.drawRect(left, getHeight() - selectedIndicatorThickness, right, getHeight(), selectedIndicatorPaint);
    }

    /**
     * ratio 1 gives color1, 0 gives color2.
     */
    private static int blendColors(int color1, int color2, float ratio) {
        final float inverseRatio = 1f - ratio;
        // Alpha uses >>> so the sign bit does not spread in, keeping it within 0..255. Example: at
        // ratio 0.25, red 255 in color1 and 0 in color2 gives 63, from 63.75 truncated.
        float a = ((color1 >>> 24) * ratio) + ((color2 >>> 24) * inverseRatio);
        float r = (((color1 >> 16) & 0xFF) * ratio) + (((color2 >> 16) & 0xFF) * inverseRatio);
        float g = (((color1 >> 8) & 0xFF) * ratio) + (((color2 >> 8) & 0xFF) * inverseRatio);
        float b = ((color1 & 0xFF) * ratio) + ((color2 & 0xFF) * inverseRatio);
        return ((int) a << 24) | ((int) r << 16) | ((int) g << 8) | (int) b;
    }
}
