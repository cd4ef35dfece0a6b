package de.lantevo.ui.fragments.user;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import de.lantevo.Api.LantevoApiProvider;
import de.lantevo.Api.deserializer.ResponseHelper;
import de.lantevo.Api.model.Counters;
import de.lantevo.Api.model.ReviewDraft;
import de.lantevo.Api.model.ReviewResponse2;
import de.lantevo.Api.model.UserId;
import de.lantevo.Api.model.response.UserProfileResponse;
import de.lantevo.R;
import de.lantevo.adapters.LoadMoreBaseAdapter;
import de.lantevo.adapters.UserReviewAdapter;
import de.lantevo.callbacks.LoadMoreScrollListener;
import de.lantevo.ui.fragments.dialogues.UserReviewsFilterDialogFragment;
import de.lantevo.ui.views.dialogs.ActivationDialogs;
import de.lantevo.util.LoginHelper;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Ratings tab. On the own profile the drafts come first, page by page, and the reviews follow once
 * every draft is loaded, so all drafts stay ahead of the reviews. The filter of
 * UserReviewsFilterDialogFragment applies to the reviews; its draft box hides the drafts.
 */
public class UserRatingsFragment extends UserActivitiesBaseListFragment
        implements UserReviewsFilterDialogFragment.FilterListener {

    private UserReviewAdapter reviewAdapter;
    // Facets of the last review page; the filter dialog needs them.
    private Counters counters;
    private String localityId;
    private String categoryId;
    private String starsId;
    private boolean likedOnly;
    private boolean excellentOnly;
    private boolean showDraft = true;
    private boolean allDraftsLoaded;

    public static UserRatingsFragment newInstance(UserProfileResponse user) {
        UserRatingsFragment infoFragment = new UserRatingsFragment();
        Bundle bundle = createArguments(user);
        infoFragment.setArguments(bundle);
        return infoFragment;
    }

    @Override
    public LoadMoreBaseAdapter getListAdapter() {
        return reviewAdapter;
    }

    @Override
    public View setupContentView(View view) {
        reviewAdapter = new UserReviewAdapter(new ArrayList<UserId>(), getActivity());
        // A draft saved, published or deleted, or a review changed, through the row menu
        // reloads the list from the start.
        reviewAdapter.setListener(new UserReviewAdapter.ReviewChangeListener() {
            @Override
            public void onChanged() {
                reload();
            }
        });
        getRecyclerView().setAdapter(reviewAdapter);
        getRecyclerView().addOnScrollListener(new LoadMoreScrollListener(reviewAdapter) {

            @Override
            public void onLoadMore() {
                loadContent(false);
            }
        });
        trackProfileScreen(R.string.ga_site_my_lantevo_ratings, R.string.ga_site_user_ratings);
        return view;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_fragment_location_reviews, menu);
    }

    /**
     * The filter opens only after a first review page has brought its counters.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.mi_edit_location_review_filter && counters != null
                && getUserResponse() != null) {
            UserReviewsFilterDialogFragment dialog = UserReviewsFilterDialogFragment.newInstance(counters,
                    !isOtherUser(), likedOnly, excellentOnly, showDraft, localityId, categoryId, starsId);
            dialog.setFilterListener(this);
            FragmentManager fm = getFragmentManager();
            if (fm != null) {
                FragmentTransaction ft = fm.beginTransaction();
                ft.add(dialog, "de.lantevo.ui.fragments.dialogues.UserReviewsFilterDialogFragment");
                ft.commit();
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * A new filter invalidates the loaded pages, so the list is loaded again from the start.
     */
    @Override
    public void onFilterApplied(String localityId, String categoryId, String starsId,
                                boolean showLikedOnly, boolean showExcellentOnly, boolean showOwnDraft) {
        this.localityId = localityId;
        this.categoryId = categoryId;
        this.starsId = starsId;
        this.likedOnly = showLikedOnly;
        this.excellentOnly = showExcellentOnly;
        this.showDraft = showOwnDraft;
        reload();
    }

    @Override
    protected void loadContent(final boolean refreshContent) {
        if (getActivity() != null && getUserResponse() == null) {
            requestProfileFromHost();
        } else if (getActivity() != null && reviewAdapter != null) {
            // Drafts exist only on the own profile, and only while the filter shows them.
            if (refreshContent) {
                allDraftsLoaded = isOtherUser() || !showDraft;
            }
            if (allDraftsLoaded) {
                loadReviews(refreshContent);
            } else {
                loadDrafts(refreshContent);
            }
        }
    }

    /**
     * Pages hold 20 drafts. A shorter page is the last one, and the first review page follows at
     * once.
     */
    private void loadDrafts(final boolean refreshContent) {
        int offset = refreshContent ? 0 : reviewAdapter.getDraftCount();
        LantevoApiProvider.getApi(getActivity()).getReviewDraftList(20, offset, new Callback<List<ReviewDraft>>() {

            @Override
            public void success(List<ReviewDraft> drafts, Response response) {
                if (reviewAdapter != null) {
                    // Old items are dropped only after the new page arrives.
                    if (refreshContent) {
                        reviewAdapter.clearItems();
                    }
                    reviewAdapter.addDrafts(drafts);
                    if (drafts.size() < 20) {
                        allDraftsLoaded = true;
                        loadReviews(false);
                    } else {
                        endLoading();
                    }
                }
            }

            @Override
            public void failure(RetrofitError error) {
                onLoadFailed(error, refreshContent);
            }
        });
    }

    /**
     * Pages hold 20 reviews. The offset counts only the reviews in the adapter, so drafts ahead of
     * them do not shift it.
     */
    private void loadReviews(final boolean refreshContent) {
        int offset = refreshContent ? 0 : reviewAdapter.getReviewCount();
        String userId = getUserResponse().getUser().getUserId();
        LantevoApiProvider.getApi(getActivity()).getUserReviews(userId, categoryId, localityId, starsId,
                likedOnly, excellentOnly, 20, offset, !isOtherUser(), new Callback<ReviewResponse2>() {

                    @Override
                    public void success(ReviewResponse2 reviewResponse, Response response) {
                        if (reviewAdapter != null) {
                            endLoading();
                            if (refreshContent) {
                                reviewAdapter.clearItems();
                            }
                            if (reviewResponse.getCounters() != null) {
                                counters = reviewResponse.getCounters();
                            }
                            if (reviewResponse.getReviews() != null && reviewResponse.getReviews().size() > 0) {
                                reviewAdapter.addReviews(reviewResponse.getReviews());
                            } else if (reviewAdapter.isEmpty()) {
                                showMessage(R.string.user_has_no_ratings);
                            }
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        onLoadFailed(error, refreshContent);
                    }
                });
    }

    /**
     * Drafts and own reviews need a session: after a session error the user logs in again and the
     * same load is repeated. Any other error is shown with a retry.
     */
    private void onLoadFailed(RetrofitError error, final boolean refreshContent) {
        final FragmentActivity activity = getActivity();
        if (ResponseHelper.isSessionException(error) && activity != null) {
            LoginHelper.authenticate(activity, new LoginHelper.LoginCallback() {
                @Override
                public void onLoggedIn(String userId, String userName, String sessionKey) {
                    loadContent(refreshContent);
                }

                @Override
                public void onUserNotValidated() {
                    endLoading();
                    ActivationDialogs.showActivationDialog(activity);
                }
            });
        } else if (reviewAdapter != null) {
            showError(error);
        }
    }
}
