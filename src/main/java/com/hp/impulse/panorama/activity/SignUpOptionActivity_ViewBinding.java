/*
 * Wires SignUpOptionActivity's form to its layout: each id is found in the source view (the decor
 * view by default), checked for the expected widget type and stored into the activity field, and
 * five of those views also get debounced click listeners calling the activity's sign-up, skip,
 * login, privacy and password-visibility handlers. Every lookup here is required, so a layout
 * missing any id or holding a widget of another type fails during construction. The listener views
 * are kept in this object so unbind can detach them after clearing the fields.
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

public class SignUpOptionActivity_ViewBinding implements Unbinder {
  private SignUpOptionActivity target;

  /**
   * Held only so unbind can remove their listeners; the activity fields point to the same views.
   */
  private View eyeView;
  private View createView;
  private View illDoItLaterView;
  private View termsText1View;
  private View loginView;

  public SignUpOptionActivity_ViewBinding(SignUpOptionActivity target) {
    // The decor view covers the whole window, so this must run after the content view is set.
    this(target, target.getWindow().getDecorView());
  }

  public SignUpOptionActivity_ViewBinding(final SignUpOptionActivity target, View source) {
    this.target = target;

    View view;
    // One lookup serves both the field and the listener; the message names both uses so a missing
    // id reports which binding failed.
    view = Utils.findRequiredView(source, R.id.imageViewEye, "field 'mImgEye' and method 'handlePasswordVisibility'");
    // castView throws if the found view is not an ImageView, so a layout change to another widget
    // type fails here instead of later in the activity.
    target.mImgEye = Utils.castView(view, R.id.imageViewEye, "field 'mImgEye'", ImageView.class);
    eyeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The clicked view is not passed on; the handler takes no arguments.
        target.handlePasswordVisibility();
      }
    });
    // Plain field bindings like this one attach no listener and need no cleanup beyond nulling the
    // field.
    target.ll_parent = Utils.findRequiredViewAsType(source, R.id.ll_parent, "field 'll_parent'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.createButton, "field 'mBtCreate' and method 'handleSignUp'");
    target.mBtCreate = Utils.castView(view, R.id.createButton, "field 'mBtCreate'", Button.class);
    createView = view;
    // Debouncing drops repeated taps in quick succession, so the sign-up handler is not started
    // twice by a double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.handleSignUp();
      }
    });
    view = Utils.findRequiredView(source, R.id.illDoItLaterButton, "field 'mBtIllDoItLater' and method 'handleAnonymous'");
    target.mBtIllDoItLater = Utils.castView(view, R.id.illDoItLaterButton, "field 'mBtIllDoItLater'", Button.class);
    illDoItLaterView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.handleAnonymous();
      }
    });
    // These text and input views are bound with their type checked in one step and have no
    // listeners.
    target.mTvSignup = Utils.findRequiredViewAsType(source, R.id.tv_signup, "field 'mTvSignup'", TextView.class);
    target.mTvGetPhoto = Utils.findRequiredViewAsType(source, R.id.getPhotoTextView, "field 'mTvGetPhoto'", TextView.class);
    target.mTvInfo1 = Utils.findRequiredViewAsType(source, R.id.infoTextView1, "field 'mTvInfo1'", TextView.class);
    target.mTvInfo2 = Utils.findRequiredViewAsType(source, R.id.infoTextView2, "field 'mTvInfo2'", TextView.class);
    target.mTvTerms = Utils.findRequiredViewAsType(source, R.id.termsTextView, "field 'mTvTerms'", TextView.class);
    view = Utils.findRequiredView(source, R.id.termsTextView1, "field 'mTvPolicy' and method 'gotoPrivacyPage'");
    target.mTvPolicy = Utils.castView(view, R.id.termsTextView1, "field 'mTvPolicy'", TextView.class);
    termsText1View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.gotoPrivacyPage();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_login, "field 'mTvLogin' and method 'handleLogin'");
    target.mTvLogin = Utils.castView(view, R.id.tv_login, "field 'mTvLogin'", TextView.class);
    loginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.handleLogin();
      }
    });
    target.mEtFullName = Utils.findRequiredViewAsType(source, R.id.editTextFullname, "field 'mEtFullName'", EditText.class);
    target.mEtPassword = Utils.findRequiredViewAsType(source, R.id.editTextPassword, "field 'mEtPassword'", EditText.class);
    target.mEtEmail = Utils.findRequiredViewAsType(source, R.id.editTextEmail, "field 'mEtEmail'", EditText.class);
    target.mLlFulName = Utils.findRequiredViewAsType(source, R.id.linearLayoutFullname, "field 'mLlFulName'", LinearLayout.class);
    target.mLlEmail = Utils.findRequiredViewAsType(source, R.id.linearLayoutEmail, "field 'mLlEmail'", LinearLayout.class);
    target.mLlPassword = Utils.findRequiredViewAsType(source, R.id.passwordLinearLayout, "field 'mLlPassword'", LinearLayout.class);
    target.mLlLogin = Utils.findRequiredViewAsType(source, R.id.ll_login, "field 'mLlLogin'", LinearLayout.class);
    // The field name is used as it stands in the activity; a rename there must be matched here.
    target.ProgressDialogSignup = Utils.findRequiredViewAsType(source, R.id.ProgressDialogSignup, "field 'ProgressDialogSignup'", ProgressBar.class);
    target.mTvEmailError = Utils.findRequiredViewAsType(source, R.id.tv_email_error, "field 'mTvEmailError'", TextView.class);
    target.mTvPasswordError = Utils.findRequiredViewAsType(source, R.id.tv_password_error, "field 'mTvPasswordError'", TextView.class);
  }

  @Override
  public void unbind() {
    // Reading and clearing target first makes a second unbind throw instead of running the cleanup
    // again.
    SignUpOptionActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mImgEye = null;
    target.ll_parent = null;
    target.mBtCreate = null;
    target.mBtIllDoItLater = null;
    target.mTvSignup = null;
    target.mTvGetPhoto = null;
    target.mTvInfo1 = null;
    target.mTvInfo2 = null;
    target.mTvTerms = null;
    target.mTvPolicy = null;
    target.mTvLogin = null;
    target.mEtFullName = null;
    target.mEtPassword = null;
    target.mEtEmail = null;
    target.mLlFulName = null;
    target.mLlEmail = null;
    target.mLlPassword = null;
    target.mLlLogin = null;
    target.ProgressDialogSignup = null;
    target.mTvEmailError = null;
    target.mTvPasswordError = null;

    // Each listener holds the activity through the captured target, so removing them releases it
    // from views that outlive the binding.
    eyeView.setOnClickListener(null);
    eyeView = null;
    createView.setOnClickListener(null);
    createView = null;
    illDoItLaterView.setOnClickListener(null);
    illDoItLaterView = null;
    termsText1View.setOnClickListener(null);
    termsText1View = null;
    loginView.setOnClickListener(null);
    loginView = null;
  }
}
