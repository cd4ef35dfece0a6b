/*
 * Shows one editable row per Thread, turns that thread's notes into selectable or editable values,
 * and writes the user's choices straight back into those Note objects. createItemViewHolder
 * inflates the row, and bindItemViewHolder hands the item to bindItem, which rebuilds the value
 * views. The author string picks radio buttons, text fields or checkboxes, and each control's
 * listener updates the note's pinned flag or title. When allowed, bindEditControls shows an input
 * that appends new notes through addValue. Because holders are recycled, each bind clears the
 * previous row's value views, input text, error and listeners before setting new ones.
 */
package de.lantevo.adapters;

import android.content.Context;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import de.lantevo.Api.model.Note;
import de.lantevo.Api.model.Thread;
import de.lantevo.R;

import java.util.List;

public class EditDeepDataAdapter extends LoadMoreBaseAdapter<Thread> {

    public EditDeepDataAdapter(List<Thread> items) {
        super(items);
    }

    @Override
    protected RecyclerView.ViewHolder createTrailerViewHolder(ViewGroup parent, int viewType) {
        return null;
    }

    @Override
    protected void bindTrailerViewHolder(RecyclerView.ViewHolder holder, int position) {

    }

    @Override
    protected RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.li_edit_deep_data, parent, false);
        return new EditDeepDataAdapter.ListItemViewHolder(view);
    }

    @Override
    protected void bindItemViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        Thread thread = getItem(position);
        bindItem((ListItemViewHolder) holder, thread);
    }

    private void bindItem(ListItemViewHolder holder, Thread thread) {
        // Returns early when the holder, the thread or its notes list is null, since every branch
        // below iterates the notes.
        if (holder == null || thread == null || thread.getNotes() == null) {
            return;
        }

        holder.tvTitle.setText(thread.getTitle());
        // Clears value views left from the thread this recycled holder showed before; without this
        // they would pile up.
        holder.llValues.removeAllViews();

        // The author string chooses the control: "radio" gives a single-choice group, "url" gives
        // editable text fields, and anything else, null included, gives checkboxes.
        if ("radio".equals(thread.getAuthor())) {
            bindRadioValues(holder, thread);
        } else if ("url".equals(thread.getAuthor())) {
            bindTextValues(holder, thread);
        } else {
            bindCheckBoxes(holder, thread);
        }

        // The add-value input is shown only with a non-null category and a reply count above zero.
        // For example, a count of 0 hides it even when a category is set.
        if (thread.getCategory() != null && thread.getReplyCount() > 0) {
            bindEditControls(holder, thread);
        } else {
            holder.llEditText.setVisibility(View.GONE);
        }
    }

    /**
     * Resets the input and rebinds both listeners on every bind, so a recycled holder never adds
     * to the thread it showed earlier.
     */
    private void bindEditControls(final ListItemViewHolder holder, final Thread thread) {
        holder.llEditText.setVisibility(View.VISIBLE);
        holder.etNewDeepData.setText(null);
        holder.tilNewValue.setError(null);

        // if the thread has an author 'integer' the EditText should be nummeric
        if ("integer".equals(thread.getAuthor())) {
            holder.etNewDeepData.setRawInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        } else {
            // The else branch is needed because a recycled holder may still carry the numeric
            // keyboard type from an earlier row.
            holder.etNewDeepData.setRawInputType(InputType.TYPE_CLASS_TEXT);
        }
        holder.etNewDeepData.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, final int actionId, KeyEvent event) {
                // Hardware Enter, Done and Next all submit. The listener returns true in every
                // case, so the action counts as handled even when the text is blank and nothing is
                // added.
                if (
                        (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) ||
                                actionId == EditorInfo.IME_ACTION_DONE ||
                                actionId == EditorInfo.IME_ACTION_NEXT
                        ) {
                    // Blank input from the keyboard is ignored silently, unlike the button, which
                    // shows an error.
                    if (hasText(v)) {
                        final String value = v.getText().toString();
                        addValue(value, thread, holder);
                    }
                }
                return true;
            }
        });

        holder.btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (hasText(holder.etNewDeepData)) {
                    final String value = holder.etNewDeepData.getText().toString();
                    addValue(value, thread, holder);
                } else {
                    // Whitespace-only input is refused with an error on the TextInputLayout.
                    // addValue clears the error after a later successful add.
                    holder.tilNewValue.setError(holder.itemView.getContext().getString(R.string.error_text_new_deep_data_cannot_be_empty));
                }
            }
        });
    }

    /**
     * Appends a new note to the thread's list and shows it at once through addCheckBox, whatever
     * the row's author type, then empties the input. The note is pinned, so its checkbox starts
     * checked. Its created-at value takes the thread's reply count; a count of 3 gives 3.
     */
    protected void addValue(String value, Thread thread, ListItemViewHolder holder) {
        Note note = new Note();
        note.setTitle(value);
        note.setCreatedAt(thread.getReplyCount());
        note.setPinned(true);
        thread.getNotes().add(note);
        addCheckBox(holder, note);
        holder.etNewDeepData.setText(null);
        holder.tilNewValue.setError(null);
    }

    /**
     * Counts as text only if something remains after removing ASCII spaces. "  " gives "" and
     * false, while "a b" gives "ab" and true. Tabs and newlines are not removed, so they count as
     * text.
     */
    private boolean hasText(TextView v) {
        final CharSequence text = v.getText();
        if (text != null) {
            final String noSpace = text.toString().replace(" ", "");
            return (noSpace.length() > 0);
        }
        return false;
    }

    /**
     * Creates one single-line field per note, wrapped in a TextInputLayout whose hint is the
     * note's body. The same layout params object serves both the field and its wrapper.
     */
    private void bindTextValues(ListItemViewHolder holder, Thread thread) {
        for (final Note note : thread.getNotes()) {
            final LinearLayout.LayoutParams lparam = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);

            final EditText editText = new EditText(holder.itemView.getContext());
            editText.setSingleLine();
            editText.setLayoutParams(lparam);
            editText.setText(note.getTitle());
            editText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Each edit writes through to the note. Clearing the field unpins the note and
                    // sets its title to "", and any non-empty text pins it.
                    boolean has = (s != null && s.length() > 0);
                    note.setPinned(has);
                    note.setTitle(s == null ? "" : s.toString());
                }

                @Override
                public void afterTextChanged(Editable s) {}
            });
            TextInputLayout layout = new TextInputLayout(holder.itemView.getContext());
            layout.setHint(note.getBody());
            layout.addView(editText);
            holder.llValues.addView(layout, lparam);
        }
    }

    /**
     * Builds a group with an N/A button first, then one button per note. Since the group checks
     * only one button, at most one note stays pinned through these buttons.
     */
    private void bindRadioValues(ListItemViewHolder holder, final Thread thread) {
        final Context context = holder.itemView.getContext();
        final RadioGroup radio = new RadioGroup(context);
        radio.setOrientation(RadioGroup.VERTICAL);
        final RadioButton rbNA = new RadioButton(context);
        rbNA.setText(context.getString(R.string.btn_radio_na));
        radio.addView(rbNA);

        // Holds the id of the button to check; -1 means no note is pinned. If several notes are
        // pinned, the last one's button wins.
        int pinned = -1;
        for (final Note note : thread.getNotes()) {
            final RadioButton rb = new RadioButton(context);
            rb.setText(note.getTitle());
            rb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
                    // Checking one button unchecks the previous one in the group, so that button's
                    // listener unpins its note while the new note is pinned.
                    note.setPinned(isChecked);
                }
            });
            // The button is added before its id is read, because RadioGroup gives id-less children
            // a generated id when they are added.
            radio.addView(rb);
            if (note.isPinned()) {
                pinned = rb.getId();
            }
        }

        // The initial check happens before the group listener is attached, so checking N/A here
        // does not run the clear-all below.
        if (pinned < 0) {
            radio.check(rbNA.getId());
        } else {
            radio.check(pinned);
        }
        radio.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Choosing N/A unpins every note of the thread, not just the note whose button was
                // unchecked.
                if (checkedId == rbNA.getId()) {
                    // N/A checked
                    for (final Note note : thread.getNotes()) {
                        note.setPinned(false);
                    }
                }
            }
        });
        holder.llValues.addView(radio);
    }

    private void bindCheckBoxes(ListItemViewHolder holder, Thread thread) {
        for (final Note note : thread.getNotes()) {
            addCheckBox(holder, note);
        }
    }

    private void addCheckBox(ListItemViewHolder holder, Note note) {
        // Notes with a null or empty title get no checkbox, though they stay in the list. The box
        // starts from the note's pinned flag and then updates it.
        if (note != null && note.getTitle() != null && !"".equals(note.getTitle())) {
            final CheckBox checkBox = new CheckBox(holder.itemView.getContext());
            checkBox.setText(note.getTitle());
            checkBox.setChecked(note.isPinned());
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    note.setPinned(isChecked);
                }
            });
            holder.llValues.addView(checkBox);
        }
    }


    /**
     * Fields are package-private so the binding class in this package can assign them;
     * ButterKnife.bind fills them from the row view.
     */
    public static class ListItemViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tvTitle) TextView tvTitle;
        @BindView(R.id.llValues) LinearLayout llValues;
        @BindView(R.id.etNewValue) EditText etNewDeepData;
        @BindView(R.id.btnAdd) Button btnAdd;
        @BindView(R.id.llEditText) LinearLayout llEditText;
        @BindView(R.id.tilNewValue) TextInputLayout tilNewValue;

        public ListItemViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

}
