// Stand-in for the PhotoEditor SDK (ly.img.android, not served by any registry): resources of the overlay tool; its panel layout is the app's.
package ly.img.android.pesdk.ui.overlay;

public final class R {
    private R() {
    }

    public static final class id {
        public static final int modeBar = com.hp.impulse.panorama.R.id.modeBar;
        public static final int seekBar = com.hp.impulse.panorama.R.id.seekBar;
        public static final int optionList = com.hp.impulse.panorama.R.id.optionList;
        public static final int modesList = com.hp.impulse.panorama.R.id.modesList;

        private id() {
        }
    }

    public static final class layout {
        public static final int imgly_panel_tool_overlay = com.hp.impulse.panorama.R.layout.imgly_panel_tool_overlay;

        private layout() {
        }
    }
}
