/*
 * Static helpers for files and paths: hashing a file's bytes to an uppercase hex MD5 string,
 * reading text files, splitting path strings into name and extension, deleting files, and creating
 * empty timestamped files in a templates folder under the app cache. Resource-based helpers turn a
 * string resource into a default_ prefixed base name or build an android.resource Uri from a
 * resource id. The methods share no state: fileToMD5 feeds convertHashToString, getStringFromFile
 * feeds convertStreamToString, and createTemplateFile uses getTemplateDirectory.
 */
package com.hp.impulse.panorama.util;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Resources;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.hp.impulse.panorama.ApplicationController;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

/**
 * A class with utilities to do file operations such as generating a MD5 hash
 */
public abstract class FileUtil {

    /**
    Generates a MD5 hash from the file at the path passed in as an argument
    */
    public static String  fileToMD5(String filePath) {
        // Declared outside the try so the finally block can close the stream even when hashing
        // fails.
        InputStream inputStream = null;
        try {
            inputStream = new FileInputStream(filePath);
            byte[] buffer = new byte[1024];
            MessageDigest digest = MessageDigest.getInstance("MD5");
            int numRead = 0;
            // Reads in 1 KB chunks until read returns -1 at end of file; a read of 0 bytes is
            // skipped by the check below, so the digest covers exactly the file's bytes.
            while (numRead != -1) {
                    numRead = inputStream.read(buffer);
                    if (numRead > 0)
                       digest.update(buffer, 0, numRead);
            }
            byte [] md5Bytes = digest.digest();
            return convertHashToString(md5Bytes);
        } catch (Exception e) {
           // Any failure, such as a missing file or no MD5 provider, yields null instead of an
           // exception, so callers must check for null.
           return null;
        } finally {
                // Closing errors are swallowed so they never replace the hash already returned.
                if (inputStream != null) {
                   try {
                     inputStream.close();
                   } catch (Exception ex) {
                   }
                }
        }
    }

    private static String convertHashToString(byte[] md5Bytes) {
        String returnVal = "";
        for (int i = 0; i < md5Bytes.length; i++) {
            // Adding 0x100 forces three hex digits and substring(1) drops the leading 1, keeping a
            // leading zero: byte 0x0A gives 10+256=266, "10a", then "0a"; byte -1 masks to 255,
            // gives "1ff", then "ff". A 16-byte MD5 gives 32 characters.
            returnVal += Integer.toString( ( md5Bytes[i] & 0xff ) + 0x100, 16).substring( 1 );
        }
        return returnVal.toUpperCase();
    }

    /**
     * Converts a {@link List} of strings to a {@link List} of {@link Uri}.
     *
     * @param list string list
     * @return the converted list to Uri
     */
    public static ArrayList<Uri> getUrisFromStrings(@NonNull List<String> list) {
        ArrayList<Uri> gsonUris = new ArrayList<>();
        for (String gsonUri : list) {
            // One Uri per string, in the same order; strings are not validated, so malformed text
            // still yields a Uri.
            gsonUris.add(Uri.parse(gsonUri));
        }
        return gsonUris;
    }

    public static String convertStreamToString(InputStream is) throws Exception {
        // Decodes with the platform default charset.
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        StringBuilder sb = new StringBuilder();
        String line = null;
        // readLine strips line endings and a newline is re-added after every line, so "\r\n"
        // becomes "\n" and the result always ends in "\n" unless the stream is empty, which gives
        // "".
        while ((line = reader.readLine()) != null) {
            sb.append(line).append("\n");
        }
        // Closing the reader also closes the stream passed in.
        reader.close();
        return sb.toString();
    }

    public static String getStringFromFile(String filePath) throws Exception {
        File fl = new File(filePath);
        FileInputStream fin = new FileInputStream(fl);
        String ret = convertStreamToString(fin);
        //Make sure you close all streams.
        fin.close();
        return ret;
    }

    @Nullable
    public static String getFileExtension(@Nullable String filePathAndName) {
        if (filePathAndName != null && filePathAndName.length() > 0) {
            // A slash at index 0 is not stripped, but that does not change the extension found
            // below. Example: "dir.v2/photo.tar.gz" becomes "photo.tar.gz", so the dot in "dir.v2"
            // is not read as an extension.
            if (filePathAndName.lastIndexOf('/') > 0) {
                filePathAndName = filePathAndName.substring(filePathAndName.lastIndexOf('/') + 1, filePathAndName.length());
            }
            if (filePathAndName.lastIndexOf('.') < 0) {
                return null;
            } else {
                // Text after the last dot: "photo.tar.gz" gives "gz", "photo." gives an empty
                // string, and a name with no dot returns null above.
                return filePathAndName.substring(filePathAndName.lastIndexOf('.') + 1, filePathAndName.length());
            }
        } else {
            return null;
        }
    }

    @Nullable
    public static String getFileName(@Nullable String filePathAndName) {
        if (filePathAndName != null) {
            if (filePathAndName.lastIndexOf('/') < 0) {
                return filePathAndName;
            } else {
                // "a/b/c.png" gives "c.png"; a path ending in a slash gives an empty string.
                return filePathAndName.substring(filePathAndName.lastIndexOf('/') + 1, filePathAndName.length());
            }
        } else {
            return null;
        }
    }

    @Nullable
    public static String getFileNameWithoutExtension(@Nullable String filePathAndName) {
        String filename = getFileName(filePathAndName);
        // The bare name is used only to reject null or empty names such as "dir/"; the cut below
        // is made on the full path, so "dir/pic.png" returns "dir/pic".
        if (!TextUtils.isEmpty(filename)) {
            int position = filePathAndName.lastIndexOf(".");
            // A dot at index 0, as in ".hidden", is treated as no extension and the input is
            // returned unchanged.
            if (position > 0) {
                return filePathAndName.substring(0, position);

            } else {
                return filePathAndName;
            }

        } else {
            return null;
        }
    }

    public static void deleteFile(@NonNull String path) {
        File fileToDelete = new File(path);
        if (fileToDelete.exists()) {
            // The result of delete is ignored, so a failed deletion is silent; a missing path is a
            // no-op.
            fileToDelete.delete();
        }
    }

    @NonNull
    public static String concatDefaultPrefixAndRemoveExtension(Context context, int resourceId) {
        // The resource string is treated as a file name: "sticker.png" gives "default_sticker".
        return "default_".concat(FileUtil.getFileNameWithoutExtension(
                context.getResources().getString(resourceId)));
    }

    @NonNull
    public static String concatDefaultStickersPrefixAndRemoveExtension(Context context, int resourceId,
                                                                       String prefix) {
        // Same as above with "__" and the prefix appended: "heart.png" with prefix "a" gives
        // "default_heart__a".
        return "default_".concat(FileUtil
                .getFileNameWithoutExtension(context.getResources().getString(resourceId))
                .concat("__")
                .concat(prefix));
    }

    /**
     * Creates a {@link File} with a generated timestamp in its name.
     *
     * @return the {@link File} created
     */
    @NonNull
    public static File createTemplateFile(@NonNull Context context) throws IOException {
        File templatesDir = getTemplateDirectory(context);
        if (!templatesDir.exists()) {
            // The result of mkdirs is ignored; if the folder cannot be made, createNewFile below
            // throws IOException.
            templatesDir.mkdirs();
        }
        // The millisecond timestamp names each file; an existing file with the same name is
        // deleted so the caller gets a new empty file.
        File file = new File(templatesDir, "staveState" + System.currentTimeMillis() + ".pesdk");
        if (file.exists()) {
            file.delete();
        }
        file.createNewFile();
        return file;
    }

    /**
     * Returns a {@link File} corresponding to the templates directory.
     *
     * @return the {@link File} created
     */
    @NonNull
    public static File getTemplateDirectory(@NonNull Context context) {
        File cacheDir = context.getCacheDir();
        // The folder sits under the app cache, which the system may clear; this only describes the
        // File and does not create it.
        return new File(cacheDir, "SprocketTemplates");
    }
    public static Uri getUriToResource(int resource) throws Resources.NotFoundException {
        Resources res = ApplicationController.getApplicationContextResources();
        return Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://"
                + res.getResourcePackageName(resource)
                + '/' + res.getResourceTypeName(resource)
                + '/' + res.getResourceEntryName(resource));
    }
}
