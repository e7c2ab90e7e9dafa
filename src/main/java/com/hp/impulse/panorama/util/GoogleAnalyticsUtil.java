/*
 * Holds fixed strings that name event categories, actions and labels. Each string enum wraps one
 * value that getValue and toString both return. Two more enums pair a numeric index with a display
 * name for custom metrics and dimensions. The static helpers turn a device, a device type or an
 * image source code into label text, so every screen reports printers and sources with the same
 * wording. No state is shared or changed: every member is a constant or a lookup with no side
 * effects.
 */
package com.hp.impulse.panorama.util;

import com.hp.impulse.panorama.imagesource.ImageSourceFactory;
import com.hp.impulselib.device.SprocketDevice;
import com.hp.impulselib.device.SprocketDeviceType;

/**
 * Used only as a holder: it has no fields or instance methods, and every helper is static.
 */
public class GoogleAnalyticsUtil {
    /**
     * Labels carry the detail of an event, one display string per constant. The same text can
     * appear in several enums (OK and CANCEL exist here and in ActionName), so only the enum type
     * tells them apart.
     */
    public enum LabelName {
        /**
         * NULL stores a real null, so getValue and toString return null for it. BLANK instead
         * stores the empty string. Any caller that formats or compares the text must check for
         * null first.
         */
        NULL(null),
        PRINT_BUTTON("PrintButton"),
        SHARE_BUTTON("ShareButton"),
        BACK("Back"),
        SELFIE("Selfie"),
        PRINT("Print"),
        DEVICE_INFO("DeviceInfo"),
        X("X"),
        SAVE_FROM_PREVIEW("SaveFromPreview"),
        SAVE_FROM_PREVIEW_MULTI("SaveFromPreview-Multi"),
        USER_IS_ON_WHEN_PRINTER_CONNECTS("user is on when printer connects"),
        ON("On"),
        OFF("Off"),
        LIST("List"),
        GRID("Grid"),
        NONE("None"),
        THREE_SECONDS("3s"),
        TEN_SECONDS("10s"),
        BLANK(""),
        SINGLE_MODE("Single Mode"),
        PHOTOBOOTH_MODE("Photobooth Mode"),
        AUTO("Auto"),
        TEN_MIN("10 mins"),
        FIVE_MIN("5 mins"),
        THREE_MIN("3 mins"),
        ONE_HOUR("1 hour"),
        TWO_HOUR("2 hours"),
        FIVE_HOUR("5 hours"),
        ALWAYS_ON("Always On"),
        ALWAYS_AWAKE("Always Awake"),
        /**
         * These six printer labels are the only ones read by getPrinterLabel and both
         * getDeviceTypeLabel overloads, and IMPULSE_PRINTER also serves as their fallback text.
         */
        MAUI_PRINTER("Sprocket 2-in-1"),
        BAHAMA_PRINTER("Sprocket Plus"),
        IMPULSE_PRINTER("HP panorama"),
        IBIZA_PRINTER("HP Sprocket 200"),
        LUZON_PRINTER("HP Sprocket Studio"),
        GRAND_BAHAMA_PRINTER("HP Sprocket Select"),
        PRE_PRINT("Pre-Print"),
        SCANNING("Scanning"),
        SELECT_YOUR_DEVICE("Select Your Device"),
        SHARE("Share"),
        SAVE("Save"),
        EDIT("Edit"),
        EXIT_PREVIEW("Exit Preview"),
        ACCEPT("Accept"),
        CANCEL("Cancel"),
        COLOR_DEFAULT("Default"),
        COLOR_INDIGO("Indigo"),
        COLOR_BLUE("Blue"),
        COLOR_PURPLE("Purple"),
        COLOR_PINK("Pink"),
        COLOR_YELLOW("Yellow"),
        COLOR_GREEN("Green"),
        GALLERY("Gallery"),
        FACEBOOK("Facebook"),
        INSTAGRAM("Instagram"),
        GOOGLE("Google"),
        QZONE("Qzone"),
        PREVIEW("Preview"),
        ERROR("Error"),
        SAVED("Saved"),
        SHARED("Shared"),
        PRINTED("Printed"),
        DURATION("duration"),
        NA("NA"),
        CAMERA_MODE("Camera Mode"),
        PHOTO_ID("Photo ID"),
        OK("OK"),
        CLOSE("Close"),
        SAVE_COLLAGE("Save Collage"),
        EXIT_DONT_SAVE("Exit Don't Save"),
        COLLAGE("Collage"),
        PAGE_COUNT("page count"),
        ORDER("order"),
        ACCEPTED("Accepted"),
        DENIED("Denied"),
        FAILED("Failed"),
        CONNECTED("Connected"),
        MAX_TRIES("Max attempts tried"),
        PHOTOBOOTH("Photobooth"),
        SINGLE("Single"),
        MULTISELECTION("Multiselection"),
        PHOTOS("Photos");

        /**
         * Assigned once in the constructor and never changed, so each constant's text is fixed for
         * the life of the process.
         */
        private final String name;

        LabelName(String name) {
            this.name = name;
        }

        public String getValue() {
            return name;
        }

        /**
         * Overrides the default so that string concatenation yields the display text, e.g. "" +
         * PRINT_BUTTON gives PrintButton. name() still returns PRINT_BUTTON, and valueOf expects
         * that constant name, not the text.
         */
        public String toString() {
            return this.name;
        }
    }

    /**
     * Switches on the device's type with six cases that match
     * getDeviceTypeLabel(Constants.DeviceType) label for label, so both switches must change
     * together when a printer is added. Any type not listed falls to the default and is reported
     * with the IMPULSE_PRINTER text. A null device, or a null type from it, throws
     * NullPointerException, because a Java switch on a null enum throws.
     */
    static public String getPrinterLabel(SprocketDevice device) {
        switch (device.getDeviceType()) {
            case MAUI:
                return LabelName.MAUI_PRINTER.getValue();
            case BAHAMA:
                return LabelName.BAHAMA_PRINTER.getValue();
            case IMPULSE:
                return LabelName.IMPULSE_PRINTER.getValue();
            case IBIZA:
                return LabelName.IBIZA_PRINTER.getValue();
            case GRAND_BAHAMA:
                return LabelName.GRAND_BAHAMA_PRINTER.getValue();
            case LUZON:
                return LabelName.LUZON_PRINTER.getValue();
            default:
                return LabelName.IMPULSE_PRINTER.getValue();
        }
    }

    /**
     * Same table as getPrinterLabel, keyed by the app's own DeviceType. For example, SPROCKET_200
     * returns the IBIZA_PRINTER text and SPROCKET returns the IMPULSE_PRINTER text, which is also
     * the default for unlisted values. A null argument throws NullPointerException at the switch.
     */
    public static String getDeviceTypeLabel(Constants.DeviceType deviceType) {
        switch (deviceType) {
            case SPROCKET_2_IN_1:
                return LabelName.MAUI_PRINTER.getValue();
            case SPROCKET_PLUS:
                return LabelName.BAHAMA_PRINTER.getValue();
            case SPROCKET:
                return LabelName.IMPULSE_PRINTER.getValue();
            case SPROCKET_200:
                return LabelName.IBIZA_PRINTER.getValue();
            case SPROCKET_SELECT:
                return LabelName.GRAND_BAHAMA_PRINTER.getValue();
            case SPROCKET_STUDIO:
                return LabelName.LUZON_PRINTER.getValue();
            default:
                return LabelName.IMPULSE_PRINTER.getValue();
        }
    }

    /**
     * Converts the SprocketDeviceType to Constants.DeviceType first and then reuses the overload
     * above, so that one switch holds the mapping for this path. The label for a given type
     * therefore depends on what fromSprocketDeviceType returns for it.
     */
    public static String getDeviceTypeLabel(SprocketDeviceType deviceType) {
        return GoogleAnalyticsUtil.getDeviceTypeLabel(Constants.DeviceType.fromSprocketDeviceType(deviceType));
    }

    /**
     * Only FACEBOOK and INSTAGRAM map to a named source. Every other value, including 0 and
     * negative numbers, gives BLANK and never null.
     */
    static public LabelName getImageSourceLabel(int imageSourceType) {
        // Case labels must be distinct compile-time constants, so ImageSourceFactory.FACEBOOK and
        // INSTAGRAM cannot share a value. Unlike the printer helpers this returns the enum itself,
        // so callers read the text with getValue.
        switch (imageSourceType) {
            case ImageSourceFactory.FACEBOOK:
                return LabelName.FACEBOOK;
            case ImageSourceFactory.INSTAGRAM:
                return LabelName.INSTAGRAM;
            default:
                return LabelName.BLANK;
        }
    }

    /**
     * Actions name what happened within a category. Some texts repeat: ERROR,
     * FIRMWARE_UPGRADE_ERROR and CONNECTION_ERROR all store Error, so anything grouped by text
     * alone merges them.
     */
    public enum ActionName {
        BLANK(""),
        STARTED("Started"),
        START("Start"),
        PROCEED("Proceed"),
        SAVE("Save"),
        SAVE_FROM_DISMISS("SaveFromDismissEdits"),
        OK("OK"),
        COMPLETED("Completed"),
        SELECT("Select"),
        ERROR("Error"),
        SIGN_IN("SignIn"),
        CANCEL("Cancel"),
        VIEW_USER_GUIDE("View User Guide"),
        JOIN_SUPPORT_FORUM("Join Support Forum"),
        VISIT_SUPPORT_WEBSITE("Visit Support Website"),
        CONNECTED("Connected"),
        DISCONNECTED("Disconnected"),
        CAMERA_AUTO_SAVE("CameraAutoSave"),
        UPDATE_EDITOR_CONTENT_ON_WIFI_ONLY("Update Editor Content on Wi-Fi Only"),
        SWITCH("Switch"),
        CHECKSUM_ERROR("ChecksumError"),
        FIRMWARE_UPGRADE_MODAL_RECEIVES("Modal_Receives"),
        FIRMWARE_UPGRADE_MODAL_UPGRADE("Modal_Upgrade"),
        FIRMWARE_UPGRADE_MODAL_DISMISS("Modal_Dismiss"),
        FIRMWARE_UPGRADE_GET_FIRMWARE_UPGRADE("Get_Firmware_Upgrade"),
        FIRMWARE_UPGRADE_COMPLETE("Complete"),
        FIRMWARE_UPGRADE_ERROR("Error"),
        DELETE_ALL("Delete All"),
        PRINT("Print"),
        YES("Yes"),
        NO("No"),
        SOUND("Sound"),
        FLASH("Flash"),
        /**
         * These per-printer actions repeat the printer label text by hand rather than building it
         * from LabelName. AUTO_OFF_IBIZA, for example, is Auto Off - followed by the IBIZA_PRINTER
         * text, so renaming a printer label means editing these strings too. Only IBIZA, LUZON and
         * GRAND_BAHAMA have Sleep Timer, Pause Print and Color variants.
         */
        AUTO_OFF_SPROCKET("Auto Off - HP panorama"),
        AUTO_OFF_MAUI("Auto Off - Sprocket 2-in-1"),
        AUTO_OFF_BAHAMA("Auto Off - Sprocket Plus"),
        AUTO_OFF_IBIZA("Auto Off - HP Sprocket 200"),
        AUTO_OFF_LUZON("Auto Off - HP Sprocket Studio"),
        AUTO_OFF_GRAND_BAHAMA("Auto Off - HP Sprocket Select"),
        AUTO_SLEEP_IBIZA("Sleep Timer - HP Sprocket 200"),
        AUTO_SLEEP_LUZON("Sleep Timer - HP Sprocket Studio"),
        AUTO_SLEEP_GRAND_BAHAMA("Sleep Timer - HP Sprocket Select"),
        HOST_CONNECTION_ERROR("Host connection error"),
        GUEST_CONNECTION_ERROR("Guest connection error"),
        SEND_FILE_ERROR("Send file error"),
        TURN_ON("Turn On"),
        SKIP("Skip"),
        BUY_PAPER("Buy Paper"),
        WHAT_PAPER_SIZE("What Paper Size"),
        PREVIEW_DRAWER("Preview Drawer"),
        SIDEBAR_MENU("Sidebar Menu"),
        PRINTER_OFF_MODAL("PrinterOff Modal"),
        PRINT_QUALITY_TIPS("Print Quality Tips"),
        WILL_DO("Will do"),
        DOWNLOADED("Downloaded"),
        PAUSE_PRINT_IBIZA("Pause Print - HP Sprocket 200"),
        PAUSE_PRINT_LUZON("Pause Print - HP Sprocket Studio"),
        PAUSE_PRINT_GRAND_BAHAMA("Pause Print - HP Sprocket Select"),
        COLOR_IBIZA("Color - HP Sprocket 200"),
        COLOR_LUZON("Color - HP Sprocket Studio"),
        COLOR_GRAND_BAHAMA("Color - HP Sprocket Select"),
        DO_NOT_ALLOW("Don't Allow"),
        SHARE("Share"),
        SHARE_MULTI("ShareMulti"),
        RESET_PRINTER("Reset Printer"),
        SETUP_PRINTER("Setup Printer"),
        CHARGE_DEVICE("Charge Device"),
        CLEANING_SHEET("Cleaning Sheet"),
        PAPER_ROLL("Paper Roll"),
        PRINT_QUALITY_TIPS_AND_TRICKS("Print Quality Tips and Tricks"),
        REMOVING_REVEAL("Removing Reveal"),
        CHAT_WITH_SUPPORT("Chat With Support"),
        RECEIVED_SHARE("Received Share"),
        // Collaborations
        CREATE_SHARED_FOLDER("CreateSharedFolder"),
        STOP_SHARING("StopSharing"),
        SHARE_EVENT("ShareEvent"),
        COPY_TO_CLIPBOARD("CopyToClipboard"),
        INTRO("Intro"),
        EVENT_CREATE_FAILED("EventCreateFailed"),
        EVENT_JOIN_FAILED("EventJoinFailed"),
        SHOW_EVENT_DETAILS("ShowEventDetails"),
        SHOW_REJOIN_DIALOG("ShowRejoinDialog"),
        USER_REJOIN("UserRejoin"),
        USER_CREATE_NEW("UserCreateNew"),
        JOIN_FROM_URL("JoinFromURL"),
        SWITCH_DIALOG("SwitchDialog"),
        ALREADY_JOINED_SAME_URL("AlreadyJoinedSameURL"),
        JOIN_EVENT_EXPIRED("JoinEventExpired"),
        // Camera
        SHUTTER_PRESSED("ShutterPressed"),
        TOGGLE_SIZE("ToggleSize"),
        TOGGLE_TIPS("ToggleTips"),
        TIPS_NEXT("TipsNext"),
        TIPS_PREV("TipsPrev"),
        // Library
        PRINT_COLLAGE("Print-Collage"),
        TOGGLE_ON("Toggle On"),
        TOGGLE_OFF("Toggle Off"),
        COLLAGE_DISABLED("Collage Disabled"),
        LEAVING_PREVIEW("Leaving Preview"),
        // Preview
        GO_BACK("Go Back"),
        FILTER("Filter"),
        CLEAR("Clear"),
        ENABLED_WITH_TOOLTIP("Enabled with Tooltip"),
        // General
        GALLERY("Gallery"),
        CAMERA("Camera"),
        TROUBLE_CONNECTING_LOCATION("Trouble Connecting Location"),
        LOCATION_DATA_NEEDED_FOR_PAIRING("Location Data Needed for Pairing"),
        LOCATION_DATA_NEEDED_FOR_PAIRING_NO_THANKS("Location Data Needed for Pairing - No, Thanks"),
        LOCATION_DATA_NEEDED_FOR_PAIRING_ALLOW("Location Data Needed for Pairing - Allow"),
        SOMETHING_WENT_WRONG("Something Went Wrong"),
        TROUBLE_CONNECTING("Trouble Connecting"),
        BLUETOOTH_OFF("Bluetooth Off"),
        BLUETOOTH_OFF_DISMISS("Bluetooth Off - Dismiss"),
        BLUETOOTH_OFF_TURN_ON("Bluetooth Off - Turn On"),
        BLUETOOTH_SETTINGS_ERROR("Bluetooth Settings Error"),
        PRINTER_CONNECTIONS_FULL("Printer Connections Full"),
        ENROLL_LATER("Enroll Later"),
        ENROLL_NOW("Enroll Now"),
        TERMS_AND_CONDITIONS("Terms and Conditions"),
        HOW_IT_WORKS("How it Works"),
        BACK_ENROLL("Back Enroll"),
        SUBMIT_ENROLL("Submit Enroll"),
        CLOSE_BUNDLE_INFO("Close Bundle Info"),
        NEED_HELP("Need Help"),
        BACK_HOW_IT_WORKS("Back How it Works"),
        INFO("Info"),
        EXIT_STATUS_WITH_CHANGES("Exit status with changes"),
        EXIT_STATUS_WITHOUT_CHANGES("Exit status without changes"),
        IGNORE_ENROLL_ALERT("Ignore Enroll Alert"),
        ADD_SHIPPING_ADDRESS("Add Shipping Address"),
        PROGRAM_HAS_ENDED("Program has ended"),
        REORDER("Reorder"),
        CONNECTION_FAIL("Connection Fail"),
        CONNECTION_ERROR("Error"),
        CONNECTION_SUCCESS("Connection Success"),
        DISPLAY_APP_HINTS_ON("Toggle On - Display App Hints"),
        DISPLAY_APP_HINTS_OFF("Toggle Off - Display App Hints"),
        FEATURE_CARD_DONT_SHOW_AGAIN("Don't Show Again - Feature Card"),
        FEATURE_CARD_OK("OK - Feature Card"),
        RECOMMENDED_PHOTOS_EXPAND("Expand - Recommended Photos"),
        RECOMMENDED_PHOTOS_COLLAPSE("Collapse - Recommended Photos"),
        RECOMMENDED_PHOTOS_TRY_AGAIN("Try Again - Recommend Photos"),
        RECOMMENDED_PHOTOS_FAILED("Failed - Recommended Photos"),
        RECOMMENDED_PHOTOS_SELECT("Select - Recommended Photo"),
        RECOMMENDED_PHOTOS_TOOGLE_ON("Toggle On - Recommended Photos"),
        RECOMMENDED_PHOTOS_TOOGLE_OFF("Toogle Off - Recommended Photos");

        private final String name;

        ActionName(String name) {
            this.name = name;
        }

        public String getValue() {
            return name;
        }

        public String toString() {
            return this.name;
        }
    }

    /**
     * Categories sit above actions and labels. Several texts match constants in the other enums,
     * such as PRINT (Print in all three) and RECEIVED_SHARE (Received Share, also in ActionName),
     * so the enum type is what separates them.
     */
    public enum CategoryName {
        HELP_LINKS("Help Links"),
        CAMERA_DIRECTION("CameraDirection"),
        VIDEO_RECORDER("Video Recorder"),
        PRINTER_CONNECTED("PrinterConnected"),
        PRINTER_NOT_CONNECTED("PrinterNotConnected"),
        PRINT("Print"),
        PRINT_JOB("PrintJob"),
        PRINT_JOB_ERROR("PrintJobError"),
        PHOTO("Photo"),
        SHARE("Share"),
        SOCIAL_SIGN_IN("SocialSignIn"),
        AUTH_REQUEST("Auth Request"),
        DISMISS_EDITS("DismissEdits"),
        SAVE_PROJECT("SaveProject"),
        PREFERENCES("Preferences"),
        PHOTO_GALLERY_CATEGORY("PhotoGalleryMode"),
        FIRMWARE_UPGRADE("FirmwareUpgrade"),
        PRINT_QUEUE_ACCESS("Print Queue Access"),
        CAMERA_FLASH("CameraFlash"),
        CAMERA_TIMER("CameraTimer"),
        PHOTOBOOTH("Photobooth"),
        CUSTOM_STICKER_CONFIRM("Custom Sticker Confirm"),
        CUSTOM_STICKER_TUTORIAL("Custom Sticker Tutorial"),
        PRINTER_SETTINGS("Printer Settings"),
        PAPER_NOTIFICATION_CATEGORY("Paper Notification"),
        PREVIEW_PICKER("Preview Picker"),
        FINE_TUNE_YOUR_PRINTS("Fine-tune your prints"),
        CLOUD_ASSETS_STATUS("Cloud Assets Status"),
        RECEIVED_SHARE("Received Share"),
        QUEUE("Queue"),
        GSF("GSF"),
        CAMERA_ACTION("CameraAction"),
        PHOTO_ID("PhotoID"),
        COLLAGE("Collage"),
        PREVIEW_UI("Preview UI"),
        TAG("Tag"),
        CONNECTIVITY_ERROR("Connectivity Error"),
        BUNDLE_PILOT("Bundle Pilot"),
        BLE("Bluetooth LE"),
        FEATURE_CARD("Feature Card"),
        RECOMMENDED_PHOTOS("Recommended Photos");

        private final String name;

        CategoryName(String name) {
            this.name = name;
        }

        public String getValue() {
            return name;
        }

        public String toString() {
            return this.name;
        }
    }

    /**
     * Each metric pairs a slot number with a display name: PRINT_COUNT uses 1 and SCAN_COUNT uses
     * 2. Nothing here checks that indexes are distinct, so a new constant needs an unused number
     * picked by hand.
     */
    public enum CustomMetric {
        PRINT_COUNT(1, "Print Count"),
        SCAN_COUNT(2, "Scan Count");

        /**
         * Not final, but only the constructor assigns these fields and no setter exists, so they
         * stay fixed once the constants are created.
         */
        private int index;
        private String name;

        CustomMetric(int index, String name) {
            this.index = index;
            this.name = name;
        }

        public int getIndex() {
            return this.index;
        }

        /**
         * Returns the display text, such as Print Count, while the built-in name() still returns
         * PRINT_COUNT. name() is final on enums, so this is a separate method, not an override.
         */
        public String getName() {
            return this.name;
        }
    }

    /**
     * Follows the same index-and-name pattern as CustomMetric with its own numbering.
     * SMARTSHEET_CALIBRATION_COMPLIANCE also holds index 1, which clashes with nothing inside this
     * enum.
     */
    public enum CustomDimension {
        SMARTSHEET_CALIBRATION_COMPLIANCE(1, "Smartsheet Calibration Compliance");

        private int index;
        private String name;

        CustomDimension(int index, String name) {
            this.index = index;
            this.name = name;
        }

        public int getIndex() {
            return this.index;
        }

        /**
         * Returns the display text. Neither index enum overrides toString, so concatenating one of
         * their constants gives its constant name, e.g. PRINT_COUNT, not this text.
         */
        public String getName() {
            return this.name;
        }
    }
}
