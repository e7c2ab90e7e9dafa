/*
 * Binds sticker category entries in the editor's category list and handles taps and long presses
 * on them. bindData records the item as dataSource, which the add-item, custom and loading checks
 * read on later clicks. A tap on the add-sticker entry opens the camera screen after a permission
 * check, and any other entry is selected and reported as clicked. A long press on a loaded custom
 * category offers to delete it. Confirming removes slot 1 of the sticker lists and all sticker
 * files. While a category is loading or has no thumbnail, a spinner replaces the image and clicks
 * are disabled.
 */
package com.hp.impulse.panorama.view.editor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.hp.impulse.panorama.ApplicationController;
import com.hp.impulse.panorama.R;
import com.hp.impulse.panorama.activity.ScanActivity;
import com.hp.impulse.panorama.util.DialogUtils;
import com.hp.impulse.panorama.util.ImageFileUtil;
import com.hp.impulse.panorama.util.PermissionUtil;
import com.hp.impulse.panorama.view.CustomPhotoEditorActivity;

import ly.img.android.pesdk.backend.model.state.AssetConfig;
import ly.img.android.pesdk.backend.model.state.manager.StateHandler;
import ly.img.android.pesdk.ui.activity.ImgLyActivity;
import ly.img.android.pesdk.ui.adapter.DataSourceInterface;
import ly.img.android.pesdk.ui.adapter.DataSourceListAdapter;
import ly.img.android.pesdk.ui.model.state.UiConfigSticker;
import ly.img.android.pesdk.ui.panels.item.AbstractIdItem;
import ly.img.android.pesdk.ui.panels.item.StickerCategoryItem;
import ly.img.android.pesdk.ui.widgets.ImageSourceView;

public class StickerCategoryViewHolder extends DataSourceListAdapter.DataSourceViewHolder<AbstractIdItem, Bitmap> implements View.OnClickListener, View.OnLongClickListener {

    public static final String STICKER_BUS_SNACKBAR = "SNACKBAR_EVENT_STICKERS";
    private final AssetConfig config;
    private final StateHandler stateHandler;
    private final TextView textView;
    private final ImageSourceView imageView;
    private final ProgressBar spinnerView;
    public final View contentHolder;
    private DataSourceInterface dataSource;

    public StickerCategoryViewHolder(View itemView) {
        super(itemView);
        textView = itemView.findViewById(R.id.label);
        imageView = itemView.findViewById(R.id.image);
        spinnerView = itemView.findViewById(R.id.spinner);

        contentHolder = itemView.findViewById(R.id.contentHolder);
        contentHolder.setOnClickListener(this);
        contentHolder.setOnLongClickListener(this);

        try {
            // The view must sit inside the editor activity's context; otherwise construction fails
            // with a RuntimeException.
            stateHandler = StateHandler.findInViewContext(itemView.getContext());
            config = stateHandler.getStateModel(AssetConfig.class);
        } catch (StateHandler.StateHandlerNotFoundException e) {
            e.printStackTrace();
            throw new RuntimeException("Context must be a View inside the PESDKActivity");
        }
    }

    @Override
    protected void onAttachedToList() {
        super.onAttachedToList();

        // Both static flags live on CustomPhotoEditorActivity. Clearing
        // oneTimeSendEventForStickers first means only the first holder attached during a download
        // sends the snackbar broadcast.
        if (CustomPhotoEditorActivity.isDownloadingInProgress && CustomPhotoEditorActivity.oneTimeSendEventForStickers) {
            CustomPhotoEditorActivity.oneTimeSendEventForStickers = false;
            Intent intent = new Intent(STICKER_BUS_SNACKBAR);
            intent.setPackage("com.hp.impulse.panorama");

            LocalBroadcastManager.getInstance(ApplicationController.getApplicationControlerContext()).sendBroadcast(intent);
        }
    }

    @Override
    public void setSelectedState(boolean selected) {
        contentHolder.setSelected(selected);
    }

    @Override
    public void onClick(View view) {
        itemClick(view);
    }

    private void itemClick(View view) {
        if (!isAddStickerItem()) {
            dispatchSelection();
            dispatchOnItemClick();
        } else {
            // Assumes the view's context is the library's theme wrapper around an Activity; the
            // casts throw otherwise.
            ImgLyActivity.ImgLyContextThemeWrapper wrapper = (ImgLyActivity.ImgLyContextThemeWrapper) view.getContext();
            Activity targetActivity = (Activity) wrapper.getBaseContext();
            // The camera screen starts only when the permission check passes. RESULT_REQUEST_CODE
            // is the request code that comes back with the result.
            if (PermissionUtil.checkPermissions(targetActivity, PermissionUtil.getPermissionsCamera(), CustomPhotoEditorActivity.PERMISSION_CAMERA)) {
                Intent customCameraIntent = new Intent(targetActivity, ScanActivity.class);
                customCameraIntent.setPackage("com.hp.impulse.panorama");
                targetActivity.startActivityForResult(customCameraIntent, CustomPhotoEditorActivity.RESULT_REQUEST_CODE);
            }
        }
    }

    @Override
    protected void bindData(AbstractIdItem abstractItem) {
        // Kept so that the click and long-press checks can see the bound item.
        this.dataSource = abstractItem;

        if (textView != null) {
            textView.setText(abstractItem.getName());
        }
        if (imageView != null) {

            // A loading custom category shows the spinner without asking for a thumbnail.
            if (isLoadingCategory()) {
                showSpinner();
            } else {
                try {
                    // A null bitmap, or any exception while getting it, leaves the spinner
                    // showing. That also keeps the entry unclickable until it is bound again.
                    Bitmap thumbnailBitmap = abstractItem.getThumbnailBitmap();
                    if (thumbnailBitmap != null) {
                        hideSpinner();
                        // The view loads the image from the thumbnail source's URI; the decoded
                        // bitmap above only serves as a presence check.
                        imageView.setImageURI(abstractItem.getThumbnailSource().getUri());
                    } else {
                        showSpinner();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showSpinner();
                }
            }
        }
    }

    private void hideSpinner() {
        // Turns taps back on after showSpinner disabled them.
        contentHolder.setClickable(true);
        if (imageView != null) {
            imageView.setAlpha(1);
            imageView.setVisibility(View.VISIBLE);
        }
        if (spinnerView != null) {
            spinnerView.setAlpha(0);
            spinnerView.setVisibility(View.INVISIBLE);
        }
    }

    private void showSpinner() {
        // Taps are disabled while the spinner shows, so an entry that is not ready cannot be
        // selected.
        contentHolder.setClickable(false);
        if (imageView != null) {
            imageView.setAlpha(0);
            imageView.setVisibility(View.INVISIBLE);
        }
        if (spinnerView != null) {
            spinnerView.setVisibility(View.VISIBLE);
            spinnerView.setAlpha(1);
        }
    }

    @Override
    public boolean onLongClick(View view) {
        // Returning false leaves the long press unhandled for the add entry, for non-custom
        // categories and for loading categories.
        if (isAddStickerItem() || !isCustomCategorySticker() || isLoadingCategory()) {
            return false;
        }

        DialogUtils.buildDialogDeleteStickerCategory(
                () -> deleteCustomStickerCategory(view.getContext())).show(view.getContext());

        return true;
    }

    private void deleteCustomStickerCategory(Context context) {
        // Slot 1 of the sticker lists is taken to hold the custom category. It is removed and the
        // files deleted only when that slot really is a CustomStickerCategory with the custom flag
        // set, so any other category there is left alone. An item in that slot that is not a
        // StickerCategoryItem fails the cast.
        StickerCategoryItem customCategory = (StickerCategoryItem) config.getSettingsModel(UiConfigSticker.class).getStickerLists().get(1);
        if (customCategory instanceof CustomStickerCategory && ((CustomStickerCategory) customCategory).isCustomCategory()) {
            config.getSettingsModel(UiConfigSticker.class).getStickerLists().remove(1);
            ImageFileUtil.deleteAllStickers(context);
        }
    }

    public boolean isAddStickerItem() {
        return dataSource instanceof AddCustomStickerItem;
    }

    private boolean isCustomCategorySticker() {
        return dataSource instanceof CustomStickerCategory && ((CustomStickerCategory) dataSource).isCustomCategory();
    }

    private boolean isLoadingCategory() {
        return dataSource instanceof CustomStickerCategory && ((CustomStickerCategory) dataSource).isLoading();
    }
}
