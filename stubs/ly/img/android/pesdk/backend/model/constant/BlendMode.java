// Stand-in for the PhotoEditor SDK (ly.img.android, not served by any registry): blend modes of an overlay.
package ly.img.android.pesdk.backend.model.constant;

public enum BlendMode {
    NORMAL, MULTIPLY, OVERLAY, SCREEN, LIGHTEN, DARKEN
}
