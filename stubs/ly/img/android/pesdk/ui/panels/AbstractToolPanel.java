// Stand-in for the PhotoEditor SDK (ly.img.android, not served by any registry): base of the tool panels.
package ly.img.android.pesdk.ui.panels;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.HashMap;
import java.util.Map;

import ly.img.android.pesdk.backend.model.state.manager.Settings;
import ly.img.android.pesdk.backend.model.state.manager.StateHandler;
import ly.img.android.pesdk.ui.activity.ImgLyActivity;
import ly.img.android.pesdk.ui.activity.PhotoEditorActivity;

/**
 * A tool's panel: its layout is shown while the tool is open. The settings named by
 * getHistorySettings() can be snapshotted and reverted.
 */
public abstract class AbstractToolPanel {
    private final StateHandler stateHandler;
    private final HashMap<Class<?>, Settings> initialState = new HashMap<>();
    private final HashMap<Class<?>, Settings> endState = new HashMap<>();
    private View panelView;
    private boolean attached;

    public AbstractToolPanel(StateHandler stateHandler) {
        this.stateHandler = stateHandler;
    }

    public StateHandler getStateHandler() {
        return stateHandler;
    }

    public boolean isAttached() {
        return attached;
    }

    public boolean isCancelable() {
        return true;
    }

    protected abstract int getLayoutResource();

    protected Class<?>[] getHistorySettings() {
        return new Class<?>[0];
    }

    protected Animator createShowAnimator(View panelView) {
        return ObjectAnimator.ofFloat(panelView, View.ALPHA, 0f, 1f);
    }

    protected Animator createExitAnimator(View panelView) {
        return ObjectAnimator.ofFloat(panelView, View.ALPHA, 1f, 0f);
    }

    /** The panel is shown: the state it starts from is what a revert goes back to. */
    protected void onAttached(Context context, View panelView) {
        saveInitialState();
    }

    /** Starts the exit animation; returns how long to wait before the panel view goes. */
    protected int onBeforeDetach(View panelView, boolean revertChanges) {
        if (panelView == null) {
            return 0;
        }
        Animator exit = createExitAnimator(panelView);
        exit.start();
        return (int) Math.max(0, exit.getDuration());
    }

    protected void onDetached() {
    }

    protected void saveInitialState() {
        snapshot(initialState);
    }

    protected void saveEndState() {
        snapshot(endState);
    }

    /** Puts the history settings back to the last saved initial state. */
    @SuppressWarnings("unchecked")
    protected void revertChanges() {
        for (Map.Entry<Class<?>, Settings> entry : initialState.entrySet()) {
            stateHandler.get((Class<Settings>) entry.getKey()).restoreSnapshot(entry.getValue());
        }
    }

    /** The panel covers the screen from screenY down (-1: nothing), so the image moves clear of it. */
    protected void updateStageOverlapping(int screenY) {
        if (stateHandler.getContext() instanceof PhotoEditorActivity) {
            ((PhotoEditorActivity) stateHandler.getContext()).setStageOverlapping(screenY);
        }
    }

    @SuppressWarnings("unchecked")
    private void snapshot(Map<Class<?>, Settings> into) {
        into.clear();
        for (Class<?> type : getHistorySettings()) {
            into.put(type, stateHandler.get((Class<Settings>) type).createSnapshot());
        }
    }

    /** Shows the panel in the container (the tool menu calls this when the tool is entered); the panel gets the editor activity as its context. */
    public final void attach(ViewGroup container) {
        Context context = stateHandler.getContext();
        panelView = container != null && getLayoutResource() != 0
                ? ImgLyActivity.getInflater(context).inflate(getLayoutResource(), container, false) : null;
        if (panelView != null) {
            container.addView(panelView);
        }
        attached = true;
        onAttached(context, panelView);
        if (panelView != null) {
            createShowAnimator(panelView).start();
        }
    }

    /** Removes the panel (the tool menu calls this when the tool is left). */
    public final void detach(boolean revertChanges) {
        View view = panelView;
        int delay = onBeforeDetach(view, revertChanges);
        attached = false;
        panelView = null;
        if (view != null) {
            view.postDelayed(() -> {
                if (view.getParent() instanceof ViewGroup) {
                    ((ViewGroup) view.getParent()).removeView(view);
                }
            }, delay);
        }
        onDetached();
    }
}
