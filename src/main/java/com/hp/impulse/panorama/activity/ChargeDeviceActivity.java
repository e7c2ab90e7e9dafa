/*
 * Shows a full-screen animation, loaded with Glide from a raw GIF resource, with a back icon that
 * leaves through onBackPressed and its slide transition. Disk and memory caching are both turned
 * off for the GIF, so it is decoded again on each visit.
 */
package com.hp.impulse.panorama.activity;

import android.os.Bundle;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.hp.impulse.panorama.R;

public class ChargeDeviceActivity extends BaseActivity {
    ImageView tvDone;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_charge_device);
        tvDone=findViewById(R.id.backIV);
        AppCompatImageView gifImageView = findViewById(R.id.gifImageView);
        Glide.with(this).asGif().load(R.raw.gif_power_on_device).apply(
                RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE)).skipMemoryCache(true)
                .listener(new RequestListener<GifDrawable>() {
                    // Returning false lets Glide carry on with its normal failure handling for the
                    // target.
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<GifDrawable> target, boolean isFirstResource) {
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(GifDrawable resource, Object model, Target<GifDrawable> target, DataSource dataSource, boolean isFirstResource) {
                        // A loop count of 0 defers to the loop count stored in the GIF; returning
                        // false lets Glide then place the drawable into the view.
                        resource.setLoopCount(0);
                        return false;
                    }
                }).into(gifImageView);
        tvDone.setOnClickListener(v -> onBackPressed());
        // Hides the status bar while this screen is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after super.onBackPressed so the exit animation applies to the finishing activity.
        overrideFinishTransitionWithSlideAnimation();
    }
}
