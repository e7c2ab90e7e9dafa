/*
 * Connects ScanActivity's annotated fields and click methods to the views of its layout, and can
 * later undo that. The constructor looks up each required view by id and casts it into the
 * activity's field. It also attaches DebouncingOnClickListener wrappers that call captureImage,
 * onCancelClicked, onHelpClicked, onYesClicked and onNoClicked. unbind nulls the fields, detaches
 * the listeners, and can succeed only once.
 */
package com.hp.impulse.panorama.activity;

import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.hp.impulse.panorama.R;
import com.hp.impulse.panorama.view.CameraBackgroundView;

public class ScanActivity_ViewBinding implements Unbinder {
  /**
   * The activity being bound; unbind sets it to null, which marks the binding as cleared.
   */
  private ScanActivity target;

  /**
   * The views holding click listeners are kept here so unbind can remove them; the preview view is
   * both a bound field and a click target.
   */
  private View previewView;

  private View cancelView;

  private View helpView;

  private View yesView;

  private View noView;

  public ScanActivity_ViewBinding(ScanActivity target) {
    // Uses the window's decor view as the root, so the content view must already be set, as
    // onCreate does before ButterKnife.bind.
    this(target, target.getWindow().getDecorView());
  }

  public ScanActivity_ViewBinding(final ScanActivity target, View source) {
    this.target = target;

    // findRequiredView and its variants throw if the id is missing from the layout, and their
    // message names the field or method.
    target.mTopContainer = Utils.findRequiredViewAsType(source, R.id.rl_top_container, "field 'mTopContainer'", RelativeLayout.class);
    View view;
    target.mCameraPreview = Utils.castView(view = Utils.findRequiredView(source, R.id.preview_view, "field 'mCameraPreview' and method 'captureImage'"), R.id.preview_view, "field 'mCameraPreview'", SurfaceView.class);
    previewView = view;
    // The preview surface itself acts as the shutter: a tap calls captureImage.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.captureImage();
      }
    });
    target.mCameraBackgroundView = Utils.findRequiredViewAsType(source, R.id.scan_overlay, "field 'mCameraBackgroundView'", CameraBackgroundView.class);
    target.mCameraImage = Utils.findRequiredViewAsType(source, R.id.hp_logo_image, "field 'mCameraImage'", AppCompatImageView.class);
    target.mMessage = Utils.findRequiredViewAsType(source, R.id.tv_scan_message, "field 'mMessage'", TextView.class);
    target.mYesNoContainer = Utils.findRequiredViewAsType(source, R.id.ll_scan_yes_no_container, "field 'mYesNoContainer'", LinearLayout.class);
    target.mTermsOfUse = Utils.findRequiredViewAsType(source, R.id.tv_scan_copyright, "field 'mTermsOfUse'", TextView.class);
    target.viewGroupProgress = Utils.findRequiredViewAsType(source, R.id.scan_progress, "field 'viewGroupProgress'", ViewGroup.class);
    view = Utils.findRequiredView(source, R.id.iv_scan_cancel, "method 'onCancelClicked'");
    cancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCancelClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_scan_help, "method 'onHelpClicked'");
    helpView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onHelpClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_scan_yes, "method 'onYesClicked'");
    yesView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onYesClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_scan_no, "method 'onNoClicked'");
    noView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNoClicked();
      }
    });
  }

  @Override
  public void unbind() {
    ScanActivity target = this.target;
    // A second unbind fails rather than silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTopContainer = null;
    target.mCameraPreview = null;
    target.mCameraBackgroundView = null;
    target.mCameraImage = null;
    target.mMessage = null;
    target.mYesNoContainer = null;
    target.mTermsOfUse = null;
    target.viewGroupProgress = null;

    // Detaching the listeners stops the views from calling back into the released activity.
    previewView.setOnClickListener(null);
    previewView = null;
    cancelView.setOnClickListener(null);
    cancelView = null;
    helpView.setOnClickListener(null);
    helpView = null;
    yesView.setOnClickListener(null);
    yesView = null;
    noView.setOnClickListener(null);
    noView = null;
  }
}
