/*
 * Runs the help screen: a device picker at the top, a list of help items from HowToItemAdapter,
 * shortcut rows that open help fragments or web pages, and a frame that holds one help fragment at
 * a time. The device type starts from the stored value. Until the user picks a type, updateDevice
 * replaces it with the type of the printer connected through the base class's sprocket service.
 * Every setDevice call stores the type, reloads the adapter's items and calls openDirectly, which
 * opens the entry asked for by the OPEN_DIRECTLY intent extra. QueueService is bound between
 * onStart and onStop and handed out through getQueueService.
 */
package com.hp.impulse.panorama.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindInt;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Optional;

import com.hp.impulse.panorama.R;
import com.hp.impulse.panorama.adapter.HowToItemAdapter;
import com.hp.impulse.panorama.fragment.PrintQualityFragment;
import com.hp.impulse.panorama.fragment.PrintQualityHP400Fragment;
import com.hp.impulse.panorama.fragment.ResetSprocketFragment;
import com.hp.impulse.panorama.fragment.RevealHowToAndHelpFragment;
import com.hp.impulse.panorama.fragment.WhatPaperFragment;
import com.hp.impulse.panorama.interfaces.QueueConnectedActivity;
import com.hp.impulse.panorama.model.HowToItem;
import com.hp.impulse.panorama.presenter.manager.metrics.MetricsManager;
import com.hp.impulse.panorama.services.QueueService;
import com.hp.impulse.panorama.urbanAirship.UAEvents;
import com.hp.impulse.panorama.util.AnimatorUtil;
import com.hp.impulse.panorama.util.Constants;
import com.hp.impulse.panorama.util.ConversionUtil;
import com.hp.impulse.panorama.util.FontTextUtil;
import com.hp.impulse.panorama.util.FragmentUtil;
import com.hp.impulse.panorama.util.Log;
import com.hp.impulse.panorama.util.StoreUtil;
import com.hp.impulse.panorama.view.HPTextView;
import com.hp.impulselib.SprocketService;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

public class HowToActivity extends BaseActivity implements QueueConnectedActivity {

    /**
     * Intent extra key that onCreate reads with getInt. A missing key gives 0, which equals
     * OPEN_DIRECTLY_ROOT, so the list shows with no entry opened. Only the three non-root values
     * below change that; any other number also stays at root.
     */
    public static final String OPEN_DIRECTLY = "open_directly";
    public static final int OPEN_DIRECTLY_ROOT = 0;
    public static final int OPEN_DIRECTLY_WHAT_PAPER_SIZE = 1;
    public static final int OPEN_DIRECTLY_PRINT_QUALITY = 2;
    public static final int OPEN_DIRECTLY_REVEAL_LEARN_MORE = 3;

    /**
     * Tag that showFragment passes to FragmentUtil when it puts the paper fragment into
     * fragment_frame_layout.
     */
    private static final String WHAT_PAPER_FRAGMENT_TAG = "WHAT_PAPER_SIZE";

    @BindView(R.id.how_to_tool_bar)
    Toolbar toolbar;
    @BindView(R.id.toolbar_title)
    HPTextView toolbar_title;
    @BindView(R.id.list_item)
    ListView listView;

    @BindView(R.id.device_selection)
    RelativeLayout layoutDeviceSelect;

    /**
     * Container that setLayoutDeviceOptions slides and shows or hides. The device rows inside it
     * each call setDevice with one fixed type.
     */
    @BindView(R.id.device_options)
    LinearLayout layoutDeviceOptions;

    @BindView(R.id.device_sprocket)
    RelativeLayout layoutDeviceSprocket;
    @BindView(R.id.device_sprocket_200)
    RelativeLayout layoutDeviceSprocket200;
    @BindView(R.id.device_sprocket_2in1)
    RelativeLayout layoutDeviceSprocket2in1;
    @BindView(R.id.device_sprocket_400)
    RelativeLayout layoutDeviceSprocket400;
    @BindView(R.id.device_sprocket_plus)
    RelativeLayout layoutDeviceSprocketPlus;
    @BindView(R.id.device_sprocket_select)
    RelativeLayout layoutDeviceSprocketSelect;
    @BindView(R.id.device_sprocket_studio)
    RelativeLayout layoutDeviceSprocketStudio;

    @BindView(R.id.device_sprocket_text)
    TextView textDeviceSprocket;
    @BindView(R.id.device_sprocket_200_text)
    TextView textDeviceSprocket200;
    @BindView(R.id.device_sprocket_2in1_text)
    TextView textDeviceSprocket2in1;
    @BindView(R.id.device_sprocket_400_text)
    TextView textDeviceSprocket400;
    @BindView(R.id.device_sprocket_plus_text)
    TextView textDeviceSprocketPlus;
    @BindView(R.id.device_sprocket_select_text)
    TextView textDeviceSprocketSelect;
    @BindView(R.id.device_sprocket_studio_text)
    TextView textDeviceSprocketstudio;

    /**
     * Rotation marks the options state. It is 180 while open and 0 while closed, or 360 after an
     * animated close, which looks the same as 0.
     */
    @BindView(R.id.device_select_arrow)
    ImageView arrowDeviceSelect;
    @BindView(R.id.option_selection)
    RelativeLayout layoutOptionSelection;
    @BindView(R.id.device_select_text)
    TextView textDeviceSelect;


    @BindView(R.id.rlTips)
    RelativeLayout rlTips;

    @BindView(R.id.rlGuide)
    RelativeLayout rlGuide;

    @BindView(R.id.rlType)
    RelativeLayout rlType;

    @BindView(R.id.rlWebsite)
    RelativeLayout rlWebsite;

    @BindView(R.id.rlForum)
    RelativeLayout rlForum;

    @BindView(R.id.rlAgent)
    RelativeLayout rlAgent;

    /**
     * Made visible only by the non-animated close branch of setLayoutDeviceOptions; every other
     * branch hides it.
     */
    @BindView(R.id.device_selection_text)
    RelativeLayout selectTextOption;


    /**
     * Text size that initializeToolbar passes to FontTextUtil for the toolbar.
     */
    @BindInt(R.integer.reset_sprocket_toolbar_text_size)
    int resetSprocketTextSize;

    @BindView(R.id.blurredImageView)
    ImageView blurredImage;
    @BindView(R.id.spinner)
    ProgressBar spinner;
    private HowToItemAdapter howToItemAdapter;
    /**
     * Set when an animated open or close starts and cleared by the arrow's 500 ms end action.
     * While it is set, further animated requests are ignored; a non-animated call clears it at
     * once.
     */
    boolean isAnimating;
    /**
     * Last type passed to setDevice, also written to StoreUtil. openDirectly and the selector
     * click read it.
     */
    Constants.DeviceType deviceSelected;
    /**
     * Sticky flag. Once any setDevice call is marked as a user action, updateDevice stops
     * overriding the choice with the connected printer's type.
     */
    boolean userInteracted = false;

    private WhatPaperFragment whatPaperFragment;
    /**
     * Set once in onCreate from the extras, then read by openDirectly and onBackPressed.
     */
    private int whatToOpenFirst = OPEN_DIRECTLY_ROOT;
    private QueueService mQueueService;

    /**
     * mQueueService stays null until the binding delivers the binder, and goes back to null on
     * disconnect, so getQueueService can return null. The cast needs the service to return a
     * QueueServiceBinder.
     */
    ServiceConnection mQueueServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            mQueueService = ((QueueService.QueueServiceBinder) service).getService();
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
            mQueueService = null;
        }
    };


    @Override
    protected void attachBaseContext(Context context) {
        // Wrapping the base context sends views inflated by this activity through ViewPump's
        // inflation interceptors.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(context));
    }

    /**
     * Uses bound fields, so it must run after ButterKnife.bind. The toolbar title is copied into
     * the custom title view and the built-in title is turned off, so the text is not drawn twice.
     */
    private void initializeToolbar() {
        toolbar.setNavigationOnClickListener(v -> onBackPressed());
        setSupportActionBar(toolbar);
        toolbar_title.setText(toolbar.getTitle());
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        enableNavigationFlow(getSupportActionBar());
        FontTextUtil.setToolbarFont(toolbar, FontTextUtil.FontType.HPSimplified_Lt, resetSprocketTextSize, this);
    }

    private void enableNavigationFlow(ActionBar supportActionBar) {
        supportActionBar.setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Reports the screen as an event and a tag before any layout work.
        UAEvents.sendEvent(this, "help_and_how_to");
        UAEvents.setTag("help_and_how_to");

        setContentView(R.layout.activity_how_to);
        // Fills every @BindView and @BindInt field; no view may be touched before this call.
        ButterKnife.bind(this);
        // The adapter must exist before the setDevice calls below, because setDevice calls
        // setItems on it and openDirectly calls openFragment.
        howToItemAdapter = new HowToItemAdapter(this);
        blurredImage.setVisibility(View.GONE);
        spinner.setVisibility(View.GONE);
        initializeToolbar();
        // Shows the selection bar that holds the current device label and the arrow.
        layoutOptionSelection.setVisibility(View.VISIBLE);

        // Example: an extra OPEN_DIRECTLY of 2 leaves PRINT_QUALITY here; no extras, or a value of
        // 0 or 7, leaves ROOT.
        whatToOpenFirst = HowToActivity.OPEN_DIRECTLY_ROOT;
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            switch (extras.getInt(OPEN_DIRECTLY)) {
                case OPEN_DIRECTLY_PRINT_QUALITY:
                    whatToOpenFirst = OPEN_DIRECTLY_PRINT_QUALITY;
                    break;
                case OPEN_DIRECTLY_WHAT_PAPER_SIZE:
                    whatToOpenFirst = OPEN_DIRECTLY_WHAT_PAPER_SIZE;
                    break;
                case OPEN_DIRECTLY_REVEAL_LEARN_MORE:
                    whatToOpenFirst = OPEN_DIRECTLY_REVEAL_LEARN_MORE;
                    break;
            }
        }


        // The stored type, or the panorama printer while none is stored, is shown first. It is not
        // a user pick, so updateDevice can still apply a connected printer.
        Constants.DeviceType storedDevice = StoreUtil.getSelectedDeviceType(this);
        setDevice(storedDevice != Constants.DeviceType.UNDEFINED ? storedDevice : Constants.DeviceType.SPROCKET_500, false, false, false);
        // Runs right away in case the sprocket service already has an active device;
        // onSprocketServiceConnected repeats this once the service connects.
        updateDevice();

        FontTextUtil.setToolbarFont(toolbar, FontTextUtil.FontType.HPSimplified_Lt, this);
        listView.setAdapter(howToItemAdapter);

        // openDirectly has already run inside each setDevice call above; this call repeats it
        // after the adapter is set on the list.
        openDirectly();

        getSupportActionBar().setHomeAsUpIndicator(R.drawable.back);

        // The first two rows open help fragments through the adapter with true, where openDirectly
        // passes false; the other four open web pages in a browser through ACTION_VIEW.
        rlType.setOnClickListener(view -> howToItemAdapter.openFragment(HowToItem.Item.WHAT_PAPER_SIZE, true));
        rlTips.setOnClickListener(view -> howToItemAdapter.openFragment(HowToItem.Item.PRINT_QUALITY, true));
        rlGuide.setOnClickListener(view -> startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://vendor.example/pages/support?type=manual"))));
        rlWebsite.setOnClickListener(view -> startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://vendor.example/pages/support"))));
        rlForum.setOnClickListener(view -> startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://vendor.example/blogs/forums"))));
        rlAgent.setOnClickListener(view -> startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://vendor.example/pages/contact-us"))));

    }

    @OnClick(R.id.device_selection)
    public void onClickDeviceSelection(View v) {
        // Toggles the options list. Trace: if the list is hidden, openOptions true plus not
        // VISIBLE gives true and the list slides open; if it is visible, the same test gives false
        // and it closes. The type stays the same.
        setDevice(deviceSelected, true, true, true);
    }

    @OnClick(R.id.device_sprocket)
    public void onClickSprocket(View v) {
        // The one-argument setDevice counts as a user pick and closes the options list with
        // animation.
        setDevice(Constants.DeviceType.SPROCKET);
    }

    @OnClick(R.id.device_sprocket_2in1)
    public void onClickSprocket2in1(View v) {
        setDevice(Constants.DeviceType.SPROCKET_2_IN_1);
    }

    @OnClick(R.id.device_sprocket_plus)
    public void onClickSprocketPlus(View v) {
        setDevice(Constants.DeviceType.SPROCKET_PLUS);
    }

    @OnClick(R.id.device_sprocket_200)
    public void onClickSprocket200(View v) {
        setDevice(Constants.DeviceType.SPROCKET_200);
    }

    @OnClick(R.id.device_sprocket_400)
    public void onClickSprocket400(View v) {
        setDevice(Constants.DeviceType.SPROCKET_400);
    }

    @OnClick(R.id.device_sprocket_studio)
    @Optional
    public void onClickSprocketStudio(View v) {
        setDevice(Constants.DeviceType.SPROCKET_STUDIO);
    }

    @OnClick(R.id.device_sprocket_select)
    @Optional
    public void onClickSprocketSelect(View v) {
        setDevice(Constants.DeviceType.SPROCKET_SELECT);
    }


    @OnClick(R.id.device_sprocket_500)
    @Optional
    public void onClickSprocket500(View v) {
        setDevice(Constants.DeviceType.SPROCKET_500);
    }

    @OnClick(R.id.device_sprocket_500)
    @Optional
    public void onClickPaperType(View v) {
        setDevice(Constants.DeviceType.SPROCKET_500);
    }

    @Override
    public void onSprocketServiceConnected(SprocketService sprocketService) {
        updateDevice();
    }

    /**
     * Does nothing after a user pick. Otherwise, when the service has an active device, its type
     * is converted and stored. The stored type is then applied with no animation, no options
     * opening and no user flag. Example: with no connection it simply re-applies the stored type,
     * which may still be UNDEFINED.
     */
    private void updateDevice() {
        if (!userInteracted) {
            if (getSprocketService() != null && getSprocketService().getCurrentActiveDevice() != null) {
                StoreUtil.setSelectedDeviceType(
                        Constants.DeviceType.fromSprocketDeviceType(
                                getSprocketService()
                                        .getCurrentActiveDevice()
                                        .getDeviceType()),
                        this);
            }
            setDevice(StoreUtil.getSelectedDeviceType(this), false, false, false);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Reports the screen name to metrics on every resume, including returns from the browser.
        MetricsManager.getInstance(getApplicationContext()).changeScreen("How To & Help");
    }

    /**
     * Returns true without adding any items.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            // The toolbar's home button goes through onBackPressed, so its fragment handling
            // applies here too.
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * The three checks are separate, but whatToOpenFirst holds one value, so at most one entry
     * opens per call. The paper-size entry also needs a chosen device type. Because setDevice ends
     * with this call, the requested entry is opened again after each device change.
     */
    private void openDirectly() {
        if (deviceSelected != Constants.DeviceType.UNDEFINED && whatToOpenFirst == OPEN_DIRECTLY_WHAT_PAPER_SIZE) {
            howToItemAdapter.openFragment(HowToItem.Item.WHAT_PAPER_SIZE, false);
        }
        if (whatToOpenFirst == OPEN_DIRECTLY_REVEAL_LEARN_MORE) {
            howToItemAdapter.openFragment(HowToItem.Item.REMOVING_REVEAL, false);
        }
        if (whatToOpenFirst == OPEN_DIRECTLY_PRINT_QUALITY) {
            howToItemAdapter.openFragment(HowToItem.Item.PRINT_QUALITY, false);
        }
    }


    /**
     * forceClose true puts the options list in its open state: visible, at translation 0, with the
     * arrow at 180. false hides it. With animation, both directions hide selectTextOption.
     */
    private void setLayoutDeviceOptions(boolean forceClose, boolean isAnimated) {
        if (isAnimated) {
            if (!isAnimating) {
                isAnimating = true;
                // Taken from the current height, so an open slides from -height to 0. Example: a
                // 300 px list moves from -300 to 0 over 500 ms. Before layout the height is 0 and
                // the slide covers no distance.
                final int distance = -layoutDeviceOptions.getHeight();

                if (forceClose) {
                    arrowDeviceSelect.setRotation(0);
                    layoutDeviceOptions.setTranslationY(distance);
                    // Starts one full height up and becomes visible only when the animation
                    // starts, so the list never shows at the top for a frame.
                    layoutDeviceOptions
                            .animate()
                            .setDuration(500)
                            .translationY(0)
                            .withStartAction(() -> layoutDeviceOptions.setVisibility(View.VISIBLE));
                    selectTextOption.setVisibility(View.GONE);
                } else {
                    arrowDeviceSelect.setRotation(180);
                    layoutDeviceOptions.setTranslationY(0);
                    // Made INVISIBLE rather than GONE once the slide ends, so the list keeps its
                    // height for the next slide distance.
                    layoutDeviceOptions
                            .animate()
                            .setDuration(500)
                            .translationY(distance)
                            .withEndAction(() -> layoutDeviceOptions.setVisibility(View.INVISIBLE));
                    selectTextOption.setVisibility(View.GONE);
                }

                // A relative 180 degree turn: from 0 it ends at 180 (open); from 180 it ends at
                // 360 (closed). Its end action is the one place that clears isAnimating after an
                // animated change.
                arrowDeviceSelect
                        .animate()
                        .setDuration(500)
                        .rotationBy(180)
                        .withEndAction(() -> isAnimating = false);
            }
        } else {
            // Clears the guard right away, so a later animated call is not blocked.
            isAnimating = false;
            if (forceClose) {
                arrowDeviceSelect.setRotation(180);
                layoutDeviceOptions.setVisibility(View.VISIBLE);
                layoutDeviceOptions.setTranslationY(0);
                selectTextOption.setVisibility(View.GONE);
            } else {
                arrowDeviceSelect.setRotation(0);
                layoutDeviceOptions.setVisibility(View.INVISIBLE);
                selectTextOption.setVisibility(View.VISIBLE);
            }
        }
    }

    private void setDevice(Constants.DeviceType device) {
        setDevice(device, false, true, true);
    }

    /**
     * Applies a device type. openOptions asks to toggle the options list when a type is set,
     * animated chooses the slide over an instant change, and isBecauseOfUserInteraction marks a
     * user pick. The label, margin, list state, stored type and adapter items are then updated in
     * that order.
     */
    private void setDevice(Constants.DeviceType device, boolean openOptions, boolean animated, boolean isBecauseOfUserInteraction) {

        // Bitwise OR on booleans keeps the flag true once set; a later non-user call cannot clear
        // it.
        userInteracted = userInteracted | isBecauseOfUserInteraction;

        deviceSelected = device;

        switch (deviceSelected) {
            case SPROCKET:
                textDeviceSelect.setText(R.string.device_sprocket);
                break;
            case SPROCKET_2_IN_1:
                textDeviceSelect.setText(R.string.device_sprocket_2_in_1);
                break;
            case SPROCKET_PLUS:
                textDeviceSelect.setText(R.string.device_sprocket_plus);
                break;
            case SPROCKET_200:
                textDeviceSelect.setText(R.string.device_sprocket_200);
                break;
            case SPROCKET_400:
                textDeviceSelect.setText(R.string.device_sprocket_400);
                break;
            case SPROCKET_STUDIO:
                textDeviceSelect.setText(R.string.device_sprocket_studio);
                break;
            case SPROCKET_SELECT:
                textDeviceSelect.setText(R.string.device_sprocket_select);
                break;
            case SPROCKET_500:
                textDeviceSelect.setText(R.string.device_sprocket_500);
                break;
            // Covers UNDEFINED and any type without its own label, and shows the question prompt
            // instead.
            default:
                textDeviceSelect.setText(R.string.which_product_do_you_have);
                break;
        }

        // With no type, the label is indented 24 dp and the options list is forced into its open
        // state so a device can be picked.
        if (deviceSelected == Constants.DeviceType.UNDEFINED) {
            final RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) textDeviceSelect.getLayoutParams();
            params.setMarginStart(ConversionUtil.dpToPx(24, this));
            textDeviceSelect.setLayoutParams(params);
            setLayoutDeviceOptions(true, animated && device != deviceSelected);
        } else {
            final RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) textDeviceSelect.getLayoutParams();
            params.setMarginStart(ConversionUtil.dpToPx(0, this));
            textDeviceSelect.setLayoutParams(params);
            // With a type, the list opens only if it is currently not visible and opening was
            // asked for; otherwise it closes. The one-argument overload passes false, so a pick
            // from the list closes it.
            setLayoutDeviceOptions(openOptions && (layoutDeviceOptions.getVisibility() != View.VISIBLE), animated);
        }

        // Stored even when the type is UNDEFINED. updateDevice then reads this value back.
        StoreUtil.setSelectedDeviceType(deviceSelected, this);
        // Reloads the adapter after the type is stored.
        howToItemAdapter.setItems(HowToItem.getItems(this));
        openDirectly();
    }

    /**
     * Back first closes a help fragment shown in the frame. Only exact class matches from this
     * list count; anything else uses the default back handling.
     */
    @Override
    public void onBackPressed() {
        if (isFragmentPresented(R.id.fragment_frame_layout, ResetSprocketFragment.class) ||
                isFragmentPresented(R.id.fragment_frame_layout, WhatPaperFragment.class) ||
                isFragmentPresented(R.id.fragment_frame_layout, PrintQualityFragment.class) ||
                isFragmentPresented(R.id.fragment_frame_layout, PrintQualityHP400Fragment.class) ||
                isFragmentPresented(R.id.fragment_frame_layout, WebViewActivity.class) ||
                isFragmentPresented(R.id.fragment_frame_layout, RevealHowToAndHelpFragment.class)) {
            Log.d("SPROCKET_LOG", "HowToActivity:onBackPressed:235 ");
            // A screen opened straight to paper size or print quality finishes, returning to the
            // caller without showing the list. The reveal entry and entries opened from the list
            // are removed, so the list shows again.
            if (whatToOpenFirst == OPEN_DIRECTLY_WHAT_PAPER_SIZE ||
                    whatToOpenFirst == OPEN_DIRECTLY_PRINT_QUALITY) {
                finish();
            } else {
                removeFragmentWithAnimation(R.id.fragment_frame_layout);
            }
        } else {
            Log.d("SPROCKET_LOG", "HowToActivity:onBackPressed:241 ");
            super.onBackPressed();
        }
    }

    /**
     * Matches by exact class with equals, so a subclass of fromClass does not count. A fragment
     * that is not added also does not count.
     */
    private boolean isFragmentPresented(int id, Class fromClass) {
        boolean isFragmentPresented = false;

        Fragment fragment = getSupportFragmentManager().findFragmentById(id);
        if (fragment != null && fragment.isAdded() && fragment.getClass().equals(fromClass)) {
            isFragmentPresented = true;
        }

        return isFragmentPresented;
    }

    /**
     * Removes a fragment from the hosting container with the correct
     * animation
     *
     * @param frameLayoutResourceId resource id of the hosting container
     */
    private void removeFragmentWithAnimation(int frameLayoutResourceId) {
        // Expects a fragment in the container; onBackPressed calls this only after
        // isFragmentPresented found one.
        Fragment fragmentToRemove = getSupportFragmentManager().findFragmentById(frameLayoutResourceId);

        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();

        // The reverse slide animation is set on the transaction before the remove is added and
        // committed.
        AnimatorUtil.addSlideOverReadingBackwardAnimation(fragmentTransaction, false);

        fragmentTransaction.remove(fragmentToRemove).commit();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Bind to Local Service
        Intent intent = new Intent(this, QueueService.class);
        // BIND_AUTO_CREATE creates the service if needed. The connection arrives later, so
        // mQueueService is still null right after this call.
        bindService(intent, mQueueServiceConnection, Context.BIND_AUTO_CREATE);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Pairs with the bind in onStart, so each visible period binds exactly once.
        unbindService(mQueueServiceConnection);
    }

    @Override
    public QueueService getQueueService() {
        return mQueueService;
    }

    /**
     * Opens the paper fragment for a given device type. The two argument keys carry a true flag
     * and the type, and the fragment replaces whatever is in the frame using AnimatorUtil's
     * ForwardAndReverseBackStack direction.
     */
    private void showFragment(Constants.DeviceType deviceType) {

        final Bundle args = new Bundle();
        args.putBoolean("FROM_NOTIFICATION_KEY", true);
        args.putSerializable("SELECTED_DEVICE_KEY", deviceType);

        try {
            // Creating the fragment by reflection needs a public no-argument constructor. If it
            // fails, either checked exception is only logged and nothing is shown.
            whatPaperFragment = WhatPaperFragment.class.newInstance();
            whatPaperFragment.setArguments(args);

            FragmentUtil.replaceFragment(getSupportFragmentManager(),
                    R.id.fragment_frame_layout,
                    whatPaperFragment,
                    WHAT_PAPER_FRAGMENT_TAG,
                    AnimatorUtil.AnimationDirection.ForwardAndReverseBackStack);
        } catch (InstantiationException e) {
            Log.e("SPROCKET_LOG", "SelectYourDeviceActivity:showFragment:142");
        } catch (IllegalAccessException e) {
            Log.e("SPROCKET_LOG", "SelectYourDeviceActivity:showFragment:144");
        }
    }
}
