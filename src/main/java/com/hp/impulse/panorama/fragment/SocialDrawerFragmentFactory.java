/*
 * Maps an image-source id to the drawer option fragment for that source and to the tag it is found
 * under. Each of the five sources has a static field caching one SocialDrawerOptionFragment. A
 * lookup returns the cached instance unless the given FragmentManager already holds a fragment
 * under that source's tag, in which case that fragment replaces the cache. A new instance is built
 * only when neither exists. Any other id makes both public methods log an error and return null.
 */
package com.hp.impulse.panorama.fragment;

import androidx.fragment.app.FragmentManager;

import com.hp.impulse.panorama.imagesource.ImageSourceFactory;
import com.hp.impulse.panorama.util.Log;

public class SocialDrawerFragmentFactory {
    /**
     * Used only as the log tag for unknown-source errors.
     */
    private static final String SOCIAL_DRAWER_FRAGMENT_FACTORY = "ImageSourceFactory";

    /**
     * Tags under which each source's fragment is looked up in the FragmentManager;
     * getSocialDrawerFragmentTag returns these same strings.
     */
    public static final String PHOTOS_FRAGMENT = "nav_drawer_photos";
    public static final String INSTAGRAM_FRAGMENT = "nav_drawer_instagram";
    public static final String GOOGLE_FRAGMENT = "nav_drawer_google";
    public static final String FACEBOOK_FRAGMENT = "nav_drawer_facebook";
    public static final String QZONE_FRAGMENT = "nav_drawer_qzone";

    /**
     * A fragment that the passed FragmentManager holds under the source's tag replaces the cached
     * one, so a fragment from a destroyed activity is not kept once the new manager is consulted.
     */
    private static SocialDrawerOptionFragment photosFragment;
    private static SocialDrawerOptionFragment instagramFragment;
    private static SocialDrawerOptionFragment googleFragment;
    private static SocialDrawerOptionFragment facebookFragment;
    private static SocialDrawerOptionFragment qzoneFragment;

    // Image source ids: 1 photos, 2 instagram, 3 google, 4 facebook, 6 qzone
    public static SocialDrawerOptionFragment getScocialDrawerFragment(FragmentManager fragmentManager, int imageSource) {
        // Dispatches on the ImageSourceFactory constant. For example, PHOTO with an empty manager
        // on the first call creates newInstance(1, true) and caches it, and because the cache is
        // static, later calls return that same object while the manager holds nothing under the
        // photos tag.
        switch (imageSource) {
            case ImageSourceFactory.PHOTO: return getPhotosSocialDrawerFragment(fragmentManager);
            case ImageSourceFactory.INSTAGRAM: return getInstagramSocialDrawerFragment(fragmentManager);
            case ImageSourceFactory.GOOGLE: return getGoogleSocialDrawerFragment(fragmentManager);
            case ImageSourceFactory.FACEBOOK: return getFacebookSocialDrawerFragment(fragmentManager);
            case ImageSourceFactory.QZONE: return getQzoneSocialDrawerFragment(fragmentManager);
            default:
                Log.e(SOCIAL_DRAWER_FRAGMENT_FACTORY, "Unknown image source: " + imageSource);
                return null;
        }
    }

    public static String getSocialDrawerFragmentTag(int imageSource) {
        // Gives the tag for the same sources that getScocialDrawerFragment handles; an unknown id
        // logs an error and returns null rather than throwing.
        switch (imageSource) {
            case ImageSourceFactory.PHOTO:
                return SocialDrawerFragmentFactory.PHOTOS_FRAGMENT;
            case ImageSourceFactory.INSTAGRAM:
                return SocialDrawerFragmentFactory.INSTAGRAM_FRAGMENT;
            case ImageSourceFactory.GOOGLE:
                return SocialDrawerFragmentFactory.GOOGLE_FRAGMENT;
            case ImageSourceFactory.FACEBOOK:
                return SocialDrawerFragmentFactory.FACEBOOK_FRAGMENT;
            case ImageSourceFactory.QZONE:
                return SocialDrawerFragmentFactory.QZONE_FRAGMENT;
            default:
                Log.e(SOCIAL_DRAWER_FRAGMENT_FACTORY, "Unknown image source: " + imageSource);
                return null;
        }
    }

    private static SocialDrawerOptionFragment getInstagramSocialDrawerFragment(FragmentManager fragmentManager) {
        // Three cases follow. A cached fragment is returned as is when this manager holds nothing
        // under the tag. A fragment found under the tag becomes the new cache even if one was
        // already cached. Otherwise a new instance for source id 2 is created and cached.
        if(instagramFragment != null && fragmentManager.findFragmentByTag(INSTAGRAM_FRAGMENT) == null) {
            return instagramFragment;
        }

        if(fragmentManager.findFragmentByTag(INSTAGRAM_FRAGMENT) != null) {
            // The cast assumes the fragment stored under this tag is a SocialDrawerOptionFragment;
            // any other type there would throw ClassCastException.
            instagramFragment = (SocialDrawerOptionFragment)fragmentManager.findFragmentByTag(INSTAGRAM_FRAGMENT);
        } else {
            instagramFragment = SocialDrawerOptionFragment.newInstance(2, true);
        }

        return instagramFragment;
    }

    private static SocialDrawerOptionFragment getPhotosSocialDrawerFragment(FragmentManager fragmentManager) {
        // Same three-way lookup as the Instagram variant, creating an instance for source id 1
        // when needed.
        if(photosFragment != null && fragmentManager.findFragmentByTag(PHOTOS_FRAGMENT) == null) {
            return photosFragment;
        }

        if(fragmentManager.findFragmentByTag(PHOTOS_FRAGMENT) != null) {
            photosFragment = (SocialDrawerOptionFragment)fragmentManager.findFragmentByTag(PHOTOS_FRAGMENT);
        } else {
            photosFragment = SocialDrawerOptionFragment.newInstance(1, true);
        }

        return photosFragment;
    }

    private static SocialDrawerOptionFragment getGoogleSocialDrawerFragment(FragmentManager fragmentManager) {
        // Same three-way lookup, with source id 3 for a new instance.
        if(googleFragment != null && fragmentManager.findFragmentByTag(GOOGLE_FRAGMENT) == null) {
            return googleFragment;
        }

        if(fragmentManager.findFragmentByTag(GOOGLE_FRAGMENT) != null) {
            googleFragment = (SocialDrawerOptionFragment)fragmentManager.findFragmentByTag(GOOGLE_FRAGMENT);
        } else {
            googleFragment = SocialDrawerOptionFragment.newInstance(3, true);
        }

        return googleFragment;
    }

    private static SocialDrawerOptionFragment getFacebookSocialDrawerFragment(FragmentManager fragmentManager) {
        // Same three-way lookup, with source id 4 for a new instance.
        if(facebookFragment != null && fragmentManager.findFragmentByTag(FACEBOOK_FRAGMENT) == null) {
            return facebookFragment;
        }

        if(fragmentManager.findFragmentByTag(FACEBOOK_FRAGMENT) != null) {
            facebookFragment = (SocialDrawerOptionFragment)fragmentManager.findFragmentByTag(FACEBOOK_FRAGMENT);
        } else {
            facebookFragment = SocialDrawerOptionFragment.newInstance(4, true);
        }

        return facebookFragment;
    }

    private static SocialDrawerOptionFragment getQzoneSocialDrawerFragment(FragmentManager fragmentManager) {
        // Same three-way lookup, with source id 6 for a new instance.
        if(qzoneFragment != null && fragmentManager.findFragmentByTag(QZONE_FRAGMENT) == null) {
            return qzoneFragment;
        }

        if(fragmentManager.findFragmentByTag(QZONE_FRAGMENT) != null) {
            qzoneFragment = (SocialDrawerOptionFragment)fragmentManager.findFragmentByTag(QZONE_FRAGMENT);
        } else {
            qzoneFragment = SocialDrawerOptionFragment.newInstance(6, true);
        }

        return qzoneFragment;
    }
}
