/*
 * Builds the paper screen: a toolbar with a back arrow, a picture of the loading paper chosen per
 * device type, and HTML text whose link is tappable. whatDeviceSelected resolves the device type
 * both when the view is built and when the screen name is reported to metrics on resume.
 */
package com.hp.impulse.panorama.fragment;

import android.os.Bundle;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.hp.impulse.panorama.R;
import com.hp.impulse.panorama.presenter.manager.metrics.MetricsManager;
import com.hp.impulse.panorama.util.Constants;
import com.hp.impulse.panorama.util.FontTextUtil;
import com.hp.impulse.panorama.util.StoreUtil;

import java.util.Objects;

/**
 * Shows which paper the selected printer takes, with a link to buy it. Opened from a notification,
 * it describes the device passed in its arguments instead of the stored selection.
 */
public class WhatPaperFragment extends Fragment {

    /**
     * Argument keys; SELECTED_DEVICE_KEY is read only when FROM_NOTIFICATION_KEY is true.
     */
    public static final String SELECTED_DEVICE_KEY = "SELECTED_DEVICE_KEY";
    public static final String FROM_NOTIFICATION_KEY = "FROM_NOTIFICATION_KEY";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_what_paper, container, false);

        // The host must be an AppCompatActivity; any other activity makes this cast throw
        // ClassCastException.
        initializeToolbar((AppCompatActivity) getActivity(), view.findViewById(R.id.toolbar));

        ImageView paperImage = view.findViewById(R.id.image_paper);
        paperImage.setImageResource(getPaperImage(whatDeviceSelected()));

        // The buy-paper URL fills the argument slot of the formatted string.
        Spannable htmlText = (Spannable) FontTextUtil.fromHtml(getString(R.string.print_quality_use_hp_paper_500, getString(R.string.buy_paper_url)));
        // The text is cast to Spannable so its link spans can be restyled in place before it is
        // shown.
        FontTextUtil.removeUnderlineFromLinks(htmlText);
        TextView paperText = view.findViewById(R.id.use_hp_paper_text);
        paperText.setText(htmlText);
        // Without LinkMovementMethod the link would show but would not respond to taps.
        paperText.setMovementMethod(LinkMovementMethod.getInstance());
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so returning to this screen reports it to metrics again.
        MetricsManager.getInstance(getContext()).changeScreen("What Paper Size - " + whatDeviceSelected().getName());
    }

    private Constants.DeviceType whatDeviceSelected() {
        Bundle arguments = getArguments();
        // Three checks must all pass: arguments are present, the notification flag is true and the
        // device key is set. Otherwise the stored selection is used; for example, a notification
        // bundle missing the device key falls back to StoreUtil.
        if (arguments != null && arguments.getBoolean(FROM_NOTIFICATION_KEY, false) && arguments.containsKey(SELECTED_DEVICE_KEY)) {
            // The stored value must be a Constants.DeviceType, or the cast throws
            // ClassCastException.
            return (Constants.DeviceType) arguments.get(SELECTED_DEVICE_KEY);
        }
        return StoreUtil.getSelectedDeviceType(getContext());
    }

    /**
     * The picture of the paper loaded in the device; types without their own fall back to the
     * original sprocket's.
     */
    private static int getPaperImage(Constants.DeviceType deviceType) {
        // Switching on a null device type throws NullPointerException, so both sources in
        // whatDeviceSelected must return a value.
        switch (deviceType) {
            case SPROCKET_PLUS:
                return R.drawable.setup_sprocket_plus_load_paper;
            case SPROCKET_200:
                return R.drawable.setup_sprocket_200_load_paper;
            case SPROCKET_400:
                return R.drawable.setup_sprocket_400_load_paper;
            case SPROCKET_2_IN_1:
                return R.drawable.setup_sprocket_2in1_load_paper;
            case SPROCKET_STUDIO:
                return R.drawable.setup_sprocket_studio_load_paper;
            case SPROCKET_500:
                // SPROCKET_500 uses a paper-roll picture rather than a setup load-paper one.
                return R.drawable.readypaperroll;
            default:
                return R.drawable.setup_sprocket_load_paper;
        }
    }

    private void initializeToolbar(AppCompatActivity appCompatActivity, Toolbar toolbar) {
        appCompatActivity.setSupportActionBar(toolbar);
        // setSupportActionBar has just installed the toolbar, so the action bar is present here;
        // requireNonNull fails fast if it is not.
        ActionBar actionBar = Objects.requireNonNull(appCompatActivity.getSupportActionBar());
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle(R.string.what_paper_size);
        FontTextUtil.setToolbarFont(toolbar, FontTextUtil.FontType.HPSimplified_Lt,
                getResources().getInteger(R.integer.reset_sprocket_toolbar_text_size), getContext());
        toolbar.setNavigationIcon(R.drawable.back);
        // The back arrow hands the tap to the activity's own back handling.
        toolbar.setNavigationOnClickListener(v -> getActivity().onBackPressed());
    }
}
