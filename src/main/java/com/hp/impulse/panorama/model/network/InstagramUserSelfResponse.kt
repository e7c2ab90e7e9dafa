package com.hp.impulse.panorama.model.network

import com.google.gson.annotations.SerializedName

/**
 * The profile of /me, requested with media_count,username,id.
 */
data class InstagramUserSelfResponse @JvmOverloads constructor(
    @SerializedName("id")
    val id: String = "",

    @SerializedName("username")
    val username: String? = null,

    @SerializedName("media_count")
    val mediaCount: Int = 0
)
