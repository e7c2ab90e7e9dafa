/*
 * Pager adapter whose pages are all empty placeholder fragments, so only the title and tag of each
 * item differ. The first constructor builds untagged items from the size of listTabs alone. The
 * second uses the caller's item list as it is. hasSameItems lets callers check whether a new item
 * list differs by title before rebuilding.
 */
package com.hp.impulse.panorama.adapter;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.hp.impulse.panorama.R;
import com.hp.impulse.panorama.fragment.EmptyFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Pager adapter
 */
public class CustomPagerAdapter extends FragmentStatePagerAdapter {

    private List<CustomPagerAdapterItem> mTabItems = new ArrayList<>();
    private Context mContext;

    public CustomPagerAdapter(Context context, FragmentManager fm, List<Integer> listTabs) {
        super(fm);

        //build pager items
        for (int i = 0; i < listTabs.size(); i++) {
            // Only the list's size matters here, not its Integer values. Example: size 1 gives one
            // item with an empty title; size 3 gives items titled camera and photo_id, skips the
            // third, and getCount is 2.
            if (listTabs.size() == 1)
                mTabItems.add(new CustomPagerAdapterItem("", null));
            else if (i == 0) {
                mTabItems.add(new CustomPagerAdapterItem(context.getString(R.string.camera), null));
            } else if (i == 1) {
                mTabItems.add(new CustomPagerAdapterItem(context.getString(R.string.photo_id), null));
            }
        }

        for (final Integer item : listTabs) {

        }

        mContext = context;
    }

    public CustomPagerAdapter(Context context, List<CustomPagerAdapterItem> tabItems, FragmentManager fm) {
        super(fm);
        mContext = context;
        mTabItems = tabItems;
    }

    /**
     * Returns false when the lengths differ. Otherwise it compares titles position by position,
     * ignores tags, and stays false once any pair differs.
     */
    public boolean hasSameItems(List<CustomPagerAdapterItem> newList) {
        if (mTabItems.size() != newList.size()) {
            return false;
        }
        boolean same = true;
        for (int i = 0; i < mTabItems.size(); i++) {
            if(!same || mTabItems.get(i).compareTo(newList.get(i)) != 0){
                same = false;
            }
        }
        return same;
    }

    public static class CustomPagerAdapterItem implements Comparable<CustomPagerAdapterItem>{
        private String title;
        private String tag;

        public CustomPagerAdapterItem(String title, String tag){
            this.title = title;
            this.tag = tag;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

         public String getTag() {
            return tag;
        }

        public void setTag(String tag) {
            this.tag = tag;
        }

        @Override
        public int compareTo(CustomPagerAdapterItem customPagerAdapterItem) {
            // Items are ordered by title alone; a null title on this item throws
            // NullPointerException.
            return title.compareTo(customPagerAdapterItem.title);
        }
    }

    /**
     * Every position gets a new EmptyFragment, whatever its title or tag.
     */
    @Override
    public Fragment getItem(int pos) {
        return new EmptyFragment();
    }

    @Override
    public int getCount() {
        return mTabItems.size();
    }

    @Override
    public String getPageTitle(int position) {
        return mTabItems.get(position).getTitle();
    }

    /**
     * Returns null for items built by the first constructor, which sets no tags.
     */
    public String getTag(int position) {
        return mTabItems.get(position).getTag();
    }
}
