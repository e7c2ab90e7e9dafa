/*
 * Maps printer errors and status values to display choices and user-facing text, through static
 * methods that keep no state. The should… predicates and showResumeButtonOnModal decide whether an
 * error is shown and in which form. The header, message, toast and snackbar getters turn a
 * SprocketError into a string resource through a Context. getSeverity and the getSnackBar
 * overloads combine one of those messages with a severity into a SnackBarView. A separate group
 * turns SprocketDeviceState.PrinterStatus values and plain integer status codes into text, and the
 * integer ones resolve strings through StringUtils instead of a passed Context. Some methods match
 * on enum ordinals, so their results follow the declaration order of SprocketError and
 * PrinterStatus.
 */
package com.hp.impulse.panorama.model;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.blankj.utilcode.util.StringUtils;
import com.hp.impulse.panorama.R;
import com.hp.impulse.panorama.view.SnackBarView;
import com.hp.impulselib.model.SprocketDeviceState;
import com.hp.impulselib.util.SprocketError;

/**
 * Every member is static, so the class is used only through its static methods and never holds
 * per-instance data.
 */
public class PrinterError {

    /**
     * Returns false only for ErrorCantAcceptJob and ErrorPaperFeed and true for every other
     * constant. The caller must pass a non-null value, because a switch on an enum dereferences it
     * and throws NullPointerException on null. The result is independent of the snackbar and modal
     * predicates below: ErrorPaperFeed is suppressed here, yet it is in the snackbar whitelist.
     */
    public static boolean shouldDisplayPrinterError(SprocketError printerError) {
        switch (printerError) {
            case ErrorCantAcceptJob:
            case ErrorPaperFeed:
                return false;
            default:
                return true;
        }
    }

    /**
     * Whitelist of errors shown as a snackbar. Any constant not listed, such as ErrorBusy,
     * ErrorCantAcceptJob or the …20 variants, yields false. Like the predicate above, it needs a
     * non-null argument because of the enum switch.
     */
    public static boolean shouldDisplayPrinterErrorAsSnackbar(SprocketError printerError) {
        switch (printerError) {
            case ErrorPaperJam:
            case ErrorPaperFeed:
            case ErrorPaperEmpty:
            case ErrorPaperMismatch:
            case ErrorDataError:
            case ErrorCoverOpen:
            case ErrorSystemError:
            case ErrorBatteryLow:
            case ErrorBatteryFault:
            case ErrorHighTemperature:
            case ErrorLowTemperature:
            case ErrorCooling:
            case ErrorCameraBusy:
            case ErrorOutOfSupplies:
            case ErrorBatteryLowHplpp:
            case ErrorLowOnSupplies:
            case ErrorConnectionFailed:
            case ErrorConnectionFull:
            case ErrorEndOfRoll:
                return true;
            default:
                return false;
        }
    }

    /**
     * Works as an exclusion list: the listed errors never open a modal, and any other constant
     * does unless its ordinal is 18, 24 or 38. For example, ErrorPaperJam hits the list and
     * returns false. An unlisted constant at ordinal 5 reaches the default branch, fails none of
     * the three comparisons and returns true.
     */
    public static boolean shouldDisplayPrinterErrorAsModal(SprocketError printerError) {
        boolean shouldDisplay = false;
        // Checked before the switch, which would throw on null; a null error never produces a
        // modal.
        if (printerError == null) {
            return shouldDisplay;
        }

        switch (printerError) {
            // Each error in this group except ErrorBusy is also in the snackbar whitelist above,
            // so most of them show as a snackbar and not as a modal.
            case ErrorBusy:
            case ErrorCameraBusy:
            case ErrorPaperFeed:
            case ErrorPaperJam:
            case ErrorPaperEmpty:
            case ErrorPaperMismatch:
            case ErrorDataError:
            case ErrorCoverOpen:
            case ErrorSystemError:
            case ErrorBatteryLow:
            case ErrorBatteryFault:
            case ErrorBatteryLowHplpp:
            case ErrorHighTemperature:
            case ErrorLowTemperature:
            case ErrorCooling:
            case ErrorOutOfSupplies:
            case ErrorLowOnSupplies:
            case ErrorEndOfRoll:
                shouldDisplay = false;
                break;
            default:
                // Three further errors, identified only by their position in SprocketError,
                // are not shown as a modal either.
                int ordinal = printerError.ordinal();
                // Because these comparisons use ordinal(), inserting or reordering SprocketError
                // constants silently changes which errors are excluded, with no compile error to
                // flag it.
                shouldDisplay = ordinal != 18 && ordinal != 24 && ordinal != 38;
        }
        return shouldDisplay;
    }

    /**
     * Offers Resume for calibration, cleaning, skip-cutting, the three …20 paper errors, both tray
     * errors and ErrorEndOfRoll; every other constant gets false. There is no null check, so a
     * null error throws at the switch.
     */
    public static boolean showResumeButtonOnModal(SprocketError printerError) {
        boolean showResumeButton = false;
        switch (printerError) {
            case ErrorCalibrating:
            case ErrorRequestToCleaning:
            case ErrorSkipCutting:
            case ErrorPaperJam20:
            case ErrorPaperEmpty20:
            case ErrorPaperFeed20:
            case ErrorNoTray:
            case ErrorTrayMisaligned:
            case ErrorEndOfRoll:
                showResumeButton = true;
                break;
            default:
                showResumeButton = false;
        }
        return showResumeButton;
    }

    /**
     * Follows the same mapping as getPrintErrorHeader but uses the _no_locale resource variants
     * where they exist, and returns String. Null and unlisted constants fall back to the
     * not-connected header. It differs from the localized version in two ways: ErrorCantAcceptJob
     * has its own string here, and ErrorNoTray and ErrorTrayMisaligned get separate strings
     * instead of a shared one.
     */
    public static String getPrintErrorHeaderWithoutLocale(Context context, SprocketError printerError) {
      String header;
      // Handled up front because the switch below cannot take null; it gets the same header as an
      // unmapped error.
      if (printerError == null) {
          return context.getString(R.string.sprocket_error_not_connected_header_no_locale);
      }
      switch (printerError) {
          // Both feed variants share one header, so ErrorPaperFeed20 falls through to this case.
          case ErrorPaperFeed:
          case ErrorPaperFeed20:
              header = context.getString(R.string.sprocket_error_paper_feed_header_no_locale);
              break;
          case ErrorPaperJam:
              header = context.getString(R.string.sprocket_error_paper_jam_header_no_locale);
              break;
          case ErrorPaperEmpty:
              header = context.getString(R.string.sprocket_error_no_paper_header_no_locale);
              break;
          case ErrorPaperMismatch:
              header = context.getString(R.string.sprocket_error_wrong_paper_header_no_locale);
              break;
          case ErrorDataError:
              header = context.getString(R.string.sprocket_error_send_header_no_locale);
              break;
          case ErrorCoverOpen:
              header = context.getString(R.string.sprocket_error_cover_header_no_locale);
              break;
          case ErrorSystemError:
              header = context.getString(R.string.sprocket_error_system_header_no_locale);
              break;
          case ErrorBatteryLow:
              header = context.getString(R.string.sprocket_error_batt_low_header_no_locale);
              break;
          case ErrorBatteryFault:
              header = context.getString(R.string.sprocket_error_batt_err_header_no_locale);
              break;
          case ErrorHighTemperature:
              header = context.getString(R.string.sprocket_error_hi_temp_header_no_locale);
              break;
          case ErrorLowTemperature:
              header = context.getString(R.string.sprocket_error_low_temp_header_no_locale);
              break;
          case ErrorCooling:
              header = context.getString(R.string.sprocket_error_cooling_header_no_locale);
              break;
          case ErrorCameraBusy:
              header = context.getString(R.string.sprocket_error_camera_busy_header_no_locale);
              break;
          case ErrorOutOfSupplies:
              header = context.getString(R.string.sprocket_error_out_of_supplies_header_no_locale);
              break;
          // ErrorBatteryLowHplpp reuses the ErrorBatteryLow header.
          case ErrorBatteryLowHplpp:
              header = context.getString(R.string.sprocket_error_batt_low_header_no_locale);
              break;
          case ErrorLowOnSupplies:
              header = context.getString(R.string.sprocket_error_low_supplies_header_no_locale);
              break;
          case ErrorCantAcceptJob:
              header = context.getString(R.string.sprocket_error_cant_accept_job_no_locale);
              break;

          // The end-of-roll, cleaning and ready-to-cut cases here and the calibrating case below
          // use resources without the _no_locale suffix, the same ones getPrintErrorHeader
          // returns.
          case ErrorEndOfRoll:
              header = context.getString(R.string.end_of_roll_title);
              break;
          case ErrorRequestToCleaning:
              header = context.getString(R.string.request_to_cleaning_title);
              break;
          case ErrorSkipCutting:
              header = context.getString(R.string.ready_to_cut_title);
              break;
          // ErrorPaperEmpty20 shares the ErrorPaperEmpty header.
          case ErrorPaperEmpty20:
              header = context.getString(R.string.sprocket_error_no_paper_header_no_locale);
              break;
          // ErrorBatteryLow20 gets a distinct very-low header, not the battery-low one used by
          // ErrorBatteryLow.
          case ErrorBatteryLow20:
              header = context.getString(R.string.sprocket_error_batt_very_low_header_no_locale);
              break;
          // ErrorPaperJam20 maps to the feed-path-obstructed header, not the paper-jam header.
          case ErrorPaperJam20:
              header = context.getString(R.string.sprocket_error_feed_path_obstructed_header_no_locale);
              break;
          case ErrorNoTray:
              header = context.getString(R.string.sprocket_error_no_tray_header_no_locale);
              break;
          case ErrorTrayMisaligned:
              header = context.getString(R.string.sprocket_error_tray_misaligned_header_no_locale);
              break;
          case ErrorBusy:
              header = context.getString(R.string.sprocket_error_in_use_header_no_locale);
              break;
          case ErrorCalibrating:
              header = context.getString(R.string.calibrating_print);
              break;
          case ErrorUnrecoverableError:
              header = context.getString(R.string.sprocket_error_unrecoverable_error_header_no_locale);
              break;
          case ErrorNoSuppliesDetected:
              header = context.getString(R.string.sprocket_error_no_supplies_header_no_locale);
              break;

          // Reached by every constant without a case above, for example ErrorConnectionFailed and
          // ErrorConnectionFull.
          default:
              header = context.getString(R.string.sprocket_error_not_connected_header_no_locale);
              break;
      }
      return header;
    }

    /**
     * Returns the localized header for an error; the CharSequence it declares holds the String
     * that getString returns. Null and unmapped constants yield the not-connected header.
     * ErrorCantAcceptJob is among the unmapped ones here, although the no-locale variant gives it
     * its own string.
     */
    public static CharSequence getPrintErrorHeader(Context context, SprocketError printerError) {
        CharSequence header;
        if (printerError == null) {
            return context.getString(R.string.sprocket_error_not_connected_header);
        }
        switch (printerError) {
            case ErrorPaperFeed:
            // For example, ErrorPaperFeed20 falls through to this shared case and returns the
            // paper-feed header.
            case ErrorPaperFeed20:
                header = context.getString(R.string.sprocket_error_paper_feed_header);
                break;
            case ErrorPaperJam:
                header = context.getString(R.string.sprocket_error_paper_jam_header);
                break;
            case ErrorPaperEmpty:
                header = context.getString(R.string.sprocket_error_no_paper_header);
                break;
            case ErrorPaperMismatch:
                header = context.getString(R.string.sprocket_error_wrong_paper_header);
                break;
            case ErrorDataError:
                header = context.getString(R.string.sprocket_error_send_header);
                break;
            case ErrorCoverOpen:
                header = context.getString(R.string.sprocket_error_cover_header);
                break;
            case ErrorSystemError:
                header = context.getString(R.string.sprocket_error_system_header);
                break;
            case ErrorBatteryLow:
                header = context.getString(R.string.sprocket_error_batt_low_header);
                break;
            case ErrorBatteryFault:
                header = context.getString(R.string.sprocket_error_batt_err_header);
                break;
            case ErrorHighTemperature:
                header = context.getString(R.string.sprocket_error_hi_temp_header);
                break;
            case ErrorLowTemperature:
                header = context.getString(R.string.sprocket_error_low_temp_header);
                break;
            case ErrorCooling:
                header = context.getString(R.string.sprocket_error_cooling_header);
                break;
            case ErrorCameraBusy:
                header = context.getString(R.string.sprocket_error_camera_busy_header);
                break;
            case ErrorOutOfSupplies:
                header = context.getString(R.string.sprocket_error_out_of_supplies_header);
                break;
            case ErrorBatteryLowHplpp:
                header = context.getString(R.string.sprocket_error_batt_low_header);
                break;
            case ErrorLowOnSupplies:
                header = context.getString(R.string.sprocket_error_low_supplies_header);
                break;

            // These three use the same title resources as the no-locale variant, so both methods
            // return identical text for them.
            case ErrorEndOfRoll:
                header = context.getString(R.string.end_of_roll_title);
                break;
            case ErrorRequestToCleaning:
                header = context.getString(R.string.request_to_cleaning_title);
                break;
            case ErrorSkipCutting:
                header = context.getString(R.string.ready_to_cut_title);
                break;
            case ErrorPaperEmpty20:
                header = context.getString(R.string.sprocket_error_no_paper_header);
                break;
            case ErrorBatteryLow20:
                header = context.getString(R.string.sprocket_error_batt_very_low_header);
                break;
            case ErrorPaperJam20:
                header = context.getString(R.string.sprocket_error_feed_path_obstructed_header);
                break;
            // ErrorNoTray and ErrorTrayMisaligned resolve to the same paper-or-tray header, so
            // callers cannot tell the two apart from the header alone.
            case ErrorNoTray:
                header = context.getString(R.string.sprocket_error_paper_or_tray_header);
                break;
            case ErrorTrayMisaligned:
                header = context.getString(R.string.sprocket_error_paper_or_tray_header);
                break;
            case ErrorBusy:
                header = context.getString(R.string.sprocket_error_in_use_header);
                break;
            case ErrorCalibrating:
                header = context.getString(R.string.calibrating_print);
                break;
            case ErrorUnrecoverableError:
                header = context.getString(R.string.sprocket_error_unrecoverable_error_header);
                break;
            case ErrorNoSuppliesDetected:
                header = context.getString(R.string.sprocket_error_no_supplies_header);
                break;

            // Besides unmapped errors, this also catches ErrorConnectionFailed, so a failed
            // connection shows the not-connected header.
            default:
                header = context.getString(R.string.sprocket_error_not_connected_header);
                break;
        }
        return header;
    }

    /**
     * Only ErrorPaperEmpty gets a toast-specific string; every other value, including null, goes
     * to getPrintErrorMessage. Calling equals on the constant and not on printerError keeps a null
     * argument from throwing.
     */
    public static CharSequence getPrintErrorToastMessage(Context context, SprocketError printerError) {
        if (SprocketError.ErrorPaperEmpty.equals(printerError)) {
            return context.getString(R.string.sprocket_error_no_paper_toast);
        }
        return getPrintErrorMessage(context, printerError);
    }

    /**
     * Returns snackbar text for an error. Null returns the not-connected header string, not a
     * snackbar string. Any constant without a case, such as ErrorPaperFeed20 or
     * ErrorConnectionFull, gets the connection-failed text, the same string as the explicit
     * ErrorConnectionFailed case.
     */
    public static CharSequence getPrintErrorSnackbarMessage(Context context, SprocketError printerError) {
        CharSequence message;
        if (printerError == null) {
            return context.getString(R.string.sprocket_error_not_connected_header);
        }
        switch (printerError) {
            case ErrorPaperJam:
                message = context.getString(R.string.sprocket_error_paper_jam_snackbar);
                break;
            case ErrorPaperFeed:
                message = context.getString(R.string.sprocket_error_paper_feed_snackbar);
                break;
            case ErrorPaperEmpty:
                message = context.getString(R.string.sprocket_error_no_paper_snackbar);
                break;
            case ErrorPaperMismatch:
                message = context.getString(R.string.sprocket_error_wrong_paper_snackbar);
                break;
            case ErrorDataError:
                message = context.getString(R.string.sprocket_error_send_snackbar);
                break;
            case ErrorCoverOpen:
                message = context.getString(R.string.sprocket_error_cover_snackbar);
                break;
            case ErrorSystemError:
                message = context.getString(R.string.sprocket_error_system_snackbar);
                break;
            case ErrorBatteryLow:
                message = context.getString(R.string.sprocket_error_batt_low_snackbar);
                break;
            case ErrorBatteryFault:
                message = context.getString(R.string.sprocket_error_batt_err_snackbar);
                break;
            case ErrorHighTemperature:
                message = context.getString(R.string.sprocket_error_hi_temp_snackbar);
                break;
            case ErrorLowTemperature:
                message = context.getString(R.string.sprocket_error_low_temp_snackbar);
                break;
            case ErrorCooling:
                message = context.getString(R.string.sprocket_error_cooling_snackbar);
                break;
            case ErrorCameraBusy:
                message = context.getString(R.string.sprocket_error_camera_busy_snackbar);
                break;
            case ErrorOutOfSupplies:
                message = context.getString(R.string.sprocket_error_out_of_supplies_snackbar);
                break;
            // ErrorBatteryLowHplpp reuses the ErrorBatteryLow snackbar text here, while
            // getPrintErrorMessage gives it its own hplpp string.
            case ErrorBatteryLowHplpp:
                message = context.getString(R.string.sprocket_error_batt_low_snackbar);
                break;
            case ErrorLowOnSupplies:
                message = context.getString(R.string.sprocket_error_low_supplies_snackbar);
                break;
            case ErrorEndOfRoll:
                message = context.getString(R.string.end_of_roll_msg);
                break;
            // ErrorBatteryLow20 has a snackbar string even though it is not in the snackbar
            // whitelist, so it is used when a caller builds a snackbar directly.
            case ErrorBatteryLow20:
                message = context.getString(R.string.sprocket_error_batt_low_20);
                break;
            case ErrorConnectionFailed:
                message = context.getString(R.string.sprocket_error_connection_failed_snackbar);
                break;
            case ErrorBusy:
                message = context.getString(R.string.sprocket_error_in_use_snackbar);
                break;
            default:
                message = context.getString(R.string.sprocket_error_connection_failed_snackbar);
                break;
        }
        return message;
    }

    /**
     * Special-cases only ErrorConnectionFailed. Null and every other constant return the caller's
     * deafultError unchanged, so a null deafultError comes back as null.
     */
    public static String getPrintErrorSnackbarMessage(Context context, SprocketError printerError, String deafultError) {
        if (printerError == null) {
            return deafultError;
        }
        String message;
        switch (printerError) {
            case ErrorConnectionFailed:
                message = context.getString(R.string.sprocket_error_connection_failed_snackbar);
                break;
            default:
                message = deafultError;
        }
        return message;
    }

    /**
     * Builds a snackbar with a white Resume action wired to clickListener, using the snackbar
     * message and getSeverity for the error. getSeverity switches on the error, so this overload
     * needs a non-null error.
     */
    public static SnackBarView getSnackBar(Context context, ViewGroup root, SprocketError error, View.OnClickListener clickListener) {
        return SnackBarView.make(root).setActionText(R.string.dialog_resume, R.color.white, clickListener).setText(getPrintErrorSnackbarMessage(context, error).toString()).setSeverity(getSeverity(error));
    }

    /**
     * Computes the snackbar message eagerly, then delegates with a null severity so that the
     * five-argument overload derives it. For a null error, the message computed here is discarded
     * when that overload returns null.
     */
    public static SnackBarView getSnackBar(Context context, ViewGroup root, SprocketError error) {
        return getSnackBar(context, root, error, getPrintErrorSnackbarMessage(context, error).toString(), null);
    }

    /**
     * A null defaultMessage is accepted: the five-argument overload then substitutes the snackbar
     * message for the error.
     */
    public static SnackBarView getSnackBar(Context context, ViewGroup root, SprocketError error, String defaultMessage) {
        return getSnackBar(context, root, error, defaultMessage, null);
    }

    /**
     * Returns null for a null error, so callers must check the result before showing it. A null
     * defaultMessage or null severity is each filled in from the error. For example, ErrorBusy
     * with both null gives the in-use snackbar text and DEFAULT severity. This path adds no action
     * button.
     */
    public static SnackBarView getSnackBar(Context context, ViewGroup root, SprocketError error, String defaultMessage, SnackBarView.Severity severity) {
        // This guard runs before getSeverity, whose switch cannot take null.
        if (error == null) {
            return null;
        }
        if (defaultMessage == null) {
            // For example, ErrorEndOfRoll with no message resolves to end_of_roll_msg through the
            // snackbar getter.
            defaultMessage = getPrintErrorSnackbarMessage(context, error).toString();
        }
        if (severity == null) {
            // Only used when the caller passes no severity; an explicit severity overrides the
            // per-error mapping.
            severity = getSeverity(error);
        }
        return SnackBarView.make(root).setText(defaultMessage).setSeverity(severity);
    }

    /**
     * Uses three levels. DEFAULT is for the two busy errors. ALERT is for the listed paper, data,
     * low-battery, end-of-roll, cooling, low-temperature and supply errors. CRITICAL_ALERT is for
     * everything else. For example, ErrorCoverOpen and ErrorHighTemperature are unlisted and come
     * out CRITICAL_ALERT, while ErrorLowTemperature is ALERT. The error must be non-null for the
     * switch.
     */
    public static SnackBarView.Severity getSeverity(SprocketError error) {
        SnackBarView.Severity severity;
        switch (error) {
            case ErrorPaperJam:
            case ErrorPaperEmpty:
            case ErrorPaperMismatch:
            case ErrorDataError:
            case ErrorBatteryLow:
            case ErrorEndOfRoll:
                severity = SnackBarView.Severity.ALERT;
                break;
            case ErrorBusy:
                severity = SnackBarView.Severity.DEFAULT;
                break;
            case ErrorCameraBusy:
                severity = SnackBarView.Severity.DEFAULT;
                break;
            case ErrorCooling:
            case ErrorLowTemperature:
            case ErrorOutOfSupplies:
            case ErrorBatteryLowHplpp:
            case ErrorLowOnSupplies:
                severity = SnackBarView.Severity.ALERT;
                break;
            // Also catches ErrorConnectionFailed and all …20 variants, which therefore render as
            // CRITICAL_ALERT.
            default:
                severity = SnackBarView.Severity.CRITICAL_ALERT;
                break;
        }
        return severity;
    }

    /**
     * Returns body text for an error, also used by getPrintErrorToastMessage. It mostly reuses the
     * snackbar strings, but ErrorPaperFeed gets the _modal variant and ErrorBatteryLowHplpp its
     * own string. The …20, tray, calibration, cleaning, cutting, unrecoverable and no-supplies
     * errors get texts the snackbar getter does not map.
     */
    public static CharSequence getPrintErrorMessage(Context context, SprocketError printerError) {
        CharSequence message;
        // Null returns the not-connected message, not the header that the snackbar getter returns
        // for null.
        if (printerError == null) {
            return context.getString(R.string.sprocket_error_not_connected);
        }
        switch (printerError) {
            case ErrorPaperJam:
                message = context.getString(R.string.sprocket_error_paper_jam_snackbar);
                break;
            case ErrorPaperFeed:
                message = context.getString(R.string.sprocket_error_paper_feed_modal);
                break;
            case ErrorPaperEmpty:
                message = context.getString(R.string.sprocket_error_no_paper_snackbar);
                break;
            case ErrorPaperMismatch:
                message = context.getString(R.string.sprocket_error_wrong_paper_snackbar);
                break;
            case ErrorDataError:
                message = context.getString(R.string.sprocket_error_send_snackbar);
                break;
            case ErrorCoverOpen:
                message = context.getString(R.string.sprocket_error_cover_snackbar);
                break;
            case ErrorSystemError:
                message = context.getString(R.string.sprocket_error_system_snackbar);
                break;
            case ErrorBatteryLow:
                message = context.getString(R.string.sprocket_error_batt_low_snackbar);
                break;
            case ErrorBatteryFault:
                message = context.getString(R.string.sprocket_error_batt_err_snackbar);
                break;
            case ErrorHighTemperature:
                message = context.getString(R.string.sprocket_error_hi_temp_snackbar);
                break;
            case ErrorLowTemperature:
                message = context.getString(R.string.sprocket_error_low_temp_snackbar);
                break;
            case ErrorCooling:
                message = context.getString(R.string.sprocket_error_cooling_snackbar);
                break;
            case ErrorCameraBusy:
                message = context.getString(R.string.sprocket_error_camera_busy_snackbar);
                break;
            case ErrorOutOfSupplies:
                message = context.getString(R.string.sprocket_error_out_of_supplies_snackbar);
                break;
            case ErrorBatteryLowHplpp:
                message = context.getString(R.string.sprocket_error_batt_low_hplpp_snackbar);
                break;
            case ErrorLowOnSupplies:
                message = context.getString(R.string.sprocket_error_low_supplies_snackbar);
                break;
            case ErrorEndOfRoll:
                message = context.getString(R.string.end_of_roll_msg);
                break;
            case ErrorBatteryLow20:
                message = context.getString(R.string.sprocket_error_batt_low_20);
                break;
            case ErrorPaperEmpty20:
                message = context.getString(R.string.sprocket_error_no_paper_20);
                break;
            case ErrorPaperFeed20:
                message = context.getString(R.string.sprocket_error_paper_feed_20);
                break;
            case ErrorBusy:
                message = context.getString(R.string.sprocket_error_in_use_snackbar);
                break;
            case ErrorCalibrating:
                message = context.getString(R.string.calibrating_print_note);
                break;
            case ErrorRequestToCleaning:
                message = context.getString(R.string.request_to_cleaning_msg);
                break;
            case ErrorSkipCutting:
                message = context.getString(R.string.ready_to_cut_msg);
                break;
            case ErrorNoTray:
                message = context.getString(R.string.sprocket_error_no_tray);
                break;
            case ErrorTrayMisaligned:
                message = context.getString(R.string.sprocket_error_tray_misaligned);
                break;
            case ErrorUnrecoverableError:
                message = context.getString(R.string.sprocket_error_unrecoverable_error);
                break;
            case ErrorNoSuppliesDetected:
                message = context.getString(R.string.sprocket_error_no_supplies);
                break;
            case ErrorPaperJam20:
                message = context.getString(R.string.sprocket_error_feed_path_obstructed);
                break;
            // Unlike the snackbar getter, the fallback here is the not-connected message, so
            // ErrorConnectionFailed and ErrorCantAcceptJob land on it.
            default:
                message = context.getString(R.string.sprocket_error_not_connected);
        }
        return message;
    }

    /**
     * Turns an integer status code into message text, resolving resources through StringUtils so
     * that no Context is passed. Codes 0 to 11 and 18 to 20 have strings. Codes 12 to 17,
     * negatives and anything above 20 return the connect string. The empty initial value is always
     * overwritten, since every branch assigns message.
     */
    public static String getDeviceStatusMessage(int statusCode) {
        String message = "";
        switch (statusCode) {
            case 0:
                message = StringUtils.getString(R.string.sprocket_error_in_no_paper_tray);
                break;
            case 1:
                message = StringUtils.getString(R.string.sprocket_error_no_paper);
                break;
            case 2:
                message = StringUtils.getString(R.string.sprocket_error_no_carbon_ribbon);
                break;
            case 3:
                message = StringUtils.getString(R.string.sprocket_error_transmitt_error);
                break;
            // Code 4 reuses the paper-jam header resource instead of a dedicated message string.
            case 4:
                message = StringUtils.getString(R.string.sprocket_error_paper_jam_header);
                break;
            case 5:
                message = StringUtils.getString(R.string.sprocket_error_print_error);
                break;
            case 6:
                message = StringUtils.getString(R.string.sprocket_error_rbbon_error);
                break;
            case 7:
                message = StringUtils.getString(R.string.sprocket_error_low_electric_quality);
                break;
            case 8:
                message = StringUtils.getString(R.string.sprocket_error_memory_error);
                break;
            case 9:
                message = StringUtils.getString(R.string.sprocket_error_heigh_temp);
                break;
            case 10:
                message = StringUtils.getString(R.string.sprocket_error_high_battery_temp);
                break;
            case 11:
                message = StringUtils.getString(R.string.sprocket_error_ribbon_not_match);
                break;
            case 18:
                message = StringUtils.getString(R.string.sprocket_error_paper_not_match);
                break;
            case 19:
                message = StringUtils.getString(R.string.sprocket_error_paper_cover_sensor);
                break;
            case 20:
                message = StringUtils.getString(R.string.sprocket_error_paper_unusual_jam);
                break;
            default:
                message = StringUtils.getString(R.string.connect);
                break;
        }
        return message;
    }

    /**
     * Returns status text for a PrinterStatus value. Null gives the not-connected header, and any
     * constant without a case gives the system-error header. PRINTING shows the in-use header
     * while BUSY shows the camera-busy one. NO_TRAY and TRAY_MISALIGNED share the paper-or-tray
     * header, matching getPrintErrorHeader.
     */
    public static String getDeviceStatusMessage(Context context, SprocketDeviceState.PrinterStatus printerStatus) {
        String message;
        if (printerStatus == null) {
            return context.getString(R.string.sprocket_error_not_connected_header);
        }
        switch (printerStatus) {
            case READY:
                message = context.getString(R.string.ready);
                break;
            case PRINTING:
                message = context.getString(R.string.sprocket_error_in_use_header);
                break;
            case PAPER_JAM:
                message = context.getString(R.string.sprocket_error_paper_jam_header);
                break;
            case OUT_OF_PAPER:
                message = context.getString(R.string.sprocket_error_no_paper_header);
                break;
            case PAPER_MISMATCH:
                message = context.getString(R.string.sprocket_error_wrong_paper_header);
                break;
            case DATA_ERROR:
                message = context.getString(R.string.sprocket_error_send_header);
                break;
            case COVER_OPEN:
                message = context.getString(R.string.sprocket_error_cover_header);
                break;
            case SYSTEM_ERROR:
                message = context.getString(R.string.sprocket_error_system_header);
                break;
            case BATTERY_LOW:
                message = context.getString(R.string.sprocket_error_batt_low_header);
                break;
            case BATTERY_FAULT:
                message = context.getString(R.string.sprocket_error_batt_err_header);
                break;
            case HIGH_TEMP:
                message = context.getString(R.string.sprocket_error_hi_temp_header);
                break;
            case LOW_TEMP:
                message = context.getString(R.string.sprocket_error_low_temp_header);
                break;
            case COOLING:
                message = context.getString(R.string.sprocket_error_cooling_header);
                break;
            case PAPER_FEED_FAILED:
                message = context.getString(R.string.sprocket_error_paper_feed_header);
                break;
            case BUSY:
                message = context.getString(R.string.sprocket_error_camera_busy_header);
                break;
            case FEED_PATH_OBSTRUCTED:
                message = context.getString(R.string.sprocket_error_feed_path_obstructed_header);
                break;
            case OUT_OF_SUPPLIES:
                message = context.getString(R.string.sprocket_error_out_of_supplies_header);
                break;
            case NO_SUPPLIES:
                message = context.getString(R.string.sprocket_error_no_supplies_header);
                break;
            case LOW_SUPPLIES:
                message = context.getString(R.string.sprocket_error_low_supplies_header);
                break;
            case NO_TRAY:
                message = context.getString(R.string.sprocket_error_paper_or_tray_header);
                break;
            case TRAY_MISALIGNED:
                message = context.getString(R.string.sprocket_error_paper_or_tray_header);
                break;
            case UNRECOVERABLE_ERROR:
                message = context.getString(R.string.sprocket_error_unrecoverable_error_header);
                break;
            // SKIP_CUTTING uses ready_to_cut_error, a different resource from the
            // ready_to_cut_title header used for ErrorSkipCutting.
            case SKIP_CUTTING:
                message = context.getString(R.string.ready_to_cut_error);
                break;
            // Unmapped statuses get the system-error header here, not the not-connected header
            // used for null.
            default:
                message = context.getString(R.string.sprocket_error_system_header);
                break;
        }
        return message;
    }

    /**
     * Title counterpart of getDeviceStatusMessage(int), covering fewer codes: 0 to 6, 8, 9 and 11.
     * Codes 7, 10 and 18 to 20 have a message there but fall to the connect string here. A caller
     * pairing title and message for code 10, for example, gets connect as the title and the
     * battery-temperature message as the body.
     */
    public static String getDeviceStatusMessageTitle(int statusCode) {
        String title = "";
        switch (statusCode) {
            case 0:
                title = StringUtils.getString(R.string.sprocket_error_title_in_no_paper_tray);
                break;
            case 1:
                title = StringUtils.getString(R.string.sprocket_error_title_no_paper);
                break;
            case 2:
                title = StringUtils.getString(R.string.sprocket_error_title_no_carbon_ribbon);
                break;
            case 3:
                title = StringUtils.getString(R.string.sprocket_error_title_transmitt_error);
                break;
            case 4:
                title = StringUtils.getString(R.string.sprocket_error_title_paper_jam);
                break;
            case 5:
                title = StringUtils.getString(R.string.sprocket_error_title_print_error);
                break;
            case 6:
                title = StringUtils.getString(R.string.sprocket_error_title_rbbon_error);
                break;
            case 8:
                title = StringUtils.getString(R.string.sprocket_error_title_memory_error);
                break;
            case 9:
                title = StringUtils.getString(R.string.sprocket_error_title_heigh_temp);
                break;
            // Code 11 reuses the same resource as its message, so its title and body text are
            // identical.
            case 11:
                title = StringUtils.getString(R.string.sprocket_error_ribbon_not_match);
                break;
            default:
                title = StringUtils.getString(R.string.connect);
                break;
        }
        return title;
    }

    /**
     * Covers the same code set as getDeviceStatusMessage(int), 0 to 11 and 18 to 20. Codes 0, 1, 2
     * and 4 use firmware-specific resources, and the other codes use the ordinary message strings.
     * Unmatched codes return the connect string.
     */
    public static String getDeviceStatusMessageFirmwareFlow(int statusCode) {
        String message = "";
        switch (statusCode) {
            case 0:
                message = StringUtils.getString(R.string.sprocket_firmware_error_in_no_paper_tray);
                break;
            case 1:
                message = StringUtils.getString(R.string.sprocket_firmware_error_no_paper);
                break;
            case 2:
                message = StringUtils.getString(R.string.sprocket_firmware_error_no_carbon_ribbon);
                break;
            case 3:
                message = StringUtils.getString(R.string.sprocket_error_transmitt_error);
                break;
            case 4:
                message = StringUtils.getString(R.string.sprocket_firmware_error_paper_jam);
                break;
            case 5:
                message = StringUtils.getString(R.string.sprocket_error_print_error);
                break;
            case 6:
                message = StringUtils.getString(R.string.sprocket_error_rbbon_error);
                break;
            case 7:
                message = StringUtils.getString(R.string.sprocket_error_low_electric_quality);
                break;
            case 8:
                message = StringUtils.getString(R.string.sprocket_error_memory_error);
                break;
            case 9:
                message = StringUtils.getString(R.string.sprocket_error_heigh_temp);
                break;
            case 10:
                message = StringUtils.getString(R.string.sprocket_error_high_battery_temp);
                break;
            case 11:
                message = StringUtils.getString(R.string.sprocket_error_ribbon_not_match);
                break;
            case 18:
                message = StringUtils.getString(R.string.sprocket_error_paper_not_match);
                break;
            case 19:
                message = StringUtils.getString(R.string.sprocket_error_paper_cover_sensor);
                break;
            case 20:
                message = StringUtils.getString(R.string.sprocket_error_paper_unusual_jam);
                break;
            default:
                message = StringUtils.getString(R.string.connect);
                break;
        }
        return message;
    }

    /**
     * Picks snackbar text by the ordinal of a PrinterStatus, so the result depends on the enum's
     * declaration order and shifts if constants are added or moved. Ordinals 1 to 12, 14, 21 and
     * 25 have strings, several of them firmware-specific. Ordinal 0, ordinal 13 and every other
     * unlisted ordinal get the connection-failed text. Null returns the not-connected header
     * instead.
     */
    public static CharSequence getPrintErrorSnackbarMessageFromPrinterErrorStatus(Context context,
                                                                                  SprocketDeviceState.PrinterStatus printerErrorStatus) {
        CharSequence message;
        if (printerErrorStatus == null) {
            return context.getString(R.string.sprocket_error_not_connected_header);
        }
        // Matched on the position of the status within PrinterStatus.
        switch (printerErrorStatus.ordinal()) {
            // The cases are not in numeric order, but each ends in break, so their order does not
            // affect the result.
            case 12:
                message = context.getString(R.string.sprocket_error_paper_feed_snackbar);
                break;
            case 8:
                message = context.getString(R.string.sprocket_error_batt_err_snackbar);
                break;
            case 7:
                message = context.getString(R.string.sprocket_error_firmware_batt_err_snackbar);
                break;
            case 1:
                message = context.getString(R.string.sprocket_error_in_use_snackbar);
                break;
            case 2:
                message = context.getString(R.string.sprocket_error_firmware_paper_jam_snackbar);
                break;
            case 3:
                message = context.getString(R.string.sprocket_error_firmware_no_paper_snackbar);
                break;
            case 4:
                message = context.getString(R.string.sprocket_error_wrong_paper_snackbar);
                break;
            case 5:
                message = context.getString(R.string.sprocket_error_send_snackbar);
                break;
            case 14:
                message = context.getString(R.string.sprocket_error_firmware_cover_snackbar);
                break;
            case 6:
                message = context.getString(R.string.sprocket_error_system_snackbar);
                break;
            case 9:
                message = context.getString(R.string.sprocket_error_hi_temp_snackbar);
                break;
            case 10:
                message = context.getString(R.string.sprocket_error_low_temp_snackbar);
                break;
            case 11:
                message = context.getString(R.string.sprocket_error_cooling_snackbar);
                break;
            case 21:
                message = context.getString(R.string.sprocket_error_out_of_supplies_snackbar);
                break;
            case 25:
                message = context.getString(R.string.sprocket_error_low_supplies_snackbar);
                break;
            // Uses the same fallback text as the SprocketError-based snackbar getter, so unmatched
            // statuses read as a failed connection.
            default:
                message = context.getString(R.string.sprocket_error_connection_failed_snackbar);
                break;
        }
        return message;
    }

}
