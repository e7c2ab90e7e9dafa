/*
 * Binds to SprocketService while the activity is started and tracks the printer client that the
 * service reports as current. onStart binds the service. When the binding connects,
 * serviceConnection stores the service, registers the device-change and analytics receivers, and
 * asks for the current client; that client's connection-state changes then reach mSprocketListener
 * through a threaded dispatcher. Two sources become ConnectionMetricsData posted to
 * MetricsManager: successful connections seen by the listener, and analytics broadcasts from the
 * service. onStop undoes this by unregistering receivers, notifying subclasses, disposing the
 * client, unbinding and clearing the service, so sprocketService is null outside the bound window.
 */
package com.hp.impulse.panorama.activity;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.copilot.analytics.predifined.OnBoardingEndedAnalyticsEvent;
import com.copilot.analytics.predifined.ThingConnectedAnalyticsEvent;
import com.copilot.core.Copilot;
import com.hp.impulse.panorama.R;
import com.hp.impulse.panorama.controller.FeaturesController;
import com.hp.impulse.panorama.fragment.SprocketServiceBroadcastReceiver;
import com.hp.impulse.panorama.interfaces.BaseConnectedLifecycle;
import com.hp.impulse.panorama.presenter.manager.metrics.ConnectionMetricsData;
import com.hp.impulse.panorama.presenter.manager.metrics.MetricsManager;
import com.hp.impulse.panorama.urbanAirship.UAEvents;
import com.hp.impulse.panorama.util.DialogUtils;
import com.hp.impulse.panorama.util.GoogleAnalyticsUtil;
import com.hp.impulse.panorama.util.Log;
import com.hp.impulse.panorama.util.StoreUtil;
import com.hp.impulselib.HPLPP.TransportInterface;
import com.hp.impulselib.SprocketService;
import com.hp.impulselib.bt.client.AbstractSprocketClientListener;
import com.hp.impulselib.bt.client.SprocketClient;
import com.hp.impulselib.bt.client.SprocketClientListener;
import com.hp.impulselib.bt.metrics.ConnectionEventInfo;
import com.hp.impulselib.device.SprocketDevice;
import com.hp.impulselib.exception.SprocketException;
import com.hp.impulselib.helpers.SprocketClientListenerThreadedDispatcher;

import java.util.Date;

public abstract class BaseConnectedActivity extends AppCompatActivity implements BaseConnectedLifecycle {

    /**
     * Set only in onServiceConnected and cleared on service disconnect and in onStop, so callers
     * of getSprocketService must handle null.
     */
    private SprocketService sprocketService;
    /**
     * True from the bindService call until onStop unbinds. If onStart threw before reaching that
     * point it stays false, and onStop then skips unbindService.
     */
    private boolean serviceBound;
    /**
     * Handles the service's local analytics broadcasts. It acts only while the service is bound
     * and the intent carries extras whose "connectionMetrics" entry is a ConnectionEventInfo; any
     * other case is ignored silently.
     */
    BroadcastReceiver analyticsEventReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (sprocketService != null) {
                if (intent != null) {
                    Bundle bundle = intent.getExtras();
                    if (bundle != null) {
                        String action = intent.getAction();
                        if ("com.hp.impulse.SprocketService.AnalyticsEvent".equals(action)) {
                            ConnectionEventInfo connectionMetrics = bundle.getParcelable("connectionMetrics");
                            if (connectionMetrics != null) {

                                // Adds the service's current discovered-device count and the
                                // client's last RSSI to the broadcast event. Each value is set
                                // only when non-null, so a missing reading leaves the value that
                                // came with the broadcast.
                                if (sprocketService != null) {
                                    Integer numDevices = sprocketService.getNumberOfBluetoothDevices();
                                    if (numDevices != null) {
                                        connectionMetrics.setNumDiscoveredBluetoothDevices(numDevices);
                                    }
                                    if (sprocketClient != null) {
                                        SprocketDevice device = sprocketClient.getDevice();
                                        if (device != null) {
                                            Integer rssi = device.getLastRssi();
                                            if (rssi != null) {
                                                connectionMetrics.setRssi(rssi);
                                            }

                                        }
                                    }
                                }


                                // Every accepted event is posted as metrics; only BLE-mode events
                                // also go through sendBLEGoogleAnalytics below.
                                MetricsManager metricsManager = MetricsManager.getInstance(context);
                                metricsManager.postConnection(new ConnectionMetricsData(connectionMetrics));

                                // send connections event to google analytics also
                                if (connectionMetrics.getBluetoothMode() == TransportInterface.Mode.BLE) {
                                    sendBLEGoogleAnalytics(context, connectionMetrics);
                                }
                            }
                        }
                    }
                }
            }
        }
    };

    /**
     * Registered with this activity as its lifecycle target, so active-device changes come back
     * through onSprocketServiceActiveDeviceChanged.
     */
    private SprocketServiceBroadcastReceiver sprocketServiceBroadcastReceiver = new SprocketServiceBroadcastReceiver();

    /**
     * Client for the service's current device. It is null until onSelectedDevice runs, replaced on
     * device change, and disposed in onStop.
     */
    SprocketClient sprocketClient;

    /**
     * Wrapped in a threaded dispatcher when attached, so these callbacks are not invoked directly
     * by the client.
     */
    private SprocketClientListener mSprocketListener = new AbstractSprocketClientListener() {

        @Override
        public void onConnectedStateChanged(SprocketClient sprocketClient, SprocketClientListener.ConnectedState newConnectedState) {
            // On CONNECTED this sets a tag, logs a connected event with the device address, closes
            // onboarding if it was pending, and posts success metrics.
            if (newConnectedState == ConnectedState.CONNECTED) {
                // For Urbain Air ship
                UAEvents.setTag("device_connected");
                Copilot.getInstance().Report.logEvent(new ThingConnectedAnalyticsEvent(sprocketClient.getDevice().getAddress(), "thing_connected"));
                // The onboarding-ended event fires only on the first connection after onboarding
                // started, because the flag is reset to false right after it is logged.
                if (StoreUtil.getValue("IS_ONBOARDING_STARTED", false, getBaseContext())) {
                    Copilot.getInstance().Report.logEvent(new OnBoardingEndedAnalyticsEvent("registration", "thing_connected"));
                    StoreUtil.savePair("IS_ONBOARDING_STARTED", false, getBaseContext());
                }
                sendConnectionSuccessMetrics(sprocketClient);
            }else if (newConnectedState != ConnectedState.CONNECTING) {
                if(BaseActivity.mFWUpdationIsRunning || BaseActivity.mFWUpdationSnackbarVisible) {
                    setGetFirmwareUpgradeContainerVisibility(View.GONE);
                    if(DialogUtils.fwDialog!= null)
                        DialogUtils.fwDialog.dismiss();
                    DialogUtils.buildDialogHP600FirmwareUpgradeErrorPopUp(BaseConnectedActivity.this, getString(R.string.sprocket_title_printer_disconnected), getString(R.string.sprocket_error_printer_disconnected), true, null);
                    BaseActivity.mFWUpdationSnackbarVisible = false;
                    BaseActivity.mFWUpdationIsRunning = false;
                }
            }
        }
    };

    /**
     * The default hook ignores the visibility value and finishes the activity only when it is a
     * DeviceDetailActivity; subclasses may override it.
     */
    protected void setGetFirmwareUpgradeContainerVisibility(int visibility){
        if (this instanceof DeviceDetailActivity) {
            ((DeviceDetailActivity)this).finish();
        }
    }

    /**
     * Builds a CONNECTION_SUCCESSFUL event stamped with the current time in BTC mode. It adds RSSI
     * and the discovered-device count when they are known, then posts the event. The display name
     * saved under "deviceInfo" here is reset to empty in onStop.
     */
    private void sendConnectionSuccessMetrics(SprocketClient sprocketClient) {
        Context context = getApplicationContext();
        if (sprocketClient != null && context != null) {
            SprocketDevice device = sprocketClient.getDevice();
            StoreUtil.savePair("deviceInfo", device.getDisplayName(), getBaseContext());
            if (device != null) {
                ConnectionEventInfo.Builder builder = new ConnectionEventInfo.Builder()
                        .setConnectionTimestamp(new Date())
                        .setBluetoothMode(TransportInterface.Mode.BTC)
                        .setEventType(ConnectionEventInfo.EventType.CONNECTION_SUCCESSFUL);

                Integer rssi = device.getLastRssi();
                if (rssi != null) {
                    builder = builder.setRssi(rssi);
                }

                if (sprocketService != null) {
                    Integer numDevices = sprocketService.getNumberOfBluetoothDevices();
                    if (numDevices != null) {
                        builder = builder.setNumDiscoveredBluetoothDevices(numDevices);
                    }
                }

                ConnectionEventInfo connectionEventInfo = builder.build();
                MetricsManager metricsManager = MetricsManager.getInstance(context);
                metricsManager.postConnection(new ConnectionMetricsData(connectionEventInfo));
            }
        }
    }

    /**
     * Asks the service for its current device. A returned client becomes sprocketClient and gets
     * mSprocketListener through a dispatcher; errors are ignored and leave the field unchanged.
     * This needs a bound service, so it runs only after onServiceConnected or on a device change.
     */
    private void attachConnectionListener() {
        SprocketService.DeviceAccessListener deviceAccessListener = new SprocketService.DeviceAccessListener() {
            @Override
            public void onSelectedDevice(SprocketClient sprocketClient) {
                BaseConnectedActivity.this.sprocketClient = sprocketClient;
                sprocketClient.addListener(new SprocketClientListenerThreadedDispatcher(mSprocketListener));
            }

            @Override
            public void onError(SprocketException e) {

            }
        };

        getSprocketService().getCurrentDevice(deviceAccessListener);

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Subclasses get onSprocketServiceConnecting before binding starts. Any exception here is
        // printed and swallowed, so the activity still starts, but without a service.
        try {
            FeaturesController.get().updateSprocketServiceOverride(this);
            onSprocketServiceConnecting();
            Intent intent = new Intent(this, SprocketService.class);
            bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
            serviceBound = true;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Clears the device name that sendConnectionSuccessMetrics stored on connection.
        StoreUtil.savePair("deviceInfo", "", getBaseContext());
        unregisterForActiveDeviceChangeBroadcasts();
        // Subclasses are told before the client is disposed and while the service reference is
        // still set; the reference is nulled only after unbinding.
        onSprocketServiceDisconnecting(sprocketService);
        disposeClient();
        if (serviceBound) {
            unbindService(serviceConnection);
            serviceBound = false;
        }
        sprocketService = null;
    }

    /**
     * Detaches the listener, disposes the client and clears the field. A later call does nothing
     * because the field is then null.
     */
    private void disposeClient() {
        if (sprocketClient != null) {
            sprocketClient.removeListener(mSprocketListener);
            sprocketClient.dispose();
            sprocketClient = null;
        }
    }

    @Override
    public SprocketService getSprocketService() {
        return sprocketService;
    }

    /**
     * In onServiceConnected the service field is set first because attachConnectionListener reads
     * it through getSprocketService.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            sprocketService = ((SprocketService.SprocketServiceBinder) service).getService();
            onSprocketServiceConnected(sprocketService);
            registerForActiveDeviceChangeBroadcasts();
            attachConnectionListener();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Only the reference is cleared here; receivers and the client stay registered until
            // onStop.
            sprocketService = null;
            onSprocketServiceDisconnected();
        }
    };

    /**
     * Counterpart of registerForActiveDeviceChangeBroadcasts; both receivers are removed together.
     */
    private void unregisterForActiveDeviceChangeBroadcasts() {
        sprocketServiceBroadcastReceiver.unregister(this);

        LocalBroadcastManager.getInstance(this).unregisterReceiver(analyticsEventReceiver);
    }

    /**
     * Both the device-change receiver and the local analytics receiver are registered once the
     * service has connected.
     */
    private void registerForActiveDeviceChangeBroadcasts() {
        sprocketServiceBroadcastReceiver.register(this, this);

        IntentFilter filter = new IntentFilter("com.hp.impulse.SprocketService.AnalyticsEvent");
        LocalBroadcastManager.getInstance(this).registerReceiver(analyticsEventReceiver, filter);
    }

    /**
     * CONNECTION_SUCCESSFUL sends a success event, then shares the ERROR branch's error-code
     * check. Only code 0x85 is reported, as the string "133"; other codes send nothing more.
     * CONNECTION_TOO_MANY_TRIES reports a MAX_TRIES failure, and other event types are ignored.
     */
    private void sendBLEGoogleAnalytics(Context context, ConnectionEventInfo analytics) {

        MetricsManager metricsManager = MetricsManager.getInstance(context);
        switch (analytics.getEventType()) {
            case CONNECTION_SUCCESSFUL:
                metricsManager.sendEventBLEConnectionSuccess();
                // falls through to the error code check
            case ERROR:
                Integer errorCode = analytics.getErrorCode();
                if (errorCode != null) {
                    if (errorCode == 0x85)
                        metricsManager.sendEventBLEError(Integer.toString(0x85));
                }
                break;
            case CONNECTION_TOO_MANY_TRIES:
                metricsManager.sendEventBLEConnectionFail(GoogleAnalyticsUtil.LabelName.MAX_TRIES);
                break;
        }
    }

    /**
     * The old client is disposed before the new current device is requested, so sprocketClient
     * never keeps pointing at the previous device's client.
     */
    @Override
    public void onSprocketServiceActiveDeviceChanged(SprocketDevice lastKnownActiveDevice, SprocketDevice activeDevice) {
        disposeClient();
        attachConnectionListener();
    }

    @Override
    protected void onDestroy() {
        // An exception from the superclass's onDestroy is logged instead of crashing the app.
        try {
            super.onDestroy();
        } catch (Exception e) {
            Log.e("SPROCKET_LOG", "BaseConnectedActivity:onDestroy:227 ", e);
        }
    }
}
