/*
 * Base dialog fragment that fills a location header (name, category and photo) inside a view that
 * a subclass has already inflated. Subclasses call bindLocationHeader from their dialog setup. The
 * photo loads asynchronously through the shared Picasso instance, with a placeholder image.
 */
package de.lantevo.ui.fragments.dialogues;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Callback;

import de.lantevo.R;
import de.lantevo.util.PicassoProvider;

public class BaseDialogFragmentWithLocationHeader extends LantevoBaseDialogFragment {

    public BaseDialogFragmentWithLocationHeader(){

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * The root view must contain tvLocationName, tvLocationCategory and, when a photo URL is
     * given, ivLocation. These are not null-checked, so a missing view throws.
     */
    public void bindLocationHeader(View rootView, String locationName, String locationCategory, String locationPhotoUrl) {
        TextView tvLocationName = (TextView) rootView.findViewById(R.id.tvLocationName);
        TextView tvLocationCategory = (TextView) rootView.findViewById(R.id.tvLocationCategory);
        tvLocationName.setText(locationName);
        tvLocationCategory.setText(locationCategory);

        // A null or empty URL skips loading, so ivLocation keeps whatever visibility the layout
        // gives it.
        if (locationPhotoUrl != null && !locationPhotoUrl.isEmpty()) {
            final ImageView ivLocation = (ImageView) rootView.findViewById(R.id.ivLocation);
            PicassoProvider
                    .getInstance(ivLocation.getContext())
                    .load(locationPhotoUrl)
                    .placeholder(R.drawable.ic_user_placeholder)
                    .into(ivLocation, new Callback() {
                        @Override
                        public void onSuccess() {
                            // The image view is made visible only once the photo has loaded. On
                            // error nothing changes.
                            ivLocation.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onError() {
                        }
                    });
        }
    }
}
