/*
 * Builds the SPROCKET_500 setup wizard in one of three shapes chosen by the static flags
 * ApplicationController.isCleansheet and isPaperRoll: a two-page cleaning-sheet flow, a three-page
 * paper-roll flow, or a seven-page full flow running welcome, cleaning, paper roll, calibration
 * and congratulations. getPopup tests the same flags in the same order and maps positions to
 * indices of the list that shape produces, so the flags must keep the same values between building
 * the pages and requesting popups, or positions point into a different list. isCleansheet is
 * checked first, so when both flags are true the cleaning-sheet flow wins.
 */
package com.hp.impulse.panorama.activity;

import androidx.fragment.app.Fragment;

import com.hp.impulse.panorama.ApplicationController;
import com.hp.impulse.panorama.R;
import com.hp.impulse.panorama.fragment.PopupLoadCleaningSheetFragment;
import com.hp.impulse.panorama.fragment.PopupLoadPaperFragment;
import com.hp.impulse.panorama.fragment.SetupFragment;
import com.hp.impulse.panorama.util.Constants;

import java.util.ArrayList;
import java.util.List;

public class SprocketSelectSetupActivity extends SetupActivity {

    /**
     * Only the step-1 name and the charge popup name are passed below; every page in every flow
     * shares those two strings, so they do not tell steps apart.
     */
    private static final String SCREEN_NAME_SPROCKET_SELECT_BASE = "Setup Wizard - Grand Bahama Step";
    private static final String SCREEN_NAME_SPROCKET_SELECT_1 = SCREEN_NAME_SPROCKET_SELECT_BASE + " 1";
    private static final String SCREEN_NAME_SPROCKET_SELECT_2 = SCREEN_NAME_SPROCKET_SELECT_BASE + " 2";
    private static final String SCREEN_NAME_SPROCKET_SELECT_3 = SCREEN_NAME_SPROCKET_SELECT_BASE + " 3";

    private static final String POPUP_SCREEN_NAME_CHARGE = "Grand Bahama Charge Info";
    private static final String POPUP_SCREEN_NAME_LOAD_PAPER = "Grand Bahama Load Paper Info";
    private static final String POPUP_SCREEN_NAME_GET_CONNECTED = "Grand Bahama GetConnected Info";

    @Override
    List<SetupPageItem> getSetupPageItems(final SetupFragment.NavigationType lastPageNavigationType) {
        List<SetupPageItem> pageItems = new ArrayList<>();

        // Cleaning-sheet flow: two pages, load then clean; getPopup returns a cleaning-sheet popup
        // for both positions 0 and 1.
        if(ApplicationController.isCleansheet) {

            // Uses please_hold_on in the twelfth slot, where the full flow's matching page at
            // index 1 uses remember_to.
            pageItems.add(new SetupPageItem(
                    lastPageNavigationType,
                    SetupFragment.InfoState.DISABLED,
                    SetupFragment.ButtonClickNavigation.NONE,
                    R.drawable.icclean_sheet,
                    R.string.loadcleaning1,  //titleText
                    R.string.remove_the_cover,
                    R.string.feed_the_cleaning,
                    SCREEN_NAME_SPROCKET_SELECT_1,
                    POPUP_SCREEN_NAME_CHARGE,
                    false,
                    R.string.empty,
                    R.string.please_hold_on,
                    R.raw.gif_load_cleaning_sheet
            ));


            pageItems.add(new SetupPageItem(
                    lastPageNavigationType,
                    SetupFragment.InfoState.DISABLED,
                    SetupFragment.ButtonClickNavigation.NONE,
                    R.drawable.ic_close_cover,
                    R.string.clean_printer,  //titleText
                    R.string.close_top_cover,
                    R.string.the_cleaning_sheet,
                    SCREEN_NAME_SPROCKET_SELECT_1,
                    POPUP_SCREEN_NAME_CHARGE,
                    false,
                    R.string.empty,
                    R.string.empty,
                    R.raw.gif_close_cover
            ));
        }else if(ApplicationController.isPaperRoll){
            // Paper-roll flow: the same three pages, with identical arguments and order, as
            // indices 3 to 5 of the full flow, so here index 1 is the load_paper_500 page.
            pageItems.add(new SetupPageItem(
                    lastPageNavigationType,
                    SetupFragment.InfoState.DISABLED,
                    SetupFragment.ButtonClickNavigation.NONE,
                    R.drawable.ic_close_cover,
                    R.string.prepare_paper,  //titleText
                    R.string.twist_the_cap,
                    R.string.place_paper_roll,
                    SCREEN_NAME_SPROCKET_SELECT_1,
                    POPUP_SCREEN_NAME_CHARGE,
                    false,
                    R.string.twist_the_cap_back,
                    R.string.empty,
                    R.raw.gif_prepare_paper_roll
            ));

            pageItems.add(new SetupPageItem(
                    lastPageNavigationType,
                    SetupFragment.InfoState.DISABLED,
                    SetupFragment.ButtonClickNavigation.NONE,
                    R.drawable.readypaperroll,
                    R.string.load_paper_500,  //titleText
                    R.string.feed_edge_of,
                    R.string.reinsert_the,
                    SCREEN_NAME_SPROCKET_SELECT_1,
                    POPUP_SCREEN_NAME_CHARGE,
                    false,
                    R.string.empty,
                    R.string.empty,
                    R.raw.gif_load_paper_roll
            ));

            pageItems.add(new SetupPageItem(
                    lastPageNavigationType,
                    SetupFragment.InfoState.DISABLED,
                    SetupFragment.ButtonClickNavigation.NONE,
                    R.drawable.loadpaper,
                    R.string.calibrate_printer,  //titleText
                    R.string.close_top_cover,
                    R.string.printer_will_automatically,
                    SCREEN_NAME_SPROCKET_SELECT_1,
                    POPUP_SCREEN_NAME_CHARGE,
                    false,
                    R.string.cut_the_calibration,
                    R.string.empty,
                    R.raw.gif_calibrate_printer
            ));

        }else {
            // Full flow, seven pages: index 0 welcome, 1 and 2 cleaning sheet, 3 to 5 paper roll
            // and calibration, 6 congratulations; getPopup gives fragments only for positions 1
            // and 4.
            pageItems.add(new SetupPageItem(
                    lastPageNavigationType,
                    SetupFragment.InfoState.DISABLED,
                    SetupFragment.ButtonClickNavigation.NONE,
                    R.drawable.ic_welcomes,
                    R.string.welcome_sprocket,  //titleText
                    R.string.plug_in_the,
                    R.string.press_and_hold,
                    SCREEN_NAME_SPROCKET_SELECT_1,
                    POPUP_SCREEN_NAME_CHARGE,
                    false,
                    R.string.empty,
                    R.string.empty,
                    R.raw.gif_power_on_device
            ));
            // Same text resources as the cleaning-sheet flow's first page, but a different
            // drawable and remember_to in the twelfth slot.
            pageItems.add(new SetupPageItem(
                    lastPageNavigationType,
                    SetupFragment.InfoState.DISABLED,
                    SetupFragment.ButtonClickNavigation.NONE,
                    R.drawable.ic_charge_power_on_500,
                    R.string.loadcleaning1,  //titleText
                    R.string.remove_the_cover,
                    R.string.feed_the_cleaning,
                    SCREEN_NAME_SPROCKET_SELECT_1,
                    POPUP_SCREEN_NAME_CHARGE,
                    false,
                    R.string.empty,
                    R.string.remember_to,
                    R.raw.gif_load_cleaning_sheet
            ));

            // Matches the cleaning-sheet flow's second page except for the drawable.
            pageItems.add(new SetupPageItem(
                    lastPageNavigationType,
                    SetupFragment.InfoState.DISABLED,
                    SetupFragment.ButtonClickNavigation.NONE,
                    R.drawable.icclean_sheet,
                    R.string.clean_printer,  //titleText
                    R.string.close_top_cover,
                    R.string.the_cleaning_sheet,
                    SCREEN_NAME_SPROCKET_SELECT_1,
                    POPUP_SCREEN_NAME_CHARGE,
                    false,
                    R.string.empty,
                    R.string.empty,
                    R.raw.gif_close_cover
            ));

            pageItems.add(new SetupPageItem(
                    lastPageNavigationType,
                    SetupFragment.InfoState.DISABLED,
                    SetupFragment.ButtonClickNavigation.NONE,
                    R.drawable.ic_close_cover,
                    R.string.prepare_paper,  //titleText
                    R.string.twist_the_cap,
                    R.string.place_paper_roll,
                    SCREEN_NAME_SPROCKET_SELECT_1,
                    POPUP_SCREEN_NAME_CHARGE,
                    false,
                    R.string.twist_the_cap_back,
                    R.string.empty,
                    R.raw.gif_prepare_paper_roll
            ));

            pageItems.add(new SetupPageItem(
                    lastPageNavigationType,
                    SetupFragment.InfoState.DISABLED,
                    SetupFragment.ButtonClickNavigation.NONE,
                    R.drawable.readypaperroll,
                    R.string.load_paper_500,  //titleText
                    R.string.feed_edge_of,
                    R.string.reinsert_the,
                    SCREEN_NAME_SPROCKET_SELECT_1,
                    POPUP_SCREEN_NAME_CHARGE,
                    false,
                    R.string.empty,
                    R.string.empty,
                    R.raw.gif_load_paper_roll
            ));

            pageItems.add(new SetupPageItem(
                    lastPageNavigationType,
                    SetupFragment.InfoState.DISABLED,
                    SetupFragment.ButtonClickNavigation.NONE,
                    R.drawable.loadpaper,
                    R.string.calibrate_printer,  //titleText
                    R.string.close_top_cover,
                    R.string.printer_will_automatically,
                    SCREEN_NAME_SPROCKET_SELECT_1,
                    POPUP_SCREEN_NAME_CHARGE,
                    false,
                    R.string.cut_the_calibration,
                    R.string.empty,
                    R.raw.gif_calibrate_printer
            ));


            // Last page: empty resources in the sixth and seventh slots, with you_are_now in the
            // twelfth.
            pageItems.add(new SetupPageItem(
                    lastPageNavigationType,
                    SetupFragment.InfoState.DISABLED,
                    SetupFragment.ButtonClickNavigation.NONE,
                    R.drawable.cloaseclover2,
                    R.string.congratulations,  //titleText
                    R.string.empty,
                    R.string.empty,
                    SCREEN_NAME_SPROCKET_SELECT_1,
                    POPUP_SCREEN_NAME_CHARGE,
                    false,
                    R.string.empty,
                    R.string.you_are_now,
                    R.raw.gif_congratulations
            ));


        }

        return pageItems;
    }

    @Override
    Fragment getPopup(int position) {

        if(ApplicationController.isCleansheet) {
            switch (position) {
                case 0:
                    // Both pages of the cleaning-sheet flow get a cleaning-sheet popup; position 2
                    // and beyond, or negatives, give null.
                    return PopupLoadCleaningSheetFragment.newInstance(Constants.DeviceType.SPROCKET_500);

                case 1:
                    return PopupLoadCleaningSheetFragment.newInstance(Constants.DeviceType.SPROCKET_500);

                default:
                    return null;
            }
        }else if(ApplicationController.isPaperRoll){

            switch (position) {

                // Position 1 is the load_paper_500 page; prepare at 0 and calibrate at 2 get null.
                case 1:
                   return PopupLoadPaperFragment.newInstance(Constants.DeviceType.SPROCKET_500);


                default:
                    return null;
            }
        }else {

            switch (position) {
                // Position 1 is the first cleaning-sheet page and 4 the load_paper_500 page; the
                // other five positions of the seven-page list get null.
                case 1:
                    return PopupLoadCleaningSheetFragment.newInstance(Constants.DeviceType.SPROCKET_500);

                case 4:
                    return PopupLoadPaperFragment.newInstance(Constants.DeviceType.SPROCKET_500);

                default:
                    return null;
            }
        }

    }
}
