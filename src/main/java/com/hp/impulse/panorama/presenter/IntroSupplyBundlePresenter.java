/*
 * Answers the intro screen's checks on whether the terms were accepted and whether a subscription
 * exists, using the supply-bundle controller, and passes navigation requests on to the fragment.
 * With a null controller, both checks return false.
 */
package com.hp.impulse.panorama.presenter;

import android.content.Context;

import com.hp.impulse.panorama.controller.SupplyBundleController;
import com.hp.impulse.panorama.interfaces.SupplyBundleFragment;
import com.hp.impulse.panorama.network.supplybundle.ContactInfo;

public class IntroSupplyBundlePresenter {

    private SupplyBundleFragment fragment;
    private SupplyBundleController controller;
    private Context context;

    public IntroSupplyBundlePresenter(SupplyBundleFragment fragment, SupplyBundleController controller) {
        this.fragment = fragment;
        this.controller = controller;
        // The context is taken once, at construction, and is later used for the terms lookup.
        this.context = fragment.getContext();
    }

    public boolean isAcceptTermsChecked() {
        if(controller != null) {
            return controller.getTermsAndConditionsInfo(context);
        }
        return false;
    }

    public boolean hasSubscription() {
        if(controller != null) {
            ContactInfo info = controller.getContactInfo();
            // A subscription counts as present whenever contact info is stored; the address is not
            // checked.
            return info != null;
        }
        return false;
    }

    public void goToContactInfoFragment(boolean isFromMainActivity) {
        fragment.goToContactInfo(isFromMainActivity);
    }

    public void goToHowItWorksFragment() {
        fragment.goToHowItWorks();
    }
}
