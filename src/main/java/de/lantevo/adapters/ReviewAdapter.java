/*
 * Feeds a list of Review4 objects to a RecyclerView on top of LoadMoreBaseAdapter, which supplies
 * the header and trailer handling around the items. Each review's meta type picks one of two row
 * layouts: "mm" reviews get the MM layout with three criterion ratings, incentive text and action
 * buttons, and all others get the standard layout with avatar, stars and verification badges. An
 * optional header shows the venue's MM rating statistics, read from the hosting LocationActivity.
 * updateHeaderVisibility decides whether the header exists, both at construction and on refresh.
 * The activity is held weakly and is what the click handlers use to start screens, send the report
 * email or show the incentive dialog.
 */
package de.lantevo.adapters;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import de.lantevo.Api.model.RatingStats;
import de.lantevo.Api.model.Review4;
import de.lantevo.Api.model.Venue;
import de.lantevo.R;
import de.lantevo.ui.activities.LocationActivity;
import de.lantevo.ui.activities.MmSheetActivity;
import de.lantevo.ui.activities.ReviewDetailActivity;
import de.lantevo.ui.fragments.dialogues.MMReviewIncentiveTextDialogFragment;
import de.lantevo.ui.views.LantevoRatingView;
import de.lantevo.util.PicassoProvider;

import java.lang.ref.WeakReference;
import java.util.List;

public class ReviewAdapter extends LoadMoreBaseAdapter<Review4> {

    /**
     * The two item view types; createItemViewHolder and bindItemViewHolder treat TYPE_MM as the MM
     * row and any other type as the standard row.
     */
    private final static int TYPE_GO = 36;

    private final static int TYPE_MM = 37;

    /**
     * Weak so the adapter does not keep the activity alive; the header code casts it to
     * LocationActivity, so the adapter must be created with one.
     */
    private final WeakReference<FragmentActivity> activityRef;

    /**
     * Gates the header: without it the MM statistics header is never shown, whatever the rating
     * type.
     */
    private final boolean mmAllowed;

    public ReviewAdapter(List<Review4> list, FragmentActivity activity, boolean mmAllowed, String ratingType) {
        super(list);
        this.activityRef = new WeakReference<>(activity);
        this.mmAllowed = mmAllowed;
        // Runs before any binding, so the activity must already be a LocationActivity at this
        // point.
        updateHeaderVisibility(ratingType);
    }

    /**
     * The header uses the rating-overview holder, which starts hidden.
     */
    @Override
    protected RecyclerView.ViewHolder createHeaderViewHolder(ViewGroup parent) {
        return createRatingHeaderViewHolder(parent);
    }

    /**
     * Re-evaluates header presence for the new rating type; it does not touch the review list
     * itself.
     */
    public void refresh(String ratingType) {
        updateHeaderVisibility(ratingType);
    }

    /**
     * Enables the header only when the activity is still alive, its venue has MM rating stats,
     * ratingType is exactly "mm" and mmAllowed is set. This match is case-sensitive, unlike the
     * item type check: "MM" gives no header, while a review with meta type "MM" still gets the MM
     * row.
     */
    private void updateHeaderVisibility(String ratingType) {
        boolean hasStats = false;
        FragmentActivity activity = activityRef.get();
        if (activity != null) {
            Venue venue = ((LocationActivity) activity).getVenue();
            if (venue != null) {
                hasStats = venue.getMmRatingStat() != null;
            }
        }
        if (hasStats && ratingType != null && ratingType.equals("mm") && mmAllowed) {
            setHasHeader(true);
        } else {
            setHasHeader(false);
        }
    }

    @Override
    protected RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        // Only TYPE_MM gets li_review_mm; every other type, including TYPE_GO, inflates li_review.
        if (viewType == TYPE_MM) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.li_review_mm, parent, false);
            return new MMItemViewHolder(v);
        } else {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.li_review, parent, false);
            return new ListItemViewHolder(v);
        }
    }

    @Override
    protected void bindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The casts hold because getItemViewType returns the same type for this position that
        // createItemViewHolder used to build the holder.
        if (getItemViewType(position) == TYPE_MM) {
            bindMmItem((MMItemViewHolder) holder, position);
        } else {
            bindListItem((ListItemViewHolder) holder, position);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // A base result of -1 is treated as a list item; any other value is returned as is.
        int type = super.getItemViewType(position);
        if (type == -1) {
            String reviewType = getItem(position).getMetaReviewType();
            // The meta type must be non-null. The comparison ignores case, so "mm" and "MM" give
            // TYPE_MM, while "go" or an empty string gives TYPE_GO.
            type = reviewType.toLowerCase().equals("mm") ? TYPE_MM : TYPE_GO;
        }
        return type;
    }

    /**
     * Fills a standard row. Every view whose state depends on the review is set on both branches
     * because holders are recycled between reviews.
     */
    private void bindListItem(ListItemViewHolder holder, int position) {
        final Review4 review = getItem(position);
        holder.mReviewUserName.setText(review.getUserName());
        holder.mUserRating.setRatingValue(review.getStars());
        holder.mUserRating.setText(review.getDate());
        holder.mReviewText.setText(review.getText());
        // getStatus must be non-null. A "draft" status in any case shows the draft label, greys
        // the text and halves the rating's opacity; any other status hides the label and restores
        // the colour and full opacity.
        if (review.getStatus().toUpperCase().equals("DRAFT")) {
            holder.mDraftTextView.setVisibility(View.VISIBLE);
            holder.mReviewText.setTextColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.lantevo_warm_grey_2));
            holder.mUserRating.setAlpha(0.5f);
        } else {
            holder.mDraftTextView.setVisibility(View.GONE);
            holder.mReviewText.setTextColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.lantevo_black));
            holder.mUserRating.setAlpha(1f);
        }
        // Hide all four badge views first so a recycled row never keeps badges from an earlier
        // review.
        holder.mCheckinVerificationImageView.setVisibility(View.GONE);
        holder.mCheckinVerificationTextView.setVisibility(View.GONE);
        holder.mPhotoVerificationImageView.setVisibility(View.GONE);
        holder.mPhotoVerificationTextView.setVisibility(View.GONE);
        // Each entry equal to "checkin" or "foto vor ort", ignoring case, reveals its icon and
        // label; other entries are skipped and repeats are harmless. A null list leaves both
        // badges hidden.
        if (review.getLocalVerifications() != null) {
            for (String localVerification : review.getLocalVerifications()) {
                if (localVerification.toLowerCase().equals("checkin")) {
                    holder.mCheckinVerificationImageView.setVisibility(View.VISIBLE);
                    holder.mCheckinVerificationTextView.setVisibility(View.VISIBLE);
                } else if (localVerification.toLowerCase().equals("foto vor ort")) {
                    holder.mPhotoVerificationImageView.setVisibility(View.VISIBLE);
                    holder.mPhotoVerificationTextView.setVisibility(View.VISIBLE);
                }
            }
        }
        // With no avatar URL the image view shows the placeholder.
        if (review.getBestAvatarUrl() != null) {
            // The avatar is scaled and center-cropped to 100 by 100 pixels, with the placeholder
            // shown while it loads.
            PicassoProvider
                .getInstance(holder.mItemView.getContext())
                .load(review.getBestAvatarUrl())
                .placeholder(R.drawable.ic_user_placeholder_gray)
                .resize(100, 100)
                .centerCrop()
                .into(holder.mReviewUserImage);
        } else {
            // Loading null still goes through into(), which replaces any request a recycled view
            // had pending and shows just the placeholder.
            PicassoProvider
                .getInstance(holder.mItemView.getContext())
                .load((String) null)
                .placeholder(R.drawable.ic_user_placeholder_gray)
                .into(holder.mReviewUserImage);
        }
        // The listener is replaced on every bind and captures this bind's review, so a click opens
        // the review now shown in the row.
        holder.mItemView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                openReviewDetail(review);
            }
        });
    }

    /**
     * Fills an MM row. The sheet button and incentive text are reset first because a recycled
     * holder may still carry them from a review that had a product.
     */
    private void bindMmItem(MMItemViewHolder holder, int position) {
        final Review4 review = getItem(position);
        holder.mReviewDateTextView.setText(review.getDate());
        holder.mMMReviewTextView.setText(review.getText());
        holder.mMMCriteria1TextView.setText(review.getMmCriteria1());
        holder.mMMStar1RatingView.setRatingValue(review.getMmStar1());
        holder.mMMCriteria2TextView.setText(review.getMmCriteria2());
        holder.mMMStar2RatingView.setRatingValue(review.getMmStar2());
        holder.mMMCriteria3TextView.setText(review.getMmCriteria3());
        holder.mMMStar3RatingView.setRatingValue(review.getMmStar3());
        holder.mMMSheetImageButton.setVisibility(View.GONE);
        holder.mMMIncentiveTextView.setText("");
        if (review.getProduct() != null) {
            // The product name is the fallback text. "p_scan" and "plain" (case-insensitive)
            // overwrite it with fixed strings. Without a product the incentive text stays
            // empty. A present product must have a non-null type.
            holder.mMMIncentiveTextView.setText(review.getProduct().getName());
            // Only "p_scan" products reveal the sheet button, which is what lets its click
            // listener open the rating sheet.
            if (review.getProduct().getType().toLowerCase().equals("p_scan")) {
                holder.mMMSheetImageButton.setVisibility(View.VISIBLE);
                holder.mMMIncentiveTextView.setText(activityRef.get().getString(R.string.mmScanIncentiveText));
            } else if (review.getProduct().getType().toLowerCase().equals("plain")) {
                holder.mMMIncentiveTextView.setText(activityRef.get().getString(R.string.mmPlainIncentiveText));
            }
        }
        // Opens an email to the address in mmEmail. The body joins mmEmailMessage1, the review id,
        // mmEmailMessage2, the review text and mmEmailMessage3 in that order. The message/rfc822
        // type asks for an app that handles email.
        holder.mMMReportImageButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String email = activityRef.get().getString(R.string.mmEmail);
                String subject = activityRef.get().getString(R.string.mmEmailSubject);
                String body = activityRef.get().getString(R.string.mmEmailMessage1) + review.getReviewId() + activityRef.get().getString(R.string.mmEmailMessage2) + review.getText() + activityRef.get().getString(R.string.mmEmailMessage3);
                Intent emailIntent = new Intent(Intent.ACTION_SEND);
                emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[] { email });
                emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
                emailIntent.putExtra(Intent.EXTRA_TEXT, body);
                emailIntent.setType("message/rfc822");
                activityRef.get().startActivity(emailIntent);
            }
        });
        // Opens MmSheetActivity with the URL from getRatingTextFoto; a null URL makes the click do
        // nothing.
        holder.mMMSheetImageButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                String url = review.getRatingTextFoto();
                if (url != null) {
                    MmSheetActivity.start((Activity) activityRef.get(), url);
                }
            }
        });
        holder.mmIncentiveLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Only a product with a description opens the dialog; otherwise the click does
                // nothing.
                if (review.getProduct() != null && review.getProduct().getDescription() != null) {
                    // Only literal "<p>" and "</p>" tags are removed, so "<p>Gratis</p>" becomes
                    // "Gratis"; other markup stays in the dialog text.
                    MMReviewIncentiveTextDialogFragment dialogFragment = MMReviewIncentiveTextDialogFragment.newInstance(review.getProduct().getDescription().replace("<p>", "").replace("</p>", ""));
                    if (activityRef.get().getFragmentManager() != null) {
                        FragmentTransaction transaction = activityRef.get().getSupportFragmentManager().beginTransaction();
                        // The dialog is added with its class name as tag through a transaction on
                        // the support fragment manager.
                        transaction.add(dialogFragment, "de.lantevo.ui.fragments.dialogues.MMReviewIncentiveTextDialogFragment");
                        transaction.commit();
                    }
                }
            }
        });
    }

    /**
     * Starts ReviewDetailActivity with the review id under the "reviewId" key. Once the activity
     * has been collected, the click does nothing.
     */
    private void openReviewDetail(Review4 review) {
        final FragmentActivity activity = activityRef.get();
        if (activity != null) {
            Intent intent = new Intent(activity, ReviewDetailActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("reviewId", review.getReviewId());
            intent.putExtras(bundle);
            activity.startActivity(intent);
        }
    }

    /**
     * Inflates the overview layout and hides it, so a header bound before a venue is known takes
     * no visible space.
     */
    protected HeaderViewHolder createRatingHeaderViewHolder(ViewGroup parent) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.v_mm_review_overview, parent, false);
        HeaderViewHolder headerViewHolder = new HeaderViewHolder(v);
        headerViewHolder.itemView.setVisibility(View.GONE);
        return headerViewHolder;
    }

    @Override
    protected void bindHeaderViewHolder(RecyclerView.ViewHolder holder) {
        // Shows the header once the venue is present, even if it has no MM stats; in that case the
        // stats views keep their layout content.
        FragmentActivity activity = activityRef.get();
        if (activity != null) {
            Venue venue = ((LocationActivity) activity).getVenue();
            if (venue != null) {
                HeaderViewHolder headerViewHolder = (HeaderViewHolder) holder;
                headerViewHolder.itemView.setVisibility(View.VISIBLE);
                RatingStats ratingStats = venue.getMmRatingStat();
                if (ratingStats != null) {
                    // With an average of 4.5 and 12 ratings this reads "Gesamtbewertungen 4.5 aus
                    // 12 Bewertungen". Each criterion count is wrapped in parentheses, so 3
                    // becomes "(3)".
                    String text = "Gesamtbewertungen " + ratingStats.getRatingAvg() + " aus " + ratingStats.getNofRatings() + " Bewertungen";
                    headerViewHolder.mOverviewTextView.setText(text);
                    headerViewHolder.mCriteria1.setText(ratingStats.getCriteria1());
                    headerViewHolder.mCriteria2.setText(ratingStats.getCriteria2());
                    headerViewHolder.mCriteria3.setText(ratingStats.getCriteria3());
                    headerViewHolder.mRating1Avg.setRatingValue(ratingStats.getRating1Avg());
                    headerViewHolder.mRating2Avg.setRatingValue(ratingStats.getRating2Avg());
                    headerViewHolder.mRating3Avg.setRatingValue(ratingStats.getRating3Avg());
                    headerViewHolder.mRating1Count.setText("(" + ratingStats.getRating1Count() + ")");
                    headerViewHolder.mRating2Count.setText("(" + ratingStats.getRating2Count() + ")");
                    headerViewHolder.mRating3Count.setText("(" + ratingStats.getRating3Count() + ")");
                }
            }
        }
    }

    @Override
    protected RecyclerView.ViewHolder createTrailerViewHolder(ViewGroup parent, int position) {
        // No trailer holder is built, and binding a trailer does nothing.
        return null;
    }

    @Override
    protected void bindTrailerViewHolder(RecyclerView.ViewHolder holder, int position) {
    }

    /**
     * Standard row holder. ButterKnife.bind fills the annotated fields through the matching
     * ViewBinding class, so the fields stay package-visible rather than private.
     */
    static class ListItemViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.review_list_item)
        RelativeLayout mItemView;

        @BindView(R.id.user_rating)
        LantevoRatingView mUserRating;

        @BindView(R.id.checkin_user_image)
        ImageView mReviewUserImage;

        @BindView(R.id.checkin_user)
        TextView mReviewUserName;

        @BindView(R.id.review_text)
        TextView mReviewText;

        @BindView(R.id.draftTextView)
        TextView mDraftTextView;

        @BindView(R.id.checkinVerificationImageView)
        ImageView mCheckinVerificationImageView;

        @BindView(R.id.checkinVerificationTextView)
        TextView mCheckinVerificationTextView;

        @BindView(R.id.photoVerificationImageView)
        ImageView mPhotoVerificationImageView;

        @BindView(R.id.photoVerificationTextView)
        TextView mPhotoVerificationTextView;

        ListItemViewHolder(View v) {
            super(v);
            ButterKnife.bind(this, v);
        }
    }

    /**
     * Holder for MM rows, bound the same way as the standard row holder; its fourteen fields match
     * the ids looked up by its ViewBinding class.
     */
    static class MMItemViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.userImageView)
        ImageView mUserImageView;

        @BindView(R.id.userInfoTextView)
        TextView mUserInfoTextView;

        @BindView(R.id.reviewDateTextView)
        TextView mReviewDateTextView;

        @BindView(R.id.mmCriteria1TextView)
        TextView mMMCriteria1TextView;

        @BindView(R.id.mmStar1)
        LantevoRatingView mMMStar1RatingView;

        @BindView(R.id.mmCriteria2TextView)
        TextView mMMCriteria2TextView;

        @BindView(R.id.mmStar2)
        LantevoRatingView mMMStar2RatingView;

        @BindView(R.id.mmCriteria3TextView)
        TextView mMMCriteria3TextView;

        @BindView(R.id.mmStar3)
        LantevoRatingView mMMStar3RatingView;

        @BindView(R.id.mmReviewTextView)
        TextView mMMReviewTextView;

        @BindView(R.id.mmIncentiveTextView)
        TextView mMMIncentiveTextView;

        @BindView(R.id.mmReportImageButton)
        ImageButton mMMReportImageButton;

        @BindView(R.id.mmSheetImageButton)
        ImageButton mMMSheetImageButton;

        @BindView(R.id.mmIncentiveLayout)
        RelativeLayout mmIncentiveLayout;

        public MMItemViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    /**
     * Holder for the MM statistics header: an overview line plus a label, average rating and count
     * for each of three criteria.
     */
    static class HeaderViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.overviewTextView)
        TextView mOverviewTextView;

        @BindView(R.id.criteria1)
        TextView mCriteria1;

        @BindView(R.id.rating1Avg)
        LantevoRatingView mRating1Avg;

        @BindView(R.id.rating1Count)
        TextView mRating1Count;

        @BindView(R.id.criteria2)
        TextView mCriteria2;

        @BindView(R.id.rating2Avg)
        LantevoRatingView mRating2Avg;

        @BindView(R.id.rating2Count)
        TextView mRating2Count;

        @BindView(R.id.criteria3)
        TextView mCriteria3;

        @BindView(R.id.rating3Avg)
        LantevoRatingView mRating3Avg;

        @BindView(R.id.rating3Count)
        TextView mRating3Count;

        HeaderViewHolder(View v) {
            super(v);
            ButterKnife.bind(this, v);
        }
    }
}
