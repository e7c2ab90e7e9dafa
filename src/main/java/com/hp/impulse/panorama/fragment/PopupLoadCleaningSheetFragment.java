/*
 * Shows a popup panel with the cleaning-sheet instruction. newInstance packs the device type into
 * the fragment arguments as an int, and onCreate turns it back into a DeviceType. onCreateView
 * inflates the layout, binds the three views with ButterKnife and sets the body text from a fixed
 * string resource.
 */
package com.hp.impulse.panorama.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.hp.impulse.panorama.R;
import com.hp.impulse.panorama.util.Constants;
import com.hp.impulse.panorama.view.HPTextView;

public class PopupLoadCleaningSheetFragment extends Fragment {
    private static final String DEVICE_TYPE = "device_type";

    @BindView(R.id.tip_load_img_paper)
    ImageView popupPaperImage;
    @BindView(R.id.tip_load_txt_body)
    HPTextView popupPaperDescription;
    @BindView(R.id.tip_load_txt_tip)
    HPTextView popupPaperTip;
    Constants.DeviceType deviceType;

    /**
     * Stores the type as its int value so it fits in a Bundle; passing a null deviceType throws a
     * NullPointerException at getValue.
     */
    public static PopupLoadCleaningSheetFragment newInstance(Constants.DeviceType deviceType) {
        PopupLoadCleaningSheetFragment fragment = new PopupLoadCleaningSheetFragment();
        Bundle args = new Bundle();
        args.putInt(DEVICE_TYPE, deviceType.getValue());
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Converts the stored int back through fromInt; when the fragment was built without
            // arguments, deviceType stays null.
            deviceType = Constants.DeviceType.fromInt(getArguments().getInt(DEVICE_TYPE));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_pop_up_load_cleaning_sheet, container, false);
        // Binding must run before the body view is touched, because popupPaperDescription stays
        // null until ButterKnife fills it from rootView.
        ButterKnife.bind(this, rootView);

        popupPaperDescription.setText(R.string.use_the_cleaning_sheet_before_loading_any_paper_if_streaks_appear_on_your_prints);

        return rootView;
    }
}
