/*
 * Drives the photo preview screen: it loads the images named in the launching intent into the
 * shared PreviewImageController, builds one of three pager adapters depending on camera source and
 * collage choice, and answers the button, lifecycle and printer callbacks the activity forwards.
 * Edit, save, share and print each pass through the same gates in order: the screen lock flag, a
 * click throttle on mLastClickTime, a permission check and a check that every image is downloaded.
 * Printing then goes to the shared queue guest when one is active, or resolves a printer and
 * preprocesses images through PrintImageManager; the listener's OnComplete uploads to an active
 * Google shared folder before queueing the job. Printer state arrives through FetchInfoAgent and
 * broadcast receivers and updates the print icon, printer label, job color dot and error dialogs.
 * The activity is expected to call init once, then pair resume with pause, since resume registers
 * on the EventBus and pause unregisters.
 */
package com.hp.impulse.panorama.presenter;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Size;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.copilot.core.Copilot;
import com.hp.impulse.panorama.ApplicationController;
import com.hp.impulse.panorama.R;
import com.hp.impulse.panorama.activity.BaseActivity;
import com.hp.impulse.panorama.activity.GalleryActivity;
import com.hp.impulse.panorama.activity.PreCutStickerActivity;
import com.hp.impulse.panorama.activity.PreviewActivity;
import com.hp.impulse.panorama.activity.PrintQueueActivity;
import com.hp.impulse.panorama.adapter.CollagePageAdapter;
import com.hp.impulse.panorama.adapter.PhotoIDSwipePageAdapter;
import com.hp.impulse.panorama.adapter.SwipePageAdapter;
import com.hp.impulse.panorama.controller.PreviewImageController;
import com.hp.impulse.panorama.controller.copilotAnalytics.TapPrintEvent;
import com.hp.impulse.panorama.event.ImageLoadedEvent;
import com.hp.impulse.panorama.exception.StoreImageException;
import com.hp.impulse.panorama.fragment.AddPrinterDialog;
import com.hp.impulse.panorama.fragment.CollageFragment;
import com.hp.impulse.panorama.fragment.DefaultPreviewFragment;
import com.hp.impulse.panorama.fragment.DeviceSelectionFragment;
import com.hp.impulse.panorama.fragment.PermissionsFragmentDialog;
import com.hp.impulse.panorama.fragment.PreviewBannerFragment;
import com.hp.impulse.panorama.fragment.PreviewFragment;
import com.hp.impulse.panorama.gsf.GoogleSharedFolderView;
import com.hp.impulse.panorama.gsf.api.GoogleSharedFolderAPI;
import com.hp.impulse.panorama.gsf.exception.GSFViewAndShareSharedFolderException;
import com.hp.impulse.panorama.imagesource.CameraSource;
import com.hp.impulse.panorama.imagesource.GoogleImageSource;
import com.hp.impulse.panorama.imagesource.ImageData;
import com.hp.impulse.panorama.imagesource.ImageSourceFactory;
import com.hp.impulse.panorama.interfaces.ImageViewSource;
import com.hp.impulse.panorama.interfaces.QueueConnectedComponent;
import com.hp.impulse.panorama.interfaces.QueueControllerMessagePrintCallback;
import com.hp.impulse.panorama.interfaces.gsf.ResultCallback;
import com.hp.impulse.panorama.model.EmbellishmentsMetricsData;
import com.hp.impulse.panorama.model.PreviewImage;
import com.hp.impulse.panorama.model.PrintMetricsData;
import com.hp.impulse.panorama.model.PrinterError;
import com.hp.impulse.panorama.model.Progress;
import com.hp.impulse.panorama.model.QueueItem;
import com.hp.impulse.panorama.model.ShareImageData;
import com.hp.impulse.panorama.model.gsf.InternalEvent;
import com.hp.impulse.panorama.model.gsf.NewMediaItemResults;
import com.hp.impulse.panorama.presenter.manager.BroadcastReceiverManager;
import com.hp.impulse.panorama.presenter.manager.PhotoEditorManager;
import com.hp.impulse.panorama.presenter.manager.PrintImageManager;
import com.hp.impulse.panorama.presenter.manager.SaveImageManager;
import com.hp.impulse.panorama.presenter.manager.ShareImageManager;
import com.hp.impulse.panorama.presenter.manager.SnackbarManager;
import com.hp.impulse.panorama.presenter.manager.metrics.MetricsManager;
import com.hp.impulse.panorama.services.PreprocessPrintService;
import com.hp.impulse.panorama.services.PreprocessPrintServiceData;
import com.hp.impulse.panorama.services.QueueService;
import com.hp.impulse.panorama.services.SharedQueueService;
import com.hp.impulse.panorama.services.agents.FetchInfoAgent;
import com.hp.impulse.panorama.services.metrics.QueueMetrics;
import com.hp.impulse.panorama.urbanAirship.UAEvents;
import com.hp.impulse.panorama.util.AnimatorUtil;
import com.hp.impulse.panorama.util.CollageUtil;
import com.hp.impulse.panorama.util.DialogUtils;
import com.hp.impulse.panorama.util.EmbellishmentsUtil;
import com.hp.impulse.panorama.util.FileUtil;
import com.hp.impulse.panorama.util.GoogleAnalyticsUtil;
import com.hp.impulse.panorama.util.ImageFileUtil;
import com.hp.impulse.panorama.util.ImageUtil;
import com.hp.impulse.panorama.util.Log;
import com.hp.impulse.panorama.util.MessageUtils;
import com.hp.impulse.panorama.util.NetworkUtil;
import com.hp.impulse.panorama.util.PermissionUtil;
import com.hp.impulse.panorama.util.PhotoIDUtils;
import com.hp.impulse.panorama.util.PreviewUtil;
import com.hp.impulse.panorama.util.ShareUtils;
import com.hp.impulse.panorama.util.SharedQueueUtil;
import com.hp.impulse.panorama.util.StickersMatrix;
import com.hp.impulse.panorama.util.StoreUtil;
import com.hp.impulse.panorama.util.ViewUtil;
import com.hp.impulse.panorama.view.CustomPhotoEditorActivity;
import com.hp.impulse.panorama.view.CustomPhotoEditorBuilder;
import com.hp.impulse.panorama.view.InteractiveImageView;
import com.hp.impulse.panorama.view.SnackBarView;
import com.hp.impulse.panorama.view.editor.PhotoFixSettings;
import com.hp.impulselib.HPLPP.messages.model.RgbColor;
import com.hp.impulselib.SprocketService;
import com.hp.impulselib.actions.RetrieveDeviceAction;
import com.hp.impulselib.actions.SelectActiveClientAction;
import com.hp.impulselib.actions.listeners.RetrieveDeviceListener;
import com.hp.impulselib.actions.listeners.SelectActiveClientListener;
import com.hp.impulselib.bt.client.SprocketClient;
import com.hp.impulselib.bt.client.SprocketClientListener;
import com.hp.impulselib.device.SprocketDevice;
import com.hp.impulselib.device.SprocketDeviceType;
import com.hp.impulselib.exception.SprocketException;
import com.hp.impulselib.model.ErrorState;
import com.hp.impulselib.model.SprocketAccessoryInfo;
import com.hp.impulselib.model.SprocketDeviceState;
import com.hp.impulselib.model.keys.SprocketAccessoryKey;
import com.hp.impulselib.util.SprocketError;
import com.hp.sprocket.sharedqueue.GuestManager;
import com.hp.sprocket.sharedqueue.HostManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

import ly.img.android.pesdk.backend.model.EditorSDKResult;
import ly.img.android.pesdk.backend.model.state.manager.SettingsList;
import ly.img.android.serializer._3.IMGLYFileWriter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Class that contains the business logic for {@link PreviewActivity}.
 */
public class PreviewPresenter implements QueueConnectedComponent {

	private static final String LOG_TAG = "PreviewPresenter";

	// Constants
	private static final int SELECTION_PRINTER_LIMIT = 5;
	/**
	 * Inclusive bounds for numberOfCopies: increaseCopies stops at 10 and decreaseCopies at 1.
	 * Paths that take copies away (four or nine tiles, an available shared queue, leaving collage
	 * mode) also put the count back to 1 rather than only disabling the control.
	 */
	private static final int MAX_COPIES = 10;
	private static final int MIN_COPIES = 1;
	/**
	 * Fragment manager tags for the banner and the device selection drawer. Looking fragments up
	 * by these tags lets the presenter pick up a drawer or banner that is already attached when it
	 * is created, instead of adding a second one.
	 */
	private static final String BANNER_TAG = "BannerDrawer";
	private static final String DEVICE_SELECTION_TAG = "DeviceSelectionDrawer";

    /**
     * Display durations handed to SnackbarManager.showSnackBar, the first for the sent-to-queue
     * snackbar and SNACKBAR_TIME for the shared folder snackbar.
     */
    public static final long ADD_QUEUE_SNACKBAR_TIME = 7000l;
    public static final long SNACKBAR_TIME = 5000l;

    /**
     * Being static and public, this map is shared by every presenter instance and keeps its
     * bitmaps after a preview activity finishes, until something removes them.
     */
    public static HashMap<Integer, Bitmap> SelectedPreviewImageArraylist = new HashMap<>();
	/**
	 * Priority level of SnackbarQueue entity.
	 */
	private static final int GSF_SHARE_PRIORITY = 2;
	private static final int IMAGES_SENT_PRIORITY = 3;

    public static final int PHOTO_ID_SNACK_BAR_HIDE_TIMEOUT = 5000; // In Milli second (5 Sec)
    private static final int DEVICE_STATUS_PRIORITY = 9999;
	private static final long PRINTER_WAIT = 12000l;

	// PreviewBannerFragment
	private PreviewBannerFragment previewBannerFragment;

	// DeviceSelectionFragment
	private DeviceSelectionFragment deviceSelectionFragment;

	//Sprocket Device
	private SprocketDevice mSprocketDevice;




	// Views
	private PreviewActivity previewActivity;

	/**
	 * Replaced on every loadImages call by a PhotoIDSwipePageAdapter, CollagePageAdapter or
	 * SwipePageAdapter. It is null until init runs loadImages, which is why the page-walking
	 * helpers check it first.
	 */
	private SwipePageAdapter swipePageAdapter;

	/**
	 * Non-null only while a shared folder event is active. It holds the single delayed re-check
	 * posted by setupGoogleSharedFolderInHomeBar, so being non-null also means a re-check is
	 * already pending.
	 */
	private Handler eventDurationHandler;
	/**
	 * Created in the constructor; hidePhotoIDSnackBarDelayed posts to it and cancelPhotoIDHandler
	 * removes the same Runnable again.
	 */
	private Handler photoIDMessageControllerHandler;
	// Controllers
	private PreviewImageController imageController;

	// Services
	SharedQueueService sharedQueueService;
	boolean sharedQueueServiceBound = false;
	/**
	 * True between the first OnProgress and the OnComplete or OnError of image preprocessing.
	 * handlePrintingError returns early while it is set, so printer error broadcasts are ignored
	 * during preparation.
	 */
	boolean isPreparing = false;
	/**
	 * Set by the first print tap and not reset anywhere in this class; once set, handleBackButton
	 * no longer shows the unsaved image modal.
	 */
	boolean isPrintingDoneForCollage = false;
    /**
     * Active device captured when the add printer dialog opens. onAddPrinterSetupComplete compares
     * its type with the new active device to decide whether edits must be confirmed or reset.
     */
    SprocketDevice previousSprocketDevice = null;

	// Agents
	private FetchInfoAgent fetchInfoAgent;

	// SnackBarViews
	private SnackBarView gsfSnackBar;
	/**
	 * Replaced by each showSentToQueueSnackbar call and null before the first one, so the pause
	 * and resume timer helpers check it for null.
	 */
	private SnackBarView sentToPrintQueueSnackBar;
	/**
	 * Taken from the activity in the constructor, so snackbars from here and from the activity go
	 * through the same manager and priorities.
	 */
	public SnackbarManager snackbarManager;

	// PresenterManagers
	private PhotoEditorManager photoEditorManager;
	private SaveImageManager saveImageManager;
	private ShareImageManager shareImageManager;
	public PrintImageManager printImageManager;
	private BroadcastReceiverManager broadcastReceiverManager;
	private MetricsManager metricsManager;
	// Presenter state
	private boolean shouldLockScreen;
	private boolean isActivityVisible = true;
	/**
	 * Both start true, so a fresh preview has nothing unsaved. hasUnsavedImage is true when
	 * imageSaved is false, or when collageSaved is false while a collage layout is chosen. Editor
	 * results and entering collage mode clear them; saving, discarding, leaving collage mode and a
	 * finished shared folder upload set them again.
	 */
	private boolean imageSaved = true;
	private boolean collageSaved = true;
	/**
	 * Index of the page on screen. It is reset to 0 by loadImages and loadImagesPreCut, and
	 * onPageSelected only accepts indexes below the image count.
	 */
	private int currentPosition;
	/**
	 * Copies for the single image or collage. sendToPrint hands it to PrintImageManager and, when
	 * it is not 1, also uses it as the count in the sent-to-queue snackbar.
	 */
	private int numberOfCopies = MIN_COPIES;
	/**
	 * Last printer error acted on. handlePrintingError drops a repeat of the same error;
	 * sendToPrint, resumePrintWithoutOverlay, print and the not-connected dialog's print callback
	 * set it back to null so the error can appear again.
	 */
	private SprocketError currentSprocketError = null;
	/**
	 * Edit, save, share and print all pass this one AtomicLong to ViewUtil.isClickAllowed, so they
	 * share a single click throttle.
	 */
	private AtomicLong mLastClickTime = new AtomicLong();
	/**
	 * Shared queue progress counters; -1 means no batch is in flight. The upload progress callback
	 * starts the photo number at 1, onSendComplete advances it and resets both to -1 when no
	 * images remain, and sharedQueuePrint sets the batch count to the list size.
	 */
	private int currentSharedQueuePhotoNumber = -1;
	private int currentSharedQueueBatchCount = -1;
	/**
	 * Remembers that checkSharedQueueStatus disabled tiles and copies, so it re-enables them only
	 * when it was the one that disabled them.
	 */
	private boolean tilesAndCopiesDisabled = false;

	/**
	 * Becomes true after a frame is picked from a video; it gates the preview picker metrics
	 * events sent from edit, save, share, print and back.
	 */
	private boolean videoFrameSelected = false;

	/**
	 * Request opening the print queue once the active device changes or once add-printer setup
	 * finishes. openPrintQueue and handleBackButton clear both, and closing the device list clears
	 * the first.
	 */
	private boolean openPrintQueueFromDeviceList = false;
	private boolean openPrintQueueFromAddNewPrinter = false;
	/**
	 * While an add-printer flow started in collage mode runs, finishAddPrinterFlow is false and
	 * cannotShowModal true, so onSprocketServiceActiveDeviceChanged skips its collage-support
	 * dialog; afterAddPrinterSetupComplete does that check itself and then restores both.
	 */
	private boolean finishAddPrinterFlow = true;
    private boolean cannotShowModal = false;

	/**
	 * Registered in init and removed in destroy, only when the shared queue feature is supported.
	 * Connection and advertising changes refresh the print icon; upload, download and send
	 * callbacks drive the shared queue progress bar and the screen lock.
	 */
	GuestManager.GuestManagerListener guestManagerListener = new GuestManager.GuestManagerListener() {
		@Override
		public void onInternetConnected() {
		}

		@Override
		public void onAdvertisingStarted() {

		}

		@Override
		public void onAdvertisingStopped() {
			setPrintButtonImage();
		}

		@Override
		public void onAdvertisingError(GuestManager.Error error, int code) {
			setPrintButtonImage();
		}

		@Override
		public void onCentralConnecting() {

		}

		@Override
		public void onCentralConnected() {
			setPrintButtonImage();

		}

		@Override
		public void onCentralDisconnected() {
			setPrintButtonImage();
		}

		@Override
		public void onUploadProgress(float progress) {
			Log.d("PreviewActivity", "onUploadProgress: " + progress);
			// The first progress callback of a batch finds the idle -1 and starts numbering at
			// photo 1.
			if (-1 == currentSharedQueuePhotoNumber) {
				currentSharedQueuePhotoNumber = 1;
			}
			// Upload fills the first half of the bar and download the second half. Upload 0.4
			// shows 0.2, and download 0.4 shows 0.7, so the bar never moves backwards between
			// the two phases.
			float adjustedProgress = progress / 2f;
			lockAndShowSharedQueueSendProgress(adjustedProgress);
		}

		@Override
		public void onDownloadProgress(float progress) {
			Log.d("PreviewActivity", "onDownloadProgress: " + progress);
			float adjustedProgress = progress / 2f + .5f;
			lockAndShowSharedQueueSendProgress(adjustedProgress);
		}

		@Override
		public void onSendComplete(int imagesRemaining) {
			Log.d("PreviewActivity", "onSendComplete");
			// No images remaining ends the batch: the screen is unlocked and both counters go back
			// to the -1 "idle" value. Any other value moves the counter on to the next photo.
			if (0 == imagesRemaining) {
				unlockAndHideProgressBar();
				currentSharedQueuePhotoNumber = -1;
				currentSharedQueueBatchCount = -1;
			} else {
				currentSharedQueuePhotoNumber++;
			}

		}

		@Override
		public void onSendError(GuestManager.Error error, int code) {
			// Unlock and toast go through runOnUiThread so they run on the main thread whichever
			// thread reports the error.
			previewActivity.runOnUiThread(()-> {
				unlockAndHideProgressBar();
				Toast.makeText(previewActivity, R.string.transfer_unsuccessful, Toast.LENGTH_SHORT).show();
			});
		}
	};
	/**
	 * Registered and removed together with the guest listener; none of its callbacks changes
	 * presenter state or the UI.
	 */
	HostManager.HostManagerListener hostManagerListener = new HostManager.HostManagerListener() {
		@Override
		public void onScanStarted() {

		}

		@Override
		public void onScanStopped() {

		}

		@Override
		public void onScanError(HostManager.Error error, int code) {

		}

		@Override
		public void onPeripheralConnecting() {

		}

		@Override
		public void onPeripheralConnected(String name) {

		}

		@Override
		public void onPeripheralDisconnected() {

		}

		@Override
		public void onPeripheralError(HostManager.Error error, int code) {

		}

		@Override
		public void onInternetConnected() {

		}

		@Override
		public void onUploadProgress(float progress) {

		}

		@Override
		public void onDownloadProgress(float progress) {

		}

		@Override
		public void onImageReceived(Bitmap bitmap) {

		}

		@Override
		public void onReceiveError(HostManager.Error error, int code) {

		}
	};
    /**
     * Passed to SelectActiveClientAction when checkPrinterSelectedAndPrint picks the first bonded
     * printer itself; printing goes on without waiting for either callback.
     */
    SelectActiveClientListener selectActiveClientListener = new SelectActiveClientListener() {
        @Override
        public void onClientSelected(SprocketClient client) {

        }

        @Override
        public void onError(SprocketException exception) {
            if (previewActivity.getSprocketService() == null){
            }
        }
    };
	//TODO move to models
	private ArrayList<SettingsList> lastSettingsList = new ArrayList<>();
	/**
	 * Holds a collage layout view id; R.id.collage_none means no collage, which
	 * isCollageOptionSelected tests. Changing it through onCollageOptionSelected reloads the pager
	 * with a different adapter.
	 */
	private int selectedCollageOption = R.id.collage_none;
    /**
     * Receives FetchInfoAgent updates. A selected device change refreshes the print icon, top bar
     * and preview frame; a disconnect hides the job color dot and the device status snackbar; a
     * device state shows the job color, or dot 0 when the state carries no info.
     */
    private FetchInfoAgent.Listener infoAgentListener = new FetchInfoAgent.Listener() {
        @Override
        public void onSelectedDeviceChanged(SprocketDevice device, SprocketClientListener.ConnectedState state) {
            setPrintButtonImage();
            updateTopBar();
            updatePreview(device);
        }
        @Override
        public void onConnectedStateChanged(SprocketDevice device, SprocketClientListener.ConnectedState state) {
            setPrintButtonImage();
            switch (state) {
                case CONNECTED:
                    updateTopBar();
                    break;
                case DISCONNECTED:
                    previewActivity.hideJobColorDot();
                    previewActivity.dismissDeviceStatusSnackbar();
                    break;
                default:
                    break;

            }
        }
        @Override
        public void onDeviceState(SprocketDeviceState state) {
            if (state.getInfo() != null) {
                updateJobColor(state.getInfo());
            } else {
                PreviewActivity previewActivity = PreviewPresenter.this.previewActivity;
                previewActivity.showJobColorDot(0);
            }
        }
    };



	/**
	 * Last known size of the interactive view, returned by getInteractiveImageViewSize and
	 * refreshed later by a one-shot layout listener.
	 */
	private Size interactiveImageViewSize = null;


	/**
	 * Consumes every message by returning true without acting on message.what.
	 */
	Handler uiHandler = new Handler(
			new Handler.Callback() {
				@Override
				public boolean handleMessage(Message message) {
					switch (message.what) {
						default:
					}

					return true;
				}
			}
	);



	/**
	 * Creates an instance of the Presenter associated with the {@link PreviewActivity}
	 *
	 * @param previewActivity
	 */
	public PreviewPresenter(PreviewActivity previewActivity) {
		// Each manager receives the activity and this presenter. The device drawer is looked up by
		// tag so one already attached is tracked, and initializeSnackBars runs last because it
		// needs the activity's snackbar container.
		this.previewActivity = previewActivity;
		this.broadcastReceiverManager = new BroadcastReceiverManager(previewActivity.getApplicationContext(), this);
        metricsManager = MetricsManager.getInstance(previewActivity);
        photoEditorManager = new PhotoEditorManager();
		saveImageManager = new SaveImageManager(previewActivity, this, metricsManager);
		shareImageManager = new ShareImageManager(previewActivity, this, metricsManager);
		printImageManager = new PrintImageManager(previewActivity, this, metricsManager);
		snackbarManager = previewActivity.getSnackbarManager();
		deviceSelectionFragment = (DeviceSelectionFragment) this.previewActivity.getSupportFragmentManager().findFragmentByTag(DEVICE_SELECTION_TAG);
		fetchInfoAgent = new FetchInfoAgent(infoAgentListener, true, true);
		photoIDMessageControllerHandler = new Handler();

		initializeSnackBars();
    }


    /**
     * True only for ErrorPaperFeed on IBIZA, GRAND_BAHAMA or MAUI devices; a null error or device
     * type gives false. ErrorPaperFeed on MAUI is true, the same error on LUZON is false.
     * handlePrintingError uses it to show the error even when
     * PrinterError.shouldDisplayPrinterError does not ask for it.
     */
    static boolean isModalMessage(SprocketError sprocketError, SprocketDeviceType deviceType) {
        return sprocketError != null && deviceType != null &&
                sprocketError == SprocketError.ErrorPaperFeed &&
                (deviceType.equals(SprocketDeviceType.IBIZA) ||
                        deviceType.equals(SprocketDeviceType.GRAND_BAHAMA) ||
                        deviceType.equals(SprocketDeviceType.MAUI));
    }

	/**
	 * Keeps one SettingsList per image position. The list is sized lazily with nulls to the
	 * current image count, and a position at or beyond that size is dropped. With three images and
	 * a first edit at position 1 the list becomes [null, settings, null]; after
	 * selectActiveClientAction clears it, the next save rebuilds it the same way.
	 */
	private void saveSettingsList(int position, SettingsList settingsList) {
		if (lastSettingsList == null || lastSettingsList.isEmpty()) {
			lastSettingsList = new ArrayList<>();
			for (int i = 0; i < getAllImages().size(); i++) {
				lastSettingsList.add(null);
			}
		}
		if (position < lastSettingsList.size()) {
			lastSettingsList.set(position, settingsList);
		}
	}

	/**
	 * Initialize snackbars.
	 */
	private void initializeSnackBars() {

		// Built once and reused by showGSFSharedSnackbar, which skips showing it while it is
		// already on screen.
		gsfSnackBar = SnackBarView.make(previewActivity.getSnackBarContainer())
				.setText(R.string.gsf_shared_snackbar_text, R.color.dark_grey)
				.setSeverity(SnackBarView.Severity.CONNECTIVITY);
	}

	/**
	 * Initializes the preview.
	 */
	public void init() {

		// Must run once after construction: it registers the finish and error receivers, loads
		// images (creating the adapter later steps use), and subscribes to shared queue events
		// when the feature is supported.
		broadcastReceiverManager.registerPrintingFinishReceiver();
		broadcastReceiverManager.registerPrintingErrorReceiver();
		loadImages();


		setupGoogleSharedFolderInHomeBar();
		if (SharedQueueUtil.isFeatureSupported(previewActivity)) {
			GuestManager.getInstance().addListener(guestManagerListener);
			HostManager.getInstance().addListener(hostManagerListener);
		}
		// getCurrentPreviewFragment calls instantiateItem on the adapter; bracketing it with
		// startUpdate and finishUpdate follows the PagerAdapter contract, letting the adapter
		// finish whatever that call began for the first page.
		swipePageAdapter.startUpdate(previewActivity.getViewPager());
		getCurrentPreviewFragment();
		swipePageAdapter.finishUpdate(previewActivity.getViewPager());
	}

	/**
	 * Registers on the EventBus so ImageLoadedEvent reaches onEvent; pause unregisters, so resume
	 * and pause must stay paired, as EventBus rejects registering the same subscriber twice. It
	 * also re-registers the receivers, resumes the sent-to-queue timer and re-checks the print
	 * icon and shared queue state.
	 */
	public void resume() {
		MetricsManager.getInstance(previewActivity).changeScreen("Preview");
		isActivityVisible = true;
		EventBus.getDefault().register(this);
		previewActivity.hideLoadingImageSpinner();

		broadcastReceiverManager.registerPrintingFinishReceiver();
		broadcastReceiverManager.registerPrintingErrorReceiver();
		resumeSentToQueueSnackBarRemovalTimer(sentToPrintQueueSnackBar);
		setPrintButtonImage();
		checkSharedQueueStatus();
	}

	public void pause() {
		EventBus.getDefault().unregister(this);
	}

	/**
	 * With the activity no longer visible, closeBanner and closeDeviceSelectionDrawer skip their
	 * fragment transactions and showErrorMessage skips its visible-only branches.
	 */
	public void stop() {
		isActivityVisible = false;
	}

	/**
	 * Destroy broadcast receivers.
	 */
	public void destroy() {

		// Unregisters all three receivers and removes the shared queue listeners added in init,
		// under the same feature check.
		if (previewActivity.getApplicationContext() != null) {
			broadcastReceiverManager.unregisterPrintingProgressReceiver();
			broadcastReceiverManager.unregisterPrintingFinishReceiver();
			broadcastReceiverManager.unregisterPrintingErrorReceiver();
		}
		if (SharedQueueUtil.isFeatureSupported(previewActivity)) {
			GuestManager.getInstance().removeListener(guestManagerListener);
			HostManager.getInstance().removeListener(hostManagerListener);

		}

	}

	/**
	 * Handle new intent for activity, when share action received.
	 *
	 * @param intent
	 */
	public void handleNewIntent(Intent intent) {
		// A shared image arriving while the current preview has unsaved work, and without
		// DISMISS_CURRENT_PROJECTS on the intent, first asks whether to save; every other intent
		// restarts the activity with it straight away.
		if (isSharedImage(intent) && isShowModalSharingFrom(intent)) {
			showModalSharingFrom(intent);
		} else {
			reload(intent);
		}
	}

	/**
	 * Process results of asking for permissions.
	 *
	 * @param requestCode
	 * @param permissions
	 * @param grantResults
	 */
	public void handleRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
		// Only the share storage request is handled. Its first permission is checked against
		// READ_MEDIA_IMAGES on API 33 and above and WRITE_EXTERNAL_STORAGE below, and a grant
		// unlocks the screen; other request codes are only reported to analytics.
		PermissionUtil.sendPermissionResultsGoogleAnalytics(previewActivity, permissions, grantResults);

		switch (requestCode) {
			case PreviewActivity.PERMISSION_EXTERNAL_STORAGE_SHARE:
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
					if (PermissionUtil.hasPermission(permissions[0], android.Manifest.permission.READ_MEDIA_IMAGES, grantResults[0])) {
						unlockScreen();
					}
				} else {
					if (PermissionUtil.hasPermission(permissions[0], android.Manifest.permission.WRITE_EXTERNAL_STORAGE, grantResults[0])) {
						unlockScreen();
					}
				}
				break;
			default:
				break;
		}
	}

	/**
	 * Sets up the Google Shared Folder UI in the preview drawer .
	 */
	private void setupGoogleSharedFolderInHomeBar() {

		// View may not be created yet.
		if (previewActivity == null) {
			return;
		}

		// The folder counts as active only when the Google source exists, is logged in and has a
		// current shared folder the user has joined.
		GoogleImageSource googleImageSource = (GoogleImageSource) ImageSourceFactory
				.getImageSource(previewActivity, ImageSourceFactory.GOOGLE);
		boolean gSEventIsActive = false;
		InternalEvent internalEvent = null;

		if (googleImageSource != null && googleImageSource.isLoggedIn()) {
            internalEvent = googleImageSource.getCurrentActiveSharedFolder();
			if (internalEvent != null && internalEvent.hasJoined()) {
				gSEventIsActive = true;
			}
		}

		if (gSEventIsActive) {
			// Only the first active call creates the handler and posts a re-check after the
			// event's remaining time multiplied by 1000 for postDelayed, which takes milliseconds:
			// 90 left posts after 90000 ms. Later calls while active find the handler and do not
			// post again; once the event is over, the re-check takes the else branch and clears
			// it.
			if (eventDurationHandler == null) {
				eventDurationHandler = new Handler();
                InternalEvent finalInternalEvent = internalEvent;
                eventDurationHandler.postDelayed(() -> setupGoogleSharedFolderInHomeBar(),
                        (finalInternalEvent.getTimeLeft() * 1000L));
			}
			previewActivity.showGoogleSharedPhotoSnackBar();
		} else {
			previewActivity.hideGoogleSharedPhotoSnackBar();
			if (eventDurationHandler != null) {
				// Cancels the pending re-check and drops the handler so a later active event
				// schedules a fresh one.
				eventDurationHandler.removeCallbacksAndMessages(null);
				eventDurationHandler = null;
			}
		}
	}

	/**
	 * User selects the Frames option.
	 */
	public void framesOptionSelected() {
		enableVideoPlayer(true);
		previewActivity.setOptionsFrames();
		updateMediaPlayer();
	}

	/**
	 * Seeks every added, unedited video preview to its selected video offset.
	 */
	private void updateMediaPlayer() {
		// Walks every page, forcing each fragment through instantiateItem, and seeks only those
		// that are added, hold a video and have not been edited, so edited frames keep their
		// content.
		if (null != swipePageAdapter) {
			int count = swipePageAdapter.getCount();
			for (int i = 0; i < count; i++) {
				PreviewFragment previewFragment = (PreviewFragment) swipePageAdapter.instantiateItem(previewActivity.getViewPager(), i);
				PreviewImage previewImage = getPreviewImageAtPosition(i);
				ImageData imageData = previewImage.getImageData();

				if (previewFragment.isAdded() && (imageData != null) && imageData.isVideo && !previewImage.isEdited()) {
					previewFragment.seekTo((int) imageData.getVideoOffset());
				}
			}
		}
	}

	/**
	 * User selects the Copies option.
	 */
	public void copiesOptionSelected() {

		// In collage mode the copies control is set from whether the count is still 1; outside it,
		// a tiled image or several images disable the control, and nothing here re-enables it.
		enableVideoPlayer(false);
		previewActivity.setOptionsCopies(numberOfCopies);

		if (isCollageOptionSelected()) {
			previewActivity.enableCopies(numberOfCopies == 1);
		} else {
			if (getCurrentPreviewFragment().hasTiles() || isMultipleImages()) {
				previewActivity.disableCopies();
			}
		}

	}

	/**
	 * User selects the Tiles option.
	 */
	public void tilesOptionSelected() {

		enableVideoPlayer(false);
		previewActivity.setOptionsTiles(getCurrentPreviewFragment().getTileMode());

		// Tiles are refused for several images and for photo ID previews; the current fragment's
		// tile mode is still shown first.
		if (isMultipleImages() || previewActivity.isPhotoIDPreview()) {
			previewActivity.disableTiles();
		}
	}

	/**
	 * User selects the Collage option.
	 */
	public void collageOptionSelected() {
		enableVideoPlayer(false);
		previewActivity.setOptionsCollage();
		if (isCollageOptionSelected()) {
			metricsManager.sendEventCollageToggleOn();
		} else {
			metricsManager.sendEventCollageToggleOff();
		}

	}
	/**
	 * Show the video player.
	 */
	public void showVideoPlayer() {
		// A locked video frame hides the player instead of showing it.
		if(!previewActivity.videoFrameLocked){
			getCurrentPreviewFragment().showVideoPlayer();
		} else {
			getCurrentPreviewFragment().hideVideoPlayer();
		}

	}

	/**
	 * Enables the video player.
	 *
	 * @param enable
	 */
	private void enableVideoPlayer(boolean enable) {
		if (enable) {
			showVideoPlayer();
			getCurrentPreviewFragment().showVideoPlayerButton();
		} else {
			getCurrentPreviewFragment().hideVideoPlayer();
			getCurrentPreviewFragment().hideVideoPlayerButton();
		}
	}

	/**
	 * Opens the Print Queue.
	 */
	public void openPrintQueue() {
		// Also clears both open-from flags so a later device change or add-printer completion does
		// not open the queue a second time.
		if(null != snackbarManager && null != sentToPrintQueueSnackBar){
			snackbarManager.dismissSnackBar(sentToPrintQueueSnackBar);
		}
		openPrintQueueFromAddNewPrinter = false;
		openPrintQueueFromDeviceList = false;
        Intent intent = new Intent(previewActivity, PrintQueueActivity.class);
        previewActivity.startActivity(intent);
        AnimatorUtil.addSlideOverReadingForwardAnimation(previewActivity);
	}

	/**
	 * Increases the number of Copies of a photo.
	 */
	public void increaseCopies() {
		// Only a single image or a collage can change copies. At 9, one tap shows 10 and disables
		// the increase button.
		if (isSingleImage() || isCollageOptionSelected()) {
			if (numberOfCopies < MAX_COPIES) {
				previewActivity.updateNumCopies(++numberOfCopies);
				previewActivity.enableDecreaseCopies();

				if (numberOfCopies == MAX_COPIES) {
					previewActivity.disableIncreaseCopies();
				}
			}
		}
	}

	/**
	 * Decreases the number of Copies of a photo.
	 */
	public void decreaseCopies() {

		if (isSingleImage() || isCollageOptionSelected()) {
			// At 2, one tap drops to 1, resets the copies display and disables the decrease
			// button; at 3 it shows 2 and leaves decrease enabled.
			if (numberOfCopies > MIN_COPIES) {
				--numberOfCopies;
				if (numberOfCopies == MIN_COPIES) {
					previewActivity.resetNumCopies();
				} else {
					previewActivity.updateNumCopies(numberOfCopies);
				}
				previewActivity.enableIncreaseCopies();

				if (numberOfCopies == MIN_COPIES) {
					previewActivity.disableDecreaseCopies();
				}
			}
		}
	}

	/**
	 * The image will not be divided into tiles.
	 */
	public void configureNoTiles() {
		// Ignored unless exactly one image is shown. Unlike the four and nine modes, going back to
		// no tiles leaves copies as they are.
		if (isSingleImage()) {
			previewActivity.showNoTiles();
			getCurrentPreviewFragment().setTileMode(PreviewFragment.TileMode.NONE);
		}
	}

	/**
	 * The image will be divided into four tiles.
	 */
	public void configureFourTiles() {
		if (isSingleImage()) {
			previewActivity.showFourTiles();
			getCurrentPreviewFragment().setTileMode(PreviewFragment.TileMode.FOUR);

			disableCopies();
		}
	}

	/**
	 * The image will be divided into nine tiles.
	 */
	public void configureNineTiles() {
		if (isSingleImage()) {
			previewActivity.showNineTiles();
			getCurrentPreviewFragment().setTileMode(PreviewFragment.TileMode.NINE);

			disableCopies();
		}
	}

	/**
	 * Disable ability to change copies.
	 */
	private void disableCopies() {
		previewActivity.disableCopies();
		// The count is forced back to 1 as well as the control disabled, so a later print does not
		// reuse a count set before tiles or the shared queue took copies away.
		numberOfCopies = 1;
	}

	/**
	 * Disable ability to change tiles.
	 */
	private void disableTiles() {
		previewActivity.disableTiles();
	}

	/**
	 * Enable ability to change copies.
	 */
	private void enableCopies() {
		previewActivity.enableIncreaseCopies();
	}

	/**
	 * Enable ability to change tiles.
	 */
	private void enableTiles() {
		previewActivity.enableTiles();
	}

	/**
	 * Changes the image number counter in page update and enablesd or disables bottom
	 * input buttons depending on selected tiles
	 *
	 * @param position
	 */
	public void onPageSelected(int position) {
		// Positions at or beyond the image count are ignored, leaving currentPosition unchanged.
		// The counter is one-based, so page 0 displays as 1.
		if (position >= imageController.getSize()) {
			return;
		}
		currentPosition = position;
		updateCurrentPhoto(currentPosition + 1);
		checkIfLowResolution();
		// The options pager is rebuilt for the active device each time a page is selected, but
		// only when the printer service is bound.
		if(previewActivity.getSprocketService()!= null)
			previewActivity.initializeOptionsPager(previewActivity.getSprocketService().getCurrentActiveDevice());
	}

	/**
	 * Runs the resolution check only when a printer service is bound and has an active device;
	 * otherwise the current message is left as it is.
	 */
	private void checkIfLowResolution() {
		SprocketService sprocketService = previewActivity.getSprocketService();
		SprocketDevice sprocketDevice = null;
		if (sprocketService != null) {
			sprocketDevice = sprocketService.getCurrentActiveDevice();
		}
		if (sprocketDevice != null) {
			checkMinimumImageRequirement(sprocketDevice);
		}
	}

	/**
	 * Checks if there is a sharing intent from another application and saved image.
	 *
	 * @param intent
	 */
	private void showModalSharingFrom(Intent intent) {
		// Both dialog choices reload with the new intent; the first saves the current edits before
		// reloading, the second marks them saved and drops them.
		DialogUtils.buildDialogSaveAndViewPhoto(
				() -> saveEditedPictureAndLoadPreview(intent),
				() -> discardImageAndLoadPreview(intent)
		).show(previewActivity.getSupportFragmentManager());
	}

	/**
	 * Save the shared image and loads the Preview.
	 * @param intent
	 */
	private void saveEditedPictureAndLoadPreview(Intent intent) {
		// Calls the (boolean, Runnable) overload, which goes straight to saving; the (Runnable,
		// boolean) overload also sends metrics and checks permissions, so the argument order picks
		// the path.
		saveImageAndContinue(true, () -> reload(intent));
	}

	/**
	 * Discard the shared image and loads the Preview
	 * @param intent
	 */
	private void discardImageAndLoadPreview(Intent intent) {
		setImageSaved(true);
		reload(intent);
	}

	/**
	 * Reload
	 * @param intent
	 */
	private void reload(Intent intent) {
		// Restarting the activity with the intent and finishing this one rebuilds the preview from
		// scratch instead of updating it in place.
		previewActivity.startActivity(intent);
		previewActivity.finish();
	}

	/**
	 * Loads images into the ViewPager.
	 */
	private void loadImages() {

		Intent intent = previewActivity.getIntent();
		loadImages(intent);
	}

	/**
	 * Sets up ViewPager and the first fragment.
	 */
	private void loadImages(Intent intent) {
		currentPosition = 0;

		ArrayList<ImageData> imagesArray = getImagesFromIntent(intent);

		imageController = PreviewImageController.getInstance();

		// The controller is a singleton, so its images are only replaced when the intent's list
		// differs; reloading with the same list, as a collage change or forced device switch does,
		// keeps the controller's image objects. Auto-save is requested only for camera pictures
		// with the auto-save setting on.
		boolean isNewDataList = !imageController.isDataListEquals(imagesArray);
		if (isNewDataList) {
			boolean shouldAutoSaveImages = this.isPictureFromCamera() && isCameraAutoSave();
			imageController.setImagesArray(imagesArray, shouldAutoSaveImages);
		}
		// Bottom buttons stay disabled until an ImageLoadedEvent reaches onEvent.
		previewActivity.disableBottomButtons();

		updateCurrentPhoto(1);

		// The adapter depends first on the camera source, then on the collage choice. The photo ID
		// index is read from the activity's own intent, not the intent argument, and defaults to
		// -1.
		if (getCameraSource() == CameraSource.PHOTO_ID) {
			swipePageAdapter = new PhotoIDSwipePageAdapter(
					previewActivity.getSupportFragmentManager(),
					previewActivity.getIntent().getIntExtra("CAMERA_PHOTO_ID_STATE_INDEX", -1));

		} else if (isCollageOptionSelected()) {
			hideLowResolutionMessage();

			// Without a bound service or an active device the collage paper size is
			// PaperSizeMM_500.NONE.
			SprocketDevice sprocketDevice = (previewActivity.getSprocketService() != null) ?
					previewActivity.getSprocketService().getCurrentActiveDevice() : null;
					PhotoIDUtils.PaperSizeMM_500 paperSize = (sprocketDevice != null) ?
							PhotoIDUtils.PaperSizeMM_500.byDeviceType(sprocketDevice.getDeviceType()) : PhotoIDUtils.PaperSizeMM_500.NONE;

			swipePageAdapter = new CollagePageAdapter(
					previewActivity.getSupportFragmentManager(),
					getAllImageData(), selectedCollageOption, paperSize);
		} else {
			swipePageAdapter = new SwipePageAdapter(
					previewActivity.getSupportFragmentManager(),
					false);
		}

		swipePageAdapter.notifyDataSetChanged();

		// Passes the last page index, e.g. 2 for three images.
		previewActivity.configureViewPager(swipePageAdapter, imageController.getSize() - 1);
	}




	//
	// CollageUtils
	//
	public boolean isCollageOptionSelected() {
		return selectedCollageOption != R.id.collage_none;
	}

	/**
	 * Check selected device not to be empty.
	 *
	 * @param device device
	 */
	public void onDeviceSelected(final SprocketDevice device) {
		// Nothing happens without a bound service or while its switch lock is held. Moving from a
		// LUZON or GRAND_BAHAMA to another type, when saved edits use assets the new type lacks,
		// asks first: keep the current printer, or switch and reset every edit. Otherwise a type
		// change runs the resolution check and the device is selected.
		if (previewActivity.getSprocketService() != null && previewActivity.getSprocketService().getSwitchLock() == null) {
			SprocketDevice current = previewActivity.getSprocketService().getCurrentActiveDevice();
			if (current != null && device !=null && !current.getDeviceType().equals(device.getDeviceType())) {
				if(current.getDeviceType().equals(SprocketDeviceType.LUZON) || current.getDeviceType().equals(SprocketDeviceType.GRAND_BAHAMA)){
					if(lastSettingsList != null && !EmbellishmentsUtil.settingsContainSupportedAssets(lastSettingsList,device.getDeviceType())){
						final FragmentManager supportFragmentManager = previewActivity.getSupportFragmentManager();
						DialogUtils.buildDialogSwitchPrinters(
								fragment -> selectActiveClientAction(current, false),
								fragment -> selectActiveClientAction(device, true)
						).show(supportFragmentManager);
						return;
					}
				}
				checkMinimumImageRequirement(device);
			}

			 // Also reached for the same device type, without the resolution check.
			 selectActiveClientAction(device, false);
		}
	}

	/**
	 * Checks on a background thread whether the current image is too small for the device print size,
	 * retrying a few times while the fragment has no image data yet.
	 */
	private void checkMinimumImageRequirement(SprocketDevice device) {

		// Runs on a new thread and tries up to three times, sleeping 100 ms between tries while
		// the current fragment has no image data, so about 300 ms is the longest wait. If data
		// never appears, or the image is large enough, the message is hidden.
		Runnable runnable = new Runnable() {

			@Override
			public void run() {
				for (int count=0; count<3; count++) {
					PreviewFragment fragment = getCurrentPreviewFragment();
					if (fragment == null || fragment.getImageData() == null) {
						try {
							Thread.sleep(100);
						} catch (Exception e) {
							Log.e(LOG_TAG, "checkMinimumImageRequirement:" + (count + 1));
						}

					} else {
						if (hasMinimumRequiredImageSize(fragment, device.getDeviceType())) {
							showLowResolutionMessage();
							return;
						} else {
							// A large enough image breaks out to the hide call below.
							break;
						}

					}
				}
				hideLowResolutionMessage();
			}
		};
		Thread thread = new Thread(runnable);
		thread.start();


	}

	/**
	 * True when the image is too small, despite the name: both original dimensions must fall below
	 * 90% of the print size, with axes swapped by isRotated. For print size (1200, 1800) and no
	 * rotation the limits are 1620 wide and 1080 high; a 1000x1000 image returns true, a 2000x1000
	 * image false. Missing data or a zero dimension returns false.
	 */
	private boolean hasMinimumRequiredImageSize(PreviewFragment fragment, SprocketDeviceType deviceType) {
		boolean ret = false;
		ImageData imageData = fragment.getImageData();
		if ((imageData != null) && imageData.originalWidth > 0 && imageData.originalHeight > 0) {
			int width = imageData.isRotated ? deviceType.getPrintSize().x : deviceType.getPrintSize().y;
			int height = imageData.isRotated ? deviceType.getPrintSize().y : deviceType.getPrintSize().x;
			//add a 10% threshold
			width = (int) Math.floor(width * 0.9f);
			height = (int) Math.floor(height * 0.9f);

			if ((imageData.originalWidth < width && imageData.originalHeight < height)) { 
				ret = true;
			}
		}
		return ret;
	}

	private void showLowResolutionMessage() {
	}

	private void hideLowResolutionMessage() {
		PreviewActivity previewActivity = this.previewActivity;
		if (previewActivity != null) {
			previewActivity.hideLowResolutionSnackBar();
		}
	}

	/**
	 * With forceChange the saved editor settings are cleared, every image and, in collage mode,
	 * the collage image are reset, and the pager is reloaded before the device is selected. The
	 * label updates before the selection result arrives; the drawer closes on success and on error
	 * alike.
	 */
	private void selectActiveClientAction(SprocketDevice device, boolean forceChange) {
		updateSelectedPrinterName(device);
		if(forceChange){
			lastSettingsList.clear();

			ArrayList<PreviewImage> images = getAllImages();
			for (int i = 0; i < images.size(); i++) {
				PreviewImage previewImage = images.get(i);
				previewImage.getImageData().resetImage();
			}
			if(isCollageOptionSelected()){
				imageController.getCollagePreviewImage().getImageData().resetImage();
			}
			loadImages();
		}
		SelectActiveClientAction action = new SelectActiveClientAction(previewActivity.getSprocketService(), new SelectActiveClientListener() {
			@Override
			public void onClientSelected(SprocketClient client) {
					closeDeviceSelectionDrawer();
			}

			@Override
			public void onError(SprocketException exception) {
					closeDeviceSelectionDrawer();
			}
		}, true);
		action.run(device);
	}

	private void updateSelectedPrinterName(SprocketDevice device) {
		if(device != null){
			previewActivity.updatePrinterNameLabel(device.getDisplayName());
		} else {
			previewActivity.updatePrinterNameLabel(null);
		}

	}

	/**
	 * Seeks the Video keyframe.
	 *
	 * @param keyFrame
	 */
	public void onFrameSeeked(int keyFrame) {
		getCurrentPreviewFragment().seekTo(keyFrame);
		getCurrentPreviewFragment().showVideoPlayer();
	}

	/**
	 * When the Video Frames overlay is clicked.
	 */
	public void onFramePickerOverlayClicked() {
		// Confirming the reset hides the frame picker overlay; cancelling does nothing.
		DialogUtils.buildDialogResetImage(
				() -> previewActivity.hideFramePickerOverlay(),
				() -> {}
		).show(previewActivity.getSupportFragmentManager());
	}

	/**
	 * Open google shared folder.
	 */
	public void openViewAndShareGoogleSharedFolder() {

		// After the share dialog succeeds or fails, the shared folder snackbar state is
		// re-evaluated on the main thread, since the event may have changed.
		GoogleSharedFolderView.ViewAndShareDialogListener viewAndShareDialogListener = new GoogleSharedFolderView.ViewAndShareDialogListener() {
			@Override
			public void sendInvite(String emailAddresses, String message) {
				Log.d("SPROCKET_LOG", "GalleryActivity:ViewAndShareDialog:sendInvite clicked");
				ShareUtils.shareGSFEvent(previewActivity, emailAddresses, message);
			}

			@Override
			public void stoppedSharing(InternalEvent internalEvent) {
				Log.d("SPROCKET_LOG", "GalleryActivity:ViewAndShareDialog:stopSharing clicked");
			}

			@Override
			public void onSuccess() {
				Log.d("SPROCKET_LOG", "GalleryActivity:ViewAndShareDialog:onSuccess ");
				PreviewActivity previewActivity = PreviewPresenter.this.previewActivity;
				previewActivity.runOnUiThread(() -> setupGoogleSharedFolderInHomeBar());
			}

			@Override
			public void onError(GSFViewAndShareSharedFolderException e) {
				Log.d("SPROCKET_LOG", "GalleryActivity:ViewAndShareDialog:onError " + e.getMessage());
				PreviewActivity previewActivity = PreviewPresenter.this.previewActivity;
				previewActivity.runOnUiThread(() -> setupGoogleSharedFolderInHomeBar());
			}
		};

		GoogleImageSource googleImageSource = (GoogleImageSource) ImageSourceFactory
				.getImageSource(previewActivity, ImageSourceFactory.GOOGLE);
		if (googleImageSource != null) {
			InternalEvent activeFolder = googleImageSource.getCurrentActiveSharedFolder();
			GoogleSharedFolderView viewAndShareEvent = new GoogleSharedFolderView(previewActivity);
			viewAndShareEvent.viewAndShareEventDialog(activeFolder, viewAndShareDialogListener);
		}
	}

	/**
	 * Share photos with Google Shared Folder.
	 */
	public void shareToGSF() {

		// The snackbar is shown without waiting for the uploads, which complete through callbacks;
		// it also appears when no folder event is active and nothing is uploaded.
		List<Uri> imageUris = shareImageManager.getImageUriList();
		checkActiveGSFAndUploadFromURI(imageUris);

		if (previewActivity != null) {
			showGSFSharedSnackbar();
		}

	}

	/**
	 * The sent-to-queue timer is paused while the blurred image is visible and resumed when it is
	 * hidden, so the snackbar is not dismissed behind the overlay.
	 */
	public void blurredImageVisibilityChanged(int visibility) {
		if (visibility != View.VISIBLE) {
			resumeSentToQueueSnackBarRemovalTimer(sentToPrintQueueSnackBar);
		} else {
			pauseSentToQueueSnackBarRemovalTimer(sentToPrintQueueSnackBar);
		}
	}

	/**
	 * Pauses/Stops the snackbar after amount of time.
	 *
	 * @param snackBarView
	 */
	private void pauseSentToQueueSnackBarRemovalTimer(SnackBarView snackBarView) {
		if (snackBarView != null) {
			snackbarManager.pauseRemovalTimer(snackBarView);
		}
	}

	/**
	 * Resumes/Continues the snackbar after amount of time.
	 *
	 * @param snackBarView
	 */
	private void resumeSentToQueueSnackBarRemovalTimer(SnackBarView snackBarView) {

		// && binds tighter than ||, so this returns when the blurred image or a dialog is shown,
		// or when there is no snackbar.
		if (previewActivity != null && previewActivity.isBlurredImageShown() || previewActivity != null && previewActivity.isDialogShown() ||
				snackBarView == null) {
			return;
		}
		snackbarManager.resumeRemovalTimer(snackBarView);
	}

	/**
	 * Show toast with information that photo/s was/were added to the queue
	 */
	public void showSentToQueueSnackbar(int numberOfImages) {


		// A visible earlier snackbar is dismissed before the new one is built. The text is
		// singular for 0 or 1 images and plural above 1; the action opens the print queue.
		if (sentToPrintQueueSnackBar != null && sentToPrintQueueSnackBar.isShown()) {
			snackbarManager.dismissSnackBar(sentToPrintQueueSnackBar);
		}
		String text = previewActivity.getString(R.string.sending_to_printer_queue_singular);
		if (numberOfImages > 1) {
			text = previewActivity.getString(R.string.sending_to_printer_queue);
		}

		sentToPrintQueueSnackBar = SnackBarView.make(previewActivity.getSnackBarContainer())
				.setStartIconResource(R.drawable.preview_snackbar_print)
				.setActionText(R.string.google_shared_folder_view_event, R.color.dark_grey, (view) -> {
					openPrintQueue();
				})
				.setText(text)
				.setSeverity(SnackBarView.Severity.DEFAULT);
		snackbarManager.showSnackBar(sentToPrintQueueSnackBar, IMAGES_SENT_PRIORITY, ADD_QUEUE_SNACKBAR_TIME, false,"SENTTOQUEUE");
	}

	/**
	 * Show snackbar with information about Google Shared Folder.
	 */
	private void showGSFSharedSnackbar() {
		if (gsfSnackBar != null && gsfSnackBar.isShown()) {
			return;
		}

		snackbarManager.showSnackBar(gsfSnackBar, GSF_SHARE_PRIORITY, SNACKBAR_TIME, true, "GSF");
	}

	public void onDialogDismissed() {
		resumeSentToQueueSnackBarRemovalTimer(sentToPrintQueueSnackBar);
	}

	/**
	 * Change for selected collage type.
	 *
	 * @param selectedCollageOptionIndex
	 */
	public void onCollageOptionSelected(int selectedCollageOptionIndex) {

		// Selecting the option already chosen does nothing. Otherwise the pager is rebuilt for the
		// new layout; returning to no collage refreshes every page with the device last given to
		// updatePreview, resets copies to 1, re-runs the resolution check and marks the options
		// bar for re-initialization.
		if (selectedCollageOption != selectedCollageOptionIndex) {
			previewActivity.updateOptionsBarSelectedItem(selectedCollageOptionIndex);

			selectedCollageOption = selectedCollageOptionIndex;

			loadImages();

			if (selectedCollageOption == R.id.collage_none) {
				PreviewFragment previewFragment = getCurrentPreviewFragment();
				SprocketDeviceType deviceType = (mSprocketDevice != null)? mSprocketDevice.getDeviceType(): SprocketDeviceType.NONE;
				previewFragment.updatePreview(deviceType);
				// Update the image number counter
				updateCurrentPhoto(currentPosition + 1);
				previewActivity.setBorder(deviceType);

				if (swipePageAdapter != null) {
					for (int i = 0; i < swipePageAdapter.getCount(); i++) {
						((PreviewFragment) swipePageAdapter.instantiateItem(previewActivity.getViewPager(), i)).updatePreview(deviceType);
					}
				}

			}

			// Entering a collage marks it unsaved; leaving collage mode marks it saved.
			setCollageSaved(!isCollageOptionSelected());

			SprocketService sprocketService = previewActivity.getSprocketService();

			SprocketDevice sprocketDevice = null;

			if (sprocketService != null) {
				sprocketDevice = sprocketService.getCurrentActiveDevice();
			}

			if (selectedCollageOption == R.id.collage_none) {
				numberOfCopies = 1;
				checkIfLowResolution();
				previewActivity.setOptionsBarInitialized(false);
			}

			previewActivity.initializeOptionsPager(sprocketDevice);
		}
	}

	/**
	 * Stores the device for later collage changes and applies its type, NONE for null, to the
	 * current page, the border and every page in the adapter.
	 */
	public void updatePreview(SprocketDevice mSprocketDevice) {
		this.mSprocketDevice = mSprocketDevice;
		SprocketDeviceType deviceType = (mSprocketDevice != null)? mSprocketDevice.getDeviceType(): SprocketDeviceType.NONE;
		PreviewFragment previewFragment = getCurrentPreviewFragment();
		previewFragment.updatePreview(deviceType);
		// Update the image number counter
		updateCurrentPhoto(currentPosition + 1);
		previewActivity.setBorder(deviceType);

		if (swipePageAdapter != null) {
			for (int i = 0; i < swipePageAdapter.getCount(); i++) {
				((PreviewFragment) swipePageAdapter.instantiateItem(previewActivity.getViewPager(), i)).updatePreview(deviceType);
			}
		}
	}

	/**
	 * Update the currently selected image.
	 */
	private void updateCurrentPhoto(int number) {

		// The counter shows position of total for several images, total of total for a collage
		// (three images show 3 of 3), and is hidden for a single image. Any open banner is closed
		// first and page buttons are refreshed after.
		closeBanner();

		if (isMultipleImages()) {
			previewActivity.showNumberOfPhotos(number, imageController.getSize());
		} else if (isCollageOptionSelected()) {
			previewActivity.showNumberOfPhotos(imageController.getSize(), imageController.getSize());
		} else {
			previewActivity.hideNumberOfPhotos();
		}

		setupButtons();
	}

	public void setupButtons() {

		if (swipePageAdapter == null) {
			return;
		}

		// Only fragments already added get their buttons set from the image's marked state.
		for (int position = 0; position < swipePageAdapter.getCount(); position++) {
			PreviewFragment previewFragment = (PreviewFragment) swipePageAdapter.instantiateItem(previewActivity.getViewPager(), position);
			if (previewFragment.isAdded()) {
				PreviewImage previewImageAtPosition = getPreviewImageAtPosition(position);
				previewFragment.setupPreviewFragmentButtons(previewImageAtPosition.isMarked());
			}
		}
	}

	public boolean isPictureFromCamera() {
		CameraSource cameraSource = getCameraSource();
		return cameraSource.isFromCamera();
	}

	public CameraSource getCameraSource() {
		// A missing or non-CameraSource extra is treated as CameraSource.NONE.
		Object source = previewActivity.getIntent().getSerializableExtra("CAMERA_SOURCE");
		return (source instanceof CameraSource ? (CameraSource) source : CameraSource.NONE);
	}

	/**
	 * Check if Camera is auto save mode.
	 *
	 * @return
	 */
	private boolean isCameraAutoSave() {
		return StoreUtil.getValue("SAVE_CAMERA_PHOTO_AUTOMATICALLY", false, previewActivity);
	}

	/**
	 * If image is shared from another application.
	 *
	 * @return
	 */
	private boolean isSharedImage() {
		Intent intent = previewActivity.getIntent();
		return isSharedImage(intent);
	}

	/**
	 * If image is shared from another application and it is an intent.
	 *
	 * @param intent
	 * @return
	 */
	private boolean isSharedImage(Intent intent) {
		// The extra defaults to false, so intents without it are not treated as shared.
		return intent.getBooleanExtra("HAS_SHARED_RESOURCE", false);
	}

	public String getSharedImageSource() {
		Intent intent = previewActivity.getIntent();
		return getSharedSource(intent);
	}

	private String getSharedSource(Intent intent) {
		return intent.getStringExtra("SHARED_IMAGE_SOURCE");
	}

	public void setImageSaved(boolean imageSaved) {
		// collageSaved follows imageSaved only while a collage layout is chosen.
		this.imageSaved = imageSaved;
		if (isCollageOptionSelected()) {
			this.collageSaved = imageSaved;
		}
	}

	private void setCollageSaved(boolean collageSaved) {
		this.collageSaved = collageSaved;
	}

	//region Printer

	private void unlockAndHideProgressBar() {
		unlockScreen();
		previewActivity.hideSendToPrinterProgressBar();
	}

	private void showErrorMessage(ErrorState exception, SprocketDevice device) {
		SprocketError sprocketError = null;

		if (exception != null) {
			sprocketError = exception.getSprocketError();
		}

		// Nothing is shown without a device or activity. Branches are tried in order: while
		// visible, connection failure dismisses the status snackbar, a full connection shows it,
		// and modal errors open a dialog and pause the queue snackbar timer; a paper feed error
		// opens its dialog even when not visible, and any other error shows a status snackbar only
		// on GRAND_BAHAMA.
		if (device != null && previewActivity != null) {
			if (isActivityVisible && sprocketError == SprocketError.ErrorConnectionFailed) {
				previewActivity.dismissDeviceStatusSnackbar();
			} else if(isActivityVisible && sprocketError == SprocketError.ErrorConnectionFull && previewActivity.getSprocketService() != null) {
				previewActivity.showDeviceStatusSnackbar(SprocketError.ErrorConnectionFull);
			} else if (isActivityVisible && PrinterError.shouldDisplayPrinterErrorAsModal(sprocketError)) {
				previewActivity.showErrorDialog(exception);
				pauseSentToQueueSnackBarRemovalTimer(sentToPrintQueueSnackBar);
			} else if (sprocketError == SprocketError.ErrorPaperFeed) {
				previewActivity.showErrorPaperFeedDialog(exception);
			} else {
				if (device.getDeviceType() == SprocketDeviceType.GRAND_BAHAMA) {
					previewActivity.showDeviceStatusSnackbar(exception);
				}
			}
		}
	}

	/**
	 * Sends photos to print queue service
	 */
	public void sendToPrint() {
		// Clearing currentSprocketError lets an error identical to the last one show again; the
		// progress receiver is registered before the service starts so early progress broadcasts
		// are caught.
		currentSprocketError = null;
		lockAndShowSendToPrinterProgressBar(true);
		broadcastReceiverManager.registerPrintingProgressReceiver();

		Intent intent = new Intent(previewActivity, QueueService.class);
		intent.setAction("queue_action_print");
		previewActivity.startService(intent);
	}

	/**
	 * Sends photos to print queue service
	 */
	public void resumePrintWithoutOverlay() {
		// Same request as sendToPrint without locking the screen or showing the progress bar.
		currentSprocketError = null;
		broadcastReceiverManager.registerPrintingProgressReceiver();
		Intent intent = new Intent(previewActivity, QueueService.class);
		intent.setAction("queue_action_print");
		previewActivity.startService(intent);
	}

	/**
	 * Logs that the Help with Ink button was clicked.
	 */
	public void helpWithInk() {
		Log.d(LOG_TAG, "Help with Ink button clicked");
	}

	/**
	 * Sets up ProgressBar according to it is sending or not.
	 *
	 * @param sendToQueue
	 */
	public void setupSendToPrinterProgressBar(boolean sendToQueue) {
		// The add-to-queue text is shown only when the queue already holds items and sendToQueue
		// is false; the preprocessing progress path passes true and so always hides it.
		int queueSize = 0;
		if (previewActivity.getQueueService() != null) {
			queueSize = previewActivity.getQueueService().getSize();
		}
		if (queueSize > 0 && !sendToQueue) {
			String message = MessageUtils.getSendingToPrinterQueueMessage(previewActivity.getApplicationContext(), getNumberOfImagesToBeAddedToQueue());
			previewActivity.showPrintQueueAddText(message);

		} else {
			previewActivity.hidePrintQueueAddText();
		}
	}

	/**
	 * Show dialog with information that printer is not conencted.
	 */
	private void showPrinterNotConnectedErrorDialog() {
		int queueSize = 0;
		if (previewActivity.getQueueService() != null) {
			queueSize = previewActivity.getQueueService().getSize();
		}
		// The dialog's print callback locks the screen and registers for progress but starts no
		// service itself; the other two callbacks do nothing.
		QueueControllerMessagePrintCallback callback = new QueueControllerMessagePrintCallback() {
			@Override
			public void print() {
				currentSprocketError = null;
				lockAndShowSendToPrinterProgressBar(true);
				broadcastReceiverManager.registerPrintingProgressReceiver();

			}

			@Override
			public void deleteAll() {

			}

			@Override
			public void noPrinterInTheQueue() {

			}
		};
		previewActivity.showPrinterNotConnectedErrorDialog(queueSize, callback);
		pauseSentToQueueSnackBarRemovalTimer(sentToPrintQueueSnackBar);
	}

	//endregion

	/**
	 * Gets images from the {@link android.content.Intent}.
	 *
	 * @return
	 */
	public ArrayList<ImageData> getImagesFromIntent(Intent intent){
		// Expects a bundle extra named IMAGES holding a parcelable list also named IMAGES, the
		// same layout reorderPreviewImages writes back.
		return intent.getBundleExtra("IMAGES").getParcelableArrayList("IMAGES");
	}



	

	private boolean isDismissCurrentProject(Intent intent) {
		return intent.getBooleanExtra("DISMISS_CURRENT_PROJECTS", false);
	}

	private boolean hasUnsavedImage() {
		// Unsaved when the image flag is false, or when a collage is chosen and its flag is false.
		return !imageSaved || hasUnsavedCollage();
	}

	private boolean hasUnsavedCollage() {
		return !collageSaved && isCollageOptionSelected();
	}

	/**
	 * @return true if more than one image is opened in the preview.
	 */
	public boolean isMultipleImages() {
		// Always false in collage mode, whatever the count; isSingleImage checks the count only,
		// so a one-image collage counts as single.
		return !isCollageOptionSelected() && imageController.getSize() > 1;
	}

	/**
	 * @return true if {@link GoogleImageSource} is currently associated to an active Google Shared Folder.
	 */
	public boolean isGSFActive() {
		GoogleImageSource googleImageSource = (GoogleImageSource) ImageSourceFactory
				.getImageSource(previewActivity, ImageSourceFactory.GOOGLE);
		return googleImageSource != null && googleImageSource.getCurrentActiveSharedFolder() != null;
	}

	/**
	 * @return true if only one image is opened in the preview.
	 */
	public boolean isSingleImage() {
		return imageController.getSize() == 1;
	}

	private boolean isShowModalSharingFrom(Intent intent) {
		// The save modal is offered only for unsaved work and only when the new intent does not
		// ask to dismiss current projects.
		return hasUnsavedImage()
				&& !isDismissCurrentProject(intent);
	}


	/**
	 * Handles the onPhotoClick from {@link PreviewFragment}.
	 */
	public void onPhotoClicked(boolean marked) {
		// Marked indexes are refreshed in the adapter before the current page's buttons reflect
		// the new marked state.
		swipePageAdapter.updateMarkedImageIndexes();
		getCurrentPreviewFragment().setupPreviewFragmentButtons(marked);
	}

	/**
	 * Enables the bottom buttons once an image has been loaded.
	 */
	@Subscribe
	public void onEvent(ImageLoadedEvent event) {
		// Only delivered between resume and pause, while the presenter is registered on the
		// EventBus.
		previewActivity.enableBottomButtons();
	}

	public boolean isScreenLocked() {
		// The lock is set while progress, the device drawer or the editor launch is active and
		// cleared by unlockScreen; edit, save, share, print, the banner, the drawer and back
		// handling all refuse to act while it is true.
		return shouldLockScreen;
	}

	private void lockScreen() {
		shouldLockScreen = true;
	}

	private void unlockScreen() {
		shouldLockScreen = false;
	}

	public PreviewFragment getCurrentPreviewFragment() {
		return getPreviewFragment(currentPosition);
	}

	private PreviewFragment getPreviewFragment(int position) {
		PreviewFragment previewFragment = null;
		PreviewActivity previewActivity = this.previewActivity;
		// Returns null when the activity or adapter is missing; otherwise the adapter's
		// instantiateItem supplies the fragment for that position.
		if (previewActivity != null && swipePageAdapter != null) {
			previewFragment = (PreviewFragment) swipePageAdapter.instantiateItem(previewActivity.getViewPager(), position);
		}
		return previewFragment;
	}

    public ImageViewSource getCurrentImageViewSource() {
        return getCurrentPreviewFragment().getImageViewSource();
    }

    public ImageViewSource getInteractiveImageView(int position) {
        return getPreviewFragment(position).getImageViewSource();
    }



    public PreviewImage getCurrentPreviewImage() {
		// In collage mode the collage image stands for the current image regardless of page.
		if (isCollageOptionSelected()) {
			return imageController.getCollagePreviewImage();
		}
		return imageController.get(currentPosition);
	}

	public int getCurrentPreviewImagePosition() {
		return currentPosition;
	}

	public PreviewImage getPreviewImageAtPosition(int position) {

		return imageController.get(position);
	}

    public ArrayList<PreviewImage> getAllImages() {
        return imageController.getAllImages();
    }

	public ArrayList<ImageData> getAllImageData() {
		ArrayList<PreviewImage> previewImages = getAllImages();
		ArrayList<ImageData> imageData = new ArrayList<>();
		for (PreviewImage previewImage : previewImages) {
			imageData.add(previewImage.getImageData());
		}
		return imageData;
	}

	public int getSelectedCollageOption() {
		return selectedCollageOption;
	}


	public boolean isFragmentPresented(Fragment fragment, Class fragmentClass) {
		// Requires an exact class match, so a subclass of fragmentClass does not count.
		return (fragment != null && fragment.isAdded() && fragment.getClass().equals(fragmentClass));
	}

	private boolean isFragmentPresented(int frameLayoutId, Class<?> fragmentClass) {
		FragmentManager fragmentManager = previewActivity.getSupportFragmentManager();
		Fragment fragment = fragmentManager.findFragmentById(frameLayoutId);
		return isFragmentPresented(fragment, fragmentClass);
	}

    /**
     * Goes to the photo editor.
     */
    public void goToConfigEditor() {
        // Editing needs the screen unlocked, a click allowed by the throttle and a current image
        // with a transformed bitmap file; anything missing returns without feedback.
        if (!isScreenLocked() && ViewUtil.isClickAllowed(mLastClickTime)) {
            if(getCurrentPreviewImage() == null || getCurrentPreviewImage().getImageData() == null 
				|| getCurrentPreviewImage().getImageData().getTransformedBitmap() == null) {
                return;
            }
			// Either path can stop here. With a rationale to show, permission is requested with
			// PERMISSION_EXTERNAL_STORAGE_EDIT; without storage access, a settings alert is shown.
			// Both undo the spinner and lock first.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
					if (PermissionUtil.shouldRequestPermissionRationale(previewActivity, android.Manifest.permission.READ_MEDIA_IMAGES)) {
						PermissionUtil.requestPermission(previewActivity, android.Manifest.permission.READ_MEDIA_IMAGES,
								PreviewActivity.PERMISSION_EXTERNAL_STORAGE_EDIT);
						enableScreen();
						return;
					}
				if(!PermissionUtil.isStorageAllowed(previewActivity)){
					PermissionUtil.createGoToSettingsAlert(previewActivity, PermissionUtil.AlertType.MISSING_PERMISSION_STORAGE);
					enableScreen();
					return;
				} 
			} else {
				if (PermissionUtil.shouldRequestPermissionRationale(previewActivity, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
					PermissionUtil.requestPermission(previewActivity, android.Manifest.permission.WRITE_EXTERNAL_STORAGE, PreviewActivity.PERMISSION_EXTERNAL_STORAGE_EDIT);
					enableScreen();
					return;
				}else if(!PermissionUtil.isStorageAllowed(previewActivity)){
					PermissionUtil.createGoToSettingsAlert(previewActivity, PermissionUtil.AlertType.MISSING_PERMISSION_STORAGE);
					enableScreen();
					return;
				} 
			}


            // onPreExecute shows the spinner and locks the screen; on success the lock stays until
            // handlePhotoEditorResult unlocks it, and on failure onPostExecute unlocks and shows
            // an error toast.
            AsyncTask<Void, Void, Boolean> openEditorTask = new AsyncTask<Void, Void, Boolean>() {
                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                    previewActivity.showLoadingImageSpinner();
                    lockScreen();
                }

                @Override
                protected Boolean doInBackground(Void... voids) {
                    SprocketDevice sprocketDevice = null;
                    Bitmap previewBitmap = null;
                    try {
                        SprocketService sprocketService = previewActivity.getSprocketService();
                        if (sprocketService != null) {
                            sprocketDevice = sprocketService.getCurrentActiveDevice();
                        }
                        // The transformed bitmap file is decoded and cropped to the active
                        // printer's print aspect ratio, or to the default ratio when there is no
                        // device or no ratio; one device type uses a fixed ratio constant instead
                        // of the computed one.
                        previewBitmap = BitmapFactory.decodeFile(getCurrentPreviewImage().getImageData().getTransformedBitmap().toString());
                        if(sprocketDevice != null) {
                            SprocketDeviceType deviceType = sprocketDevice.getDeviceType();
                            Float aspectRatio = ImageUtil.getAspectRatioFromPoint(deviceType.getPrintSize());
                            if(deviceType == SprocketDeviceType.HP400){
                                if(aspectRatio != null) {
                                    previewBitmap = ImageUtil.cropToAspectRatio(previewBitmap, 1.2258065f);
                                } else {
                                    previewBitmap = ImageUtil.cropToDefaultAspectRatio(previewBitmap);
                                }
                            } else {
                                if (aspectRatio != null) {
                                    previewBitmap = ImageUtil.cropToAspectRatio(previewBitmap, aspectRatio);
                                } else {
                                    previewBitmap = ImageUtil.cropToDefaultAspectRatio(previewBitmap);
                                }
                            }
                        } else {
                            previewBitmap = ImageUtil.cropToDefaultAspectRatio(previewBitmap);
                        }
                        // The cropped bitmap feeds the editor settings, and the editor is started
                        // with EDIT_PREVIEW_RESULT so its result comes back through
                        // handlePhotoEditorResult.
                        SettingsList settingsList = photoEditorManager.getSettingsList(previewActivity, previewBitmap, sprocketDevice);

						metricsManager.changeScreen("Editor");
						ApplicationController.setPhotoEditorRunning(true);
						if(videoFrameSelected) metricsManager.sendEventPreviewPickerEditImage();
						new CustomPhotoEditorBuilder(previewActivity)
								.setSettingsList(settingsList)
								.startActivityForResult(previewActivity, PreviewActivity.EDIT_PREVIEW_RESULT);
                    } catch (IOException e) {
                        Log.e(LOG_TAG, e.getMessage(), e);
                        return false;
                    } finally {
                        // Recycled in finally, after getSettingsList has used it, whether or not
                        // the editor launch succeeded.
                        if (previewBitmap != null) {
                            previewBitmap.recycle();
                        }
                    }
                    return true;
                }

                @Override
                protected void onPostExecute(Boolean success) {
                    super.onPostExecute(success);
                    if(!success){
                        enableScreen();
                        previewActivity.showToastAnErrorOccurred();
                    }
                }
            };
			// The current page is drawn and its video stopped before the background task starts.
			getCurrentPreviewFragment().drawBitmap();
			getCurrentPreviewFragment().stopVideo();
			openEditorTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

	private void enableScreen() {
		previewActivity.hideLoadingImageSpinner();
		unlockScreen();
	}

	/**
	 * Handles the result of the image editor.
	 *
	 * @param resultCode
	 * @param result
	 */
	public void handlePhotoEditorResult(int resultCode, Intent result){
		// The screen is unlocked and the editor-running flag cleared first, for both results; a
		// cancel also finishes the activity.
		unlockScreen();
		Log.d("SPROCKET_LOG", "PreviewPresenter:handlePhotoEditorResult:675 ");
		ApplicationController.setPhotoEditorRunning(false);
		if (resultCode == Activity.RESULT_OK) {
			metricsManager.sendEventsPhotoEditorSuccess();
			EditorSDKResult data = new EditorSDKResult(result);
			SettingsList settingsList = data.getSettingsList();
			IMGLYFileWriter jsonWriter = new IMGLYFileWriter(settingsList);
			Bitmap tempBitmap = null;

			// The settings are written twice, once to a fixed file name under the app's external
			// files directory and once to a template file; a failure in either is only logged.
			try {
				IMGLYFileWriter jsonWriter1 = new IMGLYFileWriter(settingsList);
				File json = new File(previewActivity.getExternalFilesDir(null), "serialisationReadyToReadWithPESDKFileReader.json");
				jsonWriter1.writeJson(json);
			} catch (Exception e) {
				e.printStackTrace();
			}

			try {
				File jsonFile = FileUtil.createTemplateFile(previewActivity);
				jsonWriter.writeJson(jsonFile);
				Log.d("JSON", "json written");
			} catch (IOException e) {
				Log.d("JSON", "error on write json");
			}

			// Embellishment metrics and the saved settings are both keyed by currentPosition,
			// which must still be the edited page.
			metricsManager.addPhotoEditorEmbellishments(settingsList, currentPosition);
			saveSettingsList(currentPosition, settingsList);

			Uri currentPreviewImageUri = data.getResultUri();
			try {
				tempBitmap = MediaStore.Images.Media.getBitmap(
						previewActivity.getContentResolver(), currentPreviewImageUri);
			} catch (IOException e) {
				e.printStackTrace();
			}

			getCurrentPreviewFragment().setImageUri(currentPreviewImageUri);
			getCurrentPreviewFragment().resetTransformation();
			getCurrentPreviewFragment().loadImage();
			PreviewImageController.getInstance().updateCurrentPicture(currentPreviewImageUri.toString(), currentPosition);

			ImageData imageData = PreviewImageController.getInstance().get(currentPosition).getImageData();
			// Photo fix is only ever switched on here: an image that already has it keeps it even
			// if the new settings turn it off.
			boolean isPhotofixEnabled = settingsList.getSettingsModel(PhotoFixSettings.class).getEnabled();
			if(!imageData.isPhotoFixApplied() && isPhotofixEnabled){
				imageData.setPhotofixApplied(isPhotofixEnabled);
			}

			// The edit counts as unsaved until a save clears it.
			setImageSaved(false);

			// The static isFromEditedFlow flag is consumed once: when set, the result is saved to
			// the gallery, and a failing save finishes the activity; otherwise a new preview-print
			// activity starts for the edited image.
			if (CustomPhotoEditorActivity.isFromEditedFlow) {
				CustomPhotoEditorActivity.isFromEditedFlow = false;
				try {
					saveToGallery(tempBitmap);
				} catch (Exception e) {
					e.printStackTrace();
					previewActivity.finish();
				}
			} else {
				Intent previewPrintIntent = PreviewUtil.buildPreviewPrintIntent(previewActivity, imageData);
				previewActivity.startActivity(previewPrintIntent);
			}


		} else {
			metricsManager.sendEventPhotoEditorCancelled();
			previewActivity.finish();
		}

		// Runs after both results: an edited image or a still image hides the video player, and an
		// edited video also shows the frame picker overlay.
		if (getCurrentPreviewImage().isEdited() || !getCurrentPreviewImage().isVideo()) {
			getCurrentPreviewFragment().hideVideoPlayer();
			if (getCurrentPreviewImage().isVideo()) {
				previewActivity.showFramePickerOverlay();
			}
		}

		// The embellishment count event is sent after every editor result, including a cancel.
		HashMap<String, Integer> metricsMap = new HashMap<>();
		metricsMap.put("number_of_embellishments", metricsManager.getEmbellishmentsMetricsDataCount());
		UAEvents.setTag("embellishments_added");
		UAEvents.sendEventWithData(previewActivity, "embellishments_added", metricsMap);
	}
	//endregion

	//region handleFramePickerResultOK

	public void handleFramePickerResultOK(String uri, int offset, int videoFrameNumber) {
		// Only video images accept a picked frame; the image is marked unedited and its
		// embellishment metrics for this position are cleared before the new uri, frame number and
		// offset are stored.
		PreviewImage previewImage = getCurrentPreviewImage();
		if (!previewImage.isVideo())
			return;
         previewImage.setEdited(false);
        // Clear Embellishments if any on the image.
        metricsManager.clearEmbellishments(currentPosition);

        ImageData videoImage = previewImage.getImageData();

		videoImage.setImageUri(uri);
		videoImage.setVideoFrame(videoFrameNumber);
		videoImage.setVideoOffset(offset);

		PreviewFragment previewFragment = getCurrentPreviewFragment();

		if (previewFragment != null) {

			// The same values go to the fragment's ImageData as well as the controller's, so both
			// agree whether or not they are the same object; the fragment then reloads and
			// redraws.
			ImageData imageData = previewFragment.getImageData();

			imageData.setImageUri(uri);
			imageData.setVideoOffset((long)offset);
			imageData.setVideoFrame(videoFrameNumber);

			previewFragment.loadImageInBackground();
			previewFragment.drawBitmap();

			videoFrameSelected = true;
		}
	}

	//endregion
    public void closePreview() {
			previewActivity.finish();
	}

	//region onBackPressed

	public boolean handleBackButton() {
		// Returns true to let the activity close and false to consume the press. Checks run in
		// order: an open device drawer is closed, a locked screen blocks, and unsaved work shows
		// the save modal, whose exit callback repeats the back press once the work is saved or
		// discarded.
		openPrintQueueFromDeviceList = false;
		openPrintQueueFromAddNewPrinter = false;
		if (deviceSelectionFragment != null) {
			closeDeviceSelectionDrawer();
			return false;
		}

		if (isScreenLocked()) {
			return false;
		}

		// After any print tap this modal is skipped even with unsaved edits.
		if(hasUnsavedImage() && !isPrintingDoneForCollage) {
			showDismissModal(previewActivity::onBackPressed);

			return false;
		}

		// Camera pictures return RESULT_CANCELED with FROM_CAMERA? set, shared images plain
		// RESULT_CANCELED; for a picture that is both, the later setResult call replaces the
		// earlier one.
		if (isPictureFromCamera()) {
			createCameraResultIntent();
		}
		if (isSharedImage()) {
			previewActivity.setResult(Activity.RESULT_CANCELED);
		}
		if(videoFrameSelected){
			metricsManager.sendEventPreviewPickerExitPreview();
		}
		return true;
	}

	/**
	 * If image is from camera the result should be send.
	 */
	private void createCameraResultIntent() {
		Intent cameraResultIntent = new Intent();
		cameraResultIntent.putExtra("FROM_CAMERA?", true);
		previewActivity.setResult(Activity.RESULT_CANCELED, cameraResultIntent);
	}

	/**
	 * When user wants to exit Preview, shows a dialog modal asking
	 * whether to save the image, leave without saving or cancel.
	 */
	private void showDismissModal(Runnable dismiss) {

		// A collage gets the collage dialog; otherwise the dialog text depends on whether the
		// controller holds one image or several. Save goes through permissions, leave marks
		// everything saved, and cancel only records metrics.
		if (hasUnsavedCollage()) {
			DialogUtils.buildDialogLeaveCollage(
					() -> saveImageAndContinue(dismiss, true),
					() -> doNotSaveImage(dismiss),
					() -> metricsManager.sendEventCollageLeavingPreviewCancel()
			).show(previewActivity.getSupportFragmentManager());
		} else {
			if (imageController.getAllImages().size() == 1) {
				DialogUtils.buildDialogDismissImage(
						() -> saveImageAndContinue(dismiss, true),
						() -> doNotSaveImage(dismiss),
						() -> cancelDismissModal()
				).show(previewActivity.getSupportFragmentManager());
			} else {
				DialogUtils.buildDialogDismissImages(
						() -> saveImageAndContinue(dismiss, true),
						() -> doNotSaveImage(dismiss),
						() -> cancelDismissModal()
				).show(previewActivity.getSupportFragmentManager());
			}
		}

	}

	private void cancelDismissModal() {
		metricsManager.sendEventCancelDismissModal();
	}


	private void doNotSaveImage(Runnable exit) {
		// Both dismiss metrics events are sent whatever was being dismissed, and the image is
		// marked saved before exit runs so the repeated back press passes the unsaved check.
		metricsManager.sendEventDoNotSaveDismissModal();
		metricsManager.sendEventCollageLeavingPreviewExit();
		setImageSaved(true);
		exit.run();
	}

	private void saveImageAndContinue(Runnable exit, final boolean editedOnly) {
		// Sends both save metrics, then saves through the permission and download checks, running
		// exit afterwards.
		metricsManager.sendEventSaveDismissModal();
		metricsManager.sendEventCollageLeavingPreviewSave();
		checkPermissionsAndSave(editedOnly, exit);
	}

	//endregion

	//region SaveImage


	public void checkPermissionsAndSave(final boolean editedOnly) {
		// The public entry applies the lock and click throttle; internal callers use the
		// two-argument form and skip them.
		if (!isScreenLocked() && ViewUtil.isClickAllowed(mLastClickTime)) {
			checkPermissionsAndSave(editedOnly, null);
		}
	}

	private void checkPermissionsAndSave(final boolean editedOnly, final Runnable doAfter) {
		// The current page is drawn first; when permissions are missing nothing else happens here.
		getCurrentPreviewFragment().drawBitmap();
		if (saveImageManager.checkPermissions()) {
			checkImagesReadyAndSave(editedOnly, doAfter);
		}
	}

	/**
	 * Checks if all images are ready and prompt a message if not all the images were downloaded.
	 *
	 * @param doAfter to do
	 */
	private void checkImagesReadyAndSave(final boolean editedOnly, final Runnable doAfter) {
		// When some images are not downloaded the save and doAfter run from the dialog's callback
		// instead of directly.
		if (!isAllImagesReadyToAction()) {
			DialogUtils.buildDialogNotAllImagesWereDownloaded(
					() -> saveImageAndContinue(editedOnly, doAfter))
					.show(previewActivity.getSupportFragmentManager()
					);
		} else {
			saveImageAndContinue(editedOnly, doAfter);
		}
	}

	/**
	 * Store images in MediaStore.
	 * <p>
	 * Sets image indicator of saved images.
	 *
	 * @param doAfter to do
	 */
	private void saveImageAndContinue(final boolean editedOnly, final Runnable doAfter) {

		// Saving runs on a background thread and only camera pictures pass the activity's
		// location. In onPostExecute a storage exception shows the not-enough-space toast and
		// stops there; IMAGES_SAVED marks everything saved and unmarks edited images; any other
		// state skips both toasts but still runs doAfter.
		new AsyncTask<Void, Void, SaveImageManager.ImagesSavedStates>() {
			@Override
			protected void onPreExecute() {
			}

			@Override
			protected SaveImageManager.ImagesSavedStates doInBackground(Void... voids) {
				return saveImageManager.saveImage(editedOnly, isMultipleImages(),
						isPictureFromCamera() ? previewActivity.getLocation() : null);
			}

			@Override
			protected void onPostExecute(SaveImageManager.ImagesSavedStates imagesSavedState) {
				switch (imagesSavedState) {
					case EXCEPTION_SAVING_IMAGE:
						previewActivity.showToastNotEnoughSpace();
						break;
					case IMAGES_SAVED:
						setImageSaved(true);
						imageController.unmarkEditedImages();
						previewActivity.showToastSavedToSprocket();
						if(videoFrameSelected){
							metricsManager.sendEventPreviewPickerSaveImage();
						}
				}
				if (!imagesSavedState.equals(SaveImageManager.ImagesSavedStates.EXCEPTION_SAVING_IMAGE)) {
					if (doAfter != null) {
						doAfter.run();
					}
				}
				super.onPostExecute(imagesSavedState);
			}
		}.execute();
	}

	//endregion

	//region ShareImage


	public void checkPermissionsAndShare() {
		if (!isScreenLocked() && ViewUtil.isClickAllowed(mLastClickTime)) {
			// The share button animates and the current page is drawn before permissions are
			// checked.
			previewActivity.animateShareButton();
			getCurrentPreviewFragment().drawBitmap();
			if (shareImageManager.checkPermissions()) {
                checkImagesReadyAndShare();
			}
		}
	}

	public void checkImagesReadyAndShare() {
		if (!isAllImagesReadyToAction()) {
			DialogUtils.buildDialogNotAllImagesWereDownloaded(
					() -> share())
					.show(previewActivity.getSupportFragmentManager()
			);
		} else {
			share();
		}
	}


	private void share() {

		// The share button is disabled while images are written to share files on a background
		// thread and enabled again in onPostExecute. In collage mode only the collage image is
		// shared.
		new AsyncTask<Void, Void, ArrayList<Uri>>() {
			@Override
			protected void onPreExecute() {
				// Disable share button on preExecute
				previewActivity.disableShareButton();
			}

			@Override
			protected ArrayList<Uri> doInBackground(Void... voids) {
				if (isCollageOptionSelected()) {
					ArrayList<PreviewImage> tempList = new ArrayList<>();
					tempList.add(imageController.getCollagePreviewImage());
					return shareImageManager.saveToShare(tempList, isMultipleImages());
				} else {
					return shareImageManager.saveToShare(imageController.getAllImages(), isMultipleImages());
				}
			}

			@Override
			protected void onPostExecute(ArrayList<Uri> uris) {
				// Enable share button on postExecute
				previewActivity.enableShareButton();
				// The share target is told whether a shared folder is active. An IOException shows
				// the not-enough-space toast, anything else a generic error toast.
				try {
					if(videoFrameSelected) {
						metricsManager.sendEventPreviewPickerShareImage();
					}
					shareImageManager.share(uris, isGSFActive());
				} catch (IOException e) {
					previewActivity.showToastNotEnoughSpace();
				} catch (Exception e) {
					android.util.Log.e(LOG_TAG, e.getMessage(), e);
					previewActivity.showToastAnErrorOccurred();
				}
				super.onPostExecute(uris);
			}

		}.execute();
	}


	/**
	 * Shows toast with information that an error occurred while loading the images.
	 */
	public void showToastImageLoadFail() {
		previewActivity.showToastImageLoadFail();
	}

	//endregion

	//region PrintImage

	//
	// PrintImageManager
	//

	public void checkPermissionsAndPrint() {
		// Metrics and the tap event are sent before any check, so taps count even when permissions
		// or Bluetooth stop the print.
		isPrintingDoneForCollage = true;
		metricsManager.sendEventPrint();
		Copilot.getInstance().Report.logEvent(new TapPrintEvent(numberOfCopies, 0, getCurrentPreviewFragment().getTileMode()));
		if(videoFrameSelected){
			metricsManager.sendEventPreviewPickerPrintImage();
		}
		if (printImageManager.checkPermissions()) {
			checkImagesReadyAndPrint();
		}
	}

	private void checkImagesReadyAndPrint() {
		if (!isAllImagesReadyToAction()) {
			DialogUtils.buildDialogNotAllImagesWereDownloaded(
					() -> checkBluetoothAndPrint())
					.show(previewActivity.getSupportFragmentManager()
			);
		} else {
			checkBluetoothAndPrint();
		}
	}

	private void checkBluetoothAndPrint() {
		// In shared queue guest mode Bluetooth, network and guest connection are checked in that
		// order, and each failure shows a dialog whose action stops the queue; when all pass,
		// printing goes on with a null device. Outside guest mode, disabled Bluetooth shows the
		// settings alert; otherwise the image is blurred and the active printer retrieved.
		if (SharedQueueUtil.isGuestModeActive(previewActivity)) {
			if (!printImageManager.isBluetoothEnabled()) {
				DialogUtils.buildDialogNoConnectionToSharedQueue(
						R.string.no_bluetooth_shared_queue_print_dialog_title,
						R.string.no_bluetooth_shared_queue_print_dialog_body,
						() -> SharedQueueUtil.stopQueue(previewActivity.getApplication())
				).show(previewActivity.getSupportFragmentManager());

			} else if (!NetworkUtil.isNetworkAvailable(previewActivity)) {
				DialogUtils.buildDialogNoConnectionToSharedQueue(
						R.string.no_internet_shared_queue_print_dialog_title,
						R.string.no_internet_shared_queue_print_dialog_body,
						() -> SharedQueueUtil.stopQueue(previewActivity.getApplication())
				).show(previewActivity.getSupportFragmentManager());

			} else if (!GuestManager.getInstance().getConnected()) {
				DialogUtils.buildDialogNoConnectionToSharedQueue(
						R.string.no_shared_queue_dialog_title,
						R.string.no_shared_queue_dialog_body,
						() -> SharedQueueUtil.stopQueue(previewActivity.getApplication())
				).show(previewActivity.getSupportFragmentManager());

			} else {
				checkTilesAndPrint(null, PreprocessPrintService.Mode.DEFAULT);
			}
		} else {
			if (!printImageManager.isBluetoothEnabled()) {
				createAlertBluetoothDisabled();
				return;
			}
			previewActivity.showBlurredImage();
			selectPrinterAndPrint();
		}
	}

	public void currentDeviceSelectorClicked() {
		// Toggles the drawer: opens it when none is tracked, closes it otherwise.
		if (deviceSelectionFragment == null) {
			openDeviceSelectionDrawer();
		} else {
			closeDeviceSelectionDrawer();
		}
	}


	/**
	 * Check the permissions and prints.
	 * If more than one image or image tile mode option is 4 grid.
	 */
	public void checkPrinterSelectedAndPrint() {

		// Needs the screen unlocked, a click allowed and a bound service. The page must be
		// drawable before Bluetooth and permissions are requested; a page that cannot draw shows
		// the load error and returns to the gallery.
		final SprocketService sprocketService = previewActivity.getSprocketService();

		if (!isScreenLocked() && ViewUtil.isClickAllowed(mLastClickTime) && sprocketService != null) {

			BaseActivity.PermissionsRequestListener permissionsRequestListener = isGranted -> {
				if (isGranted) {
					previewActivity.animatePrintButton();

					// Without an active device, no bonded printers opens the add-printer flow
					// instead of printing; otherwise the first printer of the sorted bonded list
					// is selected and printing starts without waiting for the selection to finish.
					if (sprocketService != null && sprocketService.getCurrentActiveDevice() == null) {
						if(sprocketService.getBondedDevices().isEmpty()){
							openAddNewPrinter();
						} else {
							new SelectActiveClientAction(previewActivity.getSprocketService(), selectActiveClientListener, true).run(DeviceSelectionFragment.sortDeviceList(sprocketService.getBondedDevices(), null).get(0), false);
							checkPermissionsAndPrint();
						}
					} else {
						checkPermissionsAndPrint();
					}
				}
			};

			final PreviewFragment previewFragment = getCurrentPreviewFragment();
			if (canFragmentDraw(previewFragment)) {
				previewFragment.drawBitmap();
				previewActivity.launchBluetoothAndPermissionsRequest(permissionsRequestListener);
			} else {
				handleImageLoadError();
			}

		}
	}

	private boolean canFragmentDraw(PreviewFragment previewFragment) {
		// A default page can draw only with image data, a collage page always can, and any other
		// fragment type or null cannot.
		return (previewFragment instanceof DefaultPreviewFragment && previewFragment.getImageData() != null) ||
				previewFragment instanceof CollageFragment;
	}

	public Size getInteractiveImageViewSize() {
		// Returns the size known now; for a default page a one-shot layout listener stores the
		// measured size for the next call. Other page types keep whatever was cached, which is
		// null if nothing was ever stored.
		PreviewFragment previewFragment = getCurrentPreviewFragment();
		if (previewFragment instanceof DefaultPreviewFragment) {
			DefaultPreviewFragment fragment = (DefaultPreviewFragment)previewFragment;
			interactiveImageViewSize = fragment.getInteractiveImageViewSize();
			final InteractiveImageView view = fragment.getInteractiveImageView();
			ViewTreeObserver observer = view.getViewTreeObserver();
			if (observer.isAlive()) {
				observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
						interactiveImageViewSize = new Size(view.getWidth(), view.getHeight());
					}
				});
			}
		} else if (previewFragment instanceof CollageFragment) {
			interactiveImageViewSize = ((CollageFragment) previewFragment).getInteractiveImageViewSize();
		}

		return interactiveImageViewSize;
	}

	public void handleImageLoadError() {
		showToastImageLoadFail();
		returnToGallery();
	}

	/**
	 * Launches Gallery.
	 */
	public void returnToGallery() {
		// FLAG_ACTIVITY_CLEAR_TOP brings an existing gallery to the front and removes the
		// activities above it, this preview included.
		Intent intent = new Intent(previewActivity, GalleryActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		previewActivity.startActivity(intent);
	}

	/**
	 * Selects and obtains the printer configured in the options.
	 */
	private void selectPrinterAndPrint() {

		// A found device continues on the main thread; a failure unlocks, hides the progress bar
		// and shows the printer-not-connected dialog.
		new RetrieveDeviceAction(previewActivity.getSprocketService(), new RetrieveDeviceListener() {
			@Override
			public void onDevice(final SprocketDevice device) {
				previewActivity.runOnUiThread(() -> checkTilesAndPrint(device, PreprocessPrintService.Mode.DEFAULT));
			}

			@Override
			public void onError(SprocketException exception) {
				unlockAndHideProgressBar();
				showPrinterNotConnectedErrorDialog();
			}
		}).run();
	}

	/**
	 * Checks the mode of the ImageView and creates a grid if need to.
	 *
	 * @param device       selected printer
	 * @param printingMode mode selected for printing
	 */
	private synchronized void checkTilesAndPrint(SprocketDevice device, PreprocessPrintService.Mode printingMode) {

		// Synchronized, so calls on this presenter run one at a time. A tiled page decodes the
		// transformed bitmap, splits it by tile mode and the device's tile scale factors, sends
		// the tiles and recycles the source. A collage prints its single image in REDUCED mode;
		// otherwise every image prints, with photo ID previews forced to REDUCED.
		if (getCurrentPreviewFragment().hasTiles()) {
			Bitmap currentBitmap = BitmapFactory.decodeFile(
					getCurrentPreviewImage().getImageData().getTransformedBitmap().toString());

			ArrayList<Bitmap> bitmaps = printImageManager.createTilesBitmaps(
					currentBitmap,
					getCurrentPreviewFragment().getTileMode(),
					device.getTileScaleFactorX(),
					device.getTileScaleFactorY());

			printImageManager.sendTilesToPrint(device, bitmaps, getCurrentImageViewSource(), getCurrentPreviewImage(), getListener(device));

			if (currentBitmap != null) {
				currentBitmap.recycle();
			}
		} else if (isCollageOptionSelected()) {
			ArrayList<PreviewImage> previewImageList = new ArrayList<>();
			PreviewImage collageImage = imageController.getCollagePreviewImage();

			previewImageList.add(collageImage);
			printImageManager.processImages(device, previewImageList, getListener(device), PreprocessPrintService.Mode.REDUCED);
		} else {
			if (previewActivity.isPhotoIDPreview()) {
				printingMode = PreprocessPrintService.Mode.REDUCED;
			}
			printImageManager.processImages(device, getAllImages(), getListener(device), printingMode);
		}
	}

	private void checkPrinterAvailability(SprocketDevice device, List<PreprocessPrintServiceData> directoryList) {
		// The screen is locked and blurred on both paths; the send progress bar appears only with
		// a device, which is null on the shared queue path.
		lockScreen();
		previewActivity.showBlurredImage();
		if (device != null) {
			lockAndShowSendToPrinterProgressBar(false);
		}
		sendToPrint(directoryList);
	}

	/**
	 * Calls each printer decision in the {@link PrintImageManager}
	 *
	 * @param directoryList list of modifications requested for selected tile.
	 */
	private void sendToPrint(final List<PreprocessPrintServiceData> directoryList) {

		// The snackbar count is the number of copies when it is not 1, otherwise the number of
		// prepared entries: three copies of one image gives 3, one copy of four marked images
		// gives 4.
		printImageManager.managePrintToFileOrPrinter(directoryList, numberOfCopies, isMultipleImages(), getCurrentPreviewFragment().hasTiles(),
				isCollageOptionSelected(), getAllImages().size(), getCameraSource());
		if(previewActivity != null)
		{
			if(numberOfCopies != 1){
				showSentToQueueSnackbar(numberOfCopies);
			} else {
				showSentToQueueSnackbar(directoryList.size());
			}
		}
	}


	/**
	 * Check to see if tiles status.
	 *
	 * @param tile tile
	 * @return true if the tile was selected, false if it was not
	 */
	public boolean isTileSelected(final int tile) {
		return getCurrentPreviewFragment().isTileSelected(tile);
	}

	// region PrintServiceListener


	/**
	 * Send photos to print service according to number of copies either to the printer or to print job file.
	 *
	 * @param device selected printer
	 * @return
	 */
	private PreprocessPrintService.PreprocessPrintServiceListener getListener(final SprocketDevice device) {
		// Each print request gets its own listener; the callbacks read the target device from the
		// service source.
		return new PreprocessPrintService.PreprocessPrintServiceListener() {
			@Override
			public void OnComplete(PreprocessPrintService source, final List<PreprocessPrintServiceData> directoryList) {
				isPreparing = false;
				unlockAndHidePreparingImagesProgressBar();

				List<Uri> uris = new ArrayList<>();
				// Each entry contributes its transformed file when there is one, or its original
				// image uri, to the shared folder upload that starts before the print is sent.
				for (PreprocessPrintServiceData preprocessPrintServiceData : directoryList) {
					if (null == preprocessPrintServiceData.getImageData().getTransformedBitmap()) {
						uris.add(Uri.parse(preprocessPrintServiceData.getImageData().getImageUri()));
					} else {
						uris.add(Uri.fromFile(preprocessPrintServiceData.getImageData().getTransformedBitmap()));
					}
				}
				checkActiveGSFAndUploadFromURI(uris);
				checkPrinterAvailability(source.getTargetDevice(), directoryList);
			}

			@Override
			public void OnProgress(PreprocessPrintService source, PreprocessPrintService.MultiProgress progress) {
				isPreparing = true;
				lockScreen();
				setupSendToPrinterProgressBar(true);

				// REDUCED mode (collage and photo ID) only blurs the image; other modes show the
				// preparing progress with the absolute progress value.
				if (source.getMode() == PreprocessPrintService.Mode.REDUCED) {
					// running in background -- photo id
					previewActivity.showBlurredImage();
				} else {
					previewActivity.showPreparingImagesProgressBar(progress.getAbsolute());
				}
			}

			@Override
			public void OnError(PreprocessPrintService source, List<PreprocessPrintServiceData> directoryList, Exception e) {
				// Preparation failures unlock the screen and are only logged.
				isPreparing = false;
				unlockAndHidePreparingImagesProgressBar();
				Log.e("SPROCKET_LOG", e != null ? e.getMessage() : null);
			}
		};
	}

	/**
	 * Upload to GSF if necessary
	 *
	 * @param imageUris
	 */
	private void checkActiveGSFAndUploadFromURI(List<Uri> imageUris) {
		// Uploads only when the Google source is logged in and the current folder event has an
		// album id; a missing event is replaced by a new InternalEvent so the album id check
		// decides. Each non-null uri is uploaded on its own; each success clears the album cache
		// and marks the preview saved, and errors are only logged.
		InternalEvent internalEvent;
		Log.d("SPROCKET_LOG", "PreviewPresenter:checkActiveGoogleSharedFolderAndUpload ");
		GoogleImageSource googleImageSource = (GoogleImageSource) ImageSourceFactory
				.getImageSource(previewActivity, ImageSourceFactory.GOOGLE);
		if (googleImageSource != null && googleImageSource.isLoggedIn()) {
			Log.d("SPROCKET_LOG", "PreviewPresenter:checkActiveGoogleSharedFolderAndUpload Logged in Google ");
			GoogleSharedFolderAPI googleSharedFolderAPI = new GoogleSharedFolderAPI(previewActivity);
            internalEvent = googleSharedFolderAPI.getCurrentSharedFolderEvent();
			if (internalEvent == null) {
				Log.d("SPROCKET_LOG", "PreviewPresenter:checkActiveGoogleSharedFolderAndUpload NO EVENT FOUND");
				internalEvent = new InternalEvent();
			}
			if (internalEvent.getAlbumId() != null) {
				Log.d("SPROCKET_LOG", "PreviewPresenter:checkActiveGoogleSharedFolderAndUpload has active event");

				for (Uri uri : imageUris) {

					if (uri != null) {
						Log.d("SPROCKET_LOG", "PreviewPresenter:checkActiveGoogleSharedFolderAndUpload Uploading image to " + internalEvent.getAlbumId());

						googleSharedFolderAPI.uploadImage(uri,

								internalEvent.getAlbumId(),
								null, new ResultCallback<NewMediaItemResults>() {
									@Override
									public void onSuccess(NewMediaItemResults mediaItemResults) {
										Log.d("SPROCKET_LOG", "PreviewPresenter:onSuccess GSF upload succeeded");
										googleImageSource.clearAlbumsCache();
										setImageSaved(true);
									}

									@Override
									public void onError(Throwable throwable) {
										Log.e("SPROCKET_LOG", "PreviewPresenter:onError GSF upload error", throwable);
									}
								});
					}
				}
			}
		}
	}

	/**
	 * Unlock and hide progress bar
	 */
	private void unlockAndHidePreparingImagesProgressBar() {
		unlockScreen();
		previewActivity.hidePreparingImagesProgressBar();
	}

	public void print(final SprocketDevice device, final ArrayList<QueueItem> items) {

		// Metrics are sent only with a device; collage prints add a collage event.
		if (device != null) {
			metricsManager.sendEvent(GoogleAnalyticsUtil.CategoryName.PRINT_JOB, GoogleAnalyticsUtil.ActionName.STARTED, GoogleAnalyticsUtil.getPrinterLabel(device));
			if (isCollageOptionSelected()) {
				metricsManager.sendEventCollagePrint(device);
			}
		}

		// With a device and a queue that already has items, the screen is unlocked and the
		// progress and error receivers dropped; otherwise the progress bar is shown (only with a
		// device) and both receivers registered.
		if (previewActivity.getQueueService() != null && previewActivity.getQueueService().getSize() > 0 && device != null) {
			unlockAndHideProgressBar();
			broadcastReceiverManager.unregisterPrintingProgressReceiver();
			broadcastReceiverManager.unregisterPrintingErrorReceiver();
		} else {
			if (null != device) {
				lockAndShowSendToPrinterProgressBar(false);
			}
			broadcastReceiverManager.registerPrintingProgressReceiver();
			broadcastReceiverManager.registerPrintingErrorReceiver();
		}

		currentSprocketError = null;

		// The add-to-queue metric value is the item count for several items, or the first item's
		// copies for one: three items give 3, one item with four copies gives 4.
		if (items.get(0) != null) {
			final int i = (items.size() > 1) ? items.size() : items.get(0).getCopies();
			new QueueMetrics.GABuilder(previewActivity)
					.setAddToQueueItem(items.get(0))
					.setValue(i)
					.build()
					.post();
		}

		// Each non-null item starts QueueService separately with its own intent.
		for (final QueueItem item : items) {
			if (item != null) {
				Intent intent = new Intent(previewActivity, QueueService.class);
				intent.setAction("queue_action_print_item");
				intent.putExtra("queue_action_print_item_extra", item);

				previewActivity.startService(intent);
			}
		}
	}

	public void sharedQueuePrint(Context context, List<PreprocessPrintServiceData> directoryList, CameraSource cameraSource) {
		// Without a guest connection only the no-connection dialog shows. Otherwise the batch
		// count is set to the list size, the screen locks, and only the first entry's printable
		// bytes are sent here.
		if (!GuestManager.getInstance().getConnected()) {
			DialogUtils.buildDialogNoConnectionToSharedQueue(
					R.string.no_shared_queue_dialog_title,
					R.string.no_shared_queue_dialog_body,
					() -> SharedQueueUtil.stopQueue(previewActivity.getApplication())
			).show(previewActivity.getSupportFragmentManager());
		}
		else {
			currentSharedQueueBatchCount = directoryList.size();
			Log.d("SPROCKET_LOG", "sharedQueuePrint: count=" + currentSharedQueueBatchCount);
			lockAndShowPreparingSharedQueueProgressBar();
			if (directoryList != null && directoryList.size() > 0) {
				PreprocessPrintServiceData data = directoryList.get(0);
				GuestManager.getInstance().sendImage((Application) previewActivity.getApplicationContext(), data.getPrintableBytes());
				String alternateSourceInfo = data.getImageData().alternateSourceInfo;
				// A missing alternate source falls back to the launching intent's shared image
				// source extra.
				if(null==alternateSourceInfo){
					alternateSourceInfo=getSharedImageSource();
				}
				// A queue item is recorded only while the shared queue service is bound (by the activity).
				SharedQueueService sharedQueueService = previewActivity.sharedQueueService;
				if (sharedQueueService != null) {
					String queueId = sharedQueueService.getQueueId();
					// Recorded with one copy and typed COLLAGE or SINGLE_SELECTION by collage
					// mode.
					QueueItem.QueueItemType queueItemType = (isCollageOptionSelected()) ? QueueItem.QueueItemType.COLLAGE : QueueItem.QueueItemType.SINGLE_SELECTION;
					QueueItem queueItem = new QueueItem(
							context,
							data.getPrintableBytes(),
							1,
							data.getEmbellishmentData(),
							cameraSource,
							queueId,
							queueItemType,
							alternateSourceInfo,
							data.getMetricsData(),
							Boolean.valueOf(data.getImageData().isVideo),
							data.getImageData().getImageSourceId(),
							Boolean.valueOf(isCollageOptionSelected()),
							getAllImages().size(), data.getImageData().getIsTagged()
					);
					PrintMetricsData printMetricsData = new PrintMetricsData.Builder(previewActivity)
							.setDevice(null)
							.setImageSourceTypeId(data.getImageData().getImageSourceId())
							.setCameraSource(cameraSource)
							.setEmbellishmentsMetricsData(data.getEmbellishmentData())
							.setPrintQueueId(queueId)
							.setMetricsDataList(data.getMetricsData())
							.setVideo(data.getImageData().isVideo)
							.setCollage(isCollageOptionSelected())
							.setNumberPhotosCollage(getAllImages().size()).build();

					ShareImageData imageData = new ShareImageData(queueItem, printMetricsData, alternateSourceInfo);
					sharedQueueService.setCurrentSendingImageData(imageData);
				}
			}
		}
	}

	private void lockAndShowPreparingSharedQueueProgressBar() {
		lockScreen();
		previewActivity.showPreparingSharedQueueProgressBar();
	}

	private void lockAndShowSendToPrinterProgressBar(boolean isSendingToQueue) {
		lockScreen();
		previewActivity.showSendToPrinterProgressBar(isSendingToQueue);
	}

	/**
	 * Computes the number of photos that will be added to print queue.
	 *
	 * @return number of photos that will be sent to queue
	 */
	private int getNumberOfImagesToBeAddedToQueue() {
		// Several images count marked images; a single image counts selected tiles in four or nine
		// mode, else the copy count; a collage of more than one image returns 0. Four tiles with
		// tiles 0 and 3 selected gives 2.
		int numberOfImages = 0;
		if (isMultipleImages()) {
			numberOfImages = PreviewImageController.getInstance().getAmountMarkedImages();
		} else if (isSingleImage()) {

			if (getCurrentPreviewFragment().isTileModeFour()) {
				numberOfImages = 0;
				for (int i = 0; i < 4; i++) {
					if (getCurrentPreviewFragment().isTileSelected(i)) {
						numberOfImages++;
					}
				}
			} else if (getCurrentPreviewFragment().isTileModeNine()) {
				numberOfImages = 0;
				for (int i = 0; i < 9; i++) {
					if (getCurrentPreviewFragment().isTileSelected(i)) {
						numberOfImages++;
					}
				}
			} else {
				numberOfImages = numberOfCopies;
			}
		}
		return numberOfImages;
	}

	//endregion

	//region Updates



	/**
	 * Retrieve metrics data
	 *
	 * @param imageIndex index of image on preview
	 * @return embellishments metrics data (if any)
	 */
	public EmbellishmentsMetricsData getEmbellishmentsMetricsData(int imageIndex) {
		return metricsManager.getEmbellishmentsMetricsData(imageIndex);
	}

	private void createAlertBluetoothDisabled() {
		metricsManager.sendEventBluetoothDisabled();
		PermissionUtil.createGoToSettingsAlert(previewActivity, PermissionUtil.AlertType.BLUETOOTH_OFF);
	}

	//region Images Ready Actions

	/**
	 * Checks if all images were downloaded.
	 * @return true if all images are downloaded, false if not
	 */
	private boolean isAllImagesReadyToAction() {

		// An empty controller counts as ready.
		for (PreviewImage image : imageController.getAllImages()) {
			if (!(image.isDownloaded())) {
				return false;
			}
		}
		return true;
	}

	//endregion

	//endregion

	//region handlePrintingProgress
    public void handlePrintingProgress(Intent intent) {
        // Broadcasts without progress are ignored; on completion the screen unlocks and the
        // progress receiver is dropped.
        Progress progress = intent.getParcelableExtra("queue_current_sending_progress_extra");

        if (progress == null) {
            return;
        }

        previewActivity.showPrinterProgress(progress.getTotal(), progress.getCurrent());
        if (progress.isCompleted()) {
            unlockAndHideProgressBar();
            broadcastReceiverManager.unregisterPrintingProgressReceiver();

            if (previewActivity.getQueueService() != null) {
                previewActivity.getQueueService().getSize();
            }
        }
    }

	//endregion

	//region handlePrintingFinish
	
    public void handlePrintingFinish() {
        // Runs on the finish broadcast: progress listening stops and the screen unlocks.
        broadcastReceiverManager.unregisterPrintingProgressReceiver();
        unlockAndHideProgressBar();
    }

	//endregion

	//region handlePrintingError

	/**
	 * Handles the printing errors this differs from the printing progress errors.
	 *
	 * @param intent
	 */
	public void handlePrintingError(Intent intent) {
		// Ignored while images are still being prepared. Otherwise the screen unlocks and progress
		// listening stops before the error is examined, so even a null error unlocks.
		if (isPreparing) {
			return;
		}
		ErrorState exception = intent.getParcelableExtra("printing_error_extra_exception");
		SprocketError error = exception.getSprocketError();
		SprocketDevice device = intent.getParcelableExtra("printing_error_extra_sprocket_device");

		unlockAndHideProgressBar();
		broadcastReceiverManager.unregisterPrintingProgressReceiver();

		if (error == null) {
			return;
		}

		// A repeat of the last shown error is dropped; ErrorCantAcceptJob also opens the print
		// queue before being recorded.
		if (error == currentSprocketError) {
			Log.d("SPROCKET_LOG", "PreviewPresenter:onReceive: ERROR: " + error + " ALREADY SHOWN");
			return;
		}

		if (error == SprocketError.ErrorCantAcceptJob) {
			openPrintQueue();
		}

		currentSprocketError = error;

		// Either check can show the error; metrics are sent only when the broadcast carries a
		// device.
		if (PrinterError.shouldDisplayPrinterError(error)) {
			showErrorMessage(exception, device);
		}

		if (device != null && isModalMessage(error, device.getDeviceType())) {
			showErrorMessage(exception, device);
		}


		if (device == null) {
			return;
		}
		metricsManager.sendEventsPrintJobError(previewActivity, device, error);
	}

	//endregion

	private void lockAndShowSharedQueueSendProgress(float progress) {
		// Each progress update re-locks the screen and shows the current photo number with the
		// combined progress.
		lockScreen();
		previewActivity.showSharedQueueSendProgressBar(currentSharedQueuePhotoNumber, progress);
	}

	public void checkSharedQueueStatus() {
		// Called from resume. While the guest is available for a shared queue, tiles and copies
		// are disabled and copies reset to 1; once it is not, they are re-enabled only if this
		// method disabled them.
		if (GuestManager.getInstance().getAvailableForSharedQueue()) {
			tilesAndCopiesDisabled = true;
			disableTiles();
			disableCopies();
		} else if (tilesAndCopiesDisabled) {
			tilesAndCopiesDisabled = false;
			enableTiles();
			enableCopies();
		}
	}

	public void setUpSharedQueueMultiSelect() {
		// With a shared queue available only the current page is selected and its edit button
		// shown.
		if (GuestManager.getInstance().getAvailableForSharedQueue()) {
			for (int i = 0; i < swipePageAdapter.getCount(); ++i) {
				getPreviewFragment(i).selectPhoto(i == currentPosition);
			}
			getCurrentPreviewFragment().showEditButton();
		}
	}

	//region renderPrinterState


	private void updateJobColor(SprocketAccessoryInfo info) {
		RgbColor color = null;
		// The job color is used only when the device supports it, and is mapped through the
		// device's color maps when those are supported; no color hides the dot.
		if (info.supportsKey(SprocketAccessoryKey.JOB_COLOR)) {
			color = info.get(SprocketAccessoryKey.JOB_COLOR);
			if (info.supportsKey(SprocketAccessoryKey.COLOR_MAPS)) {
				color = info.get(SprocketAccessoryKey.COLOR_MAPS).mapToUi(color);
			}
		}

		if (color != null) {
			PreviewActivity previewActivity = this.previewActivity;
			previewActivity.showJobColorDot(color.toInt());
		} else {
			previewActivity.hideJobColorDot();
		}
	}

	private void updateTopBar() {
		// Without an active device the label and options fall back to the first printer of the
		// sorted bonded list, or to none (null label, dot 0) when nothing is bonded; nothing
		// changes without a bound service. With a device, its name, options and job color are
		// shown.
		SprocketDevice device = fetchInfoAgent.getActiveDevice();
		SprocketDeviceState state;

		if (device == null) {
			Log.e("SPROCKET_LOG", "Active device not found");
			if (previewActivity.getSprocketService() != null) {

				List<SprocketDevice> sprocketDevices = previewActivity.getSprocketService().getBondedDevices();

				if (sprocketDevices.size() == 0) {
					previewActivity.updatePrinterNameLabel(null);
					previewActivity.showJobColorDot(0);
					previewActivity.initializeOptionsPager(device);
				} else {
					SprocketDevice sortedDevice = DeviceSelectionFragment.sortDeviceList(sprocketDevices, device).get(0);
					previewActivity.updatePrinterNameLabel(sortedDevice.getDisplayName());
					previewActivity.hideJobColorDot();
					previewActivity.initializeOptionsPager(sortedDevice);
				}
			}


		} else {
			previewActivity.updatePrinterNameLabel(device.getDisplayName());
			state = fetchInfoAgent.getDeviceState();
			previewActivity.initializeOptionsPager(device);
			if (state != null && state.getInfo() != null) {
				updateJobColor(state.getInfo());
			} else {
				previewActivity.hideJobColorDot();
			}
		}

	}

	private void setPrintButtonImage() {
		// Icon choice: Bluetooth off or absent keeps printer_not_connected; on with no active
		// device gives printer_no_active_add when nothing is bonded and printer_no_active
		// otherwise, or stays not connected without a service; an active device gives
		// printer_connected only while connected.
		int printButtonIconId = R.drawable.printer_not_connected;
		boolean isBluetoothOn = false;

		if (BluetoothAdapter.getDefaultAdapter() != null) {
			isBluetoothOn = BluetoothAdapter.getDefaultAdapter().isEnabled();
		}
		if (isBluetoothOn) {
			if (fetchInfoAgent.getActiveDevice() == null) {
				SprocketService sprocketService = previewActivity.getSprocketService();
				if (null != sprocketService) {
					printButtonIconId = (sprocketService.getBondedDevices().size() == 0) ?
							R.drawable.printer_no_active_add : R.drawable.printer_no_active;
				}

			} else {
				boolean isActiveDeviceConnected = fetchInfoAgent.getConnectedState() == SprocketClientListener.ConnectedState.CONNECTED;
				if (isActiveDeviceConnected) {
					printButtonIconId = R.drawable.printer_connected;
				}
			}
		}

		previewActivity.setPrintButtonImage(printButtonIconId);

	}

	//endregion

	public void openAddNewPrinter() {
		// In collage mode the flags hold back the device-change collage dialog until
		// afterAddPrinterSetupComplete restores them. The dialog opens only with a bound service,
		// no switch lock and granted permissions, and the active device is remembered first.
		if(isCollageOptionSelected()){
			cannotShowModal = true;
			finishAddPrinterFlow = false;
		}
		if (previewActivity.getSprocketService() != null && previewActivity.getSprocketService().getSwitchLock() == null) {
			previewActivity.launchBluetoothAndPermissionsRequest(isGranted -> {
				if (isGranted) {
					previousSprocketDevice = previewActivity.getSprocketService().getCurrentActiveDevice();
					AddPrinterDialog.newInstance().show(previewActivity.getSupportFragmentManager(), "AddPrinterDialog");
				}
			});
		}

	}

	private void checkExistingPreviewBannerFragment() {
		// Adopts a banner already attached under BANNER_TAG when none is tracked.
		if (previewBannerFragment == null) {
			if (previewActivity.getSupportFragmentManager().findFragmentByTag(BANNER_TAG) != null) {
				previewBannerFragment = (PreviewBannerFragment) previewActivity.getSupportFragmentManager().findFragmentByTag(BANNER_TAG);
			}
		}
	}

	//region Banner

	/**
	 * Opens the Banner inside the PreviewFragment.
	 */
	public void openBannerForFrames() {

		// Adds the banner only when the screen is unlocked and no banner is attached.
		checkExistingPreviewBannerFragment();

		if (!isScreenLocked() && previewBannerFragment == null) {

			previewBannerFragment = new PreviewBannerFragment();

			Bundle args = new Bundle();
			args.putInt("BANNER_COLOR_KEY", previewActivity.getResources().getColor(R.color.preview_banner_frames));
			args.putInt("EXPANDER_COLOR_KEY", previewActivity.getResources().getColor(R.color.preview_banner_expander_frames));
			args.putString("BANNER_TEXT_KEY", previewActivity.getResources().getString(R.string.empty));
			previewBannerFragment.setArguments(args);

			previewActivity.getSupportFragmentManager().beginTransaction().add(R.id.preview_banner_container, previewBannerFragment,
					BANNER_TAG).commit();
		}
	}

	/**
	 * Closes the banner.
	 *
	 */
	public void closeBanner() {
		checkExistingPreviewBannerFragment();

		if (previewBannerFragment == null) {
			if (previewActivity.getSupportFragmentManager().findFragmentByTag(BANNER_TAG) != null) {
				previewBannerFragment = (PreviewBannerFragment) previewActivity.getSupportFragmentManager().findFragmentByTag(BANNER_TAG);
			}
		}

		// Removed only while the activity is visible; otherwise the banner stays tracked.
		if (previewBannerFragment != null && isActivityVisible) {
			previewActivity.getSupportFragmentManager().beginTransaction().remove(previewBannerFragment).commit();
			previewBannerFragment = null;
		}

	}

	//endregion

	//region DeviceSelectionDrawer

	/**
	 * Opens the DeviceSelection Drawer inside the preview.
	 */
	public void openDeviceSelectionDrawer() {
		// Opening locks the screen until closeDeviceSelectionDrawer unlocks it; the drawer is
		// added only when unlocked and not already open.
		if (!isScreenLocked() && deviceSelectionFragment == null) {
			lockScreen();
			deviceSelectionFragment = new DeviceSelectionFragment();

			Bundle args = new Bundle();
			args.putInt("PRINTER_SELECT_BUTTON_KEY", R.layout.view_preview_add_printer_button);
			args.putInt("PRINTER_LIMIT_KEY", SELECTION_PRINTER_LIMIT);
			args.putInt("DEVICE_SELECTOR_LAYOUT", DeviceSelectionFragment.DEVICE_SELECTOR_LAYOUT.LIGHT.ordinal());
			args.putBoolean("DRAWER_MODE", true);
			args.putBoolean("OVERLAY", true);
			args.putBoolean("wide_margin", true);
			deviceSelectionFragment.setArguments(args);

			previewActivity.getSupportFragmentManager().beginTransaction().add(
					R.id.preview_device_selection_container, deviceSelectionFragment, DEVICE_SELECTION_TAG).commit();
			previewActivity.arrowAnimation(true);
		}
	}

	public void onDeviceListRequestClose() {
		openPrintQueueFromDeviceList = false;
		closeDeviceSelectionDrawer();
	}

	/**
	 * Closes the DeviceSelection Drawer.
	 */
	private void closeDeviceSelectionDrawer() {
		// When the activity is not visible nothing happens: the drawer stays tracked and the
		// screen stays locked.
		if (deviceSelectionFragment != null && isActivityVisible) {
			unlockScreen();
			previewActivity.getSupportFragmentManager().beginTransaction().remove(deviceSelectionFragment).commit();
			deviceSelectionFragment = null;
			previewActivity.arrowAnimation(false);
		}
	}

	//endregion


	public int getCurrentSharedQueueBatchCount() {
		return currentSharedQueueBatchCount;
	}

	public void onSprocketServiceConnected(SprocketService sprocketService) {

        // The agent gets the service first; with an active device the resolution check runs for
        // it.
        fetchInfoAgent.onSprocketServiceConnected(sprocketService);

        if (sprocketService != null && sprocketService.getCurrentActiveDevice() != null) {
            checkMinimumImageRequirement(sprocketService.getCurrentActiveDevice());
        }


    }
    public void onSprocketServiceDeviceConnectionFull(SprocketService sprocketService){
		previewActivity.showDeviceStatusSnackbar(SprocketError.ErrorConnectionFull);
	}

    public void onAddPrinterSetupComplete() {
        // Mirrors onDeviceSelected for a printer just added: moving from a LUZON or GRAND_BAHAMA
        // to another type with unsupported edits asks whether to keep the previous printer or
        // switch and reset.
        SprocketDevice currentDevice = previewActivity.getSprocketService().getCurrentActiveDevice();

        if (previousSprocketDevice != null && currentDevice != null) {
            if(!currentDevice.getDeviceType().equals(previousSprocketDevice.getDeviceType())) {
                if(previousSprocketDevice.getDeviceType().equals(SprocketDeviceType.LUZON) || previousSprocketDevice.getDeviceType().equals(SprocketDeviceType.GRAND_BAHAMA)){
                    if(lastSettingsList != null && !EmbellishmentsUtil.settingsContainSupportedAssets(lastSettingsList,currentDevice.getDeviceType())){

                        final FragmentManager supportFragmentManager = previewActivity.getSupportFragmentManager();
                        // When the dialog is shown, afterAddPrinterSetupComplete runs from its
                        // buttons, after the chosen printer has been selected.
                        DialogUtils.buildDialogSwitchPrinters(
                                fragment -> {
                                    selectActiveClientAction(previousSprocketDevice, false);
									afterAddPrinterSetupComplete();
                                },
                                fragment -> {
                                    selectActiveClientAction(currentDevice, true);
									afterAddPrinterSetupComplete();
                                }
                        ).show(supportFragmentManager);
                        return;
                    }
                }
            }
        }
        afterAddPrinterSetupComplete();
    }

	/**
	 * Opens the print queue if requested, then in collage mode drops to no collage and explains
	 * when the new printer cannot handle a collage of this many images.
	 */
	private void afterAddPrinterSetupComplete() {
		if(openPrintQueueFromAddNewPrinter) {
			openPrintQueue();
		}
		//collage and device type
		if(isCollageOptionSelected()){
			SprocketDevice currentActiveDevice = previewActivity.getSprocketService().getCurrentActiveDevice();
			boolean isCollageSupported = CollageUtil.isCollageSupported(currentActiveDevice, getAllImages().size());
			if(!isCollageSupported){
				onCollageOptionSelected(R.id.collage_none);
				DialogUtils.buildDialogCollageConstraints().show(previewActivity.getSupportFragmentManager());
				metricsManager.sendEventCollageNotSupportedOk();
				metricsManager.sendEventCollageNotSupportedClose();
			}
		}
		// The add-printer flags are reset so later device changes can show the modal again.
		cannotShowModal = false;
		finishAddPrinterFlow = true;
	}

	//endregion

	public void onSprocketServiceActiveDeviceChanged(SprocketDevice previousDevice, SprocketDevice currentDevice) {
		//hide Drawer
		closeDeviceSelectionDrawer();
		// The drawer closes and the agent picks up the new device; the collage support check is
		// skipped while an add-printer flow started in collage mode is still running.
		fetchInfoAgent.onSprocketServiceActiveDeviceChanged(previewActivity.getSprocketService());
		if(openPrintQueueFromDeviceList && currentDevice !=null){
			openPrintQueue();
		}
		//collage and device type
		if(isCollageOptionSelected() && !cannotShowModal && finishAddPrinterFlow){
			boolean isCollageSupported = CollageUtil.isCollageSupported(previewActivity.getSprocketService().getCurrentActiveDevice(), getAllImages().size());
			if(!isCollageSupported){
				onCollageOptionSelected(R.id.collage_none);
				DialogUtils.buildDialogCollageConstraints().show(previewActivity.getSupportFragmentManager());
				metricsManager.sendEventCollageNotSupportedOk();
				metricsManager.sendEventCollageNotSupportedClose();
			}
		}
	}

	public void onSprocketServiceDisconnecting(SprocketService sprocketService) {

        fetchInfoAgent.onSprocketServiceDisconnecting();
    }

    public void hidePhotoIDSnackBarDelayed(Runnable runnable) {
     // Removal in cancelPhotoIDHandler needs the same Runnable instance.
     photoIDMessageControllerHandler.postDelayed(runnable, PHOTO_ID_SNACK_BAR_HIDE_TIMEOUT);
    }

    public void cancelPhotoIDHandler(Runnable runnable) {
        photoIDMessageControllerHandler.removeCallbacks(runnable);
    }

	public void reorderPreviewImages(ArrayList<ImageData> imageData) {
		// The intent's extra is rewritten in the layout getImagesFromIntent reads, so later loads
		// read the new order too.
		Bundle bundle = new Bundle();
		bundle.putParcelableArrayList("IMAGES", imageData);
		previewActivity.getIntent().putExtra("IMAGES", bundle);
		this.imageController.reorderImages(imageData);
	}

	public void onSprocketServiceBluetoothStateChanged(int state) {
		setPrintButtonImage();
	}

	public void setPreCutStickerImageData() {
		loadImagesPreCut();
	}

	private void loadImagesPreCut() {
		// Builds one image from the sticker view bitmap when coming from the pre-cut flow; a
		// failure leaves the list empty and the reload still happens. The activity then restarts
		// itself with the reload flag and without animation.
		currentPosition = 0;
		ArrayList<ImageData> imagesArray = new ArrayList<>();

		imageController = PreviewImageController.getInstance();
		if (previewActivity.isFromPreCutFlow()) {
			try {
				ImageData imageData = ImageUtil.createImageDataForPreCut(previewActivity,StickersMatrix.getInstance().getFinalViewBitmap());
				if (imageData != null) {
					imagesArray.add(imageData);
					imageController.setImagesArray(imagesArray, false);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		previewActivity.disableBottomButtons();

		Intent intent = new Intent(previewActivity, PreviewActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		// setFlags replaces the flags added just before with the same single flag, so
		// FLAG_ACTIVITY_NO_ANIMATION is the only flag set.
		intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		intent.putExtra(PreCutStickerActivity.IS_FROM_PRECUT_RELOAD_FLOW, true);
		PreviewActivity.putImageDataExtra(intent,imagesArray);
		previewActivity.startActivity(intent);
		previewActivity.finish();
		// Called after finish to turn off the exit transition as well.
		previewActivity.overridePendingTransition(0, 0);
	}

	private void saveToGallery(final Bitmap tempBitmap) {
		if (previewActivity != null) {
			if (PermissionUtil.isStorageAllowed(previewActivity)) {
				// Storing runs on the io scheduler and results arrive on the main thread; the
				// progress bar shows on subscribe, and an error counts as result 0. Without
				// storage permission a permission dialog retries this method from its next action.
				Observable.just(tempBitmap)
						.map(this::savePhotoDoInBackground)
						.subscribeOn(Schedulers.io())
						.observeOn(AndroidSchedulers.mainThread())
						.doOnSubscribe(() -> saveImageOnPreExecute())
						.subscribe(result -> saveImageOnPostExecute(result), throwable -> {
							throwable.printStackTrace();
							saveImageOnPostExecute(0);
						});
			} else {
				startPermissionFragment(tempBitmap);
			}
		}
	}

	private void startPermissionFragment(Bitmap tempBitmap) {
		new PermissionsFragmentDialog.Builder()
				.setPermissionsToGive(PermissionsFragmentDialog.PermissionToGive.STORAGE_REQUIRED)
				.setPermissionsRequired(PermissionsFragmentDialog.PermissionToGive.PERMISSION_EMPTY)
				.setOnNext(v -> saveToGallery(tempBitmap))
				.build(previewActivity)
				.show(previewActivity.getSupportFragmentManager(), "PermissionsFragmentDialog");
	}

	private void saveImageOnPostExecute(int result) {
		// UI updates go through runOnUiThread; 1 shows the saved toast, anything else the error
		// toast.
		previewActivity.runOnUiThread(() -> {
					previewActivity.hideProgressBar();
					if (result == 1) {
						previewActivity.showToastSavedToSprocket();
					} else {
						previewActivity.showToastAnErrorOccurred();
					}
		});
		// Finishes only when the store returned 1 (stored); on 0 (StoreImageException) the
		// edited image stays in the preview.
		if (result == 1) {
			previewActivity.finish();
		}
	}

	private void saveImageOnPreExecute() {
		previewActivity.runOnUiThread(() -> previewActivity.showProgressBar());
	}

	/**
	 * Returns 1 when the image is stored and 0 when storeImage throws StoreImageException; other
	 * exceptions reach the Rx error handler, which also reports 0.
	 */
	private int savePhotoDoInBackground(Bitmap tempBitmap) {
		try {
			ImageFileUtil.storeImage(previewActivity, tempBitmap, previewActivity.getLocation());
		} catch (StoreImageException e) {
			e.printStackTrace();
			return 0;
		}
		return 1;
	}

	public void callUpdatePreviewRatio(int heightAspectRatio, int widthAspectRatio) {
		getCurrentPreviewFragment().updatePreviewRatio(heightAspectRatio, widthAspectRatio);
	}

	public void updateHW(int ht, int wt) {
		getCurrentPreviewFragment().updateHW(ht, wt);
	}

	public void updateBlurDottedPortView(ViewGroup.LayoutParams params) {
		getCurrentPreviewFragment().updateBlurDottedPortView(params);
	}

	public void updateBlurDottedLandView(ViewGroup.LayoutParams params) {
		getCurrentPreviewFragment().updateBlurDottedLandView(params);
	}

	public void updateHWNew(int ht, int wt) {
		getCurrentPreviewFragment().updateHWNew(ht,wt);
	}

	public void refreshCustomImageLayout() {
		getCurrentPreviewFragment().refreshCustomImageLayout();
	}

	public void getCanvasFillfit(boolean increase) {
		getCurrentPreviewFragment().canvasImageFillfit(increase);
	}

	public void getCanvasAspectFill() {
		getCurrentPreviewFragment().canvasAspectFill();
	}

	public void getCanvasImageSpringBack() {
		getCurrentPreviewFragment().canvasImageSpringBack();
	}

	/**
	 * Assumes the current page is a DefaultPreviewFragment; other page types fail the cast.
	 */
	public InteractiveImageView getInteractiveImageView() {
		return ((DefaultPreviewFragment) getCurrentPreviewFragment()).getInteractiveImageView();
	}

	public void getCanvasFillfit(boolean increase, boolean check) {
		getCurrentPreviewFragment().canvasImageFillfit(increase,check);
	}

	/**
	 * Renders the current image through the interactive view's matrix into a bitmap three times
	 * the view size, using a full-screen dialog whose own InteractiveImageView is measured and
	 * laid out at that size and drawn from its drawing cache. A 300x400 view gives a 900x1200
	 * bitmap.
	 */
	public void getImagebitmap() {
		final Dialog dialog = new Dialog(previewActivity);
		InteractiveImageView photoIV;
		LinearLayout frame;
		DisplayMetrics dm = new DisplayMetrics();
		previewActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		int width = 3 * getInteractiveImageViewSize().getWidth();
		int height = 3 * getInteractiveImageViewSize().getHeight();
		final Bitmap interactiveImageBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

		Canvas g = new Canvas(interactiveImageBitmap);
		dialog.setContentView(R.layout.dialog_interactiveimageview);
		dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		dialog.setCancelable(false);
		photoIV = (InteractiveImageView) dialog.findViewById(R.id.photoIV);
		// contains photo intereact image view
		frame = (LinearLayout) dialog.findViewById(R.id.interactive_image_view_container);
		//loads image into interactive image view
		ImageUtil.loadWithoutPicaso(this.previewActivity, Uri.parse(getCurrentPreviewImage().getImageData().getImageUri()), photoIV);
		photoIV.setImageMatrix(getInteractiveImageView().getImageMatrixOnly());
		photoIV.measure(View.MeasureSpec.makeMeasureSpec(g.getWidth(), View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(g.getHeight(), View.MeasureSpec.EXACTLY));

		photoIV.layout(0, 0, photoIV.getMeasuredWidth(), photoIV.getMeasuredHeight());

		dialog.show();

		photoIV.setDrawingCacheEnabled(true);

		g.drawBitmap(photoIV.getDrawingCache(), 0, 0, new Paint());
		dialog.dismiss();

		photoIV.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						photoIV.getViewTreeObserver().removeOnGlobalLayoutListener(this);


					}

				});
	}

	/**
	 * Returns the decoded bitmap, or null when decoding throws; the JPEG compression at quality 90
	 * writes into a local stream only.
	 */
	public Bitmap getBitmapFromUri(String uriImage) {
		final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ContentResolver resolver = previewActivity.getContentResolver();
		Bitmap bmDecoded = null;
		try {
			bmDecoded = MediaStore.Images.Media.getBitmap(resolver, Uri.parse(uriImage));
			bmDecoded.compress(Bitmap.CompressFormat.JPEG, 90, bytes);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return bmDecoded;
	}

	public InternalEvent getInternalEvent() {
		return null;
	}


}
