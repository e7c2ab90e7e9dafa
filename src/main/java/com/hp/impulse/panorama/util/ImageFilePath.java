/*
 * Resolves an image URI to a file path. getPath tries file URIs first, then document URIs by
 * provider authority, then plain content URIs, and getDataColumn queries the data column for the
 * provider lookups. Anything unresolved comes back as null: unknown authorities, non-primary
 * storage volumes, non-numeric download ids and failed queries.
 */
package com.hp.impulse.panorama.util;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

/**
 * Finds the file path behind an image URI: file URIs, media store URIs and the document URIs of
 * the external storage, downloads and media providers.
 */
public class ImageFilePath {

    public static String getPath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        if (DocumentsContract.isDocumentUri(context, uri)) {
            String documentId = DocumentsContract.getDocumentId(uri);
            // Document ids have the form "volume-or-type:rest"; e.g. "primary:DCIM/a.jpg" resolves
            // to the external storage directory plus "/DCIM/a.jpg", and "image:42" selects media
            // row 42.
            String[] split = documentId.split(":");
            switch (uri.getAuthority()) {
                case "com.android.externalstorage.documents":
                    if (split.length > 1 && "primary".equalsIgnoreCase(split[0])) {
                        return Environment.getExternalStorageDirectory() + "/" + split[1];
                    }
                    return null;
                case "com.android.providers.downloads.documents":
                    if (documentId.startsWith("raw:")) {
                        // A "raw:" id carries the path itself; "raw:/storage/x.jpg" gives
                        // "/storage/x.jpg".
                        return documentId.substring(4);
                    }
                    // Otherwise the id must be a number to append to the public downloads URI; any
                    // other id yields null.
                    try {
                        Uri contentUri = ContentUris.withAppendedId(
                                Uri.parse("content://downloads/public_downloads"), Long.parseLong(documentId));
                        return getDataColumn(context, contentUri, null, null);
                    } catch (NumberFormatException e) {
                        return null;
                    }
                case "com.android.providers.media.documents":
                    if (split.length < 2) {
                        return null;
                    }
                    Uri contentUri;
                    // Any type other than video or audio, including image, is looked up in the
                    // images table.
                    if ("video".equals(split[0])) {
                        contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                    } else if ("audio".equals(split[0])) {
                        contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                    } else {
                        contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                    }
                    // Matches the row whose _ID equals the part after the colon, passed as a bound
                    // argument.
                    return getDataColumn(context, contentUri, MediaStore.MediaColumns._ID + "=?", new String[]{split[1]});
                default:
                    return null;
            }
        }
        if ("content".equalsIgnoreCase(uri.getScheme())) {
            return getDataColumn(context, uri, null, null);
        }
        return null;
    }

    private static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        String[] projection = {MediaStore.MediaColumns.DATA};
        // try-with-resources closes the cursor; a null cursor or an empty result falls through to
        // null.
        try (Cursor cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));
            }
        } catch (Exception e) {
            Log.e("SPROCKET_LOG", "ImageFilePath:getDataColumn: " + e.getMessage());
        }
        return null;
    }
}
