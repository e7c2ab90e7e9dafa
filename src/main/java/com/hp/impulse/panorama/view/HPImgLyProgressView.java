/*
 * Container in the image editor's UI that inflates a spinner layout into itself. It shows itself
 * only while an export is running and logs export progress as a percentage.
 */
package com.hp.impulse.panorama.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

import com.hp.impulse.panorama.R;
import com.hp.impulse.panorama.util.Log;

import ly.img.android.pesdk.backend.model.state.ProgressState;
import ly.img.android.pesdk.backend.views.abstracts.ImgLyUIRelativeContainer;
import ly.img.android.pesdk.ui.activity.ImgLyActivity;

public class HPImgLyProgressView extends ImgLyUIRelativeContainer {

    public HPImgLyProgressView(Context context) {
        this(context, null);
    }

    public HPImgLyProgressView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HPImgLyProgressView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflates through the editor activity's inflater with this view as root, so the spinner
        // becomes its child.
        ImgLyActivity.getInflater(getContext()).inflate(
                R.layout.imgly_popup_activity_spinner,
                this
        );
    }


    /**
     * Hidden with GONE rather than INVISIBLE, so it takes no layout space between exports.
     */
    protected void onExportStateChanged(ProgressState state) {
        if (state.isExportRunning()) {
            this.setVisibility(VISIBLE);
        } else {
            this.setVisibility(GONE);
        }
    }


    protected void onExportProgressChanged(ProgressState state) {
        if (state.isExportRunning()) {
            // Truncates to one decimal place: progress 0.12345 × 1000 = 123.45, cast to 123,
            // divided by 10 gives 12.3, logged as "12.3%".
            float fCompletePercent = ((int) (state.getExportProgress() * 1000f)) / 10f;
            String sCompletePercent = fCompletePercent + "%";
            Log.d("SPROCKET_LOG", "HPImgLyProgressView:onExportProgressChanged:" + sCompletePercent);
        }
    }
}
