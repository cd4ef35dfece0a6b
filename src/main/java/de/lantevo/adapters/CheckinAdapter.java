/*
 * Shows leaderboard entries as check-in rows in a load-more list and opens a user's profile when a
 * row is tapped. bindItemViewHolder fills in the name, the formatted check-in count and the last
 * visit date, loads the avatar, and shows a rank badge for ranks up to three. The row's click
 * listener calls openUserProfile, which starts UserActivity from the activity passed at
 * construction and held weakly. Item storage and paging come from LoadMoreBaseAdapter.
 */
package de.lantevo.adapters;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import de.lantevo.Api.model.LeaderboardEntry;
import de.lantevo.R;
import de.lantevo.ui.activities.UserActivity;
import de.lantevo.util.PicassoProvider;

import java.lang.ref.WeakReference;
import java.util.List;

public class CheckinAdapter extends LoadMoreBaseAdapter<LeaderboardEntry> {

    /**
     * The activity is held weakly so the adapter does not keep it alive. openUserProfile does
     * nothing once it has been collected.
     */
    private final WeakReference<Activity> activityRef;

    public CheckinAdapter(List<LeaderboardEntry> items, Activity activity) {
        super(items);
        activityRef = new WeakReference<>(activity);
    }

    @Override
    protected RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.li_checkin, parent, false);
        CheckinListItemViewHolder checkinListItemViewHolder = new CheckinListItemViewHolder(view);
        return checkinListItemViewHolder;
    }

    @Override
    protected void bindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        final CheckinListItemViewHolder viewHolder = (CheckinListItemViewHolder) holder;

        final LeaderboardEntry entry = getItem(position);

        viewHolder.mCheckinListUsername.setText(entry.getUserName());
        // The string resources are format patterns, and String.format inserts the count and the
        // date as arguments using the default locale.
        viewHolder.mCheckinListNumber.setText(
                String.format(
                        holder.itemView.getContext().getString(R.string.checkin_count_wording),
                        entry.getCheckinCount()
                )
        );
        viewHolder.mCheckinListDate.setText(
                String.format(
                        holder.itemView.getContext().getString(R.string.last_visit_wording),
                        entry.getLastCheckinDate()
                )
        );
        // A null URL sets the placeholder directly, which also replaces an avatar left over from a
        // recycled row. Otherwise Picasso resizes the image to 100x100 and crops its center to
        // fill that size.
        if (entry.getAvatarUrl() != null) {
            PicassoProvider.getInstance(holder.itemView.getContext())
                    .load(entry.getAvatarUrl())
                    .placeholder(R.drawable.ic_user_placeholder_gray)
                    .resize(100, 100)
                    .centerCrop()
                    .into(viewHolder.mCheckinListItemImgAvatar);
        } else {
            viewHolder.mCheckinListItemImgAvatar.setImageResource(R.drawable.ic_user_placeholder_gray);
        }

        // A rank of 3 or less shows the badge container, e.g. rank 2 shows the silver fade with
        // "2". Rank 4 and above sets the container to GONE, which also frees its layout space.
        if(entry.getOwnRank() <= 3) {
            viewHolder.mRankContainer.setVisibility(View.VISIBLE);

            switch (entry.getOwnRank()) {
                case 1:
                    viewHolder.mCheckinRankImage.setImageResource(R.drawable.list_rank_textfade_gold);
                    break;
                case 2:
                    viewHolder.mCheckinRankImage.setImageResource(R.drawable.list_rank_textfade_silver);
                    break;
                case 3:
                    viewHolder.mCheckinRankImage.setImageResource(R.drawable.list_rank_textfade_bronze);
                    break;
            }
            // The decorator text is the plain rank number.
            viewHolder.mRankDecorator.setText(String.valueOf(entry.getOwnRank()));
        } else {
            viewHolder.mRankContainer.setVisibility(View.GONE);
        }


        // Each bind sets a new listener that replaces the previous one, so a recycled row opens
        // the profile of the entry bound now and not an earlier one.
        viewHolder.mBackgroundLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CheckinAdapter.this.openUserProfile(entry);
            }
        });

    }

    private void openUserProfile(LeaderboardEntry entry) {
        // get() returns null once the activity has been collected, and the tap is then ignored.
        Activity activity = this.activityRef.get();
        if (activity != null) {
            Intent intent = new Intent(activity, UserActivity.class);
            Bundle bundle = new Bundle();

            // The extra keys are fixed strings, so whichever screen receives the intent has to
            // read these same keys.
            bundle.putString("locationID", entry.getUserId());
            bundle.putString("upNavigationTitle", entry.getUserName());

            intent.putExtras(bundle);

            activity.startActivity(intent);
        }
    }

    @Override
    protected RecyclerView.ViewHolder createTrailerViewHolder(ViewGroup parent, int viewType) {
        return null;
    }

    @Override
    protected void bindTrailerViewHolder(RecyclerView.ViewHolder viewHolder, int position) {

    }

    static class CheckinListItemViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.checkin_list_item_img_avatar)
        ImageView mCheckinListItemImgAvatar;
        @BindView(R.id.checkin_list_username)
        TextView mCheckinListUsername;
        @BindView(R.id.checkin_list_number)
        TextView mCheckinListNumber;
        @BindView(R.id.checkin_list_date)
        TextView mCheckinListDate;

        @BindView(R.id.checkin_rank_image)
        ImageView mCheckinRankImage;
        @BindView(R.id.checkin_rank_title)
        TextView mCheckinRankTitle;
        @BindView(R.id.rankDecorator)
        TextView mRankDecorator;

        @BindView(R.id.rankContainer)
        RelativeLayout mRankContainer;

        @BindView(R.id.backgroundLayout)
        RelativeLayout mBackgroundLayout;

        CheckinListItemViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }

    }
}
