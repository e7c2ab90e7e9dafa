/*
 * Runs a web-view login for one image source and returns the outcome to the activity that started
 * it. onCreate reads the source type id and prepares the login fragment, but only adds a view-less
 * connectivity check. The login fragment goes on screen when that check reports a connection.
 * Success returns RESULT_OK with the login parameters as extras, while an error or lost connection
 * returns RESULT_CANCELED; both carry the source type id and finish the activity.
 */
package com.hp.impulse.panorama.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.hp.impulse.panorama.R;
import com.hp.impulse.panorama.fragment.DetectConnectivityFragment;
import com.hp.impulse.panorama.fragment.WebViewLoginFragment;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.Map;
import java.util.Set;

public class OAuthLoginActivity extends BaseActivity implements WebViewLoginFragment.WebViewLoginReturnListener, DetectConnectivityFragment.InternetListener{

    public static final String IMAGE_SOURCE_TYPE_ID = "image_source_type_id";

    private WebViewLoginFragment loginFragment;
    private int imageSourceTypeId;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview_login);

        //get the options selected by what the user started us with
        Intent callingActivity = getIntent();
        if (callingActivity != null) {
            // Defaults to 0 when the extra is absent.
            imageSourceTypeId = callingActivity.getIntExtra(IMAGE_SOURCE_TYPE_ID, 0);
        }

        //create the webview logic holder
        loginFragment = WebViewLoginFragment.newInstance(imageSourceTypeId);

        //check for internet connectivity but do not cause a UI refresh
        DetectConnectivityFragment detectConnectivityFragment = new DetectConnectivityFragment();
        // Added without a container, so it has no view and only reports connectivity through
        // internetConnected and internetDisconnected.
        getSupportFragmentManager().beginTransaction().add(detectConnectivityFragment, "DetectConnectivityFragment").commit();
    }

    @Override
    public void loginSuccessful(Map<String, String> loginParams) {
        //return the login results to the calling activity
        Intent data = new Intent();
        data.putExtra(IMAGE_SOURCE_TYPE_ID, imageSourceTypeId);

        Set<Map.Entry<String, String>> entries = loginParams.entrySet();
        // Each login parameter becomes a string extra, and a key equal to IMAGE_SOURCE_TYPE_ID
        // would replace the int id put above; for example, {"code": "abc"} yields the extras
        // image_source_type_id and code.
        for (Map.Entry<String, String> entry : entries) {
            data.putExtra(entry.getKey(), entry.getValue());
        }

        OAuthLoginActivity.this.setResult(Activity.RESULT_OK, data);
        finish();
    }

    @Override
    public void loginError() {
        Intent data = new Intent();
        data.putExtra(IMAGE_SOURCE_TYPE_ID, imageSourceTypeId);
        OAuthLoginActivity.this.setResult(Activity.RESULT_CANCELED, data);
        finish();
    }

    @Override
    public void internetDisconnected() {
        Toast.makeText(OAuthLoginActivity.this, R.string.no_internet, Toast.LENGTH_SHORT).show();
        // A missing connection is reported to the caller the same way as a failed login.
        loginError();
    }

    @Override
    public void internetConnected() {
        //if a fragment is already up don't refresh
        if(!loginFragment.isAdded()){
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, loginFragment).commit();
        }
    }
}
