// Stand-in for the PhotoEditor SDK (ly.img.android, not served by any registry): the call interface of event "UiStateMenu.LEAVE_TOOL".
package ly.img.android.events;

public interface $EventCall_UiStateMenu_LEAVE_TOOL {
    interface MainThread<T> {
        void $callEvent_UiStateMenu_LEAVE_TOOL_MAIN_TREAD(T object, boolean stack);
    }
}
