// Stand-in for the PhotoEditor SDK (ly.img.android, not served by any registry): base of parcelable settings models.
package ly.img.android.pesdk.backend.model.state.manager

import android.os.Parcel
import android.os.Parcelable
import ly.img.android.pesdk.backend.model.constant.RevertStrategy
import kotlin.reflect.KProperty

/** The base parcel holds no fields of its own: subclasses write and read theirs after it. */
abstract class ImglySettings @JvmOverloads constructor(@Suppress("UNUSED_PARAMETER") parcel: Parcel? = null) : Settings(), Parcelable {

    /**
     * Nothing is written here and the parcel constructor ignores its argument, so a settings model
     * sent through a parcel on its own comes back with its defaults. The SDK's settings keep their
     * values across a parcel; in this stub, SettingsList gets round this by handing over its own
     * instance instead.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        // nothing of the base goes into the parcel
    }

    override fun describeContents(): Int = 0

    /**
     * A delegated settings value. Setting a different value dispatches the given events and, when
     * asked, "<Class>.STATE_CHANGED".
     */
    inner class ValueImp<T>(
        private var value: T,
        @Suppress("UNUSED_PARAMETER") type: Class<T>,
        @Suppress("UNUSED_PARAMETER") revertStrategy: RevertStrategy = RevertStrategy.PRIMITIVE,
        private val dispatchStateChangedEvent: Boolean = false,
        vararg dispatchEvents: String
    ) {
        private val events = dispatchEvents

        operator fun getValue(thisRef: Any?, property: KProperty<*>): T = value

        operator fun setValue(thisRef: Any?, property: KProperty<*>, newValue: T) {
            if (value != newValue) {
                value = newValue
                events.forEach { dispatchEvent(it) }
                if (dispatchStateChangedEvent) {
                    dispatchEvent(this@ImglySettings.javaClass.simpleName + ".STATE_CHANGED")
                }
            }
        }
    }
}
