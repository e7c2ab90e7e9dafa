/*
 * Frame layout that, once given a width-to-height ratio, shrinks one side of the space the parent
 * offers. Its children are then measured inside the largest box of that ratio that fits. The ratio
 * defaults to 0, which leaves measurement untouched.
 */
package com.hp.impulse.panorama.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

@SuppressWarnings("unused")
public class FixedAspectFrameLayout extends FrameLayout {

    /**
     * Width divided by height; 0 disables the constraint.
     */
    private float mAspect = 0f;

    public FixedAspectFrameLayout(Context context) {
        super(context);
    }

    public FixedAspectFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FixedAspectFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public FixedAspectFrameLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // Skipped when the offered size or the ratio is zero, which avoids dividing by zero and
        // producing a zero-sized box.
        if(width != 0 && height != 0 && mAspect != 0) {
            // Example: offered 1000×500, ratio 2. With aspect 3 the box is too wide, so height
            // becomes round(1000/3) = 333; with aspect 1.5 width becomes round(500×1.5) = 750.
            if(mAspect > (float) width / (float)height) {
                height = Math.round(width/mAspect);
            } else {
                width = Math.round(height*mAspect);
            }
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Only stored; it applies at the next measure pass.
     */
    public void setAspect(float aspect) {
        mAspect = aspect;
    }

    public float getAspect() {
        return mAspect;
    }
}
