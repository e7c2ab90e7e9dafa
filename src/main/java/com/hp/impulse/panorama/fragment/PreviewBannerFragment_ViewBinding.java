/*
 * Connects PreviewBannerFragment's eight view fields to the inflated layout and routes clicks on
 * the expand bar to onBannerExpandClick. The constructor looks up each id and checks that it is
 * present, and for typed fields also checks its class. The expand bar is found once, cast to
 * FrameLayout and kept in expandBarView, so unbind can later remove its listener. unbind sets the
 * target's fields and that listener to null, and throws if called twice.
 */
package com.hp.impulse.panorama.fragment;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.hp.impulse.panorama.R;
import com.hp.impulse.panorama.view.HPTextView;

public class PreviewBannerFragment_ViewBinding implements Unbinder {
    private PreviewBannerFragment target;

    /**
     * Kept only so unbind can detach the click listener from the same view it was set on.
     */
    private View expandBarView;


    @UiThread
    public PreviewBannerFragment_ViewBinding(PreviewBannerFragment target, View source) {
        this.target = target;
        target.topShadow = Utils.findRequiredView(source, R.id.banner_shadow_top, "field 'topShadow'");
        target.expandedTextContainer = Utils.findRequiredViewAsType(source, R.id.banner_expanded_text_container, "field 'expandedTextContainer'", LinearLayout.class);
        target.layoutContainer = Utils.findRequiredViewAsType(source, R.id.layoutContainer, "field 'layoutContainer'", LinearLayout.class);
        target.bannerTextView = Utils.findRequiredViewAsType(source, R.id.banner_text, "field 'bannerTextView'", HPTextView.class);
        // A single lookup serves both the field and the click handler, which is why the error text
        // names both of them.
        View view = Utils.findRequiredView(source, R.id.banner_expand_bar, "field 'bannerExpandBar' and method 'onBannerExpandClick'");
        target.bannerExpandBar = Utils.castView(view, R.id.banner_expand_bar, "field 'bannerExpandBar'", FrameLayout.class);
        expandBarView = view;
        // DebouncingOnClickListener ignores further clicks until the main thread has processed the
        // previous one, so a quick double tap triggers a single expand or collapse.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onBannerExpandClick();
            }
        });
        target.bannerExpandNotch = Utils.findRequiredView(source, R.id.banner_expand_notch, "field 'bannerExpandNotch'");
        target.bannerExpandedText = Utils.findRequiredViewAsType(source, R.id.banner_expanded_text, "field 'bannerExpandedText'", HPTextView.class);
        target.bannerExpandedTextHeader = Utils.findRequiredViewAsType(source, R.id.banner_expanded_text_header, "field 'bannerExpandedTextHeader'", HPTextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        PreviewBannerFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.topShadow = null;
        target.expandedTextContainer = null;
        target.layoutContainer = null;
        target.bannerTextView = null;
        target.bannerExpandBar = null;
        target.bannerExpandNotch = null;
        target.bannerExpandedText = null;
        target.bannerExpandedTextHeader = null;

        // Removing the listener stops a late click from calling onBannerExpandClick after the
        // fragment's view fields have been set to null.
        expandBarView.setOnClickListener(null);
        expandBarView = null;

    }
}
