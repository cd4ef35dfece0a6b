/*
 * Shows a single venue photo or video with its image, owner, date, remark, location and a grid of
 * the users who liked it, and lets the viewer like or unlike it, open the owner's profile or the
 * location, play a video, and edit or delete a photo through the menu widget. The static factories
 * put the media and venue into the arguments; onCreate turns them into a PhotoDetailState or
 * VideoDetailState and may fetch the full like list; onCreateView then binds every view from that
 * state. Like clicks change the held count and button at once and roll back in the listener's
 * onError. Menu edits and deletes come back through the PhotoManipulationObserver methods, which
 * update the state and notify the optional DetailListener.
 */
package de.lantevo.ui.fragments;

import de.lantevo.util.Logger;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import de.lantevo.Api.LantevoApiProvider;
import de.lantevo.Api.model.LocationVideo;
import de.lantevo.Api.model.Photo;
import de.lantevo.Api.model.Venue;
import de.lantevo.Api.model.response.LikeResponse;
import de.lantevo.R;
import de.lantevo.adapters.LikeAdapter;
import de.lantevo.ui.activities.LocationActivity;
import de.lantevo.ui.activities.UserActivity;
import de.lantevo.ui.views.TryAgainView;
import de.lantevo.ui.widget.LikeButton;
import de.lantevo.ui.widget.MenuWidget;
import de.lantevo.util.LikeCaptionBinder;
import de.lantevo.util.LoginHelper;
import de.lantevo.util.PicassoProvider;

import java.util.ArrayList;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import uk.co.senab.photoview.PhotoView;

public class PhotoAndVideoDetailFragment extends BaseTryAgainProgressFragment implements MenuWidget.PhotoManipulationObserver {

    @BindView(R.id.ibLike)
    LikeButton btnLike;
    @BindView(R.id.txt_like_count)
    TextView mTxtLikeCount;
    @BindView(R.id.txt_photo_user)
    TextView mTxtPhotoUser;
    @BindView(R.id.txt_location_name)
    TextView mTxtLocationName;
    @BindView(R.id.txt_date)
    TextView mTxtDate;
    @BindView(R.id.txt_photo_remark)
    TextView mTxtPhotoRemark;
    @BindView(R.id.photo)
    PhotoView mPhotoView;
    @BindView(R.id.menuButton)
    MenuWidget mMenuWidget;

    @BindView(R.id.contentView)
    RelativeLayout mContentView;
    @BindView(R.id.vTryAgain)
    TryAgainView mTryAgainView;
    @BindView(R.id.progress)
    ProgressBar mProgress;

    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;

    @BindView(R.id.playIcon)
    ImageView mPlayIconImageView;

    /**
     * Exactly one of these two is set by onCreate, chosen by whether an EXTRA_PHOTO argument
     * exists. Later code picks its branch with the same test, so the matching state is non-null
     * there.
     */
    private PhotoDetailState photoState;
    private VideoDetailState videoState;

    /**
     * Created on the first onCreateView and kept across view rebuilds. The like-list callbacks
     * also use it to tell whether a view has been built yet.
     */
    private LikeAdapter likeAdapter;

    /**
     * Builds a fragment for a photo. onCreate and onCreateView read these argument keys, and a
     * non-null EXTRA_PHOTO always takes the photo path.
     */
    public static PhotoAndVideoDetailFragment newPhotoInstance(Photo photo, Venue locationDetail) {
        PhotoAndVideoDetailFragment photoDetailFragment = new PhotoAndVideoDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("EXTRA_PHOTO", photo);
        bundle.putParcelable("EXTRA_LOCATION_DETAIL", locationDetail);
        photoDetailFragment.setArguments(bundle);
        return photoDetailFragment;
    }

    /**
     * Builds a fragment for a video. No EXTRA_PHOTO is stored, so onCreate and onCreateView take
     * their video branches.
     */
    public static PhotoAndVideoDetailFragment newVideoInstance(LocationVideo video, Venue locationDetail) {
        PhotoAndVideoDetailFragment videoDetailFragment = new PhotoAndVideoDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("EXTRA_VIDEO", video);
        bundle.putParcelable("EXTRA_LOCATION_DETAIL", locationDetail);
        videoDetailFragment.setArguments(bundle);
        return videoDetailFragment;
    }

    private Venue locationDetail;

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The listener is dropped with the view, so delete or edit callbacks arriving afterwards
        // notify no one.
        listener = null;
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // onContextAttached runs here on every API level. The Activity overload below calls it as
        // well, but only below M.
        onContextAttached(context);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            onContextAttached(activity);
        }
    }

    public void onContextAttached(Context context) {
        // nothing to do on attach
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A photo argument wins; otherwise the video argument is assumed, and loadVideo accepts
        // null.
        Photo photo = getArguments().getParcelable("EXTRA_PHOTO");
        if (photo != null) {
            loadPhoto(photo);
        } else {
            loadVideo((LocationVideo) getArguments().getParcelable("EXTRA_VIDEO"));
        }
        trackScreen(getString(R.string.ga_site_photo_details));
    }

    private void loadPhoto(Photo photo) {
        photoState = new PhotoDetailState();
        photoState.setPhoto(photo);
        if (photo != null && photo.getLikes() != null && photo.getLikes().size() > 0) {
            // Only the first like entry is checked. It counts as the user's own like if ownLike is
            // "1" or its userId equals the logged-in user's id.
            photoState.setLiked((photo.getLikes().get(0).getOwnLike() != null && photo.getLikes().get(0).getOwnLike().equals("1"))
                    || (photo.getLikes() != null && photo.getLikes().size() != 0 && photo.getLikes().get(0).getUserId() != null && getActivity() != null && photo.getLikes().get(0).getUserId().equals(LoginHelper.getUserId(getActivity()))));
        }

        // When the photo reports more likes than it carries entries, the full list is fetched. For
        // example, a likesCount of 12 with 3 entries clears those 3 and requests with the photo
        // id, 12 and 0. Emptying the list first means onCreateView, which copies these entries
        // into the adapter, starts from none, and the response's full set is added only once.
        if (photoState != null && photoState.getPhoto() != null && photoState.getPhoto().getLikesCount() > ((photoState.getPhoto().getLikes() != null) ? photoState.getPhoto().getLikes().size() : 0)) {
            Logger.debug("Not enough likes, triggering request");
            if (photoState.getPhoto().getLikes() != null) {
                photoState.getPhoto().getLikes().clear();
            }
            LantevoApiProvider.getApi(getActivity()).getPhotoLikes(photoState.getPhoto().getPhotoId(), photoState.getPhoto().getLikesCount(), 0, new Callback<LikeResponse>() {
                @Override
                public void success(LikeResponse likeResponse, Response response) {
                    onLikesLoaded(likeResponse, response);
                }

                @Override
                public void failure(RetrofitError error) {

                }

                // Acts only once onCreateView has created likeAdapter. The liked flag is then
                // taken from the response's ownLike rather than from the first entry. The button
                // is rebuilt with the photo's stored count, not with the number of entries
                // received.
                public void onLikesLoaded(LikeResponse likeResponse, Response response) {
                    if (likeAdapter != null) {
                        photoState.setLiked("1".equals(likeResponse.getOwnLike()));

                        photoState.getPhoto().setLikes(likeResponse.getLikeEntries());

                        if (likeResponse.getLikeEntries() != null) {
                            likeAdapter.addItems(likeResponse.getLikeEntries());
                        }

                        String ownerId = photoState.getPhoto().getUserId();
                        String id = photoState.getPhoto().getPhotoId();
                        int likesCount = photoState.getPhoto().getLikesCount();
                        boolean liked = photoState.isLiked();

                        setupLikeButton(ownerId, id, "image", likesCount, liked);
                    }
                }
            });
        }
    }

    private void loadVideo(LocationVideo video) {
        videoState = new VideoDetailState();
        videoState.setVideo(video);
        // Same first-entry rule as for photos: ownLike "1" or a userId equal to the logged-in
        // user's id marks the video as liked.
        if (video != null && video.getLikes() != null && video.getLikes().size() > 0) {
            videoState.setLiked((video.getLikes().get(0).getOwnLike() != null && video.getLikes().get(0).getOwnLike().equals("1"))
                    || (video.getLikes() != null && video.getLikes().size() != 0 && video.getLikes().get(0).getUserId() != null && getActivity() != null && video.getLikes().get(0).getUserId().equals(LoginHelper.getUserId(getActivity()))));
        }

        // Mirrors the photo path: too few entries for likesCount clears them and requests the full
        // list by video id.
        if (videoState != null && videoState.getVideo() != null && videoState.getVideo().getLikesCount() > ((videoState.getVideo().getLikes() != null) ? videoState.getVideo().getLikes().size() : 0)) {
            Logger.debug("Not enough likes, triggering request");
            if (videoState.getVideo().getLikes() != null) {
                videoState.getVideo().getLikes().clear();
            }
            LantevoApiProvider.getApi(getActivity()).getVideoLikes(videoState.getVideo().getVideoId(), videoState.getVideo().getLikesCount(), 0, new Callback<LikeResponse>() {
                @Override
                public void success(LikeResponse likeResponse, Response response) {
                    onLikesLoaded(likeResponse, response);
                }

                @Override
                public void failure(RetrofitError error) {

                }

                // Ignored until the adapter exists. Otherwise it replaces the video's likes and
                // its liked flag with the response's values and rebuilds the button as type
                // "video".
                public void onLikesLoaded(LikeResponse likeResponse, Response response) {
                    if (likeAdapter != null) {
                        videoState.setLiked("1".equals(likeResponse.getOwnLike()));

                        videoState.getVideo().setLikes(likeResponse.getLikeEntries());

                        if (likeResponse.getLikeEntries() != null) {
                            likeAdapter.addItems(likeResponse.getLikeEntries());
                        }

                        String ownerId = videoState.getVideo().getUserId();
                        String id = videoState.getVideo().getVideoId();
                        int likesCount = videoState.getVideo().getLikesCount();
                        boolean liked = videoState.isLiked();

                        setupLikeButton(ownerId, id, "video", likesCount, liked);
                    }
                }
            });
        }
    }

    /**
     * Wires the like button for one item. type "video" routes count changes to videoState; any
     * other value, in practice "image", routes them to photoState. ownerId must be non-null
     * because equals is called on it. likesCount and liked are captured as the values to restore
     * on error.
     */
    private void setupLikeButton(final String ownerId, final String id, final String type, final int likesCount, final boolean liked) {


        // Writes a not-liked caption first, so the count still shows when btnLike is not bound.
        LikeCaptionBinder.setLikeCaption(false, likesCount, null, mTxtLikeCount);

        //own photo can not be liked
        if (btnLike != null && ownerId.equals(LoginHelper.getUserId(getActivity()))) {
            btnLike.setEnabled(false);
            btnLike.setVisibility(View.GONE);
        } else if (btnLike != null) {
            btnLike.setEnabled(true);
            btnLike.setVisibility(View.VISIBLE);
        }

        if (btnLike != null) {
            btnLike.setLightThemaBackground(true);
            btnLike.setSelected(liked);
            LikeCaptionBinder.setLikeCaption(liked, likesCount, null, mTxtLikeCount);

            // Rolls back to the values captured when this method ran, not to the state before the
            // last click. Set up with 5 likes and not liked, a like click shows 6 and selected,
            // and an error puts back 5 and unselected. The error code is shown as the toast text.
            final LikeButton.LikeListener likeListener = new LikeButton.LikeListener() {
                @Override
                public void onError(String code) {
                    if (getActivity() != null) {
                        Toast.makeText(getActivity(), code, Toast.LENGTH_LONG).show();
                    }
                    if (type.equals("video")) {
                        videoState.getVideo().setLikesCount(likesCount);
                    } else {
                        photoState.getPhoto().setLikesCount(likesCount);
                    }
                    if (btnLike != null && mTxtLikeCount != null) {
                        btnLike.setSelected(liked);
                        LikeCaptionBinder.setLikeCaption(liked, likesCount, null, mTxtLikeCount);
                    }
                }

                @Override
                public void onSuccess() {

                }
            };

            btnLike.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // handling photo user actually cansel like
                    if (btnLike.isSelected()) {
                        btnLike.unlike(id, type, getActivity(), likeListener);
                        if (type.equals("video")) {
                            videoState.getVideo().setLikesCount(videoState.getVideo().getLikesCount() - 1);
                        } else {
                            photoState.getPhoto().setLikesCount(photoState.getPhoto().getLikesCount() - 1);
                        }
                    } else {
                        btnLike.like(id, type, getActivity(), likeListener);
                        // the count only changes for a logged-in user
                        if (LoginHelper.isLoggedIn(getActivity())) {
                            if (type.equals("video")) {
                                videoState.getVideo().setLikesCount(videoState.getVideo().getLikesCount() + 1);
                            } else {
                                photoState.getPhoto().setLikesCount(photoState.getPhoto().getLikesCount() + 1);
                            }
                        }
                    }

                    // Flips the button and recomputes the caption from the updated count. With 5
                    // likes, not selected and logged in, a click calls like, stores 6, selects the
                    // button and shows the liked caption for 6.
                    if (LoginHelper.isLoggedIn(getActivity())) {
                        boolean liked = !btnLike.isSelected();
                        btnLike.setSelected(liked);
                        if (type.equals("video")) {
                            LikeCaptionBinder.setLikeCaption(liked, videoState.getVideo().getLikesCount(), null, mTxtLikeCount);
                        } else {
                            LikeCaptionBinder.setLikeCaption(liked, photoState.getPhoto().getLikesCount(), null, mTxtLikeCount);
                        }
                    }
                }
            });
        }
    }

    /**
     * Notified after a photo is deleted or its remark edited. Cleared in onDestroyView.
     */
    private DetailListener listener;

    @Override
    public void onPhotoDeleted() {
        // The listener is told first, then the host activity is finished. The broadcast is sent
        // through the activity reference taken before finish. getActivity must be non-null here.
        notifyListener();

        Activity activity = getActivity();
        activity.finish();
        Intent intent = new Intent("de.lantevo.servicesIF_ACTION_UPLOADED_SUCCESS");
        android.support.v4.content.LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
    }

    private void notifyListener() {
        if (listener != null) {
            listener.onDetailChanged();
        }
    }

    @Override
    public void onPhotoDeleteFailed() {
        Toast.makeText(getActivity(), getString(R.string.text_toast_delete_photo_failed), Toast.LENGTH_LONG).show();
    }

    /**
     * Keeps the visible remark and the remark held in photoState in step, so a view rebuild shows
     * the edited text.
     */
    @Override
    public void onPhotoEdited(String text) {
        if (mTxtPhotoRemark != null) {
            mTxtPhotoRemark.setText(text);
        }

        if (photoState != null) {
            photoState.getPhoto().setRemark(text);
        }
        notifyListener();
    }

    /**
     * Called when an edit does not complete; it shows the update-failed message if still attached.
     */
    @Override
    public void onPhotoEditCancelled() {
        Activity activity = getActivity();
        if (activity != null) {
            Toast.makeText(activity, activity.getString(R.string.error_text_photo_text_update_failed), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The bound view fields are used right after this call, so they must already be set when
        // super returns.
        View view = super.onCreateView(inflater, container, savedInstanceState);

        locationDetail = getArguments().getParcelable("EXTRA_LOCATION_DETAIL");

        // Reusing the adapter but clearing it stops entries from the state being added twice when
        // the view is recreated.
        if (likeAdapter == null) {
            likeAdapter = new LikeAdapter(new ArrayList<>(), getActivity());
        } else {
            likeAdapter.clearItems();
        }

        String remark;

        final String ownerUserId;
        final String date;
        final String userName;

        final Photo photo = getArguments().getParcelable("EXTRA_PHOTO");
        // Same test as onCreate, so photoState is set in this branch and videoState in the other.
        if (photo != null) {

            loadImage(photoState.getPhoto().getLocationImgUrl700());

            ownerUserId = photoState.getPhoto().getUserId();
            date = photoState.getPhoto().getUploadDate();
            userName = photoState.getPhoto().getUserName();
            remark = photoState.getPhoto().getRemark();

            setupLikeButton(ownerUserId, photoState.getPhoto().getPhotoId(), "image",
                    photoState.getPhoto().getLikesCount(),
                    photoState.isLiked());

            if (photoState.getPhoto().getLikes() != null) {
                likeAdapter.addItems(photoState.getPhoto().getLikes());
            }

            mPlayIconImageView.setVisibility(View.GONE);

            // Setup photo message menu
            mPhotoView.setZoomable(true);

            // Only photos get the menu. The photo is passed as the tag and this fragment receives
            // its edit and delete results.
            mMenuWidget.setVisibility(View.VISIBLE);
            mMenuWidget.setTag(photoState.getPhoto());
            mMenuWidget.setActivity(getActivity()).setPhotoManipulationObserver(this);
        } else {
            loadImage(videoState.getVideo().getImagePath());

            ownerUserId = videoState.getVideo().getUserId();
            date = videoState.getVideo().getUploadDate();
            userName = videoState.getVideo().getUserName();
            String videoId = videoState.getVideo().getVideoId();
            remark = videoState.getVideo().getRemark();

            setupLikeButton(ownerUserId, videoId, "video", videoState.getVideo().getLikesCount(), videoState.isLiked());

            if (videoState.getVideo().getLikes() != null) {
                likeAdapter.addItems(videoState.getVideo().getLikes());
            }

            mPlayIconImageView.setVisibility(View.VISIBLE);

            mPhotoView.setZoomable(false);

            // Video items open their URL with ACTION_VIEW from either the image or the play icon.
            // A null URL does nothing.
            mPhotoView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String videoUrl = videoState.getVideo().getVideoUrl();
                    if (videoUrl != null) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(videoUrl)));
                    }
                }
            });

            mPlayIconImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String videoUrl = videoState.getVideo().getVideoUrl();
                    if (videoUrl != null) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(videoUrl)));
                    }
                }
            });

            // Videos get no edit or delete menu.
            mMenuWidget.setVisibility(View.GONE);
        }

        mRecyclerView.setAdapter(likeAdapter);


        // grid layout with the span count taken from resources
        GridLayoutManager lm = new GridLayoutManager(getActivity().getApplicationContext(),
                getResources().getInteger(R.integer.spans_count));
        // set the layout manager (needed)
        mRecyclerView.setLayoutManager(lm);

        // Returning false leaves the long press unconsumed.
        mPhotoView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return false;
            }
        });

        // Opens the owner's profile. The owner id is passed under the "locationID" key, the same
        // key the location link uses.
        mTxtPhotoUser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Intent intent = new Intent(getActivity(), UserActivity.class);
                final Bundle bundle = new Bundle();
                bundle.putString("locationID", ownerUserId);
                bundle.putString("upNavigationTitle", userName);
                intent.putExtras(bundle);
                getActivity().startActivity(intent);
            }
        });

        mTxtLocationName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The location link does nothing when no venue was passed in.
                if (locationDetail != null) {
                    final Intent intent = new Intent(getActivity(), LocationActivity.class);
                    final Bundle bundle = new Bundle();
                    bundle.putString("locationID", locationDetail.getId());
                    bundle.putString("upNavigationTitle", locationDetail.getName());
                    intent.putExtras(bundle);
                    getActivity().startActivity(intent);
                }
            }
        });


        // The remark view appears only for non-empty text and scrolls inside itself.
        if (remark != null && !remark.equals("")) {
            mTxtPhotoRemark.setVisibility(View.VISIBLE);
            mTxtPhotoRemark.setMovementMethod(new ScrollingMovementMethod());
            mTxtPhotoRemark.setText(remark);
        }

        // ownerUserId must be non-null. The name and date are only shown on media uploaded by
        // someone other than the logged-in user.
        if (!ownerUserId.equals(LoginHelper.getUserId(getActivity()))) {
            mTxtPhotoUser.setVisibility(View.VISIBLE);
            // The name is followed by a bullet with two spaces on each side, so it reads as "name
            // • date" next to the date view.
            String userNameText = userName + "  \u2022  ";
            mTxtPhotoUser.setText(userNameText);
            mTxtDate.setText(date);
        }

        if (locationDetail != null && locationDetail.getName() != null) {
            mTxtLocationName.setText(locationDetail.getName());
        }


        return view;
    }

    /**
     * Shows the progress view, then loads the URL into the PhotoView; success hides the progress
     * again. A missing activity, URL or PhotoView returns without starting a load.
     */
    protected void loadImage(String imageUrl) {
        showLoading(true);

        FragmentActivity activity = getActivity();
        if (activity != null) {
            if (imageUrl != null && mPhotoView != null) {
                PicassoProvider.getInstance(activity)
                        .load(imageUrl).into(mPhotoView, new com.squareup.picasso.Callback() {
                    @Override
                    public void onSuccess() {
                        showLoading(false);
                    }

                    @Override
                    public void onError() {
                        // The retry button reloads the photo's 700 URL when a photo is held;
                        // otherwise it uses the video's image path.
                        showError(getString(R.string.text_check_your_connection_and_try_again), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (photoState != null && photoState.getPhoto() != null && photoState.getPhoto().getLocationImgUrl700() != null) {
                                    loadImage(photoState.getPhoto().getLocationImgUrl700());
                                } else if (videoState != null && videoState.getVideo() != null && videoState.getVideo().getImagePath() != null) {
                                    loadImage(videoState.getVideo().getImagePath());
                                }
                            }
                        });
                    }
                });
            }
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_photo_detail;
    }

    /**
     * The base class gets no message scroll view, recycler view or text view from this screen. The
     * likes grid is set up directly in onCreateView.
     */
    @Override
    protected View getMessageScrollView() {
        return null;
    }

    @Override
    public RecyclerView getRecyclerView() {
        return null;
    }

    @Override
    public TextView getTextView() {
        return null;
    }

    @Override
    public TryAgainView getTryAgainView() {
        return mTryAgainView;
    }

    @Override
    public View getContentView() {
        return mContentView;
    }

    @Override
    public View getProgressView() {
        return mProgress;
    }

    /**
     * Parcelable holder for a photo and whether the viewer liked it. The parcel stores the photo
     * first, then liked as one byte, and the Parcel constructor must read them back in that same
     * order.
     */
    public static class PhotoDetailState implements Parcelable {

        Photo photo;
        boolean liked;


        public PhotoDetailState() {
        }

        protected PhotoDetailState(Parcel in) {
            photo = in.readParcelable(Photo.class.getClassLoader());
            // Any non-zero byte reads back as liked; writeToParcel only ever writes 1 or 0.
            liked = in.readByte() != 0;
        }


        public Photo getPhoto() {
            return photo;
        }

        public void setPhoto(Photo photo) {
            this.photo = photo;
        }

        public boolean isLiked() {
            return liked;
        }

        public void setLiked(boolean liked) {
            this.liked = liked;
        }
        
        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeParcelable(photo, flags);
            dest.writeByte((byte) (liked ? 1 : 0));
        }

        public static final Parcelable.Creator<PhotoDetailState> CREATOR = new Parcelable.Creator<PhotoDetailState>() {
            @Override
            public PhotoDetailState createFromParcel(Parcel source) {
                return new PhotoDetailState(source);
            }

            @Override
            public PhotoDetailState[] newArray(int size) {
                return new PhotoDetailState[size];
            }
        };
    }

    /**
     * Parcelable holder for a video and its liked flag, written as the video and then a single
     * byte, and read back in the same order.
     */
    public static class VideoDetailState implements Parcelable {

        LocationVideo video;
        boolean liked;


        public VideoDetailState() {
        }

        protected VideoDetailState(Parcel in) {
            video = in.readParcelable(LocationVideo.class.getClassLoader());
            liked = in.readByte() != 0;
        }


        public LocationVideo getVideo() {
            return video;
        }

        public void setVideo(LocationVideo video) {
            this.video = video;
        }

        public boolean isLiked() {
            return liked;
        }

        public void setLiked(boolean liked) {
            this.liked = liked;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeParcelable(video, flags);
            dest.writeByte((byte) (liked ? 1 : 0));
        }

        public static final Parcelable.Creator<VideoDetailState> CREATOR = new Parcelable.Creator<VideoDetailState>() {
            @Override
            public VideoDetailState createFromParcel(Parcel source) {
                return new VideoDetailState(source);
            }

            @Override
            public VideoDetailState[] newArray(int size) {
                return new VideoDetailState[size];
            }
        };
    }

    /**
     * Single callback telling a host that the shown item changed, after a delete or a remark edit.
     */
    public interface DetailListener{
        void onDetailChanged();
    }
}
