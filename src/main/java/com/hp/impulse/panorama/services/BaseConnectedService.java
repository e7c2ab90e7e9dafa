/*
 * Binds this Android service to SprocketService as soon as it is created and keeps the bound
 * instance for subclasses, which react through the BaseConnectedLifecycle hooks. onCreate calls
 * the connecting hook and then binds. The ServiceConnection either stores the instance and calls
 * the connected hook, or clears it and calls the disconnected hook. onDestroy unregisters
 * broadcasts, calls the disconnecting hook and then unbinds.
 */
package com.hp.impulse.panorama.services;

import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.hp.impulse.panorama.fragment.SprocketServiceBroadcastReceiver;
import com.hp.impulse.panorama.interfaces.BaseConnectedLifecycle;
import com.hp.impulselib.SprocketService;

public abstract class BaseConnectedService extends Service implements BaseConnectedLifecycle
{
    // service
    private SprocketService sprocketService;
    private SprocketServiceBroadcastReceiver sprocketServiceBroadcastReceiver = new SprocketServiceBroadcastReceiver();

    @Override
    public void onCreate()
    {
        super.onCreate();

        // The connecting hook runs before bindService, so subclasses see it while
        // getSprocketService still returns null.
        onSprocketServiceConnecting();

        Intent intent = new Intent(this, SprocketService.class);
        this.bindService(intent, serviceConnection, Service.BIND_AUTO_CREATE);
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();

        unregisterForActiveDeviceChangeBroadcasts();

        // Runs before unbinding so the subclass can still use the service; the argument is null if
        // the connection was never made or was lost.
        onSprocketServiceDisconnecting(sprocketService);

        unbindService(serviceConnection);
        sprocketService = null;
    }

    @Override
    public SprocketService getSprocketService()
    {
        // Returns null before the connection arrives, after a disconnect and after onDestroy.
        return sprocketService;
    }

    private ServiceConnection serviceConnection = new ServiceConnection()
    {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service)
        {
            // The cast assumes the binder handed back by SprocketService is its
            // SprocketServiceBinder.
            sprocketService = ((SprocketService.SprocketServiceBinder) service).getService();

            onSprocketServiceConnected(sprocketService);
        }

        @Override
        public void onServiceDisconnected(ComponentName name)
        {
            sprocketService = null;

            BaseConnectedService.this.onSprocketServiceDisconnected();
        }
    };

    protected void unregisterForActiveDeviceChangeBroadcasts()
    {
        sprocketServiceBroadcastReceiver.unregister(this);
    }

    /**
     * Register here to listen to active printer broadcasts.
     */
    protected void registerForActiveDeviceChangeBroadcasts()
    {
        // Nothing here calls this; subclasses opt in, while onDestroy always unregisters.
        sprocketServiceBroadcastReceiver.register(this, this);
    }
}
