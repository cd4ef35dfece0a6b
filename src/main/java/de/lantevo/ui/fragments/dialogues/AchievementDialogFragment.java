/*
 * Shows an achievement-unlocked dialog. It has a title formatted with the stored user name, the
 * message as the trophy name, a trophy icon loaded from a URL, and one OK button. newInstance puts
 * the message and icon URL into the arguments, onCreate reads them back, and onCreateDialog
 * inflates the layout, binds the views with ButterKnife and fills them. A click listener set
 * before the dialog is created handles OK; without one, OK only dismisses the dialog.
 */
package de.lantevo.ui.fragments.dialogues;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import de.lantevo.R;
import de.lantevo.util.AppPreferences;
import de.lantevo.util.PicassoProvider;

public class AchievementDialogFragment extends LantevoBaseDialogFragment {

    @BindView(R.id.tvTitle)
    TextView mTvTitle;

    @BindView(R.id.ivTrophae)
    ImageView mIvTrophae;

    @BindView(R.id.tvTrophaeName)
    TextView tvTrophaeName;

    String message;

    private String iconUrl;

    public static AchievementDialogFragment newInstance(String message, String achievement_icon_url) {
        AchievementDialogFragment fragment = new AchievementDialogFragment();
        Bundle args = new Bundle();
        args.putString("de.lantevo.ui.fragments.dialogues.EXTRA_DIALOG_MESSAGE", message);
        args.putString("de.lantevo.ui.fragments.dialogues.EXTRA_ICON_URL", achievement_icon_url);
        fragment.setArguments(args);
        return fragment;
    }


    /**
     * Takes effect only if set before onCreateDialog runs; when it is still null there, a listener
     * that just dismisses the dialog is used instead.
     */
    DialogInterface.OnClickListener clickListener;

    public void setClickListener(DialogInterface.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            message = args.getString("de.lantevo.ui.fragments.dialogues.EXTRA_DIALOG_MESSAGE");
            iconUrl = args.getString("de.lantevo.ui.fragments.dialogues.EXTRA_ICON_URL");
        }

        trackScreen(getString(R.string.ga_site_achievement));
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Activity activity = getActivity();

        // Build the dialog and set up the button click handlers
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(activity,R.style.myDialog);

        View view = View.inflate(activity,R.layout.dialog_achievement,null);
        // Binding must come before the views are filled, since the annotated fields are null until
        // then.
        ButterKnife.bind(this,view);

        // The title is filled only when an activity is attached; the trophy name is set either
        // way.
        if(activity!=null){
            Context applicationContext = activity.getApplicationContext();

            mTvTitle.setText(String.format(applicationContext.getString(R.string.achievement_title_unlocked),
                        AppPreferences.getUserName(applicationContext)));

        }

        tvTrophaeName.setText(message);
        // A missing or empty URL skips loading and leaves the image the layout defines; otherwise
        // the trophy drawable shows until the download finishes.
        if (iconUrl != null && !iconUrl.isEmpty()) {
            PicassoProvider.getInstance(activity).load(iconUrl).placeholder(R.drawable.ic_trophae).into(mIvTrophae);
        }

        builder.setView(view);

        if (clickListener == null) {
            clickListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                }
            };
        }
        builder.setNeutralButton(R.string.btn_ok, clickListener);
        return builder.create();
    }

}
