/*
 * Shows a drawable through one image matrix that the user can pan, pinch-zoom and rotate, and
 * offers fit, fill and aspect-fill presets. collectImageGeometry builds baseTransform, which
 * scales the image to cover the view, centres it and can turn it 90 degrees. transform is that
 * base composed with every user step. Touch events pass through the gesture, rotation and scale
 * detectors into applyTranslation, applyZoom and applyRotation. Each of these first reports the
 * same step to the listener, so another view can mirror it, and then post-multiplies transform.
 * fixTrans, springBack and animateFling keep the image within elastic bounds. The view also reads
 * and writes static flags in ApplicationController.
 */
package com.hp.impulse.panorama.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.animation.DecelerateInterpolator;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.view.GestureDetectorCompat;
import androidx.core.view.MotionEventCompat;

import com.hp.impulse.panorama.ApplicationController;
import com.hp.impulse.panorama.interfaces.ImageViewSource;
import com.hp.impulse.panorama.util.ImageUtil;
import com.hp.impulse.panorama.util.Log;

import java.io.IOException;
import java.io.InputStream;

public class InteractiveImageView extends AppCompatImageView implements ImageViewSource {
    private static String TAG = "InteractiveImageView";
    /**
     * A zoom of 1 means the base cover scale; zoom is always measured relative to baseTransform,
     * not to the bitmap's pixels.
     */
    public static final float INITIAL_ZOOM = 1f;
    /**
     * Limits on zoom relative to the base cover scale; pinch and preset paths may go past MAX_ZOOM
     * by an overshoot passed to applyZoom.
     */
    private static final float MIN_ZOOM = 0.1f;
    private static final float MAX_ZOOM = 2f;
    /**
     * Expressed in millimetres; the constructor converts it to pixels for the current display.
     */
    private static final float PAN_OVERSHOOT = 50f;
    /**
     * Extra zoom allowed above MAX_ZOOM during a pinch and in the fit-with-overshoot preset.
     */
    private static final float ZOOM_OVERSHOOT = 0.2f;
    /**
     * Full matrix pushed to the ImageView, equal to baseTransform applied after the user's own
     * steps.
     */
    private final Matrix transform;
    /**
     * Cover-and-centre mapping from drawable to view, rebuilt by collectImageGeometry whenever the
     * view or drawable geometry changes.
     */
    private final Matrix baseTransform;
    /**
     * Scratch matrix, reused for the inverted old base and for the spring-back preview.
     */
    private final Matrix freeTransform;
    private final float[] matrixComponents = new float[9];
    /**
     * Scratch rectangle filled by findImageBoundingConstraint, so no rectangle is allocated on
     * each touch event.
     */
    private final RectF transformedImageBounds = new RectF();
    private final ScaleGestureDetector scaleGestureDetector;
    private final RotationGestureDetector rotationGestureDetector;
    /**
     * When true, onSizeChanged skips all of its work, including the call to the superclass.
     */
    public boolean isScaleInit = false;
    private InteractiveImageViewInteractedListener mListener;
    private GestureDetectorCompat gestureDetector;
    private boolean baseRotated;
    // Clockwise user / image view rotation about the center, in degrees.
    private int baseRotationHint = 0;
    /**
     * Cumulative user zoom, multiplied by each applied factor and kept within the bounds applyZoom
     * enforces.
     */
    private float zoom;
    /**
     * Cover scale chosen by collectImageGeometry; findImageBoundingConstraint multiplies it by
     * zoom to get the image's on-screen size.
     */
    private float imageScale = 1f;
    /**
     * Single animator shared by springBack and animateFling; starting one cancels the other, and a
     * new touch cancels either one.
     */
    private ValueAnimator panAnimator;
    /**
     * Pivot of the last zoom, reused by springBack so the corrective zoom scales about the same
     * point.
     */
    private float lastZoomFocusX, lastZoomFocusY;
    /**
     * -1 marks these as unset; the fit-width and fit-height calculations use them only when they
     * are positive.
     */
    private int originalFileHeight = -1, originalFileWidth = -1;
    private Point lastKnowTouchPosition = new Point(0, 0);
    private boolean basicInteraction;
    public boolean shouldEntertainPositionFixOnSizeChange = false;

    private boolean oneTimeTouchEvent = true;

    private boolean isPreCutFlow = false;

    private boolean isAllowSetMatrix;

    private ImageType imageType;
    private boolean mReset, mResized, mRotated;
    private float overshoot;
    private Callback callback;
    /**
     * Static, so the aspect-fill/fit toggle in fitOrFillCanvasDoubleTap is shared by every
     * instance.
     */
    public static boolean scaleDone = true;

    public InteractiveImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // For example, 50 mm becomes roughly 50 × xdpi / 25.4 pixels, so the elastic margin keeps
        // the same physical size on any screen.
        overshoot = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_MM, PAN_OVERSHOOT, getResources().getDisplayMetrics());
        baseRotated = false;
        transform = new Matrix();
        baseTransform = new Matrix();
        freeTransform = new Matrix();
        scaleGestureDetector = new ScaleGestureDetector(context, new ScaleListener());
        rotationGestureDetector = new RotationGestureDetector(new RotationListener());
        // Must run here, because onTouchEvent uses gestureDetector without checking it for null.
        setBasicInteraction(false);

        // MATRIX scale type is needed for the ImageView to draw with the matrices passed to
        // setImageMatrix.
        super.setScaleType(ScaleType.MATRIX);
        zoom = INITIAL_ZOOM;
        transform.reset();

    }

    public InteractiveImageView(Context context) {
        this(context, null);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Keeps a scrolling parent from taking over the gesture once this view has seen it.
        getParent().requestDisallowInterceptTouchEvent(true);

        final boolean isNullDrawable = getDrawable() == null;
        // With no drawable, returning false leaves the event unconsumed, so later events of the
        // gesture do not come here.
        if (isNullDrawable) {
            return false;
        }

        // A new touch stops any fling or spring-back in progress, so the animation and the finger
        // do not both move the image.
        if (!basicInteraction && panAnimator != null) {
            panAnimator.cancel();
            panAnimator = null;
        }
        // Fed in both modes: in basic mode it only reports taps, and otherwise it also drives
        // scrolling, flings and long presses.
        gestureDetector.onTouchEvent(event);
        if (basicInteraction) {
            // In basic mode, lifting the finger counts as a click and no matrix changes take
            // place.
            if (MotionEventCompat.getActionMasked(event) == MotionEvent.ACTION_UP) {
                return callOnClick();
            }
        } else {
            rotationGestureDetector.onTouchEvent(event);
            scaleGestureDetector.onTouchEvent(event);

            int action = MotionEventCompat.getActionMasked(event);
            switch (action) {
                // End of the gesture: only the listener is notified here, and any fling is started
                // by the gesture detector above.
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_OUTSIDE:
                    if (mListener != null) {
                        mListener.onTouchRelease();
                    }
                    break;
                default:
                    // Down, move and pointer events mark the shared state as edited by touch.
                    ApplicationController.IS_TOUCH = true;
                    ApplicationController.isEditedOnBestFit = true;
                    if(ApplicationController.isDefaultPreviewFragmentedSelected){
                        ApplicationController.IS_TOUCH_FOR_CUSTOM_LENGTH_SCREEN = true;
                    }
                    if (mListener != null) {
                        mListener.onTouchPerform();
                    }
                    // Pulls the image back toward the view, allowing the pixel overshoot as an
                    // elastic margin while the finger is down.
                    fixTrans(overshoot);
                    lastKnowTouchPosition.x = (int) event.getX();
                    lastKnowTouchPosition.y = (int) event.getY();

                    // Calls the superclass directly, because the overridden setImageMatrix would
                    // apply baseTransform a second time.
                    super.setImageMatrix(transform);
                    break;
            }
        }

        // Consumes every event so that later moves and the final up event keep arriving here.
        return true;
    }

    /**
     * Resets the image to fill the view and accepts null to clear the image.
     */
    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // Does nothing until the view has a size; the first onSizeChanged builds the geometry once
        // both dimensions change from zero.
        collectImageGeometry(getWidth(), getHeight());
        if (mListener != null) {
            mListener.onFinish();
        }
        super.setImageMatrix(transform);

    }

    public void setBaseRotated(boolean baseRotated) {
        // Acts only on a real change, so a repeated call does not rebuild the base. Setting false
        // leaves baseRotationHint as it is.
        if (baseRotated != this.baseRotated) {
            this.baseRotated = baseRotated;

            if (baseRotated)
                baseRotationHint = 90;

            // collectImageGeometry keeps the user's own steps and only replaces the base under
            // them.
            collectImageGeometry(getWidth(), getHeight());
            super.setImageMatrix(transform);
        }
    }

    public void setBaseRotationHint(int baseRotation) {
        this.baseRotationHint = baseRotation;
    }

    @Override
    public int getBaseRotationHint() {
        return baseRotationHint;
    }

    public void center() {
        // Drops all user steps: afterwards transform equals baseTransform and zoom is back to 1.
        transform.reset();
        if (mListener != null) {
            mListener.onReset();
        }
        transform.set(baseTransform);
        zoom = INITIAL_ZOOM;
        super.setImageMatrix(transform);
    }

    /**
     * Returns the extra matrix which has been applied on top of the base transform.
     */
    public Matrix getImageMatrixOnly() {
        // Inverse of setImageMatrix: if transform is base × m, then inverse(base) × transform
        // gives back m.
        Matrix imageMatrix = new Matrix(baseTransform);
        imageMatrix.invert(imageMatrix);
        imageMatrix.preConcat(transform);
        return imageMatrix;
    }

    @Override
    public void setImageMatrix(Matrix matrix) {
        // Treats the argument as the user part and puts baseTransform after it, so callers work in
        // drawable space and not in view space.
        transform.set(matrix);
        transform.postConcat(baseTransform);
        super.setImageMatrix(transform);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {

        // When isScaleInit is set, size changes are ignored entirely.
        if(!isScaleInit) {
            super.onSizeChanged(w, h, oldw, oldh);

            Log.e("VIEW_SIZE", "view size w h " + w + "  " + h);

            if (ApplicationController.isRotate && shouldEntertainPositionFixOnSizeChange) {
                // On size changes, offset image to fix in view:
                int dx = (w - oldw);
                int dy = (h - oldh);

                dx = dx / 2;
                dy = dy / 2;

                applyTranslation(dx, dy);
                super.setImageMatrix(transform);
            }

            // The callback fires on every handled size change, before the geometry is rebuilt.
            if(callback != null)
                callback.onCallbackTriggered("Callback data");

            // Geometry is only rebuilt when both dimensions changed.
            if(oldw == w || oldh == h) {
                // nop
            } else if (getDrawable() == null) {
                // nop
            } else {
                collectImageGeometry(w, h);

                super.setImageMatrix(transform);
                if (ApplicationController.isRotate && shouldEntertainPositionFixOnSizeChange) {
                    super.onSizeChanged(w, h, oldw, oldh);
                }

                if (mListener != null) {
                    mListener.onFinish();
                }

            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    /**
     * Recomputes the cover scale and the centring for the current view size while keeping the
     * user's steps. The caller must push transform afterwards.
     */
    private void collectImageGeometry(final float viewWidth, final float viewHeight) {
        final Drawable drawable = getDrawable();
        if (drawable == null || viewWidth == 0 || viewHeight == 0) {
            return;
        }

        final float drawableWidth;
        final float drawableHeight;
        // With the 90-degree base turn, the image's on-screen width is the drawable's height.
        if (!baseRotated) {
            drawableWidth = drawable.getIntrinsicWidth();
            drawableHeight = drawable.getIntrinsicHeight();
        } else {
            drawableWidth = drawable.getIntrinsicHeight();
            drawableHeight = drawable.getIntrinsicWidth();
        }

        // Cover scale: for a 2000×1000 drawable in a 1000×1000 view, the scale is max(0.5, 1) = 1,
        // and panOffsetX = (1000 - 2000) / 2 = -500 centres the overflow.
        imageScale = Math.max(viewWidth / drawableWidth, viewHeight / drawableHeight);
        final float panOffsetX = (viewWidth - drawableWidth * imageScale) * 0.5f;
        final float panOffsetY = (viewHeight - drawableHeight * imageScale) * 0.5f;
        // Rotate in the old transform, then clear it out before applying it to the new base transform.
        baseTransform.invert(freeTransform);
        // postConcat puts the inverse of the old base in front, so base × m becomes m, the bare
        // user part.
        transform.postConcat(freeTransform);
        baseTransform.reset();
        // Turning 2000×1000 about its centre (1000, 500) covers x 500..1500, y -500..1500. dx =
        // (1000 - 2000) / 2 = -500, so translate(-500, 500) brings it to x 0..1000, y 0..2000.
        if (baseRotated) {
            baseTransform.postRotate(90f, drawable.getIntrinsicWidth() / 2f, drawable.getIntrinsicHeight() / 2f);
            float dx = (drawableWidth - drawableHeight) / 2f;
            baseTransform.postTranslate(dx, -dx);
        }
        // Scaling and centring come after the turn, so they work on the turned width and height.
        baseTransform.postScale(imageScale, imageScale);
        baseTransform.postTranslate(panOffsetX, panOffsetY);
        transform.postConcat(baseTransform);
    }

    private void applyRotation(final float degrees, final float focusX, final float focusY) {
        if (mListener != null) {
            mListener.onRotate(degrees, focusX, focusY);
        }
        // Post-rotation, so the angle is about a point in view coordinates, on top of all earlier
        // steps.
        transform.postRotate(degrees, focusX, focusY);
    }

    /**
     * Multiplies zoom by factor and clamps it. For example, zoom 2.0 with factor 1.2 and overshoot
     * 0.2 gives 2.4, which is clamped to 2.2, so the factor used becomes 2.2 / 2.0 = 1.1.
     */
    public void applyZoom(float factor, float focusX, float focusY, float overshoot) {
        lastZoomFocusX = focusX;
        lastZoomFocusY = focusY;

        final float oldZoom = zoom;
        zoom = oldZoom * factor;
        final float maxZoom = MAX_ZOOM + overshoot;
        if (zoom > maxZoom) {
            zoom = maxZoom;
            // Convert from the clamped zoom level to a scale factor.
            factor = maxZoom / oldZoom;
        } else {
            // For a non-negative overshoot, min(0, overshoot) is 0, so the overshoot widens only
            // the upper limit.
            final float minZoom = MIN_ZOOM - Math.min(0f, overshoot);
            if (zoom < minZoom) {
                zoom = minZoom;
                factor = minZoom / oldZoom;
            }
        }

        // The listener gets the clamped factor, so a mirrored view scales by exactly the same
        // amount.
        if (mListener != null) {
            mListener.onScale(factor, focusX, focusY);
        }

        transform.postScale(factor, factor, focusX, focusY);
    }

    private void applyTranslation(final float distanceX, final float distanceY) {
        if (mListener != null) {
            mListener.onTranslate(distanceX, distanceY);
        }

        transform.postTranslate(distanceX, distanceY);
    }

    private static float clamp(float value, float min, float max) {
        return Math.min(max, Math.max(value, min));
    }

    /**
     * Maps the drawable's bounds through the matrix, then resizes them about their centre to a
     * square whose side is the longer drawable edge × zoom × imageScale. For 2000×1000 at scale 1,
     * the 2000×1000 box grows to 2000×2000, so clamping treats the image as its longer side in
     * both directions.
     */
    private static void findImageBoundingConstraint(RectF outfocused, final Drawable drawable,
                                                    final Matrix transform, final float zoom, final float imageScale) {

        final int dLeft = 0;
        final int dRight = drawable.getIntrinsicWidth();
        final int dTop = 0;
        final int dBottom = drawable.getIntrinsicHeight();
        float minDrawablePixel = Math.max(dRight, dBottom) * zoom * imageScale;
        outfocused.set(dLeft, dTop, dRight, dBottom);
        transform.mapRect(outfocused);
        outfocused.inset(
                (outfocused.width() - minDrawablePixel) * 0.5f,
                (outfocused.height() - minDrawablePixel) * 0.5f);
    }

    /**
     * Returns the shift that brings the span [innerStart, innerEnd] back into the allowed range
     * along one axis, or 0 if none is needed. For example, outer 1000, span -100..700, overshoot
     * 50 gives -(-100) - 50 = 50, so the start lands at -50.
     */
    private static float fixDelta(float outerDim, float innerStart, float innerEnd, float overshoot) {
        if (outerDim > innerEnd - innerStart) {
            // The image is smaller than the view: keep it inside the view plus overshoot.
            if (innerStart < -overshoot) {
                return -innerStart - overshoot;
            }

            if (innerEnd > outerDim + overshoot) {
                return (outerDim + overshoot) - innerEnd;
            }

            return 0;
        } else if (innerStart > overshoot) {
            return overshoot - innerStart;
        }

        if (innerEnd < outerDim - overshoot) {
            return (outerDim - overshoot) - innerEnd;
        }

        return 0;
    }

    /**
     * Applies the correction computed from the current transform and zoom, and reports it to the
     * listener as an ordinary translation.
     */
    private void fixTrans(float overshoot) {
        findImageBoundingConstraint(transformedImageBounds, getDrawable(), transform, zoom, imageScale);
        final int width = getMeasuredWidth();
        final int height = getMeasuredHeight();
        final float dx = fixDelta(width, transformedImageBounds.left, transformedImageBounds.right, overshoot);
        final float dy = fixDelta(height, transformedImageBounds.top, transformedImageBounds.bottom, overshoot);

        // Check if transition is needed:
        if (dx == 0 && dy == 0) {
            return;
        }

        if (mListener != null) {
            mListener.onTranslate(dx, dy);
        }
        transform.postTranslate(dx, dy);
    }

    public void springBack() {
        // Returns zoom to the hard limits without overshoot; for example, a zoom of 2.2 gives a
        // target of 2 and a factor of about 0.91.
        final float targetZoom = clamp(zoom, MIN_ZOOM, MAX_ZOOM);
        final float factor = targetZoom / zoom;

        // Tries the corrective zoom on a copy, so the pan correction is measured at the final zoom
        // without changing the visible matrix.
        freeTransform.set(transform);

        if (targetZoom != zoom) {
            freeTransform.postScale(factor, factor, lastZoomFocusX, lastZoomFocusY);
        }

        findImageBoundingConstraint(
                transformedImageBounds, getDrawable(), freeTransform, targetZoom, imageScale);

        // Zero overshoot here, so the animation settles exactly inside the limits instead of
        // inside the elastic margin.
        final float dx = fixDelta(
                getMeasuredWidth(), transformedImageBounds.left, transformedImageBounds.right, 0);
        final float dy = fixDelta(
                getMeasuredHeight(), transformedImageBounds.top, transformedImageBounds.bottom, 0);

        // Already within limits: nothing is animated, but the listener still hears that the
        // interaction has finished.
        if (dx == 0f && dy == 0f && targetZoom == zoom) {
            if (mListener != null) {
                mListener.onFinish();
            }

            return;
        }

        if (panAnimator != null) {
            panAnimator.cancel();
        }

        // The start and end values are not read; each frame uses getAnimatedFraction, which goes
        // from 0 to 1 and is eased by the interpolator.
        panAnimator = ValueAnimator.ofFloat(1, 0);
        panAnimator.setInterpolator(new DecelerateInterpolator());
        panAnimator.addUpdateListener(
                new ValueAnimator.AnimatorUpdateListener() {
                    private float lastX = 0f;
                    private float lastY = 0f;

                    // Field initializers run when the listener is created, before the first frame,
                    // so they keep the starting zoom.
                    private final float zoomDiff = targetZoom - zoom;
                    private float startZoom = zoom;

                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        final float fraction = animation.getAnimatedFraction();

                        float animatedZoom = startZoom + (zoomDiff * fraction);
                        // Per frame the zoom is applied as a ratio to the current zoom, so the
                        // scale steps multiply out to the target.
                        float factor = animatedZoom / zoom;
                        if (factor != 1f) {
                            zoom = animatedZoom;
                            if (mListener != null) {
                                mListener.onScale(factor, lastZoomFocusX, lastZoomFocusY);
                            }

                            transform.postScale(factor, factor, lastZoomFocusX, lastZoomFocusY);
                        }

                        float animatedX = fraction * dx;
                        float animatedY = fraction * dy;

                        // Only the change since the last frame is applied, because transform
                        // already holds the earlier frames' moves.
                        float distanceX = animatedX - lastX;
                        float distanceY = animatedY - lastY;
                        lastX = animatedX;
                        lastY = animatedY;
                        applyTranslation(distanceX, distanceY);

                        // On the last frame the shared animator reference is released and the
                        // listener is told that the interaction has finished.
                        if (fraction == 1.0f) {
                            panAnimator = null;

                            if (mListener != null) {
                                mListener.onFinish();
                            }
                        }
                        // Qualified super call from the anonymous class, which bypasses the
                        // overridden setImageMatrix.
                        InteractiveImageView.super.setImageMatrix(transform);
                    }
                });
        panAnimator.start();
    }

    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            float ds = detector.getScaleFactor();
            float focusX = detector.getFocusX();
            float focusY = detector.getFocusY();
            // Flag set here and in the tap listeners; this class does not read it.
            isAllowSetMatrix = true;

            // Pinch zoom may pass MAX_ZOOM by ZOOM_OVERSHOOT.
            applyZoom(ds, focusX, focusY, ZOOM_OVERSHOOT);
            mResized = true; return true;
        }
    }

    private class RotationListener extends RotationGestureDetector.EmptyRotationListener {
        @Override
        public boolean onRotation(RotationGestureDetector detector) {
            float angle = detector.getRotation();
            // A detector angle whose magnitude is over 90 degrees is dropped without rotating, but
            // the event still counts as handled.
            if (Math.abs(angle) > 90) {
                return true;
            }
            float focusX = detector.getFocusX();
            float focusY = detector.getFocusY();
            applyRotation(angle, focusX, focusY);
            mRotated = true;
            return true;
        }
    }

    /**
     * Same test as fixDelta with zero overshoot: a small span must lie inside [0, outer], and a
     * large span must cover it.
     */
    private static boolean isOvershoting(float outer, float start, float end) {
        if (outer > end - start) {
            return start < 0 || end > outer;
        } else {
            return start > 0 || end < outer;
        }
    }

    private boolean isOvershoting() {
        findImageBoundingConstraint(transformedImageBounds, getDrawable(), transform, zoom, imageScale);
        return isOvershoting(getMeasuredWidth(), transformedImageBounds.left, transformedImageBounds.right)
                || isOvershoting(getMeasuredHeight(), transformedImageBounds.top, transformedImageBounds.bottom);
    }

    private class GestureListener extends BasicGestureListener {
        private GestureListener(DoubleTapAction doubleTapAction) {
            super(doubleTapAction);
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
            // GestureDetector reports scroll distance as the previous position minus the current
            // one, so the sign is flipped to move the image with the finger.
            applyTranslation(-dx, -dy);
            return true;
        }

        @Override
        public void onLongPress(MotionEvent e) {
            performLongClick();
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float vx, float vy) {
            // No fling while the image is out of bounds, which leaves the correction to fixTrans
            // instead of throwing the image further out.
            if (isOvershoting()) {
                return false;
            }

            int animateDuration = getResources().getInteger(android.R.integer.config_longAnimTime);
            float fsec = animateDuration / 1000f;
            // A fixed deceleration term, 0.5 × -100 × t². With t = 0.5 s it is -12.5, so vx = 2000
            // gives dx = 1000 - 12.5 = 987.5, reduced along the fling's direction.
            float fastAnimationDistance = fsec * fsec * -100 * 0.5f;

            float dx = (vx * fsec) + (Math.signum(vx) * fastAnimationDistance);
            float dy = (vy * fsec) + (Math.signum(vy) * fastAnimationDistance);

            // Math.signum(0) is 0, so with no velocity on either axis nothing is animated.
            if (dx == 0 && dy == 0) {
                return false;
            }
            animateFling(animateDuration, dx, dy);
            return true;
        }
    }

    public void setOriginalFileHeight(int originalFileHeight) {
        this.originalFileHeight = originalFileHeight;
    }

    public void setOriginalFileWidth(int originalFileWidth) {
        this.originalFileWidth = originalFileWidth;
    }

    private class BasicGestureListener extends GestureDetector.SimpleOnGestureListener {
        final DoubleTapAction doubleTapAction;

        private BasicGestureListener(DoubleTapAction doubleTapAction) {
            this.doubleTapAction = doubleTapAction;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            // In basic mode the click is raised on ACTION_UP in onTouchEvent, so it is skipped
            // here to avoid a second click.
            if (!basicInteraction) {
                callOnClick();
            }
            isAllowSetMatrix = false;

            return false;
        }

        /**
         * Receives the down, move and up events of the second tap; only the up event runs the
         * configured action.
         */
        @Override
        public boolean onDoubleTapEvent(MotionEvent e) {

            int action = MotionEventCompat.getActionMasked(e);
            isAllowSetMatrix = true;
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    return true;
                case MotionEvent.ACTION_MOVE:
                    return true;
                case MotionEvent.ACTION_UP:
                    mReset = true;

                    switch (doubleTapAction) {
                        case FIT_OR_FILL:
                            if(!ApplicationController.isStickerSelected) {
                                try {
                                    // After a custom-length touch, the action goes to the listener
                                    // instead. If mListener is null, the resulting exception is
                                    // handled by the catch below.
                                    if (!ApplicationController.IS_TOUCH_FOR_CUSTOM_LENGTH_SCREEN) {
                                        fitOrFillCanvas(ApplicationController.isPortrait);
                                    } else {
                                        mListener.onDoubleTab();
                                    }
                                } catch (Exception e1) {
                                    // Any failure falls back to the canvas fit and clears the
                                    // custom-length touch flag.
                                    fitOrFillCanvas(ApplicationController.isPortrait);
                                    ApplicationController.IS_TOUCH_FOR_CUSTOM_LENGTH_SCREEN = false;
                                }
                            }else{
                                // With a sticker selected, the sticker's orientation flag replaces
                                // the canvas orientation.
                                fitOrFillCanvas(ApplicationController.isStickerImagesPortOrientation);
                            }
                            ApplicationController.IS_TOUCH = false;
                            return true;
                        case ASPECT_FILL:
                            ApplicationController.IS_TOUCH = false;
                            aspectFill();
                            return true;
                        default:
                            return true;
                    }

                // The double tap was interrupted: the touch flag is cleared and the listener hears
                // the release.
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_OUTSIDE:

                    ApplicationController.IS_TOUCH = false;
                    if (mListener != null) {
                        mListener.onTouchRelease();
                    }

                    return false;
            }

            return false;
        }
    }

    public enum DoubleTapAction {
        FIT_OR_FILL,
        ASPECT_FILL;
    }

    public enum ImageType {
        PORTRAIT, LANDSCAPE, SQUARE;
    }

    /**
     * Resets to the base cover view and then zooms out about the view centre to the fit scale.
     * Landscape or portrait is decided by the image's ratio against the canvas.
     */
    public void fitOrFill() {
        transform.getValues(matrixComponents);
        float xCenter = getWidth() * 0.5f;
        float yCenter = getHeight() * 0.5f;
        BitmapDrawable originalDrawable = null;
        try {
            originalDrawable = (BitmapDrawable) getDrawable();
        } catch (Exception e) {
            e.printStackTrace();
        }

        float iw, ih;

        if (originalDrawable != null) {
            if (!baseRotated) {
                iw = originalDrawable.getBitmap().getWidth();
                ih = originalDrawable.getBitmap().getHeight();
            } else {
                iw = originalDrawable.getBitmap().getHeight();
                ih = originalDrawable.getBitmap().getWidth();
            }
            float vw = getMeasuredWidth();
            float vh = getMeasuredHeight();

            float scale = calculateZoomScale(iw, ih, vw, vh);

            // Compared against the zoom before center() resets it to 1.
            boolean fit = shouldFit(scale);
            center();

            if(fit) {
                // No overshoot is passed, so the fit scale is clamped to [MIN_ZOOM, MAX_ZOOM].
                applyZoom(scale, xCenter, yCenter, 0.0f);
            }

            super.setImageMatrix(transform);
        } else {
            Log.e("SPROCKET_LOG", "drawablw is null on InteractiveImageView:482");
        }
    }

    public void fitOrFillCanvas(boolean isPortrait) {
        transform.getValues(matrixComponents);
        float xCenter = getWidth() * 0.5f;
        float yCenter = getHeight() * 0.5f;
        BitmapDrawable originalDrawable = null;
        try {
            originalDrawable = (BitmapDrawable) getDrawable();
        } catch (Exception e) {
            e.printStackTrace();
        }

        float iw, ih;

        if (originalDrawable != null) {
            if (!baseRotated) {
                iw = originalDrawable.getBitmap().getWidth();
                ih = originalDrawable.getBitmap().getHeight();
            } else {
                iw = originalDrawable.getBitmap().getHeight();
                ih = originalDrawable.getBitmap().getWidth();
            }
            float vw = getMeasuredWidth();
            float vh = getMeasuredHeight();

            // A true flag selects the fit-to-width calculation, and false selects fit-to-height.
            float scale = calculateZoomScale(isPortrait, iw, ih, vw, vh);

            boolean fit = shouldFit(scale);

            center();

            if(fit) {
                applyZoom(scale, xCenter, yCenter, 0.0f);
            }

            super.setImageMatrix(transform);
        } else {
            Log.e("SPROCKET_LOG", "drawablw is null on InteractiveImageView:482");
        }
    }

    public void fitOrFillCanvasDoubleTap(boolean isPortrait) {
        transform.getValues(matrixComponents);
        float xCenter = getWidth() * 0.5f;
        float yCenter = getHeight() * 0.5f;
        BitmapDrawable originalDrawable = null;
        try {
            originalDrawable = (BitmapDrawable) getDrawable();
        } catch (Exception e) {
            e.printStackTrace();
        }

        float iw, ih;

        if (originalDrawable != null) {
            if (!baseRotated) {
                iw = originalDrawable.getBitmap().getWidth();
                ih = originalDrawable.getBitmap().getHeight();
            } else {
                iw = originalDrawable.getBitmap().getHeight();
                ih = originalDrawable.getBitmap().getWidth();
            }
            float vw = getMeasuredWidth();
            float vh = getMeasuredHeight();

            float scale = calculateZoomScale(isPortrait, iw, ih, vw, vh);

            shouldFit(scale);

            // Double tap toggles between aspect fill and a delayed fit.
            if(scaleDone) {
                // The first double tap aspect-fills; the second schedules a fit that can use the
                // zoom overshoot, 100 ms later on the main thread.
                scaleDone = false;
                aspectFill();
            }else{
                scaleDone = true;
                new Handler(Looper.getMainLooper()).postDelayed(() -> {
                    fitOrFillCanvas(isPortrait, true);
                }, 100);
            }

            // Pushes the current matrix now; the delayed fit pushes its own matrix when it runs.
            super.setImageMatrix(transform);
        } else {
            Log.e("SPROCKET_LOG", "drawablw is null on InteractiveImageView:482");
        }
    }

    /**
     * Unlike the one-argument overload, this one fits only when isFit is true and allows
     * ZOOM_OVERSHOOT above MAX_ZOOM.
     */
    public void fitOrFillCanvas(boolean isPortrait, boolean isFit) {
        transform.getValues(matrixComponents);
        float xCenter = getWidth() * 0.5f;
        float yCenter = getHeight() * 0.5f;
        BitmapDrawable originalDrawable = null;
        try {
            originalDrawable = (BitmapDrawable) getDrawable();
        } catch (Exception e) {
            e.printStackTrace();
        }

        float iw, ih;

        if (originalDrawable != null) {
            if (!baseRotated) {
                iw = originalDrawable.getBitmap().getWidth();
                ih = originalDrawable.getBitmap().getHeight();
            } else {
                iw = originalDrawable.getBitmap().getHeight();
                ih = originalDrawable.getBitmap().getWidth();
            }
            float vw = getMeasuredWidth();
            float vh = getMeasuredHeight();

            float scale = calculateZoomScale(isPortrait, iw, ih, vw, vh);

            shouldFit(scale);

            center();

            if(isFit) {
                applyZoom(scale, xCenter, yCenter, ZOOM_OVERSHOOT);
            }

            super.setImageMatrix(transform);
            // Asks for a redraw and marks the layout dirty once the new matrix is in place.
            InteractiveImageView.this.invalidate();
            InteractiveImageView.this.forceLayout();
        } else {
            Log.e("SPROCKET_LOG", "drawablw is null on InteractiveImageView:482");
        }
    }



    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public void releaseTouch() {
        if (mListener != null) {
            mListener.onTouchRelease();
        }
    }

    private void animateFling(long duration, float dx, float dy) {
        if (panAnimator != null) {
            panAnimator.cancel();
        }

        // ofFloat(1, 0) only gives the timeline; each frame moves the image by the fraction of dx
        // and dy not yet applied.
        panAnimator = ValueAnimator.ofFloat(1, 0).setDuration(duration);
        panAnimator.setInterpolator(new DecelerateInterpolator());
        panAnimator.addUpdateListener(
                new ValueAnimator.AnimatorUpdateListener() {
                    float lastX = 0f;
                    float lastY = 0f;

                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        final float fraction = animation.getAnimatedFraction();
                        float moveX = fraction * dx;
                        float moveY = fraction * dy;

                        float distanceX = moveX - lastX;
                        float distanceY = moveY - lastY;
                        applyTranslation(distanceX, distanceY);

                        // Clamps on every frame with zero overshoot, so the fling stops at the
                        // image edge instead of overshooting.
                        fixTrans(0);
                        InteractiveImageView.super.setImageMatrix(transform);

                        if (fraction == 1.0f) {
                            panAnimator.cancel();
                            panAnimator = null;
                        }

                        lastX = moveX;
                        lastY = moveY;
                    }
                });
        panAnimator.start();
    }

    private float calculateZoomScale(float iw, float ih, float vw, float vh) {

        // The image counts as landscape when its height-to-width ratio is below the ratio
        // ImageUtil returns for the canvas size.
        boolean isLandscape = ih / iw < ImageUtil.calculateRuntimeAspectRatio(ApplicationController.canvas_height, ApplicationController.canvas_width);

        float scale;
        if (isLandscape) {
            scale = calculateScaleToFitWidth(iw, ih, vw, vh);
        } else {
            scale = calculateScaleToFitHeight(iw, ih, vw, vh);
        }
        return scale;
    }

    private float calculateZoomScale(Boolean isLandscape, float iw, float ih, float vw, float vh) {
        float scale;
        if (isLandscape) {
            scale = calculateScaleToFitWidth(iw, ih, vw, vh);
        } else {
            scale = calculateScaleToFitHeight(iw, ih, vw, vh);
        }
        return scale;
    }

    /**
     * Gives the zoom, relative to the cover base, at which the image width fits the view. For a
     * 2000×1000 image in a 1000×1000 view: (1000 / 2000) × (1000 / 1000) = 0.5.
     */
    private float calculateScaleToFitWidth(float iw, float ih, float vw, float vh) {
        // For square images with a known original width that is smaller than the drawable's width,
        // the zoom is derived from that width instead.
        if (originalFileWidth > 0 && originalFileWidth < iw && isSquare()) {
            return originalFileWidth / vw;
        }
        return (vw / iw) * (ih / vh);
    }

    private float calculateScaleToFitHeight(float iw, float ih, float vw, float vh) {
        if (originalFileHeight > 0 && originalFileHeight < ih && isSquare()) {
            return originalFileHeight / vh;
        }
        return (vh / ih) * (iw / vw);
    }

    public boolean shouldFit(float scale) {
        // With the scale raised to MIN_ZOOM first, a fit of 0.05 is compared as 0.1; any
        // difference from the current zoom means the fit should be applied.
        if (scale < MIN_ZOOM)
            scale = MIN_ZOOM;
        if(scale != zoom) {
            return true;
        }else{
            return false;
        }
    }

    public void updateOriginalFileSize(int width, int height) {
        // Depends on setImageType having been called first; a null type falls through to the plain
        // case.
        if (isLandscape()) {
            //it's a horizontal image
            setOriginalFileHeight(width);
            setOriginalFileWidth(height);
        } else if (isSquare()) {
            // For square images, both sides are raised to at least the measured view width.
            if (width < getMeasuredWidth()) {
                width = getMeasuredWidth();
            }
            setOriginalFileHeight(width);
            setOriginalFileWidth(width);
        } else {
            setOriginalFileHeight(height);
            setOriginalFileWidth(width);
        }
    }

    public void updateOriginalFileSize(Uri uri) {
        try {
            InputStream input = getContext().getContentResolver().openInputStream(uri);
            //Decode image size
            BitmapFactory.Options onlyBoundsOptions = new BitmapFactory.Options();
            // Reads only the header, so the bitmap is never decoded into memory.
            onlyBoundsOptions.inJustDecodeBounds = true;
            onlyBoundsOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;//optional
            BitmapFactory.decodeStream(input, null, onlyBoundsOptions);
            if (input != null) {
                input.close();
            }
            // If the header cannot be read, outWidth and outHeight stay negative. The fit-width
            // and fit-height calculations then ignore them, except in the square case, which
            // raises the width to the view width.
            updateOriginalFileSize(onlyBoundsOptions.outWidth, onlyBoundsOptions.outHeight);
        } catch (IOException e) {
            Log.d(TAG, "Update file size can't be done!");
        }
    }

    public boolean isLandscape() {
        return getImageType() == ImageType.LANDSCAPE;
    }

    public boolean isPortrait() {
        return getImageType() == ImageType.PORTRAIT;
    }

    public boolean isSquare() {
        return getImageType() == ImageType.SQUARE;
    }

    public void setPreCutFlow(boolean preCutFlow) {
        isPreCutFlow = preCutFlow;
    }

    public ImageType getImageType() {
        return imageType;
    }

    public void setImageType(ImageType imageType) {
        this.imageType = imageType;
    }

    public void setBasicInteraction(boolean basicInteraction) {
        this.basicInteraction = basicInteraction;
        this.gestureDetector = basicInteraction ? new GestureDetectorCompat(getContext(), new BasicGestureListener(DoubleTapAction.FIT_OR_FILL)) : new GestureDetectorCompat(getContext(), new GestureListener(DoubleTapAction.FIT_OR_FILL));
    }

    public void setBasicInteraction(boolean basicInteraction, DoubleTapAction doubleTapAction) {
        this.basicInteraction = basicInteraction;
        this.gestureDetector = basicInteraction ? new GestureDetectorCompat(getContext(), new BasicGestureListener(doubleTapAction)) : new GestureDetectorCompat(getContext(), new GestureListener(doubleTapAction));
    }

    /**
     * Builds the matrix from scratch without baseTransform, scaling the bitmap to cover the view
     * and centring it.
     */
    public void aspectFill() {

        //increase scale and retransform

        transform.getValues(matrixComponents);
        transform.reset();

        BitmapDrawable originalDrawable = (BitmapDrawable) getDrawable();

        float iw, ih;

        if (!baseRotated) {
            if (originalDrawable == null) {
                iw = 0f;
                ih = 0f;
            } else {
                iw = originalDrawable.getBitmap().getWidth();
                ih = originalDrawable.getBitmap().getHeight();
            }
        } else {
            if (originalDrawable == null) {
                iw = 0f;
                ih = 0f;
            } else {
                iw = originalDrawable.getBitmap().getHeight();
                ih = originalDrawable.getBitmap().getWidth();
            }
        }

        float vw = getMeasuredWidth();
        float vh = getMeasuredHeight();

        float scale;

        // A zero view dimension falls back to the other axis's ratio, so both candidates come from
        // a non-zero dimension.
        if (vw != 0) {
            scale = vw / iw;
        } else {
            scale = vh / ih;
        }

        float scale1;

        if (vh != 0) {
            scale1 = vh / ih;
        } else {
            scale1 = vw / iw;
        }

        // Keeps the larger of the two ratios, which means cover rather than fit.
        if (!(scale > scale1)) {
            scale = scale1;
        }

        transform.setScale(scale, scale);
        // For a 2000×1000 bitmap in a 1000×1000 view: scale = max(0.5, 1) = 1, and the translation
        // is (500 - 1000, 500 - 500) = (-500, 0).
        transform.postTranslate((vw * 0.5f) - (iw * 0.5f * scale), (vh * 0.5f) - (ih * 0.5f * scale));
        // Cover is treated as the zoom baseline again, so later pinches clamp from 1.
        zoom = 1f;
        super.setImageMatrix(transform);
    }

    public Point getLastKnowTouchPosition() {
        // Returns a copy, so callers cannot change the stored point.
        return new Point(lastKnowTouchPosition.x, lastKnowTouchPosition.y);
    }

    @Override
    public boolean isRotated() {
        // The three flags are set by the gesture listeners; this class does not clear them.
        return mRotated;
    }

    @Override
    public boolean isResized() {
        return mResized;
    }

    @Override
    public boolean isReset() {
        return mReset;
    }

    /**
     * Receives every incremental scale, rotation and translation in the order it is applied to
     * transform, so another matrix can follow along.
     */
    public void setListener(InteractiveImageViewInteractedListener listener) {
        this.mListener = listener;
    }

    public interface Callback {
        void onCallbackTriggered(String data);
    }

    /**
     * onScale, onRotate and onTranslate receive view-space steps that are post-multiplied in the
     * order given. onFinish marks the end of a geometry rebuild or an animation.
     */
    public interface InteractiveImageViewInteractedListener {
        void onScale(float factor, float pivotX, float pivotY);

        void onRotate(float angle, float pivotX, float pivotY);

        void onTranslate(float dx, float dy);

        void onReset();

        void onDoubleTab();

        void onFinish();

        void onTouchPerform();

        void onTouchRelease();
    }
}
