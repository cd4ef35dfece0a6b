/*
 * Content URI and projection for local_history, whose rows hold only an id and a text value.
 */
package de.lantevo.database.contract;

import android.net.Uri;

public class HistoryContract {
    public final static Uri contentUri = Uri.parse("content://de.lantevo.contentprovider/histories");

    public final static String[] projection = new String[]{
            "_id",
            "value"
    };
}
