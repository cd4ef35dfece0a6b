package de.lantevo.ui.fragments.callbacks;

/**
 * Location states a host handles: location available, location disabled, or the location permission missing.
 */
public interface FragmentCallbacks {

	/**
	 * Called when the location permission is granted and location is enabled.
	 */
	void onLocationAvailable();
	
	/**
	 * Called when location is disabled.
	 */
	void onLocationDisabled();
	
	/**
	 * Called when the location permission is missing.
	 */
	void onLocationPermissionMissing();
    
}
