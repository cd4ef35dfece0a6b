/*
 * Reacts to connectivity-change broadcasts by deciding whether the changed network can be used
 * and, if so, checking connectivity against the server in the background before starting pending
 * uploads. onReceive filters for the connectivity action and asks okToUpload, which reads the
 * network type on API 17 and later and the bundled NetworkInfo state on older versions.
 * NetworkUploadTask then runs NetworkCheckingClient.verifyConnectivity off the main thread and
 * passes any ApiException to onPostExecute. Pending uploads start only when that check returned no
 * exception.
 */
package de.lantevo.services.broadcastreceiver;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;

import de.lantevo.Api.ApiException;
import de.lantevo.Api.NetworkCheckingClient;
import de.lantevo.services.UploadService;

public class NetworkChangeReceiver extends BroadcastReceiver {


    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // Any other action delivered to this receiver is ignored; the null check covers intents
        // that carry no action.
        if (action != null && action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
            try {
                if (okToUpload(context, intent)) {
                    // The connectivity check runs in the task's doInBackground, so it does not run
                    // on the main thread where onReceive is called.
                    new NetworkUploadTask(context).execute();
                }
            } catch (NullPointerException e) {
                // no network info available, nothing to upload
            }
        }
    }


    @TargetApi(17)
    protected boolean okToUpload(final Context context, final Intent intent) {
        if (intent == null || context == null) {
            return false;
        }


        if (Build.VERSION.SDK_INT >= 17) {
            final ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

            // Falls back to -1 when the extra is missing, and -1 matches neither of the two
            // accepted network types.
            final int networkType = intent.getIntExtra(ConnectivityManager.EXTRA_NETWORK_TYPE, -1);

            final boolean uploadOnWifi = networkType == ConnectivityManager.TYPE_WIFI;
            final boolean uploadOnMobile = networkType == ConnectivityManager.TYPE_MOBILE;

            if (Build.VERSION.SDK_INT >= 23) {
                connManager.getActiveNetworkInfo();
            }

            // A null NetworkInfo for this type throws here, and the catch in onReceive then skips
            // the upload instead of this method returning false.
            final boolean isConnected = connManager.getNetworkInfo(networkType).isConnected();
            final boolean okToUpload;

            // Only Wi-Fi and mobile networks qualify, and both require the network to be
            // connected; any other type, such as ethernet or -1, gives false.
            if (uploadOnWifi) {
                okToUpload = isConnected;
            } else if (uploadOnMobile) {
                okToUpload = isConnected;
            } else {
                okToUpload = false;
            }

            return okToUpload;
        }


        // Older platforms: the NetworkInfo parcel in the extras decides, and only the CONNECTED
        // state allows uploading, whatever the network type.
        if (intent.getExtras() != null) {
            final NetworkInfo info = (NetworkInfo) intent.getExtras().get(ConnectivityManager.EXTRA_NETWORK_INFO);
            if (info != null && info.getState() == NetworkInfo.State.CONNECTED) {
                return true;
            }
        }

        return false;
    }


    /**
     * Verifies the connectivity in the background and starts the pending uploads if the check
     * succeeds.
     */
    private static class NetworkUploadTask extends AsyncTask<Void, Void, ApiException> {

        /**
         * Context taken from the broadcast; it is used in the background to get the
         * ConnectivityManager and afterwards to start the uploads.
         */
        private Context c;

        NetworkUploadTask(final Context context) {
            this.c = context;
        }

        @Override
        protected ApiException doInBackground(final Void... params) {
            final ConnectivityManager conMgr = (ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE);
            try {
                NetworkCheckingClient.verifyConnectivity(conMgr, c);
            } catch (ApiException e) {
                // the failure is passed on as the result
                return e;
            }
            return null;
        }


        @Override
        protected void onPostExecute(final ApiException result) {
            onUploadResult(result);
        }


        /**
         * Runs on the main thread after the background step; a null result means the check passed,
         * while an exception is dropped and nothing is uploaded.
         */
        protected void onUploadResult(final ApiException result) {
            if (result == null) {
                UploadService.startPendingUploads(c);
            }
        }


    }


}
