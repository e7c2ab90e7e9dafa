package com.hp.impulse.panorama.imagesource.albuns;

import android.util.SparseArray;

import com.hp.impulse.panorama.imagesource.ImageData;
import com.hp.impulse.panorama.imagesource.ImageSource;
import com.hp.impulse.panorama.imagesource.Request;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Helper interface for tag albums that page through a source with a next page token
 * (used by the Facebook and Instagram tag albums).
 *
 * Default + recursion methods:
 * 1. getRestOfPageImages: keeps requesting next pages until at least PAGE_SIZE images are available
 * 2. getNextTagImages: loads the given page of the album, one page at a time
 * 3. getInitialImages: first request for images, recursing until the initial count is known
 *
 * isRequestInProgress: checks whether a request is still alive (not done, cancelled or failed)
 */


public interface TagAlbumInterface {


    /**
     * Full-page checks and page indexes are derived from this size.
     */
    int PAGE_SIZE = 23;
    /**
     * Interface fields are static: one list, flag and map shared by all implementations.
     */
    List<Request> REQUEST_LIST = new ArrayList<>();
    /**
     * Set once a full page is held (getInitialImages or getRestOfPageImages) and cleared by release;
     * hasMoreData reads it.
     */
    AtomicBoolean CAN_LOAD_NEXT_PAGES_FLAG = new AtomicBoolean(false);

    /**
     * Keeps the next page requests by page token, so a request still in progress is reused
     */
    HashMap<String, Request<List<ImageData>>> NEXT_PAGE_REQUEST_MAP = new HashMap<>();

    Request<Integer> getCountPromise();
    void setCountPromise(Request<Integer> promise);
    ImageLoadChangeListener getCountChangeListener();
    List<ImageData> getAvailablePhotos();
    ImageSource.OnAlbumUpdate getListener();
    Request<List<ImageData>> newNextPhotosRequest();

    /**
     * Load Tag Source from it's sources
     */
    default Request<Boolean> getNextTagImages(final int queueingPage, final ImageSource.Album homogeneousAlbum) {

        Request<Boolean> newNextPageRequest = new Request<>();

        // The SparseArray entry marks this page as loading, so a second call gets the same Request
        // back.
        if (getLoadingQueue().get(queueingPage) == null) {

            // put the current loading queue page key / page index to indicate duplicate request
            getLoadingQueue().put(queueingPage, newNextPageRequest);

            Request<List<ImageData>> nextPhotosRequest = newNextPhotosRequest();

            REQUEST_LIST.add(nextPhotosRequest);

            // The callback re-registers itself on each follow-up fetch, so one callback drives the
            // loop until the page fills.
            nextPhotosRequest.whenReady(new Request.Callback<List<ImageData>>() {
                @Override
                public void done(final Request<List<ImageData>> result) {

                    // stop if the request was cancelled
                    if (nextPhotosRequest.isCancelled()) {
                        getLoadingQueue().remove(queueingPage);
                        return;
                    }

                    try {
                        List<ImageData> additionalPhotos = result.get();
                        getAvailablePhotos().addAll(additionalPhotos);

                        getListener().onImageCountChanged(homogeneousAlbum, getAvailablePhotos().size());

                        // A null token means no further pages, so the count listener is told
                        // loading has finished.
                        if (getNextPageToken() == null) {
                            setEndReached(true);
                            getCountChangeListener().onLoadFinished(getAvailablePhotos().size());
                        }

                        // check page load has reached Page Size
                        final int count = getAvailablePhotos().size();
                        // Page n counts as loaded once at least 23 * n photos are held, e.g. page
                        // 3 needs 69.
                        final boolean pageLoaded = count >= (PAGE_SIZE * queueingPage);

                        // check additional loading need to perform
                        final boolean shouldLoadMore = !pageLoaded && homogeneousAlbum.hasMoreData();

                        // using recursion
                        // if page has not loaded and should load more
                        // fetch next photos if current next photos request completed
                        if (!pageLoaded && shouldLoadMore) {

                            Request<List<ImageData>> request = newNextPhotosRequest();
                            REQUEST_LIST.add(request);
                            request.whenReady(this);

                        } else {
                            // we are done
                            newNextPageRequest.set(true);
                            // The entry is removed on success, so a later call for the same page
                            // starts a new load.
                            getLoadingQueue().remove(queueingPage);

                        }

                    } catch (Exception e) {
                        getLoadingQueue().remove(queueingPage);
                        newNextPageRequest.setException(e);

                    }

                }
            });
        } else {
            // return page index loading queue request to avoid another duplicate new request
            return getLoadingQueue().get(queueingPage);

        }

        return newNextPageRequest;
    }

    /**
     * Loading Count recursion, at first time recursion will get a bulk of Photos because mAvailablePhotos empty
     */
    default void getInitialImages(final Request<Integer> countPromise) {

        // Fetches only when nothing is held and the end is not reached; otherwise the count
        // resolves at once with the current size.
        if (getAvailablePhotos().size() == 0 && !getEndReached()) {

            Request<List<ImageData>> nextPhotosRequest = newNextPhotosRequest();

            REQUEST_LIST.add(nextPhotosRequest);

            nextPhotosRequest.whenReady(result -> {

                // stop if the request was cancelled
                if (nextPhotosRequest.isCancelled()) {
                    return;
                }

                // A cancelled count promise stops the recursion.
                if (countPromise.isCancelled()) {
                    return;
                }

                try {
                    List<ImageData> additionalPhotos = result.get();
                    getAvailablePhotos().addAll(additionalPhotos);

                    final int size = getAvailablePhotos().size();

                    getListener().onImageCountChanged(getAlbum(), size);
                    getCountChangeListener().onCountChanged(size);

                    if (size > 0) {

                        // Once at least 6 photos are held, the count is published before the rest
                        // of the page loads.
                        if (size >= 6) {
                            getCountPromise().set(size);
                            setCountPromise(null);
                        }

                        if (getNextPageToken() == null) {
                            setEndReached(true);
                            getCountChangeListener().onLoadFinished(size);
                            if (!countPromise.isDone()) {
                                countPromise.set(size);
                            }

                        } else if (size < PAGE_SIZE && !getEndReached()) {
                            // With less than a page held and more available, fetching continues
                            // through getRestOfPageImages.
                            getRestOfPageImages(countPromise, getAlbum());

                        }

                        // A full page makes hasMoreData true so later pages can load.
                        if (size >= PAGE_SIZE) {
                            CAN_LOAD_NEXT_PAGES_FLAG.set(true);
                        }

                    } else if (getNextPageToken() == null) {
                        // Still empty: the load ends if no cursor remains; otherwise this method
                        // runs again, because filtering can empty a whole page.
                        setEndReached(true);
                        getCountChangeListener().onLoadFinished(getAvailablePhotos().size());
                        if (!countPromise.isDone()) {
                            countPromise.set(getAvailablePhotos().size());
                        }

                    } else {
                        // recursive calls to this method
                        getInitialImages(countPromise);

                    }
                } catch (InterruptedException | ExecutionException e) {
                    getCountPromise().setException(e);

                }

            });

        } else {

            // Photos already held or end reached: the count resolves immediately.
            countPromise.set(getAvailablePhotos().size());

        }
    }


    /**
     * Loading Count recursion, when mAvailablePhotos has atLeast 1 elements
     */
    default void getRestOfPageImages(final Request<Integer> countPromise, final ImageSource.Album homogeneousAlbum) {

        // Recurses until the cursor runs out or a full page is held.
        Request<List<ImageData>> nextPhotosRequest = newNextPhotosRequest();

        REQUEST_LIST.add(nextPhotosRequest);

        nextPhotosRequest.whenReady(result -> {

            // stop if the request was cancelled
            if (nextPhotosRequest.isCancelled()) {
                return;
            }

            if (countPromise.isCancelled()) {
                return;
            }

            try {
                List<ImageData> additionalPhotos = result.get();
                getAvailablePhotos().addAll(additionalPhotos);

                final int size = getAvailablePhotos().size();

                getListener().onImageCountChanged(homogeneousAlbum, size);
                getCountChangeListener().onCountChanged(size);

                // The count resolves at most once, at the first size of 6 or more.
                if (!countPromise.isDone() && size >= 6) {
                    countPromise.set(size);
                }

                if (additionalPhotos.size() > 0) {
                    getListener().onImageCountChanged(homogeneousAlbum, size);

                }

                if (getNextPageToken() == null) {
                    setEndReached(true);
                    getCountChangeListener().onLoadFinished(getAvailablePhotos().size());

                    if (!countPromise.isDone()) {
                        countPromise.set(size);
                    }

                } else if (size < PAGE_SIZE && !getEndReached()) {
                    // recursive calls to this method
                    getRestOfPageImages(countPromise, homogeneousAlbum);

                }

                // A full page makes hasMoreData true so later pages can load.
                if (size >= PAGE_SIZE) {
                    CAN_LOAD_NEXT_PAGES_FLAG.set(true);

                }
            } catch (Exception e) {
                countPromise.setException(e);

            }

        });


    }

    default boolean isRequestInProgress(Request request) {
        // Null, failed, cancelled and finished requests are all treated as not in progress.
        return request != null && !request.hasException() && !request.isCancelled() && !request.isDone();
    }
    SparseArray<Request<Boolean>> getLoadingQueue();
    String getNextPageToken();
    boolean getEndReached();
    void setEndReached(boolean endReached);
    void setCountChangeListener(ImageLoadChangeListener listener);
    ImageSource.Album getAlbum();

    /**
     * Listener calls while count down load is done
     */
    interface ImageLoadChangeListener {
        void onCountChanged(int count);
        void onLoadFinished(int count);
    }
}
