/*
 * Shows one venue's reviews in a paged grid, starting from the reviews embedded in the venue and
 * fetching pages of 20 from the Lantevo API as the user scrolls. newInstance packs the venue and
 * its reviews into the arguments, and onCreate restores them (or the saved state) and picks a
 * default filter from the show-MM-reviews preference. onCreateView then either shows a no-reviews
 * message or calls setupReviews, which builds the adapter and the scroll listener. loadReviews
 * feeds each page into that adapter and keeps the reviews field equal to the adapter's items, so
 * onSaveInstanceState persists what has been loaded. Choosing a filter in the dialog clears the
 * list, refetches the first page and notifies the hosting LocationActivity.
 */
package de.lantevo.ui.fragments.location;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.GridLayoutManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import de.lantevo.Api.LantevoApiProvider;
import de.lantevo.Api.model.Review4;
import de.lantevo.Api.model.Venue;
import de.lantevo.R;
import de.lantevo.adapters.ReviewAdapter;
import de.lantevo.callbacks.LoadMoreScrollListener;
import de.lantevo.ui.activities.LocationActivity;
import de.lantevo.ui.fragments.dialogues.LocationReviewsFilterDialogFragment;
import de.lantevo.util.LoginHelper;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class LocationReviewsFragment extends LocationBaseListFragment implements
		LocationReviewsFilterDialogFragment.OnFilterSelectedListener {

	private ReviewAdapter reviewAdapter;

	/**
	 * Copy of the adapter's items after each load; it is saved and restored across recreation so
	 * the list needs no refetch.
	 */
	private ArrayList<Review4> reviews;

	private LocationActionListener listener;

	/**
	 * Value of the show-MM-reviews preference, read once in onCreate; it decides the default
	 * filter, the review count and whether the filter menu appears.
	 */
	private boolean showMmReviews;

	/**
	 * Filter sent with every review request and handed to the adapter; it defaults to helpful or
	 * gl and is replaced by onFilterSelected.
	 */
	@Nullable
	private String helpfulFilter;

	/**
	 * Venue used for counts and the seal flag; loadReviews and the filter menu read the venue from
	 * the arguments instead, so setLocationDetail changes only this copy.
	 */
	private Venue locationDetail;

	public static LocationReviewsFragment newInstance(Venue venue) {
		LocationReviewsFragment fragment = new LocationReviewsFragment();
		Bundle args = new Bundle();
		// A venue without reviews still gets an empty list, so fresh arguments always hold a list.
		ArrayList<Review4> reviews;
		if (venue.getReviews() != null) {
			reviews = new ArrayList<>(venue.getReviews());
		} else {
			reviews = new ArrayList<>();
		}
		args.putParcelable("EXTRA_LOCATION_DETAIL",
				venue);
		// This key differs from the venue key above only by its package prefix; onCreate and
		// onSaveInstanceState use the same two keys.
		args.putParcelableArrayList("de.lantevo.ui.fragments.EXTRA_LOCATION_DETAIL", reviews);
		args.putBoolean("EXTRA_IS_SHOW_MM_SEAL", venue.isShowMMSeal());

		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		outState.putParcelableArrayList("de.lantevo.ui.fragments.EXTRA_LOCATION_DETAIL", reviews);
		outState.putParcelable("EXTRA_LOCATION_DETAIL", locationDetail);
		outState.putString("EXTRA_GL_MM_HLPFUL_FILTER", helpfulFilter);
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onCreate(@Nullable final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		trackScreen(getString(R.string.ga_site_review_list));

		// Defaults to true when the preference was never set.
		showMmReviews = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext()).getBoolean(getActivity().getString(R.string.pref_show_mm_reviews), true);

		// Saved state takes priority over the arguments, so a recreated fragment keeps the pages
		// and filter already loaded rather than only the venue's embedded reviews.
		if (savedInstanceState != null) {
			reviews = savedInstanceState.getParcelableArrayList("de.lantevo.ui.fragments.EXTRA_LOCATION_DETAIL");
			locationDetail = savedInstanceState.getParcelable("EXTRA_LOCATION_DETAIL");
			helpfulFilter = savedInstanceState.getString("EXTRA_GL_MM_HLPFUL_FILTER");
		} else {
			reviews = getArguments().getParcelableArrayList("de.lantevo.ui.fragments.EXTRA_LOCATION_DETAIL");
			locationDetail = getArguments().getParcelable("EXTRA_LOCATION_DETAIL");
			if (showMmReviews) {
				helpfulFilter = "helpful";
			} else {
				helpfulFilter = "gl";
			}
		}
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);

		// The filter menu is offered only to a logged-in user on a venue showing the seal while
		// the preference is on; any other case hides it.
		if (!LoginHelper.isLoggedIn(this.getActivity().getApplicationContext())) setHasOptionsMenu(false);
		else{
			if (!getArguments().getBoolean("EXTRA_IS_SHOW_MM_SEAL") || !showMmReviews) setHasOptionsMenu(false);
			else setHasOptionsMenu(true);
		}

		int reviewCount = getReviewCount();

		// A missing list, or an empty list on a venue whose count is zero or less, means there is
		// nothing to load; an empty list with a positive count still goes to setupReviews so the
		// first page is fetched.
		if (reviews == null || (reviews.isEmpty() && reviewCount <= 0)) {
			showNoItemsMessage(view);
		}
		else {
			setupReviews(reviews, reviewCount);
		}

		return view;
	}

	private int getReviewCount() {
		// Without MM reviews the MM ratings are taken out of the total, e.g. 30 reviews with 12 MM
		// ratings give 18.
		return showMmReviews ? locationDetail.getAllReviewCount() : locationDetail.getAllReviewCount() - locationDetail.getMmRatingCount();
	}

	protected void setupReviews(List<Review4> reviews, int reviewCount) {
		showDefaultState();
		FragmentActivity activity = getActivity();
		boolean isMater = locationDetail != null && locationDetail.isShowMMSeal();
		reviewAdapter = new ReviewAdapter(reviews, activity, isMater, helpfulFilter);

		mRecyclerView.setAdapter(reviewAdapter);
		GridLayoutManager layoutManager = new GridLayoutManager(activity.getApplicationContext(), getResources().getInteger(R.integer.spans_count));
		mRecyclerView.setLayoutManager(layoutManager);

		LoadMoreScrollListener loadMoreListener = new LoadMoreScrollListener(reviewAdapter) {
			@Override
			public void onLoadMore() {
				loadReviews(false);
			}
		};

		mRecyclerView.addOnScrollListener(loadMoreListener);

		// Fewer than 10 embedded reviews, none included, trigger a refresh that replaces them with
		// the first page of 20 from the API; otherwise the embedded list is shown as is and later
		// pages come from scrolling.
		if (reviews.size() < 10 || (reviews.isEmpty() && reviewCount > 0)) {
			loadReviews(true);
		}
		else {
			showLoading(false);
		}
	}


	protected void showNoItemsMessage(View view) {
		showMessage(R.string.text_location_has_no_reviews);
		View.OnClickListener listener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (LocationReviewsFragment.this.listener != null) LocationReviewsFragment.this.listener.onClickedCreateReview(v);
			}
		};
		setRetryListener(listener, view);
	}


	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		inflater.inflate(R.menu.menu_fragment_location_reviews, menu);
	}


	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case R.id.mi_edit_location_review_filter:
				// The dialog receives the total, GL and MM counts plus the current filter, and
				// reports a choice back through onFilterSelected because this fragment is set as
				// its listener.
				Venue locationDetail = getArguments().getParcelable("EXTRA_LOCATION_DETAIL");
				if (locationDetail != null) {
					LocationReviewsFilterDialogFragment dialog = LocationReviewsFilterDialogFragment.newInstance(locationDetail.getAllReviewCount(), locationDetail.getGlReviewCount(), locationDetail.getMmRatingCount(), helpfulFilter);
					dialog.setListener(this);
					FragmentManager fm = getFragmentManager();
					if (fm != null) {
						FragmentTransaction ft = fm.beginTransaction();
						ft.add(dialog, "de.lantevo.ui.fragments.dialogues.UserReviewsFilterDialogFragment");
						ft.commit();
					}
					// Returns true even when no fragment manager exists, so the item counts as
					// handled without a dialog.
					return true;
				}
				break;
		}
		return super.onOptionsItemSelected(item);
	}

	private void loadReviews(final boolean refresh) {
		Venue locationDetail = getArguments().getParcelable("EXTRA_LOCATION_DETAIL");
		if (locationDetail != null) {
			String locationId = locationDetail.getId();
			String locationTinyId = locationDetail.getExtraInfo();
			int currentCount = 0;
			// A refresh asks from offset 0; a load-more asks from the number of items already
			// held, e.g. 20 loaded items request the next 20 from offset 20.
			if (!refresh && reviewAdapter != null){
				currentCount = reviewAdapter.getDataCount();
			}
			LantevoApiProvider.getApi(getActivity()).getLocationReviews(locationId, locationTinyId, 20, currentCount, helpfulFilter,  new Callback<List<Review4>>() {
				@Override
				public void success(List<Review4> reviews, Response response) {
					onReviewsLoaded(reviews, response);
				}

				public void onReviewsLoaded(List<Review4> reviews, Response response) {
					if (reviewAdapter!= null) {
						// A refresh replaces the held items with the new page; a load-more appends
						// to them.
						if(refresh) {
							reviewAdapter.clearItems();
						}
						reviewAdapter.addItems(reviews);
						reviewAdapter.stopLoading();
						LocationReviewsFragment.this.reviews = (ArrayList<Review4>) reviewAdapter.getItems();
					}
					showLoading(false);
					// initializes the data set after first update request
					// setup adapter with data, while the fragment still has its view
					if (reviewAdapter == null && reviews != null && !reviews.isEmpty() && getView() != null) {
						LocationReviewsFragment.this.reviews = new ArrayList<>(reviews);
						setupReviews(reviews, getReviewCount());
					} else if (reviews != null && reviews.isEmpty() && getView() != null && reviewAdapter != null && reviewAdapter.isEmpty()) {
						showNoItemsMessage(getView());
					}
				}

				@Override
				public void failure(RetrofitError error) {
					showError(error.getLocalizedMessage(), new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Retrying always refreshes from offset 0, even when the failed
							// request was a load-more.
							loadReviews(true);
						}
					});
					if (reviewAdapter!= null) reviewAdapter.stopLoading();
				}
			});
		}
	}

	@Override
	public void onFilterSelected(String helpfulFilter) {
		// The filter is stored first because loadReviews reads this field for the request; the
		// adapter is told the filter and cleared so old items vanish before the first page under
		// the new filter arrives.
		this.helpfulFilter = helpfulFilter;
		if (reviewAdapter != null) {
			reviewAdapter.refresh(helpfulFilter);
		}
		showLoading(true);
		if(reviewAdapter!=null) { //refresh
			reviewAdapter.clearItems();
		}
		loadReviews(true);
		// The host activity is cast to LocationActivity and told that the filter changed.
		updateLocationActivity();
	}

	private void updateLocationActivity() {
		LocationActivity locationActivity = (LocationActivity) getActivity();
		if (locationActivity != null) {
			locationActivity.onReviewFilterChanged();
		}
	}

	@TargetApi(23)
	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		attachListener(context);
	}

	@Override
	@SuppressWarnings("deprecation")
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Below API 23 this overload attaches the listener; from API 23 on, only the Context
		// overload does.
		if (Build.VERSION.SDK_INT < 23){
			attachListener(activity);
		}
	}

	public void attachListener(Context context) {
		if (context instanceof LocationActionListener) {
			// A host that does not implement LocationActionListener leaves the listener null, so
			// the create-review click does nothing.
			this.listener = (LocationActionListener) context;
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// Cleared so the click handler's null check skips a detached host.
		this.listener = null;
	}

	/**
	 * Lets the host refetch the first page with the current filter.
	 */
	public void reloadReviews() {
		loadReviews(true);
	}

	public void setLocationDetail(Venue locationDetail) {
		this.locationDetail = locationDetail;
	}

	@Nullable
	public String getFilter() {
		return helpfulFilter;
	}
}
