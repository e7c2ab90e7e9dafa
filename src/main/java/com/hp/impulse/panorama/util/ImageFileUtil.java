package com.hp.impulse.panorama.util;

import android.content.ContentResolver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.webkit.URLUtil;

import androidx.exifinterface.media.ExifInterface;

import com.google.gson.Gson;
import com.hp.impulse.panorama.exception.BitmapToJpegException;
import com.hp.impulse.panorama.exception.CreateDirectoryException;
import com.hp.impulse.panorama.exception.NoSpaceAvailableException;
import com.hp.impulse.panorama.exception.ShareableImageException;
import com.hp.impulse.panorama.exception.StoreImageException;
import com.hp.impulse.panorama.imagesource.ImageData;
import com.hp.impulse.panorama.model.MakerNotes;
import com.hp.impulse.panorama.model.SaveImageConfig;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.channels.FileChannel;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

import rx.Observable;

/**
 * Utility class for saving and broadcasting images.
 */
@SuppressWarnings({"ResultOfMethodCallIgnored"})
public abstract class ImageFileUtil {

    // Underscores replace the colons of a time, which many file systems reject: 14:05:09.123 is
    // written as 14_05_09_123. Milliseconds separate files saved within one second.
    public static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH_mm_ss_SSS");
    public static final String TAG = ImageFileUtil.class.getSimpleName();
    public static final String ACTION_MEDIA_SCAN_COMPLETE = "ACTION_MEDIA_SCAN_COMPLETE";
    private static final String QUEUE_IMAGES_DIRECTORY = "queue";
    public static String DOWNLOADED_STICKER_DIRECTORY = "stickers" + File.separator + "downloaded";
    private static final String CUSTOM_STICKER_DIRECTORY = "stickers" + File.separator + "custom";

    /**
     * Stores an image as a JPEG to the public directory
     *
     * @param image the image to store
     * @param context current context for getting access to the file system
     * @return file path to the newly stored file
     * @throws StoreImageException if anything is wrong it will throw the proper exception
     */
    public static File storeImage(Context context, Bitmap image) throws StoreImageException {
        // Scans as media by default.
        return storeImage(context, image, true);
    }

    public static File storeImage(Context context, Bitmap image, Location location) throws StoreImageException {
        // Scans as media and tags the JPEG with the location as GPS EXIF.
        return storeImage(context, image, null, new SaveImageConfig(true, location));
    }

    public static File storeImage(Context context, byte[] data) throws StoreImageException {
        return storeImage(context, data, true);
    }

    /**
     * Stores an image as a JPEG to the public directory
     *
     * @param image      the image to store
     * @param context    current context for getting access to the file system
     * @param scanAsMedia if true, the image will be scanned as a media file thus appearing in other apps like Gallery
     * @return file path to the newly stored file
     * @throws StoreImageException if anything is wrong it will throw the proper exception
     */
    public static File storeImage(Context context, byte[] image, boolean scanAsMedia) throws StoreImageException {
        try {
            File pictureFile = getOutputImageFile();

            FileOutputStream fos = new FileOutputStream(pictureFile);
            // The bytes are written as given, with no encoding, so the .jpg name assumes they are
            // already JPEG.
            fos.write(image);
            fos.close();

            // Scanning happens after the stream is closed, so the scanner reads the finished file.
            if (scanAsMedia) {
                scanAsMedia(context, pictureFile);
            }

            Log.d(TAG, "File Saved");

            return pictureFile;
        } catch (CreateDirectoryException e) {
            throw new StoreImageException(e);
        } catch (FileNotFoundException e) {
            throw new StoreImageException("File not found!", e);
        } catch (IOException e) {
            throw new StoreImageException("Error accessing file!", e);
        }
    }

    public static File storeQueueImage(Context context, byte[] image) throws StoreImageException {
        try {
            // The UUID prefix plus createTempFile's own random part gives a unique name in the
            // private queue directory. The file is never media-scanned and stays until deleted.
            File pictureFile = File.createTempFile(UUID.randomUUID().toString(), ".jpg", getQueueImageDirectory(context));
            // try-with-resources closes the stream even when the write fails.
            try (FileOutputStream fos = new FileOutputStream(pictureFile)){
                fos.write(image);
                Log.d(TAG, "File Saved");
            }

            return pictureFile;
        } catch (CreateDirectoryException e) {
            throw new StoreImageException(e);
        } catch (FileNotFoundException e) {
            throw new StoreImageException("File not found!", e);
        } catch (IOException e) {
            throw new StoreImageException("Error accessing file!", e);
        }
    }

    /**
     * Stores an image as a JPEG to the public directory
     *
     * @param image      the image to store
     * @param context    current context for getting access to the file system
     * @param scanAsMedia if true, the image will be scanned as a media file thus appearing in other apps like Gallery
     * @return file path to the newly stored file
     * @throws StoreImageException if anything is wrong it will throw the proper exception
     */
    public static File storeImage(Context context, Bitmap image, boolean scanAsMedia)
            throws StoreImageException {
        return storeImage(context, image, null, scanAsMedia);
    }

    /**
     * Stores an image as a JPEG to a new or existing file. If no file exists,
     * it will be created in the public directory, otherwise
     * it will be stored in the output file provided.
     *
     * @param image      the image to store
     * @param context    current context for getting access to the file system
     * @param outputFile if not null, the image will be written to this file,
     *                   overwriting any existing data.
     * @param scanAsMedia if true, the image will be scanned as a media file thus appearing in other apps like Gallery
     * @return file to the newly stored file
     * @throws StoreImageException if anything is wrong it will throw the proper exception
     */
    public static File storeImage(Context context,
                                  Bitmap image,
                                  File outputFile,
                                  boolean scanAsMedia)
            throws StoreImageException {
        return storeImage(context, image, outputFile, new SaveImageConfig(scanAsMedia));
    }

    /**
     * Stores an image as a JPEG to a new or existing file. If no file exists,
     * it will be created in the public directory, otherwise
     * it will be stored in the output file provided.
     *
     * @param image      the image to store
     * @param context    current context for getting access to the file system
     * @param outputFile if not null, the image will be written to this file,
     *                   overwriting any existing data.
     * @param config     The configuration to apply to the file after saved
     * @return file to the newly stored file
     * @throws StoreImageException if anything is wrong it will throw the proper exception
     */
    public static File storeImage(final Context context,
                                  Bitmap image,
                                  File outputFile,
                                  SaveImageConfig config)
            throws StoreImageException {
        try {
            // A null outputFile gets a new dated name in the public Pictures directory. A given
            // file is overwritten.
            File file = outputFile != null ? outputFile : getOutputImageFile();

            FileOutputStream fos = new FileOutputStream(file);
            // JPEG has no alpha channel, so transparency in the bitmap is not kept.
            image.compress(Bitmap.CompressFormat.JPEG, 100, fos);

            fos.close();

            if (config.getScanAsMedia()) {
                scanAsMedia(context, file);
            }

            // The caller's bitmap is recycled here, so it must not be drawn or reused after this
            // returns. storeImagePhotoBooth leaves it alive.
            image.recycle();

            Log.d(TAG, "File Saved");

            // EXIF is written after the stream is closed, because ExifInterface rewrites the
            // finished file in place. Its failures are only logged, so the file is still returned.
            if (config.getLocation() != null) {
                includeExifLocation(config.getLocation(), file.getAbsolutePath());
            }

            if (config.getMakerNotes() != null) {
                includeExifMarkerNotes(config.getMakerNotes(), file.getAbsolutePath());
            }

            return file;
        } catch (CreateDirectoryException e) {
            throw new StoreImageException(e);
        } catch (FileNotFoundException e) {
            throw new StoreImageException("File not found!", e);
        } catch (IOException e) {
            throw new StoreImageException("Error accessing file!", e);
        }
    }

    // The scan runs asynchronously. The broadcast is sent when the path finishes scanning and
    // carries no path or Uri. Null MIME types let the scanner infer the type from the extension.
    public static void scanAsMedia(Context context, File outputFile) {
        MediaScannerConnection.scanFile(context,
                new String[]{outputFile.getAbsolutePath()},
                null,
                (path, uri) -> context.sendBroadcast(new Intent(ACTION_MEDIA_SCAN_COMPLETE)));
    }

    /**
     * Creates and returns the correct output file.
     *
     * @param isVideo if it's a video
     * @return the correct compiled output file
     * @throws CreateDirectoryException if the directory can't be created.
     */
    @SuppressWarnings("ResultOfMethodCallIgnored")
    private static File getOutputMediaFile(boolean isVideo) throws CreateDirectoryException {
        File dir = getMediaStorageDir();

        if (!dir.exists()) {
            if (!dir.mkdirs()) {
                throw new CreateDirectoryException("Sprocket directory is unable to be created.");
            }
        }

        String fileName = getFileNameByDate(isVideo);
        // Only a path is built here. The file comes into being on the first write.
        File mediaFile = new File(dir.getPath() + File.separator + fileName);

        Log.d(TAG, String.format("File path: %s", mediaFile.getPath()));

        return mediaFile;
    }

    /**
     * Creates and returns the custom stickers directory.
     *
     * @param applicationContext the application context
     * @return the correct compiled output file
     * @throws CreateDirectoryException if the directory can't be created.
     */
    public static File getCustomStickersDirectory(Context applicationContext)
            throws CreateDirectoryException {
        return getDirectory(applicationContext, CUSTOM_STICKER_DIRECTORY);
    }

    @SuppressWarnings("ResultOfMethodCallIgnored")
    public static File getQueueImageDirectory(Context context) throws CreateDirectoryException {
        return getDirectory(context, QUEUE_IMAGES_DIRECTORY);
    }

    public static File getDirectory(Context context, String directoryName)
            throws CreateDirectoryException {
        // This lives under the app's private files directory. A name containing separators, such
        // as stickers/custom, creates nested directories.
        File queueImageDirectory = new File(context.getFilesDir(), directoryName);

        if (!queueImageDirectory.exists()) {
            if (!queueImageDirectory.mkdirs()) {
                throw new CreateDirectoryException("Queue item images is unable to be created.");
            }
        }

        return queueImageDirectory;
    }

    /**
     * @return this application's public Pictures Directory.
     */
    public static File getMediaStorageDir() {
        // DIRECTORY_PICTURES is "Pictures", so the path is Pictures/Pictures under the external
        // storage root.
        return Environment.getExternalStoragePublicDirectory(
                String.format(
                        "%s/%s",
                        Environment.DIRECTORY_PICTURES,
                        Environment.DIRECTORY_PICTURES));
    }

    /**
     * @return a filename for an image or video file by the current date/time.
     */
    private static String getFileNameByDate(boolean isVideo) {
        return String.format("Acme-Share-%s.%s",
                DATE_FORMAT.format(new Date()),
                isVideo ? "mp4" : "jpg");
    }

    /**
     * Creates and returns the correct image output file.
     *
     * @return the correct compiled image output file
     * @throws CreateDirectoryException if the directory can't be created.
     */
    public static File getOutputImageFile() throws CreateDirectoryException {
        return getOutputMediaFile(false);
    }

    /**
     * Creates and returns the correct video output file.
     *
     * @return the correct compiled video output file
     * @throws CreateDirectoryException if the directory can't be created.
     */
    private static File getOutputVideoFile() throws CreateDirectoryException {
        return getOutputMediaFile(true);
    }

    /**
     * Creates the public image file for sharing outside out of our app.
     *
     * @param context the current context for getting access to the file system
     * @return the created public file
     * @throws IOException if the file cannot be created
     */
    public static File createPublicImageFile(Context context) throws IOException {
        ContextWrapper cw = new ContextWrapper(context);
        // Only the path is built; nothing is written. The imageDir folder lives in app-specific
        // external storage.
        File directory = cw.getExternalFilesDir("imageDir");

        return new File(directory, getImageFileNameByDate());
    }

    /**
     * @return a filename for an image file by the current date/time.
     */
    private static String getImageFileNameByDate() {
        return getFileNameByDate(false);
    }

    /**
     * @return a filename for a video file by the current date/time.
     */
    private static String getVideoFileNameByDate() {
        return getFileNameByDate(true);
    }

    /**
     * Create a shareable file based on the location data
     *
     * @param context the current context for getting access to the file system
     * @param data the image data object that has all the information of the image
     * @param location location to be stored in the file
     * @return the created sharable file
     * @throws ShareableImageException if the file cannot be created
     */
    public static File createAndStoreShareableImageFile(Context context, ImageData data, Location location)
            throws ShareableImageException {
        try {
            Bitmap bitmap = BitmapFactory.decodeFile(data.getTransformedBitmap().toString());
            if (bitmap == null) {
                throw new IOException("Unable to decode image file");
            }
            return storeImage(context, bitmap, location);
        } catch (IOException ioException) {
            throw new ShareableImageException(ioException);
        }
    }

    /**
     * Creates the shareable image file for sharing outside out of our app.
     *
     * @param context the current context for getting access to the file system
     * @return the created shareable file
     * @throws ShareableImageException if the file cannot be created
     */
    public static File createShareableImageFile(Context context, ImageData data)
            throws ShareableImageException {
        try {
            Bitmap bitmap = BitmapFactory.decodeFile(data.getTransformedBitmap().toString());
            // Written to a new cache file without media scanning, and the decoded bitmap is
            // recycled by storeImage. Any failure, including an undecodable file, becomes
            // ShareableImageException.
            return storeImage(context, bitmap, createTemporaryFile(context), false);
        } catch (Exception e) {
            throw new ShareableImageException(e);
        }
    }

    // dst is overwritten from the start with the full contents of src.
    private static void copy(File src, File dst) throws IOException {
        FileInputStream inStream = new FileInputStream(src);
        FileOutputStream outStream = new FileOutputStream(dst);
        FileChannel inChannel = inStream.getChannel();
        FileChannel outChannel = outStream.getChannel();
        inChannel.transferTo(0, inChannel.size(), outChannel);
        inStream.close();
        outStream.close();
    }

    public static File createShareableVideoFile(Context context, Uri video, boolean shouldScan) throws ShareableImageException {
        try {
            File outputFile = getOutputVideoFile();

            // The Uri's path is used directly as a file system path, so video must be a file Uri.
            File inputFile = new File(video.getPath());

            copy(inputFile, outputFile);

            if (shouldScan) {
                scanAsMedia(context, outputFile);
            }

            return outputFile;
        } catch (IOException e1) {
            throw new ShareableImageException(e1);
        }
    }

    public static File createTempImage(Context context, Bitmap image) throws IOException {
        File outputFile = createTemporaryFile(context);
        // createTemporaryFile returns null for a null context. In that case null is returned and
        // nothing is written.
        if (outputFile != null) {
            outputFile.deleteOnExit();
            storeBitmap(image, outputFile);
        }
        return outputFile;
    }

    public static Observable<Uri> downloadTempImage(Context context, String imageUrl) {
        File outputFile;
        try {
            outputFile = createTemporaryFile(context);
        } catch (IOException e) {
            // The creation error is deferred to subscription, so callers see every failure through
            // onError.
            return Observable.create(subscriber -> {
                subscriber.onError(e);
                Log.e("SPROCKET_LOG", "ImageFileUtil:downloadTempImage:269 error creating file " + e.toString());
            });
        }
        return ImageFileUtil.downloadImage(imageUrl, outputFile);
    }

    public static Observable<Uri> downloadImageAtStickerDirectory(String directory, String imageUrl, String filePrefix) {
        File outputFile;
        try {
            outputFile = createDownloadStickerFile(directory, filePrefix);
        } catch (IOException e) {
            return Observable.create(subscriber -> {
                subscriber.onError(e);
                Log.e("SPROCKET_LOG", "ImageFileUtil:downloadImageAtStickerDirectory:342 error creating file " + e.toString());
            });
        }
        return ImageFileUtil.downloadImage(imageUrl, outputFile);
    }

    public static Observable<Uri> downloadImage(String imageUrl, File outputFile) {

        return Observable.create(subscriber -> {

            // Nothing is fetched until subscription, and each subscription rewrites outputFile. If
            // the subscriber has already unsubscribed, the pre-created file is removed and nothing
            // is emitted.
            if (subscriber.isUnsubscribed()) {
                if (outputFile.exists()) {
                    outputFile.delete();
                }

                return;
            }

            // Strings that URLUtil rejects are not downloaded; they are emitted as parsed Uris,
            // leaving outputFile untouched. A null string ends in onError through the catch.
            if (!URLUtil.isValidUrl(imageUrl)) {
                try {
                    Uri imageUri = Uri.parse(imageUrl);

                    if (imageUri != null) {
                        subscriber.onNext(imageUri);
                        subscriber.onCompleted();
                    } else {
                        subscriber.onError(new Exception("Not a valid URI"));
                    }
                } catch (Exception e) {
                    subscriber.onError(e);
                }

                return;
            }

            boolean error = false;

            InputStream is = null;
            OutputStream os = null;
            HttpURLConnection conn = null;

            try {
                URL imgUrl = new URL(imageUrl);
                conn = (HttpURLConnection) imgUrl.openConnection();
                // conn only supplies the length and is disconnected at the end. The body is read
                // through the separate connection that openStream opens.
                int lengthOfFile = conn.getContentLength();

                // BufferedInputStream rejects a size of zero or less, and getContentLength returns
                // -1 when the length is unknown, so only a positive length sets the buffer size. A
                // known length makes the buffer as large as the whole body.
                if (lengthOfFile > 0) {
                    is = new BufferedInputStream(imgUrl.openStream(), lengthOfFile);
                } else {
                    is = new BufferedInputStream(imgUrl.openStream());
                }

                os = new FileOutputStream(outputFile);

                byte buffer[] = new byte[1024];
                int size;

                while ((size = is.read(buffer)) != -1) {
                    try {
                        os.write(buffer, 0, size);
                    } catch (IOException e) {
                        // Every write failure is reported as NoSpaceAvailableException, whatever
                        // its cause. Read failures stay plain IOExceptions.
                        throw new NoSpaceAvailableException(e);
                    }
                }

                os.flush();

                Uri imageUri = Uri.fromFile(outputFile);

                // A subscriber that unsubscribed during the download still gets onNext, but error
                // is set, so the finally block deletes the file.
                error = subscriber.isUnsubscribed();

                if (imageUri != null) {
                    subscriber.onNext(imageUri);
                    subscriber.onCompleted();
                } else {
                    subscriber.onError(new Exception("Not a valid URI"));
                }
            } catch (IOException e) {
                // Set before onError so that the partial file is removed in the finally block.
                error = true;

                subscriber.onError(e);
            } finally {
                try {
                    if (os != null) {
                        os.close();
                    }

                    if (is != null) {
                        is.close();
                    }

                    if (conn != null) {
                        conn.disconnect();
                    }
                } catch (IOException e) {

                }

                if (error && outputFile.exists()) {
                    outputFile.delete();
                }
            }
        });
    }

    // Measures a fresh quality-100 JPEG encoding of the decoded bitmap, not the stored size behind
    // uri.
    public static long getImageSizeKbFromUri(ContentResolver contentResolver, Uri uri) {
        long imageSize = -1;

        Bitmap bitmap = getBitmapFromUri(contentResolver, uri);

        if (bitmap != null) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            byte[] arr = out.toByteArray();

            imageSize = arr.length;
        }

        // -1 / 1024 is 0 in Java, so a bitmap that fails to load reports 0 KB. A 2,500,000-byte
        // encoding reports 2441.
        return imageSize / 1024;
    }

    public static Bitmap resize(Bitmap bitmap, int maxWidth, int maxHeight) {
        // Non-positive bounds return the bitmap unscaled. Otherwise the scaled result is returned,
        // which can also enlarge a small bitmap.
        if (maxHeight > 0 && maxWidth > 0) {
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            float ratioBitmap = (float) width / (float) height;
            float ratioMax = (float) maxWidth / (float) maxHeight;

            int finalWidth = maxWidth;
            int finalHeight = maxHeight;
            // A box at least as wide as the bitmap's ratio keeps maxHeight and derives the width
            // from the bitmap's ratio; otherwise maxWidth is kept and the height is derived. For a
            // 4000x3000 bitmap in an 800x600 box, the width is (int)(600 * 1.3333) = 800.
            if (ratioMax >= ratioBitmap) {
                finalWidth = (int) ((float) maxHeight * ratioBitmap);
            } else {
                finalHeight = (int) ((float) maxWidth / ratioBitmap);
            }
            bitmap = Bitmap.createScaledBitmap(bitmap, finalWidth, finalHeight, true);
        }
        return bitmap;
    }

    public static Bitmap getBitmapFromUri(ContentResolver contentResolver, Uri uri) {
        Bitmap bitmap = null;

        try {
            // getBitmap decodes the full-resolution image. An IOException is logged and yields
            // null; other exceptions propagate.
            bitmap = MediaStore.Images.Media.getBitmap(contentResolver, uri);
        } catch (IOException e) {
            Log.e("SPROCKET_LOG", "ImageFileUtil:getBitmapFromUri:69 " + e.getMessage());
        }

        return bitmap;
    }

    private static void storeBitmap(Bitmap image, File outputFile) throws IOException {
        try (ByteArrayOutputStream bos = new ByteArrayOutputStream()) {
            // PNG is lossless, so the quality of 0 is ignored. The output is PNG bytes even when
            // the file name ends in .jpg.
            image.compress(Bitmap.CompressFormat.PNG, 0, bos);
            byte[] bitmapData = bos.toByteArray();
            try (OutputStream stream = new FileOutputStream(outputFile)) {
                stream.write(bitmapData);
            } catch (IOException e) {
                throw new BitmapToJpegException("Impossible to write on Stream", e);
            }
        }
    }

    public static File copyFileAsTemporaryFile(Context context, InputStream imageInputStream)
            throws IOException {

        File temporaryFile = createTemporaryFile(context);

        //Copy inputStream to temporaryFile
        OutputStream out = new FileOutputStream(temporaryFile);

        byte buf[] = new byte[1024];
        int len;

        // With a 1024-byte buffer, read never returns 0, so > 0 ends only at end of stream.
        while ((len = imageInputStream.read(buf)) > 0) {
            out.write(buf, 0, len);
        }

        // Takes ownership of imageInputStream: it is read to the end and closed here. context must
        // be non-null for a file to exist.
        imageInputStream.close();
        out.close();

        return temporaryFile;
    }

    /**
     * Loads, resizes and saves a temporary bitmap file from the Uri
     *
     * @param context the current context for getting access to the file system
     * @param uriUrl the URI of the file to save
     * @param maxDimension a maximum dimension for the new file, larger images will be resized and
     *                     saved at the larger dimension as max
     * @return the URI string of the created temporary file
     * @throws IOException if the file cannot be created
     */
    public static String saveTemporaryBitmap(Context context, String uriUrl, int maxDimension) throws IOException {
        Bitmap bitmap = ImageLoadUtil.getCorrectSizeBitmap(context, Uri.parse(uriUrl), maxDimension);
        if (bitmap == null) {
            Log.e(TAG, "ERROR LOADING BITMAP");
            throw new IOException("Unable to load bitmap from " + uriUrl);
        }
        File imageFile = createTemporaryFile(context);

        OutputStream fOut = new FileOutputStream(imageFile);
        // 100 means no compression, the lower you go, the stronger the compression
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
        fOut.flush();
        fOut.close();
        Uri imageUri = Uri.fromFile(imageFile);
        // Returns the file Uri string of a quality-100 JPEG in the cache directory.
        return imageUri.toString();
    }

    /**
     * Creates and returns the downloaded stickers directory.
     *
     * @return the correct compiled downloaded stickers directory
     * @throws CreateDirectoryException if the directory can't be created.
     */
    public static File getDownloadedStickersDirectory(String directory) throws CreateDirectoryException {
        // For a base of ".../files/AssetsFolder", the result is
        // ".../files/AssetsFolder/stickers/downloaded". Both levels are created when missing.
        File dir = new File(directory);

        if (!dir.exists()) {
            if (!dir.mkdirs()) {
                throw new CreateDirectoryException("Sprocket directory is unable to be created.");
            }
        }

        Log.d(TAG, String.format("Dir path: %s", dir.getPath()));

        File folder = new File(dir, DOWNLOADED_STICKER_DIRECTORY);

        if (!folder.exists()) {
            if (!folder.mkdirs()) {
                throw new CreateDirectoryException("Stickers directory is unable to be created.");
            }
        }

        Log.d(TAG, String.format("Custom Stickers path: %s", folder.getPath()));

        return folder;
    }

    private static File getDownloadedStickersDirectory(Context context) throws CreateDirectoryException {
        return getDownloadedStickersDirectory(getAssetFilePath(context));
    }

    public static void deleteAllDownloadedStickers(Context context) {
        try {
            File folder = getDownloadedStickersDirectory(context);
            if (folder.isDirectory()) {
                // Only plain files directly in the folder are deleted; subdirectories stay. Any
                // exception is logged, never thrown.
                for (File child : folder.listFiles()) {
                    if (child.isFile()) {
                        child.delete();
                    }
                }
            }
            Log.d("SPROCKET_LOG", "deleteAllDownloadedStickers:SUCCESS");
        } catch (Exception e) {
            Log.d("SPROCKET_LOG", "deleteAllDownloadedStickers:ERROR: " + e.toString());
        }
    }

    public static String getAssetFilePath(Context context) {
        // Same path as getAssetsFilesDir, returned as a string.
        return "" + String.format( "%s/%s", context.getFilesDir().getPath(), "AssetsFolder");
    }

    public static File getAssetsFilesDir(Context context) {
        String destPath = String.format("%s/%s", context.getFilesDir().getPath(), "AssetsFolder");
        return new File(destPath);
    }

    /**
     * Creates and returns the correct image output file.
     *
     * @return the correct compiled image output file
     * @throws CreateDirectoryException if the directory can't be created.
     */
    public static File createDownloadStickerFile(String path, String filePrefix) throws IOException {
        // Create an image file
        final File dir = getDownloadedStickersDirectory(path);
        // createTempFile needs a prefix of at least three characters and inserts random characters
        // before ".jpg", so repeated downloads with one prefix get distinct files. The file
        // already exists, empty, when this returns.
        File image = File.createTempFile(
                 filePrefix,  /* prefix */
                ".jpg",         /* suffix */
                dir      /* directory */
        );

        return image;
    }

    public static File createTemporaryFile(Context context) throws IOException {
        File outputFile = null;
        if (context != null) {
            // Each call creates a new empty file in the cache directory, which the system may
            // clear. A null context yields null, so callers must check.
            outputFile = File.createTempFile(
                    "shared_output_file"
                    , ".jpg",
                    context.getCacheDir());
        }

        return outputFile;
    }

    public static void deleteAllStickers(Context context) {
        // A null stickerId deletes every entry in the custom stickers directory.
        ImageFileUtil.deleteSticker(context, null);
    }

    public static void deleteSticker(Context context, String stickerId) {
        try {
            File dir = ImageFileUtil.getCustomStickersDirectory(context);
            if (dir != null && dir.exists()) {
                File file;
                String[] listOfFiles = dir.list();
                for (int i = 0; i < listOfFiles.length; i++) {
                    file = new File(dir, listOfFiles[i]);
                    //delete all sticker
                    if (stickerId == null) {
                        file.delete();
                    } else {
                        //delete a selected sticker
                        if (file.getName().contains(stickerId)) {
                            file.delete();
                        }
                    }
                }
            }
        } catch (CreateDirectoryException e) {
            e.printStackTrace();
        }
    }

    public static String getCustomStickerName(Context context) {
        // %08d zero-pads the number, so sticker 42 becomes CS00000042. Names stay ten characters
        // until the number passes 99999999.
        String stickerName = String.format(Locale.US, "CS%08d", getNextStickerNumber(context));
        Log.d("stickername", stickerName);
        return stickerName;
    }

    private static int getNextStickerNumber(Context context) {
        int stickerNumber = 1;

        if (StoreUtil.hasKey("SHARED_PREFERENCES_STICKER_SEQUENCE_KEY", context)) {
            // The first call finds no key and yields 1. After that, the stored value plus one is
            // returned and saved back, e.g. stored 5 gives 6.
            stickerNumber += StoreUtil.getValue("SHARED_PREFERENCES_STICKER_SEQUENCE_KEY", 1, context);
        }

        StoreUtil.savePair("SHARED_PREFERENCES_STICKER_SEQUENCE_KEY", stickerNumber, context);

        return stickerNumber;
    }

    // high only selects the name prefix; the random part that createTempFile adds keeps files
    // distinct.
    private static File createPhotoFixTemporaryFile(Context context, boolean high) throws IOException {

        String name = high ? "photofix_high_file" : "photofix_low_file";
        return File.createTempFile(
                name
                , ".jpg",
                context.getCacheDir());
    }

    public static File createPhotoFixTempImage(Context context, Bitmap bitmap, boolean high) throws IOException {
        File outputFile = createPhotoFixTemporaryFile(context, high);
        outputFile.deleteOnExit();
        storeBitmap(bitmap, outputFile);
        return outputFile;
    }

    private static void includeExifLocation(Location location, String path) {
        try {
            ExifInterface exif = new ExifInterface(path);

            double latitude = location.getLatitude();
            exif.setAttribute(ExifInterface.TAG_GPS_LATITUDE, convertToExifPosition(Math.abs(latitude)));
            // Exactly 0 falls to S (and W below). With a zero magnitude, the point is the same
            // either way.
            exif.setAttribute(ExifInterface.TAG_GPS_LATITUDE_REF, (latitude > 0) ? "N" : "S");

            double longitude = location.getLongitude();
            exif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE, convertToExifPosition(Math.abs(longitude)));
            exif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF, (longitude > 0) ? "E" : "W");

            // saveAttributes rewrites the file in place. Location.convert throws
            // IllegalArgumentException for NaN or out-of-range coordinates; it is caught with I/O
            // errors and only logged.
            exif.saveAttributes();
        } catch (IOException | IllegalArgumentException e) {
            Log.w("SPROCKET_LOG", "location exif failed ", e);
        }
    }

    private static void includeExifMarkerNotes(MakerNotes makerNotes, String path) {
        try {
            ExifInterface exif = new ExifInterface(path);

            Gson gson = new Gson();
            // The whole MakerNotes object is stored as a Gson JSON string in the maker note tag.
            String json = gson.toJson(makerNotes);
            exif.setAttribute(ExifInterface.TAG_MAKER_NOTE, json);

            exif.saveAttributes();
        } catch (IOException | IllegalArgumentException e) {
            Log.w("SPROCKET_LOG", "location exif failed ", e);
        }
    }

    private static String convertToExifPosition(double position) {

        String result = "";
        String positionString = Location.convert(position, Location.FORMAT_SECONDS);
        String[] splitPositionString = positionString.split(":");
        // Location.convert formats the seconds in the default locale, so the decimal separator may
        // be a dot or a comma; both are split on.
        String[] splitSecondsPartString = splitPositionString[2].split("[.,]");
        String seconds = "";
        int decimalPart = 1;

        if (splitSecondsPartString.length == 0) {
            seconds = splitPositionString[2];
        } else {
            seconds = splitSecondsPartString[0];

            if (splitSecondsPartString.length > 1) {
                int decimalMax = 2;
                StringBuilder decimalString = new StringBuilder();

                // Extra decimal digits are truncated, not rounded: 29.64912 keeps "64".
                for (int i = 0; i < decimalMax; i++) {
                    if (i < splitSecondsPartString[1].length()) {
                        decimalString.append(splitSecondsPartString[1].charAt(i));
                        decimalPart *= 10;
                    } else {
                        break;
                    }
                }

                seconds += decimalString.toString();
            }
        }

        // EXIF wants degrees, minutes and seconds as rationals. For 37.7749, convert gives
        // "37:46:29.64", which becomes "37/1,46/1,2964/100". Seconds keep at most two decimals, so
        // 29.6 gives "296/10" and 29 gives "29/1".
        result = splitPositionString[0] + "/1," + splitPositionString[1] + "/1," + seconds + "/" + decimalPart;

        return result;
    }

    public static File storeImagePhotoBooth(Context context, Bitmap image, File outputFile, boolean scanAsMedia)
            throws StoreImageException {
        return storeImagePhotoBooth(context, image, outputFile, new SaveImageConfig(scanAsMedia));
    }

    // Same as storeImage, except the bitmap is not recycled, so the caller still owns it.
    public static File storeImagePhotoBooth(final Context context,
                                            Bitmap image,
                                            File outputFile,
                                            SaveImageConfig config)
            throws StoreImageException {
        try {
            File file = outputFile != null ? outputFile : getOutputImageFile();

            FileOutputStream fos = new FileOutputStream(file);

            image.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.close();

            if (config.getScanAsMedia()) {
                scanAsMedia(context, file);
            }

            Log.d(TAG, "File Saved");

            if (config.getLocation() != null) {
                includeExifLocation(config.getLocation(), file.getAbsolutePath());
            }

            if (config.getMakerNotes() != null) {
                includeExifMarkerNotes(config.getMakerNotes(), file.getAbsolutePath());
            }

            return file;
        } catch (CreateDirectoryException e) {
            throw new StoreImageException(e);
        } catch (FileNotFoundException e) {
            throw new StoreImageException("File not found!", e);
        } catch (IOException e) {
            throw new StoreImageException("Error accessing file!", e);
        }
    }
}
