/*
 * Hands out one shared ImageSource per integer source id. Each source is kept only through a
 * static weak reference and is built again with the given context once it has been collected or
 * was never made. PHOTO and PHOTO_RECOMMEND share the same camera-roll instance. Ids without a
 * case log an error and get null.
 */
package com.hp.impulse.panorama.imagesource;

import android.content.Context;

import com.hp.impulse.panorama.imagesource.cameraroll.CameraRoll;
import com.hp.impulse.panorama.util.Log;

import java.lang.ref.WeakReference;

public class ImageSourceFactory {
    private static final String IMAGE_SOURCE_FACTORY = "ImageSourceFactory";
    public static final int UNKNOWN = 0;
    public static final int PHOTO = 1;
    public static final int INSTAGRAM = 2;
    public static final int GOOGLE = 3;
    public static final int FACEBOOK = 4;
    public static final int SHARE = 5;
    public static final int QZONE = 6;
    public static final int WIKIPEDIA = 7;
    public static final int PHOTO_RECOMMEND = 8;
    /**
     * Out of the normal id sequence; getImageSource() has no case for it, so it returns null, as
     * it does for UNKNOWN and WIKIPEDIA.
     */
    public static final int SHARED_QUEUE = 9999;

    /**
     * Weak references let a source be garbage-collected once no caller holds it, after which the
     * next lookup builds a new instance and loses the old instance's state.
     */
    public static WeakReference<GoogleImageSource> google;
    public static WeakReference<Facebook> facebook;
    public static WeakReference<Instagram> instagram;
    public static WeakReference<ShareImageSource> share;
    public static WeakReference<CameraRoll> cameraRoll;
    public static WeakReference<QzoneImageSource> qzone;

    public static ImageSource getImageSource(Context context, int imageSource) {
        ImageSource returnValue;
        Log.d("SPROCKET_LOG", IMAGE_SOURCE_FACTORY + ":getImageSource:29 " + imageSource);
        switch (imageSource) {
            // Both ids fall through to one camera roll, always created with the PHOTO id.
            case PHOTO_RECOMMEND:
            case PHOTO:
                // Rebuilds when the reference was never set or its object has been collected.
                if (null == cameraRoll || null == cameraRoll.get()) {
                    cameraRoll = new WeakReference<>(new CameraRoll(context, PHOTO));
                }
                returnValue = cameraRoll.get();
                break;
            case INSTAGRAM:
                if (null == instagram || null == instagram.get()) {
                    instagram = new WeakReference<>(new Instagram(context, INSTAGRAM));
                }
                returnValue = instagram.get();
                break;
            case FACEBOOK:
                if (null == facebook || null == facebook.get()) {
                    facebook = new WeakReference<>(new Facebook(context, FACEBOOK));
                }
                returnValue = facebook.get();
                break;
            case GOOGLE:
                if (null == google || null == google.get()) {
                    google = new WeakReference<>(new GoogleImageSource(context, GOOGLE));
                }
                returnValue = google.get();
                break;
            case SHARE:
                if (null == share || null == share.get()) {
                    share = new WeakReference<>(new ShareImageSource(context, SHARE));
                }
                returnValue = share.get();
                break;
            case QZONE:
                if (null == qzone || null == qzone.get()) {
                    qzone = new WeakReference<>(new QzoneImageSource(context, QZONE));
                }
                returnValue = qzone.get();
                break;
            default:
                Log.e(IMAGE_SOURCE_FACTORY, "Unknown image source: " + imageSource);
                // Callers must handle null for any id without a case.
                returnValue = null;
        }
        return returnValue;
    }

    /**
     * Maps a source to its recommendation variant: PHOTO (1) gives PHOTO_RECOMMEND (8); every
     * other id gives UNKNOWN (0), for which getImageSource() returns null.
     */
    public static int getImageSourceIdRecommend(int imageSourceId) {
        switch (imageSourceId) {
            case PHOTO:
                return PHOTO_RECOMMEND;
            default:
                return UNKNOWN;
        }
    }

}
