/*
 * Picks a few photos from the device's media store to suggest for printing, keeping only images
 * whose EXIF data has a GPS position or, when the geocoder algorithm is enabled, a position the
 * Geocoder can name. The asynchronous getRecommendedPhotos starts a worker thread that runs the
 * synchronized overload. That overload checks photo count and storage permission, builds a
 * media-store cursor, filters it by EXIF, and hands a random sample to the listener. The filtered
 * list and the cursor live in static fields, so later calls reuse them until clearCache. init must
 * run first, because every query and feature check reads the static context it sets.
 */
package com.hp.impulse.panorama.services;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;

import androidx.core.content.ContentResolverCompat;

import com.hp.impulse.panorama.controller.FeaturesController;
import com.hp.impulse.panorama.imagesource.ImageData;
import com.hp.impulse.panorama.util.ExifUtil;
import com.hp.impulse.panorama.util.Log;
import com.hp.impulse.panorama.util.PermissionUtil;
import com.hp.impulselib.exception.SprocketException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.TimeUnit;

public class RecommendForPrintService {

    public static final int MIN_NUMBER_OF_PHOTOS = 100;
    private static final String RULE_1 = "rule 1";

    /**
     * 7 days in milliseconds is 604,800,000. For ONE_SEASON, 90*24*60*60 is 7,776,000 and still
     * fits in an int. The trailing L makes the last multiplication long, giving 7,776,000,000,
     * which is past the int maximum of 2,147,483,647.
     */
    private static final long ONE_WEEK = 7 * 24 * 60 * 60 * 1000L;
    private static final long ONE_SEASON = 90 * 24 * 60 * 60 * 1000L;

    private static final String SELECT_IMG_ONLY = String.format("%s=%s ",
            MediaStore.Files.FileColumns.MEDIA_TYPE,
            MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE);

    /**
     * Selects media modified in the last 14 days. MediaStore DATE_MODIFIED is in seconds, so the
     * millisecond cutoff is converted to seconds. Like the other static selections, it is computed
     * once when the class loads, so the cutoff is relative to that moment.
     */
    private static final String SELECT_TAKEN_IN_WEEKS =
            String.format("%s>%s ",
                    MediaStore.Files.FileColumns.DATE_MODIFIED,
                    TimeUnit.SECONDS.convert(
                            System.currentTimeMillis() - ONE_WEEK * 2,
                            TimeUnit.MILLISECONDS));

    /**
     * Together with SELECT_EARLIER_THAN_180_DAYS, this forms a window of photos modified between
     * 90 and 180 days ago, which is used on the retry pass.
     */
    private static final String SELECT_OLDER_THAN_90_DAYS =
            String.format("%s<%s ",
                    MediaStore.Files.FileColumns.DATE_MODIFIED,
                    TimeUnit.SECONDS.convert(
                            System.currentTimeMillis() - ONE_SEASON,
                            TimeUnit.MILLISECONDS));

    private static final String SELECT_EARLIER_THAN_180_DAYS =
            String.format("%s>%s ",
                    MediaStore.Files.FileColumns.DATE_MODIFIED,
                    TimeUnit.SECONDS.convert(
                            System.currentTimeMillis() - ONE_SEASON * 2,
                            TimeUnit.MILLISECONDS));

    /**
     * Set through init on the singleton but stored statically, so every query, feature check and
     * Geocoder built here uses the last context passed in.
     */
    private static Context context;
    /**
     * The filtered photos. An empty list means nothing has been computed yet, so the next request
     * rebuilds it.
     */
    private static List<ImageData> cachedRecommendedList = new ArrayList<>();
    /**
     * Kept open across calls. initializeCursor only queries again when this is null, and the
     * filters move it forward to its end.
     */
    private static Cursor cachedCursor = null;

    public static RecommendForPrintService getInstance() {
        return SyncSingleton.INSTANCE;
    }

    /**
     * Warms the cache in the background with no listener, so a later request can take the cached
     * branch.
     */
    public void init(Context context) {
        this.context = context;
        getRecommendedPhotos(null);
    }

    /**
     * After this, the next request queries the media store again and refilters it.
     */
    public void clearCache() {
        cachedRecommendedList = new ArrayList<>();
        cachedCursor = null;
        Log.d("SPROCKET_LOG","RecommendForPrint :: clearCache");
    }

    /**
     * Returns at once. The listener is called later on the new worker thread, not on the caller's
     * thread.
     */
    public void getRecommendedPhotos(final RecommendForPrintListener listener) {

        Runnable getRecommendedPhotos = new Runnable() {
            @Override
            public void run() {
                getRecommendedPhotos(listener, false);
            }
        };

        new Thread(getRecommendedPhotos).start();
    }

    /**
     * Synchronized on the singleton, so concurrent requests take turns. The retry below calls this
     * method again on the same thread, which already holds the lock.
     */
    public synchronized void getRecommendedPhotos(
            final RecommendForPrintListener listener,
            boolean includeOlderPhotos) {

        // The return sits inside the listener check. With a null listener, as in init, execution
        // goes on to build the cache anyway.
        if (!hasMinimumPhotos() || !PermissionUtil.isStorageAllowed(context)) {

            Log.d("SPROCKET_LOG","RecommendForPrint :: onNoEnoughImagesToRecommend");
            if (listener != null) {
                listener.onNoEnoughImagesToRecommend();
                return;
            }
        }

        if (cachedRecommendedList == null || cachedRecommendedList.isEmpty()) {

            // The named-location filter needs a Geocoder backend, so without one there is nothing
            // to recommend.
            if(FeaturesController.get().isGeocoderAlgorithm(context) && !Geocoder.isPresent()){
                Log.d("SPROCKET_LOG","RecommendForPrint :: onNoEnoughImagesToRecommend:: Geocoder is not present");
                if (listener != null) {
                    listener.onNoEnoughImagesToRecommend();
                }
                return;
            }

            if (!initializeCursor(listener, includeOlderPhotos)) {
                if (listener != null) {
                    listener.onRecommendError(
                            new SprocketException("Error to retrieve recommended photos"));
                }
                return;
            }

            // The Geocoder path makes one reverse-geocode call per photo that is scanned, while
            // the plain path only checks that EXIF has a position.
            if(FeaturesController.get().isGeocoderAlgorithm(context)) {
                cachedRecommendedList = filterPhotosWithNamedLocation(cachedCursor);
            }else{
                cachedRecommendedList = filterPhotosWithLocation(cachedCursor);
            }

            List<ImageData> randomPhotosToRecommend =
                    getRandomPhotos(
                            cachedRecommendedList, FeaturesController.get().getNumberOfPhotosToRecommend(context));

            Log.d("SPROCKET_LOG","RecommendForPrint :: onRecommendSuccess :: randomPhotosToRecommend.size() ::"
                    + randomPhotosToRecommend.size());

            if (listener != null) {
                // An empty result on the first pass (includeOlderPhotos false) triggers one retry
                // that also takes in the 90–180-day window. An empty second pass reports an error.
                // The retry only happens when a listener is present.
                if(cachedRecommendedList.size() > 0) {
                    listener.onRecommendSuccess(randomPhotosToRecommend);
                } else {
                    if (includeOlderPhotos) {
                        listener.onRecommendError(
                                new SprocketException("No photos to recommend"));
                    } else {
                        // The first pass has read the cached cursor to its end; the retry queries again.
                        cachedCursor = null;
                        getRecommendedPhotos(
                                listener,
                                true);
                    }
                }
            }
        } else {
            // Cache hit: each call draws a fresh random sample from the same filtered list, so
            // repeated calls can suggest different photos.
            List<ImageData> randomPhotosToRecommend =
                    getRandomPhotos(
                            cachedRecommendedList,
                            FeaturesController.get().getNumberOfPhotosToRecommend(context));
            Log.d("SPROCKET_LOG","RecommendForPrint :: onRecommendSuccess :: randomPhotosToRecommend.size() :: "
                    + randomPhotosToRecommend.size());
            if (listener != null) {
                listener.onRecommendSuccess(randomPhotosToRecommend);
            }
        }
    }

    /**
     * Queries every image with no date filter and compares the count with the feature-configured
     * minimum. The cursor is closed here. Any exception, including a failed query, counts as not
     * enough photos.
     */
    private boolean hasMinimumPhotos(){
        try {
            Cursor cursor = getCursor(false, false);

            try {
                return (cursor != null
                        && cursor.getCount() >= FeaturesController.get().getMinPhotosRequired(context));
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }catch(Exception e){
            Log.d("SPROCKET_LOG","RecommendForPrint :: onRecommendError");
            return false;
        }
    }

    /**
     * A feature flag can force this to fail, which surfaces as onRecommendError. The flag is
     * passed to getCursor as its season-window argument.
     */
    private boolean initializeCursor(RecommendForPrintListener listener,
                                     boolean includePhotosOlderThanWeek) {

        if (FeaturesController.get().isTriggerRecommendError(context)) {
            Log.d("SPROCKET_LOG","RecommendForPrint :: isTriggerRecommendError");
            return false;
        }

        try {
            if (cachedCursor == null) {
                cachedCursor = getCursor(true, includePhotosOlderThanWeek);
            }

            return true;

        }catch (Exception e){
            Log.d("SPROCKET_LOG","RecommendForPrint :: Error to initialize cursor");
            return false;
        }
    }

    /**
     * When the list has no more than count photos, the list itself is returned, not a copy.
     * Otherwise random indices are drawn until count distinct photos are collected. A repeated
     * index yields the same object, so contains rejects it. For example, with 10 photos and count
     * 3, drawing 4, 4, 7, 1 keeps 4, 7 and 1.
     */
    private List<ImageData> getRandomPhotos(List<ImageData> photos, int count){

        if (photos.size() <= count) {
            return photos;
        }

        List<ImageData> randomPhotos = new ArrayList<>();

        Random rand = new Random();
        int max = photos.size() - 1;

        count = Math.min(count, photos.size());

        while(randomPhotos.size() < count) {
            int numRandom = rand.nextInt(max);
            ImageData photo = photos.get(numRandom);
            if(!randomPhotos.contains(photo)) {
                randomPhotos.add(photos.get(numRandom));
                Log.d("SPROCKET_LOG","RecommendForPrint :: getRandomPhotos :: numRandom :: " + numRandom);
            }
        }

        return randomPhotos;
    }

    private List<ImageData> filterPhotosWithLocation(Cursor cursor){

        List<ImageData> photos = new ArrayList<>();

        int columnIndex = cursor.getColumnIndex(MediaStore.Files.FileColumns.DATA);
        long startTime = System.currentTimeMillis();

        // Scan the cursor for at most two seconds
        while(cursor.moveToNext() && (System.currentTimeMillis() <= (startTime + 2000L))){

            String imagePath = cursor.getString(columnIndex);
            ExifUtil.ExifData exif = ExifUtil.extractExifInformation(imagePath);

            if(exif != null && exif.hasPosition) {
                photos.add(createBasicImageData(imagePath));
            }
        }

        Log.d("SPROCKET_LOG","RecommendForPrint :: filterPhotosWithLocation :: filter finished :: size"+photos.size());
        return photos;
    }

    /**
     * Same two-second budget as filterPhotosWithLocation. The blocking Geocoder lookups run inside
     * it, so slow lookups reduce how many rows get checked.
     */
    private List<ImageData> filterPhotosWithNamedLocation(Cursor cursor) {

        List<ImageData> photos = new ArrayList<>();

        int columnIndex = cursor.getColumnIndex(MediaStore.Files.FileColumns.DATA);
        long startTime = System.currentTimeMillis();

        // Scan the cursor for at most two seconds
        while(cursor.moveToNext() && (System.currentTimeMillis() <= (startTime + 2000L))) {

            String imagePath = cursor.getString(columnIndex);
            ExifUtil.ExifData exif = ExifUtil.extractExifInformation(imagePath, null);

            if (exif != null && hasNamedLocation(exif)) {
                photos.add(createBasicImageData(imagePath));
            }
        }

        Log.d("SPROCKET_LOG","RecommendForPrint :: filterPhotosWithLocation :: filter finished :: size"+photos.size());
        return photos;
    }

    /**
     * Asks for one reverse-geocode result at the EXIF coordinates and accepts it if the result has
     * a feature name. An IOException from the Geocoder counts as no name.
     */
    private boolean hasNamedLocation(ExifUtil.ExifData exifData) {

        if (exifData == null){
            return false;
        }

        try {
            Geocoder geocoder = new Geocoder(context);

            List<Address> addresses =
                    geocoder.getFromLocation(exifData.latitude, exifData.longitude, 1);
            for (Address address : addresses) {
                if (address.getFeatureName() != null) {
                    Log.d("SPROCKET_LOG","RecommendForPrintService::hasNamedLocation:: getFeatureName :: "
                            + address.getFeatureName());
                    return true;
                }
            }
            Log.d("SPROCKET_LOG","RecommendForPrintService::hasNamedLocation:: No Name found ");
            return false;
        } catch (IOException e) {
            Log.d("SPROCKET_LOG","RecommendForPrintService::hasNamedLocation:: Exception " + e.toString());
            return false;
        }
    }

    /**
     * Builds a SQL selection that starts with the image media-type filter. With only the first
     * flag set, it becomes the image filter AND (modified within 14 days). The second flag appends
     * an OR clause for photos modified between 90 and 180 days ago.
     */
    private Cursor getCursor(boolean includePhotosTakenPastWeek, boolean includePhotoSeasonOld){

        String[] from = new String[] {
                MediaStore.Files.FileColumns._ID,
                MediaStore.Files.FileColumns.DATE_MODIFIED,
                MediaStore.Files.FileColumns.DATA,
                MediaStore.Files.FileColumns.MEDIA_TYPE };

        Uri uri = MediaStore.Files.getContentUri("external");

        StringBuilder selection = new StringBuilder();
        selection.append(SELECT_IMG_ONLY);

        if(includePhotosTakenPastWeek) {
            selection.append(" AND (");
            selection.append(SELECT_TAKEN_IN_WEEKS);
            selection.append(")");
        }

        if(includePhotoSeasonOld) {
            selection.append(" OR ((");
            selection.append(SELECT_OLDER_THAN_90_DAYS);
            selection.append(")");
            selection.append(" AND (");
            selection.append(SELECT_EARLIER_THAN_180_DAYS);
            selection.append("))");
        }

        Cursor cursor;

        // Android O and later take the selection and sort through a query-args Bundle. Earlier
        // versions use ContentResolverCompat with the same selection and the sort by DATE_TAKEN,
        // newest first.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Bundle queryArgs = new Bundle();
            queryArgs.putString(
                    ContentResolver.QUERY_ARG_SQL_SELECTION,
                    selection.toString());
            queryArgs.putString(
                    ContentResolver.QUERY_ARG_SQL_SORT_ORDER, MediaStore.Images.Media.DATE_TAKEN + " DESC");

            cursor = context.getContentResolver().query(
                    uri,
                    from,
                    queryArgs,
                    null);
        } else {
            cursor = ContentResolverCompat.query(
                    context.getContentResolver(),
                    uri,
                    from,
                    selection.toString(),
                    null,
                    MediaStore.Images.Media.DATE_TAKEN + " DESC",
                    null);
        }

        Log.d("SPROCKET_LOG","RecommendForPrint :: getCursor :: query finished :: size"+ cursor.getCount());
        return cursor;
    }

    private ImageData createBasicImageData(String path){
        String imagePath = null;

        if (path != null) {
            imagePath = String.format("%s%s", "file://", path);
        }

        return new ImageData(
                imagePath,
                MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE);
    }

    public String getSelectedRule(){
        return RULE_1;
    }

    /**
     * Holder class: INSTANCE is created when getInstance first touches this class, and JVM class
     * initialization makes that creation thread-safe.
     */
    private static class SyncSingleton {
        private static final RecommendForPrintService INSTANCE = new RecommendForPrintService();
    }

    /**
     * For requests made through the asynchronous method, these callbacks run on the worker thread.
     * At most one of them fires per request.
     */
    public interface RecommendForPrintListener {
        void onRecommendSuccess(List<ImageData> photos);
        void onNoEnoughImagesToRecommend();
        void onRecommendError(SprocketException exception);
    }
}
