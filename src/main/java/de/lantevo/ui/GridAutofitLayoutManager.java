package de.lantevo.ui;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;

/**
 * Own implementation of a (vertical and horizontal) GridLayoutManager that automatically chooses
 * an appropriate number of spans depending on the available size and a minimum column width.
 */
public class GridAutofitLayoutManager extends GridLayoutManager {


    /**
     * Minimum column width in pixels; while it is 0, no span update happens.
     */
    private int columnWidth;
    /**
     * Set when the width changes, so the span count is recomputed on the next layout pass.
     */
    private boolean needsSpanUpdate = true;
    /**
     * Size seen at the last layout pass, used to detect resizes.
     */
    private int lastWidth;
    private int lastHeight;


    /**
     * Create an automatic Grid Layout Manager.
     *
     * @param context A context which should be used to determine the required pixel per item
     * @param columnWidthDP The interesting part: The width that each column should have at least.
     */
    public GridAutofitLayoutManager(Context context, int columnWidthDP) {
        // A span count of 1 is a placeholder; onLayoutChildren sets the real count once the size
        // is known.
        super(context, 1);
        setColumnWidth(computeColumnWidth(context, columnWidthDP));
    }


    /**
     * Create an automatic Grid Layout Manager.
     *
     * @param context A context which should be used to determine the required pixel per item.
     * @param columnWidthDP The interesting part: The width that each column should have at least.
     * @param orientation Either GridLayoutManager.HORIZONTAL or GridLayoutManager.VERTICAL
     * @param reverseLayout When set to true, lays out the items from end to start
     */
    public GridAutofitLayoutManager(Context context, int columnWidthDP, int orientation, boolean reverseLayout) {
        super(context, 1, orientation, reverseLayout);
        setColumnWidth(computeColumnWidth(context, columnWidthDP));
    }


    /**
     * Converts dp to pixels, e.g. 100 dp at density 2.0 gives 200 px. A non-positive value is
     * replaced by a default based on 48 dp.
     */
    private int computeColumnWidth(Context context, int columnWidthDP) {
        int minCellWidth = columnWidthDP;
        if (columnWidthDP <= 0) {
            minCellWidth = 48;
        }
        int columnWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, minCellWidth,
                context.getResources().getDisplayMetrics());
        return columnWidth;
    }


    /**
     * Defines the minimum width of one cell of the grid.
     *
     * @param newColumnWidth The column width in pixels.
     */
    public void setColumnWidth(int newColumnWidth) {
        // Non-positive and unchanged widths are ignored, so a repeated call does not force a
        // recount.
        if (newColumnWidth > 0 && newColumnWidth != columnWidth) {
            columnWidth = newColumnWidth;
            needsSpanUpdate = true;
        }
    }


    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Spans fit across the axis opposite the scroll direction: width for vertical, height for
        // horizontal.
        if (getWidth() != lastWidth || getHeight() != lastHeight) {
            lastWidth = getWidth();
            lastHeight = getHeight();
            needsSpanUpdate = true;
        }
        if (needsSpanUpdate && columnWidth > 0) {
            int totalOppositeOrientationSize;

            if (getOrientation() == GridLayoutManager.VERTICAL) {
                totalOppositeOrientationSize = getWidth() - getPaddingRight() - getPaddingLeft();
            } else {
                totalOppositeOrientationSize = getHeight() - getPaddingTop() - getPaddingBottom();
            }

            // At least one span even when the space is smaller than one column; e.g. 1000 px
            // usable with 300 px columns gives 3 spans.
            final int spanCount = Math.max(1, totalOppositeOrientationSize / columnWidth);
            setSpanCount(spanCount);
            needsSpanUpdate = false;
        }
        super.onLayoutChildren(recycler, state);
    }


}
