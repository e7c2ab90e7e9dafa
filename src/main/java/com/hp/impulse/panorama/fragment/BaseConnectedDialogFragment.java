package com.hp.impulse.panorama.fragment;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import androidx.fragment.app.DialogFragment;

import com.hp.impulse.panorama.interfaces.BaseConnectedLifecycle;
import com.hp.impulselib.SprocketService;

/**
 * This {@link DialogFragment} is responsible for connecting to the {@link SprocketService}.
 * It binds through the {@code Activity} to which it belongs and
 * follows the fragment lifecycle, controlling calls to the service.
 */
public class BaseConnectedDialogFragment extends DialogFragment implements BaseConnectedLifecycle {

    private SprocketService sprocketService;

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
        // Subclasses are told before binding starts. The service itself arrives later and
        // asynchronously in onServiceConnected.
        onSprocketServiceConnecting();

        Intent bindingIntent = new Intent(getActivity(), SprocketService.class);
        // Binding here and unbinding in onStop keeps the service held only between start and stop.
        getActivity().bindService(bindingIntent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    @Override
    public void onStop() {
        super.onStop();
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
}
