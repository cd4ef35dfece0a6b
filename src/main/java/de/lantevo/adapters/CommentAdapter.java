/*
 * Feeds a RecyclerView with one review header, the comments as item rows and a write-comment
 * footer, on top of LoadMoreBaseAdapter. setReview stores the review and rebinds every row; until
 * then the header stays hidden and the footer layout is gone. The like buttons on the header and
 * on each comment change the model and the views at once, call the server through LikeButton, and
 * restore a bind-time snapshot in onError. MenuWidget callbacks and sent comments come back here
 * and either show a toast or ask the CommentListener to reload. The activity is held weakly, and
 * each use checks that it is still there.
 */
package de.lantevo.adapters;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.squareup.picasso.Picasso;

import de.lantevo.Api.model.BadgeInfo;
import de.lantevo.Api.model.Comment;
import de.lantevo.Api.model.ReviewResponse;
import de.lantevo.Api.model.UserProfile;
import de.lantevo.R;
import de.lantevo.ui.activities.UserActivity;
import de.lantevo.ui.fragments.dialogues.LikeListDialogFragment;
import de.lantevo.ui.fragments.dialogues.WriteCommentDialogFragment;
import de.lantevo.ui.views.LantevoRatingView;
import de.lantevo.ui.views.dialogs.ActivationDialogs;
import de.lantevo.ui.widget.LikeButton;
import de.lantevo.ui.widget.MenuWidget;
import de.lantevo.util.LikeCaptionBinder;
import de.lantevo.util.LoginHelper;
import de.lantevo.util.PicassoProvider;
import de.hdodenhof.circleimageview.CircleImageView;

import java.lang.ref.WeakReference;
import java.util.List;

public class CommentAdapter extends LoadMoreBaseAdapter<Comment> implements MenuWidget.CommentManipulationObserver, MenuWidget.ReviewDraftManipulationObserver {

    /**
     * Held weakly so that this adapter does not keep a finished activity alive; every use calls
     * get() and skips the work when it returns null.
     */
    private WeakReference<FragmentActivity> activityRef;
    /**
     * Stays null until setReview is called; the header and footer bind methods test it, and the
     * header helpers they call assume it is set.
     */
    private ReviewResponse review;
    /**
     * Only the header's like listener calls this observer, after a like or unlike succeeds.
     */
    private ReviewObserver observer;
    /**
     * Optional; notifyRefresh and onDraftRemoved both check it for null before calling it.
     */
    private CommentListener listener;

    @Override
    protected RecyclerView.ViewHolder createHeaderViewHolder(ViewGroup parent) {
        // The returned holder starts hidden until a review is bound.
        return createReviewHeaderViewHolder(parent);
    }

    public interface ReviewObserver {
        void onRefresh();
    }

    public void setObserver(ReviewObserver observer) {
        this.observer = observer;
    }

    public interface CommentListener {
        void reload();
        void onCommentChanged();
    }

    public void setListener(CommentListener listener) {
        this.listener = listener;
    }

    /**
     * Both extra rows are switched on here, but their content appears only once setReview supplies
     * a review.
     */
    public CommentAdapter(List<Comment> comments, FragmentActivity activity) {
        super(comments);
        this.activityRef = new WeakReference<>(activity);
        setHasHeader(true);
        setHasFooter(true);
    }

    public void setReview(ReviewResponse response) {
        this.review = response;
        // A full rebind is needed because the header's visibility, the footer layout and every
        // header control depend on review.
        notifyDataSetChanged();
    }

    /**
     * An edited or deleted comment only asks the listener to reload.
     */
    @Override
    public void onCommentEdited() {
        notifyRefresh();
    }

    @Override
    public void onCommentDeleted() {
        notifyRefresh();
    }

    @Override
    public void onCommentDeleteFailed() {
        showToast(R.string.error_text_comment_delete_failed);
    }

    protected void showToast(int errorTextResource) {
        // The text is resolved through the activity, so nothing is shown once the activity has
        // gone.
        Activity activity = activityRef.get();
        if (activity != null) {
            String errorMessage = activity.getString(errorTextResource);
            Toast.makeText(activity, errorMessage, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onCommentSaved() {
        showToast(R.string.error_text_comment_update_failed);
    }

    /**
     * Unlike the other success callbacks, a removed draft goes to onCommentChanged rather than
     * reload.
     */
    @Override
    public void onDraftRemoved() {
        if (listener != null) {
            listener.onCommentChanged();
        }
    }

    @Override
    public void onReviewSaved() {
        notifyRefresh();
    }

    @Override
    public void onDraftRemoveFailed() {
        showToast(R.string.error_text_review_delete_failed);
    }

    @Override
    public void onReviewDeleted() {
        showToast(R.string.error_text_review_update_failed);
    }

    @Override
    public void onDraftPublished() {
        notifyRefresh();
    }

    @Override
    public void onDraftPublishFailed() {
        showToast(R.string.error_text_draft_publish_failed);
    }

    @Override
    public void onReviewCancelled() {
        notifyRefresh();
    }

    /**
     * Shared path for edits, deletions, saved reviews, published drafts, cancellations and sent
     * comments; without a listener it does nothing.
     */
    private void notifyRefresh() {
        if (listener != null) {
            listener.reload();
        }
    }

    /**
     * Holder for one comment row; its fields are filled when the constructor calls
     * ButterKnife.bind, and bindItemViewHolder and bindComment read them.
     */
    static class CommentViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.comment_user_avatar)
        ImageView mCommentUserAvatar;
        @BindView(R.id.stamp_image_view)
        ImageView mStampImageView;
        @BindView(R.id.comment_text)
        TextView mCommentText;
        @BindView(R.id.comment_user)
        TextView mCommentUser;
        @BindView(R.id.comment_date)
        TextView mCommentDate;
        @BindView(R.id.menuButton)
        MenuWidget mMenuWidget;
        @BindView(R.id.rlActionArea)
        RelativeLayout rlActionArea;
        @BindView(R.id.tvWhoLikesIt)
        TextView tvWhoLikesIt;
        @BindView(R.id.ibLike)
        LikeButton btnLike;

        CommentViewHolder(final View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Footer row holder; bindTrailerViewHolder sets its text and shows or hides the whole layout.
     */
    static class CommentFooterViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.footerRelativLayout)
        RelativeLayout mFooterLayout;
        @BindView(R.id.footerTextView)
        TextView mFooterTextView;

        CommentFooterViewHolder(final View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Header row holder for the review; bindHeaderViewHolder and its helpers write every field.
     */
    static class HeaderViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.userAvatar)
        CircleImageView mUserAvatar;
        @BindView(R.id.user_info_container)
        RelativeLayout mUserInfoContainer;
        @BindView(R.id.checkinVerificationImageView)
        ImageView mCheckinVerificationImageView;
        @BindView(R.id.checkinVerificationTextView)
        TextView mCheckinVerificationTextView;
        @BindView(R.id.photoVerificationImageView)
        ImageView mPhotoVerificationImageView;
        @BindView(R.id.photoVerificationTextView)
        TextView mPhotoVerificationTextView;
        @BindView(R.id.user_rating)
        LantevoRatingView mUserRating;
        @BindView(R.id.user_name)
        TextView mUserName;
        @BindView(R.id.review_date)
        TextView mReviewDate;
        @BindView(R.id.review_text)
        TextView mReviewText;
        @BindView(R.id.ibLike)
        LikeButton ibLike;
        @BindView(R.id.btnComment)
        ImageButton mBtnComment;
        @BindView(R.id.like_caption)
        TextView mLikeCaption;
        @BindView(R.id.badgeIcon)
        ImageView mBadgeIcon;
        @BindView(R.id.menuButton)
        MenuWidget mMenuWidget;
        @BindView(R.id.tvDraftSign)
        TextView tvDraftSign;
        @BindView(R.id.like_count)
        TextView tvLike_count;

        HeaderViewHolder(final View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

    }

    @Override
    protected RecyclerView.ViewHolder createItemViewHolder(final ViewGroup parent,int viewType) {
        // viewType is ignored, so every item row uses li_comment. The view is not attached to
        // parent here because RecyclerView adds it itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.li_comment, parent, false);
        return new CommentViewHolder(v);
    }

    @Override
    protected RecyclerView.ViewHolder createTrailerViewHolder(final ViewGroup parent, int viewType) {
        // The footer is inflated the same way, from li_footer.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.li_footer, parent, false);
        return new CommentFooterViewHolder(v);
    }

    @Override
    protected void bindTrailerViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // The caption text is set on every bind, but the layout and its click handler need a
        // review id, so the layout is hidden while there is no review.
        CommentFooterViewHolder holder = (CommentFooterViewHolder) viewHolder;
        holder.mFooterTextView.setText(R.string.title_write_comment_dialog_fragment);
        if (this.review != null) {
            holder.mFooterLayout.setVisibility(View.VISIBLE);
            bindWriteComment(holder.mFooterLayout, review.getReview().getReviewId());
        } else{
            holder.mFooterLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected void bindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Read once here, and the profile listener below keeps this value; the menu and like code
        // read the reference again when they run.
        final FragmentActivity activity = activityRef.get();
        Comment comment = getItem(position);
        CommentViewHolder commentHolder = (CommentViewHolder) holder;
        commentHolder.mCommentDate.setText(comment.getTime());
        commentHolder.mCommentText.setText(comment.getCommentText());
        commentHolder.mCommentUser.setText(comment.getUserName());
        commentHolder.mMenuWidget.setTag(getItem(position));
        // Without an activity, the menu widget is not given an activity or this adapter as its
        // observer.
        if (activity != null) {
            commentHolder.mMenuWidget.setActivity(activity).setCommentManipulationObserver(this);
        }

        // The placeholder shows while Picasso loads. When there is no URL the placeholder is set
        // directly, so a recycled row does not keep the previous user's avatar.
        if (comment.getAvatarUrl() != null) {
            Picasso.with(commentHolder.itemView.getContext())
                    .load(comment.getAvatarUrl()).placeholder(R.drawable.ic_user_placeholder_gray).fit().centerInside()
                    .into(commentHolder.mCommentUserAvatar);
        } else {
            commentHolder.mCommentUserAvatar.setImageResource(R.drawable.ic_user_placeholder_gray);
        }

        // The avatar and the name share one listener; openUserProfile ignores the call if the
        // captured activity was null.
        View.OnClickListener profileClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openUserProfile(activity, comment.getUserId(), comment.getUserName());
            }
        };

        commentHolder.mCommentUserAvatar.setOnClickListener(profileClickListener);
        commentHolder.mCommentUser.setOnClickListener(profileClickListener);

        bindComment(commentHolder, comment);
    }

    private void bindComment(final CommentViewHolder holder, final Comment comment) {
        final Activity activity = this.activityRef.get();

        // Without an activity, the stamp, the action area and the like views keep the values from
        // the row's previous binding.
        if(activity == null){return;}

        // The stamp text is compared case-insensitively, so GUIDE and guide both pick the guide
        // drawable; null or any other text hides the image.
        if (comment.getStamp() != null) {
            if(comment.getStamp().toLowerCase().equals("guide")){
                holder.mStampImageView.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_guide_stamp));
                holder.mStampImageView.setVisibility(View.VISIBLE);

            } else if(comment.getStamp().toLowerCase().equals("team")){
                holder.mStampImageView.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_team_stamp));
                holder.mStampImageView.setVisibility(View.VISIBLE);

            } else if(comment.getStamp().toLowerCase().equals("owner")){
                holder.mStampImageView.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_owner_stamp));
                holder.mStampImageView.setVisibility(View.VISIBLE);

            }else{
                holder.mStampImageView.setVisibility(View.GONE);
            }
        } else{
            holder.mStampImageView.setVisibility(View.GONE);
        }

        // Users cannot like their own comments
        String userId = LoginHelper.getUserId(activity);
        if(comment.getUserId().equals(userId)){
            // INVISIBLE rather than GONE keeps the space of the action area, so a user's own
            // comments and other users' comments are laid out alike.
            holder.rlActionArea.setVisibility(View.INVISIBLE);
        } else{
            holder.rlActionArea.setVisibility(View.VISIBLE);
        }

        // Snapshot taken at bind time; onError restores the comment, button and caption to these
        // values.
        final String commentId = comment.getCommentId();
        final boolean ownLike = comment.isOwnLike();
        final int allLikes = comment.getAllLikes();

        // The caption opens the list of users who liked this comment, looked up by the snapshot
        // id.
        holder.tvWhoLikesIt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLikeList(commentId, LikeButton.ContentType.COMMENT);
            }
        });

        LikeCaptionBinder.setLikeCaption(ownLike, allLikes, null, holder.tvWhoLikesIt);
        holder.btnLike.setLightThemaBackground(false);
        holder.btnLike.setSelected(ownLike);

        LikeButton.LikeListener likeListener = new LikeButton.LikeListener() {
            @Override
            public void onSuccess() {
                if (observer != null) {
                }
            }

            @Override
            public void onError(String message) {
                showMessage(message);
                // Restore the state from before the click
                comment.setAllLikes(allLikes);
                // The model stores the flag as a string, so the boolean snapshot goes back as "1"
                // or "0".
                comment.setOwnLike(ownLike ? "1" : "0");
                if(holder != null && holder.btnLike != null && holder.tvWhoLikesIt != null) {
                    holder.btnLike.setSelected(ownLike);
                    LikeCaptionBinder.setLikeCaption(ownLike, allLikes, null, holder.tvWhoLikesIt);
                }
            }
        };

        // Optimistic toggle: the server call starts and the model changes before any answer
        // arrives. For example, with 3 likes and no own like, a click calls like and sets 4 and
        // "1"; if the request fails, onError puts back 3 and "0".
        holder.btnLike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Activity activity = activityRef.get();
                if (activity != null && comment.isOwnLike()) {
                    holder.btnLike.unlike(commentId, "comment", activity, likeListener);
                    comment.setAllLikes(comment.getAllLikes() -1);
                    comment.setOwnLike("0");

                }else if (activity != null) {
                    holder.btnLike.like(commentId, "comment", activity, likeListener);
                    comment.setAllLikes(comment.getAllLikes() + 1);
                    comment.setOwnLike("1");

                }
                // The button and the caption are redrawn from the updated model only for a
                // logged-in user.
                if (activity != null && LoginHelper.isLoggedIn(activity)) {
                    holder.btnLike.setSelected(comment.isOwnLike());
                    LikeCaptionBinder.setLikeCaption(comment.isOwnLike(), comment.getAllLikes(), null, holder.tvWhoLikesIt);

                }
            }
        });

    }

    /**
     * Works like showToast, but takes text that already exists, such as the server's error message
     * passed to onError.
     */
    protected void showMessage(String errorMessage) {
        Activity activity = activityRef.get();
        if(activity != null) {
            Toast.makeText(activity, errorMessage, Toast.LENGTH_LONG).show();
        }
    }

    private void showLikeList(String contentId, LikeButton.ContentType contentType){
        // Null or empty ids end here, before any dialog is built.
        if(contentId == null || "".equals(contentId)){
            return;
        }

        // These are the same type strings that like and unlike receive.
        String type = null;
        // A constant other than REVIEW and COMMENT leaves type null, and the dialog is still
        // opened with it.
        switch (contentType){
            case REVIEW:
                type = "review";
                break;
            case COMMENT:
                type = "comment";
                break;
        }

        // The fragment is built before the activity check and is simply dropped when the activity
        // has gone.
        LikeListDialogFragment likeDialog = LikeListDialogFragment.newInstance(contentId, type);
        FragmentActivity activity = activityRef.get();
        if(activity != null) {
            FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
            ft.add(likeDialog, null);
            ft.commit();
        }
    }

    protected HeaderViewHolder createReviewHeaderViewHolder(final ViewGroup parent) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.li_comment_header, parent, false);
        HeaderViewHolder holder = new HeaderViewHolder(view);
        // Hidden at creation, so the empty header takes no space until bindHeaderViewHolder finds
        // a review.
        holder.itemView.setVisibility(View.GONE);
        return holder;
    }

    @Override
    protected void bindHeaderViewHolder(final RecyclerView.ViewHolder viewHolder) {
        HeaderViewHolder holder = (HeaderViewHolder) viewHolder;
        // Without a review the header is left as it is, which after creation means hidden.
        if (this.review != null) {
            holder.itemView.setVisibility(View.VISIBLE);
            bindMenu(holder);
            updateDraftSign(holder);
            bindCommentButton(holder);
            bindLikes(holder);
            bindUserInfo(holder);

            // All four verification views are reset first, so a rebind never keeps flags from an
            // earlier review. The loop then turns on each kind whose text matches
            // case-insensitively: a list with both entries shows both pairs, and unknown entries
            // are ignored.
            holder.mCheckinVerificationImageView.setVisibility(View.GONE);
            holder.mCheckinVerificationTextView.setVisibility(View.GONE);
            holder.mPhotoVerificationImageView.setVisibility(View.GONE);
            holder.mPhotoVerificationTextView.setVisibility(View.GONE);

            if (review.getReview().getLocalVerification() != null) {
                for (String item : review.getReview().getLocalVerification()) {
                    if(item.toLowerCase().equals("checkin")){
                        holder.mCheckinVerificationImageView.setVisibility(View.VISIBLE);
                        holder.mCheckinVerificationTextView.setVisibility(View.VISIBLE);
                    } else if(item.toLowerCase().equals("foto vor ort")){
                        holder.mPhotoVerificationImageView.setVisibility(View.VISIBLE);
                        holder.mPhotoVerificationTextView.setVisibility(View.VISIBLE);
                    }
                }
            }

            // Order matters: bindLikeControls runs last and, when the activity is there, replaces
            // the caption text and the click listener that bindLikes set.
            FragmentActivity activity = activityRef.get();
            if (activity != null) {
                bindLikeControls(holder, activity);
            }
        }
    }

    private void updateDraftSign(HeaderViewHolder holder) {
        // Shown only when isDraft holds, so another user's draft never shows the sign.
        if (isDraft()) {
            holder.tvDraftSign.setVisibility(View.VISIBLE);
        } else {
            holder.tvDraftSign.setVisibility(View.GONE);
        }
    }

    // True if the review belongs to the logged-in user and is still a draft
    private boolean isDraft() {
        // The checks run left to right and stop at the first null, so a missing user info, user id
        // or activity yields false instead of throwing. For example, the user's own review with
        // hasReviewDraft true gives true, while another user's review gives false whatever its
        // draft flag is.
        return review != null
                && review.getUserInfo() !=null
                && review.getUserInfo().getUserId() != null
                && activityRef.get() != null
                && review.getUserInfo().getUserId().equals(LoginHelper.getUserId(activityRef.get()))
                && review.getLoggedInUser() != null
                && review.getLoggedInUser().hasReviewDraft();
    }

    private void bindMenu(final HeaderViewHolder holder) {

        // The menu widget's tag holds the whole ReviewResponse, while comment rows store a single
        // Comment there.
        holder.mMenuWidget.setTag(review);
        FragmentActivity activity = activityRef.get();
        if (activity != null) {
            holder.mMenuWidget.setActivity(activity).setReviewDraftManipulationObserver(this);
        }
    }

    private void bindUserInfo(final HeaderViewHolder holder) {
        holder.mUserName.setText(review.getUserInfo().getUserName());
        holder.mReviewText.setText(review.getReview().getReviewText());
        holder.mReviewDate.setText(review.getReview().getTime());
        holder.mUserRating.setRatingValue(review.getReview().getStars());

        // Expects a non-null badge list. Each badge of the three listed types loads its icon into
        // the same mBadgeIcon, using the badges_host_path string followed by the icon's 2x path,
        // so with several matches the last request wins.
        if(review.getBadgeInfos().size() > 0){
            for (BadgeInfo badge:
                 review.getBadgeInfos()) {
                if(badge.getBadgeType().equals("KickassReviewBadge") ||
                   badge.getBadgeType().equals("ReviewOfTheWeekBadge") ||
                   badge.getBadgeType().equals("TopReviewBadge")){
                    Activity activity = activityRef.get();
                    if(activity != null) {
                        String url = activity.getString(R.string.badges_host_path) + badge.getIcon2x();
                        PicassoProvider.getInstance(activity.getApplicationContext()).load(url).fit().centerInside().into(holder.mBadgeIcon);
                    }
                }
            }


        }

        // When there is no avatar URL, the view's visibility and image are left unchanged.
        if (review.getUserInfo().getAvatarUrl() != null) {
            holder.mUserAvatar.setVisibility(View.VISIBLE);
            Activity activity = activityRef.get();
            if (activity != null) {
                PicassoProvider.getInstance(activity).load(review.getUserInfo().getAvatarUrl()).fit().centerInside().into(holder.mUserAvatar);
            }
        }

        View.OnClickListener profileClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This listener reads activityRef and review when it is clicked, not when it is
                // bound.
                openUserProfile(activityRef.get(), review.getUserInfo().getUserId(), review.getUserInfo().getUserName());
            }
        };
        holder.mUserName.setOnClickListener(profileClickListener);
        holder.mUserAvatar.setOnClickListener(profileClickListener);
    }

    private void bindLikes(HeaderViewHolder holder) {

        // Three cases: no likes hides the caption; exactly one like shows the first liker and
        // opens that user's profile on tap; more likes open the like list dialog on tap. The
        // own-like flag comes from the logged-in user info and counts as false when that info is
        // missing.
        if (review.getReview().getLikesCount() > 0) {
            final UserProfile liker;
            if (review.getReview().getLikesCount() == 1) {
                // The liker is null when the like-user list is null or empty, and a tap on the
                // caption then does nothing.
                liker = (review.getLikeUserInfo() != null && !review.getLikeUserInfo().isEmpty())
                        ? review.getLikeUserInfo().get(0)
                        : null;
                if (review.getLoggedInUser() != null) {
                    bindLikeCaption(review.getLoggedInUser().hasLikes(), review.getReview().getLikesCount(), liker, holder);
                } else {
                    bindLikeCaption(false, review.getReview().getLikesCount(), liker, holder);
                }
                holder.mLikeCaption.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (liker != null) {
                            openUserProfile(activityRef.get(), liker.getUserId(), liker.getUserName());
                        }
                    }
                });
            } else {
                if (review.getLoggedInUser() != null) {
                    bindLikeCaption(review.getLoggedInUser().hasLikes(), review.getReview().getLikesCount(), null, holder);
                } else {
                    bindLikeCaption(false, review.getReview().getLikesCount(), null, holder);
                }
                holder.mLikeCaption.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        LikeListDialogFragment likeDialog = LikeListDialogFragment.newInstance(review.getReview().getReviewId(), "review");
                        FragmentActivity activity = activityRef.get();
                        if(activity != null) {
                            FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
                            ft.add(likeDialog, null);
                            ft.commit();
                        }
                    }
                });

            }
        } else {
            holder.mLikeCaption.setVisibility(View.GONE);
        }
    }

    private void bindLikeControls(HeaderViewHolder holder, Activity activity) {

        final String reviewId = review.getReview().getReviewId();
        // An own like needs a login, logged-in user info and its likes flag; if any of these is
        // missing, the review counts as not liked.
        final boolean ownLike = LoginHelper.isLoggedIn(activity) && review.getLoggedInUser() != null && review.getLoggedInUser().hasLikes();

        // Users cannot like their own reviews
        String userId = LoginHelper.getUserId(activity);
        // Compared against the logged-in id; INVISIBLE keeps the button's space, as in comment
        // rows.
        if(review.getUserInfo().getUserId().equals(userId)){
            holder.ibLike.setVisibility(View.INVISIBLE);
        }else{
            holder.ibLike.setVisibility(View.VISIBLE);
        }

        // Snapshot taken together with ownLike; onError writes both back.
        final int likeCount = review.getReview().getLikesCount();

        holder.mLikeCaption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLikeList(reviewId, LikeButton.ContentType.REVIEW);
            }
        });

        LikeCaptionBinder.setLikeCaption(ownLike, likeCount, null, holder.mLikeCaption);
        holder.ibLike.setLightThemaBackground(false);
        holder.ibLike.setSelected(ownLike);

        LikeButton.LikeListener likeListener = new LikeButton.LikeListener() {
            // Success only notifies the ReviewObserver, and the optimistic model change is kept.
            @Override
            public void onSuccess() {
                if (observer != null) {
                    observer.onRefresh();
                }
            }

            @Override
            public void onError(String message) {
                showMessage(message);
                // Restore the state from before the click
                review.getReview().setLikesCount(likeCount);
                if (review.getLoggedInUser() != null) {
                    // Uses the same string form as the comment flag, so true becomes "1".
                    review.getLoggedInUser().setLikes(ownLike ? "1" : "0");
                }
                if(holder != null && holder.ibLike != null && holder.mLikeCaption != null) {
                    holder.ibLike.setSelected(ownLike);
                    LikeCaptionBinder.setLikeCaption(ownLike, likeCount, null, holder.mLikeCaption);

                }
            }
        };

        holder.ibLike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleLike(holder, reviewId, "review", likeListener);
            }
        });
    }

    /**
     * Three branches: a liked review is unliked and its count lowered; a not-liked review with
     * logged-in user info is liked and its count raised; without that info, like is called but
     * neither the model nor the views change. For example, with 5 likes and an own like, a tap
     * unlikes and redraws 4 with the button off.
     */
    protected void toggleLike(HeaderViewHolder holder, String reviewId, String reviewType, LikeButton.LikeListener likeListener) {
        if (review.getLoggedInUser() != null && review.getLoggedInUser().hasLikes()) {
            holder.ibLike.unlike(reviewId, reviewType, activityRef.get(), likeListener);
            review.getReview().setLikesCount(review.getReview().getLikesCount() - 1);
            review.getLoggedInUser().setLikes("0");
        }
        else {
            if (review.getLoggedInUser() != null) {
                holder.ibLike.like(reviewId, reviewType, activityRef.get(), likeListener);
                review.getReview().setLikesCount(review.getReview().getLikesCount() + 1);
                review.getLoggedInUser().setLikes("1");
            } else {
                holder.ibLike.like(reviewId, reviewType, activityRef.get(), likeListener);
            }
        }
        if (review.getLoggedInUser() != null) {
            holder.ibLike.setSelected(review.getLoggedInUser().hasLikes());
            LikeCaptionBinder.setLikeCaption(review.getLoggedInUser().hasLikes(), review.getReview().getLikesCount(), null, holder.mLikeCaption);
        }
    }

    /**
     * For the user's own draft the button is hidden, and the count and click handler are not
     * touched.
     */
    private void bindCommentButton(HeaderViewHolder holder) {

        if (isDraft()) {
            holder.mBtnComment.setVisibility(View.GONE);
        } else {
            holder.mBtnComment.setVisibility(View.VISIBLE);

            // tvLike_count shows the comment count in parentheses; for 7 comments the text is
            // "(7)".
            String textCommentCount = "(" + review.getCommentCount() + ")";
            holder.tvLike_count.setText(String.valueOf(textCommentCount));

            bindWriteComment(holder.mBtnComment, review.getReview().getReviewId());
        }
    }

    private void bindWriteComment(final View mBtnComment, final String reviewId) {
        // Each call builds its own dialog fragment, which is reused for every tap on this view
        // until the next bind replaces the handler.
        final WriteCommentDialogFragment fragment = WriteCommentDialogFragment.newInstance(reviewId, null, 0);
        fragment.setListener(new WriteCommentDialogFragment.WriteCommentListener() {
            @Override
            public void onCommentSent() {
                // After a sent comment the list reloads, and then this listener removes itself
                // from the fragment.
                notifyRefresh();
                fragment.setListener(null);

            }

            @Override
            public void onCommentUpdated() {

            }

            @Override
            public void onCommentFailed() {

            }
        });
        mBtnComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final Activity activity = activityRef.get();
                // Logged-in users get the dialog at once. Others go through authenticate first,
                // and a user who is not validated sees the activation dialog instead. With no
                // activity, a tap does nothing.
                if (activity != null && LoginHelper.isLoggedIn(activity)) {
                    showWriteCommentDialog(fragment);

                } else {
                    if (activity != null) {
                        LoginHelper.authenticate(activity, new LoginHelper.LoginCallback() {
                            @Override
                            public void onLoggedIn(String userId, String userTicket, String pushToken) {
                                showWriteCommentDialog(fragment);
                            }

                            @Override
                            public void onUserNotValidated() {
                                ActivationDialogs.showActivationDialog(activityRef.get());
                            }
                        });
                    }
                }
            }
        });
    }

    private void showWriteCommentDialog(WriteCommentDialogFragment fragment) {

        FragmentActivity activity = activityRef.get();
        FragmentManager fm = null;
        // fm can be null only when the activity has gone, and the condition below covers that case
        // as well.
        if(activity != null) {
            fm = activity.getSupportFragmentManager();
        }

        // Only add the dialog if it is not already attached
        if (activity != null
                && fm != null
                && (fm.findFragmentByTag("de.lantevo.ui.fragments.dialogues.WriteCommentDialogFragment.TAG") == null
                || !fm.findFragmentByTag("de.lantevo.ui.fragments.dialogues.WriteCommentDialogFragment.TAG").isAdded())) {
            // Lookup and add share one tag string; that pairing is what lets the check above find
            // the earlier dialog.
            FragmentTransaction ft = fm.beginTransaction();
            ft.add(fragment, "de.lantevo.ui.fragments.dialogues.WriteCommentDialogFragment.TAG");
            ft.commit();

        }
    }

    /**
     * Thin wrapper that always targets the header's like caption; checkIn is the own-like flag
     * passed in from bindLikes.
     */
    private void bindLikeCaption(boolean checkIn, int likeCount, UserProfile userProfile, HeaderViewHolder holders) {

        LikeCaptionBinder.setLikeCaption(checkIn, likeCount, userProfile, holders.mLikeCaption);

    }

    private void openUserProfile(Activity activity, String userId, String userName) {
        if (activity != null) {
            // The user id goes into the extras under locationID and the name under
            // upNavigationTitle; with a null activity nothing is opened.
            Intent intent = new Intent(activity, UserActivity.class);
            Bundle extras = new Bundle();
            extras.putString("locationID", userId);
            extras.putString("upNavigationTitle", userName);
            intent.putExtras(extras);
            activity.startActivity(intent);
        }
    }
}
