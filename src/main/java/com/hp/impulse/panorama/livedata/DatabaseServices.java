/*
 * Reads the connected-printer list from a Room database that each instance builds for itself,
 * under the fixed name "database-name". The DAO call runs in an AsyncTask's background method. The
 * caller gets back the started task, not the data, and must call get() on it to obtain the
 * LiveData.
 */
package com.hp.impulse.panorama.livedata;

import android.content.Context;
import android.os.AsyncTask;

import androidx.lifecycle.LiveData;
import androidx.room.Room;

import com.hp.impulse.panorama.database.hpdatabase.AppDatabase;
import com.hp.impulse.panorama.database.hpdatabase.PrinterDetails;

import java.util.List;

public class DatabaseServices {

    private final AppDatabase db;

    public DatabaseServices(Context context) {
        db = Room.databaseBuilder(context,
                AppDatabase.class, "database-name").build();

    }

    public AsyncTask<Void, Void, LiveData<List<PrinterDetails>>> getConnectedPrinters() {
        return new GetUsersAsyncTask().execute();
    }

    /*
     * Async task classes
     */
    private class GetUsersAsyncTask extends AsyncTask<Void, Void, LiveData<List<PrinterDetails>>> {

        @Override
        protected LiveData<List<PrinterDetails>> doInBackground(Void... voids) {
            return db.printerSave().getPrinterConnected();
        }


    }
}
