/*
 * Connects the fragment lifecycle to OAuthLoginActivity for Instagram sign-in. onAttach launches
 * the activity for the Instagram source type. onActivityResult reads the access token extra that
 * the activity returns, hands it to the image source and completes the single request the fragment
 * owns. onResume only records the screen for metrics.
 */
package com.hp.impulse.panorama.imagesource.instagram;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.hp.impulse.panorama.activity.OAuthLoginActivity;
import com.hp.impulse.panorama.imagesource.ImageSource;
import com.hp.impulse.panorama.imagesource.ImageSourceFactory;
import com.hp.impulse.panorama.imagesource.LoginFragment;
import com.hp.impulse.panorama.imagesource.Request;
import com.hp.impulse.panorama.presenter.manager.metrics.MetricsManager;
import com.hp.impulse.panorama.util.GoogleAnalyticsUtil.ActionName;
import com.hp.impulse.panorama.util.GoogleAnalyticsUtil.CategoryName;
import com.hp.impulse.panorama.util.GoogleAnalyticsUtil.LabelName;

/**
 * Starts the web login in OAuthLoginActivity when attached. It completes request with the token,
 * which it also hands to the Instagram image source, or with no data when the login is cancelled
 * or fails.
 */
public class InstagramLoginFragment extends LoginFragment {
    private static final int RC_INSTAGRAM_LOGIN = 9004;

    /**
     * One request for the fragment's whole lifetime. It is never replaced, so once it is done a
     * later attach does not start a new login.
     */
    private final Request<String> request = new Request<>();

    @Override
    public Request<String> getRequest() {
        return request;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Only the first attach starts the login; a re-attach waits for the running one.
        if (!request.isDone()) {
            Intent intent = new Intent(context, OAuthLoginActivity.class);
            intent.putExtra(OAuthLoginActivity.IMAGE_SOURCE_TYPE_ID, ImageSourceFactory.INSTAGRAM);
            startActivityForResult(intent, RC_INSTAGRAM_LOGIN);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MetricsManager.getInstance(getContext()).changeScreen("Instagram Login Screen");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results for other request codes are not for this login and are ignored.
        if (requestCode != RC_INSTAGRAM_LOGIN) {
            return;
        }
        ImageSource imageSource = ImageSourceFactory.getImageSource(getActivity().getApplicationContext(), ImageSourceFactory.INSTAGRAM);
        // A cancel, a missing intent or a missing extra all give null, and each counts as a
        // cancel.
        String token = (resultCode == Activity.RESULT_OK && data != null) ? data.getStringExtra(InstagramLoginAdapter.ACCESS_TOKEN) : null;
        if (token != null) {
            MetricsManager.getInstance(getActivity()).sendEvent(CategoryName.SOCIAL_SIGN_IN, ActionName.SIGN_IN, LabelName.INSTAGRAM);
            // The token is given to the source before request completes, so anyone waiting on
            // request finds the source already holding it.
            imageSource.setToken(token);
            request.set(token);
        } else {
            MetricsManager.getInstance(getActivity()).sendEvent(CategoryName.SOCIAL_SIGN_IN, ActionName.CANCEL, LabelName.INSTAGRAM);
            // A failed login also clears any token the source held before.
            imageSource.setToken(null);
            request.setNoData();
        }
    }
}
