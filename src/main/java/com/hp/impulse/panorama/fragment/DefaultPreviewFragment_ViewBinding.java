/*
 * Binds the view fields of DefaultPreviewFragment to the views of its layout and releases them in
 * unbind. The constructor looks up each id with a required lookup, so every field is non-null once
 * it returns; a missing id or a view of another class makes Utils throw. unbind clears the same
 * fields, and a second call throws because target is already null. No listeners are attached here,
 * so unbinding only drops references.
 */
package com.hp.impulse.panorama.fragment;

import android.view.TextureView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.makeramen.roundedimageview.RoundedImageView;
import com.google.android.material.card.MaterialCardView;
import com.hp.impulse.panorama.R;
import com.hp.impulse.panorama.view.HPTextView;
import com.hp.impulse.panorama.view.InteractiveImageView;

public class DefaultPreviewFragment_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and nulled by unbind; its nullness is the only record of whether the
   * bindings were cleared.
   */
  private DefaultPreviewFragment target;

  /**
   * Lookups run in statement order, so when one throws, fields bound earlier stay set while later
   * ones remain null.
   */
  public DefaultPreviewFragment_ViewBinding(DefaultPreviewFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType also casts the found view to the given class; the description string,
    // such as "field 'imageContainer'", appears only in the exception message.
    target.imageContainer = Utils.findRequiredViewAsType(source, R.id.single_image_preview_container, "field 'imageContainer'", ConstraintLayout.class);
    target.interactiveImageViewContainer = Utils.findRequiredViewAsType(source, R.id.interactive_image_view_container, "field 'interactiveImageViewContainer'", LinearLayout.class);
    target.interactiveImageView = Utils.findRequiredViewAsType(source, R.id.interactive_image_view, "field 'interactiveImageView'", InteractiveImageView.class);
    // findRequiredView does no cast and returns a plain View, so each field assigned from it must
    // be declared as View, and the layout may use any widget class for that id.
    target.editButton = Utils.findRequiredView(source, R.id.preview_txt_edit, "field 'editButton'");
    target.loadingImageSpinner = Utils.findRequiredViewAsType(source, R.id.loading_image_spinner, "field 'loadingImageSpinner'", ProgressBar.class);
    target.picNotSelected = Utils.findRequiredViewAsType(source, R.id.not_selected, "field 'picNotSelected'", HPTextView.class);
    target.picSelected = Utils.findRequiredViewAsType(source, R.id.selected, "field 'picSelected'", HPTextView.class);
    target.videoPlayButton = Utils.findRequiredViewAsType(source, R.id.btn_video_play, "field 'videoPlayButton'", ImageView.class);
    // Field names and ids differ in several places, such as noConnectionBundle on rl_no_connection
    // and preview_precut_view on preview_stickers_parent_view; the id, not the field name, decides
    // which view is bound.
    target.noConnectionBundle = Utils.findRequiredViewAsType(source, R.id.rl_no_connection, "field 'noConnectionBundle'", LinearLayout.class);
    target.videoTextureView = Utils.findRequiredViewAsType(source, R.id.video_texture_view, "field 'videoTextureView'", TextureView.class);
    target.videoTextViewContainer = Utils.findRequiredViewAsType(source, R.id.video_texture_view_container, "field 'videoTextViewContainer'", FrameLayout.class);
    // The cast checks the class, so the layout must declare RoundedImageView or MaterialCardView,
    // or a subclass, for these ids.
    target.mInteractiveTopImageview = Utils.findRequiredViewAsType(source, R.id.interactive_top_image_view, "field 'mInteractiveTopImageview'", RoundedImageView.class);
    target.mInteractiveBottomImageview = Utils.findRequiredViewAsType(source, R.id.interactive_bottom_image_view, "field 'mInteractiveBottomImageview'", RoundedImageView.class);
    target.card_top_sticker = Utils.findRequiredViewAsType(source, R.id.card_top_sticker, "field 'card_top_sticker'", MaterialCardView.class);
    target.card_bottom_sticker = Utils.findRequiredViewAsType(source, R.id.card_bottom_sticker, "field 'card_bottom_sticker'", MaterialCardView.class);
    target.preview_precut_view = Utils.findRequiredViewAsType(source, R.id.preview_stickers_parent_view, "field 'preview_precut_view'", ConstraintLayout.class);
    // The outline, opacity and blur views use the untyped lookup, so changing their widget class
    // in the layout does not break binding.
    target.outlineBottomSticker = Utils.findRequiredView(source, R.id.outline_bottom_sticker, "field 'outlineBottomSticker'");
    target.outlineTopSticker = Utils.findRequiredView(source, R.id.outline_top_sticker, "field 'outlineTopSticker'");
    target.opacity_landscape_view = Utils.findRequiredView(source, R.id.opacity_landscape_view, "field 'opacity_landscape_view'");
    target.opacity_portrait_view = Utils.findRequiredView(source, R.id.opacity_portrait_view, "field 'opacity_portrait_view'");
    target.pTopBlur = Utils.findRequiredView(source, R.id.pTopBlur, "field 'pTopBlur'");
    target.pBottomBlur = Utils.findRequiredView(source, R.id.pBottomBlur, "field 'pBottomBlur'");
    target.landLeftBlur = Utils.findRequiredView(source, R.id.landLeftBlur, "field 'landLeftBlur'");
    target.landRightBlur = Utils.findRequiredView(source, R.id.landRightBlur, "field 'landRightBlur'");
    target.landTopBlur = Utils.findRequiredView(source, R.id.landTopBlur, "field 'landTopBlur'");
    target.landBottomBlur = Utils.findRequiredView(source, R.id.landBottomBlur, "field 'landBottomBlur'");
    // These four containers and canvasDraggingContainer are cast to RelativeLayout, so switching
    // their layout element to another ViewGroup makes the cast fail at bind time.
    target.topHorizontalLine = Utils.findRequiredViewAsType(source, R.id.topHorizontalLine, "field 'topHorizontalLine'", RelativeLayout.class);
    target.bottomHorizontalLine = Utils.findRequiredViewAsType(source, R.id.bottomHorizontalLine, "field 'bottomHorizontalLine'", RelativeLayout.class);
    target.startVerticalLine = Utils.findRequiredViewAsType(source, R.id.startVerticalLine, "field 'startVerticalLine'", RelativeLayout.class);
    target.endVerticalLine = Utils.findRequiredViewAsType(source, R.id.endVerticalLine, "field 'endVerticalLine'", RelativeLayout.class);
    target.includeCornerViewCanvas = Utils.findRequiredView(source, R.id.includeCornerViewCanvas, "field 'includeCornerViewCanvas'");
    target.canvasDraggingContainer = Utils.findRequiredViewAsType(source, R.id.canvasDraggingContainer, "field 'canvasDraggingContainer'", RelativeLayout.class);
    // Each of the four corners must be an ImageView or subclass, or the cast throws.
    target.leftTopCorner = Utils.findRequiredViewAsType(source, R.id.left_top_corner, "field 'leftTopCorner'", ImageView.class);
    target.leftBottomCorner = Utils.findRequiredViewAsType(source, R.id.left_bottom_corner, "field 'leftBottomCorner'", ImageView.class);
    target.rightBottomCorner = Utils.findRequiredViewAsType(source, R.id.right_bottom_corner, "field 'rightBottomCorner'", ImageView.class);
    target.rightTopCorner = Utils.findRequiredViewAsType(source, R.id.right_top_corner, "field 'rightTopCorner'", ImageView.class);
    // The last lookups; when construction returns without throwing, every field assigned here
    // refers to a view in this layout.
    target.blurDottedLandView = Utils.findRequiredViewAsType(source, R.id.blur_dotted_land_view, "field 'blurDottedLandView'", LinearLayout.class);
    target.blurDottedPortView = Utils.findRequiredViewAsType(source, R.id.blur_dotted_port_view, "field 'blurDottedPortView'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    DefaultPreviewFragment target = this.target;
    // Throws when bindings were already cleared, so unbind cannot run twice on one binding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // target is cleared first, so a later call throws; each field bound in the constructor is
    // nulled below, and a field added there needs a matching line here or the fragment keeps that
    // view.
    this.target = null;
    target.imageContainer = null;
    target.interactiveImageViewContainer = null;
    target.interactiveImageView = null;
    target.editButton = null;
    target.loadingImageSpinner = null;
    target.picNotSelected = null;
    target.picSelected = null;
    target.videoPlayButton = null;
    target.noConnectionBundle = null;
    target.videoTextureView = null;
    target.videoTextViewContainer = null;
    target.mInteractiveTopImageview = null;
    target.mInteractiveBottomImageview = null;
    target.card_top_sticker = null;
    target.card_bottom_sticker = null;
    target.preview_precut_view = null;
    target.outlineBottomSticker = null;
    target.outlineTopSticker = null;
    target.opacity_landscape_view = null;
    target.opacity_portrait_view = null;
    target.pTopBlur = null;
    target.pBottomBlur = null;
    target.landLeftBlur = null;
    target.landRightBlur = null;
    target.landTopBlur = null;
    target.landBottomBlur = null;
    target.topHorizontalLine = null;
    target.bottomHorizontalLine = null;
    target.startVerticalLine = null;
    target.endVerticalLine = null;
    target.includeCornerViewCanvas = null;
    target.canvasDraggingContainer = null;
    target.leftTopCorner = null;
    target.leftBottomCorner = null;
    target.rightBottomCorner = null;
    target.rightTopCorner = null;
    target.blurDottedLandView = null;
    target.blurDottedPortView = null;
  }
}
