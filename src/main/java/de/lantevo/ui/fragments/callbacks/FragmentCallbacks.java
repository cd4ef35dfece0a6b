package de.lantevo.ui.fragments.callbacks;

/**
 * Requests a host handles to switch between map and list, or when the location permission is missing.
 */
public interface FragmentCallbacks {

	/**
	 * Called when displaying the map was requested.
	 */
	void onMapRequested();
	
	/**
	 * Called when displaying the list was requested.
	 */
	void onListRequested();
	
	/**
	 * Called when the location permission is missing.
	 */
	void onLocationPermissionMissing();
    
}
