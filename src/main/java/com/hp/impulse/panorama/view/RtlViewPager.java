/*
 * Keeps callers on logical positions while the base ViewPager works on physical ones. In a
 * right-to-left language, setAdapter wraps the adapter in ReversingAdapter, which maps each
 * physical position p to count-1-p. The overrides of getAdapter, getCurrentItem and
 * setCurrentItem, and the page change listener wrappers, translate between the two. The base
 * pager's own key, arrow and accessibility paging calls setCurrentItem with physical positions, so
 * those entry points set physicalPaging to skip the translation. Whether positions are reversed is
 * read from the installed adapter's type, not stored separately.
 */
package com.hp.impulse.panorama.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.hp.impulse.panorama.util.LanguageUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * A ViewPager whose pages run right to left in a right-to-left language. Callers keep working
 * with logical positions: page 0 is the first page in reading order, whichever side it is on.
 */
public class RtlViewPager extends ViewPager {

    /**
     * Maps each caller's listener to its wrapper, so removeOnPageChangeListener can find the
     * object actually registered with the base class.
     */
    private final Map<OnPageChangeListener, ReversingOnPageChangeListener> reversingListeners = new HashMap<>();

    // True while the base pager pages by itself and passes physical positions to setCurrentItem.
    private boolean physicalPaging;

    public RtlViewPager(Context context) {
        super(context);
    }

    public RtlViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private boolean isReversed() {
        return super.getAdapter() instanceof ReversingAdapter;
    }

    /**
     * With 5 pages, physical 0 is logical 4 and physical 4 is logical 0. The mapping is its own
     * inverse, so one method serves both directions; with no adapter, positions pass through.
     */
    private int reverse(int position) {
        PagerAdapter adapter = super.getAdapter();
        return adapter == null ? position : adapter.getCount() - 1 - position;
    }

    @Override
    public void setAdapter(PagerAdapter adapter) {
        // The language is read only here, so a change takes effect on the next setAdapter.
        if (adapter != null && LanguageUtils.isRTL()) {
            // After wrapping, the following super.setCurrentItem takes count-1 as a physical
            // position, the rightmost page; calling the override instead would reverse it back to
            // physical 0.
            super.setAdapter(new ReversingAdapter(adapter));
            // The first page in reading order is the rightmost one.
            super.setCurrentItem(adapter.getCount() - 1, false);
        } else {
            super.setAdapter(adapter);
        }
    }

    @Override
    public PagerAdapter getAdapter() {
        PagerAdapter adapter = super.getAdapter();
        // Callers get back the adapter they passed in, never the wrapper.
        return adapter instanceof ReversingAdapter ? ((ReversingAdapter) adapter).delegate : adapter;
    }

    @Override
    public int getCurrentItem() {
        return isReversed() ? reverse(super.getCurrentItem()) : super.getCurrentItem();
    }

    @Override
    public void setCurrentItem(int item) {
        // Example with 5 pages reversed: setCurrentItem(1) moves to physical 3.
        super.setCurrentItem(isReversed() && !physicalPaging ? reverse(item) : item);
    }

    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        super.setCurrentItem(isReversed() && !physicalPaging ? reverse(item) : item, smoothScroll);
    }

    @Override
    public boolean arrowScroll(int direction) {
        // The previous value is restored rather than cleared, so a nested call keeps the flag set
        // until the outer call returns; finally restores it even if the base method throws.
        boolean wasPhysical = physicalPaging;
        physicalPaging = true;
        try {
            return super.arrowScroll(direction);
        } finally {
            physicalPaging = wasPhysical;
        }
    }

    @Override
    public boolean executeKeyEvent(@NonNull KeyEvent event) {
        boolean wasPhysical = physicalPaging;
        physicalPaging = true;
        try {
            return super.executeKeyEvent(event);
        } finally {
            physicalPaging = wasPhysical;
        }
    }

    @Override
    public boolean performAccessibilityAction(int action, Bundle arguments) {
        boolean wasPhysical = physicalPaging;
        physicalPaging = true;
        try {
            return super.performAccessibilityAction(action, arguments);
        } finally {
            physicalPaging = wasPhysical;
        }
    }

    @Override
    public void addOnPageChangeListener(@NonNull OnPageChangeListener listener) {
        // A wrapper is added even when not reversed; it checks isReversed on each event, so it
        // follows a later setAdapter that switches direction.
        ReversingOnPageChangeListener reversingListener = new ReversingOnPageChangeListener(listener);
        reversingListeners.put(listener, reversingListener);
        super.addOnPageChangeListener(reversingListener);
    }

    @Override
    public void removeOnPageChangeListener(@NonNull OnPageChangeListener listener) {
        ReversingOnPageChangeListener reversingListener = reversingListeners.remove(listener);
        // Falls back to the raw listener, for one that was never added through this class.
        super.removeOnPageChangeListener(reversingListener != null ? reversingListener : listener);
    }

    @Override
    public void clearOnPageChangeListeners() {
        // Clearing the map with the base list keeps it from holding wrappers that are no longer
        // registered.
        reversingListeners.clear();
        super.clearOnPageChangeListeners();
    }

    /**
     * Hands logical positions to the wrapped listener. While reversed, a physical page p scrolled
     * by offset o lies between logical pages count-2-p and count-1-p, at 1-o.
     */
    private class ReversingOnPageChangeListener implements OnPageChangeListener {
        private final OnPageChangeListener listener;

        ReversingOnPageChangeListener(OnPageChangeListener listener) {
            this.listener = listener;
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            if (!isReversed()) {
                listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            } else if (positionOffset == 0f) {
                listener.onPageScrolled(reverse(position), 0f, 0);
            } else {
                // Example with 5 pages: physical 1 at offset 0.25 lies between logical 3 and
                // logical 2. It is reported as logical 2 at offset 0.75, and the pixels are
                // measured back from the view width.
                listener.onPageScrolled(reverse(position) - 1, 1f - positionOffset, getWidth() - positionOffsetPixels);
            }
        }

        @Override
        public void onPageSelected(int position) {
            listener.onPageSelected(isReversed() ? reverse(position) : position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            listener.onPageScrollStateChanged(state);
        }
    }

    /**
     * Shows the pages of delegate in reverse order.
     */
    private static class ReversingAdapter extends PagerAdapter {
        final PagerAdapter delegate;

        ReversingAdapter(PagerAdapter delegate) {
            this.delegate = delegate;
            // Forwards the delegate's change notifications, so the pager sees data changes made on
            // the caller's adapter.
            delegate.registerDataSetObserver(new DataSetObserver() {
                @Override
                public void onChanged() {
                    ReversingAdapter.this.notifyDataSetChanged();
                }
            });
        }

        private int reverse(int position) {
            // Uses the delegate's count at call time, so the mapping follows changes in the page
            // count.
            return getCount() - 1 - position;
        }

        @Override
        public int getCount() {
            return delegate.getCount();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return delegate.isViewFromObject(view, object);
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            return delegate.instantiateItem(container, reverse(position));
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            delegate.destroyItem(container, reverse(position), object);
        }

        @Override
        public void setPrimaryItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            delegate.setPrimaryItem(container, reverse(position), object);
        }

        @Override
        public void startUpdate(@NonNull ViewGroup container) {
            delegate.startUpdate(container);
        }

        @Override
        public void finishUpdate(@NonNull ViewGroup container) {
            delegate.finishUpdate(container);
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            int position = delegate.getItemPosition(object);
            // Negative results are PagerAdapter's POSITION_UNCHANGED and POSITION_NONE flags, not
            // positions, so they pass through unreversed.
            return position < 0 ? position : reverse(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return delegate.getPageTitle(reverse(position));
        }

        @Override
        public float getPageWidth(int position) {
            return delegate.getPageWidth(reverse(position));
        }

        @Override
        public Parcelable saveState() {
            return delegate.saveState();
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
            delegate.restoreState(state, loader);
        }
    }
}
