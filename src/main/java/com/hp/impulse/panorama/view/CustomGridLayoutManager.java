/*
 * Wraps GridLayoutManager with a flag that, when false, reports no vertical scrolling, so the
 * RecyclerView ignores vertical drags. When true it defers to the base class, which also requires
 * a vertical orientation.
 */
package com.hp.impulse.panorama.view;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;

/**
 * A grid layout manager whose vertical scrolling can be switched off, for example while a photo
 * is being zoomed.
 */
public class CustomGridLayoutManager extends GridLayoutManager {
    private boolean isScrollEnabled = true;

    public CustomGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    public void setScrollable(boolean enabled) {
        isScrollEnabled = enabled;
    }

    @Override
    public boolean canScrollVertically() {
        return isScrollEnabled && super.canScrollVertically();
    }
}
