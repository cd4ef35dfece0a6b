/*
 * Holds the content URI and the projection for favourite rows; by extending VenueSummary it also
 * carries that class's members, but it declares only these static fields.
 */
package de.lantevo.database.contract;

import android.net.Uri;

import de.lantevo.Api.model.VenueSummary;

public class FavoritesContract extends VenueSummary {

    public final static Uri contentUri = Uri.parse("content://de.lantevo.contentprovider/favorites");

    /**
     * Lists all nine columns of the favourite table in the same order as the CREATE TABLE
     * statement.
     */
    public final static String[] projection = new String[]{
            "_id",
            "location_id",
            "location_name",
            "coord_x",
            "coord_y",
            "starts",
            "distance",
            "city",
            "user_id"
    };
}
