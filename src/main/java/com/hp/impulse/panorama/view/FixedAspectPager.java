/*
 * Pager that replaces the offered size with a shape derived only from the height. It can also be
 * told to ignore swipe gestures.
 */
package com.hp.impulse.panorama.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

@SuppressWarnings("unused")
public class FixedAspectPager extends RtlViewPager {

    private boolean isAbleToSwipe = true;

    public FixedAspectPager(Context context) {
        super(context);
    }

    public FixedAspectPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        if(width != 0 && height != 0) {
            final double aspect = 3.2;
            // Height is rounded down to a multiple of 3, then width becomes height × 2 / 3.2.
            // Example: offered height 1000 becomes 999, and 1998 / 3.2 = 624.375 truncates to a
            // width of 624. The offered width only matters for the zero check.
            height = (height - (height % 3));
            width = (int) (height * 2 / aspect);
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Controls whether it responds or not to the current
     * onSwipe Actions.
     *
     * @param isAble true if it can Swipe.
     */
    public void setAbleToSwipe(boolean isAble) {
        isAbleToSwipe = isAble;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // When swiping is disabled the pager never intercepts touches, so they go to the children;
        // when enabled, the base pager decides.
        return isAbleToSwipe && super.onInterceptTouchEvent(event);
    }
}
