/*
 * Signs the user in to Qzone through the Tencent SDK and hands the outcome to whoever holds
 * getRequest. onAttach looks up the shared Qzone image source from ImageSourceFactory and starts
 * the SDK login with loginListener. The SDK answers on that listener, which records a sign-in or
 * cancel metric and settles the request. onResume only reports the screen to the metrics.
 */
package com.hp.impulse.panorama.imagesource.qzone;

import android.content.Context;

import com.hp.impulse.panorama.imagesource.ImageSourceFactory;
import com.hp.impulse.panorama.imagesource.LoginFragment;
import com.hp.impulse.panorama.imagesource.QzoneImageSource;
import com.hp.impulse.panorama.imagesource.Request;
import com.hp.impulse.panorama.presenter.manager.metrics.MetricsManager;
import com.hp.impulse.panorama.util.GoogleAnalyticsUtil.ActionName;
import com.hp.impulse.panorama.util.GoogleAnalyticsUtil.CategoryName;
import com.hp.impulse.panorama.util.GoogleAnalyticsUtil.LabelName;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Runs the Tencent login when attached. On success the session is stored through
 * QzoneImageSource and request completes with the access token; a cancel completes it with no
 * data and an error with the error.
 */
public class QzoneLoginFragment extends LoginFragment {
    private static final String SCOPE = "all";

    /**
     * Final and created with the fragment, so getRequest hands back the same object before, during
     * and after the login.
     */
    private final Request<String> request = new Request<>();
    private QzoneImageSource imageSource;
    private Context appContext;

    private final IUiListener loginListener = new IUiListener() {
        @Override
        public void onComplete(Object response) {
            try {
                // Parsed from the response's string form. A missing access_token, expires_in or
                // openid key throws JSONException, which fails the request before saveData runs
                // and before the sign-in metric is sent.
                JSONObject json = new JSONObject(response.toString());
                String accessToken = json.getString("access_token");
                Tencent tencent = imageSource.getTencent();
                tencent.setAccessToken(accessToken, json.getString("expires_in"));
                tencent.setOpenId(json.getString("openid"));
                QzoneImageSource.saveData();
                // Reloads the stored session and fetches the user.
                imageSource.setToken(accessToken);
                MetricsManager.getInstance(appContext).sendEvent(CategoryName.SOCIAL_SIGN_IN, ActionName.SIGN_IN, LabelName.QZONE);
                // Set last, so by the time a waiter sees the token, the session is saved and the
                // image source already has it.
                request.set(accessToken);
            } catch (JSONException e) {
                request.setException(e);
            }
        }

        @Override
        public void onError(UiError uiError) {
            MetricsManager.getInstance(appContext).sendEvent(CategoryName.SOCIAL_SIGN_IN, ActionName.CANCEL, LabelName.QZONE);
            request.setException(new Exception(uiError.errorMessage));
        }

        @Override
        public void onCancel() {
            MetricsManager.getInstance(appContext).sendEvent(CategoryName.SOCIAL_SIGN_IN, ActionName.CANCEL, LabelName.QZONE);
            request.setNoData();
        }
    };

    @Override
    public Request<String> getRequest() {
        return request;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        appContext = context.getApplicationContext();
        imageSource = (QzoneImageSource) ImageSourceFactory.getImageSource(appContext, ImageSourceFactory.QZONE);
        // A request that is already set, failed or emptied starts no login, so attaching again
        // after the result is in does not reopen the Tencent login.
        if (!request.isDone()) {
            imageSource.getTencent().login(getActivity(), SCOPE, loginListener);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MetricsManager.getInstance(getContext()).changeScreen("Qzone Login Screen");
    }
}
