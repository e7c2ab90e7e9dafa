/*
 * Static helpers that turn camera JPEG bytes, views and existing bitmaps into bitmaps of set
 * sizes, and hand images to Picasso or Glide for display. Byte input goes through rotateBitmap. It
 * decodes the bytes, reads the EXIF orientation through getOrientation and applies a matching
 * matrix, retrying on OutOfMemoryError, and its callers fall back to a plain decode on any
 * exception. View snapshots draw the view onto an ARGB_8888 canvas and are then resized with
 * getResizedBitmapUsingCanvas to exact output sizes. No mutable state is shared between calls; the
 * only fields are constants.
 */
package com.hp.impulse.panorama.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import androidx.exifinterface.media.ExifInterface;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.hp.impulse.panorama.ApplicationController;
import com.hp.impulse.panorama.view.InteractiveImageView;
import com.squareup.picasso.Callback;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Locale;

public class BitmapUtils {
    private static final String TAG = BitmapUtils.class.getSimpleName();

    /**
     * The maximum number of times to retry creating a bitmap when it fails with a java.lang.OutOfMemoryError
     * before giving up.
     */
    public static final int OUT_OF_MEMORY_MAX_RETRIES = 3;

    /**
     * Private constructor keeps the class from being instantiated; every member is static.
     */
    private BitmapUtils() {
    }

    /**
     * Decodes with EXIF orientation applied, then center-crops to exactly frameWidth x
     * frameHeight. Any exception from rotateBitmap falls back to a plain decode without
     * orientation. That includes any IllegalArgumentException Bitmap.createBitmap throws while
     * transforming the whole decoded image.
     */
    public static Bitmap scaleCenterAndCropImage(byte[] data, int frameWidth, int frameHeight) {
        Bitmap bitmap = null;

        try {
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            // Reads only the header to learn the pixel size, so the rotateBitmap call below can
            // use the whole image as its source rectangle.
            bounds.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(data, 0, data.length, bounds);
            // Passing (0, 0, outWidth, outHeight) selects the entire decoded image; a 4000x3000
            // JPEG tagged ROTATE_90 comes back as an upright 3000x4000 bitmap.
            bitmap = BitmapUtils.rotateBitmap(data, 0, 0, bounds.outWidth, bounds.outHeight);
        } catch (Exception e) {
            // The fallback decode ignores EXIF orientation, so the image may come out turned or
            // mirrored.
            bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
        }

        // extractThumbnail scales the image to cover the frame and crops the centre; 3000x4000
        // into 600x600 scales by 0.2 to 600x800 and drops 100 rows at the top and at the bottom.
        return ThumbnailUtils.extractThumbnail(bitmap, frameWidth, frameHeight);
    }

    /**
     * Crops the JPEG to the rectangle the given view covers. The view's on-screen position is used
     * as the origin inside the decoded image and its size as the crop size, so image pixels and
     * screen pixels must line up one to one.
     */
    public static Bitmap scaleCenterAndCropImage(byte[] data, View photoFrameLayout) {
        int topFrameImagePosition[] = new int[2];
        // getLocationOnScreen fills the array with the x and y of the view's top-left corner in
        // screen coordinates.
        photoFrameLayout.getLocationOnScreen(topFrameImagePosition);
        Bitmap bitmap = null;
        int frameX = topFrameImagePosition[0];
        int frameY = topFrameImagePosition[1];
        int frameWidth = photoFrameLayout.getWidth();
        int frameHeight = photoFrameLayout.getHeight();
        try {
            // The rectangle is cut from the unrotated decoded bitmap; for normal or unrecognised
            // EXIF orientations rotateBitmap returns the whole image and no crop happens.
            bitmap = rotateBitmap(data, frameX, frameY, frameWidth, frameHeight);
        } catch (Exception e) {
            // On any failure the result is the full, unrotated, uncropped image, so callers cannot
            // rely on its size matching the view.
            bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
        }

        return bitmap;
    }

    /**
     * Stretches source to exactly the requested size with independent x and y factors, so the
     * aspect ratio is not kept; 400x300 to 200x200 uses 0.5 across and about 0.667 down.
     */
    public static Bitmap createBitmapThumbnail(Bitmap source, boolean recycle, int dstWidth, int dstHeight) {
        int width = source.getWidth();
        int height = source.getHeight();
        float scaleWidth = ((float) dstWidth) / width;
        float scaleHeight = ((float) dstHeight) / height;
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);

        // The final true turns on filtering, which smooths the scaled pixels.
        Bitmap resizedBitmap = Bitmap.createBitmap(source, 0, 0, width, height, matrix, true);

        // createBitmap may hand back the source itself, which must not be recycled then
        if (recycle && resizedBitmap != source) {
            source.recycle();
        }
        return resizedBitmap;
    }

    /**
     * Snapshots the view at its current laid-out size and resizes the snapshot to the vertical
     * photo-booth dimensions from ImageUtil.
     */
    public static Bitmap loadBitmapForPhotoBooth(View photoBoothParentView, int orientation) {

        Log.e("HP", "photoBoothParentView " + photoBoothParentView.getHeight());
        Log.e("HP", "photoBoothParentView " + photoBoothParentView.getWidth());
        photoBoothParentView.setDrawingCacheEnabled(true);
        int width = photoBoothParentView.getWidth();
        int height = photoBoothParentView.getHeight();
        // EXACTLY specs at the current size keep the measured size equal to the laid-out size; no
        // layout pass follows, so draw uses the existing child positions.
        photoBoothParentView.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));

        // A view with zero width or height makes createBitmap throw IllegalArgumentException, so
        // this must run after layout.
        Bitmap bitmap1 = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvase = new Canvas(bitmap1);
        photoBoothParentView.draw(canvase);


        photoBoothParentView.setDrawingCacheEnabled(false);
        Bitmap bitmap;

        // All three branches pass the same ImageUtil dimensions, so the orientation value does not
        // change the output.
        if (orientation == 4) {
            bitmap = getResizedBitmapUsingCanvas( bitmap1,ImageUtil.VERTICALLY_PHOTOBOOTH_WIDTH, ImageUtil.VERTICALLY_PHOTOBOOTH_HEIGHT);

        } else if (orientation == 3) {
            bitmap = getResizedBitmapUsingCanvas(bitmap1, ImageUtil.VERTICALLY_PHOTOBOOTH_WIDTH, ImageUtil.VERTICALLY_PHOTOBOOTH_HEIGHT);

        } else {
            bitmap = getResizedBitmapUsingCanvas(bitmap1, ImageUtil.VERTICALLY_PHOTOBOOTH_WIDTH, ImageUtil.VERTICALLY_PHOTOBOOTH_HEIGHT);

        }

        return bitmap;


    }


    /**
     * Here width and height are the output size, while Width and Height below are the view's own
     * size; a 540x960 view stretched to 1200x1800 scales x by about 2.22 and y by 1.875.
     */
    public static Bitmap loadBitmapForPhotoBooth(View photoBoothParentView,int width,int height) {

        Log.e("HP500", "Hp500 w h" + width + " " + height);

        photoBoothParentView.setDrawingCacheEnabled(true);
        int Width = photoBoothParentView.getWidth();
        int Height = photoBoothParentView.getHeight();
        photoBoothParentView.measure(View.MeasureSpec.makeMeasureSpec(Width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(Height, View.MeasureSpec.EXACTLY));

        Bitmap bitmap1 = Bitmap.createBitmap(Width, Height, Bitmap.Config.ARGB_8888);
        Canvas canvase = new Canvas(bitmap1);
        photoBoothParentView.draw(canvase);


        photoBoothParentView.setDrawingCacheEnabled(false);
        return getResizedBitmapUsingCanvas(bitmap1, width,height);


    }

    /**
     * Draws the view at three times its size before resizing, so text and edges keep more detail
     * when the target is larger than the view.
     */
    public static Bitmap loadBitmapForPhotoBooths(View photoBoothParentView, int width, int height) {
        photoBoothParentView.setDrawingCacheEnabled(true);
        int itemWidth = photoBoothParentView.getWidth();
        int itemHeight = photoBoothParentView.getHeight();
        photoBoothParentView.measure(View.MeasureSpec.makeMeasureSpec(itemWidth, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(itemHeight, View.MeasureSpec.EXACTLY));

        // A 300x500 view gives a 900x1500 buffer, nine times the pixels of a plain snapshot, so
        // memory use grows quickly with view size.
        Bitmap bitmap1 = Bitmap.createBitmap(itemWidth*3, itemHeight*3, Bitmap.Config.ARGB_8888);
        Canvas canvase = new Canvas(bitmap1);
        Matrix matrix=new Matrix();
        // Scaling about the origin maps the view's top-left corner to the buffer's corner, so the
        // whole view fills the 3x buffer.
        matrix.setScale(3,3,0,0);
        canvase.setMatrix(matrix);
        photoBoothParentView.draw(canvase);


        photoBoothParentView.setDrawingCacheEnabled(false);
        return getResizedBitmapUsingCanvas(bitmap1, width,height);
    }

    /**
     * Scales with a matrix and no filtering; the output size comes from mapping the source bounds
     * through the matrix, so unlike the canvas variant it can differ from the request by rounding.
     */
    public static Bitmap getResizedBitmap(Bitmap bitmap, int bitmapWidth, int bitmapHeight) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        float scaleWidth = ((float) bitmapWidth) / width;
        float scaleHeight = ((float) bitmapHeight) / height;
        // CREATE A MATRIX FOR THE MANIPULATION
        Matrix matrix = new Matrix();
        // RESIZE THE BIT MAP
        matrix.postScale(scaleWidth, scaleHeight);
        // "RECREATE" THE NEW BITMAP
        return Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, false);
    }

    /**
     * This resizes a bitmap using a canvas instead of just scaling the bitmap.  This ensures that the new bitmap matches exactly the requested dimensions.
     */
    public static Bitmap getResizedBitmapUsingCanvas(Bitmap input, int newWidth, int newHeight) {

        // "RECREATE" THE NEW BITMAP
            Bitmap scaled = Bitmap.createBitmap(newWidth, newHeight, Bitmap.Config.ARGB_8888);
            // Independent factors stretch the input to fill the target; 1000x2000 into 500x500
            // gives scaleX 0.5 and scaleY 0.25, squashing height more than width.
            float scaleX = newWidth / (float) input.getWidth();
            float scaleY = newHeight / (float) input.getHeight();
            // Scaling matrix
            Matrix m = new Matrix();
            m.setScale(scaleX, scaleY, 0, 0);
            Canvas canvas = new Canvas(scaled);
            canvas.setMatrix(m);
        // FILTER_BITMAP_FLAG samples with filtering, which avoids blocky edges when the input is
        // shrunk or enlarged.
        canvas.drawBitmap(input, 0, 0, new Paint(Paint.FILTER_BITMAP_FLAG));
        return scaled;
    }

    /**
     * This resizes a bitmap using a canvas instead of just scaling the bitmap, drawing the input at the given offset.
     * The new bitmap matches exactly the requested dimensions.
     */
    public static Bitmap getResizedBitmapUsingCanvas(Bitmap input, int x, int y, int newWidth, int newHeight) {
            // "RECREATE" THE NEW BITMAP
            Bitmap scaled = Bitmap.createBitmap(newWidth, newHeight, Bitmap.Config.ARGB_8888);
            float scaleX = newWidth / (float) input.getWidth();
            float scaleY = newHeight / (float) input.getHeight();
            // Scaling matrix
            Matrix m = new Matrix();
            m.setScale(scaleX, scaleY, 0, 0);
            Canvas canvas = new Canvas(scaled);
            canvas.setMatrix(m);
            // The offset is in input pixels because the canvas matrix is applied after it: with
            // scaleX 0.5, x = 100 shifts the image 50 output pixels, and the uncovered strip stays
            // transparent.
            canvas.drawBitmap(input, x, y, new Paint(Paint.FILTER_BITMAP_FLAG));
            return scaled;
    }


    /**
     * This rotates the bitmap based on the exif interface orientation data if it exists.  If the orientation exists and indicates rotation of the image,
     * then it will be rotated by the difference from the natural orientation so that it displays in an upright manner.  The exif orientation data
     * is not corrected for the image.
     *
     * @param data Byte Array containing the image data
     * @return A Bitmap of the input source rotated with respect to the exif data
     * @throws IOException Thrown if the orientation could not be read or the rotated bitmap could not be created
     */
    public static Bitmap rotateBitmap(byte[] data, int frameX, int frameY, int frameWidth, int frameHeight) throws IOException {

        BitmapFactory.Options options = new BitmapFactory.Options();
        // inScaled false stops any density scaling, so the frame coordinates callers pass refer to
        // the JPEG's own pixels.
        options.inScaled = false;
        options.inDither = false;
        options.inJustDecodeBounds = false;
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        Matrix matrix = new Matrix();
        Bitmap originalBitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
        int orientation = getOrientation(data);
        // Normal and unrecognised orientations return the decoded bitmap whole, skipping the frame
        // crop below; every other case builds a matrix that undoes the stored orientation.
        switch (orientation) {
            case ExifInterface.ORIENTATION_NORMAL:
                // At default rotation, no need to transform the bitmap
                return originalBitmap;
            case ExifInterface.ORIENTATION_ROTATE_90:
                matrix.setRotate(90);
                break;
            case ExifInterface.ORIENTATION_ROTATE_180:
                matrix.setRotate(180);
                break;
            case ExifInterface.ORIENTATION_ROTATE_270:
                // Rotating by -90 is the same as turning 270 degrees clockwise.
                matrix.setRotate(-90);
                break;
            case ExifInterface.ORIENTATION_FLIP_HORIZONTAL:
                matrix.setScale(-1, 1);
                break;
            case ExifInterface.ORIENTATION_FLIP_VERTICAL:
                // Rotating 180 and then mirroring horizontally gives a vertical flip.
                matrix.setRotate(180);
                matrix.postScale(-1, 1);
                break;
            case ExifInterface.ORIENTATION_TRANSPOSE:
                // Rotation followed by a horizontal mirror gives the transpose here, and the -90
                // version below gives the transverse.
                matrix.setRotate(90);
                matrix.postScale(-1, 1);
                break;
            case ExifInterface.ORIENTATION_TRANSVERSE:
                matrix.setRotate(-90);
                matrix.postScale(-1, 1);
                break;
            default:
                return originalBitmap;
        }

        Bitmap rotatedBitmap = null;


        int garbageCollectedRetries = 0;
        while (true) {
            try {
                // The frame rectangle is cut from the unrotated bitmap and the matrix then turns
                // that region; a rectangle outside the bitmap throws IllegalArgumentException,
                // which this loop does not catch.
                rotatedBitmap = Bitmap.createBitmap(originalBitmap, frameX, frameY, frameWidth, frameHeight, matrix, true);
                break;
            } catch (OutOfMemoryError e) {

                Log.e("SPROCKET_LOG", String.format(Locale.US,
                        "ExifUtil.rotateBitmap: OutOfMemoryError garbage collecting before retrying %d/%d",
                        garbageCollectedRetries, BitmapUtils.OUT_OF_MEMORY_MAX_RETRIES));
                // System.gc only requests a collection, so the next attempt can still fail.
                System.gc();

                // Post-increment compares the old count: failures at counts 0, 1 and 2 retry, and
                // the failure at 3 ends the loop, so createBitmap runs at most four times.
                if (garbageCollectedRetries++ == BitmapUtils.OUT_OF_MEMORY_MAX_RETRIES) {
                    break;
                }
            }
        }

        if (rotatedBitmap == null) {
            // Reached only when every attempt hit OutOfMemoryError.
            throw new IOException("Error creating rotated bitmap from data");
        }

        return rotatedBitmap;
    }

    /**
     * This function pulls the rotation angle information from a Jpeg through an ExifInterface formatting.  If
     * we try to map this to the rotation values, we'll end up with rotation that is a multiple of 90 that represents
     * the orientation at the time the image was taken in degrees clockwise because EXIF stores rotation as clockwise.
     *
     * @param data Byte Array of the JPEG data to pull the orientation from
     * @return The orientation of the Jpeg at the time it was taken.
     * @throws IOException Thrown if the byte data cannot be defined as a Jpeg
     */
    private static int getOrientation(byte[] data) throws IOException {
        ExifInterface exif = new ExifInterface(new ByteArrayInputStream(data));
        // ORIENTATION_NORMAL is the default when the tag is absent, so rotateBitmap treats such
        // images as upright.
        return exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
    }

    /**
     * Round-trips the bitmap through a temporary file so Picasso, which loads from a URI, can
     * display it scaled to the view.
     */
    public static void loadBitmapByPicasso(Context context, Bitmap bitmap, ImageView imageView, Callback callback) {
        try {
            // The timestamp in the prefix and createTempFile's own unique suffix keep names apart
            // across calls.
            File file = File.createTempFile("temp_file_name_" + System.currentTimeMillis(), ".png", context.getCacheDir());
            Uri uri = Uri.fromFile(file);
            OutputStream outStream = context.getContentResolver().openOutputStream(uri);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outStream);
            outStream.close();

            Picasso picasso = ImagePreviewUtil.getPicasso(context);

            // Both policies bypass Picasso's caches, so the request always reads the file just
            // written.
            RequestCreator requestCreator = picasso.load(uri)
                    .networkPolicy(NetworkPolicy.NO_CACHE)
                    .memoryPolicy(MemoryPolicy.NO_CACHE);

            requestCreator.noFade();
            // fit() waits until the ImageView has a size, then centerInside scales the image to
            // fit within it without cropping.
            requestCreator.fit()
                    .centerInside()
                    .into(imageView, callback);
        } catch (Exception e) {
        }
    }

    /**
     * Decodes the bytes with Glide, using 1000x1000 as the requested target size, and sets the
     * result on target; callback is only told of success, since load failure is not overridden.
     */
    public static void loadBitmapByGlide(Context context, byte[] imageByte, InteractiveImageView target, Callback callback) {
        Glide.with(context)
                .load(imageByte)
                .into(new SimpleTarget<Drawable>(1000, 1000) {
                    @Override
                    public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                        // Glide delivers the resource on the main thread, so the view can be
                        // updated directly.
                        target.setImageDrawable(resource);
                        if (callback != null)
                            callback.onSuccess();
                    }
                });
    }

    /**
     * Same flow as the byte variant, starting from an in-memory bitmap.
     */
    public static void loadBitmapByGlide(Context context, Bitmap bitmap, InteractiveImageView target, Callback callback) {
        Glide.with(context)
                .load(bitmap)
                .into(new SimpleTarget<Drawable>(1000, 1000) {
                    @Override
                    public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                        target.setImageDrawable(resource);
                        if (callback != null)
                            callback.onSuccess();
                    }
                });
    }

    /**
     * Same flow with a smaller 540x540 requested size for drawables.
     */
    public static void loadBitmapByGlide(Context context, Drawable drawable, InteractiveImageView target, Callback callback) {
        Glide.with(context)
                .load(drawable)
                .into(new SimpleTarget<Drawable>(540, 540) {
                    @Override
                    public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                        target.setImageDrawable(resource);
                        if (callback != null)
                            callback.onSuccess();
                    }
                });
    }

    public static Bitmap scaleCenterCrop(Bitmap srcBmp, int dstWidth, int dstHeight) {
        int srcWidth = srcBmp.getWidth();
        int srcHeight = srcBmp.getHeight();

        // Initialize the scale
        float scale;
        // Get the center regions of x and y-axis
        float dx = 0, dy = 0;

        // Taking the larger factor makes the scaled image cover both target sides, and the
        // overflow is cropped evenly.
        scale = Math.max((float)dstWidth / srcWidth, (float)dstHeight / srcHeight);

        // For 400x300 into 200x200 the scale is about 0.667, the image becomes about 266.7x200, dx
        // is about -33.3 and dy is 0, so equal strips are cut from left and right.
        dx = (dstWidth - srcWidth * scale) * 0.5f;
        dy = (dstHeight - srcHeight * scale) * 0.5f;
        RectF rect = new RectF(dx, dy, srcWidth * scale + dx, srcHeight * scale + dy);

        // Create a Bitmap with dimensions of Reqwidth and ReqHeight
        Bitmap output = Bitmap.createBitmap(dstWidth, dstHeight, srcBmp.getConfig());
        // Initialize the Canvas
        Canvas canvas = new Canvas(output);
        // Draw the image with dimensions of the ReqWidth and ReqHeight
        canvas.drawBitmap(srcBmp, null, rect, null);


        return output;
    }


    /**
     * Lays four images into a 2x2 grid: first and second on the top row, third and fourth on the
     * second row, first and third in the left column.
     */
    public static Bitmap createPhotoStripBitmap(Context context, byte[] firstImage, byte[] secondImage, byte[] thirdImage, byte[] fourthImage) {

        Resources resources = context.getResources();
        Drawable photo1 = null;
        Drawable photo2 = null;
        Drawable photo3 = null;
        Drawable photo4 = null;
        Bitmap bmp = null;
        try {
            int heightPhotoStrip = ImageUtil.HEIGHT_PHOTO_STRIP;
            int widthPhotoStrip = ImageUtil.WIDTH_PHOTO_STRIP;
            int photoStripMarginLeft = ImageUtil.PHOTO_STRIP_MARGIN_LEFT;
            int photoStripMarginLeftEndX = photoStripMarginLeft + ImageUtil.WIDTH_PHOTO_STRIP;
            int photoStripMarginTop = ImageUtil.PHOTO_STRIP_MARGIN_TOP;
            int photoStripMarginTopEndY = photoStripMarginTop + heightPhotoStrip;
            int photoStripMarginLeftRightImage = ImageUtil.PHOTO_STRIP_MARGIN_LEFT_RIGHT_IMAGE;
            int photoStripMarginLeftRightImageEndX = photoStripMarginLeftRightImage + widthPhotoStrip;
            int photoStripMarginTopSecondLineImage = ImageUtil.PHOTO_STRIP_MARGIN_TOP_SECOND_LINE_IMAGE;
            int photoStripMarginTopSecondLineImageEndY = photoStripMarginTopSecondLineImage + heightPhotoStrip;

            // ImageUtil returns drawables; the bounds set below place each one in a
            // WIDTH_PHOTO_STRIP x HEIGHT_PHOTO_STRIP cell at the margin offsets.
            photo1 = ImageUtil.scaleCenterAndCropImage(resources, firstImage);
            photo2 = ImageUtil.scaleCenterAndCropImage(resources, secondImage);
            photo3 = ImageUtil.scaleCenterAndCropImage(resources, thirdImage);
            photo4 = ImageUtil.scaleCenterAndCropImage(resources, fourthImage);
            photo1.setBounds(photoStripMarginLeft, photoStripMarginTop, photoStripMarginLeftEndX, photoStripMarginTopEndY);
            photo2.setBounds(photoStripMarginLeftRightImage, photoStripMarginTop, photoStripMarginLeftRightImageEndX, photoStripMarginTopEndY);
            photo3.setBounds(photoStripMarginLeft, photoStripMarginTopSecondLineImage, photoStripMarginLeftEndX, photoStripMarginTopSecondLineImageEndY);
            photo4.setBounds(photoStripMarginLeftRightImage, photoStripMarginTopSecondLineImage, photoStripMarginLeftRightImageEndX, photoStripMarginTopSecondLineImageEndY);

            // The canvas size is fixed rather than derived from the ImageUtil cells, so any cell
            // reaching past 600 or 2310 is clipped.
            bmp = Bitmap.createBitmap(600, 2310, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bmp);
            photo1.draw(canvas);
            photo2.draw(canvas);
            photo3.draw(canvas);
            photo4.draw(canvas);

        } catch (Exception e) {
            // An exception before the canvas bitmap exists makes the method return null; one while
            // drawing returns a partly drawn strip.
            e.printStackTrace();
        }
        return bmp;
    }


    /**
     * Loads the URL as a bitmap with no size given to SimpleTarget, so Glide targets the image's
     * original size, then sets it on target.
     */
    public static void loadBitmapGlide(Context context, String url, InteractiveImageView target, Callback callback) {
        Glide.with(context).asBitmap().load(url)
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        target.setImageBitmap(resource);
                        if (callback != null)
                            callback.onSuccess();
                    }

                    @Override
                    public void onLoadFailed(Drawable errorDrawable) {
                        // Failure only runs the default handling; callback is not notified.
                        super.onLoadFailed(errorDrawable);
                    }
                });
    }


    /**
     * Snapshots the view at its laid-out pixel size and returns that bitmap without resizing.
     */
    public static Bitmap loadBitmapForSaveToGallery(View photoBoothParentView) {
        photoBoothParentView.setDrawingCacheEnabled(true);
        int width = photoBoothParentView.getWidth();
        int height = photoBoothParentView.getHeight();
        photoBoothParentView.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));

        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvase = new Canvas(bitmap);
        photoBoothParentView.draw(canvase);


        photoBoothParentView.setDrawingCacheEnabled(false);
        int requiredImageWidth = ApplicationController.PHOTO_SAVE_WIDTH;
        int requiredImageHeight = ApplicationController.PHOTO_SAVE_HEIGHT;


        return bitmap;


    }
}
