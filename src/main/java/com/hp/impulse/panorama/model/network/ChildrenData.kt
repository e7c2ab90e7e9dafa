package com.hp.impulse.panorama.model.network

import com.google.gson.annotations.SerializedName

/**
 * An item of a carousel album.
 */
data class ChildrenData @JvmOverloads constructor(
    @SerializedName("id")
    val id: String? = null,

    @SerializedName("media_type")
    val medidType: String? = null,

    @SerializedName("media_url")
    val mediaUrl: String? = null
)
