package com.hp.impulse.panorama.database.DAO;

import com.hp.impulse.panorama.model.QueueItem;
import com.hp.impulse.panorama.util.Log;
import com.hp.impulselib.device.SprocketDeviceType;

import java.io.File;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.List;

/**
 * Base for queue storage. Queued items hold positions counted from 0; a PRINTED item leaves that
 * order with position -1. Subclasses supply the queries; the public methods here keep positions
 * consistent around them.
 */
public abstract class QueueItemDAO {

    /**
     * Returns the first queued item to print.
     *
     * @return The first queued item in the queue, not an item with the status PRINTED If the queue is empty returns
     * null
     */
    public QueueItem getFirstQueuedItem() {
        return getFirstQueuedItem(QueueItem.ItemStatusEnum.getQueuedStatuses());
    }

    abstract QueueItem getFirstQueuedItem(int[] itemStatuses);

    public abstract QueueItem getQueueItem(long id);

    abstract long insert(QueueItem queueItem);

    /**
     * Inserts the item at the end of the queue.
     *
     * @param item The item to insert
     */
    public long insertQueueItem(QueueItem item) {

        // A null item writes nothing and returns -1.
        if (item == null) {
            return -1L;
        }

        // The position is taken from the current queued items before this item is stored, so the
        // item lands after the last one.
        item.setPosition(getNextPositionToInsertItem());

        // A missing status becomes ENQUEUED, so the item joins the queued set its position was
        // computed against.
        if (item.getItemStatusEnum() == null) {
            item.setItemStatusEnum(QueueItem.ItemStatusEnum.ENQUEUED);
        }

        // set id to 0 so the database can generate the next id (autoincrement)
        item.setId(0);

        return insert(item);
    }

    /**
     * This method should be used for new queue items that appear at the bottom of the queue.
     *
     * @return The next position for the queue item at the end of the queued items
     */
    public int getNextPositionToInsertItem() {
        // With no queued items the queue starts at 0; otherwise the new item goes one past the
        // last. For example, queued positions 0, 1 and 2 give 3.
        if (getCount(QueueItem.ItemStatusEnum.getQueuedStatuses()) == 0) {
            return 0;
        } else {
            return getLastQueuedItemPosition(QueueItem.ItemStatusEnum.getQueuedStatuses()) + 1;
        }
    }


    abstract int delete(QueueItem item);


    /**
     * Remove the queue item from the database
     *
     * @param item The queue item to delete
     */
    public int deleteQueueItem(QueueItem item) {

        if (item == null) {
            Log.e("SPROCKET_LOG", "QueueItemDbHelper:deleteQueueItem:412 COULD NOT DELETE ERROR");
            return 0;
        }

        // Only an item that still holds a queue position has a slot to close. changeItemStatus
        // already did this for PRINTED items and set them to -1.
        if (item.getItemStatusEnum() != QueueItem.ItemStatusEnum.PRINTED) {
            decrementAllItemsPosition(item.getPosition(), QueueItem.ItemStatusEnum.getQueuedStatuses());
        }

        // REMOTE items keep their image file; only other types have it removed.
        if (item.getQueueItemType() != QueueItem.QueueItemType.REMOTE) {
            deleteQueueItemImageFile(item);
        }
        return delete(item);
    }

    /**
     * Delete a queue item image file, unless another queue item still uses it.
     *
     * @param item The queue item to have its image file deleted
     */
    private void deleteQueueItemImageFile(QueueItem item) {
        if (item == null) {
            return;
        }

        // This runs before the row is deleted, so the count still includes this item. A count of 1
        // means only this item uses the file.
        if (numberOfItemUsingImageFile(item.getImageFileUri()) > 1) {
            return;
        }

        try {
            // The stored string must be an absolute file: URI. File(URI) rejects other forms with
            // IllegalArgumentException, which is not caught here.
            File imageFile = new File(new URI(item.getImageFileUri()));
            if (imageFile.exists()) {
                // The result of delete() is ignored, so a failed delete leaves the file on disk.
                imageFile.delete();
            }
        } catch (URISyntaxException e) {
            Log.e("SPROCKET_LOG", "QueueItemDbHelper:deleteQueueItemImageFile:488 Error when deleting queue item image: " + e);
        }
    }

    public abstract int numberOfItemUsingImageFile(String imageFileUri);

    public void changeItemPosition(QueueItem queueItem, int from, int to) {
        if (queueItem == null) {
            return;
        }
        // Only ENQUEUED items are shifted, not every queued status. When from equals to, the
        // move-down branch runs.
        if (from < to) {
            moveItemUpToPosition(from, to, new int[]{QueueItem.ItemStatusEnum.ENQUEUED.getValue()});
        } else {
            moveItemDownToPosition(from, to, new int[]{QueueItem.ItemStatusEnum.ENQUEUED.getValue()});
        }

        // The new position is set after the neighbours are shifted and only then saved.
        queueItem.setPosition(to);

        update(queueItem);
    }

    public abstract int getLastQueuedItemPosition(int[] itemStatuses);

    public abstract void moveItemDownToPosition(int fromPosition, int toPosition, int[] itemStatuses);

    public abstract void moveItemUpToPosition(int fromPosition, int toPosition, int[] itemStatuses);

    public abstract void decrementAllItemsPosition(int ItemPosition, int[] itemStatuses);
    
    /**
     * This removes every row regardless of status, using delete() directly. It skips the position
     * updates and image-file removal that deleteQueueItem does.
     */
    public void deleteAllQueuedItem() {
        List<QueueItem> allQueuedItems = getAllQueuedItems();
        for (QueueItem item : allQueuedItems) {
            delete(item);
        }
    }

    public void changeItemStatus(QueueItem item, QueueItem.ItemStatusEnum status) {
        if (item == null) {
            return;
        }

        // The gap is closed using the item's old position, so the position must not be overwritten
        // with -1 until afterwards. Other status changes keep the position.
        if (status == QueueItem.ItemStatusEnum.PRINTED) {
            decrementAllItemsPosition(item.getPosition(), QueueItem.ItemStatusEnum.getQueuedStatuses());
            item.setPosition(-1);
        }

        item.setItemStatusEnum(status);
        update(item);
    }

    public List<QueueItem> getUnprintedQueuedItems() {
        return getAllItems(QueueItem.ItemStatusEnum.getQueuedStatuses());
    }

    public List<QueueItem> getUnsentQueuedItems() {
        return getAllItems(QueueItem.ItemStatusEnum.getUnsentStatuses());
    }

    public QueueItem getFirstUnsentItem() {
        // This is narrower than getFirstQueuedItem: only ENQUEUED items count as unsent.
        return getFirstQueuedItem(new int[] {QueueItem.ItemStatusEnum.ENQUEUED.getValue()});
    }

    public List<QueueItem> getAllQueuedItems() {
        return getAllItems();
    }

    public List<QueueItem> getLastPrintedQueueItems() {
        return getAllItems(QueueItem.ItemStatusEnum.PRINTED.getValue());
    }

    public List<QueueItem> getLastPrintedQueueItemsFromDevice(SprocketDeviceType device) {
        // The device filter is the enum ordinal, so reordering SprocketDeviceType would change
        // which stored rows match. A null device throws.
        return getAllItemsFromDevice(QueueItem.ItemStatusEnum.PRINTED.getValue(), device.ordinal());
    }

    abstract List<QueueItem> getAllItems();

    abstract List<QueueItem> getAllItems(int itemStatus);

    public abstract List<QueueItem> getAllItems(int[] itemStatuses);

    public abstract List<QueueItem> getAllItemsWithNullDevice();

    public abstract List<QueueItem> getAllItemsFromDevice(int[] itemStatuses, int deviceAddress);

    abstract List<QueueItem> getAllItemsFromDevice(int itemStatus, int deviceAddress);

    /**
     * Gets a list of queue items with a queued (not PRINTED) status for the given device type.
     *
     * @param device Type of the device we want the queue items for
     * @return List containing the queued items of the specified device type
     */
    public List<QueueItem> getUnprintedQueuedItemsFromDevice(SprocketDeviceType device) {
        return getAllItemsFromDevice(QueueItem.ItemStatusEnum.getQueuedStatuses(), device.ordinal());
    }

    /**
     * Returns the first queued item for a given device type.
     *
     * @param device type of the device
     * @return The first queued item for the given device type in the queue, not an item with the status PRINTED If the
     * queue is empty returns null
     */
    public QueueItem getFirstQueuedItemFromDevice(SprocketDeviceType device) {
        return getFirstQueuedItemFromDevice(QueueItem.ItemStatusEnum.getQueuedStatuses(), device.ordinal(), QueueItem.QueueItemType.REMOTE.getValue());
    }

    public QueueItem getFirstUnsentItemFromDevice(SprocketDeviceType device) {
        return getFirstQueuedItemFromDevice(new int[]{QueueItem.ItemStatusEnum.ENQUEUED.getValue()}, device.ordinal(), QueueItem.QueueItemType.REMOTE.getValue());
    }

    public List<QueueItem> getUnsentQueuedItemsFromDevice(SprocketDeviceType device) {
        return getAllItemsFromDevice(QueueItem.ItemStatusEnum.getUnsentStatuses(), device.ordinal());
    }

    /**
     * Get all queue items with the given status (shortcut for <code>getAllItems</code>)
     */
    public List<QueueItem> getItemsWithStatus(QueueItem.ItemStatusEnum targetStatus) {
        // A null status throws.
        return getAllItems(targetStatus.getValue());
    }

    /**
     * Get Queue Items with a given status from a given device
     */
    public List<QueueItem> getItemsWithStatusFromDevice(QueueItem.ItemStatusEnum targetStatus,
                                                        SprocketDeviceType device) {
        return getAllItemsFromDevice(targetStatus.getValue(), device.ordinal());
    }

    /**
     * Returns the first queued item for a given device type.
     *
     * @param itemStatuses List of values containing the queue item status we want to include or exclude in the query result.
     * @param deviceAddress ordinal of the device type.
     * @return The first queued item for the given device type in the queue, not an item with the status PRINTED If the
     * queue is empty returns null
     */
    abstract QueueItem getFirstQueuedItemFromDevice(int[] itemStatuses, int deviceAddress, int no_op);

    /**
     * Get the total number of items with one of the given statuses.
     *
     * @return total number of items with one of the given statuses.
     */
    public abstract int getCount(int[] itemStatuses);

    public abstract int getCountWithDevice(int[] itemStatuses, int deviceAddress);
    public abstract void update(QueueItem queueItem);

    public abstract List<QueueItem> getQueueItemByJobID(int jobID);

    public abstract List<QueueItem> getQueueItemByJobIDAndStatus(int jobID, int status);


}
