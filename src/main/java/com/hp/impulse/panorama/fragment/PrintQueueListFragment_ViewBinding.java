/*
 * Binds the list fragment's two queue sections, each with a header, an expand icon and a
 * RecyclerView, plus the container around them. It does this by looking up their ids in source and
 * assigning the fragment's fields. No listeners are attached here. unbind clears target first and
 * then each field, so a repeated unbind throws.
 */
package com.hp.impulse.panorama.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.hp.impulse.panorama.R;

public class PrintQueueListFragment_ViewBinding implements Unbinder {
  private PrintQueueListFragment target;

  public PrintQueueListFragment_ViewBinding(PrintQueueListFragment target, View source) {
    this.target = target;

    target.printQueueRecyclerViewApp = Utils.findRequiredViewAsType(source, R.id.print_queue_view, "field 'printQueueRecyclerViewApp'", RecyclerView.class);

    // Both headers are bound as plain View, so only their ids, not their types, have to match the
    // layout.
    target.sprocketQueueHeader = Utils.findRequiredView(source, R.id.sprocket_queue_header, "field 'sprocketQueueHeader'");

    target.appQueueHeaderExpand = Utils.findRequiredViewAsType(source, R.id.app_queue_header_expand, "field 'appQueueHeaderExpand'", ImageView.class);

    target.sprocketQueueHeaderExpand = Utils.findRequiredViewAsType(source, R.id.sprocket_queue_header_expand, "field 'sprocketQueueHeaderExpand'", ImageView.class);

    target.printQueueRecyclerViewSprocket = Utils.findRequiredViewAsType(source, R.id.print_queue_view_remote, "field 'printQueueRecyclerViewSprocket'", RecyclerView.class);

    target.appQueueHeader = Utils.findRequiredView(source, R.id.app_queue_header, "field 'appQueueHeader'");

    target.queueContainer = Utils.findRequiredViewAsType(source, R.id.queue_container, "field 'queueContainer'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    // Copied to a local so the fields can still be cleared after this.target is nulled.
    PrintQueueListFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.printQueueRecyclerViewApp = null;
    target.sprocketQueueHeader = null;
    target.appQueueHeaderExpand = null;
    target.sprocketQueueHeaderExpand = null;
    target.printQueueRecyclerViewSprocket = null;
    target.appQueueHeader = null;
    target.queueContainer = null;
  }
}
