/*
 * Shows a supply-bundle contact and address form in one of two modes, chosen by the
 * SHOW_STATUS_VIEW argument: enrollment, with a submit button, or status, where edits save
 * themselves. Six text fields share one MultiTextWatcher callback, which on each edit, focus
 * change, back key or touch checks the field against its regex, recolours the floating hint, shows
 * or hides that field's clear button and enables submit only when all six are valid. Stored
 * contact and address values are loaded lazily from the controller and serve as the baseline for
 * change detection and for reverting invalid fields in status mode. Saving always goes through the
 * presenter with the current text of all six fields.
 */
package com.hp.impulse.panorama.fragment;

import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.format.DateUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.Gson;
import com.hp.impulse.panorama.R;
import com.hp.impulse.panorama.activity.SupplyBundleActivity;
import com.hp.impulse.panorama.controller.SupplyBundleController;
import com.hp.impulse.panorama.interfaces.SupplyBundleFragment;
import com.hp.impulse.panorama.network.supplybundle.AddressInfo;
import com.hp.impulse.panorama.network.supplybundle.ContactInfo;
import com.hp.impulse.panorama.presenter.ContactInfoPresenter;
import com.hp.impulse.panorama.presenter.manager.metrics.MetricsManager;
import com.hp.impulse.panorama.util.Log;
import com.hp.impulse.panorama.view.HPButton;
import com.hp.impulse.panorama.view.HPTextView;
import com.hp.impulselib.exception.SprocketException;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class ContactInfoFragment extends SupplyBundleFragment {
    /**
     * ButterKnife fills these views in onCreateView, so they are unset before that call and must
     * not be touched from onCreate.
     */
    @BindView(R.id.days_left)
    HPTextView daysLeft;
    @BindView(R.id.last_replacement)
    HPTextView lastReplacement;
    @BindView(R.id.print_pages)
    HPTextView printPages;
    @BindView(R.id.full_name)
    TextInputEditText fullNameContact;
    @BindView(R.id.text_input_layout_fullname)
    TextInputLayout textInputLayoutFullName;
    @BindView(R.id.contact_email)
    TextInputEditText emailContact;
    @BindView(R.id.text_input_layout_email)
    TextInputLayout textInputLayoutEmail;
    @BindView(R.id.primary_address)
    TextInputEditText primaryAddressContact;
    @BindView(R.id.text_input_layout_primary_address)
    TextInputLayout textInputLayoutPrimaryAddress;
    @BindView(R.id.secondary_address)
    TextInputEditText secondaryAddressContact;
    @BindView(R.id.text_input_layout_secondary_address)
    TextInputLayout textInputLayoutSecondaryAddress;
    @BindView(R.id.postal_code)
    TextInputEditText postalCodeContact;
    @BindView(R.id.text_input_layout_postal_code)
    TextInputLayout textInputLayoutPostalCode;
    @BindView(R.id.city)
    TextInputEditText cityContact;
    @BindView(R.id.text_input_layout_city)
    TextInputLayout textInputLayoutCity;
    @BindView(R.id.submit)
    HPButton submitButton;
    @BindView(R.id.contact_info_footer)
    LinearLayout buttonFooter;
    @BindView(R.id.enrollment_complete)
    FrameLayout enrollmentComplete;
    @BindView(R.id.info_icon)
    HPButton infoButton;
    @BindView(R.id.back_to_intro)
    HPButton backButton;
    @BindView(R.id.contact_info_header_gallery)
    RelativeLayout galleryInfoHeader;
    @BindView(R.id.contact_info_header_oobe)
    RelativeLayout oobeInfoHeader;
    @BindView(R.id.contact_info_need_help_icon)
    RelativeLayout readTermsButton;

    @BindView(R.id.full_name_clear_button)
    ImageView fullNameClearButton;
    @BindView(R.id.email_clear_button)
    ImageView emailClearButton;
    @BindView(R.id.primary_adress_clear_button)
    ImageView primaryAddressClearButton;
    @BindView(R.id.secondary_adress_clear_button)
    ImageView secondaryAddressClearButton;
    @BindView(R.id.city_clear_button)
    ImageView cityClearButton;
    @BindView(R.id.postal_code_clear_button)
    ImageView postalCodeClearButton;
    /**
     * The clear button of the field last passed to clearButtonChoice; an unmatched field leaves
     * the previous button selected.
     */
    private ImageView currentClearButton;

    /**
     * True for the status screen, false for the enrollment form; set once in onCreate from the
     * arguments and read by every mode branch afterwards.
     */
    private boolean showStatusView = false;
    private ContactInfoPresenter presenter;
    /**
     * Cached stored values used as the baseline for hasChanges and getDefaultValue; both are
     * fetched together from the controller the first time either is null.
     */
    private ContactInfo contactInfo;
    private AddressInfo addressInfo;

    String emailPattern = "^(?!.{254})\\w+([-+.']\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*$";
    /**
     * Name, address and city patterns share one lowercase character class; only the two address
     * patterns add digits, and only the second address line accepts zero characters, so it may be
     * left blank.
     */
    String namePattern = "^[a-z\u00e2\u00e0\u00e1\u00e4\u00e3\u00e7\u00ea\u00e8\u00e9\u00eb\u00ee\u00ec\u00ed\u00ef\u00f1\u00f4\u00f2\u00f3\u00f6\u00f5\u00fb\u00f9\u00fa\u00fc\u00ff\u00e6\u0153 '\u2019\u201c\u201d\u00ab\u00bb,.\u2014\u2013-]{1,100}$";
    String addressOnePattern = "^[0-9a-z\u00e2\u00e0\u00e1\u00e4\u00e3\u00e7\u00ea\u00e8\u00e9\u00eb\u00ee\u00ec\u00ed\u00ef\u00f1\u00f4\u00f2\u00f3\u00f6\u00f5\u00fb\u00f9\u00fa\u00fc\u00ff\u00e6\u0153 '\u2019\u201c\u201d\u00ab\u00bb,.\u2014\u2013-]{1,150}$";
    String addressTwoPattern = "^[0-9a-z\u00e2\u00e0\u00e1\u00e4\u00e3\u00e7\u00ea\u00e8\u00e9\u00eb\u00ee\u00ec\u00ed\u00ef\u00f1\u00f4\u00f2\u00f3\u00f6\u00f5\u00fb\u00f9\u00fa\u00fc\u00ff\u00e6\u0153 '\u2019\u201c\u201d\u00ab\u00bb,.\u2014\u2013-]{0,100}$";
    /**
     * Exactly five digits; "1234" and "123456" both fail, and the focus jump in onTextChanged
     * relies on this length.
     */
    String postalPattern = "^\\d{5}$";
    String cityPattern = "^[a-z\u00e2\u00e0\u00e1\u00e4\u00e3\u00e7\u00ea\u00e8\u00e9\u00eb\u00ee\u00ec\u00ed\u00ef\u00f1\u00f4\u00f2\u00f3\u00f6\u00f5\u00fb\u00f9\u00fa\u00fc\u00ff\u00e6\u0153 '\u2019\u201c\u201d\u00ab\u00bb,.\u2014\u2013-]{1,100}$";

    public static ContactInfoFragment newInstance() {
        return new ContactInfoFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new ContactInfoPresenter(this);
        showStatusView = getArguments() != null && getArguments().containsKey("SHOW_STATUS_VIEW") && getArguments().getBoolean("SHOW_STATUS_VIEW");
        presenter.init(showStatusView,getSupplyBundleActivity().getSprocketService());
        if (showStatusView) {
            MetricsManager.getInstance(getContext()).changeScreen("Bundle Status");
        } else {
            MetricsManager.getInstance(getContext()).changeScreen("Bundle Enroll form");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_contact_supply_bundle, container, false);
        ButterKnife.bind(this, view);
        fullNameContact.setFilters(new InputFilter[]{emojiFilter});
        emailContact.setFilters(new InputFilter[]{emojiFilter});
        primaryAddressContact.setFilters(new InputFilter[]{emojiFilter});
        secondaryAddressContact.setFilters(new InputFilter[]{emojiFilter});
        postalCodeContact.setFilters(new InputFilter[]{emojiFilter});
        cityContact.setFilters(new InputFilter[]{emojiFilter});

        if(showStatusView){
          galleryInfoHeader.setVisibility(View.VISIBLE);
          oobeInfoHeader.setVisibility(View.GONE);
          buttonFooter.setVisibility(View.GONE);
          // Asks the presenter to load the stored bundle data; the header shown here replaces the
          // footer, so there is no submit button in this mode.
          presenter.setup(getSupplyBundleActivity().getSprocketService());
        } else {
            oobeInfoHeader.setVisibility(View.VISIBLE);
            buttonFooter.setVisibility(View.VISIBLE);
            galleryInfoHeader.setVisibility(View.GONE);
            updateSubmitButton(allReqFieldsFilled());
        }
        // Both steps run after binding because they walk and attach listeners to the bound views.
        managerClearFocus(view);
        multiEditTextWatchers();
        return view;
    }

    /**
     * Once a touch event occurs that is not on an editText field, then the focus will clear because of the onTouch listener.
     * This will loop through every view and set the onTouch listener
     * @param view - the starting view
     */
    public void managerClearFocus(View view) {
        if (!(view instanceof EditText)) {
            view.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    hideKeyboard(v);
                    v.clearFocus();
                    return false;
                }
            });
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View innerView = ((ViewGroup) view).getChildAt(i);
                managerClearFocus(innerView);
            }
        }
    }

    /**
     * @return true if all edit text fields are valid and any of them differs from the stored info.
     */
    private boolean hasChanges() {
        if (getController() != null && (contactInfo == null || addressInfo == null)) {
            contactInfo = getController().getContactInfo();
            addressInfo = getController().getAddressInfo();
        }
        return contactInfo != null && addressInfo != null && allReqFieldsFilled() &&
                (!fullNameContact.getText().toString().equals(contactInfo.getName()) ||
                        !emailContact.getText().toString().equals(contactInfo.getEmail()) ||
                        !primaryAddressContact.getText().toString().equals(addressInfo.getStreetOne()) ||
                        !secondaryAddressContact.getText().toString().equals(addressInfo.getStreetTwo()) ||
                        !postalCodeContact.getText().toString().equals(addressInfo.getZipCode()) ||
                        !cityContact.getText().toString().equals(addressInfo.getCity()));
    }

    /**
     * hide the keyboard
     *
     * @param view can be any view
     */
    private void hideKeyboard(View view) {
        // Hiding uses the window token of any view, so the touched non-text view works as well as
        // the field itself.
        InputMethodManager inputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * this will show the keyboard when we select the text box
     */
    private void showKeyboard(EditText view) {
        InputMethodManager inputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * Compares by reference against the bound fields, so only those six instances select a button.
     */
    private void clearButtonChoice(EditText editText){
        if(editText == fullNameContact){
            currentClearButton = fullNameClearButton;
        }
        else if(editText == emailContact){
            currentClearButton = emailClearButton;
        }
        else if(editText == primaryAddressContact){
            currentClearButton = primaryAddressClearButton;
        }
        else if(editText == secondaryAddressContact){
            currentClearButton = secondaryAddressClearButton;
        }
        else if(editText == postalCodeContact){
            currentClearButton = postalCodeClearButton;
        }
        else if(editText == cityContact){
            currentClearButton = cityClearButton;
        }
    }

    /**
     * this will make the clear button for the text box visible.
     */
    private void checkClearButtonsVisibility (EditText editText) {
        // Must run clearButtonChoice first because the visibility change is applied to whatever
        // currentClearButton holds afterwards.
        clearButtonChoice(editText);
        if (!editText.getText().toString().isEmpty()) {
            currentClearButton.setVisibility(View.VISIBLE);
        } else {
            currentClearButton.setVisibility(View.GONE);
        }
    }

    /**
     * when the clear button is pressed, the text field will be cleared and the keyboard to reappear
     */
    private void onClearButtonClick (EditText editText){
        // Clearing an already empty field does nothing, so no focus change or keyboard appears.
        // Setting the text to empty fires the text watchers, which revalidate the field and hide
        // its clear button.
        if (!editText.getText().toString().isEmpty()) {
            editText.setText("");
            editText.requestFocus();
            showKeyboard(editText);
        }
    }

    /**
     * Matches on the view id, unlike clearButtonChoice which matches on the instance; an unknown
     * id is logged and the empty pattern is returned.
     */
    private String getValidationPattern(EditText editText) {
        switch (editText.getId()) {
            case R.id.full_name:
                    return namePattern;
            case R.id.contact_email:
                    return emailPattern;
            case R.id.primary_address:
                    return addressOnePattern;
            case R.id.secondary_address:
                    return addressTwoPattern;
            case R.id.postal_code:
                    return postalPattern;
            case R.id.city:
                    return cityPattern;
        }
        Log.e("SPROCKET_LOG", "ContactInfoFragment:getValidationPattern:invalid edit text");
        return "";
    }

    /**
     * Returns null for an unknown id, and updateHint calls methods on the result without a check,
     * so only the six bound fields should reach it.
     */
    private TextInputLayout getTextInputLayout(EditText editText) {
        switch (editText.getId()) {
            case R.id.full_name:
                return textInputLayoutFullName;
            case R.id.contact_email:
                return textInputLayoutEmail;
            case R.id.primary_address:
                return textInputLayoutPrimaryAddress;
            case R.id.secondary_address:
                return textInputLayoutSecondaryAddress;
            case R.id.postal_code:
                return textInputLayoutPostalCode;
            case R.id.city:
                return textInputLayoutCity;
        }
        Log.e("SPROCKET_LOG", "ContactInfoFragment:getTextInputLayout:invalid edit text");
        return null;
    }

    private String getDefaultValue(EditText editText) {
        // Loads the baseline the same way hasChanges does; with no baseline available every field
        // gets an empty default.
        if (getController() != null && (contactInfo == null || addressInfo == null)) {
            contactInfo = getController().getContactInfo();
            addressInfo = getController().getAddressInfo();
        }
        if (contactInfo != null && addressInfo != null) {
            switch (editText.getId()) {
                case R.id.full_name:
                    return contactInfo.getName();
                case R.id.contact_email:
                    return contactInfo.getEmail();
                case R.id.primary_address:
                    return addressInfo.getStreetOne();
                case R.id.secondary_address:
                    return addressInfo.getStreetTwo();
                case R.id.city:
                    return addressInfo.getCity();
                case R.id.postal_code:
                    return addressInfo.getZipCode();
            }
            Log.e("SPROCKET_LOG", "ContactInfoFragment:getDefaultValue:invalid edit text");
            return "";
        }

        return "";
    }

    private boolean isValid(EditText editText) {
        // Text is lowercased first because the shared character classes list only lowercase
        // letters, so "Ann Lee" is tested as "ann lee" and passes. String.matches needs the whole
        // text to fit, so the ^ and $ anchors repeat that rule.
        String text = editText.getText().toString().toLowerCase();
        String pattern = getValidationPattern(editText);
        return text.matches(pattern);
    }

    private void updateHint(EditText editText, boolean isValid) {
        // The hint style is swapped and, separately, the floating label colour is forced, because
        // the style alone does not recolour an already floated label.
        TextInputLayout textInputLayout = getTextInputLayout(editText);
        if (isValid) {
            textInputLayout.setHintTextAppearance(R.style.SupplyBundleHintText);
            setUpperHintColor(textInputLayout, getResources().getColor(R.color.unselected_gray));
        } else {
            textInputLayout.setHintTextAppearance(R.style.SupplyBundleHintTextError);
            setUpperHintColor(textInputLayout, getResources().getColor(R.color.video_red_color));
        }
    }

    private void updateSubmitButton(boolean valid) {
        // Enabled and disabled states also differ in background and text colour;
        // updateBundleButton passes the same flag on to the shared bundle UI.
        if (valid) {
            submitButton.setBackground(getResources().getDrawable(R.drawable.oobe_button_light));
            submitButton.setTextColor(getResources().getColor(R.color.oobe_button_light_label));
        } else {
            submitButton.setBackground(getResources().getDrawable(R.drawable.oobe_button_dark));
            submitButton.setTextColor(getResources().getColor(R.color.device_info_right_disabled));
        }
        submitButton.setEnabled(valid);
        updateBundleButton(valid);
    }

    private void setUpperHintColor(TextInputLayout editText, int color) {
        // A single empty state set makes the colour apply in every state, so the focused and
        // unfocused label look the same. The fields are looked up on the runtime class only,
        // because getDeclaredField does not search superclasses. Any reflection failure is logged
        // and swallowed, leaving the hint colour unchanged.
        try {
            int[][] states = new int[][]{new int[]{}};
            int[] colors = new int[]{color};
            ColorStateList myColorStateList = new ColorStateList(states, colors);

            Field fFocusedTextColor = editText.getClass().getDeclaredField("mFocusedTextColor");
            fFocusedTextColor.setAccessible(true);
            fFocusedTextColor.set(editText, myColorStateList);

            Field fDefaultTextColor = editText.getClass().getDeclaredField("mDefaultTextColor");
            fDefaultTextColor.setAccessible(true);
            fDefaultTextColor.set(editText, myColorStateList);

            Method m = editText.getClass().getDeclaredMethod("updateLabelState", boolean.class);
            m.setAccessible(true);
            m.invoke(editText, true);
        } catch (Exception e) {
            Log.e("SPROCKET_LOG", "ContactInfoFragment:setUpperHintColor" + e);
        }
    }

    private void multiEditTextWatchers() {
        // One watcher instance serves all six fields; the callback receives the edited field, so
        // each method can act on the right field and clear button.
        new MultiTextWatcher()
                .registerEditText(fullNameContact)
                .registerEditText(emailContact)
                .registerEditText(primaryAddressContact)
                .registerEditText(secondaryAddressContact)
                .registerEditText(postalCodeContact)
                .registerEditText(cityContact)
                .setCallback(new MultiTextWatcher.TextWatcherWithInstance() {

                    @Override
                    public void beforeTextChanged(EditText editText, CharSequence s, int start, int count, int after) {
                        // Runs before the edit is applied, so it reflects the old text; the later
                        // callbacks redo this with the new text.
                        updateSubmitButton(allReqFieldsFilled());
                        checkClearButtonsVisibility(editText);

                    }
                    @Override
                    public void onTextChanged(EditText editText, CharSequence s, int start, int before,
                                              int count) {
                        updateSubmitButton(allReqFieldsFilled());
                        // Typing the fifth postal digit moves focus to the city field. The focus
                        // loss then triggers onFocusChanged for the postal field, which in status
                        // mode can save the new value.
                        if (postalCodeContact.hasFocus() && postalCodeContact.getText().length() > 4) {
                            cityContact.requestFocus();
                        }
                        checkClearButtonsVisibility(editText);
                    }

                    @Override
                    public void afterTextChanged(EditText editText, Editable s) {
                        // The hint reflects only this field's validity, but the submit button
                        // needs this field and all others valid.
                        boolean isValid = isValid(editText);
                        updateHint(editText, isValid);
                        isValid = isValid && allReqFieldsFilled();
                        updateSubmitButton(isValid);
                        checkClearButtonsVisibility(editText);
                    }

                    @Override
                    public void onFocusChanged(EditText editText, View v, boolean hasFocus) {
                        // Runs on both gaining and losing focus. In status mode an invalid field
                        // is refilled with its stored value; email is refilled only when empty, so
                        // a mistyped address stays visible in red. For example, clearing the city
                        // and leaving the field restores the stored city. Setting the text also
                        // fires the text watchers. After this, a valid, changed form is saved
                        // right away.
                        boolean isValid = isValid(editText);
                        if(showStatusView && !isValid && ((editText.getId() != R.id.contact_email)||
                                (editText.getId() == R.id.contact_email &&
                                        editText.getText().toString().isEmpty()))){
                            editText.setText(getDefaultValue(editText));
                            isValid = true;
                        }
                        updateHint(editText, isValid);
                        isValid = isValid && allReqFieldsFilled();
                        checkClearButtonsVisibility(editText);
                        if(showStatusView && isValid && hasChanges()){
                            saveResupplyInfo();
                        }
                    }

                    @Override
                    public void onKey(EditText editText, View view, int keyCode, KeyEvent keyEvent) {
                        // In status mode the back key saves a valid, changed form before the
                        // screen goes away. The listener returns false, so back navigation still
                        // happens.
                        if (showStatusView && KeyEvent.KEYCODE_BACK == keyEvent.getKeyCode()) {
                            boolean isValid = isValid(editText);
                            isValid = isValid && allReqFieldsFilled();
                            if (isValid && hasChanges()) {
                                saveResupplyInfo();
                            }
                        }
                    }

                    @Override
                    public void onTouch(EditText editText, View view, MotionEvent motionEvent) {
                        // The clear button's click action is bound here, on touch, so a field's
                        // clear button works only after that field has been touched at least once.
                        clearButtonChoice(editText);
                        currentClearButton.setOnClickListener(v -> onClearButtonClick(editText));
                    }
                });
    }

    @OnClick(R.id.back_to_intro)
    public void backPressed() {
        MetricsManager.getInstance(getContext()).sendEventBackEnrollBundle();
        MetricsManager.getInstance(getContext()).sendEventInfoBundle();
        getActivity().onBackPressed();
    }

    @OnClick(R.id.info_icon)
    public void goToInfo() {
        MetricsManager.getInstance(getContext()).changeScreen("Bundle Intro Info");
        MetricsManager.getInstance(getContext()).sendEventInfoBundle();
        goToIntro();
    }

    @OnClick(R.id.contact_info_need_help_icon)
    public void linkNeedHelp() {
        MetricsManager.getInstance(getContext()).sendEventNeedHelpBundle();
        redirectNeedHelp();
    }

    /**
     * @return true if all the editText fields hold valid input, this
     * is the condition for the submit button to be enabled.
     */
    private boolean allReqFieldsFilled() {
        return isValid(fullNameContact) && isValid(emailContact) && isValid(primaryAddressContact) &&
                isValid(secondaryAddressContact) && isValid(postalCodeContact) && isValid(cityContact);
    }

    @Override
    public void onDestroy() {
        // Only the status screen reports whether the user left with unsaved differences from the
        // stored values; the form content at destroy time is compared with the baseline.
        super.onDestroy();
        if (showStatusView) {
            if (hasChanges()) {
                MetricsManager.getInstance(getContext()).sendEventExitWithChangesBundle();
            } else {
                MetricsManager.getInstance(getContext()).sendEventExitWithoutChangesBundle();
            }
        }
    }

    @OnClick(R.id.submit)
    public void submitContactInfo() {
        SupplyBundleActivity supplyBundleActivity = getSupplyBundleActivity();
        if (supplyBundleActivity != null) {
            getController().getPrintPages(supplyBundleActivity.getSprocketService(), new SupplyBundleController.getPrintPagesResult() {
                @Override
                public void onResult(Integer pages) {
                    MetricsManager.getInstance(getContext()).
                            sendEventSubmitEnrollBundle(pages);
                }

                @Override
                public void onError(SprocketException e) {
                    Log.d("SPROCKET_LOG", "ContactInfoFragment:submitContactInfo:" + e.toString());
                    MetricsManager.getInstance(getContext()).
                            sendEventSubmitEnrollBundle(-1);
                }
            });
        }
        enrollmentComplete.setVisibility(View.VISIBLE);
        getController().setBundleEnrollmentDate();
        saveResupplyInfo();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                close();
            }
        }, 2000);
    }

    /**
     * Called with the loaded bundle data; if the fragment is no longer attached to an activity,
     * nothing is shown. A lastRepDate of -1 means there is no replacement date, so that label
     * keeps its layout text. Each setText fires the text watchers, which revalidate the fields and
     * update the hints and clear buttons.
     */
    public void initializeInfo(ContactInfo contactInfo, AddressInfo addressInfo, int pages, long daysRemaining, long lastRepDate) {
        // The contact info is logged as JSON.
        Log.d("SPROCKET_LOG", "Initialize SupplyBundle Info :: ContactInfo: " + new Gson().toJson(contactInfo));
        if (getActivity() != null) {
            showToolbar = true;
            updateToolbar();
            printPages.setText(String.valueOf(pages));
            daysLeft.setText(getString(R.string.days_left, daysRemaining));
            if (lastRepDate != -1) {
                lastReplacement.setText(DateUtils.formatDateTime(getContext(), lastRepDate, DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_NUMERIC_DATE));
            }
            fullNameContact.setText(contactInfo.name);
            emailContact.setText(contactInfo.email);
            primaryAddressContact.setText(addressInfo.streetOne);
            secondaryAddressContact.setText(addressInfo.streetTwo);
            cityContact.setText(addressInfo.city);
            postalCodeContact.setText(addressInfo.zipCode);
        }
    }

    public void saveResupplyInfo() {
        // Arguments go in presenter order, with city before postal code, unlike the layout's field
        // order.
        presenter.saveResupplyInfo(
                fullNameContact.getText().toString(),
                emailContact.getText().toString(),
                primaryAddressContact.getText().toString(),
                secondaryAddressContact.getText().toString(),
                cityContact.getText().toString(),
                postalCodeContact.getText().toString());
    }

    //region InputFilters
    private InputFilter emojiFilter = new InputFilter() {
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            for (int index = start; index < end; index++) {
                int type = Character.getType(source.charAt(index));

                if (type == Character.SURROGATE || type == Character.OTHER_SYMBOL) {
                    return "";
                }
            }
            return null;
        }
    };
    //endregion

    private static class MultiTextWatcher {
        private TextWatcherWithInstance callback;

        public MultiTextWatcher setCallback(TextWatcherWithInstance callback) {
            this.callback = callback;
            return this;
        }

        MultiTextWatcher registerEditText(final EditText editText) {
            // Text listeners are added alongside any others, while the focus, key and touch
            // listeners replace any that were set on the field before.
            editText.addTextChangedListener(new TextWatcher() {

                @Override
                public void beforeTextChanged(CharSequence s, int start,
                                              int count, int after) {
                    callback.beforeTextChanged(editText, s, start, count, after);
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before,
                                          int count) {
                    callback.onTextChanged(editText, s, start, before, count);
                }

                @Override
                public void afterTextChanged(Editable s) {
                    callback.afterTextChanged(editText, s);
                }

            });

            editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    callback.onFocusChanged(editText, v, hasFocus);
                }
            });

            editText.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                    // Returns false so the key is still handled normally after the callback.
                    callback.onKey(editText, view, keyCode, keyEvent);
                    return false;
                }
            });

            editText.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    // Returns false so the touch still focuses the field and moves the cursor.
                    callback.onTouch(editText, view, motionEvent);
                    return false;
                }
            });
            return this;
        }

        /**
         * Same as the platform's text, focus, key and touch callbacks, with the field that fired
         * the event added as the first argument.
         */
        interface TextWatcherWithInstance {
            void beforeTextChanged(EditText editText, CharSequence s, int start, int count, int after);

            void onTextChanged(EditText editText, CharSequence s, int start, int before, int count);

            void afterTextChanged(EditText editText, Editable s);

            void onFocusChanged(EditText editText, View v, boolean hasFocus);

            void onKey(EditText editText, View view, int keyCode, KeyEvent keyEvent);

            void onTouch(EditText editText, View view, MotionEvent motionEvent);
        }
    }
}
