/*
 * Builds a one-day Google Photos album with no album id. The constructor turns a date into the
 * span from that day's midnight to the next midnight, in the device's default time zone.
 * getImageCount sends that span to GoogleApi.searchDateFilter, adds each returned media item to
 * the album's image data list, and keeps the page token. For example, a date at 15:30 becomes a
 * begin at 00:00:00.000 that day and an end at 00:00:00.000 the following day.
 */
package com.hp.impulse.panorama.imagesource.google;

import com.android.volley.VolleyError;
import com.hp.impulse.panorama.imagesource.GoogleImageSource;
import com.hp.impulse.panorama.imagesource.Request;
import com.hp.impulse.panorama.imagesource.google.callback.SearchCallback;
import com.hp.impulse.panorama.imagesource.google.model.GoogleMediaItem;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * A Google Album that filters images by dates.
 */

public class GoogleDatedAlbum extends GoogleAlbum {
    private String mDisplayName;
    private long mDateBegin = 0;
    private long mDateEnd = 0;

    public GoogleDatedAlbum(String displayName, GoogleApi googleApi, Date date, GoogleImageSource googleImageSource) {
        // The album id is null, so searches go by date filter and not by album.
        super(null, googleApi, googleImageSource);
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);

        mDateBegin = cal.getTimeInMillis();

        // Adding one day (not 24 hours) keeps the end on the next midnight even across a
        // daylight-saving change.
        cal.add(Calendar.DAY_OF_MONTH, 1);

        mDateEnd = cal.getTimeInMillis();

        mDisplayName = displayName;
    }

    @Override
    public String getName() {
        return mDisplayName;
    }

    @Override
    public Request<Integer> getImageCount() {
        final Request<Integer> imageCount = new Request<>();

        final SearchCallback searchCompleted = new SearchCallback() {
            @Override
            public void onSuccess(List<GoogleMediaItem> items, String newNextPageToken) {
                for (GoogleMediaItem item : items) {
                    addGoogleMediaItemToImageDataList(item);
                }
                //Keep the token for the next page
                nextPageToken = newNextPageToken;

                // The count is the size of this page only, not a total for the day.
                imageCount.set(items.size());
            }

            @Override
            public void onError(VolleyError error) {
                setDefaultErrorHandling(error, imageCount);
            }
        };

        // Begin and end are passed as millisecond times; searchDateFilter reduces each to year,
        // month and day.
        googleApi.searchDateFilter(mDateBegin, mDateEnd, nextPageToken, searchCompleted);

        return imageCount;
    }

    @Override
    public boolean hasMoreData() {
        // Always false, whatever token the last search stored in nextPageToken.
        return false;
    }
}
