package de.lantevo.resources;

import de.lantevo.R;

/**
 * The styleable LantevoRatingView reads, backed by the declare-styleable "LantevoRatingView" in
 * res. aapt orders the attributes by id, so each index is taken from R by attribute name rather
 * than counted by hand.
 */
public final class RatingStyleable {

    public static final int[] LantevoRatingView = R.styleable.LantevoRatingView;

    /** Drawable of an empty star. */
    public static final int LantevoRatingView_emptyStar = R.styleable.LantevoRatingView_emptyStar;
    /** Drawable of a full star. */
    public static final int LantevoRatingView_fullStar = R.styleable.LantevoRatingView_fullStar;
    /** Padding left and right of the stars. */
    public static final int LantevoRatingView_sidePadding = R.styleable.LantevoRatingView_sidePadding;
    /** Number of stars. */
    public static final int LantevoRatingView_starCount = R.styleable.LantevoRatingView_starCount;
    /** Space between two stars. */
    public static final int LantevoRatingView_starMargin = R.styleable.LantevoRatingView_starMargin;
    /** Rating shown, as a float. */
    public static final int LantevoRatingView_rating = R.styleable.LantevoRatingView_rating;

    private RatingStyleable() {
    }
}
