/*
 * Text input that draws a fixed prefix, taken from the view's tag, in front of the typed text
 * whenever the field is focused or non-empty. The prefix is a text-painting drawable set as the
 * left compound drawable, and onDraw shifts the canvas by the prefix width. Focus changes and text
 * changes both re-run the same show-or-hide check. Pre-IME key events are passed to an optional
 * listener.
 */
package com.hp.impulse.panorama.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.KeyEvent;

import androidx.annotation.NonNull;

import com.google.android.material.textfield.TextInputEditText;

public class HPPrefixedEditText extends TextInputEditText {

    private TextDrawable prefixDrawable;
    /**
     * Prefix width in pixels, used by onDraw; it is 0 until showPrefix first runs.
     */
    private float prefixSpace;
    private KeyImeChange keyImeChangeListener;

    public HPPrefixedEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public HPPrefixedEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void showPrefix() {
        // Requires a tag on the view, whose string form becomes the prefix. The drawable and width
        // are rebuilt on every call, so a changed tag takes effect the next time the prefix is
        // shown.
        String prefix = getTag().toString();
        prefixDrawable = new TextDrawable(prefix);
        prefixSpace = getPaint().measureText(prefix);
        setCompoundDrawables(prefixDrawable, null, null, null);
    }

    public void hidePrefix() {
        setCompoundDrawables(null, null, null, null);
    }

    @Override
    protected void onFocusChanged(boolean isFocused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(isFocused, direction, previouslyFocusedRect);

        updatePrefix();
    }

    private void updatePrefix() {
        // Shown while focused even when empty, and kept after focus leaves as long as text is
        // present.
        if (hasFocus() || getText().length() > 0) {
            showPrefix();
        } else {
            hidePrefix();
        }
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);

        updatePrefix();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Shifts all following drawing right by prefixSpace pixels.
        canvas.translate(prefixSpace, 0);
        canvas.save();
        super.onDraw(canvas);
    }

    private class TextDrawable extends Drawable {

        private String prefix;

        /**
         * Bounds are the prefix width plus 2 px across by one text size high, which sets the room
         * the left drawable takes.
         */
        public TextDrawable(String prefix) {
            this.prefix = prefix;
            setBounds(
                    0,
                    0,
                    (int) getPaint().measureText(prefix) + 2,
                    (int) getTextSize()
            );
        }

        @Override
        public void draw(@NonNull Canvas canvas) {
            Paint paint = getPaint();
            // Uses the text color for the view's current state, so the prefix follows the same
            // state colors as the typed text.
            paint.setColor(getTextColors().getColorForState(getDrawableState(), 0));
            canvas.drawText(
                    prefix,
                    0,
                    canvas.getClipBounds().top + getLineBounds(0, null),
                    paint
            );
        }

        /**
         * Alpha and color filters are ignored; the prefix always uses the text color.
         */
        @Override
        public void setAlpha(int alpha) { }

        @Override
        public void setColorFilter(ColorFilter cf) { }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }
    }

    public void setKeyImeChangeListener(KeyImeChange listener){
        keyImeChangeListener = listener;
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        if(keyImeChangeListener != null) {
            keyImeChangeListener.onKeyIme(keyCode, event);
        }

        // Returns false so the event still goes through normal pre-IME handling after the listener
        // sees it.
        return false;
    }

    public interface KeyImeChange {
        public void onKeyIme(int keyCode, KeyEvent event);
    }
}
