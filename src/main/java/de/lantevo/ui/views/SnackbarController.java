/*
 * Builds and shows an indefinite snackbar from stored string resource ids and a click listener,
 * holding its activity only weakly. Callers set the description and button text, and optionally
 * the listener, before calling show(). Each show() builds a fresh snackbar through SnackbarUtils
 * and keeps it so dismiss() can hide it.
 */
package de.lantevo.ui.views;

import android.app.Activity;
import android.support.design.widget.Snackbar;
import android.view.View;

import de.lantevo.R;
import de.lantevo.ui.views.dialogs.SnackbarUtils;

import java.lang.ref.WeakReference;

public class SnackbarController implements SnackbarControl {

    /**
     * Weak, so this controller does not keep a finished activity alive; show() does nothing once
     * the reference is cleared.
     */
    WeakReference<Activity> activityRef;

    /**
     * The snackbar from the latest successful show(); null before that.
     */
    Snackbar snackbar;

    private int buttonTextResId;
    private int descriptionResId;
    private View.OnClickListener buttonListener;

    public SnackbarController(Activity activity){
        activityRef = new WeakReference<>(activity);
        // -1 marks both texts as unset, since show() accepts only positive ids.
        descriptionResId = buttonTextResId = -1;
    }

    @Override
    public void setButtonText(int buttonTextResId) {
        this.buttonTextResId = buttonTextResId;
    }

    @Override
    public void setDescriptionText(int descriptionResId) {
        this.descriptionResId = descriptionResId;
    }

    @Override
    public void setOnButtonClickListener(View.OnClickListener listener) {
        buttonListener = listener;
    }


    @Override
    public void show() {
        Activity activity = activityRef.get();
        // Nothing is shown unless the activity still exists and both ids were set to values above
        // zero.
        if(activity != null && descriptionResId > 0 && buttonTextResId > 0){
            String str = activity.getString(descriptionResId);
            View view = activity.findViewById(R.id.rlSnackBarPlaceholder);
            // Anchors on the placeholder view, caps the text at two lines and keeps the snackbar
            // up until it is dismissed.
            snackbar =  SnackbarUtils.makeSnackbar(str, buttonTextResId, buttonListener, Snackbar.LENGTH_INDEFINITE, 2, view, activity);
            snackbar.show();
        }
    }

    @Override
    public void dismiss() {
        if(snackbar != null){
            snackbar.dismiss();
        }
    }
}
