/*
 * Named string constants for analytics reporting, grouped into nested holder classes by role:
 * screen names, stored preference names, event names, event parameter names and values, and menu
 * items, plus a few standalone values. None of these classes has behaviour or instance state, and
 * callers read the static final fields directly. String constants initialised from literals are
 * compile-time constants, so their values are inlined into the code that uses them, and a changed
 * value only takes effect in callers that are recompiled. Several strings recur across groups, so
 * a value alone does not tell which group it came from.
 */
package com.hp.impulselib.util;

public class AppCopilotAnalyticsConstants {

    /**
     * Screen names. Most values are lower snake_case, but some are class-style CamelCase names.
     * String equality is case-sensitive, so any comparison must match the value exactly as
     * written.
     */
    public static class Screens {

        //Main flow for Login Screens
        public static final String SCREEN_LOGIN = "login";
        /**
         * "sign_up" is also the value of Events.EVENT_SIGN_UP, just as "login" is shared with
         * Events.EVENT_LOGIN, so code that mixes screen and event names in one place cannot tell
         * these pairs apart by value.
         */
        public static final String SCREEN_SIGNUP = "sign_up";
        public static final String SCREEN_SPLASH = "splash";
        public static final String SCREEN_APP_BLOCK = "app_block";
        /**
         * "accept_terms", and two lines down "forgot_password", reappear unchanged as event names
         * in Events.
         */
        public static final String SCREEN_ACCEPT_TERMS = "accept_terms";
        public static final String SCREEN_TERMS_CONDITION = "terms_conditions";
        public static final String SCREEN_FORGOT_PASSWORD = "forgot_password";
        //Add Printer Flow Screens
        public static final String SCREEN_WELCOME = "wel_come";
        /**
         * Same value as MenuItems.ORDER_PAPER.
         */
        public static final String SCREEN_ORDER_PAPER = "order_paper";
        public static final String SCREEN_TUTORIAL = "tutorial";
        public static final String SCREEN_FIND_YOUR_DEVICE = "find_your_device";
        public static final String SCREEN_SELECT_YOUR_DEVICE = "select_your_device";
        /**
         * Same value as Events.EVENT_THING_CONNECTED.
         */
        public static final String SCREEN_THING_CONNECTED = "thing_connected";
        /**
         * Unlike its neighbours, this value is a CamelCase class-style name rather than
         * snake_case.
         */
        public static final String SCREEN_BASE_CONNECTED_ACTIVITY = "BaseConnectedActivity";
        //Gallery Screens
        public static final String SCREEN_GALLERY = "gallery";
        public static final String SCREEN_PHOTO = "photo";
        //Editor Screens
        public static final String SCREEN_IMGLY_EDITOR = "imgly_editor_screen";
        public static final String SCREEN_FRAME = "frames_screen";
        public static final String SCREEN_STICKER = "stickers_screen";
        public static final String SCREEN_PREVIEW = "preview_screen";
        public static final String SCREEN_SET_PAPER_LENGTH = "set_paper_length_screen";
        /**
         * This value differs from both SCREEN_PREVIEW and SCREEN_PRINT_PREVIEW, so the three
         * preview screens report under three separate names and are not interchangeable.
         */
        public static final String SCREEN_PREVIEW_PRINT = "print_priview_screen";
        public static final String SCREEN_ADJUST_COLOR = "adjust_colors";
        public static final String SCREEN_BASE = "base";
        public static final String SCREEN_CANVAS_ADJUST = "canvas_adjust_screen";
        //Collage Screens
        public static final String SCREEN_CREATE_COLLAGE = "create_collage";
        public static final String SCREEN_CREATE_COLLAGE_SELECT_LAYOUT = "create_collage_select_layout";
        //Menu Screens
        public static final String SCREEN_MANAGE_PRINTERS = "manage_printers";
        public static final String SCREEN_DEVICE_INFO = "device_info";
        public static final String SCREEN_PRINT_AREA = "select_print_area";
        public static final String SCREEN_PRINT_PREVIEW = "print_preview";
        public static final String SCREEN_CAMERA = "camera";
        public static final String SCREEN_CAMERA_ACCESS = "camera_access";
        public static final String SCREEN_IMAGE_PREVIEW = "image_preview";


        /**
         * The screen names from here on mix CamelCase values ("SideBarMenu", "FetchInfoAgent")
         * with snake_case ones, and "edit_photo" also equals Events.EVENT_EDIT_PHOTO.
         */
        public static final String SCREEN_SIDE_BAR_MENU = "SideBarMenu";
        public static final String SCREEN_EDIT_PHOTO = "edit_photo";
        public static final String SCREEN_FETCH_INFO_AGENT = "FetchInfoAgent";
        public static final String SCREEN_SETTINGS = "settings";
    }

    /**
     * Relative font file paths, one bold and one regular. They are plain strings, so a wrong path
     * only shows up when a caller tries to load the file.
     */
    public static final String TYPEFACEBOLD = "fonts/NotoSans-Bold.ttf";
    public static final String TYPEFACEREGULAR = "fonts/NotoSans-Regular.ttf";
    /**
     * Its value equals its field name, so the constant and the literal "KEY_FROM" are
     * interchangeable in any lookup.
     */
    public static final String KEY_FROM = "KEY_FROM";

    /**
     * The only int constant in this file, since every other constant is a String, so by type it
     * cannot stand in for any of the names in SharePreferenceNames.
     */
    public static class SharePreferenceKeys {
        public static final int IS_FROM_LOGIN_SCREEN = 10200;
    }

    /**
     * Stored preference names. A lookup matches the string value, not the field name, so renaming
     * a field is harmless, while editing a value makes it miss anything saved under the old one.
     * Values follow no single pattern: some are lower case and differ from their field names
     * (ISPERMSSIONONHOMEDONE holds "ispermissiondonehome"), while others repeat the field name in
     * upper case.
     */
    public static class SharePreferenceNames {

        public static final String ISFROMMAIN = "isfrommain";
        public static final String ISQUICKTIPS = "isquicktips";
        public static final String ISCLEANSHEETPOPUP = "iscleansheet";
        public static final String ISANOTHERACTIVITYSHOWPOPUP = "isanotheractivityshowpopup";
        public static final String ISPERMSSIONONHOMEDONE = "ispermissiondonehome";
        public static final String CONNECTPOPUP = "connectpopup";
        public static final String ISHOMESCREENSELECTION = "ishomeselection";
        public static final String PRIVACYDONE = "privacyDone";
        public static final String SIGNUPDONE = "signupdone";
        public static final String ONBOARDDINESCREENDONE = "onboardngscreendone";
        /**
         * The three onboarding flags (started, started for firmware, completed) are separate
         * names, each stored and read on its own.
         */
        public static final String IS_ONBOARDING_COMPLETED = "IS_ONBOARDING_COMPLETED";
        public static final String IS_ONBOARDING_STARTED = "IS_ONBOARDING_STARTED";
        public static final String IS_ONBOARDING_STARTED_FIRMWARE = "IS_ONBOARDING_STARTED_FIRMWARE";
        public static final String CATALOG_VERSION = "CATALOG_VERSION";
        public static final String APP_UPDATE_NO_DATE = "APP_UPDATE_NO_DATE";
        //First time constant
        public static final String KEY_JOIN_ZIP = "KEY_JOIN_ZIP";
        public static final String KEY_FIRST_TIME = "KEY_FIRST_TIME";
        public static final String KEY_IS_LOGIN_FIRSTTIME = "KEY_IS_LOGIN_FIRSTTIME";
        public static final String KEY_IS_LOGIN_NEXTTIME = "KEY_IS_LOGIN_NEXTTIME";
        public static final String KEY_IS_ILLDO_IT_LATER_FIRSTTIME = "KEY_IS_ILLDO_IT_LATER_FIRSTTIME";
        public static final String KEY_IS_ILLDO_IT_LATER_NEXTTIME = "KEY_IS_ILLDO_IT_LATER_NEXTTIME";
        public static final String NON_REG_USER = "NON_REG_USER";
        public static final String REG_USER = "REG_USER";
        public static final String USER_ELEVATE = "USER_ELEVATE";
        /**
         * Here USER_EMAIL is "USER_EMAIL", while Parameters.USER_EMAIL is "user_email"; they
         * differ in case and never compare equal.
         */
        public static final String USER_EMAIL = "USER_EMAIL";
        public static final String USER_NAME = "USER_NAME";
        public static final String USER_TYPE = "USER_TYPE";

        public static final String IS_LOGIN_SESSION_EXPIRED = "IS_LOGIN_SESSION_EXPIRED";
        public static final String IS_GUEST_USER_OFFLINE = "IS_GUEST_USER_OFFLINE";
        public static final String IS_AGREE_TERM_CONDITION_NOT_CLICK = "IS_AGREE_TERM_CONDITION_NOT_CLICK";
        public static final String IS_CLICK_ON_ILLDOITLATER = "IS_CLICK_ON_ILLDOITLATER";
        public static final String IS_CLICK_ON_BACK_PRESS = "IS_CLICK_ON_BACK_PRESS";
        public static final String TERMS_CONDITION_CLICKED = "TERMS_CONDITION_CLICKED";
    }

    /**
     * Event names. Most fields carry the EVENT_ prefix and most values are lower snake_case; the
     * two entries at the end break both patterns.
     */
    public static class Events {
        public static final String EVENT_ONBOARDING_STARTED = "onboarding_started";
        public static final String EVENT_ONBOARDING_ENDED = "onboarding_ended";
        public static final String EVENT_PRINTER_STATUS = "printer_status";
        public static final String EVENT_ERROR_REPORT = "error_report";
        public static final String EVENT_CONSUMABLE_USAGE = "consumable_usage";
        public static final String EVENT_TAKE_PHOTO = "take_photo";
        public static final String EVENT_SELECT_ALBUM = "select_album";
        public static final String EVENT_ALBUM_CONNECTED = "album_connected";
        public static final String EVENT_CONNECTION_FAILED = "connection_failed";
        public static final String EVENT_ALBUM_OPENED = "album_opened";
        public static final String EVENT_FIRMWARE_UPGRADE_STARTED = "firmware_upgrade_started";
        public static final String EVENT_FIRMWARE_UPGRADE_COMPLETE = "firmware_upgrade_complete";
        public static final String EVENT_FIRMWARE_UPGRADE_FAILED = "firmware_upgrade_failed";
        public static final String EVENT_CONNECT_ALBUM = "connect_album";
        public static final String EVENT_THING_INFO = "thing_info";
        public static final String EVENT_SAVE_COLLAGE = "save_collage";
        public static final String EVENT_IMAGE_BEST_FIT = "image_best_fit";
        /**
         * Several field names do not match their values word for word: EVENT_IMAGE_SELECT sends
         * "image_selected" and EVENT_TAP_BACK sends "tap_editor_back". When tracing a reported
         * event back to code, search for the value rather than the field name.
         */
        public static final String EVENT_IMAGE_FIT_FILL = "tap_image_fit_or_fill";
        public static final String EVENT_IMAGE_LABEL = "image_label";
        public static final String EVENT_IMAGE_ORIENTATION = "image_orientation";
        public static final String EVENT_IMAGE_SELECT = "image_selected";
        public static final String EVENT_IMAGE_STICKER = "image_sticker";
        public static final String EVENT_IMAGE_TAG = "image_tag";
        public static final String EVENT_LOGIN = "login";
        public static final String EVENT_SILENT_LOGIN = "silent_login";
        public static final String EVENT_LOGOUT = "logout";
        public static final String EVENT_SIGN_UP = "sign_up";
        public static final String EVENT_ADD_NEW_PRINTER = "add_new_printer";
        public static final String EVENT_EDIT_PHOTO = "edit_photo";
        public static final String EVENT_PHOTO_SHARED = "photo_shared";
        public static final String EVENT_GALLERY_LAYOUT = "gallery_layout";
        public static final String EVENT_SORT_GALLERY = "sort_gallery";
        public static final String EVENT_BATTERY_LEVEL = "battery_level";
        public static final String EVENT_PERMISSION_ACCESS = "permission_access";
        public static final String EVENT_ENTER_PREVIEW = "enter_preview";
        public static final String EVENT_PHOTO_PRINTED = "photo_printed";
        public static final String EVENT_PRINT_SIZE = "print_size";
        public static final String EVENT_USER_ENRICHMENT = "user_enrichment";
        public static final String EVENT_TUTORIAL_STARTED = "tutorial_started";
        public static final String EVENT_TUTORIAL_ENDED = "tutorial_ended";
        public static final String EVENT_ACCEPT_TERMS = "accept_terms";
        public static final String EVENT_PERMISSION_DENIED = "permission_denied";
        public static final String EVENT_THING_CONNECTED = "thing_connected";
        public static final String EVENT_THING_CONNECTION_FAILED = "thing_connection_failed";
        public static final String EVENT_FORGOT_PASSWORD = "forgot_password";
        public static final String EVENT_PINCH = "pinch";
        public static final String EVENT_IMAGE_DRAGGING_TOUCH = "image_dragging_by_touch";
        public static final String EVENT_IMAGE_DRAGGING_RULER = "image_dragging_by_ruler";
        /**
         * The CONNECTED suffix in these two field names does not appear in their values,
         * "cleaning_sheet" and "calibration_sheet".
         */
        public static final String EVENT_CLEANING_CONNECTED = "cleaning_sheet";
        public static final String EVENT_CALIBRATING_CONNECTED = "calibration_sheet";
        public static final String EVENT_TAP_NEXT_CANVAS_ADJUST = "tap_next_canvas_adjust";
        public static final String EVENT_TOTAL_PRINT_SIZE = "total_print_size";
        public static final String EVENT_PRINT_COUNT = "print_count";
        public static final String EVENT_TAP_NEXT_PAPER_LENGTH = "tap_next_paper_length";
        public static final String EVENT_TAP_SHARE_PHOTO = "tap_share_photo";
        public static final String EVENT_TAP_STICKER = "tap_sticker";
        public static final String EVENT_TAP_FRAME = "tap_frame";
        public static final String EVENT_TAP_COPIES = "tap_copies_tab";
        public static final String EVENT_TAP_CUSTOM_LENGTH = "tap_custom_length";
        public static final String EVENT_TAP_ONBOARDING_OPTION = "tap_onboarding_option";
        public static final String EVENT_TAP_MENU = "tap_menu";
        public static final String EVENT_TUTORIAL_SKIP = "tutorial_skip";
        public static final String EVENT_TAP_MENU_ITEM = "tap_menu_item";
        public static final String EVENT_ACCOUNT_CREATION_FAILED = "account_creation_failed";
        public static final String EVENT_TAP_PHOTO = "tap_photo";
        public static final String EVENT_TAP_IMAGE_DO_NOT_SAVE = "tap_image_do_not_save";
        public static final String EVENT_TAP_IMAGE_SAVE_TO_GALLERY = "tap_image_save_to_gallery";
        public static final String EVENT_PRINT_FAILED = "print_failed";
        /**
         * This value uses an underscore, while LOGIN_FAILED below holds "login failed" with a
         * space, so the two never compare equal.
         */
        public static final String EVENT_LOGIN_FAILED = "login_failed";
        public static final String EVENT_TAP_CONNECT_DEVICE = "tap_connect_device";
        /**
         * Editor-dialog events carry a "tap_editor_dialog_" prefix in their values even where the
         * field name does not, as here.
         */
        public static final String EVENT_TAP_DONT_PRINT_YET = "tap_editor_dialog_dont_print_yet";
        public static final String EVENT_TAP_BACK = "tap_editor_back";
        public static final String EVENT_TAP_PRINT = "tap_print";
        public static final String EVENT_TAP_CREATE_ACCOUNT = "tap_create_account";
        public static final String EVENT_TAP_CREATE_COLLAGE = "tap_create_collage";
        public static final String EVENT_TAP_PRINT_PREVIEW = "tap_print_preview";
        public static final String EVENT_TAP_LOGIN = "tap_login";
        public static final String EVENT_TAP_PRINT_BLANK_SHEET = "tap_editor_dialog_print_blank_sheet";
        public static final String EVENT_TAP_EDIT_PHOTO = "tap_edit_photo";
        public static final String EVENT_TAP_SHARE = "tap_share";
        public static final String EVENT_TAP_PURCHASE_PAPER = "tap_purchase_paper";
        public static final String EVENT_TAP_PRINT_BUTTON = "tap_editor_print_button";
        public static final String EVENT_TAP_TILES = "tap_tiles";
        public static final String EVENT_TAP_GOTO_PRINT_CHECKBOX_BUTTON = "tap_editor_dialog_goto_print_checkbox_button";
        public static final String EVENT_TAP_GOTO_PRINT_CANCEL_BUTTON = "tap_editor_dialog_goto_print_cancel_button";
        public static final String EVENT_TAP_GOTO_PRINT_OK_BUTTON= "tap_editor_dialog_goto_print_ok_button";
        /**
         * EVENT_TAP_ADD_TO_QUEUE_CANCEL sends the printer-not-connected dialog's cancel-button
         * name rather than a queue-related one.
         */
        public static final String EVENT_TAP_ADD_TO_QUEUE_CANCEL= "tap_dialog_printer_not_connected_cancel_button";
        public static final String EVENT_TAP_ADD_TO_QUEUE= "tap_dialog_add_to_queue_button";

        /**
         * Has no EVENT_ prefix but is grouped with the event names.
         */
        public static final String SUCCESS_ELEVATE_ANONYMOUS = "successful_elevate_anonymous";

        //Public final String for failed login
        public static final String LOGIN_FAILED = "login failed";

    }

    /**
     * Names and values attached to events as parameters.
     */
    public static class Parameters {
        //Public final Strings for Printer stats parameters
        public static final String CONSUMABLE_TYPE = "paper";
        /**
         * Three connection-state values, distinct from each other and from every event name.
         */
        public static final String PRINTER_STATUS_CONNECTED = "printer_status_connected";
        public static final String PRINTER_STATUS_CONNECTING = "printer_status_connecting";
        public static final String PRINTER_STATUS_DISCONNECTED = "printer_status_disconnected";
        //Public final Strings for printer name
        public static final String SPROCKET = "XX";
        /**
         * All but one of the printer-name constants in this block, this one included, share a
         * single identical value, so comparing a reported name by value cannot tell those apart.
         */
        public static final String SPROCKET_PLUS = "XX";
        public static final String SPROCKET_SELECT = "XX";
        public static final String SPROCKET_200 = "XX";
        public static final String SPROCKET_400 = "XX";
        public static final String SPROCKET_500 = "HP Sprocket Panorama";
        public static final String SPROCKET_2_IN_1 = "XX";
        public static final String SPROCKET_STUDIO = "XX";
        /**
         * Sits under the printer-name heading but holds a calibration parameter name, not a
         * printer name.
         */
        public static final String CALIBRATING_CODE = "calibrating_code";
        //Public final String for photo count parameters
        public static final String IMAGE_PORTRAIT = "image_portrait";
        public static final String IMAGE_LANDSCAPE = "image_landscape";
        public static final String GALLERY_IMAGE_SELECTED = "gallery_image_selected";
        public static final String BLANK_CANVAS_SELECTED = "blank_canvas_selected";
        //Public final String for image height in inches parameters
        public static final String IMAGE_INCH = "image_height_inch";
        //Public final String for user email
        public static final String USER_EMAIL = "user_email";
        public static final String USER_ID = "user_id";
      //Public final String for menu items
        public static final String BUY_PAPER = "buy_paper";
        public static final String EXPLORE = "explore";
        /**
         * Values do not always echo the field name: HOW_TO_HELP sends "faq" and LEGAL_PRIVACY
         * sends "terms". Camel-case values also sit beside snake_case ones in this group.
         */
        public static final String HOW_TO_HELP = "faq";
        public static final String FRIENDS_SPROCKET = "friendsSprocket";
        public static final String MY_SPROCKET = "mySprocket";
        public static final String ACCOUNT_SETTINGS = "account_settings";
        public static final String LEGAL_PRIVACY = "terms";
        public static final String APP_SETTINGS = "app_settings";
        /**
         * MANAGE_PRINTER and MANAGE_PRINTERS differ by one letter in name but hold different
         * values: "manage_printers" (also the SCREEN_MANAGE_PRINTERS value) versus the spaced,
         * capitalised "Manage Printers".
         */
        public static final String MANAGE_PRINTER = "manage_printers";
        public static final String PRINT_QUEUE= "print_queue";
        public static final String MANAGE_PRINTERS = "Manage Printers";

    }

    /**
     * Inside this file the simple name Constants means this nested class, but elsewhere in the
     * package it resolves to the top-level Constants interface, so outside code must write
     * AppCopilotAnalyticsConstants.Constants. PAPER repeats the "paper" value of
     * Parameters.CONSUMABLE_TYPE.
     */
    public static class Constants {
        public static final String PAPER= "paper";
        public static final String BATTERY_STATUS_KEY = "battery_status";
    }

    /**
     * Menu item names. "order_paper" repeats Screens.SCREEN_ORDER_PAPER and "logout" repeats
     * Events.EVENT_LOGOUT.
     */
    public static class MenuItems {
    public static final String SHARE = "share_settings";
    public static final String ORDER_PAPER = "order_paper";
    public static final String FIRMWARE = "firmware";
    public  static final String TIPS = "tips";
    public static final String JOIN_SPROCKET = "join_sprocket";
    public  static final String LEGAL = "legal";
    public  static final String ABOUT = "about";
    public static final String SUPPORT = "support";
    public static final String LOGOUT= "logout";
    }



}
