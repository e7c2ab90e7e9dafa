/*
 * Drives a multi-page setup guide in a ViewPager; each subclass supplies the page list and the
 * popup fragment for each page. onCreate reads the navigation type from the intent and builds the
 * pages with getSetupPageItems. It then installs an adapter that tracks live fragments by
 * position, so the page listener can restart a page's GIF. Next, Previous, Done and fragment
 * callbacks do one of four things: move the pager, go back through onBackPressed when the
 * "isfrommain" flag, isCleansheet or isPaperRoll is set, or continue to HomeActivity, PairActivity
 * or the add-printer dialog. updateViewPager may drop the last page once the Sprocket service
 * reports an active device that matches the stored device type.
 */
package com.hp.impulse.panorama.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.hp.impulse.panorama.ApplicationController;
import com.hp.impulse.panorama.R;
import com.hp.impulse.panorama.activity.welcome.SelectYourDeviceActivity;
import com.hp.impulse.panorama.fragment.AddPrinterDialog;
import com.hp.impulse.panorama.fragment.SetupFragment;
import com.hp.impulse.panorama.presenter.manager.metrics.MetricsManager;
import com.hp.impulse.panorama.util.AnimatorUtil;
import com.hp.impulse.panorama.util.Constants;
import com.hp.impulse.panorama.util.FragmentUtil;
import com.hp.impulse.panorama.util.StoreUtil;
import com.hp.impulselib.SprocketService;
import com.hp.impulselib.device.SprocketDeviceType;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.List;

/**
 * Abstract base for the per-device setup screens: a subclass only provides the pages
 * (getSetupPageItems) and the info popups (getPopup), while all navigation and exit logic lives
 * here.
 */
public abstract class SetupActivity extends BaseActivity implements
        SetupFragment.FragmentInteractionListener,
        AddPrinterDialog.AddPrinterDialogListener {
    /**
     * Intent extra key for the NavigationType. onCreate reads it, the exits pass it on to
     * HomeActivity and PairActivity, and openSetupSprocketGuide sets it to CLOSE.
     */
    public static final String EXTRA_KEY_NAGIVATION_TYPE = "EXTRA_KEY_NAGIVATION_TYPE";
    protected static final String SCREEN_NAME_BASE = "Setup Wizard";
    @BindView(R.id.setup_pager)
    ViewPager mViewPager;
    @BindView(R.id.setup_txt_next_or_done)
    TextView mSetupButtonNextDone;
    @BindView(R.id.setup_popup)
    RelativeLayout popupSetup;
    /**
     * Fragment last returned by getPopup in onInfoClick; onPopupClick later removes it again by
     * its id.
     */
    Fragment popup;
    /**
     * Same list instance that the adapter holds, so a removal in updateViewPager changes the
     * adapter's count once notifyDataSetChanged runs.
     */
    private List<SetupPageItem> mSetupPageItems;
    private SetupPagerAdapter mAdapter;
    private SetupFragment.NavigationType mNavigationType;
    TextView setup_txt_prev;
    private RelativeLayout rlDone, rlNextPrevious;

    LinearLayout topLL;
    /**
     * Row handed in by the fragment through onInfoClick and hidden at the end of the popup
     * fade-out; it stays null until the first onInfoClick.
     */
    RelativeLayout topsLL;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setup);
        ButterKnife.bind(this);
        // The overlay starts hidden so that the visibility check in onInfoClick passes on the
        // first info tap and fades it in.
        popupSetup.setVisibility(View.GONE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Null when the extra is absent, for example when the activity is started without it; that
        // case is treated as NONE.
        mNavigationType = (SetupFragment.NavigationType) getIntent().getSerializableExtra(EXTRA_KEY_NAGIVATION_TYPE);

        if (mNavigationType == null) {
            mNavigationType = SetupFragment.NavigationType.NONE;
        }
        setup_txt_prev = findViewById(R.id.setup_txt_prev);
        rlNextPrevious = findViewById(R.id.rlNextPrevious);
        rlDone = findViewById(R.id.rlDone);
        topLL = findViewById(R.id.topLL);
        // The pages must exist before the adapter is built, because the adapter reads its count
        // straight from this list.
        mSetupPageItems = getSetupPageItems(mNavigationType);

        mAdapter = new SetupPagerAdapter(getSupportFragmentManager(), mSetupPageItems);
        mViewPager.setAdapter(mAdapter);
        // If the service and an active device are already available, the last page may be trimmed
        // now; otherwise onSprocketServiceConnected repeats this check later.
        this.updateViewPager();

        // The pager is always on page 0 right after setAdapter, so Previous is shown only when
        // "isfrommain" is set, which lets the user leave from the first page.
        if (mViewPager.getCurrentItem() == 0) {
            if (StoreUtil.getValue("isfrommain", false, getApplication())) {
                setup_txt_prev.setVisibility(View.VISIBLE);
            } else {
                setup_txt_prev.setVisibility(View.INVISIBLE);
            }
        }

        SetupPagerChangeListener mPagerChangeListener = new SetupPagerChangeListener();
        mViewPager.addOnPageChangeListener(mPagerChangeListener);
        // ViewPager does not report the initial page to a newly added listener, so page 0 is
        // selected by hand; this sets the buttons and reports the first screen name to metrics.
        mPagerChangeListener.onPageSelected(0);

        // Done either goes back when any of the three flags is set, or marks onboarding as done,
        // clears "ispermissiondonehome", opens HomeActivity with the same navigation type and
        // finishes this activity.
        rlDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (StoreUtil.getValue("isfrommain", false, getApplication())) {
                    onBackPressed();
                } else if (ApplicationController.isCleansheet) {
                    onBackPressed();
                } else if (ApplicationController.isPaperRoll) {
                    onBackPressed();
                } else {
                    StoreUtil.savePair("onboardngscreendone", true, getBaseContext());
                    StoreUtil.savePair("ispermissiondonehome", false, getBaseContext());
                    Intent i = new Intent(SetupActivity.this, HomeActivity.class);
                    i.putExtra(EXTRA_KEY_NAGIVATION_TYPE, mNavigationType);
                    startActivityWithSlideAnimation(i);
                    finish();
                }
            }
        });
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context lets ViewPump's interceptors act on every view this activity
        // inflates.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    /**
     * Set by the fade start actions and cleared by their end actions, so taps on info or on the
     * overlay during the 100 ms fade are ignored.
     */
    boolean isAnimating = false;

    @Override
    public void onInfoClick(final int position, boolean isButtonClick, final RelativeLayout topsLL) {
        this.topsLL = topsLL;
        /*button click*/
        if (isButtonClick) {
            if (StoreUtil.getValue("isfrommain", false, getApplication())) {
                onBackPressed();
            } else if (ApplicationController.isCleansheet) {
                onBackPressed();
            } else if (ApplicationController.isPaperRoll) {
                onBackPressed();
            } else {
                StoreUtil.savePair("onboardngscreendone", true, getBaseContext());
                StoreUtil.savePair("ispermissiondonehome", false, getBaseContext());
                Intent i = new Intent(SetupActivity.this, HomeActivity.class);
                i.putExtra(EXTRA_KEY_NAGIVATION_TYPE, mNavigationType);
                startActivityWithSlideAnimation(i);
                finish();
            }
        } else {
            if (!isAnimating) {
                topLL.setVisibility(View.VISIBLE);
                // getPopup may return null for a page without info, in which case only topLL is
                // made visible and no popup appears.
                popup = getPopup(position);
                if (popup != null) {
                    // Skipped while the overlay is already visible, so repeated taps never add a
                    // second popup fragment.
                    if (popupSetup.getVisibility() != View.VISIBLE) {
                        FragmentUtil.addFragment(getSupportFragmentManager(), R.id.popup_setup_frame, popup);
                        // The popup's own screen name is reported, not the page's screenName.
                        MetricsManager.getInstance(getApplicationContext()).changeScreen(mSetupPageItems.get(position).popupScreenName);
                        // Alpha is set to 0 before the overlay becomes visible, so it fades in
                        // from fully transparent instead of flashing.
                        popupSetup.setAlpha(0f);
                        popupSetup.setVisibility(View.VISIBLE);
                        popupSetup.animate()
                                .alpha(1f)
                                .setDuration(100)
                                .withStartAction(() -> {
                                    isAnimating = true;
                                })
                                .withEndAction(() -> {
                                    popupSetup.setVisibility(View.VISIBLE);
                                    isAnimating = false;
                                });
                    }
                }
            }

        }


    }

    @OnClick(R.id.setup_popup)
    public void onPopupClick(View view) {
        if (!isAnimating) {
            if (popup != null) {
                if (popupSetup.getVisibility() != View.GONE) {
                    popupSetup.setAlpha(1f);
                    popupSetup.setVisibility(View.VISIBLE);
                    popupSetup.animate()
                            .alpha(0f)
                            .setDuration(100)
                            .withStartAction(() -> {
                                isAnimating = true;
                            })
                            .withEndAction(() -> {
                                popupSetup.setVisibility(View.GONE);
                                topsLL.setVisibility(View.GONE);
                                topLL.setVisibility(View.GONE);
                                FragmentManager ft = getSupportFragmentManager();
                                // The fragment is removed only while it is still attached under
                                // that id.
                                if (FragmentUtil.isFragmentPresented(ft, popup.getId())) {
                                    FragmentUtil.removeFragment(ft, popup.getId());
                                }
                                isAnimating = false;
                            });
                }
            }
        }
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (mNavigationType == SetupFragment.NavigationType.CLOSE) {
            overrideFinishTransitionWithSlideOverAnimation(true);
        } else {
            overrideFinishTransitionWithSlideAnimation(false);
        }
    }

    @OnClick(R.id.setup_txt_prev)
    public void onPrevClick(View view) {
        if (mViewPager.getCurrentItem() == 0) {
            onBackPressed();
        } else {
            mViewPager.setCurrentItem(mViewPager.getCurrentItem() - 1);
        }
    }

    @OnClick(R.id.setup_txt_next_or_done)
    public void onNextDoneClick(View view) {
        if (mSetupPageItems.size() == mAdapter.getCount() && mSetupPageItems.get(mViewPager.getCurrentItem()).buttonConnectEnabled) {
            if (StoreUtil.getValue("isfrommain", false, getApplication())) {
                onBackPressed();
            } else if (ApplicationController.isCleansheet) {
                onBackPressed();
            } else if (ApplicationController.isPaperRoll) {
                onBackPressed();
            } else {
                startAddNewPrinter();
            }
        } else if (mViewPager.getCurrentItem() == mSetupPageItems.size() - 1) {
            if (StoreUtil.getValue("isfrommain", false, getApplication())) {
                onBackPressed();
            } else if (ApplicationController.isCleansheet) {
                onBackPressed();
            } else if (ApplicationController.isPaperRoll) {
                onBackPressed();
            } else {
                onSetupComplete();
            }
        } else {
            // setCurrentItem also triggers onPageSelected, which updates the button rows and
            // metrics for the new page.
            mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1);
        }
        // Reads the page after any move above, so Previous visibility matches the page now shown.
        if (mViewPager.getCurrentItem() == 0) {
            if (StoreUtil.getValue("isfrommain", false, getApplication())) {
                setup_txt_prev.setVisibility(View.VISIBLE);
            } else {
                setup_txt_prev.setVisibility(View.INVISIBLE);
            }
        } else {
            setup_txt_prev.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Opens the setup subclass that matches the stored device type, always with CLOSE navigation.
     * Types not listed here, such as SPROCKET_400, open SelectYourDeviceActivity marked as coming
     * from print preview. Any exception, including one from the Activity cast, is printed and
     * swallowed.
     */
    public static void openSetupSprocketGuide(Context mContext) {
        try {
            Intent intent;
            Constants.DeviceType deviceType = StoreUtil.getSelectedDeviceType(mContext);
            switch (deviceType) {
                case SPROCKET:
                    intent = new Intent(mContext, SprocketSetupActivity.class);
                    intent.putExtra(EXTRA_KEY_NAGIVATION_TYPE, SetupFragment.NavigationType.CLOSE);
                    break;
                case SPROCKET_200:
                    intent = new Intent(mContext, Sprocket200SetupActivity.class);
                    intent.putExtra(EXTRA_KEY_NAGIVATION_TYPE, SetupFragment.NavigationType.CLOSE);
                    break;
                case SPROCKET_SELECT:
                    intent = new Intent(mContext, SprocketSelectSetupActivity.class);
                    intent.putExtra(EXTRA_KEY_NAGIVATION_TYPE, SetupFragment.NavigationType.CLOSE);
                    break;
                case SPROCKET_PLUS:
                    intent = new Intent(mContext, SprocketPlusSetupActivity.class);
                    intent.putExtra(EXTRA_KEY_NAGIVATION_TYPE, SetupFragment.NavigationType.CLOSE);
                    break;
                case SPROCKET_STUDIO:
                    intent = new Intent(mContext, SprocketStudioSetupActivity.class);
                    intent.putExtra(EXTRA_KEY_NAGIVATION_TYPE, SetupFragment.NavigationType.CLOSE);
                    break;
                case SPROCKET_2_IN_1:
                    intent = new Intent(mContext, Sprocket2in1SetupActivity.class);
                    intent.putExtra(EXTRA_KEY_NAGIVATION_TYPE, SetupFragment.NavigationType.CLOSE);
                    break;
                default:
                    intent = new Intent(mContext, SelectYourDeviceActivity.class);
                    intent.putExtra(SelectYourDeviceActivity.IS_FROM_PRINT_PREVIEW_SCREEN, true);
                    break;
            }
            mContext.startActivity(intent);
            // The cast requires mContext to be an Activity; it runs after startActivity, so the
            // new screen is already launched when the cast is reached.
            AnimatorUtil.addSlideOverReadingForwardAnimation(((Activity) mContext), true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The dialog appears only when the permission callback reports success; a denial leaves the
     * user on the current page.
     */
    protected void startAddNewPrinter() {
        launchBluetoothAndPermissionsRequest(permissionsGranted -> {
            if (permissionsGranted) {
                AddPrinterDialog.newInstance(true).show(getSupportFragmentManager(), "AddPrinterDialog");
            }
        });
    }

    @Override
    public void onSetupComplete() {
        StoreUtil.savePair("onboardngscreendone", true, getBaseContext());
        Intent mainIntent = new Intent(SetupActivity.this, PairActivity.class);
        mainIntent.putExtra(EXTRA_KEY_NAGIVATION_TYPE, mNavigationType);
        startActivityWithSlideAnimation(mainIntent);
        finish();
    }

    /**
     * Must return a non-empty list that can be modified: onCreate selects page 0 and reads its
     * screen name, and updateViewPager may remove the last element.
     */
    abstract List<SetupPageItem> getSetupPageItems(SetupFragment.NavigationType navigationType);

    /**
     * Returns the info popup for page i, or null when that page has none.
     */
    abstract Fragment getPopup(int i);

    @Override
    public void onSprocketServiceConnected(SprocketService sprocketService) {
        this.updateViewPager();
    }

    /**
     * Runs only when the service has an active device. Each stored device type is compared with
     * the connected device's SprocketDeviceType. Example: stored SPROCKET_200 with an active HP200
     * or IBIZA device sets removeLastItem. The last page is then dropped only if its
     * buttonConnectEnabled is set, so a second call does not remove a page without that flag.
     */
    private void updateViewPager() {
        if (getSprocketService() != null && getSprocketService().getCurrentActiveDevice() != null) {
            boolean removeLastItem = false;
            Constants.DeviceType deviceType = StoreUtil.getSelectedDeviceType(this);
            switch (deviceType) {
                case SPROCKET_200:
                    if (getSprocketService() != null && getSprocketService().getCurrentActiveDevice() != null &&
                            (getSprocketService().getCurrentActiveDevice().getDeviceType() == SprocketDeviceType.HP200 ||
                                    getSprocketService().getCurrentActiveDevice().getDeviceType() == SprocketDeviceType.IBIZA)) {
                        removeLastItem = true;
                    }
                    break;
                case SPROCKET_SELECT:
                    if (getSprocketService() != null && getSprocketService().getCurrentActiveDevice() != null &&
                            getSprocketService().getCurrentActiveDevice().getDeviceType() == SprocketDeviceType.GRAND_BAHAMA) {
                        removeLastItem = true;
                    }
                    break;
                case SPROCKET_STUDIO:
                    if (getSprocketService() != null && getSprocketService().getCurrentActiveDevice() != null &&
                            getSprocketService().getCurrentActiveDevice().getDeviceType() == SprocketDeviceType.LUZON) {
                        removeLastItem = true;
                    }
                    break;
                case SPROCKET_2_IN_1:
                    if (getSprocketService() != null && getSprocketService().getCurrentActiveDevice() != null &&
                            getSprocketService().getCurrentActiveDevice().getDeviceType() == SprocketDeviceType.MAUI) {
                        removeLastItem = true;
                    }
                    break;
                case SPROCKET_PLUS:
                    if (getSprocketService() != null && getSprocketService().getCurrentActiveDevice() != null &&
                            getSprocketService().getCurrentActiveDevice().getDeviceType() == SprocketDeviceType.BAHAMA) {
                        removeLastItem = true;
                    }
                    break;
                case SPROCKET_400:
                    if (getSprocketService() != null && getSprocketService().getCurrentActiveDevice() != null &&
                            getSprocketService().getCurrentActiveDevice().getDeviceType() == SprocketDeviceType.HP400) {
                        removeLastItem = true;
                    }
                    break;
                case SPROCKET_500:
                    if (getSprocketService() != null && getSprocketService().getCurrentActiveDevice() != null &&
                            getSprocketService().getCurrentActiveDevice().getDeviceType() == SprocketDeviceType.HP500) {
                        removeLastItem = true;
                    }
                    break;
            }

            if (removeLastItem) {
                int lastIndex = mSetupPageItems.size() - 1;
                if (mSetupPageItems.get(lastIndex).buttonConnectEnabled) {
                    mSetupPageItems.remove(lastIndex);
                }
                // Runs whenever a match was found, even if no page was removed, so the pager
                // refreshes its count from the shared list.
                mAdapter.notifyDataSetChanged();
            }
        }
    }


    /**
     * Keeps the fragments that exist between instantiateItem and destroyItem in a SparseArray
     * keyed by position, so the page listener can reach the current fragment.
     */
    protected class SetupPagerAdapter extends FragmentStatePagerAdapter {
        SparseArray<SetupFragment> registeredFragments;
        List<SetupPageItem> mSetupPageItems;

        SetupPagerAdapter(FragmentManager fm, List<SetupPageItem> setupPageItems) {
            super(fm);
            this.registeredFragments = new SparseArray<>();
            this.mSetupPageItems = setupPageItems;
        }

        @Override
        public int getCount() {
            return mSetupPageItems.size();
        }

        @Override
        public Fragment getItem(int position) {
            SetupPageItem item = mSetupPageItems.get(position);
            // Builds a new fragment for each request and passes the page position as its id.
            return item.buildSetupFragment(position);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            SetupFragment fragment = (SetupFragment) super.instantiateItem(container, position);
            registeredFragments.put(position, fragment);
            return fragment;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            registeredFragments.remove(position);
        }

        public SetupFragment getRegisteredFragment(int position) {
            return registeredFragments.get(position);
        }
    }

    /**
     * Page change callback listener.
     * Updates the navigation buttons and the metrics screen when a page is selected.
     */
    private class SetupPagerChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            rlNextPrevious.setVisibility(View.VISIBLE);
            rlDone.setVisibility(View.GONE);
            SetupFragment fragment = mAdapter.getRegisteredFragment(position);
            if (fragment != null) {
                fragment.restartGif();
            }
            MetricsManager.getInstance(getApplicationContext()).changeScreen(mSetupPageItems.get(position).screenName);
            if (position == 0) {
                if (StoreUtil.getValue("isfrommain", false, getApplication())) {
                    setup_txt_prev.setVisibility(View.VISIBLE);
                } else {
                    setup_txt_prev.setVisibility(View.INVISIBLE);
                }
            } else if (position == 6) {
                rlNextPrevious.setVisibility(View.GONE);
                rlDone.setVisibility(View.VISIBLE);
            } else {
                setup_txt_prev.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            //do nothing
        }
    }

    /**
     * It's a POJO class which contains all the items of a setup page
     */
    class SetupPageItem {
        SetupFragment.NavigationType navigationType;
        SetupFragment.InfoState infoState;
        SetupFragment.ButtonClickNavigation buttonClickNavigation;
        int imageID;
        int titleTextID;
        int bodyTextID;
        int subBodyTextID;
        String screenName;
        String popupScreenName;
        boolean buttonConnectEnabled;
        int thirdValue, instructions, videoId;

        SetupPageItem(SetupFragment.NavigationType navigationType, SetupFragment.InfoState navigationEnable,
                      SetupFragment.ButtonClickNavigation buttonClickNavigation, int imageID, int titleID, int
                              bodyTextID, int subBodyTextID, String screenName, String popupScreenName, boolean buttonConnectEnabled, int thirdValue, int instructions, int videoId) {
            this.navigationType = navigationType;
            this.infoState = navigationEnable;
            this.buttonClickNavigation = buttonClickNavigation;
            this.imageID = imageID;
            this.titleTextID = titleID;
            this.bodyTextID = bodyTextID;
            this.subBodyTextID = subBodyTextID;
            this.screenName = screenName;
            this.popupScreenName = popupScreenName;
            this.buttonConnectEnabled = buttonConnectEnabled;
            this.thirdValue = thirdValue;
            this.instructions = instructions;
            this.videoId = videoId;
        }

        /**
         * Builds the setup fragment
         *
         * @param id - id for setup fragment
         * @return a new instance of setup fragment
         */
        Fragment buildSetupFragment(int id) {
            return SetupFragment.newInstance(
                    id,
                    navigationType,
                    infoState,
                    buttonClickNavigation,
                    imageID,
                    titleTextID,
                    bodyTextID,
                    subBodyTextID,
                    buttonConnectEnabled,
                    this.screenName,
                    animationID,
                    thirdValue,
                    instructions,
                    videoId);
        }

        /**
         * The constructor does not set this, so it stays 0 unless it is assigned before
         * buildSetupFragment runs.
         */
        int animationID;


    }
}
