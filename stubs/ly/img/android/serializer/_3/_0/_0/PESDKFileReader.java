// Stand-in for the PhotoEditor SDK (ly.img.android, not served by any registry): reads a settings JSON file (format 3.0.0, see IMGLYFileWriter) into an editor's state.
package ly.img.android.serializer._3._0._0;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.List;

import ly.img.android.pesdk.backend.filter.FilterAsset;
import ly.img.android.pesdk.backend.model.config.CropAspectAsset;
import ly.img.android.pesdk.backend.model.config.FontAsset;
import ly.img.android.pesdk.backend.model.config.FrameAsset;
import ly.img.android.pesdk.backend.model.config.ImageStickerAsset;
import ly.img.android.pesdk.backend.model.state.AbsLayerSettings;
import ly.img.android.pesdk.backend.model.state.AssetConfig;
import ly.img.android.pesdk.backend.model.state.ColorAdjustmentSettings;
import ly.img.android.pesdk.backend.model.state.FilterSettings;
import ly.img.android.pesdk.backend.model.state.FrameSettings;
import ly.img.android.pesdk.backend.model.state.LayerListSettings;
import ly.img.android.pesdk.backend.model.state.TransformSettings;
import ly.img.android.pesdk.backend.model.state.layer.ImageStickerLayerSettings;
import ly.img.android.pesdk.backend.model.state.layer.TextLayerSettings;
import ly.img.android.pesdk.backend.model.state.manager.StateHandler;

/** Assets are looked up by id in the editor's asset config; ids it does not hold are skipped. */
public class PESDKFileReader {
    private final StateHandler stateHandler;

    public PESDKFileReader(StateHandler stateHandler) {
        this.stateHandler = stateHandler;
    }

    public void readJson(File file) throws IOException {
        try {
            StringBuilder text = new StringBuilder();
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8))) {
                for (String line = reader.readLine(); line != null; line = reader.readLine()) {
                    text.append(line).append('\n');
                }
            }
            apply(new JSONObject(text.toString()));
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    private void apply(JSONObject json) throws JSONException {
        AssetConfig config = stateHandler.get(AssetConfig.class);
        JSONArray operations = json.getJSONArray("operations");
        for (int i = 0; i < operations.length(); i++) {
            JSONObject operation = operations.getJSONObject(i);
            JSONObject options = operation.optJSONObject("options");
            if (options == null) {
                continue;
            }
            switch (operation.getString("type")) {
                case "transform":
                    CropAspectAsset aspect = config.getAssetMap(CropAspectAsset.class).get(options.optString("aspect"));
                    if (aspect != null) {
                        stateHandler.get(TransformSettings.class).setAspectConfig(aspect);
                    }
                    break;
                case "filter":
                    FilterAsset filter = config.getAssetMap(FilterAsset.class).get(options.optString("identifier"));
                    if (filter != null) {
                        stateHandler.get(FilterSettings.class).setFilter(filter);
                    }
                    break;
                case "adjustments":
                    ColorAdjustmentSettings adjustments = stateHandler.get(ColorAdjustmentSettings.class);
                    adjustments.setBrightness((float) options.optDouble("brightness", 0));
                    adjustments.setContrast((float) options.optDouble("contrast", 0));
                    adjustments.setSaturation((float) options.optDouble("saturation", 0));
                    break;
                case "frame":
                    FrameAsset frame = config.getAssetMap(FrameAsset.class).get(options.optString("identifier"));
                    if (frame != null) {
                        stateHandler.get(FrameSettings.class).setFrameConfig(frame);
                    }
                    break;
                case "sprite":
                    readSprites(config, options.getJSONArray("sprites"));
                    break;
                default:
                    break;
            }
        }
    }

    /** The sprites replace the layers. */
    private void readSprites(AssetConfig config, JSONArray sprites) throws JSONException {
        List<AbsLayerSettings> layers = stateHandler.get(LayerListSettings.class).getLayerSettingsList();
        layers.clear();
        for (int i = 0; i < sprites.length(); i++) {
            JSONObject sprite = sprites.getJSONObject(i);
            JSONObject options = sprite.optJSONObject("options");
            if (options == null) {
                continue;
            }
            if ("sticker".equals(sprite.getString("type"))) {
                ImageStickerAsset sticker = config.getAssetMap(ImageStickerAsset.class).get(options.optString("identifier"));
                if (sticker != null) {
                    layers.add(new ImageStickerLayerSettings(sticker));
                }
            } else if ("text".equals(sprite.getString("type"))) {
                FontAsset font = config.getAssetMap(FontAsset.class).get(options.optString("fontIdentifier"));
                layers.add(new TextLayerSettings(new TextLayerSettings.Config(options.optString("text"), font)));
            }
        }
    }
}
