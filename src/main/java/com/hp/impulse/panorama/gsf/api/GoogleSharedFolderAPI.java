/*
 * Wraps the Photos Library REST endpoints for uploading images, creating and sharing albums, and
 * listing and joining shared albums, and also moves locally stored events between join states. An
 * image upload takes two requests: the raw bytes are posted to get an upload token, and that token
 * is then sent to batchCreate to make the media item. The two requests are retried together, up to
 * three attempts. Every network request goes through callResource, which runs an HttpURLConnection
 * on a new thread and hands a single parsed result or error to a ResultCallback on the Android
 * main thread. The stored Context is used to read saved settings, including the wifi-only flag and
 * the session token, and to resolve image paths.
 */
package com.hp.impulse.panorama.gsf.api;

import android.content.Context;
import android.net.Uri;

import com.google.gson.Gson;
import com.hp.impulse.panorama.database.InternalEventHandlerDbHelper;
import com.hp.impulse.panorama.gsf.exception.GSFCannotUploadImageException;
import com.hp.impulse.panorama.interfaces.gsf.ResultCallback;
import com.hp.impulse.panorama.model.gsf.Album;
import com.hp.impulse.panorama.model.gsf.InternalEvent;
import com.hp.impulse.panorama.model.gsf.JoinSharedAlbumResult;
import com.hp.impulse.panorama.model.gsf.NewMediaItemResults;
import com.hp.impulse.panorama.model.gsf.ShareAlbumResult;
import com.hp.impulse.panorama.model.gsf.SharedAlbumsList;
import com.hp.impulse.panorama.util.ImageFilePath;
import com.hp.impulse.panorama.util.Log;
import com.hp.impulse.panorama.util.NetworkUtil;
import com.hp.impulse.panorama.util.StoreUtil;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class GoogleSharedFolderAPI {

    public static final String TAG = GoogleSharedFolderAPI.class.getSimpleName();

    /**
     * Raw-bytes upload endpoint; a 200 response body is the upload token as plain text, which is
     * why callers of it ask for String.class.
     */
    private static final String IMAGE_UPLOAD = "https://photoslibrary.googleapis.com/v1/uploads";
    private static final String MEDIA_ITEMS_BATCH_CREATE = "https://photoslibrary.googleapis.com/v1/mediaItems:batchCreate";
    private static final String ALBUMS_CREATE = "https://photoslibrary.googleapis.com/v1/albums";
    /**
     * Format pattern; %s is replaced with the album id in shareAlbum.
     */
    private static final String ALBUMS_SHARE = "https://photoslibrary.googleapis.com/v1/albums/%s:share";
    private static final String SHARED_ALBUMS_LIST = "https://photoslibrary.googleapis.com/v1/sharedAlbums";
    private static final String SHARED_ALBUMS_JOIN = "https://photoslibrary.googleapis.com/v1/sharedAlbums:join";

    /**
     * Used by every request to read the stored auth token and network settings, and to resolve
     * content Uris to file paths.
     */
    private Context context;

    public GoogleSharedFolderAPI(Context context) {
        this.context = context;
    }

    /**
     * Decodes the whole stream as UTF-8 using a buffer of one million chars. A failure partway
     * through a read is only logged, so the caller gets whatever text was read before it rather
     * than an exception.
     */
    private static String readStream(InputStream is) throws IOException, UnsupportedEncodingException {
        Reader reader = new InputStreamReader(is, "UTF-8");
        char[] rawBuffer = new char[1024 * 1024];
        StringBuffer buffer = new StringBuffer();
        try {
            for (int readSize; (readSize = reader.read(rawBuffer)) != -1; ) {
                buffer.append(rawBuffer, 0, readSize);
            }
        } catch (Exception e) {
            Log.e(TAG, "readStream:ERROR:" + e.toString());
        }
        return buffer.toString();
    }

    /**
     * Same as the four-argument form with a null album id, so the media item is created without an
     * album.
     */
    public void uploadImage(Uri imageUri, String description, ResultCallback<NewMediaItemResults> resultCallback) {
        uploadImage(imageUri, null, description, resultCallback);
    }

    /**
     * The network check runs before the path check, so an unresolvable Uri on a blocked network
     * reports GSFCannotUploadImageException rather than "Invalid file path".
     */
    public void uploadImage(Uri imageUri, String albumId, String description, ResultCallback<NewMediaItemResults> resultCallback) {
        String imagePath = ImageFilePath.getPath(context, imageUri);
        if (canUploadGSFImage()) {
            if (imagePath != null) {
                // Starts the upload and create sequence with a budget of 3 attempts.
                uploadMediaItem(new File(imagePath), albumId, description, 3, resultCallback);
            } else {
                resultCallback.onError(new Exception("Invalid file path"));
            }
        } else {
            resultCallback.onError(new GSFCannotUploadImageException());
        }
    }

    /**
     * True when the device is on WIFI or when the wifi-only setting is off. The setting defaults
     * to true, so on mobile data with nothing stored this returns false and the upload is refused.
     */
    private boolean canUploadGSFImage() {
        boolean wifiOnlyChecked = StoreUtil.getValue("UPLOAD_GSF_ON_WIFI_ONLY", true, context);
        return NetworkUtil.NetworkType.WIFI.equals(NetworkUtil.getNetworkType(context)) || !wifiOnlyChecked;
    }

    /**
     * Byte-array counterpart of uploadImage; it skips path resolution but applies the same network
     * rule and the same 3-attempt budget.
     */
    public void uploadImageData(byte[] data, String albumId, String description, ResultCallback<NewMediaItemResults> resultCallback) {
        if (canUploadGSFImage()) {
            uploadMediaItem(data, albumId, description, 3, resultCallback);
        } else {
            resultCallback.onError(new GSFCannotUploadImageException());
        }
    }

    // Uploads the file and creates the media item, retrying the whole sequence on any failure
    private void uploadMediaItem(final File file, final String albumId, final String description, final int numberOfAttempts, final ResultCallback<NewMediaItemResults> resultCallback) {
        // Each call spends one attempt. With 3 the sequence can start at 3, 2 and 1, and the call
        // with 0 reports "Max number of attempts exceeded", giving three full tries.
        if (numberOfAttempts > 0) {
            Log.d(TAG, "uploadMediaItem:" + numberOfAttempts);
            // Built before the upload starts so a failed create also restarts from the upload
            // step, which gets a fresh token with one fewer attempt.
            ResultCallback<NewMediaItemResults> callbackCreateMediaItem = new ResultCallback<NewMediaItemResults>() {
                @Override
                public void onSuccess(NewMediaItemResults results) {
                    resultCallback.onSuccess(results);
                }

                @Override
                public void onError(Throwable error) {
                    uploadMediaItem(file, albumId, description, numberOfAttempts - 1, resultCallback);
                }
            };

            uploadImage(file, new ResultCallback<String>() {
                @Override
                public void onSuccess(String uploadToken) {
                    createMediaItem(albumId, description, uploadToken, callbackCreateMediaItem);
                }

                @Override
                public void onError(Throwable error) {
                    // A failed upload retries the whole sequence with the same file, so the file
                    // is read again from disk on each attempt.
                    uploadMediaItem(file, albumId, description, numberOfAttempts - 1, resultCallback);
                }
            });
        } else {
            resultCallback.onError(new Exception("Max number of attempts exceeded"));
        }
    }

    /**
     * Same retry scheme as the File overload, but the same in-memory bytes are resent on every
     * attempt.
     */
    private void uploadMediaItem(final byte[] bytes, final String albumId, final String description, final int numberOfAttempts, final ResultCallback<NewMediaItemResults> resultCallback) {
        if (numberOfAttempts > 0) {
            Log.d(TAG, "uploadMediaItem:" + numberOfAttempts);

            // Success is passed straight to the caller; an error starts another upload with the
            // remaining attempts.
            ResultCallback<NewMediaItemResults> callbackCreateMediaItem = new ResultCallback<NewMediaItemResults>() {
                @Override
                public void onSuccess(NewMediaItemResults results) {
                    resultCallback.onSuccess(results);
                }

                @Override
                public void onError(Throwable error) {
                    uploadMediaItem(bytes, albumId, description, numberOfAttempts - 1, resultCallback);
                }
            };

            uploadImageBytes(bytes, new ResultCallback<String>() {
                @Override
                public void onSuccess(String uploadToken) {
                    createMediaItem(albumId, description, uploadToken, callbackCreateMediaItem);
                }

                @Override
                public void onError(Throwable error) {
                    uploadMediaItem(bytes, albumId, description, numberOfAttempts - 1, resultCallback);
                }
            });
        } else {
            resultCallback.onError(new Exception("Max number of attempts exceeded"));
        }
    }

    /**
     * The octet-stream Content-Type here replaces the default application/json that setHeaders
     * sets, because the extra properties are applied after it.
     */
    private void uploadImageBytes(byte[] imageBytes, final ResultCallback<String> resultCallback) {
        Map<String, String> requestProperties = new HashMap<>();
        requestProperties.put("Content-Type", "application/octet-stream");
        requestProperties.put("X-Goog-Upload-Protocol", "raw");
        callResource(IMAGE_UPLOAD, "uploadImage", "POST", requestProperties, null, imageBytes, resultCallback, String.class);
    }

    /**
     * Reads the whole file into memory; size is the file length cast to int.
     */
    private void uploadImage(File file, final ResultCallback<String> resultCallback) {
        Map<String, String> requestProperties = new HashMap<>();
        requestProperties.put("Content-Type", "application/octet-stream");
        requestProperties.put("X-Goog-Upload-Protocol", "raw");
        int size = (int) file.length();
        byte[] bytes = new byte[size];
        try (BufferedInputStream buf = new BufferedInputStream(new FileInputStream(file))) {
            buf.read(bytes, 0, bytes.length);
        } catch (Exception e) {
            Log.e(TAG, "uploadImage:getBody:ERROR: " + e.toString());
            // If reading fails, the upload still goes ahead with an empty body, so the outcome
            // depends on the server's response to zero bytes.
            bytes = new byte[0];
        }
        // On success the callback gets the upload token string for createMediaItem.
        callResource(IMAGE_UPLOAD, "uploadImage", "POST", requestProperties, null, bytes, resultCallback, String.class);
    }

    /**
     * Builds a batchCreate body holding one new media item that points at the upload token,
     * optionally inside an album.
     */
    private void createMediaItem(String albumId, String description, final String uploadToken, ResultCallback<NewMediaItemResults> resultCallback) {
        byte[] bodyBytes;
        try {
            JSONObject bodyJSON = buildCreateMediaItemPayload(albumId, description, uploadToken);
            // Uses the platform default charset for the bytes.
            bodyBytes = bodyJSON.toString().getBytes();
        } catch (JSONException e) {
            //build body string
            StringBuilder bodyBuilder = new StringBuilder();
            bodyBuilder.append("{");
            if (albumId != null) {
                bodyBuilder.append("\"albumId\":").append("\"").append(albumId).append("\"").append(",");
            }
            bodyBuilder.append("\"newMediaItems\":")
                    .append("[")
                    .append("{")
                    .append("\"description\":")
                    .append("\"").append(description).append("\"").append(",")
                    .append("\"simpleMediaItem\":{")
                    .append("\"uploadToken\":")
                    .append("\"").append(uploadToken).append("\"")
                    .append("}")
                    .append("}")
                    .append("]")
                    .append("}");
            bodyBytes = bodyBuilder.toString().getBytes();
        }
        // Passes no extra headers, so the request goes out with the application/json Content-Type.
        callResource(MEDIA_ITEMS_BATCH_CREATE, "createMediaItem", "POST", null, null, bodyBytes, resultCallback, NewMediaItemResults.class);
    }

    /**
     * Shape produced: {"albumId":..., "newMediaItems":[{"description":...,
     * "simpleMediaItem":{"uploadToken":...}}]}. With org.json, putting a null value removes the
     * key, so a null albumId leaves albumId out of the body.
     */
    private JSONObject buildCreateMediaItemPayload(String albumId, String description, String uploadToken) throws JSONException {
        JSONObject body = new JSONObject();
        JSONObject simpleMediaItem = new JSONObject();
        simpleMediaItem.put("uploadToken", uploadToken);
        JSONObject newMediaItem = new JSONObject();
        newMediaItem.put("simpleMediaItem", simpleMediaItem);
        newMediaItem.put("description", description);
        JSONArray newMediaItems = new JSONArray();
        newMediaItems.put(newMediaItem);
        body.put("albumId", albumId);
        body.put("newMediaItems", newMediaItems);
        return body;
    }

    /**
     * Two chained requests: create the album, then share it by its new id. On success the share
     * info from the second response is copied onto the album before the caller gets it. An error
     * from either step goes straight to the caller, with no retry.
     */
    public void createSharedAlbum(String albumTitle, ResultCallback<Album> resultCallback) {
        ResultCallback<Album> createAlbumCallback = new ResultCallback<Album>() {
            @Override
            public void onSuccess(final Album album) {
                ResultCallback<ShareAlbumResult> shareAlbumCallback = new ResultCallback<ShareAlbumResult>() {
                    @Override
                    public void onSuccess(ShareAlbumResult result) {
                        album.setShareInfo(result.getShareInfo());
                        resultCallback.onSuccess(album);
                    }

                    @Override
                    public void onError(Throwable error) {
                        resultCallback.onError(error);
                    }
                };
                shareAlbum(album.getId(), shareAlbumCallback);
            }

            @Override
            public void onError(Throwable error) {
                resultCallback.onError(error);
            }
        };
        // Only starts the first request; the share request runs inside createAlbumCallback once
        // the album exists.
        createAlbum(albumTitle, createAlbumCallback);
    }

    /**
     * The fallback body puts the title in unescaped and is used only if building the JSON throws.
     */
    private void createAlbum(String albumTitle, ResultCallback<Album> resultCallback) {
        byte[] bodyBytes;
        try {
            JSONObject bodyJSON = buildCreateAlbumPayload(albumTitle);
            bodyBytes = bodyJSON.toString().getBytes();
        } catch (JSONException e) {
            bodyBytes = ("{\"album\":{\"title\":\"" + albumTitle + "\"}}").getBytes();
        }
        callResource(ALBUMS_CREATE, "createAlbum", "POST", null, null, bodyBytes, resultCallback, Album.class);
    }

    private JSONObject buildCreateAlbumPayload(String albumTitle) throws JSONException {
        // Starts from a parsed {"album":{}} and fills in the title, so the body is
        // {"album":{"title":...}}.
        JSONObject albumJSON = new JSONObject("{\"album\":{}}");
        albumJSON
                .getJSONObject("album")
                .put("title", albumTitle);
        return albumJSON;
    }

    private void shareAlbum(String albumId, ResultCallback<ShareAlbumResult> resultCallback) {

        byte[] bodyBytes;
        // Fixed options for every share: collaborative is on and commenting is off.
        String bodyString = "{\"sharedAlbumOptions\":" +
                "{\"isCollaborative\":true,\"isCommentable\":false}}";
        bodyBytes = bodyString.getBytes();

        // The album id is dropped into the path through ALBUMS_SHARE with no extra encoding.
        callResource(String.format(ALBUMS_SHARE, albumId), "shareAlbum", "POST", null, null, bodyBytes, resultCallback, ShareAlbumResult.class);
    }

    public void listSharedAlbums(ResultCallback<SharedAlbumsList> resultCallback) {
        Map<String, String> queryParams = new HashMap<>();
        // Limits the listing to albums this app created.
        queryParams.put("excludeNonAppCreatedData", "true");
        // GET with a null payload, so callResource writes no request body.
        callResource(SHARED_ALBUMS_LIST, "listSharedAlbums", "GET", null, queryParams, null, resultCallback, SharedAlbumsList.class);
    }

    public void joinSharedAlbum(String shareToken, ResultCallback<JoinSharedAlbumResult> resultCallback) {
        byte[] bodyBytes;
        // JSONObject.quote adds the surrounding quotes and escapes the token, so the body stays
        // valid JSON whatever the token contains.
        String bodyString = "{\"shareToken\":" + JSONObject.quote(shareToken) + "}";
        bodyBytes = bodyString.getBytes();

        callResource(SHARED_ALBUMS_JOIN, "joinSharedAlbum", "POST", null, null, bodyBytes, resultCallback, JoinSharedAlbumResult.class);
    }

    /**
     * Generic request runner. The connection is opened, configured, written to and read inside the
     * Observable on a new thread, and the callback runs on the main thread. When the result is
     * handed over, it is cast to T, which matches clazz because defaultConnectionHandling builds
     * it from clazz.
     */
    private <T> void callResource(String resource, final String methodName, final String requestMethod,
                                  final Map<String, String> requestProperties, final Map<String, String> queryParams,
                                  final byte[] payload, final ResultCallback<T> resultCallback, final Class<T> clazz) {

        Observable<Object> operation = Observable.create(subscriber -> {
            HttpURLConnection urlConnection = null;
            try {
                // With queryParams null the resource string is used as the URL unchanged.
                URL url = new URL(composeUrl(resource, queryParams));
                urlConnection = (HttpURLConnection) url.openConnection();
                setHeaders(urlConnection, requestMethod, requestProperties);
                // The body is written before connect(), and only when a payload was given; for GET
                // calls it is null.
                if (payload != null) {
                    urlConnection.getOutputStream().write(payload);
                }
                urlConnection.connect();

                defaultConnectionHandling(methodName, subscriber, urlConnection, clazz);
            } catch (Exception e) {
                subscriber.onError(e);
            } finally {
                // The connection is released only after defaultConnectionHandling has fully read
                // the response, since that runs inside the try.
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
            }
        });

        // subscribeOn gives each call its own new thread, so concurrent calls never share a
        // connection; observeOn lets callbacks touch UI state.
        operation
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> resultCallback.onSuccess((T) result), resultCallback::onError);
    }


    /**
     * Appends each entry as "?key=value" without URL encoding. With the single parameter
     * listSharedAlbums sends, the result is sharedAlbums?excludeNonAppCreatedData=true.
     */
    private String composeUrl(String resource, Map<String, String> queryParams) {
        StringBuilder urlBuilder = new StringBuilder();
        urlBuilder.append(resource);
        if (queryParams != null) {
            for (Map.Entry<String, String> param : queryParams.entrySet()) {
                urlBuilder.append("?")
                        .append(param.getKey())
                        .append("=")
                        .append(param.getValue());
            }
        }
        return urlBuilder.toString();
    }

    private void setHeaders(HttpURLConnection urlConnection, String requestMethod, Map<String, String> requestProperties) throws ProtocolException {
        urlConnection.setDoInput(true);
        urlConnection.setDoInput(true);
        // Chunk length 0 asks HttpURLConnection for its default chunk size, so the body is
        // streamed instead of buffered to work out a Content-Length.
        urlConnection.setChunkedStreamingMode(0);
        urlConnection.setRequestMethod(requestMethod);
        // Default Content-Type for JSON calls; any entry in requestProperties with the same key
        // replaces it because it is set later.
        urlConnection.setRequestProperty("Content-Type", "application/json");
        // Bearer token read from stored settings on every request, so a token refreshed in storage
        // is picked up by the next call without rebuilding this object.
        String authToken = StoreUtil.getValue("GOOGLE_SESSION_TOKEN", null, context);
        urlConnection.setRequestProperty("Authorization", "Bearer " + authToken);

        if (requestProperties != null) {
            for (Map.Entry<String, String> property : requestProperties.entrySet()) {
                urlConnection.setRequestProperty(property.getKey(), property.getValue());
            }
        }
    }

    /**
     * Only status 200 counts as success; any other code, including other 2xx codes, becomes an
     * error carrying "code:message", for example "401:Unauthorized". The error body is read only
     * for logging.
     */
    private <T> void defaultConnectionHandling(String methodName, Subscriber<? super Object> subscriber, HttpURLConnection urlConnection, Class<T> clazz) {
        try {
            int statusCode = urlConnection.getResponseCode();
            String statusMessage = urlConnection.getResponseMessage();
            if (statusCode == 200) {
                String response = readStream(urlConnection.getInputStream());
                Log.d(TAG, methodName + ":SUCCESS:" + statusCode + ":" + statusMessage);

                // String targets get the raw body, such as the upload token; every other class is
                // parsed from JSON with Gson.
                if (clazz.equals(String.class)) {
                    subscriber.onNext(response);
                } else {
                    Gson gson = new Gson();
                    subscriber.onNext(gson.fromJson(response, clazz));
                }
            } else {
                String errorResponse = readStream(urlConnection.getErrorStream());
                Log.d(TAG, methodName + ":ERROR:" + statusCode + ":" + statusMessage + ":" + errorResponse);
                subscriber.onError(new Exception(statusCode + ":" + statusMessage));
            }
        } catch (Exception e) {
            Log.d(TAG, methodName + ":ERROR:" + e.toString());
            subscriber.onError(e);
        }
    }

    /**
     * Only reads the database; no network request is made.
     */
    public InternalEvent getCurrentSharedFolderEvent() {
        return InternalEventHandlerDbHelper.getInstance().getJoinedEvent();
    }

    /**
     * Only an INVITED_NOT_JOINED event can be accepted; it moves to INVITED_JOINED. The passed
     * object is changed before saving, and the method returns saveEvent's result. Any other state
     * returns null without saving.
     */
    public Long acceptInviteForEvent(InternalEvent event) {
        switch (event.getJoinType()) {
            case INVITED_NOT_JOINED:
                event.setJoinType(InternalEvent.JoinType.INVITED_JOINED);
                return InternalEventHandlerDbHelper.getInstance().saveEvent(event);
            default:
                return null;
        }
    }

    /**
     * True only when deleteEvent reports more than zero affected rows.
     */
    public boolean removeEvent(InternalEvent event) {
        return InternalEventHandlerDbHelper.getInstance().deleteEvent(event) > 0;
    }

    /**
     * Only INVITED_NOT_JOINED can be declined, which moves it to INVITED_EXITED; otherwise it logs
     * and returns null with the event unchanged.
     */
    public Long declineInviteForEvent(InternalEvent event) {
        switch (event.getJoinType()) {
            case INVITED_NOT_JOINED:
                event.setJoinType(InternalEvent.JoinType.INVITED_EXITED);
                return InternalEventHandlerDbHelper.getInstance().saveEvent(event);
            default:
                Log.d("SPROCKET_LOG", "GoogleSharedFolderAPI:stopSharingEvent stopping event with invalid status");
                return null;
        }
    }

    /**
     * Handles both roles: an invited member who has joined moves to INVITED_EXITED, and an owner
     * moves to OWNER_STOPPED_SHARING. Both are later undone by rejoinEvent.
     */
    public Long stopSharingEvent(InternalEvent event) {
        switch (event.getJoinType()) {
            case INVITED_JOINED:
                event.setJoinType(InternalEvent.JoinType.INVITED_EXITED);
                return InternalEventHandlerDbHelper.getInstance().saveEvent(event);
            case OWNER_CREATE:
                event.setJoinType(InternalEvent.JoinType.OWNER_STOPPED_SHARING);
                return InternalEventHandlerDbHelper.getInstance().saveEvent(event);
            default:
                Log.d("SPROCKET_LOG", "GoogleSharedFolderAPI:stopSharingEvent stopping event with invalid status");
                return null;

        }
    }

    /**
     * Only reads the database; no network request is made.
     */
    public InternalEvent getPendingInviteEvent() {
        return InternalEventHandlerDbHelper.getInstance().getInvitePendingEvent();
    }

    /**
     * Only reads the database; which events are rejoinable is decided by
     * InternalEventHandlerDbHelper.
     */
    public InternalEvent getRejoinableEvent() {
        return InternalEventHandlerDbHelper.getInstance().getRejoinableEvent();
    }

    /**
     * Reverses stopSharingEvent: OWNER_STOPPED_SHARING goes back to OWNER_CREATE and
     * INVITED_EXITED goes back to INVITED_JOINED. A declined invite is also INVITED_EXITED, so it
     * is rejoined here as joined. Any other state returns null.
     */
    public Long rejoinEvent(InternalEvent event) {
        switch (event.getJoinType()) {
            case OWNER_STOPPED_SHARING:
                event.setJoinType(InternalEvent.JoinType.OWNER_CREATE);
                return InternalEventHandlerDbHelper.getInstance().saveEvent(event);
            case INVITED_EXITED:
                event.setJoinType(InternalEvent.JoinType.INVITED_JOINED);
                return InternalEventHandlerDbHelper.getInstance().saveEvent(event);
            default:
                Log.d("SPROCKET_LOG", "GoogleSharedFolderAPI:stopSharingEvent stopping event with invalid status");
                return null;
        }
    }

}
