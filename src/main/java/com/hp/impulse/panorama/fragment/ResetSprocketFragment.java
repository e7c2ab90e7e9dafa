/*
 * Screen that tells the user how to reset their printer, choosing text and picture from the device
 * type stored by StoreUtil. The layout is filled in onCreateView right after binding. The toolbar
 * back button is hooked up once the activity exists. Each onResume reports a screen name to
 * MetricsManager, chosen from the same device type. Both switches read the stored type again each
 * time, so a change of type shows on the next view creation or resume.
 */
package com.hp.impulse.panorama.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import butterknife.BindInt;
import butterknife.BindView;
import butterknife.ButterKnife;

import com.hp.impulse.panorama.R;
import com.hp.impulse.panorama.presenter.manager.metrics.MetricsManager;
import com.hp.impulse.panorama.util.Constants;
import com.hp.impulse.panorama.util.StoreUtil;

public class ResetSprocketFragment extends Fragment {
    @BindView(R.id.image_reset_printer)
    ImageView imageResetPrinter;
    @BindView(R.id.reset_sprocket_printer_content)
    TextView resetSprocketContent;
    /**
     * Read from resources at bind time, together with the views.
     */
    @BindInt(R.integer.reset_sprocket_toolbar_text_size)
    int resetSprocketTextSize;

    ImageView backIV;

    public static ResetSprocketFragment newInstance() {
        return new ResetSprocketFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_reset_sprocket, container, false);

        ButterKnife.bind(this, view);
        buildLayout();

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The host must be an AppCompatActivity, or this cast throws ClassCastException.
        AppCompatActivity mainActivity = (AppCompatActivity) getActivity();
        initializeToolbar(mainActivity);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Report screen names
        String screenName = "";
        // A type with no case below leaves screenName empty, and the check after the switch then
        // skips the metrics report.
        Constants.DeviceType deviceType = StoreUtil.getSelectedDeviceType(getContext());
        switch (deviceType) {
            case SPROCKET:
                screenName = "Reset Sprocket Printer";
                break;

            case SPROCKET_PLUS:
                screenName = "Reset Sprocket Plus";
                break;

            case SPROCKET_200:
                screenName = "Reset Sprocket 200";
                break;

            case SPROCKET_400:
                screenName = "Reset Sprocket 3x4";
                break;

            case SPROCKET_2_IN_1:
                screenName = "Reset Sprocket 2-in-1";
                break;

            case SPROCKET_STUDIO:
                screenName = "Reset Sprocket Studio";
                break;

            case SPROCKET_SELECT:
                screenName = "Reset Sprocket Select";
                break;

            case SPROCKET_500:
                screenName = "Reset Sprocket Panorama";
                break;
        }
        if (!screenName.equals("")) {
            MetricsManager.getInstance(getActivity()).changeScreen(screenName);
        }
    }

    private void buildLayout() {
        Constants.DeviceType deviceType = StoreUtil.getSelectedDeviceType(getContext());

        // Types with no case here, SPROCKET_SELECT among them, keep whatever text and image the
        // layout defines.
        switch (deviceType) {
            case SPROCKET:
                resetSprocketContent.setText(R.string.reset_sprocket_content);
                imageResetPrinter.setImageResource(R.drawable.reset_sprocket);
                break;

            case SPROCKET_PLUS:
                resetSprocketContent.setText(R.string.reset_sprocket_plus_content);
                imageResetPrinter.setImageResource(R.drawable.reset_plus);
                break;

            case SPROCKET_200:
                // Joins two strings with a blank line between them: first paragraph, an empty
                // line, then the second. SPROCKET_400 and SPROCKET_STUDIO reuse this model's
                // second paragraph.
                String content = String.format("%s\n\n%s",
                        getResources().getString(R.string.reset_sprocket_200_content),
                        getResources().getString(R.string.reset_sprocket_200_content_2));
                resetSprocketContent.setText(content);
                imageResetPrinter.setImageResource(R.drawable.reset_200);
                break;

            case SPROCKET_400:
                // content was declared in the SPROCKET_200 case. All cases share one switch scope,
                // so it is only reassigned here.
                content =
                        String.format("%s\n\n%s", getResources().getString(R.string.reset_sprocket_400_content),
                                getResources().getString(R.string.reset_sprocket_200_content_2));
                resetSprocketContent.setText(content);
                imageResetPrinter.setImageResource(R.drawable.reset_400);
                break;

            case SPROCKET_2_IN_1:
                resetSprocketContent.setText(R.string.reset_sprocket_2_in_1_content);
                imageResetPrinter.setImageResource(R.drawable.reset_2_in_1);
                break;

            case SPROCKET_STUDIO:
                content = String.format("%s\n\n%s",
                        getResources().getString(R.string.reset_sprocket_studio_content),
                        getResources().getString(R.string.reset_sprocket_200_content_2));
                resetSprocketContent.setText(content);
                imageResetPrinter.setImageResource(R.drawable.sprocket_studio_reset);
                break;

            case SPROCKET_500:
                resetSprocketContent.setText(R.string.if_you_have);
                imageResetPrinter.setImageResource(R.drawable.sprocket_500_plus_reset);
                break;
        }
    }

    private void initializeToolbar(AppCompatActivity activity) {
        // backIV belongs to the activity's layout, not the fragment's, so it is looked up through
        // the activity; if that id is absent, the next line throws.
        backIV = activity.findViewById(R.id.backIV);
        backIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A back tap runs the activity's own back handling.
                activity.onBackPressed();
            }
        });
    }

    private void enableNavigationFlow(ActionBar actionBar) {
        // Does nothing when there is no ActionBar.
        if (actionBar != null) {
            // Show up icon
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }
}
