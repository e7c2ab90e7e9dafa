// Stand-in for the PhotoEditor SDK (ly.img.android, not served by any registry): a layout of the editor UI that gets the editor's events while attached.
package ly.img.android.pesdk.backend.views.abstracts;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import ly.img.android.pesdk.backend.model.state.manager.StateHandler;

public class ImgLyUIRelativeContainer extends RelativeLayout {
    private StateHandler stateHandler;

    public ImgLyUIRelativeContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        try {
            stateHandler = StateHandler.findInViewContext(getContext());
            stateHandler.registerSettingsEventListener(this);
        } catch (StateHandler.StateHandlerNotFoundException e) {
            stateHandler = null;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (stateHandler != null) {
            stateHandler.unregisterSettingsEventListener(this);
            stateHandler = null;
        }
    }
}
