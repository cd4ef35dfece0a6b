/*
 * Shows a user's badges as a paged list. setupContentView creates the adapter and a scroll
 * listener that asks loadContent for the next page. loadContent calls requestProfileFromHost while
 * no profile is present; otherwise it requests one page from the API and adds it in the success
 * callback. A refresh asks for offset 0 and replaces the list, while scrolling appends.
 */
package de.lantevo.ui.fragments.user;

import android.os.Bundle;
import android.view.View;

import de.lantevo.Api.LantevoApiProvider;
import de.lantevo.Api.model.BadgeInfo;
import de.lantevo.Api.model.response.UserProfileResponse;
import de.lantevo.R;
import de.lantevo.adapters.BadgeInfoAdapter;
import de.lantevo.adapters.LoadMoreBaseAdapter;
import de.lantevo.callbacks.LoadMoreScrollListener;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Trophies tab: the user's badges, 20 per page.
 */
public class UserTrophiesFragment extends UserActivitiesBaseListFragment {

    /**
     * Created in setupContentView and null before that; loadContent and both callbacks check it
     * and do nothing while it is null.
     */
    private BadgeInfoAdapter badgeAdapter;

    public static UserTrophiesFragment newInstance(UserProfileResponse user) {
        UserTrophiesFragment infoFragment = new UserTrophiesFragment();
        Bundle bundle = createArguments(user);
        infoFragment.setArguments(bundle);
        return infoFragment;
    }

    @Override
    public LoadMoreBaseAdapter getListAdapter() {
        return badgeAdapter;
    }

    @Override
    public View setupContentView(View view) {
        badgeAdapter = new BadgeInfoAdapter(new ArrayList<BadgeInfo>());
        getRecyclerView().setAdapter(badgeAdapter);
        // Scrolling to the end loads with refreshContent false, so the offset continues after the
        // badges already shown.
        getRecyclerView().addOnScrollListener(new LoadMoreScrollListener(badgeAdapter) {

            @Override
            public void onLoadMore() {
                loadContent(false);
            }
        });
        trackProfileScreen(R.string.ga_site_my_lantevo_trophies, R.string.ga_site_user_trophies);
        return view;
    }

    @Override
    protected void loadContent(final boolean refreshContent) {
        if (getActivity() != null && getUserResponse() == null) {
            requestProfileFromHost();
        } else if (getActivity() != null && badgeAdapter != null) {
            // A refresh starts at 0; otherwise the offset is the number of badges already loaded.
            int offset = refreshContent ? 0 : badgeAdapter.getDataCount();
            // Not null here, since the first branch handles a missing profile.
            String userId = getUserResponse().getUser().getUserId();
            LantevoApiProvider.getApi(getActivity()).getBadges(userId, 20, offset,
                    new Callback<List<BadgeInfo>>() {

                        @Override
                        public void success(List<BadgeInfo> items, Response response) {
                            if (badgeAdapter != null) {
                                // Both the adapter's load-more state and the fragment's loading
                                // view are ended before the items change.
                                badgeAdapter.stopLoading();
                                showLoading(false);
                                // Old items are dropped only after the new page arrives.
                                if (refreshContent) {
                                    badgeAdapter.clearItems();
                                }
                                // An empty page shows the message only when nothing is loaded:
                                // with 20 badges shown, an empty next page keeps the list as it
                                // is.
                                if (items.size() > 0) {
                                    badgeAdapter.addItems(items);
                                } else if (badgeAdapter.isEmpty()) {
                                    showMessage(R.string.user_has_no_trophies);
                                }
                            }
                        }

                        @Override
                        public void failure(RetrofitError error) {
                            // On failure the badges already loaded stay in the adapter.
                            if (badgeAdapter != null) {
                                badgeAdapter.stopLoading();
                                showError(error);
                            }
                        }
                    });
        }
    }
}
