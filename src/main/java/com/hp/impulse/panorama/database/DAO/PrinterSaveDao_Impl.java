/*
 * Stores and reads printer records in the SQLite table printerdetails through Room. The
 * constructor builds one insertion adapter, one whole-row update adapter and seven shared
 * single-purpose statements, all tied to the same RoomDatabase. Each write method first checks it
 * is not inside a suspending transaction, then binds its values and runs in a transaction that
 * commits only if nothing threw. Five narrow updates each change one column for every row whose sn
 * matches, and two statements delete either by id or everything. Reads come back as LiveData that
 * re-runs a full-table query whenever printerdetails is invalidated.
 */
package com.hp.impulse.panorama.database.DAO;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.hp.impulse.panorama.database.hpdatabase.PrinterDetails;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * The adapters and statements below are created once in the constructor and reused on every call,
 * so all methods share the compiled SQL held by these fields.
 */
public final class PrinterSaveDao_Impl implements PrinterSaveDao {
    /**
     * Database whose transactions wrap every write and whose invalidation tracker drives the
     * LiveData returned by getPrinterConnected.
     */
    private final RoomDatabase __db;

    /**
     * Writes a whole PrinterDetails row with insert-or-replace; used only by insert.
     */
    private final EntityInsertionAdapter<PrinterDetails> __insertionAdapterOfPrinterDetails;

    /**
     * Rewrites every column of the row whose id equals the entity's id; shared by update and
     * updatePrinter.
     */
    private final EntityDeletionOrUpdateAdapter<PrinterDetails> __updateAdapterOfPrinterDetails;

    /**
     * Sets only printerStatus on rows matching sn; acquired and released by
     * updatePrinterHWDetails.
     */
    private final SharedSQLiteStatement __preparedStmtOfUpdatePrinterHWDetails;

    /**
     * Sets only printerErrorCode on rows matching sn.
     */
    private final SharedSQLiteStatement __preparedStmtOfUpdatePrinterErrorCode;

    /**
     * Sets only printerType on rows matching sn, using the value updatePrinterModeType receives.
     */
    private final SharedSQLiteStatement __preparedStmtOfUpdatePrinterModeType;

    /**
     * Sets only fwVersion on rows matching sn.
     */
    private final SharedSQLiteStatement __preparedStmtOfUpdateFirmwareVersion;

    /**
     * Sets only connectedStatus on rows matching sn.
     */
    private final SharedSQLiteStatement __preparedStmtOfUpdateActivePassiveStatus;

    /**
     * Deletes rows by id; used by deleteSingleItem.
     */
    private final SharedSQLiteStatement __preparedStmtOfDeleteSingleItem;

    /**
     * Deletes every row of the table; used by delete.
     */
    private final SharedSQLiteStatement __preparedStmtOfDelete;

    /**
     * Each holder pairs its query text with __db so the statement can be compiled from that text
     * and reused instead of being rebuilt per call.
     */
    public PrinterSaveDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfPrinterDetails = new EntityInsertionAdapter<PrinterDetails>(__db) {
            @Override
            public String createQuery() {
                // OR REPLACE removes any existing row that clashes on a primary or unique key and
                // writes this one instead, so inserting an entity whose id already exists
                // overwrites that row. nullif(?, 0) turns an id of 0 into NULL: an entity with id
                // 0 is written with a NULL id, while id 5 is written as 5.
                return "INSERT OR REPLACE INTO `printerdetails` (`id`,`address`,`ssid`,`name`,`bleName`,`mac`,`sn`,`connectedStatus`,`printerStatus`,`battery`,`fwVersion`,`printerType`,`ipAddress`,`isFirmwareUpdating`,`printerErrorCode`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, PrinterDetails value) {
                // Placeholders are 1-based and follow the column list above in order; adding a
                // column means changing the SQL and every later index together.
                stmt.bindLong(1, value.getId());
                // Each nullable String goes through bindNull when null, so the column stores SQL
                // NULL instead of the value being handed to bindString.
                if (value.getAddress() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getAddress());
                }
                if (value.getSsid() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getSsid());
                }
                if (value.getName() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getName());
                }
                if (value.getBleName() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.getBleName());
                }
                if (value.getMac() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.getMac());
                }
                if (value.getSn() == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.getSn());
                }
                if (value.getConnectedStatus() == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, value.getConnectedStatus());
                }
                if (value.getPrinterStatus() == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindString(9, value.getPrinterStatus());
                }
                if (value.getBattery() == null) {
                    stmt.bindNull(10);
                } else {
                    stmt.bindString(10, value.getBattery());
                }
                if (value.getFwVersion() == null) {
                    stmt.bindNull(11);
                } else {
                    stmt.bindString(11, value.getFwVersion());
                }
                if (value.getPrinterType() == null) {
                    stmt.bindNull(12);
                } else {
                    stmt.bindString(12, value.getPrinterType());
                }
                if (value.getIp() == null) {
                    stmt.bindNull(13);
                } else {
                    stmt.bindString(13, value.getIp());
                }
                final int _tmp;
                // The boolean is stored as an integer, true as 1 and false as 0; the read path
                // turns any nonzero value back into true.
                _tmp = value.getIsFirmwareUpdating() ? 1 : 0;
                stmt.bindLong(14, _tmp);
                // The int error code is widened to long for binding; no null check is needed
                // because it is a primitive.
                stmt.bindLong(15, value.getPrinterErrorCode());
            }
        };
        this.__updateAdapterOfPrinterDetails = new EntityDeletionOrUpdateAdapter<PrinterDetails>(__db) {
            @Override
            public String createQuery() {
                // UPDATE OR ABORT stops this statement and undoes its changes on a constraint
                // clash, and the resulting exception leaves the enclosing transaction to roll
                // back. Because the WHERE uses the entity's own id, an entity whose id is not in
                // the table changes no row.
                return "UPDATE OR ABORT `printerdetails` SET `id` = ?,`address` = ?,`ssid` = ?,`name` = ?,`bleName` = ?,`mac` = ?,`sn` = ?,`connectedStatus` = ?,`printerStatus` = ?,`battery` = ?,`fwVersion` = ?,`printerType` = ?,`ipAddress` = ?,`isFirmwareUpdating` = ?,`printerErrorCode` = ? WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, PrinterDetails value) {
                // Placeholders 1 to 15 use the same order and null handling as the insertion
                // adapter.
                stmt.bindLong(1, value.getId());
                if (value.getAddress() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getAddress());
                }
                if (value.getSsid() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getSsid());
                }
                if (value.getName() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getName());
                }
                if (value.getBleName() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.getBleName());
                }
                if (value.getMac() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.getMac());
                }
                if (value.getSn() == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.getSn());
                }
                if (value.getConnectedStatus() == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, value.getConnectedStatus());
                }
                if (value.getPrinterStatus() == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindString(9, value.getPrinterStatus());
                }
                if (value.getBattery() == null) {
                    stmt.bindNull(10);
                } else {
                    stmt.bindString(10, value.getBattery());
                }
                if (value.getFwVersion() == null) {
                    stmt.bindNull(11);
                } else {
                    stmt.bindString(11, value.getFwVersion());
                }
                if (value.getPrinterType() == null) {
                    stmt.bindNull(12);
                } else {
                    stmt.bindString(12, value.getPrinterType());
                }
                if (value.getIp() == null) {
                    stmt.bindNull(13);
                } else {
                    stmt.bindString(13, value.getIp());
                }
                final int _tmp;
                _tmp = value.getIsFirmwareUpdating() ? 1 : 0;
                stmt.bindLong(14, _tmp);
                stmt.bindLong(15, value.getPrinterErrorCode());
                // The 16th placeholder feeds the WHERE clause, so the id is bound twice: for id 7
                // the statement sets id = 7 on the row whose id is 7, leaving the key as it was.
                stmt.bindLong(16, value.getId());
            }
        };
        this.__preparedStmtOfUpdatePrinterHWDetails = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // Matching is by sn, not id, so every row sharing that serial number changes. A
                // null sn binds NULL, and sn = NULL is never true in SQL, so no row changes.
                return "UPDATE printerdetails SET printerStatus= ? WHERE sn = ? ";
            }
        };
        this.__preparedStmtOfUpdatePrinterErrorCode = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // Same sn matching as the status update; the error code is bound as an integer.
                return "UPDATE printerdetails SET printerErrorCode= ? WHERE sn = ? ";
            }
        };
        this.__preparedStmtOfUpdatePrinterModeType = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // Same sn matching; the new printerType comes from the mode-type argument.
                return "UPDATE printerdetails SET printerType= ? WHERE sn = ? ";
            }
        };
        this.__preparedStmtOfUpdateFirmwareVersion = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // Same sn matching; replaces the stored firmware version string.
                return "UPDATE printerdetails SET fwVersion= ? WHERE sn = ?";
            }
        };
        this.__preparedStmtOfUpdateActivePassiveStatus = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // Same sn matching; replaces the stored connectedStatus string.
                return "UPDATE printerdetails SET connectedStatus= ? WHERE sn = ? ";
            }
        };
        this.__preparedStmtOfDeleteSingleItem = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // Removes at most the rows whose id equals the bound value; a null id binds NULL
                // and matches nothing.
                return "DELETE FROM printerdetails WHERE id = ? ";
            }
        };
        this.__preparedStmtOfDelete = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // No WHERE clause, so every printer row is removed in one statement.
                return "DELETE FROM printerdetails";
            }
        };
    }

    /**
     * The single insert runs in its own transaction. setTransactionSuccessful comes after the
     * insert, so if the insert throws the transaction is never marked and endTransaction rolls it
     * back.
     */
    @Override
    public void insert(final PrinterDetails printerDetails) {
        // Throws if the calling thread is inside a suspending Room transaction, where this
        // blocking call must not run.
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            __insertionAdapterOfPrinterDetails.insert(printerDetails);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * All entities in the varargs are updated in one transaction, so if any one aborts, the
     * earlier updates from the same call are rolled back too. An empty array runs no update and
     * commits an empty transaction.
     */
    @Override
    public void updatePrinter(final PrinterDetails... printerDetails) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            __updateAdapterOfPrinterDetails.handleMultiple(printerDetails);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * Updates one entity by its id; the affected-row count from handle is discarded, so callers
     * cannot tell whether a row matched.
     */
    @Override
    public void update(final PrinterDetails printerDetails) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            __updateAdapterOfPrinterDetails.handle(printerDetails);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * Parameters arrive as (sn, status) but are bound in SQL order: status as placeholder 1, then
     * sn as 2.
     */
    @Override
    public void updatePrinterHWDetails(final String sn, final String printerStatus) {
        __db.assertNotSuspendingTransaction();
        // acquire hands out the shared compiled statement, or a new one if it is already in use.
        // It must go back through release, which the finally block does even when the update
        // throws.
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdatePrinterHWDetails.acquire();
        int _argIndex = 1;
        if (printerStatus == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, printerStatus);
        }
        _argIndex = 2;
        if (sn == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, sn);
        }
        // Binding happens before the transaction starts; only the execution sits inside it.
        __db.beginTransaction();
        try {
            // executeUpdateDelete returns the number of rows changed, which is dropped here, so an
            // unknown sn fails silently.
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfUpdatePrinterHWDetails.release(_stmt);
        }
    }

    /**
     * errorCode is a primitive, so it is always bound and cannot become NULL.
     */
    @Override
    public void updatePrinterErrorCode(final String sn, final int errorCode) {
        __db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdatePrinterErrorCode.acquire();
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, errorCode);
        _argIndex = 2;
        if (sn == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, sn);
        }
        __db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfUpdatePrinterErrorCode.release(_stmt);
        }
    }

    /**
     * Follows the same acquire, bind, execute, release order as updatePrinterHWDetails, writing
     * printerType.
     */
    @Override
    public void updatePrinterModeType(final String sn, final String printerModeType) {
        __db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdatePrinterModeType.acquire();
        int _argIndex = 1;
        if (printerModeType == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, printerModeType);
        }
        _argIndex = 2;
        if (sn == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, sn);
        }
        __db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfUpdatePrinterModeType.release(_stmt);
        }
    }

    /**
     * Same pattern, writing fwVersion for every row with the given sn.
     */
    @Override
    public void updateFirmwareVersion(final String sn, final String fwVersion) {
        __db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateFirmwareVersion.acquire();
        int _argIndex = 1;
        if (fwVersion == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, fwVersion);
        }
        _argIndex = 2;
        if (sn == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, sn);
        }
        __db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfUpdateFirmwareVersion.release(_stmt);
        }
    }

    /**
     * Same pattern, writing connectedStatus for every row with the given sn.
     */
    @Override
    public void updateActivePassiveStatus(final String sn, final String connectedStatus) {
        __db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateActivePassiveStatus.acquire();
        int _argIndex = 1;
        if (connectedStatus == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, connectedStatus);
        }
        _argIndex = 2;
        if (sn == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, sn);
        }
        __db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfUpdateActivePassiveStatus.release(_stmt);
        }
    }

    /**
     * The id arrives as a String and is bound as text.
     */
    @Override
    public void deleteSingleItem(final String id) {
        __db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteSingleItem.acquire();
        int _argIndex = 1;
        if (id == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, id);
        }
        __db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfDeleteSingleItem.release(_stmt);
        }
    }

    /**
     * Nothing to bind; the shared statement is still acquired and released like the others.
     */
    @Override
    public void delete() {
        __db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = __preparedStmtOfDelete.acquire();
        __db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfDelete.release(_stmt);
        }
    }

    /**
     * Selects every row with no filter on any status column. The LiveData runs the query when it
     * becomes active and again whenever the invalidation tracker reports a change to
     * printerdetails while it has observers.
     */
    @Override
    public LiveData<List<PrinterDetails>> getPrinterConnected() {
        final String _sql = "SELECT * FROM printerdetails";
        // The query object comes from Room's pool with zero bind arguments; it is kept for the
        // life of the LiveData and returned only in finalize below.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        // The false flag means each re-query is not wrapped in a transaction.
        return __db.getInvalidationTracker().createLiveData(new String[]{"printerdetails"}, false, new Callable<List<PrinterDetails>>() {
            @Override
            public List<PrinterDetails> call() throws Exception {
                // The cursor is read directly, not copied, and with no cancellation signal.
                final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                try {
                    // Column indexes are looked up once per run and throw if a column is missing;
                    // note the ipAddress column feeds setIp.
                    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    final int _cursorIndexOfAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "address");
                    final int _cursorIndexOfSsid = CursorUtil.getColumnIndexOrThrow(_cursor, "ssid");
                    final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
                    final int _cursorIndexOfBleName = CursorUtil.getColumnIndexOrThrow(_cursor, "bleName");
                    final int _cursorIndexOfMac = CursorUtil.getColumnIndexOrThrow(_cursor, "mac");
                    final int _cursorIndexOfSn = CursorUtil.getColumnIndexOrThrow(_cursor, "sn");
                    final int _cursorIndexOfConnectedStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "connectedStatus");
                    final int _cursorIndexOfPrinterStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "printerStatus");
                    final int _cursorIndexOfBattery = CursorUtil.getColumnIndexOrThrow(_cursor, "battery");
                    final int _cursorIndexOfFwVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "fwVersion");
                    final int _cursorIndexOfPrinterType = CursorUtil.getColumnIndexOrThrow(_cursor, "printerType");
                    final int _cursorIndexOfIp = CursorUtil.getColumnIndexOrThrow(_cursor, "ipAddress");
                    final int _cursorIndexOfIsFirmwareUpdating = CursorUtil.getColumnIndexOrThrow(_cursor, "isFirmwareUpdating");
                    final int _cursorIndexOfPrinterErrorCode = CursorUtil.getColumnIndexOrThrow(_cursor, "printerErrorCode");
                    // Capacity comes from the row count; an empty table yields an empty list, not
                    // null.
                    final List<PrinterDetails> _result = new ArrayList<PrinterDetails>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final PrinterDetails _item;
                        _item = new PrinterDetails();
                        final int _tmpId;
                        // The id is read back as an int even though the adapters bind it as a
                        // long.
                        _tmpId = _cursor.getInt(_cursorIndexOfId);
                        _item.setId(_tmpId);
                        final String _tmpAddress;
                        _tmpAddress = _cursor.getString(_cursorIndexOfAddress);
                        _item.setAddress(_tmpAddress);
                        final String _tmpSsid;
                        _tmpSsid = _cursor.getString(_cursorIndexOfSsid);
                        _item.setSsid(_tmpSsid);
                        final String _tmpName;
                        _tmpName = _cursor.getString(_cursorIndexOfName);
                        _item.setName(_tmpName);
                        final String _tmpBleName;
                        _tmpBleName = _cursor.getString(_cursorIndexOfBleName);
                        _item.setBleName(_tmpBleName);
                        final String _tmpMac;
                        _tmpMac = _cursor.getString(_cursorIndexOfMac);
                        _item.setMac(_tmpMac);
                        final String _tmpSn;
                        _tmpSn = _cursor.getString(_cursorIndexOfSn);
                        _item.setSn(_tmpSn);
                        final String _tmpConnectedStatus;
                        _tmpConnectedStatus = _cursor.getString(_cursorIndexOfConnectedStatus);
                        _item.setConnectedStatus(_tmpConnectedStatus);
                        final String _tmpPrinterStatus;
                        _tmpPrinterStatus = _cursor.getString(_cursorIndexOfPrinterStatus);
                        _item.setPrinterStatus(_tmpPrinterStatus);
                        final String _tmpBattery;
                        _tmpBattery = _cursor.getString(_cursorIndexOfBattery);
                        _item.setBattery(_tmpBattery);
                        final String _tmpFwVersion;
                        _tmpFwVersion = _cursor.getString(_cursorIndexOfFwVersion);
                        _item.setFwVersion(_tmpFwVersion);
                        final String _tmpPrinterType;
                        _tmpPrinterType = _cursor.getString(_cursorIndexOfPrinterType);
                        _item.setPrinterType(_tmpPrinterType);
                        final String _tmpIp;
                        _tmpIp = _cursor.getString(_cursorIndexOfIp);
                        _item.setIp(_tmpIp);
                        final boolean _tmpIsFirmwareUpdating;
                        final int _tmp;
                        _tmp = _cursor.getInt(_cursorIndexOfIsFirmwareUpdating);
                        // Any nonzero stored value maps to true, matching the 1/0 written by the
                        // adapters.
                        _tmpIsFirmwareUpdating = _tmp != 0;
                        _item.setIsFirmwareUpdating(_tmpIsFirmwareUpdating);
                        final int _tmpPrinterErrorCode;
                        _tmpPrinterErrorCode = _cursor.getInt(_cursorIndexOfPrinterErrorCode);
                        _item.setPrinterErrorCode(_tmpPrinterErrorCode);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    // Closing in finally frees the cursor even if a column lookup or setter
                    // throws.
                    _cursor.close();
                }
            }

            // The pooled query is returned only when this callable is garbage collected, which
            // happens after the LiveData is no longer referenced.
            @Override
            protected void finalize() {
                _statement.release();
            }
        });
    }
}
