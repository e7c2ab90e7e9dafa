/*
 * Holds no state and cannot be instantiated; it only namespaces the IconTabProvider interface,
 * which supplies a tab icon per page position.
 */
package com.hp.impulse.panorama.view;

/**
 * Tab strip contracts for pager adapters.
 */
public final class PagerSlidingTabStrip {

    private PagerSlidingTabStrip() {
    }

    /**
     * Implemented by adapters whose tabs show an icon instead of a title.
     */
    public interface IconTabProvider {
        int getPageIconResId(int position);
    }
}
