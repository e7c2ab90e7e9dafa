/*
 * Simulates a user's tap by sending a down event and an up event to the centre of a view through
 * the root view of its window, after asserting that the view can be touched at all.
 */
package com.hp.impulse.panorama;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

/** A user's finger on the phone's screen. */
public final class Finger {

    private Finger() {
    }

    /**
     * Touches the centre of the view and lifts, through the decor view of the window that shows it (a dialog's
     * own window for a dialog), as the screen hands a touch on: a view that covers it takes the touch instead,
     * and one that is hidden, has no size or lies off the screen can't be touched. Then the main looper runs the
     * click that the touch posts.
     */
    public static void tap(View view) {
        // Draining the main looper first lets pending layout and posted work run, so the view's
        // position and size are current.
        shadowOf(Looper.getMainLooper()).idle();
        View window = view.getRootView();
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // The centre is taken in window coordinates: a 100×40 view at (20, 300) is touched at (70,
        // 320).
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        String name = view.getId() == View.NO_ID ? view.toString() : view.getResources().getResourceEntryName(view.getId());
        assertTrue(name + " is not shown", view.isShown() && view.getWidth() > 0 && view.getHeight() > 0);
        // The bounds are those of the root view, the area inside which the window receives
        // touches.
        assertTrue(name + " lies off the screen", x >= 0 && y >= 0 && x < window.getWidth() && y < window.getHeight());
        long now = SystemClock.uptimeMillis();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            // Both events carry the same timestamp and no meta state; each is recycled once it has
            // been dispatched.
            MotionEvent touch = MotionEvent.obtain(now, now, action, x, y, 0);
            window.dispatchTouchEvent(touch);
            touch.recycle();
        }
        // The second drain runs the click that the up event posted, so its effects are visible
        // when tap returns.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
