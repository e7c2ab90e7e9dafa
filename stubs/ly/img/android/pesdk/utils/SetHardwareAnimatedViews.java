// Stand-in for the PhotoEditor SDK (ly.img.android, not served by any registry): hardware layers for the time of an animation.
package ly.img.android.pesdk.utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

public class SetHardwareAnimatedViews extends AnimatorListenerAdapter {
    private final View[] views;

    public SetHardwareAnimatedViews(View... views) {
        this.views = views;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        setLayerType(View.LAYER_TYPE_HARDWARE);
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        setLayerType(View.LAYER_TYPE_NONE);
    }

    private void setLayerType(int type) {
        for (View view : views) {
            view.setLayerType(type, null);
        }
    }
}
