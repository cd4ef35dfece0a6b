/*
 * Base for location list screens that share one layout: a list, a progress view, a scrollable
 * message area and a try-again view. It binds these views, returns them from the getters it
 * overrides from BaseTryAgainProgressFragment, and names the layout in getLayoutResId. It also
 * declares LocationActionListener, through which list screens ask the host to start actions such
 * as check-ins, uploads or reviews.
 */
package de.lantevo.ui.fragments.location;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import de.lantevo.R;
import de.lantevo.ui.fragments.BaseTryAgainProgressFragment;
import de.lantevo.ui.views.TryAgainView;

public class LocationBaseListFragment extends BaseTryAgainProgressFragment {
    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.tvMessageScrollView)
    View mTvMessageScrollView;
    @BindView(R.id.progress)
    View mProgressBar;
    @BindView(R.id.tvMessage)
    TextView mTvMessage;
    @BindView(R.id.vTryAgain)
    TryAgainView mTryAgainView;

    public LocationBaseListFragment() {
    }

    /**
     * LocationCheckinListFragment takes this from the hosting context when it is attached.
     */
    public interface LocationActionListener {
        void onClickedCheckin(View view);
        void onClickedCreateInfo(View view);
        void onClickedSendTipp(View view);
        void onClickedPhotoUpload(View view);
        void onClickedVideoUpload(View view);
        void onClickedCreateOpeningTime(View view);
        void onClickedCreateReview(View view);
        void onClickedCreateDeepData(View view);
    }

    @Override
    public RecyclerView getRecyclerView() {
        return mRecyclerView;
    }

    @Override
    public View getProgressView() {
        return mProgressBar;
    }

    @Override
    public View getContentView() {
        // Returns the same RecyclerView as getRecyclerView, so the content view and the list are
        // one view.
        return mRecyclerView;
    }

    @Override
    public TextView getTextView() {
        return mTvMessage;
    }

    @Override
    protected View getMessageScrollView() {
        return mTvMessageScrollView;
    }

    @Override
    public TryAgainView getTryAgainView() {
        return mTryAgainView;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_base_somethig_list_try_again_and_message;
    }
}
