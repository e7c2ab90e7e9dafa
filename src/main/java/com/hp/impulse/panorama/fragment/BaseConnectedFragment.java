package com.hp.impulse.panorama.fragment;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import androidx.fragment.app.Fragment;

import com.hp.impulse.panorama.interfaces.BaseConnectedLifecycle;
import com.hp.impulse.sprocket.services.hpservice.CP4ServiceClass;
import com.hp.impulselib.SprocketService;

/**
 * This {@link Fragment} is responsible for connecting to the {@link SprocketService}.
 * It binds through the {@code Activity} to which it belongs and
 * follows the fragment lifecycle, controlling calls to the service.
 */
public abstract class BaseConnectedFragment extends Fragment implements BaseConnectedLifecycle {

    private SprocketService sprocketService;
    /**
     * One receiver is reused for every registration, and onStop always unregisters it.
     */
    private SprocketServiceBroadcastReceiver sprocketServiceBroadcastReceiver = new SprocketServiceBroadcastReceiver();

    /**
     * Provide this fragment with the {@link ServiceConnection} to
     * connect and communicate with the SprocketService.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // This cast only succeeds for the binder that SprocketService returns.
            sprocketService = ((SprocketService.SprocketServiceBinder) service).getService();
            onSprocketServiceConnected(sprocketService);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            sprocketService = null;
            onSprocketServiceDisconnected();
        }
    };

    @Override
    public void onStart() {
        super.onStart();
        // Subclasses are told before binding starts; the service arrives asynchronously in
        // onServiceConnected.
        onSprocketServiceConnecting();

        Intent bindingIntent = new Intent(getActivity(), SprocketService.class);
        // Bound on every start and released in onStop, so the service is held only while the
        // fragment is started.
        getActivity().bindService(bindingIntent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    @Override
    public void onStop() {
        super.onStop();

        // always unregister so as not to accidentally have multiple active registrations
        unregisterForActiveDeviceChangeBroadcasts();

        // May pass null if the connection never completed. The field is cleared by hand because a
        // normal unbindService does not call onServiceDisconnected.
        onSprocketServiceDisconnecting(sprocketService);
        getActivity().unbindService(serviceConnection);
        sprocketService = null;
    }

    @Override
    public SprocketService getSprocketService() {
        return sprocketService;
    }

    /**
     * Utility method to unregister for listening for active device changes. This can be called
     * when you no longer want to be notified of such changes.
     */
    protected void unregisterForActiveDeviceChangeBroadcasts() {
        // Runs from onStop on every stop, whether or not register was ever called.
        sprocketServiceBroadcastReceiver.unregister(getContext());
    }

    /**
     * Utility method to register for active device changes. This can be called any time that
     * you would like to receive active device changes in the context of this fragment.
     */
    protected void registerForActiveDeviceChangeBroadcasts() {
        // Passes this fragment as the listener. onStop removes the registration, so it has to be
        // made again after each start.
        sprocketServiceBroadcastReceiver.register(getContext(), this);
    }

    /**
     * Called once CP4ServiceClass is bound; subclasses that drive the HP600 override it.
     */
    protected void onCP4ServiceConnected(CP4ServiceClass cp4ServiceClass) {
    }
}
