/*
 * Hosts the supply bundle flow: a toolbar and navigation drawer around a content area that shows
 * one of three fragments (intro, contact info or how it works), chosen from the launching intent's
 * extras. The shared BaseActivity supply-bundle action is set to EXECUTING on create and on each
 * public startFragment call. It is set to DONE on destroy or when the print-page lookup fails. A
 * SupplyBundleController comes from onCreate when the sprocket service already has an active
 * device with info, or else from onSprocketServiceConnected, which also notifies the registered
 * listener. Fragments drive the toolbar through updateToolbar, which also runs on every back-stack
 * change.
 */
package com.hp.impulse.panorama.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.hp.impulse.panorama.R;
import com.hp.impulse.panorama.controller.SupplyBundleController;
import com.hp.impulse.panorama.fragment.ContactInfoFragment;
import com.hp.impulse.panorama.fragment.HowItWorksFragment;
import com.hp.impulse.panorama.fragment.IntroSupplyBundleFragment;
import com.hp.impulse.panorama.fragment.NavDrawerFragment;
import com.hp.impulse.panorama.interfaces.QueueConnectedActivity;
import com.hp.impulse.panorama.interfaces.SupplyBundleFragment;
import com.hp.impulse.panorama.services.QueueService;
import com.hp.impulse.panorama.util.AnimatorUtil;
import com.hp.impulse.panorama.util.Constants;
import com.hp.impulse.panorama.util.FragmentUtil;
import com.hp.impulse.panorama.util.Log;
import com.hp.impulse.panorama.view.HPButton;
import com.hp.impulse.panorama.view.HPTextView;
import com.hp.impulselib.SprocketService;
import com.hp.impulselib.exception.SprocketException;

public class SupplyBundleActivity extends BaseActivity implements QueueConnectedActivity{
    /**
     * These are intent extra keys read here: SUPPLY_BUNDLE_NEXT chooses where close() goes,
     * SUPPLY_BUNDLE_ALBUM fills the album label, and SUPPLY_BUNDLE_FRAGMENT_ID picks the first
     * fragment. SHOW_STATUS_VIEW is used as a fragment argument key.
     */
    public static final String SUPPLY_BUNDLE_NEXT = "SUPPLY_BUNDLE_NEXT";
    public static final String SUPPLY_BUNDLE_ALBUM = "SUPPLY_BUNDLE_ALBUM";
    public static final String SHOW_STATUS_VIEW = "SHOW_STATUS_VIEW";
    public static final String SUPPLY_BUNDLE_FRAGMENT_ID = "SUPPLY_BUNDLE_FRAGMENT_ID";
    /**
     * These are the values for SUPPLY_BUNDLE_NEXT. BACK is the default when the extra is absent,
     * and close() treats BACK and REVEAL the same way, by finishing.
     */
    public static final int BACK = 2;
    public static final int GALLERY = 0;
    public static final int REVEAL = 1;
    public static final int SUPPLY_BUNDLE_REQUEST = 7877;
    /**
     * This result code is set when the album container is tapped, with the launching intent as its
     * data.
     */
    public static final int SUPPLY_BUNDLE_RESULT_ALBUM = 7878;

    /**
     * The controller stays null until either onCreate finds device info or the service connects;
     * getController returns it unchecked.
     */
    private SupplyBundleController controller;
    /**
     * The fragment manager is assigned lazily by initFragmentManager, so the back-stack listener
     * is registered only once.
     */
    private FragmentManager fragmentManager;
    private NavDrawerFragment navigationDrawer;
    /**
     * The listener is notified only from onSprocketServiceConnected, not when onCreate creates the
     * controller.
     */
    SupplyBundleActivityListener bundleActivityListener = null;

    @BindView(R.id.drawer_layout)
    DrawerLayout drawerLayout;

    @BindView(R.id.tv_album)
    TextView mTvAlbum;

    @BindView(R.id.tool_bar)
    Toolbar toolbar;

    @BindView(R.id.toolbar_icon)
    ImageView toolbarIcon;

    @BindView(R.id.ll_album_container)
    LinearLayout mLlAlbumContainer;

    @BindView(R.id.bundle_button_container)
    View bundleButtonContainer;

    @BindView(R.id.bundle_button)
    HPButton bundleButton;

    @BindView(R.id.bundle_button_text)
    HPTextView bundleButtonText;

    public void setSupplyBundleActivityListener(SupplyBundleActivityListener _activityListener) {
        this.bundleActivityListener = _activityListener;
    }

    public enum SupplyBundleFragments{
        Intro,
        ContactInfo,
        HowItWorks;

        /**
         * Maps a stored name back to a constant, falling back to Intro for null, empty or unknown
         * ids. The comparison is case-sensitive: "HowItWorks" gives HowItWorks, but "howitworks"
         * gives Intro.
         */
        public static SupplyBundleFragments get(String fragmentId){

            if(fragmentId != null && !fragmentId.isEmpty()){
                if(fragmentId.equals(Intro.name())){
                    return Intro;
                } else if(fragmentId.equals(ContactInfo.name())){
                    return ContactInfo;
                } else if(fragmentId.equals(HowItWorks.name())){
                    return HowItWorks;
                }
            }

            return Intro;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.d("SPROCKET_LOG", "SupplyBundleActivity:onCreate:setSupplyBundleAction:EXECUTING");
        BaseActivity.setSupplyBundleAction(Constants.SupplyBundleAction.EXECUTING);
        super.onCreate(savedInstanceState);
        // The controller is created here only when the service, its active device state and that
        // state's info are all non-null. Otherwise it is left to onSprocketServiceConnected.
        if((getSprocketService() != null) && (getSprocketService().getCurrentActiveDeviceState() != null) && (getSprocketService().getCurrentActiveDeviceState().getInfo() != null)){
           controller = SupplyBundleController.getInstance(getSprocketService(), this.getApplicationContext());
        }
        else {
            Log.d("SPROCKET_LOG", "SupplyBundleActivity :: onCreate - Controller can not be started");
        }
        setContentView(R.layout.activity_supply_bundle);
        // Binding must follow setContentView because the views come from that layout.
        // initializeToolbar and setupNavigationDrawer use bound fields, so they must run after it.
        ButterKnife.bind(this);

        Bundle extras = getIntent().getExtras();
        initializeToolbar(extras);
        setupNavigationDrawer();
        // The first fragment is shown without animation.
        startFragment(extras, false);
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        // After resume, the top fragment gets another chance to apply its toolbar state.
        updateToolbar();
    }

    @Override
    public QueueService getQueueService() {
        // This activity offers no queue service, so callers through QueueConnectedActivity get
        // null.
        return null;
    }

    @Override
    public void onSprocketServiceConnected(SprocketService _sprocketService) {
        if (_sprocketService != null){
            // The controller is replaced with one built from the newly connected service. Only
            // after that is any registered listener told that it is available.
            controller = SupplyBundleController.getInstance(_sprocketService, this.getApplicationContext());
            if(bundleActivityListener!=null) {
                bundleActivityListener.onControllerInitialized();
            }
        }
    }

    public SupplyBundleController getController(){
        return this.controller;
    }

    @SuppressWarnings("ConstantConditions")
    public void startFragment(Bundle extras, boolean animate) {

        Log.d("SPROCKET_LOG", "SupplyBundleActivity:startFragment:setSupplyBundleAction:EXECUTING");
        BaseActivity.setSupplyBundleAction(Constants.SupplyBundleAction.EXECUTING);
        // Missing extras and a missing key both resolve to Intro's name, and get() then turns any
        // unknown id into Intro as well.
        final String fragmentId = extras != null ? extras.getString(SUPPLY_BUNDLE_FRAGMENT_ID, SupplyBundleFragments.Intro.name()) : SupplyBundleFragments.Intro.name();
        final SupplyBundleFragments bundleFragment = SupplyBundleFragments.get(fragmentId);

        switch (bundleFragment) {
            case Intro:
                startIntroFragment(animate);
                break;
            case ContactInfo:
                // Contact info opened from extras always shows the status view.
                startContactInfoFragment(true, animate);
                break;
            case HowItWorks:
                startHowItWorksFragment(animate);
                break;
        }
    }

    public void storeIgnoreMissingContactInfoAsync() {

        // Fetches the print page count asynchronously, converts it to a resupply trigger id and
        // stores the ignore-missing-contact-info flag for that id. On failure, only the shared
        // action is reset to DONE. This needs a non-null controller.
        getController().getPrintPages(getSprocketService(), new SupplyBundleController.getPrintPagesResult() {
            @Override
            public void onResult(Integer printPages) {
                getController().storeIgnoreMissingContactInfo(getController().getResupplyTriggerId(printPages));
            }

            @Override
            public void onError(SprocketException e) {
                BaseActivity.setSupplyBundleAction(Constants.SupplyBundleAction.DONE);
            }
        });
    }

    private void startFragment(Fragment _fragment, boolean animate) {
        // The animation stays None unless animate is true, in which case forward and
        // back-stack-reverse animations are used.
        AnimatorUtil.AnimationDirection animationDirection = AnimatorUtil.AnimationDirection.None;
        initFragmentManager();
        if (animate) {
            animationDirection = AnimatorUtil.AnimationDirection.ForwardAndReverseBackStack;
        }
        /* Update toolbar displayed by activity. */
        updateToolbar();
        // updateToolbar runs before this replace, so it reaches the fragment on top at that
        // moment. The new fragment is reached later through the back-stack listener or
        // onPostResume.
        FragmentUtil.replaceFragment(fragmentManager, R.id.supply_bundle_content, _fragment, _fragment.getTag(), animationDirection);
    }

    public void startIntroFragment(boolean animate) {
        Log.d("SPROCKET_LOG", "SupplyBundleActivity :: startIntroFragment");
        startFragment(IntroSupplyBundleFragment.newInstance(), animate);
    }

    public void startContactInfoFragment(Boolean showStatusView, boolean animate) {
        Log.d("SPROCKET_LOG", "SupplyBundleActivity :: startContactInfoFragment");
        ContactInfoFragment fragment = ContactInfoFragment.newInstance();
        Bundle bundle = new Bundle();
        // putBoolean unboxes showStatusView, so it must not be null.
        bundle.putBoolean(SHOW_STATUS_VIEW, showStatusView);
        fragment.setArguments(bundle);
        startFragment(fragment, animate);
    }

    public void startHowItWorksFragment(boolean animate) {
        Log.d("SPROCKET_LOG", "SupplyBundleActivity :: startHowItWorksFragment");
        startFragment(HowItWorksFragment.newInstance(), animate);
    }

    public void close() {

        if (getIntent() != null){
            Intent intent;
            // GALLERY starts GalleryActivity with the launching intent's flags and does not finish
            // this activity. REVEAL, BACK, a missing extra and any other value all finish with a
            // slide transition.
            switch(getIntent().getIntExtra(SUPPLY_BUNDLE_NEXT, BACK)) {
                case GALLERY:
                    intent = new Intent(this, GalleryActivity.class);
                    intent.setFlags(getIntent().getFlags());
                    startActivityWithSlideAnimation(intent);
                    break;

                case REVEAL:
                default:
                    overrideFinishTransitionWithSlideAnimation();
                    finish();
            }
        }
        else {
            overrideFinishTransitionWithSlideAnimation();
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The slide transition is overridden after the base class has handled the press.
        overrideFinishTransitionWithSlideAnimation();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.d("SPROCKET_LOG", "SupplyBundleActivity:onDestroy:setSupplyBundleAction:DONE");
        // DONE is set after super.onDestroy, ending the EXECUTING state set in onCreate and
        // startFragment.
        BaseActivity.setSupplyBundleAction(Constants.SupplyBundleAction.DONE);
    }

    /**
     * The signature matches an android:onClick handler; the view argument is not read. The URL
     * opens in whatever app handles ACTION_VIEW.
     */
    public void startTermsAndConditionsActivity(View view) {
        Intent tncIntent;
        tncIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.terms_and_conditions_url)));
        startActivity(tncIntent);
    }

    private void initFragmentManager() {
        // The null check makes this idempotent, so updateToolbar can call it freely without
        // stacking listeners.
        if (fragmentManager == null) {
            fragmentManager = getSupportFragmentManager();
            fragmentManager.addOnBackStackChangedListener(() -> updateToolbar());
        }
    }

    public void updateToolbar() {
        initFragmentManager();
        final Fragment topFragment = FragmentUtil.getTopFragment(fragmentManager);
        // Only a top fragment implementing SupplyBundleFragment updates the toolbar. An empty
        // stack or any other fragment leaves it unchanged.
        if (topFragment != null && topFragment instanceof SupplyBundleFragment) {
            ((SupplyBundleFragment) topFragment).updateToolbar();
        }
    }


    public void showToolbar() {
        toolbar.setVisibility(View.VISIBLE);
    }

    public void hideToolbar() {
        toolbar.setVisibility(View.GONE);
    }

    private void setupNavigationDrawer() {
        // The layout must contain the drawer fragment, because the cast result is used without a
        // null check.
        navigationDrawer = (NavDrawerFragment) getSupportFragmentManager().findFragmentById(R.id.navigation_drawer);
        drawerLayout.setDrawerShadow(R.drawable.drawer_shadow, GravityCompat.START);
        navigationDrawer.setup(R.id.navigation_drawer, drawerLayout, toolbar);

        // toolbar
        toolbarIcon.setOnClickListener(v -> drawerLayout.openDrawer(Gravity.START));
    }

    private void initializeToolbar(Bundle extras) {
        // With the toolbar as the action bar, its home, up and title display are switched off so
        // that only the custom layout shows.
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            enableNavigationFlow(actionBar);
        }

        String album = "";

        if(extras != null) {
            album = extras.getString(SUPPLY_BUNDLE_ALBUM, "");
        }

        // A missing or empty album extra makes the container INVISIBLE rather than GONE, so it
        // still keeps its layout space.
        if(album.equals("")){
            mLlAlbumContainer.setVisibility(View.INVISIBLE);
        } else {
            mLlAlbumContainer.setVisibility(View.VISIBLE);
            mTvAlbum.setText(album);
        }
    }

    @OnClick(R.id.ll_album_container)
    public void onAlbumsClicked(){

        // When close() goes to the gallery, this activity is not finished, so the result is
        // delivered only when it finishes later.
        setResult(SUPPLY_BUNDLE_RESULT_ALBUM, getIntent());
        close();
    }

    public void updateBundleButton(boolean enable){

        // The text view is separate from the button, so the disabled look comes from switching its
        // colour between dark_grey and dark_grey_40.
        bundleButtonContainer.setEnabled(enable);
        bundleButton.setEnabled(enable);

        if(enable){
            bundleButtonText.setTextColor(getResources().getColor(R.color.dark_grey));
        } else {
            bundleButtonText.setTextColor(getResources().getColor(R.color.dark_grey_40));
        }
    }

    @OnClick(R.id.bundle_button)
    public void onClickBundleButton(){
        // Unlike the album tap, this sets no result before closing.
        close();
    }

    private void enableNavigationFlow(ActionBar actionBar) {
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);
    }

    public interface SupplyBundleActivityListener {
        void onControllerInitialized();
    }
}
