/*
 * Creates Retrofit clients for the supply bundle service. The context overload gets the
 * environment from FeaturesController and passes it to the private overload. That overload maps
 * the environment to a base URL and creates a TokenAPI for the same environment. Its OkHttp client
 * has a TokenRefreshHandler as authenticator and interceptor, basic logging, and a
 * SigningInterceptor when a serial is given. The public URL overload builds a plainer client with
 * only the token handler.
 */
package com.hp.impulse.panorama.network.supplybundle;

import android.content.Context;

import com.hp.impulse.panorama.controller.FeaturesController;
import com.hp.impulse.panorama.network.authz.TokenAPI;
import com.hp.impulse.panorama.network.authz.TokenAPIGenerator;
import com.hp.impulse.panorama.network.authz.TokenRefreshHandler;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class SupplyBundleAPIGenerator {

    private static final String DEV_URL = "REDACTED";
    private static final String STAGE_URL = "REDACTED";
    private static final String PROD_URL = "REDACTED";

    public static SupplyBundleAPI create(String serialNumber, Context context) {
        // The environment is read on each call, so a changed setting applies to the next client
        // created.
        TokenAPIGenerator.Environment environment = FeaturesController.get().getSupplyBundleEnvironment(context);
        return create(environment, serialNumber, context);
    }

    private static SupplyBundleAPI create(TokenAPIGenerator.Environment environment, String serialNumber, Context context) {
        // Any constant other than DEV, STAGE and PROD uses the stage URL. A null environment
        // throws in the switch.
        String baseUrl = "";
        switch (environment) {
            case DEV:
                baseUrl = DEV_URL;
                break;
            case STAGE:
                baseUrl = STAGE_URL;
                break;
            case PROD:
                baseUrl = PROD_URL;
                break;
            default:
                baseUrl = STAGE_URL;
                break;
        }
        // The token service is created for the same environment as the base URL, so tokens and
        // endpoints match.
        TokenAPI tokenAPI = TokenAPIGenerator.create(environment, context);

        OkHttpClient.Builder httpClient = new OkHttpClient.Builder();
        TokenRefreshHandler tokenRefreshHandler = new TokenRefreshHandler(tokenAPI);
        HttpLoggingInterceptor logging =
                new HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.BASIC);
        httpClient.authenticator(tokenRefreshHandler);
        // Application interceptors run in the order added, so logging sees each request before the
        // token handler and the signer change it. At BASIC level only request and response lines
        // are logged.
        httpClient.addInterceptor(logging);
        httpClient.addInterceptor(tokenRefreshHandler);

        // With a null serial no X-Sprocket-Auth header is added to any request from this client.
        if (serialNumber != null) {
            httpClient.addInterceptor(new SigningInterceptor(environment, serialNumber));
        }

        Retrofit.Builder builder =
                        new Retrofit.Builder()
                                .baseUrl(baseUrl)
                                .addConverterFactory(
                                        GsonConverterFactory.create()
                                );
        OkHttpClient client = httpClient.build();
        builder.client(client);
        Retrofit retrofit = builder.build();
        return retrofit.create(SupplyBundleAPI.class);
    }

    /**
     * The caller supplies the URL and token API. This client has no logging and no signing
     * interceptor. Retrofit rejects a null base URL and expects it to end in '/'.
     */
    public static SupplyBundleAPI create(String baseUrl, TokenAPI tokenAPI) {
        OkHttpClient.Builder httpClient = new OkHttpClient.Builder();
        TokenRefreshHandler tokenRefreshHandler = new TokenRefreshHandler(tokenAPI);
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
        return retrofit.create(SupplyBundleAPI.class);
    }
}
