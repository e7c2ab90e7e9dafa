// Stand-in for the PhotoEditor SDK (ly.img.android, not served by any registry): the settings of one editor session.
package ly.img.android.pesdk.backend.model.state.manager;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

import ly.img.android.pesdk.backend.model.state.AssetConfig;

/**
 * One model per settings class, made on first request. The editor runs in the app's own process, so
 * a list travels in an intent as a key to this very instance.
 */
public class SettingsList implements Parcelable {
    private static final HashMap<Long, SettingsList> HANDED_OVER = new HashMap<>();
    private static long nextKey;

    private final LinkedHashMap<Class<?>, Settings> models = new LinkedHashMap<>();
    private long key = -1;
    StateHandler stateHandler;

    public SettingsList() {
    }

    public synchronized <T extends Settings> T getSettingsModel(Class<T> type) {
        Settings model = models.get(type);
        if (model == null) {
            try {
                model = type.getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalArgumentException("Cannot create " + type.getName(), e);
            }
            model.settingsList = this;
            models.put(type, model);
        }
        return type.cast(model);
    }

    public AssetConfig getConfig() {
        return getSettingsModel(AssetConfig.class);
    }

    synchronized boolean hasNonDefaults() {
        for (Settings model : new ArrayList<>(models.values())) {
            if (model.hasNonDefaults()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        synchronized (HANDED_OVER) {
            if (key < 0) {
                key = nextKey++;
                HANDED_OVER.put(key, this);
            }
        }
        dest.writeLong(key);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<SettingsList> CREATOR = new Creator<SettingsList>() {
        @Override
        public SettingsList createFromParcel(Parcel in) {
            long key = in.readLong();
            synchronized (HANDED_OVER) {
                SettingsList list = HANDED_OVER.get(key);
                return list != null ? list : new SettingsList();
            }
        }

        @Override
        public SettingsList[] newArray(int size) {
            return new SettingsList[size];
        }
    };
}
