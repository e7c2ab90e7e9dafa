/*
 * Loads Google Photos album headers into a LiveData list in fixed stages: shared albums page by
 * page, then an "ALL" header followed by the user's album pages, then one header per category,
 * then nothing more. Each loadMore call refreshes the token and runs one step of the current
 * stage. isWorking stops a new step from starting while one is in flight. currentState and
 * nextPageToken carry progress between calls. requestPage advances the album stages once a
 * response has no next-page token, and the last category answer moves to FINISHED. Each update
 * publishes a new list copy, so observers never see a list they already hold change.
 */
package com.hp.impulse.panorama.viewmodel;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.hp.impulse.panorama.imagesource.AlbumHeader;
import com.hp.impulse.panorama.imagesource.GoogleImageSource;
import com.hp.impulse.panorama.imagesource.ImageSourceFactory;
import com.hp.impulse.panorama.imagesource.Request;
import com.hp.impulse.panorama.imagesource.google.GoogleApi;
import com.hp.impulse.panorama.imagesource.google.callback.SearchCategoryFilterCallback;
import com.hp.impulse.panorama.imagesource.google.model.GoogleMediaItem;
import com.hp.impulse.panorama.util.Log;
import com.hp.impulse.panorama.util.RequestHandler;
import com.hp.impulse.panorama.util.xmltojson.JSONException;
import com.hp.impulse.panorama.util.xmltojson.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class GoogleImageSourceViewModel extends AndroidViewModel {

    /**
     * Stage order for loadMore: requestPage moves SHARED_ALBUMS to ALBUMS and ALBUMS to CATEGORIES
     * when paging ends, and setResult moves CATEGORIES to FINISHED.
     */
    private enum LoadState {
        SHARED_ALBUMS,
        ALBUMS,
        CATEGORIES,
        FINISHED
    }

    private final MutableLiveData<List<AlbumHeader>> albumHeaderList = new MutableLiveData<>();
    /**
     * Categories whose search has answered, whether it succeeded or failed; it is updated under
     * its own lock because category callbacks can finish in any order.
     */
    private final ArrayList<String> loadedCategories = new ArrayList<>();
    private final GoogleImageSource imageSource;
    /**
     * Token from the last album response; null means either no page has been requested in this
     * stage yet or the stage's paging has ended.
     */
    private String nextPageToken = null;
    private String apiToken;
    private LoadState currentState;
    /**
     * Claimed by loadMore and released when the step's request finishes or fails, so repeated
     * calls while a step is running return at once.
     */
    private AtomicBoolean isWorking = new AtomicBoolean(false);
    private ArrayList<String> categories = new ArrayList<>();

    public GoogleImageSourceViewModel(Application application) {
        super(application);
        imageSource = (GoogleImageSource) ImageSourceFactory.getImageSource(getApplication(), ImageSourceFactory.GOOGLE);
        // "ALL" is dropped because loadAllCategory loads it on its own before the album pages;
        // remove(Object) drops only its first occurrence.
        categories.addAll(Arrays.asList(GoogleImageSource.GOOGLE_CATEGORIES));
        categories.remove("ALL");
        currentState = LoadState.SHARED_ALBUMS;
    }

    public void loadMore() {
        // getAndSet checks and claims the flag in one atomic step, so two overlapping calls cannot
        // both get past this point.
        if (isWorking.getAndSet(true)) {
            return;
        }
        imageSource.refreshToken().whenReady(new Request.Callback<String>() {
            @Override
            public void done(final Request<String> request) {

                // Only Volley errors are passed to errorHandling. The flag is released either way,
                // so a later loadMore can retry the token refresh.
                if (request.hasException()) {
                    if (request.getException() instanceof VolleyError) {
                        imageSource.errorHandling((VolleyError) request.getException());
                    }
                    isWorking.set(false);
                    return;
                }

                apiToken = imageSource.getToken();
                // A new GoogleApi is built for each step so its requests and headers carry the
                // token that was just refreshed.
                GoogleApi googleApi = new GoogleApi(apiToken, getApplication());
                switch (currentState) {
                    case SHARED_ALBUMS:
                        // The first shared page is requested only when no token is saved and no
                        // headers exist; otherwise paging continues with the saved token.
                        if (nextPageToken == null && (albumHeaderList.getValue() == null || albumHeaderList.getValue().size() == 0)) {
                            loadFirstSharedAlbumsPage(googleApi);
                        } else {
                            loadNextPage(googleApi, true);
                        }
                        break;
                    case ALBUMS:
                        // In ALBUMS a null token means album paging has not begun, so the "ALL"
                        // search runs first and then requests the first album page itself.
                        if (nextPageToken == null) {
                            loadAllCategory(googleApi);
                        } else {
                            loadNextPage(googleApi, false);
                        }
                        break;
                    case CATEGORIES:
                        // Starts every category search at once; the flag stays claimed until the
                        // last one answers.
                        loadCategories(googleApi);
                        break;
                    case FINISHED:
                        isWorking.set(false);
                        break;
                }
            }
        });
    }

    private void loadAllCategory(GoogleApi googleApi) {
        loadCategory(googleApi, "ALL", new SearchCategoryFilterCallback() {
            @Override
            public void onSuccess(List<GoogleMediaItem> mediaItems, String categoryFilter, String pageToken, int requestId) {

                if (mediaItems.size() > 0) {
                    GoogleMediaItem firstItem = mediaItems.get(0);

                    AlbumHeader albumHeader;
                    if (firstItem.isVideo()) {
                        // Videos get the "=s960-no-k" suffix and photos get "=w256-h256", appended
                        // to the first item's baseUrl for the header image.
                        String videoUrl = firstItem.baseUrl + "=s960-no-k";
                        // The count shown is the size of the list this single search returned.
                        albumHeader = new AlbumHeader("ALL", videoUrl, null, true, mediaItems.size());
                    } else {
                        String photoUrl = firstItem.baseUrl + "=w256-h256";
                        albumHeader = new AlbumHeader("ALL", photoUrl, null, true, mediaItems.size());
                    }

                    albumHeader.setFilterAlbum(true);

                    appendAlbum(albumHeader);
                }
                // An empty library gets no "ALL" header, but the album pages are still requested.
                loadFirstAlbumPage(googleApi);
            }

            @Override
            public void onError(String categoryFilter, VolleyError error, int requestId) {
                // State stays ALBUMS with a null token, so the next loadMore retries the "ALL"
                // search.
                isWorking.set(false);
                imageSource.errorHandling(error);
            }
        });
    }

    /**
     * Copies the current list before adding, so observers receive a new list object instead of the
     * one they already hold.
     */
    private void appendAlbum(AlbumHeader albumHeader) {
        List<AlbumHeader> albumList = albumHeaderList.getValue();
        if (albumList == null) {
            albumList = new ArrayList<>();
        } else {
            albumList = new ArrayList<>(albumList);
        }

        albumList.add(albumHeader);
        albumHeaderList.setValue(albumList);
    }

    private void appendAlbum(List<AlbumHeader> albumHeaders) {
        List<AlbumHeader> albumList = albumHeaderList.getValue();
        if (albumList == null) {
            albumList = new ArrayList<>();
        } else {
            albumList = new ArrayList<>(albumList);
        }
        albumList.addAll(albumHeaders);
        albumHeaderList.setValue(albumList);
    }

    private void loadCategory(GoogleApi googleApi, String category, SearchCategoryFilterCallback searchCallback) {
        googleApi.searchCategoryFilter(category, null, searchCallback, 100, 0);
    }

    private void loadCategories(GoogleApi googleApi) {
        // One list is shared by every category callback and published only after all of them have
        // answered, so all category headers arrive in a single update, in the order the answers
        // came.
        ArrayList<AlbumHeader> categoriesAlbumHeader = new ArrayList<>();
        for (String category : categories) {
            googleApi.searchCategoryFilter(category, null, getNewSearchCallback(category, categoriesAlbumHeader), 25, 0);
        }
    }

    /**
     * Builds a callback for one category. An error still counts as an answer, so one failing
     * category does not keep the stage from finishing.
     */
    private SearchCategoryFilterCallback getNewSearchCallback(String category, List<AlbumHeader> categoriesAlbumHeader) {
        return new SearchCategoryFilterCallback() {
            @Override
            public void onSuccess(List<GoogleMediaItem> mediaItems, String categoryFilter, String pageToken, int requestId) {

                if (mediaItems.size() > 0) {
                    GoogleMediaItem firstItem = mediaItems.get(0);

                    AlbumHeader albumHeader;
                    if (firstItem.isVideo()) {
                        String videoUrl = firstItem.baseUrl + "=s960-no-k";
                        albumHeader = new AlbumHeader(category, videoUrl, null, true, mediaItems.size());
                    } else {
                        String photoUrl = firstItem.baseUrl + "=w256-h256";
                        albumHeader = new AlbumHeader(category, photoUrl, null, true, mediaItems.size());
                    }

                    albumHeader.setFilterAlbum(true);

                    categoriesAlbumHeader.add(albumHeader);
                }
                setResult(category);
            }

            @Override
            public void onError(String categoryFilter, VolleyError error, int requestId) {
                imageSource.errorHandling(error);
                setResult(category);
            }

            // When the answered count reaches categories.size(), for example the third answer of
            // three, the collected headers are appended, the flag is released and the state
            // becomes FINISHED.
            private void setResult(String category) {
                synchronized (loadedCategories) {
                    loadedCategories.add(category);
                    if (loadedCategories.size() >= categories.size()) {
                        appendAlbum(categoriesAlbumHeader);
                        isWorking.set(false);
                        currentState = LoadState.FINISHED;
                    }
                }
            }
        };
    }

    private void loadFirstSharedAlbumsPage(GoogleApi googleApi) {
        requestPage(googleApi, null, true);
    }

    private void loadNextPage(GoogleApi googleApi, boolean shared) {
        requestPage(googleApi, nextPageToken, shared);
    }

    private void loadFirstAlbumPage(GoogleApi googleApi) {
        requestPage(googleApi, null, false);
    }

    /**
     * Sends a GET (Volley method 0) for one page of albums, shared or own. On success it merges
     * the page into the existing headers, saves the next token and publishes the result.
     */
    private void requestPage(GoogleApi googleApi, String pageToken, boolean shared) {
        StringRequest albumsRequest = new StringRequest(0, GoogleApi.getAlbunsUrl(pageToken, shared),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String stringResponse) {

                        try {
                            // create new array to append new albums
                            List<AlbumHeader> albumList = new ArrayList<>();
                            // Own albums and later shared pages extend the existing list. A shared
                            // request with a null token starts from empty, so its result replaces
                            // whatever was shown.
                            List<AlbumHeader> listOfAlbums = !shared || pageToken != null ? albumHeaderList.getValue() : null;

                            if (listOfAlbums != null) {
                                albumList.addAll(listOfAlbums);
                            }

                            // Parse response
                            JSONObject response = new JSONObject(stringResponse);
                            List<AlbumHeader> sharedAlbum = GoogleApi.parseAlbumsJson(response, shared);
                            nextPageToken = GoogleApi.getNextPageTokenTagAlbums(response);
                            albumList.addAll(sharedAlbum);
                            // Only while loading shared albums, the image source may reorder the
                            // list so the current shared folder stays on top.
                            if (currentState == LoadState.SHARED_ALBUMS)
                                imageSource.ensureCurrentSharedFolderOnTop(albumList);

                            //Adding to our data the new result and finishing the request
                            isWorking.set(false);
                            // The flag is released before publishing, so an observer that calls
                            // loadMore in response can start the next step.
                            albumHeaderList.setValue(albumList);
                        } catch (JSONException e) {
                            isWorking.set(false);
                            Log.e("SPROCKET_LOG", e.getMessage(), e);
                        }finally {
                            // Runs after success or a parse failure. With no next page, the last
                            // shared page moves the state to ALBUMS, and the last album page moves
                            // it to CATEGORIES.
                            if (nextPageToken == null) {
                                if (currentState == LoadState.SHARED_ALBUMS) {
                                    currentState = LoadState.ALBUMS;
                                } else if (currentState == LoadState.ALBUMS) {
                                    currentState = LoadState.CATEGORIES;
                                }
                            }
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Neither state nor token changes on a network error, so the next loadMore
                        // asks for the same page again.
                        isWorking.set(false);
                        Log.d("SPROCKET_LOG", "GoogleImageSourceViewModel:requestPage:150 "+error.getMessage());
                        imageSource.errorHandling(error);
                    }
                }) {

            @Override
            public Map<String, String> getHeaders() {
                // These headers come from the GoogleApi built with the freshly refreshed token.
                return googleApi.getDefaultHeaders();
            }
        };
        RequestHandler.getInstance(getApplication()).addToRequestQueue(albumsRequest);
    }


    public LiveData<List<AlbumHeader>> getAlbums() {
        return albumHeaderList;
    }

    /**
     * Removes only the given owner's observers; the loaded headers and the paging progress are
     * kept.
     */
    public void unregister(LifecycleOwner lifecycleOwner) {
        albumHeaderList.removeObservers(lifecycleOwner);
    }

}
