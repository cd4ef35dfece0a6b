/*
 * Lists a user's photo sets as RecyclerView rows and mixes in pending photo uploads, which are
 * told apart by hasId() and handled as PtuTransaction objects. pendingCount tracks how many such
 * uploads the list holds so that getDataCount reports only finished photo sets; the add, prepend,
 * remove and clear paths adjust it. Binding loads the cover image, title and photo count, and for
 * a pending upload shows either a progress overlay or retry and cancel buttons. Tapping a finished
 * set opens the gallery for that user when a user id has been set.
 */
package de.lantevo.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import de.lantevo.R;
import de.lantevo.adapters.pager.ParcelableItem;
import de.lantevo.database.ContentRepository;
import de.lantevo.database.contract.PtuTransaction;
import de.lantevo.services.UploadService;
import de.lantevo.ui.activities.PhotoAndVideoGalleryActivity;
import de.lantevo.util.PicassoProvider;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class UserFotosAdapter extends LoadMoreBaseAdapter<ParcelableItem> {

    /**
     * Number of pending uploads in the list; prependPhotos and removeItem count items by hasId(),
     * addItem counts PtuTransaction instances, and clearItems resets it to 0.
     */
    private int pendingCount;
    private final WeakReference<Activity> activityRef;
    private String userId;

    public UserFotosAdapter(Activity activity) {
        // A copy-on-write list's iterators walk a snapshot, so the list may be changed while it is
        // being iterated, as removePendingUploads does through removeItem.
        super(new CopyOnWriteArrayList<ParcelableItem>());
        activityRef = new WeakReference<>(activity);
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void prependPhotos(List<ParcelableItem> complete) {
        // Counting happens before the insert. Example: prepending 2 pending uploads to a list of 3
        // photo sets leaves 5 items, pendingCount 2 and a data count of 3.
        for (ParcelableItem item : complete) {
            if (item.hasId()) {
                pendingCount++;
            }
        }
        getItems().addAll(0, complete);
        notifyItemsChanged();
    }

    public void removePendingUploads() {
        // Each removal goes through removeItem, so pendingCount drops by one per pending item.
        for (ParcelableItem item : getItems()) {
            if (item.hasId()) {
                removeItem(item);
            }
        }
    }

    @Override
    public void addItem(ParcelableItem item) {
        super.addItem(item);
        if (item instanceof PtuTransaction) {
            pendingCount++;
        }
    }

    @Override
    public int getDataCount() {
        // Example: 7 items, 2 of them pending, gives 5.
        return super.getDataCount() - pendingCount;
    }

    @Override
    public void addItems(List<ParcelableItem> items) {
        // Routed through addItem one by one so every PtuTransaction is counted.
        for (ParcelableItem item : items) {
            addItem(item);
        }
    }

    @Override
    public void clearItems() {
        super.clearItems();
        // The counter is reset after the list is emptied, as no pending item remains.
        pendingCount = 0;
    }

    @Override
    protected RecyclerView.ViewHolder createItemViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.li_userprofile_photoset, viewGroup, false);
        return new ListItemViewHolder(view);
    }

    @Override
    public void removeItem(ParcelableItem business) {
        super.removeItem(business);
        // Only items with an id lower the counter, the same test prependPhotos uses to raise it.
        if (business.hasId()) {
            pendingCount--;
        }
    }

    @Override
    protected void bindItemViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        final ParcelableItem item = this.getItem(i);

        final ListItemViewHolder holder = (ListItemViewHolder) viewHolder;
        PicassoProvider.getInstance(holder.itemView.getContext()).load(item.getImageUri()).into(holder.mImageView);
        holder.mPhotoCollectionTitle.setText(item.getDescription());

        String singular = holder.mPhotoCount.getContext().getString(R.string.text_count_photo_singular);
        String format = singular;

        // getType() is used as the number of photos: 3 picks the plural format and shows 3, while
        // 1 or 0 keeps the singular format.
        if (item.getType() > 1) {
            String plural = holder.mPhotoCount.getContext().getString(R.string.text_count_photo_plural);
            format = plural;
        }

        holder.mPhotoCount.setText(String.format(format, item.getType()));

        holder.llItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pending uploads ignore taps on the row; only finished sets open the gallery.
                if (item.hasId()) {
                    return;
                }
                openGallery(v.getContext(), item.getName());
            }
        });

        if (item.hasId()) {

            // Items with an id must be PtuTransaction instances, or this cast throws
            // ClassCastException.
            final PtuTransaction transaction = (PtuTransaction) item;
            if (transaction.isInProgress()) {
                holder.showProgress();
            } else {
                holder.showFailed();
            }

            holder.ivRetry.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Retry restarts the upload for the same transaction; this handler does not
                    // change the row's status itself.
                    UploadService.startPhotoUploadTask(v.getContext(), transaction);
                }
            });
            holder.ivCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Cancel first drops the item from the adapter, lowering pendingCount, then
                    // deletes the stored transaction by its id.
                    removeItem(transaction);
                    ContentRepository.deletePtuTransaction(v.getContext(), transaction.getId());
                }
            });
        } else {
            // Recycled holders may still show a previous upload's overlay, so finished sets hide
            // it explicitly.
            holder.hideStatus();
        }
    }

    private void openGallery(Context context, String clickedPhotoUrl) {
        final Bundle arguments = new Bundle();
        // Without a user id the tap does nothing. The clicked item's name goes under the
        // location-id extra, and index 0 is selected.
        if (userId != null) {
            arguments.putString("de.lantevo.ui.activities.EXTRA_LOCATION_ID", clickedPhotoUrl);
            arguments.putString("de.lantevo.ui.activities.EXTRA_USER_ID", userId);
            arguments.putInt("de.lantevo.ui.activities.EXTRA_SELECTED_INDEX", 0);
            Intent galleryIntent = new Intent(context, PhotoAndVideoGalleryActivity.class);
            galleryIntent.setAction("de.lantevo.ui.activities.ACTION_SHOW_USERS_PHOTOS");
            galleryIntent.putExtras(arguments);
            context.startActivity(galleryIntent);
        }
    }

    @Override
    protected RecyclerView.ViewHolder createTrailerViewHolder(ViewGroup viewGroup, int i) {
        return null;
    }

    @Override
    protected void bindTrailerViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
    }

    static class ListItemViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.imageView)
        ImageView mImageView;
        @BindView(R.id.photoCollectionTitle)
        TextView mPhotoCollectionTitle;
        @BindView(R.id.photoCount)
        TextView mPhotoCount;
        @BindView(R.id.ll_item)
        RelativeLayout llItem;
        @BindView(R.id.progress)
        ProgressBar progressBar;
        @BindView(R.id.rlBtnsRetryAndCancel)
        View rlBtnsRetryAndCancel;
        @BindView(R.id.rlDisabled)
        View rlDisabled;
        @BindView(R.id.ivRetry)
        ImageView ivRetry;
        @BindView(R.id.ivCancel)
        ImageView ivCancel;

        public ListItemViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }

        /**
         * Each state method sets all five status views so the outcome doesn't depend on what a
         * recycled holder showed before; both pending states keep rlDisabled visible.
         */
        public void showProgress() {
            progressBar.setVisibility(View.VISIBLE);
            rlBtnsRetryAndCancel.setVisibility(View.GONE);
            rlDisabled.setVisibility(View.VISIBLE);
            ivRetry.setVisibility(View.GONE);
            ivCancel.setVisibility(View.GONE);
        }

        public void showFailed() {
            progressBar.setVisibility(View.GONE);
            rlBtnsRetryAndCancel.setVisibility(View.VISIBLE);
            rlDisabled.setVisibility(View.VISIBLE);
            ivRetry.setVisibility(View.VISIBLE);
            ivCancel.setVisibility(View.VISIBLE);
        }

        public void hideStatus() {
            progressBar.setVisibility(View.GONE);
            rlBtnsRetryAndCancel.setVisibility(View.GONE);
            rlDisabled.setVisibility(View.GONE);
            ivRetry.setVisibility(View.GONE);
            ivCancel.setVisibility(View.GONE);
        }
    }
}
