/*
 * Pages through a list of option items in a ViewPager with fragment state saving, each item
 * supplying its own fragment. Items are appended through add, which also raises the pager's
 * offscreen page limit so that every page stays alive.
 */
package com.hp.impulse.panorama.adapter;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.hp.impulse.panorama.model.OptionBarItem;

import java.util.ArrayList;
import java.util.List;

public class OptionBarAdapter extends FragmentStatePagerAdapter {

    private Context mContext;
    private List<OptionBarItem> mOptionList = new ArrayList<>();

    public OptionBarAdapter(Context context, FragmentManager fm) {
        super(fm);
        mContext = context;
    }

    public OptionBarAdapter(Context context, FragmentManager fm, List<OptionBarItem> optionList) {
        super(fm);
        mContext = context;
        mOptionList = optionList;
    }

    @Override
    public Fragment getItem(int i) {
        return mOptionList.get(i).getFragment();
    }

    @Override
    public int getCount() {
        return mOptionList.size();
    }

    public void add(OptionBarItem optionBarItem, ViewPager viewPager) {
        // Copies the list instead of appending in place, so a list passed to the constructor is
        // left unchanged. The offscreen limit is set to the new count before notifyDataSetChanged:
        // with three items, all three pages are kept.
        List<OptionBarItem> optionList = new ArrayList<>(mOptionList);
        optionList.add(optionBarItem);
        viewPager.setOffscreenPageLimit(optionList.size());
        mOptionList = new ArrayList<>(optionList);
        notifyDataSetChanged();
    }
}
