/*
 * Defines the three setup pages for the SPROCKET_400 device type and the popup fragment for each
 * page position. getPopup's positions line up with indices in the list getSetupPageItems returns
 * (0 charge, 1 load paper, 2 connect), and only the InfoState.ENABLED entries, 1 and 2, get a
 * fragment, so a page added, removed or moved must be changed in both methods.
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

public class Sprocket400SetupActivity extends SetupActivity {

    /**
     * Step names append a 1-based step number to the base, e.g. index 2 uses the name ending in "
     * 3".
     */
    private static final String SCREEN_NAME_SPROCKET_400_BASE = "Setup Wizard - HP400 Step";
    private static final String SCREEN_NAME_SPROCKET_400_1 = SCREEN_NAME_SPROCKET_400_BASE + " 1";
    private static final String SCREEN_NAME_SPROCKET_400_2 = SCREEN_NAME_SPROCKET_400_BASE + " 2";
    private static final String SCREEN_NAME_SPROCKET_400_3 = SCREEN_NAME_SPROCKET_400_BASE + " 3";

    private static final String POPUP_SCREEN_NAME_CHARGE = "HP400 Charge Info";
    private static final String POPUP_SCREEN_NAME_LOAD_PAPER = "HP400 Load Paper Info";
    private static final String POPUP_SCREEN_NAME_GET_CONNECTED = "HP400 GetConnected Info";

    @Override
    List<SetupPageItem> getSetupPageItems(SetupFragment.NavigationType lastPageNavigationType) {
        List<SetupPageItem> pageItems = new ArrayList<>();

        // Index 0 is DISABLED, matching getPopup's null for position 0, though its charge popup
        // screen name is still passed.
        pageItems.add(new SetupPageItem(
                SetupFragment.NavigationType.NONE,
                SetupFragment.InfoState.DISABLED,
                SetupFragment.ButtonClickNavigation.NONE,
                R.drawable.setup_sprocket_400_charge,
                R.string.charge_power_on,  //titleText
                R.string.to_charge_sprocket_200,
                R.string.empty,
                SCREEN_NAME_SPROCKET_400_1,
                POPUP_SCREEN_NAME_CHARGE,
                false,
                R.string.load_paper_sprocket_200,
                R.string.empty,
                R.raw.gif_power_on_device
        ));

        pageItems.add(new SetupPageItem(
                lastPageNavigationType,
                SetupFragment.InfoState.ENABLED,
                SetupFragment.ButtonClickNavigation.NONE,
                R.drawable.setup_sprocket_400_load_paper,
                R.string.load_paper,
                R.string.load_paper_sprocket_200,
                R.string.empty,
                SCREEN_NAME_SPROCKET_400_2,
                POPUP_SCREEN_NAME_LOAD_PAPER,
                false,
                R.string.load_paper_sprocket_200,
                R.string.empty,
                R.raw.gif_power_on_device
        ));

        // Only the last entry is built with true as the tenth argument.
        pageItems.add(new SetupPageItem(
                SetupFragment.NavigationType.NONE,
                SetupFragment.InfoState.ENABLED,
                SetupFragment.ButtonClickNavigation.NONE,
                R.drawable.setup_sprocket_400_connect,
                R.string.get_connected,
                R.string.connect_mobile_to_printer,
                R.string.empty,
                SCREEN_NAME_SPROCKET_400_3,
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
        switch (position) {
            case 1:
                return PopupLoadPaperFragment.newInstance(Constants.DeviceType.SPROCKET_400);

            case 2:
                return PopupGetConnectedFragment.newInstance(Constants.DeviceType.SPROCKET_400);

            default:
                return null;
        }
    }
}
