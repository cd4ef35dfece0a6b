/*
 * Turns a list of feed items into cards in a RecyclerView, all inflated from one card layout, and
 * wires each card's taps to user, location, review and photo-gallery screens. getItemViewType
 * sorts each item's action type into four groups. The photo group gets a 16:9 media area when its
 * holder is created, and at bind time it swaps which of the item's two texts is the info line.
 * bindCard fills the avatar, texts, photos, type icon and tap targets. For some reviews and
 * single-photo posts it also sets up a like button that updates at once and restores the bound
 * state on error. The activity is held only weakly, and a registered listener hears of each
 * successful like or unlike.
 */
package de.lantevo.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import de.lantevo.Api.model.FeedItem;
import de.lantevo.Api.model.FeedItem.ActionType;
import de.lantevo.Api.model.Photo;
import de.lantevo.Api.model.Photo2;
import de.lantevo.R;
import de.lantevo.ui.activities.LocationActivity;
import de.lantevo.ui.activities.PhotoAndVideoGalleryActivity;
import de.lantevo.ui.activities.ReviewDetailActivity;
import de.lantevo.ui.activities.UserActivity;
import de.lantevo.ui.fragments.dialogues.LikeListDialogFragment;
import de.lantevo.ui.widget.LikeButton;
import de.lantevo.util.LikeCaptionBinder;
import de.lantevo.util.LoginHelper;
import de.lantevo.util.PicassoProvider;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Item storage, the loading row and getItem come from the base class; this class supplies the card
 * holders and their binding.
 */
public class NewsStreamAdapter extends LoadMoreBaseAdapter<FeedItem> {

    /**
     * Optional; while null, a successful like or unlike notifies no one.
     */
    private NewsStreamListener listener;
    /**
     * Held weakly so the adapter does not keep the activity alive; code that reads it checks for
     * null before toasting, filling the liked-photo list or showing the likers dialog.
     */
    private final WeakReference<FragmentActivity> activityRef;

    /**
     * One holder type serves every view type; bindCard decides at each bind which of its media
     * views are shown.
     */
    static class NewsstreamCardViewHolder extends RecyclerView.ViewHolder {
        
        @BindView(R.id.userAvatar) ImageView userAvatar;
        
        @BindView(R.id.rlCardMedia) RelativeLayout rlCardMedia;
        
        @BindView(R.id.llCardMediaTwoPhotos) LinearLayout llCardMediaTwoPhotos;
        
        @BindView(R.id.llCardMediaThreePhotos) LinearLayout llCardMediaThreePhotos;
        
        @BindView(R.id.ivSinglePhoto) ImageView ivSinglePhoto;
        
        @BindView(R.id.ivPhoto1_from2) ImageView ivPhoto1_from2;
        
        @BindView(R.id.ivPhoto1_from3) ImageView ivPhoto1_from3;
        
        @BindView(R.id.ivPhoto2_from2) ImageView ivPhoto2_from2;
        
        @BindView(R.id.ivPhoto2_from3) ImageView ivPhoto2_from3;
        
        @BindView(R.id.ivPhoto3_from3) ImageView ivPhoto3_from3;
        
        @BindView(R.id.newsTypeImageView) ImageView ivNewsType;
        
        @BindView(R.id.cardHeading) TextView cardHeading;
        
        @BindView(R.id.cardDate) TextView cardDate;
        
        @BindView(R.id.cardInfoText) TextView cardInfoText;
        
        @BindView(R.id.cardMainText) TextView cardMainText;
        
        @BindView(R.id.rlActionArea) RelativeLayout rlActionArea;
        
        @BindView(R.id.tvWhoLikesIt) TextView tvWhoLikesIt;
        
        @BindView(R.id.ibLike) LikeButton btnLike;


        public NewsstreamCardViewHolder(View itemView) {
            super(itemView);
            // Fills the annotated fields from itemView; a missing id or a view of the wrong class
            // throws here.
            ButterKnife.bind(this, itemView);
        }
    }

    public NewsStreamAdapter(List<FeedItem> items, FragmentActivity activity) {
        super(items);
        activityRef = new WeakReference<FragmentActivity>(activity);
    }

    /**
     * Every view type, including the photo type 2, gets the same card layout; only the media area
     * differs.
     */
    @Override
    protected RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        return inflateCardViewHolder(parent, viewType);
    }

    @Override
    protected RecyclerView.ViewHolder createTrailerViewHolder(ViewGroup parent, int viewType) {
        // no trailer
        return null;
    }

    @Override
    protected void bindTrailerViewHolder(RecyclerView.ViewHolder holder, int position) {
        // no trailer view
    }

    /**
     * The cast holds because createItemViewHolder only returns NewsstreamCardViewHolder.
     */
    @Override
    protected void bindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((NewsstreamCardViewHolder) holder, position);
    }

    @Override
    public int getItemViewType(int position) {
        // Loading rows keep the base class's type, so they never reach getItem or the switch
        // below.
        if (isLoadingItem(position)) {
            return super.getItemViewType(position);
        }

        // Four groups result: 0 for plain activity, 1 for comment, tip and review cards, 2 for
        // photo cards, and 3 for any action type not listed, such as HEROREVIEW or AVATAR. The
        // action type must be non-null, since switching on a null enum throws
        // NullPointerException.
        ActionType actionType = getItem(position).getActionType();
        switch (actionType) {
            case BADGE:
            case NEWFAN:
            case NEWHERO:
            case CHECKIN:
            case PROFILE:
            case JOINED:
            case BOARDCOMMENT:
            case VIDEO:
            case FAVORITE:
            case HEROLIKEIMAGE:
            case HEROLIKEVIDEO:
            case HEROLIKEREVIEW:
            case LIKEREVIEW:
            case LIKECOMMENT:
            case LIKEVIDEO:
            case UNKNOWN:
                return 0;
            case COMMENT:
            case TIP:
            case REVIEW:
                return 1;
            case LIKEIMAGE:
            case IMAGE:
                // cards showing photos
                return 2;
            default:
                return 3;
        }
    }

    /**
     * Only type 2 binds forward. Types 0, 1 and 3 all use the reversed text order, so moving an
     * action type between groups changes its text order only when it enters or leaves the photo
     * group.
     */
    private void bindItem(NewsstreamCardViewHolder holder, int position) {
        FeedItem feedItem = getItem(position);
        switch (getItemViewType(position)) {
            case 2:
                bindCardForward(holder, feedItem);
                break;
            case 1:
                bindCardReversed(holder, feedItem);
                break;
            case 0:
            default:
                bindCardReversed(holder, feedItem);
                break;
        }
    }

    private void bindCardReversed(NewsstreamCardViewHolder holder, FeedItem feedItem) {
        bindCard(holder, feedItem, false);
    }

    private void bindCardForward(NewsstreamCardViewHolder holder, FeedItem feedItem) {
        bindCard(holder, feedItem, true);
    }

    /**
     * forward puts the detailed text in the info line and the main text in the body; reversed
     * swaps them. Text visibility, the like area, the type icon and the card tap are set on every
     * call because holders are reused for other items.
     */
    private void bindCard(final NewsstreamCardViewHolder holder, final FeedItem feedItem, boolean forward) {
        Context context = holder.itemView.getContext();

        // The gray placeholder shows while the avatar loads.
        PicassoProvider.getInstance(holder.itemView.getContext()).load(feedItem.getAvatarUrl44s())
                .placeholder(R.drawable.ic_user_placeholder_gray)
                .into(holder.userAvatar);

        holder.cardDate.setText(feedItem.getTime());
        // Falls back to the user id as the heading when the item has no user name.
        if (feedItem.getActionUserName() == null) {
            holder.cardHeading.setText(feedItem.getActionUserId());
        } else {
            holder.cardHeading.setText(feedItem.getActionUserName());
        }

        // Example: a photo card (forward) shows getDetailedInfo as the info line and getMainInfo
        // as the body; a review card (reversed) shows getMainInfo as the info line and
        // getDetailedInfo as the body.
        final String infoText = forward ? feedItem.getDetailedInfo() : feedItem.getMainInfo();
        final String mainText = forward ? feedItem.getMainInfo() : feedItem.getDetailedInfo();

        // Null or empty text hides the view with GONE, so a reused holder shows no stale text and
        // the view takes no space.
        if (infoText != null && !infoText.isEmpty()) {
            holder.cardInfoText.setText(infoText);
            holder.cardInfoText.setVisibility(View.VISIBLE);
        } else {
            holder.cardInfoText.setVisibility(View.GONE);
        }

        if (mainText != null && !mainText.isEmpty()) {
            holder.cardMainText.setText(mainText);
            holder.cardMainText.setVisibility(View.VISIBLE);
        } else {
            holder.cardMainText.setVisibility(View.GONE);
        }

        // Opens the acting user's screen from the heading or the avatar.
        final View.OnClickListener userClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // The user id travels under the key locationID, with the user name as the
                // up-navigation title.
                bundle.putString("locationID", feedItem.getActionUserId());
                bundle.putString("upNavigationTitle", feedItem.getActionUserName());
                startActivity(context, UserActivity.class, bundle);
            }
        };
        holder.cardHeading.setOnClickListener(userClickListener);
        holder.userAvatar.setOnClickListener(userClickListener);
        final View.OnClickListener cardClickListener;
        final ActionType actionType = feedItem.getActionType();

        // The like area appears only for a review, or for an image post with exactly one photo,
        // whose acting user is known and is not the logged-in user. A user therefore never gets a
        // like button on their own post. Example: an IMAGE item with two photos, or one posted by
        // the current user, gets GONE.
        if ((actionType == ActionType.REVIEW || (actionType == ActionType.IMAGE && feedItem.getPhotos() != null && feedItem.getPhotos().size() == 1))
                && feedItem.getActionUserId() != null
                && !feedItem.getActionUserId().equals(LoginHelper.getUserId(holder.itemView.getContext()))) {
            setupLikeArea(holder, feedItem, actionType);
        } else {
            holder.rlActionArea.setVisibility(View.GONE);
        }

        // The chain below picks the tap action for the whole card; each branch assigns
        // cardClickListener exactly once.
        if (actionType == ActionType.COMMENT || actionType == ActionType.REVIEW) {
            cardClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivityWithExtra(context, ReviewDetailActivity.class, "reviewId", feedItem.getReviewId());
                }
            };
        } else if (actionType == ActionType.IMAGE || actionType == ActionType.LIKEIMAGE || isAvatarImage(feedItem, actionType)) {

            // These action types must carry a photo list, as it is read here without a null check.
            final int photoCount = feedItem.getPhotos().size();
            // The whole card opens the location only for IMAGE items with a non-empty location id.
            // Otherwise this is null, and setting it on the card later removes any tap action left
            // from an earlier bind.
            final View.OnClickListener pictureClickListener = actionType == ActionType.IMAGE &&
                    (feedItem.getLocationId() != null && !"".equals(feedItem.getLocationId()))
                    ? new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivityWithExtra(context, LocationActivity.class, "locationID", feedItem.getLocationId());
                }
            } : null;
            // Opens the gallery at the tapped photo; the checks inside make a tap do nothing when
            // the item has no photos.
            final View.OnClickListener photoClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (feedItem != null && feedItem.getPhotos() != null && feedItem.getPhotos().size() > 0) {

                        Bundle bundle = new Bundle();
                        String action = "de.lantevo.ui.activities.ACTION_SHOW_USERS_PHOTOS";

                        // Maps the tapped view to a start index. The second of two or three photos
                        // gives 1, the third of three gives 2, and any other view gives 0.
                        int index = 0;
                        if (v.getId() == R.id.ivPhoto2_from2 || v.getId() == R.id.ivPhoto2_from3) index = 1;
                        if (v.getId() == R.id.ivPhoto3_from3) index = 2;
                        bundle.putInt("de.lantevo.ui.activities.EXTRA_SELECTED_INDEX", index);
                        // Liked and avatar images go to the gallery as a prebuilt photo list;
                        // ordinary image posts send only the location and user ids.
                        if (actionType == ActionType.LIKEIMAGE || isAvatarImage(feedItem, actionType)) {
                            action = "de.lantevo.ui.activities.ACTION_SHOW_AVATAR_IMAGE";
                            bundle.putParcelableArrayList("de.lantevo.ui.activities.EXTRA_AVATAR_OR_LIKED_PHOTO", buildPhotoList(feedItem, actionType));
                            bundle.putString("de.lantevo.ui.activities.EXTRA_LOCATION_ID", feedItem.getLocationId());
                        } else {
                            bundle.putString("de.lantevo.ui.activities.EXTRA_LOCATION_ID", feedItem.getLocationId());
                            bundle.putString("de.lantevo.ui.activities.EXTRA_USER_ID", feedItem.getActionUserId());
                        }
                        startActivityWithAction(holder.itemView.getContext(), PhotoAndVideoGalleryActivity.class, bundle, action);
                    }
                }
            };

            // Shows the container that matches the photo count and hides the other two. Two photos
            // use the two-photo row, three or more use the three-photo row, and one uses the
            // single view. With no photos, the visibilities stay as the holder last had them.
            if (photoCount == 2) {
                holder.llCardMediaTwoPhotos.setVisibility(View.VISIBLE);
                holder.ivSinglePhoto.setVisibility(View.GONE);
                holder.llCardMediaThreePhotos.setVisibility(View.GONE);

                holder.ivPhoto1_from2.setOnClickListener(photoClickListener);
                holder.ivPhoto2_from2.setOnClickListener(photoClickListener);
            } else if (photoCount >= 3) {
                holder.llCardMediaThreePhotos.setVisibility(View.VISIBLE);
                holder.ivSinglePhoto.setVisibility(View.GONE);
                holder.llCardMediaTwoPhotos.setVisibility(View.GONE);

                holder.ivPhoto1_from3.setOnClickListener(photoClickListener);
                holder.ivPhoto2_from3.setOnClickListener(photoClickListener);
                holder.ivPhoto3_from3.setOnClickListener(photoClickListener);
            } else if (photoCount == 1) {
                setSinglePhotoListener(holder, photoClickListener);
            }

            // bindPhotos chooses its target views by the same count rules, so the two must stay in
            // step with the visibility choices above.
            bindPhotos(holder, feedItem);

            cardClickListener = pictureClickListener;
        } else if (actionType == ActionType.PROFILE) {
            // Same user screen and extras as tapping the heading or the avatar.
            cardClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putString("locationID", feedItem.getActionUserId());
                    bundle.putString("upNavigationTitle", feedItem.getActionUserName());
                    startActivity(context, UserActivity.class, bundle);
                }
            };
        } else {
            cardClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (feedItem.getLocationId() != null) {
                        startActivityWithExtra(context, LocationActivity.class, "locationID", feedItem.getLocationId());
                    }
                }
            };
        }

        // Icon groups differ from the view-type groups. For example, HEROREVIEW shares the review
        // icon though its view type is 3, and the like and hero groups below use the badge icon,
        // not the trophy used for BADGE.
        if (actionType == ActionType.REVIEW || actionType == ActionType.HEROREVIEW) {
            holder.ivNewsType.setImageResource(R.drawable.ic_newsstream_review_icon);
        } else if (actionType == ActionType.IMAGE || actionType == ActionType.VIDEO || actionType == ActionType.HEROLIKEIMAGE || actionType == ActionType.HEROLIKEVIDEO || actionType == ActionType.HEROIMAGE) {
            holder.ivNewsType.setImageResource(R.drawable.ic_newsstream_photo_icon);
        } else if (actionType == ActionType.BADGE) {
            holder.ivNewsType.setImageResource(R.drawable.ic_newsstream_trophy_icon);
        } else if (actionType == ActionType.COMMENT || actionType == ActionType.BOARDCOMMENT || actionType == ActionType.COMMENTONCOMMENT || actionType == ActionType.COMMENTONREVIEW || actionType == ActionType.HEROCOMMENT || actionType == ActionType.TIP) {
            holder.ivNewsType.setImageResource(R.drawable.ic_newsstream_comment_icon);
        } else if (actionType == ActionType.CHECKIN || actionType == ActionType.HEROTIP) {
            holder.ivNewsType.setImageResource(R.drawable.ic_newsstream_checkin_icon);
        } else if (actionType == ActionType.PROFILE || actionType == ActionType.NEWHERO || actionType == ActionType.NEWFAN || actionType == ActionType.AVATAR) {
            holder.ivNewsType.setImageResource(R.drawable.ic_newsstream_profile_icon);
        } else if (actionType == ActionType.LIKEIMAGE || actionType == ActionType.LIKEREVIEW || actionType == ActionType.LIKECOMMENT || actionType == ActionType.LIKEVIDEO || actionType == ActionType.HEROLIKEREVIEW || actionType == ActionType.HEROCHECKIN || actionType == ActionType.HEROFAVORITE) {
            holder.ivNewsType.setImageResource(R.drawable.ic_newsstream_badge_icon);
        } else {
            // Types not listed clear the icon, so a reused holder does not keep the previous
            // card's icon.
            holder.ivNewsType.setImageDrawable(null);
        }

        // Set last, once a branch above has chosen cardClickListener; a null value leaves the card
        // with no tap action.
        holder.itemView.setOnClickListener(cardClickListener);
    }

    /**
     * Shows the like caption and button for one review or photo and toggles its like. liked and
     * likeCount are captured at bind time, and both the immediate display update and the error
     * rollback are computed from them. bindCard only calls here for REVIEW and IMAGE, so the
     * COMMENT and default branches are not reached from there.
     */
    private void setupLikeArea(final NewsstreamCardViewHolder holder, FeedItem feedItem, final ActionType actionType) {
        holder.rlActionArea.setVisibility(View.VISIBLE);
        final String id;
        final String type;
        final boolean liked;
        final int likeCount;
        switch (actionType) {
            case REVIEW:
                liked = feedItem.isOwnLike();
                likeCount = feedItem.getAllLikes();
                id = feedItem.getReviewId();
                type = "review";
                break;
            case IMAGE:
                // Uses the first photo; bindCard only calls here for images with exactly one
                // photo.
                Photo2 photo = feedItem.getPhotos().get(0);
                liked = photo.isLiked();
                likeCount = photo.getAllLikes();
                id = photo.getPhotoId();
                type = "image";
                break;
            case COMMENT:
                liked = false;
                likeCount = 0;
                id = null;
                type = "comment";
                break;
            default:
                liked = false;
                likeCount = 0;
                id = null;
                type = null;
        }

        // Opens the list of likers; showLikeList ignores the tap when id is null or empty.
        holder.tvWhoLikesIt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLikeList(id, actionType);
            }
        });

        // The caption shows the bound state before any tap.
        LikeCaptionBinder.setLikeCaption(liked, likeCount, null, holder.tvWhoLikesIt);
        holder.btnLike.setLightThemaBackground(false);
        holder.btnLike.setSelected(liked);

        // Success only notifies the listener and keeps the immediate display update. An error
        // shows the message if the activity still exists, then restores the bound selection and
        // count.
        final LikeButton.LikeListener likeListener = new LikeButton.LikeListener() {
            @Override
            public void onSuccess() {
                if (listener != null) {
                    listener.onUpdate();
                }
            }

            @Override
            public void onError(String message) {
                final Activity activity = activityRef.get();
                if (activity != null) {
                    Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
                }
                if (holder.btnLike != null && holder.tvWhoLikesIt != null) {
                    holder.btnLike.setSelected(liked);
                    LikeCaptionBinder.setLikeCaption(liked, likeCount, null, holder.tvWhoLikesIt);
                }

            }
        };

        // Sends a like or an unlike, chosen by the bound state, and then updates the display
        // without waiting for the result.
        holder.btnLike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Activity activity = activityRef.get();
                if (liked) {
                    holder.btnLike.unlike(id, type, activity, likeListener);
                } else {
                    holder.btnLike.like(id, type, activity, likeListener);
                }

                // The display changes only when an activity is present and the user is logged in.
                // Example: bound as not liked with 4 likes, a tap shows liked with 5; bound as
                // liked with 4, a tap shows not liked with 3. For logged-out taps the display is
                // left as bound.
                if (activity != null && LoginHelper.isLoggedIn(activity)) {
                    boolean likedAfter = !liked;
                    holder.btnLike.setSelected(likedAfter);
                    LikeCaptionBinder.setLikeCaption(likedAfter, (liked ? likeCount - 1 : likeCount + 1), null, holder.tvWhoLikesIt);
                }
            }
        });
    }

    /**
     * Shows at most one likers dialog at a time: a dialog already added under the tag blocks a new
     * one, so repeated taps do not stack dialogs.
     */
    private void showLikeList(String id, ActionType actionType) {
        if (id == null || "".equals(id)) {
            return;
        }
        // Action types other than review and image pass a null type to the dialog.
        String typeForLike = null;
        switch (actionType) {
            case REVIEW:
                typeForLike = "review";
                break;
            case IMAGE:
                typeForLike = "image";
                break;
        }

        final FragmentActivity fragmentActivity = activityRef.get();
        if (fragmentActivity == null || fragmentActivity.getSupportFragmentManager() == null) {
            // cannot show anything if we have no fragment manager
            return;
        }

        LikeListDialogFragment likeListDialogFragment = (LikeListDialogFragment) fragmentActivity.getSupportFragmentManager()
                .findFragmentByTag("LikeListDialogFragment");
        // A fragment found under the tag but not yet added does not block this; a new instance is
        // still added.
        if (likeListDialogFragment == null || !likeListDialogFragment.isAdded()) {
            likeListDialogFragment = LikeListDialogFragment.newInstance(id, typeForLike);
            FragmentTransaction transaction = fragmentActivity.getSupportFragmentManager().beginTransaction();
            transaction.add(likeListDialogFragment, "LikeListDialogFragment");
            transaction.commit();
        }
    }

    /**
     * Inflates without attaching to parent, leaving the RecyclerView to add the view. Only type 2
     * has its media area shown and sized.
     */
    protected NewsstreamCardViewHolder inflateCardViewHolder(ViewGroup parent, int viewType) {
        View mediaView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.li_newsstream_large_media_card, parent, false);
        NewsstreamCardViewHolder viewHolder = new NewsstreamCardViewHolder(mediaView);
        switch (viewType) {
            case 2:
                setMediaHeight(viewHolder, parent);
                break;
        }
        return viewHolder;
    }

    /**
     * Sizes the media area to 16:9 of the parent's current width. Dividing before multiplying
     * rounds down: a width of 1080 gives 9 * 67 = 603, not 607.5. A parent not yet laid out has
     * width 0, which gives a height of 0.
     */
    private void setMediaHeight(NewsstreamCardViewHolder viewHolder, ViewGroup parent) {
        viewHolder.rlCardMedia.setVisibility(View.VISIBLE);
        int parentWidth = parent.getWidth();
        int height = 9 * (parentWidth / 16);
        // Changing the layout params alone does not trigger a new layout, hence requestLayout.
        viewHolder.rlCardMedia.getLayoutParams().height = height;
        viewHolder.rlCardMedia.requestLayout();
    }

    /**
     * Loads at most the first three photos into the views chosen by the photo count. Example: with
     * 5 photos, indices 0, 1 and 2 go to the three-photo views and the loop returns at index 3;
     * with 1 photo, index 0 goes to ivSinglePhoto.
     */
    private void bindPhotos(NewsstreamCardViewHolder holder, FeedItem feedItem) {
        int size = feedItem.getPhotos().size();
        for (int i = 0; i < size; i++) {
            if (i > 2) return;
            Photo2 photo = feedItem.getPhotos().get(i);
            ImageView ivPhoto = holder.ivSinglePhoto;
            // Picks the image view for the layout chosen in bindCard. Sizes of 3 or more use the
            // three-photo views; sizes other than 2 and 3+ fall back to ivSinglePhoto.
            switch (i) {
                case 0:
                    if (size == 2) ivPhoto = holder.ivPhoto1_from2;
                    else if (size >= 3) ivPhoto = holder.ivPhoto1_from3;
                    break;
                case 1:
                    if (size == 2) ivPhoto = holder.ivPhoto2_from2;
                    else if (size >= 3) ivPhoto = holder.ivPhoto2_from3;
                    break;
                case 2:
                    // Index 2 is reached only when there are three or more photos.
                    ivPhoto = holder.ivPhoto3_from3;
                    break;
            }
            loadImage(holder.itemView.getContext(), photo.getImageUrl700(), ivPhoto);
        }
    }

    /**
     * Skips loading when any input is null or the url is empty, leaving the view's current image
     * untouched. Otherwise the image is scaled to fill the view, with the overflow cropped.
     */
    private void loadImage(Context context, String url, ImageView imageView) {
        if (context != null && url != null && !"".equals(url) && imageView != null) {
            PicassoProvider.getInstance(context).load(url).fit().centerCrop().into(imageView);
        }
    }

    /**
     * Builds the photo list handed to the gallery for avatar and liked images.
     */
    protected ArrayList<Photo> buildPhotoList(FeedItem feedItem, ActionType actionType) {
        ArrayList<Photo> list = new ArrayList<>();
        // Copies each Photo2 into a Photo, in list order. For avatar images, a missing user id or
        // name is taken from the item's acting user. For liked images it is taken from the
        // logged-in user while the activity still exists. Otherwise the photo's own values are
        // copied, nulls included.
        for (Photo2 photo : feedItem.getPhotos()) {
            Photo newPhoto = new Photo();
            newPhoto.setLikes(photo.getTags());
            if (isAvatarImage(feedItem, actionType)) {
                newPhoto.setUserId(photo.getUserId() == null ? feedItem.getActionUserId() : photo.getUserId());
                newPhoto.setUserName(photo.getUserName() == null ? feedItem.getActionUserName() : photo.getUserName());
            } else if (actionType == ActionType.LIKEIMAGE && activityRef.get() != null) {
                newPhoto.setUserId(photo.getUserId() == null ? LoginHelper.getUserId(activityRef.get()) : photo.getUserId());
                newPhoto.setUserName(photo.getUserName() == null ? LoginHelper.getUserName(activityRef.get()) : photo.getUserName());
            } else {
                newPhoto.setUserId(photo.getUserId());
                newPhoto.setUserName(photo.getUserName());
            }
            newPhoto.setLikesCount(photo.getAllLikes());
            newPhoto.setLocationImgUrl133(photo.getImageUrl133());
            newPhoto.setLocationImgUrl700(photo.getImageUrl700());
            newPhoto.setLocationImgUrl74s(photo.getThumbUrl74());
            newPhoto.setPhotoId(photo.getPhotoId());
            newPhoto.setRemark(photo.getRemark());
            newPhoto.setUploadDate(photo.getUploadDate());
            list.add(newPhoto);
        }
        return list;
    }

    /**
     * Shows only the single-photo view and gives it the gallery listener; used when the item has
     * exactly one photo.
     */
    private void setSinglePhotoListener(NewsstreamCardViewHolder holder, View.OnClickListener photoClickListener) {
        holder.ivSinglePhoto.setVisibility(View.VISIBLE);
        holder.ivSinglePhoto.setOnClickListener(photoClickListener);
        holder.llCardMediaThreePhotos.setVisibility(View.GONE);
        holder.llCardMediaTwoPhotos.setVisibility(View.GONE);
    }

    /**
     * True only for IMAGE items whose media type is avatar after lowercasing. The type check runs
     * first, so getMediaType is read only for IMAGE items and must be non-null for them.
     */
    private boolean isAvatarImage(FeedItem feedItem, ActionType actionType) {
        return actionType == ActionType.IMAGE && feedItem.getMediaType().toLowerCase().equals("avatar");
    }

    /**
     * Same as startActivityWithAction with no action set.
     */
    private void startActivity(Context context, Class<?> activityToStart, Bundle bundle) {
        startActivityWithAction(context, activityToStart, bundle, null);
    }

    /**
     * Copies all extras from the bundle onto an explicit intent for the given class; a null action
     * leaves the intent's action unset.
     */
    private void startActivityWithAction(Context context, Class<?> activityToStart, Bundle bundle, String action) {
        Intent intent = new Intent(context, activityToStart);
        intent.putExtras(bundle);
        if (action != null) {
            intent.setAction(action);
        }
        context.startActivity(intent);
    }

    /**
     * Wraps one string extra in a new bundle; a null value is stored as null.
     */
    private void startActivityWithExtra(Context context, Class<?> activityToStart, String extraKey, String extraValue) {
        Bundle bundle = new Bundle();
        bundle.putString(extraKey, extraValue);
        startActivity(context, activityToStart, bundle);
    }

    /**
     * Replaces any earlier listener; passing null stops notifications.
     */
    public void setListener(NewsStreamListener listener) {
        this.listener = listener;
    }

    /**
     * Called after each like or unlike whose LikeButton request reports success.
     */
    public static interface NewsStreamListener {

        void onUpdate();
    }
}
