/*
 * Small helpers for validating strings and collections and for showing a modal progress dialog.
 */
package com.hp.impulse.panorama.util;

import android.app.Dialog;
import android.content.Context;
import android.util.Patterns;
import android.view.Window;

import com.hp.impulse.panorama.R;

import java.util.Collection;

public class AppUtil {

    public static boolean isValidEmail(String email) {
        // Uses Android's built-in email pattern over the whole string; a null email throws from
        // matcher.
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    public static boolean isStringEmpty(String str) {
        // Whitespace-only strings count as empty, so "  " gives true.
        if (str == null || str.trim().isEmpty()) {
            return true;
        }
        return false;
    }

    /**
     * Returns the original string untrimmed when it has any non-space content, and "" for null or
     * blank input.
     */
    public static String emptyIfBlank(String str) {
        if (str == null || str.trim().isEmpty()) {
            return "";
        }
        return str;
    }

    public static boolean isCollectionEmpty(Collection<?> collection) {
        if (collection == null || collection.isEmpty())
            return true;
        return false;
    }

    /**
     * Shows a transparent, dimmed dialog with no title that cannot be cancelled by the user; the
     * caller must dismiss it. Any exception is swallowed, so the result may be null (construction
     * failed) or a dialog that never appeared.
     */
    public static Dialog showProgressDialog(Context context) {
        Dialog progressDialog = null;
        try {
            progressDialog = new Dialog(context);
            progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            // Dims the screen behind the dialog to 80%.
            progressDialog.getWindow().setDimAmount(0.8f);
            progressDialog.setContentView(R.layout.progress_dialog_layout);
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
        } catch (Exception e) {
        }
        return progressDialog;
    }
}
