// Stand-in for the PhotoEditor SDK (ly.img.android, not served by any registry): the brush.
package ly.img.android.pesdk.backend.model.state;

import android.graphics.Color;

import ly.img.android.pesdk.backend.model.state.manager.Settings;

public class BrushSettings extends Settings {
    private int brushColor = Color.WHITE;
    private float brushSize = 0.05f;
    private float brushHardness = 0.5f;

    public int getBrushColor() {
        return brushColor;
    }

    /** Relative to the shorter image side. */
    public float getBrushSize() {
        return brushSize;
    }

    public float getBrushHardness() {
        return brushHardness;
    }
}
