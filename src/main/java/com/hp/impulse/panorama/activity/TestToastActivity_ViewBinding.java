/*
 * Connects TestToastActivity's annotated fields and handlers to views looked up by id under a
 * source view, and disconnects them on unbind. The one-argument constructor uses the activity
 * window's decor view as the source. Listeners on the anchor button and the show button forward to
 * onTouch and showTooltip. Both views are kept so unbind can remove those listeners after it
 * clears the activity's fields.
 */
package com.hp.impulse.panorama.activity;

import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.hp.impulse.panorama.R;

public class TestToastActivity_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and nulled by unbind; null marks the bindings as already cleared.
   */
  private TestToastActivity target;

  private View buttonAnchorView;

  private View showView;

  public TestToastActivity_ViewBinding(TestToastActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public TestToastActivity_ViewBinding(final TestToastActivity target, View source) {
    this.target = target;

    View view;
    // Butter Knife's Utils.findRequiredView throws IllegalStateException, naming the field and
    // method, when the id is missing from the layout. A layout change therefore fails at bind time
    // instead of later.
    view = Utils.findRequiredView(source, R.id.button_anchor, "field 'buttonAnchor' and method 'onTouch'");
    target.buttonAnchor = Utils.castView(view, R.id.button_anchor, "field 'buttonAnchor'", Button.class);
    buttonAnchorView = view;
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View touchedView, MotionEvent event) {
        // The activity's return value is passed through, so onTouch decides whether the event is
        // consumed.
        return target.onTouch(touchedView, event);
      }
    });
    // container needs no cast because the field is typed View.
    target.container = Utils.findRequiredView(source, R.id.container, "field 'container'");
    target.textStatus = Utils.findRequiredViewAsType(source, R.id.status, "field 'textStatus'", TextView.class);
    target.tooltipMessage = Utils.findRequiredViewAsType(source, R.id.tooltip_message, "field 'tooltipMessage'", EditText.class);
    target.tooltipAnchor = Utils.findRequiredViewAsType(source, R.id.tooltip_anchor, "field 'tooltipAnchor'", Spinner.class);
    target.tooltipPosition = Utils.findRequiredViewAsType(source, R.id.tooltip_position, "field 'tooltipPosition'", Spinner.class);
    target.offsetX = Utils.findRequiredViewAsType(source, R.id.offset_x, "field 'offsetX'", EditText.class);
    target.offsetY = Utils.findRequiredViewAsType(source, R.id.offset_y, "field 'offsetY'", EditText.class);
    target.delayMillis = Utils.findRequiredViewAsType(source, R.id.delay_millis, "field 'delayMillis'", EditText.class);
    target.tooltipIcon = Utils.findRequiredViewAsType(source, R.id.tooltip_icon, "field 'tooltipIcon'", Switch.class);
    target.tooltipDismissOnTouch = Utils.findRequiredViewAsType(source, R.id.tooltip_dismiss_on_touch, "field 'tooltipDismissOnTouch'", Switch.class);
    target.tooltipTouchable = Utils.findRequiredViewAsType(source, R.id.tooltip_touchable, "field 'tooltipTouchable'", Switch.class);
    target.tooltipFocusable = Utils.findRequiredViewAsType(source, R.id.tooltip_focusable, "field 'tooltipFocusable'", Switch.class);
    target.tooltipOutsideTouchable = Utils.findRequiredViewAsType(source, R.id.tooltip_outside_touchable, "field 'tooltipOutsideTouchable'", Switch.class);
    target.tooltipSplitTouch = Utils.findRequiredViewAsType(source, R.id.tooltip_split_touch, "field 'tooltipSplitTouch'", Switch.class);
    view = Utils.findRequiredView(source, R.id.show, "method 'showTooltip'");
    showView = view;
    // DebouncingOnClickListener ignores clicks that arrive before the previous one has been
    // released on the main thread, so a quick double tap calls showTooltip once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.showTooltip();
      }
    });
  }

  @Override
  public void unbind() {
    TestToastActivity target = this.target;
    // A second unbind throws instead of acting on state that is already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.buttonAnchor = null;
    target.container = null;
    target.textStatus = null;
    target.tooltipMessage = null;
    target.tooltipAnchor = null;
    target.tooltipPosition = null;
    target.offsetX = null;
    target.offsetY = null;
    target.delayMillis = null;
    target.tooltipIcon = null;
    target.tooltipDismissOnTouch = null;
    target.tooltipTouchable = null;
    target.tooltipFocusable = null;
    target.tooltipOutsideTouchable = null;
    target.tooltipSplitTouch = null;

    // The listeners are removed so the detached views stop calling back into the activity.
    buttonAnchorView.setOnTouchListener(null);
    buttonAnchorView = null;
    showView.setOnClickListener(null);
    showView = null;
  }
}
