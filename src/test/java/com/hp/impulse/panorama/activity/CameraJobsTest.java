/*
 * Drives the camera screen's jobs end to end under Robolectric with native graphics. Each test
 * opens a screen, then taps, swipes or presses the shutter as a user would. It runs the main
 * looper while drawing frames, then checks which activity started next and what its intent
 * carries. After a flow, assertions also read static fields on ApplicationController: canvas size,
 * paper length and orientation. DeviceMediaStore is installed for every test so getBitmap decodes
 * the real file; the scan tests add DeviceCamera, which returns a drawn JPEG. A screen must be set
 * through open, or directly, before runUntil, because runUntil draws that screen.
 */
package com.hp.impulse.panorama.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ViewFlipper;

import com.hp.impulse.panorama.AndroidHost;
import com.hp.impulse.panorama.ApplicationController;
import com.hp.impulse.panorama.Finger;
import com.hp.impulse.panorama.R;
import com.hp.impulse.panorama.presenter.manager.PhotoEditorManager;
import com.hp.impulse.panorama.util.ImageFileUtil;
import com.hp.impulse.panorama.util.StoreUtil;
import com.hp.impulse.panorama.view.CustomPhotoEditorActivity;
import com.hp.impulse.panorama.view.CustomPhotoEditorBuilder;
import com.hp.impulse.panorama.view.editor.CustomStickerCategory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import ly.img.android.pesdk.backend.model.state.LoadSettings;
import ly.img.android.pesdk.backend.model.state.manager.SettingsList;
import ly.img.android.pesdk.ui.model.state.UiConfigSticker;

/** Camera and scan jobs: take a photo, photobooth strip, photo ID prints, scan a drawing into a sticker. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp", shadows = CameraJobsTest.DeviceMediaStore.class)
public class CameraJobsTest {

    /**
     * Created again in every setUp by AndroidHost.install. Its shadow holds the granted
     * permissions and the queue of started activities that nextActivity drains.
     */
    private Application app;
    /**
     * The activity whose decor view runUntil draws on each step. open sets it, or a test sets it
     * before calling runUntil; while it is still null, runUntil would throw on its first step.
     */
    private Activity screen;

    @Before
    public void setUp() throws Exception {
        // The install has to come first, because the permission grants below go to this
        // application's shadow.
        app = AndroidHost.install();
        // The user has granted what the camera screen asks for.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * Runs after every test, failed ones included, so no posted click work is left on the looper.
     */
    @After
    public void tearDown() {
        // Lets the clicks' pending work run (ButterKnife re-enables clicks with a posted task).
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper, drawing the screen each step as the display does, until done or maxMs passed. */
    private void runUntil(BooleanSupplier done, long maxMs) throws InterruptedException {
        // The condition is checked before each step, so one that is already true returns without
        // idling. Time is counted in looper milliseconds, not wall time: maxMs 5000 allows at most
        // 100 steps of 50 ms. On a timeout the method returns quietly, and the caller's assertion
        // reports the failure.
        for (long t = 0; t < maxMs && !done.getAsBoolean(); t += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            View root = screen.getWindow().getDecorView();
            // Before the first layout the decor view is 0 wide, and createBitmap rejects a zero
            // size, so drawing waits until the window has been measured.
            if (root.getWidth() > 0) {
                // The bitmap is thrown away; drawing only makes the views' draw passes run as they
                // would on a display.
                root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
            }
            // The short real sleep gives background threads wall-clock time between looper steps.
            Thread.sleep(5);
        }
    }

    /**
     * Returns the first activity started within maxMs, or null. It also removes that intent from
     * the shadow's queue, so a later call sees only activities started after it.
     */
    private Intent nextActivity(long maxMs) throws InterruptedException {
        // A one-element array, because the lambda cannot assign to a local variable.
        Intent[] next = new Intent[1];
        runUntil(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null, maxMs);
        return next[0];
    }

    private <T extends Activity> T open(Class<T> type, Intent intent) throws InterruptedException {
        // setup takes the activity through create, start, resume and visible. The second of looper
        // time that follows lets layout and posted work settle before the test touches views.
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        screen = activity;
        runUntil(() -> false, 1000);
        return activity;
    }

    /** A tap; the screen gets a frame before the next one (ButterKnife takes one click per frame). */
    private static void tap(View view) {
        // performClick calls the listener directly, without touch events. The idle then runs
        // whatever the click posted, so the next tap on this view is accepted.
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void pressShutter(Activity camera) {
        // Callers follow this with nextActivity or runUntil, which give the capture time to
        // finish.
        Finger.tap(camera.findViewById(R.id.bt_capture));
    }

    /** A finger dragged from right to left across the camera's mode pager. */
    private void swipeToNextMode(Activity camera) throws InterruptedException {
        View pager = camera.findViewById(R.id.viewPager);
        long t = SystemClock.uptimeMillis();
        // Every event uses the vertical centre of the pager, so the drag is purely horizontal.
        float y = pager.getHeight() / 2f, w = pager.getWidth();
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, w * 0.9f, y, 0));
        for (int i = 1; i <= 8; i++) {
            // Eight moves, 10 ms apart, step x down by a tenth of the width each time. On a 360 px
            // pager that goes from 288 to 36 px, after the DOWN at 324, so the drag runs right to
            // left.
            pager.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, w * (0.9f - i * 0.1f), y, 0));
        }
        // The UP comes 90 ms after the DOWN, at 0.1 of the width: a drag of 0.8 of the pager's
        // width.
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 90, MotionEvent.ACTION_UP, w * 0.1f, y, 0));
        // Lets the pager settle on the next page and the screen switch to that tab's mode.
        runUntil(() -> false, 1500);
    }

    private static BitmapFactory.Options bounds(String uri) throws java.io.IOException {
        // Reads the file behind the URI's path, so only file URIs work here.
        byte[] data = java.nio.file.Files.readAllBytes(new File(Uri.parse(uri).getPath()).toPath());
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Only the size fields of options are filled; decodeByteArray then returns null and
        // allocates no pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, options);
        return options;
    }

    private static String editorImage(Intent editor) {
        // The editor intent carries its whole SettingsList under this key. The image it loads is
        // the source URI of its LoadSettings.
        SettingsList settings = editor.getParcelableExtra("ly.img.android.SETTINGS_LIST");
        return settings.getSettingsModel(LoadSettings.class).getSource().toString();
    }

    @Test
    public void takePhotoAndOpenItForPrinting() throws Exception {
        // GalleryActivity.openCamera
        CameraKitActivity camera = open(CameraKitActivity.class, new Intent(app, CameraKitActivity.class));
        pressShutter(camera);

        Intent adjust = nextActivity(5000);
        assertEquals(CanvasAdjustWithPhotoActivity.class.getName(), adjust.getComponent().getClassName());
        // The captured photo's file URI, as the adjust screen will receive it.
        String photo = com.hp.impulse.panorama.util.PreviewUtil.getImageDataFromIntent(adjust).getImageUri();
        View cameraView = camera.findViewById(R.id.camera);
        // The saved photo is as wide as the camera view on screen.
        assertEquals(cameraView.getWidth(), bounds(photo).outWidth);
        // Without auto-save the photo is not kept in the phone's pictures.
        File[] pictures = ImageFileUtil.getMediaStorageDir().listFiles();
        // listFiles returns null when the pictures directory does not exist, so both cases count
        // as empty.
        assertTrue(pictures == null || pictures.length == 0);

        CanvasAdjustWithPhotoActivity canvas = open(CanvasAdjustWithPhotoActivity.class, adjust);
        // performClick without idling; nextActivity below runs the looper that carries the click
        // through.
        canvas.findViewById(R.id.preview_next).performClick();
        // The adjusted photo goes to the editor, where it is printed.
        Intent editor = nextActivity(3000);
        assertEquals(CustomPhotoEditorActivity.class.getName(), editor.getComponent().getClassName());
        // A file with a nonzero length means the adjusted image was actually written before the
        // editor opened.
        assertTrue(new File(Uri.parse(editorImage(editor)).getPath()).length() > 0);
    }

    @Test
    public void autoSavedPhotoIsKeptInPictures() throws Exception {
        // App settings: "save camera photos" on.
        AppSettingsActivity settings = open(AppSettingsActivity.class, new Intent(app, AppSettingsActivity.class));
        // The switch's state has to outlive the settings screen, because the camera opened next
        // must pick it up.
        tap(settings.findViewById(R.id.auto_save_switch));

        CameraKitActivity camera = open(CameraKitActivity.class, new Intent(app, CameraKitActivity.class));
        pressShutter(camera);
        assertEquals(CanvasAdjustWithPhotoActivity.class.getName(), nextActivity(5000).getComponent().getClassName());
        File[] pictures = ImageFileUtil.getMediaStorageDir().listFiles();
        // Exactly one file: the photo taken by the shutter press above, kept because auto-save is
        // on.
        assertEquals(1, pictures.length);
        assertEquals(camera.findViewById(R.id.camera).getWidth(), bounds(Uri.fromFile(pictures[0]).toString()).outWidth);
    }

    @Test
    public void timerFlashAndFacingControls() throws Exception {
        CameraKitActivity camera = open(CameraKitActivity.class, new Intent(app, CameraKitActivity.class));
        ViewFlipper timer = camera.findViewById(R.id.camera_timer_container);
        ViewFlipper flash = camera.findViewById(R.id.camera_flash_container);
        ViewFlipper facing = camera.findViewById(R.id.camera_toggle_container);
        // Each tap on the timer cycles off -> 3 s -> 10 s -> off.
        int[] children = new int[4];
        // Starting from child 0, the taps give 1, 2, 0, 1, so the loop ends with the timer on its
        // second child, the 3 s countdown the shutter press below relies on.
        for (int i = 0; i < 4; i++) {
            Finger.tap(timer);
            children[i] = timer.getDisplayedChild();
        }
        assertEquals("[1, 2, 0, 1]", java.util.Arrays.toString(children));
        Finger.tap(flash);
        // One tap moves the flash and the facing controls one step each, from child 0 to child 1.
        assertEquals(1, flash.getDisplayedChild());
        Finger.tap(facing);
        assertEquals(1, facing.getDisplayedChild());

        // With the 3 s timer the shutter starts a countdown; the photo is taken when it ends.
        pressShutter(camera);
        // 200 ms of looper time is enough for the countdown view to show but far short of 3 s, so
        // no photo has been taken yet.
        runUntil(() -> false, 200);
        assertEquals(View.VISIBLE, camera.findViewById(R.id.disableView).getVisibility());
        // The countdown row holds three children.
        assertEquals(3, ((android.view.ViewGroup) camera.findViewById(R.id.ll_countdown)).getChildCount());
        // Nothing has started while the countdown runs.
        assertNull(shadowOf(app).getNextStartedActivity());
        Thread.sleep(3000); // the countdown ticks on the wall clock
        // By now the wall-clock countdown has ended, and the capture and hand-off get up to 2 s of
        // looper time.
        Intent adjust = nextActivity(2000);
        assertEquals(CanvasAdjustWithPhotoActivity.class.getName(), adjust.getComponent().getClassName());
    }

    @Test
    public void photoboothStrip() throws Exception {
        // HomeActivity's Create tile
        Intent intent = new Intent(app, CameraKitActivity.class).putExtra(PreCutStickerActivity.IS_FROM_PRECUT_FLOW, 1);
        CameraKitActivity camera = open(CameraKitActivity.class, intent);
        assertEquals(CameraKitActivity.TAB_PHOTOBOOTH, camera.getSelectedTab());
        pressShutter(camera);

        // Four shots, each after a 3 s countdown, are laid out as a strip and opened in the editor.
        Intent editor = nextActivity(40000);
        assertEquals(CustomPhotoEditorActivity.class.getName(), editor.getComponent().getClassName());
        assertTrue(ApplicationController.ISPHOTOBOOTH);
        // After the strip flow, the static canvas is 520 x 1990 with a paper length of 6.9.
        assertEquals(520, ApplicationController.canvas_width);
        assertEquals(1990, ApplicationController.canvas_height);
        assertEquals(6.9f, ApplicationController.paper_length, 0.001);
        BitmapFactory.Options strip = bounds(editorImage(editor));
        // The strip image is taller than it is wide: the shots are stacked vertically.
        assertTrue(strip.outHeight > strip.outWidth);
        // The strip is composed once, when all four photos have loaded: one editor opens.
        assertNull(nextActivity(3000));
    }

    @Test
    public void photoIdPrint() throws Exception {
        CameraKitActivity camera = open(CameraKitActivity.class, new Intent(app, CameraKitActivity.class));
        // A right-to-left swipe from the default tab lands on the photo ID tab.
        swipeToNextMode(camera);
        assertEquals(CameraKitActivity.TAB_PHOTO_ID, camera.getSelectedTab());
        assertEquals(View.VISIBLE, camera.findViewById(R.id.photo_id_view).getVisibility());
        // The disclaimer comes first; OK closes it.
        Dialog disclaimer = ShadowDialog.getLatestDialog();
        // The latest dialog shown is the disclaimer that entering photo ID mode opened.
        Finger.tap(disclaimer.findViewById(R.id.button_positive));
        assertFalse(disclaimer.isShowing());
        // The guides settle into place.
        runUntil(() -> false, 4000);

        pressShutter(camera);
        Intent editor = nextActivity(5000);
        assertEquals(CustomPhotoEditorActivity.class.getName(), editor.getComponent().getClassName());
        // 51x51 mm (2 x 2 in): the photo is cropped to the square guide and printed on a 2.0 length.
        assertEquals(2.0f, ApplicationController.paper_length, 0.001);
        assertTrue(ApplicationController.isPortrait);
        BitmapFactory.Options photo = bounds(editorImage(editor));
        // The printed photo is square.
        assertEquals(photo.outWidth, photo.outHeight);
        // The square is smaller than the camera view's height, so the photo was cropped rather
        // than scaled up.
        assertTrue(photo.outWidth < camera.findViewById(R.id.camera).getHeight());
    }

    @Test
    public void photoIdSizesAndTips() throws Exception {
        CameraKitActivity camera = open(CameraKitActivity.class, new Intent(app, CameraKitActivity.class));
        swipeToNextMode(camera);
        // The negative button of the disclaimer is the one that stores the "don't show again" flag
        // checked below.
        Finger.tap(ShadowDialog.getLatestDialog().findViewById(R.id.button_negative));
        // "Don't show again" is kept.
        assertTrue(StoreUtil.getValue("avoidPhotoIDDisclaimerModal", false, app));

        // The tips pager: Previous is off on the first tip, Next on the last.
        View prev = camera.findViewById(R.id.photo_id_prev), next = camera.findViewById(R.id.photo_id_next);
        // Two Next taps from the first tip disable Next, and two Previous taps from there disable
        // Previous, so the pager holds three tips.
        Finger.tap(next);
        Finger.tap(next);
        runUntil(() -> false, 500);
        assertFalse(next.isEnabled());
        assertTrue(prev.isEnabled());
        Finger.tap(prev);
        Finger.tap(prev);
        runUntil(() -> false, 500);
        assertFalse(prev.isEnabled());
        assertTrue(next.isEnabled());

        // Tapping the size chooser moves to 25x25 mm and stores it.
        ViewFlipper sizes = camera.findViewById(R.id.camera_photoid_container);
        // One tap moves the chooser from child 0 to child 1, and the index 1 is what gets stored
        // under photo_id_photo_size.
        Finger.tap(sizes);
        assertEquals(1, sizes.getDisplayedChild());
        assertEquals(1, StoreUtil.getValue("photo_id_photo_size", 0, app));

        // Sizes other than 51x51 print the photo several times on a 2.7 sheet of 200x300.
        pressShutter(camera);
        Intent editor = nextActivity(5000);
        assertEquals(CustomPhotoEditorActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals(2.7f, ApplicationController.paper_length, 0.001);
        assertEquals(200, ApplicationController.canvas_width);
        assertEquals(300, ApplicationController.canvas_height);
        BitmapFactory.Options sheet = bounds(editorImage(editor));
        // The sheet image has the display's pixel size, width and height.
        assertEquals(app.getResources().getDisplayMetrics().widthPixels, sheet.outWidth);
        assertEquals(app.getResources().getDisplayMetrics().heightPixels, sheet.outHeight);
    }

    /** MediaStore as on a device: getBitmap decodes the image (Robolectric's answers a 100x100 stand-in). */
    @Implements(MediaStore.Images.Media.class)
    public static class DeviceMediaStore {
        /**
         * Opens the stream through the resolver and closes it when done. decodeStream returns null
         * for data it cannot decode, so callers then get null instead of a bitmap.
         */
        @Implementation
        protected static Bitmap getBitmap(ContentResolver resolver, Uri uri) throws java.io.IOException {
            try (java.io.InputStream in = resolver.openInputStream(uri)) {
                return BitmapFactory.decodeStream(in);
            }
        }
    }

    /** The device's back camera: it hands the app a JPEG of the scene (Robolectric's camera hands an empty one). */
    @Implements(Camera.class)
    public static class DeviceCamera extends ShadowCamera {
        /**
         * The Camera this shadow is attached to; its parameters give the picture size, and it is
         * passed to the callback.
         */
        @RealObject
        Camera camera;

        @Implementation
        protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
            // Uses the picture size the app set on the camera parameters, so the JPEG matches what
            // the app asked for.
            Camera.Size size = camera.getParameters().getPictureSize();
            Bitmap scene = Bitmap.createBitmap(size.width, size.height, Bitmap.Config.ARGB_8888);
            scene.eraseColor(Color.WHITE);
            // A black circle (Paint draws black by default) on white, with a radius of a third of
            // the height. A 1200 x 900 picture gets a circle of radius 300 centred at 600, 450, so
            // the scan has a shape to find.
            new Canvas(scene).drawCircle(size.width / 2f, size.height / 2f, size.height / 3f, new Paint());
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            scene.compress(Bitmap.CompressFormat.JPEG, 90, out);
            // Only the JPEG callback is called; the shutter and raw callbacks are never used.
            jpeg.onPictureTaken(out.toByteArray(), camera);
        }
    }

    /**
     * At xxhdpi the 360dp width is 1080 px, so the scan has a large screen to work on.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi", shadows = {DeviceCamera.class, DeviceMediaStore.class})
    public void scanDrawingIntoSticker() throws Exception {
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        // Registers camera 0 as back-facing, so the scan screen finds a back camera to open.
        ShadowCamera.addCameraInfo(0, back);
        // The editor, opened as EditorCallBackManager opens it.
        Bitmap photo = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        // A bare Activity serves as the builder's host, because the editor is opened directly here
        // and not from a real screen.
        Intent editorIntent = new CustomPhotoEditorBuilder(Robolectric.buildActivity(Activity.class).get())
                .setSettingsList(new PhotoEditorManager().getSettingsList(app, photo, null)).getIntentData();
        // The controller is kept so the editor can be paused and resumed after the scan result
        // comes back.
        ActivityController<CustomPhotoEditorActivity> editorController = Robolectric.buildActivity(CustomPhotoEditorActivity.class, editorIntent).setup();
        CustomPhotoEditorActivity editor = editorController.get();
        screen = editor;
        runUntil(() -> false, 500);

        // "Add sticker" asked for the camera and the user allowed it.
        editor.onRequestPermissionsResult(CustomPhotoEditorActivity.PERMISSION_CAMERA,
                new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_GRANTED});
        // Granting the camera permission starts the scan screen for a result, and the test hands
        // that result back later.
        ShadowActivity.IntentForResult forScan = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(ScanActivity.class.getName(), forScan.intent.getComponent().getClassName());

        ScanActivity scan = open(ScanActivity.class, forScan.intent);
        View yesNo = scan.findViewById(R.id.ll_scan_yes_no_container);
        // The yes and no buttons stay hidden until a capture has finished.
        assertEquals(View.INVISIBLE, yesNo.getVisibility());
        // Help and the terms of use are a tap away.
        Finger.tap(scan.findViewById(R.id.iv_scan_help));
        // Each help link starts an activity; getNextStartedActivity removes it from the queue, so
        // the next check sees only the next start.
        assertEquals(StickerHelp.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        Finger.tap(scan.findViewById(R.id.tv_scan_copyright));
        assertEquals(TermsOfServiceActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // A tap on the preview takes a picture through DeviceCamera; the yes and no buttons show
        // once it has been processed.
        Finger.tap(scan.findViewById(R.id.preview_view));
        runUntil(() -> yesNo.getVisibility() == View.VISIBLE, 5000);
        // "No" throws the scan away and goes back to capturing.
        Thread.sleep(1000); // the scan screen takes one click a second (wall clock)
        Finger.tap(scan.findViewById(R.id.bt_scan_no));
        // No hides the buttons again at once, ready for a new capture.
        assertEquals(View.INVISIBLE, yesNo.getVisibility());
        Thread.sleep(1000);
        Finger.tap(scan.findViewById(R.id.preview_view));
        runUntil(() -> yesNo.getVisibility() == View.VISIBLE, 5000);
        Thread.sleep(1000);
        Finger.tap(scan.findViewById(R.id.bt_scan_yes));

        // Yes finishes the scan screen with RESULT_OK and returns the sticker's name, without an
        // extension.
        assertTrue(scan.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(scan).getResultCode());
        String name = shadowOf(scan).getResultIntent().getStringExtra(CustomPhotoEditorActivity.RESULT_IMAGE_PATH);
        File directory = ImageFileUtil.getCustomStickersDirectory(app);
        // The sticker is stored as name.png, 750 px wide, and its thumbnail as name_TN.png, 100 px
        // wide.
        assertEquals(750, bounds(Uri.fromFile(new File(directory, name + ".png")).toString()).outWidth);
        assertEquals(100, bounds(Uri.fromFile(new File(directory, name + "_TN.png")).toString()).outWidth);

        // Back in the editor the sticker joins the custom stickers category.
        shadowOf(editor).receiveResult(forScan.intent, shadowOf(scan).getResultCode(), shadowOf(scan).getResultIntent());
        // The pause and resume cycle runs the editor's resume after the result, as when the user
        // comes back from the scan screen.
        editorController.pause().resume();
        // The second sticker list is checked, and it must be the custom stickers category.
        Object custom = editor.getConfig().getSettingsModel(UiConfigSticker.class).getStickerLists().get(1);
        assertTrue(custom instanceof CustomStickerCategory);
        // The new sticker comes first in that category, with the returned name as its id.
        assertEquals(name, ((CustomStickerCategory) custom).getStickerList().get(0).getId());
    }

    @Test
    @Config(shadows = {DeviceCamera.class, DeviceMediaStore.class})
    public void scanOnSmallScreen() throws Exception {
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        // The same back-camera setup as the xxhdpi scan test, here at the default density.
        ShadowCamera.addCameraInfo(0, back);
        // 360x640 px, narrower and shorter than the fixed scan area's far edges.
        ScanActivity scan = open(ScanActivity.class, new Intent(app, ScanActivity.class));
        View yesNo = scan.findViewById(R.id.ll_scan_yes_no_container);
        Finger.tap(scan.findViewById(R.id.preview_view));
        runUntil(() -> yesNo.getVisibility() == View.VISIBLE, 5000);
        // The capture still completes and shows yes and no, even though the scan area reaches past
        // the screen's edges.
        assertEquals(View.VISIBLE, yesNo.getVisibility());
    }
}
