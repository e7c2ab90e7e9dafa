/*
 * Connects GalleryActivity's layout views to its fields and wires eight clickable views to the
 * activity's handler methods. The constructor resolves each required id in the given source view
 * and casts it where the field has a specific type. It keeps a private reference to every
 * clickable view, including the four that have no field on the activity. unbind may run only once;
 * it nulls every activity field, then detaches each listener so no view keeps the activity
 * reachable.
 */
package com.hp.impulse.panorama.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.hp.impulse.panorama.R;
import com.hp.impulse.panorama.view.HPButton;
import com.hp.impulse.panorama.view.HPPrefixedEditText;
import com.hp.impulse.panorama.view.HPViewPager;
import com.hp.impulse.panorama.view.HomeBarView;
import com.hp.impulse.panorama.view.OptionsBarView;

public class GalleryActivity_ViewBinding implements Unbinder {
  private GalleryActivity target;

  /**
   * Each viewX field holds a clickable view only so unbind can detach its listener, since several
   * of these views have no activity field to reach them through.
   */
  private View viewActionButtonMultipleSelectedPhotos;

  private View viewLlPreviewPhoto;

  private View viewLlAlbumContainer;

  private View viewActionSelectImages;

  private View viewBundleButton;

  private View viewLlBlankCanvas;

  private View viewLlCollege;

  private View viewLlPreCutSticker;

  /**
   * Binds against the window's decor view, so lookups cover the whole activity hierarchy,
   * including the drawer and the app bar.
   */
  public GalleryActivity_ViewBinding(GalleryActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Fields are filled in a fixed order and each lookup throws if its id is missing. A failure
   * partway through leaves the earlier fields set and the later ones null.
   */
  public GalleryActivity_ViewBinding(final GalleryActivity target, View source) {
    this.target = target;

    View view;
    target.mHomeBar = Utils.findRequiredViewAsType(source, R.id.home_bar, "field 'mHomeBar'", HomeBarView.class);
    target.multipleSelectedPhotos = Utils.findRequiredViewAsType(source, R.id.multiple_selected_photos, "field 'multipleSelectedPhotos'", TextView.class);
    // The floating button is both a field and a click target. It is found once as a plain View,
    // then cast, and that same object receives the listener.
    view = Utils.findRequiredView(source, R.id.action_button_multiple_selected_photos, "field 'buttonMultipleSelectedPhotos' and method 'openPreviewFragment'");
    target.buttonMultipleSelectedPhotos = Utils.castView(view, R.id.action_button_multiple_selected_photos, "field 'buttonMultipleSelectedPhotos'", FloatingActionButton.class);
    viewActionButtonMultipleSelectedPhotos = view;
    // DebouncingOnClickListener drops a click that arrives right after another, so one quick
    // double tap opens the preview once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.openPreviewFragment();
      }
    });
    // A second view opens the same preview. Only its listener is needed, so it is found without a
    // cast and stored only for unbinding.
    view = Utils.findRequiredView(source, R.id.ll_preview_photo, "method 'openPreviewFragment'");
    viewLlPreviewPhoto = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.openPreviewFragment();
      }
    });
    target.frameFloatingButtonSelectedPhotos = Utils.findRequiredViewAsType(source, R.id.frame_floating_button_selected_photos, "field 'frameFloatingButtonSelectedPhotos'", FrameLayout.class);
    target.toolbarIcon = Utils.findRequiredViewAsType(source, R.id.toolbar_icon, "field 'toolbarIcon'", ImageView.class);
    target.mOptionsBar = Utils.findRequiredViewAsType(source, R.id.options_bar, "field 'mOptionsBar'", OptionsBarView.class);
    target.imageSourcePager = Utils.findRequiredViewAsType(source, R.id.image_source_pager, "field 'imageSourcePager'", HPViewPager.class);
    // Tapping the album container calls onAlbumsClicked; the container is also kept as a
    // LinearLayout field.
    view = Utils.findRequiredView(source, R.id.ll_album_container, "field 'mLlAlbumContainer' and method 'onAlbumsClicked'");
    target.mLlAlbumContainer = Utils.castView(view, R.id.ll_album_container, "field 'mLlAlbumContainer'", LinearLayout.class);
    viewLlAlbumContainer = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAlbumsClicked();
      }
    });
    target.mTvAlbum = Utils.findRequiredViewAsType(source, R.id.tv_album, "field 'mTvAlbum'", TextView.class);
    view = Utils.findRequiredView(source, R.id.action_select_images, "field 'mTvSelectImage' and method 'onSelectImagesClick'");
    target.mTvSelectImage = Utils.castView(view, R.id.action_select_images, "field 'mTvSelectImage'", TextView.class);
    viewActionSelectImages = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSelectImagesClick();
      }
    });
    // The bundle button must be an HPButton, otherwise castView throws and binding stops here.
    view = Utils.findRequiredView(source, R.id.bundle_button, "field 'bundleButton' and method 'startContactInfoDrawer'");
    target.bundleButton = Utils.castView(view, R.id.bundle_button, "field 'bundleButton'", HPButton.class);
    viewBundleButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.startContactInfoDrawer();
      }
    });
    target.albumDropdownArrow = Utils.findRequiredViewAsType(source, R.id.album_dropdown_arrow, "field 'albumDropdownArrow'", ImageView.class);
    target.mSnackbarContainer = Utils.findRequiredViewAsType(source, R.id.snackbar_container, "field 'mSnackbarContainer'", ViewGroup.class);
    target.drawerLayout = Utils.findRequiredViewAsType(source, R.id.drawer_layout, "field 'drawerLayout'", DrawerLayout.class);
    target.galleryAppbar = Utils.findRequiredViewAsType(source, R.id.galleryAppbar, "field 'galleryAppbar'", AppBarLayout.class);
    target.mHPPrefixedEditText = Utils.findRequiredViewAsType(source, R.id.tag_to_search, "field 'mHPPrefixedEditText'", HPPrefixedEditText.class);
    target.mTagFilterView = Utils.findRequiredViewAsType(source, R.id.tagFilterView, "field 'mTagFilterView'", RelativeLayout.class);
    target.mClearButton = Utils.findRequiredViewAsType(source, R.id.clear_button, "field 'mClearButton'", ImageView.class);
    // Bound as a plain View, so any view type with this id is accepted.
    target.mBottomContainer = Utils.findRequiredView(source, R.id.bottom_container, "field 'mBottomContainer'");
    // The three creation shortcuts below, blank canvas, collage and pre-cut stickers, each call
    // their own handler and have no field on the activity.
    view = Utils.findRequiredView(source, R.id.ll_blank_canvas, "method 'onBlankCanvasClick'");
    viewLlBlankCanvas = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBlankCanvasClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_tap_collage, "method 'onCollageClick'");
    viewLlCollege = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCollageClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_tap_pre_cut_stickers, "method 'onPreCutStickersClick'");
    viewLlPreCutSticker = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPreCutStickersClick();
      }
    });
  }

  @Override
  public void unbind() {
    GalleryActivity target = this.target;
    // Reading target into a local and clearing the field first makes a repeated unbind throw here
    // rather than run twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // All of the activity's view fields are nulled before the listeners are removed. Removing the
    // listeners relies only on this binding's own viewX references.
    target.mHomeBar = null;
    target.multipleSelectedPhotos = null;
    target.buttonMultipleSelectedPhotos = null;
    target.frameFloatingButtonSelectedPhotos = null;
    target.toolbarIcon = null;
    target.mOptionsBar = null;
    target.imageSourcePager = null;
    target.mLlAlbumContainer = null;
    target.mTvAlbum = null;
    target.mTvSelectImage = null;
    target.bundleButton = null;
    target.albumDropdownArrow = null;
    target.mSnackbarContainer = null;
    target.drawerLayout = null;
    target.galleryAppbar = null;
    target.mHPPrefixedEditText = null;
    target.mTagFilterView = null;
    target.mClearButton = null;
    target.mBottomContainer = null;

    // Each anonymous listener captures the activity, so clearing them keeps the views from holding
    // it after unbind.
    viewActionButtonMultipleSelectedPhotos.setOnClickListener(null);
    viewActionButtonMultipleSelectedPhotos = null;
    viewLlPreviewPhoto.setOnClickListener(null);
    viewLlPreviewPhoto = null;
    viewLlAlbumContainer.setOnClickListener(null);
    viewLlAlbumContainer = null;
    viewActionSelectImages.setOnClickListener(null);
    viewActionSelectImages = null;
    viewBundleButton.setOnClickListener(null);
    viewBundleButton = null;
    viewLlBlankCanvas.setOnClickListener(null);
    viewLlBlankCanvas = null;
    viewLlCollege.setOnClickListener(null);
    viewLlCollege = null;
    viewLlPreCutSticker.setOnClickListener(null);
    viewLlPreCutSticker = null;
  }
}
