/*
 * Connects GotItActivity's done button, texts and progress bar to the activity's fields, and
 * routes done clicks to handalDone through a debouncing listener. unbind may run only once and
 * removes that listener, so the button no longer holds the activity.
 */
package com.hp.impulse.panorama.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.hp.impulse.panorama.R;

public class GotItActivity_ViewBinding implements Unbinder {
  private GotItActivity target;

  private View viewBtDone;

  /**
   * Uses the window's decor view as the root for every id lookup.
   */
  public GotItActivity_ViewBinding(GotItActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public GotItActivity_ViewBinding(final GotItActivity target, View source) {
    this.target = target;

    View view;
    // If bt_done is missing, or the view there is not a Button, binding throws here before any
    // field is set.
    view = Utils.findRequiredView(source, R.id.bt_done, "field 'mBtDone' and method 'handalDone'");
    target.mBtDone = Utils.castView(view, R.id.bt_done, "field 'mBtDone'", Button.class);
    viewBtDone = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.handalDone();
      }
    });
    target.mTvForgot = Utils.findRequiredViewAsType(source, R.id.tv_got_it, "field 'mTvForgot'", TextView.class);
    target.mTvInfo1 = Utils.findRequiredViewAsType(source, R.id.infoTextView1, "field 'mTvInfo1'", TextView.class);
    target.mTvInfo2 = Utils.findRequiredViewAsType(source, R.id.infoTextView2, "field 'mTvInfo2'", TextView.class);
    target.ProgressDialogforgetpass1 = Utils.findRequiredViewAsType(source, R.id.ProgressDialogforgetpass1, "field 'ProgressDialogforgetpass1'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    GotItActivity target = this.target;
    // A second unbind throws because target was already cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBtDone = null;
    target.mTvForgot = null;
    target.mTvInfo1 = null;
    target.mTvInfo2 = null;
    target.ProgressDialogforgetpass1 = null;

    viewBtDone.setOnClickListener(null);
    viewBtDone = null;
  }
}
