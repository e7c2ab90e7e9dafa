/*
 * Declares the Retrofit endpoints for the Instagram Graph user profile and media list, both taking
 * their query string as a map. QueryBuilder assembles that map: the constructor stores the access
 * token, the setters add fields, cursor and count, and build hands out a copy.
 */
package com.hp.impulse.panorama.network.tagtoprinter;

import com.hp.impulse.panorama.model.network.InstagramMediaResponse;
import com.hp.impulse.panorama.model.network.InstagramUserSelfResponse;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.QueryMap;

public interface InstagramNetworkService {

    @GET("/me/media/")
    Call<InstagramMediaResponse> userPhotos(@QueryMap Map<String, String> params);

    @GET("/me/")
    Call<InstagramUserSelfResponse> getUser(@QueryMap Map<String, String> params);

    class QueryBuilder {

        private static final String FIELDS = "fields";
        private static final String USER_FIELDS_VALUES = "media_count,username,id";
        private static final String MEDIA_FIELDS_VALUES = "media_url,media_type,children{media_url,media_type},timestamp,caption";
        private static final String AFTER_CURSOR = "after";
        private static final String COUNT_QUERY_ARG = "count";
        private static final String ACCESS_TOKEN_QUERY_ARG = "access_token";

        private final Map<String, String> query =  new HashMap<>();

        QueryBuilder(String key) {
            query.put(ACCESS_TOKEN_QUERY_ARG, key);
        }

        QueryBuilder nextCursor(String cursor) {
            query.put(AFTER_CURSOR, cursor);
            return this;
        }

        /**
         * fields is a single key, so calling setMediaFields and setUserFields on one builder keeps
         * only whichever ran last.
         */
        QueryBuilder setMediaFields() {
            query.put(FIELDS, MEDIA_FIELDS_VALUES);
            return this;
        }

        QueryBuilder setUserFields() {
            query.put(FIELDS, USER_FIELDS_VALUES);
            return this;
        }

        public QueryBuilder count(String value) {
            query.put(COUNT_QUERY_ARG, value);
            return this;
        }

        /**
         * Returns a copy and then clears the internal map, so a builder is single-use: a second
         * build gives an empty map without the access token.
         */
        public Map<String, String> build() {
            Map<String, String> build = new HashMap<>(query);
            query.clear();
            return build;
        }
    }
}
