package com.hp.impulse.panorama.activity;

import android.content.Intent;
import android.os.Bundle;

import com.hp.impulselib.SprocketService;

/**
 * Finishes as soon as the service connects, setting a result from the "action" extra.
 */
public class ShareRedirectActivity extends BaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This Activity should only be used for redirection. Use onSprocketServiceConnected to finish immediately
    }

    @Override
    public void onSprocketServiceConnected (SprocketService sprocketService)
    {
        Intent intent = getIntent();

        if (intent.hasExtra("action")) {
            String action = intent.getExtras().getString("action");

            // Any other action keeps the default result, RESULT_CANCELED.
            if (action.equals("gsf_share_action")) {
                setResult(PreviewActivity.GSF_SHARE_RESULT);
            } else if (action.equals("save_gallery_action")) {
                setResult(PreviewActivity.DOWNLOAD_IMAGE_RESULT);
            }
        }

        finish();
    }
}
