/*
 * Presenter for the how-it-works screen, with no state and no logic.
 */
package com.hp.impulse.panorama.presenter;

public class HowItWorksPresenter {

    public HowItWorksPresenter() {

    }
}
