/*
 * Shows a grid dialog of the users who liked a photo, review or comment. It loads them in pages of
 * 20 as the list is scrolled. Each request takes its offset from the number of users the adapter
 * already holds, so pages follow on from one another. The type argument is sent to the API and
 * also picks which screen name is sent to analytics.
 */
package de.lantevo.ui.fragments.dialogues;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;

import butterknife.BindView;
import butterknife.ButterKnife;

import de.lantevo.Api.LantevoApiProvider;
import de.lantevo.Api.model.UserProfile;
import de.lantevo.R;
import de.lantevo.adapters.LikeAdapter;
import de.lantevo.callbacks.LoadMoreScrollListener;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class LikeListDialogFragment extends LantevoBaseDialogFragment {
    /**
     * These values are compared with the type argument only to choose the analytics screen name.
     * The type is passed to the API unchanged.
     */
    private static final String LIKE_TYPE_IMAGE = "image";
    private static final String LIKE_TYPE_REVIEW = "review";
    private static final String LIKE_TYPE_COMMENT = "comment";

    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.progressBar)
    ProgressBar mProgressBar;

    private LikeAdapter adapter;

    /**
     * Both are read from the arguments in onCreateDialog and then reused by every page request in
     * loadLikeUsers.
     */
    private String reviewId;

    private String extraType;

    /**
     * The bundle keys here are plain literals and must match those read back in onCreateDialog.
     */
    public static LikeListDialogFragment newInstance(String reviewId, String type) {
        LikeListDialogFragment fragment = new LikeListDialogFragment();

        Bundle args = new Bundle();
        args.putString("reviewId", reviewId);
        args.putString("EXTRA_TYPE", type);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.myDialog);
        LayoutInflater inflater = getActivity().getLayoutInflater();

        // Stays null when the type matches none of the three constants, and then no screen is
        // tracked.
        String track = null;

        // Inflate and set xml to the builder
        View view = inflater.inflate(R.layout.dialog_like_list, null);
        ButterKnife.bind(this, view);


        reviewId = getArguments().getString("reviewId");
        extraType = getArguments().getString("EXTRA_TYPE");

        // Starts empty; adapter.getDataCount() supplies the offset for every request.
        adapter = new LikeAdapter(new ArrayList<UserProfile>(), getActivity());
        mRecyclerView.setAdapter(adapter);

        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), getResources().getInteger(R.integer.spans_count));
        mRecyclerView.setLayoutManager(layoutManager);

        // Each onLoadMore from the scroll listener requests the next page, starting after the
        // users already loaded.
        mRecyclerView.addOnScrollListener(new LoadMoreScrollListener(adapter) {
            @Override
            public void onLoadMore() {
                loadLikeUsers();
            }
        });

        builder.setTitle(getActivity().getString(R.string.title_like_dialog_fragment));
        // The empty handler still closes the dialog, because AlertDialog buttons dismiss it after
        // their listener runs.
        builder.setPositiveButton(getActivity().getString(R.string.wording_close_like_dialog_fragment), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {

            }
        });

        // The first page is requested here, before the dialog is built, so the request starts
        // while the dialog is opening.
        loadLikeUsers();

        // Set the view
        builder.setView(view);

        // Matching is exact and case-sensitive; for example "Image" matches none of the constants
        // and leaves track null.
        if (extraType.equals(LIKE_TYPE_IMAGE)) {
            track = getString(R.string.ga_site_photo_likes);
        } else if (extraType.equals(LIKE_TYPE_REVIEW)) {
            track = getString(R.string.ga_site_review_likes);
        } else if (extraType.equals(LIKE_TYPE_COMMENT)) {
            track = getString(R.string.ga_site_comment_likes);
        }


        if (null != track) {
            trackScreen(track);
        }

        return builder.create();
    }

    private void loadLikeUsers() {
        // Requests 20 users starting at the adapter's current count. For example, after two full
        // pages the offset is 40, so the third page continues at the 41st user.
        LantevoApiProvider.getApi(getActivity()).getLikeUserList(reviewId, extraType, 20, adapter.getDataCount(), new Callback<List<UserProfile>>() {
            @Override
            public void success(List<UserProfile> userList, Response response) {
                onUsersLoaded(userList, response);
            }

            // stopLoading is called on every response, and an empty page adds nothing, so the list
            // stops growing once the server returns no more users.
            public void onUsersLoaded(List<UserProfile> userList, Response response) {
                hideProgress();
                if (adapter != null) {
                    adapter.stopLoading();
                    if (userList.size() > 0) {
                        adapter.addItems(userList);
                    }
                }
            }

            @Override
            public void failure(RetrofitError error) {
                // On failure the adapter's count is unchanged, so the next load-more request asks
                // for the same offset again.
                hideProgress();
                if (adapter != null) {
                    adapter.stopLoading();
                }
            }
        });
    }

    /**
     * GONE removes the bar from the layout. It is hidden after the first response and is not shown
     * again for later pages.
     */
    private void hideProgress() {
        if (mProgressBar != null) {
            mProgressBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
