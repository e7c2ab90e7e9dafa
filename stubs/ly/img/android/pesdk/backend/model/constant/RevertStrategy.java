// Stand-in for the PhotoEditor SDK (ly.img.android, not served by any registry): how a settings value is restored on undo.
package ly.img.android.pesdk.backend.model.constant;

public enum RevertStrategy {
    /** The value is copied as it is. */
    PRIMITIVE
}
