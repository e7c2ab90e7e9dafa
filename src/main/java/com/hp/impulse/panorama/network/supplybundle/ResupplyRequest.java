/*
 * Gson body for the resupply POST. It carries printer serial and model, resupply trigger, page
 * count and subscription start, plus nested contact and address objects, each under a snake_case
 * JSON key. The constructor sets every field, and the setters can replace them later.
 */
package com.hp.impulse.panorama.network.supplybundle;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ResupplyRequest {

    @SerializedName("serial")
    @Expose
    public String serial;

    @SerializedName("printer_model")
    @Expose
    private String printerModel;

    /**
     * The wire name comes from the annotation, so renaming the field or its accessors does not
     * change the JSON key.
     */
    @SerializedName("resupply_trigger")
    @Expose
    private String resuplyTrigger;

    /**
     * Page count is held and sent as a string, not a number.
     */
    @SerializedName("page_count")
    @Expose
    private String pageCount;

    @SerializedName("subscription_start")
    private Long subscriptionStart;

    @SerializedName("contact")
    @Expose
    private ContactInfo contactInfo;

    @SerializedName("address")
    @Expose
    private AddressInfo addressInfo;


    /**
     * Four of the parameters are Strings in a row, so the compiler cannot catch swapped arguments.
     * Keep the order serial, model, trigger, page count.
     */
    public ResupplyRequest(String serial, String printerModel, String resuplyTrigger,
                           String pageCount, Long subscriptionStart, ContactInfo contactInfo, AddressInfo addressInfo) {
        this.serial = serial;
        this.printerModel = printerModel;
        this.resuplyTrigger = resuplyTrigger;
        this.pageCount = pageCount;
        this.subscriptionStart = subscriptionStart;
        this.contactInfo = contactInfo;
        this.addressInfo = addressInfo;
    }

    public String getSerial() {
        return serial;
    }

    public void setSerial(String serial) {
        this.serial = serial;
    }

    public String getPrinterModel() {
        return printerModel;
    }

    public void setPrinterModel(String printerModel) {
        this.printerModel = printerModel;
    }

    public String getRessuplyTrigger() {
        return resuplyTrigger;
    }

    public void setResupplyTrigger(String resuplyTrigger) {
        this.resuplyTrigger = resuplyTrigger;
    }

    public void setPageCount(String pageCount) {
        this.pageCount = pageCount;
    }

    public String getPageCount() {
        return pageCount;
    }

    public Long getSubscriptionStart() {
        return subscriptionStart;
    }

    public void setSubscriptionStart(Long subscriptionStart) {
        this.subscriptionStart = subscriptionStart;
    }

    public ContactInfo getContact() {
        return contactInfo;
    }

    public void setContact(ContactInfo contactInfo) {
        this.contactInfo = contactInfo;
    }

    public AddressInfo getAddress() {
        return addressInfo;
    }

    public void setAddress(AddressInfo addressInfo) {
        this.addressInfo = addressInfo;
    }

}
