/*
 * Shows a user's photos grouped by venue, one list item per venue. On the user's own profile,
 * pending uploads read from ContentRepository are shown ahead of the server's venues, and loading
 * is shown inside the adapter so they stay visible. A ContentObserver on
 * PtuTransaction.CONTENT_URI is registered for each created view; on a change it replaces the
 * pending uploads in the adapter and refreshes from the server. Each refresh clears the adapter,
 * re-adds the cached uploads and then appends the server's venues, so cached items always come
 * first.
 */
package de.lantevo.ui.fragments.user;

import android.app.Activity;
import android.content.Context;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;

import de.lantevo.Api.LantevoApiProvider;
import de.lantevo.Api.model.VenueDetails;
import de.lantevo.Api.model.response.UserProfileResponse;
import de.lantevo.R;
import de.lantevo.adapters.LoadMoreBaseAdapter;
import de.lantevo.adapters.UserFotosAdapter;
import de.lantevo.adapters.pager.ParcelableItem;
import de.lantevo.callbacks.LoadMoreScrollListener;
import de.lantevo.database.ContentRepository;
import de.lantevo.database.contract.PtuTransaction;
import de.lantevo.util.LoginHelper;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class UserFotosFragment extends UserActivitiesBaseListFragment {
    /**
     * Always holds a UserFotosAdapter once created; the casts in setAdapterUser and the observer
     * rely on that.
     */
    private LoadMoreBaseAdapter<ParcelableItem> photosAdapter;
    /**
     * Registered in setupContentView and unregistered in onDestroyView.
     */
    private ContentObserver photoObserver;

    @Override
    public LoadMoreBaseAdapter getListAdapter() {
        return photosAdapter;
    }

    public static UserFotosFragment newInstance(UserProfileResponse user) {
        UserFotosFragment infoFragment = new UserFotosFragment();
        Bundle bundle = createArguments(user);
        infoFragment.setArguments(bundle);
        return infoFragment;
    }

    /**
     * Does nothing until the adapter exists and the profile has a user.
     */
    protected void setAdapterUser(UserProfileResponse user) {
        if (user != null && user.getUser() != null && photosAdapter != null)
            ((UserFotosAdapter) photosAdapter).setUserId(user.getUser().getUserId());
    }

    @Override
    public void showLoading(boolean show) {
        // On the own profile the loading state is shown inside the adapter
        if (isOwnProfile()) {
            // The fragment-level progress view stays hidden; the adapter's loading state reflects
            // show instead.
            super.showLoading(false);
            if (photosAdapter != null) {
                if (show) photosAdapter.startLoading();
                else photosAdapter.stopLoading();
            }
        } else
            super.showLoading(show);
    }

    /**
     * Compares the profile's user id with LoginHelper's id; any missing profile, user, id or
     * activity counts as not own.
     */
    protected boolean isOwnProfile() {
        return getUserResponse() != null && getUserResponse().getUser() != null
                && getUserResponse().getUser().getUserId() != null && getActivity() != null
                && getUserResponse().getUser().getUserId().equals(LoginHelper.getUserId(getActivity()));
    }

    @Override
    public void showError(String message, View.OnClickListener resendListener) {
        // Parsed as !own || (adapter != null && count == 0): on the own profile an error is shown
        // only while the adapter is empty, so loaded photos stay visible.
        if (!isOwnProfile() || photosAdapter != null && photosAdapter.getDataCount() == 0) {
            super.showError(message, resendListener);
        }
    }

    @Override
    public View setupContentView(View view) {
        // The override cannot be used here because the adapter does not exist yet, so the base
        // method hides the progress view directly.
        if (isOwnProfile()) super.showLoading(false);
        photosAdapter = new UserFotosAdapter(getActivity());
        photoObserver = new ContentObserver(new Handler()) {
            @Override
            public void onChange(boolean selfChange) {
                // The single-argument form delegates, so both forms of change notice run the same
                // update.
                onChange(selfChange, null);
            }

            @Override
            public void onChange(boolean selfChange, Uri uri) {
                if (getActivity() != null) {

                    List<ParcelableItem> adapterPhotos = new ArrayList<>();
                    // Every stored transaction becomes a list item.
                    for (PtuTransaction transaction : ContentRepository.getPtuTransactions(getActivity())) {
                        adapterPhotos.add(transaction);
                    }

                    if (photosAdapter != null) {
                        ((UserFotosAdapter) photosAdapter).removePendingUploads();
                        if (!adapterPhotos.isEmpty())
                            ((UserFotosAdapter) photosAdapter).prependPhotos(adapterPhotos);
                        loadContent(true);
                    }
                }
            }
        };
        // Passing true also reports changes on URIs below CONTENT_URI. Each created view registers
        // a new observer, which onDestroyView unregisters.
        view.getContext().getContentResolver().registerContentObserver(PtuTransaction.CONTENT_URI, true, photoObserver);
        // The adapter gets the user id before it is attached to the list.
        setAdapterUser(getUserResponse());
        getRecyclerView().setAdapter(photosAdapter);
        getRecyclerView().addOnScrollListener(new LoadMoreScrollListener(
                photosAdapter) {

            @Override
            public void onLoadMore() {
                loadContent(false);
            }
        });
        // Cached uploads appear at once, before any server response.
        addCachedPhotos(view.getContext());
        trackProfileScreen(R.string.ga_site_my_lantevo_photos, R.string.ga_site_user_photos);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the registration in setupContentView.
        Activity context = getActivity();
        // The observer is unregistered through the activity's resolver and only while the activity
        // is still reachable.
        if (context != null)
            context.getContentResolver().unregisterContentObserver(photoObserver);
    }


    @Override
    protected void loadContent(final boolean refreshContent) {
        if (getActivity() != null && getUserResponse() == null) {
            requestProfileFromHost();
        } else if (getActivity() != null) {
            // The user id is refreshed in case the profile arrived after the view was built.
            setAdapterUser(getUserResponse());
            int offset = refreshContent ? 0 : photosAdapter.getDataCount();
            String userId = getUserResponse().getUser().getUserId();
            LantevoApiProvider.getApi(getActivity()).getUserPhotos(userId, null, 20, offset, false,
                    new Callback<List<VenueDetails>>() {

                        @Override
                        public void success(List<VenueDetails> items,
                                            Response response) {
                            if (photosAdapter != null) {
                                photosAdapter.stopLoading();
                                showLoading(false);
                                if (refreshContent) {
                                    // After clearing, cached uploads are added back first so they
                                    // stay ahead of the server items.
                                    photosAdapter.clearItems();
                                    FragmentActivity context = getActivity();
                                    if (context != null)
                                        addCachedPhotos(context);
                                }
                                if (items.size() > 0) {
                                    for (VenueDetails venue : items) {
                                        // Each venue maps to one item: its name as description,
                                        // photo count as type, the user id as title, venue id as
                                        // name.
                                        ParcelableItem item = new ParcelableItem();
                                        item.setDescription(venue.getName());
                                        item.setType(venue.getPhotoCount());
                                        item.setTitle(getUserResponse().getUser().getUserId());
                                        item.setName(venue
                                                .getVenueId());
                                        // The image is the first photo's getLocationImgUrl74s
                                        // value; no photos or an empty URL gives a null image.
                                        item.setImageUri(venue.getPhotos() != null
                                                && venue.getPhotos().size() > 0
                                                && !TextUtils.isEmpty(venue
                                                        .getPhotos().get(0)
                                                        .getLocationImgUrl74s()) ? Uri
                                                .parse(venue.getPhotos().get(0)
                                                        .getLocationImgUrl74s())
                                                : null);
                                        photosAdapter.addItem(item);
                                    }
                                } else if (photosAdapter.isEmpty()) {
                                    // The no-photo message appears only when this page and the
                                    // adapter are both empty.
                                    showMessage(R.string.user_has_no_photo);
                                }
                            }
                        }

                        @Override
                        public void failure(RetrofitError error) {
                            if (photosAdapter != null) {
                                photosAdapter.stopLoading();
                                // The override of showError keeps the own profile's list visible
                                // when it already holds items.
                                showError(error);
                            }
                        }
                    });
        }
    }

    protected void addCachedPhotos(Context context) {
        // Cached uploads are added only on the user's own profile and only once the adapter
        // exists.
        if (isOwnProfile() && context != null && photosAdapter != null) {
            for (PtuTransaction transaction : ContentRepository.getPtuTransactions(context)) {
                photosAdapter.addItem(transaction);
            }
        }
    }
}
