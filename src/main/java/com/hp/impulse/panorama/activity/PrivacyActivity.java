/*
 * Shows the privacy-and-terms acceptance screen. onCreate inflates the layout, binds its views and
 * colours the header image. Each resume reports the screen to metrics and rebuilds the terms text
 * with clickable EULA and terms-of-service links. Tapping the get-started button stores the
 * acceptance flags, then opens device selection and passes along the caller's "screen" extra.
 */
package com.hp.impulse.panorama.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.view.MenuItem;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.hp.impulse.panorama.R;
import com.hp.impulse.panorama.activity.welcome.SelectYourDeviceActivity;
import com.hp.impulse.panorama.activity.welcome.WelcomeActivity;
import com.hp.impulse.panorama.presenter.manager.metrics.MetricsManager;
import com.hp.impulse.panorama.util.FontTextUtil;
import com.hp.impulse.panorama.util.StoreUtil;
import com.hp.impulse.panorama.util.StringUtil;

public class PrivacyActivity extends BaseActivity {

    /**
     * Name reported to MetricsManager each time the screen resumes.
     */
    private static final String SCREEN_NAME = "Privacy Screen";

    @BindView(R.id.tv_privacy_terms)
    TextView mTvPrivacyTerms;

    @BindView(R.id.bt_privacy_get_started)
    Button mBtPrivacyLetsGo;
    @BindView(R.id.privacy_image)
    ImageView privacyImage;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy);
        // Must follow setContentView, because binding looks up the ids in the inflated layout and
        // throws if any is missing.
        ButterKnife.bind(this);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // The colour resource comes from WelcomeActivity for the "SETUP_BUTTON" key and is
        // resolved to a colour before it is applied.
        int colorRes = WelcomeActivity.getBackgroundColor("SETUP_BUTTON");
        privacyImage.setBackgroundColor(getResources().getColor(colorRes));
    }

    @Override
    protected void onResume() {
        super.onResume();
        MetricsManager.getInstance(getApplicationContext()).changeScreen(SCREEN_NAME);
        // The text is rebuilt on every resume, not only on create.
        formatTexts();
    }

    private void formatTexts() {

        // The format string gets two link fragments, one for the EULA and one for the terms of
        // service. Each is built from a title resource and a URL resource.
        String privacyCheckText = String.format(getString(R.string.privacy_check_2),
                StringUtil.getFormattetUrlText(getString(R.string.EULA), getString(R.string.eula_url)),
                StringUtil.getFormattetUrlText(getString(R.string.terms_title), getString(R.string.terms_of_service_url)));
        Spannable spannable = (Spannable) FontTextUtil.fromHtml(privacyCheckText);

        FontTextUtil.removeUnderlineFromLinks(spannable);

        mTvPrivacyTerms.setText(spannable);

        // Without LinkMovementMethod the link spans would be drawn, but tapping them would do
        // nothing.
        mTvPrivacyTerms.setMovementMethod(LinkMovementMethod.getInstance());
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Home/up behaves like back, including the slide transition, and the method then
                // returns false.
                onBackPressed();
                break;
            default:
                return super.onOptionsItemSelected(item);
        }

        return false;
    }

    @Override
    public void onBackPressed(){
        super.onBackPressed();
        // Runs after super.onBackPressed so the finishing activity uses the slide animation.
        overrideFinishTransitionWithSlideAnimation();
    }

    @OnClick(R.id.bt_privacy_get_started)
    public void onLetsGoClicked() {
        // Both acceptance flags are stored as true before the screen is left.
        StoreUtil.savePair("privacyDone",true, this.getBaseContext());
        StoreUtil.savePair("privacy_terms_accepted", true, this.getBaseContext());
        // The "screen" extra is forwarded unchanged; it is null if the caller set none.
        String from = getIntent().getStringExtra("screen");
        Intent intent = new Intent(this, SelectYourDeviceActivity.class);
        intent.putExtra("screen", from);
        startActivityWithSlideAnimation(intent);
        // Finishing removes this screen from the back stack, so going back from device selection
        // does not return here.
        finish();
    }
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        // Only delegates to the superclass; this screen adds no permission handling.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

    }
}
