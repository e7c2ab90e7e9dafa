/*
 * A tab layout that sends every touch on itself to a SlidingTabMotionEventHandler, together with
 * itself, and always claims the touch. It keeps its own reference to the pager given to
 * setViewPager, so the handler can reach the pager and the strip through the getters.
 */
package com.hp.impulse.panorama.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

import com.hp.impulse.panorama.view.event.SlidingTabMotionEventHandler;

/**
 * The camera's tab layout: an {@link OptionBarSwipeableView} whose own drags are handed to a
 * {@link SlidingTabMotionEventHandler}, which moves the strip tab by tab.
 */
public class SlidingTabLayout extends OptionBarSwipeableView {

    private final SlidingTabMotionEventHandler motionEventHandler = new SlidingTabMotionEventHandler();
    private ViewPager viewPager;

    public SlidingTabLayout(Context context) {
        super(context);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        motionEventHandler.handleMotionEvent(event, this);
        // Returning true keeps the rest of the gesture, its moves and the up, coming to this view
        // even if the handler does nothing with the down.
        return true;
    }

    @Override
    public void setViewPager(ViewPager viewPager) {
        super.setViewPager(viewPager);
        this.viewPager = viewPager;
    }

    public ViewPager getViewPager() {
        return viewPager;
    }

    /** The strip is the only child the view adds to itself. */
    public SlidingTabStrip getTabStrip() {
        // The cast fails if the first child is not a SlidingTabStrip, and getChildAt gives null
        // when there are no children.
        return (SlidingTabStrip) getChildAt(0);
    }
}
