/*
 * Text view that draws a star rating as its left compound drawable: an empty-stars image with a
 * full-stars image laid on top and clipped horizontally to the rating. Values come from XML
 * attributes, setters or a saved state bundle, and each path ends in updateDrawables, which
 * recomputes the clip from rating, starCount, starMargin and sidePadding. Because the rating is a
 * float, partial stars are shown by clipping part of a star.
 */
package de.lantevo.ui.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import de.lantevo.resources.RatingStyleable;

public class LantevoRatingView extends TextView {
    /**
     * Number of filled stars, fractions allowed; e.g. 3.5 shows three and a half stars.
     */
    private float rating = 0f;
    /**
     * -1 means no drawable; updateDrawables then shows no rating image at all.
     */
    private int fullRatingResId = -1;
    private int emptyRatingResId = -1;
    /**
     * Pixel gap between neighbouring stars inside the star images.
     */
    private int starMargin = 0;
    /**
     * Number of stars in the empty-star image; it is a divisor in updateDrawables, so it must be
     * above 0 before both drawable ids are set.
     */
    private int starCount = 0;
    /**
     * Pixel inset on both the left and right edge of the star image, before the first and after
     * the last star.
     */
    private int sidePadding = 0;

    @TargetApi(11)
    public LantevoRatingView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);
    }

    public LantevoRatingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public LantevoRatingView(Context context) {
        super(context);
        init(context, null, 0);
    }

    private void init(Context context, AttributeSet attrs, int defStyle) {
        if (attrs != null) {
            // The indices are the attribute positions in RatingStyleable.LantevoRatingView.
            final TypedArray typedAttributes = context.obtainStyledAttributes(attrs, RatingStyleable.LantevoRatingView, defStyle, 0);

            this.rating = typedAttributes.getFloat(RatingStyleable.LantevoRatingView_rating, this.rating);
            // fullRatingResId is still -1 at this point, so a missing empty-star attribute leaves
            // -1.
            this.emptyRatingResId = typedAttributes.getResourceId(RatingStyleable.LantevoRatingView_emptyStar, this.fullRatingResId);
            // When the full-star attribute is absent, falls back to the empty-star id read just above.
            this.fullRatingResId = typedAttributes.getResourceId(RatingStyleable.LantevoRatingView_fullStar, this.emptyRatingResId);
            // Dimension values are converted to whole pixels here.
            this.starMargin = typedAttributes.getDimensionPixelSize(RatingStyleable.LantevoRatingView_starMargin, this.starMargin);
            this.starCount = typedAttributes.getInteger(RatingStyleable.LantevoRatingView_starCount, this.starCount);
            this.sidePadding = typedAttributes.getDimensionPixelSize(RatingStyleable.LantevoRatingView_sidePadding, this.sidePadding);


            // Returns the typed array to the system; every value has already been copied into a
            // field.
            typedAttributes.recycle();
        }

        // make sure the state is saved
        setSaveEnabled(true);

        // padding between the text and the rating drawable
        setCompoundDrawablePadding((int)
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics()));
        setGravity(Gravity.CENTER_HORIZONTAL);

        // Builds the star drawable from the values just read, so the rating shows from the first
        // layout.
        updateDrawables();
    }

    @Override
    public Parcelable onSaveInstanceState() {
        // The parent's state is nested under the key "super" so onRestoreInstanceState can hand it
        // back unchanged.
        Parcelable parcelable = super.onSaveInstanceState();

        Bundle bundle = new Bundle();  // create the bundle
        bundle.putFloat("rating_value", this.rating);  // put rating value
        bundle.putInt("rating_empty_resid", this.emptyRatingResId);  // put rating empty res id
        bundle.putInt("rating_full_resid", this.fullRatingResId);  // put rating full res id
        bundle.putInt("star_margin", this.starMargin);  // put star margin
        bundle.putInt("star_count", this.starCount);  // put star count
        bundle.putInt("side_padding", this.sidePadding);
        bundle.putParcelable("super", parcelable);  // save the parent class' state

        return bundle;
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // Only a Bundle like the one onSaveInstanceState builds is accepted; any other state
        // object throws.
        if (!(state instanceof Bundle))
            throw new RuntimeException("unexpected bundle");

        Bundle bundle = (Bundle) state;

        // read state bundle
        this.rating = bundle.getFloat("rating_value");
        this.emptyRatingResId = bundle.getInt("rating_empty_resid");
        this.fullRatingResId = bundle.getInt("rating_full_resid");
        this.starMargin = bundle.getInt("star_margin");
        this.starCount = bundle.getInt("star_count");
        this.sidePadding = bundle.getInt("side_padding");

        // Parent state is restored after the fields are read; updateDrawables then rebuilds the
        // image from the restored values.
        super.onRestoreInstanceState(bundle.getParcelable("super"));

        updateDrawables();
    }

    /**
     * updates the rating image drawables
     */
    public void updateDrawables() {
        // A missing resource id on either side removes the compound drawables entirely.
        if (this.emptyRatingResId < 0 || this.fullRatingResId < 0) {
            setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        } else {
            Drawable[] drawables = new Drawable[2];
            drawables[0] = getResources().getDrawable(emptyRatingResId);
            // Width of the whole empty image, used as the 100% mark for the clip level.
            float maxWidth = drawables[0].getIntrinsicWidth();

            // Width of one star: image width minus the gaps between stars and both side paddings,
            // divided by starCount. All operands are ints, so the division truncates before the
            // result becomes a float; e.g. width 100, 5 stars, margin 5, padding 0 gives (100 - 20
            // - 0) / 5 = 16.
            float emptyStarsWidth = (drawables[0].getIntrinsicWidth() - (this.starCount - 1) * this.starMargin - 2 * this.sidePadding) / this.starCount;
            int fullStars = (int) Math.floor(this.rating);
            // One gap per full star, so the partial star starts after the gap that follows the
            // last full star.
            int margin = fullStars > 0 ? this.starMargin * fullStars : 0;
            // For rating 3.5 with the numbers above: 0 + 3 * 16 + 15 + 0.5 * 16 = 71 pixels of
            // full stars are shown.
            float width = this.sidePadding + (fullStars) * emptyStarsWidth + margin + (this.rating - fullStars) * emptyStarsWidth;

            // Clipped from the left, so the full-star image shows from its left edge up to the
            // level.
            ClipDrawable clipDrawable = new ClipDrawable(getResources().getDrawable(this.fullRatingResId), Gravity.LEFT | Gravity.TOP, ClipDrawable.HORIZONTAL);
            // Clip levels run from 0 to 10000; 71 / 100 * 10000 gives 7100, about 71% of the full
            // image.
            clipDrawable.setLevel((int) (width / maxWidth * 10000));
            drawables[1] = clipDrawable;

            // Index 0 is drawn first, so the clipped full stars lie on top of the empty stars.
            setCompoundDrawablesWithIntrinsicBounds(new LayerDrawable(drawables), null, null, null);
        }
    }

    public float getRatingValue() {
        return rating;
    }

    /**
     * Returns this so calls can be chained.
     */
    public LantevoRatingView setRatingValue(float newRating) {
        this.rating = newRating;

        updateDrawables();

        return this;
    }

    public int getFullRatingDrawableResId() {
        return fullRatingResId;
    }

    /**
     * @param starFullResId the resource id of the star drawable for a full star
     */
    public void setFullRatingDrawableResId(int starFullResId) {
        this.fullRatingResId = starFullResId;
        updateDrawables();
    }

    public int getEmptyRatingDrawableResId() {
        return this.emptyRatingResId;
    }

    /**
     * Note: The drawable needs to implement Drawable.getIntrinsicWidth in order for this view to work properly
     *
     * @param starEmptyResId the resource id of the star drawable for an empty star
     */
    public void setEmptyRatingDrawableResId(int starEmptyResId) {
        this.emptyRatingResId = starEmptyResId;
        updateDrawables();
    }

    public int getSidePadding() {
        return sidePadding;
    }

    /**
     * Each setter stores its value and redraws right away, so a chain of setters rebuilds the
     * image once per call.
     */
    public void setSidePadding(int sidePadding) {
        this.sidePadding = sidePadding;
        updateDrawables();
    }

    public int getStarCount() {
        return starCount;
    }

    public void setStarCount(int starCount) {
        this.starCount = starCount;
        updateDrawables();
    }

    public int getStarMargin() {
        return starMargin;
    }

    public void setStarMargin(int starMargin) {
        this.starMargin = starMargin;
        updateDrawables();
    }
}
