/*
 * Binds individual stickers in the editor's sticker list and handles taps and long presses on
 * them. bindData records the item as dataSource, which the loading checks and onLongClick read. A
 * tap on a ready sticker tells the menu state that accept was clicked, then selects the sticker
 * and reports the click. A long press on a deletable custom sticker opens a delete dialog, guarded
 * by the DeleteDialogControl flag of the hosting activity. Confirming removes the sticker from the
 * custom category in slot 1, or removes the whole category when it held only that sticker, and
 * deletes the files.
 */
package com.hp.impulse.panorama.view.editor;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.hp.impulse.panorama.ApplicationController;
import com.hp.impulse.panorama.R;
import com.hp.impulse.panorama.util.DialogUtils;
import com.hp.impulse.panorama.util.ImageFileUtil;
import com.hp.impulse.panorama.view.CustomPhotoEditorActivity;

import java.util.ArrayList;

import ly.img.android.pesdk.backend.model.state.AssetConfig;
import ly.img.android.pesdk.ui.activity.ImgLyActivity;
import ly.img.android.pesdk.ui.adapter.DataSourceInterface;
import ly.img.android.pesdk.ui.adapter.DataSourceListAdapter;
import ly.img.android.pesdk.ui.model.state.UiConfigSticker;
import ly.img.android.pesdk.ui.model.state.UiStateMenu;
import ly.img.android.pesdk.ui.panels.item.AbstractIdItem;
import ly.img.android.pesdk.ui.panels.item.AbstractItem;
import ly.img.android.pesdk.ui.panels.item.ImageStickerItem;
import ly.img.android.pesdk.ui.utils.DataSourceIdItemList;
import ly.img.android.pesdk.ui.widgets.ImageSourceView;

public class StickerViewHolder extends DataSourceListAdapter.DataSourceViewHolder<AbstractItem, Void> implements View.OnClickListener, View.OnLongClickListener {

    public static final String STICKER_BUS_SNACKBAR = "SNACKBAR_EVENT_STICKERS";
    private final AssetConfig config;
    private final TextView textView;
    private final ImageSourceView imageView;
    private final ProgressBar spinnerView;
    public final View contentHolder;
    private DataSourceInterface dataSource;
    Context context;

    public StickerViewHolder(View itemView) {
        super(itemView);
        context = itemView.getContext();
        textView = itemView.findViewById(R.id.label);
        imageView = itemView.findViewById(R.id.image);
        spinnerView = itemView.findViewById(R.id.spinner);

        contentHolder = itemView.findViewById(R.id.contentHolder);
        contentHolder.setOnClickListener(this);
        contentHolder.setOnLongClickListener(this);
        config = stateHandler.getStateModel(AssetConfig.class);
    }

    @Override
    protected void onAttachedToList() {
        super.onAttachedToList();

        // Unlike the category holder, this does not clear the one-time flag, so the broadcast is
        // sent on every attach while both flags are true.
        if (CustomPhotoEditorActivity.isDownloadingInProgress && CustomPhotoEditorActivity.oneTimeSendEventForStickers) {
            Intent intent = new Intent(STICKER_BUS_SNACKBAR);
            LocalBroadcastManager.getInstance(ApplicationController.getApplicationControlerContext()).sendBroadcast(intent);
        }
    }

    @Override
    public void setSelectedState(boolean selected) {
        contentHolder.setSelected(selected);
    }

    @Override
    public void onClick(final View view) {
        // Taps are ignored for a sticker whose loading flag is set or whose thumbnail bitmap or
        // source is missing.
        if (isLoadingSticker()) {
            return; // Stickers being loaded, do nothing.
        } else {
            if (!isLoading()) {
                if (stateHandler != null) {
                    UiStateMenu uiStateMenu = stateHandler.getStateModel(UiStateMenu.class);
                    if (uiStateMenu != null) {
                        // Accept is signalled to the menu state before the selection is
                        // dispatched.
                        uiStateMenu.notifyAcceptClicked();
                    }
                }
                dispatchSelection();
                try {
                    dispatchOnItemClick();
                } catch (Exception e) {
                    e.printStackTrace();
                    dispatchInvalidate();
                }
            } else {
                // Stickers being loaded, do nothing.
            }
        }
    }

    @Override
    protected void bindData(AbstractItem abstractItem) {
        this.dataSource = abstractItem;

        if (textView != null) {
            textView.setText(abstractItem.getName());
        }
        // Uses the same readiness rule as onClick; only ready stickers get their thumbnail URI
        // set.
        if (isLoadingSticker()) {
            showSpinner();
        } else {
            hideSpinner();
            if (imageView != null) {
                imageView.setImageURI(abstractItem.getThumbnailSource().getUri());
            }
        }
    }

    private void hideSpinner() {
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
        // A long press is handled only for a ready CustomStickerItem whose file lies in the custom
        // stickers directory.
        if (!(dataSource instanceof CustomStickerItem) || !((CustomStickerItem) dataSource).isDeletable() || isLoadingSticker()) {
            return false;
        }

        showDeleteDialog(view, (CustomStickerItem) dataSource);

        return true;
    }

    private void showDeleteDialog(View view, CustomStickerItem customSticker) {
        DeleteDialogControl deleteDialogControl = getDeleteDialogControl(view);
        // The activity-level flag stops a second long press from stacking another dialog. The
        // cancel callback clears it, and so does deleteCustomSticker after deleting.
        if (deleteDialogControl != null && !deleteDialogControl.isDeleteDialogBeingShown()) {
            DialogUtils.buildDialogDeleteSticker(
                    () -> deleteDialogControl.setDeleteDialogBeingShown(false),
                    () -> deleteCustomSticker(view, customSticker))
                    .show(view.getContext());
            deleteDialogControl.setDeleteDialogBeingShown(true);
        }
    }

    private void deleteCustomSticker(View view, CustomStickerItem customSticker) {
        DeleteDialogControl deleteDialogControl = getDeleteDialogControl(view);

        DataSourceIdItemList<AbstractIdItem> stickerLists = config.getSettingsModel(UiConfigSticker.class).getStickerLists();

        // Slot 1 of the sticker lists must hold the CustomStickerCategory; any other type there
        // fails the cast.
        CustomStickerCategory customStickerCategory = (CustomStickerCategory) stickerLists.get(1);
        ArrayList<ImageStickerItem> stickerList = customStickerCategory.getStickerList();
        int stickerCount = customStickerCategory.getStickerList().size();

        // Deleting the only remaining sticker drops the whole category and all sticker files
        // rather than leaving the category empty.
        if (stickerCount <= 1) {
            stickerLists.remove(1);
            ImageFileUtil.deleteAllStickers(view.getContext());
        } else {
            // The index is taken before any reordering, and it drives both the reorder and the
            // thumbnail rebuild below.
            int stickerIndex = stickerList.indexOf(customSticker);
            // Trace for [A, B, C] when deleting C at index 2. B is removed and appended, giving
            // [A, C, B]. C is then removed by equality, leaving [A, B].
            if (stickerIndex == stickerCount - 1) {
                ImageStickerItem element = stickerList.remove(stickerIndex - 1);
                stickerList.add(element);
            }

            stickerList.remove(customSticker);
            ImageFileUtil.deleteSticker(view.getContext(), customSticker.getId());

            // When the first sticker is deleted, a new category is built with the same id, name
            // and list, so that its thumbnail source becomes the new first sticker. The custom
            // flag is set again because that constructor leaves it alone, while loading and
            // default content stay false.
            if (stickerIndex == 0) {
                String categoryId = customStickerCategory.getId();
                customStickerCategory = new CustomStickerCategory(
                        categoryId,
                        customStickerCategory.getName(),
                        stickerList.get(0).getThumbnailSource(),
                        customStickerCategory.getStickerList());
                customStickerCategory.setCustomCategory(true);
            }

            // The category, old or rebuilt, is flagged dirty and written back to slot 1, so a
            // rebuilt object replaces the previous one in the list.
            customStickerCategory.setDirtyFlag(true);
            stickerLists.set(1, customStickerCategory);
        }
        deleteDialogControl.setDeleteDialogBeingShown(false);
    }

    private DeleteDialogControl getDeleteDialogControl(View view) {
        // Assumes the view's context is the library's theme wrapper whose base context implements
        // DeleteDialogControl; the casts throw otherwise.
        ImgLyActivity.ImgLyContextThemeWrapper wrapper = ((ImgLyActivity.ImgLyContextThemeWrapper) view.getContext());
        return (DeleteDialogControl) wrapper.getBaseContext();
    }

    private boolean isLoadingSticker() {
        return dataSource instanceof CustomStickerItem &&
                (((CustomStickerItem) dataSource).isLoading() ||
                        ((CustomStickerItem) dataSource).getThumbnailBitmap() == null ||
                        ((CustomStickerItem) dataSource).getThumbnailSource() == null);
    }


    private boolean isLoading() {
        return dataSource instanceof CustomStickerItem && ((CustomStickerItem) dataSource).isLoading();
    }

    /**
     * Implemented by the activity behind the view's context. Holders read and write its flag
     * around the delete dialog.
     */
    public interface DeleteDialogControl {
        boolean isDeleteDialogBeingShown();

        void setDeleteDialogBeingShown(boolean beingShown);
    }
}
