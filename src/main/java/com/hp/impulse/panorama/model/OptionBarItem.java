/*
 * Describes one row of an option bar and builds its view from a shared layout. The constructors
 * cover three cases: an icon row, a text row, and an icon row with an icon-text resource and a
 * Fragment. inflate hides each of the image, icon-text and text views when its value is unset,
 * which is 0 for resource ids and null for content.
 */
package com.hp.impulse.panorama.model;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.Fragment;

import com.hp.impulse.panorama.R;
import com.hp.impulse.panorama.view.HPTextView;

public class OptionBarItem {
    private int id;
    private int drawable;
    private int iconText;
    private String content;
    private View.OnClickListener clickListener;
    private Fragment fragment;

    /**
     * Leaves content null and iconText 0, so inflate hides the text and icon-text views.
     */
    public OptionBarItem(int id, int drawable, View.OnClickListener clickListener) {
        setId(id);
        setDrawable(drawable);
        setClickListener(clickListener);
    }

    /**
     * Leaves drawable and iconText at 0, so inflate hides the image and icon-text views and shows
     * only the text.
     */
    public OptionBarItem(int id, String content, View.OnClickListener clickListener) {
        setId(id);
        setContent(content);
        setClickListener(clickListener);
    }

    public OptionBarItem(int id, int imageId, int iconText, View.OnClickListener clickListener, Fragment fragment) {
        setId(id);
        setDrawable(imageId);
        setIconText(iconText);
        setClickListener(clickListener);
        setFragment(fragment);
    }

    /**
     * Set isTopOption to true only when the row should be attached straight to container.
     */
    public ViewGroup inflate(LayoutInflater inflater, ViewGroup container, boolean isTopOption) {
        // With attachToRoot true, LayoutInflater adds the layout to container and returns
        // container itself. In that case the id, the click listener and the findViewById lookups
        // below apply to the container, not to the new row.
        ViewGroup optionBar = (ViewGroup)inflater.inflate(R.layout.view_option_bar, container, isTopOption);
        optionBar.setId(getId());
        optionBar.setOnClickListener(getClickListener());

        AppCompatImageView imageView = (AppCompatImageView)optionBar.findViewById(R.id.option_bar_image);
        HPTextView iconTextView = (HPTextView)optionBar.findViewById(R.id.option_bar_icon_text);
        HPTextView textView = (HPTextView)optionBar.findViewById(R.id.option_bar_text);

        // A drawable of 0 clears the image; the next line hides the view in that case.
        imageView.setImageResource(getDrawable());

        imageView.setVisibility(getDrawable() == 0 ? View.GONE : View.VISIBLE);
        // Only the visibility of the icon-text view depends on iconText; no text is assigned to it
        // here.
        iconTextView.setVisibility(getIconText() == 0 ? View.GONE : View.VISIBLE);
        textView.setVisibility(getContent() == null ? View.GONE : View.VISIBLE);

        // Text is set only when content is non-null; otherwise the view keeps the layout's text
        // but is already hidden above.
        if (getContent() != null)
            textView.setText(getContent());

        return optionBar;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getDrawable() {
        return drawable;
    }

    public void setDrawable(int drawable) {
        this.drawable = drawable;
    }

    public int getIconText() {
        return iconText;
    }

    public void setIconText(int iconText) {
        this.iconText = iconText;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public View.OnClickListener getClickListener() {
        return clickListener;
    }

    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public Fragment getFragment() {
        return fragment;
    }

    public void setFragment(Fragment fragment) {
        this.fragment = fragment;
    }
}
