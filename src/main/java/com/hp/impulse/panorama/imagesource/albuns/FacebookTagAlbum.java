/*
 * Pages through Facebook photos from one album, or from the current user's uploaded photos when
 * the header has no album id, and keeps only those that FacebookNetworkHelper.filterData matches
 * against the source's user and the raw tag. getNextPhotos sends one Graph request per paging
 * cursor and stores the returned "after" cursor in currentAfter, so each call asks for the
 * following page. The default methods of TagAlbumInterface do the counting, page loading and
 * recursion, calling back in through newNextPhotosRequest and getNextPageToken. The request list,
 * page-request map and load flag are static interface fields shared by every tag album, and
 * release cancels and clears them.
 */
package com.hp.impulse.panorama.imagesource.albuns;

import android.os.Bundle;
import android.util.SparseArray;

import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.google.gson.Gson;
import com.hp.impulse.panorama.imagesource.AlbumHeader;
import com.hp.impulse.panorama.imagesource.Facebook;
import com.hp.impulse.panorama.imagesource.ImageData;
import com.hp.impulse.panorama.imagesource.ImageSource;
import com.hp.impulse.panorama.imagesource.Request;
import com.hp.impulse.panorama.model.network.FacebookPhotosResponse;
import com.hp.impulse.panorama.network.tagtoprinter.FacebookNetworkHelper;
import com.hp.impulse.panorama.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;

public class FacebookTagAlbum extends Facebook.FacebookAlbum implements TagAlbumInterface {
    private static final String TAG = "FacebookTagAlbum";
    private final String albumId;
    private final String rawTag;

    public FacebookTagAlbum(AlbumHeader albumHeader, String rawTag, Facebook source) {
        // The parent header is built from the raw tag, not from the given header; only the album
        // id is taken from albumHeader.
        super(new AlbumHeader(rawTag, null, null, true, 0), source);
        this.rawTag = rawTag;
        this.albumId = albumHeader.albumId;
    }

    private boolean mEndReached;

    private Request<Integer> mCountPromise;
    @Override
    protected Request<List<ImageData>> getNextPhotos() {

        // The first page has no cursor, so it is stored under the string "null". A second call for
        // the same cursor while the first is still pending gets the pending request back instead
        // of sending a duplicate.
        final String afterMapKey = (currentAfter == null) ? "null" : currentAfter;
        final Request<List<ImageData>> lastRequest = NEXT_PAGE_REQUEST_MAP.get(afterMapKey);
        if (isRequestInProgress(lastRequest)) {
            return lastRequest;
        }

        final Request<List<ImageData>> future = new Request<>();
        // The future is registered before the Graph request is sent, so overlapping calls find it.
        NEXT_PAGE_REQUEST_MAP.put(afterMapKey, future);

        String albumPath = (albumId == null) ? "/me/photos/uploaded" : String.format("/%s/photos", albumId);

        GraphRequest request = GraphRequest.newGraphPathRequest(
                AccessToken.getCurrentAccessToken(),
                albumPath,
                new GraphRequest.Callback() {
                    @Override
                    public void onCompleted(GraphResponse response) {
                        try {
                            // Any failure here, such as an unparsable body or a missing data list,
                            // reaches callers through future.setException rather than being thrown
                            // on the callback thread.
                            String rawJson = response.getRawResponse();
                            Gson gson = new Gson();
                            FacebookPhotosResponse facebookImageResponse = gson.fromJson(rawJson, FacebookPhotosResponse.class);
                            // The filtered page can be empty even when the response held photos;
                            // getInitialImages then asks for the next page.
                            List<ImageData> data = new ArrayList<>(FacebookNetworkHelper.filterData(facebookImageResponse.getData(), source.getUser(), rawTag));
                            // A response without paging sets currentAfter to null, which
                            // getNextPageToken reports and the interface reads as the end of the
                            // album.
                            currentAfter = (facebookImageResponse.getPaging() != null) ? facebookImageResponse.getPaging().getCursors().getAfter() : null;
                            future.set(data);
                        } catch (Exception e) {
                            future.setException(e);
                        }
                    }
                });

        final Bundle parameters = new Bundle();
        parameters.putString("fields", "id,link,height,width,images,name,position,created_time,place,from{name,picture},likes.summary(true),comments.summary(true)");
        // The "U" date format asks the Graph API for created_time as Unix seconds.
        parameters.putString("date_format", "U");
        // On the first page currentAfter is null, so no cursor is sent.
        parameters.putString("after", currentAfter);


        request.setVersion("v3.3");
        request.setParameters(parameters);
        request.executeAsync();

        return future;

    }

    @Override
    public void release() {

        super.release();

        // Clearing the end flag and the shared load flag makes hasMoreData false until a full page
        // has been loaded again.
        mEndReached = false;

        if(mCountPromise != null) {
            mCountPromise.cancel(true);
        }
        for (Request item : REQUEST_LIST) {
            if (!item.isDone() || item.isCancelled()) {
                item.cancel(true);
            }
        }
        REQUEST_LIST.clear();
        for (Request<List<ImageData>> item : NEXT_PAGE_REQUEST_MAP.values()) {
            if (!item.isDone() || item.isCancelled()) {
                item.cancel(true);
            }
        }
        NEXT_PAGE_REQUEST_MAP.clear();

        CAN_LOAD_NEXT_PAGES_FLAG.set(false);

    }

    @Override
    public void refresh() {
        // Refresh only drops state; photos load again on the next getImageCount call.
        release();
    }

    @Override
    public Request<Boolean> loadNextPage() {
        // The page number comes from the photos already held: with 46 photos, 46 / 23 + 1 = 3, and
        // getNextTagImages keeps fetching until 69 photos are held or hasMoreData is false.
        return getNextTagImages(availablePhotos.size() / PAGE_SIZE + 1, this);
    }

    @Override
    public boolean hasMoreData() {
        // keeps a flag to help determine whether it can load next page or not
        return !mEndReached && CAN_LOAD_NEXT_PAGES_FLAG.get();
    }

    @Override
    public String getName() {
        return rawTag;
    }

    @Override
    protected Request<Boolean> refreshPagesTo(int page) {

        Request<Boolean> refreshPagesRequest;

        // With fewer than PAGE_SIZE photos, for example 10 / 23 = 0, the returned request is
        // already cancelled and the list is left as it is.
        if (availablePhotos.size() / PAGE_SIZE == 0) {
            // do not overwrite availablePhotos list when the size is lower than PAGE_SIZE
            refreshPagesRequest = new Request<>();
            refreshPagesRequest.cancel(true);
            return refreshPagesRequest;
        } else {
            return super.refreshPagesTo(page);
        }

    }

    private TagAlbumInterface.ImageLoadChangeListener countListener;

    @Override
    public void setCountChangeListener(TagAlbumInterface.ImageLoadChangeListener countListener) {
        this.countListener = countListener;
    }

    @Override
    public TagAlbumInterface.ImageLoadChangeListener getCountChangeListener() {
        return countListener;
    }

    @Override
    public List<ImageData> getAvailablePhotos() {
        return availablePhotos;
    }

    @Override
    public Request<Integer> getCountPromise() {
        return mCountPromise;
    }

    @Override
    public void setCountPromise(Request<Integer> promise) {
        mCountPromise = promise;
    }

    @Override
    public SparseArray<Request<Boolean>> getLoadingQueue() {
        return loadingQueue;
    }

    @Override
    public Request<List<ImageData>> newNextPhotosRequest() {
        return getNextPhotos();
    }

    @Override
    public ImageSource.OnAlbumUpdate getListener() {
        return listener;
    }

    @Override
    public String getNextPageToken() {
        return currentAfter;
    }

    @Override
    public boolean getEndReached() {
        return mEndReached;
    }

    @Override
    public void setEndReached(boolean endReached) {
        mEndReached = endReached;
    }

    @Override
    public Request<Integer> getImageCount() {
        // A new count request is started only when none is pending, so concurrent callers share
        // one. getInitialImages completes it at once with the current size if photos are already
        // held or the end was reached.
        if (mCountPromise == null || mCountPromise.isCancelled() || mCountPromise.isDone()) {
            mCountPromise = new Request<>();
            getInitialImages(mCountPromise);
        }
        return mCountPromise;
    }

    @Override
    public Request<ImageData> getImageAt(int position) {
        final Request<ImageData> imageAt = super.getImageAt(position);
        // Once the image resolves it is marked as tagged; on failure the error is logged and no
        // image is marked.
        imageAt.whenReady(imageDataRequest -> {
            ImageData imageData = null;
            try {
                imageData = imageDataRequest.get();
            } catch (InterruptedException | ExecutionException e) {
                Log.e(TAG, "Error getting image at position.", imageDataRequest.getException());
            }
            if (imageData != null) {
                imageData.setIsTagged(true);
            }
        });
        return imageAt;
    }

    @Override
    public ImageSource.Album getAlbum() {
        return this;
    }
}
