/*
 * Fills the frame-preview row holder's view fields and clears them again. The constructor looks up
 * three required child views in the row and assigns them to the holder, and unbind() nulls them.
 * Calling unbind() a second time throws.
 */
package com.hp.impulse.panorama.adapter;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.hp.impulse.panorama.R;

public class PreviewFrameAdapter$ViewHolder_ViewBinding implements Unbinder {
  private PreviewFrameAdapter.ViewHolder target;

  public PreviewFrameAdapter$ViewHolder_ViewBinding(PreviewFrameAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.frameImage = Utils.findRequiredViewAsType(source, R.id.preview_frame_item_image, "field 'frameImage'", ImageView.class);
    target.frameImageContainer = Utils.findRequiredViewAsType(source, R.id.preview_frame_image_container, "field 'frameImageContainer'", FrameLayout.class);
    target.previewFrameSpinner = Utils.findRequiredViewAsType(source, R.id.preview_frame_spinner, "field 'previewFrameSpinner'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    PreviewFrameAdapter.ViewHolder target = this.target;
    // Clearing target first makes the cleared state detectable, so a repeated unbind fails at once
    // and does not null the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.frameImage = null;
    target.frameImageContainer = null;
    target.previewFrameSpinner = null;
  }
}
