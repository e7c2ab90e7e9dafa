/*
 * Caps an edit's result at maxBytes of UTF-8 by measuring the text that survives the edit and
 * keeping only as many whole code points of the insertion as fit in the remaining room.
 */
package com.hp.impulse.panorama.util;

import android.text.InputFilter;
import android.text.Spanned;

import java.nio.charset.StandardCharsets;

/**
 * Limits a text field to a number of UTF-8 bytes rather than characters, as the printer stores
 * its name in bytes. Input that does not fit is cut at the last whole character that does.
 */
public class ByteLengthInputFilter implements InputFilter {

    private final int maxBytes;

    public ByteLengthInputFilter(int maxBytes) {
        this.maxBytes = maxBytes;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // dstart..dend is the span being replaced, so only the text around it counts; e.g. with
        // maxBytes 10 and dest "abcdef" replacing "cd", "ab"+"ef" keeps 4 bytes and 6 remain for
        // the insertion.
        int keptBytes = byteLength(dest.subSequence(0, dstart)) + byteLength(dest.subSequence(dend, dest.length()));
        int available = maxBytes - keptBytes;
        if (available <= 0) {
            return "";
        }
        int used = 0;
        int i = start;
        while (i < end) {
            // Steps by code point, so a surrogate pair is measured as one 4-byte character and is
            // never split in half.
            int codePoint = Character.codePointAt(source, i);
            int charCount = Character.charCount(codePoint);
            int size = byteLength(source.subSequence(i, i + charCount));
            if (used + size > available) {
                break;
            }
            used += size;
            i += charCount;
        }
        // null keeps the input as typed
        return i == end ? null : source.subSequence(start, i);
    }

    private static int byteLength(CharSequence text) {
        return text.toString().getBytes(StandardCharsets.UTF_8).length;
    }
}
