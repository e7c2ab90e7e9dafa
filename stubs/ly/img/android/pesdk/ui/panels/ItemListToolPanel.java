// Stand-in for the PhotoEditor SDK (ly.img.android, not served by any registry): the panels of the main menu and of the tools that list what the app configured.
package ly.img.android.pesdk.ui.panels;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.hp.impulse.panorama.R;
import com.hp.impulse.panorama.view.editor.TemplateTool;

import java.util.List;

import ly.img.android.pesdk.backend.model.config.CropAspectAsset;
import ly.img.android.pesdk.backend.model.config.FontAsset;
import ly.img.android.pesdk.backend.model.config.FrameAsset;
import ly.img.android.pesdk.backend.model.config.ImageStickerAsset;
import ly.img.android.pesdk.backend.model.state.AbsLayerSettings;
import ly.img.android.pesdk.backend.model.state.AssetConfig;
import ly.img.android.pesdk.backend.model.state.FrameSettings;
import ly.img.android.pesdk.backend.model.state.LayerListSettings;
import ly.img.android.pesdk.backend.model.state.TransformSettings;
import ly.img.android.pesdk.backend.model.state.layer.ImageStickerLayerSettings;
import ly.img.android.pesdk.backend.model.state.layer.TextLayerSettings;
import ly.img.android.pesdk.backend.model.state.manager.StateHandler;
import ly.img.android.pesdk.ui.adapter.DataSourceListAdapter;
import ly.img.android.pesdk.ui.model.state.UiConfigAspect;
import ly.img.android.pesdk.ui.model.state.UiConfigBrush;
import ly.img.android.pesdk.ui.model.state.UiConfigFrame;
import ly.img.android.pesdk.ui.model.state.UiConfigMainMenu;
import ly.img.android.pesdk.ui.model.state.UiConfigSticker;
import ly.img.android.pesdk.ui.model.state.UiConfigText;
import ly.img.android.pesdk.ui.model.state.UiStateMenu;
import ly.img.android.pesdk.ui.panels.item.AbstractIdItem;
import ly.img.android.pesdk.ui.panels.item.AbstractItem;
import ly.img.android.pesdk.ui.panels.item.CropAspectItem;
import ly.img.android.pesdk.ui.panels.item.FontItem;
import ly.img.android.pesdk.ui.panels.item.FrameItem;
import ly.img.android.pesdk.ui.panels.item.ImageStickerItem;
import ly.img.android.pesdk.ui.panels.item.StickerCategoryItem;
import ly.img.android.pesdk.ui.panels.item.ToolItem;
import ly.img.android.pesdk.ui.widgets.HorizontalListView;

/**
 * Lists the items the app configured for a tool, each through its own layout and view holder: the
 * main menu's tools, the sticker categories (then a category's stickers), frames, fonts (under a
 * text field), brush colors and crop aspects. A picked item goes into the settings: a tool opens
 * (the app's template and overlay panels, or this list), a sticker or a text in the picked font
 * becomes a layer, a frame or a crop aspect is set. Brush colors only paint, which the stand-in
 * does not. Cancelling the tool puts the layers, frame and crop back.
 */
public class ItemListToolPanel extends AbstractToolPanel implements DataSourceListAdapter.OnItemClickListener<AbstractItem> {
    private final String toolId;
    private DataSourceListAdapter adapter;
    private EditText text;

    public ItemListToolPanel(StateHandler stateHandler, String toolId) {
        super(stateHandler);
        this.toolId = toolId;
    }

    /** The items the app configured for that tool, or null when the tool lists none. */
    static List<? extends AbstractItem> itemsOf(StateHandler stateHandler, String toolId) {
        switch (toolId) {
            case UiStateMenu.MAIN_MENU_TOOL_ID:
                return stateHandler.get(UiConfigMainMenu.class).getToolList();
            case "imgly_tool_sticker_selection":
                return stateHandler.get(UiConfigSticker.class).getStickerLists();
            case "imgly_tool_frame_replacement":
                return stateHandler.get(UiConfigFrame.class).getFrameList();
            case "imgly_tool_text":
                return stateHandler.get(UiConfigText.class).getFontList();
            case "imgly_tool_brush":
                return stateHandler.get(UiConfigBrush.class).getBrushColorList();
            case "imgly_tool_transform":
                return stateHandler.get(UiConfigAspect.class).getAspectList();
            default:
                return null;
        }
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.imgly_panel_tool_list;
    }

    @Override
    protected Class<?>[] getHistorySettings() {
        return new Class<?>[]{LayerListSettings.class, FrameSettings.class, TransformSettings.class};
    }

    @Override
    protected void onAttached(Context context, View panelView) {
        super.onAttached(context, panelView);
        adapter = new DataSourceListAdapter(context);
        adapter.setData(itemsOf(getStateHandler(), toolId));
        adapter.setOnItemClickListener(this);
        ((HorizontalListView) panelView.findViewById(R.id.optionList)).setAdapter(adapter);
        if ("imgly_tool_text".equals(toolId)) {
            text = new EditText(panelView.getContext());
            ((ViewGroup) panelView).addView(text, 0);
        }
    }

    @Override
    protected int onBeforeDetach(View panelView, boolean revertChanges) {
        if (revertChanges) {
            revertChanges();
        }
        return super.onBeforeDetach(panelView, revertChanges);
    }

    @Override
    public void onItemClick(AbstractItem item) {
        StateHandler stateHandler = getStateHandler();
        AssetConfig config = stateHandler.get(AssetConfig.class);
        String id = item instanceof AbstractIdItem ? ((AbstractIdItem) item).getId() : null;
        if (item instanceof ToolItem) {
            AbstractToolPanel panel = TemplateTool.TOOL_ID.equals(id) ? new TemplateTool(stateHandler)
                    : OverlayToolPanel.TOOL_ID.equals(id) ? new OverlayToolPanel(stateHandler)
                    : itemsOf(stateHandler, id) != null ? new ItemListToolPanel(stateHandler, id) : null;
            if (panel != null) {
                stateHandler.get(UiStateMenu.class).enterTool(id, panel);
            }
        } else if (item instanceof StickerCategoryItem) {
            adapter.setData(((StickerCategoryItem) item).getStickerList());
        } else if (item instanceof ImageStickerItem && config.getAssetMap(ImageStickerAsset.class).get(id) != null) {
            addLayer(stateHandler.createLayerSettingsModel(ImageStickerLayerSettings.class, config.getAssetMap(ImageStickerAsset.class).get(id)));
        } else if (item instanceof FontItem && config.getAssetMap(FontAsset.class).get(id) != null) {
            addLayer(stateHandler.createLayerSettingsModel(TextLayerSettings.class,
                    new TextLayerSettings.Config(text.getText().toString(), config.getAssetMap(FontAsset.class).get(id))));
        } else if (item instanceof FrameItem && config.getAssetMap(FrameAsset.class).get(id) != null) {
            stateHandler.get(FrameSettings.class).setFrameConfig(config.getAssetMap(FrameAsset.class).get(id));
        } else if (item instanceof CropAspectItem && config.getAssetMap(CropAspectAsset.class).get(id) != null) {
            stateHandler.get(TransformSettings.class).setAspectConfig(config.getAssetMap(CropAspectAsset.class).get(id));
        }
    }

    private void addLayer(AbsLayerSettings layer) {
        LayerListSettings layers = getStateHandler().get(LayerListSettings.class);
        layers.addLayer(layer);
        layers.setSelected(layer);
    }
}
