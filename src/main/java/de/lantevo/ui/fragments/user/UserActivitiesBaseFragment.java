/*
 * Base fragment for the paged lists on a user's profile: it holds the profile being shown, gets it
 * from the hosting activity when it is missing, and drives list loading through the subclass's
 * loadContent. The profile comes from the creation arguments, or from saved state on recreation,
 * where another user's profile is dropped so it is fetched again. onResume either asks the host
 * for the profile or reloads the list from the start. The host answers through onProfileLoaded,
 * which stores the profile and reloads, or onProfileError, which shows a retry view. Subclasses
 * supply the views, the adapter and the paging request.
 */
package de.lantevo.ui.fragments.user;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import de.lantevo.Api.model.response.UserProfileResponse;
import de.lantevo.R;
import de.lantevo.adapters.LoadMoreBaseAdapter;
import de.lantevo.callbacks.ApiCallback;
import de.lantevo.ui.fragments.BaseTryAgainProgressFragment;
import de.lantevo.util.AppPreferences;
import de.lantevo.util.LoginHelper;

import retrofit.RetrofitError;

public abstract class UserActivitiesBaseFragment extends BaseTryAgainProgressFragment
        implements SwipeRefreshLayout.OnRefreshListener,
        ApiCallback {

    /**
     * Implemented by the host activity, which later answers the given callback through
     * onProfileLoaded or onProfileError.
     */
    public interface FragmentCallbacks {
        void requestUserProfile(ApiCallback userFragment);
    }
    /**
     * Profile whose content is listed; null until it is known, and saved under the key
     * "userResponse" in both arguments and instance state.
     */
    private UserProfileResponse userResponse;
    /**
     * Set on attach when the context is an Activity and cleared in onDestroyView, so a null value
     * sends profile requests down the getActivity() fallback.
     */
    private FragmentCallbacks callbacks;

    protected abstract View setupContentView(View view);

    /**
     * The "userResponse" key must match the one onCreate reads back.
     */
    public static Bundle createArguments(UserProfileResponse user) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("userResponse", user);
        return bundle;
    }

    public abstract SwipeRefreshLayout getSwipeRefreshLayout();

    @Override
    public abstract RecyclerView getRecyclerView();

    public abstract LoadMoreBaseAdapter getListAdapter();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views must be bound before setupLayoutManager and setupRefreshListener run, because both read
        // bound views.
        View v = inflater.inflate(getLayoutResId(), container, false);
        ButterKnife.bind(this, v);
        setupLayoutManager();
        setupRefreshListener();
        // The full loading state appears only when no profile is known yet.
        showLoading(getUserResponse() == null);
        // setupContentView runs after the layout manager is set, so subclasses can attach their adapter
        // here.
        return setupContentView(v);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The retry view may be unbound, so its listener is only cleared when it exists.
        if (getTryAgainView() != null)
            getTryAgainView().setOnClickListener(null);
        callbacks = null;
    }

    @Override
    @TargetApi(23)
    public void onAttach(Context context) {
        super.onAttach(context);
        attachCallbacks(context);
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The SDK check stops the older entry point from assigning callbacks on API 23 and later,
        // where onAttach(Context) does it.
        if (Build.VERSION.SDK_INT < 23) {
            attachCallbacks(activity);
        }
    }

    public void attachCallbacks(Context context) {
        // A context that is not an Activity leaves callbacks unchanged; an Activity that cannot be
        // cast is rethrown as a ClassCastException naming the context.
        if (context instanceof Activity) {
            try {
                callbacks = (FragmentCallbacks) context;
            } catch (ClassCastException e) {
                throw new ClassCastException(context.toString()
                        + " must implement IFragmentUserBaseCallbacks");
            }
        }
    }

    protected UserProfileResponse getUserResponse() {
        return userResponse;
    }


    /**
     * Picks the own-profile message only when the loaded user's id equals the id stored in
     * AppPreferences; a missing profile, user or id falls to resMessage.
     */
    protected void trackProfileScreen(int resOwnMessage, int resMessage) {
        String userName = AppPreferences.getUserId(getActivity()
                .getApplicationContext());
        if (getUserResponse() != null && getUserResponse().getUser() != null
                && getUserResponse().getUser().getUserId() != null
                && getUserResponse().getUser().getUserId().equals(userName)) {
            trackScreen(getString(resOwnMessage));
        } else {
            trackScreen(getString(resMessage));
        }
    }

    protected void requestUserProfile(ApiCallback useFragment) {
        // Unlike requestProfileFromHost, this does nothing when no callbacks are set.
        if (callbacks != null) callbacks.requestUserProfile(useFragment);
    }

    protected void setUserResponse(UserProfileResponse userResponse) {
        this.userResponse = userResponse;
    }

    private void setupRefreshListener() {
        if (getSwipeRefreshLayout() != null) {
            getSwipeRefreshLayout().setOnRefreshListener(this);
        }
    }

    private void setupLayoutManager() {
        if (getRecyclerView() != null) {
            // The column count comes from the spans_count integer resource.
            RecyclerView.LayoutManager layoutManager = new GridLayoutManager(
                    getActivity().getApplicationContext(),
                    getResources().getInteger(R.integer.spans_count));
            getRecyclerView().setLayoutManager(layoutManager);
        }
    }

    /**
     * Contract: refreshContent true loads from offset 0 and replaces the list; false appends the
     * next page after the items already in the adapter.
     */
    abstract void loadContent(final boolean refreshContent);

    protected void endLoading() {
        // The adapter's own loading state ends first, then the fragment-level loading view is
        // hidden.
        if (getListAdapter() != null)
            getListAdapter().stopLoading();
        showLoading(false);
    }

    protected void showError(RetrofitError e) {
        endLoading();
        // The retry button reloads from the first page instead of repeating the failed request.
        showError(e.getMessage(), new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                reload();
            }
        });
    }

    /**
     * Every resume either asks the host for the profile or refreshes the list from the start.
     */
    @Override
    public void onResume() {
        super.onResume();
        // Without a known user (and no error shown) the host has to deliver the user first
        if ((userResponse == null || isOtherUser())
                && getTryAgainView().getVisibility() != View.VISIBLE) {
            requestProfileFromHost();
        } else
            reload();
    }

    /**
     * Asks the host for the profile. The answer arrives in onProfileLoaded or onProfileError.
     */
    protected void requestProfileFromHost() {
        if (callbacks != null) callbacks.requestUserProfile(this);
        else {
            if (getActivity() != null && getActivity() instanceof FragmentCallbacks)
                ((FragmentCallbacks) getActivity()).requestUserProfile(this);
        }
    }

    protected void reload() {
        // A reload always restarts paging at offset 0.
        showLoading(true);
        loadContent(true);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putParcelable("userResponse", userResponse);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // First creation reads the arguments; recreation reads the saved state instead.
        if (savedInstanceState == null) {
            userResponse = getArguments().getParcelable("userResponse");
        } else {
            userResponse = savedInstanceState.getParcelable("userResponse");
            if (isOtherUser()) {
                // For other user we should use always new values while entering the other user
                userResponse = null;
            }
        }
        // The retained instance keeps fields such as userResponse across configuration changes.
        setRetainInstance(true);
        setHasOptionsMenu(true);
    }

    /**
     * True only when a profile is loaded and its getUserId() differs from the name LoginHelper
     * reports.
     */
    protected boolean isOtherUser() {
        return userResponse != null
                && userResponse.getUser() != null
                && !userResponse.getUser().getUserId()
        .equals(LoginHelper.getUserId(getActivity()));
    }
    @Override
    public void onRefresh() {
        // The swipe indicator is turned off at once, because reload shows the loading
        // state instead.
        if (getSwipeRefreshLayout() != null) getSwipeRefreshLayout().setRefreshing(false);
        reload();
    }

    @Override
    public void onProfileLoaded(UserProfileResponse user) {
        // The profile is stored before reload, so loadContent finds it and fetches the list
        // instead of asking the host again.
        userResponse = user;
        reload();
    }

    @Override
    public void onProfileError(String message) {
        // Loading ends before the error view appears, and retry reloads from the first page.
        endLoading();
        showError(message, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reload();
            }
        });
    }

}
