/*
 * Simulates an HPLPP printer entirely in memory, so the app's connect, state, print, delete,
 * metrics and firmware flows can run without hardware. create builds the device around a Bluetooth
 * identity at a fixed address. The MockedOptions values are copied into fields that travel through
 * a Parcel, and createClient hands back a fresh MockedClient. The client handles every request on
 * its own HandlerThread: answer delays it, refuses it unless connected, and then changes the
 * shared accessory info, job list and counters before notifying listeners. Printing chains timed
 * callbacks, from transfer progress to startNextJob, which prints queued jobs one at a time.
 */
package com.hp.impulselib.bt.mock;

import android.bluetooth.BluetoothAdapter;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.hp.impulselib.HPLPP.SprocketByteBuffer;
import com.hp.impulselib.HPLPP.messages.model.FeatureTable;
import com.hp.impulselib.SprocketContext;
import com.hp.impulselib.bt.SprocketBluetoothDevice;
import com.hp.impulselib.bt.client.SprocketClient;
import com.hp.impulselib.bt.client.SprocketClientListener;
import com.hp.impulselib.device.HPLPPDevice;
import com.hp.impulselib.device.SprocketDevice;
import com.hp.impulselib.device.SprocketDeviceType;
import com.hp.impulselib.exception.SprocketException;
import com.hp.impulselib.model.ErrorState;
import com.hp.impulselib.model.SprocketAccessoryInfo;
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
import com.hp.impulselib.util.Consumer;
import com.hp.impulselib.util.SprocketError;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * An HPLPP printer simulated in the app, for trying the app without a real one. Its client answers
 * every request like a device would, after a short delay and on its own thread: it reports state
 * and accessory info (with its auto-off, sound, flash and colour settings), takes options, receives
 * print jobs with transfer progress and prints them one after the other, deletes jobs, counts
 * pages, takes firmware, and reports the error set in its MockedOptions.
 */
public class MockedSprocketDevice extends HPLPPDevice {

    private static final String LOG_TAG = MockedSprocketDevice.class.getSimpleName();

    /**
     * An address of the range reserved for documentation, so it is no real device's.
     */
    public static final String MOCKED_DEVICE_ADDRESS = "00:00:5E:00:53:01";
    /**
     * Used both as the name override of the device built by create and as IMMUTABLE_NAME in the
     * client's accessory info.
     */
    private static final String MOCKED_DEVICE_NAME = "Mocked printer";
    /**
     * Reported both in the accessory info and in every metrics answer.
     */
    private static final String MOCKED_SERIAL_NUMBER = "MOCK0000001";
    /**
     * Also reaches HPLPPDevice.createUpdateResolver through FIRMWARE_VERSION, so server versions
     * are compared against this one.
     */
    private static final String MOCKED_FIRMWARE_VERSION = "1.0.0";
    /**
     * Only announced through CUSTOM_NAME_MAX_LENGTH; setOptions stores whatever name it is given.
     */
    private static final int MOCKED_NAME_MAX_LENGTH = 20;
    private static final int MOCKED_SOUND_LEVEL = 50;
    /**
     * Not yet set up: the app runs its name and colour setup, which then stores version 1.
     */
    private static final int MOCKED_SETUP_VERSION = 0;

    /**
     * Time between the CONNECTING state and the outcome of the connection in connect.
     */
    private static final long CONNECT_DELAY_MS = 500;
    /**
     * Delay answer adds before handling every request, so replies always arrive after the calling
     * method has returned.
     */
    private static final long RESPONSE_DELAY_MS = 100;
    /**
     * A transfer posts TRANSFER_STEPS progress callbacks TRANSFER_STEP_MS apart: with 10 and 100
     * ms, progress 0.1, 0.2 ... 1.0 arrives over one second, and the last callback completes the
     * transfer.
     */
    private static final int TRANSFER_STEPS = 10;
    private static final long TRANSFER_STEP_MS = 100;
    /**
     * How long a job stays the printing job before it is removed and counted as a page.
     */
    private static final long PRINT_DURATION_MS = 3000;
    /**
     * A firmware upload reports 10 steps 200 ms apart, so it completes two seconds after the
     * request's own delay.
     */
    private static final int UPDATE_STEPS = 10;
    private static final long UPDATE_STEP_MS = 200;

    /**
     * Answers to a delete request, as onJobDeleted reports them.
     */
    private static final int JOB_DELETED = 1;
    /**
     * deleteJob answers this when no queued job has the id.
     */
    private static final int JOB_NOT_FOUND = 3;
    /**
     * deleteJob answers this when the job is printing or still transferring.
     */
    private static final int JOB_BUSY = 4;

    /**
     * Rebuilds the device through the Parcel constructor, which reads the mock fields in the order
     * writeToParcel writes them.
     */
    public static final Parcelable.Creator<MockedSprocketDevice> CREATOR = new Parcelable.Creator<MockedSprocketDevice>() {
        @Override
        public MockedSprocketDevice createFromParcel(Parcel in) {
            return new MockedSprocketDevice(in);
        }

        @Override
        public MockedSprocketDevice[] newArray(int size) {
            return new MockedSprocketDevice[size];
        }
    };

    /**
     * How the mocked device presents itself: its type (an HPLPP one), the error it reports and its
     * battery level.
     */
    public static class MockedOptions {
        /**
         * Defaults for any option that is not set: an HP200 with no error and a battery level of
         * 80.
         */
        private SprocketDeviceType mDeviceType = SprocketDeviceType.HP200;
        private SprocketError mError = SprocketError.ErrorNone;
        private int mBatteryLevel = 80;

        /**
         * Setters return this so options can be chained; the device copies the values when it is
         * built, so later changes to these options do not reach it.
         */
        public MockedOptions setDeviceType(SprocketDeviceType deviceType) {
            mDeviceType = deviceType;
            return this;
        }

        /**
         * A connection error (ErrorConnectionFull, ErrorConnectionFailed,
         * ErrorBluetoothStackException) makes every connection attempt fail; any other error is
         * reported as the printer's status, and blocks printing unless it is ErrorLowOnSupplies.
         */
        public MockedOptions setError(SprocketError error) {
            mError = error;
            return this;
        }

        /**
         * Passed on unchanged as BATTERY_LEVEL each time a client is created.
         */
        public MockedOptions setBatteryLevel(int batteryLevel) {
            mBatteryLevel = batteryLevel;
            return this;
        }
    }

    /**
     * Copied from MockedOptions and written to the Parcel, so they survive the device being
     * parcelled; all three also take part in equals.
     */
    private SprocketDeviceType mDeviceType;
    private SprocketError mError;
    private int mBatteryLevel;

    /**
     * @return null when there is no Bluetooth adapter to build the device's identity with
     */
    public static MockedSprocketDevice create(MockedOptions mockedOptions) {
        // The adapter serves only to make a BluetoothDevice for the fixed address.
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null) {
            return null;
        }
        SprocketBluetoothDevice device = new SprocketBluetoothDevice(adapter.getRemoteDevice(MOCKED_DEVICE_ADDRESS), null);
        // Marked bonded and found, and named with MOCKED_DEVICE_NAME instead of a name read over
        // Bluetooth.
        return new MockedSprocketDevice(new SprocketDevice.Options(device)
                .setBonded(true)
                .setFound(true)
                .setNameOverride(MOCKED_DEVICE_NAME), mockedOptions);
    }

    /**
     * Copies the options into fields and installs a fixed feature table, since no real printer
     * will ever report one for this device.
     */
    private MockedSprocketDevice(SprocketDevice.Options options, MockedOptions mockedOptions) {
        super(options);
        mDeviceType = mockedOptions.mDeviceType;
        mError = mockedOptions.mError;
        mBatteryLevel = mockedOptions.mBatteryLevel;
        setFeatureTable(features());
    }

    /**
     * Reads the mock fields after the superclass's data, in writeToParcel's order; the feature
     * table is not parcelled, so it is built again.
     */
    private MockedSprocketDevice(Parcel in) {
        super(in);
        mDeviceType = SprocketDeviceType.valueOf(in.readString());
        mError = SprocketError.valueOf(in.readString());
        mBatteryLevel = in.readInt();
        setFeatureTable(features());
    }

    /**
     * The features response of the mocked printer: it offers the shared queue.
     */
    private static FeatureTable features() {
        // Built as a features response and then parsed, so HPLPPDevice.getFeatures sets
        // SW_SHARED_QUEUE from it.
        byte[] response = new SprocketByteBuffer().writeShort(1).writeShort(FeatureTable.SHARED_QUEUE).toByteArray();
        return FeatureTable.parse(new SprocketByteBuffer(response));
    }

    /**
     * Enums are written by name; the Parcel constructor must read them in this same order, and its
     * valueOf throws if a name is not a constant.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(mDeviceType.name());
        dest.writeString(mError.name());
        dest.writeInt(mBatteryLevel);
    }

    /**
     * Returns the configured type, so HPLPPDevice takes the print size and firmware key of
     * whichever type was chosen.
     */
    @Override
    public SprocketDeviceType getDeviceType() {
        return mDeviceType;
    }

    /**
     * A mocked device set up with other options is another printer, so selecting it replaces the
     * active mocked one.
     */
    @Override
    public boolean equals(Object obj) {
        // Against an object of any other class, the superclass decides alone.
        if (!(obj instanceof MockedSprocketDevice)) {
            return super.equals(obj);
        }
        MockedSprocketDevice other = (MockedSprocketDevice) obj;
        return super.equals(obj) && mDeviceType == other.mDeviceType && mError == other.mError
                && mBatteryLevel == other.mBatteryLevel;
    }

    /**
     * Uses only the superclass's hash: devices equal here are also equal to super.equals, so their
     * hashes still agree.
     */
    @Override
    public int hashCode() {
        return super.hashCode();
    }

    /**
     * Ignores the context: each call starts a new MockedClient with its own thread and fresh state
     * (no jobs, zero pages), so clients share nothing.
     */
    @Override
    public SprocketClient createClient(SprocketContext clientContext) {
        return new MockedClient();
    }

    /**
     * The Bluetooth name is not read, as it needs a permission the mock does not.
     */
    @Override
    public String toString() {
        return getClass().getSimpleName() + "(" + MOCKED_DEVICE_ADDRESS + " " + mDeviceType + ")";
    }

    /**
     * The simulated printer. Its state is only changed on its own thread; like HPLPPClient's, the device
     * states it hands out share its accessory info, so a state handed out before an options change shows it.
     */
    private class MockedClient implements SprocketClient {

        /**
         * The thread every answer, timer and state change runs on; dispose quits it.
         */
        private final HandlerThread mThread;
        private final Handler mHandler;
        /**
         * Copy-on-write, so listeners can be added or removed from other threads while
         * notifyListeners iterates on the device thread.
         */
        private final List<SprocketClientListener> mListeners = new CopyOnWriteArrayList<>();
        /**
         * Holds every setting; setOptions updates it in place, and PAUSE_PRINTING, JOB_COLOR and
         * TOTAL_PAGES_PRINTED in it drive printing.
         */
        private final SprocketAccessoryInfo mInfo = new SprocketAccessoryInfo();
        /**
         * Jobs accepted and not yet printed or deleted, in arrival order; the first one that is
         * not transferring prints next.
         */
        private final List<SprocketJobProperty> mJobs = new ArrayList<>();

        /**
         * Volatile because getConnectedState reads it from the callers' threads, while the device
         * thread (and dispose) writes it.
         */
        private volatile SprocketClientListener.ConnectedState mConnectedState = SprocketClientListener.ConnectedState.DISCONNECTED;
        private volatile SprocketDeviceState mDeviceState;
        /**
         * Ids start at 1, so 0 can mean no job in mTransferringJobId and mPrintingJobId.
         */
        private int mNextJobId = 1;
        /**
         * Id of the job still being transferred, or 0; print refuses a new job while this is set.
         */
        private int mTransferringJobId;
        /**
         * Id of the job being printed, or 0; startNextJob starts a print only when this is 0.
         */
        private int mPrintingJobId;
        private int mPagesPrinted;
        /**
         * Time of the last change to the page count, reported with the metrics.
         */
        private long mCountersChangedAt = System.currentTimeMillis();
        /**
         * Set when an upload finishes and cleared by applyUpdate, so each upload can be applied
         * only once.
         */
        private boolean mUpdateReceived;

        /**
         * Starts the thread right away, so every client holds a live thread until dispose.
         */
        MockedClient() {
            mThread = new HandlerThread("MockedSprocketClient");
            mThread.start();
            mHandler = new Handler(mThread.getLooper());

            // Battery level and name come from the device; the other values are fixed starting
            // settings.
            mInfo.set(SprocketAccessoryKey.BATTERY_LEVEL, mBatteryLevel);
            mInfo.set(SprocketAccessoryKey.BATTERY_STATUS, SprocketAccessoryKey.BatteryStatus.InUse);
            mInfo.set(SprocketAccessoryKey.FIRMWARE_VERSION, MOCKED_FIRMWARE_VERSION);
            mInfo.set(SprocketAccessoryKey.SERIAL_NUMBER, MOCKED_SERIAL_NUMBER);
            mInfo.set(SprocketAccessoryKey.IMMUTABLE_NAME, MOCKED_DEVICE_NAME);
            // CUSTOM_NAME starts as the device's name override, which create sets to
            // MOCKED_DEVICE_NAME.
            mInfo.set(SprocketAccessoryKey.CUSTOM_NAME, getNameOverride());
            mInfo.set(SprocketAccessoryKey.CUSTOM_NAME_MAX_LENGTH, MOCKED_NAME_MAX_LENGTH);
            mInfo.set(SprocketAccessoryKey.SETUP_VERSION, MOCKED_SETUP_VERSION);
            mInfo.set(SprocketAccessoryKey.AUTO_OFF, SprocketAccessoryKey.EnumeratedTimeValue.After5min);
            // Every EnumeratedTimeValue is offered, so any auto-off time can be chosen.
            mInfo.setSupportedEnumerationValues(SprocketAccessoryKey.AUTO_OFF,
                    Arrays.asList(SprocketAccessoryKey.EnumeratedTimeValue.values()));
            mInfo.set(SprocketAccessoryKey.SOUND_LEVEL, MOCKED_SOUND_LEVEL);
            mInfo.set(SprocketAccessoryKey.FLASH_MODE, SprocketAccessoryKey.FlashMode.AlwaysOff);
            mInfo.set(SprocketAccessoryKey.COLOR_MAPS, getColorMap());
            // User and job colours start as the colour map's fallback colour, in firmware form;
            // each print job takes the JOB_COLOR current when it is created.
            mInfo.set(SprocketAccessoryKey.USER_COLOR, getColorMap().getFallbackColor().getFirmwareColor());
            mInfo.set(SprocketAccessoryKey.JOB_COLOR, getColorMap().getFallbackColor().getFirmwareColor());
            mInfo.set(SprocketAccessoryKey.PAUSE_PRINTING, false);
            // Zero here, as mPagesPrinted is; startNextJob keeps the two in step after each print.
            mInfo.set(SprocketAccessoryKey.TOTAL_PAGES_PRINTED, mPagesPrinted);
        }

        @Override
        public SprocketDevice getDevice() {
            return MockedSprocketDevice.this;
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

        @Override
        public void removeListener(SprocketClientListener listener) {
            mListeners.remove(listener);
        }

        @Override
        public void connect() {
            // Runs on the device thread, so the check and the change cannot interleave with other
            // answers; calling connect while connecting or connected does nothing.
            mHandler.post(() -> {
                if (mConnectedState != SprocketClientListener.ConnectedState.DISCONNECTED) {
                    return;
                }
                setConnectedState(SprocketClientListener.ConnectedState.CONNECTING);
                mHandler.postDelayed(() -> {
                    // A connection error fails only the connection: the state goes back to
                    // DISCONNECTED before onConnectionError, so listeners see it, and a later
                    // connect can try again.
                    if (mError == SprocketError.ErrorConnectionFull || mError == SprocketError.ErrorConnectionFailed
                            || mError == SprocketError.ErrorBluetoothStackException) {
                        SprocketException e = new SprocketException(new ErrorState(mError, true), "Mocked connection refused");
                        setConnectedState(SprocketClientListener.ConnectedState.DISCONNECTED);
                        notifyListeners(l -> l.onConnectionError(this, e));
                    } else {
                        setConnectedState(SprocketClientListener.ConnectedState.CONNECTED);
                    }
                }, CONNECT_DELAY_MS);
            });
        }

        @Override
        public void dispose() {
            Log.d(LOG_TAG, "disposing mocked client");
            // Drops pending answers and timers first, so queued transfers, prints and uploads
            // never finish.
            mHandler.removeCallbacksAndMessages(null);
            mThread.quitSafely();
            mListeners.clear();
            // Set directly, without notifying, because the listeners have already been removed.
            mConnectedState = SprocketClientListener.ConnectedState.DISCONNECTED;
        }

        @Override
        public void fetchInformation() {
            // No failure callback, so when not connected this only logs; the new state pairs the
            // current status with the shared mInfo.
            answer("fetchInformation", null, () -> {
                mDeviceState = new SprocketDeviceState(getPrinterStatus(), mInfo);
                notifyListeners(l -> l.onDeviceState(this, mDeviceState));
            });
        }

        @Override
        public void fetchMetrics() {
            // When not connected, the failure path reports null metrics together with the
            // exception.
            answer("fetchMetrics", e -> notifyListeners(l -> l.onMetricsFetchComplete(this, null, e)), () -> {
                // its page count, and the same as the prints since its last cleaning sheet (it needs none)
                List<SprocketDeviceMetricsValue> values = Arrays.asList(new SprocketDeviceMetricsValue(1, 1, mPagesPrinted),
                        new SprocketDeviceMetricsValue(1, 6, mPagesPrinted));
                SprocketDeviceMetrics metrics = new SprocketDeviceMetrics(getAddress(), mDeviceType, MOCKED_FIRMWARE_VERSION,
                        MOCKED_SERIAL_NUMBER, 0, mCountersChangedAt, values);
                notifyListeners(l -> l.onMetricsFetchComplete(this, metrics, null));
            });
        }

        @Override
        public void print(SprocketPrintParameters parameters) {
            // The error callback covers the not-connected case; the checks below cover a connected
            // printer that cannot take the job.
            answer("print", e -> notifyListeners(l -> l.onPrintError(this, e)), () -> {
                // Refused when a blocking error is set (reported as that error), or when another
                // job is still transferring or there is no data (reported as ErrorCantAcceptJob).
                if (isBlockingError() || mTransferringJobId != 0 || parameters.getData() == null) {
                    SprocketException e = new SprocketException(new ErrorState(isBlockingError() ? mError : SprocketError.ErrorCantAcceptJob, true),
                            "Mocked printer can't take the job");
                    notifyListeners(l -> l.onPrintError(this, e));
                    notifyListeners(l -> l.onErrorReport(this, e));
                    return;
                }
                // The job takes the next id and the current JOB_COLOR, and joins mJobs at once, so
                // polling lists it while it transfers.
                SprocketJobProperty job = new SprocketJobProperty(mNextJobId++, mInfo.get(SprocketAccessoryKey.JOB_COLOR), parameters.getTimestamp());
                mJobs.add(job);
                mTransferringJobId = job.getJobID();
                notifyListeners(l -> l.onPrintJobCreated(this, job));
                Log.d(LOG_TAG, "receiving job " + job.getJobID() + " of " + parameters.getData().length + " bytes");
                // All progress callbacks are posted now, with growing delays: step 3 fires at 300
                // ms with progress 0.3.
                for (int step = 1; step <= TRANSFER_STEPS; step++) {
                    final float progress = (float) step / TRANSFER_STEPS;
                    mHandler.postDelayed(() -> {
                        notifyListeners(l -> l.onPrintFileTransferProgress(this, progress));
                        // (float) 10 / 10 is exactly 1f, so only the last step ends the transfer;
                        // the job may then start printing if nothing else is printing.
                        if (progress >= 1f) {
                            mTransferringJobId = 0;
                            notifyListeners(l -> l.onPrintFileTransferComplete(this));
                            startNextJob();
                        }
                    }, step * TRANSFER_STEP_MS);
                }
            });
        }

        @Override
        public void pollPrinter() {
            answer("pollPrinter", null, () -> {
                // Reports a copy of the job list, so later changes on the device thread do not
                // alter it; the last value, whether a job would be taken, matches print's checks
                // except for missing data.
                SprocketPollingResult result = new SprocketPollingResult(getPrinterStatus(),
                        new ErrorState(mError, isBlockingError()), mPrintingJobId, new ArrayList<>(mJobs),
                        isPaused(), !isBlockingError() && mTransferringJobId == 0);
                notifyListeners(l -> l.onPrintPollingResponse(this, result));
            });
        }

        @Override
        public void setOptions(SprocketDeviceOptionsRequest request) {
            answer("setOptions", e -> notifyListeners(l -> l.onSetOptionsComplete(this, request, e)), () -> {
                // Every option in the request goes into mInfo; a new custom name also becomes the
                // device's name override.
                mInfo.update(request);
                String name = request.get(SprocketAccessoryKey.CUSTOM_NAME);
                if (name != null) {
                    setNameOverride(name);
                }
                notifyListeners(l -> l.onSetOptionsComplete(this, request, null));
                // The options may have cleared PAUSE_PRINTING, so queued jobs are tried again.
                startNextJob();
            });
        }

        @Override
        public void deleteJob(int jobId) {
            answer("deleteJob", null, () -> {
                // Jobs that are printing or transferring are kept and answered as busy; only an
                // idle queued job is removed.
                SprocketJobProperty job = findJob(jobId);
                int result = job == null ? JOB_NOT_FOUND
                        : (jobId == mPrintingJobId || jobId == mTransferringJobId) ? JOB_BUSY : JOB_DELETED;
                if (result == JOB_DELETED) {
                    mJobs.remove(job);
                }
                notifyListeners(l -> l.onJobDeleted(this, jobId, result));
            });
        }

        @Override
        public void update(SprocketUpdateParameters parameters) {
            answer("update", e -> notifyListeners(l -> l.onUpdateError(this, e)), () -> {
                // An update with no parts fails at once; otherwise the firmware data is never
                // looked at, and only the progress is simulated.
                if (parameters.getUpdates().isEmpty()) {
                    SprocketException e = new SprocketException(new ErrorState(SprocketError.ErrorDataError, true), "No firmware given");
                    notifyListeners(l -> l.onUpdateError(this, e));
                    return;
                }
                for (int step = 1; step <= UPDATE_STEPS; step++) {
                    final float progress = (float) step / UPDATE_STEPS;
                    mHandler.postDelayed(() -> {
                        notifyListeners(l -> l.onUpdateProgress(this, progress));
                        if (progress >= 1f) {
                            // From here the firmware counts as received until applyUpdate.
                            mUpdateReceived = true;
                            notifyListeners(l -> l.onUpdateComplete(this));
                        }
                    }, step * UPDATE_STEP_MS);
                }
            });
        }

        @Override
        public void applyUpdate() {
            answer("applyUpdate", e -> notifyListeners(l -> l.onApplyUpdateComplete(e)), () -> {
                // Succeeds only after a completed upload, and clears the flag either way, so a
                // second apply without a new upload fails.
                SprocketException e = mUpdateReceived ? null
                        : new SprocketException(new ErrorState(SprocketError.ErrorUnknown, true), "No firmware was sent");
                mUpdateReceived = false;
                notifyListeners(l -> l.onApplyUpdateComplete(e));
            });
        }

        @Override
        public void sendAction(TriggerAction action) {
            answer("sendAction", null, () -> {
                // Only RESUME has an effect: it clears the pause and restarts queued printing;
                // other actions are accepted without any change.
                if (action == TriggerAction.RESUME) {
                    mInfo.set(SprocketAccessoryKey.PAUSE_PRINTING, false);
                    startNextJob();
                }
            });
        }

        @Override
        public void setSetupLocked(boolean locked) {
            // Only logged; the mock keeps no lock state.
            Log.d(LOG_TAG, "setup " + (locked ? "locked" : "unlocked"));
        }

        /**
         * Runs the answer on the device's thread after a short delay, or reports that the device
         * is not connected (through failure, when the request has an error callback).
         */
        private void answer(String request, Consumer<SprocketException> failure, Runnable answer) {
            mHandler.postDelayed(() -> {
                // The state is checked when the delayed answer runs, RESPONSE_DELAY_MS after the
                // request, not when the request is made.
                if (mConnectedState != SprocketClientListener.ConnectedState.CONNECTED) {
                    Log.w(LOG_TAG, request + " while not connected");
                    if (failure != null) {
                        failure.accept(new SprocketException(new ErrorState(SprocketError.ErrorConnectionFailed, true), "Not connected"));
                    }
                    return;
                }
                answer.run();
            }, RESPONSE_DELAY_MS);
        }

        private void startNextJob() {
            // Starts at most one print, and nothing while a job prints, printing is paused or a
            // blocking error is set; called after a transfer, an options change and a resume.
            if (mPrintingJobId != 0 || isPaused() || isBlockingError()) {
                return;
            }
            for (SprocketJobProperty job : mJobs) {
                // Skips the job still transferring, so a job prints only after its transfer has
                // completed.
                if (job.getJobID() != mTransferringJobId) {
                    mPrintingJobId = job.getJobID();
                    // After PRINT_DURATION_MS the job is removed, the page counted,
                    // TOTAL_PAGES_PRINTED updated, and the next queued job started.
                    mHandler.postDelayed(() -> {
                        mJobs.remove(job);
                        mPrintingJobId = 0;
                        mPagesPrinted++;
                        mCountersChangedAt = System.currentTimeMillis();
                        mInfo.set(SprocketAccessoryKey.TOTAL_PAGES_PRINTED, mPagesPrinted);
                        Log.d(LOG_TAG, "printed job " + job.getJobID());
                        startNextJob();
                    }, PRINT_DURATION_MS);
                    return;
                }
            }
        }

        private SprocketJobProperty findJob(int jobId) {
            // Linear search by id; returns null when the job was never queued or was already
            // printed or deleted.
            for (SprocketJobProperty job : mJobs) {
                if (job.getJobID() == jobId) {
                    return job;
                }
            }
            return null;
        }

        private boolean isPaused() {
            // Boolean.TRUE.equals treats a flag that is unset or null as not paused.
            return Boolean.TRUE.equals(mInfo.get(SprocketAccessoryKey.PAUSE_PRINTING));
        }

        private boolean isBlockingError() {
            // ErrorLowOnSupplies is still reported but lets printing go on.
            return mError != SprocketError.ErrorNone && mError != SprocketError.ErrorLowOnSupplies;
        }

        private SprocketDeviceState.PrinterStatus getPrinterStatus() {
            // An error that maps to a printer status wins; otherwise the status is PRINTING while
            // a job prints or transfers, and READY when idle.
            if (mError.toPrinterStatus() != null && mError != SprocketError.ErrorNone) {
                return mError.toPrinterStatus();
            }
            return (mPrintingJobId != 0 || mTransferringJobId != 0)
                    ? SprocketDeviceState.PrinterStatus.PRINTING : SprocketDeviceState.PrinterStatus.READY;
        }

        private void setConnectedState(SprocketClientListener.ConnectedState state) {
            // Every change goes through here, so listeners hear each one.
            mConnectedState = state;
            notifyListeners(l -> l.onConnectedStateChanged(this, state));
        }

        private void notifyListeners(Consumer<SprocketClientListener> call) {
            // Callbacks run synchronously on the calling thread, in the order the listeners were
            // added.
            for (SprocketClientListener listener : mListeners) {
                call.accept(listener);
            }
        }
    }
}
