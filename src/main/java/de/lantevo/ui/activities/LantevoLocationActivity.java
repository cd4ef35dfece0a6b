package de.lantevo.ui.activities;

import de.lantevo.util.Logger;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;

import de.lantevo.R;
import de.lantevo.callbacks.LocationForwarder;
import de.lantevo.ui.views.SnackbarControl;
import de.lantevo.util.AppPreferences;
import de.lantevo.util.LocationUtils;
import de.lantevo.util.Permissions;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

/**
 * LantevoLocationActivity offers a google api client for location services as well as a location request and location listener.
 */
public abstract class LantevoLocationActivity extends BaseUploadActivity implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LocationForwarder.OnLocationChangedListener {

    /**
     * Request code for the location permission dialog. onRequestPermissionsResult handles only
     * this code here and passes every other code to the superclass.
     */
    public static final int REQUEST_LOCATION_PERMISSION = 7;
    // Unique tag for the error dialog fragment
    private static final String DIALOG_ERROR = "TAG_ERROR_DIALOG";
    /**
     * Key under which resolvingError survives recreation, so a resolution already running is not
     * started a second time after a rotation.
     */
    private static final String STATE_RESOLVING_ERROR = "STATE_RESOLVING_ERROR";
    /**
     * REQUEST_GPS_SETTINGS and REQUEST_RESOLVE_ERROR are told apart in onActivityResult.
     * REQUEST_RESOLVE_ERROR is also handed to the Play services error dialog.
     */
    private static final int REQUEST_GPS_SETTINGS = 12;
    private static final int REQUEST_RESOLVE_ERROR = 1000;
    private GoogleApiClient locationApiClient;
    private LocationRequest locationRequest;
    // Bool to track whether the app is already resolving an error
    private boolean resolvingError = false;
    private Location location;
    /**
     * Becomes true after one location has been handled since the last reset. When the next
     * location arrives while it is true, fused updates are removed.
     */
    private boolean locationDelivered = false;
    private BroadcastReceiver locationReceiver;
    private LocationForwarder locationListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // With no saved bundle, as on a first start, the flag is false.
        resolvingError = savedInstanceState != null && savedInstanceState.getBoolean(STATE_RESOLVING_ERROR, false);

        // Built once per activity instance. It is connected in onResume and disconnected in
        // onStop.
        locationApiClient = new GoogleApiClient.Builder(this)
                .addApi(LocationServices.API)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .build();
        // Listener object handed to the fused API. It forwards fixes to onLocationReceived until
        // onDestroy detaches it.
        locationListener = new LocationForwarder();
        locationListener.setListener(this);

    }

    @Override
    protected void onResume() {
        super.onResume();

        // Initialize location with stored value
        Location last = AppPreferences.getLastLocation(this);
        // Fall back to the default location when nothing is stored. The default may also be null,
        // hence the second check.
        if (last == null) {
            last = LocationUtils.getDefaultLocation();
        }

        if (last != null) {
            // Treat the cached location like a fresh fix (store, geocode, notify the subclass).
            // Then reset the delivered flag so this cached value does not count toward stopping
            // the fused updates.
            onLocationReceived(last);
            resetLocationDelivered();
        }

        // Guard so that repeated resumes never start a second connect while one is running or
        // done.
        if (!locationApiClient.isConnected() && !locationApiClient.isConnecting()) {
            locationApiClient.connect();
        }

        // Registers the provider-change receiver. It must stay paired with the unregister in
        // onPause.
        registerProviderChangeReceiver();
    }

    private void registerProviderChangeReceiver() {

        // Reacts only to provider changes, and only when location has just become enabled.
        locationReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent != null) {
                    String action = intent.getAction();
                    if (action != null) {
                        if (action.equals(LocationManager.PROVIDERS_CHANGED_ACTION)) {
                            boolean isEnabled = Permissions.isLocationEnabled(context);
                            if (isEnabled) {
                                onLocationEnabled();
                                Logger.debug("onGPSEnabled");
                            }
                        }
                    }
                }
            }
        };
        final IntentFilter filter = new IntentFilter();
        filter.addAction(LocationManager.PROVIDERS_CHANGED_ACTION);

        // A new receiver is registered on every resume. onPause unregisters it and nulls the
        // field, so a pause without a registration does not unregister twice.
        registerReceiver(locationReceiver, filter);
    }

    @Override
    protected void onPause() {
        super.onPause();

        if (locationReceiver != null) {
            unregisterReceiver(locationReceiver);
            locationReceiver = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (locationListener != null) {
            // Detach so that location callbacks arriving after destroy no longer reach this
            // activity.
            locationListener.setListener(null);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_LOCATION_PERMISSION: {
                // An empty grantResults array (an interrupted request) is treated as a denial.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // permission was granted!
                    createLocationRequest();
                    hideMessage();
                } else {
                    // permission denied -> show permission denied message
                    showPermissionDeniedDialog();
                }

                break;
            }
            default: {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }

    @Override
    public void onConnected(Bundle connectionHint) {
        // check if location is supported
        if (Permissions.isLocationEnabled(this)) {
            createLocationRequest();
        }

        // check if user has granted android permission to access location services
        else if (!Permissions.hasLocationPermission(this) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Runs only when location is disabled and the runtime permission is missing.
            requestLocationPermission();
        }
    }

    @Override
    public void onConnectionSuspended(int cause) {
        Toast.makeText(this, "Disconnected. Please re-connect.",
                Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onStop() {
        // Disconnect before super. The next onResume connects again.
        locationApiClient.disconnect();

        super.onStop();
    }

    @Override
    public void onConnectionFailed(final ConnectionResult connectionResult) {
        // Only attempt to resolve errors if not already resolving.
        if (!resolvingError) {
            // check result code and try to fix according to the actual error
            if (connectionResult.hasResolution()) {
                try {
                    // Start an Activity that tries to resolve the error
                    resolvingError = true;
                    connectionResult.startResolutionForResult(this, REQUEST_RESOLVE_ERROR);

                } catch (IntentSender.SendIntentException e) {
                    Logger.error(e.getMessage(), e);
                    // There was an error with the resolution intent. Try again.
                    locationApiClient.connect();
                }
            } else {
                // No resolution is possible. Show the Play services dialog plus a persistent
                // message whose button reopens that dialog.
                showPlayServicesError(connectionResult.getErrorCode());
                hideMessage();
                showMessage(R.string.error_text_google_service_unavailable,
                        R.string.btn_try_again, new OnClickListener() {
                            @Override
                            public void onClick(final View view) {
                                showPlayServicesError(connectionResult.getErrorCode());
                            }
                        });
            }
        }
    }

    /**
     * getErrorDialog returns null when it has no dialog for the code. Then nothing is shown.
     */
    protected void showPlayServicesError(final int errorCode) {
        // Get the error dialog
        final Dialog errorDialog = GoogleApiAvailability.getInstance().getErrorDialog(this,
                errorCode, REQUEST_RESOLVE_ERROR);
        // If Google Play services can provide an error dialog
        if (errorDialog != null) {
            // Create a new DialogFragment for the error dialog
            final LantevoLocationActivity.ErrorDialogFragment errorFragment = new LantevoLocationActivity.ErrorDialogFragment();
            // Set the dialog in the DialogFragment
            errorFragment.setDialog(errorDialog);
            // Show the error dialog in the DialogFragment
            final FragmentManager fragmentManager = getSupportFragmentManager();
            // Add the fragment only when none with this tag is currently added, so repeated
            // failures do not stack dialogs.
            if (fragmentManager != null &&
                    (fragmentManager.findFragmentByTag(DIALOG_ERROR) == null
                            || !fragmentManager.findFragmentByTag(DIALOG_ERROR).isAdded())) {
                fragmentManager.beginTransaction().add(errorFragment, DIALOG_ERROR).commit();
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putBoolean(STATE_RESOLVING_ERROR, resolvingError);
    }

    /**
     * Starts location updates. On Android M and above the location permission is checked first.
     */
    protected void startLocationUpdates() {
        // Below M the permission is granted at install time, so updates are requested directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            startLocationUpdatesIfPermitted();
        } else {
            startFusedLocationUpdates();
        }
    }

    /**
     * No-op until the client is connected. onConnected calls this again once the connection is up.
     * Updates arrive about every 2000 ms, and never faster than one per 1000 ms.
     */
    public void createLocationRequest() {
        if (locationApiClient != null && locationApiClient.isConnected()) {
            locationRequest = LocationRequest.create();
            locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
            locationRequest.setInterval(2000);
            locationRequest.setFastestInterval(1000);
            startLocationUpdates();
        }
    }

    /**
     * When the client is disconnected, onConnected builds the request once it connects.
     */
    public void refreshLocationRequest() {
        if (locationApiClient != null && locationApiClient.isConnected()) {
            createLocationRequest();
        }

        // check GPS settings
        if (Permissions.isLocationEnabled(this)) {
            // GPS is enabled -> show the location
            if (Permissions.hasLocationPermission(this)) {
                // The message is hidden only when location is enabled and also permitted.
                hideMessage();
            }
        }
    }

    protected void startLocationUpdatesIfPermitted() {
        if (Permissions.hasLocationPermission(this)) {
            // permission is allowed -> use GPS
            startFusedLocationUpdates();
        } else {
            // ask for permission
            requestLocationPermission();
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    private void requestLocationPermission() {
        // The system dialog is requested when a rationale applies or while the preference flag is
        // still set. The flag is cleared after the first ask. With neither true, only the denied
        // message is shown.
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION)
                || AppPreferences.isPreferenceEnabled(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
            // ask for permission
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_LOCATION_PERMISSION);
            // flag, that permission is asked now
            if (AppPreferences.isPreferenceEnabled(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
                AppPreferences.disablePreference(this, Manifest.permission.ACCESS_FINE_LOCATION);
            }
        } else {
            showPermissionDeniedDialog();
        }
    }

    /**
     * Returns without requesting while disconnected. locationRequest has been set by
     * createLocationRequest before this point.
     */
    private void startFusedLocationUpdates() {
        try {
            if (locationApiClient == null || !locationApiClient.isConnected()) {
                return;
            }
            LocationServices.FusedLocationApi.requestLocationUpdates(locationApiClient, locationRequest, locationListener);
        } catch (SecurityException e) {
        }
    }

    private void removeFusedLocationUpdates() {
        if (locationApiClient != null && locationApiClient.isConnected()) {
            LocationServices.FusedLocationApi.removeLocationUpdates(locationApiClient, locationListener);
        }
    }

    protected void showGpsDisabledDialog() {

        showMessage(R.string.view_gps_disabled_description, R.string.btn_to_location_settings, new OnClickListener() {
            @Override
            public void onClick(View v) {
                // show setting
                startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), REQUEST_GPS_SETTINGS);
            }
        });

    }

    @TargetApi(Build.VERSION_CODES.M)
    protected void showPermissionDeniedDialog() {
        // The button opens the app settings page when the flag is cleared and no rationale
        // applies. Otherwise it asks for the permission again.
        showMessage(R.string.view_location_perminssion_disabled_description, R.string.btn_ask_permission, new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!AppPreferences.isPreferenceEnabled(LantevoLocationActivity.this, Manifest.permission.ACCESS_FINE_LOCATION)
                        && !shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION)) {
                    // user has denied permission and disabled asking for permission again
                    // after he then selects the rather button, we launch the system settings where he can grant the permission
                    final Intent i = new Intent();
                    i.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    // A "package:" URI selects this app's details page in system settings.
                    i.setData(Uri.parse("package:" + getPackageName()));
                    startActivity(i);
                } else {
                    // ask for permission
                    ActivityCompat.requestPermissions(LantevoLocationActivity.this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_LOCATION_PERMISSION);
                }
            }
        });
    }

    /**
     * Called for every received location, after it is stored and geocoding has started.
     */
    protected abstract void onLocationUpdated(Location location);

    public abstract void onAddressResolved(String screenTitle);

    /**
     * Called anew by each message helper. A null result skips the message entirely.
     */
    protected abstract SnackbarControl getMessageBar();

    protected abstract void onLocationEnabled();

    private void showMessage(final int description, final int button, final OnClickListener buttonOnClickListener) {
        if (getMessageBar() != null) {
            getMessageBar().setDescriptionText(description);
            getMessageBar().setButtonText(button);
            getMessageBar().setOnButtonClickListener(buttonOnClickListener);
            getMessageBar().show();
        }
    }

    protected void hideMessage() {
        if (getMessageBar() != null) {
            getMessageBar().dismiss();
        }
    }

    private void markLocationDelivered() {
        locationDelivered = true;
    }

    private boolean isLocationDelivered() {
        return locationDelivered;
    }

    private void resetLocationDelivered() {
        locationDelivered = false;
    }

    /**
     * Callback for activity results
     *
     * @param requestCode = the request code
     * @param resultCode  = the result code
     * @param data        = the return data
     */
    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            /**
             * Request code = REQUEST_RESOLVE_ERROR
             * --> Google play services error
             */
            case REQUEST_RESOLVE_ERROR:
                // Reset since we are no longer in the process of resolving an error
                resolvingError = false;
                // Reconnect only when the user resolved the problem. A cancel leaves the client
                // disconnected.
                if (resultCode == Activity.RESULT_OK) {
                    // Make sure the app is not already connected or attempting to connect
                    if (!locationApiClient.isConnecting() && !locationApiClient.isConnected()) {
                        locationApiClient.connect();
                    }
                }
                break;

            case REQUEST_GPS_SETTINGS: {
                // returning from GPS disabled dialog, has the GPS enabled?
                if (Permissions.isLocationEnabled(this)) {
                    hideMessage();
                } else {
                    // Shows the message again as long as location is still switched off.
                    showGpsDisabledDialog();
                }

                break;
            }
        }
    }

    /**
     * Boxed Double, so null means no location is known yet.
     */
    public Double getCurrentLatitude() {
        return location != null ? location.getLatitude() : null;
    }

    public Double getCurrentLongitude() {
        return location != null ? location.getLongitude() : null;
    }

    public Location getLocation() {
        return location;
    }

    public static class ErrorDialogFragment extends DialogFragment {
        /**
         * Supplied by setDialog before the fragment is added.
         */
        private Dialog dialog = null;

        /**
         * Public no-arg constructor, as the fragment framework requires for recreation.
         */
        public ErrorDialogFragment() {
        }

        public void setDialog(final Dialog errorDialog) {
            dialog = errorDialog;
        }

        @Override
        public Dialog onCreateDialog(final Bundle savedInstanceState) {
            return dialog;
        }
    }

    /**
     *
     * This class runs the reverse geocoding in background.
     * Grabs the address the given location is referring to.
     * Usage:
     * <code>
     * GeocodeTask task = new GeocodeTask(this);
     * task.setCallback(myCallback);
     * task.execute(new Location[] { location });
     * </code>
     */
    private static class GeocodeTask extends AsyncTask<Location,Void,String> {

        /**
         * Callback function. If set, {@link AddressCallback#onResult(String)} gets called with the computed address
         */
        private AddressCallback callback;

        /**
         * Context used for the geocoder and resources
         */
        Context context;

        /**
         * Construct a new GeocodeTask with a context for further use
         * @param ctx Context
         */
        public GeocodeTask(Context ctx) {
            super();
            context = ctx;
        }

        /**
         * Set function called, after getting the address for the given location
         * @param cb AddressCallback
         */
        public void setCallback(AddressCallback cb) {
            callback = cb;
        }

        /**
         * Deliver the result to the callback
         * @param result address computed in {@link #geocode}
         */
        protected void deliverResult(String result) {
            if(callback != null) {
                callback.onResult(result);
            }
        }

        @Override
        protected String doInBackground(Location... params) {
            return geocode(params);
        }

        @Override
        protected void onPostExecute(String s) {
            // Runs on the main thread, so the callback may touch views.
            deliverResult(s);
        }

        /**
         * Only the first location is used. A null location yields "No address found".
         */
        protected String geocode(Location... locations) {

            final Geocoder geocoder = new Geocoder(context, Locale.getDefault());
            final Location location = locations[0];
            List<Address> addresses = null;
            String addressText = "No address found";

            if (location != null) {
                try {
                    // get location
                    addresses = geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                } catch (IOException exception) {
                    // catch network or other IO problems
                    return context.getString(R.string.wording_unknown_location);
                } catch (IllegalArgumentException exception) {
                    // catch errors from wrong parameters

                    Logger.error(
                            "Illegal arguments " + Double.toString(location.getLatitude()) +
                                    " , " + Double.toString(location.getLongitude()) +
                                    " passed to address service");
                    // IO errors, bad coordinates and any other failure all return the
                    // unknown-location wording. reverseGeocodeLocation compares the result against
                    // that wording.
                    return context.getString(R.string.wording_unknown_location);
                } catch (Exception ex) {
                    return context.getString(R.string.wording_unknown_location);
                }

                // handle case for location is valid
                if (addresses != null && addresses.size() > 0) {
                    final Address address = addresses.get(0);
                    // For example, address line "Hauptstr. 1" with locality "Berlin" gives
                    // "Hauptstr. 1, Berlin". With no address lines the result is ", Berlin", and a
                    // null locality prints "null".
                    addressText = String.format("%s, %s", address.getMaxAddressLineIndex() >= 0 ? address.getAddressLine(0) : "", address.getLocality());

                } else {
                    // handle case, that valid location leads to no valid address
                    addressText = "No address found";
                }
            }
            return addressText;
        }

        /**
         * Interface definition of a callback to be invoked, after getting the address for a given location
         */
        interface AddressCallback {
            /**
             * Called when the address is known
             * @param result address string
             */
            void onResult(String result);
        }
    }

    protected void reverseGeocodeLocation() {
        // A new task is created per call, because an AsyncTask can execute only once.
        final GeocodeTask task = new GeocodeTask(this);
        task.setCallback(new GeocodeTask.AddressCallback() {
            @Override
            public void onResult(String result) {
                /// Set callback to null as we no longer need it
                task.setCallback(null);
                // Only the unknown-location wording resets the delivered flag, so the next fix
                // counts as the first again. "No address found" does not reset it.
                if(result.equals(getString(R.string.wording_unknown_location))) {
                    resetLocationDelivered();
                }
                onAddressResolved(result);
            }
        });
        // Uses the value of the location field at the time execute is called.
        task.execute(new Location[] {location});
    }

    @Override
    public void onLocationReceived(Location location) {
        // store location persistent
        this.location = location;

        // Persisted so the next onResume starts from this location.
        AppPreferences.saveLastLocation(location, getApplicationContext());

        // reverse geocode
        reverseGeocodeLocation();
        // location known -> notify subclass
        onLocationUpdated(location);

        // The second fix handled since the last reset removes the fused updates. The first one
        // only sets the flag.
        if (isLocationDelivered()) {
            // a location was already delivered before, so no further updates are needed
            removeFusedLocationUpdates();
        } else {
            // else mark the location as delivered and keep receiving updates
            markLocationDelivered();
        }

    }
}
