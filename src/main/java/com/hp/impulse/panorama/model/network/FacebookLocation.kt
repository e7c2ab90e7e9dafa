/*
 * Holds a latitude and longitude pair, and each reads 0.0 when its key is absent.
 */
package com.hp.impulse.panorama.model.network

import com.google.gson.annotations.SerializedName

data class FacebookLocation @JvmOverloads constructor(
    @SerializedName("latitude")
    val latitude: Double = 0.0,

    @SerializedName("longitude")
    val longitude: Double = 0.0
)
