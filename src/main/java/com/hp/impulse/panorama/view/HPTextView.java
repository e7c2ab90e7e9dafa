/*
 * Text view that loads its typeface from an asset path given in XML, falling back to the app's
 * default font string.
 */
package com.hp.impulse.panorama.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.hp.impulse.panorama.R;

import io.github.inflationx.calligraphy3.TypefaceUtils;

public class HPTextView extends AppCompatTextView {

    public HPTextView(Context context) {
        // Instances built in code pass null attributes, so no XML font path is read.
        this(context, null);
    }

    public HPTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.HPTextView);

        try {
            // Index 0 of the HPTextView styleable; a missing or empty value falls back to the
            // default font.
            String fontPath = typedArray.getString(0);
            if (TextUtils.isEmpty(fontPath)) {
                fontPath = context.getString(R.string.default_font);
            }

            Typeface typeface = TypefaceUtils.load(context.getAssets(), fontPath);
            setTypeface(typeface);
        } finally {
            // Recycled in finally, so the array is released even if loading the font throws.
            typedArray.recycle();
        }
    }
}
