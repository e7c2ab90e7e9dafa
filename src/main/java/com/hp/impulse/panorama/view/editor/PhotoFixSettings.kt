/*
 * Editor settings model for a photo-fix feature. It holds an enabled flag kept in a ValueImp
 * delegate, which dispatches ENABLED_DISABLED on change, and a plain busy flag that dispatches
 * BUSY_STATE only when its value actually changes. It can be rebuilt from a Parcel through
 * CREATOR, which passes the parcel to the constructor, and a null parcel gives a fresh instance.
 */
package com.hp.impulse.panorama.view.editor

import android.os.Parcel
import android.os.Parcelable
import ly.img.android.pesdk.backend.model.constant.RevertStrategy
import ly.img.android.pesdk.backend.model.state.manager.ImglySettings

class PhotoFixSettings(parcel: Parcel? = null) : ImglySettings(parcel) {

    //region Events
    /*
     ===================================================================
     === Events ========================================================
     ===================================================================
     */
    object Event {
        /**
         * Event names are prefixed with this class name. BUSY_STATE has the string value
         * WORKING_STATE, so listeners must match that string.
         */
        private const val CLASS = "PhotoFixSettings"

        /** Dispatched after when the enabled disabled state is changed  */
        const val ENABLED_DISABLED: String = "$CLASS.ENABLED_DISABLED"


        const val STATE_REVERTED: String = "$CLASS.STATE_REVERTED"

        /** Dispatched when the busy state changes */
        const val BUSY_STATE: String = "$CLASS.WORKING_STATE"
    }
    //endregion


    /**
     * Is the state set to enabled
     */

    var enabled: Boolean by ValueImp(false, Boolean::class.javaObjectType, revertStrategy = RevertStrategy.PRIMITIVE,
        dispatchStateChangedEvent = true, dispatchEvents = *arrayOf(Event.ENABLED_DISABLED))


    /**
     * Always false, so these settings never report that they hold non-default values.
     */
    override fun hasNonDefaults(): Boolean {
        return false
    }


    /**
     * Made public so that callers outside the class can copy the settings, using the base clone.
     */
    public override fun clone(): Any {
        return super.clone()
    }

    /**
     * Busy state; a change dispatches [Event.BUSY_STATE].
     */

    var isBusy: Boolean = false
        set(value) {
            // The event is sent only when the value really changes, so setting the same value
            // twice sends one event.
            if (field != value) {
                field = value
                dispatchEvent(Event.BUSY_STATE)
            }
        }

    /**
     * Toggle the current state.
     */
    fun toggleState() {
        // Goes through the delegate, so each toggle dispatches ENABLED_DISABLED.
        enabled = !enabled
    }

    companion object {
        /**
         * JvmField exposes CREATOR as a static field, which is where Parcelable looks for it.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<PhotoFixSettings> = object : Parcelable.Creator<PhotoFixSettings> {
            override fun newArray(size: Int): Array<PhotoFixSettings?> {
                return arrayOfNulls(size)
            }

            override fun createFromParcel(source: Parcel): PhotoFixSettings {
                return PhotoFixSettings(source)
            }
        }
    }
}
