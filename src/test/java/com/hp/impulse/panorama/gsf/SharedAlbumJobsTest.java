/*
 * Robolectric tests of the Google shared album flows: creating an album, inviting and stopping
 * sharing, joining from an invite link, uploading a shared photo, the Wi-Fi-only upload rule, and
 * links that cannot be joined. setUp clears the app's singletons, signs the user in to Google
 * Photos, makes every Volley request get a 401, and installs an RxJava hook that captures each
 * GoogleSharedFolderAPI observable as a GoogleCall instead of letting it run. A test then reads
 * the captured URL, body, headers and answer type, and calls answer to go on, which produces the
 * app's next request. settle advances the main looper and gives background threads time, and
 * lastCall waits until the newest call has been subscribed.
 */
package com.hp.impulse.panorama.gsf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.os.Parcelable;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Switch;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.android.volley.NetworkResponse;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.NoCache;
import com.google.gson.Gson;
import com.hp.impulse.panorama.AndroidHost;
import com.hp.impulse.panorama.Finger;
import com.hp.impulse.panorama.PhoneMedia;
import com.hp.impulse.panorama.R;
import com.hp.impulse.panorama.activity.AppSettingsActivity;
import com.hp.impulse.panorama.activity.GalleryActivity;
import com.hp.impulse.panorama.activity.HomeActivity;
import com.hp.impulse.panorama.activity.PreviewActivity;
import com.hp.impulse.panorama.activity.ShareRedirectActivity;
import com.hp.impulse.panorama.activity.SplashActivity;
import com.hp.impulse.panorama.database.InternalEventHandlerDbHelper;
import com.hp.impulse.panorama.database.QueueDatabase;
import com.hp.impulse.panorama.database.hpdatabase.AppDatabase;
import com.hp.impulse.panorama.fragment.CustomDialogFragment;
import com.hp.impulse.panorama.gsf.api.GoogleSharedFolderAPI;
import com.hp.impulse.panorama.gsf.security.UrlParser;
import com.hp.impulse.panorama.imagesource.ImageSourceFactory;
import com.hp.impulse.panorama.imagesource.ImageSourcesHandler;
import com.hp.impulse.panorama.model.gsf.InternalEvent;
import com.hp.impulse.panorama.presenter.manager.metrics.MetricsManager;
import com.hp.impulse.panorama.util.RequestHandler;
import com.hp.impulse.panorama.util.StoreUtil;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import rx.Observable;
import rx.Subscriber;
import rx.plugins.RxJavaHooks;

/**
 * The Google shared album ("shared folder"). Google Photos is not here: each request the app's GoogleSharedFolderAPI
 * makes is held before it goes out; the test reads what the app hands over (URL, body) and answers with Google's
 * JSON where the job goes on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class SharedAlbumJobsTest {

    /** A request to Google Photos, held where the app's HTTP call would start. */
    static final class GoogleCall {
        /**
         * Filled by setUp's hook under the keys "url", "body", "type" and "headers"; a key is
         * absent when no captured field of that kind was found.
         */
        final Map<String, Object> parts = new HashMap<>();
        /**
         * Set when the app subscribes, which may happen on another thread; volatile so lastCall's
         * polling on the test thread sees it.
         */
        volatile Subscriber<Object> subscriber;

        String url() {
            return (String) parts.get("url");
        }

        JSONObject body() throws Exception {
            return new JSONObject(new String((byte[]) parts.get("body")));
        }

        /** Google's answer, parsed into the type the app asked for, as the app's own handling does. */
        void answer(String json) {
            // A String type gets the JSON text unchanged, as with the upload token; any other type
            // is parsed by Gson. onNext and onCompleted run on the thread that calls answer.
            Class<?> type = (Class<?>) parts.get("type");
            subscriber.onNext(type == String.class ? json : new Gson().fromJson(json, type));
            subscriber.onCompleted();
        }
    }

    private Application app;
    /**
     * Copy-on-write because the hook adds calls from whichever thread creates the observable while
     * the test thread reads the list.
     */
    private final List<GoogleCall> google = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        // A new process: the app's singletons start empty.
        ReflectionHelpers.setStaticField(MetricsManager.class, "sInstance", null);
        ReflectionHelpers.setStaticField(RequestHandler.class, "instance", null);
        ReflectionHelpers.setStaticField(QueueDatabase.class, "INSTANCE", null);
        ReflectionHelpers.setStaticField(AppDatabase.class, "INSTANCE", null);
        ReflectionHelpers.setStaticField(InternalEventHandlerDbHelper.class, "instance", null);
        ReflectionHelpers.setStaticField(ImageSourcesHandler.class, "imageSources", null);
        ImageSourceFactory.google = null;
        ImageSourceFactory.cameraRoll = null;
        app = AndroidHost.install();
        PhoneMedia.install();
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        // the user is signed in to Google Photos
        StoreUtil.savePair("GOOGLE_SESSION_TOKEN", "google-token", app);
        StoreUtil.savePair("connectpopup", true, app);
        // the Google Photos album lists the gallery asks for (Volley) are refused
        RequestQueue volley = new RequestQueue(new NoCache(),
                request -> new NetworkResponse(401, new byte[0], false, 0, Collections.emptyList()));
        volley.start();
        ReflectionHelpers.setField(RequestHandler.getInstance(app), "requestQueue", volley);
        ReflectionHelpers.setField(RequestHandler.getInstance(app), "emptyRequestQueue", volley);
        // The hook runs on every rx Observable creation; only OnSubscribe classes whose names
        // start with GoogleSharedFolderAPI's class name, including its inner classes, are
        // captured, and all others pass through unchanged.
        RxJavaHooks.setOnObservableCreate(onSubscribe -> {
            if (!onSubscribe.getClass().getName().startsWith(GoogleSharedFolderAPI.class.getName())) return onSubscribe;
            GoogleCall call = new GoogleCall();
            for (Field field : onSubscribe.getClass().getDeclaredFields()) {
                field.setAccessible(true);
                Object value = ReflectionHelpers.getField(onSubscribe, field.getName());
                if (value instanceof String && ((String) value).startsWith("https://")) call.parts.put("url", value);
                if (value instanceof byte[]) call.parts.put("body", value);
                if (value instanceof Class) call.parts.put("type", value);
                if (value instanceof Map) call.parts.put("headers", value);
            }
            google.add(call);
            // The app's own OnSubscribe is dropped, so no HTTP call is made; the replacement only
            // stores the subscriber and emits nothing until the test calls answer.
            return (Observable.OnSubscribe<Object>) subscriber -> call.subscriber = subscriber;
        });
    }

    @After
    public void tearDown() {
        // Clears the Observable hook so it does not capture calls in later tests.
        RxJavaHooks.reset();
    }

    // region helpers

    private static void settle() throws InterruptedException {
        // Twenty rounds of 100 ms main-looper time plus a 10 ms real sleep: two seconds of posted
        // and delayed main-thread work, and about 200 ms of real time for background threads.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
    }

    private GoogleCall lastCall() throws InterruptedException {
        // Takes the newest captured call, then waits up to 100 × 10 ms, about one second, for its
        // subscriber; after that the call is returned even if nobody has subscribed.
        GoogleCall call = google.get(google.size() - 1);
        for (int i = 0; i < 100 && call.subscriber == null; i++) Thread.sleep(10);
        return call;
    }

    private GalleryActivity galleryFromHome() throws Exception {
        // Home is built directly without the splash screen; the explore tap's started intent is
        // used to build the gallery.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.explore_layout).performClick();
        GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        settle();
        return gallery;
    }

    /** Taps the gallery's Google Photos tab. */
    private static void googleTab(GalleryActivity gallery) throws InterruptedException {
        // Finds the view showing the "Google" label under the social networks bar, then climbs to
        // the nearest clickable ancestor, since the label itself may not take clicks.
        View tab = withText(gallery.findViewById(R.id.social_networks_bar), gallery.getString(R.string.google));
        while (!tab.isClickable()) tab = (View) tab.getParent();
        tab.performClick();
        settle();
    }

    private static View withText(View view, String text) {
        // Depth-first in child order, returning the first view whose text content equals the given
        // string, or null when none does.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    private static <T extends Fragment> T shown(FragmentActivity activity, Class<T> type) {
        T shown = null;
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment) && !fragment.isRemoving()) shown = (T) fragment;
        }
        return shown;
    }

    /** An album shared by its owner: id, title and share token, open for the given seconds from now. */
    private static InternalEvent album(InternalEvent.JoinType joinType, int seconds) {
        InternalEvent event = new InternalEvent();
        event.setAlbumId("album-1");
        event.setFolderName("Party");
        event.setShareToken("share-1");
        // Created 60 seconds ago and shared for seconds + 60, so it expires seconds from now: 1800
        // gives now + 1800, while -60 gives a duration of 0 and an expiry 60 seconds in the past.
        event.setCreationDateUnixTime(System.currentTimeMillis() / 1000 - 60);
        event.setDuration(InternalEvent.DurationOffset.SECONDS, seconds + 60);
        event.setJoinType(joinType);
        return event;
    }

    private void network(int type) {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The shadow ConnectivityManager reports a connected active network of the given type,
        // such as Wi-Fi or mobile.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0,
                true, NetworkInfo.State.CONNECTED));
    }

    private PreviewActivity previewOfPhoto() throws Exception {
        PreviewActivity preview = PhoneMedia.openPreviewOfPhoto(app);
        settle();
        return preview;
    }

    /** Share in the preview, and pick "Google shared folder" in the chooser. */
    private void shareToSharedFolder(PreviewActivity preview) throws Exception {
        preview.findViewById(R.id.preview_img_share).performClick();
        settle();
        // Sharing opens a chooser for a result; of its initial intents, the one whose "action"
        // extra is "gsf_share_action" is the shared-folder choice, and if several match, the last
        // one is used.
        Intent chooser = shadowOf(preview).getNextStartedActivityForResult().intent;
        Intent choice = null;
        for (Parcelable target : chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)) {
            if ("gsf_share_action".equals(((Intent) target).getStringExtra("action"))) choice = (Intent) target;
        }
        ShareRedirectActivity redirect = Robolectric.buildActivity(ShareRedirectActivity.class, choice).setup().get();
        settle();
        assertTrue(redirect.isFinishing());
        // The redirect's result code goes back to the preview as the chooser's result, as it would
        // on returning from the chooser.
        shadowOf(preview).receiveResult(chooser, shadowOf(redirect).getResultCode(), null);
        settle();
    }

    // endregion

    @Test
    public void createSharedEventAlbum() throws Exception {
        GalleryActivity gallery = galleryFromHome();
        googleTab(gallery);
        // With no album yet, the Google tab's positive action begins album creation.
        Finger.tap(gallery.findViewById(R.id.iv_positive_action));
        settle();

        // first use: the intro, then the album's name and how long it is shared
        CustomDialogFragment intro = shown(gallery, CustomDialogFragment.class);
        assertEquals(gallery.getString(R.string.google_shared_folder_intro_title), intro.mTitle.getText().toString());
        intro.mPositive.performClick();
        settle();
        GSFCreateFolderFragmentDialog create = shown(gallery, GSFCreateFolderFragmentDialog.class);
        create.folderName.setText("Party");
        // Progress 3 is labelled "1 hrs " and, as asserted further down, results in an album open
        // for 3600 seconds.
        create.seekBar.setProgress(3);
        assertEquals("1 hrs ", create.timeToShare.getText().toString());
        Finger.tap(create.buttonOk);
        // The loading view stays up while the create request is held and unanswered.
        assertEquals(View.VISIBLE, create.loadingContainer.getVisibility());

        // the app asks Google Photos to create the album, then to share it
        GoogleCall createAlbum = lastCall();
        assertEquals("https://photoslibrary.googleapis.com/v1/albums", createAlbum.url());
        assertEquals("Party", createAlbum.body().getJSONObject("album").getString("title"));
        // Answering the create request makes the app issue the share request for the returned
        // album id.
        createAlbum.answer("{\"id\":\"album-1\",\"title\":\"Party\"}");
        settle();
        GoogleCall share = lastCall();
        assertEquals("https://photoslibrary.googleapis.com/v1/albums/album-1:share", share.url());
        assertTrue(share.body().getJSONObject("sharedAlbumOptions").getBoolean("isCollaborative"));
        share.answer("{\"shareInfo\":{\"shareToken\":\"share-1\",\"isJoined\":true}}");
        settle();

        // the event is kept as the owner's, open for an hour
        InternalEvent event = InternalEventHandlerDbHelper.getInstance().getJoinedEvent();
        assertEquals(InternalEvent.JoinType.OWNER_CREATE, event.getJoinType());
        assertEquals("album-1", event.getAlbumId());
        assertEquals("share-1", event.getShareToken());
        assertEquals(3600, event.getExpirationDateUnixTime() - event.getCreationDateUnixTime());
        assertNull(shown(gallery, GSFCreateFolderFragmentDialog.class));
        // Once the first album is created, the first-time flag is stored as false, so the intro is
        // not shown again.
        assertFalse(StoreUtil.getValue("is_first_time_using_google_shared_folder", true, app));
    }

    @Test
    public void inviteFriendsToTheAlbumThenStopSharingIt() throws Exception {
        // Saved as the owner's album, open for 1800 seconds, so the positive action opens its
        // details instead of creating one.
        InternalEvent event = album(InternalEvent.JoinType.OWNER_CREATE, 1800);
        InternalEventHandlerDbHelper.getInstance().saveEvent(event);
        GalleryActivity gallery = galleryFromHome();
        googleTab(gallery);
        Finger.tap(gallery.findViewById(R.id.iv_positive_action));
        settle();

        // the album's invite link: the share token and the album's times, sealed
        GSFViewAndShareEventDialog details = shown(gallery, GSFViewAndShareEventDialog.class);
        TypedValue background = new TypedValue();
        details.getDialog().getContext().getTheme().resolveAttribute(android.R.attr.windowBackground, background, true);
        assertEquals(R.color.transparent, background.resourceId); // the dialog's own theme, from its first showing
        String link = details.mEventUrl.getText().toString();
        // The shown link is exactly what UrlParser.createShareUrl makes from the saved event.
        assertEquals(UrlParser.createShareUrl(event), link);
        Finger.tap(details.mSendInviteButton);
        // Send invite starts an ACTION_CHOOSER whose wrapped intent carries a text with the link
        // and the album title.
        Intent chooser = shadowOf(gallery).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        String text = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.contains(link) && text.contains("Party"));
        settle();

        // The details are opened a second time to reach the stop-sharing button.
        Finger.tap(gallery.findViewById(R.id.iv_positive_action));
        settle();
        Finger.tap(shown(gallery, GSFViewAndShareEventDialog.class).mStopSharingButton);
        settle();
        // After stopping, there is no joined event any more; the album stays as a rejoinable event
        // of type OWNER_STOPPED_SHARING.
        assertNull(InternalEventHandlerDbHelper.getInstance().getJoinedEvent());
        assertEquals(InternalEvent.JoinType.OWNER_STOPPED_SHARING,
                InternalEventHandlerDbHelper.getInstance().getRejoinableEvent().getJoinType());
    }

    @Test
    public void joinSharedAlbumFromInviteLink() throws Exception {
        String link = UrlParser.createShareUrl(album(InternalEvent.JoinType.OWNER_CREATE, 1800));
        // Onboarding is marked done so that splash goes on to the home screen after handling the
        // link.
        StoreUtil.savePair("signupdone", true, app);
        StoreUtil.savePair("privacyDone", true, app);
        StoreUtil.savePair("onboardngscreendone", true, app);
        // the link the app shares opens the app's splash, as a browser hands it on
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(link)).addCategory(Intent.CATEGORY_BROWSABLE);
        // The manifest routes the browsable view intent for this link to SplashActivity.
        assertEquals(SplashActivity.class.getName(), app.getPackageManager().resolveActivity(view, 0).activityInfo.name);
        Robolectric.buildActivity(SplashActivity.class, view).setup();
        settle();
        // Splash saves the link's album as a pending invite before it starts home.
        InternalEvent invite = InternalEventHandlerDbHelper.getInstance().getInvitePendingEvent();
        assertEquals("share-1", invite.getShareToken());
        assertEquals(HomeActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // the gallery offers to join the invite
        GalleryActivity gallery = galleryFromHome();
        CustomDialogFragment join = shown(gallery, CustomDialogFragment.class);
        assertEquals(gallery.getString(R.string.google_shared_folder_join_event_title), join.mTitle.getText().toString());
        // Accepting the invite sends the join request with the link's share token.
        join.mPositive.performClick();
        settle();
        GoogleCall joinAlbum = lastCall();
        assertEquals("https://photoslibrary.googleapis.com/v1/sharedAlbums:join", joinAlbum.url());
        assertEquals("share-1", joinAlbum.body().getString("shareToken"));
        // The reply's album id is stored on the joined event, which becomes INVITED_JOINED.
        joinAlbum.answer("{\"album\":{\"id\":\"album-1\",\"title\":\"Party\"}}");
        settle();

        InternalEvent joined = InternalEventHandlerDbHelper.getInstance().getJoinedEvent();
        assertEquals(InternalEvent.JoinType.INVITED_JOINED, joined.getJoinType());
        assertEquals("album-1", joined.getAlbumId());
        assertNull(shown(gallery, CustomDialogFragment.class));
    }

    @Test
    public void uploadSharedPhotoToTheActiveAlbum() throws Exception {
        // An album already joined, with the phone on Wi-Fi, so the upload starts at once.
        InternalEventHandlerDbHelper.getInstance().saveEvent(album(InternalEvent.JoinType.INVITED_JOINED, 1800));
        network(ConnectivityManager.TYPE_WIFI);
        PreviewActivity preview = previewOfPhoto();
        shareToSharedFolder(preview);

        // the photo's bytes go to Google Photos, then become a media item of the album
        GoogleCall upload = lastCall();
        assertEquals("https://photoslibrary.googleapis.com/v1/uploads", upload.url());
        assertEquals("raw", ((Map<?, ?>) upload.parts.get("headers")).get("X-Goog-Upload-Protocol"));
        // The body must decode as an image, which shows the photo's bytes are sent as they are.
        assertNotNull(BitmapFactory.decodeByteArray((byte[]) upload.parts.get("body"), 0, ((byte[]) upload.parts.get("body")).length));
        // The upload's answer type is String, so this plain token is handed over unparsed and goes
        // into the batchCreate body.
        upload.answer("upload-token-1");
        settle();
        GoogleCall mediaItem = lastCall();
        assertEquals("https://photoslibrary.googleapis.com/v1/mediaItems:batchCreate", mediaItem.url());
        assertEquals("album-1", mediaItem.body().getString("albumId"));
        assertEquals("upload-token-1", mediaItem.body().getJSONArray("newMediaItems").getJSONObject(0)
                .getJSONObject("simpleMediaItem").getString("uploadToken"));
        // Exactly two requests, the upload and the media item, and nothing more.
        assertEquals(2, google.size());
    }

    @Test
    public void sharedAlbumUploadsWaitForWifiUnlessAllowedOnMobileData() throws Exception {
        InternalEventHandlerDbHelper.getInstance().saveEvent(album(InternalEvent.JoinType.OWNER_CREATE, 1800));
        network(ConnectivityManager.TYPE_MOBILE);
        PreviewActivity preview = previewOfPhoto();
        shareToSharedFolder(preview);
        // On mobile data with Wi-Fi-only uploads on by default, sharing sends nothing to Google.
        assertTrue(google.isEmpty());

        // App settings: shared-album uploads on Wi-Fi only, off
        AppSettingsActivity settings = Robolectric.buildActivity(AppSettingsActivity.class).setup().get();
        Switch wifiOnly = settings.findViewById(R.id.gsf_wifi_only_switch);
        // The switch starts checked; the click below turns Wi-Fi-only off, allowing uploads on
        // mobile data.
        assertTrue(wifiOnly.isChecked());
        wifiOnly.performClick();
        Thread.sleep(1000); // the preview takes one share tap a second
        shareToSharedFolder(preview);
        assertEquals("https://photoslibrary.googleapis.com/v1/uploads", lastCall().url());
    }

    @Test
    public void inviteLinksThatCannotBeJoined() throws Exception {
        StoreUtil.savePair("signupdone", true, app);
        StoreUtil.savePair("privacyDone", true, app);
        StoreUtil.savePair("onboardngscreendone", true, app);
        // a link whose token does not open: kept as an errored invite; the gallery opens on the phone's photos
        Robolectric.buildActivity(SplashActivity.class, new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://share.example/?token=bm90LWEtdG9rZW4"))).setup();
        InternalEvent broken = InternalEventHandlerDbHelper.getInstance().getInvitePendingEvent();
        // A token that does not open gives an invite with an error that is not active;
        // DEEPLINK_CALL stays 0 and the gallery offers no join dialog.
        assertTrue(broken.hasError());
        assertFalse(broken.isActive());
        assertEquals(0, GalleryActivity.DEEPLINK_CALL);
        GalleryActivity gallery = galleryFromHome();
        assertNull(shown(gallery, CustomDialogFragment.class));

        // a link to an album whose sharing time is over
        InternalEvent over = album(InternalEvent.JoinType.OWNER_CREATE, -60);
        over.setShareToken("share-2");
        String link = UrlParser.createShareUrl(over);
        InternalEventHandlerDbHelper.getInstance().deleteEvent(broken);
        Robolectric.buildActivity(SplashActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse(link))).setup();
        // The expired link sets DEEPLINK_CALL to 1, and the gallery then shows the expired-event
        // dialog.
        assertEquals(1, GalleryActivity.DEEPLINK_CALL);
        gallery = galleryFromHome();
        CustomDialogFragment expired = shown(gallery, CustomDialogFragment.class);
        assertEquals(gallery.getString(R.string.google_shared_folder_join_expired_event_title), expired.mTitle.getText().toString());
        expired.mPositive.performClick();
        settle();
        // Confirming the expired dialog sends no request to Google; the album is stored as
        // INVITED_EXITED under its share token.
        assertTrue(google.isEmpty());
        assertEquals(InternalEvent.JoinType.INVITED_EXITED, InternalEventHandlerDbHelper.getInstance().getEventByShareToken("share-2").getJoinType());
    }
}
