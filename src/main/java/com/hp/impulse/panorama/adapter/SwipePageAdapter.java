/*
 * Pages through the preview images held by the PreviewImageController singleton. Each page gets a
 * print-preview fragment or a plain preview fragment, depending on the constructor flag. The page
 * count is read from the controller each time it is asked for.
 */
package com.hp.impulse.panorama.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.hp.impulse.panorama.controller.PreviewImageController;
import com.hp.impulse.panorama.fragment.DefaultPreviewFragment;
import com.hp.impulse.panorama.fragment.DefaultPreviewPrintFragment;

public class SwipePageAdapter extends FragmentStatePagerAdapter {

    private boolean fromPreviewPrintPresenter;

    public SwipePageAdapter(FragmentManager fm, boolean fromPreviewPrintPresenter) {
        super(fm);

        this.fromPreviewPrintPresenter = fromPreviewPrintPresenter;
    }

    public SwipePageAdapter(FragmentManager fm) {
        super(fm);

        this.fromPreviewPrintPresenter = false;
    }

    @Override
    public Fragment getItem(int position) {
        if (fromPreviewPrintPresenter) {
            // isSingle is evaluated when the page is created, so a fragment keeps the value it had
            // at that moment.
            return DefaultPreviewPrintFragment.newInstance(position, isSingle());
        } else {
            return DefaultPreviewFragment.newInstance(position, isSingle());
        }
    }

    @Override
    public int getCount() {
        return PreviewImageController.getInstance().getSize();
    }

    private boolean isSingle() {
        return getCount() == 1;
    }

    public void updateMarkedImageIndexes() {
        // The controller updates its indexes before the redraw, so the pager reads the new count.
        // With the default getItemPosition, pages that already exist are kept rather than rebuilt.
        PreviewImageController.getInstance().updateMarkedImagesIndexes();
        notifyDataSetChanged();
    }
}
