package com.hp.impulse.panorama.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;

import com.hp.impulse.panorama.ApplicationController;
import com.hp.impulse.panorama.R;
import com.hp.impulse.panorama.imagesource.CameraSource;
import com.hp.impulse.panorama.model.MakerNotes;
import com.hp.impulselib.device.SprocketDeviceType;

import io.github.inflationx.calligraphy3.TypefaceUtils;

import java.util.Locale;

/**
 * This class provide facilities for building images for hp500 printer
 */
public class PhotoIDUtils {
    /**
     * Prefix is not used inside this class.
     */
    public static final String PHOTO_ID_TAG = "PHOTO-ID-";

    private static final int PHOTO_ID_TEXT_SIZE = 2; // print image size text in mm
    /**
     * Height in mm of the strip kept free at the bottom of the page for the size caption.
     */
    private static final float PHOTO_ID_TEXT_HEIGHT_AREA = 3;
    private static final float PHOTO_ID_PADDING_SIZE = 2.5f; //padding between printed pictures in mm
    private static final int STROKE_PADDING = 8; //padding between image & stroke in px
    /**
     * Example: a 12000 px page width gives a 48 px stroke.
     */
    private static final float STROKE_WIDTH_SCALE_FACTOR = 0.004f; //width of stroke relative to page width
    /**
     * Dash and gap length relative to page width. Example: a 12000 px page width gives 240 px
     * dashes with 240 px gaps.
     */
    private static final float STROKE_LENGTH_SCALE_FACTOR = 0.02f;

    /**
     * Shared base paints; each draw copies them before setting stroke width, dash effect or text
     * size, so per-page values never stick to the shared instances.
     */
    private static final Paint baseDashedPaint = new Paint();
    private static final Paint baseTextPaint = new Paint();
    private static final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG | Paint.FILTER_BITMAP_FLAG);

    static {
        baseDashedPaint.setStrokeCap(Paint.Cap.SQUARE);
        baseDashedPaint.setStrokeJoin(Paint.Join.MITER);
        baseDashedPaint.setStyle(Paint.Style.STROKE);
        baseDashedPaint.setColor(Color.DKGRAY);

        // Runs on first use of the class, so the application context and its assets must already
        // be available by then.
        Context context = ApplicationController.getApplicationControlerContext();
        baseTextPaint.setColor(Color.BLACK);
        baseTextPaint.setTextAlign(Paint.Align.CENTER);
        baseTextPaint.setTypeface(TypefaceUtils.load(context.getAssets(), context.getString(R.string.regular_font)));
    }

    /**
     * Helper function for reducing photo resolution to match paper size
     *
     * @param photo    - original photo
     * @param makerNotes    - makernotes associated with photo
     * @param paperSize - paper size definition
     * @return photo scaled to match paper size
     */
    public static Bitmap resizePhotoToPrinterPaperResolution(Bitmap photo, MakerNotes makerNotes, PaperSizeMM_500 paperSize) {
        // The page's pixel width at the photo's own density is compared to the device print width,
        // and the photo is only ever scaled down, never up.
        int originalBitmapWidth = photo.getWidth();
        int originalBitmapHeight = photo.getHeight();
        // Example: 700 px over 35 mm gives 20 px/mm, so a 600 mm wide page would be 12000 px.
        float dpmm = getPhotoIDScale(originalBitmapWidth, makerNotes);
        float dpmmPrintWidthWhole = paperSize.width * dpmm;
        if (paperSize.deviceType.getPrintSize().x < dpmmPrintWidthWhole) {
            // Width and height use the same factor, so the aspect ratio is kept.
            float resizeScale = paperSize.deviceType.getPrintSize().x / dpmmPrintWidthWhole;
            return ImageUtil.getResizedBitmap(photo, originalBitmapWidth * resizeScale, originalBitmapHeight * resizeScale);
        } else {
            return photo;
        }
    }

    /**
     * This exception is thrown when {@code makeBitmapForPhotoID} is called on
     * {@code Bitmap} too big to allow even one image on a block
     */
    public static class CannotFitPhotoIDException extends Exception {
        public CannotFitPhotoIDException() {
        }
    }

    /**
     * Helper builder for blocks of images to print
     *
     * @param photo paper scaled photo
     * @param makerNotes maker notes associated with photo
     * @param paperSize paper size definitions
     * @return bitmap containing blocks of photo image and size text
     * @throws CannotFitPhotoIDException - if single image+padding+stroke define is bigger then paper size
     */
    public static Bitmap makeBitmapForPhotoID(Bitmap photo, MakerNotes makerNotes, PaperSizeMM_500 paperSize) throws CannotFitPhotoIDException {
        // The system resources are used only to decide between inch and mm captions.
        Resources systemResources = Resources.getSystem();
        int originalBitmapWidth = photo.getWidth();
        int originalBitmapHeight = photo.getHeight();
        //calculate expected DPI
        float dpmm = getPhotoIDScale(originalBitmapWidth, makerNotes);
        //calculate text size & margins
        int textSize = (int) (PHOTO_ID_TEXT_SIZE * dpmm);
        int textArea = (int) (PHOTO_ID_TEXT_HEIGHT_AREA * dpmm);
        int padding = (int) (PHOTO_ID_PADDING_SIZE * dpmm);
        //calculate maximum allowed paper area
        int dpmmPrintWidthWhole = (int) (paperSize.width * dpmm);
        int dpmmPrintHeightWhole = (int) (paperSize.height * dpmm);
        //create photo id size text
        String text;
        // Inch captions drop trailing zeros. Millimetre captions are rounded to whole numbers, and
        // a missing dimension prints as "null".
        if (LanguageUtils.isAppUsingUsLocale(systemResources)) {
            //in Inches for US
            text = String.format(Locale.getDefault(), "%s x %s in", NumberUtil.removeTrailingZeros(makerNotes.getWidthInInch()), NumberUtil.removeTrailingZeros(makerNotes.getHeightInInch()));
        } else {
            //in millimeters, rounded to whole numbers for the integer format
            Float widthInMM = makerNotes.getWidthInMM();
            Float heightInMM = makerNotes.getHeightInMM();
            text = String.format(Locale.getDefault(), "%d x %d mm",
                    widthInMM != null ? Math.round(widthInMM) : null,
                    heightInMM != null ? Math.round(heightInMM) : null);
        }

        //find out expected result number of photos for paper orientations
        int photoCountWholePaperPortraitMode = imageCountInPortrait(
                dpmmPrintWidthWhole, dpmmPrintHeightWhole, originalBitmapWidth, originalBitmapHeight, textArea, padding);
        int photoCountWholePaperLandscapeMode = imageCountInLandscape(
                dpmmPrintWidthWhole, dpmmPrintHeightWhole, originalBitmapWidth, originalBitmapHeight, textArea, padding);

        //create bitmap
        Bitmap result = Bitmap.createBitmap(dpmmPrintWidthWhole, dpmmPrintHeightWhole, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawColor(Color.WHITE);

        // On failure the input photo is recycled, so the caller must not use it after catching the
        // exception.
        if (photoCountWholePaperLandscapeMode <= 0 && photoCountWholePaperPortraitMode <= 0) {
            //failed - photo id will not fit in current configuration
            photo.recycle();
            throw new CannotFitPhotoIDException();
        }
        // A block is the photo plus padding on each side. The count helpers also add 2 *
        // STROKE_PADDING per block.
        int printBlockHeight = originalBitmapHeight + 2 * padding;
        int printBlockWidth = originalBitmapWidth + 2 * padding;

        // Landscape is used only when it fits strictly more copies; a tie goes to portrait.
        if (photoCountWholePaperLandscapeMode > photoCountWholePaperPortraitMode) {
            //draw photo id blocks in landscape mode
            int horizontalCount = imageCountLandscapeHeight(originalBitmapHeight, dpmmPrintWidthWhole, 2 * padding);
            int verticalCount = imageCountLandscapeWidth(originalBitmapWidth, dpmmPrintHeightWhole, 2 * padding, textArea);
            // Centers the block grid by splitting the leftover space equally on both sides.
            int paddingLeft = (dpmmPrintWidthWhole - horizontalCount * printBlockHeight) / 2;
            // The text strip is subtracted first, so the grid is centered in the area above the
            // caption.
            int paddingTop = (dpmmPrintHeightWhole - verticalCount * printBlockWidth - textArea) / 2;
            drawPhotoIDLandscape(canvas, photo, dpmmPrintWidthWhole, dpmmPrintHeightWhole, textArea, textSize, padding, paddingLeft, paddingTop, text);
        } else {
            //draw photo id blocks in portrait mode
            int horizontalCount = imageCountPortraitWidth(originalBitmapWidth, dpmmPrintWidthWhole, 2 * padding);
            int verticalCount = imageCountPortraitHeight(originalBitmapHeight, dpmmPrintHeightWhole, 2 * padding, textArea);
            int paddingLeft = (dpmmPrintWidthWhole - horizontalCount * printBlockWidth) / 2;
            int paddingTop = (dpmmPrintHeightWhole - verticalCount * printBlockHeight - textArea) / 2;
            drawPhotoIDPortrait(canvas, photo, dpmmPrintWidthWhole, dpmmPrintHeightWhole, textArea, textSize, padding, paddingLeft, paddingTop, text);
        }
        return result;
    }

    /**
     * Draws rotated copies column by column from the right page edge, each inside a dashed frame,
     * then the caption centered in the bottom strip.
     */
    private static void drawPhotoIDLandscape(Canvas canvas, Bitmap photo, int pageWidth, int pageHeight, int textArea, int textSize, int padding, int paddingLeft, int paddingTop, String text) {
        int photoWidth = photo.getWidth();
        int photoHeight = photo.getHeight();
        float scale = STROKE_LENGTH_SCALE_FACTOR * pageWidth;
        int blockPadding = padding * 2;
        Path getMatrixPath = new Path();
        //define dashed stroke pen
        Paint paint = new Paint(baseDashedPaint);
        paint.setStrokeWidth(STROKE_WIDTH_SCALE_FACTOR * pageWidth);
        paint.setPathEffect(new DashPathEffect(new float[]{scale, scale}, 0));

        // draw image blocks column by column, starting from the right edge of the page
        int currentHeight = pageWidth;
        while (currentHeight > pageWidth - imageCountLandscapeHeight(photoHeight, pageWidth, blockPadding) * (photoHeight + blockPadding)) {
            for (int currentWidth = 0; currentWidth < imageCountLandscapeWidth(photoWidth, pageHeight, blockPadding, textArea) * (photoWidth + blockPadding); currentWidth += photoWidth + blockPadding) {
                //calculate block position
                int blockHorizontalStart = currentHeight - padding - paddingLeft + STROKE_PADDING;
                int blockVerticalStart = currentWidth + padding + paddingTop + STROKE_PADDING;
                //draw dashed stroke
                getMatrixPath.reset();
                getMatrixPath.moveTo(blockHorizontalStart, blockVerticalStart);
                getMatrixPath.lineTo(blockHorizontalStart - photoHeight - 2 * STROKE_PADDING, blockVerticalStart);
                getMatrixPath.lineTo(blockHorizontalStart - photoHeight - 2 * STROKE_PADDING, blockVerticalStart + photoWidth + 2 * STROKE_PADDING);
                getMatrixPath.lineTo(blockHorizontalStart, blockVerticalStart + photoWidth + 2 * STROKE_PADDING);
                getMatrixPath.lineTo(blockHorizontalStart, blockVerticalStart);
                getMatrixPath.close();

                //draw lines
                canvas.drawPath(getMatrixPath, paint);
                //rotate photo by 90 degrees
                Matrix rotationMatrix = new Matrix();
                // A 90 degree rotation about the origin puts the photo at negative x. Translating
                // to the frame's right edge minus STROKE_PADDING places it just inside the frame.
                rotationMatrix.postRotate(90f);
                rotationMatrix.postTranslate(blockHorizontalStart - STROKE_PADDING, blockVerticalStart + STROKE_PADDING);
                //draw picture
                canvas.drawBitmap(photo, rotationMatrix, bitmapPaint);
            }
            currentHeight -= photoHeight + blockPadding;
        }

        //draw text below
        Paint textPaint = new Paint(baseTextPaint);
        textPaint.setTextSize(textSize);

        float xPos = pageWidth / 2f;
        // The baseline is shifted by half of (ascent + descent) so the text is vertically centered
        // in the strip.
        float yPos = pageHeight - textArea / 2f - (textPaint.descent() + textPaint.ascent()) / 2f;
        canvas.drawText(text, xPos, yPos, textPaint);
    }

    /**
     * Draws the photo in a grid from the top-left corner, each copy inside a dashed frame, then
     * the caption centered in the bottom strip.
     */
    private static void drawPhotoIDPortrait(Canvas canvas, Bitmap photo, int pageWidth, int pageHeight, int textArea, int textSize, int padding, int paddingLeft, int paddingTop, String text) {
        int photoWidth = photo.getWidth();
        int photoHeight = photo.getHeight();
        float scale = STROKE_LENGTH_SCALE_FACTOR * pageWidth;
        Path getMatrixPath = new Path();
        Paint paint = new Paint(baseDashedPaint);
        paint.setStrokeWidth(STROKE_WIDTH_SCALE_FACTOR * pageWidth);
        paint.setPathEffect(new DashPathEffect(new float[]{scale, scale}, 0));

        // draw image blocks
        for (int currentWidth = 0; currentWidth < imageCountPortraitWidth(photoWidth, pageWidth, 2 * padding) * (photoWidth + padding * 2); currentWidth += photoWidth + padding * 2) {
            for (int currentHeight = 0; currentHeight < imageCountPortraitHeight(photoHeight, pageHeight, 2 * padding, textArea) * (photoHeight + padding * 2); currentHeight += photoHeight + padding * 2) {
                //calculate block position
                int blockHorizontalStart = currentWidth + padding + paddingLeft - STROKE_PADDING;
                int blockVerticalStart = currentHeight + padding + paddingTop - STROKE_PADDING;
                //draw dashed stroke
                getMatrixPath.reset();
                getMatrixPath.moveTo(blockHorizontalStart, blockVerticalStart);
                getMatrixPath.lineTo(blockHorizontalStart + photoWidth + 2 * STROKE_PADDING, blockVerticalStart);
                getMatrixPath.lineTo(blockHorizontalStart + photoWidth + 2 * STROKE_PADDING, blockVerticalStart + photoHeight + 2 * STROKE_PADDING);
                getMatrixPath.lineTo(blockHorizontalStart, blockVerticalStart + photoHeight + 2 * STROKE_PADDING);
                getMatrixPath.lineTo(blockHorizontalStart, blockVerticalStart);
                getMatrixPath.close();
                //draw lines
                canvas.drawPath(getMatrixPath, paint);
                //draw picture
                canvas.drawBitmap(photo, blockHorizontalStart + STROKE_PADDING, blockVerticalStart + STROKE_PADDING, bitmapPaint);
            }
        }

        //draw text below
        Paint textPaint = new Paint(baseTextPaint);
        textPaint.setTextSize(textSize);
        float xPos = pageWidth / 2f;
        float yPos = pageHeight - textArea / 2f - (textPaint.descent() + textPaint.ascent()) / 2f;
        canvas.drawText(text, xPos, yPos, textPaint);
    }

    /**
     * Returns expected blocks count in portrait for given max area and image size
     *
     * @param imageWidth  - image size in pixels
     * @param maxWidth    - allowed block max width
     * @param imageHeight - image size in pixels
     * @param maxHeight   - allowed block max height
     * @param margin      - margin between block and edge of allowed area in pixels
     * @param spaceBottom - margin for text size in pixels
     * @return image count in portrait orientation
     */
    private static int imageCountInPortrait(int maxWidth, int maxHeight, int imageWidth, int imageHeight, int spaceBottom, int margin) {
        /*
         Algorithm : calculate horizontal and vertical allowed block count.
         Calculate image size with margin for frame & space for photo id size text
         */
        int height = maxWidth <= maxHeight ? maxHeight : maxWidth;
        int width = maxWidth < maxHeight ? maxWidth : maxHeight;
        int horizontalCount = imageCountPortraitWidth(imageWidth, width, 2 * margin);
        int verticalCount = imageCountPortraitHeight(imageHeight, height, 2 * margin, spaceBottom);
        return horizontalCount * verticalCount;
    }

    /**
     * Returns expected blocks count in landscape for given paper resolution
     *
     * @param maxWidth    - allowed block max width
     * @param maxHeight      - allowed block max height
     * @param imageWidth - image size in pixels
     * @param imageHeight   - image size in pixels
     * @param spaceBottom   - margin for text size below image in pixels
     * @param margin  - margin between block and edge of allowed area in pixels
     * @return image count in landscape orientation
     */
    private static int imageCountInLandscape(int maxWidth, int maxHeight, int imageWidth, int imageHeight, int spaceBottom, int margin) {
        //calculate horizontal and vertical allowed block count. Calculate image size with margin for frame & space for photo id size text
        int width = maxWidth > maxHeight ? maxWidth : maxHeight;
        int height = maxWidth >= maxHeight ? maxHeight : maxWidth;
        int horizontalCount = imageCountLandscapeHeight(imageHeight, height, 2 * margin);
        int verticalCount = imageCountLandscapeWidth(imageWidth, width, 2 * margin, spaceBottom);
        return horizontalCount * verticalCount;
    }

    /**
     * Helper function for calculating photo dpmm (dots per mm) using known width
     *
     * @param pictureWidth - picture width
     * @param makerNotes   - picture ID data
     * @return - image size scale factor
     */
    private static float getPhotoIDScale(int pictureWidth, MakerNotes makerNotes) {
        Float widthInMM = makerNotes.getWidthInMM();
        // Without a width in mm the scale falls back to 1, so pixels are treated as millimetres.
        return widthInMM != null ? (pictureWidth / widthInMM) : 1;
    }

    /**
     * Every dimension must be present and positive. This keeps the density division and the
     * caption formatting off null or zero values.
     */
    public static boolean hasValidMakerNotesForPhotoID(MakerNotes makerNotes) {
        return makerNotes != null
                && makerNotes.getCameraSource() == CameraSource.PHOTO_ID
                && makerNotes.getHeightInMM() != null && makerNotes.getHeightInMM() > 0
                && makerNotes.getWidthInMM() != null && makerNotes.getWidthInMM() > 0
                && makerNotes.getHeightInInch() != null && makerNotes.getHeightInInch() > 0
                && makerNotes.getWidthInInch() != null && makerNotes.getWidthInInch() > 0;
    }

    /**
     * The first argument is the photo side and the second is the available length. Each block
     * takes photo + padding + 2 * STROKE_PADDING and counts only if it ends strictly before the
     * limit. Example: photo 700, padding 100, step 816 on 2000 px gives 2. The loop always ends
     * because each step is at least 16 px.
     */
    private static int imageCountLandscapeHeight(int maxWidth, int imageWidth, int imagePadding) {
        int count = 0;
        int currentHeight = 0;
        while (true) {
            if (currentHeight + maxWidth + imagePadding + 2 * STROKE_PADDING >= imageWidth) {
                return count;
            } else {
                currentHeight = currentHeight + maxWidth + imagePadding + 2 * STROKE_PADDING;
                count++;
            }
        }
    }

    /**
     * Same as above, but the text strip is reserved at the end of the available length.
     */
    private static int imageCountLandscapeWidth(int maxHeight, int imageHeight, int imagePadding, int margin) {
        int count = 0;
        int currentWidth = 0;
        while (true) {
            if (currentWidth + maxHeight + imagePadding + 2 * STROKE_PADDING >= imageHeight - margin) {
                return count;
            } else {
                currentWidth = currentWidth + maxHeight + imagePadding + 2 * STROKE_PADDING;
                count++;
            }
        }
    }

    private static int imageCountPortraitWidth(int maxWidth, int imageWidth, int imagePadding) {
        int count = 0;
        int currentHeight = 0;
        while (true) {
            if (currentHeight + maxWidth + imagePadding + 2 * STROKE_PADDING >= imageWidth) {
                return count;
            } else {
                currentHeight = currentHeight + maxWidth + imagePadding + 2 * STROKE_PADDING;
                count++;
            }
        }
    }

    private static int imageCountPortraitHeight(int maxHeight, int imageHeight, int imagePadding, int margin) {
        int count = 0;
        int currentHeight = 0;
        while (true) {
            if (currentHeight + maxHeight + imagePadding + 2 * STROKE_PADDING >= imageHeight - margin) {
                return count;
            } else {
                currentHeight = currentHeight + maxHeight + imagePadding + 2 * STROKE_PADDING;
                count++;
            }
        }
    }

    /**
     * Paper size definitions per device type
     */
    public enum PaperSizeMM_500 {
        /**
         * Both entries share the same dimensions; they differ only in the device type used for the
         * print width.
         */
        NONE(600, 2700, SprocketDeviceType.NONE),
        HP500(600, 2700, SprocketDeviceType.HP500);

        public final int width;
        public final int height;
        public final SprocketDeviceType deviceType;

        PaperSizeMM_500(int width, int height, SprocketDeviceType deviceType) {
            this.width = width;
            this.height = height;
            this.deviceType = deviceType;
        }

        /**
         * Types without an entry fall back to NONE. A null device type throws in the switch.
         */
        public static PaperSizeMM_500 byDeviceType(SprocketDeviceType deviceType) {
            switch (deviceType) {
                case HP500:
                    return HP500;

                case NONE:
                    return NONE;

                default:
                    return NONE;
            }
        }
    }
}
