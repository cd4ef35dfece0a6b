/*
 * Declares the calls that configure, show and dismiss a snackbar with one action button.
 */
package de.lantevo.ui.views;

import android.view.View;

public interface SnackbarControl {
    void setButtonText(int buttonTextResId);
    void setDescriptionText(int descriptionResId);
    void setOnButtonClickListener(View.OnClickListener listener);
    void show();
    void dismiss();
}
