/*
 * Connects the app's ImageSource contract to the Facebook Graph API. It keeps the session token in
 * memory and persists it through StoreUtil, lists the user's albums cursor by cursor, and creates
 * album objects that load photos or videos on demand. getAlbums starts a profile request alongside
 * the album listing. The listing follows pagination recursively, may append a videos album, and
 * then completes the returned Request with the shared albumNames list. FacebookAlbum holds the
 * paging engine (refreshPagesTo chaining getNextPhotos), and its subclasses override getNextPhotos
 * to query uploaded photos by day, videos, or photos filtered by location.
 */
package com.hp.impulse.panorama.imagesource;

import android.content.Context;
import android.os.Bundle;
import android.util.SparseArray;

import com.copilot.core.Copilot;
import com.facebook.AccessToken;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.hp.impulse.panorama.R;
import com.hp.impulse.panorama.controller.FeaturesController;
import com.hp.impulse.panorama.controller.copilotAnalytics.UserEnrichmentEvent;
import com.hp.impulse.panorama.imagesource.albuns.FacebookTagAlbum;
import com.hp.impulse.panorama.imagesource.facebook.FacebookLoginFragment;
import com.hp.impulse.panorama.network.tagtoprinter.FacebookNetworkHelper;
import com.hp.impulse.panorama.util.GoogleAnalyticsUtil;
import com.hp.impulse.panorama.util.LatLongFilterUtil;
import com.hp.impulse.panorama.util.Log;
import com.hp.impulse.panorama.util.StoreUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutionException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Per-instance state is the source id, the cached token, the profile user filled in
 * asynchronously, and albumNames, which is rebuilt by each getAlbums call and filled across
 * response callbacks.
 */
public class Facebook implements ImageSource {

    /**
     * Serves both as the album field requested and as the JSON key read back, in setAlbumNames and
     * in FacebookAlbum.getImageCount.
     */
    public static final String JSON_ATTR_COUNT = "count";

    private static final String TAG = "FacebookHelper";

    private static final String REQUEST_USER_ALBUMS_PATH = "me/albums";
    /**
     * The picture field makes the response contain picture.data.url, which setAlbumNames requires
     * for each album's cover.
     */
    private static final String REQUEST_ALBUM_DATA_STRING = "id,name,count,picture";
    private static final String REQUEST_USER_ID = "id";
    private static final String REQUEST_USER_NAME = "name";
    private static final String REQUEST_PARAMS_TYPE = "type";
    private static final String REQUEST_PARAMS_PHOTO_TYPE_DATA_STRING = "small";

    private static final String JSON_ATTR_NAME = "name";
    private static final String JSON_ATTR_ID = "id";

    /**
     * Storage key under which setToken persists the token and getToken reloads it.
     */
    private static final String OAUTH_SESSION_TOKEN_KEY = "FACEBOOK_SESSION_TOKEN";

    /**
     * picture.type(large) yields a nested picture.data.url object that parseUserResponse reads for
     * the user's image.
     */
    private static final String REQUEST_USER_PROFILE_FIELDS = "id,name,picture.type(large)";

    private static final String TIME_SINCE_PAGINATION = "since";
    private static final String TIME_UNTIL_PAGINATION = "until";

    private int id;

    private Context context;
    private String token;
    private User user;
    /**
     * Mutable list that is handed directly to the album-list Request, so callers receive this same
     * instance rather than a snapshot.
     */
    private List<AlbumHeader> albumNames;

    public Facebook(Context context, int id) {
        this.context = context;
        albumNames = new ArrayList<>();
        this.id = id;
    }

    @Override
    public int getId() {
        return id;
    }

    @Override
    public LoginFragment createLoginFragment() {
        return new FacebookLoginFragment();
    }

    /**
     * Clears the SDK login, overwrites the persisted token with null through setToken, and drops
     * the cached profile, so isLoggedIn reports false afterwards.
     */
    @Override
    public void logout() {
        LoginManager.getInstance().logOut();
        setToken(null);
        user = null;
    }

    @Override
    public String getName() {
        return context.getString(R.string.facebook);
    }

    /**
     * A stored token alone is not enough: if FacebookLoginFragment still reports missing
     * permissions, the source counts as logged out.
     */
    @Override
    public boolean isLoggedIn() {
        return getToken() != null && FacebookLoginFragment.getMissingPermissions().isEmpty();
    }

    /**
     * Writes through to storage so that a later getToken on an empty field, including on a new
     * instance, can reload the same value.
     */
    @Override
    public void setToken(String newToken) {
        token = newToken;
        StoreUtil.savePair(OAUTH_SESSION_TOKEN_KEY, newToken, context);
    }

    /**
     * Loads lazily from storage. While nothing is stored, the field stays null and storage is read
     * again on every call.
     */
    @Override
    public String getToken() {
        if (token == null) {
            token = StoreUtil.getValue(OAUTH_SESSION_TOKEN_KEY, null, context);
        }
        return token;
    }

    @Override
    public boolean needsLogin() {
        return true;
    }

    @Override
    public void onLeave() {}

    @Override
    public boolean requiresToken() {
        return true;
    }

    @Override
    public Request<List<AlbumHeader>> getAlbums() {

        // A fresh list is assigned so that a repeated call does not append to the previous result.
        // A Request returned earlier keeps the old list.
        albumNames = new ArrayList<>();
        final Request<List<AlbumHeader>> future = new Request<>();
        // The profile request is not awaited, so getUser may still return null while album pages
        // are being parsed or photos are being loaded.
        requestUserProfile();
        // An empty cursor asks for the first page. Later pages pass the cursor returned by
        // checkPagination.
        getAlbumBatch(future, "");
        return future;
    }

    /**
     * Final step of the album listing. When the DPL feature is enabled, it adds a Videos entry
     * whose cover is the first video returned. Either branch completes the future with albumNames.
     */
    private void getVideosAlbum(final Request<List<AlbumHeader>> future) {

        if(FeaturesController.get().isDPLEnabled(context)) {
            GraphRequest videosRequest = FacebookNetworkHelper.createVideosRequest(null, new GraphRequest.Callback() {
                @Override
                public void onCompleted(GraphResponse response) {
                    try {
                        if (response.getJSONObject() != null) {
                            JSONObject jobject = response.getJSONObject();
                            JSONArray videosArray = jobject.getJSONArray("data");

                            // Only the first parsed video is used, as the cover of the synthetic
                            // album.
                            List<ImageData> result = FacebookNetworkHelper.parseVideosResponse(videosArray, Facebook.this, false, 1);

                            if (result.size() > 0) {
                                ImageData firstImage = result.get(0);
                                // The album id is null here. getAlbum relies on that null to build
                                // a FacebookVideoAlbum for this header.
                                AlbumHeader mAlbum = new AlbumHeader(context.getString(R.string.album_name_videos), firstImage, null, true, 0, 0);
                                albumNames.add(mAlbum);
                            }
                        }

                        // Runs even when the response carried no JSON, so the album list is still
                        // delivered, just without a Videos entry.
                        future.set(albumNames);

                    } catch (JSONException e) {
                        future.setException(e);
                    }
                }
            });

            videosRequest.executeAsync();
        } else {
            future.set(albumNames);
        }
    }

    /**
     * Fetches one page of me/albums, appends it to albumNames, and recurses with the next cursor.
     * When no cursor is left, it hands over to getVideosAlbum, which completes the future.
     */
    @SuppressWarnings("unchecked")
    private void getAlbumBatch(final Request<List<AlbumHeader>> future, String after) {

        GraphRequest request = GraphRequest.newGraphPathRequest(
                AccessToken.getCurrentAccessToken(),
                REQUEST_USER_ALBUMS_PATH,
                new GraphRequest.Callback() {

                    @Override
                    public void onCompleted(GraphResponse response) {
                        try {
                            JSONObject json = response.getJSONObject();

                            // A response without JSON completes the future with an empty list,
                            // even if earlier pages had already added albums to albumNames.
                            if (json == null) {
                                future.set(Collections.emptyList());
                                return;
                            }

                            JSONArray jarray = json.getJSONArray("data");

                            // A null cursor means this was the last page and ends the recursion.
                            String referenceAlbum = FacebookNetworkHelper.checkPagination(response);

                            // Appending before the next request keeps albums in the order the
                            // Graph API pages them.
                            setAlbumNames(jarray);

                            if(referenceAlbum != null) {
                                getAlbumBatch(future, referenceAlbum);
                            }
                            else {
                                getVideosAlbum(future);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            future.setException(e);
                        }
                    }
                }
        );

        Bundle param = new Bundle();
        param.putString("fields", REQUEST_ALBUM_DATA_STRING);
        param.putString("after", after);

        request.setVersion("v3.3");
        request.setParameters(param);
        request.executeAsync();
    }

    /**
     * The profile request needs an initialized SDK. If initialization is still pending, the
     * request runs from the SDK's completion callback.
     */
    private void requestUserProfile(){

        if(!FacebookSdk.isInitialized()) {
            FacebookSdk.sdkInitialize(context, () -> executeRequest());
        } else {
            executeRequest();
        }
    }

    /**
     * Requests the logged-in user's id, name and large picture. Responses with an error are
     * ignored, so user keeps its previous value, and parse failures are only logged.
     */
    private void executeRequest(){

        GraphRequest request = GraphRequest.newMeRequest(AccessToken.getCurrentAccessToken(), (object, response)-> {
            try {
                if(response.getError() == null) {
                    parseUserResponse(response.getJSONObject());
                }
            } catch (JSONException e) {
                Log.e(TAG,"Unable to get login user info", e);
            }
        });

        Bundle param = new Bundle();
        param.putString("fields", REQUEST_USER_PROFILE_FIELDS);
        request.setVersion("v3.3");
        request.setParameters(param);
        request.executeAsync();
    }

    /**
     * Builds the User from the response and reports a user-enrichment analytics event through
     * Copilot. The name is passed for both of the first two User arguments. A missing key throws
     * JSONException, which executeRequest logs.
     */
    private void parseUserResponse(JSONObject result) throws JSONException {

        JSONObject picture = result.getJSONObject("picture").getJSONObject("data");

        user = new User(result.getString(REQUEST_USER_NAME), result.getString(REQUEST_USER_NAME), picture.getString("url"), result.getString(REQUEST_USER_ID));
        final Copilot copilot = Copilot.getInstance();
        copilot.Report.logEvent(new UserEnrichmentEvent(GoogleAnalyticsUtil.LabelName.FACEBOOK.toString(), result.getString(REQUEST_USER_ID), result.getString(REQUEST_USER_NAME)));
    }

    @Override
    public User getUser() {
        return user;
    }

    /**
     * Turns each entry of a page's data array into an AlbumHeader. A missing count defaults to 0,
     * but a missing name, id or picture throws and fails the whole batch.
     */
    private void setAlbumNames(JSONArray array) throws JSONException {
        int numItems = array.length();
        for (int i = 0; i < numItems; i++) {
            JSONObject obj = (JSONObject) array.get(i);
            String name = obj.getString(JSON_ATTR_NAME);
            String id = obj.getString(JSON_ATTR_ID);
            int count = obj.has(JSON_ATTR_COUNT)?obj.getInt(JSON_ATTR_COUNT):0;

            JSONObject picture = obj.getJSONObject("picture").getJSONObject("data");

            AlbumHeader mAlbum = new AlbumHeader(name, picture.getString("url"), id, true, count);
            albumNames.add(mAlbum);
        }
    }

    /**
     * Completes immediately without network access. A null albumId (the synthetic Videos header)
     * selects the video album, and any other value selects the photo album.
     */
    @Override
    public Request<Album> getAlbum(AlbumHeader album) {

        Request<Album> request = new Request<>();

        if(album.albumId != null) {
            request.set(new FacebookAlbum(album, this));
        } else {
            request.set(new FacebookVideoAlbum(album, this));
        }

        return request;
    }

    /**
     * Also completes synchronously. Loading the tagged photos is left to FacebookTagAlbum.
     */
    @Override
    public Request<Album> searchTag(String tagId, AlbumHeader albumHeader) {

        Request<Album> request = new Request<>();
        request.set(new FacebookTagAlbum(albumHeader, tagId, this));
        return request;

    }

    /**
     * FacebookDatedAlbum is a non-static inner class, so the result stays bound to this Facebook
     * instance and uses its getUser.
     */
    public Album createDatedAlbum(String albumName, Date sinceDate) {
        return new FacebookDatedAlbum(albumName, sinceDate, this);
    }

    public Album createLocationAlbum(String name, LatLongFilterUtil filterUtil, int mMaxAlbumBatchCount) {
        return new FacebookLocationAlbum(name, filterUtil, mMaxAlbumBatchCount, this);
    }

    @Override
    public int getFragmentId() {
        return R.id.id_facebook_root;
    }

    @Override
    public int getGalleryIcon() {
        return R.drawable.ic_facebook_with_circle;
    }

    @Override
    public int getHamburgerIcon() {
        return R.drawable.facebook;
    }

    @Override
    public int getSourcesMenuIcon() {
        return R.drawable.facebook_signin;
    }

    /**
     * Photo album backed by /{albumId}/photos. Photos are cached in availablePhotos in arrival
     * order. Callers ask for positions, and refreshPagesTo keeps one chain of Graph requests
     * running that serves the page Requests waiting in loadingQueue.
     */
    public static class FacebookAlbum implements ImageSource.Album {

        protected static final String REQUEST_PARAMS_DATE_FORMAT = "date_format";
        protected static final String DATE_FORMAT_STRING = "U";

        /**
         * Converts a position to a page key in loadingQueue: for example, position 60 maps to page
         * 2. The key does not depend on how many items a Graph response actually returns.
         */
        private static final int PAGE_SIZE = 25;

        protected ImageSource.OnAlbumUpdate listener;
        AlbumHeader albumHeader;
        /**
         * Paging cursor: an empty string means start from the first page, a cursor string means
         * more data follows, and null means the last page was reached or the album was released.
         */
        protected String currentAfter = "";

        protected final Facebook source;
        protected final List<ImageData> availablePhotos = new ArrayList<>();
        private Request<List<ImageData>> nextPhotosRequest;
        /**
         * Maps a page index to the Request that callers waiting for that page hold. Entries are
         * removed when the chain delivers the page.
         */
        protected SparseArray<Request<Boolean>> loadingQueue = new SparseArray<>();

        /**
         * Returned as-is by extra(), so values callers put in it stay attached to this album.
         */
        Bundle extra = new Bundle();

        protected static final String REQUEST_IMAGE_URIS_STRING = "id,link,height,width,images,name,position,created_time,place,from{name,picture},likes.summary(true),comments.summary(true)";
        final static String REQUEST_ALBUM_PHOTOS_STRING = "/photos";

        protected FacebookAlbum(AlbumHeader album, Facebook source) {
            this.albumHeader = album;
            this.source = source;
        }

        @Override
        public Bundle extra() {
            return extra;
        }

        @Override
        public void setOnAlbumUpdate(ImageSource.OnAlbumUpdate listener) {
            this.listener = listener;
        }

        @Override
        public String getName() {
            return albumHeader.name;
        }

        @Override
        public int getCount() {
            return 0;
        }

        @Override
        public boolean hasMoreData() {
            return currentAfter != null;
        }

        @Override
        public Request<Boolean> loadNextPage() {
            return null;
        }

        /**
         * Asks the Graph API for the album's count field. A response without JSON raises a
         * NullPointerException, which is caught and turned into an exception on the future.
         */
        @Override
        public Request<Integer> getImageCount() {

            final Request<Integer> future = new Request<>();

            GraphRequest imageCountRequest = GraphRequest.newGraphPathRequest(AccessToken.getCurrentAccessToken(), albumHeader.albumId, new GraphRequest.Callback() {
                @Override
                public void onCompleted(GraphResponse response) {
                    try {
                        int count = response.getJSONObject().getInt(JSON_ATTR_COUNT);
                        future.set(count);
                    } catch (JSONException | NullPointerException e) {
                        future.setException(e);
                    }
                }
            });

            Bundle param = new Bundle();
            param.putString("fields", JSON_ATTR_COUNT);
            imageCountRequest.setVersion("v3.3");
            imageCountRequest.setParameters(param);
            imageCountRequest.executeAsync();

            return future;
        }

        /**
         * Photo albums report zero videos, as an already completed Request.
         */
        @Override
        public Request<Integer> getVideoCount() {
            Request<Integer> request = new Request<>();
            request.set(0);
            return request;
        }

        /**
         * Served from the cache when the position is already loaded. Otherwise it waits for
         * refreshPagesTo and then reads the cache again, passing on any exception or cancellation.
         */
        @Override
        public Request<ImageData> getImageAt(final int position) {
            final Request<ImageData> future = new Request<>();
            if (availablePhotos.size() > position) {
                future.set(availablePhotos.get(position));
            } else {
                refreshPagesTo(position).whenReady(new Request.Callback<Boolean>() {
                    @Override
                    public void done(Request<Boolean> request) {
                        if (request.hasException()) {
                            future.setException(request.getException());
                        } else if (request.isCancelled()) {
                            future.cancel(true);
                        } else if (position < availablePhotos.size()) {
                            ImageData imData = availablePhotos.get(position);
                            future.set(imData);
                        } else {
                            // Loading finished but the album has fewer items than position, so the
                            // result is null rather than an exception.
                            future.set(null);
                        }
                    }
                });
            }
            return future;
        }

        /**
         * Returns a Request that completes when the page containing position has been fetched and
         * appended. It completes at once if the position is already cached, and repeated calls for
         * a queued page share one Request.
         */
        protected Request<Boolean> refreshPagesTo(int position) {
            if (availablePhotos.size() > position) {
                Request<Boolean> done = new Request<Boolean>();
                done.set(true);
                return done;

            } else {
                final int page = position / PAGE_SIZE;
                Request<Boolean> photoRequest = loadingQueue.get(page);
                if (photoRequest != null) {
                    return photoRequest;
                }

                photoRequest = new Request<Boolean>();
                loadingQueue.put(page, photoRequest);
                // A new fetch starts only when no earlier page is waiting and no fetch is in
                // flight. Otherwise the running chain reaches this page later through the pageRef
                // + 1 check. For example, if pages 0 and 1 are queued, the page 0 callback fetches
                // page 1 next.
                if (loadingQueue.get(page - 1) == null && nextPhotosRequest == null) {
                    nextPhotosRequest = getNextPhotos();
                    nextPhotosRequest.whenReady(new Request.Callback<List<ImageData>>() {
                        // The page this chain is currently serving. The same callback object is
                        // reused for each next fetch, so this field advances instead of a new
                        // callback being created.
                        int pageRef = page;

                        @Override
                        public void done(Request<List<ImageData>> request) {
                            // Cleared before any waiter is notified, so that later refreshPagesTo
                            // calls are not blocked by a fetch that has already finished.
                            nextPhotosRequest = null;
                            // release() empties the queue, so an empty queue here means the wait
                            // was cancelled and the result is dropped.
                            if (loadingQueue.size() == 0) {
                                //The requests were cancelled.
                                return;
                            }
                            Request<Boolean> waitPhoto = loadingQueue.get(pageRef);
                            loadingQueue.remove(pageRef);
                            if (request.hasException()) {
                                waitPhoto.setException(request.getException());
                            } else if (request.isCancelled()) {
                                waitPhoto.cancel(true);
                            } else {
                                try {
                                    List<ImageData> newData = request.get();
                                    // Appending in arrival order keeps earlier positions stable,
                                    // so indexes that were already handed out stay valid.
                                    availablePhotos.addAll(newData);
                                    if (listener != null) {
                                        listener.onImageCountChanged(FacebookAlbum.this, FacebookAlbum.this.availablePhotos.size());
                                    }
                                    // If a caller already queued the following page, the chain
                                    // fetches it immediately, using the cursor that getNextPhotos
                                    // has just stored.
                                    if (loadingQueue.get(pageRef + 1) != null) {
                                        pageRef++;
                                        nextPhotosRequest = getNextPhotos();
                                        nextPhotosRequest.whenReady(this);
                                    }
                                    if (waitPhoto != null) {
                                        waitPhoto.set(true);
                                    }
                                } catch (InterruptedException | ExecutionException e) {
                                    if (waitPhoto != null) {
                                        waitPhoto.set(false);
                                    }
                                    Log.e(TAG, "Error retrieving image list", e);
                                }
                            }
                        }
                    });
                }
                return photoRequest;
            }
        }

        /**
         * Fetches the next batch after currentAfter. The new cursor is stored before the Request
         * completes, so the next fetch and hasMoreData already see it.
         */
        @SuppressWarnings("unchecked")
        protected Request<List<ImageData>> getNextPhotos() {
            final Request<List<ImageData>> request = new Request<>();

            GraphRequest imageUrisRequest = GraphRequest.newGraphPathRequest(AccessToken.getCurrentAccessToken(), "/" + albumHeader.albumId + REQUEST_ALBUM_PHOTOS_STRING, new GraphRequest.Callback() {
                @Override
                public void onCompleted(GraphResponse response) {
                    try {
                        JSONObject json = response.getJSONObject();

                        // A response without JSON yields an empty batch and leaves currentAfter
                        // unchanged.
                        if (json == null) {
                            request.set(Collections.emptyList());
                            return;
                        }

                        String referenceAlbum = FacebookNetworkHelper.checkPagination(response);

                        JSONArray jarray = json.getJSONArray("data");

                        currentAfter = referenceAlbum;
                        List<ImageData> imageDataList = FacebookNetworkHelper.parseImageResponse(jarray, source.getUser());

                        request.set(imageDataList);

                    } catch (JSONException e) {
                        request.setException(e);
                    }

                }
            });

            Bundle param = new Bundle();
            param.putString("fields", REQUEST_IMAGE_URIS_STRING);
            // The "U" date format and type=small are sent with each photo request; the helper's
            // parser interprets the returned fields.
            param.putString(REQUEST_PARAMS_DATE_FORMAT, DATE_FORMAT_STRING);
            param.putString(REQUEST_PARAMS_TYPE, REQUEST_PARAMS_PHOTO_TYPE_DATA_STRING);
            param.putString("after", currentAfter);

            imageUrisRequest.setVersion("v3.3");
            imageUrisRequest.setParameters(param);
            imageUrisRequest.executeAsync();

            return request;
        }

        /**
         * Cancels the in-flight fetch, drops the cached photos, cancels every waiting page
         * Request, and then sets the cursor to null, so hasMoreData returns false until a fetch
         * stores a new cursor.
         */
        @Override
        public void release() {
            if (nextPhotosRequest != null) {
                nextPhotosRequest.cancel(false);
                nextPhotosRequest = null;
            }
            availablePhotos.clear();
            int size = loadingQueue.size();
            for (int i = 0; i < size; i++) {
                Request<Boolean> request = loadingQueue.valueAt(i);
                if (request != null) {
                    request.cancel(true);
                }
            }
            currentAfter = null;
            loadingQueue.clear();
        }

        /**
         * In this class, refresh only resets. Data is fetched again on the next getImageAt.
         */
        @Override
        public void refresh() {
            release();
        }

    }

    /**
     * Photos the user uploaded within one calendar day, fetched from /me/photos/uploaded with
     * since and until bounds. getImageCount loads every page and then reports the total.
     */
    private class FacebookDatedAlbum extends FacebookAlbum {

        private String mDateStart;
        private String mDateEnd;
        private Request<Integer> countPromise;

        /**
         * Formats a date as year-month-day. One is added to MONTH because Calendar months are
         * zero-based, so January, stored as 0, is printed as "01".
         */
        private String createBoundaryDate(Calendar calendar) {
            return String.format(Locale.ENGLISH, "%04d-%02d-%02d",
                    calendar.get(Calendar.YEAR),
                    calendar.get(Calendar.MONTH) + 1,
                    calendar.get(Calendar.DAY_OF_MONTH));
        }

        /**
         * Only the year, month and day of each calendar are formatted. The end bound comes from
         * Calendar.add, which rolls over: a date on the last day of a month gives an end on the
         * 1st of the next month.
         */
        protected FacebookDatedAlbum(String displayName, Date sinceDate, Facebook source) {
            super(new AlbumHeader(displayName, null, null, true, 0), source);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(sinceDate);
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
            mDateStart = createBoundaryDate(calendar);

            calendar.add(Calendar.DAY_OF_MONTH, 1);
            mDateEnd = createBoundaryDate(calendar);
        }

        /**
         * getImageCount already walks through all pages, so callers are told there is nothing more
         * to request.
         */
        @Override
        public boolean hasMoreData() {
            //returning false, because we take care with paging internally,
            //and when listeners receive the new data size, they can't request new data.
            return false;
        }

        /**
         * The first call starts the full load through refresh(). Later calls return the same
         * promise until refresh() replaces it.
         */
        @Override
        public Request<Integer> getImageCount() {

            if (countPromise == null) {
                refresh();
            }

            return countPromise;
        }

        @Override
        @SuppressWarnings("unchecked")
        protected Request<List<ImageData>> getNextPhotos() {
            final Request<List<ImageData>> request = new Request<>();

            // The Graph request pins version v3.3 and adds since and until, but no type parameter,
            // unlike the base class.
            GraphRequest imageUrisRequest = GraphRequest.newGraphPathRequest(AccessToken.getCurrentAccessToken(), "/me/photos/uploaded", new GraphRequest.Callback() {
                @Override
                public void onCompleted(GraphResponse response) {
                    try {
                        JSONObject json = response.getJSONObject();

                        if (json == null) {
                            request.set(new ArrayList<>());
                            return;
                        }

                        boolean hasPagination = json.has("paging");
                        // The cursor is read only when the response has a paging object. Without
                        // one, currentAfter becomes null, which ends the getMore loop.
                        String referenceAlbum = (hasPagination)?FacebookNetworkHelper.checkPagination(response):null;

                        JSONArray jarray = json.getJSONArray("data");

                        currentAfter = referenceAlbum;

                        List<ImageData> imageDataList = FacebookNetworkHelper.parseImageResponse(jarray, getUser());

                        request.set(imageDataList);

                    } catch (JSONException e) {
                        request.setException(e);
                    }

                }
            });

            Bundle param = new Bundle();
            param.putString("fields", REQUEST_IMAGE_URIS_STRING);
            param.putString(REQUEST_PARAMS_DATE_FORMAT, DATE_FORMAT_STRING);
            param.putString("since", mDateStart);
            param.putString("until", mDateEnd);
            param.putString("after", currentAfter);

            imageUrisRequest.setVersion("v3.3");
            imageUrisRequest.setParameters(param);
            imageUrisRequest.executeAsync();

            return request;
        }

        /**
         * Loops one fetch at a time, always asking for the first position not yet cached, until
         * currentAfter is null, and then completes countPromise with the number of photos
         * collected. Errors and cancellation are passed on to countPromise.
         */
        private void getMore() {
            refreshPagesTo(availablePhotos.size()).whenReady(new Request.Callback<Boolean>() {
                @Override
                public void done(Request<Boolean> request) {
                    if (request.hasException()) {
                        countPromise.setException(request.getException());
                    } else if (request.isCancelled()) {
                        countPromise.cancel(true);
                    } else if (currentAfter != null) {
                        getMore();
                    } else {
                        countPromise.set(availablePhotos.size());
                    }
                }
            });
        }

        /**
         * Resets paging through release(), cancels any previous count promise, and immediately
         * starts loading again, so a refresh always triggers network work.
         */
        @Override
        public void refresh() {
            super.refresh();
            if (countPromise != null) {
                countPromise.cancel(true);
            }
            countPromise = new Request<>();
            getMore();
        }
    }

    /**
     * Album of the user's videos, used for headers with a null album id. Loading only starts when
     * refresh() is called.
     */
    private static class FacebookVideoAlbum extends FacebookAlbum {

        /**
         * Created with the album and completed by getMore. getImageCount returns it without
         * starting a load, so it resolves only after refresh() has run.
         */
        private Request<Integer> countPromise = new Request<>();

        protected FacebookVideoAlbum(AlbumHeader album, Facebook source) {
            super(album, source);
        }

        @Override
        public Request<Integer> getImageCount() {
            return countPromise;
        }

        @Override
        public Request<Integer> getVideoCount() {
            Request<Integer> request = new Request<>();
            request.set(0);
            return request;
        }

        /**
         * Same loop as in the dated album: it keeps fetching at the current cache size until the
         * cursor runs out, and then reports the total.
         */
        private void getMore() {
            refreshPagesTo(availablePhotos.size()).whenReady(new Request.Callback<Boolean>() {
                @Override
                public void done(Request<Boolean> request) {
                    if (request.hasException()) {
                        countPromise.setException(request.getException());
                    } else if (request.isCancelled()) {
                        countPromise.cancel(true);
                    } else if (currentAfter != null) {
                        getMore();
                    } else {
                        countPromise.set(availablePhotos.size());
                    }
                }
            });
        }

        @Override
        public void refresh() {
            super.refresh();
            if (countPromise != null) {
                countPromise.cancel(true);
            }
            countPromise = new Request<>();
            getMore();
        }

        /**
         * Fetches a batch of videos through FacebookNetworkHelper with the current cursor. The
         * parse arguments differ from those used for the Videos cover in getVideosAlbum. A
         * response without JSON raises a NullPointerException, which is caught and set as the
         * exception.
         */
        @Override
        protected Request<List<ImageData>> getNextPhotos() {

            final Request<List<ImageData>> future = new Request<>();

            GraphRequest videosRequest = FacebookNetworkHelper.createVideosRequest(currentAfter, new GraphRequest.Callback() {
                @Override
                public void onCompleted(GraphResponse response) {

                    try {
                        String referenceAlbum = FacebookNetworkHelper.checkPagination(response);
                        JSONObject json = response.getJSONObject();
                        JSONArray jarray = json.getJSONArray("data");

                        currentAfter = referenceAlbum;

                        List<ImageData> result = FacebookNetworkHelper.parseVideosResponse(jarray, source, true, -1);

                        future.set(result);

                    } catch (JSONException | NullPointerException e) {
                        future.setException(e);
                    }

                }
            });

            videosRequest.executeAsync();

            return future;
        }
    }

    /**
     * Scans the user's uploaded photos and keeps only those with a position inside the
     * LatLongFilterUtil bounds. Scanning runs in batches of mRequestBatchCount steps per
     * getImageCount call, with 0 meaning no limit.
     */
    private static class FacebookLocationAlbum extends FacebookAlbum {

        /**
         * Promise for the current batch. It is set to null when a batch stops early, so that the
         * next getImageCount resumes scanning.
         */
        private Request<Integer> mCountPromise;
        private LatLongFilterUtil mFilter;
        /**
         * Steps completed in the current batch, compared against mRequestBatchCount.
         */
        private int mRequestCount;
        /**
         * Next position passed to refreshPagesTo. It advances by one per step, not by page.
         */
        private int mRequestPosition;
        /**
         * Set once a response ends without a cursor, and read by hasMoreData.
         */
        private boolean mEndReached;
        private int mRequestBatchCount;

        protected FacebookLocationAlbum(String name, LatLongFilterUtil filter, int mRequestBatchCount, Facebook source) {
            super(new AlbumHeader(name, null, null, true, 0), source);
            mFilter = filter;
            mRequestCount = 0;
            mRequestPosition = 0;
            mEndReached = false;
            this.mRequestBatchCount = mRequestBatchCount;
        }

        @Override
        public boolean hasMoreData() {
            return !mEndReached;
        }

        /**
         * With no active promise, it either starts from scratch (when no step has run) or resets
         * only the step counter and continues the scan from the current cursor and position.
         */
        @Override
        public Request<Integer> getImageCount() {
            if (mCountPromise == null) {
                if (mRequestCount == 0) {
                    refresh();
                } else {
                    mRequestCount = 0;
                    mCountPromise = new Request<>();
                    getMore();
                }
            }
            return mCountPromise;
        }

        @Override
        @SuppressWarnings("unchecked")
        protected Request<List<ImageData>> getNextPhotos() {
            final Request<List<ImageData>> request = new Request<>();

            GraphRequest imageUrisRequest = GraphRequest.newGraphPathRequest(AccessToken.getCurrentAccessToken(), "/me/photos/uploaded", new GraphRequest.Callback() {
                @Override
                public void onCompleted(GraphResponse response) {
                    try {
                        // Graph errors are reported as exceptions instead of being parsed.
                        if (response.getError() != null) {
                            request.setException(response.getError().getException());
                            return;
                        }
                        JSONObject json = response.getJSONObject();
                        boolean hasPagination = json.has("paging");
                        String referenceAlbum = (hasPagination)?FacebookNetworkHelper.checkPagination(response):null;

                        JSONArray jarray = json.getJSONArray("data");

                        List<ImageData> imageDataList = FacebookNetworkHelper.parseImageResponse(jarray, source.getUser());

                        //Filter
                        List<ImageData> filteredList = new ArrayList<>();
                        // Photos without a position, or outside the bounds, are dropped, so a
                        // batch can contribute zero items while still moving the cursor forward.
                        for (ImageData imData : imageDataList) {
                            if (imData.hasPosition && mFilter.isLocationWithinBounds(imData.latitude, imData.longitude)) {
                                filteredList.add(imData);
                            }
                        }

                        currentAfter = referenceAlbum;
                        request.set(filteredList);

                    } catch (JSONException e) {
                        request.setException(e);
                    }

                }
            });

            Bundle param = new Bundle();
            param.putString("fields", REQUEST_IMAGE_URIS_STRING);
            param.putString(REQUEST_PARAMS_DATE_FORMAT, DATE_FORMAT_STRING);
            param.putString("after", currentAfter);

            imageUrisRequest.setVersion("v3.3");
            imageUrisRequest.setParameters(param);
            imageUrisRequest.executeAsync();

            return request;
        }

        /**
         * Each step waits for refreshPagesTo at the next position. If that position is already
         * cached, the step makes no network call but still counts. For example, with a batch count
         * of 3 and a first fetch that keeps 5 photos, steps at positions 1 and 2 complete
         * immediately, and the promise resolves with 5.
         */
        private void getMore() {
            refreshPagesTo(mRequestPosition++).whenReady(new Request.Callback<Boolean>() {
                @Override
                public void done(Request<Boolean> request) {
                    mRequestCount++;
                    if (request.hasException()) {
                        mCountPromise.setException(request.getException());
                    } else if (request.isCancelled()) {
                        mCountPromise.cancel(true);
                    } else if (currentAfter != null) {
                        // A batch count of 0 means keep scanning until the cursor runs out.
                        if (mRequestBatchCount == 0 || mRequestCount < mRequestBatchCount) {
                            getMore();
                        } else {
                            mCountPromise.set(availablePhotos.size());
                            // Clearing the promise after resolving it lets the next getImageCount
                            // call start a new batch.
                            mCountPromise = null;
                        }
                    } else {
                        mEndReached = true;
                        mCountPromise.set(availablePhotos.size());
                    }
                }
            });
        }

        /**
         * Clears cached results and resets the step counter and promise, then starts a new batch.
         * mRequestPosition and mEndReached are not reset here.
         */
        @Override
        public void refresh() {
            super.refresh();
            if (mCountPromise != null) {
                mCountPromise.cancel(true);
            }
            mRequestCount = 0;
            mCountPromise = new Request<>();
            getMore();
        }
    }
}
