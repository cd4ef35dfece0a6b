/*
 * Shows a user's profile list, mixing published reviews and unpublished drafts in one paged
 * RecyclerView adapter; both are stored as UserId items in the LoadMoreBaseAdapter base. When the
 * base reports its default type, getItemViewType maps each item to 33 for drafts or 34 for
 * reviews. createItemViewHolder then inflates the matching layout, and bindItemViewHolder fills it
 * through bindDraft or bindReview. Every row's MenuWidget gets this adapter as observer; four
 * callbacks forward to the optional ReviewChangeListener, and the other three show an error toast.
 * The host is held through a WeakReference, so binding and toasts skip host-dependent work once it
 * is gone.
 */
package de.lantevo.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import de.lantevo.Api.model.Review2;
import de.lantevo.Api.model.ReviewDraft;
import de.lantevo.Api.model.UserId;
import de.lantevo.R;
import de.lantevo.ui.activities.ReviewDetailActivity;
import de.lantevo.ui.views.LantevoRatingView;
import de.lantevo.ui.widget.MenuWidget;
import de.lantevo.util.LoginHelper;
import de.lantevo.util.PicassoProvider;

import java.lang.ref.WeakReference;
import java.util.List;

public class UserReviewAdapter extends LoadMoreBaseAdapter<UserId> implements MenuWidget.ReviewDraftManipulationObserver {

    /**
     * Held weakly so the adapter does not keep the activity alive; each use re-reads it and
     * handles null.
     */
    private final WeakReference<FragmentActivity> hostRef;
    /**
     * Optional; notifyListener checks it for null before calling.
     */
    private ReviewChangeListener listener;

    public UserReviewAdapter(List<UserId> users, FragmentActivity host){
        super(users);
        hostRef = new WeakReference<FragmentActivity>(host);
    }

    /**
     * Interface implemented by classes that want to be notified
     * if the user interacted with any menu entity that changes the list
     * (i.e. review save, sent or deleted)
     */
    public interface ReviewChangeListener {
        void onChanged();
    }

    /**
     * Set external listener so changes come through to wherever we need them
     */
    public void setListener(ReviewChangeListener listener){
        this.listener = listener;
    }

    @Override
    protected RecyclerView.ViewHolder createTrailerViewHolder(ViewGroup viewGroup, int viewType) {
        // No trailer row holder is supplied.
        return null;
    }

    @Override
    protected RecyclerView.ViewHolder createItemViewHolder(ViewGroup viewGroup, int viewType) {
        // 33 comes from getItemViewType for drafts; every other type, including 34, gets the
        // review layout.
        if (viewType == 33) {
            View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.li_userprofile_review_draft, viewGroup, false);
            return new DraftItemViewHolder(v);
        }
        else {
            View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.li_userprofile_review, viewGroup, false);
            return new ListItemViewHolder(v);
        }
    }

    /**
     * Adds all reviews to the list
     */
    public void addReviews(List<Review2> reviews) {
        // Items are appended in list order, so drafts and reviews may be interleaved in the shared
        // UserId list.
        for (Review2 r : reviews) addItem(r);
    }

    /**
     * Adds all drafts to the list
     */
    public void addDrafts(List<ReviewDraft> reviewDrafts) {
        for (ReviewDraft r : reviewDrafts) addItem(r);
    }

    public int getDraftCount() {
        return countInstances(ReviewDraft.class);
    }

    public int getReviewCount() {
        return countInstances(Review2.class);
    }

    /**
     * Uses Class.isInstance, so subclasses count too; a list with 2 drafts and 3 reviews gives
     * getDraftCount 2 and getReviewCount 3.
     */
    private int countInstances(Class cls) {
        int cpt = 0;

        for (UserId item : getItems()) {
            if (cls.isInstance(item)) cpt++;
        }

        return cpt;
    }

    @Override
    protected void bindTrailerViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
    }

    @Override
    public int getItemViewType(int position) {
        int type = super.getItemViewType(position);
        if (type == -1) { // super returns default type => 33 for drafts, 34 for reviews
            // Any item that is not a ReviewDraft is treated as a review, matching the cast to
            // Review2 in bindItemViewHolder.
            return (getItem(position) instanceof ReviewDraft) ? 33 : 34;
        } else {
            return type;
        }
    }

    @Override
    protected void bindItemViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        final UserId item = getItem(position);
        final Context context = viewHolder.itemView.getContext();

        // Branches on the holder class, so the item cast relies on getItemViewType having picked
        // the layout from the same item.
        if (viewHolder instanceof DraftItemViewHolder) {
            final DraftItemViewHolder draftHolder = (DraftItemViewHolder) viewHolder;
            bindDraft(draftHolder, (ReviewDraft) item);
            draftHolder.mItemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Tapping a draft row opens editing through the row's MenuWidget, which
                    // bindDraft tagged with that draft.
                    draftHolder.mMenuWidget.editReviewDraftFromTag();
                }
            });
        } else {
            final ListItemViewHolder reviewHolder = (ListItemViewHolder) viewHolder;
            bindReview(reviewHolder, (Review2) item, context);
            reviewHolder.mItemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The final item captured at bind time decides which review id is opened on
                    // click.
                    openReviewDetail(context, ((Review2)item).getReviewId());
                }
            });
        }
    }


    /**
     * Fill data for review in the viewholder
     */
    private void bindReview(final ListItemViewHolder holder, final Review2 item, final Context context) {

        final FragmentActivity host = hostRef.get();

        holder.mLocationName.setText(item.getLocationName());
        holder.mUserRating.setRatingValue(item.getStars());
        holder.mUserRating.setText(item.getReviewDate());
        holder.mReviewText.setText(item.getReviewText());
        // The menu is hidden only when the review has a user id that differs from the logged-in
        // user's. Reviews with no user id, or written by the current user, get the menu with this
        // adapter as observer. If the host is gone, neither branch runs and the widget keeps its
        // earlier state.
        if (host != null && item.getUserId() != null && !item.getUserId().equals(LoginHelper.getUserId(host))) {

            holder.mMenuWidget.setVisibility(View.GONE);

        } else if (host != null) {

            holder.mMenuWidget.setVisibility(View.VISIBLE);
            holder.mMenuWidget.setTag(item);
            holder.mMenuWidget.setActivity(host).setReviewDraftManipulationObserver(this);

        }

        if (item.getBadge() != null) {
            holder.mBadgeIcon.setVisibility(View.VISIBLE);
            // The badge URL is the configured host path followed by the badge's icon path.
            String url = context.getString(R.string.badges_host_path) + item.getBadge().getIcon();

            // Uses the view's current height, but at least 40dp, because height is 0 before
            // layout; at display density 2.0 an unmeasured icon is loaded at 80 by 80 pixels.
            int size = holder.mBadgeIcon.getHeight();
            int fixedsize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, context.getResources().getDisplayMetrics());

            if (holder.mBadgeIcon.getHeight() < fixedsize) size = fixedsize;

            PicassoProvider.getInstance(context)
                    .load(url)
                    .resize(size, size)
                    .into(holder.mBadgeIcon);
        }

        // All four verification views are hidden first, so a recycled row does not keep indicators
        // from an earlier review; matching entries then reveal them.
        holder.mCheckinVerificationImageView.setVisibility(View.GONE);
        holder.mCheckinVerificationTextView.setVisibility(View.GONE);
        holder.mPhotoVerificationImageView.setVisibility(View.GONE);
        holder.mPhotoVerificationTextView.setVisibility(View.GONE);

        if (item.getLocalVerifications() != null) {

            for (String localverification : item.getLocalVerifications()) {
                // Matching ignores case but is otherwise exact: "Checkin" shows the check-in pair,
                // "Foto vor Ort" shows the photo pair, and other values change nothing.
                if (localverification.toLowerCase().equals("checkin")) {
                    holder.mCheckinVerificationImageView.setVisibility(View.VISIBLE);
                    holder.mCheckinVerificationTextView.setVisibility(View.VISIBLE);

                } else if (localverification.toLowerCase().equals("foto vor ort")) {
                    holder.mPhotoVerificationImageView.setVisibility(View.VISIBLE);
                    holder.mPhotoVerificationTextView.setVisibility(View.VISIBLE);
                }
            }

        }
    }

    /**
     * Fill data for draft in the viewholder
     */
    private void bindDraft(DraftItemViewHolder holder, ReviewDraft draft) {

        holder.mLocationName.setText(draft.getLocationName());
        holder.mUserRating.setRatingValue(draft.getStars());
        holder.mReviewText.setText(draft.getReviewText());

        FragmentActivity host = hostRef.get();

        // The tag lets the menu act on this draft; tag and observer are set only while the host
        // activity still exists.
        if (host != null){
            holder.mMenuWidget.setTag(draft);
            holder.mMenuWidget.setActivity(host).setReviewDraftManipulationObserver(this);
        }
    }

    /**
     * Calls the review details activity
     */
    private void openReviewDetail(Context context, String reviewId){
        Intent intent = new Intent(context, ReviewDetailActivity.class);
        Bundle bundle = new Bundle();
        // The detail activity receives the id under the "reviewId" extra key.
        bundle.putString("reviewId", reviewId);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * Receive callback when draft gets deleted
     */
    @Override
    public void onDraftRemoved() {
        notifyListener();
    }

    /**
     * Shared by the four change callbacks; it does nothing when no listener is set.
     */
    private void notifyListener() {
        if (listener != null) {
            listener.onChanged();
        }
    }

    /**
     * Receive callback when draft gets saved
     */
    @Override
    public void onReviewSaved() {
        notifyListener();
    }

    /**
     * Show hint if deleting the draft failed
     */
    @Override
    public void onDraftRemoveFailed() {
        showToast(R.string.error_text_review_delete_failed);
    }

    /**
     * Show hint if saving a review failed
     */
    @Override
    public void onReviewDeleted() {
        showToast(R.string.error_text_review_update_failed);
    }

    @Override
    public void onDraftPublished() {
        notifyListener();
    }

    @Override
    public void onDraftPublishFailed() {
        showToast(R.string.error_text_draft_publish_failed);
    }

    @Override
    public void onReviewCancelled() {
        notifyListener();
    }

    protected void showToast(int stringId) {
        // Skips the toast once the activity is gone; the string is resolved through the activity
        // itself.
        Activity activity = hostRef.get();

        if (activity != null) {
            Toast toast = Toast.makeText(activity, activity.getString(stringId), Toast.LENGTH_LONG);
            toast.show();
        }
    }

    /**
     * Viewholder with bindings for draft
     */
    static class DraftItemViewHolder extends RecyclerView.ViewHolder {

        /**
         * Fields are package-private so the matching binding class can assign them directly; each
         * id must exist in the draft row layout.
         */
        @BindView(R.id.location_name)
        TextView mLocationName;
        @BindView(R.id.user_rating)
        LantevoRatingView mUserRating;
        @BindView(R.id.review_text)
        TextView mReviewText;
        @BindView(R.id.menuButton)
        MenuWidget mMenuWidget;
        @BindView(R.id.item)
        RelativeLayout mItemView;

        public DraftItemViewHolder(View itemView) {
            super(itemView);

            // ButterKnife.bind fills the annotated fields; a missing view makes this constructor
            // throw.
            ButterKnife.bind(this, itemView);

        }
    }

    /**
     * Viewholder with bindings for list item
     */
    static class ListItemViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.location_name)
        TextView mLocationName;
        @BindView(R.id.user_rating)
        LantevoRatingView mUserRating;
        @BindView(R.id.review_text)
        TextView mReviewText;
        @BindView(R.id.badgeIcon)
        ImageView mBadgeIcon;
        @BindView(R.id.item)
        RelativeLayout mItemView;
        @BindView(R.id.menuButton)
        MenuWidget mMenuWidget;
        @BindView(R.id.checkinVerificationImageView)
        ImageView mCheckinVerificationImageView;
        @BindView(R.id.checkinVerificationTextView)
        TextView mCheckinVerificationTextView;
        @BindView(R.id.photoVerificationImageView)
        ImageView mPhotoVerificationImageView;
        @BindView(R.id.photoVerificationTextView)
        TextView mPhotoVerificationTextView;

        public ListItemViewHolder(View itemView) {
            super(itemView);

            // All ten annotated views are bound here; a missing one makes this constructor throw.
            ButterKnife.bind(this, itemView);

        }
    }
}
