/*
 * Turns raw touches on the tab row into manual tab scrolling and page switches for the ViewPager
 * that SlidingTabLayout exposes. A down event records the start point, the current page and half
 * the width of its tab. Move events fix a swipe direction once the finger has gone 5 px, add up
 * the drag, clamp it to the distance between the current and neighbouring tab centres, and scroll
 * the strip by that much. Up or cancel switches to the neighbouring page when the drag passed the
 * recorded half-width, and otherwise snaps back. The fields carry state between events of one
 * gesture, so events must arrive in order, starting with a down.
 */
package com.hp.impulse.panorama.view.event;

import android.view.MotionEvent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.hp.impulse.panorama.util.Log;
import com.hp.impulse.panorama.view.SlidingTabLayout;
import com.hp.impulse.panorama.view.SlidingTabStrip;

/**
 * Handle touching tabs event
 */

public class SlidingTabMotionEventHandler  {

    /**
     * Pixels the finger must travel from the down point before the swipe direction is fixed;
     * smaller moves scroll nothing.
     */
    private static final int MINIMAL_DISTANCE = 5;

    // Member of handling motion event.
    private float mDownTouchX;
    /**
     * X of the previous event, updated after every event including down, so the first move
     * measures its delta from the down point.
     */
    private float mLastEventX;
    /**
     * Signed drag since the down event: moving the finger right makes it negative, moving it left
     * makes it positive.
     */
    private float mMovedDistanceSum;
    private boolean mShouldCheckTouchSide;
    private boolean mIsSwipeToRight;
    private int mInitialTabSelectedIndex;
    /**
     * Half the width of the selected tab, which is the drag needed at release to change page; if
     * the tab view is missing at down, the value from the previous gesture is kept.
     */
    private float mSelectedTabItemThreshold;
    /**
     * Last state passed to the layout, used so that only changes are reported.
     */
    private int scrollState = ViewPager.SCROLL_STATE_IDLE;

    /**
     * Handle the touch event by controlling the scrolling position
     */
    public void handleMotionEvent(MotionEvent event, SlidingTabLayout slidingTabLayout) {
        ViewPager viewPager = slidingTabLayout.getViewPager();
        SlidingTabStrip tabStrip = slidingTabLayout.getTabStrip();

        if (viewPager != null && tabStrip != null) {
            float eventX = event.getX();
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                {
                    mMovedDistanceSum = 0;
                    mDownTouchX = eventX;
                    mShouldCheckTouchSide = true;
                    // Record the initial position
                    mInitialTabSelectedIndex = slidingTabLayout.getViewPager().getCurrentItem();
                    View tab = slidingTabLayout.getTabStrip().getChildAt(mInitialTabSelectedIndex + 1);
                    if (tab != null) {
                        mSelectedTabItemThreshold = tab.getWidth() / 2.0f;
                    }
                    break;
                }
                case MotionEvent.ACTION_MOVE:
                {
                    if (mShouldCheckTouchSide) {
                        // Inside the dead zone nothing scrolls, but mLastEventX still advances, so
                        // this part of the movement is never added to the drag.
                        if (Math.abs(eventX - mDownTouchX) < MINIMAL_DISTANCE) {
                            break;
                        } else {
                            mIsSwipeToRight = eventX > mDownTouchX;
                            mShouldCheckTouchSide = false;
                        }
                    }

                    // This is zero when there is no neighbour in the swipe direction, which pins
                    // the drag at zero at either end of the strip.
                    float needToMoveDistance = centersDistance(tabStrip, mInitialTabSelectedIndex, mIsSwipeToRight);

                    mMovedDistanceSum += (mLastEventX - eventX);

                    // Dragging back past the start point is reset to zero rather than reversing
                    // the direction mid gesture.
                    if ((mIsSwipeToRight && mMovedDistanceSum > 0) ||
                        (!mIsSwipeToRight && mMovedDistanceSum < 0)) {
                        mMovedDistanceSum = 0;
                    }

                    float movedDistance = Math.abs(mMovedDistanceSum);
                    // Example: tabs 200 and 100 px wide give a limit of 150, so a 180 px drag is
                    // held at 150.
                    if (movedDistance > needToMoveDistance) {
                        mMovedDistanceSum = (mMovedDistanceSum < 0) ? -needToMoveDistance : needToMoveDistance;
                        movedDistance = needToMoveDistance;
                    }

                    // Swiping right, the offset from the initial tab shrinks from the full centre
                    // distance towards zero as the drag grows; swiping left, the next tab gets the
                    // drag itself as its offset. With a limit of 150 and a drag of 60 these are 90
                    // and 60.
                    if (mIsSwipeToRight) {
                        slidingTabLayout.scrollToTab(mInitialTabSelectedIndex,
                                (int)(needToMoveDistance - movedDistance));
                    } else {
                        slidingTabLayout.scrollToTab(mInitialTabSelectedIndex + 1,
                                (int)movedDistance);
                    }

                    //  Track the scrolling state
                    setScrollState(slidingTabLayout, ViewPager.SCROLL_STATE_DRAGGING);
                    break;
                }
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                {
                    // Example: a selected tab 200 px wide gives a threshold of 100, so a 60 px
                    // drag snaps back and a 120 px drag moves one page; the strip is placed first,
                    // then the pager is set without animation.
                    if (Math.abs(mMovedDistanceSum) > mSelectedTabItemThreshold) {
                        int changingItemPosition = mInitialTabSelectedIndex
                                + ((mIsSwipeToRight) ? -1 : 1);
                        slidingTabLayout.scrollToTab(changingItemPosition + 1, 0);
                        viewPager.setCurrentItem(changingItemPosition, false);

                        //  Track the scrolling state
                        setScrollState(slidingTabLayout, ViewPager.SCROLL_STATE_IDLE);
                    } else {
                        viewPager.setCurrentItem(mInitialTabSelectedIndex, false);
                        slidingTabLayout.scrollToTab(mInitialTabSelectedIndex + 1, 0);
                    }
                    break;
                }
            }

            // Runs for every action, including skipped moves, so the next delta is always taken
            // from the latest finger position.
            mLastEventX = eventX;
        }
    }

    /**
     * Calculate the distance centers between two tabs.
     */
    private float centersDistance(SlidingTabStrip tabStrip, int initialSelectedItem, boolean swipeLeftToRight) {
        // The distance between the centres of two adjacent tabs is half the sum of their widths,
        // e.g. 200 and 100 give 150. The bounds check rules out child 0 and indexes past the last
        // child, and returns 0 for them.
        int initialSelectedItemWithOffset = initialSelectedItem + 1;
        int targetItem = initialSelectedItemWithOffset + (swipeLeftToRight? -1 : 1);
        int tabCount = tabStrip.getChildCount();

        float needToMoveDistance = 0;
        if (tabCount > initialSelectedItemWithOffset &&
                targetItem > 0 &&
                tabCount > targetItem) {
            View initialTab = tabStrip.getChildAt(initialSelectedItemWithOffset);
            View targetTab = tabStrip.getChildAt(targetItem);

            // Calculate center distance among the two tabs
            needToMoveDistance = initialTab.getWidth() + targetTab.getWidth();
            needToMoveDistance /= 2;
        }

        return needToMoveDistance;
    }

    /**
     * Set and notify the scrolling state of SlidingTabLayout
     *
     * @param slidingTabLayout The targeted tab layout
     * @param state Current scrolling state
     */
    private void setScrollState(SlidingTabLayout slidingTabLayout, int state) {
        // Without this check, every dragging move would notify the layout again.
        if (scrollState != state) {
            Log.d("SPROCKET_LOG", "setScrollState - previous " + scrollState + " new - " + state);

            slidingTabLayout.onPageScrollStateChanged(state);

            //  Track the scrolling state
            scrollState = state;
        }
    }
}
