/*
 * Builds the app's dialogs in two styles. Most methods return a CustomDialogFragment set up
 * through its Builder; the caller must still show it, and the button lambdas wrap the caller's
 * Runnables. The other methods inflate a layout into a plain android Dialog, wire its views and
 * show it at once. They keep the Dialog in static fields so later calls can dismiss or replace it,
 * and most of them use mDialog after dismissing any dialog showing there, so they replace one
 * another rather than stack. Several defer their work with Handler.postDelayed and read or set
 * static flags in ApplicationController and BaseActivity, so timing and call order decide which
 * dialog and text appear.
 */
package com.hp.impulse.panorama.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.InputType;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;
import com.clj.fastble.BleManager;
import com.copilot.core.Copilot;
import com.hp.impulse.panorama.ApplicationController;
import com.hp.impulse.panorama.R;
import com.hp.impulse.panorama.activity.BaseActivity;
import com.hp.impulse.panorama.activity.EasterEggActivity;
import com.hp.impulse.panorama.activity.SprocketSelectSetupActivity;
import com.hp.impulse.panorama.controller.FeaturesController;
import com.hp.impulse.panorama.controller.copilotAnalytics.CalibratingSheetEvent;
import com.hp.impulse.panorama.controller.copilotAnalytics.PrintSizeEvent;
import com.hp.impulse.panorama.controller.copilotAnalytics.ToatalPrintSizeImageEvent;
import com.hp.impulse.panorama.fragment.CustomDialogFragment;
import com.hp.impulse.panorama.imagesource.GoogleImageSource;
import com.hp.impulse.panorama.imagesource.ImageSource;
import com.hp.impulse.panorama.imagesource.ImageSourceFactory;
import com.hp.impulse.panorama.interfaces.HPSprocketFirmwareErrorPopUpListener;
import com.hp.impulse.panorama.model.PrinterError;
import com.hp.impulse.panorama.model.WebFirmwareInfo;
import com.hp.impulse.panorama.model.gsf.InternalEvent;
import com.hp.impulse.panorama.presenter.manager.metrics.MetricsManager;
import com.hp.impulse.panorama.view.HPButton;
import com.hp.impulse.panorama.view.HPTextView;
import com.hp.impulselib.HPLPP.MessageClient;
import com.hp.impulselib.device.SprocketDevice;
import com.hp.impulselib.device.SprocketDeviceType;
import com.hp.impulselib.model.SprocketUpdateParameters;
import com.hp.impulselib.util.SprocketError;

import java.io.File;
import java.util.Locale;
import java.util.Map;

/**
 * Every member is static and the class is abstract, so it is used only through the class name and
 * never instantiated.
 */
public abstract class DialogUtils {

    /**
     * Creates and returns a {@link CustomDialogFragment} for an error
     * dialog, notifying the user that the bluetooth stack has thrown some
     * exception that they need to deal with in order to use the application.
     */
    public static CustomDialogFragment buildBluetoothStackErrorDialog() {
        // The OK button gets a null listener, so no caller action is tied to it.
        return new CustomDialogFragment.Builder()
            .setIsModal(true)
            .setTitle(R.string.bluetooth_error_dialog_title)
            .setMessage(R.string.bluetooth_error_dialog_body)
            .setPositiveButton(R.string.dialog_ok, null)
            .build();
    }

    /**
     * Creates and returns a {@link CustomDialogFragment} for a warning
     * dialog, notifying the user that the reveal feature will be deprecated.
     *
     * @param activity The supporting activity to pull text resources from
     * @param forwards The action this dialog should take when the user presses
     *        the positive button to dismiss this dialog.
     */
    public static CustomDialogFragment revealWillBeDeprecatedModal(Activity activity, final Runnable forwards) {
        // The body joins two strings with "\n \n" to leave a spaced gap between the paragraphs.
        // Back press is disallowed, and the positive button, which runs forwards, is the only
        // button this builder sets.
        return new CustomDialogFragment.Builder()
            .alignTextToCenter()
            .setIsModal(true)
            .setIsNotAllowedBackPress(true)
            .setTitle(R.string.reveal_deprecated_header)
            .setMessage(activity.getString(R.string.reveal_deprecated_body_1) + "\n \n" + activity.getString(R.string.reveal_deprecated_body_2))
            .setPositiveButton(R.string.reveal_deprecated_button,
                (fragment)->forwards.run())
            .build();
    }

    /**
     * Creates and returns a dialog builder for choosing to preserve or destroy
     * the current photo edit with a confirmation
     *
     * @param deleteAction Callback to follow if the user chooses to delete
     * @param keepAction Callback to follow if the user chooses to keep
     */
    public static CustomDialogFragment buildDialogDismissCurrentProject(final Runnable deleteAction, final Runnable keepAction) {
        // The positive "yes" runs deleteAction and the negative runs keepAction. The close button
        // set here has no runnable of its own.
        return new CustomDialogFragment.Builder()
            .setTitle(R.string.share_photo_editor_dismiss_project)
            .setCloseButton(true)
            .setMessage(R.string.share_photo_editor_dismiss_project_message)
            .setPositiveButton(R.string.yes, (fragment)->deleteAction.run())
            .setNegativeButton(R.string.button_no_thanks, (fragment)->keepAction.run())
            .build();
    }

    /**
     * Creates and returns a dialog builder with save & view photos command
     * options for the user.
     *
     * @param onSave Callback if the user chooses to save their images
     * @param onDontSave Callback if the user chooses to view without saving
     */
    public static CustomDialogFragment buildDialogSaveAndViewPhoto(final Runnable onSave, final Runnable onDontSave) {
        // Save runs onSave and don't-save runs onDontSave. The neutral cancel has a null listener,
        // so neither callback runs from it.
        return new CustomDialogFragment.Builder()
            .setMessage(R.string.modal_exit_preview_multiple_share_message)
            .setPositiveButton(R.string.modal_exit_preview_save, (f)->onSave.run())
            .setNegativeButton(R.string.modal_exit_preview_dont_save, (f)->onDontSave.run())
            .setNeutralButton(R.string.dialog_cancel, null)
            .build();
    }

    /**
     * Creates and returns a dialog builder to warn the user that they
     * have not downloaded all images.
     *
     * @param onContinue Callback if the user chooses to continue
     */
    public static CustomDialogFragment buildDialogNotAllImagesWereDownloaded(final Runnable onContinue) {
        // Only "yes" goes on through onContinue; "no thanks" and the close button carry no
        // callback.
        return new CustomDialogFragment.Builder()
            .setCloseButton(true)
            .setTitle(R.string.title_not_all_images_were_downloaded)
            .setMessage(R.string.not_all_images_were_downloaded)
            .setPositiveButton(R.string.yes, (f)->onContinue.run())
            .setNegativeButton(R.string.button_no_thanks, null)
            .build();
    }

    /**
     * Creates and returns a dialog builder to warn the user that they
     * have run out of ink
     *
     * @param helpWithInkCallback Callback if the user chooses to find help
     *        with ink
     */
    public static CustomDialogFragment buildDialogOutOfInkError(final Runnable helpWithInkCallback) {
        // The help button runs helpWithInkCallback; the neutral OK has no listener.
        return new CustomDialogFragment.Builder()
            .setTitle(R.string.sprocket_error_out_of_supplies_header)
            .setMessage(R.string.sprocket_error_out_of_supplies_snackbar)
            .setPositiveButton(R.string.help_with_ink, (f)->helpWithInkCallback.run())
            .setNeutralButton(R.string.dialog_ok, null)
            .build();
    }

    /**
     * Creates and returns a dialog builder with printer connection troubleshooting assistance
     *
     * @param troubleshootingCallback Callback for help troubleshooting the device
     * @param printQueueCallback Callback if the user choose to view their
     *      print queue
     */
    public static CustomDialogFragment buildDialogPrinterNotConnectedError(
            Activity troubleshootingContext,
            final Runnable troubleshootingCallback,
            final Runnable printQueueCallback,
            int numberOfPrints,
            DialogInterface.OnDismissListener dismissListener) {

        // The message is the ensure-printer text, then two platform line separators that leave a
        // blank line, then the queue sentence MessageUtils builds from numberOfPrints with the
        // application context.
        String message =
            troubleshootingContext.getString(R.string.ensure_printer) +
                System.getProperty("line.separator") +
                System.getProperty("line.separator") +
                MessageUtils.getPrintsInQueueMessage(
                    troubleshootingContext.getApplicationContext(),
                    numberOfPrints);

        // Help, print queue and OK fill the positive, negative and neutral slots. The first two
        // always call their runnables, so both must be non-null, and dismissListener is passed
        // through unchanged.
        return new CustomDialogFragment.Builder()
            .setTitle(R.string.pair_bluetooth)
            .setMessage(message)
            .setPositiveButton(R.string.printer_help, (f)->troubleshootingCallback.run())
            .setNegativeButton(R.string.print_queue, (f)->printQueueCallback.run())
            .setNeutralButton(R.string.dialog_ok, null)
            .setOnDismissListener(dismissListener)
            .build();
    }

    /**
     * Creates and returns a dialog builder for opting to rate the app
     * for the user.
     */
    public static CustomDialogFragment buildDialogRateThisApp(final Context context) {
        // Both buttons write the same store flag; only the positive one also opens the store
        // listing.
        return new CustomDialogFragment.Builder()
            .alignTextToCenter()
            .setTitle(R.string.rate_this_app_dialog_title)
            .setMessage(R.string.rate_this_app_dialog_message)
            .setPositiveButton(R.string.dialog_ok, (fragment) -> {
                // The running app's own package name picks the store listing.
                final String appPackageName = context.getPackageName();
                String url = "market://details?id=" + appPackageName;
                try {
                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (ActivityNotFoundException e) {
                    //we'll re-route them to google play if the market:// intent fails
                    context.startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("http://play.google.com/store/apps/details?id=" + appPackageName)));
                }

                // Whichever button is pressed, false is saved under "never_asked_for_review", so
                // answering either way records the same value.
                StoreUtil.savePair("never_asked_for_review", false, context);
            }).setNegativeButton(R.string.button_no_thanks, (fragment) -> {
                StoreUtil.savePair("never_asked_for_review", false, context);
            })
            .setIsModal(true)
            .build();
    }


    /**
     * build a dialog that displays the Photo ID mode disclaimer
     * @param activity, used to create the modal builder, as this is not yet a BaseFragment,
     *                  this need to be a FragmentActivity
     */

    public static void buildPhotoIDDisclaimerDialog(FragmentActivity activity) {
        // The dialog appears only while "avoidPhotoIDDisclaimerModal" is false, which is also the
        // default when nothing is stored. Unlike most builders here, it shows itself through the
        // activity's support fragment manager under the tag "CustomDialogFragment" and returns
        // nothing.
        if (!StoreUtil.getValue("avoidPhotoIDDisclaimerModal", false, activity)) {
            // The "don't show again" button stores true under that key, so later calls skip the
            // dialog. OK has no listener and leaves the key as it is.
            new CustomDialogFragment.Builder().alignTextToCenter()
                    .setTitle(R.string.photo_id_mode)
                    .setMessage(R.string.photo_id_disclamer)
                    .setNegativeButton(R.string.dont_show_again, (v) -> StoreUtil.savePair("avoidPhotoIDDisclaimerModal", true, activity))
                    .setPositiveButton(R.string.ok, null)
                    .build().show(activity.getSupportFragmentManager(), "CustomDialogFragment");
        }
    }

    /**
     * Creates and returns a dialog builder to inform a user that there
     * are too many printer connections.
     */
    public static CustomDialogFragment buildDialogPrinterConnectionsFull(final Context appCtx, final SprocketDevice printer) {
        // The resource is used as a format string filled with one argument, the printer's display
        // name, so its specifiers must accept one string value.
        String format = appCtx.getString(R.string.oobe_setup_error_full_description);
        String warning = String.format(format, printer.getDisplayName());
        return new CustomDialogFragment.Builder()
                .setTitle(R.string.oobe_setup_error_full_title)
                .setMessage(warning)
                .setNeutralButton(R.string.dialog_dismiss, null)
                .build();
    }

    /**
     * Creates and returns a dialog builder to inform a user that there
     * was an error with their print that did not halt printing.
     *
     * @param printErrorContext Activity providing the appropriate error context
     *                          to handle alerting the user to the given error.
     * @param numberOfPrints The order count for which the error occurred.
     * @param error The actual error which happened.
     * @param cancelCallback Listener called on dismissal
     */
    public static CustomDialogFragment buildDialogPrinterErrorNotBlocking(
            Activity printErrorContext,
            int numberOfPrints,
            SprocketError error,
            DialogInterface.OnDismissListener cancelCallback) {

        // PrinterError maps the error to a header, and toString turns the result into a plain
        // String for setTitle.
        String header = PrinterError.getPrintErrorHeader(printErrorContext, error).toString();

        // Laid out like the not-connected dialog: the error text, a blank line from two line
        // separators, then the queue sentence for numberOfPrints.
        String message =
            PrinterError.getPrintErrorMessage(printErrorContext, error) +
                System.getProperty("line.separator") +
                System.getProperty("line.separator") +
                MessageUtils.getPrintsInQueueMessage(printErrorContext.getApplicationContext(), numberOfPrints);

        // OK has no listener. cancelCallback is registered as the dismiss listener, so it is the
        // caller's only signal that the dialog closed.
        return new CustomDialogFragment.Builder()
            .alignTextToCenter()
            .setTitle(header)
            .setMessage(message)
            .setPositiveButton(R.string.dialog_ok, null)
            .setOnDismissListener(cancelCallback)
            .build();
    }

    /**
     * Shows the "ready to cut" dialog for a skip cutting error, or the
     * calibrating dialog for a calibrating error.
     *
     * @param activity Activity hosting the dialog
     * @param totalPrints The total number of prints
     * @param error The actual error which happened.
     */
    public static void buildDialogPrinterErrorErrorSkipCutting(final Activity activity, int totalPrints, SprocketError error) {
        // The print that raised the error is not counted, so remainingPrints is one less than
        // totalPrints. With totalPrints 3 it is 2, and 2 is the count the skip-all path sends.
        final int remainingPrints = totalPrints - 1;
        Log.e("SPROCKET_LOG Alex", "finalTotalPrints: " + remainingPrints + " TOTAL: " + totalPrints);
        PrinterError.getPrintErrorHeader(activity, error).toString();
        // Only two errors lead anywhere: ErrorSkipCutting opens the ready-to-cut dialog and
        // ErrorCalibrating opens the calibrating dialog. Any other error leaves the screen
        // unchanged.
        if (error == SprocketError.ErrorSkipCutting) {
            // isSingleCopy is true when totalPrints is 1 or less, which hides the skip options.
            // The three runnables go to the cut, skip-next and skip-remaining buttons in that
            // order, and the cut runnable does nothing here.
            buildDialogReadyToCut(activity, totalPrints <= 1, remainingPrints, () -> {
            }, () -> {
                // skip cutting for the next print only
                ApplicationController.continue_print = 0;
                // A new MessageClient is created for this one request; the count 1L is passed as a
                // long after continue_print has been zeroed.
                new MessageClient().sendPrintCutRequest(1L);
            }, () -> {
                // skip cutting for all remaining prints
                ApplicationController.continue_print = 0;
                // remainingPrints is captured from the enclosing call and widened from int to
                // long, so with totalPrints 3 the request carries 2.
                new MessageClient().sendPrintCutRequest(remainingPrints);
            });
        } else if (error == SprocketError.ErrorCalibrating && !ApplicationController.isCalibratingShow) {
            // The analytics event with the value "base" is logged at once, before the calibrating
            // dialog's 2 s delay starts.
            Copilot.getInstance().Report.logEvent(new CalibratingSheetEvent("base"));
            // Passing true keeps the layout's own calibration text instead of the cleaning text.
            buildDialogCalibratingPrinting(activity, true);
        }
    }

    /**
     * Creates and returns a dialog builder to inform a user that there
     * was an error with their print.
     *
     * @param printErrorContext Activity providing the appropriate error context
     *                          to handle alerting the user to the given error.
     * @param cancelCallback Callback run when the user presses ok.
     * @param error The actual error which happened.
     */
    public static CustomDialogFragment buildDialogPrinterError(
            final Activity printErrorContext,
            final Runnable cancelCallback,
            SprocketError error
    ) {

        // The header and the message both come from PrinterError for the same error.
        String header = PrinterError.getPrintErrorHeader(printErrorContext, error).toString();

        String message = PrinterError.getPrintErrorMessage(printErrorContext, error).toString();

          // OK calls cancelCallback without a null check, so the caller must pass a non-null
          // Runnable.
          return new CustomDialogFragment.Builder()
            .alignTextToCenter()
            .setIsModal(true)
            .setTitle(header)
            .setMessage(message)
            .setPositiveButton(R.string.dialog_ok, (f) -> cancelCallback.run())
            .build();
    }

    /**
     * Same as {@link #buildDialogResumeError(Activity, Runnable, SprocketError, DialogInterface.OnDismissListener)}
     * without a dismiss listener.
     */
    public static CustomDialogFragment buildDialogResumeError(
            final Activity printErrorContext,
            final Runnable resumePrintCallback,
            SprocketError error) {
        // Passing null as dismissListener gives the fragment no dismiss callback.
        return buildDialogResumeError(printErrorContext, resumePrintCallback, error, null);
    }

    /**
     * Creates and returns a dialog builder to inform a user that there was an
     * error with their print that stopped printing and has requested they
     * decide how to proceed.
     *
     * @param printErrorContext Activity providing the appropriate error context
     *                          to handle alerting the user to the given error.
     * @param resumePrintCallback, if null, ok button will only dismiss the modal
     * @param error The actual error which happened.
     * @param dismissListener Listener called on dismissal
     */
    public static CustomDialogFragment buildDialogResumeError(
            final Activity printErrorContext,
            final Runnable resumePrintCallback,
            SprocketError error,
            DialogInterface.OnDismissListener dismissListener) {

        String header = PrinterError.getPrintErrorHeader(printErrorContext, error).toString();

        String message = PrinterError.getPrintErrorMessage(printErrorContext, error).toString();
        // One null test on resumePrintCallback picks both the label and the action, so they stay
        // in step. Null gives an OK label with no listener; non-null gives the resume label and
        // runs the callback.
        return new CustomDialogFragment.Builder()
                .alignTextToCenter()
                .setTitle(header)
                .setMessage(message)
                .setPositiveButton(resumePrintCallback != null ? R.string.dialog_resume : R.string.dialog_ok,
                  resumePrintCallback != null ? (f) -> resumePrintCallback.run() : null)
                .setOnDismissListener(dismissListener)
                .build();
    }

    /**
     * builds a dismiss dialog that warns the user that he is going to dismiss changes , those changes will not be saved
     * to the gallery.
     * @param saveCB, callback that saves data and Exit's
     * @param dontSaveCB, callback that doesnt save data and Exit's
     * @param cancelCB, callback run when the dialog is cancelled
     */
    public static CustomDialogFragment buildDialogDismissImage(final Runnable saveCB, final Runnable dontSaveCB, final Runnable cancelCB) {
        // Differs from buildDialogDismissImages only in its title resource. All three runnables
        // are called without null checks, so each must be non-null, and cancelling the dialog
        // without a button runs cancelCB.
        return new CustomDialogFragment.Builder()
                .setIsModal(true)
                .setCloseButton(true)
                .setTitle(R.string.title_exit_preview_edited_image)
                .setMessage(R.string.modal_exit_preview_edited_images)
                .setPositiveButton(R.string.modal_exit_preview_save, (f) -> saveCB.run())
                .setNegativeButton(R.string.modal_exit_preview_dont_save, (f) -> dontSaveCB.run())
                .setOnCancelListener((f)-> cancelCB.run())
                .build();
    }

    /**
     * builds a dismiss dialog that warns the user that he is going to dismiss changes , those changes will not be saved
     * to the gallery.
     * @param saveCB, callback that saves data and Exit's
     * @param dontSaveCB, callback that doesnt save data and Exit's
     * @param cancelCB, callback run when the dialog is cancelled
     */
    public static CustomDialogFragment buildDialogDismissImages(final Runnable saveCB, final Runnable dontSaveCB, final Runnable cancelCB) {
        // Plural-title twin of buildDialogDismissImage, with the same message, buttons and cancel
        // handling.
        return new CustomDialogFragment.Builder()
                .setIsModal(true)
                .setCloseButton(true)
                .setTitle(R.string.title_exit_preview_edited_images)
                .setMessage(R.string.modal_exit_preview_edited_images)
                .setPositiveButton(R.string.modal_exit_preview_save, (f) -> saveCB.run())
                .setNegativeButton(R.string.modal_exit_preview_dont_save, (f) -> dontSaveCB.run())
                .setOnCancelListener((f)-> cancelCB.run())
                .build();
    }

    /**
     * Creates and returns a dialog notifying the user that no printers are
     * available and they are pushed back to the printer connection flow.
     *
     * @param context Activity providing the appropriate error context
     *                          to handle alerting the user to the given error.
     * @param onSettings Callback run when the user chooses settings
     */
    public static CustomDialogFragment buildDialogNoPrinterAvailable(Activity context, final Runnable onSettings) {
        // The header and message are fixed to ErrorConnectionFailed, whatever the real cause was.
        String header = PrinterError.getPrintErrorHeader(context,
                SprocketError.ErrorConnectionFailed).toString();
        String message = PrinterError.getPrintErrorMessage(context,
                SprocketError.ErrorConnectionFailed).toString();

        // Settings runs onSettings; dismiss has no listener.
        return new CustomDialogFragment.Builder()
                .setTitle(header)
                .setMessage(message)
                .setPositiveButton(R.string.action_settings, (f) -> onSettings.run())
                .setNegativeButton(R.string.dialog_dismiss, null)
                .build();
    }

    /**
     * Creates and return a dialog returning a dialog used when a sticker category
     * is about to be deleted.
     * @param runnable Callback run when the user chooses to delete
     */
    public static CustomDialogFragment buildDialogDeleteStickerCategory(final Runnable runnable) {
        // The roles are swapped from the usual order: the positive slot is cancel with no
        // listener, and the negative "delete all" slot runs the runnable.
        return new CustomDialogFragment.Builder()
                .setTitle(R.string.sticker_category_delete_title)
                .setMessage(R.string.sticker_category_delete_body)
                .setPositiveButton(R.string.dialog_cancel, null)
                .setNegativeButton(R.string.delete_all, (f) -> runnable.run())
                .build();
    }

    /**
     * Modal confirmation for deleting one sticker. As in the category dialog, the positive slot is
     * cancel and the negative slot is delete, and both run caller callbacks without null checks.
     */
    public static CustomDialogFragment buildDialogDeleteSticker(final Runnable cancel, final Runnable delete) {
        return new CustomDialogFragment.Builder()
                .setIsModal(true)
                .setTitle(R.string.sticker_delete_title)
                .setMessage(R.string.sticker_delete_body)
                .setPositiveButton(R.string.dialog_cancel, (f) -> cancel.run())
                .setNegativeButton(R.string.delete, (f) -> delete.run())
                .build();
    }

    /**
     * OK and cancel each call their runnable directly, so neither may be null.
     */
    public static CustomDialogFragment buildDialogResetImage(final Runnable okRunnable, final Runnable cancelRunnable) {
        return new CustomDialogFragment.Builder()
                .setTitle(R.string.dlg_reset_image_title)
                .setMessage(R.string.dlg_reset_image_message)
                .setPositiveButton(R.string.dialog_ok, (f) -> okRunnable.run())
                .setNegativeButton(R.string.dialog_cancel, (f) -> cancelRunnable.run())
                .build();
    }

    /**
     * Warn the user that they do not have "connection to a shared photo queue"
     */
    public static CustomDialogFragment buildDialogNoConnectionToSharedQueue(int titleResId, int messageResId, final Runnable usePrintQueue) {
        // Title and message come from the caller's resource ids. OK has no listener, and the
        // negative button runs usePrintQueue.
        return new CustomDialogFragment.Builder()
                .setTitle(titleResId)
                .setMessage(messageResId)
                .setPositiveButton(R.string.dialog_ok, null)
                .setNegativeButton(R.string.no_shared_queue_dialog_negative, (f) -> usePrintQueue.run())
                .build();
    }

    /**
     * Fixed title and body with one OK button that has no listener.
     */
    public static CustomDialogFragment buildDialogMultipleAdvertisementNotSupported()   {
      return new CustomDialogFragment.Builder()
          .setTitle(R.string.device_not_supported_title)
          .setMessage(R.string.device_not_supported_body)
          .setPositiveButton(R.string.dlg_ok, null)
          .build();
    }

    /**
     * Helper for several different scenarios wherein a bluetooth
     * adapter is either off, or there is no bluetooth adapter.
     *
     * @param messageString The message the user should see
     * @param onPositive The action to dispatch upon user acceptance
     * @param onNegative Used when there is no adapter.
     */
    public static CustomDialogFragment buildDialogTurnBluetoothOn(int messageString, Runnable onPositive, Runnable onNegative) {
        // The caller's resource id becomes the title and no message is set. Turn-on runs
        // onPositive and the OK-labelled negative runs onNegative.
        return new CustomDialogFragment.Builder()
            .setTitle(messageString)
            .setPositiveButton(R.string.turn_on, (f) -> onPositive.run())
            .setNegativeButton(R.string.dlg_ok, (f) -> onNegative.run())
            .build();
    }

    /**
     * Helper for several different scenarios wherein a bluetooth
     * adapter is either off, or there is no bluetooth adapter.
     *
     * @param onPositive The action to dispatch upon user acceptance
     * @param onNegative Used when there is no adapter.
     */
    public static CustomDialogFragment buildDialogTurnBluetoothOn(Runnable onPositive, Runnable onNegative) {
        // Variant with a fixed title and message, where the negative button is labelled dismiss.
        return new CustomDialogFragment.Builder()
            .setTitle(R.string.enable_bluetooth_modal_title)
            .setMessage(R.string.enable_bluetooth_modal_message)
            .setPositiveButton(R.string.turn_on, (f) -> onPositive.run())
            .setNegativeButton(R.string.dialog_dismiss, (f) -> onNegative.run())
            .build();
    }

    /**
     * Modal with a single neutral OK and no click listener, so the show and dismiss listeners are
     * the caller's only hooks into its lifetime.
     */
    public static CustomDialogFragment buildNeutralShowDismiss(
            int title,
            int message,
            DialogInterface.OnShowListener onShowListener,
            DialogInterface.OnDismissListener onDismissListener) {

        return new CustomDialogFragment.Builder()
                .setIsModal(true)
                .setTitle(title)
                .setMessage(message)
                .setNeutralButton(R.string.dlg_ok, null)
                .setOnShowListener(onShowListener)
                .setOnDismissListener(onDismissListener)
                .build();
    }

    /**
     * The title is the literal "Diagnostics" rather than a string resource, so it is not
     * localized; the body is shown as given.
     */
    public static CustomDialogFragment buildDialogDiagnostics(String body) {
        return new CustomDialogFragment.Builder()
            .setTitle("Diagnostics")
            .setMessage(body)
            .setPositiveButton(R.string.ok, null)
            .build();
    }

    /**
     * Show-once runs showOnce and cancel runs cancel; neither is null-checked.
     */
    public static CustomDialogFragment buildDialogAppHints(final Runnable showOnce, final Runnable cancel) {
        return new CustomDialogFragment.Builder()
            .setTitle(R.string.display_app_hints)
            .setMessage(R.string.display_app_hints_message)
            .setPositiveButton(R.string.button_show_once, (f) -> showOnce.run())
            .setNegativeButton(R.string.dialog_cancel, (f) -> cancel.run())
            .build();
    }

    /**
     * Creates and returns a modal dialog asking the user to confirm disabling relive memories.
     *
     * @param appCtx Application context
     * @param onYesAction Action to dispatch upon user pressing yes
     */
    public static CustomDialogFragment buildDialogDisableReliveMemories(final Context appCtx, final Runnable onYesAction) {
        // The "%s\n\n%s" pattern joins the two body strings with a blank line between them.
        String dialog = String.format(
                "%s\n\n%s",
                appCtx.getResources().getString(R.string.dcs_dialog_body_1),
                appCtx.getResources().getString(R.string.dcs_dialog_body_2));

        // Modal with back press disallowed and no close button. Yes runs onYesAction, while the
        // negative button calls onClose on the listener's argument instead of a caller callback.
        return new CustomDialogFragment.Builder()
                .setTitle(R.string.dcs_dialog_header)
                .alignTextToCenter()
                .setMessage(dialog)
                .setCloseButton(false)
                .setIsModal(true)
                .setIsNotAllowedBackPress(true)
                .setPositiveButton(R.string.yes_sure, (f) -> onYesAction.run())
                .setNegativeButton(R.string.no_sure, (f) -> f.onClose())
                .build();
    }

    /**
     * The shared slot for most of the plain Dialog methods. Each one dismisses a dialog showing
     * here before storing its own, and their click lambdas read this field when clicked, not the
     * instance that was current when they were wired.
     */
    public static Dialog mDialog;
    /**
     * Written only by the Themes variant of the translucent two-button alert. That method never
     * dismisses an earlier value, so its dialog can sit on top of whatever mDialog shows.
     */
    static Dialog mDialogsave;
    /**
     * Holds the photo booth example dialog. The photo booth method dismisses mDialog, not an
     * earlier value here, before overwriting it.
     */
    public static Dialog mPhotoDialog;
    /**
     * Set true by the calibrating and cleaning dialogs when their delayed runnable starts; this
     * class never sets it back to false.
     */
    public static boolean isCalibratepopup=false;
    /**
     * Shared by the two "while firmware upgrading" notices; each overwrites it without dismissing
     * an earlier one.
     */
    static Dialog pleasewaitDialog;
    /**
     * The firmware download dialog. buildDialogFirmwareUpdateWaitPrinterOk dismisses it, and the
     * next download dialog call replaces it.
     */
    static Dialog downloadFirmware;
    /**
     * The firmware upgrade prompt. The first firmware error pop-up and
     * buildDialogFirmwareProcessDialogDismiss both dismiss and clear it.
     */
    public static  Dialog fwDialog;
    /**
     * The printer firmware error dialog; only its own method writes it.
     */
    static  Dialog errorFirmware;
    /**
     * The clean-sheet prompt opened with an Activity. The calibrating and cleaning dialogs dismiss
     * and clear it before they appear.
     */
    public static  Dialog CleanSheetDialog;
    /**
     * The clean-sheet prompt opened from a plain Context. It is kept apart from CleanSheetDialog,
     * so the calibrating and cleaning dialogs leave it alone.
     */
    public static  Dialog CleanSheetDialogs;
    /**
     * Creates and return a dialog returning a dialog used when showing the "upgrade sprocket" alert.
     *
     * @param appContext     application context
     * @param positiveAction optional runnable called on positive click
     * @param negativeAction optional runnable called on negative click
     */
    public static CustomDialogFragment buildDialogUpgrade(final Context appContext, final Runnable positiveAction, final Runnable negativeAction, SprocketDeviceType sprocketType) {
        // The device type is turned into a label once, and both buttons send it with their metrics
        // event.
        final String deviceType = GoogleAnalyticsUtil.getDeviceTypeLabel(sprocketType);

        // Modal. Each button sends its metrics event first and then runs its action only when that
        // action is non-null.
        return new CustomDialogFragment.Builder()
                .setIsModal(true)
                .setTitle(R.string.new_firmware_available)
                .setMessage(R.string.new_firmware_available_text)
                .setPositiveButton(
                        R.string.upgrade_dialog,
                        (f) -> {
                            //If "update now" is chosen, perform the callback of the method to close the dialog
                            MetricsManager.getInstance(appContext)
                                    .sendEventFirmwareUpgradeModalUpgrade(deviceType);

                            if (positiveAction != null) {
                                positiveAction.run();
                            }
                        })
                .setNeutralButton(
                        R.string.dialog_dismiss,
                        (f) -> {

                            //If "dismiss" is chosen, perform the callback of the method to close the dialog
                            MetricsManager.getInstance(appContext)
                                    .sendEventFirmwareUpgradeModalDismiss(deviceType);
                            if (negativeAction != null) {
                                negativeAction.run();
                            }
                        })
                .build();
    }

    /**
     * Creates and return a dialog returning a dialog used when showing the "Connect Sprocket to power source/ charger" alert.
     *
     * @param sprocketType sprocket type
     */
    public static CustomDialogFragment buildDialogUpgradeBattery(final Context appContext, int batteryRemaining, SprocketDeviceType sprocketType) {
        // The same label as the upgrade dialog, used here only by the OK metric.
        final String deviceType = GoogleAnalyticsUtil.getDeviceTypeLabel(sprocketType);

        // StringUtil.format gets the default Locale, the connect_to_source text and
        // batteryRemaining as its single argument.
        String message = StringUtil.format(Locale.getDefault(), appContext.getResources().getString(R.string.connect_to_source), batteryRemaining);

        // The only button is a neutral OK that sends the dismiss metric; there is no caller
        // callback.
        return new CustomDialogFragment.Builder()
                .setTitle(R.string.new_firmware_available)
                .setMessage(message)
                .setNeutralButton(
                        R.string.dialog_ok,
                        (f) -> {
                            //If "ok" is chosen, perform the callback of the method to close the dialog
                            MetricsManager.getInstance(appContext)
                                    .sendEventFirmwareUpgradeModalDismiss(deviceType);

                        })
                .build();
    }

    /**
     * Creates and return a dialog used for signing out
     *
     * @param appContext   application context
     * @param imageSource  image source to sign out from
     * @param onSignOutRunnable runnable called on positive click
     */
    public static CustomDialogFragment buildDialogSignOut(final Context appContext, final ImageSource imageSource,
                                                          final Runnable onSignOutRunnable) {
        // The shared-album wording applies only when all three hold: the Google source id, a
        // GoogleImageSource, and an active shared folder. Any other source gets the generic
        // sign-out text with its name.
        if ((imageSource.getId() == ImageSourceFactory.GOOGLE)
                && (imageSource instanceof GoogleImageSource)
                && (((GoogleImageSource) imageSource).getCurrentActiveSharedFolder() != null)) {

            // If it's an Active Shared Album, then we show the special Shared Album
            // Modal
            return new CustomDialogFragment.Builder()
                    .alignTextToCenter()
                    .setTitle(R.string.sign_out_header)
                    .setMessage(R.string.sign_out_google_body)
                    .setPositiveButton(R.string.sign_out_title, (f) -> onSignOutRunnable.run())
                    .setNegativeButton(R.string.dialog_cancel, null)
                    .build();
        }

        // Generic path: sign_out_modal_body is filled with the image source's name through
        // getString's format arguments.
        return new CustomDialogFragment.Builder()
                .alignTextToCenter()
                .setTitle(R.string.sign_out_title)
                .setMessage(appContext.getString(R.string.sign_out_modal_body,
                        imageSource.getName()))
                .setPositiveButton(
                        R.string.sign_out_title, (f) -> onSignOutRunnable.run())
                .setNegativeButton(R.string.dialog_cancel, null)
                .build();
    }

    /**
     * Join runs onJoinNowRunnable; cancel has no listener.
     */
    public static CustomDialogFragment buildDialogJoinNow(final Context appContext, final Runnable onJoinNowRunnable) {
        return new CustomDialogFragment.Builder()
            .alignTextToCenter()
            .setTitle(R.string.join_now_header)
            .setMessage(R.string.join_now_modal_body)
            .setPositiveButton(R.string.join_now_header, (f) -> onJoinNowRunnable.run())
            .setNegativeButton(R.string.dialog_cancel, null)
            .build();
    }

    /**
     * Log-out confirmation. The positive button reuses the sign-out label and runs logoutRunnable.
     */
    public static CustomDialogFragment buildDialogLogoutSprocket(final Context appContext, final Runnable logoutRunnable) {
        return new CustomDialogFragment.Builder()
            .alignTextToCenter()
            .setTitle(R.string.log_out_header)
            .setMessage(R.string.log_out_modal_body)
            .setPositiveButton(R.string.sign_out_title, (f) -> logoutRunnable.run())
            .setNegativeButton(R.string.dialog_cancel, null)
            .build();
    }

    /**
     * The event's folder name is formatted into the body. Rejoin is the positive button and
     * create-new the negative, and each runs its own runnable.
     */
    public static CustomDialogFragment buildDialogEventOption(final Context appContext, final InternalEvent e, final Runnable createNewRunnable, final Runnable rejoinRunnable) {
        return new CustomDialogFragment.Builder()
            .alignTextToCenter()
            .setTitle(R.string.rejoin_header)
            .setMessage(String.format(appContext.getString(R.string.rejoin_modal_body), e.getFolderName()))
            .setPositiveButton(R.string.rejoin_button, (f) -> rejoinRunnable.run())
            .setNegativeButton(R.string.create_new_button, (f) -> createNewRunnable.run())
            .setCloseButton(true)
            .build();
    }

    /**
     * OK runs dismissRunnable without a null check.
     */
    public static CustomDialogFragment buildDialogCreateSharedEventOption(final Runnable dismissRunnable) {
        return new CustomDialogFragment.Builder()
            .alignTextToCenter()
            .setTitle(R.string.error_create_event)
            .setMessage(R.string.error_create_event_body)
            .setPositiveButton(R.string.dialog_ok, (f) -> dismissRunnable.run())
            .build();
    }



    /**
     * Vertical layout with stacked top and bottom buttons. "Not right now" and cancelling both run
     * deferRunnable, so the caller cannot tell them apart.
     */
    public static CustomDialogFragment buildDialogFirmwareUpdateRestartNow(final Runnable updateRunnable, final Runnable deferRunnable) {
        return new CustomDialogFragment.Builder()
            .setIsVertical(true)
            .alignTextToCenter()
            .setTitle(R.string.finish_installing_firmware)
            .setMessage(R.string.weve_installed_the_last_firmware)
            .setTopButton(R.string.update_now, (f) -> updateRunnable.run())
            .setBottomButton(R.string.not_right_now, (f) -> deferRunnable.run())
            .setCloseButton(true)
            .setOnCancelListener((f)->deferRunnable.run())
            .build();
    }

    /**
     * There is only a "try again" top button, and cancelling runs deferRunnable, which is how the
     * user backs out.
     */
    public static CustomDialogFragment buildDialogFirmwareUpdateRestartNowError(final Runnable updateRunnable, final Runnable deferRunnable) {
        return new CustomDialogFragment.Builder()
            .setIsVertical(true)
            .alignTextToCenter()
            .setTitle(R.string.couldnt_finish_firmware)
            .setMessage(R.string.we_couldnt_complete_intallation)
            .setTopButton(R.string.try_again, (f) -> updateRunnable.run())
            .setCloseButton(true)
            .setOnCancelListener((f)->deferRunnable.run())
            .build();
    }

    /**
     * Confirmation with a single top OK that has no listener.
     */
    public static CustomDialogFragment buildDialogFirmwareUpdateRestartNowOk() {
        return new CustomDialogFragment.Builder()
            .setIsVertical(true)
            .alignTextToCenter()
            .setTitle(R.string.printer_firmware_updated)
            .setMessage(R.string.your_printer_fw_updated)
            .setTopButton(R.string.dialog_ok, null)
            .setCloseButton(true)
            .build();
    }

    /**
     * These side effects run when the fragment is built, not when it is shown: the BaseActivity
     * firmware dialog flag is set and any download dialog is dismissed.
     */
    public static CustomDialogFragment buildDialogFirmwareUpdateWaitPrinterOk() {
        BaseActivity.mFWUpdationIsDialogOpen = true;

        // downloadFirmware is dismissed but keeps its reference; the next download dialog call
        // replaces it.
        if (downloadFirmware != null){
            downloadFirmware.dismiss();
        }

        return new CustomDialogFragment.Builder()
            .setIsVertical(true)
            .alignTextToCenter()
            .setTitle(R.string.firmware_updated)
            .setMessage(R.string.firmware_updated_body)
            .setTopButton(R.string.dialog_ok, null)
            .build();
    }

    /**
     * OK runs dismissRunnable.
     */
    public static CustomDialogFragment buildDialogJoinSharedEventOption(final Runnable dismissRunnable) {
        return new CustomDialogFragment.Builder()
            .alignTextToCenter()
            .setTitle(R.string.error_join_event)
            .setMessage(R.string.error_join_event_body)
            .setPositiveButton(R.string.dialog_ok, (f) -> dismissRunnable.run())
            .build();
    }

    /**
     * Same title and body as buildDialogJoinSharedEventOption, but OK has no callback.
     */
    public static CustomDialogFragment buildDialogRejoinSharedEventOption() {
        return new CustomDialogFragment.Builder()
            .alignTextToCenter()
            .setTitle(R.string.error_join_event)
            .setMessage(R.string.error_join_event_body)
            .setPositiveButton(R.string.dialog_ok, null)
            .build();
    }

    /**
     * The listener goes to the builder as it is, not wrapped in a lambda, so it gets the builder's
     * click argument directly.
     */
    public static CustomDialogFragment buildDialogTurnLocationServiceOn(final String appName, final CustomDialogFragment.CustomDialogClickListener onNotNowRunnable) {
        return new CustomDialogFragment.Builder()
            .alignTextToCenter()
            .setCloseButton(true)
            .setTitle(appName)
            .setMessage(R.string.dialog_location_service_required_message)
            .setPositiveButton(R.string.dialog_ok, onNotNowRunnable)
            .build();
    }

    /**
     * The positive "allow" button is wired to onLearnMoreRunnable and the negative "no thanks"
     * button to onNotNowRunnable.
     */
    public static CustomDialogFragment buildDialogLocationServiceNeeded(final CustomDialogFragment.CustomDialogClickListener onNotNowRunnable, final CustomDialogFragment.CustomDialogClickListener onLearnMoreRunnable) {
        return new CustomDialogFragment.Builder()
            .alignTextToCenter()
            .setCloseButton(true)
            .setTitle(R.string.oobe_location_service_learn_more_title)
            .setMessage(R.string.oobe_location_service_learn_more)
            .setPositiveButton(R.string.button_allow, onLearnMoreRunnable)
            .setNegativeButton(R.string.button_no_thanks, onNotNowRunnable)
            .build();
    }

    /**
     * The positive "don't switch" button takes onNotNowRunnable and the negative "switch printers"
     * button takes onSwitchRunnable.
     */
    public static CustomDialogFragment buildDialogSwitchPrinters(final CustomDialogFragment.CustomDialogClickListener onNotNowRunnable, final CustomDialogFragment.CustomDialogClickListener onSwitchRunnable) {
        return new CustomDialogFragment.Builder()
            .setIsModal(true)
            .alignTextToCenter()
            .setTitle(R.string.switch_printer_header)
            .setMessage(R.string.switch_printer_to_smaller)
            .setPositiveButton(R.string.dont_switch, onNotNowRunnable)
            .setNegativeButton(R.string.switch_printers, onSwitchRunnable)
            .setCloseButton(true)
            .build();
    }

    /**
     * Each button runs the caller's action before it sends its metrics event with id, so an action
     * that throws skips the event. The dialog is modal with back press disallowed.
     */
    public static CustomDialogFragment buildAddSupplyBundleDetails(final Context appContext, final Integer id, final String message, final Runnable onAddAddress, final Runnable onIgnore) {
        return new CustomDialogFragment.Builder()
            .alignTextToStart()
            .setTitle(R.string.need_shipping_details_title)
            .setMessage(message)
            .setPositiveButton(R.string.add_address, (f) -> {
                onAddAddress.run();
                MetricsManager.getInstance(appContext).sendEventAddShippingAddressBundle(id);
            })
            .setNegativeButton(R.string.ignore, (f) -> {
                onIgnore.run();
                MetricsManager.getInstance(appContext).sendEventIgnoreEnrollAlertBundle(id);
            })
            .setIsNotAllowedBackPress(true)
            .setIsModal(true)
            .build();
    }

    /**
     * The message arrives as a prepared CustomDialogMessage. OK runs onOkAction, and back press is
     * disallowed.
     */
    public static CustomDialogFragment buildSupplyBundleEnds(final Context appContext, final Runnable onOkAction, final CustomDialogFragment.CustomDialogMessage message) {
        return new CustomDialogFragment.Builder()
            .alignTextToCenter()
            .setTitle(R.string.supply_bundle_thanks_title)
            .setMessage(message)
            .setPositiveButton(R.string.ok, (f) -> onOkAction.run())
            .setIsNotAllowedBackPress(true)
            .setIsModal(true)
            .build();
    }

    /**
     * Set up exactly like buildDialogSwitchPrinters, with the same strings and button roles.
     */
    public static CustomDialogFragment buildDialogSwitchPrintersGB(final CustomDialogFragment.CustomDialogClickListener onNotNowRunnable, final CustomDialogFragment.CustomDialogClickListener onSwitchRunnable) {
        return new CustomDialogFragment.Builder()
            .setIsModal(true)
            .alignTextToCenter()
            .setTitle(R.string.switch_printer_header)
            .setMessage(R.string.switch_printer_to_smaller)
            .setPositiveButton(R.string.dont_switch, onNotNowRunnable)
            .setNegativeButton(R.string.switch_printers, onSwitchRunnable)
            .setCloseButton(true)
            .build();
    }

    /**
     * Fixed text with one OK that has no listener.
     */
    public static CustomDialogFragment buildDialogCollageConstraints() {
        return new CustomDialogFragment.Builder()
            .alignTextToCenter()
            .setTitle(R.string.collage_constraint_title)
            .setMessage(R.string.collage_constraint_error)
            .setPositiveButton(R.string.ok, null)
            .build();
    }

    /**
     * Three stacked buttons, top to bottom: save all, don't save, cancel. Each runs its runnable
     * without a null check.
     */
    public static CustomDialogFragment buildDialogLeaveCollage(final Runnable onSaveAll, final Runnable onDontSave, final Runnable onCancel) {
        return new CustomDialogFragment.Builder()
            .setIsVertical(true)
            .alignTextToCenter()
            .setTitle(R.string.collage_leaving_title)
            .setMessage(R.string.collage_leaving_msg)
            .setTopButton(R.string.modal_exit_preview_save_all, (f) -> onSaveAll.run())
            .setMiddleButton(R.string.modal_exit_preview_dont_save, (f) -> onDontSave.run())
            .setBottomButton(R.string.dialog_cancel, (f) -> onCancel.run())
            .setCloseButton(true)
            .build();
    }

    /**
     * Modal with a close button. Yes runs onAutoSaveAction and "no thanks" runs onCancelAction.
     */
    public static CustomDialogFragment buildAutoSaveDialog(final Runnable onAutoSaveAction, final Runnable onCancelAction) {
        return new CustomDialogFragment.Builder()
                .setIsModal(true)
                .setCloseButton(true)
                .setCancelIsNegative(true)
                .setTitle(R.string.auto_save_setting_title)
                .setMessage(R.string.auto_save_photo_message)
                .setPositiveButton(R.string.yes, (f) -> onAutoSaveAction.run())
                .setNegativeButton(R.string.button_no_thanks, (f) -> onCancelAction.run())
                .build();
    }

    /**
     * Modal password prompt that opens EasterEggActivity when FeaturesController accepts the
     * password. The OK button and the keyboard's Done key share one check.
     */
    public static CustomDialogFragment buildAdminMenuPasswordPrompt(final Activity activity) {

        // The field is created in code and given to the builder as custom content, so all of its
        // styling is set here.
        final EditText passwordField = new EditText(activity);
        passwordField.setMaxLines(1);
        passwordField.setSingleLine(true);
        passwordField.setBackgroundResource(R.drawable.form_field_background);
        passwordField.setTextColor(activity.getResources().getColor(R.color.dark_grey));
        passwordField.setHintTextColor(activity.getResources().getColor(R.color.dark_grey_alpha));
        // TYPE_CLASS_TEXT with the password variation masks the typed characters.
        passwordField.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
        passwordField.setTextSize(12);
        // Adds 20 to the existing left and right padding. setPadding takes raw pixels, so the gap
        // does not scale with screen density.
        passwordField.setPadding(
            passwordField.getPaddingLeft() + 20, passwordField.getPaddingTop(), passwordField.getPaddingRight() + 20, passwordField.getPaddingBottom()
        );
        // Done as the IME action is what the editor listener below reacts to.
        passwordField.setImeOptions(EditorInfo.IME_ACTION_DONE);

        // Shared by the OK button and the Done key so the check exists once.
        final Runnable onDone = new Runnable() {
            @Override
            public void run() {
                String password = passwordField.getText().toString();
                // A rejected password does nothing here and shows no message.
                if (FeaturesController.get().isValidPassword(password)) {
                    activity.startActivity(EasterEggActivity.startWithPassword(activity, password));
                }
            }
        };

        // The dialog is built before the editor listener is attached because that listener needs
        // this reference to dismiss it.
        final CustomDialogFragment dialog = new CustomDialogFragment.Builder().setIsModal(true)
            .setTitle(R.string.easter_egg_dialog_title)
            .setMessage(R.string.easter_egg_dialog_message)
            .setCustomContent(passwordField)
            .setPositiveButton(R.string.dlg_ok, (f) -> onDone.run())
            .setNegativeButton(R.string.dialog_cancel, null)
            .build();

          passwordField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
              @Override
              public boolean onEditorAction(final TextView v, final int actionId, final KeyEvent event) {
                // Only the Done action is handled: it runs the check, dismisses the dialog and
                // returns true to consume the event. Other actions return false and keep the
                // default handling.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    onDone.run();
                    dialog.dismiss();
                    return true;
                }
                return false;
            }
        });

        return dialog;
    }

    /**
     * Modal with a message and one positive button. A null onPositiveButton gives the button a
     * null listener instead of a wrapper.
     */
    public static CustomDialogFragment buildPositiveModal(int messageResId, int positiveButtonResId, final Runnable onPositiveButton) {
        return new CustomDialogFragment.Builder()
            .setIsModal(true)
            .setMessage(messageResId)
            .setPositiveButton(positiveButtonResId, onPositiveButton != null ? (f) -> onPositiveButton.run() : null)
            .build();
    }

    /**
     * Same null handling, with a title added and no modal flag.
     */
    public static CustomDialogFragment buildPositive(int titleResId, int messageResId, int positiveButtonResId, final Runnable onPositiveButton) {
        return new CustomDialogFragment.Builder()
            .setTitle(titleResId)
            .setMessage(messageResId)
            .setPositiveButton(positiveButtonResId, onPositiveButton != null ? (f) -> onPositiveButton.run() : null)
            .build();
    }

    public static CustomDialogFragment buildPositiveCancel(
        int titleResId,
        int messageResId,
        int positiveButtonResId,
        final Runnable onPositiveButton,
        final Runnable onCancel) {

        // Adds a close button. A null onCancel leaves no cancel listener, and a null
        // onPositiveButton leaves no click listener.
        return new CustomDialogFragment.Builder()
            .setTitle(titleResId)
            .setMessage(messageResId)
            .setPositiveButton(positiveButtonResId, onPositiveButton != null ? (f) -> onPositiveButton.run() : null)
            .setCloseButton(true)
            .setOnCancelListener(onCancel != null ? (f)->onCancel.run() : null)
            .build();
    }

    public static CustomDialogFragment buildPositiveNegative(
        int titleResId,
        int messageResId,
        int positiveButtonResId,
        final Runnable onPositiveButton,
        int negativeButtonResId,
        final Runnable onNegativeButton) {

        // Both buttons follow the same rule: a null Runnable gives that button no listener.
        return new CustomDialogFragment.Builder()
            .alignTextToCenter()
            .setTitle(titleResId)
            .setMessage(messageResId)
            .setPositiveButton(positiveButtonResId, onPositiveButton != null ? (f) -> onPositiveButton.run() : null)
            .setNegativeButton(negativeButtonResId, onNegativeButton != null ? (f) -> onNegativeButton.run() : null)
            .build();
    }

    public static CustomDialogFragment buildPositiveNegativeForPermission(
        int titleResId,
        int messageResId,
        int positiveButtonResId,
        final Runnable onPositiveButton,
        int negativeButtonResId,
        final Runnable onNegativeButton) {

        // Any dismissal, by either button or another path, resets
        // PermissionUtil.bSettingsModalIsBeingShown to false.
        return new CustomDialogFragment.Builder()
            .alignTextToCenter()
            .setTitle(titleResId)
            .setMessage(messageResId)
            .setOnDismissListener((di)->PermissionUtil.bSettingsModalIsBeingShown = false)
            .setPositiveButton(positiveButtonResId, onPositiveButton != null ? (f) -> onPositiveButton.run() : null)
            .setNegativeButton(negativeButtonResId, onNegativeButton != null ? (f) -> onNegativeButton.run() : null)
            .build();
    }

    /**
     * A null onNeutralButton leaves the neutral button without a listener.
     */
    public static CustomDialogFragment buildNeutral(int titleResId, int messageResId, int neutralButtonResId, final Runnable onNeutralButton) {
        return new CustomDialogFragment.Builder()
            .setTitle(titleResId)
            .setMessage(messageResId)
            .setNeutralButton(neutralButtonResId, onNeutralButton != null ? (f) -> onNeutralButton.run() : null)
            .build();
    }

    /**
     * Fixed text; OK and the close button carry no callback.
     */
    public static CustomDialogFragment buildDialogCheckInternet() {
        return new CustomDialogFragment.Builder()
            .alignTextToCenter()
            .setCloseButton(true)
            .setTitle(R.string.no_internet_connection)
            .setMessage(R.string.please_connect_to_internet)
            .setPositiveButton(R.string.dialog_ok, null)
            .build();
    }


    /**
     * Shows the pre-cut printer offer full-screen unless it has been turned off. All of the work
     * is in a try that prints and swallows any exception.
     */
    public static void buildDialogPreCutOrderNow(final Activity activity) {
        try {
            // The default is true, so the offer appears until the "don't show again" text stores
            // false.
            if (StoreUtil.getValue("precut_printer_popup_show", true, activity)) {

                // Dismisses a dialog showing in the shared slot first, so the offer replaces it
                // instead of stacking on it.
                if (mDialog != null && mDialog.isShowing()) {
                    mDialog.dismiss();
                    mDialog = null;
                }
                mDialog = new Dialog(activity);
                mDialog.setContentView(R.layout.dialog_alert_precut_printer);

                ImageView offers = mDialog.findViewById(R.id.offer_overlay_button);
                ImageView closeImage = mDialog.findViewById(R.id.close_button);
                Button okButton = mDialog.findViewById(R.id.bt_got_it);
                HPTextView textView = mDialog.findViewById(R.id.dialog_message);
                HPTextView HtextView = mDialog.findViewById(R.id.dont_show_again);

                // These lambdas dismiss whatever mDialog holds when they are clicked. If another
                // method has replaced the slot by then, the newer dialog is the one dismissed.
                okButton.setOnClickListener(v -> {
                    mDialog.dismiss();
                });

                closeImage.setOnClickListener(v -> {
                    mDialog.dismiss();
                });

                // The offer image closes the dialog and opens the URL held in
                // precut_printer_alert_url through an ACTION_VIEW intent.
                offers.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mDialog.dismiss();
                        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(activity.getString(R.string.precut_printer_alert_url)));
                        activity.startActivity(browserIntent);
                    }
                });

                // Stores false under the same key the gate reads, so later calls return without
                // showing anything.
                HtextView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mDialog.dismiss();
                        StoreUtil.savePair("precut_printer_popup_show", false, activity);

                    }
                });

                // The empty onClick means this span does nothing when clicked; it is passed to
                // FontTextUtil.setHtml together with the message resource.
                ClickableSpan clickableSpan = new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {

                    }
                };

                FontTextUtil.setHtml(activity, textView, R.string.alert_precut_printer_msg, clickableSpan);

                // The dialog is shown before its window attributes are copied. It is then set to
                // MATCH_PARENT in both directions and given a transparent background so the layout
                // fills the screen.
                mDialog.show();

                WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
                layoutParams.copyFrom(mDialog.getWindow().getAttributes());
                layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
                layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
                mDialog.show();
                mDialog.getWindow().setAttributes(layoutParams);
                mDialog.getWindow().setBackgroundDrawableResource(
                        android.R.color.transparent);
            }
        } catch (Exception e) {
            // An exception after the first show() leaves the dialog visible without the
            // full-screen settings.
            e.printStackTrace();
        }
    }

    /**
     * Message dialog with the caller's text and a single OK; FontTextUtil sets a font on each
     * view.
     */
    public static void buildDialogAlertPreCut(final Activity activity, String text) {
        try {

            if (mDialog != null && mDialog.isShowing()) {
                mDialog.dismiss();
                mDialog = null;
            }
            mDialog = new Dialog(activity);
            mDialog.setContentView(R.layout.dialog_alert);

            TextView alertHeading = mDialog.findViewById(R.id.tv_alert);
            TextView detailTextView = mDialog.findViewById(R.id.tv_detail);
            Button okButton = mDialog.findViewById(R.id.bt_ok);

            detailTextView.setText(text);
            FontTextUtil.setFont(detailTextView, FontTextUtil.FontType.HPSimplified_Lt, activity);
            FontTextUtil.setFont(okButton, FontTextUtil.FontType.HPSimplified_Rg, activity);
            FontTextUtil.setFont(alertHeading, FontTextUtil.FontType.Lucida_Grande, activity);



            // OK dismisses the dialog held in mDialog at click time.
            okButton.setOnClickListener(v -> mDialog.dismiss());

            mDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fixed-text incompatibility notice. The heading comes from a string resource and the detail
     * from HTML with a span that does nothing when clicked.
     */
    public static void buildDialogIncompatiblePrinter(final Activity activity) {
        try {

            if (mDialog != null && mDialog.isShowing()) {
                mDialog.dismiss();
                mDialog = null;
            }
            mDialog = new Dialog(activity);
            mDialog.setContentView(R.layout.dialog_alert_incompatible_printer);

            HPTextView mAlertHeading = mDialog.findViewById(R.id.tv_alert);
            HPTextView mIncompatibleInfo = mDialog.findViewById(R.id.tv_detail);
            Button mOkButton = mDialog.findViewById(R.id.bt_ok);

            FontTextUtil.setFont(mIncompatibleInfo, FontTextUtil.FontType.HPSimplified_Lt, activity);
            FontTextUtil.setFont(mOkButton, FontTextUtil.FontType.HPSimplified_Rg, activity);
            FontTextUtil.setFont(mAlertHeading, FontTextUtil.FontType.HPSimplified_Bd, activity);

            mOkButton.setOnClickListener(v -> mDialog.dismiss());

            mAlertHeading.setText(activity.getString(R.string.incompatible_printer));

            ClickableSpan clickableSpan = new ClickableSpan() {
                @Override
                public void onClick(View widget) {

                }
            };

            FontTextUtil.setHtml(activity, mIncompatibleInfo, R.string.incompatible_printer_msg, clickableSpan);



            mDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The close button is turned off, so OK is the only button; okRunnable may be null.
     */
    public static CustomDialogFragment buildDialogUpgradeFW(final Runnable okRunnable) {
        return new CustomDialogFragment.Builder()
            .setCloseButton(false)
            .setTitle(R.string.finish_installing_firmware)
            .setMessage(R.string.new_firmware_available_text_popup)
            .setPositiveButton(R.string.dialog_ok,
                fragment -> {
                    if (okRunnable != null) {
                        okRunnable.run();
                    }
                }).build();
    }

    /**
     * Plain Dialog version of buildDialogUpgradeFW that uses the same two strings.
     */
    public static void buildDialogFWUpdate(final Activity activity, final Runnable okRunnable) {
        try {

            if (mDialog != null && mDialog.isShowing()) {
                mDialog.dismiss();
                mDialog = null;
            }
            mDialog = new Dialog(activity);
            mDialog.setContentView(R.layout.dialog_alert_fw_update);

            HPTextView mAlertHeading = mDialog.findViewById(R.id.tv_alert);
            HPTextView mIncompatibleInfo = mDialog.findViewById(R.id.tv_detail);
            HPButton mOkButton = mDialog.findViewById(R.id.bt_ok);

            FontTextUtil.setFont(mIncompatibleInfo, FontTextUtil.FontType.HPSimplified_Lt, activity);
            FontTextUtil.setFont(mOkButton, FontTextUtil.FontType.HPSimplified_Rg, activity);
            FontTextUtil.setFont(mAlertHeading, FontTextUtil.FontType.HPSimplified_Bd, activity);

            // The dialog is dismissed before okRunnable runs, so a callback that opens a new
            // dialog in mDialog keeps that dialog on screen.
            mOkButton.setOnClickListener(v -> {
                mDialog.dismiss();
                if (okRunnable != null) {
                    okRunnable.run();
                }
            });

            mAlertHeading.setText(activity.getString(R.string.finish_installing_firmware));

            mIncompatibleInfo.setText(activity.getString(R.string.new_firmware_available_text_popup));

            mDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Translucent two-button alert. Title, message and button labels are resource ids, and the two
     * flags decide whether the close icon shows and which divider is visible.
     */
    public static void buildDialogAlertHp500Theme(final Activity activity, int title, int message, int positiveBut, int negativeBut, final Runnable positiveButtonCallback, final Runnable negativeButtonCallback, boolean isTopBar, boolean isClose) {
        try {

            if (mDialog != null && mDialog.isShowing()) {
                mDialog.dismiss();
                mDialog = null;
            }
            // Theme_Translucent_NoTitleBar gives a translucent window with no title bar.
            mDialog = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar);
            mDialog.setContentView(R.layout.dialog_alert_hp500);

            HPTextView titleTv = mDialog.findViewById(R.id.title);
            HPTextView messageTv = mDialog.findViewById(R.id.message);
            HPButton positiveTv = mDialog.findViewById(R.id.positiveButton);
            HPButton negativeTv = mDialog.findViewById(R.id.negativeButton);
            View topBar = mDialog.findViewById(R.id.topBarDivider);
            View bottomBar = mDialog.findViewById(R.id.bottomBarDivider);
            ImageView closeIv = mDialog.findViewById(R.id.close_button);

            // setText(int) loads a string resource, so these ints must be valid resource ids.
            titleTv.setText(title);
            messageTv.setText(message);
            positiveTv.setText(positiveBut);
            negativeTv.setText(negativeBut);

            // Re-applies each view's current typeface with BOLD added.
            titleTv.setTypeface(titleTv.getTypeface(), Typeface.BOLD);
            positiveTv.setTypeface(positiveTv.getTypeface(), Typeface.BOLD);
            negativeTv.setTypeface(negativeTv.getTypeface(), Typeface.BOLD);

            // The close icon is shown only when isClose is true; otherwise it is removed from the
            // layout with GONE.
            if (isClose) {
                closeIv.setVisibility(View.VISIBLE);
            } else {
                closeIv.setVisibility(View.GONE);
            }

            // Exactly one divider is visible: the top one when isTopBar is true, otherwise the
            // bottom one.
            if (isTopBar) {
                topBar.setVisibility(View.VISIBLE);
                bottomBar.setVisibility(View.GONE);
            } else {
                topBar.setVisibility(View.GONE);
                bottomBar.setVisibility(View.VISIBLE);
            }

            // Each button dismisses first and then runs its callback only if that callback is
            // non-null.
            positiveTv.setOnClickListener(v -> {
                mDialog.dismiss();
                if (positiveButtonCallback != null) {
                    positiveButtonCallback.run();
                }
            });

            negativeTv.setOnClickListener(v -> {
                mDialog.dismiss();
                if (negativeButtonCallback != null) {
                    negativeButtonCallback.run();
                }
            });

            // The close icon only dismisses and runs neither callback.
            closeIv.setOnClickListener(v -> mDialog.dismiss());

            mDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same layout and wiring as the method above, but kept in mDialogsave. No earlier dialog is
     * dismissed, so this one can appear over whatever mDialog shows.
     */
    public static void buildDialogAlertHp500Themes(final Activity activity, int title, int message, int positiveBut, int negativeBut, final Runnable positiveButtonCallback, final Runnable negativeButtonCallback, boolean isTopBar, boolean isClose) {
        try {


            // Each call overwrites mDialogsave without dismissing a dialog already stored there.
            mDialogsave = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar);
            mDialogsave.setContentView(R.layout.dialog_alert_hp500);

            HPTextView titleTv = mDialogsave.findViewById(R.id.title);
            HPTextView messageTv = mDialogsave.findViewById(R.id.message);
            HPButton positiveTv = mDialogsave.findViewById(R.id.positiveButton);
            HPButton negativeTv = mDialogsave.findViewById(R.id.negativeButton);
            View topBar = mDialogsave.findViewById(R.id.topBarDivider);
            View bottomBar = mDialogsave.findViewById(R.id.bottomBarDivider);
            ImageView closeIv = mDialogsave.findViewById(R.id.close_button);

            titleTv.setText(title);
            messageTv.setText(message);
            positiveTv.setText(positiveBut);
            negativeTv.setText(negativeBut);

            titleTv.setTypeface(titleTv.getTypeface(), Typeface.BOLD);
            positiveTv.setTypeface(positiveTv.getTypeface(), Typeface.BOLD);
            negativeTv.setTypeface(negativeTv.getTypeface(), Typeface.BOLD);

            if (isClose) {
                closeIv.setVisibility(View.VISIBLE);
            } else {
                closeIv.setVisibility(View.GONE);
            }

            if (isTopBar) {
                topBar.setVisibility(View.VISIBLE);
                bottomBar.setVisibility(View.GONE);
            } else {
                topBar.setVisibility(View.GONE);
                bottomBar.setVisibility(View.VISIBLE);
            }

            // Like the mDialog lambdas, these dismiss whatever mDialogsave holds at click time.
            positiveTv.setOnClickListener(v -> {
                mDialogsave.dismiss();
                if (positiveButtonCallback != null) {
                    positiveButtonCallback.run();
                }
            });

            negativeTv.setOnClickListener(v -> {
                mDialogsave.dismiss();
                if (negativeButtonCallback != null) {
                    negativeButtonCallback.run();
                }
            });

            closeIv.setOnClickListener(v -> mDialogsave.dismiss());

            mDialogsave.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Records the kind of the last ready-to-cut dialog. It is true on the single-copy path, false
     * on the normal multi-copy path, and left as it was on the multi-copy calibration path.
     */
    public static boolean isSingleSkip = false;

    /**
     * All of the work runs 2 s after the call on a Handler bound to the calling thread's Looper.
     * The calibration flag and the shared slot are therefore read when the runnable fires, not
     * when this method is called, and totalPrints is the remaining count that labels the skip-all
     * button.
     */
    public static void buildDialogReadyToCut(final Activity activity, final boolean isSingleCopy, final int totalPrints, final Runnable cutRunnable, final Runnable skipRunnable, final Runnable dontNotifyRunnable) {
        new android.os.Handler().postDelayed(
                new Runnable() {
                    public void run() {
                        try {
                            if (mDialog != null && mDialog.isShowing()) {
                                mDialog.dismiss();
                                mDialog = null;
                            }
                            mDialog = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar);
                            mDialog.setContentView(R.layout.dialog_ready_to_cut);

                            HPTextView titleTv = mDialog.findViewById(R.id.title);
                            HPTextView messageTv = mDialog.findViewById(R.id.message);
                            HPTextView moreOptions = mDialog.findViewById(R.id.moreOption);
                            ImageView lottieAnimationView = mDialog.findViewById(R.id.readyCutGif);
                            // Glide decodes the paper_cutting drawable as an animated GIF into the
                            // image view, tied to the activity.
                            Glide.with(activity).asGif().load(R.drawable.paper_cutting).into(lottieAnimationView);

                            HPButton yesTv = mDialog.findViewById(R.id.positiveButton);
                            HPButton noTv = mDialog.findViewById(R.id.negativeButton);
                            HPButton skipTv = mDialog.findViewById(R.id.neutralButton);

                            // The skip-all label is formatted with totalPrints from resources
                            // obtained through ly.img.android.pesdk's ImageSource.getResources().
                            // From the skip-cutting path, 3 total prints put 2 into this label.
                            String text=String.format(ly.img.android.pesdk.backend.decoder.ImageSource.getResources().getString(R.string.skip_cutting_remaining), totalPrints);
                            // Logs the label and the library copy count at error level.
                            Log.e("Jordan_Print_count","Dilaog Util: "+text);
                            Log.e("Jordan_Print_count","App Util: "+com.hp.impulselib.util.AppUtil.PRINT_COPY_COUNT);
                            skipTv.setText(text);

                            titleTv.setTypeface(titleTv.getTypeface(), Typeface.BOLD);
                            yesTv.setTypeface(yesTv.getTypeface(), Typeface.BOLD);
                            noTv.setTypeface(noTv.getTypeface(), Typeface.BOLD);
                            skipTv.setTypeface(skipTv.getTypeface(), Typeface.BOLD);

                            // While a calibration is flagged, both skip buttons are hidden and the
                            // title and message switch to the calibration cut text.
                            if (ApplicationController.isCalibratingShow) {
                                noTv.setVisibility(View.GONE);
                                skipTv.setVisibility(View.GONE);
                                titleTv.setText(R.string.calibration_cut_title);
                                messageTv.setText(R.string.calibration_cut_msg);
                            }

                            // Single copy: only the cut button stays. The calibration flag is
                            // consumed here, so the next ready-to-cut dialog shows the normal
                            // text.
                            if (isSingleCopy) {
                                isSingleSkip = true;
                                noTv.setVisibility(View.GONE);
                                skipTv.setVisibility(View.GONE);
                                moreOptions.setVisibility(View.GONE);
                                ApplicationController.isCalibratingShow = false;
                            } else {
                                // Multi-copy during a calibration: the same buttons are hidden and
                                // the flag is consumed, as in the single-copy branch.
                                if (ApplicationController.isCalibratingShow) {
                                    noTv.setVisibility(View.GONE);
                                    skipTv.setVisibility(View.GONE);
                                    moreOptions.setVisibility(View.GONE);
                                    ApplicationController.isCalibratingShow = false;
                                } else {
                                    isSingleSkip = false;
                                    noTv.setVisibility(View.VISIBLE);
                                    // With one remaining print, skipping the next print and
                                    // skipping all remaining prints are the same, so only the
                                    // skip-next button shows. With 2 or more remaining, both
                                    // appear.
                                    if (totalPrints == 1) {
                                        skipTv.setVisibility(View.GONE);
                                    } else {
                                        skipTv.setVisibility(View.VISIBLE);
                                    }

                                    moreOptions.setVisibility(View.VISIBLE);
                                }
                            }

                            // Each of the three buttons dismisses the dialog, runs its runnable if
                            // non-null, then schedules the reset of isReadyCutVisible.
                            yesTv.setOnClickListener(v -> {
                                mDialog.dismiss();
                                if (cutRunnable != null) {
                                    cutRunnable.run();
                                }
                                setReadyValueFalse();
                            });

                            noTv.setOnClickListener(v -> {
                                mDialog.dismiss();
                                if (skipRunnable != null) {
                                    skipRunnable.run();
                                }
                                setReadyValueFalse();
                            });

                            skipTv.setOnClickListener(v -> {
                                mDialog.dismiss();
                                if (dontNotifyRunnable != null) {
                                    dontNotifyRunnable.run();
                                }
                                setReadyValueFalse();
                            });

                            mDialog.show();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                },
                2000L);
    }

    /**
     * Clears ApplicationController.isReadyCutVisible 3 s after a button click, on the clicking
     * thread's Looper. Until then the flag keeps whatever value other code gave it.
     */
    private static void setReadyValueFalse() {
        new android.os.Handler().postDelayed(
                new Runnable() {
                    public void run() {
                        ApplicationController.isReadyCutVisible = false;
                    }
                }, 3000);
    }

    /**
     * Progress dialog for calibrating or cleaning, shown 2 s after the call. The clean-sheet
     * prompt is dismissed right away, before the delay starts.
     */
    public static void buildDialogCalibratingPrinting(final Activity activity, final boolean isCalibration) {
        if (CleanSheetDialog != null && CleanSheetDialog.isShowing()) {
            CleanSheetDialog.dismiss();
            CleanSheetDialog = null;
        }

        new android.os.Handler().postDelayed(
                new Runnable() {
                    public void run() {
                        // Set before the try, so it is true even if building the dialog fails.
                        isCalibratepopup = true;
                        try {
                            if (mDialog != null && mDialog.isShowing()) {
                                mDialog.dismiss();
                                mDialog = null;
                            }
                            mDialog = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar);
                            mDialog.setContentView(R.layout.dialog_calibrating_printing);

                            ImageView closeIV = mDialog.findViewById(R.id.closeIV);
                            HPTextView titleTv = mDialog.findViewById(R.id.title);
                            HPTextView messageTv = mDialog.findViewById(R.id.note_message);

                            titleTv.setTypeface(titleTv.getTypeface(), Typeface.BOLD);
                            // With isCalibration false, the title and message are replaced by
                            // literal English text rather than string resources. Otherwise the
                            // layout's own calibration text stays.
                            if (!isCalibration) {
                                titleTv.setText("Cleaning in progress");
                                messageTv.setText("Please wait a few moments for the printer to finish its cleaning process.");
                            }

                            // Not cancelable, so back press does not close it; only the close icon
                            // does.
                            mDialog.setCancelable(false);

                            closeIV.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    mDialog.dismiss();
                                }
                            });

                            mDialog.show();


                            // Set only after show() succeeds. The skip-cutting handler checks it
                            // so it does not open a second calibrating dialog, and the
                            // ready-to-cut dialog reads and clears it.
                            ApplicationController.isCalibratingShow = true;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                },
                2000L);

    }


    /**
     * Tips dialog shown after a 200 ms delay and closed automatically 5 s after it appears. The
     * analytics and the stored paper length below run at once, before the dialog exists.
     */
    public static void buildDialogQickTips(final Activity activity, boolean showTip) {
        new android.os.Handler().postDelayed(
                new Runnable() {
                    public void run() {
                        try {
                            if (mDialog != null && mDialog.isShowing()) {
                                mDialog.dismiss();
                                mDialog = null;
                            }
                            mDialog = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar);
                            mDialog.setContentView(R.layout.dialog_tips);

                            HPButton okButton = mDialog.findViewById(R.id.positiveButton);
                            ImageView closeImage = mDialog.findViewById(R.id.close_button);

                            okButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    mDialog.dismiss();
                                }
                            });

                            closeImage.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    mDialog.dismiss();
                                }
                            });

                            // Not cancelable, so only its two buttons or the timer close it.
                            mDialog.setCancelable(false);

                            mDialog.show();
                            // The timer captures this exact dialog, so it closes the tips even if
                            // mDialog has been given to another dialog within those 5 s.
                            final Dialog tipsDialog = mDialog;
                            // close the tips automatically after a few seconds
                            new android.os.Handler().postDelayed(
                                    new Runnable() {
                                        public void run() {
                                            // Skips the dismiss when the activity is finishing.
                                            if (!activity.isFinishing()) {
                                                tipsDialog.dismiss();
                                            }
                                        }
                                    },
                                    5000);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                },
                200);

        // Logs the current paper length on every call.
        Copilot.getInstance().Report.logEvent(new PrintSizeEvent(ApplicationController.paper_length));
        // Adds the stored "paper_size_check" value (0 when unset) to the current length, and only
        // a total of exactly 50 logs the total-size event. With 25 stored and 25 now the sum is 50
        // and the event is logged; with 30 stored and 25 now it is 55 and nothing is logged.
        float paperLength=StoreUtil.getValue("paper_size_check", 0, activity)+ApplicationController.paper_length;
        if (paperLength==50)
            Copilot.getInstance().Report.logEvent(new ToatalPrintSizeImageEvent(paperLength));

        // Stores the current length alone, cast to long, not the sum, so each call is compared
        // only with the previous call's length. A run of 25 after 25 therefore logs the event
        // again every time.
        StoreUtil.savePair("paper_size_check",(long) ApplicationController.paper_length,activity);

    }

    /**
     * Cleaning progress dialog that appears after 2 s. A separate timer dismisses it at the 20 s
     * mark, so it stays about 18 s unless closed earlier.
     */
    public static void buildDialogCleaningPrinting(final Activity activity, final boolean isCalibration) {
        // A one-element array lets the delayed show runnable hand its dialog to the 20 s timer,
        // because a local captured by an anonymous class must be effectively final.
        final Dialog[] cleaningDialog = new Dialog[1];

        new android.os.Handler().postDelayed(
                new Runnable() {
                    public void run() {

                        // Unlike the calibrating dialog, this one dismisses the clean-sheet prompt
                        // inside the delayed runnable, 2 s after the call.
                        if (CleanSheetDialog != null && CleanSheetDialog.isShowing()) {
                            CleanSheetDialog.dismiss();
                            CleanSheetDialog = null;
                        }

                        isCalibratepopup = true;
                        try {
                            if (mDialog != null && mDialog.isShowing()) {
                                mDialog.dismiss();
                                mDialog = null;
                            }
                            mDialog = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar);
                            mDialog.setContentView(R.layout.dialog_calibrating_printing);

                            HPTextView titleTv = mDialog.findViewById(R.id.title);
                            ImageView closeImage = mDialog.findViewById(R.id.closeIV);
                            HPTextView messageTv = mDialog.findViewById(R.id.note_message);
                            HPTextView messageTv2 = mDialog.findViewById(R.id.note_message2);

                            // The second message line of the calibrating layout is made visible
                            // for the cleaning text.
                            messageTv2.setVisibility(View.VISIBLE);

                            titleTv.setTypeface(titleTv.getTypeface(), Typeface.BOLD);
                            if (!isCalibration) {
                                // In the cleaning case it also stores false under
                                // "isanotheractivityshowpopup", and all three texts come from
                                // string resources.
                                StoreUtil.savePair("isanotheractivityshowpopup", false, activity);
                                titleTv.setText(R.string.cleaning_in_progress);
                                messageTv2.setText(R.string.please_wait_a_few_moments_for_the_printer_to_finish_its_cleaning_process);
                                messageTv.setText(R.string.remember_to_keep_the_cleaning_sheet_for_future_use);
                            }

                            mDialog.setCancelable(false);

                            closeImage.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    mDialog.dismiss();
                                }
                            });

                            mDialog.show();
                            // Recorded only after show(). If building fails the array slot stays
                            // null and the 20 s timer does nothing.
                            cleaningDialog[0] = mDialog;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                },
                2000L);

        // At the 20 s mark this dismisses the cleaning dialog, even if another dialog has taken
        // the mDialog slot since.
        new Handler().postDelayed(
                new Runnable() {
                    public void run() {
                        if (cleaningDialog[0] != null) {
                            cleaningDialog[0].dismiss();
                        }
                    }
                },
                20000L);
    }


    /**
     * Confirmation that reuses the ready-to-cut layout with the animation and the extra buttons
     * hidden. It is shown at once, and OK dismisses it before running onOkAction.
     */
    public static void buildDialogRequestToCleaning(final Activity activity, final Runnable onOkAction) {
        try {

            if (mDialog != null && mDialog.isShowing()) {
                mDialog.dismiss();
                mDialog = null;
            }
            mDialog = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar);
            mDialog.setContentView(R.layout.dialog_ready_to_cut);

            HPTextView titleTv = mDialog.findViewById(R.id.title);
            titleTv.setText(R.string.request_to_cleaning_title);

            HPTextView messageTv = mDialog.findViewById(R.id.message);
            messageTv.setText(R.string.request_to_cleaning_msg);

            HPTextView moreOptions = mDialog.findViewById(R.id.moreOption);
            ImageView lottieAnimationView = mDialog.findViewById(R.id.readyCutGif);

            Glide.with(activity).asGif().load(R.drawable.paper_cutting).into(lottieAnimationView);

            HPButton yesTv = mDialog.findViewById(R.id.positiveButton);
            HPButton noTv = mDialog.findViewById(R.id.negativeButton);
            HPButton skipTv = mDialog.findViewById(R.id.neutralButton);


            // The skip label is still formatted from the library copy count and set, although the
            // button is hidden below.
            String text=String.format(ly.img.android.pesdk.backend.decoder.ImageSource.getResources().getString(R.string.skip_cutting_remaining), com.hp.impulselib.util.AppUtil.PRINT_COPY_COUNT);
            Log.e("Jordan_Print_count","Dilaog Util: "+text);
            Log.e("Jordan_Print_count","App Util: "+com.hp.impulselib.util.AppUtil.PRINT_COPY_COUNT);
            skipTv.setText(text);

            titleTv.setTypeface(titleTv.getTypeface(), Typeface.BOLD);
            yesTv.setTypeface(yesTv.getTypeface(), Typeface.BOLD);
            noTv.setTypeface(noTv.getTypeface(), Typeface.BOLD);
            skipTv.setTypeface(skipTv.getTypeface(), Typeface.BOLD);

            // Only the positive button and the texts stay visible.
            noTv.setVisibility(View.GONE);
            skipTv.setVisibility(View.GONE);
            moreOptions.setVisibility(View.GONE);
            lottieAnimationView.setVisibility(View.GONE);

            yesTv.setOnClickListener(v -> {
                mDialog.dismiss();
                if (onOkAction != null) {
                    onOkAction.run();
                }
            });

            mDialog.show();

        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Printer warning with a "don't show again" checkbox whose changes go to the caller's
     * listener.
     */
    public static void buildDialogPrinterWarning(final Activity activity, final Runnable okRunnable, final Runnable cancelRunnable, final CompoundButton.OnCheckedChangeListener listener) {
        try {

            if (mDialog != null && mDialog.isShowing()) {
                mDialog.dismiss();
                mDialog = null;
            }
            mDialog = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar);
            mDialog.setContentView(R.layout.dialog_printer_warning);

            HPTextView title = mDialog.findViewById(R.id.title);
            HPTextView msg = mDialog.findViewById(R.id.message);
            HPButton positiveButton = mDialog.findViewById(R.id.positiveButton);
            HPButton negativeButton = mDialog.findViewById(R.id.negativeButton);
            CheckBox mCheckBox = mDialog.findViewById(R.id.dont_show_again_checkbox);
            ImageView closeImage = mDialog.findViewById(R.id.printer_close_button);

            title.setTypeface(title.getTypeface(), Typeface.BOLD);
            positiveButton.setTypeface(positiveButton.getTypeface(), Typeface.BOLD);
            negativeButton.setTypeface(negativeButton.getTypeface(), Typeface.BOLD);

            StoreUtil.getValue("IS_GO_TO_PRINT_CHECKED?", false, activity);
            // OK and cancel dismiss before running their callbacks if non-null; the close icon
            // dismisses without either.
            positiveButton.setOnClickListener(v -> {
                mDialog.dismiss();
                if (okRunnable != null) {
                    okRunnable.run();
                }
            });

            negativeButton.setOnClickListener(v -> {
                mDialog.dismiss();
                if (cancelRunnable != null) {
                    cancelRunnable.run();
                }
            });

            closeImage.setOnClickListener(v -> mDialog.dismiss());

            // The checkbox keeps its state from the layout, and only the caller's listener sees
            // later changes.
            mCheckBox.setOnCheckedChangeListener(listener);

            mDialog.show();

        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    public static void buildDialogPhotoBooth(final Activity activity, final Runnable okRunnable,final Runnable cancelRunnable) {
        // Shown only while "HANDLER_PHOTOBOOTH_MODAL" is true, which is also its default.
        if (StoreUtil.getValue("HANDLER_PHOTOBOOTH_MODAL", true, activity)) {
            try {

                // The shared slot is cleared, but the example goes into mPhotoDialog, so an
                // earlier photo booth dialog is left as it was.
                if (mDialog != null && mDialog.isShowing()) {
                    mDialog.dismiss();
                    mDialog = null;
                }
                mPhotoDialog = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar);
                mPhotoDialog.setContentView(R.layout.dialog_photobooth_example);

                HPButton negativeButton = mPhotoDialog.findViewById(R.id.button_negative);

                HPButton positiveButton = mPhotoDialog.findViewById(R.id.button_positive);

                // Accepting leaves the gate true, so the example shows again on the next call.
                // Both buttons store true under the first-permission key.
                positiveButton.setOnClickListener(v -> {

                    if (mPhotoDialog != null) {
                        mPhotoDialog.dismiss();
                    }
                    if (okRunnable != null) {
                        okRunnable.run();
                    }
                    StoreUtil.savePair("is_firstpermission_HANDLER_PHOTOBOOTH_MODAL", true, activity);
                });

                // Declining stores false under the gate key, so later calls skip the dialog, and
                // then runs cancelRunnable.
                negativeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mPhotoDialog != null) {
                            mPhotoDialog.dismiss();
                        }
                        StoreUtil.savePair("HANDLER_PHOTOBOOTH_MODAL", false, activity);
                        StoreUtil.savePair("is_firstpermission_HANDLER_PHOTOBOOTH_MODAL", true, activity);
                        if (cancelRunnable != null) {
                            cancelRunnable.run();
                        }
                    }
                });

                mPhotoDialog.show();

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }


    /**
     * Firmware error pop-up with one action button. It also marks the firmware dialog as closed in
     * BaseActivity and clears both mDialog and fwDialog.
     */
    public static void buildDialogHP600FirmwareUpgradeErrorPopUp(Context appCtx, String title_text, String details_text, boolean isClearText, final Runnable okRunnable) {
        BaseActivity.mFWUpdationIsDialogOpen = false;
        try {
            if (mDialog != null && mDialog.isShowing()) {
                mDialog.dismiss();
                mDialog = null;
            }

            // fwDialog is dismissed whether or not it is showing, then cleared, so the upgrade
            // prompt cannot stay behind the error.
            if (fwDialog != null) {
                fwDialog.dismiss();
                fwDialog =null;
            }

            // A Dialog window needs a Context that can host one, such as an Activity. If show()
            // throws, the catch prints the error and nothing appears.
            mDialog = new Dialog(appCtx);
            mDialog.setContentView(R.layout.dialog_firmware_error_popup_layout);

            Button dialog_yes = mDialog.findViewById(R.id.btn_yes);
            ImageView close_iv = mDialog.findViewById(R.id.img_close);

            ImageView img_title_icon = mDialog.findViewById(R.id.img_title_icon);
            TextView txt_title =  mDialog.findViewById(R.id.txt_title);
            TextView txt_details =  mDialog.findViewById(R.id.txt_error_details);

            // Not cancelable: back press and outside taps leave it up, and only the button or the
            // close icon closes it.
            mDialog.setCancelable(false);
            if (isClearText){
                txt_title.setText("");
            }
            // With no callback the button is relabelled OK; with one it keeps the layout's label.
            if (okRunnable == null){
                dialog_yes.setText(appCtx.getString(R.string.ok));
            }
            // If either text matches a printer-disconnected string, the icon switches to the
            // warning image. title_text and details_text must be non-null, or equals throws before
            // show() and nothing is shown.
            if (title_text.equals(appCtx.getString(R.string.sprocket_title_printer_disconnected))
                    || details_text.equals(appCtx.getString(R.string.sprocket_error_printer_disconnected))){
                img_title_icon.setImageResource(R.drawable.warning_icon);
            }
            txt_title.setText(title_text);
            txt_details.setText(details_text);

            // The callback runs before the dismiss.
            dialog_yes.setOnClickListener(v -> {
                if (okRunnable != null) {
                    okRunnable.run();
                }


                mDialog.dismiss();
            });

            close_iv.setOnClickListener(v -> mDialog.dismiss());

            mDialog.show();

        } catch (Exception e) {
            e.printStackTrace();

        }
    }


    /**
     * Try-again variant. The button passes tempFile and the firmware map to
     * listener.onFirmwarePrinterErrorTryAgain and then dismisses; unlike the overload above, it
     * leaves fwDialog and the BaseActivity flag untouched.
     */
    public static void buildDialogHP600FirmwareUpgradeErrorPopUp(Map<SprocketUpdateParameters.UpdateType, WebFirmwareInfo> mMultipleFWInfoMap, HPSprocketFirmwareErrorPopUpListener listener, File tempFile , Context appCtx, String title_text, String details_text, boolean isClearText) {
        try {
            if (mDialog != null && mDialog.isShowing()) {
                mDialog.dismiss();
                mDialog = null;
            }

            mDialog = new Dialog(appCtx);
            mDialog.setContentView(R.layout.dialog_firmware_error_popup_layout);

            Button dialog_yes = mDialog.findViewById(R.id.btn_yes);
            ImageView close_iv = mDialog.findViewById(R.id.img_close);

            TextView txt_title =  mDialog.findViewById(R.id.txt_title);
            TextView txt_details =  mDialog.findViewById(R.id.txt_error_details);

            if (isClearText)
                txt_title.setText("");

            txt_title.setText(title_text);
            txt_details.setText(details_text);

            dialog_yes.setOnClickListener(v -> {
                listener.onFirmwarePrinterErrorTryAgain(tempFile,mMultipleFWInfoMap);
                mDialog.dismiss();
            });

            close_iv.setOnClickListener(v -> mDialog.dismiss());

            mDialog.show();

        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    /**
     * Cancels any running scan and destroys the BleManager instance; exceptions are printed and
     * swallowed.
     */
    public static void onDestroyBleScanning() {
        try {
            if (BleManager.getInstance() != null) {
                BleManager.getInstance().cancelScan();
            }
            BleManager.getInstance().destroy();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Printer error during a firmware upgrade. It is stored in errorFirmware after the shared slot
     * has been cleared.
     */
    public static void buildDialogHP600FirmwareUpgradePrinterErrorPopUp(final Context context, final Runnable onTryAgainAction, final Runnable onCancelAction,
                                                                        SprocketDeviceType sprocketType, Map<SprocketUpdateParameters.UpdateType, WebFirmwareInfo> mMultipleFWInfoMap) {

        try {
            if (mDialog != null && mDialog.isShowing()) {
                mDialog.dismiss();
                mDialog = null;
            }
            errorFirmware = new Dialog(context);
            errorFirmware.setContentView(R.layout.dialog_firmware_printer_error_popup_layout);

            Button btn_try_again = errorFirmware.findViewById(R.id.btn_try_again);
            Button btn_cancel = errorFirmware.findViewById(R.id.btn_cancel);
            ImageView img_close = errorFirmware.findViewById(R.id.img_close);
            // A forced update, read from the DEFAULT entry, removes cancel and close and makes the
            // dialog non-cancelable, so try again is the only way out. If the map has no DEFAULT
            // entry the lookup gives null, the field access throws, and the catch leaves no dialog
            // on screen.
            if (mMultipleFWInfoMap !=null){
                if (((mMultipleFWInfoMap.get(SprocketUpdateParameters.UpdateType.DEFAULT))).fwForceUpdate){
                    btn_cancel.setVisibility(View.GONE);
                    img_close.setVisibility(View.GONE);
                    errorFirmware.setCanceledOnTouchOutside(false);
                    errorFirmware.setCancelable(false);
                }
            }


            // Try again and cancel run their callbacks first and then dismiss; the close icon only
            // dismisses.
            btn_try_again.setOnClickListener(v -> {

                if (onTryAgainAction != null) {
                    onTryAgainAction.run();
                }

                errorFirmware.dismiss();
            });

            btn_cancel.setOnClickListener(v -> {
                if (onCancelAction != null) {
                    onCancelAction.run();
                }
                errorFirmware.dismiss();
            });

            img_close.setOnClickListener(v -> errorFirmware.dismiss());

            errorFirmware.show();

        } catch (Exception e) {
            e.printStackTrace();

        }
    }


    /**
     * Firmware upgrade prompt that is always non-cancelable; a forced update also hides "not right
     * now" and the close icon.
     */
    public static void buildDialogHP600ForceFirmwareUpgradePopUp(final Context context, final Runnable upgradeNowRunnable, final Runnable notRightNowRunnable,
                                                                        SprocketDeviceType sprocketType, Map<SprocketUpdateParameters.UpdateType, WebFirmwareInfo> mMultipleFWInfoMap) {

        try {
            // Replaces only a showing fwDialog and leaves the shared mDialog slot alone.
            if (fwDialog != null && fwDialog.isShowing()) {
                fwDialog.dismiss();
                fwDialog = null;
            }
            fwDialog = new Dialog(context);
            fwDialog.setContentView(R.layout.dialog_firmware_force_upgrade_popup_layout);
            // Captured so the delayed dismiss closes this dialog even if fwDialog is reassigned or
            // cleared in the meantime.
            final Dialog upgradeDialog = fwDialog;

            Button btn_upgrade_now = fwDialog.findViewById(R.id.btn_upgrade_now);
            Button btn_cancel = fwDialog.findViewById(R.id.btn_not_right_now);
            ImageView img_close = fwDialog.findViewById(R.id.img_close);

            // Bound to the main Looper for the delayed dismiss below.
            final Handler handler = new Handler(Looper.getMainLooper());

            fwDialog.setCanceledOnTouchOutside(false);
            fwDialog.setCancelable(false);

            if (mMultipleFWInfoMap !=null) {
                if (((mMultipleFWInfoMap.get(SprocketUpdateParameters.UpdateType.DEFAULT))).fwForceUpdate) {
                    btn_cancel.setVisibility(View.GONE);
                    img_close.setVisibility(View.GONE);
                }
            }

            // The upgrade action runs at once, and the dialog closes 300 ms later.
            btn_upgrade_now.setOnClickListener(v -> {

                if (upgradeNowRunnable != null) {
                    upgradeNowRunnable.run();
                }
                handler.postDelayed(new Runnable() {
                    public void run() {
                        upgradeDialog.dismiss();
                    }
                }, 300);


            });

            // "Not right now" clears ApplicationController.rightnowFw and the BaseActivity dialog
            // flag, then dismisses the dialog held in fwDialog at click time.
            btn_cancel.setOnClickListener(v -> {
                ApplicationController.rightnowFw =false;
                BaseActivity.mFWUpdationIsDialogOpen=false;
                fwDialog.dismiss();
            });

            // Close clears only the BaseActivity flag and leaves rightnowFw as it is.
            img_close.setOnClickListener(v -> {
                BaseActivity.mFWUpdationIsDialogOpen=false;
                fwDialog.dismiss();
            });

            fwDialog.show();

        } catch (Exception e) {
            e.printStackTrace();

        }
    }


    /**
     * Dismisses the shared slot and the upgrade prompt if they are showing, and clears both
     * fields; the other dialog fields are untouched.
     */
    public static void buildDialogFirmwareProcessDialogDismiss() {
        try {
            if (mDialog != null && mDialog.isShowing()) {
                mDialog.dismiss();
                mDialog = null;
            }
            if (fwDialog != null && fwDialog.isShowing()) {
                fwDialog.dismiss();
                fwDialog = null;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Reuses the error pop-up layout for the "finished" notice, with the icon and close hidden; OK
     * only dismisses.
     */
    public static void buildDialogHP600PrinterFirmwareUpgradePopUp(Context appCtx) {
        try {
            if (mDialog != null && mDialog.isShowing()) {
                mDialog.dismiss();
                mDialog = null;
            }

            mDialog = new Dialog(appCtx);
            mDialog.setContentView(R.layout.dialog_firmware_error_popup_layout);

            Button dialog_yes = mDialog.findViewById(R.id.btn_yes);
            ImageView close_iv = mDialog.findViewById(R.id.img_close);

            ImageView img_title_icon = mDialog.findViewById(R.id.img_title_icon);
            TextView txt_title = mDialog.findViewById(R.id.txt_title);
            TextView txt_details = mDialog.findViewById(R.id.txt_error_details);

            img_title_icon.setVisibility(View.GONE);
            close_iv.setVisibility(View.GONE);

            txt_title.setText(appCtx.getString(R.string.firmware_finished_popup_title_content));
            txt_details.setText(appCtx.getString(R.string.firmware_finished_popup_content));
            dialog_yes.setText(appCtx.getString(R.string.ok));


            dialog_yes.setOnClickListener(v -> {
                mDialog.dismiss();
            });

            mDialog.show();

        } catch (Exception e) {
            e.printStackTrace();

        }
    }


    /**
     * Confirmation: "no" and the close icon only dismiss, while "yes" dismisses and then runs
     * okRunnable if non-null.
     */
    public static void buildDialogHP600PrinterCancelPopUp(final Activity appCtx, final Runnable okRunnable) {
        try {
            if (mDialog != null && mDialog.isShowing()) {
                mDialog.dismiss();
                mDialog = null;
            }

            mDialog = new Dialog(appCtx);
            mDialog.setContentView(R.layout.dialog_cancel_remaining_printer);

            Button btn_no = mDialog.findViewById(R.id.btn_no);
            Button btn_yes = mDialog.findViewById(R.id.btn_yes);
            ImageView btn_cancel = mDialog.findViewById(R.id.img_close);

            btn_no.setOnClickListener(v -> {
                mDialog.dismiss();
            });

            btn_cancel.setOnClickListener(v -> {
                mDialog.dismiss();
            });

            btn_yes.setOnClickListener(v -> {

                mDialog.dismiss();
                if (okRunnable != null) {
                    okRunnable.run();
                }
            });

            mDialog.show();

        } catch (Exception e) {
            e.printStackTrace();

        }
    }



    /**
     * Full-screen download progress dialog kept in downloadFirmware. Only a showing earlier
     * download dialog is replaced.
     */
    public static void buildDialogFirmwareDownloadProcess( Activity appCtx, String download_msg, String msg_not_connection) {
        try {
            if (downloadFirmware != null && downloadFirmware.isShowing()) {
                downloadFirmware.dismiss();
                downloadFirmware = null;
            }

            downloadFirmware = new Dialog(appCtx);
            downloadFirmware.setContentView(R.layout.dialog_firmware_downloading_insettings);

            Button button_cancel = downloadFirmware.findViewById(R.id.button_collapse);
            TextView eidtText =  downloadFirmware.findViewById(R.id.textViewFirmwareDownloading);
            TextView textViewMsg =  downloadFirmware.findViewById(R.id.tvWarningCloseScreen);

            // The two caller strings fill the heading and the warning line.
            eidtText.setText(download_msg);
            textViewMsg.setText("");
            textViewMsg.setText(msg_not_connection);

            // Shown once here and again after the full-screen attributes are set below.
            downloadFirmware.show();

            // The collapse button closes the dialog 1 s later on the main Looper, reading
            // downloadFirmware at that moment.
            button_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final Handler handler = new Handler(Looper.getMainLooper());
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            downloadFirmware.dismiss();
                        }
                    }, 1000);
                }
            });

            // Set to MATCH_PARENT both ways with a transparent background, as in the pre-cut
            // offer.
            final WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
            layoutParams.copyFrom(downloadFirmware.getWindow().getAttributes());
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
            downloadFirmware.show();
            downloadFirmware.getWindow().setAttributes(layoutParams);
            downloadFirmware.getWindow().setBackgroundDrawableResource(
                    android.R.color.transparent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Fixed-text notice with fonts set on each view and a single OK.
     */
    public static void buildDialogAlertNoInternetInAPMode(final Activity activity) {
        try {

            if (mDialog != null && mDialog.isShowing()) {
                mDialog.dismiss();
                mDialog = null;
            }
            mDialog = new Dialog(activity);
            mDialog.setContentView(R.layout.dailog_no_internet_in_social_login);

            TextView mAlertHeading = mDialog.findViewById(R.id.tv_alert);
            TextView mTitleTwoMessage = mDialog.findViewById(R.id.tv_detail);
            TextView mIncompatibleInfo = mDialog.findViewById(R.id.tv_title_two);
            Button mOkButton = mDialog.findViewById(R.id.bt_ok);

            FontTextUtil.setFont(mTitleTwoMessage, FontTextUtil.FontType.HPSimplified_Lt, activity);
            FontTextUtil.setFont(mOkButton, FontTextUtil.FontType.HPSimplified_Rg, activity);
            FontTextUtil.setFont(mAlertHeading, FontTextUtil.FontType.Lucida_Grande, activity);
            FontTextUtil.setFont(mIncompatibleInfo, FontTextUtil.FontType.HPSimplified_Lt, activity);

            mOkButton.setOnClickListener(v -> mDialog.dismiss());

            mDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Notice with the caller's message. It clears the shared slot but stores this dialog in
     * pleasewaitDialog, overwriting any earlier one without dismissing it.
     */
    public static void buildDialogPrinterSwitchingWhileFirmwareUpgrading(Context appCtx, String msg_not_connection) {
        try {
            if (mDialog != null && mDialog.isShowing()) {
                mDialog.dismiss();
                mDialog = null;
            }

            pleasewaitDialog = new Dialog(appCtx);
            pleasewaitDialog.setContentView(R.layout.dialog_printing_is_in_progress);

            Button btn_ok = pleasewaitDialog.findViewById(R.id.bt_ok);
            TextView text_dialog =  pleasewaitDialog.findViewById(R.id.text_dialog);
            text_dialog.setText(msg_not_connection);

            ImageView mCloseIcon = pleasewaitDialog.findViewById(R.id.ic_close);

            btn_ok.setOnClickListener(v -> pleasewaitDialog.dismiss());

            mCloseIcon.setOnClickListener(v -> pleasewaitDialog.dismiss());

            pleasewaitDialog.show();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Same as the previous notice, with the warning icon switched to printing_ble_warning.
     */
    public static void buildDialogPrintingWhileFirmwareUpgrading(Context appCtx, String msg_error) {
        try {
            if (mDialog != null && mDialog.isShowing()) {
                mDialog.dismiss();
                mDialog = null;
            }

            pleasewaitDialog = new Dialog(appCtx);
            pleasewaitDialog.setContentView(R.layout.dialog_printing_is_in_progress);

            Button btn_ok = pleasewaitDialog.findViewById(R.id.bt_ok);
            ImageView mWarningIcon = pleasewaitDialog.findViewById(R.id.mWarningIcon);
            TextView text_dialog =  pleasewaitDialog.findViewById(R.id.text_dialog);
            text_dialog.setText(msg_error);
            ImageView mCloseIcon = pleasewaitDialog.findViewById(R.id.ic_close);

            mWarningIcon.setImageResource(R.drawable.printing_ble_warning);

            btn_ok.setOnClickListener(v -> pleasewaitDialog.dismiss());

            mCloseIcon.setOnClickListener(v -> pleasewaitDialog.dismiss());

            pleasewaitDialog.show();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    /**
     * Clean-sheet prompt. None of it is inside a try, so exceptions reach the caller.
     */
    public static void openCleansheetDialog(final Activity activity) {

        if (CleanSheetDialog != null && CleanSheetDialog.isShowing()) {
            CleanSheetDialog.dismiss();
            CleanSheetDialog = null;
        }
        CleanSheetDialog = new Dialog(activity);
        // The transparent background and the MATCH_PARENT by WRAP_CONTENT size make the layout
        // span the width at its own height.
        CleanSheetDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        CleanSheetDialog.setContentView(R.layout.dialog_clean_sheet);
        CleanSheetDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT); //Controlling width and height.

        Button btn_dismis = CleanSheetDialog.findViewById(R.id.dismissBT);
        Button btn_yes = CleanSheetDialog.findViewById(R.id.btn_yes);
        CheckBox mCB = CleanSheetDialog.findViewById(R.id.checkCB);

        // Copies "iscleansheet" (default false) into the checkbox before the listener is set, so
        // this initial setChecked writes nothing back.
        if (!StoreUtil.getValue("iscleansheet", false, activity)) {
            mCB.setChecked(false);
        } else {
            mCB.setChecked(true);
        }

        // Each toggle stores the new state under the same key.
        mCB.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    StoreUtil.savePair("iscleansheet", true, activity);
                } else {
                    StoreUtil.savePair("iscleansheet", false, activity);
                }
            }
        });

        // Yes sets ApplicationController.isCleansheet, starts the setup activity and then
        // dismisses.
        btn_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ApplicationController.isCleansheet = true;
                Intent myIntent = new Intent(activity, SprocketSelectSetupActivity.class);
                activity.startActivity(myIntent);
                CleanSheetDialog.dismiss();
            }
        });

        btn_dismis.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CleanSheetDialog.dismiss();
            }
        });

        // Not shown when the activity is finishing, although the dialog is still built and stored.
        if (!activity.isFinishing()) {
            CleanSheetDialog.show();
        }


    }


    /**
     * Context-taking copy of openCleansheetDialog kept in CleanSheetDialogs, so both prompts can
     * be open at once.
     */
    public static void openCleansheetDialogs(final Context activity) {

        if (CleanSheetDialogs != null && CleanSheetDialogs.isShowing()) {
            CleanSheetDialogs.dismiss();
            CleanSheetDialogs = null;
        }
        CleanSheetDialogs = new Dialog(activity);
        CleanSheetDialogs.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        CleanSheetDialogs.setContentView(R.layout.dialog_clean_sheet);
        CleanSheetDialogs.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT); //Controlling width and height.

        Button btn_dismisss = CleanSheetDialogs.findViewById(R.id.dismissBT);
        Button btn_yess = CleanSheetDialogs.findViewById(R.id.btn_yes);
        CheckBox mCBs = CleanSheetDialogs.findViewById(R.id.checkCB);

        if (!StoreUtil.getValue("iscleansheet", false, activity)) {
            mCBs.setChecked(false);
        } else {
            mCBs.setChecked(true);
        }

        mCBs.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    StoreUtil.savePair("iscleansheet", true, activity);
                } else {
                    StoreUtil.savePair("iscleansheet", false, activity);
                }
            }
        });

        btn_yess.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ApplicationController.isCleansheet = true;
                // startActivity is called on the given Context.
                Intent myIntent = new Intent(activity, SprocketSelectSetupActivity.class);
                activity.startActivity(myIntent);
                CleanSheetDialogs.dismiss();
            }
        });

        btn_dismisss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CleanSheetDialogs.dismiss();
            }
        });

        // The Context is cast to Activity to check isFinishing, so a non-Activity Context throws
        // ClassCastException here, after the dialog and its listeners are set up.
        if (!((Activity) activity).isFinishing()) {
            CleanSheetDialogs.show();
        }


    }





}
