/*
 * Runs one request/response session with a device over a BTC or BLE transport, keeping all session
 * state on a private HandlerThread so that transport callbacks and callers never touch it
 * concurrently. When the transport reports CONNECTED, a connection-setup request is sent first,
 * and its response fixes the maximum target message size. Only after that are queued messages
 * sent, strictly one at a time. Each reply or error is matched to the single in-flight message,
 * which is guarded by a timeout and may be resent with growing delays. Disconnects, transport
 * errors and timeouts clear the in-flight message, the setup flag and the queue.
 */
package com.hp.impulselib.HPLPP;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;

import com.hp.impulselib.HPLPP.exception.TimeoutException;
import com.hp.impulselib.HPLPP.messages.BaseMessage;
import com.hp.impulselib.HPLPP.messages.ConnSetupRequestMessage;
import com.hp.impulselib.HPLPP.messages.ConnSetupResponseMessage;
import com.hp.impulselib.HPLPP.messages.ErrorMessage;
import com.hp.impulselib.HPLPP.messages.RequestListener;
import com.hp.impulselib.SprocketServiceOverrideOptions;
import com.hp.impulselib.bt.client.SprocketClientListener;
import com.hp.impulselib.bt.metrics.ConnectionEventInfo;

import java.util.LinkedList;
import java.util.Queue;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class Controller {
    private static final String LOG_TAG = "HPLPPController";
    
    /**
     * Sent to the target in the setup request as the largest message the host will accept.
     */
    private static final short MAX_HOST_MESSAGE = 0x1000;  // host accepts messages up to 4K
    /**
     * Used as the target limit until a setup response replaces it.
     */
    private static final int DEFAULT_TARGET_MESSAGE_SIZE = 128;
    /**
     * A message is resent at most this many times after RETRY errors; the next RETRY after that is
     * handled as a timeout.
     */
    private static final int MESSAGE_RETRY_COUNT = 5;
    /**
     * Retry n waits n times this many milliseconds, so five retries wait 100, 200, 300, 400 and
     * 500 ms.
     */
    private static final long MESSAGE_RETRY_DELAY_INC = 100;
    
    /**
     * The write lock guards creating and tearing down the handler and its thread. The read lock is
     * held around every post, so dispose cannot null the handler while a post is in progress.
     */
    private ReentrantReadWriteLock mLifecycleLock = new ReentrantReadWriteLock();
    private TransportInterface.Mode mode;
    private Handler mHandler;
    private HandlerThread handlerThread;
    private Context context;
    
    public interface ConnectionListener {
        void onConnSetupComplete(int maxTargetMessageSize);
        void onConnectedStateChanged(SprocketClientListener.ConnectedState connected);
        void onError(Exception e);
        void sendAnalyticsEvent(ConnectionEventInfo info);
    }
    
    /**
     * Receives setup, state and error notifications; onError is called directly on the transport's
     * calling thread, not through the handler.
     */
    ConnectionListener connectionListener;
    
    protected BluetoothDevice device;
    
    public BluetoothDevice getDevice() {
        return device;
    }
    
    /**
     * Holds pending messages; it is only touched from the handler thread.
     */
    private Queue<MessageQueueItem> messageQueue;
    
    /**
     * Created in the constructor for BTC and BLE; for BTC_INJECTED_SOCKET it stays null until
     * setupInjectedTransportInterface is called.
     */
    TransportInterface transportInterface;
    
    /**
     * Starts the handler thread before creating the transport, so any early transport callback can
     * already be posted.
     */
    public Controller(Context context, BluetoothDevice device, ConnectionListener listener, TransportInterface.Mode mode) {
        this.mode = mode;
        this.context = context;
        this.connectionListener = listener;
        this.device = device;
        messageQueue = new LinkedList<>();
        startThread();
        if (mode == TransportInterface.Mode.BTC) {
            transportInterface = new BTCTransportInterface(this.context, device, this.getTransportInterfaceListener());
        } else if (mode == TransportInterface.Mode.BLE) {
            transportInterface = new BLETransportInterface(this.context, device, this.getTransportInterfaceListener());
        }
    }
    
    int targetMaxMessageSize = DEFAULT_TARGET_MESSAGE_SIZE;
    
    public int getTargetMaxMessageSize() {
        return targetMaxMessageSize;
    }
    
    public TransportInterface.Mode getMode() {
        return mode;
    }
    
    /**
     * Only acts in BTC_INJECTED_SOCKET mode, wrapping an already open socket; in any other mode
     * the call is ignored.
     */
    public void setupInjectedTransportInterface(BluetoothSocket socket) {
        if (mode == TransportInterface.Mode.BTC_INJECTED_SOCKET) {
            transportInterface = new BTCTransportInterface(context, socket, this.getTransportInterfaceListener());
        }
    }
    
    private void startThread() {
        mLifecycleLock.writeLock().lock();
        // The thread name includes the mode, so a BTC and a BLE controller for the same device get
        // distinct thread names.
        handlerThread = new HandlerThread("HPLPPControllerHandlerThread-" + this.mode.toString());
        handlerThread.start();
        mHandler = new Handler(handlerThread.getLooper());
        mLifecycleLock.writeLock().unlock();
    }
    
    /**
     * Set only after a successful setup response; operateQueue sends nothing while it is false,
     * and cleanup resets it.
     */
    boolean finishedConnSetup;
    /**
     * The single in-flight message; null means the next queued message may be sent. The setup
     * request uses this slot too, so queued messages wait behind it.
     */
    private MessageQueueItem currentMessage;
    
    /**
     * Runs on the handler thread after CONNECTED is reported. The setup request takes the
     * currentMessage slot, and its response either drops the link or marks setup done and starts
     * draining the queue.
     */
    private void connSetup() {
        post(() -> {
            if (currentMessage == null) {
                Log.d(LOG_TAG, "Run connection setup on: " + mode);
                ConnSetupRequestMessage connSetupRequestMessage = new ConnSetupRequestMessage();
                connSetupRequestMessage.setMaxHostMessageSize(MAX_HOST_MESSAGE);
                currentMessage = connSetupRequestMessage.createQueueItem(new RequestListener<ConnSetupResponseMessage>() {
                    @Override
                    public void onResponse(ConnSetupResponseMessage r) {
                        byte security = r.getCurrentSecurityLevel();
                        short maxTarget = r.getMaximumTargetMessageSize();
                        Log.d(LOG_TAG, "connection setup response: " + security + " " + maxTarget);
    
                        // The target's limit must leave room beyond the transport envelope. If
                        // maxTarget equals the envelope size, spaceLeft is 0 and the link is
                        // dropped without onConnSetupComplete being called.
                        int spaceLeft = maxTarget - transportInterface.getMaxEnvelopeSize();
                        if (spaceLeft <= 0) {
                            // no room for payload beyond the envelope
                            transportInterface.disconnect();
                            return;
                        }
    
                        targetMaxMessageSize = maxTarget;
                        transportInterface.setMaxTargetMessageSize(maxTarget);
                        connectionListener.onConnSetupComplete(maxTarget);
    
                        // Must be set before operateQueue, which sends nothing while the flag is
                        // false.
                        finishedConnSetup = true;
                        operateQueue();
                    }
                    
                    @Override
                    public void onError(Exception e) {
                        // Any setup failure, including a timeout, drops the link instead of
                        // retrying setup.
                        transportInterface.disconnect();
                    }
                });
            } else {
                Log.d(LOG_TAG, "Unable to run conn_setup");
            }
    
            sendMessage(currentMessage);
        });
    }
    
    /**
     * Callable from any thread; the message is added on the handler thread. After dispose the
     * message is dropped silently, and messages queued before setup completes wait in the queue.
     */
    public void queueMessage(final MessageQueueItem message) {
        if (handlerThread == null || handlerThread.getState() == Thread.State.TERMINATED) {
            return;
        }
    
        post(() -> {
            messageQueue.add(message);
            operateQueue();
        });
    }
    
    /**
     * Does nothing when the transport already reports that it is connected.
     */
    public void connect() {
        if (!transportInterface.isConnected()) {
            Log.d(LOG_TAG, String.format("Controller %s %s calling CONNECT", mode, device.getAddress()));
            transportInterface.connect();
        }
    }
    
    // checks if it's it ok to send a message and sends it
    // must post
    final void operateQueue() {
        // Sends only when a transport exists and is connected, setup has finished, nothing is in
        // flight and the queue has an item. It runs after every enqueue and after every reply, so
        // the queue drains one message per reply.
        if (transportInterface != null && transportInterface.isConnected() && finishedConnSetup && currentMessage == null && !messageQueue.isEmpty()) {
            currentMessage = messageQueue.remove();
            sendMessage(currentMessage);
        }
    }
    
    /**
     * Removes a scheduled timeout, so a message that got its reply or is being retried does not
     * trip it.
     */
    private void cancelMessageTimeout(MessageQueueItem message) {
        if (message.getTimeoutRunnable() != null) {
            removeCallbacks(message.getTimeoutRunnable());
        }
    }
    
    // needs to run inside handler thread
    private void sendMessage(final MessageQueueItem message) {
        // Every send, including a retry, attaches a new timeout runnable to the message, so
        // cancelMessageTimeout must run before a resend to stop the old one.
        transportInterface.sendMessage(message.getMessage());
    
        message.setTimeoutRunnable(new Runnable() {
            final MessageQueueItem cm = message;
            // The retry count is captured at send time; if the count has moved on when this fires,
            // a later send owns the timeout and this one does nothing.
            final int retryCountValue = message.getRetryCount();
        
            @Override
            public void run() {
                if (cm == message) {
                    // hasMessageRun is set once a reply or final error is handled, so a timeout
                    // firing late for a completed message is ignored.
                    if (!cm.hasMessageRun() && cm.getRetryCount() == retryCountValue) {
                        Log.d(LOG_TAG, "Message timed out: " + cm.getMessage().getCommandCode());
                        // A timeout ends the whole session: the link is dropped, state and queue
                        // are cleared, and only the timed-out message's listener gets the
                        // TimeoutException.
                        disconnect();
                        cleanup();
                        cm.getListener().onError(new TimeoutException());
                    }
                }
            }
        });
        
        // When timeouts are disabled the runnable is still attached to the message, so the
        // too-many-retries path can still run it directly.
        if (!SprocketServiceOverrideOptions.getInstance().isDisableTimeouts()) {
            postDelayed(message.getTimeoutRunnable(), message.getTimeout());
        }
    }
    
    /**
     * After dispose has nulled the handler, posts are dropped with a warning.
     */
    private void post(Runnable runnable) {
        mLifecycleLock.readLock().lock();
        if (mHandler != null) {
            mHandler.post(runnable);
        } else {
            Log.w(LOG_TAG, String.format("Controller %s %s null handler", mode, device.getAddress()));
        }
        mLifecycleLock.readLock().unlock();
    }
    
    private void postDelayed(Runnable runnable, long delay) {
        mLifecycleLock.readLock().lock();
        if (mHandler != null) {
            mHandler.postDelayed(runnable, delay);
        }
        mLifecycleLock.readLock().unlock();
    }
    
    private void removeCallbacks(Runnable runnable) {
        mLifecycleLock.readLock().lock();
        if (mHandler != null) {
            mHandler.removeCallbacks(runnable);
        }
        mLifecycleLock.readLock().unlock();
    }
    
    /**
     * Only forwards the call when the transport exists and is not already DISCONNECTED.
     */
    public void disconnect() {
        if (transportInterface != null && transportInterface.getConnectedState() != SprocketClientListener.ConnectedState.DISCONNECTED) {
            transportInterface.disconnect();
        }
    }
    
    // always has to run within handler thread
    public void cleanup() {
        // Drops the in-flight message without notifying its listener and discards every queued
        // message, so none of them is ever sent or answered.
        Log.d(LOG_TAG, "Clean up after disconnect/error: " + mode);
        currentMessage = null;
        finishedConnSetup = false;
        messageQueue.clear();
    }
    
    /**
     * Disconnects before taking the write lock, then quits the looper, which discards pending
     * posts, timeouts and retries. Afterwards post, postDelayed and removeCallbacks do nothing,
     * and queueMessage returns at once because handlerThread is null.
     */
    public void dispose() {
        disconnect();
        mLifecycleLock.writeLock().lock();
        
        Log.d(LOG_TAG, String.format("Controller %s %s disposed", mode, device.getAddress()));
        if (handlerThread != null) {
            handlerThread.quit();
            mHandler = null;
            handlerThread = null;
        }
        mLifecycleLock.writeLock().unlock();
    }
    
    public void interfacePair(TransportInterface.TransportInterfacePairingListener listener) {
        transportInterface.pairInterface(listener);
    }
    
    /**
     * Bridges transport callbacks onto the handler thread; each callback is posted, so it sees
     * shared state only in handler order.
     */
    private TransportInterface.TransportInterfaceListener getTransportInterfaceListener() {
        return new TransportInterface.TransportInterfaceListener() {
            @Override
            public void onMessage(final BaseMessage message) {
                // Replies that arrive with no message in flight are dropped, and TARGET_EVT
                // messages never complete the in-flight request.
                post(() -> {
                    // target events are not matched against the current request
                    if (message.getCommandCode() != BaseMessage.CommandCode.TARGET_EVT && currentMessage != null) {
                        boolean callListener = false;
                        boolean retry = false;
    
                        if (message.getCommandCode() == BaseMessage.CommandCode.ERROR) {
                            ErrorMessage errorMessage = (ErrorMessage) message;
                            // An ERROR for a different command is only logged; the in-flight
                            // message is still cleared below without its listener being called.
                            if (errorMessage.getCommand() != currentMessage.getMessage().getCommandCode()) {
                                Log.e(LOG_TAG, "error command code doesn't match");
                            } else {
                                // Error code 0x12 schedules a resend; any other code completes the
                                // message with an error response built from that code.
                                if (errorMessage.getError() == 0x12) {
                                    // RETRY with back off delay
                                    retry = true;
                                } else {
                                    callListener = true;
                                    if (currentMessage.getListener() != null) {
                                        currentMessage.getListener().onError(currentMessage.getMessage().createErrorResponse(errorMessage.getError()));
                                    }
                                }
                            }
                        } else {
                            // Any non-error reply completes the in-flight message through onData,
                            // so one reply ends a request.
                            if (currentMessage.getListener() != null) {
                                currentMessage.getListener().onData(message);
                            }
                            callListener = true;
                        }
    
                        if (retry) {
                            // Trace: after the first RETRY the count becomes 1 and the resend
                            // waits 100 ms. On the sixth RETRY the count is already 5, so the else
                            // branch runs the timeout runnable, which disconnects and reports a
                            // TimeoutException.
                            if (currentMessage.getRetryCount() < MESSAGE_RETRY_COUNT) {
                                currentMessage.incrementRetryCount();
    
                                Log.w(LOG_TAG, "Got RETRY, issuing retry number " + currentMessage.getRetryCount());
    
                                cancelMessageTimeout(currentMessage);
                                final MessageQueueItem retryMessage = currentMessage;
                                postDelayed(() -> {
                                    // Skips the resend if cleanup or another reply replaced the
                                    // in-flight message during the delay.
                                    if (currentMessage == retryMessage) {
                                        sendMessage(retryMessage);
                                    }
                                }, MESSAGE_RETRY_DELAY_INC * retryMessage.getRetryCount());
                                // Returning keeps currentMessage set, so nothing else is sent
                                // while the retry is pending.
                                return;
                            } else {
                                Log.e(LOG_TAG, "message timed out due to too many retries");
                                cancelMessageTimeout(currentMessage);
                                if (currentMessage.getTimeoutRunnable() != null) {
                                    currentMessage.getTimeoutRunnable().run();
                                }
                            }
                        }
                        // Marking the message as run stops any timeout still queued from acting on
                        // it.
                        if (callListener) {
                            cancelMessageTimeout(currentMessage);
                            currentMessage.setMessageRun(true);
                        }
                        // Reached for completed messages, mismatched errors and exhausted retries
                        // alike; the next queued message is tried afterwards.
                        currentMessage = null;
                        operateQueue();
                    }
                });
            }
            
            @Override
            public void onError(Exception e) {
                // Marks the in-flight message as run so its timeout stays silent, then drops the
                // link and clears all pending work; the in-flight listener is not told.
                post(() -> {
                    if (currentMessage != null) {
                        currentMessage.setMessageRun(true);
                    }
                    disconnect();
                    cleanup();
                });
                
                connectionListener.onError(e);
            }
            
            @Override
            public void onStatusChanged(SprocketClientListener.ConnectedState connectedState) {
                Log.d(LOG_TAG, "Controller " + mode + ", " + connectedState);
                if (connectedState == SprocketClientListener.ConnectedState.CONNECTED) {
                    // connSetup is posted from inside a posted runnable and then posts again, so
                    // it runs after work already queued on the handler, including any earlier
                    // cleanup.
                    post(() -> connSetup());
                } else if (connectedState == SprocketClientListener.ConnectedState.DISCONNECTED) {
                    post(() -> cleanup());
                }
                // Reports the transport's current state, which may already differ from
                // connectedState when it is read.
                connectionListener.onConnectedStateChanged(getConnectedState());
            }
            
            @Override
            public void sendAnalyticsEvent(ConnectionEventInfo event) {
                connectionListener.sendAnalyticsEvent(event);
            }
        };
    }
    
    /**
     * Reports DISCONNECTED while no transport exists, as in BTC_INJECTED_SOCKET mode before a
     * socket is injected.
     */
    public SprocketClientListener.ConnectedState getConnectedState() {
        if (this.transportInterface != null) {
            return this.transportInterface.getConnectedState();
        }
        
        return SprocketClientListener.ConnectedState.DISCONNECTED;
    }
}
