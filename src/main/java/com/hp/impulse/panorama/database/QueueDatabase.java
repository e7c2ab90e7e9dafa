/*
 * Wraps the Room queue table behind one lazily built shared instance and forwards each call to
 * QueueItemDAO, so callers never touch the DAO directly. Some wrappers pass SprocketDeviceType to
 * the DAO as its ordinal and a status as its int value. Others pass the enums and leave their
 * conversion to the DAO. trimHistory is the only method with logic of its own: it loads the
 * printed items, orders them by added date and deletes the oldest beyond a limit.
 */
package com.hp.impulse.panorama.database;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

import com.hp.impulse.panorama.database.DAO.QueueItemDAO;
import com.hp.impulse.panorama.model.QueueItem;
import com.hp.impulselib.device.SprocketDeviceType;

import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * The print queue: the items waiting to print, the jobs the printer reports, and the history of
 * the last printed items. Positions are kept consistent by QueueItemDAO. Main-thread queries are
 * allowed, as the queue service reads it from its callbacks.
 */
@Database(entities = {QueueItem.class}, version = 1, exportSchema = false)
public abstract class QueueDatabase extends RoomDatabase {

    // File name Room stores the database under; changing it opens a new, empty file and leaves the
    // old queue unread.
    private static final String DATABASE_NAME = "queue_db";

    // Built once by getQueueDatabase and then reused for the life of the process, so every caller
    // shares one open database and one DAO.
    private static QueueDatabase INSTANCE;

    public abstract QueueItemDAO queueItemDAO();

    public static QueueDatabase getQueueDatabase(Context context) {
        // Double-checked creation: the outer check skips the lock once the instance is built, and
        // the inner one stops two threads that both saw null from building it twice.
        if (INSTANCE == null) {
            synchronized (QueueDatabase.class) {
                if (INSTANCE == null) {
                    // The application context is used so the shared instance keeps no reference to
                    // the calling activity or service. With fallbackToDestructiveMigration, a
                    // version change that has no migration drops and recreates the table, losing
                    // queued items and history.
                    INSTANCE = Room.databaseBuilder(context.getApplicationContext(), QueueDatabase.class, DATABASE_NAME)
                            .fallbackToDestructiveMigration()
                            .allowMainThreadQueries()
                            .build();
                }
            }
        }
        return INSTANCE;
    }

    /**
     * Adds the item at the end of the queue.
     *
     * @return the id of the new row
     */
    public long insert(QueueItem queueItem) {
        return queueItemDAO().insertQueueItem(queueItem);
    }

    public int delete(QueueItem queueItem) {
        return queueItemDAO().deleteQueueItem(queueItem);
    }

    public void update(QueueItem queueItem) {
        queueItemDAO().update(queueItem);
    }

    public QueueItem getQueueItem(long id) {
        return queueItemDAO().getQueueItem(id);
    }

    public int getCount(int[] itemStatuses, SprocketDeviceType deviceType) {
        // Passes the ordinal, so the stored device values follow the declaration order of
        // SprocketDeviceType; reordering its constants would change which rows match.
        return queueItemDAO().getCountWithDevice(itemStatuses, deviceType.ordinal());
    }

    public List<QueueItem> getAllQueuedItems() {
        return queueItemDAO().getAllQueuedItems();
    }

    public List<QueueItem> getAllUnprintedQueuedItems() {
        return queueItemDAO().getUnprintedQueuedItems();
    }

    public List<QueueItem> getUnsentQueuedItems() {
        return queueItemDAO().getUnsentQueuedItems();
    }

    public List<QueueItem> getAllItemsWithNullDevice() {
        return queueItemDAO().getAllItemsWithNullDevice();
    }

    public List<QueueItem> getItemsWithStatus(QueueItem.ItemStatusEnum status) {
        return queueItemDAO().getItemsWithStatus(status);
    }

    public List<QueueItem> getAllItemsWithStatus(int[] itemStatuses) {
        return queueItemDAO().getAllItems(itemStatuses);
    }

    public QueueItem getFirstQueuedItemFromDevice(SprocketDeviceType deviceType) {
        return queueItemDAO().getFirstQueuedItemFromDevice(deviceType);
    }

    public QueueItem getFirstUnsentItemFromDevice(SprocketDeviceType deviceType) {
        return queueItemDAO().getFirstUnsentItemFromDevice(deviceType);
    }

    public List<QueueItem> getAllUnprintedQueuedItemsFromDevice(SprocketDeviceType deviceType) {
        return queueItemDAO().getUnprintedQueuedItemsFromDevice(deviceType);
    }

    public List<QueueItem> getAllItemsWithStatusFromDevice(int[] itemStatuses, SprocketDeviceType deviceType) {
        return queueItemDAO().getAllItemsFromDevice(itemStatuses, deviceType.ordinal());
    }

    public List<QueueItem> getItemsWithStatusFromDevice(QueueItem.ItemStatusEnum status, SprocketDeviceType deviceType) {
        return queueItemDAO().getItemsWithStatusFromDevice(status, deviceType);
    }

    public List<QueueItem> getLastPrintedItemsFromDevice(SprocketDeviceType deviceType) {
        return queueItemDAO().getLastPrintedQueueItemsFromDevice(deviceType);
    }

    public List<QueueItem> getQueueItemByJobIdAndStatus(int jobId, QueueItem.ItemStatusEnum status) {
        return queueItemDAO().getQueueItemByJobIDAndStatus(jobId, status.getValue());
    }

    public void changeItemStatus(QueueItem queueItem, QueueItem.ItemStatusEnum status) {
        queueItemDAO().changeItemStatus(queueItem, status);
    }

    public void changeItemPosition(QueueItem queueItem, int from, int to) {
        queueItemDAO().changeItemPosition(queueItem, from, to);
    }

    /**
     * Keeps only the newest maxItems printed items in the history; older ones are deleted with
     * their image files.
     */
    public void trimHistory(int maxItems) {
        List<QueueItem> printedItems = queueItemDAO().getLastPrintedQueueItems();
        // Nothing is trimmed when the history already fits. A maxItems of zero deletes every row
        // returned. maxItems must not be negative, or the loop below reads past the end of the
        // list.
        if (printedItems.size() <= maxItems) {
            return;
        }
        // Sorts oldest first so the loop deletes from the front; an item with no added date counts
        // as 0 and so is deleted first. Example: 5 printed items with maxItems 3 run the loop for
        // i = 0 and 1, removing the two oldest.
        Collections.sort(printedItems, (first, second) -> Long.compare(getTime(first), getTime(second)));
        for (int i = 0; i < printedItems.size() - maxItems; i++) {
            queueItemDAO().deleteQueueItem(printedItems.get(i));
        }
    }

    // Sort key in epoch milliseconds, with a null date mapped to 0.
    private static long getTime(QueueItem queueItem) {
        Date addedDate = queueItem.getAddedDate();
        return addedDate != null ? addedDate.getTime() : 0;
    }

    // Deletes every row through QueueDatabase_Impl.clearAllTables, which also checkpoints the log
    // and vacuums the file.
    public void clearDatabaseTables() {
        clearAllTables();
    }
}
