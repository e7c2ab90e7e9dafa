// Stand-in for the PhotoEditor SDK (ly.img.android, not served by any registry): the assets of a settings list.
package ly.img.android.pesdk.backend.model.state;

import java.util.HashMap;

import ly.img.android.pesdk.backend.model.config.AbstractAsset;
import ly.img.android.pesdk.backend.model.state.manager.Settings;
import ly.img.android.pesdk.linker.ConfigMap;

/** One asset map per asset class. */
public class AssetConfig extends Settings {
    private final HashMap<Class<?>, ConfigMap<?>> assetMaps = new HashMap<>();

    @SuppressWarnings("unchecked")
    public synchronized <T extends AbstractAsset> ConfigMap<T> getAssetMap(Class<T> type) {
        ConfigMap<T> map = (ConfigMap<T>) assetMaps.get(type);
        if (map == null) {
            map = new ConfigMap<>();
            assetMaps.put(type, map);
        }
        return map;
    }

    /** Another model of the same settings list. */
    public <T extends Settings> T getSettingsModel(Class<T> type) {
        return getSettingsList().getSettingsModel(type);
    }
}
