/*
 * Gives a swipe pager exactly one page: a DefaultPreviewFragment for position 0, built with the
 * photo ID state index passed to the constructor.
 */
package com.hp.impulse.panorama.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.hp.impulse.panorama.fragment.DefaultPreviewFragment;

public class PhotoIDSwipePageAdapter extends SwipePageAdapter {
    private int photoIDStateIndex;

    public PhotoIDSwipePageAdapter(FragmentManager fm, int photoIDStateIndex) {
        super(fm);
        this.photoIDStateIndex = photoIDStateIndex;
    }

    @Override
    public Fragment getItem(int position) {
        // Builds a new fragment on every call instead of keeping one.
        return DefaultPreviewFragment.newInstance(position, true, photoIDStateIndex);
    }

    @Override
    public int getCount() {
        return 1;
    }
}
