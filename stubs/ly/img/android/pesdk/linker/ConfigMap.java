// Stand-in for the PhotoEditor SDK (ly.img.android, not served by any registry): the assets of one class, by id.
package ly.img.android.pesdk.linker;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;

import ly.img.android.pesdk.backend.model.config.AbstractAsset;

/** Keeps the order in which assets were added; adding an id again replaces that asset. */
public class ConfigMap<T extends AbstractAsset> implements Iterable<T> {
    private final LinkedHashMap<String, T> assets = new LinkedHashMap<>();

    public synchronized ConfigMap<T> clear() {
        assets.clear();
        return this;
    }

    @SafeVarargs
    public final synchronized ConfigMap<T> add(T... items) {
        for (T item : items) {
            assets.put(item.getId(), item);
        }
        return this;
    }

    public synchronized T get(String id) {
        return assets.get(id);
    }

    /** Iterates over a copy, so the map may change meanwhile. */
    @Override
    public synchronized Iterator<T> iterator() {
        return new ArrayList<>(assets.values()).iterator();
    }
}
