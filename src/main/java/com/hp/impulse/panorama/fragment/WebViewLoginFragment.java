/*
 * Hosts a web view login for an image source and reports the result to the host activity.
 * newInstance stores the source type id, onCreate reads it back, and onAttach requires the host to
 * implement WebViewLoginReturnListener. For the Instagram id, onCreateView wires an
 * InstagramLoginAdapter to the web view and progress bar. It waits for the login through a
 * callback that hands the returned map to loginSuccessful. On failure that callback logs the
 * error, schedules a toast and calls loginError.
 */
package com.hp.impulse.panorama.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.hp.impulse.panorama.R;
import com.hp.impulse.panorama.imagesource.ImageSource;
import com.hp.impulse.panorama.imagesource.ImageSourceFactory;
import com.hp.impulse.panorama.imagesource.instagram.InstagramLoginAdapter;
import com.hp.impulse.panorama.util.Log;
import com.hp.impulse.panorama.view.LoginWebView;

import java.util.Map;
import java.util.concurrent.ExecutionException;

public class WebViewLoginFragment extends Fragment {

    private final static String TAG = "WebViewLoginFragment";

    private static final String IMAGE_SOURCE_TYPE_ID = "image_source_type_id";

    private WebViewLoginReturnListener listener;
    /**
     * Stays zero when no arguments were supplied, which takes the default branch in onCreateView.
     */
    private int imageSourceTypeId;

    /**
     * Only the INSTAGRAM image source type id starts a login; any other id shows an idle web
     * view.
     */
    public static WebViewLoginFragment newInstance(int imageSourceTypeId) {
        WebViewLoginFragment fragment = new WebViewLoginFragment();
        Bundle args = new Bundle();
        args.putInt(IMAGE_SOURCE_TYPE_ID, imageSourceTypeId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            imageSourceTypeId = getArguments().getInt(IMAGE_SOURCE_TYPE_ID, 0);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        RelativeLayout root = (RelativeLayout) inflater.inflate(R.layout.fragment_webview_login, null, false);
        final LoginWebView loginWebView = (LoginWebView) root.findViewById(R.id.login_web_view);
        ProgressBar progressBar = (ProgressBar) root.findViewById(R.id.progress);

        ImageSource.WebLoginAdapter webLoginAdapter;
        switch (imageSourceTypeId){
            // Instagram is the only source with a web view login here
            case ImageSourceFactory.INSTAGRAM:
                webLoginAdapter = new InstagramLoginAdapter();
                webLoginAdapter.setWebView(loginWebView);
                webLoginAdapter.setProgressBar(progressBar);
                // request.get() gives the login map or throws InterruptedException or
                // ExecutionException, and either one ends the attempt as an error.
                webLoginAdapter.login().whenReady(request -> {
                    Map<String, String> loginInfo;
                    try {
                        loginInfo = request.get();
                    } catch (InterruptedException | ExecutionException e) {
                        Log.e(TAG, "trying to login", e);
                        // The application context outlives this fragment's views, so the delayed
                        // toast can still be shown after they are gone.
                        final Context context = loginWebView.getContext().getApplicationContext();
                        // The no-argument Handler binds to the current thread's Looper, so this
                        // callback must run on a thread that has one.
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(context, R.string.login_fail, Toast.LENGTH_LONG).show();
                            }
                        }, 500);
                        if (listener != null)
                            listener.loginError();
                        // Returning here keeps a failed attempt from also reaching
                        // loginSuccessful.
                        return;
                    }

                    if (listener != null)
                        listener.loginSuccessful(loginInfo);
                });
                break;
            default:
                break;
        }
        return root;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // A host without the interface fails here at once with a ClassCastException that names
            // the host.
            listener = (WebViewLoginReturnListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement WebViewLoginReturnListener");
        }
    }

    /**
     * The host activity implements this; loginSuccessful gets the map the login adapter returned,
     * and loginError is called when getting it throws.
     */
    public interface WebViewLoginReturnListener {
        void loginSuccessful(Map<String, String> map);
        void loginError();
    }
}
