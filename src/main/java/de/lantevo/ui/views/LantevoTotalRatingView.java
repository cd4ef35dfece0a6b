/*
 * Rating view that also writes the number of ratings as its text, using the singular string for
 * exactly one and the plural string otherwise. The count is saved alongside the parent's state and
 * the text is refreshed whenever the stars are.
 */
package de.lantevo.ui.views;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;

import de.lantevo.R;

public class LantevoTotalRatingView extends LantevoRatingView {
    /**
     * The parent constructor already calls updateDrawables while this is 0, so the plural text for
     * 0 is set before any count is given.
     */
    private int ratingCount = 0;

    public LantevoTotalRatingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LantevoTotalRatingView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


    public LantevoTotalRatingView(Context context) {
        super(context);
    }

    @Override
    public void updateDrawables() {
        if (this.ratingCount == 1) {
            // The count fills the format string, e.g. 1 takes the singular string while 0 or 5
            // take the plural one.
            this.setText(String.format(getContext().getString(R.string.rating_text_singular), this.ratingCount));
        } else {
            this.setText(String.format(getContext().getString(R.string.rating_text_plural), this.ratingCount));
        }

        // Text is set before the parent rebuilds the stars, so text and stars reflect the same
        // state.
        super.updateDrawables();
    }

    @Override
    public Parcelable onSaveInstanceState() {
        Parcelable parcelable = super.onSaveInstanceState();

        Bundle bundle = new Bundle();  // create the bundle
        bundle.putInt("rating_count", this.ratingCount);
        // The parent's bundle is nested under "super", so the saved state is two bundles deep.
        bundle.putParcelable("super", parcelable);  // save the parent class' state

        return bundle;
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        if (!(state instanceof Bundle))
            throw new RuntimeException("unexpected bundle");

        Bundle bundle = (Bundle) state;

        // read state bundle
        this.ratingCount = bundle.getInt("rating_count");

        // The count is read before the parent restore because the parent calls updateDrawables,
        // which this class overrides to print the count.
        super.onRestoreInstanceState(bundle.getParcelable("super"));

        // Refreshes text and stars once more after the parent's state is in place.
        updateDrawables();
    }

    public int getRatingCount() {
        return ratingCount;
    }

    public void setRatingCount(int ratingCount) {
        this.ratingCount = ratingCount;
        updateDrawables();
    }
}
