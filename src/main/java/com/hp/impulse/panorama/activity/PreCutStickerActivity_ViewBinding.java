/*
 * Binds an activity's layout views to that activity's fields and sends taps on nine of those views
 * to its handler methods, then undoes all of it in unbind. The constructor finds each view by
 * resource id under a root view and casts it to the field's declared type. For every view that
 * gets a click handler, it keeps a second reference in this object so unbind can later detach the
 * listener. Calls must go construct, then unbind at most once; a repeat unbind throws.
 */
package com.hp.impulse.panorama.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.card.MaterialCardView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;
import com.hp.impulse.panorama.R;
import com.hp.impulse.panorama.view.HPButton;
import com.hp.impulse.panorama.view.HPTextView;
import com.hp.impulse.panorama.view.HPViewPager;
import com.hp.impulse.panorama.view.HomeBarView;
import com.hp.impulse.panorama.view.InteractiveImageView;
import com.hp.impulse.panorama.view.OptionsBarView;

public class PreCutStickerActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; unbind treats null as meaning the bindings were
   * already cleared.
   */
  private PreCutStickerActivity target;

  /**
   * These hold only the views that carry click listeners, apart from the target's fields, because
   * unbind clears the target's fields before detaching listeners. The camera tab has no target
   * field, so cameraTabView is its only reference here.
   */
  private View buttonMultipleSelectedPhotosView;
  private View albumContainerView;
  private View bundleButtonView;
  private View topImageView;
  private View bottomImageView;
  private View topStickerDeleteView;
  private View bottomStickerDeleteView;
  private View nextButtonView;
  private View cameraTabView;

  /**
   * Searches the whole window through its decor view, so the activity's content view must already
   * be set or the required lookups fail.
   */
  public PreCutStickerActivity_ViewBinding(PreCutStickerActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public PreCutStickerActivity_ViewBinding(final PreCutStickerActivity target, View source) {
    this.target = target;

    // A required lookup throws if the id is missing under source or the view is not of the given
    // class; the quoted text names the field in that error.
    target.mHomeBar = Utils.findRequiredViewAsType(source, R.id.home_bar, "field 'mHomeBar'", HomeBarView.class);
    target.multipleSelectedPhotos = Utils.findRequiredViewAsType(source, R.id.multiple_selected_photos, "field 'multipleSelectedPhotos'", TextView.class);
    // A view that needs both a field and a click handler is found once. It is then cast into the
    // field separately and also kept locally, so the handler and unbind work on the same instance.
    View view = Utils.findRequiredView(source, R.id.action_button_multiple_selected_photos, "field 'buttonMultipleSelectedPhotos' and method 'openPreviewFragment'");
    target.buttonMultipleSelectedPhotos = Utils.castView(view, R.id.action_button_multiple_selected_photos, "field 'buttonMultipleSelectedPhotos'", FloatingActionButton.class);
    buttonMultipleSelectedPhotosView = view;
    // The debouncing listener ignores further clicks on any view using it until the main thread
    // re-enables clicks, so a fast double tap calls openPreviewFragment once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.openPreviewFragment();
      }
    });
    target.frameFloatingButtonSelectedPhotos = Utils.findRequiredViewAsType(source, R.id.frame_floating_button_selected_photos, "field 'frameFloatingButtonSelectedPhotos'", FrameLayout.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.tool_bar, "field 'toolbar'", Toolbar.class);
    target.toolbarIcon = Utils.findRequiredViewAsType(source, R.id.toolbar_icon, "field 'toolbarIcon'", ImageView.class);
    target.mOptionsBar = Utils.findRequiredViewAsType(source, R.id.options_bar, "field 'mOptionsBar'", OptionsBarView.class);
    target.imageSourcePager = Utils.findRequiredViewAsType(source, R.id.image_source_pager, "field 'imageSourcePager'", HPViewPager.class);
    // Same field-plus-handler pattern as the photos button; here a tap calls onAlbumsClicked.
    view = Utils.findRequiredView(source, R.id.ll_album_container, "field 'mLlAlbumContainer' and method 'onAlbumsClicked'");
    target.mLlAlbumContainer = Utils.castView(view, R.id.ll_album_container, "field 'mLlAlbumContainer'", LinearLayout.class);
    albumContainerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onAlbumsClicked();
      }
    });
    target.mTvAlbum = Utils.findRequiredViewAsType(source, R.id.tv_album, "field 'mTvAlbum'", TextView.class);
    // A tap on this button calls startContactInfoDrawer; the field keeps the HPButton type.
    view = Utils.findRequiredView(source, R.id.bundle_button, "field 'bundleButton' and method 'startContactInfoDrawer'");
    target.bundleButton = Utils.castView(view, R.id.bundle_button, "field 'bundleButton'", HPButton.class);
    bundleButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.startContactInfoDrawer();
      }
    });
    target.albumDropdownArrow = Utils.findRequiredViewAsType(source, R.id.album_dropdown_arrow, "field 'albumDropdownArrow'", ImageView.class);
    // These views have no handlers and are bound only so the activity can reach them; a wrong view
    // type in the layout makes the cast fail right here.
    target.mSnackbarContainer = Utils.findRequiredViewAsType(source, R.id.snackbar_container, "field 'mSnackbarContainer'", ViewGroup.class);
    target.mBottomSheetView = Utils.findRequiredViewAsType(source, R.id.bottom_sheet, "field 'mBottomSheetView'", RelativeLayout.class);
    target.mPreCutCanvasView = Utils.findRequiredViewAsType(source, R.id.precut_canvas_view, "field 'mPreCutCanvasView'", MaterialCardView.class);
    target.mSocialMediaTab = Utils.findRequiredViewAsType(source, R.id.social_networks_bar, "field 'mSocialMediaTab'", TabLayout.class);
    target.mStickerTopView = Utils.findRequiredViewAsType(source, R.id.sticker_top_view, "field 'mStickerTopView'", RelativeLayout.class);
    target.mStickerBottomView = Utils.findRequiredViewAsType(source, R.id.sticker_bottom_view, "field 'mStickerBottomView'", RelativeLayout.class);
    // The top and bottom sticker views share one pattern, each sending taps to its own handler,
    // onTopStickerClick or onBottomStickerClick.
    view = Utils.findRequiredView(source, R.id.interactive_top_image_view, "field 'mInteractiveTopImageview' and method 'onTopStickerClick'");
    target.mInteractiveTopImageview = Utils.castView(view, R.id.interactive_top_image_view, "field 'mInteractiveTopImageview'", InteractiveImageView.class);
    topImageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onTopStickerClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.interactive_bottom_image_view, "field 'mInteractiveBottomImageview' and method 'onBottomStickerClick'");
    target.mInteractiveBottomImageview = Utils.castView(view, R.id.interactive_bottom_image_view, "field 'mInteractiveBottomImageview'", InteractiveImageView.class);
    bottomImageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onBottomStickerClick();
      }
    });
    target.mTopImageProgressBar = Utils.findRequiredViewAsType(source, R.id.interactive_top_image_progress_bar, "field 'mTopImageProgressBar'", ProgressBar.class);
    target.mBottomImageProgressBar = Utils.findRequiredViewAsType(source, R.id.interactive_bottom_image_progress_bar, "field 'mBottomImageProgressBar'", ProgressBar.class);
    target.card_top_sticker = Utils.findRequiredViewAsType(source, R.id.card_top_sticker, "field 'card_top_sticker'", MaterialCardView.class);
    target.card_bottom_sticker = Utils.findRequiredViewAsType(source, R.id.card_bottom_sticker, "field 'card_bottom_sticker'", MaterialCardView.class);
    // The two delete views work independently, so deleting the top sticker never triggers the
    // bottom handler.
    view = Utils.findRequiredView(source, R.id.top_sticker_delete, "field 'mDeleteTopStickerImageView' and method 'onDeleteTopStickerClick'");
    target.mDeleteTopStickerImageView = Utils.castView(view, R.id.top_sticker_delete, "field 'mDeleteTopStickerImageView'", ImageView.class);
    topStickerDeleteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onDeleteTopStickerClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.bottom_sticker_delete, "field 'mDeleteBottomStickerImageView' and method 'onDeleteBottomStickerClick'");
    target.mDeleteBottomStickerImageView = Utils.castView(view, R.id.bottom_sticker_delete, "field 'mDeleteBottomStickerImageView'", ImageView.class);
    bottomStickerDeleteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onDeleteBottomStickerClick();
      }
    });
    target.delete_buttons_parent = Utils.findRequiredViewAsType(source, R.id.delete_buttons_parent, "field 'delete_buttons_parent'", RelativeLayout.class);
    // The next button is an HPTextView, not a button type, yet it receives clicks the same way and
    // calls onSelectImagesClick.
    view = Utils.findRequiredView(source, R.id.action_next, "field 'mNextButton' and method 'onSelectImagesClick'");
    target.mNextButton = Utils.castView(view, R.id.action_next, "field 'mNextButton'", HPTextView.class);
    nextButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onSelectImagesClick();
      }
    });
    // The outlines are bound as plain View with no cast, so the layout may use any view class for
    // them.
    target.outlineBottomSticker = Utils.findRequiredView(source, R.id.outline_bottom_sticker, "field 'outlineBottomSticker'");
    target.outlineTopSticker = Utils.findRequiredView(source, R.id.outline_top_sticker, "field 'outlineTopSticker'");
    // Only a handler is bound for the camera tab, so the error text mentions just the method.
    view = Utils.findRequiredView(source, R.id.tab_camera, "method 'onTabCameraClick'");
    cameraTabView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onTabCameraClick();
      }
    });
  }

  @Override
  public void unbind() {
    PreCutStickerActivity target = this.target;
    // A second call fails here, before any field is touched.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the rest so that a repeated call hits the check above.
    this.target = null;

    // After this, every bound field on the activity reads null, and activity code that uses them
    // after unbind will get null.
    target.mHomeBar = null;
    target.multipleSelectedPhotos = null;
    target.buttonMultipleSelectedPhotos = null;
    target.frameFloatingButtonSelectedPhotos = null;
    target.toolbar = null;
    target.toolbarIcon = null;
    target.mOptionsBar = null;
    target.imageSourcePager = null;
    target.mLlAlbumContainer = null;
    target.mTvAlbum = null;
    target.bundleButton = null;
    target.albumDropdownArrow = null;
    target.mSnackbarContainer = null;
    target.mBottomSheetView = null;
    target.mPreCutCanvasView = null;
    target.mSocialMediaTab = null;
    target.mStickerTopView = null;
    target.mStickerBottomView = null;
    target.mInteractiveTopImageview = null;
    target.mInteractiveBottomImageview = null;
    target.mTopImageProgressBar = null;
    target.mBottomImageProgressBar = null;
    target.card_top_sticker = null;
    target.card_bottom_sticker = null;
    target.mDeleteTopStickerImageView = null;
    target.mDeleteBottomStickerImageView = null;
    target.delete_buttons_parent = null;
    target.mNextButton = null;
    target.outlineBottomSticker = null;
    target.outlineTopSticker = null;

    // Removing each listener matters because every anonymous listener captures target; left in
    // place, the views would keep the activity reachable. These calls rely on the constructor
    // having finished, since every one of these references is then non-null.
    buttonMultipleSelectedPhotosView.setOnClickListener(null);
    buttonMultipleSelectedPhotosView = null;
    albumContainerView.setOnClickListener(null);
    albumContainerView = null;
    bundleButtonView.setOnClickListener(null);
    bundleButtonView = null;
    topImageView.setOnClickListener(null);
    topImageView = null;
    bottomImageView.setOnClickListener(null);
    bottomImageView = null;
    topStickerDeleteView.setOnClickListener(null);
    topStickerDeleteView = null;
    bottomStickerDeleteView.setOnClickListener(null);
    bottomStickerDeleteView = null;
    nextButtonView.setOnClickListener(null);
    nextButtonView = null;
    // The camera tab is handled last. As it has no target field, this is the only place its
    // listener is removed.
    cameraTabView.setOnClickListener(null);
    cameraTabView = null;
  }
}
