/*
 * Static bitmap helpers with no state of their own; only createWhiteImageData reads the canvas
 * size from ApplicationController. readBounds serves the size checks in isBitmap,
 * getImageDimensionType and loadWithoutPicaso. The crop and tile methods return new bitmaps and
 * throw IOException on bad input. createImageDataForPreCut stores a bitmap through ImageFileUtil
 * and wraps it as ImageData whose canvas setCanvas derives from the bitmap's shape;
 * createShareImageUri stores a bitmap the same way for sharing. Most loaders log and return null
 * or false rather than throw.
 */
package com.hp.impulse.panorama.util;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import com.hp.impulse.panorama.ApplicationController;
import com.hp.impulse.panorama.imagesource.ImageData;
import com.hp.impulse.panorama.imagesource.ImageSourceFactory;
import com.hp.impulse.panorama.view.InteractiveImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * Bitmap work of the preview, print and share paths: reading sizes, scaling, cropping to the
 * paper's aspect ratio, cutting tiles and storing bitmaps as temporary images.
 */
public class ImageUtil {

    // Vertical photobooth strip: 2 x 7.7 inches at 300 pixels per inch.
    public static final int VERTICALLY_PHOTOBOOTH_WIDTH = 600;
    public static final int VERTICALLY_PHOTOBOOTH_HEIGHT = 2310;

    // Four photos on the strip, two per row, 20 pixels apart and from the edges.
    public static final int PHOTO_STRIP_MARGIN_LEFT = 20;
    public static final int PHOTO_STRIP_MARGIN_TOP = 20;
    public static final int WIDTH_PHOTO_STRIP = 270;
    public static final int HEIGHT_PHOTO_STRIP = 1125;
    /**
     * The right column starts at 20 + 270 + 20 = 310; adding its 270 width and a 20 edge gives the
     * 600 strip width.
     */
    public static final int PHOTO_STRIP_MARGIN_LEFT_RIGHT_IMAGE = PHOTO_STRIP_MARGIN_LEFT + WIDTH_PHOTO_STRIP + 20;
    /**
     * The second row starts at 20 + 1125 + 20 = 1165; adding its 1125 height and a 20 edge gives
     * the 2310 strip height.
     */
    public static final int PHOTO_STRIP_MARGIN_TOP_SECOND_LINE_IMAGE = PHOTO_STRIP_MARGIN_TOP + HEIGHT_PHOTO_STRIP + 20;

    /**
     * 2 x 3 inch paper.
     */
    private static final float DEFAULT_ASPECT_RATIO = 1.5f;
    /**
     * loadWithoutPicaso divides the longest side by this to pick its sample size.
     */
    private static final int MAX_LOAD_DIMENSION = 2048;
    /**
     * Total fade time; setImageAnimated gives half to the fade-out and half to the fade-in, 100 ms
     * each.
     */
    private static final int DEFAULT_ANIMATION_TIME = 200;

    public static boolean isHttpImage(String uri) {
        return uri != null && (uri.startsWith("http://") || uri.startsWith("https://"));
    }

    /**
     * True for a still image on the device, which the preview works on as a bitmap.
     */
    public static boolean isBitmap(Context context, ImageData imageData) {
        // Videos, web URLs and missing URIs are rejected before any stream is opened.
        if (imageData == null || imageData.isVideo || imageData.getImageUri() == null
                || isHttpImage(imageData.getImageUri())) {
            return false;
        }
        try {
            BitmapFactory.Options options = readBounds(context, Uri.parse(imageData.getImageUri()));
            // The decoder leaves the sizes non-positive for data it cannot read, so any format it
            // recognises counts as a bitmap.
            return options.outWidth > 0 && options.outHeight > 0;
        } catch (IOException e) {
            return false;
        }
    }

    private static BitmapFactory.Options readBounds(Context context, Uri uri) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // A null stream from the resolver becomes an IOException, so callers handle one failure
        // path; the stream is closed once the bounds are read.
        try (InputStream input = context.getContentResolver().openInputStream(uri)) {
            if (input == null) {
                throw new IOException("Cannot open " + uri);
            }
            BitmapFactory.decodeStream(input, null, options);
        }
        return options;
    }

    public static InteractiveImageView.ImageType getImageDimensionType(int width, int height) {
        if (width > height) {
            return InteractiveImageView.ImageType.LANDSCAPE;
        } else if (height > width) {
            return InteractiveImageView.ImageType.PORTRAIT;
        }
        // Equal sides, including 0 x 0 from an unreadable image, give SQUARE.
        return InteractiveImageView.ImageType.SQUARE;
    }

    public static InteractiveImageView.ImageType getImageDimensionType(Context context, String uriPath) throws IOException {
        BitmapFactory.Options options = readBounds(context, Uri.parse(uriPath));
        return getImageDimensionType(options.outWidth, options.outHeight);
    }

    /**
     * Height over width of the canvas.
     */
    public static float calculateRuntimeAspectRatio(int height, int width) {
        // Height comes first in the arguments; e.g. height 600 and width 900 give 0.667.
        return (float) height / (float) width;
    }

    /**
     * Long side over short side of the printer's paper, null when the printer reports no size.
     */
    public static Float getAspectRatioFromPoint(Point printSize) {
        if (printSize == null || printSize.x <= 0 || printSize.y <= 0) {
            return null;
        }
        // Orientation does not matter: Point(600, 900) and Point(900, 600) both give 1.5.
        return (float) Math.max(printSize.x, printSize.y) / (float) Math.min(printSize.x, printSize.y);
    }

    public static Bitmap cropToDefaultAspectRatio(Bitmap bitmap) {
        return cropToAspectRatio(bitmap, DEFAULT_ASPECT_RATIO);
    }

    /**
     * Crops the middle of the bitmap so that its long side over its short side is aspectRatio,
     * keeping its orientation.
     */
    public static Bitmap cropToAspectRatio(Bitmap bitmap, float aspectRatio) {
        if (bitmap == null) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int targetWidth = width;
        int targetHeight = height;
        // A square bitmap takes this branch and becomes portrait; e.g. 1000 x 1000 at 1.5 is not
        // taller than 1.5, so the width shrinks to round(1000 / 1.5) = 667.
        if (height >= width) {
            // Too tall: the height is trimmed; e.g. 1000 x 2000 at 1.5 gives a 1000 x 1500 crop
            // starting 250 pixels down.
            if ((float) height / width > aspectRatio) {
                targetHeight = Math.round(width * aspectRatio);
            } else {
                targetWidth = Math.round(height / aspectRatio);
            }
        } else {
            // Too wide: the width is trimmed; e.g. 3000 x 1000 at 1.5 gives 1500 x 1000. Otherwise
            // the height is trimmed instead.
            if ((float) width / height > aspectRatio) {
                targetWidth = Math.round(height * aspectRatio);
            } else {
                targetHeight = Math.round(width / aspectRatio);
            }
        }
        if (targetWidth == width && targetHeight == height) {
            // The same instance is returned when no crop is needed, so callers cannot assume a new
            // bitmap.
            return bitmap;
        }
        return Bitmap.createBitmap(bitmap, (width - targetWidth) / 2, (height - targetHeight) / 2, targetWidth, targetHeight);
    }

    public static Bitmap getResizedBitmap(Bitmap bitmap, float newWidth, float newHeight) {
        // Rounding with a minimum of 1 keeps tiny targets such as 0.4 from asking
        // createScaledBitmap for a zero size.
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(newWidth)), Math.max(1, Math.round(newHeight)), true);
    }

    /**
     * The bitmap as shown in a view of width x height through the view's matrix.
     */
    public static Bitmap getTransformedBitmap(Bitmap rawBitmap, int width, int height, Matrix matrix) {
        Bitmap transformed = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(transformed);
        // White shows wherever the matrix leaves the view area uncovered.
        canvas.drawColor(Color.WHITE);
        canvas.drawBitmap(rawBitmap, matrix, null);
        return transformed;
    }

    public static Bitmap loadBitmapFromView(View view) {
        // The view must be laid out with non-zero size, since createBitmap rejects a zero width or
        // height.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    public static byte[] compressBitmapsToJPEG(Bitmap bitmap, int quality) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // quality is passed to Bitmap.compress, which takes 0 to 100.
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, stream);
        return stream.toByteArray();
    }

    public static ArrayList<Bitmap> buildPrintableTileBitmap(Bitmap bitmap, int tiles) throws IOException {
        return buildPrintableTileBitmap(bitmap, tiles, 1.0, 1.0);
    }

    /**
     * Cuts the bitmap into a square grid of tiles (4 gives 2 x 2, 9 gives 3 x 3), row by row,
     * each scaled by the printer's tile factors.
     */
    public static ArrayList<Bitmap> buildPrintableTileBitmap(Bitmap bitmap, int tiles, double scaleX, double scaleY) throws IOException {
        // A count that is not a perfect square fails; e.g. 6 rounds to side 2, and 2 x 2 is not 6.
        int side = (int) Math.round(Math.sqrt(tiles));
        if (bitmap == null || bitmap.isRecycled() || side * side != tiles) {
            throw new IOException("Cannot cut " + tiles + " tiles");
        }
        // Integer division drops leftover pixels at the right and bottom; e.g. 1001 pixels in 2
        // columns gives 500-wide tiles and leaves the last column unused.
        int tileWidth = bitmap.getWidth() / side;
        int tileHeight = bitmap.getHeight() / side;
        ArrayList<Bitmap> result = new ArrayList<>(tiles);
        for (int row = 0; row < side; row++) {
            for (int column = 0; column < side; column++) {
                Bitmap tile = Bitmap.createBitmap(bitmap, column * tileWidth, row * tileHeight, tileWidth, tileHeight);
                // Exactly 1.0 on both axes skips rescaling, which is always the case for the
                // two-argument overload.
                if (scaleX != 1.0 || scaleY != 1.0) {
                    // e.g. a 500 x 500 tile with scaleX 1.02 and scaleY 1.0 becomes 510 x 500.
                    tile = getResizedBitmap(tile, (float) (tileWidth * scaleX), (float) (tileHeight * scaleY));
                }
                result.add(tile);
            }
        }
        return result;
    }

    /**
     * The part of a camera picture under a view of the screen. The preview fills the window, so
     * the picture is mapped to the window as a centred crop.
     */
    public static Bitmap cropImageToViewArea(Activity activity, byte[] data, View cropArea) throws IOException {
        // The picture is turned upright first so that its axes match the screen's.
        Bitmap picture = ExifUtil.rotateBitmap(data);
        View window = activity.getWindow().getDecorView();
        // Uses the smaller ratio so that the scaled window fits inside the picture, and splits the
        // excess evenly as offsets. E.g. a 3000 x 4000 picture and a 1080 x 1920 window give
        // ratios 2.78 and 2.08, so scale 2.08; the window maps to 2250 x 4000 and offsetX is 375.
        float scale = Math.min((float) picture.getWidth() / window.getWidth(), (float) picture.getHeight() / window.getHeight());
        float offsetX = (picture.getWidth() - window.getWidth() * scale) / 2;
        float offsetY = (picture.getHeight() - window.getHeight() * scale) / 2;
        int[] location = new int[2];
        cropArea.getLocationInWindow(location);
        // Clamping keeps the rectangle inside the picture even when the view extends past the
        // window, and keeps width and height at least 1.
        int left = clamp(Math.round(offsetX + location[0] * scale), 0, picture.getWidth() - 1);
        int top = clamp(Math.round(offsetY + location[1] * scale), 0, picture.getHeight() - 1);
        int width = clamp(Math.round(cropArea.getWidth() * scale), 1, picture.getWidth() - left);
        int height = clamp(Math.round(cropArea.getHeight() * scale), 1, picture.getHeight() - top);
        return Bitmap.createBitmap(picture, left, top, width, height);
    }

    private static int clamp(int value, int min, int max) {
        return Math.max(min, Math.min(max, value));
    }

    /**
     * One photo of the photobooth strip, filling its slot.
     */
    public static Drawable scaleCenterAndCropImage(Resources resources, byte[] data) {
        // Fits the photo to one 270 x 1125 slot of the strip.
        return new BitmapDrawable(resources, BitmapUtils.scaleCenterAndCropImage(data, WIDTH_PHOTO_STRIP, HEIGHT_PHOTO_STRIP));
    }

    /**
     * Turns a scanned drawing into a sticker: the light paper becomes transparent, the drawing
     * stays.
     */
    public static Bitmap getSticker(Context context, Bitmap scan) {
        int width = scan.getWidth();
        int height = scan.getHeight();
        int[] pixels = new int[width * height];
        scan.getPixels(pixels, 0, width, 0, 0, width, height);
        for (int i = 0; i < pixels.length; i++) {
            int pixel = pixels[i];
            // Weighted brightness on a 0..255 scale; e.g. light grey (210, 210, 210) scores 210,
            // which is above 200 and becomes transparent, while mid grey 128 is kept.
            int luminance = (Color.red(pixel) * 299 + Color.green(pixel) * 587 + Color.blue(pixel) * 114) / 1000;
            if (luminance > 200) {
                pixels[i] = Color.TRANSPARENT;
            }
        }
        // The pixels are copied into a new ARGB_8888 bitmap, so transparency holds even if the
        // scan has no alpha channel.
        Bitmap sticker = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        sticker.setPixels(pixels, 0, width, 0, 0, width, height);
        return sticker;
    }

    /**
     * Loads a local image straight into the view, when the image loader failed.
     */
    public static boolean loadWithoutPicaso(Context context, Uri uri, InteractiveImageView imageView) {
        if (context == null || uri == null || imageView == null) {
            return false;
        }
        try {
            BitmapFactory.Options bounds = readBounds(context, uri);
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Integer division picks the sample size; e.g. a 5000-pixel side gives 2 and decodes
            // at 2500. The decoder rounds values down to a power of two, so 6200 gives 3 and
            // decodes as 2.
            options.inSampleSize = Math.max(1, Math.max(bounds.outWidth, bounds.outHeight) / MAX_LOAD_DIMENSION);
            Bitmap bitmap;
            try (InputStream input = context.getContentResolver().openInputStream(uri)) {
                // A second stream is needed because readBounds consumed and closed the first.
                bitmap = BitmapFactory.decodeStream(input, null, options);
            }
            // decodeStream returns null for data it cannot decode.
            if (bitmap == null) {
                return false;
            }
            imageView.setImageType(getImageDimensionType(bitmap.getWidth(), bitmap.getHeight()));
            imageView.setImageBitmap(bitmap);
            // Reports the decoded size, which is smaller than the file's when sampling applied.
            imageView.updateOriginalFileSize(bitmap.getWidth(), bitmap.getHeight());
            return true;
        } catch (IOException | RuntimeException e) {
            Log.e("SPROCKET_LOG", "ImageUtil:loadWithoutPicaso: " + e.getMessage());
            return false;
        }
    }

    public static void setImageAnimated(Context context, ImageView imageView, Object image) {
        setImageAnimated(context, imageView, image, DEFAULT_ANIMATION_TIME);
    }

    /**
     * Fades the view out, swaps its image (a drawable resource id, Bitmap or Drawable) and fades
     * it back in.
     */
    public static void setImageAnimated(final Context context, final ImageView imageView, final Object image, int duration) {
        // Stops any fade still running on this view before starting a new one.
        imageView.animate().cancel();
        imageView.animate().alpha(0f).setDuration(duration / 2).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The view's animator keeps its listener for later animations, so it is cleared
                // here; otherwise the fade-in's end would swap the image and fade out again.
                imageView.animate().setListener(null);
                // Types other than these leave the image unchanged, but the view still fades back
                // in.
                if (image instanceof Integer) {
                    imageView.setImageResource((Integer) image);
                } else if (image instanceof Bitmap) {
                    imageView.setImageBitmap((Bitmap) image);
                } else if (image instanceof Drawable) {
                    imageView.setImageDrawable((Drawable) image);
                }
                // Integer halves: 200 gives 100 ms each way, and an odd duration loses 1 ms.
                imageView.animate().alpha(1f).setDuration(duration / 2);
            }
        });
    }

    /**
     * A temporary image of the bitmap, shown and printed as a local photo.
     *
     * @return null when the image cannot be stored
     */
    public static ImageData createImageDataForPreCut(Context context, Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        try {
            File file = ImageFileUtil.createTempImage(context, bitmap);
            if (file == null) {
                return null;
            }
            // The stored file's URI is tagged as a PHOTO source, so it is treated like any local
            // photo.
            ImageData imageData = new ImageData(Uri.fromFile(file).toString(), ImageSourceFactory.PHOTO);
            imageData.setTransformedBitmap(file);
            // The canvas takes the bitmap's proportions, so the preview lays it out at its own
            // shape.
            setCanvas(imageData, bitmap.getWidth(), bitmap.getHeight());
            return imageData;
        } catch (IOException e) {
            Log.e("SPROCKET_LOG", "ImageUtil:createImageDataForPreCut: " + e.getMessage());
            return null;
        }
    }

    /**
     * The canvas the preview lays the image out on (PreviewActivity.handleSeekbar): its short side
     * is 2" (600 canvas units) and canvasRatio its long side in inches, so 900 x 600 is a 3"
     * landscape canvas.
     */
    public static void setCanvas(ImageData imageData, int width, int height) {
        // e.g. 1800 x 1200 gives 2 * 1800 / 1200 = 3.0, landscape; 1200 x 1800 gives 3.0,
        // portrait; a square gives 2.0 and is not portrait.
        imageData.setCanvasRatio(2.0 * Math.max(width, height) / Math.min(width, height));
        imageData.setCanvasPortrait(height > width);
    }

    /**
     * A white image of the current canvas size, for the blank canvas.
     */
    public static ImageData createWhiteImageData(Context context) {
        // The size is read from ApplicationController's canvas fields at call time.
        Bitmap white = Bitmap.createBitmap(ApplicationController.canvas_width, ApplicationController.canvas_height, Bitmap.Config.ARGB_8888);
        white.eraseColor(Color.WHITE);
        return createImageDataForPreCut(context, white);
    }

    /**
     * A content URI other apps can read the bitmap from, null when it cannot be stored.
     */
    public static Uri createShareImageUri(Activity activity, Bitmap bitmap) {
        try {
            File file = ImageFileUtil.createTempImage(activity, bitmap);
            // A file that could not be stored gives a null URI rather than an exception.
            return file != null ? ShareUtils.getShareableURI(activity, file) : null;
        } catch (IOException e) {
            Log.e("SPROCKET_LOG", "ImageUtil:createShareImageUri: " + e.getMessage());
            return null;
        }
    }
}
