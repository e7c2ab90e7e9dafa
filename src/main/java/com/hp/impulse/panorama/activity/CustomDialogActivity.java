/*
 * Hosts the dialog fragment taken from CustomDialogFragment.dialogs, shown over an otherwise empty
 * screen, and closes itself once no dialog is showing.
 */
package com.hp.impulse.panorama.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.hp.impulse.panorama.R;
import com.hp.impulse.panorama.fragment.CustomDialogFragment;

public class CustomDialogActivity extends AppCompatActivity {

    private CustomDialogFragment dialog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom_dialog);

        // An exception from pop, such as when nothing is queued, is logged and leaves dialog null.
        try {
            dialog = CustomDialogFragment.dialogs.pop();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (dialog != null) {
            dialog.show(getSupportFragmentManager());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs after onCreate and on each later return, so the activity finishes when nothing was
        // popped or the dialog has closed.
        if (this.dialog == null || !this.dialog.isShowing()) {
            finish();
        }
    }
}
