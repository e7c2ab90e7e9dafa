/*
 * Binds the views of a contact-info form to the fields of a ContactInfoFragment and routes four
 * buttons' clicks to its methods. The constructor looks up each view by id in the source
 * hierarchy, stores it on the target, and keeps its own reference to every clickable view. The
 * unbind method reverses this: it clears the target's view fields, then detaches each stored
 * listener. The constructor must run before unbind, and unbind may run only once per binding.
 */
package com.hp.impulse.panorama.fragment;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.hp.impulse.panorama.R;
import com.hp.impulse.panorama.view.HPButton;
import com.hp.impulse.panorama.view.HPTextView;

/**
 * Holds the target and the four clicked views only for as long as the binding is active.
 */
public class ContactInfoFragment_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared at the start of unbind; a null value means the binding has
   * already been released.
   */
  private ContactInfoFragment target;

  /**
   * Kept only so unbind can remove the click listener; the target's own button field is cleared
   * separately.
   */
  private View submitButtonView;

  private View backButtonView;

  private View readTermsButtonView;

  private View infoButtonView;

  /**
   * Every lookup is required, so a layout that lacks one of these ids, or holds a view of another
   * type there, fails here with an exception that carries the quoted field description.
   */
  public ContactInfoFragment_ViewBinding(final ContactInfoFragment target, View source) {
    this.target = target;

    View view;
    target.fullNameContact = Utils.findRequiredViewAsType(source, R.id.full_name, "field 'fullNameContact'", TextInputEditText.class);
    target.emailContact = Utils.findRequiredViewAsType(source, R.id.contact_email, "field 'emailContact'", TextInputEditText.class);
    target.primaryAddressContact = Utils.findRequiredViewAsType(source, R.id.primary_address, "field 'primaryAddressContact'", TextInputEditText.class);
    target.secondaryAddressContact = Utils.findRequiredViewAsType(source, R.id.secondary_address, "field 'secondaryAddressContact'", TextInputEditText.class);
    target.postalCodeContact = Utils.findRequiredViewAsType(source, R.id.postal_code, "field 'postalCodeContact'", TextInputEditText.class);
    target.cityContact = Utils.findRequiredViewAsType(source, R.id.city, "field 'cityContact'", TextInputEditText.class);
    // The view is first found as a plain View and then cast, because the same object is both
    // stored on the target and given a listener. The description names both the field and the
    // method for error messages.
    view = Utils.findRequiredView(source, R.id.submit, "field 'submitButton' and method 'submitContactInfo'");
    target.submitButton = Utils.castView(view, R.id.submit, "field 'submitButton'", HPButton.class);
    submitButtonView = view;
    // With ButterKnife's debouncing listener, a rapid second tap does not call the target method a
    // second time.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // The anonymous listener captures the final target parameter, so it keeps calling that
        // fragment even after this.target is cleared, until unbind removes the listener.
        target.submitContactInfo();
      }
    });
    target.buttonFooter = Utils.findRequiredViewAsType(source, R.id.contact_info_footer, "field 'buttonFooter'", LinearLayout.class);
    target.oobeInfoHeader = Utils.findRequiredViewAsType(source, R.id.contact_info_header_oobe, "field 'oobeInfoHeader'", RelativeLayout.class);
    target.galleryInfoHeader = Utils.findRequiredViewAsType(source, R.id.contact_info_header_gallery, "field 'galleryInfoHeader'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.back_to_intro, "field 'backButton' and method 'backPressed'");
    target.backButton = Utils.castView(view, R.id.back_to_intro, "field 'backButton'", HPButton.class);
    backButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.backPressed();
      }
    });
    // This view is cast to a RelativeLayout, not a button, so the whole layout area responds to
    // taps and calls linkNeedHelp.
    view = Utils.findRequiredView(source, R.id.contact_info_need_help_icon, "field 'readTermsButton' and method 'linkNeedHelp'");
    target.readTermsButton = Utils.castView(view, R.id.contact_info_need_help_icon, "field 'readTermsButton'", RelativeLayout.class);
    readTermsButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.linkNeedHelp();
      }
    });
    view = Utils.findRequiredView(source, R.id.info_icon, "field 'infoButton' and method 'goToInfo'");
    target.infoButton = Utils.castView(view, R.id.info_icon, "field 'infoButton'", HPButton.class);
    infoButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.goToInfo();
      }
    });
    // From here on the views are only stored, with no listeners, so unbind only needs to null
    // them.
    target.enrollmentComplete = Utils.findRequiredViewAsType(source, R.id.enrollment_complete, "field 'enrollmentComplete'", FrameLayout.class);
    target.textInputLayoutFullName = Utils.findRequiredViewAsType(source, R.id.text_input_layout_fullname, "field 'textInputLayoutFullName'", TextInputLayout.class);
    target.textInputLayoutEmail = Utils.findRequiredViewAsType(source, R.id.text_input_layout_email, "field 'textInputLayoutEmail'", TextInputLayout.class);
    target.textInputLayoutPrimaryAddress = Utils.findRequiredViewAsType(source, R.id.text_input_layout_primary_address, "field 'textInputLayoutPrimaryAddress'", TextInputLayout.class);
    target.textInputLayoutSecondaryAddress = Utils.findRequiredViewAsType(source, R.id.text_input_layout_secondary_address, "field 'textInputLayoutSecondaryAddress'", TextInputLayout.class);
    target.textInputLayoutPostalCode = Utils.findRequiredViewAsType(source, R.id.text_input_layout_postal_code, "field 'textInputLayoutPostalCode'", TextInputLayout.class);
    target.textInputLayoutCity = Utils.findRequiredViewAsType(source, R.id.text_input_layout_city, "field 'textInputLayoutCity'", TextInputLayout.class);
    target.daysLeft = Utils.findRequiredViewAsType(source, R.id.days_left, "field 'daysLeft'", HPTextView.class);
    target.printPages = Utils.findRequiredViewAsType(source, R.id.print_pages, "field 'printPages'", HPTextView.class);
    target.lastReplacement = Utils.findRequiredViewAsType(source, R.id.last_replacement, "field 'lastReplacement'", HPTextView.class);
    target.fullNameClearButton = Utils.findRequiredViewAsType(source, R.id.full_name_clear_button, "field 'fullNameClearButton'", ImageView.class);
    target.emailClearButton = Utils.findRequiredViewAsType(source, R.id.email_clear_button, "field 'emailClearButton'", ImageView.class);
    target.primaryAddressClearButton = Utils.findRequiredViewAsType(source, R.id.primary_adress_clear_button, "field 'primaryAddressClearButton'", ImageView.class);
    target.secondaryAddressClearButton = Utils.findRequiredViewAsType(source, R.id.secondary_adress_clear_button, "field 'secondaryAddressClearButton'", ImageView.class);
    target.postalCodeClearButton = Utils.findRequiredViewAsType(source, R.id.postal_code_clear_button, "field 'postalCodeClearButton'", ImageView.class);
    target.cityClearButton = Utils.findRequiredViewAsType(source, R.id.city_clear_button, "field 'cityClearButton'", ImageView.class);
  }

  /**
   * A second call throws IllegalStateException instead of silently doing nothing.
   */
  @Override
  public void unbind() {
    // The target is read into a local before this.target is nulled, so the guard trips on any
    // later call while this call can still clear the fragment's fields.
    ContactInfoFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling these fields drops the fragment's references to the views, so the fragment no longer
    // keeps the view hierarchy in memory after unbinding.
    target.fullNameContact = null;
    target.emailContact = null;
    target.primaryAddressContact = null;
    target.secondaryAddressContact = null;
    target.postalCodeContact = null;
    target.cityContact = null;
    target.submitButton = null;
    target.buttonFooter = null;
    target.oobeInfoHeader = null;
    target.galleryInfoHeader = null;
    target.backButton = null;
    target.readTermsButton = null;
    target.infoButton = null;
    target.enrollmentComplete = null;
    target.textInputLayoutFullName = null;
    target.textInputLayoutEmail = null;
    target.textInputLayoutPrimaryAddress = null;
    target.textInputLayoutSecondaryAddress = null;
    target.textInputLayoutPostalCode = null;
    target.textInputLayoutCity = null;
    target.daysLeft = null;
    target.printPages = null;
    target.lastReplacement = null;
    target.fullNameClearButton = null;
    target.emailClearButton = null;
    target.primaryAddressClearButton = null;
    target.secondaryAddressClearButton = null;
    target.postalCodeClearButton = null;
    target.cityClearButton = null;

    // Removing each listener breaks the link from the view to a listener that captures the
    // fragment. The stored reference is then dropped so this binding holds no views either.
    submitButtonView.setOnClickListener(null);
    submitButtonView = null;
    backButtonView.setOnClickListener(null);
    backButtonView = null;
    readTermsButtonView.setOnClickListener(null);
    readTermsButtonView = null;
    infoButtonView.setOnClickListener(null);
    infoButtonView = null;
  }
}
