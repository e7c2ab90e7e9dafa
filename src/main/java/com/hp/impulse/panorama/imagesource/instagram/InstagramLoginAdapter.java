/*
 * Drives Instagram OAuth inside a WebView supplied by the caller and turns the result into a login
 * map. login must come after setWebView, because it reads the view's context and installs its own
 * WebViewClient; setProgressBar is optional. The client watches navigations for the redirect URI.
 * requestShortLivedToken then posts the code, and requestLongLivedToken exchanges the result. The
 * shared request field is completed only at the end of that chain or when a step fails.
 */
package com.hp.impulse.panorama.imagesource.instagram;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.android.volley.toolbox.StringRequest;
import com.hp.impulse.panorama.R;
import com.hp.impulse.panorama.imagesource.ImageSource;
import com.hp.impulse.panorama.imagesource.Instagram;
import com.hp.impulse.panorama.imagesource.Request;
import com.hp.impulse.panorama.util.Log;
import com.hp.impulse.panorama.util.RequestHandler;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Instagram login in a web view: the authorize page hands back a code on the redirect URI, the
 * code is traded for a short-lived token, and that one for a long-lived token. The request
 * resolves to a map holding {@link #ACCESS_TOKEN} and {@link #USER_ID}.
 */
public class InstagramLoginAdapter implements ImageSource.WebLoginAdapter {

    private static final String TAG = "InstagramLoginAdapter";

    public static final String ACCESS_TOKEN = "access_token";
    public static final String USER_ID = "user_id";

    private static final String SCOPE = "user_profile,user_media";

    private WebView webView;
    private ProgressBar progressBar;
    /**
     * Replaced on each login call; the network callbacks complete whichever request is current
     * when they run.
     */
    private Request<Map<String, String>> request;

    @Override
    public Request<Map<String, String>> login() {
        // Each call makes a new request; an earlier one that never completed is left pending.
        request = new Request<>();
        final Context context = webView.getContext();
        final String redirectUri = context.getString(R.string.instagram_redirect_uri);

        // Uri.Builder percent-encodes each value, so the comma in the scope goes out as %2C.
        String authorizeUrl = new Uri.Builder()
                .scheme(Instagram.REQUEST_PROTOCOL)
                .authority(Instagram.REQUEST_URL)
                .appendPath("oauth")
                .appendPath("authorize")
                .appendQueryParameter("client_id", context.getString(R.string.instagram_client_id))
                .appendQueryParameter("redirect_uri", redirectUri)
                .appendQueryParameter("scope", SCOPE)
                .appendQueryParameter("response_type", "code")
                .build().toString();

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Only the redirect back to the app is handled here; every other page loads in the
                // web view.
                if (!url.startsWith(redirectUri)) {
                    return false;
                }
                Uri uri = Uri.parse(url);
                // getQueryParameter returns the value already decoded.
                String code = uri.getQueryParameter("code");
                if (code != null) {
                    // Instagram appends "#_" to the redirect, which is not part of the code.
                    requestShortLivedToken(context, redirectUri, code.replace("#_", ""));
                } else {
                    // Without a code, the error_description parameter explains the refusal; when
                    // it is absent, the message ends in "null".
                    request.setException(new Exception("Instagram login failed: " + uri.getQueryParameter("error_description")));
                }
                // Returning true keeps the web view from loading the redirect URI itself.
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // The progress bar is optional; without one, page loads show nothing.
                if (progressBar != null) {
                    progressBar.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (progressBar != null) {
                    progressBar.setVisibility(View.GONE);
                }
            }
        });
        webView.loadUrl(authorizeUrl);
        return request;
    }

    private void requestShortLivedToken(final Context context, final String redirectUri, final String code) {
        // A form POST to the OAuth host that trades the code under the authorization_code grant.
        String url = Instagram.REQUEST_PROTOCOL + "://" + Instagram.REQUEST_URL + "/oauth/access_token";
        StringRequest tokenRequest = new StringRequest(com.android.volley.Request.Method.POST, url,
                response -> {
                    try {
                        JSONObject json = new JSONObject(response);
                        // Both access_token and user_id must be in the reply, or the catch fails
                        // the request. getString also accepts a numeric user_id and returns its
                        // digits.
                        requestLongLivedToken(context, json.getString(ACCESS_TOKEN), json.getString(USER_ID));
                    } catch (JSONException e) {
                        request.setException(e);
                    }
                },
                error -> {
                    Log.e(TAG, "access_token request failed", error);
                    request.setException(error);
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("client_id", context.getString(R.string.instagram_client_id));
                params.put("client_secret", context.getString(R.string.instagram_client_secret));
                params.put("grant_type", "authorization_code");
                // OAuth requires this to match the redirect URI sent to the authorize page.
                params.put("redirect_uri", redirectUri);
                params.put("code", code);
                return params;
            }
        };
        RequestHandler.getInstance(context.getApplicationContext()).addToRequestQueue(tokenRequest);
    }

    private void requestLongLivedToken(Context context, String shortLivedToken, String userId) {
        // The exchange is a GET to the Graph host, with the secret and the short-lived token in
        // the query string.
        String url = new Uri.Builder()
                .scheme(Instagram.REQUEST_PROTOCOL)
                .authority(Instagram.REQUEST_URL_GRAPH)
                .appendPath("access_token")
                .appendQueryParameter("grant_type", "ig_exchange_token")
                .appendQueryParameter("client_secret", context.getString(R.string.instagram_client_secret))
                .appendQueryParameter(ACCESS_TOKEN, shortLivedToken)
                .build().toString();
        StringRequest exchangeRequest = new StringRequest(com.android.volley.Request.Method.GET, url,
                response -> {
                    Map<String, String> loginInfo = new HashMap<>();
                    try {
                        loginInfo.put(ACCESS_TOKEN, new JSONObject(response).getString(ACCESS_TOKEN));
                    } catch (JSONException e) {
                        // The short-lived token still works for its hour.
                        Log.w(TAG, "long-lived token not in response", e);
                        loginInfo.put(ACCESS_TOKEN, shortLivedToken);
                    }
                    // user_id always comes from the first reply; this reply is read only for
                    // access_token.
                    loginInfo.put(USER_ID, userId);
                    request.set(loginInfo);
                },
                error -> {
                    // A failed exchange still completes the login with the short-lived token, just
                    // as a malformed reply does above.
                    Log.w(TAG, "long-lived token exchange failed", error);
                    Map<String, String> loginInfo = new HashMap<>();
                    loginInfo.put(ACCESS_TOKEN, shortLivedToken);
                    loginInfo.put(USER_ID, userId);
                    request.set(loginInfo);
                });
        RequestHandler.getInstance(context.getApplicationContext()).addToRequestQueue(exchangeRequest);
    }

    @Override
    public void setWebView(WebView webView) {
        // Must be set before login, which reads it straight away.
        this.webView = webView;
    }

    @Override
    public void setProgressBar(ProgressBar progressBar) {
        this.progressBar = progressBar;
    }
}
