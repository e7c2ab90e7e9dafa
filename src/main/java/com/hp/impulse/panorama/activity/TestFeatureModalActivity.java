/*
 * Lets a tester compose and preview a feature modal for one fixed key string. The title, message,
 * page count and three switches from the form are applied to the default modal builder for that
 * key, and the result is shown as a dialog. The dismiss listener and the reset button both write
 * state back under that same key.
 */
package com.hp.impulse.panorama.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Switch;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.hp.impulse.panorama.R;
import com.hp.impulse.panorama.fragment.CustomDialogFragment;
import com.hp.impulse.panorama.util.FeatureModalUtil;

public class TestFeatureModalActivity  extends BaseActivity  {

    // ****************************************************************************************************
    // State
    // ****************************************************************************************************
    @BindView(R.id.show) public Button buttonShow;
    @BindView(R.id.title) public EditText textTitle;
    @BindView(R.id.message) public EditText textMessage;
    @BindView(R.id.pages) public Spinner spinnerPages;
    @BindView(R.id.icon) public Switch switchIcon;
    @BindView(R.id.close) public Switch switchClose;
    @BindView(R.id.vertical) public Switch switchVertical;

    // ****************************************************************************************************
    // State/Lifetime
    // ****************************************************************************************************
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_feature_modal);
        ButterKnife.bind(this);

        // Spinner position p means p + 1 pages, so these labels match the count that showModal
        // builds. Selecting index 1 starts the form at two pages.
        String[] items = new String[] { "1", "2", "3", "4", "5" };
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, items);
        spinnerPages.setAdapter(adapter);
        spinnerPages.setSelection(1);
    }

    // ****************************************************************************************************
    // Events
    // ****************************************************************************************************
    @OnClick(R.id.show)
    public void showModal() {
        // Get defaults
        CustomDialogFragment.Builder builder = FeatureModalUtil.getDefaultBuilder("TestFeatureModalActivity", null);
        // A null default builder means no modal is available for this key. A single-button dialog
        // with the stored message is shown instead, and none of the form settings are applied.
        if (builder == null) {
            new CustomDialogFragment
                    .Builder()
                    .setMessage(R.string.don_t_show_again_was)
                    .setPositiveButton("Ok", null)
                    .build()
                    .show(this.getSupportFragmentManager());
            return;
        }

        // Apply user settings
        String r = null;
        String s = null;
        builder
                .setIsVertical(this.switchVertical.isChecked())
                .setCloseButton(this.switchClose.isChecked())
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Resets the shown state for the same key whenever the dialog closes.
                FeatureModalUtil.setModalShown("TestFeatureModalActivity", false);
            }
        });
        int pages = this.spinnerPages.getSelectedItemPosition() + 1;
        // Each page repeats the input one more time than the page before it. With title "Hi",
        // message "Ok" and 2 pages, page 0 gets "Hi" and "Ok", and page 1 gets "HiHi" and
        // "Ok\nOk", since every %1$s in the pattern takes the same argument.
        for (int page = 0; page < pages; page++) {
            r = "%1$s";
            s = "%1$s";
            for (int i=1; i<=page; i++) {
                r += "%1$s";
                s += "\n%1$s";
            }
            // Every page gets the same image under its message; the title icon is added only while
            // the icon switch is on.
            builder
                    .setTitle(page, String.format(r, this.textTitle.getText()))
                    .setMessage(page, String.format(s, this.textMessage.getText()))
                    .setMessageImage(page, R.drawable.collage_example);
            if (this.switchIcon.isChecked()) {
                builder.setTitleImage(page, R.drawable.ic_collage);
            }
        }

        // Show dialog
        builder.build().show(getSupportFragmentManager());
    }

    @OnClick(R.id.reset)
    public void resetModal() {
        // Uses the same key string as showModal, so this affects the builder that showModal asks
        // for.
        FeatureModalUtil.setDontShowAgain("TestFeatureModalActivity", false, this);
    }

}
