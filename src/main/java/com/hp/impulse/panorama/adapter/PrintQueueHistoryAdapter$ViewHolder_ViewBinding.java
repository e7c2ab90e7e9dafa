/*
 * Assigns the history row holder's reprint button, thumbnail and date text from the inflated row
 * by their ids, each as a required lookup. unbind() nulls them again, and calling unbind() twice
 * throws IllegalStateException.
 */
package com.hp.impulse.panorama.adapter;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.hp.impulse.panorama.R;

public class PrintQueueHistoryAdapter$ViewHolder_ViewBinding implements Unbinder {
  private PrintQueueHistoryAdapter.ViewHolder target;

  public PrintQueueHistoryAdapter$ViewHolder_ViewBinding(PrintQueueHistoryAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // Each lookup names its field, so a missing or mistyped view is reported against that field.
    target.reprintButton = Utils.findRequiredViewAsType(source, R.id.print_queue_history_reprint_button, "field 'reprintButton'", Button.class);
    target.lastPrintedImageView = Utils.findRequiredViewAsType(source, R.id.print_queue_history_item_image, "field 'lastPrintedImageView'", ImageView.class);
    target.lastPrintedTextView = Utils.findRequiredViewAsType(source, R.id.print_queue_history_item_date_text, "field 'lastPrintedTextView'", TextView.class);
  }

  @Override
  public void unbind() {
    PrintQueueHistoryAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the holder fields drops its references to the row's views once the binding is
    // released.
    target.reprintButton = null;
    target.lastPrintedImageView = null;
    target.lastPrintedTextView = null;
  }
}
