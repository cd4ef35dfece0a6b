/*
 * Coordinates the quick actions a user can run on a venue: writing a review, taking or picking a
 * photo, and checking in. Actions enter through dispatchAction with an integer code and a
 * LocationInfo. A login is required first, and then the code opens a review dialog, a photo
 * preview screen or a check-in dialog. Dialog results come back through two listener fields, which
 * update the shared location state and then return to, or show a message within, the location
 * screen. On recreation, restoreReviewDialog and restoreCheckinDialog reattach those listeners to
 * dialogs still held by the fragment manager. The activity is held only weakly, so steps that use
 * it first check that it still exists.
 */
package de.lantevo.ui.views.floatingaction;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import de.lantevo.util.Logger;
import de.lantevo.Api.LantevoApiProvider;
import de.lantevo.Api.deserializer.ResponseHelper;
import de.lantevo.Api.model.Review3;
import de.lantevo.Api.model.Venue;
import de.lantevo.Api.model.VenueDetails;
import de.lantevo.Api.model.response.AchievementResponse;
import de.lantevo.Api.model.response.CheckinResponse;
import de.lantevo.Api.model.response.ReviewResponse;
import de.lantevo.Api.model.response.TimeResponse;
import de.lantevo.LantevoApplication;
import de.lantevo.R;
import de.lantevo.ui.activities.BaseUploadActivity;
import de.lantevo.ui.activities.LocationActivity;
import de.lantevo.ui.activities.PhotoPreviewActivity;
import de.lantevo.ui.fragments.dialogues.CheckinDialogFragment;
import de.lantevo.ui.fragments.dialogues.WriteReviewDialogFragment;
import de.lantevo.ui.views.dialogs.ActivationDialogs;
import de.lantevo.ui.views.dialogs.SnackbarUtils;
import de.lantevo.util.AppPreferences;
import de.lantevo.util.FeedItemText;
import de.lantevo.util.ImageUtils;
import de.lantevo.util.LoginHelper;
import de.lantevo.util.Permissions;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Implements ActionCodeListener so a code arriving from outside can be replayed as an action
 * against the current location through onActionCode.
 */
public class ReviewActionPresenter implements ActionCodeListener {

	/**
	 * Optional; told when check-in cannot start for lack of location permission or because
	 * location services are off. When null, those cases only show the permission request or the
	 * snackbar.
	 */
	private LocationStateListener stateListener;
	/**
	 * Optional receiver of review and check-in progress; each call to it is guarded by a null
	 * check.
	 */
	private ReviewActionView reviewView;
	/**
	 * The review dialog last shown or restored; the listener callbacks read location data back
	 * from it, so it must be set before any callback fires.
	 */
	private WriteReviewDialogFragment reviewDialog;
	/**
	 * The check-in dialog last shown or restored; checkinDialogListener builds its return location
	 * from this field.
	 */
	private CheckinDialogFragment checkinDialog;

	/**
	 * Shared by every review dialog this presenter shows or restores; its three result callbacks
	 * end by returning to the location screen with action code 10.
	 */
	private WriteReviewDialogFragment.ReviewDialogListener reviewDialogListener = new WriteReviewDialogFragment.ReviewDialogListener() {

		@Override public void onSubmitStarted() {
			if (reviewView != null)
				reviewView.onLoadStarted();
		}

		@Override public void onDraftSaved() {
			if (reviewView != null)
				reviewView.onLoadFinished();
		}

		@Override public void onReviewAdded(boolean isNewDraft, int rating, String comment, AchievementResponse achievement) {
			Activity activity = activityRef.get();
			if (activity != null) {
				// Passes the negation of isReview, so the stored draft flag ends up equal to
				// achievement.isReview(); the achievement's draft id also replaces the stored
				// review id.
				updateReviewState(!achievement.isReview(), rating, comment, achievement);
				if (reviewView != null)
					reviewView.onReviewSubmitted();
				// Detaches the presenter so that later callbacks from this dialog are not handled.
				reviewDialog.setListener(null);
				final boolean hasAchievement = FeedItemText.isAchievement(achievement);
				String achievementText;
				// An encoding failure is logged and leaves the message null, so the location
				// screen receives no text.
				try {
					achievementText = FeedItemText.getFeedText(achievement, activity);
				} catch (UnsupportedEncodingException e) {
					Logger.error(e.getMessage());
					achievementText = null;
				}

				String message = achievementText;
				String currentActivityId;
				if (achievement.getAchievement() != null)
					currentActivityId = achievement.getAchievement().getId();
				else
					currentActivityId = null;

				// Location data is read back from the dialog; when there is no dialog reference,
				// no navigation happens.
				LocationInfo newLocation = createLocationFromReview(reviewDialog);
				if (newLocation != null) {
					returnToLocationActivity(newLocation, message, hasAchievement, currentActivityId, 10);
				}
			}
		}

		@Override public void onDraftAdded(boolean isNewDraft, int rating, String comment, AchievementResponse achievement) {
			// The view is told of the draft even when the activity is already gone.
			if (reviewView != null)
				reviewView.onDraftSaved(isNewDraft, rating, comment);
			Activity activity = activityRef.get();
			if (activity != null) {
				updateReviewState(true, rating, comment, achievement);
				String yourReviewIsSvedAsDraft = activity.getString(R.string.text_your_review_is_saved_as_draft);
				LocationInfo newLocation = createLocationFromReview(reviewDialog);
				if (newLocation != null) {
					returnToLocationActivity(newLocation, yourReviewIsSvedAsDraft, false, null, 10);
				}
			}
		}

		// The view hears of the failure only when updated is false, but the stored review state is
		// updated in both cases.
		@Override public void onReviewUpdated(boolean isNewReview, boolean isDraftSave, int rating, String comment, boolean updated) {
			if (reviewView != null && !updated)
				reviewView.onReviewFailed(isNewReview, isDraftSave, rating, comment);
			Activity activity = activityRef.get();
			if (activity != null) {
				updateReviewState(isNewReview, rating, comment, null);
				// Starts as the generic error text and is replaced only when updated is true.
				String showMessage = activity.getString(R.string.text_something_went_wrong);
				if (updated) {
					showMessage = activity.getString(R.string.text_your_review_is_updated);
				}

				LocationInfo newLocation = createLocationFromReview(reviewDialog);
				if (newLocation != null) {
					returnToLocationActivity(newLocation, showMessage, false, null, 10);
				}
			}
		}

		@Override public void onSubmitFailed(String message) {
			if (reviewView != null)
				reviewView.showMessage(message);
		}

		@Override public void onDialogClosed(String reviewId) {
			if (reviewView != null)
				reviewView.onReviewDismissed();
		}
	};
	/**
	 * Check-in dialogs carry no rating, so the three-argument constructor leaves rating at 0 and
	 * reviewable false; a null dialog gives null.
	 */
	protected LocationInfo createLocationFromCheckin(CheckinDialogFragment checkin) {
		if (checkin != null) {
			return new LocationInfo(checkin.getLocationId(), checkin.getLocationName(), checkin.getLocationPhotoUrl());
		} else {
			return null;
		}
	}

	private CheckinDialogFragment.OnCheckinListener checkinDialogListener = new CheckinDialogFragment.OnCheckinListener() {
		// The view hears of the check-in before the response code is read, whatever that code is.
		@Override public void onCheckinSuccess(TimeResponse tippResponse) {
			Activity activity;
			if (reviewView != null) {
				reviewView.onCheckedIn();
			}
			if ((activity = activityRef.get()) != null) {
				String actionMsg;
				// Status constants are compared as strings against the server response code; the
				// already-checked-in text takes hours and the too-many text takes minutes through
				// String.format.
				if (CheckinResponse.CheckinStatus.USER_CHECKED_IN.toString().equals(tippResponse.getResponseCode())) {
					actionMsg = activity.getString(R.string.text_notification_success_cheked_in);
				} else if (tippResponse.getResponseCode().equals(CheckinResponse.CheckinStatus.TIPP_SAVED.toString())) {
					actionMsg = activity.getString(R.string.text_notification_tipp_saved);
				} else if (CheckinResponse.CheckinStatus.ALREADY_CHECKEDIN_AT_LOCATION.toString().equals(tippResponse.getResponseCode())) {
					actionMsg = String.format(activity.getString(R.string.checkin_already_checked_at_location), tippResponse.getHours());
				} else if (CheckinResponse.CheckinStatus.TOO_MANY_CHECKINS.toString().equals(tippResponse.getResponseCode())) {
					actionMsg = String.format(activity.getString(R.string.checkin_to_many_checkins), tippResponse.getMinutes());
				} else if (CheckinResponse.CheckinStatus.CHECKIN_DISTANCE_EXCEEDED.toString().equals(tippResponse.getResponseCode())){
					actionMsg = activity.getString(R.string.checkin_distance_exceeded);
				}
				else {
					// Any unmatched code is shown raw after a fixed prefix.
					actionMsg = "Fehler: " + tippResponse.getResponseCode();
				}
				// Returns with action code 13, the same code dispatchAction uses to start a
				// check-in.
				LocationInfo info = createLocationFromCheckin(checkinDialog);
				if (info != null) {
					returnToLocationActivity(info, actionMsg, false, null, 13);
				}
			}
		}
	};
	/**
	 * Weak, so the presenter does not keep the activity from being garbage collected; get() may
	 * return null at any later point.
	 */
	WeakReference<BaseUploadActivity> activityRef;
	/**
	 * Stays null when no activity or application was available at construction, which turns
	 * trackEvent into a no-op.
	 */
	public Tracker tracker;

	/**
	 * The location that actions run against; replaced by each dispatch that carries a non-null
	 * action id.
	 */
	LocationInfo location;

	/**
	 * Copies the user's own review into the location when one exists and marks it existing, so
	 * loadReview skips the server fetch. location is assigned before the restore calls because
	 * they compare its id with any dialog they find.
	 */
	public ReviewActionPresenter(BaseUploadActivity activity, final Venue details, final Review3 loggedUserReview) {
		// The venue's favorite flag becomes reviewable, and rating starts at 0.
		LocationInfo loc = createLocationFromDetail(details);
		if (loggedUserReview != null) {
			loc.setExisting(true);
		}
		if (loggedUserReview != null) {
			loc.setComment(loggedUserReview.getText());
			loc.setReviewId(loggedUserReview.getReviewId());
			loc.setDraft(loggedUserReview.isDraft());
			loc.setRating(loggedUserReview.getStars());
		}
		activityRef = new WeakReference<>(activity);
		location = loc;
		restoreReviewDialog();
		restoreCheckinDialog();
		initTracker();
	}

	/**
	 * Without venue data, the location comes only from a review dialog still in the fragment
	 * manager and otherwise stays null. In that case performAction with a non-null id throws.
	 * Check-in dialogs are not restored by this constructor.
	 */
	public ReviewActionPresenter(BaseUploadActivity activity) {
		activityRef = new WeakReference<>(activity);
		location = restoreReviewDialog();
		initTracker();
	}

	/**
	 * Casts the application to LantevoApplication to obtain its shared tracker.
	 */
	protected void initTracker() {
		Activity activity = activityRef.get();
		if (activity != null) {
			LantevoApplication application = (LantevoApplication) activity.getApplication();
			if (application != null)
				tracker = application.getTracker();
		}
	}

	/**
	 * Takes the rating from the dialog and uses its favorite flag as reviewable; returns null for
	 * a null dialog.
	 */
	protected LocationInfo createLocationFromReview(WriteReviewDialogFragment dialog) {
		LocationInfo newLocation = null;
		if (dialog != null) {
			newLocation = new LocationInfo(dialog.getLocationId(), dialog.getLocationName(), dialog.getPhotoUrl(), dialog.getRating(), dialog.isFavorite());
		}
		return newLocation;
	}

	/**
	 * Has no effect while no location is set.
	 */
	public void setReviewable(boolean reviewable) {
		if (location != null) {
			location.setReviewable(reviewable);
		}
	}

	public void setStateListener(LocationStateListener stateListener) {
		this.stateListener = stateListener;
	}

	public void setReviewView(ReviewActionView view) {
		reviewView = view;
	}

	/**
	 * Finds a review dialog left in the fragment manager, for example after recreation. A dialog
	 * for a different location id is dismissed; otherwise its listener is reattached and its data
	 * returned. While location is still null, as in the one-argument constructor, any dialog found
	 * is kept. reviewDialog is assigned even when the dialog is dismissed.
	 */
	protected LocationInfo restoreReviewDialog() {
		FragmentActivity activity = activityRef.get();
		FragmentManager fm = null;
		if (activity != null){
			fm = activity.getSupportFragmentManager();
		}

		LocationInfo info = null;

		if (fm != null) {
			reviewDialog = (WriteReviewDialogFragment) fm.findFragmentByTag(WriteReviewDialogFragment.TAG);
			if (reviewDialog != null) {
				if (location != null && !location.getId().equals(reviewDialog.getLocationId())) {
					reviewDialog.dismiss();
				} else {
					reviewDialog.setListener(reviewDialogListener);
					info = createLocationFromReview(reviewDialog);
				}
			}
		}
		return info;
	}

	/**
	 * Same flow as restoreReviewDialog for the check-in dialog, looked up by a literal tag that
	 * must match the one startCheckin adds it under.
	 */
	protected LocationInfo restoreCheckinDialog() {
		FragmentActivity activity = activityRef.get();
		FragmentManager fm = null;
		if (activity != null){
			fm = activity.getSupportFragmentManager();
		}
		LocationInfo info = null;
		if (fm != null) {
			checkinDialog = (CheckinDialogFragment) fm.findFragmentByTag("CheckinDialogFragment");
			if (checkinDialog != null) {
				if (location != null && !location.getId().equals(checkinDialog.getLocationId())) {
					checkinDialog.dismiss();
				} else {
					checkinDialog.setListener(checkinDialogListener);
					info = createLocationFromCheckin(checkinDialog);
				}
			}
		}
		return info;
	}
	/**
	 * A search result becomes a fresh LocationInfo with rating 0 and reviewable false.
	 */
	public void performActionForLocation(Integer id, VenueDetails selectedLocation) {
		dispatchAction(id,  createLocationFromSearch(selectedLocation));
	}


	/**
	 * Uses the stored location; if that is null while id is not, dispatchAction throws.
	 */
	public void performAction(Integer id) {
		dispatchAction(id,  location);
	}

	/**
	 * Builds a bare location with no photo URL.
	 */
	public void performActionForDetails(Integer id, String locationId, String locationName) {
		dispatchAction(id, new LocationInfo(locationId, locationName, null));
	}

	/**
	 * Stores the stars first so the review dialog opens with them, unless a review fetched by
	 * loadReview replaces them, and then runs action 10.
	 */
	public void rateAndReview(int stars) {
		if (location != null) {
			location.setRating(stars);
		}
		performAction(10);
	}

	/**
	 * Used after a request fails with a session error: authenticates again, then replays the same
	 * action and location through dispatchAction.
	 */
	private void performActionWhenPermitted(final Integer actionId, final LocationInfo info) {
		final Activity activity = activityRef.get();
		if (activity != null) {
			LoginHelper.authenticate(activity, new LoginHelper.LoginCallback() {
				@Override public void onLoggedIn(String userId, String journeyId, String userName) {
					dispatchAction(actionId, info);
				}

				@Override public void onUserNotValidated() {
					ActivationDialogs.showActivationDialog(activityRef.get());
				}
			});
		}
	}

	/**
	 * Runs the login flow for a logged-out user; on success the same action and location are
	 * dispatched again, so the user does not have to pick the action a second time.
	 */
	private void performActionAfterLogin(final Integer actionId, final LocationInfo info) {
		final Activity activity = activityRef.get();
		if (activity != null) {
			LoginHelper.startLogin(activity, new LoginHelper.LoginCallback() {

				@Override public void onLoggedIn(String userId, String journeyId, String userName) {
					dispatchAction(actionId, info);
				}

				@Override public void onUserNotValidated() {
					ActivationDialogs.showActivationDialog(activity);
				}
			});
		}
	}

	private void hideProgress() {
		BaseUploadActivity activity = activityRef.get();
		if (activity != null)
			activity.hideProgressDialog();
	}

	private void showProgress() {
		BaseUploadActivity activity = activityRef.get();
		if (activity != null)
			activity.showProgressDialog("");
	}


	/**
	 * Central entry for the actions. A null id opens the location screen without running an
	 * action. A non-null id needs a location, or a RuntimeException is thrown. A logged-out user
	 * goes through login, which calls back here. Example: id 12 with storage permission opens the
	 * gallery preview with request code 256; without that permission only the request is made. In
	 * both cases the gallery event is tracked.
	 */
	private void dispatchAction(Integer selectedActionId, LocationInfo info) {
		if (selectedActionId == null) {
			openLocationActivity(info);
		} else if (info == null) {
			throw new RuntimeException("Location is not specified");
		} else {
			// Stored before the activity check, so later callbacks use this location even if
			// nothing else runs.
			this.location = info;
			BaseUploadActivity activity = activityRef.get();
			if (activity == null) {
				return;
			}
			if (LoginHelper.isLoggedIn(activity)) {
				switch (selectedActionId) {
					case 10:
						loadReview(info);
						trackEvent("StartPage", "writeReview");
						break;
					case 11:
						// The event below is tracked whether the preview starts or only the
						// permission is requested.
						if (Permissions.hasStoragePermission(activity)) {
							startCameraPhotoPreview(255, info);
						} else {
							requestStoragePermissionForCamera(activity);
						}
						trackEvent("StartPage", "uploadFotosFromCamera");
						break;
					case 12:
						if (Permissions.hasStoragePermission(activity)) {
							startPhotoPreview(256, info);
						} else {
							requestStoragePermissionForGallery(activity);
						}
						trackEvent("StartPage", "uploadFotoFromGallery");
						break;
					case 13:
						startCheckin(info);
						trackEvent("StartPage", "checkin");
						break;
					// Unknown codes do nothing and track nothing.
					default:
						break;
				}
			} else {
				performActionAfterLogin(selectedActionId, info);
			}
		}
	}

	/**
	 * Sends an analytics event hit only when a tracker exists.
	 */
	private void trackEvent(String category, String action) {
		if (tracker != null) {
			tracker.send(new HitBuilders.EventBuilder().setCategory(category).setAction(action).build());
		}
	}

	/**
	 * Public and static so callers without a presenter can use it. When no rationale is due and
	 * the stored flag for this permission is unset, a snackbar offers the app's system settings
	 * page instead of asking. Otherwise the flag is cleared if set, and the system request is made
	 * with code 114.
	 */
	@TargetApi(Build.VERSION_CODES.M)
	public static void requestStoragePermissionForCamera(final Activity activity) {
		// When the flag is set, one real request goes through and the flag is cleared, so a later
		// call with no rationale due shows the snackbar.
		if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) && !AppPreferences.isPreferenceEnabled(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
			final View.OnClickListener settingsListener = new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Intent settingsIntent = new Intent();
					settingsIntent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
					// The package URI points the details screen at this app.
					Uri uri = Uri.parse("package:" + activity.getPackageName());
					settingsIntent.setData(uri);
					activity.startActivity(settingsIntent);
				}
			};

			SnackbarUtils.showSnackbar(activity.getString(R.string.take_photo_impossible_write_external_permision_disabled), R.string.btn_to_location_settings, settingsListener, 0, 2, activity.findViewById(R.id.rlSnackBarPlaceholder), activity);
			return;
		} else {
			if (AppPreferences.isPreferenceEnabled(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
				AppPreferences.disablePreference(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
			}

			ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 114);
		}
	}

	/**
	 * Same flow as requestStoragePermissionForCamera; only the request code differs, 115 instead
	 * of 114, which lets a permission result be matched to the gallery case.
	 */
	@TargetApi(Build.VERSION_CODES.M)
	public static void requestStoragePermissionForGallery(final Activity activity) {
		if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) && !AppPreferences.isPreferenceEnabled(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
			final View.OnClickListener settingsListener = new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Intent settingsIntent = new Intent();
					settingsIntent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
					Uri uri = Uri.parse("package:" + activity.getPackageName());
					settingsIntent.setData(uri);
					activity.startActivity(settingsIntent);
				}
			};

			SnackbarUtils.showSnackbar(activity.getString(R.string.take_photo_impossible_write_external_permision_disabled), R.string.btn_to_location_settings, settingsListener, 0, 2, activity.findViewById(R.id.rlSnackBarPlaceholder), activity);
			return;
		} else {
			if (AppPreferences.isPreferenceEnabled(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
				AppPreferences.disablePreference(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
			}

			ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 115);
		}
	}

	/**
	 * A location not yet marked existing first asks the server for the user's own review while a
	 * progress dialog is shown. A location already marked existing opens the dialog at once from
	 * its stored fields.
	 */
	private void loadReview(final LocationInfo info) {
		final BaseUploadActivity uploadActivity = activityRef.get();
		if (!info.existing && uploadActivity != null) {
			showProgress();
			final String userId = AppPreferences.getUserId(uploadActivity.getApplicationContext());
			LantevoApiProvider.getApi(uploadActivity).getLoggedUserReview(userId, info.getId(), new Callback<ReviewResponse>() {
				@Override public void failure(RetrofitError retrofitError) {
					// A session error authenticates again and replays action 10, which comes back
					// here; any other error only hides the progress and opens nothing.
					if (ResponseHelper.isSessionException(retrofitError)) {
						performActionWhenPermitted(10, info);
					} else
						hideProgress();
				}

				@Override public void success(ReviewResponse reviewResponse, Response response) {
					handleReview(reviewResponse, response);
				}

				// The location is marked existing even when the response holds no review, so the
				// next attempt skips the fetch.
				public void handleReview(ReviewResponse getUsersReviewResponse, Response response) {
					LocationInfo includingReviewInfo = applyReviewToLocation(info, getUsersReviewResponse);
					includingReviewInfo.setExisting(true);
					showReviewDialog(includingReviewInfo, includingReviewInfo.getRating());
					hideProgress();
				}
			});
		} else
			showReviewDialog(info, info.getRating());
	}

	/**
	 * Gallery flow, so no temporary photo path is passed along.
	 */
	private void startPhotoPreview(int requestCode, LocationInfo info) {
		final BaseUploadActivity uploadActivity = activityRef.get();
		if (uploadActivity != null) {
			Intent preview = createPhotoPreviewIntent(uploadActivity, requestCode, info);
			addPhotoLocationExtras(preview, info);
			uploadActivity.startActivityForResult(preview, requestCode);
		}
	}

	/**
	 * The title falls back to an empty string when info is null.
	 */
	private Intent createPhotoPreviewIntent(Activity activity, int requestCode, LocationInfo info) {
		Intent preview = new Intent(activity, PhotoPreviewActivity.class);
		preview.putExtra("de.lantevo.ui.activities.EXTRA_REQUEST_CODE", requestCode);
		preview.putExtra("de.lantevo.ui.activities.EXTRA_TITLE", info != null ? info.getName() : "");
		return preview;
	}

	private Intent addPhotoLocationExtras(Intent preview, LocationInfo info) {
		return addPhotoLocationExtrasWithPath(preview, null, info);
	}

	/**
	 * Always creates a new dialog and points reviewDialog at it. The dialog is added only when no
	 * visible dialog sits under the tag and the activity is resumed, since committing after the
	 * activity has saved its state would throw. Example: a visible dialog already under the tag
	 * leaves notAlreadyAdded false, so nothing is added.
	 */
	private void showReviewDialog(LocationInfo location, int rating) {

		reviewDialog = WriteReviewDialogFragment.newInstance(
				location.getId(),
				rating,
				location.getName(),
				location.getCategory(),
				location.getPhotoUrl(),
				location.getReviewId(),
				location.getComment(),
				location.isDraft(),
				location.isReviewable());

		reviewDialog.setListener(reviewDialogListener);
		BaseUploadActivity activity = activityRef.get();
		FragmentManager fm = null;
		if (activity != null){
			fm = activity.getSupportFragmentManager();
		}
		if (fm != null) {
			boolean notAlreadyAdded = fm.findFragmentByTag(WriteReviewDialogFragment.TAG) == null;
			// A dialog found under the tag but not visible counts as absent, so a new one is added
			// alongside it.
			if (!notAlreadyAdded && !fm.findFragmentByTag(WriteReviewDialogFragment.TAG).isVisible()){
				notAlreadyAdded = true;
			}
			if (notAlreadyAdded && activity.isActivityResumed()) {
				FragmentTransaction ft = fm.beginTransaction();
				ft.add(reviewDialog, WriteReviewDialogFragment.TAG);
				ft.commit();
			}
		}
	}

	/**
	 * isNewReview false marks the location as a draft. When an achievement is given, its draft id
	 * goes into the review id field.
	 */
	private void updateReviewState(boolean isNewReview, int rating, String comment, AchievementResponse achievement) {
		// When location is null nothing is stored; otherwise rating and comment always overwrite
		// the stored values.
		if (location != null) {
			location.setComment(comment);
			location.setRating(rating);
			location.setDraft(!isNewReview);
			if (achievement != null) {
				location.setReviewId(achievement.getReviewDraftId());
			}

		}
	}

	/**
	 * Mutable snapshot of the target location plus the user's review state. One instance is shared
	 * as the presenter's location and is edited in place by dialog results and fetched reviews.
	 */
	private static class LocationInfo {
		String id, name, category, reviewId, comment;
		String photoUrl;
		/**
		 * existing marks that the user's review state is already known, which lets loadReview skip
		 * the fetch.
		 */
		boolean draft, existing;
		int rating;
		private boolean reviewable;

		public boolean isReviewable() {
			return reviewable;
		}

		public void setReviewable(boolean reviewable) {
			this.reviewable = reviewable;
		}

		/**
		 * Leaves rating at 0 and reviewable false.
		 */
		public LocationInfo(String id, String name, String photoUrl) {
			this(id, name, photoUrl, 0, false);
		}

		public LocationInfo(String id, String name, String photoUrl, int rating, boolean reviewable) {
			this.id = id;
			this.name = name;
			this.photoUrl = photoUrl;
			this.rating = rating;
			this.reviewable = reviewable;
		}

		public String getReviewId() {
			return reviewId;
		}

		public void setReviewId(String reviewId) {
			this.reviewId = reviewId;
		}

		public String getComment() {
			return comment;
		}

		public void setComment(String comment) {
			this.comment = comment;
		}

		public boolean isDraft() {
			return draft;
		}

		public void setDraft(boolean draft) {
			this.draft = draft;
		}

		public int getRating() {
			return rating;
		}

		public void setRating(int rating) {
			this.rating = rating;
		}

		public String getName() {
			return name;
		}

		public String getCategory() {
			return category;
		}

		public String getId() {
			return id;
		}

		public String getPhotoUrl() {
			return photoUrl;
		}

		public void setExisting(boolean existing) {
			this.existing = existing;
		}
	}

	/**
	 * The dialog opens only when the activity is not destroyed and location is both enabled and
	 * permitted. A missing permission is reported and requested first; disabled location only
	 * shows a settings snackbar. If the activity is only destroyed, nothing happens.
	 */
	private void startCheckin(LocationInfo info) {
		final BaseUploadActivity activity = activityRef.get();
		// All four conditions must hold before the dialog is added.
		if (activity != null && !activity.isActivityDestroyed() && Permissions.isLocationEnabled(activity) && Permissions.hasLocationPermission(activity)) {

			checkinDialog = CheckinDialogFragment.newInstance(info.getId(), info.getName(), info.getPhotoUrl());
			checkinDialog.setListener(checkinDialogListener);
			FragmentManager fm = activity.getSupportFragmentManager();
			if (fm != null) {
				FragmentTransaction ft = fm.beginTransaction();
				// This tag must match the lookup in restoreCheckinDialog.
				ft.add(checkinDialog, "CheckinDialogFragment");
				ft.commit();
			}

		} else if (activity != null){
			// Permission is checked before location services, so a user lacking both is only asked
			// for permission.
			if (!Permissions.hasLocationPermission(activity)) {
				if (stateListener != null) {
					stateListener.onLocationUnavailable();
				}
				requestLocationPermission();
			} else if (!Permissions.isLocationEnabled(activity)) {
				if (stateListener != null) {
					stateListener.onNetworkUnavailable();
				}
				final View.OnClickListener settingsListener = new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						Intent settingsIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
						// Opened for a result with request code 12.
						activity.startActivityForResult(settingsIntent, 12);
					}
				};

				SnackbarUtils.showSnackbar(activity.getString(R.string.checkin_impossible_gsm_disabled), R.string.btn_to_location_settings, settingsListener, 0, 2, activity.findViewById(R.id.rlSnackBarPlaceholder), activity);

			}
		}
	}

	@TargetApi(Build.VERSION_CODES.M)
	private void requestLocationPermission() {
		final Activity activity = activityRef.get();
		if (activity != null && !ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.ACCESS_FINE_LOCATION) && !AppPreferences.isPreferenceEnabled(activity, Manifest.permission.ACCESS_FINE_LOCATION)) {
			final View.OnClickListener settingsListener = new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Intent settingsIntent = new Intent();
					settingsIntent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
					Uri uri = Uri.parse("package:" + activity.getPackageName());
					settingsIntent.setData(uri);
					activity.startActivity(settingsIntent);
				}
			};

			SnackbarUtils.showSnackbar(activity.getString(R.string.checkin_impossible_location_permision_disabled), R.string.btn_to_location_settings, settingsListener, 0, 2, activity.findViewById(R.id.rlSnackBarPlaceholder), activity);
			return;
		} else {
			// This branch is also reached with a null activity, hence the repeated null checks.
			if (activity != null && AppPreferences.isPreferenceEnabled(activity, Manifest.permission.ACCESS_FINE_LOCATION)) {
				AppPreferences.disablePreference(activity, Manifest.permission.ACCESS_FINE_LOCATION);
			}

			if (activity != null)
				ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 113);
		}
	}

	/**
	 * Return to calling {@link de.lantevo.ui.activities.LocationActivity} - show message about last action
	 *
	 * @param info              {@link de.lantevo.ui.views.floatingaction.ReviewActionPresenter.LocationInfo} information about location on which result was performed
	 * @param message           Message to show about last action
	 * @param showAchievements  whether the achievement should be shown
	 * @param currentActivityId id passed along with the achievement
	 * @param actionCode        The code that was selected
	 * @return true if the current activity was finished
	 */
	private boolean returnToLocationActivity(LocationInfo info, String message, boolean showAchievements, String currentActivityId, int actionCode) {
		// On the location screen the message is shown in place and false is returned. Any other
		// screen opens a new location screen carrying the message and then finishes itself.
		Activity activity = activityRef.get();
		if (activity != null && activity instanceof LocationActivity) {
			if (showAchievements)
				((LocationActivity) activity).showAchievementMessage(message, currentActivityId);
			else
				((LocationActivity) activity).showMessage(message);
			return false;
		} else if (activity != null) {
			openLocationActivityWithMessage(info, message, showAchievements, currentActivityId, actionCode);
			activity.finish();
			return true;
		}
		return false;
	}

	/**
	 * Guards against a null or empty photo list and a null first entry; returns the first photo's
	 * getLocationImgUrl74s value or null.
	 */
	private static String getFirstPictureUrl(final VenueDetails searchLocation) {
		return searchLocation.getPhotos() != null && !searchLocation.getPhotos().isEmpty() && searchLocation.getPhotos().get(0) != null ? searchLocation.getPhotos()
				.get(0).getLocationImgUrl74s() :
				null;
	}

	private void startCameraPhotoPreview(int requestCode, LocationInfo info) {
		Activity activity = activityRef.get();
		if (activity != null) {
			Intent preview = createPhotoPreviewIntent(activity, requestCode, info);
			// A null URI means no temporary file was created, and the preview does not start.
			Uri uri = ImageUtils.createImageUri(activity);
			if (uri != null) {
				// The same temporary path is put under two different extras.
				preview.putExtra("de.lantevo.ui.activities.EXTRA_PATH_TMP_FILE", uri.getPath());
				addPhotoLocationExtrasWithPath(preview, uri.getPath(), info);
				activity.startActivityForResult(preview, requestCode);
			}
		}
	}

	/**
	 * Copies the location id, name and photo URL plus the optional photo path; info must be
	 * non-null here.
	 */
	private Intent addPhotoLocationExtrasWithPath(Intent preview, String tokenPhotoPath, LocationInfo info) {
		preview.putExtra("de.lantevo.util.EXTRA_PHOTO_LOCATION_ID", info.getId());
		preview.putExtra("de.lantevo.util.EXTRA_PHOTO_LOCATION_NAME", info.getName());
		preview.putExtra("de.lantevo.util.EXTRA_PHOTO_LOCATION_PHOTO_URL", info.getPhotoUrl());
		preview.putExtra("de.lantevo.util.EXTRA_TOKEN_PHOTO_PATH", tokenPhotoPath);
		return preview;
	}

	/**
	 * Opens the screen with no message, no achievement and no action-code extra.
	 */
	private void openLocationActivity(final LocationInfo locationInfo) {
		openLocationActivityWithMessage(locationInfo, null, false, null, null);
	}

	private void openLocationActivityWithMessage(LocationInfo locationInfo, String message, boolean showAchievements, String currentActivityId, Integer actionCode) {
		Activity activity = activityRef.get();
		if (activity != null) {
			Intent locationDetail = new Intent(activity, LocationActivity.class);
			Bundle extras = new Bundle();
			extras.putString("locationID", locationInfo.getId());
			extras.putString("upNavigationTitle", locationInfo.getName());
			extras.putString("de.lantevo.ui.activities.EXTRA_MESSAGE_TO_SHOW", message);
			extras.putString("de.lantevo.ui.activities.EXTRA_ACHIEVEMENT_ID", currentActivityId);
			extras.putBoolean("de.lantevo.ui.activities.EXTRA_DOES_ACHIEVEMENT_SHOW", showAchievements);
			// The action-code extra is left out entirely for null rather than stored as a default.
			if (actionCode != null) {
				extras.putInt("de.lantevo.ui.activities.EXTRA_ACTION_CODE", actionCode);
			}
			locationDetail.putExtras(extras);
			activity.startActivity(locationDetail);
		}
	}

	/**
	 * Uses the venue id, name and first picture; rating 0 and reviewable false come from the
	 * three-argument constructor.
	 */
	private static LocationInfo createLocationFromSearch(final VenueDetails searchLocation) {
		String id = searchLocation.getVenueId();
		String name = searchLocation.getName();
		String pictureUrl = getFirstPictureUrl(searchLocation);
		return new LocationInfo(id, name, pictureUrl);
	}

	private static LocationInfo createLocationFromDetail(Venue searchLocation) {
		return createLocationFromDetailWithCode(0, searchLocation);
	}

	/**
	 * actionCode is passed into the rating parameter; the one shown caller passes 0, so rating
	 * starts at 0. The venue's favorite flag becomes reviewable.
	 */
	private static LocationInfo createLocationFromDetailWithCode(int actionCode, final Venue searchLocation) {
		String id = searchLocation.getId();
		String name = searchLocation.getName();
		String pictureUrl = getFirstImageUrl(searchLocation);
		return new LocationInfo(id, name, pictureUrl, actionCode, searchLocation.isFavorite());
	}

	/**
	 * Returns the first photo's getLocationImgUrl74s value, or null for a null venue or a null or
	 * empty photo list.
	 */
	public static String getFirstImageUrl(Venue searchLocation) {
		return searchLocation != null && searchLocation.getPhotos() != null && !searchLocation.getPhotos().isEmpty() ? searchLocation.getPhotos().get(0).getLocationImgUrl74s() :
				null;
	}

	/**
	 * Edits the given location in place and returns the same object. A null response, or one with
	 * neither a review nor a draft, leaves it unchanged. The draft flag follows hasReviewDraft.
	 */
	private static LocationInfo applyReviewToLocation(LocationInfo location, ReviewResponse withReview) {

		if (withReview != null && (withReview.hasReview() || withReview.hasReviewDraft())) {

			location.setComment(withReview.getReviewText());
			location.setReviewId(withReview.getReviewId());
			location.setDraft(withReview.hasReviewDraft());
			location.setRating(withReview.getStars());
		}
		return location;
	}

	@Override
	public void onActionCode(int resultCode) {
		dispatchAction(resultCode, location);
	}

	/**
	 * Told why a check-in could not start: onLocationUnavailable when location permission is
	 * missing, and onNetworkUnavailable when location services are off.
	 */
	public interface LocationStateListener {

		void onLocationUnavailable();

		void onNetworkUnavailable();
	}

	/**
	 * Receives review and check-in progress from the dialog listeners; the presenter skips every
	 * call while no view is set.
	 */
	public interface ReviewActionView {

		void showMessage(String message);

		void onDraftSaved(boolean isNewReview, int rating, String comment);

		void onReviewFailed(boolean isNewReview, boolean isDraftSave, int rating, String comment);

		void onLoadStarted();

		void onLoadFinished();

		void onCheckedIn();

		void onReviewSubmitted();

		void onReviewDismissed();
	}
}
