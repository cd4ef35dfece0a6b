/*
 * Shows venue search results as markers on a Google map and lets the user search the visible area
 * again through a button laid over the bottom of the map. The host activity is cast to
 * SearchListCallbacks on attach. It supplies results through showResults and receives area
 * searches, menu actions and view-mode changes. updateMap is the single drawing path and needs
 * both a center and a map. It runs when results arrive and when the asynchronous map becomes
 * ready, so whichever comes second draws the markers. The marker-to-venue map is shared by
 * drawing, info-window clicks and the paging offset of repeated area searches.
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
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import de.lantevo.Api.model.VenueDetails;
import de.lantevo.LantevoApplication;
import de.lantevo.R;
import de.lantevo.util.GeoAddresses;
import de.lantevo.ui.activities.BaseUploadActivity;
import de.lantevo.ui.views.ButtonWithProgressView;
import de.lantevo.ui.views.floatingaction.ReviewActionPresenter;

import de.lantevo.util.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchResultMapFragment extends SupportMapFragment implements OnMapReadyCallback {

	/**
	 * Starts empty and is replaced as a whole by setResults; updateMap draws one marker per entry.
	 */
	private List<VenueDetails> results = new ArrayList<VenueDetails>();
	/**
	 * Links each added marker to its venue id for info-window clicks. Its size is also the paging
	 * offset for repeated area searches; it holds the markers drawn now.
	 */
	private Map<Marker, String> markerIds = new HashMap<Marker, String>();

	/**
	 * Set by setCenter or updateMap; while it is null, updateMap draws nothing.
	 */
	private LatLng center;

	private SearchListFragment.SearchListCallbacks listener;

	/**
	 * Null until onMapReady; each use is guarded, so calls made before then only store data.
	 */
	private GoogleMap map;

	/** The full range search button. */
	private ButtonWithProgressView searchButton;
	/**
	 * True once the user presses the search button; from then on updateMap leaves the camera where
	 * it is instead of fitting it to the markers. Reset to false each time the view is created.
	 */
	private boolean cameraMovedByUser;

	/** The last center of the area we searched for. */
	private LatLng lastTarget;
	/** The diameter of the covered area. */
	private int lastRadius;

	/**
	 * Returns null when there is no activity or application, or when getting the tracker throws,
	 * for example because the application is not a LantevoApplication; callers check for null.
	 */
	protected Tracker getTracker(){
		Tracker tracker = null;
		try {
			if (getActivity() != null && getActivity().getApplication() != null) {
				tracker = ((LantevoApplication) getActivity().getApplication()).getTracker();
			}
		} catch (Exception e) {
			//do nothing
		}
		return tracker;
	}

	/**
	 * Creates a new map fragment for the given position and radius.
	 *
	 * @param px
	 *            The x coordinate.
	 * @param py
	 *            The y coordinate.
	 */
	public static SearchResultMapFragment newInstance(Double px, Double py, int radius) {
		// Coordinates are stored only when both are given; resolveCenter then reads a missing key
		// as 0, which leads to its default position.
		SearchResultMapFragment fragment = new SearchResultMapFragment();
		Bundle b = new Bundle();
		if (px != null && py != null) {
			b.putDouble("EXTRA_KEY_X", px);
			b.putDouble("EXTRA_KEY_Y", py);
		}
		b.putInt("EXTRA_KEY_RADIUS", radius);
		fragment.setArguments(b);
		return fragment;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The retained instance keeps results, markers and search state across activity
		// recreation, and the options menu flag lets this fragment add its menu items.
		this.setRetainInstance(true);
		setHasOptionsMenu(true);

		Tracker t = getTracker();
		if (t != null) {
			t.setScreenName(getString(R.string.ga_site_map));
			t.send(new HitBuilders.ScreenViewBuilder().build());
		}
	}

	private void setResults(List<VenueDetails> venues) {
		results = venues;
	}

	/**
	 * Sets the center of the map.
	 *
	 * @param latLng
	 *            The center of the map.
	 */
	public void setCenter(LatLng latLng) {
		this.center = latLng;
	}

	// Inflate the layout for this fragment
	@SuppressWarnings("deprecation")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        cameraMovedByUser = false;
        getMapAsync(this);

		// Asks the host for results only when none are held, so a retained instance that already
		// has results skips the request.
		if (listener != null && (results == null || results.isEmpty())) {
			listener.onLocationListRequested();
		}

		// The map view is wrapped so the search button can sit on top of it, centred at the
		// bottom.
		RelativeLayout relativeLayout = new RelativeLayout(getActivity());
		relativeLayout.addView(view, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));

		searchButton = new ButtonWithProgressView(getActivity());

		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);

		searchButton.setLayoutParams(layoutParams);

		searchButton.showButton();
		searchButton.setLoadMoreListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Set before searching, so the results this search brings do not move the camera
				// away from the area the user chose.
				cameraMovedByUser = true;
				if (map != null) {
					searchButton.showProgress();

					LatLng target = map.getCameraPosition().target;
					if (listener != null && target != null) {
						int radius = Double.valueOf(calculateRadius(map)).intValue();
						int offset = 0;
						// Paging: repeating the search on the same camera target and radius asks
						// for the next page, starting after the markers drawn now. For example, a
						// second press with 20 markers shown sends offset 20, while any pan or
						// zoom change sends offset 0.
						if (target.equals(lastTarget) && lastRadius == radius) {
							offset = markerIds.size();
						}
						// City and street are reverse-geocoded from the camera target using the
						// button's context.
						String city = GeoAddresses.getLocality(searchButton.getContext(), target);
						String street = GeoAddresses.getAddress(searchButton.getContext(), target);
						listener.onLocationSelected(offset, radius, target.longitude, target.latitude, city, street);
						// lastRadius changes only when a request is actually sent, while
						// lastTarget changes on every press once a map exists.
						lastRadius = radius;
					}
					lastTarget = target;
				}
			}
		});

		relativeLayout.addView(searchButton);

		return relativeLayout;
	}

	/**
	 * Returns half the great-circle distance between the visible region's north-east and
	 * south-west corners, in metres on a sphere of radius 6366000, or 3000 when there is no map.
	 * The acos argument is the dot product of the two corners as unit vectors. Example: corners
	 * 0.01 rad apart give 0.01 * 6366000 / 2 = 31830; identical corners give acos(1) = 0.
	 */
	private double calculateRadius(GoogleMap map) {
		double radius = 3000;
		if (map != null) {
			LatLngBounds bounds = map.getProjection().getVisibleRegion().latLngBounds;

			LatLng northeast = bounds.northeast;
			LatLng southwest = bounds.southwest;

			// Degrees to radians
			double neLat = northeast.latitude / 57.29578f;
			// 57.29578 is the number of degrees per radian.
			double neLon = northeast.longitude / 57.29578f;

			double swLat = southwest.latitude / 57.29578f;
			double swLon = southwest.longitude / 57.29578f;

			Double centralAngle = Math.acos(Math.cos(neLat) * Math.cos(neLon) * Math.cos(swLat) * Math.cos(swLon)
					+ Math.cos(neLat) * Math.sin(neLon) * Math.cos(swLat) * Math.sin(swLon) + Math.sin(neLat)
					* Math.sin(swLat))
					* 6366000 / 2;

			radius = centralAngle;
		}
		return radius;
	}

	@Override
	public void onResume() {
		super.onResume();

	}

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
		attachListener(activity);
    }

	/**
	 * Attaches the listener from the given context and validates its type.
	 * @param context	The hosting context.
	 */
	protected void attachListener(Context context) {
		try {
			listener = (SearchListFragment.SearchListCallbacks) context;
		} catch (ClassCastException e) {
			throw new ClassCastException(context.toString() + " must implement ISearchListCallbacks");
		}
	}
	
	@Override
	@TargetApi(Build.VERSION_CODES.M)
	public void onAttach(Context context) {
		super.onAttach(context);
		attachListener(context);
	}

	@Override
	public void onDetach() {
		super.onDetach();
		this.listener = null;
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
		super.onCreateOptionsMenu(menu, menuInflater);
		menuInflater.inflate(R.menu.menu_fragment_search_result_map, menu);

		// Set an OnMenuItemClickListener to handle menu item clicks
		menu.findItem(R.id.mi_fragment_search_list_search).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				if (listener != null) {
					listener.onSearchMenuClicked();
				}
				return true;
			}
		});


		menu.findItem(R.id.search_map).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				listener.onViewModeChanged(SearchListFragment.SearchListCallbacks.ViewMode.LIST);

				return true;
			}
		});
	}

	/**
	 * Updates the map with the results and centers the end spot.
	 *
	 * @param position
	 *            The location to center the map at. When null is given, the
	 *            location is searched for.
	 */
	public void updateMap(LatLng position) {
		// With no position the center comes from resolveCenter; a failure there is logged and the
		// previous center is kept.
		if (position == null) {
			Logger.warn("LatLng null");

			try {
				setCenter(resolveCenter());
			} catch (Exception e) {
				//ignore
				Logger.error(e.getMessage(), e);
			}

		}else{
			setCenter(position);
		}


		if (center != null && map != null) {
			LatLngBounds.Builder boundBuilder = new LatLngBounds.Builder();

			Marker marker;

			// Old markers are removed from the map and from markerIds together, so its size counts
			// only the markers drawn by this call.
			map.clear();
			markerIds.clear();

			// One 180x180 transparent icon is shared by all markers, with the map_marker resource
			// drawn at its top-left corner; a larger resource is cut off, a smaller one leaves
			// empty space.
			Bitmap b = Bitmap.createBitmap(180, 180, Bitmap.Config.ARGB_8888);
			Canvas c = new Canvas(b);
			Paint paint = new Paint();
			paint.setColor(Color.BLACK);

			c.drawBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.map_marker), 0, 0, paint);

			for (VenueDetails venue : results) {
				// Venues without reviews get a half-transparent marker; both kinds show the star
				// value followed by " Sterne" as the snippet.
				if(venue.getReviewCount()>0){
					marker = map.addMarker(new MarkerOptions().position(venue.getLatLng()).title(venue.getName())
							.snippet(venue.getStars() + " Sterne") .icon(BitmapDescriptorFactory.fromBitmap(b)));
				}else {
					marker = map.addMarker(new MarkerOptions().position(venue.getLatLng()).title(venue.getName()).alpha(0.5f)
							.snippet(venue.getStars() + " Sterne") .icon(BitmapDescriptorFactory.fromBitmap(b)));
				}
				markerIds.put(marker, venue.getVenueId());
				// Each marker position widens the bounds that the camera is fitted to below.
				boundBuilder.include(marker.getPosition());
			}

			// The host activity must be a BaseUploadActivity, otherwise this cast throws.
			final ReviewActionPresenter actionPresenter = new ReviewActionPresenter((BaseUploadActivity) getActivity());

			map.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {

				@Override
				public void onInfoWindowClick(Marker marker) {
					Integer actionCode = null;

					// The action code is read from the activity's launch intent at click time;
					// without that extra, null is passed on.
					if (getActivity().getIntent() != null && getActivity().getIntent().getExtras() != null
							&& getActivity().getIntent().getExtras().get("de.lantevo.ui.activities.EXTRA_ACTION_CODE") != null) {
						actionCode = getActivity().getIntent().getExtras().getInt("de.lantevo.ui.activities.EXTRA_ACTION_CODE");
					}

					// The clicked marker is mapped back to its venue id through markerIds.
					String venueId = markerIds.get(marker);
					String name = marker.getTitle();

					actionPresenter.performActionForDetails(actionCode, venueId, name);
				}
			});
			// Bounds are built only when at least one marker exists, since
			// LatLngBounds.Builder.build throws when no point was included.
			if (!markerIds.isEmpty()) {
				if (!cameraMovedByUser) {
					cameraMovedByUser = false;
					// Padding 0 fits the markers to the map edges; the camera first jumps there,
					// then the animation runs over 1000 ms.
					CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(boundBuilder.build(), 0);
					map.moveCamera(cu);
					map.animateCamera(cu, 1000, null);
				}
			}
		}
		// Runs even when nothing was drawn, so the search button leaves its progress state after
		// every update.
		updateProgress();
	}

	/**
	 * Arguments take precedence over the device location: with arguments the stored coordinates
	 * are used, and zero or negative values become 0. The last known location is read only when
	 * there are no arguments and a view exists. When both values are 0 it falls back to fixed
	 * default coordinates. X is the longitude and Y the latitude.
	 */
	protected LatLng resolveCenter() {
		double px = 0, py = 0;
		if (getArguments() != null) {
			px = getArguments().getDouble("EXTRA_KEY_X");
			px = px > 0 ? px : 0;
			py = getArguments().getDouble("EXTRA_KEY_Y");
			py = py > 0 ? py : 0;
		} else if (getView() != null) {
			LocationManager locationManager = (LocationManager) getView().getContext().getSystemService(Context.LOCATION_SERVICE);
			Criteria criteria = new Criteria();

			Location location = locationManager.getLastKnownLocation(locationManager.getBestProvider(criteria, false));
			py = location.getLatitude();
			px = location.getLongitude();
		}

		if (py == 0 && px == 0) {
			py = 52.5238d;
			px = 13.4119d;
		}

		LatLng pos = new LatLng(py, px);
		return pos;
	}

	/**
	 * Displays the given results on the map.
	 *
	 * @param results
	 *            The results to show on the map.
	 */
	public void showResults(List<VenueDetails> results, LatLng position) {
		// The list is stored before drawing, so a map that becomes ready later still draws it
		// through onMapReady.
		setResults(results);
		updateMap(position);
	}

	@Override
	public void onMapReady(GoogleMap googleMap) {
		this.map = googleMap;

		try {
			// Turns on the user's location layer when the permission allows it; without the
			// permission the layer stays off.
			googleMap.setMyLocationEnabled(true);
		} catch (SecurityException ex) {
			// The location permission may not be granted.
		}

		// Draws whatever results and center were set before the map was ready.
		updateMap(center);
	}

	/**
	 * Removes all markers from the map and keeps the map centered to the
	 * current center.
	 */
	public void clearMap() {
		if (map != null) {
			map.clear();
			// A fresh marker map resets the paging offset of the next area search to 0.
			markerIds = new HashMap<Marker, String>();
		}
	}

	/**
	 * Only resets the search button; markers are not redrawn.
	 */
	public void refresh() {
		updateProgress();
	}

	/**
	 * Shows the search button again.
	 */
	protected void updateProgress() {
		if (searchButton != null) {
			searchButton.showButton();
		}
	}
}
