// Stand-in for the PhotoEditor SDK (ly.img.android, not served by any registry): base of every settings and state model.
package ly.img.android.pesdk.backend.model.state.manager;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;

/**
 * A model of one settings list. It dispatches its events through the list's state handler, once the
 * list is opened in an editor.
 */
public abstract class Settings implements Cloneable {
    SettingsList settingsList;

    /** The list this model belongs to. */
    protected SettingsList getSettingsList() {
        return settingsList;
    }

    /** True when the model differs from its defaults, that is when the user changed something. */
    public boolean hasNonDefaults() {
        return false;
    }

    protected void dispatchEvent(String event) {
        StateHandler stateHandler = settingsList != null ? settingsList.stateHandler : null;
        if (stateHandler != null) {
            stateHandler.dispatch(event);
        }
    }

    @Override
    protected Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A copy of the current values (lists copied too), for undo. */
    public Settings createSnapshot() {
        Settings snapshot = (Settings) clone();
        snapshot.copyFieldsFrom(this);
        return snapshot;
    }

    /** Puts back the values of a snapshot taken from this model. */
    public void restoreSnapshot(Settings snapshot) {
        copyFieldsFrom(snapshot);
    }

    private void copyFieldsFrom(Settings source) {
        for (Class<?> type = getClass(); type != Settings.class; type = type.getSuperclass()) {
            for (Field field : type.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers())) {
                    continue;
                }
                try {
                    field.setAccessible(true);
                    Object value = field.get(source);
                    field.set(this, value instanceof ArrayList ? ((ArrayList<?>) value).clone() : value);
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
    }
}
