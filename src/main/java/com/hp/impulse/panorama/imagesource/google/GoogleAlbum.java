/*
 * Loads one album's media items from a Google API in pages, turns each into ImageData and appends
 * it to an in-memory list whose positions are the indexes callers ask for. Each page fetch first
 * refreshes the image source's token, then runs either a category search (filter albums) or an
 * album search, and advances nextPageToken and currentPage. getImageAt answers from the list when
 * it can; otherwise it parks the caller's Request in requestHashMap and starts one page fetch,
 * whose callback serves every parked index now in range. For a shared album that is the active
 * shared folder, getImageCount also schedules a delayed reload of the whole list and reports the
 * count to the update listener. release clears all of this state so paging restarts from the first
 * page.
 */
package com.hp.impulse.panorama.imagesource.google;

import android.os.Bundle;
import android.os.Handler;
import android.util.SparseArray;

import com.android.volley.VolleyError;
import com.hp.impulse.panorama.imagesource.AlbumHeader;
import com.hp.impulse.panorama.imagesource.GoogleImageSource;
import com.hp.impulse.panorama.imagesource.ImageData;
import com.hp.impulse.panorama.imagesource.ImageSource;
import com.hp.impulse.panorama.imagesource.ImageSourceFactory;
import com.hp.impulse.panorama.imagesource.Request;
import com.hp.impulse.panorama.imagesource.google.callback.GetAlbumCallback;
import com.hp.impulse.panorama.imagesource.google.callback.SearchCallback;
import com.hp.impulse.panorama.imagesource.google.callback.SearchCategoryFilterCallback;
import com.hp.impulse.panorama.imagesource.google.model.GoogleMediaItem;
import com.hp.impulse.panorama.model.gsf.InternalEvent;
import com.hp.impulse.panorama.util.Log;
import com.hp.impulse.panorama.util.xmltojson.JSONException;

import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.atomic.AtomicBoolean;

public class GoogleAlbum  implements ImageSource.Album {
    /**
     * Delay before a shared album is reloaded after its count has been fetched.
     */
    private static final int GSF_ALBUM_AUTO_REFRESH_DELAY_MILLIS = 1000;
    /**
     * Suffixes appended to a media item's baseUrl to choose which variant of the media the URL
     * serves.
     */
    public static final String SUFIX_THUMB_QUALITY = "=w256-h256";
    public static final String SUFIX_THUMB_VIDEO = "=s960-no-k";
    public static final String VIDEO_BYTE_SUFIX = "=dv";
    private static final String SUFIX_IMAGE_QUALITY = "=w2048-h1024";
    /**
     * Page size passed to the category search and also used by hasMoreData to estimate how many
     * items have been loaded.
     */
    private static final int DEFAULT_DOWNLOAD_PAGE_SIZE = 100;
    /**
     * Null both before the first fetch and after the last page; a fetch is issued only while this
     * is non-null or the list is still empty.
     */
    protected String nextPageToken = null;
    /**
     * Number of pages loaded successfully so far, counted on both search paths.
     */
    private int currentPage = 0;
    private Handler refreshHandler;
    private Runnable refreshRunnable;
    private Request<List<ImageData>> nextPhotosRequest;
    private SparseArray<Request<Boolean>> loadingQueue = new SparseArray<>();
    protected GoogleApi googleApi;
    private Bundle extra = new Bundle();
    /**
     * Set while a page fetch started by getImageAt is running, so out-of-range calls arriving
     * meanwhile only park their requests instead of starting more fetches.
     */
    private AtomicBoolean loadingGetImageAt = new AtomicBoolean(false);
    /**
     * Index to the request waiting for it; a null value marks an index whose request has already
     * been served.
     */
    HashMap<Integer, Request<ImageData>> requestHashMap = new HashMap<>();
    /**
     * Grows only by appending in the order items are returned, so an item's index stays fixed
     * until the list is cleared.
     */
    protected List<ImageData> imageDataList = new ArrayList<>();
    GoogleImageSource googleImageSource;
    AlbumHeader albumHeader;
    ImageSource.OnAlbumUpdate albumUpdateListener;

    @Override
    public void setOnAlbumUpdate(final ImageSource.OnAlbumUpdate albumUpdateListener) {
        this.albumUpdateListener = albumUpdateListener;
    }

    @Override
    public Bundle extra() {
        return extra;
    }

    public GoogleAlbum(final AlbumHeader albumHeader,
                       GoogleApi googleApi,
                       GoogleImageSource googleImageSource) {
        this.albumHeader = albumHeader;
        this.googleImageSource = googleImageSource;
        this.googleApi = googleApi;
    }


    /**
     * Refreshes the token, then loads the next page of media items into imageDataList.
     *
     * @return a request that is set to imageDataList once the page has been added
     */
    final Request<List<ImageData>> getNextPhotos() {
        // Returned before any network call starts; when the album is exhausted no search is issued
        // and this request is never set.
        final Request<List<ImageData>> imageDataListRequest = new Request<>();

        googleImageSource.refreshToken().whenReady(new Request.Callback<String>() {
            @Override
            public void done(Request<String> request) {
                executeGetNextPhotos(imageDataListRequest);
            }
        });


        return imageDataListRequest;
    }

    private void executeGetNextPhotos(final Request<List<ImageData>> imageDataListRequest) {
        // Filter albums are searched by name with an explicit page size, other albums by id.
        if (albumHeader.isFilterAlbum()) {
            String token = googleImageSource.getToken();
            // The refreshed token is copied onto googleApi before the category search uses it.
            googleApi.setToken(token);

            SearchCategoryFilterCallback callback = new SearchCategoryFilterCallback() {


                @Override
                public void onSuccess(List<GoogleMediaItem> mediaItems, String folderID, String pageToken, int totalNumberOfPhotos) {


                    for(GoogleMediaItem mediaItem : mediaItems){
                        addGoogleMediaItemToImageDataList(mediaItem);
                    }

                    GoogleAlbum.this.nextPageToken = pageToken;
                    currentPage++;

                    // Completes with the whole accumulated list, not just the page just added.
                    imageDataListRequest.set(imageDataList);

                }

                @Override
                public void onError(String folderId, final VolleyError volleyError, int statusCode) {
                    setDefaultErrorHandling(volleyError, imageDataListRequest);
                }
            };

            // First call: list empty, token null, so the first page is fetched; once the last page
            // returned a null token and the list has items, nothing is requested.
            if (nextPageToken != null || imageDataList.isEmpty()) {
                googleApi.searchCategoryFilter(albumHeader.name,
                        nextPageToken,
                        callback,
                        DEFAULT_DOWNLOAD_PAGE_SIZE,
                        0);
            }
        } else {

            SearchCallback callback = new SearchCallback() {


                @Override
                public void onSuccess(List<GoogleMediaItem> mediaItems, String nextPageToken) {
                    for(GoogleMediaItem mediaItem : mediaItems){
                        addGoogleMediaItemToImageDataList(mediaItem);
                    }
                    // GoogleAlbum.this is needed because the parameter shadows the field of the
                    // same name.
                    GoogleAlbum.this.nextPageToken = nextPageToken;
                    currentPage++;
                    imageDataListRequest.set(imageDataList);
                }

                @Override
                public void onError(final VolleyError volleyError) {
                    setDefaultErrorHandling(volleyError, imageDataListRequest);
                }
            };

            if (nextPageToken != null || imageDataList.isEmpty()) {
                googleApi.searchAlbum(albumHeader.albumId,
                        nextPageToken,
                        callback);
            }
        }
    }

    /**
     * The waiting request completes with the Volley error and the image source also gets it for
     * its shared error handling.
     */
    void setDefaultErrorHandling(VolleyError volleyError, final Request<?> imageDataListRequest) {
        imageDataListRequest.setException(volleyError);
        googleImageSource.errorHandling(volleyError);
    }

    void addGoogleMediaItemToImageDataList(GoogleMediaItem item) {
        ImageData imageData = parseEntry(item);
        imageDataList.add(imageData);
    }

    private ImageData parseEntry(GoogleMediaItem mediaItem) throws JSONException {
        String baseUrl = mediaItem.baseUrl;
        String googleUrl = mediaItem.productUrl;
        String mimeType = mediaItem.mimeType;
        String mediaId = mediaItem.id;


        long variable = 0;
        try {
            // parse reads from the start of creationTime in the device's default time zone and
            // ignores any trailing text; on a parse failure the time stays 0.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
            Date date = simpleDateFormat.parse(mediaItem.creationTime);
            variable = new Timestamp(date.getTime()).getTime();
        } catch (ParseException e) {
            Log.e("SPROCKET_LOG", "GoogleAlbum:parseEntry:145" + " " + "Parse Error");
        }
        ImageData imageData;
        // Images keep their media id and use the image-quality URL; videos use the video-bytes URL
        // as data and the video-thumbnail URL as the image URI.
        if (!mediaItem.isVideo()) {
            imageData = new ImageData(baseUrl + SUFIX_IMAGE_QUALITY, mediaId);
        }
        else {
            String videoThumbUrl = baseUrl + SUFIX_THUMB_VIDEO;
            imageData = ImageData.createVideoImageData(baseUrl + VIDEO_BYTE_SUFIX, ImageSourceFactory.GOOGLE);
            imageData.setImageUri(videoThumbUrl);
        }
        imageData.setTimeInMillis(variable);
        imageData.setImageSourceId(ImageSourceFactory.GOOGLE);
        return imageData;
    }

    @Override
    public boolean hasMoreData() {
        // Example: 250 photos, 2 pages loaded gives 250 > 201, so true; after 3 pages 250 > 301 is
        // false. Before any fetch an album of 1 reports no more data.
        return this.albumHeader.albumPhotoCount > currentPage * DEFAULT_DOWNLOAD_PAGE_SIZE + 1;
    }

    @Override
    public int getCount() {
        return 0;
    }

    @Override
    public Request<Integer> getImageCount() {

        // Regular albums fetch a fresh header and complete asynchronously; filter albums complete
        // at once with the stored count.
        final Request<Integer> request = new Request<>();
        if (albumHeader != null && !albumHeader.isFilterAlbum()) {
            googleApi.getAlbum(albumHeader.albumId, new GetAlbumCallback() {
                @Override
                public void onSuccess(AlbumHeader header) {
                    if (header != null) {
                        // A null header keeps the old one, so the count below falls back to the
                        // stored value.
                        GoogleAlbum.this.albumHeader = header;
                    }
                    request.set(GoogleAlbum.this.albumHeader.albumPhotoCount);
                    // Auto-refresh runs only for shared albums, with a listener set, that are the
                    // currently active shared folder.
                    if (albumHeader.shareInfo)
                        if (albumUpdateListener != null) {
                            final InternalEvent internalEvent = googleImageSource.getCurrentActiveSharedFolder();
                            if (internalEvent != null && albumHeader.albumId.equals(internalEvent.getAlbumId())) {

                                // Reload the shared folder after a short delay and notify the listener of the new count
                                if (refreshHandler == null) {
                                    // The Handler is bound to the Looper of the thread running
                                    // this callback, and the runnable is posted there.
                                    refreshHandler = new Handler();
                                }
                                // Removing the pending runnable first means repeated count checks
                                // collapse into one scheduled refresh.
                                if (refreshRunnable != null) {
                                    refreshHandler.removeCallbacks(refreshRunnable);
                                }
                                // The runnable calls getImageCount again, whose success re-arms
                                // it, so a matching shared album keeps reloading about once per
                                // delay until release removes it.
                                refreshRunnable =
                                        () -> GoogleAlbum.this.getImageCount()
                                                .whenReady(countRequest -> {
                                                    try {
                                                        Integer newPhotoCount = countRequest.get();
                                                        if (newPhotoCount != null) {
                                                            if (albumUpdateListener != null) {
                                                                // Paging state is reset so getNextPhotos starts
                                                                // again from the first page and rebuilds the list.
                                                                imageDataList.clear();
                                                                nextPageToken = null;
                                                                currentPage = 0;
                                                                getNextPhotos().
                                                                        whenReady(new Request.Callback<List<ImageData>>() {
                                                                            @Override
                                                                            public void done(Request<List<ImageData>> listRequest) {

                                                                                // After the reload, parked requests whose index now
                                                                                // exists are served and marked null.
                                                                                Iterator<Map.Entry<Integer, Request<ImageData>>> it = requestHashMap.entrySet().iterator();
                                                                                int indexGetAt;
                                                                                ImageData imageData;
                                                                                while (it.hasNext()) {
                                                                                    Map.Entry<Integer, Request<ImageData>> pair = it.next();

                                                                                    indexGetAt = pair.getKey();

                                                                                    if (indexGetAt < imageDataList.size()) {
                                                                                        imageData = imageDataList.get(indexGetAt);
                                                                                        if (imageData != null) {
                                                                                            Request<ImageData> requestPool = requestHashMap.get(indexGetAt);
                                                                                            if (requestPool != null) {
                                                                                                requestPool.set(imageData);
                                                                                                // Replacing the value of an existing key is not a
                                                                                                // structural change, so the iteration over entries
                                                                                                // continues safely.
                                                                                                requestHashMap.put(indexGetAt, null);

                                                                                            }
                                                                                        }

                                                                                    }

                                                                                }
                                                                                // The listener gets the new count after every
                                                                                // reload, whether or not it changed.
                                                                                if (albumUpdateListener != null)
                                                                                    albumUpdateListener.onImageCountChanged(GoogleAlbum.this, newPhotoCount);
                                                                            }
                                                                        });
                                                            }
                                                        }
                                                    } catch (InterruptedException | ExecutionException e) {
                                                        e.printStackTrace();
                                                    }
                                                });
                                refreshHandler.postDelayed(refreshRunnable, GSF_ALBUM_AUTO_REFRESH_DELAY_MILLIS);
                            }
                        }

                }

                @Override
                public void onError(VolleyError volleyError) {
                    request.setException(volleyError);
                    googleImageSource.errorHandling(volleyError);
                }
            });
        } else {
            // No network call here; the count comes from the header as it stands.
            request.set(albumHeader.albumPhotoCount);

        }

        return request;
    }

    @Override
    public Request<Boolean> loadNextPage() {
        return null;
    }

    @Override
    public Request<Integer> getVideoCount() {
        Request<Integer> request = new Request<>();
        // Completes immediately with 0.
        request.set(0);

        return request;
    }

    @Override
    public String getName() {
        return null;
    }

    @Override
    public Request<ImageData> getImageAt(int indexGetAt) {


        Log.d("SPROCKET_LOG", "GoogleAlbum:getImageAt:1093" + " " + imageDataList.size() + " + " + indexGetAt);


        final Request<ImageData> imageRequest = new Request<>();
        // The first caller for an index parks its request here; later callers for the same index
        // get that parked request while it is not done.
        Request<ImageData> parkedRequest = requestHashMap.get(indexGetAt);
        if (parkedRequest == null) {
            requestHashMap.put(indexGetAt, imageRequest);
        }
        // An index already loaded is answered at once.
        if (indexGetAt < imageDataList.size() && indexGetAt >= 0) {
            imageRequest.set(imageDataList.get(indexGetAt));
        } else if (!loadingGetImageAt.getAndSet(true)) {
            Log.d("SPROCKET_LOG", "GoogleAlbum:getImageAt:463" + " " + indexGetAt);

            // Example: list holds 100 items, index 150 requested, so the request is parked and the
            // next page is fetched; once the list reaches 200, index 150 is served.
            getNextPhotos().whenReady(new Request.Callback<List<ImageData>>() {
                @Override
                public void done(Request<List<ImageData>> listRequest) {
                    int indexGetAt;
                    boolean imageDataListIncomplete = false;
                    // Each parked index now inside the list is served; any index still beyond it
                    // marks the list as incomplete.
                    for (HashMap.Entry<Integer, Request<ImageData>> pair : requestHashMap.entrySet()) {
                        indexGetAt = pair.getKey();

                        if (indexGetAt < imageDataList.size()) {
                            ImageData imageData = imageDataList.get(indexGetAt);
                            if (imageData != null) {
                                Request<ImageData> requestPool = requestHashMap.get(indexGetAt);
                                if (requestPool != null) {
                                    requestPool.set(imageData);
                                    requestHashMap.put(indexGetAt, null);

                                }
                            }

                        } else {
                            imageDataListIncomplete = true;
                        }

                    }
                    // The flag is cleared before the follow-up call so that call can start a new
                    // fetch.
                    GoogleAlbum.this.loadingGetImageAt.set(false);

                    if (imageDataListIncomplete) {

                        // An index past the end forces one more page fetch; it also parks a
                        // request at that index, and the loop repeats until every parked index is
                        // in range or no page is fetched.
                        getImageAt(imageDataList.size() + 1);
                    }

                }


            });

        }
        // A caller for an index that is still waiting shares the parked request, which the page
        // fetch serves.
        return parkedRequest != null && !imageRequest.isDone() ? parkedRequest : imageRequest;
    }

    @Override
    public void release() {
        // The scheduled shared-album refresh is cancelled so it cannot repopulate the list after
        // release.
        if (refreshHandler != null && refreshRunnable != null) {
            refreshHandler.removeCallbacks(refreshRunnable);
        }
        if (nextPhotosRequest != null) {
            nextPhotosRequest.cancel(false);
            nextPhotosRequest = null;
        }

        // Requests parked in requestHashMap are dropped without being completed, so anyone waiting
        // on them gets no answer.
        imageDataList.clear();
        int count = loadingQueue.size();
        for (int i = 0; i < count; i++) {
            Request<Boolean> request = loadingQueue.get(i);
            if (request != null) {
                request.cancel(true);
            }
        }

        requestHashMap.clear();
        currentPage = 0;
        loadingQueue.clear();
        loadingGetImageAt.set(false);
        // With the token null and the list empty, the next fetch starts again from the first page.
        nextPageToken = null;
    }

    @Override
    public void refresh() {
        // Refresh only resets state; the next getImageAt or getNextPhotos reloads from the first
        // page.
        release();
    }

    public int getCurrentImageDataListSize() {
        // Items loaded so far, not the album's total count.
        return imageDataList.size();

    }

}
