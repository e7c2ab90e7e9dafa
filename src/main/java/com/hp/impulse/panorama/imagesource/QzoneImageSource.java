/*
 * Connects the app's image source interface to the Tencent QQ SDK. A single static Tencent client
 * and Context, replaced by each constructor call, hold the session. When an open id is stored,
 * that session is rebuilt from the StoreUtil values for token, expiry and open id, and saveData
 * writes them back after album requests and on leave. Album and photo listings go through the
 * SDK's Albums API and return a Request at once, which the private listeners later complete or
 * cancel from the JSON reply. The profile is fetched asynchronously, so getUser can be null until
 * it arrives.
 */
package com.hp.impulse.panorama.imagesource;

import android.content.Context;

import com.hp.impulse.panorama.R;
import com.hp.impulse.panorama.imagesource.qzone.QzoneAlbum;
import com.hp.impulse.panorama.imagesource.qzone.QzoneLoginFragment;
import com.hp.impulse.panorama.util.Log;
import com.hp.impulse.panorama.util.StoreUtil;
import com.tencent.connect.UserInfo;
import com.tencent.open.qzone.Albums;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QzoneImageSource implements ImageSource {

    /**
     * Static and public, so every instance, saveData and outside callers share one SDK client;
     * saveData needs a constructor to have run first.
     */
    public static Tencent tencent;
    private static Context context;
    private int id;
    private User user;

    public static final String ACCESS_TOKEN = "ACCESS_TOKEN";
    public static final String EXPIRES_IN = "EXPIRES_IN";
    public static final String OPEN_ID = "OPEN_ID";


    public QzoneImageSource(Context context, int id) {
        tencent = Tencent.createInstance("YOUR_QQ_APP_ID", context);
        QzoneImageSource.context = context;
        this.id = id;
        init();

    }

    /**
     * Without a stored open id nothing is restored and no profile request is sent, leaving the
     * session empty until login.
     */
    private void init() {
        if (!hasOpenIdSaved()) {
            return;
        }
        setAccessToken();
        requestUserInfo();
    }

    private void setAccessToken() {
        String accessToken = StoreUtil.getValue(ACCESS_TOKEN, null, context);
        // The stored expiry is read as a long (0 when absent) and divided by 1000 before being
        // handed over as text, e.g. 7776000000 becomes "7776000".
        String expiresIn = String.valueOf(StoreUtil.getValue(EXPIRES_IN, 0L, context) / 1000L);
        String openId = StoreUtil.getValue(OPEN_ID, null, context);

        tencent.setAccessToken(accessToken, expiresIn);
        tencent.setOpenId(openId);

    }

    /**
     * The reply arrives later through the listener, so user stays at its previous value, often
     * null, until onComplete succeeds.
     */
    private void requestUserInfo() {
        UserInfo mInfo = new UserInfo(context, tencent.getQQToken());
        mInfo.getUserInfo(new IUiListener() {
            @Override
            public void onComplete(final Object response) {
                if (!(response instanceof JSONObject)) {
                    return;
                } else {
                    JSONObject response2 = (JSONObject) response;
                    try {
                        String icon = response2.getString("figureurl_2");
                        String nickname = response2.getString("nickname");
                        // The nickname fills both username and full name, and figureurl_2 supplies
                        // the picture; a missing key throws JSONException and leaves user
                        // unchanged.
                        user = new User(nickname, nickname, icon,"id");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(final UiError uiError) {
                Log.d("DEBUGGING", "USER INFO error");
            }

            @Override
            public void onCancel() {
                Log.d("DEBUGGING", "USER INFO cancel");
            }
        });
    }


    @Override
    public int getId() {
        return id;
    }

    @Override
    public String getName() {
        return context.getString(R.string.qzone);
    }

    @Override
    public void onLeave() {
        saveData();
    }

    /**
     * Skips writing while the SDK session is invalid, so stored values from an earlier valid
     * session are kept rather than overwritten.
     */
    public static void saveData() {
        if (!tencent.isSessionValid()) {
            return;
        }
        StoreUtil.savePair(ACCESS_TOKEN, tencent.getQQToken().getAccessToken(), context);
        StoreUtil.savePair(EXPIRES_IN, tencent.getQQToken().getExpireTimeInSecond(), context);
        StoreUtil.savePair(OPEN_ID, tencent.getQQToken().getOpenId(), context);
    }

    @Override
    public boolean isLoggedIn() {
        return tencent.getQQToken().isSessionValid();
    }

    @Override
    public void setToken(String token) {
        // Retrieve data stored in Preferences
        init();
    }

    @Override
    public String getToken() {
        return tencent.getAccessToken();
    }

    @Override
    public User getUser() {
        return user;
    }

    public void setUser(User user){
        this.user = user;
    }

    @Override
    public Request<List<AlbumHeader>> getAlbums() {
        Request<List<AlbumHeader>> result = new Request<>();

        Albums albums = new Albums(context, tencent.getQQToken());
        albums.listAlbum(new AlbumListListener(result));

        //Persist the current session
        saveData();

        return result;
    }

    @Override
    public Request<Album> getAlbum(AlbumHeader album) {
        Request<Album> result = new Request<>();

        Albums albums = new Albums(context, tencent.getQQToken());
        albums.listPhotos(album.albumId, new PhotoAlbumListener(result, album.name));

        //Persist the current session
        saveData();

        return result;
    }

    @Override
    public LoginFragment createLoginFragment() {
        return new QzoneLoginFragment();
    }

    @Override
    public void logout() {
        cleanUpData();
        user = null;
        tencent.logout(context);
    }

    private void cleanUpData() {
        // The three keys are written together by saveData, so the open id serves as the marker
        // that the others exist.
        if(!hasOpenIdSaved()) return;

        StoreUtil.remove(OPEN_ID, context);
        StoreUtil.remove(ACCESS_TOKEN, context);
        StoreUtil.remove(EXPIRES_IN, context);
    }

    private boolean hasOpenIdSaved() {
        return StoreUtil.hasKey(OPEN_ID, context);
    }


    public Tencent getTencent() {
        return tencent;
    }

    /**
     * Uses the caller's context rather than the static one and always reports true once the
     * request is issued.
     */
    public boolean requestUserData(Context context, IUiListener listener) {
        UserInfo userInfo = new UserInfo(context, getTencent().getQQToken());
        userInfo.getUserInfo(listener);
        return true;
    }

    @Override
    public int getFragmentId() {
        return R.id.id_qzone_root;
    }

    @Override
    public int getGalleryIcon() {
        return R.drawable.ic_qzone_with_circle;
    }

    @Override
    public int getHamburgerIcon() {
        return R.drawable.qzone_drawer;
    }

    @Override
    public int getSourcesMenuIcon() {
        return R.drawable.qzone_signin;
    }

    @Override
    public boolean requiresToken() {
        return true;
    }

    @Override
    public boolean needsLogin() {
        return true;
    }

    @Override
    public Request<Album> searchTag(String query, AlbumHeader album) {
        // Tag search is not supported for QZone
        return null;
    }

    /**
     * Turns the album list reply into AlbumHeader entries, each with an empty second field and the
     * picnum count.
     */
    private class AlbumListListener implements IUiListener{


        Request<List<AlbumHeader>> future;

        public AlbumListListener(Request<List<AlbumHeader>> future){
            this.future = future;
        }
        @Override
        public void onComplete(Object o) {
            try {
                List<AlbumHeader> list = new ArrayList<>();
                JSONObject obj = new JSONObject(o.toString());
                JSONArray albums = obj.getJSONArray("album");
                for(int i = 0; i<albums.length(); i++){
                    JSONObject album = albums.getJSONObject(i);
                    String name = album.getString("name");
                    String id = album.getString("albumid");
                    // picnum arrives as a string, e.g. "12", and is parsed to the count 12.
                    int count = Integer.parseInt(album.getString("picnum"));
                    list.add(new AlbumHeader(name,"", id,true,count));
                }
                saveData();
                future.set(list);

            } catch (JSONException e) {
                Log.e("QZONE", "AlbumListListener:onComplete:154 " + e.getMessage());
                // Because set marks the request done first, the cancel that follows has no effect
                // and callers see an empty list rather than a cancelled request.
                future.set(Collections.<AlbumHeader>emptyList());
                future.cancel(true);
            }
        }

        @Override
        public void onError(UiError uiError) {
            Log.e("QZONE", "AlbumListListener:onError:134 " + uiError.errorMessage);
            // Cancelling makes get() return null and fires callbacks with isCancelled() true.
            future.cancel(true);
        }

        @Override
        public void onCancel() {
            Log.d("QZONE", "AlbumListListener:onCancel:139 ");
            future.cancel(true);
        }
    }

    /**
     * Builds a QzoneAlbum from the photos array, naming it with the header name passed in.
     */
    private class PhotoAlbumListener implements IUiListener {
        private Request<Album> future;
        private String name;

        public PhotoAlbumListener(Request<Album> future, String name){this.future = future; this.name = name;}

        @Override
        public void onComplete(Object o) {
            QzoneAlbum album = null;
            try {
                JSONObject obj = new JSONObject(o.toString());
                JSONArray photos = obj.getJSONArray("photos");
                album = new QzoneAlbum(photos, name);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Even after a parse failure the request completes, with null data instead of being
            // cancelled.
            saveData();
            this.future.set(album);
        }

        @Override
        public void onError(UiError uiError) {
            Log.e("QZONE", "QzoneImageSource - PhotoAlbumListener:onError:140 " + uiError.errorMessage);
            future.cancel(true);
        }

        @Override
        public void onCancel() {
            Log.d("QZONE", "QzoneImageSource - PhotoAlbumListener:onCancel:146 ");
            future.cancel(true);
        }

    }
}
