/*
 * Runs Google sign-in from a fragment whose only job is to receive the result. onAttach looks up
 * the Google image source, takes the host activity as the login listener and launches the sign-in
 * intent. onActivityResult ends a canceled or failed sign-in with setNoData on the shared Request.
 * On success it stores a User built from the account and hands the server auth code, the Request
 * and the listener to the image source's getOauthToken to finish. Callers wait on the Request
 * returned by getRequest.
 */
package com.hp.impulse.panorama.imagesource.google;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.copilot.core.Copilot;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.hp.impulse.panorama.R;
import com.hp.impulse.panorama.controller.copilotAnalytics.UserEnrichmentEvent;
import com.hp.impulse.panorama.imagesource.GoogleImageSource;
import com.hp.impulse.panorama.imagesource.ImageSourceFactory;
import com.hp.impulse.panorama.imagesource.LoginFragment;
import com.hp.impulse.panorama.imagesource.Request;
import com.hp.impulse.panorama.imagesource.User;
import com.hp.impulse.panorama.presenter.manager.metrics.MetricsManager;
import com.hp.impulse.panorama.util.GoogleAnalyticsUtil;
import com.hp.impulse.panorama.util.Log;

/**
 * Reauthenticates with Google by launching a fragment without actually navigating
 */
public class GoogleLoginFragment extends LoginFragment implements GoogleApiClient.OnConnectionFailedListener {

    /**
     * Sent with startActivityForResult and checked in onActivityResult, so only results from this
     * launch are parsed as sign-in results.
     */
    public static final int RC_GET_AUTH_CODE = 9003;
    /**
     * Settled here by setNoData on cancel or failure; on success it is handed to getOauthToken,
     * which is expected to complete it.
     */
    private final Request<String> request = new Request<>();
    /**
     * Stays null if the host activity does not implement GoogleLoginListener, because the failed
     * cast is only logged; getOauthToken then receives null.
     */
    private GoogleLoginListener onGoogleLoginListener;
    private GoogleImageSource imageSource;
    private String webAuthCode;

    /**
     * Same value as Activity.RESULT_CANCELED.
     */
    private final int RESULT_CANCEL = 0;

    private final String TAG = "GOOGLELOGINFRAGMENT";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_google_login, container, false);
    }

    @Override
    public Request<String> getRequest() {
        return request;
    }

    @Override
    public void onResume() {
        super.onResume();
        MetricsManager.getInstance(getContext()).changeScreen("Google Login Screen");
    }


    /**
     * Set the google client listener and start the Google sign-in flow
     *
     * @param activity for the ImageSource and metric manager.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        MetricsManager.getInstance(activity).changeScreen("Google Login Screen");
        try {
            onGoogleLoginListener = (GoogleLoginListener) activity;
        } catch (ClassCastException e) {
            Log.d(TAG, "Activity must implement " + GoogleLoginListener.class.getSimpleName());
        }
        // The factory result is cast to GoogleImageSource, which supplies the sign-in API, the API
        // client and the token exchange used below.
        imageSource = (GoogleImageSource) ImageSourceFactory.getImageSource(getActivity().getApplicationContext(), ImageSourceFactory.GOOGLE);

        Intent signInIntent = imageSource.getGoogleSignInAPI().getSignInIntent(imageSource.getGoogleAPIClient());

        //Launch the Google sign-in screen
        if (signInIntent != null) {
            // The result comes back through onActivityResult with RC_GET_AUTH_CODE as its request
            // code.
            startActivityForResult(signInIntent, RC_GET_AUTH_CODE);
        }
    }

    /**
     * @param requestCode Google defined to make sure the response is for the original request sent.
     * @param resultCode Google defined to indicate that the operation was successful.
     * @param intent Data container
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Iterate through all extras. This is needed for debugging only.
        Bundle extras = intent != null ? intent.getExtras() : null;
        if (extras != null) {
            for (String key : extras.keySet()) {
                Object o = extras.get(key);
                Log.d(TAG, String.format("%s %s (%s)", key,
                        o.toString(), o.getClass().getName()));
            }
        }

        // The cancel check comes before the request-code check, so a canceled result with any
        // request code ends the Request with no data.
        if (resultCode == RESULT_CANCEL) {
            MetricsManager.getInstance(getActivity()).sendEvent(GoogleAnalyticsUtil.CategoryName.SOCIAL_SIGN_IN,
                    GoogleAnalyticsUtil.ActionName.CANCEL, GoogleAnalyticsUtil.LabelName.GOOGLE);
            request.setNoData();
        } else if (requestCode == RC_GET_AUTH_CODE) {
            GoogleSignInResult result = imageSource.getGoogleSignInAPI().getSignInResultFromIntent(intent);
            Log.d(TAG, "onActivityResult:GET_AUTH_CODE:success:" + result.isSuccess());
            // Both outcomes settle the Request: success through the token exchange, failure
            // through setNoData.
            if (result.isSuccess()) {
                MetricsManager.getInstance(getActivity()).sendEvent(GoogleAnalyticsUtil.CategoryName.SOCIAL_SIGN_IN,
                        GoogleAnalyticsUtil.ActionName.SIGN_IN, GoogleAnalyticsUtil.LabelName.GOOGLE);
                // Signed in successfully, exchange the auth code for a token.
                GoogleSignInAccount acct = result.getSignInAccount();
                // Guard against the trivial case that user has no photo.
                String uri = acct.getPhotoUrl() != null ? acct.getPhotoUrl().toString() : "";
                // The photo URI is an empty string when the account has no photo.
                User user = new User(acct.getDisplayName(), acct.getEmail(), uri, acct.getId());
                imageSource.setUser(user);
                Copilot.getInstance().Report.logEvent(new UserEnrichmentEvent(imageSource.getName(), user.id, user.username));
                webAuthCode = acct.getServerAuthCode();
                // The server auth code is exchanged for an OAuth token by the image source.
                imageSource.getOauthToken(webAuthCode, request, onGoogleLoginListener);

            } else {
                // Sign-in failed, report it as a cancel.
                MetricsManager.getInstance(getActivity()).sendEvent(GoogleAnalyticsUtil.CategoryName.SOCIAL_SIGN_IN,
                        GoogleAnalyticsUtil.ActionName.CANCEL, GoogleAnalyticsUtil.LabelName.GOOGLE);
                // A failed sign-in is reported to metrics as a cancel and ends the Request the
                // same way.
                request.setNoData();
            }
        }

    }

    /**
     * Connection failures are not acted on here.
     */
    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

    }


    /**
     * Implemented by the host activity; this fragment calls neither method directly and only
     * passes the listener to getOauthToken.
     */
    public interface GoogleLoginListener {
        void callOnGoogleLoginFail();
        void callOnGoogleActivityResume();
    }

}
