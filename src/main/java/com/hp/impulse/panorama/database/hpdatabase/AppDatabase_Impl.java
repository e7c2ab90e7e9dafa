/*
 * Supplies the concrete Room plumbing behind AppDatabase. createOpenHelper builds the SQLite open
 * helper, whose callback creates, drops, opens and validates the printerdetails table.
 * createInvalidationTracker watches that table for changes. printerSave hands out one lazily built
 * PrinterSaveDao per database object. Room calls the first two when the database is built and
 * opened, and the DAO then runs its queries through this database.
 */
package com.hp.impulse.panorama.database.hpdatabase;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.hp.impulse.panorama.database.DAO.PrinterSaveDao;
import com.hp.impulse.panorama.database.DAO.PrinterSaveDao_Impl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

@SuppressWarnings("unchecked")
public final class AppDatabase_Impl extends AppDatabase {
  private volatile PrinterSaveDao _printerSaveDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Version 4 must match the @Database version, and the two strings after the delegate are
    // compared with the one stored in room_master_table, so a schema change without a version bump
    // fails when the database opens.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(4) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("CREATE TABLE IF NOT EXISTS `printerdetails` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `address` TEXT, `ssid` TEXT, `name` TEXT, `bleName` TEXT, `mac` TEXT, `sn` TEXT, `connectedStatus` TEXT, `printerStatus` TEXT, `battery` TEXT, `fwVersion` TEXT, `printerType` TEXT, `ipAddress` TEXT, `isFirmwareUpdating` INTEGER NOT NULL, `printerErrorCode` INTEGER NOT NULL)");
        // This mirrors the entity's unique @Index, so two rows cannot share a non-null sn; SQLite
        // still allows several rows whose sn is null.
        _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_printerdetails_sn` ON `printerdetails` (`sn`)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Writing the identity string here lets later opens detect whether the schema on disk
        // matches this code.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '92c4d0302a45606225b9f0e59dccf469')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `printerdetails`");
        // With the destructive fallback set in AppDatabase, an upgrade lands here: the table is
        // dropped, each registered callback is notified, and Room then rebuilds the table through
        // createAllTables, losing all saved printers.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // mDatabase is set before the invalidation tracker starts and before user callbacks run,
        // so all of them work on this connection.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        // FTS sync triggers are removed before any migration runs, although this schema declares
        // no FTS tables.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // Each entry restates one entity field: its SQL type, whether it is NOT NULL, and its
        // primary-key position (1 for id, 0 otherwise); the boolean and int fields become INTEGER
        // NOT NULL because primitives cannot be null.
        final HashMap<String, TableInfo.Column> _columnsPrinterDetails = new HashMap<String, TableInfo.Column>(15);
        _columnsPrinterDetails.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPrinterDetails.put("address", new TableInfo.Column("address", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPrinterDetails.put("ssid", new TableInfo.Column("ssid", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPrinterDetails.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPrinterDetails.put("bleName", new TableInfo.Column("bleName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPrinterDetails.put("mac", new TableInfo.Column("mac", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPrinterDetails.put("sn", new TableInfo.Column("sn", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPrinterDetails.put("connectedStatus", new TableInfo.Column("connectedStatus", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPrinterDetails.put("printerStatus", new TableInfo.Column("printerStatus", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPrinterDetails.put("battery", new TableInfo.Column("battery", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPrinterDetails.put("fwVersion", new TableInfo.Column("fwVersion", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPrinterDetails.put("printerType", new TableInfo.Column("printerType", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPrinterDetails.put("ipAddress", new TableInfo.Column("ipAddress", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPrinterDetails.put("isFirmwareUpdating", new TableInfo.Column("isFirmwareUpdating", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPrinterDetails.put("printerErrorCode", new TableInfo.Column("printerErrorCode", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysPrinterDetails = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesPrinterDetails = new HashSet<TableInfo.Index>(1);
        _indicesPrinterDetails.add(new TableInfo.Index("index_printerdetails_sn", true, Arrays.asList("sn")));
        final TableInfo _infoPrinterDetails = new TableInfo("printerdetails", _columnsPrinterDetails, _foreignKeysPrinterDetails, _indicesPrinterDetails);
        final TableInfo _existingPrinterDetails = TableInfo.read(_db, "printerdetails");
        // Any difference in columns, nullability or the sn index makes validation fail, and the
        // message prints the expected and found layouts side by side.
        if (! _infoPrinterDetails.equals(_existingPrinterDetails)) {
          return new RoomOpenHelper.ValidationResult(false, "printerdetails(com.hp.impulse.panorama.database.hpdatabase.PrinterDetails).\n"
                  + " Expected:\n" + _infoPrinterDetails + "\n"
                  + " Found:\n" + _existingPrinterDetails);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "92c4d0302a45606225b9f0e59dccf469", "9c59aed661eac35d5881acd89a13f254");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // Only printerdetails is tracked, with no shadow or view tables, so observers are notified
    // only of writes to that table.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "printerdetails");
  }

  @Override
  public void clearAllTables() {
    // Clearing is refused on the main thread, even though the builder allows main-thread queries
    // elsewhere.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `printerdetails`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // After the transaction ends, a full WAL checkpoint flushes the deletion to the main file,
      // and VACUUM runs only outside an enclosing transaction because SQLite rejects VACUUM inside
      // one.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public PrinterSaveDao printerSave() {
    // The unlocked check serves the common case. The volatile field makes the first thread's DAO
    // visible to other threads, and the locked recheck stops a second instance from being built.
    if (_printerSaveDao != null) {
      return _printerSaveDao;
    } else {
      synchronized(this) {
        if(_printerSaveDao == null) {
          _printerSaveDao = new PrinterSaveDao_Impl(this);
        }
        return _printerSaveDao;
      }
    }
  }
}
