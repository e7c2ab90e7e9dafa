// Stand-in for the PhotoEditor SDK (ly.img.android, not served by any registry): the options of the adjustment tool.
package ly.img.android.pesdk.ui.model.state;

import java.util.Arrays;

import ly.img.android.pesdk.backend.model.state.manager.Settings;
import ly.img.android.pesdk.ui.panels.item.AdjustOption;
import ly.img.android.pesdk.utils.DataSourceArrayList;

public class UiConfigAdjustment extends Settings {
    private final DataSourceArrayList<AdjustOption> optionList = new DataSourceArrayList<>();

    public void setOptionList(AdjustOption... options) {
        optionList.set(Arrays.asList(options));
    }

    public DataSourceArrayList<AdjustOption> getOptionList() {
        return optionList;
    }
}
