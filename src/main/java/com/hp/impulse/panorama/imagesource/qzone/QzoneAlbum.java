/*
 * Wraps the photos of one QZone album as ImageData, parsed once in the constructor and kept in
 * memory. Counts, lookups and paging all answer with requests that are already set. The video
 * count is always zero, and refresh, release and update listeners do nothing.
 */
package com.hp.impulse.panorama.imagesource.qzone;

import android.os.Bundle;

import com.hp.impulse.panorama.imagesource.ImageData;
import com.hp.impulse.panorama.imagesource.ImageSource;
import com.hp.impulse.panorama.imagesource.ImageSourceFactory;
import com.hp.impulse.panorama.imagesource.Request;
import com.hp.impulse.panorama.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A QZone album built from one list_photo answer, so every photo is known up front and there are
 * no further pages.
 */
public class QzoneAlbum implements ImageSource.Album {

    /**
     * Filled only by the constructor, in the order of the JSON array.
     */
    private final List<ImageData> photos = new ArrayList<>();
    /**
     * Stays empty; nothing here puts values into it.
     */
    private final Bundle extra = new Bundle();
    private final String name;

    /**
     * Each entry gives its picture in large_image (url, width, height); entries without it fall
     * back to small_url. An entry that has neither is skipped. The name is the album's name from
     * the album list.
     */
    public QzoneAlbum(JSONArray photoArray, String name) {
        this.name = name;
        for (int i = 0; i < photoArray.length(); i++) {
            try {
                JSONObject photo = photoArray.getJSONObject(i);
                ImageData imageData;
                JSONObject largeImage = photo.optJSONObject("large_image");
                if (largeImage != null) {
                    // A large_image without a url throws and skips the photo; it does not fall
                    // back to small_url.
                    imageData = new ImageData(largeImage.getString("url"), ImageSourceFactory.QZONE);
                    // optInt gives 0 when width or height is missing.
                    imageData.originalWidth = largeImage.optInt("width");
                    imageData.originalHeight = largeImage.optInt("height");
                } else {
                    imageData = new ImageData(photo.getString("small_url"), ImageSourceFactory.QZONE);
                }
                // desc is read only when present, so other photos keep ImageData's default
                // description.
                if (photo.has("desc")) {
                    imageData.description = photo.getString("desc");
                }
                photos.add(imageData);
            } catch (JSONException e) {
                // One bad entry is logged and skipped while the rest still load, so the positions
                // after it shift down by one.
                Log.e("QZONE", "QzoneAlbum: skipping photo " + i + " " + e.getMessage());
            }
        }
    }

    @Override
    public Request<Integer> getImageCount() {
        Request<Integer> request = new Request<>();
        request.set(photos.size());
        return request;
    }

    @Override
    public Request<Integer> getVideoCount() {
        Request<Integer> request = new Request<>();
        request.set(0);
        return request;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void setOnAlbumUpdate(ImageSource.OnAlbumUpdate onAlbumUpdate) {
        // The photo list never changes after construction.
    }

    @Override
    public int getCount() {
        return photos.size();
    }

    @Override
    public Request<ImageData> getImageAt(int pos) {
        Request<ImageData> request = new Request<>();
        // Any position outside the list, negative ones included, completes with null instead of
        // throwing.
        if (pos >= 0 && pos < photos.size()) {
            request.set(photos.get(pos));
        } else {
            request.set(null);
        }
        return request;
    }

    @Override
    public Bundle extra() {
        return extra;
    }

    @Override
    public void release() {
    }

    @Override
    public boolean hasMoreData() {
        return false;
    }

    @Override
    public Request<Boolean> loadNextPage() {
        Request<Boolean> request = new Request<>();
        // false tells the caller that nothing more was loaded.
        request.set(false);
        return request;
    }

    @Override
    public void refresh() {
    }
}
