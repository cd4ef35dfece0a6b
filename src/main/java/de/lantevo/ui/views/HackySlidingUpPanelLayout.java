/*
 * Sliding-up panel layout whose touch interception cannot crash the app: any Throwable from the
 * library's intercept logic is caught here.
 */
package de.lantevo.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.sothree.slidinguppanel.SlidingUpPanelLayout;

public class HackySlidingUpPanelLayout extends SlidingUpPanelLayout {
    public HackySlidingUpPanelLayout(Context context) {
        super(context);
    }

    public HackySlidingUpPanelLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HackySlidingUpPanelLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        try {
            return super.onInterceptTouchEvent(event);
        }
        catch(Throwable ex) {
            // Returning false means the panel does not take over this gesture, so the event goes
            // on to the child views as if nothing were intercepted.
            return false;
        }
    }
}
