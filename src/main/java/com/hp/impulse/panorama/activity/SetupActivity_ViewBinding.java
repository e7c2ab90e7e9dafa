/*
 * Connects SetupActivity's layout views and click handlers. The constructor finds the pager, the
 * Next/Done text, the popup overlay and the previous button under a root view and stores the first
 * three on the activity. It attaches debouncing listeners that call onNextDoneClick, onPopupClick
 * and onPrevClick. unbind undoes this by clearing those fields and listeners.
 */
package com.hp.impulse.panorama.activity;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.hp.impulse.panorama.R;

public class SetupActivity_ViewBinding implements Unbinder {
  private SetupActivity target;

  private View nextOrDoneView;

  private View popupView;

  private View prevView;

  public SetupActivity_ViewBinding(SetupActivity target) {
    // Uses the window's decor view as the root, so it only works after setContentView has inflated
    // the layout.
    this(target, target.getWindow().getDecorView());
  }

  public SetupActivity_ViewBinding(final SetupActivity target, View source) {
    this.target = target;

    View view;
    // Throws if the id is missing or has another type; the description string is used in that
    // exception's message.
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.setup_pager, "field 'mViewPager'", ViewPager.class);
    view = Utils.findRequiredView(source, R.id.setup_txt_next_or_done, "field 'mSetupButtonNextDone' and method 'onNextDoneClick'");
    target.mSetupButtonNextDone = Utils.castView(view, R.id.setup_txt_next_or_done, "field 'mSetupButtonNextDone'", TextView.class);
    nextOrDoneView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onNextDoneClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.setup_popup, "field 'popupSetup' and method 'onPopupClick'");
    target.popupSetup = Utils.castView(view, R.id.setup_popup, "field 'popupSetup'", RelativeLayout.class);
    popupView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onPopupClick(v);
      }
    });
    // The previous button gets only its click handler, because SetupActivity looks that view up
    // itself with findViewById.
    view = Utils.findRequiredView(source, R.id.setup_txt_prev, "method 'onPrevClick'");
    prevView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onPrevClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    SetupActivity target = this.target;
    // unbind may run only once; the target reference is cleared first, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mViewPager = null;
    target.mSetupButtonNextDone = null;
    target.popupSetup = null;

    nextOrDoneView.setOnClickListener(null);
    nextOrDoneView = null;
    popupView.setOnClickListener(null);
    popupView = null;
    prevView.setOnClickListener(null);
    prevView = null;
  }
}
