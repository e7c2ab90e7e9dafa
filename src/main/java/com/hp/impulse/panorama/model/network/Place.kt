/*
 * Gson-mapped place with a nullable name and location. @JvmOverloads lets Java omit id, which
 * defaults to empty.
 */
package com.hp.impulse.panorama.model.network

import com.google.gson.annotations.SerializedName

data class Place @JvmOverloads constructor(
    @SerializedName("name") val name: String?,
    @SerializedName("location") val location: FacebookLocation?,
    @SerializedName("id") val id: String = ""
)
