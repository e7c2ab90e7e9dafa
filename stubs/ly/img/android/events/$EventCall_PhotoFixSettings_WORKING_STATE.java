// Stand-in for the PhotoEditor SDK (ly.img.android, not served by any registry): the call interface of event "PhotoFixSettings.WORKING_STATE".
package ly.img.android.events;

public interface $EventCall_PhotoFixSettings_WORKING_STATE {
    interface Synchrony<T> {
        void $callEvent_PhotoFixSettings_WORKING_STATE(T object, boolean stack);
    }
}
