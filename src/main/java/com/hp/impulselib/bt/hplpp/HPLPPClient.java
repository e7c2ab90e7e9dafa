/*
 * Implements a SprocketClient for one printer on top of the HPLPP Controller and MessageClient.
 * The constructor picks the transport and preloads any cached feature table. connect starts the
 * Controller, whose ConnectionListener callbacks drive the connected state, and only after setup
 * completes is the controller made active and CONNECTED reported. Each request sends one HPLPP
 * command, or a chain of them, and turns the responses into listener callbacks. The accessory info
 * from GET_INFO is kept and reused by status, metrics and options handling.
 */
package com.hp.impulselib.bt.hplpp;

import android.bluetooth.BluetoothAdapter;
import android.util.Log;

import com.hp.impulselib.HPLPP.Controller;
import com.hp.impulselib.HPLPP.MessageClient;
import com.hp.impulselib.HPLPP.SprocketByteBuffer;
import com.hp.impulselib.HPLPP.TransportInterface;
import com.hp.impulselib.HPLPP.exception.HPLPPException;
import com.hp.impulselib.HPLPP.exception.TimeoutException;
import com.hp.impulselib.HPLPP.messages.RequestListener;
import com.hp.impulselib.HPLPP.messages.ResponseMessage;
import com.hp.impulselib.HPLPP.messages.model.FeatureTable;
import com.hp.impulselib.HPLPP.messages.model.RgbColor;
import com.hp.impulselib.HPLPP.util.StatusAndErrorResolver;
import com.hp.impulselib.SprocketContext;
import com.hp.impulselib.bt.SprocketBluetoothDevice;
import com.hp.impulselib.bt.client.SprocketClient;
import com.hp.impulselib.bt.client.SprocketClientListener;
import com.hp.impulselib.bt.impulse.ImpulseAccessoryInfo;
import com.hp.impulselib.bt.maui.MauiAccessoryInfo;
import com.hp.impulselib.bt.metrics.ConnectionEventInfo;
import com.hp.impulselib.cache.CachedKnownDevice;
import com.hp.impulselib.cache.SprocketCache;
import com.hp.impulselib.device.HPLPPDevice;
import com.hp.impulselib.device.SprocketDevice;
import com.hp.impulselib.exception.SprocketException;
import com.hp.impulselib.model.ErrorState;
import com.hp.impulselib.model.SprocketAccessoryInfo;
import com.hp.impulselib.model.SprocketDeviceExtendedInfo;
import com.hp.impulselib.model.SprocketDeviceOptionsRequest;
import com.hp.impulselib.model.SprocketDeviceState;
import com.hp.impulselib.model.SprocketJobProperty;
import com.hp.impulselib.model.SprocketPollingResult;
import com.hp.impulselib.model.SprocketPrintParameters;
import com.hp.impulselib.model.SprocketUpdateParameters;
import com.hp.impulselib.model.TriggerAction;
import com.hp.impulselib.model.keys.SprocketAccessoryKey;
import com.hp.impulselib.model.metrics.SprocketDeviceMetrics;
import com.hp.impulselib.model.metrics.SprocketDeviceMetricsValue;
import com.hp.impulselib.util.SprocketError;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.CRC32;

/**
 * The client of a real printer: it runs the printer's HPLPP session through a Controller, over
 * BLE when the device type prefers it and the LE side is known, else over the serial link.
 * Response payloads (all big-endian):
 * <ul>
 * <li>GET_INFO: attributes (see HPLPPAttributes)</li>
 * <li>GET_STATUS: status code (1), system flags (2), battery level (1), current job id (2),
 * hardware paused (1), can take next job (1), job count (1), then per job: id (2), colour (3),
 * queue time (8)</li>
 * <li>GET_FEATURES: see FeatureTable</li>
 * <li>GET_METRICS: collection time (8), count (2), then per value: dataset (1), key (1), kind (1:
 * 0 number (4), 1 text (length byte, UTF-8), 2 date (8))</li>
 * <li>PRINT_START: job id (2), job colour (3); DELETE_JOB: result (1)</li>
 * <li>every other command: empty</li>
 * </ul>
 */
public class HPLPPClient implements SprocketClient, Controller.ConnectionListener {
    private static final String LOG_TAG = "HPLPPClient";

    /**
     * Kind byte of a metric value. Any kind other than text or date is read as a 4-byte number.
     */
    private static final int METRIC_NUMBER = 0;
    private static final int METRIC_TEXT = 1;
    private static final int METRIC_DATE = 2;

    private final SprocketContext mSprocketContext;
    private final SprocketDevice mDevice;
    private final Controller mController;
    private final MessageClient mMessageClient;
    private final List<SprocketClientListener> mListeners = new CopyOnWriteArrayList<>();
    /**
     * Starts as DISCONNECTED. Only setConnectedState changes it, and listeners hear only real
     * changes.
     */
    private volatile SprocketClientListener.ConnectedState mConnectedState = SprocketClientListener.ConnectedState.DISCONNECTED;
    /**
     * Null until a status response arrives while info is already known.
     */
    private volatile SprocketDeviceState mDeviceState;
    /**
     * The last info read by requestInfo. Status and metrics handling read it, and setOptions
     * updates it in place. It is volatile, so a reader on another thread sees the latest info.
     */
    private volatile SprocketAccessoryInfo mInfo;
    /**
     * The last error passed to reportError, kept so that repeated polls carrying the same error
     * notify listeners only once.
     */
    private SprocketError mLastReportedError = SprocketError.ErrorNone;

    public HPLPPClient(SprocketContext sprocketContext, SprocketDevice device) {
        mSprocketContext = sprocketContext;
        mDevice = device;
        SprocketBluetoothDevice bluetoothDevice = device.getDevice();
        // BLE is chosen when an LE side exists and either the type prefers BLE or there is no
        // classic side; otherwise classic is used. For example, with both sides present and
        // isPreferBLE false, the transport is BTC. The device must have at least one side.
        boolean ble = bluetoothDevice.getLowEnergy() != null
                && (device.getDeviceType().isPreferBLE() || bluetoothDevice.getClassic() == null);
        mController = new Controller(sprocketContext.getContext(),
                ble ? bluetoothDevice.getLowEnergy().getDevice() : bluetoothDevice.getClassic().getDevice(),
                this, ble ? TransportInterface.Mode.BLE : TransportInterface.Mode.BTC);
        mMessageClient = new MessageClient(mController);
        // A cached feature table is applied at once, so the device has its features before the
        // connection reads them again.
        if (device instanceof HPLPPDevice) {
            FeatureTable features = getCache().getFeatureSet(device.getAddress());
            if (features != null) {
                ((HPLPPDevice) device).setFeatureTable(features);
            }
        }
    }

    private SprocketCache getCache() {
        return mSprocketContext.getCache();
    }

    @Override
    public SprocketDevice getDevice() {
        return mDevice;
    }

    @Override
    public SprocketClientListener.ConnectedState getConnectedState() {
        return mConnectedState;
    }

    @Override
    public SprocketDeviceState getDeviceState() {
        return mDeviceState;
    }

    @Override
    public void addListener(SprocketClientListener listener) {
        mListeners.add(listener);
    }

    /**
     * Also takes off a dispatcher that wraps the listener (dispatchers equal what they wrap).
     */
    @Override
    public void removeListener(SprocketClientListener listener) {
        mListeners.removeIf(l -> l.equals(listener) || listener.equals(l));
    }

    @Override
    public void connect() {
        mController.connect();
    }

    @Override
    public void dispose() {
        // The controller stops being the active one before it is disposed.
        MessageClient.clearActiveController(mController);
        mController.dispose();
    }

    private void setConnectedState(SprocketClientListener.ConnectedState state) {
        // A state equal to the current one is not announced again.
        if (state != mConnectedState) {
            mConnectedState = state;
            for (SprocketClientListener listener : mListeners) {
                listener.onConnectedStateChanged(this, state);
            }
        }
    }

    // Controller.ConnectionListener

    @Override
    public void onConnSetupComplete(int maxTargetMessageSize) {
        // The controller becomes active only now that setup is complete. CONNECTED is then
        // reported, and the features are requested afresh.
        MessageClient.setActiveController(mController);
        setConnectedState(SprocketClientListener.ConnectedState.CONNECTED);
        mMessageClient.sendGetFeatures(new RequestListener<ResponseMessage>() {
            @Override
            public void onResponse(ResponseMessage response) {
                // The table is stored under the device address and saved at once, so the next
                // HPLPPClient created for this address starts with it.
                FeatureTable features = FeatureTable.parse(response.getPayload());
                getCache().putFeatureSet(mDevice.getAddress(), features);
                getCache().save();
                if (mDevice instanceof HPLPPDevice) {
                    ((HPLPPDevice) mDevice).setFeatureTable(features);
                }
            }

            @Override
            public void onError(Exception e) {
                // A failed features read is only logged, and the connection stays up.
                Log.w(LOG_TAG, "features not read", e);
            }
        });
    }

    /**
     * The link being up is reported as CONNECTING until the session is set up.
     */
    @Override
    public void onConnectedStateChanged(SprocketClientListener.ConnectedState connected) {
        if (connected == SprocketClientListener.ConnectedState.CONNECTED) {
            setConnectedState(SprocketClientListener.ConnectedState.CONNECTING);
        } else {
            if (connected == SprocketClientListener.ConnectedState.DISCONNECTED) {
                // On a disconnect the controller stops being the active one. CONNECTING passes
                // through unchanged.
                MessageClient.clearActiveController(mController);
            }
            setConnectedState(connected);
        }
    }

    @Override
    public void onError(Exception e) {
        // An HPLPPException with code 0x85 is reported as a Bluetooth stack error, and every other
        // failure as a failed connection.
        SprocketError error = e instanceof HPLPPException && ((HPLPPException) e).getErrorCode() == 0x85
                ? SprocketError.ErrorBluetoothStackException : SprocketError.ErrorConnectionFailed;
        SprocketException exception = new SprocketException(new ErrorState(error, true), e.getMessage(), e);
        for (SprocketClientListener listener : mListeners) {
            listener.onConnectionError(this, exception);
        }
    }

    @Override
    public void sendAnalyticsEvent(ConnectionEventInfo info) {
        for (SprocketClientListener listener : mListeners) {
            listener.sendAnalyticsEvent(info);
        }
    }

    /**
     * A printer's refusal becomes the given error, a timeout a lost connection, anything else an
     * unknown error.
     */
    private static SprocketException toSprocketException(Exception e, SprocketError printerError) {
        SprocketError error;
        // A timeout is tested first, so it always maps to ErrorConnectionFailed. An HPLPPException
        // with code 0 falls through to ErrorUnknown.
        if (e instanceof TimeoutException) {
            error = SprocketError.ErrorConnectionFailed;
        } else if (e instanceof HPLPPException && ((HPLPPException) e).getErrorCode() != 0) {
            error = printerError;
        } else {
            error = SprocketError.ErrorUnknown;
        }
        return new SprocketException(new ErrorState(error, true), e.getMessage(), e);
    }

    // Information and status

    private SprocketAccessoryInfo createAccessoryInfo() {
        // The info subclass decides which keys the info can hold. MAUI gets its own, IMPULSE and
        // BAHAMA share one, and every other type gets the plain HPLPP one.
        switch (mDevice.getDeviceType()) {
            case MAUI:
                return new MauiAccessoryInfo();
            case IMPULSE:
            case BAHAMA:
                return new ImpulseAccessoryInfo();
            default:
                return new HPLPPAccessoryInfo();
        }
    }

    private interface InfoListener {
        void onInfo(SprocketAccessoryInfo info);
    }

    /**
     * errorListener receives only failures, and its response type is never used, so the status and
     * metrics listeners can serve as errorListener.
     */
    private void requestInfo(final InfoListener infoListener, final RequestListener<?> errorListener) {
        mMessageClient.sendGetInfo(new RequestListener<ResponseMessage>() {
            @Override
            public void onResponse(ResponseMessage response) {
                // A fresh info is built for each response, so keys missing from a new payload do
                // not carry over from the previous one.
                SprocketAccessoryInfo info = createAccessoryInfo();
                HPLPPAttributes.readInfo(response.getPayload(), info, HPLPPClient.this::onOtherAttribute);
                // The colour map is attached only when this info supports USER_COLOR and the
                // device is an HPLPPDevice.
                if (info.supportsKey(SprocketAccessoryKey.USER_COLOR) && mDevice instanceof HPLPPDevice) {
                    info.set(SprocketAccessoryKey.COLOR_MAPS, ((HPLPPDevice) mDevice).getColorMap());
                }
                // The info is stored before onInfo runs, so a request chained from onInfo already
                // sees it.
                mInfo = info;
                infoListener.onInfo(info);
            }

            @Override
            public void onError(Exception e) {
                errorListener.onError(e);
            }
        });
    }

    /**
     * The printer's classic address and id, which the advertisement does not carry, go to the
     * device and the cache, so that the printer can be found again by either side.
     */
    private void onOtherAttribute(int id, byte[] value) {
        // The cache lookup and builder come before the id check, but the cache is written only for
        // the two handled ids. Any other id returns without changing anything.
        CachedKnownDevice known = getCache().getCachedKnownDevice(mDevice.getDevice());
        CachedKnownDevice.Builder builder = known != null ? new CachedKnownDevice.Builder(known) : new CachedKnownDevice.Builder(mDevice);
        if (id == HPLPPAttributes.ATTR_BTC_ADDRESS && value.length == 6) {
            // Six raw bytes become the colon-separated upper-case hex form that getRemoteDevice
            // takes. For example, 0A 1B 2C 3D 4E 5F gives 0A:1B:2C:3D:4E:5F, and a negative byte
            // such as -1 prints as FF.
            String address = String.format("%02X:%02X:%02X:%02X:%02X:%02X", value[0], value[1], value[2], value[3], value[4], value[5]);
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            // A classic side that is already known is kept, and without an adapter the address
            // cannot be turned into a device. In both cases nothing is cached.
            if (mDevice.getDevice().getClassic() != null || adapter == null) {
                return;
            }
            mDevice.getDevice().setClassic(adapter.getRemoteDevice(address));
            builder.setBTCAddress(address);
        } else if (id == HPLPPAttributes.ATTR_DEVICE_UUID && value.length == 16) {
            SprocketByteBuffer buffer = new SprocketByteBuffer(value);
            // The 16 bytes are read as two big-endian longs, the most significant half first.
            UUID uuid = new UUID(buffer.readLong(), buffer.readLong());
            mDevice.getExtendedInfo().set(SprocketDeviceExtendedInfo.UUID, uuid);
            builder.setUUID(uuid);
        } else {
            return;
        }
        // The record is cached with the device type and saved, and then the context is told that
        // the reconnection id is resolved.
        getCache().addDevice(builder.setDeviceType(mDevice.getDeviceType()).build());
        getCache().save();
        mSprocketContext.notifyResolvedReconnectionId(mDevice);
    }

    /**
     * The decoded GET_STATUS fields. The resolver turns the status code, flags and battery level
     * into a status and an error.
     */
    private static class Status {
        StatusAndErrorResolver resolver;
        int batteryLevel;
        int currentJob;
        boolean paused;
        boolean canSendNext;
        List<SprocketJobProperty> jobs = new ArrayList<>();
    }

    private Status readStatus(SprocketByteBuffer payload) {
        Status status = new Status();
        // Fields must be read in payload order, because one misread shifts every later field. The
        // fixed part is 1+2+1+2+1+1+1 = 9 bytes, and each job adds 2+3+8 = 13 bytes.
        int statusCode = payload.readByte() & 0xff;
        int systemFlags = payload.readShort() & 0xffff;
        status.batteryLevel = payload.readByte() & 0xff;
        status.resolver = new StatusAndErrorResolver.Builder(statusCode, mDevice.getDeviceType())
                .setSystemFlags(systemFlags)
                .setBatteryLevel(status.batteryLevel)
                .build();
        status.currentJob = payload.readShort() & 0xffff;
        status.paused = payload.readByte() != 0;
        status.canSendNext = payload.readByte() != 0;
        // The job count is one unsigned byte, so a response lists at most 255 jobs.
        int jobCount = payload.readByte() & 0xff;
        for (int i = 0; i < jobCount; i++) {
            int jobId = payload.readShort() & 0xffff;
            RgbColor color = HPLPPAttributes.readColor(payload);
            status.jobs.add(new SprocketJobProperty(jobId, color, payload.readLong()));
        }
        return status;
    }

    private void reportError(ErrorState errorState) {
        SprocketError error = errorState.getSprocketError();
        // Only a change is reported. A return to ErrorNone is recorded silently, so if the same
        // error comes back later it is reported again.
        if (error != mLastReportedError) {
            mLastReportedError = error;
            if (error != SprocketError.ErrorNone) {
                SprocketException exception = new SprocketException(errorState);
                for (SprocketClientListener listener : mListeners) {
                    listener.onErrorReport(this, exception);
                }
            }
        }
    }

    private void updateDeviceState(Status status) {
        // Without info yet, mDeviceState stays as it was, so listeners can receive the previous
        // state or null.
        SprocketAccessoryInfo info = mInfo;
        if (info != null) {
            // The battery level from the status overwrites the one on the shared info object.
            info.set(SprocketAccessoryKey.BATTERY_LEVEL, status.batteryLevel);
            mDeviceState = new SprocketDeviceState(status.resolver.getStatus(), info);
        }
    }

    @Override
    public void fetchInformation() {
        final RequestListener<ResponseMessage> statusListener = new RequestListener<ResponseMessage>() {
            @Override
            public void onResponse(ResponseMessage response) {
                Status status = readStatus(response.getPayload());
                updateDeviceState(status);
                for (SprocketClientListener listener : mListeners) {
                    listener.onDeviceState(HPLPPClient.this, mDeviceState);
                }
            }

            @Override
            public void onError(Exception e) {
                SprocketException exception = toSprocketException(e, SprocketError.ErrorSystemError);
                for (SprocketClientListener listener : mListeners) {
                    listener.onErrorReport(HPLPPClient.this, exception);
                }
            }
        };
        // Info is fetched first and status second. A failure of either step reaches
        // statusListener.onError and comes out as onErrorReport, never as onDeviceState.
        requestInfo(info -> mMessageClient.sendGetStatus(statusListener), statusListener);
    }

    @Override
    public void pollPrinter() {
        mMessageClient.sendGetStatus(new RequestListener<ResponseMessage>() {
            @Override
            public void onResponse(ResponseMessage response) {
                Status status = readStatus(response.getPayload());
                updateDeviceState(status);
                // The polling result goes to listeners before reportError runs, so listeners see
                // the result first.
                ErrorState errorState = status.resolver.getError();
                SprocketPollingResult result = new SprocketPollingResult(status.resolver.getStatus(), errorState,
                        status.currentJob, status.jobs, status.paused, status.canSendNext);
                for (SprocketClientListener listener : mListeners) {
                    listener.onPrintPollingResponse(HPLPPClient.this, result);
                }
                reportError(errorState);
            }

            @Override
            public void onError(Exception e) {
                notifyPrintError(toSprocketException(e, SprocketError.ErrorSystemError));
            }
        });
    }

    private void notifyPrintError(SprocketException exception) {
        for (SprocketClientListener listener : mListeners) {
            listener.onPrintError(this, exception);
        }
    }

    // Options

    @Override
    public void setOptions(final SprocketDeviceOptionsRequest request) {
        // Keys the table cannot encode are dropped silently, yet the whole request is still
        // reported as applied.
        mMessageClient.sendSetOptions(HPLPPAttributes.writeOptions(request), new RequestListener<ResponseMessage>() {
            @Override
            public void onResponse(ResponseMessage response) {
                SprocketAccessoryInfo info = mInfo;
                if (info != null) {
                    // The local info is updated only after the printer accepts, so a refusal
                    // leaves it unchanged.
                    info.update(request);
                }
                String name = request.get(SprocketAccessoryKey.CUSTOM_NAME);
                if (name != null) {
                    // A new custom name also overrides the device's displayed name.
                    mDevice.setNameOverride(name);
                }
                for (SprocketClientListener listener : mListeners) {
                    listener.onSetOptionsComplete(HPLPPClient.this, request, null);
                }
            }

            @Override
            public void onError(Exception e) {
                SprocketException exception = toSprocketException(e, SprocketError.ErrorDataError);
                for (SprocketClientListener listener : mListeners) {
                    listener.onSetOptionsComplete(HPLPPClient.this, request, exception);
                }
            }
        });
    }

    @Override
    public void setSetupLocked(final boolean locked) {
        // Sent as SET_OPTIONS carrying only the lock attribute. The outcome is logged, and no
        // listener hears it.
        mMessageClient.sendSetOptions(HPLPPAttributes.writeSetupLock(locked), new RequestListener<ResponseMessage>() {
            @Override
            public void onResponse(ResponseMessage response) {
                Log.d(LOG_TAG, "setup lock " + locked);
            }

            @Override
            public void onError(Exception e) {
                Log.w(LOG_TAG, "setup lock " + locked + " refused", e);
            }
        });
    }

    @Override
    public void sendAction(final TriggerAction action) {
        // The action's ordinal goes on the wire, so TriggerAction's order must match the printer's
        // numbering.
        mMessageClient.sendTriggerAction(action.ordinal(), new RequestListener<ResponseMessage>() {
            @Override
            public void onResponse(ResponseMessage response) {
                Log.d(LOG_TAG, "action " + action + " done");
            }

            @Override
            public void onError(Exception e) {
                Log.w(LOG_TAG, "action " + action + " refused", e);
            }
        });
    }

    // Metrics

    @Override
    public void fetchMetrics() {
        final RequestListener<ResponseMessage> metricsListener = new RequestListener<ResponseMessage>() {
            @Override
            public void onResponse(ResponseMessage response) {
                SprocketByteBuffer payload = response.getPayload();
                long collectedAt = payload.readLong();
                int count = payload.readShort() & 0xffff;
                List<SprocketDeviceMetricsValue> values = new ArrayList<>();
                for (int i = 0; i < count; i++) {
                    int dataset = payload.readByte() & 0xff;
                    int key = payload.readByte() & 0xff;
                    int kind = payload.readByte() & 0xff;
                    if (kind == METRIC_TEXT) {
                        // A text value is read by readString, which per the layout above is a
                        // length byte followed by UTF-8.
                        values.add(new SprocketDeviceMetricsValue(dataset, key, payload.readString()));
                    } else if (kind == METRIC_DATE) {
                        values.add(new SprocketDeviceMetricsValue(dataset, key, new Date(payload.readLong())));
                    } else {
                        // Kind 0 and any unknown kind are both read as a 4-byte number.
                        values.add(new SprocketDeviceMetricsValue(dataset, key, payload.readInt()));
                    }
                }
                SprocketAccessoryInfo info = mInfo;
                // mInfo is read again at this point; the check at the end of fetchMetrics made
                // sure it was set before the request went out. A missing scan count becomes 0.
                Integer scans = info.get(SprocketAccessoryKey.TOTAL_SMARTSHEET_SCAN_COUNT);
                SprocketDeviceMetrics metrics = new SprocketDeviceMetrics(mDevice.getAddress(), mDevice.getDeviceType(),
                        info.get(SprocketAccessoryKey.FIRMWARE_VERSION), info.get(SprocketAccessoryKey.SERIAL_NUMBER),
                        scans != null ? scans : 0, collectedAt, values);
                for (SprocketClientListener listener : mListeners) {
                    listener.onMetricsFetchComplete(HPLPPClient.this, metrics, null);
                }
            }

            @Override
            public void onError(Exception e) {
                SprocketException exception = toSprocketException(e, SprocketError.ErrorSystemError);
                for (SprocketClientListener listener : mListeners) {
                    listener.onMetricsFetchComplete(HPLPPClient.this, null, exception);
                }
            }
        };
        // Info supplies the firmware, serial number and scan count, so it is fetched first when it
        // is not yet known. A failure of that fetch is reported as a failed metrics fetch.
        if (mInfo != null) {
            mMessageClient.sendGetMetrics(metricsListener);
        } else {
            requestInfo(info -> mMessageClient.sendGetMetrics(metricsListener), metricsListener);
        }
    }

    // Transfers

    private interface ChunkSender {
        void send(int offset, byte[] chunk, RequestListener<ResponseMessage> listener);
    }

    private interface TransferListener {
        void onChunkSent(int bytes);

        void onDone();

        void onError(Exception e);
    }

    /**
     * Sends data in the largest pieces the printer takes, one after the other.
     */
    private void transfer(final byte[] data, final int offset, final ChunkSender sender, final TransferListener listener) {
        // The recursion ends here. Empty data calls onDone at once, with no pieces sent.
        if (offset >= data.length) {
            listener.onDone();
            return;
        }
        // For example, 1000 bytes with a maximum chunk of 400 go out as 0 to 400, 400 to 800 and
        // 800 to 1000. Each piece is sent only from the previous piece's response.
        final int end = Math.min(data.length, offset + mMessageClient.getMaxDataChunkSize());
        sender.send(offset, Arrays.copyOfRange(data, offset, end), new RequestListener<ResponseMessage>() {
            @Override
            public void onResponse(ResponseMessage response) {
                listener.onChunkSent(end - offset);
                transfer(data, end, sender, listener);
            }

            @Override
            public void onError(Exception e) {
                // A failed piece stops the transfer, and nothing is retried.
                listener.onError(e);
            }
        });
    }

    @Override
    public void print(SprocketPrintParameters parameters) {
        final byte[] data = parameters.getData();
        // When no timestamp is given, the current time is used both in PRINT_START and in the
        // reported job.
        final long timestamp = parameters.getTimestamp() != null ? parameters.getTimestamp() : System.currentTimeMillis();
        mMessageClient.sendPrintStart(data.length, timestamp, new RequestListener<ResponseMessage>() {
            @Override
            public void onResponse(ResponseMessage response) {
                SprocketByteBuffer payload = response.getPayload();
                final int jobId = payload.readShort() & 0xffff;
                // The colour is optional and is read only when at least 3 bytes follow the job id;
                // otherwise it is null.
                RgbColor color = payload.remaining() >= 3 ? HPLPPAttributes.readColor(payload) : null;
                SprocketJobProperty job = new SprocketJobProperty(jobId, color, timestamp);
                for (SprocketClientListener listener : mListeners) {
                    listener.onPrintJobCreated(HPLPPClient.this, job);
                }
                // Each piece is sent with the job id from PRINT_START and its own offset.
                transfer(data, 0, (offset, chunk, l) -> mMessageClient.sendPrintData(jobId, offset, chunk, l), new TransferListener() {
                    int mSent;

                    @Override
                    public void onChunkSent(int bytes) {
                        mSent += bytes;
                        for (SprocketClientListener listener : mListeners) {
                            // Progress is the share of bytes sent, so 400 of 1000 gives 0.4. Empty
                            // data sends no progress at all, so there is never a division by zero.
                            listener.onPrintFileTransferProgress(HPLPPClient.this, (float) mSent / data.length);
                        }
                    }

                    @Override
                    public void onDone() {
                        // PRINT_END follows the last piece, and only its success counts as the
                        // transfer completing.
                        mMessageClient.sendPrintEnd(jobId, new RequestListener<ResponseMessage>() {
                            @Override
                            public void onResponse(ResponseMessage response) {
                                for (SprocketClientListener listener : mListeners) {
                                    listener.onPrintFileTransferComplete(HPLPPClient.this);
                                }
                            }

                            @Override
                            public void onError(Exception e) {
                                notifyPrintError(toSprocketException(e, SprocketError.ErrorDataError));
                            }
                        });
                    }

                    @Override
                    public void onError(Exception e) {
                        notifyPrintError(toSprocketException(e, SprocketError.ErrorDataError));
                    }
                });
            }

            @Override
            public void onError(Exception e) {
                // A refused PRINT_START is reported as ErrorCantAcceptJob. Later failures are
                // reported as data errors.
                notifyPrintError(toSprocketException(e, SprocketError.ErrorCantAcceptJob));
            }
        });
    }

    @Override
    public void deleteJob(final int jobId) {
        mMessageClient.sendDeleteJob(jobId, new RequestListener<ResponseMessage>() {
            @Override
            public void onResponse(ResponseMessage response) {
                // The result byte is passed on unchanged as the reason.
                int result = response.getPayload().readByte() & 0xff;
                for (SprocketClientListener listener : mListeners) {
                    listener.onJobDeleted(HPLPPClient.this, jobId, result);
                }
            }

            @Override
            public void onError(Exception e) {
                notifyPrintError(toSprocketException(e, SprocketError.ErrorSystemError));
            }
        });
    }

    /**
     * Sends each firmware image in turn: start, the image in pieces, then its CRC-32.
     */
    @Override
    public void update(SprocketUpdateParameters parameters) {
        // The total across all images lets progress run from 0 to 1 over the whole update, not
        // once per image.
        int total = 0;
        for (byte[] image : parameters.getUpdates().values()) {
            total += image.length;
        }
        // sent is a one-element array so the anonymous listeners can add to it. Images go out in
        // the map's iteration order.
        sendUpdates(parameters.getUpdates().entrySet().iterator(), new int[]{0}, total);
    }

    private void sendUpdates(final Iterator<Map.Entry<SprocketUpdateParameters.UpdateType, byte[]>> updates,
                             final int[] sent, final int total) {
        // Completion is reported only after the last image's UPDATE_END has been accepted.
        if (!updates.hasNext()) {
            for (SprocketClientListener listener : mListeners) {
                listener.onUpdateComplete(this);
            }
            return;
        }
        Map.Entry<SprocketUpdateParameters.UpdateType, byte[]> update = updates.next();
        // The image kind goes on the wire as the UpdateType ordinal.
        final int type = update.getKey().ordinal();
        final byte[] image = update.getValue();
        final TransferListener transferListener = new TransferListener() {
            @Override
            public void onChunkSent(int bytes) {
                sent[0] += bytes;
                for (SprocketClientListener listener : mListeners) {
                    // With three images of 100 bytes each, progress reaches 1/3 once the first
                    // image has been fully sent.
                    listener.onUpdateProgress(HPLPPClient.this, (float) sent[0] / total);
                }
            }

            @Override
            public void onDone() {
                CRC32 crc = new CRC32();
                // A CRC-32 over the whole image, sent with UPDATE_END.
                crc.update(image);
                mMessageClient.sendUpdateEnd(type, crc.getValue(), new RequestListener<ResponseMessage>() {
                    @Override
                    public void onResponse(ResponseMessage response) {
                        // The next image starts only after this image's end has been accepted.
                        sendUpdates(updates, sent, total);
                    }

                    @Override
                    public void onError(Exception e) {
                        notifyUpdateError(e);
                    }
                });
            }

            @Override
            public void onError(Exception e) {
                notifyUpdateError(e);
            }
        };
        mMessageClient.sendUpdateStart(type, image.length, new RequestListener<ResponseMessage>() {
            @Override
            public void onResponse(ResponseMessage response) {
                // sendUpdateData matches ChunkSender's shape, taking the offset, the piece and the
                // listener.
                transfer(image, 0, mMessageClient::sendUpdateData, transferListener);
            }

            @Override
            public void onError(Exception e) {
                // Any failure stops the whole update, and the remaining images are not sent.
                notifyUpdateError(e);
            }
        });
    }

    private void notifyUpdateError(Exception e) {
        SprocketException exception = toSprocketException(e, SprocketError.ErrorDataError);
        for (SprocketClientListener listener : mListeners) {
            listener.onUpdateError(this, exception);
        }
    }

    @Override
    public void applyUpdate() {
        mMessageClient.sendApplyUpdate(new RequestListener<ResponseMessage>() {
            @Override
            public void onResponse(ResponseMessage response) {
                for (SprocketClientListener listener : mListeners) {
                    // null tells listeners that the device accepted the install.
                    listener.onApplyUpdateComplete(null);
                }
            }

            @Override
            public void onError(Exception e) {
                // A refusal is turned into an exception and delivered through the same callback.
                SprocketException exception = toSprocketException(e, SprocketError.ErrorSystemError);
                for (SprocketClientListener listener : mListeners) {
                    listener.onApplyUpdateComplete(exception);
                }
            }
        });
    }
}
