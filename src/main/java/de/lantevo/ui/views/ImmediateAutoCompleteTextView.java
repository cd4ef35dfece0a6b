/*
 * Auto-complete field that keeps its own threshold so the threshold can be zero, letting
 * suggestions filter even on empty text.
 */
package de.lantevo.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AutoCompleteTextView;

public class ImmediateAutoCompleteTextView extends AutoCompleteTextView {
    /**
     * The Java default of 0 applies until setThreshold is called.
     */
    private int threshold;

    public ImmediateAutoCompleteTextView(Context context) {
        super(context);
    }

    public ImmediateAutoCompleteTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ImmediateAutoCompleteTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setThreshold(int newThreshold) {
        // Negative values are clamped to 0.
        this.threshold = newThreshold < 0 ? 0 : newThreshold;
    }

    @Override
    public boolean enoughToFilter() {
        // With threshold 0, empty text gives 0 >= 0, so filtering starts before any typing;
        // threshold 2 needs two characters.
        return this.getText().length() >= threshold;
    }

    @Override
    public int getThreshold() {
        return this.threshold;
    }
}
