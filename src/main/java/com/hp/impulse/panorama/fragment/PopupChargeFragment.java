/*
 * Inflates the charging tip layout and binds its image view; it holds no other state or logic.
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

/**
 * Tip popup for charging the printer. Its picture and text come from the layout.
 */
public class PopupChargeFragment extends Fragment {

    /**
     * Set by ButterKnife.bind in onCreateView and null before that call.
     */
    @BindView(R.id.tip_img_charge)
    ImageView popupChargeImage;

    public static PopupChargeFragment newInstance() {
        return new PopupChargeFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_popup_charge, container, false);
        // Binding must follow inflation, because it looks the image up inside rootView.
        ButterKnife.bind(this, rootView);
        return rootView;
    }
}
