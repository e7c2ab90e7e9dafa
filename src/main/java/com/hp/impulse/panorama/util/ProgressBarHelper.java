/*
 * Adds a centered, gray, indeterminate spinner as a full-size overlay on an activity's root view.
 * The overlay starts hidden, and show and hide toggle only the spinner. setBackground makes the
 * overlay white or transparent.
 */
package com.hp.impulse.panorama.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

public class ProgressBarHelper {

    private ProgressBar mProgressBar;
    private Context mContext;
    private RelativeLayout contentLayout;
    private boolean isBackgroundShow;

    public ProgressBarHelper(Context context) {
        mContext = context;
        // The context must be an Activity, because the cast and findViewById need one.
        ViewGroup rootView = (ViewGroup) ((Activity) context).findViewById(android.R.id.content).getRootView();
        mProgressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleLarge);
        mProgressBar.setIndeterminate(true);
        mProgressBar.getIndeterminateDrawable().setColorFilter(Color.GRAY,
                android.graphics.PorterDuff.Mode.MULTIPLY);
        RelativeLayout.LayoutParams params =
                new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);

        contentLayout = new RelativeLayout(context);
        contentLayout.setGravity(Gravity.CENTER);
        contentLayout.addView(mProgressBar);
        rootView.addView(contentLayout, params);
        // The overlay stays attached. Only the spinner is made invisible, so a white background
        // set later remains visible while it is hidden.
        hide();
    }

    public void setBackground(boolean enable) {
        isBackgroundShow = enable;
        if(contentLayout != null) {
            if (isBackgroundShow) {
                contentLayout.setBackgroundColor(Color.WHITE);
            } else {
                contentLayout.setBackgroundColor(0x00000000);
            }
            contentLayout.invalidate();
            contentLayout.forceLayout();
            // This keeps the spinner drawn above the layout after the background changes.
            mProgressBar.bringToFront();
        }
    }


    public void show() {
        mProgressBar.setVisibility(View.VISIBLE);
    }

    public void hide() {
        mProgressBar.setVisibility(View.INVISIBLE);
    }
}
