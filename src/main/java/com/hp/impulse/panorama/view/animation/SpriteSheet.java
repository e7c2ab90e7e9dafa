/*
 * Treats a bitmap as an equal grid of cells numbered row by row from the top left, and returns
 * each cell's pixel rectangle. The resource-id constructors cast the loaded drawable to
 * BitmapDrawable.
 */
package com.hp.impulse.panorama.view.animation;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;

import androidx.appcompat.content.res.AppCompatResources;

public class SpriteSheet {
    private Bitmap mSheet;
    private int mWidth;
    private int mHeight;
    private int mCols;
    private int mCount;

    public SpriteSheet(Context context, int rId, int cols, int count) {
        this(((BitmapDrawable) AppCompatResources.getDrawable(context, rId)).getBitmap(), cols, count);
    }

    public SpriteSheet(Context context, int rId, int cols, int rows, int count) {
        this(((BitmapDrawable) AppCompatResources.getDrawable(context, rId)).getBitmap(), cols, rows, count);
    }

    public SpriteSheet(Bitmap sheet, int cols, int count) {
        // Rows are count divided by columns, rounded up; for example, 10 frames in 4 columns gives
        // 2 + 1 = 3 rows.
        this(sheet, cols, count / cols + (count % cols == 0 ? 0 : 1), count);
    }

    public SpriteSheet(Bitmap sheet, int cols, int rows, int count) {
        mSheet = sheet;
        mCols = cols;
        mCount = count;
        // Integer division, so leftover pixels at the right or bottom edge belong to no cell.
        mWidth = sheet.getWidth() / cols;
        mHeight = sheet.getHeight() / rows;
    }

    public int getItemWidth() {
        return mWidth;
    }

    public int getItemHeight() {
        return mHeight;
    }

    public Bitmap getSheet() {
        return mSheet;
    }

    public int getCount() {
        return mCount;
    }

    public Rect getItemRect(int index) {
        // The index is clamped to 0..count-1, so -3 maps to cell 0 and any larger index maps to
        // the last cell.
        index = Math.max(0, Math.min(index, mCount - 1));

        // For example, index 5 with 4 columns gives row 1 and column 1, so the cell starts one
        // cell width right and one cell height down.
        int row = index / mCols;
        int col = index % mCols;
        int top = row * mHeight;
        int left = col * mWidth;
        int wideness = mWidth;
        int tallness = mHeight;
        return new Rect(left, top, left + wideness, top + tallness);
    }
}
