/*
 * Shows a form for creating or changing a location (a Venue), checks the entered values and hands
 * them to the host activity. The fragment is built through newInstance, restores its state in
 * onCreate, and then has onCreateView bind the views, wire keyboard actions and suggestion
 * adapters, and prefill the fields. A submit, from the menu or the last field's keyboard action,
 * runs clearErrors, validateInput and submitLocation in that order. submitLocation tries to
 * geocode the typed address and then calls the listener that attachListener took from the host
 * activity. The latitude and longitude strings are shared by the map-picker result, geocoding,
 * saved state and submission.
 */
package de.lantevo.ui.fragments;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import de.lantevo.Api.model.Venue;
import de.lantevo.R;
import de.lantevo.adapters.TypedSuggestionAdapter;
import de.lantevo.ui.activities.SelectAddressFromMapActivity;

import java.util.List;
import java.util.Locale;

/**
 * An {@link android.support.v4.app.Fragment} representing the edit form for a certain location.<br>
 * The {@link Venue} is providing the data to be shown.
 * <p>
 * Use the {@link EditLocationFragment#newInstance} factory method to create
 * an instance of this fragment.
 */
public class EditLocationFragment extends LantevoBaseFragment {

    /**
     * Each input is a TextInputLayout wrapper paired with its EditText; errors are set on the
     * wrapper and text is read from the inner field.
     */
    @BindView(R.id.til_location_name)
    TextInputLayout mTilLocationName;
    @BindView(R.id.et_location_name)
    EditText mEtLocationName;

    @BindView(R.id.til_plz)
    TextInputLayout mTilPlz;
    @BindView(R.id.et_plz)
    EditText mEtPlz;

    @BindView(R.id.til_ort)
    TextInputLayout mTilOrt;
    /**
     * The city field is an AutoCompleteTextView so setupAdapters can attach a location suggestion
     * adapter to it.
     */
    @BindView(R.id.et_ort)
    AutoCompleteTextView mEtOrt;

    @BindView(R.id.til_street_name)
    TextInputLayout mTilStreetName;
    @BindView(R.id.et_street_name)
    EditText mEtStreetName;

    @BindView(R.id.til_house_number)
    TextInputLayout mTilHomeNumber;
    @BindView(R.id.et_house_number)
    EditText mEtHouseNumber;

    @BindView(R.id.til_branche)
    TextInputLayout mTilBranche;
    /**
     * Both category fields are AutoCompleteTextViews fed by category suggestion adapters in
     * setupAdapters.
     */
    @BindView(R.id.et_branche)
    AutoCompleteTextView mEtBranche;

    @BindView(R.id.til_branche2)
    TextInputLayout mTilBranche2;
    @BindView(R.id.et_branche2)
    AutoCompleteTextView mEtBranche2;

    @BindView(R.id.til_tel_code)
    TextInputLayout mTilTelCode;
    @BindView(R.id.et_tel_code)
    EditText mEtTelCode;

    @BindView(R.id.til_tel)
    TextInputLayout mTilTel;
    @BindView(R.id.et_tel)
    EditText mEtTel;

    @BindView(R.id.til_fax_code)
    TextInputLayout mTilFaxCode;
    @BindView(R.id.et_fax_code)
    EditText mEtFaxCode;

    @BindView(R.id.til_fax)
    TextInputLayout mTilFax;
    @BindView(R.id.et_fax)
    EditText mEtFax;

    @BindView(R.id.til_mobile_code)
    TextInputLayout mTilMobileCode;
    @BindView(R.id.et_mobile_code)
    EditText mEtMobileCode;

    @BindView(R.id.til_mobile)
    TextInputLayout mTilMobile;
    @BindView(R.id.et_mobile)
    EditText mEtMobile;

    @BindView(R.id.til_email)
    TextInputLayout mTilEmail;
    @BindView(R.id.et_email)
    EditText mEtEmail;

    @BindView(R.id.til_internet)
    TextInputLayout mTilInternet;
    @BindView(R.id.et_internet)
    EditText mEtInternet;

    @BindView(R.id.til_comment)
    TextInputLayout mTilComment;
    @BindView(R.id.et_comment)
    EditText mEtComment;

    /**
     * Opens SelectAddressFromMapActivity; it is disabled for venues that have a partner.
     */
    @BindView(R.id.addressFromMapButton)
    Button mAddressFromMapButton;


    /**
     * Compared against ACTION_MODE_CHANGE to decide whether the close menu item and the close
     * toolbar icon are shown.
     */
    String actionMode;
    /**
     * Current coordinates as decimal strings, e.g. "52.52"; they are null until the map picker or
     * geocoding sets them, and they survive recreation through onSaveInstanceState.
     */
    String latitude;
    String longitude;
    /**
     * The venue being edited, or null when a new location is created; it decides prefilling,
     * locking of fields and where the coordinates come from.
     */
    private Venue locationDetail;

    /**
     * Argument keys for newInstance; the action mode and venue keys are reused as saved-state
     * keys.
     */
    private static final String EXTRA_TITLE = "de.lantevo.ui.fragments.EXTRA_TITLE";
    private static final String EXTRA_ACTION_MODE = "de.lantevo.ui.fragments.EXTRA_ACTION_MODE";
    private static final String EXTRA_LOCATION_DETAIL = "de.lantevo.ui.fragments.EXTRA_LOCATION_DETAIL";
    private static final String EXTRA_NEW_LOCATION_NAME = "de.lantevo.ui.fragments.EXTRA_NEW_LOCATION_NAME";
    private static final String EXTRA_NEW_LOCATION_X = "de.lantevo.ui.fragments.EXTRA_NEW_LOCATION_X";
    private static final String EXTRA_NEW_LOCATION_Y = "de.lantevo.ui.fragments.EXTRA_NEW_LOCATION_Y";

    /**
     * Used both as saved-state keys and as the extra names read from the map picker's result
     * intent.
     */
    private static final String ARG_CURRENT_LAT = "arg_current_lat";
    private static final String ARG_CURRENT_LONG = "arg_current_long";
    private static final String ACTION_MODE_CHANGE = "change";
    private static final String EXTRA_LOCATION_DETAIL_ARGUMENT = "arg_location_detail";
    /**
     * Extra names under which the map picker returns the chosen address parts.
     */
    private static final String EXTRA_STREET = "arg_street";
    private static final String EXTRA_STREET_NR = "arg_street_nr";
    private static final String EXTRA_POSTAL_CODE = "arg_postal_code";
    private static final String EXTRA_CITY = "arg_city";
    /**
     * Lets onActivityResult recognise the result of the map picker it started.
     */
    private static final int REQUEST_CODE_SELECTION_BY_MAP = 1;

    /**
     * Set by attachListener and cleared in onDetach; submitLocation and the close menu item do
     * nothing while it is null.
     */
    private EditLocationListener listener;

    /**
     * The X and Y passed here seed the suggestion adapters, and the name fills the name field,
     * only when locationDetail is null. Otherwise the venue's own coordinates are used.
     */
    public static EditLocationFragment newInstance(String title, String action, Venue locationDetail, double newLocationX, double newLocationY, String newLocationName) {
        Bundle args = new Bundle();
        args.putString(EXTRA_TITLE, title);
        args.putString(EXTRA_ACTION_MODE, action);
        // The venue may be null here; in that case setupAdapters later reads the new location's X,
        // Y and name from these arguments.
        args.putParcelable(EXTRA_LOCATION_DETAIL, locationDetail);
        args.putString(EXTRA_NEW_LOCATION_NAME, newLocationName);
        args.putDouble(EXTRA_NEW_LOCATION_X, newLocationX);
        args.putDouble(EXTRA_NEW_LOCATION_Y, newLocationY);
        EditLocationFragment fragment = new EditLocationFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public EditLocationFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After recreation the saved state wins over the arguments, so coordinates picked on the
        // map or geocoded earlier are kept; on a first start latitude and longitude stay null.
        if (savedInstanceState != null) {
            actionMode = savedInstanceState.getString(EXTRA_ACTION_MODE);
            //noinspection ConstantConditions
            locationDetail = savedInstanceState.getParcelable(EXTRA_LOCATION_DETAIL);

            // get latitude and longitude from savedInstanceState
            latitude = savedInstanceState.getString(ARG_CURRENT_LAT);
            longitude = savedInstanceState.getString(ARG_CURRENT_LONG);

        } else {

            //noinspection ConstantConditions
            actionMode = getArguments().getString(EXTRA_ACTION_MODE);
            //noinspection ConstantConditions
            locationDetail = getArguments().getParcelable(EXTRA_LOCATION_DETAIL);
        }

        trackScreen(getString(R.string.ga_site_mission_location));
    }

    /**
     * The keyboard submit goes on the comment field when it is visible, otherwise on the internet
     * field.
     */
    private void setupLastFieldAction() {
        if (mTilComment.getVisibility() == View.VISIBLE) {
            bindSubmitOnEditorAction(mEtComment);
        } else {
            bindSubmitOnEditorAction(mEtInternet);
        }
    }

    /**
     * DONE is forced as the IME action so the keyboard shows a finishing key on the last field.
     */
    private void bindSubmitOnEditorAction(EditText field) {
        field.setImeOptions(EditorInfo.IME_ACTION_DONE);
        field.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // DONE, NEXT, GO and a hardware Enter all submit; returning true consumes the
                // event so focus does not move on.
                if ((actionId == EditorInfo.IME_ACTION_DONE)
                        || (actionId == EditorInfo.IME_ACTION_NEXT)
                        || (actionId == EditorInfo.IME_ACTION_GO)
                        || ((event != null) && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER))) {
                    submit();
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Errors are cleared first so only the problems found by this run stay visible.
     */
    private void submit() {
        clearErrors();
        if (validateInput()) {
            submitLocation();
        }
    }

    /**
     * Resets only the name, postcode and city wrappers, each guarded against a null view.
     */
    private void clearErrors() {
        if (mTilLocationName != null) {
            mTilLocationName.setError(null);
        }

        if (mTilPlz != null) {
            mTilPlz.setError(null);
        }

        if (mTilOrt != null) {
            mTilOrt.setError(null);
        }
    }

    /**
     * The listener check comes first, so with no host attached nothing is read, geocoded or sent.
     */
    private void submitLocation() {
        // Do nothing if no listener is attached
        if (listener != null) {
            String name = mEtLocationName.getText().toString();
            String plz = mEtPlz.getText().toString();
            String city = mEtOrt.getText().toString();
            String street = mEtStreetName.getText().toString();
            String housenumber = mEtHouseNumber.getText().toString();
            String branche = mEtBranche.getText().toString();
            String branche2 = mEtBranche2.getText().toString();
            String telCode = mEtTelCode.getText().toString();
            String tel = mEtTel.getText().toString();
            String faxCode = mEtFaxCode.getText().toString();
            String fax = mEtFax.getText().toString();
            String mobileCode = mEtMobileCode.getText().toString();
            String mobile = mEtMobile.getText().toString();
            String email = mEtEmail.getText().toString();
            String internet = mEtInternet.getText().toString();
            String comment = mEtComment.getText().toString();

            // get latitude and longitude with Geocoding
            Geocoder coder = new Geocoder(getActivity(), Locale.getDefault());
            List<Address> address;


            try {
                // The address is joined as "street number, postcode, city", e.g. "Hauptstr 5,
                // 10115, Berlin", and only the first match is asked for.
                address = coder.getFromLocationName(street + " " + housenumber + ", " + plz + ", " + city, 1);
                // When no match is found, get(0) throws and the catch leaves latitude and
                // longitude at their previous values.
                Address location = address.get(0);
                latitude = Double.toString(location.getLatitude());
                longitude = Double.toString(location.getLongitude());

            } catch (Exception e) {
                Log.d("Error", e.toString());
            }
            // Prefer the new coordinates; otherwise use the stored ones of the location or an empty string
            String coordX = latitude != null && !latitude.equals("0") ? longitude : locationDetail != null ? locationDetail.getCoordX() : "";
            String coordY = latitude != null && !latitude.equals("0") ? latitude : locationDetail != null ? locationDetail.getCoordY() : "";
            // The title argument is always null and the id is "" for a new location.
            listener.onSubmitLocation(actionMode, null, locationDetail != null ? locationDetail.getId() : "", coordX, coordY, name, plz, city, street, housenumber, branche, branche2, telCode, tel, faxCode, fax, mobileCode, mobile, email, internet, comment);
        }
    }

    /**
     * The short-circuit on valid only decides the result; the required errors are still set for
     * each blank field further down.
     */
    private boolean validateInput() {
        boolean valid = true;

        // A null field is not treated as blank by isBlank, so it passes these checks.
        valid = valid && !isBlank(mEtLocationName);
        valid = valid && !isBlank(mEtPlz);
        valid = valid && !isBlank(mEtOrt);
        valid = valid && !isBlank(mEtStreetName);

        if (mEtPlz != null) {
            final String PLZ = mEtPlz.getText().toString();
            // Exactly five digits are needed: "10115" passes, while "1011" and "10115 " fail. An
            // empty postcode also fails here, and its error is then overwritten by the required
            // error below.
            if (!PLZ.matches("^\\d{5}$")) {
                mTilPlz.setError(getString(R.string.text_incorrect_plz));
                valid = false;
            }
        }

        // The email is optional, so it is checked only when not empty, and only for an "@" sign.
        if (mEtEmail != null && mEtEmail.getText().length() > 0) {
            final String EMAIL = mEtEmail.getText().toString();
            if (!EMAIL.contains("@")) {
                mTilEmail.setError(getString(R.string.text_incorrect_email));
                valid = false;
            }
        }

        // Runs after the format checks so that a "required" message replaces the format message on
        // the same blank field.
        showRequiredError(mEtLocationName, mTilLocationName);
        showRequiredError(mEtPlz, mTilPlz);
        showRequiredError(mEtOrt, mTilOrt);
        showRequiredError(mEtStreetName, mTilStreetName);

        return valid;
    }

    /**
     * Expects a non-null wrapper whenever the field is blank, since isBlank is false for a null
     * field.
     */
    private void showRequiredError(EditText field, TextInputLayout til) {
        if (isBlank(field)) {
            til.setError(getString(R.string.error_text_required));
        }
    }

    /**
     * Only space characters are removed before the comparison, so "   " counts as blank while a
     * tab or newline does not.
     */
    private boolean isBlank(EditText field) {
        return (field != null) && "".equals(field.getText().toString().replace(" ", ""));
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        inflater.inflate(R.menu.menu_fragment_edit_location, menu);

        // The close item is shown only in change mode and only for a venue without a partner;
        // every other case hides it.
        if (ACTION_MODE_CHANGE.equals(actionMode)) {
            if (locationDetail != null && locationDetail.getPartner() != null && !"".equals(locationDetail.getPartner())) {
                menu.findItem(R.id.action_close_location).setVisible(false);
            } else {
                menu.findItem(R.id.action_close_location).setVisible(true);
            }
        } else {
            menu.findItem(R.id.action_close_location).setVisible(false);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case (R.id.action_send): {
                submit();
                return true;
            }
            // The event is consumed even when no listener is attached.
            case (R.id.action_close_location): {
                // Do nothing if no listener is attached
                if (listener != null) {
                    listener.onCloseLocation();
                }
                return true;
            }

            default:
                break;
        }
        return false;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps the same keys that onCreate reads, so the state restores into the same fields.
        outState.putString(EXTRA_ACTION_MODE, actionMode);
        outState.putParcelable(EXTRA_LOCATION_DETAIL, locationDetail);

        // put latitude and longitude into outState
        outState.putString(ARG_CURRENT_LAT, latitude);
        outState.putString(ARG_CURRENT_LONG, longitude);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Stops later submits and close actions from reaching an activity that is no longer
        // attached.
        listener = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_edit_location_detail, container, false);

        // Binding has to happen before the setup calls below, because they all use the bound
        // views.
        ButterKnife.bind(this, view);

        setHasOptionsMenu(true);

        // setupAdapters may write the name of a new location and fillFields writes the venue's
        // values; the two never both run their writes, because fillFields acts only on a venue and
        // setupAdapters writes the name only without one.
        setupLastFieldAction();
        setupViews();
        setupAdapters();
        fillFields();

        // The current venue, possibly null, is passed so the map picker can start from it.
        mAddressFromMapButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent;

                intent = new Intent(getActivity(), SelectAddressFromMapActivity.class);
                intent.putExtra(EXTRA_LOCATION_DETAIL_ARGUMENT, locationDetail);
                startActivityForResult(intent, REQUEST_CODE_SELECTION_BY_MAP);
            }
        });

        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // A cancelled pick or another request code leaves the fields unchanged.
        if ((requestCode == REQUEST_CODE_SELECTION_BY_MAP && resultCode == Activity.RESULT_OK)) {
            mEtStreetName.setText(data.getStringExtra(EXTRA_STREET));
            mEtHouseNumber.setText(data.getStringExtra(EXTRA_STREET_NR));
            mEtPlz.setText(data.getStringExtra(EXTRA_POSTAL_CODE));
            mEtOrt.setText(data.getStringExtra(EXTRA_CITY));

            // 0 is the default for a missing extra, so a zero in either coordinate counts as no
            // position and keeps the old values.
            Double currentLatitude = data.getDoubleExtra(ARG_CURRENT_LAT, 0d);
            Double currentLongitude = data.getDoubleExtra(ARG_CURRENT_LONG, 0d);
            if (currentLatitude != 0 && currentLongitude != 0) {
                // Stored as strings, e.g. 52.52 becomes "52.52"; a later successful geocode in
                // submitLocation replaces them.
                latitude = currentLatitude.toString();
                longitude = currentLongitude.toString();
            }
        }
    }

    /**
     * This method is used to prepopulate data when a {@link Venue} is given
     */
    private void fillFields() {
        if (locationDetail != null) {
            mEtLocationName.setText(locationDetail.getName());
            mEtPlz.setText(locationDetail.getZipCode());
            mEtOrt.setText(locationDetail.getCity());
            mEtStreetName.setText(locationDetail.getStreetWithoutHousenumber());
            mEtHouseNumber.setText(locationDetail.getHouseNumberWithoutAddrSuffix());
            mEtBranche.setText(locationDetail.getFirstCategory());
            mEtBranche2.setText(locationDetail.getSecondCategory());
            mEtTelCode.setText(locationDetail.getTelAreaCode());
            mEtTel.setText(locationDetail.getTelNumber());
            mEtFaxCode.setText(locationDetail.getFaxAreaCode());
            mEtFax.setText(locationDetail.getFaxNumber());
            mEtMobileCode.setText(locationDetail.getMobAreaCode());
            mEtMobile.setText(locationDetail.getMobNumber());
            mEtEmail.setText(locationDetail.getEmail());
            mEtInternet.setText(locationDetail.getWeb());

            // Only change mode turns the toolbar navigation into a close button.
            if (ACTION_MODE_CHANGE.equals(actionMode)) {
                setupCloseNavigation();
            }

            // Venues with a partner keep their name, address and contact fields locked; the
            // categories and the comment stay editable.
            if (locationDetail.getPartner() != null && !"".equals(locationDetail.getPartner())) {
                mEtLocationName.setEnabled(false);
                mEtPlz.setEnabled(false);
                mEtOrt.setEnabled(false);
                mEtStreetName.setEnabled(false);
                mEtHouseNumber.setEnabled(false);
                mAddressFromMapButton.setEnabled(false);
                mEtTelCode.setEnabled(false);
                mEtTel.setEnabled(false);
                mEtFaxCode.setEnabled(false);
                mEtFax.setEnabled(false);
                mEtMobileCode.setEnabled(false);
                mEtMobile.setEnabled(false);
                mEtEmail.setEnabled(false);
                mEtInternet.setEnabled(false);
            }
        }
    }

    private void setupCloseNavigation() {
        // The toolbar belongs to the host activity, so it may be absent, and then nothing is
        // changed.
        final Toolbar toolbar = (Toolbar) getActivity().findViewById(R.id.toolbar);
        if (toolbar != null) {
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The icon goes back to the arrow before leaving, so the activity's toolbar
                    // does not keep the close icon.
                    toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
                    FragmentActivity activity = getActivity();
                    if (activity != null) {
                        activity.onBackPressed();
                    }
                }
            });
            toolbar.setNavigationIcon(R.drawable.ic_action_close);
        }
    }

    private void setupAdapters() {
        Double neLocationX;
        Double neLocationY;

        // An existing venue gives its stored string coordinates, parsed as numbers; a new location
        // uses the X and Y arguments, and its name argument fills the name field.
        if (locationDetail != null) {
            neLocationX = Double.valueOf(locationDetail.getCoordX());
        } else {
            neLocationX = getArguments().getDouble(EXTRA_NEW_LOCATION_X);
            mEtLocationName.setText(getArguments().getString(EXTRA_NEW_LOCATION_NAME));
        }

        if (locationDetail != null) {
            neLocationY = Double.valueOf(locationDetail.getCoordY());
        } else {
            neLocationY = getArguments().getDouble(EXTRA_NEW_LOCATION_Y);
        }

        //noinspection ConstantConditions
        TypedSuggestionAdapter brancheTypedSuggestionAdapter = new TypedSuggestionAdapter(getActivity(), TypedSuggestionAdapter.KIND_CATEGORY, neLocationX, neLocationY);
        // The suggestion adapters take the same X and Y, so suggestions follow the location being
        // edited.
        mEtBranche.setAdapter(brancheTypedSuggestionAdapter);
        moveFocusOnEditorAction(mEtBranche, mEtBranche2);

        //noinspection ConstantConditions
        TypedSuggestionAdapter branche2TypedSuggestionAdapter = new TypedSuggestionAdapter(getActivity(), TypedSuggestionAdapter.KIND_CATEGORY, neLocationX, neLocationY);
        mEtBranche2.setAdapter(branche2TypedSuggestionAdapter);
        // The keyboard action moves along the chain first category, second category, telephone
        // code.
        moveFocusOnEditorAction(mEtBranche2, mEtTelCode);

        //noinspection ConstantConditions
        TypedSuggestionAdapter whereTypedSuggestionAdapter = new TypedSuggestionAdapter(getActivity(), TypedSuggestionAdapter.KIND_WHERE, neLocationX, neLocationY);
        mEtOrt.setAdapter(whereTypedSuggestionAdapter);
        moveFocusOnEditorAction(mEtOrt, mEtStreetName);
    }

    /**
     * Uses the same actions as the submit binding, but moves focus instead of submitting.
     */
    private void moveFocusOnEditorAction(final AutoCompleteTextView startPoint, final EditText endPoint) {
        startPoint.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if ((actionId == EditorInfo.IME_ACTION_DONE)
                        || (actionId == EditorInfo.IME_ACTION_NEXT)
                        || (actionId == EditorInfo.IME_ACTION_GO)
                        || ((event != null) && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER))) {
                    endPoint.requestFocus();
                    // The cursor goes to the end of the existing text so typing continues after
                    // it.
                    endPoint.setSelection(endPoint.getText().length());
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    @TargetApi(23)
    public void onAttach(Context context) {
        super.onAttach(context);
        // Takes the listener from the context when it is an Activity.
        attachListener(context);
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);
        // as this overridden method is deprecated, only use it on devices running anything older than API v23 (M).
        // Otherwise rely on onAttach(Context context) for API v23+.
        if (Build.VERSION.SDK_INT < 23) {
            // The version check keeps this deprecated path to API levels below 23, where
            // onAttach(Context) is the path used from 23 on.
            attachListener(context);
        }
    }

    /**
     * Deliver attachment to listener
     *
     * @param context the hosting activity, which has to implement {@link EditLocationListener}
     */
    public void attachListener(Context context) {
        // A context that is not an Activity leaves the listener as it was.
        if (context instanceof Activity) {
            try {
                listener = (EditLocationListener) context;
            } catch (ClassCastException e) {
                // The message names the interface expected of the host.
                throw new ClassCastException(context.toString()
                        + " must implement IEditLocationInteractionListener");
            }
        }
    }

    // Nothing to set up here
    protected void setupViews() {

    }

    /**
     * Sets an error on the city field.
     */
    public void showCityError() {
        // Unlike the other error helpers, this one does not check for a null wrapper.
        mTilOrt.setError(getString(R.string.text_incorrect_city));
    }

    public void showLocationNameError() {
        if (mTilLocationName != null) {
            mTilLocationName.setError(getString(R.string.text_incorrect_location_name));
        }
    }

    public void showPlzError() {
        if (mTilPlz != null) {
            mTilPlz.setError(getString(R.string.text_incorrect_plz));
        }

    }

    public void showEmailError() {
        if (mTilEmail != null) {
            mTilEmail.setError(getString(R.string.text_incorrect_email));
        }

    }

    public void showBrancheError() {
        if (mTilBranche != null) {
            mTilBranche.setError(getString(R.string.text_incorrect_branche));
        }
    }

    public void showBranche2Error() {
        if (mTilBranche2 != null) {
            mTilBranche2.setError(getString(R.string.text_incorrect_branche));
        }
    }

    /**
     * The host activity has to implement this interface; attachListener casts the host to it.
     */
    public interface EditLocationListener {
        /**
         * Submits the edited data of a certain location.
         *
         * @param actionMode     The action mode of the fragment, e.g. "change"
         * @param title          The title, may be null
         * @param id             The id of the edited location, or an empty string
         * @param coordX         The longitude of the location
         * @param coordY         The latitude of the location
         * @param name           The new/changed name of the location
         * @param postcode       The new/changed postcode
         * @param ort            The new/changed city
         * @param strasse        The new/changed street name
         * @param hausnummer     The new/changed house number
         * @param branche        The new/changed first category
         * @param branche2       The new/changed second category
         * @param telefonVorwahl The new/changed phone area code
         * @param telefon        The new/changed phone number
         * @param faxVorwahl     The new/changed fax area code
         * @param fax            The new/changed fax number
         * @param mobilVorwahl   The new/changed mobile area code
         * @param mobil          The new/changed mobile number
         * @param email          The new/changed email address
         * @param internet       The new/changed website
         * @param kommentar      The new comment
         */
        void onSubmitLocation(String actionMode, String title, String id, String coordX, String coordY, String name, String postcode, String ort, String strasse, String hausnummer,
                              String branche, String branche2, String telefonVorwahl, String telefon, String faxVorwahl, String fax, String mobilVorwahl, String mobil, String email,
                              String internet, String kommentar);

        /**
         * Called from the close menu item, which is visible only for changeable venues without a
         * partner.
         */
        void onCloseLocation();
    }
}
