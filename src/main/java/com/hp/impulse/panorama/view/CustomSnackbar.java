/*
 * Builds a transient bottom bar from a custom inflated layout with a title, optional subtext, an
 * optional start icon, and an image or text action. A static factory inflates the layout against
 * the parent and wraps it in a content callback that scales it vertically in and out. The factory
 * also sets the display duration. The fluent setters then look up child views by id on the bar's
 * view and return the same instance for chaining. makeDefault differs from make only in forcing
 * the content height to a fixed dp value, converted to pixels for the screen density.
 */
package com.hp.impulse.panorama.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;

import com.google.android.material.snackbar.BaseTransientBottomBar;
import com.hp.impulse.panorama.R;

public class CustomSnackbar extends BaseTransientBottomBar<CustomSnackbar> {

    /**
     * Supplies the enter and exit animations the base bar runs. The content grows on Y from zero
     * to full size on the way in and shrinks back to zero on the way out.
     */
    private static class ContentViewCallback implements BaseTransientBottomBar.ContentViewCallback {

        private View content;

        ContentViewCallback(View content) {
            this.content = content;
        }

        @Override
        public void animateContentIn(int delay, int duration) {
            // Resets the start scale first, so the animation always begins fully collapsed
            // whatever scale an earlier animation left.
            content.setScaleY(0f);
            // The compat animator starts on its own once configured; the delay and duration both
            // come from the base bar.
            ViewCompat.animate(content).scaleY(1f).setDuration(duration).setStartDelay(delay);
        }

        @Override
        public void animateContentOut(int delay, int duration) {
            content.setScaleY(1f);
            ViewCompat.animate(content).scaleY(0f).setDuration(duration).setStartDelay(delay);
        }
    }

    public enum SnackBarSize {
        SMALL,
        REGULAR
    }

    private static final int SMALL_DP = 30;
    private static final int DEFAULT_DP = 45;

    /**
     * Private, so instances come only from the factories, which always build the content view and
     * its callback together.
     */
    private CustomSnackbar(ViewGroup parent, View content, ContentViewCallback contentViewCallback) {
        super(parent, content, contentViewCallback);
    }

    /**
     * Inflating against the parent without attaching gives the content layout params of the
     * parent's type, while the base bar owns adding the view.
     */
    public static CustomSnackbar make(ViewGroup parent, int duration) {
        View content = LayoutInflater.from(parent.getContext()).inflate(R.layout.snackbar, parent, false);
        final ContentViewCallback contentViewCallback = new ContentViewCallback(content);
        final CustomSnackbar customSnackbar = new CustomSnackbar(parent, content, contentViewCallback);
        customSnackbar.setDuration(duration);
        return customSnackbar;
    }

    /**
     * Example: 45 dp on a 480 dpi screen gives 45 × 480 / 160 = 135 px, truncated to an int for
     * the layout height.
     */
    public static CustomSnackbar makeDefault(ViewGroup parent, int duration) {
        View content = LayoutInflater.from(parent.getContext()).inflate(R.layout.snackbar, parent, false);
        int densityDpi = getDensityDPI(parent.getContext());
        float height = convertDpToPixel(DEFAULT_DP, densityDpi);
        // getLayoutParams is non-null here only because the view was inflated against parent; the
        // height is fixed before the bar is constructed around it.
        content.getLayoutParams().height = (int) height;
        final ContentViewCallback contentViewCallback = new ContentViewCallback(content);
        final CustomSnackbar customSnackbar = new CustomSnackbar(parent, content, contentViewCallback);
        customSnackbar.setDuration(duration);
        return customSnackbar;
    }

    /**
     * Plain title setter; the text color stays as the layout defines it.
     */
    public CustomSnackbar setText(int resourceId) {
        getView().<TextView>findViewById(R.id.snackbar_text).setText(resourceId);
        return this;
    }

    /**
     * color is a color resource id resolved through the view's resources, not a packed ARGB value.
     */
    public CustomSnackbar setText(int resourceId, int color) {
        final TextView textView = getView().findViewById(R.id.snackbar_text);
        textView.setText(resourceId);
        textView.setTextColor(getView().getResources().getColor(color));
        return this;
    }

    /**
     * Same as the resource variant but takes literal text.
     */
    public CustomSnackbar setText(String text, int color) {
        final TextView textView = getView().findViewById(R.id.snackbar_text);
        textView.setText(text);
        textView.setTextColor(getView().getResources().getColor(color));
        return this;
    }

    /**
     * Sets the subtext view to VISIBLE before filling it, so calling either subtext setter is
     * enough to show it whatever its visibility in the layout.
     */
    public CustomSnackbar setSubtext(int resourceId) {
        final TextView textView = getView().findViewById(R.id.snackbar_subtext);
        textView.setVisibility(View.VISIBLE);
        textView.setText(resourceId);
        return this;
    }

    public CustomSnackbar setSubtext(int resourceId, int color) {
        final TextView textView = getView().findViewById(R.id.snackbar_subtext);
        textView.setVisibility(View.VISIBLE);
        textView.setText(resourceId);
        textView.setTextColor(getView().getResources().getColor(color));
        return this;
    }

    /**
     * Either start icon setter makes the icon visible; nothing in this class hides it again.
     */
    public CustomSnackbar setStartIconDrawable(Drawable iconDrawable) {
        ImageView ivStartIcon = getView().findViewById(R.id.iv_start_icon);
        ivStartIcon.setImageDrawable(iconDrawable);
        ivStartIcon.setVisibility(View.VISIBLE);
        return this;
    }

    public CustomSnackbar setStartIconResource(int iconResId) {
        ImageView ivStartIcon = getView().findViewById(R.id.iv_start_icon);
        ivStartIcon.setImageResource(iconResId);
        ivStartIcon.setVisibility(View.VISIBLE);
        return this;
    }

    /**
     * Defaults dismissOnClick to true.
     */
    public CustomSnackbar setAction(int actionImage, final View.OnClickListener onClickListener) {
        return setAction(actionImage, true, onClickListener);
    }

    /**
     * The wrapper runs the caller's listener first and then dismisses if asked. A null listener
     * gives a tap that only dismisses, or does nothing when dismissOnClick is false. Each call
     * replaces the previous listener on the action view.
     */
    public CustomSnackbar setAction(int actionImage, final boolean dismissOnClick, final View.OnClickListener onClickListener) {
        ImageView action = getView().findViewById(R.id.snackbar_action);
        action.setImageResource(actionImage);
        action.setVisibility(View.VISIBLE);
        action.setOnClickListener(v -> {
            if (onClickListener != null) onClickListener.onClick(v);
            if (dismissOnClick) dismiss();
        });
        return this;
    }

    /**
     * Text counterpart of setAction, using the custom text view and dismissing on click by
     * default.
     */
    public CustomSnackbar setActionText(int actionText, final View.OnClickListener onClickListener) {
        return setActionText(actionText, true, onClickListener);
    }

    /**
     * Same click wrapper as setAction: the caller's listener first, then the optional dismiss.
     */
    public CustomSnackbar setActionText(int actionText, final boolean dismissOnClick, final View.OnClickListener onClickListener) {
        HPTextView action = getView().findViewById(R.id.snackbar_action_text);
        action.setText(actionText);
        action.setVisibility(View.VISIBLE);
        action.setOnClickListener(v -> {
            if (onClickListener != null) onClickListener.onClick(v);
            if (dismissOnClick) dismiss();
        });
        return this;
    }

    /**
     * Defaults dismissOnClick to true.
     */
    public CustomSnackbar setActionText(int actionText, int actionTextColor, final View.OnClickListener onClickListener) {
        return setActionText(actionText, actionTextColor, true, onClickListener);
    }

    /**
     * actionTextColor is a color resource id, resolved the same way as in setText.
     */
    public CustomSnackbar setActionText(int actionText, int actionTextColor, final boolean dismissOnClick, final View.OnClickListener onClickListener) {
        HPTextView action = getView().findViewById(R.id.snackbar_action_text);
        action.setText(actionText);
        action.setTextColor(getView().getResources().getColor(actionTextColor));
        action.setVisibility(View.VISIBLE);
        action.setOnClickListener(v -> {
            if (onClickListener != null) onClickListener.onClick(v);
            if (dismissOnClick) dismiss();
        });
        return this;
    }

    /**
     * Sets the background color of the snackbar view.
     *
     * @param color Color resource ID
     */
    public CustomSnackbar setBackgroundColor(int color) {
        getView().setBackgroundColor(ContextCompat.getColor(getContext(), color));
        return this;
    }

    /**
     * Returns the screen density in dots per inch, the input convertDpToPixel expects.
     */
    private static int getDensityDPI(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.densityDpi;
    }

    /**
     * DENSITY_DEFAULT is 160, so the factor is 1 at 160 dpi, 2 at 320 and 3 at 480.
     */
    private static float convertDpToPixel(float dp, int densityDPI) {
        return dp * ((float) densityDPI / DisplayMetrics.DENSITY_DEFAULT);
    }
}
