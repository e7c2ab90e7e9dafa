/*
 * Implements the photo attribute DAO on top of a Room database. The constructor builds three
 * reusable statement helpers tied to the shared database: insert, delete by uid, and delete all
 * rows. Each write method runs its statement inside its own transaction. The read methods acquire
 * a pooled query, run it through a cursor and map the first row to an entity or a count, and they
 * always close the cursor and release the query in a finally block. Every method first asserts
 * that it is not running inside a suspending transaction.
 */
package com.hp.impulse.panorama.database.DAO;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.hp.impulse.panorama.model.entities.PhotoAttributeEntity;

@SuppressWarnings("unchecked")
public final class PhotoAttributeDAO_Impl implements PhotoAttributeDAO {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<PhotoAttributeEntity> __insertionAdapterOfPhotoAttributeEntity;

  private final EntityDeletionOrUpdateAdapter<PhotoAttributeEntity> __deletionAdapterOfPhotoAttributeEntity;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public PhotoAttributeDAO_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfPhotoAttributeEntity = new EntityInsertionAdapter<PhotoAttributeEntity>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns a uid of 0 into NULL so that SQLite assigns the key. An unsaved
        // entity with uid 0 gets the next free key. A nonzero uid is inserted as given, and
        // because of OR ABORT a clash with an existing key aborts the statement.
        return "INSERT OR ABORT INTO `photo_attribute` (`uid`,`uri`,`face_count`,`smile_count`,`recommendation_count`,`print_count`,`latitude`,`longitude`,`creation_date`,`favorite`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PhotoAttributeEntity value) {
        // Bind indexes start at 1 and must follow the column order in the INSERT text above;
        // changing one without the other puts values in the wrong columns.
        stmt.bindLong(1, value.getUid());
        // A null uri is bound as SQL NULL rather than passed to bindString.
        if (value.getUri() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getUri());
        }
        stmt.bindLong(3, value.getFaceCount());
        stmt.bindLong(4, value.getSmileCount());
        stmt.bindLong(5, value.getRecommendationCount());
        stmt.bindLong(6, value.getPrintCount());
        stmt.bindDouble(7, value.getLatitude());
        stmt.bindDouble(8, value.getLongitude());
        stmt.bindLong(9, value.getCreationDate());
        final int _tmp;
        // The favorite flag is stored as the integer 1 or 0, and getOne turns any nonzero value
        // back into true.
        _tmp = value.isFavorite() ? 1 : 0;
        stmt.bindLong(10, _tmp);
      }
    };
    this.__deletionAdapterOfPhotoAttributeEntity = new EntityDeletionOrUpdateAdapter<PhotoAttributeEntity>(__db) {
      @Override
      public String createQuery() {
        // Rows are matched on uid alone, so the entity's other fields are ignored, and an entity
        // whose uid matches no row deletes nothing.
        return "DELETE FROM `photo_attribute` WHERE `uid` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PhotoAttributeEntity value) {
        stmt.bindLong(1, value.getUid());
      }
    };
    // This statement is compiled once and shared; deleteAll borrows it with acquire and hands it
    // back with release.
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM photo_attribute";
        return _query;
      }
    };
  }

  @Override
  public void insert(final PhotoAttributeEntity photo) {
    __db.assertNotSuspendingTransaction();
    // If insert throws, setTransactionSuccessful is skipped, so endTransaction rolls the insertion
    // back.
    __db.beginTransaction();
    try {
      __insertionAdapterOfPhotoAttributeEntity.insert(photo);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final PhotoAttributeEntity photo) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfPhotoAttributeEntity.handle(photo);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    // The statement is acquired before the transaction begins and released in finally after
    // endTransaction, so it returns to the shared helper even when the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public PhotoAttributeEntity getOne() {
    final String _sql = "SELECT * FROM photo_attribute LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Columns are located by name and a missing column throws, so the mapping does not depend on
      // the column order of SELECT *.
      final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
      final int _cursorIndexOfUri = CursorUtil.getColumnIndexOrThrow(_cursor, "uri");
      final int _cursorIndexOfFaceCount = CursorUtil.getColumnIndexOrThrow(_cursor, "face_count");
      final int _cursorIndexOfSmileCount = CursorUtil.getColumnIndexOrThrow(_cursor, "smile_count");
      final int _cursorIndexOfRecommendationCount = CursorUtil.getColumnIndexOrThrow(_cursor, "recommendation_count");
      final int _cursorIndexOfPrintCount = CursorUtil.getColumnIndexOrThrow(_cursor, "print_count");
      final int _cursorIndexOfLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "latitude");
      final int _cursorIndexOfLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "longitude");
      final int _cursorIndexOfCreationDate = CursorUtil.getColumnIndexOrThrow(_cursor, "creation_date");
      final int _cursorIndexOfFavorite = CursorUtil.getColumnIndexOrThrow(_cursor, "favorite");
      final PhotoAttributeEntity _result;
      // LIMIT 1 yields at most one row, and an empty table makes the method return null.
      if(_cursor.moveToFirst()) {
        final String _tmpUri;
        _tmpUri = _cursor.getString(_cursorIndexOfUri);
        final int _tmpFaceCount;
        _tmpFaceCount = _cursor.getInt(_cursorIndexOfFaceCount);
        final int _tmpSmileCount;
        _tmpSmileCount = _cursor.getInt(_cursorIndexOfSmileCount);
        final int _tmpRecommendationCount;
        _tmpRecommendationCount = _cursor.getInt(_cursorIndexOfRecommendationCount);
        final int _tmpPrintCount;
        _tmpPrintCount = _cursor.getInt(_cursorIndexOfPrintCount);
        final float _tmpLatitude;
        _tmpLatitude = _cursor.getFloat(_cursorIndexOfLatitude);
        final float _tmpLongitude;
        _tmpLongitude = _cursor.getFloat(_cursorIndexOfLongitude);
        final long _tmpCreationDate;
        _tmpCreationDate = _cursor.getLong(_cursorIndexOfCreationDate);
        final boolean _tmpFavorite;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfFavorite);
        _tmpFavorite = _tmp != 0;
        // uid is not a constructor argument, so it is set afterwards, and it is read with getInt.
        _result = new PhotoAttributeEntity(_tmpUri,_tmpFaceCount,_tmpSmileCount,_tmpRecommendationCount,_tmpPrintCount,_tmpLatitude,_tmpLongitude,_tmpCreationDate,_tmpFavorite);
        _result.setUid(_cursor.getInt(_cursorIndexOfUid));
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public int count() {
    final String _sql = "SELECT COUNT() FROM photo_attribute";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      // COUNT() returns a single row, so column 0 holds the total; the 0 fallback covers a cursor
      // with no rows.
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
}
