/*
 * Resolves the file path of an image or video thumbnail by querying the MediaStore thumbnail
 * tables. The three public lookups differ only in the table and the column they filter on, and
 * each delegates to one private query that returns the DATA value of the first matching row, or
 * null. getThumbnailPathFromID chains these lookups: for images it tries the thumbnail's own ID,
 * then the image ID, then a path supplied by the caller; for videos it tries only the video ID.
 */
package com.hp.impulse.panorama.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

public class ThumbnailMediaUtils {
    private static final String TAG = "ThumbnailMediaUtils";
    private static final String URI_FORMAT = "file://%s";

    /**
     * Returns null without querying when any argument is null. The id is bound through
     * selectionArgs against the selection filterColumn=? rather than concatenated into it. An
     * exception from the query is logged and becomes null, and the finally block closes whatever
     * cursor was opened.
     */
    private static String getThumbNailFromId(final Context context, final Uri contentUri, final String[] columns, final String filterColumn, final String  id) {
        String returnValue = null;
        Cursor cursor = null;
        if(context==null || contentUri==null || columns==null || filterColumn==null || id==null) {
            Log.d(TAG, "Context, Source, Columns, Filter or ID are null");
            return null;
        }

        try {
            cursor = context.getContentResolver().query(contentUri, columns, filterColumn + "=?", new String[]{id}, null);
            if (cursor!=null && cursor.getCount()>0) {
                cursor.moveToFirst();
                // Index 0 is the first projected column, so callers must list the wanted column
                // first; when several rows match, only the first is read.
                returnValue = cursor.getString(0);
            }
        } catch (Exception e) {
            Log.e(TAG, "Exception at getThumbNailFromId", e);
        } finally {
            if(cursor!=null) {
                cursor.close();
            }
        }
        return returnValue;
    }

    public static String getVideoThumbnailPathFromVideoID(final Context context, final String videoId) {
        return getThumbNailFromId(context, android.provider.MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI,
                new String[] {android.provider.MediaStore.Video.Thumbnails.DATA},
                android.provider.MediaStore.Video.Thumbnails.VIDEO_ID, videoId);
    }

    public static String getImageThumbnailPathFromImageID(final Context context, final String imageID) {
        return getThumbNailFromId(context, android.provider.MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI,
                new String[] {android.provider.MediaStore.Images.Thumbnails.DATA},
                android.provider.MediaStore.Images.Thumbnails.IMAGE_ID, imageID);
    }

    public static String getImageThumbnailPathFromThumbnailID(final Context context, final String thumbnailID) {
        return getThumbNailFromId(context, android.provider.MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI,
                new String[] {android.provider.MediaStore.Images.Thumbnails.DATA},
                android.provider.MediaStore.Images.Thumbnails._ID, thumbnailID);
    }

    /**
     * Each image step returns as soon as it yields a path, so if thumbnailId finds no row but
     * dataId does, the image-ID result wins and rescueThumbnailPath is not used. Any media type
     * other than image or video returns null.
     */
    public static String getThumbnailPathFromID(final Context context, final String thumbnailId, final String rescueThumbnailPath, final String dataId, final int mediaType) {
        String thumbnailPath = null;
        if (mediaType == MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE) {
            if (thumbnailId != null) {
                // First try to look up the thumbnail by its own ID.
                thumbnailPath = getImageThumbnailPathFromThumbnailID(context, thumbnailId);
                if (thumbnailPath != null) {
                    return thumbnailPath;
                }
            }
            if (dataId != null) {
                // Then look it up by the ID of the image it belongs to.
                thumbnailPath = getImageThumbnailPathFromImageID(context, dataId);
                if (thumbnailPath != null) {
                    return thumbnailPath;
                }
            }
            // Fall back to the given path.
            if (rescueThumbnailPath != null) {
                thumbnailPath = rescueThumbnailPath;
            }
        } else if (mediaType == MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO) {
            if (dataId != null) {
                // Videos have no thumbnail-ID or fallback step, so thumbnailId and
                // rescueThumbnailPath play no part here.
                thumbnailPath = getVideoThumbnailPathFromVideoID(context, dataId);
            }
        } else {
            Log.d(TAG, "No media type was informed. returning null");
        }
        return thumbnailPath;
    }
}
