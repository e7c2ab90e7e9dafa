/*
 * Tests the printer library without real hardware: the transport's byte framing, how responses are
 * matched to requests, and how actions of SprocketService report failures or succeed against the
 * mocked printer. Link replaces the radio, so written bytes pile up in memory and received bytes
 * are pushed in by hand, while Listener records every message and error for the asserts. The
 * service tests build SprocketService through Robolectric and turn on the MOCKED_PRINTER feature,
 * then use waitFor to advance the main looper until the asynchronous callbacks have landed. Each
 * service test calls bluetoothOn first, so permissions and the adapter are ready before the
 * service is created.
 */
package com.hp.impulselib;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.graphics.Bitmap;
import android.os.Looper;

import com.hp.impulse.panorama.AndroidHost;
import com.hp.impulse.panorama.controller.FeaturesController;
import com.hp.impulselib.HPLPP.BTCTransportInterface;
import com.hp.impulselib.HPLPP.SprocketByteBuffer;
import com.hp.impulselib.HPLPP.TransportInterface;
import com.hp.impulselib.HPLPP.exception.HPLPPException;
import com.hp.impulselib.HPLPP.messages.BaseMessage;
import com.hp.impulselib.HPLPP.messages.RequestListener;
import com.hp.impulselib.HPLPP.messages.RequestMessage;
import com.hp.impulselib.HPLPP.messages.ResponseMessage;
import com.hp.impulselib.actions.ApplyUpdateAction;
import com.hp.impulselib.actions.FetchInformationAction;
import com.hp.impulselib.actions.PrintFileTransferAction;
import com.hp.impulselib.actions.SelectActiveClientAction;
import com.hp.impulselib.actions.listeners.ApplyUpdateListener;
import com.hp.impulselib.actions.listeners.FetchInformationListener;
import com.hp.impulselib.actions.listeners.PrintFileTransferListener;
import com.hp.impulselib.actions.listeners.SelectActiveClientListener;
import com.hp.impulselib.bt.client.SprocketClient;
import com.hp.impulselib.bt.client.SprocketClientListener;
import com.hp.impulselib.bt.metrics.ConnectionEventInfo;
import com.hp.impulselib.device.SprocketDevice;
import com.hp.impulselib.exception.SprocketDeviceLockedException;
import com.hp.impulselib.exception.SprocketException;
import com.hp.impulselib.listener.DiscoveryListener;
import com.hp.impulselib.model.SprocketDeviceState;
import com.hp.impulselib.model.SprocketJobProperty;
import com.hp.impulselib.model.SprocketPrintParameters;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.io.ByteArrayOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Robolectric supplies the Bluetooth adapter, the LE scanner, permissions and the main looper that
 * every test here depends on.
 */
@RunWith(RobolectricTestRunner.class)
public class PrinterLibraryRulesTest {

    /** A classic link whose radio is this test: bytes written are kept, bytes received are handed in. */
    private static class Link extends BTCTransportInterface {
        /**
         * Collects every frame passed to write, so a test can compare the exact bytes sent and
         * their total count.
         */
        final ByteArrayOutputStream written = new ByteArrayOutputStream();

        Link(Listener listener) {
            // Any remote device from the shadow adapter will do, because write is overridden and
            // no socket is ever opened.
            super(RuntimeEnvironment.getApplication(), BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:00:5E:00:53:10"), listener);
        }

        void receive(byte[] bytes) {
            // Feeds bytes into the same onBytesReceived path that socket reads use, so framing and
            // splitting are tested as they run for real.
            onBytesReceived(bytes);
        }

        /**
         * Returning true reports every write as successful, so any refusal seen in the tests comes
         * from the framing step before write.
         */
        @Override
        protected boolean write(byte[] envelope) {
            written.write(envelope, 0, envelope.length);
            return true;
        }
    }

    /**
     * Keeps messages and errors in arrival order; status and analytics callbacks are ignored
     * because no test checks them.
     */
    private static class Listener implements TransportInterface.TransportInterfaceListener {
        final List<BaseMessage> messages = new ArrayList<>();
        final List<Exception> errors = new ArrayList<>();

        @Override
        public void onMessage(BaseMessage message) {
            messages.add(message);
        }

        @Override
        public void onError(Exception e) {
            errors.add(e);
        }

        @Override
        public void onStatusChanged(SprocketClientListener.ConnectedState connectedState) {
        }

        @Override
        public void sendAnalyticsEvent(ConnectionEventInfo event) {
        }
    }

    private static byte[] hex(String hex) {
        byte[] bytes = new byte[hex.length() / 2];
        // Each pair of hex characters becomes one byte, so the string length must be even and
        // every character a valid hex digit.
        for (int i = 0; i < bytes.length; i++) bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        return bytes;
    }

    @Test
    public void framingCutsTheStreamIntoMessagesAndKeepsTheCleaningSheetSignal() {
        Listener listener = new Listener();
        // No connection is opened; the framing works directly on whatever receive hands it.
        Link link = new Link(listener);

        // noise before the magic, then the cleaning-sheet event split across two reads
        link.receive(hex("0000" + "48502B01"));
        // This read ends right after the magic and the command, so no message is delivered and the
        // partial frame is held for the next read.
        assertTrue(listener.messages.isEmpty());
        link.receive(hex("0403010002"));
        // The static bytes field holds the whole frame without the leading noise: magic, command,
        // a length of 4, then the 4 payload bytes.
        assertEquals("48502B010403010002", BTCTransportInterface.bytes);
        assertEquals(1, listener.messages.size());
        ResponseMessage event = (ResponseMessage) listener.messages.get(0);
        assertEquals(BaseMessage.CommandCode.TARGET_EVT, event.getCommandCode());
        // The payload handed to the listener is exactly the 4 bytes after the length byte.
        assertArrayEquals(hex("03010002"), event.getPayload().readBytes(4));

        // two messages in one read; an unknown command is dropped, the one after it still arrives
        link.receive(hex("4850777700" + "485000110100"));
        // One read holds two frames: the first has an unknown command and a length of 0 and is
        // dropped, and the second still arrives as message 1.
        assertEquals(2, listener.messages.size());
        assertEquals(BaseMessage.CommandCode.GET_STATUS, listener.messages.get(1).getCommandCode());

        // sending: magic, 2-byte command, 1-byte payload length, payload
        link.sendMessage(new RequestMessage(BaseMessage.CommandCode.SET_OPTIONS, hex("0d0101")));
        // 2 magic bytes, 2 command bytes, a length byte of 3 and the 3 payload bytes make the 8
        // written bytes.
        assertArrayEquals(hex("4850001203" + "0d0101"), link.written.toByteArray());
        // a payload the 1-byte length cannot carry is refused, not cut
        link.sendMessage(new RequestMessage(BaseMessage.CommandCode.PRINT_DATA, new byte[256]));
        // 256 bytes is one more than a single length byte can hold, so the send is reported
        // through onError.
        assertEquals(1, listener.errors.size());
        // Still 8 bytes, so nothing from the refused message reached write.
        assertEquals(8, link.written.size());
    }

    @Test
    public void aResponseIsMatchedToItsRequest() throws Exception {
        List<Object> results = new ArrayList<>();
        RequestListener<ResponseMessage> listener = new RequestListener<ResponseMessage>() {
            @Override
            public void onResponse(ResponseMessage response) {
                results.add(response);
            }

            @Override
            public void onError(Exception e) {
                results.add(e);
            }
        };
        RequestMessage request = new RequestMessage(BaseMessage.CommandCode.GET_INFO, new byte[0]);
        // fromBytes takes a frame without its magic; the command matches the GET_INFO request, so
        // onResponse receives it.
        request.createQueueItem(listener).getListener().onData(BaseMessage.fromBytes(hex("0010" + "01")));
        // A different command code does not answer the GET_INFO request, so the same kind of queue
        // item reports an HPLPPException.
        request.createQueueItem(listener).getListener().onData(BaseMessage.fromBytes(hex("0011")));
        assertTrue(results.get(0) instanceof ResponseMessage);
        assertTrue(results.get(1) instanceof HPLPPException);

        // the printer's refusal names the refused command (2 bytes) and the error
        BaseMessage refusal = BaseMessage.fromBytes(hex("0002" + "0010" + "12"));
        // The two bytes after the refusal's own command are the command it refused, and the byte
        // after them is the error code.
        assertEquals(BaseMessage.CommandCode.GET_INFO, ((com.hp.impulselib.HPLPP.messages.ErrorMessage) refusal).getCommand());
        assertEquals(0x12, ((com.hp.impulselib.HPLPP.messages.ErrorMessage) refusal).getError());
        try {
            // A single byte cannot hold the 2-byte command, so parsing must throw.
            BaseMessage.fromBytes(hex("00"));
            fail();
        } catch (HPLPPException expected) {
        }
    }

    /**
     * Polls up to 100 times; each pass moves the main looper 100 ms of virtual time and sleeps 20
     * ms so background threads can post their results.
     */
    private static void waitFor(BooleanSupplier condition) throws Exception {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        // If the condition never became true, the test fails here rather than later on a wrong
        // list index.
        assertTrue(condition.getAsBoolean());
    }

    private static Application bluetoothOn() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.ACCESS_FINE_LOCATION);
        // Without these permissions and an enabled adapter, the scanning and connection code in
        // the service would fail before it reached the rules under test.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        return app;
    }

    @Test
    public void actionsReportWhyTheyCannotRun() throws Exception {
        Application app = bluetoothOn();
        // create() runs onCreate only, which is enough for the actions; each test calls destroy()
        // itself at the end.
        ServiceController<SprocketService> controller = Robolectric.buildService(SprocketService.class).create();
        SprocketService service = controller.get();
        List<Object> results = new ArrayList<>();

        // no printer selected
        new FetchInformationAction(service, new FetchInformationListener() {
            @Override
            public void onDeviceState(SprocketDevice device, SprocketDeviceState state) {
                results.add(state);
            }

            @Override
            public void onError(SprocketException e) {
                results.add(e);
            }
        }).run();
        // The result list grows by one per action, so waiting for size 1, 2 and then 3 marks each
        // action's callback in turn.
        waitFor(() -> results.size() == 1);
        // No printer is active yet, so the fetch must fail with a SprocketException rather than
        // report a state.
        assertTrue(results.get(0) instanceof SprocketException);

        // the mocked printer, while a firmware update holds the switch lock
        FeaturesController.get().setFeatureBoolean(app, FeaturesController.Features.MOCKED_PRINTER, true);
        // The returned token is needed to release the lock later; while it is held, switching the
        // active device is refused.
        int lock = service.acquireSwitchLock(1, 1);
        new SelectActiveClientAction(service, new SelectActiveClientListener() {
            @Override
            public void onClientSelected(SprocketClient client) {
                results.add(client);
            }

            @Override
            public void onError(SprocketException e) {
                results.add(e);
            }
        }).run(SprocketServiceOverrideOptions.getInstance().createMockedDevice());
        // The selection fails with the locked exception, and the check below confirms that no
        // device became active.
        waitFor(() -> results.size() == 2);
        assertTrue(results.get(1) instanceof SprocketDeviceLockedException);
        assertNull(service.getCurrentActiveDevice());
        // Released here so the following selectActiveDevice is not blocked by the same lock.
        service.releaseSwitchLock(lock);

        // installing before any firmware was sent is refused by the printer
        service.selectActiveDevice(SprocketServiceOverrideOptions.getInstance().createMockedDevice(), new SprocketService.DeviceAccessListener() {
            @Override
            public void onSelectedDevice(SprocketClient device) {
            }

            @Override
            public void onError(SprocketException e) {
            }
        }, true);
        // The mocked printer is now active but has been sent no firmware, so the install must end
        // in onError.
        new ApplyUpdateAction(service, new ApplyUpdateListener() {
            @Override
            public void onDone() {
                results.add("installed");
            }

            @Override
            public void onError(SprocketException e) {
                results.add(e);
            }
        }).run();
        waitFor(() -> results.size() == 3);
        assertTrue(results.get(2) instanceof SprocketException);
        // Destroying the service stops its work so it cannot post callbacks into later tests.
        controller.destroy();
    }

    @Test
    public void aDestroyedServiceLeavesNoScanRunning() throws Exception {
        bluetoothOn();
        ServiceController<SprocketService> controller = Robolectric.buildService(SprocketService.class).create();
        // Adding a discovery listener makes the service start a BLE scan, which the shadow scanner
        // records as a callback.
        controller.get().addDiscoveryListener(new DiscoveryListener() {
            @Override
            public void onDevices(List<SprocketDevice> devices) {
            }

            @Override
            public void onError(SprocketException e) {
            }
        });
        assertFalse(shadowOf(BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner()).getScanCallbacks().isEmpty());
        controller.destroy();
        // onDestroy must stop the scan, so the shadow scanner has no callbacks left.
        assertTrue(shadowOf(BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner()).getScanCallbacks().isEmpty());
    }

    @Test
    public void theMockedPrinterPrintsABitmapWithProgress() throws Exception {
        Application app = bluetoothOn();
        // The print path needs the same host setup as the editing tests, so it is installed before
        // the service is created.
        AndroidHost.install();
        ServiceController<SprocketService> controller = Robolectric.buildService(SprocketService.class).create();
        SprocketService service = controller.get();
        // The mocked-printer feature must be on before selection, so the mocked device gets a
        // client instead of a real radio link.
        FeaturesController.get().setFeatureBoolean(app, FeaturesController.Features.MOCKED_PRINTER, true);
        List<Object> events = new ArrayList<>();
        new SelectActiveClientAction(service, new SelectActiveClientListener() {
            @Override
            public void onClientSelected(SprocketClient client) {
                events.add(client);
            }

            @Override
            public void onError(SprocketException e) {
                events.add(e);
            }
        }).run(SprocketServiceOverrideOptions.getInstance().createMockedDevice());
        // The print starts only after the mocked client is active, because the transfer runs
        // through the active device.
        waitFor(() -> events.size() == 1);
        assertTrue(events.get(0) instanceof SprocketClient);

        Bitmap photo = Bitmap.createBitmap(64, 96, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        // A 64x96 bitmap compressed to JPEG at quality 90 serves as the print file carried by
        // SprocketPrintParameters.
        photo.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        List<Float> progress = new ArrayList<>();
        new PrintFileTransferAction(service, new PrintFileTransferListener() {
            @Override
            public void onJobCreated(SprocketJobProperty job) {
                events.add(job);
            }

            @Override
            public void onProgress(float value) {
                progress.add(value);
            }

            @Override
            public void onComplete() {
                events.add("complete");
            }

            @Override
            public void onError(SprocketException e) {
                events.add(e);
            }
        }).run(new SprocketPrintParameters(jpeg.toByteArray()));
        // Waits for the completion marker rather than a list size, because progress goes to its
        // own list and the number of steps is not fixed.
        waitFor(() -> events.contains("complete"));
        // Index 1 must be the job, because index 0 is the selected client and the job is created
        // before any progress or completion.
        assertTrue(events.get(1) instanceof SprocketJobProperty);
        // There must be more than one progress value, and the last one must be exactly 1, marking
        // that the whole file was sent.
        assertTrue(progress.size() > 1 && progress.get(progress.size() - 1) == 1f);
        // Destroying the service closes the mocked connection and stops its threads before the
        // next test.
        controller.destroy();
    }
}
