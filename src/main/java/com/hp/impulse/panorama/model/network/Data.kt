/*
 * All parameters have defaults, so Kotlin gives the class a no-argument constructor and Gson
 * starts from those defaults: a missing key leaves 0, an empty list or null. createdTime counts
 * seconds, so a Java millisecond time needs it times 1000; for example, 1,500,000,000 becomes
 * 1,500,000,000,000.
 */
package com.hp.impulse.panorama.model.network

import com.google.gson.annotations.SerializedName

/**
 * A photo of a Graph API photo listing. created_time is in Unix seconds (date_format "U").
 */
data class Data @JvmOverloads constructor(
    @SerializedName("id")
    val id: String? = null,

    @SerializedName("link")
    val link: String? = null,

    @SerializedName("name")
    val name: String? = null,

    @SerializedName("height")
    val height: Int = 0,

    @SerializedName("width")
    val width: Int = 0,

    @SerializedName("images")
    val images: List<Image> = emptyList(),

    @SerializedName("created_time")
    val createdTime: Long = 0,

    @SerializedName("place")
    val place: Place? = null,

    @SerializedName("from")
    val from: FacebookFrom? = null,

    @SerializedName("likes")
    val likes: Counter? = null,

    @SerializedName("comments")
    val comments: Counter? = null
) {
    /**
     * A likes or comments edge requested with summary(true).
     */
    data class Counter @JvmOverloads constructor(
        @SerializedName("summary")
        val summary: Summary? = null
    )

    /**
     * Reached through likes or comments and then summary. Either level may be null, so a missing
     * count reads differently from a count of 0.
     */
    data class Summary @JvmOverloads constructor(
        @SerializedName("total_count")
        val totalCount: Int = 0
    )
}
