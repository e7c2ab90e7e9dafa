/*
 * Button that loads its typeface from an asset path given in XML, falling back to the app's
 * default font string when none is set.
 */
package com.hp.impulse.panorama.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;

import com.hp.impulse.panorama.R;

import io.github.inflationx.calligraphy3.TypefaceUtils;

public class HPButton extends AppCompatButton {

    public HPButton(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.HPButton);

        try {
            // Index 0 is the first attribute of the HPButton styleable; a missing or empty value
            // uses the default font.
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
