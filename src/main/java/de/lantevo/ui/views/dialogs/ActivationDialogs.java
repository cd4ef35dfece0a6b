/*
 * Shows an alert dialog in the app's dialog style, whose title, message and single neutral button
 * text come from string resources. A null activity shows nothing.
 */
package de.lantevo.ui.views.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import de.lantevo.R;

public class ActivationDialogs {

    public static void showActivationDialog(Activity activity){
        if(activity != null){
            AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.myDialog);
            AlertDialog dialog = builder.create();

            dialog.setTitle(activity.getString(R.string.dialog_title_needs_activation));
            dialog.setMessage(activity.getString(R.string.dialog_message_needs_activation));
            // The handler is empty, so pressing the button only closes the dialog, which is what
            // AlertDialog buttons do by default.
            dialog.setButton(AlertDialog.BUTTON_NEUTRAL, activity.getString(R.string.dialog_button_neutral_needs_activation), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            });
            // Any exception from show() is caught and ignored, so the caller carries on without a
            // dialog.
            try {
                dialog.show();
            } catch (Exception ex){

            }
        }
    }
}
