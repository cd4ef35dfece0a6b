/*
 * Lists explore categories as cards showing a name and an image, and opens a search for the
 * category when a card is tapped. bindItemViewHolder stores the category on the holder, and
 * bindCategory then reads it back to set the click handler, the name and the image. The image
 * comes from the network when the subtitle starts with http. Otherwise it is read from the app's
 * assets under that name.
 */
package de.lantevo.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import de.lantevo.R;
import de.lantevo.ui.activities.SearchActivity;
import de.lantevo.ui.fragments.explore.model.ExploreCategory;
import de.lantevo.util.PicassoProvider;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class ExploreCategoryAdapter extends LoadMoreBaseAdapter<ExploreCategory> {

    public ExploreCategoryAdapter(final List<ExploreCategory> items) {
        super(items);
    }

    @Override
    protected RecyclerView.ViewHolder createTrailerViewHolder(ViewGroup parent, int viewType) {
        return null;
    }

    @Override
    protected void bindTrailerViewHolder(RecyclerView.ViewHolder holder, int position) {
        // No data to bind here.
    }

    @Override
    protected RecyclerView.ViewHolder createItemViewHolder(final ViewGroup parent, final int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.li_expl_category, parent, false);
        return new ListItemViewHolder(view);
    }

    @Override
    protected void bindItemViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        final ExploreCategory category = getItem(position);
        final ListItemViewHolder categoryHolder = (ListItemViewHolder) holder;
        // The category must be set before bindCategory runs, because bindCategory reads it from
        // the holder.
        categoryHolder.setCategory(category);
        bindCategory(categoryHolder);
    }

    private void bindCategory(final ListItemViewHolder holder) {
        if(holder == null) {
            return;
        }
        final ExploreCategory category = holder.getCategory();

        // The listener captures this bind's category and is replaced on each bind, so a recycled
        // card opens the category it currently shows.
        holder.mCardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                final Context context = v.getContext();
                if (context != null) {
                    final Intent intent = new Intent(context, SearchActivity.class);
                    // NEW_TASK allows starting the activity when the view's context is not an
                    // Activity. The search receives the name as up-navigation title, the code as
                    // category and the title as query text.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("upNavigationTitle", category.getName());
                    intent.putExtra("EXTRA_CATEGORY_CODE", category.getCode());
                    intent.putExtra("query", category.getTitle());
                    context.startActivity(intent);
                }
            }
        });

        holder.mTvCategoryName.setText(category.getName());
        final String url = category.getSubtitle();
        // The prefix test also accepts https. Picasso resizes the download to the view's bounds
        // and crops it around the center.
        if (!TextUtils.isEmpty(url) && url.startsWith("http")) {
            PicassoProvider.getInstance(holder.mIvSinglePhoto.getContext()).load(url).fit().centerCrop().into(holder.mIvSinglePhoto);
        } else {
            final Context context = holder.mIvSinglePhoto.getContext();
            InputStream ims = null;
            try {
                {
                    // Otherwise the subtitle is opened as an asset path. On IOException nothing is
                    // set, and the view keeps its current drawable.
                    ims = context.getAssets().open(category.getSubtitle());
                    final Drawable d = Drawable.createFromStream(ims, null);
                    holder.mIvSinglePhoto.setImageDrawable(d);
                }
            }
            catch(IOException ignored){}
            finally {
                // The stream is closed whether or not decoding succeeded, and a failing close is
                // ignored.
                if(ims!=null) {
                    try {
                        ims.close();
                    } catch (IOException ignored) {}
                }
            }
        }
    }

    static class ListItemViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.ivSinglePhoto) ImageView mIvSinglePhoto;
        @BindView(R.id.tvCategoryName) TextView mTvCategoryName;
        @BindView(R.id.card_view) CardView mCardView;
        /**
         * Set by bindItemViewHolder on every bind; null until the first bind.
         */
        ExploreCategory category;

        ListItemViewHolder(final View view) {
            super(view);
            ButterKnife.bind(this, view);
        }

        public ExploreCategory getCategory() {
            return category;
        }

        public void setCategory(ExploreCategory category) {
            this.category = category;
        }
    }

}
