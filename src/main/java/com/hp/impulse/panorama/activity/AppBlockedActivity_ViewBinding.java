/*
 * Wires AppBlockedActivity's onContainerClick to the ll_container view and removes that listener
 * on unbind. The constructor finds the required view, stores it, and installs a debouncing
 * listener that calls the method.
 */
package com.hp.impulse.panorama.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.hp.impulse.panorama.R;

public class AppBlockedActivity_ViewBinding implements Unbinder {
  private AppBlockedActivity target;

  private View view7f0a0402;

  public AppBlockedActivity_ViewBinding(AppBlockedActivity target) {
    // Uses the activity window's decor view as the search root.
    this(target, target.getWindow().getDecorView());
  }

  public AppBlockedActivity_ViewBinding(final AppBlockedActivity target, View source) {
    this.target = target;

    View view;
    // The view is only stored and clicked; it is never assigned to a field of the activity.
    view = Utils.findRequiredView(source, R.id.ll_container, "method 'onContainerClick'");
    view7f0a0402 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onContainerClick();
      }
    });
  }

  @Override
  public void unbind() {
    AppBlockedActivity target = this.target;
    // Calling unbind twice throws, because the first call cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    view7f0a0402.setOnClickListener(null);
    view7f0a0402 = null;
  }
}
