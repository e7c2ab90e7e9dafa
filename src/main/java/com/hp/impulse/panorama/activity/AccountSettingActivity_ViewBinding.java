/*
 * Connects AccountSettingActivity's bound view fields and click methods to the views of a given
 * layout, and undoes that link on unbind. The constructor looks up each required view by id and
 * casts it where the field needs a type. For the five clickable views it assigns the field,
 * installs a debouncing listener that forwards to the matching handler, and keeps the view in a
 * field. unbind nulls the activity's fields and removes those listeners, and may run only once.
 */
package com.hp.impulse.panorama.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.hp.impulse.panorama.R;

public class AccountSettingActivity_ViewBinding implements Unbinder {
  private AccountSettingActivity target;

  private View view7f0a037c;

  private View view7f0a042b;

  private View view7f0a0421;

  private View view7f0a03cb;

  private View view7f0a01cb;

  public AccountSettingActivity_ViewBinding(AccountSettingActivity target) {
    // Without an explicit root, it searches the activity window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  public AccountSettingActivity_ViewBinding(final AccountSettingActivity target, View source) {
    this.target = target;

    View view;
    // Utils.findRequiredView throws if the id is missing, and the quoted text names the field and
    // method in that error.
    view = Utils.findRequiredView(source, R.id.img_back, "field 'img_back' and method 'handleBackpress'");
    target.img_back = Utils.castView(view, R.id.img_back, "field 'img_back'", ImageView.class);
    view7f0a037c = view;
    // ButterKnife's debouncing listener ignores a repeated click until the current one has been
    // handled, so a double tap calls handleBackpress once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.handleBackpress();
      }
    });
    target.user_email = Utils.findRequiredViewAsType(source, R.id.user_email, "field 'user_email'", TextView.class);
    target.user_name = Utils.findRequiredViewAsType(source, R.id.user_name, "field 'user_name'", TextView.class);
    view = Utils.findRequiredView(source, R.id.mLlChangePass, "field 'mLlChangePass' and method 'handleChangePass'");
    target.mLlChangePass = Utils.castView(view, R.id.mLlChangePass, "field 'mLlChangePass'", LinearLayout.class);
    view7f0a042b = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.handleChangePass();
      }
    });
    view = Utils.findRequiredView(source, R.id.logOut, "field 'logOut' and method 'handleLogOut'");
    target.logOut = Utils.castView(view, R.id.logOut, "field 'logOut'", TextView.class);
    view7f0a0421 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.handleLogOut();
      }
    });
    view = Utils.findRequiredView(source, R.id.joinNow, "field 'joinNow' and method 'handleJoinNow'");
    target.joinNow = Utils.castView(view, R.id.joinNow, "field 'joinNow'", TextView.class);
    view7f0a03cb = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.handleJoinNow();
      }
    });
    view = Utils.findRequiredView(source, R.id.deleteAccount, "field 'deleteAccount' and method 'handleDeleteAccount'");
    target.deleteAccount = Utils.castView(view, R.id.deleteAccount, "field 'deleteAccount'", LinearLayout.class);
    view7f0a01cb = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.handleDeleteAccount();
      }
    });
    // Kept as a plain View, so no cast is needed.
    target.loading_container = Utils.findRequiredView(source, R.id.loading_container, "field 'loading_container'");
  }

  @Override
  public void unbind() {
    AccountSettingActivity target = this.target;
    // A second unbind fails here, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.img_back = null;
    target.user_email = null;
    target.user_name = null;
    target.mLlChangePass = null;
    target.logOut = null;
    target.joinNow = null;
    target.deleteAccount = null;
    target.loading_container = null;

    // Each stored view loses its listener, so later clicks no longer reach the activity.
    view7f0a037c.setOnClickListener(null);
    view7f0a037c = null;
    view7f0a042b.setOnClickListener(null);
    view7f0a042b = null;
    view7f0a0421.setOnClickListener(null);
    view7f0a0421 = null;
    view7f0a03cb.setOnClickListener(null);
    view7f0a03cb = null;
    view7f0a01cb.setOnClickListener(null);
    view7f0a01cb = null;
  }
}
