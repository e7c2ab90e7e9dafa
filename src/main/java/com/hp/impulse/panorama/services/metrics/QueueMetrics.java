/*
 * Turns print-queue events (adding, deleting, queueing and printing a queue item) into analytics
 * entries and posts them through MetricsManager. GABuilder fills a GAMetrics with a category, an
 * action string picked from the queue item's type, a label and a value; GAMetrics then goes out
 * through sendEvent. PrintMetricsBuilder fills a PrintMetrics with PrintMetricsData, a
 * MetricsActionType and a share source; PrintMetrics then goes out through postPrint. Each builder
 * creates its one entry in its constructor, and every setter changes that entry in place. Both
 * post methods check their required fields first and do nothing when one is null.
 */
package com.hp.impulse.panorama.services.metrics;

import android.content.Context;

import com.hp.impulse.panorama.model.ClientMetricsData;
import com.hp.impulse.panorama.model.PrintMetricsData;
import com.hp.impulse.panorama.model.QueueItem;
import com.hp.impulse.panorama.presenter.manager.metrics.MetricsManager;
import com.hp.impulse.panorama.util.GoogleAnalyticsUtil;
import com.hp.impulse.panorama.util.SharedQueueUtil;
import com.hp.impulselib.SprocketService;
import com.hp.impulselib.device.SprocketDevice;

/**
 * QueueMetrics handles creating MetricsEntry objects specific to print job events and submits them
 * to the MetricsManager
 */
public abstract class QueueMetrics {

    /**
     * Action names for items added to the queue. setAddToQueueItem may append "-Party" to one of
     * them when host or guest mode is active.
     */
    private static final String ADD_QUEUE_ACTION_COPIES = "Add-Copies";
    private static final String ADD_QUEUE_ACTION_COLLAGE = "Add-Collage";
    private static final String ADD_QUEUE_ACTION_REPRINT = "Add-Reprint";
    private static final String ADD_QUEUE_ACTION_TILE = "Add-Tile";
    private static final String ADD_QUEUE_ACTION_SINGLE = "Add-Single";
    private static final String ADD_QUEUE_ACTION_MULTI = "Add-MultiSelect";


    /**
     * Action names for removed items. REPRINT has no delete name here, so setRemoveFromQueueItem
     * leaves the action null for it.
     */
    private static final String DELETE_ACTION_COPIES = "Delete-Copies";
    private static final String DELETE_ACTION_COLLAGE = "Delete-Collage";
    private static final String DELETE_ACTION_TILE = "Delete-Tile";
    private static final String DELETE_ACTION_SINGLE = "Delete-Single";
    private static final String DELETE_ACTION_MULTI = "Delete-MultiSelect";


    /**
     * Action names that setQueueAction uses under the QUEUE category. They match the PRINT_JOB
     * names below except for single selection, which is "Print-Single" here and plain "Print"
     * there.
     */
    private static final String QUEUE_ACTION_COPIES = "Print-Copies";
    private static final String QUEUE_ACTION_COLLAGE = "Print-Collage";
    private static final String QUEUE_ACTION_REPRINT = "Print-Reprint";
    private static final String QUEUE_ACTION_TILE = "Print-Tile";
    private static final String QUEUE_ACTION_SINGLE = "Print-Single";
    private static final String QUEUE_ACTION_MULTI = "Print-MultiSelect";
    private static final String QUEUE_ACTION_PARTY = "Print-Party";


    /**
     * Action names that setPrintJobAction uses under the PRINT_JOB category. No party suffix is
     * added to these; a guest item maps straight to "Print-Party".
     */
    private static final String PRINT_JOB_ACTION_COPIES = "Print-Copies";
    private static final String PRINT_JOB_ACTION_COLLAGE = "Print-Collage";
    private static final String PRINT_JOB_ACTION_REPRINT = "Print-Reprint";
    private static final String PRINT_JOB_ACTION_TILE = "Print-Tile";
    private static final String PRINT_JOB_ACTION_SINGLE = "Print";
    private static final String PRINT_JOB_ACTION_MULTI = "Print-MultiSelect";
    private static final String PRINT_JOB_ACTION_PARTY = "Print-Party";

    private static final String QUEUE_ACTION_PARTY_SUFFIX = "-Party";

    /**
     * GABuilder builds GAMetrics entries for queue and print job events. Entries missing required
     * fields are not posted.
     */
    public static class GABuilder {

        /**
         * The single entry this builder fills and returns. build hands out this same object, so a
         * setter called after build still changes the entry already returned.
         */
        protected GAMetrics mPrototype;

        /**
         * Stores the context on the entry. isValid needs it, and setQueueItemLabel and the mode
         * checks read it.
         */
        public GABuilder(Context context) {
            mPrototype = new GAMetrics();
            mPrototype.mContext = context;
        }

        /**
         * Builds the label as the hashed device id, a dash and the queue item id. For example, a
         * device id of "abc" and an item id of 42 give "abc-42". getMd5DeviceId gets the context
         * from the prototype, so that context must be set first, as the constructor does.
         */
        private void setQueueItemLabel(final QueueItem queueItem) {

           mPrototype.mLabel = ClientMetricsData.getMd5DeviceId(mPrototype.mContext) + "-" +
                   queueItem.getQueueItemId();
        }

        /**
         * Sets category QUEUE, an add action and the item label. A null item leaves the entry
         * unchanged. Each call overwrites the event, action and label from earlier setters.
         */
        public GABuilder setAddToQueueItem(final QueueItem queueItem) {

            if (queueItem != null) {
                String action = null;
                // SHARED_QUEUE_GUEST and any other unlisted type fall to default, so the action
                // stays null and post later skips the event.
                switch(queueItem.getQueueItemType()) {
                    case COPIES:
                        action = ADD_QUEUE_ACTION_COPIES;
                        break;
                    case COLLAGE:
                        action = ADD_QUEUE_ACTION_COLLAGE;
                        break;
                    case REPRINT:
                        action = ADD_QUEUE_ACTION_REPRINT;
                        break;
                    case TILE:
                        action = ADD_QUEUE_ACTION_TILE;
                        break;
                    case SINGLE_SELECTION:
                        action = ADD_QUEUE_ACTION_SINGLE;
                        break;
                    case MULTI_SELECTION:
                        action = ADD_QUEUE_ACTION_MULTI;
                        break;
                    default:
                        // Use null action if no action is defined
                        break;
                }

                // Update action based on host or guest mode
                if (action != null && SharedQueueUtil.isHostOrGuestModeActive(mPrototype.mContext)) {
                    // For example, a COLLAGE item with host or guest mode on becomes
                    // "Add-Collage-Party". A null action is not suffixed, so it stays null.
                    action = action + "-Party";
                }
                // Event and label are set even when the action is null. The entry then fails
                // isValid on the action alone.
                mPrototype.mEvent = GoogleAnalyticsUtil.CategoryName.QUEUE;
                mPrototype.mAction = action;
                setQueueItemLabel(queueItem);
            }
            return this;
        }

        /**
         * Like setAddToQueueItem, but it picks a delete action. Guest items count as single
         * deletes, and REPRINT gives a null action.
         */
        public GABuilder setRemoveFromQueueItem(QueueItem queueItem) {

            if (queueItem != null) {
                String action = null;
                switch(queueItem.getQueueItemType()) {
                    case COPIES:
                        action = DELETE_ACTION_COPIES;
                        break;
                    case COLLAGE:
                        action = DELETE_ACTION_COLLAGE;
                        break;
                    case TILE:
                        action = DELETE_ACTION_TILE;
                        break;
                    case SHARED_QUEUE_GUEST:
                    case SINGLE_SELECTION:
                        action = DELETE_ACTION_SINGLE;
                        break;
                    case MULTI_SELECTION:
                        action = DELETE_ACTION_MULTI;
                        break;
                    default:
                        // Use null action if no action is defined
                        break;
                }
                // Update action based on host mode
                if (action != null && SharedQueueUtil.isHostModeActive(mPrototype.mContext)) {
                    action = action + "-Party";
                }
                mPrototype.mEvent = GoogleAnalyticsUtil.CategoryName.QUEUE;
                mPrototype.mAction = action;
                setQueueItemLabel(queueItem);
            }
            return this;
        }

        /**
         * Records a print job. Both arguments must be non-null, or nothing is set and earlier
         * values stay.
         */
        public GABuilder setPrintJobAction(final QueueItem queueItem,
                                           final SprocketDevice connectedDevice) {
            if (queueItem != null &&
                    connectedDevice != null) {
                String action = null;
                // SINGLE_SELECTION maps to plain "Print", and SHARED_QUEUE_GUEST maps straight to
                // "Print-Party" with no mode check.
                switch(queueItem.getQueueItemType()) {
                    case COPIES:
                        action = PRINT_JOB_ACTION_COPIES;
                        break;
                    case COLLAGE:
                        action = PRINT_JOB_ACTION_COLLAGE;
                        break;
                    case REPRINT:
                        action = PRINT_JOB_ACTION_REPRINT;
                        break;
                    case TILE:
                        action = PRINT_JOB_ACTION_TILE;
                        break;
                    case SINGLE_SELECTION:
                        action = PRINT_JOB_ACTION_SINGLE;
                        break;
                    case MULTI_SELECTION:
                        action = PRINT_JOB_ACTION_MULTI;
                        break;
                    case SHARED_QUEUE_GUEST:
                        action = PRINT_JOB_ACTION_PARTY;
                        break;
                    default:
                        // Use null action if no action is defined
                        break;
                }
                mPrototype.mEvent = GoogleAnalyticsUtil.CategoryName.PRINT_JOB;
                // This label comes from the connected printer, not from the queue item. Print-job
                // events can therefore be grouped by device rather than by item.
                mPrototype.mLabel = GoogleAnalyticsUtil.getPrinterLabel(connectedDevice);
                mPrototype.mAction = action;

            }
            return this;
        }

        /**
         * Queue-category twin of setPrintJobAction. It keeps the item-based label, and a guest
         * item gives "Print-Party" whatever the current mode.
         */
        public GABuilder setQueueAction(final QueueItem queueItem) {
            if (queueItem != null) {
                String action = null;
                switch(queueItem.getQueueItemType()) {
                    case COPIES:
                        action = QUEUE_ACTION_COPIES;
                        break;
                    case COLLAGE:
                        action = QUEUE_ACTION_COLLAGE;
                        break;
                    case REPRINT:
                        action = QUEUE_ACTION_REPRINT;
                        break;
                    case TILE:
                        action = QUEUE_ACTION_TILE;
                        break;
                    case SINGLE_SELECTION:
                        action = QUEUE_ACTION_SINGLE;
                        break;
                    case MULTI_SELECTION:
                        action = QUEUE_ACTION_MULTI;
                        break;
                    case SHARED_QUEUE_GUEST:
                        action = QUEUE_ACTION_PARTY;
                        break;
                    default:
                        // Use null action if no action is defined
                        break;
                }

                mPrototype.mEvent = GoogleAnalyticsUtil.CategoryName.QUEUE;
                mPrototype.mAction = action;
                setQueueItemLabel(queueItem);
            }

            return this;
        }

        /**
         * Set the value of the metric. Will default to a value of -1 if not specified
         * @param value The 32bit signed value for this metric
         * @return The GABuilder with value set
         */
        public GABuilder setValue(final int value) {
            // Overwrites the -1 default that GAMetrics starts with. isValid never checks the
            // value, so any int, including negatives, is sent as given.
            mPrototype.mValue = value;
            return this;
        }

        /**
         * Returns the prototype itself, not a copy. Calling build twice on one builder gives the
         * same object both times.
         */
        public  MetricsEntry build() {
            return mPrototype;
        }
    }

    /**
     * GAMetrics holds the data of a Google Analytics event; upon post the event is sent through
     * the MetricsManager
     *
     * Implements MetricsEntry
     */
    private static class GAMetrics implements MetricsEntry {

        /**
         * Plain holder filled only by GABuilder through direct field access. The class is private,
         * so callers see it only as a MetricsEntry.
         */
        private Context mContext;
        private GoogleAnalyticsUtil.CategoryName mEvent;
        private String mLabel;
        private String mAction;
        /**
         * -1 marks a value that was never set through setValue.
         */
        private int mValue = -1;

        public GAMetrics() {

        }

        /**
         * Value is not checked. A missing action, which happens for unmapped queue item types, is
         * enough to stop posting.
         */
        private boolean isValid() {
            return (mContext != null &&
                    mAction != null &&
                    mEvent != null &&
                    mLabel != null);
        }

        @Override
        public void post() {
            // Make sure the metric has all required fields before posting it
            if (isValid()) {
                // Sends the stored fields through the MetricsManager for this context. mValue is
                // passed as -1 when setValue was never called.
                MetricsManager.getInstance(mContext).sendEvent(
                        mEvent,
                        mAction,
                        mLabel,
                        mValue);
            }
        }
    }

    /**
     * Builds a PrintMetrics entry. setPrintMetricsData must come before setQueueMetrics,
     * setPrintMetrics or setService, because those three call methods on the stored data and would
     * throw NullPointerException while it is still null.
     */
    public static class PrintMetricsBuilder {

        /**
         * Returned as is by build, so later setter calls change the entry that was already built.
         */
        private PrintMetrics mPrototype;

        public PrintMetricsBuilder(Context context) {

            mPrototype = new PrintMetrics();
            mPrototype.mContext = context;
        }

        /**
         * Stores the caller's data object itself. Later collect calls through this builder change
         * that same object.
         */
        public PrintMetricsBuilder setPrintMetricsData (PrintMetricsData printMetricsData) {
            mPrototype.mPrintMetricsData = printMetricsData;
            return this;
        }

        /**
         * Has the data collect queue metrics for the given slot from the service. Needs
         * setPrintMetricsData first.
         */
        public PrintMetricsBuilder setQueueMetrics (int slotIndex, SprocketService sprocketService) {
            mPrototype.mPrintMetricsData.collectQueueMetrics(slotIndex, sprocketService);
            return this;
        }

        /**
         * Has the data collect print metrics from the service. Same precondition as
         * setQueueMetrics.
         */
        public PrintMetricsBuilder setPrintMetrics (SprocketService sprocketService) {
            mPrototype.mPrintMetricsData.collectPrintMetrics(sprocketService);
            return this;
        }

        /**
         * Hands the service to the data object. It also throws if setPrintMetricsData was not
         * called first.
         */
        public PrintMetricsBuilder setService(SprocketService sprocketService) {
            mPrototype.mPrintMetricsData.setSprocketService(sprocketService);
            return this;
        }

        /**
         * Picks the print action type from the item type. The share source is stored before the
         * switch, so it is set even when the type is unmapped.
         */
        public PrintMetricsBuilder setSourceQueueItemPrint(QueueItem queueItem) {

            if (queueItem != null) {
                mPrototype.mShareSource = queueItem.getShareImageSourceApp();
                switch(queueItem.getQueueItemType()) {
                    case COPIES:
                        mPrototype.mMetricsActionType = MetricsManager.MetricsActionType.ACTION_TYPE_PRINT_COPIES;
                        break;
                    case COLLAGE:
                        mPrototype.mMetricsActionType = MetricsManager.MetricsActionType.ACTION_TYPE_PRINT_COLLAGE;
                        break;
                    case REPRINT:
                        mPrototype.mMetricsActionType = MetricsManager.MetricsActionType.ACTION_TYPE_PRINT_REPRINT;
                        break;
                    case TILE:
                        mPrototype.mMetricsActionType = MetricsManager.MetricsActionType.ACTION_TYPE_PRINT_TILE;
                        break;
                    case SINGLE_SELECTION:
                    // A guest item is recorded as a single print.
                    case SHARED_QUEUE_GUEST:
                        mPrototype.mMetricsActionType = MetricsManager.MetricsActionType.ACTION_TYPE_PRINT_SINGLE;
                        break;
                    case MULTI_SELECTION:
                        mPrototype.mMetricsActionType = MetricsManager.MetricsActionType.ACTION_TYPE_PRINT_MULTI;
                        break;
                    // Unmapped types leave any earlier action type in place. If none was set, the
                    // entry stays invalid and never posts.
                    default:
                        break;
                }
            }
            return this;
        }

        /**
         * Picks the add action type. fromHardware selects the _HW variant of each type.
         */
        public PrintMetricsBuilder setSourceQueueItemAdd(QueueItem queueItem, boolean fromHardware) {

            if (queueItem != null) {
                mPrototype.mShareSource = queueItem.getShareImageSourceApp();
                switch(queueItem.getQueueItemType()) {
                    // Each case picks the _HW variant when fromHardware is true and the plain
                    // variant otherwise. For example, a REPRINT item added from hardware gives
                    // ACTION_TYPE_ADD_PRINT_REPRINT_HW.
                    case COPIES:
                        if (fromHardware) {
                            mPrototype.mMetricsActionType = MetricsManager.MetricsActionType.ACTION_TYPE_ADD_PRINT_COPIES_HW;
                        } else {
                            mPrototype.mMetricsActionType = MetricsManager.MetricsActionType.ACTION_TYPE_ADD_PRINT_COPIES;
                        }
                        break;
                    case COLLAGE:
                        if (fromHardware) {
                            mPrototype.mMetricsActionType = MetricsManager.MetricsActionType.ACTION_TYPE_ADD_PRINT_COLLAGE_HW;
                        } else {
                            mPrototype.mMetricsActionType = MetricsManager.MetricsActionType.ACTION_TYPE_ADD_PRINT_COLLAGE;
                        }
                        break;
                    case REPRINT:
                        if (fromHardware) {
                            mPrototype.mMetricsActionType = MetricsManager.MetricsActionType.ACTION_TYPE_ADD_PRINT_REPRINT_HW;
                        } else {
                            mPrototype.mMetricsActionType = MetricsManager.MetricsActionType.ACTION_TYPE_ADD_PRINT_REPRINT;
                        }
                        break;
                    case TILE:
                        if (fromHardware) {
                            mPrototype.mMetricsActionType = MetricsManager.MetricsActionType.ACTION_TYPE_ADD_PRINT_TILE_HW;
                        } else {
                            mPrototype.mMetricsActionType = MetricsManager.MetricsActionType.ACTION_TYPE_ADD_PRINT_TILE;
                        }
                        break;
                    case SINGLE_SELECTION:
                        if (fromHardware) {
                            mPrototype.mMetricsActionType = MetricsManager.MetricsActionType.ACTION_TYPE_ADD_PRINT_SINGLE_HW;
                        } else {
                            mPrototype.mMetricsActionType = MetricsManager.MetricsActionType.ACTION_TYPE_ADD_PRINT_SINGLE;
                        }
                        break;
                    case MULTI_SELECTION:
                        if (fromHardware) {
                            mPrototype.mMetricsActionType = MetricsManager.MetricsActionType.ACTION_TYPE_ADD_PRINT_MULTI_HW;
                        } else {
                            mPrototype.mMetricsActionType = MetricsManager.MetricsActionType.ACTION_TYPE_ADD_PRINT_MULTI;
                        }
                        break;
                    // SHARED_QUEUE_GUEST is not listed, so adding a guest item keeps the previous
                    // action type, which is null on a fresh builder.
                    default:
                        break;
                }
            }
            return this;
        }

        /**
         * Picks the delete action type the same way as setSourceQueueItemAdd. Here guest items
         * count as single deletes, and REPRINT has its own types.
         */
        public PrintMetricsBuilder setSourceQueueItemDelete(QueueItem queueItem, boolean fromHardware) {

            if (queueItem != null) {
                mPrototype.mShareSource = queueItem.getShareImageSourceApp();
                switch(queueItem.getQueueItemType()) {
                    case COPIES:
                        if (fromHardware) {
                            mPrototype.mMetricsActionType = MetricsManager.MetricsActionType.ACTION_TYPE_DELETE_PRINT_COPIES_HW;
                        } else {
                            mPrototype.mMetricsActionType = MetricsManager.MetricsActionType.ACTION_TYPE_DELETE_PRINT_COPIES;
                        }
                        break;
                    case COLLAGE:
                        if (fromHardware) {
                            mPrototype.mMetricsActionType = MetricsManager.MetricsActionType.ACTION_TYPE_DELETE_PRINT_COLLAGE_HW;
                        } else {
                            mPrototype.mMetricsActionType = MetricsManager.MetricsActionType.ACTION_TYPE_DELETE_PRINT_COLLAGE;
                        }
                        break;
                    case REPRINT:
                        if (fromHardware) {
                            mPrototype.mMetricsActionType = MetricsManager.MetricsActionType.ACTION_TYPE_DELETE_PRINT_REPRINT_HW;
                        } else {
                            mPrototype.mMetricsActionType = MetricsManager.MetricsActionType.ACTION_TYPE_DELETE_PRINT_REPRINT;
                        }
                        break;
                    case TILE:
                        if (fromHardware) {
                            mPrototype.mMetricsActionType = MetricsManager.MetricsActionType.ACTION_TYPE_DELETE_PRINT_TILE_HW;
                        } else {
                            mPrototype.mMetricsActionType = MetricsManager.MetricsActionType.ACTION_TYPE_DELETE_PRINT_TILE;
                        }
                        break;
                    case SHARED_QUEUE_GUEST:
                    case SINGLE_SELECTION:
                        if (fromHardware) {
                            mPrototype.mMetricsActionType = MetricsManager.MetricsActionType.ACTION_TYPE_DELETE_PRINT_SINGLE_HW;
                        } else {
                            mPrototype.mMetricsActionType = MetricsManager.MetricsActionType.ACTION_TYPE_DELETE_PRINT_SINGLE;
                        }
                        break;
                    case MULTI_SELECTION:
                        if (fromHardware) {
                            mPrototype.mMetricsActionType = MetricsManager.MetricsActionType.ACTION_TYPE_DELETE_PRINT_MULTI_HW;
                        } else {
                            mPrototype.mMetricsActionType = MetricsManager.MetricsActionType.ACTION_TYPE_DELETE_PRINT_MULTI;
                        }
                        break;
                    default:
                        break;
                }
            }
            return this;
        }

        /**
         * Returns the prototype without copying it.
         */
        public MetricsEntry build() {

            return mPrototype;
        }
    }

    /**
     * Entry posted through postPrint. Only PrintMetricsBuilder fills its fields.
     */
    private static class PrintMetrics implements MetricsEntry {

        private Context mContext;
        private PrintMetricsData mPrintMetricsData;
        private MetricsManager.MetricsActionType mMetricsActionType;
        /**
         * Taken from the queue item. It may stay null, because isValid does not require it.
         */
        private String mShareSource;

        /**
         * Needs context, data and action type. The share source is optional and goes to postPrint
         * even when null.
         */
        private boolean isValid() {
            return (mContext != null &&
                    mPrintMetricsData != null &&
                    mMetricsActionType != null);
        }

        @Override
        public void post() {
            // A missing field drops the entry with no error, so callers get no signal that nothing
            // was sent.
            if (isValid()) {

                MetricsManager.getInstance(mContext).postPrint(mPrintMetricsData, mMetricsActionType, mShareSource);
            }
        }

    }



    /**
     * MetricsEntry represents a metrics event to be submitted to the MetricsManager
     */
    public interface MetricsEntry {

        /**
         * post - Submits this entry to the MetricsManager if it holds all required data
         */
        void post();
    }
}
