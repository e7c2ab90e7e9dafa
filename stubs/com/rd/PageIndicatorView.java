// Stand-in for the PageIndicatorView widget library (not served by any registry): a row of dots, one per page,
// the selected one filled.
package com.rd;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class PageIndicatorView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int count;
    private int selection;

    public PageIndicatorView(Context context) {
        this(context, null);
    }

    public PageIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = Math.max(0, count);
        selection = Math.min(selection, Math.max(0, this.count - 1));
        invalidate();
    }

    public void setSelection(int selection) {
        this.selection = Math.max(0, Math.min(selection, Math.max(0, count - 1)));
        invalidate();
    }

    /**
     * Fixed gray dots with no animation; the library's view takes its colors, radius, padding and
     * animation from its XML attributes, which this stub ignores.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (count == 0) {
            return;
        }
        float radius = Math.min(getHeight() / 2f, 8f * getResources().getDisplayMetrics().density / 2f);
        float step = radius * 4f;
        float start = (getWidth() - step * (count - 1)) / 2f;
        for (int i = 0; i < count; i++) {
            paint.setColor(i == selection ? Color.DKGRAY : Color.LTGRAY);
            canvas.drawCircle(start + i * step, getHeight() / 2f, radius, paint);
        }
    }
}
