/*
 * A ViewPager with only the two standard constructors, so it behaves like the base class and can
 * be inflated from layout XML.
 */
package com.hp.impulse.panorama.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

/**
 * The app's pager for image sources, camera modes and preview options.
 */
public class HPViewPager extends ViewPager {

    public HPViewPager(Context context) {
        super(context);
    }

    public HPViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
