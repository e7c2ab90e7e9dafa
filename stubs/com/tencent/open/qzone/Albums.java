// Stand-in for the Tencent QQ / Qzone SDK (not served by any registry): the signed-in user's Qzone albums. The stand-in's
// account has no albums on this device, so the lists come back empty.
package com.tencent.open.qzone;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Albums {

    private final QQToken token;

    public Albums(Context context, QQToken token) {
        this.token = token;
    }

    public void listAlbum(IUiListener listener) {
        answer(listener, "album");
    }

    /**
     * The stub ignores albumId and always answers with an empty "photos" list; the real call asks
     * Qzone for the photos of that album.
     */
    public void listPhotos(String albumId, IUiListener listener) {
        answer(listener, "photos");
    }

    private void answer(final IUiListener listener, String listName) {
        Handler main = new Handler(Looper.getMainLooper());
        if (!token.isSessionValid()) {
            main.post(() -> listener.onError(new UiError(100030, "Not signed in")));
            return;
        }
        final JSONObject response = new JSONObject();
        try {
            response.put("ret", 0);
            response.put(listName, new JSONArray());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        main.post(() -> listener.onComplete(response));
    }
}
