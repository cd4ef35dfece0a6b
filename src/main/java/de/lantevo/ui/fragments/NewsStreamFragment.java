/*
 * Shows a location-based news feed in a swipe-to-refresh list. Logged-in users also get two filter
 * buttons that choose between the user's own news and everything nearby. Location fixes arrive in
 * onLocationReceived: a first fix, a fix that is not nearby, or a requested refresh calls
 * refreshNews, which reloads from offset 0, while scrolling to the end calls loadMoreNews to page
 * on. Both paths go through loadNews, whose callback replaces or appends adapter items and stops
 * the spinner. The item list survives in the saved-instance Bundle and, when the view is
 * destroyed, in AppPreferences, and onCreateView reads it back from either.
 */
package de.lantevo.ui.fragments;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import de.lantevo.Api.LantevoApiProvider;
import de.lantevo.Api.model.FeedItem;
import de.lantevo.R;
import de.lantevo.adapters.NewsStreamAdapter;
import de.lantevo.callbacks.LoadMoreScrollListener;
import de.lantevo.ui.fragments.callbacks.FragmentCallbacks;
import de.lantevo.ui.views.TryAgainView;
import de.lantevo.util.AppPreferences;
import de.lantevo.util.LoginHelper;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * NewsStream
 */
public class NewsStreamFragment extends LantevoGeoLocationFragment
        implements SwipeRefreshLayout.OnRefreshListener, NewsStreamAdapter.NewsStreamListener {

    /**
     * Bundle key for the adapter's items; onCreateView prefers this copy over the one in
     * AppPreferences.
     */
    public static final String EXTRA_NEWSSTREAM_LIST = "EXTRA_NEWSSTREAM_LIST";
    private static final String EXTRA_MY_NEWS_SELECTED = "EXTRA_MY_NEWS_SELECTED";
    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;

    @BindView(R.id.swipe_container)
    SwipeRefreshLayout mSwipeContainer;

    @BindView(R.id.rgFilter)
    RadioGroup mRadioGroup;

    @BindView(R.id.radioFilterAllAroundMe)
    RadioButton mRadioFilterAllAroundMe;

    @BindView(R.id.radioFilterMyNews)
    RadioButton mRadioFilterMyNews;

    private NewsStreamAdapter adapter;

    private Location location;

    private FragmentCallbacks locationCallbacks;

    private String userId;

    /**
     * True selects the my-news filter; it defaults to true, is restored in onCreate, and is
     * applied to the buttons only when the filter group is visible.
     */
    private boolean myNewsSelected = true;

    /**
     * Set by onRefresh and onUpdate so that the next onLocationReceived reloads even when the new
     * fix is near the old one; that call clears it again.
     */
    private boolean locationRequested;

    public static NewsStreamFragment newInstance() {
        return new NewsStreamFragment();
    }

    public NewsStreamFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // loadNews re-reads the user id before each request, so this value only matters until the
        // first load.
        userId = AppPreferences.getUserId(getActivity().getApplicationContext());
        if(savedInstanceState != null) {
            myNewsSelected = savedInstanceState.getBoolean(EXTRA_MY_NEWS_SELECTED);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        if(adapter != null) {
            // The cast requires adapter.getItems to return an ArrayList; any other List type
            // throws a ClassCastException here.
            outState.putParcelableArrayList(EXTRA_NEWSSTREAM_LIST, (ArrayList<FeedItem>) adapter.getItems());
        }
        outState.putBoolean(EXTRA_MY_NEWS_SELECTED, myNewsSelected);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onResume() {
        super.onResume();
        adapter.setListener(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if(adapter != null) {
            adapter.setListener(null);
            // Only a non-empty list is persisted, so an empty feed never overwrites the last saved
            // stream.
            if(adapter.getDataCount() > 0 && getActivity() != null) {
                AppPreferences.saveNewsStream(adapter.getItems(), getActivity().getApplicationContext());
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.fragment_newsstream, container, false);
        ButterKnife.bind(this, rootView);

        // A grid with a span count of 1 lays items out as a single vertical column.
        RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(getActivity().getApplicationContext(), 1);
        mRecyclerView.setLayoutManager(mLayoutManager);

        mSwipeContainer.setOnRefreshListener(this);

        mSwipeContainer.setColorSchemeResources(R.color.lantevo_blue,
                R.color.lantevo_green,
                R.color.lantevo_accent,
                R.color.lantevo_light_blue);

        ArrayList<FeedItem> savedNewsStream = null;
        if(savedInstanceState != null) {
            savedNewsStream = savedInstanceState.getParcelableArrayList(EXTRA_NEWSSTREAM_LIST);
        }
        // Items from the Bundle win over the copy saved by onDestroyView, so a configuration
        // change shows exactly what was on screen.
        List<FeedItem> items = savedNewsStream != null ? savedNewsStream : AppPreferences.getSavedNewsStream(getActivity().getApplicationContext());
        adapter = new NewsStreamAdapter(items, getActivity());
        mRecyclerView.setAdapter(adapter);

        if(mRadioGroup != null)
        {
            mRadioGroup.setVisibility(LoginHelper.isLoggedIn(getActivity()) ? View.VISIBLE : View.GONE);
            if(mRadioGroup.getVisibility() == View.VISIBLE)
            {
                selectFilter(myNewsSelected);
            }

            // The buttons are styled from their current checked state because the checked-change
            // listeners are only attached below and so miss the selectFilter call above.
            updateFilterState(mRadioFilterMyNews);
            updateFilterState(mRadioFilterAllAroundMe);

            final View.OnClickListener filterChangedListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Both buttons share this listener, and the flag is derived from the my-news
                    // button, so a click on either one sets it correctly.
                    myNewsSelected = mRadioFilterMyNews != null && mRadioFilterMyNews.isChecked();
                    showRefreshing();
                    refreshNews();
                }
            };

            if(mRadioFilterMyNews != null) {
                mRadioFilterMyNews.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        styleFilterButton(mRadioFilterMyNews, isChecked);
                    }
                });
                mRadioFilterMyNews.setOnClickListener(filterChangedListener);
            }

            if(mRadioFilterAllAroundMe != null) {
                mRadioFilterAllAroundMe.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        styleFilterButton(mRadioFilterAllAroundMe, isChecked);
                    }
                });
                mRadioFilterAllAroundMe.setOnClickListener(filterChangedListener);
            }
        }

        LoadMoreScrollListener listener = new LoadMoreScrollListener(adapter) {
            @Override
            public void onLoadMore() {
                loadMoreNews();
            }
        };

        mRecyclerView.addOnScrollListener(listener);

        trackScreen(getString(R.string.ga_site_news_stream));

        return rootView;
    }

    public void onAddressResolved(String tag) {
    }

    protected void selectFilter(boolean myNewsSelected)
    {
        if (myNewsSelected)
        {
            if(mRadioFilterMyNews != null) {
                mRadioFilterMyNews.setChecked(true);
            }
        }
        else
        {
            if(mRadioFilterAllAroundMe != null) {
                mRadioFilterAllAroundMe.setChecked(true);
            }
        }
    }

    private void refreshNews() {
        // Reloads at least 20 items, or as many as are already shown so the list does not shrink.
        // With 35 loaded, a refresh asks for 35 from offset 0; with 12 loaded, it asks for 20.
        int limit = 20;
        if(adapter != null && adapter.getDataCount() > 20) {
            limit = adapter.getDataCount();
        }
        loadNews(0, null, limit);
    }

    private void loadMoreNews() {
        // Pages on from the current count using the last item's timestamp. For example, with 40
        // items it asks for 20 starting at offset 40. An empty list gives a null timestamp, so the
        // success callback clears before adding, just as on a refresh.
        FeedItem feedItem = adapter.getLastItem();
        String timestamp = feedItem == null ? null : feedItem.getTimestamp();
        loadNews(adapter.getDataCount(), timestamp, 20);
    }

    public void updateFilterState(RadioButton filterButton) {
        if(filterButton != null) {
            boolean checked = filterButton.isChecked();
            styleFilterButton(filterButton, checked);
        }
    }

    public void styleFilterButton(RadioButton filterButton, boolean isChecked) {
        if(filterButton != null) {
            // Checked buttons get white text on the active shape; unchecked ones get black text on
            // the plain shape.
            filterButton.setTextColor(ContextCompat.getColor(filterButton.getContext(), isChecked ? R.color.white : R.color.lantevo_black));
            filterButton.setBackgroundResource(isChecked ? R.drawable.filter_item_shape_active : R.drawable.filter_item_shape);
        }
    }

    private void loadNews(final int offset, final String timestamp, final int limit) {
        if(getActivity() != null) {
            if (location != null) {
                userId = AppPreferences.getUserId(getActivity().getApplicationContext());
                // myLocation is true whenever a stored user id exists. The user id itself is sent
                // only when the user is logged in and my-news is checked; otherwise null is
                // passed.
                boolean myLocation = (userId != null);
                String myNewsUserId = null;
                if (LoginHelper.isLoggedIn(getActivity().getApplicationContext())
                        && mRadioFilterMyNews != null && mRadioFilterMyNews.isChecked()) {
                    myNewsUserId = userId;
                }
                LantevoApiProvider.getApi(getActivity())
                        .getNewsStream(myNewsUserId, myLocation, location.getLongitude(), location.getLatitude(), timestamp, limit, offset, new Callback<List<FeedItem>>() {

                    @Override
                    public void success(List<FeedItem> list, Response response) {
                        if (adapter != null) {
                            // A null timestamp marks a reload from the top, so old items are
                            // replaced rather than appended.
                            if (timestamp == null) {
                                adapter.clearItems();
                            }
                            adapter.addItems(list);
                        }
                        showNewsList();
                        // Used here only to stop the refresh spinner once the list is shown.
                        onLocationUnavailable();
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        showError(error.getMessage());
                    }
                });
            } else if(mSwipeContainer != null) {
                // Posted so that it runs after a start queued by showRefreshing.
                mSwipeContainer.post(new Runnable() {
                    @Override
                    public void run() {
                        onLocationUnavailable();
                    }
                });
            }
        }
    }

    private void showError(String errorMessage) {
        final View parentView = getView();
        // With nothing to show, the list is swapped for the try-again view, whose click reloads.
        // When items are already shown they stay: the error appears as a toast and the adapter's
        // loading state is ended.
        if(adapter != null && adapter.getDataCount() == 0) {

            hideNewsList();
            if(parentView != null) {
                TryAgainView tryAgainView = (TryAgainView) parentView.findViewById(R.id.vTryAgain);
                if(tryAgainView != null) {
                    tryAgainView.show();
                    tryAgainView.setText(errorMessage);
                    tryAgainView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            refreshNews();
                        }
                    });
                    onLocationUnavailable();
                }
            }
        } else {
            FragmentActivity activity = getActivity();
            if(activity != null) {
                Toast.makeText(activity, errorMessage, Toast.LENGTH_LONG).show();
            }
            onLocationUnavailable();
            if(adapter != null) {
                adapter.stopLoading();
            }
        }
    }

    private void hideTryAgain() {
        View parentView = getView();
        View tryAgain = null;
        if(parentView != null) {
            tryAgain = parentView.findViewById(R.id.vTryAgain);
        }
        if(tryAgain != null && tryAgain.getVisibility() != View.GONE) {
            tryAgain.setVisibility(View.GONE);
        }
    }

    private void hideNewsList() {
        if(mSwipeContainer != null) {
            mSwipeContainer.setVisibility(View.GONE);
        }
    }

    private void showNewsList() {
        if(mSwipeContainer != null && mSwipeContainer.getVisibility() != View.VISIBLE){
            mSwipeContainer.setVisibility(View.VISIBLE);
        }
        hideTryAgain();
    }

    public void showRefreshing() {
        if(mSwipeContainer != null) {
            // The field is checked again inside run because the runnable executes later, on the
            // container's message queue.
            mSwipeContainer.post(new Runnable() {
                @Override
                public void run() {
                    if(mSwipeContainer != null) {
                        mSwipeContainer.setRefreshing(true);
                    }
                }
            });
        }
    }

    @Override
    public FragmentCallbacks getLocationCallbacks() {
        return locationCallbacks;
    }

    @Override
    public void onLocationUnavailable() {
        // Despite its name, this is the fragment's common way to end the refresh spinner after a
        // success, a failure or a missing location.
        if(mSwipeContainer != null && mSwipeContainer.isRefreshing()) {
            mSwipeContainer.setRefreshing(false);
        }
    }

    @Override
    public void onLocationReceived(Location location) {

        // The list is kept only when a fix already existed, the list is non-empty (or there is no
        // adapter), the new fix passes isNearby, and no refresh was requested. Every other case
        // stores the fix and reloads from the top; the first fix always reloads because
        // this.location is still null.
        if(this.location != null && (adapter == null || adapter.getDataCount() != 0)
                && isNearby(this.location, location) && !locationRequested) {
            this.location = location;
        } else {
            this.location = location;
            showRefreshing();
            refreshNews();
        }

        // The request flag is used up by this single fix, whichever branch ran.
        if(locationRequested) {
            locationRequested = false;
        }
    }

    @Override
    public void onRefresh() {
        // Marks the next fix as requested so that onLocationReceived reloads even when the fix is
        // nearby, then checks the location state.
        locationRequested = true;
        showRefreshing();
        checkLocationState();
    }

    @TargetApi(23)
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        attachLocationCallbacks(context);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Below M the callbacks are attached here as well; at M and above only the Context
        // overload attaches them.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            attachLocationCallbacks(activity);
        }
    }

    public void attachLocationCallbacks(Context context) {
        // Non-Activity contexts leave locationCallbacks unchanged. An Activity that does not
        // implement FragmentCallbacks fails attachment with a ClassCastException naming the
        // context.
        if(context instanceof Activity) {
            try {
                locationCallbacks = (FragmentCallbacks) context;
            } catch (ClassCastException e){
                throw new ClassCastException(context.toString()
                        + " must implement IFragmentLocationCallbacks");
            }
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so the fragment keeps no reference to a detached activity; getLocationCallbacks
        // returns null until the fragment is attached again.
        locationCallbacks = null;
    }

    @Override
    public void onUpdate() {
        locationRequested = true;
        checkLocationState();

        FragmentActivity activity = getActivity();
        // The filter is re-applied only when its visibility disagrees with the login state: logged
        // in but hidden, or logged out but shown.
        if(activity != null
                && ((LoginHelper.isLoggedIn(activity) && mRadioGroup != null && mRadioGroup.getVisibility() != View.VISIBLE)
                ||
                (!LoginHelper.isLoggedIn(activity) && mRadioGroup != null && mRadioGroup.getVisibility() == View.VISIBLE))) {
            applyFilterVisibility(activity);
        }
    }

    private void applyFilterVisibility(Context context) {
        if(mRadioGroup != null)
        {
            mRadioGroup.setVisibility(LoginHelper.isLoggedIn(context) ? View.VISIBLE : View.GONE);
            // Logging in selects my news and logging out selects all around me. refreshNews then
            // reads the checked button that selectFilter has just set.
            myNewsSelected = LoginHelper.isLoggedIn(context);
            selectFilter(myNewsSelected);
            showRefreshing();
            refreshNews();
        }
    }
}
