/*
 * Shows venues as clickable rows on top of the paging base adapter, with the first photo as a
 * thumbnail. A click either opens the venue's detail screen or, when the hosting activity's intent
 * carries an action code extra, hands the venue to a ReviewActionPresenter and remembers the code
 * and the venue. The BooleanStateListener callbacks setLoading and setFailed reuse that remembered
 * pair and repeat the action for certain codes. The activity is held weakly and checked for null
 * before each use.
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

import de.lantevo.Api.model.VenueDetails;
import de.lantevo.R;
import de.lantevo.callbacks.BooleanStateListener;
import de.lantevo.ui.activities.BaseUploadActivity;
import de.lantevo.ui.activities.LocationActivity;
import de.lantevo.ui.views.LantevoTotalRatingView;
import de.lantevo.ui.views.floatingaction.ReviewActionPresenter;
import de.lantevo.util.PicassoProvider;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * The adapter class for RecyclerView, contains the locations data
 */
public class LocationAdapter extends LoadMoreBaseAdapter<VenueDetails> implements BooleanStateListener{


    /**
     * Weak, so the adapter alone does not keep the activity alive; once the activity is collected,
     * clicks do nothing.
     */
    private final WeakReference<Activity> activityRef;
    /**
     * Code of the last click that went to the presenter; it stays null until such a click and is
     * read by setLoading and setFailed.
     */
    private Integer actionCode;

    private ReviewActionPresenter floatingAction;
    /**
     * Venue of that same click, paired with actionCode.
     */
    private VenueDetails pendingLocation;

    public LocationAdapter(List<VenueDetails> locations, BaseUploadActivity activity) {
        super(locations);

        this.activityRef = new WeakReference<>(activity);

        this.floatingAction = new ReviewActionPresenter(activity);

    }

    /**
    Inflate the item layout and set it to the ListItemViewHolder
    */
    @Override
    protected RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.li_location, parent, false);

        return new ListItemViewHolder(view);
    }

    /*
    Bind all venue item data to the UI items.
    Set onClickListener of ViewHolder
    */
    @Override
    protected void bindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        ListItemViewHolder listHolder = (ListItemViewHolder)holder;

        final VenueDetails venue = this.getItem(position);

        // Rows are recycled, so both branches set padding and divider state; partner rows get 16
        // and 4 pixel padding and no divider.
        if (venue.getPartner() != null && venue.getPartner().equals("lantevo")){
            listHolder.mBGLayout.setPadding(16, 4, 16, 4);
            listHolder.mDivider.setVisibility(View.GONE);
        }
        else {
            listHolder.mBGLayout.setPadding(0, 0, 0, 0);
            listHolder.mDivider.setVisibility(View.VISIBLE);
        }

        if(venue.isShowMMSeal())
            listHolder.mMMSeal.setVisibility(View.VISIBLE);
        else listHolder.mMMSeal.setVisibility(View.GONE);

        listHolder.mLocationTitle.setText(venue.getName());

        // An empty or missing distance hides the text rather than leaving a blank line.
        if(venue.getDistance() == null || "".equals(venue.getDistance())) {
            listHolder.mLocationDistance.setVisibility(View.GONE);
        } else {
            listHolder.mLocationDistance.setVisibility(View.VISIBLE);
            listHolder.mLocationDistance.setText(venue.getDistance());
        }

        listHolder.mTvBranche.setText(venue.getCategoryNames());

        //here we set the total rating of the venue
        listHolder.mRatingView.setRatingValue(venue.getStars().floatValue());
        listHolder.mRatingView.setRatingCount(venue.getReviewCount());

        //here we check the open state and then set the right image respectively
        if( venue.getLocationIsOpen() == null)
            listHolder.ivOpenTimeIndicator.setVisibility(View.GONE);
        else if(venue.getLocationIsOpen()) {
            listHolder.ivOpenTimeIndicator.setImageResource(R.drawable.ic_action_clock_open);
            listHolder.ivOpenTimeIndicator.setVisibility(View.VISIBLE);
        }
        else {
            listHolder.ivOpenTimeIndicator.setImageResource(R.drawable.ic_action_clock_close);
            listHolder.ivOpenTimeIndicator.setVisibility(View.VISIBLE);
        }

        listHolder.mTvAddress.setText(venue.getStreet());

        // Only the first photo is loaded, cropped to 80 by 80; without photos the image view is
        // hidden.
        if(venue.getPhotos().size() > 0) {
            listHolder.mImageView.setVisibility(View.VISIBLE);
            PicassoProvider.getInstance(holder.itemView.getContext())
                    .load(venue.getPhotos().get(0).getLocationImgUrl700())
                    .resize(80, 80)
                    .centerCrop()
                    .into(listHolder.mImageView);
        }
        else listHolder.mImageView.setVisibility(View.GONE);

        listHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The local shadows the field, so the assignment below goes through
                // LocationAdapter.this to record it.
                Integer actionCode = getActionCode();
                // Example: with an action extra of 13, the click stores 13 and this venue and runs
                // the presenter action, and a later setLoading(true) runs it again for the same
                // venue.
                if(actionCode != null && floatingAction != null) {
                    LocationAdapter.this.actionCode = actionCode;
                    pendingLocation = venue;
                    floatingAction.performActionForLocation(actionCode, venue);
                }else {
                    openLocation(venue);
                }

            }
        });
    }

    protected Integer getActionCode() {
        Activity activity = activityRef.get();
        // The raw extra is checked first because Bundle.getInt returns 0 for a missing key, which
        // would look like a real code.
        if(activity == null || activity.getIntent() == null || activity.getIntent().getExtras() == null ||
                activity.getIntent().getExtras()
                        .get("de.lantevo.ui.activities.EXTRA_ACTION_CODE") == null) return null;


        return activity.getIntent().getExtras().getInt("de.lantevo.ui.activities.EXTRA_ACTION_CODE");

    }

    private void openLocation(VenueDetails location) {
        Activity activity = activityRef.get();
        if(activity == null)
            return;

        Intent intent = new Intent(activity, LocationActivity.class);
        Bundle bundle = new Bundle();
        // The venue id and name travel as string extras under the same keys ProfileCheckinAdapter
        // uses.
        bundle.putString("locationID", location.getVenueId());
        bundle.putString("upNavigationTitle", location.getName());
        intent.putExtras(bundle);
        activity.startActivity(intent);

    }

    @Override
    protected RecyclerView.ViewHolder createTrailerViewHolder(ViewGroup parent, int viewType) {
        // No trailer holder; the trailer row appears only after setHasFooter(true).
        return null;
    }

    @Override
    protected void bindTrailerViewHolder(RecyclerView.ViewHolder holder, int position) {

    }

    @Override
    public void setLoading(boolean loading) {
        // Only the start of loading with code 13 and a remembered venue repeats the action; false
        // or other codes are ignored.
        if(loading && actionCode!=null && actionCode == 13 && floatingAction!= null
                && pendingLocation!= null) {
            floatingAction.performActionForLocation(actionCode, pendingLocation);

        }
    }

    @Override
    public void setFailed(boolean failed) {
        // Likewise a failure with code 11 or 12 repeats the action for the remembered venue.
        if(failed && actionCode!=null && (actionCode == 11 || actionCode == 12) && floatingAction!= null
                && pendingLocation!= null) {
            floatingAction.performActionForLocation(actionCode, pendingLocation);

        }
    }

    /* Bind the corresponding layout to the used variable */
    static class ListItemViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.location_distance)  TextView mLocationDistance;
        @BindView(R.id.location_title) TextView mLocationTitle;
        @BindView(R.id.tv_branche) TextView mTvBranche;
        @BindView(R.id.open_time_idicator) ImageView ivOpenTimeIndicator;
        @BindView(R.id.location_address) TextView mTvAddress;
        @BindView(R.id.image_1) ImageView mImageView;
        @BindView(R.id.location_rating) LantevoTotalRatingView mRatingView;
        @BindView(R.id.bgLayout) RelativeLayout mBGLayout;
        @BindView(R.id.divider) View mDivider;
        @BindView(R.id.mmSeal) ImageView mMMSeal;

        public ListItemViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }
}
