/*
 * Lists the users who liked something, each row showing avatar, name and like time, with a footer
 * row as trailer. Tapping a row opens that user's profile screen through an activity the adapter
 * holds only weakly.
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

import de.lantevo.Api.model.UserProfile;
import de.lantevo.R;
import de.lantevo.ui.activities.UserActivity;
import de.lantevo.util.PicassoProvider;

import java.lang.ref.WeakReference;
import java.util.List;

public class LikeAdapter extends LoadMoreBaseAdapter<UserProfile> {
    /**
     * Held weakly so the adapter does not keep the activity alive. Once the activity is collected,
     * taps do nothing.
     */
    private final WeakReference<Activity> activityRef;

    public LikeAdapter(List<UserProfile> items, Activity activity) {
        super(items);
        activityRef = new WeakReference<>(activity);
    }

    @Override
    protected RecyclerView.ViewHolder createTrailerViewHolder(ViewGroup parent, int viewType) {
        // The trailer uses the footer layout, and bindTrailerViewHolder leaves it unchanged.
        final View footer = LayoutInflater.from(parent.getContext()).inflate(R.layout.li_footer, parent, false);
        return new FooterViewHolder(footer);
    }

    @Override
    protected void bindTrailerViewHolder(RecyclerView.ViewHolder holder, int position) {

    }

    @Override
    protected RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.li_like, parent, false);
        return new LikeAdapter.ListItemViewHolder(view);
    }

    @Override
    protected void bindItemViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final UserProfile profile = getItem(position);
        final ListItemViewHolder itemHolder = (ListItemViewHolder) holder;

        itemHolder.mLikeUserName.setText(profile.getUserName());
        itemHolder.mLikeDate.setText(profile.getLikesTime());
        // With an avatar URL, Picasso shows the gray placeholder while loading and fits the image
        // inside the view without cropping.
        if (profile.getAvatarUrl() != null) {
            PicassoProvider
                    .getInstance(itemHolder.itemView.getContext())
                    .load(profile.getAvatarUrl())
                    .placeholder(R.drawable.ic_user_placeholder_gray)
                    .fit().centerInside()
                    .into(itemHolder.mLikeUserImage);
        } else {
            // Without a URL, any pending load from the row's earlier user is cancelled first, so
            // it cannot replace the placeholder set next.
            PicassoProvider
                    .getInstance(itemHolder.itemView.getContext())
                    .cancelRequest(itemHolder.mLikeUserImage);
            itemHolder.mLikeUserImage.setImageResource(R.drawable.ic_user_placeholder_gray);
        }

        // The listener captures this bind's profile and is replaced on every bind, so a recycled
        // row opens the user it currently shows.
        itemHolder.mLikeRelativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                startUserActivity(profile);
            }
        });
    }

    /**
     * Does nothing when the activity is gone. The user id is passed under the key "locationID",
     * and the user name is passed as the up-navigation title.
     */
    private void startUserActivity(final UserProfile profile) {
        final Activity activity = activityRef.get();
        if (activity != null) {
            final Intent intent = new Intent(activity, UserActivity.class);
            final Bundle extras = new Bundle();
            extras.putString("locationID", profile.getUserId());
            extras.putString("upNavigationTitle", profile.getUserName());
            intent.putExtras(extras);
            activity.startActivity(intent);
        }
    }

    static class ListItemViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.like_user_image) ImageView mLikeUserImage;
        @BindView(R.id.like_user_name) TextView mLikeUserName;
        @BindView(R.id.like_date) TextView mLikeDate;
        @BindView(R.id.like_relative_layout) RelativeLayout mLikeRelativeLayout;

        ListItemViewHolder(final View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }
}
