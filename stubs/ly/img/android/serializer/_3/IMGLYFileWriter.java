// Stand-in for the PhotoEditor SDK (ly.img.android, not served by any registry): writes a settings list as a JSON file (format 3.0.0).
package ly.img.android.serializer._3;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;

import ly.img.android.pesdk.backend.filter.FilterAsset;
import ly.img.android.pesdk.backend.model.state.AbsLayerSettings;
import ly.img.android.pesdk.backend.model.state.ColorAdjustmentSettings;
import ly.img.android.pesdk.backend.model.state.FilterSettings;
import ly.img.android.pesdk.backend.model.state.FrameSettings;
import ly.img.android.pesdk.backend.model.state.LayerListSettings;
import ly.img.android.pesdk.backend.model.state.TransformSettings;
import ly.img.android.pesdk.backend.model.state.layer.ImageStickerLayerSettings;
import ly.img.android.pesdk.backend.model.state.layer.TextLayerSettings;
import ly.img.android.pesdk.backend.model.state.manager.SettingsList;

/**
 * {"version":"3.0.0","operations":[{"type":...,"options":{...}}, ...]} with the operations
 * "transform" (aspect), "filter" (identifier), "adjustments" (brightness, contrast, saturation),
 * "frame" (identifier) and "sprite" (sprites: "sticker" with identifier, "text" with text and
 * fontIdentifier). Filter, adjustments, frame and sprite are written only when set.
 */
public class IMGLYFileWriter {
    private final SettingsList settingsList;

    public IMGLYFileWriter(SettingsList settingsList) {
        this.settingsList = settingsList;
    }

    public void writeJson(File file) throws IOException {
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8)) {
            writer.write(toJson().toString());
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    private JSONObject toJson() throws JSONException {
        JSONArray operations = new JSONArray();
        operations.put(operation("transform", new JSONObject().put("aspect",
                settingsList.getSettingsModel(TransformSettings.class).getAspectConfig().getId())));

        FilterAsset filter = settingsList.getSettingsModel(FilterSettings.class).getFilter();
        if (!FilterAsset.NONE_FILER.equals(filter)) {
            operations.put(operation("filter", new JSONObject().put("identifier", filter.getId())));
        }

        ColorAdjustmentSettings adjustments = settingsList.getSettingsModel(ColorAdjustmentSettings.class);
        if (adjustments.hasNonDefaults()) {
            // Only three values are written here, while the SDK's own serializer puts the other
            // adjustment values, such as exposure, shadows and highlights, into this operation as
            // well.
            operations.put(operation("adjustments", new JSONObject()
                    .put("brightness", adjustments.getBrightness())
                    .put("contrast", adjustments.getContrast())
                    .put("saturation", adjustments.getSaturation())));
        }

        FrameSettings frame = settingsList.getSettingsModel(FrameSettings.class);
        if (frame.hasNonDefaults()) {
            operations.put(operation("frame", new JSONObject().put("identifier", frame.getFrameConfig().getId())));
        }

        JSONArray sprites = new JSONArray();
        for (AbsLayerSettings layer : settingsList.getSettingsModel(LayerListSettings.class).getLayerSettingsList()) {
            if (layer instanceof ImageStickerLayerSettings) {
                sprites.put(operation("sticker", new JSONObject()
                        .put("identifier", ((ImageStickerLayerSettings) layer).getStickerConfig().getId())));
            } else if (layer instanceof TextLayerSettings) {
                TextLayerSettings.Config text = ((TextLayerSettings) layer).getStickerConfig();
                JSONObject options = new JSONObject().put("text", text.getText());
                if (text.getFont() != null) {
                    options.put("fontIdentifier", text.getFont().getId());
                }
                sprites.put(operation("text", options));
            }
        }
        if (sprites.length() > 0) {
            operations.put(operation("sprite", new JSONObject().put("sprites", sprites)));
        }
        // The top-level object gets only version and operations, while the SDK's own serializer
        // also writes meta and image objects, so files written by this stub lack both.
        return new JSONObject().put("version", "3.0.0").put("operations", operations);
    }

    private static JSONObject operation(String type, JSONObject options) throws JSONException {
        return new JSONObject().put("type", type).put("options", options);
    }
}
