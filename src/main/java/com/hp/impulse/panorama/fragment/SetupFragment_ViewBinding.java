/*
 * Connects SetupFragment to the views of an inflated layout. The constructor finds each required
 * view by id, casts it to the field's type and stores it on the fragment. It also attaches click
 * handlers to the info frame and the button, which forward to the fragment's onInfoClick and
 * onButtonClick. The two clickable views are kept here so that unbind can later detach their
 * listeners and clear every field the constructor set on the fragment.
 */
package com.hp.impulse.panorama.fragment;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.airbnb.lottie.LottieAnimationView;
import com.hp.impulse.panorama.R;
import com.hp.impulse.panorama.view.HPButton;

public class SetupFragment_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and cleared in unbind; a null value here marks the bindings as already
   * released.
   */
  private SetupFragment target;

  /**
   * Held only so unbind can remove the click listener attached to the info frame.
   */
  private View infoFrameView;

  private View buttonView;

  /**
   * source is the root of the inflated layout. Binding stops at the first id the layout lacks,
   * with an exception whose message names the quoted field and method, so fields assigned before
   * that point stay set.
   */
  public SetupFragment_ViewBinding(final SetupFragment target, View source) {
    this.target = target;

    View view;
    // This view is both a field and a click target, so it is found once as a plain View and then
    // cast, instead of being looked up by type in one step.
    view = Utils.findRequiredView(source, R.id.setup_image_info_frame, "field 'mImageInfoFrame' and method 'onInfoClick'");
    target.mImageInfoFrame = Utils.castView(view, R.id.setup_image_info_frame, "field 'mImageInfoFrame'", FrameLayout.class);
    infoFrameView = view;
    // The debouncing listener ignores further taps until the main thread has run once after the
    // first, so a quick double tap reaches onInfoClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onInfoClick(clicked);
      }
    });
    target.topssRL = Utils.findRequiredViewAsType(source, R.id.topssRL, "field 'topssRL'", RelativeLayout.class);
    target.mImageInfoView = Utils.findRequiredViewAsType(source, R.id.setup_img_tip, "field 'mImageInfoView'", ImageView.class);
    target.mImageView = Utils.findRequiredViewAsType(source, R.id.setup_img_center, "field 'mImageView'", ImageView.class);
    target.mTitleTextView = Utils.findRequiredViewAsType(source, R.id.setup_txt_title, "field 'mTitleTextView'", TextView.class);
    target.mBodyTextView = Utils.findRequiredViewAsType(source, R.id.setup_txt_body, "field 'mBodyTextView'", TextView.class);
    target.mSubBodyTextView = Utils.findRequiredViewAsType(source, R.id.setup_txt_sub_body, "field 'mSubBodyTextView'", TextView.class);
    // Same pattern as the info frame: one lookup serves both the HPButton field and its
    // onButtonClick handler.
    view = Utils.findRequiredView(source, R.id.button, "field 'mButtontextView' and method 'onButtonClick'");
    target.mButtontextView = Utils.castView(view, R.id.button, "field 'mButtontextView'", HPButton.class);
    buttonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onButtonClick(clicked);
      }
    });
    target.mAnimationView = Utils.findRequiredViewAsType(source, R.id.animation_view, "field 'mAnimationView'", LottieAnimationView.class);
    target.mSetupTextThirdBody = Utils.findRequiredViewAsType(source, R.id.setup_txt_third_body, "field 'mSetupTextThirdBody'", TextView.class);
    target.tvInstructions = Utils.findRequiredViewAsType(source, R.id.tvInstructions, "field 'tvInstructions'", TextView.class);
    target.llThird = Utils.findRequiredViewAsType(source, R.id.llThird, "field 'llThird'", LinearLayoutCompat.class);
    target.llFirst = Utils.findRequiredViewAsType(source, R.id.llFirst, "field 'llFirst'", LinearLayoutCompat.class);
    target.llSecond = Utils.findRequiredViewAsType(source, R.id.llSecond, "field 'llSecond'", LinearLayoutCompat.class);
  }

  @Override
  public void unbind() {
    SetupFragment target = this.target;
    // A second unbind is treated as an error and throws, rather than being ignored.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mImageInfoFrame = null;
    target.topssRL = null;
    target.mImageInfoView = null;
    target.mImageView = null;
    target.mTitleTextView = null;
    target.mBodyTextView = null;
    target.mSubBodyTextView = null;
    target.mButtontextView = null;
    target.mAnimationView = null;
    target.mSetupTextThirdBody = null;
    target.tvInstructions = null;
    target.llThird = null;
    target.llFirst = null;
    target.llSecond = null;

    // Listeners are removed through the views kept in this object, because the fragment's own
    // references were already nulled above.
    infoFrameView.setOnClickListener(null);
    infoFrameView = null;
    buttonView.setOnClickListener(null);
    buttonView = null;
  }
}
