/*
 * Loads photos and video frames into an InteractiveImageView for the preview, custom-layout,
 * collage, canvas-adjust and pre-cut screens, all through one lazily built Picasso instance. An
 * entry method routes the item: video displays go to VideoBitmapLoadTask, uris starting with
 * "http" are first downloaded to a temp file on a new thread and continued on the main thread, and
 * local uris go straight to a show method. The show methods set the view's dimension type,
 * original file size and base rotation before the Picasso request fills the view and reports
 * through the caller's Callback. The static isFromPreCut flag is written by each entry method and
 * read later inside the asynchronous video callback. Smaller helpers read EXIF maker notes, draw a
 * shadow outline and write bitmaps to the cache directory.
 */
package com.hp.impulse.panorama.util;

import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.graphics.Outline;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewOutlineProvider;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.hp.impulse.panorama.ApplicationController;
import com.hp.impulse.panorama.imagesource.ImageData;
import com.hp.impulse.panorama.model.MakerNotes;
import com.hp.impulse.panorama.model.PreviewImage;
import com.hp.impulse.panorama.util.xmltojson.PicassoUtil;
import com.hp.impulse.panorama.view.InteractiveImageView;
import com.squareup.picasso.Callback;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public abstract class ImagePreviewUtil {

    public static final String TRANSFORMED_BITMAP_PNG = "transformedBitmap.png";
    /**
     * Degrees turned when a landscape image is shown as portrait; ImageLoadUtil.rotateToPortrait
     * uses the same value.
     */
    public static final int LANDSCAPE_TO_PORTRAIT_ROTATION = 90;

    /**
     * Set to true only by showImagePreCut and to false by the other entry methods, then read when
     * a video frame finishes loading, so it holds whatever the most recent entry call set rather
     * than the value from the call that started that task.
     */
    private static boolean isFromPreCut = false;

    private static Picasso picasso;

    /**
     * Synchronized lazy creation, so concurrent first calls build only one instance. It is built
     * on the application context and the memory cache from PicassoUtil, and the context of the
     * first caller is the one kept.
     */
    static synchronized Picasso getPicasso(Context context) {
        if (picasso == null) {
            picasso = new Picasso.Builder(context.getApplicationContext())
                    .memoryCache(PicassoUtil.getPicassoCache(context))
                    .build();
        }
        return picasso;
    }


    /**
     * Order of checks: invalid input fails at once with an empty Exception, a video display loads
     * a frame, an http uri is downloaded first, and any other uri is shown directly. Local videos
     * pass isPicture false, which turns off Picasso's fade-in.
     */
    public static void loadImageData(Context context, PreviewImage previewImage, InteractiveImageView bitmap, Callback callback) {
        isFromPreCut = false;
        // The callback is null-checked only on this early exit.
        if (context == null || previewImage == null || !previewImage.isValidImageData() || bitmap == null) {
            if (callback != null) {
                callback.onError(new Exception());
            }
            return;
        }

        if (previewImage.isVideoDisplay()) {
            showVideo(context, previewImage, bitmap, callback);
        } else {
            if (isHttpImage(previewImage.getUri())) {
                ImageFileUtil.downloadTempImage(context, previewImage.getUri())
                        .subscribeOn(Schedulers.newThread())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(uri -> {
                            // The preview's uri is replaced with the downloaded file before
                            // showing, so later work on this PreviewImage reads the local copy
                            // instead of downloading again.
                            previewImage.setUri(uri.toString());
                            showImage(context, uri.toString(), bitmap, callback, true);

                        }, error -> callback.onError(new Exception()));

            } else {
                // local image
                if (previewImage.isVideo()) {
                    showImage(context, previewImage.getUri(), bitmap, callback, false);
                } else {
                    showImage(context, previewImage.getUri(), bitmap, callback, true);
                }
            }
        }
    }

    /**
     * Same routing as loadImageData, but without the isValidImageData check; the image is scaled
     * down to at most maxSizeInPixels in height.
     */
    public static void loadImageDataCustomImageLayout(Context context, PreviewImage previewImage, InteractiveImageView bitmap, int maxSizeInPixels, Callback callback) {
        isFromPreCut = false;
        if (context == null || previewImage == null || bitmap == null) {
            if (callback != null) {
                callback.onError(new Exception());
            }
            return;
        }

        if (previewImage.isVideoDisplay()) {
            showVideo(context, previewImage, bitmap, callback);
        } else {
            if (isHttpImage(previewImage.getUri())) {
                ImageFileUtil.downloadTempImage(context, previewImage.getUri())
                        .subscribeOn(Schedulers.newThread())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(uri -> {
                            previewImage.setUri(uri.toString());
                            showImageCustomImageLayout(context, uri.toString(), bitmap, callback, true, maxSizeInPixels);

                        }, error -> callback.onError(new Exception()));

            } else {
                // local image
                if(!ApplicationController.isback){
                    // With ApplicationController.isback false, an empty path is passed instead of
                    // the preview's uri.
                    showImageCustomImageLayout(context, "", bitmap, callback, true, maxSizeInPixels);
                }else{
                    showImageCustomImageLayout(context, previewImage.getUri(), bitmap, callback, true, maxSizeInPixels);
                }
            }
        }
    }

    /**
     * The boolean result of delete is ignored, so a failed delete goes unreported.
     */
    public static void deleteImageFromTemp(File file) {
        if (file.exists()) {
            file.delete();
        }
    }

    /**
     * getImageDimensionType and updateOriginalFileSize can throw IOException; that exception is
     * sent to callback.onError and no request is started. resize(0, max) fixes the height and
     * keeps the aspect ratio, and onlyScaleDown leaves smaller images alone: with max 2000, a
     * 3000x4000 image arrives as 1500x2000, while an 800x600 one stays 800x600.
     */
    private static void showImageCustomImageLayout(Context context, String uriPath, InteractiveImageView imageView, Callback callback, boolean isPicture, int maxSizeInPixels) {

        Uri uri = Uri.parse(uriPath);
        try {
            imageView.setImageType(ImageUtil.getImageDimensionType(context, uriPath));
            imageView.updateOriginalFileSize(uri);

            // All calls share one Picasso instance over the shared memory cache from
            // PicassoUtil. NO_CACHE skips the memory cache lookup and the HTTP disk cache for this
            // request.
            RequestCreator requestCreator = getPicasso(context)
                    .load(uriPath)
                    .networkPolicy(NetworkPolicy.NO_CACHE)
                    .memoryPolicy(MemoryPolicy.NO_CACHE);
            if (!isPicture) {
                requestCreator = requestCreator.noFade();
            }
            // Cleared before every request so the view does not keep a base rotation set by an
            // earlier video frame.
            imageView.setBaseRotated(false);
            requestCreator.resize(0, maxSizeInPixels).onlyScaleDown().centerInside().into(imageView, callback);
        } catch (IOException e) {
            Log.e("SPROCKET_LOG", "ImagePreviewUtil:showImage:91 " + e.getMessage());
            callback.onError(e);
        }
    }

    /**
     * Routes like loadImageData, but for an ImageData held in a collage cell; a downloaded file's
     * uri is written back into imageData, and the image may be rotated to portrait in
     * showCollageImage.
     */
    public static void loadCollageImageData(Context context, ImageData imageData, InteractiveImageView interactiveImageView, int maxImageSize, Callback callback) {
        isFromPreCut = false;
        if (context == null || imageData.getImageUri() == null) {
            if (callback != null) {
                callback.onError(new Exception());
            }
            return;
        }

        if (isHttpImage(imageData.getImageUri())) {
            ImageFileUtil.downloadTempImage(context, imageData.getImageUri())
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(uri -> {
                        imageData.setImageUri(uri.toString());
                        showCollageImage(context, uri.toString(), interactiveImageView, maxImageSize, callback, true);
                    }, error -> callback.onError(new Exception()));
        } else {
            // local image
            if (imageData.isVideo) {
                showCollageImage(context, imageData.getImageUri(), interactiveImageView, maxImageSize, callback, false);
            } else {
                showCollageImage(context, imageData.getImageUri(), interactiveImageView, maxImageSize, callback, true);
            }
        }
    }

    /**
     * Both branches pass isPicture false, so canvas-adjust images never fade in, whether
     * downloaded or local.
     */
    public static void loadCanvasAdjustImageData(Context context, ImageData imageData, InteractiveImageView interactiveImageView, int maxImageSize, Callback callback) {
        isFromPreCut = false;
        if (context == null || imageData.getImageUri() == null) {
            if (callback != null) {
                callback.onError(new Exception());
            }
            return;
        }

        if (isHttpImage(imageData.getImageUri())) {
            ImageFileUtil.downloadTempImage(context, imageData.getImageUri())
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(uri -> {
                        imageData.setImageUri(uri.toString());
                        // imageData.getImageUri() already returns the downloaded file here because
                        // setImageUri ran on the line above.
                        showImageCanvasAdjust(context, imageData.getImageUri(), interactiveImageView, callback, maxImageSize, false);
                    }, error -> callback.onError(new Exception()));
        } else {
            // local image
            showImageCanvasAdjust(context, imageData.getImageUri(), interactiveImageView, callback, maxImageSize, false);
        }
    }

    /**
     * Unwraps the PreviewImage so preview and pre-cut callers share one video path.
     */
    private static void showVideo(Context context, PreviewImage previewImage, InteractiveImageView interactiveImageView, Callback callback) {
        showVideo(context, previewImage.getImageData(), interactiveImageView, callback);
    }

    /**
     * Loads a frame from videoUri at the item's video offset. Frame width and height set the
     * view's type and original size. A landscape frame is base-rotated unless EXIF already reports
     * 90 or 270 degrees or a pre-cut load was the last entry call: 1920x1080 with normal
     * orientation is rotated, while the same frame tagged ROTATE_90 is not. When the item has no
     * image uri yet, the frame is saved to a temp file and recorded as both transformed bitmap and
     * image uri, so later loads read that file.
     */
    private static void showVideo(Context context, ImageData imageData, InteractiveImageView interactiveImageView, Callback callback) {
        VideoBitmapLoadTask videoBitmapLoadTask = new VideoBitmapLoadTask(context,
                imageData.videoUri, imageData.getVideoOffset(), interactiveImageView, false, new VideoBitmapLoadTask.VideoBitmapLoadTaskListener() {
            @Override
            public void finished(Bitmap bitmap) {
                Log.d("SPROCKET_LOG", "ImagePreviewUtil > showVideo > VideoBitmapLoadTask");
                if (bitmap != null) {
                    interactiveImageView.setImageType(ImageUtil.getImageDimensionType(bitmap.getWidth(), bitmap.getHeight()));
                    interactiveImageView.updateOriginalFileSize(bitmap.getWidth(), bitmap.getHeight());
                    int exifRotation = ExifUtil.getImageRotation(Uri.parse(imageData.videoUri));

                    if (!isFromPreCut) {
                        if (interactiveImageView.isLandscape() && exifRotation != ExifInterface.ORIENTATION_ROTATE_90 && exifRotation != ExifInterface.ORIENTATION_ROTATE_270) {
                            interactiveImageView.setBaseRotated(true);
                        } else {
                            interactiveImageView.setBaseRotated(false);
                        }
                    } else {
                        interactiveImageView.setBaseRotated(false);
                    }
                    try {
                        if (imageData.getImageUri() == null) {
                            File file = ImageFileUtil.createTempImage(context, bitmap);
                            imageData.setTransformedBitmap(file);
                            imageData.setImageUri(Uri.fromFile(file).toString());
                        }
                    } catch (IOException e) {
                        callback.onError(e);
                        // Returning here keeps onSuccess from following onError when the temp file
                        // cannot be written.
                        return;
                    }
                    callback.onSuccess();
                } else {
                    callback.onError(new Exception());
                }
            }

            @Override
            public void onError() {
                callback.onError(new Exception());
            }
        });
        videoBitmapLoadTask.execute();
    }

    /**
     * Unlike the sized variants, fit() scales to the view's own measured bounds, so the request
     * waits until the view has been laid out.
     */
    private static void showImage(Context context, String uriPath, InteractiveImageView imageView, Callback callback, boolean isPicture) {
        Log.d("SPROCKET_LOG", "ImagePreviewUtil > showImage");
        Uri uri = Uri.parse(uriPath);
        try {
            MediaStore.Images.Media.getBitmap(context.getContentResolver(), uri);
            Log.i("", "");
        } catch (Exception e) {
            // the decoded bitmap is not used, failures are ignored
        }
        try {
            imageView.setImageType(ImageUtil.getImageDimensionType(context, uriPath));
            imageView.updateOriginalFileSize(uri);

            RequestCreator requestCreator = getPicasso(context)
                    .load(uriPath)
                    .networkPolicy(NetworkPolicy.NO_CACHE)
                    .memoryPolicy(MemoryPolicy.NO_CACHE);
            if (!isPicture) {
                requestCreator = requestCreator.noFade();
            }
            imageView.setBaseRotated(false);
            requestCreator.fit().centerInside().into(imageView, callback);
        } catch (IOException e) {
            Log.e("SPROCKET_LOG", "ImagePreviewUtil:showImage:91 " + e.getMessage());
            callback.onError(e);
        }
    }

    /**
     * Sizes like showImageCustomImageLayout, then clears PicassoUtil's shared memory cache right
     * after the request is queued, while the load may still be running.
     */
    private static void showImageCanvasAdjust(Context context, String uriPath, InteractiveImageView imageView, Callback callback, int maxImageSize, boolean isPicture) {
        Log.d("SPROCKET_LOG", "ImagePreviewUtil > showImage");
        Uri uri = Uri.parse(uriPath);
        try {
            imageView.setImageType(ImageUtil.getImageDimensionType(context, uriPath));
            imageView.updateOriginalFileSize(uri);

            RequestCreator requestCreator = getPicasso(context)
                    .load(uriPath)
                    .networkPolicy(NetworkPolicy.NO_CACHE)
                    .memoryPolicy(MemoryPolicy.NO_CACHE);
            if (!isPicture) {
                requestCreator = requestCreator.noFade();
            }
            imageView.setBaseRotated(false);
            requestCreator.resize(0,maxImageSize).onlyScaleDown().centerInside().into(imageView, callback);

            PicassoUtil.clearCache();
        } catch (IOException e) {
            Log.e("SPROCKET_LOG", "ImagePreviewUtil:showImage:91 " + e.getMessage());
            callback.onError(e);
        }
    }

    /**
     * Besides the sizing used elsewhere, a landscape photo whose EXIF does not already report 90
     * or 270 degrees is turned 90 degrees by Picasso, and the view is given the same angle as a
     * hint.
     */
    private static void showCollageImage(Context context, String uriPath, InteractiveImageView imageView, int maxImageSize, Callback callback, boolean isPicture) {
        Log.d("SPROCKET_LOG", "ImagePreviewUtil > showCollageImage");
        Uri uri = Uri.parse(uriPath);
        try {
            imageView.setImageType(ImageUtil.getImageDimensionType(context, uriPath));
            imageView.updateOriginalFileSize(uri);
            RequestCreator requestCreator = getPicasso(context)
                    .load(uriPath)
                    .networkPolicy(NetworkPolicy.NO_CACHE)
                    .memoryPolicy(MemoryPolicy.NO_CACHE);
            if (!isPicture) {
                requestCreator = requestCreator.noFade();
            }

            imageView.setBaseRotated(false);
            if (needToRotateImage(imageView, uri)) {
                // RequestCreator changes itself and returns itself, so the rotation applies even
                // though the return value is dropped.
                requestCreator.rotate(LANDSCAPE_TO_PORTRAIT_ROTATION);
                imageView.setBaseRotationHint(LANDSCAPE_TO_PORTRAIT_ROTATION);
            }
            requestCreator.resize(0, maxImageSize).onlyScaleDown().centerInside().into(imageView, callback);

            PicassoUtil.clearCache();
        } catch (IOException e) {
            Log.e("SPROCKET_LOG", "ImagePreviewUtil:showImage:91 " + e.getMessage());
            callback.onError(e);
        }
    }

    /**
     * Sets an outline provider on a view for its shadow.
     *
     * @param view {@link View}
     */
    public static void setShadow(View view) {
            // The shadow rectangle is inset by 32 px (8 * 4) on the left and top and 8 px at the
            // bottom, in raw pixels: a 400x300 view gets the outline (32, 32, 400, 292).
            view.setOutlineProvider(new ViewOutlineProvider() {
                @Override
                public void getOutline(View view, Outline outline) {
                    int pSpacer = 8;
                    outline.setRect(pSpacer*4, pSpacer*4, view.getWidth(), view.getHeight()-8);
                }
            });
    }

    /**
     * Null gives false; leading spaces are trimmed, and the plain prefix test means https uris
     * match as well.
     */
    private static boolean isHttpImage(String url) {
        boolean httpImage = false;
        if (url != null) {
            httpImage = url.trim().startsWith("http");
        }
        Log.d("SPROCKET_LOG", "ImagePreviewUtil:isHttpImage:92 " + httpImage + " = " + url);
        return httpImage;
    }

    /**
     * Refreshes the stored file size from this uri first so isLandscape describes this image and
     * not the one shown before.
     */
    private static boolean needToRotateImage(InteractiveImageView editor, Uri imageUri) {
        editor.updateOriginalFileSize(imageUri);
        int exifRotation = ExifUtil.getImageRotation(imageUri);
        return editor.isLandscape() && exifRotation != ExifInterface.ORIENTATION_ROTATE_90 && exifRotation != ExifInterface.ORIENTATION_ROTATE_270;
    }

    /**
     * Returns null when the item has no image uri, without touching ExifUtil.
     */
    public static ExifUtil.ExifData getExifData(ImageData imgData) {
        return imgData.getImageUri() != null ? ExifUtil.extractExifInformation(imgData.getImageUri()) : null;
    }

    /**
     * The EXIF maker note is parsed as JSON into MakerNotes. Blank notes and a lone "?" are
     * skipped, and a JsonSyntaxException is logged; both cases return null, as does a missing
     * note.
     */
    public static MakerNotes getPhotoMakerNotes(PreviewImage image) {
        ExifUtil.ExifData exifData = getExifData(image.getImageData());
        if (exifData != null && exifData.makerNote != null && !"".equals(exifData.makerNote.trim()) && !"?".equals(exifData.makerNote.trim())) {
            try {
                return new Gson().fromJson(exifData.makerNote, MakerNotes.class);
            } catch (JsonSyntaxException e) {
                Log.e("ImagePreviewUtil", e.getMessage(), e);
            }
        }
        return null;
    }

    /**
     * The file name starts with the current time in milliseconds, and the bitmap is written as
     * JPEG at quality 90. setTransformedBitmap runs only if opening the stream raised no
     * exception; any error is logged and not rethrown, and the finally block flushes and closes
     * the stream on every path.
     */
    public static void writeBitmap(ContextWrapper contextWrapper, Bitmap bitmap, ImageData imageData) {
        FileOutputStream out = null;
        try {
            File cacheDir = contextWrapper.getCacheDir();
            File tmpFile = new File(cacheDir, System.currentTimeMillis() + TRANSFORMED_BITMAP_PNG);
            if (tmpFile.exists()) {
                tmpFile.delete();
            }
            out = new FileOutputStream(tmpFile);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            imageData.setTransformedBitmap(tmpFile);
        } catch (Exception e) {
            Log.e("SPROCKET_LOG", e.getMessage(), e);
        } finally {
            if (out != null) {
                try {
                    out.flush();
                    out.close();
                } catch (IOException e) {
                    Log.e("SPROCKET_LOG", e.getMessage(), e);
                }
            }
        }
    }

    /**
     * Sets isFromPreCut so a video frame loaded from here is never base-rotated. Unlike the other
     * entry methods it does not check its arguments for null, and a downloaded file's uri is
     * passed to showImage without being written back into imageData.
     */
    public static void showImagePreCut(Context context, ImageData imageData, InteractiveImageView bitmap, Callback callback) {
        isFromPreCut = true;
        if (imageData.isVideoDisplay()) {
            showVideo(context, imageData, bitmap, callback);
        } else {
            if (isHttpImage(imageData.getImageUri())) {

                ImageFileUtil.downloadTempImage(context, imageData.getImageUri())
                        .subscribeOn(Schedulers.newThread())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(uri -> {
                            showImage(context, uri.toString(), bitmap, callback, true);

                        }, error -> callback.onError(new Exception()));

            } else {
                // local image
                if (imageData.isVideo) {
                    showImage(context, imageData.getImageUri(), bitmap, callback, false);
                } else {
                    showImage(context, imageData.getImageUri(), bitmap, callback, true);
                }
            }
        }    }
}
