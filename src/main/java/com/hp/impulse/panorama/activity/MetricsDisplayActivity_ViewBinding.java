/*
 * Connects MetricsDisplayActivity's recycler view and progress view to its fields by id, and sets
 * them to null on unbind. The one-argument constructor looks them up under the window's decor
 * view, so the layout must already be set.
 */
package com.hp.impulse.panorama.activity;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.hp.impulse.panorama.R;

public class MetricsDisplayActivity_ViewBinding implements Unbinder {
  private MetricsDisplayActivity target;

  public MetricsDisplayActivity_ViewBinding(MetricsDisplayActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public MetricsDisplayActivity_ViewBinding(MetricsDisplayActivity target, View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.metrics_recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    target.mProgress = Utils.findRequiredView(source, R.id.metrics_progress, "field 'mProgress'");
  }

  @CallSuper
  @Override
  public void unbind() {
    MetricsDisplayActivity target = this.target;
    // Calling unbind twice throws, since the first call clears the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.mProgress = null;
  }
}
