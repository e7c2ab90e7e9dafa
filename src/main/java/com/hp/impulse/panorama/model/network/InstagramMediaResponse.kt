/*
 * Unlike the Facebook page, data defaults to null. paging defaults to an empty Paging, so a
 * response without paging still gives an object whose next is null.
 */
package com.hp.impulse.panorama.model.network

import com.google.gson.annotations.SerializedName

/**
 * One page of /me/media: the media and the paging cursors.
 */
data class InstagramMediaResponse @JvmOverloads constructor(
    @SerializedName("data")
    val data: List<InstagramMedia>? = null,

    @SerializedName("paging")
    val paginationCursor: Paging = Paging()
) {
    /**
     * paginationDirection holds the before and after cursors of the cursors key.
     */
    data class Paging @JvmOverloads constructor(
        @SerializedName("cursors")
        val paginationDirection: Cursors? = null,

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
