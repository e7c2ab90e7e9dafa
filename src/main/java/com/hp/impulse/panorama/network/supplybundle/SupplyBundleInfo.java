/*
 * Gson model for a device's supply bundle data: serial number, a bod value, printed page count and
 * printer model, under snake_case JSON keys. Everything is fixed at construction except the page
 * count, which setPrintPages can update.
 */
package com.hp.impulse.panorama.network.supplybundle;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SupplyBundleInfo {

    @SerializedName("serial_number")
    @Expose
    private String serialNumber;

    /**
     * bod and print_pages are primitives, so they cannot be null and read as 0 when Gson leaves
     * them unset.
     */
    @SerializedName("bod")
    @Expose
    private long bod;

    @SerializedName("print_pages")
    @Expose
    private int printPages;

    @SerializedName("printer_model")
    @Expose
    private String printerModel;

    public SupplyBundleInfo(String serialNumber, long bod, int printPages, String printerModel) {
        this.serialNumber = serialNumber;
        this.bod = bod;
        this.printPages = printPages;
        this.printerModel = printerModel;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public long getBod() {
        return bod;
    }

    public int getPrintPages() {
        return printPages;
    }

    public void setPrintPages(int printPages) {
        this.printPages = printPages;
    }

    public String getPrinterModel() {
        return printerModel;
    }
}
