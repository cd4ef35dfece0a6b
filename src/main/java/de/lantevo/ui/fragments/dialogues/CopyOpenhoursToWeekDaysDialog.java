/*
 * Dialog for choosing week days onto which the opening hours of a base day are copied. Day codes
 * run from 1 for Sunday to 7 for Saturday, as the switch and the positive handler show.
 * newInstance stores the base day code. onCreateDialog hides that day's checkbox, wires the "all"
 * box to set every visible day, and on confirm collects the checked codes and passes them to the
 * listener along with the base code.
 */
package de.lantevo.ui.fragments.dialogues;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import butterknife.BindView;
import butterknife.ButterKnife;

import de.lantevo.R;

import java.util.ArrayList;
import java.util.List;

public class CopyOpenhoursToWeekDaysDialog extends LantevoBaseDialogFragment {

    /**
     * Listener for week day selection.
     */
    public interface OnDaysSelectedListener {

        /**
         * Callback for selected days.
         *
         * @param days        Selected day codes. Empty, when nothing got selected.
         * @param baseDayCode The original day Code for copy
         */
        void onDaysSelected(List<Integer> days, int baseDayCode);

    }

    /**
     * Bundle key for the base day code. The code is read back with getInt, so a missing key gives
     * 0.
     */
    private static final String EXTRA_KEY_CODE_DAY = "EXTRA_KEY_CODE_DAY";

    /**
     * Optional. Without it, confirming only closes the dialog.
     */
    private OnDaysSelectedListener listener;

    @BindView(R.id.chkMonday)
    CheckBox mChkMonday;
    @BindView(R.id.chkTuesday)
    CheckBox mChkTuesday;
    @BindView(R.id.chkWednesday)
    CheckBox mChkWednesday;
    @BindView(R.id.chkThursday)
    CheckBox mChkThursday;
    @BindView(R.id.chkFriday)
    CheckBox mChkFriday;
    @BindView(R.id.chkSaturday)
    CheckBox mChkSaturday;
    @BindView(R.id.chkSunday)
    CheckBox mChkSunday;
    @BindView(R.id.chkAll)
    CheckBox mChkAll;

    public CopyOpenhoursToWeekDaysDialog() {

    }

    public static CopyOpenhoursToWeekDaysDialog newInstance(int dayCode) {
        CopyOpenhoursToWeekDaysDialog fragment = new CopyOpenhoursToWeekDaysDialog();
        Bundle args = new Bundle();
        args.putInt(EXTRA_KEY_CODE_DAY, dayCode);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Used to attach a {@link OnDaysSelectedListener}
     *
     * @param listener When an update for a checked day is available.
     */
    public void setListener(OnDaysSelectedListener listener) {

        this.listener = listener;

    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.myDialog);
        final View rootView = getActivity().getLayoutInflater().inflate(R.layout.dialog_openhour_copy_days, null);

        ButterKnife.bind(this, rootView);
        // Assumes arguments exist. A code outside 1 to 7 hits the default case, so no day is
        // hidden.
        final int baseDayCode = getArguments().getInt(EXTRA_KEY_CODE_DAY);
        // The base day's box is unchecked and hidden, so it cannot become a target. Because
        // setDayChecked skips hidden boxes, the "all" box also leaves it unchecked. E.g. base code
        // 3 hides Tuesday.
        switch (baseDayCode) {
            case 1:
                mChkSunday.setChecked(false);
                mChkSunday.setVisibility(View.GONE);
                break;
            case 2:
                mChkMonday.setChecked(false);
                mChkMonday.setVisibility(View.GONE);
                break;
            case 3:
                mChkTuesday.setChecked(false);
                mChkTuesday.setVisibility(View.GONE);
                break;
            case 4:
                mChkWednesday.setChecked(false);
                mChkWednesday.setVisibility(View.GONE);
                break;
            case 5:
                mChkThursday.setChecked(false);
                mChkThursday.setVisibility(View.GONE);
                break;
            case 6:
                mChkFriday.setChecked(false);
                mChkFriday.setVisibility(View.GONE);
                break;
            case 7:
                mChkSaturday.setChecked(false);
                mChkSaturday.setVisibility(View.GONE);
                break;
            default:
                break;
        }
        // "All" only pushes its state to the visible day boxes. Unchecking a single day afterwards
        // does not clear "all".
        mChkAll.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    setDayChecked(mChkMonday, true);
                    setDayChecked(mChkTuesday, true);
                    setDayChecked(mChkWednesday, true);
                    setDayChecked(mChkThursday, true);
                    setDayChecked(mChkFriday, true);
                    setDayChecked(mChkSaturday, true);
                    setDayChecked(mChkSunday, true);
                }else {
                    setDayChecked(mChkMonday, false);
                    setDayChecked(mChkTuesday, false);
                    setDayChecked(mChkWednesday, false);
                    setDayChecked(mChkThursday, false);
                    setDayChecked(mChkFriday, false);
                    setDayChecked(mChkSaturday, false);
                    setDayChecked(mChkSunday, false);
                }
            }
        });

        builder.setTitle(getActivity().getString(R.string.title_open_hours_copy_days_dialog));
        builder.setNegativeButton(getActivity().getString(R.string.wording_cancel_copy_openhour_dialog),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }
                });

        builder.setPositiveButton(getActivity().getString(R.string.btn_previous_copy),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Codes are collected in order from Monday to Sunday, so Sunday's code 1
                        // comes last. E.g. Monday, Friday and Sunday checked gives [2, 6, 1].
                        List<Integer> selectedWeekDays = new ArrayList<>();
                        if(mChkMonday.isChecked()) selectedWeekDays.add(2);
                        if(mChkTuesday.isChecked()) selectedWeekDays.add(3);
                        if(mChkWednesday.isChecked()) selectedWeekDays.add(4);
                        if(mChkThursday.isChecked()) selectedWeekDays.add(5);
                        if(mChkFriday.isChecked()) selectedWeekDays.add(6);
                        if(mChkSaturday.isChecked()) selectedWeekDays.add(7);
                        if(mChkSunday.isChecked()) selectedWeekDays.add(1);

                        // An empty list is passed when no day is checked; the listener is still
                        // called.
                        if (listener != null) {
                            listener.onDaysSelected(selectedWeekDays, baseDayCode);
                        }
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }
                }
        );
        builder.setView(rootView);
        return builder.create();
    }

    /**
     * Only visible boxes are changed, which keeps the hidden base day unchecked.
     */
    private void setDayChecked(CheckBox checkBox, boolean isChecked){
        if(checkBox != null && checkBox.getVisibility() == View.VISIBLE){
            checkBox.setChecked(isChecked);
        }
    }
}
