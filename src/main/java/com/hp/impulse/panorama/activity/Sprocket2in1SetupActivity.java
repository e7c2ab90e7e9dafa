/*
 * Defines the four setup pages for the SPROCKET_2_IN_1 device type and the popup fragment for each
 * page position. getPopup's position numbers line up with indices in the list getSetupPageItems
 * returns: 0 charge, 1 load paper, 2 camera modes, 3 connect. Entries built with
 * InfoState.ENABLED, indices 0, 1 and 3, are exactly those getPopup returns a fragment for, so any
 * page change must be mirrored in both methods.
 */
package com.hp.impulse.panorama.activity;

import androidx.fragment.app.Fragment;

import com.hp.impulse.panorama.R;
import com.hp.impulse.panorama.fragment.PopupChargeFragment;
import com.hp.impulse.panorama.fragment.PopupGetConnectedFragment;
import com.hp.impulse.panorama.fragment.PopupLoadPaperFragment;
import com.hp.impulse.panorama.fragment.SetupFragment;
import com.hp.impulse.panorama.util.Constants;

import java.util.ArrayList;
import java.util.List;

public class Sprocket2in1SetupActivity extends SetupActivity {

    /**
     * Step names append a 1-based step number to the base; the fourth page, at index 3, uses the
     * name ending in " 4".
     */
    private static final String SCREEN_NAME_SPROCKET_2IN1_BASE = "Setup Wizard - Maui Step";
    private static final String SCREEN_NAME_SPROCKET_2IN1_1 = SCREEN_NAME_SPROCKET_2IN1_BASE + " 1";
    private static final String SCREEN_NAME_SPROCKET_2IN1_2 = SCREEN_NAME_SPROCKET_2IN1_BASE + " 2";
    private static final String SCREEN_NAME_SPROCKET_2IN1_3 = SCREEN_NAME_SPROCKET_2IN1_BASE + " 3";
    private static final String SCREEN_NAME_SPROCKET_2IN1_4 = SCREEN_NAME_SPROCKET_2IN1_BASE + " 4";

    private static final String POPUP_SCREEN_NAME_CHARGE = "Maui Charge Info";
    private static final String POPUP_SCREEN_NAME_LOAD_PAPER = "Maui Load Paper Info";
    /**
     * Empty popup screen name for the camera-modes page, which has no case in getPopup.
     */
    private static final String POPUP_SCREEN_NAME_CAMERA_MODE = "";
    private static final String POPUP_SCREEN_NAME_GET_CONNECTED = "Maui GetConnected Info";


    @Override
    List<SetupPageItem> getSetupPageItems(SetupFragment.NavigationType lastPageNavigationType) {
        List<SetupPageItem> pageItems = new ArrayList<>();
        pageItems.add(new SetupPageItem(SetupFragment.NavigationType.NONE,
                SetupFragment.InfoState.ENABLED,
                SetupFragment.ButtonClickNavigation.NONE,
                R.drawable.setup_sprocket_2in1_charge,
                R.string.charge_power_on,  //titleText
                R.string.to_charge_connect_usb_device_automatically_power_plugged,
                R.string.empty,
                SCREEN_NAME_SPROCKET_2IN1_1,
                POPUP_SCREEN_NAME_CHARGE,
                false,
                R.string.load_paper_sprocket_200,
                R.string.empty,
                R.raw.gif_power_on_device
        ));

        pageItems.add(new SetupPageItem(lastPageNavigationType,
                SetupFragment.InfoState.ENABLED,
                SetupFragment.ButtonClickNavigation.NONE,
                R.drawable.setup_sprocket_2in1_load_paper,
                R.string.load_paper,
                R.string.load_smartsheet_barcode_hp_logos_down,
                R.string.empty,
                SCREEN_NAME_SPROCKET_2IN1_2,
                POPUP_SCREEN_NAME_LOAD_PAPER,
                false,
                R.string.load_paper_sprocket_200,
                R.string.empty,
                R.raw.gif_power_on_device
        ));

        // Index 2 is DISABLED and carries the empty popup screen name, matching getPopup's null
        // for position 2.
        pageItems.add(new SetupPageItem(SetupFragment.NavigationType.NONE,
                SetupFragment.InfoState.DISABLED,
                SetupFragment.ButtonClickNavigation.NONE,
                R.drawable.setup_sprocket_2in1_modes,
                R.string.printer_camera_modes,
                R.string.camera_mode_printer_mode,
                R.string.empty,
                SCREEN_NAME_SPROCKET_2IN1_3,
                POPUP_SCREEN_NAME_CAMERA_MODE,
                false,
                R.string.load_paper_sprocket_200,
                R.string.empty,
                R.raw.gif_power_on_device
        ));

        // Only this last entry is built with true as the tenth argument.
        pageItems.add(new SetupPageItem(SetupFragment.NavigationType.NONE,
                SetupFragment.InfoState.ENABLED,
                SetupFragment.ButtonClickNavigation.NONE,
                R.drawable.setup_sprocket_2in1_connect,
                R.string.get_connected,
                R.string.make_sure_bluetooth_active_and_device_powered,
                R.string.empty,
                SCREEN_NAME_SPROCKET_2IN1_4,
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
            case 0:
                return PopupChargeFragment.newInstance();

            case 1:
                return PopupLoadPaperFragment.newInstance(Constants.DeviceType.SPROCKET_2_IN_1);

            case 3:
                return PopupGetConnectedFragment.newInstance(Constants.DeviceType.SPROCKET_2_IN_1);

            default:
                return null;
        }
    }
}
