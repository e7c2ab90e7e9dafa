/*
 * Small helpers for the pages. Each one looks up the host activity afresh and does nothing while
 * the fragment is detached, so a page may call them without a null check; getController returns
 * null in that case instead. Every page change passes true as its last flag, except
 * goToIntro(false).
 */
package com.hp.impulse.panorama.interfaces;

import android.content.Intent;
import android.net.Uri;

import androidx.fragment.app.Fragment;

import com.hp.impulse.panorama.activity.SupplyBundleActivity;
import com.hp.impulse.panorama.controller.SupplyBundleController;

/**
 * A page of the supply bundle screen. It shows the screen's toolbar only while showToolbar is set
 * and moves between the pages through the hosting SupplyBundleActivity.
 */
public abstract class SupplyBundleFragment extends Fragment {

    private static final String NEED_HELP_URL = "https://vendor.example/pages/support";

    /**
     * Read only by updateToolbar, so a page that changes it must call updateToolbar again for the
     * toolbar to follow.
     */
    protected boolean showToolbar = false;

    public SupplyBundleActivity getSupplyBundleActivity() {
        // The cast needs the host to be a SupplyBundleActivity, or it throws ClassCastException. A
        // detached fragment gives null, which casts without error.
        return (SupplyBundleActivity) getActivity();
    }

    public SupplyBundleController getController() {
        SupplyBundleActivity activity = getSupplyBundleActivity();
        return activity != null ? activity.getController() : null;
    }

    public void updateToolbar() {
        SupplyBundleActivity activity = getSupplyBundleActivity();
        if (activity != null) {
            if (showToolbar) {
                activity.showToolbar();
            } else {
                activity.hideToolbar();
            }
        }
    }

    public void updateBundleButton(boolean enable) {
        SupplyBundleActivity activity = getSupplyBundleActivity();
        if (activity != null) {
            activity.updateBundleButton(enable);
        }
    }

    public void goToIntro() {
        goToIntro(true);
    }

    public void goToIntro(boolean animate) {
        SupplyBundleActivity activity = getSupplyBundleActivity();
        if (activity != null) {
            activity.startIntroFragment(animate);
        }
    }

    public void goToContactInfo(boolean showStatusView) {
        SupplyBundleActivity activity = getSupplyBundleActivity();
        if (activity != null) {
            activity.startContactInfoFragment(showStatusView, true);
        }
    }

    public void goToHowItWorks() {
        SupplyBundleActivity activity = getSupplyBundleActivity();
        if (activity != null) {
            activity.startHowItWorksFragment(true);
        }
    }

    public void close() {
        SupplyBundleActivity activity = getSupplyBundleActivity();
        if (activity != null) {
            activity.close();
        }
    }

    /**
     * Call only while attached, since Fragment.startActivity needs a host. The help page opens in
     * whichever app handles ACTION_VIEW for its link, and if none does, ActivityNotFoundException
     * is thrown.
     */
    protected void redirectNeedHelp() {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(NEED_HELP_URL)));
    }
}
