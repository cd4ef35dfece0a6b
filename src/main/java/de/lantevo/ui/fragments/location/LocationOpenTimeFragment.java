/*
 * Shows and edits a location's opening hours in a grid of day entries, with a checkbox for marking
 * that no opening hours are needed. On first creation the state comes from the arguments built by
 * newInstance; after recreation it comes from the saved instance state. onCreateView then binds
 * the views, builds the OpeningHourAdapter and applies the edit mode, which drives view
 * visibility, the adapter and the options menu. Saving validates through the adapter unless the
 * checkbox is ticked, then hands the result to the host through OpenTimeSaveListener. setData can
 * replace the list later and rebuilds the adapter.
 */
package de.lantevo.ui.fragments.location;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import de.lantevo.Api.model.DayOpeningHours;
import de.lantevo.Api.model.OpeningHoursFlags;
import de.lantevo.R;
import de.lantevo.adapters.OpeningHourAdapter;
import de.lantevo.ui.fragments.LantevoBaseFragment;

import java.util.ArrayList;
import java.util.List;

public class LocationOpenTimeFragment extends LantevoBaseFragment {
    /**
     * Host callback for starting the creation of opening hours from the empty placeholder. It is
     * set in attachListeners only when the host implements the interface, cleared in onDetach, and
     * null-checked before use.
     */
    LocationBaseListFragment.LocationActionListener baseListListener;

    @BindView(R.id.chkNoNeedOpenTime)
    CheckBox mChkNoNeedOpenTime;
    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;
    /**
     * A new adapter is created on every setupRecyclerView call, so references to an older adapter
     * no longer reflect the list after setData.
     */
    private OpeningHourAdapter adapter;
    @BindView(R.id.vNoNeedOpenTime)
    View mvNoNeedOpenTime;
    @BindView(R.id.vNoTimeSet)
    View mvNoTimeSet;
    @BindView(R.id.tvNoTimeSet)
    TextView mtvNoTimeSet;
    @BindView(R.id.ivTouch)
    View mivTouch;


    /**
     * Receives the saved hours. It is null when the host does not implement OpenTimeSaveListener,
     * and then saving does nothing.
     */
    OpenTimeSaveListener listener;
    private ArrayList<DayOpeningHours> openTimes;
    private boolean isEditMode;
    /**
     * Whether the location needs no opening hours. It starts from the arguments or saved state,
     * follows the checkbox and setData, and is written back in onSaveInstanceState.
     */
    private boolean noNeedOpenTime;
    /**
     * True only when onCreate received saved state; it is passed to the adapter as its load-more
     * visibility.
     */
    private boolean restored;

    public LocationOpenTimeFragment() {
        // Required empty public constructor
    }

    /**
     * The bundle keys here must match those read in onCreate and onSaveInstanceState. The no-need
     * flag is stored both as a plain boolean and inside the parcelled config: the boolean seeds
     * the mutable field, while setupRecyclerView reads the config for the adapter.
     */
    public static LocationOpenTimeFragment newInstance(final ArrayList<DayOpeningHours> openTimes,
                                                       final OpeningHoursFlags config,
                                                       final boolean isEditMode, final String title) {
        final LocationOpenTimeFragment locationOpenTimeFragment = new LocationOpenTimeFragment();
        final Bundle bundle = new Bundle();
        bundle.putBoolean("de.lantevo.ui.fragments.EXTRA_IS_EDIT_MODE", isEditMode);
        bundle.putBoolean("de.lantevo.ui.fragments.EXTRA_IS_NO_NEED_OPEN_TIME", config.isNoNeedForOpeningHour());
        bundle.putString("de.lantevo.ui.fragments.EXTRA_TITLE", title);
        bundle.putParcelable("de.lantevo.ui.fragments.EXTRA_OPEN_TIME_CONFIG", config);
        bundle.putParcelableArrayList("de.lantevo.ui.fragments.EXTRA_LIST_OPEN_HOUR", openTimes);
        locationOpenTimeFragment.setArguments(bundle);
        return locationOpenTimeFragment;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so that callbacks arriving after detach cannot reach the former host.
        listener = null;
        baseListListener = null;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        final View view = inflater.inflate(R.layout.fragment_open_hour, container, false);

        // Binding must come first because setupRecyclerView and setEditMode read the bound views.
        // setEditMode in turn needs the adapter that setupRecyclerView creates.
        ButterKnife.bind(this, view);
        setupRecyclerView();
        setEditMode(isEditMode);
        return view;
    }

    protected void setupRecyclerView() {
        // The adapter wraps openTimes directly. The agreement config always comes from the
        // arguments, even after setData has supplied a different config.
        adapter = new OpeningHourAdapter(openTimes, getActivity());
        final OpeningHoursFlags flags = getArguments().getParcelable("de.lantevo.ui.fragments.EXTRA_OPEN_TIME_CONFIG");
        adapter.setAgreementConfig(flags);
        adapter.setLoadMoreVisible(restored);
        // When the view does not exist yet (setData called before onCreateView), the adapter is
        // still built but not attached; onCreateView builds and attaches a new one later.
        if (mRecyclerView != null) {
            mRecyclerView.setAdapter(adapter);
            // The column count comes from the spans_count integer resource, so it can differ per
            // screen configuration.
            GridLayoutManager mLayoutManager = new GridLayoutManager(getActivity().getApplicationContext(), getResources().getInteger(
                    R.integer.spans_count));
            mRecyclerView.setLayoutManager(mLayoutManager);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        // Saves the current noNeedOpenTime rather than the argument value, so a checkbox change
        // survives recreation. The config parcel is not saved here; it is read from the arguments
        // instead.
        outState.putParcelableArrayList("de.lantevo.ui.fragments.EXTRA_LIST_OPEN_HOUR", openTimes);
        outState.putBoolean("de.lantevo.ui.fragments.EXTRA_IS_EDIT_MODE", isEditMode);
        outState.putBoolean("de.lantevo.ui.fragments.EXTRA_IS_NO_NEED_OPEN_TIME", noNeedOpenTime);
        super.onSaveInstanceState(outState);
    }

    @Override
    @TargetApi(23)
    public void onAttach(final Context context) {
        super.onAttach(context);
        attachListeners(context);
    }

    @Override
    public void onAttach(final Activity activity) {
        super.onAttach(activity);
        // Below API 23 this overload attaches the listeners; from API 23 on, only the Context
        // overload does.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            attachListeners(activity);
        }
    }

    public void attachListeners(final Context context) {
        // Each interface is checked separately, so a host may implement either, both or neither.
        if (context instanceof OpenTimeSaveListener) {
            listener = (OpenTimeSaveListener) context;
        }
        if (context instanceof LocationBaseListFragment.LocationActionListener) {
            baseListListener = (LocationBaseListFragment.LocationActionListener) context;
        }
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed for onCreateOptionsMenu to be called and add the save and edit items.
        setHasOptionsMenu(true);
        // Saved state takes precedence over the arguments, so the list and flags reflect changes
        // made before recreation.
        if (savedInstanceState != null) {
            openTimes = savedInstanceState.getParcelableArrayList("de.lantevo.ui.fragments.EXTRA_LIST_OPEN_HOUR");
            isEditMode = savedInstanceState.getBoolean("de.lantevo.ui.fragments.EXTRA_IS_EDIT_MODE");
            noNeedOpenTime = savedInstanceState.getBoolean("de.lantevo.ui.fragments.EXTRA_IS_NO_NEED_OPEN_TIME");
            restored = true;
        } else {
            openTimes = getArguments().getParcelableArrayList("de.lantevo.ui.fragments.EXTRA_LIST_OPEN_HOUR");
            isEditMode = getArguments().getBoolean("de.lantevo.ui.fragments.EXTRA_IS_EDIT_MODE");
            noNeedOpenTime = getArguments().getBoolean("de.lantevo.ui.fragments.EXTRA_IS_NO_NEED_OPEN_TIME");
        }
        trackScreen(getString(R.string.ga_site_opening_hours));
    }

    @Override
    public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_fragment_open_hour, menu);
        // isEditMode has already been set by onCreate by the time the menu is built.
        updateMenuItems(isEditMode, menu);
    }

    private void refreshViews(final boolean isEditMode) {
        configureNoNeedOpenTime(isEditMode);
        setNoTimeSetVisibility(isEditMode);
        setRecyclerVisibility(isEditMode);
    }

    private void setRecyclerVisibility(final boolean isEditMode) {
        // The list is hidden only while editing with the no-need flag set. In view mode it stays
        // visible even when the flag is set.
        if (isEditMode && noNeedOpenTime) {
            if (mRecyclerView != null) {
                mRecyclerView.setVisibility(View.GONE);
            }
        } else {
            if (mRecyclerView != null) {
                mRecyclerView.setVisibility(View.VISIBLE);
            }
        }
    }

    private void setNoTimeSetVisibility(final boolean isEditMode) {
        if (isEditMode) {
            if (mvNoTimeSet != null) {
                mvNoTimeSet.setVisibility(View.GONE);
            }
        } else {
            // In view mode the placeholder appears only when the adapter has no days and the
            // no-need flag is off. For example, an empty list with the flag on shows no
            // placeholder; configureNoNeedOpenTime shows the no-need notice instead.
            if (adapter.isEmpty() && !noNeedOpenTime) {
                if (mvNoTimeSet != null) {
                    mvNoTimeSet.setVisibility(View.VISIBLE);
                }
                if (mtvNoTimeSet != null) {
                    // Tapping the placeholder text asks the host to start creating opening times.
                    // The click listener is set again on each refresh, replacing the previous one.
                    mtvNoTimeSet.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(final View v) {
                            if (baseListListener != null) {
                                baseListListener.onClickedCreateOpeningTime(v);
                            }
                        }
                    });
                    if (mivTouch != null) {
                        mivTouch.setVisibility(View.VISIBLE);
                    }
                }
            } else {
                if (mvNoTimeSet != null) {
                    mvNoTimeSet.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Exactly one of save and edit is shown: save while editing, edit otherwise.
     */
    private void updateMenuItems(final boolean isEditMode, final Menu menu) {
        final MenuItem saveItem = menu.findItem(R.id.mi_opening_time_save);
        final MenuItem editItem = menu.findItem(R.id.mi_opening_time_edit);

        if (isEditMode) {
            saveItem.setVisible(true);
            editItem.setVisible(false);
        } else {
            saveItem.setVisible(false);
            editItem.setVisible(true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        final int id = item.getItemId();

        switch (id) {
            case R.id.mi_opening_time_save: {
                // With the no-need box ticked, saving skips adapter validation; the list was
                // cleared when the box was ticked. Otherwise validate must pass, and on failure
                // nothing is saved but the menu item still counts as handled.
                if (mChkNoNeedOpenTime.isChecked()) {
                    saveOpenTimes();
                } else if (adapter.validate(getActivity())) {
                    saveOpenTimes();
                }
                return true;
            }
            case android.R.id.home: {

                if (getActivity() != null) {
                    getActivity().onBackPressed();
                }
                return true;
            }
        }

        return super.onOptionsItemSelected(item);
    }

    private void saveOpenTimes() {
        if (listener != null) {
            // Reports the adapter's current items and the checkbox state. Nothing happens when no
            // listener is attached.
            listener.onOpenTimesSaved(adapter.getItems(), mChkNoNeedOpenTime.isChecked());
        }
    }

    protected void configureNoNeedOpenTime(final boolean isEditMode) {
        // Returns early before the views are bound or while the adapter does not exist, for
        // example when setData runs ahead of onCreateView.
        if (mvNoNeedOpenTime == null || mChkNoNeedOpenTime == null || adapter == null || mRecyclerView == null) {
            return;
        }
        mvNoNeedOpenTime.setVisibility(View.GONE);
        // The state is set before the new listener is installed. On the first call no listener
        // exists yet, so restoring the state does not clear or reload the adapter.
        mChkNoNeedOpenTime.setChecked(noNeedOpenTime);
        mChkNoNeedOpenTime.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
                // Ticking discards all day entries and hides the list. Unticking shows the list
                // again and asks the adapter to load days.
                if (isChecked) {
                    adapter.clearItems();
                    mRecyclerView.setVisibility(View.GONE);
                } else {
                    mRecyclerView.setVisibility(View.VISIBLE);
                    adapter.loadDays();
                }
                // Stored so that later visibility checks and onSaveInstanceState see the user's
                // choice.
                noNeedOpenTime = isChecked;
            }
        });
        // Edit mode shows the checkbox. View mode hides it and shows the no-need notice only when
        // the flag is set.
        if (isEditMode) {
            mChkNoNeedOpenTime.setVisibility(View.VISIBLE);
        } else if (noNeedOpenTime) {
            mvNoNeedOpenTime.setVisibility(View.VISIBLE);
            mChkNoNeedOpenTime.setVisibility(View.GONE);
        } else {
            mChkNoNeedOpenTime.setVisibility(View.GONE);
        }
    }

    /**
     * Requires setupRecyclerView to have run first, because the adapter is used here without a
     * null check.
     */
    protected synchronized void setEditMode(final boolean isEditMode) {
        this.isEditMode = isEditMode;
        refreshViews(isEditMode);
        adapter.setEditMode(isEditMode);
    }

    public void setData(final ArrayList<DayOpeningHours> openTimes, final OpeningHoursFlags config) {
        this.openTimes = openTimes;
        // Only the no-need flag is taken from config. isEditMode keeps its current value and is
        // reapplied to the new adapter.
        noNeedOpenTime = config.isNoNeedForOpeningHour();
        setupRecyclerView();
        setEditMode(isEditMode);
    }

    /**
     * Implemented by the host; it receives the hours to store and whether none are needed.
     */
    public interface OpenTimeSaveListener {
        public void onOpenTimesSaved(List<DayOpeningHours> openTimes, boolean isNoNeedForOpeningHour);
    }
}
