/*
 * Shows a colored banner with a bar that expands or collapses an extra text panel beneath it.
 * Colors and texts come from the arguments bundle under the public keys, and onCreateView applies
 * each one that is present: 0 counts as unset for colors and null as unset for strings. Tapping
 * the bar either shows the panel and swaps the bar and notch colors, or animates the panel height
 * down to zero and restores the colors. closeAnimator and the Unbinder are kept so onDestroyView
 * can stop a running collapse and release the views.
 */
package com.hp.impulse.panorama.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.LayoutTransition;
import android.animation.ValueAnimator;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.transition.Transition;
import androidx.transition.TransitionInflater;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.hp.impulse.panorama.R;
import com.hp.impulse.panorama.view.HPTextView;

public class PreviewBannerFragment extends Fragment {
    /**
     * Color keys hold ints and text keys hold strings. The color keys are read again on every
     * expand and collapse, so the arguments must keep them for the fragment's lifetime.
     */
    public static final String BANNER_TEXT_KEY = "BANNER_TEXT_KEY";
    public static final String BANNER_TEXT_COLOR_KEY = "BANNER_TEXT_COLOR_KEY";
    public static final String BANNER_COLOR_KEY = "BANNER_COLOR_KEY";
    public static final String EXPANDER_COLOR_KEY = "EXPANDER_COLOR_KEY";
    public static final String EXPANDER_TEXT_KEY = "EXPANDER_TEXT_KEY";
    public static final String EXPANDER_TEXT_HEADER_KEY = "EXPANDER_TEXT_HEADER_KEY";
    public static final String EXPANDER_NOTCH_COLOR_KEY = "EXPANDER_NOTCH_COLOR_KEY";

    @BindView(R.id.banner_shadow_top)
    View topShadow;
    @BindView(R.id.banner_expanded_text_container)
    LinearLayout expandedTextContainer;
    @BindView(R.id.layoutContainer)
    LinearLayout layoutContainer;
    @BindView(R.id.banner_text)
    HPTextView bannerTextView;
    @BindView(R.id.banner_expand_bar)
    FrameLayout bannerExpandBar;
    @BindView(R.id.banner_expand_notch)
    View bannerExpandNotch;
    @BindView(R.id.banner_expanded_text)
    HPTextView bannerExpandedText;
    @BindView(R.id.banner_expanded_text_header)
    HPTextView bannerExpandedTextHeader;
    /**
     * Returned by bind in onCreateView and used in onDestroyView to set the bound view fields back
     * to null.
     */
    private Unbinder unbinder;
    /**
     * Set only when a collapse starts; kept so onDestroyView can cancel an animation whose
     * listeners still touch expandedTextContainer.
     */
    private ValueAnimator closeAnimator;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Inflating twice gives the enter and exit transitions separate instances built from the
        // same resource.
        Transition enterTransition = TransitionInflater.from(getContext()).inflateTransition(R.transition.preview_banner);
        Transition exitTransition = TransitionInflater.from(getContext()).inflateTransition(R.transition.preview_banner);
        setEnterTransition(enterTransition);
        setExitTransition(exitTransition);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_preview_banner, container, false);
        unbinder = ButterKnife.bind(this, view);

        // Animates the size and position changes of layoutContainer's children when the expanded
        // panel appears.
        LayoutTransition transition = new LayoutTransition();

        // remove LayoutTransition.DISAPPEARING animation, so the collapse of
        // banner_expanded_text_container is driven only by its own animator
        transition.disableTransitionType(LayoutTransition.DISAPPEARING);
        layoutContainer.setLayoutTransition(transition);

        if (getArguments() != null) {

            int bannerColor = getArguments().getInt(BANNER_COLOR_KEY);

            // getInt returns 0 for a missing key, so 0 means no color was given; as a result, a
            // fully transparent color of 0 cannot be requested this way.
            if (bannerColor != 0) {
                setBannerColor(bannerColor);
            }

            int expanderColor = getArguments().getInt(EXPANDER_COLOR_KEY);

            if (expanderColor != 0) {
                setExpanderColor(expanderColor);
            }

            int expanderNotchColor = getArguments().getInt(EXPANDER_NOTCH_COLOR_KEY);

            if (expanderNotchColor != 0) {
                setExpanderNotchColor(expanderNotchColor);
            }

            int bannerTextColor = getArguments().getInt(BANNER_TEXT_COLOR_KEY);

            if (bannerTextColor != 0) {
                setBannerTextColor(bannerTextColor);
            }

            String bannerText = getArguments().getString(BANNER_TEXT_KEY);

            // getString returns null for a missing key, which leaves the text defined in the
            // layout in place.
            if (bannerText != null) {
                setBannerText(bannerText);
            }

            String expanderText = getArguments().getString(EXPANDER_TEXT_KEY);

            if (expanderText != null) {
                setExpanderText(expanderText);
            }

            String expanderTextHeader = getArguments().getString(EXPANDER_TEXT_HEADER_KEY);

            if (expanderTextHeader != null) {
                setExpanderTextHeader(expanderTextHeader);
            }

        }

        return view;
    }

    private void setExpanderTextHeader(String expanderTextHeader) {
        bannerExpandedTextHeader.setText(expanderTextHeader);
    }

    private void setExpanderText(String expanderText) {
        bannerExpandedText.setText(expanderText);
    }

    private void setBannerText(String bannerText) {
        bannerTextView.setText(bannerText);
    }

    private void setBannerTextColor(int bannerTextColor) {
        bannerTextView.setTextColor(bannerTextColor);
    }

    /**
     * This setter and the two expander setters are public so a host can recolor the banner after
     * creation, but only while the views are bound, between onCreateView and onDestroyView.
     */
    public void setBannerColor(int bannerColor) {
        bannerTextView.setBackgroundColor(bannerColor);
    }

    public void setExpanderColor(int expanderColor) {
        bannerExpandBar.setBackgroundColor(expanderColor);
    }

    public void setExpanderNotchColor(int expanderNotchColor) {
        bannerExpandNotch.setBackgroundColor(expanderNotchColor);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // cancel also runs the end listener, which sets the panel to GONE, so it must come before
        // unbind; otherwise that callback would find expandedTextContainer already null.
        if (closeAnimator != null) {
            closeAnimator.cancel();
        }
        unbinder.unbind();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @OnClick(R.id.banner_expand_bar)
    public void onBannerExpandClick() {
        // GONE marks the collapsed state. The height is reset to WRAP_CONTENT because a finished
        // collapse leaves it at 0, which would keep the panel invisible even after it is made
        // VISIBLE.
        if (expandedTextContainer.getVisibility() == View.GONE) {
            ViewGroup.LayoutParams params = expandedTextContainer.getLayoutParams();
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            expandedTextContainer.setVisibility(View.VISIBLE);
            openExpander();
        } else {
            // The colors switch back at once, while the height keeps animating for 200 ms.
            hideExpandedBanner();
            closeExpander();
        }
    }

    // while expanded, the bar and notch colors are swapped
    private void openExpander() {
        // The notch color goes to the bar and the bar color goes to the notch, so a blue bar with
        // a white notch becomes a white bar with a blue notch. getArguments must be non-null here,
        // because unlike onCreateView this method does not check it.
        int expanderColor = getArguments().getInt(EXPANDER_NOTCH_COLOR_KEY);

        if (expanderColor != 0) {
            setExpanderColor(expanderColor);
        }

        int expanderNotchColor = getArguments().getInt(EXPANDER_COLOR_KEY);

        if (expanderNotchColor != 0) {
            setExpanderNotchColor(expanderNotchColor);
        }
    }

    private void closeExpander() {
        // Reapplies the colors the same way onCreateView did, which undoes the swap made by
        // openExpander.
        int expanderColor = getArguments().getInt(EXPANDER_COLOR_KEY);

        if (expanderColor != 0) {
            setExpanderColor(expanderColor);
        }

        int expanderNotchColor = getArguments().getInt(EXPANDER_NOTCH_COLOR_KEY);

        if (expanderNotchColor != 0) {
            setExpanderNotchColor(expanderNotchColor);
        }
    }

    public void hideExpandedBanner()
    {
        // The current laid-out height is the starting point; if the panel has not been measured
        // yet, it is 0 and the animation only ends by hiding the panel.
        final int initialHeight = expandedTextContainer.getHeight();

        closeAnimator = ValueAnimator.ofInt(0, initialHeight);
        closeAnimator.addUpdateListener(valueAnimator -> {
            int value = (int) valueAnimator.getAnimatedValue();
            ViewGroup.LayoutParams layoutParams = expandedTextContainer.getLayoutParams();
            // The value counts up from 0 and is subtracted from the start, which gives a falling
            // height: with initialHeight 300, values 0, 150 and 300 give heights 300, 150 and 0.
            layoutParams.height = initialHeight - value;
            expandedTextContainer.requestLayout();
        });

        closeAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Hiding only at the end means a later tap sees GONE and takes the expand branch,
                // which restores the height.
                expandedTextContainer.setVisibility(View.GONE);
            }
        });

        closeAnimator.setDuration(200L);
        closeAnimator.start();
    }
}
