/*
 * A missing data key leaves an empty list, and a missing paging key leaves null.
 */
package com.hp.impulse.panorama.model.network

import com.google.gson.annotations.SerializedName

/**
 * One page of a Graph API photo listing: the photos and the paging cursors.
 */
data class FacebookPhotosResponse @JvmOverloads constructor(
    @SerializedName("data")
    val data: List<Data> = emptyList(),

    @SerializedName("paging")
    val paging: Paging? = null
) {
    /**
     * next is the link to the following page and stays null when the response has none.
     */
    data class Paging @JvmOverloads constructor(
        @SerializedName("cursors")
        val cursors: Cursors? = null,

        @SerializedName("next")
        val next: String? = null
    )

    data class Cursors @JvmOverloads constructor(
        @SerializedName("before")
        val before: String? = null,

        @SerializedName("after")
        val after: String? = null
    )
}
