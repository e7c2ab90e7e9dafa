/*
 * Tests the shared queue end to end under Robolectric: one phone hosts, scanning for guests over
 * BLE, connecting to each one and printing what they send; the other phone joins as a guest,
 * advertising a GATT service and sending photos. setUp clears the app's singletons and the AWS
 * transfer library's static state, points the metrics request queue at a recorder, and swaps the
 * transfer thread pools and the AsyncTask executor for lists that keep tasks without running them.
 * Each test then plays the other phone through the Bluetooth shadows and plays S3 through
 * s3Completes, which pushes progress and a COMPLETED state into the library's status updater so
 * the app's listeners react as they would to a real transfer. Progress between the phones travels
 * as the 16-byte packets built by packet.
 */
package com.hp.impulse.panorama.services;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattServer;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.amazonaws.auth.AnonymousAWSCredentials;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferObserver;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferState;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferType;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferUtility;
import com.amazonaws.services.s3.AmazonS3Client;
import com.android.volley.NetworkResponse;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.NoCache;
import com.hp.impulse.panorama.AndroidHost;
import com.hp.impulse.panorama.Finger;
import com.hp.impulse.panorama.R;
import com.hp.impulse.panorama.activity.PreviewActivity;
import com.hp.impulse.panorama.activity.PrintQueueActivity;
import com.hp.impulse.panorama.controller.FeaturesController;
import com.hp.impulse.panorama.database.QueueDatabase;
import com.hp.impulse.panorama.database.hpdatabase.AppDatabase;
import com.hp.impulse.panorama.fragment.CustomDialogFragment;
import com.hp.impulse.panorama.imagesource.ImageData;
import com.hp.impulse.panorama.model.QueueItem;
import com.hp.impulse.panorama.presenter.manager.metrics.MetricsManager;
import com.hp.impulse.panorama.util.PreviewUtil;
import com.hp.impulse.panorama.util.RequestHandler;
import com.hp.impulse.panorama.util.SharedQueueUtil;
import com.hp.impulse.panorama.util.StoreUtil;
import com.hp.sprocket.sharedqueue.AWSTransfer;
import com.hp.sprocket.sharedqueue.GuestManager;
import com.hp.sprocket.sharedqueue.HostManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Method;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * The shared queue: a host's app scans for guests over BLE and prints what they send; a guest's app advertises,
 * takes the host's connection and sends photos. Images travel through S3, whose server is not here: the app runs up
 * to the transfer it hands to the AWS TransferUtility, whose tasks are kept instead of run; the test then plays S3's
 * part through the library's own status updates.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class SharedQueueJobsTest {

    /**
     * The shared queue's service and characteristic UUIDs, used both in the guest's advertisement
     * and in the GATT service the host discovers.
     */
    private static final UUID SERVICE = UUID.fromString("6e3d1a40-3b2c-4c1e-9d7a-5f2b8c0e4a10");
    private static final UUID CHARACTERISTIC = UUID.fromString("6e3d1a41-3b2c-4c1e-9d7a-5f2b8c0e4a10");
    /**
     * The descriptor that hostConnects writes ENABLE_NOTIFICATION_VALUE to in order to subscribe
     * to notifications.
     */
    private static final UUID SUBSCRIPTION = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    /**
     * Prefix used to reach the transfer library's package-private classes by name through
     * reflection.
     */
    private static final String TRANSFER_PACKAGE = "com.amazonaws.mobileconnectors.s3.transferutility.";

    private Application app;
    private BluetoothAdapter adapter;
    /**
     * Bodies of the metrics requests the app would have sent, in order; copy-on-write because the
     * request queue's dispatcher threads add to it.
     */
    private final List<String> metricsRequests = new CopyOnWriteArrayList<>();
    /**
     * AsyncTask work the app started, kept here and never run, so the S3 deletes it starts can be
     * counted.
     */
    private final List<Runnable> backgroundTasks = new CopyOnWriteArrayList<>();
    /**
     * Transfer tasks the AWS library submitted, kept and never run, so every transfer stays in the
     * state the app last set until s3Completes moves it on.
     */
    private final List<Runnable> s3Tasks = new CopyOnWriteArrayList<>();

    /**
     * Robolectric starts each test with a fresh application, but static fields outlive it, so each
     * singleton is set back to null before the app is touched.
     */
    @Before
    public void setUp() throws Exception {
        // A new process: the app's singletons start empty.
        ReflectionHelpers.setStaticField(HostManager.class, "singleton", null);
        ReflectionHelpers.setStaticField(GuestManager.class, "singleton", null);
        ReflectionHelpers.setStaticField(AWSTransfer.class, "instance", null);
        ReflectionHelpers.setStaticField(MetricsManager.class, "sInstance", null);
        ReflectionHelpers.setStaticField(RequestHandler.class, "instance", null);
        ReflectionHelpers.setStaticField(QueueDatabase.class, "INSTANCE", null);
        ReflectionHelpers.setStaticField(AppDatabase.class, "INSTANCE", null);
        // The transfer library caches its database helper and status updater statically; without
        // clearing them, transfers and listeners from an earlier test would show up in this one.
        ReflectionHelpers.setStaticField(Class.forName(TRANSFER_PACKAGE + "TransferDBUtil"), "transferDBBase", null);
        Class<?> updater = Class.forName(TRANSFER_PACKAGE + "TransferStatusUpdater");
        ReflectionHelpers.setStaticField(updater, "transferStatusUpdater", null);
        ReflectionHelpers.<Map<?, ?>>getStaticField(updater, "LISTENERS").clear();
        app = RuntimeEnvironment.getApplication();
        // a phone with Bluetooth LE, switched on, and the permissions the user granted
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        // Permissions are granted before AndroidHost.install and before any screen is built, so
        // hosting and joining do not stop to ask for them.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_ADVERTISE);
        adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        // Joining as a guest needs multiple-advertisement support;
        // joiningNeedsMultipleAdvertisementAndIsNotRetried turns it off again to test the refusal.
        shadowOf(adapter).setIsMultipleAdvertisementSupported(true);
        AndroidHost.install();
        // The HP metrics server is not here: the app's request queue records what it is asked to send.
        RequestQueue queue = new RequestQueue(new NoCache(), request -> {
            metricsRequests.add(new String(request.getBody()));
            return new NetworkResponse(new byte[0]);
        });
        queue.start();
        // The recording queue replaces the field inside RequestHandler's singleton, which was
        // reset above, so every later metrics call uses it.
        ReflectionHelpers.setField(RequestHandler.getInstance(app), "requestQueue", queue);
        // S3 is not here: the transfer tasks the AWS library starts, and the app's background tasks (its S3
        // object deletes), are kept, not run
        ShadowPausedAsyncTask.overrideExecutor(backgroundTasks::add);
        // A single-thread pool whose execute only stores the task, so the library sees an accepted
        // submission that never runs.
        ExecutorService s3 = new ThreadPoolExecutor(1, 1, 0, TimeUnit.SECONDS, new LinkedBlockingQueue<>()) {
            @Override
            public void execute(Runnable task) {
                s3Tasks.add(task);
            }
        };
        // The library's main and part transfer pools both point at the storing executor, so
        // uploads and downloads are held alike.
        for (String pool : new String[]{"executorMainTask", "executorPartTask"}) {
            ReflectionHelpers.setStaticField(Class.forName(TRANSFER_PACKAGE + "TransferThreadPool"), pool, s3);
        }
    }

    @After
    public void tearDown() throws Exception {
        // The static pools are set back to null so the next test's library start does not reuse
        // this test's storing executor.
        for (String pool : new String[]{"executorMainTask", "executorPartTask"}) {
            ReflectionHelpers.setStaticField(Class.forName(TRANSFER_PACKAGE + "TransferThreadPool"), pool, null);
        }
    }

    // region helpers

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Each round moves the main looper 100 ms forward and then sleeps 20 ms of real time so
        // that worker threads can post results; after 100 rounds, about 10 s of looper time, the
        // final assert fails if the condition still does not hold.
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        assertTrue(condition.getAsBoolean());
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A progress packet of the shared queue: identifier, size, sent and received, 32 bits each, big-endian. */
    private static byte[] packet(long id, int size, int sent, int received) {
        // Four ints fill the 16 bytes in ByteBuffer's default big-endian order; the id is cut to
        // 32 bits, so 0xFFFFFFFFL is written as four all-ones bytes.
        return ByteBuffer.allocate(16).putInt((int) id).putInt(size).putInt(sent).putInt(received).array();
    }

    private static byte[] jpeg() {
        // A 40 by 60 image of one colour, compressed at quality 90, gives a small but decodable
        // JPEG.
        Bitmap bitmap = Bitmap.createBitmap(40, 60, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xff3366cc);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    private List<TransferObserver> s3Transfers(TransferType type) {
        // A new TransferUtility on the same context reads the transfers that the app's own utility
        // recorded in the library's database, so the app's transfers can be looked up without
        // reaching into it; the credentials are never used because no transfer task runs.
        TransferUtility utility = TransferUtility.builder().context(app)
                .s3Client(new AmazonS3Client(new AnonymousAWSCredentials())).build();
        return utility.getTransfersWithType(type);
    }

    /** S3's part: the transfer reports all bytes moved, then completes. */
    private void s3Completes(TransferObserver transfer, long bytes) throws Exception {
        // The status updater and its methods are not public, so they are reached through
        // reflection and made accessible.
        Class<?> updaterType = Class.forName(TRANSFER_PACKAGE + "TransferStatusUpdater");
        Method getInstance = updaterType.getDeclaredMethod("getInstance", Context.class);
        getInstance.setAccessible(true);
        Object updater = getInstance.invoke(null, app);
        Method progress = updaterType.getDeclaredMethod("updateProgress", int.class, long.class, long.class, boolean.class);
        progress.setAccessible(true);
        // Progress is reported first, with all bytes moved out of the total, and then the state
        // becomes COMPLETED, in the order a finished transfer reports them.
        progress.invoke(updater, transfer.getId(), bytes, bytes, true);
        Method state = updaterType.getDeclaredMethod("updateState", int.class, TransferState.class);
        state.setAccessible(true);
        state.invoke(updater, transfer.getId(), TransferState.COMPLETED);
        // The listeners' callbacks are posted to the main looper, so idling it lets the app act on
        // the completion before the caller checks anything.
        idle();
    }

    private PrintQueueActivity printQueueWithMockedPrinter() throws Exception {
        PrintQueueActivity queue = Robolectric.buildActivity(PrintQueueActivity.class).setup().get();
        // the admin's mocked printer becomes the active one
        FeaturesController.get().setFeatureBoolean(queue, FeaturesController.Features.MOCKED_PRINTER, true);
        // Both the active device and the enabled button are awaited, because the dialog cannot be
        // reached until the button is enabled.
        waitFor(() -> queue.getSprocketService().getCurrentActiveDevice() != null
                && queue.findViewById(R.id.print_queue_shared_button).isEnabled());
        return queue;
    }

    /** A guest phone near by, advertising the shared queue service. */
    private BluetoothDevice advertisingGuest() {
        return advertisingGuest("11:22:33:44:55:66");
    }

    private BluetoothDevice advertisingGuest(String address) {
        // The shadow adapter returns a device for any address, so a second address gives a second
        // guest that carries the same name.
        BluetoothDevice guest = adapter.getRemoteDevice(address);
        shadowOf(guest).setName("Guest phone");
        // One advertising structure of 18 bytes: a length byte, a type byte and a 16-byte UUID,
        // with the length of 17 counting the type byte and the UUID.
        byte[] record = new byte[18];
        record[0] = 17;
        record[1] = 0x07; // complete list of 128-bit service UUIDs
        // The UUID is stored little-endian with its least significant half first, the byte order
        // BLE advertisements use for 128-bit UUIDs.
        ByteBuffer.wrap(record, 2, 16).order(ByteOrder.LITTLE_ENDIAN)
                .putLong(SERVICE.getLeastSignificantBits()).putLong(SERVICE.getMostSignificantBits());
        // The scan result, with a signal strength of -50, is queued on the shadow scanner and
        // delivered once the app starts scanning.
        shadowOf(adapter.getBluetoothLeScanner()).addScanResult(new ScanResult(guest, ScanRecord.parseFromBytes(record), -50, 0));
        return guest;
    }

    /** The guest's GATT service as the host's phone discovers it. */
    private static BluetoothGattCharacteristic guestService(BluetoothGatt gatt) {
        // The shadow GATT knows of no services until they are added, so the guest's service,
        // characteristic and subscription descriptor are built here with read, write and notify
        // access.
        BluetoothGattService service = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic characteristic = new BluetoothGattCharacteristic(CHARACTERISTIC,
                BluetoothGattCharacteristic.PROPERTY_READ | BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_NOTIFY,
                BluetoothGattCharacteristic.PERMISSION_READ | BluetoothGattCharacteristic.PERMISSION_WRITE);
        characteristic.addDescriptor(new BluetoothGattDescriptor(SUBSCRIPTION,
                BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(characteristic);
        shadowOf(gatt).addDiscoverableService(service);
        // Allowing notification on the characteristic lets the host app's request to be notified
        // of it succeed on the shadow.
        shadowOf(gatt).allowCharacteristicNotification(characteristic);
        return characteristic;
    }

    private static BluetoothGattServer guestServer() {
        // GuestManager keeps its GATT server in a private field, so it is read through reflection
        // after joining has created it.
        return ReflectionHelpers.getField(GuestManager.getInstance(), "bluetoothGattServer");
    }

    /** A host phone connects to the guest's GATT server and subscribes to its notifications. */
    private BluetoothDevice hostConnects() {
        BluetoothDevice host = adapter.getRemoteDevice("66:55:44:33:22:11");
        BluetoothGattServer server = guestServer();
        // The connection is reported to the guest app's server callback as coming from the host's
        // address.
        shadowOf(server).notifyConnection(host);
        BluetoothGattDescriptor subscription = server.getService(SERVICE).getCharacteristic(CHARACTERISTIC).getDescriptor(SUBSCRIPTION);
        // The write asks for a response and carries ENABLE_NOTIFICATION_VALUE, which subscribes
        // the host to the characteristic as a real host would after connecting.
        shadowOf(server).getGattServerCallback().onDescriptorWriteRequest(host, 1, subscription, false, true, 0,
                BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
        idle();
        return host;
    }

    private File photoFile() throws Exception {
        // The JPEG is written to the cache directory, from which the preview loads it through a
        // file URI.
        File file = new File(app.getCacheDir(), "photo.jpg");
        Files.write(file.toPath(), jpeg());
        return file;
    }

    private static CustomDialogFragment dialog(FragmentActivity activity) {
        // The last CustomDialogFragment the fragment manager holds is returned, or null when no
        // dialog is shown.
        CustomDialogFragment shown = null;
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof CustomDialogFragment) shown = (CustomDialogFragment) fragment;
        }
        return shown;
    }

    /** The queue screen's shared-queue button; with neither mode on, its dialog offers hosting or joining. */
    private static void sharedQueueButton(PrintQueueActivity queue, boolean host) {
        // With neither mode on, the tap opens the choice dialog; its positive button hosts and its
        // negative button joins.
        Finger.tap(queue.findViewById(R.id.print_queue_shared_button));
        idle();
        CustomDialogFragment choice = dialog(queue);
        // The title check makes sure the tap opened the shared-queue choice and not some other
        // dialog.
        assertEquals(queue.getString(R.string.shared_queue_dialog_title), choice.mTitle.getText().toString());
        (host ? choice.mPositive : choice.mNegative).performClick();
        idle();
    }

    private void networkChanges(boolean connected) {
        // The active network is replaced before the broadcast is sent, so receivers that query the
        // ConnectivityManager see the new state.
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle();
    }

    private static String text(android.app.Activity activity, int id) {
        // Reads a TextView's current text by view id from the given activity.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    // endregion

    @Test
    public void hostSharedQueuePrintsGuestPhotosOnMyPrinterUntilStopped() throws Exception {
        // The printer must be active before the shared queue can be started.
        PrintQueueActivity queue = printQueueWithMockedPrinter();
        // The guest is queued as a scan result before hosting starts, so the first scan finds it.
        BluetoothDevice guestPhone = advertisingGuest();

        sharedQueueButton(queue, true);
        assertTrue(HostManager.getInstance().getScanning());

        // the guest found by the scan is connected, its service discovered and its notifications subscribed
        BluetoothGatt gatt = shadowOf(guestPhone).getBluetoothGatts().get(0);
        // The services are registered before the connection change, so service discovery after
        // connecting finds them.
        BluetoothGattCharacteristic characteristic = guestService(gatt);
        shadowOf(guestPhone).simulateGattConnectionChange(BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED);
        idle();
        assertEquals(SharedQueueService.SharedQueueStatus.GUEST_CONNECTED_SINGLE, queue.sharedQueueService.getSharedQueueStatus());
        assertEquals(queue.getString(R.string.status_connected_guest_single), text(queue, R.id.shared_queue_status_text));

        // the guest has uploaded photo 42 and says so
        byte[] photo = jpeg();
        // The packet says photo 42 has been sent in full (sent equals size) and not yet received.
        characteristic.setValue(packet(42, photo.length, photo.length, 0));
        shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, characteristic);
        idle();

        // the app asks S3 for the object named after the photo's identifier, into its cache
        List<TransferObserver> downloads = s3Transfers(TransferType.DOWNLOAD);
        assertEquals(1, downloads.size());
        // The object key is the identifier padded with zeros to ten digits: 42 becomes
        // "0000000042".
        assertEquals("0000000042", downloads.get(0).getKey());
        File file = new File(app.getCacheDir(), "0000000042");
        assertEquals(file.getAbsolutePath(), downloads.get(0).getAbsoluteFilePath());

        // The file is written where the download would have put it, before the transfer is
        // reported complete.
        Files.write(file.toPath(), photo);
        s3Completes(downloads.get(0), photo.length);
        // the guest is told the photo arrived, the cache copy is gone and the S3 object's delete is under way
        assertArrayEquals(packet(42, photo.length, photo.length, photo.length), shadowOf(gatt).getLatestWrittenBytes());
        assertFalse(file.exists());
        // The single kept background task is the S3 object delete, which stays unrun.
        assertEquals(1, backgroundTasks.size());

        // the photo is queued as a shared-queue job and printed on my printer
        Intent print = shadowOf(app).getNextStartedService();
        while (!"queue_action_print_item".equals(print.getAction())) print = shadowOf(app).getNextStartedService();
        // The print start is delivered to QueueService by hand because Robolectric only records
        // started services.
        AndroidHost.deliverStart(print);
        waitFor(() -> queue.getQueueService().getLastPrintedItems() != null && !queue.getQueueService().getLastPrintedItems().isEmpty());
        QueueItem printed = queue.getQueueService().getLastPrintedItems().get(0);
        assertEquals(QueueItem.QueueItemType.SHARED_QUEUE_GUEST, printed.getQueueItemType());
        // The printed job carries the host's shared-queue id as its item id.
        assertEquals(queue.sharedQueueService.getQueueId(), printed.getQueueItemId());

        // stop hosting
        Finger.tap(queue.findViewById(R.id.print_queue_shared_button));
        idle();
        assertFalse(HostManager.getInstance().getScanning());
        assertEquals(0, HostManager.getInstance().getConnectedCount());
        assertEquals(SharedQueueService.SharedQueueStatus.DISCONNECTED, queue.sharedQueueService.getSharedQueueStatus());
        // No scan callbacks remain registered on the scanner, so the BLE scan itself has stopped,
        // not only the manager's flag.
        assertTrue(shadowOf(adapter.getBluetoothLeScanner()).getScanCallbacks().isEmpty());
    }

    @Test
    public void hostConnectsTwoGuestPhonesWithTheSameName() throws Exception {
        PrintQueueActivity queue = printQueueWithMockedPrinter();
        // Two guests with the same name but different addresses.
        BluetoothDevice first = advertisingGuest();
        BluetoothDevice second = advertisingGuest("11:22:33:44:55:77");

        sharedQueueButton(queue, true);
        // both are called "Guest phone": each still gets its own connection
        assertEquals(1, shadowOf(first).getBluetoothGatts().size());
        assertEquals(1, shadowOf(second).getBluetoothGatts().size());
        assertEquals(2, HostManager.getInstance().getConnectedCount());
    }

    @Test
    public void joinSharedQueueAsGuest() throws Exception {
        PrintQueueActivity queue = printQueueWithMockedPrinter();
        sharedQueueButton(queue, false);

        // the phone advertises the shared queue service and offers it in its GATT server
        assertTrue(GuestManager.getInstance().getAdvertising());
        // Joining makes exactly one advertising request.
        assertEquals(1, shadowOf(adapter.getBluetoothLeAdvertiser()).getAdvertisementRequestCount());
        assertEquals(SharedQueueService.SharedQueueStatus.SEARCHING_FOR_SHARED_QUEUE, queue.sharedQueueService.getSharedQueueStatus());
        assertNotNull(guestServer().getService(SERVICE).getCharacteristic(CHARACTERISTIC).getDescriptor(SUBSCRIPTION));
        // A successful join stores that joining is supported; the default of false makes the
        // assert depend on the stored value.
        assertTrue(StoreUtil.getValue("SHARED_PREF_JOIN_SUPPORTED", false, app));

        // hostConnects needs the GATT server that joining created, so it must come after the
        // button.
        hostConnects();
        assertTrue(GuestManager.getInstance().getConnected());
        assertEquals(SharedQueueService.SharedQueueStatus.CONNECTED_TO_SHARED_QUEUE, queue.sharedQueueService.getSharedQueueStatus());
        assertEquals(queue.getString(R.string.status_connected_to_shared_queue), queue.presenter.getSharedQueueString());

        // the same button leaves guest mode
        Finger.tap(queue.findViewById(R.id.print_queue_shared_button));
        idle();
        assertFalse(GuestManager.getInstance().getAdvertising());
        assertFalse(SharedQueueUtil.isGuestModeActive(queue));
    }

    @Test
    public void sendPhotoToTheHostsQueueAsGuest() throws Exception {
        PrintQueueActivity queue = printQueueWithMockedPrinter();
        sharedQueueButton(queue, false);
        BluetoothDevice host = hostConnects();
        BluetoothGattServer server = guestServer();
        BluetoothGattCharacteristic characteristic = server.getService(SERVICE).getCharacteristic(CHARACTERISTIC);

        // a photo opened in the preview and printed: in guest mode it goes to the host's queue
        PreviewActivity preview = Robolectric.buildActivity(PreviewActivity.class, PreviewUtil.buildPreviewIntent(queue,
                new ImageData(android.net.Uri.fromFile(photoFile()).toString(), "1"))).setup().get();
        waitFor(() -> preview.findViewById(R.id.preview_img_print).isEnabled());
        Finger.tap(preview.findViewById(R.id.preview_img_print));
        // Printing in guest mode goes to S3 rather than the printer, so the test waits for the
        // upload to be recorded.
        waitFor(() -> !s3Transfers(TransferType.UPLOAD).isEmpty());

        // the upload handed to S3: the printable image, named after the identifier the guest drew
        TransferObserver upload = s3Transfers(TransferType.UPLOAD).get(0);
        // The upload's key is the photo identifier the guest drew, in decimal, and the packets
        // below must carry the same number.
        long id = Long.parseLong(upload.getKey());
        File sent = new File(upload.getAbsoluteFilePath());
        assertEquals(new File(app.getCacheDir(), upload.getKey()), sent);
        Bitmap image = android.graphics.BitmapFactory.decodeFile(sent.getPath());
        assertNotNull(image);
        // The size sent to the host in packets is the length of the uploaded file, cut to an int.
        int size = (int) sent.length();

        s3Completes(upload, size);
        // the guest tells the host the photo is uploaded; the local copy is gone
        assertArrayEquals(packet(id, size, size, 0), characteristic.getValue());
        assertFalse(sent.exists());

        // the host reports the photo downloaded: the send is complete and the guest tells the host it has no more
        shadowOf(server).getGattServerCallback().onCharacteristicWriteRequest(host, 2, characteristic, false, true, 0,
                packet(id, size, size, size));
        idle();
        // An identifier of all ones with zero sizes is the guest's "no more photos" packet.
        assertArrayEquals(packet(0xFFFFFFFFL, 0, 0, 0), characteristic.getValue());
        // and the photo added to the host's queue is counted in the print metrics
        waitFor(() -> metricsRequests.stream().anyMatch(body -> body.contains("off_ramp=")));
        String metrics = metricsRequests.stream().filter(body -> body.contains("off_ramp=")).findFirst().get();
        assertTrue(metrics, metrics.contains("off_ramp=AddToAppQueue-Single"));
        assertTrue(metrics, metrics.contains("print_queue_id=" + queue.sharedQueueService.getQueueId()));
    }

    @Test
    public void hostingWaitsForLocationPermissionAndBluetooth() throws Exception {
        PrintQueueActivity queue = printQueueWithMockedPrinter();
        // Both hurdles are set at once: location permission is denied and Bluetooth is off.
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf(adapter).setEnabled(false);

        sharedQueueButton(queue, true);
        assertFalse(HostManager.getInstance().getScanning());
        // Hosting does not start; the app asks for location permission first.
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, shadowOf(queue).getLastRequestedPermission().requestedPermissions[0]);
        int requestCode = shadowOf(queue).getLastRequestedPermission().requestCode;

        // granted: Bluetooth is still off, the user is asked to turn it on
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // The permission result is delivered by calling the activity directly with the request
        // code it used, since no system dialog runs here.
        queue.onRequestPermissionsResult(requestCode, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                new int[]{PackageManager.PERMISSION_GRANTED});
        idle();
        assertFalse(HostManager.getInstance().getScanning());
        CustomDialogFragment turnOn = dialog(queue);
        assertEquals(queue.getString(R.string.turn_bluetooth_on_to_host), turnOn.mTitle.getText().toString());
        // Accepting the dialog alone does not start hosting; the test turns Bluetooth on and sends
        // the state broadcast itself.
        turnOn.mPositive.performClick();
        // hosting starts once Bluetooth reports it is on (since Android 13 the user turns it on, not the app)
        shadowOf(adapter).setEnabled(true);
        // The STATE_ON broadcast is what resumes hosting; setting the shadow enabled flag alone
        // would not notify the app.
        app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_ON));
        idle();
        assertTrue(HostManager.getInstance().getScanning());
        assertEquals(SharedQueueService.SharedQueueStatus.SEARCHING_FOR_GUESTS, queue.sharedQueueService.getSharedQueueStatus());
    }

    @Test
    public void hostWaitsForTheInternetAndResumes() throws Exception {
        PrintQueueActivity queue = printQueueWithMockedPrinter();
        sharedQueueButton(queue, true);
        assertTrue(HostManager.getInstance().getScanning());

        // When the network is lost, scanning pauses but hosting stays on, waiting for the
        // internet.
        networkChanges(false);
        assertFalse(HostManager.getInstance().getScanning());
        assertTrue(HostManager.getInstance().getAvailableForSharedQueue());
        assertEquals(SharedQueueService.SharedQueueStatus.WAITING_FOR_INTERNET, queue.sharedQueueService.getSharedQueueStatus());
        assertEquals(queue.getString(R.string.turn_on_internet_to_host), text(queue, R.id.shared_queue_error_text));

        // When the network returns, scanning starts again without the user doing anything.
        networkChanges(true);
        assertTrue(HostManager.getInstance().getScanning());
        assertEquals(SharedQueueService.SharedQueueStatus.SEARCHING_FOR_GUESTS, queue.sharedQueueService.getSharedQueueStatus());
    }

    @Test
    public void joiningNeedsMultipleAdvertisementAndIsNotRetried() throws Exception {
        // Multiple-advertisement support is turned off before the screen is built, so the join
        // check fails.
        shadowOf(adapter).setIsMultipleAdvertisementSupported(false);
        PrintQueueActivity queue = Robolectric.buildActivity(PrintQueueActivity.class).setup().get();
        // joinQueue is called through the presenter, skipping the button and its wait for the
        // printer.
        queue.presenter.joinQueue();
        idle();
        assertEquals(queue.getString(R.string.device_not_supported_title), dialog(queue).mTitle.getText().toString());
        assertFalse(GuestManager.getInstance().getAdvertising());

        // stored: later joins are not tried, even where the check would now pass
        shadowOf(adapter).setIsMultipleAdvertisementSupported(true);
        queue.presenter.joinQueue();
        idle();
        assertFalse(GuestManager.getInstance().getAdvertising());
        assertFalse(StoreUtil.getValue("SHARED_PREF_JOIN_SUPPORTED", true, app));
    }

    @Test
    public void guestRefusesStaleProgressAndFailsTheSendWhenTheHostLeaves() throws Exception {
        PrintQueueActivity queue = printQueueWithMockedPrinter();
        // Joining with no host connected leaves the guest advertising and searching.
        queue.presenter.joinQueue();
        idle();
        PreviewActivity preview = Robolectric.buildActivity(PreviewActivity.class, PreviewUtil.buildPreviewIntent(queue,
                new ImageData(android.net.Uri.fromFile(photoFile()).toString(), "1"))).setup().get();
        // no host yet: nothing is sent, the user is told there is no shared queue
        waitFor(() -> preview.findViewById(R.id.preview_img_print).isEnabled());
        Finger.tap(preview.findViewById(R.id.preview_img_print));
        // With no host, printing from the preview shows the no-shared-queue dialog instead of
        // starting an upload.
        waitFor(() -> dialog(preview) != null);
        assertEquals(preview.getString(R.string.no_shared_queue_dialog_title), dialog(preview).mTitle.getText().toString());
        dialog(preview).mPositive.performClick();
        idle();

        BluetoothDevice host = hostConnects();
        BluetoothGattServer server = guestServer();
        BluetoothGattCharacteristic characteristic = server.getService(SERVICE).getCharacteristic(CHARACTERISTIC);
        Thread.sleep(1000); // the preview takes one print tap a second
        Finger.tap(preview.findViewById(R.id.preview_img_print));
        waitFor(() -> !s3Transfers(TransferType.UPLOAD).isEmpty());
        // The identifier of the upload that the stale packet below will not match.
        long id = Long.parseLong(s3Transfers(TransferType.UPLOAD).get(0).getKey());

        // a packet about another photo is refused: nothing is taken from it
        byte[] before = characteristic.getValue();
        // The packet names id + 1, another photo, and claims it was fully received.
        shadowOf(server).getGattServerCallback().onCharacteristicWriteRequest(host, 3, characteristic, false, true, 0,
                packet(id + 1, 10, 10, 10));
        idle();
        assertArrayEquals(before, characteristic.getValue());
        // The upload is still WAITING: its task was stored and never run, and the stale packet did
        // not move it on.
        assertEquals(TransferState.WAITING, s3Transfers(TransferType.UPLOAD).get(0).getState());

        // the host goes away mid-upload: the upload is cancelled and the user told
        shadowOf(server).getGattServerCallback().onConnectionStateChange(host, BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_DISCONNECTED);
        idle();
        assertFalse(GuestManager.getInstance().getConnected());
        assertEquals(preview.getString(R.string.transfer_unsuccessful), ShadowToast.getTextOfLatestToast());
        // The check accepts any state whose name contains CANCEL, so either a pending or a
        // finished cancel passes.
        assertTrue(s3Transfers(TransferType.UPLOAD).get(0).getState().toString().contains("CANCEL"));
        // After the host leaves, the guest goes back to searching for a shared queue.
        assertEquals(SharedQueueService.SharedQueueStatus.SEARCHING_FOR_SHARED_QUEUE, queue.sharedQueueService.getSharedQueueStatus());
    }
}
