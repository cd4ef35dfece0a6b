/*
 * Shows a user's favourite venues as a paged list. setupContentView builds an empty
 * UserFavouritesAdapter with a scroll listener that fetches the next page. loadContent asks the
 * host for the profile when none is known, otherwise requests a page of favourites, replacing the
 * list on refresh and appending otherwise. An empty first result shows a no-favourites message.
 */
package de.lantevo.ui.fragments.user;

import android.os.Bundle;
import android.view.View;

import de.lantevo.Api.LantevoApiProvider;
import de.lantevo.Api.model.VenueSummary;
import de.lantevo.Api.model.response.UserProfileResponse;
import de.lantevo.R;
import de.lantevo.adapters.LoadMoreBaseAdapter;
import de.lantevo.adapters.UserFavouritesAdapter;
import de.lantevo.callbacks.LoadMoreScrollListener;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class UserFavouritesFragment extends UserActivitiesBaseListFragment {

    private UserFavouritesAdapter favouritesAdapter;

    @Override
    public LoadMoreBaseAdapter getListAdapter() {
        return favouritesAdapter;
    }

    public static UserFavouritesFragment newInstance(UserProfileResponse user) {
        UserFavouritesFragment infoFragment = new UserFavouritesFragment();
        Bundle bundle = createArguments(user);
        infoFragment.setArguments(bundle);
        return infoFragment;
    }

    @Override
    public View setupContentView(View view) {
        // The adapter starts empty; the first page comes from the reload triggered on resume or on
        // profile delivery.
        favouritesAdapter = new UserFavouritesAdapter(
                new ArrayList<VenueSummary>(), getActivity());
        getRecyclerView().setAdapter(favouritesAdapter);
        getRecyclerView().addOnScrollListener(
                new LoadMoreScrollListener(favouritesAdapter) {

                    @Override
                    public void onLoadMore() {
                        loadContent(false);
                    }
                });
        return view;
    }

    @Override
    protected void loadContent(final boolean refreshContent) {
        // Without a profile the host is asked first; its answer leads back here through
        // onProfileLoaded.
        if (getActivity() != null && getUserResponse() == null) {
            requestProfileFromHost();
        } else if (getActivity() != null) {
            // A refresh starts at 0; otherwise at the adapter's count, so after 20 venues the next
            // request uses offset 20.
            int offset = refreshContent ? 0 : favouritesAdapter.getDataCount();
            String userName = getUserResponse().getUser().getUserId();
            LantevoApiProvider.getApi(getActivity()).getUserFavourites(userName, 20, offset,
                    new Callback<List<VenueSummary>>() {

                        @Override
                        public void success(List<VenueSummary> items,
                                            Response response) {
                            if (favouritesAdapter != null) {
                                // The adapter's loading state and the fragment's loading view both
                                // end before items change.
                                favouritesAdapter.stopLoading();
                                showLoading(false);
                                // Old items are cleared only once the refreshed page has arrived.
                                if (refreshContent) {
                                    favouritesAdapter.clearItems();
                                }
                                // An empty page adds nothing; the message appears only when the
                                // adapter is also empty.
                                if (items.size() > 0) {
                                    favouritesAdapter.addItems(items);
                                } else if (favouritesAdapter
                                        .isEmpty())
                                    showMessage(R.string.user_has_no_favourites);
                            }
                        }

                        @Override
                        public void failure(RetrofitError error) {
                            if (favouritesAdapter != null) {
                                // The adapter's loading state ends first, then the error view with
                                // its retry appears.
                                favouritesAdapter.stopLoading();
                                showError(error);
                            }
                        }
                    });
        }
    }

}
