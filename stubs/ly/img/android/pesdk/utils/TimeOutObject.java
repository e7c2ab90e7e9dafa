// Stand-in for the PhotoEditor SDK (ly.img.android, not served by any registry): a restartable main-thread timer carrying an object.
package ly.img.android.pesdk.utils;

import android.os.Handler;
import android.os.Looper;

public class TimeOutObject<T> {
    public interface Callback<T> {
        void onTimeOut(T object);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private Callback<T> callback;
    private T object;
    private final Runnable fire = () -> {
        if (callback != null) {
            callback.onTimeOut(object);
        }
    };

    public TimeOutObject<T> setCallback(Callback<T> callback) {
        this.callback = callback;
        return this;
    }

    /** (Re)starts the timer: a pending call is dropped, so a burst of calls fires once. */
    public void setTimeOut(int millis, T object) {
        this.object = object;
        handler.removeCallbacks(fire);
        handler.postDelayed(fire, millis);
    }
}
