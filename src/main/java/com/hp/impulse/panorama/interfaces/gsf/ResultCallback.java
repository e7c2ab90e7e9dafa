package com.hp.impulse.panorama.interfaces.gsf;

/**
 * Generic callback; T is the type of the data handed to onSuccess.
 */
public interface ResultCallback<T> {
    /**
     * Notify callback on success with the desired data.
     * @param result desired data
     */
    void onSuccess(T result);

    /**
     * Notify callback on failure with the associated error.
     * @param error associated error
     */
    void onError(Throwable error);
}
