/*
 * Implements an overflow button that reads the object stored in its view tag, decides whether the
 * signed-in user owns it, and shows a popup menu of delete, edit, publish or report actions for
 * comments, reviews, review drafts, tipps, photos or favourite venues. The host must call
 * setActivity and set a tag before the first click. Each action then takes the activity from a
 * weak reference and either opens a dialog fragment or calls the Lantevo API through Retrofit
 * callbacks. Results go to whichever observer interface was registered for that kind of object.
 * Network actions show and hide progress on the hosting activity. Except for favourites, a session
 * error triggers a login followed by a retry of the same call.
 */
package de.lantevo.ui.widget;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.PopupMenu;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import de.lantevo.Api.LantevoApiProvider;
import de.lantevo.Api.deserializer.ResponseHelper;
import de.lantevo.Api.model.Comment;
import de.lantevo.Api.model.Photo;
import de.lantevo.Api.model.Review;
import de.lantevo.Api.model.Review2;
import de.lantevo.Api.model.ReviewDraft;
import de.lantevo.Api.model.ReviewResponse;
import de.lantevo.Api.model.Tipp;
import de.lantevo.Api.model.VenueSummary;
import de.lantevo.Api.model.response.AchievementResponse;
import de.lantevo.Api.model.response.CheckinResponse;
import de.lantevo.R;
import de.lantevo.ui.activities.BaseUploadActivity;
import de.lantevo.ui.activities.PhotoAndVideoGalleryActivity;
import de.lantevo.ui.activities.ReportProblemActivity;
import de.lantevo.ui.fragments.dialogues.EditPhotoTextDialogFragment;
import de.lantevo.ui.fragments.dialogues.WriteCommentDialogFragment;
import de.lantevo.ui.fragments.dialogues.WriteReviewDialogFragment;
import de.lantevo.ui.views.dialogs.ActivationDialogs;
import de.lantevo.util.AppPreferences;
import de.lantevo.util.DimensionUtils;
import de.lantevo.util.LoginHelper;

import java.lang.ref.WeakReference;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * The view registers itself as its own click listener in initView, so any tap on the icon opens
 * the menu.
 */
public class MenuWidget extends ImageView implements View.OnClickListener {

	/**
	 * Context given to the constructor; only confirmDeletePhoto builds its AlertDialog with it,
	 * while other code uses getContext() or the activity.
	 */
	private Context context;
	/**
	 * Held weakly so the widget does not keep a finished activity alive. It stays null until
	 * setActivity runs, and get() may later return null, so every action reads it again and stops
	 * when it is gone.
	 */
	private WeakReference<FragmentActivity> activityRef;
	/**
	 * Observers are optional; every callback null-checks its field at the moment it fires, so an
	 * observer registered after a request starts still receives that request's result.
	 */
	private FavouriteManipulationObserver favouriteObserver;
	private TippManipulationObserver tippObserver;
	private CommentManipulationObserver commentObserver;
	private ReviewDraftManipulationObserver reviewDraftObserver;
	private PhotoManipulationObserver photoObserver;

	public MenuWidget(Context context) {
		super(context);
		initView(context, null, 0);
	}

	public MenuWidget(Context context, AttributeSet attrs) {
		super(context, attrs, 0);
		initView(context, attrs, 0);
	}

	public MenuWidget(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initView(context, attrs, defStyleAttr);
	}

	/**
	 * Must run before the first click, or showMenu throws; it returns this so the call can be
	 * chained.
	 */
	public MenuWidget setActivity(FragmentActivity activity) {
		this.activityRef = new WeakReference<>(activity);
		return this;
	}
	
	public void setTippManipulationObserver(TippManipulationObserver observer) {
		this.tippObserver = observer;
	}
	
	public void setCommentManipulationObserver(CommentManipulationObserver observer) {
		this.commentObserver = observer;
	}

	public void setReviewDraftManipulationObserver(ReviewDraftManipulationObserver observer) {
		this.reviewDraftObserver = observer;
	}

	public void setPhotoManipulationObserver(PhotoManipulationObserver observer) {
		this.photoObserver = observer;
	}

	public void setFavouriteManipulationObserver(FavouriteManipulationObserver observer) {
		this.favouriteObserver = observer;
	}

	/**
	 * All three constructors funnel here. Padding comes out as 30dp left, 3dp top, 12dp right and
	 * 3dp bottom, each converted to pixels for the screen density. The white icon is used only
	 * when the context is the gallery activity, and the gray one everywhere else.
	 */
	private void initView(Context context, AttributeSet attrs, int defStyleAttr) {
		int marginHorizontal = DimensionUtils.dpToPx(30, getResources());
		int marginVertical = DimensionUtils.dpToPx(12, getResources());

		int marginTop = DimensionUtils.dpToPx(3, getResources());
		int marginBottom = DimensionUtils.dpToPx(3, getResources());

		this.context = context;
		// Calls the private int overload with the SDK level, not View.setBackground with a
		// drawable.
		setBackground(Build.VERSION.SDK_INT);
		if (context instanceof PhotoAndVideoGalleryActivity) {
			setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_more_vert_white_24dp));
		} else {
			setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_more_vert_gray_24dp));
		}
		setPadding(marginHorizontal, marginTop, marginVertical, marginBottom);
		setOnClickListener(this);
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	private void setBackground(int currentapiVersion) {
		// Below Jelly Bean only the deprecated setBackgroundDrawable exists. From Jelly Bean on,
		// the Drawable overload is used, which the TargetApi annotation covers.
		if (currentapiVersion < Build.VERSION_CODES.JELLY_BEAN)
			setBackgroundDrawable(getResources().getDrawable(R.color.transparent));
		else
			setBackground(ContextCompat.getDrawable(getContext(), R.color.transparent));
	}

	@Override
	public void onClick(View view) {
		showMenu(view);
	}

	/**
	 * Opens the review dialog for the review draft set as tag.
	 */
	public void editReviewDraftFromTag() {
		// Does nothing until setActivity has run. A tag of another class fails the cast with
		// ClassCastException, and a null tag reaches editReviewDraft, which ignores it.
		if (activityRef != null) {
			editReviewDraft((ReviewDraft) getTag());
		}
	}

	private void showMenu(View view) {
		// Throws IllegalStateException when setActivity was never called, before the tag is read.
		checkInitialized();

		final Activity activity = activityRef.get();
		if(activity == null) {
			return;
		}
		// Owner checks for comments, review responses, photos and tipps compare this stored name
		// with the item's user name.
		final String userName = AppPreferences.getUserName(activity);
		boolean userIsOwner = false;
		Object tag = getTag();
		// 0 comment, 1 review, 2 tipp, 3 photo, 4 review draft, 5 review (Review2), 6 favourite venue
		int tagObjectType = -1;

		Comment taggedComment = null;
		Tipp taggedTipp = null;
		ReviewResponse taggedReviewResponse = null;
		Review2 taggedReview2 = null;
		ReviewDraft taggedReviewDraft = null;
		VenueSummary taggedVenue = null;
		Photo taggedPhoto = null;
		String taggedReviewId = null;

		// At most one branch matches by instanceof, and the resulting type code decides both the
		// menu items and the action that runs. Drafts and favourite venues always count as owned.
		if (tag instanceof Comment) {
			tagObjectType = 0;
			Comment newComment = (Comment) tag;
			userIsOwner = userName.equals(newComment.getUserName());
			taggedComment = newComment;
		} else if (tag instanceof Review2) {
			tagObjectType = 5;
			Review2 newReview = (Review2) tag;
			taggedReviewId = newReview.getReviewId();
			// Review2 uses LoginHelper's user id and counts as not owned when that id is null.
			userIsOwner = LoginHelper.getUserId(activity) != null && LoginHelper.getUserId(activity).equals(newReview.getUserId());
			taggedReview2 = newReview;
		} else if (tag instanceof ReviewDraft) {
			tagObjectType = 4;
			ReviewDraft newReview = (ReviewDraft) tag;
			taggedReviewId = newReview.getReviewId();
			userIsOwner = true;
			taggedReviewDraft = newReview;
		} else if (tag instanceof ReviewResponse) {
			tagObjectType = 1;
			ReviewResponse newReview = (ReviewResponse) tag;
			taggedReviewId = newReview.getReview().getReviewId();
			userIsOwner = userName.equals(newReview.getUserInfo().getUserName());
			taggedReviewResponse = newReview;
		} else if (tag instanceof Photo) {
			tagObjectType = 3;
			Photo newPhoto = (Photo) tag;
			userIsOwner = userName.equals(newPhoto.getUserName());
			taggedPhoto = newPhoto;
		} else if (tag instanceof Tipp) {
			tagObjectType = 2;
			Tipp newTipp = (Tipp) tag;
			userIsOwner = userName.equals(newTipp.getUserName());
			taggedTipp = newTipp;
		} else if (tag instanceof VenueSummary) {
			tagObjectType = 6;
			VenueSummary newVenue = (VenueSummary) tag;
			userIsOwner = true;
			taggedVenue = newVenue;
		}

		// Copied into final locals because the anonymous menu listener below can capture only
		// final variables.
		final Comment comment = taggedComment;
		final Tipp tipp = taggedTipp;
		final ReviewResponse reviewResponse = taggedReviewResponse;
		final Review2 review2 = taggedReview2;
		final ReviewDraft reviewDraft = taggedReviewDraft;
		final VenueSummary venue = taggedVenue;
		final Photo photo = taggedPhoto;
		final String reviewId = taggedReviewId;

		final int type = tagObjectType;
		// A missing tag or an object of any other class leaves -1, which throws here before the
		// popup is built.
		validateTagType(tagObjectType);

		PopupMenu popupMenu = new PopupMenu(getContext(), view);

		// For a user who is not the owner, tipps get no inflated items at all, while every other
		// type gets the general menu.
		if (!userIsOwner) {
			switch (tagObjectType) {
				case 2:
					break;
				default:
					popupMenu.getMenuInflater().inflate(R.menu.popup_general, popupMenu.getMenu());
					break;
			}
		} else {
			// For example, an owned Photo inflates the logged-user menu and hides publish. The
			// later publish check hides it again, so update and the other logged-user items stay.
			popupMenu.getMenuInflater().inflate(R.menu.popup_logged_user, popupMenu.getMenu());
			if (tagObjectType == 2) { //Tipp
				popupMenu.getMenu().findItem(R.id.pi_update).setVisible(false);
			} else if (tagObjectType == 3) {// Photo
				popupMenu.getMenu().findItem(R.id.pi_publish).setVisible(false);
			}else {
				popupMenu.getMenu().findItem(R.id.pi_update).setVisible(true);
			}

			// && binds tighter than ||, so publish shows for a review response whose logged-in
			// user still has it as a draft, or for any draft. This overrides the photo and default
			// branches above.
			if (tagObjectType==1 && reviewResponse.getLoggedInUser() != null && reviewResponse.getLoggedInUser().hasReviewDraft() || tagObjectType ==4) {
				popupMenu.getMenu().findItem(R.id.pi_publish).setVisible(true);
			} else {
				popupMenu.getMenu().findItem(R.id.pi_publish).setVisible(false);
			}
			// Favourite venues lose both update and publish, whatever the earlier branches set.
			if (tagObjectType == 6) {
				popupMenu.getMenu().findItem(R.id.pi_update).setVisible(false);
				popupMenu.getMenu().findItem(R.id.pi_publish).setVisible(false);
			}

		}

		popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem menuItem) {
				// Item and type pairs not listed in the inner switches do nothing, for example
				// update on a tipp or a venue, publish on anything but types 1 and 4, or report on
				// drafts, tipps, Review2 and venues.
				switch (menuItem.getItemId()) {
					case R.id.pi_delete:
						switch (type) {
							case 0: //comment
								deleteComment(comment);
								break;
							// All three review kinds are deleted through removeReviewDraft with
							// the id captured from the tag; for a ReviewResponse this is the id of
							// its embedded review.
							case 1:
							case 4:
							case 5://reviews and review drafts
								deleteReviewDraft(reviewId);
								break;
							case 2:// tipp
								deleteTipp(tipp);
								break;
							case 6:// favourite
								deleteFavourite(venue);
								break;
							// Photos are not removed directly; the user first confirms in a
							// dialog.
							case 3://Photo
								confirmDeletePhoto(photo);
							default:
								break;
						}
						break;

					case R.id.pi_update:
						switch (type) {
							case 0:// comment
								showCommentDialog(comment);
								break;
							case 1:// review
								editReview(reviewResponse);
								break;
							case 3: //Photo
								editPhotoText(photo);
								break;
							case 4: //ReviewDraft
								editReviewDraft(reviewDraft);
								break;
							case 5: // Review2
								editTippReview(review2);
								break;
						}
						break;
					case R.id.pi_publish:
						switch (type) {
							case 1: // Review
								publishReview(reviewResponse);
								break;
							case 4: // ReviewDraft
								publishDraft(reviewDraft);
								break;
						}
						break;
					case R.id.pi_report_problem:
						switch (type) {
							case 1: // Review
								openReportProblem(activity, reviewId, "review");
								break;
							case 0: // Comment
								openReportProblem(activity, comment.getCommentId(), "comment");
								break;
							case 3: // Photo
								openReportProblem(activity, photo.getPhotoId(), "image");
								break;
						}
				}
				// Returns true for every item, marking the click as handled.
				return true;
			}
		});
		popupMenu.show();
	}

	/**
	 * Success is decided by the response code: any code other than OK goes to onFavouriteError
	 * prefixed with ERROR, and only OK reports the venue as removed. There is no re-login retry
	 * here, and a Retrofit failure passes its localized message to the observer.
	 */
	private void deleteFavourite(final VenueSummary venue) {
		final Activity activity = activityRef.get();
		if (activity != null && venue!= null) {
			showProgress(activity.getString(R.string.text_progress_delete_favorite));

			LantevoApiProvider.getApi(activity).deleteFavourite(venue.getVenueId(), new Callback<CheckinResponse>() {
				@Override
				public void success(CheckinResponse model, Response response) {
					hideProgress();
					if (!model.getResponseCode().equals(CheckinResponse.CheckinStatus.OK.toString())) {
						showError("ERROR: " + model.getResponseCode());
					} else {
						if (favouriteObserver != null) {
							favouriteObserver.onFavouriteRemoved(venue);
						}
					}
				}

				@Override
				public void failure(RetrofitError error) {
					hideProgress();
					showError(error.getLocalizedMessage());
				}

				private void showError(String message) {
					if (favouriteObserver != null) {
						favouriteObserver.onFavouriteError(message);
					}
				}
			});
		}
	}

	/**
	 * Both publish paths resend the stored stars and text unchanged; they differ only in where the
	 * id, stars and text are read from.
	 */
	private void publishDraft(ReviewDraft reviewDraft) {
		if (reviewDraft != null) {
			sendReviewOrDraft(reviewDraft.getReviewId(), reviewDraft.getStars(), reviewDraft.getReviewText());
		}
	}

	private void publishReview(ReviewResponse reviewResponse) {
		if (reviewResponse != null && reviewResponse.getReview() != null) {
			sendReviewOrDraft(reviewResponse.getReview().getReviewId(), reviewResponse.getReview().getStars(), reviewResponse.getReview().getReviewText());
		}
	}

	/**
	 * Sends the id, stars and text with true and a null argument. On a session error the progress
	 * stays up, the user logs in, and the whole method runs again with the same values, showing
	 * progress again. An unvalidated user gets the activation dialog, and any other failure calls
	 * onDraftPublishFailed.
	 */
	private void sendReviewOrDraft(final String reviewId, final int stars, final String reviewText) {
		final Activity activity = activityRef.get();
		if (activity != null) {
			showProgress(activity.getString(R.string.text_progress_publishing_draft));
			LantevoApiProvider.getApi(activity).updateReviewOrDraft(reviewId, stars, true, null, reviewText, new Callback<CheckinResponse>() {
				@Override
				public void success(CheckinResponse checkinResponse, Response response) {
					hideProgress();
					if (reviewDraftObserver != null) {
						reviewDraftObserver.onDraftPublished();
					}
				}

				@Override
				public void failure(RetrofitError error) {
					if (ResponseHelper.isSessionException(error)) {
						LoginHelper.authenticate(activity, new LoginHelper.LoginCallback() {
							@Override
							public void onLoggedIn(String accessToken, String userId, String userName) {
								sendReviewOrDraft(reviewId, stars, reviewText);
							}

							@Override
							public void onUserNotValidated() {
								hideProgress();
								ActivationDialogs.showActivationDialog(activityRef.get());
							}
						});
					} else {
						if (reviewDraftObserver != null) {
							reviewDraftObserver.onDraftPublishFailed();
						}
						hideProgress();
					}
				}
			});
		}
	}

	/**
	 * Nothing opens without a review and location info. The local-verified flag is true only when
	 * logged-in user info exists and reports a draft, the same test showMenu uses to show publish.
	 */
	private void editReview(ReviewResponse reviewResponse) {
		Review review = reviewResponse != null ? reviewResponse.getReview() : null;
		if (reviewResponse != null
				&& review != null
				&& reviewResponse.getLocationInfo() != null) {
			boolean isLoggedUserLocalVerified = reviewResponse.getLoggedInUser() != null && reviewResponse.getLoggedInUser().hasReviewDraft();
			showReviewDialog(review.getReviewId(), reviewResponse.getLocationInfo().getLocationId(),
					reviewResponse.getLocationInfo().getLocationName(), "",
					review.getReviewText(), review.getStars(), false, isLoggedUserLocalVerified);
		}
	}

	/**
	 * The listener forwards an update, a failed submit and a local save; submit start, close and
	 * achievement events are ignored.
	 */
	private void showReviewDialog(String reviewId, String locationId, String header, String info, String reviewText, int stars, boolean newReview, boolean isLocalVerified) {
		// Every caller in this class passes false for newReview and an empty info string.
		WriteReviewDialogFragment commentFragment = WriteReviewDialogFragment.newInstance(locationId, stars, header, info, null, reviewId, reviewText, isLocalVerified, newReview);
		commentFragment.setListener(new WriteReviewDialogFragment.ReviewDialogListener() {

			@Override
			public void onSubmitStarted() {

			}

			@Override
			public void onDialogClosed(String reviewId) {

			}
			@Override
			public void onReviewUpdated(boolean isReview, boolean isFavorite, int stars, String reviewText, boolean success) {
				if (reviewDraftObserver != null) {
					reviewDraftObserver.onReviewSaved();
				}
			}

			@Override
			public void onSubmitFailed(String message) {
				if (reviewDraftObserver != null) {
					reviewDraftObserver.onReviewDeleted();
				}
			}

			@Override
			public void onDraftSaved() {
				if (reviewDraftObserver != null) {
					reviewDraftObserver.onReviewCancelled();
				}
			}

			@Override
			public void onReviewAdded(boolean isFavorite, int stars, String reviewText, AchievementResponse achievementResponse) {

			}

			@Override
			public void onDraftAdded(boolean isFavorite, int stars, String reviewText, AchievementResponse achievementResponse) {

			}
		});
		// The review dialog is shown under the comment dialog's fragment tag, so a visible review
		// or comment dialog blocks opening another one from this widget.
		showCommentFragment(commentFragment);
	}

	private void showCommentDialog(Comment comment) {
		// Pre-fills the dialog with the comment's id and its current text.
		final WriteCommentDialogFragment commentFragment = WriteCommentDialogFragment.newInstance(comment.getCommentId(), comment.getCommentText(), 1);
		commentFragment.setListener(new WriteCommentDialogFragment.WriteCommentListener() {
			@Override
			public void onCommentSent() {

			}

			@Override
			public void onCommentUpdated() {
				if (commentObserver != null) {
					commentObserver.onCommentEdited();
				}
				// Detaches the listener after a successful update, so later callbacks from this
				// fragment no longer reach the observer.
				commentFragment.setListener(null);
			}

			// A failed comment submit is forwarded as onCommentSaved, and the listener stays
			// attached.
			@Override
			public void onCommentFailed() {
				if (commentObserver != null) {
					commentObserver.onCommentSaved();
				}
			}
		});
		showCommentFragment(commentFragment);
	}

	/**
	 * Adds the fragment with a transaction under a fixed tag. It is added only when no fragment
	 * holds that tag or the existing one is not visible, so a second tap while the dialog is up is
	 * ignored. Without an activity nothing happens.
	 */
	private void showCommentFragment(DialogFragment fragment) {
		FragmentActivity activity = activityRef.get();
		FragmentManager fragmentManager = null;
		if (activity != null) {
			fragmentManager = activity.getSupportFragmentManager();
		}

		if (fragmentManager != null && (fragmentManager.findFragmentByTag("de.lantevo.ui.fragments.dialogues.WriteCommentDialogFragment.TAG") == null
				|| !fragmentManager.findFragmentByTag("de.lantevo.ui.fragments.dialogues.WriteCommentDialogFragment.TAG").isVisible())) {
			fragmentManager.beginTransaction().add(fragment, "de.lantevo.ui.fragments.dialogues.WriteCommentDialogFragment.TAG").commit();
		}
	}

	/**
	 * Uses the same guard as showCommentFragment but under the photo-edit tag, so it neither
	 * blocks nor is blocked by comment and review dialogs.
	 */
	private void showPhotoEditFragment(DialogFragment fragment) {
		FragmentActivity activity = activityRef.get();
		FragmentManager fragmentManager = null;
		if (activity != null) {
			fragmentManager = activity.getSupportFragmentManager();
		}

		if (fragmentManager != null && (fragmentManager.findFragmentByTag("de.lantevo.ui.fragments.dialogues.EditPhotoTextDialogFragment.TAG") == null
				|| !fragmentManager.findFragmentByTag("de.lantevo.ui.fragments.dialogues.EditPhotoTextDialogFragment.TAG").isVisible())) {
			fragmentManager.beginTransaction().add(fragment, "de.lantevo.ui.fragments.dialogues.EditPhotoTextDialogFragment.TAG").commit();
		}
	}


	/**
	 * Pre-fills the dialog with the photo's id and current remark. A changed remark goes to the
	 * observer and detaches the listener, while a dismissal reports a cancel and keeps it.
	 */
	private void editPhotoText(Photo photo) {
		final EditPhotoTextDialogFragment editFragment =EditPhotoTextDialogFragment.newInstance(photo.getPhotoId(), photo.getRemark());
		editFragment.setListener(new EditPhotoTextDialogFragment.OnDescriptionChangeListener() {
			@Override
			public void onDescriptionChanged(String remark) {
				if (photoObserver != null) {
					photoObserver.onPhotoEdited(remark);
				}
				editFragment.setListener(null);
			}

			@Override
			public void onDescriptionDismissed() {
				if (photoObserver != null) {
					photoObserver.onPhotoEditCancelled();
				}
			}
		});
		showPhotoEditFragment(editFragment);
	}

	/**
	 * Review2 entries open the shared review dialog with local-verified set to false.
	 */
	private void editTippReview(Review2 tipp) {
		if (tipp != null) {
			showReviewDialog(tipp.getReviewId(), tipp.getLocationId(), tipp.getLocationName(), "", tipp.getReviewText(), tipp.getStars(), false, false);
		}
	}


	/**
	 * Drafts open the same dialog with local-verified set to true.
	 */
	private void editReviewDraft(final ReviewDraft tag) {
		if (tag != null) {
			showReviewDialog(tag.getReviewId(), tag.getLocationId(), tag.getLocationName(), "", tag.getReviewText(), tag.getStars(), false, true);
		}
	}

	/**
	 * A null or empty tipp id is skipped without showing progress. Progress is hidden before the
	 * failure branch, so after a login the retried call shows it again.
	 */
	private void deleteTipp(final Tipp tag) {
		final String id = tag.getTippId();
		final Activity activity = activityRef.get();
		if (activity != null && id != null && !"".equals(id)) {
			showProgress(activity.getString(R.string.text_progress_deleting_tipp));
			LantevoApiProvider.getApi(activity).removeTipp(id, new Callback<CheckinResponse>() {
				@Override
				public void success(CheckinResponse model, Response response) {
					if (activity != null) {
						hideProgress();
					}
					if (tippObserver != null) {
						tippObserver.onTippDeleted();
					}
				}

				@Override
				public void failure(RetrofitError error) {
					hideProgress();
					if (ResponseHelper.isSessionException(error)) {
						LoginHelper.authenticate(activity, new LoginHelper.LoginCallback() {
							@Override
							public void onLoggedIn(String accessToken, String userId, String userName) {
								deleteTipp(tag);
							}

							@Override
							public void onUserNotValidated() {
								ActivationDialogs.showActivationDialog(activity);
							}
						});
					} else {
						if (tippObserver != null) {
							tippObserver.onTippDeleteFailed();
						}
					}
				}
			});
		}
	}

	/**
	 * Only BaseUploadActivity and PhotoAndVideoGalleryActivity hosts get a progress display. Any
	 * other activity, or one already collected, shows nothing, and hideProgress follows the same
	 * rule.
	 */
	private void showProgress(String title) {
		Activity activity = activityRef.get();
		if (activity != null && activity instanceof BaseUploadActivity) {
			((BaseUploadActivity)activity).showProgressDialog(title);
		} else if (activity instanceof PhotoAndVideoGalleryActivity) {
			((PhotoAndVideoGalleryActivity)activity).showProgress(title);
		}
	}

	/**
	 * The positive button starts the deletion, and the negative button's empty handler leaves the
	 * dialog to close on its own.
	 */
	private void confirmDeletePhoto(final Photo photo) {
		AlertDialog dialog = new AlertDialog.Builder(context, R.style.myDialog).create();
		dialog.setTitle(R.string.title_facebook_login_failed_dialog);
		dialog.setMessage(context.getString(R.string.text_dialog_delete_photo_confirmation));
		dialog.setButton(DialogInterface.BUTTON_POSITIVE, context.getString(R.string.yes), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				deletePhoto(photo);
			}
		});
		dialog.setButton(DialogInterface.BUTTON_NEGATIVE, context.getString(R.string.no), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		dialog.show();
	}

	/**
	 * Follows the pattern of deleteTipp. A null or empty id skips everything, success and ordinary
	 * failures go to the photo observer, and a session error logs the user in and retries with the
	 * same photo.
	 */
	private void deletePhoto(final Photo photo) {
		final String id = photo.getPhotoId();
		final Activity activity = activityRef.get();
		if (activity != null && id != null && !"".equals(id)) {
			showProgress(activity.getString(R.string.text_progress_deleting_photo));
			LantevoApiProvider.getApi(activity).removeFoto(id, new Callback<CheckinResponse>() {
				@Override
				public void success(CheckinResponse model, Response response) {
					if (activity != null) {
						hideProgress();
					}
					if (photoObserver != null) {
						photoObserver.onPhotoDeleted();
					}
				}

				@Override
				public void failure(RetrofitError error) {
					hideProgress();
					if (ResponseHelper.isSessionException(error)) {
						LoginHelper.authenticate(activity, new LoginHelper.LoginCallback() {
							@Override
							public void onLoggedIn(String accessToken, String userId, String userName) {
								deletePhoto(photo);
							}

							@Override
							public void onUserNotValidated() {
								ActivationDialogs.showActivationDialog(activity);
							}
						});
					} else {
						if (photoObserver != null) {
							photoObserver.onPhotoDeleteFailed();
						}
					}
				}
			});
		}
	}

	/**
	 * Closes the dialog that showProgress opened for BaseUploadActivity or
	 * PhotoAndVideoGalleryActivity.
	 */
	protected void hideProgress() {
		Activity activity = activityRef.get();
		if (activity != null && activity instanceof BaseUploadActivity) {
			((BaseUploadActivity)activity).hideProgressDialog();
		} else if (activity instanceof PhotoAndVideoGalleryActivity) {
			((PhotoAndVideoGalleryActivity)activity).hideProgress();
		}
	}

	/**
	 * Guards on the comment itself rather than its id, which goes to removeComment as it is. After
	 * a session error and a login, the delete is retried with the same comment.
	 */
	private void deleteComment(final Comment comment) {
		final Activity activity = activityRef.get();
		if (activity != null && comment != null) {
			showProgress(activity.getString(R.string.text_progress_deleting_cemment));
			LantevoApiProvider.getApi(activity).removeComment(comment.getCommentId(), new Callback<CheckinResponse>() {
				@Override
				public void success(CheckinResponse model, Response response) {
					if (activity != null) {
						hideProgress();
					}
					if (commentObserver != null) {
						commentObserver.onCommentDeleted();
					}
				}

				@Override
				public void failure(RetrofitError error) {
					hideProgress();
					if (ResponseHelper.isSessionException(error)) {
						LoginHelper.authenticate(activity, new LoginHelper.LoginCallback() {
							@Override
							public void onLoggedIn(String accessToken, String userId, String userName) {
								deleteComment(comment);
							}

							@Override
							public void onUserNotValidated() {
								ActivationDialogs.showActivationDialog(activity);
							}
						});
					} else {
						if (commentObserver != null) {
							commentObserver.onCommentDeleteFailed();
						}
					}
				}
			});
		}
	}

	/**
	 * Serves drafts, ReviewResponse reviews and Review2 alike, since all arrive as a bare id; a
	 * null id does nothing.
	 */
	private void deleteReviewDraft(final String reviewDraftId) {
		final Activity activity = activityRef.get();
		if (reviewDraftId != null && activity != null) {
			showProgress(activity.getString(R.string.text_progress_deleting_review));
			LantevoApiProvider.getApi(activity).removeReviewDraft(reviewDraftId, new Callback<CheckinResponse>() {
				@Override
				public void success(CheckinResponse model, Response response) {
					hideProgress();
					if (reviewDraftObserver != null ) {
						reviewDraftObserver.onDraftRemoved();
					}
				}

				@Override
				public void failure(RetrofitError error) {
					hideProgress();
					if (ResponseHelper.isSessionException(error)) {
						LoginHelper.authenticate(activity, new LoginHelper.LoginCallback() {
							@Override
							public void onLoggedIn(String accessToken, String userId, String userName) {
								deleteReviewDraft(reviewDraftId);
							}

							@Override
							public void onUserNotValidated() {
								ActivationDialogs.showActivationDialog(activity);
							}
						});
					} else if(reviewDraftObserver != null) {
							reviewDraftObserver.onDraftRemoveFailed();
					}
				}
			});
		}
	}

	/**
	 * -1 is showMenu's starting type code and remains only when the tag matched none of the seven
	 * classes.
	 */
	private void validateTagType(int tagObjectType) {
		if (tagObjectType == -1) {
			throw new IllegalStateException("Tag of MenuButton is not set or Unknown Object");
		}
	}

	/**
	 * Checks only that setActivity ran, not that the activity is still alive; showMenu tests that
	 * right after.
	 */
	private void checkInitialized() {
		if (activityRef == null) {
			throw new IllegalStateException("MenuButton is not initialized");
		}
	}

	/**
	 * Receives a favourite delete's outcome: the removed venue on an OK response code, or a
	 * message for any other code or a network failure.
	 */
	public interface FavouriteManipulationObserver {
		void onFavouriteRemoved(VenueSummary venue);
		void onFavouriteError(String error);
	}

	/**
	 * onCommentEdited follows a successful dialog update and onCommentSaved a failed one; the
	 * other two report the result of removeComment.
	 */
	public interface CommentManipulationObserver {
		void onCommentSaved();
		void onCommentDeleteFailed();
		void onCommentEdited();
		void onCommentDeleted();
	}

	public interface TippManipulationObserver {
		void onTippDeleted();
		void onTippDeleteFailed();
	}

	/**
	 * Shared by all review kinds. Dialog events map update to onReviewSaved, a failed submit to
	 * onReviewDeleted and a local draft save to onReviewCancelled. The remaining four report
	 * deletes and publishes.
	 */
	public interface ReviewDraftManipulationObserver {
		void onDraftRemoved();
		void onReviewSaved();
		void onDraftRemoveFailed();
		void onReviewDeleted();
		void onDraftPublished();
		void onDraftPublishFailed();
		void onReviewCancelled();
	}

	/**
	 * Delete results come from removeFoto, and the edit methods come from the description dialog,
	 * where onPhotoEdited carries the new remark.
	 */
	public interface PhotoManipulationObserver {
		void onPhotoDeleted();
		void onPhotoEdited(String newDescription);
		void onPhotoDeleteFailed();
		void onPhotoEditCancelled();
	}

	/**
	 * Opens the report screen with the item kind (review, comment or image) under type and the
	 * item id under refId; nothing happens without an activity.
	 */
	private void openReportProblem(Activity activity, String itemId, String itemType) {
		if(activity != null) {
			Intent intent = new Intent(activity, ReportProblemActivity.class);
			Bundle extras = new Bundle();

			extras.putString("type", itemType);
			extras.putString("refId", itemId);
			intent.putExtras(extras);

			activity.startActivity(intent);
		}
	}

}
