/*
 * Supplies the Sprocket setup wizard's three pages (charge and power on, load paper, get
 * connected) and the info popups reached from them, by overriding two hooks of SetupActivity.
 * getSetupPageItems builds a new ordered list on every call, so the list it returns can be changed
 * without affecting later calls. getPopup is looked up separately by a numeric info-button id.
 * Both methods are package-private, so only code in this package can call them.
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

public class SprocketSetupActivity extends SetupActivity {

    /**
     * Step screen names share this prefix and differ only in the trailing number; for example,
     * step 2 becomes "Setup Wizard - Sprocket Step 2".
     */
    private static final String SCREEN_NAME_SPROCKET_BASE = "Setup Wizard - Sprocket Step";
    private static final String SCREEN_NAME_SPROCKET_1 = SCREEN_NAME_SPROCKET_BASE + " 1";
    private static final String SCREEN_NAME_SPROCKET_2 = SCREEN_NAME_SPROCKET_BASE + " 2";
    private static final String SCREEN_NAME_SPROCKET_3 = SCREEN_NAME_SPROCKET_BASE + " 3";
    private static final String POPUP_SCREEN_NAME_LOAD_PAPER = "Sprocket Load Paper Info";
    private static final String POPUP_SCREEN_NAME_GET_CONNECTED = "Sprocket GetConnected Info";
    private static final String POPUP_SCREEN_NAME_CHARGE = "";

    @Override
    List<SetupPageItem> getSetupPageItems(SetupFragment.NavigationType type) {
        List<SetupPageItem> pageItems = new ArrayList<>();
        // The first page hard-codes navigation type NONE and disabled info, whatever type the
        // caller passes.
        pageItems.add(
                new SetupPageItem(
                        SetupFragment.NavigationType.NONE,
                        SetupFragment.InfoState.DISABLED,
                        SetupFragment.ButtonClickNavigation.NONE,
                        R.drawable.setup_sprocket_charge,
                        R.string.charge_power_on,
                        R.string.to_charge_connect_usb_press_hold_power_button_led_white,
                        R.string.empty,
                        SCREEN_NAME_SPROCKET_1,
                        POPUP_SCREEN_NAME_CHARGE,false,R.string.load_paper_sprocket_200, R.string.empty, R.raw.gif_power_on_device));

        // Only this load-paper page takes the caller's navigation type; the other two pages fix it
        // to NONE.
        pageItems.add(
                new SetupPageItem(
                        type,
                        SetupFragment.InfoState.ENABLED,
                        SetupFragment.ButtonClickNavigation.NONE,
                        R.drawable.setup_sprocket_load_paper,
                        R.string.load_paper,
                        R.string.load_smartsheet_barcode_hp_logos_down,
                        R.string.empty,
                        SCREEN_NAME_SPROCKET_2,
                        POPUP_SCREEN_NAME_LOAD_PAPER,false,R.string.load_paper_sprocket_200, R.string.empty, R.raw.gif_power_on_device));

        // The last page is the only one that passes true for the boolean argument. All three pages
        // share the same trailing string, empty-string and animation resources.
        pageItems.add(
                new SetupPageItem(
                        SetupFragment.NavigationType.NONE,
                        SetupFragment.InfoState.ENABLED,
                        SetupFragment.ButtonClickNavigation.NONE,
                        R.drawable.setup_sprocket_connect,
                        R.string.get_connected,
                        R.string.make_sure_bluetooth_active_and_device_powered,
                        R.string.empty,
                        SCREEN_NAME_SPROCKET_3,
                        POPUP_SCREEN_NAME_GET_CONNECTED,true,R.string.load_paper_sprocket_200, R.string.empty, R.raw.gif_power_on_device));
        return pageItems;
    }

    @Override
    Fragment getPopup(int infoButtonId) {
        // Only ids 5 and 8 produce a fragment, both configured for DeviceType.SPROCKET. Any other
        // id falls through the switch and returns null, so callers must handle a null popup.
        Fragment fragment = null;

        switch (infoButtonId) {
            case 5:
                fragment = PopupLoadPaperFragment.newInstance(Constants.DeviceType.SPROCKET);
                break;
            case 8:
                fragment = PopupGetConnectedFragment.newInstance(Constants.DeviceType.SPROCKET);
                break;
        }

        return fragment;
    }
}
