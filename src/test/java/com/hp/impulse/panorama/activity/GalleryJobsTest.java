package com.hp.impulse.panorama.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentUris;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.FacebookActivity;
import com.google.android.gms.auth.api.signin.internal.SignInHubActivity;
import com.hp.impulse.panorama.AndroidHost;
import com.hp.impulse.panorama.Finger;
import com.hp.impulse.panorama.ApplicationController;
import com.hp.impulse.panorama.PhoneMedia;
import com.hp.impulse.panorama.R;
import com.hp.impulse.panorama.controller.FeaturesController;
import com.hp.impulse.panorama.fragment.CustomDialogFragment;
import com.hp.impulse.panorama.fragment.PhotoGridAdapter;
import com.hp.impulse.panorama.imagesource.AlbumHeader;
import com.hp.impulse.panorama.imagesource.ImageData;
import com.hp.impulse.panorama.imagesource.ImageSource;
import com.hp.impulse.panorama.imagesource.ImageSourceFactory;
import com.hp.impulse.panorama.imagesource.Instagram;
import com.hp.impulse.panorama.imagesource.QzoneImageSource;
import com.hp.impulse.panorama.imagesource.Request;
import com.hp.impulse.panorama.imagesource.User;
import com.hp.impulse.panorama.imagesource.instagram.InstagramData;
import com.hp.impulse.panorama.util.PreviewUtil;
import com.hp.impulse.panorama.util.StoreUtil;
import com.hp.impulse.panorama.view.CustomPhotoEditorActivity;
import com.hp.impulse.panorama.view.HPPrefixedEditText;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

/**
 * Gallery jobs: browsing the phone's photos from Home's Explore, picking one or several, the social sources' sign-in
 * screens (the networks themselves are not here; their parsers are in ImageSourceRulesTest), Qzone in China mode
 * and signing out, recommended photos, and photos shared from other apps.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class GalleryJobsTest {

    @Rule public TemporaryFolder dcim = new TemporaryFolder();
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = AndroidHost.install();
        PhoneMedia.install();
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        // The phone is online: the system keeps the connectivity state as a sticky broadcast, which
        // receivers registered for it get at once.
        app.sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @After
    public void tearDown() {
        // Lets the clicks' pending work run (ButterKnife re-enables clicks with a posted task).
        shadowOf(Looper.getMainLooper()).idle();
        // The next test's process starts without a signed-in Instagram held in memory.
        ImageSourceFactory.instagram = null;
    }

    /** Runs the main looper while the app's background loaders finish. */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
    }

    /** Three phone photos; the gallery lists them newest first: Trips/c.jpg, Camera/b.jpg, Camera/a.jpg. */
    private Uri[] addPhonePhotos() throws Exception {
        long now = System.currentTimeMillis() / 1000;
        return new Uri[]{
                PhoneMedia.addPhoto(app, dcim.getRoot(), "Camera", "a.jpg", now - 100, null),
                PhoneMedia.addPhoto(app, dcim.getRoot(), "Camera", "b.jpg", now - 50, null),
                PhoneMedia.addPhoto(app, dcim.getRoot(), "Trips", "c.jpg", now - 10, null)};
    }

    /** Home's Explore tile opens the gallery, as the user reaches it. */
    private GalleryActivity openGalleryFromHome() throws Exception {
        StoreUtil.savePair("connectpopup", true, app);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        Finger.tap(home.findViewById(R.id.explore_layout));
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(GalleryActivity.class.getName(), next.getComponent().getClassName());
        GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class, next).setup().get();
        settle();
        return gallery;
    }

    private static RecyclerView photoGrid(View view) {
        if (view instanceof RecyclerView && ((RecyclerView) view).getAdapter() instanceof PhotoGridAdapter
                && view.isShown()) return (RecyclerView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                RecyclerView found = photoGrid(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    private static View cell(GalleryActivity gallery, int position) {
        return photoGrid(gallery.getWindow().getDecorView()).findViewHolderForAdapterPosition(position).itemView;
    }

    private String path(String bucket, String name) {
        return "file://" + new File(new File(dcim.getRoot(), bucket), name).getAbsolutePath();
    }

    /** Taps the row or tab that holds this view, as a finger on it would. */
    private static void tap(View view) throws InterruptedException {
        while (!view.hasOnClickListeners()) view = (View) view.getParent();
        view.performClick();
        settle();
    }

    @Test
    public void browsePhoneAlbumsAndPickOnePhoto() throws Exception {
        Uri[] photos = addPhonePhotos();
        GalleryActivity gallery = openGalleryFromHome();
        assertEquals("All Photos", ((TextView) gallery.findViewById(R.id.tv_album)).getText().toString());
        assertEquals(3, photoGrid(gallery.getWindow().getDecorView()).getAdapter().getItemCount());

        // The album title opens the phone's albums; the user picks "Camera".
        assertTrue(gallery.findViewById(R.id.ll_album_container).isEnabled());
        tap(gallery.findViewById(R.id.ll_album_container));
        assertNotNull(find(gallery.getWindow().getDecorView(), "Trips"));
        tap(find(gallery.getWindow().getDecorView(), "Camera"));
        assertEquals("Camera", ((TextView) gallery.findViewById(R.id.tv_album)).getText().toString());
        assertEquals(2, photoGrid(gallery.getWindow().getDecorView()).getAdapter().getItemCount());

        // Its older photo, a.jpg, opens for adjusting on the canvas.
        cell(gallery, 1).performClick();
        settle();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(CanvasAdjustWithPhotoActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(String.valueOf(ContentUris.parseId(photos[0])), PreviewUtil.getImageDataFromIntent(next).id);
    }

    /** Back on the gallery closes it; each of its pages lets go of it. */
    @Test
    public void leaveTheGallery() throws Exception {
        StoreUtil.savePair("connectpopup", true, app);
        var screen = Robolectric.buildActivity(GalleryActivity.class).setup();
        settle();
        screen.get().onBackPressed();
        assertTrue(screen.get().isFinishing());
        screen.pause().stop().destroy();
        for (Fragment page : screen.get().getSupportFragmentManager().getFragments()) assertNull(page.toString(), page.getHost());
    }

    /** Select mode, then the photos at these grid positions, in this order. */
    private static void select(GalleryActivity gallery, int... cells) throws InterruptedException {
        gallery.findViewById(R.id.action_select_images).performClick();
        settle();
        for (int position : cells) {
            cell(gallery, position).performClick();
            settle();
        }
    }

    /** The photos a started screen was given. */
    private static ArrayList<ImageData> photosOf(Intent intent) {
        return intent.getBundleExtra("IMAGES").getParcelableArrayList("IMAGES");
    }

    /** The Preview tile warns while nothing is selected; it and the round count button open the preview with the photos in the order picked; its Next edits. */
    @Test
    public void selectSeveralPhotosAndPreviewThem() throws Exception {
        addPhonePhotos();
        GalleryActivity gallery = openGalleryFromHome();
        gallery.findViewById(R.id.ll_preview_photo).performClick();
        settle();
        assertEquals(app.getString(R.string.no_photo_selected_warning_message), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());

        assertFalse(gallery.findViewById(R.id.action_button_multiple_selected_photos).isShown());
        select(gallery, 2, 0);
        Intent next = null;
        for (int button : new int[]{R.id.action_button_multiple_selected_photos, R.id.ll_preview_photo}) {
            assertTrue(gallery.findViewById(button).isShown());
            gallery.findViewById(button).performClick();
            settle();
            next = shadowOf(app).getNextStartedActivity();
            assertEquals(PreviewActivity.class.getName(), next.getComponent().getClassName());
            ArrayList<ImageData> photos = photosOf(next);
            assertEquals(2, photos.size());
            assertEquals(path("Camera", "a.jpg"), photos.get(0).getImageUri());
            assertEquals(path("Trips", "c.jpg"), photos.get(1).getImageUri());
        }

        // "Clear" leaves select mode: the selection and its count button go.
        Finger.tap(gallery.findViewById(R.id.action_select_images));
        settle();
        assertEquals(0, gallery.getSizeSelectedPhotos());
        assertFalse(gallery.findViewById(R.id.action_button_multiple_selected_photos).isShown());

        StoreUtil.savePair("GALLERY_PERMISSION_MODAL", true, app);
        PreviewActivity preview = Robolectric.buildActivity(PreviewActivity.class, next).setup().get();
        settle();
        shadowOf(app).clearNextStartedActivities();
        Finger.tap(preview.findViewById(R.id.preview_next));
        for (int i = 0; i < 20 && shadowOf(preview).peekNextStartedActivityForResult() == null; i++) settle();
        assertEquals(CustomPhotoEditorActivity.class.getName(),
                shadowOf(preview).getNextStartedActivityForResult().intent.getComponent().getClassName());
        ApplicationController.setPhotoEditorRunning(false); // as the editor leaves it when it closes
    }

    /** From the gallery: the Collage and Pre-cut tiles take the selection; Pre-cut without one opens the sheet. */
    @Test
    public void collageAndPreCutTilesTakeTheSelection() throws Exception {
        addPhonePhotos();
        GalleryActivity gallery = openGalleryFromHome();
        select(gallery, 2, 1, 0);
        gallery.findViewById(R.id.ll_tap_collage).performClick();
        settle();
        Intent collage = shadowOf(app).getNextStartedActivity();
        assertEquals(PreviewActivity.class.getName(), collage.getComponent().getClassName());
        assertTrue(collage.getBooleanExtra("FROM_COLLAGE?", false));
        assertEquals(3, photosOf(collage).size());

        gallery.findViewById(R.id.ll_tap_pre_cut_stickers).performClick();
        settle();
        Intent stickers = shadowOf(app).getNextStartedActivity();
        assertEquals(PreCutStickerSelectionActivity.class.getName(), stickers.getComponent().getClassName());
        assertEquals(3, photosOf(stickers).size());

        gallery.onBackPressed();
        gallery.findViewById(R.id.ll_tap_pre_cut_stickers).performClick();
        assertEquals(PreCutStickerActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    /** Taps the source tab with this title, as the user switches sources. */
    private static void openTab(GalleryActivity gallery, String title) throws InterruptedException {
        tap(find(gallery.findViewById(R.id.social_networks_bar), title));
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText()) && view.isShown()) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The dialog fragment shown on the gallery, by the tag CustomDialogFragment uses. */
    private static CustomDialogFragment dialog(GalleryActivity gallery) {
        return (CustomDialogFragment) gallery.getSupportFragmentManager().findFragmentByTag(CustomDialogFragment.DIALOG_TAG);
    }

    /** Up to the sign-in request (Instagram's server is not here). */
    @Test
    public void signInToInstagram() throws Exception {
        GalleryActivity gallery = openGalleryFromHome();
        openTab(gallery, "Instagram");
        find(gallery.getWindow().getDecorView(), "Sign In").performClick();
        settle();

        // The sign-in screen the app starts loads Instagram's authorize page for the app's client and redirect.
        Intent login = shadowOf(app).getNextStartedActivity();
        assertEquals(OAuthLoginActivity.class.getName(), login.getComponent().getClassName());
        OAuthLoginActivity oauth = Robolectric.buildActivity(OAuthLoginActivity.class, login).setup().get();
        settle();
        WebView web = oauth.findViewById(R.id.login_web_view);
        Uri authorize = Uri.parse(shadowOf(web).getLastLoadedUrl());
        assertEquals("api.instagram.com", authorize.getHost());
        assertEquals("/oauth/authorize", authorize.getPath());
        assertEquals(app.getString(R.string.instagram_client_id), authorize.getQueryParameter("client_id"));
        assertEquals("code", authorize.getQueryParameter("response_type"));
        String redirect = authorize.getQueryParameter("redirect_uri");

        // The user declines: Instagram redirects back with an error, the screen returns "cancelled".
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, redirect + "?error=access_denied&error_description=denied");
        settle();
        assertTrue(oauth.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(oauth).getResultCode());
        shadowOf(gallery).receiveResult(login, Activity.RESULT_CANCELED, shadowOf(oauth).getResultIntent());
        settle();
        assertFalse(ImageSourceFactory.getImageSource(app, 2).isLoggedIn());
        assertNull(gallery.getSupportFragmentManager().findFragmentByTag("login_fragment"));
    }

    /** Up to the Facebook SDK's sign-in screen. */
    @Test
    public void signInToFacebook() throws Exception {
        GalleryActivity gallery = openGalleryFromHome();
        openTab(gallery, "Facebook");
        find(gallery.getWindow().getDecorView(), "Sign In").performClick();
        settle();

        // The Facebook SDK's sign-in screen opens, asked for the photo permissions.
        Intent login = shadowOf(app).getNextStartedActivity();
        assertEquals(FacebookActivity.class.getName(), login.getComponent().getClassName());
        Object request = login.getBundleExtra("com.facebook.LoginFragment:Request").getParcelable("request");
        Method permissions = request.getClass().getDeclaredMethod("getPermissions");
        permissions.setAccessible(true);
        assertEquals(new HashSet<>(Arrays.asList("public_profile", "user_photos", "user_videos")), permissions.invoke(request));

        // The user backs out of it: the source stays signed out and the login fragment is gone.
        shadowOf(gallery).receiveResult(login, Activity.RESULT_CANCELED, null);
        settle();
        assertFalse(ImageSourceFactory.getImageSource(app, 4).isLoggedIn());
        assertNull(gallery.getSupportFragmentManager().findFragmentByTag("login_fragment"));
    }

    /** With Instagram signed in and its album open, the tag button opens the tag field; a typed tag and Done search the album for it. */
    @Test
    public void searchAnAlbumByTag() throws Exception {
        var instagram = new Instagram(app, ImageSourceFactory.INSTAGRAM) {
            final List<String> searched = new ArrayList<>();

            @Override
            protected Request<InstagramData> getData() { // the account as Instagram's server (not here) answers it
                Request<InstagramData> account = new Request<>();
                account.set(new InstagramData(new User("ana", "ana", null, "17"), 5));
                return account;
            }

            @Override
            public Request<Album> searchTag(String tag, AlbumHeader album) {
                searched.add(tag + " in " + album.name);
                return new Request<>();
            }
        };
        ImageSourceFactory.instagram = new WeakReference<>(instagram);
        instagram.setToken("token");
        GalleryActivity gallery = openGalleryFromHome();
        openTab(gallery, "Instagram");
        gallery.findViewById(R.id.iv_positive_action).performClick();
        settle();

        HPPrefixedEditText field = gallery.findViewById(R.id.tag_to_search);
        assertTrue(field.isShown());
        field.requestFocus();
        field.setText("beach");
        field.onEditorAction(EditorInfo.IME_ACTION_DONE);
        settle();
        assertEquals(Collections.singletonList("beach in My Photos"), instagram.searched);
    }

    /** Up to Google Sign-In's screen. */
    @Test
    public void signInToGooglePhotos() throws Exception {
        GalleryActivity gallery = openGalleryFromHome();
        openTab(gallery, "Google");
        find(gallery.getWindow().getDecorView(), "Sign In").performClick();
        settle();

        // Google Sign-In's screen opens with the app's sign-in configuration.
        Intent login = shadowOf(app).getNextStartedActivity();
        assertEquals("com.google.android.gms.auth.GOOGLE_SIGN_IN", login.getAction());
        assertEquals(SignInHubActivity.class.getName(), login.getComponent().getClassName());

        // The user backs out of it: the source stays signed out and the login fragment is gone.
        shadowOf(gallery).receiveResult(login, Activity.RESULT_CANCELED, new Intent());
        settle();
        assertFalse(ImageSourceFactory.getImageSource(app, 3).isLoggedIn());
        assertNull(gallery.getSupportFragmentManager().findFragmentByTag("login_fragment"));
        assertNotNull(find(gallery.getWindow().getDecorView(), "Sign In"));
    }

    /** China mode lists Photos and Qzone only; the Tencent stand-in signs in on the device. */
    @Test
    public void signInToQzoneInChinaModeAndSignOut() throws Exception {
        FeaturesController.get().setFeatureBoolean(app, FeaturesController.Features.FORCE_CHINA, true);
        GalleryActivity gallery = openGalleryFromHome();
        openTab(gallery, "Qzone");
        assertNull(find(gallery.findViewById(R.id.social_networks_bar), "Instagram"));
        find(gallery.getWindow().getDecorView(), "Sign In").performClick();
        settle();

        ImageSource qzone = ImageSourceFactory.getImageSource(app, 6);
        assertTrue(qzone.isLoggedIn());
        assertTrue(StoreUtil.hasKey(QzoneImageSource.OPEN_ID, app));
        assertNull(find(gallery.getWindow().getDecorView(), "Sign In"));

        // The sign-out button asks first, then signs the source out.
        gallery.findViewById(R.id.iv_negative_action).performClick();
        settle();
        dialog(gallery).mPositive.performClick();
        settle();
        assertFalse(qzone.isLoggedIn());
        assertFalse(StoreUtil.hasKey(QzoneImageSource.OPEN_ID, app));
        assertNotNull(find(gallery.getWindow().getDecorView(), "Sign In"));
    }

    private static final double[] PARIS = {48.8584, 2.2945};

    /** The photos shown in the recommendations strip of the open gallery. */
    private static List<String> recommended(GalleryActivity gallery) {
        RecyclerView strip = gallery.getWindow().getDecorView().findViewById(R.id.recommended_item_list_view);
        List<String> uris = new ArrayList<>();
        if (!strip.isShown()) return uris;
        for (int i = 0; i < strip.getAdapter().getItemCount(); i++) {
            uris.add(((PhotoGridAdapter.ViewHolder) strip.findViewHolderForAdapterPosition(i)).getImageData().getImageUri());
        }
        Collections.sort(uris);
        return uris;
    }

    /** The service's other rules are in ImageSourceRulesTest. */
    @Test
    public void seeRecommendedPhotos() throws Exception {
        long now = System.currentTimeMillis() / 1000, day = 24 * 3600;
        // Ten photos (the minimum): three of the last days with a GPS position, one with a position but a
        // month old, six recent ones without position.
        for (int i = 1; i <= 3; i++) PhoneMedia.addPhoto(app, dcim.getRoot(), "Trips", "r" + i + ".jpg", now - i * day, PARIS);
        PhoneMedia.addPhoto(app, dcim.getRoot(), "Trips", "old.jpg", now - 30 * day, PARIS);
        for (int i = 1; i <= 6; i++) PhoneMedia.addPhoto(app, dcim.getRoot(), "Camera", "n" + i + ".jpg", now - i * 3600, null);

        GalleryActivity gallery = openGalleryFromHome();
        assertEquals(Arrays.asList(path("Trips", "r1.jpg"), path("Trips", "r2.jpg"), path("Trips", "r3.jpg")), recommended(gallery));

        // A recommended photo opens like any other.
        RecyclerView strip = gallery.getWindow().getDecorView().findViewById(R.id.recommended_item_list_view);
        strip.findViewHolderForAdapterPosition(0).itemView.performClick();
        settle();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(CanvasAdjustWithPhotoActivity.class.getName(), next.getComponent().getClassName());
    }

    /** With the terms gate (AppBlockedActivity) first, on to the editor and the print preview. */
    @Test
    public void openPhotoSharedFromAnotherApp() throws Exception {
        Uri photo = PhoneMedia.addPhoto(app, dcim.getRoot(), "Download", "shared.jpg", System.currentTimeMillis() / 1000, null);
        Intent share = new Intent(Intent.ACTION_SEND).setType("image/jpeg").putExtra(Intent.EXTRA_STREAM, photo);
        ResolveInfo handler = app.getPackageManager().resolveActivity(share, 0);
        assertEquals(ImageShareHandlerActivity.class.getName(), handler.activityInfo.name);
        share.setClassName(app, handler.activityInfo.name);

        // The terms are not accepted yet: the share is blocked.
        ImageShareHandlerActivity blocked = Robolectric.buildActivity(ImageShareHandlerActivity.class, share).setup().get();
        assertEquals(AppBlockedActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(blocked.isFinishing());

        // Once the terms are accepted on the privacy screen, the share goes through.
        AccountJobsTest.clicksEnabled();
        Robolectric.buildActivity(PrivacyActivity.class).setup().get().findViewById(R.id.bt_privacy_get_started).performClick();
        shadowOf(app).clearNextStartedActivities();

        // The shared photo is copied and opened in the preview, as a shared image (source 5).
        ImageShareHandlerActivity accepted = Robolectric.buildActivity(ImageShareHandlerActivity.class, share).setup().get();
        Intent preview = shadowOf(app).getNextStartedActivity();
        assertEquals(PreviewActivity.class.getName(), preview.getComponent().getClassName());
        assertTrue(preview.getBooleanExtra("HAS_SHARED_RESOURCE", false));
        ImageData shared = PreviewUtil.getImageDataFromIntent(preview);
        assertEquals(ImageSourceFactory.SHARE, shared.getImageSourceId());
        File copy = new File(Uri.parse(shared.getImageUri()).getPath());
        assertArrayEquals(Files.readAllBytes(new File(dcim.getRoot(), "Download/shared.jpg").toPath()), Files.readAllBytes(copy.toPath()));
        assertTrue(accepted.isFinishing());

        // The preview's Next edits it, and the editor's accept goes on to the print preview.
        StoreUtil.savePair("GALLERY_PERMISSION_MODAL", true, app);
        PreviewActivity previewScreen = Robolectric.buildActivity(PreviewActivity.class, preview).setup().get();
        settle();
        shadowOf(app).clearNextStartedActivities();
        Finger.tap(previewScreen.findViewById(R.id.preview_next));
        for (int i = 0; i < 20 && shadowOf(previewScreen).peekNextStartedActivityForResult() == null; i++) settle();
        Intent editing = shadowOf(previewScreen).getNextStartedActivityForResult().intent;
        assertEquals(CustomPhotoEditorActivity.class.getName(), editing.getComponent().getClassName());
        CustomPhotoEditorActivity editor = Robolectric.buildActivity(CustomPhotoEditorActivity.class, editing).setup().get();
        settle();
        editor.findViewById(R.id.acceptButton).performClick();
        Finger.tap(ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton));
        shadowOf(previewScreen).receiveResult(editing, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        settle();
        assertEquals(PreviewPrintActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
