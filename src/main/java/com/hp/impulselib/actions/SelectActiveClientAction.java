package com.hp.impulselib.actions;

import com.hp.impulselib.SprocketService;
import com.hp.impulselib.actions.listeners.SelectActiveClientListener;
import com.hp.impulselib.bt.client.AbstractSprocketClientListener;
import com.hp.impulselib.bt.client.SprocketClient;
import com.hp.impulselib.bt.client.SprocketClientListener;
import com.hp.impulselib.device.SprocketDevice;

/**
 * Used simply to select a device for the purposes of making it the 'current active device.'
 */
public class SelectActiveClientAction extends BaseAction<SelectActiveClientListener, SprocketDevice>{

    private SprocketDevice mDevice;
    private boolean mEnsureConn;
    
    /**
     * Instantiates the action instance
     * 
     * @param service - SprocketService object
     * @param listener - A valid listener to receive the required client select event
     */
    public SelectActiveClientAction(SprocketService service, SelectActiveClientListener listener) {
        this(service, listener, true);
    }
    
    public SelectActiveClientAction(SprocketService service, SelectActiveClientListener listener, boolean ensureConn) {
        super(service, listener);
        mEnsureConn = ensureConn;
    }
    
    @Override
    protected boolean ensureConnection() {
        // Passed to the service when selecting the device in run().
        return mEnsureConn;
    }

    @Override
    protected SprocketClientListener getSprocketListener() {
        // Does not extend InternalListenerHelper, so a disconnect reports no error; the action
        // finishes in runAction anyway.
        return new AbstractSprocketClientListener();
    }

    @Override
    protected SprocketDevice getTargetDevice() {
        return mDevice;
    }

    @Override
    protected void onBeforeRun(SprocketDevice args) {
        // Stores the argument so getTargetDevice() returns it; run(null) selects the current
        // device instead.
        mDevice = args;
    }

    @Override
    protected void runAction(SprocketClient client, SprocketDevice args) {
        SelectActiveClientListener listener = getListener();
        if (listener != null) {
            listener.onClientSelected(client);
        }
        // The listener receives the client before close() clears the references and disposes this
        // action's client.
        close();
    }
}
