package com.hp.impulse.panorama.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.net.Uri;

import com.hp.impulse.panorama.imagesource.ImageData;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * All the Video related helper and utility methods live here.
 *
 */
public class VideoUtils {

    private static final String TAG = VideoUtils.class.getName();

    private static final int VIDEO_THUMBNAIL_SIZE = 512;

    /**
     * URIs accepted by ImageUtil.isHttpImage are opened as a URL with no extra headers; anything
     * else is parsed into a Uri and resolved through the context. The retriever is not released
     * here.
     */
    public static MediaMetadataRetriever createRetriever(Context context, String videoUri) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        if (ImageUtil.isHttpImage(videoUri)) {
            retriever.setDataSource(videoUri, new HashMap<String, String>());
        } else {
            retriever.setDataSource(context, Uri.parse(videoUri));
        }
        return retriever;
    }

    private static MediaExtractor createExtractor(Context context, String videoUri) throws IOException {
        MediaExtractor mediaExtractor = new MediaExtractor();
        if (ImageUtil.isHttpImage(videoUri)) {
            mediaExtractor.setDataSource(videoUri, new HashMap<String, String>());
        } else {
            mediaExtractor.setDataSource(context, Uri.parse(videoUri), new HashMap<String, String>());
        }
        return mediaExtractor;
    }

    /**
     * Obtains only key video frames from videos using {@link android.media.MediaExtractor}
     *
     * @param context the context to use
     * @param videoUri the URI of the video to use, can be a file path or an http
     * @return the list of key frames as a list of millis
     */
    public static List<Long> getVideoFrameTimes(Context context, String videoUri) throws IOException {
        List<Long> result = new ArrayList<>();
        MediaExtractor extractor = createExtractor(context, videoUri);

        int trackCount = extractor.getTrackCount();
        // Set the video track as the used track
        for (int i = 0; i < trackCount; i++) {
            MediaFormat format = extractor.getTrackFormat(i);
            // Only tracks whose MIME type starts with "video" are read.
            if (format.getString(MediaFormat.KEY_MIME).startsWith("video")) {
                extractor.selectTrack(i);

                while (extractor.getSampleTime() != -1) {
                    long sampleTime = extractor.getSampleTime();
                    if ((extractor.getSampleFlags() & MediaExtractor.SAMPLE_FLAG_SYNC) > 0) {
                        // This is a keyframe, convert time to millis (number of microseconds in one millisecond)
                        // and add 1 millisecond
                        long keyFrameTimeMillis = (sampleTime / 1000) + 1;
                        // Check if we already have this time in the list
                        if (result.contains(keyFrameTimeMillis)) {
                            break;
                        }
                        result.add(keyFrameTimeMillis);
                    }
                    //Move on to next sample
                    extractor.seekTo(sampleTime+1, MediaExtractor.SEEK_TO_NEXT_SYNC);
                }
            }
        }

        extractor.release();
        return result;
    }

    public static int getVideoDuration(MediaMetadataRetriever metadataRetriever) {
        // Milliseconds. parseInt throws NumberFormatException if the metadata is missing.
        return Integer.parseInt(metadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
    }

    public static int getVideoWidth(MediaMetadataRetriever metadataRetriever) {
        // Throws NumberFormatException when the width is not reported.
        return Integer.parseInt(metadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
    }

    public static int getVideoHeight(MediaMetadataRetriever metadataRetriever) {
        // Throws NumberFormatException when the height is not reported.
        return Integer.parseInt(metadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
    }

    /**
     * Extracts a frame in a video
     *
     * @param retriever initialized {@link android.media.MediaMetadataRetriever}
     * @return frame bitmap, otherwise null
     */
    public static Bitmap getVideoFrameAtTime(MediaMetadataRetriever retriever, long videoOffset) {
        Bitmap bitmap = null;
        try {
            // The offset is in milliseconds and is converted to microseconds: 1500 ms becomes
            // 1,500,000 µs. OPTION_PREVIOUS_SYNC returns the sync frame at or before that time, so
            // the frame can be earlier than requested.
            bitmap = retriever.getFrameAtTime(TimeUnit.MILLISECONDS.toMicros(videoOffset), MediaMetadataRetriever.OPTION_PREVIOUS_SYNC);
        } catch (Exception ex) {
            Log.e(TAG, "Exception when retrieving video frame", ex);
        }
        return bitmap;
    }

    /**
     * Extracts the video frame at the given offset
     *
     * @param videoUri the video URI to extract frame from (local or http)
     * @return the video frame, otherwise null
     */
    public static Bitmap getVideoFrameFromVideoPath(Context context, String videoUri, long videoOffset) {
        MediaMetadataRetriever mediaMetadataRetriever = createRetriever(context, videoUri);
        try {
            return getVideoFrameAtTime(mediaMetadataRetriever, videoOffset);
        } finally {
            try {
                mediaMetadataRetriever.release();
            } catch (Exception ex) {
                Log.e(TAG, "Exception when releasing video retriever", ex);
            }
        }
    }

    /**
     * Extracts the video frame at the video's offset
     *
     * @param context the context
     * @param data the videodata to extract frame from
     * @return the video frame, otherwise null
     */
    public static Bitmap getVideoFrameFromImageData(Context context, ImageData data) {
        // Non-video items give null without touching the retriever.
        if (data.isVideo) {
            return getVideoFrameFromVideoPath(context, data.videoUri, data.getVideoOffset());
        }
        return null;
    }

    /**
     * Creates a square thumbnail of the video frame at the video's offset
     *
     * @param context the context
     * @param data the videodata to extract frame from
     * @return the video thumbnail, otherwise null
     */
    public static Bitmap getThumbnailVideoFrameFromImageData(Context context, ImageData data) {
        if (data.isVideo) {
            return getThumbnailVideoFrameFromVideoPath(context, data.videoUri, data.getVideoOffset());
        }
        return null;
    }

    /**
     * Creates a square thumbnail of the video frame at the given offset
     *
     * @param videoUri the video URI to extract frame from (local or http)
     * @return the video thumbnail
     */
    public static Bitmap getThumbnailVideoFrameFromVideoPath(Context context, String videoUri, long videoOffset) {
        Bitmap bitmap = getVideoFrameFromVideoPath(context, videoUri, videoOffset);
        if (bitmap != null) {
            // Center-crops to 512x512. OPTIONS_RECYCLE_INPUT recycles the full-size frame, so only
            // the returned bitmap may be used afterwards.
            bitmap = ThumbnailUtils.extractThumbnail(bitmap, VIDEO_THUMBNAIL_SIZE, VIDEO_THUMBNAIL_SIZE, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
        }
        return bitmap;
    }
}
