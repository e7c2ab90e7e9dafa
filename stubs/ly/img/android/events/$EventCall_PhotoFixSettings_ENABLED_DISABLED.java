// Stand-in for the PhotoEditor SDK (ly.img.android, not served by any registry): the call interface of event "PhotoFixSettings.ENABLED_DISABLED".
package ly.img.android.events;

public interface $EventCall_PhotoFixSettings_ENABLED_DISABLED {
    interface Synchrony<T> {
        void $callEvent_PhotoFixSettings_ENABLED_DISABLED(T object, boolean stack);
    }
}
