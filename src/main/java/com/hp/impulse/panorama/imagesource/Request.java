package com.hp.impulse.panorama.imagesource;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * Class that allows the resulting data from an async request to be
 * retrieved via means both Async (via the whenReady() method whose callback will be called after
 * the result becomes available - see the Callback interface) and Synchronous
 * (via the Future interface)
 */
public class Request<T> implements Future<T> {

    private T data;

    private Exception exception;
    private boolean cancelled;
    private boolean done;

    private final List<Callback<T>> callbacks = new ArrayList<>();

    @Override
    public boolean cancel(boolean b) {
        // A request that has already completed cannot be cancelled. Cancelling counts as
        // completion and fires the callbacks.
        if(done) return false;

        cancelled = true;
        done = true;
        fireCallbacks();

        return true;
    }

    @Override
    public boolean isCancelled() {
        return cancelled;
    }

    @Override
    public boolean isDone() {
        return done;
    }

    @Override
    public T get() throws InterruptedException, ExecutionException {
        // This blocks the caller and polls every 200 ms. A cancelled request returns null here.
        while (!done) {
            // Poll until the request completes
            Thread.sleep(200);
        }

        if (cancelled) {
            return null;
        } else if (exception != null) {
            throw new ExecutionException(exception);
        } else {
            return this.data;
        }
    }

    public boolean hasException(){
        return exception != null ? true : false;
    }
    public Exception getException(){
        return exception;
    }

    /**
     * Watch a specific request and trigger the callback method
     * whenever it becomes available.
     */
    public void whenReady(Callback<T> callback) {
        // If we're ready NOW then we can call immediately
        if (callback != null && this.done) {
            callback.done(this);
        } else {
            // If we're not ready, we have to store for later
            callbacks.add(callback);
        }
    }

    @Override
    public T get(long timeout, TimeUnit unit) throws InterruptedException, ExecutionException, TimeoutException {
        long start = System.currentTimeMillis();
        long maxWait = unit.toMillis(timeout);

        while (!done) {
            // The deadline is checked only between 200 ms sleeps, so the wait can overrun the
            // timeout by up to about 200 ms.
            if (System.currentTimeMillis() > start + maxWait) {
                throw new TimeoutException();
            }

            Thread.sleep(200);
        }

        return get();
    }

    public void setNoData(){
        // Once a request is cancelled, any later result is dropped.
        if(cancelled) return;
        data = null;
        done = true;
        fireCallbacks();
    }

    public void set(T data) {
        if(cancelled) return;

        this.data = data;
        this.done = true;
        fireCallbacks();
    }

    public void setException(Exception e){
        if(cancelled) return;

        this.exception = e;
        this.data = null;
        this.done = true;

        fireCallbacks();
    }

    protected synchronized void fireCallbacks(){
        // The list is copied and then cleared, so each registered callback runs at most once. A
        // later set() only reaches callbacks added since this point.
        List<Callback<T>> callbacks = new ArrayList<>(this.callbacks);
        this.callbacks.clear();

        for(Callback<T> callback : callbacks){
            callback.done(this);
        }
    }

    public interface Callback<T> {
        void done(Request<T> request);
    }
}
