/*
 * Lets the user pick an address on a map and returns it to the caller. The start position comes
 * from saved state or from a Venue passed as arg_location_detail. Failing both, it is set once the
 * map is ready from the last stored coordinates. Each long press moves the single marker and
 * reverse-geocodes the point into street, number, postal code and city, which fill the two text
 * rows. Tapping the address row puts these fields and the coordinates into the launching intent
 * and returns it with RESULT_OK.
 */
package de.lantevo.ui.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import de.lantevo.Api.model.Venue;
import de.lantevo.R;
import de.lantevo.util.AppPreferences;

import java.util.List;
import java.util.Locale;

public class SelectAddressFromMapActivity 
	extends FragmentActivity 
	implements GoogleMap.OnMapLongClickListener, OnMapReadyCallback {
	
	
	/**
	 * These keys serve both as result extras and as saved-state keys.
	 */
	protected static final String ARG_STREET = "arg_street";
	protected static final String ARG_CITY = "arg_city";
	protected static final String ARG_POSTAL_CODE = "arg_postal_code";
	protected static final String ARG_CURRENT_LAT = "arg_current_lat";
	protected static final String ARG_CURRENT_LONG = "arg_current_long";
	protected static final String ARG_STREET_NR = "arg_street_nr";

	private GoogleMap map;
	/**
	 * Selected point; the address row ignores taps while it is null.
	 */
	private LatLng position;
	private TextView streetView;
	private TextView cityView;
	private RelativeLayout addressLayout;
	/**
	 * Address parts start empty and are replaced by geocoding or restored state, either of which
	 * can leave them null; emptyIfNull handles that when they are shown.
	 */
	private String street = "";
	private String streetNr = "";
	private String city = "";
	private String postalCode = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_address_from_map);

		streetView = (TextView) findViewById(R.id.streetTextView);
		cityView = (TextView) findViewById(R.id.cityTextView);
		addressLayout = (RelativeLayout) findViewById(R.id.addressLayout);
		
		SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
		// The map arrives later in onMapReady; until then map is null and updateMarker does
		// nothing.
		mapFragment.getMapAsync(this);
		
		addressLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(SelectAddressFromMapActivity.this.position == null){
					return;
				}
				// Reuses the launching intent as the result, so its original extras go back to the
				// caller as well.
				Intent resultIntent = getIntent();

                resultIntent.putExtra(ARG_STREET, SelectAddressFromMapActivity.this.street);
                resultIntent.putExtra(ARG_STREET_NR, SelectAddressFromMapActivity.this.streetNr);
                resultIntent.putExtra(ARG_POSTAL_CODE, SelectAddressFromMapActivity.this.postalCode);
                resultIntent.putExtra(ARG_CITY, SelectAddressFromMapActivity.this.city);
                // Coordinates go out as doubles, while saved state stores them as floats.
                resultIntent.putExtra(ARG_CURRENT_LAT, SelectAddressFromMapActivity.this.position.latitude);
                resultIntent.putExtra(ARG_CURRENT_LONG, SelectAddressFromMapActivity.this.position.longitude);

                setResult(Activity.RESULT_OK, resultIntent);

                finish();
			}
		});
		
		// On recreation the state is also read again in onRestoreInstanceState, giving the same
		// values.
		if(savedInstanceState != null){
            restoreState(savedInstanceState);
        } else {
            loadFromIntent(getIntent());
        }
	}

    private void restoreState(Bundle state){
        street = state.getString(ARG_STREET);
        streetNr = state.getString(ARG_STREET_NR);
        postalCode = state.getString(ARG_POSTAL_CODE);
        city = state.getString(ARG_CITY);
        // Position is restored only when both keys exist; float storage keeps only about seven
        // significant digits.
        if(state.containsKey(ARG_CURRENT_LAT) && state.containsKey(ARG_CURRENT_LONG)){
            position = new LatLng(state.getFloat(ARG_CURRENT_LAT), state.getFloat(ARG_CURRENT_LONG));
        }
    }
    private void loadFromIntent(Intent intent){
        if(intent != null){
            Venue openingDemandLocationDetail = intent.getParcelableExtra("arg_location_detail");

            if(openingDemandLocationDetail != null){
                street = openingDemandLocationDetail.getStreetWithoutHousenumber();
                streetNr = openingDemandLocationDetail.getHouseNumberWithoutAddrSuffix();
                postalCode = openingDemandLocationDetail.getZipCode();
                city = openingDemandLocationDetail.getCity();
                // Venue coordinates arrive as strings, and an empty one becomes 0. coordX is used
                // as longitude and coordY as latitude.
                Double coordX = !TextUtils.isEmpty(openingDemandLocationDetail.getCoordX()) ? Double.valueOf(openingDemandLocationDetail.getCoordX()) : 0;
                Double coordY = !TextUtils.isEmpty(openingDemandLocationDetail.getCoordY()) ? Double.valueOf(openingDemandLocationDetail.getCoordY()) : 0;
                position = new LatLng(coordY, coordX);
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle state){
        super.onSaveInstanceState(state);

        state.putString(ARG_STREET, street);
        state.putString(ARG_STREET_NR, streetNr);
        state.putString(ARG_POSTAL_CODE, postalCode);
        state.putString(ARG_CITY, city);
        if(position != null){
            state.putFloat(ARG_CURRENT_LAT, (float) position.latitude);
            state.putFloat(ARG_CURRENT_LONG, (float) position.longitude);
        }
    }

    @Override
    public void onRestoreInstanceState(Bundle state){
        super.onRestoreInstanceState(state);

        restoreState(state);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        map = googleMap;
		map.setOnMapLongClickListener(this);
		// Stored coordinates are used only when nothing set the position earlier.
		double latitude = AppPreferences.getLastLatitude(this);
		double longitude = AppPreferences.getLastLongitude(this);

        if(position == null) {
            position = new LatLng(latitude, longitude);
        }

        CameraPosition cameraPosition = new CameraPosition.Builder().target(position).tilt(60).zoom(17).bearing(0).build();
        map.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
		// Geocodes the start point too, so any address from the intent or state is replaced
		// whenever the geocoder finds a result.
		updateMarker();
    }
	
	@Override
	public void onMapLongClick(LatLng position) {
		this.position = position;
		updateMarker();
	}

	/**
	 * Clears the map so only one marker exists and draws it at position. It then reverse-geocodes
	 * the point, taking only the first result; the geocoder call blocks until it answers.
	 */
	private void updateMarker() {
		if(map  != null){
			map.clear();

            // Draw the marker image onto a fixed size bitmap used as marker icon
            Bitmap.Config bitmapConfig = Bitmap.Config.ARGB_8888;
            // The marker image is drawn at the top-left of a 180 by 180 transparent bitmap, so a
            // larger image is cut off and a smaller one leaves transparent space to its right and
            // below.
            Bitmap mutableBitmap = Bitmap.createBitmap(180, 180, bitmapConfig);
            android.graphics.Canvas canvas = new android.graphics.Canvas(mutableBitmap);
            android.graphics.Paint paint = new android.graphics.Paint();
            paint.setColor(Color.BLACK);

            Bitmap imageFile = BitmapFactory.decodeResource(getResources(), R.drawable.map_marker);

            canvas.drawBitmap(imageFile, 0f,0f, paint);

			map.addMarker(new MarkerOptions()
				.position(position)
				.icon(BitmapDescriptorFactory.fromBitmap(mutableBitmap)));
			
			Geocoder geoCoder = new Geocoder(
				this, Locale.getDefault());
			
			try{
				List<Address> addresses = geoCoder.getFromLocation(position.latitude, position.longitude, 1);
				// When no address is found, the previous parts stay and are shown again.
				if(addresses != null && !addresses.isEmpty()) {
					street = addresses.get(0).getThoroughfare();
					streetNr = addresses.get(0).getFeatureName();
					city = addresses.get(0).getLocality();
					postalCode = addresses.get(0).getPostalCode();
				}

				String address1 = emptyIfNull(street) + " " + emptyIfNull(streetNr);
				streetView.setText(address1);

				String address2 = emptyIfNull(postalCode) + " " + emptyIfNull(city);
				cityView.setText(address2);
			}catch(Exception e){
				Log.d("Error: ", e.getMessage());
			}			
		}
	}

	/**
	 * Keeps null parts out of the displayed text; a missing number shows as a trailing space.
	 */
	String emptyIfNull(String text){
		return text == null ? "" : text;
	}
}
