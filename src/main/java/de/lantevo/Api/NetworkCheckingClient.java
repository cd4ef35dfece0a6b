package de.lantevo.Api;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import de.lantevo.R;

import java.io.IOException;

import retrofit.client.Client;
import retrofit.client.Request;
import retrofit.client.Response;

/**
 * Retrofit client that checks the connection before handing each request to the wrapped client.
 * Without one the request fails with an ApiException, so callers can keep the data locally
 * (ResponseHelper.isGenericApiError) and show the no-connection text.
 */
public class NetworkCheckingClient implements Client {

    private final Client client;
    private final Context context;

    public NetworkCheckingClient(Client client, Context context) {
        this.client = client;
        this.context = context;
    }

    @Override
    public Response execute(Request request) throws IOException {
        verifyConnectivity((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE), context);
        return client.execute(request);
    }

    /**
     * Passes when the active network is connected. The exception's message is the
     * error_text_no_internet_connection text, which UploadService and TryAgainView compare against.
     */
    public static void verifyConnectivity(ConnectivityManager connectivityManager, Context context) throws ApiException {
        NetworkInfo networkInfo = connectivityManager != null ? connectivityManager.getActiveNetworkInfo() : null;
        if (networkInfo == null || !networkInfo.isConnected()) {
            throw new ApiException(context.getString(R.string.error_text_no_internet_connection));
        }
    }
}
