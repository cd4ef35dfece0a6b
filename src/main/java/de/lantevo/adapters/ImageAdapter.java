/*
 * Shows a grid of photos, loading each image by URL into its row. Taps are reported by adapter
 * position to an optional listener.
 */
package de.lantevo.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import de.lantevo.Api.model.Photo;
import de.lantevo.R;
import de.lantevo.ui.fragments.location.LocationPhotoGalleryGridFragment;
import de.lantevo.util.PicassoProvider;

import java.util.List;

public class ImageAdapter extends LoadMoreBaseAdapter<Photo> {
    /**
     * May be null and may be set at any time. It is read when a tap happens, not when the row is
     * bound.
     */
    private LocationPhotoGalleryGridFragment.OnPhotoItemClickListener listener;

    public ImageAdapter(List<Photo> items) {
        super(items);
    }

    @Override
    protected RecyclerView.ViewHolder createTrailerViewHolder(ViewGroup parent, int viewType) {
        return null;
    }

    @Override
    protected void bindTrailerViewHolder(RecyclerView.ViewHolder holder, int position) {

    }

    @Override
    protected RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.li_photo_gallery, parent, false);
        return new ImageAdapter.PhotoViewHolder(view);
    }

    @Override
    protected void bindItemViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final Photo photo = getItem(position);
        final PhotoViewHolder photoHolder = (PhotoViewHolder) holder;

        // Picasso loads the URL from getLocationImgUrl700, fitted and center-cropped. Loading into
        // a recycled view replaces that view's earlier request.
        PicassoProvider.getInstance(photoHolder.imgView.getContext())
                .load(photo.getLocationImgUrl700())
                .fit().centerCrop().into(photoHolder.imgView);

        // The click reports the position passed to this bind, for example 4 for the fifth item.
        // The listener is replaced on every bind.
        photoHolder.imgView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (listener != null) {
                    listener.onPhotoItemClick(position);
                }
            }
        });
    }

    public void setListener(LocationPhotoGalleryGridFragment.OnPhotoItemClickListener listener) {
        this.listener = listener;
    }

    static class PhotoViewHolder extends RecyclerView.ViewHolder {
        /**
         * Package-private so the binding class in this package can assign it.
         */
        @BindView(R.id.imageView) ImageView imgView;

        public PhotoViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
