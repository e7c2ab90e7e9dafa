// Stand-in for the Tencent QQ / Qzone SDK (not served by any registry): the signed-in QQ user's profile.
package com.tencent.connect;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfo {

    private final QQToken token;

    public UserInfo(Context context, QQToken token) {
        this.token = token;
    }

    public void getUserInfo(final IUiListener listener) {
        Handler main = new Handler(Looper.getMainLooper());
        if (!token.isSessionValid()) {
            main.post(() -> listener.onError(new UiError(100030, "Not signed in")));
            return;
        }
        // The stub builds the profile locally, from the first eight characters of the open id and
        // with an empty picture field, instead of asking Tencent's server for it as the real SDK
        // does.
        final JSONObject response = new JSONObject();
        try {
            response.put("ret", 0);
            response.put("nickname", "QQ " + token.getOpenId().substring(0, 8));
            response.put("figureurl_2", "");
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        main.post(() -> listener.onComplete(response));
    }
}
