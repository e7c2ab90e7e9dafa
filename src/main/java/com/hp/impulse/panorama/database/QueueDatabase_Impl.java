/*
 * Room's implementation of QueueDatabase: it creates and checks the single QueueItem table, opens
 * the SQLite helper and hands out one QueueItemDAO_Impl. On first open, createAllTables builds the
 * table and stores the schema's identity hash. On later opens, Room compares that hash, and
 * onValidateSchema compares the real columns with the expected ones. The invalidation tracker
 * watches QueueItem so observers learn of writes. clearAllTables empties the table and then
 * compacts the file.
 */
package com.hp.impulse.panorama.database;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.hp.impulse.panorama.database.DAO.QueueItemDAO;
import com.hp.impulse.panorama.database.DAO.QueueItemDAO_Impl;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * Room implementation of QueueDatabase. The table must hold the 23 columns QueueItemDAO_Impl
 * writes and reads, with the types its converters give, or validation fails on open.
 */
@SuppressWarnings("unchecked")
public final class QueueDatabase_Impl extends QueueDatabase {
  /**
   * Created on first use by queueItemDAO; volatile so that a DAO built on one thread is seen fully
   * built on the others.
   */
  private volatile QueueItemDAO _queueItemDAO;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Delegate version 1 must match the version in the @Database annotation. When the stored
    // file's version differs and no migration exists, the builder's destructive fallback runs
    // dropAllTables and then createAllTables.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Column names, types and NOT NULL flags here must agree with the expected columns in
        // onValidateSchema below, or a freshly created file fails validation.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `QueueItem` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `imageFileUri` TEXT, `copies` INTEGER NOT NULL, `embellishmentsMetricsData` BLOB, `shareImageSourceApp` TEXT, `position` INTEGER NOT NULL, `addedDate` INTEGER, `itemStatusEnum` INTEGER NOT NULL, `queueItemId` TEXT, `queueItemType` INTEGER NOT NULL, `cameraSource` INTEGER NOT NULL, `metricsDataList` BLOB, `isVideo` INTEGER NOT NULL, `imageSourceId` INTEGER NOT NULL, `isRotated` INTEGER NOT NULL, `deviceIdentifier` TEXT, `deviceType` INTEGER NOT NULL, `jobId` INTEGER, `color` INTEGER, `isCollage` INTEGER NOT NULL, `numberPhotosCollage` INTEGER NOT NULL, `isTagged` INTEGER NOT NULL, `socialMediaMetrics` TEXT)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Room keeps its schema hash in row 42 of its master table. The same hash is passed as the
        // identity hash to RoomOpenHelper and is compared on every open to detect a changed
        // schema.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '72767149494f10504c99693387a5d7aa')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Runs when Room discards the old schema, as fallbackToDestructiveMigration allows;
        // registered callbacks are told only after the table is gone.
        _db.execSQL("DROP TABLE IF EXISTS `QueueItem`");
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
        // Stores the opened database before starting the invalidation tracker and before notifying
        // callbacks, so that both find it set.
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
        // Removes Room's full-text sync triggers before migrating; this schema declares no
        // full-text tables.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      // Builds the expected table description and compares it with the live one. On a mismatch it
      // returns false with both descriptions, and Room then throws instead of opening the
      // database.
      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        final HashMap<String, TableInfo.Column> _columnsQueueItem = new HashMap<String, TableInfo.Column>(23);
        // Only id is part of the primary key, at position 1; every other column has 0.
        _columnsQueueItem.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsQueueItem.put("imageFileUri", new TableInfo.Column("imageFileUri", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsQueueItem.put("copies", new TableInfo.Column("copies", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsQueueItem.put("embellishmentsMetricsData", new TableInfo.Column("embellishmentsMetricsData", "BLOB", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsQueueItem.put("shareImageSourceApp", new TableInfo.Column("shareImageSourceApp", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsQueueItem.put("position", new TableInfo.Column("position", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // Nullable, so an item may have no added date; QueueDatabase.trimHistory treats such rows
        // as the oldest.
        _columnsQueueItem.put("addedDate", new TableInfo.Column("addedDate", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsQueueItem.put("itemStatusEnum", new TableInfo.Column("itemStatusEnum", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsQueueItem.put("queueItemId", new TableInfo.Column("queueItemId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsQueueItem.put("queueItemType", new TableInfo.Column("queueItemType", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsQueueItem.put("cameraSource", new TableInfo.Column("cameraSource", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsQueueItem.put("metricsDataList", new TableInfo.Column("metricsDataList", "BLOB", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsQueueItem.put("isVideo", new TableInfo.Column("isVideo", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsQueueItem.put("imageSourceId", new TableInfo.Column("imageSourceId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsQueueItem.put("isRotated", new TableInfo.Column("isRotated", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsQueueItem.put("deviceIdentifier", new TableInfo.Column("deviceIdentifier", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsQueueItem.put("deviceType", new TableInfo.Column("deviceType", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsQueueItem.put("jobId", new TableInfo.Column("jobId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsQueueItem.put("color", new TableInfo.Column("color", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsQueueItem.put("isCollage", new TableInfo.Column("isCollage", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsQueueItem.put("numberPhotosCollage", new TableInfo.Column("numberPhotosCollage", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsQueueItem.put("isTagged", new TableInfo.Column("isTagged", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsQueueItem.put("socialMediaMetrics", new TableInfo.Column("socialMediaMetrics", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // Empty sets: the live table must have no foreign keys and no indices, because the
        // equality check below covers them too.
        final HashSet<TableInfo.ForeignKey> _foreignKeysQueueItem = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesQueueItem = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoQueueItem = new TableInfo("QueueItem", _columnsQueueItem, _foreignKeysQueueItem, _indicesQueueItem);
        // Reads the live table's columns, foreign keys and indices from SQLite.
        final TableInfo _existingQueueItem = TableInfo.read(_db, "QueueItem");
        // Compares columns, foreign keys and indices. The failure message prints the expected and
        // found descriptions, so a mismatch can be read from the crash.
        if (! _infoQueueItem.equals(_existingQueueItem)) {
          return new RoomOpenHelper.ValidationResult(false, "QueueItem(com.hp.impulse.panorama.model.QueueItem).\n"
                  + " Expected:\n" + _infoQueueItem + "\n"
                  + " Found:\n" + _existingQueueItem);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "72767149494f10504c99693387a5d7aa", "72767149494f10504c99693387a5d7aa");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The factory comes from the builder's configuration; Room's default is the framework SQLite
    // open helper.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // Only QueueItem is tracked; the maps are empty because there are no full-text shadow tables
    // or views.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "QueueItem");
  }

  @Override
  public void clearAllTables() {
    // Room's thread check; it throws on the main thread only when main-thread queries are not
    // allowed, and QueueDatabase's builder allows them.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // One transaction for the delete, so either all rows go or none do.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `QueueItem`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // Runs after the transaction ends, whether or not the delete succeeded. A full checkpoint
      // writes the WAL into the main file so that VACUUM can reclaim the freed pages.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM cannot run inside a transaction, so it is skipped while a caller's outer
      // transaction is still open.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public QueueItemDAO queueItemDAO() {
    // Fast path without locking once the DAO exists; the synchronized block re-checks so two
    // threads never build two DAOs.
    if (_queueItemDAO != null) {
      return _queueItemDAO;
    } else {
      synchronized(this) {
        if(_queueItemDAO == null) {
          _queueItemDAO = new QueueItemDAO_Impl(this);
        }
        return _queueItemDAO;
      }
    }
  }
}
