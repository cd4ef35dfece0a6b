package de.lantevo.ui.views;

import android.content.Context;
import android.support.design.widget.AppBarLayout;
import android.util.AttributeSet;

/**
 * AppBarLayout whose header can be collapsed or expanded from code.
 */
public class ControllableAppBarLayout extends AppBarLayout {

    public ControllableAppBarLayout(Context context) {
        super(context);
    }

    public ControllableAppBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Collapses at once, without animation.
     */
    public void collapseToolbar() {
        setExpanded(false, false);
    }

    public void expandToolbar(boolean animate) {
        setExpanded(true, animate);
    }
}
