/*
 * Image source standing in for pictures shared from another app. It needs no login or token and
 * has no albums, user, login fragment or tag search, so those calls return null, false or 0, and
 * the token, leave and logout hooks do nothing.
 */
package com.hp.impulse.panorama.imagesource;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.List;

public class ShareImageSource implements ImageSource {

    private int id;
    private Context context;

    public ShareImageSource(Context context, int id) {
        this.context = context;
        this.id = id;
    }

    @Override
    public int getId() {
        return id;
    }

    @Override
    public String getName() {
        // Takes the name from the launching Activity's SHARED_IMAGE_SOURCE intent extra; a
        // non-Activity context, or an extra that is missing or empty, falls back to the fixed
        // name.
        if (context != null && context instanceof Activity) {
            final Activity activity = (Activity) context;
            final Intent intent = activity.getIntent();
            final String fbString = intent.getStringExtra("SHARED_IMAGE_SOURCE");
            if (fbString != null && !fbString.isEmpty()) {
                return fbString;
            }
        }
        return "shared_from_external_app";
    }

    @Override
    public void setToken(String token) {

    }

    @Override
    public String getToken() {
        return null;
    }

    @Override
    public void onLeave() {

    }

    @Override
    public boolean isLoggedIn() {
        return false;
    }

    @Override
    public User getUser() {
        return null;
    }

    /**
     * Returns null rather than a Request, so callers must test for null before waiting on or
     * registering callbacks.
     */
    @Override
    public Request<List<AlbumHeader>> getAlbums() {
        return null;
    }

    @Override
    public Request<Album> getAlbum(AlbumHeader album) {
        return null;
    }

    @Override
    public LoginFragment createLoginFragment() {
        return null;
    }

    /**
     * Zero stands for no fragment container or icon resource.
     */
    @Override
    public int getFragmentId() {
        return 0;
    }

    @Override
    public void logout() {

    }

    @Override
    public int getGalleryIcon() {
        return 0;
    }

    @Override
    public int getHamburgerIcon() {
        return 0;
    }

    @Override
    public int getSourcesMenuIcon() {
        return 0;
    }

    @Override
    public boolean requiresToken() {
        return false;
    }

    @Override
    public Request<Album> searchTag(String query, AlbumHeader album) {
        return null;
    }

    @Override
    public boolean needsLogin() {
        return false;
    }
}
