/*
 * Shows print-queue rows in a RecyclerView, while a PrintQueueItemPresenter owns the item data.
 * The adapter builds the presenter with itself as the target. It forwards binding, counts, swipes,
 * status changes and item additions or removals to the presenter. The adapter itself keeps row
 * inflation and notifyDataSetChanged. The presenter receives each row's ViewHolder in
 * onBindQueueRowViewAtPosition and fills it through the holder's setters for date, thumbnail,
 * status, progress, shared indicator and styling.
 */
package com.hp.impulse.panorama.adapter;

import android.net.Uri;
import android.view.DragEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.hp.impulse.panorama.R;
import com.hp.impulse.panorama.fragment.PrintQueueListFragment;
import com.hp.impulse.panorama.model.Progress;
import com.hp.impulse.panorama.model.QueueItem;
import com.hp.impulse.panorama.presenter.PrintQueueItemPresenter;
import com.hp.impulselib.device.SprocketDeviceType;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class PrintQueueItemAdapter extends RecyclerView.Adapter<PrintQueueItemAdapter.ViewHolder> {

    public PrintQueueItemPresenter presenter;
    public PrintQueueItemAdapterType adapterType;
    public boolean isMovingToTop;
    public int moveToTopPosition;

    public PrintQueueItemAdapter(PrintQueueListFragment fragment, SprocketDeviceType sprocketDevice, PrintQueueAdapterListener listener, PrintQueueItemAdapterType adapterType) {
        this.adapterType = adapterType;

        // The presenter holds this adapter before init runs with the listener.
        presenter = new PrintQueueItemPresenter(sprocketDevice, fragment, this);
        presenter.init(listener);
    }

    public PrintQueueItemAdapterType getAdapterType() {
        return this.adapterType;
    }

    /**
     * The presenter reloads its items for the given device type first, so the redraw that follows
     * reads the new data through getItemCount and onBindViewHolder.
     */
    public void notifyDataSetChangedSetNewData(SprocketDeviceType sprocketDeviceType) {
        presenter.refreshQueueItems(sprocketDeviceType);
        notifyDataSetChanged();
    }

    public void onItemStatusChange(int row, QueueItem.ItemStatusEnum status) {
        presenter.onItemStatusChange(row, status);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.print_queue_item_view, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        presenter.onBindQueueRowViewAtPosition(position, holder);
    }

    /**
     * Only the status text changes, in the row view passed in. A completed progress shows the
     * printing text; anything else shows the sending text. A null row is ignored.
     */
    public void updateProgressBar(View row, Progress progress) {
        if (row == null)
            return;
        if (progress.isCompleted()) {
            ((TextView)row.findViewById(R.id.print_queue_item_status_text)).setText(R.string.queue_printing);
        } else {
            ((TextView)row.findViewById(R.id.print_queue_item_status_text)).setText(R.string.sending);
        }
    }

    public void onItemDeleteSwipe(int row) {
        presenter.onItemDeleteSwipe(row);
    }

    public void onItemMoveToTopSwipe(int row) {
        presenter.onItemMoveToTopSwipe(row);
    }

    public void removeQueueItem(int position) {
        presenter.removeQueueItem(position);
    }

    public void addQueueItem(long id) {
        presenter.addQueueItem(id);
    }

    public QueueItem getItem(int position) {
        return presenter.getItem(position);
    }

    @Override
    public int getItemCount() {
        return presenter.getSize();
    }

    /**
     * Kind of queue the adapter shows, stored unchanged from the constructor and returned by
     * getAdapterType.
     */
    public enum PrintQueueItemAdapterType {
        SPROCKET,
        APP,
        LEGACY
    }

    public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnDragListener {

        public TextView dateTextView;
        public ImageView imageView;
        public ProgressBar progressBar;
        public TextView statusTextView;
        private View printQueueItemSharedIndicator;
        public CardView printQueueItemImageFrame;
        public CardView printQueueItemImageInnerFrame;
        public View printQueueRowWrapper;
        public View view;
        public boolean movingToTop;

        /**
         * Views are looked up directly by id, and the holder registers itself as the row's drag
         * listener.
         */
        public ViewHolder(View view) {
            super(view);

            this.view = view;
            dateTextView = view.findViewById(R.id.print_queue_item_date_text);
            statusTextView = view.findViewById(R.id.print_queue_item_status_text);
            imageView = view.findViewById(R.id.print_queue_item_image);
            progressBar = view.findViewById(R.id.print_queue_item_progress_bar);
            printQueueItemImageFrame = view.findViewById(R.id.print_queue_item_image_frame);
            printQueueItemImageInnerFrame = view.findViewById(R.id.print_queue_item_image_inner_frame);
            printQueueItemSharedIndicator = view.findViewById(R.id.print_queue_item_shared_indicator);
            printQueueRowWrapper = view.findViewById(R.id.print_queue_row_wrapper);
            this.view.setOnDragListener(this);

            movingToTop = false;
        }

        public void setDateText(String text) {
            String formattedText = text;
            dateTextView.setText(formattedText);
        }

        public void setImageViewUri(Uri uri, boolean rotated) {
            // Clearing first resets the rotation, image and background left by the row's previous
            // use, so a recycled row does not keep a colour behind the new picture.
            clearImageView();

            imageView.setRotation(rotated ? 180 : 0);

            imageView.setImageURI(uri);
        }

        public void setImageViewColor(int color) {
            // Clearing removes any previous image and rotation, so only the colour shows.
            clearImageView();

            imageView.setBackgroundColor(color);
        }

        public void clearImageView() {
            imageView.setRotation(0);
            // A null URI clears the drawable, and a background colour of 0 is fully transparent.
            imageView.setImageURI(null);
            imageView.setBackgroundColor(0);
        }

        public void setImageViewOnClickListener(View.OnClickListener clickListener) {
            imageView.setOnClickListener(clickListener);
        }

        public void setPrintQueueStatusTextIsGone(boolean isGone) {
            // The status text uses GONE, so hiding it frees its space in the layout.
            if (!isGone) {
                statusTextView.setVisibility(View.VISIBLE);
            } else {
                statusTextView.setVisibility(View.GONE);
            }
        }

        public void setSprocketJobDisabled() {
            // Disabled rows dim the text to 25% and the thumbnail, progress and shared indicator
            // to 40%. Size and colours are left unchanged, and setSprocketJobStyle restores full
            // opacity.
            dateTextView.setAlpha(0.25f);
            progressBar.setAlpha(0.4f);
            statusTextView.setAlpha(0.25f);
            printQueueItemImageFrame.setAlpha(0.4f);
            printQueueItemSharedIndicator.setAlpha(0.4f);
        }

        public void setSprocketJobStyle() {
            dateTextView.setAlpha(1f);
            progressBar.setAlpha(1f);
            statusTextView.setAlpha(1f);
            printQueueItemImageFrame.setAlpha(1f);
            printQueueItemSharedIndicator.setAlpha(1f);
            // Besides restoring full opacity, the normal style sets the thumbnail border colour,
            // the row background and the standard thumbnail size.
            printQueueItemImageFrame.setCardBackgroundColor(ContextCompat.getColor(printQueueItemImageFrame.getContext(), R.color.print_queue_thumbnail_border_app));
            printQueueRowWrapper.setBackgroundResource(R.color.printer_list_header_remote);

            int resSize = printQueueItemImageFrame.getContext().getResources().getDimensionPixelSize(R.dimen.print_queue_item_thumb_dimen);
            setJobImagePreviewSize(resSize);
        }

        public void setRemoteJobImagePreviewSize() {
            // Same resizing as the normal style, but with the remote-job thumbnail dimension.
            int resSize = printQueueItemImageFrame.getContext().getResources().getDimensionPixelSize(R.dimen.print_queue_item_remote_thumb_dimen);
            setJobImagePreviewSize(resSize);
        }

        private void setJobImagePreviewSize(int resSize) {
            ViewGroup.LayoutParams layoutParams = printQueueItemImageFrame.getLayoutParams();
            layoutParams.width = resSize;
            layoutParams.height = resSize;
            printQueueItemImageFrame.setLayoutParams(layoutParams);
            // A radius of half the side makes the card a circle. The inner card's radius is taken
            // from a side 2 px smaller, using integer division: a 48 px side gives radii 24 and
            // 23, and a 49 px side also gives 24 and 23.
            printQueueItemImageFrame.setRadius(resSize / 2);
            printQueueItemImageInnerFrame.setRadius((resSize - 2) / 2);
        }

        public void setProgressViewIsVisible(boolean isVisible) {
            // INVISIBLE rather than GONE keeps the bar's space in the layout, so the row does not
            // shift when progress appears or disappears.
            if (isVisible) {
                progressBar.setVisibility(View.VISIBLE);
            } else {
                progressBar.setVisibility(View.INVISIBLE);
            }
        }

        public void setPrintQueueStatusText(int statusId) {
            TextView statusTextView = itemView.findViewById(R.id.print_queue_item_status_text);

            // Zero means no status. setText(int) treats its argument as a string resource id, and
            // 0 is not a valid id, so an empty string is set instead.
            if (statusId == 0) {
                statusTextView.setText("");
            } else {
                statusTextView.setText(statusId);
            }
        }

        public void setSharedQueueItemIndicator(boolean showIndicator) {
            if (showIndicator) {
                printQueueItemSharedIndicator.setVisibility(View.VISIBLE);
            } else {
                printQueueItemSharedIndicator.setVisibility(View.GONE);
            }
        }

        @Override
        public boolean onDrag(View v, DragEvent event) {
            return false;
        }
    }

    /**
     * Callbacks passed to the presenter's init: an image tap with its item, and a request to
     * scroll the list to a position.
     */
    public interface PrintQueueAdapterListener {
        void onImageClick(QueueItem queueItem);

        void scrollToPosition(int position);
    }
}
