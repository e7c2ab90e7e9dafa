// Stand-in for the PhotoEditor SDK (ly.img.android, not served by any registry): the photo editor screen.
package ly.img.android.pesdk.ui.activity;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.IdRes;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import ly.img.android.pesdk.PhotoEditorSettingsList;
import ly.img.android.pesdk.backend.decoder.ImageSource;
import ly.img.android.pesdk.backend.model.EditorSDKResult;
import ly.img.android.pesdk.backend.model.state.AssetConfig;
import ly.img.android.pesdk.backend.model.state.LayerListSettings;
import ly.img.android.pesdk.backend.model.state.LoadSettings;
import ly.img.android.pesdk.backend.model.state.PhotoEditorSaveSettings;
import ly.img.android.pesdk.backend.model.state.ProgressState;
import ly.img.android.pesdk.backend.model.state.manager.SettingsList;
import ly.img.android.pesdk.backend.model.state.manager.StateHandler;
import ly.img.android.pesdk.ui.model.state.UiStateMenu;
import ly.img.android.pesdk.ui.panels.ItemListToolPanel;

/**
 * Opens with the settings list of its intent and shows the image of its LoadSettings under the
 * app's editor layout (layout "activity_photo_editor"), with the main menu's tools at the bottom
 * (see ItemListToolPanel). It renders no edits: saving returns the source image (copied to a
 * temporary file when the save settings ask for one) with the settings the tools changed,
 * closing returns RESULT_CANCELED with the same data.
 */
public class PhotoEditorActivity extends ImgLyActivity implements UiStateMenu.Editor {
    private SettingsList settingsList;
    private UiStateMenu uiStateMenu;
    private ImageView stage;
    private FrameLayout panelContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SettingsList intentSettings = getIntent().getParcelableExtra(ImgLyIntent.SETTINGS_LIST);
        settingsList = intentSettings != null ? intentSettings : new PhotoEditorSettingsList();
        stateHandler = new StateHandler(this, settingsList);

        LayoutInflater inflater = getInflater(this);
        FrameLayout content = new FrameLayout(inflater.getContext());
        stage = new ImageView(inflater.getContext());
        stage.setScaleType(ImageView.ScaleType.FIT_CENTER);
        content.addView(stage, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        panelContainer = new FrameLayout(inflater.getContext());

        uiStateMenu = stateHandler.get(UiStateMenu.class);
        uiStateMenu.setEditor(this);
        uiStateMenu.getToolStack().clear();
        uiStateMenu.enterTool(UiStateMenu.MAIN_MENU_TOOL_ID, new ItemListToolPanel(stateHandler, UiStateMenu.MAIN_MENU_TOOL_ID));

        content.addView(inflater.inflate(com.hp.impulse.panorama.R.layout.activity_photo_editor, content, false));
        content.addView(panelContainer, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        setContentView(content);

        Uri source = stateHandler.get(LoadSettings.class).getSource();
        int screenSize = Math.max(getResources().getDisplayMetrics().widthPixels, getResources().getDisplayMetrics().heightPixels);
        Bitmap image = source != null ? ImageSource.create(source).getBitmap(screenSize) : null;
        stage.setImageBitmap(image);

        stateHandler.registerSettingsEventListener(this);
        showLoadingErrorDialogIfNecessary();
        openForceTool();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        stateHandler.unregisterSettingsEventListener(this);
        uiStateMenu.setEditor(null);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T findView(@IdRes int id) {
        return (T) findViewById(id);
    }

    public AssetConfig getConfig() {
        return stateHandler.get(AssetConfig.class);
    }

    /** Tells the user when the image could not be loaded, and closes the editor then. */
    public void showLoadingErrorDialogIfNecessary() {
        if (stage.getDrawable() == null) {
            new AlertDialog.Builder(this)
                    .setMessage("The image could not be loaded.")
                    .setCancelable(false)
                    .setPositiveButton(android.R.string.ok, (dialog, which) -> onCloseClicked())
                    .show();
        }
    }

    /** Opens the tool the settings force at start; the stand-in's settings force none. */
    protected void openForceTool() {
    }

    /** The tool stack is back at the main menu. */
    protected void onEnterMainMenu(LayerListSettings layerListSettings) {
    }

    /** Accept: leaves the open tool with its changes; on the main menu it saves. */
    protected void onAcceptClicked() {
        if (uiStateMenu.getToolStack().size() > 1) {
            leaveTool(false);
        } else {
            onSaveClicked();
        }
    }

    /** Cancel: leaves the open tool and reverts it; on the main menu it closes the editor. */
    protected void onCancelClicked() {
        if (uiStateMenu.getToolStack().size() > 1) {
            leaveTool(true);
        } else {
            onCloseClicked();
        }
    }

    protected void onCloseClicked() {
        setResult(RESULT_CANCELED, EditorSDKResult.createResultData(stateHandler.get(LoadSettings.class).getSource(), settingsList));
        finish();
    }

    /** Exports the image and returns it with the settings. */
    protected void onSaveClicked() {
        ProgressState progress = stateHandler.get(ProgressState.class);
        progress.notifyExportStart();
        Uri result = stateHandler.get(LoadSettings.class).getSource();
        if (result != null && stateHandler.get(PhotoEditorSaveSettings.class).isOutputToTemp()) {
            result = copyToTemp(result);
        }
        progress.setExportProgress(1f);
        progress.notifyExportFinish();
        setResult(RESULT_OK, EditorSDKResult.createResultData(result, settingsList));
        finish();
    }

    private Uri copyToTemp(Uri source) {
        String name = source.getLastPathSegment();
        String suffix = name != null && name.lastIndexOf('.') > 0 ? name.substring(name.lastIndexOf('.')) : null;
        try {
            File output = File.createTempFile("imgly_", suffix, getCacheDir());
            try (InputStream in = getContentResolver().openInputStream(source); OutputStream out = new FileOutputStream(output)) {
                byte[] buffer = new byte[8192];
                for (int read = in.read(buffer); read > 0; read = in.read(buffer)) {
                    out.write(buffer, 0, read);
                }
            }
            return Uri.fromFile(output);
        } catch (IOException e) {
            throw new IllegalStateException("Cannot export " + source, e);
        }
    }

    private void leaveTool(boolean revertChanges) {
        uiStateMenu.leaveTool(revertChanges);
        if (uiStateMenu.getToolStack().size() == 1) {
            onEnterMainMenu(stateHandler.get(LayerListSettings.class));
        }
    }

    @Override
    public final void onMenuAction(int action) {
        switch (action) {
            case UiStateMenu.ACTION_ACCEPT:
                onAcceptClicked();
                break;
            case UiStateMenu.ACTION_CANCEL:
                onCancelClicked();
                break;
            case UiStateMenu.ACTION_CLOSE:
                onCloseClicked();
                break;
            default:
                onSaveClicked();
                break;
        }
    }

    @Override
    public ViewGroup getPanelContainer() {
        return panelContainer;
    }

    /** Keeps the image clear of a panel that covers the screen from screenY down (-1: none). */
    public void setStageOverlapping(int screenY) {
        int[] location = new int[2];
        stage.getLocationOnScreen(location);
        int bottom = location[1] + stage.getHeight();
        stage.setPadding(0, 0, 0, screenY < 0 ? 0 : Math.max(0, bottom - screenY));
    }
}
