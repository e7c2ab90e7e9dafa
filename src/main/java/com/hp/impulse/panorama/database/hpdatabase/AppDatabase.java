/*
 * Provides one process-wide Room database holding the printerdetails table, built on the first
 * call and reused afterward; callers reach printer rows only through the PrinterSaveDao it
 * exposes.
 */
package com.hp.impulse.panorama.database.hpdatabase;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

import com.hp.impulse.panorama.R;
import com.hp.impulse.panorama.database.DAO.PrinterSaveDao;

@Database(entities = {PrinterDetails.class}, version = 4, exportSchema = true)
public abstract class AppDatabase extends RoomDatabase {

    public abstract PrinterSaveDao printerSave();

    private static AppDatabase INSTANCE;

    public static AppDatabase getDatabase(Context context) {

        // The outer check skips the lock once the database exists, and the inner check stops two
        // threads that both saw null from building it twice.
        if (INSTANCE == null) {
            synchronized (AppDatabase.class) {
                if (INSTANCE == null) {
                    INSTANCE = Room.databaseBuilder(context.getApplicationContext(), AppDatabase.class, context.getString(R.string.room_database_name))
                            .fallbackToDestructiveMigration()    // drop data when we update database version without providing a migration path
                            .allowMainThreadQueries()
                            .build();
                }
            }
        }

        return INSTANCE;
    }
}
