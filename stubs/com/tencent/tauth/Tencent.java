// Stand-in for the Tencent QQ / Qzone SDK (not served by any registry): the QQ sign-in. The stand-in signs in at once
// (no QQ app or server): login() opens a session for a local account of this device and answers the listener.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

public class Tencent {

    private static final long SESSION_SECONDS = 90L * 24 * 3600;

    private final String appId;
    private final QQToken token = new QQToken();

    private Tencent(String appId) {
        this.appId = appId;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    /**
     * The stub signs in at once, with an open id derived from the app id and package name and a
     * random token. The real SDK hands over to the QQ app or a web page and reports the result
     * through the activity result.
     */
    public int login(Activity activity, String scope, final IUiListener listener) {
        String openId = UUID.nameUUIDFromBytes((appId + "/" + activity.getPackageName()).getBytes()).toString();
        String accessToken = UUID.randomUUID().toString();
        token.setOpenId(openId);
        token.setAccessToken(accessToken, String.valueOf(SESSION_SECONDS));
        final JSONObject response = new JSONObject();
        try {
            response.put("ret", 0);
            response.put("openid", openId);
            response.put("access_token", accessToken);
            response.put("expires_in", String.valueOf(SESSION_SECONDS));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        new Handler(Looper.getMainLooper()).post(() -> listener.onComplete(response));
        return 0;
    }

    public void logout(Context context) {
        token.setAccessToken(null, "0");
        token.setOpenId(null);
    }

    public void setAccessToken(String accessToken, String expiresIn) {
        token.setAccessToken(accessToken, expiresIn);
    }

    public void setOpenId(String openId) {
        token.setOpenId(openId);
    }

    public String getAccessToken() {
        return token.getAccessToken();
    }

    public QQToken getQQToken() {
        return token;
    }

    public boolean isSessionValid() {
        return token.isSessionValid();
    }
}
