/*
 * Shows a scrolling page of print-quality tips with a toolbar, a row of shortcut buttons that jump
 * to sections, and a floating button that appears only once the top of the page has scrolled away.
 * onCreateView binds the views, fills the linked texts and reads the notification flag. It then
 * sets up the toolbar and calls buildLayout, which registers the scroll listener and keeps its
 * observer in a field. onDestroyView unregisters the listener and clears that field, so the next
 * view creation registers it again. Tapping the detailed-instructions text sets shared flags in
 * ApplicationController and a stored preference before opening the setup activity.
 */
package com.hp.impulse.panorama.fragment;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import butterknife.BindInt;
import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.hp.impulse.panorama.ApplicationController;
import com.hp.impulse.panorama.R;
import com.hp.impulse.panorama.activity.SprocketSelectSetupActivity;
import com.hp.impulse.panorama.presenter.manager.metrics.MetricsManager;
import com.hp.impulse.panorama.util.AnimatorUtil;
import com.hp.impulse.panorama.util.Constants;
import com.hp.impulse.panorama.util.FontTextUtil;
import com.hp.impulse.panorama.util.StoreUtil;
import com.hp.impulse.panorama.view.HPTextView;

import java.util.Objects;

public class PrintQualityFragment extends Fragment {

    /**
     * Keys for the fragment arguments; FROM_NOTIFICATION_KEY is read as a boolean in onCreateView.
     */
    public static final String SELECTED_DEVICE_KEY = "SELECTED_DEVICE_KEY";
    public static final String FROM_NOTIFICATION_KEY = "FROM_NOTIFICATION_KEY";
    /**
     * Bound fields are package-private so the binding class in this package can assign them
     * directly.
     */
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.image_paper)
    ImageView paperImage;
    @BindView(R.id.update_firmware)
    LinearLayout updateFirmware;
    @BindView(R.id.llCleaningSheet)
    LinearLayout llCleaningSheet;
    @BindView(R.id.use_hp_paper)
    LinearLayout hpPaper;
    @BindView(R.id.use_hp_paper_text)
    TextView hpPaperText;
    @BindView(R.id.tvCleaningSheetDescription)
    TextView tvCleaningSheetDescription;
    @BindView(R.id.tvViewInstuctions)
    TextView tvViewInstuctions;
    @BindView(R.id.cool_down)
    LinearLayout coolDown;
    @BindView(R.id.frame_floating_button)
    FrameLayout floatingButton;
    @BindView(R.id.scroll_view_container)
    ScrollView scrollViewContainer;
    @BindView(R.id.buttons_container)
    LinearLayout buttonsContainer;

    @BindString(R.string.print_quality_tips_tricks)
    String actionBarTitle;

    @BindInt(R.integer.reset_sprocket_toolbar_text_size)
    int textSize;
    /**
     * Stays false unless the arguments carry FROM_NOTIFICATION_KEY set to true, including when the
     * fragment has no arguments at all.
     */
    private boolean fromNotification;
    /**
     * Observer the scroll listener was last added to; null means no registration since the view
     * was created or destroyed, which is what buildLayout checks.
     */
    private ViewTreeObserver observer;

    /**
     * Runs on each scroll of the view tree. getLocalVisibleRect returns true if any part of the
     * view is on screen. So the floating button is hidden while either the shortcut row or the
     * paper image shows, and appears only after both scroll out; at scroll 0 the row is visible
     * and the button stays hidden.
     */
    final ViewTreeObserver.OnScrollChangedListener onScrollChangedListener = new ViewTreeObserver.OnScrollChangedListener() {
        @Override
        public void onScrollChanged() {
            Rect scrollBounds = new Rect();
            scrollViewContainer.getHitRect(scrollBounds);
            if ((buttonsContainer.getLocalVisibleRect(scrollBounds)) || paperImage.getLocalVisibleRect(scrollBounds)) {
                // INVISIBLE rather than GONE keeps the button's space in the layout, so toggling
                // it does not shift the page.
                floatingButton.setVisibility(View.INVISIBLE);
            } else {
                floatingButton.setVisibility(View.VISIBLE);
            }
        }
    };

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_print_quality, container, false);

        ButterKnife.bind(this, view);

        // The cast needs fromHtml to return a Spannable, otherwise a ClassCastException is thrown;
        // the same object is passed to removeUnderlineFromLinks and then displayed.
        Spannable htmlText = (Spannable) FontTextUtil.fromHtml(getString(R.string.view_detailed_instructions));
        FontTextUtil.removeUnderlineFromLinks(htmlText);
        tvViewInstuctions.setText(htmlText);
        // LinkMovementMethod makes the links inside the text respond to taps; without it they
        // render but do nothing.
        tvViewInstuctions.setMovementMethod(LinkMovementMethod.getInstance());

        // The host activity must be an AppCompatActivity, or this cast throws ClassCastException.
        AppCompatActivity compatActivity = ((AppCompatActivity) getActivity());
        if (getArguments() != null) {
            fromNotification = getArguments().getBoolean(FROM_NOTIFICATION_KEY, false);
        }
        initializeToolbar(compatActivity);
        buildLayout();
        // The whole text view is also clickable. The handler sets the cleaning-sheet flag, clears
        // the paper-roll flag and stores isfrommain=true. It then opens
        // SprocketSelectSetupActivity with navigation type NONE and a slide transition.
        tvViewInstuctions.setOnClickListener(view12 -> {
            ApplicationController.isCleansheet = true;
            ApplicationController.isPaperRoll = false;
            StoreUtil.savePair("isfrommain", true, getActivity());
            Intent cleaningSheetIntent = new Intent(getActivity(), SprocketSelectSetupActivity.class);
            cleaningSheetIntent.putExtra("EXTRA_KEY_NAGIVATION_TYPE", SetupFragment.NavigationType.NONE);
            getActivity().startActivity(cleaningSheetIntent);
            AnimatorUtil.addSlideOverReadingForwardAnimation(getActivity(), true);
        });
        return view;

    }

    @Override
    public void onDestroyView() {
        // The listener is removed through the window's decor-view observer, guarded by isAlive
        // because a dead ViewTreeObserver throws IllegalStateException on any call.
        ViewTreeObserver windowObserver = getActivity().getWindow().getDecorView().getViewTreeObserver();
        if (windowObserver.isAlive()) {
            windowObserver.removeOnScrollChangedListener(onScrollChangedListener);
        }
        // Cleared so that buildLayout, after the next onCreateView, registers the listener again.
        observer = null;
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
		// The screen name uses the stored device type, with two spaces before the dash followed by
		// that type's name.
		MetricsManager.getInstance(getContext()).changeScreen("Print Quality Tips and Tricks  - " + StoreUtil.getSelectedDeviceType(getContext()).getName());
    }

    private Constants.DeviceType whatDeviceSelected(){
        if(fromNotification){
            if(getArguments().containsKey(SELECTED_DEVICE_KEY)){
                return (Constants.DeviceType)getArguments().get(SELECTED_DEVICE_KEY);
            }
        }
        return StoreUtil.getSelectedDeviceType(getContext());
    }

    private void buildLayout() {

        // Registers once per view. A null observer leads to a fresh registration, and a dead one
        // is swapped for the scroll view's current observer. A live one is left alone, so the
        // listener is not added twice.
        if (observer == null) {
            observer = scrollViewContainer.getViewTreeObserver();
            observer.addOnScrollChangedListener(onScrollChangedListener);
        } else if (!observer.isAlive()) {
            observer.removeOnScrollChangedListener(onScrollChangedListener);
            observer = scrollViewContainer.getViewTreeObserver();
            observer.addOnScrollChangedListener(onScrollChangedListener);
        }
        // The buy_paper_url string is substituted into the format string before HTML parsing, so
        // the link target comes from resources.
        Spannable htmlText = (Spannable) FontTextUtil.fromHtml(getString(R.string.print_quality_use_hp_paper_500, getString(R.string.buy_paper_url)));


        hpPaperText.setText(htmlText);
        hpPaperText.setMovementMethod(LinkMovementMethod.getInstance());
    }

   /**
    * Bound to six buttons; ids without a case below fall to default and do not scroll.
    */
   @OnClick({R.id.hp_paper_btn, R.id.cool_down_btn, R.id.update_firmware_btn, R.id.edit_photos_btn, R.id.colored_card_btn, R.id.tvCleaningSheet})
    public void scrollToItem(HPTextView textView) {
        switch (textView.getId()) {
            case R.id.hp_paper_btn:
                // getTop is measured from the section's parent, so it equals the section's scroll
                // offset only while the section sits directly in the scroll view's content layout.
                scrollViewContainer.smoothScrollTo(0, hpPaper.getTop());
                break;
            case R.id.update_firmware_btn:
                scrollViewContainer.smoothScrollTo(0, updateFirmware.getTop());
                break;
            case R.id.cool_down_btn:
                scrollViewContainer.smoothScrollTo(0, coolDown.getTop());
                break;
            case R.id.tvCleaningSheet:
                scrollViewContainer.smoothScrollTo(0, llCleaningSheet.getTop());
                break;
            default:
                break;
        }
    }

    @OnClick(R.id.move_to_top)
    public void scrollToTopClick() {
        scrollViewContainer.smoothScrollTo(0, 0);
    }

    /**
     * Initialize Toolbar and set to Application Header.
     */
    private void initializeToolbar(AppCompatActivity appCompatActivity) {
        // setSupportActionBar must come first so getSupportActionBar returns the bar backed by
        // this toolbar; requireNonNull throws NullPointerException if it is still null.
        appCompatActivity.setSupportActionBar(toolbar);
        ActionBar mActionBar = Objects.requireNonNull(appCompatActivity.getSupportActionBar());
        mActionBar.setDisplayShowTitleEnabled(false);
        enableNavigationFlow(mActionBar);
        mActionBar.setTitle(actionBarTitle);
        FontTextUtil.setToolbarFont(toolbar, FontTextUtil.FontType.HPSimplified_Lt, textSize, getContext());
        // Set after enableNavigationFlow so this icon replaces the up indicator that call
        // installs.
        toolbar.setNavigationIcon(R.drawable.back);
        // The arrow goes straight to the activity's back handling instead of the options-menu home
        // route.
        toolbar.setNavigationOnClickListener(v -> getActivity().onBackPressed());
    }

    /**
     * Setup action bar for Back and Home Button
     */
    private void enableNavigationFlow(ActionBar mActionBar) {
        mActionBar.setDisplayShowHomeEnabled(true);
        mActionBar.setDisplayHomeAsUpEnabled(true);
    }
}
