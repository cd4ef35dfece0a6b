package de.lantevo.util;

import android.content.res.Resources;
import android.util.TypedValue;

/**
 * This is a utility class for handling different dimension calculations used in the app.
 */
public class DimensionUtils {

    /**
     * Scales by display density and truncates, e.g. 3dp at density 1.5 gives 4.
     */
    public static int dpToPx(int dp, Resources resources) {
        return (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, resources.getDisplayMetrics());
    }
}
