/*
 * Binds SharedQueueFragment's status bar, its text view and its sharing icon from an inflated
 * layout, and clears them in unbind. Each lookup throws if the layout lacks the id. sharedQueueBar
 * stays a plain View, since the fragment only sets its click listener and background color.
 */
package com.hp.impulse.panorama.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.hp.impulse.panorama.R;

public class SharedQueueFragment_ViewBinding implements Unbinder {
  private SharedQueueFragment target;

  public SharedQueueFragment_ViewBinding(SharedQueueFragment target, View source) {
    this.target = target;

    target.sharedQueueBar = Utils.findRequiredView(source, R.id.shared_queue_bar, "field 'sharedQueueBar'");
    target.sharedQueueBarText = Utils.findRequiredViewAsType(source, R.id.shared_queue_bar_text, "field 'sharedQueueBarText'", TextView.class);
    target.sharingIcon = Utils.findRequiredViewAsType(source, R.id.sharing_icon, "field 'sharingIcon'", ImageView.class);
  }

  @Override
  public void unbind() {
    SharedQueueFragment target = this.target;
    // Calling unbind a second time throws instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.sharedQueueBar = null;
    target.sharedQueueBarText = null;
    target.sharingIcon = null;
  }
}
