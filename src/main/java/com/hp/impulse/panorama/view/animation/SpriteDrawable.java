/*
 * Draws one cell of a sprite sheet bitmap, scaled into this drawable's bounds, and reports the
 * sheet's cell size as its intrinsic size.
 */
package com.hp.impulse.panorama.view.animation;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

public class SpriteDrawable extends Drawable {
    private SpriteSheet mSheet;
    private Paint mPaint;
    private Rect mSourceRect;

    public SpriteDrawable(SpriteSheet sheet, int index) {
        this.mSheet = sheet;
        // The source rectangle is computed once here; getItemRect clamps an out-of-range index to
        // the first or last cell.
        mSourceRect = sheet.getItemRect(index);
        mPaint = new Paint();
    }

    public void draw(Canvas canvas) {
        canvas.drawBitmap(mSheet.getSheet(), mSourceRect, getBounds(), mPaint);
    }

    /**
     * Alpha and color filter go into the Paint that draw uses for the bitmap.
     */
    public void setAlpha(int alpha) {
        mPaint.setAlpha(alpha);
    }

    public void setColorFilter(ColorFilter colorFilter) {
        mPaint.setColorFilter(colorFilter);
    }

    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public int getIntrinsicHeight() {
        return mSheet.getItemHeight();
    }

    @Override
    public int getIntrinsicWidth() {
        return mSheet.getItemWidth();
    }
}
