/*
 * Binds the frame picker fragment's recycler view, its parent and slider FrameLayouts and its
 * frame ImageView from the inflated layout into the fragment's fields, and nulls them on unbind.
 * Each lookup is required and typed, so a missing id or a wrong view class fails at bind time.
 */
package com.hp.impulse.panorama.fragment;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.hp.impulse.panorama.R;

public class FramePickerFragment_ViewBinding implements Unbinder {
  private FramePickerFragment target;

  public FramePickerFragment_ViewBinding(FramePickerFragment target, View source) {
    this.target = target;

    target.frameRecyclerView = Utils.findRequiredViewAsType(source, R.id.frame_recycler_view, "field 'frameRecyclerView'",
      RecyclerView.class);
    target.parentLayout = Utils.findRequiredViewAsType(source, R.id.frame_parent_layout, "field 'parentLayout'", FrameLayout.class);
    target.frameSliderContainer = Utils.findRequiredViewAsType(source, R.id.frame_slider_container, "field 'frameSliderContainer'",
      FrameLayout.class);
    target.mFrameImageView = Utils.findRequiredViewAsType(source, R.id.frame_image_view, "field 'mFrameImageView'", ImageView.class);
  }

  @Override
  public void unbind() {
    FramePickerFragment target = this.target;
    // Because target is cleared right after this check, calling unbind twice throws instead of
    // nulling the fields a second time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.frameRecyclerView = null;
    target.parentLayout = null;
    target.frameSliderContainer = null;
    target.mFrameImageView = null;
  }
}
