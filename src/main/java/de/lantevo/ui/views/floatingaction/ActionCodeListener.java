/*
 * Callback contract for passing an integer action or result code to a handler.
 */
package de.lantevo.ui.views.floatingaction;

public interface ActionCodeListener {

	void onActionCode(int resultCode);
}
