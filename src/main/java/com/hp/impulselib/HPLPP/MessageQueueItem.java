/*
 * A request waiting in, or being run by, the Controller's queue, holding its message and listener
 * along with the retry count, timeout task and run flag. The class only stores these values; the
 * Controller decides when to retry, time out or mark a message run.
 */
package com.hp.impulselib.HPLPP;

import com.hp.impulselib.HPLPP.messages.BaseMessage;

/**
 * A request waiting in, or being run by, the Controller's queue, with its retry and timeout
 * bookkeeping.
 */
public class MessageQueueItem {

    public interface ItemListener {
        void onData(BaseMessage message);

        void onError(Exception e);
    }

    private final BaseMessage mMessage;
    private final ItemListener mListener;
    /**
     * The task scheduled to fire if no reply arrives; kept so that it can be found again and
     * cancelled.
     */
    private Runnable mTimeoutRunnable;
    private int mRetryCount;
    private boolean mMessageRun;

    public MessageQueueItem(BaseMessage message, ItemListener listener) {
        mMessage = message;
        mListener = listener;
    }

    public BaseMessage getMessage() {
        return mMessage;
    }

    public ItemListener getListener() {
        return mListener;
    }

    /**
     * The timeout belongs to the message, as set when the RequestMessage was built.
     */
    public long getTimeout() {
        return mMessage.getTimeout();
    }

    public Runnable getTimeoutRunnable() {
        return mTimeoutRunnable;
    }

    public void setTimeoutRunnable(Runnable timeoutRunnable) {
        mTimeoutRunnable = timeoutRunnable;
    }

    public int getRetryCount() {
        return mRetryCount;
    }

    public void incrementRetryCount() {
        mRetryCount++;
    }

    public boolean hasMessageRun() {
        return mMessageRun;
    }

    public void setMessageRun(boolean messageRun) {
        mMessageRun = messageRun;
    }
}
