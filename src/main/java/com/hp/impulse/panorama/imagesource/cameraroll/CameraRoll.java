/*
 * Presents the device media store as an image source that needs no login, only storage or
 * media-read permission. getAlbums checks that permission, then after a short delay starts a
 * background task that queries the external Files table, creates an "All" album from the first
 * usable row and one named album per bucket display name. It stores these in shared maps, which
 * getAlbum reads, and delivers the header list through the shared albumsRequest. The nested album
 * classes each supply a row query and image/video count queries. Their rows become Requests filled
 * by small AsyncTasks, and their counts are computed inline off the main thread or through an
 * AsyncTask when called on it.
 */
package com.hp.impulse.panorama.imagesource.cameraroll;

import android.Manifest;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.media.ExifInterface;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;

import androidx.core.content.ContentResolverCompat;

import com.hp.impulse.panorama.R;
import com.hp.impulse.panorama.controller.FeaturesController;
import com.hp.impulse.panorama.imagesource.AlbumHeader;
import com.hp.impulse.panorama.imagesource.ImageData;
import com.hp.impulse.panorama.imagesource.ImageSource;
import com.hp.impulse.panorama.imagesource.ImageSourceFactory;
import com.hp.impulse.panorama.imagesource.LoginFragment;
import com.hp.impulse.panorama.imagesource.Request;
import com.hp.impulse.panorama.imagesource.User;
import com.hp.impulse.panorama.util.LatLongFilterUtil;
import com.hp.impulse.panorama.util.MetadataUtil;
import com.hp.impulse.panorama.util.MultAccumulateRequest;
import com.hp.impulse.panorama.util.PermissionUtil;

import java.io.InputStream;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;

public class CameraRoll implements ImageSource {
    /**
     * Fixed login id and name stamped on every ImageData built in this file, so items from this
     * source all carry the same pseudo-user rather than a real account.
     */
    public static final String USER_NAME = "TakePhotoName";
    public static final String USER_ID = "TakePhotoID";

    // Where clauses for photos and videos, photos only and videos only
    private static final String SELECTION_IMG_VIDEO = String.format("%s=%s OR %s=%s", MediaStore.Files.FileColumns.MEDIA_TYPE, MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE,
                                                                    MediaStore.Files.FileColumns.MEDIA_TYPE,MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO);
    /**
     * Expands to "media_type=<image constant> " with a trailing space; AllAlbum uses it on its own
     * for photo counts, while the other album types wrap it in parentheses before adding more
     * conditions.
     */
    private static final String SELECTION_IMG_ONLY = String.format("%s=%s ", MediaStore.Files.FileColumns.MEDIA_TYPE, MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE);
    private static final String SELECTION_VIDEO_ONLY = String.format("%s=%s ", MediaStore.Files.FileColumns.MEDIA_TYPE, MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO);


    /**
     * Default projection that query() substitutes on Android 10 and later when a caller passes
     * null; it must keep MEDIA_TYPE, MIME_TYPE, HEIGHT and WIDTH because createImageData and
     * loadImageDataFromResourceUrl look those columns up by name.
     */
    private static String[] PROJECTION_BUCKET = {
       MediaStore.Files.FileColumns._ID,
       MediaStore.Files.FileColumns.BUCKET_ID,
       MediaStore.Files.FileColumns.BUCKET_DISPLAY_NAME,
       MediaStore.Files.FileColumns.DATE_ADDED,
       MediaStore.Files.FileColumns.DATA,
       MediaStore.Files.FileColumns.MEDIA_TYPE,
       MediaStore.Files.FileColumns.MIME_TYPE,
       MediaStore.Files.FileColumns.HEIGHT,
       MediaStore.Files.FileColumns.WIDTH};

    /**
     * Projection for LocationAlbum's Android 10+ count queries against the Images and Video
     * tables; it has no MEDIA_TYPE column, which is fine because filterNearby reads the type from
     * the row only in the All case, and createImageData finds DATA, DATE_ADDED, _ID, HEIGHT and
     * WIDTH here.
     */
    private static String[] MEDIA_SPECIFIC_PROJECTION = {
      MediaStore.MediaColumns._ID,
      MediaStore.MediaColumns.BUCKET_ID,
      MediaStore.MediaColumns.BUCKET_DISPLAY_NAME,
      MediaStore.MediaColumns.DATE_ADDED,
      MediaStore.MediaColumns.DATA,
      MediaStore.MediaColumns.HEIGHT,
      MediaStore.MediaColumns.WIDTH
    };

    /**
     * Identifier given by whoever constructs this source and only returned from getId.
     */
    private final int id;
    protected static final String ORDER_BY_SORT_COLUMN = MediaStore.MediaColumns.DATE_ADDED;
    private static final String ORDER_BY_SORT_ORDER = "DESC";
    /**
     * Resolves to "date_added DESC", so album rows come back newest first.
     */
    protected static final String ORDER_BY_QUERY_STRING = ORDER_BY_SORT_COLUMN + " " + ORDER_BY_SORT_ORDER;
    private static final String TAG = "CameraRoll";
    private Context context;
    /**
     * Load shared between getAlbums and the background collector: non-null while a load is
     * pending, tested by the task for cancellation, and reset to null in onPostExecute after
     * success so the next getAlbums call starts a fresh scan.
     */
    private Request<List<AlbumHeader>> albumsRequest;
    /**
     * Albums keyed by display name (the All album's resource string or a bucket display name); a
     * Hashtable because the collector writes it on a worker thread while getAlbum reads it
     * elsewhere.
     */
    private Map<String, Album> albums;
    /**
     * Headers in display order: the All album at index 0, then buckets in the order their first
     * row appears in the newest-first cursor.
     */
    private List<AlbumHeader> albumNameList;
    /**
     * Delay before the collector task starts after getAlbums creates a new request.
     */
    private static final int DELAY_IN_MS = 500;
    /**
     * Same headers as albumNameList but keyed by bucket name; filled in step with albums by
     * createNamedAlbum.
     */
    private Map<String, AlbumHeader> albumHelper;

    /**
     * Chooses the media-type filter from the DPL feature flag: images and videos when it is
     * enabled, images only otherwise, so album contents follow the flag.
     */
    private static String getSelectionString(Context context) {
        // only take videos if we are in the right flavor
        if (FeaturesController.get().isDPLEnabled(context)) {
            return SELECTION_IMG_VIDEO;
        } else {
            return SELECTION_IMG_ONLY;
        }
    }

    /**
     * Single query entry point for the whole file. On Android 10 and later it calls
     * ContentResolver.query directly and replaces a null projection with PROJECTION_BUCKET; on
     * older versions it goes through MediaStore.Images.Media.query, where a null projection
     * returns all columns.
     */
    private static Cursor query(ContentResolver resolver, Uri uri, String[] projection, String selection,
                                String[] selectionArgs, String sortOrder) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            if (projection == null) {
                projection = PROJECTION_BUCKET;
            }
            return resolver.query(uri, projection, selection, selectionArgs, sortOrder);
        } else {
            return MediaStore.Images.Media.query(resolver, uri, projection, selection, selectionArgs, sortOrder);
        }
    }

    public static ImageData loadImageDataFromResourceUrl(Context context, String resourceUrl) {
        String absPath = Uri.parse(resourceUrl).getPath();
        Uri queryUri = MediaStore.Files.getContentUri("external");
        Cursor c = query(context.getContentResolver(), queryUri, null, String.format("%s=?", MediaStore.Images.Media.DATA), new String[] {absPath}, null);
        ImageData data = null;

        // An empty cursor skips the whole block so data stays null, but the cursor is still closed
        // below.
        if (c != null && c.getCount() != 0) {
            c.moveToFirst();
            int dataIndex       = c.getColumnIndexOrThrow( MediaStore.Images.Media.DATA );
            int dateAdded     = c.getColumnIndexOrThrow(MediaStore.Images.Media.DATE_ADDED );
            int mediaTypeIndex = c.getColumnIndex(MediaStore.Files.FileColumns.MEDIA_TYPE);
            int idIndex = c.getColumnIndex(MediaStore.Images.Media._ID);
            int mimeTypeIndex = c.getColumnIndex(MediaStore.Images.Media.MIME_TYPE);
            String imagePath = c.getString(dataIndex);
            String imageid = c.getString(idIndex);
            int mediaType = c.getInt(mediaTypeIndex);
            // DATE_ADDED is stored in seconds since the epoch; it is multiplied by 1000 below
            // because setTimeInMillis expects milliseconds, e.g. 1,600,000,000 becomes
            // 1,600,000,000,000.
            long timeTaken = c.getLong(dateAdded);
            String mimeType = c.getString(mimeTypeIndex);
            if (imagePath != null) {
                imagePath = String.format("file://%s", imagePath);
            }
            if (mediaType == MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO) {
                data = ImageData.createVideoImageData(imagePath, ImageSourceFactory.PHOTO);
            } else {
                data = new ImageData(imagePath, ImageSourceFactory.PHOTO);
            }
            data.setTimeInMillis(timeTaken * 1000);
            data.loginUserId = USER_ID;
            data.loginUsername = USER_NAME;
            data.id = imageid;

            // Position starts unset, and fillMetadata runs last so it sees the path, id and time
            // already filled in.
            data.hasPosition = false;

            MetadataUtil.fillMetadata(data);
        }

        if (c != null) {
            c.close();
        }
        return data;
    }

    /**
     * The context is kept for resource strings, permission checks and every content-resolver query
     * made by this source.
     */
    public CameraRoll(Context context, int id) {
        this.context = context;
        this.id = id;
    }

    @Override
    public int getId() {
        return id;
    }

    @Override
    public boolean requiresToken() {
        // Access is granted by runtime permission rather than by a token, so setToken ignores its
        // argument and getToken returns null.
        return false;
    }

    @Override
    public void setToken(String token) {
        // no need
    }

    @Override
    public String getToken() {
        return null;
    }

    @Override
    public LoginFragment createLoginFragment() {
        return new CameraRollLoginFragment();
    }

    @Override
    public String getName() {
        return context.getString(R.string.image_source_photo_title);
    }

    @Override
    public boolean needsLogin() {
        return false;
    }

    /**
     * With no account to sign in to, "logged in" means that storage access has been granted.
     */
    @Override
    public boolean isLoggedIn() {
        return PermissionUtil.isStorageAllowed(context);
    }

    @Override
    public User getUser() {
        return null;
    }

    @Override
    public void logout() {
    }

    @Override
    public int getHamburgerIcon() {
        return R.drawable.gallery_samsung;
    }

    @Override
    public int getSourcesMenuIcon() {
        return R.drawable.ic_android_gallery;
    }

    @Override
    public int getGalleryIcon() {
        return R.drawable.gallery_circle_icon;
    }

    @Override
    public int getFragmentId() {
        return R.id.id_photo_root;
    }

    @Override
    public void onLeave() {
    }


    /**
     * Inserts the All header at index 0 so it comes before every bucket header, and registers the
     * album under its display name so getAlbum can find it.
     */
    private AlbumHeader insertFirstAlbumName(AllAlbum album, int imageCount, int videoCount, ImageData imageData) {
        AlbumHeader header = new AlbumHeader(album.getName(), imageData, null, true, imageCount, videoCount);
        albumNameList.add(0, header);
        albums.put(album.getName(), album);
        return header;
    }

    /**
     * Returns an already-completed Request holding the album registered under the header's name,
     * or null if no album has that name; getAlbums must have filled the albums map first, because
     * until then the field is null.
     */
    @Override
    public Request<Album> getAlbum(AlbumHeader albumHeader) {
        Request<Album> f = new Request<>();
        f.set(albums.get(albumHeader.name));
        return f;
    }

    @Override
    public Request<Album> searchTag(String hashTag, AlbumHeader header) {
        // not supported
        return null;
    }

    /**
     * Returns the pending load if there is one. Otherwise it checks READ_MEDIA_IMAGES on Android
     * 13 and later or WRITE_EXTERNAL_STORAGE below that; on refusal it returns a fresh Request
     * that is neither stored nor set here. On success it stores a new request and schedules the
     * collector task DELAY_IN_MS later.
     */
    @Override
    public Request<List<AlbumHeader>> getAlbums() {
        // A cancelled request is treated like none, so cancelling and calling again starts a new
        // scan instead of returning the cancelled one.
        if (albumsRequest == null || albumsRequest.isCancelled()) {

            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU){
                if (!PermissionUtil.isAllowed(android.Manifest.permission.READ_MEDIA_IMAGES, context)) {
                    Log.e(TAG, "CameraRoll:listAllAlbums:120 WRITE_EXTERNAL_STORAGE");
                    return new Request<>();
                }
            }else {
                if(!PermissionUtil.isAllowed(Manifest.permission.WRITE_EXTERNAL_STORAGE,context)){
                    Log.e(TAG, "CameraRoll:listAllAlbums:120 WRITE_EXTERNAL_STORAGE");
                    return new Request<>();
                }
            }
            albumsRequest = new Request<>();
            // The no-argument Handler binds to the calling thread's Looper, so getAlbums must be
            // called on a thread that has one, normally the main thread, which is also where the
            // AsyncTask is executed.
            Handler handler = new Handler();
            handler.postDelayed(() -> getAlbumNameCollector().execute(), DELAY_IN_MS);
        }
        return albumsRequest;
    }

    /**
     * Try to open the url with a media retriever, if it throws an exception this is not a valid video so skip
     */
    private boolean isValidVideo(String url ) {
        // test to see if this is actually a video
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(context, Uri.parse(url));
            return true;
        }catch (Exception ex) {
            return false;
        } finally {
            // Release has its own try so that an exception while freeing the retriever cannot
            // replace the true/false result already being returned.
            try {
                retriever.release();
            } catch (Exception ex) {
            }
        }

    }

    /**
     * Scans the Images table and groups rows by folder, counting the pictures in each and keeping
     * the latest-seen path as that folder's picture. The grouped list stays local and is only
     * written to the log; the method returns the albumsRequest field as it stands.
     */
    private Request<List<AlbumHeader>> getAlbumNameCollector1(){

        ArrayList<AlbumHeader> header = new ArrayList<>();
        ArrayList<String> path = new ArrayList<>();
        final String[] projection = { MediaStore.Files.FileColumns.DATA, MediaStore.Images.Media.DISPLAY_NAME,
                MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME, MediaStore.Files.FileColumns.BUCKET_ID };
        // content:// style URI for the "primary" external storage volume
        Uri IMAGE_URI = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;

        ContentResolver cr = context.getContentResolver();
        Cursor cur = cr.query(IMAGE_URI, projection, null, null, null);

        try {
            if (cur != null) {
                cur.moveToFirst();
            }

            do {
                AlbumHeader albumHeader = new AlbumHeader();
                String picName = cur.getString(cur.getColumnIndexOrThrow(MediaStore.Images.Media.DISPLAY_NAME));
                String picFolderName = cur.getString(cur.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME));
                String folderPath = cur.getString(cur.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));//for first foler get the pic path in order to get thumb nail
                // Folder path is the DATA prefix up to the last "<bucket>/" plus that segment,
                // e.g. DATA "/sdcard/DCIM/Camera/a.jpg" with bucket "Camera" gives
                // "/sdcard/DCIM/Camera/".
                String pathOfFolder = folderPath.substring(0, folderPath.lastIndexOf(picFolderName + "/"))+picFolderName + "/";

                // The first row of a folder creates its header; later rows with the same folder
                // path only replace the picture path and bump the count, found by a linear search
                // of the list.
                if(!path.contains(pathOfFolder)){//if path not exist, add into array list
                    path.add(pathOfFolder);
                    albumHeader.setPath(pathOfFolder);//this is path of folder
                    albumHeader.setFolderName(picFolderName);//this is folder name
                    albumHeader.setFirstPic(folderPath);//this is the path of pic, this will be the first pic in the folder.
                    //this will be overwrite by second pic in the folder if loop still executin and the second pic having the same folder path.
                    albumHeader.addpics();
                    header.add(albumHeader);
                }else{
                    for(int i=0; i<header.size(); i++){
                        //check path same or not
                        if(header.get(i).getPath().equals(pathOfFolder)){
                            header.get(i).setFirstPic(folderPath);//this is the path of pic
                            header.get(i).addpics();//this is for pic amount, +1 each time if the pic folder path same.
                        }
                    }
                }
            }while (cur.moveToNext());
            cur.close();
        }catch(Exception e){
            e.printStackTrace();
        }

        for(int i=0; i<header.size(); i++){
            Log.d("picture folders" , header.get(i).getFolderName() + " and path = "+header.get(i).getPath() + " " +header.get(i).getNumberOfPics());
        }

        return albumsRequest;
    }

    /**
     * Runs the same album scan as getAlbumNameCollector, but on a new HandlerThread; it fills
     * albumNameList, albums and albumHelper and never sets albumsRequest, so results are only
     * visible through those fields.
     */
    private void getAlbumNameCollectorX() {
        HandlerThread handlerThread = new HandlerThread("MyHandlerThread");
        handlerThread.start();
        Handler handler = new Handler(handlerThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
            }
        };
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(10);
                    albumNameList = new ArrayList<>();
                    albums = new Hashtable<>();
                    albumHelper = new Hashtable<>();

                    String[] projection = {MediaStore.Files.FileColumns._ID, MediaStore.Files.FileColumns.BUCKET_ID, MediaStore.Files.FileColumns.BUCKET_DISPLAY_NAME, MediaStore.Files.FileColumns.DATE_ADDED, MediaStore.Files.FileColumns.DATA, MediaStore.Files.FileColumns.MEDIA_TYPE, MediaStore.Files.FileColumns.MIME_TYPE};

                    Uri uri = MediaStore.Files.getContentUri("external");
                    Uri imgUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                    String[] projection2 = {MediaStore.Files.FileColumns._ID, MediaStore.Files.FileColumns.BUCKET_ID, MediaStore.Files.FileColumns.BUCKET_DISPLAY_NAME, MediaStore.Files.FileColumns.DATE_ADDED, MediaStore.Files.FileColumns.DATA, MediaStore.Files.FileColumns.MEDIA_TYPE, MediaStore.Files.FileColumns.MIME_TYPE, MediaStore.MediaColumns.DISPLAY_NAME};

                    Cursor cursor = ContentResolverCompat.query(context.getContentResolver(), uri, projection, getSelectionString(context), null, MediaStore.Images.ImageColumns.DATE_TAKEN + " DESC",
                            null);

                    if (cursor != null) {
                        Log.i(TAG, " query count=" + cursor.getCount());

                        if (cursor.moveToFirst()) {
                            int colDate = cursor.getColumnIndex(MediaStore.Files.FileColumns.DATE_ADDED);
                            int colData = cursor.getColumnIndex(MediaStore.Files.FileColumns.DATA);
                            int colBuckName = cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
                            int colMediaType = cursor.getColumnIndex(MediaStore.Files.FileColumns.MEDIA_TYPE);
                            int colMimeType = cursor.getColumnIndex(MediaStore.Files.FileColumns.MIME_TYPE);
                            int colID = cursor.getColumnIndex(MediaStore.Files.FileColumns._ID);

                            int mediaType = cursor.getInt(colMediaType);
                            String data = cursor.getString(colData);

                            // if this is a video, we are going to skip it all together unless it is a valid video. The content.provider doesn't seem to be aware of incomplete/corrupted videos
                            while ((mediaType == MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO) && !isValidVideo(data)) {
                                cursor.moveToNext();
                                mediaType = cursor.getInt(colMediaType);
                                data = cursor.getString(colData);
                            }

                            createAllAlbum(cursor, context, colData, colMediaType, colID);

                            do {
                                if (albumsRequest == null || albumsRequest.isCancelled()) {
                                    cursor.close();
                                    break;
                                }

                                final long date = cursor.getLong(colDate);
                                final String bucketName = cursor.getString(colBuckName);
                                final String filePathName = cursor.getString(colData);

                                final Calendar calendar = getCalendar(date);
                                final String mimeType = cursor.getString(colMimeType);
                                final int mediaType1 = cursor.getInt(colMediaType);
                                final String imageId = cursor.getString(colID);

                                final Date dateAdded = calendar.getTime();

                                if (albums != null && bucketName != null) {

                                    boolean createAlbums = !albums.containsKey(bucketName);

                                    if (createAlbums && mediaType1 == MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO && !isValidVideo(filePathName)) {
                                        createAlbums = false;
                                    }

                                    if (createAlbums) {
                                        int count = createNamedAlbum(bucketName, dateAdded, createBasicImageData(filePathName, imageId, mediaType1));
                                        Log.d(TAG, "doInBackground: " + bucketName + " (" + count + ")");
                                    }
                                }
                            } while (cursor.moveToNext());
                        }
                        cursor.close();
                    }

                    if (albumsRequest == null || albumsRequest.isCancelled()) {
                        return;
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

            }
        });
    }


    /**
     * Builds a new task on each call because an AsyncTask can run only once. The background step
     * refills the shared collections from a newest-first Files query; the main-thread step hands
     * the list to albumsRequest or marks it as having no data.
     */
    private AsyncTask<Void, Void, List<AlbumHeader>> getAlbumNameCollector(){

                return  new AsyncTask<Void, Void, List<AlbumHeader>>() {
                    @Override
                    protected List<AlbumHeader> doInBackground(Void... voids) {
                        // Fresh collections on every run, so a reload never appends to or mixes
                        // with headers from an earlier scan.
                        albumNameList = new ArrayList<>();
                        albums = new Hashtable<>();
                        albumHelper = new Hashtable<>();

                        String[] projection = {MediaStore.Files.FileColumns._ID, MediaStore.Files.FileColumns.BUCKET_ID, MediaStore.Files.FileColumns.BUCKET_DISPLAY_NAME, MediaStore.Files.FileColumns.DATE_ADDED, MediaStore.Files.FileColumns.DATA, MediaStore.Files.FileColumns.MEDIA_TYPE, MediaStore.Files.FileColumns.MIME_TYPE};

                        Uri uri = MediaStore.Files.getContentUri("external");
                        Uri imgUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                        String[] projection2 = {MediaStore.Files.FileColumns._ID, MediaStore.Files.FileColumns.BUCKET_ID, MediaStore.Files.FileColumns.BUCKET_DISPLAY_NAME, MediaStore.Files.FileColumns.DATE_ADDED, MediaStore.Files.FileColumns.DATA, MediaStore.Files.FileColumns.MEDIA_TYPE, MediaStore.Files.FileColumns.MIME_TYPE, MediaStore.MediaColumns.DISPLAY_NAME};

                        // Sorting by DATE_TAKEN descending makes the first row seen for each
                        // bucket its newest item, and that row becomes the bucket's picture below.
                        Cursor cursor = ContentResolverCompat.query(context.getContentResolver(), uri, projection, getSelectionString(context), null, MediaStore.Images.ImageColumns.DATE_TAKEN + " DESC",
                                null);

                        if (cursor != null) {
                            Log.i(TAG, " query count=" + cursor.getCount());

                            // moveToFirst is false for an empty result; the scan is then skipped
                            // and, unless cancelled, the empty list is returned, with no All album
                            // header.
                            if (cursor.moveToFirst()) {
                                int colDate = cursor.getColumnIndex(MediaStore.Files.FileColumns.DATE_ADDED);
                                int colData = cursor.getColumnIndex(MediaStore.Files.FileColumns.DATA);
                                int colBuckName = cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
                                int colMediaType = cursor.getColumnIndex(MediaStore.Files.FileColumns.MEDIA_TYPE);
                                int colMimeType = cursor.getColumnIndex(MediaStore.Files.FileColumns.MIME_TYPE);
                                int colID = cursor.getColumnIndex(MediaStore.Files.FileColumns._ID);

                                int mediaType = cursor.getInt(colMediaType);
                                String data = cursor.getString(colData);

                                // if this is a video, we are going to skip it all together unless it is a valid video. The content.provider doesn't seem to be aware of incomplete/corrupted videos
                                while ((mediaType == MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO) && !isValidVideo(data)) {
                                    if (!cursor.moveToNext()) {
                                        cursor.close();
                                        return albumNameList;
                                    }
                                    mediaType = cursor.getInt(colMediaType);
                                    data = cursor.getString(colData);
                                }

                                // Called while the cursor sits on the first usable row, which
                                // supplies the All album's picture; its count queries run
                                // synchronously because this is a worker thread.
                                createAllAlbum(cursor, context, colData, colMediaType, colID);

                                do {
                                    // Cancellation is checked before each row; returning null
                                    // leads onPostExecute to call setNoData on the cancelled
                                    // request.
                                    if (albumsRequest == null || albumsRequest.isCancelled()) {
                                        cursor.close();
                                        return null;
                                    }

                                    final long date = cursor.getLong(colDate);
                                    final String bucketName = cursor.getString(colBuckName);
                                    final String filePathName = cursor.getString(colData);

                                    final Calendar calendar = getCalendar(date);
                                    final String mimeType = cursor.getString(colMimeType);
                                    final int mediaType1 = cursor.getInt(colMediaType);
                                    final String imageId = cursor.getString(colID);

                                    // Derived through getCalendar, which truncates to the start of
                                    // a local day. NamedAlbum's queries filter by bucket name
                                    // only, and its name is non-null here, so this date does not
                                    // affect its contents or its name.
                                    final Date dateAdded = calendar.getTime();

                                    // Rows with no bucket display name never form a named album,
                                    // though they are still part of the All album's query.
                                    if (albums != null && bucketName != null) {

                                        // Only the first row seen for a bucket creates its album;
                                        // later rows of the same bucket are passed over.
                                        boolean createAlbums = !albums.containsKey(bucketName);

                                        // If a bucket's first row is an unplayable video, no album
                                        // is made yet; the key is still absent, so the next
                                        // playable row of that bucket creates it.
                                        if (createAlbums && mediaType1 == MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO && !isValidVideo(filePathName)) {
                                            createAlbums = false;
                                        }

                                        if (createAlbums) {
                                            // Each new bucket costs two blocking count queries;
                                            // the returned total is used only for logging.
                                            int count = createNamedAlbum(bucketName, dateAdded, createBasicImageData(filePathName, imageId, mediaType1));
                                            Log.d(TAG, "doInBackground: " + bucketName + " (" + count + ")");
                                        }
                                    }
                                } while (cursor.moveToNext());
                            }
                            cursor.close();
                        }

                        if (albumsRequest == null || albumsRequest.isCancelled()) {
                            return null;
                        }

                        return albumNameList;

                    }

                    @Override
                    protected void onPostExecute(List<AlbumHeader> albumHeaders) {
                        if (albumsRequest == null) {
                            return;
                        }
                        if (albumsRequest.isCancelled()) {
                            albumsRequest.setNoData();
                            return;
                        }else {
                            if (albumHeaders != null) {
                                // Wraps the list that albumNameList also points to; a later scan
                                // assigns a new list to that field instead of changing this one,
                                // so the delivered view keeps what this scan built.
                                albumsRequest.set(Collections.unmodifiableList(albumHeaders));
                            }
                        }
                        albumsRequest = null;
                    }
                };


    }

    /**
     * Counts are read by blocking on the Requests; this runs off the main thread, so getImageCount
     * and getVideoCount compute inline. A failure is logged and leaves that count at 0. The sum is
     * returned, e.g. 12 images and 3 videos give 15, and the video count is 0 unless DPL is
     * enabled.
     */
    private int createNamedAlbum(String name, Date date, ImageData imageData) {
        Album album = new NamedAlbum(context, date, name);
        int image = 0, videos = 0;
        try {
            image = album.getImageCount().get().intValue();
            videos = album.getVideoCount().get().intValue();
        } catch (InterruptedException | ExecutionException e) {
            Log.e(TAG, "Error counting photos", e);
        }
        AlbumHeader albumHeader = new AlbumHeader(name, imageData, null, true, image, videos);
        albumNameList.add(albumHeader);
        albums.put(name, album);
        albumHelper.put(name, albumHeader);
        return image + videos;
    }

    private ImageData createBasicImageData(String filePathName, String id, int mediaType) {
        String path = null;
        if (filePathName != null) {
            path = String.format("file://%s", filePathName);
        }
        ImageData imageData = null;
        if (mediaType == MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO) {
            imageData = ImageData.createVideoImageData(path, ImageSourceFactory.PHOTO);
        } else {
            imageData = new ImageData(path, ImageSourceFactory.PHOTO);
        }

        return imageData;
    }

    /**
     * Reads the id, type and path from the cursor's current row, so the cursor must already be
     * positioned on a row; the All album itself is created with a null date.
     */
    private AlbumHeader createAllAlbum(Cursor cursor, Context context, int colData, int colMediaType, int colID) {
        AllAlbum album = new AllAlbum(this.context, null);
        int image = 0, videos = 0;
        try {
            image = album.getImageCount().get().intValue();
            videos = album.getVideoCount().get().intValue();
        } catch (InterruptedException | ExecutionException e) {
            Log.e(TAG, "Error counting all photos", e);
        }
        String id = cursor.getString(colID);
        int mediaType = cursor.getInt(colMediaType);
        String filePathName = cursor.getString(colData);

        ImageData imageData = createBasicImageData(filePathName, id, mediaType);
        return insertFirstAlbumName(album, image, videos, imageData);
    }

    /**
     * Passes the value to setTimeInMillis unchanged, then zeroes hour, minute, second and
     * millisecond in the default time zone, giving the start of that local day.
     */
    private Calendar getCalendar(long timeInSecond) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timeInSecond);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar;
    }

    /**
     * Base album. Subclasses replace createQuery and the two count queries, while this class loads
     * rows lazily on the first getImageAt and turns each row into a Request completed later by
     * FillImageDataTask.
     */
    public static class CameraRollAlbum implements Album {
        /**
         * Milliseconds in one day, 24 × 60 × 60 × 1000 = 86,400,000, which fits in an int.
         */
        public static final int A_DAY = 24 * 60 * 60 * 1000;
        /**
         * Initial value of count; once either count loader runs, count holds whichever of the
         * image or video totals was computed last, and getCount returns that.
         */
        private static final int NOT_COUNTED = -1;
        protected final Context context;
        protected final Date date;
        public int albumVideoCount = 0;
        /**
         * Null until prepareAlbum runs and again after release, which is how reloading is
         * triggered.
         */
        protected List<Request<ImageData>> imageRequests;
        protected int count = NOT_COUNTED;

        private OnAlbumUpdate listener;
        private Bundle extra = new Bundle();


        public CameraRollAlbum(Context context, Date date) {
            this.context = context;
            this.date = date;
        }

        @Override
        public Bundle extra() {
            return extra;
        }

        @Override
        public void setOnAlbumUpdate(OnAlbumUpdate listener) {
            this.listener = listener;
        }

        @Override
        public String getName() {
            // Formats the album's date with the platform's default short date-and-time style for
            // the current locale.
            return DateFormat.getInstance().format(date);
        }

        @Override
        public int getCount() {
            return count;
        }

        @Override
        public boolean hasMoreData() {
            // All rows come from one query, so there is never a second page and loadNextPage
            // completes at once with false.
            return false;
        }

        @Override
        public Request<Boolean> loadNextPage() {
            Request<Boolean> f = new Request<>();
            f.set(false);
            return f;
        }

        /**
         * Selects rows whose DATE_ADDED falls in the half-open window [date, date + A_DAY),
         * passing both bounds as millisecond strings; for a date whose getTime is T, the arguments
         * are T and T + 86,400,000.
         */
        protected Cursor createQuery() {
            String startTime = String.valueOf((date.getTime()));
            String endTime = String.valueOf((date.getTime() + A_DAY));
            String selection = new StringBuilder().append(MediaStore.Files.FileColumns.DATE_ADDED).append(">=? and ")
                    .append(MediaStore.Files.FileColumns.DATE_ADDED).append("<?").toString();
            return query(context.getContentResolver(), MediaStore.Files.getContentUri("external"), null,
                         selection, new String[]{startTime, endTime}, ORDER_BY_QUERY_STRING);
        }

        /**
         * Runs the row query only once per load; the listener, if set, hears the number of rows
         * right after they are turned into Requests.
         */
        public void prepareAlbum() {
            if (imageRequests != null) {
                return;
            }
            imageRequests = queryFiles();
            if (listener != null) {
                listener.onImageCountChanged(this, imageRequests.size());
            }
        }

        /**
         * Tells filterNearby which content table a row's _ID belongs to: Images, Video, or either,
         * decided from the row's MEDIA_TYPE.
         */
        protected enum QueryMediaType {
            Photo,
            Video,
            All
        }

        /**
         * Builds one Request per row, passing the row's MEDIA_TYPE as the media type, so the
         * cursor must include that column; query() supplies it on Android 10+ when the projection
         * is null.
         */
        protected List<Request<ImageData>> queryFiles() {
            List<Request<ImageData>> requests = new ArrayList<>();
            Cursor query = createQuery();

            while (query.moveToNext()) {
                requests.add(createImageData(query, query.getInt(query.getColumnIndex(MediaStore.Files.FileColumns.MEDIA_TYPE))));
            }

            return requests;
        }

        /**
         * Copies the row's values synchronously, because the caller moves the cursor on right
         * after, then fills the ImageData in a task. A null cursor yields a Request carrying an
         * exception instead.
         */
        protected Request<ImageData> createImageData(Cursor cursor, int defaultMediaType) {
            final Request<ImageData> f = new Request<>();

            if (cursor == null) {
                f.setException(new Exception("Can't open cursor"));
                return f;
            }

            int path = cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATA);
            int timeIndex = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATE_ADDED);
            int idIndex = cursor.getColumnIndex(MediaStore.MediaColumns._ID);
            int heightIndex = cursor.getColumnIndex(MediaStore.MediaColumns.HEIGHT);
            int widthIndex = cursor.getColumnIndex(MediaStore.MediaColumns.WIDTH);

            final String imagePath = cursor.getString(path);
            final String imageId = cursor.getString(idIndex);

            final int originalHeight = cursor.getInt(heightIndex);
            final int originalWidth = cursor.getInt(widthIndex);

            final long timeTaken = cursor.getLong(timeIndex);

            // AsyncTask.execute is meant to be called from the main thread; the Request is set
            // later in onPostExecute, also on the main thread.
            AsyncTask<Void, Void, Void> task = new FillImageDataTask(f, imagePath, imageId, defaultMediaType, timeTaken, originalHeight, originalWidth);
            task.execute();

            return f;
        }

        /**
         * Default photo count query against the Images table with a small projection;
         * loadImageCount uses only the number of rows in the result, and the subclasses supply
         * their own version.
         */
        protected Cursor createPhotoCountQuery() {
            Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            String[] clause = {MediaStore.Files.FileColumns.DATA,
                    MediaStore.Files.FileColumns.DISPLAY_NAME,
                    MediaStore.Files.FileColumns.SIZE};

            Cursor cursor = query(
                    context.getContentResolver(),
                    uri,
                    clause,
                    "_data like ? ",
                    new String[]{getSelectionString(context)},
                    null);

            return cursor;
        }

        /**
         * Default video count query with the same shape as the photo one; loadVideoCount uses only
         * its row count, and only when DPL is enabled.
         */
        protected Cursor createVideoCountQuery() {
            Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            String[] clause = {MediaStore.Files.FileColumns.DATA,
                    MediaStore.Files.FileColumns.DISPLAY_NAME,
                    MediaStore.Files.FileColumns.SIZE};

            Cursor cursor = query(
                    context.getContentResolver(),
                    uri,
                    clause,
                    "_data like ? ",
                    new String[]{getSelectionString(context)},
                    null);

            return cursor;
        }

        /**
         * The count is the number of rows the count query returns, stored in the shared count
         * field; a null cursor gives 0.
         */
        protected int loadImageCount() {
            Cursor query = createPhotoCountQuery();

            if (query != null) {
                query.moveToFirst();
                count = query == null ? 0 : query.getCount();
                query.close();
            } else {
                count = 0;
            }
            return count;
        }

        /**
         * Starts at 0 and queries only when DPL is enabled, so with the flag off the video count
         * is 0 without touching the content resolver.
         */
        protected int loadVideoCount() {
            count = 0;

            // Only load video counts if DPL is enabled
            if (FeaturesController.get().isDPLEnabled(context)) {

                Cursor query = createVideoCountQuery();
                if (query != null) {
                    query.moveToFirst();
                    count = query == null ? 0 : query.getCount();
                    query.close();
                }
            }
            return count;
        }

        /**
         * On the main thread the count is computed in a LoadImageCountTask and the Request is set
         * afterwards on the main thread; on any other thread the count is computed now and
         * returned in an already-completed Request.
         */
        @Override
        public Request<Integer> getImageCount() {
            Request<Integer> f = new Request<>();
            if (Looper.myLooper() == Looper.getMainLooper()) {
                new LoadImageCountTask(f, this).execute();
            } else {
                f.set(loadImageCount());
            }
            return f;
        }

        /**
         * Same threading split as getImageCount, using LoadVideoCountTask on the main thread and
         * loadVideoCount inline elsewhere.
         */
        @Override
        public Request<Integer> getVideoCount() {
            Request<Integer> f = new Request<>();
            if (Looper.myLooper() == Looper.getMainLooper()) {
                new LoadVideoCountTask(f, this).execute();
            } else {
                f.set(loadVideoCount());
            }
            return f;
        }

        /**
         * Loads rows on first use. An empty album gives a cancelled Request instead of an error;
         * otherwise index must lie in [0, size), since List.get throws outside that range.
         */
        @Override
        public Request<ImageData> getImageAt(int index) {
            prepareAlbum();
            if (imageRequests.size() == 0) {
                Request<ImageData> f = new Request<>();
                f.cancel(true);
                return f;
            }
            return imageRequests.get(index);
        }

        /**
         * Dropping the Requests makes the next getImageAt query again; refresh does nothing more
         * than this.
         */
        @Override
        public void release() {
            imageRequests = null;
        }

        @Override
        public void refresh() {
            release();
        }

        /**
         * A static nested class holding an explicit album reference; the video count is computed
         * on a worker thread and the Request is set in onPostExecute on the main thread.
         */
        private static class LoadVideoCountTask extends AsyncTask<Void, Void, Integer> {
            private Request<Integer> f;
            private CameraRollAlbum album;

            public LoadVideoCountTask(Request<Integer> f, CameraRollAlbum album) {
                this.f = f;
                this.album = album;
            }

            @Override
            protected Integer doInBackground(Void... params) {
                return album.loadVideoCount();
            }

            @Override
            protected void onPostExecute(Integer imageCount) {
                f.set(imageCount);
            }
        }

        /**
         * Counterpart of LoadVideoCountTask for images, calling loadImageCount in the background.
         */
        private static class LoadImageCountTask extends AsyncTask<Void, Void, Integer> {
            private Request<Integer> f;
            private CameraRollAlbum album;

            public LoadImageCountTask(Request<Integer> f, CameraRollAlbum album) {
                this.f = f;
                this.album = album;
            }

            @Override
            protected Integer doInBackground(Void... params) {
                return album.loadImageCount();
            }

            @Override
            protected void onPostExecute(Integer imageCount) {
                f.set(imageCount);
            }
        }

        /**
         * Holds the values copied from one cursor row and builds the ImageData from them on a
         * worker thread, then publishes it through the Request in onPostExecute.
         */
        private static class FillImageDataTask extends AsyncTask<Void, Void, Void> {
            private Request<ImageData> f;
            private String imagePath;
            private String id;
            int mediaType;
            long timeTaken;
            int height;
            int width;

            private ImageData data;

            public FillImageDataTask(Request<ImageData> f, String imagePath, String id, int mediaType, long timeTaken, int height, int width) {
                this.f = f;
                this.imagePath = imagePath;
                this.id = id;
                this.mediaType = mediaType;
                this.timeTaken = timeTaken;
                this.height = height;
                this.width = width;
            }

            @Override
            protected Void doInBackground(Void... params) {
                String path = null;
                if (imagePath != null) {
                    path = String.format("file://%s", imagePath);
                }

                if (mediaType == MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO) {
                    data = ImageData.createVideoImageData(path, ImageSourceFactory.PHOTO);
                } else {
                    data = new ImageData(path, ImageSourceFactory.PHOTO);
                }

                // DATE_ADDED arrives in seconds and is converted to milliseconds, the same way
                // loadImageDataFromResourceUrl does it.
                data.setTimeInMillis(timeTaken * 1000);

                data.loginUserId = USER_ID;
                data.loginUsername = USER_NAME;
                data.id = id;

                // Original dimensions come straight from the row's HEIGHT and WIDTH columns read
                // in createImageData.
                data.originalHeight = height;
                data.originalWidth = width;

                data.hasPosition = false;

                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                f.set(data);
            }
        }

    }

    /**
     * Album of every row that matches the current media-type filter, newest first, with photo and
     * video totals counted separately against the Files table.
     */
    public static class AllAlbum extends CameraRollAlbum {
        String[] projection = {MediaStore.Files.FileColumns.DATA,
                MediaStore.Files.FileColumns.DISPLAY_NAME,
                MediaStore.Files.FileColumns.SIZE};

        AllAlbum(Context context, Date date) {
            super(context, date);
        }

        @Override
        public String getName() {
            return context.getString(R.string.all_album_name);
        }

        @Override
        protected Cursor createQuery() {
            Uri queryUri = MediaStore.Files.getContentUri("external");
            // A null projection here becomes PROJECTION_BUCKET on Android 10+, which provides the
            // MEDIA_TYPE column queryFiles reads.
            return query(context.getContentResolver(), queryUri, null, getSelectionString(context), null, ORDER_BY_QUERY_STRING);
        }

        @Override
        protected Cursor createPhotoCountQuery() {
            Uri queryUri = MediaStore.Files.getContentUri("external");
            // Only the row count of this cursor is used, so the columns selected do not matter;
            // photos are counted regardless of the DPL flag, while loadVideoCount is what applies
            // the flag to videos.
            return query(context.getContentResolver(), queryUri, null, CameraRoll.SELECTION_IMG_ONLY, null, null);
        }

        @Override
        protected Cursor createVideoCountQuery() {
            Uri queryUri = MediaStore.Files.getContentUri("external");
            return query(context.getContentResolver(), queryUri, null, CameraRoll.SELECTION_VIDEO_ONLY, null, null);
        }

    }

    /**
     * Album of rows whose bucket display name equals the given name, so folders in different
     * places that share a display name are merged into one album.
     */
    private static class NamedAlbum extends CameraRollAlbum {
        String[] projection = {MediaStore.Files.FileColumns.DATA,
                MediaStore.Files.FileColumns.DISPLAY_NAME,
                MediaStore.Files.FileColumns.SIZE};

        private String name;

        private NamedAlbum(Context context, Date date, String name) {
            super(context, date);
            this.name = name;
        }

        @Override
        public String getName() {
            // Falls back to the base class's formatted date only when no name was given.
            return name == null ? super.getName() : name;
        }

        @Override
        protected Cursor createQuery() {
            // With DPL enabled this becomes "bucket_display_name=? AND (media_type=1 OR
            // media_type=3)"; the parentheses matter because AND binds tighter than OR, and
            // without them every video from any bucket would match.
            String where = MediaStore.Files.FileColumns.BUCKET_DISPLAY_NAME + "=? AND (" + getSelectionString(context) + ")";
            return query(context.getContentResolver(), MediaStore.Files.getContentUri("external"), null, where, new String[]{name}, ORDER_BY_QUERY_STRING);
        }

        @Override
        protected Cursor createPhotoCountQuery() {
            // Photo-only count for the bucket; the bucket name is bound as an argument rather than
            // pasted into the SQL, so names containing quotes still match exactly.
            String where = MediaStore.Files.FileColumns.BUCKET_DISPLAY_NAME + "=? AND (" + CameraRoll.SELECTION_IMG_ONLY + ")";
            return query(context.getContentResolver(), MediaStore.Files.getContentUri("external"), projection, where, new String[]{name}, null);
        }

        @Override

        protected Cursor createVideoCountQuery() {
            String where = MediaStore.Files.FileColumns.BUCKET_DISPLAY_NAME + "=? AND (" + CameraRoll.SELECTION_VIDEO_ONLY + ")";
            return query(context.getContentResolver(), MediaStore.Files.getContentUri("external"), projection, where, new String[]{name}, null);
        }
    }

    /**
     * Album of the rows whose DATE_MODIFIED falls within one local calendar day, with the bounds
     * computed once in the constructor from the given date.
     */
    public static class SingleDayAlbum extends CameraRollAlbum {
        private String mDisplayName;
        private String[] mArguments;

        public SingleDayAlbum(String displayName, Context context, Date date) {
            super(context, date);
            this.mDisplayName = displayName;
            mArguments = getArguments();
        }

        @Override
        public String getName() {
            return mDisplayName;
        }

        /**
         * Produces "(<media filter>) AND date_modified >= ? AND date_modified < ?", wrapping the
         * media filter so its OR cannot escape the date conditions.
         */
        private String createSelectionString(String mediaQuery) {
            return String.format("(%s) AND %s >= ? AND %s < ?", mediaQuery, MediaStore.MediaColumns.DATE_MODIFIED,
                                 MediaStore.MediaColumns.DATE_MODIFIED);
        }

        /**
         * Truncates the date to local midnight, then adds one calendar day rather than a fixed
         * 86,400,000 ms, so days of 23 or 25 hours still end at the next midnight. Both values are
         * divided by 1000 because DATE_MODIFIED is in seconds, e.g. a start of S ms becomes
         * S/1000.
         */
        private String[] getArguments() {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);

            long startTime = (calendar.getTime().getTime()) / 1000;
            calendar.add(Calendar.DATE, 1);
            long endTime = (calendar.getTime().getTime()) / 1000;

            return new String[]{String.valueOf(startTime), String.valueOf(endTime)};
        }

        @Override
        protected Cursor createQuery() {
            String where = createSelectionString(getSelectionString(context));

            Cursor result = query(context.getContentResolver(), MediaStore.Files.getContentUri("external"),
                                                null, where, mArguments, ORDER_BY_QUERY_STRING);
            return result;
        }

        @Override
        protected Cursor createPhotoCountQuery() {
            // Only _ID is selected because loadImageCount needs nothing but the number of rows.
            String where = createSelectionString(CameraRoll.SELECTION_IMG_ONLY);
            Cursor result = query(context.getContentResolver(), MediaStore.Files.getContentUri("external"),
                                                new String[]{MediaStore.MediaColumns._ID},  where, mArguments, ORDER_BY_QUERY_STRING);
            return result;
        }

        @Override
        protected Cursor createVideoCountQuery() {
            String where = createSelectionString(CameraRoll.SELECTION_VIDEO_ONLY);
            Cursor result = query(context.getContentResolver(), MediaStore.Files.getContentUri("external"),
                                    new String[]{MediaStore.MediaColumns._ID}, where, mArguments, ORDER_BY_QUERY_STRING);
            return result;
        }
    }

    /**
     * Album of items located inside the filter's area. Below Android 10 the filtering is done in
     * SQL on the LATITUDE and LONGITUDE columns; on Android 10 and later each file's EXIF location
     * is read and checked in code by filterNearby.
     */
    public static class LocationAlbum extends CameraRollAlbum {
        private String mDisplayName;
        private String[] mArguments;
        private LatLongFilterUtil mLatLongFilter;
        private String mLocationQueryString;

        private LocationAlbum(Context context, Date date) {
            super(context, date);
        }

        /**
         * The date is the current time, which matters only to the base getName that this class
         * replaces; the query arguments and the SQL fragment are taken from the filter once, here.
         */
        public LocationAlbum(String displayName, Context context, LatLongFilterUtil filter) {
            super(context, new Date());
            mDisplayName = displayName;
            mArguments = filter.getMediaQueryArguments();
            mLocationQueryString = filter.createMediaQuery(MediaStore.Images.Media.LATITUDE, MediaStore.Images.Media.LONGITUDE);
            mLatLongFilter = filter;
        }

        @Override
        public String getName() {
            return mDisplayName;
        }

        private String createSelectionString(String mediaQuery) {
            // Joins the media filter and the filter's location condition, each in parentheses, so
            // their internal ORs stay grouped.
            return String.format("(%s) AND (%s)", mediaQuery, mLocationQueryString);
        }

        /**
         * On Android 10+ no selection is given, so every Files row is returned and filterNearby
         * does the narrowing; below that the media and location conditions run in SQL with the
         * filter's arguments.
         */
        @Override
        protected Cursor createQuery() {
            Uri uri = null;
            String where = null;
            String[] extraArgs =  null;

            if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                uri = MediaStore.Files.getContentUri("external");
            } else {
                uri = MediaStore.Files.getContentUri("external");
                where = createSelectionString(getSelectionString(context));
                extraArgs = mArguments;
            }
            Cursor result = query(context.getContentResolver(), uri, null,
                                                where, extraArgs, ORDER_BY_QUERY_STRING);
            return result;
        }

        @Override
        protected Cursor createPhotoCountQuery() {
            // Android 10+ returns every image row for filterNearby to check; below that a single
            // "count(*) AS count" row is returned, which loadImageCount reads from column 0.
            if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                return query(context.getContentResolver(), MediaStore.Images.Media.getContentUri("external"),
                                            MEDIA_SPECIFIC_PROJECTION, null, null, ORDER_BY_QUERY_STRING);

            } else {
                String where = createSelectionString(CameraRoll.SELECTION_IMG_ONLY);
                return query(context.getContentResolver(), MediaStore.Files.getContentUri("external"),
                                                new String[]{"count(*) AS count"},  where, mArguments, ORDER_BY_QUERY_STRING);
            }
        }

        @Override
        protected Cursor createVideoCountQuery() {
            // Same split as the photo count, using the Video table on Android 10+ and a count(*)
            // over videos in the area below that.
            if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                return query(context.getContentResolver(), MediaStore.Video.Media.getContentUri("external"),
                                            MEDIA_SPECIFIC_PROJECTION, null, null, ORDER_BY_QUERY_STRING);
            } else {
                String where = createSelectionString(CameraRoll.SELECTION_VIDEO_ONLY);
                return query(context.getContentResolver(), MediaStore.Files.getContentUri("external"),
                                        new String[]{"count(*) AS count"}, where, mArguments, ORDER_BY_QUERY_STRING);
            }
        }

        @Override
        protected List<Request<ImageData>> queryFiles() {
            // On Android 10+ rows are kept only if their EXIF location lies in bounds; older
            // versions rely on the SQL filter in createQuery.
            if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                return filterNearby(createQuery(), QueryMediaType.All);
            } else {
                return super.queryFiles();
            }

        }

        /**
         * For each row, builds the item's content URI from its table and _ID, opens the file,
         * reads the EXIF latitude and longitude and keeps the row only if they lie in the filter's
         * bounds. Any failure to open or parse is logged and the row is dropped.
         */
        private List<Request<ImageData>> filterNearby(Cursor query, QueryMediaType mediaType) {
            List<Request<ImageData>> requests = new ArrayList<>();
            int idIndex = query.getColumnIndex(MediaStore.Files.FileColumns._ID);

            while (query.moveToNext()) {
                int type = -1;
                Uri uri;
                switch(mediaType) {
                case Video:
                    uri = MediaStore.Video.Media.getContentUri("external");
                    type = MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO;
                    break;
                case Photo:
                    uri = MediaStore.Images.Media.getContentUri("external");
                    type = MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE;
                    break;
                case All:
                default:
                    // In the All case any type other than image is opened through the Video table.
                    type = query.getInt(query.getColumnIndex(MediaStore.Files.FileColumns.MEDIA_TYPE));
                    if (type == MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE) {
                        uri = MediaStore.Images.Media.getContentUri("external");

                    } else {
                        uri = MediaStore.Video.Media.getContentUri("external");
                    }
                }

                // map to content provider version
                uri = uri.withAppendedPath(uri, query.getString(idIndex));
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    // Asks for the original file bytes; without this, platform versions from
                    // Android 10 on strip location tags from the stream unless media location
                    // access has been granted.
                    uri = MediaStore.setRequireOriginal(uri);
                }
                try (InputStream stream = context.getContentResolver().openInputStream(uri)) {
                    ExifInterface exif = new ExifInterface(stream);

                    float[] latLong = new float[2];
                    // Fills index 0 with latitude and index 1 with longitude; when the file has no
                    // GPS tags the array keeps its initial 0, 0 and that point is what gets
                    // tested.
                    exif.getLatLong(latLong);

                    if (mLatLongFilter.isLocationWithinBounds(latLong[0], latLong[1])) {
                        Request<ImageData> query2 = createImageData(query, type);
                        requests.add(query2);
                    }
                }  catch (Exception e) {
                    // no location
                    Log.e(TAG, e.getMessage());
                }

            }
            return requests;
        }

        /**
         * On Android 10+ the count is the number of images whose EXIF location passes the filter,
         * so every image file is opened once per count; below that it is the value of the single
         * count(*) row.
         */
        @Override
        protected int loadImageCount() {
            count = 0;
            Cursor query = createPhotoCountQuery();
            if (query != null) {
                if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    count = filterNearby(query, QueryMediaType.Photo).size();
                } else {
                    query.moveToFirst();
                    count = query.getInt(0);
                }
                query.close();
            }
            return count;
        }

        /**
         * Mirror of loadImageCount for videos; unlike the base class, no DPL check is made here.
         */
        @Override
        protected int loadVideoCount() {
            count = 0;
            Cursor query = createVideoCountQuery();
            if (query != null) {
                if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    count = filterNearby(query, QueryMediaType.Video).size();
                } else {
                    query.moveToFirst();
                    count = query.getInt(0);
                }
                query.close();
            }
            return count;
        }
    }

    /**
     * Album whose image count is capped at a given number and which reports no videos
     */
    public static class LimitedCameraRollAlbum extends AllAlbum {
        /**
         * Display name given at construction and returned in place of the All album's resource
         * string.
         */
        private String mName;
        /**
         * Upper bound on the total reported by getImageCount.
         */
        private int mCount;
        private MultAccumulateRequest mRequests;
        private Request<Integer> mFuture;

        public LimitedCameraRollAlbum(Context context, String name, int count) {
            super(context, new Date());
            mName = name;
            mCount = count;
            mRequests = null;
        }

        @Override
        public String getName() {
            return mName;
        }

        /**
         * Always completes immediately with 0; the videos are folded into the capped total from
         * getImageCount instead.
         */
        @Override
        public Request<Integer> getVideoCount() {
            Request<Integer> f = new Request<>();
            f.set(0);
            return f;
        }

        /**
         * Built once and cached: the parent's image and video count Requests are combined through
         * MultAccumulateRequest, and when that is ready the result is capped at mCount. Later
         * calls return the same Request, so changes to the media store are not picked up.
         */
        @Override
        public Request<Integer> getImageCount() {
            if (mFuture == null) {
                ArrayList<Request<Integer>> requests = new ArrayList<>();
                requests.add(super.getImageCount());
                requests.add(super.getVideoCount());
                mRequests = new MultAccumulateRequest(requests);
                mFuture = new Request<>();
                mRequests.whenReady(new Request.Callback<Integer>() {
                    @Override
                    public void done(Request<Integer> f) {
                        int count = 0;
                        try {
                            // Caps the accumulated value, e.g. with mCount 50 an accumulated 73
                            // gives 50 and 20 stays 20; if reading the result fails, 0 is
                            // reported.
                            count = Math.min(mCount, f.get().intValue());
                        } catch (InterruptedException | ExecutionException e) {
                        }
                        mFuture.set(count);
                    }
                });

            }

            return mFuture;
        }
    }
}
