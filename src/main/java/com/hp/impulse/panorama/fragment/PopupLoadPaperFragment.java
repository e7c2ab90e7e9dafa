/*
 * Shows the load-paper popup and turns part of its tip text into a tappable link. The factory
 * stores the device type as an int in the arguments, and onCreate restores it. onCreateView
 * inflates and binds the views and wraps a fixed string resource in a SpannableString. It then
 * attaches a ClickableSpan that opens a web page and puts the result in the body view, where
 * LinkMovementMethod lets the span react to taps.
 */
package com.hp.impulse.panorama.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.hp.impulse.panorama.R;
import com.hp.impulse.panorama.util.Constants;
import com.hp.impulse.panorama.view.HPTextView;

public class PopupLoadPaperFragment extends Fragment {
    private static final String DEVICE_TYPE = "device_type";

    @BindView(R.id.tip_load_img_paper)
    ImageView popupPaperImage;
    @BindView(R.id.tip_load_txt_body)
    HPTextView popupPaperDescription;
    @BindView(R.id.tip_load_txt_tip)
    HPTextView popupPaperTip;
    Constants.DeviceType deviceType;

    public static PopupLoadPaperFragment newInstance(Constants.DeviceType deviceType) {
        PopupLoadPaperFragment fragment = new PopupLoadPaperFragment();
        Bundle args = new Bundle();
        args.putInt(DEVICE_TYPE, deviceType.getValue());
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            deviceType = Constants.DeviceType.fromInt(getArguments().getInt(DEVICE_TYPE));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_popup_load_paper, container, false);
        ButterKnife.bind(this, rootView);

        // requireActivity throws IllegalStateException when the fragment has no host activity.
        String paperTip = requireActivity().getString(R.string.paper_tip_500s);

        SpannableString spannableTip = new SpannableString(paperTip);
        ClickableSpan findPaper = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                // Opens the page with ACTION_VIEW and leaves the choice of app to the system;
                // startActivity throws ActivityNotFoundException if no app can handle it.
                Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://store.example/products/photo-paper-roll"));
                startActivity(myIntent);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                // Styles only the linked characters: it drops the underline and uses the light
                // blue color, and getContext is read again each time the span is redrawn.
                ds.setUnderlineText(false);
                ds.setColor(getContext().getColor(R.color.hp_light_blue));
            }

        };
        // The span covers characters 195 through 232 of the resolved string, counted in UTF-16
        // units. The offsets are fixed, so every translation of the string needs the link words in
        // that range, and a string shorter than 233 characters makes setSpan throw
        // IndexOutOfBoundsException.
        spannableTip.setSpan(findPaper,195,233,  Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        popupPaperDescription.setText(spannableTip);
        // Without LinkMovementMethod the TextView does not pass taps on to the ClickableSpan, so
        // the link would not respond.
        popupPaperDescription.setMovementMethod(LinkMovementMethod.getInstance());
        return rootView;
    }
}
