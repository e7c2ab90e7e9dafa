/*
 * Defines the three setup pages for the SPROCKET_200 device type and the popup fragment for each
 * page position. Positions passed to getPopup line up with indices in the list getSetupPageItems
 * returns (0 charge, 1 load paper, 2 connect). The pages built with InfoState.ENABLED, indices 1
 * and 2, are exactly those getPopup returns a fragment for, so adding, removing or reordering a
 * page means updating both methods together.
 */
package com.hp.impulse.panorama.activity;

import androidx.fragment.app.Fragment;

import com.hp.impulse.panorama.R;
import com.hp.impulse.panorama.fragment.PopupGetConnectedFragment;
import com.hp.impulse.panorama.fragment.PopupLoadPaperFragment;
import com.hp.impulse.panorama.fragment.SetupFragment;
import com.hp.impulse.panorama.util.Constants;

import java.util.ArrayList;
import java.util.List;

public class Sprocket200SetupActivity extends SetupActivity {

    /**
     * Step names append a 1-based step number to the base, so the page at list index 1 gets the
     * name ending in " 2".
     */
    private static final String SCREEN_NAME_SPROCKET_200_BASE = "Setup Wizard - Ibiza Step";
    private static final String SCREEN_NAME_SPROCKET_200_1 = SCREEN_NAME_SPROCKET_200_BASE + " 1";
    private static final String SCREEN_NAME_SPROCKET_200_2 = SCREEN_NAME_SPROCKET_200_BASE + " 2";
    private static final String SCREEN_NAME_SPROCKET_200_3 = SCREEN_NAME_SPROCKET_200_BASE + " 3";

    private static final String POPUP_SCREEN_NAME_CHARGE = "Ibiza Charge Info";
    private static final String POPUP_SCREEN_NAME_LOAD_PAPER = "Ibiza Load Paper Info";
    private static final String POPUP_SCREEN_NAME_GET_CONNECTED = "Ibiza GetConnected Info";

    /**
     * Returns a fresh list on each call, ordered charge, load paper, connect. The caller's
     * navigation type is applied only to the second entry; the first and third are fixed to
     * NavigationType.NONE.
     */
    @Override
    List<SetupPageItem> getSetupPageItems(final SetupFragment.NavigationType lastPageNavigationType) {
        List<SetupPageItem> pageItems = new ArrayList<>();

        // Index 0 is DISABLED, matching the null getPopup gives for position 0.
        pageItems.add(new SetupPageItem(
                        SetupFragment.NavigationType.NONE,
                        SetupFragment.InfoState.DISABLED,
                        SetupFragment.ButtonClickNavigation.NONE,
                        R.drawable.setup_sprocket_200_charge,
                        R.string.charge_power_on,  //titleText
                        R.string.to_charge_sprocket_200,
                        R.string.empty,
                        SCREEN_NAME_SPROCKET_200_1,
                        POPUP_SCREEN_NAME_CHARGE,
                        false,
                        R.string.to_charge_sprocket_200,
                        R.string.empty,
                        R.raw.gif_power_on_device
                ));

        pageItems.add(new SetupPageItem(
                        lastPageNavigationType,
                        SetupFragment.InfoState.ENABLED,
                        SetupFragment.ButtonClickNavigation.NONE,
                        R.drawable.setup_sprocket_200_load_paper,
                        R.string.load_paper,
                        R.string.load_paper_sprocket_200,
                        R.string.empty,
                        SCREEN_NAME_SPROCKET_200_2,
                        POPUP_SCREEN_NAME_LOAD_PAPER,
                        false,
                        R.string.load_paper_sprocket_200,
                        R.string.empty,
                        R.raw.gif_power_on_device
                ));

        // The last page is the only one built with true as the tenth argument.
        pageItems.add(new SetupPageItem(
                        SetupFragment.NavigationType.NONE,
                        SetupFragment.InfoState.ENABLED,
                        SetupFragment.ButtonClickNavigation.NONE,
                        R.drawable.setup_sprocket_200_connect,
                        R.string.get_connected,
                        R.string.connect_mobile_to_printer,
                        R.string.empty,
                        SCREEN_NAME_SPROCKET_200_3,
                        POPUP_SCREEN_NAME_GET_CONNECTED,
                        true,
                        R.string.load_paper_sprocket_200,
                        R.string.empty,
                        R.raw.gif_power_on_device
                ));

        return pageItems;
    }

    @Override
    Fragment getPopup(int position) {
        // Each call makes a new fragment built with SPROCKET_200; position 0, values above 2 and
        // negatives all fall to the default and yield null.
        switch (position) {
            case 1:
                return PopupLoadPaperFragment.newInstance(Constants.DeviceType.SPROCKET_200);

            case 2:
                return PopupGetConnectedFragment.newInstance(Constants.DeviceType.SPROCKET_200);

            default:
                return null;
        }
    }
}
