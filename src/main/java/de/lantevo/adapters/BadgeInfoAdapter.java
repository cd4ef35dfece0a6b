/*
 * Feeds badge records into a load-more list. createItemViewHolder inflates a row and attaches a
 * counter overlay to its image. bindItemViewHolder fills that row from the item at the position,
 * loads the icon through Picasso and shows the counter only for badges earned more than once. Item
 * storage and paging come from LoadMoreBaseAdapter, and createTrailerViewHolder returns null.
 */
package de.lantevo.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import de.lantevo.Api.model.BadgeInfo;
import de.lantevo.R;
import de.lantevo.ui.views.BadgeCounterView;
import de.lantevo.util.PicassoProvider;

import java.util.List;

public class BadgeInfoAdapter extends LoadMoreBaseAdapter<BadgeInfo> {

    public BadgeInfoAdapter(List<BadgeInfo> items) {
        super(items);
    }

    @Override
    protected RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View listItem = LayoutInflater.from(parent.getContext()).inflate(R.layout.li_badge, parent, false);
        ViewHolder viewHolder = new ViewHolder(listItem);
        // The counter is created once per holder around mImgView, which ButterKnife bound in the
        // ViewHolder constructor, and it is reused each time the row is rebound.
        viewHolder.badgeCounter = new BadgeCounterView(listItem.getContext(), viewHolder.mImgView);
        return viewHolder;
    }

    @Override
    protected void bindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        final BadgeInfo badgeInfo = getItem(position);

        final ViewHolder viewHolder = (ViewHolder) holder;

        // The icon URL is the host path string resource with the item's icon2x value appended
        // directly, with no separator added between them.
        final String BADGE_URL = viewHolder.mBadgeDate.getContext().getString(R.string.badges_host_path) + badgeInfo.getIcon2x();
        PicassoProvider.getInstance(viewHolder.mBadgeDate.getContext())
                .load(BADGE_URL)
                .placeholder(R.drawable.ic_image_placeholder_small)
                .into(viewHolder.mImgView);

        viewHolder.mBadgeDate.setText(badgeInfo.getTime());
        viewHolder.mBadgeTitle.setText(badgeInfo.getBadgeText());

        // A count of 2 or more shows the number, e.g. 3 shows "3". A count of 1 or less hides the
        // counter, which also clears a counter left visible by a recycled row.
        if (badgeInfo.getBadgeCount() > 1) {
            viewHolder.badgeCounter.setText(badgeInfo.getBadgeCount().toString());
            viewHolder.badgeCounter.show();
        } else {
            viewHolder.badgeCounter.hide();
        }
    }

    @Override
    protected RecyclerView.ViewHolder createTrailerViewHolder(ViewGroup parent, int viewType) {
        return null;
    }

    @Override
    protected void bindTrailerViewHolder(RecyclerView.ViewHolder viewHolder, int position) {

    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        BadgeCounterView badgeCounter;
        @BindView(R.id.badge_image_view)
        ImageView mImgView;
        @BindView(R.id.badge_title)
        TextView mBadgeTitle;
        @BindView(R.id.badge_date)
        TextView mBadgeDate;

        ViewHolder(View view) {
            super(view);
            // Fills the @BindView fields through the binding class, so mImgView exists before
            // createItemViewHolder wraps it in the counter view.
            ButterKnife.bind(this, view);
        }
    }
}
