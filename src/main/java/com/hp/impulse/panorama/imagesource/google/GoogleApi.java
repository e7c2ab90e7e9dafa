package com.hp.impulse.panorama.imagesource.google;

import android.content.Context;
import android.net.Uri;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.hp.impulse.panorama.imagesource.AlbumHeader;
import com.hp.impulse.panorama.imagesource.google.callback.GetAlbumCallback;
import com.hp.impulse.panorama.imagesource.google.callback.ListAlbumsCallback;
import com.hp.impulse.panorama.imagesource.google.callback.SearchCallback;
import com.hp.impulse.panorama.imagesource.google.callback.SearchCategoryFilterCallback;
import com.hp.impulse.panorama.imagesource.google.model.GoogleMediaItem;
import com.hp.impulse.panorama.util.Log;
import com.hp.impulse.panorama.util.RequestHandler;
import com.hp.impulse.panorama.util.xmltojson.JSONArray;
import com.hp.impulse.panorama.util.xmltojson.JSONException;
import com.hp.impulse.panorama.util.xmltojson.JSONObject;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Communicate with Google
 */
public class GoogleApi {
    /**
     * The token sent in every header below is read from the token field when the headers are
     * built, so a value set by setToken is used by requests built after it.
     */
    private static final String AUTHORIZATION_LABEL = "Authorization";
    private static final String FEED_VERSION_LABEL = "GData-Version";
    private static final String AUTHORIZATION_KEY_WORD = "Bearer ";
    private static final String FEED_VERSION = "2";
    private static final String GOOGLE_APIS_SEARCH = "https://photoslibrary.googleapis.com/v1/mediaItems:search";
    private static final String PAGE_SIZE_STRING = "pageSize";
    private static final String TITLE_TAG = "title";
    private static final String NUMPHOTOTS_TAG = "mediaItemsCount";
    //User is sharing the album information with the app.
    private static final String SHARE_INFO = "shareInfo";

    private static final String URL_TAG = "coverPhotoBaseUrl";
    private static final String BASE_URL_TAG = "baseUrl";
    private static final String NEXT_PAGE_TOKEN_TAG = "nextPageToken";

    private static final String MEDIA_ITEMS_TAG = "mediaItems";
    private static final String CONTENT_TYPE = "Content-type";
    private Context context;
    private String token;

    /**
     * Constructor for GoogleApi object
     *
     * @param token   Google Photos Authentication Token
     * @param context Application Context
     */
    public GoogleApi(String token, Context context) {
        this.token = token;
        this.context = context;
    }

    /**
     * Get Albums URL
     *
     * @param nextPageToken the token of the next page
     * @return the albums url
     */
    public static String getAlbunsUrl(String nextPageToken, boolean isSharedAlbums) {
        // Builds the listing URL for owned albums or, when isSharedAlbums is true, for shared
        // albums, asking for 50 albums per page.
        String url;
        Uri.Builder builder = new Uri.Builder();
        builder.scheme("https").authority("photoslibrary.googleapis.com")
                .appendPath("v1")
                .appendPath(isSharedAlbums ? "sharedAlbums" : "albums")
                .appendQueryParameter("excludeNonAppCreatedData", "false")
                .appendQueryParameter("pageSize", String.valueOf(50));
        // A null token asks for the first page. Any other value is sent back as the pageToken from
        // the previous response.
        if (nextPageToken != null) {
            builder.appendQueryParameter("pageToken", nextPageToken);
        }
        url = builder.build().toString();
        Log.d("SPROCKET_LOG", "GoogleImageSource:getAlbunsUrl:280 " + url);
        return url;
    }

    /**
     * Parse a JSONObject containent all the albums of a user
     *
     * @param jsonObject A JSONObject containing the albums information
     * @return A List of AlbumHeaders that contains all the album headers in the JSONObject
     */
    public static List<AlbumHeader> parseAlbumsJson(JSONObject jsonObject, boolean isSharedAlbums) throws JSONException {
        // An entry is kept only when it has at least one photo and its shareInfo matches
        // isSharedAlbums. An owned album that carries shareInfo is therefore left out of the owned
        // pass and picked up by the shared pass. A missing array key gives an empty list. A
        // malformed entry stops the loop, and the albums parsed before it are still returned
        // instead of an exception being thrown.
        List<AlbumHeader> returnAlbums = new ArrayList<>();
        JSONArray albumArray;
        try {
            albumArray = jsonObject.getJSONArray(isSharedAlbums ? "sharedAlbums" : "albums");
            for (int albumCount = 0; albumCount < albumArray.length(); albumCount++) {
                JSONObject album = albumArray.getJSONObject(albumCount);
                // parseAlbumEntry returns null for albums with no or zero mediaItemsCount, so the
                // null checks below are what drop empty albums.
                AlbumHeader albumTEST = parseAlbumEntry(album);
                //only return albums with picture
                if ((albumTEST != null && albumTEST.albumPhotoCount > 0) || isSharedAlbums) {
                    // Parse the entry to an album
                    AlbumHeader theAlbum = parseAlbumEntry(album);
                    if (theAlbum != null) {
                        if (isSharedAlbums == theAlbum.shareInfo) {
                            returnAlbums.add(theAlbum);
                        }
                    }
                }
            }
        } catch (JSONException e) {
            Log.d("SPROCKET_LOG", "GoogleApi:parseAlbumsJson:233 " + e.getMessage());
        }
        return returnAlbums;
    }

    /**
     * Parse the search result
     *
     * @param jsonObject A JSONObject that contains the search result
     * @return A list of GoogleMediaItems
     */
    private List<GoogleMediaItem> parseSearch(JSONObject jsonObject) {
        // description is the only optional field. A missing baseUrl, id, productUrl, mimeType,
        // filename or mediaMetadata.creationTime ends parsing, so the items before that entry are
        // returned and the rest are dropped. A response without mediaItems gives an empty list.
        String description;
        List<GoogleMediaItem> returnItemList = new ArrayList<>();
        try {
            JSONArray albumArray = jsonObject.getJSONArray(MEDIA_ITEMS_TAG);
            for (int albumCount = 0; albumCount < albumArray.length(); albumCount++) {
                JSONObject entry = albumArray.getJSONObject(albumCount);
                String baseUrl = entry.getString(BASE_URL_TAG);
                String id = entry.getString("id");
                if (entry.has("description")) {
                    description = entry.getString("description");
                } else {
                    description = null;
                }
                String productUrl = entry.getString("productUrl");
                String mimeType = entry.getString("mimeType");
                String filename = entry.getString("filename");
                String creationTime = entry.getJSONObject("mediaMetadata").getString("creationTime");
                returnItemList.add(new GoogleMediaItem(id, description, productUrl, baseUrl, mimeType, filename, creationTime));

            }
        } catch (JSONException e) {
            Log.d("SPROCKET_LOG", "GoogleApi:parseSearch:269 " + e.getMessage() + " response " + jsonObject.toString());
        }
        return returnItemList;
    }

    /**
     * Retrieves Albums
     *
     * @param nextPageToken the token of the next page
     * @param callback      listAlbums callback
     */
    public void listAlbums(final String nextPageToken, final ListAlbumsCallback callback, final int requestId, final Map<String, AlbumHeader> allAlbumsHash, final boolean isSharedAlbums) {
        // Pages recursively through owned albums, then restarts with a null token in shared mode,
        // and calls back once with everything gathered in allAlbumsHash. The same map is passed
        // down every call, so callers should hand in an empty map.
        StringRequest stringRequest = new StringRequest(Request.Method.GET, getAlbunsUrl(nextPageToken, isSharedAlbums),
                response -> {
                    try {
                        List<AlbumHeader> allAlbumsForThisCall = new ArrayList<>();
                        final JSONObject albumsJson = new JSONObject(response);
                        List<AlbumHeader> albums = parseAlbumsJson(albumsJson, isSharedAlbums);
                        //Add the albums keyed by album id, so duplicates are not added twice
                        for (int albumCount = 0; albumCount < albums.size(); albumCount++) {
                            if (!isSharedAlbums) {
                                if (!albums.get(albumCount).shareInfo) {
                                    allAlbumsHash.put(albums.get(albumCount).albumId, albums.get(albumCount));
                                }
                            } else if (albums.get(albumCount).shareInfo) {
                                allAlbumsHash.put(albums.get(albumCount).albumId, albums.get(albumCount));
                            }
                        }
                        //If there are more albums to retrieve from Google Photos then we will make the next call.
                        String newNextPageToken = getNextPageTokenTagAlbums(albumsJson);
                        Log.d("SPROCKET_LOG", "GoogleApi:listAlbums:289 " + allAlbumsHash.size() + " " + newNextPageToken);
                        // Paging continues while a token remains, even when the page kept no
                        // albums.
                        if (newNextPageToken != null) {
                            listAlbums(newNextPageToken, callback, requestId, allAlbumsHash, isSharedAlbums);
                        } else if (newNextPageToken == null && !isSharedAlbums) {
                            listAlbums(null, callback, requestId, allAlbumsHash, true);
                        } else {
                            if (callback != null) {
                                allAlbumsForThisCall.addAll(allAlbumsHash.values());
                                callback.onSuccess(allAlbumsForThisCall, requestId);
                            }
                        }

                    } catch (JSONException e) {
                        // A null error tells the callback that the response arrived but was not
                        // valid JSON, as opposed to a network failure.
                        if (callback != null) {
                            callback.onError(null, requestId);
                        }
                    }
                },
                error -> {
                    if (callback != null) {
                       callback.onError(error, requestId);
                        Log.d("SPROCKET_LOG", "GoogleApi:listAlbums:244 " + error.getMessage());
                    }
                }) {

            @Override
            public Map<String, String> getHeaders() {
                return getDefaultHeaders();
            }

        };
        RequestHandler.getInstance(context.getApplicationContext()).addToEmptyRequestQueue(stringRequest);
    }

    /**
     * Get request headers
     *
     * @return Creates a map of headers and their values
     */
    public Map<String, String> getDefaultHeaders() {
        // These headers are rebuilt for every request, so each request carries the current token.
        Map<String, String> params = new HashMap<>();
        params.put(FEED_VERSION_LABEL, FEED_VERSION);
        params.put(AUTHORIZATION_LABEL, AUTHORIZATION_KEY_WORD + token);
        // Only the header names are logged, the token stays out of the log
        Log.d("SPROCKET_LOG", "GoogleImageSource:getHeaders:346 " + params.keySet().toString());
        return params;
    }

    /**
     * Parse a JSONObject of an album to give us a nextPageToken to make the next page call to get more albums
     *
     * @param jsonObject The JSONObject of an album entry
     * @return A string of the NextPageToken
     */
    public static String getNextPageTokenTagAlbums(JSONObject jsonObject) {
        // A null result marks the last page. Search responses use the same key, so this is also
        // used for media item paging.
        if (jsonObject.has(NEXT_PAGE_TOKEN_TAG)) {
            return jsonObject.getString(NEXT_PAGE_TOKEN_TAG);
        }
        return null;
    }

    /**
     * Parse a JSONObject of an album entry
     *
     * @param albumJson The JSONObject of an album
     * @return An AlbumHeader object
     */
    private static AlbumHeader parseAlbumEntry(JSONObject albumJson) throws JSONException {
        // title and id are required and throw JSONException when absent. mediaItemsCount defaults
        // to 0 and coverPhotoBaseUrl to null. shareInfo is true whenever the key is present,
        // whatever it holds. Callers must handle the null returned for albums with no items.
        String title = albumJson.getString(TITLE_TAG);
        int numphotots = 0;
        if (albumJson.has(NUMPHOTOTS_TAG)) {
            numphotots = albumJson.getInt(NUMPHOTOTS_TAG);
        }
        String url = null;
        if (albumJson.has(URL_TAG)) {
            url = albumJson.getString(URL_TAG);
        }
        String id = albumJson.getString("id");
        boolean shareInfo = albumJson.has(SHARE_INFO);
        if (numphotots > 0) {
            return new AlbumHeader(title, url, id, true, numphotots, shareInfo);
        }
        return null;
    }


    /**
     * Make a search call to retrieve photos
     *
     * @param albumId       albumId of user
     * @param pageSize      size of the page
     * @param nextPageToken the token of the next page
     * @param payload       to get filtered photos add payload to search
     * @param callback      search callback
     */
    private void search(final String albumId, final int pageSize, final String nextPageToken, final JSONObject payload,
                        final SearchCallback callback) {
        // Sends a POST to mediaItems:search and passes the items and the next page token to the
        // callback. A null token means no further page. A JSONException is reported as
        // onError(null).
        Log.d("SPROCKET_LOG", "GoogleApi:search:398 ");

        StringRequest stringRequest = new StringRequest(Request.Method.POST, GOOGLE_APIS_SEARCH,
                response -> {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        final String newNextPageToken = getNextPageTokenTagAlbums(jsonObject);
                        final List<GoogleMediaItem> items = parseSearch(jsonObject);

                        if (callback != null) {
                            callback.onSuccess(items, newNextPageToken);
                        }
                    } catch (JSONException e) {
                        if (callback != null) {
                            callback.onError(null);
                        }
                    }
                },
                error -> {
                    Log.d("SPROCKET_LOG", "GoogleApi:search:421 ", error);
                    if (callback != null) {
                        callback.onError(error);
                    }
                }) {


            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> params = new HashMap<>();
                params.put(CONTENT_TYPE, "application/json");
                params.put(AUTHORIZATION_LABEL, AUTHORIZATION_KEY_WORD + token);
                return params;
            }

            @Override
            public byte[] getBody() throws AuthFailureError {
                // The caller's payload object is filled in directly rather than copied. Repeated
                // calls only overwrite the same keys, so they give the same body.
                JSONObject json = payload != null ? payload : new JSONObject();
                // The pageSize argument replaces any pageSize already in the payload.
                json.put(PAGE_SIZE_STRING, pageSize);

                if (nextPageToken != null) {
                    json.put("pageToken", nextPageToken);
                }
                // albumId is added only for album searches. Category and date searches pass null
                // and rely on the filters in the payload.
                if (albumId != null) {
                    json.put("albumId", albumId);
                }
                String requestBody = json.toString();

                Log.d("SPROCKET_LOG", "GoogleApi:getBody:447 " + requestBody);
                try {
                    // UTF-8 is a charset every Java platform must support, so the fallback branch
                    // is not reached in practice.
                    return requestBody.getBytes("utf-8");
                } catch (UnsupportedEncodingException uee) {
                    Log.d("SPROCKET_LOG", "GoogleAlbum:getBody:759 " + uee.getMessage());
                    return super.getBody();
                }
            }
        };
        RequestHandler.getInstance(context.getApplicationContext()).addToEmptyRequestQueue(stringRequest);
    }

    /**
     * Searches Google Photos for images in a given albumId using existing search method in GoogleApi
     *
     * @param albumId       albumId to search in
     * @param nextPageToken the token of the next page
     * @param callback      search callback
     */
    void searchAlbum(final String albumId, final String nextPageToken, final SearchCallback callback) {
        // Searches a single album with no filter payload, 100 items per page.
        final int pageSize = 100;
        final JSONObject nullPayload = null;
        search(albumId, pageSize, nextPageToken, nullPayload, callback);
    }

    /**
     * Retrieves a list of objects based on the selected filters
     *
     * @param categoryFilter selected content category, or "ALL"
     * @param nextPageToken the next token for more data
     * @param callback      search callback
     * @param pageSize      page size
     */
    public void searchCategoryFilter(final String categoryFilter, final String nextPageToken,
                                     final SearchCategoryFilterCallback callback, int pageSize, int requestId) {
        // "ALL" sends no filter at all. Any other value is sent as the single
        // includedContentCategories value. A null categoryFilter throws a NullPointerException
        // here.
        JSONObject payload = new JSONObject();
        if (categoryFilter.equals("ALL")) {
            payload.put("pageSize", pageSize);
        } else {
            JSONObject contentFilter = new JSONObject();
            contentFilter.put("includedContentCategories", categoryFilter);

            JSONObject filters = new JSONObject();
            filters.put("contentFilter", contentFilter);

            payload.put("filters", filters);
            payload.put("pageSize", pageSize);
        }

        // Wraps the callback so each result carries the categoryFilter and requestId it was made
        // for, which lets the caller tell apart answers to overlapping searches.
        SearchCallback searchCompleted = new SearchCallback() {
            @Override
            public void onSuccess(List<GoogleMediaItem> items, String newNextPageToken) {
                callback.onSuccess(items, categoryFilter, newNextPageToken, requestId);
            }

            @Override
            public void onError(VolleyError error) {
                callback.onError(categoryFilter, error, requestId);
            }
        };

        // search puts 100 into the body, replacing the pageSize argument written into the payload
        // above.
        search(null, 100, nextPageToken, payload, searchCompleted);
    }

    /**
     * Makes a search request based on the selected Date filters
     *
     * @param begin         begin
     * @param end           end
     * @param nextPageToken token returned by search, used for paging.
     * @param callback      search callback
     */
    public void searchDateFilter(long begin, long end,
                                 final String nextPageToken, final SearchCallback callback) {

        // Dates are taken in the device's default time zone and the time of day is dropped. Only
        // year, month and day reach the filter.
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(begin);

        // Calendar months start at 0, the API expects 1 to 12
        JSONObject startDate = new JSONObject();
        startDate.put("year", cal.get(Calendar.YEAR));
        startDate.put("month", cal.get(Calendar.MONTH) + 1);
        startDate.put("day", cal.get(Calendar.DAY_OF_MONTH));

        // The same Calendar is reused for the end date, so both dates use the same time zone.
        cal.setTimeInMillis(end);

        JSONObject endDate = new JSONObject();
        endDate.put("year", cal.get(Calendar.YEAR));
        endDate.put("month", cal.get(Calendar.MONTH) + 1);
        endDate.put("day", cal.get(Calendar.DAY_OF_MONTH));

        JSONObject jsonRanges = new JSONObject();
        jsonRanges.put("startDate", startDate);
        jsonRanges.put("endDate", endDate);

        JSONArray rangesArray = new JSONArray();
        rangesArray.put(jsonRanges);

        JSONObject dateFilter = new JSONObject();
        dateFilter.put("ranges", rangesArray);

        JSONObject filters = new JSONObject();
        filters.put("dateFilter", dateFilter);
        // Matches the albums URL, which also sends excludeNonAppCreatedData as false.
        filters.put("excludeNonAppCreatedData", false);

        JSONObject searchRequest = new JSONObject();
        searchRequest.put("filters", filters);

        final int pageSize = 100;

        Log.d("SPROCKET_LOG", "GoogleApi:searchDateFilter json " + searchRequest.toString());

        search(null, pageSize, nextPageToken, searchRequest, callback);
    }

    /**
     * Set authenication Token
     *
     * @param tokenVal Google Authentication Token
     */
    public void setToken(String tokenVal) {
        token = tokenVal;
    }

    /**
     * Retrieves the information of an album
     *
     * @param albumId  the id of the album
     * @param callback albumCallback callback
     */
    public void getAlbum(String albumId, final GetAlbumCallback callback) {
        // onSuccess can receive null when the album has no items, because parseAlbumEntry returns
        // null for those. Invalid JSON is reported as onError(null).
        StringRequest stringRequest = new StringRequest(Request.Method.GET, getAlbumUrl(albumId),
                response -> {
                    try {
                        JSONObject albumJson = new JSONObject(response);
                        AlbumHeader album = parseAlbumEntry(albumJson);
                        if (callback != null) {
                            callback.onSuccess(album);
                        }

                    } catch (JSONException e) {
                        if (callback != null) {
                            callback.onError(null);
                        }
                    }
                },
                error -> {
                    if (callback != null) {
                        callback.onError(error);
                        Log.d("SPROCKET_LOG", "GoogleApi:getAlbum " + error.getMessage());
                    }
                }) {

            @Override
            public Map<String, String> getHeaders() {
                return getDefaultHeaders();
            }

        };
        RequestHandler.getInstance(context.getApplicationContext()).addToEmptyRequestQueue(stringRequest);
    }

    /**
     * Get Album URL
     *
     * @param albumId The id of the album
     * @return the full url to the album
     */
    private String getAlbumUrl(String albumId) {
        // appendEncodedPath inserts albumId without percent-encoding it, so the id must already be
        // safe to use in a URL path.
        Uri.Builder builder = new Uri.Builder();
        builder.scheme("https").authority("photoslibrary.googleapis.com")
                .appendPath("v1")
                .appendPath("albums")
                .appendEncodedPath(albumId);
        String url = builder.build().toString();
        Log.d("SPROCKET_LOG", "GoogleImageSource:getAlbunsUrl:280 " + url);
        return url;
    }
}
