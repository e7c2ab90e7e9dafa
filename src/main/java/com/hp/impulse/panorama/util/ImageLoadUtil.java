package com.hp.impulse.panorama.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.hp.impulse.panorama.imagesource.ImageData;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;

/**
 * Static helpers that load thumbnails and subsampled bitmaps into views. Results are reported
 * through listener callbacks.
 */
public class ImageLoadUtil {

    private static final String TAG = "ImageLoadUtil";

    /**
     * Load a thumbnail with image file Uri or content Uri
     *
     * @param ctx       context
     * @param imgView   image view
     * @param textView  view hidden when loading completes
     * @param layout    layout for hide
     * @param imgData   ImageData instance
     * @param isScaled  if true, scaled image file Uri (thumb file uri), else full resolution image file uri
     * @param listener  event when load completed
     */
    public static void loadThumbnail(Context ctx, ImageView imgView, View textView, LinearLayout layout,
                                     ImageData imgData, boolean isScaled, ImageLoadListener listener) {
        // A thumb uri is only considered when a scaled image is asked for. Otherwise the full
        // image uri is used.
        String scaledFileUri = isScaled ? imgData.thumbUri : null;

        boolean imageExists = false;
        try {
            imageExists = new File(Uri.parse(scaledFileUri).getPath()).exists();
        } catch (Exception e) {
            // missing or unparsable thumbnail uri, fall back to the full image
        }
        // Fallback order: an existing thumb file, then the full image uri, then a frame from the
        // video. If none is available, the listener is never called.
        String fileUri = scaledFileUri == null || !imageExists ?
                imgData.getImageUri() : scaledFileUri;
        if (fileUri != null) {
            loadThumbnail(ctx, imgView, textView, layout, fileUri, listener);
        } else if (imgData.isVideo && imgData.videoUri != null){
            loadVideoThumbnail(ctx, imgView, textView, layout, imgData, isScaled, listener);
        }
    }

    public static void loadVideoThumbnail(Context ctx, ImageView imgView, View textView, LinearLayout layout,
                                          ImageData imgData, boolean isScaled, ImageLoadListener listener) {
        VideoCacheLoadTask videoCacheLoadTask = new VideoCacheLoadTask(ctx, imgData, imgView, textView, isScaled,
                new VideoBitmapLoadTask.VideoBitmapLoadTaskListener() {
                    @Override
                    public void finished(Bitmap bitmap) {
                        // The layout is hidden together with textView, so layout must be non-null
                        // whenever textView is.
                        if (textView != null) {
                            textView.setVisibility(View.GONE);
                            layout.setVisibility(View.GONE);
                        }

                        // A finished task with no bitmap still counts as a failed load for the
                        // listener.
                        boolean loadSuccessfully = bitmap != null;
                        listener.onLoadComplete(loadSuccessfully);
                    }

                    @Override
                    public void onError() {
                        listener.onLoadComplete(false);
                    }
                });
        videoCacheLoadTask.execute();
    }

    public static void loadThumbnail(final Context ctx, final ImageView imgView, final View textView, LinearLayout layout, final String gUri,
                                     final ImageLoadListener listener) {
        Picasso picasso = Picasso.get();
        // Drops any pending request bound to this view before a new one is attached to it.
        picasso.cancelRequest(imgView);

        // RGB_565 uses 2 bytes per pixel instead of 4. fit() waits until the view has a size and
        // scales to it.
        picasso.load(gUri)
                .config(Bitmap.Config.RGB_565)
                .fit()
                .centerCrop()
                .into(imgView, new Callback() {
                    @Override
                    public void onSuccess() {
                        if (textView != null) {
                            textView.setVisibility(View.GONE);
                            layout.setVisibility(View.GONE);
                        }
                        listener.onLoadComplete(true);
                    }

                    @Override
                    public void onError(Exception e) {
                        Log.e("SPROCKET_LOG", TAG + ":onError:42 COULD NOT LOAD IMAGE ON PICASSO");
                        // If Picasso fails, the same uri is decoded through the content resolver
                        // instead. It is sized to the view's current width and height.
                        BitmapLoadTask bitmapTask = new BitmapLoadTask(imgView, textView, new BitmapLoadTask.BitmapLoadListener() {
                            @Override
                            public void onSuccess() {
                                listener.onLoadComplete(true);

                            }

                            @Override
                            public void onError() {
                                listener.onLoadComplete(false);

                            }
                        });
                        bitmapTask.context = ctx;
                        bitmapTask.uri = gUri;
                        bitmapTask.height = imgView.getHeight();
                        bitmapTask.width = imgView.getWidth();
                        // The thread pool executor lets several fallback decodes run in parallel
                        // instead of one after another.
                        bitmapTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    }
                });
    }

    /**
     * Loads an image from the specified [uri] subsampled towards the required [size] and returns it as a [Bitmap] object.
     * Images that are not taller than wide are rotated to portrait.
     *
     * @param ctx               Context of the associated activity or service.
     * @param uri               The uri of the image that should be loaded.
     * @param size              The target for the larger of the width and height; the image is subsampled by a
     *                          power of two towards it.
     *
     * @return The [Bitmap] object that contains the loaded image, or null if its bounds could not be read.
     * @throws java.io.IOException If the image with the specified uri does not exists, is not accessible or can not read.
     */
    public static Bitmap getCorrectSizeBitmap(final Context ctx, final Uri uri, final int size) throws IOException {
        // The stream is opened twice. The bounds-only decode consumes the first stream, so a
        // second one is needed for the real decode.
        InputStream inputStream = ctx.getContentResolver().openInputStream(uri);

        // Get the required loading boundaries
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        // read media file metadata only
        BitmapFactory.decodeStream(inputStream, null, options);
        inputStream.close();

        // Check if the image has successfully been loaded
        if (options.outWidth == -1 || options.outHeight == -1) {
            // BitmapFactory leaves outWidth/outHeight at -1 when the header cannot be decoded.
            return null;
        }

        // Derive whether the image is landscape or portrait
        boolean isLandscape = options.outHeight > options.outWidth;

        // Calculate the ratio with the required size, derive the correct scale factor
        int imageHeight = isLandscape ? options.outHeight : options.outWidth;
        // This is integer division, so size must be non-zero. For example, 4000/1000 gives 4.0,
        // while 3000/1024 gives 2.0, not 2.93.
        double sampleRatio = imageHeight / size;

        // Create the options for loading the scaled image
        options = new BitmapFactory.Options();
        // A sampleRatio of 4.0 gives inSampleSize 4, so a 4000x3000 image decodes to 1000x750.
        options.inSampleSize = getPowerOfTwoForSampleRatio(sampleRatio);
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        options.inMutable = true;

        inputStream = ctx.getContentResolver().openInputStream(uri);

        // Load the scaled bitmap
        Bitmap originalBitmap = BitmapFactory.decodeStream(inputStream, null, options);

        inputStream.close();

        // Rotate images that are not taller than wide
        if (!isLandscape) {
            // createBitmap returns a new bitmap. The decoded one is not reused.
            originalBitmap = rotateToPortrait(originalBitmap);
        }

        return originalBitmap;
    }

    private static Bitmap rotateToPortrait(Bitmap originalBitmap) {
        Matrix matrix = new Matrix();
        matrix.postRotate(ImagePreviewUtil.LANDSCAPE_TO_PORTRAIT_ROTATION);
        return Bitmap.createBitmap(originalBitmap, 0, 0, originalBitmap.getWidth(), originalBitmap.getHeight(), matrix, false);
    }

    /**
     * Takes a "regular" sample ratio and converts it into a power of two for easier memory optimizations.
     *
     * @param sampleRatio The original ratio for the subsampling of the image loading that should be corrected.
     * @return The new sampling ratio that is a power of two value.
     */
    private static int getPowerOfTwoForSampleRatio(double sampleRatio) {
        // Rounds down to a power of two. For example, 5.9 floors to 5, which gives 4. Ratios below
        // 1 give 0, which is mapped to 1 (no subsampling).
        int k = Integer.highestOneBit((int) Math.floor(sampleRatio));
        return k != 0 ? k : 1;
    }

    public static Bitmap loadBitmapThumbnail(String uri, int maxSize, Context context, int listWidth) {
        InputStream stream = null;
        try {
            // A missing file only logs here. The decode calls below then receive a null stream.
            stream = context.getContentResolver().openInputStream(Uri.parse(uri));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the dimensions, so calculateSampleSize can use
        // outWidth/outHeight.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeStream(stream, null, options);

        if (stream != null) {
            try {
                stream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // maxSize is the requested width and listWidth is the requested height.
        options.inSampleSize = calculateSampleSize(options, maxSize, listWidth);
        options.inJustDecodeBounds = false;
        try {
            stream = context.getContentResolver().openInputStream(Uri.parse(uri));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        Bitmap bitmap = BitmapFactory.decodeStream(stream, null, options);
        if (stream != null) {
            try {
                stream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return bitmap;
    }

    public static int calculateSampleSize(BitmapFactory.Options options, int requestedWidth, int requestedHeight) {
        int sampleSize = 1;
        final int height = options.outHeight;
        final int width = options.outWidth;
        // Images within both bounds decode at full size. Otherwise the smaller of the two rounded
        // ratios is used, so neither side falls far below its target. For example, a 4000x3000
        // image with a 400x300 request gives 10. A ratio that rounds to 0 or 1 means no
        // subsampling to the decoder.
        if (height > requestedHeight || width > requestedWidth) {
            // Calculate ratios of height and width to requested height and width
            final int heightRatio = Math.round((float) height / (float) requestedHeight);
            final int widthRatio = Math.round((float) width / (float) requestedWidth);
            sampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
        }
        return sampleSize;
    }

    /**
     * Simple listener over the completion of an image load.
     */
    public interface ImageLoadListener {
        /**
         * Loading has finished; the argument tells whether the image was loaded.
         */
        void onLoadComplete(Boolean loadSuccessfully);
    }


    /**
     * Decodes a uri off the main thread and shows it in an ImageView. The uri, context, width and
     * height must be set before execute, because doInBackground reads them.
     */
    static class BitmapLoadTask extends AsyncTask<Void, Void, Bitmap> {

        private final WeakReference<ImageView> imageViewReference;
        private final WeakReference<View> progressImg;
        private BitmapLoadListener listener;

        String uri;
        Context context;
        int width;
        int height;

        /**
         * Same as the full constructor, but with no progress view and no listener.
         */
        public BitmapLoadTask(ImageView imageView) {
            this(imageView, null, null);
        }

        public BitmapLoadTask(ImageView imageView, View progressImg, BitmapLoadListener listener) {
            // Use a WeakReference to ensure the ImageView can be garbage collected
            imageViewReference = new WeakReference<>(imageView);
            this.listener = listener;
            if (progressImg != null) {
                this.progressImg = new WeakReference<>(progressImg);
            } else {
                // A null progressImg means there is nothing to hide on success.
                this.progressImg = null;
            }
        }

        @Override
        protected Bitmap doInBackground(Void... params) {
            // width becomes maxSize and height becomes listWidth, which are the requested width
            // and height in calculateSampleSize.
            return loadBitmapThumbnail(uri,width,context,height);
        }

        @Override
        protected void onPostExecute(Bitmap result) {

            if (result != null) {
                final ImageView imageView = imageViewReference.get();
                if (imageView != null) {
                    final View progressImg = this.progressImg != null ? this.progressImg.get() : null;
                    if (progressImg != null) {
                        // The progress view is hidden only when a bitmap was decoded.
                        progressImg.setVisibility(View.GONE);
                    }
                    imageView.setImageBitmap(result);
                }
                if (listener != null) {
                    listener.onSuccess();
                }
            } else {
                if (listener != null) {
                    listener.onError();
                }
            }
        }

        public interface BitmapLoadListener {
            /**
             * Image has been loaded.
             */
            void onSuccess();

            /**
             * Error during the loading process.
             */
            void onError();
        }
    }

}
