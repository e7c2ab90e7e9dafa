/*
 * Shows a screen of technical information texts whose layout text acts as a format pattern.
 * onCreateView binds the views and URL strings with ButterKnife, places each URL into its text,
 * renders the result as HTML and makes the links clickable. It also saves the action bar's current
 * title, so that onResume can set this screen's own title and onStop and onDestroy can put the
 * saved one back. onResume also reports the screen name to MetricsManager.
 */
package com.hp.impulse.panorama.fragment;

import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;

import com.hp.impulse.panorama.R;
import com.hp.impulse.panorama.presenter.manager.metrics.MetricsManager;
import com.hp.impulse.panorama.util.FontTextUtil;

public class TechnicalInformationFragment extends Fragment {
    /**
     * Name sent to MetricsManager each time the screen resumes.
     */
    private final static String TECHNICAL_INFO_SCREEN_NAME = "Technical Information";

    @BindView(R.id.safety_content) TextView safetyContent;
    @BindView(R.id.chemical_content) TextView chemicalContent;
    @BindView(R.id.california_content) TextView californiaContent;
    @BindView(R.id.recycling_content) TextView recyclingContent;
    @BindView(R.id.worldwide_content) TextView worldwideContent;

    @BindString(R.string.safety_data_url)String safetyUrl;
    @BindString(R.string.chemical_substances_url)String chemicalUrl;
    @BindString(R.string.california_battery_url)String californiaUrl;
    @BindString(R.string.recycling_program_url)String recyclingUrl;
    @BindString(R.string.worldwide_url)String worldwideUrl;

    private AppCompatActivity activity;
    private ActionBar actionBar;
    /**
     * Captured once in onCreateView; the cast requires the title to be a String or null.
     */
    private String lastTitle;

    @SuppressWarnings("ConstantConditions")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_technical_information, container, false);
        // Binding must come before the two helpers below, which read the bound views and URLs.
        ButterKnife.bind(this, root);

        activity = ((AppCompatActivity) getActivity());
        actionBar = activity.getSupportActionBar();
        // Read before onResume sets this screen's title, so it holds the previous screen's title.
        lastTitle = (String) actionBar.getTitle();

        applyHtmlLinksOnTextViewsContent();
        enableLinksOnTextViews();

        return root;
    }

    private void applyHtmlLinksOnTextViewsContent() {
        // Each view's layout text is the format pattern, so a text like <a href="%s">data
        // sheet</a> becomes a link to safetyUrl once fromHtml parses it.
        safetyContent.setText(FontTextUtil.fromHtml(String.format(safetyContent.getText().toString(), safetyUrl)));
        chemicalContent.setText(FontTextUtil.fromHtml(String.format(chemicalContent.getText().toString(), chemicalUrl)));
        californiaContent.setText(FontTextUtil.fromHtml(String.format(californiaContent.getText().toString(), californiaUrl)));
        recyclingContent.setText(FontTextUtil.fromHtml(String.format(recyclingContent.getText().toString(), recyclingUrl)));
        worldwideContent.setText(FontTextUtil.fromHtml(String.format(worldwideContent.getText().toString(), worldwideUrl)));
    }

    private void enableLinksOnTextViews() {
        // Without LinkMovementMethod the HTML links would render but would not respond to taps.
        safetyContent.setMovementMethod(LinkMovementMethod.getInstance());
        chemicalContent.setMovementMethod(LinkMovementMethod.getInstance());
        californiaContent.setMovementMethod(LinkMovementMethod.getInstance());
        recyclingContent.setMovementMethod(LinkMovementMethod.getInstance());
        worldwideContent.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Set on every resume, so returning from another screen shows this title again.
        actionBar.setTitle(R.string.tech_info_label);
        MetricsManager.getInstance(getActivity()).changeScreen(TECHNICAL_INFO_SCREEN_NAME);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Restored on both stop and destroy, so the earlier title comes back whether the fragment
        // is only stopped or torn down.
        actionBar.setTitle(lastTitle);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        actionBar.setTitle(lastTitle);
    }
}
