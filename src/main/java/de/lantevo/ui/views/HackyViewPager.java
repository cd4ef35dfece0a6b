/*
 * ViewPager variant that catches anything thrown while deciding whether to intercept a touch.
 */
package de.lantevo.ui.views;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class HackyViewPager extends ViewPager {
    public HackyViewPager(Context context) {
        super(context);
    }

    public HackyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        try {
            return super.onInterceptTouchEvent(event);
        }
        catch(Throwable ex) {
            // False lets the touch reach the page content instead of starting a swipe.
            return false;
        }
    }
}
