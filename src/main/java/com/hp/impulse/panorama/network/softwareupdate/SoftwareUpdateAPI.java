/*
 * Retrofit interface for the update service: a JSON check call taking a CheckVersionRequestData
 * body, a binary download by token, and a JSON key lookup by token, all resolved against the
 * generator's base URL.
 */
package com.hp.impulse.panorama.network.softwareupdate;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Streaming;

public interface SoftwareUpdateAPI {

    @POST("check") @Headers("Accept: application/json")
    Call<CheckVersionResponse> checkNewVersion(@Body CheckVersionRequestData requestData);

    @Streaming
    @GET("download/{download_token}") @Headers("Accept: application/octet-stream")
    Call<ResponseBody> downloadFilebyToken(@Path(value = "download_token", encoded = true) String downloadToken);

    @GET("key/{key_token}") @Headers("Accept: application/json")
    Call<EncryptionInfo> getKey(@Path(value = "key_token", encoded = true) String keyToken);

    enum Environment {
        DEV, STAGE, PROD
    }

}
