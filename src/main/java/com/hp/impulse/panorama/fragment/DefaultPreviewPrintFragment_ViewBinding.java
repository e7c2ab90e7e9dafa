/*
 * Looks up each of the 24 view fields of DefaultPreviewPrintFragment by its layout id inside a
 * given root view and stores it on the fragment, then clears those same fields when unbind is
 * called. The constructor does every lookup at once, so the layout holding all the ids must
 * already be inflated when it runs. unbind works once per instance: it drops its target reference
 * and throws if called again. Until unbind, this object holds the fragment and the fragment holds
 * the views.
 */
package com.hp.impulse.panorama.fragment;

import android.view.TextureView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.makeramen.roundedimageview.RoundedImageView;
import com.google.android.material.card.MaterialCardView;
import com.hp.impulse.panorama.R;
import com.hp.impulse.panorama.view.HPTextView;
import com.hp.impulse.panorama.view.InteractiveImageView;

public class DefaultPreviewPrintFragment_ViewBinding implements Unbinder {
  /**
   * Fragment whose fields are filled; set to null by unbind, which is how a repeated unbind is
   * detected.
   */
  private DefaultPreviewPrintFragment target;

  /**
   * Each lookup searches the hierarchy under source for the id. The quoted field description only
   * goes into the error butterknife throws when a required id is missing, and the AsType variants
   * also check that the view has the given class. If one line fails, the fields assigned on
   * earlier lines stay set.
   */
  public DefaultPreviewPrintFragment_ViewBinding(DefaultPreviewPrintFragment target, View source) {
    this.target = target;

    target.imageContainer = Utils.findRequiredViewAsType(source, R.id.single_image_preview_container, "field 'imageContainer'", ConstraintLayout.class);
    target.interactiveImageViewContainer = Utils.findRequiredViewAsType(source, R.id.interactive_image_view_container, "field 'interactiveImageViewContainer'", LinearLayout.class);
    target.interactiveImageView = Utils.findRequiredViewAsType(source, R.id.interactive_image_view, "field 'interactiveImageView'", InteractiveImageView.class);
    target.editButton = Utils.findRequiredView(source, R.id.preview_txt_edit, "field 'editButton'");
    target.loadingImageSpinner = Utils.findRequiredViewAsType(source, R.id.loading_image_spinner, "field 'loadingImageSpinner'", ProgressBar.class);
    target.picNotSelected = Utils.findRequiredViewAsType(source, R.id.not_selected, "field 'picNotSelected'", HPTextView.class);
    target.picSelected = Utils.findRequiredViewAsType(source, R.id.selected, "field 'picSelected'", HPTextView.class);
    target.videoPlayButton = Utils.findRequiredViewAsType(source, R.id.btn_video_play, "field 'videoPlayButton'", ImageView.class);
    target.noConnectionBundle = Utils.findRequiredViewAsType(source, R.id.rl_no_connection, "field 'noConnectionBundle'", LinearLayout.class);
    // topVW through right22VW are taken as plain View with no type check, like editButton and the
    // two outline fields below.
    target.topVW = Utils.findRequiredView(source, R.id.topVW, "field 'topVW'");
    target.bottomVW = Utils.findRequiredView(source, R.id.bottomVW, "field 'bottomVW'");
    target.leftVW = Utils.findRequiredView(source, R.id.leftVW, "field 'leftVW'");
    target.rightVW = Utils.findRequiredView(source, R.id.rightVW, "field 'rightVW'");
    target.left22VW = Utils.findRequiredView(source, R.id.left22VW, "field 'left22VW'");
    target.right22VW = Utils.findRequiredView(source, R.id.right22VW, "field 'right22VW'");
    target.videoTextureView = Utils.findRequiredViewAsType(source, R.id.video_texture_view, "field 'videoTextureView'", TextureView.class);
    // Field name and id differ here (videoTextViewContainer and video_texture_view_container), so
    // search by id when changing the layout.
    target.videoTextViewContainer = Utils.findRequiredViewAsType(source, R.id.video_texture_view_container, "field 'videoTextViewContainer'", FrameLayout.class);
    target.mInteractiveTopImageview = Utils.findRequiredViewAsType(source, R.id.interactive_top_image_view, "field 'mInteractiveTopImageview'", RoundedImageView.class);
    target.mInteractiveBottomImageview = Utils.findRequiredViewAsType(source, R.id.interactive_bottom_image_view, "field 'mInteractiveBottomImageview'", RoundedImageView.class);
    target.card_top_sticker = Utils.findRequiredViewAsType(source, R.id.card_top_sticker, "field 'card_top_sticker'", MaterialCardView.class);
    target.card_bottom_sticker = Utils.findRequiredViewAsType(source, R.id.card_bottom_sticker, "field 'card_bottom_sticker'", MaterialCardView.class);
    // preview_precut_view is bound to the id preview_stickers_parent_view, so renaming either side
    // does not rename the other.
    target.preview_precut_view = Utils.findRequiredViewAsType(source, R.id.preview_stickers_parent_view, "field 'preview_precut_view'", ConstraintLayout.class);
    target.outlineBottomSticker = Utils.findRequiredView(source, R.id.outline_bottom_sticker, "field 'outlineBottomSticker'");
    target.outlineTopSticker = Utils.findRequiredView(source, R.id.outline_top_sticker, "field 'outlineTopSticker'");
  }

  @Override
  public void unbind() {
    // Copies target into a local before clearing the field, so the fragment's views can still be
    // nulled after this binding lets go of it.
    DefaultPreviewPrintFragment target = this.target;
    // A second unbind fails loudly here instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each field drops the fragment's references to the old view tree, so the views are
    // not kept alive by a fragment that outlives them; code reading these fields after unbind sees
    // null.
    target.imageContainer = null;
    target.interactiveImageViewContainer = null;
    target.interactiveImageView = null;
    target.editButton = null;
    target.loadingImageSpinner = null;
    target.picNotSelected = null;
    target.picSelected = null;
    target.videoPlayButton = null;
    target.noConnectionBundle = null;
    target.topVW = null;
    target.bottomVW = null;
    target.leftVW = null;
    target.rightVW = null;
    target.left22VW = null;
    target.right22VW = null;
    target.videoTextureView = null;
    target.videoTextViewContainer = null;
    target.mInteractiveTopImageview = null;
    target.mInteractiveBottomImageview = null;
    target.card_top_sticker = null;
    target.card_bottom_sticker = null;
    target.preview_precut_view = null;
    target.outlineBottomSticker = null;
    target.outlineTopSticker = null;
  }
}
