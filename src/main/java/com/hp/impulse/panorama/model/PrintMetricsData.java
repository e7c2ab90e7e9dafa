/*
 * Gathers details of a connected printer, print-job settings, social media counts and supply
 * bundle dates, and flattens them into a map from metric labels to string values. The nested
 * Builder fills a prototype, and build() copies that prototype's settings into a new instance. On
 * that instance, collectPrintMetrics or collectQueueMetrics fills the per-printer and bundle
 * fields, and toMap then reads them. Both collect methods run the same supply bundle block and
 * return the same instance, so calls can be chained. toMap emits only non-null fields, and social
 * media values only where the current image source type allows them.
 */
package com.hp.impulse.panorama.model;

import android.content.Context;

import com.hp.impulse.panorama.controller.SupplyBundleController;
import com.hp.impulse.panorama.imagesource.CameraSource;
import com.hp.impulse.panorama.imagesource.ImageSourceFactory;
import com.hp.impulse.panorama.model.metrics.MetricsData;
import com.hp.impulselib.SprocketService;
import com.hp.impulselib.device.SprocketDevice;
import com.hp.impulselib.device.SprocketDeviceType;
import com.hp.impulselib.model.SprocketAccessoryInfo;
import com.hp.impulselib.model.SprocketDeviceExtendedInfo;
import com.hp.impulselib.model.keys.SprocketAccessoryKey;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/**
 * A class that collects printer data and prepares a map that can be used to (with other data) send print metrics.
 */
public class PrintMetricsData {

    /**
     * Keys of the map built by toMap. Renaming any of them changes the metric names that every
     * caller of toMap receives.
     */
    private static final String BORN_ON_LABEL = "born_on_date";
    private static final String FW_VERSION_LABEL = "fw_version";
    private static final String SERIAL_NUMBER_LABEL = "serial_number";
    private static final String PRINTER_ID_LABEL = "printer_id";
    private static final String PRINTER_MODEL_LABEL = "printer_model";
    private static final String PRINTER_NAME_LABEL = "printer_name";
    private static final String PAPER_SIZE_LABEL = "paper_size";
    private static final String COPIES = "copies";
    private static final String MODEL_NUMBER = "model_number";
    private static final String PHOTO_DATE = "photo_date";
    private static final String PHOTO_REACTIONS = "photo_reactions";
    private static final String PHOTO_LIKES = "photo_likes";
    private static final String PHOTO_COMMENTS = "photo_comments";
    private static final String PRINT_QUEUE_ID = "print_queue_id";
    /**
     * Model-number strings returned by getModelNumber, one for each device type and submodel pair.
     * The hex suffix in each constant name is the submodel value that selects it, so _0x0002 is
     * picked for submodel 2.
     */
    private static final String LUZON_SUBMODEL_0x0001 = "3MP72A";
    private static final String LUZON_SUBMODEL_0x0002 = "3MP73A";
    private static final String LUZON_SUBMODEL_0x0003 = "3MP74A";
    private static final String IBIZA_SUBMODEL_0x0001 = "1AS86A";
    private static final String IBIZA_SUBMODEL_0x0002 = "1AS88A";
    private static final String IBIZA_SUBMODEL_0x0003 = "1AS87A";
    private static final String IBIZA_SUBMODEL_0x0004 = "1AS90A";
    private static final String IBIZA_SUBMODEL_0x0005 = "1AS89A";
    private static final String IBIZA_SUBMODEL_0x0006 = "1AS85A";
    private static final String IBIZA_SUBMODEL_0x0007 = "1AS91A";
    private static final String HP200_SUBMODEL_0x0001 = "HPISPB";
    private static final String HP200_SUBMODEL_0x0002 = "HPISPP";
    private static final String HP200_SUBMODEL_0x0003 = "HPISPPR";
    private static final String HP200_SUBMODEL_0x0004 = "HPISPW";
    private static final String HP400_SUBMODEL_0x0001 = "HPISP3X4W";
    private static final String HP500_SUBMODEL_0x0001 = "HPISPPANW";
    private static final String HP500_SUBMODEL_0x0002 = "HPISPPANP";
    private static final String GRAND_BAHAMA_0x0001 = "5XH49A";
    private static final String GRAND_BAHAMA_0x0002 = "5XH50A";
    private static final String GRAND_BAHAMA_0x0003 = "HPISPSLE";
    /**
     * Keys for the supply bundle dates. toMap adds them only while the bundle controller reports
     * eligibility and a valid period.
     */
    private static final String BUNDLE_ENROLLMENT_DATE = "bundle_enrollment_date";
    private static final String BUNDLE_REORDER_DATE = "bundle_reorder_date";
    public static final String CONSTANT_PRINTER_TYPE = "bundle_reorder_date";

    public static final String CONSTANT_PRINTER_AP_MODE = "AP";
    public static final String CONSTANT_PRINTER_STA_MODE = "STA";

    /**
     * Inputs supplied through the Builder. collectPrintMetrics reads the device and accessory info
     * to derive the printer fields declared below.
     */
    private SprocketAccessoryInfo sprocketAccessoryInfo;
    private SprocketDevice sprocketDevice;
    /**
     * Values derived by the collect methods and read by toMap. A null value leaves its key out of
     * the map. The copy constructor does not carry these fields over, so a freshly built instance
     * has them all null.
     */
    private String printerId;
    private String bornOnDate;
    private String fwVersion;
    private String serialNumber;
    private String printerModel;
    private String printerName;
    private String paperSize;
    private String numberOfCopy;
    private String modelNumber;
    private CameraSource cameraSource;
    private Context context;
    private EmbellishmentsMetricsData embellishmentsMetricsData;
    /**
     * Selects which social media values toMap may emit, through getImageSourceMetrics.
     */
    private int imageSourceTypeId;
    private String printQueueId;
    private List<MetricsData> metricsDataList;

    private boolean isVideo = false;
    private boolean isCollage = false;
    private int numberPhotosCollage;
    private boolean isTagged = false;

    /**
     * Source of the photo date and the reaction, like and comment counts. When it is null, toMap
     * adds none of those keys.
     */
    private SocialMediaMetrics socialMediaMetrics;
    /**
     * Read by toMap as well as by the collect methods. toMap skips every bundle key when it is
     * null.
     */
    private SprocketService sprocketService;
    /**
     * UTC timestamp strings written by the collect methods. They stay null until a collect call
     * finds the bundle eligible and within a valid period.
     */
    private String bundleEnrollmentDate;
    private String bundleReorderDate;

    /**
     * Only the Builder creates instances. The context is kept for the SupplyBundleController
     * lookups in the collect methods and in toMap.
     */
    private PrintMetricsData(Context context) {
        this.context = context;
    }

    /**
     * Copies the Builder's prototype field by field. Object fields are assigned, not cloned, so
     * the prototype and every instance built from it share the same list, camera source and
     * metrics objects. Printer-derived fields and modelNumber are not copied.
     */
    private PrintMetricsData(PrintMetricsData printMetricsData) {
        imageSourceTypeId = printMetricsData.imageSourceTypeId;
        cameraSource = printMetricsData.cameraSource;
        context = printMetricsData.context;
        sprocketDevice = printMetricsData.sprocketDevice;
        sprocketAccessoryInfo = printMetricsData.sprocketAccessoryInfo;
        embellishmentsMetricsData = printMetricsData.embellishmentsMetricsData;
        printQueueId = printMetricsData.printQueueId;
        metricsDataList = printMetricsData.metricsDataList;
        isVideo = printMetricsData.isVideo;
        isCollage = printMetricsData.isCollage;
        numberPhotosCollage = printMetricsData.numberPhotosCollage;
        isTagged = printMetricsData.isTagged;
        socialMediaMetrics = printMetricsData.socialMediaMetrics;
        sprocketService = printMetricsData.sprocketService;
        bundleEnrollmentDate = printMetricsData.bundleEnrollmentDate;
        bundleReorderDate = printMetricsData.bundleReorderDate;
    }

    /**
     * Get the printer's model number from the submodel and printer models
     *
     * @return the model number, or null if unknown
     */
    private String getModelNumber(final SprocketDeviceType type, final Short submodel) {
        // Starts as null, so a null argument or an unmatched type or submodel returns null. For
        // example, LUZON with submodel 4 reaches the default branch and yields null.
        String rv = null;
        if (type != null && submodel != null) {
            if (type == SprocketDeviceType.LUZON) {
                // A switch on a Short unboxes it, and unboxing a null would throw. The null check
                // above prevents that.
                switch (submodel) {
                    case 1:
                        rv = LUZON_SUBMODEL_0x0001;
                        break;
                    case 2:
                        rv = LUZON_SUBMODEL_0x0002;
                        break;
                    case 3:
                        rv = LUZON_SUBMODEL_0x0003;
                        break;
                    default:
                        break;
                }
            } else if (type == SprocketDeviceType.IBIZA) {
                switch (submodel) {
                    case 1:
                        rv = IBIZA_SUBMODEL_0x0001;
                        break;
                    case 2:
                        rv = IBIZA_SUBMODEL_0x0002;
                        break;
                    case 3:
                        rv = IBIZA_SUBMODEL_0x0003;
                        break;
                    case 4:
                        rv = IBIZA_SUBMODEL_0x0004;
                        break;
                    case 5:
                        rv = IBIZA_SUBMODEL_0x0005;
                        break;
                    case 6:
                        rv = IBIZA_SUBMODEL_0x0006;
                        break;
                    case 7:
                        rv = IBIZA_SUBMODEL_0x0007;
                        break;
                    default:
                        break;
                }
            } else if (type == SprocketDeviceType.HP200) {
                switch (submodel) {
                    case 1:
                        rv = HP200_SUBMODEL_0x0001;
                        break;
                    case 2:
                        rv = HP200_SUBMODEL_0x0002;
                        break;
                    case 3:
                        rv = HP200_SUBMODEL_0x0003;
                        break;
                    case 4:
                        rv = HP200_SUBMODEL_0x0004;
                        break;
                    default:
                        break;
                }
            } else if (type == SprocketDeviceType.HP400) {
                // HP400 has a single listed submodel, so any value other than 1 yields null.
                switch (submodel) {
                    case 1:
                        rv = HP400_SUBMODEL_0x0001;
                        break;
                    default:
                        break;
                }
            } else if(type == SprocketDeviceType.HP500) {
                switch (submodel) {
                    case 1:
                        rv = HP500_SUBMODEL_0x0001;
                        break;
                    case 2:
                        rv = HP500_SUBMODEL_0x0002;
                        break;
                    default:
                        break;
                }
            } else if(type == SprocketDeviceType.GRAND_BAHAMA) {
                switch (submodel) {
                    case 1:
                        rv = GRAND_BAHAMA_0x0001;
                        break;
                    case 2:
                        rv = GRAND_BAHAMA_0x0002;
                        break;
                    case 3:
                        rv = GRAND_BAHAMA_0x0003;
                        break;
                    default:
                        break;
                }
            }
        }
        return rv;
    }

    /**
     * Used to set the image source type
     */
    public void setImageSourceTypeId(int id) {
        // Changing this after build() changes which social media keys the next toMap call emits.
        imageSourceTypeId = id;
    }

    public int getImageSourceTypeId() {
        return imageSourceTypeId;
    }

    /**
     * Collect the print metrics for the device
     *
     * @return the updated instance.
     */
    public PrintMetricsData collectPrintMetrics(final SprocketService sprocketService) {
        // printerId and printerName are reset first, so an instance without a device or without
        // accessory info reports neither. The firmware, serial and born-on fields are not reset
        // here and keep any earlier value.
        printerId = null;
        if (sprocketDevice != null) {
            printerId = sprocketDevice.getAddress();
        }
        printerName = null;
        // Accessory-derived fields are filled only when the device and its accessory info are both
        // present. Otherwise they stay as they were, and toMap omits the ones that are null.
        if (sprocketDevice != null && sprocketAccessoryInfo != null) {
            printerName = sprocketDevice.getDevice().getName();
            // Each key is checked with supportsKey before it is read, so an accessory that lacks a
            // value leaves the matching field unchanged.
            if (sprocketAccessoryInfo.supportsKey(SprocketAccessoryKey.FIRMWARE_VERSION)) {
                fwVersion = sprocketAccessoryInfo.get(SprocketAccessoryKey.FIRMWARE_VERSION);
            }
            if (sprocketAccessoryInfo.supportsKey(SprocketAccessoryKey.SERIAL_NUMBER)) {
                serialNumber = sprocketAccessoryInfo.get(SprocketAccessoryKey.SERIAL_NUMBER);
            }

            if (sprocketAccessoryInfo.supportsKey(SprocketAccessoryKey.BORN_ON_DATE)) {
                // Produces an ISO 8601 UTC timestamp with milliseconds; for example, 0 ms gives
                // 1970-01-01T00:00:00.000Z. Locale.US keeps the digits ASCII whatever the device
                // locale is.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
                sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
                final Long bornOnMillis = sprocketAccessoryInfo.get(SprocketAccessoryKey.BORN_ON_DATE);
                // A supported key may still carry no value. In that case bornOnDate keeps its
                // previous content.
                if (bornOnMillis != null) {
                    bornOnDate = sdf.format(new Date(bornOnMillis));
                }
            }

            // Defaults to 0 when the extended info has no submodel. No branch of getModelNumber
            // has a case for 0, so modelNumber then becomes null.
            Short submodel = 0;
            if (sprocketDevice != null && sprocketDevice.getExtendedInfo() != null && sprocketDevice.getExtendedInfo().get(SprocketDeviceExtendedInfo.SUBMODEL) != null) {
                submodel = sprocketDevice.getExtendedInfo().get(SprocketDeviceExtendedInfo.SUBMODEL);
            }

            if (submodel != null) {
                modelNumber = getModelNumber(sprocketDevice.getDeviceType(), submodel);
            }

            // The model and paper size come from the device type's name fallback and paper scale,
            // not from the accessory info.
            printerModel = sprocketDevice.getDeviceType().getNameFallback();
            paperSize = sprocketDevice.getDeviceType().getPaperScale();
        }
        // Add hardware provided data points here to be applied to the metrics data
        numberOfCopy = "1";

        // Supply Bundle Metrics
        this.sprocketService = sprocketService;
        // sprocketService is tested first in the condition, so without a service the eligibility
        // and period checks are skipped and the bundle fields keep their previous values.
        SupplyBundleController controller = SupplyBundleController.getInstance(sprocketService, this.context);
        if (sprocketService != null && controller.isSupplyBundleEligible() && controller.isValidPeriod()) {
            Long bundleEnrollmentDate = controller.getBundleEnrollmentDate().longValue();
            Long lastSucceededOrder = controller.getLastSucceededOrder();
            if (bundleEnrollmentDate != null) {
                // Same UTC timestamp format as the born-on date, so every date in the map is
                // written the same way.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
                sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
                // The enrollment date is formatted first. A reorder date is considered only once
                // an enrollment date exists.
                this.bundleEnrollmentDate = sdf.format(new Date(bundleEnrollmentDate));

                if (lastSucceededOrder != null && this.bundleReorderDate != String.valueOf(-1L)) {
                    this.bundleReorderDate = sdf.format(new Date(lastSucceededOrder));
                }
            }
        }
        // End - Supply Bundle Metrics
        return this;
    }

    public boolean getIsTagged(){
        return isTagged;
    }

    /**
     * Used in the case of a queued item; clears the device data and sets the number of copies.
     */
    public  PrintMetricsData collectQueueMetrics(int numberOfCopies, final SprocketService sprocketService)  {
        // Clears every printer-derived field except modelNumber. A queued print therefore reports
        // copies and bundle dates but no printer identity, while modelNumber keeps whatever an
        // earlier collectPrintMetrics call set.
        bornOnDate = null;
        fwVersion = null;
        serialNumber = null;
        printerId = null;
        printerModel = null;
        printerName = null;
        paperSize = null;
        // For example, 3 copies becomes the string "3". No range check is applied, so 0 or a
        // negative count passes through unchanged.
        numberOfCopy = String.valueOf(numberOfCopies);

        // Supply Bundle Metrics
        this.sprocketService = sprocketService;
        // Same bundle block as in collectPrintMetrics. Keep both in step, or queued and direct
        // prints will report the bundle dates differently.
        SupplyBundleController controller = SupplyBundleController.getInstance(sprocketService, this.context);
        if (sprocketService != null && controller.isSupplyBundleEligible() && controller.isValidPeriod()) {
            Long bundleEnrollmentDate = controller.getBundleEnrollmentDate().longValue();
            Long lastSucceededOrder = controller.getLastSucceededOrder();
            if (bundleEnrollmentDate != null) {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
                sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
                this.bundleEnrollmentDate = sdf.format(new Date(bundleEnrollmentDate));

                if (lastSucceededOrder != null && this.bundleReorderDate != String.valueOf(-1L)) {
                    this.bundleReorderDate = sdf.format(new Date(lastSucceededOrder));
                }
            }
        }
        // End - Supply Bundle Metrics
        return this;
    }




    /**
     * Get the print metrics map
     */
    public Map<String, String> toMap() {
        // A new HashMap is built on each call, so a caller can add its own entries without
        // affecting this object. Key order is not defined.
        Map<String, String> metricsMap = new HashMap<>();

        // Each printer field is added only when it is non-null, so after collectQueueMetrics the
        // map carries no printer id, name, model or firmware.
        if (printerId != null) {
            metricsMap.put(PRINTER_ID_LABEL, printerId);
        }
        if (bornOnDate != null) {
            metricsMap.put(BORN_ON_LABEL, bornOnDate);
        }
        if (fwVersion != null) {
            metricsMap.put(FW_VERSION_LABEL, fwVersion);
        }
        if (serialNumber != null) {
            metricsMap.put(SERIAL_NUMBER_LABEL, serialNumber);
        }
        if (printerModel != null) {
            metricsMap.put(PRINTER_MODEL_LABEL, printerModel);
        }
        if (printerName != null) {
            metricsMap.put(PRINTER_NAME_LABEL, printerName);
        }
        if (paperSize != null) {
            metricsMap.put(PAPER_SIZE_LABEL, paperSize);
        }
        if (numberOfCopy != null) {
            metricsMap.put(COPIES, numberOfCopy);
        }
        if (modelNumber != null) {
            metricsMap.put(MODEL_NUMBER, modelNumber);
        }

        if (socialMediaMetrics != null) {
            // photo_date also needs a non-zero creation time, so a photo with no creation date
            // omits that key. The counts are added even when they are zero.
            if (isValidMetric(PHOTO_DATE) && socialMediaMetrics.getCreationDateMilliSeconds() != 0) {
                metricsMap.put(PHOTO_DATE, socialMediaMetrics.getCreationDateDateFormat());
            }
            if (isValidMetric(PHOTO_REACTIONS)) {
                metricsMap.put(PHOTO_REACTIONS, Integer.toString(socialMediaMetrics.getReactions()));
            }
            if (isValidMetric(PHOTO_LIKES)) {
                metricsMap.put(PHOTO_LIKES, Integer.toString(socialMediaMetrics.getLikes()));
            }
            if (isValidMetric(PHOTO_COMMENTS)) {
                metricsMap.put(PHOTO_COMMENTS, Integer.toString(socialMediaMetrics.getMediaComments()));
            }
        }
        // This key is always present. String.valueOf turns a null queue id into the text "null"
        // rather than leaving the key out.
        metricsMap.put(PRINT_QUEUE_ID, String.valueOf(printQueueId));

        // Supply Bundle Metrics
        SupplyBundleController controller = SupplyBundleController.getInstance(sprocketService, this.context);
        // Eligibility and the valid period are checked again when the map is built. Bundle dates
        // stored by an earlier collect call are dropped if the controller no longer qualifies.
        if (sprocketService != null && controller.isSupplyBundleEligible() && controller.isValidPeriod()) {
            if (bundleEnrollmentDate != null) {
                metricsMap.put(BUNDLE_ENROLLMENT_DATE, bundleEnrollmentDate);
                // The reorder date is left out whenever the controller's last successful order is
                // -1, even if a formatted date was stored earlier.
                if (bundleReorderDate != null && controller.getLastSucceededOrder() != -1L) {
                    metricsMap.put(BUNDLE_REORDER_DATE, bundleReorderDate);
                }
            }
        }
        // End - Supply Bundle Metrics
        return metricsMap;
    }

    /**
     * Linear scan over the few labels allowed for the current image source type. It returns false
     * for every label when the type allows none.
     */
    private boolean isValidMetric(final String metric) {
        final String[] listMetrics = getImageSourceMetrics();
        for (String ListMetric : listMetrics) {
            if (ListMetric.equals(metric)) {
                return true;
            }
        }
        return false;
    }

    // Social media metrics that apply to the current image source type
    private String[] getImageSourceMetrics() {
        // Photo, Google, Qzone and recommended photos allow only photo_date. Instagram adds likes
        // and comments, and Facebook also adds reactions. Any other id, including the default 0,
        // allows no social media values.
        switch (imageSourceTypeId) {
            case ImageSourceFactory.PHOTO:
            case ImageSourceFactory.GOOGLE:
                return new String[]{PHOTO_DATE};
            case ImageSourceFactory.INSTAGRAM:
                return new String[]{PHOTO_DATE, PHOTO_LIKES, PHOTO_COMMENTS};
            case ImageSourceFactory.FACEBOOK:
                return new String[]{PHOTO_DATE, PHOTO_REACTIONS, PHOTO_LIKES, PHOTO_COMMENTS};
            case ImageSourceFactory.QZONE:
            case ImageSourceFactory.PHOTO_RECOMMEND:
                return new String[]{PHOTO_DATE};
            default:
                return new String[0];
        }
    }

    public CameraSource getCameraSource() {
        return cameraSource;
    }

    public boolean getIsVideo() {
        return isVideo;
    }

    public boolean getIsCollage() {
        return isCollage;
    }

    public int getNumberPhotosCollage(){return numberPhotosCollage;}

    public List<MetricsData> getMetricsDataList(){return metricsDataList;}

    public EmbellishmentsMetricsData getEmbellishmentsMetricsData() {return embellishmentsMetricsData;}

    /**
     * Replacing the service changes whether toMap emits bundle dates, because toMap tests this
     * field again.
     */
    public void setSprocketService(SprocketService sprocketService) {
        this.sprocketService = sprocketService;
    }

    /**
     * Builder class for {@link PrintMetricsData}
     */
    public static class Builder {

        /**
         * Every setter changes this prototype in place, and build() copies it. One Builder can
         * therefore produce several instances, and later setter calls do not alter instances
         * already built, except through the object references they share.
         */
        final PrintMetricsData printMetricsDataPrototype;

        public Builder(Context context) {
            printMetricsDataPrototype = new PrintMetricsData(context);
        }

        public Builder setDevice(SprocketDevice sprocketDevice) {
            printMetricsDataPrototype.sprocketDevice = sprocketDevice;
            return this;
        }

        public Builder setAccessoryInfo(SprocketAccessoryInfo sprocketAccessoryInfo) {
            printMetricsDataPrototype.sprocketAccessoryInfo = sprocketAccessoryInfo;
            return this;
        }

        public Builder setImageSourceTypeId(int imageSourceTypeId) {
            printMetricsDataPrototype.imageSourceTypeId = imageSourceTypeId;
            return this;
        }

        public Builder setCameraSource (CameraSource cameraSource){
            printMetricsDataPrototype.cameraSource = cameraSource;
            return this;
        }

        public Builder setEmbellishmentsMetricsData (EmbellishmentsMetricsData embellishmentsMetricsData){
            printMetricsDataPrototype.embellishmentsMetricsData = embellishmentsMetricsData;
            return this;
        }

        public Builder setPrintQueueId (String printQueueId){
            printMetricsDataPrototype.printQueueId = printQueueId;
            return this;
        }

        public Builder setMetricsDataList (List<MetricsData> metricsDataList){
            printMetricsDataPrototype.metricsDataList = metricsDataList;
            return this;
        }

        public Builder setVideo (boolean video){
            printMetricsDataPrototype.isVideo = video;
            return this;
        }

        public Builder setCollage (boolean collage){
            printMetricsDataPrototype.isCollage = collage;
            return this;
        }

        public Builder setNumberPhotosCollage (int numberPhotos){
            printMetricsDataPrototype.numberPhotosCollage = numberPhotos;
            return this;
        }

        public Builder setIsTagged(boolean isTagged){
            printMetricsDataPrototype.isTagged = isTagged;
            return this;
        }

        public Builder setSocialMediaMetrics (SocialMediaMetrics socialMediaMetrics){
            printMetricsDataPrototype.socialMediaMetrics = socialMediaMetrics;
            return this;
        }

        /**
         * Without a service, toMap emits no bundle dates unless a service is set later with
         * setSprocketService or passed to a collect method.
         */
        public Builder setService (SprocketService sprocketService){
            printMetricsDataPrototype.sprocketService = sprocketService;
            return this;
        }

        /**
         * Returns a new copy on each call. The printer fields and modelNumber stay null until a
         * collect method runs on the returned instance.
         */
        public PrintMetricsData build() {
            return (new PrintMetricsData(printMetricsDataPrototype));
        }

    }
}
