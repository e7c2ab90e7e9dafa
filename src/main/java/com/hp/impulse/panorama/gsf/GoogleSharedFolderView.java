/*
 * Drives the dialogs for creating, rejoining, viewing, sharing and joining Google shared-folder
 * events, on top of GoogleSharedFolderAPI and the local event database. The public entry points
 * choose a dialog from stored state (a first-time flag, a rejoinable event, the Google login
 * state, the event's status). Each dialog is shown through the support fragment manager of the
 * constructor's context cast to AppCompatActivity. Outcomes go back to callers through the three
 * listener interfaces, and several asynchronous API callbacks move back to the UI thread through
 * the dialog's activity before touching views or the database.
 */
package com.hp.impulse.panorama.gsf;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;

import com.hp.impulse.panorama.R;
import com.hp.impulse.panorama.database.InternalEventHandlerDbHelper;
import com.hp.impulse.panorama.fragment.CustomDialogFragment;
import com.hp.impulse.panorama.fragment.CustomDialogFragment.CustomDialogClickListener;
import com.hp.impulse.panorama.gsf.api.GoogleSharedFolderAPI;
import com.hp.impulse.panorama.gsf.exception.GSFCreateSharedFolderException;
import com.hp.impulse.panorama.gsf.exception.GSFJoinSharedFolderException;
import com.hp.impulse.panorama.gsf.exception.GSFViewAndShareSharedFolderException;
import com.hp.impulse.panorama.gsf.security.UrlParser;
import com.hp.impulse.panorama.imagesource.GoogleImageSource;
import com.hp.impulse.panorama.imagesource.ImageSourceFactory;
import com.hp.impulse.panorama.imagesource.LoginFragment;
import com.hp.impulse.panorama.interfaces.gsf.ResultCallback;
import com.hp.impulse.panorama.model.gsf.Album;
import com.hp.impulse.panorama.model.gsf.InternalEvent;
import com.hp.impulse.panorama.model.gsf.JoinSharedAlbumResult;
import com.hp.impulse.panorama.presenter.manager.metrics.MetricsManager;
import com.hp.impulse.panorama.util.DialogUtils;
import com.hp.impulse.panorama.util.Log;
import com.hp.impulse.panorama.util.StoreUtil;
import com.hp.impulse.panorama.view.SnackBarView;

import java.util.Calendar;
import java.util.concurrent.ExecutionException;

public class GoogleSharedFolderView {
	/**
	 * Preference key read through StoreUtil with a default of true, so the intro dialog appears
	 * until setAlreadyUsedOnceCreateGoogleSharedFolder stores false.
	 */
	private final String IS_FIRST_TIME_USING_GOOGLE_SHARED_FOLDER = "is_first_time_using_google_shared_folder";
	/**
	 * Every dialog casts this to AppCompatActivity to get its fragment manager, so the class must
	 * be built with an AppCompatActivity.
	 */
	final Context context;
	GoogleSharedFolderAPI googleSharedFolderAPI;
	/**
	 * Holds the rejoin dialog so the asynchronous rejoin callbacks can show and hide its spinner
	 * and dismiss it; each rejoin offer replaces it.
	 */
	CustomDialogFragment dialog = null;

	public GoogleSharedFolderView(Context activityContext) {
		context = activityContext;
		googleSharedFolderAPI = new GoogleSharedFolderAPI(context);
	}

	/**
	 * Shows the create-folder form; on confirm it creates the remote album and, on success, saves
	 * a local owner event built from the album and the chosen lifetime.
	 */
	private void createFolderDialog(CreateSharedFolderDialogListener dialogListener){
		final GSFCreateFolderFragmentDialog sender = new GSFCreateFolderFragmentDialog.Builder().setCallback(new GSFCreateFolderFragmentDialog.CreateFolderDialogListener(){
			@Override
			public void confirm(String folderName, int timeToLive, final GSFCreateFolderFragmentDialog sender) {
				sender.showLoading();
				createFolder(folderName, new ResultCallback<Album>(){
					@Override
					public void onSuccess(Album album){
						// If the form's activity is gone or there is no listener, the album still
						// exists remotely but no local event is saved and nobody is told.
						if(sender.getActivity()!=null && dialogListener!=null){
							sender.getActivity().runOnUiThread(()->{
								InternalEvent event = new InternalEvent(album);
								event.setCreationDate(Calendar.getInstance().getTime());
								// timeToLive is in minutes, while the metric below reports
								// seconds: a choice of 90 is sent as "5400".
								event.setDuration(InternalEvent.DurationOffset.MINUTES, timeToLive);
								event.setJoinType(InternalEvent.JoinType.OWNER_CREATE);
								InternalEventHandlerDbHelper.getInstance().saveEvent(event);
								MetricsManager.getInstance(context).sendEventCreateSharedFolder(String.valueOf(timeToLive*60));
								sender.dismiss();
								dialogListener.onSuccess(event);
								Log.d("SPROCKET_LOG", "GSFCreateFolderFragmentDialog:onSuccess created album id "+event.getAlbumId() );
							});
						}
					}

					@Override
					public void onError(Throwable e){
						Log.e("SPROCKET_LOG", "GSFCreateFolderFragmentDialog:onError " );
						MetricsManager.getInstance(context).sendEventEventCreateFailed();
						// The failure dialog's action only hides the loading state, so the create
						// form stays open for another try.
						if(sender.getActivity()!=null && dialogListener!=null){
							sender.getActivity().runOnUiThread(()->{
								DialogUtils.buildDialogCreateSharedEventOption(
									()->{sender.hideLoading();}
								).show(((AppCompatActivity)context).getSupportFragmentManager());

							});
						}
					}
				});
			}

			@Override
			public void cancel(GSFCreateFolderFragmentDialog sender) {
				sender.dismiss();
			}

		}).build();
		sender.show(((AppCompatActivity)context).getSupportFragmentManager(), "CustomDialogFragment");
	}

	/**
	 * First use shows the intro and then the create form; after that, a rejoinable event is
	 * offered as "create new" or "rejoin", and without one the create form opens directly.
	 */
	public void createGoogleSharedFolderDialog(CreateSharedFolderDialogListener dialogListener){
		if(isFirstTimeCreateGoogleSharedFolder()){
			createGoogleSharedFolderIntro((dialog)->{
				// The flag is cleared only on Continue; cancelling the intro leaves it set, so the
				// intro appears again next time.
				setAlreadyUsedOnceCreateGoogleSharedFolder();
				createFolderDialog(dialogListener);
				MetricsManager.getInstance(context).sendEventIntro();
			});
		}else{
			InternalEvent event = googleSharedFolderAPI.getRejoinableEvent();
			if(event!=null){
				MetricsManager.getInstance(context).sendEventShowRejoinDialog();
				dialog = DialogUtils.buildDialogEventOption(
						context,
						event,
						()->{//new
							MetricsManager.getInstance(context).sendEventUserCreateNew();
							createFolderDialog(dialogListener);
						},()->{//rejoin
							// The local record is marked rejoined first, and only a non-null id
							// leads to the remote join with the stored share token.
							if(googleSharedFolderAPI.rejoinEvent(event)!=null) {
								dialog.showSpinner();
								googleSharedFolderAPI.joinSharedAlbum(event.getShareToken(), new ResultCallback<JoinSharedAlbumResult>() {
									@Override
									public void onSuccess(JoinSharedAlbumResult result) {
										// Album id, item count and title from the join result
										// overwrite the event's stored values before the listener
										// receives it.
										event.setAlbumId(result.getAlbum().getId());
										event.setTotalMediaItems(result.getAlbum().getTotalMediaItems());
										event.setFolderName(result.getAlbum().getTitle());
										dialog.hideSpinner();
										dialog.dismiss();
										if (dialogListener != null) {
											dialogListener.onSuccess(event);
											// The rejoin metric is sent only when a listener is
											// present.
											MetricsManager.getInstance(context).sendEventUserRejoin();
										}
									}

									@Override
									public void onError(Throwable e) {
										dialog.hideSpinner();
										dialog.dismiss();
										if (dialogListener != null) {
											DialogUtils.buildDialogRejoinSharedEventOption().show(((AppCompatActivity) context).getSupportFragmentManager());
										}
										MetricsManager.getInstance(context).sendEventEventJoinFailed();
									}
								});
							}else{
								// Unlike the other branches, the listener is not null-checked
								// here.
								dialogListener.onError(new GSFCreateSharedFolderException());
							}
						}
				);
				dialog.show(((AppCompatActivity)context).getSupportFragmentManager());
			}else {
				createFolderDialog(dialogListener);
			}
		}
	}

	/**
	 * Records the details metric and then shows the view-and-share dialog for the given event.
	 */
	public void viewAndShareEventDialog(InternalEvent event, ViewAndShareDialogListener dialogListener ){
				MetricsManager.getInstance(context).sendEventShowEventDetails();
				createViewAndShareEventDialog(event, dialogListener);
	}

	private void createViewAndShareEventDialog(InternalEvent event, ViewAndShareDialogListener dialogListener ){
		// Events without a folder name or with a non-positive expiry time are logged and no dialog
		// is shown.
		if(event==null || event.getFolderName()==null || event.getExpirationDateUnixTime()<=0){
			Log.e("SPROCKET_LOG","GoogleSharedFolderView:createViewAndShareEventDialog event has missing parameters");
			return;
		}
		// The share URL comes from the database's joined event, not from the event passed in.
		String eventUrl = UrlParser.createShareUrl( InternalEventHandlerDbHelper.getInstance().getJoinedEvent());

		final GSFViewAndShareEventDialog sender = new GSFViewAndShareEventDialog.Builder().setCallback(new GSFViewAndShareEventDialog.ShareAndStopEventDialogListener(){
			@Override
			public void sendInvite(String url, GSFViewAndShareEventDialog sender) {
				if(dialogListener!=null){
						dialogListener.sendInvite(event.getFolderName(), url);
				}
				MetricsManager.getInstance(context).sendEventShareEvent();
				sender.dismiss();
			}

			@Override
			public void stopSharing(final InternalEvent event, final GSFViewAndShareEventDialog sender) {
				// stoppedSharing is reported whether or not stopping succeeded; the dialog is
				// dismissed only when stopSharingEvent returns an id, otherwise onError follows.
				sender.getActivity().runOnUiThread(() -> {
					Long id =  googleSharedFolderAPI.stopSharingEvent(event);
					if(dialogListener!=null){
						dialogListener.stoppedSharing(event);
						MetricsManager.getInstance(context).sendEventStopSharing();
						if (id != null) {
							sender.dismiss();
							dialogListener.onSuccess();
						} else {
							dialogListener.onError(new GSFViewAndShareSharedFolderException());
						}
					}
				});

			}
		}).setEvent(event).setTitle(event.getFolderName()).setEventUrl(eventUrl).build();
		sender.show(((AppCompatActivity)context).getSupportFragmentManager(), "CustomDialogFragment");

	}

	/**
	 * Asks the user to sign in; Sign in adds a login fragment and waits for its request, while
	 * Cancel declines the invite.
	 */
	public void signInAndJoinSharedFolderDialog(InternalEvent event, JoinSharedFolderDialogListener dialogListener){
		createLoginToJoinSharedFolderDialog((dialog)->{//positive
			GoogleImageSource googleImageSource = (GoogleImageSource) ImageSourceFactory.getImageSource(context, ImageSourceFactory.GOOGLE);
			if(googleImageSource !=null){
				LoginFragment loginFragment = googleImageSource.createLoginFragment();
				loginFragment.getRequest().whenReady(request->{
					try {
						// A non-null request means login succeeded, so the join dialog follows; a
						// null request removes the event locally and reports a decline, or an
						// error if removal failed.
						if(request.get()!=null){
							if(dialogListener!=null){
								dialogListener.onLoginSuccessful();
							}
							createJoinSharedFolderDialog(event, dialogListener);
						}else{
							boolean removed = googleSharedFolderAPI.removeEvent(event);
							if(dialogListener!=null){
								if(removed) {
									dialogListener.declinedInvite(event);
								}else{
									dialogListener.onError(new GSFJoinSharedFolderException());
								}
							}
						}
					} catch (InterruptedException | ExecutionException ignored) {
						// On interruption or execution failure neither listener method is called;
						// the login fragment is still removed below.
						Log.e("SPROCKET_LOG", "GoogleSharedFolderView:signInAndJoinSharedFolderDialog error loggin in");
					}
					((AppCompatActivity)context).getSupportFragmentManager().beginTransaction().remove(loginFragment).commit();
				});

				((AppCompatActivity)context).getSupportFragmentManager().beginTransaction().add(R.id.login_fragment_layout, loginFragment, "login_fragment").commit();
			}

		}, (dialog)->{//negative
			// The decline is reported to the listener without checking what declineInviteForEvent
			// returned.
			googleSharedFolderAPI.declineInviteForEvent(event);
			if(dialogListener!=null)
				dialogListener.declinedInvite(event);
		});
	}

	/**
	 * Skips the sign-in prompt when the Google image source exists and is already logged in.
	 */
	public void joinSharedFolderDialog(InternalEvent event, JoinSharedFolderDialogListener dialogListener){
		GoogleImageSource googleImageSource = (GoogleImageSource) ImageSourceFactory.getImageSource(context, ImageSourceFactory.GOOGLE);
		if(googleImageSource!=null && googleImageSource.isLoggedIn()) {
			createJoinSharedFolderDialog(event, dialogListener);
		}else {
			signInAndJoinSharedFolderDialog(event, dialogListener);
		}
	}

	/**
	 * Builds a join dialog whose title, text, buttons and click actions depend on whether the
	 * event has an error, is active (with or without another active folder, or previously left) or
	 * has expired.
	 */
	private void createJoinSharedFolderDialog(InternalEvent event, JoinSharedFolderDialogListener dialogListener){
		// Captured when the dialog is built; the positive action stops this event before joining,
		// so only one shared folder is active at a time.
		InternalEvent activeEvent = googleSharedFolderAPI.getCurrentSharedFolderEvent();
		CustomDialogClickListener positiveClickListener = (dialog)->{//positive
			dialog.getActivity().runOnUiThread(()->{
				dialog.showSpinner();
				if(activeEvent!=null)
					googleSharedFolderAPI.stopSharingEvent(activeEvent);
				googleSharedFolderAPI.joinSharedAlbum(event.getShareToken(), new ResultCallback<JoinSharedAlbumResult>(){
					@Override
					public void onSuccess(JoinSharedAlbumResult result) {
						event.setAlbumId(result.getAlbum().getId());
						event.setTotalMediaItems(result.getAlbum().getTotalMediaItems());
						event.setFolderName(result.getAlbum().getTitle());
						Long id = null;
						// A previously left event is rejoined and an invited one is accepted; when
						// neither applies id stays null, acceptedInvite is still called and the
						// dialog stays open.
						if(event.hasLeft()) {
							id = googleSharedFolderAPI.rejoinEvent(event);
						}else if(event.isInvited()) {
							id = googleSharedFolderAPI.acceptInviteForEvent(event);
						}
						if(dialogListener!=null) {
							dialogListener.acceptedInvite(event);
							if (id != null) {
								dialog.dismiss();
								dialogListener.onSuccess();
							}
						}
					}

					@Override
					public void onError(Throwable e) {
						Log.e("SPROCKET_LOG", "GSFJoinFolderFragmentDialog:onError ");
						if(dialog.getActivity()!=null && dialogListener!=null) {
							MetricsManager.getInstance(context).sendEventEventJoinFailed();
							// The failure dialog's action hides the spinner and leaves the join
							// dialog open for a retry.
							dialog.getActivity().runOnUiThread(() -> DialogUtils.buildDialogJoinSharedEventOption(
									() -> {
										dialog.hideSpinner();
									}
							).show(((AppCompatActivity) context).getSupportFragmentManager()));
						}
					}
				});
			});

		};
		CustomDialogClickListener negativeClickListener = (dialog)->{//negative
			dialog.getActivity().runOnUiThread(()->{
				dialog.showSpinner();
				// Success is judged by the event having an internal id, not by the result of the
				// decline call.
				Long id = event.getInternalEventId();
				// Events with an error, or not in the invited state, are passed to declinedInvite
				// without any decline call to the API.
				if(event.isInvited() && !event.hasError()) {
					googleSharedFolderAPI.declineInviteForEvent(event);
				}
				dialog.hideSpinner();
				if(dialogListener!=null) {
					dialogListener.declinedInvite(event);
					if(id!=null){
						dialog.dismiss();
						dialogListener.onSuccess();
					}else{
						dialogListener.onError(new GSFJoinSharedFolderException());
					}
				}
			});
		};
		CustomDialogFragment.Builder builder;
		boolean isModal = false;
		// These error texts stay in use only for the hasError branch; the other branches replace
		// the title and message.
		int title = R.string.error_join_event, description = R.string.error_join_event_body, okAction = R.string.dialog_ok;
		int cancelAction = R.string.dialog_cancel;
		if(event.hasError()){
			okAction = R.string.dialog_ok;
			cancelAction = R.string.dialog_cancel;
			// Error and expired events get a single button that runs the decline path, so the
			// invite is cleared when the user acknowledges it.
			positiveClickListener = negativeClickListener;
			negativeClickListener = null;
		}else if(event.isActive()){
			// Another folder already being active turns the dialog into a switch prompt, whose
			// positive action stops that folder first.
			if(activeEvent!=null) {
				title = R.string.google_shared_folder_choose_one_folder;
				description = R.string.google_shared_folder_choose_one_folder_description;
				okAction = R.string.google_shared_folder_switch_action;
				MetricsManager.getInstance(context).sendEventSwitchDialog();
			}else{
				if(event.hasLeft()){
					title = R.string.rejoin_header;
					description = R.string.rejoin_guest_modal_body;
					okAction = R.string.rejoin_button;
				}else {
					title = R.string.google_shared_folder_join_event_title;
					description = R.string.google_shared_folder_join_event_description;
					okAction = R.string.google_shared_folder_start;
				}
			}
			// Only dialogs for active events are modal; error and expired dialogs are not.
			isModal = true;
		}else{
			title = R.string.google_shared_folder_join_expired_event_title;
			description = R.string.google_shared_folder_join_expired_event_description;
			cancelAction = R.string.dialog_cancel;
			positiveClickListener = negativeClickListener;
			negativeClickListener = null;
			MetricsManager.getInstance(context).sendEventJoinEventExpired();
		}
		builder = new CustomDialogFragment.Builder()
				.alignTextToCenter()
				.setTitle(title)
				.setMessage(description)
				.setPositiveButton(okAction, positiveClickListener)
				.setIsModal(isModal);
		// No negative button is added when the negative listener was moved to the positive button.
		if(negativeClickListener!=null)
			builder.setNegativeButton(cancelAction, negativeClickListener);
		builder.build()
				.show(((AppCompatActivity)context).getSupportFragmentManager(), "CustomDialogFragment");
	}

	public interface CreateSharedFolderDialogListener{
		void onError(GSFCreateSharedFolderException error);
		void onSuccess(InternalEvent event);
	}

	public interface ViewAndShareDialogListener{
		void onError(GSFViewAndShareSharedFolderException error);
		void onSuccess();
		void sendInvite(String folderName, String url);
		void stoppedSharing(InternalEvent event);
	}

	public interface JoinSharedFolderDialogListener{
		void onError(GSFJoinSharedFolderException error);
		void onSuccess();
		void onLoginSuccessful();
		void acceptedInvite(InternalEvent event);
		void declinedInvite(InternalEvent event);
	}

	/**
	 * Returns true until the flag has been saved as false, since true is the default for a missing
	 * key.
	 */
	private boolean isFirstTimeCreateGoogleSharedFolder(){
		return StoreUtil.getValue(IS_FIRST_TIME_USING_GOOGLE_SHARED_FOLDER,true, context);
	}
	private void setAlreadyUsedOnceCreateGoogleSharedFolder(){
		StoreUtil.savePair(IS_FIRST_TIME_USING_GOOGLE_SHARED_FOLDER, false, context);
	}

	private void createGoogleSharedFolderIntro(CustomDialogClickListener onOk){
		// Joins the two string resources with a blank line between them.
		String text = String.format("%s\n\n%s",context.getResources().getString(R.string.create_gsf_text), context.getResources().getString(R.string.ready_to_get_started));
		new CustomDialogFragment.Builder()
				.alignTextToCenter()
				.setTitle(R.string.google_shared_folder_intro_title)
				.setMessage(text)
				.setNegativeButton(R.string.dialog_cancel, (dialog)-> Log.d("SPROCKET_LOG", "GoogleSharedFolderActivity:onClick:33 "))
				.setPositiveButton(R.string.dialog_continue, onOk)
				.build()
				.show(((AppCompatActivity)context).getSupportFragmentManager(), "CustomDialogFragment");
	}

	/**
	 * The callback receives the created album; callers handle switching to the UI thread
	 * themselves.
	 */
	private void createFolder(String folderName, ResultCallback<Album> callback){
		googleSharedFolderAPI.createSharedAlbum(folderName, callback);
	}

	/**
	 * The positive button is labelled Sign in and the negative Cancel; the callers supply both
	 * actions.
	 */
	private void createLoginToJoinSharedFolderDialog(CustomDialogClickListener positiveClick, CustomDialogClickListener negativeClick){
		new CustomDialogFragment.Builder()
				.alignTextToCenter()
				.setTitle(R.string.google_shared_folder_login_to_join_title)
				.setMessage(R.string.google_shared_folder_login_to_join_description)
				.setNegativeButton(R.string.dialog_cancel, negativeClick)
				.setPositiveButton(R.string.sign_in_title, positiveClick)
				.build()
				.show(((AppCompatActivity)context).getSupportFragmentManager(), "CustomDialogFragment");
	}

	/**
	 * Builds, but does not show, a connectivity-severity snackbar telling the user they are in a
	 * shared folder, with a dark grey action that runs the given listener.
	 */
	public static SnackBarView createGoogleSharedFolderSnackbar(ViewGroup container, View.OnClickListener callback){

		return SnackBarView.make(container)
				.setText(R.string.google_shared_folder_you_are_in)
				.setSeverity(SnackBarView.Severity.CONNECTIVITY)
				.setActionText(R.string.google_shared_folder_view_event, R.color.dark_grey, false, callback);
	}
}
