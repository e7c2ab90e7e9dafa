/*
 * Builds a Retrofit client for the token endpoint of the chosen environment. create picks the base
 * URL, puts one OkHttp interceptor in front that stamps the Basic header, and lets Gson read the
 * answers. Each call builds a new OkHttpClient and Retrofit instance with their own connection
 * pool.
 */
package com.hp.impulse.panorama.network.authz;

import android.content.Context;

import okhttp3.Credentials;
import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class TokenAPIGenerator {

    private static final String DEV_URL = "https://redacted.example/";
    private static final String STAGE_URL = "https://redacted.example/";
    private static final String PROD_URL = "https://redacted.example/";

    private static final String CLIENT_ID = "REDACTED";
    private static final String CLIENT_SECRET = "REDACTED";

    public enum Environment {
        DEV, STAGE, PROD
    }

    /**
     * The token API of the given environment. Every request carries the app's client credentials
     * as Basic authorization.
     */
    public static TokenAPI create(Environment environment, Context context) {
        String baseUrl;
        // STAGE shares its branch with default, and a null environment throws NullPointerException
        // at the switch.
        switch (environment) {
            case DEV:
                baseUrl = DEV_URL;
                break;
            case PROD:
                baseUrl = PROD_URL;
                break;
            case STAGE:
            default:
                baseUrl = STAGE_URL;
                break;
        }
        // Encoded once, outside the interceptor, so every request reuses the same header value.
        final String authorization = Credentials.basic(CLIENT_ID, CLIENT_SECRET);
        // header() replaces any Authorization the request already had, so only the Basic value is
        // sent.
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(chain -> chain.proceed(chain.request().newBuilder()
                        .header("Authorization", authorization)
                        .build()))
                .build();

        // Retrofit rejects a base URL without a trailing slash and resolves oauth/token against
        // it.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .client(client)
                .build();
        return retrofit.create(TokenAPI.class);
    }
}
