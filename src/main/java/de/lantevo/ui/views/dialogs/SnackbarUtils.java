/*
 * Builds and shows snackbars with an optional action button, a line limit and an optional anchor
 * view. showMessage and showSnackbar both end in makeSnackbar, which returns null for a null or
 * empty message or a null activity. showSnackbar shows the result only when it is non-null. When
 * an anchor is given, the snackbar attaches to it, and callbacks keep that view visible at the
 * snackbar's height while the snackbar is shown and hide it once it is dismissed.
 */
package de.lantevo.ui.views.dialogs;

import android.support.design.widget.Snackbar;
import android.view.View;
import android.widget.TextView;

import de.lantevo.R;

public class SnackbarUtils {

    public static void showMessage(String message,
                                   int duration,
                                   int maxLines, View anchorView,
                                   final android.app.Activity activity){
        // A -1 id and a null listener mean no action button is added.
        showSnackbar(message, -1, null, duration, maxLines, anchorView, activity);
    }

    public static void showSnackbar(String message,
                                    int dismissBtnResId,
                                    View.OnClickListener dismissBtnListener,
                                    int duration,
                                    int maxLines, View anchorView,
                                    final android.app.Activity activity){
        Snackbar snackbar = makeSnackbar(message, dismissBtnResId, dismissBtnListener, duration, maxLines, anchorView, activity);
        if(snackbar != null){
            snackbar.show();
        }
    }


    public static Snackbar makeSnackbar(String message,
                                        final int dismissBtnResId,
                                        View.OnClickListener dismissBtnListener,
                                        int duration,
                                        int maxLines, final View anchorView,
                                        final android.app.Activity activity){
        if(message != null && !"".equals(message)) {
            if(activity != null) {
                // Without an anchor, the activity's content root is used, so the snackbar still
                // has a parent to attach to.
                Snackbar snackbar = Snackbar.make(anchorView != null ? anchorView : activity.findViewById(android.R.id.content), message, duration);
                // The action is added only when there is both a listener and a positive string id;
                // otherwise the snackbar shows text alone.
                if(dismissBtnListener != null && dismissBtnResId > 0){
                    snackbar.setAction(activity.getString(dismissBtnResId), dismissBtnListener);
                }

                // Looks up the snackbar's own message view to cap how many lines the message may
                // wrap to.
                TextView tv = (TextView) snackbar.getView().findViewById(R.id.snackbar_text);
                tv.setMaxLines(maxLines);
                // The anchor placeholder is shown at the snackbar's height while it is visible
                snackbar.setCallback(new Snackbar.Callback() {
                    @Override
                    public void onDismissed(Snackbar snackbar, int event) {
                        super.onDismissed(snackbar, event);
                        // Hiding with GONE frees the placeholder's space again, whatever event
                        // caused the dismissal.
                        if (anchorView != null) {
                            anchorView.setVisibility(View.GONE);
                        }
                    }
                    @Override
                    public void onShown(Snackbar snackbar) {
                        super.onShown(snackbar);
                        if (anchorView != null && snackbar != null) {
                            anchorView.setVisibility(View.VISIBLE);
                            // Copies the snackbar's pixel height into the anchor, for example 144
                            // px in gives 144 px out, so the placeholder reserves the space the
                            // snackbar covers.
                            anchorView.getLayoutParams().height = snackbar.getView().getHeight();
                        }
                    }
                });
                return snackbar;
            }
        }
        // Callers must handle null, as showSnackbar does.
        return null;
    }
}
