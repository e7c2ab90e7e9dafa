/*
 * Builds the option-bar item that acts as the gallery's select control. inflate inflates the
 * shared option bar layout, hides its image, icon-text and text views, and appends a multi-select
 * layout. setMultipleSelectMode and unsetMultipleSelectMode then find views in that layout on an
 * OptionsBarView to change the count text, the select icon and the click listener of
 * action_select. Those lookups need a bar built by inflate.
 */
package com.hp.impulse.panorama.model;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import com.hp.impulse.panorama.R;
import com.hp.impulse.panorama.view.HPTextView;
import com.hp.impulse.panorama.view.OptionsBarView;

public class GallerySelectionOptionBarItem extends OptionBarItem {

    public GallerySelectionOptionBarItem(int id, View.OnClickListener listener) {
        super(id, null, listener);
    }

    @Override
    public ViewGroup inflate(LayoutInflater inflater, ViewGroup viewGroup, boolean shouldAttachToRoot) {
        ViewGroup optionsBar = (ViewGroup) inflater.inflate(R.layout.view_option_bar, viewGroup, shouldAttachToRoot);
        optionsBar.setId(getId());
        optionsBar.setOnClickListener(getClickListener());
        AppCompatImageView imageView = (AppCompatImageView) optionsBar.findViewById(R.id.option_bar_image);
        HPTextView optionBarTextIcon = (HPTextView) optionsBar.findViewById(R.id.option_bar_icon_text);
        HPTextView textView = (HPTextView) optionsBar.findViewById(R.id.option_bar_text);

        // The generic views are hidden rather than removed, leaving the appended multi-select
        // layout as the only visible content.
        imageView.setVisibility(View.GONE);
        optionBarTextIcon.setVisibility(View.GONE);
        textView.setVisibility(View.GONE);

        // Inflated without attaching, then added explicitly so it becomes the last child of the
        // bar.
        optionsBar.addView(inflater.inflate(R.layout.multi_select_layout, optionsBar, false));
        return optionsBar;
    }

    public void unsetMultipleSelectMode(OptionsBarView optionBar, View.OnClickListener listener) {
        TextView textView = (TextView) optionBar.findViewById(R.id.multi_select_txt);
        ImageView imageView = (ImageView) optionBar.findViewById(R.id.multi_select_ic);
        // Clears the count, restores the plain select icon and replaces the action_select listener
        // with the one passed in.
        textView.setText("");
        imageView.setImageResource(R.drawable.ic_select);
        optionBar.findViewById(R.id.action_select).setOnClickListener(listener);
    }

    public void setMultipleSelectMode(OptionsBarView optionBar, int itemCount, View.OnClickListener listener) {
        TextView textView = (TextView) optionBar.findViewById(R.id.multi_select_txt);
        ImageView imageView = (ImageView) optionBar.findViewById(R.id.multi_select_ic);

        int drawableRes = R.drawable.ic_select_multiple;
        // A negative count keeps the generic multi-select icon with blank text. A count from 0 to
        // 9 uses the small badge, and 10 or more uses the wider badge, so 12 shows "12" on the 10
        // icon.
        if (itemCount >= 0) {
            textView.setText(String.valueOf(itemCount));
            drawableRes = itemCount < 10 ? R.drawable.options_bar_select_icon_1_9 : R.drawable.options_bar_select_icon_10;
        } else {
            textView.setText("");
        }
        imageView.setImageResource(drawableRes);
        optionBar.findViewById(R.id.action_select).setOnClickListener(listener);
    }
}
