/*
 * Keeps supply-bundle subscription state for the active printer, but only for devices of type
 * LUZON. It persists that state in local key-value storage through StoreUtil, mostly as Gson JSON.
 * getInstance refreshes the singleton's context and active bundle from the service on every call,
 * and every later method reads that shared activePrinterSupplyBundleInfo. Eligibility checks and
 * resupply orders go through the Retrofit SupplyBundleAPI, or through mock response codes when
 * feature flags ask for them. Their outcomes are stored per serial number and reported to the
 * registered listeners. Page counts come from device metrics and drive the reorder thresholds and
 * the trigger ids that key each stored order.
 */
package com.hp.impulse.panorama.controller;

import android.content.Context;
import android.widget.Toast;

import com.google.gson.Gson;
import com.hp.impulse.panorama.network.supplybundle.AddressInfo;
import com.hp.impulse.panorama.network.supplybundle.ContactInfo;
import com.hp.impulse.panorama.network.supplybundle.DeviceInfo;
import com.hp.impulse.panorama.network.supplybundle.ResupplyRequest;
import com.hp.impulse.panorama.network.supplybundle.SupplyBundleAPI;
import com.hp.impulse.panorama.network.supplybundle.SupplyBundleAPIGenerator;
import com.hp.impulse.panorama.network.supplybundle.SupplyBundleInfo;
import com.hp.impulse.panorama.presenter.manager.metrics.DeviceMetricsHelper;
import com.hp.impulse.panorama.presenter.manager.metrics.MetricsManager;
import com.hp.impulse.panorama.util.Log;
import com.hp.impulse.panorama.util.StoreUtil;
import com.hp.impulselib.SprocketService;
import com.hp.impulselib.bt.client.AbstractSprocketClientListener;
import com.hp.impulselib.bt.client.SprocketClient;
import com.hp.impulselib.device.SprocketDeviceType;
import com.hp.impulselib.exception.SprocketException;
import com.hp.impulselib.model.SprocketAccessoryInfo;
import com.hp.impulselib.model.SprocketDeviceExtendedInfo;
import com.hp.impulselib.model.keys.SprocketAccessoryKey;
import com.hp.impulselib.model.metrics.SprocketDeviceMetrics;

import java.util.Calendar;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.ResponseBody;

import org.joda.time.LocalDate;
import org.joda.time.Months;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Most public methods dereference activePrinterSupplyBundleInfo without a null check, so callers
 * need a successful getInstance on a LUZON device with a UUID before using them.
 */
public class SupplyBundleController {

    /**
     * Added to the first trigger value to give the first bundle's size. For example, a first
     * trigger of 60 gives 70 pages.
     */
    private static final int BUNDLE_THRESHOLD = 10;

    static final int FIRST_BUNDLE_SIZE = 70;

    static final int BUNDLE_SIZE = 40;

    static final int MONTHS_TO_EXPIRE = 3;

    /**
     * Process-wide singleton; its fields are overwritten by each getInstance call.
     */
    private static SupplyBundleController instance;
    /**
     * Replaced on every getInstance call, so storage and feature-flag reads use the most recently
     * supplied Context.
     */
    private Context context;

    /**
     * Null until set; every notification is guarded with a null check.
     */
    private SupplyBundleStatusListener supplyBundleStatusListener = null;
    private SupplyBundleOrderListener supplyBundleOrderListener = null;

    /**
     * Null for non-LUZON devices, when no UUID is available, or when neither stored data nor
     * accessory info exists.
     */
    private SupplyBundleInfo activePrinterSupplyBundleInfo;

    /**
     * Holds only the most recent metrics listener, so that the fetch callback can unregister it. A
     * new fetchMetricsAsync call replaces it.
     */
    InternalFetchActionListener getPrintListener;

    /**
     * Callback from a metrics fetch, receiving the converted metric values.
     */
    private interface ControllerFetchResult{
        void onFetch(Map<String, String> fetchResults);
    }

    /**
     * Asynchronous result of a page-count or metric read: either an integer or an error.
     */
    public interface getPrintPagesResult{
        void onResult(Integer result);
        void onError(SprocketException error);
    }

    /**
     * Adapts the Sprocket client's metrics callback to a ControllerFetchResult.
     */
    private class InternalFetchActionListener extends AbstractSprocketClientListener {
        ControllerFetchResult controllerFetchResult;

        public InternalFetchActionListener(ControllerFetchResult controllerFetchResult) {
            this.controllerFetchResult = controllerFetchResult;
        }

        /**
         * The exception argument is passed only to the superclass; the ControllerFetchResult is
         * called only when metrics is non-null.
         */
        @Override
        public void onMetricsFetchComplete(SprocketClient aClient, SprocketDeviceMetrics metrics, SprocketException exception) {
            super.onMetricsFetchComplete(aClient, metrics, exception);

            if (metrics != null) {

                // DeviceMetricsHelper flattens the metrics into a string map; getPrintPages then
                // looks up the "printer_pages" key in it.
                Map<String, String> fetchedMetricsValues = new DeviceMetricsHelper().convertMetrics(context, metrics);
                controllerFetchResult.onFetch(fetchedMetricsValues);
            }

        }

    }

    /**
     * UUID of the last device that had one; it keys the stored active bundle and the instance
     * storeSerialNumber.
     */
    private String uuid;


    /**
     * Every call, even on an existing instance, reruns updateSupplyBundleInfo, so the returned
     * object reflects the given service's current device.
     */
    public static SupplyBundleController getInstance(SprocketService service, Context context) {
        if (instance == null) {
            instance = new SupplyBundleController();
        }
        instance.updateSupplyBundleInfo(service, context);
        return instance;
    }

    /**
     * Resolves the active bundle by first trying stored JSON under the device UUID. If nothing is
     * stored, it builds a new SupplyBundleInfo from the accessory's serial number and born-on
     * date, then persists it.
     */
    private void updateSupplyBundleInfo(SprocketService service,  Context context) {
        this.context = context;

        // Every getter in the chain is null-checked before the device type is compared with LUZON.
        if (service != null && service.getCurrentActiveDevice() != null && service.getCurrentActiveDevice().getDeviceType() != null && service.getCurrentActiveDevice().getDeviceType().equals(SprocketDeviceType.LUZON)) {

            String uuid = getUIID(service);

            // When no UUID is found, this.uuid keeps its previous value while the bundle is
            // cleared.
            if (uuid != null){
                this.uuid = uuid;
                activePrinterSupplyBundleInfo = getActiveBundle(uuid);

                // A null result means nothing is stored yet for this UUID, or the stored JSON
                // string was null.
                if (activePrinterSupplyBundleInfo == null) {

                    // Without device state or accessory info, the bundle stays null and nothing is
                    // stored.
                    if (service.getCurrentActiveDeviceState() != null) {
                        SprocketAccessoryInfo info = service.getCurrentActiveDeviceState().getInfo();
                        if (info != null) {
                            String printerModel = service.getCurrentActiveDevice().getDeviceType().name();
                            String serialNumber = getSerialNumber(info);
                            Long subscriptionStart = getSubscriptionStart(info);

                            // The stored object later receives the page count through
                            // setPrintPages in getPrintPages.
                            activePrinterSupplyBundleInfo = new SupplyBundleInfo(serialNumber, subscriptionStart, 0, printerModel);

                            // Persisting here means the next getInstance for the same UUID takes
                            // the stored branch instead.
                            storeActiveBundle(this.uuid, activePrinterSupplyBundleInfo);
                        }
                    }
                } else {
                    activePrinterSupplyBundleInfo = getActiveBundle(this.uuid);
                }
            } else {
                activePrinterSupplyBundleInfo = null;
            }
        } else {
            activePrinterSupplyBundleInfo = null;
        }
    }

    /**
     * Returns the extended-info UUID as text, or null if the service, device, extended info or
     * UUID entry is missing.
     */
    private String getUIID(SprocketService service) {
        if (service != null && service.getCurrentActiveDevice() != null && service.getCurrentActiveDevice().getExtendedInfo() != null  && service.getCurrentActiveDevice().getExtendedInfo().get(SprocketDeviceExtendedInfo.UUID) != null ) {
            return service.getCurrentActiveDevice().getExtendedInfo().get(SprocketDeviceExtendedInfo.UUID).toString();
        }
        return null;
    }

    public void setSupplyBundleStatusListener(SupplyBundleStatusListener supplyBundleStatusListener) {
        this.supplyBundleStatusListener = supplyBundleStatusListener;
    }

    public void setSupplyBundleOrderListener(SupplyBundleOrderListener supplyBundleOrderListener) {
        this.supplyBundleOrderListener = supplyBundleOrderListener;
    }


    /**
     * A fresh API client is built per request, using the serial number of that request.
     */
    private SupplyBundleAPI createSupplyBundleAPI(String serialNumber) {
        return SupplyBundleAPIGenerator.create(serialNumber, context);
    }

    /**
     * Reads the status cached by requestStatus and does not contact the server. The feature flag
     * overrides everything, a missing bundle gives INACTIVE, and the stored status is used
     * otherwise.
     */
    public DeviceInfo.Status getActivePrinterSupplyBundleStatus(){
        DeviceInfo.Status status;

        //Update status to Active if flag is enabled
        if (FeaturesController.get().isSupplyBundleStatusActive(context))
            status = DeviceInfo.Status.ACTIVE;

        else if (activePrinterSupplyBundleInfo == null)
            status = DeviceInfo.Status.INACTIVE;

        else {
            // Falls back to NOT_AVAILABLE when requestStatus has never stored a status for this
            // serial.
            status = getPrinterEligibilityInfo(activePrinterSupplyBundleInfo.getSerialNumber(), context);

            // A debug toast, shown only when its feature flag is on.
            if (FeaturesController.get().isToastSupplyBundleErrorEnabled(context))
                Toast.makeText(context, "SupplyBundleController::getActivePrinterSupplyBundleStatus: " + "\n"
                        + "Serial Number: " + activePrinterSupplyBundleInfo.getSerialNumber() + " " + "\n"
                        + "Status stored: " + status.getStatus(), Toast.LENGTH_LONG).show();

            Log.d("SPROCKET_LOG", "SupplyBundleController::getActivePrinterSupplyBundleStatus: " + "\n"
                    + "Serial Number" + activePrinterSupplyBundleInfo.getSerialNumber() + " Status: " + status.getStatus());
        }

        return status;
    }

    /**
     * Both the feature flag and an ACTIVE status are required. The flag is checked first, so the
     * status lookup is skipped when the feature is off.
     */
    public boolean isSupplyBundleEligible() {
        return FeaturesController.get().isSupplyBundleEnabled(context) && getActivePrinterSupplyBundleStatus() == DeviceInfo.Status.ACTIVE;
    }

    /**
     * Refreshes the stored eligibility status from the server, or from a mock code, then notifies
     * supplyBundleStatusListener. Requires a non-null active bundle.
     */
    public void requestStatus() {
        final String serialNumber = activePrinterSupplyBundleInfo.getSerialNumber();

        // The mock path passes a null body, so handleRequestStatus receives only the configured
        // code.
        if (FeaturesController.get().isSupplyBundleMockStatusEnabled(context)) {
            handleRequestStatus(serialNumber, FeaturesController.get().getSupplyBundleMockStatusCode(context), null);
        } else {
            createSupplyBundleAPI(serialNumber)
                    .checkEligible(serialNumber)
                    .enqueue(new Callback<DeviceInfo>() {
                        @Override
                        public void onResponse(Call<DeviceInfo> call, Response<DeviceInfo> response) {
                            handleRequestStatus(serialNumber, response.code(), response.body());
                        }

                        @Override
                        public void onFailure(Call<DeviceInfo> call, Throwable t) {
                            // A network failure is reported as code -1 and stored as
                            // REQUEST_FAILED.
                            handleRequestStatusError(serialNumber, -1, true);
                        }
                    });
        }
    }

    /**
     * Maps the eligibility response code to a stored status and to a listener callback.
     */
    private void handleRequestStatus(String serialNumber, int responseCode, DeviceInfo body) {

        Log.d("SPROCKET_LOG", "SupplyBundleController::requestStatus" + "\n"
                + " Serial Number: " + serialNumber + "\n"
                + "Response Code: " + responseCode);

        switch (responseCode) {
            // The stored status may become EXPIRED, but the listener still receives the status
            // from the response body.
            case 200: {
                DeviceInfo.Status serviceStatus = body.getStatus();

                // Outside the subscription window, the server's answer is replaced by EXPIRED
                // before it is stored.
                if (!isValidPeriod()) {
                    Log.d("SPROCKET_LOG", "SupplyBundleController::handleRequestStatus::!isValidPeriod()");
                    serviceStatus = DeviceInfo.Status.EXPIRED;
                }

                storePrinterEligibilityInfo(serialNumber, serviceStatus, context);

                if (supplyBundleStatusListener != null)
                    supplyBundleStatusListener.onSupplyBundleStatusSuccess(body.getStatus());
                break;
            }
            // 404 and 410 mark the subscription as expired, then report an error without
            // overwriting that EXPIRED value.
            case 410:
            case 404: {
                Log.d("SPROCKET_LOG", "SupplyBundleController::handleRequestStatus::Response Code::" + responseCode);
                setSubscriptionEnds();
                // storeFailedStatus is false here, so the EXPIRED status written just above
                // survives.
                handleRequestStatusError(serialNumber, responseCode, false);
                break;
            }
            // Any other code, including the -1 used for network failure, is stored as
            // REQUEST_FAILED.
            default: {
                handleRequestStatusError(serialNumber, responseCode, true);
            }
        }
    }

    /**
     * Shared error path: an optional toast, an optional REQUEST_FAILED write, a log entry, then
     * the listener's error callback.
     */
    private void handleRequestStatusError(String serialNumber, int responseCode, boolean storeFailedStatus) {

        if (FeaturesController.get().isToastSupplyBundleErrorEnabled(context))
            Toast.makeText(context, "requestStatus Error: " + responseCode, Toast.LENGTH_LONG).show();

        if (storeFailedStatus) {
            storePrinterEligibilityInfo(serialNumber, DeviceInfo.Status.REQUEST_FAILED, context);
        }

        Log.d("SPROCKET_LOG", "SupplyBundleController::handleError "  + "\n"
                + " Serial Number: " + serialNumber + "\n"
                + "Response Code: " + responseCode);

        if (supplyBundleStatusListener != null)
            supplyBundleStatusListener.onSupplyBundleStatusError(new SprocketException("Request to Supply Bundle - check if eligible failed"));
    }

    /**
     * Size of the bundle that the given page count falls in. With a first trigger of 60 and a next
     * trigger of 40, 30 pages gives 70 and 75 pages gives 40.
     */
    public int getCurrentBundleSize(int printPages) {
        return (printPages < FeaturesController.get().getSupplyBundleFirstTriggerValue(context) + BUNDLE_THRESHOLD ? FeaturesController.get().getSupplyBundleFirstTriggerValue(context) + BUNDLE_THRESHOLD : FeaturesController.get().getSupplyBundleNextTriggerValue(context));
    }

    /**
     * Pages left in the current bundle. The first bundle ends at firstTrigger + 10, and each later
     * bundle lasts nextTrigger pages.
     */
    public int getPrintPagesPerCurrentBundle(int printPages) {

        if (printPages < FeaturesController.get().getSupplyBundleFirstTriggerValue(context) + BUNDLE_THRESHOLD) {
            return FeaturesController.get().getSupplyBundleFirstTriggerValue(context) + BUNDLE_THRESHOLD - printPages;
        } else {
            // With first 60 and next 40, 75 pages gives 40 - (5 % 40) = 35. At exactly 110 pages
            // the result is a full 40, not 0. A next trigger of 0 throws ArithmeticException.
            return FeaturesController.get().getSupplyBundleNextTriggerValue(context) - (printPages - FeaturesController.get().getSupplyBundleFirstTriggerValue(context) - BUNDLE_THRESHOLD) % FeaturesController.get().getSupplyBundleNextTriggerValue(context);
        }
    }

    /**
     * Pages until the next reorder trigger. With first 60 and next 40, 50 pages gives 10, 60 gives
     * 40, and 85 gives 40 - (25 % 40) = 15.
     */
    public int getPrintPagesUntilReorder(int printPages) {

        if (printPages < FeaturesController.get().getSupplyBundleFirstTriggerValue(context)) {
            return FeaturesController.get().getSupplyBundleFirstTriggerValue(context) - printPages;
        } else {
            return FeaturesController.get().getSupplyBundleNextTriggerValue(context) - (printPages - FeaturesController.get().getSupplyBundleFirstTriggerValue(context)) % FeaturesController.get().getSupplyBundleNextTriggerValue(context);
        }

    }

    /**
     * Zero before the first trigger, then 1-based per trigger step. With first 60 and next 40, 59
     * pages gives 0, 60 and 99 give 1, and 100 gives 2.
     */
    public int getResupplyTriggerId(int pagePrinted) {

        if (pagePrinted >= FeaturesController.get().getSupplyBundleFirstTriggerValue(context)) {
            return ((pagePrinted - FeaturesController.get().getSupplyBundleFirstTriggerValue(context)) / FeaturesController.get().getSupplyBundleNextTriggerValue(context)) + 1;
        }

        return 0;
    }

    /**
     * Fetches the current page count, then retries every stored pending order whose trigger id is
     * up to the current one.
     */
    public void sendPendingOrders(SprocketService service) {

        getPrintPages(service, new getPrintPagesResult() {
            @Override
            public void onResult(Integer printPages) {
                int resupplyTriggerId = getResupplyTriggerId(printPages);
                // Walks the ids downward from the current trigger id to 1. For example, id 3
                // checks 3, 2, then 1, and id 0 runs no iteration.
                for (int i = 0; (resupplyTriggerId - i) > 0; i++) {

                    int triggerId = resupplyTriggerId - i;

                    ResupplyRequest resupplyRequest = getOrder(SupplyBundleKeys.PENDING_ORDER.toString(), triggerId);
                    if (resupplyRequest != null) {
                        // true removes the pending entry and sends the accepted metric once the
                        // retry gets a 200.
                        orderSupply(resupplyRequest, true);
                    }
                }
            }

            @Override
            public void onError(SprocketException error) {
                Log.e("SPROCKET_LOG", "SupplyBundleController:sendPendingOrders:"+ error.toString());
            }
        });

    }

    /**
     * An order is due once the first trigger is reached and no order, succeeded or pending, is
     * stored for the current trigger id.
     */
    public boolean isOnResupplyThreshold(int pagePrinted) {
        int triggerId = getResupplyTriggerId(pagePrinted);

        ResupplyRequest succeededOrder = getOrder(SupplyBundleKeys.SUCCEEDED_ORDER.toString(), triggerId);
        ResupplyRequest latestOrder = getOrder(SupplyBundleKeys.PENDING_ORDER.toString(), triggerId);

        // if succeededOrder is not null, means order has already been made, and is on pending
        // other wise check if is on upper threshold, indicating one order is needed
        return triggerId > 0 && succeededOrder == null && latestOrder == null;
    }

    /**
     * Builds a request from the active bundle and the stored contact and address info. Requires a
     * non-null active bundle, and both pieces of info may be null.
     */
    public void orderSupply(Integer pagePrinted, boolean removePendingOnSuccess) {
        String serialNumber = activePrinterSupplyBundleInfo.getSerialNumber();
        String printerModel = activePrinterSupplyBundleInfo.getPrinterModel();
        long subscriptionStart = activePrinterSupplyBundleInfo.getBod();
        ContactInfo contactInfo = getContactInfo();
        AddressInfo address = getAddressInfo();
        // The page count itself is sent as the quantity string.
        String quantityToBeOrdered = pagePrinted.toString();

        // The trigger id in the request is what storeOrder later keys the order by.
        ResupplyRequest request = new ResupplyRequest(serialNumber, printerModel, String.valueOf(getResupplyTriggerId(pagePrinted)), quantityToBeOrdered, subscriptionStart, contactInfo, address);
        orderSupply(request, removePendingOnSuccess);
    }

    /**
     * Sends the request, or applies a mock response code, and routes the outcome to
     * handleOrderSupply or handleOrderSupplyError.
     */
    private void orderSupply(final ResupplyRequest resupplyRequest, final boolean removePendingOnSuccess) {

        // A request without a serial is dropped here, so it is not stored as pending and not
        // retried.
        if (resupplyRequest.getSerial() == null) {
            Log.d("SPROCKET_LOG", "SupplyBundleController::orderSupply - can not complete order - serialNumber is null");
            return;
        }

        // The mock path skips the network and feeds the configured code straight into
        // handleOrderSupply.
        if (FeaturesController.get().isSupplyBundleMockOrderEnabled(context)) {
            handleOrderSupply(resupplyRequest, removePendingOnSuccess, FeaturesController.get().getSupplyBundleMockOrderCode(context));
        } else {
            Call<ResponseBody> resupplyCall = createSupplyBundleAPI(resupplyRequest.getSerial())
                    .resupply(resupplyRequest.getSerial(), resupplyRequest);

            Log.d("SPROCKET_LOG", "SupplyBundleController::orderSupply::resupplyRequest.getSerial()::" + resupplyRequest.getSerial());

            resupplyCall.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    Log.d("SPROCKET_LOG", "SupplyBundleController::orderSupply::onResponse::" + response);
                    handleOrderSupply(resupplyRequest, removePendingOnSuccess, response.code());
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    Log.d("SPROCKET_LOG", "SupplyBundleController::orderSupply::onFailure");
                    // A transport failure stores the request as pending, so sendPendingOrders can
                    // resend it later.
                    handleOrderSupplyError(resupplyRequest);
                }
            });
        }
    }

    /**
     * Maps the resupply response code to stored order state, metrics events and the order
     * listener.
     */
    private void handleOrderSupply(ResupplyRequest resupplyRequest, boolean removePendingOnSuccess, int responseCode) {
        switch (responseCode) {
            // 200 records the order as succeeded under its trigger id and stamps the last-success
            // time for the serial.
            case 200:
                storeOrder(SupplyBundleKeys.SUCCEEDED_ORDER.toString(), resupplyRequest.getRessuplyTrigger(), resupplyRequest.getSerial(), resupplyRequest, context);
                StoreUtil.savePair(SupplyBundleKeys.LAST_SUCCEEDED_ORDER_DATE + resupplyRequest.getSerial(), System.currentTimeMillis(), context);

                // Only retries of stored pending orders, sent from sendPendingOrders, clear the
                // pending entry and send the accepted event.
                if (removePendingOnSuccess) {
                    removePendingOrder(Integer.parseInt(resupplyRequest.getRessuplyTrigger()), resupplyRequest.getSerial(), context);

                    MetricsManager.getInstance(context).sendEventReorderAcceptedBundle();
                }

                if (supplyBundleOrderListener != null) {
                    supplyBundleOrderListener.onSupplyBundleOrderSuccess();
                }
                break;
            // 409 writes a SUCCEEDED entry with a null request for this trigger and sends the
            // denied event.
            case 409:
                storeOrder(SupplyBundleKeys.SUCCEEDED_ORDER.toString(), resupplyRequest.getRessuplyTrigger(), resupplyRequest.getSerial(), null, context);
                MetricsManager.getInstance(context).sendEventReorderDeniedBundle();
                break;
            // 410 and 412 only mark the subscription EXPIRED; no order entry is written.
            case 410:
            case 412:
                setSubscriptionEnds();
                break;
            // Any other code keeps the full request as pending for a later retry.
            default:
                storeOrder(SupplyBundleKeys.PENDING_ORDER.toString(), resupplyRequest.getRessuplyTrigger(), resupplyRequest.getSerial(), resupplyRequest, context);
        }
    }

    /**
     * Stores the request under the pending key for its trigger, then records the failed-reorder
     * event.
     */
    private void handleOrderSupplyError(ResupplyRequest resupplyRequest) {
        storeOrder(SupplyBundleKeys.PENDING_ORDER.toString(), resupplyRequest.getRessuplyTrigger(), resupplyRequest.getSerial(), resupplyRequest, context);

        MetricsManager.getInstance(context).sendEventReorderFailedBundle();
    }

    /**
     * Static lookup by UUID; returns null if no serial was stored.
     */
    public static String getSerialNumberByUuid(String uuid, Context context) {
        return StoreUtil.getValue(SupplyBundleKeys.SERIAL_NUMBER + uuid, null, context);
    }

    /**
     * Keys by the uuid field set in updateSupplyBundleInfo, not by a parameter.
     */
    public void storeSerialNumber(String serialNumber, Context context) {
        StoreUtil.savePair(SupplyBundleKeys.SERIAL_NUMBER + uuid, serialNumber, context);
    }

    /**
     * Requires extendedInfo to contain a UUID entry, because toString is called on it directly.
     */
    public static void storeSerialNumber(SprocketDeviceExtendedInfo extendedInfo, SprocketAccessoryInfo accessoryInfo, Context context) {
        StoreUtil.savePair(SupplyBundleKeys.SERIAL_NUMBER + extendedInfo.get(SprocketDeviceExtendedInfo.UUID).toString(), getSerialNumber(accessoryInfo), context);
    }

    /**
     * true once any serial has been stored under this device's UUID.
     */
    public static boolean hasSerialNumber(SprocketDeviceExtendedInfo extendedInfo, Context context) {
        return StoreUtil.getValue(SupplyBundleKeys.SERIAL_NUMBER + extendedInfo.get(SprocketDeviceExtendedInfo.UUID).toString(), null, context) != null;
    }

    private static String getSerialNumber(SprocketAccessoryInfo info) {
        if(info!= null)
            return info.get(SprocketAccessoryKey.SERIAL_NUMBER);
        else
            return null;
    }

    /**
     * Registers the listener before calling fetchMetrics, so the completion callback can reach it.
     * With a null client only an error is logged, and the callback never fires.
     */
    private void fetchMetricsAsync(SprocketClient client, ControllerFetchResult controllerFetchResult){

        if (client != null) {
            // Overwrites getPrintListener, which the fetch callbacks later pass to removeListener.
            getPrintListener = new InternalFetchActionListener(controllerFetchResult);
            client.addListener(getPrintListener);
            client.fetchMetrics();
        } else {
            Log.e("SPROCKET_LOG", "SupplyBundleController:fetchMetricsAsync:251 SprocketClient is NULL");

        }
    }

    /**
     * With an active client, it fetches the live page count, updates and persists the bundle, and
     * reports the result. Without a client, it reports the stored count, or an error if there is
     * no bundle.
     */
    public void getPrintPages(SprocketService service, getPrintPagesResult getPrintPagesResult){

        if (service != null && service.getActiveClient() != null) {
            final SprocketClient client = service.getActiveClient();

            ControllerFetchResult fetchResult = new ControllerFetchResult() {
                @Override
                public void onFetch(Map<String, String> fetchResults) {

                    // When the key is missing or no bundle is active, the listener is removed and
                    // no result or error callback is made.
                    if (fetchResults != null && fetchResults.containsKey("printer_pages") && activePrinterSupplyBundleInfo!= null) {
                        String printerPages = fetchResults.get("printer_pages");

                        try {
                            // A non-numeric or null value throws here and is routed to onError.
                            Integer printerPagesInt = Integer.parseInt(printerPages);

                            activePrinterSupplyBundleInfo.setPrintPages(printerPagesInt);
                            // Persisting under the current uuid keeps the page count available to
                            // the offline branch below.
                            storeActiveBundle(uuid, activePrinterSupplyBundleInfo);

                            // This call is inside the try, so an exception thrown by the caller's
                            // onResult is also caught and followed by onError.
                            getPrintPagesResult.onResult(activePrinterSupplyBundleInfo.getPrintPages());

                            Log.d("SPROCKET_LOG", "SupplyBundleController::getPrintPages::client.removeListener");
                            // Unregisters after each outcome, so one fetch leads to at most one
                            // callback.
                            client.removeListener(getPrintListener);
                        }catch (Exception e){
                            Log.e("SPROCKET_LOG", "SupplyBundleController:getPrintPages ", e);
                            getPrintPagesResult.onError(new SprocketException("Error to fetch/parsing Metrics is null"));
                            client.removeListener(getPrintListener);
                        }
                    }else{
                        client.removeListener(getPrintListener);
                    }
                }
            };
            Log.d("SPROCKET_LOG", "SupplyBundleController::getPrintPages::fetchMetricsAsync");
            // The result arrives later, on the client's metrics callback.
            fetchMetricsAsync(client, fetchResult);
        }else{
            // No active client: fall back to the stored page count
            if (activePrinterSupplyBundleInfo!= null)
                getPrintPagesResult.onResult(activePrinterSupplyBundleInfo.getPrintPages());
            else
                getPrintPagesResult.onError(new SprocketException("activePrinterSupplyBundleInfo is null"));
        }
    }


    /**
     * Requires a non-null service. Reads the "signal_strength" metric, parses it as an integer and
     * reports it through onResult.
     */
    public void getPrintCounts(SprocketService service, getPrintPagesResult getPrintPagesResult){

            final SprocketClient client = service.getActiveClient();

            ControllerFetchResult fetchResult = new ControllerFetchResult() {
                @Override
                public void onFetch(Map<String, String> fetchResults) {
                    Log.e("HP500", "HP500 print out" + fetchResults);
                    // A missing map or key removes the listener and makes no callback.
                    if (fetchResults != null && fetchResults.containsKey("signal_strength")) {
                        String printerPages = fetchResults.get("signal_strength");

                        try {
                            Integer printerPagesInt = Integer.parseInt(printerPages);
                            Log.e("HP500", "HP500 print out" + printerPagesInt);
                            // Reported without touching the active bundle or storage.
                            getPrintPagesResult.onResult(printerPagesInt);


                        }catch (Exception e){
                            // A parse failure reports an error and unregisters the listener.
                            Log.e("SPROCKET_LOG", "SupplyBundleController:getPrintPages ", e);
                            getPrintPagesResult.onError(new SprocketException("Error to fetch/parsing Metrics is null"));
                            client.removeListener(getPrintListener);
                        }
                    }else{
                        client.removeListener(getPrintListener);
                    }
                }
            };
            Log.d("SPROCKET_LOG", "SupplyBundleController::getPrintPages::fetchMetricsAsync");
            fetchMetricsAsync(client, fetchResult);

    }

    /**
     * true while the whole months since the born-on date are fewer than the configured limit. A
     * null born-on date counts as expired.
     */
    public boolean isValidPeriod() {
        Long subscriptionStart = activePrinterSupplyBundleInfo.getBod();

        if (subscriptionStart != null) {
            LocalDate subscriptionStartDate = new LocalDate(subscriptionStart);
            LocalDate now = new LocalDate();

            // Joda counts only complete months. With a start of January 15, April 14 gives 2 and
            // April 15 gives 3, so a limit of 3 expires on April 15.
            int months = Months.monthsBetween(subscriptionStartDate,now).getMonths();

            return months < FeaturesController.get().getSupplyBundleMonthsToExpireValue(context);
        } else {
            return false;
        }
    }

    /**
     * Days from now until the born-on date plus the configured months. The value becomes negative
     * after that date. Requires a non-null born-on date, because it is unboxed.
     */
    public long getRemainingDays(){
        Calendar expirationDate = Calendar.getInstance();
        expirationDate.setTimeInMillis(activePrinterSupplyBundleInfo.getBod());
        expirationDate.add(Calendar.MONTH, FeaturesController.get().getSupplyBundleMonthsToExpireValue(context));

        long millis = expirationDate.getTimeInMillis() - System.currentTimeMillis();

        // Conversion truncates toward zero, so 36 hours gives 1 day and -36 hours gives -1.
        return TimeUnit.DAYS.convert(millis, TimeUnit.MILLISECONDS);
    }


    /**
     * Reads the accessory's born-on date, used as the subscription start. 0L is returned only when
     * info is null.
     */
    private Long getSubscriptionStart(SprocketAccessoryInfo info) {
        if (info != null) {
            Long bod = info.get(SprocketAccessoryKey.BORN_ON_DATE);
            Log.d("SPROCKET_LOG", "SupplyBundleController:getSubscriptionStart: "+ bod);
            return bod;
        }else {
            Log.d("SPROCKET_LOG", "SupplyBundleController:getSubscriptionStart:296 Info is NULL");
        }

        return 0L;
    }

    /**
     * Enrolled means both contact and address JSON are stored for the active serial.
     */
    public boolean isPrinterEnrolled(){
        return getContactInfo() != null && getAddressInfo() != null;
    }

    /**
     * Returns null when nothing is stored, because Gson returns null for a null JSON string.
     */
    public ContactInfo getContactInfo() {
        String serialNumber = activePrinterSupplyBundleInfo.getSerialNumber();
        Gson gson = new Gson();
        String contactInfoStr = StoreUtil.getValue(SupplyBundleKeys.CONTACT_INFO + serialNumber, null, context);
        return gson.fromJson(contactInfoStr, ContactInfo.class);
    }

    /**
     * Stored as JSON under the active serial; getContactInfo reads it back.
     */
    public void storeContactInfo(ContactInfo contactInfo) {
        String serialNumber = activePrinterSupplyBundleInfo.getSerialNumber();
        Gson gson = new Gson();
        Log.d("SPROCKET_LOG", "Serial Number: " + serialNumber);
        Log.d("SPROCKET_LOG", "ContactInfo: " + gson.toJson(contactInfo));
        StoreUtil.savePair(SupplyBundleKeys.CONTACT_INFO + serialNumber, gson.toJson(contactInfo), context);
    }

    /**
     * Returns null when nothing is stored, just as getContactInfo does.
     */
    public AddressInfo getAddressInfo() {
        String serialNumber = activePrinterSupplyBundleInfo.getSerialNumber();
        Gson gson = new Gson();
        String addressInfoStr = StoreUtil.getValue(SupplyBundleKeys.ADDRESS_INFO + serialNumber, null, context);
        return gson.fromJson(addressInfoStr, AddressInfo.class);
    }

    public void storeAddressInfo(AddressInfo addressInfo) {
        String serialNumber = activePrinterSupplyBundleInfo.getSerialNumber();
        Gson gson = new Gson();
        Log.d("SPROCKET_LOG","Serial Number: " + serialNumber);
        Log.d("SPROCKET_LOG","AddressInfo: " + gson.toJson(addressInfo));
        StoreUtil.savePair(SupplyBundleKeys.ADDRESS_INFO + serialNumber, gson.toJson(addressInfo), context);
    }

    /**
     * Epoch milliseconds of the last 200 response to an order, or -1 if none.
     */
    public long getLastSucceededOrder() {
        String serialNumber = activePrinterSupplyBundleInfo.getSerialNumber();
        return StoreUtil.getValue(SupplyBundleKeys.LAST_SUCCEEDED_ORDER_DATE + serialNumber, -1L, context);
    }

    /**
     * Loads a stored order by its kind and trigger id for the active serial. The key has the form
     * <kind>_<trigger>_<serial>, for example PENDING_ORDER_2_<serial>.
     */
    private ResupplyRequest getOrder(String key, int resupplyTriggerId) {
        String serialNumber = activePrinterSupplyBundleInfo.getSerialNumber();
        Gson gson = new Gson();
        String supplyBundleStr = StoreUtil.getValue(key + "_" + resupplyTriggerId + "_" + serialNumber, null, context);
        ResupplyRequest resupplyRequest = gson.fromJson(supplyBundleStr, ResupplyRequest.class);
        if(resupplyRequest != null){
            // A stored order without a printer model is given "LUZON" before use.
            if(resupplyRequest.getPrinterModel()==null) {
                Log.e("SPROCKET_LOG", "SupplyBundleController:getOrder:603 PRINTER MODEL IS NULL");
                resupplyRequest.setPrinterModel("LUZON");
            }
            // A missing subscription start is replaced with 0 before use.
            if(resupplyRequest.getSubscriptionStart()==null) {
                Log.e("SPROCKET_LOG", "SupplyBundleController:getOrder:607 SUBSCRIPTION START IS NULL");
                resupplyRequest.setSubscriptionStart(0L);
            }
        }
        return resupplyRequest;
    }

    /**
     * Writes the request as JSON under the same key format that getOrder reads.
     */
    @SuppressWarnings("SameParameterValue")
    private void storeOrder(String key, String resupplyTriggerId, String serialNumber, ResupplyRequest resupplyRequest, Context context) {
        Gson gson = new Gson();
        StoreUtil.savePair(key + "_" + resupplyTriggerId + "_" + serialNumber, gson.toJson(resupplyRequest), context);
    }

    /**
     * Builds the PENDING_ORDER key in the same way storeOrder does, so it deletes exactly the
     * entry that a retry came from.
     */
    private static void removePendingOrder( int resupplyTriggerId, String serialNumber, Context context) {
        StoreUtil.remove(SupplyBundleKeys.PENDING_ORDER.toString() + "_" + resupplyTriggerId  + "_" + serialNumber, context);
    }

    /**
     * Saved under the UUID, not the serial; updateSupplyBundleInfo reads it back first.
     */
    private void storeActiveBundle(String uuid, SupplyBundleInfo supplyBundleInfo){

        Gson gson = new Gson();
        StoreUtil.savePair(SupplyBundleKeys.ACTIVE_SUPPLY_BUNDLE + uuid, gson.toJson(supplyBundleInfo), context);
    }

    /**
     * Returns null if nothing is stored for this UUID.
     */
    public SupplyBundleInfo getActiveBundle(String uuid) {
        Gson gson = new Gson();
        String supplyBundleInfoStr = StoreUtil.getValue(SupplyBundleKeys.ACTIVE_SUPPLY_BUNDLE + uuid, null, context);
        return gson.fromJson(supplyBundleInfoStr, SupplyBundleInfo.class);
    }

    /**
     * Forces the stored eligibility status to EXPIRED, so getActivePrinterSupplyBundleStatus
     * returns EXPIRED until requestStatus stores another value.
     */
    public void setSubscriptionEnds() {

        Log.d("SPROCKET_LOG", "SupplyBundleController::setSubscriptionEnds::" + activePrinterSupplyBundleInfo.getSerialNumber());
        StoreUtil.savePair(SupplyBundleKeys.PRINTER_ELIGIBLE_STATUS + activePrinterSupplyBundleInfo.getSerialNumber(), DeviceInfo.Status.EXPIRED.toString(), context);
    }

    /**
     * Reads the cached status text; NOT_AVAILABLE is the default when none is stored.
     */
    private static DeviceInfo.Status getPrinterEligibilityInfo(String serialNumber, Context context) {
        String deviceStatus = StoreUtil.getValue(SupplyBundleKeys.PRINTER_ELIGIBLE_STATUS + serialNumber, DeviceInfo.Status.NOT_AVAILABLE.toString(), context);
        // Enum valueOf throws IllegalArgumentException for text that is not a constant name.
        return DeviceInfo.Status.valueOf(deviceStatus);
    }


    /**
     * Overwrites the cached status; getPrinterEligibilityInfo reads it back.
     */
    public static void storePrinterEligibilityInfo(String serialNumber, DeviceInfo.Status status, Context context) {
        StoreUtil.savePair(SupplyBundleKeys.PRINTER_ELIGIBLE_STATUS + serialNumber, status.toString(), context);
    }

    /**
     * The flag is per serial, so each printer's acceptance is tracked separately.
     */
    public void storeTermsAndConditionsInfo(boolean isAccepted, Context context) {
        StoreUtil.savePair(SupplyBundleKeys.ACCEPT_TERMS_AND_CONDITIONS + activePrinterSupplyBundleInfo.getSerialNumber(), isAccepted, context);
    }

    public boolean getTermsAndConditionsInfo( Context context) {
        return StoreUtil.getValue(SupplyBundleKeys.ACCEPT_TERMS_AND_CONDITIONS + activePrinterSupplyBundleInfo.getSerialNumber(), false, context);
    }

    /**
     * Keyed by serial and page count, so a flag stored at one page count does not apply at
     * another. Defaults to false.
     */
    public boolean getIgnoreMissingContactInfo(int pagePrinted) {
        return StoreUtil.getValue(SupplyBundleKeys.IGNORE_SUBSCRIPTION + activePrinterSupplyBundleInfo.getSerialNumber() + "_" + String.valueOf(pagePrinted), false, context);
    }

    public void storeIgnoreMissingContactInfo(int pagePrinted) {
        StoreUtil.savePair(SupplyBundleKeys.IGNORE_SUBSCRIPTION + activePrinterSupplyBundleInfo.getSerialNumber() + "_" + String.valueOf(pagePrinted), true, context);
    }

    /**
     * Epoch milliseconds from setBundleEnrollmentDate, or -1 if never set.
     */
    public Long getBundleEnrollmentDate() {
        return StoreUtil.getValue(SupplyBundleKeys.SUPPLY_BUNDLE_START + activePrinterSupplyBundleInfo.getSerialNumber(), -1L, context);
    }


    /**
     * Overwrites any earlier enrollment time with the current time.
     */
    public void setBundleEnrollmentDate() {

        Log.d("SPROCKET_LOG", "SupplyBundleController::setBundleEnrollmentDate::activePrinterSupplyBundleInfo.getSerialNumber()");
        StoreUtil.savePair(SupplyBundleKeys.SUPPLY_BUNDLE_START + activePrinterSupplyBundleInfo.getSerialNumber(), System.currentTimeMillis(), context);
    }

    /**
     * Receives the outcome of requestStatus.
     */
    public interface SupplyBundleStatusListener {
        void onSupplyBundleStatusSuccess(DeviceInfo.Status status);
        void onSupplyBundleStatusError(SprocketException e);
    }

    /**
     * Receives order outcomes; handleOrderSupply calls only the success method.
     */
    public interface SupplyBundleOrderListener {
        void onSupplyBundleOrderSuccess();
        void onSupplyBundleOrderError(SprocketException e);
    }

    /**
     * Prefixes for storage keys. String concatenation uses the constant's name, for example
     * PENDING_ORDER, so renaming a constant makes data saved under the old name unreachable.
     */
    public enum SupplyBundleKeys {
        UUID("UUID_"),
        SERIAL_NUMBER("SERIAL_NUMBER_"),
        ADDRESS_INFO("ADDRESS_INFO_"),
        CONTACT_INFO("CONTACT_INFO_"),
        PENDING_ORDER("PENDING_ORDER_"),
        SUCCEEDED_ORDER("SUCCEEDED_ORDER_"),
        LAST_SUCCEEDED_ORDER_DATE("LAST_SUCCEEDED_ORDER_DATE_"),
        PRINTER_ELIGIBLE_STATUS("PRINTER_ELIGIBLE_STATUS_"),
        ACCEPT_TERMS_AND_CONDITIONS("ACCEPT_TERMS_AND_CONDITIONS_"),
        IGNORE_SUBSCRIPTION("IGNORE_SUBSCRIPTION_"),
        SUPPLY_BUNDLE_START("SUPPLY_BUNDLE_START_"),
        ACTIVE_SUPPLY_BUNDLE("ACTIVE_SUPPLY_BUNDLE_");

        String key;

        /**
         * Stores the given string in the key field; the keys built in this class come from the
         * constant names.
         */
        SupplyBundleKeys(String key) {
            this.key = key;
        }
    }
}
