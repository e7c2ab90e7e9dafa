// Stand-in for the Copilot cloud SDK (not served by any registry): a built request. execute() runs it against the
// on-device account state and answers the listener on the main looper, as the app's listeners touch views.
package com.copilot.core;

import android.os.Handler;
import android.os.Looper;

import com.copilot.core.network.interfaces.RequestListener;

public final class Request<R, E> {

    interface Operation<R, E> {
        /** Answers with Request.ok(result) or Request.fail(error). */
        Object[] run();
    }

    static Object[] ok(Object result) {
        return new Object[]{result, null};
    }

    static Object[] fail(Object error) {
        return new Object[]{null, error};
    }

    private final Operation<R, E> operation;

    Request(Operation<R, E> operation) {
        this.operation = operation;
    }

    @SuppressWarnings("unchecked")
    public void execute(final RequestListener<R, E> listener) {
        final Object[] outcome;
        synchronized (CloudState.LOCK) {
            outcome = operation.run();
        }
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            if (outcome[1] != null) {
                listener.error((E) outcome[1]);
            } else {
                listener.success((R) outcome[0]);
            }
        });
    }

    /** A request with no further options: build() gives the request. */
    public static class Builder<R, E> {
        private final Operation<R, E> operation;

        Builder(Operation<R, E> operation) {
            this.operation = operation;
        }

        public Request<R, E> build() {
            return new Request<>(operation);
        }
    }
}
