/*
 * Lazily builds one process-wide Picasso instance that downloads through the cached OkHttp client
 * from HttpClients and logs every failed image load.
 */
package de.lantevo.util;

import android.content.Context;
import android.net.Uri;

import de.lantevo.util.Logger;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.picasso.OkHttpDownloader;
import com.squareup.picasso.Picasso;

public class PicassoProvider {

    private static Picasso picasso;

    /**
     * Runs only for its side effect of assigning the static field; the PicassoProvider object
     * itself is discarded.
     */
    private PicassoProvider(Context context) {
        OkHttpClient okHttpClient = HttpClients.createHttpClient(context);
        picasso = new Picasso.Builder(context)
                .downloader(new OkHttpDownloader(okHttpClient))
                .listener(new Picasso.Listener() {
                    @Override
                    public void onImageLoadFailed(Picasso picasso, Uri uri, Exception e) {
                        Logger.error("Download failed:" + e.getMessage());
                    }
                }).build();
    }

    public static Picasso getInstance(Context context) {
        // Only the first Context reaches the builder; later calls return the stored instance.
        if (picasso == null) {
            new PicassoProvider(context);
        }
        return picasso;
    }
}
