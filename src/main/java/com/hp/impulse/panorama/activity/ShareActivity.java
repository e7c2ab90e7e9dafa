/*
 * Runs the share/print choice screen: touches on the two option areas are hit-tested by hand, and
 * a release inside an area starts the add-printer flow with a flag saying whether the
 * photo-sharing option was chosen. That flag is stored, Bluetooth and permissions are requested,
 * and once they are allowed either PairActivity opens at once (service connected and a printer
 * active) or the add-printer dialog is shown. In China mode a separate layout is used, and the
 * same flow starts on its own after a delay unless a touch has already started it. Start-over
 * clears the task back to the welcome screen.
 */
package com.hp.impulse.panorama.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTouch;
import butterknife.Optional;

import com.hp.impulse.panorama.R;
import com.hp.impulse.panorama.activity.welcome.WelcomeActivity;
import com.hp.impulse.panorama.fragment.AddPrinterDialog;
import com.hp.impulse.panorama.util.ChinaUtil;
import com.hp.impulse.panorama.util.StoreUtil;
import com.hp.impulselib.SprocketService;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

public class ShareActivity extends BaseActivity implements AddPrinterDialog.AddPrinterDialogListener {

    /**
     * Required by the binding class, so every layout used must contain these views; the
     * share-photos pair below is looked up without that check and is null when the layout lacks
     * it.
     */
    @BindView(R.id.print_directly_button)
    View printDirectlyButton;

    @BindView(R.id.share_photos_button)
    View sharePhotosButton;

    @BindView(R.id.print_directly_circle)
    View printDirectlyCircle;

    @BindView(R.id.share_photos_circle)
    View sharePhotosCircle;


    /**
     * Multiplier on the button width giving the hit radius on each axis: a 100 px wide button
     * accepts touches up to 200 px from its centre horizontally and vertically.
     */
    private static final float BUTTON_AREA_THRESHOLD = 2.0f;

    /**
     * Set by the first started print flow; the delayed auto-start checks it when it runs, so a
     * touch during the wait prevents a second launch.
     */
    boolean userInteracted = false;
    /**
     * Only ever set to true here; addPrinter needs it before it will skip the dialog.
     */
    boolean sprocketServiceConnected = false;
    boolean isChinese = false;

    private final Handler autoStartHandler = new Handler();
    /**
     * userInteracted is read when the runnable fires, not when it is posted, so a touch during the
     * 1000 ms wait cancels the effect.
     */
    private final Runnable autoStartRunnable = () -> {
        if (!userInteracted) callAddPrinter(false);
    };


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isChinese =  ChinaUtil.isChinaMode(this);
        setContentView(isChinese ? R.layout.activity_share_china : R.layout.activity_share);
        ButterKnife.bind(this);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

    }

    @Override
    protected void onResume() {
        super.onResume();
        if (isChinese && !userInteracted) {
            // In China mode the print flow starts by itself 1000 ms after the screen is shown
            // unless a touch has already started it.
            autoStartHandler.removeCallbacks(autoStartRunnable);
            autoStartHandler.postDelayed(autoStartRunnable, 1000);
        }
    }

    @Override
    protected void onPause() {
        // Dropping the pending auto-start here keeps it from opening the flow while the screen is
        // not in front; onResume posts it again.
        autoStartHandler.removeCallbacks(autoStartRunnable);
        super.onPause();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    /**
     * Treats the button as a square hit box around its centre, using the width for both axes. A
     * release inside runs touchAction and returns true; any other action inside only shows the
     * pressed drawable and returns false; any event outside restores the default drawable.
     */
    private boolean onTouchEvent (View view, View buttonDraw, MotionEvent event, Runnable touchAction, int touchDrawableId)
    {
        boolean handled = false;
        int action = event.getAction();

        float size = view.getWidth();

        float x = view.getX();
        float y = view.getY();

        // The button's getX/getY are its position in its parent, while the event coordinates are
        // relative to the view that received the touch, and the two are compared as they are.
        float centerX = x + (size / 2f);
        float centerY = y + (size / 2f);

        float differenceX = Math.abs(centerX - event.getX());
        float differenceY = Math.abs(centerY - event.getY());

        float distance = size * BUTTON_AREA_THRESHOLD;

        // Example: width 100 at x=50, y=200 gives centre (100, 250) and limit 200; a touch at
        // (280, 300) has differences 180 and 50, so it counts as inside.
        if (differenceX < distance && differenceY < distance) {
            if (action == MotionEvent.ACTION_UP) {
                handled = true;
                touchAction.run();
            } else {
                buttonDraw.setBackgroundResource(touchDrawableId);
            }
        } else {
            buttonDraw.setBackgroundResource(R.drawable.white_circle_hover_white);
        }
        return handled;
    }

    @OnTouch(R.id.print_directly_layout)
    public boolean onTouchPrintDirectly (View view, MotionEvent event)
    {
        return onTouchEvent(printDirectlyButton, printDirectlyCircle, event, () -> callAddPrinter(false), R.drawable.white_circle_hover_blue_light);
    }

    @Optional
    @OnTouch(R.id.share_photos_layout)
    public boolean onTouchSharePhotos (View view, MotionEvent event)
    {
        // Bound only when the layout has share_photos_layout, as the China layout may not.
        return onTouchEvent(sharePhotosButton, sharePhotosCircle, event, () -> callAddPrinter(true), R.drawable.white_circle_hover_blue);
    }

    private void callAddPrinter(boolean isGsf)
    {
        userInteracted = true;
        // Saved before the permission request so the choice survives it; SplashActivity removes
        // this key on its next run.
        StoreUtil.savePair("oobe_flow_gsf", isGsf, this);
        launchBluetoothAndPermissionsRequest(allowed -> {
            if (allowed)
                addPrinter();
        });
    }

    private void addPrinter () {
        // All three checks must pass to go straight to pairing; otherwise the dialog handles
        // printer setup.
        if (sprocketServiceConnected &&
                getSprocketService() != null &&
                getSprocketService().getCurrentActiveDevice() != null) {
            onSetupComplete();
        } else {
            AddPrinterDialog addPrinterDialog = AddPrinterDialog.newInstance(true);
            addPrinterDialog.show(getSupportFragmentManager(), "AddPrinterDialog");
        }
    }

    @Override
    public void onSprocketServiceConnected (SprocketService sprocketService)
    {
        sprocketServiceConnected = true;
    }

    @Override
    public void onSetupComplete()
    {
        Intent intent = new Intent(this, PairActivity.class);
        startActivityWithSlideAnimation(intent);
    }



    @OnClick(R.id.start_over)
    public void onStartOverClick(View view) {
        Intent intent = new Intent(this, WelcomeActivity.class);
        // NEW_TASK together with CLEAR_TASK removes every activity in the task, so the welcome
        // screen becomes its only entry.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_CLEAR_TOP |
                Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivityWithBackSlideAnimation(intent);
    }

    @Override
    public void onBackPressed () {
        super.onBackPressed();
        overrideFinishTransitionWithSlideAnimation();
    }
}
