// Stand-in for the PhotoEditor SDK (ly.img.android, not served by any registry): a restartable main-thread timer.
package ly.img.android.pesdk.utils;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;

public class TimeOut<T> {
    public interface Callback<T> {
        void onTimeOut(T identifier);
    }

    private final T identifier;
    private final ArrayList<Callback<T>> callbacks = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable fire;

    public TimeOut(T identifier) {
        this.identifier = identifier;
        fire = () -> {
            for (Callback<T> callback : callbacks) {
                callback.onTimeOut(identifier);
            }
        };
    }

    public TimeOut<T> addCallback(Callback<T> callback) {
        callbacks.add(callback);
        return this;
    }

    /** (Re)starts the timer. */
    public void setTimeOut(int millis) {
        handler.removeCallbacks(fire);
        handler.postDelayed(fire, millis);
    }
}
