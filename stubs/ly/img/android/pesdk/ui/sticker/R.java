// Stand-in for the PhotoEditor SDK (ly.img.android, not served by any registry): resources of the sticker tool; its list items use the app's ids.
package ly.img.android.pesdk.ui.sticker;

public final class R {
    private R() {
    }

    public static final class id {
        public static final int contentHolder = com.hp.impulse.panorama.R.id.contentHolder;
        public static final int image = com.hp.impulse.panorama.R.id.image;

        private id() {
        }
    }
}
