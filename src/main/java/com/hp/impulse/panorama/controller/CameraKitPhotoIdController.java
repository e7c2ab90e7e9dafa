/*
 * Drives the photo-ID camera overlay. It sizes a crop frame inside photo_id_view to the chosen
 * print size, animates the help guides in and out through chained ConstraintSet transitions, and
 * crops captured image bytes to an on-screen area off the UI thread. The selected size, the help
 * toggle and the camera facing are instance state, read by updateCamePhotoIdCropSize and
 * updatePhotoIdHelp. fadeInContent shows the overlay and starts the chain, and each animate call
 * can schedule the next step when its transition ends. fadeOutContent resets the guides and hides
 * the view, which stops any further steps.
 */
package com.hp.impulse.panorama.controller;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.constraintlayout.widget.Guideline;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.transition.AutoTransition;
import androidx.transition.Transition;
import androidx.transition.TransitionListenerAdapter;
import androidx.transition.TransitionManager;

import com.hp.impulse.panorama.R;
import com.hp.impulse.panorama.model.ClientMetricsData;
import com.hp.impulse.panorama.util.DialogUtils;
import com.hp.impulse.panorama.util.ImageUtil;
import com.hp.impulse.panorama.util.LanguageUtils;
import com.hp.impulse.panorama.util.Log;
import com.hp.impulse.panorama.util.NumberUtil;

import java.io.ByteArrayOutputStream;
import java.util.Locale;

import static com.hp.impulse.panorama.R.id.*;

public class CameraKitPhotoIdController {

    public final static String TAG = "PhotoIdController";


    /**
     * Each print size carries its ViewFlipper child index, a width and height in two unit sets,
     * and a margin fraction. Only SIZE_25x25 has a non-zero margin, which shrinks its crop frame
     * inside the draw area.
     */
    public enum CameraPhotoIDState {
        SIZE_51x51(0,  2.0f, 2.0f, 2.0f, 2.0f, 0),
        SIZE_25x25(1,  1.0f, 1.0f, 1.0f, 1.0f, 0.075f),
        SIZE_35x45(2,  1.4f, 1.8f, 1.4f, 1.8f, 0),
        SIZE_33x48(3,  1.3f, 1.9f, 1.3f, 1.9f, 0);


        public final int index;
        public final float widthInMM;
        public final float heightInMM;
        public final float widthInInch;
        public final float heightInInch;
        public final float margin; // fraction of the draw area width

        CameraPhotoIDState(int index, float widthInMM, float heightInMM, float widthInInch, float heightInInch, float margin) {
            this.index = index;
            this.widthInMM = widthInMM;
            this.heightInMM = heightInMM;
            this.widthInInch = widthInInch;
            this.heightInInch = heightInInch;
            this.margin = margin;
        }

        /**
         * Uses the inch fields when LanguageUtils reports a US locale for the system resources,
         * and the mm fields otherwise. The text is shown with the crop frame and also recorded in
         * ClientMetricsData.
         */
        public String description() {
            if (LanguageUtils.isAppUsingUsLocale(Resources.getSystem())) {
                return  String.format(Locale.getDefault(), "%s x %s in",
                        NumberUtil.removeTrailingZeros(widthInInch),
                        NumberUtil.removeTrailingZeros(heightInInch));
            } else {
                return  String.format(Locale.getDefault(), "%s x %s in",
                        NumberUtil.removeTrailingZeros(widthInMM),
                        NumberUtil.removeTrailingZeros(heightInMM));
            }
        }

        /**
         * Any index outside 0 to 3 falls back to SIZE_51x51, the same as the field default.
         */
        public static CameraPhotoIDState byIndex(int index) {
            switch (index) {
                case 0: return SIZE_51x51;
                case 1: return SIZE_25x25;
                case 2: return SIZE_35x45;
                case 3: return SIZE_33x48;
            }
            return SIZE_51x51;
        }
    }

    /**
     * Both callbacks are posted to the UI thread, and the extract methods fire exactly one of them
     * per call.
     */
    public interface GeneratePhotoIdListener {
        void onFinish(final byte[] dataArray);
        void onError(final Exception e);
    }

    /**
     * Guideline positions as fractions of the photo-ID view: 0.1 and 0.9 for the back camera, and
     * 0.02 and 0.98 when cameraFacing is 1.
     */
    private static final float BACK_CAMERA_GUIDE_LINE_DISTANCE = 0.1f;
    private static final float FRONT_CAMERA_GUIDE_LINE_DISTANCE = 0.02f;

    private CameraPhotoIDState cameraPhotoIDState = CameraPhotoIDState.SIZE_51x51; // photo size
    private boolean showPhotoIdHelp = true;
    /**
     * Only the value 1 changes behaviour, by selecting the front-camera guideline distance.
     */
    private int cameraFacing = 0;

    /**
     * The flipper child is picked by the size's index, so the children must be ordered like the
     * enum indexes. The view is made visible before sizing because transition-end steps run only
     * while it is visible.
     */
    public void fadeInContent(ConstraintLayout parent, final FragmentActivity activity) {
        ViewFlipper flipper = parent.findViewById(camera_photoid_container);
        flipper.setDisplayedChild(cameraPhotoIDState.index);
        DialogUtils.buildPhotoIDDisclaimerDialog(activity);
        parent.findViewById(photo_id_view).setVisibility(View.VISIBLE);
        updateCamePhotoIdCropSize(true, parent);
        parent.setVisibility(View.VISIBLE);
    }

    /**
     * Puts each guide back in its hidden spot without animating: the head marker above the top,
     * the eye-level line past the end edge, the tips bar at zero height and both guidelines at 0.
     * Hiding photo_id_view makes any pending transition skip its follow-up step.
     */
    public void fadeOutContent(ConstraintLayout parent) {
        View first = parent.findViewById(center_head);
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) first.getLayoutParams();
        layoutParams.bottomToTop = ConstraintSet.PARENT_ID;
        layoutParams.topToTop = ConstraintSet.UNSET;
        first.setLayoutParams(layoutParams);

        // Eye level line
        first = parent.findViewById(eye_level);
        layoutParams = (ConstraintLayout.LayoutParams) first.getLayoutParams();
        layoutParams.startToEnd = ConstraintSet.PARENT_ID;
        layoutParams.endToEnd = ConstraintSet.UNSET;
        first.setLayoutParams(layoutParams);

        // Tips bottom bar
        first = parent.findViewById(tips_bottom_bar);
        layoutParams = (ConstraintLayout.LayoutParams) first.getLayoutParams();
        layoutParams.height = 0;
        first.setLayoutParams(layoutParams);

        Guideline guideline = parent.findViewById(guide_begin);
        guideline.setGuidelineBegin(0);
        guideline = parent.findViewById(guide_end);
        guideline.setGuidelineBegin(0);
        parent.findViewById(photo_id_view).setVisibility(View.INVISIBLE);
    }


    /**
     * Builds a ConstraintSet from the current layout with the frame's aspect ratio, the guideline
     * percents and equal margins, then applies it through animate. With animate true the
     * transition end chains step 2; with false it chains step -1, which does nothing.
     */
    public void updateCamePhotoIdCropSize(boolean animate, ConstraintLayout parent) {
        final TextView description = parent.findViewById(photo_id_description);
        final ConstraintLayout mPhotoIDView = parent.findViewById(photo_id_view);

        View top = parent.findViewById(R.id.draw_area);
        int topWidth = top.getWidth();

        description.setText(cameraPhotoIDState.description());
        float distance = BACK_CAMERA_GUIDE_LINE_DISTANCE;
        if (cameraFacing == 1) {
            distance = FRONT_CAMERA_GUIDE_LINE_DISTANCE;
        }

        // The ratio comes from the mm fields as width:height, so SIZE_35x45 gives a frame 1.4 wide
        // by 1.8 high.
        final String ratioString = String.format(Locale.getDefault(),"%s:%s",
                NumberUtil.removeTrailingZeros(cameraPhotoIDState.widthInMM),
                NumberUtil.removeTrailingZeros(cameraPhotoIDState.heightInMM));

        final ConstraintSet mConstraintSet = new ConstraintSet();
        mConstraintSet.clone(mPhotoIDView);
        mConstraintSet.setDimensionRatio(photo_id_crop_area,ratioString);
        mConstraintSet.setGuidelinePercent(guide_begin, distance);
        mConstraintSet.setGuidelinePercent(guide_end, (1 - distance));

        // Half the margin fraction goes on each side. With SIZE_25x25 and a 1000 px draw area,
        // 1000 * 0.075 / 2 = 37.5, which is cut to 37 px on all four sides. Sizes with margin 0
        // get 0.
        int marginPixel = (int) (((float)topWidth * cameraPhotoIDState.margin) / 2);
        marginPixel = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, marginPixel,
                parent.getResources().getDisplayMetrics());

        mConstraintSet.setMargin(photo_id_crop_area,ConstraintSet.BOTTOM,marginPixel);
        mConstraintSet.setMargin(photo_id_crop_area,ConstraintSet.TOP,marginPixel);
        mConstraintSet.setMargin(photo_id_crop_area,ConstraintSet.END,marginPixel);
        mConstraintSet.setMargin(photo_id_crop_area,ConstraintSet.START,marginPixel);

        // If the view is not laid out yet, the apply waits for the first global layout, and the
        // listener removes itself so it fires once.
        if (ViewCompat.isLaidOut(mPhotoIDView)) {
            animate(parent, 300L, animate ? 2 : -1, mConstraintSet, mPhotoIDView);
        } else {
            mPhotoIDView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    mPhotoIDView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    animate(parent, 300L, animate ? 2 : -1, mConstraintSet, mPhotoIDView);
                }
            });
        }
    }

    /**
     * Animates to mConstraintSet after delay ms. When the transition ends, step picks the
     * follow-up: 2 refreshes the help guides, 0 slides in the eye-level line and opens the tips
     * bar, 1 moves the head marker above the top, and 3 re-applies the crop size. Any other value
     * ends the chain.
     */
    private void animate(final ConstraintLayout rootView, long delay, final int step, ConstraintSet mConstraintSet, ConstraintLayout mPhotoIDView){
        final AutoTransition animation = new AutoTransition();
        animation.setStartDelay(delay);
        animation.addListener(new TransitionListenerAdapter() {
            @Override
            public void onTransitionEnd(Transition transition) {
                Log.d(TAG, "animate.onTransitionEnd");
                ConstraintLayout mPhotoIDView = rootView.findViewById(photo_id_view);
                Resources resources = rootView.getContext().getResources();
                if (mPhotoIDView.getVisibility() == View.VISIBLE) { // follow-up steps only run while the photo-id view is shown
                    switch (step) {
                        case 2:
                            updatePhotoIdHelp(rootView);
                            break;
                        case 0: {
                            ConstraintSet constraintSet = new ConstraintSet();
                            constraintSet.clone(mPhotoIDView);
                            // The eye-level line is pinned 10 px from the end, and the tips bar
                            // takes its dimension height. The chain stops here with -1.
                            constraintSet.connect(eye_level, ConstraintSet.END, photo_id_view, ConstraintSet.END, 10);
                            constraintSet.clear(eye_level, ConstraintSet.START);
                            constraintSet.constrainHeight(tips_bottom_bar, resources.getDimensionPixelSize(R.dimen.tip_bar_height));
                            animate(rootView, 1000, -1, constraintSet, mPhotoIDView);
                            break;
                        }
                        case 1: {
                            ConstraintSet constraintSet = new ConstraintSet();
                            // One dp converted to pixels, used as the gap that keeps the head
                            // marker just above the top edge.
                            float pixel = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, resources.getDisplayMetrics());
                            constraintSet.clone(mPhotoIDView);
                            constraintSet.connect(center_head, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.TOP);
                            constraintSet.clear(center_head, ConstraintSet.TOP);
                            constraintSet.setMargin(center_head, ConstraintSet.BOTTOM, (int) pixel);
                            animate(rootView, 1000, -1, constraintSet, mPhotoIDView);
                            break;
                        }
                        case 3:
                            updateCamePhotoIdCropSize(true, rootView);
                            break;
                    }
                }
            }
        });
        TransitionManager.beginDelayedTransition(mPhotoIDView, animation);
        mConstraintSet.applyTo(mPhotoIDView);
    }

    /**
     * Sets the icon and the guides from showPhotoIdHelp, which only setShowPhotoIdHelp changes.
     * When true it centres the head marker on the crop area's top and chains step 0. When false it
     * moves the eye-level line off the end, collapses the tips bar and chains step 1.
     */
    public void updatePhotoIdHelp(ConstraintLayout rootView) {
        ConstraintLayout mPhotoIDView = rootView.findViewById(photo_id_view);
        AppCompatImageView help = rootView.findViewById(camera_photoid_help);
        if(showPhotoIdHelp){
            help.setImageResource(R.drawable.ic_camera_tip_off_icon);

            ConstraintSet constraintSet = new ConstraintSet();
            constraintSet.clone(mPhotoIDView);
            // Tying both the top and bottom of center_head to the crop area's top centres the
            // marker on that edge.
            constraintSet.connect(center_head, ConstraintSet.BOTTOM, photo_id_crop_area, ConstraintSet.TOP);
            constraintSet.connect(center_head, ConstraintSet.TOP, photo_id_crop_area, ConstraintSet.TOP);

            animate(rootView, 1000L, 0, constraintSet, mPhotoIDView);
        }else{
            help.setImageResource(R.drawable.ic_camera_tip_on_icon);

            ConstraintSet constraintSet = new ConstraintSet();
            constraintSet.clone(mPhotoIDView);
            constraintSet.connect(eye_level, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.END);
            constraintSet.clear(eye_level, ConstraintSet.END);
            constraintSet.constrainHeight(tips_bottom_bar, 0);
            animate(rootView, 500L, 1, constraintSet, mPhotoIDView);
        }
    }

    /**
     * Crops the captured bytes to photo_id_crop_area on a thread named ExtractPhotoId and encodes
     * the result as PNG. Any exception from cropping or encoding is passed to onError.
     */
    public void extractPhotoId(final Activity activity, final byte[] data, final GeneratePhotoIdListener listener) {
        new Thread(() -> {
            byte[] dataArray;
            try {
                final View cropArea = activity.findViewById(R.id.photo_id_crop_area);
                Bitmap croppedBitmap = ImageUtil.cropImageToViewArea(activity, data, cropArea);
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                // PNG is lossless, so the quality value of 100 does not change the output.
                croppedBitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
                dataArray = stream.toByteArray();

                // The bytes are already copied out of the stream, so the bitmap's pixels can be
                // released before the callback is posted.
                croppedBitmap.recycle();
            } catch (Exception e) {
                activity.runOnUiThread(() -> listener.onError(e));
                return;
            }

            if (dataArray != null) {
                activity.runOnUiThread(() -> listener.onFinish(dataArray));
            } else {
                activity.runOnUiThread(() -> listener.onError(new Exception(activity.getString(R.string.failed_to_generate))));
            }
        }, "ExtractPhotoId").start();
    }

    /**
     * Same flow as extractPhotoId, but it crops to photobooth_capture_area.
     */
    public void extractPhotoBooth(final Activity activity, final byte[] data, final GeneratePhotoIdListener listener) {
        new Thread(() -> {
            byte[] dataArray;
            try {
                final View cropArea = activity.findViewById(R.id.photobooth_capture_area);
                Bitmap croppedBitmap = ImageUtil.cropImageToViewArea(activity, data, cropArea);
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                croppedBitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
                dataArray = stream.toByteArray();

                croppedBitmap.recycle();
            } catch (Exception e) {
                activity.runOnUiThread(() -> listener.onError(e));
                return;
            }

            if (dataArray != null) {
                activity.runOnUiThread(() -> listener.onFinish(dataArray));
            } else {
                activity.runOnUiThread(() -> listener.onError(new Exception(activity.getString(R.string.failed_to_generate))));
            }
        }, "extractPhotoBooth").start();
    }

    public void setShowPhotoIdHelp(boolean isShowPhotoIdHelp) {
        showPhotoIdHelp = isShowPhotoIdHelp;
    }

    public boolean shouldShowPhotoIdHelp() {
        return  showPhotoIdHelp;
    }

    /**
     * Null is stored as given, and only a non-null size updates the metrics description. The
     * layout is not refreshed here; updateCamePhotoIdCropSize applies the new size.
     */
    public void setCameraPhotoIDState(CameraPhotoIDState cameraPhotoIDState) {
        this.cameraPhotoIDState = cameraPhotoIDState;
        if (cameraPhotoIDState != null) {
            ClientMetricsData.setPhotoIDDescription(cameraPhotoIDState.description());
        }
    }

    public CameraPhotoIDState getCameraPhotoIDState() {
        return cameraPhotoIDState;
    }

    public void setCameraFacing(int facing) {
        cameraFacing = facing;
    }
}
