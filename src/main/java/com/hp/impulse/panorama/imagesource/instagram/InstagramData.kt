/*
 * Pairs an Instagram User with its media count and lets Android pass the pair between components
 * as a Parcelable. The private Parcel constructor reads the fields in the order writeToParcel
 * writes them, user first and then count. The companion object is the Parcelable CREATOR and also
 * builds instances from the self-profile response.
 */
package com.hp.impulse.panorama.imagesource.instagram

import android.os.Parcel
import android.os.Parcelable
import com.hp.impulse.panorama.imagesource.User
import com.hp.impulse.panorama.model.network.InstagramUserSelfResponse

/**
 * The Instagram account behind the image source: its user and how many media it holds.
 * [EMPTY] stands for no account loaded.
 */
class InstagramData(@JvmField val user: User?, val mediaCount: Int) : Parcelable {

    /**
     * The read order must match writeToParcel: the parcelable user first, then the int. Swapping
     * either side misreads the parcel.
     */
    private constructor(parcel: Parcel) : this(
        parcel.readParcelable<User>(User::class.java.classLoader),
        parcel.readInt()
    )

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeParcelable(user, flags)
        dest.writeInt(mediaCount)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<InstagramData> {
        /**
         * JvmField exposes EMPTY to Java callers as a static field.
         */
        @JvmField
        val EMPTY = InstagramData(null, 0)

        override fun createFromParcel(source: Parcel): InstagramData {
            return InstagramData(source)
        }

        override fun newArray(size: Int): Array<InstagramData?> {
            return arrayOfNulls(size)
        }

        /**
         * The Graph API gives no full name or picture, so the username stands for both names.
         */
        fun fromSelfResponse(response: InstagramUserSelfResponse): InstagramData {
            return InstagramData(User(response.username, response.username, null, response.id), response.mediaCount)
        }
    }
}
