/*
 * Shows an explanatory screen inside the supply bundle flow. onCreate reports the screen name to
 * MetricsManager, and onCreateView inflates the layout and has ButterKnife wire the two click
 * handlers. Each handler logs its own metrics event. The back handler then delegates to the
 * activity's back navigation, and the help handler calls the inherited redirectNeedHelp.
 */
package com.hp.impulse.panorama.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.hp.impulse.panorama.R;
import com.hp.impulse.panorama.interfaces.SupplyBundleFragment;
import com.hp.impulse.panorama.presenter.manager.metrics.MetricsManager;

public class HowItWorksFragment extends SupplyBundleFragment {


    public HowItWorksFragment() {
    }

    public static HowItWorksFragment newInstance() {
        HowItWorksFragment fragment = new HowItWorksFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The screen name is reported on every creation, so a recreated fragment reports it again.
        MetricsManager.getInstance(getContext()).changeScreen("Bundle How it Works");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_how_it_works, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @OnClick(R.id.backButton)
    public void onBackClick(View v) {
        MetricsManager.getInstance(getContext()).sendEventBackHowItWorksBundle();
        // Goes back through the host activity rather than popping the fragment directly, so the
        // activity's own back handling decides where the user lands.
        getActivity().onBackPressed();
    }

    @OnClick(R.id.need_help_link)
    public void linkNeedHelp() {
        MetricsManager.getInstance(getContext()).sendEventNeedHelpBundle();
        redirectNeedHelp();
    }
}
