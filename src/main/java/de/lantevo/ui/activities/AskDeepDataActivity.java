/*
 * Walks the user through a list of question threads about one venue, one at a time, and uploads
 * the collected answers when the activity is destroyed. The threads and the venue arrive as intent
 * extras or from saved state. currentIndex points at the next thread, answeredCount counts the
 * questions shown, and advance() picks between the next question, a thank-you pause and the final
 * thank-you screen. Each thread's notes are its answer options, and the widgets write the user's
 * choice back into each note's pinned flag. Those changed threads are what uploadAnswers sends.
 */
package de.lantevo.ui.activities;

import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import de.lantevo.R;
import de.lantevo.Api.model.Note;
import de.lantevo.Api.model.Thread;
import de.lantevo.Api.model.Venue;
import de.lantevo.util.AppPreferences;
import de.lantevo.services.UploadService;

import java.util.ArrayList;

/**
 * Dialog-like activity that asks the user questions about a location, showing an image in
 * the background, a question in the middle and a few buttons at the bottom.
 */
public class AskDeepDataActivity extends BaseUploadActivity {

    /**
     * Index of the next thread advance() will consider; it is incremented before the thread is
     * shown, so while thread k is on screen it holds k+1.
     */
    private int currentIndex;
    /**
     * Question threads whose Note objects are changed in place as the user answers; the same list
     * is saved on recreation and passed to the upload.
     */
    private ArrayList<Thread> suggestionGroups;
    private Venue detailLocation;
    /**
     * Number of questions actually shown, incremented in showQuestion; advance() uses it to insert
     * a thank-you screen after every third one.
     */
    private int answeredCount;

    /**
     * Keys shared by the intent extras and the saved-state bundle; only the venue key is public so
     * that callers can put the venue into the intent.
     */
    private static final String EXTRA_CURRENT_INDEX = "de.lantevo.ui.activities.AskDeepDataActivity.EXTRA_CURRENT_INDEX";
    public static final String EXTRA_DETAIL_LOCATION = "de.lantevo.ui.activities.AskDeepDataActivity.EXTRA_DETAIL_LOCATION";
    private static final String EXTRA_MY_ANSWERS = "EXTRA_MY_ANSWERS";
    private static final String EXTRA_DEEP_DATA_SUGGESTION_GROUPS = "de.lantevo.ui.activities.AskDeepDataActivity.EXTRA_DEEP_DATA_SUGGESTION_GROUPS";

    /**
     * These views are injected by ButterKnife.bind in onCreate and stay null until then, which is
     * why the helpers below check them for null.
     */
    @BindView(R.id.btnGo)
    Button mBtnGo;
    @BindView(R.id.btnNext)
    Button mBtnNext;
    @BindView(R.id.btnClose)
    Button mBtnClose;

    @BindView(R.id.tvInfo)
    TextView mTvInfo;
    @BindView(R.id.llContent)
    LinearLayout mLlContent;
    @BindView(R.id.tvAnswerTitle)
    TextView mTvAnswerTitle;
    @BindView(R.id.llValues)
    LinearLayout mLlValues;
    @BindView(R.id.llEditText)
    LinearLayout mLlEditText;
    @BindView(R.id.btnAdd)
    Button mBtnAdd;
    @BindView(R.id.etNewValue)
    AppCompatEditText mEtNewDeepData;
    @BindView(R.id.tilNewValue)
    TextInputLayout mTilNewValue;
    @BindView(R.id.backgroundImageView)
    ImageView mBackgroundImageView;


    @Override
    protected boolean shouldSignIn() {
        return false;
    }


    /**
     * The threads are saved together with the pinned flags the user has set so far, so answers
     * survive recreation along with the position and the counter.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelableArrayList(EXTRA_DEEP_DATA_SUGGESTION_GROUPS, suggestionGroups);
        outState.putInt(EXTRA_CURRENT_INDEX, currentIndex);
        outState.putParcelable(EXTRA_DETAIL_LOCATION, detailLocation);
        outState.putInt(EXTRA_MY_ANSWERS, answeredCount);
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A touch reported outside the window closes the dialog-like activity; onDestroy then
        // uploads whatever has been answered.
        if (MotionEvent.ACTION_OUTSIDE == event.getAction()) {
            finish();
            return false;
        }

        return super.onTouchEvent(event);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ButterKnife.bind(this);

        // Intent extras are read first; saved state, when present, replaces them below so that
        // answers made before recreation are kept.
        if (getIntent() != null && getIntent().getExtras() != null) {
            detailLocation = getIntent().getExtras().getParcelable(EXTRA_DETAIL_LOCATION);
            setTitle(detailLocation != null ? detailLocation.getName() : null);
            suggestionGroups = getIntent().getParcelableArrayListExtra(EXTRA_DEEP_DATA_SUGGESTION_GROUPS);

        }
        if (savedInstanceState != null) {
            suggestionGroups = savedInstanceState.getParcelableArrayList(EXTRA_DEEP_DATA_SUGGESTION_GROUPS);
            detailLocation = savedInstanceState.getParcelable(EXTRA_DETAIL_LOCATION);
            answeredCount = savedInstanceState.getInt(EXTRA_MY_ANSWERS);
            currentIndex = savedInstanceState.getInt(EXTRA_CURRENT_INDEX);
        } else {
            if (detailLocation != null && detailLocation.getId() != null) {
                // The display counter for this venue only grows on a fresh start, not when the
                // activity is recreated.
                AppPreferences.incrementDeepDialogDisplayCount(detailLocation.getId(), this);
            }
        }
        // Without threads or a venue there is nothing to ask; finish() does not end onCreate, so
        // the listeners below are still attached.
        if (suggestionGroups == null || suggestionGroups.isEmpty() || detailLocation == null) {
            finish();
        } else {
            // A fresh start shows only the Go button as an intro; after recreation advance() runs
            // at once and shows the thread at the saved currentIndex, the one after the question
            // last displayed.
            if (savedInstanceState == null) {
                showGoButtonOnly();
            } else {
                advance();
            }
        }
        // Go shows the first question and then switches to the Next-only layout; the order matters
        // because advance() may set its own button layout, which this then overrides.
        mBtnGo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AskDeepDataActivity.this.advance();
                AskDeepDataActivity.this.showNextButtonOnly();
            }
        });

        mBtnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AskDeepDataActivity.this.advance();
            }
        });

        mBtnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AskDeepDataActivity.this.finish();
            }
        });

    }


    /**
     * Shows the user the next of the suggestions or an info text.
     */
    protected void advance() {
        // Thank-you pause: not on the first call, only when answeredCount is a multiple of 3, not
        // when exactly one thread remains, and not if the info text is already visible. Example
        // with 10 unpinned threads: after three questions currentIndex is 3 and answeredCount is
        // 3, so the pause with Close and Next appears; pressing Next finds the info visible, skips
        // this branch and shows thread 3.
        if (suggestionGroups != null && currentIndex != 0 && answeredCount % 3 == 0 && !(currentIndex == suggestionGroups.size() - 1)
                && mTvInfo != null && mTvInfo.getVisibility() != View.VISIBLE) {
            showCloseAndNextButtons();
            showInfoText(R.string.text_info_thank_you_for_answer);
            mBackgroundImageView.setImageResource(R.drawable.deep_data_like);

        } else if (suggestionGroups != null && !suggestionGroups.isEmpty() && currentIndex == suggestionGroups.size()) {
            showInfoText(R.string.text_info_thank_you_for_answer_to_all_questions);
            if (detailLocation != null && detailLocation.getId() != null) {
                AppPreferences.setAllQuestionsAnswered(detailLocation.getId(), true, getApplicationContext());
            }
            showCloseButtonOnly();
            mBackgroundImageView.setImageResource(R.drawable.deep_data_like);
        } else if (suggestionGroups != null && currentIndex < suggestionGroups.size()) {
            // The index is advanced before the pinned check, so a skipped thread is not revisited.
            final Thread t = suggestionGroups.get(currentIndex);
            currentIndex++;
            boolean hasPinnedNote = false;
            if (t.getNotes() != null) {
                for (final Note note : t.getNotes()) {
                    if (note.isPinned()) {
                        hasPinnedNote = true;
                    }
                }
            }
            // A thread with any pinned note counts as answered and is skipped by recursing; the
            // recursive call runs through every branch again, so it can also land on the thank-you
            // or final screen.
            if (hasPinnedNote) {
                advance();
            } else {
                showQuestion(t);

                // A result of 0 means no matching drawable, and the background image from the
                // previous question stays.
                if (getDrawableForTitle(t.getTitle()) != 0) {
                    mBackgroundImageView.setImageResource(getDrawableForTitle(t.getTitle()));
                }
            }
        }
    }


    /**
     * Starts the upload of the answers for the location.
     */
    private void uploadAnswers() {
        if (suggestionGroups != null && detailLocation != null) {
            UploadService.startDeepDataUpdate(suggestionGroups, detailLocation, this);
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Uploading here sends the answers whenever the activity is torn down, whether by Close,
        // back, an outside touch, finishing on missing data, or recreation on a configuration
        // change.
        uploadAnswers();
    }


    protected void showContentView() {
        if (mTvInfo != null) {
            mTvInfo.setVisibility(View.GONE);
        }
        if (mLlContent != null) {
            mLlContent.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Each of these button helpers sets all three buttons, so the resulting layout never depends
     * on the one before it.
     */
    protected void showNextButtonOnly() {
        if (mBtnGo != null) {
            mBtnGo.setVisibility(View.GONE);
        }
        if (mBtnClose != null) {
            mBtnClose.setVisibility(View.GONE);
        }
        if (mBtnNext != null) {
            mBtnNext.setVisibility(View.VISIBLE);
        }
    }


    protected void showGoButtonOnly() {
        if (mBtnGo != null) {
            mBtnGo.setVisibility(View.VISIBLE);
        }
        if (mBtnClose != null) {
            mBtnClose.setVisibility(View.GONE);
        }
        if (mBtnNext != null) {
            mBtnNext.setVisibility(View.GONE);
        }
    }

    protected void showCloseAndNextButtons() {
        if (mBtnGo != null) {
            mBtnGo.setVisibility(View.GONE);
        }
        if (mBtnClose != null) {
            mBtnClose.setVisibility(View.VISIBLE);
        }
        if (mBtnNext != null) {
            mBtnNext.setVisibility(View.VISIBLE);
        }
    }


    protected void showCloseButtonOnly() {
        if (mBtnGo != null) {
            mBtnGo.setVisibility(View.GONE);
        }
        if (mBtnClose != null) {
            mBtnClose.setVisibility(View.VISIBLE);
        }
        if (mBtnNext != null) {
            mBtnNext.setVisibility(View.GONE);
        }
    }


    /**
     * The info text and the question content share the same area: the content is hidden whenever
     * info is shown, and the info's VISIBLE state is what advance() checks to avoid two thank-you
     * screens in a row.
     */
    private void showInfoText(final int stringResId) {
        if (mTvInfo != null) {
            if (mLlContent != null) {
                mLlContent.setVisibility(View.GONE);
            }
            mTvInfo.setText(stringResId);
            mTvInfo.setVisibility(View.VISIBLE);
        }
    }


    private void showQuestion(final Thread t) {
        if (mTvAnswerTitle != null && mLlValues != null) {
            if (mLlContent != null) {
                mLlContent.setVisibility(View.VISIBLE);
            }
            if (t != null && t.getNotes() != null) {
                mTvAnswerTitle.setText(t.getTitle());
                mLlValues.removeAllViews();
                // The thread's author field picks the answer widget: "radio" gives a single
                // choice, "url" gives editable text fields, and anything else gives checkboxes.
                if ("radio".equals(t.getAuthor())) {
                    buildRadioGroup(t);
                } else if ("url".equals(t.getAuthor())) {
                    buildTextInputs(t);
                } else {
                    buildCheckBoxes(t);
                }
                // The field for adding a new value is offered only when the thread has a category
                // and a positive reply count; otherwise it is hidden, since it may still be
                // visible from the previous question.
                if (t.getCategory() != null && t.getReplyCount() > 0) {
                    setupAnswerInput(t);
                } else {
                    mLlEditText.setVisibility(View.GONE);
                }
            }
            showContentView();
            // Counted whenever the question views exist, even if the thread had no notes, so the
            // counter follows screens shown rather than answers given.
            answeredCount++;
        }
    }


    private void setupAnswerInput(final Thread t) {
        if (mLlEditText != null) {
            mLlEditText.setVisibility(View.VISIBLE);
        }
        if (mEtNewDeepData != null) {
            mEtNewDeepData.setText(null);
            // mutate() gives this field its own background drawable, so tinting it white does not
            // change other views that share the same drawable.
            mEtNewDeepData.getBackground().mutate().setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
        }
        // "integer" questions get a numeric keyboard that allows decimals; every other type gets
        // plain text input.
        if ("integer".equals(t.getAuthor())) {
            if (mEtNewDeepData != null) {
                mEtNewDeepData.setRawInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
            }
        } else {
            if (mEtNewDeepData != null) {
                mEtNewDeepData.setRawInputType(InputType.TYPE_CLASS_TEXT);
            }
        }

        if (mEtNewDeepData != null) {
            mEtNewDeepData.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    // Enter, Done and Next all submit non-blank text; returning true consumes the
                    // action in every case, so the editor's default handling is skipped.
                    if (((event != null) && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) || (actionId == EditorInfo.IME_ACTION_DONE) || (actionId == EditorInfo.IME_ACTION_NEXT)) {
                        if (hasText(v)) {
                            final String newNote = v.getText().toString();
                            addNewValue(newNote, t);
                        }
                    }
                    return true;
                }
            });
        }

        if (mBtnAdd != null) {
            mBtnAdd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Blank or space-only input shows an error on the input layout instead of
                    // adding a value.
                    if (hasText(mEtNewDeepData)) {
                        if (mEtNewDeepData != null) {
                            addNewValue(mEtNewDeepData.getText().toString(), t);
                        }
                    } else {
                        if (mTilNewValue != null) {
                            mTilNewValue.setError(getString(R.string.error_text_new_deep_data_cannot_be_empty));
                        }
                    }
                }
            });
        }
    }


    /**
     * @param newNote New value in EditText field, describing the given venue-feature.
     * @param t       The given thread as question.
     */
    protected void addNewValue(String newNote, final Thread t) {
        // The new value becomes a pinned note added to the thread, so it shows as a checked
        // checkbox and goes out with the upload; the error is cleared after a successful add.
        final Note note = new Note();
        note.setTitle(newNote);
        note.setCreatedAt(t.getReplyCount());
        note.setPinned(true);
        t.getNotes().add(note);
        addCheckBox(note);
        if (mEtNewDeepData != null) {
            mEtNewDeepData.setText(null);
        }
        if (mTilNewValue != null) {
            mTilNewValue.setError(null);
        }
    }


    /**
     * Only spaces are removed before the length check, so "  " counts as empty while a tab or a
     * newline counts as text.
     */
    private boolean hasText(final TextView editableText) {
        boolean ret = false;
        if (editableText.getText() != null) {
            final String editableString = editableText.getText().toString().replace(" ", "");
            if (editableString.length() > 0) {
                ret = true;
            }
        }
        return ret;
    }


    /**
     * One single-line field per note, with the note body as hint and its title as current text;
     * typing writes back into the note and pins it while the text is non-empty.
     */
    private void buildTextInputs(final Thread t) {
        for (final Note note : t.getNotes()) {
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            TextInputLayout editText = (TextInputLayout) getLayoutInflater().inflate(R.layout.edittext_deep_data, null);
            editText.setHint(note.getBody());
            final AppCompatEditText et = (AppCompatEditText) editText.findViewById(R.id.etNewValue);
            et.setSingleLine();
            editText.setLayoutParams(lp);
            et.setText(note.getTitle());
            et.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    note.setPinned(s != null && s.length() > 0);
                    note.setTitle(s == null ? "" : s.toString());
                }


                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }


                @Override
                public void afterTextChanged(Editable s) {
                }
            });
            if (mLlValues != null) {
                mLlValues.addView(editText, lp);
            }
        }
    }


    /**
     * A leading "not applicable" button is always added and checked when no note is pinned;
     * otherwise the button of the last pinned note in the list is checked.
     */
    private void buildRadioGroup(final Thread t) {
        RadioGroup radioGroup = new RadioGroup(this);
        radioGroup.setOrientation(RadioGroup.VERTICAL);
        final RadioButton radioNone = (RadioButton) getLayoutInflater().inflate(R.layout.radio_btn_deep_data, null);
        radioNone.setText(getString(R.string.btn_radio_na));
        radioGroup.addView(radioNone);
        int pinnedId = -1;
        for (final Note note : t.getNotes()) {
            final RadioButton radioBox = (RadioButton) getLayoutInflater().inflate(R.layout.radio_btn_deep_data, null);
            radioBox.setText(note.getTitle());
            radioBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    note.setPinned(isChecked);
                }
            });
            radioGroup.addView(radioBox);
            if (note.isPinned()) {
                // getId() is read after addView, once the group has given the inflated button an
                // id, so the id can be used for check() below.
                pinnedId = radioBox.getId();
            }
        }
        // The initial check happens before the group listener is attached, so pre-selecting "not
        // applicable" does not run the unpin loop.
        if (pinnedId < 0) {
            radioGroup.check(radioNone.getId());
        } else {
            radioGroup.check(pinnedId);
        }

        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Choosing "not applicable" unpins every note; choosing another button is handled
                // by the per-button listeners, which pin the newly checked note and unpin the one
                // checked before.
                if (checkedId == radioNone.getId()) {
                    for (final Note n : t.getNotes()) {
                        n.setPinned(false);
                    }
                }
            }
        });
        if (mLlValues != null) {
            mLlValues.addView(radioGroup);
        }
    }


    private void buildCheckBoxes(final Thread t) {
        for (final Note note : t.getNotes()) {
            addCheckBox(note);
        }
    }


    private void addCheckBox(final Note note) {
        // Notes with a null or empty title get no checkbox, and their pinned flag stays as it is.
        if (note != null && note.getTitle() != null && !"".equals(note.getTitle())) {
            final AppCompatCheckBox cb = (AppCompatCheckBox) getLayoutInflater().inflate(R.layout.checkbox_in_deep_data_dialog, null);
            cb.setText(note.getTitle());
            cb.setChecked(note.isPinned());
            cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    note.setPinned(isChecked);
                }
            });
            if (mLlValues != null) {
                mLlValues.addView(cb);
            }
        }
    }


    /**
     * Maps a question title to its background drawable, or 0 if there is none.
     */
    private int getDrawableForTitle(String title) {
        // Compares the thread title exactly and case-sensitively; several titles share one
        // drawable, and any title not listed gives 0.
        if (title.equals("kinderfreundlich")) {
            return R.drawable.deep_data_toy;
        } else if (title.equals("Fremdsprachigkeit")) {
            return R.drawable.deep_data_languages;
        } else if (title.equals("Speisekarte")) {
            return R.drawable.deep_data_menu;
        } else if (title.equals("Barrierefreiheit")) {
            return R.drawable.deep_data_help;
        } else if (title.equals("Gut zum Tanzen geeignet")) {
            return R.drawable.deep_data_dance;
        } else if (title.equals("Kleidung")) {
            return R.drawable.deep_data_cloth;
        } else if (title.equals("Sitzmöglichkeiten")) {
            return R.drawable.deep_data_seat;
        } else if (title.equals("Wartezeit")) {
            return R.drawable.deep_data_waiting;
        } else if (title.equals("Bedienungs-Service")) {
            return R.drawable.deep_data_waiter;
        } else if (title.equals("Geeignet für")) {
            return R.drawable.deep_data_family;
        } else if (title.equals("Speisen")) {
            return R.drawable.deep_data_dish;
        } else if (title.equals("angebotene Küche")) {
            return R.drawable.deep_data_kitchen;
        } else if (title.equals("TV/Leinwand")) {
            return R.drawable.deep_data_tv;
        } else if (title.equals("Bester Tag")) {
            return R.drawable.deep_data_day;
        } else if (title.equals("Geräuschpegel")) {
            return R.drawable.deep_data_ear;
        } else if (title.equals("Toilette") || title.equals("Toiletten")) {
            return R.drawable.deep_data_toilet;
        } else if (title.equals("Soziale Netzwerke")) {
            return R.drawable.deep_data_network;
        } else if (title.equals("Akzeptierte Fremdwährungen")) {
            return R.drawable.deep_data_bills;
        } else if (title.equals("Bezahlmöglichkeiten")) {
            return R.drawable.deep_data_credit_card;
        } else if (title.equals("Essensgutscheine")) {
            return R.drawable.deep_data_voucer;
        } else if (title.equals("Preisklasse")) {
            return R.drawable.deep_data_price;
        } else if (title.equals("Servierte Mahlzeiten")) {
            return R.drawable.deep_data_dish;
        } else if (title.equals("Musik")) {
            return R.drawable.deep_data_music;
        } else if (title.equals("Parkmöglichkeiten")) {
            return R.drawable.deep_data_park;
        } else if (title.equals("Rauchen")) {
            return R.drawable.deep_data_smoke;
        } else if (title.equals("Wi-Fi")) {
            return R.drawable.deep_data_wifi;
        } else if (title.equals("Sauberkeit")) {
            return R.drawable.deep_data_clean;
        } else if (title.equals("Reservierung möglich") || title.equals("Reservierungsplattform")) {
            return R.drawable.deep_data_service;
        } else if (title.equals("Events/Programm")) {
            return R.drawable.deep_data_event;
        } else if (title.equals("Freizeitaktivitäten")) {
            return R.drawable.deep_data_bowling;
        } else if (title.equals("Lieferung nach Hause") || title.equals("auch zum Mitnehmen")) {
            return R.drawable.deep_data_food;
        } else if (title.equals("beaufsichtigte Garderobe")) {
            return R.drawable.deep_data_wardrobe;
        } else if (title.equals("Klimaanlage / klimatisiert")) {
            return R.drawable.deep_data_air_conditioner;
        } else if (title.equals("Türsteher")) {
            return R.drawable.deep_data_bouncer;
        } else if (title.equals("Biergarten")) {
            return R.drawable.deep_data_beet;
        } else if (title.equals("Alkoholische Getränke")) {
            return R.drawable.deep_data_wine;
        } else if (title.equals("Halal-Küche")) {
            return R.drawable.deep_data_muslim;
        } else if (title.equals("Kinderspielbereich") || title.equals("Kinderbetreuung")) {
            return R.drawable.deep_data_toy;
        } else if (title.equals("Lounge")) {
            return R.drawable.deep_data_seat;
        } else if (title.equals("Tagungsräume") || title.equals("Veranstaltungsraum")) {
            return R.drawable.deep_data_conference;
        } else if (title.equals("BIO-Produkte")) {
            return R.drawable.deep_data_bio;
        } else if (title.equals("koscheres Essen")) {
            return R.drawable.deep_data_jew;
        } else if (title.equals("Schließfächer")) {
            return R.drawable.deep_data_save;
        } else if (title.equals("Sauna")) {
            return R.drawable.deep_data_sauna;
        } else if (title.equals("Fitnessraum") || title.equals("Personaltraining")) {
            return R.drawable.deep_data_fitness;
        } else if (title.equals("med. Betreuung")) {
            return R.drawable.deep_data_medical;
        } else if (title.equals("Kursangebote")) {
            return R.drawable.deep_data_group;
        } else {
            return 0;
        }

    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }


    @Override
    void setupViews() {
        setContentView(R.layout.activity_ask_deep_data);
    }


}
