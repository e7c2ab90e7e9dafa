/*
 * Shows one tip title in an HPTextView, taking a string resource id from the "text" argument when
 * there is one and letting setText change it later.
 */
package com.hp.impulse.panorama.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.hp.impulse.panorama.R;
import com.hp.impulse.panorama.view.HPTextView;

public class TipFragment extends Fragment {

    private HPTextView textView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_tip, container, false);
        textView = (HPTextView) view.findViewById(R.id.tv_tip_title);

        Bundle bundle = getArguments();

        if (bundle != null && bundle.containsKey("text")) {
            // The value is used as a string resource id; without the key the text from the layout
            // stays.
            textView.setText(bundle.getInt("text"));
        }

        return view;
    }

    /**
     * Calls made before onCreateView has set textView are ignored.
     */
    public void setText(Integer text) {
        if (textView != null) {
            this.textView.setText(text);
        }
    }
}
