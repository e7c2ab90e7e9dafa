/*
 * Keeps a print queue in a local database and feeds its items one at a time to the active printer
 * through the connected printer service, as both a started and a bound Android service.
 * printingLoop claims the first unsent item and marks it SENDING, then fetches device information;
 * fetchInformationListener starts the file transfer, and printFileTransferListener records the
 * printer's job id and marks the item SENT. Results from the status agent's polling drive
 * everything after that. handlePollingStatus tracks the error state, syncLocalJobs and
 * checkForAndAddRemoteJobs reconcile local rows with the printer's job list, and printingLoop is
 * re-entered when the printer can take another job. Flags such as printing, paused,
 * currentQueueItem, isTransferringFile and the hardware pause/resume guards decide whether the
 * loop may run, and changes are announced by local broadcasts and a throttled foreground
 * notification.
 */
package com.hp.impulse.panorama.services;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.SparseIntArray;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.copilot.analytics.predifined.ConsumableUsageAnalyticsEvent;
import com.copilot.core.Copilot;
import com.google.common.io.Files;
import com.hp.impulse.panorama.ApplicationController;
import com.hp.impulse.panorama.R;
import com.hp.impulse.panorama.activity.BaseActivity;
import com.hp.impulse.panorama.activity.PrintQueueActivity;
import com.hp.impulse.panorama.controller.copilotAnalytics.PrintFailedEvent;
import com.hp.impulse.panorama.database.QueueDatabase;
import com.hp.impulse.panorama.model.PrintMetricsData;
import com.hp.impulse.panorama.model.Progress;
import com.hp.impulse.panorama.model.QueueItem;
import com.hp.impulse.panorama.model.QueueItem.ItemStatusEnum;
import com.hp.impulse.panorama.model.QueueItem.QueueItemType;
import com.hp.impulse.panorama.model.SocialMediaMetrics;
import com.hp.impulse.panorama.presenter.manager.metrics.MetricsManager;
import com.hp.impulse.panorama.services.agents.StatusAgent;
import com.hp.impulse.panorama.services.metrics.QueueMetrics;
import com.hp.impulse.panorama.urbanAirship.UAEvents;
import com.hp.impulse.panorama.util.Constants;
import com.hp.impulse.panorama.util.DeviceLockingUtil;
import com.hp.impulse.panorama.util.Log;
import com.hp.impulse.panorama.util.PrintUtils;
import com.hp.impulse.panorama.util.StoreUtil;
import com.hp.impulselib.HPLPP.BTCTransportInterface;
import com.hp.impulselib.SprocketService;
import com.hp.impulselib.actions.DeleteJobAction;
import com.hp.impulselib.actions.FetchInformationAction;
import com.hp.impulselib.actions.PrintFileTransferAction;
import com.hp.impulselib.actions.SetOptionsAction;
import com.hp.impulselib.actions.listeners.DeleteJobListener;
import com.hp.impulselib.actions.listeners.FetchInformationListener;
import com.hp.impulselib.actions.listeners.PrintFileTransferListener;
import com.hp.impulselib.actions.listeners.SetOptionsListener;
import com.hp.impulselib.bt.client.AbstractSprocketClientListener;
import com.hp.impulselib.bt.client.SprocketClient;
import com.hp.impulselib.bt.client.SprocketClientListener;
import com.hp.impulselib.device.SprocketDevice;
import com.hp.impulselib.device.SprocketDeviceType;
import com.hp.impulselib.exception.SprocketException;
import com.hp.impulselib.helpers.SprocketClientListenerThreadedDispatcher;
import com.hp.impulselib.model.ErrorState;
import com.hp.impulselib.model.SprocketAccessoryInfo;
import com.hp.impulselib.model.SprocketDeviceOptionsRequest;
import com.hp.impulselib.model.SprocketDeviceState;
import com.hp.impulselib.model.SprocketJobProperty;
import com.hp.impulselib.model.SprocketPollingResult;
import com.hp.impulselib.model.SprocketPrintParameters;
import com.hp.impulselib.model.TriggerAction;
import com.hp.impulselib.model.keys.SprocketAccessoryKey;
import com.hp.impulselib.model.keys.SprocketFeatureKey;
import com.hp.impulselib.util.Api32BehaviourUtils;
import com.hp.impulselib.util.AppUtil;
import com.hp.impulselib.util.SprocketError;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class QueueService extends BaseConnectedService {

	private static final String LOG_TAG = QueueService.class.getSimpleName();
	private static final int NUM_OF_COPIES = 1;
	/**
	 * Used only as MAX_HISTORY_STORED - 1 = 9 for trimHistory, which doPostPrintActivities calls
	 * just before the completed item is switched to PRINTED.
	 */
	private static final int MAX_HISTORY_STORED = 10;
	private static final int DELAY_AFTER_ERROR = 500;
	private static final int DELAY_AFTER_SENDING_TO_PRINT = 500;

	/**
	 * Notification id for every startForeground call in mThrottledNotificationPost, so each new
	 * notification replaces the ongoing one instead of adding another.
	 */
	private static final int FOREGROUND_ID = 6611;
	private static final String CHANNEL_ID = "Printing";
	/**
	 * After the first notification request, later requests that arrive within this window only
	 * replace mNextNotification, so at most one startForeground runs per 250 ms.
	 */
	private static final int NOTIFICATION_THROTTLING = 250; // in milliseconds

	private final IBinder mBinder = new QueueServiceBinder();

	/**
	 * True from startPrintingLoop until the queue drains, the queue is paused or an error cleanup
	 * runs; it is changed through setPrinting so the device switch lock follows it.
	 */
	private boolean printing = false;
	/**
	 * Database id of the item whose file is being transferred; the transfer listener callbacks
	 * reload the row by this id instead of keeping the object.
	 */
	private int sendingQueueItemID;
	/**
	 * Starts true and is cleared only by startPrint; pausePrinting, blocking errors and transfer
	 * errors set it again.
	 */
	private boolean paused = true;
	/**
	 * Mirrors the printer's own pause flag as read from polling or accessory info; isPaused
	 * reports true when either this or paused is set.
	 */
	private boolean isHardwarePaused = false;

	/**
	 * Armed by printingLoop just before it fetches device information, and consumed once by
	 * fetchInformationListener so that a later device state callback does not send the item again.
	 */
	private boolean postAnalyticsInfoOnDeviceState;

	/**
	 * Item claimed by printingLoop and waiting for device information; while it is non-null
	 * printingLoop returns early, so only one item is in flight. It is cleared when the transfer
	 * starts, by cleanUpQueueItemsOnError and by checkPrintingLoopDone.
	 */
	private QueueItem currentQueueItem;
	/**
	 * Set when hardwareResume is asked for before the printer service is connected;
	 * onSprocketServiceConnected replays the resume.
	 */
	private boolean isPendingHardwareResume = false;
	/**
	 * Together with isExecutingHardwarePause, this blocks overlapping pause and resume requests,
	 * and printingLoop does nothing while either flag is set.
	 */
	private boolean isExecutingHardwareResume = false;
	private boolean isExecutingHardwarePause = false;
	/**
	 * Address of the active device, captured in startPrint only when the device supports and
	 * enables the ACTIONS feature; it stays empty otherwise and is sent with the consumable usage
	 * event.
	 */
	String thingId ="";

	/**
	 * The scaled image and the uri it came from are kept so repeated progress notifications for
	 * the same image do not reload and rescale it.
	 */
	private Bitmap mCachedNotificationBitmap;
	private String mCachedNotificationUri;

	/**
	 * Notification state (mNextNotification and the throttled post) is only read and written in
	 * runnables posted to this handler.
	 */
	private Handler mHandler;
	private Notification mNextNotification;
	/**
	 * Token returned by acquireSwitchLock; null means no lock is held, which makes repeated
	 * acquire and release calls no-ops.
	 */
	private Integer mPrintingSwitchLock;

	@Override
	public void onCreate() {
		super.onCreate();
		// A Handler built without a Looper binds to the current thread; onCreate runs on the main
		// thread, so the notification runnables run there.
		mHandler = new Handler();
		Log.d(LOG_TAG, "QueueService:onCreate");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Removes disappeared items whose 1000 ms wait has already passed; items noticed more
		// recently stay in the database with their current status.
		checkDisappearedItems();
		// If printing was true, this releases the device switch lock through
		// updatePrintingDeviceLocks.
		setPrinting(false);
		Log.d(LOG_TAG, "QueueService:onDestroy");
	}

	@Nullable
	@Override
	public IBinder onBind(Intent intent) {
		Log.d(LOG_TAG, "QueueService:onBind");
		return mBinder;
	}

	@Override
	public void onSprocketServiceConnected(SprocketService sprocketService) {
		// Rows left in transient states by an earlier session are reset before anything reads the
		// queue; the history broadcast then lets listeners reload.
		initializeQueueItems();
		sendQueuePrintHistoryChangedEvent();
		if (statusAgent != null) {
			//Start status polling.
			statusAgent.startPolling(getSprocketService());
		}
		// Replays a resume request that came in while getSprocketService() was still null (see
		// hardwareResume).
		if (isPendingHardwareResume) {
			hardwareResume();
		}
		registerForActiveDeviceChangeBroadcasts();
		// registerClient disposes any earlier client before asking for the current one, so
		// repeated connects do not stack listeners.
		registerClient();

	}

	@Override
	public void onSprocketServiceDisconnecting(SprocketService sprocketService) {
		if (statusAgent != null) {
			statusAgent.stopPolling();
		}
		disposeClient();
	}

	@Override
	public void onSprocketServiceActiveDeviceChanged(@Nullable SprocketDevice oldDevice,
			@Nullable SprocketDevice newDevice) {
		// On a device change polling is restarted and a client for the new device is registered;
		// queue rows are not re-initialized here.
		if (statusAgent != null) {
			//Start status polling.
			statusAgent.startPolling(getSprocketService());
		}
		registerClient();

	}

	@Override
	public void onSprocketServiceDeviceConnectionFull() {
		// Clears the resume guard so hardwareResume can run again later. The cleanup resets queue
		// rows, the blocking error pauses the queue, and the service then stops.
		isExecutingHardwareResume = false;
		cleanUpQueueItemsOnError();
		sendErrorEvent(new ErrorState(SprocketError.ErrorConnectionFull, true));
		stopService();
	}

	private SprocketClient sprocketClient;

	/**
	 * A disconnect resets printing state and queue rows, so an item interrupted while sending goes
	 * back to ENQUEUED and can be resent.
	 */
	private SprocketClientListener mSprocketListener =new AbstractSprocketClientListener() {
		@Override
		public void onConnectedStateChanged(SprocketClient client, ConnectedState state) {
			if (state == ConnectedState.DISCONNECTED) {
				cleanUpQueueItemsOnError();
			}
		}

	};

	/**
	 * The client arrives asynchronously. An error is ignored and leaves sprocketClient null, in
	 * which case startPrint skips the RESUME trigger action.
	 */
	private void registerClient() {
		disposeClient();
		getSprocketService().getCurrentDevice(new SprocketService.DeviceAccessListener() {

			@Override
			public void onSelectedDevice(SprocketClient client) {
				QueueService.this.sprocketClient = client;
				// Callbacks reach mSprocketListener through a threaded dispatcher wrapped around
				// it.
				client.addListener(new SprocketClientListenerThreadedDispatcher(mSprocketListener));
			}

			@Override
			public void onError(SprocketException e) {
			}
		});
	}

	/**
	 * Detaches and disposes the current client; it does nothing when no client is held.
	 */
	private void disposeClient() {
		if (sprocketClient != null) {
			sprocketClient.removeListener(mSprocketListener);
			sprocketClient.dispose();
			sprocketClient = null;
		}
	}

	/**
	 * Locks are recalculated only when the value really changes; setPrinting below follows the
	 * same rule.
	 */
	private void setPaused(boolean p) {

		if (p != this.paused) {
			this.paused = p;
			updatePrintingDeviceLocks();
		}
	}

	private void setPrinting(boolean p) {

		if (p != this.printing) {
			this.printing = p;
			updatePrintingDeviceLocks();
		}
	}

	/**
	 * Gets the number of items in the print queue
	 * @return the number of items in the print queue
	 */
	public int getSize() {
		// Counts only queued statuses for the active device's type. It returns 0 with no service
		// or device, which startPrint treats as an empty queue.
		if (getSprocketService() != null) {
			SprocketDevice device = getSprocketService().getCurrentActiveDevice();
			if (device != null) {
				QueueDatabase queue = QueueDatabase.getQueueDatabase(this);
				return queue.getCount(QueueItem.ItemStatusEnum.getQueuedStatuses(), device.getDeviceType());
			}
		}
		return 0;
	}

	private int removeItemFromQueue(@NonNull QueueItem queueItem) {
		// The removal from the disappeared map keeps checkDisappearedItems from acting on this id
		// later; the removed event is sent only when the delete affected at least one row.
		int result = QueueDatabase.getQueueDatabase(this).delete(queueItem);
		mDisappearedQueueItems.remove(queueItem.getId());
		if (result > 0) {
			sendQueueItemRemovedEvent(queueItem.getId());
		}
		return result;
	}

	public void deleteItem(final QueueItem queueItem) {
		// The item is reloaded from the database so its status and job id are the stored ones; the
		// id must exist there, since the next line reads from the result.
		final QueueItem itemToDelete = getQueueItem(queueItem.getId());
		final ItemStatusEnum previousStatus = itemToDelete.getItemStatusEnum();
		Log.d(LOG_TAG, "DELETING JOB: " + itemToDelete.getJobId());
		if (itemToDelete.getJobId() != null) {
			// With a job id, the printer is asked to delete the job. Result 3, 4 or 5 restores the
			// status captured above, result 1 posts delete metrics, and any other value leaves the
			// row DELETED.
			DeleteJobAction deleteAction = new DeleteJobAction(getSprocketService(), new DeleteJobListener() {
				@Override
				public void onJobDeleted(SprocketDevice device, int result, int jobId) {
					if (result == 3 || result == 5 || result == 4) {
						Log.d(LOG_TAG, "ITEM DELETED FAILED");
						// The status captured before marking DELETED is restored here. Only result
						// values 3, 4 and 5 restore it, and only 1 sends delete metrics.
						restoreDeletedJob(itemToDelete, previousStatus);
					}
					if (result == 1) {
						sendDeleteMetrics(itemToDelete, true);
					}
				}

				@Override
				public void onError(SprocketException exception) {

					Log.d(LOG_TAG, "ITEM DELETED FAILED");
					// On a request error the row, already marked DELETED below, is removed from
					// the database.
					QueueDatabase.getQueueDatabase(QueueService.this).delete(itemToDelete);
				}
			});

			// The row is marked DELETED before the request runs, so checkForAndAddRemoteJobs will
			// not re-add the job while the printer still lists it, and initializeQueueItems purges
			// it on the next connect.
			itemToDelete.setItemStatusEnum(ItemStatusEnum.DELETED);
			QueueDatabase.getQueueDatabase(getSprocketService()).update(itemToDelete);

			deleteAction.run(itemToDelete.getJobId());

			// The UI is told the item is gone right away, before the printer answers; a failure
			// result brings it back through restoreDeletedJob.
			sendQueueItemRemovedEvent(itemToDelete.getId());
		} else {
			// Without a job id nothing was sent to the printer, so the row is simply removed and
			// metrics are posted as not done.
			removeItemFromQueue(itemToDelete);
			sendDeleteMetrics(itemToDelete, false);
		}
	}

	/**
	 * Writes the previous status back through updateQueueItemStatus, which also broadcasts the
	 * status change, then sends a size update so the item shows again.
	 */
	private void restoreDeletedJob(QueueItem queueItem, ItemStatusEnum status) {
		queueItem.setItemStatusEnum(status);
		updateQueueItemStatus(queueItem);
		sendQueueSizeChangedEvent();
	}

	/**
	 * Add a new item to the queue
	 * @param queueItem queue item to add
	 */
	public void add(QueueItem queueItem) {

		Log.d(LOG_TAG, "QueueService:add ");
		// Items that are not guest items post add metrics, which may retag them as REPRINT. Guest
		// items instead take the active device's type so that per-device queries include them.
		if (queueItem.getQueueItemType() != (QueueItemType.SHARED_QUEUE_GUEST)) {
			sendAddToQueueMetrics(queueItem, false);
		} else {
			SprocketDevice sprocketDevice = getCurrentActiveDevice();
			if (sprocketDevice != null) {
				queueItem.setDeviceType(sprocketDevice.getDeviceType());
			}
		}
		// The job id is cleared and the status reset to ENQUEUED, so the item is always sent as a
		// new job.
		queueItem.setJobId(null);
		queueItem.setItemStatusEnum(ItemStatusEnum.ENQUEUED);

		QueueDatabase queue = QueueDatabase.getQueueDatabase(this);
		// One row is inserted per copy. For example, getCopies() = 3 gives three inserts, each
		// with its own id and added event; an insert returning -1 gets no event.
		for (int i = 0; i < queueItem.getCopies(); i++) {
			long id = queue.insert(queueItem);
			if (id != -1) {
				sendQueueItemAddedEvent(id);
			}
		}

		sendQueueSizeChangedEvent();
	}

	/**
	 * Adds a new item to the queue from the history (Used in the reprint case).
	 * This method also removes the item from the history in order to avoid duplicates
	 * @param queueItem queue item to add
	 */
	public void addFromHistory(QueueItem queueItem) {
		QueueDatabase queue = QueueDatabase.getQueueDatabase(this);
		// The stored row is looked up before add inserts the new rows. Deleting it afterwards
		// keeps the photo from showing in both the history and the queue.
		QueueItem newItem = queue.getQueueItem(queueItem.getId());
		add(queueItem);
		if (newItem != null) {
			queue.delete(newItem);
			sendQueuePrintHistoryChangedEvent();
		}

		// Printing starts only when the queue is unpaused and the loop is idle; otherwise a
		// running loop picks up the new rows.
		if (!paused && !printing) {
			startPrint();
		}
	}

	private SprocketDevice getCurrentActiveDevice() {
		return getSprocketService() != null ? getSprocketService().getCurrentActiveDevice() : null;
	}

	/**
	 * Returns the first queued item for the active device's type, or null with no device;
	 * notifications use it for their image and state.
	 */
	private QueueItem peek() {
		SprocketDevice device = getCurrentActiveDevice();
		if (device != null) {
			QueueDatabase queue = QueueDatabase.getQueueDatabase(this);
			return queue.getFirstQueuedItemFromDevice(device.getDeviceType());
		} else {
			return null;
		}
	}

	public List<QueueItem> getQueueItemsFromDevice(SprocketDeviceType deviceType) {
		QueueDatabase queue = QueueDatabase.getQueueDatabase(this);
		return queue.getAllUnprintedQueuedItemsFromDevice(deviceType);
	}

	public List<QueueItem> getRemoteItemsFromDevice(SprocketDeviceType deviceType) {
		QueueDatabase queue = QueueDatabase.getQueueDatabase(this);
		return queue.getAllItemsWithStatusFromDevice(QueueItem.ItemStatusEnum.getRemoteStatuses(), deviceType);
	}

	public List<QueueItem> getLocalItemsFromDevice(SprocketDeviceType deviceType) {
		QueueDatabase queue = QueueDatabase.getQueueDatabase(this);
		return queue.getAllItemsWithStatusFromDevice(QueueItem.ItemStatusEnum.getLocalStatuses(), deviceType);
	}

	/**
	 * Returns null when no device is active; isReprint treats that as "not a reprint".
	 */
	public List<QueueItem> getLastPrintedItems() {
		SprocketDevice device = getCurrentActiveDevice();
		if (device != null) {
			QueueDatabase queue = QueueDatabase.getQueueDatabase(this);
			return queue.getLastPrintedItemsFromDevice(device.getDeviceType());
		} else {
			return null;
		}
	}

	public boolean isPrinting() {
		Log.d(LOG_TAG, "QueueService:isPrinting " + printing);
		return printing;
	}

	public boolean isPaused() {
		Log.d(LOG_TAG, "QueueService:isPaused " + paused + " hardware: " + isHardwarePaused);
		return paused || isHardwarePaused;
	}

	// Event Broadcasting
	private void sendQueueSizeChangedEvent() {
		Log.d(LOG_TAG, "QueueService:sendQueueSizeChangedEvent ");
		Intent intent = new Intent("queue_size_changed");
		// The size sent is getSize(), the count of queued items on the active device, which is 0
		// when no device is active.
		intent.putExtra("queue_size_changed_extra", this.getSize());

		LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
	}

	private void sendQueueItemRemovedEvent(int queueId) {
		Log.d(LOG_TAG, "QueueService:sendQueueItemRemovedEvent ");
		Intent intent = new Intent("queue_print_job_removed");
		intent.putExtra("queue_print_job_removed_extra", queueId);

		LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
	}

	private void sendQueueItemAddedEvent(long queueId) {
		Log.d(LOG_TAG, "QueueService:sendQueueItemAddedEvent ");
		Intent intent = new Intent("queue_print_job_added");
		intent.putExtra("queue_print_job_added_extra", queueId);

		LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
	}

	public void sendPrintJobFinishedEvents(int removedItemId) {
		Log.d(LOG_TAG, "QueueService:sendPrintJobFinishedEvents ");
		Intent intent = new Intent("queue_print_job_finished");
		LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
		sendQueueItemRemovedEvent(removedItemId);
		sendQueueSizeChangedEvent();
		sendQueuePrintHistoryChangedEvent();
	}

	public void sendQueuePrintHistoryChangedEvent() {
		Log.d(LOG_TAG, "QueueService:sendPrintHistoryChangedEvent ");
		Intent intent = new Intent("queue_print_history_changed");
		LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
	}

	public void sendPrintPausedEvent() {
		Log.d(LOG_TAG, "QueueService:sendPrintPausedEvent ");
		Intent intent = new Intent("queue_paused_printing");
		LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
		// Pausing also removes the foreground notification, so the service is no longer
		// foregrounded while paused.
		removeForegroundNotification();
	}

	public void sendPrintFinishedEvent() {
		Log.d(LOG_TAG, "QueueService:sendPrintFinishedEvent ");
		// The usage event carries thingId, which is empty unless startPrint saw the ACTIONS
		// feature on the device.
		Copilot.getInstance().Report.logEvent(new ConsumableUsageAnalyticsEvent("preview_screen","paper", thingId));
		Intent intent = new Intent("queue_finish_printing");
		LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
		removeForegroundNotification();
	}

	private void sentPrintStartedEvent() {
		Log.d(LOG_TAG, "QueueService:sentPrintStartedEvent ");
		Intent intent = new Intent("queue_start_printing");
		LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
	}

	private void sendJobStatusChangeEvent(QueueItem queueItem) {
		Log.d(LOG_TAG, "QueueService:sendJobStatusChangeEvent " + queueItem.getItemStatusEnum());
		Intent intent = new Intent("queue_item_status_change");
		intent.putExtra("queue_item_status_change_id_extra", queueItem.getId());
		intent.putExtra("queue_item_status_change_status_extra", queueItem.getItemStatusEnum());

		// The notification shows the next queued item, not the one that changed. It is skipped
		// during a file transfer, whose progress notification takes over, and unless the last
		// polled error is ErrorNone; before the first poll currentErrorState is null, which also
		// skips it.
		QueueItem nextUpQueueItem = peek();
		if (!isTransferringFile && nextUpQueueItem != null && nextUpQueueItem.getItemStatusEnum() != null) {
			if (currentErrorState != null && currentErrorState.getSprocketError().equals(SprocketError.ErrorNone)) {
				addForegroundNotification(nextUpQueueItem.getImageFileUri(), getQueueStateText(nextUpQueueItem.getItemStatusEnum()));
			}
		}
		LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
	}

	private void sendErrorEvent(ErrorState error) {
		Log.e(LOG_TAG, "QueueService:sendErrorEvent " + error);
		Intent intent = new Intent("printing_error");
		intent.putExtra("printing_error_extra_exception", error);

		// A blocking error pauses the queue, so the next printingLoop entry stops the service; a
		// non-blocking error is only broadcast. Either way the foreground notification is removed.
		if (error.isBlocking()) {
			setPaused(true);
		}
		if (getSprocketService() != null) {
			intent.putExtra("printing_error_extra_sprocket_device", getSprocketService().getCurrentActiveDevice());
		}

		if (error.getSprocketError() == SprocketError.ErrorPaperEmpty) {
			// Running out of paper is also stored as a persistent flag for other parts of the app
			// to read.
			StoreUtil.savePair("is_out_of_paper_notification_fired", true, getApplicationContext());
		}
		LocalBroadcastManager.getInstance(this).sendBroadcast(intent);

		removeForegroundNotification();
	}

	private void sendDeviceStatusEvent(ErrorState error) {
		Intent intent = new Intent("device_status");
		intent.putExtra("device_status_extra_error", error);
		LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
	}

	public void startPrint() {
		startPrint(true);
	}

	// Printing Flow

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		Log.d(LOG_TAG, "QueueService:onStartCommand");

		// Three actions are accepted and any other throws. START_NOT_STICKY below means the system
		// does not recreate the service with a null intent after killing it.
		if ("queue_action_print".equals(intent.getAction())) {
			if (intent.getBooleanExtra("queue_extra_hardware_unpause", false)) {
				hardwareResume();
			} else {
				startPrint();
			}
		} else if ("queue_action_print_item".equals(intent.getAction())) {
			// The parcelled item is expanded into one row per copy by add, then printing starts or
			// continues.
			QueueItem queueItem = intent.getParcelableExtra("queue_action_print_item_extra");
			add(queueItem);
			startPrint();
		} else if ("queue_action_stop_print_item".equals(intent.getAction())) {
			stopPrintAndQueue();
		} else {
			throw new IllegalArgumentException("Unknown intent action");
		}
		return START_NOT_STICKY;
	}

	private void stopPrintAndQueue()
	{
		// Clearing runs asynchronously, while printing is set false immediately.
		clearQueueItems();
		setPrinting(false);
	}

	public void clearQueueItems() {
		// The database read runs on a background single-thread executor, and the deletions are
		// posted back to the main looper.
		ExecutorService executor = Executors.newSingleThreadExecutor();
		Handler handler = new Handler(Looper.getMainLooper());

		executor.execute(() -> {
			//Background work here
			List<QueueItem> allQueuedItems = QueueDatabase.getQueueDatabase(QueueService.this).getAllQueuedItems();
			handler.post(() -> {
				//UI Thread work here
				try {

					// Each queued item goes through deleteItem, which may send job delete requests
					// to the printer. All tables are then cleared and the printer service forgets
					// devices and the account. Any exception is printed and swallowed.
					if (allQueuedItems != null && allQueuedItems.size() > 0) {

						for (int i = 0; i < allQueuedItems.size(); i++) {

							deleteItem(allQueuedItems.get(i));
						}
					}

					QueueDatabase.getQueueDatabase(QueueService.this).clearDatabaseTables();
					SprocketService service = getSprocketService();
					if (service != null) {
						service.forgetAllDevicesAndDeleteAccount();
					}
				}catch (Exception ex){
					ex.printStackTrace();
				}

			});
		});

	}

	private void stopService() {

		Log.d(LOG_TAG, "QueueService:stopService");
		// stopSelf ends only the started state; while clients are still bound the service keeps
		// running.
		removeForegroundNotification();
		// Stop the service
		stopSelf();
	}

	public void startPrint(boolean shouldPlaySound) {
		// The queue is unpaused first, so even when the method returns early paused ends up false.
		// Every exit path below clears isPendingPrintStartForStatusClear.
		setPaused(false);
		Log.d(LOG_TAG, "QueueService:startPrint:165 ");

		if (isPrinting()) {
			isPendingPrintStartForStatusClear = false;
			return;
		}

		// An empty queue counts as finished: the finished event is sent and the service stops.
		if (getSize() == 0) {
			sendPrintFinishedEvent();
			setPrinting(false);
			stopService();
			isPendingPrintStartForStatusClear = false;
			return;
		}

		// getSize() > 0 above already means an active device existed at that moment. When the
		// device supports and enables ACTIONS, a RESUME trigger is sent and the device address is
		// kept for the usage event.
		if (getCurrentActiveDevice().getFeatures().supportsKey(SprocketFeatureKey.ACTIONS) && getCurrentActiveDevice().getFeatures().get(SprocketFeatureKey.ACTIONS)) {
			if (sprocketClient != null) {
				sprocketClient.sendAction(TriggerAction.RESUME);
			}
			thingId = getCurrentActiveDevice().getAddress();
		}


		startPrintingLoop();
	}

	private void updatePrintingDeviceLocks() {
		// The switch lock is held only while printing and not paused, so a paused queue does not
		// keep the device from being switched.
		if (paused || !printing) {
			releasePrintingDeviceLock();
		} else {
			acquirePrintingDeviceLock();
		}
	}

	private void acquirePrintingDeviceLock() {
		SprocketService service = getSprocketService();
		// Without a connected service nothing is acquired, and mPrintingSwitchLock stays null.
		if (mPrintingSwitchLock == null && service != null) {
			mPrintingSwitchLock = service.acquireSwitchLock(DeviceLockingUtil.LOCK_OWNER_QUEUE, DeviceLockingUtil.LOCK_REASON_PRINTING);
		}
	}

	private void releasePrintingDeviceLock() {
		SprocketService service = getSprocketService();
		if (mPrintingSwitchLock != null && service != null) {
			service.releaseSwitchLock(mPrintingSwitchLock);
			mPrintingSwitchLock = null;
		}
	}

	private void startPrintingLoop() {
		// setPrinting(true) already acquires the lock because startPrint just unpaused, so the
		// explicit acquire call is a no-op in that case.
		setPrinting(true);
		acquirePrintingDeviceLock();
		sentPrintStartedEvent();
		printingLoop();
	}

	private void startPrintAfterDelay(int delay) {
		// The new Handler binds to the calling thread's looper, and printingLoop runs after the
		// given delay in milliseconds.
		Handler handler = new Handler();
		handler.postDelayed(this::printingLoop, delay);
	}

	public void pausePrinting() {
		// The software pause takes effect at the next printingLoop entry. The hardware pause is
		// sent to the printer asynchronously, and if the printer lacks that option nothing more
		// happens.
		setPaused(true);
		hardwarePause();
	}

	private QueueItem getFirstUnsentItem() {
		SprocketDevice device = getCurrentActiveDevice();
		if (device != null) {
			QueueDatabase queue = QueueDatabase.getQueueDatabase(this);
			// Unlike peek, this asks for the first item not yet handed to the printer;
			// printingLoop and the polling listener both rely on it.
			return queue.getFirstUnsentItemFromDevice(device.getDeviceType());
		} else {
			return null;
		}
	}

	private void printingLoop() {
		Log.d(LOG_TAG, "QueueService:printingLoop:147 ");
		// The checks below run in order: a pause or resume in progress, a software pause, an item
		// already claimed, and nothing left to send.
		if (isExecutingHardwarePause || isExecutingHardwareResume) {
			isPendingPrintStartForStatusClear = false;
			return;
		}

		if (paused) {
			// A paused queue ends the loop. The paused event drops the notification, the lock is
			// released and the service stops.
			sendPrintPausedEvent();
			setPrinting(false);
			stopService();
			isPendingPrintStartForStatusClear = false;
			return;
		}

		if (currentQueueItem != null) {
			isPendingPrintStartForStatusClear = false;
			return;
		}

		if (statusAgent != null && getSprocketService() != null) {
			// Polling is restarted if it stopped, because polling results are what call
			// printingLoop again after each transfer.
			statusAgent.startPollingIfStopped(getSprocketService());
		}

		QueueItem queueItem = getFirstUnsentItem();

		if (queueItem == null) {
			// With nothing unsent the loop ends here. Items already sent are still tracked in the
			// database by their status.
			setPrinting(false);
			stopService();
			isPendingPrintStartForStatusClear = false;
			return;
		}

		currentQueueItem = queueItem;

		// The item is marked SENDING and broadcast before the device information fetch, so the UI
		// shows it as in progress during the fetch.
		currentQueueItem.setItemStatusEnum(ItemStatusEnum.SENDING);
		updateQueueItemStatus(currentQueueItem);

		postAnalyticsInfoOnDeviceState = true;
		// The transfer itself starts in fetchInformationListener.onDeviceState, not here.
		new FetchInformationAction(getSprocketService(), fetchInformationListener).run();
	}

	/**
	 * Update statuses if needed, clear jobIDs of remote queue items and remove disconnected items
	 */
	private void initializeQueueItems() {
		QueueDatabase queue = QueueDatabase.getQueueDatabase(this);
		SprocketDevice sprocketDevice = getCurrentActiveDevice();

		//Invalid jobs will be resent so we need to clear any
		//remaining jobs in sending status on queue start.
		List<QueueItem> allUnsentQueuedItems = queue.getUnsentQueuedItems();

		// Rows with no device type are given the active device's type so per-device queries find
		// them; this is skipped when no device is active.
		if (sprocketDevice != null) {
			List<QueueItem> allItemsWithDeviceIDIsNull = queue.getAllItemsWithNullDevice();

			for (QueueItem queueItem : allItemsWithDeviceIDIsNull) {
				queueItem.setDeviceType(sprocketDevice.getDeviceType());
				QueueDatabase.getQueueDatabase(this).update(queueItem);
			}
		}

		// Any unsent item not in ENQUEUED, such as one left in SENDING, goes back to ENQUEUED. Its
		// job id is kept only when the device supports and enables REMOTE_QUEUE, so the printer
		// can still match it.
		for (QueueItem queueItem : allUnsentQueuedItems) {
			if (queueItem.getItemStatusEnum() != ItemStatusEnum.ENQUEUED) {
				queueItem.setItemStatusEnum(ItemStatusEnum.ENQUEUED);
				if (sprocketDevice == null || !sprocketDevice.getFeatures().supportsKey(SprocketFeatureKey.REMOTE_QUEUE) || !sprocketDevice.getFeatures()
						.get(SprocketFeatureKey.REMOTE_QUEUE).booleanValue()) {
					queueItem.setJobId(null);
				}
				updateQueueItemStatus(queueItem);
			}
		}

		// DELETED rows left by deleteItem are removed for good here.
		List<QueueItem> itemsWithStatus = queue.getItemsWithStatus(ItemStatusEnum.DELETED);
		for (QueueItem queueItem : itemsWithStatus) {
			queue.delete(queueItem);
		}

		List<QueueItem> allRemoteItems = queue.getAllItemsWithStatus(ItemStatusEnum.getRemoteStatuses());
		for (QueueItem queueItem : allRemoteItems) {
			// devices with a remote queue keep their remote items until the next poll
			if (sprocketDevice != null && sprocketDevice.getFeatures().supportsKey(SprocketFeatureKey.REMOTE_QUEUE) && sprocketDevice.getFeatures()
					.get(SprocketFeatureKey.REMOTE_QUEUE).booleanValue()) {
				// DISCONNECTED rows are resolved by the next syncLocalJobs: a row becomes SENT
				// again if the printer still lists its job, and is deleted at the end of that sync
				// otherwise.
				queueItem.setItemStatusEnum(ItemStatusEnum.DISCONNECTED);
			} else {
				// Without a remote queue the printer's jobs are not trusted to persist, so the
				// item loses its job id and waits to be sent again.
				queueItem.setItemStatusEnum(ItemStatusEnum.ENQUEUED);
				queueItem.setJobId(null);
			}
			updateQueueItemStatus(queueItem);
		}
	}

	private void cleanUpQueueItemsOnError() {
		// Printing is stopped and the claimed item dropped before re-initializing, so no further
		// loop step uses a row that is being reset.
		setPrinting(false);
		currentQueueItem = null;
		initializeQueueItems();
	}

	private void broadcastFileTransferInformation(int max, int progress, boolean doneTransfer) {

		// Progress is broadcast on every call, with doneTransfer marking the final update.
		Intent progressUpdate = new Intent("queue_current_sending_progress");
		progressUpdate.putExtra("queue_current_sending_progress_extra", new Progress(max, progress, doneTransfer));
		LocalBroadcastManager.getInstance(QueueService.this).sendBroadcast(progressUpdate);

		Log.d(LOG_TAG, "QueueService:onProgress:204 " + max + " " + progress);
		QueueItem queueItem = peek();
		// The notification uses peek(), the first queued item of the active device, for its image.
		// It is updated only while the transfer is still running.
		if (!doneTransfer && queueItem != null) {
			addForegroundNotification(queueItem.getImageFileUri(), getQueueStateText(ItemStatusEnum.SENDING), max, progress, doneTransfer);
		}
	}

	private void sendQueueItem(final QueueItem queueItem) {

		try {
			// The stored uri must be an absolute file URI, and the whole file is read into memory
			// before the transfer.
			File imgFile = new File(new URI(queueItem.getImageFileUri()));
			if (imgFile.exists()) {
				byte[] bytes = Files.toByteArray(imgFile);

				// Set before the transfer runs, so polling neither starts another loop nor
				// declares the queue finished; onComplete and onError clear it.
				isTransferringFile = true;

				// The id is recorded before run so that listener callbacks, which may come
				// immediately, can find the row.
				sendingQueueItemID = queueItem.getId();

				PrintFileTransferAction transferAction = new PrintFileTransferAction(getSprocketService(), printFileTransferListener);
				SprocketPrintParameters params = new SprocketPrintParameters(bytes);
				// The job timestamp is the time the item was added to the queue, in milliseconds
				// since the epoch.
				params.setTimestamp(queueItem.getAddedDate().getTime());

				transferAction.run(params);

			} else {
				// A missing file raises a blocking data error, which pauses the queue, and the row
				// is deleted from the database. Exceptions from URI parsing or reading are only
				// logged.
				sendErrorEvent(new ErrorState(SprocketError.ErrorDataError, true));
				QueueDatabase.getQueueDatabase(this).delete(queueItem);
				isPendingPrintStartForStatusClear = false;
			}
		} catch (Exception e) {
			isPendingPrintStartForStatusClear = false;
			Log.e(LOG_TAG, "QueueService:printingLoop:405 Error when trying to read the image file: " + e);
		}
	}

	//Post successful print
	private void doPostPrintActivities(QueueItem completedItem) {

		QueueDatabase queue = QueueDatabase.getQueueDatabase(this);

		// A null item skips all item work, but the counters and the done check below still run.
		if (completedItem != null) {
			queue.trimHistory(MAX_HISTORY_STORED - 1);
			queue.changeItemStatus(completedItem, ItemStatusEnum.PRINTED);
			updateQueueItemStatus(completedItem);
			sendPrintJobFinishedEvents(completedItem.getId());

			sendPrintMetrics(completedItem);
			MetricsManager.getInstance(ApplicationController.getApplicationControlerContext()).postPrintMetrics(getSprocketService());

			UAEvents.setTag("print");
			UAEvents.sendEvent(QueueService.this, "print");

			// This extra fetch only reports a scan count to UAEvents when the accessory exposes
			// it; errors are ignored.
			new FetchInformationAction(getSprocketService(), new FetchInformationListener() {
				@Override
				public void onDeviceState(SprocketDevice sprocketDevice, SprocketDeviceState state) {
					if (state.getInfo().supportsKey(SprocketAccessoryKey.TOTAL_SMARTSHEET_SCAN_COUNT)) {
						Integer value = state.getInfo().get(SprocketAccessoryKey.TOTAL_SMARTSHEET_SCAN_COUNT);
						HashMap<String, Integer> dataMap = new HashMap<>();
						dataMap.put("count", value);
						UAEvents.setTag("blue_card_scans_count");
						UAEvents.sendEventWithData(QueueService.this, "blue_card_scans_count", dataMap);
					}

				}

				@Override
				public void onError(SprocketException exception) {

				}
			}).run();
		}
		Log.d(LOG_TAG, "QueueService:onDone " + getSize());

		int currentAmountOfSuccessfulPrints = StoreUtil.getValue("amount_success_prints", 0, this);
		// The stored success count is increased by one, so 4 becomes 5.
		int newAmountOfSuccessfulPrints = currentAmountOfSuccessfulPrints += 1;

		StoreUtil.savePair("amount_success_prints", newAmountOfSuccessfulPrints, this);
		// The review counter grows only while no review has been asked for and no critical error
		// has occurred. For example 2 becomes 3; otherwise it is reset to 0.
		if (ApplicationController.neverHadAskedForReview(this) && ApplicationController.neverHadCriticalErrors(this)) {
			int successfulPrintsSinceLastDialogWithoutCriticalErrorAndReview = StoreUtil.getValue("amount_prints_for_app_review", 0, this);
			successfulPrintsSinceLastDialogWithoutCriticalErrorAndReview++;
			StoreUtil.savePair("amount_prints_for_app_review", successfulPrintsSinceLastDialogWithoutCriticalErrorAndReview, this);
		} else {
			StoreUtil.savePair("amount_prints_for_app_review", 0, this);
		}

		Log.d(LOG_TAG, "QueueService:onDone currentAmountOfSuccessfulPrints: " + newAmountOfSuccessfulPrints);

		Constants.WHEN_SEND_BUY_PAPER_INAPP_NOTIFICATION.contains(newAmountOfSuccessfulPrints);

		checkPrintingLoopDone();
	}

	private void checkPrintingLoopDone() {
		// The loop counts as finished only while printing is true and no queued item remains.
		// Finishing sends the event, releases the lock, stops the service and drops the claimed
		// item.
		if (this.printing && this.getSize() == 0) {
			Log.d(LOG_TAG, "QueueService:onDone FINISHED PRINTING");
			this.sendPrintFinishedEvent();
			this.setPrinting(false);
			this.stopService();
			currentQueueItem = null;
		}

	}

	private void sendAddToQueueMetrics(QueueItem queueItem, boolean doneSuccess) {
		if (queueItem == null) {
			return;
		}

		// Only the add path, where doneSuccess is false, can retag an item as REPRINT. Guest and
		// REMOTE items post no add metrics.
		if (!doneSuccess && isReprint(queueItem)) {
			queueItem.setQueueItemType(QueueItemType.REPRINT);
		}

		if (queueItem.getQueueItemType() != QueueItemType.SHARED_QUEUE_GUEST
				&& queueItem.getQueueItemType() != QueueItemType.REMOTE) {

			Log.d(LOG_TAG, "QueueService:sendAddToQueueMetrics metricsActionType: " + null);

			SprocketDevice sprocketDevice = null;

			PrintMetricsData printMetricsData = new PrintMetricsData.Builder(this).setDevice(sprocketDevice)
					.setImageSourceTypeId(queueItem.getImageSourceId())
					.setCameraSource(queueItem.getCameraSource())
					.setEmbellishmentsMetricsData(queueItem.getEmbellishmentsMetricsData())
					.setPrintQueueId(queueItem.getQueueItemId()).setMetricsDataList(queueItem.getMetricsDataList())
					.setVideo(queueItem.isVideo()).setCollage(queueItem.isCollage())
					.setNumberPhotosCollage(queueItem.getNumberPhotosCollage()).setIsTagged(queueItem.getIsTagged()).build();

			// The count is the item's copies on add, and 1 when onComplete reports a job accepted
			// by a device with a remote queue.
			new QueueMetrics.PrintMetricsBuilder(this).setSourceQueueItemAdd(queueItem, doneSuccess)
					.setPrintMetricsData(printMetricsData)
					.setQueueMetrics(doneSuccess ? 1 : queueItem.getCopies(), getSprocketService()).build().post();

		}
	}

	private boolean isReprint(QueueItem queueItem) {
		// Matches by queueItemId against the active device's last printed items, checking every
		// entry. With no device the list is null and the result is false.
		List<QueueItem> lastPrintedItems = getLastPrintedItems();
		boolean result = false;
		if (lastPrintedItems != null) {
			for (QueueItem q : lastPrintedItems) {
				if (q.getQueueItemId().equals(queueItem.getQueueItemId())) {
					result = true;
				}
			}
		}

		Log.d("SPROCKET_LOG", "QueueService:isReprint:678 " + result);
		return result;
	}

	// Metrics

	private void sendDeleteMetrics(QueueItem queueItem, boolean doneSuccess) {
		if (queueItem == null) {
			Log.e(LOG_TAG, "QueueService:sendDeleteMetrics:914 QueueItem is null. Not sending metrics");
			return;
		}

		// The removal event is posted first with value 1, then the print metrics with accessory
		// info, which is added only when a device state is available.
		new QueueMetrics.GABuilder(this).setRemoveFromQueueItem(queueItem).setValue(1).build().post();

		PrintMetricsData.Builder printMetricsDataBuilder = new PrintMetricsData.Builder(this).setDevice(null)
				.setImageSourceTypeId(queueItem.getImageSourceId()).setCameraSource(queueItem.getCameraSource())
				.setEmbellishmentsMetricsData(queueItem.getEmbellishmentsMetricsData())
				.setPrintQueueId(queueItem.getQueueItemId()).setMetricsDataList(queueItem.getMetricsDataList())
				.setVideo(queueItem.isVideo()).setCollage(queueItem.isCollage())
				.setNumberPhotosCollage(queueItem.getNumberPhotosCollage()).setIsTagged(queueItem.getIsTagged());
		if (getSprocketService().getCurrentActiveDeviceState() != null) {
			printMetricsDataBuilder.setAccessoryInfo(getSprocketService().getCurrentActiveDeviceState().getInfo());
		}
		PrintMetricsData printMetricsData = printMetricsDataBuilder.build();

		new QueueMetrics.PrintMetricsBuilder(this).setSourceQueueItemDelete(queueItem, doneSuccess)
				.setPrintMetricsData(printMetricsData).setPrintMetrics(getSprocketService()).build().post();
	}

	private void sendPrintMetrics(QueueItem completedItem) {
		if (completedItem == null) {
			Log.e(LOG_TAG, "QueueService:sendPrintMetrics:537 QueueItem is null. Not sending metrics");
			return;
		}

		// All three metrics posts need the service, an active device and its state; if any of
		// these is missing, nothing is posted.
		if (getSprocketService() == null || getSprocketService().getCurrentActiveDevice() == null
				|| getSprocketService().getCurrentActiveDeviceState() == null) {
			Log.e(LOG_TAG, "QueueService:sendPrintMetrics: Active Device is null. Not sending metrics");
			return;
		}

		SprocketDevice sprocketDevice = getSprocketService().getCurrentActiveDevice();
		SprocketService service = getSprocketService();
		new QueueMetrics.GABuilder(this).setPrintJobAction(completedItem, sprocketDevice).setValue(1).build().post();

		new QueueMetrics.GABuilder(this).setQueueAction(completedItem).setValue(1).build().post();

		PrintMetricsData printMetricsData = new PrintMetricsData.Builder(this).setDevice(sprocketDevice)
				.setAccessoryInfo(getSprocketService().getCurrentActiveDeviceState().getInfo())
				.setImageSourceTypeId(completedItem.getImageSourceId()).setCameraSource(completedItem.getCameraSource())
				.setEmbellishmentsMetricsData(completedItem.getEmbellishmentsMetricsData())
				.setPrintQueueId(completedItem.getQueueItemId()).setMetricsDataList(completedItem.getMetricsDataList())
				.setVideo(completedItem.isVideo()).setCollage(completedItem.isCollage())
				.setNumberPhotosCollage(completedItem.getNumberPhotosCollage()).setIsTagged(completedItem.getIsTagged())
				.setSocialMediaMetrics(SocialMediaMetrics.fromString(completedItem.getSocialMediaMetrics())).build();

		new QueueMetrics.PrintMetricsBuilder(this).setSourceQueueItemPrint(completedItem).setPrintMetricsData(printMetricsData).setPrintMetrics(service)
				.setService(service).build().post();

	}

	public QueueItem getQueueItem(long queueItemID) {
		return QueueDatabase.getQueueDatabase(this).getQueueItem(queueItemID);
	}

	public void moveItemToTop(QueueItem queueItem) {
		QueueDatabase queue = QueueDatabase.getQueueDatabase(this);
		// The target is the position of the first ENQUEUED row in the order the database returns.
		// With no ENQUEUED rows nothing moves.
		List<QueueItem> allItemsWithStatus = queue.getAllItemsWithStatus(new int[] { ItemStatusEnum.ENQUEUED.getValue() });

		if (allItemsWithStatus.size() > 0) {
			QueueItem firstItem = allItemsWithStatus.get(0);
			int position = firstItem.getPosition();
			queue.changeItemPosition(queueItem, queueItem.getPosition(), position);
		}
	}

	private void createNotificationChannel() {
		// Create the NotificationChannel, but only on API 26+ because
		// the NotificationChannel class is new and not in the support library
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			CharSequence name = getString(R.string.notification_channel_printing_name);
			int importance = NotificationManager.IMPORTANCE_DEFAULT;
			NotificationChannel channel = new NotificationChannel(CHANNEL_ID, name, importance);
			channel.enableVibration(false);
			// Uri.EMPTY with no audio attributes gives the channel no sound.
			channel.setSound(Uri.EMPTY, null);
			channel.setDescription(getString(R.string.notification_channel_printing_description));
			// Register the channel with the system; you can't change the importance
			// or other notification behaviors after this
			NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
			if (notificationManager != null) {
				notificationManager.createNotificationChannel(channel);
			}
		}
	}

	private String getQueueStateText(ItemStatusEnum status) {
		// Returns null for any status other than PRINTING, SENDING or SENT. PRINTING also clears
		// the static BaseActivity.currentSprocketError as a side effect.
		String state = null;
		if (status == ItemStatusEnum.PRINTING) {
			state = getString(R.string.queue_printing);

			BaseActivity.currentSprocketError = null;
		} else if (status == ItemStatusEnum.SENDING) {
			state = getString(R.string.sending);
		} else if (status == ItemStatusEnum.SENT) {
			state = getString(R.string.print_job_sent);
		}
		return state;
	}

	private Notification buildForegroundNotification(String imagePath, String status, Integer max, Integer progress, boolean done) {
		Intent notificationIntent = new Intent(this, PrintQueueActivity.class);
		// The notification opens the print queue screen with request code 0 and no flags.
		PendingIntent pendingIntent = Api32BehaviourUtils.getInstance().createPendingIntentGetActivity(this, 0, notificationIntent, 0);

		NotificationCompat.Builder builder = new NotificationCompat.Builder(this, CHANNEL_ID).setSmallIcon(R.drawable.a_in_app_notification_copy)
				.setContentTitle(status).setOngoing(true).setAutoCancel(false).setContentIntent(pendingIntent);

		Bitmap largeIconBitmap = getForegroundNotificationBitmap(imagePath);
		if (largeIconBitmap != null) {
			builder.setLargeIcon(largeIconBitmap);
		}

		// The progress bar is determinate only when both max and progress are given and the
		// transfer is not done; otherwise it shows an indeterminate bar.
		if (progress != null && max != null && !done) {
			builder.setProgress(max, progress, false);
		} else {
			builder.setProgress(0, 0, true);
		}

		Notification notification = builder.build();
		Log.d("SPROCKET_LOG", "QueueService: buildForegroundNotification: " + status);
		return notification;
	}

	private Bitmap getForegroundNotificationBitmap(String imagePath) {

		if (imagePath == null) {
			return null;
		}

		// The cache is keyed by the uri string. A failed load caches null for that uri, so it is
		// not retried until a different uri arrives.
		if (!imagePath.equals(mCachedNotificationUri)) {
			mCachedNotificationUri = imagePath;
			try {
				int bitmapSize = getResources().getDimensionPixelSize(android.R.dimen.notification_large_icon_height);
				mCachedNotificationBitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), Uri.parse(mCachedNotificationUri));
				// Scaled to a square of the system large-icon height, ignoring the image's aspect
				// ratio.
				mCachedNotificationBitmap = Bitmap.createScaledBitmap(mCachedNotificationBitmap, bitmapSize, bitmapSize, false);
			} catch (NullPointerException | IOException e) {
				mCachedNotificationBitmap = null;
			}
		}

		return mCachedNotificationBitmap;
	}

	private void addForegroundNotification(final String imagePath, final String status) {
		addForegroundNotification(imagePath, status, null, null, false);
	}

	private void addForegroundNotification(final String imagePath, final String status, final Integer max, final Integer progress, final boolean done) {

		// Example of the throttle: a call at 0 ms schedules the post for 250 ms, calls at 100 and
		// 200 ms only replace mNextNotification, and at 250 ms the 200 ms version is shown and the
		// field cleared, so the next call schedules again.
		createNotificationChannel();
		mHandler.post(() -> {
			if (mNextNotification == null) {
				mHandler.postDelayed(mThrottledNotificationPost, NOTIFICATION_THROTTLING);
			}
			mNextNotification = buildForegroundNotification(imagePath, status, max, progress, done);
		});
	}

	private void removeForegroundNotification() {
		// Posted to the same handler, so it runs after any pending build. It drops the pending
		// notification and the scheduled post before stopForeground(true) removes the shown one.
		mHandler.post(() -> {
			mNextNotification = null;
			mHandler.removeCallbacks(mThrottledNotificationPost);
			stopForeground(true);
		});
	}
/**
 * A SENT item that drops out of the printer's job list is removed only once this many milliseconds
 * have passed since it was first seen missing, and then only when checkDisappearedItems runs again
 * from polling or onDestroy.
 */
private static final long DISAPPEARED_JOBS_TTL = 1000;

	/**
	 * Maps queue row id to the time, in milliseconds, when the item was first found missing from
	 * the printer's list.
	 */
	private Map<Integer, Long> mDisappearedQueueItems = new HashMap<>();

	/**
	 * Syncs the local queue items with the jobs reported by the printer
	 */
	private void syncLocalJobs(SprocketPollingResult result) {

		// The working set is the active device's unprinted queued items plus its DISCONNECTED rows
		// left by initializeQueueItems.
		if(getSprocketService().getCurrentActiveDevice() == null){
			return;
		}

		List<QueueItem> itemsToBeBatched = QueueDatabase.getQueueDatabase(getSprocketService())
				.getAllUnprintedQueuedItemsFromDevice(getSprocketService().getCurrentActiveDevice().getDeviceType());

		itemsToBeBatched.addAll(QueueDatabase.getQueueDatabase(getSprocketService()).getItemsWithStatusFromDevice(QueueItem.ItemStatusEnum.DISCONNECTED,
				getSprocketService().getCurrentActiveDevice().getDeviceType()));

		for (int i = 0; i < itemsToBeBatched.size(); i++) {

			Log.d(LOG_TAG,"PROCESSING ITEM: " + i);

			QueueItem queueItem = itemsToBeBatched.get(i);

			Log.d(LOG_TAG,"LOCAL JOB :" + queueItem.getJobId());

			// The same size is written on every pass, so it ends as the size of the working set.
			AppUtil.PRINT_COPY_COUNT = itemsToBeBatched.size();

			if (queueItem.getJobId() != null) {

				// For the printer's current job the status becomes PRINTING. During a blocking
				// error it becomes SENT on a remote-queue device and ENQUEUED otherwise. Only a
				// real change is written, and the notification follows only when the last error
				// was ErrorNone.
				if (queueItem.getJobId().equals(result.getCurrentJobID())) {

					// set the search item to the currently processing item in the print queue
					ItemStatusEnum status = ItemStatusEnum.PRINTING;

					if (result.getErrorState().isBlocking()) {
						if (getCurrentActiveDevice() != null && getCurrentActiveDevice().getFeatures().supportsKey(SprocketFeatureKey.REMOTE_QUEUE) && getCurrentActiveDevice().getFeatures()
								.get(SprocketFeatureKey.REMOTE_QUEUE)) {
							status = ItemStatusEnum.SENT;
						} else {
							status = ItemStatusEnum.ENQUEUED;
						}
					}
					if (queueItem.getItemStatusEnum() != status) {
						queueItem.setItemStatusEnum(status);
						updateQueueItemStatus(queueItem);
						if (currentErrorState != null && currentErrorState.getSprocketError().equals(SprocketError.ErrorNone)) {
							addForegroundNotification(queueItem.getImageFileUri(), getQueueStateText(queueItem.getItemStatusEnum()));
						}
					}
				}

				// A matched job is removed from the result's collection. After this loop the
				// collection holds only jobs with no local row, which checkForAndAddRemoteJobs
				// then adds as REMOTE items.
				SprocketJobProperty targetJob = null;
				// check to see if the local job is in cloud queue (if applicable)
				for (SprocketJobProperty job : result.getJobPropertyCollection()) {
					if (queueItem.getJobId().equals(job.getJobID())) {
						targetJob = job;
						break;
					}
				}

				//process the found job
				if (targetJob != null) {
					// A DISCONNECTED row whose job the printer still lists is back in sync: it
					// becomes SENT and takes the job's color when one is reported.
					if (queueItem.getItemStatusEnum() == ItemStatusEnum.DISCONNECTED) {
						queueItem.setItemStatusEnum(ItemStatusEnum.SENT);
						if (targetJob.getRgbColor() != null) {
							queueItem.setColor(targetJob.getRgbColor().toInt());
						}
						updateQueueItemStatus(queueItem);
					}
					result.getJobPropertyCollection().remove(targetJob);
					if (mDisappearedQueueItems.containsKey(queueItem.getId())) {
						Log.d(LOG_TAG, "QUEUE ITEM REAPPEARED");
						mDisappearedQueueItems.remove(queueItem.getId());
					}
				} else {
					// A missing job removes REMOTE rows at once. For transmitted statuses, a SENT
					// row is only timestamped as disappeared, while any other transmitted status,
					// such as PRINTING, is treated as a finished print.
					if (queueItem.getQueueItemType() == QueueItemType.REMOTE) {
						removeItemFromQueue(queueItem);
					} else {

						if (ItemStatusEnum.isTransmittedStatus(queueItem.getItemStatusEnum())) {
							Log.d(LOG_TAG,"CALLING POST PRINT");

							// if the item disappeared from the cloud queue, process as successful print;
							// a sent item is only marked as disappeared and removed later by checkDisappearedItems()

							if (queueItem.getItemStatusEnum() == ItemStatusEnum.SENT) {

								if (!mDisappearedQueueItems.containsKey(queueItem.getId())) {
									Log.d(LOG_TAG, "QUEUE ITEM DISAPPEARED");
									mDisappearedQueueItems.put(queueItem.getId(), System.currentTimeMillis());
								}
							} else {
								doPostPrintActivities(queueItem);
							}
						}
					}
				}
			}
		}

		// DISCONNECTED rows still left after the loop matched no printer job and are deleted.
		List<QueueItem> disconnectedQueueItemsFromCurrentDevice = QueueDatabase.getQueueDatabase(getSprocketService())
				.getItemsWithStatusFromDevice(QueueItem.ItemStatusEnum.DISCONNECTED, getSprocketService().getCurrentActiveDevice().getDeviceType());

		for (QueueItem queueItem : disconnectedQueueItemsFromCurrentDevice) {
			QueueDatabase.getQueueDatabase(this).delete(queueItem);
		}
	}

	private boolean checkForAndAddRemoteJobs(SprocketPollingResult result) {

		boolean needUpdate = false;

		SprocketService sprocketService = getSprocketService();
		if (sprocketService != null) {
			SprocketDevice sprocketDevice = getSprocketService().getCurrentActiveDevice();

			// Remote jobs are added only for a device that supports and enables REMOTE_QUEUE. The
			// collection here already lacks jobs matched by syncLocalJobs.
			if (sprocketDevice != null && sprocketDevice.getFeatures().supportsKey(SprocketFeatureKey.REMOTE_QUEUE) && sprocketDevice.getFeatures()
					.get(SprocketFeatureKey.REMOTE_QUEUE)) {

				for (SprocketJobProperty job : result.getJobPropertyCollection()) {

					ItemStatusEnum status = ItemStatusEnum.SENT;

					if (result.getCurrentJobID().equals(job.getJobID())) {
						status = ItemStatusEnum.PRINTING;
					}

					// A job whose local row is DELETED is still reported by the printer after the
					// user removed it; it is skipped so it does not come back.
					List<QueueItem> deletedItem = QueueDatabase.getQueueDatabase(this).getQueueItemByJobIdAndStatus(job.getJobID(), ItemStatusEnum.DELETED);
					if (deletedItem.size() == 0) {
						Log.d(LOG_TAG,"ADDING REMOTE JOB: "+ job.getJobID());
						// The new REMOTE row has 1 copy, a fresh print queue id, the job's
						// timestamp when present and PRINTING status when it is the current job.
						QueueItem queueItem = new QueueItem(job.getJobID(), job.getRgbColor() != null ? job.getRgbColor().toInt() : null, 1,
								PrintUtils.getUniquePrintQueueId(), QueueItemType.REMOTE, job.getTimestamp() != null ? new Date(job.getTimestamp()) : null, status,
								sprocketDevice.getAddress(), sprocketDevice.getDeviceType());
						QueueDatabase.getQueueDatabase(this).insert(queueItem);
						List<QueueItem> queueItemsFromDevice = getQueueItemsFromDevice(sprocketDevice.getDeviceType());
						int numItemsInQueue = queueItemsFromDevice.size();
						if (numItemsInQueue > 0) {

							// The list's last entry is moved to the position of the first entry
							// with no job id or a larger job id. For example, job ids [4, 7, none,
							// X] with job 5 match 7 first, so X takes 7's position.
							QueueItem lastQueueItem = queueItemsFromDevice.get(numItemsInQueue - 1);

							for (QueueItem item : queueItemsFromDevice) {

								if (item.getJobId() == null || item.getJobId() > job.getJobID()) {
									QueueDatabase.getQueueDatabase(this).changeItemPosition(lastQueueItem,
											lastQueueItem.getPosition(), item.getPosition());

									break;
								}
							}
						}
						needUpdate = true;
					} else {

						Log.d(LOG_TAG,"CANNOT ADD REMOTE JOB, JOB HAS BEEN DELETED: "+ job.getJobID());

					}
				}

			}else {

				Log.d(LOG_TAG,"CANNOT ADD REMOTE JOB, DEVICE IS NULL: ");
			}
		} else {

			Log.d(LOG_TAG,"CANNOT ADD REMOTE JOB, SERVICE IS NULL: ");
		}

		return needUpdate;
	}

	public void sortPrinterQueueItems(SprocketJobProperty[] jobs) {
		// Maps each printer job id to its index in the printer's order, so [job 9, job 3] gives
		// 9→0 and 3→1.
		final SparseIntArray jobsIDs = new SparseIntArray();
		for (int i = 0; i < jobs.length; i++) {
			jobsIDs.append(jobs[i].getJobID(), i);
		}

		SprocketService sprocketService = getSprocketService();

		if (sprocketService == null) {
			return;
		}

		SprocketDevice device = sprocketService.getCurrentActiveDevice();
		if (device == null) {
			return;
		}

		List<QueueItem> items = getRemoteItemsFromDevice(device.getDeviceType());
		// Items without a job id sort last. SparseIntArray.get returns 0 for ids the printer did
		// not list, so those sort together with the printer's first job.
		Collections.sort(items, (o1, o2) -> {
			if (o1.getJobId() == null) {
				return o2.getJobId() == null ? 0 : 1;
			} else if (o2.getJobId() == null) {
				return -1;
			} else {
				return Integer.compare(jobsIDs.get(o1.getJobId()), jobsIDs.get(o2.getJobId()));
			}
		});

		// Positions are renumbered 0 to n-1 in sorted order, and only the ones that differ are
		// written.
		for (int i = 0; i < items.size(); i++) {
			items.get(i).setPosition(i);
		}
		updateBulkQueueItemPosition(items);
	}

	PrintFileTransferListener printFileTransferListener = new PrintFileTransferListener() {
		// Last whole percentage broadcast for the current transfer; -1 forces the next value to be
		// sent.
		private int lastBroadcastSent = -1;

		@Override
		public void onJobCreated(SprocketJobProperty job) {
			Log.d("SPROCKET_LOG","Job created ID="+ job.getJobID());
			QueueItem queueItem = QueueDatabase.getQueueDatabase(QueueService.this).getQueueItem(sendingQueueItemID);
			if (queueItem != null) {
				// The job id is stored so that polling can match this row against the printer's
				// job list.
				int jobID = job.getJobID();
				queueItem.setJobId(jobID);
				QueueDatabase.getQueueDatabase(QueueService.this).update(queueItem);
			}
			isPendingPrintStartForStatusClear = false;
		}

		@Override
		public void onProgress(float progress) {
			QueueItem queueItem = QueueDatabase.getQueueDatabase(QueueService.this).getQueueItem(sendingQueueItemID);
			if (queueItem != null) {

				if (queueItem.getItemStatusEnum() != ItemStatusEnum.SENDING) {
					queueItem.setItemStatusEnum(ItemStatusEnum.SENDING);
					updateQueueItemStatus(queueItem);
					lastBroadcastSent = -1;
				}
				// The fraction is truncated to a percentage, so 0.437 becomes 43; a percentage
				// equal to the last one sent is not broadcast again.
				int value = (int) (progress * 100);
				if (lastBroadcastSent != value) {
					broadcastFileTransferInformation(100, value, false);
					lastBroadcastSent = value;
				}
			}
		}

		@Override
		public void onComplete() {
			QueueItem queueItem = QueueDatabase.getQueueDatabase(QueueService.this).getQueueItem(sendingQueueItemID);
			if (queueItem != null) {
				isTransferringFile = false;
				broadcastFileTransferInformation(100, 100, true);
				// SENT means the printer has accepted the file; printing and completion are then
				// followed through polling.
				queueItem.setItemStatusEnum(ItemStatusEnum.SENT);
				updateQueueItemStatus(queueItem);

				// Add metrics are posted here only for items that are not guest items, on
				// remote-queue devices, with a count of 1.
				if (queueItem.getQueueItemType() != QueueItemType.SHARED_QUEUE_GUEST) {
					SprocketDevice sprocketDevice = getCurrentActiveDevice();
					if (sprocketDevice != null && sprocketDevice.getFeatures().supportsKey(SprocketFeatureKey.REMOTE_QUEUE) && sprocketDevice.getFeatures()
							.get(SprocketFeatureKey.REMOTE_QUEUE)) {
						sendAddToQueueMetrics(queueItem, true);
					}
				}
			}
		}

		@Override
		public void onError(SprocketException exception) {
			try {
				QueueItem queueItem = QueueDatabase.getQueueDatabase(QueueService.this).getQueueItem(sendingQueueItemID);
				if (queueItem != null) {
					queueItem.setJobId(null);
					queueItem.setItemStatusEnum(ItemStatusEnum.ENQUEUED);
				}
				isTransferringFile = false;
				ErrorState error = exception.getError();
				// An exception without an error state is reported as a blocking unknown error, so
				// the queue pauses.
				if (error == null) {
					error = new ErrorState(SprocketError.ErrorUnknown, true);
				}
				Log.e(LOG_TAG, "QueueService: onPrintError", exception);

				//report to copilot
				SprocketDevice activeDevice = getCurrentActiveDevice();
				Copilot.getInstance().Report.logEvent(new PrintFailedEvent(exception.getLocalizedMessage(), activeDevice != null ? activeDevice.getAddress() : "", exception.hashCode() + ""));
				// The device status and error are broadcast first, then queue rows are reset, the
				// service stops and the queue is paused regardless of whether the error was
				// blocking.
				sendDeviceStatusEvent(error);
				sendErrorEvent(error);
				cleanUpQueueItemsOnError();
				stopService();
				setPaused(true);
				isPendingPrintStartForStatusClear = false;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	private void handlePollingStatus(ErrorState result) {

		// Example: the last error was paper empty, the new state is ErrorNone, and the queue is
		// software-paused only. The pending flag is set, the old paper-empty state is re-sent and
		// kept, and startPrint runs. Later ErrorNone polls store the new state only once the flag
		// has been cleared, which printingLoop's exits and onJobCreated do.
		if (result.getSprocketError().equals(SprocketError.ErrorNone)) {
			if (currentErrorState != null && !currentErrorState.getSprocketError().equals(SprocketError.ErrorNone)) {
				// Error has been cleared
				if (isPaused() && !isHardwarePaused) {
					// there was an error status and the printer is still paused
					if (!currentErrorState.getSprocketError().equals(SprocketError.ErrorPaperEmpty)) {
						sendDeviceStatusEvent(result);
						currentErrorState = result;
					} else {
						isPendingPrintStartForStatusClear = true;
						sendDeviceStatusEvent(currentErrorState);
					}

					startPrint();
					return;
				}
				if (!isPendingPrintStartForStatusClear) {
					// error was cleared on its own
					sendDeviceStatusEvent(result);
					currentErrorState = result;
				}
				return;
			}
		}

		// Any error other than ErrorNone, or ErrorNone with no earlier error, is broadcast and
		// stored as the current state.
		sendDeviceStatusEvent(result);
		currentErrorState = result;
	}

	private Runnable mThrottledNotificationPost = new Runnable() {
		@Override
		public void run() {
			// Runs on mHandler, and only when a notification is still pending;
			// removeForegroundNotification cancels it.
			if (mNextNotification != null) {
				startForeground(FOREGROUND_ID, mNextNotification);
				mNextNotification = null;
			}
		}
	};

	private boolean checkDisappearedItems() {
		boolean needNotifyQueueChange = false;
		// Returns true only when at least one row was removed from the database.
		if (mDisappearedQueueItems.isEmpty()) {
			return false;
		}
		final long nowTime = System.currentTimeMillis();
		Iterator<Integer> it = mDisappearedQueueItems.keySet().iterator();
		while (it.hasNext()) {
			int id = it.next();
			long time = mDisappearedQueueItems.get(id);
			// Example: an item first missed at 10 000 ms is kept at 10 600 ms and removed at 11
			// 000 ms or later.
			if ((nowTime - time) >= DISAPPEARED_JOBS_TTL) {
				it.remove();

				// the queue item has been gone long enough, delete it
				QueueItem queueItem = QueueDatabase.getQueueDatabase(QueueService.this).getQueueItem(id);
				if (queueItem != null) {
					removeItemFromQueue(queueItem);
					needNotifyQueueChange = true;
				}
			}
		}
		return needNotifyQueueChange;
	}

	public class QueueServiceBinder extends Binder {
		public QueueService getService() {
			return QueueService.this;
		}
	}

	public void updateQueueItemStatus(QueueItem queueItem) {
		// Only status, color and job id are copied onto the stored row; its other columns keep
		// their database values. The row must exist, and a status change event is always
		// broadcast.
		QueueItem queueItemFromDb = QueueDatabase.getQueueDatabase(this).getQueueItem(queueItem.getId());

		queueItemFromDb.setItemStatusEnum(queueItem.getItemStatusEnum());
		queueItemFromDb.setColor(queueItem.getColor());
		queueItemFromDb.setJobId(queueItem.getJobId());
		QueueDatabase.getQueueDatabase(this).update(queueItemFromDb);

		sendJobStatusChangeEvent(queueItemFromDb);
	}

	public void updateBulkQueueItemPosition(List<QueueItem> queueItems) {
		boolean anyChanges = false;
		for (QueueItem queueItem : queueItems) {
			QueueItem queueItemFromDb = QueueDatabase.getQueueDatabase(this).getQueueItem(queueItem.getId());
			// Only rows whose position differs are written, and a single size-changed event is
			// sent if anything changed.
			if (queueItemFromDb.getPosition() != queueItem.getPosition()) {
				anyChanges = true;
				queueItemFromDb.setPosition(queueItem.getPosition());
				QueueDatabase.getQueueDatabase(this).update(queueItemFromDb);
			}
		}

		if (anyChanges) {
			sendQueueSizeChangedEvent();
		}
	}

	/**
	 * If supports hardware pause, fetch data for pause option
	 */

	private void hardwarePause() {
		// Ignored while a pause or resume is in progress or without a service. Cached accessory
		// info is used when present; otherwise it is fetched first.
		if (isExecutingHardwarePause || isExecutingHardwareResume || getSprocketService() == null) {
			return;
		}
		isExecutingHardwarePause = true;
		SprocketDeviceState deviceState = getSprocketService().getCurrentActiveDeviceState();
		if (deviceState != null && deviceState.getInfo() != null) {
			hardwarePauseWithAccessoryInfo(deviceState.getInfo());
		} else {
			new FetchInformationAction(getSprocketService(), new FetchInformationListener() {
				@Override
				public void onDeviceState(SprocketDevice sprocketDevice, SprocketDeviceState state) {
					// The fetched info also refreshes isHardwarePaused before the pause option is
					// sent.
					checkHardwarePausedInfo(state.getInfo());
					hardwarePauseWithAccessoryInfo(state.getInfo());
				}

				@Override
				public void onError(SprocketException exception) {
					Log.e(LOG_TAG, "Hardware pause fetch info failed", exception);

					isExecutingHardwarePause = false;

					if (exception.getError() != null) {
						sendErrorEvent(exception.getError());
					} else {
						sendErrorEvent(new ErrorState(SprocketError.ErrorConnectionFailed, true));
					}
				}
			}).run();
		}
	}

	private void hardwarePauseWithAccessoryInfo(SprocketAccessoryInfo info) {
		// A printer without the PAUSE_PRINTING option keeps only the software pause.
		if (!info.supportsKey(SprocketAccessoryKey.PAUSE_PRINTING)) {
			isExecutingHardwarePause = false;
			return;
		}

		SetOptionsAction action = new SetOptionsAction(getSprocketService(), new SetOptionsListener() {
			@Override
			public void onDone(SprocketDevice device) {
				Log.d(LOG_TAG, "Executed hardware pause");
				isExecutingHardwarePause = false;
			}

			@Override
			public void onError(SprocketException exception) {
				Log.e(LOG_TAG, "Hardware pause failed", exception);

				isExecutingHardwarePause = false;
				if (exception.getError() != null) {
					sendErrorEvent(exception.getError());
				} else {
					sendErrorEvent(new ErrorState(SprocketError.ErrorConnectionFailed, true));
				}
			}
		});

		// The request starts from the device's current options, with only the pause flag set to
		// true.
		SprocketDeviceOptionsRequest options = info.createOptionsRequest();

		options.set(SprocketAccessoryKey.PAUSE_PRINTING, true);
		action.run(options);
	}

	/***
	 * Hardware resume flow
	 */
	private void hardwareResume() {
		// Ignored while a resume is in progress. Without a service the request is remembered and
		// replayed on connect.
		if (isExecutingHardwareResume) {
			return;
		}

		if (getSprocketService() == null) {
			isPendingHardwareResume = true;
			return;
		}

		isExecutingHardwareResume = true;
		isPendingHardwareResume = false;

		SprocketDeviceState deviceState = getSprocketService().getCurrentActiveDeviceState();
		if (deviceState != null && deviceState.getInfo() != null) {
			hardwareResumeWithAccessoryInfo(deviceState.getInfo());
		} else {
			new FetchInformationAction(getSprocketService(), new FetchInformationListener() {
				@Override
				public void onDeviceState(SprocketDevice sprocketDevice, SprocketDeviceState state) {
					checkHardwarePausedInfo(state.getInfo());
					hardwareResumeWithAccessoryInfo(state.getInfo());
				}

				@Override
				public void onError(SprocketException exception) {
					Log.e(LOG_TAG, "Hardware resume fetch info failed", exception);

					isExecutingHardwareResume = false;
					if (exception.getError() != null) {
						sendErrorEvent(exception.getError());
					} else {
						sendErrorEvent(new ErrorState(SprocketError.ErrorConnectionFailed, true));
					}
					// A failed fetch sends the error, pausing the queue if it is blocking, and
					// stops the service.
					stopService();
				}
			}).run();
		}
	}

	private void checkHardwarePausedInfo(SprocketAccessoryInfo info) {
		// Only printers exposing PAUSE_PRINTING update the flag; for others it keeps its last
		// value.
		if (info.supportsKey(SprocketAccessoryKey.PAUSE_PRINTING)) {
			isHardwarePaused = info.get(SprocketAccessoryKey.PAUSE_PRINTING);
		}
	}

	private void hardwareResumeWithAccessoryInfo(SprocketAccessoryInfo info) {
		// Without hardware pause support printing starts straight away; otherwise startPrint waits
		// for the printer to confirm the unpause.
		if (!info.supportsKey(SprocketAccessoryKey.PAUSE_PRINTING)) {

			isExecutingHardwareResume = false;

			startPrint();

			return;
		}

		SetOptionsAction action = new SetOptionsAction(getSprocketService(), new SetOptionsListener() {
			@Override
			public void onDone(SprocketDevice device) {
				Log.d(LOG_TAG, "Hardware resume ok");

				isExecutingHardwareResume = false;

				startPrint();
			}

			@Override
			public void onError(SprocketException exception) {
				Log.e(LOG_TAG, "Hardware resume failed",exception);

				isExecutingHardwareResume = false;
				if (exception.getError() != null) {
					sendErrorEvent(exception.getError());
				} else {
					sendErrorEvent(new ErrorState(SprocketError.ErrorConnectionFailed, true));
				}
				stopService();
			}
		});

		SprocketDeviceOptionsRequest options = info.createOptionsRequest();
		options.set(SprocketAccessoryKey.PAUSE_PRINTING, false);

		action.run(options);
	}

	/**
	 * True from the start of a file transfer until onComplete or onError; polling neither sends
	 * the next item nor declares the queue finished while it is set.
	 */
	private boolean isTransferringFile;
	/**
	 * Set by handlePollingStatus when a paper-empty error clears during a software pause, and
	 * cleared by printingLoop's exits and the transfer callbacks.
	 */
	private boolean isPendingPrintStartForStatusClear = false;
	/**
	 * Last error state received from polling; it stays null until the first poll, which suppresses
	 * status notifications.
	 */
	private ErrorState currentErrorState;

	
	//Dispatch event listeners

	StatusAgent.StatusAgentListener statusAgentListener = new StatusAgent.StatusAgentListener() {

		@Override
		public void onPollingResult(SprocketPollingResult result) {

			// The jobs are copied to an array first, because syncLocalJobs removes matched jobs
			// from the live collection while sortPrinterQueueItems needs the printer's full order.
			Collection<SprocketJobProperty> jobPropertyCollection = result.getJobPropertyCollection();
			SprocketJobProperty[] jobArray = jobPropertyCollection.toArray(new SprocketJobProperty[0]);

			for (SprocketJobProperty job1 : jobArray) {
				Log.d(LOG_TAG, "PRINT STATUS JOB LIST: " + job1.getJobID());
			}

			// The transport's last raw status string is published on ApplicationController. When
			// it equals the fixed value below, an error event is sent, the popup flag cleared, the
			// cleaning flag set and the string reset to "0", so this case fires once per
			// occurrence.
			String isbyte = BTCTransportInterface.bytes;
			ApplicationController.Isbytevalue=isbyte;
			Log.d(LOG_TAG, "PRINT STATUS: " + result.getPrintStatus() + " JOBID: " + result.getCurrentJobID());
			Log.d(LOG_TAG, "PRINT STATUS: " + isbyte);
			//ErrorState
			ErrorState errorState = result.getErrorState();
			handlePollingStatus(errorState);
			if(isbyte.equals("48502B010403010002"))
			{
				sendErrorEvent(result.getErrorState());
				ApplicationController.isneedShowpopup=false;
				ApplicationController.isCleaningrun=true;
				Log.e("hp 500 ","HP 500 isneedShowpopup Queueservice"+ApplicationController.isneedShowpopup);
				BTCTransportInterface.bytes="0";
			}
			else if(result.getPrintStatus().toString().equals("READY") && result.getCurrentJobID()==0)
			{
				// A READY printer with no current job shows the popup and error event only while
				// the cleaning flag is not set.
				if (!ApplicationController.isCleaningrun) {
					ApplicationController.isneedShowpopup=true;
					Log.e("hp 500 ","HP 500 isneedShowpopup Queueservice else"+ApplicationController.isneedShowpopup);
					sendErrorEvent(result.getErrorState());
				}
			}
			else
			{
				// In all other cases any error is broadcast, and a blocking error also resets
				// queue rows first.
				if (!result.getErrorState().getSprocketError().equals(SprocketError.ErrorNone)){
					if(errorState.isBlocking()){
						// if the error state is blocking, then printing has been stopped
						// so we should cleanup the print queue
						cleanUpQueueItemsOnError();
					}
					sendErrorEvent(result.getErrorState());
				}
			}

			syncLocalJobs(result);
			boolean shouldUpdateViews = checkForAndAddRemoteJobs(result);
			// Because of the short-circuit OR, checkDisappearedItems is skipped for this poll when
			// remote jobs were added, and runs on a later poll.
			shouldUpdateViews = shouldUpdateViews || checkDisappearedItems(); // check, but do not break this order

			if (shouldUpdateViews) {
				sendQueueSizeChangedEvent();
			}

			// A hardware pause change in either direction sends the paused event, which also
			// removes the notification.
			if (result.isHardwarePaused() != isHardwarePaused) {
				isHardwarePaused = result.isHardwarePaused();
				sendPrintPausedEvent();
			}
			// The next item is sent only when the printer accepts more work, no transfer is
			// running and an unsent item exists.
			if (result.getCanSendNextJob() && !isTransferringFile && getFirstUnsentItem() != null) {
				// Printer is ready for more work
				printingLoop();
			} else if (printing && !isTransferringFile && peek() == null) {
				// If we have no more work to transfer, but we're still printing, this could mean we just finished our polling after
				// all of our jobs transferred
				checkPrintingLoopDone();
			}

			sortPrinterQueueItems(jobArray);

		}

		@Override
		public void onError(SprocketException exception) {

			// A polling failure resets printing state and queue rows without sending an error
			// event.
			cleanUpQueueItemsOnError();

		}
	};
	private FetchInformationListener fetchInformationListener = new FetchInformationListener() {

		@Override
		public void onDeviceState(SprocketDevice device, SprocketDeviceState state) {
			// Acts only on the first callback after printingLoop. currentQueueItem is cleared
			// before the transfer, so only isTransferringFile holds back the next loop step; the
			// two operations then run with the current client, which may be null.
			if (postAnalyticsInfoOnDeviceState && currentQueueItem != null) {
				QueueItem item = currentQueueItem;
				postAnalyticsInfoOnDeviceState = false;
				currentQueueItem = null;

				sendQueueItem(item);
				new DoSmartSheetNotificationOperation(sprocketClient,QueueService.this).run();
				new DoAnalyticsForCalibrationOperation(sprocketClient,QueueService.this).run();
			}
		}

		@Override
		public void onError(SprocketException exception) {
			Log.d(LOG_TAG,"QueueService:onError:342 " + exception);
			// A failed fetch resets queue rows and raises a blocking connection error, which
			// pauses the queue.
			cleanUpQueueItemsOnError();
			isPendingPrintStartForStatusClear = false;
			sendErrorEvent(new ErrorState(SprocketError.ErrorConnectionFailed, true));
		}
	};

	/**
	 * Field initializers run in textual order, so statusAgentListener above is already set when
	 * this runs; declaring this field before the listener would hand StatusAgent a null listener.
	 */
	private StatusAgent statusAgent = new StatusAgent(statusAgentListener);

}
