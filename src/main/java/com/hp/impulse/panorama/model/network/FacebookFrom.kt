/*
 * Filled by Gson through the no-argument constructor that the all-default parameters give, so
 * missing name or picture keys stay null.
 */
package com.hp.impulse.panorama.model.network

import com.google.gson.annotations.SerializedName

/**
 * The author of a Facebook photo, requested as from{name,picture}.
 */
data class FacebookFrom @JvmOverloads constructor(
    @SerializedName("id")
    val id: String = "",

    @SerializedName("name")
    val name: String? = null,

    @SerializedName("picture")
    val picture: Picture? = null
) {
    /**
     * The picture's details sit one level down, under data.
     */
    data class Picture @JvmOverloads constructor(
        @SerializedName("data")
        val data: PictureData? = null
    )
}
