/*
 * Receives two separate on/off flags, one for loading and one for failure.
 */
package de.lantevo.callbacks;

public interface BooleanStateListener {

    void setLoading(boolean loading);

    void setFailed(boolean failed);
}
