// Stand-in for the PhotoEditor SDK (ly.img.android, not served by any registry): the layers on the image, in drawing order.
package ly.img.android.pesdk.backend.model.state;

import java.util.ArrayList;
import java.util.List;

import ly.img.android.pesdk.backend.model.state.manager.Settings;

public class LayerListSettings extends Settings {
    private ArrayList<AbsLayerSettings> layers = new ArrayList<>();
    private AbsLayerSettings selected;

    public void addLayer(AbsLayerSettings layer) {
        layers.add(layer);
    }

    public void setSelected(AbsLayerSettings layer) {
        selected = layer;
    }

    public List<AbsLayerSettings> getLayerSettingsList() {
        return layers;
    }

    @Override
    public boolean hasNonDefaults() {
        return !layers.isEmpty();
    }
}
