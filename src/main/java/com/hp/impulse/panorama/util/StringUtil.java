package com.hp.impulse.panorama.util;

import android.content.Context;

import java.util.Locale;

public class StringUtil {
    private static final String TAG = "StringUtil";

    /**
     * Convenience method for String.format().  If formatting fails, for example when there are less arguments
     * than placeholders, then this method will log the error and return the format string.
     *
     * @param format string using the same formatting placeholders as the native String.format()
     * @param args   parameters
     * @return formatted string
     */
    public static String format(String format, Object... args) {
        try {
            // On any exception, such as a missing argument, format keeps its original value and
            // the raw template is returned.
            format = String.format(format, args);
        } catch (Exception e) {
            // args is null when a caller passes (Object[]) null explicitly.
            int length = args != null ? args.length : 0;
            Log.e(TAG, "Error formatting string \"" + format + "\". Expecting " + length + " placeholders in the string.\n" + e.getMessage());
        }
        return format;
    }

    /**
     * Convenience method for String.format().  If formatting fails, for example when there are less arguments
     * than placeholders, then this method will log the error and return the format string.
     *
     * @param locale The Locale to apply during formatting. If {@code locale} is {@code null} then
     *               no localization is applied.
     * @param format The format string (see {@link java.util.Formatter#format})
     * @param args   The list of arguments passed to the formatter.
     * @return formatted string
     */
    public static String format(Locale locale, String format, Object... args) {
        try {
            format = String.format(locale, format, args);
        } catch (Exception e) {
            int length = args != null ? args.length : 0;
            Log.e(TAG, "Error formatting string \"" + format + "\". Expecting " + length + " placeholders in the string.\n" + e.getMessage());
        }
        return format;
    }

    public static String getFormattedUrl(int formatResId, int textResId, int urlResId, Context context) {
        if (context == null) {
            // Returns null when context is null or when any lookup or formatting fails, so callers
            // must handle null.
            Log.e("SPROCKET_LOG", "StringUtil:getFormattedUrl:46 Context is null ");
            return null;
        }
        try {
            String template = context.getString(formatResId);
            String text = context.getString(textResId);
            String url = context.getString(urlResId);
            return getFormattedUrl(template, text, url);

        } catch (Exception e) {
            Log.e("SPROCKET_LOG", "StringUtil:getFormattedUrl:57 ");
            return null;
        }
    }

    public static String getFormattedUrl(String template, String text, String url) {
        // The template's first placeholder receives the anchor. For example, "See %s" with text
        // "help" and url "u" gives "See <a href="u">help</a> ".
        return String.format(template, getFormattetUrlText(text, url));

    }

    public static String getFormattetUrlText(String text, String url) {
        // text is placed inside the format string, so a % in text is read as a format specifier.
        // Only url goes through %s. The trailing space is part of the result.
        final String formattedLink = "<a href=\"%s\">" + text + "</a> ";
        return String.format(formattedLink, url);
    }
}
