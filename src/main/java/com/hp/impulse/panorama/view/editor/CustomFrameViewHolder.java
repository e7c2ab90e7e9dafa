/*
 * Binds a frame list item to a row view with a label, a thumbnail and a spinner. bindData posts
 * its work to the row view and picks the spinner when the item is a loading SprocketFrameItem or
 * has no thumbnail bitmap yet. While the spinner shows, the row is not clickable; otherwise a
 * click selects the item and reports the click to the list. Attaching to the list may also send a
 * single local broadcast while frames are still downloading.
 */
package com.hp.impulse.panorama.view.editor;

import android.content.Intent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.hp.impulse.panorama.ApplicationController;
import com.hp.impulse.panorama.R;
import com.hp.impulse.panorama.view.CustomPhotoEditorActivity;

import ly.img.android.pesdk.ui.adapter.DataSourceInterface;
import ly.img.android.pesdk.ui.adapter.DataSourceListAdapter;
import ly.img.android.pesdk.ui.panels.item.AbstractItem;
import ly.img.android.pesdk.ui.widgets.ImageSourceView;

/**
 * This holder represents a view of a custom frame. While the frame is loading,
 * a spinner is shown instead of the thumbnail.
 *
 */
public class CustomFrameViewHolder extends DataSourceListAdapter.DataSourceViewHolder<AbstractItem, Void>
        implements View.OnClickListener, View.OnLongClickListener {
    /**
     * The TextView to display the name of the item.
     */
    private final TextView textView;

    /**
     * The preview image.
     */
    private final ImageSourceView imageView;

    /**
     * The clickable container of the item.
     */
    public final View contentHolder;
    /**
     * Shown in place of the thumbnail while there is no image to display.
     */
    private final ProgressBar spinnerView;
    /**
     * The row view, whose message queue receives every UI change made here.
     */
    private View mview;
    /**
     * The item last bound; it is set inside the bindData runnable and read by isLoadingFrame.
     */
    private DataSourceInterface dataSource;

    public CustomFrameViewHolder(final View view) {
        super(view);
        mview = view;
        textView = (TextView) view.findViewById(R.id.label);

        imageView = (ImageSourceView) view.findViewById(R.id.image);

        contentHolder = view.findViewById(R.id.contentHolder);
        contentHolder.setOnClickListener(this);

        spinnerView = (ProgressBar) view.findViewById(R.id.spinner);
    }

    @Override
    protected void onAttachedToList() {
        super.onAttachedToList();
        // Both flags are static on CustomPhotoEditorActivity. Clearing oneTimeSendEventForFrames
        // first means later attaches send nothing until that flag is set again.
        if(CustomPhotoEditorActivity.isDownloadingInProgress && CustomPhotoEditorActivity.oneTimeSendEventForFrames) {
            CustomPhotoEditorActivity.oneTimeSendEventForFrames = false;
            Intent intent = new Intent("SNACKBAR_EVENT_FRAMES");
            LocalBroadcastManager.getInstance(ApplicationController.getApplicationControlerContext()).sendBroadcast(intent);
        }
    }

    @Override
    public boolean onLongClick(View v) {
        return false;
    }

    @Override
    protected void bindData(final AbstractItem abstractItem) {

        // The work runs later on the view's queue, so dataSource and the views change after
        // bindData has returned.
        mview.post(new Runnable() {
            @Override
            public void run() {
                // Must be set before isLoadingFrame below, which reads it.
                dataSource = abstractItem;
                if (textView != null) {
                    textView.setText(abstractItem.getName());
                }
                if (imageView != null) {
                    // Three cases: a SprocketFrameItem that is still loading shows the spinner; an
                    // item with a thumbnail bitmap shows its thumbnail; any other item shows the
                    // spinner until it is bound again.
                    if(isLoadingFrame()) {
                        showSpinner();
                    } else if(abstractItem.getThumbnailBitmap() != null) {
                        hideSpinner();
                        imageView.setImageSource(abstractItem.getThumbnailSource());
                    } else {
                        showSpinner();
                    }
                }
            }
        });
    }

    private void hideSpinner() {
        // Posted again, so this runs after the bind runnable that requested it.
        mview.post(new Runnable() {
            @Override
            public void run() {
                // The row becomes clickable only once the thumbnail is visible.
                contentHolder.setClickable(true);
                if(imageView != null){
                imageView.setAlpha(1f);
                imageView.setVisibility(View.VISIBLE);
                }
                if(spinnerView!=null){
                    spinnerView.setAlpha(0f);
                    spinnerView.setVisibility(View.INVISIBLE);
                }
            }
        });
    }

    private void showSpinner() {

        mview.post(new Runnable() {
            @Override
            public void run() {
                // The row is not clickable while loading, so the item can be neither selected nor
                // clicked.
                contentHolder.setClickable(false);
                if (imageView != null) {
                    imageView.setAlpha(0f);
                    imageView.setVisibility(View.INVISIBLE);
                }
                if(spinnerView!=null) {
                    spinnerView.setVisibility(View.VISIBLE);
                    spinnerView.setAlpha(1f);
                }
            }
        });
    }

    private boolean isLoadingFrame() {
        // Only SprocketFrameItem reports loading; every other item counts as loaded.
        if(dataSource instanceof SprocketFrameItem) {
            return ((SprocketFrameItem)dataSource).isLoading();
        } else {
            return false;
        }
    }

    @Override
    public void setSelectedState(boolean selected) {
        contentHolder.setSelected(selected);
    }

    @Override
    public void onClick(final View v) {
        // The selection is dispatched before the click event.
        super.dispatchSelection();
        super.dispatchOnItemClick();
    }
}
