/*
 * Feeds exactly one collage page to a swipe pager. getItem builds a CollageFragment from the
 * position together with the image list, collage type and starting paper size given to the
 * constructor.
 */
package com.hp.impulse.panorama.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.hp.impulse.panorama.fragment.CollageFragment;
import com.hp.impulse.panorama.imagesource.ImageData;
import com.hp.impulse.panorama.util.PhotoIDUtils;

import java.util.ArrayList;

public class CollagePageAdapter extends SwipePageAdapter {

    /**
     * This is the caller's own list, stored without copying and passed to every fragment that
     * getItem creates.
     */
    private ArrayList<ImageData> images;
    private int collageType;
    private PhotoIDUtils.PaperSizeMM_500 previewStartPaperSize;

    public CollagePageAdapter(FragmentManager fm, ArrayList<ImageData> images, int collageType, PhotoIDUtils.PaperSizeMM_500 previewStartPaperSize) {
        super(fm);

        this.images = images;
        this.collageType = collageType;
        this.previewStartPaperSize = previewStartPaperSize;
    }

    @Override
    public Fragment getItem(int position) {
        return CollageFragment.newInstance(position, images, collageType, previewStartPaperSize);
    }

    @Override
    public int getCount() {
        return 1;
    }
}
