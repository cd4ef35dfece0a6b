/*
 * Holds fixed tables of progress-bar drawables and colors. getDrawable returns the drawable at
 * whatever index getIndex picks for the given value.
 */
package de.lantevo.ui.views.dialogs;

import de.lantevo.R;

public class ProgressBarStyles {

    /**
     * Five drawables, in ascending order of the number in each resource name.
     */
    private static final int[] drawables = {
            R.drawable.progress_bar_drawable0,
            R.drawable.progress_bar_drawable45,
            R.drawable.progress_bar_drawable60,
            R.drawable.progress_bar_drawable75,
            R.drawable.progress_bar_drawable90
    };

    private static final int[] colors = {
            R.color.lantevo_blue,
            R.color.lantevo_green,
            R.color.lantevo_blue,
            R.color.lantevo_green,
            R.color.lantevo_blue};

    private static int getIndex(int currentValue){
        return 3;
    }

    public static int getDrawable(int value){
        return drawables[getIndex(value)];
    }
}
