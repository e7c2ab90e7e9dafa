/*
 * Runs the gallery's image sources under Robolectric with fixed answers in place of the network
 * and the phone's media. Instagram albums get their pages from Pages, a subclass of the network
 * helper that answers from fixed JSON and records each cursor asked. Google album parsing is
 * checked on a literal JSON object, and the Google view model is checked against a Volley queue
 * that answers every request locally. The print recommendation service reads photos written into a
 * temporary folder. RequestHandler, RecommendForPrintService and FeaturesController are reached
 * through shared instances, so the tests set them up before the code under test runs.
 */
package com.hp.impulse.panorama.imagesource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.provider.MediaStore;

import com.android.volley.NetworkResponse;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.NoCache;
import com.google.gson.Gson;
import com.hp.impulse.panorama.AndroidHost;
import com.hp.impulse.panorama.PhoneMedia;
import com.hp.impulse.panorama.controller.FeaturesController;
import com.hp.impulse.panorama.imagesource.albuns.InstagramTagAlbum;
import com.hp.impulse.panorama.imagesource.albuns.TagAlbumInterface;
import com.hp.impulse.panorama.imagesource.filters.InstagramTagFilter;
import com.hp.impulse.panorama.imagesource.google.GoogleApi;
import com.hp.impulse.panorama.imagesource.instagram.InstagramData;
import com.hp.impulse.panorama.model.network.InstagramMediaResponse;
import com.hp.impulse.panorama.model.network.InstagramUserSelfResponse;
import com.hp.impulse.panorama.network.tagtoprinter.InstagramNetworkHelper;
import com.hp.impulse.panorama.services.RecommendForPrintService;
import com.hp.impulse.panorama.util.RequestHandler;
import com.hp.impulse.panorama.util.StoreUtil;
import com.hp.impulse.panorama.util.xmltojson.JSONObject;
import com.hp.impulse.panorama.viewmodel.GoogleImageSourceViewModel;
import com.hp.impulselib.exception.SprocketException;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import retrofit2.Callback;
import retrofit2.Response;

/** The rules the gallery's sources rest on: the Instagram pages and tag filter, Google album lists, recommendations. */
@RunWith(RobolectricTestRunner.class)
public class ImageSourceRulesTest {

    /**
     * JUnit makes a fresh folder for each test and deletes it afterwards; PhoneMedia.addPhoto
     * writes the test photos under it.
     */
    @Rule public TemporaryFolder dcim = new TemporaryFolder();

    /** Answers the album's page requests with Graph API pages, as Retrofit hands them over; records the cursors asked. */
    private static class Pages extends InstagramNetworkHelper {
        /**
         * Gets one entry per request, in order, and its size also picks the answer: the nth
         * request gets pages[n-1]. A request beyond the given pages throws
         * ArrayIndexOutOfBoundsException.
         */
        final List<String> cursors = new ArrayList<>();
        final String[] pages;
        Pages(String... pages) {
            this.pages = pages;
        }
        @Override
        public void executeRequest(String token, String next, Type type, Callback<InstagramMediaResponse> callback) {
            cursors.add(next);
            // The Call is null and the body is parsed with Gson. The album's callback therefore
            // runs before executeRequest returns, so every load in these tests finishes inside the
            // call that started it.
            callback.onResponse(null, Response.success(new Gson().fromJson(pages[cursors.size() - 1], InstagramMediaResponse.class)));
        }
    }

    /**
     * Blocks on the album's future, so each assertion sees the photo already loaded.
     */
    private static ImageData photo(Instagram.InstagramAlbum album, int index) throws Exception {
        return album.getImageAt(index).get();
    }

    @Test
    public void instagramPagesBecomePhotosAndVideosAndFollowTheCursor() throws Exception {
        Application app = AndroidHost.install();
        // The user response's media_count of 6 becomes the account's count, which the album
        // reports before any page is read.
        InstagramData account = new InstagramNetworkHelper().parseUserResponse(new Gson().fromJson(
                "{\"id\":\"17\",\"username\":\"ana\",\"media_count\":6}", InstagramUserSelfResponse.class));
        assertEquals("ana", account.user.username);
        Instagram.MyPhotoAlbum album = new Instagram.MyPhotoAlbum(app, "token", account);
        assertEquals(6, (int) album.getImageCount().get());
        Pages pages = new Pages(
                "{\"data\":[{\"id\":\"1\",\"media_type\":\"IMAGE\",\"media_url\":\"https://cdn/1.jpg\",\"caption\":\"Sunset #beach\"},"
                        + "{\"id\":\"2\",\"media_type\":\"VIDEO\",\"media_url\":\"https://cdn/2.mp4\"},"
                        + "{\"id\":\"3\",\"media_type\":\"CAROUSEL_ALBUM\",\"caption\":\"Trip\",\"children\":{\"data\":["
                        + "{\"id\":\"31\",\"media_type\":\"IMAGE\",\"media_url\":\"https://cdn/31.jpg\"},{\"id\":\"32\"}]}},"
                        + "{\"id\":\"4\",\"media_type\":\"AUDIO\",\"media_url\":\"https://cdn/4\"}],"
                        + "\"paging\":{\"cursors\":{\"after\":\"A1\"},\"next\":\"https://graph/next\"}}",
                "{\"data\":[{\"id\":\"5\",\"media_type\":\"IMAGE\",\"media_url\":\"https://cdn/5.jpg\"}],\"paging\":{\"cursors\":{\"after\":\"A2\"}}}");
        // Swapped in before the first getImageAt, so the album's first page request already goes
        // to Pages.
        album.requestHelper = pages;

        // Images and videos are kept, a carousel gives its typed children with the post's caption, other types are dropped.
        assertEquals("https://cdn/1.jpg", photo(album, 0).getImageUri());
        assertEquals("Sunset #beach", photo(album, 0).getCaption());
        // Index 1 is the video id 2. The audio item id 4 and carousel child 32, which has no
        // media_type, are dropped, so page one yields three photos: 1, 2 and 31.
        assertTrue(photo(album, 1).isVideo);
        assertEquals("https://cdn/31.jpg", photo(album, 2).getImageUri());
        assertEquals("Trip", photo(album, 2).getCaption());
        // Page one carried a "next" link, so more data is reported after only three photos.
        assertTrue(album.hasMoreData());
        // Past the loaded photos the next page is asked with the cursor; a page without "next" ends the album.
        assertEquals("https://cdn/5.jpg", photo(album, 3).getImageUri());
        // Index 3 is past the three photos, so a second request is made; the first request had no
        // cursor, and the second used page one's "after" value.
        assertEquals(Arrays.asList(null, "A1"), pages.cursors);
        assertFalse(album.hasMoreData());
    }

    /**
     * Builds one Graph API page. Each caption gives one IMAGE item whose id and URL use
     * caption.hashCode(). A null after gives paging {} with no cursor or "next", which marks the
     * last page; for example, page("A1", "City") gives one item plus cursor A1 and a next link.
     */
    private static String page(String after, String... captions) {
        StringBuilder data = new StringBuilder();
        for (String caption : captions) {
            data.append(data.length() == 0 ? "" : ",").append("{\"id\":\"").append(caption.hashCode())
                    .append("\",\"media_type\":\"IMAGE\",\"media_url\":\"https://cdn/").append(caption.hashCode())
                    .append("\",\"caption\":\"").append(caption).append("\"}");
        }
        String paging = after == null ? "{}" : "{\"cursors\":{\"after\":\"" + after + "\"},\"next\":\"https://graph/next\"}";
        return "{\"data\":[" + data + "],\"paging\":" + paging + "}";
    }

    @Test
    public void tagToPrintKeepsPhotosCaptionedWithTheWholeTag() throws Exception {
        List<ImageData> photos = new ArrayList<>();
        // The captions cover the case ("#Beach"), a longer word ("#beaches"), trailing punctuation
        // ("#beach,"), no tag, a null caption and a tag after a newline.
        for (String caption : new String[]{"Sunset #Beach", "#beaches", "#beach,", "no tag", null, "a\n#beach b"}) {
            ImageData photo = new ImageData("https://cdn/" + photos.size(), 2);
            photo.setCaption(caption);
            photos.add(photo);
        }
        List<String> kept = new ArrayList<>();
        for (ImageData photo : new InstagramTagFilter("beach").filter(photos)) kept.add(photo.getCaption());
        // Only a case-insensitive whole-word tag survives: "#beaches" and "#beach," are dropped,
        // while a newline before the tag still counts as a separator.
        assertEquals(Arrays.asList("Sunset #Beach", "a\n#beach b"), kept);
        // A tag given with its '#' is matched the same way, so only the "#beaches" caption is
        // kept.
        assertEquals(1, new InstagramTagFilter("#beaches").filter(photos).size());

        // The tag album of "Tag to print" reads the account's pages until none is left, keeping the tagged photos.
        Application app = AndroidHost.install();
        InstagramData account = new InstagramData(new User("ana", "ana", null, "17"), 5);
        InstagramTagAlbum album = new InstagramTagAlbum(app, "beach", "token", account);
        // Three pages hold four captions, and two of them are tagged. The third page has no
        // cursor, so reading stops after it.
        Pages pages = new Pages(page("A1", "Sea #beach", "City"), page("A2", "#beach day"), page(null, "Home"));
        ((Instagram.InstagramAlbum) album).requestHelper = pages;
        album.setOnAlbumUpdate((changed, count) -> { });
        int[] finished = {-1};
        album.setCountChangeListener(new TagAlbumInterface.ImageLoadChangeListener() {
            @Override
            public void onLoadFinished(int count) {
                finished[0] = count;
            }
            @Override
            public void onCountChanged(int count) {
            }
        });
        // The count is final only after all three pages are read. Because Pages answers inside the
        // call, onLoadFinished has already reported 2 by the time the future is read.
        assertEquals(2, (int) album.getImageCount().get());
        assertEquals(2, finished[0]);
        assertEquals(Arrays.asList(null, "A1", "A2"), pages.cursors);
        assertEquals("#beach day", album.getImageAt(1).get().getCaption());
        // Photos kept by the tag album are marked as tagged.
        assertTrue(album.getImageAt(1).get().getIsTagged());
    }

    @Test
    public void tagToPrintLoadsMorePagesAfterAFullFirstPage() throws Exception {
        Application app = AndroidHost.install();
        InstagramTagAlbum album = new InstagramTagAlbum(app, "beach", "token", new InstagramData(new User("ana", "ana", null, "17"), 30));
        album.release();
        // PAGE_SIZE captions that all carry the tag, so the first page alone fills a whole page of
        // the album.
        String[] tagged = new String[TagAlbumInterface.PAGE_SIZE];
        for (int i = 0; i < tagged.length; i++) tagged[i] = "#beach " + i;
        ((Instagram.InstagramAlbum) album).requestHelper = new Pages(page("A1", tagged), page(null, "#beach last"));
        album.setOnAlbumUpdate((changed, count) -> { });
        int[] counted = {-1};
        album.setCountChangeListener(new TagAlbumInterface.ImageLoadChangeListener() {
            @Override
            public void onLoadFinished(int count) {
            }
            @Override
            public void onCountChanged(int count) {
                counted[0] = count;
            }
        });
        // The future is not awaited. onCountChanged has already reported PAGE_SIZE, which shows
        // that loading paused after the full first page instead of reading on.
        album.getImageCount();
        assertEquals(TagAlbumInterface.PAGE_SIZE, counted[0]);
        // A full first page with a cursor left lets the gallery ask for the next page.
        assertTrue(album.hasMoreData());
        // Reads the second page. Its one tagged photo lands right after the first page's photos,
        // at index PAGE_SIZE.
        album.loadNextPage().get();
        assertEquals("#beach last", album.getImageAt(TagAlbumInterface.PAGE_SIZE).get().getCaption());
        album.release();
    }

    @Test
    public void googleAlbumListsKeepOwnedAndSharedAlbumsApart() throws Exception {
        // Of the five owned entries only a1 comes back. a2 lacks a count, a3 has shareInfo, a4
        // lacks a title, and a5 is also left out although it is listed after a4 with both fields.
        JSONObject page = new JSONObject("{\"albums\":["
                + "{\"id\":\"a1\",\"title\":\"Holidays\",\"mediaItemsCount\":\"12\",\"coverPhotoBaseUrl\":\"https://lh/a1\"},"
                + "{\"id\":\"a2\",\"title\":\"Empty\"},"
                + "{\"id\":\"a3\",\"title\":\"Shared by me\",\"mediaItemsCount\":\"3\",\"shareInfo\":{}},"
                + "{\"id\":\"a4\",\"mediaItemsCount\":\"2\"},"
                + "{\"id\":\"a5\",\"title\":\"After a broken entry\",\"mediaItemsCount\":\"1\"}],"
                + "\"sharedAlbums\":[{\"id\":\"s1\",\"title\":\"Party\",\"mediaItemsCount\":\"4\",\"shareInfo\":{}}]}");

        List<AlbumHeader> owned = GoogleApi.parseAlbumsJson(page, false);
        assertEquals(1, owned.size());
        assertEquals("Holidays", owned.get(0).name);
        assertEquals(12, owned.get(0).albumPhotoCount);
        assertEquals("https://lh/a1", owned.get(0).thumbnail);
        // With shared set to true, the sharedAlbums array is read instead, and its entry keeps the
        // shareInfo flag.
        List<AlbumHeader> shared = GoogleApi.parseAlbumsJson(page, true);
        assertEquals(1, shared.size());
        assertEquals("Party", shared.get(0).name);
        assertTrue(shared.get(0).shareInfo);

        // For shared albums the page token is appended to the sharedAlbums endpoint, with a page
        // size of 50.
        assertEquals("https://photoslibrary.googleapis.com/v1/sharedAlbums?excludeNonAppCreatedData=false&pageSize=50&pageToken=T2",
                GoogleApi.getAlbunsUrl("T2", true));
    }

    @Test
    public void googleAlbumsLoadAfterAnEmptyAllSearch() throws Exception {
        Application app = AndroidHost.install();
        StoreUtil.savePair("GOOGLE_SESSION_TOKEN", "google-token", app);
        // Google Photos answers: no shared albums, no items in the whole library, one album of the user's own
        RequestQueue google = new RequestQueue(new NoCache(), request -> new NetworkResponse(200,
                (request.getUrl().contains("/v1/albums") ? "{\"albums\":[{\"id\":\"a1\",\"title\":\"Holidays\",\"mediaItemsCount\":\"12\"}]}" : "{}")
                        .getBytes(StandardCharsets.UTF_8), false, 0, Collections.emptyList()));
        // Started so its dispatcher threads run. Every request then gets status 200: the one album
        // for URLs containing /v1/albums, and "{}" for everything else.
        google.start();
        // Clears the shared handler so getInstance builds a new one for this app. Both of that
        // handler's queues are then replaced, so every request goes through the local queue.
        ReflectionHelpers.setStaticField(RequestHandler.class, "instance", null);
        ReflectionHelpers.setField(RequestHandler.getInstance(app), "requestQueue", google);
        ReflectionHelpers.setField(RequestHandler.getInstance(app), "emptyRequestQueue", google);

        GoogleImageSourceViewModel albums = new GoogleImageSourceViewModel(app);
        // the Google tab asks for more while its album list is empty
        for (int i = 0; i < 4 && (albums.getAlbums().getValue() == null || albums.getAlbums().getValue().isEmpty()); i++) {
            // Up to four rounds, stopping once albums appear. Each round idles the main looper
            // twenty times for 50 ms, with short sleeps, so the Volley results posted back from
            // worker threads get delivered.
            albums.loadMore();
            for (int t = 0; t < 20; t++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                Thread.sleep(10);
            }
        }
        List<AlbumHeader> shown = albums.getAlbums().getValue();
        // The empty answers to the other requests did not block the album list: exactly the one
        // owned album is shown.
        assertEquals(1, shown.size());
        assertEquals("Holidays", shown.get(0).name);
    }

    /** What the recommendation service answers now: "too few", "error", or the recommended file names. */
    private static Object recommend(RecommendForPrintService service) {
        // Filled by the listener and read right after the call. The result is therefore seen only
        // if the service answers before getRecommendedPhotos returns; otherwise null comes back.
        Object[] answer = new Object[1];
        // Cleared so that each call recomputes from the media present at that moment.
        service.clearCache();
        service.getRecommendedPhotos(new RecommendForPrintService.RecommendForPrintListener() {
            @Override
            public void onRecommendSuccess(List<ImageData> photos) {
                Set<String> names = new HashSet<>();
                // Only file names are kept, so assertions do not depend on the temporary folder
                // path.
                for (ImageData photo : photos) names.add(new File(photo.getImageUri()).getName());
                answer[0] = names;
            }
            @Override
            public void onNoEnoughImagesToRecommend() {
                answer[0] = "too few";
            }
            @Override
            public void onRecommendError(SprocketException exception) {
                answer[0] = "error";
            }
        }, false);
        return answer[0];
    }

    private void photos(Application app, String prefix, int count, long daysOld, double[] position) throws Exception {
        // Times are in seconds. Photo i is daysOld days plus i seconds old, so photos(app,
        // "recent", 9, 1, gps) writes recent1.jpg to recent9.jpg, all one day old and one second
        // apart.
        long now = System.currentTimeMillis() / 1000;
        for (int i = 1; i <= count; i++) {
            PhoneMedia.addPhoto(app, dcim.getRoot(), "Camera", prefix + i + ".jpg", now - daysOld * 24 * 3600 - i, position);
        }
    }

    @Test
    public void recommendationRules() throws Exception {
        Application app = AndroidHost.install();
        PhoneMedia.install();
        // The service reads the media store, so the image permission is granted first.
        org.robolectric.Shadows.shadowOf(app).grantPermissions(android.Manifest.permission.READ_MEDIA_IMAGES);
        double[] gps = {41.39, 2.17};
        RecommendForPrintService service = RecommendForPrintService.getInstance();
        // Written before init, giving the service nine photos to start with.
        photos(app, "recent", 9, 1, gps);
        service.init(app);

        // Fewer photos than the minimum (10): nothing is recommended.
        assertEquals("too few", recommend(service));

        // Recent photos with a position win over older ones with a position and recent ones without.
        photos(app, "plain", 1, 1, null);
        // Now there are eleven photos: nine recent ones with a position, one recent one without,
        // and one thirty days old with a position.
        photos(app, "month", 1, 30, gps);
        // Six are recommended, and each of them is one of the recent photos with a position.
        assertEquals(6, ((Set<?>) recommend(service)).size());
        assertTrue(((Set<?>) recommend(service)).stream().allMatch(name -> name.toString().startsWith("recent")));

        // None of the last two weeks: photos of three to six months ago with a position are taken instead.
        app.getContentResolver().delete(MediaStore.Files.getContentUri("external"), null, null);
        // After the delete: eight recent photos without a position and four older ones with a
        // position, twelve in all, so the minimum is met.
        photos(app, "plain", 8, 1, null);
        photos(app, "spring", 2, 100, gps);
        photos(app, "lastyear", 2, 200, gps);
        // Only the 100-day-old photos are chosen; the 200-day-old ones are left out.
        assertEquals(new HashSet<>(Arrays.asList("spring1.jpg", "spring2.jpg")), recommend(service));

        // None at all: an error, which the gallery shows with "try again".
        app.getContentResolver().delete(MediaStore.Files.getContentUri("external"), "_display_name LIKE 'spring%'", null);
        // Twelve photos remain, above the minimum: ten recent ones without a position and two
        // 200-day-old ones with a position. None of them qualify, so the service reports an error
        // rather than "too few".
        photos(app, "plain", 2, 2, null);
        assertEquals("error", recommend(service));

        // The admin option that forces the error.
        photos(app, "recent", 2, 1, gps);
        // Qualifying recent photos with a position are present again, yet the flag makes the
        // service answer with an error.
        FeaturesController.get().setFeatureBoolean(app, FeaturesController.Features.TRIGGER_RECOMMEND_ERROR, true);
        assertEquals("error", recommend(service));
    }
}
