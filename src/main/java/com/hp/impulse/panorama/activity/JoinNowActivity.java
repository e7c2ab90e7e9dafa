/*
 * Shows a screen offering to sign up or to skip for now. Skipping opens the gallery, sets two
 * stored flags and finishes. Signing up logs an analytics event and logs out of three image
 * sources, clearing their tooltip flags and notification tags. It then resets onboarding flags and
 * opens the sign-up options screen without finishing this one. Views and click handlers are
 * attached through ButterKnife after the layout is set.
 */
package com.hp.impulse.panorama.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.copilot.analytics.predifined.TapMenuItemAnalyticsEvent;
import com.copilot.core.Copilot;
import com.hp.impulse.panorama.R;
import com.hp.impulse.panorama.fragment.LoginRequestListener;
import com.hp.impulse.panorama.imagesource.ImageSource;
import com.hp.impulse.panorama.imagesource.ImageSourceFactory;
import com.hp.impulse.panorama.urbanAirship.UAEvents;
import com.hp.impulse.panorama.util.FeatureTooltipUtil;
import com.hp.impulse.panorama.util.FontTextUtil;
import com.hp.impulse.panorama.util.StoreUtil;

public class JoinNowActivity extends BaseActivity implements LoginRequestListener {


    private boolean mIsEmailPatternValid = false;

    @BindView(R.id.bt_sign_up)
    Button mBtSignUp;

    @BindView(R.id.ll_bt_not_right_now)
    LinearLayout mBtNotRightNow;

    @BindView(R.id.tV_bt_not_right_now)
    TextView tVNotRightNow;

    @BindView(R.id.ProgressDialogforgetpass1)
    ProgressBar ProgressDialogforgetpass1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_got_it);

        // bind must follow setContentView, because it looks the annotated views up in the inflated
        // layout.
        ButterKnife.bind(this);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setFont();
    }

    @OnClick(R.id.bt_sign_up)
    public void handalSignUp() {
        onJoinNowRequest();
    }

    @OnClick(R.id.ll_bt_not_right_now)
    public void handalNotRightNow() {
        onLetsGoClicked();
    }

    /**
     * Opens the gallery and sets update_notice_open and join_popup_show to true. It then finishes,
     * so going back does not return to this screen.
     */
    public void onLetsGoClicked() {

        startActivityWithSlideAnimation(new Intent(this, GalleryActivity.class));

        StoreUtil.savePair("update_notice_open", true, this);

        StoreUtil.savePair("join_popup_show",true , this);

        finish();
    }

    /**
     * Login requests are ignored here; only onLogoutRequest has a body.
     */
    @Override
    public void onLoginRequest(int id) {
    }


    public void onJoinNowRequest() {

            // Signing up first logs out of the INSTAGRAM, FACEBOOK and GOOGLE image sources.
            Copilot.getInstance().Report.logEvent(new TapMenuItemAnalyticsEvent("join_sprocket", "gallery(join_sprocket)"));
            logoutSocialMedia();

            // When the IS_GUEST_USER_OFFLINE flag is set, USER_ELEVATE is also stored as true.
            if (StoreUtil.getValue("IS_GUEST_USER_OFFLINE", false, this)) {
                StoreUtil.savePair("USER_ELEVATE", true, getBaseContext());
            }

            Intent tt = new Intent(this,SignUpOptionActivity.class );
            // These three flags are reset to false before the sign-up options screen opens.
            StoreUtil.savePair("KEY_FIRST_TIME", false, getBaseContext());
            StoreUtil.savePair("KEY_IS_ILLDO_IT_LATER_NEXTTIME", false, getBaseContext());
            StoreUtil.savePair("IS_CLICK_ON_BACK_PRESS", false, getBaseContext());

            // With CLEAR_TOP, if the sign-up options screen is already in the task, the activities
            // above it are closed. This activity itself is not finished.
            tt.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(tt);
    }

    private void logoutSocialMedia() {
        onLogoutRequest(ImageSourceFactory.INSTAGRAM);
        onLogoutRequest(ImageSourceFactory.FACEBOOK);
        onLogoutRequest(ImageSourceFactory.GOOGLE);
    }

    @Override
    public void onLogoutRequest(int id) {
        ImageSource imageSource = ImageSourceFactory.getImageSource(this, id);
        imageSource.logout();
        checkWhatSocialMedia(imageSource);
        UAEvents.removeTag(UAEvents.buildSocialMediaTag(imageSource.getName()));
    }

    /**
     * Only INSTAGRAM and FACEBOOK have a tooltip flag reset. GOOGLE has none.
     */
    private void checkWhatSocialMedia(ImageSource imageSource) {
        if (imageSource.getId() == ImageSourceFactory.INSTAGRAM) {
            FeatureTooltipUtil.setTooltipShown("HANDLER_INSTAGRAM_TOOLTIP", false);
        } else if (imageSource.getId() == ImageSourceFactory.FACEBOOK) {
            FeatureTooltipUtil.setTooltipShown("HANDLER_FACEBOOK_TOOLTIP", false);

        }
    }

    /**
     * Builds an intent for this screen carrying redirectFromStr under REDIRECT_FROM.
     */
    public static Intent getPasswordSentActivityIntent(Context context, String redirectFromStr) {
        Intent intent = new Intent(context, JoinNowActivity.class);
        intent.putExtra("REDIRECT_FROM", redirectFromStr);
        return intent;
    }

    /**
     * Shows msg in a one-button alert dialog whose OK button only dismisses it.
     */
    private void showAlertDialog(String msg) {
        final Dialog mAlertDialog = new Dialog(this);
        mAlertDialog.setContentView(R.layout.dialog_alert);

        TextView mtvAlert = mAlertDialog.findViewById(R.id.tv_alert);
        TextView mtvDetail = mAlertDialog.findViewById(R.id.tv_detail);
        mtvDetail.setText(msg);
        Button mbtOk = mAlertDialog.findViewById(R.id.bt_ok);

        FontTextUtil.setFont(mtvDetail, FontTextUtil.FontType.HPSimplified_Lt,this);
        FontTextUtil.setFont(mbtOk, FontTextUtil.FontType.HPSimplified_Rg, this);
        FontTextUtil.setFont(mtvAlert, FontTextUtil.FontType.Lucida_Grande, this);

        mbtOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mAlertDialog.dismiss();
            }
        });
        mAlertDialog.show();
    }
    private void setFont(){
        FontTextUtil.setFont(mBtSignUp, FontTextUtil.FontType.HPSimplified_Lt, this);
        FontTextUtil.setFont(tVNotRightNow, FontTextUtil.FontType.HPSimplified_Lt, this);

   }
}
