/*
 * Lists the check-ins of one location in a grid and loads them page by page from the API.
 * newInstance keeps only the location id and the check-in count in the arguments. onCreateView
 * sets up the adapter and a scroll listener that asks for the next page, then either shows an
 * empty message or starts a first load. loadCheckins is the one loading path for first load,
 * refresh, paging and retry; its callback appends results to the adapter and copies the adapter's
 * items into the checkins field that onSaveInstanceState writes out. The host, if it implements
 * LocationActionListener, is held as listener from attach until detach.
 */
package de.lantevo.ui.fragments.location;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import de.lantevo.Api.LantevoApiProvider;
import de.lantevo.Api.deserializer.ResponseHelper;
import de.lantevo.Api.model.LeaderboardEntry;
import de.lantevo.Api.model.Venue;
import de.lantevo.R;
import de.lantevo.adapters.CheckinAdapter;
import de.lantevo.callbacks.LoadMoreScrollListener;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class LocationCheckinListFragment extends LocationBaseListFragment {

    private static final String EXTRA_CHECKINS_ARRAY = "EXTRA_CHECKINS_ARRAY";

    private CheckinAdapter adapter;
    private ArrayList<LeaderboardEntry> checkins;
    private LocationActionListener listener;

    public LocationCheckinListFragment() {
    }

    /**
     * Only the id and the count go into the arguments; the Venue object itself is not kept.
     */
    public static LocationCheckinListFragment newInstance(Venue venue) {
        String locationId = venue.getId();
        int checkinsCount = venue.getCheckInCount();

        LocationCheckinListFragment fragment = new LocationCheckinListFragment();
        Bundle args = new Bundle();
        args.putString("LocationsId", locationId);
        args.putInt("CheckinCount", checkinsCount);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putParcelableArrayList(EXTRA_CHECKINS_ARRAY, checkins);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A retained instance keeps fields such as checkins across configuration changes while the
        // view is rebuilt.
        setRetainInstance(true);
        if (savedInstanceState != null) {
            checkins = savedInstanceState.getParcelableArrayList(EXTRA_CHECKINS_ARRAY);
        } else {
            checkins = new ArrayList<>();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View rootView = super.onCreateView(inflater, container, savedInstanceState);

        adapter = new CheckinAdapter(new ArrayList<LeaderboardEntry>(), getActivity());
        mRecyclerView.setAdapter(adapter);
        mRecyclerView.addOnScrollListener(new LoadMoreScrollListener(adapter) {

            @Override
            public void onLoadMore() {
                loadCheckins(false);
            }
        });
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity().getApplicationContext(), getResources().getInteger(R.integer.spans_count));
        mRecyclerView.setLayoutManager(layoutManager);
        // With a count of zero or less and no loaded entries, no request is made and the empty
        // message appears; otherwise a first page is loaded.
        if (getArguments().getInt("CheckinCount") <= 0 && checkins.isEmpty()) {
            showNoItemsMessage(rootView);
        } else {
            showDefaultState();
            loadCheckins(true);
        }
        return rootView;
    }

    /**
     * The message view's retry action is reused to start a check-in through the host listener,
     * which is called only while one is attached.
     */
    protected void showNoItemsMessage(View rootView) {
        showMessage(R.string.text_location_has_no_checkins);
        if (rootView != null) {
            setRetryListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onClickedCheckin(v);
                    }
                }
            }, rootView);
        }
    }

    public void refresh() {
        loadCheckins(true);
    }

    private void loadCheckins(final boolean isRefreshNeeded) {

        if (getArguments() == null) {
            return;
        }

        String locationId = getArguments().getString("LocationsId");
        // A refresh empties the adapter first, so paging restarts at row 0.
        if (isRefreshNeeded && adapter != null) {
            adapter.clearItems();
        }
        // The next page starts after the rows already held; for example, 40 loaded rows give
        // afterRowNum 40, and 20 more are requested.
        int afterRowNum = adapter != null && !isRefreshNeeded ? adapter.getDataCount() : 0;

        LantevoApiProvider.getApi(getActivity()).getLocationCheckins(locationId, 20, afterRowNum, new Callback<List<LeaderboardEntry>>() {
            @Override
            public void success(List<LeaderboardEntry> checkins, Response response) {
                onCheckinsLoaded(checkins, response);
            }

            @Override
            public void failure(RetrofitError error) {
                // Ends the adapter's loading state on failure, just as the success path does.
                if (adapter != null) {
                    adapter.stopLoading();
                }
                // getActivity is null when the callback arrives after detach, and the error
                // message needs that context to be built.
                if (getActivity() != null) {
                    showError(ResponseHelper.getErrorMessage(error, getActivity()), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Retry asks for the next page at the current offset instead of
                            // refreshing.
                            loadCheckins(false);
                        }
                    });
                }
            }

            public void onCheckinsLoaded(List<LeaderboardEntry> checkins, Response response) {
                if (adapter != null) {
                    adapter.stopLoading();
                    adapter.addItems(checkins);
                    // Keeps the field in step with the adapter, so onSaveInstanceState saves every
                    // row shown.
                    LocationCheckinListFragment.this.checkins = (ArrayList<LeaderboardEntry>) adapter.getItems();
                }
                showLoading(false);
                // The empty message follows only a refresh; an empty later page leaves the list as
                // it is.
                if (isRefreshNeeded && (checkins == null || checkins.isEmpty())) {
                    showNoItemsMessage(getView());
                }
            }
        });
    }

    @Override
    @TargetApi(23)
    public void onAttach(Context context) {
        super.onAttach(context);
        attachListener(context);
    }

    /*
       * Deprecated in API 23.
       */
    @SuppressWarnings("deprecation")
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // From API 23 on, onAttach(Context) has already attached the listener, so it is set only
        // once.
        if (Build.VERSION.SDK_INT < 23) {
            attachListener(activity);
        }
    }

    public void attachListener(Context context) {
        // A host that does not implement the interface leaves listener null, and the check-in
        // shortcut then does nothing.
        if (context instanceof LocationActionListener) {
            this.listener = (LocationActionListener) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }
}
