package com.hp.impulse.panorama.model.network

import com.google.gson.annotations.SerializedName

/**
 * One rendition of a Facebook photo.
 */
data class Image @JvmOverloads constructor(
    @SerializedName("height")
    val height: Int = 0,

    @SerializedName("width")
    val width: Int = 0,

    @SerializedName("source")
    val source: String = ""
)
