/*
 * Keeps the transforms and bitmaps for a top and a bottom sticker, plus the final rendered view
 * and preview bitmaps, in one process-wide instance so separate screens can hand them over. Every
 * field starts null and changes only through its setter. Setters store the given reference, so
 * callers share the same Matrix and Bitmap objects.
 */
package com.hp.impulse.panorama.util;

import android.graphics.Bitmap;
import android.graphics.Matrix;

/**
 * Singleton holding the sticker matrices and bitmaps.
 */
public class StickersMatrix {

    /**
     * Single shared instance, null until getInstance is first called.
     */
    private static StickersMatrix ourInstance;

    private Matrix topStickerMatrix;
    private Matrix bottomStickerMatrix;

    private Bitmap topStickerBitmap;
    private Bitmap bottomStickerBitmap;
    private Bitmap finalViewBitmap;
    private Bitmap finalPreviewViewBitmap;

    public static StickersMatrix getInstance() {
        // The instance is created on the first call, without locking.
        if (ourInstance == null) {
            ourInstance = new StickersMatrix();
        }
        return ourInstance;
    }

    private StickersMatrix() {
    }

    public Matrix getTopStickerMatrix() {
        return topStickerMatrix;
    }

    public void setTopStickerMatrix(Matrix topStickerMatrix) {
        this.topStickerMatrix = topStickerMatrix;
    }

    public Matrix getBottomStickerMatrix() {
        return bottomStickerMatrix;
    }

    public void setBottomStickerMatrix(Matrix bottomStickerMatrix) {
        this.bottomStickerMatrix = bottomStickerMatrix;
    }

    public Bitmap getTopStickerBitmap() {
        return topStickerBitmap;
    }

    public void setTopStickerBitmap(Bitmap topStickerBitmap) {
        this.topStickerBitmap = topStickerBitmap;
    }

    public Bitmap getBottomStickerBitmap() {
        return bottomStickerBitmap;
    }

    public void setBottomStickerBitmap(Bitmap bottomStickerBitmap) {
        this.bottomStickerBitmap = bottomStickerBitmap;
    }

    public Bitmap getFinalViewBitmap() {
        return finalViewBitmap;
    }

    public void setFinalViewBitmap(Bitmap finalViewBitmap) {
        this.finalViewBitmap = finalViewBitmap;
    }

    public Bitmap getFinalPreviewViewBitmap() {
        return finalPreviewViewBitmap;
    }

    public void setFinalPreviewViewBitmap(Bitmap finalPreviewViewBitmap) {
        this.finalPreviewViewBitmap = finalPreviewViewBitmap;
    }

}
