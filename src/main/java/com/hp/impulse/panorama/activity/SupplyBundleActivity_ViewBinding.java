/*
 * Connects SupplyBundleActivity's view fields to views looked up by id under a root view. It also
 * routes clicks on the album container and the bundle button container to the activity's handlers.
 * The constructor fills the fields and installs the listeners, and unbind reverses both, once
 * only. The two container views are also kept in this object, so their listeners can still be
 * removed after the activity's fields are nulled.
 */
package com.hp.impulse.panorama.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.hp.impulse.panorama.R;
import com.hp.impulse.panorama.view.HPButton;
import com.hp.impulse.panorama.view.HPTextView;

@SuppressWarnings("all")
public class SupplyBundleActivity_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind, which is how a second unbind call is detected.
     */
    private SupplyBundleActivity target;

    private View albumContainerView;
    private View bundleButtonContainerView;

    /**
     * Uses the window's decor view as the search root, so the activity's content must already be
     * set when this runs.
     */
    public SupplyBundleActivity_ViewBinding(SupplyBundleActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public SupplyBundleActivity_ViewBinding(final SupplyBundleActivity target, View source) {
        this.target = target;

        // Each required lookup throws an exception naming the field if the id is absent or the
        // view has a different type.
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.tool_bar, "field 'toolbar'", Toolbar.class);
        target.toolbarIcon = Utils.findRequiredViewAsType(source, R.id.toolbar_icon, "field 'toolbarIcon'", ImageView.class);
        target.drawerLayout = Utils.findRequiredViewAsType(source, R.id.drawer_layout, "field 'drawerLayout'", DrawerLayout.class);
        View view;
        // The album container is both a field and a click source, so it is found once and then
        // cast rather than looked up twice.
        view = Utils.findRequiredView(source, R.id.ll_album_container, "field 'mLlAlbumContainer' and method 'onAlbumsClicked'");
        target.mLlAlbumContainer = Utils.castView(view, R.id.ll_album_container, "field 'mLlAlbumContainer'", LinearLayout.class);
        albumContainerView = view;
        // The debouncing listener drops a repeated click that arrives before it re-enables, so a
        // quick double tap calls onAlbumsClicked once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onAlbumsClicked();
            }
        });
        target.mTvAlbum = Utils.findRequiredViewAsType(source, R.id.tv_album, "field 'mTvAlbum'", TextView.class);
        view = Utils.findRequiredView(source, R.id.bundle_button_container, "field 'bundleButtonContainer' and method 'onClickBundleButton'");
        target.bundleButtonContainer = view;
        bundleButtonContainerView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickBundleButton();
            }
        });
        target.bundleButton = Utils.findRequiredViewAsType(source, R.id.bundle_button, "field 'bundleButton'", HPButton.class);
        target.bundleButtonText = Utils.findRequiredViewAsType(source, R.id.bundle_button_text, "field 'bundleButtonText'", HPTextView.class);
    }

    @Override
    public void unbind() {
        SupplyBundleActivity target = this.target;
        // Copying target to a local before nulling the field lets the fields below still be
        // cleared, while any second call fails fast here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.toolbar = null;
        target.toolbarIcon = null;
        target.drawerLayout = null;
        target.mLlAlbumContainer = null;
        target.mTvAlbum = null;
        target.bundleButtonContainer = null;
        target.bundleButton = null;
        target.bundleButtonText = null;

        // Listeners are detached through the views saved in this object, because the activity's
        // own fields for them were just set to null.
        albumContainerView.setOnClickListener(null);
        albumContainerView = null;
        bundleButtonContainerView.setOnClickListener(null);
        bundleButtonContainerView = null;
    }
}
