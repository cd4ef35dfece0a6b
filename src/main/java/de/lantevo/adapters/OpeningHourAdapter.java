/*
 * Shows a week of opening hours in a RecyclerView, one card per DayOpeningHours, and in edit mode
 * lets the user change them in place. bindItem uses the day's flags to decide which rows each card
 * shows: closed, a single range through lunch, separate morning and afternoon ranges, or
 * appointment texts. The checkbox listeners change the same DayOpeningHours object and then re-run
 * parts of that layout logic. Time fields open a TimePickerDialog, and the integer tag on each
 * TextView decides which model field receives the picked time. validate checks every day with an
 * HHmm comparison, toasts the names of the failing days and turns on red colouring. onDaysSelected
 * copies one day's settings to the days chosen in a copy dialog. The fields editMode, validated
 * and agreementConfig are shared by all cards. setAgreementConfig must be called before any
 * edit-mode binding reaches the checkbox code, which reads that config without a null check.
 */
package de.lantevo.adapters;

import android.app.TimePickerDialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import de.lantevo.Api.model.DayOpeningHours;
import de.lantevo.Api.model.OpeningHoursFlags;
import de.lantevo.R;
import de.lantevo.util.DimensionUtils;
import de.lantevo.ui.fragments.dialogues.CopyOpenhoursToWeekDaysDialog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import static android.view.View.GONE;

public class OpeningHourAdapter extends LoadMoreBaseAdapter<DayOpeningHours> implements CopyOpenhoursToWeekDaysDialog.OnDaysSelectedListener {

    /**
     * Held weakly so the adapter does not keep the activity alive. Every use reads get() and, when
     * the activity is gone, skips the copy dialog or keeps the default card height of 200 dp.
     */
    private final WeakReference<FragmentActivity> activityRef;
    /**
     * Switches every card between read-only and editable layouts. Time-picker listeners check it
     * again on each tap, because listeners attached in edit mode stay on the views after edit mode
     * is turned off.
     */
    private boolean editMode;
    /**
     * Only validate sets this, and only to true after a failed check. From then on bindItem
     * colours invalid days red on every bind.
     */
    private boolean validated;
    /**
     * Decides whether the appointment checkboxes and the open-end checkbox are offered at all.
     */
    private OpeningHoursFlags agreementConfig;

    public OpeningHourAdapter(List<DayOpeningHours> items, FragmentActivity activity) {
        super(items);
        this.activityRef = new WeakReference<>(activity);

        // Derive the lunch-pause flag from which times are filled; see updateDayState. loadDays
        // does the same for the default days it adds.
        for (DayOpeningHours daysOpeningHour : items) {
            updateDayState(daysOpeningHour);
        }
    }

    /**
     * Builds one day per weekday code, starting with Monday, using the codes that getDayName,
     * getDayOfWeek and toDayCode understand.
     */
    public List<DayOpeningHours> getDefaultDays() {
        List<DayOpeningHours> defaultDays = new ArrayList<>();
        defaultDays.add(createDefaultDay("MO"));
        defaultDays.add(createDefaultDay("DI"));
        defaultDays.add(createDefaultDay("MI"));
        defaultDays.add(createDefaultDay("DO"));
        defaultDays.add(createDefaultDay("FR"));
        defaultDays.add(createDefaultDay("SA"));
        defaultDays.add(createDefaultDay("SO"));
        return defaultDays;
    }

    private DayOpeningHours createDefaultDay(String weekCode) {
        DayOpeningHours defaultDay = new DayOpeningHours();
        defaultDay.setWeekday(weekCode);
        // Only the outer bounds get "00:00" and the inner ones stay empty, so isComplete returns
        // false and updateDayState marks the day open through lunch. isFullDayValid then reads
        // both "00:00" values as 9999 and accepts the range, because equal values are allowed
        // there.
        defaultDay.setAmFrom("00:00");
        defaultDay.setAmTo("");
        defaultDay.setPmFrom("");
        defaultDay.setPmTo("00:00");

        return defaultDay;
    }

    @Override
    protected RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        // Inflated without attaching, because RecyclerView adds the item view to the parent
        // itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.li_opening_hour, parent, false);
        return new ListItemViewHolder(v);
    }

    @Override
    protected RecyclerView.ViewHolder createTrailerViewHolder(ViewGroup parent, int viewType) {
        return null;
    }

    @Override
    protected void bindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        DayOpeningHours dayOpeningHour = getItem(position);
        ListItemViewHolder itemViewHolder = (ListItemViewHolder) holder;

        // The item must be stored on the holder first, since bindItem and every listener it
        // installs read the day back through holder.getItem().
        itemViewHolder.setItem(dayOpeningHour);

        bindItem((ListItemViewHolder) holder);


    }

    @Override
    protected void bindTrailerViewHolder(RecyclerView.ViewHolder holder, int position) {

    }

    public void setLoadMoreVisible(boolean visible) {

    }

    private void bindItem(final ListItemViewHolder holder) {
        final DayOpeningHours day = holder.getItem();
        // Times stay gray until a validate call has failed. After that only days that isDayValid
        // rejects are drawn red, and the colour is worked out again on every bind.
        if (!validated) {
            setTimesGray(holder);
        } else if (isDayValid(day)) {
            setTimesGray(holder);
        } else {
            setTimesRed(holder);
        }
        // weekday must be non-null. An unknown code yields null, which TextView shows as empty
        // text.
        String weekDays = getDayName(day.getWeekday(), holder.itemView.getContext());
        holder.tvNameOfDay.setText(weekDays);


        highlightToday(holder, day);


        // A closed day hides the whole time block and shows the closed label instead; none of the
        // row or appointment logic below runs for it.
        if (day.isClosed()) {
            hideTimeRow(holder);

        } else {
            showTimeRow(holder);

            if (day.isOpenEnd()) {
                showOpenEnd(holder);
            } else {
                hideOpenEnd(holder);
            }

            // When both halves are by appointment, only the combined agreement label is shown, and
            // all time rows and per-half labels are hidden.
            if (day.isAmAppointment() && day.isPmAppointment()) {
                hidePmRow(holder);
                hideAmRow(holder);
                hideOpenEnd(holder);
                hidePauseRow(holder);
                holder.tvAgree.setVisibility(View.VISIBLE);
                setAmAgreeVisible(holder, false);
                setPmAgreeVisible(holder, false);
            } else if (day.isAmAppointment() || day.isPmAppointment()) {
                holder.tvAgree.setVisibility(View.GONE);
                applyPmAgree(day.isPmAppointment(), holder, day);
                applyAmAgree(day.isAmAppointment(), holder, day);

                // The visible row is then written again from the stored values as they are,
                // without the "00:00" placeholder that the range binders use for blank fields.
                if (day.isPmAppointment()) {
                    hidePmRow(holder);
                    setAmTexts(holder, day.getAmFrom(), day.getAmTo());
                } else {
                    hideAmRow(holder);
                    setPmTexts(holder, day.getPmFrom(), day.getPmTo());
                }

                hidePauseRow(holder);
            } else if (day.isOpenThroughLunch()) {
                bindTimesWithPause(day, holder);
            } else {
                // Otherwise the morning and afternoon rows are both shown, and each blank bound
                // appears as "00:00".
                bindSingleRange(day, holder);
            }
        }

        if (editMode) {
            setTimeBold(holder, true);
            // Card height in dp: 200 normally and 170 when the activity is in portrait. If the
            // activity is gone, 200 stays.
            int height = 200;

            if (activityRef.get() != null
                    && activityRef.get().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {

                height = 170;
            }

            setLayoutHeight(holder, height);

            setupCopyButton(holder);
            holder.rlActionArea.setVisibility(View.VISIBLE);

            // ivExpand exists only in layouts that declare it. In those layouts the checkbox area
            // folds in and out; in the others it is always shown in edit mode.
            if (holder.ivExpand != null) {

                // isActive true means collapsed, since collapseItem stores true and expandItem
                // stores false. Because the flag lives on the model, a card that was collapsed
                // rebinds as collapsed.
                if (day.isActive()) {
                    collapseItem(holder, day);

                } else {
                    expandItem(holder, day);
                }

                // Each tap flips the state using that same flag: a day that is not active
                // collapses, and an active one expands.
                holder.ivExpand.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!day.isActive()) {
                            collapseItem(holder, day);
                        } else {
                            expandItem(holder, day);
                        }
                    }
                });

            } else {
                // Without an expander, the checkboxes are wired on every bind.
                holder.rlCheckBoxArea.setVisibility(View.VISIBLE);
                bindAgreeCheckBoxes(holder, day);
            }


        } else {
            setTimeBold(holder, false);
            // Outside edit mode the action and checkbox areas are hidden. Time views keep any
            // click listener from edit mode, but the handler set up in setupTimePicker does
            // nothing while editMode is false.
            holder.rlActionArea.setVisibility(View.GONE);
            holder.rlCheckBoxArea.setVisibility(View.GONE);
        }

        // This runs last because setOpenEndVisibility anchors the open-end label to whichever time
        // row is visible at this point.
        setOpenEndVisibility(holder, day.isOpenEnd());


    }

    /**
     * Editable times are bold and read-only ones use normal weight. Passing null as the typeface
     * lets the view use the default family for that style.
     */
    private void setTimeBold(ListItemViewHolder holder, boolean bold) {
        holder.tvPmFrom.setTypeface(null, bold ? Typeface.BOLD : Typeface.NORMAL);
        holder.tvPmTo.setTypeface(null, bold ? Typeface.BOLD : Typeface.NORMAL);
        holder.tvAmFrom.setTypeface(null, bold ? Typeface.BOLD : Typeface.NORMAL);
        holder.tvAmTo.setTypeface(null, bold ? Typeface.BOLD : Typeface.NORMAL);
        holder.tvTimeFromOhnePause.setTypeface(null, bold ? Typeface.BOLD : Typeface.NORMAL);
        holder.tvTimeToOhnePause.setTypeface(null, bold ? Typeface.BOLD : Typeface.NORMAL);
    }

    private void setTimesRed(ListItemViewHolder holder) {
        setTextRed(holder.tvAmFrom);
        setTextRed(holder.tvAmTo);
        setTextRed(holder.tvPmFrom);
        setTextRed(holder.tvPmTo);
        setTextRed(holder.tvTimeFromOhnePause);
        setTextRed(holder.tvTimeToOhnePause);
    }

    private void setTimesGray(ListItemViewHolder holder) {
        setTextGray(holder.tvAmFrom);
        setTextGray(holder.tvAmTo);
        setTextGray(holder.tvPmFrom);
        setTextGray(holder.tvPmTo);
        setTextGray(holder.tvTimeFromOhnePause);
        setTextGray(holder.tvTimeToOhnePause);
    }

    /**
     * Sets the card body's height in pixels from the dp value through DimensionUtils.dpToPx. The
     * existing layout params object is changed and then set back on the view.
     */
    private void setLayoutHeight(ListItemViewHolder holder, int height) {
        ViewGroup.LayoutParams lp = holder.ll.getLayoutParams();
        lp.height = DimensionUtils.dpToPx(height, holder.ll.getResources());
        holder.ll.setLayoutParams(lp);
    }

    /**
     * Beschreibung: öffnen sich die Zeiten nicht komplett, ist "Offen-Durch" = Ja und verschwindet die
     * Pausenzeit
     */
    private void updateDayState(DayOpeningHours dayOpeningHours) {
        // Example: amFrom 08:00, amTo 12:00, pmFrom blank and pmTo 18:00 is incomplete, so the day
        // becomes open through lunch and shows one row from 08:00 to 18:00. Any appointment flag
        // makes the day count as complete, which clears this flag.
        if (isComplete(dayOpeningHours)) {
            dayOpeningHours.setOpenThroughLunch(false);
        } else {
            dayOpeningHours.setOpenThroughLunch(true);
        }
    }


    private void setupCopyButton(final ListItemViewHolder holder) {
        holder.btnPreviousCopy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FragmentActivity activity = activityRef.get();
                if (activity != null) {
                    // The dialog gets the Calendar day of the card's weekday, which comes back as
                    // dayOfWeek in onDaysSelected to find the source day. The adapter itself is
                    // the listener.
                    CopyOpenhoursToWeekDaysDialog dialog = CopyOpenhoursToWeekDaysDialog.newInstance(getDayOfWeek(holder.getItem().getWeekday()));
                    dialog.setListener(OpeningHourAdapter.this);

                    // The dialog is added with a null tag in a plain transaction. The click is
                    // ignored if the activity has already been collected.
                    FragmentTransaction fm = activity.getSupportFragmentManager().beginTransaction();
                    fm.add(dialog, null);
                    fm.commit();
                }
            }
        });
    }

    /**
     * Shows only the single through-lunch row, and hides both half rows and all agreement labels.
     */
    private void bindTimesWithPause(DayOpeningHours day, ListItemViewHolder holder) {
        hidePmRow(holder);
        hideAmRow(holder);
        hideAllAgreeTexts(holder);
        showPauseRow(holder);

        // A blank bound is shown as "00:00", which toMinutes treats as midnight at the end of the
        // day.
        String from = isBlank(day.getAmFrom()) ? "00:00" : day.getAmFrom();
        String to = isBlank(day.getPmTo()) ? "00:00" : day.getPmTo();

        holder.tvTimeFromOhnePause.setText(from);
        // Tags 1 and 4 make the picker write to amFrom and pmTo, the two bounds this row stands
        // for.
        holder.tvTimeFromOhnePause.setTag(1);
        setupTimePicker(holder.tvTimeFromOhnePause, holder);

        // This path is also reached from the without-pause checkbox, outside bindItem's colouring,
        // so both views are grayed here as well until validation has failed.
        if (!validated) {
            setTextGray(holder.tvTimeFromOhnePause);
        }

        holder.tvTimeToOhnePause.setText(to);
        holder.tvTimeToOhnePause.setTag(4);
        setupTimePicker(holder.tvTimeToOhnePause, holder);

        if (!validated) {
            setTextGray(holder.tvTimeToOhnePause);
        }
    }

    private void hidePauseRow(ListItemViewHolder holder) {
        holder.llFromOhnePuaseTo.setVisibility(View.GONE);
    }

    private void showPauseRow(ListItemViewHolder holder) {
        holder.llFromOhnePuaseTo.setVisibility(View.VISIBLE);
    }

    /**
     * Shows the morning and afternoon rows with their four bounds, and hides the through-lunch row
     * and every agreement label.
     */
    private void bindSingleRange(DayOpeningHours day, ListItemViewHolder holder) {
        hideAllAgreeTexts(holder);
        showAmRow(holder);
        showPmRow(holder);
        hidePauseRow(holder);

        bindAmRange(day, holder);
        bindPmRange(day, holder);
    }

    private void bindPmRange(DayOpeningHours day, ListItemViewHolder holder) {
        String from;
        String to;
        from = isBlank(day.getPmFrom()) ? "00:00" : day.getPmFrom();
        to = isBlank(day.getPmTo()) ? "00:00" : day.getPmTo();
        setPmTexts(holder, from, to);
    }

    private void bindAmRange(DayOpeningHours day, ListItemViewHolder holder) {
        String from;
        String to;
        from = isBlank(day.getAmFrom()) ? "00:00" : day.getAmFrom();
        to = isBlank(day.getAmTo()) ? "00:00" : day.getAmTo();
        setAmTexts(holder, from, to);
    }

    /**
     * The text is set before setupTimePicker is called, because the picker takes its start time
     * from the current text. Tags 3 and 4 send the result to pmFrom and pmTo.
     */
    private void setPmTexts(ListItemViewHolder holder, String from, String to) {
        holder.tvPmFrom.setText(from);
        holder.tvPmFrom.setTag(3);
        setupTimePicker(holder.tvPmFrom, holder);
        holder.tvPmTo.setText(to);
        holder.tvPmTo.setTag(4);
        setupTimePicker(holder.tvPmTo, holder);
    }

    /**
     * Same as setPmTexts for the morning row, with tags 1 and 2 for amFrom and amTo.
     */
    private void setAmTexts(ListItemViewHolder holder, String from, String to) {
        holder.tvAmFrom.setText(from);
        holder.tvAmFrom.setTag(1);
        setupTimePicker(holder.tvAmFrom, holder);
        holder.tvAmTo.setText(to);
        holder.tvAmTo.setTag(2);
        setupTimePicker(holder.tvAmTo, holder);
    }

    private void setTextGray(TextView tvAmFrom) {
        tvAmFrom.setTextColor(Color.DKGRAY);
    }

    private void setTextRed(TextView tv) {
        tv.setTextColor(Color.RED);
    }

    /**
     * The time block and the closed label never show together; both helpers always switch both
     * views.
     */
    private void showTimeRow(ListItemViewHolder holder) {
        holder.rlTime.setVisibility(View.VISIBLE);
        holder.tvClosed.setVisibility(View.GONE);
    }

    private void hideTimeRow(ListItemViewHolder holder) {
        holder.rlTime.setVisibility(View.GONE);
        holder.tvClosed.setVisibility(View.VISIBLE);
    }

    /**
     * Wires the edit-mode checkboxes of one card to its day, and syncs their checked state and
     * visibility from the model. Each box has its listener removed before setChecked and attached
     * again afterwards. This keeps a reused holder from running a listener from its previous bind
     * for a state the user never chose.
     */
    private void bindAgreeCheckBoxes(final ListItemViewHolder holder, final DayOpeningHours day) {
        // The three agreement boxes are wired only when the config offers appointments. Otherwise
        // they keep whatever listener and state they already had.
        if (agreementConfig.isHasAppointment()) {
            holder.chkAccordingAgree.setOnCheckedChangeListener(null);
            holder.chkAccordingAgree.setChecked(day.isAmAppointment() && day.isPmAppointment());
            holder.chkAccordingAgree.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean newState) {
                    holder.getItem().setAmAppointment(newState);
                    // Checking the combined box clears all four times, marks both halves as by
                    // appointment, and hides the per-half boxes and the without-pause box.
                    if (newState) {
                        // reset value
                        day.setAmFrom("");
                        day.setAmTo("");
                        day.setPmTo("");
                        day.setPmFrom("");
                        day.setAmAppointment(true);
                        day.setPmAppointment(true);

                        setPmAgreeVisible(holder, false);
                        setAmAgreeVisible(holder, false);

                        applyCheckBoxState(holder.chkAMTAccordingAgree, false, day, holder);
                        applyCheckBoxState(holder.chkPMTAccordingAgree, false, day, holder);
                        applyCheckBoxState(holder.chkWithoutPause, false, day, holder);
                    } else {
                        day.setAmAppointment(false);
                        day.setPmAppointment(false);
                        if (!day.isOpenThroughLunch()) {
                            applyCheckBoxState(holder.chkAMTAccordingAgree, true, day, holder);
                            applyCheckBoxState(holder.chkPMTAccordingAgree, true, day, holder);
                        }

                        applyCheckBoxState(holder.chkWithoutPause, true, day, holder);
                    }

                    // Finally shows or hides the combined label, and when it is checked also hides
                    // all time rows.
                    applyAgreeRow(newState, holder);
                }
            });

            holder.chkAMTAccordingAgree.setOnCheckedChangeListener(null);
            holder.chkAMTAccordingAgree.setChecked(day.isAmAppointment());

            holder.chkAMTAccordingAgree.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean newState) {
                    applyAmAgree(newState, holder, day);
                    holder.getItem().setAmAppointment(newState);

                    // Choosing an appointment for the morning empties the morning times and turns
                    // off open-through-lunch, so the day falls back to separate halves.
                    if (newState) {
                        day.setAmFrom("");
                        day.setAmTo("");
                        day.setOpenThroughLunch(false);
                    }

                    // If the afternoon box is already checked, this checks the combined box. Its
                    // listener then clears every time and hides both per-half boxes.
                    if (newState && holder.chkPMTAccordingAgree.isChecked()) {
                        holder.chkAccordingAgree.setChecked(true);
                    }

                }
            });

            holder.chkPMTAccordingAgree.setOnCheckedChangeListener(null);
            holder.chkPMTAccordingAgree.setChecked(day.isPmAppointment());

            holder.chkPMTAccordingAgree.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean newState) {
                    applyPmAgree(newState, holder, day);
                    holder.getItem().setPmAppointment(newState);

                    // Mirror of the morning box, acting on pmFrom and pmTo.
                    if (newState) {
                        day.setPmTo("");
                        day.setPmFrom("");
                        day.setOpenThroughLunch(false);

                    }

                    if (newState && holder.chkAMTAccordingAgree.isChecked()) {
                        holder.chkAccordingAgree.setChecked(true);
                    }
                }

            });
        }

        // Checking closed hides every other box and the time block, and clears all times and
        // appointment flags. Unchecking restores the boxes from the flags that remain.
        holder.chkClosed.setOnCheckedChangeListener(null);
        holder.chkClosed.setChecked(day.isClosed());
        holder.chkClosed.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean newState) {
                if (newState) {
                    showClosedOnly(holder);

                    hideTimeRow(holder);

                    holder.getItem().setAmFrom("");
                    holder.getItem().setAmTo("");
                    holder.getItem().setPmFrom("");
                    holder.getItem().setPmTo("");
                    holder.getItem().setAmAppointment(false);
                    holder.getItem().setPmAppointment(false);

                } else {
                    // On reopening, the boxes are rebuilt before the closed flag is cleared, so
                    // applyCheckBoxes still sees a closed day. Nothing it calls reads that flag,
                    // so only the times and appointment flags matter here.
                    applyCheckBoxes(holder, day);
                    showTimeRow(holder);
                }

                // Written last on both paths, so the model's closed flag always follows the box.
                holder.getItem().setClosed(newState);
            }
        });

        // Offered only when the config allows open end. The label follows the box through
        // setOpenEndVisibility.
        if (agreementConfig.isHasOpenEnd()) {

            holder.chkOpenEnd.setOnCheckedChangeListener(null);
            holder.chkOpenEnd.setChecked(day.isOpenEnd());
            holder.chkOpenEnd.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean newState) {
                    setOpenEndVisibility(holder, newState);
                    holder.getItem().setOpenEnd(newState);
                }
            });
        }

        holder.chkWithoutPause.setOnCheckedChangeListener(null);

        // A day with any appointment shows this box unchecked even if its through-lunch flag is
        // set; otherwise the box mirrors that flag.
        if (day.isAmAppointment() || day.isPmAppointment()) {
            holder.chkWithoutPause.setChecked(false);
        } else {
            holder.chkWithoutPause.setChecked(day.isOpenThroughLunch());
        }

        holder.chkWithoutPause.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean newState) {
                // Checking drops the inner bounds and both appointment flags, leaving amFrom to
                // pmTo as the single range. Unchecking keeps the stored times, so the split rows
                // show "00:00" for the empty inner bounds.
                if (newState) {
                    day.setAmTo("");
                    day.setPmFrom("");
                    day.setPmAppointment(false);
                    day.setAmAppointment(false);
                }
                day.setOpenThroughLunch(newState);
                // Rebuilds the rows for the new mode and re-anchors the open-end label, because
                // the visible row has changed.
                bindDayData(day, holder);
                setOpenEndVisibility(holder, day.isOpenEnd());
            }
        });

        // This final visibility pass runs after all listeners are attached, so any setChecked call
        // it makes can run them.
        if (day.isClosed()) {
            showClosedOnly(holder);
        } else {
            applyCheckBoxes(holder, day);
        }
    }

    /**
     * Detaches tvOpenEnd from rlWithOpenEnd, anchors it RIGHT_OF the through-lunch row when that
     * row is visible and RIGHT_OF the afternoon row otherwise, then adds it back. addRule replaces
     * any earlier RIGHT_OF anchor, so repeated calls do not pile up rules. When the label is
     * hidden, it keeps its last position.
     */
    protected void setOpenEndVisibility(ListItemViewHolder holder, boolean visibility) {
        if (visibility) {
            RelativeLayout.LayoutParams lp2 = (RelativeLayout.LayoutParams) holder.tvOpenEnd.getLayoutParams();
            holder.rlWithOpenEnd.removeView(holder.tvOpenEnd);

            if (holder.llFromOhnePuaseTo.getVisibility() == View.VISIBLE) {
                lp2.addRule(RelativeLayout.RIGHT_OF, holder.llFromOhnePuaseTo.getId());
            } else {
                lp2.addRule(RelativeLayout.RIGHT_OF, holder.llPmFromPMTo.getId());
            }

            holder.tvOpenEnd.setLayoutParams(lp2);
            holder.tvOpenEnd.setVisibility(View.VISIBLE);
            holder.rlWithOpenEnd.addView(holder.tvOpenEnd);

        } else {
            holder.tvOpenEnd.setVisibility(View.GONE);
        }

    }

    /**
     * Per-half appointment switch for the afternoon. When checked it shows the agreement label and
     * hides the row; when unchecked it shows the row and rebinds pmFrom and pmTo with "00:00" for
     * blanks.
     */
    protected void applyPmAgree(boolean checked, ListItemViewHolder holder, DayOpeningHours day) {
        setPmAgreeVisible(holder, checked);

        if (checked) {
            hidePmRow(holder);
        } else {
            showPmRow(holder);
            bindPmRange(day, holder);
        }
    }

    /**
     * Same as applyPmAgree, for the morning half.
     */
    protected void applyAmAgree(boolean checked, ListItemViewHolder holder, DayOpeningHours day) {
        setAmAgreeVisible(holder, checked);

        if (checked) {
            hideAmRow(holder);
        } else {
            showAmRow(holder);
            bindAmRange(day, holder);
        }
    }

    /**
     * Unchecking only hides the combined label and leaves the rows as they are; callers rebuild
     * the rows afterwards.
     */
    protected void applyAgreeRow(boolean checked, ListItemViewHolder holder) {
        setAgreeVisible(holder, checked);

        if (checked) {
            hidePauseRow(holder);
            hideAmRow(holder);
            hidePmRow(holder);
        }
    }

    /**
     * Lays out the time rows again from the through-lunch flag. It then shows the per-half
     * appointment boxes only for split days and hides them for a through-lunch day.
     */
    protected void bindDayData(DayOpeningHours day, ListItemViewHolder holder) {
        if (day.isOpenThroughLunch()) {
            bindTimesWithPause(day, holder);
        } else {
            bindSingleRange(day, holder);
        }
        applyAgreeVisibility(holder, !day.isOpenThroughLunch(), day);
    }

    private void applyAgreeVisibility(ListItemViewHolder holder, boolean visible, DayOpeningHours day) {
        applyCheckBoxState(holder.chkPMTAccordingAgree, visible, day, holder);
        applyCheckBoxState(holder.chkAMTAccordingAgree, visible, day, holder);
    }

    private void setViewVisible(TextView validFrom, boolean visible) {
        validFrom.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Sets a checkbox's visibility and, when it is made visible, syncs the box and its part of the
     * layout from the day. The listeners from bindAgreeCheckBoxes stay attached, so each
     * setChecked here runs them whenever the box differs from the model. A box can still end up
     * hidden when the config or the day's flags rule it out. chkClosed has no case, so it only
     * becomes visible.
     */
    private void applyCheckBoxState(CheckBox chkBox, boolean visible, DayOpeningHours day, ListItemViewHolder holder) {
        chkBox.setVisibility(visible ? View.VISIBLE : View.GONE);
        if (visible) {
            switch (chkBox.getId()) {
                case R.id.chkAccordingAgree:
                    // Checked only when both halves are by appointment. The without-pause box is
                    // then hidden; otherwise it is shown and synced again, which can rebuild the
                    // rows.
                    if (agreementConfig.isHasAppointment()) {
                        chkBox.setChecked(day.isPmAppointment() && day.isAmAppointment());
                        applyAgreeRow(chkBox.isChecked(), holder);
                        applyCheckBoxState(holder.chkWithoutPause, !chkBox.isChecked(), day, holder);
                    } else {
                        holder.chkAccordingAgree.setVisibility(GONE);
                    }
                    break;
                case R.id.chkAMTAccordingAgree:
                    // Each per-half box is hidden when both halves are by appointment, since the
                    // combined box covers that case, or when the config offers no appointments.
                    if (agreementConfig.isHasAppointment() && (!day.isPmAppointment() || !day.isAmAppointment())) {
                        chkBox.setChecked(day.isAmAppointment());
                        applyAmAgree(day.isAmAppointment(), holder, day);
                    } else {
                        holder.chkAMTAccordingAgree.setVisibility(GONE);
                    }
                    break;

                case R.id.chkPMTAccordingAgree:
                    if (agreementConfig.isHasAppointment() && (!day.isPmAppointment() || !day.isAmAppointment())) {
                        chkBox.setChecked(day.isPmAppointment());
                        applyPmAgree(day.isPmAppointment(), holder, day);
                    } else {
                        holder.chkPMTAccordingAgree.setVisibility(GONE);
                    }
                    break;

                // With both halves by appointment this box is hidden, with one half it is
                // unchecked, and with none it lays out the time rows again through bindDayData.
                case R.id.chkWithoutPause:
                    if (day.isAmAppointment() && day.isPmAppointment()) {
                        chkBox.setVisibility(GONE);
                    } else if (day.isAmAppointment() || day.isPmAppointment()) {
                        chkBox.setChecked(false);
                    } else {
                        bindDayData(day, holder);
                    }
                    break;
                // Shows or hides the open-end label from the flag, without re-anchoring it.
                case R.id.chkOpenEnd:
                    if (agreementConfig.isHasOpenEnd()) {
                        setViewVisible(holder.tvOpenEnd, day.isOpenEnd());
                    } else {
                        holder.chkOpenEnd.setVisibility(GONE);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Chooses which boxes to show from the day's flags. With any appointment, or on a split day,
     * all six are made visible, subject to the checks in applyCheckBoxState; a through-lunch day
     * hides the per-half boxes. Later calls can override rows and boxes set by earlier ones, so
     * the order within each branch shapes the result.
     */
    private void applyCheckBoxes(ListItemViewHolder holder, DayOpeningHours day) {

        if (day.isAmAppointment() || day.isPmAppointment()) {
            applyCheckBoxState(holder.chkOpenEnd, true, day, holder);
            applyCheckBoxState(holder.chkWithoutPause, true, day, holder);
            applyCheckBoxState(holder.chkClosed, true, day, holder);
            applyCheckBoxState(holder.chkAccordingAgree, true, day, holder);
            applyCheckBoxState(holder.chkAMTAccordingAgree, true, day, holder);
            applyCheckBoxState(holder.chkPMTAccordingAgree, true, day, holder);
        } else if (day.isOpenThroughLunch()) {
            applyCheckBoxState(holder.chkOpenEnd, true, day, holder);
            applyCheckBoxState(holder.chkWithoutPause, true, day, holder);
            applyCheckBoxState(holder.chkClosed, true, day, holder);
            applyCheckBoxState(holder.chkAccordingAgree, true, day, holder);
            applyCheckBoxState(holder.chkAMTAccordingAgree, false, day, holder);
            applyCheckBoxState(holder.chkPMTAccordingAgree, false, day, holder);
        } else {
            applyCheckBoxState(holder.chkAMTAccordingAgree, true, day, holder);
            applyCheckBoxState(holder.chkPMTAccordingAgree, true, day, holder);

            applyCheckBoxState(holder.chkOpenEnd, true, day, holder);
            applyCheckBoxState(holder.chkAccordingAgree, true, day, holder);
            applyCheckBoxState(holder.chkWithoutPause, true, day, holder);
            applyCheckBoxState(holder.chkClosed, true, day, holder);
        }
    }

    /**
     * Leaves only the closed box visible, for a closed day.
     */
    private void showClosedOnly(final ListItemViewHolder holder) {
        holder.chkAccordingAgree.setVisibility(GONE);
        holder.chkOpenEnd.setVisibility(GONE);
        holder.chkWithoutPause.setVisibility(GONE);
        holder.chkAMTAccordingAgree.setVisibility(GONE);
        holder.chkPMTAccordingAgree.setVisibility(GONE);
        holder.chkClosed.setVisibility(View.VISIBLE);
    }

    /**
     * Expanding shows the checkbox area with the hide-more icon, stores false in the active flag
     * and wires every box again.
     */
    protected void expandItem(final ListItemViewHolder holder, DayOpeningHours day) {
        holder.rlCheckBoxArea.setVisibility(View.VISIBLE);
        if (holder.ivExpand != null) {
            holder.ivExpand.setImageDrawable(ContextCompat.getDrawable(holder.mCardView.getContext(), R.drawable.ic_action_hide_more));
        }
        day.setActive(false);
        bindAgreeCheckBoxes(holder, day);
    }

    /**
     * Collapsing hides the area and every box, and stores true in the active flag. The boxes'
     * listeners stay attached.
     */
    private void collapseItem(final ListItemViewHolder holder, final DayOpeningHours day) {
        holder.rlCheckBoxArea.setVisibility(View.GONE);
        if (holder.ivExpand != null) {
            holder.ivExpand.setImageDrawable(ContextCompat.getDrawable(holder.mCardView.getContext(), R.drawable.ic_action_show_more));
        }
        day.setActive(true);
        hideAllCheckBoxes(holder);
    }

    private void hideAllCheckBoxes(ListItemViewHolder holder) {
        holder.chkAccordingAgree.setVisibility(GONE);
        holder.chkAMTAccordingAgree.setVisibility(GONE);
        holder.chkPMTAccordingAgree.setVisibility(GONE);
        holder.chkOpenEnd.setVisibility(GONE);
        holder.chkWithoutPause.setVisibility(GONE);
        holder.chkClosed.setVisibility(GONE);
    }

    private void setAmAgreeVisible(ListItemViewHolder holder, boolean visible) {
        holder.tvAMAgree.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    private void setAgreeVisible(ListItemViewHolder holder, boolean visible) {
        holder.tvAgree.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    private void setPmAgreeVisible(ListItemViewHolder holder, boolean visible) {
        holder.tvPmAgree.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    private void hideAllAgreeTexts(ListItemViewHolder holder) {
        holder.tvAMAgree.setVisibility(View.GONE);
        holder.tvPmAgree.setVisibility(View.GONE);
        holder.tvAgree.setVisibility(View.GONE);
    }

    /**
     * Makes a time view open a 24-hour TimePickerDialog that starts at the time the view currently
     * shows. This happens only in edit mode; outside edit mode the method neither attaches nor
     * removes a listener.
     */
    private void setupTimePicker(final TextView timeView,
                                 final ListItemViewHolder holder) {

        if (editMode) {
            String time = timeView.getText().toString();
            String[] split = time.split(":");
            int hour = 0;
            int minute = 0;

            // Blank text and "00:00" both start the picker at 0:00. Otherwise the text before the
            // first colon is the hour and the text after it is the minute, so "08:30" gives 8 and
            // 30. Text that is not digits around a colon makes Integer.valueOf throw here.
            if (!isBlank(time) && !"00:00".equals(time)) {
                if (split.length != 0 && !isBlank(split[0])) {
                    hour = Integer.valueOf(split[0]);
                }

                if (split.length >= 2 && !isBlank(split[1])) {
                    minute = Integer.valueOf(split[1]);
                }
            }

            final TimePickerDialog.OnTimeSetListener timePickerListener = new TimePickerDialog.OnTimeSetListener() {
                @Override
                public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
                    // Formatted as zero-padded HH:mm, so hour 7 and minute 5 give "07:05", the
                    // form that toMinutes expects.
                    String time = formatTime(selectedHour) + ":" + formatTime(selectedMinute);
                    timeView.setText(time);
                    // Re-wire the picker so the next tap opens at the time just shown.
                    setupTimePicker(timeView, holder);
                    // Any pick clears red colouring from all six time views of this card until the
                    // next bind colours them again.
                    setTimesGray(holder);

                    // The tag set by the binders maps the view to a model field: 1 is amFrom, 2 is
                    // amTo, 3 is pmFrom and 4 is pmTo. A view without a tag only changes its text.
                    Integer tag = (Integer) timeView.getTag();

                    if (tag != null) {
                        String timeString = timeView.getText().toString();

                        switch (tag) {
                            case 1:
                                holder.getItem().setAmFrom(timeString);
                                break;
                            case 2:
                                holder.getItem().setAmTo(timeString);
                                break;
                            case 3:
                                holder.getItem().setPmFrom(timeString);
                                break;
                            case 4:
                                holder.getItem().setPmTo(timeString);
                                break;
                            default:
                                break;
                        }
                    }
                }
            };

            final int finalHour = hour;
            final int finalMinute = minute;
            // The start time is fixed when this listener is created, which is why onTimeSet wires
            // a new listener after each pick.
            timeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (editMode) {
                        TimePickerDialog timePicker = new TimePickerDialog(
                                timeView.getContext(), timePickerListener, finalHour,
                                finalMinute, true);
                        // If show fails, the exception is swallowed and the tap has no effect.
                        try {
                            timePicker.show();
                        } catch (Exception e) {
                            // ignore the exception
                        }
                    }
                }
            });
        }

    }

    /**
     * Pads to two digits: 0 gives "00", 7 gives "07" and 45 gives "45".
     */
    protected String formatTime(int time) {
        if (time == 0) {
            return "00";
        } else if (time <= 9) {
            return "0" + time;
        } else {
            return String.valueOf(time);
        }
    }

    /**
     * Any appointment counts as complete. Otherwise all four bounds must be non-blank, so one
     * blank bound makes updateDayState mark the day open through lunch.
     */
    private boolean isComplete(DayOpeningHours daysOpeningHour) {
        if (daysOpeningHour.isPmAppointment() || daysOpeningHour.isAmAppointment()) {
            return true;
        }
        String amFrom = daysOpeningHour.getAmFrom();
        if (isBlank(amFrom)) {
            return false;
        }
        String amTo = daysOpeningHour.getAmTo();
        if (isBlank(amTo)) {
            return false;
        }
        String pmFrom = daysOpeningHour.getPmFrom();
        if (isBlank(pmFrom)) {
            return false;
        }
        String pmTo = daysOpeningHour.getPmTo();
        if (isBlank(pmTo)) {
            return false;
        }
        return true;
    }

    /**
     * Tints the card when its weekday equals today's Calendar.DAY_OF_WEEK and the adapter is not
     * in edit mode. An unknown code maps to 0, which matches no day, so that card stays white.
     */
    private void highlightToday(ListItemViewHolder holder, DayOpeningHours day) {
        Calendar c = Calendar.getInstance();
        int dayOfWeek = c.get(Calendar.DAY_OF_WEEK);

        int dayOfDayScheduler = getDayOfWeek(day.getWeekday());

        if (dayOfDayScheduler == dayOfWeek && !editMode) {
            holder.mCardView.setCardBackgroundColor(ContextCompat.getColor(holder.mCardView.getContext(), R.color.lantevo_weekday_background));
        } else {
            holder.mCardView.setCardBackgroundColor(ContextCompat.getColor(holder.mCardView.getContext(), R.color.white));

        }
    }

    private void hideOpenEnd(ListItemViewHolder holder) {
        holder.tvOpenEnd.setVisibility(GONE);
    }

    private void showOpenEnd(ListItemViewHolder holder) {
        holder.tvOpenEnd.setVisibility(View.VISIBLE);
    }

    private void hideAmRow(ListItemViewHolder holder) {
        holder.llAmFromAMTo.setVisibility(GONE);
    }

    private void showAmRow(ListItemViewHolder holder) {
        holder.llAmFromAMTo.setVisibility(View.VISIBLE);
    }

    private void hidePmRow(ListItemViewHolder holder) {
        holder.llPmFromPMTo.setVisibility(GONE);
    }

    private void showPmRow(ListItemViewHolder holder) {
        holder.llPmFromPMTo.setVisibility(View.VISIBLE);
    }

    /**
     * Only null and the empty string count as blank; whitespace does not.
     */
    public boolean isBlank(String value) {
        if (value == null || value.equals("")) {
            return true;
        }
        return false;
    }

    /**
     * Maps the two-letter codes to localised names; an unknown code gives null.
     */
    private String getDayName(String weekday, Context context) {
        if (weekday.equals("MO")) {
            return context.getString(R.string.wording_monday);
        } else if (weekday.equals("DI")) {
            return context.getString(R.string.wording_tuesday);
        } else if (weekday.equals("MI")) {
            return context.getString(R.string.wording_wednesday);
        } else if (weekday.equals("DO")) {
            return context.getString(R.string.wording_thursday);
        } else if (weekday.equals("FR")) {
            return context.getString(R.string.wording_friday);
        } else if (weekday.equals("SA")) {
            return context.getString(R.string.wording_saturday);
        } else if (weekday.equals("SO")) {
            return context.getString(R.string.wording_sunday);
        } else {
            return null;
        }
    }

    /**
     * Maps the same codes to Calendar constants, from SUNDAY as 1 to SATURDAY as 7, and unknown
     * codes give 0. toDayCode is the reverse mapping.
     */
    private int getDayOfWeek(String weekday) {
        if (weekday.equals("MO")) {
            return Calendar.MONDAY;
        } else if (weekday.equals("DI")) {
            return Calendar.TUESDAY;
        } else if (weekday.equals("MI")) {
            return Calendar.WEDNESDAY;
        } else if (weekday.equals("DO")) {
            return Calendar.THURSDAY;
        } else if (weekday.equals("FR")) {
            return Calendar.FRIDAY;
        } else if (weekday.equals("SA")) {
            return Calendar.SATURDAY;
        } else if (weekday.equals("SO")) {
            return Calendar.SUNDAY;
        } else {
            return 0;
        }
    }

    /**
     * Entering edit mode fills an empty list with the seven default days before the full refresh;
     * leaving edit mode only refreshes.
     */
    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        if (this.editMode) {
            loadDays();
        }
        notifyDataSetChanged();
    }

    /**
     * Does nothing when days already exist, so the defaults never duplicate a loaded week. New
     * default days get their through-lunch flag before they are added.
     */
    public void loadDays() {
        List<DayOpeningHours> currentDays = getItems();
        if (currentDays.isEmpty()) {
            List<DayOpeningHours> daysToLoad = getDefaultDays();
            for (DayOpeningHours day : daysToLoad) {
                updateDayState(day);
            }

            addItems(daysToLoad);
        }
    }

    /**
     * Returns true without any refresh when every day passes. On failure it shows the toast, turns
     * on red colouring for good, and rebinds every card so the failing days turn red.
     */
    public boolean validate(Context context) {
        List<DayOpeningHours> items = getItems();
        List<String> errorDays = collectInvalidDays(items, context);

        if (errorDays.isEmpty()) {
            return true;
        }

        showErrors(errorDays, context);
        validated = true;
        notifyDataSetChanged();
        return false;
    }

    private void showErrors(List<String> errorDays, Context context) {
        String errorMessage = "";

        for (int i = 0; i < errorDays.size(); i++) {
            String dayName = errorDays.get(i);
            if (i == errorDays.size() - 1) {
                errorMessage += dayName;
                // At the last name the list is wrapped in the two wording strings. For names A and
                // B the message is the wording_incorrect text, then "A, B", then the
                // wording_are_incorrect text, joined by spaces.
                errorMessage = context.getString(R.string.wording_incorrect) + " " + errorMessage + " " + context.getString(R.string.wording_are_incorrect);
            } else {
                errorMessage += dayName + ", ";
            }
        }
        Toast.makeText(context, errorMessage, Toast.LENGTH_LONG).show();
    }

    /**
     * Names are collected in list order, and a day with an unknown code adds null.
     */
    private List<String> collectInvalidDays(List<DayOpeningHours> items, Context context) {
        List<String> errorDays = new ArrayList<>();
        for (DayOpeningHours item : items) {
            if (!isDayValid(item)) {
                errorDays.add(getDayName(item.getWeekday(), context));
            }
        }
        return errorDays;
    }

    /**
     * A day with both halves by appointment always passes. With one half by appointment, only the
     * other half is checked. A through-lunch day checks amFrom against pmTo, and a split day needs
     * the morning, the pause and the afternoon all in order. Closed days pass every range check.
     */
    public boolean isDayValid(DayOpeningHours dayOhners) {
        if (dayOhners.isAmAppointment() && dayOhners.isPmAppointment()) {
            return true;
        }

        if (dayOhners.isAmAppointment()) {
            if (!isPmRangeValid(dayOhners)) {
                return false;
            }
        } else if (dayOhners.isPmAppointment()) {
            if (!isAmRangeValid(dayOhners)) {
                return false;
            }
        } else if (dayOhners.isOpenThroughLunch()) {
            if (!isFullDayValid(dayOhners)) {
                return false;
            }
        } else {
            // Example: 08:00–12:00 and 13:00–18:00 passes, since 800<1200, 1200<1300 and
            // 1300<1800. With pmFrom at 12:00 the pause check 1200<1200 fails.
            boolean valid = isAmRangeValid(dayOhners) && isPauseValid(dayOhners);
            valid = valid && isPmRangeValid(dayOhners);

            if (!valid) {
                return false;
            }
        }

        return true;
    }

    /**
     * The only non-strict check: equal "00:00" bounds count as a full day, as in the default days.
     */
    private boolean isFullDayValid(DayOpeningHours opening) {
        return isRangeValidStrict(opening.getAmFrom(), opening.getPmTo(), opening, false);
    }

    private boolean isAmRangeValid(DayOpeningHours opening) {
        return isRangeValid(opening.getAmFrom(), opening.getAmTo(), opening);
    }

    private boolean isPmRangeValid(DayOpeningHours opening) {
        return isRangeValid(opening.getPmFrom(), opening.getPmTo(), opening);
    }

    private boolean isRangeValid(String from, String to, DayOpeningHours dayOhners) {
        return isRangeValidStrict(from, to, dayOhners, true);
    }

    /**
     * Compares two HH:mm strings as HHmm numbers, and blank bounds fail unless the day is closed.
     * Passing checkEqualInst as false lets a range where both bounds are "00:00" pass, which a
     * strict less-than would reject because both become 9999.
     */
    private boolean isRangeValidStrict(String from, String to, DayOpeningHours dayOhners, boolean checkEqualInst) {
        if (dayOhners.isClosed()) {
            return true;
        }

        if (isBlank(from) || isBlank(to)) {
            return false;
        }

        int fromInst = toMinutes(from, false);
        int toInt = toMinutes(to, true);

        if (!checkEqualInst && fromInst == 9999 && toInt == 9999) {
            return true;
        }

        return fromInst < toInt;
    }

    private Integer toMinutes(String time, boolean endValue) {
        if (isBlank(time)) {
            return 0;
        }

        // "00:00" stands for midnight at the end of the day, 9999, so it sorts after every other
        // time. As a start it therefore fails against any ordinary end: 00:00–18:00 gives 9999 <
        // 1800, which is false.
        if ("00:00".equals(time)) {
            return 9999;
        }

        // These are not true minutes: "08:30" becomes 830 and "18:00" becomes 1800, which still
        // puts times within a day in order.
        Integer timeInt = Integer.valueOf(time.replace(":", ""));

        // End times up to 05:00 are pushed past midnight, so 22:00–02:00 compares 2200 with 10199
        // and passes. "05:01" stays 501.
        if (endValue && timeInt <= 500) {
            return 9999 + timeInt;
        }

        return timeInt;
    }

    /**
     * The pause runs from amTo to pmFrom and must have a positive length. A pmFrom at or before
     * 05:00 also gets the past-midnight offset.
     */
    public boolean isPauseValid(DayOpeningHours dayOhners) {
        return isRangeValid(dayOhners.getAmTo(), dayOhners.getPmFrom(), dayOhners);
    }

    /**
     * Must be set before an edit-mode bind reaches the checkbox code.
     */
    public void setAgreementConfig(OpeningHoursFlags agreementConfig) {
        this.agreementConfig = agreementConfig;
    }

    /**
     * Finds the source day from the dialog's dayOfWeek, then copies its four times and five flags,
     * including closed and open end, onto each selected day. The weekday and the active flag are
     * not copied. With no source nothing is copied, but all cards are still rebound.
     */
    @Override
    public void onDaysSelected(List<Integer> days, int dayOfWeek) {
        List<DayOpeningHours> items = getItems();

        DayOpeningHours copyFrom = null;
        // The loop keeps scanning after a match, so if weekday codes repeat, the last match
        // becomes the source.
        for (DayOpeningHours item : items) {
            if (item.getWeekday().equals(toDayCode(dayOfWeek))) {
                copyFrom = item;
            }
        }

        if (copyFrom != null) {
            for (Integer day : days) {
                int dayToChange = day;
                for (DayOpeningHours item : items) {
                    // A selected day that is the source itself is copied onto itself with no
                    // change. An unmapped int gives a null code, which matches no day.
                    if (item.getWeekday().equals(toDayCode(dayToChange))) {
                        item.setOpenThroughLunch(copyFrom.isOpenThroughLunch());
                        item.setAmTo(copyFrom.getAmTo());
                        item.setAmFrom(copyFrom.getAmFrom());
                        item.setPmFrom(copyFrom.getPmFrom());
                        item.setPmTo(copyFrom.getPmTo());
                        item.setAmAppointment(copyFrom.isAmAppointment());
                        item.setClosed(copyFrom.isClosed());
                        item.setPmAppointment(copyFrom.isPmAppointment());
                        item.setOpenEnd(copyFrom.isOpenEnd());

                    }
                }
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Reverse of getDayOfWeek; any other int gives null.
     */
    private String toDayCode(int dayToChange) {
        String result = null;

        switch (dayToChange) {
            case Calendar.SUNDAY:
                result = "SO";
                break;
            case Calendar.MONDAY:
                result = "MO";
                break;
            case Calendar.TUESDAY:
                result = "DI";
                break;
            case Calendar.WEDNESDAY:
                result = "MI";
                break;
            case Calendar.THURSDAY:
                result = "DO";
                break;
            case Calendar.FRIDAY:
                result = "FR";
                break;
            case Calendar.SATURDAY:
                result = "SA";
                break;
            default:
                break;
        }

        return result;
    }

    /**
     * Holds one card's views, which ButterKnife binds in the constructor, plus the day currently
     * shown in the card.
     */
    static class ListItemViewHolder extends RecyclerView.ViewHolder {

        /**
         * Replaced on every bind, so holder.getItem() inside a listener returns the day from the
         * most recent bind.
         */
        DayOpeningHours item;
        @BindView(R.id.card_view)
        CardView mCardView;
        @BindView(R.id.llAmFromAMTo)
        LinearLayout llAmFromAMTo;
        @BindView(R.id.llPmFromPMTo)
        LinearLayout llPmFromPMTo;
        @BindView(R.id.llFromOhnePuaseTo)
        LinearLayout llFromOhnePuaseTo;
        @BindView(R.id.tvNameOfDay)
        TextView tvNameOfDay;
        @BindView(R.id.tvClosed)
        TextView tvClosed;
        @BindView(R.id.rlTime)
        RelativeLayout rlTime;
        @BindView(R.id.tvTimeFromOhnePause)
        TextView tvTimeFromOhnePause;
        @BindView(R.id.tvToOhnePause)
        TextView tvTimeToOhnePause;
        @BindView(R.id.tvAmFrom)
        TextView tvAmFrom;
        @BindView(R.id.tvAmTo)
        TextView tvAmTo;
        @BindView(R.id.tvPmFrom)
        TextView tvPmFrom;
        @BindView(R.id.tvPmTo)
        TextView tvPmTo;
        @BindView(R.id.tvOpenEnd)
        TextView tvOpenEnd;
        @BindView(R.id.tvAMAgree)
        TextView tvAMAgree;
        @BindView(R.id.tvPmAgree)
        TextView tvPmAgree;
        @BindView(R.id.rlActionArea)
        RelativeLayout rlActionArea;
        @BindView(R.id.btnPreviousCopy)
        Button btnPreviousCopy;
        @BindView(R.id.rlCheckBoxArea)
        RelativeLayout rlCheckBoxArea;
        @BindView(R.id.rlWithOpenEnd)
        RelativeLayout rlWithOpenEnd;
        @BindView(R.id.chkWithoutPause)
        CheckBox chkWithoutPause;
        @BindView(R.id.chkAMTAccordingAgree)
        CheckBox chkAMTAccordingAgree;
        @BindView(R.id.chkPMTAccordingAgree)
        CheckBox chkPMTAccordingAgree;
        @BindView(R.id.chkAccordingAgree)
        CheckBox chkAccordingAgree;
        @BindView(R.id.tvToAggree)
        TextView tvAgree;
        @BindView(R.id.chkClosed)
        CheckBox chkClosed;
        @BindView(R.id.chkOpenEnd)
        CheckBox chkOpenEnd;
        @BindView(R.id.ll)
        LinearLayout ll;
        /**
         * Optional in the layout. A null here is how bindItem detects the layout without a
         * collapsible checkbox area.
         */
        @Nullable
        @BindView(R.id.ivExpand)
        ImageView ivExpand;

        ListItemViewHolder(View view) {
            super(view);
            // Fills every annotated field; a missing required view fails here.
            ButterKnife.bind(this, view);
        }

        public DayOpeningHours getItem() {
            return item;
        }

        public void setItem(DayOpeningHours item) {
            this.item = item;
        }
    }
}
