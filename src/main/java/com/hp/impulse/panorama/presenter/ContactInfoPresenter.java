/*
 * Loads the stored resupply contact and address details for the contact-info screen and saves new
 * ones, always through the fragment's controller. When the screen is opened from the main
 * activity, init waits to run setup until the hosting activity reports that its controller is
 * ready. setup sends the user to the intro screen when neither contact nor address is stored.
 * Otherwise it asks the controller for the printer's page count and, on the UI thread, fills the
 * fragment with the contact, the address, the pages left until reorder, the remaining days and the
 * last order.
 */
package com.hp.impulse.panorama.presenter;

import com.hp.impulse.panorama.activity.SupplyBundleActivity;
import com.hp.impulse.panorama.controller.SupplyBundleController;
import com.hp.impulse.panorama.fragment.ContactInfoFragment;
import com.hp.impulse.panorama.interfaces.SupplyBundleFragment;
import com.hp.impulse.panorama.network.supplybundle.AddressInfo;
import com.hp.impulse.panorama.network.supplybundle.ContactInfo;
import com.hp.impulse.panorama.util.Log;
import com.hp.impulselib.SprocketService;
import com.hp.impulselib.exception.SprocketException;

public class ContactInfoPresenter {

    private SupplyBundleFragment fragment;
    private ContactInfo contactInfo;
    private AddressInfo addressInfo;

    public ContactInfoPresenter(SupplyBundleFragment fragment) {
        this.fragment = fragment;
    }

    public void init(boolean isFromMainActivity, SprocketService sprocketService) {
        // When the flag is false, init does nothing and the caller must call setup itself. The
        // cast requires the host activity to be a SupplyBundleActivity.
        if(isFromMainActivity) {
            ((SupplyBundleActivity)fragment.getActivity()).setSupplyBundleActivityListener(new SupplyBundleActivity.SupplyBundleActivityListener() {
                @Override
                public void onControllerInitialized() {
                    setup(sprocketService);
                }
            });
        }
    }

    public void setup(SprocketService sprocketService) {
        // Without a controller, setup does nothing.
        if(fragment.getController() != null) {
            contactInfo = fragment.getController().getContactInfo();
            addressInfo = fragment.getController().getAddressInfo();
            long daysLeft = fragment.getController().getRemainingDays();
            long lastSucceededOrder = fragment.getController().getLastSucceededOrder();
            Log.d("SPROCKET_LOG", "ContactInfoPresenter::setup::lastReplacement " + lastSucceededOrder);

            // The intro screen is shown only when both are missing; either one alone is enough to
            // load the info.
            if(contactInfo == null && addressInfo == null) {
                fragment.goToIntro(false);
            } else {
                fragment.getController().getPrintPages(sprocketService, new SupplyBundleController.getPrintPagesResult() {

                    @Override
                    public void onResult(Integer printPages) {
                        // Make sure Fragment is still alive
                        if(fragment != null && fragment.getActivity() != null
                                && fragment.getController() != null
                                && fragment.getController().getContactInfo() != null) {
                            // runOnUiThread moves the fragment update onto the UI thread, or runs
                            // it at once if the callback is already there.
                            fragment.getActivity().runOnUiThread(() -> {
                                // The controller turns the printer's raw page count into the
                                // number of pages left before a reorder.
                                int printPagesLeft = fragment.getController().getPrintPagesUntilReorder(printPages);
                                ((ContactInfoFragment) fragment).initializeInfo(contactInfo, addressInfo, printPagesLeft,
                                        daysLeft, lastSucceededOrder);
                            });
                        }
                    }

                    @Override
                    public void onError(SprocketException e) {
                        // An error is only logged, and the info fields stay unfilled.
                        Log.e("SPROCKET_LOG", "ContactInfoPresenter:setup:"+e.toString());
                    }
                });
            }
        }
    }

    public void saveResupplyInfo(String firstName, String lastName, String streetAddress,
                                 String city, String state, String zipcode) {
        // The cached values are replaced first and then stored through the controller, which must
        // be non-null here.
        contactInfo = new ContactInfo(firstName, lastName);
        addressInfo = new AddressInfo(streetAddress, city, state, zipcode);

        fragment.getController().storeContactInfo(contactInfo);
        fragment.getController().storeAddressInfo(addressInfo);
    }
}
