/*
 * Row layout holding a rating name, a rating bar and a count text; the fields are filled by
 * RatingOverviewBarView_ViewBinding.
 */
package de.lantevo.ui.views;

import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import de.lantevo.R;

public class RatingOverviewBarView extends RelativeLayout {
    @BindView(R.id.ratingName)
    TextView mRatingName;
    @BindView(R.id.ratingBar)
    LantevoRatingBar mRatingBar;
    @BindView(R.id.ratingCount)
    TextView mRatingCount;

    /**
     * The fields must be bound first, otherwise mRatingName is null.
     */
    public void setRatingName(String name) {
        mRatingName.setText(name);
    }

    protected RatingOverviewBarView() {
        super(null);
    }
}
