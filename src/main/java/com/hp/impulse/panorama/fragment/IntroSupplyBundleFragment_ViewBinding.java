/*
 * Binds IntroSupplyBundleFragment's eight view fields and six handlers to its inflated layout. The
 * constructor looks up each required view, casts it to the field's type, and attaches debouncing
 * click listeners that forward to the fragment. The checkbox gets both a checked-change listener
 * and a click listener. unbind nulls every field first, then removes all listeners from the kept
 * views, and throws IllegalStateException if called twice.
 */
package com.hp.impulse.panorama.fragment;

import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.hp.impulse.panorama.R;
import com.hp.impulse.panorama.view.HPButton;
import com.hp.impulse.panorama.view.HPTextView;

public class IntroSupplyBundleFragment_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind; a null value marks the binding as already released.
   */
  private IntroSupplyBundleFragment target;

  /**
   * These six views are kept only so unbind can remove their listeners.
   */
  private View viewEnrollLater;

  private View viewEnrollNow;

  private View viewClose;

  private View viewHowItWorks;

  private View viewAcceptTerms;

  private View viewTermsAndConditions;

  public IntroSupplyBundleFragment_ViewBinding(final IntroSupplyBundleFragment target,
      View source) {
    this.target = target;

    View view;
    // The message string names the field and method so a missing id produces a descriptive error.
    view = Utils.findRequiredView(source, R.id.button_enroll_later, "field 'buttonEnrollLatter' and method 'onEnrollLaterClick'");
    // castView checks the found view against the field's declared class.
    target.buttonEnrollLatter = Utils.castView(view, R.id.button_enroll_later, "field 'buttonEnrollLatter'", HPButton.class);
    viewEnrollLater = view;
    // ButterKnife's debouncing listener suppresses rapid repeated clicks before forwarding to the
    // handler.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onEnrollLaterClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.button_enroll_now, "field 'buttonEnrollNow' and method 'onEnrollNowClick'");
    target.buttonEnrollNow = Utils.castView(view, R.id.button_enroll_now, "field 'buttonEnrollNow'", HPButton.class);
    viewEnrollNow = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onEnrollNowClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.supply_bundle_close, "field 'buttonClose' and method 'onCloseClick'");
    target.buttonClose = Utils.castView(view, R.id.supply_bundle_close, "field 'buttonClose'", HPButton.class);
    viewClose = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCloseClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.how_it_works_button, "field 'howItWorksButton' and method 'onHowItWorksButtonClick'");
    target.howItWorksButton = Utils.castView(view, R.id.how_it_works_button, "field 'howItWorksButton'", HPButton.class);
    viewHowItWorks = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onHowItWorksButtonClick();
      }
    });
    // This layout has no handler, so it is only looked up and assigned.
    target.accept_terms_and_conditions_layout = Utils.findRequiredViewAsType(source, R.id.accept_terms_and_conditions_layout, "field 'accept_terms_and_conditions_layout'", LinearLayout.class);
    // One checkbox serves three bindings: a field, a checked-change handler and a click handler.
    view = Utils.findRequiredView(source, R.id.accept_terms_and_conditions, "field 'accept_terms_and_conditions', method 'onAcceptTermsCheckedChanged', and method 'saveCheckStatusClick'");
    target.accept_terms_and_conditions = Utils.castView(view, R.id.accept_terms_and_conditions, "field 'accept_terms_and_conditions'", CheckBox.class);
    viewAcceptTerms = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        target.onAcceptTermsCheckedChanged(isChecked);
      }
    });
    // The click listener is independent of the checked-change listener, so a tap reaches both
    // fragment methods.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.saveCheckStatusClick();
      }
    });
    target.termsAndConditionsContainer = Utils.findRequiredViewAsType(source, R.id.terms_and_conditions_container, "field 'termsAndConditionsContainer'", LinearLayout.class);
    target.termsAndConditionsText = Utils.findRequiredViewAsType(source, R.id.terms_and_conditions_text, "field 'termsAndConditionsText'", HPTextView.class);
    // The terms button has a handler but no field.
    view = Utils.findRequiredView(source, R.id.terms_and_conditions_button, "method 'onClickTermsAndConditions'");
    viewTermsAndConditions = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickTermsAndConditions();
      }
    });
  }

  @Override
  public void unbind() {
    // Copying to a local lets the fields be cleared after the binding's reference is dropped.
    IntroSupplyBundleFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // View fields are nulled before listeners are detached.
    target.buttonEnrollLatter = null;
    target.buttonEnrollNow = null;
    target.buttonClose = null;
    target.howItWorksButton = null;
    target.accept_terms_and_conditions_layout = null;
    target.accept_terms_and_conditions = null;
    target.termsAndConditionsContainer = null;
    target.termsAndConditionsText = null;

    // Each kept view loses its click listener; the checkbox also loses its checked-change
    // listener.
    viewEnrollLater.setOnClickListener(null);
    viewEnrollLater = null;
    viewEnrollNow.setOnClickListener(null);
    viewEnrollNow = null;
    viewClose.setOnClickListener(null);
    viewClose = null;
    viewHowItWorks.setOnClickListener(null);
    viewHowItWorks = null;
    ((CompoundButton) viewAcceptTerms).setOnCheckedChangeListener(null);
    viewAcceptTerms.setOnClickListener(null);
    viewAcceptTerms = null;
    viewTermsAndConditions.setOnClickListener(null);
    viewTermsAndConditions = null;
  }
}
