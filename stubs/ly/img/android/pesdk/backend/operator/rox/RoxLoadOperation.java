// Stand-in for the PhotoEditor SDK (ly.img.android, not served by any registry): the editor's image-load operation,
// bound to the state handler of the editor it loads for.
package ly.img.android.pesdk.backend.operator.rox;

import ly.img.android.pesdk.backend.model.state.manager.StateHandler;

public class RoxLoadOperation {

    private StateHandler stateHandler;

    /** Binds the operation to an editor and registers it for that editor's events. */
    public void bindStateHandler(StateHandler stateHandler) {
        this.stateHandler = stateHandler;
        stateHandler.registerSettingsEventListener(this);
    }

    public StateHandler getStateHandler() {
        return stateHandler;
    }
}
