/*
 * Binds the six view fields of CustomDialogPageFragment to their views in the page layout and
 * clears them again in unbind. Every lookup is required, so a layout that lacks any of these ids,
 * or holds one with the wrong class, makes construction throw.
 */
package com.hp.impulse.panorama.fragment;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.hp.impulse.panorama.R;
import com.hp.impulse.panorama.view.HPTextView;

public class CustomDialogPageFragment_ViewBinding implements Unbinder {
  private CustomDialogPageFragment target;

  /**
   * Runs from ButterKnife.bind in onCreateView, before the arguments are read, so all six fields
   * are set by the time setText and setImage use them.
   */
  public CustomDialogPageFragment_ViewBinding(CustomDialogPageFragment target, View source) {
    this.target = target;

    target.mTitleText = Utils.findRequiredViewAsType(source, R.id.title_text, "field 'mTitleText'", HPTextView.class);
    target.mMessageText = Utils.findRequiredViewAsType(source, R.id.message_text, "field 'mMessageText'", HPTextView.class);
    target.mTitleImage = Utils.findRequiredViewAsType(source, R.id.title_image, "field 'mTitleImage'", ImageView.class);
    target.mMessageImage = Utils.findRequiredViewAsType(source, R.id.message_image, "field 'mMessageImage'", ImageView.class);
    target.mMessageImageContainer = Utils.findRequiredView(source, R.id.message_image_container, "field 'mMessageImageContainer'");
    target.mPageIndicatorContainer = Utils.findRequiredView(source, R.id.page_indicator_container, "field 'mPageIndicatorContainer'");
  }

  @Override
  public void unbind() {
    CustomDialogPageFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    this.target = null;
    target.mTitleText = null;
    target.mMessageText = null;
    target.mTitleImage = null;
    target.mMessageImage = null;
    target.mMessageImageContainer = null;
    target.mPageIndicatorContainer = null;
  }
}
