/*
 * Progress bar used as a star rating whose picture follows the value: each setProgress first picks
 * a drawable for that progress from ProgressBarStyles, then stores the progress.
 */
package de.lantevo.ui.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import de.lantevo.ui.views.dialogs.ProgressBarStyles;

public class LantevoRatingBar extends ProgressBar {

    public LantevoRatingBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public LantevoRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LantevoRatingBar(Context context) {
        super(context);
    }

    @Override
    public synchronized void setProgress(int progress) {
        // The drawable is swapped before the value is set, so the new progress is drawn with the
        // matching image.
        setProgressDrawable(selectStarDrawable(progress));
        super.setProgress(progress);
    }

    private Drawable selectStarDrawable(int aRating) {
        // ProgressBarStyles.getDrawable maps the rating to a drawable resource id, which is then
        // loaded from resources.
        return getResources().getDrawable(ProgressBarStyles.getDrawable(aRating));
    }
}
