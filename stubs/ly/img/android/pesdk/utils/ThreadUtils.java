// Stand-in for the PhotoEditor SDK (ly.img.android, not served by any registry): main-thread and worker-thread helpers.
package ly.img.android.pesdk.utils;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class ThreadUtils {
    private static final Worker WORKER = new Worker();

    private ThreadUtils() {
    }

    /** Runs at once when called on the main thread, else posts to it. */
    public static void runOnMainThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            new Handler(Looper.getMainLooper()).post(runnable);
        }
    }

    public static Worker getWorker() {
        return WORKER;
    }

    public abstract static class MainThreadRunnable implements Runnable {
        /** Runs this on the main thread. */
        public void invoke() {
            runOnMainThread(this);
        }
    }

    public abstract static class SequencedThreadRunnable implements Runnable {
        private final String name;

        public SequencedThreadRunnable(String name) {
            this.name = name;
        }
    }

    /** One background thread: tasks run one after the other, in the order they were added. */
    public static final class Worker {
        private final ExecutorService executor = Executors.newSingleThreadExecutor(runnable -> {
            Thread thread = new Thread(runnable, "imgly worker");
            thread.setDaemon(true);
            return thread;
        });

        public void addTask(SequencedThreadRunnable task) {
            executor.execute(() -> {
                Thread.currentThread().setName("imgly worker: " + task.name);
                task.run();
            });
        }
    }
}
