/*
 * Shows a location's photos or videos in one RecyclerView grid, fetching them from the API in
 * pages of 20. Filter buttons switch between the two kinds, and they are shown only when the video
 * count is above zero. onCreate reads the arguments and any saved lists into two adapters,
 * onViewCreated starts the first photo load, and onCreateView, onResume and each filter switch
 * re-install the active adapter through initAdapter. The showingPhotos flag decides which adapter,
 * loader and button styling is in use. Item taps go to listeners taken from the host context in
 * onAttach and dropped in onDetach.
 */
package de.lantevo.ui.fragments.location;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import de.lantevo.Api.LantevoApiProvider;
import de.lantevo.Api.deserializer.ResponseHelper;
import de.lantevo.Api.model.LocationVideo;
import de.lantevo.Api.model.Photo;
import de.lantevo.R;
import de.lantevo.adapters.ImageAdapter;
import de.lantevo.adapters.VideoAdapter;
import de.lantevo.callbacks.LoadMoreScrollListener;
import de.lantevo.ui.GridAutofitLayoutManager;
import de.lantevo.ui.fragments.BaseTryAgainProgressFragment;
import de.lantevo.ui.views.TryAgainView;
import de.lantevo.util.LoginHelper;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class LocationPhotoGalleryGridFragment extends BaseTryAgainProgressFragment
{
    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;

    @BindView(R.id.progress)
    View        mProgress;

    @BindView(R.id.tvMessage)
    TextView mTvMessage;

    @BindView(R.id.tvMessageScrollView)
    View     mTvMessageScrollView;

    @BindView(R.id.vTryAgain)
    TryAgainView mvTryAgain;

    @BindView(R.id.filterLayout)
    LinearLayout  mFilterLayout;
    @BindView(R.id.fotoFilterButton)
    Button        mFotoFilterButton;
    @BindView(R.id.videoFilterButton)
    Button        mVideoFilterButton;
    @BindView(R.id.filterScrollView)
    NestedScrollView mFilterScrollView;

    /**
     * Taken from the host in bindListeners and set to null in onDetach, which is why the item
     * click listeners check for null before calling them.
     */
    private OnPhotoGalleryListener photoListener;
    private OnVideoGalleryListener videoListener;
    private ImageAdapter photoAdapter;
    private VideoAdapter videoAdapter;
    /**
     * These hold only lists restored from saved state in onCreate, where they are handed to the
     * adapters.
     */
    private ArrayList<Photo> photos;
    private ArrayList<LocationVideo> videos;
    private String locationId;
    /**
     * Both counts come from the arguments and appear in the button titles; videoCount above zero
     * also decides whether the filter bar is shown.
     */
    private int pictureCount;
    private int videoCount;
    /**
     * Starts true, so a new view shows photos first; only showPhotos and showVideos change it.
     */
    private boolean showingPhotos = true;
    /**
     * Optional: bindListeners sets it only when the host implements the interface, so both
     * empty-state actions check it for null.
     */
    private LocationBaseListFragment.LocationActionListener uploadListener;

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();

        // The adapters are made in onCreate and outlive the view, so their click listeners are
        // cleared here; initAdapter sets new ones when a view exists again.
        if (photoAdapter != null)
        {
            photoAdapter.setListener((OnPhotoItemClickListener) null);
        }

        if (videoAdapter != null)
        {
            videoAdapter.setListener((OnVideoItemClickListener) null);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        if (photoAdapter != null)
        {
            // The keys must match those read back in onCreate; the casts expect getItems to return
            // ArrayLists of Parcelable items.
            outState.putParcelableArrayList("EXTRA_PHOTOS", (ArrayList<? extends Parcelable>) photoAdapter.getItems());
        }
        if (videoAdapter != null)
        {
            outState.putParcelableArrayList("EXTRA_VIDEOS", (ArrayList<? extends Parcelable>) videoAdapter.getItems());
        }
        super.onSaveInstanceState(outState);
    }

    public LocationPhotoGalleryGridFragment()
    {
    }

    /**
     * The argument keys written here are the ones onCreate reads; the counts only label the
     * buttons and decide whether the filter bar is shown.
     */
    public static LocationPhotoGalleryGridFragment newInstance(String locationId, int pictureCount, int videosCount)
    {
        LocationPhotoGalleryGridFragment fragment = new LocationPhotoGalleryGridFragment();
        Bundle args = new Bundle();
        args.putString("location_id", locationId);
        args.putInt("picture_count", pictureCount);
        args.putInt("video_count", videosCount);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        if (getArguments() != null)
        {
            locationId = getArguments().getString("location_id");
            pictureCount = getArguments().getInt("picture_count");
            videoCount = getArguments().getInt("video_count");
        }

        // Without saved state, or without a saved list, photos and videos stay null and the
        // adapters below start empty.
        if (savedInstanceState != null)
        {
            photos = savedInstanceState.getParcelableArrayList("EXTRA_PHOTOS");
        }

        if (savedInstanceState != null)
        {
            videos = savedInstanceState.getParcelableArrayList("EXTRA_VIDEOS");
        }

        if (photos != null)
        {
            photoAdapter = new ImageAdapter(photos);
        }
        else
        {
            photoAdapter = new ImageAdapter(new ArrayList<Photo>());
        }

        if (videos != null)
        {
            videoAdapter = new VideoAdapter(videos);
        }
        else
        {
            videoAdapter = new VideoAdapter(new ArrayList<LocationVideo>());
        }

        trackScreen(getString(R.string.ga_site_location_photos));
    }

    @Override
    protected int getLayoutResId()
    {
        return R.layout.fragment_gallerypicture_grid;
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Re-installing the adapter and restyling the buttons keeps the grid and the filter bar in
        // line with showingPhotos after the fragment comes back.
        initAdapter();
        updateFilterButtons();
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // initAdapter does nothing while mRecyclerView is null, so this relies on the views being
        // bound by super.onCreateView.
        initAdapter();
        // For example, a videoCount of 0 hides the filter bar so only photos can be seen, while a
        // videoCount of 3 shows both buttons with their counts.
        if (videoCount > 0)
        {
            mFilterLayout.setVisibility(View.VISIBLE);
            mFilterScrollView.setVisibility(View.VISIBLE);
            updateFilterButtons();
            mFotoFilterButton.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v)
                {
                    showPhotos();
                }
            });
            mVideoFilterButton.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v)
                {
                    showVideos();
                }
            });
        }
        else
        {
            mFilterLayout.setVisibility(View.GONE);
            mFilterScrollView.setVisibility(View.GONE);
        }
        return view;
    }

    public void showPhotos() {
        // Tapping the active filter again does nothing. Switching back calls loadPhotos(false), so
        // the offset is the number of photos already held and the next page is appended rather
        // than reloaded.
        if (!showingPhotos) {
            showingPhotos = true;
            showLoading(true);
            initAdapter();
            loadPhotos(false);
            updateFilterButtons();
        }
    }

    public void showVideos()
    {
        // The first switch to videos starts at offset 0 because the video adapter is empty; later
        // switches append after the videos already loaded.
        if (showingPhotos)
        {
            showingPhotos = false;
            showLoading(true);
            initAdapter();
            loadVideos();
            updateFilterButtons();
        }
    }

    /**
     * Puts the active adapter into the grid with a new click listener, a new grid layout manager
     * and a load-more scroll listener that fetches the next page of the same kind.
     */
    private void initAdapter()
    {
        if (showingPhotos) {
            if (mRecyclerView != null && photoAdapter != null) {

                OnPhotoItemClickListener listener = new OnPhotoItemClickListener() {
                    @Override
                    public void onPhotoItemClick(int pos) {
                        if (photoListener != null) {
                            photoListener.onPhotoSelected(pos, locationId);
                        }
                    }
                };
                photoAdapter.setListener(listener);
                mRecyclerView.setAdapter(photoAdapter);

                GridAutofitLayoutManager gm = new GridAutofitLayoutManager(getActivity().getApplicationContext(), getResources().getInteger(R.integer.gallery_column_witdh));

                mRecyclerView.setLayoutManager(gm);

                // onLoadMore calls loadPhotos(false), so each page requested by scrolling is
                // appended after the items already loaded.
                LoadMoreScrollListener scrollListener = new LoadMoreScrollListener(photoAdapter) {
                    @Override
                    public void onLoadMore() {
                        loadPhotos(false);
                    }
                };
                mRecyclerView.addOnScrollListener(scrollListener);
            }
        }
        else
        {
            if (mRecyclerView != null && videoAdapter != null) {

                OnVideoItemClickListener listener = new OnVideoItemClickListener() {
                    @Override
                    public void onVideoItemClick(int pos) {
                        if (videoListener != null) {
                            // The video count from the arguments is passed along with the tapped
                            // position.
                            videoListener.onVideoSelected(pos, videoCount, locationId);
                        }
                    }
                };
                videoAdapter.setListener(listener);
                mRecyclerView.setAdapter(videoAdapter);

                GridAutofitLayoutManager gm = new GridAutofitLayoutManager(getActivity().getApplicationContext(), getResources().getInteger(R.integer.gallery_column_witdh));

                mRecyclerView.setLayoutManager(gm);

                LoadMoreScrollListener scrollListener = new LoadMoreScrollListener(videoAdapter) {
                    @Override
                    public void onLoadMore() {
                        loadVideos();
                    }
                };
                mRecyclerView.addOnScrollListener(scrollListener);
            }
        }
    }

    /**
     * The active button gets white text on the active shape and the other gets black text on the
     * plain shape. Each title is the page title plus the count in parentheses; a pictureCount of
     * 12 ends in " (12)". The null checks cover calls made while no views are bound.
     */
    private void updateFilterButtons()
    {
        if (mFotoFilterButton != null)
        {
            mFotoFilterButton.setTextColor(ContextCompat.getColor(mFotoFilterButton.getContext(),
                                                                    showingPhotos ? R.color.white : R.color.lantevo_black));
            mFotoFilterButton.setBackgroundResource(showingPhotos ? R.drawable.filter_item_shape_active : R.drawable.filter_item_shape);
            String title = getActivity().getString(R.string.page_title_photos) + " (" + pictureCount + ")";
            mFotoFilterButton.setText(title);
        }
        if (mVideoFilterButton != null)
        {
            mVideoFilterButton.setTextColor(ContextCompat.getColor(mVideoFilterButton.getContext(),
                                                                      !showingPhotos ? R.color.white : R.color.lantevo_black));
            mVideoFilterButton.setBackgroundResource(!showingPhotos ? R.drawable.filter_item_shape_active : R.drawable.filter_item_shape);
            String title = getActivity().getString(R.string.page_title_videos) + " (" + videoCount + ")";
            mVideoFilterButton.setText(title);
        }
    }

    @Override public RecyclerView getRecyclerView()
    {
        return mRecyclerView;
    }

    @Override public View getProgressView()
    {
        return mProgress;
    }

    /**
     * The grid serves as both the recycler and the content view that the base class shows or
     * hides.
     */
    @Override public View getContentView()
    {
        return mRecyclerView;
    }

    @Override public TextView getTextView()
    {
        return mTvMessage;
    }

    @Override protected View getMessageScrollView()
    {
        return mTvMessageScrollView;
    }

    @Override public TryAgainView getTryAgainView()
    {
        return mvTryAgain;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {

        super.onViewCreated(view, savedInstanceState);
        // reset true requests offset 0 and clears the adapter when the result arrives, so any
        // restored photos are replaced by a fresh first page.
        showLoading(true);
        loadPhotos(true);
    }

    /**
     * Binding happens here on M and later; the Activity overload below binds only on older
     * versions, so the listeners are bound once.
     */
    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);
        bindListeners(context);
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);
        if ( Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
        {
            bindListeners(activity);
        }
    }

    /**
     * The host must implement both gallery listener interfaces or a ClassCastException with a
     * message is thrown; the upload listener is optional.
     */
    public void bindListeners(Context context)
    {
        try {
            photoListener = (OnPhotoGalleryListener) context;
            videoListener = (OnVideoGalleryListener) context;
            if (context instanceof LocationBaseListFragment.LocationActionListener)
            {
                uploadListener = (LocationBaseListFragment.LocationActionListener) context;
            }
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }


    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so that callbacks arriving after detach do not reach the old host.
        photoListener = null;
        videoListener = null;
        uploadListener = null;
    }

    /**
     * Does nothing if the photo adapter is null. For example, with 40 photos loaded,
     * loadPhotos(false) requests 20 photos starting at offset 40 and appends the result.
     */
    public void loadPhotos(final boolean reset)
    {
        if (photoAdapter != null) {
            // The offset is captured in a final field so the callback can tell a reset load
            // (offset 0) from an appended page.
            final int pageOffset = reset ? 0 : photoAdapter.getDataCount();
            LantevoApiProvider.getApi(getActivity()).getLocationPhotos(locationId, 20, pageOffset, new Callback<List<Photo>>() {
                @Override public void success(List<Photo> photos, Response response)
                {
                    onPhotosLoaded(photos, response);
                }

                public void onPhotosLoaded(List<Photo> photos, Response response) {
                    if (photoAdapter != null) {
                        // a load from offset 0 replaces the current items
                        if (pageOffset == 0) {
                            photoAdapter.clearItems();
                        }
                        photoAdapter.addItems(photos);
                        photoAdapter.stopLoading();
                    }
                    // The empty check looks at the whole adapter, not at this response: an empty
                    // later page leaves the existing photos on screen. Only an adapter with no
                    // items shows the no-photo message, whose action asks the host to start a
                    // photo upload.
                    showLoading(false);
                    if (photoAdapter != null && photoAdapter.getDataCount() == 0) {
                        showMessage(R.string.location_has_no_photo);
                        setRetryListener(new View.OnClickListener() {
                                             @Override
                                             public void onClick(View v) {
                                                 if (uploadListener != null)
                                                 {
                                                     uploadListener.onClickedPhotoUpload(v);
                                                 }
                                             }
                                         }
                                , getView());
                    }
                }

                @Override
                public void failure(RetrofitError error)
                {
                    // Retry repeats the call with the same reset flag; the offset for an appended
                    // load is read again from the adapter at that point.
                    showError(ResponseHelper.getErrorMessage(error, getActivity()), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            loadPhotos(reset);
                        }
                    });
                }
            });
        }
    }

    public void loadVideos()
    {
        if (videoAdapter != null) {
            final String userId = LoginHelper.getUserId(getActivity());
            // The offset is the number of videos already held, so with 20 loaded the next request
            // starts at 20.
            final int offset = videoAdapter.getDataCount();
            // The user id from LoginHelper goes along with the request. There is no reset path,
            // so videos are only ever appended.
            LantevoApiProvider.getApi(getActivity()).getLocationVideos(locationId, userId, 20, offset, new Callback<List<LocationVideo>>() {
                @Override public void success(List<LocationVideo> videos, Response response) {
                    onVideosLoaded(videos, response);
                }

                public void onVideosLoaded(List<LocationVideo> videos, Response response) {
                    if (videoAdapter != null) {
                        videoAdapter.addItems(videos);
                        videoAdapter.stopLoading();
                    }
                    showLoading(false);
                    // As with photos, the no-video message appears only when the adapter holds no
                    // videos at all, and its action asks the host to start a video upload.
                    if (videoAdapter != null && videoAdapter.getDataCount() == 0) {
                        showMessage(R.string.location_has_no_video);
                        setRetryListener(new View.OnClickListener() {
                                             @Override
                                             public void onClick(View v) {
                                                 if (uploadListener != null)
                                                 {
                                                     uploadListener.onClickedVideoUpload(v);
                                                 }
                                             }
                                         }
                                , getView());
                    }
                }

                @Override
                public void failure(RetrofitError error)
                {
                    showError(ResponseHelper.getErrorMessage(error, getActivity()), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            loadVideos();
                        }
                    });
                }
            });
        }
    }

    /**
     * The adapters report taps through these two interfaces by position, and initAdapter forwards
     * those taps to the host listeners.
     */
    public interface OnPhotoItemClickListener
    {
        void onPhotoItemClick(int position);
    }

    public interface OnVideoItemClickListener
    {
        void onVideoItemClick(int position);
    }

    /**
     * Implemented by the host; it receives the tapped position and this fragment's location id.
     */
    public interface OnPhotoGalleryListener
    {
        void onPhotoSelected(int position, String instancename);
    }

    public interface OnVideoGalleryListener
    {
        void onVideoSelected(int position, int videoCount, String instancename);
    }


}
