/*
 * Defines the three setup pages for the SPROCKET_PLUS device type and the popup fragment for each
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

public class SprocketPlusSetupActivity extends SetupActivity {

    /**
     * Step names append a 1-based step number to the base, e.g. index 0 uses the name ending in "
     * 1".
     */
    private static final String SCREEN_NAME_SPROCKET_PLUS_BASE = "Setup Wizard - Bahama Step";
    private static final String SCREEN_NAME_SPROCKET_PLUS_1 = SCREEN_NAME_SPROCKET_PLUS_BASE + " 1";
    private static final String SCREEN_NAME_SPROCKET_PLUS_2 = SCREEN_NAME_SPROCKET_PLUS_BASE + " 2";
    private static final String SCREEN_NAME_SPROCKET_PLUS_3 = SCREEN_NAME_SPROCKET_PLUS_BASE + " 3";

    /**
     * Empty popup screen name for the charge page at index 0, which is DISABLED and which getPopup
     * answers with null.
     */
    private static final String POPUP_SCREEN_NAME_CHARGE = "";
    private static final String POPUP_SCREEN_NAME_LOAD_PAPER = "Bahama Load Paper Info";
    private static final String POPUP_SCREEN_NAME_GET_CONNECTED = "Bahama GetConnected Info";


    @Override
    List<SetupPageItem> getSetupPageItems(SetupFragment.NavigationType lastPageNavigationType) {
        List<SetupPageItem> pageItems = new ArrayList<>();

        pageItems.add(new SetupPageItem(
                SetupFragment.NavigationType.NONE,
                SetupFragment.InfoState.DISABLED,
                SetupFragment.ButtonClickNavigation.NONE,
                R.drawable.setup_sprocket_plus_charge,
                R.string.charge_power_on,
                R.string.to_charge_connect_usb_press_hold_power_button_led_white,
                R.string.empty, SCREEN_NAME_SPROCKET_PLUS_1, POPUP_SCREEN_NAME_CHARGE,
                false,
                R.string.load_paper_sprocket_200,
                R.string.empty,
                R.raw.gif_power_on_device
        ));

        // The second entry reuses the load-paper body text resource also used by the 2-in-1
        // wizard's second page.
        pageItems.add(new SetupPageItem(
                lastPageNavigationType,
                SetupFragment.InfoState.ENABLED,
                SetupFragment.ButtonClickNavigation.NONE,
                R.drawable.setup_sprocket_plus_load_paper,
                R.string.load_paper, R.string.load_smartsheet_barcode_hp_logos_down,
                R.string.empty,
                SCREEN_NAME_SPROCKET_PLUS_2,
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
                R.drawable.setup_sprocket_plus_connect,
                R.string.get_connected, R.string.make_sure_bluetooth_active_and_device_powered,
                R.string.empty,
                SCREEN_NAME_SPROCKET_PLUS_3,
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
                return PopupLoadPaperFragment.newInstance(Constants.DeviceType.SPROCKET_PLUS);

            case 2:
                return PopupGetConnectedFragment.newInstance(Constants.DeviceType.SPROCKET_PLUS);

            default:
                return null;
        }
    }
}
