/*
 * Finds the preview's image, close button and date text in source, casts each to its expected type
 * and stores it on the fragment. unbind nulls all three and clears target, so calling it twice
 * throws IllegalStateException.
 */
package com.hp.impulse.panorama.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.hp.impulse.panorama.R;

public class PrintQueueItemPreviewFragment_ViewBinding implements Unbinder {
  private PrintQueueItemPreviewFragment target;

  public PrintQueueItemPreviewFragment_ViewBinding(PrintQueueItemPreviewFragment target,
      View source) {
    this.target = target;

    // A missing id or a view of the wrong type fails here, at bind time, rather than later in
    // onViewCreated.
    target.previewImageView = Utils.findRequiredViewAsType(source, R.id.preview_image_view, "field 'previewImageView'", ImageView.class);

    target.previewCloseButton = Utils.findRequiredViewAsType(source, R.id.preview_close_button, "field 'previewCloseButton'", ImageView.class);

    target.previewDateText = Utils.findRequiredViewAsType(source, R.id.date_text, "field 'previewDateText'", TextView.class);
  }

  @Override
  public void unbind() {
    PrintQueueItemPreviewFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.previewImageView = null;
    target.previewCloseButton = null;
    target.previewDateText = null;
  }
}
