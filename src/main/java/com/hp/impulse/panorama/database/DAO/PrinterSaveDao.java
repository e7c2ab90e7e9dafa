/*
 * Declares Room access to printer_table. Whole PrinterDetails rows are inserted or updated, all
 * rows can be observed as a LiveData list, and single columns can be updated or rows deleted for a
 * given SNo.
 */
package com.hp.impulse.panorama.database.DAO;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Update;

import com.hp.impulse.panorama.database.hpdatabase.PrinterDetails;

import java.util.List;

@Dao
public interface PrinterSaveDao {

    @Insert
    void insert(PrinterDetails printerDetails);

    @Update
    void update(PrinterDetails printerDetails);

    @Update
    void updatePrinter(PrinterDetails... printersDetails);

    /**
     * Unlike deleteSingleItem, this removes every printer row.
     */
    @Query("DELETE FROM printer_table")
    void delete();

    /**
     * Room re-runs this query and re-emits the list whenever printer_table changes.
     */
    @Query(" select * from printer_table ")
    LiveData<List<PrinterDetails>> getPrinterConnected();

    /**
     * This and the other SNo-keyed updates change every row with that serial, and an unknown sno
     * changes nothing.
     */
    @Query(" update printer_table set firmware_version = :firmVersion where SNo = :sno")
    void updateFirmwareVersion(String sno, String firmVersion);

    @Query(" update printer_table set activePassiveMode = :status where SNo = :sno")
    void updateActivePassiveStatus(String sno, String status);

    @Query(" update printer_table set hwAccessoryDetails = :hwDetails where SNo = :sno")
    void updatePrinterHWDetails(String sno, String hwDetails);

    @Query(" update printer_table set printerModeType = :modeType where SNo = :sno")
    void updatePrinterModeType(String sno, String modeType);

    @Query(" update printer_table set printerErrorCode = :errorCode where SNo = :sno")
    void updatePrinterErrorCode(String sno, int errorCode);

    @Query(" delete from printer_table where SNo = :sno")
    void deleteSingleItem(String sno);

}
