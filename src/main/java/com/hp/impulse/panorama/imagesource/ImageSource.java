package com.hp.impulse.panorama.imagesource;

import android.os.Bundle;
import android.webkit.WebView;
import android.widget.ProgressBar;

import java.util.List;
import java.util.Map;

/**
 * A provider of albums and images, such as the camera roll or a social network. Albums and images
 * are fetched through Request objects.
 */
public interface ImageSource {

    /**
     * When true, callers should check isLoggedIn() before fetching albums.
     */
    boolean needsLogin();

    /**
     * @return true if the user is logged in to the image source; false otherwise.
     */
    boolean isLoggedIn();

    int getSourcesMenuIcon();

    int getHamburgerIcon();

    int getGalleryIcon();

    String getName();

    int getId();

    /**
     * Called when this source stops being the active one.
     */
    void onLeave();

    /**
     * create the login fragment for this ImageSource
     *
     * @return the fragment (to register for any callbacks)
     */
    LoginFragment createLoginFragment();

    /**
     * @return true if the image source needs a token; false otherwise.
     */
    boolean requiresToken();

    /**
     * Only meaningful when requiresToken() returns true.
     */
    String getToken();

    void setToken(String token);

    /**
     * log out of the image source
     */
    void logout();

    User getUser();

    /**
     * the fragment to render if this image source is selected
     */
    int getFragmentId();

    /**
     * get the list of albums asynchronously
     */
    public Request<List<AlbumHeader>> getAlbums();


    /**
     * get a specific album
     *
     * @param albumHeader the header of the album to get
     */
    public Request<Album> getAlbum(AlbumHeader albumHeader);

    /**
     * similarly generalize search functionality
     * ImageSource that searchable can implement this
     * does not have to be implemented..
     * the client can check for capability before calling
     *
     * @param query
     * @param albumHeader the current album header (which might limit search to tags in that album)
     */
    public Request<Album> searchTag(String query, AlbumHeader albumHeader);

    /**
     * a (page of) album
     */
    interface Album {

        /**
         * return the count of images in the album
         */
        public Request<Integer> getImageCount();

        /**
         * Asynchronous, like getImageCount().
         */
        public Request<Integer> getVideoCount();

        /**
         * may return null if not known
         */
        public String getName();

        /**
         * The listener receives onImageCountChanged() with this album and its new count.
         */
        public void setOnAlbumUpdate(OnAlbumUpdate onAlbumUpdate);

        /**
         * Returns the number of images in this page or total if not paged
         */
        public int getCount();

        /**
         * Get the ImageData at pos. Note if this blocks (e.g. service call) then it needs to be
         * an asynchronous request
         */
        public Request<ImageData> getImageAt(int pos);

        /**
         * Optional: get extra data as a Bundle
         */
        public Bundle extra();

        /**
         * free resources
         */
        public void release();

        /**
         * returns true if additional data can be fetched
         */
        public boolean hasMoreData();

        /**
         * load the next page of data
         */
        public Request<Boolean> loadNextPage();

        /**
         * Reloads the album's contents. getCount() and getImageAt() may differ afterwards.
         */
        public void refresh();

    }

    /**
     * Callback for albums whose image count changes after the first load, for example when a page
     * loads.
     */
    interface OnAlbumUpdate {
        public void onImageCountChanged(Album album, int count);
    }


    /**
     * Runs a login flow inside a WebView. The request returned by login() resolves to a map of
     * string keys and values.
     */
    public interface WebLoginAdapter {
        //when initiating login process return the request.
        public Request<Map<String,String>> login();

        //sets the web view used for the login
        public void setWebView(WebView webView);

        public void setProgressBar(ProgressBar progressBar);

    }

}
