/*
 * Collects app-wide constants in one interface, so every field is implicitly public, static and
 * final, and any class can read them directly. Most fields are strings whose exact text must match
 * wherever two parts of the app use the same one. The rest are fixed numbers, a color, a set and
 * several enums that pair each constant with an int code. FirmwareApplyUpdateStatus is the only
 * part tied to storage: it writes its int code under FW_APPLY_UPDATE through StoreUtil and maps a
 * stored code back with fromInt, so reading and writing depend on the same numbers. DeviceType
 * converts plain ints and SprocketDeviceType values into the app's device types.
 */
package com.hp.impulse.panorama.util;

import android.content.Context;
import android.graphics.Color;

import com.hp.impulselib.device.SprocketDeviceType;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public interface Constants {

    /**
     * Each constant carries an int code, which is the value that gets stored, and a modal flag.
     * The codes -1, 1, 2, 3 and 4 skip 0 and are all distinct, so fromInt finds at most one match.
     */
    enum FirmwareApplyUpdateStatus {

        DO_NOT_SHOW(-1, false),
        FIRST_APP_LAUNCH(1, false),
        SECOND_APP_LAUNCH(2, false),
        /**
         * The only constant whose modal flag starts out true.
         */
        MUST_SHOW(3, true),
        WAITING(4, false);

        /**
         * Not final: setStatus changes the code on the one shared enum constant for the whole
         * process. That also changes what fromInt matches and what setCurrentStatus writes.
         */
        private int status;

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        /**
         * Mutable like status, so setMustShowModal changes the flag for every holder of that
         * constant.
         */
        private boolean mustShowModal;

        public boolean mustShowModal() {
            return mustShowModal;
        }

        public void setMustShowModal(boolean mustShowModal) {
            this.mustShowModal = mustShowModal;
        }

        FirmwareApplyUpdateStatus(int status, boolean mustShowModal) {
            this.status = status;
            this.mustShowModal = mustShowModal;
        }

        /**
         * Compares the stored code, not the ordinal, and any unmatched number falls back to
         * DO_NOT_SHOW. For example, fromInt(3) returns MUST_SHOW, while fromInt(0) or fromInt(5)
         * returns DO_NOT_SHOW.
         */
        public static FirmwareApplyUpdateStatus fromInt(int i) {
            for (FirmwareApplyUpdateStatus type : values()) {
                if (type.status == i) {
                    return type;
                }
            }
            return DO_NOT_SHOW;
        }

        /**
         * Every branch, including default, returns MUST_SHOW, so the result does not depend on
         * current. A null argument throws NullPointerException when the switch reads it.
         */
        public static FirmwareApplyUpdateStatus getNextSate(FirmwareApplyUpdateStatus current) {
            switch (current) {
                case DO_NOT_SHOW:
                    return MUST_SHOW;
                case FIRST_APP_LAUNCH:
                    return MUST_SHOW;
                case SECOND_APP_LAUNCH:
                    return MUST_SHOW;
                case MUST_SHOW:
                    return MUST_SHOW;
                case WAITING:
                    return MUST_SHOW;
                default:
                    return MUST_SHOW;
            }
        }

        public static FirmwareApplyUpdateStatus getCurrentStatus(Context context) {
            // Reads the stored int under FW_APPLY_UPDATE, passing DO_NOT_SHOW's code (-1) as the
            // default argument, then maps it through fromInt. Any code that no constant owns comes
            // back as DO_NOT_SHOW.
            FirmwareApplyUpdateStatus current = FirmwareApplyUpdateStatus.fromInt(StoreUtil.getValue(FW_APPLY_UPDATE, FirmwareApplyUpdateStatus.DO_NOT_SHOW.getStatus(), context));
            Log.d("SPROCKET_LOG", "FirmwareApplyUpdateStatus:getCurrentStatus:249 FW_UPGRADE " + current);
            return current;
        }

        public static void setCurrentStatus(FirmwareApplyUpdateStatus current, Context context) {
            Log.d("SPROCKET_LOG", "FirmwareApplyUpdateStatus:setCurrentStatus:254 FW_UPGRADE " + current);
            // Stores only the int code, not the constant's name, so getCurrentStatus recovers the
            // same constant only while that code still belongs to it. A null current throws at
            // getStatus().
            StoreUtil.savePair(FW_APPLY_UPDATE, current.getStatus(), context);
        }
    }

    // App
    String SPROCKET = "panorama";
    int FIXED_WIDTH = 2;
    String OS_TYPE = "os_type";
    String COUNTRY_CODE = "country_code";
    String APP_VERSION = "app_version";
    /**
     * SimpleDateFormat-style pattern in which T and Z are quoted literals. The Z is therefore
     * written and expected as a fixed letter, no zone offset is produced or parsed, and the time
     * zone comes from whichever formatter applies the pattern.
     */
    String DATE_PATTERNS = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'";
    /**
     * Abbreviated month name, two-digit day, then a 12-hour hour without a leading zero, minutes
     * and an AM/PM marker. The month and marker text follow the formatter's locale.
     */
    String DATE_FORMAT_QUEUEITEM = "MMM dd, h:mm a";
    String DEVICE_ID = "device_id";
    String IMAGE_DIRECTORY = "imageDir";
    String DEVICE_STATUS = "device_status";
    String SMARTSHEET_SCAN_COUNT = "smartsheet_scan_count";
    /**
     * The leading space lets it follow a source name directly: CAMERA plus this gives Camera Tag.
     */
    String PRINT_METRICS_PHOTO_SOURCE_TAG = " Tag";
    String PAPER_SIZE_CHECK = "paper_size_check";

    /**
     * Matches a local part of letters, digits and ._%+-, then @, a domain of letters, digits, dots
     * and hyphens, and a final dot followed by two to four letters. The doubled backslash is the
     * Java escape for the regex \. token. Matched against the whole input, an address whose last
     * label has six letters fails.
     */
    String EMAIL_PATTERN = "[A-Z0-9a-z._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,4}";
    /**
     * The concatenation appends a space, so space is one of the listed characters. Several
     * symbols, such as + and ¿, occur more than once in the literal.
     */
    String INVALID_CHARACTER = ".+×÷=/-£¥¤§$%&€∆∑₤₩¤«¢¿#+×÷=/€£¥₩!@#$%^&*()-'\":;,?`~\\|<>{}[]°•○●□■♤♡◇♧☆▪¤《》¡¿?￠·" + " ";

    String FIRST_TIME_OPEN_APP_KEY = "first_time_open_app";
    String GALLERY_PERMISSION_MODAL = "GALLERY_PERMISSION_MODAL";
    String GSF_INVITE_SHARE_TOKEN = "gsf_invite_share_token";
    String GSF_INVITE_SHARE_ERROR = "gsf_invite_share_error";
    String GO_TO_PRINT_POPUP_CURRENT_COUNT = "GO_TO_PRINT_POPUP_CURRENT_COUNT";
    int GO_TO_PRINT_POPUP_FINAL_COUNT = 20;

    String UPDATE_NOTICE_OPEN_APP_KEY = "update_notice_open";

    /**
     * The text is in day/month/year order with slashes, so parsing it needs a dd/MM/yyyy pattern;
     * the ISO-style DATE_PATTERNS would not accept it.
     */
    String MOTHERS_DAY_LAST_DAY = "13/05/2021";

    String INSTAGRAM_LOGOUT_REQUEST = "instagram_logout_request";
    String INSTAGRAM_VIDEO_URL_POSTFIX = "&_nc_rid";

    String APP_REVIEW_INVALIDATE_ERROR = "app_review_invalidate_error";
    String AMOUNT_PRINTS_FOR_APP_REVIEW = "amount_prints_for_app_review";
    String IS_FIRST_TIME_SNACKBAR = "is_first_time_snackbar";
    int NUMBER_OF_PHOTOS_SPINNER = 6;

    String JPEG_FILE_FORMAT = ".jpg";
    String PREF_INBOX = "INBOX_NEW_MESSAGES";
    int BASE_RATIO = 300;

    int QUEUE_MAX_PRINT_COUNT = 20;
    String IMAGE_RECEIVED_INAPP_TYPE_VALUE = "image_received_type";
    int IMAGE_MIN_RATIO = 1;
    int BACK_TO_TOP_TOOLTIP_PERCENTAGE = 3;
    double IMAGE_PHOTOBOOTH_RATIO = 7.7;
    String IS_GO_TO_PRINT_CHECKED = "IS_GO_TO_PRINT_CHECKED?";
    String ASSETS_FOLDER = "AssetsFolder";
    String TEMPLATES_FOLDER = "SprocketTemplates";
    int TILE_OF_FOUR = 4;
    String CROP_ASPECT_ASSET_9_2 = "my_crop_9_2";
    String CROP_ASPECT_ASSET_2_9 = "my_crop_2_9";
    int NUMBER_OF_LOCATIONS = 1;

    int PER_INCH_POINT = 300;
    long SUPPLY_BUNDLE_INVALID_DATE = -1;

    enum SupplyBundleAction {
        EXECUTING(0),
        DONE(1);

        private int status;

        SupplyBundleAction(int status) {
            this.status = status;
        }
    }

    int TILE_OF_NINE = 9;
    int TIME_LIMIT = 2000;

    int CANVAS_SIZE_900 = 900;
    int CANVAS_SIZE_600 = 600;
    int CANVAS_SIZE_300 = 300;
    int CANVAS_SIZE_240 = 240;
    int CANVAS_SIZE_210 = 210;
    int CANVAS_SIZE_180 = 180;
    int CANVAS_SIZE_150 = 150;
    int CANVAS_SIZE_2700 = 2700;

    String BACK_TO_TOP_TOOLTIP = "BACK_TO_TOP_TOOLTIP";

    String ESPRESSO_TEST_TAG = "espressoTag";

    /*
     * MODAL
     */
    String ADD_PRINTER_LOCATION_MODAL = "ADD_PRINTER_LOCATION_MODAL";
    String MODAL_IS_BEING_SHOWN = "MODAL_IS_BEING_SHOWN";
    String FULL_EXPERIENCE_MODAL_SHOWN = "FULL_EXPERIENCE_MODAL_SHOWN";
    String CALIBRATION_COMPLIANCE_UNSUPPORTED = "Unsupported Device";
    String OOBE_FLOW_ENDED = "oobe_flow_ended";
    String OOBE_FLOW_GSF = "oobe_flow_gsf";
    String SMARTSHEET_NOTIFICATIONS_COUNTER = "smartsheet_notifications_counter";
    String CAMERA = "Camera";
    String DEVICE_STATUS_EXTRA_ERROR = "device_status_extra_error";
    String PRINTING_ERROR = "printing_error";
    String PRINTING_ERROR_EXTRA_EXCEPTION = "printing_error_extra_exception";
    String PRINTING_ERROR_EXTRA_SPROCKET_DEVICE = "printing_error_extra_sprocket_device";
    String BROADCAST_FILEUPLOAD_ONCOMPLETE = "broadcast_fileupload_oncomplete";
    String BROADCAST_FILEUPLOAD_ONERROR = "broadcast_fileupload_onerror";
    String BROADCAST_FILEUPLOAD_ONERROR_EXTRA_ERROR = "broadcast_fileupload_onerror_extra_error";
    String BROADCAST_FILEUPLOAD_ONPROGRESS = "broadcast_fileupload_onprogress";
    String BROADCAST_FILEUPLOAD_ONPROGRESS_EXTRA_FLOAT = "broadcast_fileupload_onprogress_extra_float";
    String BROADCAST_FIRMWARE_UPDATED = "broadcast_firmware_updated";
    String BROADCAST_FIVE_MINUTES = "broadcast_five_minutes";
    String APPLICATION_SETTING_CHANGED = "APPLICATION_SETTING_CHANGED";
    String APP_COMING_FROM_BACKGROUND = "APP_COMING_FROM_BACKGROUND";
    String SCAN_STICKER = "ScanSticker";
    String CONNECT_TO_PRINTER = "CONNECT_TO_PRINTER";
    String RECOMMEND_SETTING_ENABLED_CHANGED = "RECOMMEND_SETTING_ENABLED_CHANGED";
    String HANDLER_EDIT_PHOTO_TOOLTIP = "HANDLER_EDIT_PHOTO_TOOLTIP";
    String HANDLER_FIT_PHOTO_TOOLTIP = "HANDLER_FIT_PHOTO_TOOLTIP";
    String HANDLER_GALLERY_TOOLTIP = "HANDLER_GALLERY_TOOLTIP";
    String HANDLER_FACEBOOK_TOOLTIP = "HANDLER_FACEBOOK_TOOLTIP";
    String HANDLER_INSTAGRAM_TOOLTIP = "HANDLER_INSTAGRAM_TOOLTIP";
    String HANDLER_PRINT_PHOTO_TOOLTIP = "HANDLER_PRINT_PHOTO_TOOLTIP";
    String HANDLER_VIEW_FOLDERS_TOOLTIP = "HANDLER_VIEW_FOLDERS_TOOLTIP";
    String HANDLER_PHOTOBOOTH_MODAL = "HANDLER_PHOTOBOOTH_MODAL";
    String ISFIRSTPERMISSION_PHOTOBOOTH_MODAL = "is_firstpermission_HANDLER_PHOTOBOOTH_MODAL";
    String HANDLER_COLLAGE_MODAL = "HANDLER_COLLAGE_MODAL";

    String CALIBRATION_COMPLIANCE_GOOD = "Good User";
    String CALIBRATION_COMPLIANCE_BAD = "Bad User";
    String SMARTSHEET_CALIBRATION_COMPLIANCE = "smartsheet_calibration_compliance";
    String IS_SMARTSHEET_NOTIFICATION_FIRED = "is_calibration_notification_fired";
    String METRICS_DATA_ALLOWED = "metrics_data_allowed";
    String ANALYTICS_ALLOWED = "analytics_allowed";
    String DEVICE_METRICS_PREFIX_KEY = "device_metrics";
    String PHOTO_ID_SHOW_HELP = "photo_id_help";
    String DO_NOT_SHOW_PERMISSION_SCREEN = "DO_NOT_SHOW_PERMISSION_SCREEN";
    String BUY_PAPER_INAPP_TYPE_VALUE = "buy_paper_type";
    String CATALOG_UPDATE_INAPP_TYPE_VALUE = "catalog_update_type";
    String USE_SMARTSHEET_TYPE_VALUE = "use_smartsheet_type";

    String NO_SPACE_INAPP_TYPE_VALUE = "no_space_type";

    String PRIVACY_TERMS_ACCEPTED = "privacy_terms_accepted";
    String IS_FROM_DELETE_ACCOUNT_FLOW = "is_from_delete_account_flow";
    String AMOUNT_SUCCESS_PRINTS = "amount_success_prints";
    String NEVER_ASKED_FOR_REVIEW = "never_asked_for_review";
    String IS_OUT_OF_PAPER_NOTIFICATION_FIRED = "is_out_of_paper_notification_fired";
    String CUSTOM_INAPP_MESSAGE_BUTTON_ACTION = "custom_inapp_message_button_action";
    String CUSTOM_INAPP_MESSAGE_BUTTON_TEXT = "custom_inapp_message_button_text";
    String CUSTOM_INAPP_MESSAGE_TYPE_KEY = "InAppMessageType";
    String CUSTOM_INAPP_MESSAGE_ICON = "custom_inapp_message_icon";
    String CUSTOM_INAPP_MESSAGE_DRAWABLE_ICON = "custom_inapp_message_drawable_icon";
    String SCAN_RETRIES = "SCAN_RETRIES";
    String CAS_LOCK_DB = "cas_lock_db";
    String CAS_RETRY_COUNT = "cas_retry_count";

    String DEVICE_TYPE_KEY = "device_type_key";
    String PRINTER_NAME = "PRINTER_NAME";
    String FIRST_TIME_RUN_UA_AUTOPILOT = "first_time_run_ua_autopilot";

    String QUEUE_ITEM_ADDED = "queue_print_job_added";
    String QUEUE_ITEM_ADDED_EXTRA = "queue_print_job_added_extra";
    String QUEUE_ITEM_REMOVED = "queue_print_job_removed";
    String QUEUE_ITEM_REMOVED_EXTRA = "queue_print_job_removed_extra";
    String QUEUE_ITEM_STATUS_CHANGE = "queue_item_status_change";
    String QUEUE_ITEM_STATUS_CHANGE_STATUS_EXTRA = "queue_item_status_change_status_extra";
    String QUEUE_ITEM_STATUS_CHANGE_ID_EXTRA = "queue_item_status_change_id_extra";
    String QUEUE_PRINT_HISTORY_CHANGED = "queue_print_history_changed";
    String QUEUE_PRINT_JOB_FINISHED = "queue_print_job_finished";
    String QUEUE_SIZE_CHANGED = "queue_size_changed";
    String QUEUE_SIZE_CHANGED_EXTRA = "queue_size_changed_extra";
    String QUEUE_CURRENT_SENDING_PROGRESS = "queue_current_sending_progress";
    String QUEUE_CURRENT_SENDING_PROGRESS_EXTRA = "queue_current_sending_progress_extra";
    String QUEUE_PAUSED_PRINTING = "queue_paused_printing";
    String QUEUE_EXTRA_HARDWARE_UNPAUSE = "queue_extra_hardware_unpause";
    String QUEUE_START_PRINTING = "queue_start_printing";
    String QUEUE_FINISH_PRINTING = "queue_finish_printing";
    String QUEUE_ACTION_PRINT = "queue_action_print";
    String QUEUE_ACTION_PRINT_ITEM = "queue_action_print_item";
    String QUEUE_ACTION_PRINT_ITEM_EXTRA = "queue_action_print_item_extra";
    String QUEUE_ACTION_STOP_PRINT_ITEM = "queue_action_stop_print_item";
    /**
     * 0x85 is 133 in decimal, the number in the constant's name.
     */
    int GATT_ERROR_133 = 0x85;
    String SHOW_NEW_MODAL_REVEAL_WILL_BE_DEPRECATED = "SHOW_NEW_MODAL_REVEAL_WILL_BE_DEPRECATED";
    String OPEN_EXTERNAL_URL_URBAN_AIRSHIP_ACTION = "^u";
    String BUY_MORE_PAPER_BUTTON_ACTION_ID = "buy_now";
    String BUY_MORE_PAPER_ID = "ua_buy_now";
    String USE_SMARTSHEED_ID = "ua_use_smartsheet";
    String NO_SPACE_ID = "ua_no_space";
    String ACTION_INBOX_EMPTY = "INBOX_EMPTY";
    String ACTION_INBOX_NEW_MESSAGE = "com.urbanairship.VIEW_RICH_PUSH_INBOX";
    int GREY_COLOR = 0x00000000;
    /**
     * Computed by Color.parseColor when the interface is initialized. A six-digit #RRGGBB string
     * gets full alpha, giving 0xFF008000.
     */
    int GREEN_COLOR = Color.parseColor("#008000");
    /**
     * final fixes only the reference, so any code holding the HashSet can still change its
     * contents. As built, contains(30) is true and contains(20) is false.
     */
    Set<Integer> WHEN_SEND_BUY_PAPER_INAPP_NOTIFICATION = new HashSet<Integer>(Arrays.asList(10, 30, 50));
    String HAS_DEBUG_ARGS = "HAS_DEBUG_ARGS";
    String DISABLE_CLOUD_ASSETS = "DISABLE_CLOUD_ASSETS";
    String CLOUD_ASSETS_DOWNLOADING = "cloud_assets_downloading";
    String CLOUD_ASSETS_MESSAGE_DOWNLOADING_OVER_CELLULAR = "cloud_assets_message_downloading_over_cellular";
    String CLOUD_ASSETS_MESSAGE_IF_DOWNLOADING = "cloud_assets_message_if_downloading";
    String CLOUD_ASSETS_MESSAGE_NO_NETWORK = "cloud_assets_message_no_network";
    String CLOUD_ASSETS_UPDATE_PARTIAL_DOWNLOAD = "cloud_assets_update_partial_download";
    String CLOUD_ASSETS_UPDATE_COMPLETE_DOWNLOAD = "cloud_assets_update_complete_download";
    String HAS_FIRMWARE_UPGRADE = "HAS_FIRMWARE_UPGRADE";

    String CATALOG_UPDATE_ID = "ua_catalog_update";
    int SMARTSHEET_PRINTS_BEFORE_FIRST_NOTIFICATION = 10;
    int SMARTSHEET_PRINTS_BETWEEN_NOTIFICATIONS = 20;

    String IN_APP_MESSAGE_ID = "ua_in_app_message";
    String SNACKBAR_EVENT_STICKERS = "SNACKBAR_EVENT_STICKERS";
    String SNACKBAR_EVENT_FRAMES = "SNACKBAR_EVENT_FRAMES";
    String SHARED_OUTPUT_FILE = "shared_output_file";
    String FW_APPLY_UPDATE = "fw_apply_update";
    String PAGES_INCREMENT_LAST_CALIBRATION = "pages_increment_last_calibration";
    String JOIN_POPUP_SHOW = "join_popup_show";
    String PRECUT_PRINTER_POPUP_SHOW = "precut_printer_popup_show";
    String INSTALL_ARCORE_AFTER_SETUP = "INSTALL_ARCORE_AFTER_SETUP";

    String RECENT_PRINTER = "recent_printer";
    String SKIP_OOBE = "SKIP_OOBE";
    String PHOTOFIX_LOW_FILE = "photofix_low_file";
    String PHOTOFIX_HIGH_FILE = "photofix_high_file";
    String PHOTO_ID_DISCLAIMER_KEY = "avoidPhotoIDDisclaimerModal";
    String PHOTO_ID_PHOTO_SIZE = "photo_id_photo_size";
    /*
     * Firmware update default battery level alert
     */
    int BATTERY_LEVEL_BEFORE_FW_UPGRADE = 25;
    int DEVICE_SELECTOR_ANIMATION_DURATION = 250;
    /**
     * Meant for String.format. An absolute path's leading slash yields the three-slash file URI
     * form.
     */
    String URI_FORMAT = "file://%s";

    enum StatusFirmwareBackground {

        ENABLED(0),
        NOT_ENABLED(1),
        UNAVAILABLE(2);

        private int status;

        StatusFirmwareBackground(int status) {
            this.status = status;
        }
    }

    enum CheckFirmwareStatus {

        READY(0),
        EXECUTING(1),
        DONE(2);

        private int status;

        CheckFirmwareStatus(int status) {
            this.status = status;
        }
    }

    /**
     * Codes do not follow declaration order: SPROCKET_400 is 7 but is declared before
     * SPROCKET_STUDIO (5) and SPROCKET_SELECT (6). Conversions must therefore use getValue and
     * fromInt, not ordinal(). For example, ordinal 7 is SPROCKET_SELECT while fromInt(7) is
     * SPROCKET_400.
     */
    enum DeviceType {

        UNDEFINED(0, ""),
        SPROCKET(1, "XX"),
        SPROCKET_2_IN_1(2, "XX"),
        SPROCKET_PLUS(3, "XX"),
        SPROCKET_200(4, "XX"),
        SPROCKET_400(7, "XX"),
        SPROCKET_STUDIO(5, "XX"),
        SPROCKET_SELECT(6, "XX"),
        SPROCKET_500(8, "HP Sprocket Panorama");

        private final int value;
        /**
         * Kept separate from Enum.name(), which still returns the identifier such as SPROCKET_500.
         * getName returns this label instead, which is empty for UNDEFINED.
         */
        private final String name;

        DeviceType(int value, String name) {
            this.value = value;
            this.name = name;
        }

        public int getValue() {
            return value;
        }

        public String getName() {
            return name;
        }

        /**
         * Matches on value, so 0 returns UNDEFINED by its own match, and any number no constant
         * owns, including negatives, also falls back to UNDEFINED.
         */
        public static DeviceType fromInt(int i) {
            for (DeviceType type : values()) {
                if (type.value == i) {
                    return type;
                }
            }
            return UNDEFINED;
        }

        /**
         * IBIZA and HP200 both map to SPROCKET_200, so the mapping cannot be reversed for those
         * two. Any SprocketDeviceType not listed returns UNDEFINED, and a null argument throws
         * NullPointerException at the switch.
         */
        public static DeviceType fromSprocketDeviceType(SprocketDeviceType type) {
            switch (type) {
                case IMPULSE:
                    return SPROCKET;
                case MAUI:
                    return SPROCKET_2_IN_1;
                case BAHAMA:
                    return SPROCKET_PLUS;
                case IBIZA:
                    return SPROCKET_200;
                case HP200:
                    return SPROCKET_200;
                case HP400:
                    return SPROCKET_400;
                case HP500:
                    return SPROCKET_500;
                case LUZON:
                    return SPROCKET_STUDIO;
                case GRAND_BAHAMA:
                    return SPROCKET_SELECT;
                default:
                    return UNDEFINED;
            }
        }
    }
}
