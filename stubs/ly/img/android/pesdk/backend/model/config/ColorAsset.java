// Stand-in for the PhotoEditor SDK (ly.img.android, not served by any registry): a color of the color lists.
package ly.img.android.pesdk.backend.model.config;

public class ColorAsset {
    private final int color;

    /** An ARGB color int. */
    public ColorAsset(int color) {
        this.color = color;
    }

    public int getColor() {
        return color;
    }
}
