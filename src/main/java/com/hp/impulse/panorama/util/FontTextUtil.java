/*
 * Applies the app's asset fonts to views and formats styled text. A FontType value is mapped by
 * getStringFont to a string resource holding a font asset path, which Calligraphy's TypefaceUtils
 * loads into a Typeface; the setFont and setToolbarFont overloads apply it to single views or to
 * every TextView child of a toolbar. HTML helpers parse markup, then either hide link underlines
 * or swap each URLSpan for a ClickableSpan that forwards clicks to one caller-supplied span and
 * draws links in a fixed color. makeSectionOfStringTextBold builds the collage toast text with
 * chosen phrases set in the bold font.
 */
package com.hp.impulse.panorama.util;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.hp.impulse.panorama.R;
import com.hp.impulse.panorama.view.HPTextView;

import io.github.inflationx.calligraphy3.CalligraphyTypefaceSpan;
import io.github.inflationx.calligraphy3.TypefaceUtils;

import java.util.Locale;

/**
 * Utility of helper methods for Text
 */
public class FontTextUtil {

    /**
     * Font choices understood by getStringFont; each maps to one string resource naming a font
     * asset.
     */
    public static enum FontType {
        HPSimplified_Lt,
        HPSimplified_Rg,
        HPSimplified_Bd,
        Lucida_Grande
    }

    /**
     * Returns the asset path from the matching string resource, or null when fontFamily is null,
     * since no branch matches.
     */
    private static String getStringFont(FontType fontFamily, Context context) {
        String font = null;

        if(fontFamily == FontType.HPSimplified_Lt) {
            font = context.getResources().getString(R.string.default_font);
        } else if (fontFamily == FontType.HPSimplified_Rg) {
            font = context.getResources().getString(R.string.regular_font);
        } else if (fontFamily == FontType.Lucida_Grande) {
            font = context.getResources().getString(R.string.lucida_grande);
        } else if(fontFamily == FontType.HPSimplified_Bd) {
            font = context.getResources().getString(R.string.bold_font);;
        }
        return font;
    }

    public static void setFont(TextView textView, FontType fontFamily, Context context){
        // A null view is logged and ignored rather than throwing.
        if (textView == null) {
            Log.e("SPROCKET_LOG", "Arg textView is null");
            return;
        }
        String fontPath = getStringFont(fontFamily, context);
        textView.setTypeface(TypefaceUtils.load(context.getAssets(), fontPath));
    }

    public static void setFont(TextView textView, FontType fontFamily, int size,Context context){
        if (textView == null) {
            Log.e("SPROCKET_LOG", "Arg textView is null");
            return;
        }
        String fontPath = getStringFont(fontFamily,context);
        textView.setTypeface(TypefaceUtils.load(context.getAssets(), fontPath));
        // The int is widened to the float overload, which treats the value as scaled pixels (sp).
        textView.setTextSize(size);
    }

    public static void setFont(Button button, FontType fontFamily, Context context){
        if (button == null) {
            Log.e("SPROCKET_LOG", "Arg button is null");
            return;
        }
        String fontPath = getStringFont(fontFamily,context);
        button.setTypeface(TypefaceUtils.load(context.getAssets(), fontPath));
    }

    public static void setToolbarFont(Toolbar toolbar, FontType fontFamily, int size, Context context) {
        // Only direct children are checked; any child that is a TextView, including a Button since
        // it extends TextView, gets the font, while nested views are not reached.
        final int childCount = toolbar.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childView = toolbar.getChildAt(i);
            if (childView instanceof TextView) {
                setFont((TextView) childView, fontFamily, size, context);
            }
        }
    }

    public static void setToolbarFont(Toolbar toolbar, FontType fontFamily, Context context) {
        final int childCount = toolbar.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childView = toolbar.getChildAt(i);
            if (childView instanceof TextView) {
                setFont((TextView) childView, fontFamily, context);
            }
        }
    }

    public static Spanned fromHtml(String source) {
        Spanned htmlSpanned;

        // API 24 and later need a mode flag; FROM_HTML_MODE_LEGACY keeps the same handling as the
        // older one-argument call used below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
            htmlSpanned = Html.fromHtml(source, Html.FROM_HTML_MODE_LEGACY);
        } else {
            htmlSpanned = Html.fromHtml(source);
        }

        return htmlSpanned;
    }

    public static void removeUnderlineFromLinks(Spannable content) {
        URLSpan[] urls = content.getSpans(0, content.length(), URLSpan.class);
        for (URLSpan span : urls) {
            // An UnderlineSpan subclass whose draw step turns underlining off, laid over each
            // link's range so the link text is drawn without an underline.
            UnderlineSpan underlineSpan = new UnderlineSpan() {
                @Override
                public void updateDrawState(TextPaint tp) {
                    tp.setUnderlineText(false);
                }
            };
            // The URLSpan itself is kept, so links stay clickable wherever a movement method is
            // set.
            content.setSpan(underlineSpan, content.getSpanStart(span), content.getSpanEnd(span), 0);
        }
    }

    public static void setHtml(final Context context, final HPTextView textView, String htmlString, final ClickableSpan clickableSpan) {
        // The parsed text is copied into a builder below so its spans can be replaced.
        Spannable spannable = (Spannable) fromHtml(htmlString);

        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(spannable);
        // Find all URLSpans
        URLSpan[] spans = spannableStringBuilder.getSpans(0, spannable.length(), URLSpan.class);
        // Replace them with clickable spans
        for (URLSpan span: spans) {
            // Every link gets the same clickableSpan callback, so the clicked View is the only
            // thing that differs between links.
            makeLinkClickable(context, spannableStringBuilder, span, clickableSpan);
        }

        textView.setText(spannableStringBuilder);
        // Without LinkMovementMethod the TextView does not route touches to ClickableSpans and the
        // links do nothing.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    public static void setHtml(final Context context, final HPTextView textView, int resourceId, final
    ClickableSpan clickableSpan){
        // Resolves the resource to a string and delegates; the HTML markup is taken from the
        // resource text.
        setHtml(context, textView, context.getString(resourceId), clickableSpan);
    }

    private static void makeLinkClickable(final Context context, SpannableStringBuilder strBuilder,
                                          final URLSpan span, final ClickableSpan clickableSpan)
    {
        // Position and flags are read before removeSpan below, since after removal the URLSpan no
        // longer has a range in the builder.
        int start = strBuilder.getSpanStart(span);
        int end = strBuilder.getSpanEnd(span);
        int flags = strBuilder.getSpanFlags(span);
        ClickableSpan clickable = new ClickableSpan() {
            public void onClick(View view) {
                // With a null callback, clicks on the link do nothing.
                if (clickableSpan != null) {
                    clickableSpan.onClick(view);
                }
            }

            public void updateDrawState(TextPaint textPaint) {
                // Links are colored from R.color.light_bg_blue and not underlined, overriding the
                // default link style.
                textPaint.setColor(ContextCompat.getColor(context, R.color.light_bg_blue));
                textPaint.setUnderlineText(false);
            }
        };
        strBuilder.setSpan(clickable, start, end, flags);
        // Removing the URLSpan stops it from also handling the click, so the URL is not opened and
        // only the callback runs.
        strBuilder.removeSpan(span);
    }

    public static SpannableStringBuilder makeSectionOfStringTextBold(Context context) {

        // Reads the full toast text and the four phrases to bold; a phrase that does not occur in
        // the toast text is left plain.
        String collageToast = context.getString(R.string.collage_toast);
        String collageToastCollage = context.getString(R.string.collage_toast_collage);
        String collageToastSelect = context.getString(R.string.collage_toast_select);
        String collageToastTwo = context.getString(R.string.collage_toast_two);
        String collageToastToFour = context.getString(R.string.collage_toast_four);

        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        // The full text is appended once; the calls below only add spans over parts of it, so
        // their order does not change the result.
        spannableStringBuilder.append(collageToast);
        appendBoldText(context, spannableStringBuilder, collageToast, collageToastSelect);
        appendBoldText(context, spannableStringBuilder, collageToast, collageToastCollage);
        appendBoldText(context, spannableStringBuilder, collageToast, collageToastTwo);
        appendBoldText(context, spannableStringBuilder, collageToast, collageToastToFour);
        return spannableStringBuilder;
    }

    /**
     * Adds no text: it finds the first case-insensitive match of the phrase inside the toast text
     * and sets a bold typeface span over it. Empty or whitespace-only phrases are skipped.
     */
    private static void appendBoldText(Context context, SpannableStringBuilder spannableStringBuilder, String collageToast, String textToHilight) {
        if (textToHilight.length() > 0 && !textToHilight.trim().equals("")) {

            //for counting start/end indexes
            String lowerCaseToast = collageToast.toLowerCase(Locale.US);
            // Both strings are lower-cased with Locale.US so matching ignores case and does not
            // depend on the device locale.
            String lowerCaseTextToHilight = textToHilight.toLowerCase(Locale.US);
            int startPos = lowerCaseToast.indexOf(lowerCaseTextToHilight);
            // Example: toast "Select two to four photos" and phrase "Two" give startPos 7 and
            // endPos 10. A phrase not found gives startPos -1, which the check below rejects.
            int endPos = lowerCaseTextToHilight.length() + startPos;

            if (startPos >= 0 && endPos >= 0) {
                String boldFont = getStringFont(FontType.HPSimplified_Bd, context);
                // The bold font is loaded again on every call.
                Typeface as = TypefaceUtils.load(context.getAssets(), boldFont);
                // Span to apply the bold typeface
                final CalligraphyTypefaceSpan span = new CalligraphyTypefaceSpan(as);

                // Apply the bold typeface to the matched section
                spannableStringBuilder.setSpan(span, startPos, endPos, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
    }
}
