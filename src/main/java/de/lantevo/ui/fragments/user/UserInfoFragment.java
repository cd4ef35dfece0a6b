package de.lantevo.ui.fragments.user;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.lantevo.Api.model.User;
import de.lantevo.Api.model.UserStatistics;
import de.lantevo.Api.model.response.UserProfileResponse;
import de.lantevo.R;
import de.lantevo.adapters.LoadMoreBaseAdapter;
import de.lantevo.ui.views.TryAgainView;
import de.lantevo.util.PicassoProvider;

/**
 * Info tab: name, home, register date, points, rank and the counts of the user's statistics. It
 * sends no request of its own; everything shown comes from the profile the host delivers.
 */
public class UserInfoFragment extends UserActivitiesBaseFragment {

    private View mProgressBar;
    private TryAgainView mTryAgainView;
    private View mContentView;
    private ImageView mUserAvatar;
    private TextView mUserName;
    private TextView mUserLocation;
    private TextView mRegisterDate;
    private TextView mPoints;
    private TextView mRanking;
    private LinearLayout mStatisticsLayout;

    public static UserInfoFragment newInstance(UserProfileResponse user) {
        UserInfoFragment infoFragment = new UserInfoFragment();
        Bundle bundle = createArguments(user);
        infoFragment.setArguments(bundle);
        return infoFragment;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_user_info;
    }

    /**
     * The views are looked up here, because there is no _ViewBinding for this class. The state views
     * are therefore null while the base class first sets the loading state; onResume sets it again.
     */
    @Override
    public View setupContentView(View view) {
        mProgressBar = view.findViewById(R.id.progress);
        mTryAgainView = (TryAgainView) view.findViewById(R.id.vTryAgain);
        mContentView = view.findViewById(R.id.svUserInfo);
        mUserAvatar = (ImageView) view.findViewById(R.id.civUserAvatar);
        mUserName = (TextView) view.findViewById(R.id.tvUserName);
        mUserLocation = (TextView) view.findViewById(R.id.tvUserLocation);
        mRegisterDate = (TextView) view.findViewById(R.id.tvUserRegisterDate);
        mPoints = (TextView) view.findViewById(R.id.tvUserPoints);
        mRanking = (TextView) view.findViewById(R.id.tvUserRanking);
        mStatisticsLayout = (LinearLayout) view.findViewById(R.id.llUserStatistics);
        return view;
    }

    @Override
    protected void loadContent(boolean refreshContent) {
        if (getActivity() != null && getUserResponse() == null) {
            requestProfileFromHost();
        } else if (getActivity() != null && mContentView != null) {
            bindUserInfo(getUserResponse());
            showLoading(false);
        }
    }

    private void bindUserInfo(UserProfileResponse profile) {
        User user = profile.getUser();
        if (user != null) {
            mUserName.setText(user.getUserName());
            // Example: city "Berlin" and country "DE" give "Berlin, DE"; without a country only the
            // city is shown.
            String city = TextUtils.isEmpty(user.getCity()) ? getString(R.string.text_unknown_location) : user.getCity();
            mUserLocation.setText(TextUtils.isEmpty(user.getCountry()) ? city
                    : getString(R.string.user_info_location, city, user.getCountry()));
            mRegisterDate.setText(getString(R.string.user_info_register_date, user.getRegisterDate()));
            // Picasso refuses an empty path, so without an avatar the placeholder stays.
            if (!TextUtils.isEmpty(user.getAvatarUrl())) {
                PicassoProvider.getInstance(getActivity())
                        .load(user.getAvatarUrl())
                        .placeholder(R.drawable.ic_user_placeholder_gray)
                        .into(mUserAvatar);
            }
        }

        // Rows are rebuilt on every load, so a refreshed profile never shows old counts twice.
        mStatisticsLayout.removeAllViews();
        UserStatistics stats = profile.getUserStatistics();
        if (stats != null) {
            mPoints.setText(getString(R.string.user_info_points, stats.getPoints()));
            mRanking.setText(getString(R.string.user_info_ranking, stats.getRank(), stats.getRegionName()));

            int[] labels = {R.string.user_info_review_count, R.string.user_info_top_review_count,
                    R.string.user_info_review_of_week_count, R.string.user_info_kickass_count,
                    R.string.user_info_review_like, R.string.user_info_photo_count,
                    R.string.user_info_photos_liked_count, R.string.user_info_checkin_count,
                    R.string.user_info_favourite_count, R.string.user_info_fan_count,
                    R.string.user_info_forum_like};
            int[] values = {stats.getReviewCount(), stats.getTopReviewCount(),
                    stats.getReviewOfWeekCount(), stats.getKickassCount(),
                    stats.getReviewLike(), stats.getPhotoCount(),
                    stats.getPhotosLikedCount(), stats.getCheckinCount(),
                    stats.getFavouriteCount(), stats.getFanCount(),
                    stats.getForumLike()};
            for (int i = 0; i < labels.length; i++) {
                addStatistic(getString(labels[i]), values[i]);
            }
            // Star sums from 5 down to 1.
            int[] starSums = {stats.getSum5Stars(), stats.getSum4Stars(), stats.getSum3Stars(),
                    stats.getSum2Stars(), stats.getSum1Stars()};
            for (int i = 0; i < starSums.length; i++) {
                addStatistic(getString(R.string.user_info_star_count, 5 - i), starSums[i]);
            }
        }
        addStatistic(getString(R.string.user_info_badge_count), profile.getBadgeCount());
    }

    private void addStatistic(String label, int value) {
        View row = LayoutInflater.from(mStatisticsLayout.getContext())
                .inflate(android.R.layout.simple_list_item_2, mStatisticsLayout, false);
        ((TextView) row.findViewById(android.R.id.text1)).setText(String.valueOf(value));
        ((TextView) row.findViewById(android.R.id.text2)).setText(label);
        mStatisticsLayout.addView(row);
    }

    /**
     * The base class shows the try-again view only over an empty list and otherwise a toast. This
     * page has no list, so the try-again view takes the place of the info.
     */
    @Override
    public void showError(String message, View.OnClickListener listener) {
        if (mTryAgainView != null) {
            mTryAgainView.setText(message);
            mTryAgainView.show();
            mTryAgainView.setOnClickListener(listener);
            mContentView.setVisibility(View.GONE);
            mProgressBar.setVisibility(View.GONE);
        }
    }

    @Override
    public View getContentView() {
        return mContentView;
    }

    @Override
    public View getProgressView() {
        return mProgressBar;
    }

    @Override
    public TryAgainView getTryAgainView() {
        return mTryAgainView;
    }

    /**
     * This page shows no message text, so there is no message view.
     */
    @Override
    public TextView getTextView() {
        return null;
    }

    @Override
    protected View getMessageScrollView() {
        return null;
    }

    /**
     * No pull-to-refresh, no list and no adapter: the base class skips what returns null.
     */
    @Override
    public SwipeRefreshLayout getSwipeRefreshLayout() {
        return null;
    }

    @Override
    public RecyclerView getRecyclerView() {
        return null;
    }

    @Override
    public LoadMoreBaseAdapter getListAdapter() {
        return null;
    }
}
