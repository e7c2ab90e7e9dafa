/*
 * Intro screen of the supply bundle enrollment. A presenter is built in onCreate from the host
 * SupplyBundleActivity's controller, so the host must be that activity. The terms checkbox state
 * is stored through getController() and read back in onCreateView and onResume. The checked state
 * enables or disables Enroll Now. initializeLayout switches between subscribed and unsubscribed
 * layouts using presenter.hasSubscription(). Click handlers log a metrics event before navigating
 * through the presenter or the activity.
 */
package com.hp.impulse.panorama.fragment;

import android.os.Bundle;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import com.hp.impulse.panorama.R;
import com.hp.impulse.panorama.activity.SupplyBundleActivity;
import com.hp.impulse.panorama.interfaces.SupplyBundleFragment;
import com.hp.impulse.panorama.presenter.IntroSupplyBundlePresenter;
import com.hp.impulse.panorama.presenter.manager.metrics.MetricsManager;
import com.hp.impulse.panorama.util.FontTextUtil;
import com.hp.impulse.panorama.view.HPButton;
import com.hp.impulse.panorama.view.HPTextView;

public class IntroSupplyBundleFragment extends SupplyBundleFragment {

    @BindView(R.id.button_enroll_later)
    HPButton buttonEnrollLatter;

    @BindView(R.id.button_enroll_now)
    HPButton buttonEnrollNow;

    @BindView(R.id.supply_bundle_close)
    HPButton buttonClose;

    @BindView(R.id.how_it_works_button)
    HPButton howItWorksButton;

    @BindView(R.id.accept_terms_and_conditions_layout)
    LinearLayout accept_terms_and_conditions_layout;

    @BindView(R.id.accept_terms_and_conditions)
    CheckBox accept_terms_and_conditions;

    @BindView(R.id.terms_and_conditions_container)
    LinearLayout termsAndConditionsContainer;

    @BindView(R.id.terms_and_conditions_text)
    HPTextView termsAndConditionsText;

    /**
     * Fires on every change of the checked state, including setChecked calls from onCreateView and
     * onResume, so the button follows restored values too.
     */
    @OnCheckedChanged(R.id.accept_terms_and_conditions)
    public void onAcceptTermsCheckedChanged(boolean isChecked) {
        updateEnrollNow(isChecked);
    }

    /**
     * Text color and enabled state track isChecked, and the same background is reapplied in both
     * cases.
     */
    private void updateEnrollNow(boolean isChecked) {
        if(isChecked) {
            buttonEnrollNow.setTextColor(getResources().getColor(R.color.oobe_button_light_label));
        } else {
            buttonEnrollNow.setTextColor(getResources().getColor(R.color.device_info_right_disabled));
        }
        buttonEnrollNow.setBackground(getResources().getDrawable(R.drawable.oobe_button_light));
        buttonEnrollNow.setEnabled(isChecked);
    }

    /**
     * Runs on a tap, separately from the checked-change callback, and stores whatever the box
     * shows at that moment; nothing is stored without a controller.
     */
    @OnClick(R.id.accept_terms_and_conditions)
    public void saveCheckStatusClick() {
        if(getController() != null) {
            getController().storeTermsAndConditionsInfo(accept_terms_and_conditions.isChecked(), getContext());
        }
    }

    @OnClick(R.id.how_it_works_button)
    public void onHowItWorksButtonClick() {
        MetricsManager.getInstance(getContext()).sendEventHowItWorksBundle();
        presenter.goToHowItWorksFragment();
    }

    @OnClick(R.id.button_enroll_now)
    public void onEnrollNowClick() {
        MetricsManager.getInstance(getContext()).sendEventEnrollNowBundle();
        presenter.goToContactInfoFragment(false);
    }

    @OnClick(R.id.button_enroll_later)
    public void onEnrollLaterClick() {
        MetricsManager.getInstance(getContext()).sendEventEnrollLaterBundle();
        // Acceptance is persisted only when checked, so an unchecked box leaves the stored value
        // unchanged. Missing contact info is then marked as ignored before closing.
        if(accept_terms_and_conditions.isChecked()) {
            getController().storeTermsAndConditionsInfo(true, getContext());
        }
        getSupplyBundleActivity().storeIgnoreMissingContactInfoAsync();
        close();
    }

    @OnClick(R.id.supply_bundle_close)
    public void onCloseClick() {
        MetricsManager.getInstance(getContext()).sendEventCloseInfoBundle();
        getActivity().onBackPressed();
    }

    /**
     * Assigned in onCreate; onResume and the click handlers depend on it being set.
     */
    IntroSupplyBundlePresenter presenter;

    public IntroSupplyBundleFragment() {
    }

    public static IntroSupplyBundleFragment newInstance() {
        IntroSupplyBundleFragment fragment = new IntroSupplyBundleFragment();
        return fragment;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every return to the foreground, so layout and checkbox are rebuilt from the
        // presenter and the stored terms value. The updateEnrollNow call overrides the enabled
        // state set inside initializeLayout.
        initializeLayout(presenter.hasSubscription());
        if(getController() != null) {
            boolean isAccepted = getController().getTermsAndConditionsInfo(getContext());
            accept_terms_and_conditions.setChecked(isAccepted);
            updateEnrollNow(isAccepted);
        }
    }

    /**
     * Subscribed users see only Close and the terms container. Otherwise Enroll Now ends up
     * visible with its enabled state from the presenter, and the enroll-later button's visibility
     * is left as it was.
     */
    public void initializeLayout(boolean isSubscriptionActive) {
        if (isSubscriptionActive) {
            buttonClose.setVisibility(View.VISIBLE);
            buttonEnrollNow.setVisibility(View.GONE);
            buttonEnrollLatter.setVisibility(View.GONE);
            termsAndConditionsContainer.setVisibility(View.VISIBLE);
            accept_terms_and_conditions_layout.setVisibility(View.GONE);
        } else {
            buttonClose.setVisibility(View.GONE);
            buttonEnrollNow.setVisibility(View.GONE);
            buttonEnrollNow.setVisibility(View.VISIBLE);
            buttonEnrollNow.setEnabled(presenter.isAcceptTermsChecked());
            termsAndConditionsContainer.setVisibility(View.GONE);
            accept_terms_and_conditions_layout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast requires the host to be SupplyBundleActivity; its controller is handed to the
        // presenter.
        this.presenter = new IntroSupplyBundlePresenter(this, ((SupplyBundleActivity) getActivity()).getController());
        MetricsManager.getInstance(getContext()).changeScreen("Bundle Intro");


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d("SPROCKET_LOG", "IntroSupplyBundleFragment:: onCreateView");

        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_intro_supply_bundle, container, false);
        ButterKnife.bind(this, view);
        if(getController() != null) {
            // Setting the stored value here also triggers onAcceptTermsCheckedChanged when it
            // differs from the layout's default.
            accept_terms_and_conditions.setChecked(getController().getTermsAndConditionsInfo(getContext()));
        }
        return view;
    }

    @OnClick(R.id.terms_and_conditions_button)
    public void onClickTermsAndConditions() {
        ((SupplyBundleActivity) getActivity()).startTermsAndConditionsActivity(getView());
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Captured so the span's click handler can open the terms screen on the same activity.
        SupplyBundleActivity activity = (SupplyBundleActivity) getActivity();
        // The translated terms phrase is wrapped in an anchor and inserted into the accept-terms
        // sentence's placeholder. FontTextUtil receives the span that handles the click.
        String termsAndText = String.format("<a href=\"#\">%s</a>", getString(R.string.terms_and_conditions));
        String text = getString(R.string.accept_terms_and_conditions, termsAndText);
        FontTextUtil.setHtml(activity, termsAndConditionsText, text, new ClickableSpan() {
            @Override
            public void onClick(View view) {
                activity.startTermsAndConditionsActivity(view);
                MetricsManager.getInstance(getContext()).sendEventTermsAndConditionsBundle();
            }
        });
    }
}
