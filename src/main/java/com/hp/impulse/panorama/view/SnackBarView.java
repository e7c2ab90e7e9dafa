/*
 * Builds a message banner that slides up from the bottom of a parent ViewGroup. One of three
 * static factories inflates a layout into a new instance bound to that parent. Chained setters
 * fill in the text, subtext, icons, action and colours, and each returns the same instance. show()
 * attaches the instance to the parent and, after the inflated view has been laid out, slides it up
 * over 250 ms. dismiss() slides it back down and detaches it when the animation ends; the
 * dismissing flag stays true for that whole time. Each setter assumes the inflated layout contains
 * the view id it looks up.
 */
package com.hp.impulse.panorama.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.interpolator.view.animation.FastOutSlowInInterpolator;

import com.hp.impulse.panorama.R;
import com.hp.impulse.panorama.util.FontTextUtil;

import pl.droidsonroids.gif.GifImageView;

/**
 * The wrapper FrameLayout is what gets added to and removed from the parent, while the inflated
 * child held in view is what animates, takes the background colour and holds every looked-up
 * widget.
 */
public class SnackBarView extends FrameLayout{

    /**
     * setSeverity maps each value to a background and a text colour. CRITICAL_ALERT and ALERT also
     * show a start icon.
     */
    public enum Severity { CRITICAL_ALERT, ALERT, DEFAULT, EXPANDABLE, CONNECTIVITY, NORMAL }
    private static final int HIGH_DP=45;

    /**
     * The view.
     */
    private View view;

    /**
     * The parent view.
     */
    private ViewGroup parentView;

    /**
     * Set to true by dismiss() and cleared by the end listener in animateViewOut, so it is true
     * only while the slide-out runs, unless setDismissing changes it.
     */
    private boolean dismissing = false;

    /**
     * Reachable only through the static factories, which add and store the inflated content before
     * returning, so view is set on every instance callers receive.
     */
    private SnackBarView(Context context, ViewGroup parentView) {
        super(context);
        this.parentView = parentView;
    }

    public View getView() {
        return view;
    }

    private void setView(View view) {
        this.view = view;
    }

    public String getText(){
        return ((TextView) getView().findViewById(R.id.snackbar_text)).getText().toString();
    }

    public SnackBarView show(){
        try {
            // Removing first lets show() be called again on an attached instance; addView throws
            // IllegalStateException for a child that already has a parent.
            parentView.removeView(this);
            parentView.addView(SnackBarView.this);
            // Before layout the view's height is zero, so the slide-in waits for the first global
            // layout to get a real height. The listener removes itself so the animation runs once
            // per show().
            this.getView().getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    SnackBarView.this.getView().getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    animateViewIn(SnackBarView.this.getView());
                }
            });

        } catch (Exception e) {
            // Failures are only printed, and the instance is still returned so call chains keep
            // working.
            e.printStackTrace();
        }
        return SnackBarView.this;
    }

    public ViewGroup getParentView() {
        return parentView;
    }

    public void dismiss(){
        dismissing = true;
        animateViewOut(this.getView());

    }

    /**
     * Moving the view down by its full height before the animator starts avoids a frame at the
     * final position. For a 120 px view the translation goes from 120 to 0 over 250 ms.
     */
    void animateViewIn(final View view) {
        final int height = view.getHeight();

        view.setTranslationY(height);

        final ValueAnimator animator = new ValueAnimator();
        animator.setIntValues(height, 0);
        animator.setInterpolator(new FastOutSlowInInterpolator());
        animator.setDuration(250);
        animator.addUpdateListener(valueAnimator -> {
            final Integer value = (Integer) valueAnimator.getAnimatedValue();

            view.setTranslationY(value);
        });
        animator.start();
    }

    /**
     * Mirrors the slide-in, going from 0 to the view's height. Only when the animation ends is the
     * wrapper removed from the parent and dismissing cleared.
     */
    private void animateViewOut(final View view) {
        final ValueAnimator animator = new ValueAnimator();
        animator.setIntValues(0, view.getHeight());
        animator.setInterpolator(new FastOutSlowInInterpolator());
        animator.setDuration(250);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(final Animator animation) {
                parentView.removeView(SnackBarView.this);
                dismissing = false;
            }

            @Override
            public void onAnimationStart(final Animator animation) {
            }
        });
        animator.addUpdateListener(valueAnimator -> {
            final Integer value = (Integer) valueAnimator.getAnimatedValue();

            view.setTranslationY(value);
        });
        animator.start();
    }

    /**
     * Passing the parent with attachToRoot false lets the layout's params be resolved against it,
     * while the view itself goes into the wrapper rather than the parent.
     */
    public static SnackBarView make(ViewGroup parentView){

        View view = LayoutInflater.from(parentView.getContext()).inflate(R.layout.view_snackbar, parentView, false);
        SnackBarView snackBarView = new SnackBarView(parentView.getContext(), parentView);

        snackBarView.addView(view);
        snackBarView.setView(view);

        return snackBarView;

    }

    public SnackBarView setText(final int stringId) {
        ((TextView) getView().findViewById(R.id.snackbar_text)).setText(stringId);
        return SnackBarView.this;
    }

    /**
     * colorId is a colour resource id, resolved through Resources.getColor before it is applied.
     */
    public SnackBarView setText(final int stringId, final int colorId) {
        TextView textView = (TextView) getView().findViewById(R.id.snackbar_text);
        textView.setText(stringId);
        textView.setTextColor(getView().getResources().getColor(colorId));
        return SnackBarView.this;
    }

    public SnackBarView setText(final String string) {
        ((TextView) getView().findViewById(R.id.snackbar_text)).setText(string);
        return SnackBarView.this;
    }

    /**
     * Each subtext setter also makes the subtext view visible.
     */
    public SnackBarView setSubtext(final int stringId) {
        TextView textView = ((TextView) getView().findViewById(R.id.snackbar_subtext));
        textView.setVisibility(View.VISIBLE);
        textView.setText(stringId);
        return SnackBarView.this;
    }

    public SnackBarView setSubtext(final String string) {
        TextView textView = ((TextView) getView().findViewById(R.id.snackbar_subtext));
        textView.setVisibility(View.VISIBLE);
        textView.setText(string);
        return SnackBarView.this;
    }

    public SnackBarView setSubtext(final int stringId, final int colorId) {
        TextView textView = ((TextView) getView().findViewById(R.id.snackbar_subtext));
        textView.setVisibility(View.VISIBLE);
        textView.setText(stringId);
        textView.setTextColor(getView().getResources().getColor(colorId));
        return SnackBarView.this;
    }

    /**
     * The start icon becomes visible only once a drawable is set here, by setStartIconResource, or
     * by setSeverity for the two alert levels.
     */
    public SnackBarView setStartIconDrawable(final Drawable drawable) {
        ImageView imageView = ((ImageView) getView().findViewById(R.id.iv_start_icon));
        imageView.setImageDrawable(drawable);
        imageView.setVisibility(View.VISIBLE);
        return SnackBarView.this;
    }

    public SnackBarView setStartIconResource(final int drawableId) {
        ImageView imageView = ((ImageView) getView().findViewById(R.id.iv_start_icon));
        imageView.setImageResource(drawableId);
        imageView.setVisibility(View.VISIBLE);
        return SnackBarView.this;
    }

    public SnackBarView setAction(final int imageResource, OnClickListener listener) {
        return setAction(imageResource, true, listener);
    }

    /**
     * The click handler checks the listener at tap time, so a null listener makes a tap do
     * nothing.
     */
    public SnackBarView setAction(final int imageResource, boolean show , OnClickListener listener) {
        ImageView action = ((ImageView) getView().findViewById(R.id.snackbar_action));
        action.setImageResource(imageResource);
        action.setVisibility(View.VISIBLE);
        action.setOnClickListener(v -> {
            if (listener != null) {
                listener.onClick(v);
            }
        });

        return SnackBarView.this;
    }

    public SnackBarView setActionText(final int text, OnClickListener listener) {
        return setActionText(text, true, listener);
    }
    /**
     * Like setAction, but it shows a text label in the snackbar_action_text view instead of an
     * image.
     */
    public SnackBarView setActionText(final int text, boolean show , OnClickListener listener) {
        HPTextView action = ((HPTextView) getView().findViewById(R.id.snackbar_action_text));
        action.setText(text);
        action.setVisibility(View.VISIBLE);

        action.setOnClickListener(v -> {
            if (listener != null) {
                listener.onClick(v);
            }
        });

        return SnackBarView.this;
    }


    public SnackBarView setActionText(final int text, final int color, OnClickListener listener) {
        return setActionText(text,color, true, listener);
    }

    public SnackBarView setActionText(final int text, final int color, boolean shouldShow, OnClickListener listener) {
        HPTextView action = ((HPTextView) getView().findViewById(R.id.snackbar_action_text));
        action.setText(text);
        action.setTextColor(getView().getResources().getColor(color));
        action.setVisibility(View.VISIBLE);

        action.setOnClickListener(v -> {
            if (listener != null) {
                listener.onClick(v);
            }
        });

        return SnackBarView.this;
    }

    /**
     * textColor starts as technicalInfoBackgroundColor and keeps that value for CRITICAL_ALERT and
     * ALERT, which set no text colour. ALERT, for example, gives alert_snackbar_background,
     * warning_icon as the start icon and text in technicalInfoBackgroundColor.
     */
    public SnackBarView setSeverity(Severity severity) {
        int background;
        int textColor = R.color.technicalInfoBackgroundColor;

        switch (severity) {
            case DEFAULT:
                background = R.color.preview_snackbar_grey;
                textColor = R.color.dark_grey;
                break;
            case CRITICAL_ALERT:
                background = R.color.critical_alert_snackbar_background;
                this.setStartIconResource(R.drawable.critical_warning_icon);
                break;
            case ALERT:
                background = R.color.alert_snackbar_background;
                this.setStartIconResource(R.drawable.warning_icon);
                break;
            case EXPANDABLE:
                background = R.color.preview_banner;
                textColor = R.color.dark_grey;
                break;
            case CONNECTIVITY:
                background = R.color.light_green;
                textColor = R.color.dark_grey;
                break;
            case NORMAL:
                background = R.color.preview_snackbar_blue;
                textColor = R.color.white;
                break;
            // Only reached by a constant without a case above. Each of the six current values has
            // one, and this branch matches DEFAULT.
            default:
                background = R.color.preview_snackbar_grey;
                textColor = R.color.dark_grey;
        }

        // The colour goes on the inflated child view, not on the wrapper, so it moves with the
        // slide animation.
        this.getView().setBackgroundColor(ContextCompat.getColor(getContext(), background));
        ((TextView) getView().findViewById(R.id.snackbar_text)).setTextColor(getView().getResources().getColor(textColor));
        return SnackBarView.this;
    }

    /**
     * colorId is a colour resource id, resolved through ContextCompat.
     */
    public SnackBarView setBackground(int colorId) {

        this.getView().setBackgroundColor(ContextCompat.getColor(getContext(),colorId));
        return SnackBarView.this;
    }

    private void setDuration(int duration) {
    }

    private static int getDensityDPI(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.densityDpi;
    }

    /**
     * Writes to the text id used by the newer layouts, not snackbar_text. The null check covers a
     * layout without that id.
     */
    public SnackBarView setTextNew(final String string) {
        TextView mTextView = (TextView) getView().findViewById(R.id.text);

        FontTextUtil.setFont(mTextView, FontTextUtil.FontType.HPSimplified_Rg,getContext());
        if (mTextView!=null)
            mTextView.setText(string);
        return SnackBarView.this;
    }
    public boolean isDismissing() {
        return dismissing;
    }

    /**
     * Lets callers reset or force the flag that dismiss() and the out-animation otherwise manage.
     */
    public void setDismissing(boolean dismissing) {
        this.dismissing = dismissing;
    }

    /**
     * Same assembly as make(), using the snackbar_new layout.
     */
    public static SnackBarView makeSnackBarNew(ViewGroup parentView){

        View view = LayoutInflater.from(parentView.getContext()).inflate(R.layout.snackbar_new, parentView, false);
        SnackBarView snackBarView = new SnackBarView(parentView.getContext(), parentView);

        snackBarView.addView(view);
        snackBarView.setView(view);
        return snackBarView;

    }

    /**
     * Sets the message and starts the animated GIF indicator while building, so the result only
     * needs show().
     */
    public static SnackBarView makeFirmwareSnackBarNew(ViewGroup parentView,String text){

        View view = LayoutInflater.from(parentView.getContext()).inflate(R.layout.snackbar_firmware_download, parentView, false);
        TextView mTextView = (TextView) view.findViewById(R.id.text);

        GifImageView fwUpdate = (GifImageView) view.findViewById(R.id.fw_update_indicator_icon);
        fwUpdate.setImageResource(R.drawable.sprocket_firmware_update);
        fwUpdate.setVisibility(View.VISIBLE);
        FontTextUtil.setFont(mTextView, FontTextUtil.FontType.HPSimplified_Rg,parentView.getContext());
        if (mTextView!=null)
            mTextView.setText(text);
        SnackBarView snackBarView = new SnackBarView(parentView.getContext(), parentView);

        snackBarView.addView(view);
        snackBarView.setView(view);
        return snackBarView;

    }

    /**
     * 160 dpi is the baseline density where 1 dp equals 1 px. For example, HIGH_DP of 45 at 320
     * dpi gives 45 × 2 = 90 px.
     */
    private static float convertDpToPixel(float dp, int densityDpi){
        return dp * (densityDpi / 160f);
    }

}
