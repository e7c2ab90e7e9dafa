/*
 * Gives an Instagram photo album the same tag-album paging and counting as the Facebook one,
 * reusing the parent album's fetch and adding per-cursor deduplication in getNextPhotos. The photo
 * list, loading queue and paging cursor are static fields of Instagram, so every instance reads
 * and grows the same state. The default methods of TagAlbumInterface drive the loading through
 * newNextPhotosRequest, and release cancels the shared requests and resets the load flag.
 */
package com.hp.impulse.panorama.imagesource.albuns;

import android.content.Context;
import android.util.SparseArray;

import com.hp.impulse.panorama.imagesource.ImageData;
import com.hp.impulse.panorama.imagesource.ImageSource;
import com.hp.impulse.panorama.imagesource.Instagram;
import com.hp.impulse.panorama.imagesource.Request;
import com.hp.impulse.panorama.imagesource.filters.InstagramTagFilter;
import com.hp.impulse.panorama.imagesource.instagram.InstagramData;
import com.hp.impulse.panorama.util.Log;

import java.util.List;
import java.util.concurrent.ExecutionException;

public class InstagramTagAlbum extends Instagram.MyPhotoAlbum implements TagAlbumInterface {
    private static final String TAG = "InstagramTagAlbum";
    private boolean mEndReached;
    private String mDisplayName;

    public InstagramTagAlbum(Context context, String displayName, String tag, InstagramData source) {
        super(context, tag, source);
        mDisplayName = displayName;
        // The filter is built from the display name, not from the tag passed to the parent.
        filter = new InstagramTagFilter(displayName);
    }

    private Request<Integer> mCountPromise;

    @Override
    public Request<Integer> getImageCount() {

        // A new count request is started only when none is pending. When photos are already held
        // or the end was reached, getInitialImages completes it at once with the list size.
        if (mCountPromise == null || mCountPromise.isCancelled() || mCountPromise.isDone()) {

            mCountPromise = new Request<>();

            getInitialImages(mCountPromise);

        }

        return mCountPromise;
    }

    @Override
    protected Request<List<ImageData>> getNextPhotos() {
        // The key is the static Instagram cursor, with the string "null" standing for the first
        // page; a pending request for the same cursor is returned instead of fetching again.
        final String afterMapKey = (Instagram.nextPagingCursor == null) ? "null" : Instagram.nextPagingCursor;
        final Request<List<ImageData>> lastRequest = NEXT_PAGE_REQUEST_MAP.get(afterMapKey);
        if (isRequestInProgress(lastRequest)) {
            return lastRequest;
        }
        Request<List<ImageData>> nextPhotosRequest = super.getNextPhotos();
        // The parent's request is stored under the cursor read before the fetch, so later calls
        // for that cursor find it.
        NEXT_PAGE_REQUEST_MAP.put(afterMapKey, nextPhotosRequest);
        return nextPhotosRequest;
    }

    @Override
    public Request<Boolean> loadNextPage() {

        // Uses the same page arithmetic as the Facebook album, over the shared Instagram list: 23
        // photos gives page 2.
        return getNextTagImages(Instagram.availablePhotos.size() / PAGE_SIZE + 1, this);
    }

    @Override
    public boolean hasMoreData() {
        // keeps a flag to help determine whether it can load next page or not
        return !mEndReached && CAN_LOAD_NEXT_PAGES_FLAG.get();
    }

    @Override
    public void release() {

        super.release();

        // Resets the end flag, cancels the shared requests and clears the load flag, so
        // hasMoreData stays false until a full page loads again.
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
    protected Request<Boolean> refreshPagesTo(int page) {

        // Below one full page, for example 5 / 23 = 0, an already cancelled request is returned
        // and the shared list is left unchanged.
        if (Instagram.availablePhotos.size() / PAGE_SIZE == 0) {
            Request<Boolean> mRefreshPagesRequest = new Request<>();
            mRefreshPagesRequest.cancel(true);
            return mRefreshPagesRequest;
        }

        return super.refreshPagesTo(page);
    }

    @Override
    public String getName() {
        // Callers see the display name, while the tag goes only to the parent constructor.
        return mDisplayName;
    }

    private ImageLoadChangeListener countListener;

    @Override
    public void setCountChangeListener(ImageLoadChangeListener listener) {
        countListener = listener;
    }

    @Override
    public ImageLoadChangeListener getCountChangeListener() {
        return countListener;
    }

    @Override
    public List<ImageData> getAvailablePhotos() {
        return Instagram.availablePhotos;
    }

    @Override
    public Request<Integer> getCountPromise() {
        return mCountPromise;
    }

    @Override
    public void setCountPromise(Request<Integer> promise) {
        mCountPromise = null;
    }

    @Override
    public SparseArray<Request<Boolean>> getLoadingQueue() {
        return Instagram.loadingQueue;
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
        // A null cursor is read by the interface as the end of the album.
        return Instagram.nextPagingCursor;
    }

    @Override
    public boolean getEndReached() {
        return mEndReached;
    }

    @Override
    public void setEndReached(boolean endReached) {
        mEndReached = true;
    }

    @Override
    public Request<ImageData> getImageAt(int position) {
        final Request<ImageData> imageAt = super.getImageAt(position);
        // Marks the resolved image as tagged; if resolving fails the error is logged and nothing
        // is marked.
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
