/*
 * Connects the two clickable views of a HowItWorksFragment layout to its handler methods. The
 * constructor looks up each required view in the inflated root, keeps it, and installs a
 * debouncing click listener that forwards to the fragment. unbind drops the target and removes
 * both listeners, and a second call throws IllegalStateException.
 */
package com.hp.impulse.panorama.fragment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.hp.impulse.panorama.R;

public class HowItWorksFragment_ViewBinding implements Unbinder {
  private HowItWorksFragment target;

  /**
   * Views are kept only so unbind can detach their listeners.
   */
  private View viewBackButton;

  private View viewNeedHelpLink;

  public HowItWorksFragment_ViewBinding(final HowItWorksFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is absent from the layout; the string names the bound
    // member for that error message.
    view = Utils.findRequiredView(source, R.id.backButton, "method 'onBackClick'");
    viewBackButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBackClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.need_help_link, "method 'linkNeedHelp'");
    viewNeedHelpLink = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.linkNeedHelp();
      }
    });
  }

  @Override
  public void unbind() {
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    viewBackButton.setOnClickListener(null);
    viewBackButton = null;
    viewNeedHelpLink.setOnClickListener(null);
    viewNeedHelpLink = null;
  }
}
