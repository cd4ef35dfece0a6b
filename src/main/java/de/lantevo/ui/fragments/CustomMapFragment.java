/*
 * Shows a Google map with gestures turned off, centred on a position passed as string arguments,
 * places a custom marker there and tells the hosting activity once the marker is added.
 * newInstanceWithLocation stores the two coordinates and an animation flag. onCreateView registers
 * an asynchronous ready callback, and when the map arrives applyMapLocation parses the
 * coordinates, draws the marker and positions the camera. The marker callback is taken from the
 * activity on attach if the activity implements it, and both callbacks are cleared in onDestroy.
 */
package de.lantevo.ui.fragments;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import de.lantevo.R;

public class CustomMapFragment extends SupportMapFragment {

    private OnMapReadyCallback mapReadyCallback;
    private MarkerAddedCallback markerCallback;

    /**
     * The coordinates stay strings until the map is ready, so a value that cannot be parsed only
     * fails inside applyMapLocation. xposition becomes the longitude and yPosition the latitude.
     */
    public static CustomMapFragment newInstanceWithLocation(String xposition, String yPosition, Boolean animation) {
        CustomMapFragment saveFragment = new CustomMapFragment();
        Bundle args = new Bundle();
        args.putString("EXTRA_LOCATION_X_POSITION", xposition);
        args.putString("EXTRA_LOCATION_Y_POSITION", yPosition);
        args.putBoolean("EXTRA_HAS_ANIMATION", animation);
        saveFragment.setArguments(args);
        return saveFragment;
    }

    @Override
    @SuppressWarnings("ConstantConditions")
    public void onDestroy() {
        super.onDestroy();
        // Dropping both references after destroy keeps a late map callback or the activity from
        // being held by the fragment.
        mapReadyCallback = null;
        markerCallback = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mapReadyCallback = new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                // Any exception here, such as a NumberFormatException from a non-numeric
                // coordinate, is swallowed and leaves the map without a marker or camera move.
                try {
                    applyMapLocation(googleMap);

                } catch (Exception e) {
                    // Missing or malformed arguments are ignored
                }
            }
        };
        // The callback is registered before the map view exists and runs later, once the map is
        // ready.
        getMapAsync(mapReadyCallback);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    protected void applyMapLocation(GoogleMap googleMap) {
        // Turning off all gestures makes the map a fixed preview the user cannot pan or zoom.
        googleMap.getUiSettings().setAllGesturesEnabled(false);
        String xposition = getArguments().getString("EXTRA_LOCATION_X_POSITION");
        String yPosition = getArguments().getString("EXTRA_LOCATION_Y_POSITION");
        if (getArguments() != null && xposition != null && yPosition != null) {
            Double x = Double.valueOf(xposition);
            Double y = Double.valueOf(yPosition);
            // LatLng takes the latitude first, so x "13.4" with y "52.5" gives LatLng(52.5, 13.4).
            final LatLng latLng = new LatLng(y, x);

            // The marker drawable is copied into the top-left corner of a transparent 180 by 180
            // pixel bitmap. A drawable larger than that is clipped; a smaller one leaves
            // transparent space to the right and below.
            Bitmap bmOverlay = Bitmap.createBitmap(180, 180, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bmOverlay);
            Paint paint = new Paint();
            paint.setColor(Color.BLACK);
            Bitmap decodeResource = BitmapFactory.decodeResource(getResources(), R.drawable.map_marker);
            canvas.drawBitmap(decodeResource, 0, 0, paint);

            // A final copy is needed so the delayed runnable can reach the map.
            final GoogleMap map = googleMap;
            googleMap.addMarker(new MarkerOptions().position(latLng).icon(BitmapDescriptorFactory.fromBitmap(bmOverlay)));

            // The host is notified only after the marker is on the map, and only if it implements
            // the interface.
            if (markerCallback != null) {
                markerCallback.onMarkerAdded();
            }

            // When the flag is true, the camera jumps straight to the tilted zoom-17 view; when it
            // is false, it first shows a flat zoom-14 view and then animates to the same tilted
            // view.
            if (getArguments().getBoolean("EXTRA_HAS_ANIMATION")) {
                CameraPosition cameraPosition = new CameraPosition.Builder()
                        .target(latLng)      // Sets the center of the map to the location
                        .tilt(60)                   // Sets the tilt of the camera to 60 degrees
                        .zoom(17)                   // Sets the zoom
                        .bearing(0)                // Sets the orientation of the camera to north
                        .build();                   // Creates a CameraPosition from the builder
                googleMap.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
            } else {
                googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 14));
                // The Handler posts to the thread that runs the map callback. The 300 ms delay
                // lets the zoom-14 view appear before the animation starts.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        final CameraPosition cameraPosition = new CameraPosition.Builder()
                                .target(latLng)      // Sets the center of the map to the location
                                .tilt(60)                   // Sets the tilt of the camera to 60 degrees
                                .zoom(17)                   // Sets the zoom
                                .bearing(0)                // Sets the orientation of the camera to north
                                .build();                   // Creates a CameraPosition from the builder

                        map.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
                    }
                }, 300);
            }
        }
    }

    @Override
    @TargetApi(23)
    public void onAttach(Context context) {
        super.onAttach(context);
        attachMarkerCallback(context);
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // As in the Context overload, this guard keeps the callback from being attached twice at
        // API 23 and above.
        if (Build.VERSION.SDK_INT < 23) {
            attachMarkerCallback(activity);
        }
    }

    public void attachMarkerCallback(Context activity) {
        if (activity instanceof Activity) {
            try {
                // A host that does not implement the interface is ignored, so markerCallback stays
                // null and no notification is sent.
                markerCallback = (MarkerAddedCallback) activity;
            } catch (ClassCastException e) {
            }
        }
    }

    public interface MarkerAddedCallback {
        void onMarkerAdded();
    }
}
