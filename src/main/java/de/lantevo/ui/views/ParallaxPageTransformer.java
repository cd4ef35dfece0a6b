package de.lantevo.ui.views;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Page transformer for a parallax swipe: while a page moves, the view with the given id inside it
 * lags behind by a share of its width, and the pages keep a gap between them.
 */
public class ParallaxPageTransformer implements ViewPager.PageTransformer {
    private final int viewId;
    private int border;
    private float speed;

    public ParallaxPageTransformer(int viewId) {
        this.viewId = viewId;
    }

    /**
     * Gap in pixels between two pages while they move; none at rest.
     */
    public void setBorder(int border) {
        this.border = border;
    }

    /**
     * Share of the view's width it lags behind over a whole page move: 0 moves it with the page,
     * 1 keeps it in place.
     */
    public void setSpeed(float speed) {
        this.speed = speed;
    }

    @Override
    public void transformPage(View page, float position) {
        // Pages off screen (position -1 or beyond, 1 or beyond) are left as they are.
        if (position <= -1 || position >= 1) {
            return;
        }
        page.setTranslationX(position * border);
        View parallaxView = page.findViewById(viewId);
        if (parallaxView != null) {
            parallaxView.setTranslationX(-position * parallaxView.getWidth() * speed);
        }
    }
}
