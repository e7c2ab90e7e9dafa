/*
 * Fills capture time, GPS position and, for images, exposure settings on an ImageData from the
 * file's own metadata. Videos are read with MediaMetadataRetriever through extractVideoMetadata,
 * which parses the date and a signed latitude/longitude string. Still images go through ExifUtil.
 * Time and position already on the ImageData are kept, so file metadata only supplies what is
 * missing. Exposure time and ISO are overwritten for images whenever EXIF extraction succeeds.
 */
package com.hp.impulse.panorama.util;

import android.media.MediaMetadataRetriever;
import android.net.Uri;

import com.hp.impulse.panorama.imagesource.ImageData;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MetadataUtil {
    private static final String TAG = MetadataUtil.class.getName();

    /**
     * Fields stay null when the value is absent or could not be parsed.
     */
    public static class Metadata {
        public Long creationTime;
        public Float latitude, longitude;
    }

    public static Metadata extractVideoMetadata(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        Metadata metadata = new Metadata();

        try {
            retriever.setDataSource(Uri.parse(path).getPath());
        } catch (Exception e) {
            Log.e(TAG, "extractVideoMetadata", e);
            releaseRetriever(retriever);
            return metadata;
        }

        // Date and location are read in separate try blocks, so a bad date does not prevent the
        // location from being read.
        try {
            String creationTime = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DATE);
            if (creationTime != null) metadata.creationTime = parseDate(creationTime);
        } catch (Exception e) {
            Log.e(TAG, "extractVideoMetadata", e);
        }

        try {
            String locationString = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_LOCATION);
            if (locationString != null) {
                float[] latLon = parseLatLon(locationString);
                if (latLon != null) {
                    metadata.latitude = latLon[0];
                    metadata.longitude = latLon[1];
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "extractVideoMetadata", e);
        }

        releaseRetriever(retriever);
        return metadata;
    }

    private static void releaseRetriever(MediaMetadataRetriever retriever) {
        try {
            retriever.release();
        } catch (Exception e) {
            Log.e(TAG, "releaseRetriever", e);
        }
    }

    private static float[] parseLatLon(String location) {
        
        // Expects two signed decimals back to back. For example, "+37.4219-122.0841/" gives
        // 37.4219 and -122.0841, and a trailing altitude such as "+010.0" is ignored because only
        // the first two groups are read. Input without two adjacent signed numbers gives null.
        Pattern pattern = Pattern.compile("([\\+\\-][0-9\\.]+)([\\+\\-][0-9\\.]+)");
        Matcher matcher = pattern.matcher(location);
        if (matcher.find()) {
            float[] latLon = new float[2];
            // A group such as "+1.2.3" matches the pattern but makes Float.valueOf throw. The
            // caller's catch then leaves the position unset.
            latLon[0] = Float.valueOf(matcher.group(1));
            latLon[1] = Float.valueOf(matcher.group(2));
            return latLon;
        }
        return null;
    }

    private static Long parseDate(String datestring) {
        // try a few different date formats
        try {
            // For example "20170412T153000". parse(String) accepts a matching prefix, so a
            // trailing suffix such as ".000Z" is ignored and the time is read in UTC.
            SimpleDateFormat utcFormat = new SimpleDateFormat("yyyyMMdd'T'HHmmss", Locale.getDefault());
            utcFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
            return utcFormat.parse(datestring).getTime();
        } catch(Exception e1) {
            Log.w(TAG, "error parsing date: ", e1);
        }
        try {
            // Fallback for space-separated dates such as "2017 04 12", read as midnight in the
            // device's default time zone rather than UTC.
            return new SimpleDateFormat("yyyy MM dd", Locale.getDefault()).parse(datestring).getTime();
        } catch(Exception e2) {
            Log.e(TAG, "error parsing date: ", e2);
        }
        // Returns null when neither format fits, leaving creationTime unset.
        return null;
    }

    public static void fillMetadata(ImageData imageData) {
        if (imageData.isVideo && imageData.videoUri != null) {
            Metadata metadata = extractVideoMetadata(imageData.videoUri);
            // A time of 0 is treated as unknown, and only then does the video date replace it.
            if (imageData.getTimeInMillis() == 0 && metadata.creationTime != null)
                imageData.setTimeInMillis(metadata.creationTime);
            // Position is copied only when both coordinates were parsed and the item has no
            // position yet.
            if (!imageData.hasPosition && metadata.latitude != null && metadata.longitude != null) {
                imageData.latitude = metadata.latitude;
                imageData.longitude = metadata.longitude;
                imageData.hasPosition = true;
            }
        } else {
            String imagePath = imageData.getImageUri();
            if (imagePath == null) return;

            try {
                ExifUtil.ExifData exif = ExifUtil.extractExifInformation(imagePath);
                // Exposure time arrives as text, and null or empty text becomes 0. Text that
                // cannot be parsed throws, which skips the ISO and position updates below.
                imageData.exposureTime = (exif.exposureTime == null || exif.exposureTime.isEmpty()) ? 0 : Float.parseFloat(exif.exposureTime);
                imageData.iso = exif.iso;
                // When no position is set, the EXIF values are copied even if EXIF has none; in
                // that case hasPosition stays false.
                if (!imageData.hasPosition) {
                    imageData.hasPosition = exif.hasPosition;
                    imageData.latitude = exif.latitude;
                    imageData.longitude = exif.longitude;
                }
            } catch (Exception e) {
                Log.e(TAG, "Exception extraction Exif tags", e);
            }
        }
    }
}
