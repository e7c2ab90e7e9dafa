/*
 * Stores and reads QueueItem objects in the QueueItem SQLite table through Room. Writes go through
 * three statement adapters built once in the constructor. The insert and update adapters bind all
 * 23 columns, and the delete adapter binds only the id. RoomConverterUtil turns dates, enums,
 * metrics lists and embellishment data into longs, ints or blobs on the way in, and turns them
 * back when rows are read. Reads bind their arguments, walk a cursor and rebuild each QueueItem,
 * then fill in the four fields its constructor does not take. The public wrappers run the
 * superclass's logic inside one transaction, and the position updates shift the position column
 * for items whose status is in a given set.
 */
package com.hp.impulse.panorama.database.DAO;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.hp.impulse.panorama.imagesource.CameraSource;
import com.hp.impulse.panorama.model.EmbellishmentsMetricsData;
import com.hp.impulse.panorama.model.QueueItem;
import com.hp.impulse.panorama.model.QueueItem.ItemStatusEnum;
import com.hp.impulse.panorama.model.QueueItem.QueueItemType;
import com.hp.impulse.panorama.model.metrics.MetricsData;
import com.hp.impulse.panorama.util.RoomConverterUtil;
import com.hp.impulselib.device.SprocketDeviceType;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Unchecked-cast warnings are suppressed for the whole class. Every method that opens a cursor
 * closes it and releases its pooled statement in a finally block, so an exception while decoding a
 * row still frees both.
 */
@SuppressWarnings("unchecked")
public final class QueueItemDAO_Impl extends QueueItemDAO {
    /**
     * The database that owns the connection. The adapters, the compiled statements and the cursor
     * queries all run against it, and its beginTransaction, setTransactionSuccessful and
     * endTransaction calls bracket each write.
     */
    private final RoomDatabase __db;

    /**
     * Built once in the constructor and reused for every insert. Room's insertion adapter is a
     * shared statement, so one compiled INSERT is rebound with each entity's fields instead of
     * being parsed again on every call.
     */
    private final EntityInsertionAdapter<QueueItem> __insertionAdapterOfQueueItem;

    /**
     * One converter instance serves both the write bindings and the read paths. A value written
     * with one of its ...ToInt or ...ToByteArray methods is decoded by the matching from... method
     * when rows come back, so changing one direction without the other breaks the round trip for
     * that column.
     */
    private final RoomConverterUtil __roomConverterUtil = new RoomConverterUtil();

    /**
     * Removes rows by primary key only. Its statement binds just the id, so the other fields on
     * the QueueItem passed in have no effect on which row is deleted.
     */
    private final EntityDeletionOrUpdateAdapter<QueueItem> __deletionAdapterOfQueueItem;

    /**
     * Rewrites every column of the row whose id matches the item passed in. Whatever values the
     * object holds replace those in the table, including fields that another write may have
     * changed since the object was loaded.
     */
    private final EntityDeletionOrUpdateAdapter<QueueItem> __updateAdapterOfQueueItem;

    /**
     * Wires the three adapters to the given database. The anonymous adapter classes capture
     * __roomConverterUtil. Java runs that field's initializer after super() and before the rest of
     * this body, so the converter already exists when the adapters are created.
     */
    public QueueItemDAO_Impl(RoomDatabase __db) {
        super();
        this.__db = __db;
        // The column order in createQuery and the index numbers in bind must stay in step.
        // Placeholder n in the VALUES list receives whatever is bound at index n, so inserting a
        // column in the middle means renumbering every later bind call and the matching update
        // adapter.
        this.__insertionAdapterOfQueueItem = new EntityInsertionAdapter<QueueItem>(__db) {
            @Override
            public String createQuery() {
                // The id passes through nullif(?, 0). An item whose id is 0 is inserted with a
                // NULL key, so the database assigns one, while any other id is stored as given. OR
                // ABORT makes a constraint failure, such as a second row with the same non-zero
                // id, abort the statement and throw.
                return "INSERT OR ABORT INTO `QueueItem` (`id`,`imageFileUri`,`copies`,`embellishmentsMetricsData`,`shareImageSourceApp`,`position`,`addedDate`,`itemStatusEnum`,`queueItemId`,`queueItemType`,`cameraSource`,`metricsDataList`,`isVideo`,`imageSourceId`,`isRotated`,`deviceIdentifier`,`deviceType`,`jobId`,`color`,`isCollage`,`numberPhotosCollage`,`isTagged`,`socialMediaMetrics`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            // Binds one QueueItem into the insert statement. Reference-typed values are tested for
            // null and bound with bindNull, because the Android statement binders reject a null
            // string or blob. Primitive getters such as getCopies and getPosition are bound
            // directly as longs.
            @Override
            public void bind(SupportSQLiteStatement stmt, QueueItem value) {
                // Even a zero id is bound as a long here. The nullif in the SQL, not this code,
                // turns 0 into NULL.
                stmt.bindLong(1, value.getId());
                // The image file URI may be null. A null URI is stored as SQL NULL, and
                // numberOfItemUsingImageFile can never count such rows because comparing with NULL
                // is never true.
                if (value.getImageFileUri() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getImageFileUri());
                }
                stmt.bindLong(3, value.getCopies());
                final byte[] _tmp;
                // The converter turns the embellishment data into bytes. A null result stores NULL
                // in the column; otherwise the blob is stored as produced and is later read back
                // with fromEmbellishmentsMetricsDataByteArray.
                _tmp = __roomConverterUtil.embellishmentsMetricsDataToByteArray(value.getEmbellishmentsMetricsData());
                if (_tmp == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindBlob(4, _tmp);
                }
                // The share source app string follows the same null rule as the image URI: null
                // becomes SQL NULL, and anything else is stored as text.
                if (value.getShareImageSourceApp() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.getShareImageSourceApp());
                }
                // Position is bound as a plain int. The position-shifting statements at the end of
                // the class change this column in place with position - 1 or position + 1.
                stmt.bindLong(6, value.getPosition());
                final Long _tmp_1;
                // The added date is stored as a nullable Long taken from dateToTimestamp. A null
                // result leaves the column NULL, and the read side checks isNull before calling
                // fromTimestamp, so a missing date survives the round trip.
                _tmp_1 = __roomConverterUtil.dateToTimestamp(value.getAddedDate());
                if (_tmp_1 == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindLong(7, _tmp_1);
                }
                // Status, queue type, camera source and device type are stored as ints from the
                // converter's enum-to-int methods. The queries below compare these columns with
                // raw int arguments, so callers must pass ints produced by the same mapping.
                stmt.bindLong(8, __roomConverterUtil.itemStatusEnumToInt(value.getItemStatusEnum()));
                if (value.getQueueItemId() == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindString(9, value.getQueueItemId());
                }
                stmt.bindLong(10, __roomConverterUtil.queueTypeEnumToInt(value.getQueueItemType()));
                // The camera source enum is stored through cameraSourceEnumToInt. The read side
                // reverses it with fromCameraSourceValue.
                stmt.bindLong(11, __roomConverterUtil.cameraSourceEnumToInt(value.getCameraSource()));
                final byte[] _tmp_2;
                // The metrics list is serialised to a blob by the converter. A null array from the
                // converter stores NULL.
                _tmp_2 = __roomConverterUtil.metricsDataListToByteArray(value.getMetricsDataList());
                if (_tmp_2 == null) {
                    stmt.bindNull(12);
                } else {
                    stmt.bindBlob(12, _tmp_2);
                }
                final int _tmp_3;
                // Booleans are stored as 1 for true and 0 for false. On the way back, isCollage,
                // isRotated and isTagged count any non-zero value as true, while isVideo goes
                // through the converter's fromInt.
                _tmp_3 = value.isVideo() ? 1 : 0;
                stmt.bindLong(13, _tmp_3);
                // The image source id is a primitive, so it has no null case; it is stored as a
                // long.
                stmt.bindLong(14, value.getImageSourceId());
                final int _tmp_4;
                _tmp_4 = value.isRotated() ? 1 : 0;
                stmt.bindLong(15, _tmp_4);
                // The device identifier string is stored as text, or as NULL when absent. It is a
                // separate column from deviceType, which holds the enum's int form.
                if (value.getDeviceIdentifier() == null) {
                    stmt.bindNull(16);
                } else {
                    stmt.bindString(16, value.getDeviceIdentifier());
                }
                // The device type is stored through fromDeviceTypeEnumToInt. The device-filtered
                // queries compare the deviceType column with an int argument.
                stmt.bindLong(17, __roomConverterUtil.fromDeviceTypeEnumToInt(value.getDeviceType()));
                // jobId and color are boxed Integers. A null is kept as SQL NULL instead of
                // becoming 0, which matters because getQueueItemByJobID matches on the stored
                // jobId and a row with no job must not look like job 0.
                if (value.getJobId() == null) {
                    stmt.bindNull(18);
                } else {
                    stmt.bindLong(18, value.getJobId());
                }
                if (value.getColor() == null) {
                    stmt.bindNull(19);
                } else {
                    stmt.bindLong(19, value.getColor());
                }
                final int _tmp_5;
                _tmp_5 = value.isCollage() ? 1 : 0;
                stmt.bindLong(20, _tmp_5);
                // The collage photo count is a primitive int, stored as is.
                stmt.bindLong(21, value.getNumberPhotosCollage());
                final int _tmp_6;
                // isTagged is read through getIsTagged rather than an is-style getter, unlike the
                // other three flags. It is still stored as 1 or 0.
                _tmp_6 = value.getIsTagged() ? 1 : 0;
                stmt.bindLong(22, _tmp_6);
                // Social media metrics is kept as plain text and not run through the converter;
                // null becomes SQL NULL.
                if (value.getSocialMediaMetrics() == null) {
                    stmt.bindNull(23);
                } else {
                    stmt.bindString(23, value.getSocialMediaMetrics());
                }
            }
        };
        // The delete statement matches on id alone.
        this.__deletionAdapterOfQueueItem = new EntityDeletionOrUpdateAdapter<QueueItem>(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM `QueueItem` WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, QueueItem value) {
                // Only the primary key is bound. Deleting a copy of an item with the right id
                // removes the stored row even if the copy's other fields are out of date.
                stmt.bindLong(1, value.getId());
            }
        };
        // The update adapter uses the insert's column order. Its bind repeats the insert bindings
        // for indexes 1 to 23 and then binds the WHERE key at index 24.
        this.__updateAdapterOfQueueItem = new EntityDeletionOrUpdateAdapter<QueueItem>(__db) {
            @Override
            public String createQuery() {
                // UPDATE OR ABORT with 24 placeholders: 23 in the SET list, in insert column
                // order, and one for the WHERE id. Unlike the insert there is no nullif, so an id
                // of 0 is written and matched as 0. A constraint failure aborts the statement and
                // throws.
                return "UPDATE OR ABORT `QueueItem` SET `id` = ?,`imageFileUri` = ?,`copies` = ?,`embellishmentsMetricsData` = ?,`shareImageSourceApp` = ?,`position` = ?,`addedDate` = ?,`itemStatusEnum` = ?,`queueItemId` = ?,`queueItemType` = ?,`cameraSource` = ?,`metricsDataList` = ?,`isVideo` = ?,`imageSourceId` = ?,`isRotated` = ?,`deviceIdentifier` = ?,`deviceType` = ?,`jobId` = ?,`color` = ?,`isCollage` = ?,`numberPhotosCollage` = ?,`isTagged` = ?,`socialMediaMetrics` = ? WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, QueueItem value) {
                // Index 1 sets id to the item's own id, the same value bound at 24 for the WHERE
                // clause, so the row keeps its key.
                stmt.bindLong(1, value.getId());
                if (value.getImageFileUri() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getImageFileUri());
                }
                // From here to index 23 the bindings mirror the insert adapter one for one. A
                // change to the column list must be made in both adapters and in both createQuery
                // strings.
                stmt.bindLong(3, value.getCopies());
                final byte[] _tmp;
                _tmp = __roomConverterUtil.embellishmentsMetricsDataToByteArray(value.getEmbellishmentsMetricsData());
                if (_tmp == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindBlob(4, _tmp);
                }
                if (value.getShareImageSourceApp() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.getShareImageSourceApp());
                }
                stmt.bindLong(6, value.getPosition());
                final Long _tmp_1;
                _tmp_1 = __roomConverterUtil.dateToTimestamp(value.getAddedDate());
                if (_tmp_1 == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindLong(7, _tmp_1);
                }
                // The status is written as an int here too. changeItemStatus and similar callers
                // depend on this adapter to store the new status in the same int form the status
                // queries compare against.
                stmt.bindLong(8, __roomConverterUtil.itemStatusEnumToInt(value.getItemStatusEnum()));
                if (value.getQueueItemId() == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindString(9, value.getQueueItemId());
                }
                stmt.bindLong(10, __roomConverterUtil.queueTypeEnumToInt(value.getQueueItemType()));
                stmt.bindLong(11, __roomConverterUtil.cameraSourceEnumToInt(value.getCameraSource()));
                final byte[] _tmp_2;
                _tmp_2 = __roomConverterUtil.metricsDataListToByteArray(value.getMetricsDataList());
                if (_tmp_2 == null) {
                    stmt.bindNull(12);
                } else {
                    stmt.bindBlob(12, _tmp_2);
                }
                final int _tmp_3;
                _tmp_3 = value.isVideo() ? 1 : 0;
                stmt.bindLong(13, _tmp_3);
                stmt.bindLong(14, value.getImageSourceId());
                final int _tmp_4;
                _tmp_4 = value.isRotated() ? 1 : 0;
                stmt.bindLong(15, _tmp_4);
                if (value.getDeviceIdentifier() == null) {
                    stmt.bindNull(16);
                } else {
                    stmt.bindString(16, value.getDeviceIdentifier());
                }
                // The device type binding matches the insert's. An update cannot store SQL NULL in
                // deviceType through this line, because the converter's int result is bound
                // directly.
                stmt.bindLong(17, __roomConverterUtil.fromDeviceTypeEnumToInt(value.getDeviceType()));
                if (value.getJobId() == null) {
                    stmt.bindNull(18);
                } else {
                    stmt.bindLong(18, value.getJobId());
                }
                if (value.getColor() == null) {
                    stmt.bindNull(19);
                } else {
                    stmt.bindLong(19, value.getColor());
                }
                final int _tmp_5;
                _tmp_5 = value.isCollage() ? 1 : 0;
                stmt.bindLong(20, _tmp_5);
                stmt.bindLong(21, value.getNumberPhotosCollage());
                final int _tmp_6;
                _tmp_6 = value.getIsTagged() ? 1 : 0;
                stmt.bindLong(22, _tmp_6);
                if (value.getSocialMediaMetrics() == null) {
                    stmt.bindNull(23);
                } else {
                    stmt.bindString(23, value.getSocialMediaMetrics());
                }
                // The 24th placeholder selects the row. If no row has that id the statement
                // changes nothing and raises no error.
                stmt.bindLong(24, value.getId());
            }
        };
    }

    /**
     * Inserts one item in its own transaction and returns the row id reported by
     * insertAndReturnId. For an item whose id was 0 this is the key the database assigned, so
     * callers should take the id from this return value rather than from the object.
     */
    @Override
    long insert(final QueueItem queueItem) {
        // Room's guard against using this blocking call from a coroutine context inherited from a
        // suspending transaction; it throws in that case before any work starts.
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // If insertAndReturnId throws, setTransactionSuccessful is skipped and endTransaction
            // in the finally block closes the transaction unmarked, rolling the insert back.
            long _result = __insertionAdapterOfQueueItem.insertAndReturnId(queueItem);
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            // endTransaction has to run on every path. Without it the thread's connection would
            // stay inside an open transaction after an exception.
            __db.endTransaction();
        }
    }

    /**
     * Deletes the row with the item's id and returns how many rows were removed: 1 when the row
     * existed and 0 when none matched. _total adds up handle's counts; with a single entity it is
     * just that one count.
     */
    @Override
    int delete(final QueueItem queueItem) {
        __db.assertNotSuspendingTransaction();
        int _total = 0;
        __db.beginTransaction();
        try {
            _total += __deletionAdapterOfQueueItem.handle(queueItem);
            __db.setTransactionSuccessful();
            return _total;
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * Writes all fields of the item over its stored row in one transaction. The row count returned
     * by handle is not kept, so the caller cannot tell whether a row with that id existed.
     */
    @Override
    public void update(final QueueItem queueItem) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            __updateAdapterOfQueueItem.handle(queueItem);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * Runs the superclass's getFirstQueuedItem inside one transaction, so any queries it makes run
     * within one database transaction. The result is held in a local because success must be
     * marked before returning, and endTransaction then runs from the finally block.
     */
    @Override
    public QueueItem getFirstQueuedItem() {
        __db.beginTransaction();
        try {
            QueueItem _result = super.getFirstQueuedItem();
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * insertQueueItem is wrapped the same way. If the superclass makes several writes, an
     * exception in any of them skips setTransactionSuccessful and rolls all of them back together.
     */
    @Override
    public long insertQueueItem(final QueueItem queueItem) {
        __db.beginTransaction();
        try {
            long _result = super.insertQueueItem(queueItem);
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * deleteQueueItem is wrapped in one transaction. The count from the superclass is returned
     * only after success has been marked, and nothing it changed survives an exception.
     */
    @Override
    public int deleteQueueItem(final QueueItem queueItem) {
        __db.beginTransaction();
        try {
            int _result = super.deleteQueueItem(queueItem);
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * changeItemPosition runs inside one transaction. Any beginTransaction made by this class's
     * own write methods while it runs nests inside this one. On Android, a nested transaction that
     * ends unmarked makes the outer one roll back as well, so the changes commit or fail as a
     * unit.
     */
    @Override
    public void changeItemPosition(final QueueItem queueItem, final int newPosition,
            final int oldPosition) {
        __db.beginTransaction();
        try {
            super.changeItemPosition(queueItem, newPosition, oldPosition);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * deleteAllQueuedItem has no return value, so success is marked right after the superclass
     * call returns. An exception leaves the transaction unmarked.
     */
    @Override
    public void deleteAllQueuedItem() {
        __db.beginTransaction();
        try {
            super.deleteAllQueuedItem();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * changeItemStatus is wrapped in a transaction. Writes made through this class's methods
     * during the call are committed only when this outer transaction ends with success marked.
     */
    @Override
    public void changeItemStatus(final QueueItem item, final ItemStatusEnum newItemStatus) {
        __db.beginTransaction();
        try {
            super.changeItemStatus(item, newItemStatus);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * A read-only wrapper. The transaction has no writes of its own to commit, but it keeps every
     * read the superclass makes for getUnprintedQueuedItems inside one transaction.
     */
    @Override
    public List<QueueItem> getUnprintedQueuedItems() {
        __db.beginTransaction();
        try {
            List<QueueItem> _result = super.getUnprintedQueuedItems();
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * The same pattern for getUnsentQueuedItems. The list is returned as the superclass built it;
     * this class neither copies nor filters it.
     */
    @Override
    public List<QueueItem> getUnsentQueuedItems() {
        __db.beginTransaction();
        try {
            List<QueueItem> _result = super.getUnsentQueuedItems();
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * getFirstUnsentItem is wrapped the same way, and the superclass's result is passed through
     * unchanged.
     */
    @Override
    public QueueItem getFirstUnsentItem() {
        __db.beginTransaction();
        try {
            QueueItem _result = super.getFirstUnsentItem();
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * getAllQueuedItems runs inside one transaction. None of these wrapper overrides call
     * assertNotSuspendingTransaction themselves, unlike the direct query and write methods in this
     * class.
     */
    @Override
    public List<QueueItem> getAllQueuedItems() {
        __db.beginTransaction();
        try {
            List<QueueItem> _result = super.getAllQueuedItems();
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * For getLastPrintedQueueItems, an exception from the superclass propagates after the finally
     * block has ended the transaction without success.
     */
    @Override
    public List<QueueItem> getLastPrintedQueueItems() {
        __db.beginTransaction();
        try {
            List<QueueItem> _result = super.getLastPrintedQueueItems();
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * The SprocketDeviceType argument is passed unchanged to the superclass, which runs inside
     * this transaction.
     */
    @Override
    public List<QueueItem> getLastPrintedQueueItemsFromDevice(
            final SprocketDeviceType deviceIdentifier) {
        __db.beginTransaction();
        try {
            List<QueueItem> _result = super.getLastPrintedQueueItemsFromDevice(deviceIdentifier);
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * The ItemStatusEnum is forwarded to the superclass as an enum. This wrapper does no int
     * conversion of its own.
     */
    @Override
    public List<QueueItem> getItemsWithStatus(final ItemStatusEnum itemStatusEnum) {
        __db.beginTransaction();
        try {
            List<QueueItem> _result = super.getItemsWithStatus(itemStatusEnum);
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * An overload of the int-array getFirstQueuedItemFromDevice further down. This one adds only
     * the transaction around the superclass's logic.
     */
    @Override
    public QueueItem getFirstQueuedItemFromDevice(final SprocketDeviceType deviceType) {
        __db.beginTransaction();
        try {
            QueueItem _result = super.getFirstQueuedItemFromDevice(deviceType);
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * getFirstUnsentItemFromDevice delegates inside a transaction. Any exception ends that
     * transaction unmarked, so it is discarded rather than committed.
     */
    @Override
    public QueueItem getFirstUnsentItemFromDevice(final SprocketDeviceType deviceIdentifier) {
        __db.beginTransaction();
        try {
            QueueItem _result = super.getFirstUnsentItemFromDevice(deviceIdentifier);
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * Returns the superclass's list of unsent items for the given device type. The list is held in
     * _result so it can be returned after setTransactionSuccessful.
     */
    @Override
    public List<QueueItem> getUnsentQueuedItemsFromDevice(final SprocketDeviceType deviceIdentifier) {
        __db.beginTransaction();
        try {
            List<QueueItem> _result = super.getUnsentQueuedItemsFromDevice(deviceIdentifier);
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * Status and device type are forwarded in the same order to the superclass, inside one
     * transaction.
     */
    @Override
    public List<QueueItem> getItemsWithStatusFromDevice(final ItemStatusEnum status,
            final SprocketDeviceType deviceIdentifier) {
        __db.beginTransaction();
        try {
            List<QueueItem> _result = super.getItemsWithStatusFromDevice(status, deviceIdentifier);
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * Loads one item by primary key, or returns null when no row has that id. It opens no
     * transaction of its own, and LIMIT 1 stops the search at the first match.
     */
    @Override
    public QueueItem getQueueItem(final long id) {
        final String _sql = "SELECT * FROM QueueItem WHERE QueueItem.id = ? LIMIT 1";
        // acquire takes a statement with room for one argument from Room's shared pool. It is
        // released in the finally block so the pool can hand it out again; it must not be used
        // after that.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, id);
        __db.assertNotSuspendingTransaction();
        // Runs the query with no cancellation signal and without asking for a copied cursor (the
        // false argument). Rows are read from this open cursor, which is closed in the finally
        // block.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // Column positions are looked up by name once, before any row is read.
            // getColumnIndexOrThrow throws if a column is absent, so a renamed column fails here
            // instead of silently reading the wrong data.
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfImageFileUri = CursorUtil.getColumnIndexOrThrow(_cursor, "imageFileUri");
            final int _cursorIndexOfCopies = CursorUtil.getColumnIndexOrThrow(_cursor, "copies");
            final int _cursorIndexOfEmbellishmentsMetricsData = CursorUtil.getColumnIndexOrThrow(_cursor, "embellishmentsMetricsData");
            final int _cursorIndexOfShareImageSourceApp = CursorUtil.getColumnIndexOrThrow(_cursor, "shareImageSourceApp");
            final int _cursorIndexOfPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "position");
            final int _cursorIndexOfAddedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "addedDate");
            final int _cursorIndexOfItemStatusEnum = CursorUtil.getColumnIndexOrThrow(_cursor, "itemStatusEnum");
            final int _cursorIndexOfQueueItemId = CursorUtil.getColumnIndexOrThrow(_cursor, "queueItemId");
            final int _cursorIndexOfQueueItemType = CursorUtil.getColumnIndexOrThrow(_cursor, "queueItemType");
            final int _cursorIndexOfCameraSource = CursorUtil.getColumnIndexOrThrow(_cursor, "cameraSource");
            final int _cursorIndexOfMetricsDataList = CursorUtil.getColumnIndexOrThrow(_cursor, "metricsDataList");
            final int _cursorIndexOfIsVideo = CursorUtil.getColumnIndexOrThrow(_cursor, "isVideo");
            final int _cursorIndexOfImageSourceId = CursorUtil.getColumnIndexOrThrow(_cursor, "imageSourceId");
            final int _cursorIndexOfIsRotated = CursorUtil.getColumnIndexOrThrow(_cursor, "isRotated");
            final int _cursorIndexOfDeviceIdentifier = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceIdentifier");
            final int _cursorIndexOfDeviceType = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceType");
            final int _cursorIndexOfJobId = CursorUtil.getColumnIndexOrThrow(_cursor, "jobId");
            final int _cursorIndexOfColor = CursorUtil.getColumnIndexOrThrow(_cursor, "color");
            final int _cursorIndexOfIsCollage = CursorUtil.getColumnIndexOrThrow(_cursor, "isCollage");
            final int _cursorIndexOfNumberPhotosCollage = CursorUtil.getColumnIndexOrThrow(_cursor, "numberPhotosCollage");
            final int _cursorIndexOfIsTagged = CursorUtil.getColumnIndexOrThrow(_cursor, "isTagged");
            final int _cursorIndexOfSocialMediaMetrics = CursorUtil.getColumnIndexOrThrow(_cursor, "socialMediaMetrics");
            final QueueItem _result;
            // moveToFirst returns false when no row matched, which leads to the null result in the
            // else branch.
            if(_cursor.moveToFirst()) {
                final int _tmpId;
                _tmpId = _cursor.getInt(_cursorIndexOfId);
                final String _tmpImageFileUri;
                _tmpImageFileUri = _cursor.getString(_cursorIndexOfImageFileUri);
                final int _tmpCopies;
                _tmpCopies = _cursor.getInt(_cursorIndexOfCopies);
                final EmbellishmentsMetricsData _tmpEmbellishmentsMetricsData;
                final byte[] _tmp;
                // Blob columns go back through the same converter that wrote them. A NULL column
                // gives getBlob a null array, which is what the converter receives.
                _tmp = _cursor.getBlob(_cursorIndexOfEmbellishmentsMetricsData);
                _tmpEmbellishmentsMetricsData = __roomConverterUtil.fromEmbellishmentsMetricsDataByteArray(_tmp);
                final String _tmpShareImageSourceApp;
                _tmpShareImageSourceApp = _cursor.getString(_cursorIndexOfShareImageSourceApp);
                final int _tmpPosition;
                _tmpPosition = _cursor.getInt(_cursorIndexOfPosition);
                final Date _tmpAddedDate;
                final Long _tmp_1;
                // addedDate is checked with isNull before it is read, so a stored NULL reaches
                // fromTimestamp as null rather than as a zero timestamp.
                if (_cursor.isNull(_cursorIndexOfAddedDate)) {
                    _tmp_1 = null;
                } else {
                    _tmp_1 = _cursor.getLong(_cursorIndexOfAddedDate);
                }
                _tmpAddedDate = __roomConverterUtil.fromTimestamp(_tmp_1);
                final ItemStatusEnum _tmpItemStatusEnum;
                final int _tmp_2;
                _tmp_2 = _cursor.getInt(_cursorIndexOfItemStatusEnum);
                // The stored status int becomes an ItemStatusEnum through fromItemStatusValue, the
                // inverse of itemStatusEnumToInt used when binding.
                _tmpItemStatusEnum = __roomConverterUtil.fromItemStatusValue(_tmp_2);
                final String _tmpQueueItemId;
                _tmpQueueItemId = _cursor.getString(_cursorIndexOfQueueItemId);
                final QueueItemType _tmpQueueItemType;
                final int _tmp_3;
                _tmp_3 = _cursor.getInt(_cursorIndexOfQueueItemType);
                _tmpQueueItemType = __roomConverterUtil.fromQueueItemTypeValue(_tmp_3);
                final CameraSource _tmpCameraSource;
                final int _tmp_4;
                _tmp_4 = _cursor.getInt(_cursorIndexOfCameraSource);
                _tmpCameraSource = __roomConverterUtil.fromCameraSourceValue(_tmp_4);
                final List<MetricsData> _tmpMetricsDataList;
                final byte[] _tmp_5;
                _tmp_5 = _cursor.getBlob(_cursorIndexOfMetricsDataList);
                _tmpMetricsDataList = __roomConverterUtil.fromMetricsDataByteArray(_tmp_5);
                final boolean _tmpIsVideo;
                final int _tmp_6;
                _tmp_6 = _cursor.getInt(_cursorIndexOfIsVideo);
                // isVideo is the only flag decoded with the converter's fromInt; the other flags
                // use a plain != 0 test.
                _tmpIsVideo = __roomConverterUtil.fromInt(_tmp_6);
                final int _tmpImageSourceId;
                _tmpImageSourceId = _cursor.getInt(_cursorIndexOfImageSourceId);
                final String _tmpDeviceIdentifier;
                _tmpDeviceIdentifier = _cursor.getString(_cursorIndexOfDeviceIdentifier);
                final SprocketDeviceType _tmpDeviceType;
                final int _tmp_7;
                _tmp_7 = _cursor.getInt(_cursorIndexOfDeviceType);
                _tmpDeviceType = __roomConverterUtil.fromIntToDeviceTypeEnum(_tmp_7);
                final boolean _tmpIsCollage;
                final int _tmp_8;
                _tmp_8 = _cursor.getInt(_cursorIndexOfIsCollage);
                // Any non-zero stored value counts as true: 1 gives true and 0 gives false.
                _tmpIsCollage = _tmp_8 != 0;
                final int _tmpNumberPhotosCollage;
                _tmpNumberPhotosCollage = _cursor.getInt(_cursorIndexOfNumberPhotosCollage);
                final boolean _tmpIsTagged;
                final int _tmp_9;
                _tmp_9 = _cursor.getInt(_cursorIndexOfIsTagged);
                _tmpIsTagged = _tmp_9 != 0;
                // The constructor takes 19 values in its own order, which differs from the column
                // order. For example, the camera source is its fifth argument but column 11.
                // isRotated, jobId, color and socialMediaMetrics are applied by setters
                // afterwards.
                _result = new QueueItem(_tmpId,_tmpImageFileUri,_tmpCopies,_tmpEmbellishmentsMetricsData,_tmpCameraSource,_tmpQueueItemId,_tmpQueueItemType,_tmpShareImageSourceApp,_tmpMetricsDataList,_tmpPosition,_tmpItemStatusEnum,_tmpAddedDate,_tmpIsVideo,_tmpImageSourceId,_tmpDeviceIdentifier,_tmpDeviceType,_tmpIsCollage,_tmpNumberPhotosCollage,_tmpIsTagged);
                final boolean _tmpIsRotated;
                final int _tmp_10;
                _tmp_10 = _cursor.getInt(_cursorIndexOfIsRotated);
                _tmpIsRotated = _tmp_10 != 0;
                // isRotated is not a constructor argument, so it is set on the built object
                // afterwards.
                _result.setRotated(_tmpIsRotated);
                final Integer _tmpJobId;
                // jobId is read with an isNull check, so an item with no job keeps a null jobId
                // instead of 0; color gets the same treatment below.
                if (_cursor.isNull(_cursorIndexOfJobId)) {
                    _tmpJobId = null;
                } else {
                    _tmpJobId = _cursor.getInt(_cursorIndexOfJobId);
                }
                _result.setJobId(_tmpJobId);
                final Integer _tmpColor;
                if (_cursor.isNull(_cursorIndexOfColor)) {
                    _tmpColor = null;
                } else {
                    _tmpColor = _cursor.getInt(_cursorIndexOfColor);
                }
                _result.setColor(_tmpColor);
                final String _tmpSocialMediaMetrics;
                _tmpSocialMediaMetrics = _cursor.getString(_cursorIndexOfSocialMediaMetrics);
                _result.setSocialMediaMetrics(_tmpSocialMediaMetrics);
            } else {
                // No matching row gives null, so callers must handle a missing item.
                _result = null;
            }
            return _result;
        } finally {
            // The cursor is closed before the statement goes back to the pool, and both happen
            // even when decoding a row throws.
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Returns every item whose stored jobId equals jobID, in whatever order SQLite yields because
     * the SQL has no ORDER BY, or an empty list when none match. Rows with a NULL jobId never
     * match, since comparing with NULL is not true in SQL.
     */
    @Override
    public List<QueueItem> getQueueItemByJobID(final int jobID) {
        final String _sql = "SELECT * FROM QueueItem WHERE QueueItem.jobId = ? ";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, jobID);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfImageFileUri = CursorUtil.getColumnIndexOrThrow(_cursor, "imageFileUri");
            final int _cursorIndexOfCopies = CursorUtil.getColumnIndexOrThrow(_cursor, "copies");
            final int _cursorIndexOfEmbellishmentsMetricsData = CursorUtil.getColumnIndexOrThrow(_cursor, "embellishmentsMetricsData");
            final int _cursorIndexOfShareImageSourceApp = CursorUtil.getColumnIndexOrThrow(_cursor, "shareImageSourceApp");
            final int _cursorIndexOfPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "position");
            final int _cursorIndexOfAddedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "addedDate");
            final int _cursorIndexOfItemStatusEnum = CursorUtil.getColumnIndexOrThrow(_cursor, "itemStatusEnum");
            final int _cursorIndexOfQueueItemId = CursorUtil.getColumnIndexOrThrow(_cursor, "queueItemId");
            final int _cursorIndexOfQueueItemType = CursorUtil.getColumnIndexOrThrow(_cursor, "queueItemType");
            final int _cursorIndexOfCameraSource = CursorUtil.getColumnIndexOrThrow(_cursor, "cameraSource");
            final int _cursorIndexOfMetricsDataList = CursorUtil.getColumnIndexOrThrow(_cursor, "metricsDataList");
            final int _cursorIndexOfIsVideo = CursorUtil.getColumnIndexOrThrow(_cursor, "isVideo");
            final int _cursorIndexOfImageSourceId = CursorUtil.getColumnIndexOrThrow(_cursor, "imageSourceId");
            final int _cursorIndexOfIsRotated = CursorUtil.getColumnIndexOrThrow(_cursor, "isRotated");
            final int _cursorIndexOfDeviceIdentifier = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceIdentifier");
            final int _cursorIndexOfDeviceType = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceType");
            final int _cursorIndexOfJobId = CursorUtil.getColumnIndexOrThrow(_cursor, "jobId");
            final int _cursorIndexOfColor = CursorUtil.getColumnIndexOrThrow(_cursor, "color");
            final int _cursorIndexOfIsCollage = CursorUtil.getColumnIndexOrThrow(_cursor, "isCollage");
            final int _cursorIndexOfNumberPhotosCollage = CursorUtil.getColumnIndexOrThrow(_cursor, "numberPhotosCollage");
            final int _cursorIndexOfIsTagged = CursorUtil.getColumnIndexOrThrow(_cursor, "isTagged");
            final int _cursorIndexOfSocialMediaMetrics = CursorUtil.getColumnIndexOrThrow(_cursor, "socialMediaMetrics");
            // The list's capacity comes from getCount, which makes the cursor count its rows
            // before iteration starts.
            final List<QueueItem> _result = new ArrayList<QueueItem>(_cursor.getCount());
            // The cursor starts before the first row, so moveToNext visits each row once and stops
            // after the last; with no rows the loop body never runs.
            while(_cursor.moveToNext()) {
                final QueueItem _item;
                final int _tmpId;
                _tmpId = _cursor.getInt(_cursorIndexOfId);
                final String _tmpImageFileUri;
                _tmpImageFileUri = _cursor.getString(_cursorIndexOfImageFileUri);
                final int _tmpCopies;
                _tmpCopies = _cursor.getInt(_cursorIndexOfCopies);
                final EmbellishmentsMetricsData _tmpEmbellishmentsMetricsData;
                final byte[] _tmp;
                _tmp = _cursor.getBlob(_cursorIndexOfEmbellishmentsMetricsData);
                _tmpEmbellishmentsMetricsData = __roomConverterUtil.fromEmbellishmentsMetricsDataByteArray(_tmp);
                final String _tmpShareImageSourceApp;
                _tmpShareImageSourceApp = _cursor.getString(_cursorIndexOfShareImageSourceApp);
                final int _tmpPosition;
                _tmpPosition = _cursor.getInt(_cursorIndexOfPosition);
                final Date _tmpAddedDate;
                final Long _tmp_1;
                if (_cursor.isNull(_cursorIndexOfAddedDate)) {
                    _tmp_1 = null;
                } else {
                    _tmp_1 = _cursor.getLong(_cursorIndexOfAddedDate);
                }
                _tmpAddedDate = __roomConverterUtil.fromTimestamp(_tmp_1);
                final ItemStatusEnum _tmpItemStatusEnum;
                final int _tmp_2;
                _tmp_2 = _cursor.getInt(_cursorIndexOfItemStatusEnum);
                _tmpItemStatusEnum = __roomConverterUtil.fromItemStatusValue(_tmp_2);
                final String _tmpQueueItemId;
                _tmpQueueItemId = _cursor.getString(_cursorIndexOfQueueItemId);
                final QueueItemType _tmpQueueItemType;
                final int _tmp_3;
                _tmp_3 = _cursor.getInt(_cursorIndexOfQueueItemType);
                _tmpQueueItemType = __roomConverterUtil.fromQueueItemTypeValue(_tmp_3);
                final CameraSource _tmpCameraSource;
                final int _tmp_4;
                _tmp_4 = _cursor.getInt(_cursorIndexOfCameraSource);
                _tmpCameraSource = __roomConverterUtil.fromCameraSourceValue(_tmp_4);
                final List<MetricsData> _tmpMetricsDataList;
                final byte[] _tmp_5;
                _tmp_5 = _cursor.getBlob(_cursorIndexOfMetricsDataList);
                _tmpMetricsDataList = __roomConverterUtil.fromMetricsDataByteArray(_tmp_5);
                final boolean _tmpIsVideo;
                final int _tmp_6;
                _tmp_6 = _cursor.getInt(_cursorIndexOfIsVideo);
                _tmpIsVideo = __roomConverterUtil.fromInt(_tmp_6);
                final int _tmpImageSourceId;
                _tmpImageSourceId = _cursor.getInt(_cursorIndexOfImageSourceId);
                final String _tmpDeviceIdentifier;
                _tmpDeviceIdentifier = _cursor.getString(_cursorIndexOfDeviceIdentifier);
                final SprocketDeviceType _tmpDeviceType;
                final int _tmp_7;
                _tmp_7 = _cursor.getInt(_cursorIndexOfDeviceType);
                _tmpDeviceType = __roomConverterUtil.fromIntToDeviceTypeEnum(_tmp_7);
                final boolean _tmpIsCollage;
                final int _tmp_8;
                _tmp_8 = _cursor.getInt(_cursorIndexOfIsCollage);
                _tmpIsCollage = _tmp_8 != 0;
                final int _tmpNumberPhotosCollage;
                _tmpNumberPhotosCollage = _cursor.getInt(_cursorIndexOfNumberPhotosCollage);
                final boolean _tmpIsTagged;
                final int _tmp_9;
                _tmp_9 = _cursor.getInt(_cursorIndexOfIsTagged);
                _tmpIsTagged = _tmp_9 != 0;
                // A new QueueItem is built for every row, with the same field decoding as
                // getQueueItem, so two rows never share an object.
                _item = new QueueItem(_tmpId,_tmpImageFileUri,_tmpCopies,_tmpEmbellishmentsMetricsData,_tmpCameraSource,_tmpQueueItemId,_tmpQueueItemType,_tmpShareImageSourceApp,_tmpMetricsDataList,_tmpPosition,_tmpItemStatusEnum,_tmpAddedDate,_tmpIsVideo,_tmpImageSourceId,_tmpDeviceIdentifier,_tmpDeviceType,_tmpIsCollage,_tmpNumberPhotosCollage,_tmpIsTagged);
                final boolean _tmpIsRotated;
                final int _tmp_10;
                _tmp_10 = _cursor.getInt(_cursorIndexOfIsRotated);
                _tmpIsRotated = _tmp_10 != 0;
                _item.setRotated(_tmpIsRotated);
                final Integer _tmpJobId;
                if (_cursor.isNull(_cursorIndexOfJobId)) {
                    _tmpJobId = null;
                } else {
                    _tmpJobId = _cursor.getInt(_cursorIndexOfJobId);
                }
                _item.setJobId(_tmpJobId);
                final Integer _tmpColor;
                if (_cursor.isNull(_cursorIndexOfColor)) {
                    _tmpColor = null;
                } else {
                    _tmpColor = _cursor.getInt(_cursorIndexOfColor);
                }
                _item.setColor(_tmpColor);
                final String _tmpSocialMediaMetrics;
                _tmpSocialMediaMetrics = _cursor.getString(_cursorIndexOfSocialMediaMetrics);
                _item.setSocialMediaMetrics(_tmpSocialMediaMetrics);
                // An item is added only after all four setters have run, so the list holds fully
                // populated objects.
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Like getQueueItemByJobID, but the stored status int must also equal status; IN (?) with one
     * placeholder behaves like equality. Example: jobID 12 and status 3 return the rows where
     * jobId = 12 and itemStatusEnum = 3.
     */
    @Override
    public List<QueueItem> getQueueItemByJobIDAndStatus(final int jobID, final int status) {
        final String _sql = "SELECT * FROM QueueItem WHERE QueueItem.jobId = ? AND QueueItem.itemStatusEnum IN (?) ";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, jobID);
        // The second placeholder is set explicitly. jobID takes index 1 and status index 2,
        // matching their order in the SQL.
        _argIndex = 2;
        _statement.bindLong(_argIndex, status);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfImageFileUri = CursorUtil.getColumnIndexOrThrow(_cursor, "imageFileUri");
            final int _cursorIndexOfCopies = CursorUtil.getColumnIndexOrThrow(_cursor, "copies");
            final int _cursorIndexOfEmbellishmentsMetricsData = CursorUtil.getColumnIndexOrThrow(_cursor, "embellishmentsMetricsData");
            final int _cursorIndexOfShareImageSourceApp = CursorUtil.getColumnIndexOrThrow(_cursor, "shareImageSourceApp");
            final int _cursorIndexOfPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "position");
            final int _cursorIndexOfAddedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "addedDate");
            final int _cursorIndexOfItemStatusEnum = CursorUtil.getColumnIndexOrThrow(_cursor, "itemStatusEnum");
            final int _cursorIndexOfQueueItemId = CursorUtil.getColumnIndexOrThrow(_cursor, "queueItemId");
            final int _cursorIndexOfQueueItemType = CursorUtil.getColumnIndexOrThrow(_cursor, "queueItemType");
            final int _cursorIndexOfCameraSource = CursorUtil.getColumnIndexOrThrow(_cursor, "cameraSource");
            final int _cursorIndexOfMetricsDataList = CursorUtil.getColumnIndexOrThrow(_cursor, "metricsDataList");
            final int _cursorIndexOfIsVideo = CursorUtil.getColumnIndexOrThrow(_cursor, "isVideo");
            final int _cursorIndexOfImageSourceId = CursorUtil.getColumnIndexOrThrow(_cursor, "imageSourceId");
            final int _cursorIndexOfIsRotated = CursorUtil.getColumnIndexOrThrow(_cursor, "isRotated");
            final int _cursorIndexOfDeviceIdentifier = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceIdentifier");
            final int _cursorIndexOfDeviceType = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceType");
            final int _cursorIndexOfJobId = CursorUtil.getColumnIndexOrThrow(_cursor, "jobId");
            final int _cursorIndexOfColor = CursorUtil.getColumnIndexOrThrow(_cursor, "color");
            final int _cursorIndexOfIsCollage = CursorUtil.getColumnIndexOrThrow(_cursor, "isCollage");
            final int _cursorIndexOfNumberPhotosCollage = CursorUtil.getColumnIndexOrThrow(_cursor, "numberPhotosCollage");
            final int _cursorIndexOfIsTagged = CursorUtil.getColumnIndexOrThrow(_cursor, "isTagged");
            final int _cursorIndexOfSocialMediaMetrics = CursorUtil.getColumnIndexOrThrow(_cursor, "socialMediaMetrics");
            final List<QueueItem> _result = new ArrayList<QueueItem>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final QueueItem _item;
                final int _tmpId;
                _tmpId = _cursor.getInt(_cursorIndexOfId);
                final String _tmpImageFileUri;
                _tmpImageFileUri = _cursor.getString(_cursorIndexOfImageFileUri);
                final int _tmpCopies;
                _tmpCopies = _cursor.getInt(_cursorIndexOfCopies);
                final EmbellishmentsMetricsData _tmpEmbellishmentsMetricsData;
                final byte[] _tmp;
                _tmp = _cursor.getBlob(_cursorIndexOfEmbellishmentsMetricsData);
                _tmpEmbellishmentsMetricsData = __roomConverterUtil.fromEmbellishmentsMetricsDataByteArray(_tmp);
                final String _tmpShareImageSourceApp;
                _tmpShareImageSourceApp = _cursor.getString(_cursorIndexOfShareImageSourceApp);
                final int _tmpPosition;
                _tmpPosition = _cursor.getInt(_cursorIndexOfPosition);
                final Date _tmpAddedDate;
                final Long _tmp_1;
                if (_cursor.isNull(_cursorIndexOfAddedDate)) {
                    _tmp_1 = null;
                } else {
                    _tmp_1 = _cursor.getLong(_cursorIndexOfAddedDate);
                }
                _tmpAddedDate = __roomConverterUtil.fromTimestamp(_tmp_1);
                final ItemStatusEnum _tmpItemStatusEnum;
                final int _tmp_2;
                _tmp_2 = _cursor.getInt(_cursorIndexOfItemStatusEnum);
                _tmpItemStatusEnum = __roomConverterUtil.fromItemStatusValue(_tmp_2);
                final String _tmpQueueItemId;
                _tmpQueueItemId = _cursor.getString(_cursorIndexOfQueueItemId);
                final QueueItemType _tmpQueueItemType;
                final int _tmp_3;
                _tmp_3 = _cursor.getInt(_cursorIndexOfQueueItemType);
                _tmpQueueItemType = __roomConverterUtil.fromQueueItemTypeValue(_tmp_3);
                final CameraSource _tmpCameraSource;
                final int _tmp_4;
                _tmp_4 = _cursor.getInt(_cursorIndexOfCameraSource);
                _tmpCameraSource = __roomConverterUtil.fromCameraSourceValue(_tmp_4);
                final List<MetricsData> _tmpMetricsDataList;
                final byte[] _tmp_5;
                _tmp_5 = _cursor.getBlob(_cursorIndexOfMetricsDataList);
                _tmpMetricsDataList = __roomConverterUtil.fromMetricsDataByteArray(_tmp_5);
                final boolean _tmpIsVideo;
                final int _tmp_6;
                _tmp_6 = _cursor.getInt(_cursorIndexOfIsVideo);
                _tmpIsVideo = __roomConverterUtil.fromInt(_tmp_6);
                final int _tmpImageSourceId;
                _tmpImageSourceId = _cursor.getInt(_cursorIndexOfImageSourceId);
                final String _tmpDeviceIdentifier;
                _tmpDeviceIdentifier = _cursor.getString(_cursorIndexOfDeviceIdentifier);
                final SprocketDeviceType _tmpDeviceType;
                final int _tmp_7;
                _tmp_7 = _cursor.getInt(_cursorIndexOfDeviceType);
                _tmpDeviceType = __roomConverterUtil.fromIntToDeviceTypeEnum(_tmp_7);
                final boolean _tmpIsCollage;
                final int _tmp_8;
                _tmp_8 = _cursor.getInt(_cursorIndexOfIsCollage);
                _tmpIsCollage = _tmp_8 != 0;
                final int _tmpNumberPhotosCollage;
                _tmpNumberPhotosCollage = _cursor.getInt(_cursorIndexOfNumberPhotosCollage);
                final boolean _tmpIsTagged;
                final int _tmp_9;
                _tmp_9 = _cursor.getInt(_cursorIndexOfIsTagged);
                _tmpIsTagged = _tmp_9 != 0;
                _item = new QueueItem(_tmpId,_tmpImageFileUri,_tmpCopies,_tmpEmbellishmentsMetricsData,_tmpCameraSource,_tmpQueueItemId,_tmpQueueItemType,_tmpShareImageSourceApp,_tmpMetricsDataList,_tmpPosition,_tmpItemStatusEnum,_tmpAddedDate,_tmpIsVideo,_tmpImageSourceId,_tmpDeviceIdentifier,_tmpDeviceType,_tmpIsCollage,_tmpNumberPhotosCollage,_tmpIsTagged);
                final boolean _tmpIsRotated;
                final int _tmp_10;
                _tmp_10 = _cursor.getInt(_cursorIndexOfIsRotated);
                _tmpIsRotated = _tmp_10 != 0;
                _item.setRotated(_tmpIsRotated);
                final Integer _tmpJobId;
                if (_cursor.isNull(_cursorIndexOfJobId)) {
                    _tmpJobId = null;
                } else {
                    _tmpJobId = _cursor.getInt(_cursorIndexOfJobId);
                }
                _item.setJobId(_tmpJobId);
                final Integer _tmpColor;
                if (_cursor.isNull(_cursorIndexOfColor)) {
                    _tmpColor = null;
                } else {
                    _tmpColor = _cursor.getInt(_cursorIndexOfColor);
                }
                _item.setColor(_tmpColor);
                final String _tmpSocialMediaMetrics;
                _tmpSocialMediaMetrics = _cursor.getString(_cursorIndexOfSocialMediaMetrics);
                _item.setSocialMediaMetrics(_tmpSocialMediaMetrics);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Returns the largest position among items whose status int is in the array. The SQL is
     * assembled with a StringBuilder because the number of IN placeholders depends on the array's
     * length.
     */
    @Override
    public int getLastQueuedItemPosition(final int[] status) {
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        // The two appended fragments join as "max( QueueItem.position )FROM", which SQLite still
        // parses, because the closing parenthesis ends the previous token.
        _stringBuilder.append("SELECT max( QueueItem.position )");
        _stringBuilder.append("FROM QueueItem WHERE QueueItem.itemStatusEnum IN (");
        final int _inputSize = status.length;
        // appendPlaceholders writes one ? per element, separated by commas, so status {0, 2} gives
        // IN (?,?). An empty array gives IN (), which SQLite accepts as matching no row.
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(") LIMIT 1");
        final String _sql = _stringBuilder.toString();
        // The argument count equals the array length, since this SQL has no other placeholders.
        // acquire needs the count to size the statement's bindings.
        final int _argCount = 0 + _inputSize;
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
        int _argIndex = 1;
        // The statuses are bound in array order to placeholders 1 through n.
        for (int _item : status) {
            _statement.bindLong(_argIndex, _item);
            _argIndex ++;
        }
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _result;
            // An aggregate query returns one row even when nothing matches, so moveToFirst
            // normally succeeds. With no matching items max yields SQL NULL, and the int read from
            // that NULL column depends on the cursor implementation.
            if (_cursor.moveToFirst()) {
                _result = _cursor.getInt(0);
            } else {
                // Reached only if the cursor has no row at all, in which case 0 is returned.
                _result = 0;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Fetches the single item with the lowest position among the given statuses, or null. It is
     * package-private, so only code in this package, such as the superclass, can call it.
     */
    @Override
    QueueItem getFirstQueuedItem(final int[] status) {
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("SELECT ");
        _stringBuilder.append("*");
        _stringBuilder.append(" FROM QueueItem WHERE QueueItem.itemStatusEnum IN (");
        final int _inputSize = status.length;
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        // Sorting by position before LIMIT 1 is what makes this the head of the queue. Example:
        // matching items at positions 4, 1 and 7 return the item at position 1; without the ORDER
        // BY any matching row could be returned.
        _stringBuilder.append(") ORDER BY QueueItem.position ASC LIMIT 1");
        final String _sql = _stringBuilder.toString();
        // The argument count is the status count alone, since the SQL has no other placeholders.
        final int _argCount = 0 + _inputSize;
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
        int _argIndex = 1;
        for (int _item : status) {
            _statement.bindLong(_argIndex, _item);
            _argIndex ++;
        }
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfImageFileUri = CursorUtil.getColumnIndexOrThrow(_cursor, "imageFileUri");
            final int _cursorIndexOfCopies = CursorUtil.getColumnIndexOrThrow(_cursor, "copies");
            final int _cursorIndexOfEmbellishmentsMetricsData = CursorUtil.getColumnIndexOrThrow(_cursor, "embellishmentsMetricsData");
            final int _cursorIndexOfShareImageSourceApp = CursorUtil.getColumnIndexOrThrow(_cursor, "shareImageSourceApp");
            final int _cursorIndexOfPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "position");
            final int _cursorIndexOfAddedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "addedDate");
            final int _cursorIndexOfItemStatusEnum = CursorUtil.getColumnIndexOrThrow(_cursor, "itemStatusEnum");
            final int _cursorIndexOfQueueItemId = CursorUtil.getColumnIndexOrThrow(_cursor, "queueItemId");
            final int _cursorIndexOfQueueItemType = CursorUtil.getColumnIndexOrThrow(_cursor, "queueItemType");
            final int _cursorIndexOfCameraSource = CursorUtil.getColumnIndexOrThrow(_cursor, "cameraSource");
            final int _cursorIndexOfMetricsDataList = CursorUtil.getColumnIndexOrThrow(_cursor, "metricsDataList");
            final int _cursorIndexOfIsVideo = CursorUtil.getColumnIndexOrThrow(_cursor, "isVideo");
            final int _cursorIndexOfImageSourceId = CursorUtil.getColumnIndexOrThrow(_cursor, "imageSourceId");
            final int _cursorIndexOfIsRotated = CursorUtil.getColumnIndexOrThrow(_cursor, "isRotated");
            final int _cursorIndexOfDeviceIdentifier = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceIdentifier");
            final int _cursorIndexOfDeviceType = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceType");
            final int _cursorIndexOfJobId = CursorUtil.getColumnIndexOrThrow(_cursor, "jobId");
            final int _cursorIndexOfColor = CursorUtil.getColumnIndexOrThrow(_cursor, "color");
            final int _cursorIndexOfIsCollage = CursorUtil.getColumnIndexOrThrow(_cursor, "isCollage");
            final int _cursorIndexOfNumberPhotosCollage = CursorUtil.getColumnIndexOrThrow(_cursor, "numberPhotosCollage");
            final int _cursorIndexOfIsTagged = CursorUtil.getColumnIndexOrThrow(_cursor, "isTagged");
            final int _cursorIndexOfSocialMediaMetrics = CursorUtil.getColumnIndexOrThrow(_cursor, "socialMediaMetrics");
            final QueueItem _result;
            // When no row has one of the statuses, the else branch returns null. If two matching
            // items share the lowest position, the SQL does not define which of them comes back.
            if(_cursor.moveToFirst()) {
                final int _tmpId;
                _tmpId = _cursor.getInt(_cursorIndexOfId);
                final String _tmpImageFileUri;
                _tmpImageFileUri = _cursor.getString(_cursorIndexOfImageFileUri);
                final int _tmpCopies;
                _tmpCopies = _cursor.getInt(_cursorIndexOfCopies);
                final EmbellishmentsMetricsData _tmpEmbellishmentsMetricsData;
                final byte[] _tmp;
                _tmp = _cursor.getBlob(_cursorIndexOfEmbellishmentsMetricsData);
                _tmpEmbellishmentsMetricsData = __roomConverterUtil.fromEmbellishmentsMetricsDataByteArray(_tmp);
                final String _tmpShareImageSourceApp;
                _tmpShareImageSourceApp = _cursor.getString(_cursorIndexOfShareImageSourceApp);
                final int _tmpPosition;
                _tmpPosition = _cursor.getInt(_cursorIndexOfPosition);
                final Date _tmpAddedDate;
                final Long _tmp_1;
                if (_cursor.isNull(_cursorIndexOfAddedDate)) {
                    _tmp_1 = null;
                } else {
                    _tmp_1 = _cursor.getLong(_cursorIndexOfAddedDate);
                }
                _tmpAddedDate = __roomConverterUtil.fromTimestamp(_tmp_1);
                final ItemStatusEnum _tmpItemStatusEnum;
                final int _tmp_2;
                _tmp_2 = _cursor.getInt(_cursorIndexOfItemStatusEnum);
                _tmpItemStatusEnum = __roomConverterUtil.fromItemStatusValue(_tmp_2);
                final String _tmpQueueItemId;
                _tmpQueueItemId = _cursor.getString(_cursorIndexOfQueueItemId);
                final QueueItemType _tmpQueueItemType;
                final int _tmp_3;
                _tmp_3 = _cursor.getInt(_cursorIndexOfQueueItemType);
                _tmpQueueItemType = __roomConverterUtil.fromQueueItemTypeValue(_tmp_3);
                final CameraSource _tmpCameraSource;
                final int _tmp_4;
                _tmp_4 = _cursor.getInt(_cursorIndexOfCameraSource);
                _tmpCameraSource = __roomConverterUtil.fromCameraSourceValue(_tmp_4);
                final List<MetricsData> _tmpMetricsDataList;
                final byte[] _tmp_5;
                _tmp_5 = _cursor.getBlob(_cursorIndexOfMetricsDataList);
                _tmpMetricsDataList = __roomConverterUtil.fromMetricsDataByteArray(_tmp_5);
                final boolean _tmpIsVideo;
                final int _tmp_6;
                _tmp_6 = _cursor.getInt(_cursorIndexOfIsVideo);
                _tmpIsVideo = __roomConverterUtil.fromInt(_tmp_6);
                final int _tmpImageSourceId;
                _tmpImageSourceId = _cursor.getInt(_cursorIndexOfImageSourceId);
                final String _tmpDeviceIdentifier;
                _tmpDeviceIdentifier = _cursor.getString(_cursorIndexOfDeviceIdentifier);
                final SprocketDeviceType _tmpDeviceType;
                final int _tmp_7;
                _tmp_7 = _cursor.getInt(_cursorIndexOfDeviceType);
                _tmpDeviceType = __roomConverterUtil.fromIntToDeviceTypeEnum(_tmp_7);
                final boolean _tmpIsCollage;
                final int _tmp_8;
                _tmp_8 = _cursor.getInt(_cursorIndexOfIsCollage);
                _tmpIsCollage = _tmp_8 != 0;
                final int _tmpNumberPhotosCollage;
                _tmpNumberPhotosCollage = _cursor.getInt(_cursorIndexOfNumberPhotosCollage);
                final boolean _tmpIsTagged;
                final int _tmp_9;
                _tmp_9 = _cursor.getInt(_cursorIndexOfIsTagged);
                _tmpIsTagged = _tmp_9 != 0;
                _result = new QueueItem(_tmpId,_tmpImageFileUri,_tmpCopies,_tmpEmbellishmentsMetricsData,_tmpCameraSource,_tmpQueueItemId,_tmpQueueItemType,_tmpShareImageSourceApp,_tmpMetricsDataList,_tmpPosition,_tmpItemStatusEnum,_tmpAddedDate,_tmpIsVideo,_tmpImageSourceId,_tmpDeviceIdentifier,_tmpDeviceType,_tmpIsCollage,_tmpNumberPhotosCollage,_tmpIsTagged);
                final boolean _tmpIsRotated;
                final int _tmp_10;
                _tmp_10 = _cursor.getInt(_cursorIndexOfIsRotated);
                _tmpIsRotated = _tmp_10 != 0;
                _result.setRotated(_tmpIsRotated);
                final Integer _tmpJobId;
                if (_cursor.isNull(_cursorIndexOfJobId)) {
                    _tmpJobId = null;
                } else {
                    _tmpJobId = _cursor.getInt(_cursorIndexOfJobId);
                }
                _result.setJobId(_tmpJobId);
                final Integer _tmpColor;
                if (_cursor.isNull(_cursorIndexOfColor)) {
                    _tmpColor = null;
                } else {
                    _tmpColor = _cursor.getInt(_cursorIndexOfColor);
                }
                _result.setColor(_tmpColor);
                final String _tmpSocialMediaMetrics;
                _tmpSocialMediaMetrics = _cursor.getString(_cursorIndexOfSocialMediaMetrics);
                _result.setSocialMediaMetrics(_tmpSocialMediaMetrics);
            } else {
                // A null result here means no item has any of the given statuses.
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Like the previous query, but limited to one device type and excluding one queue item type,
     * still returning the lowest-position match or null. All three filters must hold for a row to
     * qualify.
     */
    @Override
    QueueItem getFirstQueuedItemFromDevice(final int[] status, final int deviceType,
            final int excludeType) {
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("SELECT ");
        _stringBuilder.append("*");
        _stringBuilder.append(" FROM QueueItem WHERE QueueItem.itemStatusEnum IN (");
        final int _inputSize = status.length;
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        // With two statuses, the fragments read "IN (?,?) AND (QueueItem.deviceType = ?)AND
        // (QueueItem.queueItemType != ?)ORDER BY QueueItem.position ASC LIMIT 1". A closing
        // parenthesis already separates tokens, so SQLite parses the clauses without spaces after
        // it.
        _stringBuilder.append(") AND (QueueItem.deviceType = ");
        _stringBuilder.append("?");
        _stringBuilder.append(")");
        _stringBuilder.append("AND (QueueItem.queueItemType != ");
        _stringBuilder.append("?");
        _stringBuilder.append(")");
        _stringBuilder.append("ORDER BY QueueItem.position ASC LIMIT 1");
        final String _sql = _stringBuilder.toString();
        // The total argument count is n statuses plus the device type plus the excluded type, so
        // three statuses need 5 bindings.
        final int _argCount = 0 + _inputSize + 1 + 1;
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
        int _argIndex = 1;
        for (int _item : status) {
            _statement.bindLong(_argIndex, _item);
            _argIndex ++;
        }
        // The device type is bound right after the statuses. With three statuses at indexes 1 to
        // 3, deviceType takes 4 and excludeType takes 5.
        _argIndex = 1 + _inputSize;
        _statement.bindLong(_argIndex, deviceType);
        _argIndex = 2 + _inputSize;
        // Rows whose queue type int equals excludeType are left out of the result.
        _statement.bindLong(_argIndex, excludeType);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfImageFileUri = CursorUtil.getColumnIndexOrThrow(_cursor, "imageFileUri");
            final int _cursorIndexOfCopies = CursorUtil.getColumnIndexOrThrow(_cursor, "copies");
            final int _cursorIndexOfEmbellishmentsMetricsData = CursorUtil.getColumnIndexOrThrow(_cursor, "embellishmentsMetricsData");
            final int _cursorIndexOfShareImageSourceApp = CursorUtil.getColumnIndexOrThrow(_cursor, "shareImageSourceApp");
            final int _cursorIndexOfPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "position");
            final int _cursorIndexOfAddedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "addedDate");
            final int _cursorIndexOfItemStatusEnum = CursorUtil.getColumnIndexOrThrow(_cursor, "itemStatusEnum");
            final int _cursorIndexOfQueueItemId = CursorUtil.getColumnIndexOrThrow(_cursor, "queueItemId");
            final int _cursorIndexOfQueueItemType = CursorUtil.getColumnIndexOrThrow(_cursor, "queueItemType");
            final int _cursorIndexOfCameraSource = CursorUtil.getColumnIndexOrThrow(_cursor, "cameraSource");
            final int _cursorIndexOfMetricsDataList = CursorUtil.getColumnIndexOrThrow(_cursor, "metricsDataList");
            final int _cursorIndexOfIsVideo = CursorUtil.getColumnIndexOrThrow(_cursor, "isVideo");
            final int _cursorIndexOfImageSourceId = CursorUtil.getColumnIndexOrThrow(_cursor, "imageSourceId");
            final int _cursorIndexOfIsRotated = CursorUtil.getColumnIndexOrThrow(_cursor, "isRotated");
            final int _cursorIndexOfDeviceIdentifier = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceIdentifier");
            final int _cursorIndexOfDeviceType = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceType");
            final int _cursorIndexOfJobId = CursorUtil.getColumnIndexOrThrow(_cursor, "jobId");
            final int _cursorIndexOfColor = CursorUtil.getColumnIndexOrThrow(_cursor, "color");
            final int _cursorIndexOfIsCollage = CursorUtil.getColumnIndexOrThrow(_cursor, "isCollage");
            final int _cursorIndexOfNumberPhotosCollage = CursorUtil.getColumnIndexOrThrow(_cursor, "numberPhotosCollage");
            final int _cursorIndexOfIsTagged = CursorUtil.getColumnIndexOrThrow(_cursor, "isTagged");
            final int _cursorIndexOfSocialMediaMetrics = CursorUtil.getColumnIndexOrThrow(_cursor, "socialMediaMetrics");
            final QueueItem _result;
            if(_cursor.moveToFirst()) {
                final int _tmpId;
                _tmpId = _cursor.getInt(_cursorIndexOfId);
                final String _tmpImageFileUri;
                _tmpImageFileUri = _cursor.getString(_cursorIndexOfImageFileUri);
                final int _tmpCopies;
                _tmpCopies = _cursor.getInt(_cursorIndexOfCopies);
                final EmbellishmentsMetricsData _tmpEmbellishmentsMetricsData;
                final byte[] _tmp;
                _tmp = _cursor.getBlob(_cursorIndexOfEmbellishmentsMetricsData);
                _tmpEmbellishmentsMetricsData = __roomConverterUtil.fromEmbellishmentsMetricsDataByteArray(_tmp);
                final String _tmpShareImageSourceApp;
                _tmpShareImageSourceApp = _cursor.getString(_cursorIndexOfShareImageSourceApp);
                final int _tmpPosition;
                _tmpPosition = _cursor.getInt(_cursorIndexOfPosition);
                final Date _tmpAddedDate;
                final Long _tmp_1;
                if (_cursor.isNull(_cursorIndexOfAddedDate)) {
                    _tmp_1 = null;
                } else {
                    _tmp_1 = _cursor.getLong(_cursorIndexOfAddedDate);
                }
                _tmpAddedDate = __roomConverterUtil.fromTimestamp(_tmp_1);
                final ItemStatusEnum _tmpItemStatusEnum;
                final int _tmp_2;
                _tmp_2 = _cursor.getInt(_cursorIndexOfItemStatusEnum);
                _tmpItemStatusEnum = __roomConverterUtil.fromItemStatusValue(_tmp_2);
                final String _tmpQueueItemId;
                _tmpQueueItemId = _cursor.getString(_cursorIndexOfQueueItemId);
                final QueueItemType _tmpQueueItemType;
                final int _tmp_3;
                _tmp_3 = _cursor.getInt(_cursorIndexOfQueueItemType);
                _tmpQueueItemType = __roomConverterUtil.fromQueueItemTypeValue(_tmp_3);
                final CameraSource _tmpCameraSource;
                final int _tmp_4;
                _tmp_4 = _cursor.getInt(_cursorIndexOfCameraSource);
                _tmpCameraSource = __roomConverterUtil.fromCameraSourceValue(_tmp_4);
                final List<MetricsData> _tmpMetricsDataList;
                final byte[] _tmp_5;
                _tmp_5 = _cursor.getBlob(_cursorIndexOfMetricsDataList);
                _tmpMetricsDataList = __roomConverterUtil.fromMetricsDataByteArray(_tmp_5);
                final boolean _tmpIsVideo;
                final int _tmp_6;
                _tmp_6 = _cursor.getInt(_cursorIndexOfIsVideo);
                _tmpIsVideo = __roomConverterUtil.fromInt(_tmp_6);
                final int _tmpImageSourceId;
                _tmpImageSourceId = _cursor.getInt(_cursorIndexOfImageSourceId);
                final String _tmpDeviceIdentifier;
                _tmpDeviceIdentifier = _cursor.getString(_cursorIndexOfDeviceIdentifier);
                final SprocketDeviceType _tmpDeviceType;
                final int _tmp_7;
                _tmp_7 = _cursor.getInt(_cursorIndexOfDeviceType);
                _tmpDeviceType = __roomConverterUtil.fromIntToDeviceTypeEnum(_tmp_7);
                final boolean _tmpIsCollage;
                final int _tmp_8;
                _tmp_8 = _cursor.getInt(_cursorIndexOfIsCollage);
                _tmpIsCollage = _tmp_8 != 0;
                final int _tmpNumberPhotosCollage;
                _tmpNumberPhotosCollage = _cursor.getInt(_cursorIndexOfNumberPhotosCollage);
                final boolean _tmpIsTagged;
                final int _tmp_9;
                _tmp_9 = _cursor.getInt(_cursorIndexOfIsTagged);
                _tmpIsTagged = _tmp_9 != 0;
                // Built the same way as in getQueueItem, so the returned item carries the same
                // decoded fields as a lookup by id.
                _result = new QueueItem(_tmpId,_tmpImageFileUri,_tmpCopies,_tmpEmbellishmentsMetricsData,_tmpCameraSource,_tmpQueueItemId,_tmpQueueItemType,_tmpShareImageSourceApp,_tmpMetricsDataList,_tmpPosition,_tmpItemStatusEnum,_tmpAddedDate,_tmpIsVideo,_tmpImageSourceId,_tmpDeviceIdentifier,_tmpDeviceType,_tmpIsCollage,_tmpNumberPhotosCollage,_tmpIsTagged);
                final boolean _tmpIsRotated;
                final int _tmp_10;
                _tmp_10 = _cursor.getInt(_cursorIndexOfIsRotated);
                _tmpIsRotated = _tmp_10 != 0;
                _result.setRotated(_tmpIsRotated);
                final Integer _tmpJobId;
                if (_cursor.isNull(_cursorIndexOfJobId)) {
                    _tmpJobId = null;
                } else {
                    _tmpJobId = _cursor.getInt(_cursorIndexOfJobId);
                }
                _result.setJobId(_tmpJobId);
                final Integer _tmpColor;
                if (_cursor.isNull(_cursorIndexOfColor)) {
                    _tmpColor = null;
                } else {
                    _tmpColor = _cursor.getInt(_cursorIndexOfColor);
                }
                _result.setColor(_tmpColor);
                final String _tmpSocialMediaMetrics;
                _tmpSocialMediaMetrics = _cursor.getString(_cursorIndexOfSocialMediaMetrics);
                _result.setSocialMediaMetrics(_tmpSocialMediaMetrics);
            } else {
                // No row matched all three filters, so null is returned.
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Counts items whose status int is in the array. count(*) always produces one row, so no
     * matches gives 0, and the else branch only covers a cursor with no row at all.
     */
    @Override
    public int getCount(final int[] status) {
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        // The SQL is built as a string because the IN list's length varies with the array.
        _stringBuilder.append("SELECT count(*) FROM QueueItem WHERE QueueItem.itemStatusEnum IN (");
        final int _inputSize = status.length;
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        final int _argCount = 0 + _inputSize;
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
        int _argIndex = 1;
        for (int _item : status) {
            _statement.bindLong(_argIndex, _item);
            _argIndex ++;
        }
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _result;
            // The count is read from column 0 of the single row.
            if (_cursor.moveToFirst()) {
                _result = _cursor.getInt(0);
            } else {
                _result = 0;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Counts items for one device type among the given statuses. Here the device placeholder comes
     * first in the SQL, so the binding order is the reverse of getFirstQueuedItemFromDevice, where
     * the statuses come first.
     */
    @Override
    public int getCountWithDevice(final int[] itemStatusEnum, final int deviceIdentifier) {
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        // The SQL opens with the device filter and then appends the status list.
        _stringBuilder.append("SELECT count(*) FROM QueueItem WHERE (QueueItem.deviceType = ");
        _stringBuilder.append("?");
        _stringBuilder.append(")");
        _stringBuilder.append("AND QueueItem.itemStatusEnum IN (");
        final int _inputSize = itemStatusEnum.length;
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        // The argument count is 1 + n: the device type first, then the n statuses.
        final int _argCount = 1 + _inputSize;
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, deviceIdentifier);
        // Statuses start at index 2. With statuses {1, 2, 3} they take indexes 2, 3 and 4.
        _argIndex = 1 + 1;
        for (int _item : itemStatusEnum) {
            _statement.bindLong(_argIndex, _item);
            _argIndex ++;
        }
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _result;
            if (_cursor.moveToFirst()) {
                _result = _cursor.getInt(0);
            } else {
                _result = 0;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * The single-status overload: every item with that status int, ordered by ascending position,
     * or an empty list when none has it.
     */
    @Override
    List<QueueItem> getAllItems(final int status) {
        // IN (?) with one argument behaves like itemStatusEnum = ?, so only that exact int
        // matches.
        final String _sql = "SELECT * FROM QueueItem WHERE QueueItem.itemStatusEnum IN (?) ORDER BY QueueItem.position ASC";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, status);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfImageFileUri = CursorUtil.getColumnIndexOrThrow(_cursor, "imageFileUri");
            final int _cursorIndexOfCopies = CursorUtil.getColumnIndexOrThrow(_cursor, "copies");
            final int _cursorIndexOfEmbellishmentsMetricsData = CursorUtil.getColumnIndexOrThrow(_cursor, "embellishmentsMetricsData");
            final int _cursorIndexOfShareImageSourceApp = CursorUtil.getColumnIndexOrThrow(_cursor, "shareImageSourceApp");
            final int _cursorIndexOfPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "position");
            final int _cursorIndexOfAddedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "addedDate");
            final int _cursorIndexOfItemStatusEnum = CursorUtil.getColumnIndexOrThrow(_cursor, "itemStatusEnum");
            final int _cursorIndexOfQueueItemId = CursorUtil.getColumnIndexOrThrow(_cursor, "queueItemId");
            final int _cursorIndexOfQueueItemType = CursorUtil.getColumnIndexOrThrow(_cursor, "queueItemType");
            final int _cursorIndexOfCameraSource = CursorUtil.getColumnIndexOrThrow(_cursor, "cameraSource");
            final int _cursorIndexOfMetricsDataList = CursorUtil.getColumnIndexOrThrow(_cursor, "metricsDataList");
            final int _cursorIndexOfIsVideo = CursorUtil.getColumnIndexOrThrow(_cursor, "isVideo");
            final int _cursorIndexOfImageSourceId = CursorUtil.getColumnIndexOrThrow(_cursor, "imageSourceId");
            final int _cursorIndexOfIsRotated = CursorUtil.getColumnIndexOrThrow(_cursor, "isRotated");
            final int _cursorIndexOfDeviceIdentifier = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceIdentifier");
            final int _cursorIndexOfDeviceType = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceType");
            final int _cursorIndexOfJobId = CursorUtil.getColumnIndexOrThrow(_cursor, "jobId");
            final int _cursorIndexOfColor = CursorUtil.getColumnIndexOrThrow(_cursor, "color");
            final int _cursorIndexOfIsCollage = CursorUtil.getColumnIndexOrThrow(_cursor, "isCollage");
            final int _cursorIndexOfNumberPhotosCollage = CursorUtil.getColumnIndexOrThrow(_cursor, "numberPhotosCollage");
            final int _cursorIndexOfIsTagged = CursorUtil.getColumnIndexOrThrow(_cursor, "isTagged");
            final int _cursorIndexOfSocialMediaMetrics = CursorUtil.getColumnIndexOrThrow(_cursor, "socialMediaMetrics");
            final List<QueueItem> _result = new ArrayList<QueueItem>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final QueueItem _item;
                final int _tmpId;
                _tmpId = _cursor.getInt(_cursorIndexOfId);
                final String _tmpImageFileUri;
                _tmpImageFileUri = _cursor.getString(_cursorIndexOfImageFileUri);
                final int _tmpCopies;
                _tmpCopies = _cursor.getInt(_cursorIndexOfCopies);
                final EmbellishmentsMetricsData _tmpEmbellishmentsMetricsData;
                final byte[] _tmp;
                _tmp = _cursor.getBlob(_cursorIndexOfEmbellishmentsMetricsData);
                _tmpEmbellishmentsMetricsData = __roomConverterUtil.fromEmbellishmentsMetricsDataByteArray(_tmp);
                final String _tmpShareImageSourceApp;
                _tmpShareImageSourceApp = _cursor.getString(_cursorIndexOfShareImageSourceApp);
                final int _tmpPosition;
                _tmpPosition = _cursor.getInt(_cursorIndexOfPosition);
                final Date _tmpAddedDate;
                final Long _tmp_1;
                if (_cursor.isNull(_cursorIndexOfAddedDate)) {
                    _tmp_1 = null;
                } else {
                    _tmp_1 = _cursor.getLong(_cursorIndexOfAddedDate);
                }
                _tmpAddedDate = __roomConverterUtil.fromTimestamp(_tmp_1);
                final ItemStatusEnum _tmpItemStatusEnum;
                final int _tmp_2;
                _tmp_2 = _cursor.getInt(_cursorIndexOfItemStatusEnum);
                _tmpItemStatusEnum = __roomConverterUtil.fromItemStatusValue(_tmp_2);
                final String _tmpQueueItemId;
                _tmpQueueItemId = _cursor.getString(_cursorIndexOfQueueItemId);
                final QueueItemType _tmpQueueItemType;
                final int _tmp_3;
                _tmp_3 = _cursor.getInt(_cursorIndexOfQueueItemType);
                _tmpQueueItemType = __roomConverterUtil.fromQueueItemTypeValue(_tmp_3);
                final CameraSource _tmpCameraSource;
                final int _tmp_4;
                _tmp_4 = _cursor.getInt(_cursorIndexOfCameraSource);
                _tmpCameraSource = __roomConverterUtil.fromCameraSourceValue(_tmp_4);
                final List<MetricsData> _tmpMetricsDataList;
                final byte[] _tmp_5;
                _tmp_5 = _cursor.getBlob(_cursorIndexOfMetricsDataList);
                _tmpMetricsDataList = __roomConverterUtil.fromMetricsDataByteArray(_tmp_5);
                final boolean _tmpIsVideo;
                final int _tmp_6;
                _tmp_6 = _cursor.getInt(_cursorIndexOfIsVideo);
                _tmpIsVideo = __roomConverterUtil.fromInt(_tmp_6);
                final int _tmpImageSourceId;
                _tmpImageSourceId = _cursor.getInt(_cursorIndexOfImageSourceId);
                final String _tmpDeviceIdentifier;
                _tmpDeviceIdentifier = _cursor.getString(_cursorIndexOfDeviceIdentifier);
                final SprocketDeviceType _tmpDeviceType;
                final int _tmp_7;
                _tmp_7 = _cursor.getInt(_cursorIndexOfDeviceType);
                _tmpDeviceType = __roomConverterUtil.fromIntToDeviceTypeEnum(_tmp_7);
                final boolean _tmpIsCollage;
                final int _tmp_8;
                _tmp_8 = _cursor.getInt(_cursorIndexOfIsCollage);
                _tmpIsCollage = _tmp_8 != 0;
                final int _tmpNumberPhotosCollage;
                _tmpNumberPhotosCollage = _cursor.getInt(_cursorIndexOfNumberPhotosCollage);
                final boolean _tmpIsTagged;
                final int _tmp_9;
                _tmp_9 = _cursor.getInt(_cursorIndexOfIsTagged);
                _tmpIsTagged = _tmp_9 != 0;
                // Each row becomes its own QueueItem before the setters fill in rotation, job,
                // color and social metrics.
                _item = new QueueItem(_tmpId,_tmpImageFileUri,_tmpCopies,_tmpEmbellishmentsMetricsData,_tmpCameraSource,_tmpQueueItemId,_tmpQueueItemType,_tmpShareImageSourceApp,_tmpMetricsDataList,_tmpPosition,_tmpItemStatusEnum,_tmpAddedDate,_tmpIsVideo,_tmpImageSourceId,_tmpDeviceIdentifier,_tmpDeviceType,_tmpIsCollage,_tmpNumberPhotosCollage,_tmpIsTagged);
                final boolean _tmpIsRotated;
                final int _tmp_10;
                _tmp_10 = _cursor.getInt(_cursorIndexOfIsRotated);
                _tmpIsRotated = _tmp_10 != 0;
                _item.setRotated(_tmpIsRotated);
                final Integer _tmpJobId;
                if (_cursor.isNull(_cursorIndexOfJobId)) {
                    _tmpJobId = null;
                } else {
                    _tmpJobId = _cursor.getInt(_cursorIndexOfJobId);
                }
                _item.setJobId(_tmpJobId);
                final Integer _tmpColor;
                if (_cursor.isNull(_cursorIndexOfColor)) {
                    _tmpColor = null;
                } else {
                    _tmpColor = _cursor.getInt(_cursorIndexOfColor);
                }
                _item.setColor(_tmpColor);
                final String _tmpSocialMediaMetrics;
                _tmpSocialMediaMetrics = _cursor.getString(_cursorIndexOfSocialMediaMetrics);
                _item.setSocialMediaMetrics(_tmpSocialMediaMetrics);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Every item with the given status int on the given device type, ordered by ascending
     * position.
     */
    @Override
    List<QueueItem> getAllItemsFromDevice(final int status, final int deviceIdentifier) {
        // The status takes the first placeholder and the device type the second. "?)ORDER" still
        // parses, since the parenthesis ends the previous token.
        final String _sql = "SELECT * FROM QueueItem WHERE QueueItem.itemStatusEnum IN (?) AND (QueueItem.deviceType = ?)ORDER BY QueueItem.position ASC";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, status);
        // status goes at index 1 and the device type at 2, the reverse of the array-based
        // getAllItemsFromDevice, where the device type comes first.
        _argIndex = 2;
        _statement.bindLong(_argIndex, deviceIdentifier);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfImageFileUri = CursorUtil.getColumnIndexOrThrow(_cursor, "imageFileUri");
            final int _cursorIndexOfCopies = CursorUtil.getColumnIndexOrThrow(_cursor, "copies");
            final int _cursorIndexOfEmbellishmentsMetricsData = CursorUtil.getColumnIndexOrThrow(_cursor, "embellishmentsMetricsData");
            final int _cursorIndexOfShareImageSourceApp = CursorUtil.getColumnIndexOrThrow(_cursor, "shareImageSourceApp");
            final int _cursorIndexOfPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "position");
            final int _cursorIndexOfAddedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "addedDate");
            final int _cursorIndexOfItemStatusEnum = CursorUtil.getColumnIndexOrThrow(_cursor, "itemStatusEnum");
            final int _cursorIndexOfQueueItemId = CursorUtil.getColumnIndexOrThrow(_cursor, "queueItemId");
            final int _cursorIndexOfQueueItemType = CursorUtil.getColumnIndexOrThrow(_cursor, "queueItemType");
            final int _cursorIndexOfCameraSource = CursorUtil.getColumnIndexOrThrow(_cursor, "cameraSource");
            final int _cursorIndexOfMetricsDataList = CursorUtil.getColumnIndexOrThrow(_cursor, "metricsDataList");
            final int _cursorIndexOfIsVideo = CursorUtil.getColumnIndexOrThrow(_cursor, "isVideo");
            final int _cursorIndexOfImageSourceId = CursorUtil.getColumnIndexOrThrow(_cursor, "imageSourceId");
            final int _cursorIndexOfIsRotated = CursorUtil.getColumnIndexOrThrow(_cursor, "isRotated");
            final int _cursorIndexOfDeviceIdentifier = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceIdentifier");
            final int _cursorIndexOfDeviceType = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceType");
            final int _cursorIndexOfJobId = CursorUtil.getColumnIndexOrThrow(_cursor, "jobId");
            final int _cursorIndexOfColor = CursorUtil.getColumnIndexOrThrow(_cursor, "color");
            final int _cursorIndexOfIsCollage = CursorUtil.getColumnIndexOrThrow(_cursor, "isCollage");
            final int _cursorIndexOfNumberPhotosCollage = CursorUtil.getColumnIndexOrThrow(_cursor, "numberPhotosCollage");
            final int _cursorIndexOfIsTagged = CursorUtil.getColumnIndexOrThrow(_cursor, "isTagged");
            final int _cursorIndexOfSocialMediaMetrics = CursorUtil.getColumnIndexOrThrow(_cursor, "socialMediaMetrics");
            final List<QueueItem> _result = new ArrayList<QueueItem>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final QueueItem _item;
                final int _tmpId;
                _tmpId = _cursor.getInt(_cursorIndexOfId);
                final String _tmpImageFileUri;
                _tmpImageFileUri = _cursor.getString(_cursorIndexOfImageFileUri);
                final int _tmpCopies;
                _tmpCopies = _cursor.getInt(_cursorIndexOfCopies);
                final EmbellishmentsMetricsData _tmpEmbellishmentsMetricsData;
                final byte[] _tmp;
                _tmp = _cursor.getBlob(_cursorIndexOfEmbellishmentsMetricsData);
                _tmpEmbellishmentsMetricsData = __roomConverterUtil.fromEmbellishmentsMetricsDataByteArray(_tmp);
                final String _tmpShareImageSourceApp;
                _tmpShareImageSourceApp = _cursor.getString(_cursorIndexOfShareImageSourceApp);
                final int _tmpPosition;
                _tmpPosition = _cursor.getInt(_cursorIndexOfPosition);
                final Date _tmpAddedDate;
                final Long _tmp_1;
                if (_cursor.isNull(_cursorIndexOfAddedDate)) {
                    _tmp_1 = null;
                } else {
                    _tmp_1 = _cursor.getLong(_cursorIndexOfAddedDate);
                }
                _tmpAddedDate = __roomConverterUtil.fromTimestamp(_tmp_1);
                final ItemStatusEnum _tmpItemStatusEnum;
                final int _tmp_2;
                _tmp_2 = _cursor.getInt(_cursorIndexOfItemStatusEnum);
                _tmpItemStatusEnum = __roomConverterUtil.fromItemStatusValue(_tmp_2);
                final String _tmpQueueItemId;
                _tmpQueueItemId = _cursor.getString(_cursorIndexOfQueueItemId);
                final QueueItemType _tmpQueueItemType;
                final int _tmp_3;
                _tmp_3 = _cursor.getInt(_cursorIndexOfQueueItemType);
                _tmpQueueItemType = __roomConverterUtil.fromQueueItemTypeValue(_tmp_3);
                final CameraSource _tmpCameraSource;
                final int _tmp_4;
                _tmp_4 = _cursor.getInt(_cursorIndexOfCameraSource);
                _tmpCameraSource = __roomConverterUtil.fromCameraSourceValue(_tmp_4);
                final List<MetricsData> _tmpMetricsDataList;
                final byte[] _tmp_5;
                _tmp_5 = _cursor.getBlob(_cursorIndexOfMetricsDataList);
                _tmpMetricsDataList = __roomConverterUtil.fromMetricsDataByteArray(_tmp_5);
                final boolean _tmpIsVideo;
                final int _tmp_6;
                _tmp_6 = _cursor.getInt(_cursorIndexOfIsVideo);
                _tmpIsVideo = __roomConverterUtil.fromInt(_tmp_6);
                final int _tmpImageSourceId;
                _tmpImageSourceId = _cursor.getInt(_cursorIndexOfImageSourceId);
                final String _tmpDeviceIdentifier;
                _tmpDeviceIdentifier = _cursor.getString(_cursorIndexOfDeviceIdentifier);
                final SprocketDeviceType _tmpDeviceType;
                final int _tmp_7;
                _tmp_7 = _cursor.getInt(_cursorIndexOfDeviceType);
                _tmpDeviceType = __roomConverterUtil.fromIntToDeviceTypeEnum(_tmp_7);
                final boolean _tmpIsCollage;
                final int _tmp_8;
                _tmp_8 = _cursor.getInt(_cursorIndexOfIsCollage);
                _tmpIsCollage = _tmp_8 != 0;
                final int _tmpNumberPhotosCollage;
                _tmpNumberPhotosCollage = _cursor.getInt(_cursorIndexOfNumberPhotosCollage);
                final boolean _tmpIsTagged;
                final int _tmp_9;
                _tmp_9 = _cursor.getInt(_cursorIndexOfIsTagged);
                _tmpIsTagged = _tmp_9 != 0;
                // Rows are decoded identically to the other list queries, so items from different
                // query methods compare field for field.
                _item = new QueueItem(_tmpId,_tmpImageFileUri,_tmpCopies,_tmpEmbellishmentsMetricsData,_tmpCameraSource,_tmpQueueItemId,_tmpQueueItemType,_tmpShareImageSourceApp,_tmpMetricsDataList,_tmpPosition,_tmpItemStatusEnum,_tmpAddedDate,_tmpIsVideo,_tmpImageSourceId,_tmpDeviceIdentifier,_tmpDeviceType,_tmpIsCollage,_tmpNumberPhotosCollage,_tmpIsTagged);
                final boolean _tmpIsRotated;
                final int _tmp_10;
                _tmp_10 = _cursor.getInt(_cursorIndexOfIsRotated);
                _tmpIsRotated = _tmp_10 != 0;
                _item.setRotated(_tmpIsRotated);
                final Integer _tmpJobId;
                if (_cursor.isNull(_cursorIndexOfJobId)) {
                    _tmpJobId = null;
                } else {
                    _tmpJobId = _cursor.getInt(_cursorIndexOfJobId);
                }
                _item.setJobId(_tmpJobId);
                final Integer _tmpColor;
                if (_cursor.isNull(_cursorIndexOfColor)) {
                    _tmpColor = null;
                } else {
                    _tmpColor = _cursor.getInt(_cursorIndexOfColor);
                }
                _item.setColor(_tmpColor);
                final String _tmpSocialMediaMetrics;
                _tmpSocialMediaMetrics = _cursor.getString(_cursorIndexOfSocialMediaMetrics);
                _item.setSocialMediaMetrics(_tmpSocialMediaMetrics);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * The array form of getAllItems: items whose status is any of the given ints, in ascending
     * position. Example: statuses {0, 1} and items at position 3 (status 0), position 1 (status 2)
     * and position 2 (status 1) return the position-2 item, then the position-3 item.
     */
    @Override
    public List<QueueItem> getAllItems(final int[] status) {
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("SELECT ");
        _stringBuilder.append("*");
        _stringBuilder.append(" FROM QueueItem WHERE QueueItem.itemStatusEnum IN (");
        final int _inputSize = status.length;
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        // The ORDER BY follows the closing parenthesis of the IN list; the result has no LIMIT.
        _stringBuilder.append(") ORDER BY QueueItem.position ASC");
        final String _sql = _stringBuilder.toString();
        final int _argCount = 0 + _inputSize;
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
        int _argIndex = 1;
        for (int _item : status) {
            _statement.bindLong(_argIndex, _item);
            _argIndex ++;
        }
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfImageFileUri = CursorUtil.getColumnIndexOrThrow(_cursor, "imageFileUri");
            final int _cursorIndexOfCopies = CursorUtil.getColumnIndexOrThrow(_cursor, "copies");
            final int _cursorIndexOfEmbellishmentsMetricsData = CursorUtil.getColumnIndexOrThrow(_cursor, "embellishmentsMetricsData");
            final int _cursorIndexOfShareImageSourceApp = CursorUtil.getColumnIndexOrThrow(_cursor, "shareImageSourceApp");
            final int _cursorIndexOfPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "position");
            final int _cursorIndexOfAddedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "addedDate");
            final int _cursorIndexOfItemStatusEnum = CursorUtil.getColumnIndexOrThrow(_cursor, "itemStatusEnum");
            final int _cursorIndexOfQueueItemId = CursorUtil.getColumnIndexOrThrow(_cursor, "queueItemId");
            final int _cursorIndexOfQueueItemType = CursorUtil.getColumnIndexOrThrow(_cursor, "queueItemType");
            final int _cursorIndexOfCameraSource = CursorUtil.getColumnIndexOrThrow(_cursor, "cameraSource");
            final int _cursorIndexOfMetricsDataList = CursorUtil.getColumnIndexOrThrow(_cursor, "metricsDataList");
            final int _cursorIndexOfIsVideo = CursorUtil.getColumnIndexOrThrow(_cursor, "isVideo");
            final int _cursorIndexOfImageSourceId = CursorUtil.getColumnIndexOrThrow(_cursor, "imageSourceId");
            final int _cursorIndexOfIsRotated = CursorUtil.getColumnIndexOrThrow(_cursor, "isRotated");
            final int _cursorIndexOfDeviceIdentifier = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceIdentifier");
            final int _cursorIndexOfDeviceType = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceType");
            final int _cursorIndexOfJobId = CursorUtil.getColumnIndexOrThrow(_cursor, "jobId");
            final int _cursorIndexOfColor = CursorUtil.getColumnIndexOrThrow(_cursor, "color");
            final int _cursorIndexOfIsCollage = CursorUtil.getColumnIndexOrThrow(_cursor, "isCollage");
            final int _cursorIndexOfNumberPhotosCollage = CursorUtil.getColumnIndexOrThrow(_cursor, "numberPhotosCollage");
            final int _cursorIndexOfIsTagged = CursorUtil.getColumnIndexOrThrow(_cursor, "isTagged");
            final int _cursorIndexOfSocialMediaMetrics = CursorUtil.getColumnIndexOrThrow(_cursor, "socialMediaMetrics");
            final List<QueueItem> _result = new ArrayList<QueueItem>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                // The row variable is called _item_1 so it stays distinct from _item, the name the
                // binding loop above uses.
                final QueueItem _item_1;
                final int _tmpId;
                _tmpId = _cursor.getInt(_cursorIndexOfId);
                final String _tmpImageFileUri;
                _tmpImageFileUri = _cursor.getString(_cursorIndexOfImageFileUri);
                final int _tmpCopies;
                _tmpCopies = _cursor.getInt(_cursorIndexOfCopies);
                final EmbellishmentsMetricsData _tmpEmbellishmentsMetricsData;
                final byte[] _tmp;
                _tmp = _cursor.getBlob(_cursorIndexOfEmbellishmentsMetricsData);
                _tmpEmbellishmentsMetricsData = __roomConverterUtil.fromEmbellishmentsMetricsDataByteArray(_tmp);
                final String _tmpShareImageSourceApp;
                _tmpShareImageSourceApp = _cursor.getString(_cursorIndexOfShareImageSourceApp);
                final int _tmpPosition;
                _tmpPosition = _cursor.getInt(_cursorIndexOfPosition);
                final Date _tmpAddedDate;
                final Long _tmp_1;
                if (_cursor.isNull(_cursorIndexOfAddedDate)) {
                    _tmp_1 = null;
                } else {
                    _tmp_1 = _cursor.getLong(_cursorIndexOfAddedDate);
                }
                _tmpAddedDate = __roomConverterUtil.fromTimestamp(_tmp_1);
                final ItemStatusEnum _tmpItemStatusEnum;
                final int _tmp_2;
                _tmp_2 = _cursor.getInt(_cursorIndexOfItemStatusEnum);
                _tmpItemStatusEnum = __roomConverterUtil.fromItemStatusValue(_tmp_2);
                final String _tmpQueueItemId;
                _tmpQueueItemId = _cursor.getString(_cursorIndexOfQueueItemId);
                final QueueItemType _tmpQueueItemType;
                final int _tmp_3;
                _tmp_3 = _cursor.getInt(_cursorIndexOfQueueItemType);
                _tmpQueueItemType = __roomConverterUtil.fromQueueItemTypeValue(_tmp_3);
                final CameraSource _tmpCameraSource;
                final int _tmp_4;
                _tmp_4 = _cursor.getInt(_cursorIndexOfCameraSource);
                _tmpCameraSource = __roomConverterUtil.fromCameraSourceValue(_tmp_4);
                final List<MetricsData> _tmpMetricsDataList;
                final byte[] _tmp_5;
                _tmp_5 = _cursor.getBlob(_cursorIndexOfMetricsDataList);
                _tmpMetricsDataList = __roomConverterUtil.fromMetricsDataByteArray(_tmp_5);
                final boolean _tmpIsVideo;
                final int _tmp_6;
                _tmp_6 = _cursor.getInt(_cursorIndexOfIsVideo);
                _tmpIsVideo = __roomConverterUtil.fromInt(_tmp_6);
                final int _tmpImageSourceId;
                _tmpImageSourceId = _cursor.getInt(_cursorIndexOfImageSourceId);
                final String _tmpDeviceIdentifier;
                _tmpDeviceIdentifier = _cursor.getString(_cursorIndexOfDeviceIdentifier);
                final SprocketDeviceType _tmpDeviceType;
                final int _tmp_7;
                _tmp_7 = _cursor.getInt(_cursorIndexOfDeviceType);
                _tmpDeviceType = __roomConverterUtil.fromIntToDeviceTypeEnum(_tmp_7);
                final boolean _tmpIsCollage;
                final int _tmp_8;
                _tmp_8 = _cursor.getInt(_cursorIndexOfIsCollage);
                _tmpIsCollage = _tmp_8 != 0;
                final int _tmpNumberPhotosCollage;
                _tmpNumberPhotosCollage = _cursor.getInt(_cursorIndexOfNumberPhotosCollage);
                final boolean _tmpIsTagged;
                final int _tmp_9;
                _tmp_9 = _cursor.getInt(_cursorIndexOfIsTagged);
                _tmpIsTagged = _tmp_9 != 0;
                // The item is built from the decoded columns before the four setters run.
                _item_1 = new QueueItem(_tmpId,_tmpImageFileUri,_tmpCopies,_tmpEmbellishmentsMetricsData,_tmpCameraSource,_tmpQueueItemId,_tmpQueueItemType,_tmpShareImageSourceApp,_tmpMetricsDataList,_tmpPosition,_tmpItemStatusEnum,_tmpAddedDate,_tmpIsVideo,_tmpImageSourceId,_tmpDeviceIdentifier,_tmpDeviceType,_tmpIsCollage,_tmpNumberPhotosCollage,_tmpIsTagged);
                final boolean _tmpIsRotated;
                final int _tmp_10;
                _tmp_10 = _cursor.getInt(_cursorIndexOfIsRotated);
                _tmpIsRotated = _tmp_10 != 0;
                _item_1.setRotated(_tmpIsRotated);
                final Integer _tmpJobId;
                if (_cursor.isNull(_cursorIndexOfJobId)) {
                    _tmpJobId = null;
                } else {
                    _tmpJobId = _cursor.getInt(_cursorIndexOfJobId);
                }
                _item_1.setJobId(_tmpJobId);
                final Integer _tmpColor;
                if (_cursor.isNull(_cursorIndexOfColor)) {
                    _tmpColor = null;
                } else {
                    _tmpColor = _cursor.getInt(_cursorIndexOfColor);
                }
                _item_1.setColor(_tmpColor);
                final String _tmpSocialMediaMetrics;
                _tmpSocialMediaMetrics = _cursor.getString(_cursorIndexOfSocialMediaMetrics);
                _item_1.setSocialMediaMetrics(_tmpSocialMediaMetrics);
                _result.add(_item_1);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Items for one device type whose status is in the array, ordered by ascending position.
     */
    @Override
    public List<QueueItem> getAllItemsFromDevice(final int[] status, final int deviceIdentifier) {
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("SELECT ");
        _stringBuilder.append("*");
        // The device filter comes before the IN list, so its placeholder is number 1.
        _stringBuilder.append(" FROM QueueItem WHERE (QueueItem.deviceType = ");
        _stringBuilder.append("?");
        _stringBuilder.append(")");
        _stringBuilder.append("AND QueueItem.itemStatusEnum IN (");
        final int _inputSize = status.length;
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        _stringBuilder.append("ORDER BY QueueItem.position ASC");
        final String _sql = _stringBuilder.toString();
        // The argument count is 1 + n: one for the device type and n for the statuses.
        final int _argCount = 1 + _inputSize;
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, deviceIdentifier);
        // Statuses are bound from index 2, since index 1 holds the device type.
        _argIndex = 1 + 1;
        for (int _item : status) {
            _statement.bindLong(_argIndex, _item);
            _argIndex ++;
        }
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfImageFileUri = CursorUtil.getColumnIndexOrThrow(_cursor, "imageFileUri");
            final int _cursorIndexOfCopies = CursorUtil.getColumnIndexOrThrow(_cursor, "copies");
            final int _cursorIndexOfEmbellishmentsMetricsData = CursorUtil.getColumnIndexOrThrow(_cursor, "embellishmentsMetricsData");
            final int _cursorIndexOfShareImageSourceApp = CursorUtil.getColumnIndexOrThrow(_cursor, "shareImageSourceApp");
            final int _cursorIndexOfPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "position");
            final int _cursorIndexOfAddedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "addedDate");
            final int _cursorIndexOfItemStatusEnum = CursorUtil.getColumnIndexOrThrow(_cursor, "itemStatusEnum");
            final int _cursorIndexOfQueueItemId = CursorUtil.getColumnIndexOrThrow(_cursor, "queueItemId");
            final int _cursorIndexOfQueueItemType = CursorUtil.getColumnIndexOrThrow(_cursor, "queueItemType");
            final int _cursorIndexOfCameraSource = CursorUtil.getColumnIndexOrThrow(_cursor, "cameraSource");
            final int _cursorIndexOfMetricsDataList = CursorUtil.getColumnIndexOrThrow(_cursor, "metricsDataList");
            final int _cursorIndexOfIsVideo = CursorUtil.getColumnIndexOrThrow(_cursor, "isVideo");
            final int _cursorIndexOfImageSourceId = CursorUtil.getColumnIndexOrThrow(_cursor, "imageSourceId");
            final int _cursorIndexOfIsRotated = CursorUtil.getColumnIndexOrThrow(_cursor, "isRotated");
            final int _cursorIndexOfDeviceIdentifier = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceIdentifier");
            final int _cursorIndexOfDeviceType = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceType");
            final int _cursorIndexOfJobId = CursorUtil.getColumnIndexOrThrow(_cursor, "jobId");
            final int _cursorIndexOfColor = CursorUtil.getColumnIndexOrThrow(_cursor, "color");
            final int _cursorIndexOfIsCollage = CursorUtil.getColumnIndexOrThrow(_cursor, "isCollage");
            final int _cursorIndexOfNumberPhotosCollage = CursorUtil.getColumnIndexOrThrow(_cursor, "numberPhotosCollage");
            final int _cursorIndexOfIsTagged = CursorUtil.getColumnIndexOrThrow(_cursor, "isTagged");
            final int _cursorIndexOfSocialMediaMetrics = CursorUtil.getColumnIndexOrThrow(_cursor, "socialMediaMetrics");
            final List<QueueItem> _result = new ArrayList<QueueItem>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final QueueItem _item_1;
                final int _tmpId;
                _tmpId = _cursor.getInt(_cursorIndexOfId);
                final String _tmpImageFileUri;
                _tmpImageFileUri = _cursor.getString(_cursorIndexOfImageFileUri);
                final int _tmpCopies;
                _tmpCopies = _cursor.getInt(_cursorIndexOfCopies);
                final EmbellishmentsMetricsData _tmpEmbellishmentsMetricsData;
                final byte[] _tmp;
                _tmp = _cursor.getBlob(_cursorIndexOfEmbellishmentsMetricsData);
                _tmpEmbellishmentsMetricsData = __roomConverterUtil.fromEmbellishmentsMetricsDataByteArray(_tmp);
                final String _tmpShareImageSourceApp;
                _tmpShareImageSourceApp = _cursor.getString(_cursorIndexOfShareImageSourceApp);
                final int _tmpPosition;
                _tmpPosition = _cursor.getInt(_cursorIndexOfPosition);
                final Date _tmpAddedDate;
                final Long _tmp_1;
                if (_cursor.isNull(_cursorIndexOfAddedDate)) {
                    _tmp_1 = null;
                } else {
                    _tmp_1 = _cursor.getLong(_cursorIndexOfAddedDate);
                }
                _tmpAddedDate = __roomConverterUtil.fromTimestamp(_tmp_1);
                final ItemStatusEnum _tmpItemStatusEnum;
                final int _tmp_2;
                _tmp_2 = _cursor.getInt(_cursorIndexOfItemStatusEnum);
                _tmpItemStatusEnum = __roomConverterUtil.fromItemStatusValue(_tmp_2);
                final String _tmpQueueItemId;
                _tmpQueueItemId = _cursor.getString(_cursorIndexOfQueueItemId);
                final QueueItemType _tmpQueueItemType;
                final int _tmp_3;
                _tmp_3 = _cursor.getInt(_cursorIndexOfQueueItemType);
                _tmpQueueItemType = __roomConverterUtil.fromQueueItemTypeValue(_tmp_3);
                final CameraSource _tmpCameraSource;
                final int _tmp_4;
                _tmp_4 = _cursor.getInt(_cursorIndexOfCameraSource);
                _tmpCameraSource = __roomConverterUtil.fromCameraSourceValue(_tmp_4);
                final List<MetricsData> _tmpMetricsDataList;
                final byte[] _tmp_5;
                _tmp_5 = _cursor.getBlob(_cursorIndexOfMetricsDataList);
                _tmpMetricsDataList = __roomConverterUtil.fromMetricsDataByteArray(_tmp_5);
                final boolean _tmpIsVideo;
                final int _tmp_6;
                _tmp_6 = _cursor.getInt(_cursorIndexOfIsVideo);
                _tmpIsVideo = __roomConverterUtil.fromInt(_tmp_6);
                final int _tmpImageSourceId;
                _tmpImageSourceId = _cursor.getInt(_cursorIndexOfImageSourceId);
                final String _tmpDeviceIdentifier;
                _tmpDeviceIdentifier = _cursor.getString(_cursorIndexOfDeviceIdentifier);
                final SprocketDeviceType _tmpDeviceType;
                final int _tmp_7;
                _tmp_7 = _cursor.getInt(_cursorIndexOfDeviceType);
                _tmpDeviceType = __roomConverterUtil.fromIntToDeviceTypeEnum(_tmp_7);
                final boolean _tmpIsCollage;
                final int _tmp_8;
                _tmp_8 = _cursor.getInt(_cursorIndexOfIsCollage);
                _tmpIsCollage = _tmp_8 != 0;
                final int _tmpNumberPhotosCollage;
                _tmpNumberPhotosCollage = _cursor.getInt(_cursorIndexOfNumberPhotosCollage);
                final boolean _tmpIsTagged;
                final int _tmp_9;
                _tmp_9 = _cursor.getInt(_cursorIndexOfIsTagged);
                _tmpIsTagged = _tmp_9 != 0;
                // Rows are decoded into QueueItems the same way here as in the other list queries.
                _item_1 = new QueueItem(_tmpId,_tmpImageFileUri,_tmpCopies,_tmpEmbellishmentsMetricsData,_tmpCameraSource,_tmpQueueItemId,_tmpQueueItemType,_tmpShareImageSourceApp,_tmpMetricsDataList,_tmpPosition,_tmpItemStatusEnum,_tmpAddedDate,_tmpIsVideo,_tmpImageSourceId,_tmpDeviceIdentifier,_tmpDeviceType,_tmpIsCollage,_tmpNumberPhotosCollage,_tmpIsTagged);
                final boolean _tmpIsRotated;
                final int _tmp_10;
                _tmp_10 = _cursor.getInt(_cursorIndexOfIsRotated);
                _tmpIsRotated = _tmp_10 != 0;
                _item_1.setRotated(_tmpIsRotated);
                final Integer _tmpJobId;
                if (_cursor.isNull(_cursorIndexOfJobId)) {
                    _tmpJobId = null;
                } else {
                    _tmpJobId = _cursor.getInt(_cursorIndexOfJobId);
                }
                _item_1.setJobId(_tmpJobId);
                final Integer _tmpColor;
                if (_cursor.isNull(_cursorIndexOfColor)) {
                    _tmpColor = null;
                } else {
                    _tmpColor = _cursor.getInt(_cursorIndexOfColor);
                }
                _item_1.setColor(_tmpColor);
                final String _tmpSocialMediaMetrics;
                _tmpSocialMediaMetrics = _cursor.getString(_cursorIndexOfSocialMediaMetrics);
                _item_1.setSocialMediaMetrics(_tmpSocialMediaMetrics);
                _result.add(_item_1);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Every item, regardless of status or device, in ascending position. It is package-private.
     */
    @Override
    List<QueueItem> getAllItems() {
        final String _sql = "SELECT * FROM QueueItem ORDER BY QueueItem.position ASC";
        // acquire asks for zero arguments because the SQL has no placeholders. The statement still
        // comes from the pool and is released in the finally block.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfImageFileUri = CursorUtil.getColumnIndexOrThrow(_cursor, "imageFileUri");
            final int _cursorIndexOfCopies = CursorUtil.getColumnIndexOrThrow(_cursor, "copies");
            final int _cursorIndexOfEmbellishmentsMetricsData = CursorUtil.getColumnIndexOrThrow(_cursor, "embellishmentsMetricsData");
            final int _cursorIndexOfShareImageSourceApp = CursorUtil.getColumnIndexOrThrow(_cursor, "shareImageSourceApp");
            final int _cursorIndexOfPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "position");
            final int _cursorIndexOfAddedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "addedDate");
            final int _cursorIndexOfItemStatusEnum = CursorUtil.getColumnIndexOrThrow(_cursor, "itemStatusEnum");
            final int _cursorIndexOfQueueItemId = CursorUtil.getColumnIndexOrThrow(_cursor, "queueItemId");
            final int _cursorIndexOfQueueItemType = CursorUtil.getColumnIndexOrThrow(_cursor, "queueItemType");
            final int _cursorIndexOfCameraSource = CursorUtil.getColumnIndexOrThrow(_cursor, "cameraSource");
            final int _cursorIndexOfMetricsDataList = CursorUtil.getColumnIndexOrThrow(_cursor, "metricsDataList");
            final int _cursorIndexOfIsVideo = CursorUtil.getColumnIndexOrThrow(_cursor, "isVideo");
            final int _cursorIndexOfImageSourceId = CursorUtil.getColumnIndexOrThrow(_cursor, "imageSourceId");
            final int _cursorIndexOfIsRotated = CursorUtil.getColumnIndexOrThrow(_cursor, "isRotated");
            final int _cursorIndexOfDeviceIdentifier = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceIdentifier");
            final int _cursorIndexOfDeviceType = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceType");
            final int _cursorIndexOfJobId = CursorUtil.getColumnIndexOrThrow(_cursor, "jobId");
            final int _cursorIndexOfColor = CursorUtil.getColumnIndexOrThrow(_cursor, "color");
            final int _cursorIndexOfIsCollage = CursorUtil.getColumnIndexOrThrow(_cursor, "isCollage");
            final int _cursorIndexOfNumberPhotosCollage = CursorUtil.getColumnIndexOrThrow(_cursor, "numberPhotosCollage");
            final int _cursorIndexOfIsTagged = CursorUtil.getColumnIndexOrThrow(_cursor, "isTagged");
            final int _cursorIndexOfSocialMediaMetrics = CursorUtil.getColumnIndexOrThrow(_cursor, "socialMediaMetrics");
            final List<QueueItem> _result = new ArrayList<QueueItem>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final QueueItem _item;
                final int _tmpId;
                _tmpId = _cursor.getInt(_cursorIndexOfId);
                final String _tmpImageFileUri;
                _tmpImageFileUri = _cursor.getString(_cursorIndexOfImageFileUri);
                final int _tmpCopies;
                _tmpCopies = _cursor.getInt(_cursorIndexOfCopies);
                final EmbellishmentsMetricsData _tmpEmbellishmentsMetricsData;
                final byte[] _tmp;
                _tmp = _cursor.getBlob(_cursorIndexOfEmbellishmentsMetricsData);
                _tmpEmbellishmentsMetricsData = __roomConverterUtil.fromEmbellishmentsMetricsDataByteArray(_tmp);
                final String _tmpShareImageSourceApp;
                _tmpShareImageSourceApp = _cursor.getString(_cursorIndexOfShareImageSourceApp);
                final int _tmpPosition;
                _tmpPosition = _cursor.getInt(_cursorIndexOfPosition);
                final Date _tmpAddedDate;
                final Long _tmp_1;
                if (_cursor.isNull(_cursorIndexOfAddedDate)) {
                    _tmp_1 = null;
                } else {
                    _tmp_1 = _cursor.getLong(_cursorIndexOfAddedDate);
                }
                _tmpAddedDate = __roomConverterUtil.fromTimestamp(_tmp_1);
                final ItemStatusEnum _tmpItemStatusEnum;
                final int _tmp_2;
                _tmp_2 = _cursor.getInt(_cursorIndexOfItemStatusEnum);
                _tmpItemStatusEnum = __roomConverterUtil.fromItemStatusValue(_tmp_2);
                final String _tmpQueueItemId;
                _tmpQueueItemId = _cursor.getString(_cursorIndexOfQueueItemId);
                final QueueItemType _tmpQueueItemType;
                final int _tmp_3;
                _tmp_3 = _cursor.getInt(_cursorIndexOfQueueItemType);
                _tmpQueueItemType = __roomConverterUtil.fromQueueItemTypeValue(_tmp_3);
                final CameraSource _tmpCameraSource;
                final int _tmp_4;
                _tmp_4 = _cursor.getInt(_cursorIndexOfCameraSource);
                _tmpCameraSource = __roomConverterUtil.fromCameraSourceValue(_tmp_4);
                final List<MetricsData> _tmpMetricsDataList;
                final byte[] _tmp_5;
                _tmp_5 = _cursor.getBlob(_cursorIndexOfMetricsDataList);
                _tmpMetricsDataList = __roomConverterUtil.fromMetricsDataByteArray(_tmp_5);
                final boolean _tmpIsVideo;
                final int _tmp_6;
                _tmp_6 = _cursor.getInt(_cursorIndexOfIsVideo);
                _tmpIsVideo = __roomConverterUtil.fromInt(_tmp_6);
                final int _tmpImageSourceId;
                _tmpImageSourceId = _cursor.getInt(_cursorIndexOfImageSourceId);
                final String _tmpDeviceIdentifier;
                _tmpDeviceIdentifier = _cursor.getString(_cursorIndexOfDeviceIdentifier);
                final SprocketDeviceType _tmpDeviceType;
                final int _tmp_7;
                _tmp_7 = _cursor.getInt(_cursorIndexOfDeviceType);
                _tmpDeviceType = __roomConverterUtil.fromIntToDeviceTypeEnum(_tmp_7);
                final boolean _tmpIsCollage;
                final int _tmp_8;
                _tmp_8 = _cursor.getInt(_cursorIndexOfIsCollage);
                _tmpIsCollage = _tmp_8 != 0;
                final int _tmpNumberPhotosCollage;
                _tmpNumberPhotosCollage = _cursor.getInt(_cursorIndexOfNumberPhotosCollage);
                final boolean _tmpIsTagged;
                final int _tmp_9;
                _tmp_9 = _cursor.getInt(_cursorIndexOfIsTagged);
                _tmpIsTagged = _tmp_9 != 0;
                // Each row is rebuilt into its own QueueItem.
                _item = new QueueItem(_tmpId,_tmpImageFileUri,_tmpCopies,_tmpEmbellishmentsMetricsData,_tmpCameraSource,_tmpQueueItemId,_tmpQueueItemType,_tmpShareImageSourceApp,_tmpMetricsDataList,_tmpPosition,_tmpItemStatusEnum,_tmpAddedDate,_tmpIsVideo,_tmpImageSourceId,_tmpDeviceIdentifier,_tmpDeviceType,_tmpIsCollage,_tmpNumberPhotosCollage,_tmpIsTagged);
                final boolean _tmpIsRotated;
                final int _tmp_10;
                _tmp_10 = _cursor.getInt(_cursorIndexOfIsRotated);
                _tmpIsRotated = _tmp_10 != 0;
                _item.setRotated(_tmpIsRotated);
                final Integer _tmpJobId;
                if (_cursor.isNull(_cursorIndexOfJobId)) {
                    _tmpJobId = null;
                } else {
                    _tmpJobId = _cursor.getInt(_cursorIndexOfJobId);
                }
                _item.setJobId(_tmpJobId);
                final Integer _tmpColor;
                if (_cursor.isNull(_cursorIndexOfColor)) {
                    _tmpColor = null;
                } else {
                    _tmpColor = _cursor.getInt(_cursorIndexOfColor);
                }
                _item.setColor(_tmpColor);
                final String _tmpSocialMediaMetrics;
                _tmpSocialMediaMetrics = _cursor.getString(_cursorIndexOfSocialMediaMetrics);
                _item.setSocialMediaMetrics(_tmpSocialMediaMetrics);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Returns the items whose deviceType column is NULL, in ascending position. IS NULL is needed
     * because deviceType = NULL is never true in SQL.
     */
    @Override
    public List<QueueItem> getAllItemsWithNullDevice() {
        final String _sql = "SELECT * FROM QueueItem WHERE (QueueItem.deviceType is NULL)ORDER BY QueueItem.position ASC";
        // There is nothing to bind, so the query runs with a zero-argument statement.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfImageFileUri = CursorUtil.getColumnIndexOrThrow(_cursor, "imageFileUri");
            final int _cursorIndexOfCopies = CursorUtil.getColumnIndexOrThrow(_cursor, "copies");
            final int _cursorIndexOfEmbellishmentsMetricsData = CursorUtil.getColumnIndexOrThrow(_cursor, "embellishmentsMetricsData");
            final int _cursorIndexOfShareImageSourceApp = CursorUtil.getColumnIndexOrThrow(_cursor, "shareImageSourceApp");
            final int _cursorIndexOfPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "position");
            final int _cursorIndexOfAddedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "addedDate");
            final int _cursorIndexOfItemStatusEnum = CursorUtil.getColumnIndexOrThrow(_cursor, "itemStatusEnum");
            final int _cursorIndexOfQueueItemId = CursorUtil.getColumnIndexOrThrow(_cursor, "queueItemId");
            final int _cursorIndexOfQueueItemType = CursorUtil.getColumnIndexOrThrow(_cursor, "queueItemType");
            final int _cursorIndexOfCameraSource = CursorUtil.getColumnIndexOrThrow(_cursor, "cameraSource");
            final int _cursorIndexOfMetricsDataList = CursorUtil.getColumnIndexOrThrow(_cursor, "metricsDataList");
            final int _cursorIndexOfIsVideo = CursorUtil.getColumnIndexOrThrow(_cursor, "isVideo");
            final int _cursorIndexOfImageSourceId = CursorUtil.getColumnIndexOrThrow(_cursor, "imageSourceId");
            final int _cursorIndexOfIsRotated = CursorUtil.getColumnIndexOrThrow(_cursor, "isRotated");
            final int _cursorIndexOfDeviceIdentifier = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceIdentifier");
            final int _cursorIndexOfDeviceType = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceType");
            final int _cursorIndexOfJobId = CursorUtil.getColumnIndexOrThrow(_cursor, "jobId");
            final int _cursorIndexOfColor = CursorUtil.getColumnIndexOrThrow(_cursor, "color");
            final int _cursorIndexOfIsCollage = CursorUtil.getColumnIndexOrThrow(_cursor, "isCollage");
            final int _cursorIndexOfNumberPhotosCollage = CursorUtil.getColumnIndexOrThrow(_cursor, "numberPhotosCollage");
            final int _cursorIndexOfIsTagged = CursorUtil.getColumnIndexOrThrow(_cursor, "isTagged");
            final int _cursorIndexOfSocialMediaMetrics = CursorUtil.getColumnIndexOrThrow(_cursor, "socialMediaMetrics");
            final List<QueueItem> _result = new ArrayList<QueueItem>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final QueueItem _item;
                final int _tmpId;
                _tmpId = _cursor.getInt(_cursorIndexOfId);
                final String _tmpImageFileUri;
                _tmpImageFileUri = _cursor.getString(_cursorIndexOfImageFileUri);
                final int _tmpCopies;
                _tmpCopies = _cursor.getInt(_cursorIndexOfCopies);
                final EmbellishmentsMetricsData _tmpEmbellishmentsMetricsData;
                final byte[] _tmp;
                _tmp = _cursor.getBlob(_cursorIndexOfEmbellishmentsMetricsData);
                _tmpEmbellishmentsMetricsData = __roomConverterUtil.fromEmbellishmentsMetricsDataByteArray(_tmp);
                final String _tmpShareImageSourceApp;
                _tmpShareImageSourceApp = _cursor.getString(_cursorIndexOfShareImageSourceApp);
                final int _tmpPosition;
                _tmpPosition = _cursor.getInt(_cursorIndexOfPosition);
                final Date _tmpAddedDate;
                final Long _tmp_1;
                if (_cursor.isNull(_cursorIndexOfAddedDate)) {
                    _tmp_1 = null;
                } else {
                    _tmp_1 = _cursor.getLong(_cursorIndexOfAddedDate);
                }
                _tmpAddedDate = __roomConverterUtil.fromTimestamp(_tmp_1);
                final ItemStatusEnum _tmpItemStatusEnum;
                final int _tmp_2;
                _tmp_2 = _cursor.getInt(_cursorIndexOfItemStatusEnum);
                _tmpItemStatusEnum = __roomConverterUtil.fromItemStatusValue(_tmp_2);
                final String _tmpQueueItemId;
                _tmpQueueItemId = _cursor.getString(_cursorIndexOfQueueItemId);
                final QueueItemType _tmpQueueItemType;
                final int _tmp_3;
                _tmp_3 = _cursor.getInt(_cursorIndexOfQueueItemType);
                _tmpQueueItemType = __roomConverterUtil.fromQueueItemTypeValue(_tmp_3);
                final CameraSource _tmpCameraSource;
                final int _tmp_4;
                _tmp_4 = _cursor.getInt(_cursorIndexOfCameraSource);
                _tmpCameraSource = __roomConverterUtil.fromCameraSourceValue(_tmp_4);
                final List<MetricsData> _tmpMetricsDataList;
                final byte[] _tmp_5;
                _tmp_5 = _cursor.getBlob(_cursorIndexOfMetricsDataList);
                _tmpMetricsDataList = __roomConverterUtil.fromMetricsDataByteArray(_tmp_5);
                final boolean _tmpIsVideo;
                final int _tmp_6;
                _tmp_6 = _cursor.getInt(_cursorIndexOfIsVideo);
                _tmpIsVideo = __roomConverterUtil.fromInt(_tmp_6);
                final int _tmpImageSourceId;
                _tmpImageSourceId = _cursor.getInt(_cursorIndexOfImageSourceId);
                final String _tmpDeviceIdentifier;
                _tmpDeviceIdentifier = _cursor.getString(_cursorIndexOfDeviceIdentifier);
                final SprocketDeviceType _tmpDeviceType;
                final int _tmp_7;
                _tmp_7 = _cursor.getInt(_cursorIndexOfDeviceType);
                _tmpDeviceType = __roomConverterUtil.fromIntToDeviceTypeEnum(_tmp_7);
                final boolean _tmpIsCollage;
                final int _tmp_8;
                _tmp_8 = _cursor.getInt(_cursorIndexOfIsCollage);
                _tmpIsCollage = _tmp_8 != 0;
                final int _tmpNumberPhotosCollage;
                _tmpNumberPhotosCollage = _cursor.getInt(_cursorIndexOfNumberPhotosCollage);
                final boolean _tmpIsTagged;
                final int _tmp_9;
                _tmp_9 = _cursor.getInt(_cursorIndexOfIsTagged);
                _tmpIsTagged = _tmp_9 != 0;
                // Rows found by this query are decoded like every other row, and the device type
                // int read here goes through fromIntToDeviceTypeEnum.
                _item = new QueueItem(_tmpId,_tmpImageFileUri,_tmpCopies,_tmpEmbellishmentsMetricsData,_tmpCameraSource,_tmpQueueItemId,_tmpQueueItemType,_tmpShareImageSourceApp,_tmpMetricsDataList,_tmpPosition,_tmpItemStatusEnum,_tmpAddedDate,_tmpIsVideo,_tmpImageSourceId,_tmpDeviceIdentifier,_tmpDeviceType,_tmpIsCollage,_tmpNumberPhotosCollage,_tmpIsTagged);
                final boolean _tmpIsRotated;
                final int _tmp_10;
                _tmp_10 = _cursor.getInt(_cursorIndexOfIsRotated);
                _tmpIsRotated = _tmp_10 != 0;
                _item.setRotated(_tmpIsRotated);
                final Integer _tmpJobId;
                if (_cursor.isNull(_cursorIndexOfJobId)) {
                    _tmpJobId = null;
                } else {
                    _tmpJobId = _cursor.getInt(_cursorIndexOfJobId);
                }
                _item.setJobId(_tmpJobId);
                final Integer _tmpColor;
                if (_cursor.isNull(_cursorIndexOfColor)) {
                    _tmpColor = null;
                } else {
                    _tmpColor = _cursor.getInt(_cursorIndexOfColor);
                }
                _item.setColor(_tmpColor);
                final String _tmpSocialMediaMetrics;
                _tmpSocialMediaMetrics = _cursor.getString(_cursorIndexOfSocialMediaMetrics);
                _item.setSocialMediaMetrics(_tmpSocialMediaMetrics);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Counts queue rows whose imageFileUri equals the argument exactly. A result of 0 means no
     * stored item uses that string.
     */
    @Override
    public int numberOfItemUsingImageFile(final String imageFileUri) {
        final String _sql = "SELECT count(*) FROM QueueItem WHERE QueueItem.imageFileUri = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // A null argument is bound as SQL NULL. Because imageFileUri = NULL is never true, the
        // count for null is 0 even when some rows have no URI.
        if (imageFileUri == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, imageFileUri);
        }
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _result;
            // count(*) yields exactly one row, so this branch is the normal path.
            if (_cursor.moveToFirst()) {
                _result = _cursor.getInt(0);
            } else {
                _result = 0;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Moves every item positioned after position back by one, for items whose status is in the
     * array. Example: items at positions 0 to 4, called with position 2, leaves 0, 1 and 2 alone
     * and turns 3 and 4 into 2 and 3.
     */
    @Override
    public void decrementAllItemsPosition(final int position, final int[] status) {
        // The guard runs before the statement is built, so a call from the wrong coroutine context
        // fails before any work is done.
        __db.assertNotSuspendingTransaction();
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        // The strict > leaves the item at position itself unchanged; only later items shift.
        _stringBuilder.append("UPDATE QueueItem SET  position = position - 1 WHERE position > ");
        _stringBuilder.append("?");
        _stringBuilder.append(" AND itemStatusEnum IN (");
        final int _inputSize = status.length;
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        // The statement is compiled on each call rather than taken from a pool, since its text
        // depends on the array length.
        final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, position);
        _argIndex = 1 + 1;
        for (int _item : status) {
            _stmt.bindLong(_argIndex, _item);
            _argIndex ++;
        }
        // The transaction starts only after all arguments are bound; binding does not touch the
        // table.
        __db.beginTransaction();
        try {
            // executeUpdateDelete returns the number of rows changed, which is discarded here.
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * Lowers by one the position of each item with a status in the array whose position runs from
     * startPosition + 1 through endPosition. Example: startPosition 1 and endPosition 4 turn
     * positions 2, 3 and 4 into 1, 2 and 3, freeing position 4; the row at position 1 is not
     * changed by this statement.
     */
    @Override
    public void moveItemUpToPosition(final int startPosition, final int endPosition,
            final int[] status) {
        __db.assertNotSuspendingTransaction();
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        // Here the status list comes first in the SQL, so the statuses take the low placeholder
        // indexes.
        _stringBuilder.append("UPDATE QueueItem SET position = position - 1 WHERE itemStatusEnum IN (");
        final int _inputSize = status.length;
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        // The fragments form "IN (...)AND position BETWEEN ? + 1 AND ?". BETWEEN includes both
        // ends, so the + 1 keeps startPosition itself out of the range.
        _stringBuilder.append("AND position BETWEEN ");
        _stringBuilder.append("?");
        _stringBuilder.append(" + 1 AND ");
        _stringBuilder.append("?");
        final String _sql = _stringBuilder.toString();
        final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
        int _argIndex = 1;
        for (int _item : status) {
            _stmt.bindLong(_argIndex, _item);
            _argIndex ++;
        }
        // startPosition is bound right after the statuses and endPosition after it; with two
        // statuses they take indexes 3 and 4.
        _argIndex = 1 + _inputSize;
        _stmt.bindLong(_argIndex, startPosition);
        _argIndex = 1 + _inputSize + 1;
        _stmt.bindLong(_argIndex, endPosition);
        // If startPosition is not below endPosition, start + 1 exceeds end, the range is empty and
        // no row changes.
        __db.beginTransaction();
        try {
            // Runs in its own transaction. If another transaction is already open on this thread,
            // this one nests inside it.
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * Raises by one the position of each item with a status in the array whose position runs from
     * endPosition through startPosition, both ends included. Example: startPosition 4 and
     * endPosition 1 turn positions 1, 2, 3 and 4 into 2, 3, 4 and 5.
     */
    @Override
    public void moveItemDownToPosition(final int startPosition, final int endPosition,
            final int[] status) {
        __db.assertNotSuspendingTransaction();
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        // The status list comes first here, as in moveItemUpToPosition, so statuses take indexes 1
        // to n.
        _stringBuilder.append("UPDATE QueueItem SET position = position + 1 WHERE itemStatusEnum IN (");
        final int _inputSize = status.length;
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        _stringBuilder.append("AND position BETWEEN ");
        _stringBuilder.append("?");
        // Unlike moveItemUpToPosition there is no + 1, so the rows at both ends of the range move.
        _stringBuilder.append(" AND ");
        _stringBuilder.append("?");
        _stringBuilder.append(" ");
        final String _sql = _stringBuilder.toString();
        final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
        int _argIndex = 1;
        for (int _item : status) {
            _stmt.bindLong(_argIndex, _item);
            _argIndex ++;
        }
        _argIndex = 1 + _inputSize;
        // The first BETWEEN placeholder receives endPosition and the second startPosition, so the
        // range runs from endPosition up to startPosition. It matches rows only when endPosition
        // is not greater than startPosition.
        _stmt.bindLong(_argIndex, endPosition);
        _argIndex = 1 + _inputSize + 1;
        // startPosition is the upper bound of the range, at index n + 2.
        _stmt.bindLong(_argIndex, startPosition);
        __db.beginTransaction();
        try {
            // The update runs in its own transaction. Called while another transaction is open on
            // this thread, it nests inside it and is committed only with the outer one.
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }
}
