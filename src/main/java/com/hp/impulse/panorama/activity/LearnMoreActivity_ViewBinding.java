/*
 * Connects the Learn More layout to its activity. The constructor looks up the battery layout and
 * the two buttons inside the given view, stores the layout on the activity, and sends debounced
 * clicks to onNextClick and closeLearnMore. unbind undoes every one of these steps and can run
 * only once.
 */
package com.hp.impulse.panorama.activity;

import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.hp.impulse.panorama.R;

public class LearnMoreActivity_ViewBinding implements Unbinder {
  private LearnMoreActivity target;

  private View nextButton;
  private View closeButton;

  public LearnMoreActivity_ViewBinding(LearnMoreActivity target) {
    // The single-argument form searches the window's decor view, so it must run after
    // setContentView, because a required lookup throws when its id is absent.
    this(target, target.getWindow().getDecorView());
  }

  public LearnMoreActivity_ViewBinding(final LearnMoreActivity target, View view) {
    this.target = target;

    target.layoutBuyingBattery = Utils.findRequiredViewAsType(view, R.id.buying_batt_layout, "field 'layoutBuyingBattery'", RelativeLayout.class);
    nextButton = Utils.findRequiredView(view, R.id.button, "method 'onNextClick'");
    // A debouncing listener drops a second click that arrives before the first has been handled,
    // so a double tap opens the buy page once.
    nextButton.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onNextClick(clickedView);
      }
    });
    closeButton = Utils.findRequiredView(view, R.id.okButton, "method 'closeLearnMore'");
    closeButton.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.closeLearnMore(clickedView);
      }
    });
  }

  @Override
  public void unbind() {
    LearnMoreActivity target = this.target;
    // target is nulled on the first call, so a second unbind throws instead of quietly doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.layoutBuyingBattery = null;

    // Each listener is detached before the view reference is dropped, so the button no longer
    // holds the activity through its anonymous listener.
    nextButton.setOnClickListener(null);
    nextButton = null;
    closeButton.setOnClickListener(null);
    closeButton = null;
  }
}
