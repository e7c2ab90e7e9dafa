/*
 * Builds the photo editor's settings for one bitmap and the active printer. getSettingsList writes
 * the bitmap to a temporary image and makes it the editor's source, with output sent to temp. It
 * then layers the ConfigEditorUtil adjustment, sticker, font, brush and template setup over a base
 * list from createPesdkSettingsList. That base list replaces the main tool menu, sets the basic
 * filter pack, derives two crop aspects from ApplicationController's canvas size and loads
 * printer-dependent frames. The last list built is kept in a static field shared by all instances.
 */
package com.hp.impulse.panorama.presenter.manager;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;

import com.hp.impulse.panorama.ApplicationController;
import com.hp.impulse.panorama.R;
import com.hp.impulse.panorama.util.ConfigEditorUtil;
import com.hp.impulse.panorama.util.ImageFileUtil;
import com.hp.impulse.panorama.view.editor.PhotoFixToolItem;
import com.hp.impulse.panorama.view.editor.TemplateTool;
import com.hp.impulselib.device.SprocketDevice;

import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import ly.img.android.pesdk.PhotoEditorSettingsList;
import ly.img.android.pesdk.assets.filter.basic.FilterPackBasic;
import ly.img.android.pesdk.backend.decoder.ImageSource;
import ly.img.android.pesdk.backend.model.config.CropAspectAsset;
import ly.img.android.pesdk.backend.model.config.FrameAsset;
import ly.img.android.pesdk.backend.model.state.AssetConfig;
import ly.img.android.pesdk.backend.model.state.LoadSettings;
import ly.img.android.pesdk.backend.model.state.PhotoEditorSaveSettings;
import ly.img.android.pesdk.backend.model.state.manager.SettingsList;
import ly.img.android.pesdk.linker.ConfigMap;
import ly.img.android.pesdk.ui.model.state.UiConfigAspect;
import ly.img.android.pesdk.ui.model.state.UiConfigFilter;
import ly.img.android.pesdk.ui.model.state.UiConfigFrame;
import ly.img.android.pesdk.ui.model.state.UiConfigMainMenu;
import ly.img.android.pesdk.ui.panels.item.CropAspectItem;
import ly.img.android.pesdk.ui.panels.item.ToolItem;

public class PhotoEditorManager {
    private static final String EXPORT_PREFIX = "result_";
    private static final int JPEG_QUALITY = 100;
    /**
     * Static, so every instance overwrites and sees the same last-built list.
     */
    private static SettingsList settingsList;
    private Environment environment;

    /**
     * Throws IOException from the temp image step; printer can be null, as EditorCallBackManager
     * passes when no device is active, and is handed on to ConfigEditorUtil.
     */
    public SettingsList getSettingsList(Context context, Bitmap bitmap, SprocketDevice printer) throws IOException {
        File file = ImageFileUtil.createTempImage(context, bitmap);
        settingsList = createPesdkSettingsList(context, printer);
        String directory = Environment.DIRECTORY_PICTURES;
        settingsList.getSettingsModel(LoadSettings.class).setSource(Uri.fromFile(file));
        settingsList.getSettingsModel(PhotoEditorSaveSettings.class).setOutputToTemp();
        ConfigEditorUtil.configAdjustments(settingsList);
        ConfigEditorUtil.configEditorStickers(context, settingsList.getConfig(), printer);
        ConfigEditorUtil.configEditorFonts(context, settingsList);
        ConfigEditorUtil.configEditorBrush(settingsList);
        ConfigEditorUtil.configEditorTemplates(context, settingsList, printer);
        return settingsList;
    }

    private static SettingsList createPesdkSettingsList(Context context, SprocketDevice printer) {
        SettingsList list = new PhotoEditorSettingsList();
        UiConfigMainMenu mainMenu = list.getSettingsModel(UiConfigMainMenu.class);
        List<ToolItem> toolList = mainMenu.getToolList();
        // The default tools are removed so the menu holds exactly the eight items added below, in
        // this order.
        toolList.clear();
        toolList.add(new ToolItem("CustomStickerTool", "", ImageSource.create(R.drawable.ic_add_photo)));
        toolList.add(new ToolItem("imgly_tool_frame_replacement", R.string.imgly_tool_name_panel, ImageSource.create(R.drawable.imgly_icon_tool_frame)));
        // The sticker tool item is created once and kept in ConfigEditorUtil, so later lists reuse
        // the same instance.
        if (ConfigEditorUtil.stickerEditorTool == null) {
            ConfigEditorUtil.stickerEditorTool = new ToolItem("imgly_tool_sticker_selection", R.string.imgly_tool_name_sticker, ImageSource.create(R.drawable.editor_sticker_icon2));
        }
        toolList.add(ConfigEditorUtil.stickerEditorTool);
        toolList.add(new ToolItem("imgly_tool_text", R.string.imgly_tool_name_text, ImageSource.create(R.drawable.imgly_icon_tool_text)));
        toolList.add(new ToolItem("imgly_tool_brush", R.string.imgly_tool_name_brush, ImageSource.create(R.drawable.imgly_icon_tool_brush)));
        toolList.add(new ToolItem("imgly_tool_transform", R.string.imgly_tool_name_text, ImageSource.create(R.drawable.imgly_icon_tool_crop)));
        toolList.add(new ToolItem(TemplateTool.TOOL_ID, R.string.imgly_tool_name_template, ImageSource.create(R.drawable.imgly_icon_tool_template)));
        toolList.add(new PhotoFixToolItem(PhotoFixToolItem.TOOL_ID, R.string.imgly_tool_name_photofix, ImageSource.create(R.drawable.ic_photofix_off)));
        list.getSettingsModel(UiConfigFilter.class)
                .setFilterList(FilterPackBasic.getFilterPack());
        float width = (float) ApplicationController.canvas_width;
        float height = (float) ApplicationController.canvas_height;
        // For the labels, canvas size is divided by 300 and each side is clamped to at least 1,
        // printed with at most two decimals. Width 600 and height 1800 give 6:2 for my_crop_9_2
        // and 2:6 for my_crop_2_9, while a side of 150 shows as 1.
        width = width / 300f;
        height = height / 300f;
        DecimalFormat formatter = new DecimalFormat("#0.##");
        UiConfigAspect model = list.getSettingsModel(UiConfigAspect.class);
        model.setAspectList(new CropAspectItem[]{
                new CropAspectItem("my_crop_9_2",
                        formatter.format(Math.max(height, 1.0f)) + ":" + formatter.format(Math.max(width, 1.0f))),
                new CropAspectItem("my_crop_2_9",
                        formatter.format(Math.max(width, 1.0f)) + ":" + formatter.format(Math.max(height, 1.0f))),
        });
        // The actual crop ratios use the raw canvas values rather than the clamped label values;
        // my_crop_9_2 is height by width, matching the swap in EditorCallBackManager.
        list.getConfig().getAssetMap(CropAspectAsset.class).clear().add(
                new CropAspectAsset("my_crop_9_2", ApplicationController.canvas_height, ApplicationController.canvas_width, false),
                new CropAspectAsset("my_crop_2_9", ApplicationController.canvas_width, ApplicationController.canvas_height, false)
        );
        AssetConfig assetConfig = list.getConfig();
        ConfigMap<FrameAsset> frameAssetConfigMap = assetConfig.getAssetMap(FrameAsset.class);
        frameAssetConfigMap.clear();
        ArrayList<FrameAsset> currentEditionFrameAsset = new ArrayList<>();
        // configEditorFrames fills both the cleared frame asset map and the list that becomes the
        // frame panel items.
        ConfigEditorUtil.configEditorFrames(context, frameAssetConfigMap, currentEditionFrameAsset, printer);
        UiConfigFrame uiConfigFrame = assetConfig.getSettingsModel(UiConfigFrame.class);
        uiConfigFrame.setFrameList(
                ConfigEditorUtil.fromFrameAssetToItem(currentEditionFrameAsset.toArray(new FrameAsset[0])));
        // The same frame items are set on the UiConfigFrame taken from the asset config and on the
        // one taken from the settings list.
        UiConfigFrame uiConfigFrame2 = list.getSettingsModel(UiConfigFrame.class);
        uiConfigFrame2.setFrameList(
                ConfigEditorUtil.fromFrameAssetToItem(currentEditionFrameAsset.toArray(new FrameAsset[0])));
        return list;
    }
}
