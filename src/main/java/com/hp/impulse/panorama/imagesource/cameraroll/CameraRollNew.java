/*
 * Device gallery image source, where being logged in means holding storage permission. getAlbums
 * checks the permission for the running API level, then scans MediaStore images on the calling
 * thread and groups them into one AlbumHeader per folder path, each with a count and a cover file.
 * The result is cached in albumsRequest until that request is cancelled. getAlbum resolves a
 * header by name through the albums map, which only insertFirstAlbumName fills. The nested
 * AllAlbum queries the Files table for images, plus videos when the DPL feature is on, newest
 * first.
 */
package com.hp.impulse.panorama.imagesource.cameraroll;

import android.Manifest;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.util.Log;

import com.hp.impulse.panorama.R;
import com.hp.impulse.panorama.controller.FeaturesController;
import com.hp.impulse.panorama.imagesource.AlbumHeader;
import com.hp.impulse.panorama.imagesource.ImageData;
import com.hp.impulse.panorama.imagesource.ImageSource;
import com.hp.impulse.panorama.imagesource.ImageSourceFactory;
import com.hp.impulse.panorama.imagesource.LoginFragment;
import com.hp.impulse.panorama.imagesource.Request;
import com.hp.impulse.panorama.imagesource.User;
import com.hp.impulse.panorama.util.PermissionUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;

public class CameraRollNew implements ImageSource {
    private static final String TAG = "CameraRoll";
    private static final String ORDER_BY_SORT_ORDER = "DESC";
    protected static final String ORDER_BY_SORT_COLUMN = MediaStore.Images.ImageColumns.DATE_ADDED;
    /**
     * Resolves to "date_added DESC", so newest additions come first wherever this order is
     * applied.
     */
    protected static final String ORDER_BY_QUERY_STRING = ORDER_BY_SORT_COLUMN + " " + ORDER_BY_SORT_ORDER;

    /**
     * Expands to a clause like "media_type=1 OR media_type=3" using the MediaStore image and video
     * type constants; the single-type clauses below follow the same pattern.
     */
    private static final String SELECTION_IMG_VIDEO = String.format("%s=%s OR %s=%s", MediaStore.Files.FileColumns.MEDIA_TYPE, MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE, MediaStore.Files.FileColumns.MEDIA_TYPE, MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO);
    private static final String SELECTION_IMG_ONLY = String.format("%s=%s ", MediaStore.Files.FileColumns.MEDIA_TYPE, MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE);
    private static final String SELECTION_VIDEO_ONLY = String.format("%s=%s ", MediaStore.Files.FileColumns.MEDIA_TYPE, MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO);

    private Context context;
    private int id;

    private Map<String, AlbumHeader> albumHelper;
    private Map<String, Album> albums = new HashMap<>();
    /**
     * Cached across calls so repeated getAlbums calls share one Request until it is cancelled.
     */
    private Request<List<AlbumHeader>> albumsRequest;

    private List<AlbumHeader> albumNameList;

    /**
     * Columns are read by name with getColumnIndexOrThrow, so their order here does not matter,
     * but each column read in the scan must be listed.
     */
    String[] projection = new String[]{
            MediaStore.Images.Media.DATA,
            MediaStore.Images.Media.DISPLAY_NAME,
            MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME,
            MediaStore.Images.ImageColumns.BUCKET_ID,
    };

    public CameraRollNew(Context context, int id) {
        this.context = context;
        this.id = id;
    }

    /**
     * Queries the resolver directly on Android Q and later, and through the
     * legacy MediaStore helper on older versions.
     */
    private static Cursor query(ContentResolver contentResolver, Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Both branches take the same arguments, so callers need no version check of their own.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q ?
                contentResolver.query(uri, projection, selection, selectionArgs, sortOrder) :
                MediaStore.Images.Media.query(contentResolver, uri, projection, selection, selectionArgs, sortOrder);
    }

    private static String getSelectionString(Context context) {
        // When DPL is enabled, the all-items album also lists videos; otherwise it lists images
        // only.
        return FeaturesController.get().isDPLEnabled(context) ? SELECTION_IMG_VIDEO : SELECTION_IMG_ONLY;
    }

    @Override
    public String getName() {
        return context.getString(R.string.image_source_photo_title);
    }

    @Override
    public int getId() {
        return id;
    }

    @Override
    public int getFragmentId() {
        return R.id.id_photo_root;
    }

    @Override
    public int getGalleryIcon() {
        return R.drawable.gallery_android;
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
    public void onLeave() {

    }

    @Override
    public boolean requiresToken() {
        return false;
    }

    @Override
    public boolean needsLogin() {
        return false;
    }

    @Override
    public boolean isLoggedIn() {
        // No account exists for this source; permission state alone decides the logged-in status.
        return PermissionUtil.isStorageAllowed(context);
    }

    @Override
    public User getUser() {
        return null;
    }

    @Override
    public void setToken(String token) {

    }

    @Override
    public String getToken() {
        return null;
    }

    @Override
    public void logout() {

    }

    @Override
    public Request<List<AlbumHeader>> getAlbums(){

        // Any existing request that is not cancelled is returned, whether or not it already holds
        // data. This includes one returned earlier without data because permission was missing, so
        // a later grant does not trigger a rescan until that request is cancelled.
        if (albumsRequest != null && !albumsRequest.isCancelled()){
            return albumsRequest;
        }
        // A fresh request is created before the permission check, so both the denied path and the
        // scan path hand back the cached instance.
        albumsRequest = new Request<>();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if(!PermissionUtil.isAllowed(Manifest.permission.READ_MEDIA_IMAGES, context)){
                Log.e(TAG, "CameraRoll:listAllAlbums:120 WRITE_EXTERNAL_STORAGE");
                return albumsRequest;
            }
        } else {
            if(!PermissionUtil.isAllowed(Manifest.permission.WRITE_EXTERNAL_STORAGE, context)) {
                Log.e(TAG, "CameraRoll:listAllAlbums:120 WRITE_EXTERNAL_STORAGE");
                return albumsRequest;
            }
        }

        // The scan runs synchronously and fills albumsRequest before it is returned.
        return getAlbumNameCollector1();
    }

    @Override
    public Request<Album> getAlbum(AlbumHeader albumHeader) {
        Request<Album> request = new Request<>();
        // Lookup is by display name; a name not present in albums sets null into the request.
        request.set(albums.get(albumHeader.name));
        return request;
    }

    @Override
    public Request<Album> searchTag(String tagKey, AlbumHeader head) {
        return null;
    }

    @Override
    public LoginFragment createLoginFragment() {
        return new CameraRollLoginFragment();
    }


    private Request<List<AlbumHeader>> getAlbumNameCollector1() {
        List <AlbumHeader> albumNameList1 = new ArrayList <AlbumHeader>();
        // Holds each folder path already turned into a header, so later rows from the same folder
        // update that header instead of adding a new one.
        List <String> ALBUMS_LIST =  new ArrayList<String>();
        Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        // There is no selection and no sort order, so rows arrive in the provider's default order.
        Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null);

        try {
            if (cursor != null)
                cursor.moveToFirst();
            // The do-while handles the current row before calling moveToNext, so the first row is
            // always read; any exception from the cursor or the path handling drops to the catch
            // below.
            do {
                AlbumHeader currentChild = new AlbumHeader();
                String name = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DISPLAY_NAME));
                String folderName = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME));
                // For example, DATA "/storage/emulated/0/DCIM/Camera/IMG_1.jpg" with bucket
                // "Camera" gives the prefix before the last "Camera/", and re-appending "Camera/"
                // yields "/storage/emulated/0/DCIM/Camera/". If the bucket name does not occur in
                // the path, lastIndexOf returns -1 and substring throws.
                String diskPath = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DATA));
                // Reduce the file path to its folder path
                diskPath =diskPath.substring(0, diskPath.lastIndexOf(folderName + "/"))+folderName+"/";

                // List.contains is a linear search, so the scan grows quadratically with the
                // number of distinct folders.
                if(!ALBUMS_LIST.contains(diskPath))
                {

                    ALBUMS_LIST.add(diskPath);
                    currentChild.setPath(diskPath);
                    currentChild.setFolderName(folderName);
                    // A new folder starts with this row's file as its cover and a count of one
                    // call to addpics.
                    currentChild.setFirstPic(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DATA)));
                    currentChild.addpics();
                    albumNameList1.add(currentChild);


                }
                else
                {
                    for(int s=0;s<albumNameList1.size();s++)
                    {
                        if(albumNameList1.get(s).getPath().equals(diskPath))
                        {
                            // For a known folder, the cover is overwritten on every later row, so
                            // it ends up as that folder's last row in cursor order.
                            albumNameList1.get(s).setFirstPic(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DATA)));
                            albumNameList1.get(s).addpics();

                        }
                    }
                }
            } while (cursor.moveToNext());
            cursor.close();

        }catch(Exception e)
        {
            // Any failure ends the scan early; headers collected up to that row are still
            // published below.
            e.printStackTrace();
        }
        for(int s=0;s<albumNameList1.size();s++){

            Log.d("picture folders", String.valueOf(albumNameList1.get(s).getFolderName())+" and path = "+String.valueOf(albumNameList1.get(s).getPath())+" "+String.valueOf(albumNameList1.get(s).getNumberOfPics()));

        }

        // The list is set even when empty, so callers receive an empty result rather than no data.
        albumsRequest.set(albumNameList1);
        return albumsRequest;

    }

    /**
     * Combines counts from CameraRoll.AllAlbum with a cover image built from the current row of
     * data. Both get calls block until the counts are ready; on interruption or failure, the
     * counts stay 0.
     */
    private AlbumHeader createAllAlbum(Cursor data, Context context, int dataIndex, int typeIndex, int titleIndex) {
        CameraRoll.AllAlbum album = new CameraRoll.AllAlbum(this.context, null);
        int imageCount = 0;
        int videoCount = 0;
        try {
            imageCount = album.getImageCount().get();
            videoCount = album.getVideoCount().get();
        } catch (InterruptedException | ExecutionException e) {
            Log.e(TAG, "Error counting all photos", e);
        }

        ImageData imageData = createBasicImageData(data.getString(dataIndex), data.getString(titleIndex), data.getInt(typeIndex));
        return insertFirstAlbumName(album, imageCount, videoCount, imageData);
    }

    private ImageData createBasicImageData(String uri, String name, int type) {
        String path = uri != null ? String.format("file://%s", uri) : null;

        // Only the video media type gets video image data; any other type, including images, goes
        // through the plain constructor.
        if (type == MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO) {
            return ImageData.createVideoImageData(path, ImageSourceFactory.PHOTO);
        } else {
            return new ImageData(path, ImageSourceFactory.PHOTO);
        }
    }

    private AlbumHeader insertFirstAlbumName(CameraRoll.AllAlbum album, int imageCount, int videoCount, ImageData imageData) {
        AlbumHeader allHeader = new AlbumHeader(album.getName(), imageData, null, true, imageCount, videoCount);
        // Inserted at index 0 so the all-items entry precedes the folder albums.
        albumNameList.add(0,allHeader);
        // Registering under the same name as the header is what lets getAlbum find this album
        // later.
        albums.put(album.getName(), album);
        return allHeader;
    }

    public static class AllAlbum extends CameraRoll.CameraRollAlbum {
        AllAlbum(Context context, Date allowedDate) {
            super(context, allowedDate);
        }

        @Override
        public String getName() {
            return context.getString(R.string.all_album_name);
        }

        @Override
        protected Cursor createQuery() {
            // A null projection returns all columns, and the selection follows the DPL flag.
            return CameraRollNew.query(context.getContentResolver(), MediaStore.Files.getContentUri("external"),
                    null, CameraRollNew.getSelectionString(context), null, CameraRollNew.ORDER_BY_QUERY_STRING);
        }

        @Override
        protected Cursor createPhotoCountQuery() {
            // The counts use fixed image-only and video-only clauses regardless of the DPL flag,
            // with no ordering since only the row count matters.
            return CameraRollNew.query(context.getContentResolver(), MediaStore.Files.getContentUri("external"), null, CameraRollNew.SELECTION_IMG_ONLY, null, null);
        }

        @Override
        protected Cursor createVideoCountQuery() {
            return CameraRollNew.query(context.getContentResolver(), MediaStore.Files.getContentUri("external"), null, CameraRollNew.SELECTION_VIDEO_ONLY, null, null);
        }
    }
}
