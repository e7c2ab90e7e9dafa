/*
 * Reads EXIF metadata from a path or URI. The private open helper picks how to open the image by
 * its URI scheme, and the public methods read fields from the resulting ExifInterface. Any read
 * failure is logged and becomes null or ORIENTATION_UNDEFINED instead of reaching the caller. The
 * one-argument extractExifInformation and getImageRotation fall back to the application context.
 * rotateBitmap checks only that the JPEG decodes and leaves the turning to BitmapUtils.
 */
package com.hp.impulse.panorama.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import androidx.exifinterface.media.ExifInterface;

import com.hp.impulse.panorama.ApplicationController;

import java.io.IOException;
import java.io.InputStream;

/**
 * Reads the EXIF fields the app uses: orientation, exposure, ISO, GPS position and the maker note
 * (where the app keeps its own JSON, see ImageFileUtil).
 */
public class ExifUtil {

    /**
     * Plain holder filled by extractExifInformation; latitude and longitude mean something only
     * when hasPosition is true, and otherwise stay 0.
     */
    public static class ExifData {
        public String exposureTime;
        public int iso;
        public boolean hasPosition;
        public float latitude;
        public float longitude;
        public String makerNote;
    }

    public static ExifData extractExifInformation(String imagePath) {
        return extractExifInformation(imagePath, ApplicationController.getApplicationControlerContext());
    }

    /**
     * @param imagePath a file path, or a file or content URI
     * @param context   resolves content URIs; with null the application context is used
     * @return null when the image cannot be read
     */
    public static ExifData extractExifInformation(String imagePath, Context context) {
        if (imagePath == null) {
            return null;
        }
        try {
            ExifInterface exif = open(imagePath, context);
            ExifData data = new ExifData();
            // null when the tag is absent.
            data.exposureTime = exif.getAttribute(ExifInterface.TAG_EXPOSURE_TIME);
            // Defaults to 0 when the tag is missing or not a number.
            data.iso = exif.getAttributeInt(ExifInterface.TAG_PHOTOGRAPHIC_SENSITIVITY, 0);
            float[] latLong = new float[2];
            // getLatLong fills the array and returns false when there is no usable GPS data,
            // leaving both coordinates at 0.
            data.hasPosition = exif.getLatLong(latLong);
            if (data.hasPosition) {
                data.latitude = latLong[0];
                data.longitude = latLong[1];
            }
            data.makerNote = exif.getAttribute(ExifInterface.TAG_MAKER_NOTE);
            return data;
        } catch (IOException | RuntimeException e) {
            Log.e("SPROCKET_LOG", "ExifUtil:extractExifInformation: " + e.getMessage());
            return null;
        }
    }

    /**
     * @return the EXIF orientation (ExifInterface.ORIENTATION_*), ORIENTATION_UNDEFINED when the
     * image cannot be read
     */
    public static int getImageRotation(Uri imageUri) {
        if (imageUri == null) {
            return ExifInterface.ORIENTATION_UNDEFINED;
        }
        try {
            // The URI is turned back into a string so that open can parse it again and choose by
            // scheme.
            return open(imageUri.toString(), ApplicationController.getApplicationControlerContext())
                    .getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
        } catch (IOException | RuntimeException e) {
            Log.e("SPROCKET_LOG", "ExifUtil:getImageRotation: " + e.getMessage());
            return ExifInterface.ORIENTATION_UNDEFINED;
        }
    }

    /**
     * Decodes a JPEG and turns it upright as its EXIF orientation says.
     */
    public static Bitmap rotateBitmap(byte[] jpegData) throws IOException {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        // Reads only the size and allocates no pixels; data that cannot be decoded leaves the
        // width and height non-positive, which the next check turns into an IOException.
        BitmapFactory.decodeByteArray(jpegData, 0, jpegData.length, bounds);
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            throw new IOException("Image cannot be decoded");
        }
        return BitmapUtils.rotateBitmap(jpegData, 0, 0, bounds.outWidth, bounds.outHeight);
    }

    private static ExifInterface open(String image, Context context) throws IOException {
        Uri uri = Uri.parse(image);
        String scheme = uri.getScheme();
        // No scheme means a plain path such as /sdcard/a.jpg, which is opened as a file.
        if (scheme == null) {
            return new ExifInterface(image);
        }
        if ("file".equalsIgnoreCase(scheme)) {
            return new ExifInterface(uri.getPath());
        }
        if (context == null) {
            context = ApplicationController.getApplicationControlerContext();
        }
        // Any other scheme, such as content, goes through the content resolver. The stream is
        // closed on return, after the ExifInterface constructor has read the attributes from it.
        try (InputStream stream = context.getContentResolver().openInputStream(uri)) {
            if (stream == null) {
                throw new IOException("No stream for " + image);
            }
            return new ExifInterface(stream);
        }
    }
}
