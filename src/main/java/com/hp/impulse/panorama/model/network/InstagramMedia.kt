/*
 * Filled by Gson starting from the defaults, and every field may be null. An album's items sit two
 * nullable levels deep, children and then its data list, so a reader checks both before walking
 * them.
 */
package com.hp.impulse.panorama.model.network

import com.google.gson.annotations.SerializedName

/**
 * A media item of /me/media; carousel albums carry their items in children.
 */
data class InstagramMedia @JvmOverloads constructor(
    @SerializedName("id")
    val id: String? = null,

    @SerializedName("media_type")
    val mediaType: String? = null,

    @SerializedName("media_url")
    val mediaUrl: String? = null,

    @SerializedName("caption")
    val caption: String? = null,

    @SerializedName("timestamp")
    val timestamp: String? = null,

    @SerializedName("children")
    val children: Children? = null
) {
    data class Children @JvmOverloads constructor(
        @SerializedName("data")
        val childrenData: List<ChildrenData>? = null
    )
}
