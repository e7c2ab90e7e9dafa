/*
 * Turns raw MotionEvents into incremental rotation angles. When the second finger lands,
 * onTouchEvent records the angle of the line from pointer 0 to pointer 1. On each move it stores
 * the normalized change since the last move and the midpoint, then calls the listener, whose
 * return value becomes its own result. Any pointer leaving, or a cancel, ends the gesture until
 * two fingers are down again.
 */
package com.hp.impulse.panorama.view;

import android.view.MotionEvent;

/**
 * Detects two-finger rotation. On every move with two pointers down the listener gets the angle,
 * in degrees, that the line between them turned since the previous move (clockwise positive), and
 * the midpoint between them as the focus.
 */
public class RotationGestureDetector {

    public interface OnRotationListener {
        boolean onRotation(RotationGestureDetector detector);
    }

    /**
     * A listener that consumes nothing; extend it and override what is needed.
     */
    public static class EmptyRotationListener implements OnRotationListener {
        @Override
        public boolean onRotation(RotationGestureDetector detector) {
            return false;
        }
    }

    private final OnRotationListener listener;
    private boolean inProgress;
    private float previousAngle;
    private float rotation;
    private float focusX;
    private float focusY;

    public RotationGestureDetector(OnRotationListener listener) {
        this.listener = listener;
    }

    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_POINTER_DOWN:
                // Only the second finger starts tracking; a third finger landing does not reset
                // the reference angle.
                if (event.getPointerCount() == 2) {
                    previousAngle = angle(event);
                    inProgress = true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // With three or more pointers down, only indices 0 and 1 are used.
                if (inProgress && event.getPointerCount() >= 2) {
                    float angle = angle(event);
                    // Example: previous 170, current -170 gives -340, which normalizes to 20, a
                    // small clockwise turn across the ±180 line.
                    rotation = normalize(angle - previousAngle);
                    previousAngle = angle;
                    focusX = (event.getX(0) + event.getX(1)) / 2;
                    focusY = (event.getY(0) + event.getY(1)) / 2;
                    return listener.onRotation(this);
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Lifting any finger ends the gesture; the remaining fingers do not continue it
                // until a new second pointer lands.
                inProgress = false;
                break;
        }
        return false;
    }

    public float getRotation() {
        return rotation;
    }

    public float getFocusX() {
        return focusX;
    }

    public float getFocusY() {
        return focusY;
    }

    private static float angle(MotionEvent event) {
        // atan2(y, x) gives -180..180 degrees, and because screen y grows downward, the angle
        // grows clockwise.
        return (float) Math.toDegrees(Math.atan2(event.getY(1) - event.getY(0), event.getX(1) - event.getX(0)));
    }

    /**
     * Brings a difference into (-180, 180], so crossing the +-180 line is not a full turn.
     */
    private static float normalize(float degrees) {
        while (degrees > 180) {
            degrees -= 360;
        }
        while (degrees <= -180) {
            degrees += 360;
        }
        return degrees;
    }
}
