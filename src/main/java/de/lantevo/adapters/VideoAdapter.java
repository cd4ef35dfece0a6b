/*
 * Shows location videos as a paged grid of preview images; each row holds one ImageView that
 * Picasso fills from the video's image path, fitted and center-cropped. A tap goes to an optional
 * OnVideoItemClickListener with the bound position, so the receiver gets an index rather than the
 * LocationVideo.
 */
package de.lantevo.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import de.lantevo.Api.model.LocationVideo;
import de.lantevo.R;
import de.lantevo.ui.fragments.location.LocationPhotoGalleryGridFragment;
import de.lantevo.util.PicassoProvider;

import java.util.List;

public class VideoAdapter extends LoadMoreBaseAdapter<LocationVideo> {

    /**
     * Optional; it may be set at any time because clicks read it only when they happen.
     */
    private LocationPhotoGalleryGridFragment.OnVideoItemClickListener listener;

    public VideoAdapter(List<LocationVideo> items) {
        super(items);
    }

    public void setListener(LocationPhotoGalleryGridFragment.OnVideoItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    protected RecyclerView.ViewHolder createTrailerViewHolder(ViewGroup viewGroup, int viewType) {
        // No trailer row holder is supplied.
        return null;
    }

    @Override
    protected RecyclerView.ViewHolder createItemViewHolder(ViewGroup viewGroup, int viewType) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.li_video_gallery, viewGroup, false);
        return new VideoViewHolder(v);
    }

    @Override
    protected void bindTrailerViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
    }

    @Override
    protected void bindItemViewHolder(RecyclerView.ViewHolder viewHolder, final int i) {
        LocationVideo video = getItem(i);

        final VideoViewHolder videoHolder = (VideoViewHolder) viewHolder;

        // fit() waits until the ImageView is measured, then centerCrop fills it while keeping the
        // image's aspect ratio.
        PicassoProvider
                .getInstance(videoHolder.imgView.getContext())
                .load(video.getImagePath())
                .fit()
                .centerCrop()
                .into(videoHolder.imgView)
        ;

        videoHolder.imgView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Position i is fixed when the row is bound, but the listener is read at click
                // time, so setting it after binding still takes effect.
                if(listener != null) listener.onVideoItemClick(i);
            }
        });

    }

    static class VideoViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.imageView)
        ImageView imgView;

        public VideoViewHolder(View itemView) {
            super(itemView);

            ButterKnife.bind(this, itemView);
        }
    }
}
