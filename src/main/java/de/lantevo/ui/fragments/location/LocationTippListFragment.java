/*
 * Shows one venue's tipps in a paged grid, seeded from the venue's embedded tipps and extended
 * with pages of 20 fetched from the Lantevo API. newInstance stores the tipps, location ids and
 * title in the arguments, and onCreate takes the tipps from saved state if present, otherwise from
 * the arguments. onCreateView builds the adapter and load-more listener and, on a fresh open,
 * immediately refreshes the first page. loadTipps keeps the tipps field equal to the adapter's
 * items so onSaveInstanceState persists whatever has been loaded.
 */
package de.lantevo.ui.fragments.location;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.GridLayoutManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import de.lantevo.Api.LantevoApiProvider;
import de.lantevo.Api.model.Tipp;
import de.lantevo.Api.model.Venue;
import de.lantevo.R;
import de.lantevo.adapters.TippAdapter;
import de.lantevo.callbacks.LoadMoreScrollListener;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class LocationTippListFragment extends LocationBaseListFragment {

	/**
	 * Copy of the adapter's items and the only state saved across recreation; the location ids are
	 * always reread from the arguments.
	 */
	ArrayList<Tipp> tipps;
	private TippAdapter tippAdapter;
	private LocationActionListener listener;

	public static LocationTippListFragment newInstance(Venue venue) {
		// getTipps must not return null, since the ArrayList copy below throws on a null
		// collection.
		final List<Tipp> tipps = venue.getTipps();
		final String locationId = venue.getId();
		final String title = venue.getName();
		final String tinyId = venue.getExtraInfo();

		LocationTippListFragment fragment = new LocationTippListFragment();
		Bundle args = new Bundle();
		args.putParcelableArrayList("de.lantevo.ui.fragments.EXTRA_TIPPS_ARRAY", new ArrayList<>(tipps));
		args.putString("de.lantevo.ui.fragments.EXTRA_LOCATION_ID", locationId);
		args.putString("de.lantevo.ui.fragments.EXTRA_LOCATION_TINY_ID", tinyId);
		args.putString("de.lantevo.ui.fragments.EXTRA_TITLE", title);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		outState.putParcelableArrayList("de.lantevo.ui.fragments.EXTRA_TIPPS_ARRAY", tipps);
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		inflater.inflate(R.menu.menu_fragment_tipps_location, menu);
	}

	@Override
	public void onCreate(@Nullable final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			tipps = savedInstanceState.getParcelableArrayList("de.lantevo.ui.fragments.EXTRA_TIPPS_ARRAY");
		} else {
			tipps = getArguments().getParcelableArrayList("de.lantevo.ui.fragments.EXTRA_TIPPS_ARRAY");
		}
		// The tipps menu is always enabled, with no login or preference check.
		setHasOptionsMenu(true);
		trackScreen(getString(R.string.ga_site_location_wall));
	}


	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, @Nullable Bundle savedInstanceState) {
		View v = super.onCreateView(inflater, container, savedInstanceState);
		FragmentActivity activity = getActivity();
		// The adapter is built before the emptiness check, so scrolling and later loads have an
		// adapter even while the no-tipps message is shown.
		tippAdapter = new TippAdapter(tipps, activity);
		mRecyclerView.setAdapter(tippAdapter);
		GridLayoutManager layoutManager = new GridLayoutManager(activity.getApplicationContext(), getResources().getInteger(R.integer.spans_count));
		mRecyclerView.setLayoutManager(layoutManager);
		LoadMoreScrollListener loadMoreListener = new LoadMoreScrollListener(tippAdapter) {
			@Override
			public void onLoadMore() {
				loadTipps(false);
			}

		};

		mRecyclerView.addOnScrollListener(loadMoreListener);

		if (tipps == null || tipps.isEmpty()) {
			showNoItemsMessage(v);
		} else {
			showDefaultState();
			// Exactly five restored tipps trigger a load-more request, which starts at offset 5.
			// On a fresh open the refresh below loads the first page instead.
			if (tipps.size() == 5 && savedInstanceState != null) {
				loadTipps(false);
			} else {
				showLoading(false);
			}
		}

		// executes first tipps requests when entering
		if (savedInstanceState == null) loadTipps(true);

		return v;
	}

	protected void showNoItemsMessage(View v) {
		// Callers pass getView(), which is null once the view is gone, so a late response skips
		// the message.
		if (v != null) {
			showMessage(R.string.text_location_has_no_tipps);
			View.OnClickListener listener = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (LocationTippListFragment.this.listener != null)
						LocationTippListFragment.this.listener.onClickedSendTipp(v);
				}
			};
			setRetryListener(listener, v);
		}
	}

	public void reloadTipps() {
		loadTipps(true);
	}


	private void loadTipps(final boolean refresh) {
		String locationId = getArguments().getString("de.lantevo.ui.fragments.EXTRA_LOCATION_ID");
		String locationTinyId = getArguments().getString("de.lantevo.ui.fragments.EXTRA_LOCATION_TINY_ID");
		int currentCount = 0;
		// A refresh asks from offset 0; a load-more asks from the number of items held, e.g. 5
		// restored tipps request the next 20 from offset 5.
		if (!refresh && tippAdapter != null) {
			currentCount = tippAdapter.getDataCount();
		}
		LantevoApiProvider.getApi(getActivity()).getLocationTipps(locationId, locationTinyId, 20, currentCount, new Callback<List<Tipp>>() {
			@Override
			public void success(List<Tipp> tipps, Response response) {
				onTippsLoaded(tipps, response);
			}

			public void onTippsLoaded(List<Tipp> tipps, Response response) {
				if (tippAdapter != null) {
					// A refresh swaps the held items for the new page; a load-more appends.
					if (refresh) {
						tippAdapter.clearItems();
					}
					tippAdapter.addItems(tipps);
					tippAdapter.stopLoading();
					LocationTippListFragment.this.tipps = (ArrayList<Tipp>) tippAdapter.getItems();
				}
				showLoading(false);

				// Only an empty first page means the venue has no tipps; an empty later page
				// leaves the list unchanged.
				if (refresh && (tipps == null || tipps.isEmpty())) {
					showNoItemsMessage(getView());
				}
			}

			@Override
			public void failure(RetrofitError error) {
				showError(error.getLocalizedMessage(), new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Retry repeats the same kind of request, so a failed load-more retries
						// from the current offset rather than restarting.
						loadTipps(refresh);
					}
				});
				if (tippAdapter != null) tippAdapter.stopLoading();
			}
		});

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
			// the send-tipp click does nothing.
			this.listener = (LocationActionListener) context;
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// Cleared so the click handler's null check skips a detached host.
		this.listener = null;
	}
}
