/*
 * Routes app events to two kinds of reporting: Google Analytics events, and metrics payloads for
 * embellishments, print, queue, connection, privacy and device data. Every public event helper
 * goes through the overloaded sendEvent methods. These turn enum categories, actions and labels
 * into strings and end in one private method, which checks the stored analytics opt-in and then
 * picks a call with or without a value. Embellishment posting and print or queue metrics go to
 * EmbellishmentsManager and PrintMetricsUtil only when a separate metrics_data_allowed flag is
 * set; connection, privacy and device metrics do not check it. Both flags are read from StoreUtil
 * on every call and default to true when unset. A single instance is built lazily from the first
 * context it receives.
 */
package com.hp.impulse.panorama.presenter.manager.metrics;

import static com.hp.impulse.panorama.util.GoogleAnalyticsUtil.getImageSourceLabel;
import static com.hp.impulse.panorama.util.GoogleAnalyticsUtil.getPrinterLabel;

import android.app.Activity;
import android.content.Context;

import com.hp.impulse.panorama.imagesource.CameraSource;
import com.hp.impulse.panorama.imagesource.ImageData;
import com.hp.impulse.panorama.interfaces.ImageViewSource;
import com.hp.impulse.panorama.model.ClientMetricsData;
import com.hp.impulse.panorama.model.EmbellishmentsMetricsData;
import com.hp.impulse.panorama.model.PrintMetricsData;
import com.hp.impulse.panorama.model.PrinterError;
import com.hp.impulse.panorama.model.metrics.PrivacyMetricsData;
import com.hp.impulse.panorama.util.GoogleAnalyticsUtil.ActionName;
import com.hp.impulse.panorama.util.GoogleAnalyticsUtil.CategoryName;
import com.hp.impulse.panorama.util.GoogleAnalyticsUtil.LabelName;
import com.hp.impulse.panorama.util.StoreUtil;
import com.hp.impulselib.SprocketService;
import com.hp.impulselib.device.SprocketDevice;
import com.hp.impulselib.util.SprocketError;

import ly.img.android.pesdk.backend.model.state.manager.SettingsList;

/**
 * Each helper below fixes one category, action and label so that call sites do not build event
 * strings themselves; helpers that take a String pass it to analytics unchanged as the label or
 * action.
 */
public class MetricsManager {

    //Mark: - Constants
    public enum MetricsActionType{
        /**
         * Each constant carries a printMetric flag fixed at declaration. Share and save actions
         * are false; print, add-to-queue and delete-from-queue actions, including the _HW
         * variants, are true. postPrint and postQueue accept any constant and this class never
         * reads the flag itself.
         */
        ACTION_TYPE_SHARE_SINGLE(false),
        ACTION_TYPE_SAVE_SINGLE(false),
        ACTION_TYPE_SHARE_MULTI(false),
        ACTION_TYPE_SAVE_MULTI(false),
        ACTION_TYPE_SHARE_TILE(false),
        ACTION_TYPE_SAVE_TILE(false),
        ACTION_TYPE_SHARE_COLLAGE(false),
        ACTION_TYPE_SAVE_COLLAGE(false),
        ACTION_TYPE_PRINT_MULTI(true),
        ACTION_TYPE_PRINT_SINGLE(true),
        ACTION_TYPE_PRINT_COPIES(true),
        ACTION_TYPE_PRINT_REPRINT(true),
        ACTION_TYPE_PRINT_TILE(true),
        ACTION_TYPE_PRINT_COLLAGE(true),
        ACTION_TYPE_ADD_PRINT_REPRINT(true),
        ACTION_TYPE_ADD_PRINT_SINGLE(true),
        ACTION_TYPE_ADD_PRINT_COPIES(true),
        ACTION_TYPE_ADD_PRINT_TILE(true),
        ACTION_TYPE_ADD_PRINT_MULTI(true),
        ACTION_TYPE_ADD_PRINT_COLLAGE(true),
        ACTION_TYPE_ADD_PRINT_REPRINT_HW(true),
        ACTION_TYPE_ADD_PRINT_SINGLE_HW(true),
        ACTION_TYPE_ADD_PRINT_COPIES_HW(true),
        ACTION_TYPE_ADD_PRINT_TILE_HW(true),
        ACTION_TYPE_ADD_PRINT_MULTI_HW(true),
        ACTION_TYPE_ADD_PRINT_COLLAGE_HW(true),
        ACTION_TYPE_DELETE_PRINT_MULTI(true),
        ACTION_TYPE_DELETE_PRINT_SINGLE(true),
        ACTION_TYPE_DELETE_PRINT_TILE(true),
        ACTION_TYPE_DELETE_PRINT_COPIES(true),
        ACTION_TYPE_DELETE_PRINT_REPRINT(true),
        ACTION_TYPE_DELETE_PRINT_COLLAGE(true),
        ACTION_TYPE_DELETE_PRINT_MULTI_HW(true),
        ACTION_TYPE_DELETE_PRINT_SINGLE_HW(true),
        ACTION_TYPE_DELETE_PRINT_TILE_HW(true),
        ACTION_TYPE_DELETE_PRINT_COPIES_HW(true),
        ACTION_TYPE_DELETE_PRINT_REPRINT_HW(true),
        ACTION_TYPE_DELETE_PRINT_COLLAGE_HW(true);

        private boolean printMetric;

        MetricsActionType(boolean printMetric) {
            this.printMetric = printMetric;
        }

        /**
         * The flag is assigned only in the constructor, so it stays the same for each constant at
         * runtime.
         */
        public boolean isPrintMetric() {
            return printMetric;
        }
    }

    public enum QueueOrigin {
        MENU,
        PREVIEW
    }

    /**
     * Created lazily by getInstance and kept for as long as the class is loaded, so it also keeps
     * the first Context it was given.
     */
    private static MetricsManager sInstance;

    /**
     * Whatever context the first caller passes stays referenced as long as the instance exists. It
     * is used for every StoreUtil flag read and is handed to EmbellishmentsManager and
     * PrintMetricsUtil.
     */
    private Context mContext;
    private AnalyticsManager analyticsManager;
    private EmbellishmentsManager embellishmentsManager;
    private DeviceMetricsHelper deviceMetricsHelper;

    //Mark: - Constructor
    private MetricsManager(Context ctx) {
        mContext = ctx;
        // The three helpers are created once here and reused for every call afterwards; the
        // embellishments manager receives the same context.
        analyticsManager = new AnalyticsManager();
        embellishmentsManager = new EmbellishmentsManager(mContext);
        deviceMetricsHelper = new DeviceMetricsHelper();

    }

    //Mark: - Singleton
    public static MetricsManager getInstance(Context ctx) {
        // Only the first call's ctx is used. Later calls return the existing instance and ignore
        // their argument, even if it is a different context.
        if (sInstance == null) {
            sInstance = new MetricsManager(ctx);
        }

        return sInstance;
    }

    /**
     * Read from StoreUtil on every call instead of being cached, so changing the stored preference
     * takes effect from the very next event. A missing value counts as allowed because of the true
     * default.
     */
    private boolean isAnalyticsAllowed() {
        return StoreUtil.getValue("analytics_allowed", true, mContext);
    }

    /**
     * A separate opt-in for metrics payloads (embellishment collection and print or queue
     * posting), independent of the analytics flag. It also defaults to true when unset.
     */
    private boolean isMetricsDataAllowed() {
        return StoreUtil.getValue("metrics_data_allowed", true, mContext);
    }

    //Mark: - Google Analytics - Event
    public void sendEvent(CategoryName categoryName, ActionName actionName, LabelName labelName) {
        // The enum overloads convert with getValue() and end in the private four-argument
        // sendEvent. Those without a value go through the three-String overload, which supplies
        // -1.
        sendEvent(categoryName.getValue(), actionName.getValue(), labelName.getValue());
    }

    public void sendEvent(CategoryName categoryName, ActionName actionName, String labelName) {
        sendEvent(categoryName.getValue(), actionName.getValue(), labelName);
    }

    public void sendEvent(CategoryName categoryName, String actionName, LabelName labelName) {
        sendEvent(categoryName.getValue(), actionName, labelName.getValue());
    }

    public void sendEvent(CategoryName categoryName, String actionName, String labelName) {
        sendEvent(categoryName.getValue(), actionName, labelName);
    }

    public void sendEvent(CategoryName categoryName, String actionName, String labelName, long value) {
        // A caller that passes -1 explicitly gets the same result as the no-value overloads,
        // because -1 is the marker the private method tests.
        sendEvent(categoryName.getValue(), actionName, labelName, value);
    }

    public void sendEvent(String categoryName, String actionName, String label) {
        // -1L is the marker for "no value"; the private sendEvent below turns it into a call
        // without a value.
        sendEvent(categoryName, actionName, label, -1L);
    }

    public void sendEvent(CategoryName categoryName, ActionName actionName, LabelName labelName, long value) {
        sendEvent(categoryName.getValue(), actionName.getValue(), labelName.getValue(), value);
    }

    // Private
    private void sendEvent(String categoryName, String actionName, String label, long value) {
        // The check sits here so that every public event helper, whichever overload it goes
        // through, is suppressed while analytics is not allowed.
        if (!isAnalyticsAllowed()) {
            return;
        }
        // Only -1 means no value. Any other number, including 0 or other negatives, is sent as the
        // event value. For example, sendEventImageSaved(3) arrives with value 3 and uses
        // sendEventWithValue.
        if (value == -1) {
            analyticsManager.sendEvent(categoryName, actionName, label);
        } else {
            analyticsManager.sendEventWithValue(categoryName, actionName, label, value);
        }
    }

    //Mark: - Google Analytics - FIRMWARE_UPGRADE
    public void sendEventFirmwareChecksumError(String printerName) {
        // The printer name becomes the label unchanged. All firmware upgrade events share the
        // FIRMWARE_UPGRADE category and differ only by action.
        sendEvent(CategoryName.FIRMWARE_UPGRADE, ActionName.CHECKSUM_ERROR, printerName);

    }
    public void sendEventFirmwareUpgradeModalReceived(String printerName) {
        sendEvent(CategoryName.FIRMWARE_UPGRADE, ActionName.FIRMWARE_UPGRADE_MODAL_RECEIVES, printerName);
    }

    public void sendEventFirmwareUpgradeModalUpgrade(String printerName) {
        sendEvent(CategoryName.FIRMWARE_UPGRADE, ActionName.FIRMWARE_UPGRADE_MODAL_UPGRADE, printerName);
    }

    public void sendEventFirmwareUpgradeModalDismiss(String printerName) {
        sendEvent(CategoryName.FIRMWARE_UPGRADE, ActionName.FIRMWARE_UPGRADE_MODAL_DISMISS, printerName);
    }

    public void sendEventFirmwareUpgradeGetFirmware(String printerName) {
        sendEvent(CategoryName.FIRMWARE_UPGRADE, ActionName.FIRMWARE_UPGRADE_GET_FIRMWARE_UPGRADE, printerName);
    }

    public void sendEventFirmwareUpgradeComplete(String printerName) {
        sendEvent(CategoryName.FIRMWARE_UPGRADE, ActionName.FIRMWARE_UPGRADE_COMPLETE, printerName);
    }

    public void sendEventFirmwareUpgradeError(String printerName) {
        sendEvent(CategoryName.FIRMWARE_UPGRADE, ActionName.FIRMWARE_UPGRADE_ERROR, printerName);
    }

    //Mark: - Google Analytics - Dismiss Edits
    public void sendEventPhotoEditorCancelled() {
        // Sends exactly the same category, action and label as sendEventDoNotSaveDismissModal.
        sendEvent(CategoryName.DISMISS_EDITS, ActionName.OK, LabelName.X);
    }

    public void sendEventsPhotoEditorSuccess() {
        // Sends two events: a save under dismiss-edits and a project save. Saves through the
        // editor therefore also count under SAVE_PROJECT, as sendEventSaveDismissModal does.
        sendEvent(CategoryName.DISMISS_EDITS, ActionName.SAVE, LabelName.X);
        sendEvent(CategoryName.SAVE_PROJECT, ActionName.SAVE, LabelName.NULL);
    }

    public void sendEventCancelDismissModal() {
        sendEvent(CategoryName.DISMISS_EDITS, ActionName.CANCEL, LabelName.X);
    }

    public void sendEventDoNotSaveDismissModal() {
        sendEvent(CategoryName.DISMISS_EDITS, ActionName.OK, LabelName.X);
    }

    public void sendEventSaveDismissModal() {
        sendEvent(CategoryName.DISMISS_EDITS, ActionName.SAVE_FROM_DISMISS, LabelName.X);
        sendEvent(CategoryName.SAVE_PROJECT, ActionName.SAVE, LabelName.NULL);
    }

    public void sendEventImageSaved(int count) {
        // Only counts above 1 take the multi path, with the count attached as the event value; 1,
        // 0 or negative counts all log a single preview save with no value. For example, 5 sends
        // SAVE_FROM_PREVIEW_MULTI with value 5.
        if(count > 1){
            sendEvent(CategoryName.SAVE_PROJECT, ActionName.SAVE, LabelName.SAVE_FROM_PREVIEW_MULTI, count);
        }else{
            sendEvent(CategoryName.SAVE_PROJECT, ActionName.SAVE, LabelName.SAVE_FROM_PREVIEW);
        }
    }

    public void sendEventImageShared(int count){
        // Same split as sendEventImageSaved: a count of 2 sends SHARE_MULTI with value 2, and a
        // count of 1 sends SHARE with no value.
        if(count > 1) {
            sendEvent(CategoryName.SHARE, ActionName.SHARE_MULTI, LabelName.SHARE_BUTTON, count);
        }else{
            sendEvent(CategoryName.SHARE, ActionName.SHARE, LabelName.SHARE_BUTTON);
        }
    }

    //Mark: - Google Analytics - JobPrinter
    public void sendEventPrint() {
        sendEvent(CategoryName.PRINT, ActionName.PRINT, LabelName.PRINT_BUTTON);
    }

    public void sendEventBluetoothDisabled() {
        sendEvent(CategoryName.PRINTER_NOT_CONNECTED, ActionName.OK, LabelName.PRINT);
    }

    public void sendEventsPrintJobError(Context context, SprocketDevice selectedDevice, SprocketError error) {
        // Sends two events for each failure. The first is a generic PRINT_JOB error. The second is
        // a PRINT_JOB_ERROR whose action is the error header text, produced without locale from
        // the application context. Both are labelled with the selected device's printer label.
        sendEvent(CategoryName.PRINT_JOB, ActionName.ERROR, getPrinterLabel(selectedDevice));
        sendEvent(CategoryName.PRINT_JOB_ERROR, PrinterError.getPrintErrorHeaderWithoutLocale(context.getApplicationContext(), error), getPrinterLabel(selectedDevice));
    }

    //Mark: - PreviewImage Picker
    public void sendEventPreviewPickerCancelled() {
        sendEvent(CategoryName.PREVIEW_PICKER, ActionName.CANCEL, LabelName.BLANK);
    }

    public void sendEventPreviewPickerExitPreview() {
        sendEvent(CategoryName.PREVIEW_PICKER, ActionName.SELECT, LabelName.EXIT_PREVIEW);
    }

    public void sendEventPreviewPickerSaveImage() {
        sendEvent(CategoryName.PREVIEW_PICKER, ActionName.SELECT, LabelName.SAVE);
    }

    public void sendEventPreviewPickerShareImage() {
        sendEvent(CategoryName.PREVIEW_PICKER, ActionName.SELECT, LabelName.SHARE);
    }

    public void sendEventPreviewPickerPrintImage() {
        sendEvent(CategoryName.PREVIEW_PICKER, ActionName.SELECT, LabelName.PRINT);
    }

    public void sendEventPreviewPickerEditImage() {
        sendEvent(CategoryName.PREVIEW_PICKER, ActionName.SELECT, LabelName.EDIT);
    }

    //Mark: - Downloading assets
    public void sendEventDownloadAssetsStarted() {
        sendEvent(CategoryName.CLOUD_ASSETS_STATUS, ActionName.STARTED, LabelName.BLANK);
    }

    public void sendEventDownloadAssetsSucceeded() {
        sendEvent(CategoryName.CLOUD_ASSETS_STATUS, ActionName.DOWNLOADED, LabelName.BLANK);
    }

    public void sendEventDownloadAssetsFailed(String value) {
        // The caller's failure text is used directly as the label.
        sendEvent(CategoryName.CLOUD_ASSETS_STATUS, ActionName.ERROR, value);
    }

    //Mark: - Google Analytics - Share Sprocket
    public void sendEventCreateSharedFolder(String value) {
        // The caller's string becomes the label here, while the other shared-folder events use
        // LabelName.NA.
        sendEvent(CategoryName.GSF, ActionName.CREATE_SHARED_FOLDER, value);
    }

    public void sendEventStopSharing() {
        sendEvent(CategoryName.GSF, ActionName.STOP_SHARING, LabelName.NA);
    }

    public void sendEventShareEvent() {
        sendEvent(CategoryName.GSF, ActionName.SHARE_EVENT, LabelName.NA);
    }

    public void sendEventCopyToClipboard() {
        sendEvent(CategoryName.GSF, ActionName.COPY_TO_CLIPBOARD, LabelName.NA);
    }

    public void sendEventIntro() {
        sendEvent(CategoryName.GSF, ActionName.INTRO, LabelName.NA);
    }

    public void sendEventEventCreateFailed() {
        sendEvent(CategoryName.GSF, ActionName.EVENT_CREATE_FAILED, LabelName.NA);
    }

    public void sendEventEventJoinFailed() {
        sendEvent(CategoryName.GSF, ActionName.EVENT_JOIN_FAILED, LabelName.NA);
    }

    public void sendEventShowEventDetails() {
        sendEvent(CategoryName.GSF, ActionName.SHOW_EVENT_DETAILS, LabelName.NA);
    }

    public void sendEventShowRejoinDialog() {
        sendEvent(CategoryName.GSF, ActionName.SHOW_REJOIN_DIALOG, LabelName.NA);
    }

    public void sendEventUserRejoin() {
        sendEvent(CategoryName.GSF, ActionName.USER_REJOIN, LabelName.NA);
    }

    public void sendEventUserCreateNew() {
        sendEvent(CategoryName.GSF, ActionName.USER_CREATE_NEW, LabelName.NA);
    }

    public void sendEventJoinFromURL() {
        sendEvent(CategoryName.GSF, ActionName.JOIN_FROM_URL, LabelName.NA);
    }

    public void sendEventSwitchDialog() {
        sendEvent(CategoryName.GSF, ActionName.SWITCH_DIALOG, LabelName.NA);
    }

    public void sendEventAlreadyJoinedSameURL(){
        sendEvent(CategoryName.GSF, ActionName.ALREADY_JOINED_SAME_URL, LabelName.NA);
    }

    public void sendEventJoinEventExpired(){
        sendEvent(CategoryName.GSF, ActionName.JOIN_EVENT_EXPIRED, LabelName.NA);
    }

    //Mark: - Google Analytics - Screen Names
    public void changeScreen(String screenName) {
        // Screen changes follow the same analytics flag as events, but they go straight to
        // AnalyticsManager rather than through sendEvent.
        if (!isAnalyticsAllowed()) {
            return;
        }

        analyticsManager.changeScreen(screenName);
    }

    //Mark: - Google Analytics - Camera
    public void sendEventWhenShutterButtonIsPressed() {
        sendEvent(CategoryName.CAMERA_ACTION, ActionName.SHUTTER_PRESSED, LabelName.CAMERA_MODE);
    }

    //Mark: - Google Analytics - Photo ID
    public void sendEventToggleSizePhotoID(String selectedItem) {
        // The label is built by string concatenation, which uses LabelName's toString() rather
        // than getValue(). The selected item follows after a comma.
        sendEvent(CategoryName.PHOTO_ID, ActionName.TOGGLE_SIZE, LabelName.PHOTO_ID + "," + selectedItem);
    }

    public void sendEventToggleTipsPhotoID(String value) {
        sendEvent(CategoryName.PHOTO_ID, ActionName.TOGGLE_TIPS, value);
    }

    public void sendEventHitPrevOnTips(int value) {
        // The int is sent as its decimal text in the label, so 2 becomes "2", not as an event
        // value; sendEventHitNextOnTips does the same.
        sendEvent(CategoryName.PHOTO_ID, ActionName.TIPS_PREV, String.valueOf(value));
    }

    public void sendEventHitNextOnTips(int value) {
        sendEvent(CategoryName.PHOTO_ID, ActionName.TIPS_NEXT, String.valueOf(value));
    }

    //Mark: - Google Analytics - Collage
    public void sendEventCollagePrint(SprocketDevice device) {
        // Collage prints are logged under PRINT_JOB rather than COLLAGE, labelled with the
        // device's printer label.
        sendEvent(CategoryName.PRINT_JOB, ActionName.PRINT_COLLAGE, getPrinterLabel(device));
    }

    public void sendEventCollageToggleOn() {
        sendEvent(CategoryName.COLLAGE, ActionName.TOGGLE_ON, LabelName.NULL);
    }

    public void sendEventCollageToggleOff() {
        sendEvent(CategoryName.COLLAGE, ActionName.TOGGLE_OFF, LabelName.NULL);
    }

    public void sendEventCollageNotSupportedOk() {
        sendEvent(CategoryName.COLLAGE, ActionName.COLLAGE_DISABLED, LabelName.OK);
    }

    public void sendEventCollageNotSupportedClose() {
        sendEvent(CategoryName.COLLAGE, ActionName.COLLAGE_DISABLED, LabelName.CLOSE);
    }

    public void sendEventCollageLeavingPreviewSave() {
        sendEvent(CategoryName.COLLAGE, ActionName.LEAVING_PREVIEW, LabelName.SAVE_COLLAGE);
    }

    public void sendEventCollageLeavingPreviewExit() {
        sendEvent(CategoryName.COLLAGE, ActionName.LEAVING_PREVIEW, LabelName.EXIT_DONT_SAVE);
    }

    public void sendEventCollageLeavingPreviewCancel() {
        sendEvent(CategoryName.COLLAGE, ActionName.LEAVING_PREVIEW, LabelName.CANCEL);
    }

    public void sendEventCollageGoBackPreviewUI() {
        // Logged under PREVIEW_UI with a COLLAGE label, not under the COLLAGE category.
        sendEvent(CategoryName.PREVIEW_UI, ActionName.GO_BACK, LabelName.COLLAGE);

    }

    public void sendEventTagToggle(boolean checked, int value) {
        // The int is an image source id, turned into a label by getImageSourceLabel; checked picks
        // TOGGLE_ON or TOGGLE_OFF. The other tag helpers use the same label lookup.
        LabelName labelName = getImageSourceLabel(value);
        sendEvent(CategoryName.TAG, checked ? ActionName.TOGGLE_ON : ActionName.TOGGLE_OFF, labelName);
    }

    public void sendEventPressedTagWhenTooltipOn(int value) {
        LabelName labelName = getImageSourceLabel(value);
        sendEvent(CategoryName.TAG, ActionName.ENABLED_WITH_TOOLTIP, labelName);
    }

    public void sendEventTagFilter(int value) {
        LabelName labelName = getImageSourceLabel(value);
        sendEvent(CategoryName.TAG, ActionName.FILTER, labelName);
    }

    public void sendEventTagClear(int value) {
        LabelName labelName = getImageSourceLabel(value);
        sendEvent(CategoryName.TAG, ActionName.CLEAR, labelName);
    }

    //Mark: - Google Analytics - No Connectivity Modals
    public void sendEventConnectivityError(ActionName actionName, Activity activity) {
        // A null activity sends nothing. Otherwise the label is the activity's local class name
        // turned into a screen name, so activity.SettingsActivity gives "Settings Screen". The
        // next four helpers follow the same rule.
        if (activity != null) {
            sendEvent(CategoryName.CONNECTIVITY_ERROR, actionName, getScreenNameFromLocalClassName(activity.getLocalClassName()));
        }
    }

    public void sendEventLocationDataModalAllow(Activity activity) {
        if (activity != null) {
            sendEvent(CategoryName.CONNECTIVITY_ERROR, ActionName.LOCATION_DATA_NEEDED_FOR_PAIRING_ALLOW, getScreenNameFromLocalClassName(activity.getLocalClassName()));
        }
    }

    public void sendEventLocationDataModalNoThanks(Activity activity) {
        if (activity != null) {
            sendEvent(CategoryName.CONNECTIVITY_ERROR, ActionName.LOCATION_DATA_NEEDED_FOR_PAIRING_NO_THANKS, getScreenNameFromLocalClassName(activity.getLocalClassName()));
        }
    }

    public void sendEventBluetoothErrorTurnOn(Activity activity) {
        if (activity != null) {
            sendEvent(CategoryName.CONNECTIVITY_ERROR, ActionName.BLUETOOTH_OFF_TURN_ON, getScreenNameFromLocalClassName(activity.getLocalClassName()));
        }
    }

    public void sendEventBluetoothErrorDismiss(Activity activity) {
        if (activity != null) {
            sendEvent(CategoryName.CONNECTIVITY_ERROR, ActionName.BLUETOOTH_OFF_DISMISS, getScreenNameFromLocalClassName(activity.getLocalClassName()));
        }
    }

    //Mark: - Google Analytics - Impulse Bundle Pilot
    public void sendEventEnrollLaterBundle() {
        sendEvent(CategoryName.BUNDLE_PILOT, ActionName.ENROLL_LATER, LabelName.BLANK);
    }

    public void sendEventEnrollNowBundle() {
        sendEvent(CategoryName.BUNDLE_PILOT, ActionName.ENROLL_NOW, LabelName.BLANK);
    }

    public void sendEventTermsAndConditionsBundle() {
        sendEvent(CategoryName.BUNDLE_PILOT, ActionName.TERMS_AND_CONDITIONS, LabelName.BLANK);
    }

    public void sendEventHowItWorksBundle() {
        sendEvent(CategoryName.BUNDLE_PILOT, ActionName.HOW_IT_WORKS, LabelName.BLANK);
    }

    public void sendEventBackEnrollBundle() {
        sendEvent(CategoryName.BUNDLE_PILOT, ActionName.BACK_ENROLL, LabelName.BLANK);
    }

    public void sendEventSubmitEnrollBundle(int count) {
        // Concatenation uses LabelName's toString(), so the label is that text, a space, then the
        // count; a count of 3 ends the label with " 3".
        sendEvent(CategoryName.BUNDLE_PILOT, ActionName.SUBMIT_ENROLL, LabelName.PAGE_COUNT + " " + count);
    }

    public void sendEventCloseInfoBundle() {
        sendEvent(CategoryName.BUNDLE_PILOT, ActionName.CLOSE_BUNDLE_INFO, LabelName.BLANK);
    }

    public void sendEventNeedHelpBundle() {
        sendEvent(CategoryName.BUNDLE_PILOT, ActionName.NEED_HELP, LabelName.BLANK);
    }

    public void sendEventBackHowItWorksBundle() {
        sendEvent(CategoryName.BUNDLE_PILOT, ActionName.BACK_HOW_IT_WORKS, LabelName.BLANK);
    }

    public void sendEventInfoBundle() {
        sendEvent(CategoryName.BUNDLE_PILOT, ActionName.INFO, LabelName.BLANK);
    }

    public void sendEventExitWithChangesBundle() {
        sendEvent(CategoryName.BUNDLE_PILOT, ActionName.EXIT_STATUS_WITH_CHANGES, LabelName.BLANK);
    }

    public void sendEventExitWithoutChangesBundle() {
        sendEvent(CategoryName.BUNDLE_PILOT, ActionName.EXIT_STATUS_WITHOUT_CHANGES, LabelName.BLANK);
    }

    public void sendEventIgnoreEnrollAlertBundle(int order) {
        // Same label form as the page count, with the order number after a space; the next two
        // helpers build it the same way.
        sendEvent(CategoryName.BUNDLE_PILOT, ActionName.IGNORE_ENROLL_ALERT, LabelName.ORDER + " " + order);
    }

    public void sendEventAddShippingAddressBundle(int order) {
        sendEvent(CategoryName.BUNDLE_PILOT, ActionName.ADD_SHIPPING_ADDRESS, LabelName.ORDER + " " + order);
    }

    public void sendEventProgramHasEndedBundle(int order) {
        sendEvent(CategoryName.BUNDLE_PILOT, ActionName.PROGRAM_HAS_ENDED, LabelName.ORDER + " " + order);
    }

    public void sendEventReorderAcceptedBundle() {
        // The three reorder outcomes share the REORDER action and differ only by label.
        sendEvent(CategoryName.BUNDLE_PILOT, ActionName.REORDER, LabelName.ACCEPTED);
    }

    public void sendEventReorderDeniedBundle() {
        sendEvent(CategoryName.BUNDLE_PILOT, ActionName.REORDER, LabelName.DENIED);
    }

    public void sendEventReorderFailedBundle() {
        sendEvent(CategoryName.BUNDLE_PILOT, ActionName.REORDER, LabelName.FAILED);
    }

    //Mark: - Google Analytics - BLE
    public void sendEventBLEConnectionSuccess() {
        sendEvent(CategoryName.BLE, ActionName.CONNECTION_SUCCESS, LabelName.CONNECTED);
    }

    public void sendEventBLEConnectionFail(LabelName labelName) {
        // The caller chooses which failure label is reported.
        sendEvent(CategoryName.BLE, ActionName.CONNECTION_FAIL, labelName);
    }

    public void sendEventBLEError(String value) {
        sendEvent(CategoryName.BLE, ActionName.CONNECTION_ERROR, value);
    }

    //Mark: - Google Analytics - Recommended Photos
    public void sendEventRecommendedPhotosExpand(int count) {
        // Here the count comes first: a count of 4 gives "4 " followed by PHOTOS' toString().
        // Collapse builds the same label.
        sendEvent(CategoryName.RECOMMENDED_PHOTOS, ActionName.RECOMMENDED_PHOTOS_EXPAND, count + " " + LabelName.PHOTOS);
    }

    public void sendEventRecommendedPhotosCollapse(int count) {
        sendEvent(CategoryName.RECOMMENDED_PHOTOS, ActionName.RECOMMENDED_PHOTOS_COLLAPSE, count + " " + LabelName.PHOTOS);
    }

    public void sendEventRecommendedPhotosTryAgain() {
        sendEvent(CategoryName.RECOMMENDED_PHOTOS, ActionName.RECOMMENDED_PHOTOS_TRY_AGAIN, LabelName.BLANK);
    }

    public void sendEventRecommendedPhotosFailed() {
        sendEvent(CategoryName.RECOMMENDED_PHOTOS, ActionName.RECOMMENDED_PHOTOS_FAILED, LabelName.BLANK);
    }

    public void sendEventRecommendedPhotosMultiSelect() {
        sendEvent(CategoryName.RECOMMENDED_PHOTOS, ActionName.RECOMMENDED_PHOTOS_SELECT, LabelName.MULTISELECTION);
    }

    public void sendEventRecommendedPhotosSingleSelect() {
        sendEvent(CategoryName.RECOMMENDED_PHOTOS, ActionName.RECOMMENDED_PHOTOS_SELECT, LabelName.SINGLE);
    }

    //Mark: - Embellishments
    public void postEmbellishments(int imageSourceType,
                                       CameraSource cameraSource,
                                       String profileId,
                                       ImageData imageData,
                                       ImageViewSource imageViewSource,
                                       MetricsActionType type,
                                       boolean isVideo,
                                       boolean isCollage,
                                       boolean tagged,
                                       int numberPhotosCollage) {

        // Nothing is forwarded while metrics data is not allowed; otherwise every argument is
        // passed to EmbellishmentsManager in the same order.
        if (!isMetricsDataAllowed()) {
            return;
        }
        embellishmentsManager.postEmbellishmentsMetrics(imageSourceType,
                cameraSource,
                profileId,
                imageData,
                imageViewSource,
                type,
                isVideo,
                isCollage,
                tagged,
                numberPhotosCollage);
    }

    public void addPhotoEditorEmbellishments(SettingsList settingsList, int imageSource) {
        // When metrics data is not allowed, the editor settings are not recorded, so later calls
        // to getEmbellishmentsMetricsData get nothing new from this path.
        if (!isMetricsDataAllowed()) {
            return;
        }

        embellishmentsManager.addPhotoEditorEmbellishments(settingsList, imageSource);
    }

    public EmbellishmentsMetricsData getEmbellishmentsMetricsData(int imageSource) {
        // The read and clear methods below do not check the metrics flag; they act on whatever the
        // embellishments manager already holds.
        return embellishmentsManager.getEmbellishmentsMetricsData(imageSource);
    }

    public int getEmbellishmentsMetricsDataCount() {
        return embellishmentsManager.getEmbellishmentsMetricsDataCount();
    }

    public void clearEmbellishments(int imageSourceType) {
        embellishmentsManager.clearEmbellishments(imageSourceType);
    }

    public void clearAllEmbellishments() {
        embellishmentsManager.clearAllEmbellishments();
    }

    //Mark: - Section Macro - Print Metrics
    public void postPrint(PrintMetricsData data, MetricsActionType actionType, String profileId) {
        // data must be non-null, because its embellishments are read here before postMetrics
        // checks the action type or the flag.
        postMetrics(data, actionType, data.getEmbellishmentsMetricsData(), profileId);
    }

    public void postQueue(PrintMetricsData data, MetricsActionType actionType, String profileId) {
        // Queue posts never carry embellishment data; they pass null instead.
        postMetrics(data, actionType, null, profileId);
    }

    public void postConnection(ConnectionMetricsData data) {
        // Connection metrics are sent without checking metrics_data_allowed.
        PrintMetricsUtil.postConnectionMetrics(mContext, data);
    }

    private void postMetrics(PrintMetricsData data,
                             MetricsActionType actionType,
                             EmbellishmentsMetricsData embellishmentsMetricsData,
                             String profileId) {

        // A null action type drops the post without any error, before the flag is read and before
        // data is dereferenced.
        if (actionType == null) {
            return;
        }

        if (!isMetricsDataAllowed()) {
            return;
        }

        // A new ClientMetricsData is built for each post from the action type, the profile id and
        // fields of data. data itself and its metrics list are passed alongside it, with the
        // embellishments chosen by postPrint or postQueue.
        PrintMetricsUtil.postMetrics(
                mContext,
                actionType,
                new ClientMetricsData(mContext,
                        actionType,
                        data.getImageSourceTypeId(),
                        data.getCameraSource(),
                        profileId,
                        data.getIsVideo(),
                        data.getIsCollage(),
                        data.getNumberPhotosCollage(),
                        data.getIsTagged()),
                data,
                embellishmentsMetricsData,
                data.getMetricsDataList());
    }

    //Mark: - Privacy Data
    public void postPrivacy(PrivacyMetricsData privacyMetricsData) {
        // Privacy metrics are sent without checking metrics_data_allowed.
        PrintMetricsUtil.postPrivacyMetrics(mContext, privacyMetricsData);
    }

    //Mark: - Device Metrics
    public void postPrintMetrics(SprocketService mSprocketService) {
        // Hands the given service to DeviceMetricsHelper; neither flag is checked.
        deviceMetricsHelper.postDeviceMetrics(mSprocketService);
    }

    //Mark: - Utils
    public static String getScreenNameFromLocalClassName(String className) {
        // Both replace calls match literal, case-sensitive text and remove every occurrence.
        // activity.MainActivity becomes MainActivity, then Main, then "Main Screen". A name that
        // contains neither piece just gains the suffix.
        return className
                .replace("activity.", "")
                .replace("Activity", "") + " Screen"; //All screen names are followed by the word Screen
    }
}
