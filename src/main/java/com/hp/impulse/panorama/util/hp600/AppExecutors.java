/*
 * Creates on first request one pair of executors that all callers share. Disk work runs on a
 * single background thread, so those tasks run one at a time in the order they were submitted.
 * Main-thread work is posted to a handler on the main looper.
 */
package com.hp.impulse.panorama.util.hp600;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Shared executors for the printer repository: one background thread for disk work and one that
 * posts to the main thread.
 */
public class AppExecutors {

    private static AppExecutors sInstance;

    private final Executor diskIo;
    private final Executor mainThread;

    private AppExecutors() {
        diskIo = Executors.newSingleThreadExecutor();
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        // Posting always queues the task, so it runs later even when execute is called from the
        // main thread.
        mainThread = mainHandler::post;
    }

    public static synchronized AppExecutors getInstance() {
        if (sInstance == null) {
            sInstance = new AppExecutors();
        }
        return sInstance;
    }

    public Executor diskIo() {
        return diskIo;
    }

    public Executor mainThread() {
        return mainThread;
    }
}
