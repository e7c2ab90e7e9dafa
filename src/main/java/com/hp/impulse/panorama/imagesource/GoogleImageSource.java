/*
 * Connects the app to Google Photos. It builds the Google sign-in client, trades the server auth
 * code for OAuth tokens at the token endpoint, and gives GoogleApi calls an access token that has
 * been refreshed when needed. getOauthToken and refreshToken both go through postToTokenEndpoint,
 * which stores the access token, its expiry time in milliseconds and any refresh token.
 * refreshToken compares that stored expiry with the clock, and errorHandling can zero it to force
 * a refresh. getAlbums runs refreshToken before GoogleApi.listAlbums, puts the current shared
 * folder first, and caches the list until clearAlbumsCache or logout. A static helper also turns
 * shared folder invite tokens into saved InternalEvents.
 */
package com.hp.impulse.panorama.imagesource;

import android.content.Context;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInApi;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Scope;
import com.hp.impulse.panorama.ApplicationController;
import com.hp.impulse.panorama.R;
import com.hp.impulse.panorama.database.InternalEventHandlerDbHelper;
import com.hp.impulse.panorama.gsf.api.GoogleSharedFolderAPI;
import com.hp.impulse.panorama.gsf.security.UrlParser;
import com.hp.impulse.panorama.imagesource.google.GoogleAlbum;
import com.hp.impulse.panorama.imagesource.google.GoogleApi;
import com.hp.impulse.panorama.imagesource.google.GoogleLoginFragment;
import com.hp.impulse.panorama.imagesource.google.callback.ListAlbumsCallback;
import com.hp.impulse.panorama.model.gsf.InternalEvent;
import com.hp.impulse.panorama.presenter.manager.metrics.MetricsManager;
import com.hp.impulse.panorama.util.Constants;
import com.hp.impulse.panorama.util.Log;
import com.hp.impulse.panorama.util.RequestHandler;
import com.hp.impulse.panorama.util.StoreUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Google Photos image source. Sign-in yields a server auth code that is traded for an access
 * token and a refresh token; both are stored, and the access token is refreshed before it
 * expires. The signed-in user is kept in preferences, because Google gives it only at sign-in.
 */
public class GoogleImageSource implements ImageSource {

    private static final String TAG = "GoogleImageSource";

    /**
     * GoogleSharedFolderAPI reads the access token under this key as well.
     */
    private static final String OAUTH_SESSION_TOKEN_KEY = "GOOGLE_SESSION_TOKEN";
    private static final String OAUTH_REFRESH_TOKEN_KEY = "GOOGLE_REFRESH_TOKEN";
    private static final String OAUTH_TOKEN_EXPIRATION_KEY = "GOOGLE_TOKEN_EXPIRATION";
    private static final String USER_PREFERENCES_NAME = "GOOGLE";

    private static final String TOKEN_URL = "https://www.googleapis.com/oauth2/v4/token";
    private static final String PHOTOS_LIBRARY_SCOPE = "https://www.googleapis.com/auth/photoslibrary";
    private static final String PHOTOS_SHARING_SCOPE = "https://www.googleapis.com/auth/photoslibrary.sharing";
    /**
     * A token this close to its expiry is refreshed before use.
     */
    private static final long EXPIRATION_MARGIN_MILLIS = 60 * 1000;

    /**
     * Content categories offered as filter albums; "ALL" stands for no filter.
     */
    public static final String[] GOOGLE_CATEGORIES = new String[]{
            "ALL", "SELFIES", "PEOPLE", "PETS", "ANIMALS", "LANDSCAPES", "CITYSCAPES", "LANDMARKS",
            "TRAVEL", "FOOD", "FLOWERS", "GARDENS", "SPORT", "BIRTHDAYS", "WEDDINGS", "HOLIDAYS",
            "NIGHT", "PERFORMANCES", "ARTS", "CRAFTS", "FASHION"
    };

    private final Context context;
    private final int id;
    /**
     * In-memory copy of the stored access token. getToken fills it lazily, and setToken writes
     * both this field and the store.
     */
    private String token;
    private User user;
    /**
     * Built once by getGoogleAPIClient and reused; logout signs out through it only when it exists
     * and is connected.
     */
    private GoogleApiClient googleApiClient;
    /**
     * Album list from the last successful getAlbums; null makes the next call fetch again.
     */
    private List<AlbumHeader> albumsCache;

    public GoogleImageSource(Context context, int id) {
        this.context = context;
        this.id = id;
        // Reads whatever setUser or logout last saved under the GOOGLE preferences name; after a
        // logout that is a User with all fields null, not a null reference.
        user = User.CREATOR.createFromPreferences(context, USER_PREFERENCES_NAME);
    }

    /**
     * Saves the event of a shared folder invite link. A token that cannot be read is saved as an
     * errored invite, so the gallery can tell the user. A link to a folder already joined only
     * counts a metric; one to a folder left or still pending is offered again.
     */
    public static void checkAndSaveEventFromInviteToken(String inviteToken) {
        // A null token saves nothing, not even an errored event.
        if (inviteToken == null) {
            return;
        }
        Context context = ApplicationController.getApplicationControlerContext();
        InternalEventHandlerDbHelper dbHelper = InternalEventHandlerDbHelper.getInstance();
        String[] values = UrlParser.getStringArrayFromToken(inviteToken);
        InternalEvent event;
        try {
            // Fewer than three values lands in the catch below, and so does a number that does not
            // parse, because NumberFormatException is an IllegalArgumentException.
            if (values == null || values.length < 3) {
                throw new IllegalArgumentException("invalid invite token");
            }
            event = dbHelper.getEventByShareToken(values[0]);
            if (event != null) {
                if (event.hasJoined()) {
                    MetricsManager.getInstance(context).sendEventAlreadyJoinedSameURL();
                    return;
                }
                // An event that was left or is still pending is reset to invited-not-joined and
                // saved again.
                event.setJoinType(InternalEvent.JoinType.INVITED_NOT_JOINED);
            } else {
                // values hold the share token, the creation time and the duration, in seconds.
                event = new InternalEvent();
                event.setShareToken(values[0]);
                event.setCreationDateUnixTime(Long.parseLong(values[1]));
                // For example, a third value of 3600 sets a duration of 3600 seconds.
                event.setDuration(InternalEvent.DurationOffset.SECONDS, Integer.parseInt(values[2]));
            }
            MetricsManager.getInstance(context).sendEventJoinFromURL();
        } catch (IllegalArgumentException e) {
            Log.e(TAG, "checkAndSaveEventFromInviteToken: " + e.getMessage());
            event = new InternalEvent();
            // The errored event gets the marker share token and expires at the moment it is
            // created, both times in seconds since the epoch.
            event.setShareToken(Constants.GSF_INVITE_SHARE_ERROR);
            long now = System.currentTimeMillis() / 1000;
            event.setCreationDateUnixTime(now);
            event.setExpirationDateUnixTime(now);
        }
        // Every path that does not return early saves exactly one event: the updated one, the new
        // one or the errored one.
        dbHelper.saveEvent(event);
    }

    @Override
    public int getId() {
        return id;
    }

    @Override
    public String getName() {
        return context.getString(R.string.google);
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
    public boolean isLoggedIn() {
        // Only checks that a token is present in memory or in the store; its expiry is not looked
        // at here.
        return getToken() != null;
    }

    @Override
    public void onLeave() {
    }

    @Override
    public LoginFragment createLoginFragment() {
        return new GoogleLoginFragment();
    }

    @Override
    public void setToken(String newToken) {
        token = newToken;
        StoreUtil.savePair(OAUTH_SESSION_TOKEN_KEY, newToken, context);
    }

    @Override
    public String getToken() {
        // The store is read only while the field is null, so after setToken(null) each call reads
        // the store again.
        if (token == null) {
            token = StoreUtil.getValue(OAUTH_SESSION_TOKEN_KEY, null, context);
        }
        return token;
    }

    @Override
    public void logout() {
        // Signing out needs a connected client; without one, only the stored state below is
        // cleared.
        if (googleApiClient != null && googleApiClient.isConnected()) {
            getGoogleSignInAPI().signOut(googleApiClient);
        }
        setToken(null);
        StoreUtil.remove(OAUTH_REFRESH_TOKEN_KEY, context);
        StoreUtil.remove(OAUTH_TOKEN_EXPIRATION_KEY, context);
        user = null;
        // Saves an all-null User instead of removing the preferences, so the constructor later
        // restores that empty user.
        User.saveToPreferences(context, new User(null, null, null, null), USER_PREFERENCES_NAME);
        // Drops the cached list so albums of the signed-out account are not served again.
        clearAlbumsCache();
    }

    @Override
    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
        User.saveToPreferences(context, user, USER_PREFERENCES_NAME);
    }

    public GoogleSignInApi getGoogleSignInAPI() {
        return Auth.GoogleSignInApi;
    }

    /**
     * Sign-in asks for a server auth code (with a refresh token) and the Photos Library scopes.
     */
    public GoogleApiClient getGoogleAPIClient() {
        // Connects only on first use; later calls return the same client whether or not it has
        // connected.
        if (googleApiClient == null) {
            GoogleSignInOptions options = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                    .requestEmail()
                    .requestServerAuthCode(context.getString(R.string.google_server_client_id), true)
                    .requestScopes(new Scope(PHOTOS_LIBRARY_SCOPE), new Scope(PHOTOS_SHARING_SCOPE))
                    .build();
            googleApiClient = new GoogleApiClient.Builder(context)
                    .addApi(Auth.GOOGLE_SIGN_IN_API, options)
                    .build();
            googleApiClient.connect();
        }
        return googleApiClient;
    }

    /**
     * Trades the server auth code for the tokens. request completes with the access token, or
     * with no data when the exchange fails.
     */
    public void getOauthToken(final String authCode, final Request<String> request, final GoogleLoginFragment.GoogleLoginListener listener) {
        Map<String, String> params = new HashMap<>();
        params.put("grant_type", "authorization_code");
        params.put("code", authCode);
        params.put("redirect_uri", "");
        // postToTokenEndpoint adds the client id and secret to these parameters.
        postToTokenEndpoint(params, new Request.Callback<String>() {
            @Override
            public void done(Request<String> tokenRequest) {
                // On failure the listener is told before request completes with no data; on
                // success request is set first and the listener is told afterwards.
                if (tokenRequest.hasException() || tokenRequest.isCancelled()) {
                    Log.e(TAG, "getOauthToken failed", tokenRequest.getException());
                    if (listener != null) {
                        listener.callOnGoogleLoginFail();
                    }
                    request.setNoData();
                } else {
                    try {
                        request.set(tokenRequest.get());
                    } catch (Exception e) {
                        request.setNoData();
                    }
                    if (listener != null) {
                        listener.callOnGoogleActivityResume();
                    }
                }
            }
        });
    }

    /**
     * Completes with a usable access token, refreshing it first when it is about to expire. A
     * failed refresh completes with the error.
     */
    public Request<String> refreshToken() {
        final Request<String> request = new Request<>();
        // A missing refresh token means no refresh is possible, so the stored access token is
        // returned as it is.
        String refreshToken = StoreUtil.getValue(OAUTH_REFRESH_TOKEN_KEY, null, context);
        // 0 when never stored, or after errorHandling saw a 401, so either case forces a refresh
        // whenever a refresh token exists.
        long expiration = StoreUtil.getValue(OAUTH_TOKEN_EXPIRATION_KEY, 0L, context);
        // Example: with expiry at 10:00:00 and the clock at 9:58:30, now plus the one-minute
        // margin is 9:59:30, still before expiry, so the stored token is returned. At 9:59:10 the
        // sum passes 10:00:00 and a refresh starts.
        if (refreshToken == null || System.currentTimeMillis() + EXPIRATION_MARGIN_MILLIS < expiration) {
            request.set(getToken());
            return request;
        }
        Map<String, String> params = new HashMap<>();
        params.put("grant_type", "refresh_token");
        params.put("refresh_token", refreshToken);
        postToTokenEndpoint(params, new Request.Callback<String>() {
            @Override
            public void done(Request<String> tokenRequest) {
                if (tokenRequest.hasException()) {
                    request.setException(tokenRequest.getException());
                } else {
                    // postToTokenEndpoint has already stored the new token before completing, so
                    // getToken returns it.
                    request.set(getToken());
                }
            }
        });
        return request;
    }

    /**
     * Posts to the token endpoint and stores what comes back; the callback gets a request that
     * completes with the access token or the VolleyError.
     */
    private void postToTokenEndpoint(final Map<String, String> params, final Request.Callback<String> callback) {
        final Request<String> tokenRequest = new Request<>();
        tokenRequest.whenReady(callback);
        // Both grant types share the client credentials added here; params is the caller's map,
        // changed in place.
        params.put("client_id", context.getString(R.string.google_server_client_id));
        params.put("client_secret", context.getString(R.string.google_client_secret));
        StringRequest stringRequest = new StringRequest(com.android.volley.Request.Method.POST, TOKEN_URL,
                response -> {
                    try {
                        JSONObject json = new JSONObject(response);
                        String accessToken = json.getString("access_token");
                        setToken(accessToken);
                        // expires_in is in seconds, so 3600 stores now plus 3,600,000 ms. A
                        // missing field gives 0, so the token counts as expired at once.
                        StoreUtil.savePair(OAUTH_TOKEN_EXPIRATION_KEY, System.currentTimeMillis() + json.optLong("expires_in") * 1000, context);
                        // The refresh token comes only with the code exchange.
                        if (json.has("refresh_token")) {
                            StoreUtil.savePair(OAUTH_REFRESH_TOKEN_KEY, json.getString("refresh_token"), context);
                        }
                        // The token is stored before the request completes, so callbacks that read
                        // getToken see the new value.
                        tokenRequest.set(accessToken);
                    } catch (JSONException e) {
                        // A reply without access_token, or one that is not JSON, completes as a
                        // VolleyError wrapping the JSONException.
                        tokenRequest.setException(new VolleyError(e));
                    }
                },
                tokenRequest::setException) {
            @Override
            protected Map<String, String> getParams() {
                // Volley form-encodes this map as the POST body.
                return params;
            }
        };
        RequestHandler.getInstance(context.getApplicationContext()).addToRequestQueue(stringRequest);
    }

    /**
     * An unauthorized answer means the access token is no longer accepted, so the next
     * refreshToken call gets a new one.
     */
    public void errorHandling(VolleyError volleyError) {
        if (volleyError == null) {
            Log.e(TAG, "errorHandling: invalid response");
            return;
        }
        Log.e(TAG, "errorHandling: " + volleyError.getMessage());
        // Any other status, and an error without a network response, is only logged.
        if (volleyError.networkResponse != null && volleyError.networkResponse.statusCode == 401) {
            StoreUtil.savePair(OAUTH_TOKEN_EXPIRATION_KEY, 0L, context);
        }
    }

    /**
     * The joined or owned shared folder that has not expired, or null.
     */
    public InternalEvent getCurrentActiveSharedFolder() {
        // A new GoogleSharedFolderAPI is made on each call; nothing here caches the result.
        return new GoogleSharedFolderAPI(context).getCurrentSharedFolderEvent();
    }

    public InternalEvent getPendingInviteEvent() {
        return new GoogleSharedFolderAPI(context).getPendingInviteEvent();
    }

    /**
     * Puts the header of the current shared folder first, taking out any other header of the same
     * album.
     */
    public void ensureCurrentSharedFolderOnTop(List<AlbumHeader> albums) {
        InternalEvent event = getCurrentActiveSharedFolder();
        // Without a current folder or its album id, the list is left untouched.
        if (event == null || event.getAlbumId() == null) {
            return;
        }
        // Example: albums [A, S, B, S2], where S and S2 both carry the event's album id, become
        // [S, A, B]. The first match is kept and moved to the front, and later matches are
        // dropped. When nothing matches, the event's own header is inserted.
        AlbumHeader header = null;
        Iterator<AlbumHeader> iterator = albums.iterator();
        while (iterator.hasNext()) {
            AlbumHeader album = iterator.next();
            if (event.getAlbumId().equals(album.albumId)) {
                if (header == null) {
                    header = album;
                }
                iterator.remove();
            }
        }
        albums.add(0, header != null ? header : event.getAlbumHeader());
    }

    public void clearAlbumsCache() {
        albumsCache = null;
    }

    @Override
    public Request<List<AlbumHeader>> getAlbums() {
        final Request<List<AlbumHeader>> future = new Request<>();
        // A cached list answers at once, with no token check or network call.
        if (albumsCache != null) {
            future.set(albumsCache);
            return future;
        }
        // The token is refreshed first so that listAlbums gets a current one through getToken.
        refreshToken().whenReady(tokenRequest -> {
            if (tokenRequest.hasException()) {
                future.setException(tokenRequest.getException());
                return;
            }
            new GoogleApi(getToken(), context).listAlbums(null, new ListAlbumsCallback() {
                @Override
                public void onSuccess(List<AlbumHeader> albums, int requestId) {
                    // Copied before reordering so that the list passed to the callback is not
                    // changed.
                    List<AlbumHeader> result = new ArrayList<>(albums);
                    ensureCurrentSharedFolderOnTop(result);
                    // Only success fills the cache; an error leaves it null, so the next call
                    // tries again.
                    albumsCache = result;
                    future.set(result);
                }

                @Override
                public void onError(VolleyError error, int requestId) {
                    errorHandling(error);
                    // A null error is replaced, so future always completes with an exception on
                    // this path.
                    future.setException(error != null ? error : new VolleyError("invalid albums response"));
                }
            }, 0, new HashMap<>(), false);
        });
        return future;
    }

    @Override
    public Request<Album> getAlbum(AlbumHeader albumHeader) {
        Request<Album> request = new Request<>();
        // Uses the stored token directly, without going through refreshToken; GoogleAlbum also
        // receives this source.
        request.set(new GoogleAlbum(albumHeader, new GoogleApi(getToken(), context), this));
        return request;
    }

    @Override
    public Request<Album> searchTag(String query, AlbumHeader albumHeader) {
        // Tag search is not supported for Google Photos
        return null;
    }

    @Override
    public int getFragmentId() {
        return R.id.id_google_root;
    }

    @Override
    public int getGalleryIcon() {
        return R.drawable.ic_google_with_circle;
    }

    @Override
    public int getHamburgerIcon() {
        return R.drawable.google;
    }

    @Override
    public int getSourcesMenuIcon() {
        return R.drawable.google_signin;
    }
}
