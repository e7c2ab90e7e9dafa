/*
 * Shows the screen after a printer is paired, with an image of the connected device and either a
 * supply-bundle activation button or a go-to-gallery button. initializeLayout and
 * updateSelectedDevice run in onCreate and again when the Sprocket service connects, because the
 * service may not be available yet at creation. The navigation-type extra decides where the
 * buttons lead: CLOSE returns to the caller, and other types reset the task. Back is ignored.
 */
package com.hp.impulse.panorama.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.hp.impulse.panorama.R;
import com.hp.impulse.panorama.controller.SupplyBundleController;
import com.hp.impulse.panorama.fragment.SetupFragment;
import com.hp.impulse.panorama.util.Constants;
import com.hp.impulse.panorama.util.StoreUtil;
import com.hp.impulse.panorama.view.HPButton;
import com.hp.impulselib.SprocketService;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

public class PairActivity extends BaseActivity {

    @BindView(R.id.setup_img_center)
    ImageView mImagePaired;

    @BindView(R.id.threeMonthsButton)
    HPButton activateSupplyBundleButton;

    @BindView(R.id.goToGalleryButton)
    HPButton goToGalleryButton;

    /**
     * Read from the launch intent; NONE when absent.
     */
    private SetupFragment.NavigationType mNavigationType;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pair);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        ButterKnife.bind(this);
        // The extra key is spelled as shown, and a sender must use the same spelling.
        mNavigationType = (SetupFragment.NavigationType) getIntent().getSerializableExtra("EXTRA_KEY_NAGIVATION_TYPE");
        if(mNavigationType == null) {
            mNavigationType = SetupFragment.NavigationType.NONE;
        }
        initializeLayout();
        updateSelectedDevice();
    }

    private void initializeLayout() {
        SupplyBundleController controller = SupplyBundleController.getInstance(getSprocketService(), this.getApplicationContext());
        // The activation offer appears only when the bundle is eligible, the period is valid and
        // the printer is not yet enrolled; if any check fails, the gallery button appears instead.
        if (!controller.isSupplyBundleEligible() ||
                !controller.isValidPeriod() ||
                controller.isPrinterEnrolled()) {
            activateSupplyBundleButton.setVisibility(View.GONE);
            goToGalleryButton.setVisibility(View.VISIBLE);
        } else {
            activateSupplyBundleButton.setVisibility(View.VISIBLE);
            goToGalleryButton.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the context with ViewPump so view inflation in this activity passes through its
        // interceptors.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @OnClick(R.id.threeMonthsButton)
    public void onActivateThreeMonthsClick(View view) {
        // Sent as SUPPLY_BUNDLE_NEXT: BACK when opened with CLOSE navigation, otherwise GALLERY.
        int nextScreen = SupplyBundleActivity.GALLERY;
        if(mNavigationType == SetupFragment.NavigationType.CLOSE) {
            nextScreen = SupplyBundleActivity.BACK;
        }
        Intent intent = new Intent(this, SupplyBundleActivity.class);
        intent.putExtra("SUPPLY_BUNDLE_NEXT", nextScreen);
        // These flags clear the existing task, so SupplyBundleActivity becomes its root and Back
        // cannot return here.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivityWithSlideAnimation(intent);
    }

    @OnClick(R.id.goToGalleryButton)
    public void onGoToGalleryClick(View view) {
        if(mNavigationType == SetupFragment.NavigationType.CLOSE) {
            // Calls the superclass directly because this class's onBackPressed does nothing.
            super.onBackPressed();
            overrideFinishTransitionWithSlideAnimation();
        } else {
            // The same true value is stored before and after the start call; HomeActivity is
            // opened as the root of a new task.
            StoreUtil.savePair("ispermissiondonehome", true, getBaseContext());
            Intent intent = new Intent(PairActivity.this, HomeActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivityWithSlideAnimation(intent);
            StoreUtil.savePair("ispermissiondonehome", true, getBaseContext());
        }
    }

    /**
     * Re-runs both setup steps, since getSprocketService may have been null when onCreate ran
     * them.
     */
    @Override
    public void onSprocketServiceConnected(SprocketService service){
        initializeLayout();
        updateSelectedDevice();
    }

    private void updateSelectedDevice(){
        // Without a service or an active device the image keeps its layout default.
        if(getSprocketService() != null && getSprocketService().getCurrentActiveDevice() != null) {
            Constants.DeviceType deviceType = Constants.DeviceType.fromSprocketDeviceType(getSprocketService().getCurrentActiveDevice().getDeviceType());
            switch (deviceType) {
                case SPROCKET_200:
                    mImagePaired.setImageResource(R.drawable.setup_sprocket_200_paired);
                    break;
                case SPROCKET_400:
                    mImagePaired.setImageResource(R.drawable.setup_sprocket_400_paired);
                    break;
                case SPROCKET_PLUS:
                    mImagePaired.setImageResource(R.drawable.setup_sprocket_plus_paired);
                    break;
                case SPROCKET_2_IN_1:
                    mImagePaired.setImageResource(R.drawable.setup_sprocket_2in1_paired);
                    break;
                case SPROCKET_SELECT:
                    mImagePaired.setImageResource(R.drawable.setup_sprocket_select_connected);
                    break;
                case SPROCKET_500:
                    mImagePaired.setImageResource(R.drawable.ic_device_connected_onboarding);
                    break;

                case SPROCKET_STUDIO:
                    mImagePaired.setImageResource(R.drawable.pair_device_luzon);
                    break;
                // Device types without their own image get the generic paired picture.
                default:
                    mImagePaired.setImageResource(R.drawable.setup_sprocket_paired);
            }
        }
    }

    /**
     * Left empty so the user leaves only through one of the two buttons.
     */
    @Override
    public void onBackPressed() {
        //do nothing
    }


}
