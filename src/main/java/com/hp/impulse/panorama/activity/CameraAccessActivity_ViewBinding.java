/*
 * Wires the close and settings buttons of a CameraAccessActivity window to the activity's
 * onClickClose and onClickSettings handlers, following ButterKnife's Unbinder contract. The
 * constructor finds each view, keeps it in a field and attaches a debouncing click listener. The
 * unbind method must run once to detach both listeners and drop every reference; a second call
 * throws.
 */
package com.hp.impulse.panorama.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.hp.impulse.panorama.R;

public class CameraAccessActivity_ViewBinding implements Unbinder {
  private CameraAccessActivity target;

  private View closeView;
  private View settingsView;

  public CameraAccessActivity_ViewBinding(CameraAccessActivity target) {
    // Searches from the window's decor view, so both button ids are found anywhere in the
    // activity's layout.
    this(target, target.getWindow().getDecorView());
  }

  public CameraAccessActivity_ViewBinding(final CameraAccessActivity target, View source) {
    this.target = target;

    View view;

    // If bt_close is missing, this throws IllegalStateException naming the handler, so a layout
    // without the button fails at bind time instead of on the first click.
    view = Utils.findRequiredView(source, R.id.bt_close, "method 'onClickClose'");
    closeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickClose();
      }
    });

    view =
        Utils.findRequiredView(source, R.id.bt_settings, "method 'onClickSettings'");
    settingsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickSettings();
      }
    });
  }

  @Override
  public void unbind() {
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    target = null;

    closeView.setOnClickListener(null);
    closeView = null;
    settingsView.setOnClickListener(null);
    settingsView = null;
  }
}
