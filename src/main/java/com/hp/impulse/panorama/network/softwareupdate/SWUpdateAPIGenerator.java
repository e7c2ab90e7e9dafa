/*
 * Creates Retrofit clients for the software update service. The environment overload picks a base
 * URL and a TokenAPI for the same environment, then delegates to the URL overload. That overload
 * sets up an OkHttp client limited to HTTP/1.1, registers a TokenRefreshHandler as both
 * authenticator and interceptor, and adds a Gson converter.
 */
package com.hp.impulse.panorama.network.softwareupdate;

import android.content.Context;

import com.hp.impulse.panorama.network.authz.TokenAPI;
import com.hp.impulse.panorama.network.authz.TokenAPIGenerator;
import com.hp.impulse.panorama.network.authz.TokenRefreshHandler;

import java.net.HttpURLConnection;
import java.util.Arrays;

import okhttp3.OkHttpClient;
import okhttp3.Protocol;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class SWUpdateAPIGenerator {

    /**
     * These fields are static but not final, so any assignment elsewhere in the class changes the
     * URL every later client uses.
     */
    private static String FWUPDATE_STAGE_URL = "https://redacted.example/";
    private static String FWUPDATE_DEV_URL = "https://redacted.example/";
    private static String FWUPDATE_PROD_URL = "https://redacted.example/";

    /**
     * Returns null only for an enum constant outside DEV, STAGE and PROD. A null environment makes
     * the switch throw NullPointerException.
     */
    public static SoftwareUpdateAPI create(SoftwareUpdateAPI.Environment environment, Context context) {
        switch (environment) {
            case DEV:
                TokenAPI devTokenAPI = TokenAPIGenerator.create(TokenAPIGenerator.Environment.DEV, context);
                return create(FWUPDATE_DEV_URL, devTokenAPI);
            case STAGE:
                TokenAPI stageTokenAPI = TokenAPIGenerator.create(TokenAPIGenerator.Environment.STAGE, context);
                return create(FWUPDATE_STAGE_URL, stageTokenAPI);
            case PROD:
                TokenAPI prodTokenAPI = TokenAPIGenerator.create(TokenAPIGenerator.Environment.PROD, context);
                return create(FWUPDATE_PROD_URL, prodTokenAPI);
            default:
                return null;
        }
    }

    /**
     * A null baseUrl falls back to the stage URL. Retrofit expects a base URL ending in '/' so the
     * relative paths in SoftwareUpdateAPI resolve under it.
     */
    public static SoftwareUpdateAPI create(String baseUrl, TokenAPI tokenAPI) {
        if (baseUrl == null) {
            baseUrl = FWUPDATE_STAGE_URL;
        }
        OkHttpClient.Builder httpClient = new OkHttpClient.Builder()
                .protocols(Arrays.asList(Protocol.HTTP_1_1));

        // The lambda marks HTTP 403 responses to the handler. The supply bundle client uses the
        // single-argument constructor instead.
        TokenRefreshHandler tokenRefreshHandler = new TokenRefreshHandler(tokenAPI,
                response -> response.code() == HttpURLConnection.HTTP_FORBIDDEN);
        // OkHttp calls an authenticator after a 401 challenge. The same handler is also added as
        // an application interceptor, so it sees every request.
        httpClient.authenticator(tokenRefreshHandler);
        httpClient.addInterceptor(tokenRefreshHandler);

        Retrofit.Builder builder =
                new Retrofit.Builder()
                        .baseUrl(baseUrl)
                        .addConverterFactory(
                                GsonConverterFactory.create()
                        );
        OkHttpClient client = httpClient.build();
        builder.client(client);
        Retrofit retrofit = builder.build();
        return retrofit.create(SoftwareUpdateAPI.class);
    }
}
