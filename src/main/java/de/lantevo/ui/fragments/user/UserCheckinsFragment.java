/*
 * Shows a user's checkins as a paged list, attaching a venue photo to each entry. loadContent
 * fetches a page of checkins, then loadCheckinPhoto issues one photo request per entry and adds
 * the entry to the adapter when that request finishes, with or without a photo. The adapter
 * therefore fills in the order the photo requests complete, which need not match the order of the
 * page.
 */
package de.lantevo.ui.fragments.user;

import android.os.Bundle;
import android.view.View;

import de.lantevo.Api.LantevoApiProvider;
import de.lantevo.Api.model.LeaderboardEntry;
import de.lantevo.Api.model.Photo;
import de.lantevo.Api.model.response.UserProfileResponse;
import de.lantevo.R;
import de.lantevo.adapters.LoadMoreBaseAdapter;
import de.lantevo.adapters.ProfileCheckinAdapter;
import de.lantevo.callbacks.LoadMoreScrollListener;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class UserCheckinsFragment extends UserActivitiesBaseListFragment {
    private ProfileCheckinAdapter checkinsAdapter;

    public static UserCheckinsFragment newInstance(UserProfileResponse user) {
        UserCheckinsFragment infoFragment = new UserCheckinsFragment();
        Bundle bundle = createArguments(user);
        infoFragment.setArguments(bundle);
        return infoFragment;
    }

    @Override
    public LoadMoreBaseAdapter getListAdapter() {
        return checkinsAdapter;
    }

    @Override
    public View setupContentView(View view) {
        // The adapter starts empty; scrolling to its end requests the next page.
        checkinsAdapter = new ProfileCheckinAdapter(new ArrayList<LeaderboardEntry>());
        getRecyclerView().setAdapter(checkinsAdapter);
        getRecyclerView().addOnScrollListener(new LoadMoreScrollListener(
                checkinsAdapter) {

            @Override
            public void onLoadMore() {
                loadContent(false);
            }
        });

        // The same screen name is tracked whether or not the profile is the user's own.
        trackScreen(getString(R.string.ga_site_user_checkins));

        return view;
    }

    @Override
    protected void loadContent(final boolean refreshContent) {
        // With no profile the host is asked; with neither profile nor activity nothing happens.
        if (getUserResponse() == null && getActivity() != null) {
            requestProfileFromHost();
        } else if (getUserResponse() != null && getActivity() != null) {
            // A refresh starts at 0, otherwise at the number of entries already in the adapter.
            int offset = refreshContent ? 0 : checkinsAdapter.getDataCount();
            LantevoApiProvider.getApi(getActivity()).getUserCheckins(getUserResponse().getUser().getUserId(), 20, offset,
                    new Callback<List<LeaderboardEntry>>() {

                        @Override
                        public void success(List<LeaderboardEntry> items,
                                            Response response) {
                            // Loading ends before the photo requests, so the list stays hidden
                            // from the loading view while entries trickle in.
                            endLoading();
                            // Refresh clears the old entries before the new ones are added.
                            if (refreshContent && checkinsAdapter != null)
                                checkinsAdapter.clearItems();
                            if (items.size() > 0) {
                                // Each checkin is added once its photo request has finished
                                for (LeaderboardEntry checkinItem : items) {
                                    loadCheckinPhoto(checkinItem);
                                }
                            } else if (checkinsAdapter != null
                                    && checkinsAdapter.isEmpty())
                                showMessage(R.string.text_user_has_no_checkins);
                        }

                        @Override
                        public void failure(RetrofitError error) {
                            // The base showError ends loading and offers a retry that reloads from
                            // the first page.
                            showError(error);
                        }
                    });
        }
    }

    /**
     * Requests photos for the checkin's venue with the arguments 1 and 0 and attaches the first
     * one returned, if any.
     */
    private void loadCheckinPhoto(final LeaderboardEntry checkinItem) {
        LantevoApiProvider.getApi(getActivity()).getLocationPhotos(checkinItem.getLocation().getVenueId(), 1, 0,
                new Callback<List<Photo>>() {

                    @Override
                    public void success(List<Photo> photos, Response response) {
                        if (photos.size() > 0) {
                            Photo photo = photos.get(0);
                            checkinItem.setPhoto(photo);
                        }
                        if (checkinsAdapter != null)
                            checkinsAdapter.addItem(checkinItem);
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        // A failed photo request still adds the checkin, just without a photo.
                        if (checkinsAdapter != null)
                            checkinsAdapter.addItem(checkinItem);
                    }
                });
    }

}
