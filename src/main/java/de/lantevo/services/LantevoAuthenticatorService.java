/*
 * Exposes the account authenticator to the system: each bind creates a new
 * LantevoAccountAuthenticator and returns its binder, through which AccountManager calls it.
 */
package de.lantevo.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class LantevoAuthenticatorService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return new LantevoAccountAuthenticator(this).getIBinder();
    }
}
