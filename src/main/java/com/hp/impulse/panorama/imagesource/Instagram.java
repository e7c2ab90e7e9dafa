/*
 * Makes Instagram an image source. It keeps the login token, both in memory and persisted, and
 * loads the user profile once into a shared static request. It offers one "My Photos" album header
 * and builds albums that page through the account's media with InstagramNetworkHelper. Every album
 * shares static paging state: the flat list of loaded photos, the page-number → pending-request
 * queue, the one in-flight page fetch and the next-page cursor, so loading, releasing or creating
 * one album affects the others. Albums depend on the profile from getData(); getNextPhotos() loads
 * it first when no user is held yet.
 */
package com.hp.impulse.panorama.imagesource;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.copilot.core.Copilot;
import com.hp.impulse.panorama.R;
import com.hp.impulse.panorama.controller.copilotAnalytics.UserEnrichmentEvent;
import com.hp.impulse.panorama.imagesource.albuns.InstagramTagAlbum;
import com.hp.impulse.panorama.imagesource.filters.InstagramTagFilter;
import com.hp.impulse.panorama.imagesource.instagram.InstagramData;
import com.hp.impulse.panorama.imagesource.instagram.InstagramLoginFragment;
import com.hp.impulse.panorama.model.network.ChildrenData;
import com.hp.impulse.panorama.model.network.InstagramMedia;
import com.hp.impulse.panorama.model.network.InstagramMediaResponse;
import com.hp.impulse.panorama.model.network.InstagramUserSelfResponse;
import com.hp.impulse.panorama.network.tagtoprinter.InstagramNetworkHelper;
import com.hp.impulse.panorama.util.GoogleAnalyticsUtil;
import com.hp.impulse.panorama.util.Log;
import com.hp.impulse.panorama.util.StoreUtil;
import com.hp.impulse.panorama.util.xmltojson.JSONObject;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ExecutionException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Each instance holds its own token, context and profile data, but the profile request and paging
 * state are static and shared across instances.
 */
public class Instagram implements ImageSource {
    /**
     * Value of "error.code" in a failed profile response's error body that triggers logout() and
     * the logout broadcast.
     */
    private static final int ERROR_ACCESS_TOKEN = 190;

    private static final String TAG = "InstagramHelper";
    /**
     * Token value treated like no token: isLoggedIn() returns false for it, and getToken() rereads
     * storage when it is held.
     */
    private static final String FAIL = "fail";
    public static final String OAUTH_SESSION_TOKEN_KEY = "INSTAGRAM_SESSION_TOKEN";

    public static final String REQUEST_PROTOCOL = "https";
    public static final String REQUEST_URL = "api.instagram.com";
    public static final String REQUEST_URL_GRAPH = "graph.instagram.com";

    /**
     * Static helper used only for the profile call; albums create their own helper for media
     * pages.
     */
    private static InstagramNetworkHelper networkHelper = new InstagramNetworkHelper();
    /**
     * Cached profile request shared by every instance, so concurrent callers share one network
     * call; null makes the next getData() start a new one, and logout and the failure paths set it
     * to null.
     */
    public static Request<InstagramData> dataRequest;
    /**
     * Cursor for the page after the last one fetched; null before the first fetch and after the
     * last page, and hasMoreData() in the base album reads it.
     */
    public static String nextPagingCursor;
    /**
     * Loaded items of all fetched pages in arrival order; getImageAt() indexes into it and
     * DatedAlbum appends matching items to it.
     */
    public static List<ImageData> availablePhotos = new ArrayList<>();
    /**
     * Page number (image index / PAGE_SIZE) → pending Boolean request for that page; an entry is
     * removed when its fetch completes.
     */
    public static SparseArray<Request<Boolean>> loadingQueue = new SparseArray<>();
    /**
     * The single media fetch in flight; while it is non-null refreshPagesTo() queues pages instead
     * of starting a second fetch chain.
     */
    public static Request<List<ImageData>> nextPhotosRequest;
    private String token;
    private Context context;
    private int id;
    private InstagramData instagramData = InstagramData.EMPTY;
    /**
     * Localized album title; entry 0 pairs with slot 0 of albumNames.
     */
    private final String[] instagramAlbumNames;
    /**
     * Built with Arrays.asList, so the list has a fixed size: set() works, but add() or remove()
     * would throw UnsupportedOperationException.
     */
    private final List<AlbumHeader> albumNames;

    public static final String IMAGE = "IMAGE";
    private static final String VIDEO = "VIDEO";
    private static final String CAROUSEL_ALBUM = "CAROUSEL_ALBUM";

    public Instagram(Context context, int id) {
        this.context = context;
        instagramAlbumNames = new String[] {
                context.getResources().getString(R.string.image_source_instagram_my_photos_title),
        };

        // one slot, filled in by getAlbums()
        albumNames = Arrays.asList(new AlbumHeader[] {null});

        this.id = id;
    }

    /**
     * Get Instagram id
     * @return
     */
    @Override
    public int getId() {
        return id;
    }

    /**
     * get the loginFragment to call login Screen
     * @return the actual loginFragment
     */
    @Override
    public LoginFragment createLoginFragment() {
        return new InstagramLoginFragment();
    }

    /**
     * logs out the user of this account by wiping the session token.
     * it will delete the token
     */
    @Override
    public void logout() {
        // Goes through setToken so the persisted value is overwritten too, not just the field.
        setToken(null);
        instagramData = InstagramData.EMPTY;
        // Dropping the cached request makes the next getData() ask for the profile again instead
        // of returning the old user.
        dataRequest = null;
    }

    /**
     * the display name of this image source
     */
    @Override
    public String getName() {
        return context.getString(R.string.instagram);
    }

    /**
     * checks if this account's token is valid
     */
    @Override
    public boolean isLoggedIn() {
        // Calling getToken() rather than reading the field lets a token stored by an earlier
        // session count as logged in.
        String token = getToken();
        return token != null && !FAIL.equals(token);
    }

    /**
     * sets token and stores it
     */
    @Override
    public void setToken(String token) {
        this.token = token;
        // Persists on every call, including the null written by logout().
        StoreUtil.savePair(OAUTH_SESSION_TOKEN_KEY, token, context);
    }

    /**
     * gets token, reading the stored one if none is held
     * @return
     */
    @Override
    public String getToken() {
        // Storage is read only when the held token is unusable; a usable held token is never
        // reloaded from storage.
        if (token == null || FAIL.equals(token)) {
            token = StoreUtil.getValue(OAUTH_SESSION_TOKEN_KEY, null, context);
        }
        return token;
    }

    /**
     * The {@link User} attached to this {@link ImageSource}
     * can be null if no user is logged in
     *
     * @return
     */
    @Override
    public User getUser() {
        return instagramData != null ? instagramData.user : null;
    }

    /**
     * returns the data needed to fill the albums
     * returns a failed request if the token is fail or null
     *
     * @return
     */
    protected Request<InstagramData> getData()
    {
        if (dataRequest != null)
        {
            return dataRequest;
        }

        // Assigned before requestUserProfile() runs, because that method captures dataRequest as
        // the request it will complete.
        dataRequest = new Request<>();
        String token = getToken();
        if (token != null && !FAIL.equals(token))
        {
            // Uses the field token, which getToken() has just filled.
            requestUserProfile();
        }
        else
        {
            // With no usable token the pending request is failed and the cache cleared, so the
            // failed request is returned.
            Request<InstagramData> noToken = dataRequest;
            dataRequest.setException(new Exception("No token"));
            dataRequest = null;
            return noToken;
        }
        return dataRequest;
    }

    private void requestUserProfile() {
        // Captured so the callbacks complete this exact request even if logout() or a later
        // getData() replaces the shared field first.
        final Request<InstagramData> pending = dataRequest;
        networkHelper.getUser(token, new Callback<InstagramUserSelfResponse>() {
            @Override
            public void onResponse(Call<InstagramUserSelfResponse> call, Response<InstagramUserSelfResponse> response) {
                if (response.body() != null) {
                    // Success path: parse the profile, report a user enrichment event with the
                    // user's id and username, then complete the pending request with the data.
                    instagramData = networkHelper.parseUserResponse(response.body());
                    Copilot.getInstance().Report.logEvent(new
                            UserEnrichmentEvent(GoogleAnalyticsUtil.LabelName.INSTAGRAM.toString(),
                            instagramData.user.id,
                            instagramData.user.username));
                    pending.set(instagramData);
                } else {
                    if (response.errorBody() != null) {
                        // Reads the error stream line by line into one string; if reading fails,
                        // the exception message is appended instead, so the JSON parse below fails
                        // and is logged.
                        StringBuilder errorResponse = new StringBuilder();
                        try {
                            BufferedReader r = new BufferedReader(new InputStreamReader(response.errorBody().byteStream()));
                            String line;
                            while ((line = r.readLine()) != null) {
                                errorResponse.append(line);
                            }
                            r.close();
                        } catch (Exception ex) {
                            errorResponse.append(ex.getMessage());
                        }
                        try {
                            // Expects a body shaped like {"error":{"message":...,"code":...}}; any
                            // other shape throws and only reaches the log below.
                            JSONObject jObject = new JSONObject(errorResponse.toString());
                            JSONObject errorObject = jObject.getJSONObject("error");
                            String message = errorObject.getString("message");
                            int code = errorObject.getInt("code");
                            Log.e("SPROCKET_LOG", "Instagram:onResponse:220 " + message + " " + code);
                            // An access-token error resets the token, the profile data and the
                            // shared request, then announces the logout through a local broadcast.
                            if (code == ERROR_ACCESS_TOKEN) {
                                logout();
                                sentLogoutRequestEvent();
                            }
                        } catch (Exception e) {
                            Log.e("SPROCKET_LOG", "Instagram:onResponse:224 ", e);
                        }
                    }
                    // The pending request is always failed; the shared one is cleared only if it
                    // is still this request, as logout() may already have cleared it.
                    pending.setException(new Exception("Null body"));
                    if (dataRequest == pending) {
                        dataRequest = null;
                    }
                }
            }

            @Override
            public void onFailure(Call<InstagramUserSelfResponse> call, Throwable t) {
                // Transport failure: the throwable is wrapped, and the shared request is cleared
                // so the next getData() retries.
                pending.setException(new Exception(t));
                if (dataRequest == pending) {
                    dataRequest = null;
                }
            }
        });
    }

    private void sentLogoutRequestEvent() {
        // Local broadcast, so only receivers registered with LocalBroadcastManager in this process
        // receive the "instagram_logout_request" action.
        Intent intent = new Intent("instagram_logout_request");
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * loads the album headers on a background thread
     *
     * @return a request resulting in the album headers
     */
    @Override
    public Request<List<AlbumHeader>> getAlbums() {
        // Completed with the header list once the profile request finishes, or failed with the
        // profile's error.
        final Request<List<AlbumHeader>> request = new Request<>();
        getData().whenReady(dataFuture -> {
            // The header is built on a new thread started from the profile callback.
            Runnable runnable = (() -> {
                try {
                    // A failed profile request surfaces here from get() and is handled in the
                    // catch below.
                    final int myPhotosCount = dataFuture.get()
                        .getMediaCount();

                    // Overwrites the single slot on every call; each caller receives the same list
                    // instance, so a list from an earlier call shows the newest header.
                    albumNames.set(0, new AlbumHeader(
                            instagramAlbumNames[0], null, null, true, myPhotosCount)
                    );

                    request.set(albumNames);

                } catch (InterruptedException | ExecutionException e) {
                    Log.e("SPROCKET_LOG", "Instagram:getAlbums:216 ", e);
                    request.setException(e);
                    // Any profile failure, including having no token, logs the user out.
                    logout();
                }
            });

            Thread backgroundThread = new Thread(runnable,"Instagram request");
            backgroundThread.start();
        });
        return request;
    }

    /**
     * Return an album filtered by {@param tag}.
     * @return
     */
    @Override
    public Request<Album> searchTag(String tag, AlbumHeader albumHeader) {
        // albumHeader is not used; the album depends only on the tag, the token and the profile.
        Request<Album> request = new Request<>();
        getData().whenReady(dataFuture -> {
            // Built from the instagramData field, not from the finished request's value, so it is
            // built and delivered even when the profile request failed.
            InstagramTagAlbum album = new InstagramTagAlbum(
                    context,
                    tag,
                    token,
                    instagramData
            );
            request.set(album);
        });
        return request;
    }

    @Override
    public void onLeave() {

    }

    @Override
    public Request<Album> getAlbum(final AlbumHeader albumHeader) {
        final String albumName = albumHeader.name;
        final Request<Album> future = new Request<>();
        getData().whenReady(new Request.Callback<InstagramData>() {
            // Localized title of the only known album, compared against the requested header's
            // name.
            private final String photosAlbumName = context.getResources().getString(R.string.image_source_instagram_my_photos_title);

            @Override
            public void done(Request<InstagramData> request) {
                ImageSource.Album album;

                // Both branches build the same MyPhotoAlbum; the branch only decides whether to
                // log an unknown album name.
                if (photosAlbumName.equals(albumName)) {
                    album = new MyPhotoAlbum(context, token, instagramData);
                    future.set(album);
                }
                else {
                    // fall back on photos
                    Log.e(TAG, "Unknown Instagram feed, falling back to 'My Photos'");
                    album = new MyPhotoAlbum(context, token, instagramData);
                    future.set(album);
                }
            }
        });

        return future;
    }

    /**
     * Create an album containing the photos on a specified day for the instagram account.
     * @param albumName The name of the album
     * @param date The date of the photos to retrieve
     * @param batches The maximum number of page requests per count, 0 for no limit
     * @return
     */
    public Album createDatedAlbum(String albumName, Date date, int batches) {
        // Uses the current token and profile data; batches is the maximum number of page fetches
        // per counting round, with 0 for no limit.
        return new DatedAlbum(context, albumName, token, date, instagramData, batches);
    }

    /**
     * Counts and collects the photos taken on one calendar day, walking media pages through the
     * shared cursor. It stops once a page ends before the day starts, so it depends on pages
     * arriving newest first.
     */
    private static class DatedAlbum extends MyPhotoAlbum {
        private long mDateBegin;
        private long mDateEnd;
        private String mDisplayName;
        private boolean mEndReached;
        private int mRequestCount;
        private int mRequestBatchCount;
        /**
         * Shared by callers of getImageCount() during one counting round; set to null when a batch
         * limit stops a round early.
         */
        private Request<Integer> mCountPromise;

        private DatedAlbum(Context context, String mDisplayName, String token, Date date,
                InstagramData instagramData, int batches)
        {
            super(context, token, instagramData);

            // The day window runs from local midnight of the given date to the next midnight in
            // the device's default time zone; for example, 14:30 on some day gives begin = 00:00
            // that day and end = 00:00 the next day.
            Calendar c = Calendar.getInstance();
            c.setTime(date);
            c.set(Calendar.HOUR_OF_DAY, 0);
            c.set(Calendar.MINUTE, 0);
            c.set(Calendar.SECOND, 0);
            c.set(Calendar.MILLISECOND, 0);
            this.mDateBegin = c.getTimeInMillis();

            // Calendar.add rolls over month and year ends; the test in getMore() is inclusive, so
            // an item stamped exactly at the next midnight still counts.
            c.add(Calendar.DATE, 1);
            mDateEnd = c.getTimeInMillis();

            this.mDisplayName = mDisplayName;
            mEndReached = false;
            mRequestCount = 0;
            mRequestBatchCount = batches;
        }

        @Override
        public boolean hasMoreData() {
            return !this.mEndReached;
        }

        @Override
        public String getName() {
            return mDisplayName;
        }

        /**
         * Fetches one page, appends the items inside the window to the shared availablePhotos,
         * then either fetches again or completes mCountPromise with the collected count.
         */
        private void getMore() {
            Request<List<ImageData>> rd = getNextPhotos();
            rd.whenReady(request -> {
                try {
                    mRequestCount++;
                    List<ImageData> imageDataList = request.get();
                    // After the loop, onDate and last describe only the page's final item, which
                    // decides whether to continue.
                    boolean onDate = false;
                    long last = mDateEnd;
                    for (ImageData id : imageDataList) {
                        // Both bounds are inclusive; items outside the window are skipped but
                        // still update last.
                        if (id.getTimeInMillis() >= mDateBegin && id.getTimeInMillis() <= mDateEnd) {
                            availablePhotos.add(id);
                            onDate = true;
                        }
                        else {
                            onDate = false;
                        }
                        last = id.getTimeInMillis();
                    }

                    // Stops for good on an empty page, no further cursor, or a page whose last
                    // item is older than the day start.
                    if (imageDataList.size() == 0 || nextPagingCursor == null || last < mDateBegin) {
                        mEndReached = true;
                        mCountPromise.set(availablePhotos.size());
                    } else if (onDate || availablePhotos.size() == 0) {
                        // With batches = 3: after page 1 the count is 1 < 3, so fetch again; after
                        // page 2 it is 2 < 3, fetch again; after page 3 it is 3 < 3, false, so the
                        // round completes with the count so far.
                        if (mRequestBatchCount == 0 || mRequestCount < mRequestBatchCount) {
                            getMore();
                        } else {
                            mCountPromise.set(availablePhotos.size());
                            // Clearing the promise while mEndReached stays false lets the next
                            // getImageCount() start a fresh round that resumes from the shared
                            // cursor.
                            mCountPromise = null;
                        }
                    } else {
                        // Reached only when the page ended after the window and photos were
                        // already found, so the day has been passed.
                        mEndReached = true;
                        mCountPromise.set(availablePhotos.size());
                    }
                }
                catch (InterruptedException|ExecutionException e) {
                    this.mCountPromise.setException(e);
                }
            });
        }

        /**
         * returns the number of images in this album
         *
         * @return
         */
        @Override
        public Request<Integer> getImageCount() {
            // Only one counting round runs at a time; calls during a round get the same promise.
            if (mCountPromise == null) {
                this.mCountPromise = new Request<>();
                this.mRequestCount = 0;
                getMore();
            }
            return mCountPromise;
        }
    }

    /**
     * Clear out the Instagram data used globally.
     */
    public static void clearData() {
        // Resets all shared paging state: loaded photos, the in-flight fetch, queued page requests
        // and the cursor.
        if (availablePhotos != null) {
            availablePhotos.clear();
        }
        // The old list is emptied before being replaced, so a holder of the old reference also
        // sees no photos.
        availablePhotos = new ArrayList<>();
        if (nextPhotosRequest != null) {
            nextPhotosRequest.cancel(false);
            nextPhotosRequest = null;
        }
        for (int i = 0, l = loadingQueue.size(); i < l; i++) {
            Request<Boolean> request = loadingQueue.get(i);
            if (request != null) {
                request.cancel(true);
            }
        }
        // With the queue cleared at the end, a page callback still in flight finds it empty and
        // drops its result.
        nextPagingCursor = null;
        loadingQueue.clear();
    }

    /**
     * the whole album:
     *  {@link #getGlobalInstaCount()} returns the total number of Instagram images
     */
    public static class MyPhotoAlbum extends InstagramAlbum
    {
        /**
         * Static, so the value is shared by every MyPhotoAlbum; getImageCount() updates it from
         * getGlobalInstaCount().
         */
        static public int totalCount;
        protected MyPhotoAlbum(Context context, String token, InstagramData data) {
            super(context, token, data, context.getResources().getString(R.string.image_source_instagram_my_photos_title),
                InstagramNetworkHelper.Type.Photos);
        }

        @Override
        public Request<Boolean> loadNextPage() {
            // Asks for the page holding the last media index; with 50 media, index 49 gives page 2
            // (49 / 23). With 0 media, index -1 gives page 0 because Java division truncates
            // toward zero.
            return refreshPagesTo(instagramData.getMediaCount() - 1);
        }

        /**
         * returns the media count of the account and stores the loaded count in {@link #totalCount}
         *
         * @return
         */
        @Override
        public Request<Integer> getImageCount() {
            Request<Integer> rd = new Request<>();
            // The returned count is the profile's media count, while totalCount receives the
            // loaded count once any photos exist.
            int mediaCount = instagramData.getMediaCount();
            totalCount = this.getGlobalInstaCount();
            rd.set(mediaCount);
            return rd;
        }

        public static int getTotalCount() {
            return totalCount;
        }

    }


    /**
     * Base of the Instagram albums; pages through the account's media.
     */
    public static abstract class InstagramAlbum implements ImageSource.Album {
        /**
         * Per-album helper for media page calls; the token passed to it is this album's copy.
         */
        InstagramNetworkHelper requestHelper;
        String token;

        private String name;
        /**
         * Static, so the latest album constructor's data is used by all albums; getNextPhotos()
         * replaces it when no user is held.
         */
        static InstagramData instagramData;
        private Context context;
        protected ImageSource.OnAlbumUpdate listener;
        protected InstagramTagFilter filter;

        /**
         * Used only to map an image index to a page key; for example, index 46 maps to page 2.
         */
        private static final int PAGE_SIZE = 23;
        Bundle extra = new Bundle();
        /**
         * Starts as the profile's media count and switches to the loaded count in
         * getGlobalInstaCount().
         */
        private int globalInstaCount;
        protected InstagramNetworkHelper.Type type;

        InstagramAlbum(Context context, String token, InstagramData data, String name, InstagramNetworkHelper.Type type) {
            this.context = context;
            this.token = token;
            instagramData = data;
            this.name = name;
            this.type = type;
            requestHelper = new InstagramNetworkHelper();

            // Assumes data is not null: EMPTY is the minimum the callers here pass.
            globalInstaCount = instagramData.getMediaCount();
            // Replacing the shared queue and list means creating any album discards the loaded
            // photos and queued page requests held so far.
            loadingQueue = new SparseArray<>();
            availablePhotos = new ArrayList<>();
        }

        public void setFilter(InstagramTagFilter filter) {
            this.filter = filter;
        }
        /**
         * Extra data for the album.
         * @return A bundle with data. Can be statically determined.
         */
        @Override
        public Bundle extra() {
            return extra;
        }

        public int getGlobalInstaCount() {
            // Once any photos are loaded, returns how many are loaded instead of the profile's
            // media count.
            if (availablePhotos != null && availablePhotos.size() > 0) {
                // Set the globalInstaCount manually from the photos loaded so far
                globalInstaCount = availablePhotos.size();
            }
            return this.globalInstaCount;
        }

        /**
         * The base album reports 0; MyPhotoAlbum and DatedAlbum override this.
         */
        @Override
        public Request<Integer> getImageCount() {
            Request<Integer> r = new Request<>();
            r.set(0);
            return r;
        }

        @Override
        public Request<Integer> getVideoCount() {
            Request<Integer> r = new Request<>();
            r.set(0);
            return r;
        }

        @Override
        public void setOnAlbumUpdate(ImageSource.OnAlbumUpdate listener) {
            this.listener = listener;
        }

        @Override
        public String getName() {
            return name;
        }

        /**
         * get image with custom index
         *
         * @param index
         */
        @Override
        public Request<ImageData> getImageAt(final int index) {
            final Request<ImageData> request = new Request<>();

            // An already loaded index is answered immediately without network work.
            if (index >= 0 && availablePhotos.size() > index) {
                request.set(availablePhotos.get(index));
            } else {
                // Otherwise waits for the page containing the index; the result is null if the
                // index is still beyond the loaded items afterwards, for example when the last
                // page has been reached.
                final Request<Boolean> refresh = refreshPagesTo(index);
                refresh.whenReady(request1 -> {
                    if (request1.hasException()) {
                        request.setException(request1.getException());
                    } else if (request1.isCancelled()) {
                        request.cancel(true);
                    } else if (index >= 0 && index < availablePhotos.size()) {
                        request.set(availablePhotos.get(index));
                    } else {
                        request.set(null);
                    }
                });
            }
            return request;
        }

        /**
         * load more images till pageIndex is loaded
         * @param imageIndex
         */
        protected Request<Boolean> refreshPagesTo(int imageIndex) {
            // Integer division: index 0–22 gives page 0 and 23 gives page 1; a negative index such
            // as -30 truncates to page -1.
            final int page = imageIndex / PAGE_SIZE;
            Request<Boolean> rd = loadingQueue.get(page);

            // Duplicate requests for the same page share one pending request.
            if (rd != null) {
                return rd;
            }

            rd = new Request<>();

            loadingQueue.put(page, rd);
            // A new fetch chain starts only when the previous page has no pending request and
            // nothing is in flight. For example, if pages 0 and 1 are asked for, page 0 starts the
            // chain, page 1 only queues, and after page 0 arrives hasQueuedPageAfter(0) fetches
            // again for page 1.
            if (loadingQueue.get(page - 1) == null && nextPhotosRequest == null) {
                nextPhotosRequest = getNextPhotos();
                nextPhotosRequest.whenReady(new Request.Callback<List<ImageData>>() {
                    // Kept mutable so this same callback object is reused for each following page
                    // of the chain.
                    int pageRef = page;
                    @Override
                    public void done(Request<List<ImageData>> request) {
                        // Cleared first so that a later refreshPagesTo() can start a new chain if
                        // this one ends.
                        nextPhotosRequest = null;
                        // An empty queue means release() or clearData() ran, so the result is
                        // dropped.
                        if (loadingQueue.size() == 0) {
                            return;
                        }

                        Request<Boolean> rd = loadingQueue.get(pageRef);
                        loadingQueue.remove(pageRef);
                        if (request.hasException()) {
                            if (rd != null) {
                                rd.setException(request.getException());
                            }
                            return;
                        }
                        else if (request.isCancelled()) {
                            if (rd != null) {
                                rd.cancel(true);
                            }
                            return;
                        }
                        else {
                            try {
                                List<ImageData> imageDataList = request.get();
                                // Items are appended in arrival order; the cursor-based fetch does
                                // not know pageRef, so queued pages complete in order, one per
                                // fetch.
                                availablePhotos.addAll(imageDataList);

                                // continue while a later page is queued
                                if (hasQueuedPageAfter(pageRef)) {
                                    // Advances to the next page key and reuses this callback for
                                    // that fetch.
                                    pageRef++;
                                    nextPhotosRequest = getNextPhotos();
                                    nextPhotosRequest.whenReady(this);
                                }
                                if (rd != null) {
                                    rd.set(true);
                                }
                            } catch (Exception e) {
                                if (rd != null) {
                                    rd.set(false);
                                }
                                Log.e(TAG, "Error retrieving image list", e);
                            } finally {
                                // Runs after every successful fetch; the returned request is
                                // discarded, so it matters only for the counts the override
                                // updates, such as MyPhotoAlbum.totalCount.
                                getImageCount();
                            }
                        }
                    }
                });
            }
            return rd;
        }

        /**
         * True if any queued page key is greater than the given page.
         */
        private static boolean hasQueuedPageAfter(int page) {
            for (int i = 0; i < loadingQueue.size(); i++) {
                if (loadingQueue.keyAt(i) > page) {
                    return true;
                }
            }
            return false;
        }

        @Override
        public boolean hasMoreData() {
            // True until a fetched page carries no next cursor; also false before the first fetch,
            // because the cursor starts null.
            return nextPagingCursor != null;
        }

        @Override
        public int getCount() {
            return 0;
        }

        /**
         * notify system that this album is no longer used
         */
        @Override
        public void release() {
            // Cancels the in-flight fetch first, so its callback reports cancellation rather than
            // appending to the emptied list.
            if (nextPhotosRequest != null) {
                nextPhotosRequest.cancel(false);
                nextPhotosRequest = null;
            }
            // The list is shared, so releasing one album empties every album's loaded photos.
            availablePhotos.clear();
            for (int i = 0, l = loadingQueue.size(); i < l; i++) {
                Request<Boolean> request = loadingQueue.get(i);
                if (request != null) {
                    request.cancel(true);
                }
            }
            nextPagingCursor = null;
            loadingQueue.clear();
        }

        /**
         * refresh the album
         */
        @Override
        public void refresh() {
            // Refreshing only clears shared state; the next getImageAt() or loadNextPage() fetches
            // from the first page because the cursor is null.
            release();
        }

        /**
         * Resolves with one page of parsed items. When no user is held, the profile is first
         * loaded through the factory's Instagram instance. A missing source or a failed profile
         * gives an empty list, which DatedAlbum treats as the end.
         */
        protected Request<List<ImageData>> getNextPhotos() {
            final Request<List<ImageData>> request = new Request<>();
            if (instagramData.user == null) {
                ImageSource source = ImageSourceFactory.getImageSource(context, ImageSourceFactory.INSTAGRAM);
                if (source != null) {
                    Request<InstagramData> dataRequest = ((Instagram) source).getData();
                    dataRequest.whenReady(dataFuture -> {
                        try {
                            instagramData = dataFuture.get();
                            dispatchNextPhotosFutureRequest(request);
                        } catch (InterruptedException | ExecutionException e) {
                            Log.w("Instagram", "Unable to get user.", e);
                            Log.d("Instagram", "Empty photo list");
                            request.set(new ArrayList<>());
                        }
                    });
                }
                else {
                    request.set(new ArrayList<>());
                }
            }
            else {
                dispatchNextPhotosFutureRequest(request);
            }
            return request;
        }

        /**
         * Carousel children: video children become video items, and all other typed children
         * become image items with the child's id; every child takes the parent's caption.
         */
        private List<ImageData> parseImageDataList(final InstagramMedia response) {
            List<ImageData> imageDataList = new ArrayList<>();
            if (response != null && response.getChildren() != null &&
                    response.getChildren().getChildrenData() != null) {
                for (ChildrenData data : response.getChildren().getChildrenData()) {
                    if (data.getMedidType() != null) {
                        if (data.getMedidType().equals(VIDEO)) {
                            ImageData imageData = ImageData.createVideoImageData(data.getMediaUrl(), ImageSourceFactory.INSTAGRAM);
                            imageData.setCaption(response.getCaption());
                            imageDataList.add(imageData);
                        } else {
                            ImageData imageData = new ImageData(data.getMediaUrl(),
                                    data.getId());
                            imageData.setCaption(response.getCaption());
                            imageDataList.add(imageData);
                        }
                    }
                }
            }
            return imageDataList;
        }

        /**
         * Parses one page: videos and images map one to one, carousels flatten into their
         * children, and other media types are skipped. The filter then runs and the shared cursor
         * is updated.
         */
        private List<ImageData> parseImageDataList(final InstagramMediaResponse response) {

            List<ImageData> imageDataList = new ArrayList<>();
            if (response.getData() != null) {
                for (InstagramMedia media : response.getData()) {
                    if(media != null && media.getMediaType() != null) {
                        switch (media.getMediaType()) {
                            case VIDEO : //Video Type
                                ImageData imageData = ImageData.createVideoImageData(media.getMediaUrl(), ImageSourceFactory.INSTAGRAM);
                                imageData.setCaption(media.getCaption());
                                imageDataList.add(imageData);
                                break;
                            case IMAGE : // Image Type
                                imageData = new ImageData(media.getMediaUrl(), media.getId());
                                imageData.setCaption(media.getCaption());
                                imageDataList.add(imageData);
                                break;
                            case CAROUSEL_ALBUM : // Album
                                imageDataList.addAll(parseImageDataList(media));
                                break;
                        }
                    }
                }
            }

            // The filter runs per page after parsing, so a page can shrink or become empty, and
            // availablePhotos indices follow the filtered items.
            if (filter != null) {
                List<ImageData> filteredImageDataList = new ArrayList<>(filter.filter(imageDataList));
                imageDataList.clear();
                imageDataList.addAll(filteredImageDataList);
            }

            // The cursor advances only when both the paging direction and a next link are present;
            // otherwise it becomes null, which ends paging for all albums.
            if (response.getPaginationCursor().getPaginationDirection() != null &&
                    response.getPaginationCursor().getNext() != null) {
                nextPagingCursor = response.getPaginationCursor().getPaginationDirection().getAfter();
            } else {
                nextPagingCursor = null;
            }
            return imageDataList;
        }

        /**
         * Launch Request to get images
         * @param request
         */
        void dispatchNextPhotosFutureRequest(final Request<List<ImageData>> request) {
            // Sends the shared cursor, so a null cursor asks for the first page.
            requestHelper.executeRequest(token, nextPagingCursor,type, new Callback<InstagramMediaResponse>() {
                @Override
                public void onResponse(Call<InstagramMediaResponse> call, Response<InstagramMediaResponse> response) {
                    try {
                        InstagramMediaResponse jsonObj = response.body();
                        if (jsonObj != null) {
                            List<ImageData> data = parseImageDataList(jsonObj);
                            request.set(data);
                        } else {
                            if (response.errorBody() != null) {
                                Log.e("SPROCKET_LOG", "InstagramAlbum:onResponse:560 "
                                        + new JSONObject(response.errorBody().toString()));
                            }
                            // A missing body fails the request even after the error body is
                            // logged.
                            request.setException(new Exception("Body is null"));
                        }
                    } catch (Exception e) {
                        request.setException(e);
                    }
                }

                @Override
                public void onFailure(Call<InstagramMediaResponse> call, Throwable t) {
                    request.setException(new Exception(t));
                }
            });
        }
    }

    /**
     * These overrides return fixed resources and flags, independent of login state and loaded
     * data.
     */
    @Override
    public int getFragmentId() {
        return R.id.id_instagram_root;
    }

    @Override
    public int getGalleryIcon() {
        return R.drawable.ic_instagram_with_circle;
    }

    @Override
    public int getHamburgerIcon() {
        return R.drawable.instagram;
    }

    @Override
    public boolean needsLogin() {
        return true;
    }

    @Override
    public boolean requiresToken() {
        return true;
    }

    @Override
    public int getSourcesMenuIcon() {
        return R.drawable.instagram_signin;
    }
}
