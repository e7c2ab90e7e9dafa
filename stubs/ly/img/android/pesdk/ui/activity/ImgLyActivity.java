// Stand-in for the PhotoEditor SDK (ly.img.android, not served by any registry): base of the editor activities.
package ly.img.android.pesdk.ui.activity;

import android.content.Context;
import android.content.res.Resources;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;

import androidx.appcompat.app.AppCompatActivity;

import ly.img.android.pesdk.backend.model.state.manager.StateHandler;

/** Holds the editor's state handler; the editor's views are inflated in an ImgLyContextThemeWrapper. */
public class ImgLyActivity extends AppCompatActivity {
    StateHandler stateHandler;

    public StateHandler getStateHandler() {
        return stateHandler;
    }

    /** An inflater whose views get an ImgLyContextThemeWrapper around the given context. */
    public static LayoutInflater getInflater(Context context) {
        return LayoutInflater.from(context instanceof ImgLyContextThemeWrapper ? context : new ImgLyContextThemeWrapper(context));
    }

    /** The context of the editor's views; its base context is the activity, its theme the activity's. */
    public static class ImgLyContextThemeWrapper extends ContextThemeWrapper {
        public ImgLyContextThemeWrapper(Context base) {
            super(base, 0);
        }

        @Override
        public Resources.Theme getTheme() {
            return getBaseContext().getTheme();
        }
    }
}
