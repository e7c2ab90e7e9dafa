/*
 * Turns Facebook Graph API responses into ImageData lists for photos and videos, and builds the
 * paged request for a user's uploaded videos. parseImageResponse and parseVideosResponse read raw
 * JSONArray entries. filterData instead works on already-mapped Data objects and keeps only photos
 * whose caption carries a given hashtag. checkPagination extracts the after cursor from a
 * response, which a caller can pass back into createVideosRequest to fetch the next page. Every
 * member is static, and the methods share nothing but the constant key, path and parameter names
 * declared at the top.
 */
package com.hp.impulse.panorama.network.tagtoprinter;

import android.os.Bundle;

import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.hp.impulse.panorama.imagesource.Facebook;
import com.hp.impulse.panorama.imagesource.ImageData;
import com.hp.impulse.panorama.imagesource.ImageSourceFactory;
import com.hp.impulse.panorama.imagesource.User;
import com.hp.impulse.panorama.model.network.Data;
import com.hp.impulse.panorama.model.network.FacebookFrom;
import com.hp.impulse.panorama.model.network.FacebookLocation;
import com.hp.impulse.panorama.model.network.Image;
import com.hp.impulse.panorama.model.network.Place;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Helper class for accessing Facebook.
 *
 */
public class FacebookNetworkHelper {

    public static final String REQUEST_USER_PHOTOS_PATH = "/me/photos/uploaded";
    /**
     * Format template: its %s takes an album id through String.format to build that album's photos
     * path.
     */
    public static final String REQUEST_USER_PHOTOS_BY_ALBUM_PATH = "/%s/photos";
    public static final String REQUEST_PICTURE = "picture";
    public static final String REQUEST_PICTURE_URL = "url";

    public static final String REQUEST_PARAMS_FIELDS = "fields";
    public static final String REQUEST_PARAMS_DATE_FORMAT = "date_format";

    public static final String JSON_ATTR_DATA = "data";
    public static final String JSON_ATTR_PICTURE = "picture";
    public static final String JSON_ATTR_HEIGHT = "height";
    public static final String JSON_ATTR_WIDTH = "width";
    public static final String JSON_ATTR_SOURCE = "source";
    public static final String JSON_ATTR_PAGING = "paging";
    public static final String JSON_ATTR_IMAGES = "images";
    public static final String JSON_ATTR_THUMBNAILS = "thumbnails";
    public static final String JSON_ATTR_URI = "uri";
    /**
     * The presence of next under paging is the only signal checkPagination uses to decide whether
     * another page exists.
     */
    private static final String JSON_ATTR_NEXT = "next";
    private static final String PAGINATION_CURSORS = "cursors";
    /**
     * Used twice: as the key read inside paging.cursors and as the query parameter name sent by
     * createVideosRequest, so both sides must stay the same string.
     */
    public static final String PAGINATION_STRING = "after";

    public static final String VIDEOS_PATH = "/me/videos/uploaded";
    /**
     * Names the fields parseVideosResponse reads; the nested format selection asks only for
     * filter, height and width per encoding, which is all the native-size lookup needs.
     */
    public static final String VIDEOS_FIELDS = "id,picture,thumbnails,place,from,created_time,source,permalink_url,format{filter,height,width}";

    /**
     * Sent as date_format; the parsers read created_time with getLong and treat it as seconds.
     */
    public static final String DATE_FORMAT_STRING = "U";

    /**
     * Case-insensitive match of # plus the hashtag followed by a word boundary: for hashtag beach,
     * the caption "Fun #Beach!" matches but "#beaches" does not.
     */
    private static final String FILTER_REGEX = "(?i)(#%s)\\b";
    /**
     * API version set on each request built by createVideosRequest.
     */
    public static final String SDK_VERSION = "v3.3";

    /**
     * Each entry must contain images, from with picture.data.url, and created_time; if any of
     * these is missing, a JSONException escapes and the whole list is lost. Likes, comments,
     * reactions, link, id, place and name are optional. A null user leaves the login fields unset.
     */
    public static List<ImageData> parseImageResponse(JSONArray responseJson, User user) throws JSONException {
        List<ImageData> imageDataList = new ArrayList<>();
        for (int i = 0; i < responseJson.length(); i++) {
            JSONObject objJson = (JSONObject) responseJson.get(i);
            JSONArray imagesJson = objJson.getJSONArray(JSON_ATTR_IMAGES);
            String url = null;
            String thumbnailUrl = null;
            int fbHeight = 0;
            int fbWidth = 0;
            int thumbnailHeight = 0;
            // firstItem makes the first image seed both the largest and the smallest pick, because
            // both heights start at 0 and a strict comparison could never move the thumbnail below
            // 0. For heights 320, 1080, 720, url comes from the 1080 entry and thumbnailUrl from
            // the 320 entry; ties keep the earlier entry. An empty images array leaves url null
            // and the size 0x0.
            boolean firstItem = true;
            for (int j = 0; j < imagesJson.length(); j++) {
                JSONObject image = ((JSONObject) imagesJson.get(j));
                int itemHeight = image.getInt(JSON_ATTR_HEIGHT);
                if (itemHeight > fbHeight || firstItem == true) {
                    fbHeight = itemHeight;
                    fbWidth = image.getInt(JSON_ATTR_WIDTH);
                    url = image.getString(JSON_ATTR_SOURCE);
                }
                if (itemHeight < thumbnailHeight || firstItem == true) {
                    thumbnailHeight = itemHeight;
                    thumbnailUrl = image.getString(JSON_ATTR_SOURCE);
                }
                firstItem = false;
            }
            ImageData imageData = new ImageData(url, ImageSourceFactory.FACEBOOK);
            imageData.originalHeight = fbHeight;
            imageData.originalWidth = fbWidth;
            JSONObject from = objJson.getJSONObject("from");
            imageData.authorName = from.getString("name");

            // Counts are optional: a missing likes, summary or total_count lands in the catch, and
            // the entry keeps a count of 0 rather than failing.
            try {
                JSONObject threadLikes = objJson.getJSONObject("likes");
                JSONObject data = threadLikes.getJSONObject("summary");
                imageData.likes = data.getInt("total_count");
            } catch (JSONException e) {
                // Catch exception without likes
                imageData.likes = 0;
            }

            try {
                JSONObject threadComments = objJson.getJSONObject("comments");
                JSONObject dataComments = threadComments.getJSONObject("summary");
                imageData.comments = dataComments.getInt("total_count");
            } catch (JSONException e) {
                // Catch exception without comments
                imageData.comments = 0;
            }

            try {
                JSONObject threadReactions = objJson.getJSONObject("reactions");
                JSONObject dataReactions = threadReactions.getJSONObject("summary");
                imageData.reactions = dataReactions.getInt("total_count");
            } catch (JSONException e) {
                // Catch exception without reactions
                imageData.reactions = 0;
            }

            // Unlike the counts, the author picture is required here, so a missing
            // from.picture.data.url aborts the whole parse.
            imageData.authorPicture = from.getJSONObject(JSON_ATTR_PICTURE).getJSONObject(JSON_ATTR_DATA).getString(REQUEST_PICTURE_URL);
            if (user != null) {
                imageData.loginUsername = user.username;
                imageData.loginUserId = user.id;
            }
            if (objJson.has("link")) {
                imageData.postUri = objJson.getString("link");
            }
            if (objJson.has("id")) {
                imageData.id = objJson.getString("id");
            }
            // isNull is true both for an absent key and for a JSON null, so either case skips the
            // place. A place without location leaves hasPosition false and the coordinates
            // untouched.
            if (!objJson.isNull("place")) {
                JSONObject placeObj = objJson.getJSONObject("place");
                imageData.hasPosition = (placeObj.has("location") ? true : false);
                imageData.placeName = (placeObj.has("name") ? placeObj.getString("name") : null);
                if (imageData.hasPosition) {
                    JSONObject location = placeObj.getJSONObject("location");
                    imageData.longitude = (float) location.getDouble("longitude");
                    imageData.latitude = (float) location.getDouble("latitude");
                }
            }
            if (objJson.isNull("name") == false) {
                imageData.description = objJson.getString("name");
            }
            // created_time is taken as seconds and scaled to milliseconds, for example 1500000000
            // becomes 1500000000000.
            imageData.setTimeInMillis(objJson.getLong("created_time") * 1000);
            imageDataList.add(imageData);
        }
        return imageDataList;
    }

    /**
     * Returns the after cursor only when paging also carries next, and null on the last page. A
     * response with no paging object throws JSONException rather than returning null.
     */
    public static String checkPagination(GraphResponse graphResponse) throws JSONException {
        JSONObject pagingData = graphResponse.getJSONObject().getJSONObject(JSON_ATTR_PAGING);
        String result = null;
        if (pagingData.has(JSON_ATTR_NEXT)) {
            result = pagingData.getJSONObject(PAGINATION_CURSORS).getString(PAGINATION_STRING);
        }
        return result;
    }

    /**
     * Same mapping as parseImageResponse, but applied to typed Data objects and restricted to
     * photos whose caption matches the hashtag regex; photos that do not match are dropped.
     * Reactions are not read on this path.
     */
    public static Collection<ImageData> filterData(List<Data> data, User user, String hashtag) {
        List<ImageData> imageDataList = new ArrayList<>();
        for (Data photo : data) {
            // A caption is required for the hashtag test, so photos with a null or whitespace-only
            // name are skipped before any matching.
            if (photo.getName() == null || "".equals(photo.getName().trim())) {
                continue;
            }
            String regex = String.format(FILTER_REGEX, hashtag);
            Pattern mentionsPattern = Pattern.compile(regex);
            Matcher mentionsMatcher = mentionsPattern.matcher(photo.getName());
            // find searches anywhere in the caption, so the tag may appear mid-text, as long as a
            // word boundary follows it.
            if (mentionsMatcher.find()) {
                String url = null;
                String thumbnailUrl = null;
                int fbHeight = 0;
                int fbWidth = 0;
                int thumbnailHeight = 0;
                boolean firstItem = true;
                // Same largest and smallest selection as in parseImageResponse: the first image
                // seeds both, larger heights replace url, and smaller heights replace the
                // thumbnail.
                for (Image image : photo.getImages()) {
                    int itemHeight = image.getHeight();
                    if (itemHeight > fbHeight || firstItem) {
                        fbHeight = itemHeight;
                        fbWidth = image.getWidth();
                        url = image.getSource();
                    }
                    if (itemHeight < thumbnailHeight || firstItem) {
                        thumbnailHeight = itemHeight;
                        thumbnailUrl = image.getSource();
                    }
                    firstItem = false;
                }
                ImageData imageData = new ImageData(url, ImageSourceFactory.FACEBOOK);
                imageData.originalHeight = fbHeight;
                imageData.originalWidth = fbWidth;
                FacebookFrom from = photo.getFrom();
                imageData.authorName = from.getName();

                // Any exception, including a null likes or summary object, falls back to 0, so a
                // photo without counts is still kept.
                try {
                    imageData.likes = photo.getLikes().getSummary().getTotalCount();
                } catch (Exception e) {
                    imageData.likes = 0;
                }

                try {
                    imageData.comments = photo.getComments().getSummary().getTotalCount();
                } catch (Exception e) {
                    imageData.comments = 0;
                }

                // The from and picture chain is dereferenced without null checks, so each matching
                // Data must carry an author with a picture URL.
                imageData.authorPicture = from.getPicture().getData().getUrl();
                if (user != null) {
                    imageData.loginUsername = user.username;
                    imageData.loginUserId = user.id;
                }
                if (photo.getLink() != null) {
                    imageData.postUri = photo.getLink();
                }
                if (photo.getId() != null) {
                    imageData.id = photo.getId();
                }
                if (photo.getPlace() != null) {
                    Place place = photo.getPlace();
                    imageData.hasPosition = (place.getLocation() != null ? true : false);
                    imageData.placeName = place.getName();
                    if (imageData.hasPosition) {
                        FacebookLocation location = place.getLocation();
                        imageData.longitude = (float) location.getLongitude();
                        imageData.latitude = (float) location.getLatitude();
                    }
                }
                if (photo.getName() != null) {
                    imageData.description = photo.getName();
                }
                // createdTime is treated as seconds and multiplied by 1000 to give milliseconds.
                imageData.setTimeInMillis(photo.getCreatedTime() * 1000);
                imageDataList.add(imageData);
            }
        }
        return imageDataList;
    }

    /**
     * A negative maxVideos means no limit. With fullDetails false, only the video source and the
     * cover image are set; with true, author, login user, link, id, native size, place,
     * description and time are added.
     */
    public static List<ImageData> parseVideosResponse(JSONArray responseJson, Facebook facebook, boolean fullDetails, int maxVideos) throws JSONException {
        List<ImageData> imageDataList = new ArrayList<>();
        // The loop stops at whichever comes first: the end of the array or maxVideos entries. For
        // example, maxVideos 5 over 12 videos yields 5, and maxVideos 0 yields an empty list.
        for (int i = 0; i < responseJson.length() && (maxVideos < 0 || i < maxVideos); i++) {
            JSONObject objJson = (JSONObject) responseJson.get(i);
            // picture is the fallback cover; the first thumbnail's uri replaces it whenever the
            // thumbnails data array is non-empty.
            String coverUrl = objJson.getString(FacebookNetworkHelper.REQUEST_PICTURE);

            JSONObject embedJson = objJson.getJSONObject(FacebookNetworkHelper.JSON_ATTR_THUMBNAILS);
            JSONArray thumbs = embedJson.getJSONArray(FacebookNetworkHelper.JSON_ATTR_DATA);
            if (thumbs.length() > 0) {
                JSONObject thumb = (JSONObject) thumbs.get(0);
                coverUrl = thumb.getString(FacebookNetworkHelper.JSON_ATTR_URI);
            }

            ImageData imageData = ImageData.createVideoImageData(objJson.getString(FacebookNetworkHelper.JSON_ATTR_SOURCE), ImageSourceFactory.FACEBOOK);
            imageData.setImageUri(coverUrl);
            if (fullDetails) {
                JSONObject from = objJson.getJSONObject("from");
                imageData.authorName = from.getString("name");

                if (from.has(JSON_ATTR_PICTURE)) {
                    imageData.authorPicture = from.getJSONObject(JSON_ATTR_PICTURE).getJSONObject(JSON_ATTR_DATA).getString(REQUEST_PICTURE_URL);
                }
                // facebook and its user must be non-null whenever fullDetails is true, since both
                // are dereferenced directly.
                imageData.loginUsername = facebook.getUser().username;
                imageData.loginUserId = facebook.getUser().id;
                if (objJson.has("permalink_url")) {
                    String postUri = objJson.getString("permalink_url");
                    // A permalink without an http prefix is treated as a site-relative path and
                    // gets the Facebook host prepended.
                    if (!postUri.startsWith("http")) {
                        postUri = "https://www.facebook.com" + postUri;
                    }

                    imageData.postUri = postUri;
                }
                if (objJson.has("id")) {
                    imageData.id = objJson.getString("id");
                }
                // Only the first format whose filter is native supplies width and height. If there
                // is none, the original size keeps its default.
                if (objJson.has("format")) {
                    JSONArray videoFormats = objJson.getJSONArray("format");
                    for (int k = 0; k < videoFormats.length(); k++) {
                        JSONObject videoFormat = videoFormats.getJSONObject(k);
                        String filter = videoFormat.getString("filter");
                        if ("native".equals(filter)) {
                            imageData.originalWidth = videoFormat.getInt("width");
                            imageData.originalHeight = videoFormat.getInt("height");
                            break;
                        }
                    }
                }
                if (!objJson.isNull("place")) {
                    JSONObject placeObj = objJson.getJSONObject("place");
                    imageData.hasPosition = (placeObj.has("location") ? true : false);
                    imageData.placeName = (placeObj.has("name") ? placeObj.getString("name") : null);
                    if (imageData.hasPosition) {
                        JSONObject location = placeObj.getJSONObject("location");
                        imageData.longitude = (float) location.getDouble("longitude");
                        imageData.latitude = (float) location.getDouble("latitude");
                    }
                }
                if (objJson.isNull("name") == false) {
                    imageData.description = objJson.getString("name");
                }
                imageData.setTimeInMillis(objJson.getLong("created_time") * 1000);
            }
            imageDataList.add(imageData);
        }
        return imageDataList;
    }

    /**
     * Builds the request but does not run it; the caller must execute it, and the callback
     * receives the response. The request uses the current access token, asks for VIDEOS_FIELDS
     * with numeric dates, and passes after as the page cursor.
     */
    public static GraphRequest createVideosRequest(String after, GraphRequest.Callback callBack) {
        GraphRequest request = GraphRequest.newGraphPathRequest(
                AccessToken.getCurrentAccessToken(), VIDEOS_PATH, callBack);
        Bundle parameters = new Bundle();
        parameters.putString(FacebookNetworkHelper.REQUEST_PARAMS_FIELDS,
                FacebookNetworkHelper.VIDEOS_FIELDS);
        parameters.putString(FacebookNetworkHelper.REQUEST_PARAMS_DATE_FORMAT, FacebookNetworkHelper.DATE_FORMAT_STRING);
        parameters.putString(FacebookNetworkHelper.PAGINATION_STRING, after);
        request.setVersion(FacebookNetworkHelper.SDK_VERSION);
        request.setParameters(parameters);
        return request;
    }
}
