package com.hp.impulselib.actions;

import com.hp.impulselib.SprocketService;
import com.hp.impulselib.actions.listeners.BaseActionListener;
import com.hp.impulselib.bt.client.AbstractSprocketClientListener;
import com.hp.impulselib.bt.client.SprocketClient;
import com.hp.impulselib.bt.client.SprocketClientListener;
import com.hp.impulselib.device.SprocketDevice;
import com.hp.impulselib.exception.SprocketException;
import com.hp.impulselib.helpers.DeviceAccessThreadedListener;
import com.hp.impulselib.helpers.SprocketClientListenerThreadedDispatcher;
import com.hp.impulselib.model.ErrorState;
import com.hp.impulselib.util.SprocketError;

import java.lang.ref.WeakReference;

/**
 * Base Class for implementing Action behavior
 *
 * @param <T> Class type for the ActionListener
 * @param <A> Class type for the arguments of the Action
 */
abstract public class  BaseAction<T extends BaseActionListener, A> {

    private SprocketService mService;
    private SprocketClientListener mSprocketListener;
    private SprocketService.DeviceAccessListener mAccessListener;
    private A mArgs;
    /**
     * Held strongly until run(), which also creates the weak reference from it; passing false to
     * run() leaves only the weak one.
     */
    private T mStrongExternalListener;
    private WeakReference<T> mExternalListener;
    private SprocketClient mClient;

    protected BaseAction(SprocketService svc, T listener) {
        this.mService = svc;
        mStrongExternalListener = listener;
        // Called from this constructor before subclass fields are initialized, so implementations
        // must not rely on subclass state.
        mSprocketListener = new SprocketClientListenerThreadedDispatcher(getSprocketListener());
        mAccessListener = new DeviceAccessThreadedListener(new SprocketService.DeviceAccessListener() {
            @Override
            public void onSelectedDevice(SprocketClient client) {
                mClient = client;
                // A null dispatcher means close() already ran, so the newly selected client is
                // disposed instead of running the action.
                if (mSprocketListener != null) {
                    client.addListener(mSprocketListener);
                    runAction(client, mArgs);
                } else {
                    close();
                }
            }

            @Override
            public void onError(SprocketException e) {
                finishWithError(e);
            }
        });
    }

    protected SprocketClient getClient() {
        return mClient;
    }

    @SuppressWarnings("unchecked")
    protected T getListener() {
        // Null before run(), after close(), or once the caller's listener has been collected when
        // it was not retained.
        if (mExternalListener != null) {
            return mExternalListener.get();
        }
        return null;
    }

    /**
     * Clears the service as well, so an action is single-use: a later run() throws a
     * NullPointerException. Repeated calls do nothing more.
     */
    protected void close() {
        if (mClient != null) {
            if (mSprocketListener != null) {
                mClient.removeListener(mSprocketListener);
            }
            mClient.dispose();
            mClient = null;
        }
        mSprocketListener = null;

        mExternalListener = null;
        mAccessListener = null;
        mStrongExternalListener = null;
        mService = null;
        mArgs = null;
    }

    /**
     * Starts the execution of this Action.
     */
    final public void run(boolean retainListener) {
        run(null, retainListener);
    }

    /**
     * Starts the execution of this Action, retains the listener for future use.
     */
    final public void run() {
        run(true);
    }

    /**
     * Runs the action with arguments specified by type <code>A</code>
     *
     * @param args
     */
    final public void run(A args) {
        run(args, true);
    }

    /**
     * Runs the action with arguments specified by type <code>A</code>,
     * optionally giving up ownership of the ActionListener so that it can be
     * reclaimed by the GC when the Action is complete.
     *
     * @param args
     * @param retainListener - false to drop the strong reference to the listener
     */
    final public void run(A args, boolean retainListener) {
        // Built on every run; with retainListener false, only the caller's own reference keeps the
        // listener alive.
        mExternalListener = new WeakReference<T>(mStrongExternalListener);
        if (!retainListener) {
            mStrongExternalListener = null;
        }
        // Must precede getTargetDevice() so subclasses can pick the target from the arguments.
        onBeforeRun(args);
        mArgs = args;
        SprocketDevice device = getTargetDevice();
        if (device == null) {
            mService.getCurrentDevice(mAccessListener, ensureConnection());
        } else {
            mService.selectActiveDevice(device, mAccessListener, ensureConnection());
        }
    }

    /**
     * Allows subclasses to define behavior prior to executing the action.
     *
     * @param args - Action arguments
     */
    protected void onBeforeRun(A args) {
    }

    /**
     * If this action targets a specific device, then devices should implement
     * this to return the device. If the device is not already connected, or if
     * a different device is connected, then a connection to this device will be
     * implicitly made. If return null, this run on the current device, or throw
     * an error if there is no current device.
     *
     * @return
     */
    protected SprocketDevice getTargetDevice() {
        return null;
    }

    /**
     * Subclasses implement this to to provide a customized SprocketClientListener.
     *
     * @return
     */
    abstract protected SprocketClientListener getSprocketListener();

    /**
     * Subclasses should implement this to execute their Action.
     *
     * @param client
     * @param args
     */
    abstract protected void runAction(SprocketClient client, A args);

    protected SprocketService getService() {
        return mService;
    }

    /**
     * The listener is fetched before close() clears the references.
     */
    protected void finishWithError(SprocketException e) {
        T listener = getListener();
        if (listener != null) {
            listener.onError(e);
        }
        close();
    }

    protected boolean ensureConnection() {
        return true;
    }

    /**
     * Ends the action with a fatal connection error on disconnect; subclass listeners extend this
     * to get that behaviour.
     */
    protected class InternalListenerHelper extends AbstractSprocketClientListener {
        @Override
        public void onConnectedStateChanged(SprocketClient client, ConnectedState state) {
            if (state == ConnectedState.DISCONNECTED) {
                finishWithError(new SprocketException(new ErrorState(SprocketError.ErrorConnectionFailed, true), "Lost connection"));
            }
        }
    }
}
