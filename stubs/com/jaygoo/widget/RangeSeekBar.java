// Stand-in for the RangeSeekBar widget library (not served by any registry): a single-thumb seek bar over
// [min, max] (0..100) whose thumb shows an indicator text; setProgress and dragging report through the listener.
package com.jaygoo.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.text.DecimalFormat;

public class RangeSeekBar extends View {

    /** The thumb: its indicator text is drawn above it. */
    public class SeekBar {
        private String indicatorText = "";

        public void setIndicatorText(String indicatorText) {
            this.indicatorText = indicatorText == null ? "" : indicatorText;
            invalidate();
        }
    }

    private final SeekBar leftSeekBar = new SeekBar();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * The range is fixed at 0 to 100 in this stub, unlike the real widget, whose setRange can
     * change the minimum and maximum.
     */
    private static final float min = 0f;
    private static final float max = 100f;
    private float value;
    private String indicatorTextDecimalFormat = "0";
    private OnRangeChangedListener listener;

    public RangeSeekBar(Context context) {
        this(context, null);
    }

    public RangeSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextSize(32f);
    }

    public SeekBar getLeftSeekBar() {
        return leftSeekBar;
    }

    public void setIndicatorText(String text) {
        leftSeekBar.setIndicatorText(text);
    }

    public void setIndicatorTextDecimalFormat(String format) {
        indicatorTextDecimalFormat = format;
    }

    public void setOnRangeChangedListener(OnRangeChangedListener listener) {
        this.listener = listener;
    }

    public void setProgress(float progress) {
        value = Math.max(min, Math.min(max, progress));
        invalidate();
        if (listener != null) {
            listener.onRangeChanged(this, value, max, false);
        }
    }

    /** A plain bar: the width it is given, and the height of the indicator text above the thumb. */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = (int) Math.ceil((paint.getTextSize() + 24f) / 0.75f) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(Math.max(height, getSuggestedMinimumHeight()), heightMeasureSpec));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || getWidth() == 0) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (listener != null) {
                    listener.onStartTrackingTouch(this, true);
                }
                moveTo(event.getX());
                return true;
            case MotionEvent.ACTION_MOVE:
                moveTo(event.getX());
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                moveTo(event.getX());
                if (listener != null) {
                    listener.onStopTrackingTouch(this, true);
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void moveTo(float x) {
        float fraction = Math.max(0f, Math.min(1f, x / getWidth()));
        value = min + fraction * (max - min);
        invalidate();
        if (listener != null) {
            listener.onRangeChanged(this, value, max, true);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float y = getHeight() * 0.75f;
        float thumbX = getWidth() * (value - min) / (max - min);
        paint.setColor(Color.LTGRAY);
        canvas.drawLine(0, y, getWidth(), y, paint);
        paint.setColor(Color.DKGRAY);
        canvas.drawCircle(thumbX, y, 12f, paint);
        String text = leftSeekBar.indicatorText.isEmpty()
                ? new DecimalFormat(indicatorTextDecimalFormat).format(value) : leftSeekBar.indicatorText;
        canvas.drawText(text, thumbX, y - 24f, paint);
    }
}
