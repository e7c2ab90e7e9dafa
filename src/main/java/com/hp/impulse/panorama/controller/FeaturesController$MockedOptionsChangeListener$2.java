package com.hp.impulse.panorama.controller;

import android.content.Context;
import android.widget.Toast;

import com.hp.impulselib.actions.listeners.SelectActiveClientListener;
import com.hp.impulselib.bt.client.SprocketClient;
import com.hp.impulselib.exception.SprocketException;

/**
 * Shows a short toast reporting whether switching the active client to the mocked one succeeded or
 * failed.
 */
class FeaturesController$MockedOptionsChangeListener$2 implements SelectActiveClientListener
{
    final FeaturesController.MockedOptionsChangeListener mockedListener;
    final Context context;

    FeaturesController$MockedOptionsChangeListener$2(FeaturesController.MockedOptionsChangeListener listener, Context context)
    {
        this.mockedListener = listener;
        this.context        = context;
    }

    @Override
    public void onClientSelected(SprocketClient client)
    {
        Toast.makeText(context, "Switched to Mocked Client", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onError(SprocketException exception)
    {
        Toast.makeText(context, "Error switching to mocked client", Toast.LENGTH_SHORT).show();
    }
}
