/*
 * Drives the app's editing screens under Robolectric, each from the screen its job starts on,
 * follows the intents they start, and checks canvas sizes, editor settings, results, broadcasts
 * and printed queue items. Photos, videos, templates and catalogs are written as real files so
 * that the app's image loaders, which run on their own threads, can read them. The helpers idle
 * and waitFor move the main looper's clock in small slices while sleeping in real time, so loader
 * threads finish within the screens' timed steps. Canvas size and paper length are read from
 * static fields of ApplicationController, and the cloud asset database helper is a singleton, so
 * that state is shared by every screen a test opens.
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
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.hp.impulse.panorama.AndroidHost;
import com.hp.impulse.panorama.ApplicationController;
import com.hp.impulse.panorama.Finger;
import com.hp.impulse.panorama.R;
import com.hp.impulse.panorama.cloudAssets.Asset;
import com.hp.impulse.panorama.cloudAssets.AssetCatalog;
import com.hp.impulse.panorama.cloudAssets.AssetCatalogState;
import com.hp.impulse.panorama.database.CloudAssetsDbHelper;
import com.hp.impulse.panorama.fragment.CollageFragment;
import com.hp.impulse.panorama.fragment.DefaultPreviewFragment;
import com.hp.impulse.panorama.fragment.PreviewBannerFragment;
import com.hp.impulse.panorama.fragment.PreviewFragment;
import com.hp.impulse.panorama.imagesource.ImageData;
import com.hp.impulse.panorama.model.EmbellishmentsMetricsData;
import com.hp.impulse.panorama.model.QueueItem;
import com.hp.impulse.panorama.services.PrintJobsTest;
import com.hp.impulse.panorama.presenter.manager.PhotoEditorManager;
import com.hp.impulse.panorama.util.PreviewUtil;
import com.hp.impulse.panorama.util.StoreUtil;
import com.hp.impulse.panorama.util.VersionUtil;
import com.hp.impulse.panorama.view.CustomPhotoEditorActivity;
import com.hp.impulse.panorama.view.CustomPhotoEditorBuilder;
import com.hp.impulse.panorama.view.InteractiveImageView;
import com.hp.impulselib.util.SprocketError;
import com.jaygoo.widget.RangeSeekBar;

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
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.function.BooleanSupplier;

import ly.img.android.pesdk.backend.model.EditorSDKResult;
import ly.img.android.pesdk.backend.model.config.CropAspectAsset;
import ly.img.android.pesdk.backend.model.config.ImageStickerAsset;
import ly.img.android.pesdk.backend.model.state.LoadSettings;
import ly.img.android.pesdk.backend.model.state.TransformSettings;
import ly.img.android.pesdk.backend.model.state.manager.SettingsList;
import ly.img.android.pesdk.ui.model.state.UiConfigAspect;

/**
 * The editing jobs, each driven from the screen the app opens it from.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class EditingJobsTest {
    /**
     * The application returned by AndroidHost.install, replaced before each test; its shadow
     * records the activities, services and broadcasts the screens start, and holds the granted
     * permissions.
     */
    private Application app;

    /**
     * Runs before every test, so each one starts from a freshly installed application with the
     * permissions already granted.
     */
    @Before
    public void setUp() throws Exception {
        app = AndroidHost.install();
        // The user has granted the photo permissions the editor asks for.
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        // Home's blank canvas sets this for the rest of the process; each test starts as a new process does.
        ApplicationController.isBlankCanvasSelected = false;
    }

    // Best fit from the photo, then the label layout turned to landscape, then Next opens the editor on that canvas.
    @Test
    public void canvasLayoutOpensEditorOnChosenCanvas() throws Exception {
        // openCanvasAdjust has already waited for the photo and run five seconds of the screen's
        // timed steps, so the best fit label and the portrait flag are set by now.
        CanvasAdjustWithPhotoActivity canvas = openCanvasAdjust(photo(1000, 3000));
        assertEquals("2” x 6.1”", text(canvas.findViewById(R.id.tv_best_fit_ratio)));
        assertTrue(ApplicationController.isPortrait);

        Finger.tap(canvas.findViewById(R.id.rb_label));
        idle(4);
        // At 300 pixels per inch the label layout is 2” x 6”: 2 × 300 = 600 wide and 6 × 300 =
        // 1800 tall.
        assertEquals(600, ApplicationController.canvas_width);
        assertEquals(1800, ApplicationController.canvas_height);
        assertEquals(6f, ApplicationController.paper_length, 0f);

        Finger.tap(canvas.findViewById(R.id.ll_land_port));
        idle(4);
        // Turning to landscape clears the portrait flag and swaps the two sides, so 600 x 1800
        // becomes 1800 x 600.
        assertFalse(ApplicationController.isPortrait);
        assertEquals(1800, ApplicationController.canvas_width);
        assertEquals(600, ApplicationController.canvas_height);

        // next() taps Next and returns the editor's start request; the editor's settings are then
        // read straight from that intent.
        ShadowActivity.IntentForResult editor = next(canvas);
        assertEquals(CustomPhotoEditorActivity.class.getName(), editor.intent.getComponent().getClassName());
        SettingsList settings = settingsOf(editor.intent);
        // The first aspect the editor offers is named "2:6", the label layout in inches; the
        // canvas image is landscape, so its width over height must come out near 1800 / 600 = 3.
        assertEquals("2:6", settings.getSettingsModel(UiConfigAspect.class).getAspectList().get(0).getName());
        Bitmap canvasImage = decode(settings.getSettingsModel(LoadSettings.class).getSource());
        assertEquals(3f, (float) canvasImage.getWidth() / canvasImage.getHeight(), 0.05f);
        // The canvas keeps the photo's colour at its centre, so the photo was drawn onto it and
        // the canvas was not left blank.
        assertPhotoColor(centre(canvasImage));
    }

    // The custom length screen starts at the photo's length and the ruler sets the paper length (300 per inch).
    @Test
    public void customLengthFollowsTheRuler() throws Exception {
        CanvasAdjustWithPhotoActivity canvas = openCanvasAdjust(photo(1000, 3000));
        Finger.tap(canvas.findViewById(R.id.ll_customLength));
        // Tapping custom length starts the preview from the application, so the intent is taken
        // from the application's shadow and then built into the preview.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(PreviewActivity.class.getName(), intent.getComponent().getClassName());

        PreviewActivity preview = Robolectric.buildActivity(PreviewActivity.class, intent).setup().get();
        idle(5);
        assertEquals(600, ApplicationController.canvas_width);
        // The custom length screen starts at 2” x 6.1”: 2 × 300 = 600 and 6.1 × 300 = 1830.
        assertEquals(1830, ApplicationController.canvas_height);

        RangeSeekBar ruler = preview.findViewById(R.id.sb_seekbar);
        // The ruler is moved by setting its progress directly; one second of idling lets the
        // screen react before the checks.
        ruler.setProgress(3.5f);
        idle(1);
        assertEquals(3.5f, ApplicationController.paper_length, 0f);
        // 3.5” × 300 = 1050 pixels tall, while the width stays at 600.
        assertEquals(1050, ApplicationController.canvas_height);
        // Below one inch the canvas is 0.2” shorter than the ruler reads.
        ruler.setProgress(0.9f);
        idle(1);
        // A ruler reading of 0.9” gives 0.7” of canvas, and 0.7 × 300 = 210.
        assertEquals(210, ApplicationController.canvas_height);
        assertEquals(600, ApplicationController.canvas_width);
    }

    // Next on the preview opens the editor with the image; printing from it opens the print preview with the result.
    @Test
    public void editorResultGoesToPrintPreview() throws Exception {
        PreviewActivity preview = openPreview(new ImageData(photo(1000, 3000), "2", 3.0, true, true));
        ShadowActivity.IntentForResult editor = next(preview);
        // The editor gets the photo as laid out on the 2” x 3” canvas.
        Bitmap source = decode(settingsOf(editor.intent).getSettingsModel(LoadSettings.class).getSource());
        // 2” x 3” at 300 per inch is 600 x 900, and (300, 450) is its centre.
        assertEquals(600, source.getWidth());
        assertEquals(900, source.getHeight());
        assertPhotoColor(source.getPixel(300, 450));

        // The editor is built from the exact intent the preview started, as Android would build
        // it, and given two seconds to come up.
        ActivityController<CustomPhotoEditorActivity> editorScreen = Robolectric.buildActivity(CustomPhotoEditorActivity.class, editor.intent).setup();
        idle(2);
        CustomPhotoEditorActivity e = editorScreen.get();
        // Accept does not close the editor by itself; it shows a dialog whose positive button goes
        // on to print.
        click(e.findViewById(R.id.acceptButton));
        Dialog goToPrint = ShadowDialog.getLatestDialog();
        Finger.tap(goToPrint.findViewById(R.id.positiveButton));
        // After the positive button the editor finishes with RESULT_OK and has broadcast the paper
        // size, whose height of 900 matches the canvas height in pixels.
        assertTrue(e.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(e).getResultCode());
        Intent paperSize = lastBroadcast("com.hp.impulselib.paperSize");
        assertEquals(900, paperSize.getIntExtra("500_paperSize_height", 0));

        // The editor was built apart from the preview, so its result code and intent are handed to
        // the preview by hand, as Android would deliver them.
        shadowOf(preview).receiveResult(editor.intent, shadowOf(e).getResultCode(), shadowOf(e).getResultIntent());
        idle(2);
        Intent print = shadowOf(app).getNextStartedActivity();
        assertEquals(PreviewPrintActivity.class.getName(), print.getComponent().getClassName());
        ImageData printed = PreviewUtil.getImageDataFromIntent(print);
        // The print preview's image must be a file that exists on disk.
        assertTrue(new File(Uri.parse(printed.getImageUri()).getPath()).isFile());
        assertFalse(ApplicationController.isPhotoEditorRunning());
    }

    // Taking the preview's image as a bitmap draws it in a dialog of its own; the preview is usable afterwards.
    @Test
    public void imageBitmapLeavesThePreviewUsable() throws Exception {
        PreviewActivity preview = openPreview(new ImageData(photo(1000, 3000), "2", 3.0, true, true));
        // presenter.getImagebitmap is called directly; it must have shown a dialog, since
        // getLatestDialog returns null otherwise and the check below would throw, and one second
        // later that dialog must be closed again.
        preview.presenter.getImagebitmap();
        idle(1);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    // Home's blank canvas is a 3” canvas, and Next opens the editor on it.
    @Test
    public void blankCanvasGoesToEditor() throws Exception {
        // the canvas a new app process starts with
        ApplicationController.canvas_width = 900;
        // 900 x 600 is 3” x 2” at 300 per inch; the preview below must report a 3” paper length
        // and hand the editor a 900 x 600 canvas.
        ApplicationController.canvas_height = 600;
        // Both flags are stored before Home is built, so they are already in place when its setup
        // runs.
        StoreUtil.savePair("connectpopup", true, app);
        StoreUtil.savePair("GALLERY_PERMISSION_MODAL", true, app);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // The blank canvas entry starts the preview for a result, so the intent is taken from
        // Home's shadow rather than from the application's.
        click(home.findViewById(R.id.setup_layout));
        ActivityController<PreviewActivity> previewScreen = Robolectric.buildActivity(PreviewActivity.class,
                shadowOf(home).getNextStartedActivityForResult().intent).setup();
        idle(5);
        assertEquals(3f, ApplicationController.paper_length, 0f);
        ShadowActivity.IntentForResult editor = next(previewScreen.get());
        Bitmap source = decode(settingsOf(editor.intent).getSettingsModel(LoadSettings.class).getSource());
        // The editor's source keeps the canvas's 900 x 600 size in pixels.
        assertEquals(900, source.getWidth());
        assertEquals(600, source.getHeight());
    }

    // Error path: closing the editor unchanged returns to the canvas screen without any print preview.
    @Test
    public void cancelledEditorOpensNothing() throws Exception {
        CanvasAdjustWithPhotoActivity canvas = openCanvasAdjust(photo(1000, 3000));
        // next() cleared the application's started activities, so the null check below only sees
        // activities started after the cancelled result arrives.
        ShadowActivity.IntentForResult editor = next(canvas);
        CustomPhotoEditorActivity e = Robolectric.buildActivity(CustomPhotoEditorActivity.class, editor.intent).setup().get();
        idle(2);
        // Cancel finishes the editor straight away with RESULT_CANCELED, with no dialog in
        // between.
        click(e.findViewById(R.id.cancelButton));
        assertTrue(e.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(e).getResultCode());
        shadowOf(canvas).receiveResult(editor.intent, shadowOf(e).getResultCode(), shadowOf(e).getResultIntent());
        idle(2);
        assertNull(shadowOf(app).getNextStartedActivity());
        assertFalse(ApplicationController.isPhotoEditorRunning());
    }

    // A best fit is at most 9” long, and then the tag layout is shorter.
    @Test
    public void veryTallPhotoIsCappedAtNineInches() throws Exception {
        CanvasAdjustWithPhotoActivity canvas = openCanvasAdjust(photo(300, 3000));
        // At 2” wide a 300 x 3000 photo would be 20” long (3000 / 300 × 2), so the best fit stops
        // at 9”, which is 9 × 300 = 2700 pixels.
        assertEquals("2” x 9”", text(canvas.findViewById(R.id.tv_best_fit_ratio)));
        assertEquals(600, ApplicationController.canvas_width);
        assertEquals(2700, ApplicationController.canvas_height);
        Finger.tap(canvas.findViewById(R.id.rb_tag));
        idle(4);
        // The tag layout is 1.5” x 4”: 1.5 × 300 = 450 wide and 4 × 300 = 1200 tall.
        assertEquals(450, ApplicationController.canvas_width);
        assertEquals(1200, ApplicationController.canvas_height);
        assertEquals(4f, ApplicationController.paper_length, 0f);
    }

    // Choosing the turned crop in the editor turns the canvas.
    @Test
    public void turnedCropTurnsTheCanvas() throws Exception {
        CanvasAdjustWithPhotoActivity canvas = openCanvasAdjust(photo(1000, 3000));
        // The label layout makes the canvas 600 x 1800, portrait, before the editor opens.
        Finger.tap(canvas.findViewById(R.id.rb_label));
        idle(4);
        ShadowActivity.IntentForResult editor = next(canvas);
        CustomPhotoEditorActivity e = Robolectric.buildActivity(CustomPhotoEditorActivity.class, editor.intent).setup().get();
        idle(2);
        // The crop is changed through the editor's own state rather than its UI, picking the
        // "my_crop_9_2" aspect from the editor's configured crop assets.
        TransformSettings crop = e.getStateHandler().get(TransformSettings.class);
        crop.setAspectConfig(e.getConfig().getAssetMap(CropAspectAsset.class).get("my_crop_9_2"));
        click(e.findViewById(R.id.acceptButton));
        Finger.tap(ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton));
        shadowOf(canvas).receiveResult(editor.intent, shadowOf(e).getResultCode(), shadowOf(e).getResultIntent());
        idle(2);
        // Once the result is back the canvas is 1800 x 600, the label layout's sides swapped, and
        // the print preview has been started.
        assertEquals(1800, ApplicationController.canvas_width);
        assertEquals(600, ApplicationController.canvas_height);
        assertEquals(PreviewPrintActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    // A phone in Arabic (Egypt), which writes its numbers in Arabic digits, gets the same best fit.
    @Test
    @Config(qualifiers = "ar-rEG-w360dp-h640dp")
    public void bestFitOnAnArabicPhone() throws Exception {
        CanvasAdjustWithPhotoActivity canvas = openCanvasAdjust(photo(1000, 3000));
        // The label is compared with the same Latin-digit text as in the default locale, so the
        // best fit must not come out written in the locale's own digits.
        assertEquals("2” x 6.1”", text(canvas.findViewById(R.id.tv_best_fit_ratio)));
        assertEquals(700, ApplicationController.canvas_height);
    }

    // Back while the photo is still loading closes the screen; its timed steps that follow change nothing.
    @Test
    public void backWhileLoadingClosesTheScreen() throws Exception {
        // A bare Activity only serves as the context for building the intent; the "1" is passed as
        // openCanvasAdjust passes it.
        Intent intent = PreviewUtil.buildPreviewForCanvasAdjustIntent(Robolectric.setupActivity(Activity.class), new ImageData(photo(1000, 3000), "1"));
        ActivityController<CanvasAdjustWithPhotoActivity> screen = Robolectric.buildActivity(CanvasAdjustWithPhotoActivity.class, intent).setup();
        // Only the ratio label is waited for, not the photo itself, so the loader is still showing
        // when Back is pressed.
        waitFor(() -> text(screen.get().findViewById(R.id.tv_best_fit_ratio)).length() > 0);
        assertEquals(View.VISIBLE, screen.get().findViewById(R.id.progress_loader).getVisibility());
        screen.get().onBackPressed();
        // The controller takes the screen all the way to destroyed before the four seconds of
        // timed steps run, so those steps run on a destroyed screen and must not throw.
        screen.pause().stop().destroy();
        idle(4);
        assertTrue(screen.get().isFinishing());
    }

    // Error path: a photo that can't be read takes the loader away, and the screen takes taps again.
    @Test
    public void unreadablePhotoLeavesTheScreenUsable() throws Exception {
        // A file with a .jpg name but plain text content, which the image decoder can't read.
        String broken = text("broken.jpg", "not an image");
        Intent intent = PreviewUtil.buildPreviewForCanvasAdjustIntent(Robolectric.setupActivity(Activity.class), new ImageData(Uri.fromFile(new File(broken)).toString(), "1"));
        CanvasAdjustWithPhotoActivity canvas = Robolectric.buildActivity(CanvasAdjustWithPhotoActivity.class, intent).setup().get();
        idle(4);
        assertEquals(View.GONE, canvas.findViewById(R.id.progress_loader).getVisibility());
        // The screen's window must no longer carry FLAG_NOT_TOUCHABLE, so taps reach it again.
        assertEquals(0, canvas.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
    }

    // The editor lists the app's tools; a template picked in its tool is in the accepted result, and
    // the sticker tool's add item opens the scan screen.
    @Test
    public void editorToolsKeepThePicks() throws Exception {
        // The template's text names this font by the identifier from the app's resources, which
        // the metrics below must report.
        String font = app.getString(R.string.imgly_font_id_andika);
        // A template file in the editor's serialisation form, with one sprite operation holding
        // one text sprite; text() returns the file's absolute path.
        String template = text("party.pesdk", "{\"version\":\"3.0.0\",\"operations\":[{\"type\":\"sprite\",\"options\":{\"sprites\":"
                + "[{\"type\":\"text\",\"options\":{\"text\":\"Party\",\"fontIdentifier\":\"" + font + "\"}}]}}]}");
        // What the asset service keeps of a downloaded catalog with a template.
        AssetCatalog catalog = new Gson().fromJson("{\"version\":4,\"serialization_categories\":[{\"id\":9,\"title\":\"Party\","
                + "\"serialization_assets\":[{\"id\":3,\"asset_image_file_name\":\"party_template.json\"}]}]}", AssetCatalog.class);
        // The catalog is prepared for this locale and app version before its template is looked
        // up, and the template is then pointed at local files.
        catalog.init(app, Locale.getDefault(), VersionUtil.getAdjustedAppVersion(app));
        Asset party = catalog.getTemplateCategories().get(0).getTemplates().get(0);
        party.setThumbPath(file("party_tn.png"));
        party.setAssetPath(template);
        catalog.setCatalogState(AssetCatalogState.CURRENT.toInt());
        // Saved as the current catalog; saveCatalog must return non-null for the test to go on.
        assertNotNull(CloudAssetsDbHelper.getInstance().saveCatalog(catalog, true));

        PreviewActivity preview = openPreview(new ImageData(photo(1000, 3000), "2", 3.0, true, true));
        ShadowActivity.IntentForResult editor = next(preview);
        CustomPhotoEditorActivity e = Robolectric.buildActivity(CustomPhotoEditorActivity.class, editor.intent).setup().get();
        idle(2);
        // Main menu: add photo, Frames, Stickers, Text, Brush, Crop, Templates, Auto-fix.
        pick(e, 6);  // Templates: clear, party
        // Position 1 of the template list is the party template, after the clear item at 0.
        pick(e, 1);
        // Accepting the template leaves the main menu as the top panel again, so the next pick at
        // position 2 is Stickers.
        click(e.findViewById(R.id.acceptButton));
        pick(e, 2);  // Stickers: add sticker, shapes, ...
        pick(e, 0);  // add sticker
        // The add sticker item starts the scan screen for a result from the editor.
        assertEquals(ScanActivity.class.getName(), shadowOf(e).getNextStartedActivityForResult().intent.getComponent().getClassName());
        click(e.findViewById(R.id.cancelButton));

        // The final accept opens the print dialog; its positive button finishes the editor with
        // the result intent read below.
        click(e.findViewById(R.id.acceptButton));
        Finger.tap(ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton));
        // The result intent is turned back into the editor's settings list, from which the metrics
        // collect the embellishments used.
        SettingsList result = new EditorSDKResult(shadowOf(e).getResultIntent()).getSettingsList();
        String picks = new EmbellishmentsMetricsData(result).toMap().get("sprocket_embellishments");
        // The picks string is the failure message, so a failed check shows what was reported.
        assertTrue(picks, picks.contains("name:" + font + ", category:Text, source:Template"));
        assertTrue(picks, picks.contains("name:party_template, category:Template"));
        // The asset database's helper is a singleton, so the catalog would outlive this test.
        CloudAssetsDbHelper.getInstance().clear();
    }

    // A catalog whose download was interrupted is finished while the editor is open and becomes
    // current only when the editor closes; the next editor lists its sticker.
    @Test
    public void cloudStickersArriveAfterTheEditorCloses() throws Exception {
        // The catalog points at local files in place of download addresses; each file() call
        // writes a 60 x 60 PNG and returns its path.
        String catalogJson = "{\"version\":3,\"publish_epoch_time_utc\":1700000000,\"catalog_icon_url\":\"" + file("icon.png")
                + "\",\"sticker_categories\":[{\"id\":7,\"title\":\"Party\",\"position\":1,\"icon_url\":\"" + file("party.png")
                + "\",\"sticker_assets\":[{\"id\":1,\"position\":1,\"asset_image_file_name\":\"party_hat.png\","
                + "\"s3_urls\":{\"printable\":\"" + file("hat.png") + "\",\"android_thumb\":\"" + file("hat_tn.png") + "\"}}]}]}";
        // What the service keeps of a catalog whose image download was cut off.
        AssetCatalog catalog = new Gson().fromJson(catalogJson, AssetCatalog.class);
        catalog.init(app, Locale.getDefault(), VersionUtil.getAdjustedAppVersion(app));
        // Marked incomplete, so the download of its images is still to be finished.
        catalog.setCatalogState(AssetCatalogState.INCOMPLETE.toInt());
        assertNotNull(CloudAssetsDbHelper.getInstance().saveCatalog(catalog, true));

        List<String> events = new ArrayList<>();
        // Records the action of each "cloud_assets_downloading" broadcast sent through the local
        // broadcast manager; the first one shows work on the catalog has started.
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                events.add(intent.getAction());
            }
        }, new IntentFilter("cloud_assets_downloading"));
        Activity host = Robolectric.setupActivity(Activity.class);
        // The editor is built from editorIntent's intent, with no screen opened before it.
        ActivityController<CustomPhotoEditorActivity> editor = Robolectric.buildActivity(CustomPhotoEditorActivity.class, editorIntent(host)).setup();
        // Services started while the editor comes up are only recorded by Robolectric;
        // runStartedCommands hands them on so their work runs.
        runStartedCommands();
        waitFor(() -> !events.isEmpty());
        // The images are stored, but the catalog waits while the editor is open.
        waitFor(() -> CloudAssetsDbHelper.getInstance().getIncompleteCatalog().getIconPath() != null);
        assertNull(CloudAssetsDbHelper.getInstance().getCurrentCatalog());

        // After the editor is destroyed, any service commands started meanwhile are delivered, and
        // then the catalog must be current with version 3 from the JSON.
        editor.pause().stop().destroy();
        runStartedCommands();
        AssetCatalog current = CloudAssetsDbHelper.getInstance().getCurrentCatalog();
        assertNotNull(current);
        assertEquals(Integer.valueOf(3), current.getVersion());

        // A new editor intent must list the sticker under "party_hat", its file name without the
        // extension.
        SettingsList next = settingsOf(editorIntent(host));
        assertTrue(next.getConfig().getAssetMap(ImageStickerAsset.class).get("party_hat") != null);
    }

    // Three photos picked for a collage open in the three-photo layout; another layout can be chosen; the print preview prints it.
    @Test
    public void collageOfThreePhotos() throws Exception {
        // Uses the print jobs tests' printer setup with ErrorNone, as this test ends by printing
        // and waits for the PRINTED status.
        PrintJobsTest.phoneWithMockedPrinter(SprocketError.ErrorNone);
        Intent intent = new Intent(app, PreviewActivity.class);
        // These extras ask the preview for a collage of three photos.
        intent.putExtra("FROM_COLLAGE?", true);
        intent.putExtra("COLLAGE_NO_IMAGES?", 3);
        ArrayList<ImageData> photos = new ArrayList<>();
        photos.add(new ImageData(photo(1000, 3000), 1));
        photos.add(new ImageData(photo(1200, 800), 1));
        photos.add(new ImageData(photo(900, 900), 1));
        // The three photos, of three different shapes, go into the intent through the preview's
        // own helper.
        PreviewActivity.putImageDataExtra(intent, photos);
        StoreUtil.savePair("GALLERY_PERMISSION_MODAL", true, app);
        PreviewActivity preview = Robolectric.buildActivity(PreviewActivity.class, intent).setup().get();
        idle(5);

        // The collage fragment counts as ready once it has a view holding three visible
        // interactive image views.
        waitFor(() -> fragment(preview, CollageFragment.class) != null && shownImages(fragment(preview, CollageFragment.class).getView()) == 3);
        ViewGroup options = preview.findViewById(R.id.options_bar);
        // The options bar holds four layouts whose views use the collage layout resource ids as
        // their ids; the chosen one is fully opaque.
        assertEquals(4, options.getChildCount());
        assertEquals(1f, options.findViewById(R.layout.fragment_collage_preview_3).getAlpha(), 0f);

        Finger.tap(options.findViewById(R.layout.fragment_collage_preview_3_opt_2));
        idle(2);
        assertEquals(1f, options.findViewById(R.layout.fragment_collage_preview_3_opt_2).getAlpha(), 0f);
        // Choosing the second option makes it opaque and dims the first to 0.4.
        assertEquals(0.4f, options.findViewById(R.layout.fragment_collage_preview_3).getAlpha(), 0.01f);
        // The layout change rebuilds the collage, so the three images are waited for again.
        waitFor(() -> fragment(preview, CollageFragment.class) != null && shownImages(fragment(preview, CollageFragment.class).getView()) == 3);

        // Next takes the collage on to the print preview, which lays the same photos out as a collage.
        Finger.tap(preview.findViewById(R.id.preview_next));
        // The preview starts the print preview from the application, and that intent is built into
        // the print screen.
        PreviewPrintActivity print = Robolectric.buildActivity(PreviewPrintActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        idle(3);
        waitFor(() -> fragment(print, CollageFragment.class) != null && shownImages(fragment(print, CollageFragment.class).getView()) == 3);
        Finger.tap(print.findViewById(R.id.preview_img_print));
        // The condition never holds, so runUntil runs its whole 3000 span before the queue starts
        // are delivered.
        PrintJobsTest.runUntil(3000, () -> false);
        PrintJobsTest.deliverQueueStarts();
        // Runs for up to 10000 until the first queue item is PRINTED; the checks after it then
        // show the item was queued as a collage.
        PrintJobsTest.runUntil(10000, () -> !PrintJobsTest.queue().isEmpty() && PrintJobsTest.queue().get(0).getItemStatusEnum() == QueueItem.ItemStatusEnum.PRINTED);
        assertEquals(QueueItem.QueueItemType.COLLAGE, PrintJobsTest.queue().get(0).getQueueItemType());
        assertEquals(QueueItem.ItemStatusEnum.PRINTED, PrintJobsTest.queue().get(0).getItemStatusEnum());
    }

    // Copies go up one at a time; choosing four tiles tiles the photo and puts copies back to one.
    @Test
    public void copiesAndTiles() throws Exception {
        PreviewActivity preview = openPreview(new ImageData(photo(1000, 3000), "2", 3.0, true, true));
        Finger.tap(preview.findViewById(R.id.add_copies));
        Finger.tap(preview.findViewById(R.id.add_copies));
        // Each tap adds one copy, from 1 to 3, and the count is shown with two digits.
        assertEquals("03", text(preview.findViewById(R.id.num_copies)));

        ViewPager options = preview.findViewById(R.id.preview_options_source_pager);
        // Page 1 of the options pager holds the tile choices; a second of idling lets the page
        // settle before the tap.
        options.setCurrentItem(1);
        idle(1);
        Finger.tap(preview.findViewById(R.id.tiles_four));
        // The tile mode is read from the default preview fragment that has a view.
        assertEquals(PreviewFragment.TileMode.FOUR, fragment(preview, DefaultPreviewFragment.class).getTileMode());

        options.setCurrentItem(0);
        idle(1);
        // Back on page 0 the copies read one again and can't be raised while four tiles are
        // chosen.
        assertEquals("01", text(preview.findViewById(R.id.num_copies)));
        assertFalse(preview.findViewById(R.id.add_copies).isEnabled());
    }

    // Both stickers of the sheet must hold a photo before the sheet goes to the preview.
    @Test
    public void preCutStickerSheet() throws Exception {
        ArrayList<ImageData> photos = new ArrayList<>();
        photos.add(new ImageData(photo(1000, 3000), 1));
        photos.add(new ImageData(photo(1200, 800), 1));
        Intent intent = new Intent(app, PreCutStickerSelectionActivity.class);
        PreviewActivity.putImageDataExtra(intent, photos);
        PreCutStickerSelectionActivity sheet = Robolectric.buildActivity(PreCutStickerSelectionActivity.class, intent).setup().get();
        idle(3);

        // Tapping the bottom sticker selects it, so its delete button empties it and the sheet
        // holds only one photo.
        Finger.tap(sheet.findViewById(R.id.interactive_bottom_image_view));
        Finger.tap(sheet.findViewById(R.id.bottom_sticker_delete));
        Finger.tap(sheet.findViewById(R.id.action_next));
        assertEquals(app.getString(R.string.empty_second_canvas_msg), text(ShadowDialog.getLatestDialog().findViewById(R.id.tv_detail)));
        // The empty second sticker stops Next with a message and starts nothing.
        assertNull(shadowOf(sheet).getNextStartedActivityForResult());

        // Puts the second photo back into sticker 1, the bottom one, and gives the sheet two
        // seconds to show it.
        sheet.onPhotoSelected(1, photos.get(1));
        idle(2);
        Finger.tap(sheet.findViewById(R.id.action_next));
        // The preview is started for a result, with the precut flag set.
        Intent preview = shadowOf(sheet).getNextStartedActivityForResult().intent;
        assertEquals(PreviewActivity.class.getName(), preview.getComponent().getClassName());
        assertTrue(preview.getBooleanExtra(PreCutStickerActivity.IS_FROM_PRECUT_FLOW, false));
        View topSticker = sheet.findViewById(R.id.card_top_sticker);
        Bitmap sheetImage = decode(Uri.parse(PreviewUtil.getImageDataFromIntent(preview).getImageUri()));
        // The sheet image sent on is as wide as the top sticker's card.
        assertEquals(topSticker.getWidth(), sheetImage.getWidth());

        // The preview lays both stickers out on the sheet, captures it and reopens with the sheet, whose Next edits it.
        PreviewActivity stickers = Robolectric.buildActivity(PreviewActivity.class, preview).setup().get();
        idle(2);
        View sheetView = fragment(stickers, DefaultPreviewFragment.class).getView().findViewById(R.id.preview_stickers_parent_view);
        // On start the preview captures the sheet and starts itself again with the reload flag and
        // the captured image, whose height must equal the sheet view's.
        Intent reload = shadowOf(stickers).getNextStartedActivity();
        assertTrue(reload.getBooleanExtra(PreCutStickerActivity.IS_FROM_PRECUT_RELOAD_FLOW, false));
        Bitmap filled = decode(Uri.parse(PreviewUtil.getImageDataFromIntent(reload).getImageUri()));
        assertEquals(sheetView.getHeight(), filled.getHeight());
        PreviewActivity sheetPreview = Robolectric.buildActivity(PreviewActivity.class, reload).setup().get();
        idle(5);
        // Clears the application's record of started activities before Next, so only the editor's
        // start is left to find.
        shadowOf(app).clearNextStartedActivities();
        Bitmap edited = decode(settingsOf(next(sheetPreview).intent).getSettingsModel(LoadSettings.class).getSource());
        // The editor's source keeps the filled sheet's shape: their width-to-height ratios agree
        // within 0.01.
        assertEquals((float) filled.getWidth() / filled.getHeight(), (float) edited.getWidth() / edited.getHeight(), 0.01f);
    }

    // The frames tab of a video shows its key frames; sliding to the last one makes that frame the photo to print.
    @Test
    @Config(shadows = EditingJobsTest.KeyFrameExtractor.class)
    public void stillFrameFromVideo() throws Exception {
        // An empty file is enough here: the shadows below answer for this URI with the metadata,
        // frames and track given to them.
        File clip = new File(app.getCacheDir(), "clip.mp4");
        assertTrue(clip.createNewFile());
        String video = Uri.fromFile(clip).toString();
        // The shadows key their data by this data source, made from the same URI the preview is
        // given.
        DataSource source = DataSource.toDataSource(app, Uri.parse(video));
        // The clip is 3000 ms long and 640 x 480.
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_DURATION, "3000");
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "640");
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "480");
        int[] colors = {Color.RED, Color.GREEN, Color.BLUE};
        for (int i = 0; i < colors.length; i++) {
            Bitmap frame = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
            frame.eraseColor(colors[i]);
            // Each frame is stored 1000 µs after its key frame: at 1_000, 1_001_000 and 2_001_000
            // µs, red, green and blue.
            ShadowMediaMetadataRetriever.addFrame(source, KeyFrameExtractor.KEY_FRAMES_US[i] + 1000, frame);
        }
        // One video track in avc format, so the extractor has a track to select.
        ShadowMediaExtractor.addTrack(source, MediaFormat.createVideoFormat("video/avc", 640, 480), new byte[16]);
        // A duration of 3000 and a preparation delay of 0.
        ShadowMediaPlayer.addMediaInfo(source, new ShadowMediaPlayer.MediaInfo(3000, 0));

        StoreUtil.savePair("GALLERY_PERMISSION_MODAL", true, app);
        Intent intent = PreviewUtil.buildPreviewIntent(Robolectric.setupActivity(Activity.class), ImageData.createVideoImageData(video, 1));
        PreviewActivity preview = Robolectric.buildActivity(PreviewActivity.class, intent).setup().get();
        idle(2);
        ((ViewPager) preview.findViewById(R.id.preview_options_source_pager)).setCurrentItem(0);
        // The pager is on page 0, the frames tab; the preview's image data is read once and then
        // polled, as the app writes the chosen frame's file into it.
        ImageData still = preview.presenter.getCurrentPreviewImage().getImageData();
        waitFor(() -> still.getImageUri() != null);
        // Before any slide the still is the first frame, red.
        assertEquals(Color.RED, centre(decode(Uri.parse(still.getImageUri()))));
        // The shown frame's check answers to the preview, which opens its frames banner.
        waitFor(() -> fragment(preview, PreviewBannerFragment.class) != null);

        View strip = preview.findViewById(R.id.frame_recycler_view);
        int[] at = new int[2];
        strip.getLocationOnScreen(at);
        // A point 2 pixels inside the strip's right edge, halfway down, so the tap lands on its
        // last frame.
        float x = at[0] + strip.getWidth() - 2, y = at[1] + strip.getHeight() / 2f;
        String first = still.getImageUri();
        // A down and an up at the same point, 10 ms apart, make a tap.
        strip.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        strip.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
        waitFor(() -> !first.equals(still.getImageUri()));
        // 2001 equals the blue frame's time, 2_001_000 µs, counted in milliseconds.
        assertEquals(2001, still.getVideoOffset());
        assertEquals(Color.BLUE, centre(decode(Uri.parse(still.getImageUri()))));
    }

    /** The video's key frames, as the device's media extractor reports them (Robolectric has none). */
    @Implements(MediaExtractor.class)
    public static class KeyFrameExtractor extends ShadowMediaExtractor {
        /**
         * Key frames at 0, 1 and 2 seconds, in microseconds.
         */
        static final long[] KEY_FRAMES_US = {0, 1_000_000, 2_000_000};
        /**
         * Index of the current sample in KEY_FRAMES_US; it starts at 0 for each shadow instance.
         */
        private int next;

        @Implementation
        protected long getSampleTime() {
            // -1 once past the last key frame, the value MediaExtractor gives when no sample is
            // left.
            return next < KEY_FRAMES_US.length ? KEY_FRAMES_US[next] : -1;
        }

        @Implementation
        protected int getSampleFlags() {
            // Every sample is a sync sample, so each reported time is a key frame.
            return MediaExtractor.SAMPLE_FLAG_SYNC;
        }

        @Implementation
        protected void seekTo(long timeUs, int mode) {
            // Lands on the first key frame at or after timeUs, whatever the mode:
            // seekTo(1_500_000) gives next 2 and a sample time of 2_000_000; a time past 2_000_000
            // gives -1.
            next = 0;
            while (next < KEY_FRAMES_US.length && KEY_FRAMES_US[next] < timeUs) next++;
        }
    }

    /**
     * Opens the canvas adjust screen on the photo URI and returns once the photo is shown and five
     * seconds of its timed steps have run.
     */
    private CanvasAdjustWithPhotoActivity openCanvasAdjust(String photo) throws Exception {
        Intent intent = PreviewUtil.buildPreviewForCanvasAdjustIntent(Robolectric.setupActivity(Activity.class), new ImageData(photo, "1"));
        CanvasAdjustWithPhotoActivity canvas = Robolectric.buildActivity(CanvasAdjustWithPhotoActivity.class, intent).setup().get();
        // The photo loads (on loader threads, in real time) before the screen's timed steps run.
        waitFor(() -> text(canvas.findViewById(R.id.tv_best_fit_ratio)).length() > 0);
        // interactiveImageView is a static field of the screen's class, so it is read from the
        // class, not the instance.
        waitFor(() -> CanvasAdjustWithPhotoActivity.interactiveImageView.getDrawable() != null);
        idle(5);
        return canvas;
    }

    /**
     * Opens the preview on the image and returns once its default fragment shows a drawable and
     * five seconds of timed steps have run.
     */
    private PreviewActivity openPreview(ImageData image) throws Exception {
        StoreUtil.savePair("GALLERY_PERMISSION_MODAL", true, app);
        Intent intent = PreviewUtil.buildPreviewIntent(Robolectric.setupActivity(Activity.class), image);
        PreviewActivity preview = Robolectric.buildActivity(PreviewActivity.class, intent).setup().get();
        waitFor(() -> fragment(preview, DefaultPreviewFragment.class) != null
                && fragment(preview, DefaultPreviewFragment.class).getInteractiveImageView().getDrawable() != null);
        idle(5);
        return preview;
    }

    /** Taps Next and waits for the editor settings, which are made off the main thread. */
    private ShadowActivity.IntentForResult next(Activity screen) throws Exception {
        Finger.tap(screen.findViewById(R.id.preview_next));
        // peek leaves the request in place until the condition holds; get then takes it off the
        // screen's list.
        waitFor(() -> shadowOf(screen).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult editor = shadowOf(screen).getNextStartedActivityForResult();
        // Clears the application's started activities, so later checks on it see only what starts
        // after the editor.
        shadowOf(app).clearNextStartedActivities();
        return editor;
    }

    /** Taps the item at that position of the list in the editor's panel on top. */
    private static void pick(CustomPhotoEditorActivity editor, int position) {
        // A second of idling first lets the panel opened by the previous click appear.
        idle(1);
        ViewGroup panels = editor.getPanelContainer();
        // The last child of the panel container is the panel on top.
        RecyclerView list = panels.getChildAt(panels.getChildCount() - 1).findViewById(R.id.optionList);
        // Scrolling binds the item, since findViewHolderForAdapterPosition returns null for a
        // position that isn't laid out; the idle then lays it out.
        list.scrollToPosition(position);
        idle(1);
        click(list.findViewHolderForAdapterPosition(position).itemView);
    }

    private Intent editorIntent(Activity host) throws Exception {
        // A 300 x 600 photo is decoded and passed to PhotoEditorManager with null as its third
        // argument.
        Bitmap image = decode(Uri.parse(photo(300, 600)));
        return new CustomPhotoEditorBuilder(host).setSettingsList(new PhotoEditorManager().getSettingsList(host, image, null)).getIntentData();
    }

    private static SettingsList settingsOf(Intent editorIntent) {
        // The settings list is read from the extra under this key; the result is null if the
        // intent doesn't carry it.
        return editorIntent.getParcelableExtra("ly.img.android.SETTINGS_LIST");
    }

    /** Hands each command sent to the app's services to them, as Android does. */
    private void runStartedCommands() {
        // Takes started services one by one until none are left, so commands started while
        // delivering are taken in the same loop.
        for (Intent started = shadowOf(app).getNextStartedService(); started != null; started = shadowOf(app).getNextStartedService()) {
            // Only services whose class name starts with the app's package prefix are delivered;
            // the others are dropped.
            if (started.getComponent().getClassName().startsWith("com.hp.")) AndroidHost.deliverStart(started);
        }
        idle(1);
    }

    private Intent lastBroadcast(String action) {
        // Keeps the last matching broadcast, or null if none was sent.
        Intent found = null;
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            if (action.equals(intent.getAction())) found = intent;
        }
        return found;
    }

    private static <T extends Fragment> T fragment(androidx.fragment.app.FragmentActivity activity, Class<T> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            // Only fragments that already have a view count, so callers can poll until the
            // fragment is shown; the first match in the manager's list is returned.
            if (type.isInstance(f) && f.getView() != null) return type.cast(f);
        }
        return null;
    }

    private static int shownImages(View view) {
        // A visible interactive image view counts 1 and a hidden one 0, and its own children are
        // not searched; the parents' visibility is not checked.
        if (view instanceof InteractiveImageView) return view.getVisibility() == View.VISIBLE ? 1 : 0;
        int count = 0;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) count += shownImages(((ViewGroup) view).getChildAt(i));
        }
        return count;
    }

    private static String text(View view) {
        // A TextView gives its text; a group gives its descendants' texts joined in child order;
        // any other view gives "".
        if (view instanceof TextView) return ((TextView) view).getText().toString();
        StringBuilder text = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) text.append(text(((ViewGroup) view).getChildAt(i)));
        }
        return text.toString();
    }

    /** Clicks, then lets the main looper run (which also re-arms the click debounce of bound views). */
    private static void click(View view) {
        view.performClick();
        // idle(0) runs the main looper's pending tasks and skips the timed loop.
        idle(0);
    }

    /**
     * Lets the app's clock run for that long, in steps that leave the image loader threads real time, as on a
     * device where a photo loads well within the screen's timed steps.
     */
    private static void idle(int seconds) {
        // Pending main looper tasks run first; then each step sleeps 5 ms of real time and moves
        // the clock 25 ms, 40 steps to a second: idle(4) is 160 steps, 4 s of app time and at
        // least 0.8 s real.
        shadowOf(Looper.getMainLooper()).idle();
        for (int step = 0; step < seconds * 40; step++) {
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                // An interrupt fails the test instead of being swallowed.
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
        }
    }

    /** Waits for work on other threads, with the app's clock running along at about real speed. */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // At most 200 polls, each 25 ms real and 25 ms of app clock, about 5 s in all; the
        // condition is checked again at the end, so a timeout fails with an assertion.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
        }
        assertTrue(condition.getAsBoolean());
    }

    /** The photos are one colour; JPEG keeps it within a few steps. */
    private static void assertPhotoColor(int pixel) {
        // The photo colour is rgb(200, 60, 40), and each channel may be off by 8.
        assertEquals(200, Color.red(pixel), 8);
        assertEquals(60, Color.green(pixel), 8);
        assertEquals(40, Color.blue(pixel), 8);
    }

    private static int centre(Bitmap bitmap) {
        // Integer halves: a 640 x 480 bitmap gives pixel (320, 240).
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    private static Bitmap decode(Uri uri) throws Exception {
        // Only the URI's path is used, so it must be a file URI; BitmapFactory.decodeStream
        // returns null for data it can't decode.
        try (FileInputStream in = new FileInputStream(uri.getPath())) {
            return BitmapFactory.decodeStream(in);
        }
    }

    /** A local image the catalog points at instead of a CDN address. */
    private String file(String name) throws Exception {
        // A blank 60 x 60 PNG in the files dir, overwriting any file of that name; the absolute
        // path is returned, not a URI.
        File file = new File(app.getFilesDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getAbsolutePath();
    }

    private String text(String name, String content) throws Exception {
        File file = new File(app.getFilesDir(), name);
        // Overwrites any file of that name with the content in UTF-8 and returns its absolute
        // path; callers wrap it in a URI when they need one.
        Files.write(file.toPath(), content.getBytes(StandardCharsets.UTF_8));
        return file.getAbsolutePath();
    }

    /**
     * A single-colour JPEG at quality 90 in the cache dir, named by its size, so photo(1000, 3000)
     * is photo1000x3000.jpg and the same size reuses the same file; a file URI string is returned.
     */
    private String photo(int width, int height) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(200, 60, 40));
        File file = new File(app.getCacheDir(), "photo" + width + "x" + height + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return Uri.fromFile(file).toString();
    }
}
