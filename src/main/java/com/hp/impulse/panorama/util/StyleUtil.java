/*
 * Tints a progress bar's indeterminate spinner dark gray.
 */
package com.hp.impulse.panorama.util;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.widget.ProgressBar;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import com.hp.impulse.panorama.R;

public abstract class StyleUtil {

    public static void styleDarkProgressBar(Context context, ProgressBar progressBar) {
        // Before Lollipop the drawable is wrapped and tinted through DrawableCompat, then
        // unwrapped and set back. From Lollipop a SRC_IN color filter keeps the drawable's shape
        // and alpha while replacing its color.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            //Tint the indeterminate drawable dark gray
            Drawable wrapDrawable = DrawableCompat.wrap(progressBar.getIndeterminateDrawable());
            DrawableCompat.setTint(wrapDrawable, ContextCompat.getColor(context, R.color.progress_dark_gray));
            progressBar.setIndeterminateDrawable(DrawableCompat.unwrap(wrapDrawable));
        } else {
            progressBar.getIndeterminateDrawable().setColorFilter(
                    ContextCompat.getColor(context, R.color.progress_dark_gray),
                    PorterDuff.Mode.SRC_IN);
        }
    }
}
