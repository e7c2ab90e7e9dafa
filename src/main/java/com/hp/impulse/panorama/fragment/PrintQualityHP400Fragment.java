/*
 * Shows a scrolling print-quality tips page from its own layout, with a toolbar, shortcut buttons
 * that jump to sections and a floating button shown only after the top of the page scrolls away.
 * onCreateView binds views, reads the notification flag from the arguments, sets up the toolbar
 * and calls buildLayout. buildLayout registers the scroll listener, keeps its observer in a field
 * and fills the paper text. onDestroyView removes the listener through the window observer and
 * clears that field, so the next view creation registers again. This page has no instructions
 * link, and its shortcuts include colored-card and photo-editing sections.
 */
package com.hp.impulse.panorama.fragment;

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

import com.hp.impulse.panorama.R;
import com.hp.impulse.panorama.presenter.manager.metrics.MetricsManager;
import com.hp.impulse.panorama.util.Constants;
import com.hp.impulse.panorama.util.FontTextUtil;
import com.hp.impulse.panorama.util.StoreUtil;
import com.hp.impulse.panorama.view.HPTextView;

public class PrintQualityHP400Fragment extends Fragment {

    public static final String SELECTED_DEVICE_KEY = "SELECTED_DEVICE_KEY";
    public  static final String FROM_NOTIFICATION_KEY = "FROM_NOTIFICATION_KEY";

    /**
     * Package-private so the binding class in this package can assign the bound views.
     */
    @BindView(R.id.toolbar) Toolbar toolbar;
    @BindView(R.id.image_paper) ImageView paperImage;
    @BindView(R.id.colored_card) LinearLayout coloredCard;
    @BindView(R.id.edit_photos) LinearLayout editPhotos;
    @BindView(R.id.use_hp_paper) LinearLayout hpPaper;
    @BindView(R.id.use_hp_paper_text) TextView hpPaperText;
    @BindView(R.id.cool_down) LinearLayout coolDown;
    @BindView(R.id.frame_floating_button) FrameLayout floatingButton;
    @BindView(R.id.scroll_view_container) ScrollView scrollViewContainer;
    @BindView(R.id.buttons_container) LinearLayout buttonsContainer;

    @BindString(R.string.print_quality_tips_tricks) String actionBarTitle;

    @BindInt(R.integer.reset_sprocket_toolbar_text_size) int textSize;
    /**
     * Stays false unless the arguments carry FROM_NOTIFICATION_KEY set to true, including when
     * there are no arguments.
     */
    private boolean fromNotification;
    /**
     * Null means the scroll listener has not been registered since the view was created or
     * destroyed.
     */
    private ViewTreeObserver observer;

    /**
     * getLocalVisibleRect returns true if any part of the view is on screen. So the floating
     * button stays hidden while the shortcut row or paper image is visible, and appears once both
     * are scrolled out.
     */
    final ViewTreeObserver.OnScrollChangedListener onScrollChangedListener = new ViewTreeObserver.OnScrollChangedListener() {
        @Override
        public void onScrollChanged() {
            Rect scrollBounds = new Rect();
            scrollViewContainer.getHitRect(scrollBounds);
            if((buttonsContainer.getLocalVisibleRect(scrollBounds)) || paperImage.getLocalVisibleRect(scrollBounds)) {
                floatingButton.setVisibility(View.INVISIBLE);
            } else {
                floatingButton.setVisibility(View.VISIBLE);
            }
        }
    };

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Fully qualified R, the same class as the imported one, selecting this fragment's own
        // layout.
        View view = inflater.inflate(com.hp.impulse.panorama.R.layout.fragment_print_quality_hp400, container, false);

        ButterKnife.bind(this, view);

        // The host must be an AppCompatActivity, or this cast throws ClassCastException.
        AppCompatActivity compatActivity = ((AppCompatActivity)getActivity());
        if(getArguments() != null) {
            fromNotification = getArguments().getBoolean(FROM_NOTIFICATION_KEY, false);
        }
        initializeToolbar(compatActivity);
        // buildLayout needs scrollViewContainer and hpPaperText, so it has to run after the bind
        // above.
        buildLayout();
        return view;

    }

    @Override
    public void onDestroyView() {
        // Guarded by isAlive because a dead ViewTreeObserver throws IllegalStateException on any
        // call.
        ViewTreeObserver windowObserver = getActivity().getWindow().getDecorView().getViewTreeObserver();
        if (windowObserver.isAlive()) {
            windowObserver.removeOnScrollChangedListener(onScrollChangedListener);
        }
        // Cleared so that buildLayout registers the listener again after the next onCreateView.
        observer = null;
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
		// The screen name comes from the stored device type's name, not from the fragment
		// arguments.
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

    private void buildLayout(){

        // A null observer gets a first registration. A dead one is replaced by the scroll view's
        // current observer, where any earlier copy of the listener is removed before it is added
        // once. A live one is left unchanged.
        if (observer == null) {
            observer = scrollViewContainer.getViewTreeObserver();
            observer.addOnScrollChangedListener(onScrollChangedListener);
        } else if (!observer.isAlive()) {
            observer = scrollViewContainer.getViewTreeObserver();
            observer.removeOnScrollChangedListener(onScrollChangedListener);
            observer.addOnScrollChangedListener(onScrollChangedListener);
        }
        // buy_paper_url is substituted into this layout's own paper text before HTML parsing; the
        // cast requires a Spannable result.
        Spannable htmlText = (Spannable) FontTextUtil.fromHtml(getString(R.string.print_quality_use_hp_paper_hp400,
                getString(R.string.buy_paper_url)));


        hpPaperText.setText(htmlText);
        hpPaperText.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Five ids are bound; update_firmware_btn has no case below and falls to default without
     * scrolling.
     */
    @OnClick({R.id.colored_card_btn, R.id.update_firmware_btn, R.id.edit_photos_btn, R.id.hp_paper_btn, R.id.cool_down_btn})
    public void scrollToItem(HPTextView textView) {
        switch(textView.getId()) {
            case R.id.colored_card_btn:
                // getTop is relative to the section's parent, so it matches the scroll offset only
                // while the section sits directly in the scroll view's content layout.
                scrollViewContainer.smoothScrollTo(0, coloredCard.getTop());
                break;
            case R.id.edit_photos_btn:
                scrollViewContainer.smoothScrollTo(0, editPhotos.getTop());
                break;
            case R.id.hp_paper_btn:
                scrollViewContainer.smoothScrollTo(0, hpPaper.getTop());
                break;
            case R.id.cool_down_btn:
                scrollViewContainer.smoothScrollTo(0, coolDown.getTop());
                break;
            default:
                break;
        }
    }

    @OnClick(R.id.move_to_top)
    public void scrollToTopClick(){
        scrollViewContainer.smoothScrollTo(0,0);
    }

    /**
     * Initialize Toolbar and set to Application Header.
     */
    private void initializeToolbar(AppCompatActivity appCompatActivity) {
        appCompatActivity.setSupportActionBar(toolbar);
        // With no null check here, an activity lacking a support action bar makes
        // enableNavigationFlow throw NullPointerException.
        ActionBar mActionBar = appCompatActivity.getSupportActionBar();
        enableNavigationFlow(mActionBar);
        mActionBar.setTitle(actionBarTitle);
        FontTextUtil.setToolbarFont(toolbar, FontTextUtil.FontType.HPSimplified_Lt, textSize, getContext());
        // Set after enableNavigationFlow so this icon replaces the up indicator that call
        // installs.
        toolbar.setNavigationIcon(R.drawable.a_no_dot);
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
