/*
 * Creates OkHttp clients with long timeouts and redirect following, with or without a disk
 * response cache, and fires background GET requests whose result is thrown away.
 */
package de.lantevo.util;

import android.content.Context;
import android.os.AsyncTask;

import com.squareup.okhttp.Cache;
import com.squareup.okhttp.Call;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.util.concurrent.TimeUnit;

public class HttpClients {

    public static OkHttpClient createHttpClient(final Context ctx) {
        OkHttpClient httpClient = new OkHttpClient();
        // 3*60 gives 180 seconds for connecting and, on the next line, for reading.
        httpClient.setConnectTimeout(3*60, TimeUnit.SECONDS);
        httpClient.setReadTimeout(3*60, TimeUnit.SECONDS);
        // 10 * 1024 * 1024 * 5 is 52,428,800 bytes, a 50 MiB cache in the app's cache directory.
        httpClient.setCache(new Cache(ctx.getCacheDir(), 10 * 1024 * 1024 * 5));
        httpClient.setFollowRedirects(true);
        return httpClient;
    }

    public static OkHttpClient createHttpClientWithoutCache(final Context ctx) {
        OkHttpClient httpClient = new OkHttpClient();
        httpClient.setConnectTimeout(3*60, TimeUnit.SECONDS);
        httpClient.setReadTimeout(3*60, TimeUnit.SECONDS);
        httpClient.setFollowRedirects(true);
        return httpClient;
    }

    public static void pingUrl(String url) {
        // Starts a new AsyncTask per call; the caller gets nothing back and cannot observe
        // success.
        new PingUrlTask().execute(url);
    }

    static class PingUrlTask extends AsyncTask<String, Integer, String> {

        /**
         * Only the first URL is requested, with a plain client that has no cache or timeouts set
         * here; the body is closed to release the connection, and any exception, including a
         * malformed URL, is dropped.
         */
        protected String fetch(String... params) {
            if (params != null && params.length > 0) {
                String url = params[0];
                OkHttpClient httpCLient = new OkHttpClient();
                try {
                    Call call = httpCLient.newCall(new Request.Builder().url(url).build());
                    Response response = call.execute();
                    response.body().close();
                } catch (Exception ex) {
                    // swallow
                }
            }
            return null;
        }

        @Override
        protected String doInBackground(String... params) {
            return fetch(params);
        }
    }
}
