package de.lantevo.ui.activities;

import android.location.Location;
import android.os.Bundle;

import de.lantevo.Api.model.Venue;
import de.lantevo.R;
import de.lantevo.ui.fragments.EditLocationFragment;
import de.lantevo.ui.fragments.EditLocationSuccessMessageFragment;
import de.lantevo.ui.fragments.location.LocationCloseFragment;

/**
 * Changes an existing location: the edit form in mode "change", from its close item the close
 * form, and after a sent change the success message. The location comes from LocationActivity
 * under EXTRA_LOCATION_DETAIL.
 */
public class ChangeLocationActivity extends EditLocationActivity implements LocationCloseFragment.CloseLocationListener {

    public static final String EXTRA_LOCATION_DETAIL = "de.lantevo.ui.activities.EXTRA_LOCATION_DETAIL";

    private static final String TAG_CLOSE_LOCATION_FRAGMENT = "de.lantevo.ui.activities.TAG_CLOSE_LOCATION_FRAGMENT";

    private static final String TAG_SUCCESS_MESSAGE_FRAGMENT = "de.lantevo.ui.activities.TAG_SUCCESS_MESSAGE_FRAGMENT";

    private Venue venue;

    @Override
    void setupViews() {
        setContentView(R.layout.activity_new_location);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        venue = getIntent().getParcelableExtra(EXTRA_LOCATION_DETAIL);
        if (venue == null) {
            logAndFinish("Location is not specified");
            return;
        }

        setupToolbarWithBackButton();
        setTitle(getString(R.string.title_edit_location));

        // On recreation the fragment manager restores the shown form.
        if (savedInstanceState == null) {
            showFragment(EditLocationFragment.newInstance(getString(R.string.title_edit_location), "change", venue, 0, 0, null), "TAG_EDIT_LOCATION_FRAGMENT");
        }
    }

    @Override
    public void onBackPressed() {
        // The edit form and the success message end the screen; the close form goes back to the
        // edit form.
        if (getSupportFragmentManager().getBackStackEntryCount() <= 1 || getSupportFragmentManager().findFragmentByTag(TAG_SUCCESS_MESSAGE_FRAGMENT) != null) {
            finish();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onCloseLocation() {
        showFragment(LocationCloseFragment.newInstance(), TAG_CLOSE_LOCATION_FRAGMENT);
    }

    /**
     * Sent as a change of the location with its current data. The reason goes in the slot the
     * edit form leaves null, which submitLocation sends as the closing reason, and the message as
     * the comment.
     */
    @Override
    public void onCloseConfirmed(String reason, String message) {
        onSubmitLocation("change", reason, venue.getId(), venue.getCoordX(), venue.getCoordY(), venue.getName(), venue.getZipCode(), venue.getCity(),
                venue.getStreetWithoutHousenumber(), venue.getHouseNumberWithoutAddrSuffix(), venue.getFirstCategory(), venue.getSecondCategory(),
                venue.getTelAreaCode(), venue.getTelNumber(), venue.getFaxAreaCode(), venue.getFaxNumber(), venue.getMobAreaCode(), venue.getMobNumber(),
                venue.getEmail(), venue.getWeb(), message);
    }

    /**
     * The server files a change as a report (it answers with the reported id), so every saved
     * change ends on the success message.
     */
    @Override
    protected void onLocationReported(String reportedId) {
        showFragment(EditLocationSuccessMessageFragment.newInstance(), TAG_SUCCESS_MESSAGE_FRAGMENT);
    }

    @Override
    protected void onLocationUpdated(Location location) {
        // The form takes its position from the location itself or the address map.
    }

    /**
     * Nothing to do when location is switched on; the form does not follow the device position.
     */
    @Override
    protected void onLocationEnabled() {
    }

    @Override
    protected boolean shouldSignIn() {
        return false;
    }
}
