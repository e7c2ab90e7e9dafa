/*
 * Looks up the footer's four views by id in source and assigns them to the fragment's fields;
 * unbind sets them back to null. No click listeners are attached here, because the fragment wires
 * its buttons itself after binding. Target is cleared on the first unbind, so a second call
 * throws.
 */
package com.hp.impulse.panorama.fragment;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.hp.impulse.panorama.R;

public class PrintQueueFooterFragment_ViewBinding implements Unbinder {
  private PrintQueueFooterFragment target;

  public PrintQueueFooterFragment_ViewBinding(PrintQueueFooterFragment target, View source) {
    this.target = target;

    // The gallery and camera buttons are bound as plain View, so any view type in the layout works
    // for those ids.
    target.printQueueGalleryButton = Utils.findRequiredView(source, R.id.print_queue_gallery_button, "field 'printQueueGalleryButton'");

    target.printQueueCameraButton = Utils.findRequiredView(source, R.id.print_queue_camera_button, "field 'printQueueCameraButton'");

    target.printPauseButton = Utils.findRequiredViewAsType(source, R.id.print_queue_resume_button, "field 'printPauseButton'", ImageButton.class);

    target.printQueueSharedButton = Utils.findRequiredViewAsType(source, R.id.print_queue_shared_button, "field 'printQueueSharedButton'", ImageView.class);
  }

  @Override
  public void unbind() {
    PrintQueueFooterFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.printQueueGalleryButton = null;
    target.printQueueCameraButton = null;
    target.printPauseButton = null;
    target.printQueueSharedButton = null;
  }
}
