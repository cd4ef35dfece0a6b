/*
 * A dialog that narrows a list of reviews by category, locality and star rating, through three
 * spinners and liked-only, excellent-only and show-draft checkboxes. newInstance turns the chosen
 * ids into positions within the Counters lists and stores them with the flags as arguments.
 * onCreateDialog fills the spinners from the same Counters and restores those positions and
 * checkbox states with listeners detached, and only then attaches listeners. Any later change
 * calls applyFilter, which reads every control, maps the "all" id to null, reports through
 * FilterListener and dismisses the dialog. The host must call setFilterListener, because
 * onDestroyView clears the listener.
 */
package de.lantevo.ui.fragments.dialogues;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Spinner;

import butterknife.BindView;
import butterknife.ButterKnife;

import de.lantevo.Api.model.Counters;
import de.lantevo.R;
import de.lantevo.adapters.SuggestionAdapter;

import java.util.List;

public class UserReviewsFilterDialogFragment extends LantevoBaseDialogFragment {


    @BindView(R.id.spinnerCategory)
    Spinner mSpinnerCategory;
    @BindView(R.id.spinnerLocality)
    Spinner mSpinnerLocality;
    @BindView(R.id.spinnerStars)
    Spinner mSpinnerStars;
    @BindView(R.id.checkboxExcellentOnly)
    CheckBox mCheckboxExcellentOnly;
    @BindView(R.id.checkboxLikedOnly)
    CheckBox mCheckboxLikedOnly;
    @BindView(R.id.checkboxShowDraft)
    CheckBox mCheckboxShowDraft;



    /**
     * Argument keys; the three *_INDEX keys hold list positions, not ids, so they must be read
     * against the same Counters lists stored under EXTRA_KEY_COUNTERS.
     */
    private final static String EXTRA_KEY_COUNTERS = "EXTRA_KEY_COUNTERS";
    private final static String EXTRA_KEY_IS_LIKED_ONLY = "EXTRA_KEY_IS_LIKED_ONLY";
    private final static String EXTRA_KEY_IS_EXCELLENT_ONLY = "EXTRA_KEY_IS_EXCELLENT_ONLY";
    private final static String EXTRA_KEY_DOES_SHOW_DRAFT = "EXTRA_KEY_DOES_SHOW_DRAFT";
    private final static String EXTRA_KEY_IS_OWN_REVIEWS = "EXTRA_KEY_IS_OWN_REVIEWS";
    private final static String EXTRA_KEY_ID_CATEGORY_INDEX = "EXTRA_KEY_ID_CATEGORY_INDEX";
    private final static String EXTRA_KEY_ID_CITY_INDEX = "EXTRA_KEY_ID_CITY_INDEX";
    private final static String EXTRA_KEY_ID_STARS_INDEX = "EXTRA_KEY_ID_STARS_INDEX";


    /**
     * counters must not be null here, because its category, locality and stars lists are read
     * directly to turn each id into a spinner position.
     */
    public static UserReviewsFilterDialogFragment newInstance(Counters counters,
                                                              boolean isOwnPage,
                                                              boolean isLikedOnly,
                                                              boolean isExcellentOnly,
                                                              boolean showDraft,
                                                              String localityId,
                                                              String categoryId,
                                                              String starsId) {

        Bundle bundle = new Bundle();

        bundle.putParcelable(EXTRA_KEY_COUNTERS, counters);
        bundle.putBoolean(EXTRA_KEY_IS_OWN_REVIEWS, isOwnPage);
        bundle.putBoolean(EXTRA_KEY_IS_LIKED_ONLY, isLikedOnly);
        bundle.putBoolean(EXTRA_KEY_IS_EXCELLENT_ONLY, isExcellentOnly);
        bundle.putBoolean(EXTRA_KEY_DOES_SHOW_DRAFT, showDraft);

        // An id that is null or not in its list becomes position 0, so that spinner opens on its
        // first item.
        int index_category = findIndexOf(categoryId, counters.getCategories());
        int index_city     = findIndexOf(localityId, counters.getLocalities());
        int index_stars    = findIndexOf(starsId, counters.getStars());

        bundle.putInt(EXTRA_KEY_ID_CATEGORY_INDEX, index_category);
        bundle.putInt(EXTRA_KEY_ID_CITY_INDEX, index_city);
        bundle.putInt(EXTRA_KEY_ID_STARS_INDEX, index_stars);

        UserReviewsFilterDialogFragment fragment = new UserReviewsFilterDialogFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Scans the whole list, and the last item whose id equals id wins. A null list or null id
     * returns 0, and no match also returns 0. For ids ["all", "berlin", "hamburg"], "hamburg"
     * gives 2 and "munich" gives 0.
     */
    protected static int findIndexOf(final String id, final List<Counters.CountedItem> collection) {


        if (collection == null || id == null) return 0;
        int result = 0;

        for (int i = 0; collection.size() > i; i++) {

            if (collection.get(i).getItemId().equals(id)) {

                result = i;

            }

        }

        return result;

    }




    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.myDialog);
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View view = inflater.inflate(R.layout.dialog_filter_user_reviews, null);

        ButterKnife.bind(this, view);


        Counters counters = getArguments().getParcelable(EXTRA_KEY_COUNTERS);
        mSpinnerCategory.setOnItemSelectedListener(null); // so the setSelection() won't cause callback
        populateSpinner(counters == null ? null : counters.getCategories(), mSpinnerCategory);
        // The false argument sets the position without animation. The listener is still null at
        // this point, so restoring the stored position does not run applyFilter.
        mSpinnerCategory.setSelection(getArguments().getInt(EXTRA_KEY_ID_CATEGORY_INDEX), false);
        attachSpinnerListener(mSpinnerCategory);

        mSpinnerLocality.setOnItemSelectedListener(null); // so the setSelection() won't cause callback
        populateSpinner(counters == null ? null : counters.getLocalities(), mSpinnerLocality);
        mSpinnerLocality.setSelection(getArguments().getInt(EXTRA_KEY_ID_CITY_INDEX), false);
        attachSpinnerListener(mSpinnerLocality);

        mSpinnerStars.setOnItemSelectedListener(null); // so the setSelection() won't cause callback
        populateSpinner(counters == null ? null : counters.getStars(), mSpinnerStars);
        mSpinnerStars.setSelection(getArguments().getInt(EXTRA_KEY_ID_STARS_INDEX), false);
        attachSpinnerListener(mSpinnerStars);


        // Each checkbox listener is detached before setChecked, so restoring the saved state does
        // not apply the filter and close the dialog as soon as it opens.
        mCheckboxShowDraft.setOnCheckedChangeListener(null);
        if (getArguments().getBoolean(EXTRA_KEY_IS_OWN_REVIEWS)) {

            mCheckboxShowDraft.setVisibility(View.VISIBLE);
            mCheckboxShowDraft.setChecked(getArguments().getBoolean(EXTRA_KEY_DOES_SHOW_DRAFT));

        } else {

            // The draft box is hidden on other users' pages, but applyFilter still passes its
            // isChecked value to the listener.
            mCheckboxShowDraft.setVisibility(View.GONE);

        }

        mCheckboxLikedOnly.setOnCheckedChangeListener(null);
        mCheckboxLikedOnly.setChecked(getArguments().getBoolean(EXTRA_KEY_IS_LIKED_ONLY));

        mCheckboxExcellentOnly.setOnCheckedChangeListener(null);
        mCheckboxExcellentOnly.setChecked(getArguments().getBoolean(EXTRA_KEY_IS_EXCELLENT_ONLY));


        // Listeners are attached only after every control holds its restored state; any later tap
        // applies the filter at once.
        attachCheckBoxListener(mCheckboxShowDraft);
        attachCheckBoxListener(mCheckboxLikedOnly);
        attachCheckBoxListener(mCheckboxExcellentOnly);




        builder.setView(view);
        return builder.create();

    }

    /**
     * The runnable runs from the spinner's message queue after the current layout pass, so the
     * listener is set only after the selection made in onCreateDialog has settled.
     */
    protected void attachSpinnerListener(final Spinner spinner) {

        // posted so the initial selection doesn't trigger the listener
        spinner.post(new Runnable() {
            @Override
            public void run() {
                spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        // There is no confirm button, so each new spinner choice immediately
                        // reports the whole filter and closes the dialog.
                        applyFilter();
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });
            }
        });
    }

    /**
     * Collects the current ids from all three spinners and the three checkbox states, then reports
     * them in one call. A spinner hidden by populateSpinner has no adapter, so its selected item
     * is null and its id stays null.
     */
    protected void applyFilter() {


        String locationId = null;
        if (mSpinnerLocality.getSelectedItem() != null && mSpinnerLocality.getSelectedItem() instanceof Counters.CountedItem) {

            locationId = ((Counters.CountedItem) mSpinnerLocality.getSelectedItem()).getItemId();

        }

        String starsId = null;
        if (mSpinnerStars.getSelectedItem() != null && mSpinnerStars.getSelectedItem() instanceof Counters.CountedItem) {

            starsId = ((Counters.CountedItem) mSpinnerStars.getSelectedItem()).getItemId();

        }

        String categoryId = null;
        if (mSpinnerCategory.getSelectedItem() != null && mSpinnerCategory.getSelectedItem() instanceof Counters.CountedItem) {

            categoryId = ((Counters.CountedItem) mSpinnerCategory.getSelectedItem()).getItemId();

        }

        // An item with id "all" means no restriction and is reported as null, the same as a hidden
        // spinner.
        if ("all".equals(locationId)) locationId = null;
        if ("all".equals(starsId)) starsId = null;
        if ("all".equals(categoryId)) categoryId = null;

        if (listener != null) {

            listener.onFilterApplied(
                    locationId,
                    categoryId,
                    starsId,
                    mCheckboxLikedOnly.isChecked(),
                    mCheckboxExcellentOnly.isChecked(),
                    mCheckboxShowDraft.isChecked());

        }

        // The dialog is dismissed only while the fragment is added and resumed, so a change that
        // arrives while it is paused or detached leaves it in place.
        if (isAdded() && isResumed()) {
            dismissAllowingStateLoss();
        }

    }

    private void attachCheckBoxListener(final CheckBox checkBox) {

        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                applyFilter();

                if (isAdded() && isResumed()) {

                    dismissAllowingStateLoss();

                }

            }
        });

    }


    /**
     * A null or empty list hides the spinner and leaves its adapter unset, which makes applyFilter
     * report null for that dimension. Otherwise SuggestionAdapter shows the items.
     */
    protected void populateSpinner(final List<Counters.CountedItem> items, final Spinner spinner) {


        if (items == null || items.isEmpty()) {

            spinner.setVisibility(View.GONE);

        } else {

            spinner.setVisibility(View.VISIBLE);
            spinner.setAdapter(new SuggestionAdapter(getActivity(), items));

        }

    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The listener is not kept in the arguments, so a recreated fragment reports nothing until
        // setFilterListener is called again.
        listener = null;
    }

    private FilterListener listener;

    public void setFilterListener(FilterListener filterListener) {
        this.listener = filterListener;
    }


    /**
     * Receives the filter; a null id means no restriction on that dimension, and showOwnDraft is
     * false unless the draft box was checked.
     */
    public interface FilterListener {
        void onFilterApplied(String localityId,
                             String categoryId,
                             String starsId,
                             boolean showLikedOnly,
                             boolean showExcellentOnly,
                             boolean showOwnDraft);
    }


}
