/*
 * Holds the content URI and the column projection for the checkin_to_upload rows; the columns
 * follow the table's own order.
 */
package de.lantevo.database.contract;

import android.net.Uri;

public class CheckinsToUploadContract {
    public final static Uri contentUri = Uri.parse("content://de.lantevo.contentprovider/checkins_to_upload");

    public final static String[] projection = new String[]{
            "_id",
            "location_id",
            "tipp",
            "coord_x",
            "coord_y",
            "user_id"
    };
}
