/*
 * Shows one review with its location header and a paged list of comments, all loaded from the
 * remote API. onCreateView builds the CommentAdapter and starts loadReview. A successful review
 * fills the header, starts a thumbnail lookup through loadLocationDetails, replaces the adapter's
 * items with the review's comments, and may fetch more through loadComments, which the scroll
 * listener also triggers near the end of the list. Failures show a TryAgainView whose tap repeats
 * loadReview. The back key, a changed comment and the home item each finish the host activity; the
 * first two also set RESULT_OK.
 */
package de.lantevo.ui.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import de.lantevo.Api.LantevoApiProvider;
import de.lantevo.Api.model.Comment;
import de.lantevo.Api.model.Photo;
import de.lantevo.Api.model.ReviewResponse;
import de.lantevo.Api.model.Venue;
import de.lantevo.R;
import de.lantevo.adapters.CommentAdapter;
import de.lantevo.callbacks.LoadMoreScrollListener;
import de.lantevo.util.PicassoProvider;
import de.lantevo.ui.activities.LocationActivity;
import de.lantevo.ui.views.TryAgainView;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class ReviewDetailFragment extends LantevoBaseFragment implements CommentAdapter.ReviewObserver, CommentAdapter.CommentListener {
	/**
	 * Created anew in each onCreateView; the callbacks check it for null before using it.
	 */
	private CommentAdapter commentAdapter;
	@BindView(R.id.recyclerView) RecyclerView mRecyclerView;
	@BindView(R.id.progressBar) ProgressBar mProgressBar;
	@BindView(R.id.locationLayout) RelativeLayout mLocationLayout;
	@BindView(R.id.ivLocation) ImageView ivLocation;
	@BindView(R.id.tvLocationName) TextView tvLocationName;
	@BindView(R.id.tvLocationCategory) TextView tvLocationCategory;

	/**
	 * Taken from the "reviewId" argument; while it is null, loadReview does nothing.
	 */
	private String reviewId;
	/**
	 * Last successfully loaded review; openLocation does nothing until it is set.
	 */
	private ReviewResponse review;

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Stops the adapter from calling back into this fragment after its view is gone; onResume
		// sets the observer again.
		if (commentAdapter != null) {
			commentAdapter.setObserver(null);
		}
	}

	@Override
	public void onRefresh() { reload(); }

	public static ReviewDetailFragment newInstance(String reviewId) {
		ReviewDetailFragment fragment = new ReviewDetailFragment();
		Bundle args = new Bundle();
		args.putString("reviewId", reviewId);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getActivity().setTitle(R.string.title_location_review);

		// The instance survives configuration changes, so reviewId and review persist while the
		// views are rebuilt.
		setRetainInstance(true);
		if (getArguments() != null) {
			reviewId = getArguments().getString("reviewId");
		}

		trackScreen(getString(R.string.ga_site_review_details));
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		View rootView = inflater.inflate(R.layout.fragment_review_detail, container, false);
		ButterKnife.bind(this, rootView);

		setHasOptionsMenu(true);

		// Starts empty; the comments arrive when loadReview succeeds.
		commentAdapter = new CommentAdapter(new ArrayList<Comment>(), getActivity());
		commentAdapter.setListener(this);

		mRecyclerView.setAdapter(commentAdapter);
		RecyclerView.LayoutManager layoutManager = new GridLayoutManager(getActivity().getApplicationContext(), getResources().getInteger(R.integer.spans_count));
		mRecyclerView.setLayoutManager(layoutManager);
		// When scrolling nears the end, the adapter shows its loading state and the next page is
		// requested.
		mRecyclerView.addOnScrollListener(new LoadMoreScrollListener(commentAdapter) {
			@Override
			public void onLoadMore() {
				commentAdapter.startLoading();
				loadComments();
			}
		});

		mLocationLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openLocation();
			}
		});

		// The review request starts on every view creation, including the rebuild of a retained
		// instance.
		loadReview();

		// Back is handled here so that it ends the activity with RESULT_OK instead of a plain back
		// navigation; returning true consumes the event.
		rootView.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					finishWithResult();
					return true;
				}
				return false;
			}
		});

		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		commentAdapter.setObserver(this);
	}

	private void loadComments() {
		// Pages by offset, with a page size of 20 and commentAdapter.getDataCount() as the offset.
		// For example, with 20 items counted, the next call asks for up to 20 comments starting at
		// offset 20.
		LantevoApiProvider.getApi(getActivity()).getComment(reviewId, 20, commentAdapter.getDataCount(), new Callback<List<Comment>>() {

			@Override
			public void success(List<Comment> comments, Response response) {
				handleComments(comments, response);
			}

			public void handleComments(List<Comment> comments, Response response){
				// A response that arrives after the adapter is gone only hides the try-again view,
				// and an empty page ends the loading state without adding anything.
				if (commentAdapter != null) {
					commentAdapter.stopLoading();
					if (comments.size() > 0) {
						commentAdapter.addItems(comments);
					}
				}

				hideTryAgain();
			}

			@Override
			public void failure(RetrofitError error) {
				// The loading state is ended before the error view appears so the list does not
				// keep showing it.
				if (commentAdapter != null) {
					commentAdapter.stopLoading();
				}
				showError(error);
			}
		});
	}

	/**
	 * Falls back to the generic string when the error or its message is null or empty, and does
	 * nothing once the fragment has no activity.
	 */
	protected void showError(RetrofitError error) {
		Activity activity = getActivity();
		if (activity != null) {
			String errorMessage = getString(R.string.text_something_went_wrong);

			if (error != null && error.getLocalizedMessage() != null && !"".equals(error.getLocalizedMessage())) {
				errorMessage = error.getLocalizedMessage();
			}

			showTryAgain(errorMessage);
		}
	}

	private void hideProgress() {
		if (mProgressBar != null) {
			mProgressBar.setVisibility(View.GONE);
		}
	}

	private void hideTryAgain() {
		// The try-again view is looked up in the current root on each call, so nothing happens
		// when the view is gone or the layout lacks it.
		View rootView = getView();
		TryAgainView vTryAgain = null;
		if (rootView != null) {
			vTryAgain = (TryAgainView)rootView.findViewById(R.id.vTryAgain);
		}
		if (vTryAgain != null) {
			vTryAgain.hide();
		}
	}

	private void showTryAgain(final String message) {
		View rootView = getView();
		if (rootView != null) {
			TryAgainView vTryAgain = (TryAgainView)rootView.findViewById(R.id.vTryAgain);
			if (vTryAgain != null) {
				vTryAgain.show();
				vTryAgain.setText(message);
				// Each show replaces the click listener, and a tap retries the whole review rather
				// than only the failed comment page.
				vTryAgain.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						loadReview();
					}
				});
			}
		}
	}

	private void loadReview() {
		FragmentActivity currentActivity = getActivity();
		// Without an activity or a review id there is nothing to request.
		if (currentActivity == null || reviewId == null) {
			return;
		}

		LantevoApiProvider.getApi(currentActivity).getReview(reviewId, new Callback<ReviewResponse>() {

			@Override
			public void success(ReviewResponse reviewResponse, Response response) {
				handleReview(reviewResponse, response);
			}

			public void handleReview(ReviewResponse reviewResponse, Response response) {
				// A response that arrives while the fragment is not visible or its views are
				// unbound only hides progress and try-again; the data is dropped and review keeps
				// its old value.
				if (isVisible() && tvLocationName != null && commentAdapter != null) {
					review  = reviewResponse;

					tvLocationName.setText(review.getLocationInfo().getLocationName());
					tvLocationCategory.setText(review.getLocationInfo().getCategory());

					loadLocationDetails(review.getLocationInfo().getLocationId());

					// Clearing before adding means a reload replaces the list instead of appending
					// to it.
					commentAdapter.setReview(reviewResponse);
					commentAdapter.clearItems();
					commentAdapter.addItems(reviewResponse.getComments());

					// More comments are fetched only when the review reports more than it embedded
					// and it embedded at most 20. For example, a count of 35 with 20 embedded
					// triggers loadComments, while a count of 20 with 20 embedded does not.
					if (reviewResponse.getCommentCount() > reviewResponse.getComments().size() && reviewResponse.getComments().size() <= 20) {
						loadComments();
					}
				}

				hideProgress();
				hideTryAgain();
			}

			@Override
			public void failure(RetrofitError error) {
				hideProgress();
				showError(error);
			}
		});
	}

	private void loadLocationDetails(final String locationId) {
		LantevoApiProvider.getApi(getActivity()).getLocationDetails(locationId, null, "helpful", new Callback<Venue>() {
			@Override
			public void success(Venue result, Response response) {
				handleLocationDetails(result, response);
			}

			public void handleLocationDetails(Venue result, Response response) {
				// The location's first photo becomes the header thumbnail; a missing result, photo
				// list or small image URL leaves ivLocation untouched.
				if (result != null && result.getPhotos() != null && !result.getPhotos().isEmpty()) {
					Photo thumbnailImage = result.getPhotos().get(0);
					if (thumbnailImage.getLocationImgUrl74s() != null && ivLocation != null && ivLocation.getContext() != null) {
						PicassoProvider.getInstance(ivLocation.getContext())
								.load(thumbnailImage.getLocationImgUrl74s())
								.placeholder(R.drawable.ic_image_placeholder_small)
								.into(ivLocation, new com.squareup.picasso.Callback() {
									@Override
									public void onSuccess() {
										// ivLocation may already be unbound when the image
										// arrives, hence the null check.
										if (ivLocation != null) {
											ivLocation.setVisibility(View.VISIBLE);
										}
									}

									@Override
									public void onError() {
										// No Op
									}
								});
					}
				}
			}

			@Override
			public void failure(RetrofitError error) {

			}
		});
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			// Home closes the activity without setting a result, unlike the back key.
			case android.R.id.home: {
				FragmentActivity currentActivity = getActivity();
				if (currentActivity != null) {
					currentActivity.finish();
				}
				return true;
			}
		}

		return super.onOptionsItemSelected(item);
	}

	/**
	 * Opens the location screen for the loaded review, passing its location id and name as extras.
	 */
	protected void openLocation() {
		if (review != null) {
			Intent intent = new Intent(getActivity(), LocationActivity.class);
			Bundle extras = new Bundle();
			extras.putString("locationID", review.getLocationInfo().getLocationId());
			extras.putString("upNavigationTitle", review.getLocationInfo().getLocationName());
			intent.putExtras(extras);
			startActivity(intent);
		}
	}

	@Override
	public void reload() {
		this.loadReview();
	}

	@Override
	public void onCommentChanged() {
		finishWithResult();
	}

	/**
	 * Sets an empty RESULT_OK intent before finishing; once the fragment is detached, nothing
	 * happens.
	 */
	protected void finishWithResult() {
		FragmentActivity currentActivity = getActivity();
		if (currentActivity != null) {
			currentActivity.setResult(Activity.RESULT_OK, new Intent());
			currentActivity.finish();
		}
	}
}
