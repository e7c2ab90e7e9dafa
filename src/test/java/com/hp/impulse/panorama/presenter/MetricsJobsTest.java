/*
 * Prints a photo from the preview on the app's mocked printer and checks what each metrics channel
 * received: Copilot events, form posts sent through the app's Volley request queue, and tracker
 * hits. setUp clears the app's singletons and swaps RequestHandler's queue for one whose network
 * records every request and answers it with an empty response. It also snapshots the Copilot event
 * count, so newEvents sees only this test's events. printPhotoFromPreview is the shared driver;
 * posts, newEvents and hits read back what it produced. The opt-out test changes the settings
 * before printing, so its print must produce no off_ramp posts and no hits.
 */
package com.hp.impulse.panorama.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.NoCache;
import com.copilot.analytics.AnalyticsEvent;
import com.copilot.core.Copilot;
import com.hp.impulse.panorama.AndroidHost;
import com.hp.impulse.panorama.Finger;
import com.hp.impulse.panorama.ApplicationController;
import com.hp.impulse.panorama.PhoneMedia;
import com.hp.impulse.panorama.R;
import com.hp.impulse.panorama.database.QueueDatabase;
import com.hp.impulse.panorama.database.hpdatabase.AppDatabase;
import com.hp.impulse.panorama.activity.DataCollectionSettingsActivity;
import com.hp.impulse.panorama.activity.LegalAndPrivacyActivity;
import com.hp.impulse.panorama.activity.PreviewActivity;
import com.hp.impulse.panorama.controller.FeaturesController;
import com.hp.impulse.panorama.presenter.manager.metrics.MetricsManager;
import com.hp.impulse.panorama.util.RequestHandler;
import com.hp.impulselib.bt.mock.MockedSprocketDevice;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import java.net.URLDecoder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/**
 * Metrics: Copilot events, the HP metrics posts (print, privacy, printer counters), Google Analytics hits. A photo is
 * printed from the preview on the admin's mocked printer; the HP metrics server is not here, so the app's request
 * queue records the requests it is asked to send, and the stand-ins keep the Copilot events and Analytics hits.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class MetricsJobsTest {

    /**
     * The Robolectric application, used for starting screens, for shadows and for the metrics
     * singleton.
     */
    private Application app;
    /**
     * Every request the replaced queue's network was handed, in send order. It is a
     * CopyOnWriteArrayList because Volley's dispatcher threads add to it while the test thread
     * iterates over it in posts.
     */
    private final List<Request<?>> posted = new CopyOnWriteArrayList<>();
    /**
     * Copilot's logged-event list can still hold events from earlier tests in the same process, so
     * newEvents starts reading at this index.
     */
    private int eventsBefore;

    @Before
    public void setUp() throws Exception {
        // A new process: the app's singletons start empty.
        ReflectionHelpers.setStaticField(MetricsManager.class, "sInstance", null);
        ReflectionHelpers.setStaticField(RequestHandler.class, "instance", null);
        ReflectionHelpers.setStaticField(QueueDatabase.class, "INSTANCE", null);
        ReflectionHelpers.setStaticField(AppDatabase.class, "INSTANCE", null);
        app = RuntimeEnvironment.getApplication();
        // Bluetooth is reported as on and the permissions are granted up front, so the preview can
        // reach the mocked printer without any prompt.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_MEDIA_IMAGES);
        FeaturesController.get().setFeatureBoolean(app, FeaturesController.Features.MOCKED_PRINTER, true);
        AndroidHost.install();
        // NoCache makes every request reach this lambda, which records it and replies with a
        // NetworkResponse built from an empty body; Volley gives that constructor a 200 status.
        RequestQueue queue = new RequestQueue(new NoCache(), request -> {
            posted.add(request);
            return new NetworkResponse(new byte[0]);
        });
        // start() launches the dispatcher threads; without it the requests would wait in the queue
        // and posts would never see them.
        queue.start();
        // This has to run after the RequestHandler singleton was cleared, so getInstance builds a
        // new handler and its queue is replaced before any metrics post is made.
        ReflectionHelpers.setField(RequestHandler.getInstance(app), "requestQueue", queue);
        // The tracker's hit list outlives a test, so it is emptied here and hits() sees only this
        // test's hits.
        ApplicationController.getTracker().getHits().clear();
        eventsBefore = Copilot.getInstance().Report.getLoggedEvents().size();
    }

    // region helpers

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Up to 150 rounds, each advancing the main looper by 100 ms of looper time and sleeping
        // 20 ms so the printer and Volley threads can run. That allows about 15 s of looper time,
        // and the condition is asserted after the last round.
        for (int i = 0; i < 150 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        assertTrue(condition.getAsBoolean());
    }

    /** Prints a photo from the preview on the mocked printer, and waits until the printer has printed it. */
    private PreviewActivity printPhotoFromPreview() throws Exception {
        PreviewActivity preview = PhoneMedia.openPreviewOfPhoto(app);
        // Print takes a tap once the printer is there and the photo has loaded
        waitFor(() -> preview.getSprocketService().getCurrentActiveDevice() != null && preview.findViewById(R.id.preview_img_print).isEnabled());
        // Finger.tap goes through the view's click handling once the wait above has seen the
        // button enabled.
        Finger.tap(preview.findViewById(R.id.preview_img_print));
        waitFor(() -> {
            Intent started;
            // Every service start the app asked for is drained. Only starts with the
            // queue_action_print_item action are handed on through AndroidHost.deliverStart, and
            // the rest are dropped. Because the draining happens inside the condition, starts
            // issued later while the printer works are delivered too.
            while ((started = shadowOf(app).getNextStartedService()) != null) {
                if ("queue_action_print_item".equals(started.getAction())) AndroidHost.deliverStart(started);
            }
            // The wait ends on either the printed off_ramp post or the counters post, because the
            // opt-out test never gets an off_ramp post.
            return !posts("off_ramp=PrintFromHWQueue").isEmpty() || !posts("printer_pages").isEmpty();
        });
        // The counters post can arrive after the off_ramp post, so it is waited for on its own and
        // every test can rely on it.
        waitFor(() -> !posts("printer_pages").isEmpty());
        return preview;
    }

    /** The parameters of each post whose form body holds the given text. */
    private List<Map<String, String>> posts(String containing) {
        List<Map<String, String>> found = new ArrayList<>();
        for (Request<?> request : posted) {
            try {
                // Matching is a plain substring test on the form-encoded body, so a space in a
                // value appears as '+'. The opt-out test searches for "Application+Data" for that
                // reason.
                String body = new String(request.getBody());
                if (!body.contains(containing)) continue;
                Map<String, String> params = new LinkedHashMap<>();
                for (String pair : body.split("&")) {
                    // The limit of 2 keeps any '=' inside the value, so
                    // "off_ramp=AddToAppQueue-Single" gives the key off_ramp and the value
                    // AddToAppQueue-Single. A pair with no '=' throws here and fails the test
                    // through the catch.
                    String[] kv = pair.split("=", 2);
                    params.put(kv[0], URLDecoder.decode(kv[1], "UTF-8"));
                }
                // The header is stored in the same map as the form fields, so tests check it next
                // to them; a form field named Authorization would be overwritten.
                params.put("Authorization", request.getHeaders().get("Authorization"));
                found.add(params);
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        }
        return found;
    }

    private List<String> newEvents() {
        List<String> names = new ArrayList<>();
        List<AnalyticsEvent> events = Copilot.getInstance().Report.getLoggedEvents();
        // Each event is compared by its toString form, for example "enter_preview{}", so the
        // expected strings below must match the parameter maps exactly.
        for (AnalyticsEvent event : events.subList(eventsBefore, events.size())) names.add(event.toString());
        return names;
    }

    private static List<Map<String, String>> hits(String type) {
        List<Map<String, String>> found = new ArrayList<>();
        for (Map<String, String> hit : ApplicationController.getTracker().getHits()) {
            // "&t" holds the hit type, such as "screenview" or "event".
            if (type.equals(hit.get("&t"))) found.add(hit);
        }
        return found;
    }

    // endregion

    @Test
    public void userActionsAreReportedToCopilot() throws Exception {
        printPhotoFromPreview();
        List<String> events = newEvents();
        assertTrue(events.toString(), events.contains("enter_preview{}"));
        assertTrue(events.toString(), events.contains("tap_print@edit_photo{num_of_copies=1, timestamp=0, tiles=NONE}"));
        assertTrue(events.toString(), events.contains("thing_connected@thing_connected{thing_id=" + MockedSprocketDevice.MOCKED_DEVICE_ADDRESS + "}"));
    }

    @Test
    public void printMetricsArePostedForTheQueuedAndThePrintedPhoto() throws Exception {
        printPhotoFromPreview();
        Map<String, String> queued = posts("off_ramp=AddToAppQueue").get(0);
        Map<String, String> printed = posts("off_ramp=PrintFromHWQueue").get(0);
        assertEquals("AddToAppQueue-Single", queued.get("off_ramp"));
        assertEquals("PrintFromHWQueue-Single", printed.get("off_ramp"));
        // The shared print_queue_id is what links the queued post and the printed post of the same
        // photo.
        assertEquals(queued.get("print_queue_id"), printed.get("print_queue_id"));
        assertEquals("1", printed.get("copies"));
        assertEquals(MockedSprocketDevice.MOCKED_DEVICE_ADDRESS, printed.get("printer_id"));
        assertEquals("MOCK0000001", printed.get("serial_number"));
        assertEquals("1.0.0", printed.get("fw_version"));
        assertEquals(app.getPackageName(), printed.get("product_id"));
        assertTrue(printed.get("Authorization").startsWith("Basic "));
    }

    @Test
    public void screensAndEventsGoToGoogleAnalytics() throws Exception {
        printPhotoFromPreview();
        assertEquals("Preview", hits("screenview").get(0).get("&cd"));
        List<String> events = new ArrayList<>();
        // A hit with no "&ev" becomes "null" through string concatenation, which is why the print
        // tap is expected as "Print/Print/null".
        for (Map<String, String> hit : hits("event")) events.add(hit.get("&ec") + "/" + hit.get("&ea") + "/" + hit.get("&ev"));
        assertTrue(events.toString(), events.contains("Print/Print/null"));
        assertTrue(events.toString(), events.contains("Queue/Add-Single/1"));
        assertTrue(events.toString(), events.contains("Queue/Print-Single/1"));
    }

    @Test
    public void printerCountersArePostedWhenTheyChanged() throws Exception {
        PreviewActivity preview = printPhotoFromPreview();
        Map<String, String> counters = posts("printer_pages").get(0);
        assertEquals("1", counters.get("printer_pages"));
        assertEquals(MockedSprocketDevice.MOCKED_DEVICE_ADDRESS, counters.get("printer_id"));
        assertEquals("MOCK0000001", counters.get("serial_number"));
        assertEquals("1.0.0", counters.get("fw_version"));
        assertEquals("panorama", counters.get("product_name"));
        assertEquals("Android", counters.get("os_type"));

        // read again with nothing printed since: the same counters are not posted twice
        MetricsManager.getInstance(app).postPrintMetrics(preview.getSprocketService());
        for (int i = 0; i < 10; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertEquals(1, posts("printer_pages").size());
    }

    @Test
    public void dataCollectionOptOutStopsPrintMetricsAndAnalytics() throws Exception {
        // The settings screen is reached the way a user gets there. Clicking the container makes
        // LegalAndPrivacyActivity start an activity, and that recorded intent is used to build
        // DataCollectionSettingsActivity.
        LegalAndPrivacyActivity legal = Robolectric.buildActivity(LegalAndPrivacyActivity.class).setup().get();
        legal.findViewById(R.id.dcs_container).performClick();
        DataCollectionSettingsActivity settings = Robolectric.buildActivity(DataCollectionSettingsActivity.class,
                shadowOf(legal).getNextStartedActivity()).setup().get();
        ((CheckBox) settings.findViewById(R.id.cb_dcs_metrics_allow)).performClick();
        ((CheckBox) settings.findViewById(R.id.cb_dcs_analytics_allow)).performClick();
        // Each checkbox click changes one choice, and every change sends one post carrying
        // legal_category_name, so two posts are expected.
        waitFor(() -> posts("legal_category_name").size() == 2);
        // each change is posted as a privacy record, whatever the choice
        Map<String, String> metricsChoice = posts("Application+Data").get(0);
        // "0" is the declined value for both the metrics choice and the analytics choice.
        assertEquals("0", metricsChoice.get("user_acceptance"));
        assertEquals("0", posts("Google+Analytics").get(0).get("user_acceptance"));
        // Hits logged while the settings changed are dropped, so the check after the print sees
        // only hits from the print.
        ApplicationController.getTracker().getHits().clear();

        printPhotoFromPreview();
        // The bare "off_ramp" substring matches both the AddToAppQueue and the PrintFromHWQueue
        // posts.
        assertTrue(posts("off_ramp").isEmpty());
        assertTrue(ApplicationController.getTracker().getHits().isEmpty());
        // the printer's counters are not covered by the choice
        assertFalse(posts("printer_pages").isEmpty());
    }
}
