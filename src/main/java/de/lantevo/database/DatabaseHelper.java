/*
 * Creates and maintains the app's local SQLite store with six tables: check-ins, reviews and
 * photos waiting for upload, a history of text values, favourites, and photo-upload transactions
 * that group photos. SQLiteOpenHelper calls onCreate when the file is new and onUpgrade when the
 * stored version is lower than 6. It calls onOpen on every open, and that is where foreign keys
 * are switched on, so deleting a ptu_transaction row also deletes its photo_to_upload rows. An
 * upgrade drops every table and rebuilds it, so pending uploads are lost.
 */
package de.lantevo.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import de.lantevo.util.Logger;

public class DatabaseHelper extends SQLiteOpenHelper {

    public DatabaseHelper(final Context context) {
        // The last argument is the schema version; raising it makes SQLiteOpenHelper run onUpgrade
        // on existing installs, which here wipes all data.
        super(context, "lantevo.db", null, 6);
    }

    @Override
    public void onCreate(final SQLiteDatabase database) {
        database.execSQL("create table checkin_to_upload(_id integer primary key autoincrement, location_id text, tipp text, coord_x text, coord_y text, user_id text);");
        database.execSQL("create table review_to_upload(_id integer primary key autoincrement, location_id text, review_id text, publish integer, favorite integer, text text, starts integer, user_id text, is_in_progress integer);");
        // photo_to_upload references ptu_transaction, which is only created further down; SQLite
        // accepts a foreign key that names a table not yet created, so this order works.
        database.execSQL("create table photo_to_upload(_id integer primary key autoincrement, file_path text, original_file_path text, location_id text, mloc_id text, location_name text, remark text, rotation_angle integer, ptutransaction_id integer," +
                "FOREIGN KEY(ptutransaction_id) REFERENCES ptu_transaction(_id)  ON DELETE CASCADE);");
        database.execSQL("create table local_history(_id integer primary key autoincrement, value text );");
        database.execSQL("create table favourite(_id integer primary key autoincrement, location_id text, location_name text, coord_x text, coord_y text, starts integer, distance text, city text, user_id text );");
        database.execSQL("create table ptu_transaction(_id integer primary key autoincrement, uri_preview text, is_in_progress integer, location_id text, mloc_id text, location_name text, user_id text);");

    }

    @Override
    public void onOpen(SQLiteDatabase database) {
        super.onOpen(database);
        database.execSQL("PRAGMA foreign_keys=ON;");
    }

    @Override
    public void onUpgrade(final SQLiteDatabase db, final int oldVersion, final int newVersion) {
        Logger.warn("Upgrading database from version "
                + oldVersion + " to "
                + newVersion + ", which will destroy all old data");

        // All tables are dropped whatever oldVersion is, and onCreate then builds the version-6
        // schema; IF EXISTS keeps this from failing when an older schema lacked a table.
        db.execSQL("DROP TABLE IF EXISTS local_history");
        db.execSQL("DROP TABLE IF EXISTS favourite");
        db.execSQL("DROP TABLE IF EXISTS checkin_to_upload");
        db.execSQL("DROP TABLE IF EXISTS photo_to_upload");
        db.execSQL("DROP TABLE IF EXISTS review_to_upload");
        db.execSQL("DROP TABLE IF EXISTS ptu_transaction");
        onCreate(db);
    }
}
