/*
 * Looks up the drawer fragment's views in an inflated layout, stores them in the fragment's
 * fields, and sends clicks on the history button to the fragment's historyDrawerClick. The
 * constructor does every lookup in one pass, so each id must be present in source. unbind undoes
 * this by nulling each field and detaching the click listener. The target and the history button
 * view are kept only so unbind can find what to clear, and a second unbind call throws because
 * target is already null.
 */
package com.hp.impulse.panorama.fragment;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.hp.impulse.panorama.R;

public class PrintQueueDrawerFragment_ViewBinding implements Unbinder {
  private PrintQueueDrawerFragment target;

  private View historyButtonView;

  public PrintQueueDrawerFragment_ViewBinding(final PrintQueueDrawerFragment target, View source) {
    this.target = target;

    View view;
    target.printQueueHistoryRecyclerView = Utils.findRequiredViewAsType(source, R.id.print_queue_history_list, "field 'printQueueHistoryRecyclerView'", RecyclerView.class);

    target.historyDrawerContainer = Utils.findRequiredViewAsType(source, R.id.history_drawer_container, "field 'historyDrawerContainer'", LinearLayout.class);

    target.historyDrawerOverlay = Utils.findRequiredView(source, R.id.history_drawer_overlay, "field 'historyDrawerOverlay'");

    target.historyShadow = Utils.findRequiredView(source, R.id.history_shadow_top, "field 'historyShadow'");

    // One lookup serves both the field and the click handler, so the view is fetched untyped first
    // and cast separately for the field.
    view = Utils.findRequiredView(source, R.id.history_button, "field 'historyButton' and method 'historyDrawerClick'");

    target.historyButton = Utils.castView(view, R.id.history_button, "field 'historyButton'", ImageButton.class);
    // Kept so unbind can remove the listener, because the fragment's own field is nulled before
    // that step and can't be used for it.
    historyButtonView = view;

    // The debouncing listener lets one click through and then ignores further clicks until it
    // re-arms, so a rapid double tap does not run historyDrawerClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.historyDrawerClick();
      }
    });
    target.sharedQueueStatusText = Utils.findRequiredViewAsType(source, R.id.shared_queue_status_text, "field 'sharedQueueStatusText'", TextView.class);

    target.sharedQueueBanner = Utils.findRequiredViewAsType(source, R.id.shared_queue_banner, "field 'sharedQueueBanner'", ConstraintLayout.class);

    target.sharedQueueErrorText = Utils.findRequiredViewAsType(source, R.id.shared_queue_error_text, "field 'sharedQueueErrorText'", TextView.class);

    target.sharedQueueErrorBanner = Utils.findRequiredViewAsType(source, R.id.shared_queue_error_banner, "field 'sharedQueueErrorBanner'", ConstraintLayout.class);

    target.sharedQueueFrameLayout = Utils.findRequiredViewAsType(source, R.id.shared_queue_frame_layout, "field 'sharedQueueFrameLayout'", FrameLayout.class);

    target.printQueueDrawerParentContainer = Utils.findRequiredViewAsType(source, R.id.print_queue_drawer_parent_container, "field 'printQueueDrawerParentContainer'", FrameLayout.class);

    target.historyRecyclerViewContainer = Utils.findRequiredViewAsType(source, R.id.history_recycler_view_container, "field 'historyRecyclerViewContainer'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    PrintQueueDrawerFragment target = this.target;
    // Target doubles as the bound flag: null means unbind already ran.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.printQueueHistoryRecyclerView = null;
    target.historyDrawerContainer = null;
    target.historyDrawerOverlay = null;
    target.historyShadow = null;
    target.historyButton = null;
    target.sharedQueueStatusText = null;
    target.sharedQueueBanner = null;
    target.sharedQueueErrorText = null;
    target.sharedQueueErrorBanner = null;
    target.sharedQueueFrameLayout = null;
    target.printQueueDrawerParentContainer = null;
    target.historyRecyclerViewContainer = null;

    // Clearing the listener drops the view's hold on the anonymous listener, which captured the
    // fragment.
    historyButtonView.setOnClickListener(null);
    historyButtonView = null;
  }
}
