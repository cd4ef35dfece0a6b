package de.lantevo.ui.fragments.callbacks;

/**
 * Requests a host handles to switch between map, list and search settings.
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
	 * Called when the user requested the search settings.
	 */
	void onSearchRequested();
    
}
