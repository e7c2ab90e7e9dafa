/*
 * getAccessToken posts grant_type as a form field to oauth/token, relative to the client's base
 * URL, and reads the JSON answer as a TokenResponse.
 */
package com.hp.impulse.panorama.network.authz;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface TokenAPI {

    @FormUrlEncoded
    @POST("oauth/token") @Headers("Accept: application/json")
    Call<TokenResponse> getAccessToken(@Field("grant_type") String grantType);

}
