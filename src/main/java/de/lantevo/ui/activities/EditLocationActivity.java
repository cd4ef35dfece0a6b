/*
 * Base for activities that add or edit a location entered in EditLocationFragment.
 * onSubmitLocation shows a progress dialog; the "new" mode posts straight away, while any other
 * mode first asks the API for the location's status and then posts either as a plain change or as
 * a change tied to a location id returned by the server. submitLocation sends the form through
 * addEditLocation and, on success, hides the dialog and passes the reported id to
 * onLocationReported. Session errors lead to LoginHelper.authenticate and a rerun of
 * onSubmitLocation, input errors are routed field by field to the visible edit fragment, and other
 * errors become toasts.
 */
package de.lantevo.ui.activities;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.widget.Toast;

import de.lantevo.Api.LantevoApiProvider;
import de.lantevo.Api.deserializer.ResponseHelper;
import de.lantevo.Api.model.response.LocationCheckResponse;
import de.lantevo.Api.model.response.LocationStatusResponse;
import de.lantevo.Api.model.response.ReportResponse;
import de.lantevo.R;
import de.lantevo.ui.fragments.EditLocationFragment;
import de.lantevo.ui.views.SnackbarControl;
import de.lantevo.ui.views.dialogs.ActivationDialogs;
import de.lantevo.util.LoginHelper;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public abstract class EditLocationActivity extends LantevoLocationActivity implements EditLocationFragment.EditLocationListener {
    /**
     * Set before super.onDestroy and returned by the isActivityDestroyed override, so it is
     * already true while the base class cleanup runs.
     */
    private boolean destroyed;

    @Override
    protected SnackbarControl getMessageBar() {
        // Returning null means this activity offers no snackbar control to callers of
        // getMessageBar.
        return null;
    }

    /**
     * Called once a submission succeeds, with the reported id from the server's response.
     */
    protected abstract void onLocationReported(String reportedLocationId);

    @Override
    public void onAddressResolved(final String string) {
    }

    @Override
    public void onSubmitLocation(final String mode, final String location, final String id, final String street, final String houseNumber,
                             final String postalCode, final String cityName, final String phone, final String mobile, final String email,
                             final String website, final String category, final String category2, final String subCategories, final String openingHours,
                             final String parking, final String barriefree, final String paymentOptions, final String services, final String additionalInfo,
                             final String feedback) {
        // The message is the adding text for "new" and the updating text for every other mode.
        showProgressDialog("new".equals(mode) ? this.getString(R.string.progress_text_location_adding) : this.getString(R.string.progress_text_location_ipdating));
        if (mode.equals("new")) {
            submitLocation(mode, location, id, street, houseNumber, postalCode, cityName, phone, mobile, email, website, category, category2, subCategories, openingHours, parking, barriefree, paymentOptions, services, additionalInfo, feedback);
        } else {
            // Non-new modes are checked against the server first; the outcome decides which action
            // submitLocation receives.
            LantevoApiProvider.getApi(this).findMissingLocation(id, null, null, new Callback<LocationStatusResponse>() {
                @Override
                public void success(LocationStatusResponse locationCheckResponse, Response response) {
                    this.onLocationStatus(locationCheckResponse, response);
                }

                public void onLocationStatus(LocationStatusResponse locationStatusResponse, Response response) {
                    // Only an OK or NONE_FOUND response code lets the submission proceed; any
                    // other code ends with a toast and a hidden progress dialog.
                    if (locationStatusResponse.getResponseCode().equals(LocationCheckResponse.LocationCheckStatus.OK.toString()) || locationStatusResponse.getResponseCode().equals("NONE_FOUND")) {
                        // For example, OK with isFinished true, or NONE_FOUND, posts "change" with
                        // the original id, while OK with isFinished false posts "changeMloc" with
                        // the location id from the response.
                        if (locationStatusResponse.isFinished() || "NONE_FOUND".equals(locationStatusResponse.getResponseCode())) {
                            submitLocation("change", location, id, street, houseNumber, postalCode, cityName, phone, mobile, email, website, category, category2, subCategories, openingHours, parking, barriefree, paymentOptions, services, additionalInfo, feedback);
                        } else {
                            String locationId = locationStatusResponse.getLocationId();
                            submitLocation("changeMloc", location, locationId, street, houseNumber, postalCode, cityName, phone, mobile, email, website, category, category2, subCategories, openingHours, parking, barriefree, paymentOptions, services, additionalInfo, feedback);
                        }
                    } else {
                        if (EditLocationActivity.this.getApplicationContext() != null) {
                            Toast.makeText(EditLocationActivity.this.getApplicationContext(), EditLocationActivity.this.getString(R.string.text_something_went_wrong), Toast.LENGTH_LONG).show();
                        }
                        hideProgressDialog();
                    }
                }

                @Override
                public void failure(final RetrofitError error) {
                    // After a successful login the whole onSubmitLocation runs again with the same
                    // arguments, repeating the status check and showing the progress dialog again.
                    if (ResponseHelper.isSessionException(error)) {
                        LoginHelper.authenticate(EditLocationActivity.this, new LoginHelper.LoginCallback() {
                            @Override
                            public void onLoggedIn(final String string, final String string2, final String string3) {
                                onSubmitLocation(mode, location, id, street, houseNumber, postalCode, cityName, phone, mobile, email, website, category, category2, subCategories, openingHours, parking, barriefree, paymentOptions, services, additionalInfo, feedback);
                            }

                            @Override
                            public void onUserNotValidated() {
                                hideProgressDialog();
                                ActivationDialogs.showActivationDialog(EditLocationActivity.this);
                            }
                        });
                    } else {
                        // Non-session errors end the flow with a toast and no retry.
                        final String errorMessage = ResponseHelper.getErrorMessage(error, EditLocationActivity.this);
                        Toast.makeText(getApplicationContext(), errorMessage, Toast.LENGTH_LONG).show();
                        hideProgressDialog();
                    }
                }
            });
        }
    }

    protected void submitLocation(final String action, final String location, final String locationId, final String street, final String houseNumber,
                                  final String postalCode, final String cityName, final String phone, final String mobile, final String email,
                                  final String website, final String category, final String category2, final String subCategories, final String openingHours,
                                  final String parking, final String barriefree, final String paymentOptions, final String services, final String additionalInfo,
                                  final String feedback) {
        // The action decides where locationId goes: "changeMloc" sends it as the mloc parameter,
        // "change" as the reported id, and any other action, such as "new", sends neither.
        String mloc = null;
        String reportedId = null;
        if (action.equals("changeMloc")) {
            mloc = locationId;
        } else if (action.equals("change")) {
            reportedId = locationId;
        }
        // The third argument is true only when a non-empty mobile number was entered.
        LantevoApiProvider.getApi(this).addEditLocation(action, "saveAction", mobile != null && !"".equals(mobile), location, reportedId, null, mloc,
                postalCode, phone, cityName, mobile, email, street, houseNumber,
                category2, subCategories, openingHours, parking, barriefree, paymentOptions,
                services, additionalInfo, website, category, feedback, new Callback<ReportResponse>() {
                    @Override
                    public void success(ReportResponse reportResponse, Response response) {
                        this.onReportResponse(reportResponse, response);
                    }

                    public void onReportResponse(ReportResponse reportResponse, Response response) {
                        // The dialog is hidden before the subclass callback, so onLocationReported
                        // can show its own UI over a clear screen.
                        hideProgressDialog();
                        onLocationReported(reportResponse.getReportedId());
                    }

                    @Override
                    public void failure(final RetrofitError error) {
                        if (ResponseHelper.isSessionException(error)) {
                            LoginHelper.authenticate(EditLocationActivity.this, new LoginHelper.LoginCallback() {
                                @Override
                                public void onLoggedIn(final String string, final String optName, final String string3) {
                                    // An empty or null third login value ends the retry here
                                    // without resubmitting.
                                    if (string3 == null || "".equals(string3)) {
                                        return;
                                    }
                                    // The retry goes through onSubmitLocation with the same
                                    // action, so "change" and "changeMloc" pass through the status
                                    // check again; in the "changeMloc" case the id used there is
                                    // the server-returned location id.
                                    onSubmitLocation(action, location, locationId, street, houseNumber, postalCode, cityName, phone, mobile, email, website, category, category2, subCategories, openingHours, parking, barriefree, paymentOptions, services, additionalInfo, feedback);
                                }

                                @Override
                                public void onUserNotValidated() {
                                    hideProgressDialog();
                                    ActivationDialogs.showActivationDialog(EditLocationActivity.this);
                                }
                            });
                        } else {
                            // An already-reported cause only shows a toast; an input error flags
                            // each reported field on the form, and unknown field names are
                            // ignored.
                            if ((ReportResponse.ReportStatus.ALREADY_REPORTED.toString()).equals(ResponseHelper.getCauseMessage(error))) {
                                showLocationReportedToast();
                            } else if (ResponseHelper.isInputException(error)) {
                                for (String failure : ResponseHelper.getErrorFields(error)) {
                                    if ("ZIPCODE".equals(failure)) {
                                        showPlzFieldError();
                                    } else if ("NAME".equals(failure)) {
                                        showNameError();
                                    } else if ("EMAIL".equals(failure)) {
                                        showEmailFieldError();
                                    } else if ("CITY".equals(failure)) {
                                        showCityFieldError();
                                    } else if ("CATEGORYTEXT".equals(failure)) {
                                        showBrancheFieldError();
                                    } else if ("CATEGORYTEXT2".equals(failure)) {
                                        showBranche2FieldError();
                                    }
                                }
                            } else {
                                final String errorMessage = ResponseHelper.getErrorMessage(error, EditLocationActivity.this);
                                Toast.makeText(getApplicationContext(), errorMessage, Toast.LENGTH_LONG).show();
                            }
                            // Reached by every non-session failure, so the dialog is hidden
                            // whichever message was shown.
                            hideProgressDialog();
                        }
                    }
                });
    }

    protected void showPlzFieldError() {
        // Like the other field-error helpers, this only acts when the edit fragment is found by
        // its tag and is visible; otherwise the error is dropped.
        EditLocationFragment editFragment = (EditLocationFragment) getSupportFragmentManager().findFragmentByTag("TAG_EDIT_LOCATION_FRAGMENT");
        if (editFragment != null && editFragment.isVisible()) {
            editFragment.showPlzError();
        }
    }

    protected void showLocationReportedToast() {
        // Uses the activity as the toast context, unlike the callbacks above, which use the
        // application context.
        Toast.makeText(this, getString(R.string.error_text_account_Location_was_reported), Toast.LENGTH_LONG).show();
    }

    protected void showCityFieldError() {
        EditLocationFragment editFragment = (EditLocationFragment) getSupportFragmentManager().findFragmentByTag("TAG_EDIT_LOCATION_FRAGMENT");
        if (editFragment != null && editFragment.isVisible()) {
            editFragment.showCityError();
        }
    }

    protected void showBrancheFieldError() {
        EditLocationFragment editFragment = (EditLocationFragment) getSupportFragmentManager().findFragmentByTag("TAG_EDIT_LOCATION_FRAGMENT");
        if (editFragment != null && editFragment.isVisible()) {
            editFragment.showBrancheError();
        }
    }

    protected void showBranche2FieldError() {
        EditLocationFragment editFragment = (EditLocationFragment) getSupportFragmentManager().findFragmentByTag("TAG_EDIT_LOCATION_FRAGMENT");
        if (editFragment != null && editFragment.isVisible()) {
            editFragment.showBranche2Error();
        }
    }

    protected void showNameError() {
        EditLocationFragment editFragment = (EditLocationFragment) getSupportFragmentManager().findFragmentByTag("TAG_EDIT_LOCATION_FRAGMENT");
        if (editFragment != null && editFragment.isVisible()) {
            editFragment.showLocationNameError();
        }
    }

    protected void showEmailFieldError() {
        EditLocationFragment editFragment = (EditLocationFragment) getSupportFragmentManager().findFragmentByTag("TAG_EDIT_LOCATION_FRAGMENT");
        if (editFragment != null && editFragment.isVisible()) {
            editFragment.showEmailError();
        }
    }

    protected void showFragment(final Fragment fragment, final String string) {
        // Skipped once the activity is destroyed. The new fragment replaces the container's
        // content and the step is pushed onto the back stack, so Back restores the previous
        // fragment; the tag is what the field-error helpers look up.
        if (!isActivityDestroyed()) {
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.replace(R.id.fragmentContainer, fragment, string).addToBackStack(null);
            fragmentTransaction.commit();
        }
    }

    @Override
    public void onDestroy() {
        // Set before super.onDestroy so that code running during the base class teardown already
        // sees the activity as destroyed.
        destroyed = true;
        super.onDestroy();
    }

    /**
     * Overrides the base flag, which is only set after super.onDestroy, with this class's
     * earlier-set one.
     */
    @Override
    public boolean isActivityDestroyed() {
        return destroyed;
    }
}
