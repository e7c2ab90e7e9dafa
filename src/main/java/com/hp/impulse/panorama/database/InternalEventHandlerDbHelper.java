/*
 * Persists InternalEvent records in one SQLite table and answers queries over them. A process-wide
 * instance opens the database for each public call and closes it again. Writes go through a
 * transaction that upserts by album id and share token. Reads funnel through a private getEvents
 * overload that orders rows by creation time. The time-based queries compare the stored date
 * columns against the current time in Unix seconds.
 */
package com.hp.impulse.panorama.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.hp.impulse.panorama.ApplicationController;
import com.hp.impulse.panorama.model.gsf.InternalEvent;
import com.hp.impulse.panorama.util.Log;

import java.util.ArrayList;
import java.util.List;

public class InternalEventHandlerDbHelper extends SQLiteOpenHelper {

    public static final String TAG = "InternalEventHandlerDbHelper";
    private static final int DATABASE_VERSION = 1;
    private static final String DATABASE_NAME = "db_internal_event_handler";
    private static final String TABLE_EVENT = "gsf_internal_event";

    private static final String EVENT_ID = "gsf_internal_event_id";
    private static final String FOLDER_NAME = "gsf_folder_name";
    private static final String CREATION_DATE = "gsf_creation_date";
    private static final String EXPIRATION_DATE = "gsf_expiration_date";
    private static final String SHARE_TOKEN = "gsf_share_token";
    private static final String ALBUM_ID = "gsf_album_id";
    private static final String JOIN_TYPE = "gsf_join_type";

    /**
     * Created lazily from the application context on the first getInstance call, then reused for
     * every later call.
     */
    private static InternalEventHandlerDbHelper instance = null;

    public static InternalEventHandlerDbHelper getInstance() {
        if (null == instance) {
            instance = new InternalEventHandlerDbHelper(ApplicationController.getApplicationControlerContext());
        }
        return instance;
    }

    private InternalEventHandlerDbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        createInternalEventTable(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Both date columns hold Unix seconds, which is the scale the time-based queries below compare
     * them against.
     */
    private void createInternalEventTable(SQLiteDatabase db) {
        String createTableQuery = "CREATE TABLE " + TABLE_EVENT + " (" +
                " " + EVENT_ID + " INTEGER PRIMARY KEY AUTOINCREMENT" +
                ", " + FOLDER_NAME + " TEXT" +
                ", " + CREATION_DATE + " INTEGER" +
                ", " + EXPIRATION_DATE + " INTEGER" +
                ", " + SHARE_TOKEN + " TEXT" +
                ", " + ALBUM_ID + " TEXT" +
                "," + JOIN_TYPE + " INTEGER" +
                ")";

        db.execSQL(createTableQuery);
    }

    /**
     * Looks up each column by name, so the result does not depend on column order. JOIN_TYPE is
     * turned back into the enum through fromValue.
     */
    private InternalEvent setEventWithCursor(InternalEvent newEvent, Cursor cursor) {
        newEvent.setInternalEventId(cursor.getLong(cursor.getColumnIndex(EVENT_ID)));
        newEvent.setFolderName(cursor.getString(cursor.getColumnIndex(FOLDER_NAME)));
        newEvent.setCreationDateUnixTime(cursor.getLong(cursor.getColumnIndex(CREATION_DATE)));
        newEvent.setExpirationDateUnixTime(cursor.getLong(cursor.getColumnIndex(EXPIRATION_DATE)));
        newEvent.setShareToken(cursor.getString(cursor.getColumnIndex(SHARE_TOKEN)));
        newEvent.setAlbumId(cursor.getString(cursor.getColumnIndex(ALBUM_ID)));
        newEvent.setJoinType(InternalEvent.JoinType.fromValue(cursor.getInt(cursor.getColumnIndex(JOIN_TYPE))));

        return newEvent;
    }

    /**
     * EVENT_ID is written even when it is null. Inserting null into an INTEGER PRIMARY KEY makes
     * SQLite assign the next id.
     */
    private ContentValues setValuesWithEvent(ContentValues contentValues, InternalEvent event) {
        contentValues.put(EVENT_ID, event.getInternalEventId());
        contentValues.put(FOLDER_NAME, event.getFolderName());
        contentValues.put(CREATION_DATE, event.getCreationDateUnixTime());
        contentValues.put(EXPIRATION_DATE, event.getExpirationDateUnixTime());
        contentValues.put(SHARE_TOKEN, event.getShareToken());
        contentValues.put(ALBUM_ID, event.getAlbumId());
        // A null join type throws here. The public saveEvent catches that and returns null.
        contentValues.put(JOIN_TYPE, event.getJoinType().getValue());

        return contentValues;
    }

    /**
     * Upsert: when both album id and share token are set, an existing row with the same pair lends
     * its id, so the write replaces that row instead of adding a second one. An event with an id
     * is updated in place. An event without one is inserted, and the new id is written back into
     * the event. If the event has an id that matches no row, the update changes nothing and that
     * id is still returned.
     */
    private Long saveEvent(InternalEvent event, SQLiteDatabase db) {
        InternalEvent oldEvent = null;
        if (null != event.getAlbumId() && null != event.getShareToken()) {
            oldEvent = getEvent(event.getAlbumId(), event.getShareToken(), db);
        }
        if (oldEvent != null) {
            event.setInternalEventId(oldEvent.getInternalEventId());
        }

        ContentValues contentValues = new ContentValues();
        contentValues = setValuesWithEvent(contentValues, event);

        Long eventId = event.getInternalEventId();
        if (null != eventId) {
            db.update(TABLE_EVENT, contentValues, EVENT_ID + "=?", new String[]{String.valueOf(eventId)});
        } else {
            eventId = db.insertOrThrow(TABLE_EVENT, null, contentValues);
            event.setInternalEventId(eventId);
        }
        // Each date argument is used twice, with %tD for the date and %tR for hours and minutes.
        Log.d(TAG, String.format("saveEvent:SUCCESS:%1$d:%2$s:%3$tD %3$tR:%4$tD %4$tR %5$s",
                eventId, event.getFolderName(), event.getCreationDate(), event.getExpirationDate(), event.getJoinType().getValue()));

        return eventId;
    }

    /**
     * Runs the upsert in its own transaction. endTransaction is called inside the try; the finally
     * block ends it only if it is still open, which happens only after an exception. In that case
     * the transaction was never marked successful, so it rolls back and the method returns null.
     * The database is closed after every call.
     */
    public Long saveEvent(InternalEvent event) {
        SQLiteDatabase db = null;
        Long eventId = null;

        try {
            db = getWritableDatabase();
            db.beginTransaction();
            Long savedId = saveEvent(event, db);
            db.setTransactionSuccessful();
            db.endTransaction();
            eventId = savedId;
        } catch (Exception e) {
            Log.d(TAG, "saveEvent:ERROR:" + e.getMessage());
        } finally {
            if (db != null) {
                if (db.inTransaction()) {
                    db.endTransaction();
                }
                db.close();
            }
        }
        return eventId;
    }

    /**
     * Follows the same transaction pattern as saveEvent, but returns 0 rather than null when an
     * error is caught.
     */
    public int deleteEvent(InternalEvent event) {
        SQLiteDatabase db = null;
        int affectedRows = 0;

        try {
            db = this.getWritableDatabase();
            db.beginTransaction();
            affectedRows = deleteEvent(event, db);
            db.setTransactionSuccessful();
            db.endTransaction();
        } catch (Exception e) {
            Log.d("SPROCKET_LOG", "InternalEventHandlerDbHelper:deleteEvent ERROR: " + e.getMessage());
        } finally {
            if (db != null) {
                if (db.inTransaction()) {
                    db.endTransaction();
                }
                db.close();
            }
        }

        return affectedRows;
    }

    /**
     * Matches on share token, not on id, so every row that shares the token is removed. A null
     * token cannot be bound as a where argument, so the call throws, and the public wrapper
     * reports 0.
     */
    private int deleteEvent(InternalEvent event, SQLiteDatabase db) {
        return db.delete(TABLE_EVENT, SHARE_TOKEN + " = ?", new String[]{event.getShareToken()});
    }

    /**
     * Rows come back oldest creation date first, so callers that take index 0 get the earliest
     * event. Exceptions are not caught here; they reach the caller after the cursor is closed.
     */
    private List<InternalEvent> getEvents(String whereClause, String[] whereArgs, SQLiteDatabase db) {
        List<InternalEvent> events = new ArrayList<>();
        Cursor cursor = null;

        try {
            cursor = db.query(TABLE_EVENT, null, whereClause, whereArgs, null, null, CREATION_DATE + " ASC");
            if (null != cursor && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    InternalEvent newEvent = new InternalEvent();
                    newEvent = setEventWithCursor(newEvent, cursor);
                    events.add(newEvent);
                }
            }
            Log.d(TAG, "getEvents:SUCCESS:" + events.size() + " events found.");
        } finally {
            if (cursor != null)
                cursor.close();
        }

        return events;
    }

    /**
     * Opens a readable database for a single query. On any error it logs and returns an empty
     * list, never null.
     */
    private List<InternalEvent> getEvents(String whereClause, String[] whereArgs) {
        List<InternalEvent> events = new ArrayList<>();
        SQLiteDatabase db = null;

        try {

            db = this.getReadableDatabase();
            events = getEvents(whereClause, whereArgs, db);
        } catch (Exception e) {
            Log.d(TAG, "getEvents:ERROR:" + e.getMessage());
        } finally {
            if (db != null) {
                db.close();
            }
        }

        return events;
    }

    /**
     * String.valueOf turns a null id into the text "null", so a null argument matches only rows
     * that store that literal text.
     */
    public InternalEvent getEventByAlbumId(String albumId) {
        List<InternalEvent> events = getEvents(ALBUM_ID + " = ?", new String[]{String.valueOf(albumId)});
        if (events.size() > 0) {
            return events.get(0);
        }
        return null;
    }

    public InternalEvent getEventByShareToken(String shareToken) {
        List<InternalEvent> events = getEvents(SHARE_TOKEN + " = ?", new String[]{String.valueOf(shareToken)});
        if (events.size() > 0) {
            return events.get(0);
        }
        return null;
    }

    /**
     * Does the same lookup as the public overload, but on a database the caller already holds, so
     * the caller's transaction is not closed.
     */
    private InternalEvent getEventByShareToken(String shareToken, SQLiteDatabase db) {
        List<InternalEvent> events = getEvents(SHARE_TOKEN + " = ?", new String[]{String.valueOf(shareToken)}, db);
        if (events.size() > 0) {
            return events.get(0);
        }
        return null;
    }

    /**
     * Both arguments must be non-null to bind; saveEvent checks this before calling.
     */
    private InternalEvent getEvent(String album_id, String share_token, SQLiteDatabase db) {
        List<InternalEvent> events = getEvents(ALBUM_ID + " = ? and " + SHARE_TOKEN + " = ?", new String[]{album_id, share_token}, db);
        if (events.size() > 0) {
            return events.get(0);
        }
        return null;
    }

    public List<InternalEvent> getAllEvents() {
        return getEvents(null, null);
    }

    /**
     * Keeps rows whose expiration is strictly after now. For example, at now = 1000 a row expiring
     * at 1001 is kept and one expiring at 1000 is dropped.
     */
    public List<InternalEvent> getValidEvents() {
        return getEvents(EXPIRATION_DATE + " > ?", new String[]{String.valueOf(System.currentTimeMillis() / 1000)});
    }

    /**
     * Both placeholders receive the same instant, so an event counts as active from its creation
     * second until just before its expiration second.
     */
    public List<InternalEvent> getActiveEvents() {
        long currentTime = System.currentTimeMillis() / 1000;
        return getEvents(CREATION_DATE + " <= ? AND " + EXPIRATION_DATE + " > ?", new String[]{String.valueOf(currentTime), String.valueOf(currentTime)});
    }

    /**
     * Returns the earliest-created unexpired event whose join type is INVITED_JOINED or
     * OWNER_CREATE.
     */
    public InternalEvent getJoinedEvent() {
        List<InternalEvent> joinedEvents = getEvents(EXPIRATION_DATE + " > ? AND " + JOIN_TYPE + " in (?,?)", new String[]{String.valueOf(System.currentTimeMillis() / 1000), String.valueOf(InternalEvent.JoinType.INVITED_JOINED.getValue()), String.valueOf(InternalEvent.JoinType.OWNER_CREATE.getValue())});
        if (joinedEvents != null && joinedEvents.size() > 0) {
            return joinedEvents.get(0);
        }
        return null;
    }

    /**
     * Has no expiration filter, so an expired pending invite can still be returned.
     */
    public InternalEvent getInvitePendingEvent() {
        List<InternalEvent> pendingInvites = getEvents(JOIN_TYPE + " = ?", new String[]{String.valueOf(InternalEvent.JoinType.INVITED_NOT_JOINED.getValue())});
        if (pendingInvites != null && pendingInvites.size() > 0) {
            return pendingInvites.get(0);
        }
        return null;
    }

    /**
     * Takes the last element, which is the most recently created unexpired event with type
     * INVITED_EXITED or OWNER_STOPPED_SHARING.
     */
    public InternalEvent getRejoinableEvent() {
        List<InternalEvent> rejoinableEvent = getEvents(EXPIRATION_DATE + " > ? AND " + JOIN_TYPE + " in (?,?)", new String[]{String.valueOf(System.currentTimeMillis() / 1000)
                , String.valueOf(InternalEvent.JoinType.INVITED_EXITED.getValue()), String.valueOf(InternalEvent.JoinType.OWNER_STOPPED_SHARING.getValue())});
        if (rejoinableEvent != null && rejoinableEvent.size() > 0) {
            return rejoinableEvent.get(rejoinableEvent.size() - 1);
        }
        return null;
    }
}
