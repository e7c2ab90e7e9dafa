/*
 * Animation helpers for fragment and activity changes, flash and fade effects, and click
 * vibration. The AnimationDirection enum turns four flags into the enter, exit, pop-enter and
 * pop-exit resource ids, mirroring them for right-to-left layouts through LanguageUtils.isRTL. The
 * addSlideOver* methods pick a direction and apply it to a FragmentTransaction or an Activity, and
 * the many overloads only choose the enum constant.
 */
package com.hp.impulse.panorama.util;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.os.Vibrator;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import androidx.fragment.app.FragmentTransaction;

import com.hp.impulse.panorama.R;
import com.hp.impulse.panorama.activity.BaseActivity;

public final class AnimatorUtil {
    private static final float fullAlpha = 1.0f;
    private static final float noneAlpha = 0.0f;

    private static final String alphaAnimationPropertyName = "alpha";

    private static final int DEFAULT_DURATION_MILLISECONDS = 200;

    /**
     * Each constant sets forward, backward, vertical and reverse-back-stack flags; None has
     * neither direction, and its resources are all 0.
     */
    public enum AnimationDirection {
        Forward(true, false, false, false),
        ForwardVertical(true, false, true, false),
        ForwardAndReverseBackStack(true, false, false, true),
        ForwardAndReverseBackStackVertical(true, false, true, true),
        Backward(false, true, false, false),
        BackwardVertical(false, true, true, false),
        BackwardAndReverseBackStack(false, true, false, true),
        BackwardAndReverseBackStackVertical(false, true, true, true),
        None(false, false, false, false);

        boolean mForward;
        boolean mBackward;
        boolean mVertical;
        boolean mReverseBackStack;

        AnimationDirection(boolean forward, boolean backward, boolean vertical, boolean reverseBackStack) {
            mForward = forward;
            mBackward = backward;
            mVertical = vertical;
            mReverseBackStack = reverseBackStack;
        }
        public boolean isNone() {
            return !mForward && !mBackward;
        }
        public boolean isVertical() {
            return mVertical;
        }
        public boolean isForward() {
            return mForward;
        }
        public boolean isBackward() {
            return mBackward;
        }
        public boolean hasReverseBackStack() { return mReverseBackStack; }

        /**
         * Forward in a left-to-right layout enters from the right (slide_in_right). In
         * right-to-left it enters from the left. Vertical ignores layout direction, and None
         * returns 0.
         */
        public int getEnter() {
            if (isForward()) {
                if (isVertical()) {
                    return R.anim.slide_in_up;
                }
                else if (LanguageUtils.isRTL()) {
                    return R.anim.slide_in_left;
                }
                else {
                    return R.anim.slide_in_right;
                }
            }
            else if (isBackward()) {
                if (isVertical()) {
                    return R.anim.slide_in_down;
                }
                else if (LanguageUtils.isRTL()) {
                    return R.anim.slide_in_right;
                }
                else {
                    return R.anim.slide_in_left;
                }
            }
            else {
                return 0;
            }
        }

        /**
         * Paired with getEnter so the outgoing screen leaves on the opposite side. Forward in a
         * left-to-right layout exits with slide_out_left while the new one comes in from the
         * right.
         */
        public int getExit() {
            if (isForward()) {
                if (isVertical()) {
                    return R.anim.slide_out_up;
                }
                else if (LanguageUtils.isRTL()) {
                    return R.anim.slide_out_right;
                }
                else {
                    return R.anim.slide_out_left;
                }
            }
            else if (isBackward()) {
                if (isVertical()) {
                    return R.anim.slide_out_down;
                }
                else if (LanguageUtils.isRTL()) {
                    return R.anim.slide_out_left;
                }
                else {
                    return R.anim.slide_out_right;
                }
            }
            else {
                return 0;
            }
        }
        /**
         * Returns 0 unless the reverse-back-stack flag is set, so popping plays no custom
         * animation. When the flag is set, the pop mirrors the push. For example,
         * ForwardAndReverseBackStack in a left-to-right layout returns slide_in_left, so going
         * back slides the old screen in from the left.
         */
        public int getPopEnter() {
            if (hasReverseBackStack()) {
                if (isForward()) {
                    if (isVertical()) {
                        return R.anim.slide_in_down;
                    }
                    else if (LanguageUtils.isRTL()) {
                        return R.anim.slide_in_right;
                    }
                    else {
                        return R.anim.slide_in_left;
                    }
                } else if (isBackward()) {
                    if (isVertical()) {
                        return R.anim.slide_in_up;
                    }
                    else if (LanguageUtils.isRTL()) {
                        return R.anim.slide_in_left;
                    }
                    else {
                        return R.anim.slide_in_right;
                    }
                }
            }

            return 0;
        }

        /**
         * Mirror of getExit for the back-stack pop. ForwardAndReverseBackStack in a left-to-right
         * layout returns slide_out_right, so the popped screen leaves the way it came.
         */
        public int getPopExit() {
            if (hasReverseBackStack()) {
                if (isForward()) {
                    if (isVertical()) {
                        return R.anim.slide_out_down;
                    }
                    else if (LanguageUtils.isRTL()) {
                        return R.anim.slide_out_left;
                    }
                    else {
                        return R.anim.slide_out_right;
                    }
                } else if (isBackward()) {
                    if (isVertical()) {
                        return R.anim.slide_out_up;
                    }
                    else if (LanguageUtils.isRTL()) {
                        return R.anim.slide_out_right;
                    }
                    else {
                        return R.anim.slide_out_left;
                    }
                }
            }

            return 0;
        }
    }

    /**
     * Fades the view from 0 to 1 alpha and back to 0, then runs the runnable when the set ends.
     * The animation leaves the view fully transparent.
     */
    public static void addFlashAnimationOnView(View view,  final Runnable endAnimationRunnable){

        ObjectAnimator fadeIn = ObjectAnimator.ofFloat(view, alphaAnimationPropertyName, noneAlpha, fullAlpha);
        ObjectAnimator fadeOut = ObjectAnimator.ofFloat(view, alphaAnimationPropertyName,
                fullAlpha, noneAlpha);
        //animatorSet to trigger animations one by one (sequentially)
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playSequentially(fadeIn, fadeOut);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (endAnimationRunnable != null)
                    endAnimationRunnable.run();
            }
        });

        // On an AnimatorSet this sets each child's duration, so 200 ms in plus 200 ms out gives
        // 400 ms in total.
        animatorSet.setDuration(DEFAULT_DURATION_MILLISECONDS);
        // With a null view the animators are never started, so the runnable is called directly and
        // still runs exactly once.
        if (view != null){
            animatorSet.start();
        }else if(endAnimationRunnable != null){
            //Run the action immediately when there is no view
            endAnimationRunnable.run();
        }
    }


    public static void addSlideOverAnimation(FragmentTransaction fragmentTransaction, AnimationDirection animationDirection) {
        // A null transaction or None direction leaves the transaction's animations untouched. All
        // four ids are set together, with 0 meaning no animation for that slot.
        if (fragmentTransaction != null && !animationDirection.isNone()) {
            fragmentTransaction.setCustomAnimations(
                    animationDirection.getEnter(),
                    animationDirection.getExit(),
                    animationDirection.getPopEnter(),
                    animationDirection.getPopExit());
        }
    }

    public static void addSlideOverReadingForwardAnimation(FragmentTransaction transaction) {
        addSlideOverAnimation(transaction, AnimationDirection.Forward);
    }

    public static void addSlideOverReadingForwardAnimation(FragmentTransaction transaction, boolean vertical, boolean reverseBackStack) {
        // Maps the two flags onto the four Forward constants; for example, vertical true with
        // reverseBackStack false gives ForwardVertical.
        addSlideOverAnimation(transaction,
                vertical
                        ? (reverseBackStack ? AnimationDirection.ForwardAndReverseBackStackVertical : AnimationDirection.ForwardVertical)
                        : (reverseBackStack ? AnimationDirection.ForwardAndReverseBackStack : AnimationDirection.Forward));
    }

    public static void addSlideOverAnimation(Activity activity, AnimationDirection animationDirection) {
        if (activity != null && !animationDirection.isNone()) {
            // Activities only take enter and exit, so the pop flags have no effect here.
            activity.overridePendingTransition(animationDirection.getEnter(), animationDirection.getExit());
        }
    }

    public static void addSlideOverReadingForwardAnimation(Activity activity) {
        addSlideOverAnimation(activity, AnimationDirection.Forward);
    }

    public static void addSlideOverReadingForwardAnimation(Activity activity, boolean vertical) {
        addSlideOverAnimation(activity, vertical ? AnimationDirection.ForwardVertical : AnimationDirection.Forward);
    }

    public static void addSlideOverReadingBackwardAnimation(FragmentTransaction fragmentTransaction) {
        addSlideOverAnimation(fragmentTransaction, AnimationDirection.Backward);
    }

    public static void addSlideOverReadingBackwardAnimation(FragmentTransaction fragmentTransaction, boolean vertical) {
        // The two-argument form never reverses the back stack, so pops use no animation.
        addSlideOverReadingBackwardAnimation(fragmentTransaction, vertical, false);
    }

    public static void addSlideOverReadingBackwardAnimation(FragmentTransaction fragmentTransaction, boolean vertical, boolean reverseBackStack) {
        addSlideOverAnimation(fragmentTransaction,
                vertical
                        ? (reverseBackStack ? AnimationDirection.BackwardAndReverseBackStackVertical : AnimationDirection.BackwardVertical)
                        : (reverseBackStack ? AnimationDirection.BackwardAndReverseBackStack : AnimationDirection.Backward));
    }

    public static void addSlideOverReadingBackwardAnimation(BaseActivity activity) {
        addSlideOverAnimation(activity, AnimationDirection.Backward);
    }

    public static void addSlideOverReadingBackwardAnimation(BaseActivity activity, boolean vertical) {
        addSlideOverAnimation(activity, vertical ? AnimationDirection.BackwardVertical : AnimationDirection.Backward);
    }

    /**
     * Only delegates; the activity is used as a plain Activity for overridePendingTransition.
     */
    public static void addSlideReadingForwardAnimation(BaseActivity activity, boolean vertical) {
        addSlideOverReadingForwardAnimation(activity, vertical);
    }

    public static void addSlideReadingBackwardAnimation(BaseActivity activity, boolean vertical) {
        addSlideOverReadingBackwardAnimation(activity, vertical);
    }

    public static void vibrateOnClick(Context c) {
        // Vibrates for 100 ms.
        Vibrator v = (Vibrator) c.getSystemService(Context.VIBRATOR_SERVICE);
        v.vibrate(100);
    }

    /**
     * Fades alpha from 1 to 0 over 500 ms and sets the view to GONE only when the animation ends,
     * so it keeps its layout space until then.
     */
    public static void animationFadeOut(final View view) {
        AlphaAnimation fade_out = new AlphaAnimation(noneAlpha + fullAlpha, noneAlpha);
        fade_out.setDuration(500L);
        fade_out.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationEnd(Animation animation) {
                view.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationStart(Animation animation) {

            }
        });

        view.startAnimation(fade_out);
    }

    /**
     * Fades alpha from 0 to 1 over 500 ms and sets VISIBLE only in onAnimationEnd, after the
     * animation has finished.
     */
    public static void animationFadeIn(final View view) {

        AlphaAnimation fade_in = new AlphaAnimation(noneAlpha, noneAlpha + fullAlpha);
        fade_in.setDuration(500L);
        fade_in.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationEnd(Animation animation) {
                view.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationStart(Animation animation) {

            }
        });

        view.startAnimation(fade_in);
    }

    /**
     * ViewPropertyAnimator starts on its own at the next frame with its default duration, moving
     * to the new x and bringing alpha back to 1.
     */
    public static void slideX(final View v, int newPosition) {
        v.animate()
                .x(newPosition)
                .alpha(fullAlpha);

    }

    /**
     * Same as slideX, but on the y axis.
     */
    public static void slideY(final View v, int newPosition) {
        v.animate()
                .y(newPosition)
                .alpha(fullAlpha);
    }

}
