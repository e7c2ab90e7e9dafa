/*
 * Stands in for the MediaStore provider under its authority, backed by one in-memory SQLite table
 * named files. insert stamps each row with a media_type taken from the Uri, and query narrows the
 * table to images or video by that column and, when the Uri ends in one, to a single _id. delete
 * and update apply their selection to the whole table. addPhoto writes a real JPEG, inserts its
 * metadata and registers a stream that reads the file behind the returned Uri, while
 * openPreviewOfPhoto starts the preview activity on the file Uri of a photo kept in the cache.
 */
package com.hp.impulse.panorama;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.exifinterface.media.ExifInterface;

import com.hp.impulse.panorama.activity.PreviewActivity;
import com.hp.impulse.panorama.imagesource.ImageData;
import com.hp.impulse.panorama.util.PreviewUtil;

import org.robolectric.Robolectric;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.List;

import javax.imageio.ImageIO;

/**
 * What a phone gives an app: the MediaStore provider ("media"), one SQL table of files answered through the
 * files, images and video collections as the platform answers them (Robolectric's own fake keeps no media_type,
 * which every gallery query selects on), and real JPEG files behind the _data paths and the content Uris.
 */
public class PhoneMedia extends ContentProvider {

    /**
     * Created in onCreate and held only in memory, so each newly created provider starts empty.
     */
    private SQLiteDatabase db;

    public static void install() {
        // Registers the provider under the MediaStore authority, so content resolver calls for
        // media Uris reach it.
        Robolectric.setupContentProvider(PhoneMedia.class, MediaStore.AUTHORITY);
    }

    /**
     * Opens the preview of a small photo kept in the app's cache, as the gallery opens a picked photo.
     */
    public static PreviewActivity openPreviewOfPhoto(Context context) throws Exception {
        // A 120×80 blue bitmap is compressed into the cache, so the preview has real JPEG bytes to
        // decode.
        Bitmap bitmap = Bitmap.createBitmap(120, 80, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        File file = new File(context.getCacheDir(), "photo.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The plain activity only supplies the context that buildPreviewIntent needs.
        Activity from = Robolectric.setupActivity(Activity.class);
        // setup takes the activity through create, start and resume before it is returned.
        return Robolectric.buildActivity(PreviewActivity.class,
                PreviewUtil.buildPreviewIntent(from, new ImageData(Uri.fromFile(file).toString(), "1"))).setup().get();
    }

    /**
     * Writes a small JPEG (with a GPS position when latLong is given) into dir/bucket and adds it to the
     * media store as the platform scanner would.
     */
    public static Uri addPhoto(android.content.Context context, File dir, String bucket, String name,
                               long modifiedSeconds, double[] latLong) throws Exception {
        File folder = new File(dir, bucket);
        folder.mkdirs();
        File file = new File(folder, name);
        // A black 64×48 image, matching the WIDTH and HEIGHT values stored below.
        ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", file);
        if (latLong != null) {
            // EXIF is rewritten in place once the JPEG exists, so the GPS tags end up in the same
            // file that _data points to.
            ExifInterface exif = new ExifInterface(file.getAbsolutePath());
            exif.setLatLong(latLong[0], latLong[1]);
            exif.saveAttributes();
        }
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, name);
        values.put(MediaStore.MediaColumns.SIZE, file.length());
        values.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg");
        // The bucket id is the hash of the folder path, so photos in the same folder share a
        // bucket.
        values.put(MediaStore.MediaColumns.BUCKET_ID, folder.getAbsolutePath().hashCode());
        values.put(MediaStore.MediaColumns.BUCKET_DISPLAY_NAME, bucket);
        // DATE_ADDED and DATE_MODIFIED take seconds while DATE_TAKEN takes milliseconds: 1000
        // seconds is stored as 1000 and 1000 and 1000000.
        values.put(MediaStore.MediaColumns.DATE_ADDED, modifiedSeconds);
        values.put(MediaStore.MediaColumns.DATE_MODIFIED, modifiedSeconds);
        values.put(MediaStore.MediaColumns.DATE_TAKEN, modifiedSeconds * 1000);
        values.put(MediaStore.MediaColumns.WIDTH, 64);
        values.put(MediaStore.MediaColumns.HEIGHT, 48);
        // Inserting through the images collection makes insert tag the row as an image, and the
        // returned Uri ends in the new _id.
        Uri uri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        // Opening the content Uri reads the file, as the platform provider serves it.
        shadowOf(context.getContentResolver()).registerInputStreamSupplier(uri, () -> {
            try {
                return new FileInputStream(file);
            } catch (FileNotFoundException e) {
                // The supplier can't throw a checked exception, so a missing file surfaces as
                // IllegalStateException.
                throw new IllegalStateException(e);
            }
        });
        return uri;
    }

    @Override
    public boolean onCreate() {
        // A null path gives a database that exists only in memory.
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT, _display_name TEXT,"
                + " _size INTEGER, mime_type TEXT, media_type INTEGER, bucket_id TEXT, bucket_display_name TEXT,"
                + " date_added INTEGER, date_modified INTEGER, datetaken INTEGER, width INTEGER, height INTEGER)");
        return true;
    }

    /** content://media/external/{file|images/media|video/media}[/id] */
    private static String table(Uri uri) {
        List<String> path = uri.getPathSegments();
        if (path.size() > 1 && path.get(1).equals("images")) return "(SELECT * FROM files WHERE media_type=1)";
        if (path.size() > 1 && path.get(1).equals("video")) return "(SELECT * FROM files WHERE media_type=3)";
        // Any other Uri, including the files collection, reads every row.
        return "files";
    }

    private static String id(Uri uri) {
        String last = uri.getLastPathSegment();
        // Only an all-digit last segment counts as an id: …/images/media/5 gives 5, while
        // …/images/media gives null.
        return last != null && last.matches("\\d+") ? last : null;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
        builder.setTables(table(uri));
        // id returns digits only, so the id goes into the WHERE clause as a number literal,
        // alongside the caller's selection.
        if (id(uri) != null) builder.appendWhere("_id=" + id(uri));
        return builder.query(db, projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // The media type follows the Uri: any path segment named video marks a video, and
        // everything else is an image.
        values.put(MediaStore.Files.FileColumns.MEDIA_TYPE, uri.getPathSegments().contains("video")
                ? MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO : MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE);
        // Returns the insert Uri with the new row id appended; a failed insert gives an id of -1.
        return ContentUris.withAppendedId(uri, db.insert("files", null, values));
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // Like update, delete ignores the Uri, so the selection alone picks rows from the whole
        // table.
        return db.delete("files", selection, selectionArgs);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return db.update("files", values, selection, selectionArgs);
    }
}
