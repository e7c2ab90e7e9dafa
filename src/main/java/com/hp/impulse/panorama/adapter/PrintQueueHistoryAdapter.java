/*
 * Lists the most recently printed queue items, up to five, each with its thumbnail, date and a
 * reprint button. Items come from the hosting activity's queue service, read at construction and
 * again on each refreshQueueItems call. A thumbnail tap is handed to the drawer fragment. Reprint
 * posts a metrics event and then queues a single copy through the service.
 */
package com.hp.impulse.panorama.adapter;

import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.hp.impulse.panorama.R;
import com.hp.impulse.panorama.fragment.PrintQueueDrawerFragment;
import com.hp.impulse.panorama.interfaces.QueueConnectedActivity;
import com.hp.impulse.panorama.model.QueueItem;
import com.hp.impulse.panorama.services.QueueService;
import com.hp.impulse.panorama.services.metrics.QueueMetrics;

import java.util.ArrayList;
import java.util.List;

public class PrintQueueHistoryAdapter extends RecyclerView.Adapter<PrintQueueHistoryAdapter.ViewHolder> {

    private static final int MAX_HISTORY_ITEMS = 5;

    private List<QueueItem> queueItems = new ArrayList<>();

    private PrintQueueDrawerFragment fragment;


    public PrintQueueHistoryAdapter(PrintQueueDrawerFragment fragment) {
        this.fragment = fragment;

        refreshQueueItems();
    }

    public void refreshQueueItems() {
        // The fragment's activity must be attached and implement QueueConnectedActivity, because
        // this cast and call already run from the constructor.
        QueueService queueService = ((QueueConnectedActivity)fragment.getActivity()).getQueueService();
        if (queueService != null) {
            List<QueueItem> lastPrintedQueueItems = queueService.getLastPrintedItems();
            if (lastPrintedQueueItems != null) {
                queueItems = lastPrintedQueueItems;

                // Keeps the tail of the list; for example, eight items become subList(3, 8), the
                // last five. The result is a view backed by the list the service returned.
                if (queueItems.size() > MAX_HISTORY_ITEMS)
                    queueItems = queueItems.subList(queueItems.size()-MAX_HISTORY_ITEMS, queueItems.size());
            }
            // Runs even when the service returned null, so the rows redraw with the previous
            // items. A null service skips both the update and the redraw.
            notifyDataSetChanged();
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.print_queue_history_item_view, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        QueueItem item = queueItems.get(position);
        // A null item leaves the row's image and date as they are and makes both click handlers do
        // nothing.
        if (item != null) {
            holder.lastPrintedImageView.setImageURI(Uri.parse(item.getImageFileUri()));
            holder.lastPrintedImageView.setRotation(item.isRotated() ? 180 : 0);

            holder.lastPrintedTextView.setText(item.getFormattedAddedDate());
        }

        // Listeners are set on every bind, so a recycled holder acts on the item at its current
        // position.
        holder.lastPrintedImageView.setOnClickListener(v -> {
            if (item != null) {
                fragment.lastSentImageClick(item);
            }
        });

        holder.reprintButton.setOnClickListener(v -> {
            if (item != null) {
                // The copy count is written to the history item itself before the metrics builder
                // and addFromHistory receive it.
                item.setCopies(1);
                QueueService queueService = ((QueueConnectedActivity)fragment.getActivity()).getQueueService();
                if (queueService != null) {
                    new QueueMetrics.GABuilder(fragment.getActivity())
                        .setAddToQueueItem(item)
                        .setValue(1)
                        .build()
                        .post();
                    queueService.addFromHistory(item);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return queueItems.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.print_queue_history_reprint_button)
        Button reprintButton;
        @BindView(R.id.print_queue_history_item_image)
        ImageView lastPrintedImageView;
        @BindView(R.id.print_queue_history_item_date_text)
        TextView lastPrintedTextView;

        public ViewHolder(View itemView) {
            super(itemView);

            ButterKnife.bind(this, itemView);
        }
    }
}
