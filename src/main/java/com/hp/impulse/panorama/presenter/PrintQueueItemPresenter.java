/*
 * Holds the list of queue items shown by a PrintQueueItemAdapter and keeps it in step with the
 * QueueService reached through the fragment's activity. The adapter's type chooses which slice of
 * the service's items is loaded and which items later pass doesQueueItemBelongInAdapter. Swipe
 * handlers edit the local list and notify the adapter first, then forward the delete or
 * move-to-top to the service. Status, add and remove callbacks patch the list in place with
 * matching adapter notifications. Binding reads each item into a ViewHolder, and image clicks go
 * to the listener given to init, so init should run before rows can be clicked.
 */
package com.hp.impulse.panorama.presenter;

import android.net.Uri;

import com.hp.impulse.panorama.R;
import com.hp.impulse.panorama.adapter.PrintQueueItemAdapter;
import com.hp.impulse.panorama.fragment.PrintQueueListFragment;
import com.hp.impulse.panorama.interfaces.QueueConnectedActivity;
import com.hp.impulse.panorama.model.QueueItem;
import com.hp.impulse.panorama.services.QueueService;
import com.hp.impulselib.device.SprocketDeviceType;

import java.util.List;

public class PrintQueueItemPresenter {

    private List<QueueItem> queueItems;
    private PrintQueueListFragment fragment;
    private PrintQueueItemAdapter adapter;
    private SprocketDeviceType sprocketDeviceType;
    private PrintQueueItemAdapter.PrintQueueAdapterListener listener;

    public PrintQueueItemPresenter(final SprocketDeviceType sprocketDeviceType, PrintQueueListFragment fragment, PrintQueueItemAdapter adapter) {

        this.fragment = fragment;
        this.adapter = adapter;
        this.sprocketDeviceType = sprocketDeviceType;

        // The list is loaded only when the activity and its service exist; otherwise queueItems
        // stays null until refreshQueueItems runs, and getSize reports 0 meanwhile.
        if (fragment.getActivity() != null && ((QueueConnectedActivity) fragment.getActivity()).getQueueService() != null) {
            refreshQueueItems(sprocketDeviceType);
        }
    }

    public void init(PrintQueueItemAdapter.PrintQueueAdapterListener listener) {
        this.listener = listener;
    }

    /**
     * Replaces the list reference with the service's result and sends no adapter notification, so
     * the caller must refresh the view itself.
     */
    public void refreshQueueItems(final SprocketDeviceType deviceType){
        final QueueService queueService = ((QueueConnectedActivity) fragment.getActivity()).getQueueService();
        // LEGACY loads device items, APP loads local items, and any other type loads remote items;
        // doesQueueItemBelongInAdapter uses the same three-way split.
        if (adapter.getAdapterType() == PrintQueueItemAdapter.PrintQueueItemAdapterType.LEGACY) {
            queueItems = queueService.getQueueItemsFromDevice(deviceType);
        } else if (adapter.getAdapterType() == PrintQueueItemAdapter.PrintQueueItemAdapterType.APP) {
            queueItems = queueService.getLocalItemsFromDevice(deviceType);
        } else {
            queueItems = queueService.getRemoteItemsFromDevice(deviceType);
        }
    }

    /**
     * Only the service is told here; the local list and the adapter are left unchanged by this
     * call.
     */
    public void onItemDeleteSwipe(int position) {
        if (fragment.getActivity() != null && ((QueueConnectedActivity) fragment.getActivity()).getQueueService() != null) {
            ((QueueConnectedActivity) fragment.getActivity()).getQueueService().deleteItem(queueItems.get(position));
        }
    }

    public void onItemMoveToTopSwipe(int position) {

        // An active item at index 0 keeps its place, so the moved item lands at index 1. For
        // example, swiping position 4 while item 0 is printing moves it to 1; otherwise it goes to
        // 0.
        int newPosition = QueueItem.ItemStatusEnum.isActiveStatus(queueItems.get(0).getItemStatusEnum()) ? 1 : 0;
        // These adapter flags let onBindQueueRowViewAtPosition mark the row bound at newPosition
        // as moving.
        adapter.moveToTopPosition = newPosition;
        adapter.isMovingToTop = true;

        // get a reference to the item that's being moved to top and remove it from the list.
        QueueItem item = queueItems.get(position);
        // remove(int) removes by index; the item is re-added below at newPosition.
        queueItems.remove(position);

        // now add the item back in to the list at the top position
        queueItems.add(newPosition, item);

        // Notifications follow the same remove-then-insert order as the list edits, so the adapter
        // sees positions consistent with the list at each step.
        adapter.notifyItemRemoved(position);
        adapter.notifyItemInserted(newPosition);

        if (fragment.getActivity() != null && ((QueueConnectedActivity) fragment.getActivity()).getQueueService() != null) {
            ((QueueConnectedActivity) fragment.getActivity()).getQueueService().moveItemToTop(queueItems.get(newPosition));
        }
    }

    public QueueItem getItem(int index) {
        // Out-of-range indexes give null instead of throwing.
        return index < 0 || index >= queueItems.size() ? null : queueItems.get(index);
    }

    public int getSize() {
        return queueItems == null ? 0 : queueItems.size();
    }

    public void onBindQueueRowViewAtPosition(int position, PrintQueueItemAdapter.ViewHolder holder) {

        final QueueItem item = queueItems.get(position);

        // The flag is only ever set to true here, never cleared.
        if (adapter.isMovingToTop && adapter.moveToTopPosition == position) {
            holder.movingToTop = true;
        }

        // get image to set image view to.
        if (item.getImageFileUri() != null) {
            // A file URI takes priority over a colour; with neither, the image is cleared so a
            // reused holder does not keep a previous row's picture.
            holder.setImageViewUri(Uri.parse(item.getImageFileUri()), item.isRotated());
        } else if (item.getColor() != null) {
            holder.setImageViewColor(item.getColor());
        } else {
            holder.clearImageView();
        }

        // set image thumbnail click listener
        if (item.getQueueItemType() != QueueItem.QueueItemType.REMOTE) {
            // Remote items get a null listener, so only non-remote thumbnails respond to clicks.
            holder.setImageViewOnClickListener(v -> listener.onImageClick(item));
        } else {
            holder.setImageViewOnClickListener(null);
        }

        holder.setDateText(item.getFormattedAddedDate());

        // Defaults before the switch: status text shown and progress visible. ENQUEUED hides both,
        // SENT hides progress only, and unlisted statuses keep the defaults.
        holder.setPrintQueueStatusTextIsGone(false);
        holder.setProgressViewIsVisible(true);

        QueueItem.ItemStatusEnum status = item.getItemStatusEnum();

        // Sprocket styling is applied before the status switch so that setSprocketJobDisabled
        // below can override it for printing or sending jobs.
        if (adapter.getAdapterType() == PrintQueueItemAdapter.PrintQueueItemAdapterType.SPROCKET) {
            holder.setSprocketJobStyle();
            if (item.getQueueItemType() == QueueItem.QueueItemType.REMOTE) {
                holder.setRemoteJobImagePreviewSize();
            }
        }

        holder.setSharedQueueItemIndicator(item.getQueueItemType() == QueueItem.QueueItemType.SHARED_QUEUE_GUEST);

        switch (status) {
            case PRINTING:
                holder.setPrintQueueStatusText(R.string.queue_printing);
                holder.setProgressViewIsVisible(true);
                if (adapter.getAdapterType() == PrintQueueItemAdapter.PrintQueueItemAdapterType.SPROCKET) {
                    holder.setSprocketJobDisabled();
                }
                break;
            case SENDING:
                holder.setPrintQueueStatusText(R.string.sending);
                if (adapter.getAdapterType() == PrintQueueItemAdapter.PrintQueueItemAdapterType.SPROCKET) {
                    holder.setSprocketJobDisabled();
                }
                break;
            case ENQUEUED:
                setRowNotPrinting(holder);
                break;
            case SENT:
                holder.setPrintQueueStatusText(R.string.print_job_sent);
                holder.setProgressViewIsVisible(false);
                break;
            default:
                break;
        }

        // touch listener that never consumes the event
        holder.view.setOnTouchListener((v, event) -> false);
    }

    private void setRowNotPrinting(final PrintQueueItemAdapter.ViewHolder holder) {
        holder.setProgressViewIsVisible(false);
        holder.setPrintQueueStatusTextIsGone(true);
    }

    private boolean doesQueueItemBelongInAdapter(QueueItem item) {

        // Null items and items for another device type never belong. Statuses are compared by
        // their int values against the local or remote status sets.
        if (item != null && item.getDeviceType() == sprocketDeviceType) {

            int status = item.getItemStatusEnum().getValue();

            if (adapter.getAdapterType() == PrintQueueItemAdapter.PrintQueueItemAdapterType.LEGACY) {
                return true;
            } else if (adapter.getAdapterType() == PrintQueueItemAdapter.PrintQueueItemAdapterType.APP) {
                for (int s : QueueItem.ItemStatusEnum.getLocalStatuses()) {
                    if (status == s) {
                        return true;
                    }
                }
            } else {
                for (int s : QueueItem.ItemStatusEnum.getRemoteStatuses()) {
                    if (status == s) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public void addQueueItem(long id) {
        // Without an activity or service the lookup yields null and nothing is added.
        QueueItem itemToAdd = fragment.getActivity() != null && ((QueueConnectedActivity) fragment.getActivity()).getQueueService() != null ? ((QueueConnectedActivity) fragment.getActivity()).getQueueService().getQueueItem(id) : null;
        if (itemToAdd != null && doesQueueItemBelongInAdapter(itemToAdd)) {
            // The item is appended, so it is notified at size minus one; with 3 items, the new one
            // sits at index 3 and size becomes 4.
            queueItems.add(itemToAdd);
            int itemPosition = queueItems.size();
            adapter.notifyItemInserted(itemPosition - 1);
        }
    }

    /**
     * Finds the first item with a matching id; if none matches, nothing changes.
     */
    public void removeQueueItem(int id) {

        QueueItem itemToRemove = null;

        for (QueueItem item : queueItems) {
            if (item.getId() == id) {
                itemToRemove = item;
                break;
            }
        }
        if (itemToRemove != null) {
            // The index is read before removal because the notification needs the old position.
            int itemPositionToRemove = queueItems.indexOf(itemToRemove);
            queueItems.remove(itemToRemove);
            adapter.notifyItemRemoved(itemPositionToRemove);
        }
    }

    public void onItemStatusChange(final int id, final QueueItem.ItemStatusEnum status) {

        // The current item is fetched from the service rather than trusted from the list; a null
        // result counts as not belonging.
        final QueueItem queueItem = fragment.getActivity() != null && ((QueueConnectedActivity) fragment.getActivity()).getQueueService() != null ? ((QueueConnectedActivity) fragment.getActivity()).getQueueService().getQueueItem(id) : null;

        // A list item whose status changed and that no longer belongs is removed; an unchanged
        // status leaves the row untouched.
        boolean belongsInAdapter = doesQueueItemBelongInAdapter(queueItem);
        boolean foundExistingQueueItem = false;

        for (int i = 0; i < queueItems.size(); i++) {
            if (queueItems.get(i).getId() == id) {
                foundExistingQueueItem = true;
                if (queueItems.get(i).getItemStatusEnum() != status) {
                    if (belongsInAdapter) {
                        queueItems.get(i).setItemStatusEnum(status);
                        adapter.notifyItemChanged(i);
                    } else {
                        // removeQueueItem edits the list during this loop, which is only harmless
                        // because the break below ends the loop straight after.
                        removeQueueItem(id);
                    }
                }
                break;
            }
        }

        // if the status change is for a newly queued item...
        if (!foundExistingQueueItem && belongsInAdapter) {
            // addQueueItem fetches the item from the service again and appends it at the end of
            // the list.
            addQueueItem(id);
        }
    }

}
