package de.lantevo.util;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

/**
 * Helpers for views that are no longer shown.
 */
public class ViewUtils {

    /**
     * Releases a view tree so its drawables no longer keep it (and its context) alive: each
     * background drops its callback, and every view group is emptied after its children are
     * released. AdapterViews do not support removeAllViews and keep their children. A null view
     * does nothing.
     */
    public static void unbindDrawables(View view) {
        if (view == null) {
            return;
        }
        if (view.getBackground() != null) {
            view.getBackground().setCallback(null);
        }
        if (view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) view;
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                unbindDrawables(viewGroup.getChildAt(i));
            }
            if (!(view instanceof AdapterView)) {
                viewGroup.removeAllViews();
            }
        }
    }
}
