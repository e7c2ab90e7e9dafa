/*
 * Reports the selected printer, its connection changes and its device state to a Listener, posting
 * every callback through a Handler made in the constructor so they run on that thread's looper.
 * When a client is acquired it reports the device and connected state, then calls fetchInfo. Each
 * change to CONNECTED logs analytics events, clears a stored onboarding flag and fetches again.
 * Each device state that arrives with a nonzero polling interval schedules another fetch after
 * that interval, so polling continues as long as states keep coming. Two flags decide when cached
 * state is delivered instead of fetching.
 */
package com.hp.impulse.panorama.services.agents;

import android.os.Handler;

import com.copilot.analytics.predifined.OnBoardingEndedAnalyticsEvent;
import com.copilot.analytics.predifined.ThingConnectedAnalyticsEvent;
import com.copilot.core.Copilot;
import com.hp.impulse.panorama.ApplicationController;
import com.hp.impulse.panorama.util.StoreUtil;
import com.hp.impulselib.bt.client.AbstractSprocketClientListener;
import com.hp.impulselib.bt.client.SprocketClient;
import com.hp.impulselib.bt.client.SprocketClientListener;
import com.hp.impulselib.device.SprocketDevice;
import com.hp.impulselib.exception.SprocketException;
import com.hp.impulselib.model.SprocketDeviceState;

public class FetchInfoAgent extends BaseSprocketClientAgent {
    private Listener mListener;
    /**
     * Delay in milliseconds before re-fetching after each device state; 0 turns re-fetching off.
     */
    private long mPollingInterval;
    private Handler mHandler;

    /**
     * When set and the printer is not connected, fetchInfo still delivers any cached device state;
     * it is ignored when mPrioritizeCache is set.
     */
    private boolean mAcceptCache;
    /**
     * When set, a cached device state is delivered even while connected, and a fresh fetch happens
     * only when there is no cache.
     */
    private boolean mPrioritizeCache;

    private BaseSprocketClientAgentListener mBaseListener = new BaseSprocketClientAgentListener() {
        @Override
        public void onClientAcquired(SprocketClient client) {
            final SprocketDevice device = client.getDevice();
            SprocketClientListener.ConnectedState connectedState = client.getConnectedState();
            // The device and state are read before posting, so the listener gets the values from
            // the moment of acquisition.
            mHandler.post(() -> mListener.onSelectedDeviceChanged(device, connectedState));
            fetchInfo();
        }

        @Override
        public void onClientAcquisitionError(SprocketException e) {
            // A failed acquisition is reported as no device in the DISCONNECTED state.
            mHandler.post(() -> mListener.onSelectedDeviceChanged(null,
                    SprocketClientListener.ConnectedState.DISCONNECTED));
        }


    };

    private SprocketClientListener mSprocketClientListener = new AbstractSprocketClientListener() {
        @Override
        public void onConnectedStateChanged(SprocketClient client,
                                            SprocketClientListener.ConnectedState connectedState) {
            if (connectedState == SprocketClientListener.ConnectedState.CONNECTED) {
                // Copilot analytics
                Copilot.getInstance().Report.logEvent(new ThingConnectedAnalyticsEvent(client.getDevice().getAddress(), "thing_connected"));

                // The flag is set back to false after logging, so the onboarding-ended event is
                // logged once for each time the flag gets set.
                boolean isOnboardingStareted = StoreUtil.getValue("IS_ONBOARDING_STARTED", false, ApplicationController.context);
                if (isOnboardingStareted) {
                    Copilot.getInstance().Report.logEvent(new OnBoardingEndedAnalyticsEvent(
                            "registration",
                            "thing_connected"));
                    StoreUtil.savePair("IS_ONBOARDING_STARTED", false, ApplicationController.context);
                }
                fetchInfo();
            }
            // Posted for every state change, including CONNECTED after its fetch has already
            // started.
            mHandler.post(() -> mListener.onConnectedStateChanged(client.getDevice(),
                    connectedState));
        }

        @Override
        public void onDeviceState(SprocketClient client, SprocketDeviceState deviceState) {
            mHandler.post(() -> mListener.onDeviceState(deviceState));
            // With an interval of 5000, each delivered state schedules fetchInfo 5 seconds later;
            // if that fetch produces another state, the cycle repeats.
            if (mPollingInterval != 0) {
                mHandler.postDelayed(() -> fetchInfo(),
                        mPollingInterval);
            }
        }
    };

    public FetchInfoAgent(Listener listener) {
        // Defaults to no polling, cache accepted and cache not prioritized.
        this(listener, 0);
    }

    public FetchInfoAgent(Listener listener,
                          long pollingInterval) {
        this(listener, pollingInterval, true, false);
    }

    public FetchInfoAgent(Listener listener,
                          boolean AcceptCache) {
        // Polling stays off here; only the cache flags are chosen.
        this(listener, 0, AcceptCache, false);
    }

    public FetchInfoAgent(Listener listener,
                          boolean AcceptCache, boolean PrioritizeCache) {
        this(listener, 0, AcceptCache, PrioritizeCache);
    }

    public FetchInfoAgent(final Listener listener,
                          long pollingInterval, boolean AcceptCache, boolean PrioritizeCache) {
        // Registers this agent's own listeners with the base class, so subclass users pass only
        // the Listener.
        setBaseListener(mBaseListener);
        setSprocketListener(mSprocketClientListener);
        mPrioritizeCache = PrioritizeCache;
        mAcceptCache = AcceptCache;
        mListener = listener;
        mPollingInterval = pollingInterval;
        // The no-argument Handler binds to the constructing thread's looper, so the agent must be
        // created on a thread that has one.
        mHandler = new Handler();
    }

    private void fetchInfo() {
        SprocketClient client = getSprocketClient();
        if (client != null) {
            // With prioritizing on, a client with cached state gets it at once with no fetch;
            // without cached state, it fetches only if connected, and otherwise nothing is
            // delivered.
            if (mPrioritizeCache) {
                if (client.getDeviceState() == null) {
                    if (client.getConnectedState() ==
                            SprocketClientListener.ConnectedState.CONNECTED) {
                        client.fetchInformation();
                    }
                } else {
                    mHandler.post(() -> mListener.onDeviceState(client.getDeviceState()));
                }
            } else {
                // Without prioritizing, a connected client always fetches fresh; a disconnected
                // one gets cached state only if mAcceptCache is set and a state exists.
                if (client.getConnectedState() ==
                        SprocketClientListener.ConnectedState.CONNECTED) {
                    client.fetchInformation();
                } else if (client.getDeviceState() != null && mAcceptCache) {
                    mHandler.post(() -> mListener.onDeviceState(client.getDeviceState()));
                }

            }
        }
    }

    public interface Listener {
        public void onSelectedDeviceChanged(SprocketDevice device,
                                            SprocketClientListener.ConnectedState connectedState);

        public void onConnectedStateChanged(SprocketDevice device,
                                            SprocketClientListener.ConnectedState connectedState);

        public void onDeviceState(SprocketDeviceState state);
    }

}
