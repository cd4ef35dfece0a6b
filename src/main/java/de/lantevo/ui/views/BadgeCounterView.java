package de.lantevo.ui.views;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import de.lantevo.R;
import de.lantevo.util.DimensionUtils;

/**
 * Small round counter over the top right corner of an image. The image is moved into a
 * FrameLayout that takes over its place, layout params and id in the parent, and the counter sits
 * above the image in that frame. It starts hidden.
 */
public class BadgeCounterView extends TextView {

    public BadgeCounterView(Context context, ImageView target) {
        super(context);
        int size = DimensionUtils.dpToPx(18, getResources());
        int padding = DimensionUtils.dpToPx(4, getResources());

        // A pill shape: round for one digit, wider for more.
        GradientDrawable background = new GradientDrawable();
        background.setCornerRadius(size / 2f);
        background.setColor(ContextCompat.getColor(context, R.color.lantevo_red));
        setBackground(background);
        setTextColor(ContextCompat.getColor(context, R.color.white));
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        setTypeface(Typeface.DEFAULT_BOLD);
        setGravity(Gravity.CENTER);
        setMinWidth(size);
        setMinHeight(size);
        setPadding(padding, 0, padding, 0);
        setVisibility(GONE);

        attachTo(target);
    }

    /**
     * Without a parent there is nowhere to put the frame, and the counter stays detached.
     */
    private void attachTo(ImageView target) {
        ViewGroup parent = (ViewGroup) target.getParent();
        if (parent == null) {
            return;
        }
        int index = parent.indexOfChild(target);
        ViewGroup.LayoutParams params = target.getLayoutParams();
        parent.removeView(target);

        FrameLayout frame = new FrameLayout(getContext());
        // The frame carries the image's id, so sibling layout rules that point at it still hold.
        frame.setId(target.getId());
        target.setId(NO_ID);
        frame.addView(target, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        frame.addView(this, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        parent.addView(frame, index, params);
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    public void hide() {
        setVisibility(GONE);
    }
}
