/*
 * Shows one tip page per entry of the given array. Each page is a new TipFragment whose only
 * argument is that entry, stored under ARG_TEXT.
 */
package com.hp.impulse.panorama.adapter;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.hp.impulse.panorama.fragment.TipFragment;

public class TipPagerAdapter extends FragmentStatePagerAdapter {

    public static final String ARG_TEXT = "text";
    private int[] mTabItems;

    public TipPagerAdapter(FragmentManager fm, int[] tabItems) {
        super(fm);

        // The array is kept by reference, not copied, so later writes to its entries change pages
        // created afterward.
        this.mTabItems = tabItems;
    }

    @Override
    public Fragment getItem(int position) {
        TipFragment tipFragment = new TipFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_TEXT, mTabItems[position]);
        tipFragment.setArguments(args);
        return tipFragment;
    }

    @Override
    public int getCount() {
        return mTabItems.length;
    }
}
