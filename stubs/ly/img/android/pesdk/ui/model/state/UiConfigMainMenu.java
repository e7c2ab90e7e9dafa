// Stand-in for the PhotoEditor SDK (ly.img.android, not served by any registry): the tools of the main menu.
package ly.img.android.pesdk.ui.model.state;

import ly.img.android.pesdk.backend.model.state.manager.Settings;
import ly.img.android.pesdk.ui.panels.item.ToolItem;
import ly.img.android.pesdk.utils.DataSourceArrayList;

public class UiConfigMainMenu extends Settings {
    private final DataSourceArrayList<ToolItem> toolList = new DataSourceArrayList<>();

    /** The list itself: changes to it change the menu. */
    public DataSourceArrayList<ToolItem> getToolList() {
        return toolList;
    }
}
