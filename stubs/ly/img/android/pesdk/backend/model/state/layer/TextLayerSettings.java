// Stand-in for the PhotoEditor SDK (ly.img.android, not served by any registry): a text on the image.
package ly.img.android.pesdk.backend.model.state.layer;

import ly.img.android.pesdk.backend.model.config.FontAsset;

public class TextLayerSettings extends SpriteLayerSettings {
    /** The text and the font it is set in. */
    public static class Config {
        private final String text;
        private final FontAsset font;

        public Config(String text, FontAsset font) {
            this.text = text;
            this.font = font;
        }

        public String getText() {
            return text;
        }

        public FontAsset getFont() {
            return font;
        }
    }

    private final Config stickerConfig;

    public TextLayerSettings(Config stickerConfig) {
        this.stickerConfig = stickerConfig;
    }

    public Config getStickerConfig() {
        return stickerConfig;
    }

    @Override
    public String getLayerToolId() {
        return "imgly_tool_text_options";
    }
}
