// Stand-in for the PhotoEditor SDK (ly.img.android, not served by any registry): shows a view for a fade and hides it when it ends transparent.
package ly.img.android.pesdk.ui.utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

public class SetVisibilityAfterAnimation extends AnimatorListenerAdapter {
    private final View view;

    public SetVisibilityAfterAnimation(View view) {
        this.view = view;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        view.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // INVISIBLE keeps the view's height, which the next slide-in animation starts from.
        view.setVisibility(view.getAlpha() == 0f ? View.INVISIBLE : View.VISIBLE);
    }
}
