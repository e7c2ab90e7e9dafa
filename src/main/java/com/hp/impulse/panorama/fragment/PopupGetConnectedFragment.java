/*
 * Shows the "get connected" tip popup. newInstance stores the device type's int value in the
 * arguments, and onCreate turns it back into a DeviceType. onCreateView binds the views with
 * ButterKnife, sets the description text and builds the user-guide line from HTML with the guide
 * URL inserted. Link underlines are removed and LinkMovementMethod is set so the link can be
 * tapped.
 */
package com.hp.impulse.panorama.fragment;

import android.os.Bundle;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.hp.impulse.panorama.R;
import com.hp.impulse.panorama.util.Constants;
import com.hp.impulse.panorama.util.FontTextUtil;
import com.hp.impulse.panorama.view.HPTextView;

public class PopupGetConnectedFragment extends Fragment {
    private static final String DEVICE_TYPE = "device_type";

    Constants.DeviceType deviceType;

    @BindView(R.id.tip_connect_txt_title1)
    HPTextView popupUnableToConnectTitle;
    @BindView(R.id.tip_connect_txt_subtitle1)
    HPTextView popupGetConnectedDescription;
    @BindView(R.id.tip_connect_txt_title2)
    HPTextView popupCameraModeTitle;
    @BindView(R.id.tip_connect_txt_subtitle2)
    HPTextView popupUserGuide;

    public static PopupGetConnectedFragment newInstance(Constants.DeviceType deviceType) {
        PopupGetConnectedFragment fragment = new PopupGetConnectedFragment();
        Bundle args = new Bundle();
        args.putInt(DEVICE_TYPE, deviceType.getValue());
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // deviceType stays null when the fragment was created without arguments rather than
            // through newInstance.
            deviceType = Constants.DeviceType.fromInt(getArguments().getInt(DEVICE_TYPE));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_popup_get_connected, container, false);
        ButterKnife.bind(this, rootView);

        String textInHtmlFormat200 = getString(R.string.tooltip_see_sprocket_500, getString(R.string.user_guide_500_url));
        popupGetConnectedDescription.setText(getText(R.string.tooltip_get_connected_sprocket_200));

        String modifiedString = textInHtmlFormat200;

        // The cast requires FontTextUtil.fromHtml to return a Spannable; removeUnderlineFromLinks
        // then edits its link spans.
        Spannable modifiedStringWithLink = (Spannable) FontTextUtil.fromHtml(modifiedString);
        FontTextUtil.removeUnderlineFromLinks(modifiedStringWithLink);
        popupUserGuide.setText(modifiedStringWithLink);
        // Without a movement method the link spans render but do not react to taps.
        popupUserGuide.setMovementMethod(LinkMovementMethod.getInstance());
        return rootView;
    }
}
