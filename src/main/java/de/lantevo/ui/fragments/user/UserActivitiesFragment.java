/*
 * Shows a user's activity stream as a paged list. setupContentView builds an empty
 * NewsStreamAdapter and a scroll listener that fetches the next page, and loadContent either asks
 * the host for the profile or requests a page from the API. A refresh clears the adapter only when
 * the response arrives, so old items stay visible until then.
 */
package de.lantevo.ui.fragments.user;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import de.lantevo.Api.LantevoApiProvider;
import de.lantevo.Api.model.FeedItem;
import de.lantevo.Api.model.response.UserProfileResponse;
import de.lantevo.R;
import de.lantevo.adapters.LoadMoreBaseAdapter;
import de.lantevo.adapters.NewsStreamAdapter;
import de.lantevo.callbacks.LoadMoreScrollListener;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class UserActivitiesFragment extends UserActivitiesBaseListFragment {

    private NewsStreamAdapter newsStreamAdapter;

    @Override
    public LoadMoreBaseAdapter getListAdapter() {
        return newsStreamAdapter;
    }

    public static UserActivitiesFragment newInstance(UserProfileResponse user) {
        UserActivitiesFragment infoFragment = new UserActivitiesFragment();
        Bundle bundle = createArguments(user);
        infoFragment.setArguments(bundle);
        return infoFragment;
    }

    @Override
    public View setupContentView(View view) {
        // The adapter starts empty; items arrive through loadContent.
        newsStreamAdapter = new NewsStreamAdapter(new ArrayList<FeedItem>(), getActivity());
        getRecyclerView().setAdapter(newsStreamAdapter);
        // Reaching the end of the list appends the next page rather than refreshing.
        getRecyclerView().addOnScrollListener(
                new LoadMoreScrollListener(newsStreamAdapter) {

                    @Override
                    public void onLoadMore() {
                        loadContent(false);
                    }
                });
        // The tracked screen depends on whether the profile belongs to the signed-in user.
        trackProfileScreen(R.string.ga_site_my_lantevo_news_stream,
                R.string.ga_site_user_news_stream);
        return view;
    }

    @Override
    protected void loadContent(final boolean refreshContent) {
        FragmentActivity activity = getActivity();
        // Without a profile the list cannot be requested, so the host is asked and its answer
        // leads back here through onProfileLoaded.
        if (getUserResponse() == null && activity != null) {
            requestProfileFromHost();
        } else if (activity != null && newsStreamAdapter != null) {
            // Timestamp of the last loaded item, or null on refresh or when the list is empty.
            FeedItem fItem = refreshContent ? null : newsStreamAdapter.getLastItem();
            String befor = fItem == null ? null : fItem.getTimestamp();
            String userName = getUserResponse().getUser().getUserId();
            // Both coordinates are passed as zero.
            double minLat = 0.0;
            double minLng = 0.0;
            // A refresh starts at 0; otherwise the offset is the number of items held, so 40
            // loaded items ask from offset 40.
            int offset = refreshContent ? 0 : newsStreamAdapter.getDataCount();
            LantevoApiProvider.getApi(activity).getNewsStream(userName, false, minLat,
                    minLng, befor, 20, offset,
                    new Callback<List<FeedItem>>() {

                        @Override
                        public void success(List<FeedItem> items,
                                            Response response) {
                            if (newsStreamAdapter != null) {
                                newsStreamAdapter.stopLoading();
                                showLoading(false);
                                // Clearing happens here, after the response, not when the request
                                // starts.
                                if (refreshContent) {
                                    newsStreamAdapter.clearItems();
                                }
                                // An empty page over an empty adapter shows the no-activities
                                // message; an empty page after earlier items changes nothing.
                                if (items.size() > 0) {
                                    newsStreamAdapter.addItems(items);
                                } else if (newsStreamAdapter.isEmpty()) {
                                    showMessage(R.string.user_has_no_activities);
                                }
                            }
                        }

                        @Override
                        public void failure(RetrofitError error) {
                            if (newsStreamAdapter != null) {
                                // The adapter's loading state ends before the error view takes
                                // over.
                                newsStreamAdapter.stopLoading();
                                showError(error);
                            }
                        }
                    });
        }
    }

}
