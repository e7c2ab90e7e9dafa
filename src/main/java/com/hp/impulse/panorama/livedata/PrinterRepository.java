/*
 * Stands between the printer table and its callers. Every write is queued on the shared disk
 * executor and returns at once, with no result or error passed back. Reads come from one LiveData
 * fetched in the constructor. Each update method passes only the serial number and the single
 * field its DAO method needs, so the other fields of the argument are ignored.
 */
package com.hp.impulse.panorama.livedata;

import android.app.Application;

import androidx.lifecycle.LiveData;

import com.hp.impulse.panorama.database.DAO.PrinterSaveDao;
import com.hp.impulse.panorama.database.hpdatabase.AppDatabase;
import com.hp.impulse.panorama.database.hpdatabase.PrinterDetails;
import com.hp.impulse.panorama.util.hp600.AppExecutors;

import java.util.List;

public class PrinterRepository {

    private final PrinterSaveDao dao;
    private final LiveData<List<PrinterDetails>> mConnectedPrinters;
    private final AppExecutors appExecutors;


    public PrinterRepository(Application application) {
        AppDatabase db = AppDatabase.getDatabase(application);
        appExecutors = AppExecutors.getInstance();
        dao = db.printerSave();
        // Fetched only once here, so every getAllPrinters call returns this same LiveData object.
        mConnectedPrinters = dao.getPrinterConnected();
    }

    public void insert(PrinterDetails printerDetails) {
        // The write runs on the disk executor, off the main thread. The other write methods
        // follow the same pattern.
        appExecutors.diskIo()
                .execute(() -> dao.insert(printerDetails));
    }

    public void update(PrinterDetails printerDetails) {
        appExecutors.diskIo()
                .execute(() -> dao.updatePrinter(printerDetails));
    }

    public void deleteAllConnectedPrinters() {
        appExecutors.diskIo()
                .execute(dao::delete);

    }

    /**
     * Removes a row by serial number alone; no PrinterDetails object is needed.
     */
    public void deleteSinglePrinterById(String sn) {
        appExecutors.diskIo()
                .execute(() -> dao.deleteSingleItem(sn));
    }

    public LiveData<List<PrinterDetails>> getAllPrinters() {
        return mConnectedPrinters;
    }


    public void updateHWDetails(PrinterDetails printerDetails) {
        // The getters run inside the lambda, on the executor thread. Any change made to
        // printerDetails before the task runs is therefore the value that gets written.
        appExecutors.diskIo()
                .execute(() -> dao.updatePrinterHWDetails(printerDetails.getSn(),
                        printerDetails.getPrinterStatus()));

    }

    public void updateFWDetails(PrinterDetails printerDetails){
        appExecutors.diskIo()
                .execute(() -> dao.updateFirmwareVersion(printerDetails.getSn(),
                        printerDetails.getFwVersion()));

    }

    public void updateActivePassiveStatus(PrinterDetails printerDetails){
        appExecutors.diskIo()
                .execute(() -> dao.updateActivePassiveStatus(printerDetails.getSn(),
                        printerDetails.getConnectedStatus()));
    }


    /**
     * Status and error code go out as two separately queued tasks, so they are not written as one
     * update.
     */
    public void updateHWIPDetails(PrinterDetails printerDetails) {
        appExecutors.diskIo()
                .execute(() -> dao.updatePrinterHWDetails(printerDetails.getSn(),
                        printerDetails.getPrinterStatus()));

        appExecutors.diskIo()
                .execute(() -> dao.updatePrinterErrorCode(printerDetails.getSn(),
                        printerDetails.getPrinterErrorCode()));

    }

    public void updatePrinterModeType(PrinterDetails printerDetails) {
        appExecutors.diskIo()
                .execute(() -> dao.updatePrinterModeType(printerDetails.getSn(),
                        printerDetails.getPrinterType()));
    }
}
