/*
 * Shows the name of the selected color, out of a list of mapped colors, in a single label.
 * loadColors copies a collection into an array and clears the selection. setSelectedFirmwareColor
 * finds the entry whose firmware color matches and stores its index, and every change of index
 * rewrites the label, falling back to a default-color string when nothing is selected. loadColors
 * must run before setSelectedFirmwareColor, which iterates the array.
 */
package com.hp.impulse.panorama.presenter;

import android.content.Context;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.hp.impulse.panorama.R;
import com.hp.impulse.panorama.fragment.DeviceDetailFragment;
import com.hp.impulse.panorama.view.HPTextView;
import com.hp.impulselib.HPLPP.messages.model.MappedColor;
import com.hp.impulselib.HPLPP.messages.model.MappedColorCollection;
import com.hp.impulselib.HPLPP.messages.model.RgbColor;

import java.util.Collection;

/**
 * Controller for callbacks for the color selection view.
 *
 */

public class ColorSelectionViewPresenter {

    /**
     * Marks "no selection"; the label then shows the default-color string.
     */
    private static final int  INVALID_INDEX             = -1;

    private MappedColor[] mColorMap ;
    private View mView ;
    private int  mSelectedIndex ;

    /**
     * Reuses the spinner root if the layout already has one; otherwise it clears root and inflates
     * the item layout into it. With attachToRoot true, inflate returns root itself, so mView is
     * root.
     */
    public ColorSelectionViewPresenter( ViewGroup root) {
        View spinnerView = root.findViewById(R.id.spinner_user_color_selected_root);
        if(spinnerView != null) {
            mView = spinnerView ;
        }
        else {
            root.removeAllViews();
            Context ctx = root.getContext();
            mView = LayoutInflater.from(ctx).inflate(R.layout.user_color_selected_item, root, true);
        }
        mSelectedIndex = INVALID_INDEX ;
    }

    public void loadColors(@NonNull MappedColorCollection mappedColor) {
        Collection<MappedColor> colors = mappedColor.getColorValues();
        // The array is sized to the collection, and its order follows the collection's iterator.
        mColorMap = new MappedColor[colors.size()] ;
        colors.toArray(mColorMap) ;

        mSelectedIndex = INVALID_INDEX ;
        updateSelectedView();
    }

    private void setSelectedIndex(int index) {
        // The label is refreshed only when the index actually changes. Out-of-range values
        // collapse to -1; for example, index 5 on a 3-entry array becomes -1.
        if(index != mSelectedIndex) {
            if ((index < 0) || (index >= mColorMap.length))
                mSelectedIndex = INVALID_INDEX;
            else
                mSelectedIndex = index;
            updateSelectedView();
        }
    }
    public void setSelectedFirmwareColor(@NonNull  RgbColor color) {

        int index = 0 ;

        // Linear search for the mapped color with the given firmware color.
        for(MappedColor mc : mColorMap) {

            // The first match wins; when no entry matches, the selection becomes -1.
            if(mc.getFirmwareColor().equals(color)) {
                setSelectedIndex(index);
                return;
            }

            ++index;
        }

        setSelectedIndex(INVALID_INDEX);
    }

    // Method to make it easy to paint an ImageView object with a rgb color.
    public static void updateImageViewFilter(ImageView imageView, @NonNull RgbColor color){
        // SRC_IN recolors every drawn pixel with the given color and keeps the image's own alpha.
        imageView.setColorFilter(color.toInt(), PorterDuff.Mode.SRC_IN);
    }

    private void updateSelectedView() {

        HPTextView textView = (HPTextView)mView.findViewById(R.id.user_color_selected_label) ;

        // The range check also covers an empty array and a selection cleared by loadColors.
        if((mSelectedIndex < 0) || (mSelectedIndex >= mColorMap.length)) {
            textView.setText(R.string.default_color);
        }
        else {
            MappedColor mc = mColorMap[mSelectedIndex];
            textView.setText(DeviceDetailFragment.getMappedUIColorString(mView.getContext(), mc));
        }
    }
}
