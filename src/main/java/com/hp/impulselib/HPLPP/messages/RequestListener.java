/*
 * Callback through which createQueueItem hands back the typed answer or the failure of one
 * request.
 */
package com.hp.impulselib.HPLPP.messages;

/**
 * Receives the response to one request, or the error that ended it.
 */
public interface RequestListener<T extends BaseMessage> {
    void onResponse(T response);

    void onError(Exception e);
}
