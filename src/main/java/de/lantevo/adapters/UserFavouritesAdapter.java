/*
 * Shows a user's favourite venues as RecyclerView rows with name and city, opening
 * LocationActivity on a row tap. The adapter itself is the favourite observer for every row's menu
 * widget: a removal reported by the menu drops that venue from the list, and an error string is
 * shown as a long toast. The hosting activity is held weakly and read again on each use.
 */
package de.lantevo.adapters;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import de.lantevo.Api.model.VenueSummary;
import de.lantevo.R;
import de.lantevo.ui.activities.LocationActivity;
import de.lantevo.ui.widget.MenuWidget;

import java.lang.ref.WeakReference;
import java.util.List;

public class UserFavouritesAdapter extends LoadMoreBaseAdapter<VenueSummary> implements MenuWidget.FavouriteManipulationObserver{

    /**
     * Weak so a finished activity is not kept alive by the adapter; each reader checks or passes
     * on what get() returns.
     */
    private final WeakReference<FragmentActivity> activityRef;

    public UserFavouritesAdapter(List<VenueSummary> items, FragmentActivity activity) {
        super(items);
        activityRef = new WeakReference<>(activity);
    }

    @Override
    protected RecyclerView.ViewHolder createItemViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.li_userprofile_favourites, viewGroup, false);
        return new ListItemViewHolder(view);
    }

    @Override
    protected void bindItemViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        final VenueSummary venue = getItem(position);
        ListItemViewHolder holder = (ListItemViewHolder) viewHolder;

        holder.mlocationName.setText(venue.getName());
        holder.mlocationLocality.setText(venue.getCity());

        // The listener captures this bind's venue, replacing the one a recycled row set before.
        holder.mFavouritesItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openLocation(venue);
            }
        });

        // Read fresh on each bind; it may be null once the activity is gone, and is handed to the
        // menu as is.
        FragmentActivity host = activityRef.get();
        // The venue rides on the menu widget as its tag, set anew on every bind because rows are
        // recycled.
        holder.mMenuWidget.setTag(venue);
        holder.mMenuWidget
                .setActivity(host)
                .setFavouriteManipulationObserver(this);
    }

    private void openLocation(VenueSummary venue) {
        Activity activity = activityRef.get();
        if(activity != null) {
            Intent openLocationIntent = new Intent(activity, LocationActivity.class);
            Bundle arguments = new Bundle();
            // The venue id goes under the "locationID" key and its name as the up-navigation
            // title.
            arguments.putString("locationID", venue.getVenueId());
            arguments.putString("upNavigationTitle", venue.getName());
            openLocationIntent.putExtras(arguments);
            activity.startActivity(openLocationIntent);
        }
    }

    @Override
    public void onFavouriteRemoved(VenueSummary favourite) {
        // Removes the venue object the menu reports, not a position.
        removeItem(favourite);
    }

    @Override
    public void onFavouriteError(String error) {
        Activity activity = activityRef.get();
        // No toast when the activity is gone; the error text is shown unchanged.
        if(activity != null) {
            Toast.makeText(activity, error, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected RecyclerView.ViewHolder createTrailerViewHolder(ViewGroup viewGroup, int i) {
        return null;
    }

    @Override
    protected void bindTrailerViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
    }

    static class ListItemViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.locationName)
        TextView mlocationName;
        @BindView(R.id.locationLocality)
        TextView mlocationLocality;
        @BindView(R.id.favourites_item)
        RelativeLayout mFavouritesItem;
        @BindView(R.id.menuButton)
        MenuWidget mMenuWidget;

        public ListItemViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
