/*
 * Drives the printing and print-queue flows end to end and asserts on QueueDatabase rows, views,
 * dialogs and toasts. Almost every test uses the app's mocked Bluetooth printer, and one uses a
 * Wi-Fi printer through CP4Helper. Each test first calls freshProcess, directly or through
 * phoneWithMockedPrinter, to reset shared static state. It then opens a screen with Robolectric,
 * taps through Finger, and alternates runUntil with deliverQueueStarts. Robolectric only records
 * startService calls, so QueueService intents must be handed on explicitly. The printer's worker
 * threads need real time while the main looper's time is advanced. The queue helpers key
 * everything on the database id that queued() stores on each item.
 */
package com.hp.impulse.panorama.services;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.LocationManager;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.net.wifi.WifiSsid;
import android.os.Looper;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.hp.impulse.panorama.AndroidHost;
import com.hp.impulse.panorama.ApplicationController;
import com.hp.impulse.panorama.Finger;
import com.hp.impulse.panorama.R;
import com.hp.impulse.panorama.activity.BaseActivity;
import com.hp.impulse.panorama.activity.HomeActivity;
import com.hp.impulse.panorama.activity.PreviewActivity;
import com.hp.impulse.panorama.activity.PreviewPrintActivity;
import com.hp.impulse.panorama.activity.PrintQueueActivity;
import com.hp.impulse.panorama.activity.ShareRedirectActivity;
import com.hp.impulse.panorama.activity.SprocketSelectSetupActivity;
import com.hp.impulse.panorama.controller.FeaturesController;
import com.hp.impulse.panorama.database.QueueDatabase;
import com.hp.impulse.panorama.database.hpdatabase.AppDatabase;
import com.hp.impulse.panorama.database.hpdatabase.PrinterDetails;
import com.hp.impulse.panorama.imagesource.CameraSource;
import com.hp.impulse.panorama.imagesource.ImageData;
import com.hp.impulse.panorama.model.EmbellishmentsMetricsData;
import com.hp.impulse.panorama.model.PrinterError;
import com.hp.impulse.panorama.model.QueueItem;
import com.hp.impulse.panorama.model.SocialMediaMetrics;
import com.hp.impulse.panorama.util.ImageFileUtil;
import com.hp.impulse.panorama.util.PrintUtils;
import com.hp.impulse.panorama.util.StoreUtil;
import com.hp.impulselib.bt.mock.MockedSprocketDevice;
import com.hp.impulselib.device.SprocketDeviceType;
import com.hp.impulselib.model.keys.SprocketAccessoryKey;
import com.hp.impulselib.util.SprocketError;
import com.hprt.cp4lib.CP4Helper;
import com.hprt.cp4lib.CP4Printer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import butterknife.internal.DebouncingOnClickListener;

/**
 * The printing and queue jobs, with the app's mocked Bluetooth printer switched on as its admin option does.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class PrintJobsTest {

    /** The app of the running test (also used by QueueRulesTest). */
    static Application app;

    /**
     * What a new app process starts with (the app's singletons and flags from an earlier test are gone).
     */
    static void freshProcess() throws Exception {
        // The application is read again for every test, because each test runs with its own
        // Application instance and this static field would otherwise hold the previous one.
        app = RuntimeEnvironment.getApplication();
        // Clearing the singleton makes the next getQueueDatabase call build the database again for
        // this test's application.
        ReflectionHelpers.setStaticField(QueueDatabase.class, "INSTANCE", null);
        // Butterknife's DebouncingOnClickListener turns its static flag off on a click and posts a
        // task to turn it back on. If a test ends before that task runs, the next test's first tap
        // would be ignored, so the flag is forced on here.
        ReflectionHelpers.setStaticField(DebouncingOnClickListener.class, "enabled", true);
        ApplicationController.isviewSnacshown = false;
        BaseActivity.isPrintingDone = false;
    }

    /**
     * A phone with Bluetooth on and the permissions granted, the user opted out of metrics, and the mocked
     * printer (reporting the given error) as the printer the app reconnects to.
     */
    public static void phoneWithMockedPrinter(SprocketError error) throws Exception {
        freshProcess();
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // Location is reported as on through the GPS provider, alongside Bluetooth being on and
        // the location permissions granted.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        StoreUtil.savePair("metrics_data_allowed", false, app);
        FeaturesController features = FeaturesController.get();
        // The feature's options are looked up by SprocketError.ordinal(), so the options array
        // must list one entry per SprocketError in the enum's order. For example, ErrorPaperEmpty
        // selects the option at its own ordinal.
        features.setFeatureEnum(app, FeaturesController.Features.MOCKED_PRINTER_ERROR,
                FeaturesController.Features.MOCKED_PRINTER_ERROR.getOptions()[error.ordinal()]);
        features.setFeatureBoolean(app, FeaturesController.Features.MOCKED_PRINTER, true);
        // AndroidHost.install runs last, after the permissions, preferences and feature values
        // above are in place.
        AndroidHost.install();
    }

    /**
     * Runs the main looper while the mocked printer's thread works, until the condition holds.
     */
    public static void runUntil(long maxMs, BooleanSupplier done) throws Exception {
        // Each round advances the main looper by 50 ms and sleeps 10 ms of real time, and maxMs is
        // counted in looper time. runUntil(3000, ...) therefore runs at most 60 rounds. With () ->
        // false it simply runs for the whole time. Nothing is asserted here, so callers check the
        // outcome themselves.
        for (long t = 0; t < maxMs && !done.getAsBoolean(); t += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
    }

    /**
     * Hands the intents the app passed to startService for QueueService to the running service.
     */
    public static void deliverQueueStarts() {
        // Every getNextStartedService call removes one recorded start, so the list is drained.
        // Starts with no action, or for another component, are discarded rather than kept for
        // later.
        for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ) {
            if (intent.getAction() != null && intent.getComponent() != null
                    && QueueService.class.getName().equals(intent.getComponent().getClassName())) {
                AndroidHost.deliverStart(intent);
            }
        }
    }

    public static List<QueueItem> queue() {
        // This includes items already printed and kept as history, which is why the print test
        // expects one PRINTED row.
        return QueueDatabase.getQueueDatabase(app).getAllQueuedItems();
    }

    static byte[] jpeg() {
        // A 600x400 bitmap filled with one color and compressed at quality 90 gives real JPEG
        // bytes that the app's decoders and the printer path accept.
        Bitmap bitmap = Bitmap.createBitmap(600, 400, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xff3366cc);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    /**
     * A photo for the mocked printer, as the print preview makes it for the queue.
     */
    static QueueItem photo(int copies) {
        // The device address and SprocketDeviceType.HP200 tie the item to the mocked printer.
        // getUniquePrintQueueId gives each photo its own print queue id.
        return new QueueItem(app, jpeg(), copies, new EmbellishmentsMetricsData(), CameraSource.NONE,
                PrintUtils.getUniquePrintQueueId(), QueueItem.QueueItemType.SINGLE_SELECTION, null, new ArrayList<>(), false, 1,
                false, MockedSprocketDevice.MOCKED_DEVICE_ADDRESS, SprocketDeviceType.HP200, false, 1, false,
                new SocialMediaMetrics(0, 0, 0, 0));
    }

    /**
     * A photo queued earlier for the mocked printer.
     */
    static QueueItem queued(QueueItem.ItemStatusEnum status) {
        QueueItem item = photo(1);
        item.setItemStatusEnum(status);
        // insert returns the row id as a long, which is narrowed to int; status(), getQueueItem
        // and the id comparisons all rely on this id.
        item.setId((int) QueueDatabase.getQueueDatabase(app).insert(item));
        // Only PRINTED items get this second status write after the insert; ENQUEUED items rely on
        // the status set before insert.
        if (status == QueueItem.ItemStatusEnum.PRINTED) QueueDatabase.getQueueDatabase(app).changeItemStatus(item, status);
        return item;
    }

    static PrintQueueActivity openPrintQueue() throws Exception {
        // as PrintQueueActivity.startPrintQueueActivity starts it
        PrintQueueActivity activity = Robolectric.buildActivity(PrintQueueActivity.class, new Intent(app, PrintQueueActivity.class)).setup().get();
        // The 1.5 s of looper time lets the screen finish opening and ask for QueueService, so the
        // caller's deliverQueueStarts has a start to hand on.
        runUntil(1500, () -> false);
        return activity;
    }

    static QueueItem.ItemStatusEnum status(QueueItem item) {
        // null means the row is gone, which the delete test uses to prove that a swiped photo was
        // removed.
        QueueItem stored = QueueDatabase.getQueueDatabase(app).getQueueItem(item.getId());
        return stored == null ? null : stored.getItemStatusEnum();
    }

    static PreviewPrintActivity openPrintPreview() throws Exception {
        // The same cache file is overwritten on every call, so each preview starts from a freshly
        // written JPEG.
        File file = new File(app.getCacheDir(), "photo.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(jpeg());
        }
        // as PreviewUtil.buildPreviewPrintIntent builds it after the editor
        Intent intent = new Intent(app, PreviewPrintActivity.class);
        PreviewActivity.putImageDataExtra(intent, new ImageData(Uri.fromFile(file).toString(), 1));
        PreviewPrintActivity activity = Robolectric.buildActivity(PreviewPrintActivity.class, intent).setup().get();
        // The 2 s of looper time lets the preview load the image and bring up the printer before
        // the test taps anything.
        runUntil(2000, () -> false);
        return activity;
    }

    @Test
    public void printPhotoToConnectedPrinter() throws Exception {
        phoneWithMockedPrinter(SprocketError.ErrorNone);
        PreviewPrintActivity preview = openPrintPreview();

        Finger.tap(preview.findViewById(R.id.preview_img_print));
        // The first wait gives the preview time to add the photo to the queue and request
        // QueueService. deliverQueueStarts then runs that request, and the second wait allows up
        // to 10 s for the row to reach PRINTED.
        runUntil(3000, () -> false);
        deliverQueueStarts();
        runUntil(10000, () -> !queue().isEmpty() && queue().get(0).getItemStatusEnum() == QueueItem.ItemStatusEnum.PRINTED);

        // the printer took the job and printed it; the queue keeps it as history
        List<QueueItem> items = queue();
        assertEquals(1, items.size());
        assertEquals(QueueItem.ItemStatusEnum.PRINTED, items.get(0).getItemStatusEnum());
        runUntil(1000, () -> false);
        // After one more second, the printer's reported TOTAL_PAGES_PRINTED must be exactly 1 for
        // the one photo printed.
        assertEquals(Integer.valueOf(1), preview.getSprocketService().getCurrentActiveDeviceState().getInfo().get(SprocketAccessoryKey.TOTAL_PAGES_PRINTED));
    }

    @Test
    public void printQueueStartsAndPauses() throws Exception {
        phoneWithMockedPrinter(SprocketError.ErrorNone);
        QueueItem first = queued(QueueItem.ItemStatusEnum.ENQUEUED);
        QueueItem second = queued(QueueItem.ItemStatusEnum.ENQUEUED);
        PrintQueueActivity printQueue = openPrintQueue();

        // opening the queue starts printing
        deliverQueueStarts();
        // Opening the queue screen is what issues the start, and the first photo must reach
        // PRINTING before the pause tap.
        runUntil(5000, () -> status(first) == QueueItem.ItemStatusEnum.PRINTING);
        assertEquals(QueueItem.ItemStatusEnum.PRINTING, status(first));

        // pause: the printer finishes the photo it is printing, the next one waits
        Finger.tap(printQueue.findViewById(R.id.print_queue_resume_button));
        // The 7 s of paused looper time is enough for the first photo to finish, yet the second
        // must still not be PRINTED.
        runUntil(7000, () -> false);
        assertTrue(printQueue.getQueueService().isPaused());
        assertEquals(QueueItem.ItemStatusEnum.PRINTED, status(first));
        assertNotEquals(QueueItem.ItemStatusEnum.PRINTED, status(second));

        // start again
        Finger.tap(printQueue.findViewById(R.id.print_queue_resume_button));
        // The resume tap issues a new service start, which has to be delivered before the second
        // photo can print.
        deliverQueueStarts();
        runUntil(10000, () -> status(second) == QueueItem.ItemStatusEnum.PRINTED);
        assertFalse(printQueue.getQueueService().isPaused());
        assertEquals(QueueItem.ItemStatusEnum.PRINTED, status(second));
    }

    /**
     * What ItemTouchHelper reports once the user has swiped the row of the app's queue list.
     */
    private static void swipe(RecyclerView list, int row, int direction) {
        // the user scrolls the row into view first (a status snackbar can leave the list room for one row)
        list.scrollToPosition(row);
        // The idle lets the scroll lay out the row; without it findViewHolderForAdapterPosition
        // can return null for a row off screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        for (int i = 0; i < list.getItemDecorationCount(); i++) {
            if (list.getItemDecorationAt(i) instanceof ItemTouchHelper) {
                // ItemTouchHelper attaches itself as an item decoration. Its callback is read from
                // the private mCallback field and onSwiped is called directly, which stands for
                // the finished gesture without simulating touches.
                ItemTouchHelper.Callback callback = ReflectionHelpers.getField(list.getItemDecorationAt(i), "mCallback");
                callback.onSwiped(list.findViewHolderForAdapterPosition(row), direction);
            }
        }
    }

    @Test
    public void deleteQueuedPhotoAndMoveOneToTop() throws Exception {
        // With ErrorConnectionFailed nothing prints, so all three photos stay in the list while
        // they are swiped.
        phoneWithMockedPrinter(SprocketError.ErrorConnectionFailed);
        QueueItem first = queued(QueueItem.ItemStatusEnum.ENQUEUED);
        QueueItem second = queued(QueueItem.ItemStatusEnum.ENQUEUED);
        QueueItem third = queued(QueueItem.ItemStatusEnum.ENQUEUED);
        PrintQueueActivity printQueue = openPrintQueue();
        deliverQueueStarts();
        runUntil(1000, () -> false);
        RecyclerView list = printQueue.findViewById(R.id.print_queue_view);
        assertEquals(3, list.getAdapter().getItemCount());

        // A left swipe on row 1 deletes the second photo: its row, its database entry and its
        // image file are all gone.
        swipe(list, 1, ItemTouchHelper.LEFT);
        runUntil(500, () -> false);
        assertNull(status(second));
        assertFalse(new File(Uri.parse(second.getImageFileUri()).getPath()).exists());
        assertEquals(2, list.getAdapter().getItemCount());

        // After the delete, row 1 holds the third photo. A right swipe moves it to the top, so it
        // takes position 0 and the first photo shifts to position 1.
        swipe(list, 1, ItemTouchHelper.RIGHT);
        runUntil(1000, () -> false);
        QueueDatabase db = QueueDatabase.getQueueDatabase(app);
        assertEquals(0, db.getQueueItem(third.getId()).getPosition());
        assertEquals(1, db.getQueueItem(first.getId()).getPosition());
    }

    @Test
    public void viewHistoryPhotoAndReprint() throws Exception {
        phoneWithMockedPrinter(SprocketError.ErrorNone);
        QueueItem printed = queued(QueueItem.ItemStatusEnum.PRINTED);
        PrintQueueActivity printQueue = openPrintQueue();
        deliverQueueStarts();
        runUntil(1000, () -> false);

        Finger.tap(printQueue.findViewById(R.id.history_button));
        RecyclerView history = printQueue.findViewById(R.id.print_queue_history_list);
        runUntil(500, () -> false);
        // The one PRINTED item is the only history row, so adapter position 0 is that photo.
        View row = history.findViewHolderForAdapterPosition(0).itemView;
        Finger.tap(row.findViewById(R.id.print_queue_history_item_image));
        runUntil(500, () -> false);
        assertNotNull(printQueue.getSupportFragmentManager().findFragmentByTag(PrintQueueActivity.PRINT_QUEUE_ITEM_PREVIEW_FRAGMENT));

        // the preview covers the queue until it is closed
        Finger.tap(printQueue.findViewById(R.id.preview_close_button));
        // The reprint is tapped on the same row view after the preview has been closed.
        Finger.tap(row.findViewById(R.id.print_queue_history_reprint_button));
        // The condition demands that the only row is a PRINTED one with a new id. The original
        // history row must therefore no longer be returned by getAllQueuedItems.
        runUntil(10000, () -> queue().size() == 1 && queue().get(0).getItemStatusEnum() == QueueItem.ItemStatusEnum.PRINTED
                && queue().get(0).getId() != printed.getId());
        List<QueueItem> items = queue();
        assertEquals(1, items.size());
        assertNotEquals(printed.getId(), items.get(0).getId());
        assertEquals(QueueItem.ItemStatusEnum.PRINTED, items.get(0).getItemStatusEnum());
    }

    private static boolean shows(View view, CharSequence text) {
        // The search stops at any view that is not shown, so text under a hidden parent does not
        // count. A TextView matches only when its whole text equals the wanted text.
        if (!view.isShown()) return false;
        if (view instanceof TextView && text.toString().equals(((TextView) view).getText().toString())) return true;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    @Test
    public void outOfPaperPausesQueueUntilPaperIsLoaded() throws Exception {
        phoneWithMockedPrinter(SprocketError.ErrorPaperEmpty);
        QueueItem photo = queued(QueueItem.ItemStatusEnum.ENQUEUED);
        PrintQueueActivity printQueue = openPrintQueue();
        deliverQueueStarts();
        runUntil(3000, () -> false);

        assertTrue(shows(printQueue.getWindow().getDecorView(), PrinterError.getPrintErrorSnackbarMessage(app, SprocketError.ErrorPaperEmpty)));
        // Running out of paper pauses the queue, and the photo stays ENQUEUED because nothing was
        // printed.
        assertTrue(printQueue.getQueueService().isPaused());
        assertEquals(QueueItem.ItemStatusEnum.ENQUEUED, status(photo));

        // paper loaded: the mocked printer reports no error any more, and the queue resumes by itself
        FeaturesController.get().setFeatureEnum(printQueue, FeaturesController.Features.MOCKED_PRINTER_ERROR,
                FeaturesController.Features.MOCKED_PRINTER_ERROR.getOptions()[SprocketError.ErrorNone.ordinal()]);
        // There is no tap on resume here; the queue must pick up on its own within 10 s of looper
        // time once the error is cleared.
        runUntil(10000, () -> status(photo) == QueueItem.ItemStatusEnum.PRINTED);
        assertEquals(QueueItem.ItemStatusEnum.PRINTED, status(photo));
    }

    /**
     * Taps share on the print preview and returns the chooser the app opens.
     */
    private Intent share(PreviewPrintActivity preview) throws Exception {
        // READ_MEDIA_IMAGES is granted only for the share and save tests.
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        Finger.tap(preview.findViewById(R.id.preview_img_share));
        // peek leaves the recorded activity start in place, and the get on the next line then
        // removes it.
        runUntil(2000, () -> shadowOf(preview).peekNextStartedActivityForResult() != null);
        return shadowOf(preview).getNextStartedActivityForResult().intent;
    }

    @Test
    public void sharePhotoToOtherApps() throws Exception {
        phoneWithMockedPrinter(SprocketError.ErrorNone);
        PreviewPrintActivity preview = openPrintPreview();

        Intent chooser = share(preview);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the actual send intent in EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpeg", send.getType());
        Uri photo = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The authority is the package name followed by ".com.hp.impulse.panorama.provider".
        assertEquals(app.getPackageName() + ".com.hp.impulse.panorama.provider", photo.getAuthority());
        try (InputStream in = app.getContentResolver().openInputStream(photo)) {
            // Decoding the stream through the content resolver proves the shared URI opens to a
            // readable image.
            assertNotNull(BitmapFactory.decodeStream(in));
        }
        // the app's own "Save to gallery" choice comes first
        Parcelable[] own = chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS);
        assertEquals(ShareRedirectActivity.class.getName(), ((Intent) own[0]).getComponent().getClassName());
    }

    @Test
    public void savePhotoToTheDevice() throws Exception {
        phoneWithMockedPrinter(SprocketError.ErrorNone);
        PreviewPrintActivity preview = openPrintPreview();
        Intent chooser = share(preview);

        // the user picks "Save to gallery" in the chooser
        Intent saveToGallery = (Intent) chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)[0];
        // The redirect screen is built from the chooser's own first intent, as it would be if the
        // user picked that entry.
        ShareRedirectActivity redirect = Robolectric.buildActivity(ShareRedirectActivity.class, saveToGallery).setup().get();
        runUntil(500, () -> redirect.isFinishing());
        // The redirect finishes with DOWNLOAD_IMAGE_RESULT as its result code, which the preview
        // treats as the save choice.
        assertEquals(PreviewPrintActivity.DOWNLOAD_IMAGE_RESULT, shadowOf(redirect).getResultCode());
        // The folder is listed before the result is delivered, so the count difference is exactly
        // the saved file. A missing folder lists as null and counts as 0.
        File[] before = ImageFileUtil.getMediaStorageDir().listFiles();
        // The redirect's result code is handed to the preview as the chooser's result, which
        // starts the save.
        shadowOf(preview).receiveResult(chooser, shadowOf(redirect).getResultCode(), null);
        runUntil(2000, () -> ShadowToast.getLatestToast() != null);

        assertEquals(app.getString(R.string.picture_download_message), ShadowToast.getTextOfLatestToast());
        File[] after = ImageFileUtil.getMediaStorageDir().listFiles();
        // For example, a missing folder before the save (0 files) must hold exactly 1 file
        // afterwards.
        assertEquals((before == null ? 0 : before.length) + 1, after.length);
    }

    /**
     * Prints the photos through the print queue screen, which starts printing when it opens.
     */
    private void printThroughQueue(List<QueueItem> photos) throws Exception {
        // Every call opens a new PrintQueueActivity, and opening it starts printing.
        openPrintQueue();
        deliverQueueStarts();
        // Only the last photo's status is waited for, within 60 s of looper time, which covers the
        // eleven prints of the first call.
        runUntil(60000, () -> status(photos.get(photos.size() - 1)) == QueueItem.ItemStatusEnum.PRINTED);
        assertEquals(QueueItem.ItemStatusEnum.PRINTED, status(photos.get(photos.size() - 1)));
    }

    @Test
    public void cleaningSheetPromptAfterTwelvePrints() throws Exception {
        phoneWithMockedPrinter(SprocketError.ErrorNone);
        // The package manager reports Bluetooth LE support, alongside the cleaning-sheet flag
        // being reset below.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        ApplicationController.isCleansheet = false;
        List<QueueItem> photos = new ArrayList<>();
        for (int i = 0; i < 11; i++) photos.add(queued(QueueItem.ItemStatusEnum.ENQUEUED));
        printThroughQueue(photos);

        // eleven prints: the next screen the user opens does not ask yet; it prints one more
        photos.add(queued(QueueItem.ItemStatusEnum.ENQUEUED));
        printThroughQueue(photos);
        // After twelve prints through the queue screens, no dialog has been shown yet.
        assertNull(ShadowDialog.getLatestDialog());

        // twelve: the next screen asks the printer for its print count and offers the cleaning sheet
        openPrintQueue();
        // The twelfth print was counted, so opening the queue screen again shows the
        // cleaning-sheet prompt.
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertNotNull(prompt);
        assertTrue(prompt.isShowing());
        // Answering yes sets isCleansheet and opens SprocketSelectSetupActivity.
        prompt.findViewById(R.id.btn_yes).performClick();
        assertTrue(ApplicationController.isCleansheet);
        assertEquals(SprocketSelectSetupActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void printCopiesToWifiPrinter() throws Exception {
        // a phone on the HP600's hotspot, with the HP600 saved when it was set up; no Bluetooth printer
        freshProcess();
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        StoreUtil.savePair("metrics_data_allowed", false, app);
        // WifiInfo is built through reflection, and its SSID is set to the bytes of
        // CP4Printer.STAND_IN's SSID. The WifiManager shadow then reports the phone as connected
        // to that network.
        WifiInfo wifi = ReflectionHelpers.callConstructor(WifiInfo.class);
        ReflectionHelpers.callInstanceMethod(wifi, "setSSID", ReflectionHelpers.ClassParameter.from(WifiSsid.class,
                WifiSsid.fromBytes(CP4Printer.STAND_IN.getSsid().getBytes(StandardCharsets.UTF_8))));
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
        // The saved printer row takes its name, serial and IP from CP4Printer.STAND_IN, with
        // printer type "AP" and connected status "false". The home screen reads this row.
        PrinterDetails printer = new PrinterDetails();
        printer.setName(CP4Printer.STAND_IN.getName());
        printer.setMac("02:00:00:00:06:00");
        printer.setSn(CP4Printer.STAND_IN.getSn());
        printer.setIp(CP4Printer.STAND_IN.getAddr());
        printer.setPrinterType("AP");
        printer.setConnectedStatus("false");
        printer.setPrinterErrorCode(12);
        AppDatabase.getDatabase(app).printerSave().insert(printer);
        AndroidHost.install();
        // CP4Helper's connection, the AppDatabase singleton and
        // BaseActivity.BaseActivityPrinterDetails outlive the test. The finally block clears them
        // even when an assertion fails, so later tests do not inherit them.
        try {
            // the home screen reads the saved HP600, the next screen reconnects it
            Robolectric.buildActivity(HomeActivity.class).setup();
            // The home screen loads the saved printer into
            // BaseActivity.BaseActivityPrinterDetails, and the preview opened next reconnects it.
            runUntil(3000, () -> BaseActivity.BaseActivityPrinterDetails != null);
            PreviewPrintActivity preview = openPrintPreview();
            runUntil(5000, CP4Helper::isConnect);
            assertTrue(CP4Helper.isConnect());

            // One tap on add copies raises the count from 1 to 2, which is why the progress text
            // reads "Printing 2 of 2...".
            Finger.tap(preview.findViewById(R.id.add_copies));
            // the app hides Print while Bluetooth is on with no Bluetooth printer bonded (setPrintButtonImage)
            preview.findViewById(R.id.preview_img_print).performClick();
            // The wait ends when the second copy's progress text is showing while printing is not
            // yet done.
            runUntil(60000, () -> "Printing 2 of 2...".equals(BaseActivity.getMultiplePrintText()) && !BaseActivity.isPrintingDone);
            assertEquals("Printing 2 of 2...", BaseActivity.getMultiplePrintText());
            assertFalse(BaseActivity.isPrintingDone);
        } finally {
            // what the app keeps for its process' lifetime
            CP4Helper.disconnect();
            ReflectionHelpers.setStaticField(AppDatabase.class, "INSTANCE", null);
            BaseActivity.BaseActivityPrinterDetails = null;
        }
    }

    @Test
    public void readyToCutAsksWhetherToSkipTheCut() throws Exception {
        // With ErrorSkipCutting, simply opening the preview is enough to bring up the ready-to-cut
        // dialog, without any tap on print.
        phoneWithMockedPrinter(SprocketError.ErrorSkipCutting);
        openPrintPreview();
        runUntil(3000, () -> ShadowDialog.getLatestDialog() != null);
        Dialog readyToCut = ShadowDialog.getLatestDialog();
        assertNotNull(readyToCut);
        // The dialog is identified by its readyCutGif view.
        assertNotNull(readyToCut.findViewById(R.id.readyCutGif));
        assertTrue(readyToCut.isShowing());
    }

    @Test
    public void printToOfflinePrinterAddsToQueue() throws Exception {
        phoneWithMockedPrinter(SprocketError.ErrorConnectionFailed);
        PreviewPrintActivity preview = openPrintPreview();

        Finger.tap(preview.findViewById(R.id.preview_img_print));
        // With the printer unreachable, the print tap shows the dialog at once, and its positive
        // button offers adding the photo to the queue.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.add_to_queue), ((TextView) dialog.findViewById(R.id.positiveButton)).getText().toString());
        dialog.findViewById(R.id.positiveButton).performClick();
        runUntil(3000, () -> false);
        // Adding the photo issues a QueueService start, which is delivered here and given 3 s more
        // of looper time.
        deliverQueueStarts();
        runUntil(3000, () -> false);

        List<QueueItem> items = queue();
        assertEquals(1, items.size());
        assertEquals(QueueItem.ItemStatusEnum.ENQUEUED, items.get(0).getItemStatusEnum());
        // The queued photo's image file must exist with a non-zero length, which proves the JPEG
        // was written for the queue.
        assertTrue(new File(Uri.parse(items.get(0).getImageFileUri()).getPath()).length() > 0);
    }
}
