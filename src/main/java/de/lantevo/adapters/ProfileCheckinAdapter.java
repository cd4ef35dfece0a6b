/*
 * Lists leaderboard entries as check-in rows on top of the paging base adapter. Each row shows a
 * location image or a colored placeholder, the location name, the last check-in date, the ranks, a
 * tip and the check-in count. Tapping a row opens LocationActivity for that location, with its id
 * and name as extras.
 */
package de.lantevo.adapters;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import de.lantevo.Api.model.LeaderboardEntry;
import de.lantevo.R;
import de.lantevo.ui.activities.LocationActivity;
import de.lantevo.util.PicassoProvider;
import de.lantevo.util.RandomColors;

import java.util.List;

public class ProfileCheckinAdapter extends LoadMoreBaseAdapter<LeaderboardEntry> {

    public ProfileCheckinAdapter(List<LeaderboardEntry> locations) {
        super(locations);
    }

    @Override
    protected RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.li_userprofile_checkin, parent, false);

        return new ListItemViewHolder(view);
    }

    @Override
    protected void bindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        // getItem gives null only for extra rows, and those never reach this method because their
        // view types are routed elsewhere.
        final LeaderboardEntry entry = this.getItem(position);
        final ListItemViewHolder listHolder = (ListItemViewHolder) holder;
        final Context context = holder.itemView.getContext();

        // Entries with a photo load its 133 URL; entries without one show a placeholder.
        if (entry.getPhoto() != null) {

            // Resizes to the view's size when it already has one. A view that has not been laid
            // out reports 0, so the load waits for layout and fits the view.
            int randomViewWidth = listHolder.mLocationImage.getWidth();
            int randomViewHeight = listHolder.mLocationImage.getHeight();
            if(randomViewWidth > 0 && randomViewHeight > 0) {
                PicassoProvider.getInstance(context)
                        .load(entry.getPhoto().getLocationImgUrl133())
                        .resize(randomViewWidth, randomViewHeight)
                        .centerCrop()
                        .into(listHolder.mLocationImage);
            } else {
                PicassoProvider.getInstance(context)
                        .load(entry.getPhoto().getLocationImgUrl133())
                        .fit()
                        .centerCrop()
                        .into(listHolder.mLocationImage);
            }
        } else {
            // Cancels any image load still aimed at this recycled view, so a late photo cannot
            // replace the placeholder.
            PicassoProvider.getInstance(context).cancelRequest(listHolder.mLocationImage);
            // The value is stored in the view's tag on first use, so the view keeps one
            // placeholder across rebinds, whichever entry it shows.
            if(listHolder.mLocationImage.getTag() == null)
            {
                listHolder.mLocationImage.setTag(RandomColors.getRandomColor());
            }
            // The tag value is passed to setImageResource, so it is used as a resource id.
            int colorFill = (int) listHolder.mLocationImage.getTag();
            listHolder.mLocationImage.setImageResource(colorFill);
        }

        listHolder.mLocationTitle.setText(entry.getLocation().getName());


        listHolder.mCheckinDate.setText(entry.getLastCheckinDate());
        listHolder.mOwnRanking.setText(String.valueOf(entry.getOwnRank()));
        // The localized patterns take the last rank and the check-in count as their format
        // arguments.
        listHolder.mRankingCount.setText(String.format(context.getString(R.string.checkin_overview_ranking_wording), entry.getLastRank()));
        listHolder.mCheckinTipp.setText(entry.getLastTipp());
        listHolder.mCheckinCount.setText(String.format(context.getString(R.string.checkin_overview_count_wording), entry.getCheckinCount()));

        listHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the row view's context captured at bind time to start the activity.
                Intent intent = new Intent(context, LocationActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("locationID", entry.getLocation().getVenueId());
                bundle.putString("upNavigationTitle", entry.getLocation().getName());
                intent.putExtras(bundle);
                context.startActivity(intent);
            }
        });
    }

    @Override
    protected RecyclerView.ViewHolder createTrailerViewHolder(ViewGroup parent, int viewType) {
        // No trailer holder; the trailer row exists only after setHasFooter(true).
        return null;
    }

    @Override
    protected void bindTrailerViewHolder(RecyclerView.ViewHolder holder, int position) {

    }

    static class ListItemViewHolder extends RecyclerView.ViewHolder {

        /**
         * Filled by id through ButterKnife.bind in the constructor.
         */
        @BindView(R.id.location_image) ImageView mLocationImage;
        @BindView(R.id.location_title)  TextView mLocationTitle;
        @BindView(R.id.checkin_date) TextView mCheckinDate;
        @BindView(R.id.own_ranking) TextView mOwnRanking;
        @BindView(R.id.ranking_count) TextView mRankingCount;
        @BindView(R.id.checkin_count) TextView mCheckinCount;
        @BindView(R.id.checkin_tipp) TextView mCheckinTipp;

        ListItemViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }
}
