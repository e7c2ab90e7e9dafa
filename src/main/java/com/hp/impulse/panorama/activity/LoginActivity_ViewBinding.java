/*
 * Connects LoginActivity's annotated fields and handlers to views found under a given root. Each
 * required view is looked up and cast, click handlers are wrapped in debouncing listeners, and
 * text watchers forward onTextChanged to emailCheck and passwordCheck. The views that receive
 * listeners are kept in fields so unbind can detach exactly those listeners and clear every bound
 * field on the activity. Construction does all the binding, and unbind may be called only once.
 */
package com.hp.impulse.panorama.activity;

import android.text.Editable;
import android.text.TextWatcher;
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

public class LoginActivity_ViewBinding implements Unbinder {
  private LoginActivity target;

  /**
   * Holds the login button so unbind can clear its click listener; the other view fields below
   * play the same role for their own views.
   */
  private View view7f0a00d3;

  private View view7f0a037c;

  private View view7f0a0372;

  private View view7f0a024a;

  /**
   * Kept so unbind can remove this exact watcher instance from the password field.
   */
  private TextWatcher view7f0a024aTextWatcher;

  private View view7f0a0248;

  private TextWatcher view7f0a0248TextWatcher;

  private View view7f0a07d3;

  /**
   * Binds against the window's decor view, so every id below must exist somewhere in the
   * activity's inflated layout.
   */
  public LoginActivity_ViewBinding(LoginActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public LoginActivity_ViewBinding(final LoginActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is missing, with the description text naming the field and
    // method in the message; the click is then routed through a debouncing listener that drops
    // rapid repeat taps.
    view = Utils.findRequiredView(source, R.id.bt_login, "field 'mBtLogin' and method 'handleLogin'");
    target.mBtLogin = Utils.castView(view, R.id.bt_login, "field 'mBtLogin'", Button.class);
    view7f0a00d3 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.handleLogin();
      }
    });
    view = Utils.findRequiredView(source, R.id.img_back, "field 'mImgBack' and method 'handleBackPress'");
    target.mImgBack = Utils.castView(view, R.id.img_back, "field 'mImgBack'", ImageView.class);
    view7f0a037c = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.handleBackPress();
      }
    });
    view = Utils.findRequiredView(source, R.id.imageViewEye, "field 'mImgEye' and method 'handlePasswordVisibility'");
    target.mImgEye = Utils.castView(view, R.id.imageViewEye, "field 'mImgEye'", ImageView.class);
    view7f0a0372 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.handlePasswordVisibility();
      }
    });
    target.mTvLogin = Utils.findRequiredViewAsType(source, R.id.tv_login, "field 'mTvLogin'", TextView.class);
    target.mTvEmailError = Utils.findRequiredViewAsType(source, R.id.tv_email_error, "field 'mTvEmailError'", TextView.class);
    target.mTvPasswordError = Utils.findRequiredViewAsType(source, R.id.tv_password_error, "field 'mTvPasswordError'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_forgot_password, "field 'mTvForgotPassword' and method 'handleForgetPassword'");
    target.mTvForgotPassword = Utils.castView(view, R.id.tv_forgot_password, "field 'mTvForgotPassword'", TextView.class);
    view7f0a07d3 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.handleForgetPassword();
      }
    });
    // The watcher forwards only onTextChanged, so passwordCheck runs during the change, before any
    // afterTextChanged callback such as the one registered in onCreate.
    view = Utils.findRequiredView(source, R.id.editTextPassword, "field 'mEtPassword' and method 'passwordCheck'");
    target.mEtPassword = Utils.castView(view, R.id.editTextPassword, "field 'mEtPassword'", EditText.class);
    view7f0a024a = view;
    view7f0a024aTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        target.passwordCheck();
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
      }
    };
    ((TextView) view).addTextChangedListener(view7f0a024aTextWatcher);
    // Same wiring for the email field, forwarding to emailCheck.
    view = Utils.findRequiredView(source, R.id.editTextEmail, "field 'mEtEmail' and method 'emailCheck'");
    target.mEtEmail = Utils.castView(view, R.id.editTextEmail, "field 'mEtEmail'", EditText.class);
    view7f0a0248 = view;
    view7f0a0248TextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        target.emailCheck();
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
      }
    };
    ((TextView) view).addTextChangedListener(view7f0a0248TextWatcher);
    target.ProgressDialogLogin = Utils.findRequiredViewAsType(source, R.id.ProgressDialogLogin, "field 'ProgressDialogLogin'", ProgressBar.class);
    target.ll_parent = Utils.findRequiredViewAsType(source, R.id.ll_parent, "field 'll_parent'", LinearLayout.class);
  }

  /**
   * Clears every bound field and detaches each listener added in the constructor; a second call
   * finds target null and throws IllegalStateException.
   */
  @Override
  public void unbind() {
    LoginActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target first is what makes a repeated unbind fail fast instead of touching views it
    // has already cleared.
    this.target = null;

    target.mBtLogin = null;
    target.mImgBack = null;
    target.mImgEye = null;
    target.mTvLogin = null;
    target.mTvEmailError = null;
    target.mTvPasswordError = null;
    target.mTvForgotPassword = null;
    target.mEtPassword = null;
    target.mEtEmail = null;
    target.ProgressDialogLogin = null;
    target.ll_parent = null;

    view7f0a00d3.setOnClickListener(null);
    view7f0a00d3 = null;
    view7f0a037c.setOnClickListener(null);
    view7f0a037c = null;
    view7f0a0372.setOnClickListener(null);
    view7f0a0372 = null;
    ((TextView) view7f0a024a).removeTextChangedListener(view7f0a024aTextWatcher);
    view7f0a024aTextWatcher = null;
    view7f0a024a = null;
    view7f0a07d3.setOnClickListener(null);
    view7f0a07d3 = null;
    ((TextView) view7f0a0248).removeTextChangedListener(view7f0a0248TextWatcher);
    view7f0a0248TextWatcher = null;
    view7f0a0248 = null;
  }
}
