// Stand-in for the PhotoEditor SDK (ly.img.android, not served by any registry): a font of the text tool.
package ly.img.android.pesdk.backend.model.config;

public class FontAsset extends AbstractAsset {
    private final String fontPath;

    /** @param fontPath the font file in the app's assets */
    public FontAsset(String id, String fontPath) {
        super(id);
        this.fontPath = fontPath;
    }

    public String getFontPath() {
        return fontPath;
    }
}
