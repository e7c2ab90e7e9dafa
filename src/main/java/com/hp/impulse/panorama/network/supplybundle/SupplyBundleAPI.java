/*
 * Retrofit interface for the supply bundle service: a JSON POST of a ResupplyRequest to a device's
 * resupply path, and a GET returning DeviceInfo. Both are keyed by the serial path segment, which
 * Retrofit URL-encodes.
 */
package com.hp.impulse.panorama.network.supplybundle;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface SupplyBundleAPI {

    @Headers("Content-Type: application/json")
    @POST("devices/{serial}/resupply")
    Call<ResponseBody> resupply(@Path("serial") String serial, @Body ResupplyRequest resupplyRequest);


    @GET("devices/{serial}") @Headers("Accept: application/json")
    Call<DeviceInfo> checkEligible(@Path("serial")String deviceSerialNumber);

}
