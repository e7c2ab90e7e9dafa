/*
 * Binds the dialog's views to its fields and wires the container click handler when constructed,
 * then undoes both in unbind. The constructor looks up each view by ID and fails if a view is
 * missing or of the wrong type. unbind may run only once; a second call throws
 * IllegalStateException.
 */
package com.hp.impulse.panorama.gsf;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.hp.impulse.panorama.R;
import com.hp.impulse.panorama.view.HPButton;
import com.hp.impulse.panorama.view.HPTextView;

public class GSFViewAndShareEventDialog_ViewBinding implements Unbinder {
  private GSFViewAndShareEventDialog target;

  /**
   * Kept so unbind can remove the click listener set on the container view.
   */
  private View view2131362313;

  @UiThread
  public GSFViewAndShareEventDialog_ViewBinding(final GSFViewAndShareEventDialog target,
      View source) {
    this.target = target;

    View view;
    target.mDialogTitle = Utils.findRequiredViewAsType(source, R.id.dialog_title, "field 'mDialogTitle'", HPTextView.class);
    target.mEventTimeLeft = Utils.findRequiredViewAsType(source, R.id.event_time_left, "field 'mEventTimeLeft'", HPTextView.class);
    target.mDialogDescription = Utils.findRequiredViewAsType(source, R.id.dialog_description, "field 'mDialogDescription'", HPTextView.class);
    target.mEventUrl = Utils.findRequiredViewAsType(source, R.id.event_url, "field 'mEventUrl'", EditText.class);
    target.mCopyButton = Utils.findRequiredViewAsType(source, R.id.copy_button, "field 'mCopyButton'", HPTextView.class);
    target.mEventUrlContainer = Utils.findRequiredViewAsType(source, R.id.event_url_container, "field 'mEventUrlContainer'", ConstraintLayout.class);
    target.mSendInviteButton = Utils.findRequiredViewAsType(source, R.id.button_send_invite, "field 'mSendInviteButton'", HPButton.class);
    target.mStopSharingButton = Utils.findRequiredViewAsType(source, R.id.button_stop_sharing, "field 'mStopSharingButton'", HPButton.class);
    target.mCloseButton = Utils.findRequiredViewAsType(source, R.id.close_button, "field 'mCloseButton'", ImageView.class);
    // Clicks pass through a debouncing listener, which ignores clicks arriving too close together
    // before calling onForegroundClick.
    view = Utils.findRequiredView(source, R.id.dialog_container, "method 'onForegroundClick'");
    view2131362313 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onForegroundClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    GSFViewAndShareEventDialog target = this.target;
    // Clearing target first makes any later unbind fail at once instead of nulling the fields
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mDialogTitle = null;
    target.mEventTimeLeft = null;
    target.mDialogDescription = null;
    target.mEventUrl = null;
    target.mCopyButton = null;
    target.mEventUrlContainer = null;
    target.mSendInviteButton = null;
    target.mStopSharingButton = null;
    target.mCloseButton = null;

    // Removing the listener means the container no longer holds a reference to the dialog through
    // it.
    view2131362313.setOnClickListener(null);
    view2131362313 = null;
  }
}
