/*
 * Connects ForgotPasswordActivity's view fields to the views in its layout, and routes clicks on
 * the send button and back arrow to the activity's methods. The constructor looks up each required
 * view by id and stores it in the activity's field. For the two clickable views it also keeps a
 * private reference, so the listener can be removed later. unbind may run at most once; it clears
 * the activity's fields and both listeners so the views no longer hold the activity.
 */
package com.hp.impulse.panorama.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.hp.impulse.panorama.R;

public class ForgotPasswordActivity_ViewBinding implements Unbinder {
  private ForgotPasswordActivity target;

  /**
   * Kept apart from the activity's field so unbind can still detach the send listener after that
   * field has been nulled.
   */
  private View viewBtSend;

  private View viewImgBack;

  /**
   * Binds against the window's decor view, so every id is looked up across the activity's whole
   * view hierarchy.
   */
  public ForgotPasswordActivity_ViewBinding(ForgotPasswordActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ForgotPasswordActivity_ViewBinding(final ForgotPasswordActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws an exception naming this description when the id is absent. A layout
    // without bt_send therefore stops binding here instead of leaving a null field.
    view = Utils.findRequiredView(source, R.id.bt_send, "field 'mBtSend' and method 'handalSend'");
    target.mBtSend = Utils.castView(view, R.id.bt_send, "field 'mBtSend'", Button.class);
    viewBtSend = view;
    // The debouncing listener drops clicks that arrive in rapid succession, so a quick double tap
    // calls handalSend once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.handalSend();
      }
    });
    target.mTvForgot = Utils.findRequiredViewAsType(source, R.id.tv_forgot, "field 'mTvForgot'", TextView.class);
    view = Utils.findRequiredView(source, R.id.img_back, "field 'mImgBack' and method 'handleBackPress'");
    target.mImgBack = Utils.castView(view, R.id.img_back, "field 'mImgBack'", ImageView.class);
    viewImgBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.handleBackPress();
      }
    });
    target.mTvPassword = Utils.findRequiredViewAsType(source, R.id.tv_password, "field 'mTvPassword'", TextView.class);
    target.mTvInfo1 = Utils.findRequiredViewAsType(source, R.id.infoTextView1, "field 'mTvInfo1'", TextView.class);
    target.mTvInfo2 = Utils.findRequiredViewAsType(source, R.id.infoTextView2, "field 'mTvInfo2'", TextView.class);
    target.mEtEmail = Utils.findRequiredViewAsType(source, R.id.editTextEmail, "field 'mEtEmail'", EditText.class);
    target.mLlEmail = Utils.findRequiredViewAsType(source, R.id.linearLayoutEmail, "field 'mLlEmail'", LinearLayout.class);
    target.ProgressDialogforgetpass = Utils.findRequiredViewAsType(source, R.id.ProgressDialogforgetpass, "field 'ProgressDialogforgetpass'", ProgressBar.class);
    target.mTvEmailError = Utils.findRequiredViewAsType(source, R.id.tv_email_error, "field 'mTvEmailError'", TextView.class);
  }

  @Override
  public void unbind() {
    ForgotPasswordActivity target = this.target;
    // Clearing target first makes a second unbind call fail here instead of touching views that
    // were already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBtSend = null;
    target.mTvForgot = null;
    target.mImgBack = null;
    target.mTvPassword = null;
    target.mTvInfo1 = null;
    target.mTvInfo2 = null;
    target.mEtEmail = null;
    target.mLlEmail = null;
    target.ProgressDialogforgetpass = null;
    target.mTvEmailError = null;

    // The anonymous listeners capture the activity, so removing them breaks the path from the
    // views back to it.
    viewBtSend.setOnClickListener(null);
    viewBtSend = null;
    viewImgBack.setOnClickListener(null);
    viewImgBack = null;
  }
}
