/*
 * Pager adapter with one empty placeholder fragment per icon. The page count is the size of the
 * icon list, and getPageIcon returns the drawable for a position so tabs can show icons instead of
 * titles.
 */
package com.hp.impulse.panorama.adapter;

import android.graphics.drawable.Drawable;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.hp.impulse.panorama.fragment.EmptyFragment;

import java.util.List;

/**
 * Pager adapter
 */
public class CustomPagerAdapterImages extends FragmentStatePagerAdapter {

    /**
     * The caller's list is stored as is, so getCount reflects its current size; an out-of-range
     * position throws from get.
     */
    private List<Drawable> mTabIcons;

    public CustomPagerAdapterImages(FragmentManager fm, List<Drawable> tabIcons) {
        super(fm);
        mTabIcons = tabIcons;
    }

    @Override
    public Fragment getItem(int position) {
        return new EmptyFragment();
    }

    @Override
    public int getCount() {
        return mTabIcons.size();
    }

    public Drawable getPageIcon(int position) {
        return  mTabIcons.get(position);
    }
}
