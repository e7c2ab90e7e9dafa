/*
 * Wires PrivacyActivity's three annotated fields to its layout and sends taps on the get-started
 * button to onLetsGoClicked. unbind clears the fields and that button's listener, and throws if
 * called twice.
 */
package com.hp.impulse.panorama.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.hp.impulse.panorama.R;

public class PrivacyActivity_ViewBinding implements Unbinder {
  private PrivacyActivity target;

  /**
   * Kept only so unbind can remove the click listener.
   */
  private View letsGoButtonView;

  public PrivacyActivity_ViewBinding(PrivacyActivity activity) {
    this(activity, activity.getWindow().getDecorView());
  }

  public PrivacyActivity_ViewBinding(final PrivacyActivity target, View source) {
    this.target = target;

    View view;
    target.mTvPrivacyTerms = Utils.findRequiredViewAsType(source, R.id.tv_privacy_terms, "field 'mTvPrivacyTerms'", TextView.class);
    // A missing id, or a view that is not a Button, throws here with the quoted description.
    view = Utils.findRequiredView(source, R.id.bt_privacy_get_started, "field 'mBtPrivacyLetsGo' and method 'onLetsGoClicked'");
    target.mBtPrivacyLetsGo = Utils.castView(view, R.id.bt_privacy_get_started, "field 'mBtPrivacyLetsGo'", Button.class);
    letsGoButtonView = view;
    // Debouncing means a quick double tap calls onLetsGoClicked only once, so the next screen is
    // not started twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onLetsGoClicked();
      }
    });
    target.privacyImage = Utils.findRequiredViewAsType(source, R.id.privacy_image, "field 'privacyImage'", ImageView.class);
  }

  @Override
  public void unbind() {
    PrivacyActivity target = this.target;
    // A second unbind finds target null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvPrivacyTerms = null;
    target.mBtPrivacyLetsGo = null;
    target.privacyImage = null;

    // Detaching the listener drops the activity reference it captured.
    letsGoButtonView.setOnClickListener(null);
    letsGoButtonView = null;
  }
}
