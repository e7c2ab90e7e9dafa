/*
 * Gson-mapped picture data. With @JvmOverloads and a default for every field, Java callers can
 * omit trailing arguments, which then become zero sizes and an empty url.
 */
package com.hp.impulse.panorama.model.network

import com.google.gson.annotations.SerializedName

data class PictureData @JvmOverloads constructor(
    @SerializedName("height")
    val height: Int = 0,

    @SerializedName("is_silhouette")
    val isSilhouette: Boolean = false,

    @SerializedName("url")
    val url: String = "",

    @SerializedName("width")
    val width: Int = 0
)
