/*
 * Turns Tipp objects into RecyclerView rows on top of LoadMoreBaseAdapter, filling user name, date
 * and text, then the owner menu, the avatar and an avatar click handler. The hosting activity is
 * held only through a weak reference that is read again at bind time and inside each callback, so
 * work that needs it is skipped once it is gone. The menu's delete observer removes the tipp from
 * this adapter or shows a toast on failure, and tapping the avatar opens UserActivity for the
 * tipp's user.
 */
package de.lantevo.adapters;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import de.lantevo.Api.model.Tipp;
import de.lantevo.R;
import de.lantevo.util.LoginHelper;
import de.lantevo.util.PicassoProvider;
import de.lantevo.ui.activities.UserActivity;
import de.lantevo.ui.widget.MenuWidget;

import java.lang.ref.WeakReference;
import java.util.List;

public class TippAdapter extends LoadMoreBaseAdapter<Tipp> {

    /**
     * Weak so the adapter does not keep a finished activity alive; every reader must handle get()
     * returning null.
     */
    private final WeakReference<FragmentActivity> activityRef;

    public TippAdapter(List<Tipp> items, FragmentActivity activity) {
        super(items);
        activityRef = new WeakReference<>(activity);
    }

    @Override
    protected RecyclerView.ViewHolder createItemViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.li_tipp, viewGroup, false);
        return new ListItemViewHolder(view);
    }

    @Override
    protected void bindItemViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        final Tipp tipp = getItem(i);
        final ListItemViewHolder holder = (ListItemViewHolder) viewHolder;
        holder.mTippUserName.setText(tipp.getUserName());
        holder.mTippDate.setText(tipp.getDate());
        holder.mTippText.setText(tipp.getText());
        // The tipp is attached to the menu button as its tag on every bind, before the host check,
        // so the tag matches the row shown.
        holder.mMenuBtn.setTag(tipp);
        FragmentActivity host = activityRef.get();

        // Without a host, binding ends here, leaving the menu, avatar and avatar click handler as
        // the holder last had them.
        if (host == null) {
            return;
        }

        // The menu shows only when the logged-in user name equals the tipp's user name and the tipp
        // is not locked. Visibility is set in both branches because holders are recycled.
        if (LoginHelper.getUserName(host.getApplicationContext()).equals(tipp.getUserName()) && !tipp.isLocked()) {
            holder.mMenuBtn.setVisibility(View.VISIBLE);
            holder.mMenuBtn
                    .setActivity(host)
                    .setTippManipulationObserver(new MenuWidget.TippManipulationObserver() {
                        @Override
                        public void onTippDeleted() {
                            // Uses the tipp captured at bind time to remove its row from the
                            // adapter.
                            removeItem(tipp);
                        }

                        @Override
                        public void onTippDeleteFailed() {
                            // The activity is looked up again because it may be gone by the time
                            // the delete fails.
                            Activity activity = activityRef.get();
                            if(activity != null) {
                                Toast.makeText(activity, activity.getString(R.string.error_text_tipp_delete_failed), Toast.LENGTH_LONG).show();
                            }
                        }
                    });
        } else {
            holder.mMenuBtn.setVisibility(View.GONE);
        }

        // A URL loads a 100 by 100 center-cropped avatar, with the gray placeholder shown
        // meanwhile.
        if (tipp.getUserImageUrl() != null) {
            PicassoProvider.getInstance(holder.mItemView.getContext())
                    .load(tipp.getUserImageUrl())
                    .placeholder(R.drawable.ic_user_placeholder_gray)
                    .resize(100, 100)
                    .centerCrop()
                    .into(holder.mTippUserImage);
        } else {
            // Without a URL, any load still pending for this recycled ImageView is cancelled
            // first, so it cannot later replace the placeholder set next.
            PicassoProvider.getInstance(holder.mItemView.getContext()).cancelRequest(holder.mTippUserImage);
            holder.mTippUserImage.setImageResource(R.drawable.ic_user_placeholder_gray);
        }

        holder.mTippUserImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Activity activity = activityRef.get();
                if (activity != null) {
                    Intent userProfile = new Intent(activity, UserActivity.class);
                    Bundle arguments = new Bundle();
                    // The user id travels under the "locationID" key and the user name as the
                    // up-navigation title.
                    arguments.putString("locationID", tipp.getUserId());
                    arguments.putString("upNavigationTitle", tipp.getUserName());
                    userProfile.putExtras(arguments);
                    activity.startActivity(userProfile);
                }
            }
        });
    }

    @Override
    protected RecyclerView.ViewHolder createTrailerViewHolder(ViewGroup viewGroup, int i) {
        return null;
    }

    @Override
    protected void bindTrailerViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
    }

    static class ListItemViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tipp_view)
        RelativeLayout mItemView;
        @BindView(R.id.tipp_date)
        TextView mTippDate;
        @BindView(R.id.tipp_user_image)
        ImageView mTippUserImage;
        @BindView(R.id.tipp_user)
        TextView mTippUserName;
        @BindView(R.id.tipp_text)
        TextView mTippText;
        @BindView(R.id.menuButton)
        MenuWidget mMenuBtn;

        ListItemViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }
}
