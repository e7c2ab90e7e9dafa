/*
 * Supplies the Sprocket Studio setup wizard pages and their info popups, overriding the same two
 * SetupActivity hooks as the other device flows. getSetupPageItems returns a new four-page list in
 * display order: plug in and power on, load paper, install cartridge, get connected. Page screen
 * names use the "Luzon" prefix with step numbers 1, 2, 3 and 5. getPopup maps info-button ids to
 * popup fragments built with DeviceType.SPROCKET_STUDIO.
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

public class SprocketStudioSetupActivity extends SetupActivity{

    /**
     * Step names are this prefix plus a step number; for example, the last page's name is "Setup
     * Wizard - Luzon Step 5".
     */
    private static final String SCREEN_NAME_SPROCKET_STUDIO_BASE = "Setup Wizard - Luzon Step";
    private static final String SCREEN_NAME_SPROCKET_STUDIO_1 = SCREEN_NAME_SPROCKET_STUDIO_BASE + " 1";
    private static final String SCREEN_NAME_SPROCKET_STUDIO_2 = SCREEN_NAME_SPROCKET_STUDIO_BASE + " 2";
    private static final String SCREEN_NAME_SPROCKET_STUDIO_3 = SCREEN_NAME_SPROCKET_STUDIO_BASE + " 3";
    private static final String SCREEN_NAME_SPROCKET_STUDIO_4 = SCREEN_NAME_SPROCKET_STUDIO_BASE + " 4";
    private static final String SCREEN_NAME_SPROCKET_STUDIO_5 = SCREEN_NAME_SPROCKET_STUDIO_BASE + " 5";
    private static final String POPUP_SCREEN_NAME_LOAD_PAPER = "Luzon Load Paper Info";
    private static final String POPUP_SCREEN_NAME_INSTALL_CARTRIDGE = "Luzon Load Paper Info";
    private static final String POPUP_SCREEN_NAME_CHECK_PRINTER = "";
    private static final String POPUP_SCREEN_NAME_GET_CONNECTED = "Luzon GetConnected Info";
    private static final String POPUP_SCREEN_NAME_CHARGE = "";

    @Override
    List<SetupPageItem> getSetupPageItems(SetupFragment.NavigationType type) {
        List<SetupPageItem> pageItems = new ArrayList<>();
        // Unlike the Sprocket flow, the first page takes the caller's navigation type and uses
        // ButtonClickNavigation.MORE. It also fills the third text slot with a secondary prompt,
        // and its info stays disabled.
        pageItems.add(
                new SetupPageItem(
                        type,
                        SetupFragment.InfoState.DISABLED,
                        SetupFragment.ButtonClickNavigation.MORE,
                        R.drawable.setup_sprocket_studio_charge,
                        R.string.plugin_power_on,
                        R.string.luzon_connect_the_power_cord,
                        R.string.luzon_do_you_have_a_sprocket_studio,
                        SCREEN_NAME_SPROCKET_STUDIO_1,
                        POPUP_SCREEN_NAME_CHARGE,false,R.string.load_paper_sprocket_200, R.string.empty, R.raw.gif_power_on_device));

        // The load-paper and cartridge pages fix navigation to NONE, enable info, and put a
        // handling caution in the third text slot.
        pageItems.add(
                new SetupPageItem(
                        SetupFragment.NavigationType.NONE,
                        SetupFragment.InfoState.ENABLED,
                        SetupFragment.ButtonClickNavigation.NONE,
                        R.drawable.setup_sprocket_studio_load_paper,
                        R.string.load_paper,
                        R.string.luzon_lift_the_paper_tray,
                        R.string.luzon_be_careful_not_to_touch,
                        SCREEN_NAME_SPROCKET_STUDIO_2,
                        POPUP_SCREEN_NAME_LOAD_PAPER, false,R.string.load_paper_sprocket_200, R.string.empty, R.raw.gif_power_on_device));

        pageItems.add(
                new SetupPageItem(
                        SetupFragment.NavigationType.NONE,
                        SetupFragment.InfoState.ENABLED,
                        SetupFragment.ButtonClickNavigation.NONE,
                        R.drawable.luzon_install_cartridge,
                        R.string.luzon_install_cartridge,
                        R.string.luzon_open_the_printer_side_door,
                        R.string.luzon_do_not_touch_the_film_on_cartridge,
                        SCREEN_NAME_SPROCKET_STUDIO_3,
                        POPUP_SCREEN_NAME_INSTALL_CARTRIDGE,false,R.string.load_paper_sprocket_200, R.string.empty, R.raw.gif_power_on_device));

        // The final page uses the step-5 screen name. As in the Sprocket flow, it is the only page
        // that passes true for the boolean argument.
        pageItems.add(
                new SetupPageItem(
                        SetupFragment.NavigationType.NONE,
                        SetupFragment.InfoState.ENABLED,
                        SetupFragment.ButtonClickNavigation.NONE,
                        R.drawable.setup_sprocket_studio_connect,
                        R.string.get_connected,
                        R.string.connect_mobile_to_printer,
                        R.string.empty,
                        SCREEN_NAME_SPROCKET_STUDIO_5,
                        POPUP_SCREEN_NAME_GET_CONNECTED,true,R.string.load_paper_sprocket_200, R.string.empty, R.raw.gif_power_on_device));

        return pageItems;
    }

    @Override
    Fragment getPopup(int infoButtonId) {
        // Ids 1 and 2 both open the load-paper popup, and id 4 opens the get-connected popup.
        // Every other id, including 3, returns null.
        Fragment fragment = null;

        switch (infoButtonId) {
            case 1:
                fragment = PopupLoadPaperFragment.newInstance(Constants.DeviceType.SPROCKET_STUDIO);
                break;
            case 2:
                fragment = PopupLoadPaperFragment.newInstance(Constants.DeviceType.SPROCKET_STUDIO);
                break;
            case 4:
                fragment = PopupGetConnectedFragment.newInstance(Constants.DeviceType.SPROCKET_STUDIO);
                break;
        }

        return fragment;
    }
}
