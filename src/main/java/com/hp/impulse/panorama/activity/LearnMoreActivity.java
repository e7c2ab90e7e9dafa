package com.hp.impulse.panorama.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.hp.impulse.panorama.R;
import com.hp.impulse.panorama.util.AnimatorUtil;
import com.hp.impulse.panorama.util.StoreUtil;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

/**
 * Class responsible for the interaction between the user and the Learn More page
 * screen/phase/view
 */
public class LearnMoreActivity extends BaseActivity {
  // Resource binding
  @BindView(R.id.buying_batt_layout)
  RelativeLayout layoutBuyingBattery;

  /**
   * Standard Android lifecycle onCreate() method. Called when activity is first created.
   *
   * @param savedInstanceState - Bundle containing the activity's previous state, if applicable.
   */
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // Instantiate the view and views
    setContentView(R.layout.activity_learn_more);

    // Enable full screen viewing
    getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

    // Bind the views
    ButterKnife.bind(this);

    // The buying option is only shown once the onboarding flow has ended.
    layoutBuyingBattery.setVisibility(View.GONE);
    // Hiding first means the layout shows only when the stored flag is true. A missing key falls
    // back to false and keeps it hidden.
    if (StoreUtil.getValue("oobe_flow_ended", false, this)) {
      layoutBuyingBattery.setVisibility(View.VISIBLE);
    }
  }

  @Override
  protected void attachBaseContext(Context newBase) {
    // Wrapping the base context routes this activity's view inflation through ViewPump.
    super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
  }

  /**
   * Directs User to Buy paper url
   *
   * @param view - View objected clicked on by user
   */
  @OnClick(R.id.button)
  public void onNextClick(View view) {
    // Go to Browser to open the URL
    Intent intent = new Intent(Intent.ACTION_VIEW,
        Uri.parse(getResources().getString(R.string.buy_paper_url)));
    // NEW_TASK makes the browser open in its own task instead of on top of this activity's task.
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    startActivity(intent);
    // Runs after startActivity so the forward slide belongs to the launch just made.
    AnimatorUtil.addSlideOverReadingForwardAnimation(this);
  }

  /**
   * Closes this page and returns to the previous screen.
   *
   * @param view - View objected clicked on by user
   */
  @OnClick(R.id.okButton)
  public void closeLearnMore(View view) {
    // Return to previous activity
    super.onBackPressed();
  }
}
