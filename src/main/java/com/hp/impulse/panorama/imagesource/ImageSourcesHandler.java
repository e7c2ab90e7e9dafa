/*
 * Builds and caches the list of image sources shown to the user. The list depends on whether China
 * mode is active: camera roll plus Qzone in China mode, otherwise camera roll, Instagram, Facebook
 * and Google. A single static list and a flag recording which mode built it are shared by both
 * builders, so switching modes rebuilds the list. The list holds strong references, which keeps
 * the factory's weakly held sources alive while it stays cached.
 */
package com.hp.impulse.panorama.imagesource;

import android.content.Context;

import com.hp.impulse.panorama.util.ChinaUtil;

import java.util.ArrayList;

public class ImageSourcesHandler {

    private static ArrayList<ImageSource> imageSources;
    /**
     * True when the cached list was built for China mode; it is checked together with imageSources
     * so a list for the other mode is never reused.
     */
    private static Boolean isSavedListChineseSources = false;

    /**
     * Checks China mode on every call, so a mode change takes effect the next time the list is
     * requested.
     */
    public static ArrayList<ImageSource> getImageSourcesList(Context context) {
        return ChinaUtil.isChinaMode(context) ? getChineseImageSources(context) : getImageSources(context);
    }

    private static ArrayList<ImageSource> getChineseImageSources(Context context) {
        // Reuses the cached list only if it was built for China mode; otherwise the list is
        // rebuilt and replaces the cached one.
        if (imageSources != null && isSavedListChineseSources) {
            return imageSources;
        }

        isSavedListChineseSources = true;
        imageSources = new ArrayList<ImageSource>();
        imageSources.add(ImageSourceFactory.getImageSource(context, ImageSourceFactory.PHOTO));
        imageSources.add(ImageSourceFactory.getImageSource(context, ImageSourceFactory.QZONE));

        return imageSources;
    }

    private static ArrayList<ImageSource> getImageSources(Context context) {
        // The mirror of the China-mode check: a list cached for China mode is thrown away and
        // rebuilt with the standard sources.
        if (imageSources != null && !isSavedListChineseSources) {
            return imageSources;
        }

        isSavedListChineseSources = false;
        imageSources = new ArrayList<ImageSource>();
        imageSources.add(ImageSourceFactory.getImageSource(context, ImageSourceFactory.PHOTO));
        imageSources.add(ImageSourceFactory.getImageSource(context, ImageSourceFactory.INSTAGRAM));
        imageSources.add(ImageSourceFactory.getImageSource(context, ImageSourceFactory.FACEBOOK));
        imageSources.add(ImageSourceFactory.getImageSource(context, ImageSourceFactory.GOOGLE));

        return imageSources;
    }


}
