/*
 * Gives screens access to printer data through an AndroidViewModel, which keeps the data across
 * configuration changes. Each call is passed straight to a PrinterRepository that the constructor
 * creates from the application. The connected-printer LiveData is taken once from the repository
 * and returned unchanged by getConnectedPrinters.
 */
package com.hp.impulse.panorama.livedata;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;

import com.hp.impulse.panorama.database.hpdatabase.PrinterDetails;

import java.util.List;

public class PrinterViewModal extends AndroidViewModel {

    private final PrinterRepository repository;
    private final LiveData<List<PrinterDetails>> mConnectedPrinters;

    public PrinterViewModal(Application application) {
        super(application);
        this.repository = new PrinterRepository(application);
        mConnectedPrinters = repository.getAllPrinters();
    }

    public void insert(PrinterDetails printerDetails) {
        repository.insert(printerDetails);
    }

    /**
     * Calls repository.insert, not repository.update, so this method does exactly what insert
     * does.
     */
    public void update(PrinterDetails printerDetails) {
        repository.insert(printerDetails);
    }
    public void updateFWDetails(PrinterDetails printerDetails) {
        repository.updateFWDetails(printerDetails);
    }

    public void updateActivePassiveStatus(PrinterDetails printerDetails){
        repository.updateActivePassiveStatus(printerDetails);
    }

    /**
     * Leads to two separate disk tasks in the repository, one for the status and one for the error
     * code.
     */
    public void updateHWIPDetails(PrinterDetails printerDetails) {
        repository.updateHWIPDetails(printerDetails);
    }

    public void updatePrinterModeType(PrinterDetails printerDetails) {
        repository.updatePrinterModeType(printerDetails);
    }


    public void deleteConnectedPrinters() {
        repository.deleteAllConnectedPrinters();
    }

    public void deleteConnectedSinglePrinterById(String sn) {
        repository.deleteSinglePrinterById(sn);
    }

    public LiveData<List<PrinterDetails>> getConnectedPrinters() {
        return mConnectedPrinters;
    }
}
