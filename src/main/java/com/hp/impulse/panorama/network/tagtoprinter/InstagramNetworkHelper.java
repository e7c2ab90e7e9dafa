/*
 * Sends asynchronous Retrofit calls to the Instagram Graph host for the logged-in user's profile
 * and media pages, and hands each result to the caller's callback. The constructor builds one
 * service that every call reuses, and each request starts a fresh QueryBuilder carrying the access
 * token. parseUserResponse converts a profile response into InstagramData.
 */
package com.hp.impulse.panorama.network.tagtoprinter;

import com.hp.impulse.panorama.imagesource.instagram.InstagramData;
import com.hp.impulse.panorama.model.network.InstagramMediaResponse;
import com.hp.impulse.panorama.model.network.InstagramUserSelfResponse;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Callback;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class InstagramNetworkHelper {

    public enum Type {
        Photos
    }

    private final InstagramNetworkService service;

    private static final String SCHEME = "https";
    private static final String HOST_URL = "graph.instagram.com";
    private static final String BASE_URL = String.format("%s://%s", SCHEME, HOST_URL);

    /**
     * BASIC logging records request and response lines but not bodies, and Gson maps JSON bodies
     * into the response model classes.
     */
    private static InstagramNetworkService createRetrofitInstance() {
        HttpLoggingInterceptor logger = new HttpLoggingInterceptor();
        logger.setLevel(HttpLoggingInterceptor.Level.BASIC);

        OkHttpClient client = new OkHttpClient().newBuilder().
                addInterceptor(logger).
                build();

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(BASE_URL)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        return retrofit.create(InstagramNetworkService.class);
    }

    public InstagramNetworkHelper() {
        this.service = createRetrofitInstance();
    }

    /**
     * Type.Photos is the only handled value; a null type does nothing, and the callback is never
     * called.
     */
    public void executeRequest(String accessToken, String next, Type type, Callback<InstagramMediaResponse> callback) {
        if (type == Type.Photos) {
            getMedia(accessToken, next, callback);
        }
    }

    public void getUser(String accessToken, Callback<InstagramUserSelfResponse> callback) {
        InstagramNetworkService.QueryBuilder builder = new InstagramNetworkService.QueryBuilder(accessToken);
        builder.setUserFields();
        service.getUser(builder.build()).enqueue(callback);
    }

    /**
     * A null next fetches the first page; otherwise it is sent as the after cursor. enqueue
     * returns immediately, and the callback receives the result later.
     */
    private void getMedia(String accessToken, String next, Callback<InstagramMediaResponse> callback) {
        InstagramNetworkService.QueryBuilder builder = new InstagramNetworkService.QueryBuilder(accessToken);
        builder.setMediaFields();
        if (next != null) {
            builder.nextCursor(next);
        }
        service.userPhotos(builder.build()).enqueue(callback);
    }

    public InstagramData parseUserResponse(InstagramUserSelfResponse response) {
        return InstagramData.CREATOR.fromSelfResponse(response);
    }
}
