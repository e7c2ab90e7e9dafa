/*
 * Runs the Facebook SDK login for the Facebook image source and reports the outcome through
 * request. On attach, it registers a callback with the shared LoginManager and starts a login for
 * the read permissions still missing. Success or a refreshed token delivers the token string and
 * also stores it in the Facebook ImageSource. Cancel or a failed refresh clears that token and
 * sets no data, and an SDK error sets the exception. onActivityResult must forward to
 * callbackManager, or none of these callbacks run.
 */
package com.hp.impulse.panorama.imagesource.facebook;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.hp.impulse.panorama.imagesource.ImageSource;
import com.hp.impulse.panorama.imagesource.ImageSourceFactory;
import com.hp.impulse.panorama.imagesource.LoginFragment;
import com.hp.impulse.panorama.imagesource.Request;
import com.hp.impulse.panorama.presenter.manager.metrics.MetricsManager;
import com.hp.impulse.panorama.util.GoogleAnalyticsUtil.ActionName;
import com.hp.impulse.panorama.util.GoogleAnalyticsUtil.CategoryName;
import com.hp.impulse.panorama.util.GoogleAnalyticsUtil.LabelName;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class FacebookLoginFragment extends LoginFragment {
    private final Request<String> request = new Request<>();
    private CallbackManager callbackManager;

    /**
     * The full set of read permissions this source needs from Facebook.
     */
    private static final List<String> FACEBOOK_PERMISSIONS = Arrays.asList("public_profile", "user_photos", "user_videos");

    /**
     * Starts from all needed permissions and removes both granted and declined ones, so declined
     * permissions are not asked for again. For example, a token that granted public_profile and
     * user_photos but declined user_videos yields an empty set; with no current token, all three
     * are returned.
     */
    public static Set<String> getMissingPermissions() {
        Set<String> allPermissions = new HashSet<>(FACEBOOK_PERMISSIONS);

        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        if (accessToken != null) {
            Set<String> deniedPermissions = accessToken.getDeclinedPermissions();
            Set<String> acceptedPermissions = accessToken.getPermissions();

            if (acceptedPermissions != null)
                allPermissions.removeAll(acceptedPermissions);

            if (deniedPermissions != null)
                allPermissions.removeAll(deniedPermissions);
        }

        return allPermissions;
    }

    @Override
    public Request<String> getRequest() {
        return request;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Kept across re-attachment so the same manager receives the login result.
        if (callbackManager == null)
            callbackManager = CallbackManager.Factory.create();

        // Registered on the process-wide LoginManager each time the fragment attaches.
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                MetricsManager.getInstance(activity).sendEvent(CategoryName.SOCIAL_SIGN_IN, ActionName.SIGN_IN, LabelName.FACEBOOK);

                final ImageSource imageSource = ImageSourceFactory.getImageSource(getActivity().getApplicationContext(), ImageSourceFactory.FACEBOOK);
                Set<String> missing = getMissingPermissions();
                // If nothing is still missing, the current token is used at once; otherwise the
                // token is refreshed first so its permission sets are up to date before reporting.
                if (missing.isEmpty()) {
                    String facebookToken = AccessToken.getCurrentAccessToken().getToken();
                    imageSource.setToken(facebookToken);
                    request.set(facebookToken);
                } else {
                    AccessToken.refreshCurrentAccessTokenAsync(new AccessToken.AccessTokenRefreshCallback() {
                        @Override
                        public void OnTokenRefreshed(AccessToken accessToken) {
                            String facebookToken = AccessToken.getCurrentAccessToken().getToken();

                            imageSource.setToken(facebookToken);
                            request.set(facebookToken);
                        }

                        @Override
                        public void OnTokenRefreshFailed(FacebookException exception) {
                            // A refresh failure is reported the same way as a cancelled login.
                            callEmptyDone();
                        }
                    });
                }
            }

            @Override
            public void onCancel() {
                AccessToken currentAccessToken = AccessToken.getCurrentAccessToken();
                // A cancelled dialog still counts as success when a token already exists and
                // refreshes; with no token, it is treated as no login.
                if (currentAccessToken != null) {
                    AccessToken.refreshCurrentAccessTokenAsync(new AccessToken.AccessTokenRefreshCallback() {
                        @Override
                        public void OnTokenRefreshed(AccessToken accessToken) {
                            final ImageSource imageSource = ImageSourceFactory.getImageSource(getActivity().getApplicationContext(), ImageSourceFactory.FACEBOOK);
                            String facebookToken = AccessToken.getCurrentAccessToken().getToken();
                            imageSource.setToken(facebookToken);
                            request.set(facebookToken);
                        }

                        @Override
                        public void OnTokenRefreshFailed(FacebookException exception) {
                            callEmptyDone();
                        }
                    });
                } else {
                    callEmptyDone();
                }
            }

            @Override
            public void onError(FacebookException error) {
                MetricsManager.getInstance(activity).sendEvent(CategoryName.SOCIAL_SIGN_IN, ActionName.CANCEL, LabelName.FACEBOOK);
                // The stored token is left as it was; only the request carries the error.
                request.setException(error);
            }

            // Shared by every cancel path: it logs a cancel event, clears the stored token so the
            // source reads as logged out, and completes the request with no data.
            private void callEmptyDone() {
                MetricsManager.getInstance(activity).sendEvent(CategoryName.SOCIAL_SIGN_IN, ActionName.CANCEL, LabelName.FACEBOOK);
                ImageSource imageSource = ImageSourceFactory.getImageSource(getActivity().getApplicationContext(), ImageSourceFactory.FACEBOOK);
                imageSource.setToken(null);
                request.setNoData();
            }
        });

        // Start Facebook login
        LoginManager.getInstance().logInWithReadPermissions(FacebookLoginFragment.this, FacebookLoginFragment.getMissingPermissions());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reports this screen to metrics each time the fragment resumes.
        MetricsManager.getInstance(getContext()).changeScreen("Facebook Login Screen");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The SDK delivers the login result only through this forwarding, so the callback
        // registered in onAttach depends on it.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }
}
