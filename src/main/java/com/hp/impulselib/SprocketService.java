/*
 * Bound Android service that tracks nearby and bonded printer devices and owns the one active
 * client used to talk to the selected device. System Bluetooth broadcasts arrive through the inner
 * receiver and BLE scan results arrive through onBLEDevice. Both feed updateDevice, onBLEDevice or
 * updateBondedDevices, which merge entries into mDevices under mDevicesLock and then post fresh
 * snapshots to the discovery listeners on the service's handler thread. updateDiscovery turns BLE
 * scanning and classic discovery on while listeners exist and tries to restore the last used
 * device. selectActiveDevice swaps the active client under the switch locker's rules, stores
 * device facts in the cache and announces changes through local broadcasts. The adapter reference
 * is guarded by a read-write lock, set in onCreate and cleared in onDestroy.
 */
package com.hp.impulselib;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.util.Log;

import androidx.core.content.ContextCompat;
import androidx.core.util.Pair;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.hp.impulselib.HPLPP.HPLPPBLEDeviceFactory;
import com.hp.impulselib.bt.SprocketBluetoothDevice;
import com.hp.impulselib.bt.SprocketServiceBoundClient;
import com.hp.impulselib.bt.client.AbstractSprocketClientListener;
import com.hp.impulselib.bt.client.SprocketClient;
import com.hp.impulselib.bt.client.SprocketClientListener;
import com.hp.impulselib.bt.metrics.ConnectionEventInfo;
import com.hp.impulselib.bt.mock.MockedSprocketDevice;
import com.hp.impulselib.cache.CachedKnownDevice;
import com.hp.impulselib.cache.SprocketCache;
import com.hp.impulselib.device.SprocketDevice;
import com.hp.impulselib.device.SprocketDeviceFactory;
import com.hp.impulselib.device.SprocketDeviceType;
import com.hp.impulselib.exception.SprocketDeviceLockedException;
import com.hp.impulselib.exception.SprocketException;
import com.hp.impulselib.helpers.ServiceReconnectWatcher;
import com.hp.impulselib.helpers.SprocketServiceDeviceLocker;
import com.hp.impulselib.listener.DiscoveryListener;
import com.hp.impulselib.model.ErrorState;
import com.hp.impulselib.model.SprocketActiveDeviceLock;
import com.hp.impulselib.model.SprocketDeviceExtendedInfo;
import com.hp.impulselib.model.SprocketDeviceState;
import com.hp.impulselib.scan.BLEScanner;
import com.hp.impulselib.util.Api32BehaviourUtils;
import com.hp.impulselib.util.AppUtil;
import com.hp.impulselib.util.SprocketError;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class SprocketService extends Service implements BLEScanner.BLEScanCallback, SprocketServiceDeviceLocker.Listener {

    public static final String ACTION = "Action";
    public static final String CATEGORY = "Category";
    public static final String LABEL = "Label";

    private static final String LOG_TAG = SprocketService.class.getSimpleName();
    public static final String PACKAGE_NAME = "com.hp.impulse.panorama";

    public final static String ACTIVE_DEVICE_CHANGED_ACTION = "com.hp.impulse.SprocketService.DeviceChanged";
    public final static String EXTRA_OLD_DEVICE = "old_device"; // type SprocketDevice
    public final static String EXTRA_NEW_DEVICE = "new_device"; // type SprocketDevice

    public final static String ACTIVE_DEVICE_LOCK_CHANGED_ACTION = "com.hp.impulse.SprocketService.DeviceLockChanged";
    public final static String EXTRA_LOCK_IS_LOCKED = "lock_is_locked"; // boolean
    public final static String EXTRA_LOCK_INFO = "lock_info"; // type: SprocketActiveDeviceLock

    public static final String BLUETOOTH_STACK_ERROR = "com.hp.impulse.SprocketService.BluetoothGattError";
    public static final String ACTIVE_DEVICE_CONNECTION_FULL_ERROR = "com.hp.impulse.SprocketService.ConnectionFullError";
    public static final String BLUETOOTH_STATE_CHANGED = "com.hp.impulse.SprocketService.BluetoothStateChanged";
    public static final String ERROR_REPORT = "com.hp.impulse.SprocketService.SprocketError";
    public static final String ANALYTICS_EVENT = "com.hp.impulse.SprocketService.AnalyticsEvent";

    public  static final String ERROR_STATE_EXTRA = "errorState";
    public  static final String STATE_EXTRA = "state";
    public  static final String CONNECTION_METRICS = "connectionMetrics";


    /**
     * The same binder goes to every caller of onBind. In-process clients use it to reach this
     * service instance and call its public methods directly.
     */
    private final IBinder mBinder = new SprocketServiceBinder();

    /**
     * One receiver instance is registered twice in onCreate: once for the two custom paper and
     * print actions, once for the system Bluetooth actions. By default both registrations deliver
     * here on the main thread.
     */
    private class BluetoothReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A broadcast without an action cannot match any case, so it is dropped early.
            String action = intent.getAction();
            if (action == null)
                return;
            Log.d("SprocketDebug","Action"+action);
            switch (action) {
                // A radio on/off change is forwarded as a local broadcast carrying the new state,
                // or BluetoothAdapter.ERROR when the extra is missing. Discovery is then
                // re-evaluated so scanning follows the adapter.
                case BluetoothAdapter.ACTION_STATE_CHANGED: {
                    broadcastBluetoothStateChanged(intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR));
                    SprocketService.this.updateDiscovery();
                    break;
                }
                // Each classic discovery hit carries the remote device plus optional RSSI, and
                // updateDevice merges it into the device list.
                case BluetoothDevice.ACTION_FOUND: {
                    SprocketService.this.updateDevice(intent);
                    break;
                }
                // Classic discovery stops by itself after a scan round. Calling updateDiscovery
                // here starts it again while listeners remain, which keeps discovery running
                // continuously.
                case BluetoothAdapter.ACTION_DISCOVERY_FINISHED: {
                    SprocketService.this.updateDiscovery();
                    break;
                }
                // The bonded flags of listed devices are rebuilt from the adapter's full bonded
                // set, not only from the device named in this intent.
                case BluetoothDevice.ACTION_BOND_STATE_CHANGED: {
                    bondStateChanged(intent);
                    SprocketService.this.updateBondedDevices();
                    break;
                }
                // Reaches aclConnected, which only logs when the connected device is the active
                // one.
                case BluetoothDevice.ACTION_ACL_CONNECTED: {
                    SprocketService.this.aclConnected((BluetoothDevice)intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE));
                    break;
                }
                // The request is logged, then checked against the active device by classic
                // address.
                case BluetoothDevice.ACTION_PAIRING_REQUEST: {
                    pairingRequest(intent);
                    SprocketService.this.confirmPairing((BluetoothDevice)intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE));
                    break;
                }

                // Paper size settings are stored in global AppUtil fields and copied into the
                // print size of one device type. Every later print that reads that size sees the
                // new values.
                case "com.hp.impulselib.paperSize":{
                    if (intent != null && intent.getExtras() != null) {
                        AppUtil.PAPER_LENGTH = intent.getFloatExtra("500_paperLength",0);
                        // The paper length picks the orientation. With a length of 2 or more,
                        // height comes from the height extra (default 900) and width from the
                        // width extra (default 300). Below 2 the extras are swapped, so the
                        // defaults give height 300 and width 900.
                        if (AppUtil.PAPER_LENGTH >= 2){
                            AppUtil.PAPER_SIZE_HEIGHT = intent.getIntExtra("500_paperSize_height",900);
                            AppUtil.PAPER_SIZE_WIDTH = intent.getIntExtra("500_paperSize_width",300);
                        }else {
                            AppUtil.PAPER_SIZE_HEIGHT = intent.getIntExtra("500_paperSize_width",300);
                            AppUtil.PAPER_SIZE_WIDTH = intent.getIntExtra("500_paperSize_height",900);
                        }
                    }
                    // This runs even when the intent had no extras, so the print size is then
                    // reset to whatever the global fields already held.
                    SprocketDeviceType.HP500.getPrintSize().x = AppUtil.PAPER_SIZE_WIDTH;
                    SprocketDeviceType.HP500.getPrintSize().y = AppUtil.PAPER_SIZE_HEIGHT;
                    Log.d("SprocketDebug","PSW_WIDTH :- "+AppUtil.PAPER_SIZE_WIDTH+" PSH_HEIGHT :- "+ AppUtil.PAPER_SIZE_HEIGHT);
                    break;
                }
                // Stores the continue-print value globally and tells the registered callback which
                // entry point started it. Without a registered callback only the stored value
                // changes.
                case "com.hp.impulselib.continuePrint":{

                    if (intent != null && intent.getExtras() != null) {
                        AppUtil.CONTINUE_PRINT = intent.getIntExtra("continuePrint", 0);
                        // A missing flag counts as false, which routes to the print-click callback
                        // rather than the queue callback.
                        boolean isFromAddToQueue = intent.getBooleanExtra("isFromAddToQueue", false);
                        if (onReceiveContinuesPrint != null) {
                            if (isFromAddToQueue) {
                                onReceiveContinuesPrint.onAddToQueForContinuePrint();
                            } else {
                                onReceiveContinuesPrint.onClickPrintForContinuePrint();
                            }
                        }
                    }
                    break;
                }
            }
        }

        /**
         * Reads the pairing variant and key only for logging. Both default to -1 when the extra is
         * absent.
         */
        private void pairingRequest(Intent intent) {
            BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
            int type = intent.getIntExtra(BluetoothDevice.EXTRA_PAIRING_VARIANT, -1);
            int pairingKey = intent.getIntExtra(BluetoothDevice.EXTRA_PAIRING_KEY, -1);
            if (device != null)
                Log.d(LOG_TAG, String.format(
                        "Device %s pairing request variant=%d key=%d", device.getAddress(), type, pairingKey));
        }

        /**
         * Logs the bond transition. Both states default to -1 when the extras are missing.
         */
        private void bondStateChanged(Intent intent) {
            BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
            int state = intent.getIntExtra(BluetoothDevice.EXTRA_BOND_STATE, -1);
            int prev = intent.getIntExtra(BluetoothDevice.EXTRA_PREVIOUS_BOND_STATE, -1);
            if (device != null)
                Log.d(LOG_TAG, String.format(
                        "Device %s bond state changed from %d to %d", device.getAddress(), prev, state));
        }
    }

    /**
     * Hands back the enclosing service, so bound clients run in the same process and share its
     * state.
     */
    public class SprocketServiceBinder extends Binder {
        public SprocketService getService() {
            return SprocketService.this;
        }
    }

    /**
     * Milliseconds a found device may go unseen before its found flag is cleared, since
     * checkStaleDevices compares it against System.currentTimeMillis differences.
     */
    public static final long DEVICE_FOUND_TTL = 60000;
    /**
     * 60000 / 12 gives a 5000 ms tick. A device last seen 61 s ago is therefore cleared on the
     * next tick, so it drops out within about 65 s of its last sighting.
     */
    public static final long DEVICE_STALE_WATCHER_TICK = DEVICE_FOUND_TTL / 12;

    private BluetoothAdapter mBluetoothAdapter;
    private BroadcastReceiver mBluetoothReceiver;
    private HandlerThread mHandlerThread;
    private Handler mHandler;

    /**
     * Holds every known device: bonded devices seeded in onCreate, classic and BLE discoveries,
     * and the mocked device. Writers change it inside mDevicesLock.
     */
    private List<SprocketDevice> mDevices = new ArrayList<>();

    /**
     * At most one client exists at a time. It is created in selectActiveDevice and torn down only
     * through disposeActiveClient, which also detaches both service listeners.
     */
    private SprocketClient mActiveClient;
    private BLEScanner mBLEScanner;
    /**
     * Set true when the active client starts connecting and back to false on other non-disconnect
     * states or on disposal.
     */
    private boolean mCommunicating = false;
    /**
     * Once set in onDestroy, shouldDiscover returns false for good, so no later updateDiscovery
     * call can restart scanning.
     */
    private boolean mShuttingDown = false;
    // Listeners remove themselves on the service thread while the main thread notifies them.
    private List<DiscoveryListener> mDiscoveryListeners = new CopyOnWriteArrayList<>();
    /**
     * Decides whether the active device may be switched. It also reports lock changes back through
     * onSprocketDeviceLockChanged.
     */
    private SprocketServiceDeviceLocker mSwitchLocker;
    /**
     * Receives the active client and, through mReconnectWatcherListener, can add or remove its own
     * discovery listener to drive reconnection.
     */
    private ServiceReconnectWatcher mReconnectWatcher;
    /**
     * Guards against posting the stale-device runnable twice, which would start two
     * self-rescheduling loops.
     */
    private boolean mDiscoveryWatcherInstalled;
    /**
     * Monitor for reads and writes of mDevices that must not interleave with the discovery
     * callbacks.
     */
    private final Object mDevicesLock = new Object();

    /**
     * The write lock is taken only when the adapter reference is set or cleared. Readers hold the
     * read lock while they check and use the adapter, so it cannot vanish mid-call.
     */
    private ReentrantReadWriteLock bluetoothAdapterLock = new ReentrantReadWriteLock();
    /**
     * Shared context handed to the BLE factory and to new clients. It also gives access to the
     * persistent cache.
     */
    private SprocketContext mSprocketContext;

    public SprocketClient getActiveClient() {
        return mActiveClient;
    }

    /**
     * Single callback, replaced by each setOnReceiveContinuesPrint call. The receiver skips it
     * when null.
     */
    private OnReceiveContinuesPrint onReceiveContinuesPrint;

    /**
     * Errors without an error state are dropped, so the broadcast extra is never empty.
     */
    private void broadcastSprocketError(SprocketException error) {
        if (error == null || error.getError() == null) {
            return;
        }

        sendBroadcast(ERROR_REPORT, error);
    }

    /**
     * Stamps the disconnect time into the cache whenever the active client drops. Disconnects of
     * other clients are ignored.
     */
    private AbstractSprocketClientListener mSessionListener = new AbstractSprocketClientListener() {
        @Override
        public void onConnectedStateChanged(SprocketClient client, SprocketClientListener.ConnectedState state) {
            if ((state == SprocketClientListener.ConnectedState.DISCONNECTED)
                    && (mActiveClient != null && client.equals(mActiveClient))) {
                saveLastDisconnected(client);
            }
        }
    };

    /**
     * Reacts only to the current active client, so a client that was replaced but still reports
     * states cannot change service state.
     */
    private AbstractSprocketClientListener mActiveClientListener = new AbstractSprocketClientListener() {
        @Override
        public void onConnectedStateChanged(SprocketClient client, SprocketClientListener.ConnectedState state) {
            if (client == mActiveClient) {
                // Connecting marks the service as communicating and re-evaluates discovery.
                if (state == SprocketClientListener.ConnectedState.CONNECTING) {
                    mCommunicating = true;
                    updateDiscovery();
                } else if (state == SprocketClientListener.ConnectedState.DISCONNECTED) {

                    // On disconnect only the scanner's broadcasting-device count is reset.
                    mBLEScanner.clearBluetoothDeviceCount();
                } else {
                    // Any other state, such as connected, marks the device as no longer found,
                    // ends the communicating phase and re-evaluates discovery.
                    client.getDevice().setFound(false);
                    mCommunicating = false;
                    updateDiscovery();
                }
            }
        }

        // Two error kinds get their own local broadcasts. All others go only to the base listener.
        @Override
        public void onConnectionError(SprocketClient client, SprocketException e) {
            super.onConnectionError(client, e);
            if (e.getError().getSprocketError() == SprocketError.ErrorConnectionFull) {
                SprocketService.this.broadcastConnectionFullError();
            } else if (e.getError().getSprocketError() == SprocketError.ErrorBluetoothStackException) {
                SprocketService.this.broadcastBluetoothStackError();
            }
        }

        // Connection metrics from the client are forwarded unchanged as an analytics broadcast.
        @Override
        public void sendAnalyticsEvent(ConnectionEventInfo connectionEventInfo) {
            SprocketService.this.broadcastAnalyticsEvent(connectionEventInfo);
        }

        // The base listener runs first, then the error goes out as an ERROR_REPORT broadcast. Null
        // or state-less errors are dropped there.
        @Override
        public void onErrorReport(SprocketClient client, SprocketException error) {
            super.onErrorReport(client, error);
            SprocketService.this.broadcastSprocketError(error);
        }
    };

    /**
     * Clears the found flag of devices not seen within DEVICE_FOUND_TTL. It notifies listeners
     * only when at least one flag changed and notify is set, so callers that notify a single
     * listener themselves pass false.
     */
    private void checkStaleDevices(boolean notify) {
        boolean devicesUpdated = false;
        synchronized (mDevicesLock) {
            long now = System.currentTimeMillis();
            for (SprocketDevice d : mDevices) {
                // getAnyLastSeen covers both the classic and the BLE side, so a sighting on either
                // radio keeps the device found.
                if (d.getFound() && (now - d.getDevice().getAnyLastSeen()) > DEVICE_FOUND_TTL) {
                    d.setFound(false);
                    devicesUpdated = true;
                }
            }
        }
        if (devicesUpdated && notify)
            notifyDiscoveredDevices();
    }

    /**
     * Self-rescheduling tick on the service handler thread. Stopping it means removing its pending
     * post.
     */
    private Runnable mDevicesCleanupWatcher = new Runnable() {
        @Override
        public void run() {
            // The handler is read once into a local. After onDestroy nulls it, the next run stops
            // the loop instead of rescheduling.
            Handler h = mHandler;
            if (h == null)
                return;
            checkStaleDevices(true);
            // Reposting after the check keeps one pass every 5000 ms for as long as the watcher is
            // installed.
            h.postDelayed(this, DEVICE_STALE_WATCHER_TICK);
        }
    };

    /**
     * The first post runs immediately. Afterwards the runnable reposts itself, and the flag blocks
     * a second loop.
     */
    private void startDiscoveryWatcher() {
        Handler h = mHandler;
        if (h != null && !mDiscoveryWatcherInstalled) {
            mDiscoveryWatcherInstalled = true;
            h.post(mDevicesCleanupWatcher);
        }
    }

    /**
     * Pending ticks are removed and the flag is reset, so a later start installs exactly one loop
     * again.
     */
    private void stopDiscoveryWatcher() {
        Handler h = mHandler;
        if (h != null)
            h.removeCallbacks(mDevicesCleanupWatcher);
        mDiscoveryWatcherInstalled = false;
    }

    /**
     * Every binding gets the same local binder. No per-client setup happens here.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }


    /**
     * Startup order matters. The handler thread must exist before anything can post to it, and the
     * cache-backed context must exist before devices are built from cached data. The adapter is
     * published under the write lock before any reader can use it.
     */
    @Override
    public void onCreate() {
        // Listener notifications and the stale-device watcher run on this thread, away from the
        // main thread that delivers broadcasts.
        mHandlerThread = new HandlerThread("SprocketService");
        mHandlerThread.start();
        mHandler = new Handler(mHandlerThread.getLooper());
        Log.d(LOG_TAG, "onCreate");

        // Both helpers call back into this service: the locker through its Listener, the watcher
        // through mReconnectWatcherListener.
        mSwitchLocker = new SprocketServiceDeviceLocker(this);
        mReconnectWatcher = new ServiceReconnectWatcher(mReconnectWatcherListener);
        mSprocketContext = new SprocketContext(this);

        // The scanner reports BLE results through onBLEDevice. The installed factory turns raw BLE
        // advertisements into device objects.
        mBLEScanner = new BLEScanner(this);
        mBLEScanner.installFactory(new HPLPPBLEDeviceFactory(mSprocketContext));

        // The custom actions are registered as not exported, so only broadcasts from this app
        // reach them. The Bluetooth actions are added by a second registration further down.
        mBluetoothReceiver = new BluetoothReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.hp.impulselib.paperSize");
        filter.addAction("com.hp.impulselib.continuePrint");
        // Every early return below leaves only this first registration in place, so without an
        // adapter or permission the service hears only the paper and print actions.
        ContextCompat.registerReceiver(this, mBluetoothReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
        BluetoothAdapter adapter;
        // From API 31 the adapter is taken from BluetoothManager. Older releases use the static
        // default adapter.
        if (Build.VERSION.SDK_INT >= 31) {
            BluetoothManager manager = (BluetoothManager)getSystemService(Context.BLUETOOTH_SERVICE);
            if (manager == null)
                return;
            adapter = manager.getAdapter();

        } else {
            adapter = BluetoothAdapter.getDefaultAdapter();
        }
        // Without an adapter the service stays up with an empty device list and no Bluetooth
        // registration.
        if (adapter == null) {
            Log.e(LOG_TAG, "onCreate: BluetoothAdapter is null, device does not support bluetooth!");
            return;
        }

        // Publishing under the write lock means readers that hold the read lock see either no
        // adapter or this one.
        bluetoothAdapterLock.writeLock().lock();
        mBluetoothAdapter = adapter;
        bluetoothAdapterLock.writeLock().unlock();

        // Without Bluetooth permission the bonded list cannot be read, so seeding and Bluetooth
        // broadcasts are skipped.
        if(!Api32BehaviourUtils.getInstance().isBluetoothPermissionEnable(this)){
            return;
        }

        // Seeds the list with already bonded printers so they appear before any scan finds them.
        Set<BluetoothDevice> bondedDevices = adapter.getBondedDevices();
        for (BluetoothDevice d : bondedDevices) {
            SprocketBluetoothDevice dev = createSprocketBluetoothDeviceFromBTCDevice(d);
            SprocketDeviceType type = resolveDeviceClassWithCache(dev);
            // Bonded devices of unknown type are not printers and are skipped.
            if (type == SprocketDeviceType.NONE)
                continue;
            // A type that prefers BLE needs a cached BLE address. Without it the classic-only
            // entry is left out, which matches the filter in updateDevice.
            if (type.isPreferBLE() && dev.getLowEnergy() == null)
                continue;
            // Options carry cached name and history, and the bonded flag is forced true because
            // the device came from the bonded set.
            SprocketDevice device = (new SprocketDeviceFactory(type))
                    .createDevice(createSprocketDeviceOptionsForBluetoothDevice(dev).
                            setBonded(true));
            mDevices.add(device);
        }

        // Discovery start and ACL disconnect are registered but have no case in onReceive, so they
        // arrive and are ignored.
        IntentFilter bluetoothFilter = new IntentFilter();
        bluetoothFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        bluetoothFilter.addAction(BluetoothDevice.ACTION_FOUND);
        bluetoothFilter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        bluetoothFilter.addAction(BluetoothAdapter.ACTION_DISCOVERY_STARTED);
        bluetoothFilter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
        bluetoothFilter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);
        bluetoothFilter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
        bluetoothFilter.addAction(BluetoothDevice.ACTION_PAIRING_REQUEST);
        registerReceiver(mBluetoothReceiver, bluetoothFilter);

        // When this override is set, bonds of all seeded classic devices are removed on startup.
        if (SprocketServiceOverrideOptions.getInstance().isForgetAllDevices()) {
            forgetAllDevices();
        }

        // Starts scanning if listeners already exist, then tries to restore the last used device.
        updateDiscovery();
        loadLastUsedClient();
    }

    /**
     * Only devices with a classic side can be unbonded here. BLE-only entries are left as they
     * are.
     */
    private void forgetAllDevices() {
        synchronized (mDevicesLock) {
            for (SprocketDevice dev : mDevices) {
                if (dev.getDevice().getClassic() != null) {
                    forgetDevice(dev.getDevice().getClassic().getDevice());
                    dev.setBonded(false);
                }
            }
        }
    }

    /**
     * Failures are logged and swallowed, so callers still clear their own bonded flag.
     */
    private void forgetDevice(BluetoothDevice device) {
        try {
            Log.w(LOG_TAG, "Forgetting device " + device.getAddress());
            // removeBond is a hidden API, so it is called via reflection
            Method m = device.getClass().getMethod("removeBond", (Class[]) null);
            m.invoke(device, (Object[]) null);
        } catch (Exception e) {
            Log.w(LOG_TAG, "Forget device failed", e);
        }
    }

    /**
     * Writes the current time into the device's extended info and forces a cache update so the
     * value is saved.
     */
    private void saveLastDisconnected(SprocketClient client) {
        long time = System.currentTimeMillis();
        client.getDevice().getExtendedInfo().set(SprocketDeviceExtendedInfo.LAST_DISCONNECTED, time);
        updateCacheForDevice(client.getDevice(), true);
    }

    /**
     * Teardown runs in order: stop reconnection, mark shutdown so discovery stops, stop BLE
     * scanning, unregister broadcasts, drop the adapter, clear state, dispose the client, then
     * stop the handler thread.
     */
    @Override
    public void onDestroy() {
        Log.d(LOG_TAG, "onDestroy");
        // Disabling the reconnect watcher first keeps it from asking for discovery while the rest
        // is torn down.
        mReconnectWatcher.setEnabled(false);
        // Set before updateDiscovery so shouldDiscover returns false and classic discovery is
        // cancelled.
        mShuttingDown = true;
        updateDiscovery();
        // Scanner calls need Bluetooth permission, so the BLE stop is skipped when it is missing.
        if(Api32BehaviourUtils.getInstance().isBluetoothPermissionEnable(this)){
            mBLEScanner.scanBLEDevice(false);
        }

        if (mBluetoothReceiver != null) {
            unregisterReceiver(mBluetoothReceiver);
            mBluetoothReceiver = null;
        }

        // Nulling under the write lock makes every later read-locked adapter check bail out.
        bluetoothAdapterLock.writeLock().lock();
        mBluetoothAdapter = null;
        bluetoothAdapterLock.writeLock().unlock();

        // The listener list is cleared before the client is disposed, so the final state changes
        // reach no discovery listener.
        mDevices.clear();
        mDiscoveryListeners.clear();
        disposeActiveClient();

        // Quitting the looper drops pending posts. Nulling mHandler makes the watcher's run return
        // and keeps it from rescheduling.
        mHandlerThread.quit();
        mHandlerThread = null;
        mHandler = null;
    }


    /**
     * Returns null when no device is selected.
     */
    public SprocketDeviceState getCurrentActiveDeviceState() {
        return mActiveClient != null ? mActiveClient.getDeviceState() : null;
    }

    /**
     * Returns null when no device is selected.
     */
    public SprocketDevice getCurrentActiveDevice() {
        return mActiveClient != null ? mActiveClient.getDevice() : null;
    }

    private SprocketCache getCache() {
        return mSprocketContext.getCache();
    }

    /**
     * Builds creation options for a device. When the cache knows it, the cached name, UUID (only
     * if present), last connected, submodel and last disconnected values are carried over.
     */
    private SprocketDevice.Options createSprocketDeviceOptionsForBluetoothDevice(SprocketBluetoothDevice dev) {
        SprocketDevice.Options ret = new SprocketDevice.Options(dev);
        // Cache lookup by the combined classic/BLE device.
        CachedKnownDevice cachedKnownDevice = getCache().getCachedKnownDevice(dev);
        if (cachedKnownDevice != null) {
            ret.setNameOverride(cachedKnownDevice.getName());
            SprocketDeviceExtendedInfo extendedInfo = new SprocketDeviceExtendedInfo();
            if (cachedKnownDevice.getUUID() != null)
                extendedInfo.set(SprocketDeviceExtendedInfo.UUID, cachedKnownDevice.getUUID());
            extendedInfo.set(SprocketDeviceExtendedInfo.LAST_CONNECTED, cachedKnownDevice.getLastConnected());
            extendedInfo.set(SprocketDeviceExtendedInfo.SUBMODEL, cachedKnownDevice.getSubmodel());
            extendedInfo.set(SprocketDeviceExtendedInfo.LAST_DISCONNECTED, cachedKnownDevice.getLastDisconnected());
            ret.setExtendedInfo(extendedInfo);
        }
        return ret;
    }

    /**
     * Pairs a classic device with its BLE counterpart, using the BLE address remembered in the
     * cache. With no cache entry or no BLE address the result is classic-only.
     */
    private SprocketBluetoothDevice createSprocketBluetoothDeviceFromBTCDevice(BluetoothDevice classicDevice) {
        CachedKnownDevice knownDevice = getCache().getDeviceWithBTCAddress(classicDevice.getAddress());
        BluetoothDevice leDevice = null;
        if (knownDevice != null && knownDevice.getBLEAddress() != null) {

            // Only an address is needed here. getRemoteDevice builds a handle without any
            // connection.
            leDevice = mBluetoothAdapter.getRemoteDevice(knownDevice.getBLEAddress());
        }
        return new SprocketBluetoothDevice(classicDevice, leDevice);
    }

    /**
     * Writes a device's type and timestamps into the cache. A known entry with the same type and
     * submodel is left alone unless force is set, while a changed type or submodel replaces the
     * entry. For example, a cached type A device now reported as type B is removed and re-added
     * with type B.
     */
    private void updateCacheForDevice(SprocketDevice from, boolean force) {

        CachedKnownDevice.Builder cachedDeviceBuilder;
        // Looks up an existing entry to decide between a fast exit, replacement or a new entry.
        CachedKnownDevice knownDevice = getCache().getCachedKnownDevice(from.getDevice());
        if (knownDevice != null) {
            cachedDeviceBuilder = new CachedKnownDevice.Builder(knownDevice);
            SprocketDeviceExtendedInfo info = from.getExtendedInfo();
            Short fromSubmodel = info.get(SprocketDeviceExtendedInfo.SUBMODEL);
            boolean fastUpdate = false;
            // The builder was seeded from the old entry before removal, so cached fields such as
            // name survive the replacement.
            if (knownDevice.getDeviceType() != from.getDeviceType()
                    || (fromSubmodel != null && knownDevice.getSubmodel() != fromSubmodel))
                getCache().removeDevice(knownDevice);
            else if (!force)
                fastUpdate = true;
            // Same type and submodel without force: nothing is written and the cache is not saved.
            if (fastUpdate)
                return;
        } else
            cachedDeviceBuilder = new CachedKnownDevice.Builder(from);

        // The type is set in every path. Timestamps and submodel are copied only when the device
        // has them, so cached values are not overwritten with nulls.
        cachedDeviceBuilder.setDeviceType(from.getDeviceType());
        Long fromLastConnected = from.getExtendedInfo().get(SprocketDeviceExtendedInfo.LAST_CONNECTED);
        if (fromLastConnected != null)
            cachedDeviceBuilder.setLastConnected(fromLastConnected);
        Short fromSubModel = from.getExtendedInfo().get(SprocketDeviceExtendedInfo.SUBMODEL);
        if (fromSubModel != null)
            cachedDeviceBuilder.setSubmodel(fromSubModel);
        Long fromLastDisconnect = from.getExtendedInfo().get(SprocketDeviceExtendedInfo.LAST_DISCONNECTED);
        if (fromLastDisconnect != null)
            cachedDeviceBuilder.setLastDisconnected(fromLastDisconnect);

        // The built entry is added and saved right away, so each call persists to storage.
        knownDevice = cachedDeviceBuilder.build();

        getCache().addDevice(knownDevice);
        getCache().save();
    }

    /**
     * Saves the disconnect time and cache data before disposal, then detaches the watcher and both
     * service listeners. A null check makes repeated calls harmless.
     */
    private void disposeActiveClient() {
        if (mActiveClient != null) {
            // saveLastDisconnected already forces a cache update, and the next line forces one
            // again.
            saveLastDisconnected(mActiveClient);
            updateCacheForDevice(mActiveClient.getDevice(), true);
            mReconnectWatcher.setActiveClient(null);
            // dispose runs before the listeners are removed, so state changes it triggers still
            // reach the service listeners.
            mActiveClient.dispose();
            mActiveClient.removeListener(mSessionListener);
            mActiveClient.removeListener(mActiveClientListener);
            mActiveClient = null;
            mCommunicating = false;
        }
    }

    /**
     * Returns a snapshot copy, so later discoveries do not show up in a list already handed out.
     */
    public List<SprocketDevice> getDiscoveredDevices() {
        return Collections.unmodifiableList(new ArrayList<>(mDevices));
    }

    /**
     * Filters bonded devices under the device lock and returns an unmodifiable copy.
     */
    public List<SprocketDevice> getBondedDevices() {
        ArrayList<SprocketDevice> list = new ArrayList<>();
        synchronized (mDevicesLock) {
            for (SprocketDevice dev: mDevices) {
                if (dev.getBonded())
                    list.add(dev);
            }
        }
        return Collections.unmodifiableList(list);
    }

    /**
     * Registering a listener can start scanning: with zero listeners before, updateDiscovery now
     * sees one and turns discovery on.
     */
    public void addDiscoveryListener(DiscoveryListener listener) {
        Log.d(LOG_TAG, "addDiscoveryListener");
        mDiscoveryListeners.add(listener);
        // Stale entries are cleared first without a global notify, so the new listener's first
        // list is current and the others are not disturbed.
        checkStaleDevices(false);
        // The new listener gets the current list right away, without waiting for the next
        // discovery.
        notifyDiscoveredDevices(listener);
        // Discovery state depends on the listener count, so it is re-evaluated after every change.
        updateDiscovery();
    }

    /**
     * When the last listener leaves, updateDiscovery turns off BLE scanning and classic discovery
     * and stops the stale watcher.
     */
    public void removeDiscoveryListener(DiscoveryListener listener) {
        Log.d(LOG_TAG, "removeDiscoveryListener");
        mDiscoveryListeners.remove(listener);
        updateDiscovery();
    }

    /**
     * Brings scanning in line with shouldDiscover. Each run can also try to restore the last used
     * device. Every return path after the read lock is taken releases it.
     */
    private void updateDiscovery() {
        if(!Api32BehaviourUtils.getInstance().isBluetoothPermissionEnable(this)){
            return;
        }
        // Held for the rest of the method, so onDestroy cannot null the adapter between the check
        // and the discovery calls.
        bluetoothAdapterLock.readLock().lock();

        if (!isAdapterEnabled(mBluetoothAdapter)) {
            Log.w(LOG_TAG, "updateDiscovery: unable to update discovery, adapter is null or disabled");
            bluetoothAdapterLock.readLock().unlock();
            return;
        }


        // With no active client, each discovery update is also a chance to reconnect the
        // remembered device.
        if (mActiveClient == null)
            loadLastUsedClient();


        // BLE scanning and the stale watcher follow the same decision as classic discovery.
        boolean shouldDiscover = shouldDiscover();
        Log.d(LOG_TAG, "setting ble scan to " + shouldDiscover);
        mBLEScanner.scanBLEDevice(shouldDiscover);
        if (shouldDiscover)
            startDiscoveryWatcher();
        else
            stopDiscoveryWatcher();

        // Classic discovery is started or cancelled only when its state differs from the decision,
        // so repeated calls do not restart a running scan.
        if (mBluetoothAdapter.isDiscovering() && !shouldDiscover) {
            Log.d(LOG_TAG, "updateDiscovery: cancelling discovery");
            mBluetoothAdapter.cancelDiscovery();
        } else if (!mBluetoothAdapter.isDiscovering() && shouldDiscover) {
            Log.d(LOG_TAG, "updateDiscovery: starting discovery");
            // A refused start is reported to every current listener as a discovery error.
            if (!mBluetoothAdapter.startDiscovery()) {
                Log.e(LOG_TAG, "updateDiscovery: unable to start discovery");
                for (DiscoveryListener listener : mDiscoveryListeners)
                    listener.onError(new SprocketException(new ErrorState(SprocketError.ErrorBluetoothDiscovery, true)));
            }
        } else {
            Log.d(LOG_TAG, "updateDiscovery: no need to start or stop discovery");
        }

        bluetoothAdapterLock.readLock().unlock();
    }

    /**
     * True only while the service is running and at least one discovery listener is registered.
     * Internal listeners, such as the reconnect watcher's, count as well.
     */
    private boolean shouldDiscover() {


        return !mShuttingDown && mDiscoveryListeners.size() != 0;
    }

    /**
     * A device counts as bonded when either its classic or its BLE side is in the adapter's bonded
     * set.
     */
    private boolean isBondedDevice(SprocketBluetoothDevice dev) {
        if (dev.getClassic() != null && isBondedDevice(dev.getClassic().getDevice()))
            return true;
        return (dev.getLowEnergy() != null && isBondedDevice(dev.getLowEnergy().getDevice()));
    }

    private boolean isAdapterEnabled(BluetoothAdapter adapter) {
        return adapter != null && adapter.isEnabled();
    }

    /**
     * Matches by address against the adapter's bonded set. It returns false when the adapter is
     * missing, disabled or gives no set.
     */
    private boolean isBondedDevice(BluetoothDevice dev) {
        bluetoothAdapterLock.readLock().lock();
        if (!isAdapterEnabled(mBluetoothAdapter)) {
            bluetoothAdapterLock.readLock().unlock();
            return false;
        }
        Set<BluetoothDevice> bondedSet = mBluetoothAdapter.getBondedDevices();
        // The lock covers only the adapter query. The address loop runs on the returned set
        // without it.
        bluetoothAdapterLock.readLock().unlock();
        if (bondedSet == null)
            return false;
        for (BluetoothDevice d : bondedSet) {
            if (d.getAddress().equals(dev.getAddress()))
                return true;
        }
        return false;
    }

    /**
     * Scanner callback. It merges a BLE sighting into an existing entry with the same type, or
     * replaces an entry whose type changed. Unmatched or replaced devices are appended, then a
     * reconnect attempt and a listener notification follow.
     */
    @Override
    public void onBLEDevice(SprocketDevice bd) {

        if(!Api32BehaviourUtils.getInstance().isBluetoothPermissionEnable(this)){
            return;
        }
        bluetoothAdapterLock.readLock().lock();
        if(!isAdapterEnabled(mBluetoothAdapter)){
            bluetoothAdapterLock.readLock().unlock();
            return;
        }
        bluetoothAdapterLock.readLock().unlock();

        // Only BLE-backed devices are handled here. The last-seen time is refreshed before
        // matching so the stale watcher keeps the device.
        if (bd.getDevice().getLowEnergy() == null)
            return;
        // Refreshes the incoming device's own BLE timestamp, which matters when it is added as a
        // new entry.
        bd.getDevice().getLowEnergy().setLastSeen();
        boolean matched = false;
        synchronized (mDevicesLock) {
            ListIterator<SprocketDevice> iter = mDevices.listIterator();
            while (iter.hasNext()) {
                SprocketDevice check = iter.next();
                // Matching uses device equality, not type, so a type change is found and handled.
                if (!check.equals(bd))
                    continue;

                // Same type: bonded state, name override and extended info are merged into the
                // listed instance, so listeners keep one object per device.
                if (bd.getDeviceType() == check.getDeviceType()) {
                    if (bd.getDevice().getClassic() != null)
                        check.setBonded(isBondedDevice(bd.getDevice().getClassic().getDevice()));
                    if (bd.getNameOverride() != null)
                        check.setNameOverride(bd.getNameOverride());
                    check.getExtendedInfo().merge(bd.getExtendedInfo());
                    // A listed device known only through classic gains its BLE side here.
                    // Otherwise only its BLE timestamp is refreshed.
                    if (check.getDevice().getLowEnergy() == null) {

                        check.getDevice().setLowEnergy(bd.getDevice().getLowEnergy().getDevice(), true);
                    } else
                        check.getDevice().getLowEnergy().setLastSeen();
                    check.setFound(true);
                    matched = true;
                    break;
                } else {
                    // A type change removes the old entry and disposes the active client if it
                    // used that entry. matched stays false, so the new device is appended below.
                    // Breaking right after remove stops the iterator from advancing over the
                    // changed list.
                    Log.w(LOG_TAG, "Detected BLE device type change on device " + check.toString() + " to " + bd.getDeviceType());
                    mDevices.remove(check);
                    if ((mActiveClient != null) && (mActiveClient.getDevice().equals(check))) {
                        Log.w(LOG_TAG, "getting rid of active client due to device type change");
                        disposeActiveClient();
                    }
                    break;
                }
            }
        }

        // New devices and devices whose type changed are appended under the lock.
        if (!matched) {
            synchronized (mDevicesLock) {

                mDevices.add(bd);
            }
        }

        // A new sighting may be the remembered device, so a reconnect is tried before listeners
        // are told.
        loadLastUsedClient();
        notifyDiscoveredDevices();
    }

    /**
     * Handles a classic discovery hit: builds the combined device, resolves its type, then updates
     * a listed entry or adds a new one.
     */
    private void updateDevice(Intent intent) {
        BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
        // -128 stands in for a missing RSSI extra and is stored as the last RSSI.
        short rssi = intent.getShortExtra(BluetoothDevice.EXTRA_RSSI, (short) -128);
        if (device == null)
            return;
        SprocketBluetoothDevice bd = createSprocketBluetoothDeviceFromBTCDevice(device);
        // Classic hits without a classic side are ignored. Otherwise the classic last-seen time is
        // refreshed.
        if (bd.getClassic() == null)
            return;
        bd.getClassic().setLastSeen();

        // The type comes from the device itself, or from the cache when that fails. Unknown types
        // are dropped.
        SprocketDeviceType newDeviceType = resolveDeviceClassWithCache(bd);
        if (newDeviceType == SprocketDeviceType.NONE)
            return;
        // A type that prefers BLE is kept only when a BLE side is known, so classic-only hits for
        // such types do not create entries.
        if (newDeviceType.isPreferBLE() && bd.getLowEnergy() == null)
            return;

        Log.d(LOG_TAG, "update device: " + bd.toString());
        boolean matched = false;
        synchronized (mDevicesLock) {
            ListIterator<SprocketDevice> iter = mDevices.listIterator();
            while (iter.hasNext()) {
                SprocketDevice check = iter.next();
                // Compares the combined Bluetooth device, not the whole device entry.
                if (!check.getDevice().equals(bd))
                    continue;

                // Same type: refresh bonded state, found flag, RSSI and the listed classic
                // timestamp.
                if (newDeviceType == check.getDeviceType()) {
                    check.setBonded(isBondedDevice(bd));
                    check.setFound(true);
                    check.setLastRssi((int) rssi);
                    if (check.getDevice().getClassic() != null)
                        check.getDevice().getClassic().setLastSeen();
                    matched = true;
                    break;
                } else {
                    // An entry whose type prefers BLE is owned by the BLE path, so a classic hit
                    // reporting another type leaves everything untouched and skips the notify.
                    if (check.getDeviceType().isPreferBLE())
                        return;
                    Log.w(LOG_TAG, "Detected BTC device type change on device " + check.toString() + " to " + newDeviceType);
                    mDevices.remove(check);
                    if ((mActiveClient != null) && (mActiveClient.getDevice().equals(check))) {
                        Log.w(LOG_TAG, "getting rid of active client due to device type change");
                        disposeActiveClient();
                    }
                    break;
                }
            }
        }

        // Unmatched or replaced devices are built fresh with cached options, the current bonded
        // state and found set true.
        if (!matched) {
            SprocketDevice dev = (new SprocketDeviceFactory(newDeviceType))
                    .createDevice(createSprocketDeviceOptionsForBluetoothDevice(bd).
                            setBonded(isBondedDevice(bd)).setFound(true));

            synchronized (mDevicesLock) {

                mDevices.add(dev);
            }
        }

        loadLastUsedClient();
        notifyDiscoveredDevices();
    }

    /**
     * The type from the device's own data wins. The cache, looked up by classic address, is the
     * fallback, and NONE means not a supported printer.
     */
    private SprocketDeviceType resolveDeviceClassWithCache(SprocketBluetoothDevice device) {
        SprocketDeviceType newDeviceType = SprocketDeviceType.resolveDeviceClass(device);
        if (newDeviceType != SprocketDeviceType.NONE)
            return newDeviceType;
        CachedKnownDevice knownDevice = getCache().getDeviceWithBTCAddress(device.getAddress());
        if (knownDevice != null && knownDevice.getDeviceType() != null)
            return knownDevice.getDeviceType();
        return SprocketDeviceType.NONE;
    }

    /**
     * Re-syncs bonded flags with the adapter's bonded set and appends bonded printers not yet
     * listed. Adapter queries run outside the device lock, and list changes inside it.
     */
    private void updateBondedDevices() {
        List<Pair<SprocketBluetoothDevice, SprocketDeviceType>> bonded = new ArrayList<>();
        for (BluetoothDevice dev : mBluetoothAdapter.getBondedDevices()) {
            SprocketBluetoothDevice sprocketDevice = createSprocketBluetoothDeviceFromBTCDevice(dev);
            SprocketDeviceType deviceType = resolveDeviceClassWithCache(sprocketDevice);
            if (deviceType != SprocketDeviceType.NONE)
                bonded.add(new Pair<>(sprocketDevice, deviceType));
        }

        // Each listed device is bonded exactly when it appears in the freshly built bonded list.
        synchronized (mDevicesLock) {
            ListIterator<SprocketDevice> iter = mDevices.listIterator();
            while (iter.hasNext()) {
                SprocketDevice check = iter.next();
                boolean isBonded = false;

                // Matched pairs are removed from the working list, so the pairs left afterwards
                // are bonded printers that are not listed yet.
                for (Iterator<Pair<SprocketBluetoothDevice, SprocketDeviceType>> bondListIter = bonded.listIterator(); bondListIter.hasNext(); ) {
                    Pair<SprocketBluetoothDevice, SprocketDeviceType> bd = bondListIter.next();
                    if (bd.first.equals(check.getDevice())) {
                        isBonded = true;
                        bondListIter.remove();
                        break;
                    }
                }
                // The flag is written only when it changes.
                if (check.getBonded() != isBonded)
                    check.setBonded(isBonded);
            }
        }

        // New bonded entries follow the same rule as in onCreate: BLE-preferring types need a BLE
        // side.
        for (Pair<SprocketBluetoothDevice, SprocketDeviceType> p : bonded) {
            if (p.second.isPreferBLE() && p.first.getLowEnergy() == null)
                continue;
            SprocketDevice bd = (new SprocketDeviceFactory(p.second))
                    .createDevice(createSprocketDeviceOptionsForBluetoothDevice(p.first).
                            setBonded(true));
            synchronized (mDevicesLock) {

                mDevices.add(bd);
            }
        }

        notifyDiscoveredDevices();
    }

    /**
     * Only logs. The request is matched against the active device's classic address and nothing
     * else is done.
     */
    private void confirmPairing(BluetoothDevice device) {
        Log.d(LOG_TAG, "Sprocket service pairing request for device " + (device != null ? device.getAddress() : "???"));
        SprocketDevice currentDevice = getCurrentActiveDevice();
        if (device == null || currentDevice == null || !currentDevice.getDevice().equalsBTC(device))
            return;
        Log.d(LOG_TAG, "Sprocket service pairing request confirmed for active device " + device.getAddress());
    }

    /**
     * Only logs, and only when the connected device matches the active device by classic address.
     */
    private void aclConnected(BluetoothDevice device) {
        SprocketDevice currentDevice = getCurrentActiveDevice();
        if (device == null || currentDevice == null || !currentDevice.getDevice().equalsBTC(device))
            return;
        Log.d(LOG_TAG, "Sprocket service acl connected to active device" + currentDevice.toString());
    }


    /**
     * Each listener gets its own posted snapshot.
     */
    private void notifyDiscoveredDevices() {
        for (DiscoveryListener listener : mDiscoveryListeners)
            notifyDiscoveredDevices(listener);
    }

    /**
     * Posted to the service handler thread. The snapshot is taken when the task runs, so it holds
     * the list as of delivery, not as of this call.
     */
    private void notifyDiscoveredDevices(final DiscoveryListener listener) {
        mHandler.post(() -> {
            listener.onDevices(Collections.unmodifiableList(new ArrayList<>(mDevices)));
        });
    }

    /**
     * True while a client exists, whether or not it is connected.
     */
    public boolean hasActiveDevice() {
        return mActiveClient != null;
    }

    /**
     * Deselects the device if it is the active one, then unbonds its classic side.
     */
    public void removeDeviceAndForget(SprocketDevice device) {
        if ((mActiveClient != null) && (mActiveClient.getDevice().equals(device))) {
            // While a switch lock is held the active device is neither deselected nor forgotten,
            // and the method returns at once.
            if (getSwitchLock() != null)
                return;
            // Deselecting with null disposes the client and clears the last used device. The empty
            // listener ignores the result.
            selectActiveDevice(null, new DeviceAccessListener() {
                @Override
                public void onSelectedDevice(SprocketClient device) {

                }

                @Override
                public void onError(SprocketException e) {

                }
            });
        }

        // BLE-only devices keep their bonded flag because only classic bonds are removed here.
        if (device.getDevice().getClassic() != null) {
            forgetDevice(device.getDevice().getClassic().getDevice());
            device.setBonded(false);
        }
    }


    /**
     * Selects without forcing a connection.
     */
    public void selectActiveDevice(SprocketDevice device, DeviceAccessListener listener) {
        selectActiveDevice(device, listener, false);
    }

    /**
     * Switches the active device. The old client is saved and disposed, the new device is stamped
     * and cached, a client is created and watched, and the choice is remembered. A null device
     * deselects. The listener then gets the bound client, or an error.
     */
    public void selectActiveDevice(SprocketDevice device, DeviceAccessListener listener, boolean connect) {
        // Reselecting the current device does not rebuild the client. It only hands it out again,
        // connecting if asked.
        if (mActiveClient != null && device != null
                && device.equals(mActiveClient.getDevice())) {
            getCurrentDevice(listener, connect);
            return;
        }

        // A held switch lock rejects the change before any state is touched, and the listener gets
        // the lock exception.
        try {
            mSwitchLocker.tryCanSwitchDevice();
        } catch (SprocketDeviceLockedException e) {
            listener.onError(e);
            return;
        }


        // The previous device is captured before disposal so the change broadcast can name both
        // sides.
        SprocketDevice prevDevice = getCurrentActiveDevice();
        disposeActiveClient();

        if (device != null) {
            // LAST_CONNECTED is set before the cache update, so even a non-forced first cache
            // entry records it.
            device.getExtendedInfo().set(SprocketDeviceExtendedInfo.LAST_CONNECTED, System.currentTimeMillis());
            // Non-forced, so a known device of unchanged type is not rewritten here.
            updateCacheForDevice(device, false);
            mActiveClient = device.createClient(mSprocketContext);
            mActiveClient.addListener(mActiveClientListener);
            mActiveClient.addListener(mSessionListener);
            // The watcher receives the client along with the inverse of connect.
            mReconnectWatcher.setActiveClient(mActiveClient, !connect);

            // The last used identifier is saved only when it differs, which avoids a cache write
            // on every reselection.
            String reconnectIdentifier = device.getReconnectIdentifier();
            if (reconnectIdentifier != null) {
                String lastUsedDevice = getCache().getLastUsedDevice();
                if (!reconnectIdentifier.equals(lastUsedDevice)) {
                    getCache().setLastUsedDevice(device.getReconnectIdentifier());
                    getCache().save();
                }
            }
        } else {
            // Deselecting clears the remembered device, so loadLastUsedClient finds nothing to
            // restore.
            getCache().setLastUsedDevice(null);
            getCache().save();
        }

        // The broadcast goes out before the listener is called, so receivers see the new device
        // first.
        broadcastActiveDeviceChanged(prevDevice, device);
        getCurrentDevice(listener, connect);
    }


    public void getCurrentDevice(DeviceAccessListener listener) {
        getCurrentDevice(listener, false);
    }

    /**
     * Gives the listener the active client through a service-bound wrapper. With connect set and
     * no connection yet, the callback waits for the first CONNECTED or DISCONNECTED state.
     */
    public void getCurrentDevice(DeviceAccessListener listener, boolean connect) {
        if (mActiveClient == null) {
            listener.onError(new SprocketException("No Device Selected"));
            return;
        }
        // The wrapper binds to this service, and the lambda runs once the binding reports the
        // client and service.
        SprocketServiceBoundClient boundClient = new SprocketServiceBoundClient(this, mActiveClient);
        boundClient.bindSprocketService((client, service) -> {
            // An already connected client, or one not asked to connect, is handed over at once.
            if (connect && client.getConnectedState() != SprocketClientListener.ConnectedState.CONNECTED) {
                client.addListener(new AbstractSprocketClientListener() {
                    @Override
                    public void onConnectedStateChanged(SprocketClient client, SprocketClientListener.ConnectedState state) {
                        // A disconnect before connecting is reported as a connection failure. The
                        // one-shot listener detaches and the bound wrapper is released.
                        if (state == SprocketClientListener.ConnectedState.DISCONNECTED) {
                            listener.onError(new SprocketException(new ErrorState(SprocketError.ErrorConnectionFailed, true), "Can't connect to printer"));
                            client.removeListener(this);
                            boundClient.dispose();
                        } else if (state == SprocketClientListener.ConnectedState.CONNECTED) {
                            listener.onSelectedDevice(boundClient);
                            client.removeListener(this);
                        }
                    }

                    // A connection error only detaches the one-shot listener.
                    @Override
                    public void onConnectionError(SprocketClient client, SprocketException e) {
                        client.removeListener(this);
                    }
                });
                client.connect();
            } else {
                // Hands over the client from the binding callback.
                listener.onSelectedDevice(client);
            }
        });
    }


    /**
     * Turns the reconnect watcher's start and stop requests into discovery listener changes,
     * unless auto reconnect is disabled by override.
     */
    private ServiceReconnectWatcher.Listener mReconnectWatcherListener = new ServiceReconnectWatcher.Listener() {
        @Override
        public void onReconnectRequestStartDiscovery(DiscoveryListener listener) {
            if (!SprocketServiceOverrideOptions.getInstance().isPreventAutoReconnect()) {
                addDiscoveryListener(listener);
            }
        }

        @Override
        public void onReconnectRequestStopDiscovery(DiscoveryListener listener) {
            if (!SprocketServiceOverrideOptions.getInstance().isPreventAutoReconnect()) {
                removeDiscoveryListener(listener);
            }
        }
    };

    /**
     * Wipes all cached device data and saves the empty cache, including the remembered last used
     * device.
     */
    public void clearCache() {
        getCache().clear();
        getCache().save();
    }

    /**
     * Restores the remembered device as active. With the mocked option a mocked device is listed
     * and selected instead. Calls come from onCreate, discovery updates and device sightings, and
     * the method does nothing when overrides forbid it.
     */
    private void loadLastUsedClient() {
        if (SprocketServiceOverrideOptions.getInstance().isPreventUseLastActiveClient())
            return;

        // The mocked path takes over whenever a mocked device can be created. It returns before
        // the cache lookup even when the device is not bonded.
        if (SprocketServiceOverrideOptions.getInstance().isMockedDevice()) {
            MockedSprocketDevice mockedSprocketDevice = SprocketServiceOverrideOptions.getInstance().createMockedDevice();
            if (mockedSprocketDevice != null) {
                SprocketDevice listedDevice = listMockedDevice(mockedSprocketDevice);
                // Like a printer, a forgotten mocked device is not reconnected by itself.
                if (!listedDevice.getBonded())
                    return;
                // Passing connect as the inverse of the prevent-auto-reconnect option asks for a
                // connection unless the override disables it. An already active mocked device only
                // goes through getCurrentDevice.
                selectActiveDevice(listedDevice, new DeviceAccessListener() {
                    @Override
                    public void onSelectedDevice(SprocketClient device) {
                        Log.d(LOG_TAG, "Auto reconnected to mocked device " + device.getDevice().toString());
                        device.dispose();
                    }

                    @Override
                    public void onError(SprocketException e) {
                        Log.e(LOG_TAG, "automatic reconnection to mocked device failed", e);
                    }
                }, SprocketServiceOverrideOptions.getInstance().isPreventAutoReconnect() == false);
                return;
            }
        }

        // Without a remembered device, or with a client already active, nothing is restored.
        final String lastUsed = getCache().getLastUsedDevice();
        if (lastUsed == null)
            return;
        if (mActiveClient != null)
            return;
        // Only a listed and bonded device matching the remembered identifier is restored. The
        // first match wins.
        for (SprocketDevice dev : mDevices) {
            if (lastUsed.equals(dev.getReconnectIdentifier()) && dev.getBonded()) {
                selectActiveDevice(dev, new DeviceAccessListener() {
                    @Override
                    public void onSelectedDevice(SprocketClient device) {
                        Log.d(LOG_TAG, "Auto reconnected to device " + device.getDevice().toString());
                        device.dispose();
                    }

                    @Override
                    public void onError(SprocketException e) {
                        Log.e(LOG_TAG, "automatic reconnection to last used device failed", e);
                    }
                }, SprocketServiceOverrideOptions.getInstance().isPreventAutoReconnect() == false);
                break;
            }
        }
    }

    /**
     * The mocked device stands in the device list like a printer seen just now; one set up with
     * other options takes the place of the one listed.
     *
     * @return the listed device
     */
    private SprocketDevice listMockedDevice(MockedSprocketDevice mockedDevice) {
        // Equality finds an already listed copy of this mocked device, which is returned so its
        // bonded and found state carry over.
        SprocketDevice listedDevice = mockedDevice;
        synchronized (mDevicesLock) {
            int index = mDevices.indexOf(mockedDevice);
            if (index >= 0) {
                listedDevice = mDevices.get(index);
            } else {
                mDevices.removeIf(dev -> dev instanceof MockedSprocketDevice);
                mDevices.add(mockedDevice);
            }
        }
        // Marks it seen and found so the stale watcher keeps it, then notifies listeners of the
        // list.
        listedDevice.getDevice().getClassic().setLastSeen();
        listedDevice.setFound(true);
        notifyDiscoveredDevices();
        return listedDevice;
    }

    /**
     * Local broadcast with old and new device extras. An extra is left out when its side is null,
     * such as on first selection or deselection.
     */
    private void broadcastActiveDeviceChanged(SprocketDevice from, SprocketDevice to) {
        Intent intent = new Intent(ACTIVE_DEVICE_CHANGED_ACTION);
        if (from != null)
            intent.putExtra(EXTRA_OLD_DEVICE, from);
        if (to != null)
            intent.putExtra(EXTRA_NEW_DEVICE, to);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    /**
     * Delegates to the switch locker and returns its lock id, which later goes to
     * releaseSwitchLock.
     */
    public int acquireSwitchLock(int owner, int reason) {
        return mSwitchLocker.acquireLock(owner, reason);
    }

    /**
     * Returns the locker's result for releasing the given lock id.
     */
    public boolean releaseSwitchLock(int lockId) {
        return mSwitchLocker.releaseLock(lockId);
    }

    /**
     * The locker's current lock. Non-null blocks device switching and forgetting the active
     * device.
     */
    public SprocketActiveDeviceLock getSwitchLock() {
        return mSwitchLocker.getCurrentLock();
    }

    /**
     * The locked flag is always present. Lock details are attached only when a lock is held.
     */
    @Override
    public void onSprocketDeviceLockChanged(SprocketActiveDeviceLock lock) {
        Intent intent = new Intent(ACTIVE_DEVICE_LOCK_CHANGED_ACTION);
        intent.putExtra(EXTRA_LOCK_IS_LOCKED, (lock != null));
        if (lock != null) {
            intent.putExtra(EXTRA_LOCK_INFO, lock);
        }
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    /**
     * Action-only local broadcast with no extras.
     */
    private void sendBroadcast(String action){
        Intent intent = new Intent(action);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    /**
     * Carries the error state under ERROR_STATE_EXTRA. Null errors or errors without a state send
     * nothing.
     */
    private void sendBroadcast(String action, SprocketException error){

        if(error == null || error.getError() == null)
            return;

        Intent intent = new Intent(action);
        intent.putExtra(ERROR_STATE_EXTRA, error.getError());
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    /**
     * Carries an int under STATE_EXTRA. For adapter changes this is the new adapter state.
     */
    private void sendBroadcast(String action, int state){
        Intent intent = new Intent(action);
        intent.putExtra(STATE_EXTRA,state);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    /**
     * Sent when the active client reports a full-connection error.
     */
    public void broadcastConnectionFullError(){
        sendBroadcast(ACTIVE_DEVICE_CONNECTION_FULL_ERROR);
    }

    public void broadcastBluetoothStackError(){
        sendBroadcast(BLUETOOTH_STACK_ERROR);
    }

    /**
     * Forwards client connection metrics as an in-process broadcast under CONNECTION_METRICS.
     */
    public void broadcastAnalyticsEvent(ConnectionEventInfo connectionEventInfo){
        Intent intent = new Intent(ANALYTICS_EVENT);
        intent.putExtra(CONNECTION_METRICS, connectionEventInfo);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    /**
     * Called from the receiver on each adapter state change.
     */
    public void broadcastBluetoothStateChanged(int state){
        sendBroadcast(BLUETOOTH_STATE_CHANGED, state);
    }

    /**
     * Result callback for selecting or fetching the active device. Exactly one of the two methods
     * is called for a given request, except when a connection error only removes the waiting
     * listener.
     */
    public interface DeviceAccessListener {
        void onSelectedDevice(SprocketClient device);

        void onError(SprocketException e);
    }

    /**
     * Delegates to the BLE scanner. The active-client listener resets this count whenever the
     * active client disconnects.
     */
    public Integer getNumberOfBluetoothDevices(){
        return mBLEScanner.getNumberOfBroadcastingDevices();
    }

    /**
     * Replaces any earlier callback. Passing null makes continue-print broadcasts update only the
     * global value.
     */
    public void setOnReceiveContinuesPrint(OnReceiveContinuesPrint onReceiveContinuesPrint) {
        this.onReceiveContinuesPrint = onReceiveContinuesPrint;
    }

    /**
     * Chosen per broadcast by its queue flag.
     */
    public interface OnReceiveContinuesPrint {
        void onAddToQueForContinuePrint();

        void onClickPrintForContinuePrint();

    }

    /**
     * Applies removeDeviceAndForget to every listed device while holding the device lock. A held
     * switch lock stops it for the active device only.
     */
    public void forgetAllDevicesAndDeleteAccount() {
        synchronized (mDevicesLock) {
            for (SprocketDevice dev : mDevices) {

                removeDeviceAndForget(dev);

            }
        }
    }

    /**
     * Deselects the active device unless a switch lock is held. The device check compares the
     * active client's device with itself, so any active client passes.
     */
    public void inActiveSprocketPrinter() {
        SprocketDevice current = getCurrentActiveDevice();
        // With no active client nothing happens. Otherwise only a held switch lock prevents the
        // deselection.
        if ((mActiveClient != null) && (mActiveClient.getDevice().equals(current))) {
            if (getSwitchLock() != null)
                return;
            selectActiveDevice(null, new DeviceAccessListener() {
                @Override
                public void onSelectedDevice(SprocketClient device) {

                }

                @Override
                public void onError(SprocketException e) {

                }
            });
        }

    }

}
