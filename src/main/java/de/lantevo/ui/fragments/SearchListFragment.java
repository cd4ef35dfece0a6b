/*
 * Shows a sortable grid of venues for the hosting activity, with pull-to-refresh, a position label
 * that includes the search radius, and an entry point for adding a new location. The host must
 * implement SearchListCallbacks. The fragment sends it refresh, load-more, sort, search and map
 * requests, and the host pushes results back through setLocations, showSuggestions, resetResults
 * and the radius and position setters. The refreshPending flag ties startRefresh to
 * onLocationUnavailable, which setLocations and showSuggestions also call, so every answer from
 * the host ends the spinner. Sort order, loaded venues and custom locality survive recreation
 * through the saved instance state.
 */
package de.lantevo.ui.fragments;

import de.lantevo.util.Logger;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import de.lantevo.Api.model.VenueDetails;
import de.lantevo.R;
import de.lantevo.adapters.LocationAdapter;
import de.lantevo.callbacks.BooleanStateListener;
import de.lantevo.callbacks.LoadMoreScrollListener;
import de.lantevo.ui.activities.BaseUploadActivity;
import de.lantevo.ui.activities.NewLocationActivity;
import de.lantevo.ui.fragments.callbacks.FragmentCallbacks;

import java.util.ArrayList;
import java.util.List;

public class SearchListFragment extends LantevoGeoLocationFragment implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * The order and custom-locality keys are used both in the creation arguments and in the saved
     * instance state, so both paths read the same names.
     */
    private static final String EXTRA_NAME_ORDER = "EXTRA_NAME_ORDER";
    private static final String EXTRA_NAME_NEW_LOCATION = "EXTRA_NAME_NEW_LOCATION";
    private static final String EXTRA_NAME_RANGE = "EXTRA_NAME_RANGE";
    private static final String EXTRA_LOCATIONS_LIST = "EXTRA_LOCATIONS_LIST";
    private static final String EXTRA_DECODED_ADDRESS = "EXTRA_DECODED_ADDRESS";
    private static final String EXTRA_CUSTOM_LOCALITY = "EXTRA_CUSTOM_LOCALITY";

    @BindView(R.id.recyclerView) RecyclerView mRecyclerView;
    @BindView(R.id.swipe_container) SwipeRefreshLayout mSwipeContainer;
    @BindView(R.id.tvCurrentPosition) TextView mTvCurrentPosition;
    @BindView(R.id.btnFilter) Button btnRadius;
    @BindView(R.id.btnAddLocation) Button btnAddLocation;
    @BindView(R.id.ivRadiusFilter) ImageView mIvRadiusFilter;
    @BindView(R.id.tvRadius) TextView mTvRadius;
    @BindView(R.id.suggestionView) RelativeLayout mSuggestionsView;

    private SearchListCallbacks callbacks;
    /**
     * Minus one means no sort order chosen yet, so onCreateView takes it from the arguments only
     * while the field is still negative.
     */
    private int order = -1;
    private Location lastLocation;
    private LocationAdapter adapter;
    /**
     * Last address shown for the device position; setupCurrentPosition prefers it over
     * customLocality when the view is rebuilt.
     */
    private String decodedAddress;
    /**
     * A non-null value means the user picked a place instead of the device position; onRefresh and
     * setDecodedAddress branch on it.
     */
    private String customLocality;
    /**
     * Set by a swipe so that the next onLocationReceived reloads even when the position is
     * unchanged.
     */
    private boolean forceRefresh;
    /**
     * True once startRefresh has run and no answer has cleared it through onLocationUnavailable;
     * only a second startRefresh while pending shows the spinner.
     */
    private boolean refreshPending = false;

    public LocationAdapter getAdapter() {
        return adapter;
    }

    @BindView(R.id.radioFilterByBest)
    RadioButton mRadioFilterByBest;
    @BindView(R.id.radioFilterByName)
    RadioButton mRadioFilterByName;
    @BindView(R.id.radioFilterByDistance)
    RadioButton mRadioFilterByDistance;
    @BindView(R.id.radioFilterByActual)
    RadioButton mRadioFilterByActual;

    /**
     * Backing list handed to the adapter when it is created, and replaced from saved state on
     * recreation.
     */
    ArrayList<VenueDetails> locations = new ArrayList<>();

    public SearchListFragment() {
    }

    /**
     * The range is in metres and is later read back by buildRadiusTitle; setRadius overwrites it
     * in the same bundle.
     */
    public static SearchListFragment newInstance(String name, int order, int range, String decodedAddress, String customLocality) {
        final Bundle uploadData = new Bundle();
        uploadData.putString(EXTRA_NAME_NEW_LOCATION, name);
        uploadData.putInt(EXTRA_NAME_ORDER, order);
        uploadData.putInt(EXTRA_NAME_RANGE, range);
        uploadData.putString(EXTRA_DECODED_ADDRESS, decodedAddress);
        uploadData.putString(EXTRA_CUSTOM_LOCALITY, customLocality);

        SearchListFragment fragment = new SearchListFragment();
        fragment.setArguments(uploadData);

        return fragment;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        trackScreen(getString(R.string.ga_site_location_list));
    }

    /**
     * decodedAddress and lastLocation are not saved, so after recreation the label comes from
     * customLocality or the arguments until a new address arrives.
     */
    @Override
    public void onSaveInstanceState(Bundle oldState) {
        oldState.putInt(EXTRA_NAME_ORDER, order);
        oldState.putParcelableArrayList(EXTRA_LOCATIONS_LIST, locations);
        oldState.putString(EXTRA_CUSTOM_LOCALITY, customLocality);

        super.onSaveInstanceState(oldState);
    }

    @Override
    @TargetApi(11)
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search_list, container, false);

        setHasOptionsMenu(true);

        ButterKnife.bind(this, view);

        // restore the state of the checkboxes
        if (savedInstanceState == null) {
            // A value kept on the instance across a view rebuild wins over the creation arguments.
            if (order < 0) {
                order = getArguments().getInt(EXTRA_NAME_ORDER);
            }

            if (customLocality == null) {
                customLocality = getArguments().getString(EXTRA_CUSTOM_LOCALITY);
            }
        } else {
            // Saved state replaces the list before setupRecyclerView, but an adapter that already
            // exists keeps its own data.
            order = savedInstanceState.getInt(EXTRA_NAME_ORDER);
            locations = savedInstanceState.getParcelableArrayList(EXTRA_LOCATIONS_LIST);
            customLocality = savedInstanceState.getString(EXTRA_CUSTOM_LOCALITY);
        }

        mSwipeContainer.setOnRefreshListener(this);
        mSwipeContainer.setColorSchemeResources(R.color.lantevo_green, R.color.lantevo_blue);

        // On the first view creation refreshPending is still false, so this only marks a refresh
        // as pending and shows no spinner.
        startRefresh();
        setupClickListeners();
        setupRecyclerView();
        setupFilters();
        setupCurrentPosition();

        return view;
    }

    /**
     * Values below 1000 use the metre string. Larger values are divided by 1000 and truncated, so
     * 2500 becomes 2.5 and is shown as 2 km.
     */
    private String buildRadiusTitle() {
        final int range =  getArguments().getInt(EXTRA_NAME_RANGE);

        if (range < 1000) {
            return String.format(getString(R.string.activity_radius_title_seekbar_m), range);
        } else {
            final double final_range = (double) range / 1000.0;
            return String.format(getString(R.string.activity_radius_title_seekbar_km), (int) final_range);
        }
    }

    /**
     * The label and the radius icon share one listener that asks the host for the location filter.
     */
    private void setupCurrentPosition() {
        final View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callbacks != null) {
                    callbacks.onLocationFilterRequested();
                }
            }
        };

        mTvCurrentPosition.setOnClickListener(clickListener);

        // Runs after setupRecyclerView, which may already have set decodedAddress from the
        // arguments, so that address wins over customLocality.
        if (TextUtils.isEmpty(decodedAddress)) {
            if (customLocality != null) {
                final String address = customLocality + ", " + buildRadiusTitle();
                mTvCurrentPosition.setText(address);
            }
        } else {
            showDecodedAddress(decodedAddress);
        }

        mIvRadiusFilter.setOnClickListener(clickListener);
    }

    protected void setupClickListeners() {

        btnRadius.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callbacks != null) {
                    callbacks.onLocationFilterRequested();
                }
            }
        });

        btnAddLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without arguments an empty name is passed; openNewLocation still does nothing
                // until a location has been received.
                openNewLocation(getArguments() != null ? getArguments().getString(EXTRA_NAME_NEW_LOCATION) : "");
            }
        });
    }

    /**
     * The adapter is created once and reused when the view is rebuilt; if the host is not a
     * BaseUploadActivity it stays null and the list has no adapter.
     */
    protected void setupRecyclerView() {
        final Activity activity = getActivity();
        if (adapter == null && activity != null && activity instanceof BaseUploadActivity) {
            adapter = new LocationAdapter(locations, (BaseUploadActivity) getActivity());
        }

        // Registers the adapter as the host's state listener; onDetach clears this registration
        // again.
        if (adapter != null && callbacks != null) {
            callbacks.setStateListener(adapter);
        }

        mRecyclerView.setAdapter(adapter);

        GridLayoutManager layoutManager = new GridLayoutManager(getActivity().getApplicationContext(), getResources().getInteger(R.integer.spans_count));
        mRecyclerView.setLayoutManager(layoutManager);
        // The host gets the current item count so it can request the next page from that offset.
        mRecyclerView.addOnScrollListener(new LoadMoreScrollListener(adapter) {
            @Override
            public void onLoadMore() {
                if (callbacks != null) {
                    callbacks.onLoadMoreRequested(adapter.getDataCount());
                }
            }
        });

        // Goes through setDecodedAddress, so a custom locality keeps this argument from replacing
        // the label.
        if (getArguments() != null && getArguments().getString(EXTRA_DECODED_ADDRESS) != null) {
            setDecodedAddress(getArguments().getString(EXTRA_DECODED_ADDRESS));
        }
    }

    /**
     * Active buttons get the filled shape and white text, inactive ones the outline shape and
     * black text; a null button is ignored.
     */
    public void updateFilterStyle(final RadioButton radio, boolean isActive){
        if (radio != null) {
            int textColor = R.color.lantevo_black;
            int background =R.drawable.filter_item_shape;

            if (isActive) {
                background = R.drawable.filter_item_shape_active;
                textColor = R.color.white;
            }

            radio.setTextColor(ContextCompat.getColor(radio.getContext(), textColor));
            radio.setBackgroundResource(background);
        }
    }

    /**
     * Order codes: 0 name, 1 distance, 2 best, 3 current; any other value leaves every button
     * unchecked.
     */
    protected void setupFilters() {
        switch(order) {
            case 0:
                mRadioFilterByName.setChecked(true);
                break;
            case 1:
                mRadioFilterByDistance.setChecked(true);
                break;
            case 2:
                mRadioFilterByBest.setChecked(true);
                break;
            case 3:
                mRadioFilterByActual.setChecked(true);
                break;
            default:
                break;
        }

        // Styles are set by hand here because the checked-change listeners are only added further
        // down and so miss the setChecked calls above.
        updateFilterStyle(mRadioFilterByActual, mRadioFilterByActual.isChecked());
        updateFilterStyle(mRadioFilterByBest, mRadioFilterByBest.isChecked());
        updateFilterStyle(mRadioFilterByDistance, mRadioFilterByDistance.isChecked());
        updateFilterStyle(mRadioFilterByName, mRadioFilterByName.isChecked());

        // Click listeners send the sort change to the host, while the checked-change listeners
        // below only restyle the buttons.
        mRadioFilterByBest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                applyFilter(mRadioFilterByBest, 2);
            }
        });

        mRadioFilterByDistance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                applyFilter(mRadioFilterByDistance, 1);
            }
        });

        mRadioFilterByName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                applyFilter(mRadioFilterByName, 0);
            }
        });

        mRadioFilterByActual.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                applyFilter(mRadioFilterByActual, 3);
            }
        });

        mRadioFilterByBest.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                updateFilterStyle(mRadioFilterByBest, isChecked);
            }
        });

        mRadioFilterByDistance.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                updateFilterStyle(mRadioFilterByDistance, isChecked);
            }
        });

        mRadioFilterByName.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                updateFilterStyle(mRadioFilterByName, isChecked);
            }
        });

        mRadioFilterByActual.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                updateFilterStyle(mRadioFilterByActual, isChecked);
            }
        });
    }

    /**
     * Only acts when the clicked button ends up checked and a host is attached; it then reports
     * the order code and starts the spinner.
     */
    protected void applyFilter(RadioButton filter, int sortMode) {
        boolean checked = filter != null ? filter.isChecked() : false;

        if (checked && callbacks != null) {
            callbacks.onSortChanged(sortMode);

            startRefresh();
        }
    }
    /**
     * Called when a reload begins; the post defers setRefreshing until the layout has run, and the
     * inner null check covers a view destroyed in between.
     */
    public void startRefresh() {
        if (mSwipeContainer != null && refreshPending) {
                mSwipeContainer.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mSwipeContainer != null) {
                            mSwipeContainer.setRefreshing(true);
                        }
                    }
                });
        }

        // Set after the check, so the first call after onLocationUnavailable only arms the flag.
        refreshPending = true;
    }

    @Override
    public FragmentCallbacks getLocationCallbacks() {
        return callbacks;
    }

    /**
     * Needs a received device location to open the new-location screen; before that, taps do
     * nothing.
     */
    protected void openNewLocation(final String name) {
        if (lastLocation != null) {
            final Bundle uploadData = new Bundle();

            uploadData.putString("de.lantevo.ui.activities.EXTRA_NEW_LOCATION_NAME", name);
            uploadData.putParcelable("de.lantevo.ui.activities.EXTRA_LAST_GEO_LOCATION", lastLocation);

            final Intent intent = new Intent(getActivity(), NewLocationActivity.class);
            intent.putExtras(uploadData);
            startActivity(intent);
        }
    }

    @Override
    @TargetApi(23)
    public void onAttach(final Context context) {
        super.onAttach(context);
        attachCallbacks(context);
    }

    @Override
    public void onAttach(final Activity activity) {
        super.onAttach(activity);

        // The Context overload already handles M and newer, so this one assigns callbacks only on
        // older versions.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            attachCallbacks(activity);
        }
    }

    /**
     * A non-Activity context leaves callbacks unchanged; an Activity that does not implement
     * SearchListCallbacks fails fast with a message naming the context.
     */
    public void attachCallbacks(Context context) {
        if (context instanceof Activity) {
            try {
                callbacks = (SearchListCallbacks) context;
            } catch (ClassCastException e) {
                throw new ClassCastException(context.toString() + " must implement ISearchListCallbacks");
            }
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Unregisters the adapter from the host before the reference is dropped.
        if (callbacks != null) {
            callbacks.setStateListener(null);
        }

        callbacks = null;
    }

    /**
     * When the results are kept, the new position is still stored and the spinner is stopped.
     * Otherwise the force flag is reset, the spinner starts if the fragment is visible, and the
     * host is asked to reload. For example, a first fix while customLocality is null always
     * reloads, because no earlier location exists.
     */
    @Override
    public void onLocationReceived(Location location) {
        // keep the current results when they exist and the position has not moved much
        if ((adapter == null || adapter.getDataCount() != 0) && (lastLocation != null || customLocality != null) && (lastLocation == null || isNearby(lastLocation, location)) && !forceRefresh) {
            lastLocation = location;
            onLocationUnavailable();
            return;
        }

        forceRefresh = false;
        if (isVisible()) {
            startRefresh();
        }

        lastLocation = location;
        if (callbacks != null) {
            callbacks.onLocationRefreshRequested();
        }
    }

    /**
     * A custom locality takes precedence, so the decoded device address is only logged and not
     * shown.
     */
    public void setDecodedAddress(String address) {
        Logger.error(address);

        if (customLocality == null) {
            showDecodedAddress(address);
        }
    }

    /**
     * Does nothing, not even store the address, while the view is unbound.
     */
    protected void showDecodedAddress(String address) {
        if (mTvCurrentPosition != null) {
            decodedAddress = address;

            address += ", " + buildRadiusTitle();

            mTvCurrentPosition.setText(address);
        }
    }

    /**
     * Empties the adapter and hides the suggestions view so the next setLocations starts from an
     * empty list.
     */
    public void resetResults() {
        if (adapter != null) {
            adapter.clearItems();
        }

        if (mSuggestionsView != null) {
            mSuggestionsView.setVisibility(View.GONE);
        }
    }

    /**
     * New items are appended. The list scrolls back to the top only for a first non-empty page
     * with scrollToTop set, and only if rows are already laid out.
     */
    public void setLocations(List<VenueDetails> locations, boolean scrollToTop) {
        if (adapter != null) {
            if (scrollToTop && adapter.getDataCount() == 0 && locations != null && !locations.isEmpty()) {
                adapter.addItems(locations);

                if (mRecyclerView != null && mRecyclerView.getLayoutManager() != null && mRecyclerView.getLayoutManager().getChildCount() > 0) {
                    mRecyclerView.getLayoutManager().scrollToPosition(0);
                }
            } else {
                adapter.addItems(locations);
            }

            // Every delivered page ends the spinner and clears refreshPending, even when it was
            // empty.
            onLocationUnavailable();

            if (adapter != null && adapter.getDataCount() > 0 && mSuggestionsView != null) {
                mSuggestionsView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Called when the host has no results to show; it also ends the pending refresh.
     */
    public void showSuggestions() {
        if (mSuggestionsView != null) {
            mSuggestionsView.setVisibility(View.VISIBLE);
        }

        onLocationUnavailable();
    }

    /**
     * Also used as the common end of any refresh, not only when no location can be obtained.
     */
    @Override
    public void onLocationUnavailable() {
        refreshPending = false;

        if (mSwipeContainer != null) {
            mSwipeContainer.setRefreshing(false);
        }
    }

    /**
     * Every menu listener returns true, so the click is consumed here.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        super.onCreateOptionsMenu(menu, menuInflater);

        menuInflater.inflate(R.menu.menu_fragment_search_list, menu);
        MenuItem mapButton = menu.findItem(R.id.mi_fragment_search_list_search_map);
        MenuItem addButton = menu.findItem(R.id.mi_fragment_search_list_add_location);
        MenuItem searchItem = menu.findItem(R.id.mi_fragment_search_list_search);

        searchItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (callbacks != null) {
                    callbacks.onSearchMenuClicked();
                }
                return true;
            }
        });

        addButton.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                openNewLocation("");
                return true;
            }
        });

        mapButton.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (callbacks != null) {
                    callbacks.onViewModeChanged(SearchListCallbacks.ViewMode.MAP);
                }

                return true;
            }
        });
    }

    /**
     * Writes the new range into the arguments so later buildRadiusTitle calls use it; for example,
     * 1500 is passed to the km string as 1.5.
     */
    public void setRadius(int radius) {
        if(mTvRadius != null) {
            mTvRadius.setText(String.format(getString(R.string.activity_radius_title_seekbar_km), (double) radius / 1000.0));
        }

        getArguments().putInt(EXTRA_NAME_RANGE, radius);
    }

    /**
     * setRadius runs first so buildRadiusTitle below already reads the new range.
     */
    public void updateRadiusAndPosition(int range, boolean isupdateCurrentPosition, String customAddress, String customLocality) {
        setRadius(range);

        String address;

        // Using the device position shows the locality the picker returned for it and drops the
        // custom locality. A custom place needs both strings non-empty, and its locality then also
        // becomes decodedAddress. Otherwise only the radius label changes.
        if (isupdateCurrentPosition) {
            decodedAddress = customAddress;
            address = decodedAddress + ", " + buildRadiusTitle();

            if (mTvCurrentPosition != null) {
                mTvCurrentPosition.setText(address);
            }

            this.customLocality = null;
        } else if (!TextUtils.isEmpty(customAddress) && !TextUtils.isEmpty(customLocality)) {
            decodedAddress = customLocality;

            address = customLocality + ", " + buildRadiusTitle();

            if (mTvCurrentPosition != null) {
                mTvCurrentPosition.setText(address);
            }

            this.customLocality = customLocality;
        }
    }

    public String getCustomLocality() {
        return customLocality;
    }

    /**
     * A null argument keeps the current locality; the label is rebuilt with the current radius
     * either way.
     */
    public void setCustomLocality(String customLocality) {
        if (customLocality != null) {
            this.customLocality = customLocality;
        }

        if (mTvCurrentPosition != null) {
            final String address = this.customLocality + ", " + buildRadiusTitle();
            mTvCurrentPosition.setText(address);
        }
    }

    /**
     * A swipe forces the next location update to reload. With a custom place there is no device
     * position to check, so the host is asked directly.
     */
    @Override
    public void onRefresh() {
        forceRefresh = true;

        if (customLocality == null) {
            checkLocationState();
        } else if (callbacks != null) {
            callbacks.onLocationRefreshRequested();
        }
    }

    /**
     * Interface the host activity must implement; attachCallbacks casts the context to it.
     */
    public interface SearchListCallbacks extends FragmentCallbacks {

        public void onSearchMenuClicked();
        public void onViewModeChanged(ViewMode mode);

        public void onLocationRefreshRequested();

        public void onLocationFilterRequested();
        /**
         * The order parameter uses the same 0 to 3 codes as the sort buttons.
         */
        public void onLocationSelected(int range, int order, double latitude, double longitude, String address, String venueId);

        public void onLocationListRequested();

        public enum ViewMode {
            MAP, LIST
        }

        public void setStateListener(BooleanStateListener listener);
        /**
         * currentSize is the adapter's item count when the scroll listener asked for more.
         */
        public void onLoadMoreRequested(int currentSize);

        /**
         * Receives the order code of the checked sort button.
         */
        public void onSortChanged(int order);
    }
}
