/*
 * Forces a square size by passing one measure spec as both width and height. By default that is
 * the width spec; a styled orientation value of 1 uses the height spec instead.
 */
package com.hp.impulse.panorama.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.hp.impulse.panorama.R;

public class SquareFrameLayout extends FrameLayout {
    private static final int HORIZONTAL = 0;
    private static final int VERTICAL = 1;

    private int orientation = HORIZONTAL;

    public SquareFrameLayout(Context context) {
        super(context);
        init(context, null);
    }

    public SquareFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        // attrs is null when built from code, and index 0 then falls back to HORIZONTAL.
        TypedArray a = context.getTheme().obtainStyledAttributes(
                attrs,
                R.styleable.SquareFrameLayout,
                0, 0
        );

        // Index 0 is the first attribute in the SquareFrameLayout styleable. The TypedArray must
        // be recycled once it has been read.
        orientation = a.getInt(0, HORIZONTAL);
        a.recycle();
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        // Any value other than 1 counts as horizontal. An EXACTLY 300 px width spec, for example,
        // measures the layout at 300 × 300 whatever height was offered.
        if (orientation != VERTICAL) {
            super.onMeasure(widthMeasureSpec, widthMeasureSpec);
        } else {
            super.onMeasure(heightMeasureSpec, heightMeasureSpec);
        }
    }
}
