// Stand-in for the PhotoEditor SDK (ly.img.android, not served by any registry): permissions the editor needs.
package ly.img.android.pesdk.ui.utils;

public final class PermissionRequest {
    /** The stand-in editor opens only the files the app hands it, so it needs no permission. */
    public static final String[] NEEDED_EDITOR_PERMISSIONS = new String[0];

    private PermissionRequest() {
    }
}
