/*
 * Lets the user pick a location and a search radius on a Google map and returns both as activity
 * result extras. onCreate reads the starting place, coordinates and range from the intent, sets up
 * the seek bar and the autocomplete field, then requests the map asynchronously. Picking an
 * autocomplete entry, long-pressing the map (reverse geocoded into text) and dragging the seek bar
 * each update the selection or radius and redraw the overlays. Saving checks the field text
 * against the selection before returning the result.
 */
package de.lantevo.ui.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.location.Geocoder;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import de.lantevo.R;
import de.lantevo.adapters.LocalityAdapter;
import de.lantevo.util.EditTextUtils;
import de.lantevo.util.ViewUtils;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

public class RadiusActivity extends AppCompatActivity implements GoogleMap.OnMapLongClickListener, OnMapReadyCallback {
	@BindView(R.id.locality) AutoCompleteTextView mEtLocality;
	@BindView(R.id.ivLocalityClear) ImageView mIvLocalityClear;
	@BindView(R.id.til_locality) TextInputLayout mTilLocality;
	@BindView(R.id.tvTitleSeekbar) TextView mTvTitleSeekbar;
	@BindView(R.id.seekbarRadius) SeekBar mSeekbarRadius;

	/**
	 * Coordinates of the current location, read from the intent and used only when autocomplete
	 * position 0 is chosen.
	 */
	private Double currentX;
	private Double currentY;
	private String currentLocationName;
	/**
	 * Name of the chosen place; a long press replaces it with the geocoded city whenever one is
	 * found.
	 */
	private String customLocationName;
	/**
	 * Text written into the field by the last long press; validateSelection accepts it even though
	 * it differs from the selection's name.
	 */
	private String localityText;
	private LocalityAdapter.LocalityItem selectedLocation;

	private LocalityAdapter localityAdapter;

	private Circle radiusCircle;
	private Marker locationMarker;
	private GoogleMap googleMap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_radius);
		ButterKnife.bind(this);
		setupToolbar();

		customLocationName = getIntent() != null && getIntent().getExtras() != null
				? getIntent().getExtras().getString("EXTRA_KEY_CUSTOM_LOCATION_FULL_NAME") : null;
		currentLocationName = getIntent() != null && getIntent().getExtras() != null
				? getIntent().getExtras().getString("EXTRA_KEY_CURRENT_LOCATION_NAME") : null;
		double dX = getIntent() != null && getIntent().getExtras() != null
				? getIntent().getExtras().getDouble("EXTRA_KEY_X") : -1;
		double dY = getIntent() != null && getIntent().getExtras() != null
				? getIntent().getExtras().getDouble("EXTRA_KEY_Y") : -1;
		this.currentX = getIntent() != null && getIntent().getExtras() != null
				? getIntent().getExtras().getDouble("EXTRA_KEY_CURRENT_X") : null;
		this.currentY = getIntent() != null && getIntent().getExtras() != null
				? getIntent().getExtras().getDouble("EXTRA_KEY_CURRENT_Y") : null;

		// finish only schedules the close, so the rest of onCreate still runs with these values.
		if (dX < 0 || dY < 0) {
			finish();
		}

		setupSeekBar(getIntent() != null && getIntent().getExtras() != null
				? getIntent().getExtras().getInt("EXTRA_KEY_RANGE") : 3000,
				getIntent() != null && getIntent().getExtras() != null
				? getIntent().getExtras().getInt("EXTRA_KEY_MAX_RANGE") : 3000);
		setupLocalityInput(customLocationName, dX, dY);
		mIvLocalityClear.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				mEtLocality.setText("");
			}
		});
		final SupportMapFragment mapFragment = ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.mapFragment));
		mapFragment.getMapAsync(this);
	}

	/**
	 * The previous circle is removed first so only one radius is shown; before the map is ready
	 * nothing new is drawn.
	 */
	private void drawRadiusCircle(int radiusMeters, LatLng location) {

		if (radiusCircle != null) {
			radiusCircle.remove();
		}

		if (googleMap != null) {
			radiusCircle = googleMap.addCircle(new CircleOptions()
					.center(location)
					.strokeColor(ContextCompat.getColor(this, R.color.lantevo_green))
					.strokeWidth(2)
					.radius(radiusMeters)
					.fillColor(ContextCompat.getColor(this, R.color.lantevo_accent_transparent)));
		}
	}

	private void updateOverlays(int radiusMeters, LatLng location) {
		placeMarker(location);
		drawRadiusCircle(radiusMeters, location);
	}

	private void zoomToLocation(LatLng location) {
		if (googleMap != null) {
			// Jumps to the zoom that fits the current circle, then eases out one level over two
			// seconds; callers redraw the circle first because the zoom is read from it.
			googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(location, zoomForRadius(radiusCircle)));
			googleMap.animateCamera(CameraUpdateFactory.zoomTo(zoomForRadius(radiusCircle) - 1), 2000, null);
		}
	}

	public float zoomForRadius(Circle circle) {
		double ZOOM_MAX = 16;

		// Zoom drops one level per doubling of the radius above 500 m: 500 m gives 16, 2000 m
		// gives floor(16 - 2) = 14; with no circle yet, 15 is used.
		return circle != null ? (float) Math.floor(ZOOM_MAX - Math.log(circle.getRadius() / 500) / Math.log(2)) : 15;
	}


	// CONFIGURATION //
	private void placeMarker(LatLng location) {
		if (locationMarker != null) {
			locationMarker.remove();
		}

		if (googleMap != null) {
			int height = 180;
			int width = 180;
			// The decoded marker is drawn at its own size from the top-left corner into a 180 by
			// 180 bitmap, so the icon has that fixed size and anything outside it is cut off.
			Bitmap b = BitmapFactory.decodeResource(getResources(), R.drawable.map_marker);
			Bitmap smallMarker = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(smallMarker);
			Paint color = new Paint();
			color.setColor(0xff000000);
			canvas.drawBitmap(b, 0, 0, color);
			locationMarker = googleMap.addMarker(new MarkerOptions()
							.position(location)
							.icon(BitmapDescriptorFactory.fromBitmap(smallMarker))
			);
		}
	}

	/**
	 * Both branches map progress p to p squared plus 500 metres, e.g. progress 10 gives 600 m and
	 * progress 50 gives 3000 m.
	 */
	private int computeRadiusMeters() {
		if (((int) Math.pow(mSeekbarRadius.getProgress(), 2)) < 500) {
			return 500 + ((int) Math.pow(mSeekbarRadius.getProgress(), 2));
		} else {
			return ((int) Math.pow(mSeekbarRadius.getProgress(), 2)) + 500;
		}
	}

	// INITIALIZERS //
	private void setupSeekBar(int initialProgress, int maxRange) {
		if (mSeekbarRadius == null || mTvTitleSeekbar == null) {
			return;
		}

		// The label shows metres below 1000 and whole kilometres otherwise, truncating, so 2944
		// reads as 2 km.
		if (initialProgress < 1000) {
			mTvTitleSeekbar.setText(String.format(getString(R.string.activity_radius_title_seekbar_m), initialProgress));
		} else {
			mTvTitleSeekbar.setText(String.format(getString(R.string.activity_radius_title_seekbar_km), (int) (initialProgress / 1000d)));
		}

		// Inverse of the radius formula at the top end: a 3000 m maximum gives max sqrt(2500) =
		// 50, and 50 squared plus 500 is 3000.
		mSeekbarRadius.setMax((int) Math.sqrt(maxRange - 500));
		mSeekbarRadius.setThumb(ContextCompat.getDrawable(this, R.drawable.seek_bar_thumb));
		mSeekbarRadius.setProgress((int) Math.sqrt(initialProgress));
		mSeekbarRadius.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				int radiusMeters = (int) Math.pow(progress, 2) + 500;
				// Reads selectedLocation on every change, so it must be set before the bar can
				// move; the label uses the live progress and the camera then zooms to fit the
				// redrawn circle.
				LatLng location = new LatLng(selectedLocation.getLongitude(), selectedLocation.getLatitude());
				if (radiusMeters < 1000) {
					mTvTitleSeekbar.setText(String.format(getString(R.string.activity_radius_title_seekbar_m), radiusMeters));
				} else {
					mTvTitleSeekbar.setText(String.format(getString(R.string.activity_radius_title_seekbar_km), (int) (radiusMeters / 1000d)));
				}
				drawRadiusCircle(computeRadiusMeters(), location);
				zoomToLocation(location);
			}

			@Override public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override public void onStopTrackingTouch(SeekBar seekBar) {

			}
		});
	}

	private void setupLocalityInput(String customLocationName, double x, double y) {
		mEtLocality.setText(customLocationName);
		mEtLocality.setSelection(mEtLocality.getText().length());
		mEtLocality.setImeOptions(EditorInfo.IME_ACTION_DONE);
		localityAdapter = new LocalityAdapter(this, x, y);
		mEtLocality.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Position 0 is handled as the current location, built from the name and
				// coordinates passed in the intent; other rows come from the adapter.
				if (position == 0) {
					mEtLocality.setText(currentLocationName);
					selectedLocation = new LocalityAdapter.LocalityItem(currentLocationName, currentX, currentY);
				} else {
					selectedLocation = localityAdapter.getLocality(position);
				}
				mTilLocality.setError(null);
				LatLng location = new LatLng(selectedLocation.getLongitude(), selectedLocation.getLatitude());
				placeMarker(location);
				drawRadiusCircle(computeRadiusMeters(), location);
				zoomToLocation(location);
			}
		});
		mEtLocality.setAdapter(localityAdapter);
		// The initial selection pairs the intent's place name with its coordinates, so saving
		// without changes passes validation while the text still equals that name.
		this.selectedLocation = new LocalityAdapter.LocalityItem(customLocationName, x, y);
	}

	private void setupToolbar() {
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		if (toolbar != null) {
			setSupportActionBar(toolbar);
			if (getSupportActionBar() != null) {
				getSupportActionBar().setDisplayHomeAsUpEnabled(true);
				getSupportActionBar().setDisplayShowHomeEnabled(true);
			}
			toolbar.setNavigationIcon(R.drawable.ic_action_close);
		}
		setTitle(null);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_activity_radius, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int itemId = item.getItemId();
		switch (itemId) {
			case android.R.id.home:
				onBackPressed();
				return true;
			case R.id.action_save:
				saveAndFinish();
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}

	/**
	 * Returns the selection's getLongitude value, or -1 with no selection; saveAndFinish stores it
	 * under EXTRA_KEY_Y and validateSelection rejects negatives.
	 */
	protected double getLatitude() {
		return selectedLocation != null ? selectedLocation.getLongitude() : -1;
	}

	protected double getLongitude() {
		return selectedLocation != null ? selectedLocation.getLatitude() : -1;
	}

	private String getCustomLocalityName() {
		// A current-location selection returns no custom name, so the result carries null under
		// that key.
		return isCurrentLocation() ? null : mEtLocality.getText().toString();
	}

	private boolean isCurrentLocation() {
		return currentLocationName != null
				&& selectedLocation != null
				&& currentLocationName.equals(selectedLocation.getName());
	}

	@Override public void onDestroy() {
		super.onDestroy();
		ViewUtils.unbindDrawables(findViewById(R.id.RootView));
	}

	private void saveAndFinish() {
		if (validateSelection()) {
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putInt("EXTRA_KEY_RANGE", computeRadiusMeters());
			bundle.putBoolean("EXTRA_KEY_IS_CURRENT_LOCATION", isCurrentLocation());
			bundle.putString("EXTRA_KEY_CUSTOM_LOCATION_FULL_NAME", getCustomLocalityName());
			bundle.putString("EXTRA_KEY_CUSTOM_CITY_AKA_LOCALITY", getLocalityName());
			bundle.putDouble("EXTRA_KEY_X", getLongitude());
			bundle.putDouble("EXTRA_KEY_Y", getLatitude());
			intent.putExtras(bundle);
			setResult(RESULT_OK, intent);
			finish();
		}
	}

	private boolean validateSelection() {
		boolean result;
		// && binds tighter than ||, so text fails only when it differs from both the selection's
		// name and the last geocoded text; an empty field, no selection or a negative value from
		// either coordinate getter also fails.
		if (EditTextUtils.isEmpty(mEtLocality)
				|| selectedLocation == null
				|| (!mEtLocality.getText().toString().equals(selectedLocation.getName()))
				&& (!mEtLocality.getText().toString().equals(localityText))
				|| getLongitude() < 0
				|| getLatitude() < 0) {
			mTilLocality.setError(getString(R.string.error_text_please_select_locality));
			result = false;
		} else {
			result = true;
		}
		return result;
	}

	@Override
	public void onMapReady(GoogleMap map) {
		googleMap = map;
		googleMap.setOnMapLongClickListener(this);
		// selectedLocation was set by setupLocalityInput in onCreate before getMapAsync was
		// called, so it is available here.
		LatLng location = new LatLng(selectedLocation.getLongitude(), selectedLocation.getLatitude());
		updateOverlays(computeRadiusMeters(), location);
		zoomToLocation(location);
	}

	@Override
	public void onMapLongClick(LatLng position) {
		Geocoder geocoder = new Geocoder(this, Locale.getDefault());

		// Starts as the unknown-location wording so a failed or empty lookup still puts text in
		// the field.
		localityText = getString(R.string.wording_unknown_location);

		try {
			// A blocking reverse geocode; an IOException leaves the unknown wording and the
			// previous name, but the coordinates below are still updated.
			List<android.location.Address> addresses = geocoder.getFromLocation(position.latitude, position.longitude, 1);
			String streetFromAddress = "";
			String placeFromAddress = "";
			String cityFromAddress = "";
			String zipFromAddress = "";
			if (addresses != null && !addresses.isEmpty()) {
				streetFromAddress = addresses.get(0).getThoroughfare();
				placeFromAddress = addresses.get(0).getFeatureName();
				cityFromAddress = addresses.get(0).getLocality();
				zipFromAddress = addresses.get(0).getPostalCode();
			}

			String street;
			// Street and feature name are joined with a space unless they are the same non-null
			// string, e.g. a street plus house number gives both, while a feature equal to the
			// street is shown once.
			if (streetFromAddress == null || !streetFromAddress.equals(placeFromAddress)) {
				street = nullToEmpty(streetFromAddress) + " " + nullToEmpty(placeFromAddress);
			} else {
				street = streetFromAddress;
			}
			String rest = nullToEmpty(zipFromAddress) + " " + nullToEmpty(cityFromAddress);

			// Length 1 means both parts were empty and only the space remains, so the street part
			// and its comma are dropped, leaving just zip and city.
			localityText = (street.length() == 1 ? "" : street + ", ") + rest;

			if (!TextUtils.isEmpty(cityFromAddress)) {
				customLocationName = cityFromAddress;
			}
		} catch (IOException ignored) {
		}

		// Mutates the existing selection; setLatitude gets the tapped longitude and setLongitude
		// the latitude, matching how a LatLng is built from getLongitude and getLatitude
		// elsewhere.
		selectedLocation.setName(customLocationName);
		selectedLocation.setLatitude(position.longitude);
		selectedLocation.setLongitude(position.latitude);

		// detach the adapter while setting the text, then attach it again
		mEtLocality.setAdapter(null);
		// Calling setText with the adapter attached would start filtering and could pop up
		// suggestions for the geocoded text.
		mEtLocality.setText(localityText);
		mEtLocality.setAdapter(localityAdapter);

		updateOverlays(computeRadiusMeters(), position);
	}

	public String getLocalityName() {
		return selectedLocation != null ? selectedLocation.getName() : null;
	}

    String nullToEmpty(String s) {
        return s == null ? "" : s;
    }
}
